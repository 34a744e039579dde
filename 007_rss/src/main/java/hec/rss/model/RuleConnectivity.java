/*
 * Pairs an arbitrary rule object with a location object and an integer code saying what kind of
 * location it is.
 */
package hec.rss.model;

/**
 *  Holds a rule together with its location and the type of that location.
 */
public class RuleConnectivity {
    /**
     * Codes for locationType; setLocationType stores any int without checking it against these.
     */
    public static final int DOWNSTREAM_NODE = 0;

    public static final int ANY_NODE = 1;

    public static final int MODEL_VARIABLE = 2;

    public static final int JUNCTION_NODE = 3;
    public static final int RESERVOIR_ELEMENT = 4;

    public static final int STATE_VARIABLE = 5;
    
    Object rule, location;

    int locationType;

    public void setRule(Object value) { rule = value; }
    public Object getRule() { return(rule);}

    public void setLocation(Object value) { location = value; }
    public Object getLocation() { return(location);}
    public void setLocationType(int value) { locationType = value; }
    public int getLocationType() { 
        return(locationType);
    }
}
