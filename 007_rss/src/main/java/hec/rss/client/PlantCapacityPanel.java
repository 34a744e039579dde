/*
 * The capacity tab of a power plant. fillPanel copies the plant's constant capacity, overload
 * factor and four capacity tables into the form, then selects the stored method index. Changing
 * the method combo swaps the card shown below it through itemStateChanged. savePanel writes every
 * field and table back to the plant along with the selected method index. The plant is kept in
 * _powerPlant between fillPanel and savePanel, and savePanel does nothing until a plant has been
 * loaded.
 */
package hec.rss.client;

import hec.client.PairedValuesPanel;
import hec.client.PanelSelectorCard;
import hec.data.Parameter;
import hec.model.PairedValues;
import hec.rss.model.PowerPlant;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import rma.swing.DefaultJPanel;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJLabel;

/**
 * Generating capacity tab of a power plant. It shows either a constant capacity, with the factor
 * the plant may be overloaded by, or a capacity table as a function of reservoir elevation,
 * storage, release or operating head, chosen by the method combo box.
 */
public class PlantCapacityPanel
    extends DefaultJPanel implements PanelSelectorCard
{

  /**
   * The name getTabname reports for this tab.
   */
  static final String TABNAME   = "Capacity";

  /**
   * The plant shown. It stays null until fillPanel is given a plant, and savePanel refuses to save
   * while it is null.
   */
  PowerPlant _powerPlant;

  RmaJLabel _methodLabel             = new RmaJLabel("Capacity Method");
  RmaJComboBox _methodSelector       = new RmaJComboBox();

  RmaJLabel _constLabel              = new RmaJLabel("Constant Capacity (MW)");
  RmaJDecimalField _constTxt         = new RmaJDecimalField();
  RmaJLabel _overloadLabel           = new RmaJLabel("Overload Factor");
  RmaJDecimalField _overloadTxt      = new RmaJDecimalField();

  JPanel _cardPanel                  = new JPanel();

  JPanel _constPanel                 = new JPanel();

  /**
   * The int array gives each column's parameter in column order, here elevation against power.
   */
  PairedValuesPanel _byElevPanel     = new PairedValuesPanel(
      new String[]
      { "Elevation (%S)","Capacity (%S)" },
      new int[]
      { Parameter.PARAMID_ELEV,Parameter.PARAMID_POWER });

  PairedValuesPanel _byStoragePanel  = new PairedValuesPanel(
      new String[]
      { "Storage (%S)","Capacity (%S)" },
      new int[]
      { Parameter.PARAMID_STOR,Parameter.PARAMID_POWER });

  /**
   * Unlike the other three tables, this one passes an extra false to the PairedValuesPanel
   * constructor.
   */
  PairedValuesPanel _byReleasePanel  = new PairedValuesPanel(
      new String[]
      { "Release (%S)","Capacity (%S)" },
      new int[]
      { Parameter.PARAMID_FLOW,Parameter.PARAMID_POWER },false);

  /**
   * The head column uses the stage parameter.
   */
  PairedValuesPanel _byOpHeadPanel   = new PairedValuesPanel(
      new String[]
      { "Head (%S)","Capacity (%S)" },
      new int[]
      { Parameter.PARAMID_STAGE,Parameter.PARAMID_POWER });

  public PlantCapacityPanel()
  {
    this.setLayout(new GridBagLayout());

    // The item order is the stored method code, PowerPlant.CAPACITY_CONST to CAPACITY_BY_HEAD.
    // Each item must equal a card name, because itemStateChanged shows cards by item text.
    _methodSelector.addItem("Constant");
    _methodSelector.addItem("Function of Reservoir Elevation");
    _methodSelector.addItem("Function of Storage");
    _methodSelector.addItem("Function of Release");
    _methodSelector.addItem("Function of Operating Head");

    _cardPanel.setBorder(BorderFactory.createEtchedBorder());
    // A CardLayout shows one card at a time, picked by name, and the first card added (Constant)
    // is shown until the combo changes.
    _cardPanel.setLayout(new CardLayout());

    _constPanel.setLayout(new GridBagLayout());
    _constPanel.add(_constLabel,new RmaGridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,INSETS5550,0,0));
    _constPanel.add(_constTxt,new RmaGridBagConstraints(1,0,1,1,1.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,INSETS5555,0,0));
    _constPanel.add(_overloadLabel,new RmaGridBagConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,INSETS5550,0,0));
    _constPanel.add(_overloadTxt,new RmaGridBagConstraints(1,1,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,INSETS5555,0,0));

    // Each card name here is passed to CardLayout.show by itemStateChanged. A name that matches no
    // combo item leaves its card unreachable.
    _cardPanel.add("Constant",_constPanel);
    _cardPanel.add("Function of Reservoir Elevation",_byElevPanel);
    _cardPanel.add("Function of Storage",_byStoragePanel);
    _cardPanel.add("Function of Release",_byReleasePanel);
    _cardPanel.add("Function of Operating Head",_byOpHeadPanel);

    this.add(_methodLabel,new RmaGridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,INSETS5550,0,0));
    this.add(_methodSelector,new RmaGridBagConstraints(1,0,1,1,1.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,INSETS5555,0,0));
    // The card area spans both grid columns and takes all extra width and height.
    this.add(_cardPanel,new RmaGridBagConstraints(0,1,2,1,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,INSETS0000,0,0));

    _constLabel.setLabelFor(_constTxt);
    _overloadLabel.setLabelFor(_overloadTxt);

    // add change listeners
    _methodSelector.addItemListener(this);
  }

  public String getTabname() {
    return TABNAME;
  }

  /**
   * Stores the constant and every table whatever method is selected. Returns false and writes
   * nothing when no plant is loaded.
   */
  public boolean savePanel() {

    if (_powerPlant == null){
      return false;
    }

    // store constant capacity and its overload factor
    _powerPlant.setConstCapacity(_constTxt.getValue());
    _powerPlant.setOverload(_overloadTxt.getValueUndefined());

    // storeForm is handed the plant's current table, and its return value is set back on the
    // plant. This works whether storeForm fills the table it is given or returns a new one.
    PairedValues byElev = _byElevPanel.storeForm(_powerPlant.getCapacityByElev());
    _powerPlant.setCapacityByElev(byElev);

    PairedValues byStorage = _byStoragePanel.storeForm(_powerPlant.getCapacityByStorage());
    _powerPlant.setCapacityByStorage(byStorage);

    PairedValues byRelease = _byReleasePanel.storeForm(_powerPlant.getCapacityByRelease());
    _powerPlant.setCapacityByRelease(byRelease);

    PairedValues byOpHead = _byOpHeadPanel.storeForm(_powerPlant.getCapacityByOpHead());
    _powerPlant.setCapacityByOpHead(byOpHead);

    // setMethod
    _powerPlant.setCapacityMethod(_methodSelector.getSelectedIndex());

    return true;
  }

  public void fillPanel(PowerPlant plant) {

    // The plant is stored before the null check. A null plant therefore leaves the controls
    // showing the previous plant's values, while savePanel then refuses to write.
    _powerPlant = plant;
    if (_powerPlant == null){
      return;
    }

    _constTxt.setValue(_powerPlant.getConstCapacity());
    _overloadTxt.setValue(_powerPlant.getOverload());

    _byElevPanel.fillForm(_powerPlant.getCapacityByElev());
    _byStoragePanel.fillForm(_powerPlant.getCapacityByStorage());
    _byReleasePanel.fillForm(_powerPlant.getCapacityByRelease());
    _byOpHeadPanel.fillForm(_powerPlant.getCapacityByOpHead());

    // The plot settings are reapplied on every fill because the popup title carries the plant's
    // name.
    PairedValuesPanel[] tables = { _byElevPanel, _byStoragePanel, _byReleasePanel, _byOpHeadPanel };
    for (int i = 0; i < tables.length; i++) {
      tables[i].setLineStyleName("Power");
      tables[i].setPopupPlotLegendName("Capacity");
      tables[i].setPopupPlotTitle("Power Plant Capacity: " + _powerPlant.getName());
    }

    // set method combo box
    _methodSelector.setSelectedIndex(_powerPlant.getCapacityMethod());
  }

  /**
   * Only the SELECTED event of a combo change switches the card.
   */
  public void itemStateChanged(ItemEvent evt)
  {
    // A combo change fires DESELECTED for the old item and SELECTED for the new one. Returning on
    // DESELECTED shows the card once per change.
    if (evt.getStateChange() == ItemEvent.DESELECTED) {
      return;
    }

    if (evt.getSource() == _methodSelector) {
      CardLayout cl = (CardLayout)(_cardPanel.getLayout());
      // The card is found by the selected item's text. For example, choosing index 2, "Function of
      // Storage", shows the storage table.
      cl.show(_cardPanel, (String)_methodSelector.getSelectedItem());
    }
  }

}
