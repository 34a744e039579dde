/*
 * A controller rule that takes a diversion value from a time-series record rather than computing
 * it. The rule keeps a vector of TSRecordProxy objects that its lookup methods search.
 * updateTSProxyList adds a proxy named after the diversion, with parameter type 85, when one is
 * missing. initialize then initializes each proxy and caches the container whose variable id is
 * VID_OPRULETS_TSINPUT, and getValue reads that cached array at the run step. readData and
 * writeData persist only the name and diversion name as "Controller <rule type> ..." lines.
 */
package hec.rss.model;

import hec.heclib.util.doubleArrayContainer;
import hec.model.RunTimeStep;
import hec.model.TSDataSet;
import hec.model.TSLocation;
import hec.model.TSRecordProxy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Vector;

import rma.util.RMAConst;
import rma.util.RMAIO;

public class TimeSeries extends Rule implements TSLocation {
    static final long serialVersionUID = 4844244513002940892L;
    /**
     * Searched in order by every lookup below; null entries are allowed and skipped. Unlike
     * tsContainer it is not transient, so it is serialized.
     */
    Vector _tsrecordVector = new Vector();
    public static String FORECAST_DIV = " Forecast Div";
    Operations _manager;
    String _diversionName;
    /**
     * Transient, so it is empty after de-serialization until initialize runs again.
     */
    transient doubleArrayContainer tsContainer;

    /**
     * This constructor should be used only for de-serialization.  It sets up
     * the rule type for the rule.
     */
    public TimeSeries() {
        super();
        // This constructor leaves _manager null, so addTSRecord returns null on a rule built this
        // way.
        this.setRuleType("Time-Series");
    }

    /**
     * Create the time series rule.
     *
     * @param controller The controller
     */
    public TimeSeries(Controller controller) {
        super(controller);
        this.setRuleType("Time-Series");
        // Kept for addTSRecord, which asks it to create new proxies.
        _manager = controller.getOperations();
    }

    public void setDiversionName(String name) {
        // The stored name is the proxy name that updateTSProxyList and getActiveTSRecordProxies
        // look up.
        _diversionName = name;
        String time_series_name = _diversionName + " " + getName();
    }

    @Override
    public boolean initialize() {
        // Each non-null proxy is initialized before the container lookup, so the container comes
        // from an initialized proxy.
        for (int i = 0; i < _tsrecordVector.size(); i++) {
            TSRecordProxy tsrecord = (TSRecordProxy) _tsrecordVector.elementAt(i);
            if (tsrecord == null) {
                continue;
            }
            tsrecord.initialize();
        }

        // Takes the container of the first proxy whose variable id matches, whatever its name.
        // Returning false here reports the missing input to the caller.
        tsContainer = this.getTSContainer(VID_OPRULETS_TSINPUT);
        if (tsContainer == null) {
            controller.getSystem().printErrorMessage("Diversion TimeSeries Rule failed to find input record");
            return false;
        }
        return true;
    }

    /**
     * Get the computed value of an adjustable parameter.  This is an absolute
     * value, scaled by the current demand scale when demand scaling is used.
     *
     * @param param The adjustable parameter
     * @param runTimeStep The run time step
     * @param value The value
     */
    @Override
    public double getValue(AdjustableParameter param, RunTimeStep runTimeStep, double value) {
        // getValue dereferences tsContainer directly, so initialize must have succeeded first. A
        // null array passes the caller's value through unscaled.
        if (tsContainer.array == null) {
            return value;
        }

        double result = value;
        //use the time-series value for this step when it is valid
        if (RMAConst.isValidValue(tsContainer.array[runTimeStep.step])) {
            result = tsContainer.array[runTimeStep.step];
        }

        if (useDemandScale()) {
            result *= this.getDemandScale();
        }

        return result;
    }

    /**
     * Write data to file.
     *
     * @param writer
     */
    @Override
    public boolean writeData(BufferedWriter writer) {
        String ruleType = this.getRuleType();

        // Writes the rule type, name and diversion name, then an End line and a blank line. For a
        // rule named R1 this gives "Controller Rule=Time-Series", "Controller Time-Series
        // Name=R1", and so on. readData parses this same layout.
        RMAIO.fout(writer, "Controller Rule=" + ruleType);
        RMAIO.fout(writer, "Controller " + ruleType + " Name=" + this.getName());
        RMAIO.fout(writer, "Controller " + ruleType + " DiversionName=" + _diversionName);        
        
        RMAIO.fout(writer, "Controller " + ruleType + " End");
        RMAIO.fout(writer, "");

        return true;
    }

    /**
     * Read data from a file.
     *
     * @param reader
     */
    @Override
    public boolean readData(BufferedReader reader) {
        String ruleType = this.getRuleType();

        try {
            // Blank lines are skipped. Reading stops at the first line lacking the "Controller
            // <type>" prefix, at the End key, or at end of input. Unknown keys are ignored. Only
            // an IOException yields false.
            String line = reader.readLine();
            String type, param;
            while (line != null) {
                if (line.length() == 0) {
                    line = reader.readLine();
                    continue;
                }
                //quit on a new rule
                if (line.indexOf("Controller " + ruleType) < 0) {
                    break;  //exited right
                }
                type = RMAIO.getType(line, "=");
                param = RMAIO.getParam(line, "=");
                if (type.equals("Controller " + ruleType + " Name")) {
                    this.setName(param);
                } else if (type.equals("Controller " + ruleType + " DiversionName")) {
                    // Goes through setDiversionName so the name is stored the same way as when it
                    // is set directly.
                    this.setDiversionName(param);
                } else if (type.equals("Controller " + ruleType + " End")) {
                    break;
                }

                line = reader.readLine();
            }
            //exited right!
            return true;
        } catch (IOException ioe) {
            return false;
        }
    }
    //implements TSLocation
   
