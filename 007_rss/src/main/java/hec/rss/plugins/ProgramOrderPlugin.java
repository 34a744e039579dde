/*
 * Lets a plug-in supply the program-order item that its simulation alternative records.
 */
package hec.rss.plugins;

import hec.supplemental.model.ProgramOrderItem;

public interface ProgramOrderPlugin {
	
	public ProgramOrderItem getProgramOrderItem();

}
