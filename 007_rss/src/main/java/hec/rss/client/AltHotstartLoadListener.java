/*
 * Forwards every action event to the hotstart panel's loadHotstartCheckAction, without reading the
 * event.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AltHotstartLoadListener implements ActionListener {

  final AltHotstartPanel hotstartPanel;

  AltHotstartLoadListener(AltHotstartPanel adaptee) {
    this.hotstartPanel = adaptee;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    this.hotstartPanel.loadHotstartCheckAction();
  }
}
