/*
 * Edits how a power plant's station use is given. A combo box chooses between a constant and a
 * use-versus-release table, and a card panel shows the editor for that choice. fillPanel loads
 * both editors from the plant and then selects the stored method. savePanel writes both back with
 * the selected index. The combo labels also name the cards, which is how the item listener
 * switches between them.
 */
package hec.rss.client;

import hec.client.PairedValuesPanel;
import hec.client.PanelSelectorCard;
import hec.data.ParamDouble;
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

public class PlantStationUsePanel
    extends DefaultJPanel implements PanelSelectorCard
{

  static final String TABNAME   = "Station Use";

  /**
   * Plant under edit; it stays null until fillPanel runs, and while it is null savePanel returns
   * false without writing.
   */
  PowerPlant _powerPlant;

  RmaJLabel _methodLabel             = new RmaJLabel("Station Use Method");
  RmaJComboBox _methodSelector       = new RmaJComboBox();

  RmaJLabel _constLabel              = new RmaJLabel("Constant Station Use (%S)");
  RmaJDecimalField _constTxt         = new RmaJDecimalField();

  JPanel _cardPanel                  = new JPanel();

  JPanel _constPanel                 = new JPanel();

  /**
   * Both columns are flow parameters, since use is given as a flow against release; fillPanel
   * gives it the Flow line style to match.
   */
  PairedValuesPanel _byReleasePanel  = new PairedValuesPanel(
      new String[]
      {"Release (%S)","Use (%S)"},
      new int[]
      {Parameter.PARAMID_FLOW,Parameter.PARAMID_FLOW},false);

  public PlantStationUsePanel()
  {
    this.setLayout(new GridBagLayout());

    // Item order is the stored method number: 0 for Constant, 1 for Function of Release.
    _methodSelector.addItem("Constant");
    _methodSelector.addItem("Function of Release");

    _cardPanel.setBorder(BorderFactory.createEtchedBorder());
    _cardPanel.setLayout(new CardLayout());

    _constPanel.setLayout(new GridBagLayout());
    _constPanel.add(_constLabel,new RmaGridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,INSETS5550,0,0));
    _constPanel.add(_constTxt,new RmaGridBagConstraints(1,0,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,INSETS5555,0,0));

    // Card names must match the combo labels exactly, or itemStateChanged cannot find the card to
    // show.
    _cardPanel.add("Constant",_constPanel);
    _cardPanel.add("Function of Release",_byReleasePanel);

    this.add(_methodLabel,new RmaGridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,INSETS5550,0,0));
    this.add(_methodSelector,new RmaGridBagConstraints(1,0,1,1,1.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,INSETS5555,0,0));
    this.add(_cardPanel,new RmaGridBagConstraints(0,1,2,1,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,INSETS0000,0,0));

    _constLabel.setLabelFor(_constTxt);

    // add change listeners
    _methodSelector.addItemListener(this);

  }

  public String getTabname() {
    return TABNAME;
  }

  /**
   * Both the constant and the table are written whatever method is selected, so the unselected
   * value is kept too.
   */
  public boolean savePanel() {

    if (_powerPlant == null){
      return false;
    }

    // store constant station use
    _powerPlant.setConstStationUse(_constTxt.getParamValue());

    // store station use by release
    PairedValues byRelease = _byReleasePanel.storeForm(_powerPlant.getStationUseByRelease());
    // storeForm starts from the plant's current table, and its result is stored back on the plant.
    _powerPlant.setStationUseByRelease(byRelease);

    // setMethod
    _powerPlant.setStationUseMethod(_methodSelector.getSelectedIndex());

    return true;
  }

  /**
   * A null plant clears the reference and returns, so the widgets still show the previous plant.
   * The name only feeds the popup plot title. Selecting the method last lets its item event switch
   * to the right card once the editors are filled.
   */
  public void fillPanel(PowerPlant Plant, String PowerPlantName) {

    _powerPlant = Plant;
    if (_powerPlant == null){
      return;
    }

    // fill const station use
    ParamDouble value = new ParamDouble();
    // The constant is written into the ParamDouble holder by the plant, and the field displays
    // that holder.
    _powerPlant.getConstStationUse(value);
    _constTxt.setValue(value);

    // fill station use by release
    _byReleasePanel.fillForm(_powerPlant.getStationUseByRelease());

    _byReleasePanel.setLineStyleName("Flow");
    _byReleasePanel.setPopupPlotLegendName("Station Use");

    _byReleasePanel.setPopupPlotTitle("Power Plant Station Use: " + PowerPlantName);

    // set method combo box
    _methodSelector.setSelectedIndex(_powerPlant.getStationUseMethod());
  }

  public void itemStateChanged(ItemEvent evt)
  {
    // A selection change also fires DESELECTED for the old item; acting only on SELECTED switches
    // the card once.
    if (evt.getStateChange() == ItemEvent.DESELECTED) {
      return;
    }

    if (evt.getSource() == _methodSelector) {
      CardLayout cl = (CardLayout)(_cardPanel.getLayout());
      cl.show(_cardPanel, (String)_methodSelector.getSelectedItem());
    }
  }

}
