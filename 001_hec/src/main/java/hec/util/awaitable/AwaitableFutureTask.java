package hec.util.awaitable;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An extension of FutureTask that contains an additional method to
 * wait until a task is finished. This is needed since the normal
 * blocking methods return as soon as setException() or set()
 * is called on the FutureTask, which occurs before the run method
 * exits.
 */
public class AwaitableFutureTask<T> extends FutureTask<T>
{
    /**
     * Logs at FINER only, so the timed-wait interruption below is invisible at default logging
     * levels.
     */
    private static final Logger logger = Logger.getLogger(AwaitableFutureTask.class.getName());
    protected final AtomicBoolean wasStarted;
    protected final CountDownLatch actuallyFinishedLatch;

    public AwaitableFutureTask(Runnable runnable)
    {
        // The wrapped Runnable yields a null result, so get() returns null once it completes.
        this(Executors.callable(runnable, null));
    }

    public AwaitableFutureTask(Callable<T> callable)
    {
        this(callable, new AtomicBoolean(false), new CountDownLatch(1));
    }

    private AwaitableFutureTask(Callable<T> callable, AtomicBoolean wasStarted, CountDownLatch actuallyFinishedLatch)
    {
        // The wrapper receives the same flag and latch objects kept in the fields below, so any
        // update it makes shows through wasStarted() and isFinished().
        super(new TaskWrapper(wasStarted, callable, actuallyFinishedLatch));
        this.wasStarted = wasStarted;
        this.actuallyFinishedLatch = actuallyFinishedLatch;
    }

    /**
     * Waits for the wrapped task to count down the finished latch, first for 500 ms and then
     * without a time limit.
     * Returns at once if the task was cancelled before it started.
     * If interrupted during the timed wait, the interruption is logged and the
     * method waits for the latch without a time limit.
     */
    public void awaitActualCompletion() throws InterruptedException
    {
        // Hopefully we never end up waiting here; this could block a background thread.
        try
        {
            // A task cancelled before it started never runs its callable, so the latch wait is
            // skipped.
            if(isCancelled() && !wasStarted())
                return;

            try {
                // If the latch count is still 1 after 500 ms, wait for it without a time limit.
                if(!actuallyFinishedLatch.await(500, TimeUnit.MILLISECONDS))
                    actuallyFinishedLatch.await();
            }
            catch(InterruptedException e){
                logger.log(Level.FINER,
                           "awaited 500 ms and still hasn't returned. " +
                           "isC:" + isCancelled() + " wasS:" + wasStarted() + " isD:" + isDone()+ "c:" + actuallyFinishedLatch.getCount(), e);
                // The caught interrupt has already cleared the thread's interrupt status, so this
                // wait has no limit. A second interrupt reaches the outer catch and is rethrown.
                actuallyFinishedLatch.await();
            }
        }
        catch(InterruptedException e)
        {
            throw passInterrupt(e);
        }
    }

    /**
     * Returns the given exception so that it can be rethrown.
     */
    private static InterruptedException passInterrupt(InterruptedException e)
    {
        return e;
    }

    /**
     * Returns true if the callable has already started.
     */
    public boolean wasStarted()
    {
        return wasStarted.get();
    }

    /**
     * Returns true if the task is running.
     */
    public boolean isRunning()
    {
        // False both before the start and after the latch reaches zero.
        return(wasStarted() && !isFinished());
    }

    /**
     * Returns true if the task is finished. This is the
     * method you should use instead of isDone since the Callable is guaranteed
     * to have been finished after this method returns
     */
    public boolean isFinished()
    {
        // A CountDownLatch count never drops below zero, so this holds exactly when the count is
        // 0.
        return(actuallyFinishedLatch.getCount() <= 0);
    }

    @Override
    public T get() throws InterruptedException, ExecutionException
    {
        return super.get();
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning)
    {
        boolean wasCancelled = super.cancel(mayInterruptIfRunning);

        // super.cancel returns false when the task has already completed or was already cancelled.
        if(!wasCancelled || !isCancelled())
        {
            logger.fine("AwaitableFutureTask super.cancel returned unexpected value.  wasCancelled:" + wasCancelled + " isCancelled:" + isCancelled());
        }
        return wasCancelled;
    }
}
