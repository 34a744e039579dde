/*
 * Edits a grid's run controls: the start and end date-times, time step, interpolation method and
 * gage search radius. fillPanel copies a GIGrid into the widgets and remembers that grid.
 * savePanel later writes the widgets back into that same grid, so a GIGrid must be filled before a
 * save does anything. Each ComboItem's data value, not its label, is what is read from and written
 * to the grid. The radius is kept on the grid as whole meters and is shown here as a decimal
 * amount with a unit choice.
 */
package hec.gageInterp;

import hec.data.Parameter;
import hec.data.Units;
import hec.data.UnitsConversionException;
import hec.heclib.util.HecTimeArray;
import hec.lang.NamedType;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import rma.swing.DateTimePanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * <p>Title: GIControlsPanel</p>
 */
public class GIControlsPanel extends GIBasePanel {
  private AbstractGIFrame _parent;
  private DateTimePanel _startDate;
  private DateTimePanel _endDate;
  private RmaJComboBox _timeStepCombo;
  private RmaJComboBox _interpMethodCombo;
  private RmaJDecimalField _gageSearchRadiusAmtFld;
  private RmaJComboBox _gageSearchRadiusIncrementCombo;

  /**
   * Time step choices, where each data value is the step in minutes. A grid step of 120 is turned
   * into the text "120" and matched to the " 2 Hours" entry.
   */
  private ComboItem[] _timeStepItems = new ComboItem[] {
      new ComboItem(" 1 Minute", "1"),
      new ComboItem(" 5 Minutes", "5"),
      new ComboItem("10 Minutes", "10"),
      new ComboItem("15 Minutes", "15"),
      new ComboItem("20 Minutes", "20"),
      new ComboItem("30 Minutes", "30"),
      new ComboItem(" 1 Hour", "60"),
      new ComboItem(" 2 Hours", "120"),
      new ComboItem(" 3 Hours", "180"),
      new ComboItem(" 4 Hours", "240"),
      new ComboItem(" 6 Hours", "360"),
      new ComboItem(" 8 Hours", "480"),
      new ComboItem("12 Hours", "720"),
      new ComboItem(" 1 Day", "1440")
  };
  private int [] _timeSteps = {1, 5, 10, 15, 20, 30, 60, 120, 180, 240, 360, 480, 720, 1440};

  /**
   * Interpolation choices, where the data value is the method code stored on the grid. Filling
   * matches it ignoring case, so a grid holding "idw" selects "Inverse Distance".
   */
  private ComboItem[] _interpTypes = new ComboItem[] {
      new ComboItem("Inverse Distance Squared", "ID2W"),
      new ComboItem("Inverse Distance", "IDW"),
      new ComboItem("Nearest Gage", "NEAR"),
      new ComboItem("Average", "AVG")
  };

  /**
   * These are plain strings, not ComboItems. savePanel compares the selected one to "kilometers"
   * ignoring case, and any other entry goes through the English-to-SI distance conversion.
   */
  private String[] _searchRadiusTypes = {"Miles", "Kilometers"};
  /**
   * The grid from the last fillPanel call with a GIGrid, and the target of savePanel. It stays
   * null until such a call.
   */
  private GIGrid _grid;

  /**
   * Creates a new GIControlsPanel class
   *
   * @param parent The parent AbstractGIFrame that this panel is contained in.
   */
  public GIControlsPanel(AbstractGIFrame parent) {
    super(new GridBagLayout());
    _parent = parent;

    layoutComponents();
  }

