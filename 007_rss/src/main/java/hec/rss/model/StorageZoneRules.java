/*
 * Keeps, for one storage zone, a table of zone objects (operating rule refs and conditional block
 * refs) keyed by the index of the rule or block each one points to, and hands them out ordered by
 * priority. The add and lookup methods reuse one mutable intContainer as the search key, but they
 * always store a fresh key object. When no priority is given, the add methods pick one above every
 * priority already in the table. Each sorting method builds a list of items and an index-aligned
 * list of Float priorities, then sorts both together with RMASort.quickSort.
 */
package hec.rss.model;

import hec.heclib.util.intContainer;
import hec.lang.NamedType;
import hec.model.ConditionalBlock;
import hec.model.RunTimeStep;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import rma.util.RMASort;

public class StorageZoneRules extends NamedType implements Cloneable {

	static final long serialVersionUID = -5044392094763933426L;
	/**
	 * Parent controller zones, set by the first constructor or by setOpControllerZone; the second
	 * constructor leaves it null.
	 */
	OpControllerZones _controllerZones;
	/**
	 * Copied from the zone passed to a constructor; it stays 0 when that zone is null.
	 */
	int _zoneIndex;
	/**
	 * Maps intContainer(rule or block index) to its ZoneObject, so rules and conditional blocks
	 * share one key space.
	 */
	Hashtable _opRuleTable = new Hashtable();
	transient StorageZone zone;
	/**
	 * Scratch lookup key. Because it is transient, it is null after deserialization, so every
	 * method that uses it recreates it first.
	 */
	transient intContainer ruleKey = new intContainer();
	/**
	 * Holds the result of the latest getSortedZoneObjects call and is replaced on each call.
	 */
	transient Vector sortedZoneObjects;
	OpSet _opSet;
	
	
	
	public StorageZoneRules() {
		super();
	}
	
	/**
	 * 
	 * @param controllerZones
	 * @param zone
	 */
	public StorageZoneRules(OpControllerZones controllerZones, StorageZone zone) {
		super();

		_controllerZones = controllerZones;
		if (zone != null)
		{
			_zoneIndex = zone.getIndex();
			this.zone = zone;
		}
		
		// Reads the op set from the parent, so controllerZones must not be null here.
		_opSet = _controllerZones.getOpSet();
	}

	/**
	 * 
	 * @param opSet
	 * @param zone
	 */
	public StorageZoneRules(OpSet opSet, StorageZone zone) {
		_opSet = opSet;
		if (zone != null)
		{
			_zoneIndex = zone.getIndex();
			this.zone = zone;
		}
	}
	
	
	public OpSet getOpSet() {
		return _opSet;
	}

	public void setOpSet(OpSet opSet) {
		_opSet = opSet;
	}
	
	
	/**
	 * @param index Remove reference to rule with this index.
	 */
	public void removeRuleRef(int index) {
		try {
			// Recreates the transient key if deserialization left it null.
			if (ruleKey == null) {
				ruleKey = new intContainer();
			}
			
		}
		catch( IllegalArgumentException iae) {
			throw iae;
		}

		// Removes the entry for this index, then asks every remaining zone object to drop its own
		// references to the same index.
		ruleKey.value = index;
		_opRuleTable.remove(ruleKey);
		Enumeration ee = _opRuleTable.elements();
		while (ee.hasMoreElements()) {
			ZoneObject or = (ZoneObject) ee.nextElement();
			or.removeRuleRef(index);
		}
		setModified(true);
	}
	

	
	/**
	 * 
	 * @return the tree parent of this
	 */
	public OpControllerZones getOpControllerZones()
	{
		return this._controllerZones;
	}
	
