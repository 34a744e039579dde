/*
 * The flag and the latch are shared with the caller, which reads the flag and awaits the latch;
 * wrapping keeps that bookkeeping out of the callable itself.
 */
package hec.util.awaitable;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs the callable of an AwaitableFutureTask: marks it started first and counts the finished
 * latch down when the callable returns, normally or by an exception.
 */
class TaskWrapper<T> implements Callable<T>
{
	private final AtomicBoolean wasStarted;
	private final Callable<T> callable;
	private final CountDownLatch actuallyFinishedLatch;

	TaskWrapper(AtomicBoolean wasStarted, Callable<T> callable, CountDownLatch actuallyFinishedLatch)
	{
		this.wasStarted = wasStarted;
		this.callable = callable;
		this.actuallyFinishedLatch = actuallyFinishedLatch;
	}

	public T call() throws Exception
	{
		wasStarted.set(true);
		try
		{
			return callable.call();
		}
		finally
		{
			// Being in finally, this releases waiters even when the callable throws; it counts
			// down once per call.
			actuallyFinishedLatch.countDown();
		}
	}
}
