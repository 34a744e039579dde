/*
 * Provides the Swing editor for a reservoir operating rule that sets release as a function of
 * inflow: a name and description, a limit type, an interpolation type, an inflow/release table
 * with a small plot, and a rising/falling condition option. setRuleRef stores the OpRuleRef and
 * calls fillPanel, which copies the rule into the widgets and then clears the modified flag. The
 * item, cell-editor and focus listeners mark the panel modified and redraw the plot from the
 * table. savePanel writes the widgets back into the rule, and setRuleRef and deselectPanel call it
 * first when there are unsaved edits. setParent must be given a JOperationsPanel before fillPanel
 * or focusLost run, because both cast _parent to that type.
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
import hec.rss.model.OpRuleRef;
import hec.rss.model.ReleaseFunctionInflowOpRule;
import hec.rss.model.ReleaseInflowTableModel;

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
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import rma.swing.DefaultJPanel;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJDssPathPartField;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.print.PageText;
import rma.util.RMAIO;

public class JReleaseInflowRulePanel extends DefaultJPanel
	implements ItemListener, CellEditorListener, FocusListener, ActionListener {

	/**
	 * These two labels name the plot's y axis and the data's y units. isInflowRatio picks between
	 * them.
	 */
	public static final String INFLOW_RATIO = "Ratio";
	public static final String INFLOW_CONSTANT = "Release";

	/**
	 * The digits in each name give the top, left, bottom and right insets in that order.
	 */
	Insets INSETS5555 = new Insets(5, 5, 5, 5);
	Insets INSETS5500 = new Insets(5, 5, 0, 0);
	Insets INSETS5505 = new Insets(5, 5, 0, 5);
	Insets INSETS5550 = new Insets(5, 5, 5, 0);

	String xUnits = new String("");
	String yUnits = new String("");

	/**
	 * Holds the rule name from the last fill, save or rename. focusLost passes it to the tree so
	 * the old node can still be found after a rename.
	 */
	String _oldRuleName = "";
	/**
	 * Set up during field initialisation, before the constructor body runs. updatePlot replaces it
	 * with a fresh object each time it redraws.
	 */
	SimplePairedValuesData _releaseInflowData = createReleaseInflowData();
	OpRuleRef _currentRuleRef = null;
	/**
	 * setParent assigns it. fillPanel and focusLost cast it to JOperationsPanel to read the
	 * reservoir and operation set and to update the tree.
	 */
	DefaultJPanel _parent = null;
	// rule name, description
	RmaJTextField jRuleTxt = new RmaJDssPathPartField();
	RmaJTextField jRuleDescTxt = new RmaJTextField();

	// limitation, interpolation type
	RmaJComboBox jLimitCombo = new RmaJComboBox();
	RmaJComboBox jInterpCombo = new RmaJComboBox();
	// release = f(inflow) table
	String[] colLabels = { "Inflow (%S)", "Release" };
	RmaJTable jReleaseInflowTable = new RmaJTable(this, colLabels);
	G2dPanel jReleaseInflowPlot = new G2dPanel();

	JLabel jLimitLabel = new JLabel("Limit Type");
	JLabel jInterpLabel = new JLabel("Interpolate");
	JLabel jInflowTypeLabel = new JLabel("Inflow Type");
	JLabel jRuleLabel = new JLabel("Release as Function of Inflow");
	JLabel jDescriptionLabel = new JLabel("Description");

	JPanel jNameDescPanel = new JPanel();
	JPanel jRisingFallingOptPanel = new JPanel();

	JCheckBox jRisingFallingCheck = new JCheckBox("Apply Rising / Falling Cond");
	JButton jRisingFallingButton = new JButton("Edit");

	public JReleaseInflowRulePanel() {
		super();
		this.setLayout(new GridBagLayout());

		jRuleTxt.setModifiable(false); // comment out to unlock rule name
		jRuleTxt.setEditable(false);

		jNameDescPanel.setLayout(new GridBagLayout());
		jNameDescPanel.add(jRuleLabel, new RmaGridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, INSETS5500, 0, 0));
		jNameDescPanel.add(jDescriptionLabel, new RmaGridBagConstraints(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, INSETS5500, 0, 0));
		jNameDescPanel.add(jRuleTxt, new RmaGridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, INSETS5500, 0, 0));
		jNameDescPanel.add(new JLabel(), new RmaGridBagConstraints(4, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, INSETS5505, 0, 0));
		jNameDescPanel.add(jRuleDescTxt, new RmaGridBagConstraints(1, 1, 4, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, INSETS5555, 0, 0));

		this.add(jNameDescPanel, new RmaGridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		// limitation, interpolation type panel
		JPanel panel = new JPanel(new GridBagLayout());
		this.add(panel, new RmaGridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		panel.add(jLimitLabel, new RmaGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, INSETS5500, 0, 0));
		// The item order maps to rule limit type codes: index 0 is -1, index 1 is 1 and index 2 is
		// 0. fillPanel and savePanel both rely on this mapping.
		jLimitCombo.addItem("Minimum Flow");
		jLimitCombo.addItem("Maximum Flow");
		jLimitCombo.addItem("Specified Flow");
		jLimitCombo.setModifiable(true);
		panel.add(jLimitCombo, new RmaGridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, INSETS5505, 0, 0));

		panel.add(jInterpLabel, new RmaGridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, INSETS5500, 0, 0));
		// The items are added in INTERP_STRINGS order, so a combo index equals the rule's
		// interpolation type code. fillPanel selects by that code and savePanel stores the index
		// directly.
		for (int j = 0; j < PairedValues.INTERP_STRINGS.length; j++) {
			jInterpCombo.addItem(PairedValues.INTERP_STRINGS[j]);
		}
		jInterpCombo.setModifiable(true);
		panel.add(jInterpCombo, new RmaGridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, INSETS5505, 0, 0));

		// release = f(inflow) table
		jReleaseInflowTable.setModel(new ReleaseInflowTableModel(colLabels, new boolean[] { true, true }));
		jReleaseInflowTable.setUnitsHeaderRenderer();
		jReleaseInflowTable.setDoubleCellEditor(0);// make is so that there can only
													// be decimal values entered
													// into the cells
		jReleaseInflowTable.setDoubleCellEditor(1, true);
		// The table starts with ten empty rows before any rule is loaded.
		jReleaseInflowTable.setNumRows(10);
		this.add(jReleaseInflowTable.getScrollPane(), new RmaGridBagConstraints(0, 3, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, INSETS5550, 0, 0));

		// jRisingFallingCheck and jRisingFallingButton panel
		jRisingFallingOptPanel.setLayout(new GridBagLayout());
		jRisingFallingOptPanel.add(jRisingFallingCheck, new RmaGridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		jRisingFallingOptPanel.add(jRisingFallingButton, new RmaGridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 10, 0));

		this.add(jRisingFallingOptPanel, new RmaGridBagConstraints(0, 4, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, INSETS0000, 0, 0));

		// configure plot
		this.add(jReleaseInflowPlot, new RmaGridBagConstraints(1, 1, 1, 3, 0, 0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 150, 150));

		// The axes are configured first. The plot then starts with the empty data object built
		// during field initialisation.
		configurePlot(jReleaseInflowPlot);
		// add data to the plot
		Vector relInflowVect = new Vector();
		relInflowVect.addElement(_releaseInflowData);
		jReleaseInflowPlot.setPlotObjects(relInflowVect);

		// Listeners are attached only after the combos are filled and the widgets built. The
		// addItem calls above therefore cannot mark the panel modified during construction.
		jReleaseInflowTable.addCellEditorListener(this);
		jInterpCombo.addItemListener(this);
		jLimitCombo.addItemListener(this);
		jRuleTxt.addFocusListener(this);

		jRisingFallingButton.addActionListener(this);
	}

	public void editingCanceled(ChangeEvent e) {
	}

	/**
	 * Each committed cell edit redraws the plot from the table's current contents.
	 */
	public void editingStopped(ChangeEvent e) {
		updatePlot();
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		if (ae.getSource() == jRisingFallingButton)
			risingFallingButton_ActionPerformed();
	}

	/**
	 * Returns without doing anything unless the panel sits in a ReservoirJFrame and a rule is
	 * loaded. The modal dialog is filled from the current rule, and only confirming it with OK
	 * marks the panel modified.
	 */
	public void risingFallingButton_ActionPerformed() {
		Window win = SwingUtilities.windowForComponent(this);
		if (!(win instanceof ReservoirJFrame)) {
			return;
		}

		if (_currentRuleRef == null) {
			return;
		}

		RisingFallingCondDialog jdlg = new RisingFallingCondDialog((Dialog) win, true);
		jdlg.fillForm(_currentRuleRef.getRule());

		jdlg.setVisible(true);
		if (!jdlg.isOk()) {
			return;
		}

		setModified(true);
	}

	/**
	 * Does nothing if no rule is set. Otherwise it clears the table and plot and loads each widget
	 * from the rule. A limit code of -1 selects Minimum, 1 selects Maximum, and any other value
	 * selects Specified.
	 */
	public void fillPanel() {
		if (_currentRuleRef == null) {
			return;
		}
		clearPanel();
		ReleaseFunctionInflowOpRule rule = (ReleaseFunctionInflowOpRule) _currentRuleRef.getRule();
		// rule name
		_oldRuleName = rule.getName();
		jRuleTxt.setText(rule.getName());

		// rule desc.
		jRuleDescTxt.setText(rule.getDescription());

		// limit type
		if (rule.getLimitType() == -1)
			jLimitCombo.setSelectedIndex(0);
		else if (rule.getLimitType() == 1)
			jLimitCombo.setSelectedIndex(1);
		else
			// specified flow
			jLimitCombo.setSelectedIndex(2);

		jInterpCombo.removeItemListener(this); // so that changing combo box fill does not set panel as modified
		jInterpCombo.setSelectedIndex(rule.getInterpolationType());
		jInterpCombo.addItemListener(this);

		// release = f(inflow) table

		PairedValues pd = rule.getReleaseFunction();
		((ReleaseInflowTableModel) jReleaseInflowTable.getModel()).setPairedValues(pd, false);
		// Builds a multi-line print title from the workspace, system, reservoir, operation set and
		// rule names. It reads fields from _parent, so _parent must already be set.
		String location = new String("Workspace: ");
		location += ClientApp.app().Workspace().getTitleName();

		location += ("\n " + "ResSim System: " + ((JOperationsPanel) _parent)._reservoir.getSystem().getName());
		location += ("\n " + "Reservoir: " + ((JOperationsPanel) _parent)._reservoir.getName());
		location += ("\n " + "Operation Set: " + ((JOperationsPanel) _parent)._currentOpSet.getName());
		location += ("\n " + "Flow Release Rule: " + _currentRuleRef.getName() + " \n ");
		PageText pd_to_print = new PageText(location, 0);
		jReleaseInflowTable.setPrintTitle(pd_to_print);

		// The plot is redrawn only after the table holds the rule's paired values, since
		// updatePlot reads the table and not the rule.
		updatePlot();

		// The check box is set while detached for the same reason as the interpolation combo. The
		// item event from setSelected would otherwise flag the panel as edited.
		jRisingFallingCheck.removeItemListener(this);
		jRisingFallingCheck.setSelected(rule.getEnableRiseFallCondition());
		jRisingFallingCheck.addItemListener(this);

		// The enclosing window applies its unit system to this panel only when it is an RmaJDialog
		// or RmaJFrame. Any other window skips the step.
		Window win = SwingUtilities.windowForComponent(this);
		if (win instanceof RmaJDialog) {
			RmaJDialog rmad = (RmaJDialog) win;
			rmad.updateUnitSystem(this);
		} else if (win instanceof RmaJFrame) {
			RmaJFrame rmaf = (RmaJFrame) win;
			rmaf.updateUnitSystem(this);
		}

		// Clearing the flag last means that none of the programmatic changes above count as user
		// edits.
		setModified(false);
	}

	public void itemStateChanged(ItemEvent e) {
		// A combo box fires DESELECTED for the old item and then SELECTED for the new one.
		// Returning here handles each combo change only once.
		if (e.getStateChange() == ItemEvent.DESELECTED) {
			return; // only want selections
		}
		Object source = e.getSource();

		// Only an interpolation change redraws the plot, because the curve's shape depends on the
		// interpolation type but not on the limit type.
		if (source == jInterpCombo) {
			setModified(true);
			updatePlot();
		} else if (source == jLimitCombo) {
			setModified(true);
		} else if (source == jRisingFallingCheck) {
			setModified(true);
		}

	}

	public void refresh() {
	}

	/**
	 * Returns false, leaving the rule unchanged, when no rule is loaded, when the name field is
	 * empty (an error is posted) or when the rule is null. Otherwise it writes the name to both
	 * the rule and its reference, then the description, the limit code, the table values, the
	 * interpolation index and the rise/fall flag. It then clears the modified flag and returns
	 * true.
	 */
	public boolean savePanel() {
		if (_currentRuleRef == null) {
			return false;
		}

		if (jRuleTxt.getText().equals("")) {
			RMAIO.postError(this, "Cannot have an empty rule name!");
			return false;
		}

		ReleaseFunctionInflowOpRule rule = (ReleaseFunctionInflowOpRule) _currentRuleRef.getRule();
		if (rule == null)
			return false;
		_currentRuleRef.getRule().setName(jRuleTxt.getText());
		_currentRuleRef.setName(jRuleTxt.getText());
		_oldRuleName = jRuleTxt.getText();
		rule.setDescription(jRuleDescTxt.getText());

		if (jLimitCombo.getSelectedIndex() == 0)
			rule.setLimitType(-1);
		else if (jLimitCombo.getSelectedIndex() == 1)
			rule.setLimitType(1);
		else
			// jLimitCombo.getSelectedIndex() == 2
			rule.setLimitType(0);

		// Pushes any cell still being edited into the model. Without this, storeData below would
		// miss the value last typed.
		jReleaseInflowTable.commitEdit(true);

		ReleaseInflowTableModel model = (ReleaseInflowTableModel) jReleaseInflowTable.getModel();

		// The same flag goes to both storeData and setReleaseFunction so that they interpret the
		// values the same way. isInflowRatio returns false here.
		boolean bSI = this.isInflowRatio();

		PairedValues pd = new PairedValues();
		model.storeData(pd, bSI);
		rule.setReleaseFunction(pd, bSI);

		rule.setInterpolationType(jInterpCombo.getSelectedIndex());

		rule.setEnableRiseFallCondition(jRisingFallingCheck.isSelected());

		setModified(false);

		return true;
	}

	/**
	 * Rebuilds the plotted curve from the table's current contents rather than from the rule, so
	 * unsaved edits appear right away. The interpolation is taken from the combo's text, not from
	 * its index.
	 */
	private void updatePlot() {
		Vector vect = new Vector();
		PairedValues pvu = null;
		PairedValues pd = new PairedValues();
		boolean bSI = isInflowRatio();
		_releaseInflowData = createReleaseInflowData();

		((ReleaseInflowTableModel) jReleaseInflowTable.getModel()).storeData(pd, bSI);
		pvu = pd;
		if (pvu != null) {
			String interp_text = (String) jInterpCombo.getSelectedItem();
			_releaseInflowData.setInterpolationType(interp_text);
			_releaseInflowData.setData(pvu);
			_releaseInflowData.calcPlotArrays();
			vect.addElement(_releaseInflowData);

			jReleaseInflowPlot.setPlotObjects(vect);
			jReleaseInflowPlot.paintGfx();
		}
	}

	/**
	 * The global plot defaults are swapped for HotPlotDefaults only while this panel is
	 * configured, and the previous defaults are put back afterwards. Other plots created later
	 * still get the usual defaults. The title, toolbar, legend and scroll bars are all turned off
	 * to fit the small plot area, and the y axis is drawn reversed.
	 */
	private void configurePlot(G2dPanel panel) {
		PlotDefaults defs = PlotDefaultsManager.getDefaults();
		PlotDefaultsManager.setDefaults(new HotPlotDefaults());
		G2dPanelProp gpp = new G2dPanelProp();
		gpp.hasTitle = false;
		gpp.hasToolbar = false;
		gpp.hasLegend = false;
		G2dPlotProp gpp2 = new G2dPlotProp();

		gpp2.hasXScroll = false;
		gpp2.hasYScroll = false;
		gpp2.x1AxisProp.name = "Inflow (%S)";
		if (isInflowRatio())
			gpp2.y1AxisProp.name = INFLOW_RATIO; // the name for the y-axis column
		else
			gpp2.y1AxisProp.name = INFLOW_CONSTANT; // the name for the y-axis column

		gpp2.y1AxisProp.isReversed = true;
		gpp.addPlotProp(gpp2);

		panel.configurePanel(gpp);
		PlotDefaultsManager.setDefaults(defs);
	}

	/**
	 * Returns a new, empty data set whose x units match the table's inflow column header. The y
	 * units are Release, because isInflowRatio returns false.
	 */
	private SimplePairedValuesData createReleaseInflowData() {
		SimplePairedValuesData released_inflow_data = new SimplePairedValuesData();

		released_inflow_data.xunits = "Inflow (%S)";
		if (isInflowRatio()) {
			released_inflow_data.yunits = INFLOW_RATIO; // This represents the name and/or unit type for the data
			// column
		} else {
			released_inflow_data.yunits = INFLOW_CONSTANT; // This represents the name and/or unit type for the data
			// column
		}

		PairedValues rated_pv = new PairedValues();
		rated_pv.setInterpolationType(0); // initial value
		released_inflow_data.resetData();

		return released_inflow_data;
	}

	/**
	 * Shows the panel alone in a frame, with no rule loaded and no parent set.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.getContentPane().setLayout(new GridBagLayout());
		frame.getContentPane().add(new JReleaseInflowRulePanel(), new RmaGridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		frame.setVisible(true);
	}

	/**
	 * Empties only the table and the plot. The name, description, combos and check box are left as
	 * they are, and fillPanel overwrites them afterwards.
	 */
	public void clearPanel() {
		jReleaseInflowTable.clearCells();
		Vector vect = new Vector();
		jReleaseInflowPlot.setPlotObjects(vect);
		jReleaseInflowPlot.paintGfx();
		jReleaseInflowPlot.revalidate();
	}

	/**
	 * A null reference is ignored and the current rule stays loaded. Pending edits are saved into
	 * the previous rule before switching, but the result of savePanel is not checked, so the
	 * switch happens even when that save returns false.
	 */
	public void setRuleRef(OpRuleRef pref) {
		if (pref == null) {
			return;
		}

		if (isModified()) {
			savePanel();
		}
		_currentRuleRef = pref;
		fillPanel();
	}

	/**
	 * Throws ClassCastException if the panel passed in is not a JOperationsPanel.
	 */
	public void setParent(JPanel p) {
		_parent = (JOperationsPanel) p;
	}

	public void focusGained(FocusEvent e) {
	}

	public void focusLost(FocusEvent e) {
		// A blank name is replaced with the rule's current name and an error is posted, so neither
		// the rule nor the tree sees an empty name.
		if (e.getSource() == jRuleTxt) {
			if (jRuleTxt.getText().equals("")) {
				jRuleTxt.setText(_currentRuleRef.getRule().getName());
				RMAIO.postError(this, "Cannot have a blank Rule Name!");
				return;
			}
			// The rename is applied to the rule and its reference as soon as the field loses
			// focus, without waiting for a save. The tree is passed the name from the last fill, save
			// or rename, so it can find the old node.
			_currentRuleRef.getRule().setName(jRuleTxt.getText());
			_currentRuleRef.setName(jRuleTxt.getText());
			((JOperationsPanel) _parent).treeDataChanged(0, _oldRuleName, jRuleTxt.getText());
			_oldRuleName = jRuleTxt.getText();
		}
	}

	/**
	 * Always returns false. As a result, the Release label is used and every storeData and
	 * setReleaseFunction call receives false.
	 */
	public boolean isInflowRatio() {
		return false;
	}

	/**
	 * Saves pending edits when the user leaves the panel. If nothing was changed since the last
	 * fill or save, it writes nothing.
	 */
	public void deselectPanel() {
		if (isModified()) {
			savePanel();
		}
	}

} // end class
