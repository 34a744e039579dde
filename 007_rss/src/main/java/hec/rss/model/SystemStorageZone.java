/*
 * Describes one system storage zone across several reservoirs. For each reservoir it keeps a
 * SystemReservoirStorage and a ZoneBounds, both keyed by reservoir index, plus rule references
 * keyed by rule index. New storages and bounds take indices from one shared counter. The getters
 * set this zone as parent again, since those links are transient. The ResSystemOpSet given to
 * setParent supplies the reservoir and operation-set lookups used by getReservoir and
 * outputReport. clone deep-copies all three tables and keys each copied entry again from the copy
 * itself.
 */
package hec.rss.model;

import hec.heclib.util.intContainer;
import hec.lang.NamedType;
import hec.rss.model.reports.AltInputReportInfc;
import hec.rss.model.reports.AltInputReportPreferences;
import hec.util.XMLUtilities;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import rma.util.RMASort;

public class SystemStorageZone extends NamedType
implements java.io.Serializable, hec.io.AsciiSerializable, Cloneable, AltInputReportInfc {

    static final long serialVersionUID = -1403056631331789851L;
    /**
     * Maps a reservoir index to its SystemReservoirStorage.
     */
    private Hashtable _storageTable;
    /**
     * Maps a reservoir index to its ZoneBounds.
     */
    private Hashtable _zoneTable;
    /**
     * Maps a rule index to its SystemOpRuleRef.
     */
    private Hashtable _ruleRefTable;
    /**
     * Shared by storages and bounds, so their indices interleave: adding a storage and then bounds
     * for reservoir 3 gives them indices 1 and 2.
     */
    private int _nextIndex = 1;
    protected transient ResSystemOpSet _systemOpSet = null;

    public SystemStorageZone() {
        _storageTable = new Hashtable();
        _zoneTable = new Hashtable();
        _ruleRefTable = new Hashtable();
    }

    public SystemStorageZone(int index, String name, String desc) {
        this();
        setIndex(index);
        setName(name);
        setDescription(desc);
    }

    /**
     * Counts zone-bounds entries, not storage entries.
     */
    public int getNumResevoirStorages() {
        return _zoneTable.size();
    }
    
    /**
     * Requires setParent to have been called, because the lookup goes through _systemOpSet.
     */
    public ReservoirElement getReservoir(int reservoirID) {
    	return _systemOpSet.getReservoir(reservoirID);
    }

    public ResSystemOpSet getSystemOpSet() {
    	return _systemOpSet;
    }    

    public void setParent(ResSystemOpSet opSet) {
        _systemOpSet = opSet;
    }

    @Override
    public String toString() {
        return getName();
    }

    public SystemReservoirStorage getSystemStorage(int resID) {
        SystemReservoirStorage currRes;

        currRes = (SystemReservoirStorage) _storageTable.get(new intContainer(resID));
        if (currRes == null) {
            return null;
        }

        currRes.setParent(this);
        return currRes;
    }

    public void deleteSystemStorage(int resID) {
        _storageTable.remove(new intContainer(resID));
    }

    public void deleteZoneBounds(int reservoirID) {
        _zoneTable.remove(new intContainer(reservoirID));
    }

    public ZoneBounds getStorageZoneBounds(int reservoirID) {
        ZoneBounds retBounds;

        retBounds = (ZoneBounds) _zoneTable.get(new intContainer(reservoirID));
        if (retBounds == null) {
            return null;
        }
        retBounds.setParent(this);
        return retBounds;
    }

    public Vector getAllStorageZoneBounds() {
        Enumeration enumList = _zoneTable.elements();
        Vector retVec = new Vector();
        ZoneBounds curBounds;
        while (enumList.hasMoreElements()) {
            curBounds = (ZoneBounds) enumList.nextElement();
            curBounds.setParent(this);
            retVec.addElement(curBounds);
        }
        return retVec;

    }

    /**
     * Keyed by the reservoir's index, so a second storage for the same reservoir replaces the
     * first; a null argument makes this do nothing.
     */
    public void addSystemReservoirStorage(ReservoirElement res, SystemReservoirStorage store) {
        if ((res == null) || (store == null)) {
            return;
        }

        int resIndex = res.getIndex();
        store.setIndex(allocateIndex());
        store.setParent(this);
        _storageTable.put(new intContainer(resIndex), store);
    }

    public void addStorageZoneBounds(ReservoirElement res, ZoneBounds bounds) {
        if ((res == null) || (bounds == null)) {
            return;
        }

        // Sets the parent and draws an index from the same counter as storages, then stores the
        // bounds under the reservoir's index, replacing any earlier bounds.
        bounds.setParent(this);
        bounds.setIndex(allocateIndex());
        _zoneTable.put(new intContainer(res.getIndex()), bounds);
    }

    /**
     * Returns the existing reference if the rule's index is already present. Otherwise it creates
     * one with priority equal to the table size plus one, so with two references present the new
     * one gets 3.0.
     */
    public SystemOpRuleRef addSystemRuleReference(SystemOpRule rule) {
        if (rule == null) {
            return null;
        }

        intContainer searchKey;
        SystemOpRuleRef currRef;

        searchKey = new intContainer(rule.getIndex());
        currRef = (SystemOpRuleRef) _ruleRefTable.get(searchKey);

        if (currRef == null) {
            currRef = new SystemOpRuleRef(this, rule);
            currRef.setIndex(rule.getIndex());
            currRef.setPriority(_ruleRefTable.size() + 1);
            currRef.setName(rule.getName());

            _ruleRefTable.put(new intContainer(rule.getIndex()), currRef);
        }

        return currRef;
    }

    /**
     * Removes by the rule's index; the priorities of the remaining references are not changed.
     */
    public void removeRuleRef(SystemOpRule rule) {
        if (rule == null) {
            return;
        }

        intContainer removeKey = new intContainer(rule.getIndex());

        _ruleRefTable.remove(removeKey);
    }

    /**
     * Builds the references and their Float priorities in the same order, so the two Vectors form
     * parallel lists that RMASort.quickSort orders by priority, ascending or descending.
     */
    public Vector getSortedZoneRuleRefs(boolean doAscending) {
        Vector retVec = new Vector();
        Vector priority = new Vector();
        SystemOpRuleRef currRef;

        Enumeration enumer = _ruleRefTable.elements();

        while (enumer.hasMoreElements()) {
            currRef = (SystemOpRuleRef) enumer.nextElement();
            retVec.add(currRef);
            priority.add(new java.lang.Float(currRef.getPriority()));
        }

        RMASort.quickSort(priority, retVec, doAscending);
        return retVec;
    }

    private int allocateIndex() {
        return _nextIndex++;
    }

    @Override
    public Object clone() {
        try {
            SystemStorageZone retZone = (SystemStorageZone) super.clone();

            Enumeration enumStor = _storageTable.elements();
            retZone._storageTable = new Hashtable();
            SystemReservoirStorage curStore;

            while (enumStor.hasMoreElements()) {
                // Each copied storage is keyed again by its own reservoir id and has this zone's
                // copy set as its parent.
                curStore = (SystemReservoirStorage) ((SystemReservoirStorage) enumStor.nextElement()).clone();
                curStore.setParent(retZone);
                retZone._storageTable.put(new intContainer(curStore.getReservoirId()), curStore);
            }

            Enumeration enumBounds = _zoneTable.elements();
            retZone._zoneTable = new Hashtable();
            ZoneBounds curBounds;

            while (enumBounds.hasMoreElements()) {
                // Bounds copies are keyed by getReservoirID from the copy, not by the original
                // table key.
                curBounds = (ZoneBounds) ((ZoneBounds) enumBounds.nextElement()).clone();
                curBounds.setParent(retZone);
                retZone._zoneTable.put(new intContainer(curBounds.getReservoirID()), curBounds);
            }

            Enumeration enumRules = _ruleRefTable.elements();
            retZone._ruleRefTable = new Hashtable();
            SystemOpRuleRef curRuleRef;

            while (enumRules.hasMoreElements()) {
                curRuleRef = (SystemOpRuleRef) ((SystemOpRuleRef) enumRules.nextElement()).clone();

                if (curRuleRef == null) {
                    System.out.println("error cloning a rule reference");
                    continue;
                }
                curRuleRef.setParent(retZone);
                // Keyed by the reference's index, which addSystemRuleReference set to the rule
                // index.
                retZone._ruleRefTable.put(new intContainer(curRuleRef.getIndex()), curRuleRef);
            }

            // Copying the counter lets new storages or bounds on the clone continue the same index
            // sequence.
            retZone._nextIndex = _nextIndex;
            // The clone shares the parent op set with the original.
            retZone._systemOpSet = _systemOpSet;
            return retZone;
        } catch (CloneNotSupportedException e) {
            System.out.println("Clone Error when cloning System Storage Zone" + getName());
            System.out.println(e.getMessage());
            return null;
        }
    }

    @Override
    public Object getFieldObject(java.lang.reflect.Field field) {
        try {
            return field.get(this);
        } catch (IllegalAccessException e) {
            return super.getFieldObject(field);
        }
    }

    @Override
    public boolean setFieldObject(java.lang.reflect.Field field, Object obj) {
        try {
            field.set(this, obj);
            return true;
        } catch (IllegalAccessException e) {
            return super.setFieldObject(field, obj);
        } catch (IllegalArgumentException e) {
            return super.setFieldObject(field, obj);
        }
    }

    @Override
    public void outputReport(AltInputReportPreferences prefs, org.jdom.Element currentElement) {
    	currentElement.setAttribute("ZoneName", getName());
    	org.jdom.Element reservoirsUsedElem = new org.jdom.Element("ReservoirsUsed");
    	currentElement.addContent(reservoirsUsedElem);

    	Enumeration enumRes = _storageTable.elements();
    	while (enumRes.hasMoreElements()) {
    		SystemReservoirStorage current = (SystemReservoirStorage)enumRes.nextElement();

    		org.jdom.Element resElem = new org.jdom.Element("Reservoir");
    		reservoirsUsedElem.addContent(resElem);

    		ReservoirElement currRes = this.getReservoir(current.getReservoirId());
    		resElem.setAttribute("ReservoirName", currRes.getName());
    		resElem.setAttribute("OperationSet", _systemOpSet.getOpSetReferences(currRes).getOpSet().getName());

    		ZoneBounds currZone = (ZoneBounds)_zoneTable.get(new intContainer(current.getReservoirId()));
    		// Sets this zone as parent before the bounds are read, as getStorageZoneBounds does.
    		currZone.setParent(this);
    		resElem.setAttribute("SelectedStorageZone", currZone.getUpperBound().getDisplayName());

    		org.jdom.Element storageElem = new org.jdom.Element("StorageValues");
    		resElem.addContent(storageElem);
    		XMLUtilities.createArrayElements(storageElem,	current.getStorageValues());
    	}	
    }
}
