/*
 * Asks the default AutoLoadManager to refresh its plots when run; the stored mode is not used.
 */
package hec.rss.client;

import hec.gfx2d.autoload.AutoLoadManager;

class PlotRefreshRunnable implements Runnable
{
	final RSimSimulationMode mode;
	
	PlotRefreshRunnable(RSimSimulationMode p_mode)
	{
		mode = p_mode;
	}
            @Override
	public void run()
	{
		AutoLoadManager.getDefault().refreshPlots();
	}
}
