/*
 * Hands every action event to the rule dialog's enterPressed handler; the event object itself is
 * ignored.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RuleDlgEnterActionListener implements ActionListener {

  RuleDlgEnterActionListener(RuleDlg dlg) {
    this.dlg = dlg;
  }

  final RuleDlg dlg;

  @Override
  public void actionPerformed(ActionEvent e) {
    this.dlg.enterPressed();
  }
}
