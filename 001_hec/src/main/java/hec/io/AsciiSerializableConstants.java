/*
 * Names the codes that begin each line of the text, shared by the writer and the reader so both
 * agree on what every line means.
 */
package hec.io;

/**
 * The type codes of the ascii serialized text. Each line of the text is
 * <code>code=value</code>; an object is written as its class line, a begin line,
 * its id, its fields and an end line:
 * <pre>
 * L=hec.rss.model.OpValue
 * {
 * ID=3
 * FLD=_value
 * D=12.5
 * }
 * </pre>
 */
public interface AsciiSerializableConstants
{
	/**
	 * The primitive codes are the JVM descriptor letters, Z for boolean and J for long among them;
	 * a char is written as its numeric code.
	 */
	public static final String BOOLEAN_TYPE = "Z";
	public static final String CHAR_TYPE = "C";
	public static final String BYTE_TYPE = "B";
	public static final String SHORT_TYPE = "S";
	public static final String INT_TYPE = "I";
	public static final String LONG_TYPE = "J";
	public static final String FLOAT_TYPE = "F";
	public static final String DOUBLE_TYPE = "D";
	/** a null value */
	public static final String VOID_TYPE = "V";
	/** the class of the object that follows */
	public static final String CLASS_TYPE = "L";
	public static final String STRING_TYPE = "STR";
	/** the name of the field whose value follows */
	public static final String FIELD_TYPE = "FLD";
	/**
	 * Begin and end lines are written bare, with no separator or value.
	 */
	public static final String BEGIN_OBJECT = "{";
	public static final String END_OBJECT = "}";
	/** the id given to an object when it is first written */
	public static final String OBJECT_ID = "ID";
	/** an object written before, by its id */
	public static final String OBJECT_REF = "REF";
	/** a java serialized value, base 64 encoded, of a library class with no fields to walk */
	public static final String SERIALIZED_TYPE = "SER";
	/**
	 * Only the first separator on a line splits the code from the value, so a value may contain
	 * it.
	 */
	public static final String SEPARATOR = "=";
}
