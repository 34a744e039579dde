/*
 * Computes the flow a reservoir outlet writes into its downstream node's flow series each time
 * step: a steady outlet flow, a single half-size pulse, or an adjusted release derived from lagged
 * excess flow. initialize picks the outlet flow and binds outputSeries, so it must run before any
 * step or equation method. Those methods then write one entry at the step's index. The forecast
 * paths count steps in pulseCounter and release the pulse once, while the hindcast paths never
 * pulse. calculateLagFlow fills newReleaseQ from stored output records, and setUseNewReleaseQ
 * makes the step and equation methods copy from it, unless a step method finds the function
 * disabled.
 */
package hec.rss.model;

import hec.lang.DSSPathString;
import hec.model.RunTimeStep;
import hec.model.TSDataSet;
import hec.model.TSRecord;
import hec.model.TSRecordProxy;

import java.lang.reflect.Field;
import java.util.Vector;

import rma.util.RMAConst;

/**
 * Manages pulse releases for reservoir outlets
 */
public class PulseRoutingFunction extends Function
{
    transient boolean enabled;	//  this function will generate pulses
    transient double[] outputSeries;	//  time series to write output
    transient double[] defaultSeries = {Double.NEGATIVE_INFINITY};	//  dummy time series for pulse outlet
    transient double pulseQ;	//  pulse release flow
    transient double outletQ;	//  outlet release flow
    /**
     * Set true only in initialize and cleared when the pulse is written, so at most one pulse goes
     * out per initialize.
     */
    transient boolean pulseActive;	// is a pulse waiting to be released
    transient ModelRunTime pulseStartState;	//  model state for last pulse release
    transient int pulseStartStep;	//  rss time step for last pulse release
    /**
     * With the default of 12 and the counter reset to 0, forecast steps one to twelve write
     * outletQ and raise the counter to 12, so the thirteenth step writes the pulse.
     */
    transient int pulseStep = 12;	//  number of time steps to skip between pulses
    transient int pulseCounter;	//  counts the number time steps since the last pulse
    
    transient double[] scratchSeries;	//  place to store a time series
    transient int spareIndex;	//  use in time series processing
    transient int spareCount;	//  use in time series processing
    
    //  lagged excess flow and the adjusted release derived from it
    transient double[] lagFlow;
    transient double[] newReleaseQ;
    /**
     * Must not be turned on before calculateLagFlow has allocated newReleaseQ, because every path
     * that reads it indexes it directly.
     */
    transient boolean useNewReleaseQ = false;

    public PulseRoutingFunction () 
    {
    	super();
    }
    
    /**
     * Constructor
     */
    public PulseRoutingFunction (ReservoirOutletElement el, boolean pulse)
    {
        super (el);
        enabled = pulse;
    }
    
    /**
     * Makes sure proxies exist for the pulse flow, the back flow and the downstream node's flow.
     * Each is added only when missing, so repeated calls leave one of each.
     */
    public void updateTSProxyList ()
    {

        super.updateTSProxyList ();
        try
		{
			TSRecordProxy trp = getTSRecordProxy (VID_PULSE_PULSEQ);
			if (trp == null)
				addTSRecordProxy (VID_PULSE_PULSEQ);
		}
		catch (IllegalArgumentException e)
		{
			throw e;
		}
        try
		{
			TSRecordProxy trp = getTSRecordProxy (VID_PULSE_BACKQ);
			if (trp == null)
				addTSRecordProxy (VID_PULSE_BACKQ);
		}
		catch (IllegalArgumentException e)
		{
			throw e;
		}

        if (getTSRecordProxy (VID_NODE_FLOW) == null)
        {
            RssNode dsNode = element.getDownstreamNode ();
            // The node-flow proxy is built for the downstream node with index 0 and appended
            // straight to tsProxies. A null result is skipped, and the proxy then stays absent.
            TSRecordProxy trp = RssModelVariableSet.newTSRecordProxy (element.getSystem (), dsNode, 0);
            
            try
    		{
				if (trp != null)
					tsProxies.addElement (trp);
			}
			catch (IllegalArgumentException e)
			{
				throw e;
			}
        }
   }

    public void setupForSerialization ()
    {
        super.setupForSerialization ();
    }

    public synchronized Object clone ()
    {
        PulseRoutingFunction pRFunc = (PulseRoutingFunction)super.clone ();
        return pRFunc;
    }

    public double getPulseQ ()
    {
        return pulseQ;
    }

    public double getOutletQ ()
    {
        return outletQ;
    }

    public int getPulseStep ()
    {
        return pulseStep;
    }

