/*
 * Inherits all behavior from RmiFileChooserField and adds only a clear action that empties the
 * text.
 */
package hec.client;

import hec.io.RmiFileChooserField;

/**
 * A field holding the path of a file, with a button that opens the file dialog to choose it.
 */
public class FileChooserFld extends RmiFileChooserField
{
	public FileChooserFld()
	{
		super();
	}

	/**
	 * Empties the field.
	 */
	public void clearPerformed()
	{
		setText("");
	}
}
