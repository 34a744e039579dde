/*
 * Stand-in for rma.swing.event.TableUpdateEvent of the outside rma swing library: the event a
 * table sends its TableChangeListeners, giving why the data changed and the first and last cell
 * ({row, column}) of the changed block.
 */
package rma.swing.event;

import java.util.EventObject;

public class TableUpdateEvent extends EventObject
{
	public static final int CUT = 1;
	public static final int COPY = 2;
	public static final int PASTE = 3;

	private final int _changeReason;
	private final int[] _startPosition;
	private final int[] _stopPosition;

	/**
	 * @param source The table whose data changed.
	 * @param changeReason CUT, COPY or PASTE.
	 * @param startPosition {row, column} of the first changed cell.
	 * @param stopPosition {row, column} of the last changed cell.
	 */
	public TableUpdateEvent(Object source, int changeReason, int[] startPosition, int[] stopPosition)
	{
		super(source);
		_changeReason = changeReason;
		_startPosition = startPosition;
		_stopPosition = stopPosition;
	}

	public int getChangeReason()
	{
		return _changeReason;
	}

	public int[] getStartPosition()
	{
		return _startPosition;
	}

	public int[] getStopPosition()
	{
		return _stopPosition;
	}
}
