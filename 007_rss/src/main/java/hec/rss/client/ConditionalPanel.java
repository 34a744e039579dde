/*
 * Edits a Conditional as an ordered table of ConditionalItem rows, with columns 0 to 3 holding a
 * logical operator, a first value, a comparison operator and a second value. setConditional saves
 * any pending edits, clears the panel and loads the new conditional's items into
 * ConditionalTableModel. Selecting a row lets fillLowerPanel copy that item into the lower editor,
 * and edits made there are written straight back into the selected item. While fillLowerPanel
 * runs, _fillingLowerPanel blocks those write-backs. savePanel rebuilds the conditional's item
 * list in table order and reports incomplete rows in one warning dialog.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.client.NameDescriptionPanel;
import hec.heclib.util.HecTime;
import hec.model.Conditional;
import hec.model.ConditionalItem;
import hec.model.ConditionalOperator;
import hec.model.ConditionalValue;
import hec.model.LogicalOperator;
import hec.rss.model.IndependentVariable;
import hec.rss.model.RssConditionalItem;
import hec.rss.model.RssConditionalValue;
import hec.rss.model.RssSystem;
import hec.rss.model.TimeSeriesComparisonWrapper;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.beans.EventHandler;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import rma.services.tz.TimeZoneComponent;
import rma.swing.DateTimePanel;
import rma.swing.DefaultJPanel;
import rma.swing.EnabledJPanel;
import rma.swing.FormManagementListener;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaInsets;
import rma.swing.RmaJ24HourTimeField;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.event.ReflectMultiListener;
import rma.util.RMAIO;
import java.util.ArrayList;
import rma.swing.table.AbstractRmaTableModel;
import java.awt.Color;
import javax.swing.JTable;
import rma.swing.table.RmaCellRenderer;

public class ConditionalPanel extends DefaultJPanel implements TimeZoneComponent
{
	private NameDescriptionPanel _nameDescPanel;
	private RmaJTable _conditionalTable;
	private JButton _addConditionalButton;
	private JButton _deleteConditionalButton;
	private JButton _moveUpButton;
	private JButton _moveDownButton;
	private JButton _testEvaluate;
	private RmaJComboBox _logicalOpCombo;
	private RmaJComboBox _value1Combo;
	private RmaJComboBox _value2Combo;
	private RmaJComboBox _comparisonCombo;
	private RmaJTextField _value1Txt;
	private DateTimePanel _value1DatePanel;
	private RmaJDecimalField _value1DecFld;
	private RmaJTextField _value2Txt;
	private DateTimePanel _value2DatePanel;
	private RmaJDecimalField _value2DecFld;
	private JButton _pickValue1Button;
	private JButton _pickValue2Button;
	private EnabledJPanel _lowerPanel;
	private EnabledJPanel _card1Panel;
	private EnabledJPanel _card2Panel;
	private JPanel _tablePanel;
	private JPanel _operatorPanel;
	private JPanel _value1Panel;
	private JPanel _value2Panel;
	private JPanel _logicalOperatorPanel;
	private JPanel _blankPanel;
	private JPanel _value1TxtPanel;
	private JPanel _value1DecFldPanel;
	private JPanel _value2DecFldPanel;
	private JPanel _value2TxtPanel;
	private DateTimePanel _value1SeasonalPanel;
	private DateTimePanel _value2SeasonalPanel;

	/**
	 * Choices for the logical operator combo. logicalOpComboChanged falls back to the first entry
	 * when nothing is selected.
	 */
	private Vector _logicalValuesList;

	private boolean _controlsCreated;
	/**
	 * True only while fillLowerPanel pushes a row into the editor. The change handlers return
	 * early while it is set, so programmatic updates are not written back into the row.
	 * getConditionalItem prints a stack trace if it is called during that time.
	 */
	private boolean _fillingLowerPanel;

	/**
	 * Type choices for the value-1 and value-2 combos. Their order differs from the type codes, so
	 * a combo index is not a type code: index 4 of the value-1 list is Seasonal, which has code 6.
	 */
	private Vector _valueCombo1List;
	private Vector _valueCombo2List;
	private Vector _comparisonList;

	private ConditionalTableModel _tableModel;
	private boolean _tableSelectionChanging = false;
	/**
	 * Row that the text, date and day-of-week handlers write into. It is set from outside through
	 * setLastSelectedRow and reset to -1 by clearPanel. A value of -1 means no row, and fldChanged
	 * then disables the editor instead.
	 */
	private int _lastSelectedRow = -1;

	/**
	 * Conditional being edited. It stays null until setConditional supplies one, and savePanel
	 * does nothing while it is null.
	 */
	private Conditional _currentConditional;

	/**
	 * Owning operations panel. pickTimeSeries reads its _parent and _reservoir, so setParent must
	 * run before a value is picked.
	 */
	private JOperationsPanel _parent = null;

	private JLabel _modifiedLabel;

	private JPanel _time2Panel;
	private RmaJ24HourTimeField _value2timeFld;
	private JPanel _dayofWeek2Panel;
	private RmaJComboBox _value2dayOfWeekCombo;

	/**
	 * Card names. Each one names a card in _card1Panel or _card2Panel and is the field type a
	 * ConditionalFieldState carries, which setPanelState passes to CardLayout.show. The TIME and
	 * DAYOFWEEK cards exist only for value 2.
	 */
	private static final String TEXT = "Text";
	private static final String DATE = "Date";
	private static final String CONSTANT = "Constant";
	private static final String SEASONAL = "Seasonal";
	private static final String EMPTY = "Empty";
	private static final String TIME = "Time";
	private static final String DAYOFWEEK = "DayOfWeek";

	private ReflectMultiListener	_listener;

	/**
	 * Constructor
	 */
	public ConditionalPanel()
	{
		this.buildControls();
	}
	
	protected void buildControls()
	{
		if(_controlsCreated)
			return;
		
		_listener = new ReflectMultiListener();

		// Rows of this panel: name and description at row 0, the table area (or the blank panel in
		// its place) at row 1, and the lower editor at row 2.
		setLayout(new GridBagLayout());
		_nameDescPanel = new NameDescriptionPanel(8L);
		_nameDescPanel.setNameLabel("IF Condition:");
		_nameDescPanel.setNameLabelMnemonic('I');

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		add(_nameDescPanel, gbc);

		_tablePanel = new JPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.weighty = 1.0;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		add(_tablePanel, gbc);

		// Shares grid cell (0,1) with _tablePanel, and fillPanel shows exactly one of the two. The
		// blank panel is shown for conditionals of type 2, which get no rows.
		_blankPanel = new JPanel();
		_blankPanel.setVisible(false);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.weighty = 1.0;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		add(_blankPanel, gbc);

		_conditionalTable = new RmaJTable(this, new String[]{" ", "Value1", " ", "Value 2"})
		{
			// Pins the preferred viewport height at 100 pixels, whatever the row count.
			public Dimension getPreferredScrollableViewportSize()
			{
				Dimension d = super.getPreferredScrollableViewportSize();
				d.height = 100;
				return d;
			};
		};
		_tableModel = new ConditionalTableModel(this);
		_conditionalTable.setModel(_tableModel);
		// Column 0 holds the logical operator, which the first row never has. The column is
		// disabled, its top cell greyed, and OperatorCellRenderer greys the further rows that take
		// no operator.
		_conditionalTable.setColumnEnabled(false, 0);
		_conditionalTable.setColumnWidths(new int[]
				{40, 186, 37, 186});
		_conditionalTable.deleteCells();
		// Rows are edited only in the lower editor, never in the table cells, and at most one row
		// can be selected at a time.
		_conditionalTable.setEditable(false);
		_conditionalTable.setAddRemoveEnabled(false);
		_conditionalTable.setHorizontalAlignment(SwingConstants.CENTER);
		_conditionalTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_conditionalTable.setCellSelectionEnabled(false);
		_conditionalTable.setRowSelectionAllowed(true);
		_conditionalTable.setCellBackground(0, 0, UIManager.getColor("TextField.disabledBackground"));
		_conditionalTable.getColumnModel().getColumn(0).setCellRenderer(new OperatorCellRenderer(this));

		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.weighty = 1.0;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		_tablePanel.add(_conditionalTable.getScrollPane(), gbc);

		// Blank label that fills the scroll pane's upper-left corner. The modified marker itself
		// is shown in column 0's header by setModified.
		_modifiedLabel = new JLabel("  ");
		_conditionalTable.getScrollPane().setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, _modifiedLabel);

		JPanel buttonPanel = new JPanel(new GridBagLayout());
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.weighty = 1.0;
		gbc.weightx = 0.0;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		_tablePanel.add(buttonPanel, gbc);

		_addConditionalButton = new JButton("Add Cond.");
		_addConditionalButton.setMnemonic('A');
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weighty = 0.0;
		gbc.weightx = 0.0;
		gbc.insets = RmaInsets.insets(5, 5, 5, 5);
		buttonPanel.add(_addConditionalButton, gbc);

		_deleteConditionalButton = new JButton("Del. Cond.");
		_deleteConditionalButton.setMnemonic('D');
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weighty = 0.0;
		gbc.weightx = 0.0;
		gbc.insets = RmaInsets.insets(5, 5, 30, 5);
		buttonPanel.add(_deleteConditionalButton, gbc);

		_moveUpButton = new JButton("Move Up");
		_moveUpButton.setMnemonic('U');
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		buttonPanel.add(_moveUpButton, gbc);

		_moveDownButton = new JButton("Move Down");
		_moveDownButton.setMnemonic('D');
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		buttonPanel.add(_moveDownButton, gbc);

		RmaGridBagConstraints rgbc = new RmaGridBagConstraints();
		rgbc.set(0, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				RmaInsets.insets(5, 5, 0, 5), 0, 0);
		_testEvaluate = new JButton("Evaluate");
		buttonPanel.add(_testEvaluate, rgbc);
		// EventHandler looks up testEvaluate reflectively by name, so renaming that method is not
		// caught by the compiler.
		_testEvaluate.addActionListener(EventHandler.create(ActionListener.class, this, "testEvaluate"));

		_lowerPanel = new EnabledJPanel(new GridBagLayout());
		_lowerPanel.setBorder(BorderFactory.createLoweredBevelBorder());

		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 4;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 0.0;
		gbc.weightx = 1.0;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		add(_lowerPanel, gbc);

		_logicalOperatorPanel = new JPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		_lowerPanel.add(_logicalOperatorPanel, gbc);

		JLabel lbl = new JLabel("Logical Operator:");
		lbl.setDisplayedMnemonic('L');
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.weighty = 0.0;
		gbc.weightx = 0.0;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		_logicalOperatorPanel.add(lbl, gbc);

		_logicalValuesList = new Vector(2);
		_logicalValuesList.add(new LogicalOperator(0));
		_logicalValuesList.add(new LogicalOperator(1));
		_logicalValuesList.add(new LogicalOperator(2));

		_logicalOpCombo = new RmaJComboBox(_logicalValuesList);
		_logicalOpCombo.setModifiable(true);
		lbl.setLabelFor(_logicalOpCombo);
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		// The large right inset keeps the horizontally stretched combo narrow.
		gbc.insets = RmaInsets.insets(5, 5, 0, 350);
		_logicalOperatorPanel.add(_logicalOpCombo, gbc);

		_value1Panel = new JPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 0.0;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		_lowerPanel.add(_value1Panel, gbc);

		JLabel lblValue1 = new JLabel("Value 1");
		lblValue1.setDisplayedMnemonic('1');
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		_value1Panel.add(lblValue1, gbc);

		// Value-1 choices are types 0, 1, 2, 3, 6, 4 and 5 in that order, so the parentheses (4
		// and 5) are offered only for value 1.
		_valueCombo1List = new Vector(6);
		_valueCombo1List.add(createValueType(0));
		_valueCombo1List.add(createValueType(1));
		_valueCombo1List.add(createValueType(2));
		_valueCombo1List.add(createValueType(3));
		_valueCombo1List.add(createValueType(6));
		_valueCombo1List.add(createValueType(4));
		_valueCombo1List.add(createValueType(5));

		_value1Combo = new RmaJComboBox(_valueCombo1List);
		_value1Combo.setModifiable(true);
		lblValue1.setLabelFor(_value1Combo);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 0, 0, 5);
		_value1Panel.add(_value1Combo, gbc);

		// CardLayout swaps the value-1 input among the text, date, constant, seasonal and empty
		// cards. setPanelState picks the card from the selected type.
		_card1Panel = new EnabledJPanel(new CardLayout());

		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		gbc.weightx = 1.0;
		_value1Panel.add(_card1Panel, gbc);

		_value1TxtPanel = new EnabledJPanel(new GridBagLayout());
		// Disabling only turns editing off. The field itself stays enabled, so its text remains
		// visible and selectable.
		_value1Txt = new RmaJTextField()
		{ public void setEnabled(boolean b)
			{
				super.setEditable(b);
			}
		};
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 0, 0, 5);
		gbc.weightx = 1.0;
		_value1TxtPanel.add(_value1Txt, gbc);

		_pickValue1Button = new JButton("Pick Value");
		_pickValue1Button.setMnemonic('P');
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		gbc.weightx = 0.0;
		_value1TxtPanel.add(_pickValue1Button, gbc);

		// Value1SeasonalPanel
		_value1SeasonalPanel = new DateTimePanel(1, "Date:", "", "DDMMM");
		_value1SeasonalPanel.setTimeFieldVisible(false);
		Dimension value1SeasonalMaxSize = _value1SeasonalPanel.getMaximumSize();
		_value1SeasonalPanel.setSize(50, value1SeasonalMaxSize.height);

		// Value1DatePanel
		_value1DatePanel = new DateTimePanel(1, "Date:", "Time:", "DDMMMYYYY");
		_value1DecFldPanel = new JPanel(new GridBagLayout());
		_value1DecFld = new RmaJDecimalField();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 0, 0, 250);
		gbc.weightx = 1.0;
		_value1DecFldPanel.add(_value1DecFld, gbc);

		_card1Panel.add(TEXT, _value1TxtPanel);
		_card1Panel.add(DATE, _value1DatePanel);
		_card1Panel.add(CONSTANT, _value1DecFldPanel);
		_card1Panel.add(SEASONAL, _value1SeasonalPanel);
		_card1Panel.add(EMPTY, new JPanel());

		_operatorPanel = new JPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		gbc.weightx = 1.0;
		_lowerPanel.add(_operatorPanel, gbc);

		JLabel lblOperator = new JLabel("Operator");
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		_operatorPanel.add(lblOperator, gbc);

		// Comparison operators in the order the combo shows them, which is not ascending code
		// order.
		_comparisonList = new Vector();
		_comparisonList.add(new ConditionalOperator(1));
		_comparisonList.add(new ConditionalOperator(4));
		_comparisonList.add(new ConditionalOperator(3));
		_comparisonList.add(new ConditionalOperator(6));
		_comparisonList.add(new ConditionalOperator(5));
		_comparisonList.add(new ConditionalOperator(2));
		
		_comparisonCombo = new RmaJComboBox(_comparisonList);
		_comparisonCombo.setModifiable(true);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.insets(5, 5, 0, 400);
		gbc.weightx = 1.0;
		_operatorPanel.add(_comparisonCombo, gbc);

		_value2Panel = new JPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		_lowerPanel.add(_value2Panel, gbc);

		JLabel lblValue2 = new JLabel("Value 2");
		lblValue2.setDisplayedMnemonic('2');
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		gbc.weightx = 0.0;
		_value2Panel.add(lblValue2, gbc);

		// Value-2 choices: the same first five as value 1, then Time of Day (7) and Day of Week
		// (8) in place of the parentheses.
		_valueCombo2List = new Vector(7); 
		_valueCombo2List.add(createValueType(0));
		_valueCombo2List.add(createValueType(1));
		_valueCombo2List.add(createValueType(2));
		_valueCombo2List.add(createValueType(3));
		_valueCombo2List.add(createValueType(6));
		_valueCombo2List.add(createValueType(7));
		_valueCombo2List.add(createValueType(8));
		_value2Combo = new RmaJComboBox(_valueCombo2List);
		_value2Combo.setModifiable(true);
		lblValue2.setLabelFor(_value2Combo);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(5, 0, 0, 5);
		_value2Panel.add(_value2Combo, gbc);

		_card2Panel = new EnabledJPanel(new CardLayout());

		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		gbc.weightx = 1.0;
		_value2Panel.add(_card2Panel, gbc);

		_value2TxtPanel = new EnabledJPanel(new GridBagLayout());
		// Same as the value-1 text field: disabling only makes it read-only.
		_value2Txt = new RmaJTextField()
		{ public void setEnabled(boolean b)
			{
				super.setEditable(b);
			}
		};
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 0, 0, 5);
		gbc.weightx = 1.0;
		_value2TxtPanel.add(_value2Txt, gbc);

		_pickValue2Button = new JButton("Pick Value");
		_pickValue2Button.setMnemonic('V');
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		gbc.weightx = 0.0;
		_value2TxtPanel.add(_pickValue2Button, gbc);

		// Value2SeasonalPanel
		_value2SeasonalPanel = new DateTimePanel(1, "Date:", "", "DDMMM");
		_value2SeasonalPanel.setTimeFieldVisible(false);
		Dimension value2SeasonalMaxSize = _value2SeasonalPanel.getMaximumSize();
		_value2SeasonalPanel.setSize(50, value2SeasonalMaxSize.height);

		_value2DatePanel = new DateTimePanel(1, "Date:", "Time:", "DDMMMYYYY");
		
		_value2DecFldPanel = new JPanel(new GridBagLayout());
		_value2DecFld = new RmaJDecimalField();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 0, 0, 250);
		gbc.weightx = 1.0;
		_value2DecFldPanel.add(_value2DecFld, gbc);

		// Time2Panel
		_time2Panel = new JPanel(new GridBagLayout());
		JLabel timelabel = new JLabel("Time:");
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		gbc.weightx = 0.0;
		_time2Panel.add(timelabel, gbc);
		_value2timeFld = new RmaJ24HourTimeField();
		_value2timeFld.setColumns(10);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 0, 0, 250);
		gbc.weightx = 0.5;
		_time2Panel.add(_value2timeFld, gbc);

		JLabel spacerLabel = new JLabel("   ");
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
		gbc.weightx = 0.5;
		_time2Panel.add(spacerLabel, gbc);

		// DayOfWeek2Panel
		_dayofWeek2Panel = new JPanel(new GridBagLayout());
		// Day-of-week choices come from ConditionalOperator.DAYS. dowtFldChanged stores the
		// selected index, not the item.
		_value2dayOfWeekCombo = new RmaJComboBox(ConditionalOperator.DAYS);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.insets(0, 0, 0, 250);
		gbc.weightx = 0.01;
		_dayofWeek2Panel.add(_value2dayOfWeekCombo, gbc);

		_card2Panel.add(TEXT, _value2TxtPanel);
		_card2Panel.add(DATE, _value2DatePanel);
		_card2Panel.add(CONSTANT, _value2DecFldPanel);
		_card2Panel.add(EMPTY, new JPanel());
		_card2Panel.add(SEASONAL, _value2SeasonalPanel);
		_card2Panel.add(TIME, _time2Panel);
		_card2Panel.add(DAYOFWEEK, _dayofWeek2Panel);
		// Both date panels get the workspace time zone as their data zone. fillValue also uses the
		// workspace zone when it loads stored dates.
		TimeZone dataTz = ClientApp.Workspace().getTimeZone();

		_value1DatePanel.setDataTimeZone(dataTz);
		_value2DatePanel.setDataTimeZone(dataTz);
		
		// Listeners are attached before the first setPanelState calls. Value 2 is set up first,
		// because value 1's state may then disable the value-2 controls. The editor starts
		// disabled until fillLowerPanel gets a row.
		addListeners();
		setPanelState(_value2Combo);
		setPanelState(_value1Combo);
		_lowerPanel.setEnabled(false);

	}

	/**
	 * Wires each input to its handler. Each listener object receives this panel and is shared by
	 * the value-1 and value-2 inputs, so the handlers tell the two apart by comparing the event
	 * source with the fields, as valueConstantFldChanged and valueDateFldChanged do. The add,
	 * delete, move, logical operator and comparison actions are registered through _listener with
	 * their method names as strings, so renaming those methods needs matching changes here.
	 */
	protected void addListeners()
	{
		// Listeners
		ConditionalComboActionListener sel1 = new ConditionalComboActionListener(this);

		ConditionalConstantActionListener fld = new ConditionalConstantActionListener(this);

		ConditionalPanelFocusListener3 fldFocus = new ConditionalPanelFocusListener3(this);

		ConditionalDocumentListener doc = new ConditionalDocumentListener(this);

		ConditionalDowtItemListener dowtItemListen = new ConditionalDowtItemListener(this);
		ConditionalPanelFocusListener2 dowtFocusListen = new ConditionalPanelFocusListener2(this);

		// The decimal and time fields report edits in three ways, through document changes,
		// actions and focus events, using the same listener objects.
		_value1DecFld.getDocument()	.addDocumentListener(doc);
		_value2DecFld.getDocument()	.addDocumentListener(doc);

		_value1DecFld.addActionListener(fld);
		_value2DecFld.addActionListener(fld);

		_value1DecFld.addFocusListener(fldFocus);
		_value2DecFld.addFocusListener(fldFocus);

		_value2timeFld.addActionListener(fld);
		_value2timeFld.addFocusListener(fldFocus);
		_value2timeFld.getDocument().addDocumentListener(doc);

		_value2dayOfWeekCombo.addItemListener(dowtItemListen);
		_value2dayOfWeekCombo.addFocusListener(dowtFocusListen);

		ConditionalValueDateActionListener dateActionListener = new ConditionalValueDateActionListener(this);
		ConditionalPanelFocusListener dateFocusListener = new ConditionalPanelFocusListener(this);

		// The date and seasonal panels share one action listener and one focus listener.
		// valueDateFldChanged sorts out which panel, or which child of it, fired.
		_value1DatePanel.addActionListener(dateActionListener);
		_value2DatePanel.addActionListener(dateActionListener);
		_value1DatePanel.addDateTimeFocusListener(dateFocusListener);
		_value2DatePanel.addDateTimeFocusListener(dateFocusListener);

		_value1SeasonalPanel.addDateTimeFocusListener(dateFocusListener);
		_value2SeasonalPanel.addDateTimeFocusListener(dateFocusListener);
		_value1SeasonalPanel.addActionListener(dateActionListener);
		_value2SeasonalPanel.addActionListener(dateActionListener);

		_value1Combo.addActionListener(sel1);
		_value2Combo.addActionListener(sel1);

		_addConditionalButton.addActionListener(_listener.add(this, _addConditionalButton, "addCondition"));
		_deleteConditionalButton.addActionListener(_listener.add(this, _deleteConditionalButton, "deleteConditional"));
		_moveUpButton.addActionListener(_listener.add(this, _moveUpButton, "moveUp"));
		_moveDownButton.addActionListener(_listener.add(this, _moveDownButton, "moveDown"));
		// Row selection is handled by ConditionalSelectionListener, which is given this panel.
		_conditionalTable.getSelectionModel().addListSelectionListener(new ConditionalSelectionListener(this));
		_logicalOpCombo.addActionListener(_listener.add(this, _logicalOpCombo, "logicalOpComboChanged"));
		_comparisonCombo.addActionListener(_listener.add(this, _comparisonCombo, "comparisonComboChanged"));
		ConditionalPickTimeSeriesListener pickTimeSeriesLstener = new ConditionalPickTimeSeriesListener(this);
		_pickValue1Button.addActionListener(pickTimeSeriesLstener);
		_pickValue2Button.addActionListener(pickTimeSeriesLstener);
	}

	/**
	 * Moves the selected row up one place and keeps it selected. Example: with row 2 selected, the
	 * model swaps rows 1 and 2, and row 1 is then selected. On row 0 the model does nothing and no
	 * reselection happens, yet the panel is still marked modified. Only the table order changes
	 * here; savePanel carries the new order into the conditional.
	 */
	public void moveUp()
	{
		int row = _conditionalTable.getSelectedRow();
		_tableModel.moveConditionalItemUp(row);
		// Keep the moved item selected at its new position.
		row --;
		if(row >= 0)
		{
			_conditionalTable.setRowSelectionInterval(row, row, true);
		}
		this.setModified(true);
	}

	/**
	 * Mirror of moveUp. In a table of four rows, row 1 moves to row 2, which is then selected. The
	 * last row stays put, and no reselection happens because row + 1 equals the row count.
	 */
	public void moveDown()
	{
		int row = _conditionalTable.getSelectedRow();
		_tableModel.moveConditionalItemDown(_conditionalTable.getSelectedRow());
		// Keep the moved item selected at its new position.
		row ++;
		if(row < _tableModel.getRowCount())
		{
			_conditionalTable.setRowSelectionInterval(row, row, true);
		}
		this.setModified(true);
	}

	/**
	 * Lets the user pick an independent variable for value 1 or value 2 of the selected row,
	 * depending on which Pick Value button fired. If the value already wraps a variable, that
	 * variable is preselected in IndependentVariableDialog. On confirm, the field shows a
	 * descriptive text, and the row's value is replaced by a new RssConditionalValue of the type
	 * selected in that value's combo, wrapping the variable together with the reservoir's
	 * operation.
	 */
	protected void pickTimeSeries(JButton button)
	{
		int row = _conditionalTable.getSelectedRow();
		if(row < 0)
		{
			RMAIO.postWarning(this, "Please select a row in the table.");
			return;
		}

		Object selectedObject = null;

		ConditionalItem conditionalItem = _tableModel.getConditionalItem(row);

		ConditionalValue value = null;

		// Index 0 is the left value and index 1 the right one, here and throughout the class.
		if(button == _pickValue1Button)
			value = (ConditionalValue) conditionalItem.getConditionalValue(0);
		else
			value = (ConditionalValue) conditionalItem.getConditionalValue(1);

		if(value.getValue() instanceof TimeSeriesComparisonWrapper)
		{
			TimeSeriesComparisonWrapper wrapper = (TimeSeriesComparisonWrapper) value.getValue();
			if(wrapper != null)
				selectedObject = wrapper.getIndependentVariable();
		}

		IndependentVariableDialog ts = new IndependentVariableDialog(_parent._parent, true);
		RssSystem theSystem = _parent._reservoir.getSystem();

		ts.setNetwork(theSystem);
		String[] sels = { "External Variable",
						  "Model Variable",
						  "State Variable"
		};
		ts.setAllowableSelections(sels);
		ts.setVariableTypeLabel("Variable Type:", 'V');
		ts.setElement(_parent._reservoir);

		if(selectedObject != null)
		{
			ts.setIndependentVariable((IndependentVariable)selectedObject);
		}

		// The result is read right after setVisible returns, which relies on the dialog blocking
		// until it is closed.
		ts.setVisible(true);

		if(ts.isCanceled()) return;

		IndependentVariable newVariable = ts.getIndependentVariable();
		String filepath = "";
		// The first part of the text depends on the variable type. Type 3 uses its time-series
		// name and type 4 its own text. Every other type uses the system's name for its proxy key,
		// then ':' and the model variable, and that text is also stored back into the variable.
		if(newVariable.getType() == 3)
		{
			filepath = newVariable.getTimeSeriesName();
		}
		else if(newVariable.getType() == 4)
		{
			filepath = newVariable.toString();
		}
		else
		{
			filepath = theSystem.getNameForKeyString(newVariable.getTSProxyName()) + ":" + newVariable.getModelVariable().toString();
			newVariable.setModelVariableString(filepath);
		}
		StringBuffer name = new StringBuffer(filepath);

		// Appends the time-series function. For lagged or period functions it then adds the lag as
		// a negated offset, and for period functions also the period. Example: lag 12 with a
		// function containing Period gives ', -12.0 hr offset' followed by the period in hours.
		// fillValue builds the same suffix when it reloads a row.
		String type = newVariable.getTimeSeriesFunction();
		name.append(", " + type);
		if(type != null && (type.indexOf("Lagged") >= 0 || type.indexOf("Period") >= 0))
		{
			name.append(", " + (newVariable.getTimeSeriesLag() * -1.0) + " hr offset");
		}
		if(type != null && type.indexOf("Period") >= 0)
		{
			name.append(", " + newVariable.getTimeSeriesPeriod() + " hr period");
		}
		
		String txt = name.toString();
		ConditionalFieldState fieldState = null;

		int valueIndex = 0;
		if(button == _pickValue1Button)
		{
			valueIndex = 0;
			_value1Txt.setText(txt);
			fieldState = (ConditionalFieldState) _value1Combo.getSelectedItem();
		}
		else
		{
			valueIndex = 1;
			_value2Txt.setText(txt);
			fieldState = (ConditionalFieldState) _value2Combo.getSelectedItem();
		}
		
		// A fresh value replaces the row's old one, so nothing else from the previous value
		// carries over.
		value = new RssConditionalValue(fieldState.getType());
		value.setValue(new TimeSeriesComparisonWrapper(newVariable, _parent._reservoir.getReservoirOp()));
		conditionalItem.setConditionalValue(valueIndex, value);

		_conditionalTable.repaint();

		this.setModified(true);
	}

	/**
	 * Turns a change in one of the four date panels into stored text for the selected row. The
	 * source may be a panel itself or a component directly inside it. Date/Time panels store the
	 * full date and time text. Seasonal panels store only the first five characters of the date
	 * text, the part that matches their DDMMM format. Any other source is ignored.
	 */
	protected void valueDateFldChanged(Object source)
	{
		int row = -1;

		if(source == null)
			return;

		String convertedDate = null;
		int fieldIndex = -1;

		Object selectedObject = null;

		if(source == _value1DatePanel || ((Component)source).getParent() == _value1DatePanel)
		{
			fieldIndex = 0;
			HecTime ht = _value1DatePanel.getDateTime().element(0);
			ht.showTimeAsBeginningOfDay( true );
			convertedDate = ht.dateAndTime(104);
		}
		else if(source == _value2DatePanel || ((Component)source).getParent() == _value2DatePanel)
		{
			fieldIndex = 1;
			HecTime ht = _value2DatePanel.getDateTime().element(0);
			ht.showTimeAsBeginningOfDay( true );
			convertedDate = ht.dateAndTime(104);
		}
		else if(source == _value1SeasonalPanel || ((Component)source).getParent() == _value1SeasonalPanel)
		{
			fieldIndex = 0;
			HecTime ht = _value1SeasonalPanel.getDateTime().element(0);
			ht.showTimeAsBeginningOfDay( true );
			convertedDate = ht.date(4).substring(0,5);
		}
		else if(source == _value2SeasonalPanel || ((Component)source).getParent() == _value2SeasonalPanel)
		{
			fieldIndex = 1;
			HecTime ht = _value2SeasonalPanel.getDateTime().element(0);
			ht.showTimeAsBeginningOfDay( true );
			convertedDate = ht.date(4).substring(0,5);
		}
		else
			return;

		fldChanged(fieldIndex, convertedDate);
	}

	/**
	 * Stores the day-of-week combo's selected index as value 2 of the row in _lastSelectedRow,
	 * since day of week is offered only for value 2. Sources that are not combo boxes are ignored.
	 */
	protected void dowtFldChanged(Object item)
	{
		int row = -1;

		if( item instanceof JComboBox )
		{
			row = _lastSelectedRow;
			JComboBox combo = (JComboBox) item;		
			// The day of week is always stored in the second value
			ConditionalItem conditionalItem = _tableModel.getConditionalItem(row);
			conditionalItem.getConditionalValue(1).setValue(combo.getSelectedIndex());
			_conditionalTable.repaint();
		}
	}

	/**
	 * Maps the value-1 decimal field to index 0 and the value-2 decimal and time fields to index
	 * 1, then stores the field's text. Other sources are ignored.
	 */
	protected void valueConstantFldChanged(Object source)
	{
		int row = -1;

		int fieldIndex = -1;
		if(source == _value1DecFld)
		{
			fieldIndex = 0;
		}
		else if(source == _value2DecFld || source == _value2timeFld)
		{
			fieldIndex = 1;
		}
		else 
		return;

		fldChanged(fieldIndex, (RmaJTextField) source);
	}

	/**
	 * Stores already formatted text as value valueIndex of the row in _lastSelectedRow. Does
	 * nothing while fillLowerPanel is filling the editor. With no row selected, it only disables
	 * the editor.
	 */
	protected void fldChanged(int valueIndex, String txt )
	{
		if(_fillingLowerPanel)
			return;

		int row = _lastSelectedRow;
		System.out.println("Field Changed - Row " + row);
		if(row == -1)
		{
			fillLowerPanel(row);
			return;
		}

		ConditionalItem conditionalItem = _tableModel.getConditionalItem(row);
		conditionalItem.getConditionalValue(valueIndex).setValue(txt);
		_conditionalTable.repaint();
	}

	/**
	 * Same as the text overload, but reads the field's current text. It also returns quietly when
	 * the row index is past the end of the table, where getConditionalItem gives null.
	 */
	protected void fldChanged(int valueIndex, RmaJTextField fld)
	{
		if(_fillingLowerPanel)
			return;

		int row = _lastSelectedRow;
		if(row == -1)
		{
			fillLowerPanel(row);
			return;
		}
		ConditionalItem conditionalItem = _tableModel.getConditionalItem(row);
		if(conditionalItem == null)
			return;
		String txt = fld.getText();
		conditionalItem.getConditionalValue(valueIndex).setValue(txt);
		_conditionalTable.repaint();
	}

	/**
	 * Changing a value's type replaces that value with an empty ConditionalValue of the new type,
	 * so earlier content of the value is dropped. fillValue then shows the new value in the
	 * matching fields. Choosing a type for value 2 also clears the day-of-week combo. A selection
	 * that is not a ConditionalFieldState sets the value to null and stops there, without a
	 * repaint.
	 */
	protected void valueComboChanged(RmaJComboBox combo)
	{
		if(_fillingLowerPanel)
			return;

		int row = _conditionalTable.getSelectedRow();
		if(row == -1)
		{
			fillLowerPanel(row);
			return;
		}

		Object item = combo.getSelectedItem();

		ConditionalItem conditionalItem = _tableModel.getConditionalItem(row);
		int valueIndex = 0;
		if(combo == _value1Combo)
			valueIndex = 0;
		else
		{
			valueIndex = 1;
			_value2dayOfWeekCombo.setSelectedIndex(-1);
		}

		if(!(item instanceof ConditionalFieldState))
		{
			conditionalItem.setConditionalValue(valueIndex, null);
			return;
		}
		ConditionalFieldState fieldState = (ConditionalFieldState) item;
		ConditionalValue value = new ConditionalValue(fieldState.getType());
		conditionalItem.setConditionalValue(valueIndex, value);
		_conditionalTable.repaint();
		fillValue(value, valueIndex);

		// Same rule as fillLowerPanel and OperatorCellRenderer: row 0 never takes a logical
		// operator. Neither does a row below one whose first value is '(' (type 4), nor a row
		// whose own first value is ')' (type 5). Example: in the rows '(' and 'a > b', row 1 gets
		// no operator.
		_logicalOpCombo.setEnabled(row != 0);
		if(row > 0)
		{
			ConditionalItem previousConditionalItem = _tableModel.getConditionalItem(row - 1);
			ConditionalValue previousValue = previousConditionalItem.getConditionalValue(0);
			ConditionalItem currentConditionalItem = _tableModel.getConditionalItem(row);
			ConditionalValue currentValue = currentConditionalItem.getConditionalValue(0);
			// No logical operator after an opening or before a closing parenthesis
			if(previousValue.getType() == 4 || currentValue.getType() == 5)
				_logicalOpCombo.setEnabled(false);
		}
	}

	/**
	 * Writes the chosen comparison operator into the selected row, both on the item and through
	 * the table's setValueAt for column 2. With no row selected, the editor is disabled instead.
	 */
	protected void comparisonComboChanged()
	{
		if(_fillingLowerPanel)
			return;

		int row = _conditionalTable.getSelectedRow();

		if(row < 0)
		{
			_lowerPanel.setEnabled(false);
			return;
		}
		
		Object item = _comparisonCombo.getSelectedItem();
		
		ConditionalItem conditionalItem = _tableModel.getConditionalItem(row);
		conditionalItem.setConditionalOperator((ConditionalOperator) item);
		
		_conditionalTable.setValueAt(item, row, 2);
		_conditionalTable.repaint();
	}

	/**
	 * Writes the chosen logical operator into the selected row. With row 0 or no selection, the
	 * combo is disabled instead, since the first row takes no logical operator. An empty selection
	 * stores the first operator of _logicalValuesList.
	 */
	protected void logicalOpComboChanged()
	{
		if(_fillingLowerPanel)
			return;

		int row = _conditionalTable.getSelectedRow();
		if(row < 1)
		{
			_logicalOpCombo.setEnabled(false);
			return;
		}

		Object item = _logicalOpCombo.getSelectedItem();

		if(item == null)
			item = _logicalValuesList.get(0);

		ConditionalItem conditionalItem = _tableModel.getConditionalItem(row);
		conditionalItem.setLogicalOperator((LogicalOperator)item);

		_conditionalTable.repaint();
	}

	/**
	 * Copies the given row into the editor; a negative row only disables it. The item is fetched
	 * before _fillingLowerPanel is set, and the previous and current rows after it is cleared,
	 * because getConditionalItem prints a stack trace when called during the fill. While filling,
	 * the combo and field handlers return early and modified events are ignored, so loading a row
	 * neither changes it nor marks the panel modified.
	 */
	protected void fillLowerPanel(int row)
	{
		if(row < 0)
		{
			_lowerPanel.setEnabled(false);
			return;
		}

		ConditionalItem conditionalItem = _tableModel.getConditionalItem(row);
		_lowerPanel.setEnabled(true);

		_fillingLowerPanel = true;
		setIgnoreModifiedEvents(true);

		ConditionalOperator conditionalOp = conditionalItem.getConditionalOperator();
		if(conditionalOp == null)
			_comparisonCombo.setSelectedIndex(-1);
		else
			_comparisonCombo.setSelectedItem(conditionalOp);

		LogicalOperator logicalOp = conditionalItem.getLogicalOperator();
		if(row != 0)
			_logicalOpCombo.setSelectedItem(logicalOp);
		else
		{
			_logicalOpCombo.setSelectedIndex(-1);
		}

		// A missing value shows the first type in its combo, which is Constant.
		ConditionalValue value1 = conditionalItem.getConditionalValue(0);
		if(value1 == null)
		{
			_value1Combo.setSelectedIndex(0);
		}
		else
		{
			// A new field state for the stored type is passed to setSelectedItem, which selects
			// the list entry equal to it.
			ConditionalFieldState item = createValueType(value1.getType());
			_value1Combo.setSelectedItem(item);
		}
		ConditionalValue value2 = conditionalItem.getConditionalValue(1);
		if(value2 == null)
		{
			_value2Combo.setSelectedIndex(0);
		}
		else
		{
			ConditionalFieldState item = createValueType(value2.getType());
			_value2Combo.setSelectedItem(item);
		}

		// Value 2 is set up before value 1, because value 1's type may disable the value-2
		// controls, and that setting must win.
		setPanelState(_value2Combo);
		setPanelState(_value1Combo);

		fillValue(value1, 0);
		fillValue(value2, 1);

		_fillingLowerPanel = false;

		_logicalOpCombo.setEnabled(row != 0);
		if(row > 0)
		{
			ConditionalItem previousConditionalItem = _tableModel.getConditionalItem(row - 1);
			ConditionalValue previousValue = previousConditionalItem.getConditionalValue(0);
			ConditionalItem currentConditionalItem = _tableModel.getConditionalItem(row);
			ConditionalValue currentValue = currentConditionalItem.getConditionalValue(0);
			// Same logical operator rule as in valueComboChanged. Here the combo is also cleared,
			// so no operator shows for such a row.
			if(previousValue.getType() == 4 || currentValue.getType() == 5)
			{
				_logicalOpCombo.setEnabled(false);
				_logicalOpCombo.setSelectedIndex(-1);
			}
			_conditionalTable.repaint();
		}
		setIgnoreModifiedEvents(false);

	}

	/**
	 * Shows a value's stored content in the input for its type and value index. The value's
	 * toString text goes to the decimal field for Constant (0) and to the text field for Current
	 * Time Step and the parentheses (2, 4, 5). It is parsed as a HecTime for Date/Time (1) and
	 * Seasonal (6), and goes to the time field for Time of Day (7). Day of Week (8) and a null
	 * value change no field.
	 */
	protected void fillValue(ConditionalValue value, int valueIndex)
	{
		String txt = "";
		if(value != null && value.getValue()!= null)
		{
			txt = value.getValue().toString();
		}

		// A null value maps to -1, which matches no case.
		switch(value == null ? -1 : value.getType())
		{
			case 0:
				if(valueIndex == 0) 
					_value1DecFld.setText(txt);
				else
					_value2DecFld.setText(txt);
				break;
			case 2:
			case 4:
			case 5:
				if(valueIndex == 0)
					_value1Txt.setText(txt);
				else
					_value2Txt.setText(txt);
				break;

			case 1:
				TimeZone tz = ClientApp.Workspace().getTimeZone();
				if(valueIndex == 0) 
					_value1DatePanel.setDateTime(new HecTime(txt), tz);
				else
					_value2DatePanel.setDateTime(new HecTime(txt), tz);
				break;
			// When the value wraps an independent variable, Time Series text gets the same
			// function, offset and period suffix that pickTimeSeries builds.
			case 3:
				IndependentVariable ie = null;
				if(value.getValue() instanceof TimeSeriesComparisonWrapper)
				{
					TimeSeriesComparisonWrapper wrapper = (TimeSeriesComparisonWrapper) value.getValue();
					if(wrapper != null)
						ie = wrapper.getIndependentVariable();
				}
				if(ie != null)
				{
					StringBuffer name = new StringBuffer(txt);
					String function = ie.getTimeSeriesFunction();
					name.append(", "+function);
					if(function != null && (function.indexOf("Lagged") >= 0 || function.indexOf("Period") >= 0))
					{
						name.append(", " + (ie.getTimeSeriesLag() * -1.0) + " hr offset");
					}
					if(function != null && function.indexOf("Period") >= 0)
					{
						name.append(", " + ie.getTimeSeriesPeriod() + " hr period");
					}
					txt = name.toString();
				}
				if(valueIndex == 0) 
					_value1Txt.setText(txt);
				else
					_value2Txt.setText(txt);
				break;

			case 6:
				tz = ClientApp.Workspace().getTimeZone();
				HecTime ht = new HecTime(txt);
				ht.setTimeGranularity(3);
				
				if( valueIndex == 0 )
					_value1SeasonalPanel.setDateTime(ht, tz);
				else
					_value2SeasonalPanel.setDateTime(ht, tz);
				break;			

			case 7:
				_value2timeFld.setText(txt);
				break;

			case 8:
				break;
		}
		// Each field's modified flag is reset afterwards, so text set here is not taken as a user
		// edit.
		_value1DecFld.setModified(false);
		_value2DecFld.setModified(false);
		_value1Txt.setModified(false);
		_value2Txt.setModified(false);
		_value2timeFld.setModified(false);
		_value1DatePanel.setModified(false);
		_value2DatePanel.setModified(false);
		_value1SeasonalPanel.setModified(false);
		_value2SeasonalPanel.setModified(false);

	}
	
	/**
	 * After a yes in the confirmation dialog, removes the selected row from the table only. The
	 * conditional drops the item when savePanel rebuilds its list from the table. Without a
	 * selection, nothing happens.
	 */
	public void deleteConditional()
	{
		int row = _conditionalTable.getSelectedRow();
		if(row == -1)
			return;
		int choice = JOptionPane.showConfirmDialog(this,"Confirm deletion of Conditional", "Confirm",
			JOptionPane.YES_NO_OPTION);
		
		if(choice != JOptionPane.YES_OPTION)
			return;

		_tableModel.deleteRow(row);

		this.setModified(true);
	}

	/**
	 * Shows the text from conditionalTreeToString of the current conditional, so setConditional
	 * must have supplied one.
	 */
	public void testEvaluate()
	{
		JOptionPane.showMessageDialog(this, _currentConditional.conditionalTreeToString());
	}

	/**
	 * Appends an empty RssConditionalItem both to the table and to the current conditional,
	 * selects the new last row and marks the panel modified. Needs a current conditional from
	 * setConditional.
	 */
	public void addCondition()
	{
	
		Vector vect = new Vector(4);
		for(int i = 0; i < 4; i ++)
		{
			vect.add("");
		}
		RssConditionalItem conditionalItem = new RssConditionalItem();
		_tableModel.addConditionalItem(conditionalItem);

		int row = _conditionalTable.getRowCount() - 1;
		_conditionalTable.updateSelection(row, 0, false, false);
		_conditionalTable.updateSelection(row, 3, false, true);
		
		_currentConditional.addConditionalItem(conditionalItem);

		this.setModified(true);
	}

	// Enables the fields and shows the card that fit the selected value type
	protected void setPanelState(RmaJComboBox combo)
	{
		Object o = combo.getSelectedItem();

		if(o != null && o instanceof ConditionalFieldState && !combo.isEnabled())
		{
		}

		// The selected item is used as a ConditionalFieldState. It decides whether the text inputs
		// and the Pick Value button are enabled, and which card is shown.
		ConditionalFieldState fieldState = (ConditionalFieldState)o;
		if(combo == _value1Combo)
		{
			_value1Txt.setEnabled(fieldState.isTxtFieldEnabled());
			_value1DecFld.setEnabled(fieldState.isTxtFieldEnabled());
			_value1DatePanel.setEnabled(fieldState.isTxtFieldEnabled());
			_pickValue1Button.setEnabled(fieldState.isButtonEnabled());
			CardLayout cl = (CardLayout)_card1Panel.getLayout();
			cl.show(_card1Panel, fieldState.getFldType());
			// A value-1 type with no following part disables the value-2 controls and the
			// comparison combo. Otherwise both combos are re-enabled, and the recursive call
			// reapplies value 2's own state.
			if(!fieldState.hasNext())
			{
				_value2Combo.setEnabled(false);
				_value2Txt.setEnabled(false);
				_value2DecFld.setEnabled(false);
				_value2DatePanel.setEnabled(false);
				_pickValue2Button.setEnabled(false);
				_comparisonCombo.setEnabled(false);

			}
			else
			{
				_value2Combo.setEnabled(true);
				_comparisonCombo.setEnabled(true);
				setPanelState(_value2Combo);
			}
		}
		else
		{
			_value2Txt.setEnabled(fieldState.isTxtFieldEnabled());
			_value2DecFld.setEnabled(fieldState.isTxtFieldEnabled());
			_value2DatePanel.setEnabled(fieldState.isTxtFieldEnabled());
			_pickValue2Button.setEnabled(fieldState.isButtonEnabled());
			CardLayout cl = (CardLayout)_card2Panel.getLayout();
			cl.show(_card2Panel, fieldState.getFldType());
		}
	}


	/**
	 * Saves pending edits when the panel is deselected.
	 */
	@Override
	public void deselectPanel()
	{
		if(isModified())
			savePanel();
	}


	/**
	 * Rebuilds the current conditional from the panel: the name and description come from the name
	 * panel, then each table row is re-added in table order, which is how moves, adds and deletes
	 * reach the conditional. Rows are checked while being copied, and problems are collected into
	 * one HTML warning, with lines joined by <br>, one-based row numbers and the name in bold, or
	 * 'unnamed'. Each row is saved whether or not it warns, and the method returns true.
	 */
	@Override
	public boolean savePanel()
	{
		if(_currentConditional == null) return true;

		_currentConditional.setName(_nameDescPanel.getName());
		_currentConditional.setDescription(_nameDescPanel.getDescription());

		_currentConditional.clearConditionalItems();
		int numRows = _conditionalTable.getRowCount();
		String conditionalName = _currentConditional.getName();
		if(conditionalName == null || conditionalName.length() == 0)
			conditionalName = "unnamed";
		StringBuffer modificationWarning = new StringBuffer("");
		boolean wasClosingParen = false;
		for(int i = 0; i < numRows; i ++)
		{
			ConditionalItem rowItem = _tableModel.getConditionalItem(i);
			ConditionalValue valueA = rowItem.getConditionalValue(0);
			ConditionalValue valueB = rowItem.getConditionalValue(1);
			// Parenthesis rows ('(' or ')') are kept without checks and excuse the next row from
			// needing a logical operator. Example: in the rows ')' and 'a > b', the second row
			// gets no operator warning.
			if(valueA.getType() == 4 || valueA.getType() == 5)
			{
				wasClosingParen = true;
				_currentConditional.addConditionalItem(rowItem);
				continue;
			}

			// A row with neither an operator nor any values is reported as empty
			if( rowItem.getConditionalOperator() == null && (valueA.getValue() == null && valueB.getValue() == null) )
			{
				if(modificationWarning.length() > 0)
					modificationWarning.append("<br>");
				modificationWarning.append("Empty Conditional Line in <b>" + conditionalName + "</b> at row " + (i + 1));
			}
			else
			{
				// Warns on a missing comparison operator. It also warns on a missing logical
				// operator for any row but the first, unless the row above was a parenthesis.
				if(rowItem.getConditionalOperator() == null || (i > 0 && rowItem.getLogicalOperator() == null && !wasClosingParen))
				{
					if(modificationWarning.length() > 0)
						modificationWarning.append("<br>");
					modificationWarning.append("Invalid Conditional Operator in <b>" + conditionalName + "</b> at row " + (i + 1)); 
				}

				// Current Time Step (type 2) needs no stored value, so only other types are
				// reported as empty.
				if(valueA.getValue() == null && valueA.getType() != 2)
				{
					if(modificationWarning.length() > 0)
						modificationWarning.append("<br>");
					modificationWarning.append("Empty left Conditional Value in <b>" + conditionalName + "</b> at row " + (i + 1));
				}
				if(valueB.getValue() == null && valueB.getType() != 2)
				{
					if(modificationWarning.length() > 0)
						modificationWarning.append("<br>");
					modificationWarning.append("Empty right Conditional Value in <b>" + conditionalName + "</b> at row " + (i + 1));
				}
			}

			wasClosingParen = false;
			_currentConditional.addConditionalItem(rowItem);
		}

		if(modificationWarning.length() > 0)
		{
			JOptionPane.showMessageDialog(this,"<html>" + modificationWarning.toString(),"Warning",JOptionPane.WARNING_MESSAGE);
		}
		setModified(false);
		return true;
	}

	/**
	 * Pending edits are saved and the panel is cleared first; a null conditional leaves it empty.
	 */
	public void setConditional(Conditional cond)
	{
		// Saving must happen before clearPanel, which drops _currentConditional. After that,
		// savePanel would have nothing to save into.
		if(isModified())
			savePanel();

		clearPanel();

		if(cond == null) return;

		_currentConditional = cond;
		fillPanel();
	}

	/**
	 * Forgets the conditional, empties the table, resets the last selected row and clears each
	 * form component.
	 */
	public void clearPanel()
	{
		_currentConditional = null;
		_tableModel.clearAll();
		_lastSelectedRow = -1;
		this.clearComponents((Container)this);
	}

	/**
	 * Walks the component tree depth first, visiting a container's children before the container
	 * itself, and calls clearPerformed on each component that is a FormManagementListener.
	 * Example: the value-1 text field is reached through the lower editor, the value-1 panel, the
	 * card panel and the text card.
	 */
	private void clearComponents(Container cont)
	{
		if(cont == null) return;
		Component[] comps = cont.getComponents();
		for(int i = 0; i < comps.length; i ++)
		{
			if(comps[i] instanceof Container)
				clearComponents((Container)comps[i]);
			if(comps[i] instanceof FormManagementListener)
				((FormManagementListener)comps[i]).clearPerformed();
		}
	}

	/**
	 * Loads the name, the description and a label built from the conditional's type string.
	 * Conditionals of type 2 show the blank panel instead of the table and editor and get no rows;
	 * the others are loaded row by row.
	 */
	public void fillPanel()
	{
		if(_currentConditional == null)
		{
			return;
		}

		_nameDescPanel.setName(_currentConditional.getName());
		_nameDescPanel.setDescription(_currentConditional.getDescription());
		_nameDescPanel.setNameLabel(_currentConditional.getConditionalTypeString() + "Conditional");
		
		boolean isIf = _currentConditional.getConditionalType() != 2;

		_lowerPanel.setVisible(isIf);
		_tablePanel.setVisible(isIf);
		_blankPanel.setVisible(!isIf);

		if(isIf)
		{
			fillConditionalItems(_currentConditional);
		}
	}

	/**
	 * Replaces the table content with the entry's items in list order. For type 2 the table stays
	 * empty.
	 */
	void fillConditionalItems(Conditional entry)
	{
		_tableModel.clearAll();
		if(entry.getConditionalType() != 2)
		{
			List conditionalItems = entry.getConditionalItems();
			for(int i = 0; i < conditionalItems.size(); i ++)
			{
				_tableModel.addConditionalItem((ConditionalItem)conditionalItems.get(i));
			}
		}
	}

	public void setParent(JPanel p)
	{
		// Only a JOperationsPanel is accepted here; the cast fails for any other panel.
		_parent = (JOperationsPanel) p;

	}

	/**
	 * The value-1 date panel's zone stands for the whole panel. setTimeZone keeps both date panels
	 * on the same zone.
	 */
	public TimeZone getTimeZone()
	{
		return _value1DatePanel.getTimeZone();
	}

	/**
	 * Only the two Date/Time panels change zone; the seasonal panels are left as they are.
	 */
	public void setTimeZone(TimeZone timezone)
	{
		_value1DatePanel.setTimeZone(timezone);
		_value2DatePanel.setTimeZone(timezone);

	}

	/**
	 * Marks the state with '*' in column 0's header, or a blank when unmodified. While modified
	 * events are ignored, as during fillLowerPanel, the header is left alone, but the flag is
	 * still passed on.
	 */
	@Override
	public void setModified(boolean b)
	{
		if(!getIgnoreModifiedEvents())
		{ 
			_conditionalTable.getColumnModel().getColumn(0).setHeaderValue(b ? "*" : " ");
			_conditionalTable.getScrollPane().repaint();
		}
		super.setModified(b);
	}

	/**
	 * Builds the combo entry for a type code, with its display name from getValueTypeName and the
	 * card it shows. Constant uses CONSTANT, Date/Time DATE, Current Time Step and both
	 * parentheses EMPTY, Time Series TEXT, Seasonal SEASONAL, Time of Day TIME and Day of Week
	 * DAYOFWEEK. Unknown codes give null.
	 */
	private ConditionalFieldState createValueType(int type)
	{
		String name = getValueTypeName(type);
		switch(type)
		{
			case 0: return new ConditionalFieldState(this, name, true, false, true, CONSTANT, 0);
			case 1: return new ConditionalFieldState(this, name, true, true, true, DATE, 1);
			case 2: return new ConditionalFieldState(this, name, false, false, true, EMPTY, 2);
			case 3: return new ConditionalFieldState(this, name, false, true, true, TEXT, 3);
			case 4: return new ConditionalFieldState(this, name, true, false, true, false, EMPTY, 4);
			case 5: return new ConditionalFieldState(this, name, true, false, false, false, EMPTY, 5);
			case 6: return new ConditionalFieldState(this, name, true, true, true, SEASONAL, 6);
			case 7: return new ConditionalFieldState(this, name, true, true, true, TIME, 7);
			case 8: return new ConditionalFieldState(this, name, true, true, true, DAYOFWEEK, 8);
			default: return null;
		}
	}

	/**
	 * Display names for the type codes; unknown codes give an empty string.
	 */
	private String getValueTypeName(int type)
	{
		switch(type)
		{
			case 0: return "Constant";
			case 1: return "Date/Time";
			case 2: return "Current Time Step";
			case 3: return "Time Series";
			case 4: return "(";
			case 5: return ")";
			case 6: return "Seasonal";
			case 7: return "Time of Day";
			case 8: return "Day of Week";
			default: return "";
		}
	}

	/**
	 * These static accessors give helper classes, such as the table model and the cell renderer,
	 * access to the private state of a given panel.
	 */
	static boolean isFillingLowerPanel(ConditionalPanel panel)
	{
		return panel._fillingLowerPanel;
	}

	static RmaJDecimalField getValue1DecFld(ConditionalPanel panel)
	{
		return panel._value1DecFld;
	}

	static RmaJDecimalField getValue2DecFld(ConditionalPanel panel)
	{
		return panel._value2DecFld;
	}

	static RmaJ24HourTimeField getValue2TimeFld(ConditionalPanel panel)
	{
		return panel._value2timeFld;
	}

	static RmaJTable getConditionalTable(ConditionalPanel panel)
	{
		return panel._conditionalTable;
	}

	static EnabledJPanel getLowerPanel(ConditionalPanel panel)
	{
		return panel._lowerPanel;
	}

	/**
	 * Returns the value it sets, so a caller can use it inline.
	 */
	static boolean setTableSelectionChanging(ConditionalPanel panel, boolean changing)
	{
		panel._tableSelectionChanging = changing;
		return changing;
	}

	/**
	 * Returns the row it stores, so a caller can use it inline.
	 */
	static int setLastSelectedRow(ConditionalPanel panel, int row)
	{
		panel._lastSelectedRow = row;
		return row;
	}

	static ConditionalTableModel getTableModel(ConditionalPanel panel)
	{
		return panel._tableModel;
	}

	/**
	 * Holds the rows as ConditionalItem objects in display order. Columns 0 to 3 map to the
	 * logical operator, value 1, the comparison operator and value 2. Cells are never editable;
	 * rows change only through the add, move, delete and clear methods, each of which fires the
	 * matching table event.
	 */
	static class ConditionalTableModel extends AbstractRmaTableModel {
		public List _data;
		final ConditionalPanel _panel;

	public ConditionalTableModel(ConditionalPanel conditionalpanel) {
		super();
		_panel = conditionalpanel;
		_data = new ArrayList();

		m_columnNames = (new String[] {
			" ", "Value1", " ", "Value2"
		});
	}
		public void addConditionalItem(ConditionalItem conditionalitem)	{
			if(conditionalitem == null) {
				return;
			} else {
				_data.add(conditionalitem);
				int i = _data.size() - 1;
				fireTableRowsInserted(i, i);
				return;
			}
		}

		public ConditionalItem getConditionalItem(int i) {
			// Prints a stack trace when called while the panel fills its editor; the lookup still
			// goes ahead.
			if(ConditionalPanel.isFillingLowerPanel(_panel))
				(new Throwable("Getting conditional while filling panel")).printStackTrace();
			// Rows past the end give null. A negative index is passed on to List.get, which throws
			// IndexOutOfBoundsException.
			if (i >= _data.size()) {
				return null;
			} else	{
				return (ConditionalItem)_data.get(i);
			}
		}

		/**
		 * Swaps row i with the row above. Example: i = 2 removes item 2, reinserts it at 1 and
		 * fires an update for rows 1 and 2, since the post-increment passes 1 and then 2. Row 0
		 * and out-of-range indexes are ignored.
		 */
		public void moveConditionalItemUp(int i) {
			if (i <= 0 || i >= getRowCount()) {
				return;
			} else {
				Object obj = _data.remove(i);
				i--;
				_data.add(i, obj);
				fireTableRowsUpdated(i++, i);
			}
		}

		/**
		 * Swaps row i with the row below; the last row and out-of-range indexes are ignored.
		 * Example: i = 1 moves the item to index 2 and updates rows 1 and 2.
		 */
		public void moveConditionalItemDown(int i) {
			if (i < 0 || i >= getRowCount() - 1) {
				return;
			}	else	{
				Object obj = _data.remove(i);
				i++;
				_data.add(i, obj);
				fireTableRowsUpdated(i - 1, i);
				return;
			}
		}

		public boolean isCellEditable(int i, int j) {
			return false;
		}

		public int getRowCount() {
			return _data.size();
		}
		// should change this so that it's not hardcoded for number of columns
		public Object getValueAt(int i, int j) {
			// A row or column out of range gives null.
			if(i >= _data.size() || j < 0 || j >= 4)
			{
				return null;
			} else {
				Object obj = null;
				ConditionalItem conditionalitem = (ConditionalItem)_data.get(i);
				switch (j)
				{
				case 0:
					return conditionalitem.getLogicalOperator();

				case 1:
					return conditionalitem.getConditionalValue(0);

				case 2:
					return conditionalitem.getConditionalOperator();

				case 3:
					return conditionalitem.getConditionalValue(1);

				default:
				return obj;
				}
			}
		}

		public void setValueAt(Object obj, int i, int j){
			super.setValueAt(obj, i, j);
		}

		public void clearAll() {
			_data.clear();
			fireTableDataChanged();
		}

		public void deleteRow(int i) {
			// Indexes past the end are ignored.
			if(i >= _data.size())
				return;

			_data.remove(i);

			fireTableRowsDeleted(i, i);
		}
	}

	/**
	 * Paints column 0. Selected cells keep the default look. Otherwise row 0 is grey because it
	 * never has a logical operator, and a later row is grey when the row above starts with '(' or
	 * the row itself starts with ')'. All other rows are white.
	 */
	static class OperatorCellRenderer extends RmaCellRenderer {
		final ConditionalPanel _panel;

	public OperatorCellRenderer(ConditionalPanel conditionalpanel) {
		super();
		_panel = conditionalpanel;
	}

		@Override
		public Component getTableCellRendererComponent(JTable jtable, Object obj, boolean flag, boolean flag1,
				int i, int j){
			Component component = super.getTableCellRendererComponent(jtable, obj, flag, flag1, i, j);
			if (flag)
				return component;
			component.setBackground(Color.white);
			if (i == 0) {
				component.setBackground(UIManager.getColor("TextField.disabledBackground"));
				return component;
			}
			// Failed lookups, such as a row without a first value, are swallowed, and the cell
			// stays white.
			if (i > 0)
				try {
					ConditionalValue conditionalvalue = ConditionalPanel.getTableModel(_panel).getConditionalItem(i - 1).getConditionalValue(0);
					ConditionalValue conditionalvalue1 = ConditionalPanel.getTableModel(_panel).getConditionalItem(i).getConditionalValue(0);
					// Rows after an opening or at a closing parenthesis take no logical operator
					if (conditionalvalue.getType() == 4 || conditionalvalue1.getType() == 5)
						component.setBackground(UIManager.getColor("TextField.disabledBackground"));
				} catch (Exception exception) {
				}
			return component;
		}
	}
}