    /**
     * Returns 1 without writing when initialize has not bound outputSeries; otherwise it writes
     * this step's entry and returns 0.
     */
    public int computeForecastStep (RunTimeStep runTimeStep)
    {
    	try
		{
			if (outputSeries == null)
                return 1;
		}
		catch (IllegalArgumentException e)
		{
			throw e;
		}

    	try
		{
			if (!enabled)
            {
                outputSeries[runTimeStep.step] = 0.0;
                return 0;
            }
		}
		catch (IllegalArgumentException e)
		{
			throw e;
		}
		
    	try
		{
			if (useNewReleaseQ)
            {
				outputSeries[runTimeStep.step] = newReleaseQ[runTimeStep.step];
                return 0;
            }
		}
		catch (IllegalArgumentException e)
		{
			throw e;
		}

		try
		{
			// The pulse replaces outletQ only after pulseStep ordinary steps. The counter is not
			// advanced on that step, and pulseStartStep records where the pulse went.
			if (pulseActive && pulseCounter == pulseStep)
            {
                outputSeries[runTimeStep.step] = pulseQ;
                pulseActive = false;
                pulseStartStep = runTimeStep.step;
                return 0;
            }
		}
		catch (IllegalArgumentException e)
		{
			throw e;
		}
		
        outputSeries[runTimeStep.step] = outletQ;
        ++pulseCounter;
        return 0;
    }

    /**
     *  Propagate a single time step -- Hindcasting
     */
    public int computeHindcastStep (RunTimeStep runTimeStep)
    {
    	// Hindcast steps never pulse and never touch pulseCounter. There is no null test on
    	// outputSeries here, so a successful initialize must come first.
    	try
		{
			if (!enabled)
            {
                outputSeries[runTimeStep.step] = 0.0;
                return 0;
            }
		}
		catch (IllegalArgumentException e)
		{
			throw e;
		}
		
		try
		{
			if (useNewReleaseQ)
			{
				outputSeries[runTimeStep.step] = newReleaseQ[runTimeStep.step];
				return 0;
			}
		}
		catch (IllegalArgumentException e)
		{
			throw e;
		}
		
        outputSeries[runTimeStep.step] = outletQ;
        return 0;
    }

    /**
     * Makes the same choice as computeForecastStep but skips the enabled test. When the pulse goes
     * out it keeps a clone of the run time as pulseStartState instead of a step number. It returns
     * false only when outputSeries is unbound.
     */
    public boolean getForecastEquation (ModelRunTime modelRunTime)
    {
    	try
		{
			if (outputSeries == null)
                return false;
		}
		catch (IllegalArgumentException e)
		{
			throw e;
		}
    	try
		{
			if (useNewReleaseQ)
            {
				outputSeries[modelRunTime.step] = newReleaseQ[modelRunTime.step];
                return true;
            }
		}
		catch (IllegalArgumentException e)
		{
			throw e;
		}

		try
		{
			if (pulseActive && pulseCounter == pulseStep)
            {
                outputSeries[modelRunTime.step] = pulseQ;
                pulseActive = false;
                pulseStartState = (ModelRunTime)modelRunTime.clone ();
                return true;
            }
		}
		catch (IllegalArgumentException e)
		{
			throw e;
		}
		
        outputSeries[modelRunTime.step] = outletQ;
        ++pulseCounter;
        return true;
    }
    
    
    public void setUseNewReleaseQ(boolean yesNo) {
    	
    	this.useNewReleaseQ = yesNo;
    }
    

    /**
     * Writes newReleaseQ or outletQ for the step, with no pulse logic.
     */
    public boolean getHindcastEquation (ModelRunTime modelRunTime)
    {
		try
		{
			if (useNewReleaseQ)
            {
				outputSeries[modelRunTime.step] = newReleaseQ[modelRunTime.step];
                return true;
            }
		}
		catch (IllegalArgumentException e)
		{
			throw e;
		}		

        outputSeries[modelRunTime.step] = outletQ;
        return true;
    }

    /**
     * initialize the function.
     *
     * @return  true if successful
     */
    public boolean initialize ()
    {
        ReservoirOutletElement roe = (ReservoirOutletElement)element;
        ReservoirElement re = (ReservoirElement)element.getTopParent ();

		try
		{
			// 5000 stays when the outlet asks for the default but the system default is invalid.
			// Otherwise the outlet's own valid pulse flow or the valid system default is used.
			outletQ = 5000.0;
			if (roe.getUseDefaultPulseFlow () || !RMAConst.isValidValue (roe.getPulseFlow ()))
            {
		        if (RMAConst.isValidValue (re.getSystem ().getDefaultPulseFlow()))
                    outletQ = re.getSystem ().getDefaultPulseFlow();
            }
			else
            {
                outletQ = roe.getPulseFlow ();
            }
		}
		catch (IllegalArgumentException e)
		{
			throw e;
		}
		
        // Values under 0.01 fail initialization before any pulse state or outputSeries is touched.
        if (outletQ < .01)
        {
            printErrorMessage ("initiailize", "\nPulse Flow for " + re.getName () + " " + roe.getName () + " is zero or negative" + "\nPluse Flow = " + outletQ);
            return false;
        }
        // The pulse is half the outlet flow; for example, 5000 gives 2500.
        pulseQ = .5 * outletQ;	//  could have a sytem wide parameter

		try
		{
			pulseActive = true;
            pulseStartState = null;
            // If the downstream node has no flow array this returns false, but pulseActive has
            // already been set true.
            outputSeries = element.getDownstreamNode ().getTSArray (VID_NODE_FLOW);
            if (outputSeries == null)
                return false;
		}
		catch (IllegalArgumentException e)
		{
			throw e;
		}
		
        pulseCounter = 0;

        return true;
    }
    
