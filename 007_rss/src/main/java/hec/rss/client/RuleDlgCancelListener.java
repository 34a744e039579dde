/*
 * Cancels the rule dialog's current rule through cancelRule on every action event it receives.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RuleDlgCancelListener implements ActionListener {

  RuleDlgCancelListener(RuleDlg dlg) {
    this.dlg = dlg;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    this.dlg.cancelRule();
  }

  final RuleDlg dlg;
}
