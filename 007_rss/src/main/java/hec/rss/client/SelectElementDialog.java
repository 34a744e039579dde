/*
 * Modal dialog that lets the user pick one network element from a list. The caller passes the
 * elements to setElements, shows the dialog, then reads isCanceled and getSelectedElement. OK and
 * Cancel are handled by SelectElementButtonListener, which reaches the private list and cancel
 * flag through the two static accessors at the end.
 */
package hec.rss.client;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJList;
import rma.swing.list.RmaListModel;

public class SelectElementDialog extends RmaJDialog {
    private RmaJList _elementList;
    private ButtonCmdPanel _cmdPanel;
    /**
     * Starts false and is changed only through setCanceled.
     */
    private boolean _canceled;

    public SelectElementDialog(Dialog parent)
    {
        super(parent, true);

        buildControls();

        pack();

        // pack sizes the dialog to its contents, then 100 pixels of height are added so more list
        // rows show.
        Dimension size = getSize();
        size.height += 100;
        setSize(size);
        setLocationRelativeTo(getParent());
    }

    /**
     * Add listeners and build the visual interface
     */
    protected void buildControls()
    {
        getContentPane().setLayout(new GridBagLayout());
        setTitle("Select Network Element");


        _elementList = new RmaJList();
        _elementList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        GridBagConstraints cons = new GridBagConstraints();

        // place list
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 1.;
        cons.weighty = 1.;
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.fill = GridBagConstraints.BOTH;
        cons.insets = RmaInsets.INSETS5505;

        getContentPane().add(new JScrollPane(_elementList), cons);

        // place button panel (OK and Cancel buttons)
        _cmdPanel = new ButtonCmdPanel(12);
        cons.gridx = 0;
        cons.gridy = 1;
        cons.weightx = 1.;
        cons.weighty = 0.;
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.insets = RmaInsets.INSETS5505;
        getContentPane().add(_cmdPanel, cons);

        _cmdPanel.addCmdPanelListener(new SelectElementButtonListener(this));
    }

    public Object getSelectedElement()
    {
        // Returns null when no row is selected, as JList does.
        return _elementList.getSelectedValue();
    }

    public boolean isCanceled()
    {
        return _canceled;
    }

    public void setElements(List list)
    {
        // Replaces the whole model, so each call discards the earlier list.
        _elementList.setModel(new RmaListModel(true, list));
    }

    // Access for the button listener.

    static RmaJList getElementList(SelectElementDialog dialog)
    {
        return dialog._elementList;
    }

    static void setCanceled(SelectElementDialog dialog, boolean canceled)
    {
        dialog._canceled = canceled;
    }
}
