/*
 * Edits one ReleaseFuncOpRule at a time, held through an OpRuleRef. fillPanel copies the rule into
 * the controls, savePanel writes the controls back, and setRuleRef and deselectPanel save any
 * pending edits first. The type of the independent variable picks which of four nested table
 * editors the card layout shows: date seasonal records, date and time seasonal records, plain
 * paired values or seasonal paired values. _currentPanel always points at the shown editor, so
 * saving and plotting read only that table. Table edits replot through plotTable, and the option
 * check boxes open dialogs that change the rule directly and then reset the box to match the rule.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.client.NameDescriptionPanel;
import hec.data.Parameter;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.G2dPlotProp;
import hec.gfx2d.HotPlotDefaults;
import hec.gfx2d.PairedValuesExtData;
import hec.gfx2d.PlotDefaults;
import hec.gfx2d.PlotDefaultsManager;
import hec.gfx2d.SimplePairedValuesData;
import hec.gfx2d.SimpleSeasonalData;
import hec.heclib.util.HecTime;
import hec.heclib.util.HecTimeArray;
import hec.model.PairedValues;
import hec.model.PairedValuesTableModel;
import hec.model.SeasonalPairedValues;
import hec.model.SeasonalRecWithTimeTableModel;
import hec.model.SeasonalRecord;
import hec.model.SeasonalRecordTableModel;
import hec.rss.model.DayOfWeekMultiplier;
import hec.rss.model.DownstreamOpRule;
import hec.rss.model.IndependentVariable;
import hec.rss.model.OpRule;
import hec.rss.model.OpRuleRef;
import hec.rss.model.ReleaseFuncOpRule;
import hec.rss.model.TimeOfDayMultiplier;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableColumnModel;

import rma.swing.DefaultJPanel;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJ24HourTimeField;
import rma.swing.RmaJCalendarField;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.event.TableChangeListener;
import rma.swing.event.TableUpdateEvent;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.RmaDateTimeEditor;
import rma.swing.table.RmaDateTimeRenderer;
import rma.swing.table.RmaTableModel;
import rma.swing.table.UnitsHeaderRenderer;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Editor of a release function rule: the release (a minimum, maximum or specified limit) as a
 * function of a date, a date and time, or a variable of the model, with optional seasonal
 * variation, day of week and hour of day weighting, a rising/falling condition, a period average
 * limit and, for downstream rules, a flow contingency. The function is edited in one of the
 * nested table panels and plotted beside it.
 */
public class RulePanel extends DefaultJPanel
{
	/**
	 * The limit types of a release function rule, in the order of the combo; index 0, 1 and 2
	 * stand for ReleaseFuncOpRule.MIN, MAX and SPECIFIED.
	 */
	public static final String[] RULE_LIMIT_TYPES =
	{
		"Minimum",
		"Maximum",
		"Specified"
	};

	/**
	 * The first date of a year's seasons; the first row of the date tables holds it.
	 */
	static final String START_DATE = "01JAN 0000";

	/**
	 * Names under which the four table editors are registered in _cardPanel; showFunctionPanel
	 * picks one of them by name.
	 */
	static final String DATE_CARD = "Date";
	static final String DATE_TIME_CARD = "Date and Time";
	static final String PAIRED_VALUES_CARD = "Paired Values";
	static final String SEASONAL_CARD = "Seasonal Paired Values";

	/**
	 * The rule being edited. It is null until setRuleRef is called, and most actions return early
	 * without it.
	 */
	OpRuleRef _currentRuleRef = null;
	JPanel _parent = null;
	/**
	 * The rule name as it was last loaded or saved.
	 */
	String _oldRuleName = "";

	NameDescriptionPanel _nameDescPanel;
	RmaJTextField _functionOfTxt;
	JButton _defineFunctionButton;

	/**
	 * Labels of the limit type combo; a subclass may replace them before buildControls runs.
	 */
	protected String[] _limitTypes = RULE_LIMIT_TYPES;
	RmaJComboBox _limitTypeCombo;
	/**
	 * Kept in a field so fillPanel can remove and re-add this same listener instance.
	 */
	final RuleLimitTypeListener _limitTypeListener = new RuleLimitTypeListener(this);
	RmaJComboBox _interpolationCombo;

	/**
	 * Column labels shared by the date table and the paired values table.
	 */
	String[] _colLabels = {"Date", "Release (%S)"};

	/**
	 * -1 for date, time series, state variable and plain value variables, whose x labels then get
	 * no units suffix; only a model variable sets a parameter id.
	 */
	int _xParamId = -1;
	String _xParamString = "Date";
	/**
	 * The y side is the release, as flow. A subclass can add text to its label through
	 * getAdditionalYParamString and getAdditionalYUnitsString.
	 */
	int _yParamId = Parameter.PARAMID_FLOW;
	String _yParamString = "Release";

	/**
	 * The independent variable the release is a function of, as edited.
	 */
	IndependentVariable _independentVariable;

	/**
	 * showFunctionPanel keeps _currentPanel and the card shown in _cardPanel in step.
	 */
	JPanel _cardPanel;
	RuleTablePanel _currentPanel;
	DateTablePanel _datePanel;
	DateTimeTablePanel _dateTimePanel;
	PairedValuesPanel _pairedValuesPanel;
	SeasonalPairedValuesPanel _seasonalPanel;
	MyG2dPanel _plotPanel;

	/**
	 * The options beside the table: seasonal variation, weighting, rising/falling condition,
	 * period average limit and flow contingency, each a check box with an edit button.
	 */
	JPanel _rightPanel;
	RssCheckBoxEditPanel _seasonalVariationCB;
	RssCheckBoxEditPanel _dayOfWeekCB;
	RssCheckBoxEditPanel _hourOfDayCB;
	RssCheckBoxEditPanel _risingFallingConditionCB;
	RssCheckBoxEditPanel _periodAverageLimitCB;
	RssCheckBoxEditPanel _flowContingencyCB;

	public RulePanel()
	{
		// buildControls runs inside this constructor, before any subclass field initializers,
		// which matters to a subclass that overrides it.
		super(new GridBagLayout());
		buildControls();
	}

