/*
 * A mutable x and y pair of doubles, both 0 until set.
 */
package hec.heclib.grid.UnifiedGridLoader;

/**
 * A point in the coordinates of a grid system.
 */
public class GridPoint {

	private double _x;
	private double _y;

	public double getX() {
		return _x;
	}

	public void setX(double x) {
		_x = x;
	}

	public double getY() {
		return _y;
	}

	public void setY(double y) {
		_y = y;
	}
}
