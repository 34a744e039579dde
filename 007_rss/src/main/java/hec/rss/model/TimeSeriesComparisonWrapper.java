/*
 * Compares an independent variable's time series value at a run time step against another wrapper
 * or a constant, for a reservoir operation. The variable's type picks where the series comes from:
 * type 2 reads a model variable proxy held by the system, type 3 reads an external series from
 * this wrapper's own proxy list under variable id 85, and type 4 reads a state variable.
 * getTimeSeriesValue resolves that series container once and keeps it in a transient cache.
 * updateTSProxyList clears the cache and, for type 3, makes sure the external proxy exists. The
 * reservoir operation must be set, by constructor or setReservoirOp, before values, proxies or
 * names are asked for. getReferencedStateVariables and getElementDependencies report what the
 * wrapper reads, and reflection-based field access backs ASCII serialization.
 */
package hec.rss.model;

import hec.heclib.util.doubleArrayContainer;
import hec.io.AsciiSerializable;
import hec.model.RunTimeStep;
import hec.model.TSDataSet;
import hec.model.TSLocation;
import hec.model.TSRecordProxy;
import hec.model.TimeSeriesConditionalComparable;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;

public class TimeSeriesComparisonWrapper implements TimeSeriesConditionalComparable, AsciiSerializable, RssModelVariableConstants, TSLocation {

    static final long serialVersionUID = 7409643428614135292L;

    IndependentVariable m_indepVariable = null;
    ReservoirOp m_reservoirOp = null;
    /**
     * Proxies owned by this wrapper, matched by name and variable id; every method that reads it
     * first recreates it as an empty Vector if it is null.
     */
    List m_tsProxyList = new Vector();
    
    // transient fields
    private transient doubleArrayContainer cachedContainer;

    public TimeSeriesComparisonWrapper() {}

	public TimeSeriesComparisonWrapper(IndependentVariable indepVariable, ReservoirOp reservoirOp)
	{
		m_indepVariable = indepVariable;
		m_reservoirOp = reservoirOp;
	}
	
    /**
     * Only type 4 contributes: it adds the referenced state variable at most once and silently
     * adds nothing if any link from operation to system to variable is missing.
     */
    public void getReferencedStateVariables(List outputList) 
    {
    	if (m_indepVariable == null || 
    		m_reservoirOp == null) return;
    	if (m_indepVariable.getType() == 4) {
    		ReservoirElement res = m_reservoirOp.getReservoirElement();
    		if (res == null) return;
    		RssSystem sys = res.getSystem();
    		if (sys == null) return;
    		StateVariable sv = sys.getStateVariable(m_indepVariable.getStateVariableId());
    		if (sv == null) return;
    		if (!outputList.contains(sv)) outputList.add(sv);
    	}
    }
    

	public IndependentVariable getIndependentVariable()
	{
		return m_indepVariable;
	}
    public void setReservoirOp(ReservoirOp reservoirOp)
    {
    	m_reservoirOp = reservoirOp;
    }

    /**
     * Picks the system's input or output data set; returns null when the reservoir element has no
     * system.
     */
    public TSDataSet getTSDataSet(boolean inputData) {
        RssSystem system = m_reservoirOp.getReservoirElement().getSystem();
        if (system == null) return null;
        if (inputData)
            return system.getInputTSDataSet();
        return system.getOutputTSDataSet();
    }

    /**
     * Linear scan that returns the first non-null proxy whose variable id and name both match; a
     * null name returns null at once.
     */
    public TSRecordProxy getTSRecordProxy(String tsProxyName, int variableId) {
        if (tsProxyName == null) return null;
        if (m_tsProxyList == null)
            m_tsProxyList = new Vector();
        for (int i=0, size=m_tsProxyList.size(); i<size; i++) {
            TSRecordProxy proxy = (TSRecordProxy)m_tsProxyList.get(i);
            if (proxy == null) continue;
            if (proxy.getVariableId() != variableId) continue;
            if (proxy.getName().equals(tsProxyName)) return proxy;
        }
        return null;
    }




    /**
     * The cache is cleared before the early returns, so the next getTimeSeriesValue re-resolves
     * for every type. For type 3 the proxy is created only when the lookup misses, so repeated
     * calls add no duplicates.
     */
    public void updateTSProxyList() {
    	cachedContainer = null;
    	if (m_indepVariable == null) return;
    	if (m_indepVariable.getType() != 3) return;
    	String tsProxyName = m_indepVariable.getTimeSeriesName();
    	TSRecordProxy proxy = getTSRecordProxy(tsProxyName, 85);
		if (proxy == null) {
			proxy = addTSRecordProxy(tsProxyName, 85);
		}
    }


