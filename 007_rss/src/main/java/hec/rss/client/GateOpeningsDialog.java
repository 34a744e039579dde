/*
 * Lets the user give an AdjustableFlow either a maximum capacity alone or capacities at 1 to 50
 * gate settings, measured in percent or length. fillForm keeps the flow and loads its flag, units
 * and settings into the radio buttons, combos and table, converting lengths from the flow's unit
 * system into the dialog's; saveForm writes them back, converting the other way. Item events
 * enable or disable the gate panel, resize the table and relabel its setting column. OK and Cancel
 * only set _isOk and hide the dialog, so nothing reaches the flow until saveForm is called.
 */
package hec.rss.client;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.rss.model.AdjustableFlow;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJLabel;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

/**
 * A Dialog used for specifying the gate settings of an adjustable flow.
 */

public class GateOpeningsDialog extends RmaJDialog implements ItemListener, ButtonCmdPanelListener {

  /**
   * Placed in one ButtonGroup by buildLayout, with single capacity selected at first.
   */
  RmaJRadioButton _singleCapacityRadioBtn = new RmaJRadioButton("Specify Maximum Capacity Only");
  RmaJRadioButton _gateCapacitiesRadioBtn = new RmaJRadioButton("Specify Capacity at Specific Gate Openings");

  RmaJLabel _numGateSettingsLabel = new RmaJLabel("Number of Gate Settings");
  /**
   * Holds the strings 1 to 50, so the selected index plus one is the row count, for example index
   * 2 for three settings.
   */
  RmaJComboBox _numGateSettingsCombo = new RmaJComboBox();

  RmaJLabel _settingUnitsLabel = new RmaJLabel("Gate Setting Units");
  /**
   * Index 0 is percent and index 1 is length; saveForm maps any index other than 0 to length.
   */
  RmaJComboBox _settingUnitsCombo = new RmaJComboBox();

  RmaJTable _settingTable;
  JPanel _gateSpecPanel = new JPanel();

  ButtonCmdPanel _buttonCmdPanel = new ButtonCmdPanel(12);
  /**
   * Changed only by the OK and Cancel actions.
   */
  boolean _isOk = false;

  AdjustableFlow _adjustableFlow;

  /**
   * Shared insets named by their top, left, bottom and right values.
   */
  static Insets INSETS5555 = new Insets(5, 5, 5, 5);
  static Insets INSETS5500 = new Insets(5, 5, 0, 0);
  static Insets INSETS5550 = new Insets(5, 5, 5, 0);
  static Insets INSETS5505 = new Insets(5, 5, 0, 5);

  /**
   * Constructor.
   *
   * @param parentDlg  the parent dialog
   * @param modal      should the dialog be shown modally?
   */
  public GateOpeningsDialog(RmaJDialog parentDlg, boolean modal) {
    super(parentDlg, modal);

    buildLayout();

  }

