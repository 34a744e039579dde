/*
 * Edits one flow-limitation rule through a Swing panel: its name, description, minimum or maximum
 * limit type, location, interpolation type, a seasonal table of dates and flows, and a day-of-week
 * multiplier. setRuleRef saves any pending edits and then calls fillPanel, which copies the rule
 * into the widgets. savePanel copies the widgets back into the rule and its reference. Committed
 * table edits and interpolation changes set the modified flag and redraw a one-year plot built
 * from the table. setParent must be called with a JOperationsPanel before fillPanel or a name
 * edit, because both cast _parent to that type.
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
import hec.heclib.util.Heclib;
import hec.model.SeasonalRecord;
import hec.model.SeasonalRecordTableModel;
import hec.rss.RssRmiWorkspace;
import hec.rss.model.DayOfWeekMultiplier;
import hec.rss.model.FlowLimitOpRule;
import hec.rss.model.OpRuleRef;
import hec.rss.model.RssNode;

import java.awt.Color;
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
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import rma.lang.Modifiable;
import rma.swing.DefaultJPanel;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJCalendarField;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDssPathPartField;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.print.PageText;
import rma.util.RMAIO;

/**
 *Edits flow limitation rules.
 */
public class JFlowLimitRulePanel extends DefaultJPanel implements CellEditorListener, ActionListener, Modifiable,
		FocusListener {
	Insets insetsTopLeftRight = new Insets(5, 5, 0, 5);
	Insets insetsTopLeft = new Insets(5, 5, 0, 0);
	Insets insetsTopLeftBottom = new Insets(5, 5, 5, 0);
	Insets insetsAll = new Insets(5, 5, 5, 5);
	Insets insetsNone = new Insets(0, 0, 0, 0);

	/**
	 * The single plot series shared by the constructor, which adds it to the plot, and updatePlot,
	 * which refills it in place on each redraw.
	 */
	SimpleSeasonalData _storageZonePlotArray;
	OpRuleRef _currentRuleRef;
	/**
	 * The rule name the parent tree last saw; focusLost passes it as the old name when reporting a
	 * rename.
	 */
	String _oldRuleName = "";

	DefaultJPanel _parent = null;

	JLabel jLocationLabel = new JLabel("Location");
	RmaJComboBox jLocationCombo = new RmaJComboBox();
	JLabel jLimitTypeLabel = new JLabel("Limit Type");
	RmaJComboBox jLimitTypeCombo = new RmaJComboBox();
	JLabel jInterpTypeLabel = new JLabel("Interpolation Type");
	RmaJComboBox jInterpTypeCombo = new RmaJComboBox();
	JLabel jStorageLabel = new JLabel("Flow Limit Rule");
	JLabel jDescriptionLabel = new JLabel("Description");
	JLabel jStartYearLabel = new JLabel("Starting Year");

	JPanel jNameDescPanel = new JPanel();
	JPanel jTablePanel = new JPanel();
	JPanel jBottomPanel = new JPanel();
	JCheckBox jMultiplierCheck = new JCheckBox("Day of Week Multiplier");
	JButton jMultiplierButton = new JButton("Edit");
	RmaJTextField jStorageZoneTxt = new RmaJDssPathPartField();
	RmaJTextField jDescriptionTxt = new RmaJTextField();
	RmaJCalendarField jStartYearTxt = new RmaJCalendarField("YYYY", "");
	RmaJCheckBox jMultiYearCheck = new RmaJCheckBox("Allow Multi-year Seasonal Data");

	String[] colLabels = new String[] { "Date", "Flow (%S)" };

	RmaJTable jStorageZoneTable;

	G2dPanel storageZonePlot = new G2dPanel();

	public JFlowLimitRulePanel() {
		setLayout(new GridBagLayout());
		// Don't allow to change the name.
		jStorageZoneTxt.setModifiable(false);
		jStorageZoneTxt.setEditable(false);

		jNameDescPanel.setLayout(new GridBagLayout());

		jNameDescPanel.add(jStorageLabel, new RmaGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, insetsTopLeft, 0, 0));
		jNameDescPanel.add(jDescriptionLabel, new RmaGridBagConstraints(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, insetsTopLeft, 0, 0));

		jNameDescPanel.add(jStorageZoneTxt, new RmaGridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, insetsTopLeft, 0, 0));
		jNameDescPanel.add(new JLabel(), new RmaGridBagConstraints(2, 0, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, insetsTopLeftRight, 0, 0));
		jNameDescPanel.add(jDescriptionTxt, new RmaGridBagConstraints(1, 1, 3, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, insetsAll, 0, 0));

		jTablePanel.setLayout(new GridBagLayout());

		jTablePanel.add(jLimitTypeLabel, new RmaGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, insetsTopLeft, 0, 0));
		jTablePanel.add(jLimitTypeCombo, new RmaGridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, insetsTopLeftRight, 0, 0));
		jTablePanel.add(jInterpTypeLabel, new RmaGridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, insetsTopLeft, 0, 0));
		jTablePanel.add(jInterpTypeCombo, new RmaGridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, insetsTopLeftRight, 0, 0));
		jTablePanel.add(jLocationLabel, new RmaGridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, insetsTopLeft, 0, 0));
		jTablePanel.add(jLocationCombo, new RmaGridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, insetsTopLeftRight, 0, 0));

		jStorageZoneTable = new RmaJTable(this) {

			// Walks the date column top to bottom, adding one year each time a date falls below
			// the row above it. A date in a wrapped year that is later than the first row's date
			// is rejected, so the table can span at most one cycle. The row being edited uses the
			// editor's uncommitted value, so the check sees the new text before it is stored.
			public boolean isValid(boolean other) {
				// Rejects dates that wrap past the first date into a second year.
				Object value = null;
				int rownum = -1;
				String datestr = "";
				int firstJulianDate[] = new int[1];
				// The assignment inside the condition records the editing row; the comparison at
				// the loop head needs it to substitute the editor value.
				if (((rownum = this.getEditingRow()) != -1) && this.getEditingColumn() == 0) {
					value = this.getCellEditor().getCellEditorValue();
				}
				String firstDateStr = "";
				int year = 1900;
				for (int i = 0; i < this.getNumRows(); i++) {
					Object dvalue = (i == rownum && this.getEditingColumn() == 0 ? value : this.getValueAt(i, 0));
					if (dvalue != null && !dvalue.toString().equals("")) {
						datestr = dvalue.toString();
						if (i == 0) {
							firstDateStr = datestr;
							// The first row is parsed with year 1900 appended; its julian day is
							// the limit that later wrapped dates may not pass.
							Heclib.Hec_datjul(datestr + Integer.toString(year), firstJulianDate);

						} else {
							int julianDate[] = new int[1];
							int prevJulianDate[] = new int[1];
							Heclib.Hec_datjul(datestr, julianDate);
							Heclib.Hec_datjul(firstDateStr, prevJulianDate);
							// A date earlier than the one above it is taken as wrapping into the
							// next year.
							if (julianDate[0] < prevJulianDate[0]) {
								year++;
							}
							firstDateStr = datestr;
							String currentDateStr = datestr + Integer.toString(year);
							// Once the year has moved past 1900, a date after the first row's date
							// means the data would cover more than one year.
							if (year - 1900 > 0 && julianDate[0] > firstJulianDate[0]) {
								RMAIO.postError(JFlowLimitRulePanel.this, "Cannot enter multi-year data!");
								return false;
							}
						}
					}
				}
				return true;
			}
		};

		// Both columns are editable; column 0 holds dates and column 1 holds flows.
		jStorageZoneTable.setModel(new SeasonalRecordTableModel(colLabels, new boolean[] { true, true }));
		jStorageZoneTable.setUnitsHeaderRenderer();
		jStorageZoneTable.setDoubleCellEditor(1);
		jStorageZoneTable.setDateCellEditor(0, "DDMMM");
		jStorageZoneTable.setHorizontalAlignment(SwingConstants.LEFT, 0);
		jStorageZoneTable.setHorizontalAlignment(SwingConstants.RIGHT, 1);
		jStorageZoneTable.setNumRows(10);
		// The first row's date cell is disabled and greyed, so users cannot edit it.
		jStorageZoneTable.setCellEnabled(false, 0, 0);
		jStorageZoneTable.setCellBackground(0, 0, Color.lightGray);

		jStorageZoneTable.getScrollPane().setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		jStorageZoneTable.getScrollPane().setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jTablePanel.add(jStorageZoneTable.getScrollPane(),
				new RmaGridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
						insetsTopLeftRight, 0, 0));

		storageZonePlot.setBackground(Color.lightGray);

		// Plot properties are set before the series is attached.
		configurePlot(storageZonePlot);
		Vector array = new Vector();

		_storageZonePlotArray = createPlotData();

		array.addElement(_storageZonePlotArray);

		storageZonePlot.setPlotObjects(array);
		jTablePanel.add(storageZonePlot, new RmaGridBagConstraints(3, 0, 1, 4, 0.0, 1.0, GridBagConstraints.NORTHEAST,
				GridBagConstraints.NONE, insetsAll, 150, 150));

		// Multiplier for day of week panel
		jBottomPanel.setLayout(new GridBagLayout());
		jBottomPanel.add(jMultiplierCheck, new RmaGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST,
				GridBagConstraints.NONE, insetsTopLeftBottom, 0, 0));
		jBottomPanel.add(jMultiplierButton, new RmaGridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHWEST,
				GridBagConstraints.NONE, insetsAll, 10, 0));

		this.add(jNameDescPanel, new RmaGridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, insetsNone, 0, 0));
		this.add(jTablePanel, new RmaGridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, insetsNone, 0, 0));
		this.add(jBottomPanel, new RmaGridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, insetsNone, 0, 0));

		// The order matters: index 0 maps to limit type -1 and index 1 to limit type 1 in
		// fillPanel and savePanel.
		jLimitTypeCombo.addItem("Minimum Flow");
		jLimitTypeCombo.addItem("Maximum Flow");

		jLocationCombo.addItem("Reservoir Release");
		jLocationCombo.addItem("Reservoir Tailwater");

		// Add interp names
		for (int i = 0; i < SeasonalRecord.INTERP_STRINGS.length; i++)
			jInterpTypeCombo.addItem(SeasonalRecord.INTERP_STRINGS[i]);

		jStorageZoneTable.addCellEditorListener(this);
		jMultiYearCheck.addActionListener(this);

		jLocationCombo.addItemListener(this);
		jLimitTypeCombo.addItemListener(this);
		jInterpTypeCombo.addItemListener(this);
		jStorageZoneTxt.addFocusListener(this);
		jMultiplierButton.addActionListener(this);
		// The check box gets its own listener object; actionPerformed handles only the multi-year
		// box and the Edit button.
		jMultiplierCheck.addActionListener(new FlowLimitRuleListener(this));

	}

	public void setDownstreamLocationComboModel(Vector model) {
		// The listener is detached while the model is swapped, so that replacing the list does not
		// mark the panel modified.
		jLocationCombo.removeItemListener(this);
		// The reservoir's own release stays the first entry, as fillPanel and savePanel expect;
		// the shared list holds only the nodes below.
		Vector locations = new Vector(model);
		locations.add(0, "Reservoir Release");
		jLocationCombo.setModel(new DefaultComboBoxModel<>(locations));
		jLocationCombo.addItemListener(this);
	}

	/**
	 * Combo changes fire a DESELECTED and then a SELECTED event; ignoring the first counts each
	 * change once. Only an interpolation change redraws, since only that one alters the plotted
	 * curve.
	 */
	public void itemStateChanged(ItemEvent evt) {

		if (evt.getStateChange() == ItemEvent.DESELECTED) {
			return;
		}

		Object source = evt.getSource();

		if (source == jLocationCombo) {
			this.setModified(true);
		} else if (source == jLimitTypeCombo) {
			this.setModified(true);
		} else if (source == jInterpTypeCombo) {
			this.setModified(true);
			this.replot();
		}
	}

	public void editingCanceled(ChangeEvent e) {
	}

	/**
	 * Each committed cell edit marks the panel modified and redraws the plot from the table
	 * contents.
	 */
	public void editingStopped(ChangeEvent e) {
		this.setModified(true);
		this.replot();
	}

	/**
	 * Acts on the Multi-year check box and the multiplier Edit button.
	 *
	 */
	public void actionPerformed(ActionEvent evt) {
		Object source = evt.getSource();

		if (source == jMultiYearCheck) {
			updateStartYearEnabled();
		} else if (source == jMultiplierButton) {
			editMultiplier();
		}

	}

	/**
	 * Derives the check box from the rule. It is selected only when a rule exists and has a
	 * multiplier that differs from the defaults. Clicking the box never changes the rule; the box
	 * only mirrors it.
	 */
	private void updateMultiplierCheck() {
		if (_currentRuleRef == null) {
			jMultiplierCheck.setSelected(false);
			return;
		} else {
			FlowLimitOpRule rule = (FlowLimitOpRule) _currentRuleRef.getRule();
			if (rule == null) {
				jMultiplierCheck.setSelected(false);
			} else {
				DayOfWeekMultiplier mult = rule.getMultiplier();
				if (mult == null || mult.isDefaults()) {
					jMultiplierCheck.setSelected(false);
				} else {
					jMultiplierCheck.setSelected(true);
				}
			}
		}
	}

	private void editMultiplier() {
		Window pwin = SwingUtilities.windowForComponent(this);
		// The modal multiplier dialog needs a Dialog owner, so nothing happens when the panel is
		// hosted in any other kind of window.
		if (pwin instanceof Dialog) {
			DayOfWeekMultiplierJDialog dialog = new DayOfWeekMultiplierJDialog((Dialog) pwin,
					"Day of Week Multiplier", true);

			FlowLimitOpRule rule = (FlowLimitOpRule) _currentRuleRef.getRule();
			// A default multiplier is attached first so the dialog always has an object to edit.
			// The attached default leaves the box unchecked even if the dialog is cancelled.
			if (rule.getMultiplier() == null) {
				rule.setMultiplier(new DayOfWeekMultiplier());
			}
			dialog.setData(rule.getMultiplier());
			// The dialog is modal, so this call blocks until the user closes it, and the code
			// below sees the edited multiplier.
			dialog.setVisible(true);

			if (!dialog.isCanceled()) {
				this.setModified(true);
			}

			DayOfWeekMultiplier mult = rule.getMultiplier();
			if (mult == null || mult.isDefaults()) {
				jMultiplierCheck.setSelected(false);
			} else {
				jMultiplierCheck.setSelected(true);
			}
		}
	}

	private void updateStartYearEnabled() {
		if (jMultiYearCheck.isSelected()) {
			jStartYearTxt.setEnabled(true);
		} else {
			jStartYearTxt.setEnabled(false);
		}
	}

	/**
	 * A null reference is ignored and the current rule stays shown. Pending edits are saved before
	 * the reference is replaced; if the order were reversed, they would be written into the newly
	 * selected rule.
	 */
	public void setRuleRef(OpRuleRef rule) {
		if (rule == null) {
			return;
		}

		if (this.isModified()) {
			this.savePanel();
		}

		_currentRuleRef = rule;
		fillPanel();
	}

	/**
	 * Does nothing until a rule reference has been set.
	 */
	public void fillPanel() {
		if (_currentRuleRef == null) {
			return;
		}
		String startDate = "";

		try {
			RssRmiWorkspace rssws = (RssRmiWorkspace) ClientApp.app().Workspace().getChildWorkspace("rss");
			// Asks the remote workspace for the water-year start date and keeps the first five
			// characters for the seasonal table. If the remote call fails, startDate stays empty
			// and loading goes on.
			startDate = rssws.getStartOfWaterYear().date(104);

			startDate = startDate.substring(0, 5);

		} catch (RemoteException e) {
			System.out.println("Error Setting water year start - " + e.getMessage());
			System.out.println("Resuming as normal");
		}

		FlowLimitOpRule rule = (FlowLimitOpRule) _currentRuleRef.getRule();

		// The widgets are cleared before being filled, so nothing from the previous rule remains.
		clearPanel();

		jStorageZoneTxt.setText(rule.getName());
		jDescriptionTxt.setText(rule.getDescription());

		_oldRuleName = rule.getName();

		// Listeners are removed around each programmatic selection so that loading a rule does not
		// count as a user edit.
		jLimitTypeCombo.removeItemListener(this);
		// A limit type of -1 selects Minimum Flow; any other value selects Maximum Flow.
		if (rule.getLimitType() == -1) { // min
			jLimitTypeCombo.setSelectedIndex(0);
		} else {
			jLimitTypeCombo.setSelectedIndex(1);
		}
		jLimitTypeCombo.addItemListener(this);

		jLocationCombo.removeItemListener(this);
		int index = rule.getRssNodeIndex();
		// A negative node index means the reservoir's own release, which is entry 0.
		if (index < 0) {
			jLocationCombo.setSelectedIndex(0);
		} else {
			// Entries after the first are cast to RssNode, as setDownstreamLocationComboModel
			// supplies them. The search starts at 1 and selects the first node whose index matches
			// the rule's index.
			int modshIndex = 1;
			int modshModelCount = jLocationCombo.getItemCount();
			for (; modshIndex < modshModelCount; modshIndex++) {
				RssNode node = (RssNode) jLocationCombo.getItemAt(modshIndex);
				if (node.getIndex() == index) {
					jLocationCombo.setSelectedIndex(modshIndex);
					break;
				}
			}
			// If the loop ran to the end without a break, no node matched.
			if (modshIndex == modshModelCount) {
				// no match, select the first entry
				jLocationCombo.setSelectedIndex(0);
			}
		}
		jLocationCombo.addItemListener(this);

		SeasonalRecord record = rule.getSeasonalRecord();

		SeasonalRecordTableModel srModel = ((SeasonalRecordTableModel) jStorageZoneTable.getModel());
		// The table is filled from the rule's seasonal record, using the water-year start date
		// read above.
		srModel.setSeasonalRecord(record, startDate);

		jInterpTypeCombo.removeItemListener(this);
		jInterpTypeCombo.setSelectedIndex(rule.getInterpolationType());
		jInterpTypeCombo.addItemListener(this);

		// Builds a multi-line print title from the workspace, system, reservoir, operation set and
		// rule names; the middle lines read fields of the parent JOperationsPanel.
		String info = new String("Workspace: " + ClientApp.app().Workspace().getTitleName());
		info += "\n " + "ResSim System: " + ((JOperationsPanel) _parent)._reservoir.getSystem().getName();
		info += "\n " + "Reservoir: " + ((JOperationsPanel) _parent)._reservoir.getName();
		info += "\n " + "Operation Set: " + ((JOperationsPanel) _parent)._currentOpSet.getName();
		info += "\n " + "Flow Limit Rule: " + _currentRuleRef.getName() + " " + "\n ";

		PageText title = new PageText(info, 0);
		jStorageZoneTable.setPrintTitle(title);

		replot();

		DayOfWeekMultiplier mult = rule.getMultiplier();
		if (mult == null || mult.isDefaults()) {
			jMultiplierCheck.setSelected(false);
		} else {
			jMultiplierCheck.setSelected(true);
		}

		// Loading is not an edit, so the flag is cleared last, after every widget has been set.
		this.setModified(false);
	}

	public void refresh() {
	}

	/**
	 * Returns false and changes nothing when no rule is loaded or the name field is empty.
	 * Otherwise it writes every field back and clears the modified flag.
	 */
	public boolean savePanel() {
		if (_currentRuleRef == null) {
			return false;
		}
		if (jStorageZoneTxt.getText().equals("")) {
			RMAIO.postError(this, "Cannot have an empty rule name!");
			return false;
		}

		FlowLimitOpRule rule = (FlowLimitOpRule) _currentRuleRef.getRule();
		// The name is set on both the rule and its reference so the two stay the same.
		_currentRuleRef.getRule().setName(jStorageZoneTxt.getText());
		_currentRuleRef.setName(jStorageZoneTxt.getText());
		_oldRuleName = jStorageZoneTxt.getText();

		rule.setDescription(jDescriptionTxt.getText());

		// This is the reverse of fillPanel: index 0 is stored as -1 and index 1 as 1.
		if (jLimitTypeCombo.getSelectedIndex() == 0) {
			rule.setLimitType(-1);
		} else {
			rule.setLimitType(1);
		}

		Object item = jLocationCombo.getSelectedItem();
		// Only node entries carry an index; the leading release entry is stored as -1.
		if (item instanceof RssNode) {
			rule.setRssNodeIndex(((RssNode) item).getIndex());
		} else {
			rule.setRssNodeIndex(-1);
		}

		rule.setInterpolationType(jInterpTypeCombo.getSelectedIndex());

		// Any cell still being edited is committed first so that storeData includes its value.
		jStorageZoneTable.commitEdit(true);

		((SeasonalRecordTableModel) jStorageZoneTable.getModel()).storeData(rule.getSeasonalRecord());

		this.setModified(false);
		return true;
	}

	public void clearPanel() {
		jStorageZoneTable.clearCells();
		jStorageZoneTxt.setText("");
		jDescriptionTxt.setText("");
		jMultiYearCheck.setSelected(false);

		jStartYearTxt.setEnabled(false);
	}

	/**
	 * Starts with empty arrays, so the plot is blank until the first replot.
	 */
	private SimpleSeasonalData createPlotData() {
		SimpleSeasonalData plotData = new SimpleSeasonalData();
		plotData.xunits = "Date";
		plotData.yunits = "Flow";
		plotData.setData(new int[0], new double[0]);
		return plotData;
	}

	private void configurePlot(G2dPanel plot) {

		// Global plot defaults are swapped only while this plot is configured and are restored
		// afterwards, so other plots keep the previous defaults.
		PlotDefaults oldDefaults = PlotDefaultsManager.getDefaults();
		PlotDefaultsManager.setDefaults(new HotPlotDefaults());

		G2dPanelProp panelProp = new G2dPanelProp();

		panelProp.hasTitle = false;
		panelProp.hasToolbar = false;
		panelProp.hasLegend = false;

		G2dPlotProp plotProp = new G2dPlotProp();
		plotProp.hasXScroll = false;
		plotProp.hasYScroll = false;
		plotProp.x1AxisProp.name = "Minutes";
		plotProp.x1AxisProp.type = 2;
		plotProp.y1AxisProp.name = "Flow";
		plotProp.x1AxisProp.numTicLabelLayers = 1;
		plotProp.hasX1Label = false;
		// The flow axis is drawn reversed.
		plotProp.y1AxisProp.isReversed = true;
		plotProp.x1AxisProp.isDefaultLimits = false;
		plotProp.x1AxisProp.min = 0.0;
		// The x axis is fixed at one 365-day year in minutes: 60 times 24 times 365 gives 525600.
		plotProp.x1AxisProp.max = 60.0 * 24.0 * 365.0;

		panelProp.addPlotProp(plotProp);

		plot.configurePanel(panelProp);
		PlotDefaultsManager.setDefaults(oldDefaults);
	}

	public void replot() {
		updatePlot();
	}

	private void updatePlot() {
		// A fresh SeasonalRecord is filled from the table model, so the plot shows the values
		// being edited, not the values saved in the rule.
		Vector v = new Vector();
		SeasonalRecord record = null;

		record = new SeasonalRecord();

		((SeasonalRecordTableModel) jStorageZoneTable.getModel()).storeData(record);

		if (record == null) {
			return;
		}

		// The plot always spans one year.
		int years = 1;
		String interpType = (String) jInterpTypeCombo.getSelectedItem();

		_storageZonePlotArray.setPlotYears(years);
		_storageZonePlotArray.setInterpolationType(interpType);
		_storageZonePlotArray.setData(record);

		storageZonePlot.paintGfx();

	}

	public void setParent(JPanel parent) {
		// The cast means any panel other than a JOperationsPanel throws a ClassCastException here.
		_parent = (JOperationsPanel) parent;
	}

	public void focusGained(FocusEvent evt) {
	}

	/**
	 * A blank name is put back from the rule and an error is shown. A non-blank name is applied at
	 * once to the rule and its reference, and the parent tree is told the old and new names.
	 * _oldRuleName is updated after that call so the next rename reports the right old name.
	 */
	public void focusLost(FocusEvent evt) {
		if (evt.getSource() == jStorageZoneTxt) {
			if (jStorageZoneTxt.getText().equals("")) {
				jStorageZoneTxt.setText(_currentRuleRef.getRule().getName());

				RMAIO.postError(this, "Cannot have a blank Rule Name!");
			} else {
				_currentRuleRef.getRule().setName(jStorageZoneTxt.getText());
				_currentRuleRef.setName(jStorageZoneTxt.getText());

				((JOperationsPanel) _parent).treeDataChanged(0, _oldRuleName,
						jStorageZoneTxt.getText());
				_oldRuleName = jStorageZoneTxt.getText();
			}
		}
	}

	/**
	 * Saves on leaving the panel, but only if something changed since the last fill or save.
	 */
	public void deselectPanel() {
		if (isModified()) {
			this.savePanel();
		}
	}

	/**
	 * A package-level static hook that lets other classes bring the multiplier check box back in
	 * line with the current rule.
	 */
	static void performFlowLimitAction(JFlowLimitRulePanel panel) {
		panel.updateMultiplierCheck();
	}
}
