/*
 * Holds one row of a ResolveNetworkTableModel: a rule connectivity source, the import assignment
 * it concerns, and a value field that the constructor leaves null.
 */
package hec.rss.client;

import hec.rss.model.ImportAssignment;
import hec.rss.model.RuleConnectivity;

class ResolveNetworkRow {
    RuleConnectivity source;
    Object value;
    ImportAssignment element;
    final ResolveNetworkPanel.ResolveNetworkTableModel tableModel;

    ResolveNetworkRow(ResolveNetworkPanel.ResolveNetworkTableModel tblModel,
                      RuleConnectivity rc, ImportAssignment elem)
    {
        tableModel = tblModel;
        source = rc;
        element = elem;
    }
}