  public void fillForm(AdjustableFlow af) {
    // The flow is kept even when null, so a later saveForm returns false.
    _adjustableFlow = af;

    clearForm();

    if (_adjustableFlow == null) {
      return;
    }

    //set the radio buttons
    if (_adjustableFlow.hasMultipleGateSettings()) {
      // Selecting a radio button fires an item event, which updates the enabled state of the gate
      // controls.
      _gateCapacitiesRadioBtn.setSelected(true);
    } else {
      _singleCapacityRadioBtn.setSelected(true);
    }

    //set the units combo box
    if (_adjustableFlow.getGateSettingsParamId() == Parameter.PARAMID_PERCENT) {
      // Only percent and length are mapped; any other parameter id leaves the units combo as it
      // was.
      _settingUnitsCombo.setSelectedIndex(0);
    } else if (_adjustableFlow.getGateSettingsParamId() == Parameter.PARAMID_LENGTH) {
      _settingUnitsCombo.setSelectedIndex(1);
    }

    //update the table label string
    String uString = Parameter.getUnitsStringForSystem(_adjustableFlow.getGateSettingsParamId(), getUnitSystem());
    // The setting column's header shows the units of the flow's setting parameter in the dialog's
    // unit system.
    _settingTable.setColumnLabels(new String[]{" ", "Setting\n(" + uString + ")"});


    // Load all the settings into the table
    double[] settings = _adjustableFlow.getGateSettings();

    // setSelectedIndex throws IllegalArgumentException for more than 50 settings, the combo's
    // range.
    if (settings != null && settings.length >= 1) {
      //set the combo
      _numGateSettingsCombo.setSelectedIndex(settings.length - 1);

      // Set the number of rows in the table based on the number of values
      _settingTable.setNumRows(settings.length);

      // Percent values are shown as stored; lengths are converted from the flow's unit system and
      // rounded to two decimals, so 3.456 in the dialog's units shows as 3.46.
      if (_adjustableFlow.getGateSettingsParamId() == Parameter.PARAMID_PERCENT) {
        for (int i = 0; i < settings.length; i++) {
          _settingTable.setCell(Integer.toString(i + 1), i, 0);
          _settingTable.setCell(Double.toString(settings[i]), i, 1);
        }
      } else {
        ParamDouble pd = new ParamDouble();
        pd.setParameterId(_adjustableFlow.getGateSettingsParamId());
        pd.setUnitSystem(_adjustableFlow.getUnitSystem());
        for (int i = 0; i < settings.length; i++) {
          _settingTable.setCell(Integer.toString(i + 1), i, 0);
          pd.setValue(settings[i]);
          String cell = RMAIO.setPrecision2(pd.convertToUnitSystem(getUnitSystem()), 2);
          _settingTable.setCell(cell, i, 1);
        }
      }
    } else {
      // With no settings the table shows one numbered row with an empty value.
      _numGateSettingsCombo.setSelectedIndex(0);
      _settingTable.setNumRows(1);
      _settingTable.setCell(Integer.toString(1), 0, 0);
      _settingTable.setCell("", 0, 1);
    }
  }

  public boolean saveForm() {
    if (_adjustableFlow == null) {
      return false;
    }

    // The multiple-settings flag is always saved, but units and values only in gate-capacity mode,
    // so choosing maximum capacity leaves the earlier settings in the flow.
    _adjustableFlow.setMultipleGateSettings(_gateCapacitiesRadioBtn.isSelected());
    if (_gateCapacitiesRadioBtn.isSelected()) {
      if (_settingUnitsCombo.getSelectedIndex() == 0) {
        _adjustableFlow.setGateSettingsParamId(Parameter.PARAMID_PERCENT);
      } else {
        _adjustableFlow.setGateSettingsParamId(Parameter.PARAMID_LENGTH);
      }

      //get an array of gate settings...gate setting should be in alternatives
      //units system
      double[] vals = new double[_numGateSettingsCombo.getSelectedIndex() + 1];
      if (_adjustableFlow.getGateSettingsParamId() == Parameter.PARAMID_PERCENT) {
        String tsValue;
        for (int i = 0; i < vals.length; i++) {
          tsValue = _settingTable.getCell(i, 1).toString();
          // An empty percent cell saves as 0.0; other text goes to Double.parseDouble, which
          // throws NumberFormatException when it is not a number.
          if (tsValue.length() > 0) {
            vals[i] = Double.parseDouble(tsValue);
          } else {
            vals[i] = 0.0;
          }
        }
      } else {
        ParamDouble pd = new ParamDouble();
        pd.setParameterId(_adjustableFlow.getGateSettingsParamId());
        pd.setUnitSystem(getUnitSystem());
        for (int i = 0; i < vals.length; i++) {
          // Length cells are read in the dialog's unit system and converted to the flow's,
          // reversing the conversion in fillForm.
          pd.setValue(RMAIO.parseDouble(_settingTable.getCell(i, 1).toString()));
          vals[i] = pd.convertToUnitSystem(_adjustableFlow.getUnitSystem());
        }
      }
      _adjustableFlow.setGateSettings(vals);

    }

    return true;
  }

