/*
 * Edits how an induced surcharge rule reads its inflow time series, and which variable feeds its
 * ESRD lookup. fillForm copies the rule's function, offset and period into the form and sets the
 * radio pair. The function combo then enables offset and period according to
 * INFLOW_ENABLED_STATES, and the radio pair enables or disables the variable pickers inherited
 * from IndependentVariableDialog. Edits reach the rule only through the panel's save hook, which
 * calls saveToRule, so fillForm must run first. On the variable, NEGATIVE_INFINITY marks an offset
 * or period with no value, and such values are not loaded into the fields.
 */
package hec.rss.client;

import hec.rss.model.IndependentVariable;
import hec.rss.model.InducedSurchargeOpRule;
import hec.rss.model.InflowTimeSeriesOptionModel;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJPanel;
import rma.swing.RmaJRadioButton;

public class InflowTimeSeriesVariableOptionsDialog extends IndependentVariableDialog {

  /**
   * Combo entries in order; saveToRule stores the selected position, so this order fixes the
   * function index kept on the variable.
   */
  private String[] INFLOW_FUNCTION_VALUES = IndependentVariable.TS_FUNCTION_STRINGS;

  /**
   * One tooltip per combo entry, in the same order as the entries; ToolTipRenderer looks them up
   * by list index.
   */
  private String[] INFLOW_FUNCTION_TOOLTIPS = new String[] { "Uses value at current compute time step",
      "Uses value at end of last time step",
      "Uses value offset number of hours prior to the current time step",
      "<html>Averages the value of the given number of hours starting<br>"
          + "with the <b>offset</b> number of hours prior to current time step</html>",
      "<html>Maximum value over the given number of hours starting<br>"
          + "the <b>offset</b> number of hours prior to the current time step</html>",
      "<html>Minimum value over the given number of hours starting<br>"
          + "the <b>offset</b> number of hours prior to the current time step</html>" };

  /**
   * One row per combo index: the first flag enables the offset field and the second the period
   * field. Index 2 enables only the offset, indexes 3 to 5 enable both, and indexes 0 and 1 enable
   * neither.
   */
  private boolean[][] INFLOW_ENABLED_STATES = { { false, false }, { false, false }, { true, false }, { true, true },
      { true, true }, { true, true } };

  private RmaJComboBox _functionCombo;

  private ButtonCmdPanel _OkCancelPanel;

  private RmaJDecimalField _lagFld;

  private RmaJDecimalField _periodFld;

  private InflowTimeSeriesOptionModel _inflowModel;

  /**
   * Rule being edited; assigned in fillForm and written back by saveToRule.
   */
  private InducedSurchargeOpRule _rule;

  /**
   * Time-series variable taken from the rule; it stays null when the rule has none, and then
   * function, offset and period are not saved.
   */
  private IndependentVariable _independentVariable;

  /**
   * Rule's ESRD lookup variable as loaded; it is handed to the base dialog's pickers.
   */
  private IndependentVariable _independentTableVariable;

  private RmaJRadioButton _useDefaultInflowRadio;

  private RmaJRadioButton _userSelectedRadio;

  private RmaJPanel _inflowPanel;

  /**
   * optionTypes goes to the base dialog; modality is set before buildUIControls lays out the form.
   */
  InflowTimeSeriesVariableOptionsDialog(Dialog p, boolean modal, int optionTypes) {
    super(p, optionTypes);
    super.setModal(modal);
    buildUIControls();
    this.setTitle("Inflow Time Series Options");
  }

  /**
   * Offset and period are applied only if their fields are enabled at the moment of the call, as
   * last set by functionComboSelected. For a function whose INFLOW_ENABLED_STATES entry is false,
   * the passed value is ignored and the field keeps its content.
   */
  public void setTimeSeriesOptions(String function, double offsetValue, double periodValue) {
    _functionCombo.setSelectedItem(function);

    if (_lagFld.isEnabled()) {
      _lagFld.setValue(offsetValue);
    }

    if (_periodFld.isEnabled()) {
      _periodFld.setValue(periodValue);
    }

  }