    /**
     * Appends without checking for an existing proxy with the same name and id, so callers look it
     * up first as updateTSProxyList does. A null proxy from the factory is not added and is
     * returned as null.
     */
    public TSRecordProxy addTSRecordProxy(String tsProxyName, int variableId) {

        RssSystem system = m_reservoirOp.getReservoirElement().getSystem();
        if (m_tsProxyList == null)
            m_tsProxyList = new Vector();
        TSRecordProxy proxy = RssModelVariableSet.newTSRecordProxy(system, this, variableId);
        if (proxy != null) {
                proxy.setName(tsProxyName);
            m_tsProxyList.add(proxy);
        }
        return proxy;
    }

    /**
     * Options 0 returns the list untouched; otherwise only a type 3 variable adds its existing
     * external proxy, and none is ever created here.
     */
    public List getActiveTSRecordProxies(List proxyList, int options) {
        if (proxyList == null)
            proxyList = new Vector();
        if (options == 0)
            return proxyList;
    	if (m_indepVariable == null) return proxyList;
        if (m_indepVariable.getType() != 3) return proxyList;
    	TSRecordProxy proxy = getTSRecordProxy(m_indepVariable.getTimeSeriesName(), 85);
        if (proxy != null) proxyList.add(proxy);
        return proxyList;
    }



	/**
	 * Only type 2 variables depend on another element; the element's top parent is added unless it
	 * is the current parent or is already listed.
	 */
	public void getElementDependencies(RssSystem system, Element currentParent, List<Element> elementList)
	{
        if (m_reservoirOp == null) return;
    	if (elementList == null) return;
    	if (m_indepVariable == null) return;
    	if (m_indepVariable.getType() != 2) return;

    	Element elem = system.getElement(m_indepVariable.getElementId());
    	if (elem == null) return;
    	elem = elem.getTopParent();
    	if (elem == currentParent) return;
    	if (elementList.contains(elem)) return;
    	elementList.add(elem);

   }



    /**
     * Same match rule as getTSRecordProxy, but returns the matching proxy's container.
     */
    public doubleArrayContainer getTSContainer(String proxyName, int variableId) {
        if (m_tsProxyList == null)
            m_tsProxyList = new Vector();
        for (int i=0, size=m_tsProxyList.size(); i<size; i++) {
            TSRecordProxy proxy = (TSRecordProxy)m_tsProxyList.get(i);
            if (proxy == null) continue;
            if (proxy.getVariableId() != variableId) continue;
            if (proxy.getName().equals(proxyName)) return proxy.getTSContainer();
        }
        return null;
    }


    /**
     *  clones this wrapper with its own copy of the independent variable
     */
    public Object clone() {
        try {
            // Object.clone copies fields shallowly, so the copy shares the reservoir operation,
            // proxy list and cached container; only the independent variable is replaced by its
            // own clone.
            TimeSeriesComparisonWrapper clone = (TimeSeriesComparisonWrapper)super.clone();
			clone.m_indepVariable = (IndependentVariable)m_indepVariable.clone();
            return clone;
        } catch (Exception e) {}
        // Any exception during copying yields null.
        return null;
    }

	/**
	 * Type 3 shows the series name and type 4 the variable's own text; other types show the
	 * system's name for the proxy key, a colon, then the model variable.
	 */
	public String toString()
	{
		if (m_indepVariable == null) return "";
		if (m_indepVariable.getType() == 3)
			return m_indepVariable.getTimeSeriesName();
		if (m_indepVariable.getType() == 4)
			return m_indepVariable.toString();
		
		RssSystem sys = m_reservoirOp.getReservoirElement().getSystem();
		String s = sys.getNameForKeyString(m_indepVariable.getTSProxyName());
		s += ":";
		s += m_indepVariable.getModelVariable().toString();
		
		return s;
	}

	/**
	 * Equal values give 0 and a larger value gives 1. A NaN on either side is neither, so the
	 * result is -1.
	 */
	public int compare(RunTimeStep state, TimeSeriesComparisonWrapper other)
	{
		double thisVal = getTimeSeriesValue(state);
		double otherVal = other.getTimeSeriesValue(state);

        if (thisVal == otherVal) return 0;
        if (thisVal > otherVal) return 1;
        return -1;
	}

