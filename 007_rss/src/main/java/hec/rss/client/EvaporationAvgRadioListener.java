/*
 * When the average-evaporation radio button is selected, re-enables the average table and its plot
 * for editing.
 */
package hec.rss.client;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EvaporationAvgRadioListener implements ActionListener {

  EvaporationAvgRadioListener(JEvaporationCardPanel panel) {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    if (this.panel.avgEvapRadio.isSelected()) {
      // Any pending cell edit is committed before the table state changes.
      this.panel.avgEvapTable.commitEdit(true);
      this.panel.avgEvapTable.setEnabled(true);
      this.panel.avgEvapTable.setBackground(Color.white);
      // Column 0 stays non-editable while the rest of the table is enabled.
      this.panel.avgEvapTable.setColumnEnabled(false, 0);
      this.panel.avgEvapPlot.setEnabled(true);
    } 
  }

  final JEvaporationCardPanel panel;
}
