/*
 * Lazily creates one shared ComputeExecutorService using double-checked locking and hands the same
 * instance to every caller.
 */
package hec.rss.compute;

public class ResSimExecutorServiceFactory
{
    /**
     * volatile lets a thread that skips the lock still see a fully constructed pool.
     */
    private static volatile ComputeExecutorService instance;
    
    public static ResSimExecutorServiceDelegate getInstance()
    {
        if (instance == null)
        {
            synchronized(ResSimExecutorServiceFactory.class)
            {
                if(instance == null)
                {
                    instance = new ComputeExecutorService();
                }
            }
        }
        return instance;
    }
}
