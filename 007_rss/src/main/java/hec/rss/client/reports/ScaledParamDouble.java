package hec.rss.client.reports;

import hec.data.ParamDouble;

import rma.util.RMAConst;

/**
 * ScaledParamDouble extends ParamDouble by adding a scaling factor.
 */
public class ScaledParamDouble extends ParamDouble
{
    /**
     * A factor of 1 leaves values unscaled until setFactor is called.
     */
    private double _factor = 1;

    /**
     * Construct class with a value and undefined flags.
     *
     * @param value
     * @param isUndefined
     * @param isMissing
     */
    ScaledParamDouble(double value, int isUndefined, int isMissing)
    {
        super(value, isUndefined, isMissing);
    }

    /**
     * @return Value with scaling factor applied.
     */
    @Override
    public double getValue()
    {
        double value = super.getValue();

        // Undefined or missing markers are returned as they are, so scaling never turns a sentinel
        // into an ordinary number.
        if (!RMAConst.isValidValue(value))
            return value;

        // Example: a stored 250.0 with factor 0.5 reads as 125.0.
        return value * _factor;
    }

    /**
     * @return Value with no scaling factor.
     */
    public double getValueNoFactor()
    {
        // Gives the raw stored value, without the factor applied.
        return super.getValue();
    }

    /**
     * Sets the scaling factor
     *
     * @param factor
     */
    public void setFactor(double factor)
    {
        _factor = factor;
    }
}
