/*
 * Builds and drives the Run Control tab of the alternative editor: a time step combo box, a run
 * option subpanel, a bold message line and an Alternative Type radio group holding Standard, Yield
 * Analysis and any plugin radios added through addRadioButton. fillPanel loads an RssAlt into the
 * controls, deriving a default time step through RssAlt.getTimeStep when none is stored, and
 * savePanel parses the combo text back into an interval and increment code and writes the yield
 * and per-plugin flags. Plugin radios are tied to their panels through _pluginRadioMap, keyed by
 * the text shown on each radio. addRadioButton must run before fillPanel, or plugin selections on
 * the alternative are not reflected. Listener classes reach the private handler and the combo box
 * through the static helpers at the end.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.gui.AbstractEditorPanel;
import hec.lang.NamedType;
import hec.properties.HECProperties;
import hec.rss.model.RssAlt;
import hec.rss.model.RssSystem;
import hec.rss.plugins.factories.AltPluginDataFactory;
import hec.rss.plugins.model.AltPluginData;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import rma.swing.RmaColor;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJRadioButton;
import rma.util.RMAIO;

/**
 * Panel used to define alternative run controls.
 */
public class AltRunControlPanel extends AbstractEditorPanel
  implements AlternativePanel {
  /**
   * Each label has the form "<count> <unit>". getTimestep and getTimeStepIncrement rely on this,
   * splitting at the first space.
   */
  private String[] _timeSteps;
  private RmaJComboBox _timeStepCombo;
  private RssRunOptionPanel _runOptPanel;
  private RssAlt _alternative;
  private RssSystem _network;
  private JLabel _msgLineLabel;
  private JLabel _explainationText;
  private AlternativeEditor _editor;
  private RmaJRadioButton _standardRadio;
  private RmaJRadioButton _firmYieldRadio;
  private RmaJRadioButton _yieldAnalysisRadio;
  private ButtonGroup _radioPluginBG;
  private JPanel _alternativeTypePanel;
  /**
   * Keyed by each plugin's tab name, which is also the text of its radio button;
   * isPluginRadioSelected and selectPluginRadioButton match on that text. A second plugin with the
   * same name replaces the map entry, while both radios stay in the button group.
   */
  private Map<String, AlternativePanel> _pluginRadioMap = new HashMap<String, AlternativePanel>();

  /**
   * Constructor.
   *
   * @param editor the owning alternative editor
   */
  public AltRunControlPanel(AlternativeEditor editor) {
    super(new GridBagLayout());
    _editor = editor;
    // The controls are built before addListeners runs, so the initial setSelectedIndex(-1) and the
    // radio setup fire no handler.
    buildControls();
    addListeners();
  }

  /**
   * build GUI
   */
  protected void buildControls() {
    // Column 0 of this panel holds the time step row and, under it, mainPanel with the run option
    // panel.
    JPanel leftPanel = new JPanel(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 0.0D;
    gbc.weighty = 0.0D;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.INSETS0000;
    this.add(leftPanel, gbc);
    //time step
    JLabel l = new JLabel("Time Step:");
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.insets(5, 10, 0, 5);
    leftPanel.add(l, gbc);
    _timeSteps = new String[]{"5 Minutes", "10 Minutes", "15 Minutes", "30 Minutes",
            "1 Hour", "2 Hours", "3 Hours", "4 Hours", "6 Hours", "12 Hours", "1 Day"};
    _timeStepCombo = new RmaJComboBox(_timeSteps);
    // Lets the user type a step that is not in the list; the getters parse whatever text ends up
    // selected.
    _timeStepCombo.setModifiable(true);
    _timeStepCombo.setToolTipText("<html>This is the compute interval that the " +
            "Alternative uses.</html>");
    // Starting with no selection means a step never chosen shows up as a null item in savePanel.
    _timeStepCombo.setSelectedIndex(-1);
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = .1;
    gbc.weighty = 0.;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    leftPanel.add(_timeStepCombo, gbc);
    JPanel mainPanel = new JPanel(new GridBagLayout());
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.weightx = 0.0D;
    gbc.weighty = 0.01D;
    gbc.gridwidth = 2;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    leftPanel.add(mainPanel, gbc);
    // explanationText
    _explainationText = new JLabel();
    _explainationText.setVerticalAlignment(SwingConstants.TOP);
    gbc.gridx = 2;
    gbc.gridy = 0;
    gbc.weightx = 1.0D;
    gbc.weighty = 1.0D;
    gbc.gridheight = 3;
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.insets(10, 5, 0, 5);
    // The run option panel is the only child of mainPanel, so its gridy of 5 still places it at
    // the top.
    _runOptPanel = new RssRunOptionPanel();
    GridBagConstraints gbc2 = new GridBagConstraints();
    gbc2.gridx = 0;
    gbc2.gridy = 5;
    gbc2.gridwidth = 1;
    gbc2.weightx = 1.0D;
    gbc2.weighty = .01;
    gbc2.anchor = GridBagConstraints.NORTHWEST;
    gbc2.fill = GridBagConstraints.HORIZONTAL;
    gbc2.insets = RmaInsets.insets(0, 0, 0, 0);
    mainPanel.add(_runOptPanel, gbc2);
    //message label
    _msgLineLabel = new JLabel("");
    Font msgLabelFont = _msgLineLabel.getFont();
    _msgLineLabel.setFont(
            new Font(msgLabelFont.getName(), Font.BOLD, msgLabelFont.getSize()));
    gbc2 = new GridBagConstraints();
    gbc2.gridx = 0;
    gbc2.gridy = 1;
    gbc2.gridwidth = 2;
    gbc2.weightx = 1.D;
    gbc2.anchor = GridBagConstraints.SOUTHWEST;
    gbc2.fill = GridBagConstraints.HORIZONTAL;
    gbc2.insets = RmaInsets.insets(5, 5, 5, 5);
    // The message line runs along the bottom row of this panel, under both columns.
    this.add(_msgLineLabel, gbc2);
    // make the right hand (radio button) panel
    _alternativeTypePanel = new JPanel(new GridBagLayout());
    _alternativeTypePanel.setBorder(BorderFactory.
            createTitledBorder("Alternative Type"));
    gbc2.gridx = 2;
    gbc2.gridy = 0;
    gbc2.weightx = .1;
    gbc2.weighty = 1.;
    gbc2.anchor = GridBagConstraints.NORTHWEST;
    gbc2.fill = GridBagConstraints.HORIZONTAL;
    gbc2.insets = RmaInsets.INSETS5505;
    // The Alternative Type box sits in column 2, to the right of leftPanel.
    this.add(_alternativeTypePanel, gbc2);
    // standard button
    _standardRadio = new RmaJRadioButton("Standard");
    gbc2.gridx = 0;
    gbc2.gridy = 0;
    gbc2.weightx = 1.;
    gbc2.weighty = 1.;
    gbc2.anchor = GridBagConstraints.NORTHWEST;
    gbc2.fill = GridBagConstraints.HORIZONTAL;
    gbc2.insets = RmaInsets.INSETS5505;
    _alternativeTypePanel.add(_standardRadio, gbc2);
    // firm yield radio (created but not added to the panel)
    _firmYieldRadio = new RmaJRadioButton("Firm Yield");
    gbc2.gridx = 0;
    gbc2.gridy = 1;
    gbc2.weightx = 1.;
    gbc2.weighty = 1.;
    gbc2.anchor = GridBagConstraints.NORTHWEST;
    gbc2.fill = GridBagConstraints.HORIZONTAL;
    gbc2.insets = RmaInsets.INSETS5505;
    // yield analysis radio
    _yieldAnalysisRadio = new RmaJRadioButton("Yield Analysis");
    // Takes row 1, the row set up for Firm Yield, so Yield Analysis sits directly under Standard.
    gbc2.gridx = 0;
    gbc2.gridy = 1;
    gbc2.weightx = 1.;
    gbc2.weighty = 1.;
    gbc2.anchor = GridBagConstraints.NORTHWEST;
    gbc2.fill = GridBagConstraints.HORIZONTAL;
    gbc2.insets = RmaInsets.INSETS5505;
    _alternativeTypePanel.add(_yieldAnalysisRadio, gbc2);
    // plugin radios
    _radioPluginBG = new ButtonGroup();
    _radioPluginBG.add(_standardRadio);
    _radioPluginBG.add(_yieldAnalysisRadio);
    // Must run after _runOptPanel exists, because it sets the tooltip on that panel's default FCM
    // radio.
    updateFcmToolTip();
  }

  /**
   * Each plugin radio goes on the next free row, counted from the components already in the box.
   * With Standard and Yield Analysis present the count is 2, so the first plugin lands on row 2
   * and the next on row 3. The radio joins the group and gets a type listener, and its panel is
   * stored under the tab name.
   */
  public void addRadioButton(AlternativePanel plugin) {

    GridBagConstraints gbc2 = new GridBagConstraints();
    RmaJRadioButton pluginRadio = new RmaJRadioButton(plugin.getTabname());
    gbc2.gridx = 0;
    gbc2.gridy = _alternativeTypePanel.getComponentCount();
    gbc2.weightx = 1.;
    gbc2.weighty = 1.;
    gbc2.anchor = GridBagConstraints.NORTHWEST;
    gbc2.fill = GridBagConstraints.HORIZONTAL;
    gbc2.insets = RmaInsets.INSETS5505;
    _alternativeTypePanel.add(pluginRadio, gbc2);
    pluginRadio.addItemListener(new AltRunControlTypeListener(this));
    _radioPluginBG.add(pluginRadio);
    _pluginRadioMap.put(plugin.getTabname(), plugin);
  }

  /**
   * Checks every button in the group by its text, not only plugin radios. It returns false
   * whenever no plugin was registered. With plugins present, passing "Standard" returns true while
   * Standard is selected.
   */
  public boolean isPluginRadioSelected(String name) {
    if (!_pluginRadioMap.isEmpty()) {
      Enumeration e = _radioPluginBG.getElements();

      while (e.hasMoreElements()) {
        AbstractButton temp = (AbstractButton) e.nextElement();
        if (temp.isSelected() && temp.getText().equals(name)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Selects each button whose text equals name. The group then clears whichever button was
   * selected before. No plugins registered means nothing changes.
   */
  public void selectPluginRadioButton(String name) {
    if (!_pluginRadioMap.isEmpty()) {
      Enumeration e = _radioPluginBG.getElements();

      while (e.hasMoreElements()) {
        AbstractButton temp = (AbstractButton) e.nextElement();
        if (temp.getText().equals(name)) {
          temp.setSelected(true);
        }
      }
    }
  }

  /**
   * The tooltip on the run option panel's default FCM radio describes how the flow computation
   * method is chosen. With no step selected it describes the rule based on the inflow data's own
   * time steps. Once a step is selected it describes the rule based on the chosen step.
   */
  private void updateFcmToolTip() {

    RmaJRadioButton but = _runOptPanel.getDefaultFCMRadio();
    StringBuilder tip = new StringBuilder();
    tip.append("<html><b>Time Step:</b> The compute interval.  Also, the output " +
            "interval.<br><br><u><b>Flow Computation Method</b></u><br><b>Program " +
            "Determined:</b> ResSim will determine the FCM thus:<br>");
    if (_timeStepCombo.getSelectedIndex() == -1) {
      but.setToolTipText("<html>&#160&#160if any of the headwater inflow " +
              "time-series data is of type period average, then<br>&#160&#160&#160&#160FCM=" +
              "period average<br>&#160&#160else<br>&#160&#160&#160&#160if the time " +
              "step (E part) of the inflow time-series data is all > 3hour then<br>" +
              "&#160&#160&#160&#160&#160&#160FCM=period average<br>&#160&#160" +
              "&#160&#160else<br>&#160&#160&#160&#160&#160&#160FCM=instantaneous" +
              ".<br></html>");
    }
    else {

      but.setToolTipText("<html>&#160&#160if any of the inflow time-series data " +
              "is of type period average, then<br>&#160&#160&#160&#160FCM=period " +
              "average<br>&#160&#160else<br>&#160&#160&#160&#160if time step > 2hr<br>" +
              "&#160&#160&#160&#160&#160&#160FCM=period average<br>&#160&#160&#160&#160" +
              "else<br>&#160&#160&#160&#160&#160&#160FCM=instantaneous.<br></html>");
    }
    tip.append("</html>");
  }

  /**
   * add listeners
   */
  private void addListeners() {
    // combo listeners
    _timeStepCombo.addItemListener(new AltRunControlTimeStepListener(this));
    // The popup listener is added alongside the item listener on the same combo box.
    _timeStepCombo.addPopupMenuListener(new AltRunControlPopupListener(this));
    _standardRadio.addItemListener(new AltRunControlModeListener(this));
    _yieldAnalysisRadio.addItemListener(new AltRunControlItemListener(this));
  }

  /**
   * handle actions for a change in an alternative type radio button
   *
   * @param e item event
   */
  private void handleTypeRadioChange(ItemEvent e) {
    // Radio toggles send item events both for the button being cleared and for the one being
    // selected. Because the branches test the radios' current states and not the event's state
    // change, the event for the newly selected button leaves the plugin panels matching the final
    // selection.
    if (e.getItem() instanceof RmaJRadioButton) {
      String name = ((RmaJRadioButton) e.getItem()).getText();
      if (_standardRadio.isSelected()) {
        setPluginRadiosEnabled(null);
      }
      else if (_yieldAnalysisRadio.isSelected()) {
        // The yield analysis panel is enabled only here and disabled only when a plugin radio is
        // chosen.
        _editor.getYieldAnalysisPanel().setEnabled(true);
        setPluginRadiosEnabled(null);
      }
      else {
        _editor.getYieldAnalysisPanel().setEnabled(false);
        setPluginRadiosEnabled(name);
      }
    }
  }

  /**
   * Enables the plugin panel stored under name and disables every other one; null, or a name that
   * is not a key, disables them all. With keys A and B and name "B", A ends up disabled and B
   * enabled. These calls act on the plugin panels, not on the radios.
   */
  private void setPluginRadiosEnabled(String name) {
    if (_pluginRadioMap.isEmpty()) {
      return;
    }
    Object[] objects = _pluginRadioMap.keySet().toArray();
    for (int i = 0; i < objects.length; i++) {
      // The map's keys are Strings, so this skips only a null key.
      if (!(objects[i] instanceof String)) {
        continue;
      }
      String temp = (String) objects[i];
      if (temp.equals(name)) {
        _pluginRadioMap.get(temp).setEnabled(true);
      }
      else {
        _pluginRadioMap.get(temp).setEnabled(false);
      }
    }
  }

  /**
   * This combo box contains the timestep. Allow the user to enter their own timestep
   * that is not in the list.
   */
  protected void timeStepComboAction() {
    // Once the user picks a step, this clears the yellow highlight and the warning that fillPanel
    // may have set, and refreshes the FCM tooltip for the new selection.
    resetTimeStepComboBackground();
    updateFcmToolTip();
    showMessage("");
  }

  protected void resetTimeStepComboBackground() {
    _timeStepCombo.setBackground(UIManager.getColor("ComboBox.background"));
  }

  /**
   * Fill the panel with details from the alternative.
   */
  @Override
  public void fillPanel(NamedType rssData) {

    // Any other data leaves the panel and _alternative unchanged.
    if (!(rssData instanceof RssAlt)) {
      return;
    }

    _alternative = (RssAlt) rssData;
    int[] timeStep = null;
    int interval = _alternative.getTimestep();
    int timeInc = _alternative.getTimestepIncrement();
    String tsString = null;
    boolean derivedDefaultTimeStep = false;
    // A stored -1 in either field means no step was saved. getTimeStep supplies the interval and
    // increment code as a two-element array, and the flag makes the code below ask the user to
    // confirm the result.
    if (interval == -1 || timeInc == -1) {
      derivedDefaultTimeStep = true;
      timeStep = RssAlt.getTimeStep(_alternative);
      interval = timeStep[0];
      timeInc = timeStep[1];
    }

    // Increment codes map to units: 1 is minutes, 2 hours, 3 days; an interval of 1 uses the
    // singular. For example, interval 6 with code 2 gives "6 Hours", matching a list entry. Any
    // other code leaves tsString null.
    switch (timeInc) {

      case 1: {
        tsString = "Minutes";
        if (interval == 1) {
          tsString = "Minute";
        }
        break;
      }
      case 2: {
        tsString = "Hours";
        if (interval == 1) {
          tsString = "Hour";
        }
        break;
      }
      case 3: {
        tsString = "Days";
        if (interval == 1) {
          tsString = "Day";
        }
        break;
      }
    }
    // Without an input time-series data set the combo shows the stored step, or is cleared when
    // there is none, and no message is cleared or set.
    if (_alternative.getInputTSDataSet()
            != null) {
      // A step that was derived and found is shown with a yellow background and a warning, and the
      // tab is brought forward so the user sees it.
      if (derivedDefaultTimeStep && interval != -1) {
        _timeStepCombo.setSelectedItem(interval + " "
                + tsString);
        _timeStepCombo.setBackground(Color.YELLOW);
        // show the warning in the selected panel because this is a message for it
        StringBuilder msg = new StringBuilder();
        msg.append("<html>");
        msg.append("Time Step was selected by ResSim. <br>");
        msg.append("Please verify that the selected Time Step is correct.");
        msg.append("</html>");
        showMessage(msg.toString());
        // select the tab
        selectTab();
      }
      else if (interval != -1) {
        _timeStepCombo.setSelectedItem(interval + " "
                + tsString);
        _timeStepCombo.setBackground(UIManager.getColor("ComboBox.background"));
        showMessage("");
      }
      else {
        // Neither stored nor derivable: the combo is cleared and highlighted, and the user is
        // asked to pick a step.
        _timeStepCombo.setBackground(Color.YELLOW);
        _timeStepCombo.setSelectedIndex(
                -1);
        StringBuilder msg = new StringBuilder();
        msg.append("<html>");
        msg.append("ResSim was unable to determine a default Time Step.<br> " +
                "Please select the Time Step");

        msg.append("</html>");
        showMessage(msg.toString());
        // select the tab
        selectTab();
      }
    }
    else if (!derivedDefaultTimeStep) {
      _timeStepCombo.setSelectedItem(interval + " "
              + tsString);
      resetTimeStepComboBackground();
    }
    else {
      _timeStepCombo.setSelectedIndex(-1);
      resetTimeStepComboBackground();
    }

    // Yield analysis takes precedence over plugins. Otherwise the plugin flagged useCompute is
    // selected, and if several are flagged, map iteration order decides which one stays selected.
    // If no plugin is flagged, the Standard radio is selected.
    if (_alternative.useYieldAnalysis()) {
      _yieldAnalysisRadio.setSelected(true);
      _editor.getYieldAnalysisPanel().setEnabled(true);
      setPluginRadiosEnabled(null);
    }
    else if (!_pluginRadioMap.isEmpty()) {
      boolean pluginFound = false;
      // A flagged plugin's panel is enabled and its radio selected. An AltPluginData that is
      // missing or unflagged leaves that plugin unselected.
      Object[] labels = _pluginRadioMap.keySet().toArray();
      for (int i = 0; i < labels.length; i++) {
        if (!(labels[i] instanceof String)) {
          continue;
        }
        String key = (String) labels[i];
        AltPluginData data = _alternative.getAltPluginData(key);
        if (data != null) {
          if (data.useCompute()) {
            setPluginRadiosEnabled(key);
            selectPluginRadioButton(key);
            pluginFound = true;
          }
        }
      }
      if (!pluginFound) {
        _standardRadio.setSelected(true);
        setPluginRadiosEnabled(null);
      }
    }
    else {
      _standardRadio.setSelected(true);
      setPluginRadiosEnabled(null);
    }
    // The run option panel is filled after the radios. The tooltip is refreshed last because its
    // text depends on the combo selection made above.
    _runOptPanel.fillPanel(_alternative);
    updateFcmToolTip();
  }

  /**
   * Repeats fillPanel's choice of alternative type while modified events are ignored, and resets
   * that flag on every return path. For a flagged plugin it only enables that plugin's panel and
   * does not select its radio. With no alternative the Standard radio is chosen. With no yield
   * analysis and no plugins, nothing changes.
   */
  public void updatePlugins(boolean enabled) {
    setIgnoreModifiedEvents(true);
    if (_alternative == null) {
      _standardRadio.setSelected(true);
      setPluginRadiosEnabled(null);
      setIgnoreModifiedEvents(false);
      return;
    }
    if (_alternative.useYieldAnalysis()) {
      _yieldAnalysisRadio.setSelected(true);
      setPluginRadiosEnabled(null);
    }
    else if (!_pluginRadioMap.isEmpty()) {
      Object[] labels = _pluginRadioMap.keySet().toArray();
      for (int i = 0; i < labels.length; i++) {
        if (!(labels[i] instanceof String)) {
          continue;
        }
        String key = (String) labels[i];
        AltPluginData data = _alternative.getAltPluginData(key);
        if (data != null) {
          if (data.useCompute()) {
            setPluginRadiosEnabled(key);
            setIgnoreModifiedEvents(false);
            return;
          }
        }
      }
      _standardRadio.setSelected(true);
      setPluginRadiosEnabled(null);
    }
    setIgnoreModifiedEvents(false);
  }

  /**
   * Shows a verbose message in the panel when we are forcing the user to make a
   * decision.
   *
   * @param s The string to be shown.
   */
  private void showMessage(String s) {
    // set the color
    HECProperties props = ClientApp.app().getProperties();
    Color color = Color.red;
    if (props != null) {
      String warningColor = props.getProp("client.compute.warningColor", "yellow");
      color = RmaColor.parseColorString(warningColor);
      _msgLineLabel.setForeground(Color.RED);
    }
    // An empty string clears the line; callers pass HTML so <br> breaks render inside the label.
    _msgLineLabel.setText(s);
  }

  /**
   * select this tab
   */
  protected void selectTab() {
    // The editor is asked to bring this panel to the front.
    _editor.setSelectedTab(this);
  }

  public boolean isFirmYieldSelected() {
    return _firmYieldRadio.isSelected();
  }

  public boolean isYieldAnalysisSelected() {
    return _yieldAnalysisRadio.isSelected();
  }

  /**
   * @return the panel name.
   */
  @Override
  public String getTabname() {
    return "Run Control";
  }

  /**
   * Save panel to the selected entity;
   */
  @Override
  public boolean savePanel() {
    // Saves to the alternative last passed to fillPanel; if there is none, savePanel(RssAlt)
    // returns true without saving.
    return savePanel(_alternative);
  }

  @Override
  public boolean savePanel(NamedType alternative) {
    // Anything that is not an RssAlt, including null, is reported as saved without touching any
    // data.
    if (alternative instanceof RssAlt) {
      return savePanel((RssAlt) alternative);
    }
    return true;

  }

  /**
   * @see hec.gui.AbstractEditorPanel#clearPanel()
   */
  @Override
  public void clearPanel() {
    // Only the time step controls and the message are reset; radio selections and the run option
    // panel keep their state.
    _timeStepCombo.setSelectedIndex(-1);
    resetTimeStepComboBackground();
    _msgLineLabel.setText("");
  }

  public int getTimestep() {
    int timeinc = 1;
    // Reads the count before the first space, with 1 as the fallback passed to RMAIO.parseInt. "15
    // Minutes" gives 15. No selection, or text without a space, gives 1.
    String selected = (String) _timeStepCombo.getSelectedItem();
    String chosenValue = "1";
    if (selected != null) {
      int index = selected.indexOf(' ');
      if (index > -1) {
        chosenValue = selected.substring(0, index);
        timeinc = RMAIO.parseInt(chosenValue, 1);
      }
    }
    return timeinc;
  }

  public int getTimeStepIncrement() {
    int timeinc = 2;
    // Reads the unit word after the first space, ignoring case: minutes give 1, hours 2, days 3
    // and "Second" 0. No selection, no space or an unknown word leaves 2. For example, "1 Day"
    // gives 3, while a typed "90" gives 2, and getTimestep gives 1, so it saves as 1 hour.
    String selected = (String) _timeStepCombo.getSelectedItem();
    if (selected != null) {
      int index = selected.indexOf(' ');
      if (index > -1) {
        selected = selected.substring(index);
        selected = selected.trim();
        if ("Hour".equalsIgnoreCase(selected) || "Hours".equalsIgnoreCase(selected)) {
          timeinc = 2;
        }
        else if ("Minute".equalsIgnoreCase(selected) || "Minutes".equalsIgnoreCase(
                selected)) {
          timeinc = 1;
        }
        else if (selected.
                equalsIgnoreCase("Day") || selected.equalsIgnoreCase("Days")) {
          timeinc = 3;
        }
        else if (selected.equalsIgnoreCase("Second")) {
          timeinc = 0;
        }
      }
    }
    return timeinc;
  }

  @Override
  public boolean savePanel(RssAlt alternative) {
    RssAlt alt = null;
    // A null argument falls back to the alternative last filled; if that is also null there is
    // nothing to save and the save counts as successful.
    if (alternative == null) {
      alt = _alternative;
    }
    else {
      alt = alternative;
    }

    if (alt == null) {
      return true;
    }

    // With no step selected the user is kept on this tab and asked. Yes returns false so the save
    // stops and a step can be picked. No goes on and saves the getters' fallbacks, interval 1 with
    // code 2.
    if (_timeStepCombo.getSelectedItem() == null) {
      _editor.setSelectedTab(this); // Remain on this tab until the time step is chosen.
      int opt = JOptionPane.showConfirmDialog(this,
              "No Time Step Selected.\nDo you want to select a time step?",
              "No TimeStep",
              JOptionPane.YES_NO_OPTION,
              JOptionPane.WARNING_MESSAGE);
      if (opt == JOptionPane.YES_OPTION) {
        return false;
      }
    }
    alt.setTimeStep(getTimestep(), getTimeStepIncrement());
    alt.setUseYieldAnalysis(_yieldAnalysisRadio.isSelected());
    // Every registered plugin gets a data record on the alternative, created through the factory
    // if missing. useCompute is then set true only for the plugin whose radio is selected, and
    // false for all the rest.
    if (!_pluginRadioMap.isEmpty()) {
      Object[] labels = _pluginRadioMap.keySet().toArray();
      for (int i = 0; i < labels.length; i++) {
        if (!(labels[i] instanceof String)) {
          continue;
        }
        String key = (String) labels[i];
        AltPluginData data = alt.getAltPluginData(key);
        if (data == null) {
          data = (AltPluginData) AltPluginDataFactory.getFactory().getAltPluginData(key);
          alt.addAltPluginData(data);
        }
        data.setUseCompute(isPluginRadioSelected(key));
      }
    }
    // The run option settings are written last, after the time step and the type flags.
    _runOptPanel.savePanel(alt);

    return true;
  }

  @Override
  public void setSystem(RssSystem sys) {
    _network = sys;
  }

  /**
   * The shared dispatcher of the mode and type radio listeners: every change goes to the type
   * radio handler.
   */
  static void dispatchItemEvent(AltRunControlPanel panel, ItemEvent e) {
    panel.handleTypeRadioChange(e);
  }

  /**
   * Forwards a radio button item event from the listener classes.
   */
  static void handleTypeRadioChange(AltRunControlPanel panel, ItemEvent e) {
    panel.handleTypeRadioChange(e);
  }

  /**
   * Gives the listener classes access to the time step combo box.
   */
  static RmaJComboBox getTimeStepCombo(AltRunControlPanel panel) {
    return panel._timeStepCombo;
  }
}
