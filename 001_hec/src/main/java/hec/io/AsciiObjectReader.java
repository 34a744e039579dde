/*
 * Parses the line-based text into objects by recursive descent. readValue reads one typed line,
 * and for an object readNewObject resolves the class, creates an empty instance and lets readBody
 * fill its elements and fields up to the end line. Every object is entered in a map by its id
 * before its contents are read, so a REF line, even one inside the object itself, gets back the
 * same instance. A single pushed-back line lets a method peek at the next line. The id map lives
 * as long as the reader, so references may point to objects read by an earlier call.
 */
package hec.io;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads the ascii serialized text that AsciiSerializer writes (see AsciiSerializableConstants)
 * and rebuilds the objects in it. deserializeObject fills an existing object from the text;
 * readObject builds a new one. Reading stops after the end line of the object, so the text
 * may be followed by other data in the same reader. Fields in the text that the class no
 * longer has are skipped, and fields the text lacks keep the value the object has.
 */
public class AsciiObjectReader implements AsciiSerializableConstants
{
	protected BufferedReader _reader;
	private String _pushedLine;
	private int _lineNumber;
	/**
	 * Maps the id text of every object read so far to the object, for REF lines; it is never
	 * cleared.
	 */
	private HashMap _objects = new HashMap();

	/** returned by readValue for a value that cannot be given to the expected type */
	private static final Object NO_VALUE = new Object();

	public AsciiObjectReader(BufferedReader reader)
	{
		_reader = reader;
	}

	/**
	 * Reads the next object of the text into the given object: its fields, and for a
	 * collection or map its elements.
	 * @return true when the object was read
	 */
	public boolean deserializeObject(Object target)
	{
		if (target == null)
		{
			return false;
		}
		try
		{
			String line = nextLine();
			if (line == null)
			{
				return false;
			}
			if (!CLASS_TYPE.equals(typeOf(line)))
			{
				throw new IOException("expected an object, found " + line);
			}
			expect(BEGIN_OBJECT);
			String id = readId();
			// Registered before the body so that a REF to the target inside its own fields
			// resolves to it.
			_objects.put(id, target);
			readBody(target, target.getClass());
			return true;
		}
		catch (Exception e)
		{
			// Any failure, parse or reflection, is reported with the line count and turns into
			// false; fields already set before the failure stay set.
			System.out.println("AsciiObjectReader: error reading " + target.getClass().getName()
					+ " at line " + _lineNumber + ": " + e);
			return false;
		}
	}

	/**
	 * Reads the next object of the text and returns it; null when there is none or it cannot
	 * be read.
	 */
	public Object readObject()
	{
		try
		{
			String line = nextLine();
			if (line == null)
			{
				return null;
			}
			// The line was read only to detect the end of the text; it is pushed back so that
			// readValue sees it.
			pushBack(line);
			Object value = readValue(Object.class);
			return value == NO_VALUE ? null : value;
		}
		catch (Exception e)
		{
			System.out.println("AsciiObjectReader: error at line " + _lineNumber + ": " + e);
			return null;
		}
	}

	private String nextLine() throws IOException
	{
		// Only one line can be held; a second pushBack before a read would overwrite the first.
		if (_pushedLine != null)
		{
			String line = _pushedLine;
			_pushedLine = null;
			return line;
		}
		String line;
		do
		{
			line = _reader.readLine();
			_lineNumber++;
		}
		while (line != null && line.trim().length() == 0);
		return line;
	}

	private void pushBack(String line)
	{
		_pushedLine = line;
	}

	private static String typeOf(String line)
	{
		// Splits at the first separator only, so "STR=a=b" has the type STR and the value "a=b"; a
		// line without one, such as "{", is all type.
		int i = line.indexOf(SEPARATOR);
		if (i < 0)
		{
			return line.trim();
		}
		return line.substring(0, i).trim();
	}

	private static String valueOf(String line)
	{
		int i = line.indexOf(SEPARATOR);
		if (i < 0)
		{
			return "";
		}
		// Not trimmed, so string values keep leading and trailing spaces; the other callers trim.
		return line.substring(i + 1);
	}

	private void expect(String type) throws IOException
	{
		String line = nextLine();
		if (line == null || !type.equals(typeOf(line)))
		{
			throw new IOException("expected " + type + ", found " + line);
		}
	}

	private String readId() throws IOException
	{
		String line = nextLine();
		if (line == null || !OBJECT_ID.equals(typeOf(line)))
		{
			throw new IOException("expected the object id, found " + line);
		}
		return valueOf(line).trim();
	}

