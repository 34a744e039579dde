/*
 * Stand-in for the hec library's hec.util.XMLUtilities: helpers for JDOM documents: arrays written as
 * child "Value" elements (<Value index="0">1.5</Value>) and read back, child lookup, boolean
 * attributes, the style sheet and schema references of a report, and writing a document to a file.
 */
package hec.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.ProcessingInstruction;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class XMLUtilities
{
	public static final String VALUE = "Value";
	public static final String INDEX = "index";
	public static final Namespace XSI = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");

	private XMLUtilities()
	{
	}

	private static void addValue(Element parent, int index, String text)
	{
		Element e = new Element(VALUE);
		e.setAttribute(INDEX, Integer.toString(index));
		e.setText(text);
		parent.addContent(e);
	}

	public static void createArrayElements(Element parent, double[] values)
	{
		for (int i = 0; values != null && i < values.length; i++)
		{
			addValue(parent, i, Double.toString(values[i]));
		}
	}

	/**
	 * A table: one "Row" element (with its index) a row, holding the row's values.
	 */
	public static void createArrayElements(Element parent, double[][] values)
	{
		for (int i = 0; values != null && i < values.length; i++)
		{
			Element row = new Element("Row");
			row.setAttribute(INDEX, Integer.toString(i));
			createArrayElements(row, values[i]);
			parent.addContent(row);
		}
	}

	public static void createArrayElements(Element parent, int[] values)
	{
		for (int i = 0; values != null && i < values.length; i++)
		{
			addValue(parent, i, Integer.toString(values[i]));
		}
	}

	public static void createArrayElements(Element parent, String[] values)
	{
		createArrayElements(parent, values, values == null ? 0 : values.length);
	}

	/**
	 * Writes the first count strings (a null string as empty text).
	 */
	public static void createArrayElements(Element parent, String[] values, int count)
	{
		for (int i = 0; values != null && i < count && i < values.length; i++)
		{
			addValue(parent, i, values[i] == null ? "" : values[i]);
		}
	}

	/**
	 * The texts of the "Value" children, in order; an empty array for a null element.
	 */
	public static String[] getStringArrayElements(Element parent)
	{
		if (parent == null)
		{
			return new String[0];
		}
		List children = parent.getChildren(VALUE);
		String[] values = new String[children.size()];
		for (int i = 0; i < values.length; i++)
		{
			values[i] = ((Element) children.get(i)).getText();
		}
		return values;
	}

	/**
	 * The first child of that name, added when there is none.
	 */
	public static Element getOrCreateChild(Element parent, String name)
	{
		Element child = parent.getChild(name);
		if (child == null)
		{
			child = new Element(name);
			parent.addContent(child);
		}
		return child;
	}

	/**
	 * The attribute read as "true" or "false" (case ignored); defaultValue when it is absent or
	 * neither.
	 */
	public static boolean getAttributeValueAsBoolean(Element element, String name, boolean defaultValue)
	{
		String value = element == null ? null : element.getAttributeValue(name);
		if (value == null)
		{
			return defaultValue;
		}
		value = value.trim();
		if ("true".equalsIgnoreCase(value))
		{
			return true;
		}
		if ("false".equalsIgnoreCase(value))
		{
			return false;
		}
		return defaultValue;
	}

	/**
	 * Puts an xml-stylesheet instruction for an XSLT style sheet before the root element.
	 */
	public static void addXSLTLocation(Document doc, String styleSheet)
	{
		ProcessingInstruction pi = new ProcessingInstruction("xml-stylesheet",
			"type=\"text/xsl\" href=\"" + styleSheet + "\"");
		doc.addContent(0, pi);
	}

	public static void addXMLSchemaNamespaceDeclaration(Element root)
	{
		root.addNamespaceDeclaration(XSI);
	}

	/**
	 * Names the schema of a document whose elements have no namespace.
	 */
	public static void addXSDLocation(Element root, String schema)
	{
		root.setAttribute("noNamespaceSchemaLocation", schema, XSI);
	}

	/**
	 * Writes the document, indented, to a file.
	 * @return true when written
	 */
	public static boolean writeXMLFile(Document doc, String path)
	{
		OutputStream out = null;
		try
		{
			out = new FileOutputStream(path);
			new XMLOutputter(Format.getPrettyFormat()).output(doc, out);
			return true;
		}
		catch (IOException ex)
		{
			System.err.println("Cannot write " + path + ": " + ex.getMessage());
			return false;
		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException ex)
				{
				}
			}
		}
	}
}
