/*
 * Forms one level of a tree of ElementNodes under a ReservoirGroup. buildNodes wraps each node of
 * the element whose direction entry is 1, registers it here and in the group's shared elementNodes
 * list, then lets that node build its own child group, so the tree grows recursively; clearNodes
 * undoes that registration.
 */
package hec.rss.model;

import java.util.ArrayList;
import java.util.List;

class ElementGroup  {
    Element element;
    List<ElementNode> ownedNodes;
    List<ElementNode> linkedNodes;
    final ReservoirGroup group;

    ElementGroup(ReservoirGroup group, ElementNode linkedNode, Element element) {
        this.group = group;
        this.ownedNodes = new ArrayList<ElementNode>();
        this.linkedNodes = new ArrayList<ElementNode>();
        // Null for the root group, which no node points to.
        if (linkedNode != null) {
           linkedNodes.add(linkedNode);
        }
        this.element = element;
    }

    void clearNodes(boolean keepLinked) {
        int cnt = ownedNodes.size();
        ElementNode node;
        for (int i = 0; i < cnt; i++) {
            node = ownedNodes.get(i);
            group.elementNodes.remove(node);
        }
        ownedNodes.clear();
        // With keepLinked the parent nodes still point at this group; otherwise they are detached
        // from it.
        if (keepLinked) {
            return;
        }
        cnt = linkedNodes.size();
        for (int i = 0; i < cnt; i++) {
            node = linkedNodes.get(i);
            node.setChildGroup(null);
        }
    }

    boolean isFree() {
        int cnt = ownedNodes.size();
        for (int i = 0; i < cnt; i++) {
             // Free means no owned node has grown a child group, so this level is a leaf of the
             // tree.
             if (ownedNodes.get(i).getChildGroup() != null) {
                return false;
            }
        }
        return true;
    }

    void buildNodes(Element[] elements, boolean buildRefLinkList) {
        if (this.element == null) {
           return;
        }
        List nodeDirVector = this.element.getNodeDirVector();
        int index;
        RssNode node;
        int cnt = nodeDirVector.size();
        for (int i = 0; i < cnt; i++) {
            index = ((Integer) nodeDirVector.get(i)).intValue();
            if (index == 1) {
                node = this.element.getNode(i);
                ElementNode elTreeNode = new ElementNode(this.group, this, node);
                ownedNodes.add(elTreeNode);
                group.elementNodes.add(elTreeNode);
                elTreeNode.buildChildGroup(elements, buildRefLinkList);
            }
        }
    }
}
