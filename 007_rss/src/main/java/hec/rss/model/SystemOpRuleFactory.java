/*
 * Creates system operation rules from a type string and a name; RULESTRARRAY lists the known type
 * strings.
 */
package hec.rss.model;

public class SystemOpRuleFactory
{
	public static final String RULESTR_FLOWLIMIT = "Flow Limit";
	
	public static final String[] RULESTRARRAY = 
		{
			RULESTR_FLOWLIMIT,
		};
	
	public static final SystemOpRule newRule( String ruleType, String name )
	{
		if (ruleType == null || name == null)
			return null;

		SystemFlowLimitOpRule rule = null;
		// Only the flow limit type is recognized; any other type returns null.
		if (ruleType.equals( RULESTR_FLOWLIMIT ) )
		{
			rule = new SystemFlowLimitOpRule(name);
			rule.setLimitType(-1);
		}
		
		return rule;
	}
}
