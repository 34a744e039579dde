package hec.rss.model;
import hec.heclib.util.doubleArrayContainer;
import hec.model.RunTimeStep;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class OpController extends RssTSLocationObject implements OpControllable
{
	transient boolean controllerActive;
	transient boolean hasPendingChange;
	transient double cachedLimit;
	transient ReservoirOp reservoirOp;
	transient Element element;

	int _releaseElemId = Integer.MIN_VALUE;
	
	Vector _controllableVec = new Vector();
	
	Hashtable _ruleTable = new Hashtable();
	
	OpController _parentOpController;
	transient OpSet opSet;
	transient AdjustableParameter combinedParameter;
	transient int currentIndex;
	
	public double[] getReleaseArray() {
		Element element = getReleaseElement();
		if ( element == null )
			return null;
		RssNode node = null;
		if ( element instanceof DivertedOutletElement )
			node = ( (DivertedOutletElement)element).getTailNode();
		else
			node = element.getDownstreamNode();
		if ( node == null )
			return null;
		return node.getTSArray(0);
	}
	public doubleArrayContainer getReleaseTSContainer() {
		if ( _parentOpController != null ) {
			Element element = getReleaseElement();
			if ( element == null )
				return null;
			RssNode node = null;
			if ( element instanceof DivertedOutletElement )
				node = ( (DivertedOutletElement)element).getTailNode();
			else
				node = element.getDownstreamNode();
			if ( node == null )
				return null;
			return node.getTSContainer(0);
		}
		else { // top-level controllers use the reservoir's storage function series
			return reservoirOp.getReservoirElement().getStorageFunction().getTSContainer(21);
		}
	}		
	@Override
	public double getCurrentParameterValue() {
		// Sums the children's current values, skipping null entries, so an empty controller
		// reports 0. It also pushes the total into combinedParameter as a side effect.
		double currentValue = 0;
		int numControllables = _controllableVec.size();
		for ( int i = 0; i < numControllables; ++i ) {
			OpControllable controllable = (OpControllable) _controllableVec.elementAt( i );
			if ( controllable == null )
				continue;
			currentValue += controllable.getCurrentParameterValue();
		}
		if ( combinedParameter != null )
			combinedParameter.setCurrentValue(currentValue);
		return currentValue;
	}
	@Override
	public double getPreviousParameterValue(RunTimeStep step) {
		double previousValue = 0;
		int numControllables = _controllableVec.size();
		for ( int i = 0; i < numControllables; ++i ) {
			OpControllable controllable = (OpControllable) _controllableVec.elementAt( i );
			if ( controllable == null )
				continue;
			previousValue += controllable.getPreviousParameterValue(step);
		}
		return previousValue;
	}
	

	public int computeZoneOperationStep(RunTimeStep step, StorageZone zone, double previousStorage)
	{		
		// Recorded as the rule id of the distributed value, so later steps can tell that the value
		// came from this zone operation.
		currentIndex = -4;
		OpValue opValue = new OpValue(1, previousStorage, Float.MAX_VALUE);
		opValue.ruleid = currentIndex; // record rule or gc responsible for the value to get distributed
		OpValue result = null;
		try
		{
			result = distributeRelease(step, opValue);
		}
		catch (Exception e)
		{
			reservoirOp.printErrorMessage(e.getMessage());
			return 1;
		}
		// A null result or a NEGATIVE_INFINITY value counts as failure. The method returns 1 on
		// failure and 0 on success.
		if (result == null || result.value == Double.NEGATIVE_INFINITY)
		{
			reservoirOp.printErrorMessage("OpController.computeZoneOperationStep: Failed to apply zone operation");
			return 1;
		}
		return 0;
	}

	public int computeGCOperationStep(RunTimeStep step, List guideCurveParameters)
	{		

		double gcValue = Double.NEGATIVE_INFINITY;		
		if (gcValue == Double.NEGATIVE_INFINITY)
		{
			// If no guide curve zone is set, the inactive zone is used instead.
			StorageZone zone = opSet.getGuideCurveZone();
			if ( zone == null )
				zone = opSet.getInactiveZone();				
			gcValue = computeParameterValue(zone, combinedParameter, step, guideCurveParameters, null, Double.NEGATIVE_INFINITY);
			currentIndex = -1;
		}
		// NEGATIVE_INFINITY means no guide curve value was found. That case returns success
		// without distributing anything.
		if (gcValue == Double.NEGATIVE_INFINITY)
				return 0;
		// Negative or near-zero results are clamped to 0, and rule id -5 marks the clamped case.
		if (gcValue < 1e-10)
		{ // value is negative or very small
			gcValue = 0;
			currentIndex = -5;
		}
		
		OpValue opValue = new OpValue(1, gcValue, Float.MAX_VALUE);
		opValue.ruleid = currentIndex; // record rule or gc responsible for the value to get distributed
		OpValue result = null;
		try
		{
			result = distributeRelease(step, opValue);
		}
		catch (Exception e)
		{
			reservoirOp.printErrorMessage(e.getMessage());
			return 1;
		}
		if (result == null || result.value == Double.NEGATIVE_INFINITY)
		{
			reservoirOp.printErrorMessage("OpController.computeGCOperationStep: Failed to apply guide curve operation");
			return 1;
		}
		return 0;
	}
	
	
	public void setReservoirOp(ReservoirOp reservoirOp)
	{
		this.reservoirOp = reservoirOp;
		int numControllables = _controllableVec.size();
		for ( int i = 0; i < numControllables; ++i ) {
			OpControllable controllable = (OpControllable) _controllableVec.get( i );
			if ( controllable == null )
				continue;
			// Each child gets this controller as its parent. Nested controllers and all rules
			// receive the same ReservoirOp recursively.
			controllable.setController(this);
			if ( controllable instanceof OpController ) {
				((OpController)controllable).setReservoirOp(reservoirOp);
			}
		}
		for (Enumeration e = _ruleTable.elements(); e.hasMoreElements();)
		{
			OpRule rule = (OpRule) e.nextElement();
			if ( rule == null )
				continue;
			rule.setController(this);
		}		
	}
	
	@Override
	public int getReleaseElementId() {
		return _releaseElemId;
	}
	
	@Override
	public void setReleaseElementId(int releaseElementId) {
		_releaseElemId = releaseElementId;
		// Clears the cached element so that getReleaseElement looks it up again from the new id.
		element = null;
	}

	public Element getReleaseElement() {
		// Integer.MIN_VALUE means no release element is set. The lookup needs reservoirOp to be
		// set already.
		if ( element == null && _releaseElemId != Integer.MIN_VALUE )
			element = reservoirOp.getReservoirElement().getSystem().getElement(_releaseElemId);

		return element;
	}
	
	@Override
	public void setReleaseElement( Element element )
	{
		this.element = element;
		// The element must be non-null, because its index becomes the stored id.
		_releaseElemId = element.getIndex();
	}
	
	/**
	 * Rebuilds the children from releaseElem's sub-elements. Existing controllables are matched by
	 * release element id and kept. New controllers are made for dams, diverted outlets, outlet
	 * groups and control-structure functions.
	 */
	public void updateControllerTree( Element releaseElem )
	{
		this.element = releaseElem;
		RssSystem system = releaseElem.getSystem();
		setName(system.getKeyStringForObject(releaseElem));
		Vector newControllables = new Vector();
		Vector children = releaseElem.getElementVector();
		int numKids = children.size();
		// A leaf element with a control-structure function keeps only the controllable bound to
		// its own id.
		if ( numKids == 0 && releaseElem.getFunction() instanceof ControlStructure ) {
			int elemId = releaseElem.getIndex();
			int numControllables = _controllableVec.size();
			for ( int i = 0; i < numControllables; ++i ) {
				OpControllable controllable = (OpControllable) _controllableVec.elementAt( i );
				if  ( controllable.getReleaseElementId() == elemId ) {
					// Removing during the loop is fine because the loop breaks right away. Matched
					// entries leave _controllableVec, so only unmatched ones remain there.
					_controllableVec.removeElement(controllable);
					newControllables.addElement(controllable);
					controllable.setReleaseElement(releaseElem);
					break;
				}
			}
		}
		for ( int i = 0; i < numKids; ++i ) {
			Element kidElement = (Element) children.elementAt(i);
			boolean foundKid = false;
			int elemId = kidElement.getIndex();
			int numControllables = _controllableVec.size();
			for ( int j = 0; j < numControllables; ++j ) {
				OpControllable controllable = (OpControllable) _controllableVec.elementAt( j );
				if  ( controllable.getReleaseElementId() == elemId ) {
					_controllableVec.removeElement(controllable);
					newControllables.addElement(controllable);
					if ( controllable instanceof OpController ) {
						((OpController)controllable)._parentOpController = this;
						((OpController)controllable).updateControllerTree( kidElement );
					}
					else {
						controllable.setReleaseElement(kidElement);
					}
					foundKid = true;
					break;
				}
			}
			if ( !foundKid ) {
				if ( kidElement instanceof ReservoirDamElement || kidElement instanceof DivertedOutletElement || kidElement instanceof OutletGroupElement) {
					OpController childController = reservoirOp.newController();
					childController._parentOpController = this;
					String name = system.getKeyStringForObject(kidElement);
					childController.setName(name);
					childController.setReservoirOp( reservoirOp );
					childController.setReleaseElement(kidElement);
					// The subtree is built first so that the emptiness check below sees its final
					// children.
					childController.updateControllerTree(kidElement);
					newControllables.add(childController);
				}
				else if ( kidElement.getFunction() != null ) {
					if ( kidElement.getFunction() instanceof ControlStructure ) {
						OpController childController = reservoirOp.newController();
						childController._parentOpController = this;
						String name = system.getKeyStringForObject(kidElement);
						childController.setName(name);
						childController.setReservoirOp( reservoirOp );
						childController.setReleaseElement(kidElement);
						newControllables.add(childController);
						childController.addControllable(kidElement);
					}
				}
			}
		}
		
		
		int n = newControllables.size();
		// The loop runs backward because entries are removed as it goes. Controllers with no
		// children are dropped, and operations that use them are deleted.
		for (int i=n-1; i>= 0; --i) {
			OpControllable controllable = (OpControllable) newControllables.elementAt( i );
			if ( controllable instanceof OpController ) {
				if (((OpController)controllable)._controllableVec.size() == 0) {
					newControllables.remove((OpController)controllable);
					reservoirOp.deleteControllerReferences(((OpController)controllable).getIndex());  // remove operations that use this controller
				}
			}
		}
		// Entries still here matched no current sub-element. Operations tied to leftover
		// controllers are deleted, and any other leftovers are simply dropped.
		int numControllables = _controllableVec.size();
		for ( int j = 0; j < numControllables; ++j ) {
			OpControllable controllable = (OpControllable) _controllableVec.elementAt( j );
			if ( controllable instanceof OpController ) {
				reservoirOp.deleteControllerReferences(((OpController)controllable).getIndex());  // remove operations that use this controller
			}
		}

		_controllableVec = newControllables;
	}
	
	/**
	 * The ReservoirOp is inherited from the parent the first time and then cached.
	 */
	public ReservoirOp getReservoirOp() {
		if ( reservoirOp != null )
			return reservoirOp;
		if ( _parentOpController != null )
			reservoirOp = _parentOpController.getReservoirOp();
		return reservoirOp;
	}

}
