/*
 * Gives PositionedLabel's position codes under a second class name, so code can use either one.
 * POSITION_STRINGS refers to the same array object, so a change made through one name shows
 * through the other.
 */
package hec.map;

/**
 * The places of a label around its anchor point, as PositionedLabel numbers them, with their
 * names for choice lists.
 */
public class LabelPosition
{
	public static final int EAST = PositionedLabel.EAST;
	public static final int NORTHEAST = PositionedLabel.NORTHEAST;
	public static final int NORTH = PositionedLabel.NORTH;
	public static final int NORTHWEST = PositionedLabel.NORTHWEST;
	public static final int WEST = PositionedLabel.WEST;
	public static final int SOUTHWEST = PositionedLabel.SOUTHWEST;
	public static final int SOUTH = PositionedLabel.SOUTH;
	public static final int SOUTHEAST = PositionedLabel.SOUTHEAST;
	public static final String[] POSITION_STRINGS = PositionedLabel.POSITION_STRINGS;
}
