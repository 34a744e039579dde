/*
 * Edits one hydropower schedule rule, a FirmEnergyOpRule reached through an OpRuleRef. setRuleRef
 * or fillPanel loads the rule into a name field, a 12-month table and a seasonal table, and
 * savePanel writes them back into the rule. A card layout shows one of the two tables, chosen by
 * the rule's requirement variation. A plot beside it is rebuilt from whichever table is showing
 * when editing stops, when cells are pasted or cut, or when a dialog changes the rule. The rule's
 * power requirement specification code sets the column labels, the plot units, and which of four
 * cached monthly arrays the table switches to when the options dialog changes the code.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.client.NameDescriptionPanel;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.G2dPlotProp;
import hec.gfx2d.HotPlotDefaults;
import hec.gfx2d.PlotDefaults;
import hec.gfx2d.PlotDefaultsManager;
import hec.gfx2d.SimpleJTableStepData;
import hec.gfx2d.SimpleSeasonalData;
import hec.model.SeasonalRecord;
import hec.model.SeasonalRecordTableModel;
import hec.rss.model.DayOfWeekMultiplier;
import hec.rss.model.FirmEnergyOpRule;
import hec.rss.model.OpRule;
import hec.rss.model.OpRuleRef;
import hec.rss.model.TimeOfDayMultiplier;

import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import rma.swing.DefaultJPanel;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.event.TableChangeListener;
import rma.swing.event.TableUpdateEvent;
import rma.swing.table.RmaTableModel;
import rma.swing.text.DssPathnamePartDocument;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * The panel is its own cell editor, table change and focus listener. The small listener classes
 * below add further hooks for button clicks and finished cell edits.
 */
public class JFirmEnergyRulePanel extends DefaultJPanel implements ItemListener, javax.swing.event.CellEditorListener, FocusListener, TableChangeListener 
{
	/**
	 * The two card names are also the only values stored in _currentCard, which updatePlot
	 * compares against.
	 */
	static final String SEASONAL_TABLE = "Seasonal";
	static final String MONTHLY_TABLE = "Monthly";
	
	RmaJTable _monthlyTable;
	RmaJTable _seasonalTable;
	MyG2dPanel _monthlyPlot;
	SimpleJTableStepData _firmEnergyData;
	SimpleSeasonalData m_seasonalPlotData;	
	JLabel _firmEnergyRuleLabel = new JLabel("Hydropower - Schedule Rule:");
	NameDescriptionPanel jNameDescPanel = new NameDescriptionPanel(8L);
	/**
	 * Stays null until setRuleRef is called. fillPanel, savePanel and convertTableUnits return
	 * early while it is null, but the dialog and multiplier methods read it without a check.
	 */
	OpRuleRef _currentRuleRef = null;
	DefaultJPanel _parent = null;
	
	RmaJComboBox _firmEnergyRequirementCombo;
	/**
	 * Holds the rule name as last loaded or saved; it is passed as the old name when the
	 * operations tree is told of a rename.
	 */
	String _oldRuleName = "";
	JPanel _cardPanel= new JPanel(new CardLayout());
	JPanel _notePanel = new JPanel();
	
	/**
	 * Must be updated after every CardLayout.show call, because updatePlot decides what to draw
	 * from this field rather than from the layout.
	 */
	String _currentCard = "";
	
	double _plantFacData[], _dailyTotalData[], _weeklyTotalData[], _monthlyTotalData[];
	/**
	 * The four arrays are still null when this initializer runs, so every slot starts null until
	 * populateMonthlyTable fills them. Slots 0 to 3 hold the monthly column for specification
	 * codes 10, 11, 12 and 13, in that order.
	 */
	double _tableData[][] = {_plantFacData, _dailyTotalData, _weeklyTotalData, _monthlyTotalData};
	/**
	 * For example, formatting "Weekly" gives "Weekly Total\n(MWh)". The line break produces a
	 * two-line column header.
	 */
	MessageFormat m_labelFormat = new MessageFormat("{0} Total\n(MWh)");		
	SeasonalRecordTableModel m_seasonalTableModel = new SeasonalRecordTableModel(new String[]{" \nDate",
					m_labelFormat.format(new String[]{"Weekly"})}, 
					new boolean[] {true, true});	
	private static final String MWH = new String("MWH");
	private static final String PLANT_FACTOR = new String("Plant Factor");
	/**
	 * Holds MWH or PLANT_FACTOR and is compared with equals. It supplies the plot's y units, and
	 * savePanel uses it to set the rule's plant factor flag.
	 */
	private String _firm_choice = new String(MWH);
	
