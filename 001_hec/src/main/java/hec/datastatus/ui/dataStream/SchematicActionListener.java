/*
 * Routes actions from the DataStreamSchematic frame to its handlers. The event source is compared
 * by reference, first with the five component buttons fetched through static accessors, then with
 * the refresh and close menu items. The first match calls the matching handler and the else-if
 * chain stops there. Sources that match nothing are ignored.
 */
package hec.datastatus.ui.dataStream;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * action listener for the DataStreamSchematic class
 */

class SchematicActionListener implements ActionListener
{

/*********************************************************************
 * data members
 ********************************************************************/
	final DataStreamSchematic schematic;

/*********************************************************************
 * Constructors
 ********************************************************************/
	private SchematicActionListener( final DataStreamSchematic schematic )
	{
		this.schematic = schematic;
	}

	/**
	 * The ConstructorTokenG parameter only limits construction to package classes and is never
	 * stored.
	 */
	SchematicActionListener( final DataStreamSchematic schematic, final ConstructorTokenG token )
	{
		this(schematic);
	}

/*********************************************************************
 * implemented abstract class ActionListener interface
 ********************************************************************/
	@Override
        public void actionPerformed (final ActionEvent ev ) {
        if (ev.getSource() == DataStreamSchematic.getSenderButton ( this.schematic ) ) {
			DataStreamSchematic.invokeSenderAction ( this.schematic );
        }
        else if (ev.getSource() == DataStreamSchematic.getWriterButton( this.schematic ) ) {
			DataStreamSchematic.invokeWriterAction ( this.schematic );
        }
        else if (ev.getSource() == DataStreamSchematic.getReaderButton( this.schematic ) ) {
			DataStreamSchematic.invokeReaderAction ( this.schematic );
        }
        else if (ev.getSource() == DataStreamSchematic.getProcessShefitButton( this.schematic ) ) {
			DataStreamSchematic.invokeProcessShefitAction ( this.schematic );
        }
        else if (ev.getSource() == DataStreamSchematic.getDbiButton( this.schematic ) ) {
			DataStreamSchematic.invokeDbiAction ( this.schematic );
		}
		else if (ev.getSource() == schematic.refreshItem ) {
			// Refresh is passed on through a static invoke method on the schematic, while close
			// below calls exitApplication directly.
			DataStreamSchematic.invokeUpdateStatus(schematic);
		}
		else if (ev.getSource() == schematic.closeItem) {
			// Choosing close from the menu ends the application the same way
			// SchematicWindowListener does when the frame window is closed.
			schematic.exitApplication();
        }
    } // function
} // class
