package hec.gfx2d.autoload;

/**
 * Stands in for the plot library's auto-load manager, which reloads the open plots that registered
 * with it, for example after a compute has written new results. The plots of this program read
 * their data when they are opened and register with it for no reload, so there is none to reload.
 */
public class AutoLoadManager
{
	private static final AutoLoadManager DEFAULT = new AutoLoadManager();

	public static AutoLoadManager getDefault()
	{
		return DEFAULT;
	}

	/**
	 * Reloads every registered plot; no plot registers.
	 */
	public void refreshPlots()
	{
	}
}
