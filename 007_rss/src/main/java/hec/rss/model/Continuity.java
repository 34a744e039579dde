/*
 * An abstract Function subtype whose reflective field getter and setter act on this object first
 * and fall back to the superclass when access is refused or a value has the wrong type.
 */
package hec.rss.model;

import java.lang.reflect.Field;

public abstract class Continuity
  extends Function
{
  public Continuity() {}
  
  public Continuity(Element ownerElement)
  {
    super(ownerElement);
  }
  
  public Object getFieldObject(Field field)
  {
    try {
      return field.get(this);
    } catch (IllegalAccessException ex) {}
    return super.getFieldObject(field);
  }
  
  public boolean setFieldObject(Field field, Object object)
  {
    try {
      field.set(this, object);
      return true;
    } catch (IllegalAccessException ex) {
      return super.setFieldObject(field, object);
    } catch (IllegalArgumentException i) {}
    return super.setFieldObject(field, object);
  }
}
