/*
 * Holds the DSSManager given at construction and returns it through the DssManagerBridge
 * interface.
 */
package hec.client;

import hec.csinterface.DSSManager;
import hec.io.DssManagerBridge;

/**
 * Gives a display a DSS manager it was made with.
 */
public class DssManagerBridgeAdapter implements DssManagerBridge
{
	private DSSManager _dssManager;

	public DssManagerBridgeAdapter(DSSManager dssManager)
	{
		_dssManager = dssManager;
	}

	public DSSManager getDSSManager()
	{
		return _dssManager;
	}
}
