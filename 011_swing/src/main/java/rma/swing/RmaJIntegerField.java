/*
 * A right-aligned Swing text field for integer entry that keeps the last set or parsed number in
 * _value, where Integer.MIN_VALUE means no value, and can convert between the units system it
 * shows and the system of the data. setValue writes both the cache and the text. getValue and
 * getValueAsDbl read the cache while the field is unmodified and parse the text otherwise,
 * converting through Parameter and Units only once a parameter id is set. setDisplayUnitsSystem
 * rescales the shown number from the old system to the new one. validateData checks input through
 * the shared verifier or, on older runtimes, against optional minimum and maximum bounds.
 */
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
import rma.swing.text.RmaIntegerVerifier;
import rma.util.RMAIO;

public class RmaJIntegerField extends RmaJTextField implements UnitsComponent
{
  private Toolkit toolkit;
  private DecimalFormat decimalFormatter;
  private IntegerDocument ind = new IntegerDocument();
  /**
   * A bound left at Integer.MIN_VALUE is switched off in validateData.
   */
  private int _minValue = Integer.MIN_VALUE;
  /**
   * The maximum also starts at Integer.MIN_VALUE, not MAX_VALUE, because validateData reads that
   * value as no upper bound.
   */
  private int _maxValue = Integer.MIN_VALUE;
  /**
   * Cached value in display units, shared by the getters and setDisplayUnitsSystem;
   * Integer.MIN_VALUE marks no value, which setValue shows as empty text.
   */
  private int _value = Integer.MIN_VALUE;
  // Units System
  private int _displayUnitsType = 0;
  private int _displayUnitsSystem = 0;
  // Units/Parameter attributes
  private int _paramId = Integer.MIN_VALUE;
  /**
   * System the caller's values are in; getConvertedValue converts into it when it differs from the
   * display system. No method of this class assigns it.
   */
  private int _dataUnitsSystem = 0;

  public RmaJIntegerField()
  {
    super();
    toolkit = Toolkit.getDefaultToolkit();
    // Locale.US fixes '.' as the decimal separator whatever the default locale is, and with
    // grouping off 12345 formats as "12345" rather than "12,345".
    decimalFormatter =
      (DecimalFormat)DecimalFormat.getNumberInstance(Locale.US);

    decimalFormatter.setGroupingUsed(false);
    this.setHorizontalAlignment(SwingConstants.RIGHT);
    // On a Java version of 2 or more the shared verifier checks input, and validateData uses the
    // same test.
    if (RMAIO.getJavaVersion() >= 2)
    {
      this.setInputVerifier(RmaIntegerVerifier.getVerifier());
    }
    Font f = UIManager.getFont("NumericField.font");
    if (f != null)
    {
      this.setFont(f);
    }
  }

  /**
   * Same setup as the no-argument constructor, then shows defaultValue; passing Integer.MIN_VALUE
   * starts the field empty.
   */
  public RmaJIntegerField(int defaultValue, int maxLength)
  {
    super(maxLength);
    toolkit = Toolkit.getDefaultToolkit();
    decimalFormatter =
      (DecimalFormat)DecimalFormat.getNumberInstance(Locale.US);

    decimalFormatter.setGroupingUsed(false);
    this.setHorizontalAlignment(SwingConstants.RIGHT);
    if (RMAIO.getJavaVersion() >= 2)
    {
      this.setInputVerifier(RmaIntegerVerifier.getVerifier());
    }
    Font f = UIManager.getFont("NumericField.font");
    if (f != null)
    {
      this.setFont(f);
    }
    this.setValue(defaultValue);
  }

  // Return the value of the field in the display units.
  private double getDisplayedValue()
  {
    // An unmodified field with a cached value skips parsing; otherwise the parsed text is
    // truncated, so "12.7" gives 12, and text that will not parse gives Integer.MIN_VALUE.
    if(!this.isModified())
    {
      if (_value!=Integer.MIN_VALUE)
        return _value;
    }
    // field has been modified or holds no value yet, parse the text
    try
    {
      _value=(int)decimalFormatter.parse(this.getText()).doubleValue();
    }
    catch(ParseException nfe)
    {
      _value=Integer.MIN_VALUE;
    }
    return _value;
  }

