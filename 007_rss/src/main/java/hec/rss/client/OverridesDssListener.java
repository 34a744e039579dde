/*
 * Hands the DSS pathnames chosen in a selector to the overrides dialog when the selector closes.
 */
package hec.rss.client;

import hec.client.DSSListSelector;
import hec.client.DSSListSelectorParent;

import java.util.Vector;

class OverridesDssListener implements DSSListSelectorParent
{
	final RssSpecifyOverridesDialog dialog;
	
	OverridesDssListener(RssSpecifyOverridesDialog parentDialog)
	{
		dialog = parentDialog;
	}
	
	public void dssListSelectorClosed (boolean isOK, DSSListSelector aSelector)
	{
		// Get the selected entries.
		Vector result = aSelector.getSelectionList ();
		// An empty or missing selection leaves the dialog untouched; isOK is not consulted.
		if (result == null || result.size () < 1)
		return;

		dialog.setDSSPathname(result);
		return;
	}
  


}
