/*
 * Edits one specified-flow operating rule: its name, description, interpolation type and a
 * seasonal table of date, time and flow, with a small plot that mirrors the table. setRuleRef
 * saves pending edits into the previous rule and then calls fillPanel, which loads the new rule
 * into the widgets; savePanel later copies the widget values back into the rule. Table edits and
 * interpolation changes mark the panel modified and replot from the table's current contents, not
 * from the stored rule. setParent must be given a JOperationsPanel before fillPanel or a rename,
 * because both cast _parent to that type.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.G2dPlotProp;
import hec.gfx2d.HotPlotDefaults;
import hec.gfx2d.PlotDefaults;
import hec.gfx2d.PlotDefaultsManager;
import hec.gfx2d.SimpleSeasonalData;
import hec.model.SeasonalRecWithTimeTableModel;
import hec.model.SeasonalRecord;
import hec.rss.RssRmiWorkspace;
import hec.rss.model.DayOfWeekMultiplier;
import hec.rss.model.OpRuleRef;
import hec.rss.model.SpecFlowOpRule;

import java.awt.Dialog;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import lombok.SneakyThrows;
import rma.swing.DefaultJPanel;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJ24HourTimeField;
import rma.swing.RmaJCalendarField;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJDssPathPartField;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.print.PageText;
import rma.swing.table.RmaDateTimeEditor;
import rma.swing.table.RmaDateTimeRenderer;
import rma.util.RMAIO;

public class JSpecFlowRulePanel extends DefaultJPanel implements CellEditorListener, ActionListener, FocusListener {
	Insets INSETS5505 = new Insets(5,5,0,5);
	Insets INSETS5500 = new Insets(5,5,0,0);
	Insets INSETS5550 = new Insets(5,5,5,0);
	Insets INSETS5555 = new Insets(5,5,5,5);
	Insets INSETS0000 = new Insets(0,0,0,0);
	/**
	 * The single series shown in storageZonePlot; updatePlotData refills this object in place, so
	 * the plot keeps the reference handed to it in the constructor.
	 */
	SimpleSeasonalData _storageZonePlotArray;
	/**
	 * Rule being edited; it stays null until setRuleRef gets a non-null ref, and most handlers
	 * return early while it is null.
	 */
	OpRuleRef _currentRuleRef;
	/**
	 * Name the parent tree currently knows the rule by; it is passed to treeDataChanged as the old
	 * name and is updated after each rename, fill and save.
	 */
	String _oldRuleName = "";
	/**
	 * Declared as DefaultJPanel, but setParent casts it to JOperationsPanel and every later use
	 * casts it back.
	 */
	DefaultJPanel _parent = null;
	JLabel jInterpTypeLabel = new JLabel("Interpolation Type");
	JComboBox jInterpTypeCombo = new JComboBox<>();
	JLabel jStorageLabel = new JLabel("Specified Flow Rule");
	JLabel jDescriptionLabel = new JLabel("Description");
	JLabel jStartYearLabel = new JLabel("Starting Year");
	JPanel jNameDescPanel = new JPanel();
	JPanel jTablePanel = new JPanel();
	JPanel jBottomPanel = new JPanel();
	RmaJTextField jStorageZoneTxt = new RmaJDssPathPartField();
	RmaJTextField jDescriptionTxt = new RmaJTextField();
	RmaJCalendarField jStartYearTxt = new RmaJCalendarField("YYYY", "");
	RmaJCheckBox jMultiYearCheck = new RmaJCheckBox("Allow Multi-year Seasonal Data");
	String[] colLabels	= {"Date", "Time", "Flow (%S)"};
	RmaJTable jStorageZoneTable = new RmaJTable(this);
	G2dPanel storageZonePlot = new G2dPanel();
	JPanel jRisingFallingOptPanel = new JPanel();
	JCheckBox jRisingFallingCheck = new JCheckBox("Apply Rising / Falling Cond");
	JButton jRisingFallingButton = new JButton("Edit");
	JCheckBox jMultiplierCheck = new JCheckBox("Day of Week Multiplier");
	JButton jMultiplierButton = new JButton("Edit");
	
	/**
	 * Stacks three rows: name and description, then the interpolation combo with the table and
	 * plot, then the rising/falling and multiplier options. Listeners are added last, after the
	 * combo is filled, so the selection event from adding its first item does not mark a new panel
	 * modified.
	 */
	public JSpecFlowRulePanel() {
		
		setLayout(new GridBagLayout());
		// The rule name is shown here but cannot be typed into.
		jStorageZoneTxt.setModifiable(false);
		jStorageZoneTxt.setEditable(false);
		jNameDescPanel.setLayout(new GridBagLayout());
		jNameDescPanel.add(jStorageLabel, new RmaGridBagConstraints(
				0,0,1,1,0,0,
				RmaGridBagConstraints.NORTHWEST,RmaGridBagConstraints.NONE,
				INSETS5500,0,0));
		jNameDescPanel.add(jDescriptionLabel, new RmaGridBagConstraints(
				0,1,1,1,0,1,
				RmaGridBagConstraints.NORTHWEST,RmaGridBagConstraints.NONE,
				INSETS5500,0,0));
		jNameDescPanel.add(jStorageZoneTxt, new RmaGridBagConstraints(
				1,0,1,1,1,0,
				RmaGridBagConstraints.NORTHWEST,RmaGridBagConstraints.HORIZONTAL,
				INSETS5500,0,0));
		// This empty filler label in column 3 shares the spare width with the name field, so the
		// name stays shorter than the description below, which spans columns 1 to 3.
		jNameDescPanel.add(new JLabel(), new RmaGridBagConstraints(
				3,0,1,1,1,0,
				RmaGridBagConstraints.NORTHWEST,RmaGridBagConstraints.HORIZONTAL,
				INSETS5505,0,0));
		jNameDescPanel.add(jDescriptionTxt, new RmaGridBagConstraints(
				1,1,3,1,1,1,
				RmaGridBagConstraints.NORTHWEST,RmaGridBagConstraints.HORIZONTAL,
				INSETS5555,0,0));
		jTablePanel.setLayout(new GridBagLayout());
		jTablePanel.add(jInterpTypeLabel, new RmaGridBagConstraints(
				0,0,1,1,0,0,
				RmaGridBagConstraints.NORTHWEST,RmaGridBagConstraints.NONE,
				INSETS5505,0,0));
		jTablePanel.add(jInterpTypeCombo, new RmaGridBagConstraints(
				1,0,1,1,1,0,
				RmaGridBagConstraints.NORTHWEST,RmaGridBagConstraints.HORIZONTAL,
				INSETS5505,0,0));
		// All three columns start editable; the first row's date and time are disabled further
		// down.
		SeasonalRecWithTimeTableModel tableModel = new SeasonalRecWithTimeTableModel(colLabels, 
				new boolean[] {true,true,true});
		jStorageZoneTable.setModel(tableModel);
		jStorageZoneTable.setUnitsHeaderRenderer();
		jStorageZoneTable.getColumnModel().getColumn(0).setCellRenderer(
				new RmaDateTimeRenderer(0,"ddMMM"));
		jStorageZoneTable.getColumnModel().getColumn(1).setCellRenderer(
				new RmaDateTimeRenderer(1));
		jStorageZoneTable.getColumnModel().getColumn(0).setCellEditor(
				new RmaDateTimeEditor(new RmaJCalendarField("ddMMM", "")));
		jStorageZoneTable.getColumnModel().getColumn(1).setCellEditor(
				new RmaDateTimeEditor(new RmaJ24HourTimeField()));
		// The dates and times are seasonal, so they are shown and entered as stored, not moved
		// into the machine's time zone.
		for (int c = 0; c < 2; c++)
		{
			((RmaDateTimeRenderer)jStorageZoneTable.getColumnModel().getColumn(c).getCellRenderer())
					.setIgnoreTimeZoneAdjustments(true);
			((RmaDateTimeEditor)jStorageZoneTable.getColumnModel().getColumn(c).getCellEditor())
					.setIgnoreTimeZoneAdjustments(true);
		}
		jStorageZoneTable.setDoubleCellEditor(2);
		// In the first row only the flow can be edited; its date and time cannot.
		jStorageZoneTable.setCellEnabled(false,0,0);
		jStorageZoneTable.setCellEnabled(false,0,1);
		jStorageZoneTable.setNumRows(10);
		jStorageZoneTable.getScrollPane().setVerticalScrollBarPolicy(
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		jStorageZoneTable.getScrollPane().setHorizontalScrollBarPolicy(
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jTablePanel.add(jStorageZoneTable.getScrollPane(), new RmaGridBagConstraints(
				0,1,2,1,1,1,
				RmaGridBagConstraints.NORTHWEST,RmaGridBagConstraints.BOTH,
				INSETS5555,0,0));
		
		configureStoragePlot(storageZonePlot);

		// The plot holds exactly one series, built empty here and filled later by replot.
		Vector vArray = new Vector();
		_storageZonePlotArray = createPlotData();
		vArray.addElement(_storageZonePlotArray);
		storageZonePlot.setPlotObjects(vArray);

		// The plot spans both table rows in column 3 with no weight and a fixed 150 by 140
		// padding, so it keeps a small size while the table takes the spare space.
		jTablePanel.add(storageZonePlot, new RmaGridBagConstraints(
				3,0,1,2,0,1,
				RmaGridBagConstraints.NORTHEAST,RmaGridBagConstraints.NONE,
				INSETS5555,150,140));
		
		jRisingFallingOptPanel.setLayout(new GridBagLayout());
		jRisingFallingOptPanel.add(jRisingFallingCheck, new RmaGridBagConstraints(
				0,0,1,1,0,0,
				RmaGridBagConstraints.NORTHWEST,RmaGridBagConstraints.NONE,
				new Insets(0,5,2,0),0,0));
		jRisingFallingOptPanel.add(jRisingFallingButton, new RmaGridBagConstraints(
				1,0,1,1,1,0,
				RmaGridBagConstraints.NORTHWEST,RmaGridBagConstraints.NONE,
				new Insets(0,5,2,5),0,0));
		jRisingFallingOptPanel.add(jMultiplierCheck, new RmaGridBagConstraints(
				2,0,1,1,0,0,
				RmaGridBagConstraints.NORTHWEST,RmaGridBagConstraints.NONE,
				new Insets(0,15,2,0),0,0));
		jRisingFallingOptPanel.add(jMultiplierButton, new RmaGridBagConstraints(
				3,0,1,1,1,0,
				RmaGridBagConstraints.NORTHWEST,RmaGridBagConstraints.NONE,
				new Insets(0,5,2,15),0,0));
		
		add(jNameDescPanel, new RmaGridBagConstraints(
				0,0,1,1,1,0,
				RmaGridBagConstraints.NORTHWEST,RmaGridBagConstraints.HORIZONTAL,
				INSETS0000,0,0));
		add(jTablePanel, new RmaGridBagConstraints(
				0,1,1,1,1,1,
				RmaGridBagConstraints.NORTHWEST,RmaGridBagConstraints.BOTH,
				INSETS0000,0,0));
		add(jRisingFallingOptPanel,new RmaGridBagConstraints(
				0,2,1,1,1,0,
				RmaGridBagConstraints.NORTHWEST,RmaGridBagConstraints.HORIZONTAL,
				INSETS0000,0,0));
		
		// Item order follows SeasonalRecord.INTERP_STRINGS, so the combo index is used directly as
		// the rule's interpolation type in fillPanel and savePanel.
		for (int i=0; i<SeasonalRecord.INTERP_STRINGS.length; i++)
			jInterpTypeCombo.addItem(SeasonalRecord.INTERP_STRINGS[i]);
		jStorageZoneTable.addCellEditorListener(this);
		jMultiYearCheck.addActionListener(this);
		jInterpTypeCombo.addItemListener(this);
		jStorageZoneTxt.addFocusListener(this);
		jRisingFallingButton.addActionListener(this);
		jRisingFallingCheck.addActionListener(this);
		jMultiplierButton.addActionListener(this);
		jMultiplierCheck.addActionListener(this);
		
	}
	/**
	 * A combo change fires DESELECTED for the old item and SELECTED for the new one; ignoring
	 * DESELECTED marks the panel and replots once per change.
	 */
	public void itemStateChanged(ItemEvent e) {
		if(e.getStateChange() == ItemEvent.DESELECTED)
			return;
		if(e.getSource()==jInterpTypeCombo) {
			setModified(true); 
			replot();
		}
	}
	public void editingCanceled(ChangeEvent e) {}
	/**
	 * Finishing any cell edit marks the panel modified and redraws the plot from the table.
	 */
	public void editingStopped(ChangeEvent e) {
		setModified(true);
		replot();
	}
	public void actionPerformed(ActionEvent evt) {
		Object obj = evt.getSource();
		if (obj == jMultiYearCheck) {
			updateStartYearEnabled();
		} else if (obj == jRisingFallingButton) {
			openRisingFallingDialog();
		} else if (obj==jRisingFallingCheck) {
			validateRisingFallingCheck();
		} else if (obj==jMultiplierButton) {
			editDayOfWeekMultiplier();
		}
	}
	
	/**
	 * The dialog opens only when this panel sits in a ReservoirJFrame, which is passed as the
	 * Dialog owner. Because the dialog is modal, setVisible blocks until it closes; only OK marks
	 * the panel modified, and a cancel leaves the flag as it was.
	 */
	private void openRisingFallingDialog() {
		Window w = SwingUtilities.windowForComponent(this);
	    if (! (w instanceof ReservoirJFrame)) {
	      return;
	    }
	    if(_currentRuleRef==null) {
	    		return;
	    }
	    RisingFallingCondDialog rfDialog = new RisingFallingCondDialog((Dialog) w, true);
	    rfDialog.fillForm(_currentRuleRef.getRule());
	    rfDialog.setVisible(true);
	    if(!rfDialog.isOk()) {
	    		return;
	    }
	    setModified(true);
	}
	
	/**
	 * The check can be turned on only when the rule's rising/falling data is complete; otherwise
	 * it is cleared again and a warning is shown. Unchecking always passes and marks the panel
	 * modified.
	 */
	private void validateRisingFallingCheck() {
		if(_currentRuleRef==null) {
			jRisingFallingCheck.setSelected(false);
			return;
		}
		if(!((SpecFlowOpRule)_currentRuleRef.getRule()).riseFallConditionIsValid() && jRisingFallingCheck.isSelected()) {
			jRisingFallingCheck.setSelected(false);
			JOptionPane.showMessageDialog(this, "Rising-Falling Condition data Incomplete.\nEdit and complete data first.", "Apply Rising/Falling Condition", JOptionPane.WARNING_MESSAGE);
			return;
		}
		setModified(true);
	}
	
	/**
	 * A missing multiplier is first replaced by a new DayOfWeekMultiplier, so the modal dialog
	 * always has data to edit. After the dialog closes, cancelled or not, the checkbox is set to
	 * show whether the multiplier differs from its defaults.
	 */
	private void editDayOfWeekMultiplier() {
		Window w = SwingUtilities.windowForComponent(this);
	    if (! (w instanceof ReservoirJFrame)) {
	      return;
	    }
	    DayOfWeekMultiplierJDialog  multiplierDialog = new DayOfWeekMultiplierJDialog((Dialog) w, "Day of Week Multiplier", true);
	    SpecFlowOpRule rule  = (SpecFlowOpRule)_currentRuleRef.getRule();
	    if(rule.getMultiplier()==null) {
	    		rule.setMultiplier(new DayOfWeekMultiplier());
	    }
	    multiplierDialog.setData(rule.getMultiplier());
    	multiplierDialog.setVisible(true);
    	if(!multiplierDialog.isCanceled()) {
    		setModified(true);
    	}
    	if(rule.getMultiplier().isDefaults()) {
    		jMultiplierCheck.setSelected(false);
    	}else {
    		jMultiplierCheck.setSelected(true);
    	}
	}
	
	private void updateStartYearEnabled() 
	{
		if (jMultiYearCheck.isSelected()) {
			jStartYearTxt.setEnabled(true);
		}
		else {
			jStartYearTxt.setEnabled(false);
		}
	}
	/**
	 * A null ref is ignored and the current rule stays loaded. Pending edits go into the previous
	 * rule first; savePanel's result is not checked, so the switch still happens when it returns
	 * false.
	 */
	public void setRuleRef(OpRuleRef ref) {
		if (ref == null) return;
		if(isModified())
			savePanel();
		_currentRuleRef = ref;
		fillPanel();
	}
	@SneakyThrows
	public void fillPanel() {
		
		if (_currentRuleRef == null) return;
		SpecFlowOpRule currentRule = (SpecFlowOpRule)_currentRuleRef.getRule();
		clearPanel();
		jStorageZoneTxt.setText(currentRule.getName());
		jDescriptionTxt.setText(currentRule.getDescription());
		_oldRuleName = currentRule.getName();
		SeasonalRecord record = currentRule.getSeasonalRecord();

		// If the workspace cannot be reached, workStart stays empty and the table is loaded
		// anyway.
		String workStart = "";
		try { //get the start of water year
			RssRmiWorkspace workspace = (RssRmiWorkspace)ClientApp.app().Workspace().getChildWorkspace("rss");
			workStart = workspace.getStartOfWaterYear().date(104);
			workStart = workStart.substring(0, 5); //keep day and month only
			workStart += " 0000"; //start at midnight
		}catch (RemoteException e) {
			System.out.println("Error Setting water year start - " + e.getMessage());
			System.out.println("Resuming as normal");
		}

		((SeasonalRecWithTimeTableModel)jStorageZoneTable.getModel()).setSeasonalRecord(record, workStart);
		// Selecting the index fires itemStateChanged, which marks the panel modified; the
		// setModified(false) at the end clears that again.
		jInterpTypeCombo.setSelectedIndex(currentRule.getInterpolationType());
		// The print title takes the workspace, system, reservoir and operation set from the parent
		// JOperationsPanel, so its _reservoir and _currentOpSet must already be set.
		String headerString = new String("Workspace: " + ClientApp.app().Workspace().getTitleName());
		
		headerString += ("\n ");
		headerString += ("ResSim System: " + ((JOperationsPanel) _parent)._reservoir.getSystem().getName());

		headerString += ("\n ");
		headerString += ("Reservoir: " + ((JOperationsPanel) _parent)._reservoir.getName());
		
		headerString += ("\n ");
		headerString += ("Operation Set: " + ((JOperationsPanel) _parent)._currentOpSet.getName());
		
		headerString += ("\n ");
		headerString += ("Specified Flow Rule: " + _currentRuleRef.getName());
		
		headerString += (" \n ");
		PageText titlePageText = new PageText(headerString, 0);			
		
		jStorageZoneTable.setPrintTitle(titlePageText);
		this.replot();
		
		// The box is checked only when the stored flag is on and the data is complete; a flag
		// stored with incomplete data shows unchecked, and the next save writes false.
		if(currentRule.riseFallConditionIsValid() && currentRule.getEnableRiseFallCondition()) {
			jRisingFallingCheck.setSelected(true);
		}else {
			jRisingFallingCheck.setSelected(false);
		}
		
		// Unit system and time zone are reapplied only when the enclosing window is an RmaJDialog
		// or an RmaJFrame.
		Window w = SwingUtilities.windowForComponent(this);
	    if (w instanceof RmaJDialog) {
	      ((RmaJDialog) w).updateUnitSystem(this);
	      ((RmaJDialog) w).updateTimeZone(this);
	    } else if (w instanceof RmaJFrame) {

	      ((RmaJFrame) w).updateUnitSystem(this);
	      ((RmaJFrame) w).updateTimeZone(this);
	    }
		// Done last, so the events raised while filling the widgets do not count as user edits.
		setModified(false);
	}
	public void refresh() {}
	/**
	 * Returns false and changes nothing when there is no rule, the name is empty, or the rule is
	 * null. Otherwise it writes the name to both rule and ref, then the description, interpolation
	 * index, table rows and rising/falling flag. The multiplier is not written here;
	 * editDayOfWeekMultiplier changes it on the rule itself.
	 */
	public boolean savePanel() {
		if (_currentRuleRef == null) {
      return false;
    }

		if (jStorageZoneTxt.getText().equals("")) {
      RMAIO.postError(this, "Cannot have an empty rule name!");
      return false;
    }
		SpecFlowOpRule rule = (SpecFlowOpRule)_currentRuleRef.getRule();
		if (rule == null)
		{
			return false;
		}
		_currentRuleRef.getRule().setName(jStorageZoneTxt.getText());
		_currentRuleRef.setName(jStorageZoneTxt.getText()); //update ref name.
		_oldRuleName = jStorageZoneTxt.getText();
		rule.setDescription(jDescriptionTxt.getText());
		
		rule.setInterpolationType(jInterpTypeCombo.getSelectedIndex());
		// Commits any cell still being edited before the table is copied into the rule.
		jStorageZoneTable.commitEdit(true);
		((SeasonalRecWithTimeTableModel)jStorageZoneTable.getModel()).storeData(rule.getSeasonalRecord());
		
		rule.setEnableRiseFallCondition(jRisingFallingCheck.isSelected());
		
		setModified(false);

	    return true;
	}

	/**
	 * Leaves the combo, the option checkboxes and the plot alone; fillPanel sets those after
	 * calling this.
	 */
	public void clearPanel() 
	{
		jStorageZoneTable.clearCells();
		jStorageZoneTxt.setText("");
		jDescriptionTxt.setText("");
		jMultiYearCheck.setSelected(false);
		jStartYearTxt.setEnabled(false);
	}
	
	/**
	 * Starts as one plot year with linear interpolation and no points, until replot fills it from
	 * the table.
	 */
	private SimpleSeasonalData createPlotData() 
	{
		SimpleSeasonalData storageZonePlotArray = new SimpleSeasonalData();
		storageZonePlotArray.xunits = "Date";
		storageZonePlotArray.yunits = "Flow (%S)";
		storageZonePlotArray.setPlotYears(1);
		storageZonePlotArray.setInterpolationType("linear");
		int[] julian = new int[] {};
		double[] values = new double[] {};
		storageZonePlotArray.setData(julian,values);
		return storageZonePlotArray;
	}
	/**
	 * HotPlotDefaults are installed globally only while this panel is configured, and the earlier
	 * defaults are put back afterwards so other plots keep them. The x axis is fixed at 0 to
	 * 60*24*365 = 525,600 minutes, one 365-day year, and the flow axis is drawn reversed.
	 */
	private void configureStoragePlot(G2dPanel storageZonePlot) 
	{
		PlotDefaults plotDefaults = PlotDefaultsManager.getDefaults();
		PlotDefaults pd = new HotPlotDefaults();
		PlotDefaultsManager.setDefaults(pd);
		
		G2dPanelProp pProp = new G2dPanelProp();
		pProp.hasTitle = false;
		pProp.hasToolbar = false;
		pProp.hasLegend = false;
		G2dPlotProp plProp = new G2dPlotProp();
		plProp.hasXScroll = false;
		plProp.hasYScroll = false;
		plProp.x1AxisProp.name = "Minutes";
		plProp.x1AxisProp.type = 2;
		plProp.y1AxisProp.name = "Flow (%S)";
		plProp.x1AxisProp.numTicLabelLayers=1;
		plProp.hasX1Label = false;
		plProp.y1AxisProp.isReversed = true;
		plProp.x1AxisProp.isDefaultLimits = false;
		plProp.x1AxisProp.min = 0.0;
		plProp.x1AxisProp.max = 60*24*365;
		pProp.addPlotProp(plProp);
		storageZonePlot.configurePanel(pProp);
		
		PlotDefaultsManager.setDefaults(plotDefaults);
	}
	
	public void replot() 
	{
		updatePlotData();
	}
	/**
	 * Builds a fresh SeasonalRecord from the table rows rather than reading the rule, so the plot
	 * shows unsaved edits with the interpolation named by the combo's current text.
	 */
	private void updatePlotData() 
	{
		Vector seasonalOutput = new Vector();
		SimpleSeasonalData tempData = null;
		_storageZonePlotArray.resetData();
		SeasonalRecord srecord = new SeasonalRecord();
		((SeasonalRecWithTimeTableModel)jStorageZoneTable.getModel()).storeData(srecord);
		SeasonalRecord tempSrecord = srecord;
		if (tempSrecord == null) return;
		int plotYears = 1;
		
		String selectedItem = (String)jInterpTypeCombo.getSelectedItem();
		_storageZonePlotArray.setPlotYears(plotYears);
		_storageZonePlotArray.setInterpolationType(selectedItem);
		_storageZonePlotArray.setData(tempSrecord);
	}
	/**
	 * Passing anything other than a JOperationsPanel throws ClassCastException here.
	 */
	public void setParent(JPanel parent) {
		_parent = (JOperationsPanel)parent;
	}
	public void focusGained(FocusEvent e) {}
	/**
	 * Handles only the name field. An empty name is restored from the rule and an error is posted.
	 * Otherwise the rule and its ref are renamed at once and the parent tree is told the old and
	 * new names, without marking the panel modified. Both _currentRuleRef and _parent must be set.
	 */
	public void focusLost(FocusEvent e) {
		if(e.getSource() != jStorageZoneTxt) {
			return;
		}
		if (jStorageZoneTxt.getText().equals("")) 
		{
			jStorageZoneTxt.setText(_currentRuleRef.getRule().getName());
      RMAIO.postError(this, "Cannot have a blank Rule Name!");
      return;
		}else 
		{
			_currentRuleRef.getRule().setName(jStorageZoneTxt.getText());
			_currentRuleRef.setName(jStorageZoneTxt.getText()); //update ref name.
			((JOperationsPanel) _parent).treeDataChanged(0, _oldRuleName, jStorageZoneTxt.getText());
			_oldRuleName = jStorageZoneTxt.getText();
		}
	}
	/**
	 * Saves only when something changed; unchanged rules are left untouched.
	 */
	public void deselectPanel() {
		if(this.isModified())
			savePanel();
	}
}
