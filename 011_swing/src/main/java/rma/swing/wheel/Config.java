/*
 * Holds the wheel settings as package-private fields with defaults, which other classes of the
 * package can read and change directly. modeMap maps a keystate, the OR of the SHIFT and CONTROL
 * flags held, to a scroll mode; the constructor fills all four combinations.
 */
package rma.swing.wheel;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings of the mouse wheel support: how far and in which direction a turn of the wheel
 * scrolls, what it scrolls, and which scroll mode each combination of modifier keys selects.
 */
class Config
{
	/** Keystate flag of the Shift key. */
	static final int SHIFT = 0x4;
	/** Keystate flag of the Ctrl key. */
	static final int CONTROL = 0x8;

	/** Mode: scroll up and down by units. */
	static final int VERTICAL = 1;
	/** Mode: scroll sideways by units. */
	static final int HORIZONTAL = 2;
	/** Mode: scroll up and down by pages. */
	static final int VERTICAL_PAGE = 3;
	/** Mode: scroll sideways by pages. */
	static final int HORIZONTAL_PAGE = 5;

	/** Target: nothing is scrolled. */
	static final int TARGET_NONE = 1;
	/** Target: the scrollable component that has the focus. */
	static final int TARGET_FOCUSED = 2;
	/** Target: the component under the mouse. */
	static final int TARGET_UNDER_MOUSE = 3;

	/** Writes what the wheel does to the standard output. */
	boolean debug = false;
	/** Turns the direction of the wheel around. */
	boolean invertWheel = false;
	/** Tenths of a unit scrolled by one notch of the wheel. */
	int speed = 30;
	/** The scroll mode (an Integer) of each keystate (an Integer). */
	Map modeMap = new HashMap();
	/** What is scrolled, one of the TARGET_ values. */
	int target = TARGET_UNDER_MOUSE;
	/** Scrolls a scroll bar under the mouse in preference to its view. */
	boolean preferScrollBar = true;

	/**
	 * The map is raw, so each put would warn as unchecked; the suppression covers the constructor
	 * only.
	 */
	@SuppressWarnings("unchecked")
	Config()
	{
		// No modifier scrolls vertically by units; Shift alone, keystate 0x4, scrolls sideways.
		modeMap.put(Integer.valueOf(0), Integer.valueOf(VERTICAL));
		modeMap.put(Integer.valueOf(SHIFT), Integer.valueOf(HORIZONTAL));
		modeMap.put(Integer.valueOf(CONTROL), Integer.valueOf(VERTICAL_PAGE));
		// Ctrl and Shift together give keystate 0xC, which selects sideways page scrolling.
		modeMap.put(Integer.valueOf(CONTROL | SHIFT), Integer.valueOf(HORIZONTAL_PAGE));
	}
}
