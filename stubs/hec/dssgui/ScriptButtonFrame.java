/*
 * Stand-in for the DSS browser library's main window base: a frame of the program's own, by
 * which its windows are found among all open frames ({@link java.awt.Frame#getFrames()}).
 */
package hec.dssgui;

import javax.swing.JFrame;

public class ScriptButtonFrame extends JFrame
{
	public ScriptButtonFrame()
	{
		super();
	}

	public ScriptButtonFrame(String title)
	{
		super(title);
	}
}
