/*
 * Writes depth first. writeValue puts simple values on one line; any other object gets the next id
 * and is written as its class, begin and id lines, then its contents by kind, then the end line.
 * Ids are recorded by identity before the contents are written, so cycles and shared objects
 * become REF lines. The id table and counter persist across serializeObject calls, so later
 * objects may refer to earlier ids, and the text must then be read by one reader in the same
 * order.
 */
package hec.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.Writer;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Writes an object, and every object it holds, to a text writer in the ascii serialized form
 * (see AsciiSerializableConstants) that AsciiDeserializer reads back. The non static, non
 * transient fields of the object's classes are written by name; an object met a second time
 * is written as a reference to the id it got the first time. Arrays, collections and maps
 * are written as their length followed by their elements. Library classes that have no
 * fields to walk are written java serialized, or as null when they are not serializable.
 */
public class AsciiSerializer implements AsciiSerializableConstants
{
	protected Writer _writer;
	private IdentityHashMap _ids = new IdentityHashMap();
	/**
	 * Ids start at 1 and grow by one for each object written in full.
	 */
	private int _nextId = 1;

	public AsciiSerializer(Writer writer)
	{
		_writer = writer;
	}

	/**
	 * Writes the object and flushes the writer; the writer stays open.
	 * @return true when everything was written
	 */
	public boolean serializeObject(Object obj)
	{
		// Only IOException is caught; a runtime exception, for example from a getFieldObject,
		// reaches the caller.
		try
		{
			writeValue(obj);
			_writer.flush();
			return true;
		}
		catch (IOException e)
		{
			System.out.println("AsciiSerializer: error writing " + (obj == null ? "null" : obj.getClass().getName()) + " " + e);
			return false;
		}
	}

	protected void writeLine(String type, String value) throws IOException
	{
		_writer.write(type);
		_writer.write(SEPARATOR);
		_writer.write(value);
		_writer.write('\n');
	}

	/**
	 * Escapes the characters that would break a line: backslash, newline and carriage return.
	 */
	static String escape(String s)
	{
		// Strings without these characters are returned as they are, skipping the copy.
		if (s.indexOf('\\') < 0 && s.indexOf('\n') < 0 && s.indexOf('\r') < 0)
		{
			return s;
		}
		StringBuilder sb = new StringBuilder(s.length() + 8);
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			if (c == '\\')
			{
				sb.append("\\\\");
			}
			else if (c == '\n')
			{
				sb.append("\\n");
			}
			else if (c == '\r')
			{
				sb.append("\\r");
			}
			else
			{
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * @return true for a class of the java runtime, whose private fields cannot be walked
	 */
	static boolean isLibraryClass(Class cls)
	{
		// True for any class in a named module, which covers every class of the java runtime;
		// classes loaded from the class path are in the unnamed module and give false.
		return cls.getModule().isNamed();
	}

	protected void writeValue(Object obj) throws IOException
	{
		if (obj == null)
		{
			writeLine(VOID_TYPE, "");
			return;
		}
		if (obj instanceof String)
		{
			writeLine(STRING_TYPE, escape((String) obj));
			return;
		}
		if (obj instanceof Boolean)
		{
			writeLine(BOOLEAN_TYPE, obj.toString());
			return;
		}
		if (obj instanceof Character)
		{
			// Written as its numeric code, so 'A' becomes "C=65".
			writeLine(CHAR_TYPE, String.valueOf((int) ((Character) obj).charValue()));
			return;
		}
		if (obj instanceof Byte)
		{
			writeLine(BYTE_TYPE, obj.toString());
			return;
		}
		if (obj instanceof Short)
		{
			writeLine(SHORT_TYPE, obj.toString());
			return;
		}
		if (obj instanceof Integer)
		{
			writeLine(INT_TYPE, obj.toString());
			return;
		}
		if (obj instanceof Long)
		{
			writeLine(LONG_TYPE, obj.toString());
			return;
		}
		if (obj instanceof Float)
		{
			writeLine(FLOAT_TYPE, obj.toString());
			return;
		}
		if (obj instanceof Double)
		{
			writeLine(DOUBLE_TYPE, obj.toString());
			return;
		}
		// Strings and boxed primitives never get ids and are written in full each time. Other
		// objects are looked up by identity, so equal but distinct objects are written separately.
		Object id = _ids.get(obj);
		if (id != null)
		{
			writeLine(OBJECT_REF, id.toString());
			return;
		}
		Class cls = obj.getClass();
		boolean library = isLibraryClass(cls);
		boolean container = cls.isArray() || obj instanceof Collection || obj instanceof Map;
		// Such a value has no walkable fields and no serialized form, so it is written as null and
		// gets no id.
		if (library && !container && !(obj instanceof Serializable))
		{
			// nothing of it can be written or rebuilt
			writeLine(VOID_TYPE, "");
			return;
		}
		Integer newId = Integer.valueOf(_nextId++);
		// Entered before its contents are written, so a reference back to this object from inside
		// becomes a REF instead of endless recursion.
		_ids.put(obj, newId);
		// An enum constant with its own body has an anonymous subclass as its class, so the
		// declaring enum is named instead.
		writeLine(CLASS_TYPE, obj instanceof Enum ? ((Enum) obj).getDeclaringClass().getName() : cls.getName());
		_writer.write(BEGIN_OBJECT);
		_writer.write('\n');
		writeLine(OBJECT_ID, newId.toString());
		if (obj instanceof Enum)
		{
			writeLine(STRING_TYPE, ((Enum) obj).name());
		}
		else if (cls.isArray())
		{
			int len = Array.getLength(obj);
			writeLine(INT_TYPE, String.valueOf(len));
			for (int i = 0; i < len; i++)
			{
				writeValue(Array.get(obj, i));
			}
		}
		else if (obj instanceof Collection)
		{
			Collection c = (Collection) obj;
			writeLine(INT_TYPE, String.valueOf(c.size()));
			for (Iterator it = c.iterator(); it.hasNext();)
			{
				writeValue(it.next());
			}
			// The fields follow the elements; a runtime collection class lists no fields, so only
			// subclasses from outside the runtime add FLD lines.
			writeFields(obj);
		}
		else if (obj instanceof Map)
		{
			Map m = (Map) obj;
			writeLine(INT_TYPE, String.valueOf(m.size()));
			for (Iterator it = m.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry e = (Map.Entry) it.next();
				writeValue(e.getKey());
				writeValue(e.getValue());
			}
			writeFields(obj);
		}
		else if (library)
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bytes);
			oos.writeObject(obj);
			oos.close();
			// A serializable runtime value that is not a container is stored as its java
			// serialization bytes, base 64 encoded on one line.
			writeLine(SERIALIZED_TYPE, Base64.getEncoder().encodeToString(bytes.toByteArray()));
		}
		else
		{
			writeFields(obj);
		}
		_writer.write(END_OBJECT);
		_writer.write('\n');
	}

