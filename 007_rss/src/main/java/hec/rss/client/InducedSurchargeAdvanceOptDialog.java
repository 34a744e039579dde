/*
 * A Swing dialog that edits one setting of an RssComputeOptions object, the default maximum
 * iteration count for induced surcharge functions. The constructor builds a grid-bag form with a
 * labelled integer field and a button panel whose listener is handed this dialog. fill binds an
 * options object and loads the field from it, and applyOptions later writes the field back into
 * that same object, so fill must come first for applying to have any effect.
 */
package hec.rss.client;

import hec.rss.server.RssComputeOptions;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJIntegerField;

/**
 * dialog for induced surcharge advance options
 */
public class InducedSurchargeAdvanceOptDialog extends JDialog
{

    /**
     * construct an instance
     * @param frame the parent dialog
     * @param modal whether the dialog is modal
     */
    InducedSurchargeAdvanceOptDialog(Dialog frame, boolean modal)
    {
        super(frame, modal);
        buildControls();
    }

    /**
     * build the sub-components
     */
    protected void buildControls()
    {
        // JDialog.add forwards to the content pane, so the components added below land in this
        // grid-bag layout.
        this.getContentPane().setLayout(new GridBagLayout());
        this.setTitle("Global Induced Surcharge Function Options");

    	JLabel label = new JLabel("Default Maximum Iterations:");
        label.setDisplayedMnemonic('d');
        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.fill = GridBagConstraints.NONE;
        cons.insets = RmaInsets.insets(5,5,0,5);
        add(label, cons);
        
        
        this._iterationsFld = new RmaJIntegerField();
        cons = new GridBagConstraints();
        cons.gridx = 1;
        cons.gridy = 0;
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.insets = RmaInsets.insets(5,5,0,5);
        add(this._iterationsFld, cons);


        // The buttons sit in column 1, row 3; rows 1 and 2 hold nothing, so the grid collapses
        // them and the buttons appear directly under the field.
        ButtonCmdPanel buttons = new ButtonCmdPanel(12);
        cons = new GridBagConstraints();
        cons.gridx = 1;
        cons.gridy = 3;
        cons.gridwidth = 1;
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.insets = RmaInsets.insets(5, 5, 5, 5);
        this.add(buttons, cons);
        buttons.addCmdPanelListener(
            new hec.rss.client.InducedSurchargeAdvanceOptButtonListener(this));
        // pack runs first so the dialog has its final size when it is centred on the parent.
        this.pack();
        this.setLocationRelativeTo(this.getParent());
    }

    /**
     * assign the values
     * @param opt the options
     */
    public void fill(RssComputeOptions opt)
    {
        // A null argument leaves any earlier binding and the field contents unchanged.
        if (opt == null)
        {return;}
        this._opt = opt;
        this._iterationsFld.setValue(opt._inducedSurchargeMaxIterations);
        
    }

    /**
     * assign the max iterations in the field to the options
     */
    private void applyMaxIterations()
    {
        if (this._opt == null)
            return;

        // The field value goes straight to the setter, with no range check in this dialog.
        this._opt.setInducedSurchargeMaxIterations(this._iterationsFld.getValue());
    }
    /**
     * apply the values in the fields to the options
     */
    static void applyOptions(InducedSurchargeAdvanceOptDialog dialog)
    {
        // Being static, this gives code holding only a dialog reference a way to reach the private
        // apply step.
        dialog.applyMaxIterations();
       
    }
    /**
     * max iterations
     */
    private RmaJIntegerField _iterationsFld;
    /**
     * the options
     */
    private RssComputeOptions _opt;
}
