package hec.rss.model;

import hec.model.Conditional;
import hec.model.ConditionalBlock;
import hec.model.RunTimeStep;

import java.util.ArrayList;
import java.util.List;

/**
 * RSS conditional block whose tree walkers forward only to RssConditional children; any other
 * Conditional in the list is skipped and adds nothing.
 */
public class RssConditionalBlock
    extends ConditionalBlock
{
static final long serialVersionUID = 1642803577523382651L;

public RssConditionalBlock()
{
	super();
}
/** 
  * Create a new ConditionalBlock with the specified name.
  * @param value String name of this block.
  */
public RssConditionalBlock( String value )
{
	super( value );
}
/**
  * Walks the conditional tree and populates the list with
  *    all stateVariable entities needed to evaluate the equations 
  *    on this ConditionalBlock.
  *
  * Only for use with RSS ConditionalBlocks!
  *
  * @param stateVariableList a list to be populated.
  */
public void getReferencedStateVariables( List stateVariableList ) 
{
	// Every conditional is visited, whether or not it would evaluate true.
	for( int i = 0; i < _conditionals.size(); ++i )
	{
		Conditional elem = (Conditional)_conditionals.get(i);
		if( elem instanceof RssConditional )
			((RssConditional)elem).getReferencedStateVariables( stateVariableList );
	}
}

/**
 * Walks the Conditional tree and adds the active rules of the
 *    first conditional that evaluates to true.
 * @param timeStep the time step to evaluate at.
 * @param ruleList a list to be populated; created when null.
 */
public List getActiveRules( RunTimeStep timeStep, List ruleList )
{
	// A null list yields a new one; otherwise results are appended to the caller's list, which is
	// also the return value.
	if( ruleList == null )
		ruleList = new ArrayList();

	int size = _conditionals.size();
	Conditional conditional;

	// Order matters: conditionals are tested in list order and only the first true one supplies
	// rules, so reordering the list changes which rules are active.
	for( int i = 0; i < size; i++ )
	{
		conditional = (Conditional)_conditionals.get(i);
		// Null entries are skipped rather than ending the search.
		if( conditional != null && conditional.evaluate( timeStep ) )
		{
			// A true conditional that is not an RssConditional still stops the search and leaves
			// the list unchanged.
			if( conditional instanceof RssConditional )
				((RssConditional)conditional).getActiveRules( timeStep, ruleList );
			break;
		}
	}
	return ruleList;
}

/**
  * Walk conditional tree and populate list of OpRules as direct references to objects in model.
  */
public List getRules( List ruleList )
{
	if( ruleList == null )
		ruleList = new ArrayList();
	// Unlike getActiveRules, this collects rules from every RSS conditional without evaluating any
	// of them.
	int count = _conditionals.size();
	for( int i = 0; i < count; i++ )
	{
		Conditional cond = (Conditional)_conditionals.get( i );
		if( cond instanceof RssConditional )
			((RssConditional)cond).getRules( ruleList );
	}
	return ruleList;
}
public List<OpRuleRef> getRuleRefs( List<OpRuleRef> ruleRefs )
{
	if( ruleRefs == null )
		ruleRefs = new ArrayList<OpRuleRef>();
	int count = _conditionals.size();
	for( int i = 0; i < count; i++ )
	{
		Conditional cond = (Conditional)_conditionals.get( i );
		if( cond instanceof RssConditional )
			((RssConditional)cond).getRuleRefs( ruleRefs );
	}
	return ruleRefs;
}
public List getAllRuleRefs( int parentId, int parentType, List allRuleRefs )
{
	if( allRuleRefs == null )
		allRuleRefs = new ArrayList();
	for( int i = 0; i < _conditionals.size(); i++ )
	{
		Conditional cond = (Conditional)_conditionals.get( i );
		if( cond instanceof RssConditional )
			((RssConditional)cond).getAllRuleRefs( parentId, parentType, allRuleRefs );
	}
	return allRuleRefs;
}
public List getControllerRules( int ruleId, List list )
{
	if( list == null )
		list = new ArrayList();
	for( int i = 0; i < _conditionals.size(); i++ )
	{
		Conditional cond = (Conditional)_conditionals.get( i );
		if( cond instanceof RssConditional )
			((RssConditional)cond).getControllerRules( ruleId, list );
	}
	return list;
}
public void removeControllerRefs( int excludeId )
{
	// Removal is forwarded to every RSS conditional; nothing is taken out of this block's own
	// list.
	for( int i = 0; i < _conditionals.size(); i += 1 )
	{
		Conditional cond = (Conditional)_conditionals.get( i );
		if( cond instanceof RssConditional )
			((RssConditional)cond).removeControllerRefs( excludeId );
	}
}
public void removeAllRuleRefs( int excludeId, int parentType )
{
	for( int i = 0; i < _conditionals.size(); i += 1 )
	{
		Conditional cond = (Conditional)_conditionals.get( i );
		if( cond instanceof RssConditional )
			((RssConditional)cond).removeAllRuleRefs( excludeId, parentType );
	}
}
public void removeAllConditionalBlockRefs( int conditionalBlockId )
{
	for( int i = 0; i < _conditionals.size(); i += 1 )
	{
		Conditional conditional = (Conditional)_conditionals.get( i );
		if( conditional instanceof RssConditional )
			((RssConditional)conditional).removeAllConditionalBlockRefs( conditionalBlockId );
	}
}

public void updateTSProxyList()
{
	for( int i = 0; i < _conditionals.size(); i++ )
	{
		Conditional conditional = (Conditional)_conditionals.get( i );
		if( conditional instanceof RssConditional )
			((RssConditional)conditional).updateTSProxyList();
	}
}
/**
 * activeRecordList is appended to in place and is not created when null.
 */
public void getActiveTSRecordProxies( List activeRecordList, int hindcastMode )
{
	for( int i = 0; i < _conditionals.size(); i++ )
	{
		Conditional conditional = (Conditional)_conditionals.get( i );
		if( conditional instanceof RssConditional )
			((RssConditional)conditional).getActiveTSRecordProxies( activeRecordList, hindcastMode );
	}
}

public void getElementDependencies( RssSystem system, Element parent, List<Element> dependentList )
{
	// Unlike the list getters above, a null list is not replaced: the walk is skipped entirely.
	if( dependentList == null )
		return;
		
	for( int i = 0; i < _conditionals.size(); i++ )
	{
		Conditional conditional = (Conditional)_conditionals.get( i );
		if( conditional instanceof RssConditional )
			((RssConditional)conditional).getElementDependencies( system, parent, dependentList );
	}
}

} // end RssConditionalBlock