	/**
	 * Builds the controls: name and description, the variable the release is a function of, the
	 * limit type and interpolation, the function table with its plot, and the options.
	 */
	protected void buildControls()
	{
		_nameDescPanel = new NameDescriptionPanel(NameDescriptionPanel.DESCRIPTION_FIELD);
		_nameDescPanel.setNameLabel("Rule:");
		_nameDescPanel.addNameFocusListener(new RuleNameFocusListener(this));
		add(_nameDescPanel, new RmaGridBagConstraints(0, 0, 1, 1, 1.0, 0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));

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
		add(functionPanel, new RmaGridBagConstraints(0, 1, 1, 1, 1.0, 0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		JPanel limitPanel = new JPanel(new GridBagLayout());
		label = new JLabel("Limit Type:");
		label.setDisplayedMnemonic('L');
		limitPanel.add(label, new RmaGridBagConstraints(0, 0, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		_limitTypeCombo = new RmaJComboBox(_limitTypes);
		label.setLabelFor(_limitTypeCombo);
		limitPanel.add(_limitTypeCombo, new RmaGridBagConstraints(1, 0, 1, 1, 0.5, 0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
		label = new JLabel("Interpolate:");
		label.setDisplayedMnemonic('I');
		limitPanel.add(label, new RmaGridBagConstraints(2, 0, 1, 1, 0, 0,
			GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		_interpolationCombo = new RmaJComboBox(PairedValues.INTERP_STRINGS);
		label.setLabelFor(_interpolationCombo);
		limitPanel.add(_interpolationCombo, new RmaGridBagConstraints(3, 0, 1, 1, 0.5, 0,
			GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
		add(limitPanel, new RmaGridBagConstraints(0, 2, 1, 1, 1.0, 0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		// the function table, its plot and the options
		_datePanel = new DateTablePanel(this);
		_dateTimePanel = new DateTimeTablePanel(this);
		_pairedValuesPanel = new PairedValuesPanel(this);
		_seasonalPanel = new SeasonalPairedValuesPanel(this);
		_cardPanel = new JPanel(new CardLayout());
		_cardPanel.add(_datePanel, DATE_CARD);
		_cardPanel.add(_dateTimePanel, DATE_TIME_CARD);
		_cardPanel.add(_pairedValuesPanel, PAIRED_VALUES_CARD);
		_cardPanel.add(_seasonalPanel, SEASONAL_CARD);
		// The date table starts as the current editor; this matches the Date card, which
		// CardLayout shows first because it was added first.
		_currentPanel = _datePanel;

		// The plot reports a fixed 130 by 120 preferred and minimum size, so its layout size does
		// not depend on what it plots.
		_plotPanel = new MyG2dPanel(this)
		{
			/**
			 * Preferred and minimum size return this same object, so changing it changes both.
			 */
			Dimension _prefSize = new Dimension(130, 120);

			@Override
			public Dimension getPreferredSize()
			{
				return this._prefSize;
			}

			@Override
			public Dimension getMinimumSize()
			{
				return this._prefSize;
			}
		};
		// The plot must exist before configurePlot is called, because configurePlot configures
		// _plotPanel.
		configurePlot(IndependentVariable.DATE_TYPE);

		_rightPanel = new JPanel(new GridBagLayout());
		_seasonalVariationCB = new RssCheckBoxEditPanel("Seasonal Variation")
		{
			@Override
			public void setSelected(boolean selected)
			{
				super.setSelected(selected);
			}
		};
		_dayOfWeekCB = new RssCheckBoxEditPanel("Day of Week Weighting");
		_hourOfDayCB = new RssCheckBoxEditPanel("Hour of Day Weighting");
		_risingFallingConditionCB = new RssCheckBoxEditPanel("Rising/Falling Condition");
		_periodAverageLimitCB = new RssCheckBoxEditPanel("Period Average Limit");
		_flowContingencyCB = new RssCheckBoxEditPanel("Flow Contingency");
		RssCheckBoxEditPanel[] options = {_seasonalVariationCB, _dayOfWeekCB, _hourOfDayCB,
			_risingFallingConditionCB, _periodAverageLimitCB, _flowContingencyCB};
		// The options take grid rows 1 to 6, and the empty panel at row 9 takes all the extra
		// height (weighty 1.0), which keeps them packed at the top.
		for (int i = 0; i < options.length; i++)
		{
			_rightPanel.add(options[i], new RmaGridBagConstraints(0, i + 1, 1, 1, 1.0, 0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
		}
		_rightPanel.add(new JPanel(), new RmaGridBagConstraints(0, 9, 1, 1, 1.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		JPanel leftPanel = new JPanel(new GridBagLayout());
		leftPanel.add(_cardPanel, new RmaGridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		leftPanel.add(_plotPanel, new RmaGridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 5, 5, 2), 0, 0));
		add(leftPanel, new RmaGridBagConstraints(0, 5, 1, 1, 1.0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		// The options column spans rows 0 to 5 on the right and takes no extra width.
		add(_rightPanel, new RmaGridBagConstraints(1, 0, 1, 6, 0, 1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		// listeners
		_defineFunctionButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				defineFunctionAction();
			}
		});
		_limitTypeCombo.addItemListener(_limitTypeListener);
		_interpolationCombo.addItemListener(new RulePanelModifiedListener(this));
		_seasonalVariationCB.addItemListener(new SeasonalVariationItemListener2(this));
		_seasonalVariationCB.addActionListener(new RulePanelCommitListener(this));
		_dayOfWeekCB.addItemListener(new DayOfWeekMultiplierItemListener(this));
		_dayOfWeekCB.addActionListener(new RulePanelRefreshListener(this));
		_hourOfDayCB.addItemListener(new TimeOfDayMultiplierItemListener(this));
		_hourOfDayCB.addActionListener(new HourOfDayMultiplierListener(this));
		_risingFallingConditionCB.addItemListener(new RiseFallConditionItemListener(this));
		_risingFallingConditionCB.addActionListener(new RulePanelResetListener(this));
		_periodAverageLimitCB.addItemListener(new PeriodAverageLimitItemListener2(this));
		_periodAverageLimitCB.addActionListener(new PeriodAverageLimitListener(this));
		_flowContingencyCB.addItemListener(new FlowContingencyItemListener(this));
		_flowContingencyCB.addActionListener(new RulePanelUpdateListener(this));
	}

	/**
	 * Sets up the plot for the kind of independent variable: time of year for the date types, the
	 * variable's values otherwise.
	 */
	void configurePlot(int functionType)
	{
		// The global plot defaults are swapped for HotPlotDefaults only while this panel is
		// configured, then restored, so other plots keep their own defaults.
		PlotDefaults defaults = PlotDefaultsManager.getDefaults();
		PlotDefaultsManager.setDefaults(new HotPlotDefaults());
		G2dPanelProp panelProp = new G2dPanelProp();
		panelProp.hasTitle = false;
		panelProp.hasToolbar = false;
		panelProp.hasLegend = false;
		G2dPlotProp prop = new G2dPlotProp();
		prop.hasXScroll = false;
		prop.hasYScroll = false;
		// Date functions plot against minutes of the year, which matches the Minutes x units of
		// the seasonal plot data.
		if (isDateFunction(functionType))
		{
			prop.x1AxisProp.name = "Minutes";
			prop.x1AxisProp.type = 2;
			prop.x1AxisProp.numTicLabelLayers = 1;
			prop.hasX1Label = false;
			prop.x1AxisProp.isDefaultLimits = false;
			// Fixed limits need the span too: one 365 day year in minutes, 365 * 1440 = 525600.
			prop.x1AxisProp.min = 0.0;
			prop.x1AxisProp.max = 525600.0;
		}
		else
		{
			// Example: a model variable named Elevation gives "Elevation (%S)", while a time
			// series label is just its name.
			prop.x1AxisProp.name = _xParamId == -1 ? _xParamString : _xParamString + " (%S)";
		}
		prop.y1AxisProp.name = _yParamString + getAdditionalYParamString() + " (%S" + getAdditionalYUnitsString() + ")";
		prop.y1AxisProp.isReversed = true;
		panelProp.addPlotProp(prop);
		_plotPanel.configurePanel(panelProp);
		_plotPanel.getViewports()[0].getAxis("Y1").setParameterId(_yParamId);
		PlotDefaultsManager.setDefaults(defaults);
	}

	/**
	 * Both date types use seasonal records and the date tables; every other type uses paired
	 * values.
	 */
	static boolean isDateFunction(int functionType)
	{
		return functionType == IndependentVariable.DATE_TYPE || functionType == IndependentVariable.DATE_TIME_TYPE;
	}

	/**
	 * @return the type of the independent variable, Date when none is defined
	 */
	int getFunctionType()
	{
		return _independentVariable == null ? IndependentVariable.DATE_TYPE : _independentVariable.getType();
	}

	public void setParent(JPanel parent)
	{
		_parent = parent;
	}

	/**
	 * Pending edits are saved to the old rule before the reference is switched. A null reference
	 * is ignored.
	 */
	public void setRuleRef(OpRuleRef ruleRef)
	{
		if (ruleRef == null)
		{
			return;
		}
		// When the save fails, for example on a blank name, the old rule stays loaded and the new
		// reference is dropped.
		if (isModified() && !savePanel())
		{
			return;
		}
		_currentRuleRef = ruleRef;
		fillPanel();
	}

	/**
	 * Shows the rule of the current rule reference.
	 */
	public void fillPanel()
	{
		// A rule that is not a release function is ignored, and the panel keeps showing the
		// previous rule.
		if (_currentRuleRef == null || !(_currentRuleRef.getRule() instanceof ReleaseFuncOpRule))
		{
			return;
		}
		ReleaseFuncOpRule rule = (ReleaseFuncOpRule) _currentRuleRef.getRule();
		// Modified events are ignored while the panel is filled, and the finally block turns them
		// back on even after an exception.
		setIgnoreModifiedEvents(true);
		try
		{
			clearPanel();
			_oldRuleName = rule.getName();
			_nameDescPanel.setName(rule.getName());
			_nameDescPanel.setDescription(rule.getDescription());

			IndependentVariable iv = rule.getIndependentVariable();
			// The panel edits the clone; savePanel hands it back to the rule.
			_independentVariable = iv == null ? null : (IndependentVariable) iv.clone();
			_functionOfTxt.setText(_independentVariable == null ? "Function Not Defined"
				: _independentVariable.buildFunctionOfString(rule));
			updateXParameter();

			int limitType = rule.getLimitType();
			// Maps the rule's limit constant to a combo index: MAX is 1, SPECIFIED is 2, and
			// anything else, including MIN, is 0. The bounds check below covers a subclass whose
			// _limitTypes has fewer entries.
			int limitIndex = limitType == ReleaseFuncOpRule.MAX ? 1 : limitType == ReleaseFuncOpRule.SPECIFIED ? 2 : 0;
			// Set without its listener, which reads boxes a subclass fills from the rule after this.
			_limitTypeCombo.removeItemListener(_limitTypeListener);
			if (limitIndex < _limitTypeCombo.getItemCount())
			{
				_limitTypeCombo.setSelectedIndex(limitIndex);
			}
			_limitTypeCombo.addItemListener(_limitTypeListener);

			int functionType = getFunctionType();
			int interpolation = 0;
			boolean seasonal = false;
			// A date function keeps its values in a seasonal record. A missing record is replaced
			// by an empty one for the release parameter, so the table still gets a model.
			if (isDateFunction(functionType))
			{
				SeasonalRecord sr = rule.getSeasonalRecord();
				if (sr == null)
				{
					sr = new SeasonalRecord();
					sr.setParameterId(_yParamId);
				}
				interpolation = sr.getInterpolationType();
				if (functionType == IndependentVariable.DATE_TYPE)
				{
					_datePanel.setValue(sr);
				}
				else
				{
					_dateTimePanel.setValue(sr);
				}
			}
			else
			{
				// Other functions keep a SeasonalPairedValues, which is loaded into both the plain
				// and the seasonal editors. It counts as seasonal only with the seasonal flag set
				// and more than one curve; for example, a single curve with the flag set opens in
				// the plain table.
				SeasonalPairedValues spv = rule.getFunctionRelease();
				if (spv == null)
				{
					spv = new SeasonalPairedValues();
					spv.setParamYId(_yParamId);
				}
				interpolation = spv.getInterpolationType();
				seasonal = spv.hasSeasonalVariation() && spv.getNumberCurves() > 1;
				_pairedValuesPanel.setValue(spv);
				_seasonalPanel.setValue(spv);
			}
			// An interpolation type outside the combo's range leaves the combo at its current
			// selection.
			if (interpolation >= 0 && interpolation < _interpolationCombo.getItemCount())
			{
				_interpolationCombo.setSelectedIndex(interpolation);
			}
			showFunctionPanel(functionType, seasonal);

			// the check boxes are set without firing their item listeners
			_seasonalVariationCB.setSelected(seasonal);
			_seasonalVariationCB.setEnabled(!isDateFunction(functionType));
			_dayOfWeekCB.setSelected(rule.useDayOfWeekMultiplier());
			_hourOfDayCB.setSelected(rule.useTimeOfDayMultiplier());
			_risingFallingConditionCB.setSelected(rule.getEnableRiseFallCondition());
			_periodAverageLimitCB.setSelected(rule.getPeriod() != ReleaseFuncOpRule.NONE);
			// The flow contingency option is shown only for downstream rules.
			_flowContingencyCB.setVisible(rule.isDnstrmRule());
			_flowContingencyCB.setSelected(rule instanceof DownstreamOpRule && ((DownstreamOpRule) rule).usesContingency());

			plotTable();
		}
		finally
		{
			setIgnoreModifiedEvents(false);
		}
		// Units are applied after the event guard is lifted. setModified(false) comes last, so
		// loading the rule never counts as an edit.
		updateUnits();
		setModified(false);
	}

	/**
	 * Sets the x parameter of the table and plot from the independent variable.
	 */
	void updateXParameter()
	{
		// Resetting the id to -1 first means only the model variable branch ends with a parameter
		// id.
		_xParamId = -1;
		int type = getFunctionType();
		if (type == IndependentVariable.DATE_TYPE || type == IndependentVariable.DATE_TIME_TYPE)
		{
			_xParamString = "Date";
		}
		else if (type == IndependentVariable.MODEL_VARIABLE_TYPE && _independentVariable.getModelVariable() != null)
		{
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
		// Names taken from the variable can be null; an empty string keeps "null" out of the
		// labels built from this field.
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
		// For types that are not dates, the seasonal flag picks between the seasonal table and the
		// plain paired values table.
		String card;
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
		// Relabelling and plot configuration follow every switch, because the x and y labels
		// depend on the variable.
		_currentPanel.refreshColumnLabels();
		configurePlot(functionType);
	}

	/**
	 * Clears the tables and the plot.
	 */
	public void clearPanel()
	{
		// All four editors are cleared, not only the one shown, so switching cards later cannot
		// show data from a previous rule.
		_datePanel.clearPanel();
		_dateTimePanel.clearPanel();
		_pairedValuesPanel.clearPanel();
		_seasonalPanel.clearPanel();
		_plotPanel.setPlotObjects(new Vector());
	}

	/**
	 * Writes the panel to the rule.
	 *
	 * @return false when the rule cannot take it (no rule, a blank name)
	 */
	@Override
	public boolean savePanel()
	{
		// Having no rule counts as a successful save, so setRuleRef and deselectPanel carry on; a
		// rule that is not a release function fails.
		if (_currentRuleRef == null)
		{
			return true;
		}
		if (!(_currentRuleRef.getRule() instanceof ReleaseFuncOpRule))
		{
			return false;
		}
		ReleaseFuncOpRule rule = (ReleaseFuncOpRule) _currentRuleRef.getRule();
		String name = _nameDescPanel.getName().trim();
		if (name.length() == 0)
		{
			// The name is checked before anything is written, so a failed save leaves the rule
			// untouched.
			RMAIO.postError(this, "Cannot have an empty rule name!");
			return false;
		}
		// The name goes to both the rule and its reference.
		rule.setName(name);
		_currentRuleRef.setName(name);
		_oldRuleName = name;
		rule.setDescription(_nameDescPanel.getDescription());

		// A null variable leaves the rule's own variable as it was.
		if (_independentVariable != null)
		{
			rule.setIndependentVariable(_independentVariable);
		}
		int limitIndex = _limitTypeCombo.getSelectedIndex();
		// This is the inverse of the mapping in fillPanel: index 1 is MAX, 2 is SPECIFIED, and
		// anything else, including -1 for no selection, is MIN.
		rule.setLimitType(limitIndex == 1 ? ReleaseFuncOpRule.MAX : limitIndex == 2 ? ReleaseFuncOpRule.SPECIFIED : ReleaseFuncOpRule.MIN);

		// No interpolation selection (-1) is saved as 0.
		int interpolation = Math.max(0, _interpolationCombo.getSelectedIndex());
		// Only the editor on screen is saved; data left in the hidden editors is dropped.
		if (_currentPanel == _datePanel || _currentPanel == _dateTimePanel)
		{
			SeasonalRecord sr = (SeasonalRecord) _currentPanel.getValue();
			sr.setInterpolationType(interpolation);
			sr.setParameterId(_yParamId);
			rule.setSeasonalRecord(sr);
		}
		else
		{
			SeasonalPairedValues spv;
			if (_currentPanel == _seasonalPanel)
			{
				// An empty seasonal table gives null, which is saved as an empty
				// SeasonalPairedValues with seasonal variation on.
				spv = (SeasonalPairedValues) _seasonalPanel.getValue();
				if (spv == null)
				{
					spv = new SeasonalPairedValues();
				}
				spv.setHasSeasonalVariation(true);
			}
			else
			{
				// The plain table is wrapped as a single curve starting 01JAN, with seasonal
				// variation off.
				PairedValues pv = (PairedValues) _pairedValuesPanel.getValue();
				spv = new SeasonalPairedValues();
				spv.setData(pv, "01JAN");
				spv.setHasSeasonalVariation(false);
			}
			spv.setInterpolationType(interpolation);
			rule.setFunctionRelease(spv);
		}

		rule.setUseDayOfWeekMultiplier(_dayOfWeekCB.isSelected());
		rule.setUseTimeOfDayMultiplier(_hourOfDayCB.isSelected());
		rule.setEnableRiseFallCondition(_risingFallingConditionCB.isSelected());
		// Turning the option off sets the period to NONE. Turning it on keeps whatever period the
		// period dialog already set.
		if (!_periodAverageLimitCB.isSelected())
		{
			rule.setPeriod(ReleaseFuncOpRule.NONE);
		}
		rule.setUsePeriodAverageLimit(_periodAverageLimitCB.isSelected());
		if (rule instanceof DownstreamOpRule)
		{
			((DownstreamOpRule) rule).setUsesContingency(_flowContingencyCB.isSelected());
		}
		setModified(false);
		return true;
	}

	/**
	 * Leaving the panel saves pending edits, as switching rules does.
	 */
	@Override
	public void deselectPanel()
	{
		if (isModified())
		{
			savePanel();
		}
	}

	/**
	 * Plots the function in the table shown.
	 */
	void plotTable()
	{
		if (_currentPanel == null || _plotPanel == null)
		{
			return;
		}
		Vector plotData = new Vector();
		// An empty table plots nothing, which clears the plot. For the date tables, a single row
		// counts as empty.
		if (!_currentPanel.isEmpty())
		{
			Object data = _currentPanel.createPlotData();
			if (data != null)
			{
				plotData.addElement(data);
			}
		}
		_plotPanel.setPlotObjects(plotData);
	}

	/**
	 * Sets the unit system of the window on the panel's tables and plot.
	 */
	void updateUnits()
	{
		// The panel takes the unit system of the window that holds it; outside an RmaJDialog or
		// RmaJFrame nothing changes.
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
	 * @return text added to the y parameter's name; none for a release
	 */
	protected String getAdditionalYParamString()
	{
		return "";
	}

	/**
	 * @return text added to the y parameter's units; none for a release
	 */
	protected String getAdditionalYUnitsString()
	{
		return "";
	}

	/**
	 * The limit type was changed.
	 */
	protected void limitTypeComboChanged()
	{
		// Only marks the panel and replots; the rule receives the new limit type on savePanel.
		setModified(true);
		plotTable();
	}

	/**
	 * Lets the user define the variable the release is a function of. The table keeps its data
	 * when the new variable is of the same kind (a date type, or a variable with values);
	 * otherwise the table of the new kind is shown empty.
	 */
	protected void defineFunctionAction()
	{
		if (_currentRuleRef == null || _currentRuleRef.getRule() == null)
		{
			return;
		}
		Window w = SwingUtilities.windowForComponent(this);
		// The define dialog needs a Dialog owner. When the panel sits in a frame or in no window,
		// the button does nothing.
		if (!(w instanceof Dialog))
		{
			return;
		}
		OpRule rule = _currentRuleRef.getRule();
		IndependentVariableDialog dlg = new IndependentVariableDialog((Dialog) w, true,
			IndependentVariableDialog.DIALOG_TYPE_RELEASE, "Release");
		dlg.setNetwork(rule.getSystem());
		dlg.setElement(rule.getReservoirElement());
		if (_independentVariable != null)
		{
			dlg.setIndependentVariable(_independentVariable);
		}
		// Example: element Res1 and rule High give the external name "Res1 - High".
		dlg.setExternalVariableName(rule.getReservoirElement().getName() + " - " + rule.getName());
		dlg.setVisible(true);
		if (dlg.isCanceled())
		{
			return;
		}
		IndependentVariable iv = dlg.getIndependentVariable();
		// A canceled dialog, no variable, a negative type, or a variable the same as the current
		// one leaves the panel unchanged and not modified.
		if (iv == null || iv.getType() < 0)
		{
			return;
		}
		if (_independentVariable != null && iv.areTheSame(_independentVariable))
		{
			return;
		}
		int oldType = getFunctionType();
		int newType = iv.getType();
		_independentVariable = iv;
		_functionOfTxt.setText(rule instanceof ReleaseFuncOpRule ? iv.buildFunctionOfString((ReleaseFuncOpRule) rule) : iv.toString());
		updateXParameter();

		// Example: Date to Date and Time keeps the data and moves the seasonal record across; Date
		// to a model variable shows the new table empty; a model variable to a time series keeps
		// the paired values.
		boolean keepData = isDateFunction(oldType) == isDateFunction(newType);
		if (isDateFunction(oldType) && isDateFunction(newType) && oldType != newType)
		{
			// the seasonal values move between the date and the date and time tables
			SeasonalRecord sr = (SeasonalRecord) _currentPanel.getValue();
			if (newType == IndependentVariable.DATE_TYPE)
			{
				_datePanel.setValue(sr);
			}
			else
			{
				_dateTimePanel.setValue(sr);
			}
		}
		// The seasonal table is chosen only for types that are not dates and only with its check
		// box on.
		boolean seasonal = !isDateFunction(newType) && _seasonalVariationCB.isSelected();
		showFunctionPanel(newType, seasonal);
		if (!keepData)
		{
			if (_currentPanel == _datePanel)
			{
				_datePanel.clearPanel();
			}
			else if (_currentPanel == _dateTimePanel)
			{
				_dateTimePanel.clearPanel();
			}
			else
			{
				// A new, empty function for the release parameter is loaded into both paired
				// values editors, and seasonal variation is turned off with the plain table shown.
				SeasonalPairedValues spv = new SeasonalPairedValues();
				spv.setParamYId(_yParamId);
				_pairedValuesPanel.setValue(spv);
				_seasonalPanel.setValue(spv);
				_seasonalVariationCB.setSelected(false);
				showFunctionPanel(newType, false);
			}
		}
		_seasonalVariationCB.setEnabled(!isDateFunction(newType));
		plotTable();
		updateUnits();
		setModified(true);
	}

	/**
	 * The periods of the seasons of the function, as julian dates of the year.
	 */
	static class SeasonalVariation
	{
		private final int[] _periods;

		SeasonalVariation(int[] periods)
		{
			_periods = periods;
		}

		int[] getPeriods()
		{
			return _periods;
		}

		/**
		 * @return true when a season does not start after the one before it
		 */
		boolean hasInvalidPeriods()
		{
			if (_periods == null)
			{
				return false;
			}
			for (int i = 1; i < _periods.length; i++)
			{
				// Example: periods {1, 91, 91} fail at the third entry, while {1, 91, 182} pass;
				// null or a single period never fails.
				if (_periods[i] <= _periods[i - 1])
				{
					return true;
				}
			}
			return false;
		}
	}

	static SeasonalVariation getSeasonalVariation(RulePanel panel)
	{
		// Reads the season start dates from the seasonal table, which gives null when that table
		// has no seasonal model.
		return new SeasonalVariation(panel._seasonalPanel.getTimeArray4());
	}

	/**
	 * @return the first date of a year's seasons, as shown in the first row of the date tables
	 */
	static String getStartDateString(RulePanel panel)
	{
		// The panel argument is not used; every caller gets START_DATE.
		return START_DATE;
	}

	/**
	 * Makes the seasonal table hold the function: when it is empty it takes the plain curve as
	 * its one season.
	 */
	private void fillSeasonalFromPaired()
	{
		// a seasonal table with values, or with its seasons given, is kept
		int[] seasons = _seasonalPanel.getTimeArray4();
		// Example: a plain table with three points and an empty seasonal table give a one-season
		// table whose 01JAN curve holds those three points.
		if (!_seasonalPanel.isEmpty() || (seasons != null && seasons.length > 1))
		{
			return;
		}
		SeasonalPairedValues spv = new SeasonalPairedValues();
		spv.setParamYId(_yParamId);
		if (!_pairedValuesPanel.isEmpty())
		{
			PairedValues pv = (PairedValues) _pairedValuesPanel.getValue();
			spv.setData(pv, "01JAN");
		}
		_seasonalPanel.setValue(spv);
	}

	/**
	 * Turns the seasonal variation of the function on or off: the seasonal table, or the plain
	 * table with the first season's curve, is shown.
	 */
	void setSeasonalVariationEnabled(boolean enabled)
	{
		int functionType = getFunctionType();
		// Date functions have no seasonal variation, so the call changes nothing and does not mark
		// the panel modified.
		if (isDateFunction(functionType))
		{
			return;
		}
		if (enabled && _currentPanel != _seasonalPanel)
		{
			fillSeasonalFromPaired();
			showFunctionPanel(functionType, true);
		}
		else if (!enabled && _currentPanel == _seasonalPanel)
		{
			SeasonalPairedValues spv = (SeasonalPairedValues) _seasonalPanel.getValue();
			// Switching back copies the seasonal data into the plain table only when that table is
			// empty; otherwise the plain table keeps its own points.
			if (spv != null && _pairedValuesPanel.isEmpty())
			{
				_pairedValuesPanel.setValue(spv);
			}
			showFunctionPanel(functionType, false);
		}
		plotTable();
		updateUnits();
		setModified(true);
	}

	/**
	 * Lets the user edit the seasons of the function (their start dates and the interpolation
	 * between them) and puts them in the seasonal table; more than one season turns seasonal
	 * variation on.
	 */
	void commitChanges()
	{
		Window w = SwingUtilities.windowForComponent(this);
		if (_currentRuleRef == null || !(w instanceof Dialog) || isDateFunction(getFunctionType()))
		{
			// Without a rule or a Dialog owner, or with a date function, the check box is set back
			// to match the table shown.
			_seasonalVariationCB.setSelected(_currentPanel == _seasonalPanel);
			return;
		}
		// The seasonal table is filled first, so the dialog starts from the current seasons.
		fillSeasonalFromPaired();
		int[] dates = _seasonalPanel.getTimeArray4();
		SeasonalVariationJDialog dialog = new SeasonalVariationJDialog((Dialog) w, true);
		dialog.fillForm(dates, _seasonalPanel.getTimeInterpolation());
		dialog.setVisible(true);
		if (dialog.isCanceled())
		{
			_seasonalVariationCB.setSelected(_currentPanel == _seasonalPanel);
			return;
		}
		dates = dialog.getDateTimes();
		// getIndices tells updateColumns which existing column each new date keeps.
		_seasonalPanel.updateColumns(dates, dialog.getIndices());
		_seasonalPanel.setTimeInterpolation(dialog.getInterpolationType());
		// Example: two or more dates turn seasonal variation on; one date or none turns it off.
		boolean seasonal = dates != null && dates.length > 1;
		_seasonalVariationCB.setSelected(seasonal);
		// setSeasonalVariationEnabled replots and marks the panel modified itself; otherwise that
		// is done here.
		if (seasonal != (_currentPanel == _seasonalPanel))
		{
			setSeasonalVariationEnabled(seasonal);
		}
		else
		{
			plotTable();
			updateUnits();
			setModified(true);
		}
	}

	/**
	 * Lets the user edit the day of week weighting of the rule; weighting left at its defaults
	 * is removed and its check box cleared.
	 */
	void resetDayOfWeekMultiplier()
	{
		Window w = SwingUtilities.windowForComponent(this);
		if (_currentRuleRef == null || _currentRuleRef.getRule() == null || !(w instanceof Dialog))
		{
			return;
		}
		OpRule rule = _currentRuleRef.getRule();
		DayOfWeekMultiplier dow = rule.getMultiplier();
		// Weighting that is missing or all defaults counts as none, so canceling clears the check
		// box the user just ticked.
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
		// Default weighting is stored as null. The panel is marked modified unless there was no
		// weighting before and none is set now.
		if (newData.isDefaults())
		{
			newData = null;
		}
		// The dialog's result goes to the rule at once, not through savePanel.
		rule.setMultiplier(newData);
		_dayOfWeekCB.setSelected(newData != null);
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
		if (_currentRuleRef == null || _currentRuleRef.getRule() == null || !(w instanceof Dialog))
		{
			return;
		}
		OpRule rule = _currentRuleRef.getRule();
		TimeOfDayMultiplier tm = rule.getTimeOfDayMultiplier();
		// Weighting counts as none when all factors are zero, as well as when it is all defaults.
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
		if (newData.isDefaults() || newData.isAllZeroes())
		{
			newData = null;
		}
		rule.setTimeOfDayMultiplier(newData);
		_hourOfDayCB.setSelected(newData != null);
		if (!nullMultiplier || newData != null)
		{
			setModified(true);
		}
	}

	/**
	 * Lets the user edit the rising/falling condition of the rule; the check box stays on only
	 * with a valid condition.
	 */
	void resetRiseFallCondition()
	{
		Window w = SwingUtilities.windowForComponent(this);
		if (_currentRuleRef == null || _currentRuleRef.getRule() == null || !(w instanceof Dialog))
		{
			return;
		}
		OpRule rule = _currentRuleRef.getRule();
		RisingFallingCondDialog dialog = new RisingFallingCondDialog((Dialog) w, true);
		dialog.fillForm(rule);
		dialog.setVisible(true);
		// OK marks the panel modified. Whatever the outcome, the check box is cleared when the
		// rule's condition is not valid.
		if (dialog.isOk())
		{
			setModified(true);
		}
		if (!rule.riseFallConditionIsValid())
		{
			_risingFallingConditionCB.setSelected(false);
		}
	}

	/**
	 * Lets the user edit the period average limit of the rule when its check box is on; the
	 * check box stays on only when a period is chosen. Turning the check box off drops the limit
	 * when the panel is saved.
	 */
	void editPeriodAverageLimit()
	{
		if (_currentRuleRef == null || !(_currentRuleRef.getRule() instanceof ReleaseFuncOpRule))
		{
			_periodAverageLimitCB.setSelected(false);
			return;
		}
		// Unticking only marks the panel modified; savePanel then sets the period to NONE.
		if (!_periodAverageLimitCB.isSelected())
		{
			setModified(true);
			return;
		}
		Window w = SwingUtilities.windowForComponent(this);
		if (!(w instanceof Dialog))
		{
			return;
		}
		ReleaseFuncOpRule rule = (ReleaseFuncOpRule) _currentRuleRef.getRule();
		PeriodAverageLimitDialog dialog = new PeriodAverageLimitDialog((Dialog) w, rule);
		dialog.setVisible(true);
		if (!dialog.isCanceled())
		{
			setModified(true);
		}
		// Example: canceling with no period set unticks the box, while canceling with a period
		// already set keeps it ticked.
		_periodAverageLimitCB.setSelected(rule.getPeriod() != ReleaseFuncOpRule.NONE);
	}

	/**
	 * Lets the user edit the flow contingency of a downstream rule, then shows the rule's table
	 * and plot again; the check box stays on only when the rule has a contingency.
	 */
	void refreshRuleTable()
	{
		Window w = SwingUtilities.windowForComponent(this);
		if (_currentRuleRef == null || !(_currentRuleRef.getRule() instanceof DownstreamOpRule) || !(w instanceof Dialog))
		{
			_flowContingencyCB.setSelected(false);
			return;
		}
		DownstreamOpRule rule = (DownstreamOpRule) _currentRuleRef.getRule();
		// The dialog is given this panel, not the rule.
		FlowContingencyDialog dialog = new FlowContingencyDialog((Dialog) w, this, true);
		dialog.fillForm();
		dialog.setVisible(true);
		if (!dialog.isCancelled())
		{
			// OK turns the contingency on in both the rule and the check box. Cancel shows
			// whatever the rule already had.
			rule.setUsesContingency(true);
			_flowContingencyCB.setSelected(true);
			setModified(true);
		}
		else
		{
			_flowContingencyCB.setSelected(rule.usesContingency());
		}
		plotTable();
		updateUnits();
	}



	/**
	 * Base class for rule table editors. These defaults do nothing or return null or false, so a
	 * subclass overrides only what it supports.
	 */
	public static class RuleTablePanel extends JPanel
	  implements CellEditorListener, TableChangeListener
	{
	  /**
	   * The owning RulePanel, read for labels, parameters and the interpolation combo, and called
	   * back to replot.
	   */
	  final RulePanel rulePanel;

	  RuleTablePanel(RulePanel rulePanel, LayoutManager layout)
	  {
	    super(layout);
	    this.rulePanel = rulePanel;
	    // A non-null tooltip registers the panel with Swing's tooltip manager. getToolTipText then
	    // returns text only while Ctrl, Alt and Shift are held.
	    setToolTipText("");
	  }

	  void setValue(Object obj)
	  {
	  }

	  Object createPlotData() {
	    return null;
	  }

	  Object getValue()
	  {
	    return null;
	  }

	  boolean isEmpty()
	  {
	    return false;
	  }

	  void refreshColumnLabels()
	  {
	  }

	  /**
	   * The rule panel's y parameter changed; the column labels and the plot follow it.
	   */
	  void updateYParameter()
	  {
	    // Relabels first, then reconfigures the plot, whose y axis name is built from the same y
	    // parameter strings.
	    refreshColumnLabels();
	    this.rulePanel.configurePlot(this.rulePanel.getFunctionType());
	  }

	  @Override
	  public void editingCanceled(ChangeEvent e) {
	  }

	  @Override
	  public void editingStopped(ChangeEvent e) {
	    // After any edit the plot is rebuilt, then display units are set again from the client unit
	    // system.
	    this.rulePanel.plotTable();
	    int unitSystem = ClientApp.app().getClientUnitSystem();
	    this.rulePanel._plotPanel.setDisplayUnitsSystem(unitSystem);
	  }

	  /**
	   * Does the same as editingStopped, for changes that come from the table model rather than
	   * from a cell editor.
	   */
	  public void tableDataChanged(TableUpdateEvent tableUpdateEvent) {
	    this.rulePanel.plotTable();

	    int unitSystem = ClientApp.app().getClientUnitSystem();
	    this.rulePanel._plotPanel.setDisplayUnitsSystem(unitSystem);
	  }

	  @Override
	  public String getToolTipText(MouseEvent event) {
	    if ((event.isAltDown()) && (event.isControlDown()) && (event.isShiftDown())) {
	      return "<html>Panel Class:" + getClass().getName() + "<br>Size:" + getSize() + "</html>";
	    }
	    return null;
	  }
	}

	/**
	 * A plot panel that keeps a link to its RulePanel, so a popup copy of the plot can be titled
	 * with the current rule.
	 */
	static class MyG2dPanel extends G2dPanel
	{
	  final RulePanel rulePanel;

	  MyG2dPanel(RulePanel rulePanel)
	  {
	    super();
	    this.rulePanel = rulePanel;
	  }

	  public void showPopupPlot()
	  {
	    // Does nothing unless a current rule reference holding a rule is set.
	    if ((this.rulePanel._currentRuleRef == null) || (this.rulePanel._currentRuleRef.getRule() == null)) {
	      return;
	    }
	    G2dDialog g2dDialog = createPopupPlot();
	    OpRule opRule = this.rulePanel._currentRuleRef.getRule();

	    // The title names the controller by the system's name for the controller's key string,
	    // followed by the rule name.
	    String controlVariableName = opRule.getReservoirElement().getSystem().getNameForKeyString(opRule.getController().getName());
	    g2dDialog.setTitle("Release Function: " + controlVariableName + "   " + opRule.getName());
	    g2dDialog.setVisible(true);
	  }
	}

	/**
	 * Table editor for a seasonal record, with a date column (ddMMM) and one value column.
	 */
	static class DateTablePanel extends RuleTablePanel
	{
	  RmaJTable _dateTable = new RmaJTable(this);

	  DateTablePanel(RulePanel rulePanel) {
	    super(rulePanel, new GridBagLayout());

	    // The seasonal record model uses the rule panel's shared column labels, and both columns
	    // are editable.
	    this._dateTable.setModel(new SeasonalRecordTableModel(rulePanel._colLabels, new boolean[] { true, true }));
	    this._dateTable.setUnitsHeaderRenderer();
	    // Column 1 takes numbers and column 0 takes dates in DDMMM form.
	    this._dateTable.setDoubleCellEditor(1);
	    this._dateTable.setDateCellEditor(0, "DDMMM");
	    this._dateTable.setHorizontalAlignment(2, 0);
	    this._dateTable.setNumRows(10);
	    this._dateTable.getScrollPane().setVerticalScrollBarPolicy(22);
	    // The first row's date cell is disabled and shaded grey, and the first row is fixed, so the
	    // season's start date cannot be edited here.
	    this._dateTable.setCellEnabled(false, 0, 0);
	    this._dateTable.setFirstFixedRow(true);
	    this._dateTable.setCellBackground(0, 0, Color.lightGray);

	    add(this._dateTable.getScrollPane(), new RmaGridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 18, 1, new Insets(5, 0, 5, 2), 0, 0));
	    // The panel listens to its own table, so every edit reaches editingStopped or
	    // tableDataChanged and replots.
	    this._dateTable.addCellEditorListener(this);
	    this._dateTable.addTableChangeListener(this);
	  }

	  public void clearPanel()
	  {
	    this._dateTable.clearCells();
	  }

	  @Override
	  void setValue(Object obj)
	  {
	    if (!(obj instanceof SeasonalRecord))
	      return;
	    SeasonalRecord seasonalRecord = (SeasonalRecord)obj;
	    // only the "ddMMM" part of the date string is used
	    String backRecord = RulePanel.getStartDateString(this.rulePanel).substring(0, 5);
	    ((SeasonalRecordTableModel)this._dateTable.getModel()).setSeasonalRecord(seasonalRecord, backRecord);
	  }

	  @Override
	  Object getValue()
	  {
	    // Commit any cell still being edited so its text is included in the stored record.
	    this._dateTable.commitEdit(true);
	    SeasonalRecord seasonalRecord = new SeasonalRecord();
	    ((SeasonalRecordTableModel)this._dateTable.getModel()).storeData(seasonalRecord);
	    return seasonalRecord;
	  }

	  @Override
	  boolean isEmpty() {
	    SeasonalRecord seasonalRecord = (SeasonalRecord)getValue();
	    // Fewer than two rows counts as empty, so a single point is treated as no data.
	    if (seasonalRecord.size() < 2)
	      return true;
	    return false;
	  }

	  @Override
	  Object createPlotData() {
	    SimpleSeasonalData seasonalData = new SimpleSeasonalData();
	    // The plot uses the combo's current interpolation label rather than the saved value, so a
	    // change to the combo shows up when the plot is next drawn.
	    String interpolationType = (String)this.rulePanel._interpolationCombo.getSelectedItem();

	    seasonalData.setInterpolationType(interpolationType);
	    // getValue commits any open edit, so the plot includes it.
	    seasonalData.setData((SeasonalRecord)getValue());
	    if (RmaJFrame.getTimeZone() != null) {
	      // The raw offset is in milliseconds and excludes daylight saving; integer division gives
	      // whole hours, e.g. -18000000 / 3600000 = -5, and 19800000 gives 5, dropping the half hour.
	      seasonalData.setGmtOffset(RmaJFrame.getTimeZone().getRawOffset() / 3600000);
	    }
	    seasonalData.xunits = "Minutes";
	    seasonalData.yunits = (this.rulePanel._yParamString + this.rulePanel.getAdditionalYParamString() + " (%S" + this.rulePanel.getAdditionalYUnitsString() + ")");
	    return seasonalData;
	  }

	  @Override
	  void refreshColumnLabels()
	  {
	    String[] str = this._dateTable.getColumnLabels();
	    SeasonalRecord seasonalRecord = (SeasonalRecord)getValue();
	    seasonalRecord.setParameterId(this.rulePanel._yParamId);
	    // Reload the record so the new parameter id is in the model before the header is relabelled.
	    setValue(seasonalRecord);
	    // Column 1 gets the release label, and column 0 keeps its own label.
	    str[1] = (this.rulePanel._yParamString + this.rulePanel.getAdditionalYParamString() + " (%S" + this.rulePanel.getAdditionalYUnitsString() + ")");
	    this._dateTable.setColumnLabels(str);
	  }
	}

	/**
	 * Table editor for a seasonal record that has a time of day as well as a date.
	 */
	static class DateTimeTablePanel extends RuleTablePanel
	{
	  RmaJTable _dateTimeTable;
	  /**
	   * This table has its own labels for its three columns and does not use the rule panel's
	   * shared _colLabels.
	   */
	  String[] _colLabels = { "Date", "Time", "Release (%S)" };

	  DateTimeTablePanel(RulePanel rulePanel) {
	    super(rulePanel, new GridBagLayout());

	    // This table handles pastes into the date and time columns and rejects times that are not
	    // later than the previous row.
	    this._dateTimeTable = new RmaJTable(this)
	    {
	    /**
	     * Date (col 0) and time (col 1) share one HecTimeArray value; a paste into one keeps the other
	     * part from the cell, or uses 01JAN or 0100 if it is undefined. It always returns 0.
	     */
	    @Override
	    protected int pasteCell(String s, int row, int col)
	    {
	      // Column 2 holds the release value and is pasted the normal way.
	      if (col > 1) {
	        return super.pasteCell(s, row, col);
	      }
	      // Row 0 is the fixed first row and ignores pastes.
	      if (row == 0) {
	        return 0;
	      }
	      // Both columns hold the same HecTimeArray, so a paste rebuilds a single HecTime from the
	      // pasted part plus the other part read from the cell.
	      HecTimeArray hecTime = (HecTimeArray)getModel().getValueAt(row, col);
	      HecTime hectime = hecTime.element(0);
	      SimpleDateFormat sdf = new SimpleDateFormat("ddMMM HHmm");

	      Date date = null;
	      String timeStr;
	      String dateStr;
	      if (col == 0) {
	        dateStr = s;
	      }
	      else
	      {
	        if (hectime.isDefined())
	          dateStr = hectime.date(4).substring(0, 5);
	        else
	          dateStr = "01JAN";
	      }
	      if (col == 1) {
	        timeStr = s;
	      }
	      else
	      {
	        if (hectime.isDefined())
	          timeStr = hectime.time().replace(":", "");
	        else {
	          timeStr = "0100";
	        }
	      }

	      TimeZone tz = ClientApp.Workspace().getTimeZone();
	      try
	      {
	        sdf.setTimeZone(tz);
	        // Example: pasting "0600" into column 1 of a row whose date is 15MAR parses "15MAR
	        // 0600" with the ddMMM HHmm pattern in the workspace time zone.
	        date = sdf.parse(dateStr + " " + timeStr);
	      } catch (Exception e) {
	      }
	      // Text that does not parse leaves the cell unchanged.
	      if (date == null)
	      {
	        System.out.println("ERROR with Date/Time Parse");
	        return 0;
	      }
	      // Offset is in minutes, e.g. -18000000 ms / 60000 = -300.
	      hecTime.set(0, new HecTime(date, tz.getRawOffset() / 60000));
	      // The updated array is written back to the column that was pasted into.
	      getModel().setValueAt(hecTime, row, col);
	      return 0;
	    }

	    /**
	     * An edited row must be later than the row above it, or the edit is cancelled with an error. Row
	     * 0 is never checked, and the result is always true.
	     */
	    public boolean isValid(boolean stopCellEditing)
	    {
	      Object value = null;
	      int row = -1;
	      int index = -1;

	      // Only column 0 is compared, against the same column in the row above; row 0 and empty
	      // cells are not checked.
	      int erow = getEditingRow();
	      if (erow != -1) {
	        row = erow - 1;
	      }
	      String text = "";
	      int col = 0;
	      value = getValueAt(erow, col);

	      if ((erow > 0) && 
	        (value != null) && (!(text = value.toString()).equals("")))
	      {
	        String previous;
	        if (row == -1)
	          previous = getValueAt(0, col).toString();
	        else {
	          previous = getValueAt(row, col).toString();
	        }

	        // Both cells are parsed from their toString text into HecTime; a time equal to or
	        // earlier than the one above cancels the edit.
	        HecTime current = new HecTime(text);
	        HecTime prev = new HecTime(previous);
	        if (!current.greaterThan(prev))
	        {
	          RMAIO.postError(DateTimeTablePanel.this.rulePanel, "Cannot enter multi-year data.");
	          this.cellEditor.cancelCellEditing();
	        }
	      }

	      return true;
	    }
	    };

	    this._dateTimeTable.setModel(new SeasonalRecWithTimeTableModel(this._colLabels, new boolean[] { true, true, 
	      true }));
	    this._dateTimeTable.setUnitsHeaderRenderer();
	    RmaDateTimeRenderer dtr = new RmaDateTimeRenderer(0, "ddMMM");
	    // Renderers and editors ignore time zone adjustments, so the date and time are shown and
	    // entered as stored, without being shifted by the zone.
	    dtr.setIgnoreTimeZoneAdjustments(true);
	    this._dateTimeTable.getColumnModel().getColumn(0).setCellRenderer(dtr);
	    RmaDateTimeRenderer dtr2 = new RmaDateTimeRenderer(1);
	    dtr2.setIgnoreTimeZoneAdjustments(true);
	    this._dateTimeTable.getColumnModel().getColumn(1).setCellRenderer(dtr2);

	    RmaDateTimeEditor dtf = new RmaDateTimeEditor(new RmaJCalendarField("ddMMM", ""));
	    dtf.setIgnoreTimeZoneAdjustments(true);
	    this._dateTimeTable.getColumnModel().getColumn(0).setCellEditor(dtf);
	    RmaDateTimeEditor dtf2 = new RmaDateTimeEditor(new RmaJ24HourTimeField());
	    dtf2.setIgnoreTimeZoneAdjustments(true);
	    this._dateTimeTable.getColumnModel().getColumn(1).setCellEditor(dtf2);

	    // Column 2 holds the release as a number.
	    this._dateTimeTable.setDoubleCellEditor(2);
	    // Both the date and time cells of the fixed first row are disabled.
	    this._dateTimeTable.setCellEnabled(false, 0, 0);
	    this._dateTimeTable.setCellEnabled(false, 0, 1);
	    this._dateTimeTable.setFirstFixedRow(true);
	    this._dateTimeTable.setNumRows(10);
	    this._dateTimeTable.getScrollPane().setVerticalScrollBarPolicy(22);
	    this._dateTimeTable.getScrollPane().setHorizontalScrollBarPolicy(30);

	    add(this._dateTimeTable.getScrollPane(), new RmaGridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 18, 1, new Insets(5, 0, 5, 2), 0, 0));
	    this._dateTimeTable.addCellEditorListener(this);
	    this._dateTimeTable.addTableChangeListener(this);
	  }

	  public void clearPanel()
	  {
	    this._dateTimeTable.clearCells();
	  }

	  public void setYParameterName(String parameterName)
	  {
	  }

	  @Override
	  void setValue(Object obj) {
	    if (!(obj instanceof SeasonalRecord))
	      return;
	    SeasonalRecord seasonalRecord = (SeasonalRecord)obj;
	    // The full start date string is passed here, not just its first five characters as in the
	    // date-only table.
	    String backRecord = RulePanel.getStartDateString(this.rulePanel);
	    ((SeasonalRecWithTimeTableModel)this._dateTimeTable.getModel()).setSeasonalRecord(seasonalRecord, backRecord);
	  }

	  @Override
	  Object getValue() {
	    // Commit a pending edit first so it is included in the stored record.
	    this._dateTimeTable.commitEdit(true);
	    SeasonalRecord seasonalRecord = new SeasonalRecord();
	    ((SeasonalRecWithTimeTableModel)this._dateTimeTable.getModel()).storeData(seasonalRecord);
	    return seasonalRecord;
	  }

	  @Override
	  boolean isEmpty() {
	    SeasonalRecord seasonalRecord = (SeasonalRecord)getValue();
	    // Fewer than two rows counts as empty.
	    if (seasonalRecord.size() < 2)
	      return true;
	    return false;
	  }

	  @Override
	  Object createPlotData() {
	    SimpleSeasonalData seasonalData = new SimpleSeasonalData();
	    String interpolationType = (String)this.rulePanel._interpolationCombo.getSelectedItem();

	    seasonalData.setInterpolationType(interpolationType);
	    seasonalData.setData((SeasonalRecord)getValue());
	    // No GMT offset is set on this plot data.
	    seasonalData.xunits = "Minutes";
	    seasonalData.yunits = (this.rulePanel._yParamString + this.rulePanel.getAdditionalYParamString() + " (%S" + this.rulePanel.getAdditionalYUnitsString() + ")");
	    return seasonalData;
	  }

	  @Override
	  void refreshColumnLabels()
	  {
	    String[] str = this._dateTimeTable.getColumnLabels();
	    SeasonalRecord seasonalRecord = (SeasonalRecord)getValue();
	    seasonalRecord.setParameterId(this.rulePanel._yParamId);
	    // Reload so the new y parameter id reaches the model before the release column is relabelled.
	    setValue(seasonalRecord);
	    // The release column is column 2 here, where the date-only table uses column 1.
	    str[2] = (this.rulePanel._yParamString + this.rulePanel.getAdditionalYParamString() + " (%S" + this.rulePanel.getAdditionalYUnitsString() + ")");
	    this._dateTimeTable.setColumnLabels(str);
	  }
	}

	/**
	 * Table editor for a paired-value function; a seasonal value is reduced to the paired values
	 * returned by getPairedValues.
	 */
	static class PairedValuesPanel extends RuleTablePanel
	{
	  RmaJTable _pvTable = new RmaJTable(this);
	  /**
	   * While true, getValue skips the increasing-X error dialog; it is set during plotting and
	   * relabelling and reset in finally.
	   */
	  boolean _plotting;

	  PairedValuesPanel(RulePanel rulePanel) {
	    super(rulePanel, new GridBagLayout());

	    this._pvTable.setNumRows(10);
	    this._pvTable.getScrollPane().setVerticalScrollBarPolicy(22);

	    add(this._pvTable.getScrollPane(), new RmaGridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 18, 1, new Insets(5, 0, 5, 2), 0, 0));
	    this._pvTable.addCellEditorListener(this);
	    this._pvTable.addTableChangeListener(this);
	  }

	  public void clearPanel()
	  {
	    this._pvTable.clearCells();
	  }

	  @Override
	  void setValue(Object obj)
	  {
	    PairedValues pv;
	    if (!(obj instanceof SeasonalPairedValues) && !(obj instanceof PairedValues))
	      return;
	    if ((obj instanceof SeasonalPairedValues))
	      pv = ((SeasonalPairedValues)obj).getPairedValues();
	    else {
	      pv = (PairedValues)obj;
	    }

	    // This writes into the column label array owned by the rule panel, not a local copy.
	    this.rulePanel._colLabels[0] = Parameter.getParamString(pv.getParamXId());

	    // Example: an x parameter whose string is Elevation gives the label "Elevation(%S)", with
	    // no space, unlike the plot labels.
	    this.rulePanel._colLabels[0] = (this.rulePanel._colLabels[0] + "(%S)");

	    // A new model is built on every call from the shared labels and pv, with both columns
	    // editable; the display unit system is set before it is installed.
	    PairedValuesTableModel model = new PairedValuesTableModel(this.rulePanel._colLabels, pv, new boolean[] { true, true });

	    int unitSystem = ClientApp.app().getClientUnitSystem();
	    this._pvTable.setDisplayUnitsSystem(unitSystem);

	    this._pvTable.setModel(model);
	    ((PairedValuesTableModel)this._pvTable.getModel()).setShouldAddBlankRows(true);
	    // size + (10 - size) is always 10, e.g. 4 points give 10 rows. Tables with more than 10 points
	    // keep the model's own row count.
	    if (pv.size() < 11)
	      this._pvTable.setNumRows(pv.size() + (10 - pv.size()));
	    this._pvTable.setUnitsHeaderRenderer();
	    this._pvTable.setDoubleCellEditor();
	    this._pvTable.setEditable(true);
	  }

	  @Override
	  Object getValue()
	  {
	    this._pvTable.commitEdit(true);
	    PairedValues pv = new PairedValues();
	    ((PairedValuesTableModel)this._pvTable.getModel()).storeData(pv);
	    // The check runs only with more than one point. The dialog is a warning only, and the values
	    // are still returned.
	    if ((pv.size() > 1) && (!pv.canInterpX()) && (!this._plotting))
	      JOptionPane.showMessageDialog(this, "The " + Parameter.getParamString(pv.getParamXId()) + " values of your function must be a continuously increasing sequence.", "Error", 0);

	    return pv;
	  }

	  @Override
	  boolean isEmpty()
	  {
	    // Until setValue installs a paired-values model, the panel reads as empty. Unlike the seasonal
	    // tables, one point is enough to count as data.
	    if (!(this._pvTable.getModel() instanceof PairedValuesTableModel)) {
	      return true;
	    }
	    // This read can show the increasing-X warning, because _plotting is not set here.
	    PairedValues pv = (PairedValues)getValue();
	    if (pv.size() < 1) {
	      return true;
	    }
	    return false;
	  }

	  @Override
	  Object createPlotData()
	  {
	    this._plotting = true;
	    try {
	      PairedValues pv = (PairedValues)getValue();
	      SimplePairedValuesData pvd = new SimplePairedValuesData(false);
	      String interpolationType = (String)this.rulePanel._interpolationCombo.getSelectedItem();

	      pvd.setInterpolationType(interpolationType);

	      pvd.setData(pv);
	      // An x parameter id of -1 means the x label gets no units suffix.
	      if (this.rulePanel._xParamId == -1)
	        pvd.xunits = this.rulePanel._xParamString;
	      else
	        pvd.xunits = (this.rulePanel._xParamString + " (%S)");
	      pvd.yunits = (this.rulePanel._yParamString + this.rulePanel.getAdditionalYParamString() + " (%S" + this.rulePanel.getAdditionalYUnitsString() + ")");

	      return pvd;
	    }
	    finally {
	      this._plotting = false;
	    }
	  }

	  @Override
	  void refreshColumnLabels()
	  {
	    // until setValue installs a paired-values model the table has no columns to label
	    if (!(this._pvTable.getModel() instanceof PairedValuesTableModel))
	      return;
	    this._plotting = true;
	    try {
	      // The labels are read before setValue rebuilds the model and are applied again
	      // afterwards with the new x and y names, because the rebuilt model starts from the
	      // shared labels.
	      String[] str = this._pvTable.getColumnLabels();
	      str[1] = (this.rulePanel._yParamString + this.rulePanel.getAdditionalYParamString() + " (%S" + this.rulePanel.getAdditionalYUnitsString() + ")");
	      PairedValues pv = (PairedValues)getValue();
	      pv.setParamYId(this.rulePanel._yParamId);
	      setValue(pv);
	      if (this.rulePanel._xParamId == -1)
	        str[0] = this.rulePanel._xParamString;
	      else
	        str[0] = (this.rulePanel._xParamString + " (%S)");
	      this._pvTable.setColumnLabels(str);
	    }
	    finally {
	      this._plotting = false;
	    }
	  }
	}

	/**
	 * Column 0 holds the x values and each further column is one dated curve. All curve columns sit
	 * under a single y header group.
	 */
	static class SeasonalPairedValuesPanel extends RuleTablePanel
	{
	  RmaJTable _spvTable;
	  /**
	   * Interpolation between seasons, taken from the loaded value or from the seasons dialog.
	   */
	  int _timeInterpolation;

	  SeasonalPairedValuesPanel(RulePanel rulePanel)
	  {
	    super(rulePanel, new GridBagLayout());
	    this._timeInterpolation = 0;

	    // Placeholder headers until data is set, matching clearPanel.
	    String[] str = { "S", "1" };

	    this._spvTable = new RmaJTable(this, str);
	    // A groupable header lets configureColumnGroup put the curve columns under one y heading.
	    this._spvTable.setTableHeader(new GroupableTableHeader(this._spvTable.getColumnModel()));

	    this._spvTable.getScrollPane().setVerticalScrollBarPolicy(22);

	    add(this._spvTable.getScrollPane(), new RmaGridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 18, 1, new Insets(5, 0, 5, 2), 0, 0));
	    this._spvTable.addCellEditorListener(this);
	    this._spvTable.addTableChangeListener(this);
	  }

	  void configureColumnGroup()
	  {
	    this._spvTable.setUnitsHeaderRenderer();

	    ColumnGroup g_Y = null;
	    TableColumnModel cm = this._spvTable.getColumnModel();

	    String paramString = this.rulePanel._yParamString + this.rulePanel.getAdditionalYParamString() + " (%S" + this.rulePanel.getAdditionalYUnitsString() + ")";
	    g_Y = new ColumnGroup(new UnitsHeaderRenderer(), paramString);

	    int cols = this._spvTable.getColumnCount();
	    // Starts at 1 so the x column stays out of the y group.
	    for (int c = 1; c < cols; c++) {
	      g_Y.add(cm.getColumn(c));
	    }
	    GroupableTableHeader header = (GroupableTableHeader)this._spvTable.getTableHeader();
	    header.addColumnGroup(g_Y);
	    this._spvTable.setDoubleCellEditor();
	    // With up to two columns, mode 4 (all columns) fills the width. With more, resizing is off and
	    // each column is 100 pixels wide, so the table scrolls.
	    if (cols < 3) {
	      this._spvTable.setAutoResizeMode(4);
	    }
	    else
	    {
	      this._spvTable.setAutoResizeMode(0);

	      int colWidth = 100;
	      for (int i = 0; i < cols; i++)
	        this._spvTable.setColumnWidth(i, colWidth);
	    }
	  }

	  public void clearPanel()
	  {
	    String[] temp = { "S", "1" };
	    // Resetting to a plain model with one blank row makes isEmpty true and getValue null.
	    RmaTableModel theModel = new RmaTableModel(temp, new Object[1][temp.length], new boolean[temp.length]);

	    this._spvTable.setModel(theModel);
	  }

	  @Override
	  void setValue(Object obj)
	  {
	    if (!(obj instanceof SeasonalPairedValues)) {
	      return;
	    }
	    SeasonalPairedValues spv = (SeasonalPairedValues)obj;
	    // The x label always carries the units suffix here, even when there is no x parameter id.
	    String xLabel = this.rulePanel._xParamString + " (%S)";

	    SeasonalPairedValuesTableModel model = new SeasonalPairedValuesTableModel(xLabel, spv, "01JAN");

	    this._spvTable.setModel(model);
	    configureColumnGroup();
	    this._spvTable.setDoubleCellEditor();
	    this._spvTable.setEditable(true);

	    int unitSystem = ClientApp.app().getClientUnitSystem();
	    this._spvTable.setDisplayUnitsSystem(unitSystem);
	    // The table model does not hold this value; getValue copies it back onto every record it
	    // builds.
	    this._timeInterpolation = spv.getTimeInterpolationType();
	  }

	  @Override
	  boolean isEmpty()
	  {
	    if (!(this._spvTable.getModel() instanceof SeasonalPairedValuesTableModel)) {
	      return true;
	    }

	    SeasonalPairedValues spv = (SeasonalPairedValues)getValue();
	    if ((spv == null) || (spv.size() < 1)) {
	      return true;
	    }
	    // A single row counts as data only if at least one curve has a valid y value in it.
	    if (spv.size() == 1) {
	      // Example: a single row whose curves hold only missing values counts as empty; one valid
	      // y in any curve counts as data.
	      int dateCount = spv.getNumberCurves();
	      for (int i = 0; i < dateCount; i++) {
	        if (RMAConst.isValidValue(spv.getYValue(0, i)))
	          return false;
	      }
	      return true;
	    }
	    return false;
	  }

	  // i holds, per new date, the index of the existing column it maps to (negative for a new column)
	  void updateColumns(int[] julDates, int[] i)
	  {
	    // Column positions are b + 1 because column 0 holds the x values.
	    if ((julDates == null) || (i == null)) {
	      return;
	    }

	    // With a single date the columns are left unchanged.
	    if (julDates.length == 1) {
	      return;
	    }
	    // Commit the pending edit before columns are inserted or deleted.
	    this._spvTable.commitEdit(true);
	    SeasonalPairedValuesTableModel theModel = (SeasonalPairedValuesTableModel)this._spvTable.getModel();

	    // last is the old column index matched so far; a negative entry inserts a new column at b
	    // + 1 and leaves last as it is. Example: old columns x, A, B, C and i = {0, 2}: b=0
	    // renames column 1 and sets last to 0; b=1 sees 2 - 0 > 1, deletes column 2 (B), renames
	    // the column now at 2 (C) and sets last to 2; the trailing loop finds 3 columns and stops.
	    int last = -1;
	    for (int b = 0; b < i.length; b++)
	    {
	      if (i[b] < 0) {
	        theModel.insertColumn(SeasonalPairedValues.getDateString(julDates[b]), b + 1);
	      } else if (i[b] - last > 1) {
	        while (i[b] - last > 1) {
	          theModel.deleteColumn(b + 1);
	          last++;
	        }
	        theModel.setColumnName(SeasonalPairedValues.getDateString(julDates[b]), b + 1);
	        last = i[b];
	      }
	      else
	      {
	        theModel.setColumnName(SeasonalPairedValues.getDateString(julDates[b]), b + 1);
	        last = i[b];
	      }
	    }
	    int colCount = theModel.getColumnCount();
	    // Trailing old columns are removed, leaving the x column plus one column per new date.
	    while (colCount > i.length + 1) {
	      theModel.deleteColumn(colCount - 1);
	      colCount = theModel.getColumnCount();
	    }
	    configureColumnGroup();
	    this._spvTable.setDoubleCellEditor();
	    this._spvTable.setEditable(true);

	    int unitSystem = ClientApp.app().getClientUnitSystem();
	    this._spvTable.setDisplayUnitsSystem(unitSystem);
	  }

	  int[] getTimeArray4()
	  {
	    // getValue commits the open edit before the seasons are read.
	    Object theObject = getValue();
	    if (theObject == null) {
	      return null;
	    }
	    // Null when no seasonal model is installed.
	    return ((SeasonalPairedValues)theObject).getTimeArray();
	  }

	  void setTimeInterpolation(int timeInterpolation)
	  {
	    this._timeInterpolation = timeInterpolation;
	  }

	  int getTimeInterpolation() {
	    return this._timeInterpolation;
	  }

	  @Override
	  Object getValue()
	  {
	    if (!(this._spvTable.getModel() instanceof SeasonalPairedValuesTableModel)) {
	      return null;
	    }
	    SeasonalPairedValues spv = new SeasonalPairedValues();
	    // The model type is checked before committing, so an unset table returns null without touching
	    // the editor.
	    this._spvTable.commitEdit(true);
	    ((SeasonalPairedValuesTableModel)this._spvTable.getModel()).storeData(spv);

	    // Every value returned carries the panel's between-season interpolation.
	    spv.setTimeInterpolationType(this._timeInterpolation);
	    return spv;
	  }

	  @Override
	  Object createPlotData()
	  {
	    SeasonalPairedValues spv = (SeasonalPairedValues)getValue();

	    PairedValuesExtData pvd = new PairedValuesExtData(false);
	    String interpolationType = (String)this.rulePanel._interpolationCombo.getSelectedItem();

	    pvd.setInterpolationType(interpolationType);

	    pvd.setData(spv);
	    // Unlike the column label set in setValue, the plot's x units drop the suffix when there
	    // is no x parameter id.
	    if (this.rulePanel._xParamId == -1)
	      pvd.xunits = this.rulePanel._xParamString;
	    else
	      pvd.xunits = (this.rulePanel._xParamString + " (%S)");
	    String paramString = this.rulePanel._yParamString + this.rulePanel.getAdditionalYParamString() + " (%S" + this.rulePanel.getAdditionalYUnitsString() + ")";

	    pvd.yunits = paramString;
	    return pvd;
	  }

	  void updateColumnLabels()
	  {
	    // Sets only two labels, x and y, then groups the curve columns under the y heading again.
	    String[] str = new String[2];
	    if (this.rulePanel._xParamId == -1)
	      str[0] = this.rulePanel._xParamString;
	    else {
	      // A newline, not the space used in plot labels, separates the x name from its units here.
	      str[0] = (this.rulePanel._xParamString + "\n(%S)");
	    }
	    str[1] = (this.rulePanel._yParamString + this.rulePanel.getAdditionalYParamString() + " (%S" + this.rulePanel.getAdditionalYUnitsString() + ")");
	    this._spvTable.setColumnLabels(str);
	    configureColumnGroup();
	  }

	  @Override
	  void refreshColumnLabels()
	  {
	    String[] str = this._spvTable.getColumnLabels();
	    if ((str[1] == " ") || (str[0].length() == 0)) {
	      str[1] = "01Jan";
	    }
	    // getValue is null before a seasonal model is installed, and then only the labels change.
	    SeasonalPairedValues spv = (SeasonalPairedValues)getValue();
	    if (spv != null) {
	      spv.setParamYId(this.rulePanel._yParamId);
	      // setValue rebuilds the model and column group so the new y parameter id takes effect.
	      setValue(spv);
	    }
	    if (this.rulePanel._xParamId == -1)
	      str[0] = this.rulePanel._xParamString;
	    else {
	      str[0] = (this.rulePanel._xParamString + "\n(%S)");
	    }
	    this._spvTable.setColumnLabels(str);
	    configureColumnGroup();
	  }
	}
}
