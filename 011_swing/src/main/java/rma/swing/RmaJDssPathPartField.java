/*
 * A text field that differs from RmaJTextField only in its document: createDefaultModel hands
 * Swing a DssPathnamePartDocument when the field is built.
 */
package rma.swing;

import javax.swing.text.Document;

import rma.swing.text.DssPathnamePartDocument;

/**
 * A field for one part of a DSS record pathname, which cannot hold '/'.
 */
@SuppressWarnings("serial")
public class RmaJDssPathPartField extends RmaJTextField
{
	public RmaJDssPathPartField()
	{
		super();
	}

	@Override
	protected Document createDefaultModel()
	{
		return new DssPathnamePartDocument();
	}
}
