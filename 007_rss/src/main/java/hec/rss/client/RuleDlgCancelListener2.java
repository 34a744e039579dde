/*
 * Calls the rule dialog's cancelRule on each action event, just as RuleDlgCancelListener does.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RuleDlgCancelListener2 implements ActionListener {

  RuleDlgCancelListener2(RuleDlg dlg) {
    this.dlg = dlg;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    this.dlg.cancelRule();
  }

  final RuleDlg dlg;
}
