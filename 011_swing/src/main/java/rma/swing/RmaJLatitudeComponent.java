/*
 * Passes the superclass an UNDEFINED starting value with the limits -90 and 90.
 */
package rma.swing;

/**
 * A latitude in degrees, minutes and seconds, from -90 (south) to 90 (north).
 */
@SuppressWarnings("serial")
public class RmaJLatitudeComponent extends RmaJLocationComponent
{
	public RmaJLatitudeComponent()
	{
		super(UNDEFINED, -90, 90);
	}
}
