/*
 * Holds one hindcast setting, keyed by an object key plus a variable id, with a type id and a
 * double constant value. The public static ids 0, 1 and 2 pair with the display names returned by
 * getTypeName. Callers compare settings by key through matchesKey, copy them with clone, and can
 * read or write any field reflectively through the Field-based accessors.
 */
package hec.rss.model;

import hec.io.AsciiSerializable;

import java.io.Serializable;
import java.lang.reflect.Field;

import rma.util.RMAIO;

/**
 * This object represents the hindcast data for a given <object,variable> combination.
 * Type can be one of three options:<br>
 *   <b>TIME_SERIES_TYPE</b>: the hindcast data comes from a time series.<br>
 *   <b>COMPUTED_TYPE</b>:    the hindcast data is computed.<br>
 *   <b>CONSTANT_TYPE</b>:    the hindcast data is a single constant value.
 */
public class HindcastData implements Cloneable, Serializable, AsciiSerializable
{

static final long serialVersionUID = 1384559297460371115L;

//*********************
//** hindcast types ***
//*********************
public static String TIME_SERIES_TYPE 	= "Time-Series";
public static String CONSTANT_TYPE 		= "Constant";
public static String COMPUTED_TYPE 		= "Computed";

public static int TIME_SERIES_TYPE_ID 	= 0;
public static int CONSTANT_TYPE_ID 		= 1;
public static int COMPUTED_TYPE_ID 		= 2;

//******************
//** member data ***
//******************
String _objectKey;
int _varId;
int _typeId;
/**
 * Negative infinity marks the value as unset; getValueString turns it into an empty string.
 */
double _constValue;



//*************************
//** constructors        **
//*************************

  public HindcastData()
  {
  super();
  _constValue = Double.NEGATIVE_INFINITY;
  }

  /**
   * The type id is stored as given, without the check that setType applies.
   */
  public HindcastData(String objectKey, int varId, int typeId )
  {
  this();
  this._objectKey = objectKey;
  this._varId = varId;
  this._typeId = typeId;
  }

//****************************
//** clone                 **
//** override from Object  **
//****************************
@Override public Object clone()
{
  try{
		return super.clone();
	}catch(CloneNotSupportedException cnse){
		System.out.println(cnse);
		return null;
	}
}

//*******************
//** matchesKey   **
//*******************
public boolean matchesKey( HindcastData hd )
{
if( !this._objectKey.equals(hd._objectKey) ) return false;
if( this._varId != hd._varId )				return false;
return true;
}


//**********************
//** get/set methods  **
//**********************

public void setObjectKey( String key )		{ _objectKey = key; }
public String getObjectKey()				{ return _objectKey; }
public int getVariableId(){ return _varId; }
public void setVariableId(int x){ _varId = x; }

/**
 * Accepts only ids 0, 1 or 2. Any other id, for example 5, throws IllegalArgumentException and
 * leaves the old type unchanged.
 */
public void setType( int typeId )
{
if( typeId == TIME_SERIES_TYPE_ID )		_typeId = typeId;
else if( typeId == CONSTANT_TYPE_ID )	_typeId = typeId;
else if( typeId == COMPUTED_TYPE_ID )	_typeId = typeId;
else
	    {
		throw new IllegalArgumentException( "Invalid Hindcast Type Passed to " + this.getClass().getName() + ".setType()" );
		}
}
public int getType()
{
return _typeId;
}
public String getTypeName()
{
// Any id other than 0 or 2, including one stored unchecked by the constructor, reports as the
// constant type.
if( _typeId == TIME_SERIES_TYPE_ID )		return TIME_SERIES_TYPE;
if( _typeId == COMPUTED_TYPE_ID   )			return COMPUTED_TYPE;
return CONSTANT_TYPE;
}
public void setValue( String val )
{
_constValue = RMAIO.parseDouble(val);
}
public void setValue( double val )
{
	_constValue = val;
}
public double getValue()
{
	return _constValue;
}
public String getValueString()
{
if( _constValue == Double.NEGATIVE_INFINITY )	return "";
else 											return Double.toString(_constValue);
}

//************************************
//** get/setFieldObject             **
//************************************
public Object getFieldObject(Field varField)
{
try{
	 // Returns null when reflection refuses access, rather than throwing.
	 return varField.get(this);
	}catch( IllegalAccessException iae ){
   return null;
	}
}
public boolean setFieldObject(Field varField, Object obj)
{
try{
	varField.set(this, obj);
	return true;
   }catch(IllegalAccessException iae){
	return false;
	}catch(IllegalArgumentException iae2){
	return false;
	}
}

}
