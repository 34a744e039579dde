package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Keeps the day-of-week and day-of-month combos consistent with the chosen interval, so that at
 * most one of them is enabled and holds a selection.
 */
class DecisionRegularIntervalListener
  implements ActionListener
{
  final DecisionIntervalPanel.RegularIntervalPanel regularIntervalPanel; 

  DecisionRegularIntervalListener(DecisionIntervalPanel.RegularIntervalPanel adaptee){
    this.regularIntervalPanel = adaptee; 
  }
  
  @Override
  public void actionPerformed(ActionEvent e){
    String intervalSelection = (String) DecisionIntervalPanel.RegularIntervalPanel.getIntervalChoicesCombo(regularIntervalPanel).getSelectedItem(); 
    // The interval combo must hold Strings; a null selection would throw here, so it must never be
    // left empty when this fires.
    if (intervalSelection.equals("Weekly")){
      DecisionIntervalPanel.RegularIntervalPanel.getDayOfWeekChoicesCombo(regularIntervalPanel).setEnabled(true);
      DecisionIntervalPanel.RegularIntervalPanel.getDayOfWeekChoicesCombo(regularIntervalPanel).setSelectedIndex(0);
      // Index -1 clears the selection, so a disabled combo never carries a stale day value.
      DecisionIntervalPanel.RegularIntervalPanel.getDayOfMonthChoicesCombo(regularIntervalPanel).setSelectedIndex(-1);
      DecisionIntervalPanel.RegularIntervalPanel.getDayOfMonthChoicesCombo(regularIntervalPanel).setEnabled(false);
    } else if (intervalSelection.equals("Monthly")){
      DecisionIntervalPanel.RegularIntervalPanel.getDayOfMonthChoicesCombo(regularIntervalPanel).setEnabled(true);
      DecisionIntervalPanel.RegularIntervalPanel.getDayOfMonthChoicesCombo(regularIntervalPanel).setSelectedIndex(0);
      DecisionIntervalPanel.RegularIntervalPanel.getDayOfWeekChoicesCombo(regularIntervalPanel).setEnabled(false);
      DecisionIntervalPanel.RegularIntervalPanel.getDayOfWeekChoicesCombo(regularIntervalPanel).setSelectedIndex(-1);
    } else {
      DecisionIntervalPanel.RegularIntervalPanel.getDayOfWeekChoicesCombo(regularIntervalPanel).setEnabled(false);
      DecisionIntervalPanel.RegularIntervalPanel.getDayOfWeekChoicesCombo(regularIntervalPanel).setSelectedIndex(-1);
      DecisionIntervalPanel.RegularIntervalPanel.getDayOfMonthChoicesCombo(regularIntervalPanel).setEnabled(false);
      DecisionIntervalPanel.RegularIntervalPanel.getDayOfMonthChoicesCombo(regularIntervalPanel).setSelectedIndex(-1);     
    }
    
  }
}
