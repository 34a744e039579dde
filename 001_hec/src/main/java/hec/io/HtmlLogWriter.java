package hec.io;

import hec.client.ClientApp;
import hec.lang.HtmlAttributes;
import hec.properties.HECProperties;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.StringTokenizer;

/*****************************************************************************************
 * This is a utility class to be used for safely writing output to a log file. When a
 * file is opened using a client as the outer class, this utility supports printing
 * text in HTML if the user has specified a preference for the use of HTML.
 * <p> This class also contains some helper methods for printing HTML-specific text.
 */
public class HtmlLogWriter
{
	/*----------------------------------------------------------------------------*/
	public static final String SEP = "--------------------------------------------------------------------------------";

	/*----------------------------------------------------------------------------*/
	HecFile file = null; // The file object associated with the writer
	BufferedWriter writer = null; // The file writer to use to print output
	boolean htmlEnabled = false; // True to use HTML for file output
	HtmlAttributes lineAttributes = new HtmlAttributes(); // HTML attributes for any line

	// of text
	StringBuffer lineBuffer; // A string buffer for constructing the HTML output line
	/**
	 * Set by printTableRow in HTML mode, so the next write() closes the table first.
	 */
	boolean inTable = false;

	/*----------------------------------------------------------------------------*/

	/** 
	 * Constructs a writer object
	 * @param file The file object to write to.
	 */
	public HtmlLogWriter(HecFile file, String backgroundColor)
	{
		this.file = file;
		writer = file.getBufferedWriter();
		// Must run before the header is written so that htmlEnabled is known.
		loadSettings();
		// Write the initial output for opening the HTML file
		if (htmlEnabled)
		{
			try
			{
				// If the header cannot be written, the whole file falls back to plain text.
				writer.write("<HTML><HEAD></HEAD><BODY BGCOLOR=" + backgroundColor + ">");
				writer.newLine();
				lineBuffer = new StringBuffer();
			}
			catch (IOException e)
			{
				/* if there is an error, then toggle off the use of HTML and print as 
					text */
				htmlEnabled = false;
			}
		}
	}
	/*----------------------------------------------------------------------------*/

	/**
	 * Method to cleanup a log writer.
	 * 
	 */
	public void close()
	{
		try
		{
			// Ends the HTML document. Errors while closing are ignored.
			if (writer == null)
				return;
			// Write any final HTML tags required
			if (htmlEnabled)
			{
				writer.write("</BODY></HTML>");
			}
			writer.close();
		}
		catch (IOException e)
		{
		}
	}

	/*----------------------------------------------------------------------------*/

	/**
	 * Load preference settings from the application properties.
	 */
	private void loadSettings()
	{
		HECProperties appProps = ClientApp.app().getProperties(); // the properties

		// file for the
		// application
		if (appProps == null)
			return;
		// Get the HTML setting from the properties. Default is just to print as text
		htmlEnabled = Boolean.valueOf(appProps.getProp("client.useHtmlForLogs", "false"));
		// Without properties HTML stays off. Any value other than true, in any case, means plain
		// text.
		if (htmlEnabled)
			lineBuffer = new StringBuffer();
	}

	/*----------------------------------------------------------------------------*/

	/**
	 * A method to determine if HTML is in use.
	 * @return True if HTML is active.
	 */
	public boolean usingHtmlForLogging()
	{
		return htmlEnabled;
	}

	/*----------------------------------------------------------------------------*/

	/**
	 * Retrieve the atrributes for the current line.
	 * @return The HtmlAttributes object for the line.
	 * @see #setLineAttributes
	 */
	public HtmlAttributes getLineAttributes()
	{
		return lineAttributes;
	}

	/*----------------------------------------------------------------------------*/

	/**
	 * Specify the HTML attributes for the line. Each line can have a different set
	 * of attributes.
	 * @param attr The set of atrributes to use for any subsequent text
	 * @see #getLineAttributes
	 */
	public void setLineAttributes(HtmlAttributes attr)
	{
		// Null resets to default attributes, so this setter never leaves lineAttributes null.
		if (attr == null)
			lineAttributes = new HtmlAttributes();
		else
			lineAttributes = attr;
	}

	/*----------------------------------------------------------------------------*/

