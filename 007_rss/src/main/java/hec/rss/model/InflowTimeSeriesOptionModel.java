/*
 * Describes one input series and a function applied to its values. The input is one of four kinds:
 * a date, a date and time, a model variable of an element, or a named time series. The function is
 * a current, previous or lagged value, or a period average, maximum or minimum, with lag and
 * period in hours. The kind must be set before the kind-specific setters, which throw
 * IllegalStateException on a mismatch; no setter for it appears here, so it is filled through
 * setFieldObject. evaluateTSFunction reduces an array of values to one number for a run step,
 * while areTheSame, buildFunctionOfString and toString compare the settings or render them as
 * text.
 */
package hec.rss.model;

import hec.io.AsciiSerializable;
import hec.model.ModelVariable;
import hec.model.RunTimeStep;
import hec.model.TSRecordProxy;

import java.lang.reflect.Field;

/**
 * InflowTimeSeriesOptionModel stores an Independent Variable and associated options.
 * Variables can be one of four Types:
 *  <lu>
 *    <li> DATE_TYPE
 *    <li> DATE_TIME_TYPE
 *    <li> MODEL_VARIABLE_TYPE
 *    <li> TIME_SERIES_TYPE
 *  <lu>
 * Time Series options include
 *  <lu>
 *    <li> TS_CURRENT_TYPE
 *    <li> TS_PREVIOUS_TYPE
 *    <li> TS_LAGGED_TYPE
 *    <li> TS_PERAVG_TYPE
 *    <li> TS_PERMAX_TYPE
 *    <li> TS_PERMIN_TYPE
 *  <lu>
 */
