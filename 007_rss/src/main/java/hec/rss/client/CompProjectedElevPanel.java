/*
 * Edits two projected-elevation settings of an op set: a projection time window in whole hours,
 * and whether the projected reservoir elevation selects the operation zone. createControls builds
 * a label, an integer field and a checkbox. fillPanel copies both values from the op set into the
 * controls, and savePanel copies them back. setOpSet only stores the op set, so the controls show
 * nothing until fillPanel is called after both setOpSet and createControls.
 */
package hec.rss.client;

import hec.rss.model.OpSet;
import hec.rss.model.ReservoirOp;

import java.awt.GridBagConstraints;

import rma.swing.RmaInsets;

public class CompProjectedElevPanel extends rma.swing.DefaultJPanel
	implements OperationsTab
{
	private rma.swing.RmaJIntegerField _projectionTimeWindowFld;
    private rma.swing.RmaJCheckBox _useProjectedCheck;
    private boolean _controlsCreated;
    private OpSet _opSet;

    /**
     * The layout is set here, so createControls only adds components.
     */
    public CompProjectedElevPanel()
    {
        super(new java.awt.GridBagLayout());
    }

    public void createControls()
    {
        javax.swing.JLabel titleLabel;
        javax.swing.JLabel projectionTimeWindowLabel;

        titleLabel = new javax.swing.JLabel("Projected Reservoir Elevation");
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        this.add(titleLabel, gbc);

        projectionTimeWindowLabel = new javax.swing.JLabel("Projection Time Window (hrs):");
		projectionTimeWindowLabel.setDisplayedMnemonic('P');
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        this.add(projectionTimeWindowLabel, gbc);

        _projectionTimeWindowFld = new rma.swing.RmaJIntegerField();
		// The field's lower bound is 0 hours.
		_projectionTimeWindowFld.setMinValue(0);
        _projectionTimeWindowFld.setColumns(10);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        add(_projectionTimeWindowFld, gbc);

        _useProjectedCheck = new rma.swing.RmaJCheckBox(
            "Use Projected Reservoir Elevation to determine Operation Zone");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 1.0;
        // All other rows have weighty 0, so this small positive weight gives the checkbox row all
        // spare height, and NORTHWEST keeps the rows together at the top.
        gbc.weighty = .001;
        gbc.gridwidth = 2;
        gbc.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        this.add(_useProjectedCheck, gbc);

        _controlsCreated = true;
    }

	/**
	 * Nothing on this tab depends on the reservoir.
	 */
	public void setReservoirOp(ReservoirOp resOp) {}

	public void clearForm()
	{
		if (!_controlsCreated)
			return;

        // Resets to 0 hours and unchecked, not to the op set's values.
        _projectionTimeWindowFld.setValue(0);
        _useProjectedCheck.setSelected(false);
	}

    public boolean areControlsCreated()
    {
        return _controlsCreated;
    }

    /**
     * Has no _controlsCreated or null check, so it needs both the controls and a non-null op set.
     */
    public void fillPanel()
    {
        int hour = _opSet.getCompProjElevHours();
        _projectionTimeWindowFld.setValue(hour);
        _useProjectedCheck.setSelected(_opSet.useProjectedResElevForOpZone());
    }

    /**
     * Always returns true. When the controls exist it writes both values, which requires an op set
     * to be set.
     */
    public boolean savePanel()
    {
        if (!_controlsCreated)
        {
            return true;
        }

        int hour = _projectionTimeWindowFld.getValue();
        _opSet.setCompProjElevHours(hour);
        _opSet.setUseProjectedResElevForOpZone(_useProjectedCheck.isSelected());
        return true;
    }

    public void setOpSet(OpSet opSet)
    {
        _opSet = opSet;
    }
}