    /**
     * Column 0 holds the month names. The empty value column is overwritten with ParamDouble cells
     * by populateMonthlyTable and refreshMonthlyTable.
     */
    private Object[][] _data = {{"Jan", ""},
    	{"Feb", ""},
    	{"Mar", ""},
    	{"Apr", ""},
    	{"May", ""},
    	{"Jun", ""},
    	{"Jul", ""},
    	{"Aug", ""},
    	{"Sep", ""},
    	{"Oct", ""},
    	{"Nov", ""},
    	{"Dec", ""}};
	
	public JFirmEnergyRulePanel() {
		createPanel();
	}
	/**
	 * Lays out the name panel in row 0, the requirement label and Options button in row 1, the
	 * table cards in rows 2 to 6 across columns 0 and 1, the plot from column 2, and the note in
	 * row 7. It then wires the listeners and the initial plot data.
	 */
	public void createPanel() {
		setLayout(new GridBagLayout());
		RmaGridBagConstraints gbc = new RmaGridBagConstraints();	
		
		JPanel namePanel = new JPanel(new GridBagLayout());
		gbc.gridx = 0; gbc.gridy = 0; gbc.gridwidth = 3; gbc.gridheight = 1; gbc.weightx = 0.0; gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.BOTH; gbc.anchor = GridBagConstraints.NORTHWEST; 
		gbc.insets = RmaInsets.insets(5, 5, 5, 5);
		add(namePanel, gbc);
		jNameDescPanel.setNameEditable(false);
		jNameDescPanel.setNameDocument(new DssPathnamePartDocument());
		jNameDescPanel.setNameLabel(_firmEnergyRuleLabel.getText());
		gbc = new RmaGridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 0; gbc.gridwidth = 1; gbc.gridheight = 1; gbc.weightx = 0.0; gbc.weighty = 0.0;
		gbc.insets = RmaInsets.insets(5, 0, 0, 0); gbc.anchor = GridBagConstraints.NORTHWEST;
		namePanel.add(jNameDescPanel, gbc);
		
		gbc = new RmaGridBagConstraints();
		gbc.gridx = 2; gbc.gridy = 0; gbc.gridwidth = 2; gbc.weightx = 1.0; gbc.weighty = 0.0;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5); gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// This empty label takes weightx 1.0, so it absorbs spare width and the name fields stay
		// at the left.
		namePanel.add(new JLabel(), gbc);
		
