/*
 * Lets a conditional item reach the time-series comparison data held in its two operands. Each
 * public walk reads conditional value 0 and then value 1, skips a value that is null, and forwards
 * the call only when that value's payload is a TimeSeriesComparisonWrapper. State-variable
 * collection, proxy refresh, active record collection and element dependency collection all follow
 * this pattern, and any other payload type adds nothing to the caller's list.
 */
package hec.rss.model;

import hec.model.ConditionalItem;
import hec.model.ConditionalValue;

import java.util.List;

public class RssConditionalItem
    extends ConditionalItem
{
static final long serialVersionUID = 3980094673000220655L;

public RssConditionalItem(){}

/**
  * Walks the conditional tree and populates the list with
  *    all stateVariable entities needed to evaluate the equations 
  *    on this ConditionalItem.
  *
  * Only for use with RSS ConditionalItems!
  *
  * @param stateVariableList a list to be populated.
  */
public void getReferencedStateVariables( List stateVariableList ) 
{
	// Operands 0 and 1 go through identical steps, so both append to the one list the caller
	// supplies, and nothing here removes duplicates.
	ConditionalValue value = this.getConditionalValue( 0 );
	if( value != null )
	{
		Object tmp = value.getValue();
		if( tmp instanceof TimeSeriesComparisonWrapper )
			((TimeSeriesComparisonWrapper)tmp).getReferencedStateVariables( stateVariableList );
	}
	value = this.getConditionalValue( 1 );
	if( value != null )
	{
		Object tmp = value.getValue();
		if( tmp instanceof TimeSeriesComparisonWrapper )
			((TimeSeriesComparisonWrapper)tmp).getReferencedStateVariables( stateVariableList );
	}
}
public void updateTSProxyList()
{
	// Refreshes both operands in turn, and the helper skips a null value at either index instead
	// of failing.
	updateValueProxyList( getConditionalValue( 0 ) );
	updateValueProxyList( getConditionalValue( 1 ) );
}
private void updateValueProxyList( ConditionalValue value )
{
	if( value == null )
		return;

	Object tmp = value.getValue();
	if( tmp instanceof TimeSeriesComparisonWrapper )
		((TimeSeriesComparisonWrapper)tmp).updateTSProxyList();
}
public void getActiveTSRecordProxies( List activeRecordList, int hindcastMode )
{
	// The caller's list and hindcastMode pass unchanged to each wrapper, so any records found for
	// operand 0 are added before those for operand 1.
	this.getValueActiveTSRecordProxies( getConditionalValue( 0 ), activeRecordList, hindcastMode );
	this.getValueActiveTSRecordProxies( getConditionalValue( 1 ), activeRecordList, hindcastMode );
}
private void getValueActiveTSRecordProxies( ConditionalValue value, List activeRecordList, int hindcastMode )
{
	if( value == null )
		return;

	Object tmp = value.getValue();
	if( tmp instanceof TimeSeriesComparisonWrapper )
		((TimeSeriesComparisonWrapper)tmp).getActiveTSRecordProxies( activeRecordList, hindcastMode );
}
public void getElementDependencies( RssSystem system, Element parent, List<Element> dependentList )
{
	ConditionalValue value = this.getConditionalValue( 0 );
	if( value != null )
	{
		Object tmp = value.getValue();
		if( tmp instanceof TimeSeriesComparisonWrapper )
			((TimeSeriesComparisonWrapper)tmp).getElementDependencies( system, parent, dependentList );
	}
	value = this.getConditionalValue( 1 );
	if( value != null )
	{
		Object tmp = value.getValue();
		if( tmp instanceof TimeSeriesComparisonWrapper )
			((TimeSeriesComparisonWrapper)tmp).getElementDependencies( system, parent, dependentList );
	}
}

} // end rssConditionalItem
