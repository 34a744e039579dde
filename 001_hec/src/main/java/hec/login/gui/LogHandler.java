/*
 * A java.util.logging handler that turns each record into one styled line of the login dialog's
 * status area through addStatus, colored by level. It keeps no buffer, so flush and close have
 * nothing to do.
 */
package hec.login.gui;

import java.awt.Color;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Shows the log messages written during a login in the status area of the login dialog: severe
 * ones in bold red, warnings in orange.
 */
class LogHandler extends Handler {

    final AbstractLoginDialog dialog;

    LogHandler(AbstractLoginDialog theDialog) {
        dialog = theDialog;
        // Only formatMessage of the formatter is used, which fills in the message's parameters; no
        // time or source is added.
        setFormatter(new SimpleFormatter());
    }

    @Override
    public void publish(LogRecord record) {
        // isLoggable applies this handler's level and filter.
        if (record == null || !isLoggable(record)) {
            return;
        }
        String text = getFormatter().formatMessage(record);
        // A thrown exception adds only its message, not its stack trace, as in "Login failed:
        // Connection refused".
        if (record.getThrown() != null && record.getThrown().getMessage() != null) {
            text = text + ": " + record.getThrown().getMessage();
        }
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        if (record.getLevel().intValue() >= Level.SEVERE.intValue()) {
            StyleConstants.setForeground(attributes, Color.RED);
            StyleConstants.setBold(attributes, true);
        } else if (record.getLevel().intValue() >= Level.WARNING.intValue()) {
            StyleConstants.setForeground(attributes, Color.ORANGE.darker());
        }
        dialog.addStatus(text, attributes);
    }

    /**
     * The status area is written as each record comes; nothing is held back.
     */
    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