  /**
   * Has no body, so any control that fillForm does not set keeps its previous value.
   */
  public void clearForm() {
  }

  public void setOk(boolean b) {
    _isOk = b;
  }

  public boolean isOk() {
    return _isOk;
  }


  //  Handle the button command click events.
  public void buttonCmdActionPerformed(ActionEvent e) {
    if (e.getID()
            == 8) {
      cmdOK_Action();
    } else if (e.getID()
            == 4) {
      cmdCancel_Action();
    }
  }


  public void cmdOK_Action() {
    // Commits a pending cell edit so saveForm sees it; the dialog is hidden, not disposed, so it
    // can be filled and shown again.
    _settingTable.commitEdit(true);
    setOk(true);
    setVisible(false);
  }

  public void cmdCancel_Action() {
    _settingTable.commitEdit(true);
    setOk(false);
    setVisible(false);
  }

  public void itemStateChanged(ItemEvent e) {
    // Selection changes also send a DESELECTED event for the old item, so returning early makes
    // each change run once, for the new item.
    if (e.getStateChange() == ItemEvent.DESELECTED) {
      return;
    }
    Object obj = e.getSource();
    if (obj == _gateCapacitiesRadioBtn || obj == _singleCapacityRadioBtn) {
      updateEnabledState();
    } else if (obj == _numGateSettingsCombo) {
      int newCount = _numGateSettingsCombo.getSelectedIndex() + 1;
      // Resizes the table and renumbers column 0 from 1 up to the new count.
      _settingTable.setNumRows(newCount);
      for (int i = 0; i < newCount; i++) {
        _settingTable.setCell(Integer.toString(i + 1), i, 0);
      }
    } else if (obj == _settingUnitsCombo) {
      String pString = "";
      String uString;
      if (_settingUnitsCombo.getSelectedIndex() == 0) {
        uString = Parameter.getUnitsStringForSystem(Parameter.PARAMID_PERCENT, getUnitSystem());
      } else {
        uString = Parameter.getUnitsStringForSystem(Parameter.PARAMID_LENGTH, getUnitSystem());
      }
      // Only the header changes; values already in the table are not converted between percent and
      // length.
      _settingTable.setColumnLabels(new String[]{" ", "Setting\n(" + uString + ")"});
    }
  }

  private void updateEnabledState() {
    // All gate controls are usable only in gate-capacity mode.
    _gateSpecPanel.setEnabled(_gateCapacitiesRadioBtn.isSelected());
    _numGateSettingsCombo.setEnabled(_gateCapacitiesRadioBtn.isSelected());
    _settingUnitsCombo.setEnabled(_gateCapacitiesRadioBtn.isSelected());
    _settingTable.setEnabled(_gateCapacitiesRadioBtn.isSelected());
    // Commits any pending cell edit so it is not left open in a table that may now be disabled.
    _settingTable.commitEdit(true);
    // A disabled table takes the look-and-feel's disabled text-field colour so it looks inactive.
    _settingTable.setBackground(_gateCapacitiesRadioBtn.isSelected() ? Color.white : UIManager.getColor("TextField.disabledBackground"));
  }

