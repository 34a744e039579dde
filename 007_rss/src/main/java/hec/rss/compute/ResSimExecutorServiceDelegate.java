/*
 * Declares the pool that compute runs go to as an Executor that also carries the submit, invokeAll
 * and invokeAny methods of java.util.concurrent.ExecutorService under the same signatures, so
 * callers hand it tasks and get futures back; shutDown stops intake and getPoolCount reports the
 * thread count.
 */
package hec.rss.compute;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The pool that runs the computes of a multithreaded launch. The factory hands out one shared
 * instance; runs are submitted to it and the launcher shuts it down when a compute is canceled.
 */
public interface ResSimExecutorServiceDelegate extends Executor
{
	/**
	 * Stops the pool taking new tasks; tasks already queued still run.
	 */
	public void shutDown();

	/**
	 * @return the number of threads of the pool, which is the number of runs launched at once
	 */
	public int getPoolCount();

	/**
	 * Same contract as ExecutorService.submit: the returned future tracks the task and can cancel
	 * it.
	 */
	public Future<?> submit(Runnable task);

	public <T> Future<T> submit(Callable<T> task);

	public <T> Future<T> submit(Runnable task, T result);

	public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException;

	/**
	 * The timed forms bound the wait by the timeout in the given unit.
	 */
	public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException;

	public <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException;

	public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException;
}
