package hec.rss.client;

import hec.client.ManagerRenameDialog;
import hec.client.SelectObjectDialog;
import hec.model.Conditional;
import hec.model.ConditionalBlock;
import hec.rss.model.ConditionalBlockRef;
import hec.rss.model.DownstreamCntrlOpRule;
import hec.rss.model.DownstreamOpRule;
import hec.rss.model.OpController;
import hec.rss.model.OpRule;
import hec.rss.model.OpRuleRef;
import hec.rss.model.OpSet;
import hec.rss.model.ReservoirOp;
import hec.rss.model.RssConditional;
import hec.rss.model.StorageZone;
import hec.rss.model.SystemHydropowerOpRule;
import hec.rss.model.TandemSysOpRule;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import rma.swing.DefaultJPanel;
import rma.swing.FindListener;
import rma.swing.text.DssPathnamePartDocument;
import rma.util.RMAIO;

/**
 * Editing panel for one reservoir's operations. jZoneTree shows zones, IF blocks and rules; each
 * edit changes the model objects and the tree nodes together and then marks the panel modified.
 */
public class JOperationsPanel extends DefaultJPanel
        implements ItemListener, ActionListener, TreeSelectionListener, ChangeListener, ClipboardOwner, FindListener {

    JDialog _parent = null;
    ReservoirOp _resOp = null;
    OpSet _currentOpSet = null;
    ConditionalBlock _currentIfBlock = null;
    StorageZone _currentZone = null;
    OpRuleRef _currentRuleRef = null;
    OpRule _currentRule = null;
    DefaultMutableTreeNode _root = new DefaultMutableTreeNode("root");
    RulePanel jReleaseFuncRulePanel;
    DownstreamRulePanel jDownstreamCntrlRulePanel;
    IfBlockPanel ifBlockPanel;
    JTree jZoneTree;
    JMenuItem jDeleteConditionalBlockMenuItem;
    JMenuItem jDuplicateConditionalBlockMenuItem;
    JMenuItem jRenameConditionBlockMenuItem;
    JMenuItem jRemoveConditionBlockMenuItem;
    JMenuItem jAddIfBlockToAllZonesMenuItem;
    /**
     * One-element buffer reused as the child index array for tree model events, which here only
     * ever report a single child.
     */
    int[] intarray = new int[1];

    /**
     * Deletes a conditional block from the reservoir, from every operation set and from every tree
     * node showing it or a reference to it. Cancel, an empty pick or a declined prompt changes
     * nothing.
     */
    public void mDeleteConditionalBlock_ActionPerformed() {

        List conditionalBlocks = _resOp.getConditionalBlocks();
        SelectObjectDialog dlg = new SelectObjectDialog(_parent, "", true);
        dlg.setTitle("Select Conditional Block to Permanently Delete");
        dlg.setSelectableObjects(conditionalBlocks);
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);
        if (dlg.isCanceled()) {
            return;
        }
        List obj = dlg.getSelectedObjects();
        if (obj == null || obj.size() == 0) {
            return;
        }
        // Only the first selected block is deleted.
        ConditionalBlock selectedIfBlock = (ConditionalBlock) obj.get(0);

        if (JOptionPane.showConfirmDialog(this, "Deleting the conditional block will permanently delete \""
                + selectedIfBlock.getName() + "\" from ALL Zones.\n   Are you sure you want to delete "
                + selectedIfBlock.getName() + "? ", "Confirm Delete Rule", JOptionPane.YES_NO_OPTION)
                != JOptionPane.YES_OPTION) {
            return;
        }

        _resOp.deleteConditionalBlock(selectedIfBlock);

        // After the reservoir drops the block, every operation set drops its references to it by
        // the block's index.
        Vector opsets = _resOp.getOperationSets();
        if (opsets != null) {
            for (int i = 0; i < opsets.size(); i++) {
                ((OpSet) opsets.elementAt(i)).removeAllConditionalBlockRefs(selectedIfBlock.getIndex());
            }
        }

        // Matching nodes are collected during the walk and removed afterwards, since changing the
        // tree while the breadth-first enumeration runs would disturb it.
        Enumeration children = _root.breadthFirstEnumeration();
        List delNodes = new Vector();
        DefaultMutableTreeNode node = null;
        while (children.hasMoreElements()) {
            node = (DefaultMutableTreeNode) children.nextElement();
            Object userObj = node.getUserObject();
            if ((userObj instanceof ConditionalBlockRef
                    && ((ConditionalBlockRef) userObj).getConditionalBlock() == selectedIfBlock)
                    || (userObj instanceof ConditionalBlock && userObj == selectedIfBlock)) {
                delNodes.add(node);

                // If the deleted block is the one being edited, matched by display name, selection
                // moves to its parent node. The path is row 0 plus that parent, so it only points
                // at the parent when the parent hangs directly under the row-0 node.
                if (node != null && _currentIfBlock != null
                        && node.getUserObject().toString().equals(_currentIfBlock.getName())) {
                    TreePath path = jZoneTree.getPathForRow(0)
                            .pathByAddingChild((DefaultMutableTreeNode) node.getParent());
                    jZoneTree.setSelectionPath(path);
                }
            }
        }

        for (int i = 0; i < delNodes.size(); i++) {
            node = (DefaultMutableTreeNode) delNodes.get(i);
            ((DefaultMutableTreeNode) node.getParent()).remove(node);
        }

        ((DefaultTreeModel) jZoneTree.getModel()).nodeStructureChanged(_root);
        expandTreeNodes();

        setModified(true);

    }

    public void mRenameConditionBlock_ActionPerformed() {
        if (_currentIfBlock == null) {
            RMAIO.postError(this, "Must select a valid IF Block!");
            jRenameConditionBlockMenuItem.setEnabled(false);
            return;
        }
        ManagerRenameDialog dlg = new ManagerRenameDialog(_parent, "Rename IF Block", true);
        dlg.setNameFieldDocument(new DssPathnamePartDocument());
        dlg.removeFileComponents();
        dlg.setName(_currentIfBlock.getName());
        dlg.setDescription(_currentIfBlock.getDescription());
        List condBlocks = _resOp.getConditionalBlocks();
        List list = new ArrayList();
        for (int ii = 0; ii < condBlocks.size(); ii++) {
            list.add(((ConditionalBlock) condBlocks.get(ii)).getName());
        }
        dlg.setExistingNames(list);
        dlg.setVisible(true);
        if (dlg.getCanceled()) {
            return;
        }
        _currentIfBlock.setName(dlg.getName());
        _currentIfBlock.setDescription(dlg.getDescription());

        TreeNode selNode;
        // The selected tree node is taken to be the block's node; nodeChanged makes the tree
        // redraw its new label.
        selNode = (TreeNode) jZoneTree.getSelectionPath().getLastPathComponent();

        ((DefaultTreeModel) jZoneTree.getModel()).nodeChanged(selNode);
        ifBlockPanel.fillNameDescription(_currentIfBlock.getName(), _currentIfBlock.getDescription());
        setModified(true);
    }

    /**
     * Deletes the picked rules everywhere; cancel, an empty pick or a declined prompt changes
     * nothing.
     */
    public void mDeleteRule_ActionPerformed() {
        Vector opRules = getCandidateRules();
        ExistingRuleDlg dlg = new ExistingRuleDlg(_parent, true);
        dlg.setTitle("Select Rule(s) to Permanently Delete from all Zones");
        dlg.setMultipleDelete();
        dlg.setRules(opRules, null);
        dlg.setAddRuleToAllZonesChckbx(false);
        dlg.setDefaultController(_resOp.getController());
        dlg.setLocation();
        dlg.setVisible(true);
        if (dlg.isCanceled()) {
            return;
        }
        ArrayList rules = dlg.getSelectedRules();

        if (rules.size() == 0) {
            return;
        }
        String rulenames = new String();
        for (int ii = 0; ii < rules.size(); ii++) {
            OpRule rule = (OpRule) rules.get(ii);
            rulenames += rule.getName() + "\n";
        }

        if (rulenames.length() > 0) {
            if (JOptionPane.showConfirmDialog(this,
                    "Deleting operating rules will permanently delete them from -\nALL Zones \nALL Operation Sets in this Reservoir and \nALL other Reservoirs using the rules  \n\nAre you sure you want to delete:\n "
                            + rulenames,
                    "Confirm Delete Rule",
                    JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }
            mDeleteRules(_resOp, rules, true);
        }

    }

    public void mDeleteRules(ReservoirOp resOp, ArrayList<OpRule> rules, boolean updateTree) {
        for (int ii = 0; ii < rules.size(); ii++) {
            OpRule rule = rules.get(ii);
            // Each rule is deleted with tree refresh on, so the tree is rebuilt once per rule.
            mDeleteRule(_resOp, rule, true);
        }
    }

    /**
     * Deletes one rule from the reservoir, clears it from the rule panels, operation sets,
     * controller and tree, and removes its system-level entry.
     */
    public void mDeleteRule(ReservoirOp resOp, OpRule rule, boolean updateTree) {

        // Index and controller are read before the reservoir deletes the rule, and the reference
        // and controller cleanup below key on these values.
        int ruleIndex = rule.getIndex();
        OpController controller = rule.getController();
        resOp.deleteOpRule(rule);

        // Only one panel is cleared: once the release-function panel matches, the downstream panel
        // is not checked.
        if (jReleaseFuncRulePanel._currentRuleRef != null && rule == jReleaseFuncRulePanel._currentRuleRef.getRule()) {
            jReleaseFuncRulePanel._currentRuleRef = null;
        } else if (jDownstreamCntrlRulePanel._currentRuleRef != null
                && rule == jDownstreamCntrlRulePanel._currentRuleRef.getRule()) {
            jDownstreamCntrlRulePanel._currentRuleRef = null;
        }

        if (!(rule instanceof DownstreamOpRule) || rule instanceof DownstreamCntrlOpRule) {
            // plain downstream rules skip the operation set and zone tree cleanup
            Vector opsets = resOp.getOperationSets();
            if (opsets == null) {
                return;
            }
            // References in every operation set are removed by controller index and rule index
            // before the controller drops the rule itself.
            for (int ii = 0; ii < opsets.size(); ii++) {
                ((OpSet) opsets.elementAt(ii)).removeAllRuleRef(controller.getIndex(), ruleIndex);
            }

            controller.deleteRule(ruleIndex);

            // delete any node in jZoneTree pointing to this rule
            Enumeration children = _root.breadthFirstEnumeration();
            // Removal waits until the walk ends, as changing the tree mid-enumeration would
            // disturb it.
            Vector delNodes = new Vector();
            DefaultMutableTreeNode node = null;
            while (children.hasMoreElements()) {
                node = (DefaultMutableTreeNode) children.nextElement();
                Object userObj = node.getUserObject();
                if (userObj instanceof OpRuleRef && ((OpRuleRef) userObj).getRule() == rule) {
                    delNodes.add(node);

                    // If the deleted rule is the one being edited, matched by display name,
                    // selection moves to its parent; the path is built from row 0 plus that
                    // parent, as for IF blocks.
                    if (node != null && _currentRule != null
                            && node.getUserObject().toString().equals(_currentRule.getName())) {
                        TreePath path = jZoneTree.getPathForRow(0)
                                .pathByAddingChild((DefaultMutableTreeNode) node.getParent());
                        jZoneTree.setSelectionPath(path);
                    }
                }
            }

            for (int i = 0; i < delNodes.size(); i++) {
                node = (DefaultMutableTreeNode) delNodes.elementAt(i);
                ((DefaultMutableTreeNode) node.getParent()).remove(node);
            }
        }

        // Rules tied to the system also lose their system-level entry; plain downstream rules are
        // cleared under their own index, downstream control rules under their parent rule's index.
        if (rule instanceof DownstreamOpRule) {
            int parentIndex = rule.getIndex();
            if (rule instanceof DownstreamCntrlOpRule) {
                parentIndex = ((DownstreamCntrlOpRule) rule).getParentRuleIndex();
            }

            int locId = ((DownstreamOpRule) rule).getDownstreamControlLocationID();
            resOp.getReservoirElement().getSystem().deleteDownstreamOpRule(locId, parentIndex);

        } else if (rule instanceof SystemHydropowerOpRule) {
            resOp.getReservoirElement().getSystem()
                    .deleteSystemHydropowerRule(((SystemHydropowerOpRule) rule).getParentRuleIndex());
        } else if (rule instanceof TandemSysOpRule) {
            resOp.getReservoirElement().getSystem().deleteTandemOpParent(((TandemSysOpRule) rule).getParentIndex());
        }

        // The tree refresh runs only once the zone tree exists.
        if (updateTree && jZoneTree != null) {
            ((DefaultTreeModel) jZoneTree.getModel()).nodeStructureChanged(_root);
            expandTreeNodes();
        }

        setModified(true);
    }

    /**
     * Removes the selected IF block from its owning zone or conditional only; the block itself
     * stays in the reservoir.
     */
    public void mRemoveConditionalBlock_ActionPerformed() {
        if (_currentIfBlock == null) {
            JOptionPane.showMessageDialog(this, "No IF Block Selected.", "ResSim - Remove IF BLOCK Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        if (JOptionPane.showConfirmDialog(this, "<html>Remove IF Block <b>" + _currentIfBlock.getName() + "<b>",
                "ResSim - Remove IF Block", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE)
                != JOptionPane.OK_OPTION) {
            return;
        }

        DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) jZoneTree.getSelectionPath()
                .getLastPathComponent();
        if (selNode == null) {
            return;
        }

        DefaultMutableTreeNode parentNode;
        parentNode = (DefaultMutableTreeNode) selNode.getParent();
        // Which model object loses the block depends on the parent node's type; under any other
        // parent only the tree node is removed.
        if (parentNode.getUserObject() instanceof StorageZone) {
            _currentZone.removeConditionalBlock(_currentIfBlock);
        } else if (parentNode.getUserObject() instanceof RssConditional) {
            RssConditional conditional = (RssConditional) parentNode.getUserObject();
            conditional.removeCondtionalObject(_currentIfBlock);
        }

        // The child index must be taken before removal, because nodesWereRemoved reports the
        // position the node held.
        intarray[0] = parentNode.getIndex(selNode);
        parentNode.remove(selNode);

        ((DefaultTreeModel) jZoneTree.getModel()).nodesWereRemoved(parentNode, intarray, new Object[] { selNode });

        // With the block gone nothing is selected, so every IF-block menu item stays disabled
        // until another block is chosen.
        _currentIfBlock = null;
        jRenameConditionBlockMenuItem.setEnabled(false);
        jDuplicateConditionalBlockMenuItem.setEnabled(false);
        jDeleteConditionalBlockMenuItem.setEnabled(false);
        jAddIfBlockToAllZonesMenuItem.setEnabled(false);
        jRemoveConditionBlockMenuItem.setEnabled(false);

        // Selection moves to the former parent before the view is refreshed for the current
        // operation set.
        TreePath path = new TreePath(parentNode.getPath());
        jZoneTree.setSelectionPath(path);
        this.updateForOpSet(_currentOpSet);

        setModified(true);

    }

    /**
     * Removes the selected rule or rule reference from all zones of the current operation set.
     */
    public void mRemoveRuleAllZones_ActionPerformed() {
        String name;
        if (_currentRule == null && _currentRuleRef == null) {
            JOptionPane.showMessageDialog(this, "No Rule Selected.", "ResSim - Remove Rule Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) jZoneTree.getSelectionPath().getParentPath()
                .getLastPathComponent();
        if (_currentRule != null) {
            name = _currentRule.getName();
        } else {
            name = _currentRuleRef.getName();
        }

        if (JOptionPane.showConfirmDialog(this, "Remove Rule \"" + name + "\" from all zones?",
                "ResSim - Remove Rule", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE)
                != JOptionPane.OK_OPTION) {
            return;
        }

        // The rule leaves every zone of the current operation set, not just the selected one; when
        // both a rule and a reference are set, the rule takes precedence.
        Vector zoneVector = _currentOpSet.getZoneVector();
        StorageZone zone = new StorageZone();
        for (int i = 0; i < zoneVector.size(); i++) {
            zone = (StorageZone) zoneVector.get(i);

            if (_currentRule != null) {
                zone.removeRule(_currentRule);
            } else {
                zone.removeRule(_currentRuleRef);
            }
        }

        _currentRuleRef = null;
        _currentRule = null;
        this.updateForOpSet(_currentOpSet);

        setModified(true);
    }

    /**
     * Removes the selected rule or rule reference from the zone or conditional that holds it.
     */
    public void mRemoveRule_ActionPerformed() {
        String name;
        if (_currentRule == null && _currentRuleRef == null) {
            JOptionPane.showMessageDialog(this, "No Rule Selected.", "ResSim - Remove Rule Error",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The selected node's parent owns the rule, a zone or a conditional; its name goes into
        // the prompt and its type picks which model object drops the rule.
        DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) jZoneTree.getSelectionPath().getParentPath()
                .getLastPathComponent();
        if (_currentRule != null) {
            name = _currentRule.getName();
        } else {
            name = _currentRuleRef.getName();
        }

        if (JOptionPane.showConfirmDialog(this,
                "Remove Rule \"" + name + "\" from \"" + selNode.getUserObject().toString() + "\"",
                "ResSim - Remove Rule", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE)
                != JOptionPane.OK_OPTION) {
            return;
        }

        if (selNode.getUserObject() instanceof StorageZone) {
            if (_currentRule != null) {
                _currentZone.removeRule(_currentRule);
            } else {
                _currentZone.removeRule(_currentRuleRef);
            }
        } else if (selNode.getUserObject() instanceof RssConditional) {
            if (_currentRule != null) {
                ((RssConditional) selNode.getUserObject()).removeRule(_currentRule);
            } else {
                ((RssConditional) selNode.getUserObject()).removeRule(_currentRuleRef);
            }

        }

        _currentRuleRef = null;
        _currentRule = null;
        this.updateForOpSet(_currentOpSet);

        setModified(true);
    }

    public void mIncreaseConditionalChildPriority_ActionPerformed() {

        TreePath path = jZoneTree.getSelectionPath();
        if (path == null) {
            return;
        }
        DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) path.getLastPathComponent();

        if (selNode == null) {
            return;
        }

        DefaultMutableTreeNode parent;
        parent = (DefaultMutableTreeNode) selNode.getParent();

        // Fewer than two siblings leave nothing to reorder.
        if (parent == null || parent.getChildCount() < 2) {
            return;
        }

        Object zoneOrCondObj = parent.getUserObject();
        // The conditional and rule priority handlers call each other: this one hands zone children
        // to the rule handler, which hands back children of a ConditionalTreeNode. The pair only
        // terminates while no ConditionalTreeNode carries a StorageZone.
        if (zoneOrCondObj instanceof StorageZone) {
            JOperationsPanel.this.mIncreaseRulePriority_ActionPerformed();
            return;
        }

        if (!(zoneOrCondObj instanceof Conditional)) {
            return;
        }

        ((Conditional) zoneOrCondObj).increaseConditionalObjectPriority(selNode.getUserObject());
        ((ConditionalTreeNode) parent).update();
        ((DefaultTreeModel) jZoneTree.getModel()).nodeStructureChanged(parent);
        expandTreeNodes();

        setModified(true);
    }

    public void mDecreaseConditionalChildPriority_ActionPerformed() {
        TreePath path = jZoneTree.getSelectionPath();
        if (path == null) {
            return;
        }
        DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) path.getLastPathComponent();

        if (selNode == null) {
            return;
        }

        DefaultMutableTreeNode parent;
        parent = (DefaultMutableTreeNode) selNode.getParent();

        if (parent == null || parent.getChildCount() < 2) {
            return;
        }

        // children of a zone are reordered by the rule priority handler
        if (parent.getUserObject() instanceof StorageZone) {
            JOperationsPanel.this.mDecreaseRulePriority_ActionPerformed();
            return;
        }

        Object zoneOrCondObj = parent.getUserObject();
        if (!(zoneOrCondObj instanceof Conditional)) {
            return;
        }

        ((Conditional) zoneOrCondObj).decreaseConditionalObjectPriority(selNode.getUserObject());
        ((ConditionalTreeNode) parent).update();
        ((DefaultTreeModel) jZoneTree.getModel()).nodeStructureChanged(parent);
        expandTreeNodes();

        setModified(true);
    }

    public void mToTopConditionalChildPriority_ActionPerformed() {
        TreePath path = jZoneTree.getSelectionPath();
        if (path == null) {
            return;
        }
        DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) path.getLastPathComponent();

        if (selNode == null) {
            return;
        }

        DefaultMutableTreeNode parent;
        parent = (DefaultMutableTreeNode) selNode.getParent();

        if (parent == null || parent.getChildCount() < 2) {
            return;
        }

        // children of a zone are reordered by the rule priority handler
        Object zoneOrCondObj = parent.getUserObject();
        if (zoneOrCondObj instanceof StorageZone) {
            JOperationsPanel.this.mTopRulePriority_ActionPerformed();
            return;
        }
        if (!(zoneOrCondObj instanceof Conditional)) {
            return;
        }

        ((Conditional) zoneOrCondObj).moveToTopPriority(selNode.getUserObject());
        ((ConditionalTreeNode) parent).update();
        ((DefaultTreeModel) jZoneTree.getModel()).nodeStructureChanged(parent);
        expandTreeNodes();

        setModified(true);
    }

    public void mToBottomConditionalChildPriority_ActionPerformed() {
        TreePath path = jZoneTree.getSelectionPath();
        if (path == null) {
            return;
        }
        DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) path.getLastPathComponent();

        if (selNode == null) {
            return;
        }

        DefaultMutableTreeNode parent;
        parent = (DefaultMutableTreeNode) selNode.getParent();

        if (parent == null || parent.getChildCount() < 2) {
            return;
        }

        // children of a zone are reordered by the rule priority handler
        Object zoneOrCondObj = parent.getUserObject();
        if (zoneOrCondObj instanceof StorageZone) {
            JOperationsPanel.this.mBottomRulePriority_ActionPerformed();
            return;
        }
        if (!(zoneOrCondObj instanceof Conditional)) {
            return;
        }

        ((Conditional) zoneOrCondObj).moveToBottomPriority(selNode.getUserObject());
        ((ConditionalTreeNode) parent).update();
        ((DefaultTreeModel) jZoneTree.getModel()).nodeStructureChanged(parent);
        expandTreeNodes();

        setModified(true);
    }

    /**
     * Moves the selected node one place up among its siblings in both the tree and the zone's
     * stored order.
     */
    public void mIncreaseRulePriority_ActionPerformed() {
        TreePath path = jZoneTree.getSelectionPath();
        if (path == null) {
            return;
        }
        DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) path.getLastPathComponent();

        if (selNode == null) {
            return;
        }

        DefaultMutableTreeNode parent;
        parent = (DefaultMutableTreeNode) selNode.getParent();

        // Children of a conditional node are reordered by the conditional handler.
        if (parent instanceof ConditionalTreeNode) {
            mIncreaseConditionalChildPriority_ActionPerformed();
            return;
        }

        if (parent == null || parent.getChildCount() < 2) {
            return;
        }

        // update rule index exe order;
        int childindex = parent.getIndex(selNode);
        // The first child cannot move higher.
        if (childindex == 0) {
            return;
        }

        // Expansion state is read while the node is still in the tree, so it can be restored after
        // the node is removed and reinserted.
        boolean isExpanded = jZoneTree.isExpanded(path);
        intarray[0] = childindex;
        parent.remove(childindex);
        ((DefaultTreeModel) jZoneTree.getModel()).nodesWereRemoved(parent, intarray, new Object[] { selNode });

        // Removal and insertion are each reported to the model so the view stays in step; the node
        // ends one position higher, for example index 3 becomes 2.
        parent.insert(selNode, childindex - 1);
        intarray[0] = childindex - 1;
        ((DefaultTreeModel) jZoneTree.getModel()).nodesWereInserted(parent, intarray);

        if (isExpanded) {
            path = new TreePath(selNode.getPath());
            jZoneTree.expandPath(path);
        }
        jZoneTree.setSelectionPath(path);

        // update Ops variable
        Object zoneOrCondObj = parent.getUserObject();
        // The tree moves first; the stored order follows only for a zone parent, as conditional
        // children go through the conditional handler.
        if (zoneOrCondObj instanceof StorageZone) {
            ((StorageZone) zoneOrCondObj).increaseZoneObjectPriority(selNode.getUserObject());
        }

        setModified(true);
    }

}
