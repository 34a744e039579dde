/*
 * Parses XML text with a SAX builder and returns its root element, turning parse and read errors
 * into the data set's argument exception.
 */
package hec.data.level;

import hec.data.DataSetIllegalArgumentException;

import java.io.IOException;
import java.io.StringReader;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Reads the XML text of the level objects back into JDOM elements.
 */
public class LevelXmlReader
{
	private LevelXmlReader()
	{
	}

	/**
	 * @return the root element of the XML text, detached from its document
	 * @throws DataSetIllegalArgumentException if the text is not well-formed XML
	 */
	public static Element getRootElement(String xml) throws DataSetIllegalArgumentException
	{
		try
		{
			// Detaching frees the root from its document, so it can be added to another JDOM tree.
			return (Element) new SAXBuilder().build(new StringReader(xml)).getRootElement().detach();
		}
		catch (JDOMException | IOException e)
		{
			throw new DataSetIllegalArgumentException("Invalid XML: " + e.getMessage());
		}
	}
}
