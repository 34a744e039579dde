/*
 * Declares the remote calls of an RSS workspace beyond those of a computable workspace: the start
 * of the water year, the compute options and their defaults, the advanced options, and the LP
 * alternative and run names. Each call can throw RemoteException because it crosses RMI.
 */
package hec.rss;

import hec.csinterface.ComputableRmiWorkspace;
import hec.heclib.util.HecTime;
import hec.model.RunTimeWindow;
import hec.rss.server.RssAdvancedOptions;
import hec.rss.server.RssComputeOptions;

import java.rmi.RemoteException;

public interface RssRmiWorkspace extends ComputableRmiWorkspace {
  
  /**
   * The water-year start can be set and read either as text or as HecTime.
   */
  public void setStartOfWaterYear(String dateString)
  throws RemoteException;

  public void setStartOfWaterYear(HecTime time)
  throws RemoteException;

  public String getStartOfWaterYearString()
  throws RemoteException;

  public HecTime getStartOfWaterYear()
  throws RemoteException;
  
  RssComputeOptions getDefaultRssComputeOptions()
    throws RemoteException;
  
  RssComputeOptions getRssComputeOptions()
    throws RemoteException;
  
  public RssAdvancedOptions getRssAdvancedOptions()
    throws RemoteException;

  public void setRssComputeOptions(RssComputeOptions rco) 
    throws RemoteException;
  
  public void setRssAdvancedOptions(RssAdvancedOptions rao)
    throws RemoteException;

  public void setRssLpAltName(String alt)
      throws RemoteException;
  
  public void setRssLpRunName(String run)
      throws RemoteException;
  
	public String getRssLpAltName()
			throws RemoteException;
  
  public String getRssLpRunName()
      throws RemoteException;

  /**
   * IllegalArgumentException is declared alongside RemoteException, so callers must handle
   * rejected arguments as well as remote failures.
   */
  public boolean copyRssRun(String srcRun, String destRun, int startYear, int startInterval, int numIntervals, RunTimeWindow window)
  throws IllegalArgumentException, RemoteException;
}
