/*
 * Defines the operations a network-editing mode offers. These are a popup handler, locking and
 * editing the configuration, editing reservoirs, reaches, diversions and junctions by optional
 * name, refreshing the GUI for run mode, and exposing the network, write-lock state and glyph
 * class name.
 */
package hec.rss.client;

import hec.client.PopupMenuHandler;
import hec.rss.model.RssSystem;

public interface RSimBaseMode
{
	PopupMenuHandler getPopupMenuHandler();
	boolean	         isNetworkLocked();
	void			 editConfiguration(); 
	boolean          lockConfiguration(boolean showWarning); 
	void             updateGUIState(boolean inRunMode); 
	void             editReservoir();
	void             editReservoir(String name); 
	void             editReach();
	void		     editReach(String name);
	void			 editDiversion();
	void 		     editDiversion(String name); 
	void			 editDivertedOutlet(String name); 
	void 			 editJunction();
	void             editJunction(String name);
	boolean			 hasWriteLock(); 
	RssSystem		 getNetwork();
	
	String 			 getGlyphClassName(); 
}
