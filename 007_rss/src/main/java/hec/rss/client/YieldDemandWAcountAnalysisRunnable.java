/*
 * Runnable that, when run, asks the water-account panel's editor whether yield analysis is
 * selected, reaching it through the panel's static accessor.
 */
package hec.rss.client;

class YieldDemandWAcountAnalysisRunnable
implements Runnable
{
    final YieldDemandWAcountPanel panel;

    YieldDemandWAcountAnalysisRunnable(YieldDemandWAcountPanel panel1)
    {
        super();
        panel=panel1;
    }

    public void run()
    {
        YieldDemandWAcountPanel.getEditor(panel).isYieldAnalysisSelected();
    }
}
