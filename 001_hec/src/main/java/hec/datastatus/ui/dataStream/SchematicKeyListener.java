/*
 * Gives the DataStreamSchematic component buttons Enter-key activation. When Enter is typed on one
 * of the five buttons, it calls the same static invoke method that SchematicActionListener calls
 * for a click. Unlike that listener, it does not handle the refresh or close menu items.
 */
package hec.datastatus.ui.dataStream;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * keyboard listener for the DataStreamSchematic class
 */

class SchematicKeyListener implements KeyListener
{

/*********************************************************************
 * data members
 ********************************************************************/
	final DataStreamSchematic schematic;

/*********************************************************************
 * Constructor
 ********************************************************************/
	private SchematicKeyListener( final DataStreamSchematic schematic )
	{
		this.schematic = schematic;
	}

	/**
	 * The token only restricts which package classes can build the listener; its value is never
	 * read.
	 */
	SchematicKeyListener( final DataStreamSchematic schematic, final ConstructorTokenG token )
	{
		this(schematic);
	}

/*********************************************************************
 * implemented interface methods
 ********************************************************************/
	@Override
        public void keyPressed (KeyEvent evt)
	{
	}

	/**
	 * Pressed and released are left empty because the Enter test needs the typed character, which
	 * only keyTyped supplies.
	 */
	@Override
        public void keyReleased (KeyEvent evt)
	{
	}

	/**
	 * respond to an Enter key
	 */
	@Override
        public void keyTyped(KeyEvent evt)
	{
             Object src = evt.getSource();

             // Enter arrives in keyTyped as a newline; any other character skips every branch and
             // returns with no action.
             if (evt.getKeyChar() == '\n') {
                  // pressed Enter key - emulate button pushed
                  if (src == DataStreamSchematic.getSenderButton(this.schematic)) {
							// Each branch mirrors a branch in SchematicActionListener, so a
							// handler change must be made in both places for click and Enter to
							// stay alike.
							DataStreamSchematic.invokeSenderAction(this.schematic);
                  }
                  else if (src == DataStreamSchematic.getWriterButton(this.schematic)) {
							DataStreamSchematic.invokeWriterAction(this.schematic);
                  }
                  else if (src == DataStreamSchematic.getReaderButton(this.schematic)) {
							DataStreamSchematic.invokeReaderAction(this.schematic);
                  }
                  else if (src == DataStreamSchematic.getProcessShefitButton(this.schematic)) {
							DataStreamSchematic.invokeProcessShefitAction(this.schematic);
                  }
                  else if (src == DataStreamSchematic.getDbiButton(this.schematic)) {
							DataStreamSchematic.invokeDbiAction(this.schematic);
                  }
             }
             return;
        }
}
