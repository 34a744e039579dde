/*
 * Adds JDOM XML persistence to Manager. Reading first runs the base class's readFile, then parses
 * the identifier's file and passes the document to the subclass's loadDocument. Writing
 * pretty-prints a document the subclass built. Both paths clear the modified flag on success, and
 * they report failures through printErrorMessage and a false result instead of throwing.
 */
package hec.model;

import hec.io.HecFile;
import hec.io.Identifier;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * A manager kept as an XML document: readFile parses the file and hands the document to
 * loadDocument; subclasses build their document and write it with saveDocument.
 */
public abstract class XMLManager extends Manager
{
	private static final long serialVersionUID = 1L;

	public static final String DESCRIPTION_NODE = "Description";

	public XMLManager()
	{
	}

	/**
	 * Takes the manager's data from the document.
	 * @return true when the document was read
	 */
	protected abstract boolean loadDocument(Document doc);

	public boolean readFile(Identifier id)
	{
		if (!super.readFile(id))
		{
			return false;
		}
		// Try-with-resources closes the reader on every path, including parse errors.
		try (BufferedReader br = id.getFile().getBufferedReader())
		{
			Document doc = new SAXBuilder().build(br);
			boolean ok = loadDocument(doc);
			// The flag is cleared even when loadDocument returns false.
			setModified(false);
			return ok;
		}
		catch (IOException | JDOMException e)
		{
			printErrorMessage("Unable to read " + id.getPath() + ": " + e);
			return false;
		}
	}

	/**
	 * Writes the document to the file.
	 * @return true when it was written
	 */
	protected boolean saveDocument(Document doc, HecFile file)
	{
		BufferedWriter bw = file.getBufferedWriter();
		if (bw == null)
		{
			return false;
		}
		try
		{
			new XMLOutputter(Format.getPrettyFormat()).output(doc, bw);
			// Closing flushes the buffered output, so the file is complete only after this line.
			bw.close();
			setModified(false);
			return true;
		}
		catch (IOException e)
		{
			printErrorMessage("Unable to write " + file.getPath() + ": " + e);
			return false;
		}
	}

	/**
	 * Adds the manager's description to the element, as a child element of its own.
	 */
	protected void saveDescription(Element element)
	{
		Element desc = new Element(DESCRIPTION_NODE);
		// A null description is written as an empty element, which loadDescription reads back as
		// "".
		desc.setText(getDescription() == null ? "" : getDescription());
		element.addContent(desc);
	}

	/**
	 * Takes the manager's description from the element saveDescription wrote.
	 */
	protected void loadDescription(Element element)
	{
		Element desc = element.getChild(DESCRIPTION_NODE);
		// When the element is missing, the current description is left unchanged.
		if (desc != null)
		{
			setDescription(desc.getText());
		}
	}
}
