/*
 * Runs on the event dispatch thread to build the handler's window if it is absent, add any given
 * record to its display, and then show the window if it is hidden.
 */
package rma.swing.logging;

import java.util.logging.LogRecord;

/** Helper task to execute on the EDT showing the log dialog. */
class ShowLogWindowTask implements Runnable {
	final LogRecord record;
	final DialogLogHandler handler;

	ShowLogWindowTask(DialogLogHandler handler, LogRecord record) {
		this.handler = handler;
		this.record = record;
	}

	@Override
	public void run() {
		if (DialogLogHandler.getWindow(handler) == null) {
			DialogLogHandler.createWindowFor(handler);
		}
		if (record != null) {
			DialogLogHandler.getDisplay(handler).addLogRecord(record);
		}
		window_show:
		if (!DialogLogHandler.getWindow(handler).isVisible()) {
			// With no record to judge, a hidden window is shown without any filtering.
			if (record == null) {
				DialogLogHandler.getWindow(handler).setVisible(true);
				break window_show;
			}

			// The window appears only if the record's level reaches the show-dialog level and it
			// has a non-empty logger name, with neither that name nor its source class ignored.
			// The record was already added above either way.
			boolean shouldShow = DialogLogHandler.shouldShowDialogFor(handler, record, DialogLogHandler.getShowDialogLevelOf(handler));
			if (shouldShow) {
				DialogLogHandler.getWindow(handler).setVisible(true);
			}
		}
	}
}
