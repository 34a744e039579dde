/*
 * Abstract base for glyph settings that can be stored by Java serialization or as key=value text
 * lines. write emits the runtime class name and ShowLegend, then lets the subclass add its own
 * lines through write0. read consumes lines up to an end marker or end of stream, handles
 * ShowLegend itself and passes every other key, with the reader, to read0, so a subclass may read
 * further lines. readAsciiSerialized opens a sibling .gdr file through a FileOpener and hands it
 * to AsciiDeserializer, which can use the reflective getFieldObject and setFieldObject accessors.
 */
package hec.map;

import hec.appInterface.FileOpener;
import hec.io.AsciiDeserializer;
import hec.io.AsciiSerializable;
import hec.io.Identifier;
import hec.lang.Logger;
import hec.lang.NamedType;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Collection;

import rma.util.RMAIO;

public abstract class GlyphDataRecord extends NamedType implements Cloneable,
		Serializable, AsciiSerializable {

	static final long serialVersionUID = -2425705594451710611L;

	/**
	 * the glyph record file extension
	 */
	public static final String GDR_EXTENSION = ".gdr";

	/**
	 * Whether a legend is shown, round-tripped as the ShowLegend line.
	 */
	boolean _showLegend = false;

	public GlyphDataRecord() {
		super();
	}

	/**
	 * set the map
	 */
	public void setMap(Collection layers) {
	}

	/**
	 * get showLegend flag
	 */
	public boolean getShowLegend() {
		return _showLegend;
	}

	public void setShowLegend(boolean showLegend) {
		_showLegend = showLegend;
	}

	/**
	 * support for cloning
	 */
	public Object clone() {
		Object ans = null;
		try {
			// Object.clone gives a shallow field copy; any exception is printed and null is
			// returned.
			ans = super.clone();
			GlyphDataRecord rec = (GlyphDataRecord) ans;
		} catch (Exception e) {
			System.out.println(e);
		}

		return ans;
	}

	/**
	 * ASCII streamed read
	 */
	public void read(BufferedReader reader) throws IOException {
		boolean fDebug = Logger.canDebug("maps");
		String nextLine = reader.readLine();
		// Stops at end of stream or at the first line containing GlyphDataRecordEnd anywhere in
		// it, and that marker line is consumed, not passed on.
		while ((nextLine != null)
				&& (nextLine.indexOf("GlyphDataRecordEnd") < 0)) {
			String type = RMAIO.getType(nextLine, "=");
			String param = RMAIO.getParam(nextLine, "=");
			// Key matching is exact and case-sensitive, and Boolean.valueOf yields false for
			// anything but a case-insensitive "true".
			if (type.compareTo("ShowLegend") == 0)
				_showLegend = Boolean.valueOf(param).booleanValue();
			else
				read0(type, param, reader);
			nextLine = reader.readLine();
			// The echo shows the line just read, which is null at end of stream.
			if (fDebug)
				System.out.println(nextLine);
		}
	}

	public void write(BufferedWriter writer) throws IOException {
		Class cls = getClass();
		String className = cls.getName();
		// The first line records the concrete subclass name, not GlyphDataRecord.
		writer.write("Class=" + className);
		writer.newLine();
		writer.write("ShowLegend=" + _showLegend);
		writer.newLine();
		write0(writer);
	}

	protected abstract void read0(String type, String param,
			BufferedReader reader) throws IOException;

	protected abstract void write0(BufferedWriter writer) throws IOException;

	/*--------------------------------------------------------*
	 * To further implement AsciiSerializable.
	 *--------------------------------------------------------*/

	/* (non-Javadoc)
	 * 
	 * @see hec.io.AsciiSerializable#useAsciiSerialization() */

	public boolean useAsciiSerialization() {
		return false;
	}

	/* (non-Javadoc)
	 * 
	 * @see hec.io.AsciiSerializable#readAsciiSerialized(java.lang.String,
	 * hec.appInterface.FileOpener) */

	/**
	 * the input path may be either the full path to the .gdr file or
	 * the path of a file of the same name to which the GDR belongs.
	 */
	public boolean readAsciiSerialized(String path, FileOpener fileOpener) {
		if (!(RMAIO.isFullPath(path)))
			return false;

		// extInd < 1 rejects a path with no dot or a dot as its first character; e.g.
		// C:/data/run.dss becomes C:/data/run.gdr, and a path already ending in .gdr maps to
		// itself.
		int extInd = path.lastIndexOf('.');
		if (extInd < 1)
			return false;

		String rootName = path.substring(0, extInd);
		String symName = rootName + GDR_EXTENSION;

		Identifier id = fileOpener.openFile(new Identifier(symName), true);
		// Fails when the opener returns no identifier or an identifier without a file.
		if ((id == null) || (id.getFile() == null))
			return false;

		BufferedReader reader = id.getFile().getBufferedReader();
		AsciiDeserializer deserializer = new AsciiDeserializer(reader);
		// The true result reflects only finding and opening the file; deserializeObject's outcome
		// isn't checked.
		deserializer.deserializeObject(this);
		return true;
	}

	/* (non-Javadoc)
	 * 
	 * @see hec.lang.NamedType#getFieldObject(java.lang.reflect.Field) */
	public Object getFieldObject(Field field) {
		// An inaccessible field yields null instead of an exception.
		try {
			return field.get(this);
		} catch (IllegalAccessException e) {
		}

		return null;
	}

	/* (non-Javadoc)
	 * 
	 * @see hec.lang.NamedType#setFieldObject(java.lang.reflect.Field,
	 * java.lang.Object) */
	public boolean setFieldObject(Field field, Object value) {
		// Returns false when the field is inaccessible or the value doesn't fit its type.
		try {
			field.set(this, value);
			return true;
		} catch (IllegalAccessException e) {
		} catch (IllegalArgumentException e) {
		}

		return false;
	}

}
