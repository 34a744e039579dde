/*
 * Holds a list of storage values for one reservoir within a system storage zone. Each value is
 * wrapped in a doubleContainer and kept in insertion order, and getStorageValues unwraps them into
 * an array. The parent zone link is transient and is set by SystemStorageZone when it stores,
 * returns or clones this object.
 */
package hec.rss.model;

import hec.heclib.util.doubleContainer;
import hec.lang.NamedType;

import java.util.Vector;

public class SystemReservoirStorage extends NamedType
implements hec.io.AsciiSerializable, java.io.Serializable, Cloneable {

    static final long serialVersionUID = 3534417029987018345L;
    private int _resID;//reservoir ID
    /**
     * Elements are doubleContainer objects, in the order they were added.
     */
    private Vector _storageVector;//doubleContainer
    private transient SystemStorageZone zone = null;

    public SystemReservoirStorage() {
        _storageVector = new Vector();
        // Integer.MIN_VALUE marks that no reservoir has been assigned.
        _resID = Integer.MIN_VALUE;
    }

    public SystemReservoirStorage(int resID) {
        _resID = resID;
        _storageVector = new Vector();
    }

    /**
     * SystemStorageZone.addSystemReservoirStorage overwrites this index with one from its own
     * counter.
     */
    public SystemReservoirStorage(int index, int resID) {
        setIndex(index);
        _resID = resID;
        _storageVector = new Vector();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        SystemReservoirStorage retStore = (SystemReservoirStorage) super.clone();
        retStore._resID = _resID;
        retStore.zone = zone;
        // New containers are created for each value, so editing the clone's values leaves the
        // original's unchanged.
        retStore._storageVector = new Vector();
        doubleContainer store;
        for (int i = 0; i < _storageVector.size(); i++) {
            store = (doubleContainer) _storageVector.elementAt(i);
            retStore._storageVector.addElement(new doubleContainer(store.value));
        }

        return retStore;
    }

    /**
     * Returns a copy of the values in insertion order, for example [10.0, 25.0] after adding 10.0
     * and then 25.0; an empty list gives an empty array.
     */
    public double[] getStorageValues() {
        double[] vals = new double[_storageVector.size()];
        for (int i = 0; i < _storageVector.size(); i++) {
            vals[i] = ((doubleContainer) _storageVector.elementAt(i)).value;
        }
        return vals;
    }

    public void addStorageValue(double storage) {
        _storageVector.addElement(new doubleContainer(storage));
    }

    /**
     * Vector.removeElement removes only the first element equal to the argument, matched by
     * doubleContainer.equals against a newly made wrapper, so one call removes one duplicate.
     */
    public void removeStorageValue(double storage) {
        _storageVector.removeElement(new doubleContainer(storage));
    }

    public void removeAllValues() {
        _storageVector.removeAllElements();
    }

    public int getReservoirId() {
        return _resID;
    }

    public void setParent(SystemStorageZone parent) {
        zone = parent;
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
        }  catch (IllegalArgumentException e) {
            return super.setFieldObject(field, obj);
        }
        
    }
}
