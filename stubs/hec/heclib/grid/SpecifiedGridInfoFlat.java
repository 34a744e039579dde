/*
 * Stand-in for the hec library's hec.heclib.grid.SpecifiedGridInfoFlat: the flat record form of a
 * grid on a specified spatial reference: its reference name and definition (text packed four
 * characters to an int), the coordinates of cell 0, the null value, time zone and time flags.
 */
package hec.heclib.grid;

public class SpecifiedGridInfoFlat extends GridInfoFlat
{
	static final long serialVersionUID = 1L;

	public int _srsNameLength;
	public int[] _srsNameAsHol = new int[0];
	public int _srsDefinitionType;
	public int _srsDefinitionLength;
	public int[] _srsDefinitionAsHol = new int[0];
	public float _xCoordinateOfGridCellZero;
	public float _yCoordinateOfGridCellZero;
	public float _nullValue = -Float.MAX_VALUE;
	public int _timeZoneIdLength;
	public int[] _timeZoneIdAsHol = new int[0];
	public int _timeZoneRawOffset;
	public int _isInterval = 1;
	public int _isTimeStamped = 1;
}
