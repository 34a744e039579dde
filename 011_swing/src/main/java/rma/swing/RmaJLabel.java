/*
 * A JLabel whose text can carry units placeholders filled in from the component it labels, and
 * which can also show an HecTime formatted in a chosen display zone. For units, _templateLabel
 * keeps the raw text and setDisplayUnitsSystem writes the substituted result with super.setText so
 * the template survives. For time, the time constructor builds the date format and zones, and
 * setTime, setDataTimeZone and setTimeZone each rebuild the text as _text followed by the
 * formatted date. replaceUnitsTemplate is static and works on any string.
 */
package rma.swing;

import hec.data.Units;
import hec.heclib.util.HecTime;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import rma.services.tz.TimeZoneComponent;
import rma.services.units.UnitsComponent;

public class RmaJLabel extends JLabel implements UnitsComponent, TimeZoneComponent
{
  /**
   * Text that may hold %L, %S or %R; setDisplayUnitsSystem rebuilds the shown text from it, so it
   * must keep the placeholders.
   */
  String _templateLabel = "";
  /**
   * System last passed to setDisplayUnitsSystem, used to ask the labelled component for its units.
   */
  int _unitSystem;
  String _unitsLabel;

  public final static String PAREN_UNITS_LABEL = "%R";
  public final static String LONG_UNITS_LABEL = "%L";
  public final static String SHORT_UNITS_LABEL = "%S";

  protected HecTime _hecTime;
  protected TimeZone _dataTimeZone;
  protected TimeZone _displayTimeZone;
  protected SimpleDateFormat _dateFormat = null;
  /**
   * Prefix placed before the formatted time; only the time constructor sets it.
   */
  protected String _text;


  public RmaJLabel( String text, Icon icon, int horizontalAlignment  )
  {
    super(text, icon, horizontalAlignment );
    this._templateLabel = text;
  }

  public RmaJLabel( String text, int horizontalAlignment )
  {
    this( text, null, horizontalAlignment );
  }
  public RmaJLabel( String text )
  {
    this( text, null, SwingConstants.LEADING );
  }
  public RmaJLabel( Icon icon, int horizontalAlignment )
  {
    this( null, icon, horizontalAlignment );
  }
  public RmaJLabel( Icon icon )
  {
    this( null, icon, SwingConstants.CENTER );
  }
  public RmaJLabel()
  {
    this( "", null, SwingConstants.LEADING );
  }

  /**
   * D and Y in the pattern become d and y, so "DDMMMYYYY HHmm" turns into the SimpleDateFormat
   * pattern "ddMMMyyyy HHmm". The display zone comes from RmaJDialog or, failing that, the default
   * zone, and a null hecTime or dataTimeZone leaves the text as given.
   */
  public RmaJLabel(String text, HecTime hecTime, final TimeZone dataTimeZone,
    String formatPattern)
  {
    super(text);
    _text = text;
    _hecTime = hecTime;
    _dataTimeZone = dataTimeZone;
    _displayTimeZone = RmaJDialog.getTimeZone();
    if (_displayTimeZone == null)
    {
      _displayTimeZone = TimeZone.getDefault();
    }

    String javaPattern = formatPattern.replace('D', 'd');
    javaPattern = javaPattern.replace('Y', 'y');
    try
    {
      this._dateFormat = new SimpleDateFormat(javaPattern);
      this._dateFormat.setTimeZone(_displayTimeZone);
      if (_hecTime != null && _dataTimeZone != null)
      {
        // getJavaDate takes the data zone's raw offset in minutes: UTC-5 is -18000000 ms, divided
        // by 60000 gives -300. The raw offset leaves daylight saving out.
        Date date = _hecTime.getJavaDate(_dataTimeZone.getRawOffset() / 60000);
        // Going through this.setText also overwrites _templateLabel with the prefixed date text.
        this.setText(text + this._dateFormat.format(date));
      }
    }
    catch (IllegalArgumentException iae)
    {
      throw iae;
    }
  }
  public void setTime(HecTime time)
  {
    if (this._hecTime == null)
    {
      this._hecTime = new HecTime();
    }
    if (time == null)
    {
      // This uses the HecTime passed to the constructor, or one created here when none was given.
      this._hecTime.setUndefined();
    }
    else
    {
      this._hecTime.set(time);
    }
    // Labels not built with the time constructor have no date format or data zone, so they stop
    // here with the time stored but not shown.
    if (_dataTimeZone == null || _dateFormat == null)
    {
      return;
    }

    try
    {
      Date date = _hecTime.getJavaDate(_dataTimeZone.getRawOffset() / 60000);
      this.setText(_text + this._dateFormat.format(date));
    }
    catch (IllegalArgumentException iae)
    {
      throw iae;
    }
  }


