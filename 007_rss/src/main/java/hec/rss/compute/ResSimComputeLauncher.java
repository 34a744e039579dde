/*
 * Defines what a launcher must offer: setComputeInformation gives it its workspace and model
 * objects, and compute then returns an integer status.
 */
package hec.rss.compute;

import hec.model.ComputeInfo;
import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;
import hec.rss.server.RssRmiWorkspaceImpl;
import hec.server.RMIComputeCanceledCallbackImpl;

import rma.lang.NestingException;

public interface ResSimComputeLauncher {
	public int compute() throws NestingException;
	public void setComputeInformation(ComputeInfo computeInfo,
			RssRmiWorkspaceImpl workspace,
			RssRun run,
			RssAlt alternative, 
			RMIComputeCanceledCallbackImpl canceledCallback); 
}
