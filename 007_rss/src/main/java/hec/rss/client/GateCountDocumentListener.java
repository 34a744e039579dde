/*
 * Repaints the controller panel's composite table whenever text is inserted into or removed from
 * the watched document.
 */
package hec.rss.client;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class GateCountDocumentListener implements DocumentListener {

  GateCountDocumentListener(JControllerCardPanel panel) {
    this.panel = panel;
  }

  @Override
  public void changedUpdate(DocumentEvent e) {}

  @Override
  public void insertUpdate(DocumentEvent e) {
    this.panel._jTableComposite.repaint();
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
    this.panel._jTableComposite.repaint();
  }

  final JControllerCardPanel panel;
}
