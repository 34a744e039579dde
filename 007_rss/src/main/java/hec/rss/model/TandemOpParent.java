/*
 * Keeps, for tandem reservoir rules, a map from each reservoir's index to its downstream
 * reservoir's index, and tracks which child rules are active.
 */
package hec.rss.model;

import java.util.ArrayList;
import java.util.Hashtable;

public class TandemOpParent extends OpRule {

	static final long serialVersionUID = -7704534702145302693L;

	Hashtable _resTable = new Hashtable( );
	/**
	 * Not created here; it must be assigned before setReservoirRuleActive is called.
	 */
	transient ArrayList activeReservoirRules;

	public TandemOpParent() {

	}
	public void setReservoirRuleActive( TandemSysOpRule rule )
	{
		if ( ! this.activeReservoirRules.contains( rule ) )
		{
			activeReservoirRules.add( rule );
		}

	}

	public void copyChildInto( TandemSysOpRule rule )
	{
		int _resId = rule.getReservoirElement().getIndex();
		int _dnstrmResId = rule.getReservoirIndex();
		// A later rule for the same reservoir replaces the earlier entry.
		_resTable.put( new Integer( _resId ), new Integer( _dnstrmResId ) );
	}

	/**
	 * Returns -1 when the reservoir has no recorded entry.
	 */
	public int getDownstreamResId( int _resId )
	{
		Integer value = ( Integer )_resTable.get( new Integer(_resId) );
		if ( value != null )
		{
			  return value.intValue();
		}
		 return -1;
	}

    public TandemOpParent(String name, int index )
    {
       setName( name );
       setIndex( index );
    }
}
