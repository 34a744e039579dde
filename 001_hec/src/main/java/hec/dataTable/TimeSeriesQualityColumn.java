/*
 * Shows and edits the container's int quality flags, reading their low five bits as screened,
 * okay, missing, questionable and rejected. The constructor pads the flags to the row count with
 * zeros. getObject, the tool tip and isBlank read the flags through flag, which gives 0 for any
 * index outside the array. setValue parses the text by style and reports bad text the same way as
 * the value column.
 */
package hec.dataTable;

import javax.swing.JOptionPane;

import hec.io.TimeSeriesContainer;

/**
 * The quality flags of a time series in a table. Style 1 shows a flag as a number, style 2 in
 * hexadecimal, style 3 by the letter of its validity (S screened, O okay, M missing,
 * Q questionable, R rejected; blank when not screened).
 */
public class TimeSeriesQualityColumn extends TimeSeriesColumnBase
{
	public static final int STYLE_INTEGER = 1;
	public static final int STYLE_HEXADECIMAL = 2;
	public static final int STYLE_SYMBOL = 3;

	/**
	 * Bit masks of a flag; a flag of 0 is blank and shows as not screened.
	 */
	private static final int SCREENED = 1;
	private static final int OKAY = 2;
	private static final int MISSING = 4;
	private static final int QUESTIONABLE = 8;
	private static final int REJECTED = 16;

	private final int _style;

	public TimeSeriesQualityColumn(TimeSeriesContainer container, int style)
	{
		super(container);
		_style = style;
		int n = getNumberValues();
		if (container.quality == null || container.quality.length < n)
		{
			int[] quality = new int[n];
			if (container.quality != null)
			{
				System.arraycopy(container.quality, 0, quality, 0, container.quality.length);
			}
			container.quality = quality;
		}
	}

	private int flag(int index)
	{
		int[] quality = _timeSeriesContainer.quality;
		return quality == null || index < 0 || index >= quality.length ? 0 : quality[index];
	}

	@Override
	public Object getObject(int index)
	{
		int q = flag(index);
		switch (_style)
		{
			case STYLE_HEXADECIMAL:
				// Example: 17 shows as "11".
				return Integer.toHexString(q).toUpperCase();
			case STYLE_SYMBOL:
				// Letters follow precedence, with rejected first: a flag of 3 (screened and okay)
				// shows O, 19 shows R, and a flag with none of these bits, such as 32, shows empty
				// text.
				if ((q & REJECTED) != 0)
				{
					return "R";
				}
				if ((q & QUESTIONABLE) != 0)
				{
					return "Q";
				}
				if ((q & MISSING) != 0)
				{
					return "M";
				}
				if ((q & OKAY) != 0)
				{
					return "O";
				}
				return (q & SCREENED) != 0 ? "S" : "";
			default:
				return Integer.toString(q);
		}
	}

	/**
	 * @return the meaning of the flag of an entry
	 */
	public String getQuailtyToolTip(int index)
	{
		int q = flag(index);
		// Example: 0 gives "Not screened (0)", and 9 gives "Screened, questionable (9)".
		if ((q & SCREENED) == 0)
		{
			return "Not screened (" + q + ")";
		}
		StringBuilder sb = new StringBuilder("Screened");
		if ((q & OKAY) != 0)
		{
			sb.append(", okay");
		}
		if ((q & MISSING) != 0)
		{
			sb.append(", missing");
		}
		if ((q & QUESTIONABLE) != 0)
		{
			sb.append(", questionable");
		}
		if ((q & REJECTED) != 0)
		{
			sb.append(", rejected");
		}
		return sb.append(" (").append(q).append(')').toString();
	}

	/**
	 * Enters a flag as a number (hexadecimal in that style) or, in the symbol style, by its
	 * letter; empty text clears it.
	 */
	@Override
	public int setValue(int index, Object value, StringBuffer errors)
	{
		int[] quality = _timeSeriesContainer.quality;
		if (quality == null || index < 0 || index >= quality.length)
		{
			return -1;
		}
		String text = value == null ? "" : value.toString().trim().toUpperCase();
		int q;
		try
		{
			if (text.length() == 0)
			{
				q = 0;
			}
			else if (_style == STYLE_SYMBOL && text.length() == 1 && Character.isLetter(text.charAt(0)))
			{
				// A letter's position in SOMQR is its bit number, so S enters 1 and O, M, Q and R
				// enter 3, 5, 9 and 17, each with the screened bit; any other letter is an error.
				int i = "SOMQR".indexOf(text.charAt(0));
				if (i < 0)
				{
					throw new NumberFormatException(text);
				}
				q = i == 0 ? SCREENED : SCREENED | (1 << i);
			}
			else
			{
				// The hexadecimal style parses base 16, so "1F" enters 31 and a single "A" enters
				// 10; the other styles, including digits in the symbol style, parse base 10.
				q = _style == STYLE_HEXADECIMAL ? Integer.parseInt(text, 16) : Integer.parseInt(text);
			}
		}
		catch (NumberFormatException ex)
		{
			String msg = "Invalid quality: " + value;
			if (errors == null)
			{
				JOptionPane.showMessageDialog(null, msg, "Table error", JOptionPane.WARNING_MESSAGE);
			}
			else if (errors.length() < 10)
			{
				errors.append(msg);
			}
			return -1;
		}
		quality[index] = q;
		setDataChanged(true);
		return 0;
	}

	@Override
	protected void insertEntries(int index, int count)
	{
		int[] old = _timeSeriesContainer.quality == null ? new int[0] : _timeSeriesContainer.quality;
		index = Math.min(index, old.length);
		// New flags are 0, the blank flag.
		int[] quality = new int[old.length + count];
		System.arraycopy(old, 0, quality, 0, index);
		System.arraycopy(old, index, quality, index + count, old.length - index);
		_timeSeriesContainer.quality = quality;
	}

	@Override
	protected void removeEntries(int index, int count)
	{
		int[] old = _timeSeriesContainer.quality;
		if (old == null || index >= old.length)
		{
			return;
		}
		count = Math.min(count, old.length - index);
		int[] quality = new int[old.length - count];
		System.arraycopy(old, 0, quality, 0, index);
		System.arraycopy(old, index + count, quality, index, old.length - index - count);
		_timeSeriesContainer.quality = quality;
	}

	@Override
	protected boolean isBlank(int index)
	{
		return flag(index) == 0;
	}

	@Override
	public boolean hasQuality()
	{
		return false;
	}

	@Override
	public String getName()
	{
		return super.getName() + "\nQuality";
	}
}
