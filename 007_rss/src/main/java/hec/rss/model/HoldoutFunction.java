/*
 * Copies a reservoir's holdout time series onto the flow containers of the nodes downstream of its
 * outlets, one time step at a time. initialize must run first: it loads the holdout record, builds
 * one weight and one container per outlet, and normalizes the weights. computeForecastStep and
 * computeHindcastStep then use those transient arrays to write the weighted values, and they write
 * nothing until initialize has succeeded.
 */
package hec.rss.model;

import hec.heclib.util.doubleArrayContainer;
import hec.lang.DSSPathString;
import hec.model.RunTimeStep;
import hec.model.TSDataSet;
import hec.model.TSRecord;
import hec.model.TSRecordProxy;

import java.lang.reflect.Field;

/**
 *  Distributes the holdout time series of a reservoir to the downstream
 *  nodes of its outlets.
 */
public class HoldoutFunction extends Function
{
//
// Data members
//
static final long serialVersionUID = 7496240455982574601L;

/**
 * Filled by initialize and not serialized. computeForecastStep returns 1 while holdoutSeries or
 * downstreamContainers is null.
 */
transient double[] holdoutSeries;
transient doubleArrayContainer[] downstreamContainers;
transient double[] weights;

public HoldoutFunction()
{
  super();
}

public HoldoutFunction(ReservoirElement e)
{
  super(e);
}
@Override
public void updateTSProxyList(){

    TSRecordProxy trp 	= null;
    // Adds the holdout proxy only when it is missing, and marks the function modified only when a
    // new proxy was actually created.
    if (getTSRecordProxy(VID_POOL_HOLDOUT) == null){
    	trp = RssModelVariableSet.newTSRecordProxy(this.element.getSystem(),((ReservoirElement)element).getStorageFunction(),16);
    	if( trp != null )tsProxies.addElement(trp);
    }
    if( trp != null )setModified(true);
}
@Override
public synchronized Object clone()
{
return (HoldoutFunction)super.clone();
}

@Override
public int computeForecastStep(RunTimeStep rts)
{
if( downstreamContainers == null || holdoutSeries == null )
	{
	return 1;
	}
//
// Set the flow at the locations with non-null data containers and nonzero weights
// to the weighted portion of the holdout volume
//
int nds = downstreamContainers.length;
for( int i=0; i<nds; ++i )
	{
	// Each step overwrites, rather than adds to, the downstream flow at rts.step.
	if( downstreamContainers[i] != null && weights[i] > 0.0 )
		{
		downstreamContainers[i].array[rts.step] = holdoutSeries[rts.step] * weights[i];
		}
	}
return 0;
}

@Override
public int computeHindcastStep(RunTimeStep rts)
{
return computeForecastStep(rts);
}

@Override
public boolean initialize()
{
//
// Get the holdout Time Series
//
TSDataSet ds = this.element.getSystem().getOutputTSDataSet();
if( ds == null ) return false;

TSRecordProxy trp = getTSRecordProxy( VID_POOL_HOLDOUT );
if( trp == null ) return false;

TSRecord tsr = ds.getTSRecord( trp.getName(), 16 );
if( tsr == null ) return false;

// The record's DSS path C part is switched to FLOW-HOLDOUT before loading, so the series read is
// the holdout flow.
DSSPathString ps = new DSSPathString(tsr.getDSSPathname());
ps.setCPart("FLOW-HOLDOUT");
tsr.setDSSPathname(ps.getPathname());
ds.loadTSRecord( tsr.getName(), 16, "");

holdoutSeries = getTSArray(VID_POOL_HOLDOUT);
if( holdoutSeries == null )
	{
	printErrorMessage("Failed to get Holdout Time Series for " + this.element.getName() );
	printErrorMessage("HoldoutFunction.initialize");
	return false;
	}

//
// We have the total holdout series
//
int nelev = this.element._elemVector.size();
weights = new double[nelev-1];
downstreamContainers = new doubleArrayContainer[nelev-1];
// Index 0 of the element vector is skipped. Each later element fills slot i-1, so both arrays hold
// nelev-1 entries.
for( int i=1; i<nelev; ++i )
	{
	Element e =(Element) this.element._elemVector.elementAt(i);
	if( !(e instanceof ReservoirOutletElement))
		{
		printErrorMessage("Unexpected element type in reservoir " + this.element.getName() );
		printErrorMessage("HoldoutFunction.initialize");
		return false;		
		}
	if( e instanceof ReservoirDamElement )
		{	
		weights[i-1] = 1.0;
		}
	else
		{
		weights[i-1] = 0.0;
		}
	RssNode n = e.getDownstreamNode();
	if( n == null )
		{
		downstreamContainers[i-1] = null;
		weights[i-1] = 0.0;
		}
	else
		{
		downstreamContainers[i-1] = n.getTSContainer(VID_NODE_FLOW);
		if( downstreamContainers[i-1] == null )
			{
			weights[i-1] = 0.0;
			}
		}
	
	}

//
// Normalize the weights
//
double sumt = 0.0;
// Normalizing makes the weights sum to 1. With two dam outlets that both have containers, each
// weight becomes 0.5 and each node receives half the holdout. If the sum is 0, all weights stay 0
// and nothing is written.
for( int i=0; i<(nelev-1); ++i )
	{
	sumt += weights[i];
	}
if( sumt > 0.0 )
	{
	for( int i=0; i<(nelev-1); ++i )
		{
		weights[i] /= sumt;
		}
	}

return true;
}

@Override
public Object getFieldObject(Field varField)
{
try
	{
	 return varField.get(this);
	}
catch( IllegalAccessException iae )
	{
	// Falls back to the superclass when this class cannot access the field.
	return super.getFieldObject( varField );
	}

}
@Override
public boolean setFieldObject(Field varField, Object obj)
{
try
	{
	varField.set(this, obj);
	return true;
	}
catch(IllegalAccessException iae)
	{
	return super.setFieldObject( varField, obj );
	}
catch(IllegalArgumentException iae2)
	{
	return super.setFieldObject( varField, obj );
	}
}


}
