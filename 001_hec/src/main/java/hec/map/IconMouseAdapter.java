/*
 * Mouse tool for selecting, creating and dragging icon nodes on the map. Each handler looks up the
 * IconGlyph that manages nodes, by the class name a subclass supplies, and does nothing if the
 * panel has none. A popup-trigger or button-3 press selects the node under the pointer and opens
 * its menu, and drag and release handling is then skipped until the next press. moveMode(iconName)
 * arms dragging for one node: a press inside its icon records the anchor, and each drag redraws
 * the node and writes the new position into its location, while a press elsewhere disarms it.
 */
package hec.map;

import hec.model.IconNode;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

public abstract class IconMouseAdapter extends MapTool {
	protected IconGlyph _sysglyph;

	LocalPt mousePt = new LocalPt();

	/**
	 * Computed at press from the node's screen point and the pointer, then combined with each drag
	 * position so the node keeps its offset from the pointer.
	 */
	LocalPt dragOffset = new LocalPt(0, 0);

	LocalPt dragPoint = null;

	/**
	 * The WorldPt returned by the node's getLocation; lp2wp writes each dragged position into this
	 * object.
	 */
	WorldPt dragWorldPoint = null;

	LocalRect nodeBounds = new LocalRect();

	WorldRect worldBounds = new WorldRect();

	/**
	 * True only after moveMode(iconName) found a node on a write-locked glyph; a right press or a
	 * press away from the icon clears it.
	 */
	boolean moveMode = false;

	IconNode selectedNode = null;

	/**
	 * Set by a popup press so the drag and release that follow it are ignored.
	 */
	boolean popupShown = false;

	public IconMouseAdapter(MapPanel mp, MapCanvas mapCanvas) {
		super(mp, mapCanvas);
	}

	public void init() {
		findSysglyph();
	}

	public void abort() {
		findSysglyph();
		if (_sysglyph != null)
			_sysglyph.clearSelection();
		selectedNode = null;
	}

	protected abstract String getManagerClassname();

	boolean findSysglyph() {
		// The lookup repeats on every call, so a glyph added or removed since the last event is
		// picked up; returns whether one was found.
		_sysglyph = null;
		_sysglyph = (IconGlyph) _mapPanel.findGlyphOfClass(getManagerClassname());
		if (_sysglyph == null) {
		}
		return (_sysglyph != null);
	}

	public void mouseClicked(MouseEvent evt) {
	}

	public void mousePressed(MouseEvent evt) {
		popupShown = false;
		if (evt.isPopupTrigger() || pressedButton3(evt)) {
			if (!findSysglyph())
				return;
			mousePt.init(evt.getX(), evt.getY());
			IconNode node = null;
			// Without Shift, findNode locates a node without changing the selection, and only a
			// node outside the current selection clears it, so a right press on a member of a
			// multi-selection keeps the group.
			if (evt.isShiftDown()) {
				node = _sysglyph.selectNode(mousePt, evt.isShiftDown(), false); // definitely select and show handles
			} else {
				node = _sysglyph.findNode(mousePt);
				if ((node != null) && !(_sysglyph.getSelectedObjects().contains(node))) {
					_sysglyph.clearSelection(); // clear selected, and definitely select
					_sysglyph.selectNode(node, false, false);
				}
			}
			if (node != null) {
				_mapPanel.waitforPaintComplete();
			}
			moveMode = false;
			selectedNode = node;

			LocalPt pt = new LocalPt(evt.getX(), evt.getY());
			popupShown = true;
			// node is null when nothing is under the pointer and is still passed to nodePopupMenu.
			_sysglyph.nodePopupMenu(pt, node);
			return;
		}

		if (moveMode && (selectedNode != null)) {
			// if point inside nodeIcon bounds, then drag.
			System.out.println("mousePressed: editing node " + selectedNode.toString());
			mousePt.init(evt.getX(), evt.getY());
			LocalPt pt = new LocalPt();
			WorldPt wp = selectedNode.getLocation();
			_mapPanel.scale().wp2lp(wp, pt);
			int[] wh = _sysglyph.getIconWidthAndHeight(selectedNode.getIconName(), _sysglyph.getIconOverrideSize());
			// The box has the icon's size centred on the pointer, and testing the node point
			// against it equals testing the pointer against a box centred on the node; e.g. a
			// 16x16 icon and pointer (100,100) give (92,92)-(108,108).
			nodeBounds.init(mousePt.x - wh[0] / 2, mousePt.y - wh[1] / 2, mousePt.x + wh[0] / 2, mousePt.y + wh[1] / 2);
			if (nodeBounds.contains(pt)) {
				dragPoint = pt;
				dragWorldPoint = wp;
				dragOffset = pt.offset(mousePt);
			} else {
				// Pressing away from the icon leaves move mode and selects whatever is under the
				// pointer, possibly nothing.
				selectedNode = _sysglyph.selectNode(mousePt, false, false); // fake select (not move mode)
				moveMode = false;
				dragOffset = new LocalPt(0, 0);
			}
		}
	}

