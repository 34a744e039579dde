/*
 * Holds the display settings of a TIN glyph (contour mode, constituent index, whether edges are
 * drawn), takes them back by key in read0 and writes them as Key=value lines in write0. Observers
 * live in an Observable that is made on first use and dropped by clone, so a copy starts with no
 * listeners. notifyObservers marks that Observable changed before notifying, because
 * java.util.Observable tells no one until setChanged has been called.
 */
package hec.map.tin;

import hec.map.GlyphDataRecord;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

/**
 * How a TIN glyph draws: whether the triangle edges are drawn, and what colors the triangles
 * (contourType 0 none, 1 bed elevation, 2 the water depth of constituent iconstit, 1 to 4).
 * Observers hear of a change when notifyObservers is called.
 */
public class TinGlyphDataRec extends GlyphDataRecord
{
	public static final int CONTOUR_NONE = 0;
	public static final int CONTOUR_ELEVATION = 1;
	public static final int CONTOUR_DEPTH = 2;

	public int contourType = CONTOUR_ELEVATION;
	public int iconstit = 0;
	public boolean drawTinEdges = true;

	/**
	 * Transient, so serialization carries no listeners; observable() makes it on first use.
	 */
	private transient RecordObservable _observable;

	public TinGlyphDataRec()
	{
		super();
	}

	public void addObserver(Observer observer)
	{
		observable().addObserver(observer);
	}

	public void deleteObserver(Observer observer)
	{
		observable().deleteObserver(observer);
	}

	public void notifyObservers(Object arg)
	{
		RecordObservable o = observable();
		// Observable.notifyObservers does nothing unless hasChanged is true, and setChanged is
		// protected, so the call goes through RecordObservable.changed.
		o.changed();
		o.notifyObservers(arg);
	}

	private RecordObservable observable()
	{
		if (_observable == null)
		{
			_observable = new RecordObservable();
		}
		return _observable;
	}

	public Object clone()
	{
		TinGlyphDataRec rec = (TinGlyphDataRec)super.clone();
		if (rec != null)
		{
			// Clearing the field makes the copy build its own Observable on first use, so
			// observers of the original hear nothing of changes made to the copy.
			rec._observable = null;
		}
		return rec;
	}

	protected void read0(String type, String param, BufferedReader reader) throws IOException
	{
		if (type.equals("ContourType"))
		{
			// A param that is not an integer keeps the current value: " 2 " gives 2 after trim,
			// "x" leaves contourType as it was.
			contourType = toInt(param, contourType);
		}
		else if (type.equals("Constituent"))
		{
			iconstit = toInt(param, iconstit);
		}
		else if (type.equals("DrawTinEdges"))
		{
			// Boolean.valueOf is true only for "true" in any case; any other text, such as "yes",
			// gives false.
			drawTinEdges = Boolean.valueOf(param).booleanValue();
		}
	}

	private static int toInt(String s, int defaultValue)
	{
		try
		{
			return Integer.parseInt(s.trim());
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	protected void write0(BufferedWriter writer) throws IOException
	{
		writer.write("ContourType=" + contourType);
		writer.newLine();
		writer.write("Constituent=" + iconstit);
		writer.newLine();
		writer.write("DrawTinEdges=" + drawTinEdges);
		writer.newLine();
		writer.write("GlyphDataRecordEnd");
		writer.newLine();
	}

	/**
	 * Exists only so that notifyObservers can reach the protected setChanged.
	 */
	static class RecordObservable extends Observable
	{
		void changed()
		{
			setChanged();
		}
	}
}
