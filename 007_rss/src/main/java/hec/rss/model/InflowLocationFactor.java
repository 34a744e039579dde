/*
 * Immutable value holding a junction id, a local flow name and a numeric factor, set once in the
 * constructor and read through getters.
 */
package hec.rss.model;

import java.io.Serializable;

public class InflowLocationFactor implements Serializable
{

    private String _juncId;
    private String _localFlowName;
    private double _factor;

    public InflowLocationFactor(String juncId, String localFlowName, double factor)
    {
        _juncId = juncId;
        _localFlowName = localFlowName;
        _factor = factor;
    }

    public String getJunctionId()
    {
        return _juncId;
    }

    public String getLocalFlowName()
    {
        return _localFlowName;
    }

    public double getFactor()
    {
        return _factor;
    }
}
