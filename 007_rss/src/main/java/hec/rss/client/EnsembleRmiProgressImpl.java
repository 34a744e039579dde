/*
 * Client-side RMI progress object for ensemble runs. It swaps the base class's dialog for an
 * EnsembleRmiProgressDialog, and it forwards the thread count and the next ensemble's limits to
 * that dialog through its two remote calls.
 */
package hec.rss.client;

import hec.client.RMIProgressDisplay;
import hec.client.RmiProgressImpl;
import hec.rss.a.EnsembleRmiProgress;

import java.awt.Frame;
import java.rmi.RemoteException;

public class EnsembleRmiProgressImpl extends RmiProgressImpl implements EnsembleRmiProgress
{
    public EnsembleRmiProgressImpl(Frame parent) throws RemoteException
    {
        super(parent);
    }

    protected RMIProgressDisplay createProgressDialog()
    {
        return new EnsembleRmiProgressDialog(_parent, false);
    }

    public void setThreadCount(int count) throws RemoteException
    {
        // When the current display is of another kind, the call does nothing.
        if (_pd instanceof EnsembleRmiProgressDisplay)
            ((EnsembleRmiProgressDialog)_pd).setThreadCount(count);
    }

    public void startNextEnsemble(int ensemble_max, int corequest_max) throws RemoteException
    {
        if (_pd instanceof EnsembleRmiProgressDisplay)
            ((EnsembleRmiProgressDialog)_pd).startNextEnsemble(ensemble_max,corequest_max);
    }
}
