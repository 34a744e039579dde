/*
 * Listens to the map tool panel for container, focus, mouse and property events. Pressing the
 * mouse resets the drag state. Each drag event passes the pointer and a screen origin to dragTo,
 * and a release that follows a drag passes them to floatAt and then clears the state. Property
 * changes refresh the panel's UI or turn its separators to match a new orientation.
 */
package hec.map;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JToolBar;
import javax.swing.event.MouseInputListener;

public class MapToolPanelListener implements ContainerListener, FocusListener, MouseInputListener, PropertyChangeListener  {
	/**
	 * toolPanel and mapToolPanel are set to the same panel in the constructor.
	 */
	MapToolPanel toolPanel;
	boolean dragging;
	/**
	 * Screen location of the dragged component, taken on the first drag event and held until
	 * release.
	 */
	Point dragOrigin;

    final MapToolPanel mapToolPanel;


	protected MapToolPanelListener(MapToolPanel mapToolPanel) {
        this.mapToolPanel = mapToolPanel;
        toolPanel = mapToolPanel;
		dragging = false;
		dragOrigin = null;
	}

	 /**
	  * The child is read but nothing is done with it, so adding or removing components has no
	  * effect here.
	  */
	 public void componentAdded(ContainerEvent e) {
      Component c = e.getChild();
	 }

	 public void componentRemoved(ContainerEvent e) {
      Component c = e.getChild();
	 }

	public void focusGained(FocusEvent e) {
      Component c = e.getComponent();
	}

	public void focusLost(FocusEvent e) {

	}

	public void mousePressed(MouseEvent e) {
		if (!toolPanel.isEnabled()) return;
		// A press alone is not a drag; only a later mouseDragged sets the flag, so a plain click
		// never makes the panel float.
		dragging = false;
	}

	public void mouseReleased(MouseEvent e) {
		if (!toolPanel.isEnabled()) return;
		if (dragging) {
			Point point = e.getPoint();
			// The origin is taken here only if no drag event set it first.
			if (dragOrigin==null)
				dragOrigin = e.getComponent().getLocationOnScreen();
			mapToolPanel.floatAt(point, dragOrigin);
		}
		// Cleared on every release so the next drag measures from a fresh screen location.
		dragOrigin = null;
		dragging = false;
	}

	public void mouseDragged(MouseEvent e) {
		// While the panel is disabled, drags neither set the flag nor move the panel.
		if (!toolPanel.isEnabled()) return;
		dragging = true;
		Point point = e.getPoint();
		if (dragOrigin==null)
			dragOrigin = e.getComponent().getLocationOnScreen();
		mapToolPanel.dragTo(point, dragOrigin);
	}

	public void mouseClicked(MouseEvent e) { }
	public void mouseEntered(MouseEvent e) { }
	public void mouseExited(MouseEvent e) { }
	public void mouseMoved(MouseEvent e) { }

	/**
	 * This method gets called when a bound property is changed.
	 * @param e A PropertyChangeEvent object describing the event source
	 * and the property that has changed.
	 */
	public void propertyChange(PropertyChangeEvent e) {
		String propertyName = e.getPropertyName();
		if (propertyName=="lookAndFeel") {
			toolPanel.updateUI();
		}
		else if (propertyName=="orientation") {
			Component c[] = toolPanel.getComponents();
			int newOrientation =  ((Integer)e.getNewValue()).intValue();
			JToolBar.Separator s;
			for (int i=0; i<c.length; i++) {
				if (c[i] instanceof JToolBar.Separator) {
					s = (JToolBar.Separator)c[i];
					// Separators are set perpendicular to the bar: a horizontal bar gets vertical
					// separators, and the other way round.
					if (newOrientation==JToolBar.HORIZONTAL)
						s.setOrientation(JToolBar.VERTICAL);
					else
						s.setOrientation(JToolBar.HORIZONTAL);
					Dimension d = s.getSeparatorSize();
					// A non-square size is swapped, so 2×10 becomes 10×2 to follow the turned
					// separator; square or null sizes are left alone.
					if (d!=null && (d.width!=d.height)) {
						Dimension d2 = new Dimension (d.height, d.width);
						s.setSeparatorSize(d2);
					}

				}
			}
		}
	}
}
