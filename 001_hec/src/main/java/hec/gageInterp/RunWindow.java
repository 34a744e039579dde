/*
 * A non-modal dialog with a read-only text area and a Close button. appendText queues each line
 * onto the Swing event thread and scrolls to the end, so a run on another thread can report as it
 * goes.
 */
package hec.gageInterp;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import rma.swing.ButtonCmdPanel;

/**
 * Shows the messages of an interpolation run. Close hides the window, so the next run can show it
 * again.
 */
public class RunWindow extends JDialog {

    private final JTextArea _messages = new JTextArea(20, 80);

    public RunWindow(Frame parent) {
        // The false flag makes the dialog non-modal, so the main frame stays usable while a run
        // reports.
        super(parent, "Gage Interpolation Run", false);
        getContentPane().setLayout(new BorderLayout());
        _messages.setEditable(false);
        getContentPane().add(new JScrollPane(_messages), BorderLayout.CENTER);
        ButtonCmdPanel buttons = new ButtonCmdPanel(ButtonCmdPanel.CLOSE_BUTTON);
        buttons.addCmdPanelListener(new HideWindowListener(this));
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(parent);
    }

    /**
     * Adds a line of run output; may be called from the thread doing the run.
     */
    public void appendText(final String line) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                _messages.append(line);
                _messages.append("\n");
                // Moving the caret to the document's end keeps the newest line in view.
                _messages.setCaretPosition(_messages.getDocument().getLength());
            }
        });
    }

    public void clear() {
        // The text is changed directly, so lines already queued by appendText but not yet run are
        // added after the clear.
        _messages.setText("");
    }
}
