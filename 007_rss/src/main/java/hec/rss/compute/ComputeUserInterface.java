/*
 * Routes compute messages and progress either to a remote RmiProgress object, when the wrapper
 * supplies one, or to standard output. Each print method first fetches a per-thread tag from
 * currentThreadPrefix, so lines from different pool threads can be told apart. The forwarding
 * methods, apart from the log, task and callback ones, fall back to printing locally if the remote
 * call throws RemoteException. The remote target is fixed at construction, and a null wrapper or a
 * remote that is not an RmiProgress makes every call local or a no-op.
 */
package hec.rss.compute;

import hec.csinterface.RMIComputeCanceledCallback;
import hec.csinterface.RmiProgress;
import hec.lang.HtmlAttributes;
import hec.model.UserInterface;
import hec.rss.a.EnsembleRmiProgress;
import hec.server.RemoteWrapper;

import java.rmi.RemoteException;

public class ComputeUserInterface implements UserInterface, RmiProgress
{
    private RemoteWrapper remoteWrapper;
    /**
     * This stays null unless the wrapper's remote object implements RmiProgress, and null sends
     * each forwarding method down its console path or makes it return early.
     */
    private RmiProgress remoteProgress;
    /**
     * Counts setTaskNumber calls from all threads, and this count, rather than the caller's
     * argument, is what gets sent.
     */
    private int taskCount = 0;
    
    /**
     * Keeps each thread's assigned tag, so a thread prints with the same prefix for as long as
     * this instance is used.
     */
    private ThreadLocal<String> threadPrefix;
    /**
     * Holds the last number handed out and is only changed inside the synchronized
     * currentThreadPrefix, so two threads never receive the same number.
     */
    private int threadIndex;

    public ComputeUserInterface(RemoteWrapper remoteWrapper) 
    {
        threadPrefix = new ThreadLocal<String>();
        this.remoteWrapper = remoteWrapper;
        if (remoteWrapper != null && remoteWrapper.getRemote() != null &&
                remoteWrapper.getRemote() instanceof RmiProgress)
        {
            this.remoteProgress = (RmiProgress)remoteWrapper.getRemote();
        }
    }

    @Override
    public void printMessage(String string)
    {
        String prefix = this.currentThreadPrefix();
        if (remoteProgress == null)
        {
            System.out.println(prefix + string);
            return;
        }
        try
        {
            remoteProgress.printMessage(prefix.concat(string));
        }
        catch(RemoteException e)
        {
            // When the remote call fails, the message is still shown on the console with its
            // thread tag.
            System.out.println(prefix + string);
        }
    }
    
    /**
     * Pool threads get a numbered prefix the first time they print; other threads get none.
     */
    private synchronized String currentThreadPrefix()
    {
        String prefix = threadPrefix.get();
        if (prefix == null)
        {
            // Non-pool threads get an empty prefix that is not stored, so they are re-checked on
            // each call and never use up a number.
            if (Thread.currentThread().getName().startsWith("pool"))
            {
                threadIndex++;
                // For example, the first pool thread to print gets "T-1 " and the second gets "T-2
                // ", whatever the threads' own numbering is.
                prefix = "T-" + String.valueOf(threadIndex) + " ";
                threadPrefix.set(prefix);
            }
            else
            {
                prefix = "";
            }
        }
        return prefix;
    }

    @Override
    public void printStatus(String string)
    {
        String prefix = this.currentThreadPrefix();
        if (remoteProgress == null)
        {
            System.out.println(prefix + string);
            return;
        }
        try
        {
            remoteProgress.printStatus(prefix.concat(string));
        }
        catch(RemoteException e)
        {
            System.out.println("Status:" + prefix + string);
        }
    }

    @Override
    public void printWarningMessage(String string)
    {
        String prefix = this.currentThreadPrefix();
        if (remoteProgress == null)
        {
            System.out.println("Warning:" + prefix + string);
            return;
        }
        try
        {
            remoteProgress.printWarningMessage(prefix.concat(string));
        }
        catch(RemoteException e)
        {
            System.out.println("Warning:" + prefix + string);
        }
        
    }

