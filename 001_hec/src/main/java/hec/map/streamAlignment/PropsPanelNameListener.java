/*
 * Property change listener that tells the props panel to react to a name change; the event's
 * property name and old and new values are not examined here.
 */
package hec.map.streamAlignment;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PropsPanelNameListener implements PropertyChangeListener {
	final StreamAlignmentGlyphDialog.PropsPanel panel;

	PropsPanelNameListener(StreamAlignmentGlyphDialog.PropsPanel panel) {
		super();
		this.panel = panel;
	}
	public void propertyChange(PropertyChangeEvent evt) {
		panel.onNamePropertyChange();
	}
}
