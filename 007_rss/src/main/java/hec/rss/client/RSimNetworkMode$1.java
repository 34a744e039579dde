package hec.rss.client;

import hec.client.ManagerChooser;

import java.awt.Frame;

/**
 * Manager chooser tied to a network mode; building the default components only defers to the base
 * class.
 */
class RSimNetworkMode$1 extends ManagerChooser
{
	final RSimNetworkMode networkMode;
	
	RSimNetworkMode$1(RSimNetworkMode networkMode, Frame frame0, boolean modal, int access, long interval)
	{
		super(frame0, modal, access, interval);
		this.networkMode = networkMode; 
	}
	
	@Override
	protected void buildDefaultComponents(int access)
	{
		super.buildDefaultComponents(access);
	}
}
