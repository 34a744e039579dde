/*
 * Contract for updating decisions at a time step and initializing forecast operations.
 */
package hec.rss.model;

import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;

public interface ReleaseElement 
{
	 public void updateDecisions(RunTimeStep step, int decisionIndex);
	 public int initForecastOperations(RunTimeWindow window);
}
