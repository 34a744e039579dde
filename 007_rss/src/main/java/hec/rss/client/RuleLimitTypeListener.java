package hec.rss.client;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class RuleLimitTypeListener implements ItemListener
{

	final RulePanel panel;
	
	RuleLimitTypeListener(RulePanel panel) 
	{
		super();
		this.panel = panel;
	}
  

	  // -----------------------------------------------------------------------------
	//
	// Event handlers.
	//
	// -----------------------------------------------------------------------------

	  public void itemStateChanged (ItemEvent e)
	  {
		if (e.getStateChange () == ItemEvent.DESELECTED)
      	{
         	//Do nothing, we get a deselect event followed by a select event. We only need to respond once.
         	return;
      	}
		
		panel.limitTypeComboChanged ();
	  }
}
