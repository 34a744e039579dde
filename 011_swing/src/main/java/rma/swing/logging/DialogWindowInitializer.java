/*
 * Gives a DialogLogHandler's record display and the handler one shared DetailedLogRecordFormatter,
 * so records shown in the display and records written by the handler read alike.
 */
package rma.swing.logging;

/**
 * Sets up the record display of a DialogLogHandler: its records are written with a
 * DetailedLogRecordFormatter, and the handler writes them the same way.
 */
public class DialogWindowInitializer
{
	public DialogWindowInitializer(DialogLogHandler handler)
	{
		DetailedLogRecordFormatter formatter = new DetailedLogRecordFormatter();
		ILogRecordDisplay display = handler.getLogRecordDisplay();
		if (display != null)
		{
			display.setFormatter(formatter);
		}
		// The exact class is compared, so a subclass of DetailedLogRecordFormatter is replaced
		// too, while a plain one is kept.
		if (handler.getFormatter() == null || handler.getFormatter().getClass() != DetailedLogRecordFormatter.class)
		{
			handler.setFormatter(formatter);
		}
	}
}