  /**
   * Adds all the components to this panel
   */
  private void layoutComponents() {

    BorderFactory.createLineBorder(Color.black);

    // Rows 0 and 1 hold the two date panels across six columns. The rows below put a label in
    // column 0 and its controls in columns 1 to 3.
    _startDate = new DateTimePanel(1, "Start Date:", "Time:", "DDMMMYYYY");
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.weightx = 1.0;
    gridBagConstraints1.weighty = 1.0;
    gridBagConstraints1.gridwidth = 6;
    gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.insets = RmaInsets.insets(5, 5, 0, 5);
    add(_startDate, gridBagConstraints1);

    _endDate = new DateTimePanel(1, "End Date:  ", "Time:", "DDMMMYYYY");
    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    gridBagConstraints2.gridx = 0;
    gridBagConstraints2.gridy = 1;
    gridBagConstraints2.weightx = 1.0;
    gridBagConstraints2.weighty = 1.0;
    gridBagConstraints2.gridwidth = 6;
    gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints2.insets = RmaInsets.insets(10, 5, 0, 5);
    add(_endDate, gridBagConstraints2);

    JLabel timeStepLabel = new JLabel("Time Step:");
    timeStepLabel.setDisplayedMnemonic('T');
    GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
    gridBagConstraints3.gridx = 0;
    gridBagConstraints3.gridy = 2;
    gridBagConstraints3.weightx = 0.0D;
    gridBagConstraints3.weighty = 0.0D;
    gridBagConstraints3.gridwidth = 1;
    gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints3.fill = GridBagConstraints.NONE;
    gridBagConstraints3.insets = RmaInsets.insets(10, 5, 0, 5);
    add(timeStepLabel, gridBagConstraints3);

    _timeStepCombo = new RmaJComboBox(_timeStepItems);
    timeStepLabel.setLabelFor(_timeStepCombo);
    GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
    gridBagConstraints4.gridx = 1;
    gridBagConstraints4.gridy = 2;
    gridBagConstraints4.weightx = 1.0D;
    gridBagConstraints4.weighty = 0.0D;
    gridBagConstraints4.gridwidth = 2;
    gridBagConstraints4.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints4.fill = GridBagConstraints.NONE;
    gridBagConstraints4.insets = RmaInsets.insets(10, 5, 0, 5);
    add(_timeStepCombo, gridBagConstraints4);
    // Starts with no selection; fillPanel later selects the grid's item.
    _timeStepCombo.setSelectedIndex( -1);

    JLabel interpLabel = new JLabel("Interpolation Method:");
    interpLabel.setDisplayedMnemonic('I');
    GridBagConstraints interpLabelGridBagConstraints = new GridBagConstraints();
    interpLabelGridBagConstraints.gridx = 0;
    interpLabelGridBagConstraints.gridy = 3;
    interpLabelGridBagConstraints.weightx = 0.0D;
    interpLabelGridBagConstraints.weighty = 0.0D;
    interpLabelGridBagConstraints.gridwidth = 2;
    interpLabelGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    interpLabelGridBagConstraints.fill = GridBagConstraints.NONE;
    // The 40-pixel top inset sets the interpolation and radius rows apart from the time rows above
    // them.
    interpLabelGridBagConstraints.insets = RmaInsets.insets(40, 5, 0, 5);
    add(interpLabel, interpLabelGridBagConstraints);

    _interpMethodCombo = new RmaJComboBox(_interpTypes);
    GridBagConstraints interpGridBagConstraints4 = new GridBagConstraints();
    interpGridBagConstraints4.gridx = 2;
    interpGridBagConstraints4.gridy = 3;
    interpGridBagConstraints4.weightx = 1.0D;
    interpGridBagConstraints4.weighty = 0.0D;
    interpGridBagConstraints4.gridwidth = 1;
    interpGridBagConstraints4.anchor = GridBagConstraints.NORTHWEST;
    interpGridBagConstraints4.fill = GridBagConstraints.NONE;
    interpGridBagConstraints4.insets = RmaInsets.insets(40, 5, 0, 5);
    add(_interpMethodCombo, interpGridBagConstraints4);
    _interpMethodCombo.setSelectedIndex( -1);

    JLabel radiusLabel = new JLabel("Gage Search Radius:");
    radiusLabel.setDisplayedMnemonic('S');
    GridBagConstraints radiusLabelGridBagConstraints = new GridBagConstraints();
    radiusLabelGridBagConstraints.gridx = 0;
    radiusLabelGridBagConstraints.gridy = 4;
    radiusLabelGridBagConstraints.weightx = 0.0D;
    radiusLabelGridBagConstraints.weighty = 0.0D;
    radiusLabelGridBagConstraints.gridwidth = 2;
    radiusLabelGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    radiusLabelGridBagConstraints.fill = GridBagConstraints.NONE;
    radiusLabelGridBagConstraints.insets = RmaInsets.insets(10, 5, 20, 5);
    add(radiusLabel, radiusLabelGridBagConstraints);

    _gageSearchRadiusAmtFld = new RmaJDecimalField();
    // 30 is shown until a grid with a valid range is filled. The unit combo beside it starts
    // blank.
    _gageSearchRadiusAmtFld.setValue(30);
    radiusLabel.setLabelFor(_gageSearchRadiusAmtFld);
    GridBagConstraints radiusAmtGridBagConstraints4 = new GridBagConstraints();
    radiusAmtGridBagConstraints4.gridx = 2;
    radiusAmtGridBagConstraints4.gridy = 4;
    radiusAmtGridBagConstraints4.weightx = 1.0D;
    radiusAmtGridBagConstraints4.weighty = 0.0D;
    radiusAmtGridBagConstraints4.gridwidth = 1;
    radiusAmtGridBagConstraints4.anchor = GridBagConstraints.NORTHWEST;
    radiusAmtGridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
    radiusAmtGridBagConstraints4.insets = RmaInsets.insets(10, 5, 20, 5);
    add(_gageSearchRadiusAmtFld, radiusAmtGridBagConstraints4);

    _gageSearchRadiusIncrementCombo = new RmaJComboBox(_searchRadiusTypes);
    GridBagConstraints radiusIncrementGridBagConstraints4 = new GridBagConstraints();
    radiusIncrementGridBagConstraints4.gridx = 3;
    radiusIncrementGridBagConstraints4.gridy = 4;
    radiusIncrementGridBagConstraints4.weightx = 1.0D;
    radiusIncrementGridBagConstraints4.weighty = 0.0D;
    radiusIncrementGridBagConstraints4.gridwidth = 1;
    radiusIncrementGridBagConstraints4.anchor = GridBagConstraints.NORTHWEST;
    radiusIncrementGridBagConstraints4.fill = GridBagConstraints.NONE;
    radiusIncrementGridBagConstraints4.insets = RmaInsets.insets(10, 5, 20, 5);
    add(_gageSearchRadiusIncrementCombo, radiusIncrementGridBagConstraints4);
    _gageSearchRadiusIncrementCombo.setSelectedIndex(-1);
  }

