/*
 * Calls isYieldAnalysisSelected on the yield analysis panel's editor as a Runnable and discards
 * the returned value.
 */
package hec.rss.client;

class AltYieldAnalysisSelectionRunnable
implements Runnable
{
	final AltYieldAnalysisPanel yieldAnalysisPanel;

	AltYieldAnalysisSelectionRunnable(AltYieldAnalysisPanel adaptee){
		this.yieldAnalysisPanel = adaptee;
	}

	@Override
	public void run(){
		AltYieldAnalysisPanel.getEditor(this.yieldAnalysisPanel).isYieldAnalysisSelected();
	}
}
