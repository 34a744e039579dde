package hec.io;

import java.lang.reflect.Field;

/**
 * An object that the ascii serializer writes field by field to a text file and the
 * deserializer reads back. The serializer walks the non static, non transient fields of the
 * object and its superclasses and asks the object for each value, so that a class can hand
 * out (and take back) the values of fields that reflection from outside could not reach.
 */
public interface AsciiSerializable
{
	/**
	 * @return the value of the field in this object; null when it cannot be read
	 */
	public Object getFieldObject(Field field);

	/**
	 * Sets the field in this object to the value read from the file.
	 * @return true when the value was set
	 */
	public boolean setFieldObject(Field field, Object value);
}
