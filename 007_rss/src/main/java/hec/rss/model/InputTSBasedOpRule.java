/*
 * Operating rule that sets a reservoir release from an input time series through a lookup curve.
 * Its limit type (MIN, MAX or SPECIFIED) picks which output series proxy exists and is written.
 * updateTSProxyList creates the proxies, and initializeCompute loads their arrays. evaluateRule
 * then reads the driver value at each step, interpolates the curve, stores the result in the
 * output array and returns it as an OpValue. initializeCompute must succeed before evaluateRule is
 * called, since the two series arrays stay null until then.
 */
package hec.rss.model;

import hec.data.Parameter;
import hec.heclib.util.doubleArrayContainer;
import hec.io.AsciiSerializable;
import hec.model.PairedValues;
import hec.model.RunTimeStep;
import hec.model.TSRecordProxy;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Vector;

/**
*  An operation rule for use with reservoirs.
 */
public class InputTSBasedOpRule extends OpRule implements AsciiSerializable, Serializable, Cloneable {
    static final long serialVersionUID = 4060629020849353200L;
    public static final int MIN = -1;
    public static final int MAX = 1;
    public static final int SPECIFIED = 0;

    /**
     * Curve from input value to release; _limitType defaults to 0, which is SPECIFIED.
     */
    private PairedValues _valueRelease;
    private int _limitType;

    private String _parameterName = "";
    private String _inputName = "";

    /**
     * Arrays loaded by initializeCompute and indexed by step.step; being transient, they are left
     * out of Java serialization.
     */
    transient doubleArrayContainer driverSeries, outputSeries;
    

    /**
     * Constructor
     */
    public InputTSBasedOpRule() {
        super();
        _valueRelease = new PairedValues();
    }

   public InputTSBasedOpRule(String name) {
       super(name);
       _valueRelease = new PairedValues();
   }

    
    
    public String getDisplayName() {
        return (_controller.getReservoirOp().getReservoirElement().getName() + " - " + getName());
    }
    
    /**
     *  Updates the ts record proxy list of this op rule.
     */
    public void updateTSProxyList() {
        
        //Add output series
        if( _limitType == MIN ) {
            // Each proxy is added only when absent, so repeated calls do not duplicate it. Only
            // the output proxy for the current limit type is added; proxies already present for
            // other types are left in place.
            if( getTSRecordProxy(VID_OPRULE_MIN) == null ) {
                addTSRecordProxy(VID_OPRULE_MIN);
            }
        } else if( _limitType == MAX ) {
            if( getTSRecordProxy(VID_OPRULE_MAX) == null ) {
                addTSRecordProxy(VID_OPRULE_MAX);
            }
        } else {
            if( getTSRecordProxy(VID_OPRULE_SPEC) == null ) {
                addTSRecordProxy(VID_OPRULE_SPEC);
            }
        }

        //Add input series
        if( getTSRecordProxy(VID_OPRULETS_TSINPUT) == null ) {
           addTSRecordProxy(VID_OPRULETS_TSINPUT);
        }
    }

    /**
     *  Adds the output series proxy for compute mode 0, otherwise the input series proxy.
     */
    public Vector getActiveTSRecordProxies(Vector vec, int computeMode) {
        if( vec == null ) {
            vec = new Vector();
        }
        
        // Compute mode 0 returns only the output series for the current limit type; any other mode
        // returns only the input series. A missing proxy is left out rather than added as null.
        if( computeMode == 0 ) {
            if( _limitType == MIN ) {
                TSRecordProxy proxy = getTSRecordProxy(VID_OPRULE_MIN);
                if( proxy != null ) {
                    vec.addElement(proxy);
                }
            } else if( _limitType == MAX ) {
                TSRecordProxy proxy = getTSRecordProxy(VID_OPRULE_MAX);
                if( proxy != null ) {
                    vec.addElement(proxy);
                }
            } else {
                TSRecordProxy proxy = getTSRecordProxy(VID_OPRULE_SPEC);
                if( proxy != null ) {
                    vec.addElement(proxy);
                }
            }
        } else {
            TSRecordProxy proxy = getTSRecordProxy(VID_OPRULETS_TSINPUT);
            if( proxy != null ) {
                vec.addElement(proxy);
            }
        }
        
        return vec;
    }    

