package rma.swing;

import hec.data.DataException;
import hec.data.Parameter;
import hec.data.ParameterValue;
import hec.data.Units;

import java.awt.Font;
import java.awt.Toolkit;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.text.Document;

import rma.services.units.UnitsComponent;
import rma.swing.text.IntegerDocument;
import rma.swing.text.LongDocument;
import rma.swing.text.RmaLongVerifier;
import rma.util.RMAIO;

/**
 * A long field with formatted display and unit system awareness.
 */
public class RmaJLongField extends RmaJTextField implements UnitsComponent
{

  private Toolkit toolkit;
  private DecimalFormat decimalFormatter;

  private IntegerDocument integerDocument = new IntegerDocument();

  /**
   * Long.MIN_VALUE marks "unset" in all three: no minimum, no maximum and a blank value. A real
   * bound of Long.MIN_VALUE therefore cannot be set.
   */
  private long _minValue = Long.MIN_VALUE;
  private long _maxValue = Long.MIN_VALUE;
  private long _value = Long.MIN_VALUE;
  private int _displayUnitsType = 0;
  private int _displayUnitsSystem = 0;
  /**
   * Integer.MIN_VALUE means no parameter. Values are then read raw and never unit converted.
   */
  private int _paramId = Integer.MIN_VALUE;
  private int _dataUnitsSystem = 0;

  /**
   * Sets up field and formatters
   */
  public RmaJLongField()
  {
    super();

    toolkit = Toolkit.getDefaultToolkit();
    // Locale.US fixes '.' as the decimal separator. With grouping off, formatted text such as
    // "12345" parses back to the same number.
    decimalFormatter = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.US);
    decimalFormatter.setGroupingUsed(false);

    this.setHorizontalAlignment(SwingConstants.RIGHT);

    // validateData uses the same version test to pick the verifier over the local min/max checks,
    // so the two tests must change together.
    if (RMAIO.getJavaVersion() >= 2)
    {

      setInputVerifier(RmaLongVerifier.getVerifier());
    } //if for setInputValidator

    // restore font from UI Defaults
    //
    Font defaultFont = UIManager.getFont("NumericField.font");