		JLabel panLabel2 = new JLabel("Power Generation Requirement");
		gbc = new RmaGridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 1; gbc.weightx = 0.0; gbc.weighty = 0.0;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5); gbc.anchor = GridBagConstraints.NORTHWEST;
		add(panLabel2, gbc);	
		JButton optionsButton = new JButton("Options...");
		gbc.set(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, RmaInsets.INSETS5505, 0, 0);
		add(optionsButton, gbc);
	
		optionsButton.addActionListener(new OptionsButtonListener(this));

		gbc = new RmaGridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 2; gbc.gridwidth = 2; gbc.gridheight = 5; gbc.weightx = 1.0; gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST; gbc.fill = GridBagConstraints.BOTH; 
		gbc.insets = RmaInsets.insets(5, 5, 5, 5);
		add(_cardPanel, gbc);
		// At construction _firm_choice is still MWH, so this header is provisional until
		// setTableColumnLabel replaces it.
		String[] labels = {" \nMonth", _firm_choice};
		
		_monthlyTable = new RmaJTable(this, _data, labels);
		// Month names are not editable; only column 1 takes numbers.
		_monthlyTable.setColumnEnabled(false, 0);
	    _monthlyTable.setAddRemoveEnabled(false);
		_monthlyTable.setDoubleCellEditor(1);
		_monthlyTable.setUnitsHeaderRenderer();
		_monthlyTable.clearColors();
		_monthlyTable.setHorizontalAlignment(0, 0);
		_cardPanel.setSize(_monthlyTable.getWidth(), _monthlyTable.getHeight());
	    Dimension d = _monthlyTable.getPreferredSize();
	    // Both tables get this 250-pixel viewport with the monthly table's preferred height, so
	    // the two cards are the same size.
	    _monthlyTable.setPreferredScrollableViewportSize(new Dimension(250, d.height));

		_cardPanel.add(new JScrollPane(_monthlyTable), MONTHLY_TABLE);
		
		// The seasonal model starts with an empty record in the workspace unit system, beginning
		// 01JAN; fillPanel replaces it with the rule's own record.
		SeasonalRecord sr = new SeasonalRecord();
		sr.setUnitSystem(ClientApp.Workspace().getUnitSystem()); 
		m_seasonalTableModel.setSeasonalRecord(sr, "01JAN");
	    
	    _seasonalTable = new RmaJTable(this);
	    
	    SeasonalCellEditorListener seasonalCellEditorListener = new SeasonalCellEditorListener(this);
	    _seasonalTable.addCellEditorListener(seasonalCellEditorListener);
	
	    _seasonalTable.setPreferredScrollableViewportSize(new Dimension(250, d.height));
	    _seasonalTable.setModel(m_seasonalTableModel);
	    _seasonalTable.setMlHeaderRenderer();

		_seasonalTable.setDoubleCellEditor(1);
	    _seasonalTable.setDateCellEditor(0, "DDMMM");
		// The first row's date cell is disabled, so the first season keeps its start date.
		_seasonalTable.setCellEnabled(false, 0, 0);
	    _seasonalTable.setAddRemoveEnabled(false);
	    // Together with the SeasonalCellEditorListener added above, a finished seasonal edit calls
	    // updatePlot through both listeners.
	    _seasonalTable.addCellEditorListener(this);
	    _seasonalTable.addTableChangeListener(this);

		_cardPanel.add(new JScrollPane(_seasonalTable), SEASONAL_TABLE);
			
		JLabel jLabel = new JLabel("*Note: Plant Factors should be entered in terms of decimal fractions (e.g., 0.25)."); 
		gbc = new RmaGridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 0; gbc.weightx = 0.0; gbc.weighty = 1.0;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5); gbc.anchor = GridBagConstraints.NORTHWEST;
		_notePanel.add(jLabel, gbc);	
		gbc = new RmaGridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 7; gbc.gridwidth = 3; gbc.gridheight = 1; gbc.weightx = 0.0; gbc.weighty = 1.0;
		gbc.insets = RmaInsets.insets(5, 0, 5, 5); gbc.anchor = GridBagConstraints.NORTH; gbc.fill = GridBagConstraints.BOTH;
		add(_notePanel, gbc);				
		
		((CardLayout)_cardPanel.getLayout()).show(_cardPanel, MONTHLY_TABLE);
		// The monthly card is the default until fillPanel reads the rule's requirement variation.
		_currentCard = MONTHLY_TABLE;
		
		MonthlyCellEditorListener monthlyCellEditorListener = new MonthlyCellEditorListener(this);
		_monthlyTable.addCellEditorListener(monthlyCellEditorListener);	
		
		gbc = new RmaGridBagConstraints();
		_monthlyPlot = new MyG2dPanel(this);
		
		gbc.gridx = 2; gbc.gridy = 1; gbc.gridwidth = 2; gbc.gridheight = 2; gbc.weightx = 0.0; gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.NONE; gbc.ipadx = 100; gbc.ipady = 100; gbc.anchor = GridBagConstraints.NORTHWEST; 
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		add(_monthlyPlot, gbc);
		configurePlotPanel(_monthlyPlot);	
		
		_firmEnergyData = createFirmEnergyData();
		m_seasonalPlotData = createSeasonalPlotData();

		// The plot starts with the monthly series only; updatePlot swaps in the seasonal series
		// when that card is shown.
		Vector dataObjects = new Vector();
		dataObjects.addElement(_firmEnergyData);
        _monthlyPlot.setPlotObjects(dataObjects);		
		
		JButton gneratorButton = new JButton("Power Generation Pattern...");
		gbc.set(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NORTH, 
			RmaInsets.INSETS5505, 0, 0);
		add(gneratorButton, gbc);
		gneratorButton.addActionListener(new PatternButtonListener(this));
	}
	
	/**
	 * Pending edits in both tables are committed first so the tables hold current values. Only a
	 * paste or cut replots here, because typed edits already replot through editingStopped.
	 */
	public void tableDataChanged(TableUpdateEvent tableUpdateEvent)
	{
        _monthlyTable.commitEdit(true);
		_seasonalTable.commitEdit(true);
		if (tableUpdateEvent.getChangeReason() == TableUpdateEvent.PASTE || tableUpdateEvent.getChangeReason() == TableUpdateEvent.CUT)
			updatePlot();
	}
	
  /**
   * Edits the rule's power pattern container in place. Cancel leaves the modified flag unchanged.
   * Otherwise the flag is set when the dialog changed something; an earlier modification stays.
   */
  protected void showGenerationPatternDlg()
  {
	Window window = SwingUtilities.windowForComponent(this);
	// The dialog is owned by whichever window type holds the panel, so it stays modal over it.
	PowerGenerationDialog powerGenDlg = (window instanceof JFrame)?
		new PowerGenerationDialog((JFrame)window, "Power Generation Pattern", true):
		new PowerGenerationDialog((JDialog)window, "Power Generation Pattern", true);
	powerGenDlg.pack();
	powerGenDlg.setLocationRelativeTo(window);
	powerGenDlg.fillPanel(((FirmEnergyOpRule) _currentRuleRef.getRule()).getPowerPatternContainer());
	powerGenDlg.setVisible(true);
    if( powerGenDlg.isCanceled()){
      return;
    }	
	if (powerGenDlg.isModified()) setModified(true);
  }
  
	/**
	 * Lets the user change the rule's specification code and variation, then reshapes the panel to
	 * match. The dialog edits the rule directly. The current column is cached first under the old
	 * code, so switching back restores it. Example: a rule loaded with code 11 holding daily
	 * totals is switched to 13. The daily column is saved into slot 1, and slot 3, zero-filled by
	 * populateMonthlyTable, is shown. Switching back to 11 later brings the daily values back.
	 */
	protected void showSystemGenerationReqDialog(){
		Window window = SwingUtilities.windowForComponent(this);
		PowerGenerationReqDlg powerGenDlg = (window instanceof JFrame)?
			new PowerGenerationReqDlg((JFrame)window, "Power Generation Requirement", true):
			new PowerGenerationReqDlg((JDialog)window, "Power Generation Requirement", true);
		powerGenDlg.pack();
		powerGenDlg.setLocationRelativeTo(window);
		int oldCond =0;
		FirmEnergyOpRule rule = (FirmEnergyOpRule) _currentRuleRef.getRule();
		// The code is read before the dialog runs so a change can be detected afterwards.
		oldCond=rule.getPowerReqSpecification() ;
		saveMonthlyTableData(rule);

		powerGenDlg.setHydropowerRule(rule);
		powerGenDlg.fillPanel();
		powerGenDlg.setVisible(true);
	    // On cancel nothing here is reset, although the column has already been cached.
	    if( powerGenDlg.isCanceled()){
			return;
		}	
	
		// specification 10 is the plant factor requirement
		if (rule.getPowerReqSpecification() == 10)
			_firm_choice = PLANT_FACTOR;
		else
			_firm_choice = MWH;
		// If the code is unchanged the table is not reloaded, so edits made since loading stay in
		// place.
		if (rule.getPowerReqSpecification() != oldCond){
			refreshMonthlyTable(rule);
		}
		setTableColumnLabel(rule.getPowerReqSpecification());
		// variation 0 is monthly, anything else seasonal
		if (rule.getRequirementVariation() == 0){
		    ((CardLayout)_cardPanel.getLayout()).show(_cardPanel, MONTHLY_TABLE);
		    _currentCard = MONTHLY_TABLE;	
		}else{
		    ((CardLayout)_cardPanel.getLayout()).show(_cardPanel, SEASONAL_TABLE);
		    _currentCard = SEASONAL_TABLE;
		}

		updatePlot();
		// Any dialog close other than cancel marks the panel modified, even when nothing was
		// changed.
		setModified(true);
	}
	
	/**
	 * Code 10 gets separate plant factor labels for the two tables and shows the note, which the
	 * asterisk refers to. Codes 11 to 14 put the same MWh total label on both tables and hide the
	 * note. Example: code 11 gives "Daily Total\n(MWh)".
	 */
	protected void setTableColumnLabel(int powerReqSpec){
		
		String monthLabel = null;
		String seasonalLabel = null;
		boolean setBothLables = false;
		if (powerReqSpec == 10) {
			monthLabel = " \nPlant Factor - Monthly Total*";
			seasonalLabel = " \nPlant Factor - Season Total*";
			setBothLables = true;
			_notePanel.setVisible(true);
		} else if (powerReqSpec == 11) {
			monthLabel = m_labelFormat.format(new String[]{"Daily"});
			_notePanel.setVisible(false);
		} else if (powerReqSpec == 13) {
			monthLabel = m_labelFormat.format(new String[]{"Monthly"});
			_notePanel.setVisible(false);
		} else if (powerReqSpec == 12) {
			monthLabel = m_labelFormat.format(new String[]{"Weekly"});
			_notePanel.setVisible(false);
		} else if (powerReqSpec == 14) {
			monthLabel = m_labelFormat.format(new String[]{"Seasonal"});
			_notePanel.setVisible(false);
		}
		
		// Each label is written both to the model and to the TableColumn header value. Swing draws
		// headers from the TableColumn once the columns exist, so setting the model name alone
		// would leave the old text on screen.
		if(setBothLables){
			((RmaTableModel) _monthlyTable.getModel()).setColumnName(1,monthLabel);
			m_seasonalTableModel.setColumnName(1,seasonalLabel);
			_monthlyTable.getColumnModel().getColumn(1).setHeaderValue(monthLabel);
			_seasonalTable.getColumnModel().getColumn(1).setHeaderValue(seasonalLabel);
		}else{			
			((RmaTableModel) _monthlyTable.getModel()).setColumnName(1,monthLabel);
			m_seasonalTableModel.setColumnName(1,monthLabel);
			_monthlyTable.getColumnModel().getColumn(1).setHeaderValue(monthLabel);
			_seasonalTable.getColumnModel().getColumn(1).setHeaderValue(monthLabel);
		}
		// Revalidation lets the header resize for two-line labels; repainting shows the new text.
		_monthlyTable.getTableHeader().revalidate();
		_seasonalTable.getTableHeader().revalidate();
		_monthlyTable.getTableHeader().repaint();
		_seasonalTable.getTableHeader().repaint();
	}
	
	/**
	 * Loads the current rule into every control, then clears the modified flag so that loading
	 * does not count as an edit. The plot is redrawn last, after the card and table contents are
	 * settled.
	 */
	public void fillPanel()
	{
		if (_currentRuleRef == null) return;
		clearPanel();
        FirmEnergyOpRule rule = (FirmEnergyOpRule) _currentRuleRef.getRule();
		_oldRuleName = rule.getName();
		jNameDescPanel.setName(rule.getName());
		jNameDescPanel.setDescription(rule.getDescription());
	
		// The note is shown here only for code 10; for codes 11 to 14, setTableColumnLabel hides
		// it.
		if (rule.getPowerReqSpecification() == 10){
			_firm_choice = PLANT_FACTOR;
			_notePanel.setVisible(true);
		} else {
			_firm_choice = MWH;
		}
	
		if (rule.getRequirementVariation() == 0){
		    ((CardLayout)_cardPanel.getLayout()).show(_cardPanel, MONTHLY_TABLE);
		    _currentCard = MONTHLY_TABLE;	
		}else{
		    ((CardLayout)_cardPanel.getLayout()).show(_cardPanel, SEASONAL_TABLE);
		    _currentCard = SEASONAL_TABLE;
		}
		
		populateMonthlyTable(rule);
		SeasonalRecord sr = rule.getSeasonalPowerRequirement();
		((SeasonalRecordTableModel) _seasonalTable.getModel()).setSeasonalRecord(sr,"01JAN");

		setTableColumnLabel(rule.getPowerReqSpecification());
		((RmaJDialog)SwingUtilities.windowForComponent(this)).updateUnitSystem(this);
		setModified(false);
		updatePlot();
	}
	
	// keeps the monthly values per specification: plant factor, daily, weekly and monthly totals
	private void saveMonthlyTableData(FirmEnergyOpRule rule){
		// The cell editor is committed first so a value still being typed is included.
		_monthlyTable.commitEdit(true);
		int mNum =0;
		double[] mTable =new double[12]; 
		for (int i = 0; i < 12; i++)
		{
			  mTable[mNum++] = RMAIO.parseDouble((Object) _monthlyTable.getCell(i, 1));	
		}
		// Codes outside 10 to 13 match no slot, so values entered under such a code, such as 14,
		// are not cached.
		switch(rule.getPowerReqSpecification())
		{
			case 10:	
				_tableData[0] = mTable;
				break;
			
			case 11:
				_tableData[1] = mTable;
				break;
			case 12:
				_tableData[2] = mTable;
				break;
			case 13:
				_tableData[3] = mTable;
				break;
			default:
				break;
		}		
	}
	
	/**
	 * All four slots first point at one shared zero array. This sharing does no harm, because the
	 * code here only ever replaces slot references and never writes into the arrays. The rule's
	 * monthly values then fill the slot for the current code.
	 */
	private void populateMonthlyTable(FirmEnergyOpRule rule){
		  double mTable[] =new double[12];
		  for(int i= 0; i < _tableData.length; i++){
		  	 _tableData[i] = mTable;
		  }
		  // The table shows the rule's monthly values whatever the code, including codes that have
		  // no slot.
		  mTable= rule.getMonthlyEnergyRequirements();
		  switch(rule.getPowerReqSpecification()){
			case 10:	
				_tableData[0] = mTable;
				break;
			case 11:
				_tableData[1] = mTable;
				break;
			case 12:
				_tableData[2] = mTable;
				break;
			case 13:
				_tableData[3] = mTable;
				break;
			default:
				break;
		  }
		// The cells carry the rule's unit system, so the unit system update that follows in
		// fillPanel can convert them.
		int sys = _currentRuleRef.getRule().getUnitSystem();
		int p = -1;
		_monthlyTable.commitEdit(true);
		   for (int j = 0; j < 12; j++)
		   {
			  _monthlyTable.setCell(_data[j][0], j, 0);
			  ParamDouble pd = new ParamDouble(mTable[j], p, sys);
			  _monthlyTable.setCell(pd, j, 1);
		   }
	}
	
	/**
	 * Loads the cached slot for the rule's new code into column 1. For codes without a slot,
	 * mTable stays the fresh zero array, so the column resets to zeros.
	 */
	private void refreshMonthlyTable(FirmEnergyOpRule rule){
		_monthlyTable.commitEdit(true);	
		int sys = rule.getUnitSystem();
		int p = -1;
		double[] mTable =new double[12]; 
		switch(rule.getPowerReqSpecification())
		{
			case 10:	
				mTable = _tableData[0];
				break;
			case 11:
				mTable = _tableData[1];
				break;
			case 12:
				mTable = _tableData[2];
				break;
			case 13:
				mTable = _tableData[3];
				break;
			default:
				break;
		}		

		   for (int j = 0; j < 12; j++)
		   {
			  _monthlyTable.setCell(_data[j][0], j, 0);
			  ParamDouble pd = new ParamDouble(mTable[j], p, sys);
			  _monthlyTable.setCell(pd, j, 1);
		   }
	}
	
	/**
	 * Returns false without writing anything if there is no rule or the name is empty; in the
	 * empty-name case the user is also shown an error. Otherwise every control is copied into the
	 * rule, the rule is marked modified, and the panel's own flag is cleared.
	 */
	public boolean savePanel()
	{
		if (_currentRuleRef == null) return false;
		if (jNameDescPanel.getName().equals("")) {RMAIO.postError(this,"Cannot have an empty rule name!");return false;}
		FirmEnergyOpRule rule = (FirmEnergyOpRule) _currentRuleRef.getRule();
	    if (rule == null) return false;
	    // The new name goes to both the rule and its reference so that the two agree.
	    _currentRuleRef.getRule().setName(jNameDescPanel.getName());
	    _currentRuleRef.setName(jNameDescPanel.getName());
		_oldRuleName = jNameDescPanel.getName();
		rule.setDescription(jNameDescPanel.getDescription());
	    _monthlyTable.commitEdit(true);
		int mNum =0;
		double[] mTable =new double[12]; 
		for (int i = 0; i < 12; i++)
		{
		  mTable[mNum++] = RMAIO.parseDouble((Object) _monthlyTable.getCell(i, 1));	
		}
		// Both the monthly column and the seasonal table are saved, whichever card is showing.
		rule.setMonthlyEnergyRequirements(mTable);
		_seasonalTable.commitEdit(true);
		// A new record is filled from the model rather than reusing the one passed in by
		// fillPanel.
		SeasonalRecord seasonalRecord = new SeasonalRecord();
		((SeasonalRecordTableModel) _seasonalTable.getModel()).storeData(seasonalRecord);
		rule.setSeasonalPowerRequirement(seasonalRecord);
		if (_firm_choice.equals(PLANT_FACTOR))
			rule.setUsePlantFactor(true);
		else
			rule.setUsePlantFactor(false);		
		rule.setModified(true);
		setModified(false);
		return true;
	}
	
	private void convertTableUnits(String firmChoice, String oldValue) {
		if (firmChoice.equals(oldValue)) return;
		if (_currentRuleRef == null) return;
		_monthlyTable.commitEdit(true);
		FirmEnergyOpRule rule = (FirmEnergyOpRule) _currentRuleRef.getRule();
		double energyDays = Double.NEGATIVE_INFINITY;
		int s = rule.getUnitSystem();
		int p = -1;
		ParamDouble pd;
		for (int m = 0; m < 12; m++)
		{
			double daysInMonth = rule.getMonthlyEngergyCapacity(m);
			double tableValue = RMAIO.parseDouble((Object) _monthlyTable.getCell(m, 1));
			if (RMAConst.isValidValue(tableValue) && RMAConst.isValidValue(daysInMonth))
			{
				double convFactor;
				if (firmChoice.equals(MWH))
					convFactor = daysInMonth / 100L;
				else
					convFactor = 100L / daysInMonth;
					pd = new ParamDouble(tableValue * convFactor, p, s);
			}
			else
			{
				pd = new ParamDouble(energyDays, p, s);
			}
				
			_monthlyTable.setCell(pd, m, 1);
		}		
	}
	
	/**
	 * The table columns given here are placeholders; updatePlot rebinds the series to columns 0
	 * and 1 before it is drawn.
	 */
	private SimpleJTableStepData createFirmEnergyData() {
		SimpleJTableStepData sdata = new SimpleJTableStepData();
		sdata.xunits = "minutes";
		sdata.yunits = _firm_choice;
		sdata.setXAxisType(1);
		sdata.setYParameterId(Parameter.PARAMID_ENERGY);
	    sdata.setData(_monthlyTable, -1, -1);
	    return sdata;
	}
	
	/**
	 * The y units are set once here from _firm_choice and are not updated by updatePlot.
	 */
	private SimpleSeasonalData createSeasonalPlotData()
	{
		SimpleSeasonalData sdata = new SimpleSeasonalData();
		sdata.xunits = "minutes";
		sdata.yunits = _firm_choice;				
		sdata.setYParameterId(Parameter.PARAMID_ENERGY);
		return sdata;
	}
		
	/**
	 * The shared PlotDefaults are replaced with HotPlotDefaults only while this panel is
	 * configured, then restored, so other plots keep the previous defaults.
	 */
	private void configurePlotPanel(G2dPanel plot) {
	    PlotDefaults oldDefaults = PlotDefaultsManager.getDefaults();
	    PlotDefaultsManager.setDefaults(new HotPlotDefaults());
		G2dPanelProp panelProp = new G2dPanelProp();
		panelProp.hasTitle = false;
		panelProp.hasToolbar = false;
		panelProp.hasLegend = false;
		
		G2dPlotProp plotProp = new G2dPlotProp();
		plotProp.hasXScroll = false;
		plotProp.hasYScroll = false;
		plotProp.x1AxisProp.name = "minutes";
		plotProp.x1AxisProp.type = 1;
		plotProp.y1AxisProp.name = _firm_choice;
		plotProp.x1AxisProp.numTicLabelLayers = 1;
		plotProp.hasX1Label = false;
		plotProp.y1AxisProp.isReversed = true;
		plotProp.x1AxisProp.isDefaultLimits = false;
				
		
		panelProp.addPlotProp(plotProp);
		plot.configurePanel(panelProp);
	    PlotDefaultsManager.setDefaults(oldDefaults);
	}

	
	/**
	 * Edits the rule's hour-of-day weighting through a modal dialog. A missing multiplier, a
	 * default one and an all-zero one are all treated as "no weighting".
	 */
	public void editHourOfDayMultiplier() {
	    Window w = SwingUtilities.windowForComponent(this);
	    if (!(w instanceof ReservoirJFrame)) return;
	    TimeOfDayMultiplierJDialog timeOfDayMultiplierJDialog = new TimeOfDayMultiplierJDialog((Dialog)w, 
		    "Hour of Day Weighting", true);
	    OpRule rule = _currentRuleRef.getRule();
	    TimeOfDayMultiplier tm = rule.getTimeOfDayMultiplier();
	    boolean nullMultiplier = (tm == null) || (tm.isDefaults()) || (tm.isAllZeroes());
	    if (tm == null)
	    	tm = new TimeOfDayMultiplier();
	    timeOfDayMultiplierJDialog.setData(tm);
	    timeOfDayMultiplierJDialog.setColumnLabels(new String[] {"Time of Day", "Weighting Factor"});
	    timeOfDayMultiplierJDialog.setVisible(true);
	    if (timeOfDayMultiplierJDialog.isCanceled())
			return;
	    TimeOfDayMultiplier newData = timeOfDayMultiplierJDialog.getData();
	    // The panel is marked modified unless the weighting was unset before and is still unset.
	    // For example, defaults replaced by all zeros leave the flag alone, while all zeros
	    // replaced by real weights set it.
	    if (!nullMultiplier || !newData.isDefaults() && !newData.isAllZeroes() )setModified(true);
	    // An unset weighting is always stored as null, never as a default or all-zero object.
	    if(newData.isDefaults() || newData.isAllZeroes() ) newData = null;
	    rule.setTimeOfDayMultiplier(newData);
	}
	/**
	 * Works like editHourOfDayMultiplier, except that only a default multiplier counts as unset;
	 * all zeros are kept.
	 */
	void editDayOfWeekMultiplier() {
	    Window w = SwingUtilities.windowForComponent(this);
	    if (!(w instanceof ReservoirJFrame)) return;
	    DayOfWeekMultiplierJDialog dowMultiplierJDialog = new DayOfWeekMultiplierJDialog((Dialog)w, 
		    "Day of Week Weighting", true);
	    OpRule rule = _currentRuleRef.getRule();
	    if (rule == null) return;
	    DayOfWeekMultiplier dow = rule.getMultiplier();
	    boolean nullMultiplier = (dow == null) || (dow.isDefaults()) ;
	    if (dow == null)
	    	dow = new DayOfWeekMultiplier();
	    dowMultiplierJDialog.setData(dow);
	    dowMultiplierJDialog.setColumnLabels(new String[] {"Day", "Weighting Factor"});
	    dowMultiplierJDialog.setVisible(true);
	    if (dowMultiplierJDialog.isCanceled())
			return;
	    DayOfWeekMultiplier newData = dowMultiplierJDialog.getData();
	    if (!nullMultiplier || !newData.isDefaults()) setModified(true);
	    if(newData.isDefaults() ) newData = null;
	    rule.setMultiplier(newData);
	}
	
	/**
	 * Unsaved edits to the previous rule are saved before the new reference replaces it, so
	 * switching rules does not lose them. A null reference is ignored.
	 */
	public void setRuleRef(OpRuleRef ruleRef)
	{
		if (ruleRef == null) return;
		if (isModified()) savePanel();
		_currentRuleRef = ruleRef;
		fillPanel();
	}
	
	/**
	 * The argument must be a JOperationsPanel, or this cast throws.
	 */
	public void setParent(JPanel operationsPanel)
	{
		_parent = (JOperationsPanel) operationsPanel;
	}
		
	/**
	 * Fires after a seasonal cell edit finishes, because the panel is registered on the seasonal
	 * table.
	 */
	public void editingStopped(ChangeEvent changeEvent)
	{
		updatePlot();
	}
	public void editingCanceled(ChangeEvent changeEvent) {}
	
	public void focusGained(FocusEvent focusEvent) {	updatePlot(); }
	public void focusLost(FocusEvent focusEvent) { 
		if (focusEvent.getSource() == jNameDescPanel.getName())
	     {
	     	if (jNameDescPanel.getName().equals("")) 
	     	{
	     		jNameDescPanel.setName(_currentRuleRef.getRule().getName());
	     		RMAIO.postError(this, "Cannot have a blank Rule Name!");
	     		return;
	     	}
	     	_currentRuleRef.getRule().setName(jNameDescPanel.getName());
			_currentRuleRef.setName(jNameDescPanel.getName());
			((JOperationsPanel)_parent).treeDataChanged(0, _oldRuleName, jNameDescPanel.getName());
		} 
	}	
	
	/**
	 * Rebuilds the series for whichever card is current. The plot is hidden while it is rebuilt
	 * and reconfigured, so the y axis title follows _firm_choice. The seasonal branch copies the
	 * table into a new record and plots one year of it.
	 */
	private void updatePlot()
	{
		_monthlyPlot.setVisible(false);
		configurePlotPanel(_monthlyPlot);
		Vector plotData = new Vector();
		if (_currentCard.equals(MONTHLY_TABLE))
		{
			// Clearing first stops points from the previous binding from staying in the series.
			_firmEnergyData.clearData();
			_firmEnergyData.name = "Energy Requirement";
			_firmEnergyData.lineStyleName = "POWER-REQUIRED";
			_firmEnergyData.setData(_monthlyTable, 0, 1);
			_firmEnergyData.yunits = _firm_choice;
			plotData.add(_firmEnergyData);
		}	
		else
		{
			SeasonalRecord seasonalRecord = new SeasonalRecord();
	        ((SeasonalRecordTableModel) _seasonalTable.getModel()).storeData(seasonalRecord);
			m_seasonalPlotData.setPlotYears(1);
			m_seasonalPlotData.setData(seasonalRecord);
			plotData.add(m_seasonalPlotData);
		}
        	
        _monthlyPlot.setPlotObjects(plotData);
		_monthlyPlot.setVisible(true);
	}

	/**
	 * Saves pending edits when the user moves away from this panel.
	 */
	public void deselectPanel() 
	{
		if (isModified()) savePanel();
	}
	
	/**
	 * Does nothing, but fillPanel calls it before loading.
	 */
	public void clearPanel() {}

	/**
	 * Gives the listener classes in this package a way to reach the private updatePlot.
	 */
	static void updatePlotFor(JFirmEnergyRulePanel panel)
	{
		panel.updatePlot();
	}
}