	public Vector getSortedZoneRuleRefs()
	{
		return getSortedZoneRuleRefs(true);
	}
	
	
	/**
	 * Returns the removed object, or null if the index had no entry; the table is flagged as
	 * modified either way.
	 */
	public ZoneObject removeZoneObject(int index) {
		try {
			if (ruleKey == null) {
				ruleKey = new intContainer();
			}
			
		}
		catch( IllegalArgumentException iae) {
			throw iae;
		}

		ruleKey.value = index;

		ZoneObject ret = (ZoneObject) _opRuleTable.remove(ruleKey);
		setModified(true);
		return ret;
	}
	
	public List getActiveRuleRefs(RunTimeStep rtStep)
	{
		// Walks every zone object, gathers the refs it reports as active for this time step, and
		// casts each one to OpRuleRef to read its priority.
		int maxCount = _opRuleTable.size();
		List activeRefs = new Vector();
		List priorities = new ArrayList();
		
		
		Enumeration ee = _opRuleTable.elements();
		while (ee.hasMoreElements()) {
			ZoneObject zoneObject = (ZoneObject) ee.nextElement();
			List ruleRefs = zoneObject.getActiveRuleRefs(rtStep);  //maybe condblock
			activeRefs.addAll(ruleRefs);
			for (int i = 0; i < ruleRefs.size(); i++)
			{
				OpRuleRef opRuleRef = (OpRuleRef)ruleRefs.get(i);
				priorities.add(new Float(opRuleRef.getPriority()) );
			}
		}	
		// Sorts ascending by priority. The sort only works because each priority was appended in
		// the same order as its ref.
		RMASort.quickSort(priorities, activeRefs, true);
		return activeRefs;
	}
	

	public List getSortedZoneObjects(boolean ascending)
	{
		// Sorts the zone objects by their own priority and also stores the list in
		// sortedZoneObjects.
		int maxCount = _opRuleTable.size();
		sortedZoneObjects = new Vector(maxCount);
		List priorities = new ArrayList(maxCount);
		
		
		Enumeration ee = _opRuleTable.elements();
		while (ee.hasMoreElements()) {
			ZoneObject zoneObject = (ZoneObject) ee.nextElement();
			sortedZoneObjects.add(zoneObject);
			priorities.add(new Float(zoneObject.getPriority()) );
		}	
		RMASort.quickSort(priorities, sortedZoneObjects, ascending);
		return sortedZoneObjects;
	}
	
	
	public List getSortedConditionalBlockRefs(boolean ascending)
	{
		List sortedConditionalBlockRefs = new Vector();

		int maxCount = _opRuleTable.size();
		List priorities = new ArrayList(maxCount);
		
		Enumeration ee = _opRuleTable.elements();
		while (ee.hasMoreElements()) {
			ZoneObject zoneObject = (ZoneObject) ee.nextElement();
			// Only ConditionalBlockRef entries are kept; plain rule refs are skipped.
			if (zoneObject instanceof ConditionalBlockRef)
			{
				sortedConditionalBlockRefs.add(zoneObject);
				priorities.add(new Float(zoneObject.getPriority()) );
			}
		}	
		RMASort.quickSort(priorities, sortedConditionalBlockRefs, ascending);

			return sortedConditionalBlockRefs;
	}
	
	public Vector getSortedZoneRuleRefs(boolean ascending)
	{
		try {
			int maxCount = _opRuleTable.size();
			Vector opRuleRefs = new Vector(maxCount);
			List priorities = new ArrayList(maxCount);
			
			
			Enumeration ee = _opRuleTable.elements();
			while (ee.hasMoreElements()) {
				ZoneObject zoneObject = (ZoneObject) ee.nextElement();
				// Flattens the rule refs of every zone object into one list that is sorted by each
				// ref's own priority.
				List ruleRefs = zoneObject.getRuleRefs();
				opRuleRefs.addAll(ruleRefs);
				for (int i = 0; (ruleRefs != null) && (i < ruleRefs.size()); i++)
				{
					try
					{
						OpRuleRef opRuleRef = (OpRuleRef)ruleRefs.get(i);
						priorities.add(new Float(opRuleRef.getPriority()) );
					}
					catch( IllegalArgumentException iae)
					{
						throw iae;
					}
				}
			}	
			RMASort.quickSort(priorities, opRuleRefs, ascending);
			return opRuleRefs;
		}
		catch( IllegalArgumentException iae)
		{
			throw iae;
		}
	}