public class InflowTimeSeriesOptionModel implements AsciiSerializable,
                                                    Cloneable
{

    static final long serialVersionUID = 4016828457099135739L;
    private int _type;
    //ModelVariable id (only used for ModelVariable Type)
    private int _modelVariableId;
    /**
     * Integer.MIN_VALUE marks that no element has been set yet.
     */
    private int _elementIndex = Integer.MIN_VALUE;
    /**
     * Name of the time-series proxy for a model variable; buildFunctionOfString looks up its
     * display name as a key string.
     */
    private String _tsproxyName = null;
    //Time Series Name (only used for Time Series Type)
    private String _tsName;
    //Time Series Options
    private int _tsOptFunctionType;
    private double _tsOptLag; //hours
    private double _tsOptPeriod; //hours
    //Transient processor specific variables
    private transient String modelVariableString;

    
    public final static int DATE_TYPE = 0;
    public final static int DATE_TIME_TYPE = 1;
    public final static int MODEL_VARIABLE_TYPE = 2;
    public final static int TIME_SERIES_TYPE = 3;

    /**
     * Indexed by the TS_*_TYPE constants below, so the array and the constants must stay in the
     * same order; getTimeSeriesFunction relies on this.
     */
    public final static String[] TS_FUNCTION_STRINGS =
    {
        "Current Value",
        "Previous Value",
        "Lagged Value",
        "Period Average",
        "Period Maximum",
        "Period Minimum"
    };
    /**
     * Order matters: evaluateTSFunction reads the lag only for types from TS_LAGGED_TYPE up, and
     * the period only from TS_PERAVG_TYPE up.
     */
    public final static int TS_CURRENT_TYPE = 0;
    public final static int TS_PREVIOUS_TYPE = 1;
    public final static int TS_LAGGED_TYPE = 2;
    public final static int TS_PERAVG_TYPE = 3;
    public final static int TS_PERMAX_TYPE = 4;
    public final static int TS_PERMIN_TYPE = 5;

    public void InflowTimeSeriesOptionModel()
    {
    }

    /**
     * Stores the proxy's name and the element's index rather than the objects. It keeps the
     * variable's type code, which getModelVariable resolves back through RssModelVariableSet.
     */
    public void setModalVariableInfo(TSRecordProxy tsProxy, Element element,
            ModelVariable variable)
    {
        if (_type != MODEL_VARIABLE_TYPE)
        {
            throw new IllegalStateException(
                    "Can only set ModelVariable Information for ModelVariable Type");
        }
        _tsproxyName = tsProxy.getName();
        _elementIndex = element.getIndex();
        _modelVariableId = variable.getType();
    }

    public void setTimeSeriesName(String name)
    {
        if (_type != TIME_SERIES_TYPE)
        {
            throw new IllegalStateException(
                    "Can only set TimeSeries Name for TimeSeries Type");
        }
        _tsName = name;
    }

    /**
     * Unlike the setters above, this applies to any kind. ftype must be one of the TS_*_TYPE
     * values, since getTimeSeriesFunction indexes the name array with it.
     */
    public void setTimeSeriesOptions(int ftype, double lag, double period)
    {
        _tsOptLag = lag;
        _tsOptFunctionType = ftype;
        _tsOptPeriod = period;
    }

    public void setModelVariableString(String s)
    {
        modelVariableString = s;
    }

    /**
     * Returns false rather than throwing on an inaccessible field or a value of the wrong type.
     */
    public boolean setFieldObject(Field field, Object obj)
    {
        try
        {
            field.set(this, obj);
            return true;
        }
        catch (IllegalAccessException ex)
        {
        }
        catch (IllegalArgumentException ex)
        {
        }
        return false;
    }

    public String getTSProxyName()
    {
        return _tsproxyName;
    }

    public String getTimeSeriesName()
    {
        return _tsName;
    }

    public String getTimeSeriesFunction()
    {
        return TS_FUNCTION_STRINGS[_tsOptFunctionType];
    }

    public int getTimeSeriesFunctionType()
    {
        return _tsOptFunctionType;
    }

    public double getTimeSeriesLag()
    {
        return _tsOptLag;
    }

    public double getTimeSeriesPeriod()
    {
        return _tsOptPeriod;
    }

    public int getType()
    {
        return _type;
    }

    public int getElementId()
    {
        return _elementIndex;
    }

    public int getModelVariableId()
    {
        return _modelVariableId;
    }

    /**
     * Looks up the variable by its stored type code on each call, so the result is whatever
     * RssModelVariableSet maps that code to.
     */
    public ModelVariable getModelVariable()
    {
        return RssModelVariableSet.getModelVariable(_modelVariableId);
    }

    /**
     * Gives null if the field is inaccessible.
     */
    public Object getFieldObject(Field field)
    {
        try
        {
            return field.get(this);
        }
        catch (IllegalAccessException ex)
        {
        }
        return null;
    }

    /**
     * Returns the normal model variable value this function represents at the
     * RunTimeStep passed given the time series passed. Use
     * Double.NEGATIVE_INFINITY if the value was not defined at the specified
     * RunTimeStep
     *
     * @param step RunTimeStep to evaluate
     * @param values the time series values to represent
     * @return double
     */
    public double evaluateTSFunction(RunTimeStep step, double[] values)
    {
        // Default result. It is also returned for a null step or null values, a step past the
        // array end, or an unknown function type.
        double d = Double.NEGATIVE_INFINITY;
        if (step == null || values == null)
        {
            return d;
        }
        if (step.step >= values.length)
        {
            return d;
        }
        int pInterval = 0;
        if (_tsOptFunctionType >= TS_LAGGED_TYPE)
        {
            // Converts the lag in hours to whole steps, truncating. For example, a 1.5 hour lag
            // with 3600-second steps gives 1; a negative lag counts as 0.
            pInterval = (int) (_tsOptLag * 3600. / step.getTimeStepSeconds());
            if (pInterval < 0)
            {
                pInterval = 0;
            }
        }
        int numSteps = 1;
        if (_tsOptFunctionType >= TS_PERAVG_TYPE)
        {
            // Period in steps, at least 1; for example, a 6 hour period with 3600-second steps
            // covers 6 values.
            numSteps = (int) (_tsOptPeriod * 3600. / step.getTimeStepSeconds());
            if (numSteps < 1)
            {
                numSteps = 1;
            }
        }
        switch (_tsOptFunctionType)
        {

            case TS_CURRENT_TYPE:
                d = values[step.step];
                break;
            case TS_PREVIOUS_TYPE:
                // Clamps at index 0, so at the first step the previous value is the current one.
                int s = step.step - 1;
                if (s < 0)
                {
                    s = 0;
                }
                d = values[s];
                break;
            case TS_LAGGED_TYPE:
                s = step.step - pInterval;
                if (s < 0)
                {
                    s = 0;
                }
                d = values[s];
                break;
            // Averages numSteps values ending pInterval steps back. With step 5, a 2 h lag, a 3 h
            // period and hourly steps, it averages values[3], values[2] and values[1]. Indices
            // below 0 are clamped to 0, so near the start the first value is counted more than
            // once.
            case TS_PERAVG_TYPE:
                d = 0;
                for (int i = 0; i < numSteps; i++)
                {
                    s = step.step - (pInterval + i);
                    if (s < 0)
                    {
                        s = 0;
                    }
                    d += values[s];
                }
                d = d / (double) (numSteps);
                break;
            case TS_PERMAX_TYPE:
                // Starts from -Double.MAX_VALUE. If no value exceeds it, for example when all are
                // negative infinity or NaN, the result becomes negative infinity.
                d = -Double.MAX_VALUE;
                for (int i = 0; i < numSteps; i++)
                {
                    s = step.step - (pInterval + i);
                    if (s < 0)
                    {
                        s = 0;
                    }
                    if (d < values[s])
                    {
                        d = values[s];
                    }
                }
                if (d == -Double.MAX_VALUE)
                {
                    d = Double.NEGATIVE_INFINITY;
                }
                break;
            case TS_PERMIN_TYPE:
                // Mirrors the maximum case, starting from Double.MAX_VALUE and using the same
                // fallback to negative infinity.
                d = Double.MAX_VALUE;
                for (int i = 0; i < numSteps; i++)
                {
                    s = step.step - (pInterval + i);
                    if (s < 0)
                    {
                        s = 0;
                    }
                    if (d > values[s])
                    {
                        d = values[s];
                    }
                }
                if (d == Double.MAX_VALUE)
                {
                    d = Double.NEGATIVE_INFINITY;
                }
                break;
            default:
                return d;
        }
        return d;
    }

    /**
     * Returns true if this IndependentVariable represents the same Object and
     * has the same settings.
     */
    public boolean areTheSame(IndependentVariable var)
    {
        if (var == null)
        {
            return false;
        }
        // Model variables match when their parameter ids match, and time series when their names
        // match. Any other kind matches on kind alone, and differing kinds never match.
        if (_type == MODEL_VARIABLE_TYPE && _type == var.getType())
        {
            if (getModelVariable().getParamId() != var.getModelVariable()
                    .getParamId())
            {
                return false;
            }
            return true;
        }
        if (_type == TIME_SERIES_TYPE && _type == var.getType())
        {
            return _tsName.equals(var.getTimeSeriesName());
        }
        return _type == var.getType();
    }

    public Object clone()
    {
        try
        {
            // Object.clone copies every field as is, including the transient display text.
            InflowTimeSeriesOptionModel newPV = (InflowTimeSeriesOptionModel) super.clone();
            return newPV;
        }
        catch (CloneNotSupportedException e)
        {
            System.out.println("IndependentVariable.clone: Exception in clone() "
                    + e);
            return null;
        }
    }

    /**
     * Builds a label such as "Inflow A, Period Average, 2.0 hr offset, 6.0 hr period" for a period
     * function, or "Inflow A, Lagged Value, 2.0 hr offset" for a lag; current and previous values
     * get no offset. For a model variable, the name comes from the rule's system by proxy key, or
     * is empty when the rule or its system is null, followed by the variable's name.
     */
    public String buildFunctionOfString(ReleaseFuncOpRule rule)
    {
        String s;
        int type = getType();
        switch (type)
        {
            case DATE_TYPE:
                s = "Date";
                break;
            case DATE_TIME_TYPE:
                s = "Date and Time";
                break;
            case MODEL_VARIABLE_TYPE:
            case TIME_SERIES_TYPE:
                StringBuffer sb = new StringBuffer();
                if (type == TIME_SERIES_TYPE)
                {
                    sb.append(getTimeSeriesName());
                }
                else
                {
                    String displayName = "";
                    if (rule != null && rule.getRssSystem() != null)
                    {
                        displayName = rule.getRssSystem().getNameForKeyString(getTSProxyName());
                    }
                    sb.append(displayName);
                    sb.append(" " + getModelVariable().getName());
                }
                String fs = getTimeSeriesFunction();
                sb.append(", " + fs);
                if (fs != null)
                {
                    if (fs.indexOf("Lagged") >= 0 || fs.indexOf("Period") >= 0)
                    {
                        sb.append(", " + getTimeSeriesLag() + " hr offset");
                    }
                }
                if (fs != null)
                {
                    if (fs.indexOf("Period") >= 0)
                    {
                        sb.append(", " + getTimeSeriesPeriod() + " hr period");
                    }
                }

                s = sb.toString();
                break;
            default:
                s = "Function Not Defined";
                break;
        }
        return s;
    }

    public String toString()
    {
        switch (_type)
        {
            case DATE_TYPE:
                return "Date";
            case DATE_TIME_TYPE:
                return "Date Time";
            case MODEL_VARIABLE_TYPE:
                // Prefers the text given through setModelVariableString; otherwise builds a
                // generic label from the variable.
                if (modelVariableString == null)
                {
                    return "Model Variable " + getModelVariable();
                }
                return modelVariableString;
            case TIME_SERIES_TYPE:
                return getTimeSeriesName();
            default:
                return "Function not Defined";
        }

    }

    /**
     * Works like setModalVariableInfo but takes the proxy name and element id directly; it is
     * package-private.
     */
    void setModelVariableInfoByName(String proxyName, int elementId, ModelVariable variable)
    {
        if (_type != MODEL_VARIABLE_TYPE)
        {
            throw new IllegalStateException(
                    "Can only set ModelVariable Information for ModelVariable Type");
        }
        _tsproxyName = proxyName;
        _elementIndex = elementId;
        _modelVariableId = variable.getType();
    }
}
