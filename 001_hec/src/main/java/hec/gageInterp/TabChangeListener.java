package hec.gageInterp;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Reacts to the change of tabs */
class TabChangeListener implements ChangeListener {

	final GIGageParentPanel _panel;
	
	/** Creates a new tab change listener
	 * for the given panel
	 * 
	 * @param panel The panel which the listener is paired with
	 */
	TabChangeListener(GIGageParentPanel panel) {
		_panel = panel;
	}
	@Override
	public void stateChanged(ChangeEvent arg0) {
		// Fires on every tab change. The panel decides what to refresh.
		_panel.tabChangedAction();
	}

}
