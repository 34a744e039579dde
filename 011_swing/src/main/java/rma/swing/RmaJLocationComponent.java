/*
 * Edits an angle as separate degree, minute and second spinners and converts between that split
 * form, a decimal-degree double and a text form such as 12d30m15.5s. The three-argument
 * constructor builds the spinners through the no-argument constructor, installs number models
 * bounded by the given degree range, then loads the initial text. setValue and setRMAText write
 * into the spinners, while doubleValue and getRMAText read the shared models back. Whenever the
 * whole degrees are zero, a negative-zero degree value carries the sign. Enabled state, change
 * colour and the Modifiable flag are passed on to the spinners or to related components.
 */
package rma.swing;

import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JPanel;

import rma.lang.Modifiable;
import rma.util.RMAIO;
import rma.util.RMAUtil;

public abstract class RmaJLocationComponent
             extends JPanel
	          implements Modifiable
{
  /**
   * Marker for negative zero degrees. Double.equals compares bit patterns, so it matches -0.0 but
   * not 0.0, which lets -0d30m be told apart from 0d30m.
   */
  public static final Double neg0 = new Double(-0.0);

  protected RmaJSpinner jSpinBoxDeg;
  protected RmaJSpinner jSpinBoxMin ;
  protected RmaJSpinner jSpinBoxSec;
  /**
   * Degree bounds given to the three-argument constructor; setValue clears the spinners for any
   * input outside them.
   */
  protected int _minDeg;
  protected int _maxDeg;
  protected boolean _enabled = true;
  protected String componentName = null;
  private boolean _modified = false;
  /**
   * These models are created only by the three-argument constructor; doubleValue and getRMAText
   * read them directly rather than through the spinners.
   */
  private RmaSpinnerNumberModel _degreesModel;
  private RmaSpinnerNumberModel _minutesModel;
  private RmaSpinnerNumberModel _secondsModel;

  public final static String UNDEFINED = "UNDEFINED";

  /**
   * The no-argument constructor runs first so the three spinners exist before models and editors
   * are attached. setRMAText comes last because it writes into the new models. Degrees range over
   * minDeg..maxDeg, minutes over 0..59 and seconds over 0..59.99, each with a step of 1.
   */
  public RmaJLocationComponent(String sValue, int minDeg, int maxDeg)
  {
    this();
    _minDeg = minDeg;
    _maxDeg = maxDeg;
    _degreesModel = new RmaSpinnerNumberModel(
                              new Integer(0),
                              new Double(_minDeg),
                              new Double(_maxDeg),
                              new Double(1));
    _minutesModel = new RmaSpinnerNumberModel(0, 0, 59, 1);
    _secondsModel = new RmaSpinnerNumberModel(0., 0., 59.99, 1.);
    jSpinBoxDeg.setModel(_degreesModel);
    jSpinBoxMin.setModel(_minutesModel);
    jSpinBoxSec.setModel(_secondsModel);
    RmaSpinnerNumberEditor nedit = new RmaSpinnerNumberEditor(jSpinBoxDeg);
    jSpinBoxDeg.setEditor(nedit);
    nedit = new RmaSpinnerNumberEditor(jSpinBoxMin);
    jSpinBoxMin.setEditor(nedit);
    nedit = new RmaSpinnerNumberEditor(jSpinBoxSec);
    jSpinBoxSec.setEditor(nedit);
    setRMAText(sValue);
  }

  /**
   * Places the degree, minute and second spinners left to right in one GridBagLayout row. Each has
   * a 2-pixel right gap except the seconds spinner.
   */
  public RmaJLocationComponent()
  {
    setLayout(new GridBagLayout());

    //degrees spinner
    jSpinBoxDeg = new RmaJSpinner();
    GridBagConstraints gbcDeg = new GridBagConstraints();
    gbcDeg.fill = GridBagConstraints.HORIZONTAL;
    gbcDeg.insets = new Insets(0, 0, 0, 2);
    gbcDeg.anchor = GridBagConstraints.NORTHWEST;
    ((GridBagLayout)getLayout()).setConstraints(jSpinBoxDeg, gbcDeg);
    add(jSpinBoxDeg);

    //minutes spinner
    jSpinBoxMin = new RmaJSpinner();
    GridBagConstraints gbcMin = new GridBagConstraints();
    gbcMin.fill = GridBagConstraints.HORIZONTAL;
    gbcMin.insets = new Insets(0, 0, 0, 2);
    gbcMin.anchor = GridBagConstraints.NORTHWEST;
    ((GridBagLayout)getLayout()).setConstraints(jSpinBoxMin, gbcMin);
    add(jSpinBoxMin);

    //seconds spinner takes up the remaining width
    jSpinBoxSec = new RmaJSpinner();
    GridBagConstraints gbcSec = new GridBagConstraints();
    gbcSec.weightx = 1.0;
    gbcSec.insets = new Insets(0, 0, 0, 0);
    gbcSec.anchor = GridBagConstraints.NORTHWEST;
    ((GridBagLayout)getLayout()).setConstraints(jSpinBoxSec, gbcSec);
    add(jSpinBoxSec);
  }

  /**
   * Converts the spinner values to decimal degrees, with minutes and seconds taking the sign of
   * the degrees. For example, -12d30m0s gives -12.5. A null minute or second counts as 0, and null
   * degrees return -Float.MAX_VALUE.
   */
  public double doubleValue()
  {
    Number numDeg = _degreesModel.getNumber();
    Number numMin = _minutesModel.getNumber();
    Number numSec = _secondsModel.getNumber();
    if(numDeg == null)
      return -Float.MAX_VALUE; //undefined value
    double deg = numDeg.doubleValue();
    double min = 0;
    if(numMin != null)
      min = numMin.doubleValue();
    double sec = 0;
    if(numSec != null)
      sec = numSec.doubleValue();
    if(deg>0) // positive 
      return deg + min/60 + sec/3600;
    if(deg<0) // negative  
      return deg - min/60 - sec/3600;
    // With zero degrees, only the negative-zero marker makes minutes and seconds subtract, so
    // -0d30m0s gives -0.5 while 0d30m0s gives 0.5.
    if(neg0.equals(numDeg)) 
      return deg - min/60 - sec/3600;
    else 
      return deg + min/60 + sec/3600;
  }

  public void clear()
  {
    jSpinBoxDeg.clearPerformed();
    jSpinBoxMin.clearPerformed();
    jSpinBoxSec.clearPerformed();
  }

  /**
   * Splits a decimal degree value into whole degrees, whole minutes and seconds passed through
   * RMAIO.round(secDbl, 2). For example, -0.5 gives degInt 0, minInt 30 and secDbl 0. Because the
   * degree part is zero, the sign is kept by storing neg0 in the degree spinner.
   */
  public void setValue(double in)
  {
    double degDbl, minDbl, secDbl;
    int degInt, minInt;

    //if the double is completely out of range... clear the spinners and LEAVE
    if(in > _maxDeg || in < _minDeg)
    {
      clear();
      return;
    }

    StringBuffer buf = new StringBuffer(10);
    if (in < 0)
      buf.append("-");

    //check to see if a minus sign will need to be prepended onto the string    
    boolean negative = in < 0 ? true : false;

    //get the degrees
    degDbl = Math.abs(in);//math.abs is safe to call on negative and positive nums
    degInt = (int)degDbl;

    //get the minutes
    minDbl = (degDbl - degInt) * 60;
    minInt = (int)minDbl;

    //get the seconds
    secDbl = (minDbl - minInt) * 60;
    secDbl = RMAIO.round(secDbl, 2);

    //adjust expansion due to seconds    
    if (secDbl >= 60.)
    {
      secDbl = 0.;
      minInt++;
      if (minInt >= 60)
      {
        minInt = 0;
        degInt++;
        if (degInt >= _maxDeg)
        {
          degInt = _minDeg;
        }
      }
    }

    //set the text depending on if it is negative and zero degrees
    if(negative)
    {
      //check for negative and 0 degree value
      if (degInt == 0)
      {
        jSpinBoxDeg.setValue(neg0);
        jSpinBoxMin.setValue(minInt);
        jSpinBoxSec.setValue(secDbl);
        return;
      }

      //otherwise, set a simple negative
      if (in < 0 && degInt > 0)
      {
        degInt = -1 * degInt;
      }
    }
    jSpinBoxDeg.setValue(degInt);
    jSpinBoxMin.setValue(minInt);
    jSpinBoxSec.setValue(secDbl);
  }

  /**
   * Parses text of the form <deg>d<min>m<sec>s after trimming and lower-casing, so "-12D30m15.5s"
   * gives -12.0, 30 and 15.5. The UNDEFINED check runs on the raw text, so it must match exactly.
   * Minutes are parsed as an integer, so "30.5" fails and, like any unparsable part, clears all
   * three spinners.
   */
  public void setRMAText(String sValue)
  { 
    if(sValue.equals(UNDEFINED))
    {
      clear();
      return;
    }

    sValue = sValue.trim().toLowerCase();

    //pick apart the different constituents of the string
    int dmsIndex = 0;
    double dmsValue = 0.;

    //add degrees, minutes and seconds
    int iD = sValue.indexOf("d");
    int iM = sValue.indexOf("m");
    int iS = sValue.indexOf("s");
    String sD = sValue.substring(0, iD);
    String sM = sValue.substring(iD + 1, iM);
    String sS = sValue.substring(iM + 1, iS);

    //attempt to set the dms
    try
    {
      // Parsing "-0" yields -0.0, so the negative-zero form written by getRMAText reads back with
      // its sign.
      Double d = Double.parseDouble(sD);
      int m = Integer.parseInt(sM);
      double s = Double.parseDouble(sS);
      
      jSpinBoxDeg.setValue(d);
      jSpinBoxMin.setValue(m);
      jSpinBoxSec.setValue(s);
    }//try
    catch(NumberFormatException nfe)
    {
      Logger.getLogger(RmaJLocationComponent.class.getName()).log(Level.FINE, "Error parsing DMS text value.", nfe);
      clear();
    }//catch
  }

  /**
   * Produces the same format that setRMAText reads, and returns UNDEFINED when degrees are null.
   * Minutes are zero-padded to two digits and seconds use Double.toString, so neg0, 5 and 30.0
   * give "-0d05m30.0s".
   */
  public String getRMAText()
  {
    String sD, sM, sS;
    Number numDeg = _degreesModel.getNumber();
    Number numMin = _minutesModel.getNumber();
    Number numSec = _secondsModel.getNumber();
    if(numDeg == null)
      return UNDEFINED;
     
    if(neg0.equals(numDeg))
        sD = "-" + Integer.toString(0);
    else sD = Integer.toString(numDeg.intValue());
    
    sM = numMin != null ? Integer.toString(numMin.intValue()) : "";
    sS = numSec != null ? Double.toString(numSec.doubleValue()) : "";    

    //pad these fields if they need it
    while (sM.length() <= 1)
    {
      sM = "0" + sM;
    }//while

    //adjust the formatting of the seconds value
    while (sS.length() <= 1)
    {
      sS = "0" + sS;
    }//while

    StringBuffer buf = new StringBuffer(sD + "d");
    buf.append(sM + "m");
    buf.append(sS + "s");

    //finally, just return the new string
    return buf.toString();
  }//getRMAText()

  public String getComponentName()
  {
    return componentName;
  }

  public void setComponentName(String compName)
  {
    componentName = compName;
  }

  /**
   * Stores the flag for getEnabled and passes it to each spinner.
   */
  @Override
  public void setEnabled(boolean en)
  {
    _enabled = en;
    jSpinBoxDeg.setEnabled(en);
    jSpinBoxMin.setEnabled(en);
    jSpinBoxSec.setEnabled(en);
  }

  public boolean getEnabled()
  {
    return _enabled;
  }

  @Override
  public boolean isModified()
  {
    return _modified;
  }

  /**
   * Setting the flag also marks ancestor components through RMAUtil.setParentModified; clearing it
   * clears the descendants instead.
   */
  @Override
  public void setModified(boolean modified)
  {
    _modified = modified;
    if(modified)
      RMAUtil.setParentModified(this);
    else
      RMAUtil.setChildrenUnmodified(this);
  }

  public void setChangeColor(Color color)
  {
    jSpinBoxDeg.setChangeColor(color);
    jSpinBoxMin.setChangeColor(color);
    jSpinBoxSec.setChangeColor(color);
  }

  /**
   * Demo entry point that shows one latitude and one longitude component side by side in a packed
   * frame.
   */
  public static void main(String[] args)
  {
    JFrame frame = new JFrame();
    Container cp = frame.getContentPane();
    cp.setLayout(new FlowLayout());
    RmaJLatitudeComponent rmaLat = new RmaJLatitudeComponent();
    RmaJLongitudeComponent rmaLng = new RmaJLongitudeComponent();
    cp.add(rmaLat);
    cp.add(rmaLng);
    frame.pack();
    frame.setVisible(true);
  }//main()


}//RmaJLocationComponent