	private int readCount() throws IOException
	{
		String line = nextLine();
		if (line == null || !INT_TYPE.equals(typeOf(line)))
		{
			throw new IOException("expected a count, found " + line);
		}
		// A count that is not a number throws NumberFormatException, which the public methods
		// catch.
		return Integer.parseInt(valueOf(line).trim());
	}

	static String unescape(String s)
	{
		if (s.indexOf('\\') < 0)
		{
			return s;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			// Backslash n and backslash r become newline and carriage return. Any other escaped
			// character stands for itself, so a doubled backslash gives one. A lone backslash at
			// the end is kept.
			if (c == '\\' && i + 1 < s.length())
			{
				char n = s.charAt(++i);
				if (n == 'n')
				{
					sb.append('\n');
				}
				else if (n == 'r')
				{
					sb.append('\r');
				}
				else
				{
					sb.append(n);
				}
			}
			else
			{
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Reads the fields (and elements) of an object whose id line has been read, up to and
	 * including its end line.
	 */
	private void readBody(Object obj, Class cls) throws Exception
	{
		// Elements come before the fields, in the order AsciiSerializer writes them; they are
		// added to whatever the collection or map already holds.
		if (obj instanceof Collection)
		{
			Collection c = (Collection) obj;
			int n = readCount();
			for (int i = 0; i < n; i++)
			{
				Object v = readValue(Object.class);
				c.add(v == NO_VALUE ? null : v);
			}
		}
		else if (obj instanceof Map)
		{
			Map m = (Map) obj;
			int n = readCount();
			for (int i = 0; i < n; i++)
			{
				Object k = readValue(Object.class);
				Object v = readValue(Object.class);
				m.put(k == NO_VALUE ? null : k, v == NO_VALUE ? null : v);
			}
		}
		List fields = AsciiSerializer.serializedFields(cls);
		HashMap byName = new HashMap();
		// Walks from the end because subclass fields come last. When a subclass field hides a
		// superclass field of the same name, the subclass field is the one kept.
		for (int i = fields.size() - 1; i >= 0; i--)
		{
			Field f = (Field) fields.get(i);
			if (!byName.containsKey(f.getName()))
			{
				byName.put(f.getName(), f);
			}
		}
		while (true)
		{
			String line = nextLine();
			if (line == null)
			{
				throw new IOException("the text ends inside an object of " + cls.getName());
			}
			String type = typeOf(line);
			if (END_OBJECT.equals(type))
			{
				return;
			}
			if (!FIELD_TYPE.equals(type))
			{
				throw new IOException("expected a field, found " + line);
			}
			Field field = (Field) byName.get(valueOf(line).trim());
			// An unknown field name still has its value read, as an Object, so the text stays in
			// step before the value is dropped.
			Object value = readValue(field == null ? Object.class : field.getType());
			// A null for a primitive field is skipped because reflection cannot set it, so the
			// field keeps its current value.
			if (field == null || value == NO_VALUE || (value == null && field.getType().isPrimitive()))
			{
				continue;
			}
			// An AsciiSerializable object takes the value through setFieldObject, and its boolean
			// result is ignored.
			if (obj instanceof AsciiSerializable)
			{
				((AsciiSerializable) obj).setFieldObject(field, value);
			}
			else
			{
				try
				{
					field.set(obj, value);
				}
				catch (IllegalAccessException e)
				{
					System.out.println("AsciiObjectReader: cannot set " + field);
				}
				catch (IllegalArgumentException e)
				{
					System.out.println("AsciiObjectReader: " + field + " cannot take " + value.getClass().getName());
				}
			}
		}
	}

	/**
	 * Reads one value: a primitive, a string, null, a reference or an object.
	 * @param expected the type the value is given to, to convert numbers to
	 */
	private Object readValue(Class expected) throws Exception
	{
		String line = nextLine();
		if (line == null)
		{
			throw new IOException("the text ends where a value was expected");
		}
		String type = typeOf(line);
		String text = valueOf(line);
		if (VOID_TYPE.equals(type))
		{
			return null;
		}
		if (STRING_TYPE.equals(type))
		{
			String s = unescape(text);
			// A string given to an enum type becomes the constant of that name; an unknown name
			// throws and fails the whole read.
			if (expected.isEnum())
			{
				return Enum.valueOf(expected, s);
			}
			return s;
		}
		if (OBJECT_REF.equals(type))
		{
			// An id not seen before gives null.
			return _objects.get(text.trim());
		}
		if (CLASS_TYPE.equals(type))
		{
			return readNewObject(text.trim());
		}
		if (BOOLEAN_TYPE.equals(type))
		{
			return Boolean.valueOf(text.trim());
		}
		if (CHAR_TYPE.equals(type))
		{
			// A char is stored as its code, so "C=65" reads as 'A'.
			return Character.valueOf((char) Integer.parseInt(text.trim()));
		}
		Number n;
		if (FLOAT_TYPE.equals(type) || DOUBLE_TYPE.equals(type))
		{
			double d = Double.parseDouble(text.trim());
			n = FLOAT_TYPE.equals(type) ? (Number) Float.valueOf((float) d) : (Number) Double.valueOf(d);
		}
		else if (BYTE_TYPE.equals(type) || SHORT_TYPE.equals(type) || INT_TYPE.equals(type) || LONG_TYPE.equals(type))
		{
			// All integral types parse as long and then narrow, so an out of range value wraps:
			// "B=300" gives the byte 44.
			long l = Long.parseLong(text.trim());
			if (BYTE_TYPE.equals(type))
			{
				n = Byte.valueOf((byte) l);
			}
			else if (SHORT_TYPE.equals(type))
			{
				n = Short.valueOf((short) l);
			}
			else if (INT_TYPE.equals(type))
			{
				n = Integer.valueOf((int) l);
			}
			else
			{
				n = Long.valueOf(l);
			}
		}
		else
		{
			throw new IOException("unknown value " + line);
		}
		// Booleans, strings and objects skip this conversion, so their mismatch with a field type
		// shows only when the field is set.
		return toNumberType(n, expected);
	}

	/**
	 * Converts a number read to the numeric type of the field it goes to, so that a field
	 * whose type changed from int to double still reads.
	 */
	private static Object toNumberType(Number n, Class expected)
	{
		// Converts through the Number methods, so "D=2.7" read for an int field gives 2 and "I=3"
		// for a double field gives 3.0.
		if (expected == int.class || expected == Integer.class)
		{
			return Integer.valueOf(n.intValue());
		}
		if (expected == double.class || expected == Double.class)
		{
			return Double.valueOf(n.doubleValue());
		}
		if (expected == long.class || expected == Long.class)
		{
			return Long.valueOf(n.longValue());
		}
		if (expected == float.class || expected == Float.class)
		{
			return Float.valueOf(n.floatValue());
		}
		if (expected == short.class || expected == Short.class)
		{
			return Short.valueOf(n.shortValue());
		}
		if (expected == byte.class || expected == Byte.class)
		{
			return Byte.valueOf(n.byteValue());
		}
		// For Object or Number the number is kept as read; a field of any other type, such as
		// String or boolean, cannot take it, so NO_VALUE leaves the field alone.
		if (expected.isPrimitive() || !expected.isInstance(n))
		{
			return NO_VALUE;
		}
		return n;
	}

	/**
	 * Reads an object whose class line has been read.
	 */
	private Object readNewObject(String className) throws Exception
	{
		// The begin and id lines are consumed before the class is looked up, which is why skipBody
		// starts at depth 1 for an unknown class.
		expect(BEGIN_OBJECT);
		String id = readId();
		Class cls;
		try
		{
			cls = classForName(className);
		}
		catch (ClassNotFoundException e)
		{
			System.out.println("AsciiObjectReader: unknown class " + className + " skipped");
			skipBody();
			// An unknown class yields NO_VALUE: a field keeps its value, a collection element
			// becomes null and an array slot keeps its default.
			return NO_VALUE;
		}
		Object obj;
		if (cls.isArray())
		{
			int n = readCount();
			Class component = cls.getComponentType();
			obj = Array.newInstance(component, n);
			// Registered before the elements so that an element may refer back to the array.
			_objects.put(id, obj);
			for (int i = 0; i < n; i++)
			{
				Object v = readValue(component);
				if (v != NO_VALUE && !(v == null && component.isPrimitive()))
				{
					Array.set(obj, i, v);
				}
			}
			expect(END_OBJECT);
			return obj;
		}
		if (cls.isEnum())
		{
			String line = nextLine();
			// Takes the constant name from the next line's value; the code before the separator is
			// not checked.
			obj = Enum.valueOf(cls, unescape(valueOf(line)));
			_objects.put(id, obj);
			expect(END_OBJECT);
			return obj;
		}
		String line = nextLine();
		// The line after the id decides the form. A SER line holds a java serialized value;
		// anything else is the first line of a body and is pushed back.
		if (line != null && SERIALIZED_TYPE.equals(typeOf(line)))
		{
			byte[] bytes = Base64.getDecoder().decode(valueOf(line).trim());
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes))
			{
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
				{
					// Only classes of the java packages outside java.rmi are resolved from the
					// bytes, and proxy classes are refused; a stream naming any other class fails
					// with InvalidClassException.
					if (!isAllowedSerializedClass(desc.getName()))
					{
						throw new InvalidClassException(desc.getName(), "class not allowed in serialized text");
					}
					return super.resolveClass(desc);
				}

				protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException
				{
					throw new InvalidClassException("proxy classes are not read from serialized text");
				}
			};
			obj = ois.readObject();
			ois.close();
			// Registered only after decoding, since nothing inside the bytes refers to it by id.
			_objects.put(id, obj);
			expect(END_OBJECT);
			return obj;
		}
		pushBack(line);
		obj = newInstance(cls);
		_objects.put(id, obj);
		// obj.getClass() rather than cls, because newInstance may substitute a HashSet, ArrayList
		// or HashMap.
		readBody(obj, obj.getClass());
		return obj;
	}

	private static boolean isAllowedSerializedClass(String name)
	{
		int i = 0;
		// Array class names are descriptors: one '[' per dimension, then either a primitive
		// letter, which is allowed, or 'L', the element class and ';'. "[Ljava.lang.String;" is
		// checked as java.lang.String.
		while (i < name.length() && name.charAt(i) == '[')
		{
			i++;
		}
		if (i > 0)
		{
			if (i >= name.length() || name.charAt(i) != 'L')
			{
				return true;
			}
			name = name.substring(i + 1, name.length() - 1);
		}
		return name.startsWith("java.") && !name.startsWith("java.rmi.");
	}

	private static Class classForName(String name) throws ClassNotFoundException
	{
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null)
		{
			loader = AsciiObjectReader.class.getClassLoader();
		}
		// Loads without initializing, so the static initializer of a class named in the text does
		// not run at lookup.
		return Class.forName(name, false, loader);
	}

