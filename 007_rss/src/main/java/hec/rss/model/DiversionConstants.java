/*
 * String labels naming the kinds of diversion rule, added to the inherited watershed diversion
 * constants; DiversionRule's constructors each set FLEXIBLE as the rule type.
 */
package hec.rss.model;

import hec.watershed.model.WatershedDiversionConstants;

public interface DiversionConstants extends WatershedDiversionConstants
{
  public final static String CONSTANT = "Constant";
  public final static String MONTHLY = "Monthly Varying";
  public final static String SEASONAL = "Seasonal";
  public final static String FLOW = "Function of Flow";
  public final static String POOL = "Function of Pool Elevation";
  public final static String TIMESERIES = "Time-Series";
  public final static String MINMAX = "MinMax";
  public final static String FLEXIBLE = "Flexible Diversion Rule";
}
