/*
 * Edits the function of one diversion rule in four table panels stacked in a CardLayout, and plots
 * whichever table is shown. fillPanel clones the rule's independent variable and loads either its
 * SeasonalRecord into a date table or its SeasonalPairedValues into both paired value tables, then
 * picks the card. savePanel writes back only from the table now shown. The nested panels read the
 * owner's parameter ids and names, its shared column labels and its interpolation combo, so those
 * must be current before updateColumnLabels or plotTable runs. The weighting dialogs write the
 * rule's multipliers directly, outside savePanel.
 */
package hec.rss.client;

import hec.data.Parameter;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.G2dPlotProp;
import hec.gfx2d.HotPlotDefaults;
import hec.gfx2d.PlotDefaults;
import hec.gfx2d.PlotDefaultsManager;
import hec.model.PairedValues;
import hec.model.SeasonalPairedValues;
import hec.model.SeasonalRecord;
import hec.rss.model.DayOfWeekMultiplier;
import hec.rss.model.DiversionElement;
import hec.rss.model.DiversionRule;
import hec.rss.model.IndependentVariable;
import hec.rss.model.TimeOfDayMultiplier;

import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import rma.swing.DefaultJPanel;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTextField;
import rma.util.RMAConst;
import hec.client.ClientApp;
import java.awt.LayoutManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import rma.swing.event.TableChangeListener;
import rma.swing.event.TableUpdateEvent;
import hec.gfx2d.SimpleSeasonalData;
import hec.model.SeasonalRecordTableModel;
import java.awt.Color;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import rma.swing.RmaJTable;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;
import hec.model.SeasonalRecWithTimeTableModel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import rma.swing.RmaJ24HourTimeField;
import rma.swing.RmaJCalendarField;
import rma.swing.table.RmaDateTimeEditor;
import rma.swing.table.RmaDateTimeRenderer;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dPanel;
import hec.rss.model.Rule;
import hec.gfx2d.SimplePairedValuesData;
import hec.model.PairedValuesTableModel;
import hec.gfx2d.PairedValuesExtData;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.RmaTableModel;
import rma.swing.table.UnitsHeaderRenderer;

/**
 * Editor of a flexible diversion rule: the diverted flow as a function of a date, a date and
 * time, or a variable of the model, with optional seasonal variation and day of week and hour of
 * day weighting. The function is edited in one of the nested table panels and plotted below it.
 */
public class DiversionRulePanel extends DefaultJPanel
{
	/**
	 * The first date of a year's seasons; the first row of the date tables holds it.
	 */
	static final String START_DATE = "01JAN 0000";

	/**
	 * Card names for _cardPanel. showFunctionPanel picks one from the function type, and uses the
	 * seasonal flag only for the variable types.
	 */
	static final String DATE_CARD = "Date";
	static final String DATE_TIME_CARD = "Date and Time";
	static final String PAIRED_VALUES_CARD = "Paired Values";
	static final String SEASONAL_CARD = "Seasonal Paired Values";

	/**
	 * The diverted quantities the limit type combo offers.
	 */
	static final String[] LIMIT_TYPES = {DiversionRule.FLOW};

	/**
	 * Null until fillPanel is given a rule. With no rule, savePanel reports success without
	 * writing, and the define and weighting actions do nothing.
	 */
	DiversionRule _rule;
	DiversionElement _diversion;

	/**
	 * Read only. Its text changes only when fillPanel loads a rule or defineFunctionAction accepts
	 * a new variable.
	 */
	RmaJTextField _functionOfTxt;
	JButton _defineFunctionButton;
	RmaJComboBox _limitTypeCombo;
	RmaJComboBox _interpolationCombo;

	/**
	 * Column labels shared by the date table and the paired values table.
	 */
	String[] _colLabels = {"Date", "Flow (%S)"};

	/**
	 * Stays -1 except for a model variable that has one. At -1 the x labels of the plot and the
	 * paired value tables leave off the " (%S)" units suffix.
	 */
	int _xParamId = -1;
	String _xParamString = "Date";
	/**
	 * New records get this id when they are created or relabelled, and every y label starts with
	 * the name below. The limit type combo changes only the name, not the id.
	 */
	int _yParamId = Parameter.PARAMID_FLOW;
	String _yParamString = DiversionRule.FLOW;

	/**
	 * The independent variable the diversion is a function of, as edited.
	 */
	IndependentVariable _independentVariable;

	JPanel _cardPanel;
	/**
	 * The table now shown. savePanel, plotTable and the seasonal actions compare it by reference
	 * with the four panels to tell which form the function has.
	 */
	RuleTablePanel _currentPanel;
	DateTablePanel _datePanel;
	DateTimeTablePanel _dateTimePanel;
	PairedValuesPanel _pairedValuesPanel;
	SeasonalPairedValuesPanel _seasonalPanel;
	MyG2dPanel _plotPanel;

	RssCheckBoxEditPanel _seasonalVariationCB;
	RssCheckBoxEditPanel _dayOfWeekCB;
	RssCheckBoxEditPanel _hourOfDayCB;

	/**
	 * The layout has to be in place before buildControls adds the rows to it.
	 */
	public DiversionRulePanel()
	{
		super(new GridBagLayout());
		buildControls();
	}

