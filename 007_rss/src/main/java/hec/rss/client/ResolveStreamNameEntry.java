/*
 * Wraps one RSS node for a ResolveStreamNamesDialog, holding its stream name, or its stream index
 * as text when it has no name, along with a display name from the system and a type description
 * from the upstream element.
 */
package hec.rss.client;

import hec.model.StreamSegment;
import hec.rss.model.Element;
import hec.rss.model.RssNode;
import hec.rss.model.RssSystem;

class ResolveStreamNameEntry {
    RssNode node;
    boolean isSelected;
    StreamSegment segment;
    Element upstreamElement;
    String displayName;
    String streamName;
    boolean usesIndex;
    final ResolveStreamNamesDialog dialog;

    /**
     * Leaves every field except the dialog unset, so toString returns null for such an entry.
     */
    ResolveStreamNameEntry(ResolveStreamNamesDialog _dialog) {
        dialog = _dialog;
    }

    ResolveStreamNameEntry(ResolveStreamNamesDialog _dialog,
                           RssNode _node, RssSystem system)
    {
        dialog = _dialog;
        node = _node;
        upstreamElement = node.getUpstreamElement();
        // A null or empty name falls back to the index and usesIndex records that choice; a node
        // with index 3 and no name gets streamName "3".
        if(node.getStreamName() != null && node.getStreamName().length() > 0) {
            streamName = node.getStreamName();
            usesIndex = false;
        }
        else {
            streamName = Integer.toString(node.getStreamIndex());
            usesIndex = true;
        }
        displayName = system.getNameForKeyString(node.getName());
    }

    public String toString() {
        return displayName;
    }

    /**
     * Returns an empty string when the node has no upstream element.
     */
    public String getDescription() {
        if(upstreamElement != null) {
            return upstreamElement.getElementType();
        }
        return "";
    }
}
