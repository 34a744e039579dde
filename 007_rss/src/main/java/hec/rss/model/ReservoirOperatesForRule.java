/*
 * Records which reservoir a rule is tied to and whether the rule applies to it, with reflective
 * field access for persistence. Until set, reservoirID is Integer.MIN_VALUE and applyToRes is
 * false.
 */
package hec.rss.model;

import hec.io.AsciiSerializable;

import java.io.Serializable;
import java.lang.reflect.Field;

public class ReservoirOperatesForRule implements Serializable, AsciiSerializable{
	static final long serialVersionUID = 7165723344252147933L;
	public int reservoirID = Integer.MIN_VALUE;
	public boolean applyToRes = false; 
	
	public ReservoirOperatesForRule() {
		super();
	}
	
	/**
	 * 
	 * @param resID int the ID of the reservoir
	 * @param selectedRes boolean true if the rule applies to the reservoir
	 */
	public ReservoirOperatesForRule(int resID, boolean selectedRes) {
		super();
		reservoirID = resID;
		applyToRes = selectedRes;  
	}

	/**
	 * This package-private copy constructor copies both fields from the given rule.
	 */
	ReservoirOperatesForRule(ReservoirOperatesForRule operatesForRule){	
		reservoirID = operatesForRule.reservoirID; 
		applyToRes = operatesForRule.applyToRes; 
	}

	/**
	 * There is no superclass fallback here: an access failure returns null, and setFieldObject
	 * returns false on an access error or a value of the wrong type.
	 */
	public Object getFieldObject(Field field){
		try{
			return field.get(this);
		}catch (IllegalAccessException e){
			return null;
		}
	}

	public boolean setFieldObject(Field field, Object obj){
		try{					
			field.set(this, obj);
			return true;
		}catch (IllegalAccessException ex){
			return false;
		}catch (IllegalArgumentException e){
			return false;
		}
	}
}
