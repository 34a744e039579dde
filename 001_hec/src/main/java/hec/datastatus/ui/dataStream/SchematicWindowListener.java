/*
 * Ends the DataStreamSchematic application when the schematic frame's window is closing.
 */
package hec.datastatus.ui.dataStream;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * window listener for the DataStreamSchematic class
 */

class SchematicWindowListener extends WindowAdapter
{

/*********************************************************************
 * data members
 ********************************************************************/
	final DataStreamSchematic schematic;

/*********************************************************************
 * Constructors
 ********************************************************************/
	private SchematicWindowListener( final DataStreamSchematic mainFrame)
	{
		super();
		schematic = mainFrame;
	}

	/**
	 * The ConstructorTokenG argument restricts construction to package classes and is not used.
	 */
	SchematicWindowListener( final DataStreamSchematic mainFrame, final ConstructorTokenG token)
	{
		this(mainFrame);
	}

/*********************************************************************
 * implemented abstract class WindowListener interface
 ********************************************************************/
	@Override
	public void windowClosing(WindowEvent e)
	{
		// The reference check means close events from any other window this listener is attached
		// to are ignored.
		if (e.getSource() == this.schematic) {
		   	this.schematic.exitApplication();
		}
	}

} // class
