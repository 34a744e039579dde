/*
 * Edits a grid's value-adjustment settings: a check box turns adjustment on, and a nested panel
 * offers bias or lapse, each with a file and a path, and for lapse either a fixed rate or one
 * calculated from data. fillPanel loads a GIGrid into the widgets and remembers it, and savePanel
 * later writes the widgets back to that remembered grid. Enabling is chained:
 * adjustGridValuesAction gates the nested panel, then biasLapseRadioAction and
 * lapseRateRadioAction switch single fields for the chosen options.
 */
package hec.gageInterp;

import hec.client.FileChooserFld;

import java.awt.GridBagConstraints;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTextField;

public class GIAdjustmentsPanel extends GIBasePanel 
{
	private AbstractGIFrame _parent;
	private EnabledJPanel _panel;
	private RmaJCheckBox _adjustGridValuesCheck;
	private RmaJRadioButton _biasRadio;
	private RmaJRadioButton _lapseRadio;
	private FileChooserFld _biasFileFld;
	private RmaJTextField _biasPathFld;
	private FileChooserFld _lapseFileFld;
	private RmaJRadioButton _lapseRateRadio;
	private RmaJDecimalField _lapseRateFld;
	private RmaJRadioButton _calculateLapseRateRadio;
	private RmaJTextField _lapsePathFld;
	/**
	 * Grid from the last fillPanel call, or null when that object was not a GIGrid.
	 */
	private GIGrid _grid;
	
