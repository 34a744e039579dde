/*
 * Stand-in for the units display service of the outside rma services library: the units system
 * values are shown in (1 English, 2 SI; English until one is set), applied to the units
 * components of a window on request.
 */
package rma.services.units;

import java.awt.Component;
import java.awt.Container;

public class UnitsDisplayService
{
	private int _unitsSystem = 1;

	public synchronized int getDisplayUnitsSystem()
	{
		return _unitsSystem;
	}

	public synchronized void setDisplayUnitSystem(int unitsSystem)
	{
		_unitsSystem = unitsSystem;
	}

	/**
	 * Shows every UnitsComponent in and under the component in the current units system.
	 */
	public void updateUnitSystem(Component c)
	{
		if (c == null)
		{
			return;
		}
		if (c instanceof UnitsComponent)
		{
			((UnitsComponent) c).setDisplayUnitsSystem(getDisplayUnitsSystem());
		}
		if (c instanceof Container)
		{
			Component[] children = ((Container) c).getComponents();
			for (int i = 0; i < children.length; i++)
			{
				updateUnitSystem(children[i]);
			}
		}
	}
}
