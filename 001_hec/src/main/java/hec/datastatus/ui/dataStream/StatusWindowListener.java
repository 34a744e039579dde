/*
 * Ends the DataStreamStatus application when its frame is closing. DataStreamStatus builds this
 * listener with a null token, which the constructor accepts because the token is never read.
 */
package hec.datastatus.ui.dataStream;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * window listener for the DataStreamStatus class
 */

class StatusWindowListener extends WindowAdapter
{

/*********************************************************************
 * data members
 ********************************************************************/
	final DataStreamStatus statusFrame;

/*********************************************************************
 * Constructors
 ********************************************************************/
	private StatusWindowListener( final DataStreamStatus rootFrame )
	{
		super();
		statusFrame = rootFrame;
	}

	/**
	 * The ConstructorTokenL type limits callers to this package; its value is not stored.
	 */
	StatusWindowListener( final DataStreamStatus rootFrame, final ConstructorTokenL token )
	{
		this(rootFrame);
	}

/*********************************************************************
 * implemented abstract class WindowListener methods
 ********************************************************************/
	@Override
	public void windowClosing(WindowEvent e) {
		// thisDataStreamStatus is initialized to the frame itself, so this compares the event
		// source with the status frame by reference.
		if (e.getSource() == statusFrame.thisDataStreamStatus) {
			statusFrame.exitApplication();
		}
	}

} // class