  /**
   * Build the dialog layout.
   */
  private void buildLayout() {
    // Build content pane
    getContentPane().setLayout(new GridBagLayout());

    _singleCapacityRadioBtn.setMnemonic('S');
    _gateCapacitiesRadioBtn.setMnemonic('C');

    _numGateSettingsLabel.setDisplayedMnemonic('N');
    _numGateSettingsLabel.setLabelFor(_numGateSettingsCombo);
    _settingUnitsLabel.setDisplayedMnemonic('G');
    _settingUnitsLabel.setLabelFor(_settingUnitsCombo);

    setTitle("Gate Settings");

    setSize(275, 350);

    //populate the combo box
    _settingUnitsCombo.addItem("Percent");
    _settingUnitsCombo.addItem("Length");

    // The number of rows is the number of values
    for (int i = 1; i <= 50; i++) {
      _numGateSettingsCombo.addItem(Integer.toString(i));
    }

    String[] rowHeader = new String[]{" ", "Setting\n(%S)"};
    _settingTable =
            new RmaJTable(this, rowHeader) {
              @Override
              public Dimension getPreferredScrollableViewportSize() {
                Dimension d = super.getPreferredScrollableViewportSize();
                d.width = 200;
                d.height = 150;
                return d;
              }
            };

    _settingTable.setUnitsHeaderRenderer();
    _settingTable.getScrollPane().setVerticalScrollBarPolicy(
            ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    _settingTable.getScrollPane().setHorizontalScrollBarPolicy(
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    // Column 0 is narrow and not editable because it holds the row numbers written by fillForm and
    // the count combo's handler.
    _settingTable.setColumnWidth(0, 25);
    _settingTable.setDoubleCellEditor();
    _settingTable.setAutoRowHeaders(true, 1);
    _settingTable.setColumnEnabled(false, 0);
    Insets insets = new Insets(5, 5, 5, 5);

    getContentPane().add(_singleCapacityRadioBtn,
            new RmaGridBagConstraints(0, 0, 1, 1, 0, 0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                    INSETS5505, 0, 0));
    getContentPane().add(_gateCapacitiesRadioBtn,
            new RmaGridBagConstraints(0, 1, 1, 1, 0, 0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                    INSETS5505, 0, 0));

    // gate panel
    _gateSpecPanel.setLayout(new GridBagLayout());
    _gateSpecPanel.setBorder(BorderFactory.createEtchedBorder());
    _gateSpecPanel.add(_numGateSettingsLabel,
            new RmaGridBagConstraints(0, 0, 1, 1, 0, 0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                    INSETS5500, 0, 0));
    _gateSpecPanel.add(_numGateSettingsCombo,
            new RmaGridBagConstraints(1, 0, 1, 1, 1, 0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                    INSETS5505, 0, 0));

    _gateSpecPanel.add(_settingUnitsLabel,
            new RmaGridBagConstraints(0, 1, 1, 1, 0, 0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                    INSETS5500, 0, 0));
    _gateSpecPanel.add(_settingUnitsCombo, new RmaGridBagConstraints(1, 1, 1, 1,
            1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            INSETS5505, 0, 0));
    _gateSpecPanel.add(_settingTable.getScrollPane(),
            new RmaGridBagConstraints(0, 2, 2, 1, 1, 1,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                    INSETS5555, 0, 0));
    getContentPane().add(_gateSpecPanel,
            new RmaGridBagConstraints(0, 2, 1, 1, 1, 1,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                    insets, 0, 0));
    getContentPane().add(_buttonCmdPanel,
            new RmaGridBagConstraints(0, 3, 1, 1, 1, 0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                    insets, 0, 0));

    ButtonGroup group = new ButtonGroup();
    group.add(_singleCapacityRadioBtn);
    group.add(_gateCapacitiesRadioBtn);
    // Listeners are not attached yet, so updateEnabledState is called directly to disable the gate
    // panel for the initial mode.
    _singleCapacityRadioBtn.setSelected(true);

    updateEnabledState();

    // Listeners are attached after the initial state is set, so building the dialog does not run
    // the handlers.
    _buttonCmdPanel.addCmdPanelListener(this);

    _singleCapacityRadioBtn.addItemListener(this);
    _gateCapacitiesRadioBtn.addItemListener(this);
    _numGateSettingsCombo.addItemListener(this);
    _settingUnitsCombo.addItemListener(this);
    _settingTable.requestFocus();

    // pack replaces the earlier 275 by 350 size with the preferred size of the layout.
    pack();
    setLocation();

  }
}
