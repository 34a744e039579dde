/*
 * Forwards every action event to the hotstart panel's createHotstartCheckAction. The event object
 * itself is never read.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AltHotstartCreateListener implements ActionListener {

  final AltHotstartPanel hotstartPanel;

  AltHotstartCreateListener(AltHotstartPanel adaptee) {
    this.hotstartPanel = adaptee;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    this.hotstartPanel.createHotstartCheckAction();
  }
}