/**
 * Replots once a monthly cell edit is committed; a cancelled edit changes nothing.
 */
class MonthlyCellEditorListener implements javax.swing.event.CellEditorListener
{
  final JFirmEnergyRulePanel panel;
  MonthlyCellEditorListener(JFirmEnergyRulePanel panel)
  {
	  this.panel = panel;
  }
  @Override
  public void editingStopped(ChangeEvent changeEvent)
  {
  	JFirmEnergyRulePanel.updatePlotFor(panel);
  }
  @Override
  public void editingCanceled(ChangeEvent changeEvent){}
}

/**
 * Opens the power generation pattern dialog from its button.
 */
class PatternButtonListener implements ActionListener
{
	final JFirmEnergyRulePanel panel;
	PatternButtonListener(JFirmEnergyRulePanel panel)
	{
	  this.panel = panel;
	}

	@Override
	public void actionPerformed(java.awt.event.ActionEvent e)
	{
		panel.showGenerationPatternDlg();
	}
}

/**
 * Opens the power generation requirement dialog from the Options button.
 */
class OptionsButtonListener implements ActionListener
{
	final JFirmEnergyRulePanel panel;
	OptionsButtonListener(JFirmEnergyRulePanel panel) {this.panel = panel;}
	@Override
	public void actionPerformed(ActionEvent e)
	{
	  panel.showSystemGenerationReqDialog();
	}
}

/**
 * Replots once a seasonal cell edit is committed.
 */
class SeasonalCellEditorListener implements javax.swing.event.CellEditorListener
{
  final JFirmEnergyRulePanel panel;
  SeasonalCellEditorListener(JFirmEnergyRulePanel panel)
  {
	  this.panel = panel;
  }
  @Override
  public void editingStopped(ChangeEvent changeEvent)
  {
  	JFirmEnergyRulePanel.updatePlotFor(panel);
  }
  @Override
  public void editingCanceled(ChangeEvent changeEvent){}
}
