/*
 * Switches the power table's layout to match the chosen pattern type, then resets editors,
 * first-column renderer and width, and redraws.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PowerGenerationTableViewListener implements ActionListener {

  PowerGenerationTableViewListener(PowerGenerationDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void actionPerformed(ActionEvent evt) {
    // Commits any open cell edit before the model changes its columns.
    this.dialog.m_powerTable.commitEdit(true);

    String patternName = (String)this.dialog.m_patternCombo.getSelectedItem();

    // Each known pattern name maps to a view code; an unrecognized or null name keeps the current
    // view.
    if ("All Week".equals(patternName)) {
      this.dialog.m_powerTableModel.setTableView(2);
    } else if ("Each Day".equals(patternName)) {
      this.dialog.m_powerTableModel.setTableView(8);
    } else if ("Weekdays and Weekend".equals(patternName)) {
      this.dialog.m_powerTableModel.setTableView(3);
    } 

    // Reinstalls the double editor using column 1 and the new last column index, since the column
    // count depends on the view.
    this.dialog.m_powerTable.setDoubleCellEditor(1, this.dialog.m_powerTableModel.getColumnCount() - 1);

    // Column 0 gets the dialog's renderer again and a width of 80.
    this.dialog.m_powerTable.getColumnModel().getColumn(0).setCellRenderer(this.dialog.m_columnRenderer);

    this.dialog.m_powerTable.getColumnModel().getColumn(0).setWidth(80);

    this.dialog.m_powerTable.revalidate();
    this.dialog.m_powerTable.repaint();
  }

  final PowerGenerationDialog dialog;
}
