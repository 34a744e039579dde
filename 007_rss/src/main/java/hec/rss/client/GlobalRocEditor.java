/*
 * Shows a modal dialog for editing the rate-of-change (ROC) settings of the current workspace's
 * compute options. A caller constructs it, calls fill with an options object, and then shows it.
 * The two checkbox listeners keep each field enabled or disabled to match the checkboxes. The
 * button handler then either copies the fields back into options fetched from the workspace (OK),
 * closes without saving (Cancel), or resets the ROC values to their defaults. Each save or reset
 * looks up the options again through ClientApp.Workspace() and the "rss" child workspace.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.client.ClientWorkspace;
import hec.rss.RssRmiWorkspace;
import hec.rss.server.RssComputeOptions;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.rmi.RemoteException;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJIntegerField;

/**
 * The same instance listens to its own button panel and to both checkboxes, so the handlers tell
 * the sources apart by event ID or by comparing the event source.
 */
public class GlobalRocEditor extends RmaJDialog implements ButtonCmdPanelListener, ItemListener
{
    private ButtonCmdPanel    _buttonCmdPanel              = new ButtonCmdPanel( 2060 );
    private RmaJCheckBox      _considerROCCheckbox;
    private RmaJCheckBox      _iterateNonConstCheckbox;
    private RmaJDecimalField  _minLookAheadDaysField;
    private RmaJDecimalField  _maxLookAheadDaysField;
    private RmaJIntegerField  _maxInterNonConstROCField;
    private RmaJDecimalField  _flowTolField;
    private RmaJDecimalField  _storTolField;
    /**
     * Used as the anchor for centring the dialog.
     */
    private Component         _parent;

    /** Construct the dialog.
     * 
     *  @param parent Parent component for dialog
     */
    public GlobalRocEditor(Component parent)
    {
        super();
        initComponents();
        setTitle("Global ROC Options Editor");
        // Being modal, showing this dialog blocks the caller until OK or Cancel disposes it.
        setModal(true);
        _parent = parent;
    }