	/**
	 * Write a separator.
	 */
	public void printSeparator()
	{
		// Goes through write(), so a separator also closes an open table.
		if (htmlEnabled)
			write("<HR>");
		else
			write(SEP);
	}
	/*----------------------------------------------------------------------------*/

	/**
	 * Method to print out a row of a table.
	 * @param headerRow If true, the row is treated as a header row.
	 * @param rowText The text to use for the table row. The text is parsed and the
	 * cells are separated by tabs.
	 */
	public void printTableRow(boolean headerRow, String rowText)
	{
		// In plain text mode table rows are dropped entirely.
		if (htmlEnabled)
		{
			lineBuffer.setLength(0);
			// Only a header row opens a table, so data rows rely on a header written before them.
			if (headerRow)
				lineBuffer.append("<TABLE>\n");
			lineBuffer.append("<TR>");
			String startTag, endTag;
			if (headerRow)
			{
				startTag = "<TH>";
				endTag = "</TH>";
			}
			else
			{
				startTag = "<TD>";
				endTag = "</TD>";
			}
			// Put angle brackets around all the cells
			StringTokenizer st = new StringTokenizer(rowText, "\t");
			// StringTokenizer skips empty tokens, so consecutive tabs give no empty cell.
			while (st.hasMoreTokens())
			{
				lineBuffer.append(startTag);
				lineBuffer.append(st.nextToken());
				lineBuffer.append(endTag);
			}
			lineBuffer.append("</TR>");
			// The row string is taken before writeLine clears the shared lineBuffer, and writeLine
			// then wraps it in the line attributes.
			writeLine(lineBuffer.toString());
			inTable = true;
		}
	}
	/*----------------------------------------------------------------------------*/

	/**
	 * Write a line of output. If the file is in an HTML table, then the table
	 * is closed.
	 * @param text The line of text to write
	 */
	public void write(String text)
	{
		// Any output that is not a table row ends the current table.
		if (inTable)
		{
			writeLine("</TABLE>");
			inTable = false;
		}
		writeLine(text);
	}

	/*----------------------------------------------------------------------------*/

	/**
	 * Write a line of output, formatted with the line attributes when HTML is
	 * in use.
	 * @param text The line of text to write
	 */
	private void writeLine(String text)
	{
		try
		{
			// With no writer every line is silently skipped.
			if (writer == null)
				return;
			// If using HTML then construct the appropriate formatted string to write
			if (htmlEnabled)
			{
				// lineBuffer is shared with printTableRow, so reset it before reuse.
				lineBuffer.setLength(0);
				if (lineAttributes != null)
				{
					// Example: style 3 with font size 2 gives <P ALIGN=...><B><I><FONT SIZE=+2
					// COLOR="...">text</FONT></I></B></P>.
					int style = lineAttributes.getLineStyle();
					lineBuffer.append("<P ALIGN=" + lineAttributes.getAlignmentString() + ">");
					// Check text style and use BOLD (1), ITALIC (2), etc.
					if ((style & 1) > 0)
						lineBuffer.append("<B>");
					if ((style & 2) > 0)
						lineBuffer.append("<I>");
					// Check size and color of the font
					int fontSize = lineAttributes.getFontSize();
					// A font size of -1 means no font size or color tag.
					if (fontSize > -1)
						lineBuffer.append("<FONT SIZE=+" + fontSize + " COLOR=\""
							+ lineAttributes.getLineColor() + "\">");
					// Write out the text
					lineBuffer.append(text);
					// Cleanup any open attributes with an equivalent close
					if (fontSize > -1)
						lineBuffer.append("</FONT>");
					// Closing tags go in reverse order of opening so they stay nested.
					if ((style & 2) > 0)
						lineBuffer.append("</I>");
					if ((style & 1) > 0)
						lineBuffer.append("</B>");
					lineBuffer.append("</P>");
					writer.write(lineBuffer.toString());
				}
				else
					writer.write(text);
			}
			else
			{
				writer.write(text);
			}
			// Every line, HTML or not, ends with the platform line separator.
			writer.newLine();
		}
		catch (IOException e)
		{
			// Write errors are reported on standard output and not rethrown, and later writes
			// still go ahead.
			System.out.println("write2log: IO error writing to log file " + e);
		}
	}
}
