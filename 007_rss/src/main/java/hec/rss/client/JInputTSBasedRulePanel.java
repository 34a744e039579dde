/*
 * Edits an input time-series based operating rule: name, description, input and parameter names,
 * limit type, interpolation, a two-column value/release table with a small plot, and a
 * rising/falling condition flag. setRuleRef chooses the rule, saving pending edits first, and
 * fillPanel copies that rule into the widgets. savePanel writes the widgets back into the same
 * rule object. The table model feeds the plot: a finished cell edit, a parameter rename or a combo
 * listener call rebuilds the curve from it. fillPanel and the rename handling expect setParent to
 * have been called and the panel to sit inside an RmaJDialog.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.G2dPlotProp;
import hec.gfx2d.HotPlotDefaults;
import hec.gfx2d.PlotDefaults;
import hec.gfx2d.PlotDefaultsManager;
import hec.gfx2d.SimplePairedValuesData;
import hec.model.PairedValues;
import hec.model.PairedValuesTableModel;
import hec.rss.model.InputTSBasedOpRule;
import hec.rss.model.OpRuleRef;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import rma.swing.DefaultJPanel;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJDssPathPartField;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.print.PageText;
import rma.util.RMAIO;

/**
 * Panel for editing an input time-series based release rule.
 */

public class JInputTSBasedRulePanel extends DefaultJPanel implements ItemListener, CellEditorListener, FocusListener, ActionListener
{
	Insets INSETS5555  = new Insets( 5, 5, 5, 5);
	Insets INSETS5500  = new Insets( 5, 5, 0, 0);
	Insets INSETS5505  = new Insets( 5, 5, 0, 5);
	Insets INSETS5550  = new Insets( 5, 5, 5, 0);

	String xUnits = new String("");
	String yUnits = new String("");

	/**
	 * Holds the rule name last sent to the parent's tree, so focusLost can pass both the old and
	 * the new name when a rename happens.
	 */
	String _oldRuleName = "";

	/**
	 * Field initializers run in textual order, so this runs while jParameterReleaseTable is still
	 * null and the series starts with the y label "Elevation".
	 */
	SimplePairedValuesData _elevReleaseData = createElevReleaseData(); 
	OpRuleRef _currentRuleRef = null; 
	DefaultJPanel _parent = null;
	
	RmaJTextField jInputNameTxt = new RmaJTextField();
	RmaJTextField jParameterNameTxt = new RmaJTextField();
	
	RmaJComboBox jLimitCombo = new RmaJComboBox();
	RmaJComboBox jInterpCombo = new RmaJComboBox();
	RmaJTextField jRuleTxt = new RmaJDssPathPartField();
	RmaJTextField jRuleDescTxt = new RmaJTextField();
	
	String[] colLabels = { "Elevation (%S)", "Release (%S)" };
	boolean[] colEditable = { true, true };
	RmaJTable jParameterReleaseTable = new RmaJTable(this);
	G2dPanel jFlowReleasePlot = new G2dPanel();

	JLabel jInputNameLabel = new JLabel("Input Name");
	JLabel jParameterNameLabel = new JLabel("Parameter Name");
	JLabel jLimitLabel = new JLabel("Limit Type");
	JLabel jInterpLabel = new JLabel("Interpolation Type");
	JLabel jRuleLabel = new JLabel("TS Parameter Based Release Rule");
	JLabel jDescriptionLabel = new JLabel("Description");
	JPanel jNameDescPanel = new JPanel();

	JPanel jRisingFallingOptPanel = new JPanel();
	JCheckBox jRisingFallingCheck = new JCheckBox("Apply Rising / Falling Cond");
	JButton jRisingFallingButton = new JButton("Edit");
	  
