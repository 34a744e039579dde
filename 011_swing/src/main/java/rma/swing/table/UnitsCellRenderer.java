package rma.swing.table;

/**
 * A cell renderer that shows values in a display unit system.
 */
public interface UnitsCellRenderer
{
	/**
	 * @param system the unit system to show values in (see hec.data.Units)
	 */
	public void setDisplayUnitsSystem(int system);

	/**
	 * Sets a factor that values are multiplied by when shown in the unit system.
	 */
	public void setDisplayScaleFactor(int unitsSystem, double scaleFactor);
}
