/*
 * Wraps one fixed-size thread pool behind the ResSimExecutorServiceDelegate interface and forwards
 * each execute, submit, invokeAll and invokeAny call unchanged to that pool. The pool size is read
 * once from the ResSim.ComputeThreadCount system property. If that property is absent or not an
 * integer, the size is the number of available processors.
 */
package hec.rss.compute;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ComputeExecutorService implements ResSimExecutorServiceDelegate
{
   private ExecutorService executor;
   /**
    * This is read when the field is initialised, before the constructor builds the pool, so
    * changing the property later does not resize an existing pool.
    */
   private int threadCount = Integer.getInteger("ResSim.ComputeThreadCount", Runtime.getRuntime().availableProcessors());

   public ComputeExecutorService()
   {
      // The default thread factory names these threads "pool-N-thread-M", which is the name prefix
      // ComputeUserInterface looks for when tagging messages.
      executor = Executors.newFixedThreadPool(threadCount);
   }

   @Override
   public void shutDown()
   {
      // Already queued tasks still run, but later execute or submit calls on this pool are
      // rejected, and the pool is not recreated.
      executor.shutdown();
   }

	@Override
	public int getPoolCount()
	{
		// This reports the configured size, not how many threads are currently busy.
		return threadCount;
	}
	
   @Override
   public void execute(Runnable command)
   {
      executor.execute(command);
   }

   @Override
   public Future<?> submit(Runnable task)
   {
      return executor.submit(task);
   }

   @Override
   public <T> Future<T> submit(Callable<T> task)
   {
    return executor.submit(task);
   }

   @Override
   public <T> Future<T> submit(Runnable task, T result)
   {
    return executor.submit(task, result);
   }

   
   @Override
   public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException
   {
        return executor.invokeAll(tasks);
   }

   @Override
   public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException
   {
        return executor.invokeAll(tasks, timeout, unit);
   }

   @Override
   public <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException
   {
        return executor.invokeAny(tasks);
   }

   @Override
   public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException
   {
        return executor.invokeAny(tasks, timeout, unit);
   }
}
