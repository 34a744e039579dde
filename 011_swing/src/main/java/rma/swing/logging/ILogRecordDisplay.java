/*
 * Defines what a log window needs from its record view: the component to place, adding and
 * clearing records, the formatter used for record details, and all records as one text for copying
 * or saving.
 */
package rma.swing.logging;

import java.awt.Component;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Shows log records to the user.
 */
public interface ILogRecordDisplay
{
	/**
	 * @return the component that shows the records
	 */
	public Component getComponent();

	public void addLogRecord(LogRecord record);

	public void clearAllLogRecords();

	/**
	 * Sets how the details of a record are written out.
	 */
	public void setFormatter(Formatter formatter);

	/**
	 * @return the text of every record, as the formatter writes them
	 */
	public String getAllRecordsText();
}
