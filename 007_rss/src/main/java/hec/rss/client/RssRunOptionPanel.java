/*
 * Shows and edits a ResSim run's options: checkboxes for unregulated flows and holdouts, a log
 * level from 1 to 10, and a choice of three flow computation methods. Values come in through one
 * of two fillPanel overloads. For an RssRun the controls are set at once, while for an RssAlt an
 * RssRunOptionUpdater built around this panel is posted to the event dispatch thread. Values go
 * back out through savePanel, which writes to an alternative when it has one and otherwise to the
 * stored run. A modified flag is kept alongside, and setIgnoreModifiedEvents can freeze it.
 */
package hec.rss.client;

import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import rma.lang.Modifiable;
import rma.swing.JButtonGroup;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJRadioButton;
import rma.util.RMAUtil;

public class RssRunOptionPanel
extends JPanel
implements Modifiable
{
	/**
	 * Run from the last fillPanel(RssRun); savePanel writes into it only when neither its argument
	 * nor the stored alternative is present.
	 */
	private RssRun _run;

	RmaJCheckBox _computeUnreg;
	RmaJCheckBox _computeHoldouts;
	RmaJComboBox _logLevel;
	RmaJRadioButton _computeInstFlows;
	RmaJRadioButton _computePerAvgFlows;
	RmaJRadioButton _computeDefaultFlows;
	/**
	 * Alternative from the last fillPanel(RssAlt), used by savePanel when called with null and
	 * returned by getAlt.
	 */
	private RssAlt _alt;
	/**
	 * While true, setModified changes neither the flag nor the surrounding components.
	 */
	private boolean _ignoreModifiedEvents;
	private boolean _modified;

	public RssRunOptionPanel()
	{
		buildControls();
	}

	protected void buildControls()
	{
		GridBagConstraints c;
		// Rows from top to bottom: the flow computation panel at gridy 0, unregulated flows at 1,
		// holdouts at 2, and the log level label with its combo box at 3.
		setLayout(new GridBagLayout());

		// Unregulated Flows Checkbox
		_computeUnreg = new RmaJCheckBox("Compute Unregulated Flows");
		_computeUnreg.setToolTipText("<html>Select this checkbox to have " +
			"ResSim compute Unregulated Flows</html>");

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 2;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.insets(0, 5, 0, 5);
		add(_computeUnreg, c);

		// Holdout Checkbox
		_computeHoldouts = new RmaJCheckBox("Compute Holdouts");
		_computeHoldouts.setToolTipText("<html>Select this checkbox to have " +
			"ResSim compute holdouts</html>");

		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 2;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.insets(5, 5, 0, 5);
		add(_computeHoldouts, c);

		// LogLevel Label and ComboBox and setup
		JLabel adTxt = new JLabel("Log Level:");
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 3;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.insets(5, 5, 0, 5);
		add(adTxt, c);

		// Log Level Dropdown
		_logLevel = new RmaJComboBox(new String[]{"1","2","3","4","5","6","7","8","9","10"});
		_logLevel.setModifiable(true);

		c = new GridBagConstraints();
		c.gridx = 1;
		c.gridy = 3;
		c.gridwidth = 1;
		// This cell takes nearly all extra height (weight 1.0 against 0.01 for the flow panel), so
		// the rows above it stay packed at the top.
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.insets(5, 5, 0, 5);
		add(_logLevel, c);

		// Flow Computation Method panel
		JPanel fcmPanel = new JPanel();
		fcmPanel.setBorder(new TitledBorder("Flow Computation Method"));
		fcmPanel.setLayout(new GridBagLayout());

		// Default Flow Computation method
		_computeDefaultFlows = new RmaJRadioButton("Program Determined", true);
		// Program Determined starts selected, so a fresh panel saves flow compute type 0 unless
		// the user picks another method.
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		fcmPanel.add(_computeDefaultFlows, c);

		// Period Average Flow Computation Method
		_computePerAvgFlows = new RmaJRadioButton("Period Average");
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 1;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		// Adds 60 pixels of internal width to this cell, widening the flow panel's single column.
		c.ipadx = 60;
		fcmPanel.add(_computePerAvgFlows, c);

		// Instantaneous Flow Computation Method
		_computeInstFlows = new RmaJRadioButton("Instantaneous");
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 2;
		c.gridwidth = 1;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		fcmPanel.add(_computeInstFlows, c);


		// Add the flow computation radio buttons to a button group
		JButtonGroup fcmGroup = new JButtonGroup();
		// savePanel tests these buttons in a fixed order: Program Determined first, then the other
		// two.
		fcmGroup.add(_computePerAvgFlows);
		fcmGroup.add(_computeInstFlows);
		fcmGroup.add(_computeDefaultFlows);

		// Add the new panel
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		c.gridheight = 1;
		c.weightx = 1.0;
		c.weighty = 0.01;
		c.insets = RmaInsets.insets(0, 5, 5, 0);
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		add(fcmPanel,c);

	}




	/**
	 * Always returns true. A disabled panel writes nothing. A null argument falls back to the
	 * alternative from the last fillPanel(RssAlt), and with neither present only the run from the
	 * last fillPanel(RssRun), if any, is saved.
	 */
	public boolean savePanel(RssAlt alt)
	{
		if (!isEnabled())
		{
			return true;
		}
		RssAlt objToUpdate;
		if (alt == null)
		{
			objToUpdate = _alt;
		}
		else
		{
			objToUpdate = alt;
		}
		if (objToUpdate == null && _run == null)
		{
			return true;
		}
		// Alternative branch: Program Determined sets flow compute type 0. Otherwise only the
		// period-average flag is written, true for Period Average and false for Instantaneous.
		if (objToUpdate != null)
		{
			objToUpdate.setComputeHoldout(_computeHoldouts.isSelected());
			objToUpdate.setComputeUnReg(_computeUnreg.isSelected());
			// A level is the combo index plus one, so index 0 saves level 1 and index 9 saves
			// level 10; with no selection the stored level is left unchanged.
			if (_logLevel.getSelectedIndex() != -1)
			{
				objToUpdate.setLogLevel(_logLevel.getSelectedIndex()+1);
			}
			if (_computeDefaultFlows.isSelected())
			{
				objToUpdate.setFlowComputeType(0);
			}
			else if (_computeInstFlows.isSelected() || _computePerAvgFlows.isSelected())
			{
				objToUpdate.setPerAvgFlow(_computePerAvgFlows.isSelected());
			}
		}
		else if (_run != null)
		{
			// Run branch: the period-average choice goes to the run's alternative when it has one,
			// and always to the run's time window; Program Determined writes false to both.
			_run.setComputeHoldout(_computeHoldouts.isSelected());
			_run.setComputeUnReg(_computeUnreg.isSelected());
			if (_logLevel.getSelectedIndex() != -1)
			{
				_run.setLogLevel(_logLevel.getSelectedIndex()+1);
			}
			if (_run.getAlternative() != null)
			{
				// Set the flow computation type
				_run.getAlternative().setPerAvgFlow(_computePerAvgFlows.isSelected());
			}
			_run.getRunTimeWindow().setPeriodAvgTimeStep(_computePerAvgFlows.isSelected());
		}
		return true;
	}


	/**
	 * Stores the alternative even when it is null, so a later savePanel(null) sees it. The
	 * controls are filled asynchronously and are not yet set when this returns.
	 */
	public void fillPanel(RssAlt alt)
	{
		_alt = alt;
		if (_alt == null)
		{
			return;
		}

		// fill the controls later on the event dispatch thread
		EventQueue.invokeLater(new RssRunOptionUpdater(this));
	}

	/**
	 * Fills the controls on the calling thread. A null run is still stored but leaves the controls
	 * untouched. Log level n selects index n-1, so level 4 selects the fourth entry, "4".
	 */
	public void fillPanel(RssRun run)
	{
		_run = run;
		if (_run == null)
		{
			return;
		}
		_computeUnreg.setSelected(_run.getComputeUnReg());
		_computeHoldouts.setSelected(_run.getComputeHoldout());
		_logLevel.setSelectedIndex(_run.getLogLevel()-1);
		if (_run.getAlternative() != null)
		{
			if (_run.getAlternative().isDefaultFlowCompute())
			{
				// doClick(0) selects the button as a click would and fires its action events, with
				// no press delay; flow controls change only when the run has an alternative.
				_computeDefaultFlows.doClick(0);
			}
			else
			{
				if (_run.getAlternative().isPerAvgFlow())
				{
					_computePerAvgFlows.doClick(0);
				}
				else
				{
					_computeInstFlows.doClick(0);
				}
			}
		}
	}

	static RssAlt getAlt(RssRunOptionPanel optionPanel)
	{
		return optionPanel._alt;
	}

	/**
	 * savePanel checks isEnabled on the panel itself, so disabling here also makes saving a no-op.
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		  super.setEnabled(enabled);
		  _computeUnreg.setEnabled(enabled);
		  _computeHoldouts.setEnabled(enabled);
		  _logLevel.setEnabled(enabled);
	}

	public RmaJRadioButton getDefaultFCMRadio()
	{
		return _computeDefaultFlows;
	}

	public void setIgnoreModifiedEvents(boolean ignore)
	{
		_ignoreModifiedEvents = ignore;        
	}

	public boolean isIgnoreModifiedEvents()
	{
		return _ignoreModifiedEvents;
	}

	@Override
	public boolean isModified()
	{
		return _modified;
	}

	/**
	 * Clearing the flag also calls RMAUtil.setChildrenUnmodified on this panel, and setting it
	 * calls RMAUtil.setParentModified; while events are ignored nothing is called.
	 */
	@Override
	public void setModified(boolean modified)
	{
		if (_ignoreModifiedEvents)
		{
			return;
		}
		_modified = modified;
		if (!modified)
		{
			RMAUtil.setChildrenUnmodified(this);                
		}
		else
		{
			RMAUtil.setParentModified(this);
		}
	}

}
