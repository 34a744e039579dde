/*
 * List selection listener that has the water-account panel recompute its select button state on
 * every selection event, adjusting or final.
 */
package hec.rss.client;

class YieldDemandWAcountSelectButtonListener
implements javax.swing.event.ListSelectionListener
{	final YieldDemandWAcountPanel panel;
	
	YieldDemandWAcountSelectButtonListener(YieldDemandWAcountPanel panel1)
	{
		super();
		panel=panel1;
	}
	
	public void valueChanged(javax.swing.event.ListSelectionEvent listselectionevent)
	{
        //perform action regardless of event type
		panel.updateSelectButtonStateAction();
	}
}
