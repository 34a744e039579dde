/*
 * Declares a lookup that returns an embedded alternative for a manager type and a name.
 */
package hec.rss.plugins.server;

import hec.rss.plugins.model.EmbeddedAlternative;

public interface EmbeddedWorkspace
{
	public EmbeddedAlternative getAlternative(int managerType, String name);
}
