/*
 * Window listener that sends a title-bar close of the dialog to the dialog's own closeDialog
 * method, so closing it with the window's x goes through that method.
 */
package hec.rss.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// Close the dialog box with an x
class DialogCloseListener extends WindowAdapter
{
  final RssSpecifyOverridesDialog dialog;

  DialogCloseListener(RssSpecifyOverridesDialog dialog)
  {
    this.dialog = dialog;
  }

  public void windowClosing(WindowEvent e)
  {
    this.dialog.closeDialog();
  }
}
