/*
 * Callable that blocks its calling thread, polling every 100 ms, until another thread calls
 * setFinished(true), then returns 1.
 */
package hec.rss.plugins.opsupport.model;

import java.util.concurrent.Callable;

public class OSComputeCompleteCallable implements Callable<Integer>
{
	/**
	 * Volatile, so a write from another thread is seen by the polling loop.
	 */
	volatile boolean _finished = false;

	public OSComputeCompleteCallable()
	{
	}

	public void setFinished(boolean b)
	{
		_finished = b;
	}

	public Integer call() throws Exception
	{
		while(! _finished)
			Thread.sleep(100);
		
		return new Integer(1);
	}

}