    if (defaultFont != null)
    {
      setFont(defaultFont);
    }
 } // RMAJLongField()

  /**
   * Sets up field and formatters
   * @param value - Initial value of the field.
   * @param columns - Width of field in characters.
   */
  public RmaJLongField(long value, int columns)
  {
    super(columns);

    toolkit = Toolkit.getDefaultToolkit();
    decimalFormatter = (DecimalFormat) DecimalFormat.getNumberInstance(Locale.US);
    decimalFormatter.setGroupingUsed(false);

    this.setHorizontalAlignment(SwingConstants.RIGHT);

    if (RMAIO.getJavaVersion() >= 2)
    {
      setInputVerifier(RmaLongVerifier.getVerifier());
    } //if for setInputValidator

    // restore font from UI Defaults
    //
    Font defaultFont = UIManager.getFont("NumericField.font");

    if (defaultFont != null)
    {
      setFont(defaultFont);
    }

    setValue(value);
  } // RMAJLongField()

  /**
   * @return the raw value in the field parsed as a long.  This is used when no units-conversions
   * are to take place.
   */
  private double getRawValueAsDbl()
  {
    // The cached value is reused only while the text is unedited and not blank. Otherwise the text
    // is parsed again, and a failed parse, such as on blank text, stores Long.MIN_VALUE.
    if (!isModified() && _value != Long.MIN_VALUE)
    {
      return (double) _value;  // don't need to reparse it
    }

    try
    {
      double d = decimalFormatter.parse(getText()).doubleValue();
      // The cast truncates toward zero: "12.9" gives 12 and "-12.9" gives -12.
      _value = (long) d;
    } //try
    catch (ParseException e)
    {
      _value = Long.MIN_VALUE;
    } //catch

    return (double) _value;

  } //getRawValueAsDbl()

  /**
   * @return the raw value as in the field parsed as a long.
   * Blank fields return parameter undefined. </br>
   */
  public long getValueUndefined(long undefined)
  {
    double value = undefined;
    try
    {
      // This parse only tests that the text is a number. The returned number comes from
      // getValue(), which may apply unit conversion. Blank or unparseable text returns the
      // caller's undefined value.
      value = decimalFormatter.parse(getText()).doubleValue();
      value = getValue();
    } //try
    catch (ParseException e)
    {
      // do nothing. Keep value set to undefined
    } //catch

    return (long) value;
  } //getValueUndefined()

  public long getValueUndefined()
  {
    return getValueUndefined(Long.MIN_VALUE);
  } //getValueUndefined()

  /**
   * @return the value in the field, parsed and converted from display units
   *  to data units, if necessary.
   */
  private double getParamValueAsDouble()
  {
    if (!isModified() && _value != Long.MIN_VALUE)
    {

      // The cached value is converted from display units to data units on every call. A failed
      // conversion returns 0.0.
      if (_dataUnitsSystem != _displayUnitsSystem)
      { // convert display units to data units
        double[] units = new double[1];
        units[0] = _value; // Units need array of doubles

        String dis_units = Parameter.getUnitsStringForSystem(_paramId, _displayUnitsSystem);
        String data_units = Parameter.getUnitsStringForSystem(_paramId, _dataUnitsSystem);
        try
        {
          Units.convertUnits(units, dis_units, data_units);
          return units[0];
        } //try
        catch (hec.data.DataException e)
        {
          System.out.println("EXCEPTION <RMALongField.getParamValueAsDouble()> : " + e.getMessage());
          return 0.0;
        } //catch

      } //if

      return (double) _value;
    } //if

    double d = 0.0;
    // Unlike the raw path, a failed parse yields 0 here rather than Long.MIN_VALUE. A failed
    // conversion keeps the unconverted number.
    try
    {
      d = decimalFormatter.parse(getText()).doubleValue();
      //Convert value to data storage system
      if (_dataUnitsSystem != _displayUnitsSystem)
      {
        double[] units = new double[1];
        units[0] = d; // Units need array of doubles

        String dis_units = Parameter.getUnitsStringForSystem(_paramId, _displayUnitsSystem);
        String data_units = Parameter.getUnitsStringForSystem(_paramId, _dataUnitsSystem);
        try
        {
          Units.convertUnits(units, dis_units, data_units);
          d = units[0];
        } //try
        catch (hec.data.DataException e)
        {
          System.out.println("EXCEPTION <RMALongField.getParamValueAsDouble()> : " + e.getMessage());
        } //catch

      } //if
    } //try
    catch (ParseException pe)
    {
      d = 0.0;
    } //catch

    _value = (long) d;
    return d;

  } //getParamValueAsDouble()

  /**
   * @return the long in the field parsed as a long
   */
  public long getValue()
  {
    return (long) getValueAsDbl();
  } //getValue()

  public double getValueAsDbl()
  {
    if (_paramId == Integer.MIN_VALUE)
    { // has not been set up for units conversions
      return getRawValueAsDbl();
    }

    return getParamValueAsDouble();

  } // getValueAsDbl()

  /**
   * @return the double in the field parsed as a double
   */
  public Double getTextAsDbl()
  {
    return new Double(getValueAsDbl());
  } //getTextAsDbl()

  /**
   * @return the Long in the field parsed as a Long
   */
  public Long getTextAsLong()
  {
    return new Long(getValue());
  } //getTextAsLong()

  /**
   * Sets the value and formats it.
   * Sets the parameter id and other attributes
   */
  public void setValue(ParameterValue pv)
  {
    // The parameter id and display system are recorded after the value, so later reads convert
    // from this display system.
    setValue(pv.getValue());
    _paramId = pv.getParameterId();
    _displayUnitsSystem = pv.getUnitSystem();

  } //setValue()

  /**
   * Sets the long value and formats it
   */
  public void setValue(long i)
  {
    _value = i;
    // Long.MIN_VALUE is shown as a blank field.
    if (i == Long.MIN_VALUE)
      this.setText("");
    else
      this.setText(decimalFormatter.format(i));

  } //setValue()

  /**
   * Sets the double value and formats it
   */
  public void setValue(double i)
  {
    // The text keeps up to three fraction digits while _value is truncated: 2.5 shows "2.5" but
    // stores 2. Negative infinity becomes a blank field with the unset sentinel.
    _value = (long) i;
    if (i == Double.NEGATIVE_INFINITY)
    {
      this.setText("");
      _value = Long.MIN_VALUE;
    } //if
    else
    {
      this.setText(decimalFormatter.format(i));
    } //else

  } //setValue()

  /**
   * Use a long Document
   * @return A long Document
   */
  @Override
  protected Document createDefaultModel()
  {
    // setMaxLength relies on the model being a LongDocument.
    return new LongDocument();
  } //createDefaultModel()

  /**
   * Use this to define a minimum value
   */
  public void setMinValue(long i)
  {
    _minValue = i;
  } //setMinVal()

  public long getMinValue()
  {
    return _minValue;
  }

  /**
   * Use this to define a maximum value
   */
  public void setMaxValue(long i)
  {
    _maxValue = i;
  } // setMaxVal

  public long getMaxValue()
  {
    return _maxValue;
  }

  /**
   * @return a boolean whether this field is valid or not, and
   * pops-up an error message if it's not.
   */
  @Override
  protected boolean validateData(boolean popUpMsgFlag)
  {
    // check if INPUTVERIFIER worked
    //
    if (RMAIO.getJavaVersion() >= 2)
    {
      //if did, then data already there
      //
      return RmaLongVerifier.getVerifier().verify(this);
    } //if

    // Blank text passes only when empty is allowed. Otherwise it reaches the range checks as
    // Long.MIN_VALUE on the raw path or 0 on the parameter path.
    if (getText().length() < 1 && isEmptyOk())
    {
      return true;
    } //if

    boolean error = false;
    StringBuffer sb = new StringBuffer();

    if (_minValue != Long.MIN_VALUE && getValue() < _minValue)
    {
      sb.append("Value must be at least " + _minValue);
      error = true;
    } //if

    if (_maxValue != Long.MIN_VALUE && getValue() > _maxValue)
    {
      sb.append("Value must be less than " + _maxValue);
      error = true;
    } //if

    if (error)
    {
      // format into a message
      if (this.getName() != null)
      {
        sb.insert(0, this.getName() + " ");
      } //if

      // add else to message if blank is ok here
      if (this.isEmptyOk())
      {
        sb.append(" or empty");
      } //if

      if (popUpMsgFlag)
      { // let's make noise
        // The focus listener is detached while the message shows, so moving focus to the dialog
        // does not re-enter this field's focus handling.
        this.removeFocusListener(this);
        errorMsg(sb.toString());
        this.addFocusListener(this);
      } //if

    } //if

    return (!error);

  } //validateData()

  /*************************************************************
   ** Handles Units Components
   *************************************************************/

  @Override
  public String getDisplayUnitsString(int unitSystem)
  {
    if (_paramId == Integer.MIN_VALUE)
    {
      return "";
    } //if

    return Parameter.getUnitsStringForSystem(_paramId, unitSystem);

  } // getDisplayUnitsString()

  /**
   * Sets the scale factor for the requested unit system
   * @param unitSystem The unit system to assigned scale factor to.
   * @param scaleFactor The scale factor
   */
  @Override
  public void setDisplayScaleFactor(int unitSystem, double scaleFactor)
  {
    // not used yet
  } //setDisplayScaleFactor()

  /***********************************************************
   * Converts the value in the field from the current unit system
   * to the new unit system.
   ***********************************************************/
  @Override
  public void setDisplayUnitsSystem(int unitSystem)
  {

    int oldSystem = _displayUnitsSystem;
    // The new system is recorded even without a parameter, so a later setup starts from it.
    _displayUnitsSystem = unitSystem;

    // check if nothing to do
    if (_paramId == Integer.MIN_VALUE)
    {
      return;
    } //if

    long value = 0L;

    // check if text needs to be converted
    if (isModified())
    {
      try
      {
        value = (long) decimalFormatter.parse(getText()).doubleValue();
      } //if
      catch (Exception e)
      {
        //do nothing, value already set to zero
      } //catch
    } //if
    else
    {
      // if it is, then will be speedier if
      // behind the scene access is possible
      // check for what to show
      if (_value == Long.MIN_VALUE)
      {
        // A blank, unedited field stays blank.
        return;
      } //if
      value = _value;
    } //else

    String oldUnits = Parameter.getUnitsStringForSystem(_paramId, oldSystem);
    String newUnits = Parameter.getUnitsStringForSystem(_paramId, _displayUnitsSystem);
    double[] array = new double[1];
    array[0] = value;

    try
    {
      Units.convertUnits(array, oldUnits, newUnits);
      double d = array[0];
      setValue(d);
    } //try
    catch (hec.data.DataException e)
    {
      System.out.println("EXCEPTION <RMALongField.setDisplayUnitsSystem()> : " + e.getMessage());
    } //catch

  } // setDisplayUnitsSystem()

  @Override
  public void setMaxLength(int len)
  {
    Document doc = this.getDocument();
    // A LongDocument enforces the length itself. Any other model falls back to the parent's limit.
    if (doc instanceof LongDocument)
      ((LongDocument) doc).setLength(len);
    else
      super.setMaxLength(len);

  } //setMaxLength()

} // class RmaJLongField
