/*
 * Swing editor tab where the user picks which system elements of an alternative have their time
 * series written to a DSS file. The constructor builds two "write all" checkboxes above a tabbed
 * pane of five DssOutputPanel tabs: reservoirs, reaches, diversions, junctions and state
 * variables. fillPanel copies the alternative's DSS output table flags into the checkboxes and
 * gives each tab its element list. savePanel clears that table, writes the two flags, then lets
 * each tab add its selections. writeAllCheckBoxAction enables the tabs only while the
 * computed-series checkbox is unchecked.
 */
package hec.rss.client;

import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;
import hec.rss.model.DiversionElement;
import hec.rss.model.JunctionElement;
import hec.rss.model.ReachElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssAlt;
import hec.rss.model.RssSystem;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;

/**
 * The AltDssOutputPanel class display the ui for the selection of the rss
 * elements who's time series data is to be output to a dss file.
 * 
 */
public class AltDssOutputPanel extends AbstractEditorPanel implements
    AlternativePanel {

  /**
   * Alternative last loaded by fillPanel; savePanel writes to the alternative passed to it, not to
   * this field.
   */
  private RssAlt _alternative;
  public RmaJCheckBox _outputAllCheckbox;
  public RmaJCheckBox _outputAllInputCheckbox;

  private JTabbedPane _tabbedPane;
  private DssOutputPanel _reserviorPanel;
  private DssOutputPanel _reachesPanel;
  private DssOutputPanel _diversionPanel;
  private DssOutputPanel _junctionsPanel;
  private DssOutputPanel _stateVariablePanel;

  public AltDssOutputPanel() {
    super(new GridBagLayout());
    buildControls();
  }

  protected void buildControls() {
    GridBagConstraints gbc;

    // The checkbox row sits in its own panel at grid row 0 with no fill and zero weight, so it
    // stays compact at the top-left while the tabbed pane below takes the spare space.
    JPanel checkBoxpanel = new JPanel(new GridBagLayout());

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS0000;
    add(checkBoxpanel, gbc);

    _outputAllCheckbox = new RmaJCheckBox("Write All Computed Time Series");

    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5555;
    checkBoxpanel.add(_outputAllCheckbox, gbc);
    // Swing's setSelected does not fire action events, so selecting it here leaves the tabs
    // enabled until fillPanel calls writeAllCheckBoxAction.
    _outputAllCheckbox.addActionListener(new WriteAllCheckBoxListener(this));
    _outputAllCheckbox.setSelected(true);

    _outputAllInputCheckbox = new RmaJCheckBox(
        "Write All Interpolated Input Time Series");

    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5555;
    checkBoxpanel.add(_outputAllInputCheckbox, gbc);
    _outputAllInputCheckbox.setSelected(true);

    _tabbedPane = new JTabbedPane();

    // The constraints object is reused from the input checkbox; every field that differs is
    // reassigned, and weight 1 with BOTH fill lets the tabs grow with the panel.
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx = 1;
    gbc.weighty = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.INSETS5505;
    add(_tabbedPane, gbc);

    _reserviorPanel = new DssOutputPanel("Reserviors", this);
    _reachesPanel = new DssOutputPanel("Reaches", this);
    _diversionPanel = new DssOutputPanel("Diversions", this);
    _junctionsPanel = new DssOutputPanel("Junctions", this);
    _stateVariablePanel = new DssOutputPanel("State Variables", this);

    // Tabs are added in a fixed order, which is also the order fillPanel and savePanel visit them.
    _tabbedPane.add(_reserviorPanel.getTabName(), _reserviorPanel);
    _tabbedPane.add(_reachesPanel.getTabName(), _reachesPanel);
    _tabbedPane.add(_diversionPanel.getTabName(), _diversionPanel);
    _tabbedPane.add(_junctionsPanel.getTabName(), _junctionsPanel);
    _tabbedPane.add(_stateVariablePanel.getTabName(), _stateVariablePanel);

  }

  public String getTabname() {
    return "DSS Output";
  }

  /**
   * Only the computed-series checkbox is reset; the input checkbox and the tabs' enabled state are
   * left as they were.
   */
  public void clearPanel() {
    _outputAllCheckbox.setSelected(true);

    _reserviorPanel.clearPanel();
    _reachesPanel.clearPanel();
    _diversionPanel.clearPanel();
    _junctionsPanel.clearPanel();
    _stateVariablePanel.clearPanel();

  }

  /**
   * Both the pane and every tab panel are switched, so a checked "write all" blocks both tab
   * switching and editing inside the tabs.
   */
  public void writeAllCheckBoxAction() {
    if (_outputAllCheckbox.isSelected()) {
      _tabbedPane.setEnabled(false);

      _reserviorPanel.setEnabled(false);
      _reachesPanel.setEnabled(false);
      _diversionPanel.setEnabled(false);
      _junctionsPanel.setEnabled(false);
      _stateVariablePanel.setEnabled(false);
    } else {
      _tabbedPane.setEnabled(true);

      _reserviorPanel.setEnabled(true);
      _reachesPanel.setEnabled(true);
      _diversionPanel.setEnabled(true);
      _junctionsPanel.setEnabled(true);
      _stateVariablePanel.setEnabled(true);
    }
  }

  public void setSystem(RssSystem system) {

  }

  public void fillPanel(NamedType nt) {
    // A null argument already fails instanceof; any non-alternative only resets the checkbox and
    // leaves the tabs showing their previous contents.
    if (nt instanceof RssAlt && nt != null) {
      _alternative = (RssAlt) nt;

      _outputAllCheckbox.setSelected(_alternative.getWriteDSSOutputDataTable()
          .writeAll());

      _outputAllInputCheckbox.setSelected(_alternative
          .getWriteDSSOutputDataTable().writeAllInputData());

      _reserviorPanel.fillPanel(_alternative.getSystem()
          .getElementVectorByClass(ReservoirElement.class), _alternative);

      _reachesPanel.fillPanel(_alternative.getSystem()
          .getElementVectorByClass(ReachElement.class), _alternative);

      _diversionPanel.fillPanel(_alternative.getSystem()
          .getElementVectorByClass(DiversionElement.class), _alternative);

      _junctionsPanel.fillPanel(_alternative.getSystem()
          .getElementVectorByClass(JunctionElement.class), _alternative);
      
      // The state variables arrive as a List and are copied into a new Vector so the tab receives
      // them in the same form as the element vectors above.
      List stateVariableList = _alternative.getSystem().getStateVariableList(); 
      Vector stateVariables = new Vector(); 
      stateVariables.addAll(stateVariableList);
      
      _stateVariablePanel.fillPanel(stateVariables, _alternative);

      setSystem(_alternative.getSystem());

      // Applied explicitly because setting the checkbox above does not run its listener; without
      // this call the tabs would not match the loaded flag.
      writeAllCheckBoxAction();

      // Cleared last so the programmatic fill is not reported as a user edit.
      setModified(false);
    } else {
      _outputAllCheckbox.setSelected(true);
    }
  }
  

  /**
   * Anything other than an alternative is treated as a successful save with nothing written.
   */
  public boolean savePanel(NamedType nt) {
    if (nt instanceof RssAlt) {
      return savePanel((RssAlt) nt);
    } else {
      return true;
    }
  }

  public boolean savePanel(RssAlt nt) {
    if (nt == null) {
      return false;
    }

    // The table is emptied first so entries from earlier saves don't linger; each tab then re-adds
    // its selections even when "write all" is checked.
    nt.getWriteDSSOutputDataTable().clear();

    nt.getWriteDSSOutputDataTable()
        .setWriteAllDSSOutput(_outputAllCheckbox.isSelected());

    nt.getWriteDSSOutputDataTable().setwriteAllInputData(
        _outputAllInputCheckbox.isSelected());

    _reserviorPanel.savePanel(nt);
    _reachesPanel.savePanel(nt);
    _diversionPanel.savePanel(nt);
    _junctionsPanel.savePanel(nt);
    _stateVariablePanel.savePanel(nt);

    setModified(false);
    return true;
  }
}
