/*
 * Runnable that, when run, asks the rule panel's editor whether yield analysis is selected,
 * reaching it through the panel's static accessor.
 */
package hec.rss.client;

class YieldDemandRuleAnalysisRunnable
implements Runnable
{
    final YieldDemandRulePanel panel;

    YieldDemandRuleAnalysisRunnable(YieldDemandRulePanel panel1)
    {
        super();
        panel=panel1;
    }

public void run()
{
    YieldDemandRulePanel.getEditor(panel).isYieldAnalysisSelected();
}

}
