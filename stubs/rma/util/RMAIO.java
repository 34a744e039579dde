/*
 * Stand-in for rma.util.RMAIO of the outside rma utility library: static helpers for parsing
 * numbers and "key=value" lines, formatting numbers, writing lines, taking file paths apart and
 * posting message dialogs.
 */
package rma.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.util.Enumeration;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.zip.CRC32;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class RMAIO
{
	/** Value the integer parsers return for text that is not a number. */
	private static final int UNDEFINED_INT = Integer.MIN_VALUE;

	private RMAIO()
	{
	}

	// ------------------------------------------------------------------
	// Parsing
	// ------------------------------------------------------------------

	/**
	 * Parses a double; blank or unparsable text gives Double.NEGATIVE_INFINITY.
	 */
	public static double parseDouble(String s)
	{
		return parseDouble(s, Double.NEGATIVE_INFINITY);
	}

	/**
	 * Parses a double, returning defaultValue for null, blank or unparsable text.
	 */
	public static double parseDouble(String s, double defaultValue)
	{
		if (s == null)
		{
			return defaultValue;
		}
		String t = s.trim();
		if (t.length() == 0)
		{
			return defaultValue;
		}
		try
		{
			return Double.parseDouble(t);
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	/**
	 * Parses the value of an object: a Number gives its double value, anything else its text.
	 */
	public static double parseDouble(Object o)
	{
		return parseDouble(o, Double.NEGATIVE_INFINITY);
	}

	public static double parseDouble(Object o, double defaultValue)
	{
		if (o instanceof Number)
		{
			return ((Number) o).doubleValue();
		}
		return parseDouble(o == null ? null : o.toString(), defaultValue);
	}

	/**
	 * Parses a float; blank or unparsable text gives Float.NEGATIVE_INFINITY.
	 */
	public static float parseFloat(String s)
	{
		return (float) parseDouble(s, Float.NEGATIVE_INFINITY);
	}

	/**
	 * Parses an int; blank or unparsable text gives Integer.MIN_VALUE.
	 */
	public static int parseInt(String s)
	{
		return parseInt(s, UNDEFINED_INT);
	}

	/**
	 * Parses an int, returning defaultValue for null, blank or unparsable text. A whole number
	 * written with a fraction ("12.0") is accepted.
	 */
	public static int parseInt(String s, int defaultValue)
	{
		if (s == null)
		{
			return defaultValue;
		}
		String t = s.trim();
		if (t.length() == 0)
		{
			return defaultValue;
		}
		try
		{
			return Integer.parseInt(t);
		}
		catch (NumberFormatException e)
		{
			try
			{
				double d = Double.parseDouble(t);
				if (d == Math.rint(d) && d >= Integer.MIN_VALUE && d <= Integer.MAX_VALUE)
				{
					return (int) d;
				}
			}
			catch (NumberFormatException e2)
			{
			}
			return defaultValue;
		}
	}

	public static int parseInt(Object o)
	{
		if (o instanceof Number)
		{
			return ((Number) o).intValue();
		}
		return parseInt(o == null ? null : o.toString(), UNDEFINED_INT);
	}

	/**
	 * "true"/"false" (any case), "yes"/"no", "t"/"f", "y"/"n" and "1"/"0"; anything else gives
	 * defaultValue.
	 */
	public static boolean parseBoolean(String s, boolean defaultValue)
	{
		if (s == null)
		{
			return defaultValue;
		}
		String t = s.trim().toLowerCase();
		if (t.equals("true") || t.equals("yes") || t.equals("t") || t.equals("y") || t.equals("1"))
		{
			return true;
		}
		if (t.equals("false") || t.equals("no") || t.equals("f") || t.equals("n") || t.equals("0"))
		{
			return false;
		}
		return defaultValue;
	}

	/**
	 * The key of a "key=value" line: the trimmed text before the first delimiter, or the whole
	 * trimmed line when there is no delimiter.
	 */
	public static String getType(String line, String delimiter)
	{
		if (line == null)
		{
			return "";
		}
		int idx = line.indexOf(delimiter);
		if (idx < 0)
		{
			return line.trim();
		}
		return line.substring(0, idx).trim();
	}

	/**
	 * The value of a "key=value" line: the trimmed text after the first delimiter, or "" when
	 * there is no delimiter.
	 */
	public static String getParam(String line, String delimiter)
	{
		if (line == null)
		{
			return "";
		}
		int idx = line.indexOf(delimiter);
		if (idx < 0)
		{
			return "";
		}
		return line.substring(idx + delimiter.length()).trim();
	}

	// ------------------------------------------------------------------
	// Formatting
	// ------------------------------------------------------------------

	/**
	 * The value with exactly the given number of decimals, for example 3.14159 and 2 give "3.14".
	 */
	public static String setPrecision2(double value, int decimals)
	{
		if (Double.isNaN(value) || Double.isInfinite(value))
		{
			return Double.toString(value);
		}
		if (decimals < 0)
		{
			decimals = 0;
		}
		return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * The value rounded to at most the given number of decimals, without trailing zeros, for
	 * example 2.5 and 3 give "2.5".
	 */
	public static String setPrecision(double value, int decimals)
	{
		if (Double.isNaN(value) || Double.isInfinite(value))
		{
			return Double.toString(value);
		}
		if (decimals < 0)
		{
			decimals = 0;
		}
		BigDecimal bd = BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).stripTrailingZeros();
		if (bd.scale() < 0)
		{
			bd = bd.setScale(0);
		}
		String s = bd.toPlainString();
		return s.equals("-0") ? "0" : s;
	}

	/**
	 * The value rounded to the given number of decimals.
	 */
	public static double round(double value, int decimals)
	{
		if (Double.isNaN(value) || Double.isInfinite(value))
		{
			return value;
		}
		return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * Text of a value as written to a file; it reads back to the same value with parseDouble.
	 */
	public static String toString(double value)
	{
		return Double.toString(value);
	}

	public static String toString(int value)
	{
		return Integer.toString(value);
	}

	/**
	 * Text of a value for a table cell: an undefined value gives an empty cell, other values are
	 * written in plain notation without trailing zeros.
	 */
	public static String toTable(double value)
	{
		if (!RMAConst.isValidValue(value))
		{
			return "";
		}
		BigDecimal bd = BigDecimal.valueOf(value).stripTrailingZeros();
		if (bd.scale() < 0)
		{
			bd = bd.setScale(0);
		}
		return bd.toPlainString();
	}

	public static String toTable(int value)
	{
		if (!RMAConst.isValidValue(value))
		{
			return "";
		}
		return Integer.toString(value);
	}

	/**
	 * The text padded with spaces on the right to the given width; longer text is kept whole.
	 */
	public static StringBuffer leftJustify(int width, String text)
	{
		StringBuffer sb = new StringBuffer(text == null ? "" : text);
		while (sb.length() < width)
		{
			sb.append(' ');
		}
		return sb;
	}

	/**
	 * A buffer of count copies of the character.
	 */
	public static StringBuffer fillString(int count, char c)
	{
		StringBuffer sb = new StringBuffer(Math.max(count, 0));
		for (int i = 0; i < count; i++)
		{
			sb.append(c);
		}
		return sb;
	}

	/**
	 * Replaces every occurrence of oldText in s with newText. A null or empty oldText leaves s as
	 * it is.
	 */
	public static String replace(String s, String oldText, String newText)
	{
		if (s == null || oldText == null || oldText.length() == 0)
		{
			return s;
		}
		return s.replace(oldText, newText == null ? "" : newText);
	}

	/**
	 * s with every occurrence of c removed.
	 */
	public static String removeChar(String s, char c)
	{
		if (s == null)
		{
			return null;
		}
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			if (s.charAt(i) != c)
			{
				sb.append(s.charAt(i));
			}
		}
		return sb.toString();
	}

	/**
	 * s without the run of c characters at its end, for example "base--" and '-' give "base".
	 */
	public static String removeTrailingChars(String s, char c)
	{
		if (s == null)
		{
			return null;
		}
		int end = s.length();
		while (end > 0 && s.charAt(end - 1) == c)
		{
			end--;
		}
		return s.substring(0, end);
	}

	/**
	 * The text as an html string for labels and tool tips, line breaks becoming &lt;br&gt;.
	 */
	public static String toHtmlString(String text)
	{
		return toHtmlString(text, 0);
	}

	/**
	 * The text as an html string whose lines are wrapped at word breaks to at most width
	 * characters (no wrapping when width is 0 or less).
	 */
	public static String toHtmlString(String text, int width)
	{
		StringBuffer sb = new StringBuffer("<html>");
		if (text != null)
		{
			String[] lines = text.replace("\r\n", "\n").split("\n", -1);
			for (int i = 0; i < lines.length; i++)
			{
				if (i > 0)
				{
					sb.append("<br>");
				}
				int col = 0;
				String[] words = lines[i].split(" ", -1);
				for (int w = 0; w < words.length; w++)
				{
					if (w > 0)
					{
						if (width > 0 && col + 1 + words[w].length() > width && col > 0)
						{
							sb.append("<br>");
							col = 0;
						}
						else
						{
							sb.append(' ');
							col++;
						}
					}
					sb.append(escapeHtml(words[w]));
					col += words[w].length();
				}
			}
		}
		sb.append("</html>");
		return sb.toString();
	}

	private static String escapeHtml(String s)
	{
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '<':
					sb.append("&lt;");
					break;
				case '>':
					sb.append("&gt;");
					break;
				case '&':
					sb.append("&amp;");
					break;
				default:
					sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * A color as "red,green,blue", with ",alpha" added for a color that is not opaque.
	 */
	public static String color2String(Color c)
	{
		if (c == null)
		{
			return "";
		}
		String s = c.getRed() + "," + c.getGreen() + "," + c.getBlue();
		if (c.getAlpha() != 255)
		{
			s += "," + c.getAlpha();
		}
		return s;
	}

	/**
	 * The color of a color2String text ("red,green,blue" or "red,green,blue,alpha"); a single
	 * number is read as a packed RGB value. Blank or unreadable text gives null.
	 */
	public static Color string2Color(String s)
	{
		if (s == null || s.trim().length() == 0)
		{
			return null;
		}
		String[] parts = s.split(",");
		try
		{
			if (parts.length == 1)
			{
				return new Color(Integer.parseInt(parts[0].trim()));
			}
			if (parts.length == 3 || parts.length == 4)
			{
				int r = Integer.parseInt(parts[0].trim());
				int g = Integer.parseInt(parts[1].trim());
				int b = Integer.parseInt(parts[2].trim());
				int a = parts.length == 4 ? Integer.parseInt(parts[3].trim()) : 255;
				return new Color(r, g, b, a);
			}
		}
		catch (IllegalArgumentException e)
		{
			// a number that does not parse or lies outside 0..255
		}
		return null;
	}

	// ------------------------------------------------------------------
	// Writing
	// ------------------------------------------------------------------

	/**
	 * Writes the line and a line end. A write failure is printed and otherwise ignored.
	 */
	public static void fout(Writer w, String line)
	{
		try
		{
			w.write(line == null ? "" : line);
			if (w instanceof BufferedWriter)
			{
				((BufferedWriter) w).newLine();
			}
			else
			{
				w.write(System.lineSeparator());
			}
		}
		catch (IOException e)
		{
			System.out.println("RMAIO.fout: " + e);
		}
	}

	// ------------------------------------------------------------------
	// Paths and files
	// ------------------------------------------------------------------

	private static int lastSeparator(String path)
	{
		return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
	}

	/**
	 * The directory part of a path, without the trailing separator ("" when there is none).
	 */
	public static String getDirectoryFromPath(String path)
	{
		if (path == null)
		{
			return null;
		}
		int idx = lastSeparator(path);
		if (idx < 0)
		{
			return "";
		}
		if (idx == 0)
		{
			return path.substring(0, 1);
		}
		if (idx == 2 && path.charAt(1) == ':')
		{
			return path.substring(0, 3);
		}
		return path.substring(0, idx);
	}

	/**
	 * The file name part of a path.
	 */
	public static String getFileFromPath(String path)
	{
		if (path == null)
		{
			return null;
		}
		return path.substring(lastSeparator(path) + 1);
	}

	/**
	 * The extension of the file name with its dot, for example ".xml", or null when it has none.
	 */
	public static String getFileExtension(String path)
	{
		if (path == null)
		{
			return null;
		}
		String name = getFileFromPath(path);
		int dot = name.lastIndexOf('.');
		if (dot < 0)
		{
			return null;
		}
		return name.substring(dot);
	}

	/**
	 * The file name of a path without its directory and extension.
	 */
	public static String getFileNameNoExtension(String path)
	{
		if (path == null)
		{
			return null;
		}
		String name = getFileFromPath(path);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? name : name.substring(0, dot);
	}

	/**
	 * The path without the extension of its file name.
	 */
	public static String getPathNoExtension(String path)
	{
		if (path == null)
		{
			return null;
		}
		int dot = path.lastIndexOf('.');
		if (dot < 0 || dot < lastSeparator(path))
		{
			return path;
		}
		return path.substring(0, dot);
	}

	/**
	 * True for a path from the root: "/a", "\\a", "\\\\host\\a" or a drive letter such as "c:/a".
	 */
	public static boolean isFullPath(String path)
	{
		if (path == null || path.length() == 0)
		{
			return false;
		}
		char c = path.charAt(0);
		if (c == '/' || c == '\\')
		{
			return true;
		}
		return path.length() > 1 && path.charAt(1) == ':' && Character.isLetter(c);
	}

	/**
	 * Joins a directory and a name with one '/' between them.
	 */
	public static String concatPath(String dir, String name)
	{
		if (dir == null || dir.length() == 0)
		{
			return name;
		}
		if (name == null || name.length() == 0)
		{
			return dir;
		}
		boolean dirEnds = dir.endsWith("/") || dir.endsWith("\\");
		boolean nameStarts = name.startsWith("/") || name.startsWith("\\");
		if (dirEnds && nameStarts)
		{
			return dir + name.substring(1);
		}
		if (dirEnds || nameStarts)
		{
			return dir + name;
		}
		return dir + "/" + name;
	}

	/**
	 * A full path is returned as it is; a relative one is resolved against the base directory,
	 * with "." and ".." parts taken out.
	 */
	public static String makeAbsolutePath(String baseDir, String path)
	{
		if (path == null)
		{
			return null;
		}
		if (isFullPath(path) || baseDir == null || baseDir.length() == 0)
		{
			return path;
		}
		return normalize(concatPath(baseDir, path));
	}

	/**
	 * The path relative to the base directory when it lies under it; otherwise the path itself.
	 */
	public static String getRelativePath(String baseDir, String path)
	{
		if (path == null || baseDir == null || baseDir.length() == 0 || !isFullPath(path))
		{
			return path;
		}
		String base = normalize(baseDir);
		String full = normalize(path);
		while (base.length() > 1 && base.endsWith("/"))
		{
			base = base.substring(0, base.length() - 1);
		}
		if (full.length() > base.length() && regionEquals(full, base, base.length())
			&& full.charAt(base.length()) == '/')
		{
			return full.substring(base.length() + 1);
		}
		return path;
	}

	/**
	 * True when both name the same file: separators, "." and ".." parts and a trailing separator
	 * are ignored, and so is letter case on Windows.
	 */
	public static boolean pathsEqual(String a, String b)
	{
		if (a == null || b == null)
		{
			return a == b;
		}
		String na = normalize(a);
		String nb = normalize(b);
		if (na.length() > 1 && na.endsWith("/"))
		{
			na = na.substring(0, na.length() - 1);
		}
		if (nb.length() > 1 && nb.endsWith("/"))
		{
			nb = nb.substring(0, nb.length() - 1);
		}
		return na.length() == nb.length() && regionEquals(na, nb, na.length());
	}

	private static boolean regionEquals(String a, String b, int len)
	{
		return a.regionMatches(isWindows(), 0, b, 0, len);
	}

	private static boolean isWindows()
	{
		return File.separatorChar == '\\';
	}

	/**
	 * The path with '/' separators, repeated separators merged and "." and ".." parts resolved.
	 */
	private static String normalize(String path)
	{
		String p = path.replace('\\', '/');
		String prefix = "";
		if (p.startsWith("//"))
		{
			prefix = "//";
		}
		else if (p.startsWith("/"))
		{
			prefix = "/";
		}
		else if (p.length() > 1 && p.charAt(1) == ':')
		{
			prefix = p.substring(0, 2) + (p.length() > 2 && p.charAt(2) == '/' ? "/" : "");
		}
		String rest = p.substring(prefix.length());
		java.util.LinkedList<String> parts = new java.util.LinkedList<String>();
		for (String part : rest.split("/"))
		{
			if (part.length() == 0 || part.equals("."))
			{
				continue;
			}
			if (part.equals("..") && !parts.isEmpty() && !parts.getLast().equals(".."))
			{
				parts.removeLast();
			}
			else
			{
				parts.add(part);
			}
		}
		StringBuffer sb = new StringBuffer(prefix);
		for (int i = 0; i < parts.size(); i++)
		{
			if (i > 0)
			{
				sb.append('/');
			}
			sb.append(parts.get(i));
		}
		return sb.toString();
	}

	/**
	 * Replaces $NAME, ${NAME} and %NAME% in a path by the system property or environment variable
	 * of that name; names that are defined nowhere are left as written.
	 */
	public static String parsePathName(String path)
	{
		if (path == null)
		{
			return null;
		}
		StringBuffer sb = new StringBuffer();
		int i = 0;
		while (i < path.length())
		{
			char c = path.charAt(i);
			int end = -1;
			String name = null;
			if (c == '$' && i + 1 < path.length() && path.charAt(i + 1) == '{')
			{
				int close = path.indexOf('}', i + 2);
				if (close > 0)
				{
					name = path.substring(i + 2, close);
					end = close + 1;
				}
			}
			else if (c == '$')
			{
				int j = i + 1;
				while (j < path.length() && (Character.isLetterOrDigit(path.charAt(j)) || path.charAt(j) == '_'
					|| path.charAt(j) == '.'))
				{
					j++;
				}
				if (j > i + 1)
				{
					name = path.substring(i + 1, j);
					end = j;
				}
			}
			else if (c == '%')
			{
				int close = path.indexOf('%', i + 1);
				if (close > i + 1)
				{
					name = path.substring(i + 1, close);
					end = close + 1;
				}
			}
			String value = null;
			if (name != null)
			{
				value = System.getProperty(name);
				if (value == null)
				{
					value = System.getenv(name);
				}
			}
			if (value != null)
			{
				sb.append(value);
				i = end;
			}
			else
			{
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}

	/**
	 * A user name as a file name: surrounding blanks removed and every character other than
	 * letters, digits, '_', '-' and '.' replaced by '_'.
	 */
	public static String userNameToFileName(String name)
	{
		if (name == null)
		{
			return null;
		}
		String t = name.trim();
		StringBuffer sb = new StringBuffer(t.length());
		for (int i = 0; i < t.length(); i++)
		{
			char c = t.charAt(i);
			if (Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.')
			{
				sb.append(c);
			}
			else
			{
				sb.append('_');
			}
		}
		return sb.toString();
	}

	/**
	 * The user name within a user id of the form name-host#number; any other id is returned as it
	 * is.
	 */
	public static String userNameFromUserId(String userId)
	{
		if (userId == null)
		{
			return null;
		}
		int hash = userId.lastIndexOf('#');
		if (hash > 0)
		{
			int dash = userId.lastIndexOf('-', hash);
			if (dash > 0)
			{
				return userId.substring(0, dash);
			}
		}
		return userId;
	}

	/**
	 * The CRC-32 checksum of a file's contents, or -1 when it cannot be read.
	 */
	public static long getCheckSum(File file)
	{
		CRC32 crc = new CRC32();
		try (InputStream in = new FileInputStream(file))
		{
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
			{
				crc.update(buf, 0, n);
			}
		}
		catch (IOException e)
		{
			return -1;
		}
		return crc.getValue();
	}

	// ------------------------------------------------------------------
	// Runtime
	// ------------------------------------------------------------------

	/**
	 * The Java release number: 2 to 8 for "1.2" to "1.8", the major number from 9 on.
	 */
	public static int getJavaVersion()
	{
		String v = System.getProperty("java.specification.version", "1.0");
		if (v.startsWith("1."))
		{
			v = v.substring(2);
		}
		int dot = v.indexOf('.');
		if (dot > 0)
		{
			v = v.substring(0, dot);
		}
		return parseInt(v, 0);
	}

	/**
	 * Version and build date of the program, from the first manifest on the class path that names
	 * an implementation version; null when there is none.
	 */
	public static String[] getVersionStamp()
	{
		try
		{
			Enumeration<URL> urls = RMAIO.class.getClassLoader().getResources("META-INF/MANIFEST.MF");
			while (urls.hasMoreElements())
			{
				URL url = urls.nextElement();
				try (InputStream in = url.openStream())
				{
					Attributes a = new Manifest(in).getMainAttributes();
					String version = a.getValue(Attributes.Name.IMPLEMENTATION_VERSION);
					if (version != null)
					{
						String date = a.getValue("Build-Date");
						if (date == null)
						{
							date = a.getValue("Implementation-Date");
						}
						return new String[] { version, date };
					}
				}
			}
		}
		catch (IOException e)
		{
			System.out.println("RMAIO.getVersionStamp: " + e);
		}
		return null;
	}

	// ------------------------------------------------------------------
	// Messages
	// ------------------------------------------------------------------

	public static void postError(Component parent, String message)
	{
		JOptionPane.showMessageDialog(parent, message, "Error", JOptionPane.ERROR_MESSAGE);
	}

	public static void showError(Component parent, String message)
	{
		postError(parent, message);
	}

	/**
	 * An error message in a scrolling text area, for long texts.
	 */
	public static void showErrorScroll(Component parent, String message, String title)
	{
		JTextArea area = new JTextArea(message);
		area.setEditable(false);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		JScrollPane pane = new JScrollPane(area);
		pane.setPreferredSize(new Dimension(450, 250));
		JOptionPane.showMessageDialog(parent, pane, title, JOptionPane.ERROR_MESSAGE);
	}

	public static void postWarning(Component parent, String message)
	{
		JOptionPane.showMessageDialog(parent, message, "Warning", JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Asks a yes/no question; returns JOptionPane.YES_OPTION, NO_OPTION or CLOSED_OPTION.
	 */
	public static int postYesNoWarning(Component parent, String message)
	{
		return JOptionPane.showConfirmDialog(parent, message, "Warning", JOptionPane.YES_NO_OPTION,
			JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Asks a yes/no/cancel question; returns JOptionPane.YES_OPTION, NO_OPTION, CANCEL_OPTION or
	 * CLOSED_OPTION.
	 */
	public static int postYesNoCancelWarning(Component parent, String message)
	{
		return JOptionPane.showConfirmDialog(parent, message, "Warning", JOptionPane.YES_NO_CANCEL_OPTION,
			JOptionPane.WARNING_MESSAGE);
	}
}