	/**
	 * Creates an empty object of the class: by its no argument constructor, or, for a class
	 * without one, the way java deserialization does, without running its constructors. A
	 * collection or map of the runtime that cannot be created (an unmodifiable one) is read
	 * into a plain list, set or map.
	 */
	static Object newInstance(Class cls) throws Exception
	{
		try
		{
			Constructor c = cls.getDeclaredConstructor();
			// Lets a private no-argument constructor be used too.
			c.setAccessible(true);
			return c.newInstance();
		}
		catch (NoSuchMethodException e)
		{
			// A runtime class without a no-argument constructor is replaced by a plain container
			// of the same kind; any other such runtime class fails.
			if (AsciiSerializer.isLibraryClass(cls))
			{
				if (Set.class.isAssignableFrom(cls))
				{
					return new HashSet();
				}
				if (Collection.class.isAssignableFrom(cls))
				{
					return new ArrayList();
				}
				if (Map.class.isAssignableFrom(cls))
				{
					return new HashMap();
				}
				throw e;
			}
			// Builds the object through the internal ReflectionFactory with Object's constructor,
			// so no constructor or field initializer of the class runs. Its fields start at zero,
			// false or null until the text sets them.
			Class factoryClass = Class.forName("sun.reflect.ReflectionFactory");
			Object factory = factoryClass.getMethod("getReflectionFactory").invoke(null);
			Method m = factoryClass.getMethod("newConstructorForSerialization", Class.class, Constructor.class);
			Constructor c = (Constructor) m.invoke(factory, cls, Object.class.getDeclaredConstructor());
			return c.newInstance();
		}
	}

	/**
	 * Skips the rest of an object whose id line has been read, with the objects inside it.
	 */
	private void skipBody() throws IOException
	{
		// Counts nested begin and end lines. Only lines whose code is exactly "{" or "}" count, so
		// a string value containing braces does not change the depth.
		int depth = 1;
		while (depth > 0)
		{
			String line = nextLine();
			if (line == null)
			{
				throw new IOException("the text ends inside an object");
			}
			String type = typeOf(line);
			if (BEGIN_OBJECT.equals(type))
			{
				depth++;
			}
			else if (END_OBJECT.equals(type))
			{
				depth--;
			}
		}
	}
}
