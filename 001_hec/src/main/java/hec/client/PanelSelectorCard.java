/*
 * Lets a holder label each card's tab and ask it to save.
 */
package hec.client;

/**
 * A card of a panel selector: the name of its tab, and saving what was entered in it.
 */
public interface PanelSelectorCard
{
	public String getTabname();

	/**
	 * @return true when what was entered was saved
	 */
	public boolean savePanel();
}
