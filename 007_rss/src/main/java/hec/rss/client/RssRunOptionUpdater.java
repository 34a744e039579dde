/*
 * Copies the alternative's run options into the panel's controls while modified events are
 * ignored, so loading the values does not mark the panel modified.
 */
package hec.rss.client;

class RssRunOptionUpdater implements Runnable {
	final RssRunOptionPanel panel;
	
    RssRunOptionUpdater(RssRunOptionPanel p) {
    	panel = p;
    }
    
	public void run() {
		panel.setIgnoreModifiedEvents(true);
		panel._computeUnreg.setSelected(RssRunOptionPanel.getAlt(panel).getComputeUnReg());
    	panel._computeHoldouts.setSelected(RssRunOptionPanel.getAlt(panel).getComputeHoldout());
    	// The log level is stored from 1 while the combo index starts at 0, so level 1 selects the
    	// first entry.
    	panel._logLevel.setSelectedIndex(RssRunOptionPanel.getAlt(panel).getLogLevel()-1);
    	
    	// Flow types 1 and 2 pick period-average and instantaneous flows, and any other value
    	// clicks the default button; doClick(0) fires the button's listeners with no visible press
    	// delay.
    	switch(RssRunOptionPanel.getAlt(panel).getFlowComputeType())
    	{
    	case 1: // period average flows
    		panel._computePerAvgFlows.doClick(0);
    		break;
    	case 2: // instantaneous flows
    		panel._computeInstFlows.doClick(0);
    		break;
    	default:
    		panel._computeDefaultFlows.doClick(0);
    	}
    	
		panel.setIgnoreModifiedEvents(false);
	}
}
