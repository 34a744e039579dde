/*
 * Forces the flow at each outlet of a reservoir element to zero on every forecast and hindcast
 * step. initialize gathers the flow time series container of every downstream node into
 * outletSeries, and the compute methods write 0 at the current step index in each one. The compute
 * methods depend on a successful initialize; until then they return 1 and change nothing.
 */
package hec.rss.model;

import hec.heclib.util.doubleArrayContainer;
import hec.model.RunTimeStep;

import java.lang.reflect.Field;
import java.util.List;

public class CumLocFunction extends Function
{	
	static final long serialVersionUID = -3035822600161384488L;
	
	/**
	 * One flow container per outlet, in the order getDownstreamNodes returns them; transient, so
	 * initialize rebuilds it.
	 */
	transient doubleArrayContainer[]	outletSeries;
	
	public CumLocFunction( ) {
		super( );
	}

	public CumLocFunction( ReservoirElement element ) {
		super( element );
	}
	
	@Override
	public synchronized Object clone() 
	{
	    return (CumLocFunction)super.clone();
	}

	// compute one timestep in the forecast run
	@Override
	public int computeForecastStep( RunTimeStep runTimeStep )
	{
		try {
			// 1 signals that initialize has not succeeded; 0 signals that the step was written.
			if( outletSeries == null ) return 1;
		} catch(IllegalArgumentException ae){
			throw ae;
		}

		try {
			for(int i=0; i<outletSeries.length; i++ ) {
				// runTimeStep.step indexes each series directly, so it must lie within every
				// array.
				outletSeries[i].array[runTimeStep.step] = 0.;
			}
		} catch(IllegalArgumentException ae){
			throw ae;
		}
		return 0;
	}

	// compute one timestep in the hindcast run
	@Override
	public int computeHindcastStep( RunTimeStep runTimeStep )
	{
		//same as forecast - just set to zero
		return computeForecastStep(runTimeStep);
	}

	@Override
	public boolean initialize() 
	{
		// collect the time series of every outlet
		List<RssNode> outlets = element.getDownstreamNodes(null);
		try {
			if (outlets == null || outlets.size() < 1) {
				printErrorMessage( "initialize", "Reservoir has no outlet");
				return false;
			}
		} catch(IllegalArgumentException ae){
			throw ae;
		}

		try {
			outletSeries = new doubleArrayContainer[outlets.size()];
			for(int i=0; i<outletSeries.length; i++ ) {
				RssNode	node = outlets.get(i);
				if( node == null ) {
					printErrorMessage( "initialize", "Failed to get outlet node" );
					// Dropping the partial array makes the compute methods return 1 rather than
					// write to only some outlets.
					outletSeries = null;
					return false;
				}
				try {
					outletSeries[i] = node.getTSContainer(VID_NODE_FLOW);
				} catch(IllegalArgumentException ae){
					throw ae;
				}
				try {
					if( outletSeries[i] == null ) {
						printErrorMessage( "initialize", "Failed to get outlet node time series" );
						outletSeries = null;
						return false;
					}
				} catch(IllegalArgumentException ae){
					throw ae;
				}
			}
		} catch(IllegalArgumentException ae){
			throw ae;
		}
		return true;
	}

	@Override
	public Object getFieldObject( Field field )
	{
		try {
			return field.get( this );
		} catch ( IllegalAccessException e ) {
			return super.getFieldObject( field );
		}
	}
	
	@Override
	public boolean setFieldObject( Field field, Object value )
	{
		try {
			field.set( this, value );
		} catch ( IllegalAccessException ex ) {
			return super.setFieldObject( field, value );
		}
		catch(IllegalArgumentException ae)
		{
			return super.setFieldObject( field, value );
		}
		return true;
	}
}
