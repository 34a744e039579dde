/*
 * Abstract base for controllable objects that stores only a parent controller reference, shared by
 * reference in clones, along with reflective field access that falls back to the superclass on
 * failure.
 */
package hec.rss.model;

import hec.lang.NamedType;
import hec.model.RunTimeStep;

import java.lang.reflect.Field;

public abstract class OpControllableObject
		extends NamedType
		implements OpControllable, RssReturnStatusConstants {
	OpController _parentOpController;

	/**
	Returns a cloned object of this class.
	@return    The clone value
	*/
	public synchronized Object clone() {
		try {
			OpControllableObject copy =
				(OpControllableObject)super.clone();
			copy._parentOpController = _parentOpController;
			return copy;
		} catch (CloneNotSupportedException e) {}
		return null;
	}

	/**
	@param controller  The new controller value
	*/
	public void setController(OpController controller) {
		_parentOpController = controller;
	}

	/**
	 * Default step setup does nothing and reports status 0; subclasses may override.
	 */
	public int initOperationStep(RunTimeStep cp) {
		return 0;
	}


	public Object getFieldObject(Field field) {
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
