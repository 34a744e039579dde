package hec.rss.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes the dialog's editor when its window is closed.
 */
class DialogWindowListener extends WindowAdapter {
  final StateVariableDialog dialog;

  DialogWindowListener(StateVariableDialog d) {
    dialog = d;
  }

  @Override
  public void windowClosing(WindowEvent e) {
    dialog.closeEditor();
  }
}
