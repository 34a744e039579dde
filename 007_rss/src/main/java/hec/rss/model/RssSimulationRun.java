/*
 * Gives access to a run's system, alternative, user name and trials.
 */
package hec.rss.model;

import java.util.Vector;

public interface RssSimulationRun {

  public RssSystem getRssSystem();
  public RssAlt getRssAlt();
  public String getUserName();
  public Vector getTrials();

}
