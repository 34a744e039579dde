/*
 * Shows a modal dialog that collects power report settings: an element, a report type and a time
 * step, plus options for the declaration report. The report-type combo picks which of three titled
 * panels a CardLayout shows in the centre, and only the declaration panel has controls: a target
 * field, a list of report variables and a foot-note area. The variable list is edited in a mover
 * dialog that moves names between an available array and a selected array kept on this object.
 * Item events arrive through itemStateChanged, while the edit button and the command buttons use
 * helper listener objects that reach back through the two static package methods. Callers read the
 * settings through the getters after the dialog is hidden.
 */
package hec.rss.client;

import hec.gui.MoverDialog;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJList;

/**
 * A power report editor.
 * 
 */
//----------------------------------------------------------------------
public class PowerReportEditor extends RmaJDialog implements ItemListener, ButtonCmdPanelListener{
	/**
	 * Command button row along the bottom; its clicks go to a separate listener object, not to
	 * this class.
	 */
	private ButtonCmdPanel 	_okCancelPanel;	
	
	//################## Controls ##################
	private JPanel			_centerPanel; //This panel will use CardLayout to display the wanted report parameters
	
	private RmaJComboBox	_elementChooser;
	/**
	 * Items come from _reportTypes, so the selected index is 0, 1 or 2 in that array's order, and
	 * both showSelectedCard and getReportType depend on that order.
	 */
	private RmaJComboBox	_reportTypeChooser;
	private RmaJComboBox	_timeStepChooser;
	
	private static final String POWER_SUMMARY = "Power Summary";
	private static final String WEEKLY_POWER  = "Power Declaration";
	private static final String TEN_WEEK      = "Power Projection";
	/**
	 * The order here fixes the index-to-card mapping: 0 shows the summary card, 1 the declaration
	 * card and 2 the projection card.
	 */
	private static final String[] _reportTypes = {POWER_SUMMARY, WEEKLY_POWER, TEN_WEEK};

	private static final String EVERYTIME_STEP = "Every Timestep";
	private static final String DAILY  = "Daily";
	private static final String WEEKLY = "Weekly";
	private static final String MONTHLY= "Monthly";
	private static final String YEARLY = "Yearly";
	/**
	 * Only the first three step names are offered in the time-step combo.
	 */
	private static final String[] _timeSteps = {EVERYTIME_STEP, DAILY, WEEKLY};
	
	//----------- weekly power options
	private RmaJDecimalField	_targetField;
	private JTextArea			_footNoteField;
	private JButton				_editListButton;
	private RmaJList			_variableList;
	
	//------------ report panels
	private JPanel				_10WeekPanel;
	private JPanel				_weeklyPanel;
	private JPanel				_SummaryPanel;
	//##############################################
	
	private boolean				_canceled = false;
	
	public static final String POOL_ELEV = 		"Pool Elevation";
	public static final String GUIDE_CURVE = 	"Guide Curve";
	public static final String STARTING_STORAGE="Starting Storage";
	public static final String LOCAL_INFLOW =	"Local Inflow";
	public static final String TOTAL_INFLOW =	"Total Inflow";
	public static final String POWER_FLOW = 	"Power Flow";
	public static final String SPILL = 			"Spill";
	public static final String ENERGY_GENERATED="Energy Generated";
	public static final String PUMP = 			"Pump";
	public static final String ENDING_STORAGE = "Ending Storage";
	public static final String ENDING_POOL = 	"Ending Pool";
	public static final String CONS_1 = 		"Conservation Zone 1";
	public static final String CONS_2 = 		"Conservation Zone 2";
	public static final String CONS_3 = 		"Conservation Zone 3";
	public static final String TOTAL_OUTFLOW = "Total Outflow";
	public static final String GEN_POWER =    "General Power";
	public static final String HOURS_PUMPED = 	"Houirs Pumped";
	public static final String SOP_PERC_CONS_ZONE = "SOP % of Conservation Used";
	public static final String SOP_PERC_FLD_ZONE = "SOP % of Flood Zone Used";
	public static final String REL_TO_GC =      "Relative to Guide Curve";
	public static final String QI ="Qi";
	public static final String PRO = "PRO"; 
	public static final String CON = "CON";
	public static final String POWER_REQD =   "Power Required";
	public static final String POWER_CAP =	  "Power Capability";
	public static final String POWER_SHORT =  "Power Short";
	
