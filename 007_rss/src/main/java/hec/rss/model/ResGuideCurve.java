package hec.rss.model;

import hec.model.RunTimeStep;
import hec.model.SeasonalValue;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.NoSuchElementException;

import rma.util.RMAIO;
import rma.util.rmaTokenizer;

/**
 * Rule that releases enough water to move reservoir storage toward a seasonal guide-curve
 * elevation.
 */
public class ResGuideCurve extends Rule {
	final static long serialVersionUID = -9153306320809556719L;
    SeasonalValue _elevValues = new SeasonalValue();    
    String _reservoirName = "";
    /**
     * Looked up lazily from the controller on the first getValue and cleared by initialize.
     */
    transient Storage storage = null;
    
    // oldinflow is the inflow of the previous time step
    // If there is no previous inflow, _oldinflow = Double.NEGATIVE_INFINITY
    // and the code uses the current inflow instead of the previous inflow in extrapolating
    double _oldinflow = Double.NEGATIVE_INFINITY;

    public ResGuideCurve() {
    }
    
    public  ResGuideCurve(Controller mycontroller) {
        super(mycontroller);
    }
    
    // remove all of the elev-recession value pairs
    public void removeAllElevValues() {
        _elevValues = new SeasonalValue();
    }
    
    //Returns the string value of _elevValues
    public String getElevValues() {
        if (_elevValues == null) {
            return null;
        }
        return _elevValues.toString();
    }
    
    
    // Sets the elevation values
    // param - String of the elevation values
    public void setElevValues(String param) {
        if (param == null || param.length() == 0) {
            return;
        }
        _elevValues.parseString(param);
    }
    
    //Sets the name of the reservoir that goes with the Rule
    //reservoirName	String of the reservoirname	
    public void setReservoirName(String reservoirName) {
        this._reservoirName = reservoirName;
    }
    
    public boolean initialize() {
        // initialize values that change with each call or iteration
        storage = null;
        // Marks that there is no previous inflow yet, so the next step uses the current inflow
        // unextrapolated.
        _oldinflow = Double.NEGATIVE_INFINITY;
        return true;
    }
    
    // - Determines releases by determining correct elevation for desired
    //	guide-curve recession policy. Implied "recession release" or desired outflow
    //	determined by subtracting local inflow and change in storage from elevevation-
    //	recession release.
    public double getValue(AdjustableParameter meq, RunTimeStep time,
            double psuedo_release) {
        // When the reservoir cannot be found, the incoming release is passed through unchanged.
        if (storage == null) {
            Element elem = controller.findElement(_reservoirName);
            if (elem != null) {
                storage = (Storage)elem.getFunction();
            }
        }
        if (storage == null) {
        	return psuedo_release;
        }
        double desired_elev = _elevValues.interpolateValue(time);
        double desired_stor = storage.elevationToStorage(desired_elev);
        double inflow = storage.getNetInflow(time);
        double stor = storage.getStorage(time);
        double dt = time.getTimeStepSeconds();
        double maxAdj = meq.getMaxRateOfIncrease();
        double maxDec = meq.getMaxRateOfDecrease();
        double guess = meq.getCurrentValue();
        double minq = meq.getMinValue();
        double maxq = meq.getMaxValue();
        double estinflow = 0;		// inflow estimate
        double q;					//value estimated
        if (_oldinflow != Double.NEGATIVE_INFINITY) {
            // Linear extrapolation: inflow 120 after 100 gives an estimate of 140.
            estinflow = 2 * inflow - _oldinflow;
        } else {
            estinflow = inflow;
        }
        // Default release drains the full storage excess in one step on top of the current inflow.
        q = (stor - desired_stor) / time.getTimeStepSeconds() *
                Storage.DSDT_TO_Q + inflow;

        // Decelerating branch applies when above the target, releasing more than inflow, and the
        // braking distance at maxAdj already reaches the target.
        if(stor > desired_stor && guess > estinflow
                &&  (stor - (guess-estinflow) * (guess-estinflow)/ (2.0 * maxAdj) )
                		<=desired_stor)
        { //Decelerating
        	// This assumes that it is possible to slow down and come to a stop at the desired_stor using maxAdj
            double delta_storage = Math.sqrt( (stor -desired_stor) * 2.0 * maxDec);
            // Release tapers with the square root of the remaining excess so it slows to inflow as
            // storage reaches target.
            q = delta_storage + estinflow;

            //If change in storage left in interval after release> stored to get
            if(stor + estinflow - q*dt/43560.0 < desired_stor)
                q = (stor - desired_stor)/dt * 43560.0 + estinflow;	//go to desired stor
        }
        else if(stor < desired_stor && guess < estinflow
        		// if there is enough storage capacity above to allow you to come to a stop accelerating at maxDec
                 && stor - (guess-estinflow) * (guess-estinflow)/(2.0*maxDec) >= desired_stor)
        {
			// release computed so that maxAdj will make you stop at desired_stor
            double delta_storage = Math.sqrt((desired_stor-stor) *2.0*maxAdj);
            q = delta_storage + estinflow;
            if(stor + estinflow - q*dt/43560.0 > desired_stor)
                q = (desired_stor - stor)/dt * 43560 - estinflow;	//go to desired stor
        }

        // Release is always clamped to the parameter's min and max, after any branch.
        if (q < minq)
        {q=minq;}
        else if (q > maxq)
        {q=maxq;}
        // Saved after use so the next call extrapolates from this step's inflow.
        _oldinflow = inflow;

        return q;
    }
    
