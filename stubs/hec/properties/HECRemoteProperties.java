/*
 * Stand-in for the hec library's hec.properties.HECRemoteProperties: settings a program shares
 * through its server. Here the file lies in the local settings directory (see HECProperties); a read
 * or write that fails (the file being written by another program) is tried again up to the retry
 * count, a second apart.
 */
package hec.properties;

public abstract class HECRemoteProperties extends HECProperties
{
	private final int _retryCount;

	public HECRemoteProperties(String fileName)
	{
		this(fileName, 0);
	}

	public HECRemoteProperties(String fileName, int retryCount)
	{
		super(fileName);
		_retryCount = Math.max(0, retryCount);
	}

	public abstract java.util.Properties createProperties(java.util.Properties p);

	public boolean loadProperties()
	{
		for (int i = 0;; i++)
		{
			if (super.loadProperties())
			{
				return true;
			}
			if (i >= _retryCount)
			{
				return false;
			}
			pause();
		}
	}

	/**
	 * Writes the settings, trying again up to retryCount more times when the write fails.
	 */
	public boolean saveProperties(int retryCount)
	{
		for (int i = 0;; i++)
		{
			if (saveProperties())
			{
				return true;
			}
			if (i >= retryCount)
			{
				return false;
			}
			pause();
		}
	}

	private static void pause()
	{
		try
		{
			Thread.sleep(1000);
		}
		catch (InterruptedException ex)
		{
			Thread.currentThread().interrupt();
		}
	}
}
