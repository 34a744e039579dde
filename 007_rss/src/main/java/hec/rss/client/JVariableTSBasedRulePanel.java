/*
 * A Swing editor panel that shows one variable-based operating rule, lets the user change it, and
 * writes it back. The constructor lays out the name and description, combos, a paired-value table
 * and a plot. setParent must be called before setRuleRef. setRuleRef saves any pending edits and
 * then calls fillPanel, which copies the rule into the widgets. Cell edits and focus changes
 * redraw the plot from the table. savePanel or deselectPanel copy the widgets back into the rule
 * and clear the modified flag.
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
import hec.rss.model.OpRuleRef;
import hec.rss.model.RssSystem;
import hec.rss.model.VariableTSBasedOpRule;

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
import rma.swing.list.RmaListModel;
import rma.swing.print.PageText;
import rma.util.RMAIO;

public class JVariableTSBasedRulePanel extends DefaultJPanel implements ItemListener, CellEditorListener, FocusListener, ActionListener {
	
	/**
	 * The digits in each name are the top, left, bottom and right insets, so INSETS5505 is
	 * 5,5,0,5.
	 */
	Insets INSETS5555 = new Insets(5,5,5,5);
	Insets INSETS5500 = new Insets(5,5,0,0);
	Insets INSETS5505 = new Insets(5,5,0,5);
	Insets INSETS5550 = new Insets(5,5,5,0);

	String xUnits = new String("");
	String yUnits = new String("");
	/**
	 * Holds the rule name as last loaded, saved or renamed, and is passed to the parent's tree as
	 * the old key when the name changes.
	 */
	String _oldRuleName = "";

	/**
	 * This initializer runs before jParameterReleaseTable, declared later, is assigned, so
	 * createReleaseData sees null and labels the y axis "Elevation". refreshPlotData reuses this
	 * one object for every redraw.
	 */
	SimplePairedValuesData _elevReleaseData = createReleaseData();
	OpRuleRef _currentRuleRef = null;
	/**
	 * Holds a JOperationsPanel (setParent casts to it); fillPanel and focusLost read its
	 * reservoir, system and current operation set through it.
	 */
	DefaultJPanel _parent = null;
	RmaJComboBox jElementCombo = new RmaJComboBox(new RmaListModel(false));
	   
	RmaJComboBox jVariableCombo = new RmaJComboBox();
	RmaJComboBox jLimitCombo = new RmaJComboBox();
	RmaJComboBox jInterpCombo = new RmaJComboBox();

	RmaJTextField jRuleTxt = new RmaJDssPathPartField();
	RmaJTextField jRuleDescTxt = new RmaJTextField();
	String[] colLabels={"Elevation (%S)", 
						"Release (%S)"};
	boolean[] colEditable={true, true};
	RmaJTable jParameterReleaseTable = new RmaJTable(this);
	
	G2dPanel jFlowReleasePlot = new G2dPanel();

	JLabel jElementLabel = new JLabel("Element");
	JLabel jVariableLabel = new JLabel("Variable");
	JLabel jLimitLabel = new JLabel("Limit Type");
	JLabel jInterpLabel = new JLabel("Interpolation Type");
	JLabel jRuleLabel = new JLabel("Release as function of Variable");
	JLabel jDescriptionLabel = new JLabel("Description");
	
	JPanel jNameDescPanel = new JPanel();
	JPanel jRisingFallingOptPanel = new JPanel();

	JCheckBox jRisingFallingCheck = new JCheckBox("Apply Rising / Falling Cond");
	JButton jRisingFallingButton = new JButton("Edit");

	public JVariableTSBasedRulePanel() {
		super();

		UIManager.getColor("text");
		UIManager.getFont("TextField.font");

		setLayout(new GridBagLayout());     

		// The rule name is shown read-only here, so the focusLost rename branch only runs if the
		// field is made editable.
		jRuleTxt.setModifiable(false);
		jRuleTxt.setEditable(false);

	    jNameDescPanel.setLayout( new GridBagLayout());
	    jNameDescPanel.add(jRuleLabel,new RmaGridBagConstraints(0,0,2,1,0.0,0.0,
	            GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,INSETS5500,0,0)); 
	    jNameDescPanel.add(jDescriptionLabel,new RmaGridBagConstraints(0,1,1,1,0.0,1.0,
	            GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,INSETS5500,0,0)); 
	    jNameDescPanel.add(jRuleTxt,new RmaGridBagConstraints(2,0,1,1,1.0,0.0,
	            GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,INSETS5500,0,0)); 
	    jNameDescPanel.add(new JLabel(),new RmaGridBagConstraints(4,0,1,1,1.0,0.0,
	            GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,INSETS5505,0,0));
	    jNameDescPanel.add(jRuleDescTxt,new RmaGridBagConstraints(1,1,4,1,1.0,1.0,
	            GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,INSETS5555,0,0)); 
	    
		int gridy = 0;
	    add(jNameDescPanel, 
	    	new RmaGridBagConstraints(0,gridy,3,1,1.0,0.0, 
				      GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,
				      new Insets(0,0,0,0),0,0));
		gridy++;
	    
		JPanel first = new JPanel(new GridBagLayout());
		add(first, 
			new RmaGridBagConstraints(0,gridy,1,1,1.0,0.0, 
				  GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,
				  new Insets(0,0,0,0),0,0));

		int row = 0;
		first.add(jElementLabel,new RmaGridBagConstraints(0,row,1,1,0.0,0.0,
				GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,INSETS5500,0,0)); 
		first.add(jElementCombo,new RmaGridBagConstraints(1,row,1,1,0.0,0.0,
				GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,INSETS5505,0,0)); 
		row++;
		first.add(jVariableLabel,new RmaGridBagConstraints(0,row,1,1,0.0,0.0,
				GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,INSETS5500,0,0)); 
		first.add(jVariableCombo,new RmaGridBagConstraints(1,row,1,1,0.0,0.0,
				GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,INSETS5505,0,0));
		row++;
		first.add(jLimitLabel,new RmaGridBagConstraints(0,row,1,1,0.0,0.0,
				GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,INSETS5500,0,0)); 

		// The variable combo has only one entry.
		jVariableCombo.addItem("Stage");
		// The order of these three entries is the index order that fillPanel and savePanel map to
		// and from the rule's limit type codes.
		jLimitCombo.addItem("Minimum Flow");
		jLimitCombo.addItem("Maximum Flow");
		jLimitCombo.addItem("Specified Flow");
		first.add(jLimitCombo,new RmaGridBagConstraints(1,row,1,1,1.0,0.0,
				GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,INSETS5505,0,0)); 
		row++;
		first.add(jInterpLabel,new RmaGridBagConstraints(0,row,1,1,0.0,0.0,
				GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,INSETS5550,0,0)); 

		// Entries follow PairedValues.INTERP_STRINGS, so the combo index is stored directly as the
		// rule's interpolation type.
		for (int i = 0; i < PairedValues.INTERP_STRINGS.length; i++) {
			jInterpCombo.addItem(PairedValues.INTERP_STRINGS[i]);
		}
		first.add(jInterpCombo,new RmaGridBagConstraints(1,row,1,1,1.0,0.0,
				GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,INSETS5555,0,0)); 

		//  Parameter Flow Table

		jParameterReleaseTable.setModel(new PairedValuesTableModel(colLabels, colEditable));

		jParameterReleaseTable.setUnitsHeaderRenderer();
		jParameterReleaseTable.setDoubleCellEditor(0, false);
		jParameterReleaseTable.setDoubleCellEditor(1, false);
		
 		jParameterReleaseTable.setNumRows(10);

 		gridy++;
		add(jParameterReleaseTable.getScrollPane(),	
				new RmaGridBagConstraints(0,gridy,1,1,1.0,1.0, 
						  GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,
						  INSETS5550,0,0));

		//  Flow Release Plot
        add(jFlowReleasePlot,
        	new RmaGridBagConstraints(1,1,1,3,0.0,0.0,
        							  GridBagConstraints.NORTHEAST,GridBagConstraints.NONE,
        							  new Insets(5,5,5,5),150,150));
        
        // The plot is configured before it is given its data series.
        configureFlowPlot(jFlowReleasePlot);	

		Vector rd = new Vector();
		rd.addElement(_elevReleaseData);
		jFlowReleasePlot.setPlotObjects(rd);
        
        jRisingFallingOptPanel.setLayout(new GridBagLayout());
        jRisingFallingOptPanel.add(jRisingFallingCheck, new RmaGridBagConstraints(0,0,1,1,0.0,0.0,
        		GridBagConstraints.SOUTHWEST,GridBagConstraints.NONE,new Insets(0,5,2,10),0,0));
        jRisingFallingOptPanel.add(jRisingFallingButton, new RmaGridBagConstraints(1,0,1,1,1.0,0.0,
        		GridBagConstraints.SOUTHWEST,GridBagConstraints.NONE,new Insets(0,5,2,5),10,0));

		add(jRisingFallingOptPanel,
				new RmaGridBagConstraints(0,3,1,1,1.0,0.0,
										  GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,
										  INSETS0000,0,0));

		// Cell edits and focus loss redraw the plot or rename the rule. The rising/falling
		// checkbox listener is only attached in fillPanel.
		jParameterReleaseTable.addCellEditorListener(this);
		jRuleTxt.addFocusListener(this);
		jVariableCombo.addFocusListener(this);
		jRisingFallingButton.addActionListener(this);

		jInterpCombo.addItemListener(new JVariableTSBasedRuleItemListener(this));
		jLimitCombo.addItemListener(new JVariableTSBasedRuleFirstItemListener(this));
		jElementCombo.addItemListener(new JVariableTSBasedRuleSecondItemListener(this));
	}

	@Override
	public void editingCanceled(ChangeEvent e) {
	}

	@Override
	public void editingStopped(ChangeEvent e) {
		// Redraws the plot after each committed cell edit, so it follows the table before anything
		// is saved.
		refreshPlotData();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == jRisingFallingButton) {
			risingFallingButton_ActionPerformed();
		}
	}

	/**
	 * Returns without action unless the enclosing window is a ReservoirJFrame and a rule is
	 * loaded.
	 */
	public void risingFallingButton_ActionPerformed() {
		Window w = SwingUtilities.windowForComponent(this);
		if (!(w instanceof ReservoirJFrame)) {
			return;
		}
		if (_currentRuleRef == null) {
			return;
		}
		// The dialog is modal, so the OK check below runs only after the user closes it.
		RisingFallingCondDialog d = new RisingFallingCondDialog((Dialog)w,
				true);
		d.fillForm(_currentRuleRef.getRule());
		d.setVisible(true);
		// Only an OK result marks the panel modified, so the next save or deselect goes through
		// savePanel.
		if (d.isOk()) {
			setModified(true);
		}
	}

	/**
	 * Needs a loaded rule ref, a JOperationsPanel parent, and an RmaJDialog as the enclosing
	 * window, because all three are cast or dereferenced below.
	 */
	public void fillPanel() {
		if (_currentRuleRef == null) {
			return;
		}
		clearPanel();
		VariableTSBasedOpRule rule = (VariableTSBasedOpRule)_currentRuleRef.getRule();
		_oldRuleName = rule.getName();
		jRuleTxt.setText(rule.getName());
		jRuleDescTxt.setText(rule.getDescription());

		// Limit code -1 selects "Minimum Flow" and 1 selects "Maximum Flow". Any other code, for
		// example 0, selects "Specified Flow".
		if (rule.getLimitType() == -1) {
			jLimitCombo.setSelectedIndex(0);
		} else if (rule.getLimitType() == 1) {
			jLimitCombo.setSelectedIndex(1);
		}  else {
			jLimitCombo.setSelectedIndex(2);
		}

		PairedValues release = rule.getParameterValueRelease();
		PairedValuesTableModel model= (PairedValuesTableModel)jParameterReleaseTable.getModel();
		model.setPairedValues(release);
        // Builds a multi-line print header for the table from the workspace, system, reservoir,
        // operation set and rule names.
        String title = new String("Workspace: " + ClientApp.app().Workspace().getTitleName());
		title += "\n " + "ResSim System: " + ((JOperationsPanel)_parent)._reservoir.getSystem().getName();
		title += "\n " + "Reservoir: " + ((JOperationsPanel)_parent)._reservoir.getName();
		title += "\n " + "Operation Set: " + ((JOperationsPanel)_parent)._currentOpSet.getName();
		title += "\n " + "Elevation Release Rule: " + _currentRuleRef.getName() + " \n ";
		PageText tableTitle = new PageText(title, 0);
		jParameterReleaseTable.setPrintTitle(tableTitle);

		// Column 0 is renamed to the rule's parameter name and column 1 keeps its current label.
		String[] var = {rule.getParameterName(), model.getColumnName(1)};

		model.setColumnNames(var);
		jParameterReleaseTable.setColumnLabels(var);

		refreshPlotData();
		jInterpCombo.setSelectedIndex(rule.getInterpolationType());
		// The listener is detached while the checkbox is set in code, so loading a rule does not
		// mark the panel modified.
		jRisingFallingCheck.removeItemListener(this);
		jRisingFallingCheck.setSelected(rule.getEnableRiseFallCondition());
		jRisingFallingCheck.addItemListener(this);
		
		RssSystem system = ((JOperationsPanel)_parent)._reservoir.getSystem();
		// The combo gets its own copy of the element vector, and the rule's element type is used
		// as an index into it.
		Vector elements = (Vector)system.getElementVector().clone();
		RmaListModel nn = new RmaListModel(false, elements);
		jElementCombo.setModel(nn);
		jElementCombo.setSelectedIndex(rule.getElementType());
		
		Window w = SwingUtilities.windowForComponent(this);
		RmaJDialog jd = (RmaJDialog)w;
		jd.updateUnitSystem(this);

		// Cleared last, because the setters above may have marked the panel modified.
		setModified(false);
	}

	/**
	 * Resets the combos, table and plot only. fillPanel overwrites the name and description fields
	 * itself.
	 */
	public void clearPanel() {
		jInterpCombo.setSelectedIndex(0);
		jLimitCombo.setSelectedIndex(0);
		jParameterReleaseTable.clearCells();
		Vector v = new Vector();
		jFlowReleasePlot.setPlotObjects(v);
		jFlowReleasePlot.paintGfx();
		jFlowReleasePlot.revalidate();
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		if (e.getSource() == jRisingFallingCheck) {
			risingFallingCheck_itemStateChanged();
		}
	}

	public void risingFallingCheck_itemStateChanged() {
		setModified(true);
	}

	public void refresh() {
	}

	@Override
	public boolean savePanel() {
		if (_currentRuleRef == null) {
			return false;
		}
		if (jRuleTxt.getText().equals("")) {
			RMAIO.postError(this,"Cannot have an empty rule name!");
			return false;
		}
		VariableTSBasedOpRule rule = (VariableTSBasedOpRule)_currentRuleRef.getRule();
		if (rule == null) {
			return false;
		}

		_currentRuleRef.getRule().setName(jRuleTxt.getText());
		_currentRuleRef.setName(jRuleTxt.getText());
		_oldRuleName = jRuleTxt.getText();
		rule.setDescription(jRuleDescTxt.getText());

		// limit type codes follow the order of the limit combo box entries
		if (jLimitCombo.getSelectedIndex() == 0) {
			// For example, "Specified Flow" at index 2 saves as 0, which fillPanel's else branch
			// turns back into index 2.
			rule.setLimitType(-1);
		} else if (jLimitCombo.getSelectedIndex() == 1) {
			rule.setLimitType(1);
		} else {
			rule.setLimitType(0);
		}

		rule.setInterpolationType(jInterpCombo.getSelectedIndex());

		// Commits any cell still being edited, so its value is included in storeData.
		jParameterReleaseTable.commitEdit(true);
		PairedValuesTableModel model = (PairedValuesTableModel)jParameterReleaseTable.getModel();
		PairedValues elevRelease = rule.getParameterValueRelease();
		// Writes the table rows into the PairedValues object the rule returns, not into a new one.
		model.storeData(elevRelease);
		
		rule.setElementType(jElementCombo.getSelectedIndex());
		
		rule.setEnableRiseFallCondition(jRisingFallingCheck.isSelected());

		setModified(false);
		return true;
	}
	
	/**
	 * Reads the table into a fresh PairedValues rather than the rule's object, so the plot shows
	 * unsaved edits.
	 */
	private void refreshPlotData() {
		Vector v = new Vector();
		PairedValues elevRelease = null;
		PairedValues ngvp = new PairedValues();

		PairedValuesTableModel m = (PairedValuesTableModel)jParameterReleaseTable.getModel();
		if (!(m instanceof PairedValuesTableModel)) {
			return;
		}

		PairedValues pairedValues = ngvp;
		m.storeData(pairedValues);

		elevRelease = pairedValues;
		if (elevRelease == null) {
			return;
		}
		
		// The plot is reconfigured on every redraw so its y-axis label follows the current name of
		// column 0.
		configureFlowPlot(jFlowReleasePlot);
		
		String interpType = (String)jInterpCombo.getSelectedItem();
		_elevReleaseData.setInterpolationType(interpType);
		
		String ydesc = new String("Elevation");
		if (jParameterReleaseTable != null) {
			ydesc = jParameterReleaseTable.getColumnName(0);
		} 

		_elevReleaseData.yunits = ydesc;

		// Clears earlier points before loading the new table values into the shared series.
		_elevReleaseData.resetData();
		_elevReleaseData.setPlotXvsY(true);
		_elevReleaseData.setData(elevRelease);
		v.addElement(_elevReleaseData);

		jFlowReleasePlot.setPlotObjects(v);
		jFlowReleasePlot.paintGfx();
		jFlowReleasePlot.revalidate();
	}
	/**
	 * private configureFlowPlot
	 *
	 * Configures the given plot panel using the hot plot defaults.
	 * Created to initialize jFlowReleasePlot plot.
	 *
	 */
	private void configureFlowPlot(G2dPanel plot) {

		//  Set the default properties for the plot.
		PlotDefaults defaults = PlotDefaultsManager.getDefaults();
		// Global plot defaults are swapped for hot-plot defaults only while this panel is
		// configured. They are restored afterwards so other plots are not affected.
		PlotDefaults newDefaults = new HotPlotDefaults();

		PlotDefaultsManager.setDefaults(newDefaults);

		//  Create the property structure
		G2dPanelProp pprop = new G2dPanelProp();
		pprop.hasTitle = false;

		pprop.hasToolbar = false;
		pprop.hasLegend = false;

		String ydesc = new String("Elevation");
		if (jParameterReleaseTable != null) {
			ydesc = jParameterReleaseTable.getColumnName(0);
		} 

		G2dPlotProp plotProp = new G2dPlotProp();
		plotProp.hasXScroll = false;
		plotProp.hasYScroll = false;
		plotProp.x1AxisProp.name = "Release (%S)";
		plotProp.y1AxisProp.name = ydesc;
		// The y axis is drawn reversed, and release is on x because the series plots x against y.
		plotProp.y1AxisProp.isReversed = true;
		pprop.addPlotProp(plotProp);

		//  Set properties for the plot panel.
		plot.configurePanel(pprop);
		PlotDefaultsManager.setDefaults(defaults);
	}

	/**
	 * A null ref is ignored. Otherwise unsaved edits of the previous rule are saved before the new
	 * rule is loaded.
	 */
	public void setRuleRef(OpRuleRef ruleRef) {
		if (ruleRef == null) {
			return;
		}
		if (isModified()) {
			savePanel();
		}
		_currentRuleRef = ruleRef;
		fillPanel();
	}
	
	/**
	 * Builds the single series object the plot reuses. It has a release x label, a y label from
	 * column 0 when the table exists, x plotted against y, and no points.
	 */
	private SimplePairedValuesData createReleaseData() {
		SimplePairedValuesData pd = new SimplePairedValuesData();
		pd.xunits = new String("Release (%S)");
		String ydesc = new String("Elevation");
		if (jParameterReleaseTable != null) {
			ydesc = jParameterReleaseTable.getColumnName(0);
		} 
		pd.yunits = ydesc;
		PairedValues pv = new PairedValues();	
		pv.setInterpolationType(0);
		pd.setPlotXvsY(true);
		pd.resetData();
		return pd;
	}

	/**
	 * Throws ClassCastException for any panel that is not a JOperationsPanel.
	 */
	public void setParent(JPanel c) {
		_parent = (JOperationsPanel)c;
	}

	@Override
	public void focusGained(FocusEvent e) {
	}

	/**
	 * Assumes a rule is loaded, because both branches and the final lines dereference
	 * _currentRuleRef.
	 */
	@Override
	public void focusLost(FocusEvent e) {
		Object obj = e.getSource();
		if (obj == jRuleTxt) {
			// A blank name is rejected: the rule's stored name is put back and an error is shown.
			if (jRuleTxt.getText().equals("")) {
				jRuleTxt.setText(_currentRuleRef.getRule().getName());
				RMAIO.postError(this,"Cannot have a blank Rule Name!");
				return;
			} else {
				_currentRuleRef.getRule().setName(jRuleTxt.getText());
				_currentRuleRef.setName(jRuleTxt.getText());
				((JOperationsPanel)_parent).treeDataChanged(0, _oldRuleName, jRuleTxt.getText());
				// The rule, its ref and the parent's tree are renamed first, and then the new name
				// becomes the old key for the next rename.
				_oldRuleName = jRuleTxt.getText();
			}
		} else if (obj == jVariableCombo) {
			// Column 0 takes the variable label's text and column 1 keeps its label. The plot and
			// the enclosing dialog's units are then refreshed.
			String[] newCols = {"", ""};
			PairedValuesTableModel model= (PairedValuesTableModel)jParameterReleaseTable.getModel();
			newCols[1] = model.getColumnName(1);
			newCols[0] = jVariableLabel.getText(); 
			model.setColumnNames(newCols);
			jParameterReleaseTable.setColumnLabels(newCols);
			refreshPlotData();
			Window w = SwingUtilities.windowForComponent(this);
			RmaJDialog jd = (RmaJDialog)w;
			jd.updateUnitSystem(this);
		}
		// Runs after every focus loss from either field and resets the element combo to the rule's
		// stored element index.
		VariableTSBasedOpRule rule = (VariableTSBasedOpRule)_currentRuleRef.getRule();
		jElementCombo.setSelectedIndex(rule.getElementType());
	}

	@Override
	public void deselectPanel() {
		// Leaving the panel saves pending edits so they are not lost.
		if (isModified()) {
			savePanel();
		}
	}

	static public void main (String[] args) {

		// test method
		JFrame frame = new JFrame();

		frame.getContentPane().setLayout(new GridBagLayout());
		frame.getContentPane().add(new JElevReleaseRulePanel(),
										 new RmaGridBagConstraints(0,0,1,1,1.0,1.0,
                                                               GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(5,5,5,5),0,0));

		frame.setVisible(true); 

	}

    /**
     * Lets the helper listener classes in this package trigger the private plot redraw.
     */
    static void refreshPlotData(JVariableTSBasedRulePanel instance)
    {
        instance.refreshPlotData();
    }

    /**
     * Lets the interpolation listener refresh the fields that follow the rule's settings: the
     * plot of the rule's values.
     */
    static void updateRuleFields(JVariableTSBasedRulePanel instance)
    {
        instance.refreshPlotData();
    }
}
