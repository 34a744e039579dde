/*
 * Calls the rule dialog's enterPressed on each action event, the same handling as
 * RuleDlgEnterActionListener.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RuleDlgEnterKeyListener implements ActionListener {

  RuleDlgEnterKeyListener(RuleDlg dlg) {
    this.dlg = dlg;
  }

  final RuleDlg dlg;

  @Override
  public void actionPerformed(ActionEvent e) {
    this.dlg.enterPressed();
  }
}
