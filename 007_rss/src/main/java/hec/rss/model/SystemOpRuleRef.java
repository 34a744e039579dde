/*
 * Links a storage zone to one system rule and holds the rule's index, a float priority and a
 * per-reservoir on/off flag. The flags live in a table keyed by reservoir index.
 * applyRuleToReservoir writes the flags, and doesRuleApplyToReservoir reads them, returning false
 * for reservoirs that were never recorded. SystemStorageZone creates these references, gives each
 * a priority from its insertion count, and sorts them by priority. Only the rule index survives
 * serialization, because the rule object reference is transient.
 */
package hec.rss.model;

import hec.heclib.util.intContainer;
import hec.lang.NamedType;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * SystemOpRuleRef is the class that points to the system operation rule
 *
 */
public class SystemOpRuleRef extends NamedType
        implements hec.io.AsciiSerializable, java.io.Serializable, Cloneable {

    static final long serialVersionUID = 8703448135659225873L;
    protected transient SystemOpRule _sysOpRule = null;
    /**
     * Stays 0 when the two-argument constructor gets a null rule.
     */
    protected int _sysOpRuleID = 0;
    protected SystemStorageZone _storageZone = null;
    private float _priority;
    /**
     * Maps an intContainer holding a reservoir index to a ReservoirOperatesForRule carrying that
     * same index and its apply flag.
     */
    private Hashtable _ruleReservoirTable;

    public SystemOpRuleRef() {
        _ruleReservoirTable = new Hashtable();
    }

    public SystemOpRuleRef(SystemStorageZone storageZone, SystemOpRule rule) {
        _storageZone = storageZone;
        _ruleReservoirTable = new Hashtable();
        if (rule != null) {
            setName(rule.getName());
            _sysOpRule = rule;
            _sysOpRuleID = rule.getIndex();
        }
    }

    public void setParent(SystemStorageZone storageZone) {
        if (storageZone == null) {
            return;
        }
        _storageZone = storageZone;
    }

    /**
     * Updates the existing flag for the reservoir, or creates an entry if none exists; a null
     * reservoir is ignored.
     */
    public void applyRuleToReservoir(ReservoirElement reservoir, boolean apply) {
        if (reservoir == null) {
            return;
        }

        intContainer resID = new intContainer(reservoir.getIndex());
        ReservoirOperatesForRule tempRef = (ReservoirOperatesForRule) _ruleReservoirTable.get(resID);

        if (tempRef == null) {
            //no previous apply parameter info so create it with new apply
            //parameter
            tempRef = new ReservoirOperatesForRule();
            tempRef.reservoirID = reservoir.getIndex();
            tempRef.applyToRes = apply;

            _ruleReservoirTable.put(resID, tempRef);
            return;
        }
        tempRef.applyToRes = apply;
        _ruleReservoirTable.put(resID, tempRef);
    }

    /**
     * Always replaces any entry for the reservoir with a new one set to true.
     */
    public void applyRuleToReservoir(ReservoirElement reservoir) {
        if (reservoir == null) {
            return;
        }

        intContainer resID = new intContainer(reservoir.getIndex());

        ReservoirOperatesForRule tempRef = new ReservoirOperatesForRule();
        tempRef.reservoirID = resID.value;
        tempRef.applyToRes = true;

        _ruleReservoirTable.put(resID, tempRef);

    }

    /**
     * Looks up the entry by reservoir index and returns its flag. For example, after
     * applyRuleToReservoir(res 5, false), querying 5 gives false, and querying 7 (never recorded)
     * also gives false.
     */
    public boolean doesRuleApplyToReservoir(int resID) {
        intContainer key = new intContainer(resID);

        ReservoirOperatesForRule currRef = (ReservoirOperatesForRule) _ruleReservoirTable.get(key);

        if (currRef == null) {
            return false;
        }

        // Entries are always stored under their own reservoirID here and in clone, so this match
        // holds for any entry found.
        if (currRef.reservoirID == resID) {
            return currRef.applyToRes;
        } else {
            return false;
        }
    }

    /**
     * Same lookup as the int overload, using the reservoir's index; a null reservoir gives false.
     */
    public boolean doesRuleApplyToReservoir(ReservoirElement res) {
        if (res == null) {
            return false;
        }

        intContainer key = new intContainer(res.getIndex());

        ReservoirOperatesForRule currRef = (ReservoirOperatesForRule) _ruleReservoirTable.get(key);

        if (currRef == null) {
            return false;
        }

        if (currRef.reservoirID == res.getIndex()) {
            return currRef.applyToRes;
        } else {
            return false;
        }
    }

    public void clearRuleReservoirApplications() {
        _ruleReservoirTable.clear();
    }

    public int getRuleIndex() {
        return _sysOpRuleID;
    }

    public SystemOpRule getRule() {
        return null;
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The storage zone stays shared with the original, while the flag entries are copied
        // below.
        SystemOpRuleRef retRef = (SystemOpRuleRef) super.clone();
        retRef._storageZone = _storageZone;
        retRef._sysOpRuleID = _sysOpRuleID;
        retRef._priority = _priority;
        retRef._ruleReservoirTable = new Hashtable();

        // Each entry is copied through its copy constructor and keyed again by its reservoirID, so
        // changing a flag on the clone leaves the original unchanged.
        Enumeration enumRules = _ruleReservoirTable.elements();
        while (enumRules.hasMoreElements()) {
            ReservoirOperatesForRule currRule = (ReservoirOperatesForRule) enumRules.nextElement();
            retRef._ruleReservoirTable.put(new intContainer(currRule.reservoirID),
                    new ReservoirOperatesForRule(currRule));
        }
        return retRef;
    }

    public void setPriority(float priority) {
        _priority = priority;
    }

    public float getPriority() {
        return _priority;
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
}
