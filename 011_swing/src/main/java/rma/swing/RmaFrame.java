/*
 * A plain AWT Frame subclass with only the two constructors and no behavior of its own.
 */
package rma.swing;

import java.awt.Frame;

/**
 * A heavyweight top level frame, for windows that cannot be Swing frames.
 */
@SuppressWarnings("serial")
public class RmaFrame extends Frame
{
	public RmaFrame()
	{
		super();
	}

	public RmaFrame(String title)
	{
		super(title);
	}
}
