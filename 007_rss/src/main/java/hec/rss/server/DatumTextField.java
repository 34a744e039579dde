package hec.rss.server;

import rma.swing.RmaJDecimalField;

class DatumTextField extends RmaJDecimalField
{
	DatumTextField()
	{
		super();
	}
	// Clear the text without firing modified events
	@Override
	public void clearPerformed()
	{
		// Clearing would otherwise mark the form as modified.
		setIgnoreModifiedEvents(true);
		try {
			setText("");
		} finally {
			setIgnoreModifiedEvents(false);
		}

	}
}