    public SeasonalValue getSeasonalElev() {
        return _elevValues;
    }
    public void setSeasonalElev(SeasonalValue sv) {
      
        _elevValues = sv;
    }
    public boolean writeData(BufferedWriter rptStream) {
        RMAIO.fout(rptStream, "Controller Rule=ResGuideCurve");
        RMAIO.fout(rptStream, "Controller ResGuideCurve Name=" +
                                 getName());
        RMAIO.fout(rptStream, "Controller ResGuideCurve Reservoir=" +
                    _reservoirName);
        RMAIO.fout(rptStream, "Controller ResGuideCurve Elev=" +
                  _elevValues.toString());
        RMAIO.fout(rptStream, "Controller ResGuideCurve TS=" + tsLocationType +
                                 ", " + tsLocationName + ", " +
                                 tsLocationParam);												
        RMAIO.fout(rptStream, "Controller ResGuideCurve End");
        RMAIO.fout(rptStream, "");
        return true;
    }
  
	/**
	 * Reads keyed lines until the End line; a line without the rule prefix stops reading and still
	 * returns true.
	 */
	public boolean readData(BufferedReader rptStream){
		String thisLine = null;
      
        try {
            thisLine = rptStream.readLine();

            while (thisLine != null) {
                if (thisLine.length() == 0) {
                    thisLine = rptStream.readLine();
                }
                else {
                    if (thisLine.indexOf("Controller ResGuideCurve") >= 0) {
                        String Code = RMAIO.getType(thisLine, "=");
                        String Param = RMAIO.getParam(thisLine, "=");

                        if (Code.compareTo("Controller ResGuideCurve Name") == 0) {
                            setName(Param);
                        }
                        else if (Code.compareTo("Controller ResGuideCurve Reservoir") == 0) {
                            _reservoirName = Param;
                        }
                        else if (Code.compareTo("Controller ResGuideCurve TS") == 0) {
                        	// Missing trailing TS fields keep whatever values were already parsed.
                        	rmaTokenizer st = new rmaTokenizer(Param, ",");
                            try {
                                tsLocationType = st.nextToken().trim();
                                tsLocationName = st.nextToken().trim();
                                tsLocationParam = st.nextToken().trim();
                            }
                            catch(NoSuchElementException e) {
                                //do nothing
                            }
                        }
                        else if (Code.compareTo("Controller ResGuideCurve Elev") == 0) {
                            _elevValues.parseString(Param);
                        }
                        else if (Code.compareTo("Controller ResGuideCurve End") == 0) {
                            return true;
                        }
                    }
                    else {
                        break;
                    }
                    thisLine = rptStream.readLine();
                }
            }
            return true;
        }
        catch (IOException e) {
            return false;
        }
    }
    /**
     * The following methods are used to give outside classes access to private variables
     */    
    public Object getFieldObject(Field f) {
        Object value;
        try {
            // Reflection access falls back to the parent class when this class cannot reach the
            // field.
            value = f.get(this);
        }
        catch (IllegalAccessException e) {
            return super.getFieldObject(f);
        }
        return value;
    }

    
    public boolean setFieldObject(Field f, Object value) {
        try {
            f.set(this, value);
        }
        catch (IllegalAccessException e) {
            return super.setFieldObject(f, value);
        }
        catch (IllegalArgumentException e) {
            return super.setFieldObject(f, value);
        }
        return true;
    }
}