  public void fillForm(InducedSurchargeOpRule rule) {
    _rule = rule;

    if (_rule.getIndependentVariable() != null) {
      _independentVariable = _rule.getIndependentVariable();

      _functionCombo.setSelectedItem(_independentVariable.getTimeSeriesFunction());
      // NEGATIVE_INFINITY means no stored value, so the field keeps whatever it already shows.
      if (_independentVariable.getTimeSeriesLag() != Double.NEGATIVE_INFINITY) {
        _lagFld.setValue(_independentVariable.getTimeSeriesLag());
      }
      if (_independentVariable.getTimeSeriesPeriod() != Double.NEGATIVE_INFINITY) {
        _periodFld.setValue(_independentVariable.getTimeSeriesPeriod());
      }

    }
    _userSelectedRadio.setSelected(_rule.useTableLookupIndependentVariable());

    if (_rule.getTableLookupIndependentVariable() != null) {
      _independentTableVariable = _rule.getTableLookupIndependentVariable();
      // The network goes to the base dialog before the lookup variable does. Field states are
      // refreshed from the radio set just above.
      super.setNetwork(_rule.getSystem());
      updateFieldStates();
      super.setIndependentVariable(_independentTableVariable);
    }

    // Field states are refreshed here for rules that use the default inflow. When the rule uses
    // the lookup but holds no lookup variable, neither this block nor the one above refreshes
    // them.
    if (_rule.useTableLookupIndependentVariable() == false) {
      updateFieldStates();
    }
  }

  /**
   * Needs fillForm to have run, because _rule and _independentVariable are only assigned there.
   * The time-series options are saved only when the rule holds an independent variable. The
   * function is stored by combo index. Lag and period are saved even while their fields are
   * disabled.
   */
  private void saveToRule() {
    if (_independentVariable != null) {
      _independentVariable.setTimeSeriesOptions(_functionCombo.getSelectedIndex(), _lagFld.getValue(), _periodFld.getValue());
      _rule.setIndependentVariable(_independentVariable);
    }
    _rule.setUseTableLookupIndependentVariable(_userSelectedRadio.isSelected());
    if (_userSelectedRadio.isSelected()) {
      // The lookup variable is replaced only in user-selected mode; choosing the default leaves
      // the rule's stored lookup variable unchanged.
      _rule.setTableLookupIndependentVariable(super.getIndependentVariable());
    }
  }

  @Override
  protected boolean isValidDialog() {
    // The base dialog's picker checks apply only when a user-selected variable is in use; the
    // default inflow always passes.
    if (_userSelectedRadio.isSelected()) { 
      return super.isValidDialog(); 
    }
    return true;
  }

