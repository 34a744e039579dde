/*
 * Base for hotstart states that save a Function's state; it records the function's class name and
 * name so the state can be matched to a function later, and it falls back to the superclass for
 * reflective field access.
 */
package hec.rss.model;

import hec.io.AsciiSerializable;

import java.lang.reflect.Field;

/**
 * This is the base class for HotstartState objects that save the state of a Function.
 */
public abstract class FunctionHotstartState extends HotstartState implements AsciiSerializable
{

   /**
    * Transient, so Java serialization leaves it out and only the recorded class name and name
    * persist.
    */
   private transient Function function;

    public FunctionHotstartState()
    {
    }

   /**
    * The function must be non-null, because its class and name are read at once.
    */
   public FunctionHotstartState(Function function)
   {
      this.function = function;
      setObjectClass(this.function.getClass().getName());
      setName(this.function.getName());
   }

   public Function getFunction()
   {
      return function;
   }

   @Override
   public Object getFieldObject(Field field)
   {
      try
      {
         return field.get(this);                
      }catch(IllegalAccessException ex)
      {
         return super.getFieldObject(field);
      }
   }

   @Override
   public boolean setFieldObject(Field field,Object value)
   {
      try
      {
         field.set(this, value);
         return true;         
      }catch(IllegalAccessException ex)
      {
         return super.setFieldObject(field,value);
      }catch(IllegalArgumentException ex)
      {             
         return super.setFieldObject(field,value);
      }
   }

}