    /** Initialize the Gui components.*/
    private void initComponents()
    {
        // The dialog's own grid holds the master checkbox in row 0, the bordered ROC panel in row
        // 1 and the buttons in row 9.
        this.setLayout(new GridBagLayout());
        _considerROCCheckbox = new RmaJCheckBox("Consider  Rate of Change Constraints in Guide Curve Release Computations");

        GridBagConstraints gbca = new GridBagConstraints();
        gbca.gridx = 0;
        gbca.gridy = 0;
        gbca.gridwidth = 2;
        gbca.anchor = GridBagConstraints.NORTHWEST;
        gbca.fill = GridBagConstraints.HORIZONTAL;
        gbca.insets = RmaInsets.insets(5,5,0,5);
        this.add(_considerROCCheckbox, gbca);
        _considerROCCheckbox.addItemListener(this);

        // Every option field goes in this inner panel, in a label/field grid whose rows start at
        // 3, so they sit as one block under the master checkbox.
        JPanel rocPanel = new JPanel(new GridBagLayout());
        rocPanel.setBorder(new TitledBorder(""));
        
        // reuses the checkbox constraints, so the grid width of 2 carries over
        gbca.gridx = 0;
        gbca.gridy = 1;
        gbca.anchor = GridBagConstraints.NORTHWEST;
        gbca.fill = GridBagConstraints.BOTH;
        gbca.insets = RmaInsets.insets(0,5,0,5);
        this.add(rocPanel, gbca);
        
        JLabel minLookAheadDaysLabel = new JLabel("Minimum Look Ahead (days):");
        GridBagConstraints gbcb = new GridBagConstraints();
        gbcb.gridx = 0;
        gbcb.gridy = 3;
        gbcb.anchor = GridBagConstraints.NORTHWEST;
        gbcb.fill = GridBagConstraints.NONE;
        gbcb.insets = RmaInsets.insets(5,6,0,5);
        rocPanel.add(minLookAheadDaysLabel, gbcb);
        
        _minLookAheadDaysField = new RmaJDecimalField();
        gbcb = new GridBagConstraints();
        gbcb.gridx = 1;
        gbcb.gridy = 3;
        gbcb.anchor = GridBagConstraints.NORTHWEST;
        gbcb.fill = GridBagConstraints.HORIZONTAL;
        gbcb.insets = RmaInsets.insets(5,5,0,5);
        rocPanel.add(_minLookAheadDaysField, gbcb);
        
        
        JLabel maxLookAheadDaysLabel = new JLabel("Maximum Look Ahead (days):");
        gbcb = new GridBagConstraints();
        gbcb.gridx = 0;
        gbcb.gridy = 4;
        gbcb.anchor = GridBagConstraints.NORTHWEST;
        gbcb.fill = GridBagConstraints.NONE;
        gbcb.insets = RmaInsets.insets(5,6,0,5);
        rocPanel.add(maxLookAheadDaysLabel, gbcb);
        
        _maxLookAheadDaysField = new RmaJDecimalField();
        gbcb = new GridBagConstraints();
        gbcb.gridx = 1;
        gbcb.gridy = 4;
        gbcb.anchor = GridBagConstraints.NORTHWEST;
        gbcb.fill = GridBagConstraints.HORIZONTAL;
        gbcb.insets = RmaInsets.insets(5,5,0,5);
        rocPanel.add(_maxLookAheadDaysField, gbcb);


        // This checkbox sits in the label column and has no field next to it. The three rows below
        // it use a 30-pixel left inset, which indents them under it as its dependent settings.
        _iterateNonConstCheckbox = new RmaJCheckBox("Allow Iterations for Variable ROC");
        gbcb = new GridBagConstraints();
        gbcb.gridx = 0;
        gbcb.gridy = 5;
        gbcb.anchor = GridBagConstraints.NORTHWEST;
        gbcb.fill = GridBagConstraints.HORIZONTAL;
        gbcb.insets = RmaInsets.insets(5,3,0,5);
        rocPanel.add(_iterateNonConstCheckbox, gbcb);
        _iterateNonConstCheckbox.addItemListener(this);
        

        JLabel maxInterNonConstROCLabel = new JLabel("Maximum Iterations:");
        gbcb = new GridBagConstraints();
        gbcb.gridx = 0;
        gbcb.gridy = 6;
        gbcb.anchor = GridBagConstraints.NORTHWEST;
        gbcb.fill = GridBagConstraints.NONE;
        gbcb.insets = RmaInsets.insets(5,30,0,5);
        rocPanel.add(maxInterNonConstROCLabel, gbcb);
        
        _maxInterNonConstROCField = new RmaJIntegerField();
        gbcb = new GridBagConstraints();
        gbcb.gridx = 1;
        gbcb.gridy = 6;
        gbcb.anchor = GridBagConstraints.NORTHWEST;
        gbcb.fill = GridBagConstraints.HORIZONTAL;
        gbcb.insets = RmaInsets.insets(5,5,0,5);
        rocPanel.add(_maxInterNonConstROCField, gbcb);


        JLabel flowTolLabel = new JLabel("Flow Tolerance:");
        gbcb = new GridBagConstraints();
        gbcb.gridx = 0;
        gbcb.gridy = 7;
        gbcb.anchor = GridBagConstraints.NORTHWEST;
        gbcb.fill = GridBagConstraints.NONE;
        gbcb.insets = RmaInsets.insets(5,30,0,5);
        rocPanel.add(flowTolLabel, gbcb);
        
        // The tolerances may be very small. With at least 1e-15 allowed and up to 15 fraction
        // digits shown, a value such as 1e-15 is displayed as 0.000000000000001 rather than being
        // rounded to 0.
        _flowTolField = new RmaJDecimalField();

        _flowTolField.setMinValue(1.e-15);
        DecimalFormat df = _flowTolField.getDecimalFormatter();
        df.setMaximumFractionDigits(15);
        _flowTolField.setDecimalFormat(df);

        gbcb = new GridBagConstraints();
        gbcb.gridx = 1;
        gbcb.gridy = 7;
        gbcb.anchor = GridBagConstraints.NORTHWEST;
        gbcb.fill = GridBagConstraints.HORIZONTAL;
        gbcb.insets = RmaInsets.insets(5,5,0,5);
        rocPanel.add(_flowTolField, gbcb);

        JLabel storTolLabel = new JLabel("Storage Tolerance:");
        gbcb = new GridBagConstraints();
        gbcb.gridx = 0;
        gbcb.gridy = 8;
        gbcb.anchor = GridBagConstraints.NORTHWEST;
        gbcb.fill = GridBagConstraints.NONE;
        gbcb.insets = RmaInsets.insets(5,30,0,5);
        rocPanel.add(storTolLabel, gbcb);
        
        _storTolField = new RmaJDecimalField();
        _storTolField.setMinValue(1.e-15);
        df = _storTolField.getDecimalFormatter();
        df.setMaximumFractionDigits(15);
        _storTolField.setDecimalFormat(df);

        // Only this last cell has nonzero weights, so it takes up any extra space in the ROC
        // panel. With the NORTHWEST anchors, the fields stay packed at the top left.
        gbcb = new GridBagConstraints();
        gbcb.gridx = 1;
        gbcb.gridy = 8;
        gbcb.weightx = 1;
        gbcb.weighty = 1;
        gbcb.anchor = GridBagConstraints.NORTHWEST;
        gbcb.fill = GridBagConstraints.HORIZONTAL;
        gbcb.insets = RmaInsets.insets(5,5,5,5);
        rocPanel.add(_storTolField, gbcb);

        gbca = new GridBagConstraints();
        gbca.gridx = 0;
        gbca.gridy = 9;
        // A width of 3 spans past both columns used above, so the button panel stretches across
        // the whole dialog.
        gbca.gridwidth = 3;
        gbca.anchor = GridBagConstraints.EAST;
        gbca.fill = GridBagConstraints.HORIZONTAL;
        gbca.insets = RmaInsets.insets(5,5,5,5);
        this.add(_buttonCmdPanel, gbca);

        // The button panel's "Remove" button is relabelled and serves as the reset button.
        // buttonCmdActionPerformed sends it to resetDefaults.
        _buttonCmdPanel.getButton("Remove").setText("Reset Default Values");
        _buttonCmdPanel.addCmdPanelListener(this);
        
        // Packing happens after all components are added, so the dialog is sized to fit them
        // before it is positioned.
        pack();
        setLocationRelativeTo(_parent);
    }

