package rma.swing;

import java.awt.EventQueue;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class WindowUtilities {
	/** 
	 * This is used to bring a window to the front by invoking toFront on the AWT event queue.
	 * A window that is not yet visible is brought to the front once it is activated.
	 */
	public static void toFront( final Window window ) {
		// A hidden window is raised later through the shared listener when it is first activated.
		if ( window.isVisible() ) {
			EventQueue.invokeLater(
						new Runnable() {
							int runCount = 0;

							public void run() {
								runCount++;
								// Turning always-on-top on and then off raises the window without
								// leaving it pinned above others.
								window.setAlwaysOnTop( true );
								window.toFront();
								window.requestFocus();
								window.setAlwaysOnTop( false );
								// Limit retries so an infinite loop can't occur
								if ( !window.isActive() && runCount < 3 ) {
									EventQueue.invokeLater( this );
								}
							}
						}
			);
		} else {
			// The listener is always the same object, so adding it once more to a window that
			// already has it means its handler runs more than once.
			window.addWindowListener( getSharedListener() );
		}
	}

	/**
	 * This will set the location of the input window if any screen
	 * contains that location.
	 * @param window Window
	 * @param x int
	 * @param y int
	 * @return true if the location was set
	 */
	public static boolean setLocation( Window window, int x, int y ) {
		GraphicsDevice[] screens = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
		for ( int i = 0; i < screens.length; i++ ) {
			GraphicsDevice screenI = screens[i];
			Rectangle bnds = screenI.getDefaultConfiguration().getBounds();
			if ( bnds.contains( x, y ) ) {
				window.setLocation( x, y );
				return true;
			}
		}
		return false;
	}

	static WindowListener getSharedListener() {
		return sharedListener;
	}

	/**
	 * After its first run the handler removes itself from the window, so only the first activation
	 * is acted on. A retry that runs again simply finds it already gone.
	 */
	private static WindowListener sharedListener
		= new WindowAdapter() {
		public void windowActivated( final WindowEvent event ) {
			EventQueue.invokeLater(
				new Runnable() {
					int runCount = 0;
					public void run() {
						runCount++;
						event.getWindow().setAlwaysOnTop( true );
						event.getWindow().toFront();
						event.getWindow().requestFocus();
						event.getWindow().setAlwaysOnTop( false );
						// Limit retries so an infinite loop can't occur
						if ( ( !event.getWindow().isActive() && runCount < 3 ) ) {
							EventQueue.invokeLater( this );
						}
						event.getWindow().removeWindowListener( getSharedListener() );
					}
				}
			);
		}
	};
}
