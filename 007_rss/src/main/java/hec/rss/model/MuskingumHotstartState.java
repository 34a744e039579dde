/*
 * Saves and restores the hotstart flows of a MuskingumRouting. saveState copies the routing's
 * currentFlows into _finalSubreachOutflow. restoreState first checks that the attached routing is
 * a MuskingumRouting, then copies that buffer back into savedStates[0] and sets the routing's
 * seeded flag.
 */
package hec.rss.model;

import hec.io.AsciiSerializable;

import java.lang.reflect.Field;

public class MuskingumHotstartState extends RoutingHotstartState 
    implements AsciiSerializable {

    /**
     * Null until the first saveState; reallocated whenever currentFlows changes length.
     */
    private double[] _finalSubreachOutflow;

    public MuskingumHotstartState() { // First Constructor
		super();
    } // First Constructor

    public MuskingumHotstartState( MuskingumRouting routing ) { // Second Constructor
		super( routing );
    } // Second Constructor

    @Override
    public boolean restoreState() { // Method
		Routing rout = getRouting();
		if( !( rout instanceof MuskingumRouting ) ) {
			printErrorMessage( "Routing type mismatch during hotstart restore for Reach " + rout.getElement() + " expecting routing of " + this + " but have " + rout );
			return false;
		}
		MuskingumRouting routing = (MuskingumRouting) rout;
		// Only slot 0 is restored; a null or empty savedStates, or nothing saved yet, leaves the
		// routing unseeded but still returns true.
		int location = 0;
		if( routing.savedStates != null && location < routing.savedStates.length ) {
			if( _finalSubreachOutflow != null ) {
				// A new array on each restore, so the routing never shares the buffer with this
				// state.
				routing.savedStates[location] =
					new double[_finalSubreachOutflow.length];
				double[] outBuf = (double[]) routing.savedStates[location];
				System.arraycopy( _finalSubreachOutflow, 0, outBuf,
								  0, outBuf.length );

				// Turn on the seed flag for this routing object.
				routing.seeded = true;
			}

		 }
	return true;
    } // Method

    @Override
    public void saveState( int location ) { // Method
		MuskingumRouting routing = (MuskingumRouting) getRouting();
		// location is only checked against the length of savedStates; the flows always come from
		// currentFlows.
		if( routing.savedStates == null || location >= routing.savedStates.length ) {
			return;
		}
		double[] outBuf = routing.currentFlows;
		if( _finalSubreachOutflow == null
			|| _finalSubreachOutflow.length != outBuf.length ) {
			_finalSubreachOutflow = new double[outBuf.length];
		}
		System.arraycopy( outBuf, 0, _finalSubreachOutflow, 0, outBuf.length );
		return;
    } // Method

    @Override
    public Object getFieldObject( Field aField ) { // Method
		try {
			return aField.get( this );
		} catch( IllegalAccessException e ) {
			return super.getFieldObject( aField );
		}
    } // Method

    @Override
    public boolean setFieldObject( Field aField, Object v ) { // Method
		try {
			aField.set( this, v );
			return true;
		} catch( IllegalAccessException iae ) {
			return super.setFieldObject( aField, v );
		} catch( IllegalArgumentException iae ) {
			return super.setFieldObject( aField, v );
		}
    } // Method

} // Class MuskingumHotstartState
