/*
 * When the time-series evaporation radio is selected, greys out and disables the average table and
 * its plot.
 */
package hec.rss.client;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EvaporationTsRadioListener implements ActionListener {

  EvaporationTsRadioListener(JEvaporationCardPanel panel) {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    if (this.panel.tsEvapRadio.isSelected()) {
      // Commits any open edit before disabling, so the typed value is kept.
      this.panel.avgEvapTable.commitEdit(true);
      this.panel.avgEvapTable.setEnabled(false);
      this.panel.avgEvapTable.setBackground(Color.lightGray);
      this.panel.avgEvapPlot.setEnabled(false);
    } 
  }

  final JEvaporationCardPanel panel;
}