	/**
	 * Appends every zone object, unsorted and in hashtable order, to the given vector, or to a new
	 * one when null is passed.
	 */
	public Vector getZoneRuleRefs(Vector ruleRefs) {
		try {
			if (ruleRefs == null)
			{
				ruleRefs = new Vector();
			}
			
			Enumeration ee = _opRuleTable.elements();
			while (ee.hasMoreElements()) {
				try
				{
					ZoneObject oRef = (ZoneObject) ee.nextElement();
					ruleRefs.add(oRef);
				}
				catch( IllegalArgumentException iae)
				{
					throw iae;
				}
	
			}
			return ruleRefs;
		}
		catch( IllegalArgumentException iae)
		{
			throw iae;
		}
	}

	public OpRuleRef addRule(OpRule rule) {

		try
		{
			// Ends as one more than the largest rounded-up priority, or 0 if the table is empty or
			// every priority is below 0. For example, priorities 2.0 and 3.5 round up to 2 and 4,
			// so the result is 5 in either visiting order.
			int priority = 0;
			//default priority to be added at end
			Enumeration ee = _opRuleTable.elements();
			while (ee.hasMoreElements()) {
				ZoneObject oRef = (ZoneObject) ee.nextElement();
				try
				{
					if(oRef == null)continue;
				}
				catch( IllegalArgumentException iae)
				{
					throw iae;
				}
				int tempPriority = (int)Math.ceil(oRef.getPriority());
				if (priority <= tempPriority )
				{
					priority = tempPriority+1;
				}
			}
			return addRule(rule, priority);
		}
		catch( IllegalArgumentException iae)
		{
			throw iae;
		}
	}

	public OpRuleRef addRule(OpRule rule, int priority) {
		try {
			if (rule == null)
				return null;
			
			if (ruleKey == null) {
				ruleKey = new intContainer();
			}
			
		}
		catch( IllegalArgumentException iae) {
			throw iae;
		}

		// If a ref already exists for this index, it is returned unchanged and the priority
		// argument is ignored.
		ruleKey.value = rule.getIndex();

		OpRuleRef oRef = (OpRuleRef) _opRuleTable.get(ruleKey);
		if (oRef == null) {
			oRef = new OpRuleRef();
			oRef.setRule(rule);
			oRef.setPriority(priority);
			// Stores a new key object, so later reuse of ruleKey cannot change the key held in the
			// table.
			_opRuleTable.put(new intContainer(rule.getIndex()), oRef);
			setModified(true);
		}
		return oRef;
	}
	
	public ConditionalBlockRef addConditionalBlock(ConditionalBlock condBlock) {

		try
		{
			// Default priority is computed exactly as in addRule(OpRule): one above the highest
			// rounded-up existing priority, with 0 as the floor.
			int priority = 0;
			//default priority to be added at end
			Enumeration ee = _opRuleTable.elements();
			while (ee.hasMoreElements()) {
				ZoneObject oRef = (ZoneObject) ee.nextElement();
				try
				{
					if(oRef == null)continue;
				}
				catch( IllegalArgumentException iae)
				{
					throw iae;
				}
				int tempPriority = (int)Math.ceil(oRef.getPriority());
				if (priority <= tempPriority )
				{
					priority = tempPriority+1;
				}
			}
			return addConditionalBlock(condBlock, priority);
		}
		catch( IllegalArgumentException iae)
		{
			throw iae;
		}
	}
	