  protected void buildUIControls() {
    // Overriding save on this panel is the one route to saveToRule in this class. The panel is
    // handed to the base dialog's buildControls at the end of this method.
    _inflowPanel = new RmaJPanel(new GridBagLayout()) {
      @Override
      public void save() {
        saveToRule();
      }
    };

    // Function, offset and period sit in a two-column grid: labels in column 0, controls in column
    // 1, rows 0 to 2.
    JPanel main = new JPanel(new GridBagLayout());
    main.setBorder(BorderFactory.createTitledBorder("Inflow Time Series Options"));
    JLabel lab = new JLabel("Function:");
    lab.setDisplayedMnemonic('u');
    GridBagConstraints c2 = new GridBagConstraints();
    c2.gridx = 0;
    c2.gridy = 0;
    c2.gridwidth = 1;
    c2.anchor = GridBagConstraints.NORTHWEST;
    c2.fill = GridBagConstraints.NONE;
    c2.insets = RmaInsets.insets(5, 5, 0, 5);
    main.add(lab, c2);

    _functionCombo = new RmaJComboBox(INFLOW_FUNCTION_VALUES);
    _functionCombo.setRenderer(new ToolTipRenderer());
    _functionCombo.setToolTipText("");
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 1;
    c.gridy = 0;
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = RmaInsets.insets(5, 5, 0, 5);
    main.add(_functionCombo, c);

    lab = new JLabel("Offset (hours):");
    lab.setDisplayedMnemonic('O');
    lab.setToolTipText("Number of hours forward (+) or back (-) from current timestep (0)");
    GridBagConstraints c3 = new GridBagConstraints();
    c3.gridx = 0;
    c3.gridy = 1;
    c3.gridwidth = 1;
    c3.anchor = GridBagConstraints.NORTHWEST;
    c3.fill = GridBagConstraints.NONE;
    c3.insets = RmaInsets.insets(5, 5, 0, 5);
    main.add(lab, c3);

    _lagFld = new RmaJDecimalField();
    lab.setLabelFor(_lagFld);
    _lagFld.setToolTipText("Number of hours forward (+) or back (-) from current timestep (0)");
    c = new GridBagConstraints();
    c.gridx = 1;
    c.gridy = 1;
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = RmaInsets.insets(5, 5, 0, 5);
    main.add(_lagFld, c);

    lab = new JLabel("Period (hours):");
    lab.setDisplayedMnemonic('P');
    lab.setToolTipText("Number of hours back from the Offset");
    c3 = new GridBagConstraints();
    c3.gridx = 0;
    c3.gridy = 2;
    c3.gridwidth = 1;
    c3.anchor = GridBagConstraints.NORTHWEST;
    c3.fill = GridBagConstraints.NONE;
    c3.insets = RmaInsets.insets(5, 5, 0, 5);
    main.add(lab, c3);

    _periodFld = new RmaJDecimalField();
    // Period has a floor of zero. Offset has no minimum, because its tooltip allows negative hours
    // back from the current step.
    _periodFld.setMinValue(0.0);
    _periodFld.setToolTipText("Number of hours back from the Offset");
    lab.setLabelFor(_periodFld);
    c = new GridBagConstraints();
    c.gridx = 1;
    c.gridy = 2;
    c.gridwidth = 1;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = RmaInsets.insets(5, 5, 0, 5);
    main.add(_periodFld, c);

    // The listener is attached only after both number fields exist.
    _functionCombo.addItemListener(new InflowTimeSeriesVariableItemListener(this));

    GridBagConstraints c4 = new GridBagConstraints();
    c4.gridx = 0;
    c4.gridy = 0;
    c4.gridwidth = 1;
    c4.anchor = GridBagConstraints.NORTHWEST;
    c4.fill = GridBagConstraints.HORIZONTAL;
    c4.insets = RmaInsets.insets(0, 0, 0, 0);
    _inflowPanel.add(main, c4);

    JPanel lookupTableOptionPanel = new JPanel(new GridBagLayout());

    lab = new JLabel("Variable for ESRD Lookup:");
    GridBagConstraints c5 = new GridBagConstraints();
    c5.gridx = 0;
    c5.gridy = 0;
    c5.gridwidth = 1;
    c5.anchor = GridBagConstraints.NORTHWEST;
    c5.fill = GridBagConstraints.NONE;
    c5.insets = RmaInsets.insets(8, 0, 0, 0);
    lookupTableOptionPanel.add(lab, c5);

    // The default radio is created selected, so a fresh form starts in the default-inflow state.
    _useDefaultInflowRadio = new RmaJRadioButton("Inflow (Default)", true);
    c5.gridx = 1;
    c5.gridy = 0;
    c5.weightx = 1.0; // request any extra horizontal space
    c5.weighty = 0.0;
    c5.anchor = GridBagConstraints.NORTHWEST;
    c5.fill = GridBagConstraints.NONE;
    c5.insets = RmaInsets.INSETS5505;
    lookupTableOptionPanel.add(_useDefaultInflowRadio, c5);

    _userSelectedRadio = new RmaJRadioButton("User Selected (below)");
    c5.gridx = 2;
    c5.gridy = 0;
    c5.weightx = 1.0; // request any extra horizontal space
    c5.weighty = 0.0;
    c5.anchor = GridBagConstraints.NORTHWEST;
    c5.fill = GridBagConstraints.NONE;
    c5.insets = RmaInsets.INSETS5505;
    lookupTableOptionPanel.add(_userSelectedRadio, c5);

    // The group keeps the two radios exclusive, and both share one action listener.
    ButtonGroup optionsGroup = new ButtonGroup();
    optionsGroup.add(_useDefaultInflowRadio);
    optionsGroup.add(_userSelectedRadio);

    InflowTimeSeriesVariableActionListener action = new InflowTimeSeriesVariableActionListener(this);

    _useDefaultInflowRadio.addActionListener(action);
    _userSelectedRadio.addActionListener(action);

    // c5 is reused, so the weightx of 1.0 set for the radios still applies to this row.
    c5.gridx = 0;
    c5.gridy = 1;
    c5.gridwidth = 2;
    c5.weighty = 0.0;
    c5.anchor = GridBagConstraints.NORTHWEST;
    c5.fill = GridBagConstraints.NONE;
    c5.insets = RmaInsets.INSETS0000;
    _inflowPanel.add(lookupTableOptionPanel, c5);
    super.buildControls(_inflowPanel);

    this.setLocationRelativeTo(this.getParent());
    // An ItemListener fires only when the selection changes, so this call sets the first enable
    // states for whatever entry the combo shows once it is built.
    functionComboSelected();
  }

