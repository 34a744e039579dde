/*
 * Edits how a power plant's efficiency is given, shown as one tab. A combo box picks one of four
 * methods, and a card panel below it shows the editor for that method: a constant field or one of
 * three two-column tables. fillPanel copies the plant's values into every editor and then selects
 * the stored method. savePanel writes every editor back, plus the selected index. The combo labels
 * double as card names, which is how the item listener finds the card to show.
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

public class PlantEfficiencyPanel
    extends DefaultJPanel implements PanelSelectorCard
{

  /**
   * Plant being edited; fillPanel sets it and it stays null until then, so savePanel refuses to
   * write.
   */
  PowerPlant _powerPlant;

  RmaJLabel _methodLabel           = new RmaJLabel("Efficiency Method");
  RmaJComboBox _methodSelector     = new RmaJComboBox();

  RmaJLabel _constLabel            = new RmaJLabel("Constant Efficiency (%)");
  RmaJDecimalField _constTxt       = new RmaJDecimalField();

  JPanel _cardPanel                = new JPanel();

  JPanel _constPanel               = new JPanel();

  /**
   * Each table lists its column headers and parameter IDs in the same order, here elevation then
   * percent.
   */
  PairedValuesPanel _byElevPanel   = new PairedValuesPanel(
      new String[]
      { "Elevation (%S)","Efficiency (%S)" },
      new int[]
      { Parameter.PARAMID_ELEV,Parameter.PARAMID_PERCENT });

  PairedValuesPanel _byReleasePanel = new PairedValuesPanel(
      new String[]
      { "Release (%S)","Efficiency (%S)" },
      new int[]
      { Parameter.PARAMID_FLOW,Parameter.PARAMID_PERCENT },false);

  PairedValuesPanel _byOpHeadPanel = new PairedValuesPanel(
      new String[]
      { "Head (%S)","Efficiency (%S)" },
      new int[]
      { Parameter.PARAMID_STAGE,Parameter.PARAMID_PERCENT });

  static final String TABNAME  = "Efficiency";

  public PlantEfficiencyPanel()
  {
    this.setLayout(new GridBagLayout());

    // The order of these items fixes the method number that savePanel stores: 0 Constant, 1
    // Reservoir Elevation, 2 Release, 3 Operating Head. Reordering them changes what stored
    // numbers mean.
    _methodSelector.addItem("Constant");
    _methodSelector.addItem("Function of Reservoir Elevation");
    _methodSelector.addItem("Function of Release");
    _methodSelector.addItem("Function of Operating Head");

    _cardPanel.setBorder(BorderFactory.createEtchedBorder());
    _cardPanel.setLayout(new CardLayout());

    _constPanel.setLayout(new GridBagLayout());
    _constPanel.add(_constLabel,new RmaGridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,INSETS5550,0,0));
    _constPanel.add(_constTxt,new RmaGridBagConstraints(1,0,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,INSETS5555,0,0));

    // Card names must equal the combo labels exactly, because itemStateChanged shows a card by the
    // selected label; with a mismatch CardLayout leaves the previous card showing.
    _cardPanel.add("Constant",_constPanel);
    _cardPanel.add("Function of Reservoir Elevation",_byElevPanel);
    _cardPanel.add("Function of Release",_byReleasePanel);
    _cardPanel.add("Function of Operating Head",_byOpHeadPanel);

    this.add(_methodLabel,new RmaGridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,INSETS5550,0,0));
    this.add(_methodSelector,new RmaGridBagConstraints(1,0,1,1,1.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,INSETS5555,0,0));
    // The card panel spans both columns of row 1 and takes all spare space, while the selector
    // only stretches sideways.
    this.add(_cardPanel,new RmaGridBagConstraints(0,1,2,1,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,INSETS0000,0,0));

    _constLabel.setLabelFor(_constTxt);

    // add change listeners
    _methodSelector.addItemListener(this);
  }

  public String getTabname() {
    return TABNAME;
  }

  /**
   * All four editors are written back whatever method is selected, so values under an unselected
   * method survive a save. Returns false only when no plant has been filled in.
   */
  public boolean savePanel() {

    if (_powerPlant == null){
      return false;
    }

    // store constant efficiency
    _powerPlant.setConstEfficiency(_constTxt.getValue());

    // store efficiency by elev
    PairedValues byElev = _byElevPanel.storeForm(_powerPlant.getEfficiencyByElev());
    // storeForm is given the plant's current table, and the table it returns is what the plant
    // keeps.
    _powerPlant.setEfficiencyByElev(byElev);

    // store efficiency by release
    PairedValues byRelease = _byReleasePanel.storeForm(_powerPlant.getEfficiencyByRelease());
    _powerPlant.setEfficiencyByRelease(byRelease);

    // store efficiency by op head
    PairedValues byOpHead = _byOpHeadPanel.storeForm(_powerPlant.getEfficiencyByOpHead());
    _powerPlant.setEfficiencyByOpHead(byOpHead);

    // setMethod
    _powerPlant.setEfficiencyMethod(_methodSelector.getSelectedIndex());

    return true;
  }

  /**
   * A null plant clears the reference and returns, and the widgets keep whatever they showed
   * before. The name is used only in the popup plot titles. The method is selected after all
   * editors are filled, and the resulting item event switches the card.
   */
  public void fillPanel(PowerPlant Plant, String PowerPlantName) {

    _powerPlant = Plant;
    if (_powerPlant == null){
      return;
    }

    // fill constant efficiency
    _constTxt.setValue(_powerPlant.getConstEfficiency());

    // fill efficiency by reservoir elevation
    _byElevPanel.fillForm(_powerPlant.getEfficiencyByElev());

    _byReleasePanel.fillForm(_powerPlant.getEfficiencyByRelease());

    _byOpHeadPanel.fillForm(_powerPlant.getEfficiencyByOpHead());

    _byElevPanel.setLineStyleName("Efficiency");
    _byReleasePanel.setLineStyleName("Efficiency");
    _byOpHeadPanel.setLineStyleName("Efficiency");

    _byElevPanel.setPopupPlotLegendName("Efficiency");
    _byReleasePanel.setPopupPlotLegendName("Efficiency");
    _byOpHeadPanel.setPopupPlotLegendName("Efficiency");

    _byElevPanel.setPopupPlotTitle("Power Plant Efficiency: " + PowerPlantName);
    _byReleasePanel.setPopupPlotTitle("Power Plant Efficiency: " + PowerPlantName);
    _byOpHeadPanel.setPopupPlotTitle("Power Plant Efficiency: " + PowerPlantName);

    // set method combo box
    _methodSelector.setSelectedIndex(_powerPlant.getEfficiencyMethod());

  }
  public void itemStateChanged(ItemEvent evt)
  {
    // A change of selection fires DESELECTED for the old item as well as SELECTED for the new one;
    // skipping the first keeps it to one card switch.
    if (evt.getStateChange() == ItemEvent.DESELECTED) {
      return;
    }

    if (evt.getSource() == _methodSelector) {
      CardLayout cl = (CardLayout)(_cardPanel.getLayout());
      // The cast holds because every item added in the constructor is a String. For example, index
      // 2 shows the card named Function of Release.
      cl.show(_cardPanel, (String)_methodSelector.getSelectedItem());
    }
  }

}