	/**
	 * @return the fields that are written for objects of the class: the non static, non
	 * transient fields of the class and its superclasses that are not of the java runtime,
	 * superclass fields first
	 */
	static List serializedFields(Class cls)
	{
		List classes = new ArrayList();
		// Stops at the first runtime class, so runtime superclasses contribute no fields; for B
		// extends A the list is A's fields, then B's.
		for (Class c = cls; c != null && !isLibraryClass(c); c = c.getSuperclass())
		{
			classes.add(0, c);
		}
		List fields = new ArrayList();
		for (int i = 0; i < classes.size(); i++)
		{
			Field[] declared = ((Class) classes.get(i)).getDeclaredFields();
			for (int j = 0; j < declared.length; j++)
			{
				int mod = declared[j].getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || declared[j].isSynthetic())
				{
					continue;
				}
				try
				{
					// If setAccessible throws, the field is still listed so that an
					// AsciiSerializable object can supply it through getFieldObject.
					declared[j].setAccessible(true);
				}
				catch (RuntimeException e)
				{
					// left to the object's own getFieldObject
				}
				fields.add(declared[j]);
			}
		}
		return fields;
	}

	protected void writeFields(Object obj) throws IOException
	{
		List fields = serializedFields(obj.getClass());
		for (int i = 0; i < fields.size(); i++)
		{
			Field field = (Field) fields.get(i);
			Object value;
			if (obj instanceof AsciiSerializable)
			{
				value = ((AsciiSerializable) obj).getFieldObject(field);
			}
			else
			{
				try
				{
					value = field.get(obj);
				}
				catch (IllegalAccessException e)
				{
					// An unreadable field is skipped before its FLD line is written, so no name is
					// left without a value.
					continue;
				}
			}
			// Fields are written by plain name, and the reader matches them by name, so a renamed
			// field is dropped when read.
			writeLine(FIELD_TYPE, field.getName());
			writeValue(value);
		}
	}
}
