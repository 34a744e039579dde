/*
 * Plain serializable carrier with public fields and no behavior, which moves one junction's
 * editable values between the junction and its editor.
 */
package hec.rss.server;

import java.io.Serializable;
import java.util.Vector;

/**
 * What the junction editor edits of one junction, in generic fields: JunctionElement.getData
 * fills them and setData takes them back. The station is kept in defaultValue, the CP index in
 * count, the tributary names in defaultItems, the known outflow flag in flag, the label position
 * in position, the local flows in items and the computation point id in timeout.
 */
public class JunctionData implements Serializable
{
	/**
	 * The string fields and items start non-null and defaultItems starts null; the numeric fields
	 * start at 0, except timeout, which starts at Long.MIN_VALUE.
	 */
	public String defaultName = "";
	public String defaultDescription = "";
	/** the station of the junction on its stream */
	public double defaultValue;
	/** the CP index (RssLp) */
	public int count;
	/** the name of the junction's stream */
	public String defaultStream = "";
	/** the names of the tributaries */
	public String[] defaultItems;
	/** true when the junction has a known outflow */
	public boolean flag;
	/** the position of the junction's label */
	public int position;
	/** the local flows, each a String[4]: name, factor and two further slots */
	public Vector items = new Vector();
	/** the computation point id */
	public long timeout = Long.MIN_VALUE;
	/** greater than 0 keeps the station from being edited */
	public int stationLock;

	/**
	 * Leaves every field at its declared default.
	 */
	public JunctionData()
	{
	}
}
