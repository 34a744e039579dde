/*
 * Adds no behavior of its own: all writing comes from AsciiSerializer, built over the given
 * writer.
 */
package hec.io;

import java.io.Writer;

/**
 * Writes any object, AsciiSerializable or not (a map of attributes, a hotstart state), in the
 * ascii serialized form; ObjectDeserializer reads it back.
 */
public class ObjectSerializer extends AsciiSerializer
{
	public ObjectSerializer(Writer writer)
	{
		super(writer);
	}
}
