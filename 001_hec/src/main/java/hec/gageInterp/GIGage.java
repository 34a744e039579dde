/*
 * Holds one gage's inputs: location, elevation, DSS file and path, time zone, datum, search radius
 * and a disabled flag. It can also hold an owning GIGrid. Building a gage with a grid adds it to
 * that grid's gage list. getRadius falls back to the grid's range when the gage has no valid
 * radius of its own.
 */
package hec.gageInterp;

import hec.lang.NamedType;

import rma.util.RMAConst;

/**
 * <p>Title: GIGage</p>
 * <p>Description: GIGage holds the input parameters for a gage.</p>
 */
public class GIGage extends NamedType {
  private String _latitude;
  private String _longitude;
  private double _elevation = Double.NEGATIVE_INFINITY;
  private String _dssFile = "";
  private String _dssPath = "";
  private String _timezone = "UNK";
  private boolean _usesDaylightSavings = false;
  private int _radius = Integer.MIN_VALUE;
  private String _datum = "NAD27";
  private boolean _disabled = false;
  /**
   * The owning grid, set only by the grid constructor and null otherwise.
   */
  private GIGrid _grid = null;

  public GIGage() {
  }

  public GIGage(String name) {
    super(name);
  }

  /**
   * The gage registers itself with the grid through addGage, so the grid lists it as soon as it is
   * built.
   */
  public GIGage(GIGrid grid) {
    this();
    attachToGrid(grid);
  }

  private void attachToGrid(GIGrid grid) {
    _grid = grid;
    _grid.addGage(this);
  }

  public String getDatum() {
    return _datum;
  }

  public void setDatum(String datum) {
    _datum = datum;
  }

  public String getDssFile() {
    return _dssFile;
  }

  public void setDssFile(String dssFile) {
    _dssFile = dssFile;
  }

  public String getDssPath() {
    return _dssPath;
  }

  public void setDssPath(String dssPath) {
    _dssPath = dssPath;
  }

  public double getElevation() {
    return _elevation;
  }

  public void setElevation(double elevation) {
    _elevation = elevation;
  }

  public String getLatitude() {
    return _latitude;
  }

  public void setLatitude(String latitude) {
    _latitude = latitude;
  }

  public String getLongitude() {
    return _longitude;
  }

  public void setLongitude(String longitude) {
    _longitude = longitude;
  }

  /**
   * Returns the gage's own radius when RMAConst.isValidValue accepts it. Otherwise it returns the
   * grid's range, which GIControlsPanel stores in meters. A gage with neither returns 0.
   */
  public int getRadius() {
    if (RMAConst.isValidValue(_radius))
      return _radius;
    if (_grid != null)
      return _grid.getRange();
    return 0;
  }

  public void setRadius(int radius) {
    _radius = radius;
  }

  public String getTimezone() {
    return _timezone;
  }

  public void setTimezone(String timezone) {
    _timezone = timezone;
  }

  public boolean usesDaylightSavings() {
    return _usesDaylightSavings;
  }

  public void setUsesDaylightSavings(boolean usesDaylightSavings) {
    _usesDaylightSavings = usesDaylightSavings;
  }

  public boolean isDisabled() {
    return _disabled;
  }

  public void setDisabled(boolean disabled) {
    _disabled = disabled;
  }


  /**
   * Appends the trimmed text to the gage description, on a new line if a
   * description already exists.
   *
   * @param description String
   */
  public void addText(String description) {
    // For example, an existing "Rain gage" plus "  north bank " gives "Rain gage\nnorth bank".
    description = description.trim();
    String gageDesription = getDescription();
    if  (gageDesription == null || gageDesription.length() == 0) {
      setDescription(description);
    } else {
      gageDesription = gageDesription.concat("\n").concat(description);
      setDescription(gageDesription);
    }
  }

  /**
   * The name is the display text, for example in GIGageParentPanel's removal prompt.
   */
  public String toString() {
    return getName();
  }

  public GIGrid getGrid() {
    return _grid;
  }


}