    @Override
    public void updateTSProxyList() {
        String divName = _diversionName;
        if (divName == null) {
            return;
        }
        
        // Adding only when the lookup misses means repeated calls leave one diversion proxy.
        if (getTSRecordProxy(divName, 85) == null) {
            addTSRecordProxy(divName, 85);
        }
    }

    /**
     * For TimeSeries, there is only one time series.  This 
     * keeps the same method signature used for other rules.
     * 
     * @param proxies
     * @param systemVariableId
     * @return
     */
    @Override
    public Vector getActiveTSRecordProxies(Vector proxies, int systemVariableId) {
        if (proxies == null) {
            proxies = new Vector();
        }
        // Only variable id 1 contributes the diversion proxy. Any other id returns the given
        // vector unchanged, and a null vector is replaced by a new one.
        if (systemVariableId == 1) {
            TSRecordProxy div = getTSRecordProxy(_diversionName, 85);
            if (div != null) {
                proxies.addElement(div);
            }
        }
        return proxies;
    }

    @Override
    public TSRecordProxy addTSRecordProxy(String paramName, int paramType) {
        if (_tsrecordVector == null) {
            _tsrecordVector = new Vector();
        }
        // If the factory returns null, the vector is left unchanged and null is returned.
        TSRecordProxy tsrec = RssModelVariableSet.newTSRecordProxy(controller.getSystem(), this, paramType);
        if (tsrec != null) {
            tsrec.setName(paramName);
            _tsrecordVector.addElement(tsrec);
        }
        return tsrec;
    }

    @Override
    public TSRecordProxy addTSRecord(String name, String paramName, boolean isInput) {
        TSRecordProxy tsrecord;

        // Any null argument, or a null _manager, makes this return null without touching the
        // vector.
        if ((name == null) || (paramName == null) || (_manager == null)) {
            return null;
        }

        tsrecord = _manager.newTSRecordProxy(this);
        tsrecord.setName(name);
        tsrecord.setParamName(paramName);
        tsrecord.setInput(isInput);
        _tsrecordVector.addElement(tsrecord);
        return tsrecord;
    }

    public void removeTSRecord(String paramName, String comboPath, boolean isInput) {
        if ((paramName == null) || (comboPath == null)) {
            return;
        }

        TSRecordProxy tsrecord;
        // Only the first input/output match whose param name equals comboPath, ignoring case, is
        // removed. paramName is checked for null but not compared.
        for (int i = 0; i < _tsrecordVector.size(); i++) {
            tsrecord = (TSRecordProxy) _tsrecordVector.elementAt(i);
            if (tsrecord == null) {
                continue;
            }
            if (tsrecord.isInput() != isInput) {
                continue;
            }
            if (comboPath.equalsIgnoreCase(tsrecord.getParamName())) {
                _tsrecordVector.removeElementAt(i);
                return;
            }
        }
    }

    /**
     * implement this method to return the tsContainer of the
     * TSRecord with this param type..
     *
     * @return
     * @param variableId
     */
    @Override
    public doubleArrayContainer getTSContainer(int variableId) {
        if (_tsrecordVector == null) {
            _tsrecordVector = new Vector();
        }
        int size = _tsrecordVector.size();
        // Matches on variable id alone and returns the first hit. initialize relies on this.
        for (int i = 0; i < size; i++) {
            TSRecordProxy proxy = (TSRecordProxy) _tsrecordVector.elementAt(i);
            if (proxy == null) {
                continue;
            }
            if (proxy.getVariableId() == variableId) {
                return proxy.getTSContainer();
            }
        }
        return null;
    }

    /**
     * Get a time-series record proxy by name and type.
     *
     * @param paramName The parameter name
     * @param paramType The parameter type
     */
    @Override
    public TSRecordProxy getTSRecordProxy(String paramName, int paramType) {
        if (paramName == null) {
            return null;
        }

        TSRecordProxy proxy;

        if (_tsrecordVector == null) {
            _tsrecordVector = new Vector();
        }

        for (int i = 0; i < _tsrecordVector.size(); i++) {
            proxy = (TSRecordProxy) _tsrecordVector.elementAt(i);
            if (proxy == null) {
                continue;
            }
            // A match needs both the same variable id and an exactly equal, case-sensitive name.
            if (proxy.getVariableId() == paramType) {
                if (proxy.getName().equals(paramName)) {
                    return proxy;
                }
            }
        }
        return null;
    }
    
    @Override
    public Vector getTSRecordProxies() {
        // Returns the live vector itself, so changes made by callers change this rule's proxies.
        return _tsrecordVector;
    }
    
    @Override
    public TSDataSet getTSDataSet(boolean isInput) {
        // Returns null when the controller has no system. Otherwise the flag chooses the input or
        // output data set.
        RssSystem system = controller.getSystem();
        if (system == null) {
            return null;
        }
        if (isInput) {
            return system.getInputTSDataSet();
        } else {
            return system.getOutputTSDataSet();
        }
    }

    @Override
    public Object getFieldObject(Field field) {
        try {
            // Reads the field reflectively on this object. If access is refused, the superclass is
            // asked instead.
            return field.get(this);
        } catch (IllegalAccessException illegalAccessException) {
        }
        return super.getFieldObject(field);
    }

    @Override
    public boolean setFieldObject(Field field, Object value) {
        try {
            // Returns true when the field is set here. An access or argument error falls through
            // to the superclass, whose result is returned.
            field.set(this, value);
            return true;
        } catch (IllegalAccessException illegalAccessException) {
        } catch (java.lang.IllegalArgumentException illegalArgumentException) {
        }
        return super.setFieldObject(field, value);
    }
}