  // Return the value of the field in the display units. An unparsable text gives invalidValue.
  public int getValueUndefined(int invalidValue)
  {
    double val = invalidValue;

    try
    {
      // This parse only tests the text: when it throws, val keeps invalidValue, and when it
      // succeeds getValue supplies the result, converted to data units if a parameter is set.
      val = decimalFormatter.parse(this.getText()).doubleValue();
      val = getValue();
    }
    catch (ParseException nfe)
    {}

    return (int) val;
  }

  public int getValueUndefined()
  {
    return getValueUndefined(Integer.MIN_VALUE);
  }


  /**
   * Returns the value in data units. A failed conversion prints the message and the method still
   * returns: 0 on the cached path, the unconverted number on the parsed path.
   */
  private double getConvertedValue()
  {
    double val=0;
    double displayed=0;

    // if modified then must get value directly from the field.
    if(!this.isModified())  // not modified
    {
      if (_value!=Integer.MIN_VALUE)
      {
        // if data units and display units are the same, then return the value.
        if(_dataUnitsSystem==_displayUnitsSystem)
          return _value;

        // Convert from the displayed units to the stored units.
        double[] tempArray=new double[1];
        tempArray[0]= _value;
        String fromUnits = Parameter.getUnitsStringForSystem(_paramId,
          _displayUnitsSystem);
        String toUnits = Parameter.getUnitsStringForSystem(_paramId,
          _dataUnitsSystem);
        try
        {
          Units.convertUnits(tempArray, fromUnits, toUnits);
          val = tempArray[0];
        }
        catch (DataException e)
        {
          System.out.println(
            "EXCEPTION <RMAIntegerField.getParamValueAsDouble()> : " +
            e.getMessage());
        }
        return val;
      }
    }
    // Is modified or holds no value yet, need to get value from the field.
    try
    {
      val = decimalFormatter.parse(this.getText()).doubleValue();
      displayed = val;
      // if different from display units, convert it.
      if (_dataUnitsSystem != _displayUnitsSystem)
      {
        double[] tempArray=new double[1];
        tempArray[0]= val;
        String fromUnits = Parameter.getUnitsStringForSystem(_paramId,
          _displayUnitsSystem);
        String toUnits = Parameter.getUnitsStringForSystem(_paramId,
          _dataUnitsSystem);
        try
        {
          Units.convertUnits(tempArray, fromUnits, toUnits);
          val = tempArray[0];
        }
        catch (DataException e)
        {
          System.out.println(
            "EXCEPTION <RMAIntegerField.getParamValueAsDouble()> : " +
            e.getMessage());
        }
      }
    }
    catch(ParseException nfe)
    {
      // unparsable text leaves the value at 0
    }
    // The cache now holds the displayed value, in display units, truncated to int.
    _value = (int) displayed;
    return val;
  }

  /**
   * The double is truncated toward zero, so a converted 3.9 returns 3 and -3.9 returns -3.
   */
  public int getValue()
  {
    return (int)getValueAsDbl();
  }

  public double getValueAsDbl()
  {
    // Choosing the path by _paramId means a field without a parameter never converts, even when
    // the two unit systems differ.
    if(_paramId==Integer.MIN_VALUE)
    {
      return getDisplayedValue();
    }
    else
    {
      return getConvertedValue();
    }
  }

  public Double getTextAsDbl()
  {
    return new Double(getValueAsDbl());
  }

  public Integer getTextAsInteger()
  {
    return new Integer(getValue());
  }

  public void setValue(ParameterValue paramValue)
  {
    // The value is stored and shown before the parameter and display system change, so no
    // conversion happens; the number is taken as already in the new display system.
    this.setValue(paramValue.getValue());
    this._paramId=paramValue.getParameterId();
    this._displayUnitsSystem=paramValue.getUnitSystem();
  }

  public void setValue(int dbl)
  {
    this._value=dbl;
    if(dbl==Integer.MIN_VALUE)
    {
      setText("");
    }
    else
    {
      setText(decimalFormatter.format(dbl));
    }
  }

  public void setValue(double dbl)
  {
    // Casting Double.NEGATIVE_INFINITY to int yields Integer.MIN_VALUE, so the empty case leaves
    // the same unset marker as setValue(int). Other doubles are truncated in _value but formatted
    // in full, so 3.048 shows "3.048" while _value is 3.
    this._value=(int)dbl;
    if(dbl==Double.NEGATIVE_INFINITY)
    {
      setText("");
    }
    else
    {
      setText(decimalFormatter.format(dbl));
    }

  }

