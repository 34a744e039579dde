/*
 * Metal underneath, so supported everywhere; the JDK's only on Windows.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * Stands in for the JDK's Windows look and feel, which this platform's JDK does not ship: the Metal
 * look and feel under the Windows name, so that the windows that ask for it still show.
 */
public class WindowsLookAndFeel extends MetalLookAndFeel
{
	public WindowsLookAndFeel()
	{
		super();
	}

	@Override
	public String getName()
	{
		return "Windows";
	}

	@Override
	public String getID()
	{
		return "Windows";
	}

	@Override
	public String getDescription()
	{
		return "The Windows look and feel, shown with the Metal look and feel on this platform";
	}
}
