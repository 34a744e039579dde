package hec.gfx2d.autoload;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

/**
 * Stands in for the plot library's auto-load manager: keeps the open plots that reload their data
 * on request (each registered as the task that reloads it) and reloads them all, for example after
 * a compute has written new results.
 */
public class AutoLoadManager
{
	private static final AutoLoadManager DEFAULT = new AutoLoadManager();

	private final List<Runnable> _plots = new CopyOnWriteArrayList<Runnable>();

	public static AutoLoadManager getDefault()
	{
		return DEFAULT;
	}

	public void addPlot(Runnable reload)
	{
		_plots.add(reload);
	}

	public void removePlot(Runnable reload)
	{
		_plots.remove(reload);
	}

	/**
	 * Reloads every registered plot on the event thread.
	 */
	public void refreshPlots()
	{
		for (Runnable reload : _plots)
		{
			if (SwingUtilities.isEventDispatchThread())
			{
				reload.run();
			}
			else
			{
				SwingUtilities.invokeLater(reload);
			}
		}
	}
}
