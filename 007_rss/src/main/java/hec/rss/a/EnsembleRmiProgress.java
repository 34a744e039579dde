/*
 * Remote progress reporting that can also take a thread count and be told when the next ensemble
 * starts.
 */
package hec.rss.a;

import hec.csinterface.RmiProgress;

import java.rmi.RemoteException;

public interface EnsembleRmiProgress extends RmiProgress {
	
	
	public void setThreadCount(int threadCount)
	throws RemoteException;
	
	public void startNextEnsemble(int nRealization, int totalEnsembles)
	throws RemoteException;

}
