/*
 * Stand-in for rma.util.RmaDrawConst of the outside rma utility library: drawing constants.
 */
package rma.util;

public interface RmaDrawConst
{
	/** Dash pattern (lengths of dash and gap, in points) for a dashed line. */
	public static final float[] DASH_STYLE_PATTERN = { 8.0f, 4.0f };
}
