/*
 * Provides a scheduled-hydropower operating rule whose energy requirement for each step is read
 * from an input time series. updateTSProxyList registers the input proxy, getActiveTSRecordProxies
 * exposes it only in run mode 1, and initializeCompute loads it into timeSeriesArray.
 * getEnergyReguirement then reads that array by step index, so initializeCompute must succeed
 * before any compute step.
 */
package hec.rss.model;

import hec.heclib.util.doubleArrayContainer;
import hec.io.AsciiSerializable;
import hec.model.RunTimeStep;
import hec.model.TSRecordProxy;
import hec.rss.model.reports.AltInputReportPreferences;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Vector;

import org.jdom.Element;

public class PeakingPowerTsOpRule extends ScheduledHydropowerOpRule
    implements  AsciiSerializable, Serializable, Cloneable
{
  private String _parameterName = "";
  private String _inputName= "";
  /**
   * Transient, so it is not serialized and stays null until initializeCompute fills it.
   */
  transient doubleArrayContainer timeSeriesArray;


  static final long serialVersionUID = 5846894401096765380L;
  /**
   * Default constructor
   */
  public PeakingPowerTsOpRule()
  {
  }

  public PeakingPowerTsOpRule(String name)
  {
    super(name);
  }

  public String getDisplayName()
  {
    String resName = _controller.getReservoirOp().getReservoirElement().getName();
    return resName+" - "+getName();
  }


  public void updateTSProxyList()
  {
    super.updateTSProxyList();
    if(getTSRecordProxy(VID_OPRULETS_TSINPUT) == null)
      addTSRecordProxy(VID_OPRULETS_TSINPUT);
  }

  
  public Vector getActiveTSRecordProxies(Vector derivedTS, int runMode)
  {
    Vector tsRecordProxies = super.getActiveTSRecordProxies(derivedTS,runMode);
    // Other run modes return the superclass list without the input proxy.
    if (runMode == 1)
    {
      TSRecordProxy proxy = getTSRecordProxy(VID_OPRULETS_TSINPUT);
      if (proxy != null)
        tsRecordProxies.addElement(proxy);
    }
    return tsRecordProxies;
  }

  public boolean initializeCompute()
  {
    timeSeriesArray = getTSContainer(VID_OPRULETS_TSINPUT);
    if(timeSeriesArray == null)
    {
      _controller.getReservoirOp().getReservoirElement().getSystem().
                                        printErrorMessage("InputTSBasedOpRule.initializeCompute: Failed to load time series arrays");
      return false;
    }
    // The superclass setup runs only after the input series loaded; a missing series returns false
    // without it.
    return super.initializeCompute();
  }

  protected double getEnergyReguirement(RunTimeStep timeStep, double discharge)
  {
    // The value is indexed by step number, optionally scaled, then multiplied by step seconds /
    // 3600; a 3600-second step keeps it unchanged and a 21600-second step multiplies it by 6.
    double requirement = timeSeriesArray.array[timeStep.step];
    if (useDemandScale())
      requirement *= getDemandScale();
    return requirement * timeStep.getTimeStepSeconds()/3600;
  }

  public Object clone()
  {
    return (PeakingPowerTsOpRule) super.clone();
  }

  public String getInputName()
  {
    return _inputName;
  }

  public void setInputName(String inputName)
  {
    _inputName = inputName;
  }



  /**
   * Reflection read of this class's fields; an inaccessible field falls back to the superclass.
   */
  public Object getFieldObject(Field f)
  {
    try
    {
      return f.get(this);
    }
    catch(IllegalAccessException ex)
    {
      //For special cases to override
      return super.getFieldObject(f);
    }
  }

  /**
   * Returns true when the field is set directly; an access or type mismatch is handed to the
   * superclass.
   */
  public boolean setFieldObject(Field f, Object o)
  {
    //For special cases to override
    try
    {
      f.set(this,o);
      return true;
    }
    catch(IllegalAccessException ex)
    {
      return super.setFieldObject(f,o);
    }
    catch(IllegalArgumentException ex)
    {
      return super.setFieldObject(f,o);
    }
  }

  public void outputReport(AltInputReportPreferences prefs, Element el)
  {
    // The rule attribute is set before the superclass writes the rest of the element.
    el.setAttribute("Rule","HydropowerTimeSeriesRequirement");
    super.outputReport(prefs,el);
  }

}
