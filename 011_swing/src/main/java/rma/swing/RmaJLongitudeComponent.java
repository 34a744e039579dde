/*
 * Passes the superclass an UNDEFINED starting value with the limits -180 and 180.
 */
package rma.swing;

/**
 * A longitude in degrees, minutes and seconds, from -180 (west) to 180 (east).
 */
@SuppressWarnings("serial")
public class RmaJLongitudeComponent extends RmaJLocationComponent
{
	public RmaJLongitudeComponent()
	{
		super(UNDEFINED, -180, 180);
	}
}