	public ConditionalBlockRef addConditionalBlock(ConditionalBlock cond, int priority) {
		try {
			if (cond == null)
				return null;
			
			if (ruleKey == null) {
				ruleKey = new intContainer();
			}
			
		}
		catch( IllegalArgumentException iae) {
			throw iae;
		}

		ruleKey.value = cond.getIndex();

		ConditionalBlockRef oRef = (ConditionalBlockRef) _opRuleTable.get(ruleKey);
		if (oRef == null) {
			// The new ref is given this object as its owner, and it is stored under a fresh key,
			// as in addRule.
			oRef = new ConditionalBlockRef(this, cond, priority);
			_opRuleTable.put(new intContainer(cond.getIndex()), oRef);
			setModified(true);
		}
		return oRef;
	}
	
	
	public ConditionalBlockRef removeCondtionalBlockRef(int condIndex) {
		// Uses the same removal path as any zone object and casts the result to
		// ConditionalBlockRef.
		return (ConditionalBlockRef) removeZoneObject(condIndex);
	}
	

	public void setOpControllerZone(OpControllerZones opControllerZones) {
		try
		{
			// A null argument is ignored, so the current parent is kept.
			if(opControllerZones == null)return;
			_controllerZones = opControllerZones;
		}
		catch( IllegalArgumentException iae)
		{
			throw iae;
		}
	}


	/**
	 * @return the index of the StorageZone this belongs to
	 */
	public int getStorageZoneIndex() {
		return _zoneIndex;
	}

	@Override
	public synchronized Object clone() {
		StorageZoneRules retVal = null;
		try {
			try
			{
				// super.clone shares the op set and transient fields, so the table is rebuilt to
				// keep the copy's entries separate.
				retVal = (StorageZoneRules) super.clone();
				OpControllerZones opControllerZones = this._controllerZones;
				//parent
				retVal._controllerZones = opControllerZones;
				retVal._zoneIndex = this._zoneIndex;
				Enumeration ee = _opRuleTable.keys();
				retVal._opRuleTable = new Hashtable();
				while (ee.hasMoreElements()) {
					// Each entry is cloned and stored under a new key holding the same index
					// value.
					intContainer ik = (intContainer) ee.nextElement();
					ZoneObject or = (ZoneObject) _opRuleTable.get(ik);
					ZoneObject newOr = (ZoneObject) or.clone();
					if(or == null)continue;
					retVal._opRuleTable.put(new intContainer(ik.value), newOr);
				}
			}
			catch( CloneNotSupportedException cnse)
			{
				// If the superclass refuses to clone, this method returns null instead of
				// throwing.
				retVal = null;
			}
			return retVal;
		}
		catch( IllegalArgumentException iae)
		{
			throw iae;
		}
	}


	/**
	 *
	 * @param opRuleIndex
	 * @return the OpRuleRef
	 */
	public OpRuleRef getOpRuleRef(int opRuleIndex) {


		try {
			
			if (ruleKey == null) {
				ruleKey = new intContainer();
			}
			
		}
		catch( IllegalArgumentException iae) {
			throw iae;
		}

		ruleKey.value = opRuleIndex;

		// Returns null when no entry has this index, and a cast failure if the entry is a
		// conditional block ref.
		return (OpRuleRef) _opRuleTable.get(ruleKey);
	}

	/**
	 * Package-level access to the live table itself, not a copy.
	 */
	Hashtable getOpRuleTable() {
		return _opRuleTable;
	}
	
    @Override
	public Object getFieldObject(Field fld) {
	    try {
	    	// Reads the field by reflection and falls back to the superclass when access is
	    	// denied.
	    	return fld.get(this);
	    }
	    catch (IllegalAccessException e) {
	    	return super.getFieldObject(fld);
	    }
	}
	
    
    @Override
    public boolean setFieldObject(Field field, Object object)
	{
		try
		{
			// Returns true on success; on an access failure or a value of the wrong type, it
			// defers to the superclass instead.
			field.set(this, object) ;
	        return true;
		}
		catch (IllegalAccessException e)
		{
			return super.setFieldObject(field, object);
		}
		catch (IllegalArgumentException iae)
		{
			return super.setFieldObject(field, object);
		}
	}
	
    
}
