package hec.rss.model;

import hec.heclib.util.intContainer;
import hec.lang.NamedType;

import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class OpControllerZones
		 extends NamedType
		 implements	Cloneable {
	static final long serialVersionUID = -54659679228396007L;
	OpSet _opSet;
	int _controllerIndex;
	Hashtable _zoneRuleTable = new Hashtable();
	transient OpController controller;
	/**
	 * One reusable lookup key avoids allocating on each call. Because it is transient it is null
	 * after deserialization, so every user recreates it lazily.
	 */
	transient intContainer zoneKey = new intContainer();

	public OpControllerZones() {
	}

	public OpControllerZones(OpSet opSet, OpController controller) {
		_opSet = opSet;
		if (controller != null)
			_controllerIndex = controller.getIndex();
		this.controller = controller;
	}

	public void removeRuleRef(int zoneIndex, int ruleIndex) {
		if (zoneKey == null)
			zoneKey = new intContainer();
		zoneKey.value = zoneIndex;
		StorageZoneRules unmappedRuleTable =
				(StorageZoneRules) _zoneRuleTable.get(zoneKey);
		if (unmappedRuleTable != null)
			unmappedRuleTable.removeRuleRef(ruleIndex);
	}

	/**
	 Remove all rules associated with this storage zone
	 */
	public void deleteZone(int zoneIndex) {
		if (zoneKey == null)
			zoneKey = new intContainer();
		zoneKey.value = zoneIndex;
		// The table entry for the zone is removed, and the object is marked modified so the change
		// is persisted.
		_zoneRuleTable.remove(zoneKey);
		setModified(true);
	}

	/**
	* get the list of rule references sorted in priority order
	*
	 @param	zone	the storage zone
	 @return	Vector
	* Vector of Containers where val=ruleIndex
	*/
	public Vector getSortedZoneRuleRefs(StorageZone zone) {
		return getSortedZoneRuleRefs(zone, true);
	}

	/**
	 Get a list of zone rule references sorted in their priority number order.
	 @param zone	the storage zone
	 @param hotstartFlag passed on to the zone's rules
	 @return	Vector	Sorted vector of Containers where val=ruleIndex
	 */
	public Vector getSortedZoneRuleRefs(StorageZone zone, boolean hotstartFlag) {
		// A zone with no entry gets an empty rule table created, so this never returns from a
		// missing zone.
		StorageZoneRules zoneRules = getControllerZones(zone);

		return zoneRules.getSortedZoneRuleRefs(hotstartFlag);
	}

	/**
	* get the list of rule references of a zone
	*
	 @param	zone    the storage zone
	 @param	vec	vector to fill; a new one is created when null
	 @return	Vector	list of rule references
	*/
	public Vector getZoneRuleRefs(StorageZone zone, Vector vec) {
		if (vec == null)
			vec = new Vector();
		return getControllerZones(zone).getZoneRuleRefs(vec);
	}

	public StorageZoneRules getControllerZones(StorageZone zone) {
		if (zoneKey == null)
			zoneKey = new intContainer();
		zoneKey.value = zone.getIndex();
		StorageZoneRules controllerZones =
				(StorageZoneRules) _zoneRuleTable.get(zoneKey);
		if (controllerZones == null) {
			controllerZones = new StorageZoneRules(this, zone);
			// A fresh key is stored because zoneKey is mutated on every lookup. Storing it would
			// corrupt the table.
			_zoneRuleTable.put(new intContainer(zone.getIndex()),
							   controllerZones);
		}
		return controllerZones;
	}

	public OpRuleRef addZoneRule(StorageZone zone, OpRule opRule) {
		return getControllerZones(zone).addRule(opRule);
	}

	public OpController getController() {
		if (controller != null)
			return controller;
		if (_opSet == null)
			return null;
		// The controller is resolved lazily from the stored index and cached. With no op set the
		// result is null.
		controller = _opSet.getReservoirOp().getController(_controllerIndex);
		return controller;
	}

	public OpSet getOpSet() {
		return _opSet;
	}

	public void setOpSet(OpSet opSet) {
		// A null op set is ignored, so the existing link is kept.
		if (opSet == null)
			return;
		_opSet = opSet;
	}

	public synchronized Object clone() {
		try {
			OpControllerZones copy = (OpControllerZones) super.clone();
			if (copy == null)
				return null;
			copy._opSet = _opSet;
			copy._controllerIndex = _controllerIndex;
			Enumeration e = _zoneRuleTable.keys();
			// The zone table is deep-copied. Each StorageZoneRules is cloned and re-parented to
			// the copy, so edits to the copy do not reach the original.
			copy._zoneRuleTable = new Hashtable();
			for (; e.hasMoreElements();) {
				intContainer key = (intContainer) e.nextElement();
				StorageZoneRules value = ((StorageZoneRules)
										  _zoneRuleTable.get(key));
				value = (StorageZoneRules) value.clone();
				// Zones whose rules cannot be cloned are left out of the copy.
				if (value == null)
					continue;
				value.setOpControllerZone(copy);
				copy._zoneRuleTable.put(new intContainer(key.value),
										value);
			}
			copy._controllerIndex = _controllerIndex;
			// The cached controller is cleared so the copy resolves its own through getController.
			copy.controller = null;
			return copy;
		} catch (CloneNotSupportedException e) {}
		return null;
	}

	Hashtable getZoneRuleTable() {
		return _zoneRuleTable;
	}

	public Object getFieldObject(Field field) {
		// Fields this class cannot access reflectively are delegated to the superclass.
		try {return field.get(this);}
		catch(IllegalAccessException e) {
			return super.getFieldObject(field);
		}
	}
	public boolean setFieldObject(Field field, Object value) {
		try {field.set(this, value); return true;}
		catch(IllegalAccessException e) {
			return super.setFieldObject(field, value);
		}
		catch(IllegalArgumentException e) {
			return super.setFieldObject(field, value);
		}
	}

}