  public String getTabname() {
    return "Controls";
  }

  /**
   * Anything that is not a GIGrid is ignored, leaving the earlier grid and all widget values as
   * they were.
   */
  public void fillPanel(NamedType data) {
    if (! (data instanceof GIGrid)) {
      return;
    }
    _grid = (GIGrid) data;

    // Each date panel is given UTC as both its data and display zone before its time is set. Both
    // times are therefore set and shown in the same UTC zone.
    TimeZone tz = TimeZone.getTimeZone("UTC");
    _endDate.setDataTimeZone(tz);
    _endDate.setTimeZone(tz);
    _endDate.setDateTime(_grid.getEndTime(),tz);

    _startDate.setDataTimeZone(tz);
    _startDate.setTimeZone(tz);
    _startDate.setDateTime(_grid.getStartTime(),tz);

    // Both finders fall back to a default entry, so after filling both combos hold a selection for
    // savePanel to read.
    ComboItem interpItem = findInterpType(_grid);
    _interpMethodCombo.setSelectedItem(interpItem);

    ComboItem timeItem =findTimeStepItem(_grid);
    _timeStepCombo.setSelectedItem(timeItem);

    showRange(_grid);
  }

  /**
   * Returns the entry whose code matches the grid's method, ignoring case. A null or unlisted
   * method such as "xyz" falls back to the first entry, Inverse Distance Squared.
   */
  private ComboItem findInterpType(GIGrid grid) {
    String type = grid.getInterpMethod();
    for (int i = 0; i < _interpTypes.length; i++ ) {
      String searchType = _interpTypes[i].getDataValue();
      if (searchType.equalsIgnoreCase(type)) {
        return _interpTypes[i] ;
      }
    }
    return _interpTypes[0] ;
  }

