package hec.rss.model;

import hec.model.RunTimeStep;

/**
 * initRuleScript sets up the scripted rule; runRuleScript gives its value for each step.
 */
public interface ScriptedRuleJavaInfc
{

	/*
	* Initializes the scripted rule.
	*/
	public boolean initRuleScript(OpRule srule, RssSystem rsssys);

	/*
	* Runs the scripted rule for a time step.
	*/
	public OpValue runRuleScript(OpRule srule, RssSystem rsssys, RunTimeStep rts);
}
