/*
 * Collects shared Insets constants and a factory for new ones.
 */
package rma.swing;

import java.awt.Insets;

/**
 * Standard insets used when laying out forms with a GridBagLayout. The name of each constant
 * gives its top, left, bottom and right margins in that order, so INSETS5505 is 5, 5, 0, 5.
 * Panels that implement this interface can use the constants without qualifying them.
 */
public interface RmaInsets
{
	/**
	 * Each constant is a single mutable Insets object shared by every user of the interface, so it
	 * must not be changed; call insets() to get one that can be altered. INSETS0500, for instance,
	 * leaves only a 5 pixel left margin.
	 */
	Insets INSETS0000 = new Insets(0, 0, 0, 0);
	Insets INSETS0005 = new Insets(0, 0, 0, 5);
	Insets INSETS0500 = new Insets(0, 5, 0, 0);
	Insets INSETS0505 = new Insets(0, 5, 0, 5);
	Insets INSETS0555 = new Insets(0, 5, 5, 5);
	Insets INSETS5000 = new Insets(5, 0, 0, 0);
	Insets INSETS5005 = new Insets(5, 0, 0, 5);
	Insets INSETS5050 = new Insets(5, 0, 5, 0);
	Insets INSETS5500 = new Insets(5, 5, 0, 0);
	Insets INSETS5505 = new Insets(5, 5, 0, 5);
	Insets INSETS5550 = new Insets(5, 5, 5, 0);
	Insets INSETS5555 = new Insets(5, 5, 5, 5);

	/**
	 * Returns new insets with the given margins. A new object is returned on each call, so the
	 * caller may change it freely.
	 */
	static Insets insets(int top, int left, int bottom, int right)
	{
		return new Insets(top, left, bottom, right);
	}
}
