package hec.data;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * loads a tab delimited file into a property
 *
 */
public class TsTranslator$ListFileProperties extends Properties
{
	/**
	 * Set once by the constructor; a later change to the file on disk is not read back in.
	 */
	String		_filepath = null;
	InputStream _in = null;
	/**
	 * Stays Long.MIN_VALUE when the file could not be opened.
	 */
	long		_lastModified = Long.MIN_VALUE;
	Properties	_upperProp = null;

	
	/**
	 * Only opens the file; load() must be called to fill the table. If opening fails, the error is
	 * printed and _in stays null.
	 */
	public TsTranslator$ListFileProperties(String filepath)
	{
		super();
		_filepath = filepath;
		File f = new File(_filepath);

		try
		{
			_in = new FileInputStream(f);
			_lastModified = f.lastModified();
		}
		catch(Exception e)
		{
			System.out.println("Could not load Extract lookup table " + _filepath + "  " + e);
			e.printStackTrace();
		}
	}
	
	public long lastModified()
	{
		return _lastModified;
	}

	public String getFilepath()
	{
		return _filepath;
	}
	
	/**
	 * Builds a snapshot of upper-cased keys, so call it after load() and again after any later
	 * put. Keys differing only in case collapse to one entry, and which value survives depends on
	 * enumeration order.
	 */
	public void initCaseInsensitive()
	{
		_upperProp = new Properties();
		Enumeration it = this.keys();
		while(it.hasMoreElements())
		{
			Object o = it.nextElement();
			String key = o.toString();
			_upperProp.put(key.toUpperCase(), this.getProperty(key));
		}		
	}
	
	/**
	 * Requires initCaseInsensitive() first. "flow" finds a key loaded as "Flow".
	 */
	public String getCaseInsensitiveProperty(String s)
	{
		return _upperProp.getProperty(s.toUpperCase());
	}
	
	/**
	 * Reads the key/value pairs from the file opened by the constructor.
	 *
	 * Comments are indicated by initial non-escaped '!' or '#' characters.
	 * A key ends at '=', ':', a tab or the end of the line, so keys may contain spaces.
	 * A backslash at the end of a line continues the value on the next line.
	 */
	public void load() throws IOException
	{
		int			ch;
		int			i;
		int			next;
		int			value;

		ch = _in.read();

		while (true)
		{
			// Skip whitespace of any type
			while (true)
			{
				switch (ch)
				{
				case ' ':
				case '\r':
				case '\n':
				case '\t':
					ch = _in.read();
					break;
				default:
					break;
				}
				// The switch reads at most one character per pass, so this re-check consumes a
				// whole run of whitespace.
				if ((ch == ' ') || (ch == '\r') || (ch == '\n') || (ch == '\t'))
					continue;
				break;
			}
			// See if we hit eof
			if (ch < 0)
			{
				break;
			}
			// Skip comments

			if ((ch == '!') || (ch == '#'))
			{
				do
				{
					ch = _in.read();
				}
				while ((ch >= 0) && (ch != '\n') && (ch != '\r'));
				continue;
			}
			// Read key
			StringBuffer kb = new StringBuffer();
			while (true)
			{
				if (ch < 0)
					break;
				// Spaces do not end a key, so "Flow Rate\tcfs" gives key "Flow Rate", and spaces
				// before '=' stay part of the key.
				if ((ch == '=') || (ch == ':') || (ch == '\t') || (ch == '\n') || (ch == '\r'))
				{
					break;
				}
				kb.append((char) ch);
				ch = _in.read();
			}
			// Read separator
			while (true)
			{
				// Skips blanks, then at most one '=' or ':', so "A\t=\tB" and "A\tB" both give
				// value "B".
				if ((ch == ' ') || (ch == '\t'))
				{
					ch = _in.read();
					continue;
				}
				if ((ch == '=') || (ch == ':'))
					ch = _in.read();
				break;
			}
			// Skip whitespace before the value
			while (true)
			{
				if ((ch == ' ') || (ch == '\t'))
				{
					ch = _in.read();
					continue;
				}
				break;
			}
			StringBuffer vb = new StringBuffer();
			// Reads value up to but not including the end of the line

			while ((ch >= 0) && (ch != '\n') && (ch != '\r'))
			{
				// next holds the character after the one being appended, which lets an escape
				// replace ch without losing stream position.
				next = 0;
				if (ch == '\\')
				{
					ch = _in.read();
					switch (ch)
					{
					// If a backslash-CR is followed by LF or a blank, leading blanks of the
					// continuation line are dropped. Otherwise the character after CR starts the
					// continuation.
					case '\r':
						// OD is a special case
						ch = _in.read();
						if ((ch != '\n') && (ch != ' ') && (ch != '\t'))
							continue;
						while (true)
						{
							ch = _in.read();
							if ((ch != ' ') && (ch != '\t'))
								break;
						}
						continue;
					case 'r':
						ch = '\r';
						next = _in.read();
						break;
					// Backslash-LF joins the next line and drops its leading spaces and tabs.
					case '\n':
						// OA is a special case
						while (true)
						{
							ch = _in.read();
							if ((ch != ' ') && (ch != '\t'))
								break;
						}
						continue;
					case 't':
						ch = '\t';
						next = _in.read();
						break;
					case 'n':
						ch = '\n';
						next = _in.read();
						break;
					case 'u':
						while (true)
						{
							ch = _in.read();
							if (ch != 'u')
								break;
						}
						value = 0;
						// up to 4 hex digits, stopping at the first non-hex character
						hexDigits:
						for (i = 0; i < 4; i++)
						{
							next = _in.read();
							switch (ch)
							{
							case '0':
							case '1':
							case '2':
							case '3':
							case '4':
							case '5':
							case '6':
							case '7':
							case '8':
							case '9':
								value = (value << 4) + ch - '0';
								break;
							case 'A':
							case 'B':
							case 'C':
							case 'D':
							case 'E':
							case 'F':
								value = (value << 4) + 10 + ch - 'A';
								break;
							case 'a':
							case 'b':
							case 'c':
							case 'd':
							case 'e':
							case 'f':
								value = (value << 4) + 10 + ch - 'a';
								break;
							default:
								break hexDigits;
							}
							ch = next;
						}
						ch = value;
						break;
					// Any other escaped character stands for itself, so "\=" gives '=' and "\\"
					// gives a backslash.
					default:
						next = _in.read();
						break;
					}
				}
				else
					next = _in.read();
				vb.append((char) ch);
				ch = next;
			}
			// A repeated key replaces the earlier value, and a key alone on its line gets an empty
			// value.
			this.put(kb.toString(), vb.toString());
		}
	}	
}
