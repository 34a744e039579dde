/*
 * Hotstart state tied to one ReservoirOp. The constructor copies the operation's name and class
 * name into the state. restoreState and saveState pass this state to that operation's controller.
 * The link is transient, and a state built with the no-argument constructor has none, so
 * setReservoirOp must run before either call.
 */
package hec.rss.model;

import hec.io.AsciiSerializable;

import java.lang.reflect.Field;

public class ResOpHotstartState extends HotstartState implements AsciiSerializable {

    private transient ReservoirOp reservoirOp;

    public ResOpHotstartState() {
    	super();
    }
    
    public ResOpHotstartState(ReservoirOp reservoirOp) {
        super();
        String name = reservoirOp.getName();
		// Keeps only the text after the first colon, so "A:B" becomes "B"; a name without a colon
		// is kept whole.
		int index = name.indexOf(":");
		if(index>-1)
			name = name.substring(index+1);
        setName(name);
        setObjectClass(reservoirOp.getClass().getName());
        this.reservoirOp = reservoirOp;
    }

    public ReservoirOp getReservoirOp() {
        return reservoirOp;
    }

	public boolean restoreState()
	{
		return reservoirOp._controller.restoreHotstartState(this);
	}
	
	public void saveState(int maxHistory) {
		reservoirOp._controller.saveHotstartState(this,maxHistory);
	}
    
    void setReservoirOp(ReservoirOp System) {
        reservoirOp = System;
    }
	
    /**
     * The following methods are used to give outside classes access to private variables
     */    
    public Object getFieldObject(Field f) {
        Object value;
        try {
            // Reads the field reflectively; if access is denied, the superclass reads it instead.
            value = f.get(this);
        }
        catch (IllegalAccessException e) {
            return super.getFieldObject(f);
        }
        return value;
    }

    
    public boolean setFieldObject(Field f, Object value) {
        try {
            f.set(this, value);
        }
        catch (IllegalAccessException e) {
            return super.setFieldObject(f, value);
        }
        catch (IllegalArgumentException e) {
            return super.setFieldObject(f, value);
        }
        return true;
    }

}
