/*
 * Keeps the two day combos in step with the chosen interval. Weekly enables the day-of-week combo
 * and Monthly enables the day-of-month combo, each reset to its first entry. The combo that does
 * not apply is disabled and cleared.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DecisionRegularIntervalListener
  implements ActionListener
{
  final RegularIntervalPanel regularIntervalPanel; 

  DecisionRegularIntervalListener(RegularIntervalPanel adaptee){
    this.regularIntervalPanel = adaptee; 
  }
  
  @Override
  public void actionPerformed(ActionEvent e){
    // The interval combo must have a selection, because equals is called on the selected value.
    String intervalSelection = (String) regularIntervalPanel.getIntervalChoicesCombo().getSelectedItem(); 
    if (intervalSelection.equals("Weekly")){
      regularIntervalPanel.getDayOfWeekChoicesCombo().setEnabled(true);
      regularIntervalPanel.getDayOfWeekChoicesCombo().setSelectedIndex(0);
      // Index -1 clears the combo's selection, so no stale day value from the other interval type
      // is left behind.
      regularIntervalPanel.getDayOfMonthChoicesCombo().setSelectedIndex(-1);
      regularIntervalPanel.getDayOfMonthChoicesCombo().setEnabled(false);
    } else if (intervalSelection.equals("Monthly")){
      regularIntervalPanel.getDayOfMonthChoicesCombo().setEnabled(true);
      regularIntervalPanel.getDayOfMonthChoicesCombo().setSelectedIndex(0);
      regularIntervalPanel.getDayOfWeekChoicesCombo().setEnabled(false);
      regularIntervalPanel.getDayOfWeekChoicesCombo().setSelectedIndex(-1);
    } else {
      regularIntervalPanel.getDayOfWeekChoicesCombo().setEnabled(false);
      regularIntervalPanel.getDayOfWeekChoicesCombo().setSelectedIndex(-1);
      regularIntervalPanel.getDayOfMonthChoicesCombo().setEnabled(false);
      regularIntervalPanel.getDayOfMonthChoicesCombo().setSelectedIndex(-1);     
    }
    
  }
}