	/**
	 * Builds the controls: the variable the diversion is a function of, the limit type and
	 * interpolation, the function table with its plot, and the options.
	 */
	protected void buildControls()
	{
		// Row 0 holds the function-of text and its Define button, row 1 holds the limit type and
		// interpolation, and row 2 holds the tables above the plot.
		JPanel functionPanel = new JPanel(new GridBagLayout());
		JLabel label = new JLabel("Function of:");
		label.setDisplayedMnemonic('F');
		functionPanel.add(label, new RmaGridBagConstraints(0, 0, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		_functionOfTxt = new RmaJTextField();
		_functionOfTxt.setEditable(false);
		label.setLabelFor(_functionOfTxt);
		functionPanel.add(_functionOfTxt, new RmaGridBagConstraints(1, 0, 1, 1, 1.0, 0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
		_defineFunctionButton = new JButton("Define...");
		_defineFunctionButton.setMnemonic('D');
		functionPanel.add(_defineFunctionButton, new RmaGridBagConstraints(2, 0, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
		add(functionPanel, new RmaGridBagConstraints(0, 0, 1, 1, 1.0, 0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		JPanel limitPanel = new JPanel(new GridBagLayout());
		label = new JLabel("Limit Type:");
		label.setDisplayedMnemonic('L');
		limitPanel.add(label, new RmaGridBagConstraints(0, 0, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		// The combo lists only the names in LIMIT_TYPES, so limitTypeComboChanged can only set
		// _yParamString to one of them.
		_limitTypeCombo = new RmaJComboBox(LIMIT_TYPES);
		label.setLabelFor(_limitTypeCombo);
		limitPanel.add(_limitTypeCombo, new RmaGridBagConstraints(1, 0, 1, 1, 0.5, 0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
		label = new JLabel("Interpolate:");
		label.setDisplayedMnemonic('I');
		limitPanel.add(label, new RmaGridBagConstraints(2, 0, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		// The selected index is stored as the interpolation type code and the selected text is
		// passed to the plot data, so both depend on the order of PairedValues.INTERP_STRINGS.
		_interpolationCombo = new RmaJComboBox(PairedValues.INTERP_STRINGS);
		label.setLabelFor(_interpolationCombo);
		limitPanel.add(_interpolationCombo, new RmaGridBagConstraints(3, 0, 1, 1, 0.5, 0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
		add(limitPanel, new RmaGridBagConstraints(0, 1, 1, 1, 1.0, 0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		_datePanel = new DateTablePanel(this);
		_dateTimePanel = new DateTimeTablePanel(this);
		_pairedValuesPanel = new PairedValuesPanel(this);
		_seasonalPanel = new SeasonalPairedValuesPanel(this);
		_cardPanel = new JPanel(new CardLayout());
		_cardPanel.add(_datePanel, DATE_CARD);
		_cardPanel.add(_dateTimePanel, DATE_TIME_CARD);
		_cardPanel.add(_pairedValuesPanel, PAIRED_VALUES_CARD);
		_cardPanel.add(_seasonalPanel, SEASONAL_CARD);
		// The date table is shown first. It is the first card added, and getFunctionType falls
		// back to the date type when no variable is defined.
		_currentPanel = _datePanel;

		_plotPanel = new MyG2dPanel(this, null)
		{
			/**
			 * Preferred and minimum size both return this one object, so the plot area keeps its
			 * 130 by 120 size in any layout.
			 */
			Dimension _prefSize = new Dimension(130, 120);

			@Override
			public Dimension getPreferredSize()
			{
				return _prefSize;
			}

			@Override
			public Dimension getMinimumSize()
			{
				return _prefSize;
			}
		};
		// configurePlot calls configurePanel on _plotPanel, so it can only run after the plot has
		// been created.
		configurePlot(IndependentVariable.DATE_TYPE);

		JPanel rightPanel = new JPanel(new GridBagLayout());
		_seasonalVariationCB = new RssCheckBoxEditPanel("Seasonal Variation");
		_dayOfWeekCB = new RssCheckBoxEditPanel("Day of Week Weighting");
		_hourOfDayCB = new RssCheckBoxEditPanel("Hour of Day Weighting");
		RssCheckBoxEditPanel[] options = {_seasonalVariationCB, _dayOfWeekCB, _hourOfDayCB};
		for (int i = 0; i < options.length; i++)
		{
			rightPanel.add(options[i], new RmaGridBagConstraints(0, i, 1, 1, 1.0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
		}
		// An empty filler takes the spare height, which keeps the three check boxes packed at the
		// top.
		rightPanel.add(new JPanel(), new RmaGridBagConstraints(0, options.length, 1, 1, 1.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		JPanel leftPanel = new JPanel(new GridBagLayout());
		leftPanel.add(_cardPanel, new RmaGridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		leftPanel.add(_plotPanel, new RmaGridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 5, 5, 2), 0, 0));
		add(leftPanel, new RmaGridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// The options column spans all three rows of column 0 and takes no extra width, because
		// its x weight is 0.
		add(rightPanel, new RmaGridBagConstraints(1, 0, 1, 3, 0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// The Define button is the only way to change the independent variable. The text field is
		// never editable.
		_defineFunctionButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				defineFunctionAction();
			}
		});
		// Each weighting check box gets both an item listener and an action listener. Every one of
		// them is given this panel to call back into.
		_limitTypeCombo.addItemListener(new DiversionLimitTypeItemListener(this));
		_interpolationCombo.addItemListener(new DiversionModifiedItemListener(this));
		_seasonalVariationCB.addItemListener(new DiversionRulePanelItemListener(this));
		_seasonalVariationCB.addActionListener(new DiversionRulePanelActionListener2(this));
		_dayOfWeekCB.addItemListener(new DiversionMultiplierItemListener(this));
		_dayOfWeekCB.addActionListener(new DiversionRulePanelActionListener(this));
		_hourOfDayCB.addItemListener(new DiversionRuleHourMultiplierListener(this));
		_hourOfDayCB.addActionListener(new HourOfDayMultiplierActionListener(this));
	}

	/**
	 * Sets up the plot for the kind of independent variable: time of year for the date types, the
	 * variable's values otherwise.
	 */
	void configurePlot(int functionType)
	{
		// The global plot defaults are replaced with HotPlotDefaults only while the panel is
		// configured, and the saved defaults are put back at the end.
		PlotDefaults defaults = PlotDefaultsManager.getDefaults();
		PlotDefaultsManager.setDefaults(new HotPlotDefaults());
		G2dPanelProp panelProp = new G2dPanelProp();
		panelProp.hasTitle = false;
		panelProp.hasToolbar = false;
		panelProp.hasLegend = false;
		G2dPlotProp prop = new G2dPlotProp();
		prop.hasXScroll = false;
		prop.hasYScroll = false;
		// Date functions are plotted against time through the year, so their x axis is built
		// differently from a variable's value axis.
		if (isDateFunction(functionType))
		{
			// The x axis is in minutes, matching the "Minutes" x units that the date table panels
			// set on their plot data. The default limits are switched off.
			prop.x1AxisProp.name = "Minutes";
			prop.x1AxisProp.type = 2;
			prop.x1AxisProp.numTicLabelLayers = 1;
			prop.hasX1Label = false;
			prop.x1AxisProp.isDefaultLimits = false;
		}
		else
		{
			// A model variable named Elevation, for example, gives "Elevation (%S)", while a time
			// series name leaves _xParamId at -1 and is used on its own.
			prop.x1AxisProp.name = _xParamId == -1 ? _xParamString : _xParamString + " (%S)";
		}
		// The getAdditional hooks return empty strings here, so the y axis reads _yParamString
		// followed by " (%S)".
		prop.y1AxisProp.name = _yParamString + getAdditionalYParamString() + " (%S" + getAdditionalYUnitsString() + ")";
		panelProp.addPlotProp(prop);
		_plotPanel.configurePanel(panelProp);
		PlotDefaultsManager.setDefaults(defaults);
	}

	static boolean isDateFunction(int functionType)
	{
		// The two date types keep their data in a SeasonalRecord, and every other type uses paired
		// values against the variable.
		return functionType == IndependentVariable.DATE_TYPE || functionType == IndependentVariable.DATE_TIME_TYPE;
	}

	/**
	 * @return the type of the independent variable, Date when none is defined
	 */
	int getFunctionType()
	{
		return _independentVariable == null ? IndependentVariable.DATE_TYPE : _independentVariable.getType();
	}

	/**
	 * The diversion whose rule is edited; it names the external variable of the rule and is the
	 * element the independent variable dialog starts from.
	 */
	public void setDiversionElement(DiversionElement diversion)
	{
		_diversion = diversion;
	}

	/**
	 * Shows the rule.
	 */
	public void fillPanel(DiversionRule rule)
	{
		// _rule is set before the null check, so passing null also leaves savePanel and the dialog
		// actions with nothing to act on.
		_rule = rule;
		if (rule == null)
		{
			clearPanel();
			return;
		}
		// Loading would otherwise raise modified events. The finally turns them back on even if
		// loading throws, and setModified(false) at the end marks the loaded rule as unchanged.
		setIgnoreModifiedEvents(true);
		try
		{
			clearPanel();
			IndependentVariable iv = rule.getIndependentVariable();
			// Edits work on the clone. savePanel later sets it on the rule, so the rule's own
			// variable stays untouched until then.
			_independentVariable = iv == null ? null : (IndependentVariable) iv.clone();
			_functionOfTxt.setText(_independentVariable == null ? "Function Not Defined"
				: _independentVariable.buildFunctionOfString(rule));
			// This has to run before the tables load, because SeasonalPairedValuesPanel.loadValues
			// and the label updates read _xParamId and _xParamString.
			updateXParameter();
			_limitTypeCombo.setSelectedIndex(0);

			int functionType = getFunctionType();
			int interpolation = 0;
			boolean seasonal = false;
			if (isDateFunction(functionType))
			{
				SeasonalRecord sr = rule.getSeasonalRecord();
				// A rule with no seasonal record still loads a new, empty record carrying the y
				// parameter id, so the date table starts empty and not with stale rows.
				if (sr == null)
				{
					sr = new SeasonalRecord();
					sr.setParameterId(_yParamId);
				}
				interpolation = sr.getInterpolationType();
				if (functionType == IndependentVariable.DATE_TYPE)
				{
					_datePanel.loadValues(sr);
				}
				else
				{
					_dateTimePanel.loadValues(sr);
				}
			}
			else
			{
				SeasonalPairedValues spv = rule.getFunctionRelease();
				if (spv == null)
				{
					spv = new SeasonalPairedValues();
					spv.setParamYId(_yParamId);
				}
				// The x parameter is always taken from the current variable, which replaces any id
				// stored with the curve.
				spv.setParamXId(_xParamId);
				interpolation = spv.getInterpolationType();
				// Both conditions are needed. A rule flagged seasonal that holds only one curve
				// opens in the plain table, with the check box cleared.
				seasonal = rule.hasSeasonalVariation() && spv.getNumberCurves() > 1;
				// Both paired value tables get the same data, so turning seasonal variation on or
				// off later finds the other table already filled.
				_pairedValuesPanel.loadValues(spv);
				_seasonalPanel.loadValues(spv);
			}
			// A stored interpolation outside the combo's range leaves the combo as it was and does
			// not throw.
			if (interpolation >= 0 && interpolation < _interpolationCombo.getItemCount())
			{
				_interpolationCombo.setSelectedIndex(interpolation);
			}
			// showFunctionPanel also relabels the columns and reconfigures the plot, so it has to
			// follow the loads above.
			showFunctionPanel(functionType, seasonal);

			_seasonalVariationCB.setSelected(seasonal);
			// Seasonal variation applies only to variable functions. For both date types the check
			// box is unticked and disabled.
			_seasonalVariationCB.setEnabled(!isDateFunction(functionType));
			_dayOfWeekCB.setSelected(rule.useDayOfWeekMultiplier());
			_hourOfDayCB.setSelected(rule.useTimeOfDayMultiplier());
			plotTable();
		}
		finally
		{
			setIgnoreModifiedEvents(false);
		}
		// Units are applied once events are back on and before the panel is marked unchanged, so a
		// unit change does not leave it modified.
		updateUnits();
		setModified(false);
	}

	/**
	 * Sets the x parameter of the table and plot from the independent variable.
	 */
	void updateXParameter()
	{
		// Reset first, so any type except a model variable that has one ends with no parameter id.
		_xParamId = -1;
		int type = getFunctionType();
		if (isDateFunction(type))
		{
			_xParamString = "Date";
		}
		else if (type == IndependentVariable.MODEL_VARIABLE_TYPE && _independentVariable.getModelVariable() != null)
		{
			// This branch is skipped when a model variable type has no variable set, and the label
			// then falls through to "Value".
			_xParamId = _independentVariable.getModelVariable().getParamId();
			_xParamString = _independentVariable.getModelVariable().getName();
		}
		else if (type == IndependentVariable.TIME_SERIES_TYPE)
		{
			_xParamString = _independentVariable.getTimeSeriesName();
		}
		else if (type == IndependentVariable.STATE_VARIABLE_TYPE)
		{
			_xParamString = _independentVariable.getStateVariableName();
		}
		else
		{
			_xParamString = "Value";
		}
		// A variable without a name gives an empty label, not "null", in the headers and axis.
		if (_xParamString == null)
		{
			_xParamString = "";
		}
	}

	/**
	 * Shows the table of the function type: the date tables for the date types, the seasonal or
	 * the plain paired values table otherwise.
	 */
	void showFunctionPanel(int functionType, boolean seasonal)
	{
		String card;
		// The date types pick their table whatever the seasonal flag says. The flag only chooses
		// between the two paired value tables.
		if (functionType == IndependentVariable.DATE_TYPE)
		{
			_currentPanel = _datePanel;
			card = DATE_CARD;
		}
		else if (functionType == IndependentVariable.DATE_TIME_TYPE)
		{
			_currentPanel = _dateTimePanel;
			card = DATE_TIME_CARD;
		}
		else if (seasonal)
		{
			_currentPanel = _seasonalPanel;
			card = SEASONAL_CARD;
		}
		else
		{
			_currentPanel = _pairedValuesPanel;
			card = PAIRED_VALUES_CARD;
		}
		((CardLayout) _cardPanel.getLayout()).show(_cardPanel, card);
		// The labels and the plot axis depend on the owner's current parameters, so they are
		// rebuilt on every switch, even when the card does not change.
		_currentPanel.updateColumnLabels();
		configurePlot(functionType);
	}

	/**
	 * Clears the tables and the plot.
	 */
	public void clearPanel()
	{
		_datePanel.clearPanel();
		_dateTimePanel.clearPanel();
		_pairedValuesPanel.clearPanel();
		_seasonalPanel.clearPanel();
		// The plot is given an empty Vector, not null, so it simply shows no curves.
		_plotPanel.setPlotObjects(new Vector());
	}

	/**
	 * Writes the panel to the rule.
	 */
	@Override
	public boolean savePanel()
	{
		// With no rule loaded there is nothing to write, and the save still counts as successful.
		if (_rule == null)
		{
			return true;
		}
		// Without a defined variable, the rule keeps whatever independent variable it already had.
		if (_independentVariable != null)
		{
			_rule.setIndependentVariable(_independentVariable);
		}
		// An index of -1, which means nothing is selected, is clamped to 0.
		int interpolation = Math.max(0, _interpolationCombo.getSelectedIndex());
		// Only the table now shown is written. For example, with the plain table shown, any
		// seasons in the seasonal table are dropped and seasonal variation is turned off.
		if (_currentPanel == _datePanel || _currentPanel == _dateTimePanel)
		{
			// Both date panels return a newly built SeasonalRecord, so setting the type and
			// parameter here does not change the table.
			SeasonalRecord sr = (SeasonalRecord) _currentPanel.getTableData();
			sr.setInterpolationType(interpolation);
			sr.setParameterId(_yParamId);
			_rule.setSeasonalRecord(sr);
		}
		else if (_currentPanel == _seasonalPanel)
		{
			SeasonalPairedValues spv = (SeasonalPairedValues) _seasonalPanel.getTableData();
			// getTableData returns null while the seasonal table holds its cleared placeholder
			// model, and an empty set of seasons is saved in that case.
			if (spv == null)
			{
				spv = new SeasonalPairedValues();
			}
			spv.setInterpolationType(interpolation);
			_rule.setFunctionRelease(spv);
			// Being shown in the seasonal table is what marks the rule as seasonal, whatever the
			// number of seasons.
			_rule.setHasSeasonalVariation(true);
		}
		else
		{
			PairedValues pv = (PairedValues) _pairedValuesPanel.getTableData();
			pv.setInterpolationType(interpolation);
			_rule.setFunctionRelease(pv);
			_rule.setHasSeasonalVariation(false);
		}
		// Only the use flags come from the check boxes. The weighting values themselves were
		// already set on the rule by the weighting dialogs.
		_rule.setUseDayOfWeekMultiplier(_dayOfWeekCB.isSelected());
		_rule.setUseTimeOfDayMultiplier(_hourOfDayCB.isSelected());
		setModified(false);
		return true;
	}

	/**
	 * Plots the function in the table shown.
	 */
	void plotTable()
	{
		// Guards against calls that come before the current panel or the plot exists.
		if (_currentPanel == null || _plotPanel == null)
		{
			return;
		}
		Vector plotData = new Vector();
		// An empty table plots nothing. For the date tables that means fewer than two rows, and
		// for the paired value tables no row with data.
		if (!_currentPanel.isEmpty())
		{
			Object data = _currentPanel.createPlotData();
			if (data != null)
			{
				plotData.addElement(data);
			}
		}
		// The plot objects are replaced as a whole, so the plot always holds just the one curve
		// set of the table shown.
		_plotPanel.setPlotObjects(plotData);
	}

	/**
	 * Sets the unit system of the window on the panel's tables and plot.
	 */
	void updateUnits()
	{
		// Only an RmaJDialog or RmaJFrame ancestor can apply its unit system. In any other window,
		// or with none at all, the call does nothing.
		Window window = SwingUtilities.windowForComponent(this);
		if (window instanceof RmaJDialog)
		{
			((RmaJDialog) window).updateUnitSystem(this);
		}
		else if (window instanceof RmaJFrame)
		{
			((RmaJFrame) window).updateUnitSystem(this);
		}
	}

	/**
	 * @return text added to the y parameter's name; none for a diverted flow
	 */
	protected String getAdditionalYParamString()
	{
		// Every y label in this class and its table panels adds this text, so an override changes
		// the tables, the plot axis and the plot data together.
		return "";
	}

	/**
	 * @return text added to the y parameter's units; none for a diverted flow
	 */
	protected String getAdditionalYUnitsString()
	{
		return "";
	}

	/**
	 * The limit type names the diverted quantity; the table columns and the plot take its name.
	 */
	void limitTypeComboChanged()
	{
		// A null selection keeps the previous name.
		Object item = _limitTypeCombo.getSelectedItem();
		if (item != null)
		{
			_yParamString = item.toString();
		}
		// The shared _colLabels array is changed in place, so the next PairedValuesPanel load
		// builds its model with the new y label.
		_colLabels[1] = _yParamString + " (%S)";
		_currentPanel.updateColumnLabels();
		configurePlot(getFunctionType());
		plotTable();
		setModified(true);
	}

	/**
	 * Lets the user define the variable the diversion is a function of. The table keeps its data
	 * when the new variable is of the same kind (a date type, or a variable with values);
	 * otherwise the table of the new kind is shown empty.
	 */
	protected void defineFunctionAction()
	{
		if (_rule == null)
		{
			return;
		}
		// The dialog needs a Dialog as its owner. Inside a frame, or with no window, the action
		// does nothing.
		Window w = SwingUtilities.windowForComponent(this);
		if (!(w instanceof Dialog))
		{
			return;
		}
		IndependentVariableDialog dlg = new IndependentVariableDialog((Dialog) w, true,
			IndependentVariableDialog.DIALOG_TYPE_RELEASE, "Diversion");
		// The dialog starts from the rule's system, and from the diversion and its rule name when
		// a diversion was set.
		dlg.setNetwork(_rule.getSystem());
		if (_diversion != null)
		{
			dlg.setElement(_diversion);
			dlg.setExternalVariableName(_diversion.getName() + " - " + _rule.getName());
		}
		if (_independentVariable != null)
		{
			dlg.setIndependentVariable(_independentVariable);
		}
		dlg.setVisible(true);
		if (dlg.isCanceled())
		{
			return;
		}
		IndependentVariable iv = dlg.getIndependentVariable();
		// A cancelled dialog, no variable, or a variable with a negative type all leave the panel
		// unchanged.
		if (iv == null || iv.getType() < 0)
		{
			return;
		}
		// Choosing the same variable again keeps the tables and the modified flag exactly as they
		// were.
		if (_independentVariable != null && iv.areTheSame(_independentVariable))
		{
			return;
		}
		// The old type must be read before _independentVariable is replaced, because
		// getFunctionType reads that field.
		int oldType = getFunctionType();
		int newType = iv.getType();
		_independentVariable = iv;
		_functionOfTxt.setText(iv.buildFunctionOfString(_rule));
		updateXParameter();

		// Data is kept when old and new are both date types or both variable types. For example,
		// Date to Model Variable clears the tables, while Time Series to Model Variable keeps the
		// curve.
		boolean keepData = isDateFunction(oldType) == isDateFunction(newType);
		if (isDateFunction(oldType) && isDateFunction(newType) && oldType != newType)
		{
			// the seasonal values move between the date and the date and time tables
			SeasonalRecord sr = (SeasonalRecord) _currentPanel.getTableData();
			if (newType == IndependentVariable.DATE_TYPE)
			{
				_datePanel.loadValues(sr);
			}
			else
			{
				_dateTimePanel.loadValues(sr);
			}
		}
		// Between two variable types, seasonal variation follows the check box. It is always off
		// for the date types.
		boolean seasonal = !isDateFunction(newType) && _seasonalVariationCB.isSelected();
		if (!keepData)
		{
			// When a variable type changes to a date type, only the new date table is emptied, and
			// the paired value tables keep their data.
			if (newType == IndependentVariable.DATE_TYPE)
			{
				_datePanel.clearPanel();
			}
			else if (newType == IndependentVariable.DATE_TIME_TYPE)
			{
				_dateTimePanel.clearPanel();
			}
			else
			{
				// Both paired value tables start from one empty set that carries the new x and y
				// parameters, and seasonal variation is switched off.
				SeasonalPairedValues spv = new SeasonalPairedValues();
				spv.setParamXId(_xParamId);
				spv.setParamYId(_yParamId);
				_pairedValuesPanel.loadValues(spv);
				_seasonalPanel.loadValues(spv);
				_seasonalVariationCB.setSelected(false);
				seasonal = false;
			}
		}
		showFunctionPanel(newType, seasonal);
		_seasonalVariationCB.setEnabled(!isDateFunction(newType));
		plotTable();
		updateUnits();
		setModified(true);
	}

	/**
	 * Makes the seasonal table hold the function: when it is empty it takes the plain curve as
	 * its one season.
	 */
	private void fillSeasonalFromPaired()
	{
		// A seasonal table that already holds data is left alone, so switching seasonal variation
		// off and on does not lose its seasons.
		if (!_seasonalPanel.isEmpty())
		{
			return;
		}
		SeasonalPairedValues spv = new SeasonalPairedValues();
		spv.setParamYId(_yParamId);
		if (!_pairedValuesPanel.isEmpty())
		{
			// The plain curve becomes the single season starting 01JAN.
			spv.setData((PairedValues) _pairedValuesPanel.getTableData(), "01JAN");
		}
		// When the plain table is empty as well, the seasonal table is loaded with an empty set
		// that carries only the y parameter.
		_seasonalPanel.loadValues(spv);
	}

	/**
	 * Lets the user edit the seasons of the function (their start dates and the interpolation
	 * between them) and puts them in the seasonal table; more than one season turns seasonal
	 * variation on.
	 */
	void editSeasonsAction()
	{
		Window w = SwingUtilities.windowForComponent(this);
		// For a date function, with no rule, or outside a Dialog, the check box is set back to
		// match the table shown, which undoes the user's click.
		if (_rule == null || !(w instanceof Dialog) || isDateFunction(getFunctionType()))
		{
			_seasonalVariationCB.setSelected(_currentPanel == _seasonalPanel);
			return;
		}
		fillSeasonalFromPaired();
		// The season start dates now in the table fill the dialog. They may be null when the
		// seasonal table has not been loaded.
		int[] dates = _seasonalPanel.getTimeArray2();
		SeasonalVariationJDialog dialog = new SeasonalVariationJDialog((Dialog) w, true);
		dialog.fillForm(dates, _seasonalPanel.getTimeInterpolation());
		dialog.setVisible(true);
		if (dialog.isCanceled())
		{
			_seasonalVariationCB.setSelected(_currentPanel == _seasonalPanel);
			return;
		}
		dates = dialog.getDateTimes();
		// getIndices maps each season shown to its old column, or marks it as new, and
		// updateColumns uses that map to insert, rename and delete columns.
		_seasonalPanel.updateColumns(dates, dialog.getIndices());
		_seasonalPanel.setTimeInterpolation(dialog.getInterpolationType());
		// Two or more seasons turn seasonal variation on. One season, or none, turns it off.
		boolean seasonal = dates != null && dates.length > 1;
		_seasonalVariationCB.setSelected(seasonal);
		// The view switches only when the result differs from the table shown. Otherwise the
		// edited seasons are just replotted and marked modified.
		if (seasonal != (_currentPanel == _seasonalPanel))
		{
			setSeasonalVariation(seasonal);
		}
		else
		{
			plotTable();
			updateUnits();
			setModified(true);
		}
	}

	/**
	 * Turns the seasonal variation of the function on or off: the seasonal table, or the plain
	 * table with the first season's curve, is shown.
	 */
	void setSeasonalVariation(boolean enabled)
	{
		int functionType = getFunctionType();
		if (isDateFunction(functionType))
		{
			return;
		}
		// Turning seasonal variation on moves the plain curve into the seasonal table only if that
		// table is empty, and then shows it.
		if (enabled && _currentPanel != _seasonalPanel)
		{
			fillSeasonalFromPaired();
			showFunctionPanel(functionType, true);
		}
		else if (!enabled && _currentPanel == _seasonalPanel)
		{
			// Turning it off keeps the plain table's own data when it has any. Only an empty plain
			// table takes the seasonal set, and it shows just the curve from getPairedValues.
			SeasonalPairedValues spv = (SeasonalPairedValues) _seasonalPanel.getTableData();
			if (spv != null && _pairedValuesPanel.isEmpty())
			{
				_pairedValuesPanel.loadValues(spv);
			}
			showFunctionPanel(functionType, false);
		}
		plotTable();
		updateUnits();
		setModified(true);
	}

	/**
	 * Lets the user edit the day of week weighting of the rule; weighting left at its defaults is
	 * removed and its check box cleared.
	 */
	void initDefaultMultiplier()
	{
		Window w = SwingUtilities.windowForComponent(this);
		if (_rule == null || !(w instanceof Dialog))
		{
			return;
		}
		DayOfWeekMultiplier dow = _rule.getMultiplier();
		// Records whether the rule had any effective weighting before the dialog. A cancel then
		// unticks a box the user has just ticked, and accepting the defaults again does not mark
		// the panel modified.
		boolean nullMultiplier = (dow == null) || dow.isDefaults();
		if (dow == null)
		{
			dow = new DayOfWeekMultiplier();
		}
		DayOfWeekMultiplierJDialog dialog = new DayOfWeekMultiplierJDialog((Dialog) w, "Day of Week Weighting", true);
		dialog.setData(dow);
		dialog.setColumnLabels(new String[] {"Day", "Weighting Factor"});
		dialog.setVisible(true);
		if (dialog.isCanceled())
		{
			if (nullMultiplier)
			{
				_dayOfWeekCB.setSelected(false);
			}
			return;
		}
		DayOfWeekMultiplier newData = dialog.getData();
		// Weighting left at its defaults is stored as no multiplier, and that also clears the
		// check box.
		if (newData.isDefaults())
		{
			newData = null;
		}
		_rule.setMultiplier(newData);
		_dayOfWeekCB.setSelected(newData != null);
		// The panel is marked modified only if weighting existed before or exists now. Going from
		// defaults to defaults is no change.
		if (!nullMultiplier || newData != null)
		{
			setModified(true);
		}
	}

	/**
	 * Lets the user edit the hour of day weighting of the rule; weighting left at its defaults or
	 * all zero is removed and its check box cleared.
	 */
	void editHourOfDayMultiplier()
	{
		Window w = SwingUtilities.windowForComponent(this);
		if (_rule == null || !(w instanceof Dialog))
		{
			return;
		}
		TimeOfDayMultiplier tm = _rule.getTimeOfDayMultiplier();
		// All-zero weighting counts as none, the same as the defaults, so a cancel also unticks
		// the box in that case.
		boolean nullMultiplier = (tm == null) || tm.isDefaults() || tm.isAllZeroes();
		if (tm == null)
		{
			tm = new TimeOfDayMultiplier();
		}
		TimeOfDayMultiplierJDialog dialog = new TimeOfDayMultiplierJDialog((Dialog) w, "Hour of Day Weighting", true);
		dialog.setData(tm);
		dialog.setColumnLabels(new String[] {"Time of Day", "Weighting Factor"});
		dialog.setVisible(true);
		if (dialog.isCanceled())
		{
			if (nullMultiplier)
			{
				_hourOfDayCB.setSelected(false);
			}
			return;
		}
		TimeOfDayMultiplier newData = dialog.getData();
		// Defaults and all-zero values are both stored as null, so the rule keeps no hour of day
		// multiplier for them.
		if (newData.isDefaults() || newData.isAllZeroes())
		{
			newData = null;
		}
		_rule.setTimeOfDayMultiplier(newData);
		_hourOfDayCB.setSelected(newData != null);
		if (!nullMultiplier || newData != null)
		{
			setModified(true);
		}
	}

	/**
	 * @return the first date of a year's seasons, as shown in the first row of the date tables
	 */
	static String getStartDateString(DiversionRulePanel panel)
	{
		return START_DATE;
	}

	/**
	 * The seasons of the function as the seasonal table holds them.
	 */
	static Seasons getSeasonPanel(DiversionRulePanel panel)
	{
		// The seasonal table is read at call time. If it has not been loaded, getTableData gives
		// null, and the Seasons then reports no indices and a constant function.
		return new Seasons((SeasonalPairedValues) panel._seasonalPanel.getTableData());
	}

	/**
	 * The seasons of a seasonal function: their start dates, and whether all seasons carry the
	 * same curve.
	 */
	static class Seasons
	{
		private final SeasonalPairedValues _values;

		Seasons(SeasonalPairedValues values)
		{
			_values = values;
		}

		/**
		 * @return the start of each season, as julian dates of the year, or null with no table
		 */
		int[] getSeasonIndices()
		{
			return _values == null ? null : _values.getTimeArray();
		}

		/**
		 * @return true when every season has the curve of the first, so the function does not
		 * vary with the season
		 */
		boolean isConstant()
		{
			// With no data, or fewer than two curves, there is nothing that could vary by season.
			if (_values == null || _values.getNumberCurves() < 2)
			{
				return true;
			}
			// Every row compares each curve's y value with curve 0's y value.
			for (int row = 0; row < _values.size(); row++)
			{
				double first = _values.getYValue(row, 0);
				for (int curve = 1; curve < _values.getNumberCurves(); curve++)
				{
					double value = _values.getYValue(row, curve);
					// Two invalid values count as equal, while an invalid value against a valid
					// one counts as a difference. For example, y values 5, 5 and 7 in one row
					// return false at curve 2.
					boolean bothInvalid = !RMAConst.isValidValue(first) && !RMAConst.isValidValue(value);
					if (!bothInvalid && value != first)
					{
						return false;
					}
				}
			}
			return true;
		}
	}

	///////////////////////////////////////////////////////////////////////////////
	///
	/// RuleTablePanel - nested class
	///
	///////////////////////////////////////////////////////////////////////////////

	public static class RuleTablePanel extends JPanel implements CellEditorListener, TableChangeListener
	{
	    final DiversionRulePanel owner;

	    RuleTablePanel(DiversionRulePanel owner, LayoutManager loMa)
	    {
	        // Holds the owner so every subclass can reach its plot, parameter names and interpolation
	        // choice.
	        super(loMa);
	        this.owner = owner;

	    }

	    /**
	     * A cancelled edit leaves the data unchanged, so nothing is replotted.
	     */
	    @Override
	    public void editingCanceled(ChangeEvent e)
	    {
	    }

	    @Override
	    public void editingStopped(ChangeEvent e)
	    {
	        // Every finished edit replots the whole table from owner._currentPanel, then sets the
	        // plot to the client's unit system.
	        this.owner.plotTable();
	        int system = ClientApp.app().getClientUnitSystem();
	        this.owner._plotPanel.setDisplayUnitsSystem(system);
	    }

	    public void tableDataChanged(TableUpdateEvent e)
	    {
	        this.owner.plotTable();
	        int system = ClientApp.app().getClientUnitSystem();
	        this.owner._plotPanel.setDisplayUnitsSystem(system);
	    }

	    /**
	     * The methods below are defaults for subclasses; this base panel has no table, returns null
	     * data and never reports empty.
	     */
	    void updateColumnLabels()
	    {
	        //nothing to see here...
	    }

	    Object getTableData()
	    {
	        return null;
	    }

	    boolean isEmpty()
	    {
	        return false;
	    }    

	    Object createPlotData()
	    {
	        return null;
	    }

	    void loadValues(Object obj)
	    {
	        return;
	    }


	}

	///////////////////////////////////////////////////////////////////////////////
	///
	/// DateTablePanel - nested class
	///
	///////////////////////////////////////////////////////////////////////////////

	static class DateTablePanel extends RuleTablePanel
	{
	    RmaJTable _dateTable;
	    final DiversionRulePanel owner;

	    DateTablePanel(DiversionRulePanel owner)
	    {
	        // Every edit or table change on the tables below reaches this panel as listener, which
	        // replots through the owner.
	        super(owner, new GridBagLayout());
	        this.owner = owner;

	        // The panel is passed to the table. It is also added below as the table's editor and
	        // change listener.
	        _dateTable = new RmaJTable(this);
	        // The two flags mark both columns editable; the first column holds the date and the second
	        // the value.
	        _dateTable.setModel(new SeasonalRecordTableModel(owner._colLabels, 
	                new boolean[] {true, true}));
	        _dateTable.setUnitsHeaderRenderer();
	        // Column 1 takes doubles, and column 0 takes dates in "DDMMM" form such as "15MAR".
	        _dateTable.setDoubleCellEditor(1);
	        _dateTable.setDateCellEditor(0,"DDMMM");
	        _dateTable.setHorizontalAlignment(2, SwingConstants.CENTER);
	        _dateTable.setNumRows(10);
	        _dateTable.getScrollPane().setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
	        // Row 0 is the fixed first row; its date cell is disabled and greyed so the season's start
	        // date can't be edited.
	        _dateTable.setCellEnabled(false,0,0);
	        _dateTable.setFirstFixedRow(true);
	        _dateTable.setCellBackground(0,0,Color.lightGray);

	        this.add(_dateTable.getScrollPane(), new RmaGridBagConstraints(0,0,1,1,1.0,1.0,
	            GridBagConstraints.NORTHWEST,
	            GridBagConstraints.BOTH,
	            new Insets(5,0,5,2),
	            0,0));
	        _dateTable.addCellEditorListener(this);
	        _dateTable.addTableChangeListener(this);

	    }

	    public void clearPanel()
	    {
	        _dateTable.clearCells();

	    }

	    @Override
	     void loadValues(Object obj)
	    {
	        // Anything other than a SeasonalRecord is ignored and leaves the table as it was.
	        if(!(obj instanceof SeasonalRecord)) return;

	        SeasonalRecord rec = (SeasonalRecord) obj;
	        // Only the first five characters of the start date string are passed, the day and month as
	        // in the "DDMMM" editor format.
	        String startDate = DiversionRulePanel.getStartDateString(this.owner).substring(0, 5);
	        ((SeasonalRecordTableModel)_dateTable.getModel()).setSeasonalRecord(rec, startDate);
	    }

	    @Override
	     Object getTableData()
	    {

	        // Pending cell edits are committed first so a value still being typed is included in the
	        // stored record.
	        _dateTable.commitEdit(true);
	        // A new record is built on each call, so callers such as updateColumnLabels can change
	        // it without touching the table until they reload it.
	        SeasonalRecord rec = new SeasonalRecord();
	        ((SeasonalRecordTableModel)_dateTable.getModel()).storeData(rec);
	        return rec;    

	    }

	    @Override
	     boolean isEmpty()
	    {

	        SeasonalRecord tmp = (SeasonalRecord) getTableData();
	        // Fewer than two rows counts as empty, so a record with only the fixed start row is not
	        // treated as a rule.
	        if(tmp.size() < 2)
	        {
	            return true;
	        }
	        return false;
	    }

	    @Override
	     Object createPlotData()
	    {
	        // The plot data takes the interpolation by the name shown in the combo, whereas
	        // savePanel stores its index.
	        SimpleSeasonalData ssData = new SimpleSeasonalData();

	        ssData.setInterpolationType((String)this.owner._interpolationCombo.getSelectedItem());
	        ssData.setData((SeasonalRecord)getTableData());
	        // The x values are in minutes, matching the "Minutes" axis that configurePlot sets for
	        // date functions.
	        ssData.xunits = "Minutes";
	        // The "%S" placeholder is left in the units string; the plot fills in the display units.
	        ssData.yunits = this.owner._yParamString + this.owner.getAdditionalYParamString() + 
	                " (" + "%S" + this.owner.getAdditionalYUnitsString() + ")";
	        return ssData;
	    }

	    @Override
	     void updateColumnLabels()
	    {
	        // The current labels are read first, so the reload and the relabel change only the
	        // value column's label.
	        String[] colLabels = _dateTable.getColumnLabels();
	        SeasonalRecord rec = (SeasonalRecord) getTableData();
	        // The record is reloaded with the owner's current y parameter so the table shows values in
	        // that parameter's units.
	        rec.setParameterId(this.owner._yParamId);
	        loadValues(rec);

	        colLabels[1] = this.owner._yParamString + this.owner.getAdditionalYParamString() + 
	            " (" + "%S" + this.owner.getAdditionalYUnitsString() + ")";
	        _dateTable.setColumnLabels(colLabels);

	    }   
	}

	static class DateTimeTablePanel extends RuleTablePanel
	{   
	    RmaJTable _dateTimeTable;

	    /**
	     * The value label starts as "Release (%S)", and updateColumnLabels replaces it with the
	     * owner's parameter name.
	     */
	    String[] _colLabels = {"Date", "Time", "Release (%S)"};
	    final DiversionRulePanel owner;

	    DateTimeTablePanel(DiversionRulePanel owner)
	    {
	        super(owner, new GridBagLayout());
	        this.owner = owner;

	        _dateTimeTable = new RmaJTable(this){
	            @Override
	            protected int pasteCell(String text, int row, int column) {

	                // Only the date and time columns get special parsing; value columns and anything
	                // past them use the normal paste.
	                if (column > 1)
	                    return super.pasteCell(text, row, column);
	                // Pasting into the fixed row 0 is ignored.
	                if (row == 0) return 0;  //no one should be pasting in the header

	                // Date and time share one HecTimeArray per row, so a paste into one column must
	                // keep the other part from the existing time.
	                HecTimeArray tmpArray = (HecTimeArray) getModel().getValueAt(row,column);

	                // Element 0 of the row's HecTimeArray holds both the date and the time shown
	                // in columns 0 and 1.
	                HecTime time = tmpArray.element(0);
	                // The two halves are joined as "ddMMM HHmm". For example, pasting "15MAR" into
	                // a row that holds 08:30 parses "15MAR 0830".
	                SimpleDateFormat sdf = new SimpleDateFormat("ddMMM HHmm");
	                Date date = null;
	                String dateStr;
	                if (column==0) { //pasting in the date
	                    dateStr = text;
	                }
	                else {
	                    // When no time is set yet, the missing half defaults to 01JAN or 0100 so the
	                    // combined text can still be parsed.
	                    if(time.isDefined())
	                        dateStr = time.date(4).substring(0,5);
	                    else
	                        dateStr = "01JAN";
	                }

	                String timeStr;
	                if (column==1) {  //pasting in the time
	                    timeStr = text;
	                }
	                else {
	                    // Any colon in the existing time text is removed so that it fits the HHmm
	                    // pattern.
	                    if(time.isDefined())
	                        timeStr = time.time().replace(":", "");
	                    else
	                        timeStr = "0100";
	                }
	                // The parser uses the workspace time zone and the HecTime is built with that
	                // zone's raw offset in minutes (for example, UTC-6 gives -360); daylight saving is
	                // not included.
	                TimeZone tz = ClientApp.Workspace().getTimeZone();
	                //set the SimpleDateformat parser to the correct time zone
	                try{sdf.setTimeZone(tz); date = sdf.parse(dateStr + " " + timeStr); } catch (Exception e){}

	                // A paste that cannot be parsed leaves the cell unchanged and only prints a
	                // message.
	                if (date == null) {
	                    System.out.println("ERROR with Date/Time Parse");
	                    return 0;
	                }

	                // The pattern has no year, so the parsed date falls in the parser's default
	                // year. Only the day, month and time carry meaning here.
	                time = new HecTime(date, tz.getRawOffset() / 60000);
	                tmpArray.set(0,time);
	                getModel().setValueAt(tmpArray, row, column);


	                // Every path returns 0, whatever was pasted.
	                return 0;
	            }
	        };
	        // All three columns are editable: the date, the time and the value.
	        _dateTimeTable.setModel(new SeasonalRecWithTimeTableModel(_colLabels, 
	                new boolean[] {true, true, true}));


	        _dateTimeTable.setUnitsHeaderRenderer();
	        // The date column shows only the day and month, and the time column uses the time
	        // renderer.
	        RmaDateTimeRenderer dateRenderer =  new RmaDateTimeRenderer(0, "ddMMM");
	        // All renderers and editors ignore time zone adjustment so times show as entered, matching
	        // the parse in pasteCell.
	        dateRenderer.setIgnoreTimeZoneAdjustments(true);
	        _dateTimeTable.getColumnModel().getColumn(0).setCellRenderer(dateRenderer);

	        RmaDateTimeRenderer timeRenderer = new RmaDateTimeRenderer(1);
	        timeRenderer.setIgnoreTimeZoneAdjustments(true);
	        _dateTimeTable.getColumnModel().getColumn(1).setCellRenderer(timeRenderer);

	        RmaDateTimeEditor dateEditor = new RmaDateTimeEditor(new RmaJCalendarField("ddMMM", ""));
	        dateEditor.setIgnoreTimeZoneAdjustments(true);
	        _dateTimeTable.getColumnModel().getColumn(0).setCellEditor(dateEditor);

	        RmaDateTimeEditor timeEditor = new RmaDateTimeEditor(new RmaJ24HourTimeField());
	        timeEditor.setIgnoreTimeZoneAdjustments(true);
	        _dateTimeTable.getColumnModel().getColumn(1).setCellEditor(timeEditor);

	        // Column 2 holds the value as a double, whereas the date table keeps its value in
	        // column 1.
	        _dateTimeTable.setDoubleCellEditor(2);

	        // Date and time cells of the fixed first row are disabled; only its value stays editable.
	        _dateTimeTable.setCellEnabled(false,0,0);
	        _dateTimeTable.setCellEnabled(false,0,1);
	        _dateTimeTable.setFirstFixedRow(true);

	        _dateTimeTable.setNumRows(10);
	        _dateTimeTable.getScrollPane().setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
	        _dateTimeTable.getScrollPane().setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

	        this.add(_dateTimeTable.getScrollPane(), new RmaGridBagConstraints(0,0,1,1,1.0,1.0,
	            GridBagConstraints.NORTHWEST, 
	            GridBagConstraints.BOTH,
	            new Insets(5,0,5,2),
	            0,0));
	        _dateTimeTable.addCellEditorListener(this);
	        _dateTimeTable.addTableChangeListener(this);

	    }

	    public void clearPanel()
	    {
	        _dateTimeTable.clearCells();
	    }

	    public void setYParameterName(String parameterName)
	    {

	    }

	    @Override
	    void loadValues(Object obj)
	    {
	        if(!(obj instanceof SeasonalRecord)) return;

	        SeasonalRecord rec = (SeasonalRecord) obj;
	        // Unlike the date-only table, the full start date string is passed because this model also
	        // holds a time.
	        String startDate = DiversionRulePanel.getStartDateString(this.owner);
	        ((SeasonalRecWithTimeTableModel)_dateTimeTable.getModel()).setSeasonalRecord(rec, startDate);
	    }

	    @Override
	     Object getTableData()
	    {

	        _dateTimeTable.commitEdit(true);
	        SeasonalRecord rec = new SeasonalRecord();
	        ((SeasonalRecWithTimeTableModel)_dateTimeTable.getModel()).storeData(rec);
	        return rec;    

	    }

	    @Override
	     boolean isEmpty()
	    {

	        SeasonalRecord tmp = (SeasonalRecord) getTableData();
	        // A record counts as empty with fewer than two rows, the same rule as the date table.
	        if(tmp.size() < 2)
	        {
	            return true;
	        }
	        return false;
	    }

	    @Override
	     Object createPlotData()
	    {
	        SimpleSeasonalData ssData = new SimpleSeasonalData();

	        ssData.setInterpolationType((String)this.owner._interpolationCombo.getSelectedItem());
	        ssData.setData((SeasonalRecord)getTableData());
	        ssData.xunits = "Minutes";
	        ssData.yunits = this.owner._yParamString + this.owner.getAdditionalYParamString() + 
	            " (" + "%S" + this.owner.getAdditionalYUnitsString() + ")";
	        return ssData;
	    }

	    @Override
	     void updateColumnLabels()
	    {
	        // The value label here is column 2, because the date and the time each take a column.
	        String[] colLabels = _dateTimeTable.getColumnLabels();
	        SeasonalRecord rec = (SeasonalRecord) getTableData();
	        rec.setParameterId(this.owner._yParamId);
	        loadValues(rec);

	        colLabels[2] = this.owner._yParamString + this.owner.getAdditionalYParamString() + 
	                " (" + "%S" + this.owner.getAdditionalYUnitsString() + ")";
	        _dateTimeTable.setColumnLabels(colLabels);

	    }
	}

	/**
	 * A plot panel that keeps its owner, so the popup plot can be titled with the rule being
	 * edited.
	 */
	static class MyG2dPanel extends G2dPanel {
	    private MyG2dPanel(DiversionRulePanel owner)
	    {
	    	super();
	    	this.owner = owner;
	    }

	    public void showPopupPlot()
	    {
		// With no rule loaded there is nothing to title the dialog with, so no popup is shown.
		if (owner._rule == null) {
		    return;
		}
		G2dDialog d = createPopupPlot();
		Rule rule = owner._rule;
		// The result of this lookup is not used; the title uses only the rule name.
		rule.getSystem().getNameForKeyString(rule.getController().getName());
		// For example, a rule named Summer gives the title "Diversion Function:    Summer".
		d.setTitle("Diversion Function:    " + rule.getName());
		d.setVisible(true);
	    }

	    MyG2dPanel(DiversionRulePanel owner, AccessTag tag)
	    {
	    	this(owner);
	    }

	    final DiversionRulePanel owner;
	}

	///////////////////////////////////////////////////////////////////////////////
	///
	/// PairedValuesPanel - nested class
	///
	///////////////////////////////////////////////////////////////////////////////

	static class PairedValuesPanel extends RuleTablePanel
	{
	    RmaJTable _pvTable;
	    final DiversionRulePanel owner;

	    PairedValuesPanel(DiversionRulePanel owner)
	    {
	        super(owner, new GridBagLayout());
	        this.owner = owner;
	        // The table starts without a PairedValuesTableModel, so isEmpty reports empty until
	        // loadValues installs one.
	        _pvTable = new RmaJTable(this);
	        _pvTable.getScrollPane().setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
	        this.add(_pvTable.getScrollPane(), new RmaGridBagConstraints(0,0,1,1,1.0,1.0,
	            GridBagConstraints.NORTHWEST,
	            GridBagConstraints.BOTH,
	            new Insets(5,0,5,2),
	            0,0));

	        _pvTable.setNumRows(10);

	        _pvTable.addCellEditorListener(this);
	        _pvTable.addTableChangeListener(this);
	    }

	    public void clearPanel()
	    {
	        _pvTable.clearCells();

	    }


	    @Override
	    void loadValues(Object obj)
	    {
	        // Both seasonal and plain paired values are accepted; for seasonal data only its single
	        // PairedValues is shown.
	        if(!(obj instanceof SeasonalPairedValues)&&!(obj instanceof PairedValues)) return;
	        PairedValues pVal;
	        if (obj instanceof SeasonalPairedValues) {
	            pVal = ((SeasonalPairedValues)obj).getPairedValues();
	        }
	        else {
	            pVal = (PairedValues)obj;
	        }
	        // The x label is written into the owner's shared _colLabels as the parameter name
	        // followed by "(%S)" with no space, and the model is built from that array.
	        this.owner._colLabels[0] = Parameter.getParamString(pVal.getParamXId());
	        this.owner._colLabels[0] += "(" + "%S" + ")";
	        // A new model is built on each load, so unit system, row count, editors and editability
	        // are applied again afterwards.
	        PairedValuesTableModel pTableModel = new PairedValuesTableModel(this.owner._colLabels, pVal, 
	                new boolean[]{true, true});
	        pTableModel.setShouldAddBlankRows(true);
	        int system = ClientApp.app().getClientUnitSystem();
	        _pvTable.setDisplayUnitsSystem(system);
	        _pvTable.setModel(pTableModel);
	        _pvTable.setNumRows(10);
	        _pvTable.setUnitsHeaderRenderer();
	        _pvTable.setDoubleCellEditor();
	        _pvTable.setEditable(true);
	    }

	    @Override
	     Object getTableData()
	    {

	        _pvTable.commitEdit(true);

	        // A new PairedValues is filled on each call, so changing it does not change the table.
	        PairedValues tmp = new PairedValues();
	        ((PairedValuesTableModel)_pvTable.getModel()).storeData(tmp);

	        return tmp;
	    }

	    @Override
	     boolean isEmpty()
	    {
	        // Before the first load the table has some other model, and it counts as empty without
	        // reading any data.
	        if(!(_pvTable.getModel() instanceof PairedValuesTableModel))
	        {
	            return true;
	        }
	        PairedValues tmp = (PairedValues) getTableData();
	        // Unlike the date tables, one row of data is enough to count as not empty.
	        if(tmp.size() < 1)
	        {
	            return true;
	        }
	        return false;
	    }

	    @Override
	    Object createPlotData()
	    {
	        PairedValues tmp = (PairedValues) getTableData();
	        SimplePairedValuesData pvData = new SimplePairedValuesData(false);
	        pvData.setInterpolationType((String)this.owner._interpolationCombo.getSelectedItem());
	        pvData.setData(tmp);
	        // An x parameter id of -1 means the x axis has no units, so no "(%S)" suffix is added.
	        if (this.owner._xParamId == -1)
	            pvData.xunits = this.owner._xParamString;
	        else
	             pvData.xunits = this.owner._xParamString + " (" + "%S" + ")";
	        pvData.yunits = this.owner._yParamString + 
	            this.owner.getAdditionalYParamString() + 
	            " (" + "%S" + this.owner.getAdditionalYUnitsString() + ")";
	        return pvData;
	    }

	    @Override
	     void  updateColumnLabels()
	    {
	        //get current column labels so we don't disturb anything.
	        String[] colLabels = _pvTable.getColumnLabels();

	        //update the label for the Y units
	        colLabels[1] = this.owner._yParamString + 
	            this.owner.getAdditionalYParamString() + " (" + "%S" + this.owner.getAdditionalYUnitsString()
	            + ")";

	        //make sure the proper param gets placed on the PairedValues
	        PairedValues tmp = (PairedValues) getTableData();
	        // The y parameter id is set before reloading so the new model converts units for the right
	        // parameter.
	        tmp.setParamYId(this.owner._yParamId);


	        //now reload the table
	        loadValues(tmp);

	        //if ParamX has been selected add in the next column's label
	        if (this.owner._xParamId == -1)
	            colLabels[0] = this.owner._xParamString;
	        else 
	            colLabels[0] = this.owner._xParamString + " (" + "%S" + ")";

	        //reset the column labels on the table
	        _pvTable.setColumnLabels(colLabels);
	    }


	}

	///////////////////////////////////////////////////////////////////////////////
	///
	/// SeasonalPairedValuesPanel - nested class
	///
	///////////////////////////////////////////////////////////////////////////////

	static class SeasonalPairedValuesPanel extends RuleTablePanel
	{
	    RmaJTable _spvTable;
	    /**
	     * The interpolation between seasons is kept here. loadValues sets it from the data, and
	     * editSeasonsAction sets it from the dialog.
	     */
	    int _timeInterpolation = 0;
	    final DiversionRulePanel owner;

	    SeasonalPairedValuesPanel(DiversionRulePanel owner)
	    {
	        super(owner, new GridBagLayout());
	        this.owner = owner;

	        // Column "S" holds the x values and "1" the first seasonal curve.
	        String[] colNames = new String[] {"S", "1"};
	        _spvTable = new RmaJTable(this, colNames);

	        // A groupable header lets updateColumnGroup place every season column under one
	        // y-units label.
	        _spvTable.setTableHeader(new GroupableTableHeader(_spvTable.getColumnModel()));

	        _spvTable.setNumRows(10);
	        _spvTable.getScrollPane().setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

	        this.add(_spvTable.getScrollPane(), new RmaGridBagConstraints(0,0,1,1,1.0,1.0,
	            GridBagConstraints.NORTHWEST,
	            GridBagConstraints.BOTH,
	            new Insets(5,0,5,2),
	            0,0));

	        _spvTable.addCellEditorListener(this);
	        _spvTable.addTableChangeListener(this);

	    }

	    void updateColumnGroup()
	    {
	        _spvTable.setUnitsHeaderRenderer();

	        TableColumnModel tcm = _spvTable.getColumnModel();
	        String yUnit = this.owner._yParamString + 
	            this.owner.getAdditionalYParamString() + 
	            " (" + "%S" + this.owner.getAdditionalYUnitsString() + ")";
	        ColumnGroup valueGroup = new ColumnGroup(new UnitsHeaderRenderer(), yUnit);
	        // Counted after any model change, so the group covers exactly the season columns now
	        // in the table.
	        int numCols = _spvTable.getColumnCount();
	        // Column 0 is the x column; every later column is a seasonal curve and goes under one
	        // grouped y-units header.
	        for (int x=1; x<numCols; x++)
	            valueGroup.add(tcm.getColumn(x));
	        GroupableTableHeader th = (GroupableTableHeader)_spvTable.getTableHeader();
	        th.addColumnGroup(valueGroup);

	        _spvTable.setDoubleCellEditor();

	        // With up to two columns the table fills the width; with more, each column is fixed at 100
	        // pixels and scrolls sideways.
	        if (numCols < 3) {
	            _spvTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
	        }
	        else {
	            _spvTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	            int width = 100;
	            for (int c=0; c < numCols; c++) {
	                _spvTable.setColumnWidth(c,width);
	            }
	        }

	    }

	    public void clearPanel()
	    {
	        String[] colNames = new String[] {"S", "1"};
	        // Clearing swaps in a plain RmaTableModel with one empty row, which isEmpty and
	        // getTableData then read as no data.
	        _spvTable.setModel(new RmaTableModel(colNames, 
	                                 new Object[1][colNames.length],
	                                 new boolean[colNames.length])); 

	    }


	    @Override
	    void loadValues(Object obj)
	    {
	        if(!(obj instanceof SeasonalPairedValues)) return;

	        SeasonalPairedValues spv = (SeasonalPairedValues) obj;
	        // The x label always gets " (%S)" here, even when _xParamId is -1. updateColumnLabels
	        // resets it afterwards.
	        String xName = this.owner._xParamString;
	        xName += " (" + "%S" + ")";
	        // The table model starts its seasons at "01JAN".
	        SeasonalPairedValuesTableModel tMod = new SeasonalPairedValuesTableModel(xName, 
	            spv, "01JAN");
	        _spvTable.setModel(tMod);
	        // Grouping needs the new model's columns, so it runs after setModel.
	        updateColumnGroup();

	        _spvTable.setDoubleCellEditor();
	        _spvTable.setEditable(true);
	        int system = ClientApp.app().getClientUnitSystem();
	        _spvTable.setDisplayUnitsSystem(system);
	        // The time interpolation is kept here because the table model doesn't carry it;
	        // getTableData puts it back on the result.
	        _timeInterpolation = spv.getTimeInterpolationType();
	    }

	    @Override
	     boolean isEmpty()
	    {
	        if(!(_spvTable.getModel() instanceof SeasonalPairedValuesTableModel))
	        {
	           return true;
	        }
	        SeasonalPairedValues tmp = (SeasonalPairedValues) getTableData();

	        if (tmp == null || tmp.size() < 1)
	            return true;

	        // A single row counts as empty unless some curve has a valid value in it.
	        if(tmp.size() == 1)
	        {
	            int num = tmp.getNumberCurves();

	            for(int i =0; i < num; i++)
	            {
	                // For example, a single row in which every curve's value is invalid still
	                // counts as empty.
	                double ordinate = tmp.getYValue(0,i);
	                if(RMAConst.isValidValue(ordinate)) return false;
	            }


	            return true;
	        }
	        return false;
	    }

	    /**
	     * Index x in both arrays is the x-th shown season; a negative entry in shownArray is a new
	     * season, otherwise it is the index of a season now in the table.
	     */
	    void updateColumns(int[] origArray, int[] shownArray)
	    {
	        if ((origArray == null) || (shownArray == null)) {
	            return;
	        }
	        // A single season means a non-seasonal table, so its columns are left as they are.
	        if (origArray.length == 1) { //not using seasonal
	            return;
	        }

	        // Pending edits are committed before columns move, so a value still being typed stays
	        // with its old season.
	        _spvTable.commitEdit(true);
	        SeasonalPairedValuesTableModel table = (SeasonalPairedValuesTableModel)_spvTable.getModel();
	        // The old index of the last season placed. It starts at -1, so old season 0 in first
	        // place needs no deletion.
	        int oldShownValue = -1;
	        for (int x=0; x<shownArray.length; x++) {
	            // A new season gets a fresh column at x+1. For example, shownArray {0,-1,1}
	            // renames column 1, inserts a column at 2, and renames the old second season, now
	            // at column 3.
	            if (shownArray[x]<0) {
	                table.insertColumn(SeasonalPairedValues.getDateString(origArray[x]), x+1);
	            }
	            else if (shownArray[x]-oldShownValue > 1) {
	                // Skipped indexes are seasons that were removed; their columns are deleted at x+1
	                // before this one is renamed. For example, shownArray {0,2} deletes the column
	                // between.
	                while (shownArray[x]-oldShownValue > 1) {
		                table.deleteColumn(x+1);
	                    oldShownValue += 1;
	                }
	                table.setColumnName(SeasonalPairedValues.getDateString(origArray[x]), x+1);
	                oldShownValue = shownArray[x];
	            }
	            else {
	                table.setColumnName(SeasonalPairedValues.getDateString(origArray[x]), x+1);
	                oldShownValue = shownArray[x];
	            }
	        }
	        int numCols = table.getColumnCount();
	        // Trailing columns beyond one x column plus one per shown season belong to removed
	        // seasons.
	        while (numCols > shownArray.length+1) {

	            table.deleteColumn(numCols-1);
	            numCols = table.getColumnCount();

	        }
	        updateColumnGroup();
	        _spvTable.setDoubleCellEditor();
	        _spvTable.setEditable(true);
	        int system = ClientApp.app().getClientUnitSystem();
	        _spvTable.setDisplayUnitsSystem(system);
	    }

	    /**
	     * Returns null while the table holds its cleared placeholder model.
	     */
	    int[] getTimeArray2()
	    {
	        SeasonalPairedValues tmp = (SeasonalPairedValues) getTableData();
	        if (tmp == null)
	            return null;
	        return tmp.getTimeArray();
	    }

	    void setTimeInterpolation(int timeInterp)
	    {
	        _timeInterpolation = timeInterp;
	    }

	    int getTimeInterpolation()
	    {
	        return _timeInterpolation;
	    }

	    @Override
	     Object getTableData()
	    {
	        // Before loadValues runs the model is a plain RmaTableModel, and null is returned instead
	        // of a cast failure.
	        if(!(_spvTable.getModel() instanceof SeasonalPairedValuesTableModel))
	        {
	            return null;
	        }
	     SeasonalPairedValues tmp = new SeasonalPairedValues();
	        _spvTable.commitEdit(true);
	        ((SeasonalPairedValuesTableModel)_spvTable.getModel()).storeData(tmp);
	        tmp.setTimeInterpolationType(_timeInterpolation);
	        return tmp;    

	    }

	    @Override
	     Object createPlotData()
	    {
	        SeasonalPairedValues spv = (SeasonalPairedValues) getTableData();
	        PairedValuesExtData pvData = new PairedValuesExtData(false);
	        pvData.setInterpolationType((String)this.owner._interpolationCombo.getSelectedItem());

	        // All seasons go into one plot data object, so the plot shows every curve at once.
	        pvData.setData(spv);
	        if (this.owner._xParamId == -1)
	            pvData.xunits = this.owner._xParamString;
	        else
	            pvData.xunits = this.owner._xParamString + " (" + "%S" + ")";
	        pvData.yunits = this.owner._yParamString + 
	            this.owner.getAdditionalYParamString() + 
	           " (" + "%S" + this.owner.getAdditionalYUnitsString() + ")";
	        return pvData;

	    }

	    /**
	     * Puts a line break before the x units, unlike the paired values table, and then regroups
	     * the value headers.
	     */
	    void refreshLabels()
	    {
	        String[] colLabels = new String[2];
	        if (this.owner._xParamId == -1)
	            colLabels[0] = this.owner._xParamString;
	        else
	            colLabels[0] = this.owner._xParamString + "\n(" + "%S" + ")";
	        colLabels[1] = this.owner._yParamString + this.owner.getAdditionalYParamString() + " (" + 
	            "%S" + this.owner.getAdditionalYUnitsString() + ")";
	        _spvTable.setColumnLabels(colLabels);
	        updateColumnGroup();
	    }

	    @Override
	     void  updateColumnLabels()
	    {
	        //get current column labels so we don't disturb anything.
	        String[] colLabels = _spvTable.getColumnLabels();

	        // The first check compares references, so it only matches the same " " object.
	        if (colLabels[1] == " " || colLabels[0].length() ==0)
	        {
	            // The first value label falls back to "01Jan" when it is the " " object or when
	            // the x label is empty.
	            colLabels[1] = "01Jan";
	        }
	        //make sure the proper param gets placed on the PairedValues
	        SeasonalPairedValues tmp = (SeasonalPairedValues) getTableData();
	        // While the cleared placeholder model is in place there is no data to reload, so only
	        // the labels change.
	        if (tmp != null) {
	            tmp.setParamYId(this.owner._yParamId);
	            //now reload the table
	            loadValues(tmp);
	        }

	        //if ParamX has been selected add in the next column's label
	        if (this.owner._xParamId == -1)
	            colLabels[0] = this.owner._xParamString;
	        else
	            colLabels[0] = this.owner._xParamString + "\n(" + "%S" + ")";

	        //reset the column labels on the table
	        _spvTable.setColumnLabels(colLabels);
	        // Regroup the headers after the new labels and reloaded model so the y-units group covers
	        // the current columns.
	        updateColumnGroup();
	    }




	}
}