	public void mouseMoved(MouseEvent evt) {
		if (moveMode) {
			// While armed, every pointer move repaints the whole map.
			_mapPanel.paintMap();
		}
	}

	public void mouseDragged(MouseEvent evt) {
		if (popupShown)
			return;
		if ((dragPoint != null) && (selectedNode != null) && (moveMode == true)) {
			// The same draw call runs before and after the position change, to erase then redraw,
			// so both must use identical arguments.
			redrawNode(selectedNode, true); // erase
			LocalPt pt = new LocalPt(evt.getX(), evt.getY());
			dragPoint.init(dragOffset.offset(pt)); // continuous offset
			_mapPanel.scale().lp2wp(dragPoint, dragWorldPoint);
			redrawNode(selectedNode, true); // draw
		}
	}

	public void mouseReleased(MouseEvent evt) {
		if (popupShown)
			return;
		// Ctrl-release adds a node only when isWriteLocked returns true, and the new node becomes
		// selectedNode.
		if (evt.isControlDown()) {
			if (!findSysglyph())
				return;
			if (!_sysglyph.isWriteLocked())
				return;
			mousePt.init(evt.getX(), evt.getY());
			selectedNode = _sysglyph.createNode(mousePt);
		} else if (evt.getClickCount() == 2) {
			// double click runs the node's default action
			if (!findSysglyph())
				return;
			mousePt.init(evt.getX(), evt.getY());
			final IconNode node = _sysglyph.selectNode(mousePt, false, false);
			if (node != null)
				_sysglyph.defaultMouseAction(node);
		} else if (!moveMode) {
			// to leave selected to move later use this
			if (!findSysglyph())
				return;
			mousePt.init(evt.getX(), evt.getY());
			boolean exclOthers = false;
			if (evt.isShiftDown()) {
				// In this branch, Shift passes true to selectNode so the node joins the existing
				// selection.
				exclOthers = true; // select more than one together
			}
			IconNode node = _sysglyph.selectNode(mousePt, exclOthers, false);
			moveMode = false;
			selectedNode = node;
		}
	}

	public void moveMode(String iconName) {
		if (!findSysglyph())
			return;
		if (!_sysglyph.isWriteLocked()) {
			return;
		}
		// The true third argument asks selectNode for a single node in move mode.
		IconNode node = _sysglyph.selectNode(iconName, false, true); // select only one, turn on moveMode
		if (node != null)
			moveMode = true;
		else
			moveMode = false;
		selectedNode = node; // even if null, to say we don't have a selectedNode
	}

	void redrawNode(IconNode node, boolean bShowHandles) {
		if ((_sysglyph == null) || (node == null))
			return;
		// Draws straight onto the canvas outside a full repaint; the Graphics from getGraphics is
		// created for this call, so it is disposed here.
		Graphics g = _mapCanvas.getGraphics();
		_sysglyph.drawSelectedNode(g, _mapPanel.scale(), node, bShowHandles, moveMode);
		g.dispose();
	}

}