  /**
   * Swing calls this while building the field, so the document is an IntegerDocument unless a
   * caller replaces it; setMaxLength depends on that.
   */
  protected Document createDefaultModel()
  {
    return new IntegerDocument();
  }


  public void setMinValue( int val )
	{
		this._minValue = val;
	}

	public int getMinValue()
	{
    return this._minValue;

	}

	public void setMaxValue( int val )
	{
		this._maxValue = val;
	}

	public int getMaxValue()
	{
    return this._maxValue;
	}


  protected boolean validateData( boolean showError )
  {
    if(RMAIO.getJavaVersion()>=2)
    {
      return RmaIntegerVerifier.getVerifier().verify(this);
    }
    else
    {
      // Older runtimes use this check: empty text passes when isEmptyOk allows it, otherwise each
      // bound that is not Integer.MIN_VALUE is tested against getValue.
      if( getText().length() < 1 && isEmptyOk())
      {
        return true;
      }

      String msg = "";

      if( this._minValue != Integer.MIN_VALUE)
      {
        if( this.getValue() < this._minValue )
        {
          // Both messages are appended only when both bounds fail, which needs a minimum above the
          // maximum.
          msg += "Value must be at least " + this._minValue;
        }
      }
      if( this._maxValue != Integer.MIN_VALUE)
      {
        if( this.getValue() > this._maxValue )
        {
          msg += "Value must be less than or equal to " + this._maxValue;
        }
      }
      if( msg.length() > 0 )
      {
        if (getName() != null)
        {
          msg = getName() + " " + msg;
        }
        if (isEmptyOk())
        {
          msg += " or empty";
        }

        if (showError)
        {
          removeFocusListener(this); // no focus changed events while user is reentering data
          errorMsg( msg );
          addFocusListener(this);
        }
        return false;
      }
      return true;

    }

  }


  // --------------------------------------------------------------
  // UnitsComponent Interface methods
  // --------------------------------------------------------------

    // Returns the formatted units string
  /**
     * Get the string for the current unit's system/scalefactor.
   */
  public String getDisplayUnitsString(int units_system)
  {
    if(_paramId!=Integer.MIN_VALUE)
      return Parameter.getUnitsStringForSystem(_paramId, units_system);
    else
      return new String("");
  }

  /**
   * Scale factors are ignored by this field.
   */
  public void setDisplayScaleFactor(int units_system, double dbl)
  {}

  public void setDisplayUnitsSystem(int unitsSystem)
  {
    // The old system is kept as the conversion's source; the new one is stored even without a
    // parameter, so getConvertedValue later treats shown values as being in it.
    int oldSystem=_displayUnitsSystem;
    _displayUnitsSystem=unitsSystem;
    if(_paramId==Integer.MIN_VALUE)
      return;

    //Get the double value to be converted
    int newval;
    // Edited text is parsed first, and text that will not parse leaves the field untouched; any
    // other exception falls back to 0.
    if(this.isModified())
    {
      try
      {
        newval=(int)this.getDisplayedValue();
        if(newval==Integer.MIN_VALUE)
          return;
      }
      catch(Exception te)
      {
        newval=0;
      }
    }
    else
    { //Not modified
        // An unset value has no text to convert, so the field stays empty.
        if(_value==Integer.MIN_VALUE)
          return;
        newval=_value;
    }

    String fromUnits = Parameter.getUnitsStringForSystem(_paramId, oldSystem);
    String toUnits = Parameter.getUnitsStringForSystem(_paramId,
      _displayUnitsSystem);
    // Converts from the old to the new system, then setValue(double) replaces text and cache. If
    // conversion throws, the text and cache keep the old system's number while _displayUnitsSystem
    // already names the new one.
    double[] tempdata = new double[1];
    tempdata[
      0] =
      newval;
    try
    {
      Units.convertUnits(tempdata, fromUnits, toUnits);
      this.setValue(tempdata[0]);
    }
    catch (DataException e)
    {
      System.out.println(
        "EXCEPTION <RMAIntegerField.setDisplayUnitsSystem()> : " +
        e.getMessage());
    }
  }

  //------------------------------------------------------------------------------

  public void setMaxLength(int len)
  {
    Document _nd=getDocument();

    // IntegerDocument keeps its own length limit, so the limit goes there; other documents fall
    // back to the parent's handling.
    if(_nd instanceof IntegerDocument)
    {
      IntegerDocument _npd=(IntegerDocument)_nd;
      _npd.setLength(len);
    }
    else
    {
      super.setMaxLength(len);
    }
  }

}