    /**
     * Returns true even when calculateLagFlow gives up, so callers cannot tell whether newReleaseQ
     * was refilled.
     */
    public boolean computeResponse (RssNode node)
    {
        node.getTSArray ("Flow");
        calculateLagFlow (node);
        return true;
    }
    

    /**
     * Builds newReleaseQ by subtracting the node's stored flow above a 3500 base, taken 10 steps
     * later, from the regulated flow. Returns false when the dataset, record or regulated flow is
     * missing.
     */
    public boolean calculateLagFlow (RssNode node)
    {
        TSDataSet tsds = element.getSystem ().getOutputTSDataSet ();
        try
		{
			if (tsds == null)
                return false;
		}
		catch (IllegalArgumentException e1)
		{
			throw e1;
		}
		

        TSRecord tsrec = tsds.getTSRecord (node.getName (), "FLOW");
        try
		{
			if (tsrec == null)
                return false;
		}
		catch (IllegalArgumentException e)
		{
			throw e;
		}
		
        // The record's C part is forced to FLOW before reloading, so the array read next comes
        // from that path.
        DSSPathString dsspn = new DSSPathString (tsrec.getDSSPathname ());
        dsspn.setCPart ("FLOW");
        tsrec.setDSSPathname (dsspn.getPathname ());
        tsds.loadTSRecord (tsrec.getName (), tsrec.getParamName (), "");

        double[] series = tsrec.getTSArray ();
        int nSeries = series.length;
        double[] qinflow = new double[nSeries+1];

        //  Clear the flow series
        for (int i = 0; i < nSeries; i++)
            qinflow[i] = 0.0;

        double baseFlow = 3500.0;

        for (int i = 0; i < nSeries; ++i)
            qinflow[i] = series[i]-baseFlow;
        // The last real entry is forced below zero so it never counts as excess. With an empty
        // series this index is -1 and throws.
        qinflow[nSeries-1] = -baseFlow;
        
        lagFlow = new double[nSeries+1];
        for (int i = 0; i < nSeries; i++)
        {
        	if (lagFlow[i] < 0)
        		lagFlow[i] = 0.0;
        }
        
        // Both arrays are reallocated before getRegFlow is checked, so a false return still leaves
        // newReleaseQ all zeros.
        newReleaseQ = new double[nSeries+1];
        double[] qmodel = getRegFlow();
        if (qmodel == null)
            return false;
        
        int lagT = 10;
        
        for (int i = 0; i < nSeries; i++)
            lagFlow[i]  = 0.0;
        
        for (int i = 0; i < nSeries; ++i)
        {
        	// Only flow above base counts. With series[15] = 4200, the excess of 700 lands in
        	// lagFlow[15].
        	if (!(qinflow[i] > 0))
        		continue;
        	lagFlow[i] = qinflow[i];
        }
        
        // Each release looks 10 steps ahead: with the excess above, newReleaseQ[5] = qmodel[5] -
        // 700. The last eleven entries stay 0, and with 10 or fewer entries the loop does not run.
        // qmodel needs at least nSeries-10 entries.
        for (int i = 0; i < nSeries-lagT; ++i)
     	{
        	newReleaseQ[i]  = qmodel[i] - lagFlow[i + lagT];
        }
        
        return true;
    }
    
    /**
     * Reloads the output record behind the VID_NODE_FLOW proxy with C part FLOW, then returns this
     * function's array for that variable. Returns null when the dataset, proxy or record is
     * missing.
     */
    public double[] getRegFlow()
    {
        TSDataSet tsds = element.getSystem ().getOutputTSDataSet ();
        if (tsds == null)
            return null;

        TSRecordProxy trp = getTSRecordProxy(VID_NODE_FLOW);
        if (trp == null)
            return null;
        TSRecord tsrec = tsds.getTSRecord (trp.getName (), 0);
        if (tsrec == null)
            return null;
        DSSPathString dsspn = new DSSPathString (tsrec.getDSSPathname ());
        dsspn.setCPart ("FLOW");
        tsrec.setDSSPathname (dsspn.getPathname ());
        tsds.loadTSRecord (tsrec.getName (), tsrec.getParamName (), "");
        double[] simqSeries = getTSArray(VID_NODE_FLOW);
        return simqSeries;
    }

    /**
     * Reads a field by reflection and falls back to Function when access is refused.
     */
    public Object getFieldObject (Field field)
    {
        try
        {
            return field.get (this);
        }
        catch (IllegalAccessException iae)
        {
            return super.getFieldObject (field);
        }
    }

    /**
     * Writes a field by reflection. On refused access or a value of the wrong type it defers to
     * Function and returns Function's result.
     */
    public boolean setFieldObject (Field field, Object value)
    {
        try
        {
            field.set (this, value);
            return true;
        }
        catch (IllegalAccessException iae)
        {
            return super.setFieldObject (field, value);
        }
        catch (IllegalArgumentException iare)
        {
            return super.setFieldObject (field, value);
        }
    }

}