	/**
	 * Variables that can still be added to the declaration report; editVariableList replaces this
	 * array with whatever the mover dialog leaves unselected.
	 */
	private String[] _weeklyVarListAvailable = 
	{	POOL_ELEV, GUIDE_CURVE, STARTING_STORAGE, LOCAL_INFLOW, TOTAL_INFLOW, POWER_FLOW, SPILL, 
		ENERGY_GENERATED, PUMP, ENDING_STORAGE, ENDING_POOL 
	};
	/**
	 * Starts empty, so the variable list shows nothing and getVariableList returns a zero-length
	 * array until the user confirms an edit.
	 */
	private String[] _weeklyVarListSelected  = new String[0];
	
	
	
	/**
	 * Fixed variable set for the projection report; no control in this dialog changes it.
	 */
	private String[] _10WeekVarList = {POOL_ELEV, GUIDE_CURVE, CONS_1, CONS_2, CONS_3, STARTING_STORAGE, LOCAL_INFLOW, TOTAL_OUTFLOW, GEN_POWER, ENDING_STORAGE, ENDING_POOL, SOP_PERC_CONS_ZONE, SOP_PERC_FLD_ZONE, REL_TO_GC, QI, PRO, CON};
	
	/**
	 * Last value read from the target field; it is refreshed only when getTarget is called.
	 */
	private double _target = 0.0;
	//################## constructor ##################
	/**
	 * Power report editor constructor
	 * @param parent frame object
	 */
	public PowerReportEditor(Frame parent)
	{
		// The true flag makes the dialog modal.
		super(parent,"Power Report Editor",true);
		this.buildComponents();
		// Must follow buildComponents, because showSelectedCard reads the report-type combo and
		// the card panel that it creates.
		this.initView();
	}
	//-----------------------------------------------------------------
    /**
     * Builds the dialog.
     */
    private void buildComponents()
    {
    	getContentPane().setLayout(new GridBagLayout());    	
    	// One constraints object is reused for every component, so each block resets every field;
    	// a field left out would carry over from the previous component.
    	GridBagConstraints c = new GridBagConstraints();
    	
    	JPanel top = new JPanel(new GridBagLayout());
    	//##################### setup top panel #########################
    	c.gridx = 0;
    	c.gridy = 0;
    	c.gridheight = 1;
    	c.gridwidth  = 2;
		c.anchor = c.NORTHWEST;
		c.fill   = c.BOTH;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = rma.swing.RmaInsets.insets(0,0,0,0);
    	// The top panel sits in row 0 of the content pane, the card panel in row 1 and the button
    	// row in row 2.
    	getContentPane().add(top, c);
    	
    	JLabel lbl = new JLabel("Element Type:");
    	lbl.setDisplayedMnemonic('E');
    	c.gridx = 0;
    	c.gridy = 0;
    	c.gridheight = 1;
    	c.gridwidth  = 1;
		c.anchor = c.NORTHWEST;
		c.fill   = c.NONE;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = rma.swing.RmaInsets.insets(5,5,5,5);
    	top.add(lbl, c);
    	
    	lbl = new JLabel("Report Type:");
    	lbl.setDisplayedMnemonic('R');
    	c.gridx = 0;
    	c.gridy = 1;
    	c.gridheight = 1;
    	c.gridwidth  = 1;
		c.anchor = c.NORTHWEST;
		c.fill   = c.NONE;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = rma.swing.RmaInsets.insets(0, 5,5,5);
    	top.add(lbl, c);
    	
    	lbl = new JLabel("Time Step:");
    	lbl.setDisplayedMnemonic('T');
    	c.gridx = 2;
    	c.gridy = 0;
    	c.gridheight = 1;
    	c.gridwidth  = 1;
		c.anchor = c.NORTHWEST;
		c.fill   = c.NONE;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = rma.swing.RmaInsets.insets(5,0,5,5);
    	top.add(lbl, c);
    	
    	_elementChooser = new RmaJComboBox();
    	c.gridx = 1;
    	c.gridy = 0;
    	c.gridheight = 1;
    	c.gridwidth  = 1;
		c.anchor = c.NORTHWEST;
		c.fill   = c.HORIZONTAL;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.insets = rma.swing.RmaInsets.insets(5,0,5,5);
    	top.add(_elementChooser, c);
    	// Each listener is registered after its combo is filled, so filling the combo fires no
    	// event before _centerPanel exists.
    	_elementChooser.addItemListener(this);
    	
    	_reportTypeChooser = new RmaJComboBox(_reportTypes);
    	c.gridx = 1;
    	c.gridy = 1;
    	c.gridheight = 1;
    	c.gridwidth  = 1;
		c.anchor = c.NORTHWEST;
		c.fill   = c.HORIZONTAL;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.insets = rma.swing.RmaInsets.insets(0,0,5,5);
    	top.add(_reportTypeChooser, c);
    	_reportTypeChooser.addItemListener(this);
    	
    	_timeStepChooser = new RmaJComboBox(_timeSteps);
    	c.gridx = 3;
    	c.gridy = 0;
    	c.gridheight = 1;
    	c.gridwidth  = 1;
		c.anchor = c.NORTHWEST;
		c.fill   = c.HORIZONTAL;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.insets = rma.swing.RmaInsets.insets(5,0,5,5);
    	top.add(_timeStepChooser, c);
    	_timeStepChooser.addItemListener(this);
    	// ############################################################
    
    	
    	_centerPanel = new JPanel(new CardLayout());
    	c.gridx = 0;
    	c.gridy = 1;
    	c.gridheight = 1;
    	c.gridwidth  = 2;
		c.anchor = c.NORTHWEST;
		c.fill   = c.BOTH;
		c.weightx = 0;
		// Only this row has vertical weight, so the card panel takes any extra height when the
		// dialog is resized.
		c.weighty = 1.0;
		c.insets = rma.swing.RmaInsets.insets(0,0,0,0);
    	getContentPane().add(_centerPanel, c);
    	
    	//################## Weekly Panel ######################
    	_weeklyPanel = new JPanel(new GridBagLayout());
    	_weeklyPanel.setBorder(BorderFactory.createTitledBorder("Declaration Report"));
    	// Registered under the WEEKLY key "Weekly", which is the literal that showSelectedCard
    	// passes for index 1.
    	_centerPanel.add(_weeklyPanel, WEEKLY);
    	JPanel targetPanel = new JPanel(new GridBagLayout());
    	    	
    	JLabel targetLabel = new JLabel("Target:");
    	targetLabel.setDisplayedMnemonic('a');
    	c.gridx = 0;
    	c.gridy = 0;
    	c.gridheight = 1;
    	c.gridwidth  = 1;
		c.anchor = c.NORTHWEST;
		c.fill   = c.NONE;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = rma.swing.RmaInsets.insets(5,5,5,5);
    	targetPanel.add(targetLabel, c);
    	
    	_targetField = new RmaJDecimalField();
    	RmaJDecimalField d = _targetField; 
    	c.gridx = 1;
    	c.gridy = 0;
    	c.gridheight = 1;
    	c.gridwidth  = 1;
		c.anchor = c.NORTHWEST;
		c.fill   = c.HORIZONTAL;
		c.weightx = 1;
		c.weighty = 0;
		c.insets = rma.swing.RmaInsets.insets(5,5,5,5);
    	targetPanel.add(d, c);
    	
    	c.gridx = 0;
    	c.gridy = 0;
    	c.gridheight = 1;
    	c.gridwidth  = 1;
		c.anchor = c.NORTHWEST;
		c.fill   = c.BOTH;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = rma.swing.RmaInsets.insets(0,0,0,0);
    	_weeklyPanel.add(targetPanel, c);
    	
    	JPanel varListPanel = new JPanel(new GridBagLayout());
    	JLabel varLabel = new JLabel("Report Variables:");
    	varLabel.setDisplayedMnemonic('V');
    	c.gridx = 0;
    	c.gridy = 0;
    	c.gridheight = 1;
    	c.gridwidth  = 1;
		c.anchor = c.NORTHWEST;
		c.fill   = c.NONE;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = rma.swing.RmaInsets.insets(5,0,5,5);
    	varListPanel.add(varLabel, c);
    	
    	// The list shows the selected variables and is refreshed by editVariableList after each
    	// confirmed edit.
    	_variableList = new RmaJList(_weeklyVarListSelected){
    		public Dimension getPreferredScrollableViewportSize(){
    			Dimension d = super.getPreferredScrollableViewportSize();
    			// Fixes the preferred viewport width at 100 pixels whatever the item text, and
    			// keeps the height from the superclass.
    			d.width = 100;
    			return d;
    		}
    	};
    	c.gridx = 0;
    	c.gridy = 1;
    	c.gridheight = 1;
    	c.gridwidth  = 1;
		c.anchor = c.NORTHWEST;
		c.fill   = c.BOTH;
		c.weightx = 1;
		c.weighty = 1;
		c.insets = rma.swing.RmaInsets.insets(5,0,5,5);
    	varListPanel.add(_variableList, c);
    	
    	_editListButton = new JButton("Edit Variable List");
    	c.gridx = 0;
    	c.gridy = 2;
    	c.gridheight = 1;
    	c.gridwidth  = 1;
		c.anchor = c.NORTHWEST;
		c.fill   = c.HORIZONTAL;
		c.weightx = 1;
		c.weighty = 0;
		c.insets = rma.swing.RmaInsets.insets(5,0,5,5);
    	varListPanel.add(_editListButton, c);
    	// The helper listener is built with this dialog so it can call openVariableListEditor on
    	// it.
    	_editListButton.addActionListener(new PowerReportEditorActionListener(this));	
    	
    	c.gridx = 0;
    	c.gridy = 1;
    	c.gridheight = 1;
    	c.gridwidth  = 1;
		c.anchor = c.NORTHWEST;
		c.fill   = c.BOTH;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = rma.swing.RmaInsets.insets(0,0,0,0);
    	_weeklyPanel.add(varListPanel, c);
    	
    	JPanel fnPanel = new JPanel(new GridBagLayout());
    	JLabel fnLabel = new JLabel("Foot Notes:");
    	fnLabel.setDisplayedMnemonic('F');
    	
    	c.gridx = 0;
    	c.gridy = 0;
    	c.gridheight = 1;
    	c.gridwidth  = 1;
		c.anchor = c.NORTHWEST;
		c.fill   = c.NONE;
		c.weightx = 0;
		c.weighty = 0;
		c.insets = rma.swing.RmaInsets.insets(5,0,5,5);
    	fnPanel.add(fnLabel, c);
    	
    	_footNoteField = new JTextArea();
    	c.gridx = 0;
    	c.gridy = 1;
    	c.gridheight = 1;
    	c.gridwidth  = 1;
		c.anchor = c.NORTHWEST;
		c.fill   = c.BOTH;
		c.weightx = 1;
		c.weighty = 1;
		c.insets = rma.swing.RmaInsets.insets(5,0,5,5);
    	fnPanel.add(_footNoteField, c);
    	
    	c.gridx = 1;
    	c.gridy = 0;
    	// Spans both rows of column 1 with full weights, so the foot-note area takes the spare
    	// space beside the target and variable panels.
    	c.gridheight = 2;
    	c.gridwidth  = 1;
		c.anchor = c.NORTHWEST;
		c.fill   = c.BOTH;
		c.weightx = 1;
		c.weighty = 1;
		c.insets = rma.swing.RmaInsets.insets(0,0,0,0);
    	_weeklyPanel.add(fnPanel, c);
    	//#######################################################
    	
    	//##################### 10 Week Panel #########################
    	_10WeekPanel = new JPanel(new GridBagLayout());
    	_10WeekPanel.setBorder(BorderFactory.createTitledBorder("10 Week Power Projection Report"));
    	// These card keys are literals and must match the strings used in showSelectedCard.
    	_centerPanel.add(_10WeekPanel, "10Week");
    	//#############################################################
    	
    	//##################### Summary Review Panel #########################
    	_SummaryPanel = new JPanel(new GridBagLayout());
    	_SummaryPanel.setBorder(BorderFactory.createTitledBorder("Power Summary Report"));
    	_centerPanel.add(_SummaryPanel,"Summary");
    	//#############################################################
    	
    	//-------------------- ok cancel panel ---------------------------
		_okCancelPanel= new ButtonCmdPanel(12);
		c.gridx = 0;
		c.gridy = 2;
		c.gridheight = 1;
		c.gridwidth = 2;
		c.anchor = c.NORTHWEST;
		c.fill = c.BOTH;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.insets = rma.swing.RmaInsets.insets(0, 0, 0, 0);				
		this.getContentPane().add(_okCancelPanel, c);
		// The listener gets this dialog so it can call the static helpers below, such as
		// setCanceled.
		_okCancelPanel.addCmdPanelListener(new PowerReportEditorButtonListener(this));	
		
		
		// Fixed starting size; no pack call sizes the dialog to its contents.
		this.setSize(400,350);
		// ------------------------------------------------------------------
    }
    //-----------------------------------------------------------------
	/**
	 * @return true if the dialog was canceled
	 */
	public boolean isCanceled(){
		// Only setCanceled changes this flag; the OK and cancel actions in this class just hide
		// the dialog.
		return this._canceled;
	}
	public int getReportType(){
		// Returns 0 for summary, 1 for declaration and 2 for projection, following the order of
		// _reportTypes.
		return this._reportTypeChooser.getSelectedIndex();
	}
	//-----------------------------------------------------------------
	/**
	 * Called when an item changes 
	 */
	public void itemStateChanged(ItemEvent e)
	{
		// Sources are matched by identity against the three combos; an event from any other source
		// is ignored.
		Object o = e.getSource();
		if (o == this._elementChooser) {
			this.onElementChanged();
		}
		else if (o == this._reportTypeChooser) {
			// A Swing combo fires an event for the deselected item and another for the newly
			// selected one, so this can run twice per change; that is harmless because it reads
			// the current index each time.
			this.showSelectedCard();
		}
		else if (o == this._timeStepChooser) {
			this.onTimeStepChanged();
		}
	}
	//-----------------------------------------------------------------
	// initializes view after construction
	private void initView(){
		// Makes the visible card match the initial combo selection, since the listener sees no
		// event for the first item.
		this.showSelectedCard();
	}	
	//-----------------------------------------------------------------
	// set up the panel and data based on element type selected
	private void onElementChanged(){}
	//-----------------------------------------------------------------
	// show the proper card based on selection
	private void showSelectedCard()
	{
		int index = this._reportTypeChooser.getSelectedIndex();
		// The cast holds because buildComponents gives _centerPanel a CardLayout.
		CardLayout layout = (CardLayout)this._centerPanel.getLayout();
		
		// Any index other than 0, 1 or 2, such as -1 when nothing is selected, leaves the current
		// card showing.
		if(index == 0)
			layout.show(_centerPanel, "Summary");
		else if (index == 1)
			layout.show(_centerPanel, "Weekly");
		else if (index == 2)
			layout.show(_centerPanel, "10Week");
	}
	//-----------------------------------------------------------------
	// set up the panel for change in time step
	private void onTimeStepChanged(){}
	//-----------------------------------------------------------------
	
