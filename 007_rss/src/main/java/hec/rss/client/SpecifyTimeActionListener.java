/*
 * Opens the summary frame's specify-time dialog on each action event, leaving all further handling
 * to the frame.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SpecifyTimeActionListener implements ActionListener {

  SpecifyTimeActionListener(RssSummaryJFrame frame) {
    this.frame = frame;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    this.frame.showSpecifyTimeDialog();
  }

  final RssSummaryJFrame frame;
}
