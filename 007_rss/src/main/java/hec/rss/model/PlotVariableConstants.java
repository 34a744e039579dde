/*
 * Integer codes 1 to 7 that name which simulated variable a plot shows.
 */
package hec.rss.model;

public interface PlotVariableConstants
{
  static final int PV_REGULATED_FLOW = 1;
  static final int PV_UNREGULATED_FLOW = 2;
  static final int PV_REGULATED_STAGE = 3;
  static final int PV_UNREGULATED_STAGE = 4;
  static final int PV_STORAGE = 5;
  static final int PV_ELEVATION = 6;
  static final int PV_TOTAL_RELEASE = 7;
}
