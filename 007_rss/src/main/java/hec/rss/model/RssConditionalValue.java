/*
 * Ties a time-series comparison value to the reservoir operation that owns it by climbing the
 * parent chain upward from the given conditional.
 */
package hec.rss.model;

import hec.model.Conditional;
import hec.model.ConditionalBlock;
import hec.model.ConditionalValue;

public class RssConditionalValue
    extends ConditionalValue
{
static final long serialVersionUID = -6848681291966168635L;

public RssConditionalValue(){}
public RssConditionalValue( int argType )
{
	super( argType );
}
public void updateParentData( Conditional parent )
{
	if( _value instanceof TimeSeriesComparisonWrapper ){
		ReservoirOp rOp = null;
		Object tmp = parent;
		do{
			if( tmp instanceof ReservoirOp ){
				rOp = (ReservoirOp)tmp;
				break;
			}
			// Blocks and conditionals expose their parents through different types, so each step
			// casts by kind. Reaching a null parent before any ReservoirOp leaves the wrapper
			// unchanged.
			tmp = tmp instanceof ConditionalBlock ? ((ConditionalBlock)tmp).getParent() : ((Conditional)tmp).getParent();
			if( tmp == null )
				return;
		} while( true );
		((TimeSeriesComparisonWrapper)_value).setReservoirOp( rOp );
	}
}

} // end RssConditionalValue
