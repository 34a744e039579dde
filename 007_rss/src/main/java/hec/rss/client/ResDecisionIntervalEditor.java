/*
 * Shows a dialog that hosts a DecisionIntervalPanel above a command-button panel for editing a
 * reservoir decision interval. The full constructor builds the layout, fills the panel with the
 * start and end times and the decision schedule, and then clears the modified flag. The
 * no-argument constructor builds nothing and leaves _intervalPanel null. IntervalCmdListener gets
 * the panel through getIntervalPanel, and callers read the _isOK result through isOK.
 */
package hec.rss.client;

import hec.rss.model.DecisionSch;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

public class ResDecisionIntervalEditor extends RmaJDialog
{
	/**
	 * @return the _isOK
	 */
	public boolean isOK()
	{
		return _isOK;
	}
	
	private DecisionIntervalPanel _intervalPanel;
	private ButtonCmdPanel _cmdPanel;
	
	/**
	 * Defaults to false; it is package-private, so classes in this package can set it.
	 */
	boolean _isOK = false;
	
	public ResDecisionIntervalEditor()
	{
	}

	public ResDecisionIntervalEditor(ReservoirJFrame frame, boolean modal, String startTime, String endTime, DecisionSch dSch)
	{
		super(frame,modal);
		buildLayout();
		_intervalPanel.fillForm(startTime, endTime, dSch);
		// Clearing after fillForm keeps the filled-in values from counting as user edits.
		setModified(false);
	}
	
	void buildLayout()
	{
		setTitle("Reservoir Decision Interval Editor");
		getContentPane().setLayout(new GridBagLayout());
		_intervalPanel = new DecisionIntervalPanel();
		// The panel's controls are created before it is added to the dialog.
		_intervalPanel.createControls(); 
		GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1.f, 1.f,
			GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,RmaInsets.insets(5,5,0,5),0,0);
		getContentPane().add(_intervalPanel, gbc);
		
		_cmdPanel = new ButtonCmdPanel(12);
		GridBagConstraints cmdPanelGC = new GridBagConstraints(0, 7, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, RmaInsets.insets(10,5,10,5), 0, 0);
		getContentPane().add(_cmdPanel, cmdPanelGC);
		_cmdPanel.addCmdPanelListener(new IntervalCmdListener(this));
		// pack sizes the dialog to its contents before setLocation places it.
		pack();
		setLocation(); 
	}

	// accessor used by the listener class
	static DecisionIntervalPanel getIntervalPanel(ResDecisionIntervalEditor editor)
	{
		return editor._intervalPanel;
	}
}