	public String getFootNotes(){
		return this._footNoteField.getText();
	}
	//-----------------------------------------------------------------
	public String[] get10WeekVarList(){
		return this._10WeekVarList;
	}
	//-----------------------------------------------------------------
	
	public String[] getVariableList(){
		return this._weeklyVarListSelected;
	}
	//-----------------------------------------------------------------
	public double getTarget(){
		// The target is read from the field on every call, so the value reflects edits made since
		// the last call.
		this._target = this._targetField.getValue();
		return this._target;
	}
	//-----------------------------------------------------------------
	private void editVariableList(){
		// The second argument and the title are passed straight to the mover dialog.
		MoverDialog dialog = new MoverDialog(this, true, "Weekly Power Report Variables");
		
		// Copies both arrays into Vectors because setData takes Vectors.
		Vector availList = new Vector();
		Vector selecList = new Vector();
		
		for(int i = 0; i < this._weeklyVarListAvailable.length; i++){
			availList.add(this._weeklyVarListAvailable[i]);
		}
		for(int i = 0; i < this._weeklyVarListSelected.length; i++){
			selecList.add(this._weeklyVarListSelected[i]);
		}
		
		dialog.setData(availList, selecList);
		// The results are read as soon as this call returns.
		dialog.setVisible(true);
		
		// On cancel both arrays and the displayed list stay as they were.
		if(dialog.isCanceled()){
			return;
		}
		
		// Available and selected lists are both read back, so a name moved to one side is gone
		// from the other the next time the editor opens.
		Object[] selected = dialog.getSelectedObjects();
		Object[] available = dialog.getAvailableObjects();
		
		// Both fields are replaced with new arrays rather than filled in place; the casts hold as
		// long as the mover dialog returns the String items it was given.
		this._weeklyVarListSelected = new String[selected.length];
		this._weeklyVarListAvailable = new String[available.length];
		
		for(int i = 0; i < selected.length; i++){
			this._weeklyVarListSelected[i] = (String)selected[i];
		}
		for(int i = 0; i < available.length; i++){
			this._weeklyVarListAvailable[i] = (String)available[i];
		}
		// Shows the new selection; for example, moving Spill and Pump across shows those two
		// names, and getVariableList returns the same two.
		this._variableList.setListData(selected);
	}
	//-----------------------------------------------------------------
	public void buttonCmdActionPerformed(ActionEvent event)
	{ 
	   // The command panel sends event IDs; 8 goes to the OK action, 4 to the cancel action, and
	   // any other ID is ignored.
	   if (event.getID() == 8)
	   {
		   this.cmdOK_Action();
	   }
	   else if (event.getID() == 4)
	   {
		   this.cmdCancel_Action();
	   }
	}//end buttonCmdActionPerformed()
	//------------------------------------------------------------------------------------
	// action for ok button
	public void cmdOK_Action()
	{
		// Hiding the modal dialog returns control to the code that showed it, which then reads the
		// getters.
		this.setVisible(false);
	}
	//-----------------------------------------------------------------
	// action for cancel button
	public void cmdCancel_Action()
	{
	   this.setVisible(false);
	}//end cmdCancel_Action
	//-----------------------------------------------------------------
	// opens the variable list editor of the given dialog
	static void openVariableListEditor(PowerReportEditor editor)
	{
		// Static and package-private so a listener class in the same package can reach the private
		// editVariableList.
		editor.editVariableList();
	}
	//-----------------------------------------------------------------
	// sets the canceled flag of the given dialog
	static boolean setCanceled(PowerReportEditor editor, boolean canceled)
	{
		// Writes the private flag on behalf of outside listener classes and returns the value it
		// was given.
		editor._canceled = canceled;
		return canceled;
	}
}//end class