    public boolean initializeCompute() {
        // Both arrays are cleared first so a failed initialization does not leave arrays from an
        // earlier run in place.
        driverSeries = null;
        outputSeries = null;
        
        //Generic initialization
        if(!super.initializeCompute())
            return(false);

        //Load output series
        if( _limitType == MIN ) {
            outputSeries = getTSContainer(VID_OPRULE_MIN);
        } else if( _limitType == MAX ) {
            outputSeries = getTSContainer(VID_OPRULE_MAX);
        } else {
            outputSeries = getTSContainer(VID_OPRULE_SPEC);
        }
        
        //Load driver series
        driverSeries = getTSContainer(VID_OPRULETS_TSINPUT);

        // Either missing array makes the rule unusable, so the error is reported through the
        // reservoir's system and false is returned.
        if( driverSeries == null || outputSeries == null ) {
            _controller.getReservoirOp().getReservoirElement().getSystem()
                .printErrorMessage("InputTSBasedOpRule.initializeCompute: Failed to load time series arrays");
            return false;
        }
        
        return true;
    }

    public OpValue evaluateRule(RunTimeStep step, double storage) {
        if( _valueRelease == null )
            return null;

        double input = driverSeries.array[step.step];
        // A result of negative infinity from interpolate is treated as no value, and the rule
        // yields null without writing output.
        double rel = _valueRelease.interpolate(input);
        if( rel == Double.NEGATIVE_INFINITY ) {
            return null;
        }

        //Save output
        outputSeries.array[step.step] = rel;
        
        //Test rising fall condition
        if (getEnableRiseFallCondition() && !checkRisingFallingCondition(step)) {
            // The interpolated release has already been written to the output series, so a step
            // rejected by the rising/falling condition still records it.
            return null;
        }

        //Return op value
        OpValue value = new OpValue();
        value.value = rel;
        // The OpValue type codes differ from the limit constants: MIN gives 0, SPECIFIED gives 1
        // and MAX gives 2. Example: a rule with limit type MAX (1) returns type 2.
        if( _limitType == MIN ) {
            value.type = 0;
        } else if( _limitType == MAX ) {
            value.type = 2;
        } else {
            value.type = 1;
        }

        return value;
    }

    public Object clone() {
        // The curve is replaced by its clone so the two rules do not share one PairedValues
        // object.
        InputTSBasedOpRule rule = (InputTSBasedOpRule)super.clone();
        if(_valueRelease != null)
            rule._valueRelease = (PairedValues)_valueRelease.clone();
        return rule;
    }

    public void setParameterValueRelease(PairedValues values) {
        // A null curve is ignored, keeping _valueRelease non-null for the accessors that use it
        // without a check.
        if(values == null)
            return;
        _valueRelease = values;
    }

    public PairedValues getParameterValueRelease() {
        // Each call stamps the rule's unit system, an X parameter id of -1 and a flow Y parameter
        // onto the stored curve itself before returning it.
        _valueRelease.setUnitSystem(getUnitSystem());
        _valueRelease.setParamXId(-1);
        _valueRelease.setParamYId(Parameter.PARAMID_FLOW);
        return(_valueRelease);
    }

    public void setInterpolationType(int value) {
        _valueRelease.setInterpolationType(value);
    }

    public int getInterpolationType() {
        return(_valueRelease.getInterpolationType());
    }

    public int getLimitType() {
        return(_limitType);
    }
    public void setLimitType(int value) {
        // Values other than the three constants are ignored and the current limit type is kept.
        if(value != MIN && value != MAX && value != SPECIFIED)
            return;
        _limitType = value;
    }

    public String getParameterName() {
        return _parameterName;
    }
    public void setParameterName(String name) {
        _parameterName = name;
    }
    public String getInputName() {
        return _inputName;
    }
    public void setInputName(String name) {
        _inputName = name;
    }
    /**
     * Reflection access for ASCII serialization: fields are read or set directly on this object,
     * and on an access error the superclass handles the field; setFieldObject also falls back on a
     * type mismatch.
     */
    public Object getFieldObject(Field field) {
        try { return(field.get(this)); }
        catch(IllegalAccessException e) {}
        return(super.getFieldObject(field));
    }
    public boolean setFieldObject(Field field, Object o) {
        try { field.set(this, o); return(true); }
        catch(IllegalAccessException e) {}
        catch(IllegalArgumentException e) {}
        return(super.setFieldObject(field, o));
    }
}
