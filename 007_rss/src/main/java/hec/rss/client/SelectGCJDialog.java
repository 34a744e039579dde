/*
 * Dialog that holds a SelectGCPanel for editing reservoir guide curves, with a ButtonCmdPanel
 * below it and a GCJDialogCmdListener attached to that button panel. setReservoir, fillForm,
 * clearForm, saveForm and checkSaveBeforeClose all pass straight through to the panel. The OK and
 * cancel flags are written only through the static setters, and isOK reads the OK flag back.
 */
package hec.rss.client;

import hec.rss.model.OpSet;
import hec.rss.model.ReservoirElement;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import rma.swing.ButtonCmdPanel;
import rma.swing.DefaultJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

public class SelectGCJDialog extends RmaJDialog {

    private SelectGCPanel _gcPanel;
    private ButtonCmdPanel _cmdPanel;
    private boolean _canceled = false;
    private boolean _isOk = false;

    Frame _frame;

    public SelectGCJDialog(Dialog owner, boolean isModal) {
        super(owner, isModal);
        buildControls();
    }

    public SelectGCJDialog(Dialog owner, boolean isModal, DefaultJPanel parentPanel) {
        super(owner, isModal);
        buildControls();
        // Must come after buildControls, because _gcPanel does not exist until buildControls has
        // created it.
        _gcPanel.setParentPanel(parentPanel);
    }

    public void setReservoir(ReservoirElement res, OpSet rssOpSet) {
        _gcPanel.setReservoir(res, rssOpSet);
    }

    public void fillForm(Vector guideCurves) {
        _gcPanel.fillForm(guideCurves);
    }

    public void clearForm() {
        _gcPanel.clearForm();
    }

    public void saveForm() {
        _gcPanel.savePanel();
    }

    public boolean checkSaveBeforeClose() {
        return _gcPanel.checkSaveBeforeClose();
    }

    public boolean isOK() {
        return _isOk;
    }

    protected void buildControls() {
        getContentPane().setLayout(new GridBagLayout());
        setTitle("Reservoir Guide Curve Editor");
        setResizable(true);

        _gcPanel = new SelectGCPanel();
        // The panel's controls are created explicitly here, before the panel is added to the
        // content pane.
        _gcPanel.createControls();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.weightx = 1.;
        gbc.weighty = 1.;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        // The editor panel takes all extra space in both directions, while the button row below
        // only stretches horizontally.
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        getContentPane().add(_gcPanel, gbc);

        _cmdPanel = new ButtonCmdPanel(12);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(0, 5, 5, 5);
        getContentPane().add(_cmdPanel, gbc);
        _cmdPanel.addCmdPanelListener(new GCJDialogCmdListener(this));

        // pack sizes the dialog to its contents before setLocation places it.
        pack();
        setLocation();
    }

    /**
     * Returns the value it stores, so a caller can set the flag and test it in one expression.
     */
    static boolean setCanceled(SelectGCJDialog dialog, boolean canceled) {
        dialog._canceled = canceled;
        return canceled;
    }

    static SelectGCPanel getGcPanel(SelectGCJDialog dialog) {
        return dialog._gcPanel;
    }

    static boolean setOk(SelectGCJDialog dialog, boolean ok) {
        dialog._isOk = ok;
        return ok;
    }

}
