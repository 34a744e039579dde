/*
 * Edits the container's per-entry notes, using the text notes (cnotes) when there are any and the
 * integer notes (inotes) otherwise. The constructor makes an empty cnotes array when the series
 * has neither, and pads whichever exists to the row count. Every other method checks cnotes first,
 * so when both exist inotes is never shown or changed. Numeric notes appear as their numbers
 * separated by single blanks, and an entry whose text is empty counts as blank.
 */
package hec.dataTable;

import hec.io.TimeSeriesContainer;

/**
 * The notes of the values of a time series in a table: the text notes, or where the series has
 * none, its numeric notes shown as numbers separated by blanks.
 */
public class TimeSeriesNotesColumn extends TimeSeriesColumnBase
{
	public TimeSeriesNotesColumn(TimeSeriesContainer container)
	{
		super(container);
		int n = getNumberValues();
		if (container.cnotes == null && container.inotes == null)
		{
			container.cnotes = new String[n];
		}
		// Arrays.copyOf pads cnotes with null texts and inotes with null rows, and both show as
		// empty text.
		if (container.cnotes != null && container.cnotes.length < n)
		{
			container.cnotes = java.util.Arrays.copyOf(container.cnotes, n);
		}
		if (container.inotes != null && container.inotes.length < n)
		{
			container.inotes = java.util.Arrays.copyOf(container.inotes, n);
		}
	}

	@Override
	public Object getObject(int index)
	{
		if (_timeSeriesContainer.cnotes != null)
		{
			String[] notes = _timeSeriesContainer.cnotes;
			return index < 0 || index >= notes.length || notes[index] == null ? "" : notes[index];
		}
		int[][] notes = _timeSeriesContainer.inotes;
		if (notes == null || index < 0 || index >= notes.length || notes[index] == null)
		{
			return "";
		}
		// Example: a row {3, 12} shows as "3 12".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < notes[index].length; i++)
		{
			if (i > 0)
			{
				sb.append(' ');
			}
			sb.append(notes[index][i]);
		}
		return sb.toString();
	}

	/**
	 * Enters a note: text for a series with text notes, numbers separated by blanks for one with
	 * numeric notes.
	 */
	@Override
	public int setValue(int index, Object value, StringBuffer errors)
	{
		String text = value == null ? "" : value.toString().trim();
		if (_timeSeriesContainer.cnotes != null)
		{
			if (index < 0 || index >= _timeSeriesContainer.cnotes.length)
			{
				return -1;
			}
			_timeSeriesContainer.cnotes[index] = text;
		}
		else
		{
			int[][] notes = _timeSeriesContainer.inotes;
			if (notes == null || index < 0 || index >= notes.length)
			{
				return -1;
			}
			// Runs of whitespace separate the numbers, so " 4  7 " is trimmed and enters {4, 7},
			// and empty text enters an empty row.
			String[] parts = text.length() == 0 ? new String[0] : text.split("\\s+");
			int[] numbers = new int[parts.length];
			try
			{
				for (int i = 0; i < parts.length; i++)
				{
					numbers[i] = Integer.parseInt(parts[i]);
				}
			}
			catch (NumberFormatException ex)
			{
				// Any part that is not an int leaves the note as it was; the message is kept only
				// while the buffer holds fewer than 10 characters.
				if (errors != null && errors.length() < 10)
				{
					errors.append("Invalid note: " + text);
				}
				return -1;
			}
			notes[index] = numbers;
		}
		setDataChanged(true);
		return 0;
	}

	@Override
	protected void insertEntries(int index, int count)
	{
		if (_timeSeriesContainer.cnotes != null)
		{
			String[] old = _timeSeriesContainer.cnotes;
			index = Math.min(index, old.length);
			// New text notes are null and new numeric notes are null rows, both shown as empty.
			String[] notes = new String[old.length + count];
			System.arraycopy(old, 0, notes, 0, index);
			System.arraycopy(old, index, notes, index + count, old.length - index);
			_timeSeriesContainer.cnotes = notes;
		}
		else if (_timeSeriesContainer.inotes != null)
		{
			int[][] old = _timeSeriesContainer.inotes;
			index = Math.min(index, old.length);
			int[][] notes = new int[old.length + count][];
			System.arraycopy(old, 0, notes, 0, index);
			System.arraycopy(old, index, notes, index + count, old.length - index);
			_timeSeriesContainer.inotes = notes;
		}
	}

	@Override
	protected void removeEntries(int index, int count)
	{
		// Removal, like insertion, touches only cnotes when it exists, and it is skipped when the
		// index is past the end of the array.
		if (_timeSeriesContainer.cnotes != null && index < _timeSeriesContainer.cnotes.length)
		{
			String[] old = _timeSeriesContainer.cnotes;
			count = Math.min(count, old.length - index);
			String[] notes = new String[old.length - count];
			System.arraycopy(old, 0, notes, 0, index);
			System.arraycopy(old, index + count, notes, index, old.length - index - count);
			_timeSeriesContainer.cnotes = notes;
		}
		else if (_timeSeriesContainer.inotes != null && index < _timeSeriesContainer.inotes.length)
		{
			int[][] old = _timeSeriesContainer.inotes;
			count = Math.min(count, old.length - index);
			int[][] notes = new int[old.length - count][];
			System.arraycopy(old, 0, notes, 0, index);
			System.arraycopy(old, index + count, notes, index, old.length - index - count);
			_timeSeriesContainer.inotes = notes;
		}
	}

	@Override
	protected boolean isBlank(int index)
	{
		return getObject(index).toString().length() == 0;
	}

	@Override
	public boolean hasQuality()
	{
		return false;
	}

	@Override
	public String getName()
	{
		return super.getName() + "\nNotes";
	}
}