    /** Fill the data fields with new values.
     * 
     *  @param options Compute options to get values from
     */
    public void fill(RssComputeOptions options)
    {
        // Expects a non-null options object. Values are copied into the fields as they are;
        // nothing is checked here.
        _considerROCCheckbox.setSelected(options.getConsiderROC());
        _iterateNonConstCheckbox.setSelected(options.getIterateNonConstantROC());
        _minLookAheadDaysField.setValue(options.getMinLookAheadDays());
        _maxLookAheadDaysField.setValue(options.getMaxLookAheadDays());
        _maxInterNonConstROCField.setValue(options.getMaxIterNonConstROC());
        _flowTolField.setValue(options.getFlowTol());
        _storTolField.setValue(options.getStorTol());

        // The enabled states are set directly from the checkbox values rather than left to item
        // events, so they are right even when setSelected does not change a checkbox. Look-ahead
        // days and the iterate checkbox need only Consider ROC. The iteration count and both
        // tolerances need both checkboxes selected.
        if(_considerROCCheckbox.isSelected())
        {
            _maxLookAheadDaysField.setEnabled(true);
            _minLookAheadDaysField.setEnabled(true);
            _iterateNonConstCheckbox.setEnabled(true);
            if(_iterateNonConstCheckbox.isSelected())
            {
                _maxInterNonConstROCField.setEnabled(true);
                _flowTolField.setEnabled(true);
                _storTolField.setEnabled(true);
            }
            else
            {
                _maxInterNonConstROCField.setEnabled(false);
                _flowTolField.setEnabled(false);
                _storTolField.setEnabled(false);
            }
        }
        else
        {
            _maxLookAheadDaysField.setEnabled(false);
            _minLookAheadDaysField.setEnabled(false);
            _iterateNonConstCheckbox.setEnabled(false);
            _maxInterNonConstROCField.setEnabled(false);
            _flowTolField.setEnabled(false);
            _storTolField.setEnabled(false);
        }
    }

    /** Handle button click events.
     * 
     *  @param e button event
     */
    public void buttonCmdActionPerformed(ActionEvent e)
    {
        // Any event ID other than the two handled first falls through to the reset branch.
        if(e.getID() == 8) // OK button
        {
            applyOptions();
            setVisible(false);
            dispose();
        }
        else if(e.getID() == 4) // Cancel button
        {
            setVisible(false);
            dispose();
        }
        else // Reset button
        {
            // The reset leaves the dialog open and saves nothing until OK is pressed.
            resetDefaults();
        }
    }

