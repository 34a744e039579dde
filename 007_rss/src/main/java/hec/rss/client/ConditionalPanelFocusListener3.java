/*
 * Tells the conditional panel that a value field lost focus, passing that field as the event
 * source.
 */
package hec.rss.client;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class ConditionalPanelFocusListener3 extends FocusAdapter {

  ConditionalPanelFocusListener3(ConditionalPanel panel) {
    this.panel = panel;
  }

  @Override
  public void focusLost(FocusEvent evt) {
    // Temporary losses, such as switching to another window, are ignored.
    if (evt.isTemporary()) {
      return;
    }

    this.panel.valueConstantFldChanged(evt.getSource());
  }

  final ConditionalPanel panel;
}