    @Override
    public void printErrorMessage(String string)
    {
        String prefix = this.currentThreadPrefix();
        if (remoteProgress == null)
        {
            System.out.println("Error:" + prefix + string);
            return;
        }
        try
        {
            remoteProgress.printErrorMessage(prefix.concat(string));
        }
        catch(RemoteException e)
        {
            System.out.println("Warning:" + prefix + string);
        }
        
    }

    @Override
    public void printLogMessage(String string)
    {
        String prefix = this.currentThreadPrefix();
        if (remoteProgress == null)
        {
            System.out.println(prefix.concat(string));
            return;
        }
        try
        {
            remoteProgress.printLogMessage(prefix.concat(string));
        }
        catch(RemoteException e)
        {
            // A failed remote log call is not echoed to the console, and only the stack trace is
            // printed.
            e.printStackTrace();
        }
   
    }


    public void setLineAttributes(HtmlAttributes atr)
    {
        
    }

    public void printTableRow(boolean flag, String text)
    {
        
    }

    public void printSeparator()
    {
        
    }

    @Override
    public void setProgress(int progress)
    {
        if (remoteProgress == null)
        {
            // Without a remote target, progress is only echoed to the console.
            System.out.println("progress:" + progress);
            return;
        }
        try
        {
            remoteProgress.setProgress(progress);
        }
        catch(RemoteException e)
        {
            System.out.println("progress:" + progress + "%");
        }
    }

    @Override
    public void setNumberTasks(int numTasks)
    {
        if (remoteProgress == null)
        {
            return;
        }
        try
        {
            remoteProgress.setNumberTasks(numTasks);
        }
        catch(RemoteException e)
        {
            e.printStackTrace();
        }
    }



    @Override
    public synchronized void setTaskNumber(int number)
    {
        // The passed number is ignored, and the counter grows before the null check, so it counts
        // even when there is no remote target. For example, three calls with any arguments send 1,
        // 2 and 3 in turn. Because the method is synchronized, each increment is paired with its
        // own send.
        taskCount++;
        if (remoteProgress == null)
        {
            return;
        }
        try
        {
            remoteProgress.setTaskNumber(taskCount);
        }
        catch(RemoteException e)
        {
            e.printStackTrace();
        }
    }

    public void setProgressFactor(int factor)
    {
        
    }


    @Override
    public void computeComplete()
    {
        if (remoteProgress == null)
        {
            return;
        }
        try
        {
            // This always reports a successful run (true) to the remote side.
            remoteProgress.runComplete(true);
        }
        catch(RemoteException e)
        {
            e.printStackTrace();
        }
    }

    public boolean isCanceled()
    {
        System.out.println("isCanceled TODO implement me");
        return false;
    }

    @Override
    public void runComplete(Object result)
    {
        System.out.println("runComplete TODO implement me");
    }

    @Override
    public void setComputeCanceledCallback(RMIComputeCanceledCallback callback)
    {
        if (remoteProgress == null)
        {
            return;
        }
        try
        {
            // The callback is only registered remotely, so with no remote target it is silently
            // dropped.
            remoteProgress.setComputeCanceledCallback(callback);
        }
        catch(RemoteException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void setCanceledComputeFinished(boolean finished)
    {
        if (remoteProgress == null)
        {
            return;
        }
        try
        {
            remoteProgress.setCanceledComputeFinished(finished);
        }
        catch(RemoteException e)
        {
            e.printStackTrace();
        }
    }

    public void setThreadCount(int count)
    {
        // Only an EnsembleRmiProgress remote accepts a thread count, and any other target, or
        // none, ignores the call.
        if (remoteProgress instanceof EnsembleRmiProgress)
        {
            try
            {
                ((EnsembleRmiProgress)remoteProgress).setThreadCount(count);
            }
            catch(RemoteException e)
            {
                e.printStackTrace();
            }
        }
    }

}