	public GIAdjustmentsPanel(AbstractGIFrame parent) 
	{
		super(new java.awt.GridBagLayout());
		_parent = parent;
		buildLayout();
		addListeners();
	}
	private void buildLayout()
	{
		_adjustGridValuesCheck = new RmaJCheckBox("Adjust Grid Values");
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0D;
		c.weighty = 0.0D;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.INSETS5505;
		add(_adjustGridValuesCheck, c);
		
		// Every bias and lapse widget sits in this nested panel, so one setEnabled call on it
		// switches them all off together.
		_panel = new EnabledJPanel(new java.awt.GridBagLayout());
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 1.0D;
		c.weighty = 1.0D;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.BOTH;
		c.insets = RmaInsets.INSETS5505;
		add(_panel, c);
		
		_biasRadio = new RmaJRadioButton("Bias", true);
		_biasRadio.setMnemonic('B');
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 1.0D;
		c.weighty = 0.0D;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.insets(5, 20, 0, 5);
		_panel.add(_biasRadio, c);
		
		_biasFileFld = new FileChooserFld();
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 1;
		c.weightx = 1.0D;
		c.weighty = 0.0D;
		c.gridwidth=3;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.insets(5, 5, 0, 200);
		_panel.add(_biasFileFld, c);
		
		_biasPathFld = new RmaJTextField();
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 2;
		c.weightx = 1.0D;
		c.weighty = 0.0D;
		c.gridwidth=3;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.insets(5, 5, 0, 200);
		_panel.add(_biasPathFld, c);
		
		_lapseRadio = new RmaJRadioButton("Lapse");
		_lapseRadio.setMnemonic('L');
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 3;
		c.weightx = 1.0D;
		c.weighty = 0.0D;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.insets(20, 20, 0, 5);
		_panel.add(_lapseRadio, c);
		
		_lapseFileFld = new FileChooserFld();
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 3;
		c.weightx = 1.0D;
		c.weighty = 0.0D;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridwidth = 3;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.insets(20, 5, 0, 200);
		_panel.add(_lapseFileFld, c);
		
		_lapsePathFld = new RmaJTextField();
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 5;
		c.weightx = 1.0D;
		c.weighty = 0.0D;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.gridwidth = 3;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.insets(5, 5, 0, 200);
		_panel.add(_lapsePathFld, c);
		
		_lapseRateRadio = new RmaJRadioButton("Lapse Rate:", true);
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 6;
		c.weightx = 0.0D;
		c.weighty = 0.0D;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.INSETS5505;
		_panel.add(_lapseRateRadio, c);
		
		_lapseRateFld = new RmaJDecimalField();
		_lapseRateFld.setValue(0.0065d);
		_lapseRateFld.setPrecision(4);
		c = new GridBagConstraints();
		c.gridx = 2;
		c.gridy = 6;
		c.weightx = 1.0D;
		c.weighty = 0.0D;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.INSETS5505;
		_panel.add(_lapseRateFld, c);
		
		JLabel deg = new JLabel("Deg C/1000 m");
		c = new GridBagConstraints();
		c.gridx = 3;
		c.gridy = 6;
		c.weightx = 0.0D;
		c.weighty = 0.0D;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.VERTICAL;
		c.insets = RmaInsets.insets(5, 5, 0, 200);
		_panel.add(deg, c);
		
		_calculateLapseRateRadio = new RmaJRadioButton("Calculate Lapse Rate from Data");
		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 7;
		c.weightx = 1.0D;
		// This is the only row in the nested panel with a nonzero vertical weight, so any spare
		// height goes to it and the rows above stay packed at the top.
		c.weighty = 0.0001D;
		c.gridwidth = 3;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.insets(5, 5, 0, 200);
		_panel.add(_calculateLapseRateRadio, c);
		
		// Applies the radio-driven states first and then disables the whole nested panel, so the
		// options start off until the check box is selected.
		biasLapseRadioAction();
		_panel.setEnabled(false);
	}
	protected void addListeners()
	{
		// The two groups make bias and lapse mutually exclusive, and likewise fixed rate and
		// calculated rate; each listener is given this panel.
		ButtonGroup g0 = new ButtonGroup();
		g0.add(_biasRadio);
		g0.add(_lapseRadio);
		ButtonGroup g1 = new ButtonGroup();
		g1.add(_lapseRateRadio);
		g1.add(_calculateLapseRateRadio);
		_adjustGridValuesCheck.addActionListener(new AdjustGridListener(this));
		_biasRadio.addActionListener(new BiasLapseRadioListener(this));
		_lapseRadio.addActionListener(new BiasLapseRadioAltListener(this));
		_lapseRateRadio.addActionListener(new LapseRateRadioListener(this));
		_calculateLapseRateRadio.addActionListener(new LapseRateRadioAltListener(this));
	}
	protected void adjustGridValuesAction()
	{
		// Re-applying the radio states after enabling keeps fields for the unselected option
		// disabled, since enabling _panel enables its children too. A disabled panel keeps them off.
		boolean enabled = isEnabled() && _adjustGridValuesCheck.isSelected();
		_panel.setEnabled(enabled);
		if (enabled)
		{
			biasLapseRadioAction();
		}
	}
	protected void biasLapseRadioAction()
	{
		// Example: with lapse and calculated chosen, the rate field is enabled below and then
		// disabled again by lapseRateRadioAction, so that call must stay last.
		boolean bias = _biasRadio.isSelected();
		_biasFileFld.setEnabled(bias);
		_biasPathFld.setEnabled(bias);
		_lapseFileFld.setEnabled(!bias);
		_lapsePathFld.setEnabled(!bias);
		_lapseRateRadio.setEnabled(!bias);
		_lapseRateFld.setEnabled( !bias);
		_calculateLapseRateRadio.setEnabled(! bias);
		lapseRateRadioAction();
	}
	protected void lapseRateRadioAction()
	{
		// In bias mode the caller has already disabled the rate field along with the other lapse
		// widgets, so nothing changes here.
		if ( _biasRadio.isSelected())
		{
			return;
		}
		boolean rate = _lapseRateRadio.isSelected();
		_lapseRateFld.setEnabled(rate);
	}
	@Override
	public String getTabname() 
	{
		return "Adjustments";
	}
	@Override
	public void setEnabled(boolean enabled) 
	{
		// adjustGridValuesAction reads isEnabled, so the superclass state must be set first;
		// enabling this panel turns the options on only while the check box is also selected.
		super.setEnabled(enabled);
		adjustGridValuesAction();
	}
	public void clearPanel()
	{
		// The final adjustGridValuesAction call applies the reset check-box state to the nested
		// panel, leaving it disabled.
		_adjustGridValuesCheck.setSelected(false);
		_biasFileFld.clearPerformed();
		_biasPathFld.clearPerformed();
		_lapseFileFld.clearPerformed();
		_lapsePathFld.clearPerformed();
		_lapseRateFld.clearPerformed();
		_lapseRateFld.setValue(0.0065d);
		_biasRadio.setSelected(true);
		adjustGridValuesAction();
	}
	@Override
	public void fillPanel(hec.lang.NamedType object) 
	{
		// Clearing first means any setting the grid lacks shows its default rather than a value
		// left from the previously filled object.
		clearPanel();
		if ( !( object instanceof GIGrid))
		{
			_grid = null;
			return;
		}
		_grid = (GIGrid) object;
		String method = _grid.getAdjustMethod();
		// A null or empty method means no adjustment, so the options stay off.
		if (method == null || method.length() == 0)
		{
			_adjustGridValuesCheck.setSelected(false);
			adjustGridValuesAction();
			return;
		}
		_adjustGridValuesCheck.setSelected(true);
		// Enables the nested panel, when this panel is enabled, before the doClick calls below,
		// which select a radio button and fire its action listeners.
		adjustGridValuesAction();
		String file = _grid.getDssFile();
		String path = _grid.getDssPath();
		// Method names are matched ignoring case; any other value leaves the box checked with the
		// cleared defaults: bias selected and empty fields.
		if ("bias".equalsIgnoreCase(method))
		{
			_biasRadio.doClick(0);
			_biasFileFld.setText(file);
			_biasPathFld.setText(path);
		}
		else if ("lapse".equalsIgnoreCase(method))
		{
			_lapseRadio.doClick(0);
			_lapseFileFld.setText(file);
			_lapsePathFld.setText(path);
			// Any lapse method other than fixed, including null, is shown as calculated from data.
			if ( "fixed".equalsIgnoreCase(_grid.getLapseMethod()))
			{
				_lapseRateRadio.doClick(0);
				_lapseRateFld.setValue(_grid.getLapseRate());
			}
			else
			{
				_calculateLapseRateRadio.doClick(0);
			}
		}
	}
	@Override
	public boolean savePanel(hec.lang.NamedType object) 
	{
		// The object argument is not used; values go to the grid remembered by fillPanel, and
		// nothing is written when that is null.
		if (_grid == null)
		{
			return true;
		}
		if ( ! _adjustGridValuesCheck.isSelected())
		{
			// Only the method is cleared; the file, path and lapse settings already on the grid
			// stay as they were.
			_grid.setAdjustMethod(null);
			return true;
		}
		if (_biasRadio.isSelected())
		{
			_grid.setAdjustMethod("bias");
			// Bias mode writes no lapse method or rate, so those keep whatever the grid held.
			_grid.setDssFile(_biasFileFld.getPath());
			_grid.setDssPath(_biasPathFld.getText());
		}
		else
		{
			_grid.setAdjustMethod("lapse");
			_grid.setDssFile(_lapseFileFld.getPath());
			_grid.setDssPath(_lapsePathFld.getText());
			if (_lapseRateRadio.isSelected())
			{
				_grid.setLapseMethod("fixed");
				_grid.setLapseRate(_lapseRateFld.getValue());
			}
			else
			{
				// The calculated choice writes no rate, so the grid keeps its previous lapse rate.
				_grid.setLapseMethod("calculated");
			}
		}
		return true;
	}
}