	public JInputTSBasedRulePanel()
	{
		super();

		UIManager.getColor("text");
		UIManager.getFont("TextField.font");
		
		setLayout(new GridBagLayout());

		// The rule name field is display-only here, yet savePanel and focusLost still read their
		// name from it.
		jRuleTxt.setModifiable(false);
		jRuleTxt.setEditable(false);

		jNameDescPanel.setLayout(new GridBagLayout());
		jNameDescPanel.add(jRuleLabel, 
			new RmaGridBagConstraints(0,0,2,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,INSETS5500,0,0));
		jNameDescPanel.add(jDescriptionLabel, 
			new RmaGridBagConstraints(0,1,1,1,0,1,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,INSETS5500,0,0)); 
		jNameDescPanel.add(jRuleTxt, 
			new RmaGridBagConstraints(2,0,1,1,1,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,INSETS5500,0,0));
		jNameDescPanel.add(new JLabel(), 
			new RmaGridBagConstraints(4,0,1,1,1,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,INSETS5505,0,0));
		jNameDescPanel.add(jRuleDescTxt, 
			new RmaGridBagConstraints(1,1,4,1,1,1,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,INSETS5555,0,0)); 
		add(jNameDescPanel, 
			new RmaGridBagConstraints(0,0,3,1,1,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));

		JPanel jInputParName = new JPanel(new GridBagLayout());
		add(jInputParName, 
			new RmaGridBagConstraints(0,1,1,1,1,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));

		jInputParName.add(jInputNameLabel, 
				new RmaGridBagConstraints(0,0,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,INSETS5500,0,0));
		jInputParName.add(jInputNameTxt, 
				new RmaGridBagConstraints(1,0,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,INSETS5505,0,0));
		jInputParName.add(jParameterNameLabel, 
				new RmaGridBagConstraints(0,1,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,INSETS5500,0,0));
		jInputParName.add(jParameterNameTxt, 
				new RmaGridBagConstraints(1,1,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,INSETS5505,0,0));
		
	      
		jInputParName.add(jLimitLabel, 
			new RmaGridBagConstraints(0,2,1,1,0,0,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,INSETS5500,0,0)); 
		// The order of these three items is the index mapping that fillPanel and savePanel use for
		// limit types -1, 1 and 0.
		jLimitCombo.addItem("Minimum Flow");
		jLimitCombo.addItem("Maximum Flow");
		jLimitCombo.addItem("Specified Flow");
		jInputParName.add(jLimitCombo, 
			new RmaGridBagConstraints(1,2,1,1,1,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,INSETS5505,0,0));

	    jInputParName.add(jInterpLabel, 
			new RmaGridBagConstraints(0,3,1,1,0,0,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,INSETS5550,0,0)); 
	    
		// The combo index doubles as the stored interpolation type, so fillPanel and savePanel
		// rely on this list's order matching the type codes.
		for (int ii = 0; ii < PairedValues.INTERP_STRINGS.length; ii++)
		{ 
			jInterpCombo.addItem(PairedValues.INTERP_STRINGS[ii]); 
		} 
	      
		jInputParName.add(jInterpCombo, 
			new RmaGridBagConstraints(1,3,1,1,1,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,INSETS5555,0,0));

		jParameterReleaseTable.setModel(new PairedValuesTableModel(colLabels, colEditable));
		jParameterReleaseTable.setUnitsHeaderRenderer();
		jParameterReleaseTable.setDoubleCellEditor(0, false);
		jParameterReleaseTable.setDoubleCellEditor(1, false);
		// Starts the table with ten rows, so a new rule can be typed in without adding rows.
		jParameterReleaseTable.setNumRows(10);
	     
		this.add(jParameterReleaseTable.getScrollPane(),
			new RmaGridBagConstraints(0,2,1,1,1,1,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,INSETS5550,0,0));

		// The plot spans rows 1 to 3 of the second column and takes 150 pixels of internal padding
		// in each direction, giving it a fixed minimum size.
		this.add(jFlowReleasePlot,
			new RmaGridBagConstraints(1,1,1,3,0,0,GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,new Insets(5,5,5,5),150,150));
	     
		configureReleasePlot( jFlowReleasePlot);
		
		// Shows the still-empty shared series until fillPanel or an edit loads real data.
		Vector<Object> vv = new Vector<Object>();
		vv.addElement(_elevReleaseData);
		jFlowReleasePlot.setPlotObjects(vv);

		jRisingFallingOptPanel.setLayout(new GridBagLayout());
		jRisingFallingOptPanel.add(jRisingFallingCheck, 
				new RmaGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
				GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 2, 10), 0, 0));
		jRisingFallingOptPanel.add(jRisingFallingButton, 
				new RmaGridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 
				GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 2, 5), 10, 0));
		add(jRisingFallingOptPanel, 
				new RmaGridBagConstraints(0, 3, 1, 1, 1.0, 0.0, 
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, INSETS0000, 0, 0));

		// Listeners are registered after every widget is filled, so the combo item additions above
		// never reach them.
		jParameterReleaseTable.addCellEditorListener(this);
		jRuleTxt.addFocusListener(this);
		jParameterNameTxt.addFocusListener(this);
		jRisingFallingButton.addActionListener(this);
		// The listener objects get the panel so they can reach the private plot refresh through
		// updatePlotFor.
		jInterpCombo.addItemListener( new InterpComboItemListener(this));
		jLimitCombo.addItemListener( new LimitComboItemListener(this));
	}

	public void editingCanceled(ChangeEvent e)
	{		
	}

	public void editingStopped(ChangeEvent e)
	{
		updateReleasePlot();
	}

	public void actionPerformed(ActionEvent e)
	{
		if( e.getSource() == jRisingFallingButton )
		{
			risingFallingButton_ActionPerformed();
		}
	}
	
	/**
	 * Does nothing unless the panel's window is a ReservoirJFrame and a rule is selected. The
	 * dialog is filled from the current rule, and the panel is marked modified only when isOk
	 * reports true, so a cancelled dialog leaves the modified flag unchanged.
	 */
	public void risingFallingButton_ActionPerformed()
	{
		Window w = SwingUtilities.windowForComponent(this);

		// only when hosted in a ReservoirJFrame
		if( !(w instanceof ReservoirJFrame ) ) return;
		
		// rule ref
		if( _currentRuleRef == null)
		{
			return;
		}
		
		RisingFallingCondDialog risingFallCondDialog = 
			new RisingFallingCondDialog( (Dialog) w, true);
		risingFallCondDialog.fillForm( _currentRuleRef.getRule());
		risingFallCondDialog.setVisible(true); 
		if (risingFallCondDialog.isOk())
		{
			this.setModified(true);
		}
	}

	/**
	 * Returns at once when no rule is selected. Otherwise it clears the widgets, then loads the
	 * name, limit, table, names, interpolation and rising/falling flag from the rule, and redraws
	 * the plot from the table.
	 */
	public void fillPanel()
	{
		if (_currentRuleRef == null) return;

		clearPanel();

		InputTSBasedOpRule ruleWrapper = (InputTSBasedOpRule) _currentRuleRef.getRule();

		// Ruletxt - name of the rule
		_oldRuleName = ruleWrapper.getName();
		jRuleTxt.setText(ruleWrapper.getName());
		jRuleDescTxt.setText( ruleWrapper.getDescription());		

		// Limit code -1 selects index 0 and 1 selects index 1. Any other value selects "Specified
		// Flow", which savePanel stores back as 0, so a code of 5 would be saved as 0.
		if( ruleWrapper.getLimitType() == -1 ) // Min flow
			jLimitCombo.setSelectedIndex(0);
		else if( ruleWrapper.getLimitType() == 1 )	// Max flow
			jLimitCombo.setSelectedIndex(1);
		else					// Specified Flow
			jLimitCombo.setSelectedIndex(2);
	     
		// Parameter vs. Flow
		PairedValues parPair = ruleWrapper.getParameterValueRelease();
		PairedValuesTableModel model = (PairedValuesTableModel)jParameterReleaseTable.getModel();
		// The table now shows the rule's own paired values; the plot is rebuilt from this model
		// further down.
		model.setPairedValues(parPair);

		ClientApp.app();
		// Builds the printed table header from the workspace, system, reservoir, operation set and
		// rule names; _parent must already be a JOperationsPanel.
		String pageTitle = "Workspace: " + ClientApp.Workspace().getTitleName();
		pageTitle = pageTitle + "\n " + "ResSim System: " + ((JOperationsPanel) _parent)._reservoir.getSystem().getName();
		pageTitle = pageTitle + "\n " + "Reservoir: " + ((JOperationsPanel) _parent)._reservoir.getName();
		pageTitle = pageTitle + "\n " + "Operation Set: " + ((JOperationsPanel) _parent)._currentOpSet.getName();
		pageTitle = pageTitle + "\n " + "Elevation Release Rule: " + _currentRuleRef.getName() + " \n ";
		PageText pheader = new PageText(pageTitle, 0);
	     
		this.jParameterReleaseTable.setPrintTitle(pheader);

		// ParameterName
		jInputNameTxt.setText( ruleWrapper.getInputName());
		jParameterNameTxt.setText( ruleWrapper.getParameterName());

		// header labels
		String[] newLabels = new String[2];
        // Keeps the second column's header and renames the first after the rule's parameter, so a
        // parameter "Stage" heads column 0 as "Stage".
        newLabels[1] = model.getColumnName(1);
        newLabels[0] = ruleWrapper.getParameterName();
		model.setColumnNames(newLabels);
		jParameterReleaseTable.setColumnLabels(newLabels);

		// refresh the plot from the table data
		updateReleasePlot();

		// set interp type
		jInterpCombo.setSelectedIndex( ruleWrapper.getInterpolationType());

		// rising/falling conditions
		jRisingFallingCheck.removeItemListener( this);//keeps itemStateChanged from firing during setSelected
		jRisingFallingCheck.setSelected( ruleWrapper.getEnableRiseFallCondition());
		// Because the listener is removed first, repeated fills keep only a single registration,
		// and loading the flag does not count as a user edit.
		jRisingFallingCheck.addItemListener( this);

		// update header
		RmaJDialog dlg = (RmaJDialog) SwingUtilities.windowForComponent(this);
		// The window must be an RmaJDialog, since it is cast without a check; the call lets it
		// refresh this panel's unit display after the header change.
		dlg.updateUnitSystem(this);

		// Cleared last, so the programmatic changes above are not reported as unsaved edits.
		setModified(false);
	}

	/**
	 * Resets both combos to their first item, empties the table and shows an empty plot; fillPanel
	 * calls it before loading a rule.
	 */
	public void clearPanel()
	{
		this.jInterpCombo.setSelectedIndex(0);
		this.jLimitCombo.setSelectedIndex(0);
		
		jParameterReleaseTable.clearCells();
		
		Vector vv = new Vector();
		this.jFlowReleasePlot.setPlotObjects(vv);
		this.jFlowReleasePlot.paintGfx();
		this.jFlowReleasePlot.revalidate();
	}
	
	public void itemStateChanged( ItemEvent e)
	{
		if( e.getSource() == jRisingFallingCheck)
		{
			risingFallingCheck_itemStateChanged();
		}	
	}
	
	/**
	 * Rising / falling conditions checkbox status has changed 
	 */
	public void risingFallingCheck_itemStateChanged()
	{
		// Only marks the panel modified; the flag reaches the rule when savePanel runs.
		setModified( true);
	}
	
	public void refresh()
	{		
	}

	/**
	 * Returns false, changing nothing, when no rule is selected, the name is empty, or the rule is
	 * null. Otherwise it copies every widget into the rule, clears the modified flag and returns
	 * true.
	 */
	public boolean savePanel()
	{
		if( _currentRuleRef == null) return false;
		
		if (jRuleTxt.getText().equals(""))
		{
			RMAIO.postError(this, "Cannot have an empty rule name!");
			return false;
		}

		InputTSBasedOpRule ruleWrapper =  (InputTSBasedOpRule)_currentRuleRef.getRule();
		if (ruleWrapper == null) return false;

		// The rule and its reference get the same name so both stay in step.
		_currentRuleRef.getRule().setName(jRuleTxt.getText());
		_currentRuleRef.setName(jRuleTxt.getText());
		_oldRuleName = jRuleTxt.getText();
		
		// Description
		ruleWrapper.setDescription( jRuleDescTxt.getText());
		
		// Set Limit type
		if( jLimitCombo.getSelectedIndex() == 0 ) // Min Flow
			ruleWrapper.setLimitType(-1);
		else if( jLimitCombo.getSelectedIndex() == 1 )// Max Flow
			ruleWrapper.setLimitType(1);
		else								// Specified Flow
			ruleWrapper.setLimitType(0); 
		
		// Set Interpolation Type
		ruleWrapper.setInterpolationType( jInterpCombo.getSelectedIndex());
		
		// finish any pending cell edit
		jParameterReleaseTable.commitEdit(true);

		// Get the user edited flow vs. elevation pairs and store it in the rule
		PairedValuesTableModel model = (PairedValuesTableModel)jParameterReleaseTable.getModel();
		// A pending cell edit was committed just above, so the value being typed is included when
		// the table is copied into the rule's paired values.
		model.storeData(ruleWrapper.getParameterValueRelease());

		// name fields
		ruleWrapper.setInputName( jInputNameTxt.getText());
		ruleWrapper.setParameterName( jParameterNameTxt.getText());
		
		// rising / falling conditions
		ruleWrapper.setEnableRiseFallCondition( jRisingFallingCheck.isSelected());
		
		setModified(false);
		
		return true;
	}

	/**
	 * Rebuilds the plot from the table contents rather than from the rule, so unsaved edits show
	 * at once. The interpolation combo's text and the first column's header set the curve's
	 * interpolation and y label.
	 */
	private void updateReleasePlot()
	{
		Vector<Object> vv = new Vector<Object>();
		Object selectedObject = null;
		PairedValues elevReleasePv = new PairedValues();
		PairedValuesTableModel model = (PairedValuesTableModel)jParameterReleaseTable.getModel();
		
		if( !( model instanceof PairedValuesTableModel)) return;
		
		// Copies the current table rows into a new PairedValues, leaving the rule untouched.
		model.storeData(elevReleasePv);
		
		if (elevReleasePv == null) return;
	
		// Configure the Release Plot 
		configureReleasePlot( jFlowReleasePlot); 

		// get interpolation 
		String interpolation = (String)jInterpCombo.getSelectedItem();

		// set interpolation
		_elevReleaseData.setInterpolationType(interpolation);

		// Set Name of Parameter
		String paramName = "Elevation";
		if( jParameterReleaseTable != null) paramName = jParameterReleaseTable.getColumnName(0);
		// The y label follows the first column's header, so a parameter rename shows on the plot.
		_elevReleaseData.yunits = paramName;
		_elevReleaseData.resetData();
		
		// Set Data in Rational
		_elevReleaseData.setPlotXvsY( true);
		// X-versus-Y plotting is set before the data, matching the layout set up when the series
		// was created.
		_elevReleaseData.setData( elevReleasePv);
		
		vv.addElement(_elevReleaseData);
	
		jFlowReleasePlot.setPlotObjects(vv);
		jFlowReleasePlot.paintGfx();
		jFlowReleasePlot.revalidate();
	}
	
	/**
	 * Set the properties of the G2dPanel
	 *
	 */
	private void configureReleasePlot( G2dPanel plot)
	{
		// Set default Plot Properties 
		PlotDefaults oldDefaults = PlotDefaultsManager.getDefaults();
		// The global plot defaults are swapped only while this panel is configured, then restored
		// below, so other plots keep the earlier defaults.
		PlotDefaultsManager.setDefaults( new HotPlotDefaults());

		G2dPanelProp g2dPanelProp = new G2dPanelProp();
		g2dPanelProp.hasTitle = false;
		g2dPanelProp.hasToolbar = false;
		g2dPanelProp.hasLegend = false;

		String paramName = "Elevation";
		if( jParameterReleaseTable != null ) paramName = jParameterReleaseTable.getColumnName(0);

		// setup plot Prop and set it to panel prop
		G2dPlotProp plotProp = new G2dPlotProp();
		plotProp.hasXScroll = false;
		plotProp.hasYScroll = false;
		plotProp.x1AxisProp.name = "Release (%S)";
		plotProp.y1AxisProp.name = paramName;
		// The parameter axis runs reversed, and the x axis carries release.
		plotProp.y1AxisProp.isReversed = true;
		g2dPanelProp.addPlotProp( plotProp);

		// Set properties to Flow - Release Plot
		plot.configurePanel( g2dPanelProp);

		// Set default plot properties to old defaults
		PlotDefaultsManager.setDefaults( oldDefaults);
	}

	/**
	 * sets the current rule ref in the panel
	 * @param ruleRef OpRuleRef
	 */
	public void setRuleRef( OpRuleRef ruleRef)
	{
		// A null reference is ignored, leaving the current rule shown.
		if( ruleRef == null) return;
		
		if( isModified() )
			savePanel();

		// Unsaved edits to the previous rule were saved above, before the reference is replaced
		// and the new rule loaded.
		_currentRuleRef = ruleRef;
		fillPanel();
	}

	/**
	 * creates the rational object and setting the properties
	 * @return SimplePairedValuesData
	 */
	private SimplePairedValuesData createElevReleaseData()
	{
		// Creates the single series object the panel keeps for its whole life; updateReleasePlot
		// resets and refills it rather than making a new one.
		SimplePairedValuesData elevReleaseData = new SimplePairedValuesData();

		elevReleaseData.xunits = "Release (%S)";
		String yLabel = "Elevation";
		// This guard matters because the method runs from a field initializer, before the table
		// field is assigned.
		if( jParameterReleaseTable != null) yLabel = jParameterReleaseTable.getColumnName(0);
		elevReleaseData.yunits = yLabel;

		PairedValues elevReleasePair = new PairedValues();
		elevReleasePair.setInterpolationType(0);
		elevReleaseData.setPlotXvsY(true);
		elevReleaseData.resetData();

		return elevReleaseData; 

	}
	
	public void setParent( JPanel opPanel)
	{
		// The argument must be a JOperationsPanel, since it is cast here and again wherever the
		// parent is used.
		_parent = (JOperationsPanel) opPanel;
	}
	
	public void focusGained(FocusEvent e) {}

	/**
	 * Rule name: a blank entry restores the rule's current name and posts an error. Any other
	 * entry renames the rule and its reference and tells the parent's tree the old and new name.
	 * Parameter name: renames the first column, redraws the plot and refreshes the dialog's unit
	 * display.
	 */
	public void focusLost(FocusEvent e) 
	{
		Object comp = e.getSource();
		
		if( comp == jRuleTxt) 
		{
			if( jRuleTxt.getText().equals("") )
			{
				jRuleTxt.setText( _currentRuleRef.getRule().getName());
				RMAIO.postError( this, "Cannot have a blank Rule Name!");
				return;
			}
			_currentRuleRef.getRule().setName( jRuleTxt.getText());
			_currentRuleRef.setName( jRuleTxt.getText());

			((JOperationsPanel) _parent).treeDataChanged(0, _oldRuleName, jRuleTxt.getText());
			// Updated after notifying the tree, so the next rename passes this name as the old
			// one.
			_oldRuleName = jRuleTxt.getText();
		}
		else if( comp == jParameterNameTxt )
		{
			// Same relabelling as in fillPanel, but it takes the typed name before the rule has
			// been saved.
			String[] newLabels = new String[2];
			PairedValuesTableModel model = (PairedValuesTableModel)jParameterReleaseTable.getModel();
	        newLabels[1] = model.getColumnName(1);
	        newLabels[0] = jParameterNameTxt.getText();
			model.setColumnNames(newLabels);
			jParameterReleaseTable.setColumnLabels(newLabels);
			
			// Redraws the plot so the new column name shows as its y label.
			updateReleasePlot();
			
			RmaJDialog dlg = (RmaJDialog) SwingUtilities.windowForComponent(this);
			dlg.updateUnitSystem(this);
		}
	}

	public void deselectPanel()
	{
		// Saves pending edits when the panel is left, so switching away does not lose them.
		if( isModified()) savePanel();
	}

	/**
	 * Just for testing. 
	 * @param args
	 */
	public static void main(String[] args)
	{
		// Test
		JFrame jff = new JFrame();
		// Builds a bare frame that fills its content pane with a single rule panel, for trying the
		// layout by hand.
		jff.getContentPane().setLayout(new GridBagLayout());
		jff.getContentPane().add(
				new JElevReleaseRulePanel(),
				new RmaGridBagConstraints(	0,0,1,1,1,1,
							GridBagConstraints.NORTHWEST, 
							GridBagConstraints.BOTH,
							new Insets(5,5,5,5),
							0,0) );

		jff.setVisible( true);
	}
	
	// lets the combo box item listeners refresh the plot
	static void updatePlotFor(JInputTSBasedRulePanel panel)
	{
		// Static and package-level so listener classes in this package can trigger the private
		// plot refresh.
		panel.updateReleasePlot();
	}
}
