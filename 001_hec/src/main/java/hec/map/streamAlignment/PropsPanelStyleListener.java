/*
 * Property change listener that tells the props panel to react to a style change; the event's
 * property name and old and new values are not examined here.
 */
package hec.map.streamAlignment;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PropsPanelStyleListener implements PropertyChangeListener {
	final StreamAlignmentGlyphDialog.PropsPanel panel;

	PropsPanelStyleListener(StreamAlignmentGlyphDialog.PropsPanel panel) {
		super();
		this.panel = panel;
	}
	public void propertyChange(PropertyChangeEvent evt) {
		panel.onStylePropertyChange();
	}
}
