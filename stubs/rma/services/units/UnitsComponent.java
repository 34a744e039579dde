/*
 * Stand-in for rma.services.units.UnitsComponent of the outside rma services library: a
 * component that shows a value in a units system that can be changed.
 */
package rma.services.units;

public interface UnitsComponent
{
	/**
	 * The units label of the component's value in the units system.
	 */
	public String getDisplayUnitsString(int unitsSystem);

	/**
	 * Shows the value in the units system, converting it from the one shown before.
	 */
	public void setDisplayUnitsSystem(int unitsSystem);

	/**
	 * Sets a display scale factor for the units system.
	 */
	public void setDisplayScaleFactor(int unitsSystem, double scaleFactor);
}
