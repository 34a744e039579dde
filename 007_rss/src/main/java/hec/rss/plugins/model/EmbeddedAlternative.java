/*
 * Hooks for computing a plug-in inside a run: setup, a per-time-step call and cleanup, each
 * returning an int, plus an embedded flag.
 */
package hec.rss.plugins.model;

import hec.rss.model.RssRun;

public interface EmbeddedAlternative {

	public int initializeCompute(RssRun simulationRun);
	
	public int computeTimeStep(int computeNumber, int computeMode, int stateNumber, RssRun run);
	
	public int cleanupCompute();

	public boolean isEmbedded();

}