	/**
	 * Unlike the wrapper comparison, a NaN own value counts as equal (0) to the constant.
	 */
	public int compare(RunTimeStep state, double value)
	{
		double thisVal = getTimeSeriesValue(state);
		if (Double.isNaN(thisVal)) return 0;
		if (thisVal == value) return 0;
		if (thisVal > value) return 1;
        return -1;
	}
	
    /**
     * resolves and caches the independent variable's time series container,
     * then evaluates the independent variable's function at the given step
     */
    public double getTimeSeriesValue(RunTimeStep state)
    {
		// Missing inputs give NaN, which compare(state, double) treats as equal.
		if (m_indepVariable == null || 
			m_reservoirOp == null || 
			state == null) return Double.NaN;
		if (m_reservoirOp.getReservoirElement() == null) return Double.NaN;
        // The container is resolved on the first call and reused until updateTSProxyList clears
        // it; changing the independent variable alone does not clear it.
        if (cachedContainer == null) {
            RssSystem system = m_reservoirOp.getReservoirElement().getSystem();
            switch (m_indepVariable.getType()) {
                case 2 :
                    TSRecordProxy tsProxy = system.getTSRecordProxy(m_indepVariable.getTSProxyName(), m_indepVariable.getModelVariableId());
                    if (tsProxy == null) {
                        system.printErrorMessage("TimeSeriesComparisonWrapper.compare: failed to find TSRecordProxy for "+m_indepVariable.getTSProxyName());
                        // Lookup failures return 0.0 and leave the cache null, so the lookup and
                        // its error message repeat on each later step.
                        return 0.0;
                    }
	                cachedContainer = tsProxy.getTSContainer();
                    if (cachedContainer == null) {
                        system.printErrorMessage("TimeSeriesComparisonWrapper.compare: failed to find Independent Variable Time Series for "+m_indepVariable.getTSProxyName());
                        return 0.0;
                    }
                	break;
                case 3 :
                	String tsName = m_indepVariable.getTimeSeriesName();
                	if (tsName == null) {
                        system.printErrorMessage("TimeSeriesComparisonWrapper.compare: external time series name is null for "+m_indepVariable.getTSProxyName());
                        return 0.0;
                	}
                	// Reads from this wrapper's own list with id 85, so the proxy must already
                	// exist through updateTSProxyList or addTSRecordProxy.
                	cachedContainer = getTSContainer(tsName, 85);
                    if (cachedContainer == null) {
                        system.printErrorMessage("TimeSeriesComparisonWrapper.compare: failed to find Independent Variable Time Series for "+m_indepVariable.getTSProxyName());
                        return 0.0;
                    }
                	break;
                case 4 :
                	// Lookup by id comes first; the name is only a fallback.
                	StateVariable stateVar = system.getStateVariable(m_indepVariable.getStateVariableId());
                    if (stateVar == null) 
                    	stateVar = system.getStateVariable(m_indepVariable.getStateVariableName());
                    // If neither the id nor the name lookup finds a state variable, an error
                    // is reported.
                    if (stateVar == null) {
                        system.printErrorMessage("TimeSeriesComparisonWrapper.compare: failed to find State Variable for "+m_indepVariable.getStateVariableName());
                        return 0.0;
                    }
                    cachedContainer = stateVar.getTSContainer(VID_STATE_VAR);
                    if (cachedContainer == null) {
                        system.printErrorMessage("TimeSeriesComparisonWrapper.compare: failed to find State Variable Time Series for "+m_indepVariable.getStateVariableName());
                        return 0.0;
                    }
                	break;
                default :
                    // Other types give 0.0 with no message.
                    return 0.0;
            }
        }

       // The whole series array is passed with the step; choosing the element for the step is left
       // to evaluateTSFunction.
       return m_indepVariable.evaluateTSFunction(state, cachedContainer.array);
    }
    
  
	public int compare(RunTimeStep state, TimeSeriesConditionalComparable other)
	{
		// The cast throws ClassCastException for any other implementation.
		return compare(state, (TimeSeriesComparisonWrapper)other);
	}


    // Custom serialization implementation methods
    public Object getFieldObject(Field f) {
        try {
            // Returns null when the field is not accessible.
            return f.get(this);
        } catch (IllegalAccessException e) {}
        return null;
    }
    public boolean setFieldObject(Field f, Object fieldObj) { 
        try {
            // Returns false when the field is inaccessible or the value's type does not fit.
            f.set(this, fieldObj); 
            return true;
        } catch (IllegalAccessException e) {
        } catch (IllegalArgumentException e) {}
        return false;
    }
    
}
