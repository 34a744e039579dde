/*
 * Lets a display get the DSSManager it reads records through.
 */
package hec.io;

import hec.csinterface.DSSManager;

/**
 * Gives a display the DSS manager it reads its records through.
 */
public interface DssManagerBridge
{
	public DSSManager getDSSManager();
}