  public void paint( Graphics g)
  {
    Component c = this.getLabelFor();
    try
    {
      if( c != null )
      {
        if( (c instanceof UnitsComponent) )
        {
          // Rewrites the current text through JLabel.setText, leaving _templateLabel as it is.
          super.setText( getText() );
        }
      }
    }
    catch(IllegalArgumentException iae)
    {
      throw iae;
    }
    super.paint(g);
  }

  public void setTemplateLabel( String templateLabel)
  {
    // setTemplateLabel and setText are the only methods that change the template; both show the
    // given text as is, placeholders included, until setDisplayUnitsSystem substitutes them.
    super.setText(templateLabel);
    _templateLabel = templateLabel;
  }
  public void setText( String displayString )
  {
    super.setText( displayString);
    _templateLabel = displayString;
  }
  // dummy method
  public void setDisplayScaleFactor(int systemType, double scaleFactor)
  { }



  public int getDisplayUnitSystem()
  {
    return this._unitSystem;
  }

  public void setDisplayUnitsSystem(int unitsSystem)
  {
    try
    {
      // An invalid system is rejected before anything is stored.
      if(! Units.isValidUnitsSystem(unitsSystem))
      {
        throw new IllegalArgumentException("Invalid Unit System");
      }
    }
    catch(IllegalArgumentException iae)
    {
      throw iae;
    }
    this._unitSystem = unitsSystem;

    Component c = this.getLabelFor();
    try
    {
      if( c != null )
      {
        // super.setText keeps the substituted text out of _templateLabel, so a later call with
        // another system substitutes into the original placeholders again.
        if( (c instanceof UnitsComponent)  &&
          _templateLabel.length() > 0 )
        {
          UnitsComponent uc = (UnitsComponent)c;
          super.setText( RmaJLabel.replaceUnitsTemplate(_templateLabel,
            uc.getDisplayUnitsString( _unitSystem) ));
        }
      }
    }
    catch(IllegalArgumentException iae)
    {
      throw iae;
    }

  }



  public String getTemplateLabel()
  {
    return _templateLabel;
  }

  /**
   * Replaces only the first occurrence of one placeholder, preferring %L, then %S, then %R. %L and
   * %S insert units as given; %R wraps them in parentheses and just vanishes for empty units, so
   * "Flow %R" with "cfs" gives "Flow (cfs)" and with "" gives "Flow ".
   */
  public static String replaceUnitsTemplate( String text, String units )
  {
    int idxL = -1;
    int idxS = -1;
    int idxR = -1;

    if( text == null || units == null)
      return text;

    // check for at least one template
    try
    {
      // Short-circuit evaluation computes idxS only when %L is absent and idxR only when both are
      // absent, so later tests see -1 for placeholders never searched.
      if( (idxL=text.indexOf(LONG_UNITS_LABEL)) == -1 &&
        (idxS = text.indexOf(SHORT_UNITS_LABEL)) == -1  &&
         (idxR = text.indexOf(PAREN_UNITS_LABEL)) == -1 )
      {
        return text;
      }
    }
    catch(IllegalArgumentException iae)
    {
      throw iae;
    }

    StringBuffer sb = new StringBuffer(text);

    try
    {
      if( idxL >= 0  )
      {
        sb.replace(idxL,  idxL+LONG_UNITS_LABEL.length(), "");
        sb.insert(idxL, units);
        return sb.toString();
      }
    }
    catch(IllegalArgumentException iae)
    {
      throw iae;
    }
    try
    {
      if( idxS >= 0  )
      {
        sb.replace(idxS,  idxS+SHORT_UNITS_LABEL.length(), "");
        sb.insert(idxS, units);
        return sb.toString();
      }
    }
    catch(IllegalArgumentException iae)
    {
      throw iae;
    }
    try
    {
      if( idxR < 0)
        return text;

      sb.replace(idxR,  idxR+PAREN_UNITS_LABEL.length(), "");

      if( !units.isEmpty() )
      {
        sb.insert(idxR,"(" + units + ")");
      }
    }
    catch(IllegalArgumentException iae)
    {
      throw iae;
    }
    return sb.toString();
  }


