/*
 * Holds the settings a table export reads; only formatValue acts on them, applying the quote
 * setting to one value, while the delimiter and header flag are stored for the writer to use.
 * Defaults are tab-separated, headers on, no quotes.
 */
package rma.swing.table;

/**
 * How a table is written to a text file: the text between the values of a row, whether the
 * column headers are written first, and whether text values are put in quotes.
 */
public class TableExportOptions
{
	public static final String TAB = "\t";
	public static final String COMMA = ",";
	public static final String SPACE = " ";

	private String _delimiter = TAB;
	private boolean _includeColumnHeaders = true;
	private boolean _quoteStrings = false;

	public String getDelimiter()
	{
		return _delimiter;
	}

	public void setDelimiter(String delimiter)
	{
		_delimiter = delimiter;
	}

	public boolean getIncludeColumnHeaders()
	{
		return _includeColumnHeaders;
	}

	public void setIncludeColumnHeaders(boolean include)
	{
		_includeColumnHeaders = include;
	}

	public void setQuoteStrings(boolean quote)
	{
		_quoteStrings = quote;
	}

	/**
	 * @return the text with which a value is written
	 */
	public String formatValue(String text)
	{
		if (text == null)
		{
			text = "";
		}
		if (_quoteStrings)
		{
			// Embedded quotes are doubled inside the wrapping quotes: say "hi" becomes "say
			// ""hi""", and null becomes two quotes.
			return "\"" + text.replace("\"", "\"\"") + "\"";
		}
		return text;
	}
}
