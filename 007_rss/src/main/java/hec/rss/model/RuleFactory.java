/*
 * Builds a Rule for a controller from a rule-type name, matching the trimmed name exactly and
 * case-sensitively against a fixed list.
 */
package hec.rss.model;

public class RuleFactory
 {
  public static Rule newRule(Controller controller, String ruleName)
 {
	String trimmedName = ruleName.trim();

	if (trimmedName.compareTo("MinMax") == 0)
		return new MinMax(controller);

	if (trimmedName.compareTo("ResGuideCurve") == 0)
		return new ResGuideCurve(controller);

	if (trimmedName.compareTo("SpecifiedRelease") == 0)
		return new SpecifiedRelease(controller);

	if (trimmedName.equals("Constant"))
		return new ConstantRelease(controller);

	if (trimmedName.equals("Function of Flow"))
		return new FlowFunction(controller);

	if (trimmedName.equals("Monthly Varying"))
		return new MonthlyRelease(controller);

	if (trimmedName.equals("Function of Pool Elevation"))
		return new PoolElevation(controller);

	// Both "SpecifiedRelease" and "Seasonal" yield a SpecifiedRelease.
	if (trimmedName.equals("Seasonal"))
		return new SpecifiedRelease(controller);

	if (trimmedName.equals("Time-Series"))
		return new TimeSeries(controller);

	if (trimmedName.equals("Flexible Diversion Rule"))
		return new DiversionRule(controller);

	// An unmatched name returns null rather than throwing.
	return null;
	  }
	}