  /**
   * The argument is not read; units come from the labelled component for the system last set on
   * this label, or empty text when it labels nothing with units.
   */
  public String getDisplayUnitsString( int widget )
  {
    Component c = this.getLabelFor();
    try
    {
      if( c != null )
      {
        if( (c instanceof UnitsComponent) )
        {
          UnitsComponent uc = (UnitsComponent)c;
          return uc.getDisplayUnitsString( _unitSystem );
        }
      }
    }
    catch(IllegalArgumentException iae)
    {
      throw iae;
    }
    return "";
  }



  /**
   * If the data HecTime object is set, then reset the display time
   * to the new zone
   * @param dataTimeZone TimeZone
   */
  public void setDataTimeZone( final TimeZone dataTimeZone )
  {
    try
    {
      // Returns without change when no time is held, no display zone is known, or the zone is the
      // same as before.
      if (_hecTime == null || this._displayTimeZone == null)
      {
        return;
      }

      if (dataTimeZone.equals(this._dataTimeZone))
      {
        return;
      }

      // The zone is cloned so later changes to the caller's object do not alter this label.
      this._dataTimeZone = (TimeZone) dataTimeZone.clone();

      this._dateFormat.setTimeZone(this._displayTimeZone);

      // The new data zone's raw offset changes the Date the HecTime maps to, and the format shows
      // it in the unchanged display zone.
      Date date = _hecTime.getJavaDate(_dataTimeZone.getRawOffset() / 60000);
      this.setText(_text + this._dateFormat.format(date));

    }
    catch (IllegalArgumentException iae)
    {
      throw iae;
    }
  }

  /**
   * Implements the TimeZoneComponent Interface: sets the zone the time
   * is displayed in and redisplays the time in that zone
   * @param timeZone TimeZone
   */
  public void setTimeZone( final TimeZone timeZone )
  {
    try
    {
      // Nothing happens without both a time and a data zone, or when the zone equals the current
      // display zone.
      if (_hecTime == null || _dataTimeZone== null)
      {
        return;
      }

      if( timeZone.equals(this._displayTimeZone) )
      {
        return;
      }
      this._displayTimeZone = (TimeZone) timeZone.clone();
      // Only the formatter's zone changes; the Date is still built from the data zone, so the same
      // instant is shown in the new zone.
      this._dateFormat.setTimeZone(this._displayTimeZone);

      Date date = _hecTime.getJavaDate(_dataTimeZone.getRawOffset() / 60000);
      this.setText(_text + this._dateFormat.format(date));
    }
    catch (IllegalArgumentException iae)
    {
      throw iae;
    }
  }

  public TimeZone getTimeZone()
  {
    return _displayTimeZone;
  }


  /**
   * Demo: opens a frame with one label showing "---> " followed by the time, formatted in
   * RmaJDialog's zone or else the default zone.
   */
  public static void main(String[] args)
  {
    JFrame frame = new JFrame();
    HecTime time = new HecTime();
    time.set("10Jan2000", "2400");
    RmaJLabel j = new RmaJLabel("---> ", time, TimeZone.getDefault(),
      "ddMMMyyyy HHmm");

    frame.getContentPane().add(j, BorderLayout.CENTER);
    frame.setLocation(250, 250);
    frame.setSize( 250, 250);
    frame.setVisible(true);
  }
}
