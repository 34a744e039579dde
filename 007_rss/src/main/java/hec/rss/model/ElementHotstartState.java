/*
 * Saves and restores the hotstart state of one element, either through the element's function or
 * by passing this same state object down to each child element. The element name and class name go
 * to the parent state, and the element reference is kept only in memory.
 */
package hec.rss.model;

import java.lang.reflect.Field;
import java.util.List;

public class ElementHotstartState extends HotstartState
{
	/**
	 * Transient, so it is null after deserialization or the no-arg constructor until setElement is
	 * called; restoreState and saveState dereference it.
	 */
	private transient Element _element;

	public ElementHotstartState()
	{
		super();
	}

	public ElementHotstartState(Element parentObject)
	{
		super(parentObject.getName(), parentObject.getClass().getName());
		_element = parentObject;
	}


	public boolean restoreState()
	{
		// A function, when present, restores alone and the children are never visited.
		if (_element.getFunction() != null)
		{
			return _element.getFunction().restoreHotstartState(this);
		}

		int nElements = _element.getChildElementCount();
		List childElementVector = _element.getElementVector();
		for (int i=0; i<nElements; i++)
		{
			Element childElement = (Element)(childElementVector.get(i));
			// Null entries are skipped, and the first child that fails ends the loop with false.
			if ((childElement != null) && !childElement.restoreHotstartState(this))
				return false;
		}
		return true;
	}

	public void saveState(int size)
	{
		if (_element.getFunction() != null)
		{
			_element.getFunction().saveHotstartState(this, size);
		}

		// Unlike restoreState, children are saved even after the function has saved.
		int nElements = _element.getChildElementCount();
		List childElementVector = _element.getElementVector();
		for (int i=0; i<nElements; i++)
		{
			Element childElement = (Element)(childElementVector.get(i));
			if (childElement != null)
			childElement.saveHotstartState(this, size);
		}
	}

	/**
	 * @return Returns the element.
	 */
	public Element getElement() {
		return _element;
	}
	/**
	 * @param element The element to set.
	 */
	void setElement(Element element) {
		_element = element;
	}

   public Object getFieldObject(Field fld){
      // need to use reflection on private variables
      // these calls will raise the ex that we eat and let super try to access it
      try{
         return fld.get(this);
      }catch(IllegalAccessException ex){
    	  return super.getFieldObject(fld);
      }
   }
   
   public boolean setFieldObject(Field fld, Object value){
      try{
         fld.set(this,value);
         return true;
      }catch(IllegalAccessException ex){
         // Access errors and wrong value types both fall back to the superclass setter.
         return super.setFieldObject(fld,value);
      }catch(IllegalArgumentException ex){
          return super.setFieldObject(fld,value);
      }
   }  
 
  

}
