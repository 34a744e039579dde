package hec.rss.model;

import hec.model.RunTimeStep;

public class TandemSysOpRule extends OpRule
{
	static final long serialVersionUID = -2646222914593323357L;
	int _parentIndex;
	int _reservoirIndex;
	
	public TandemSysOpRule()
	{
		// MIN_VALUE marks the parent and reservoir indices as not yet set.
		_parentIndex = Integer.MIN_VALUE;
		_reservoirIndex = Integer.MIN_VALUE;
	}
	
	public TandemSysOpRule(String name)
	{
		super(name);
		_parentIndex = Integer.MIN_VALUE;
		_reservoirIndex = Integer.MIN_VALUE;
	}

	public void setParentIndex(int index)
	{
		_parentIndex = index;
	}
	
	public int getParentIndex()
	{
		return _parentIndex;
	}
	
	public void copyParentInto(TandemOpParent tandem)
	{
		// Links this rule to the parent and sets the downstream reservoir from the parent's
		// pairing, keyed by this rule's reservoir index.
		_parentIndex = tandem.getIndex();
		_reservoirIndex = tandem.getDownstreamResId(getReservoirElement().getIndex());
	}
	
	public void setReservoirIndex(int index)
	{
		_reservoirIndex = index;
	}
	
	public int getReservoirIndex()
	{
		return _reservoirIndex;
	}
	
	public boolean initializeCompute()
	{
		return true;
	}
	
	public OpValue evaluateRule(RunTimeStep step, double releaseValue,
									int previousOpPriorityValue)
	{
		if (previousOpPriorityValue < 0)
			return null;
		
		// without a parent there is nothing to evaluate
		if (getSystem().getTandemOpParent(_parentIndex) == null)
			return null;
		
		// This rule always returns null; it never constrains the release.
		getReservoirElement();
		return null;
	}
}
