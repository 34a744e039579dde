/*
 * Asks the summary frame to pick a collection run, via selectCollectionRun, whenever the
 * registered component fires an action.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetCollectionRunActionListener implements ActionListener {

  SetCollectionRunActionListener(RssSummaryJFrame frame) {
    this.frame = frame;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    this.frame.selectCollectionRun();
  }

  final RssSummaryJFrame frame;
}