  /**
   * disableAllFields takes a disable flag, so true turns a panel off. With the default radio on,
   * the release function combo and the model, time-series and state variable panels are all
   * disabled; otherwise all are enabled.
   */
  private void updateFieldStates() {
    if (_useDefaultInflowRadio.isSelected()) {
      _releaseFunctionCombo.setEnabled(false);

      _modelVariablePanel.disableAllFields(true);
      _timeSeriesPanel.disableAllFields(true);
      _stateVariablePanel.disableAllFields(true);
    } else {
      _releaseFunctionCombo.setEnabled(true);
      _modelVariablePanel.disableAllFields(false);
      _timeSeriesPanel.disableAllFields(false);
      _stateVariablePanel.disableAllFields(false);
    }
  }

  /**
   * A choice between the default inflow and a user-selected variable: the variable pickers follow
   * it.
   */
  static void variableAction(InflowTimeSeriesVariableOptionsDialog dialog) {
    dialog.updateFieldStates();
  }

  protected void functionComboSelected() {
    int index = _functionCombo.getSelectedIndex();
    // -1 means no entry is selected, so both fields are disabled.
    if (index == -1) {
      _lagFld.setEnabled(false);
      _periodFld.setEnabled(false);
      return;
    }

    // Example: index 3 reads {true, true}, so both offset and period become editable.
    boolean[] enabledState = INFLOW_ENABLED_STATES[index];

    _lagFld.setEnabled(enabledState[0]);
    _periodFld.setEnabled(enabledState[1]);
  }

  /**
   * Returns -1 when nothing is selected.
   */
  int getFunctionIndex() {
    return _functionCombo.getSelectedIndex();
  }

  double getLagValue() {
    return _lagFld.getValue();
  }

  double getPeriodValue() {
    return _periodFld.getValue();
  }

  /**
   * Only enabled fields must be non-empty. Offset is checked first, so at most one message
   * appears. After showing it the method returns false; no range is checked here.
   */
  boolean validateForm() {
    String msg = null;
    if (_lagFld.isEnabled() && _lagFld.getText().length() == 0)
    {
      msg = "Please enter an Offset amount";
    } else if (_periodFld.isEnabled() && _periodFld.getText().length() == 0) {
      msg = "Please enter a Period amount";
    }

    if (msg != null) {
      JOptionPane.showMessageDialog(this, msg, "Incomplete Form", JOptionPane.INFORMATION_MESSAGE);
    }

    return (msg == null);
  }

  /**
   * Sets the whole list's tooltip to the text of the entry being painted.
   */
  private class ToolTipRenderer extends DefaultListCellRenderer {
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      Component c;
      c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

      // Index -1 is the combo's closed display cell, which has no entry tooltip, so the text is
      // cleared.
      if (-1 < index)
        list.setToolTipText(INFLOW_FUNCTION_TOOLTIPS[index]);
      else
        list.setToolTipText("");

      return c;
    }
  }

}
