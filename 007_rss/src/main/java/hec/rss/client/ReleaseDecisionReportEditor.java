/*
 * Shows a modal dialog that edits a run's release decision report options: the reservoir, a time
 * window and, where a plugin supplies them, a collection record. The constructor must call
 * buildLayout before loadOptions, because loadOptions fills the controls and reads the
 * _collections list that buildLayout computes. The listener classes in this package reach private
 * behaviour through the static refreshTimeFields, checkTimes and setCanceled methods. save writes
 * a fresh options object back to the run.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.heclib.util.HecTime;
import hec.rss.client.reports.ReleaseDecisionReportOptions;
import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;
import hec.rss.plugins.model.AltPluginData;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import rma.swing.ButtonCmdPanel;
import rma.swing.DateTimePanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;

public class ReleaseDecisionReportEditor extends RmaJDialog {

	private RmaJComboBox _reservoirCombo;
	private JRadioButton _simulationPeriodRadio;
	private JRadioButton _specifyDateRadio;
	private DateTimePanel _startTimePanel;
	private DateTimePanel _endTimePanel;
	private ButtonCmdPanel _cmdPanel;
	private RssRun _run;
	private RssSystem _system;
	private JPanel _collectionPanel;
	private RmaJComboBox _collectionCombo;
	/**
	 * It starts empty so the isEmpty checks work when no plugin supplies collection numbers;
	 * buildLayout replaces it with a plugin's list.
	 */
	private List<String> _collections = new ArrayList<String>();
	private RssAlt _alt;
	/**
	 * setCanceled sets this flag; callers read isCanceled after the modal dialog returns.
	 */
	private boolean _canceled = false;
	
	public ReleaseDecisionReportEditor(JFrame parent, RssRun run, String reservoir, RssSystem system, RssAlt alt)
	{
		// The true flag makes the dialog modal, so setVisible blocks its caller until the dialog
		// closes.
		super(parent,true);
		_run = run;
		_system = system;
		_alt = alt;
		buildLayout();
		loadOptions(reservoir);
		pack();
		setLocationRelativeTo(getParent());
	}
	
	private void buildLayout()
	{
		getContentPane().setLayout(new GridBagLayout());
		setTitle("Release Decision Report Options");
		
		JPanel resrPanel = new JPanel(new GridBagLayout());
		GridBagConstraints rp = new GridBagConstraints(0,0,2,1,0.0,0.0,
				GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,RmaInsets.INSETS5505,0,0);
		getContentPane().add(resrPanel,rp);
		JLabel resrLbl = new JLabel("Reservoir:");
		rp = new GridBagConstraints(0,0,1,1,0.0,0.0,
					GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,RmaInsets.INSETS5505,0,0);
		resrPanel.add(resrLbl,rp);
		
		// The combo holds the system's reservoir names, and loadOptions selects one of them by
		// name.
		_reservoirCombo = new RmaJComboBox(_system.getReservoirNames());
		rp = new GridBagConstraints(1,0,1,1,1.0,1.0,
				GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,RmaInsets.INSETS5505,0,0);
		resrPanel.add(_reservoirCombo,rp);
		
		JPanel tPanel = new JPanel(new GridBagLayout());
		tPanel.setBorder(new TitledBorder("Time Window"));
		GridBagConstraints tsGBC = new GridBagConstraints(0,1,1,1,0.0,0.0,
				GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,RmaInsets.INSETS5555,0,0);
		getContentPane().add(tPanel,tsGBC);
		
		_simulationPeriodRadio = new JRadioButton("Simulation Period");
		GridBagConstraints tp = new GridBagConstraints(0,0,1,1,0.0,0.0,
					GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,RmaInsets.INSETS5505,0,0);
		tPanel.add(_simulationPeriodRadio,tp);
		
		_specifyDateRadio = new JRadioButton("Specify");
		tp = new GridBagConstraints(0,1,1,1,0.0,0.0,
				GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,RmaInsets.INSETS0505,0,0);
		tPanel.add(_specifyDateRadio,tp);
		
		//Put the Radio buttons in a group so only one can be selected at a time.
		ButtonGroup tsGroup = new ButtonGroup();
		tsGroup.add(_specifyDateRadio);
		tsGroup.add(_simulationPeriodRadio);
		
		//Add a listener so we can change the enabled state of the time fields when switching between
		//Simulation period and specify time.
		TimeModeListener listener = new TimeModeListener(this);
		_specifyDateRadio.addActionListener(listener);
		_simulationPeriodRadio.addActionListener(listener);
		
		JPanel dPanel = new JPanel(new GridBagLayout());
		tp = new GridBagConstraints(0,2,1,1,0.0,0.0,
				GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,RmaInsets.insets(5, 5, 5, 5),0,0);
		tPanel.add(dPanel,tp);
		
		JLabel startDateLbl = new JLabel("Start Date:");
		startDateLbl.setDisplayedMnemonic('S');
		tp = new GridBagConstraints(0,0,1,1,0.0,0.0,
			GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,RmaInsets.insets(5, 5, 0, 5),0,0);
		dPanel.add(startDateLbl,tp);
		
		_startTimePanel = new DateTimePanel(1,
						"","Time:","DDMMMYYYY");
		startDateLbl.setLabelFor(_startTimePanel);
		// Each date panel gets the client's time zone and the workspace's zone; loadOptions sets
		// saved times in that same workspace zone.
		_startTimePanel.setTimeZone(ClientApp.app().getClientTimeZone());
		_startTimePanel.setDataTimeZone(ClientApp.Workspace().getTimeZone());
		tp = new GridBagConstraints(1,0,1,1,0.0,0.0,
				GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,RmaInsets.insets(5, 5, 0, 5),0,0);
		dPanel.add(_startTimePanel,tp);
		
		JLabel endDateLbl = new JLabel("End Date:");
		endDateLbl.setDisplayedMnemonic('E');
		tp = new GridBagConstraints(0,1,1,1,0.0,0.0,
				GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,RmaInsets.insets(5, 5, 0, 5),0,0);
		dPanel.add(endDateLbl,tp);
		
		_endTimePanel = new DateTimePanel(1,
				"","Time:","DDMMMYYYY");
		endDateLbl.setLabelFor(_endTimePanel);
		_endTimePanel.setTimeZone(ClientApp.app().getClientTimeZone());
		_endTimePanel.setDataTimeZone(ClientApp.Workspace().getTimeZone());
		tp = new GridBagConstraints(1,1,1,1,0.0,0.0,
			GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,RmaInsets.insets(5, 5, 0, 5),0,0);
		dPanel.add(_endTimePanel,tp);
		
		_collectionPanel = new JPanel(new GridBagLayout());
		GridBagConstraints cp = new GridBagConstraints(0,4,1,1,0.0,0.0,
				GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,RmaInsets.INSETS5555,0,0);
			getContentPane().add(_collectionPanel,cp);
			
			JLabel collectionLbl = new JLabel("Collection Record:");
			cp = new GridBagConstraints(0,0,1,1,0.0,0.0,
				GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,RmaInsets.INSETS5505,0,0);
			_collectionPanel.add(collectionLbl,cp);	

			// Collections are looked up only when the alternative has plugin data and does not use
			// yield analysis. The loop takes the list from the first plugin whose useCompute is
			// true, starting from the run's start time, and ignores later plugins.
			if (_alt != null && _alt.getPluginDataList() != null && !_alt.getPluginDataList().isEmpty() && !_alt.useYieldAnalysis()) {
				List pluginDataList = _alt.getPluginDataList();
				for (int i=0; i<pluginDataList.size(); i++) {
					AltPluginData plugin = ((AltPluginData) pluginDataList.get(i));
					if (plugin.useCompute()) {
						_collections = plugin.getCollectionNumbers(_alt, _run.getRunTimeWindow().getStartTime());
						break;
					}
				}
			}
			// With no collections the combo is left empty, and save then stores whatever
			// getSelectedItem returns for it, possibly null.
			if (!_collections.isEmpty()) {
				_collectionCombo = new RmaJComboBox(_collections.toArray());
			}
			else {
				_collectionCombo = new RmaJComboBox();
			}

			cp = new GridBagConstraints(1,0,1,1,1.0,1.0,
				GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,RmaInsets.INSETS5505,0,0);
			_collectionPanel.add(_collectionCombo,cp);
		
		
		_cmdPanel = new ButtonCmdPanel(12);
		GridBagConstraints cmdPanelGC = new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, RmaInsets.INSETS5555, 0, 0);
		getContentPane().add(_cmdPanel, cmdPanelGC);

		_cmdPanel.addCmdPanelListener(new ReportCmdListener(this));
	}
	
	public boolean isCanceled(){
		return _canceled;
	}
	
	private void updateTimeFields()
	{
		// The date panels can be edited only in "Specify" mode; in simulation-period mode the
		// run's own window applies.
		if (_simulationPeriodRadio.isSelected()) 
		{
			_startTimePanel.setEnabled(false); 
			_endTimePanel.setEnabled(false); 
		}
		else
		{
			_startTimePanel.setEnabled(true); 
			_endTimePanel.setEnabled(true); 
		}
	}
	
	private boolean validateTimes(){
		// In simulation-period mode there is nothing to check, and the method returns true.
		if (_specifyDateRadio.isSelected()) {
			HecTime startTime = _startTimePanel.getDateTime().element(0);
			HecTime endTime = _endTimePanel.getDateTime().element(0);
			
			// The bounds are inclusive because lessThan and greaterThan are strict. For a run from
			// 01Jan to 31Jan, a start of 15Jan with an end of 10Jan fails here, so only the
			// start-time message is shown.
			if (startTime.lessThan(_run.getRunTimeWindow().getStartTime()) ||
				startTime.greaterThan(_run.getRunTimeWindow().getEndTime()) ||
				startTime.greaterThan(endTime)) {
					JOptionPane.showMessageDialog(this, 
							"Specified Start Time must fall within the actually Simulation Start and End Times.",
							"Start Time Error",
							 JOptionPane.ERROR_MESSAGE);
					return false;
			}
			
			// The end must lie within the run window too; the first failing check shows its
			// message and returns false.
			if (endTime.greaterThan(_run.getRunTimeWindow().getEndTime()) ||
					endTime.lessThan(_run.getRunTimeWindow().getStartTime()) ||
					endTime.lessThan(startTime)) {
						JOptionPane.showMessageDialog(this, 
								"Specified End Time must fall within the actually Simulation Start and End Times.",
								"Start Time Error",
								 JOptionPane.ERROR_MESSAGE);
						return false;
			}
			
		}
		return true;
	}
	
	private void loadOptions(String selectedReservoir)
	{
		// This preselects the caller's reservoir; saved options, if any, override it on the next
		// lines.
		_reservoirCombo.setSelectedItem(selectedReservoir);
		
		ReleaseDecisionReportOptions reportOptions = _run.getReleaseDecisionReportOptions();
		// Without saved options no radio is selected, so updateTimeFields leaves the date panels
		// enabled.
		if (reportOptions != null) {
			_reservoirCombo.setSelectedItem(reportOptions.getReservoirName());
			
			if (reportOptions.getUseSimPeriod()) {
				_simulationPeriodRadio.setSelected(true);
			}
			else {
				_specifyDateRadio.setSelected(true);
			}
			
			_startTimePanel.setDateTime(reportOptions.getStartTime(),ClientApp.Workspace().getTimeZone());
			_endTimePanel.setDateTime(reportOptions.getEndTime(),ClientApp.Workspace().getTimeZone());


			// The collection row is hidden when no plugin supplied collection numbers.
			if (_collections.isEmpty()) {
				_collectionPanel.setVisible(false);
			}
			else {
				_collectionCombo.setSelectedItem(reportOptions.getCollection());
			}
		
		}
		
		updateTimeFields();
		
	}
	
	public void save() {
		// Every control is copied, including the dates in simulation-period mode, and the new
		// object replaces the run's previous options.
		ReleaseDecisionReportOptions reportOptions = new ReleaseDecisionReportOptions();
		reportOptions.setReservoirName(((String)_reservoirCombo.getSelectedItem()));
		reportOptions.setUseSimPeriod(_simulationPeriodRadio.isSelected());
		reportOptions.setStartTime(_startTimePanel.getDateTime().element(0));
		reportOptions.setEndTime(_endTimePanel.getDateTime().element(0));
		reportOptions.setCollection((String)_collectionCombo.getSelectedItem());
		_run.setReleaseDecisionReportOptions(reportOptions);
	}

	// accessors used by the listener classes
	static void refreshTimeFields(ReleaseDecisionReportEditor editor) {
		editor.updateTimeFields();
	}

	static boolean checkTimes(ReleaseDecisionReportEditor editor) {
		return editor.validateTimes();
	}

	/**
	 * Returns the value that was just stored.
	 */
	static boolean setCanceled(ReleaseDecisionReportEditor editor, boolean canceled) {
		editor._canceled = canceled;
		return canceled;
	}
}
