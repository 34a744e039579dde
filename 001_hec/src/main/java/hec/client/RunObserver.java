package hec.client;

/**
 * Told when a compute of a run is complete.
 */
public interface RunObserver
{
	public void runComplete(Object run);
}
