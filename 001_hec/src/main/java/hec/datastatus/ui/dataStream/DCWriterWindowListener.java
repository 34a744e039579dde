/*
 * Ends the DCWriterStatus application when its own window is closing, and ignores close events
 * from any other window. The constructor reachable from the package requires a ConstructorTokenE,
 * a type that is itself visible only inside this package.
 */
package hec.datastatus.ui.dataStream;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * window listener for the DCWriterStatus class
 **/

class DCWriterWindowListener extends WindowAdapter
{

/*********************************************************************
 * data members
 ********************************************************************/
	final DCWriterStatus writerStatus;

/*********************************************************************
 * Constructors
 ********************************************************************/
	private DCWriterWindowListener( final DCWriterStatus writerStatus)
	{
		this.writerStatus = writerStatus;
	}

	/**
	 * The token is never read; only its type in the signature limits which callers can build the
	 * listener, and a null token is accepted.
	 */
	DCWriterWindowListener( final DCWriterStatus writerStatus, final ConstructorTokenE token)
	{
		this(writerStatus);
	}

/*********************************************************************
 * implemented abstract class WindowListener methods
 ********************************************************************/
	@Override
	public void windowClosing(WindowEvent e) {
		// The check compares references, so only the closing of the writer frame itself ends the
		// application.
		if (e.getSource() == writerStatus) {
			writerStatus.exitApplication();
		}
	}

} // class
