/*
 * Forwards window-closing events to the given TimeOfDayMultiplierJDialog's onWindowClosing, but
 * only when that same dialog is the source.
 */
package hec.rss.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {
   final TimeOfDayMultiplierJDialog dialog;

   WindowCloseListener(TimeOfDayMultiplierJDialog dialog) {
      super();
      this.dialog = dialog;
   }

   @Override
   public void windowClosing(WindowEvent e) {
      Object o = e.getSource();
      if (o == dialog)
         dialog.onWindowClosing(e);
   }
}
