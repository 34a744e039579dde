package hec.rss.model;

import hec.data.Parameter;
import hec.heclib.util.doubleArrayContainer;
import hec.model.PairedValues;
import hec.model.RunTimeStep;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.lang.reflect.Field;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * A rule that returns discharge based on the poolElevation for the driver.<br><br>
 *	This allows a discharge to be linked to a particularly storage when the value depends not directly 
 *	on the storage itself, but (most likely) on a the pool level associated with that storage. (ie: this would
 *	NOT work if there are two different storage levels that both have 1003 feet of stage.) 
 *
*/
public class PoolElevation extends Rule
{
  static final long serialVersionUID = -7425313999780346547L;
  PairedValues _poolValues = new PairedValues();
  String _resName = "";

  //collection fields
  transient doubleArrayContainer elevationArray;
  transient Storage storageFunction;

  /**
   * Default constructor
   */
  public PoolElevation() {
      super();
      setRuleType("Function of Pool Elevation");
  }

  /**
   * Constructor for this class.  It takes a controller reference to use to get to the diversion function.
   * @param controller - the controller that is sitting above this rule.  This rule needs to get at
   * important information about the type/kind of sim being done from the parent controller.
   */
  public PoolElevation(Controller controller) {
    super(controller);
    setRuleType("Function of Pool Elevation");
  }

  /**
   * Sets the pair valued conversion function.
   * @param poolValues
   */
  public void setPoolValues(PairedValues poolValues) {
    _poolValues = poolValues;
  }

  /**
   * Gets the pair valued conversion function.
   * @return PairedValues
   */
  public PairedValues getPoolValues() {
      // Units and x/y parameter ids are reapplied on every get, so callers always see elevation to
      // flow in the rule's unit system.
      _poolValues.setUnitSystem(this.getUnitSystem());
      _poolValues.setParamXId(Parameter.PARAMID_ELEV);
      _poolValues.setParamYId(Parameter.PARAMID_FLOW);
      return _poolValues;
  }

  /**
     * Set the reservoir name.
     */
  public void setReservoirName(String resName)
  {
    _resName = resName;
  }

  public String getReservoirName()
  {
    return _resName;
  }
  public boolean initialize()
  {
    storageFunction = null;
    // Rebuilt on each initialize; a missing reservoir leaves storageFunction null and initialize
    // fails.
    ReservoirElement res = controller.getDiversionFunction().getSystem().findReservoir(_resName);
    if(res!=null && res instanceof ReservoirElement)
      storageFunction = res.getStorageFunction();

    if(storageFunction == null)
    {
      controller.getDiversionFunction().getSystem().printErrorMessage("PoolElevation.initialize: Failed to find storage pool");
      controller.getDiversionFunction().getSystem().printErrorMessage("Controller: " + controller.getName());
      return false;
    }

    // Series 10 of the storage function supplies the elevation per step that getValue reads.
    elevationArray = storageFunction.getTSContainer(VID_POOL_ELEV);

    if(elevationArray == null)
    {
      controller.getDiversionFunction().getSystem().printErrorMessage("PoolElevation.initialize: Failed to find elevation time series");
      controller.getDiversionFunction().getSystem().printErrorMessage("Controller: " + controller.getName());
      return false;
    }
    return true;
  }


  public double getValue (AdjustableParameter parameter,RunTimeStep timeStep, double poolElevation)
  {
    // Uses the stored elevation for this step, not the poolElevation argument.
    double elevation = elevationArray.array[timeStep.step];
    double release = _poolValues.interpolateValue(elevation);

	// An invalid release is only logged; it is still scaled and returned.
	if(!RMAConst.isValidValue(release))
	{
	  controller.getDiversionFunction().getSystem().printErrorMessage("PoolElevation.getValue: invalid release calculation");
	  controller.getDiversionFunction().getSystem().printErrorMessage("Controller: " + controller.getName());
	  controller.getDiversionFunction().getSystem().printErrorMessage("Date and Time: " + timeStep.dateTimeString());
	}

	if (useDemandScale())
	{
	  release *= getDemandScale();
	}

    return release;
  }

  public Object getFieldObject(Field f)
  {
    try{
      return f.get(this);
    }
    catch(IllegalAccessException ex) {
      //For special cases to override
      return super.getFieldObject(f);
    }
  }

  public boolean setFieldObject(Field f,Object o) {
    //For special cases to override
    try {
      f.set(this,o);
      return true;
    }
    catch(IllegalAccessException ex) {
      return super.setFieldObject(f,o);
    }
    catch(IllegalArgumentException ex) {
      return super.setFieldObject(f,o);
    }
  }

  public boolean writeData(BufferedWriter writer) {
    // Every key embeds the rule type, so readData must run with the same rule type to match these
    // lines.
    String bigName = getRuleType();
    RMAIO.fout(writer,"Controller Rule=" + bigName);
    RMAIO.fout(writer,"Controller " + bigName + " Name=" + getName());
    RMAIO.fout(writer,"Controller " + bigName + " resName=" + _resName);
    RMAIO.fout(writer,"Controller " + bigName + " values=" + _poolValues.getData());
    RMAIO.fout(writer,"Controller " + bigName + " End");
    RMAIO.fout(writer,"");
    return true;
  }

  public boolean readData(BufferedReader reader)  {

      String bigName = getRuleType();

      try {
         // Reads until End, end of stream or the first line not belonging to this rule; a foreign
         // line is consumed and lost.
         for(String s=reader.readLine();; s=reader.readLine()) {
            if(s == null) return true;
            // Blank lines are skipped, including the one written after End.
            if(s.length() == 0) continue;
            if(s.indexOf("Controller " + bigName) < 0) return true;

            String type = RMAIO.getType(s,"=");
            String param = RMAIO.getParam(s,"=");

            if(type.equals("Controller " + bigName + " Name")) {
               setName(param);
            }
            else if(type.equals("Controller " + bigName + " resName")) {
                _resName = param;
            }
            else if(type.equals("Controller " + bigName + " values")) {
                    // Unrecognised keys for this rule are ignored.
                    _poolValues.setData(param);
            }

            else if(type.equals("Controller " + bigName + " End")) {
               return true;
            }
         }
      } catch (IOException e) {
          // An IO failure leaves fields read so far already applied.
          return false;
      }
  }

}
