/*
 * When the hour multiplier option becomes selected and the panel has a rule, opens the hour-of-day
 * multiplier editor for that rule.
 */
package hec.rss.client;

import hec.rss.model.Rule;
import hec.rss.model.TimeOfDayMultiplier;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class DiversionRuleHourMultiplierListener
  implements ItemListener
{
  final DiversionRulePanel rulePanel;

  DiversionRuleHourMultiplierListener(DiversionRulePanel adaptee){
    this.rulePanel = adaptee;
  }

  @Override
  public void itemStateChanged(ItemEvent e){
    if (e.getStateChange() == e.SELECTED){
      if (rulePanel._rule == null){
        return;
      }
      TimeOfDayMultiplier timeOfDayMultiplier = ((Rule) rulePanel._rule).getTimeOfDayMultiplier();
      // The editor opens only when the rule has no multiplier yet or still holds the default
      // values. Non-default values are left as they are.
      if (timeOfDayMultiplier == null || timeOfDayMultiplier.isDefaults()){
        rulePanel.editHourOfDayMultiplier();
      }
    }
  }
}
