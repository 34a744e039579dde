/*
 * Computes the single loaded run on the calling thread. It sets the run up, computes only if
 * shouldCompute allows, and returns 1 for a skip and 2 for any exception.
 */
package hec.rss.compute;

import hec.rss.model.RssRun;

import rma.lang.NestingException;

public class DefaultComputeLauncher extends BaseComputeLauncher implements  ResSimComputeLauncher {
	public DefaultComputeLauncher() {}
	public int compute()  throws NestingException{
			try {
				RssRun run = getRun();
				setUpRun(run);
				if (shouldCompute()) {
					return handleComputeReturn(run.compute());
				}
				else {
					String tee = "*** Skipping RSS alternative "+getComputeInfo().modelAltname+" ***";
					printMessage(tee);
					return 1;
				}
			}catch (Exception e) {
				this.handleException(e);
				return 2;
			}
	}
	
	public String toString() {
		return "Default Compute Launcher";
	}

}