  /**
   * The grid range is in meters and is shown in kilometers with its fractional part, so 45500 shows
   * as 45.5.
   */
  private void showRange(GIGrid grid) {
    int range = grid.getRange();
    // When the range fails RMAConst.isValidValue, the amount field keeps whatever it showed
    // before, such as the initial 30.
    if (RMAConst.isValidValue(range) ) {
        _gageSearchRadiusAmtFld.setValue(range / 1000.0);
    }
    // Kilometers is selected in every case, which matches the divide-by-1000 used for a valid
    // range.
    _gageSearchRadiusIncrementCombo.setSelectedItem("Kilometers");
  }

  /**
   * Compares the grid's time step, written as a decimal string, with each data value. A step that
   * is not listed, such as 45, falls back to index 6, the " 1 Hour" entry with value "60".
   */
  private ComboItem findTimeStepItem(GIGrid grid) {
    String timeStep = String.valueOf(grid.getTimeStep());
    for (int i = 0; i < _timeStepItems.length; i++ ) {
      String searchType = _timeStepItems[i].getDataValue();
      if (searchType.equals(timeStep)) {
        return _timeStepItems[i] ;
      }
    }
    return _timeStepItems[6] ;
  }

  /**
   * Writes into the grid remembered by fillPanel and ignores the data argument. It returns false
   * only when no grid has been filled.
   */
  public boolean savePanel(NamedType data) {
    try {
    if (_grid == null) return false;
    HecTimeArray endDate = _endDate.getDateTime();
    // Only the first element of each panel's time array is stored on the grid.
    _grid.setEndTime(endDate.element(0));
    HecTimeArray startDate = _startDate.getDateTime();
    _grid.setStartTime(startDate.element(0));

    ComboItem interpComboItem = (ComboItem)_interpMethodCombo.getSelectedItem();
    _grid.setInterpMethod(interpComboItem.getDataValue());

    ComboItem timeComboItem = (ComboItem)_timeStepCombo.getSelectedItem();
    // Data values are minute counts such as "720". 60 is the second argument, the same one-hour
    // value that findTimeStepItem uses as its default.
    int ts = RMAIO.parseInt( timeComboItem.getDataValue(), 60);
    _grid.setTimeStep(ts);

    // If the amount fails RMAConst.isValidValue, the grid's range is left as it was.
    double radius = _gageSearchRadiusAmtFld.getValueUndefined();
    String units = (String)_gageSearchRadiusIncrementCombo.getSelectedItem();
    if (RMAConst.isValidValue(radius) ) {
      if ("kilometers".equalsIgnoreCase(units)) {
        // Kilometers to whole meters, rounded: 12.3456 km becomes 12346.
        _grid.setRange((int)Math.round(radius * 1000));
      } else {
        // Any other unit is converted from English to SI units of the distance parameter,
        // then truncated to whole meters.
        double meters = Units.convertUnits(radius, Parameter.PARAMID_DISTANCE, Units.ENGLISH_ID, Units.SI_ID);
        _grid.setRange((int)meters);
      }
    }
    } catch (UnitsConversionException x) {
      // A failed conversion is only printed, and the method still returns true. By then the dates,
      // method and time step have already been written to the grid.
      System.out.println("savePanel: UnitsConversionException " + x);
      x.printStackTrace();
    }
    return true;
  }

}