    /** Push the changes up into the compute options. */
    private void applyOptions()
    {
        // The options are looked up again rather than kept from fill. If there is no workspace, no
        // "rss" child workspace, or the remote call fails, nothing is saved, but OK still closes
        // the dialog.
        RssComputeOptions options = getComputeOptions();
        if(options == null)
        {
            return;
        }

        // All fields are written, including disabled ones, so hidden values keep whatever they
        // last held.
        options.setConsiderROC(_considerROCCheckbox.isSelected());
        options.setIterateNonConstantROC(_iterateNonConstCheckbox.isSelected());
        options.setMinLookAheadDays(_minLookAheadDaysField.getValue());
        options.setMaxLookAheadDays(_maxLookAheadDaysField.getValue());
        options.setMaxIterNonConstROC(_maxInterNonConstROCField.getValue());
        options.setFlowTol(_flowTolField.getValue());
        options.setStorTol(_storTolField.getValue());

        // Marks the workspace as changed after every OK that reaches this point, even when no
        // value differs, so the user is prompted to save.
        final ClientWorkspace clientWksp = ClientApp.Workspace();
        boolean _modifiedWksp = true;
        clientWksp.setModified(_modifiedWksp);
    }

    /** Get the compute options for the current workspace.
     * 
     *  @return instance of compute options
     */
    private RssComputeOptions getComputeOptions()
    {
            // Returns null when there is no workspace or no "rss" child workspace. It also returns
            // null after showing an error dialog when the remote call fails, so callers need only
            // check for null.
            ClientWorkspace wksp = ClientApp.Workspace();
            if(wksp == null)
            {
                return null;
            }
            // The child workspace registered under "rss" is cast to the RMI workspace type that
            // serves the compute options.
            RssRmiWorkspace rssWksp = (RssRmiWorkspace)wksp.getChildWorkspace("rss");
            if(rssWksp == null)
            {
                return null;
            }
            RssComputeOptions _computeOptions = null;
            RssComputeOptions options = null;
            try
            {
                options =  rssWksp.getRssComputeOptions();
            }
            catch (RemoteException ex)
            {
                StringBuffer sb = new StringBuffer();
                sb.append("An error occured while trying to get the ResSim Compute Options to the server.\n").append(ex.getMessage());
                JOptionPane.showMessageDialog(this, sb.toString(), "Error!", JOptionPane.ERROR_MESSAGE);
            }
            return options;
    }
    
    /** Resets the data fields to their default values. */
    private void resetDefaults()
    {
            // Fetches the current options, lets them reset their own ROC values, and then reloads
            // every field and enabled state through fill. With no options, the fields stay as they
            // are.
            RssComputeOptions options = getComputeOptions();
            if(options == null)
            {
                return;
            }
            options.resetROCDefaults();
            fill(options);
            repaint();
    }

    /** Handle itemstate changed events. */
    public void itemStateChanged(ItemEvent evt)
    {
        // Runs whenever either checkbox changes, whether clicked by the user or set in fill, and
        // applies the same enabling rules as fill.
        Object src = evt.getSource();
        if(src == _considerROCCheckbox)
        {
            if(_considerROCCheckbox.isSelected())
            {
                _maxLookAheadDaysField.setEnabled(true);
                _minLookAheadDaysField.setEnabled(true);
                _iterateNonConstCheckbox.setEnabled(true);
                if(_iterateNonConstCheckbox.isSelected())
                {
                    _maxInterNonConstROCField.setEnabled(true);
                    _flowTolField.setEnabled(true);
                    _storTolField.setEnabled(true);
                }
                else
                {
                    _maxInterNonConstROCField.setEnabled(false);
                    _flowTolField.setEnabled(false);
                    _storTolField.setEnabled(false);
                }
            }
            else
            {
                _maxLookAheadDaysField.setEnabled(false);
                _minLookAheadDaysField.setEnabled(false);
                _iterateNonConstCheckbox.setEnabled(false);
                _maxInterNonConstROCField.setEnabled(false);
                _flowTolField.setEnabled(false);
                _storTolField.setEnabled(false);
            }
        }
        else if(src == _iterateNonConstCheckbox)
        {
            // Only the three iteration fields depend on this checkbox. While Consider ROC is
            // cleared, the checkbox itself is disabled, so this branch normally runs only when
            // Consider ROC is selected.
            if(_iterateNonConstCheckbox.isSelected())
            {
                _maxInterNonConstROCField.setEnabled(true);
                _flowTolField.setEnabled(true);
                _storTolField.setEnabled(true);
            }
            else
            {
                _maxInterNonConstROCField.setEnabled(false);
                _flowTolField.setEnabled(false);
                _storTolField.setEnabled(false);
            }
        }
    }

}
