/*
 * Modal dialog with a two-column table that pairs each source stream name with a destination name
 * chosen from a combo box. setLists fills the table from a map of source names to current
 * destinations and loads the destination choices into the column 1 editor. getStreamNameMapping
 * reads the table back into a new map and leaves out rows with no destination. The cancel flag is
 * set only through the static setCanceled, which SelectStreamsButtonListener can reach from the
 * same package. main opens the dialog on its own, with no owner.
 */
package hec.rss.client;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.HashMap;
import java.util.Vector;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJList;
import rma.swing.RmaJTable;

/**
 * Dialog that maps source stream names to destination stream names.
 */
public class SelectStreamsDialog extends RmaJDialog {

    private RmaJList _elementList;
    private ButtonCmdPanel _cmdPanel;
    private boolean _canceled;
    private RmaJTable _streamsTable;

    public SelectStreamsDialog(Dialog owner) {
        super(owner, true);
        buildControls();
        pack();
        //using a fixed height
        Dimension d = getSize();
        // Keeps the packed width but replaces the packed height with 260 pixels.
        d.height = 260;
        setSize(d);
        setLocationRelativeTo(getParent());
    }

    protected void buildControls() {
        getContentPane().setLayout(new GridBagLayout());
        setTitle("Select Network Element");

        String[] cn = {"From Stream", "To Stream"};
        _streamsTable = new RmaJTable(this, cn);
        _streamsTable.setColumnEnabled(false, 0);
        _streamsTable.setColumnEnabled(true, 1);
        // Until setLists runs, the destination combo offers no choices.
        _streamsTable.setComboBoxEditor(1, new Object[0]); //empty combo box

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weighty = 1.;
        gbc.weightx = 1.;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        getContentPane().add(_streamsTable.getScrollPane(), gbc);

        _cmdPanel = new ButtonCmdPanel(12);
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 1.;
        gbc.weighty = 0.;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        getContentPane().add(_cmdPanel, gbc);
        _cmdPanel.addCmdPanelListener(new SelectStreamsButtonListener(this));
    }

    public HashMap getStreamNameMapping() {
        HashMap result = new HashMap();

        //read table and collect selections
        int rowCount = _streamsTable.getNumRows();
        for (int i = 0; i < rowCount; i++) {
            Object obj = _streamsTable.getValueAt(i, 1);
            // Rows whose destination is not a string or is blank are skipped. For example, rows
            // (A, B) and (C, "") give {A=B}. The source cell is cast to String, which holds for
            // rows built by setLists.
            if (obj instanceof String && ((String)obj).trim().length() > 0) {
                String key = (String)_streamsTable.getValueAt(i, 0);
                String value = (String)obj;
                result.put(key, value);
            }
        }

        return result;
    }

    public boolean isCanceled() {
        return _canceled;
    }

    public void setLists(HashMap srcStreams, String[] destStreams) {
        // If either argument is null, the table keeps its earlier rows and choices.
        if (srcStreams == null || destStreams == null)
            return;
        //delete previous entries
        _streamsTable.deleteCells();

        //set combo box editor next
        _streamsTable.setComboBoxEditor(1, destStreams);
        // The default array holds only an empty key, which the loop skips, so it would add no
        // rows.
        Object[] keys = new Object[]{""};
        if (srcStreams.keySet() != null)
            keys = srcStreams.keySet().toArray();
        for (int i = 0; i < keys.length; i++) {
            // Only non-empty string keys become rows. A value that is not a string becomes "", so
            // that row shows no destination chosen.
            if (keys[i] instanceof String && ((String)keys[i]).length() > 0) {
                Vector v = new Vector(2);
                v.add(keys[i]);
                if (srcStreams.get(keys[i]) instanceof String)
                    v.add(srcStreams.get(keys[i]));
                else
                    v.add("");
                _streamsTable.appendRow(v); //always append a value
            }
        }
    }

    public static void main(String args[]) {
        try {
            // A failure to set the look and feel is ignored, and the dialog opens with the default
            // one.
            hec.client.LookAndFeelUtil.setLookAndFeel();
        } catch (Exception e) {
        }
        SelectStreamsDialog dlg = new SelectStreamsDialog((Dialog)null);
        dlg.setLocation(300, 200);
        // The dialog is modal, so this call blocks until it closes, and then the process exits.
        dlg.setVisible(true);
        System.exit(0);
    }

    static boolean setCanceled(SelectStreamsDialog dialog, boolean canceled) {
        dialog._canceled = canceled;
        return canceled;
    }
}
