/*
 * Specializes the independent-variable dialog by passing its constructor arguments to the parent.
 * After the parent's controls are built, it runs the release function combo handler once and hides
 * the time-series option.
 */
package hec.rss.plugins.opsupport.client;

import hec.rss.client.IndependentVariableDialog;

import java.awt.Frame;

import rma.swing.ButtonCmdPanel;

public class OSModelVariableDlg extends IndependentVariableDialog
{
    private static final long serialVersionUID = -7085674112339928645L;
    ButtonCmdPanel _cmdPanel;
    boolean _canceled;

    public OSModelVariableDlg(Frame parent, boolean modal)
    {
        super(parent, modal);
    }


    public OSModelVariableDlg(Frame parent, boolean modal, int dialogType, String ivFunctionType)
    {
        super(parent, modal, dialogType, ivFunctionType);

    }

    @Override
    protected void buildControls()
    {
        // The parent must build its controls first, so that the combo and the time-series option
        // exist before they are updated.
        super.buildControls();
        releasefunctionComboChanged();
        setTSOptionVisible(false);

    }

}
