/*
 * Handles the mouse and the Escape key on the map in three modes: READY, CREATING and EDITING.
 * Each mouse event is sent to a handler for the current mode. In READY, a ctrl-click near a stream
 * starts a reservoir and switches to CREATING. Moves then snap a rubber band to the nearest reach,
 * and releases add vertex nodes; a release without ctrl ends the reservoir through the alignment
 * glyph's segment check and the system glyph's createReservoir. A double-click on a reservoir in a
 * write-locked network switches to EDITING, where vertices and the reference point can be dragged,
 * inserted or removed. The two glyphs, the cursor points and hoverNode are shared by all handlers.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.map.LocalPt;
import hec.map.LocalRect;
import hec.map.MapCanvas;
import hec.map.MapGlyph;
import hec.map.MapMouseAdapter;
import hec.map.MapPanel;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.model.StreamElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssNode;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import rma.swing.RmaImage;

/**
 * Map mouse adapter for creating, selecting and editing reservoirs.
 */
public class RssResMouseAdapter extends MapMouseAdapter implements MouseListener, MouseMotionListener, KeyListener {

	/**
	 * Name given to the custom cursor built in the constructor.
	 */
	public static final String POINTER_CURSOR = "ReservoirCursor";
	/**
	 * Stays null if the cursor image could not be loaded, and getCursor then falls back to the
	 * inherited cursor.
	 */
	private Cursor pointerCursor;

	public RssResMouseAdapter(MapPanel panel, MapCanvas canvas) {
		super(panel, canvas);
		// The hotspot is the image's top-left corner, so clicks land at pixel (0,0) of the image.
		try {
			Image image = RmaImage.loadURLImage(canvas, "Images/pointers/ReservoirCursor.gif");
			pointerCursor = Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(0, 0), POINTER_CURSOR);
		} catch (Exception e) {
			System.out.println("init:failed to find cursor image: Images/pointer/ReservoirCursor.gif. Error:" + e);
		}
	}

	/**
	 * Values for mode: READY waits for a click, CREATING collects vertices, and EDITING changes
	 * the reservoir held in the reservoir field.
	 */
	public static final int READY = 0;
	public static final int CREATING = 1;
	public static final int EDITING = 2;
	// we share these two arrays to fill small polygons
	static int polyX[] = new int[4];
	static int polyY[] = new int[4];

	/**
	 * cursorLp is the last accepted cursor position. While creating, it is the snapped position,
	 * and addVertex uses it instead of the raw event point.
	 */
	LocalPt cursorLp = new LocalPt(); // current cursor position
	WorldPt cursorWp = new WorldPt();
	LocalPt lastVertexLp = new LocalPt(); // last vertex clicked

	/**
	 * Scratch point for snapping: it is set from the raw mouse position and then moved onto the
	 * reach line when a reach is found.
	 */
	LocalPt snapLp = new LocalPt(); // cursor snap to stream loc
	WorldPt nearestWp = new WorldPt(); // cursor snap to stream loc

	/**
	 * vertexWps and vertexNodes are filled in step and trimmed in step, so index i in one matches
	 * index i in the other.
	 */
	Vector vertexWps = new Vector(); // vertices clicked (as WorldPoint)
	Vector vertexNodes = new Vector(); // vertices clicked

	/**
	 * When set, editingDragged slides this node along its own reach, and editingReleased moves it
	 * to hoverNode's position after validating the segments.
	 */
	RssNode draggedNode = null; // node being dragged
	LocalPt dragLp = null; // dragged point
	WorldPt dragWp = null; // dragged point
	/**
	 * Square hit box around the cursor. It is rebuilt in editingPressed with a half-width of 8
	 * pixels for the reference point and 3 pixels for region vertices.
	 */
	LocalRect hitRect = new LocalRect(); // hit rect for selecting points
	WorldRect scratchRect = new WorldRect();
	/**
	 * Scratch node that holds the stream data for the current snapped cursor. It is reused, so its
	 * fields are copied into a new RssNode whenever a vertex is kept.
	 */
	RssNode hoverNode = new RssNode(); // current hover node
	ReservoirElement reservoir;
	/**
	 * Only createReservoirAt sets CREATING, and it does so after both glyphs have been found. Only
	 * beginEditAt sets EDITING, and only when a reservoir was hit.
	 */
	int mode = READY;
	/**
	 * True while a rubber-band line and cursor marker are on screen in XOR mode, so the next move
	 * must first draw them again to erase them.
	 */
	boolean rubberBandDrawn = false;

	/**
	 * Both glyph fields are looked up again from the panel's glyph list by the find methods, not
	 * kept from construction.
	 */
	RssSystemGlyph systemGlyph = null; // map glyph
	StreamAlignmentGlyph alignmentGlyph = null;

	private Action escapeAction;

	@Override
	public void init() {
		super.init();
		// The action is created once and reused, because abort removes the binding and a later
		// init adds it back.
		if (escapeAction == null) {
			escapeAction = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					escapeKeyAction();
				}
			};
		}
		// The map is checked first so that repeated init calls do not bind the key again. The
		// binding fires while focus is on the map panel or any component inside it.
		if (_mapPanel.getActionMap().get("resEscapeKey") == null) {
			// Add a key binding so that we can catch the escape key
			_mapPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ESCAPE"),
					"resEscapeKey");
			_mapPanel.getActionMap().put("resEscapeKey", escapeAction);
		}
	}

	/**
	 * In CREATING, Escape removes the last vertex, or leaves creation when one vertex or fewer
	 * remains. In EDITING, it drops the edited reservoir and the selection.
	 */
	protected void escapeKeyAction() {
		// note that this only catches the escape key when the map panel (not tool pane) has focus
		switch (mode) {
		case CREATING:
			cancelCreating();
			break;
		case EDITING:
			cancelEditing();
			break;
		default:
			break;
		}

	}

	/**
	 * Scans the panel's glyph list and keeps the first RssSystemGlyph found. It returns whether
	 * one exists, and callers stop when it is false.
	 */
	boolean findRssSystemGlyph() {
		// Reset first so that a glyph removed from the map is not used again from an earlier
		// lookup.
		systemGlyph = null;
		List list = _mapPanel.managerGlyphList();
		MapGlyph g;
		for (int i = 0; i < list.size(); i++) {
			g = (MapGlyph) list.get(i);
			if (g == null) {
				continue;
			}
			if (g instanceof RssSystemGlyph) {
				systemGlyph = (RssSystemGlyph) g;
				break;
			}
		}

		if (systemGlyph == null)
			return false;
		else
			return true;
	}

	/**
	 * Same scan as findRssSystemGlyph, but it looks for the first StreamAlignmentGlyph, which is
	 * used for snapping and for segment checks.
	 */
	protected boolean findStreamAlignmentGlyph() {
		alignmentGlyph = null;
		List list = _mapPanel.managerGlyphList();
		MapGlyph g;
		for (int i = 0; i < list.size(); i++) {
			g = (MapGlyph) list.get(i);
			if (g == null) {
				continue;
			}
			if (g instanceof StreamAlignmentGlyph) {
				alignmentGlyph = (StreamAlignmentGlyph) g;
				break;
			}
		}

		if (alignmentGlyph == null)
			return false;
		else
			return true;
	}

	/**
	 * Leaves any mode for READY and drops the drag state. It also removes the Escape binding,
	 * which init adds again.
	 */
	@Override
	public void abort() {
		super.abort();
		draggedNode = null;
		dragLp = null;
		dragWp = null;
		mode = READY;
		rubberBandDrawn = false;
		_mapPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).remove(KeyStroke.getKeyStroke("ESCAPE"));
		_mapPanel.getActionMap().remove("resEscapeKey");
	}

	// DISPATCH CODE

	@Override
	public void mouseReleased(MouseEvent e) {
		// AWT sends pressed, then released, then clicked, so the ctrl-click that starts creating
		// is released while still in READY and adds no vertex.
		if (mode == READY)
			readyReleased(e);
		else if (mode == CREATING)
			creatingReleased(e);
		else if (mode == EDITING)
			editingReleased(e);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (mode == READY)
			readyPressed(e);
		else if (mode == CREATING)
			creatingPressed(e);
		else if (mode == EDITING)
			editingPressed(e);
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		if (mode == READY)
			readyMoved(e);
		else if (mode == CREATING)
			creatingMoved(e);
		else if (mode == EDITING)
			editingMoved(e);
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (mode == READY)
			readyReleased(e);
		else if (mode == CREATING)
			creatingDragged(e);
		else if (mode == EDITING)
			editingDragged(e);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (mode == READY)
			readyClicked(e);
		else if (mode == CREATING)
			creatingClicked(e);
		else if (mode == EDITING)
			editingClicked(e);
	}

	@Override
	public void keyPressed(KeyEvent e) {
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Key-listener path for Escape. It has the same effect as the input-map binding set up in
		// init.
		if (mode == CREATING) {
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				cancelCreating();
			}
		} else if (mode == EDITING) {
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				cancelEditing();
			}
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	// ///////////////////////////// // // READY STATE
	// CODE // /////////////////////////////

	void readyReleased(MouseEvent e) {
	}

	void readyPressed(MouseEvent e) {
		// Right-button presses open the system glyph's reservoir menu in every mode.
		if (e.isPopupTrigger() || pressedButton3(e)) {
			showPopup(e);
		}
	}

	void readyMoved(MouseEvent e) {
		super.mouseMoved(e);
	}

	void ignoreReady(MouseEvent e) {
	}

	/**
	 * A double-click first sends a click with count 1, so the reservoir is selected before the
	 * second click begins editing it.
	 */
	void readyClicked(MouseEvent ee) {
		if (ee.isControlDown())
			createReservoirAt(ee);
		else if (ee.getClickCount() == 2)
			beginEditAt(ee);
		else
			selectReservoirAt(ee); // see if click on existing rsv
	}

	// ///////////////////////////////// // // CREATING STATE
	// CODE // /////////////////////////////////

	void creatingReleased(MouseEvent e) {
		// Both branches add the current snapped cursor as a vertex; only a release without ctrl
		// also validates and builds the reservoir.
		if (e.isControlDown()) { // add intermediate vertex
			addVertex(e);
		} else // add final vertex
		{
			addVertex(e);
			finishReservoir(e);
		}
	}

	void creatingPressed(MouseEvent e) {
		if (e.isPopupTrigger() || pressedButton3(e)) {
			showPopup(e);
		}
	}

	/**
	 * Draws the rubber band in XOR mode: drawing the same line and marker again restores the
	 * pixels under them. The old band is erased, the cursor is snapped and checked, and the band
	 * is drawn again from the last vertex.
	 */
	void creatingMoved(MouseEvent ee) {
		Graphics graphics = _mapCanvas.getGraphics();
		graphics.setXORMode(Color.white);
		// Skipped right after a vertex is added, because the band then on screen has become that
		// edge and must not be erased.
		if (rubberBandDrawn) {
			graphics.drawLine(lastVertexLp.x, lastVertexLp.y, cursorLp.x, cursorLp.y);
			drawVertexMarker(cursorLp, true); // erase
		}
		rubberBandDrawn = true;
		snapLp.init(ee.getX(), ee.getY());

		//
		// Snap the location to the nearest reach, if there is one.
		//

		StreamElement reach;
		// If no reach is near, cursorWp keeps its earlier value and the snapped point is the raw
		// mouse position.
		reach = alignmentGlyph.findNearestReach(snapLp);
		if (reach != null) // snap to reach line
		{
			WorldPt wp = _mapPanel.scale().lp2wp(snapLp);
			reach.getLine().getNearestLocation(wp, cursorWp);
			_mapPanel.scale().wp2lp(cursorWp, snapLp);
		}
		// A position counts as free if no reservoir or reach is there, or if a junction is there.
		// Otherwise cursorLp keeps its last accepted value, so the band stays where it was.
		ReservoirElement event = systemGlyph.findReservoir(cursorWp);
		if ((event != null) || (systemGlyph.findReach(cursorWp) != null)) {
			// The empty branch covers a reservoir or reach with no junction, so the cursor is not
			// moved there.
			if (systemGlyph.findJunction(cursorWp) == null) // occupied by a reservoir or reach
			{
			} else {
				cursorLp.init(snapLp);
				if (reach != null) {
					hoverNode.setStream(reach);
					hoverNode.setStreamIndex(reach.getIndex());
					hoverNode.setStreamName(reach.getName());
					hoverNode.setStreamStation(reach.getStationByLocation(cursorWp));
					hoverNode.setStreamCoord(reach.getCoordByLocation(cursorWp));
					hoverNode.setLocation(cursorWp);
				}
			} // junctions don't count
		} else {
			cursorLp.init(snapLp);
			if (reach != null) {
				hoverNode.setStream(reach);
				hoverNode.setStreamIndex(reach.getIndex());
				hoverNode.setStreamName(reach.getName());
				hoverNode.setStreamStation(reach.getStationByLocation(cursorWp));
				hoverNode.setStreamCoord(reach.getCoordByLocation(cursorWp));
				hoverNode.setLocation(cursorWp);
			}
		}
		// Draws the new band and marker, which the next move or cancelCreating will erase.
		graphics.drawLine(lastVertexLp.x, lastVertexLp.y, cursorLp.x, cursorLp.y); // draw
		drawVertexMarker(cursorLp, true); // draw
		graphics.setPaintMode();
		graphics.dispose();
	}

	void creatingDragged(MouseEvent e) {
	}

	void creatingClicked(MouseEvent e) {
	}

	// ///////////////////////////////// // // EDITING STATE
	// CODE // /////////////////////////////////

	void editingReleased(MouseEvent e) {
		// Saves the node's old stream data, applies hoverNode's position, and re-checks the whole
		// node list. The old values are put back if the alignment glyph reports an error.
		if (draggedNode != null) // move original node
		{
			// A separate copy is needed because draggedNode's fields are overwritten next.
			RssNode old = new RssNode();
			old.setStream(draggedNode.getStream());
			old.setStreamIndex(draggedNode.getStreamIndex());
			old.setStreamName(draggedNode.getStreamName());
			old.setStreamStation(draggedNode.getStreamStation());
			old.setStreamCoord(draggedNode.getStreamCoord());
			old.setLocation(new WorldPt(draggedNode.getLocation()));

			draggedNode.setStream(this.hoverNode.getStream());
			draggedNode.setStreamIndex(this.hoverNode.getStreamIndex());
			draggedNode.setStreamName(this.hoverNode.getStreamName());
			draggedNode.setStreamStation(this.hoverNode.getStreamStation());
			draggedNode.setStreamCoord(this.hoverNode.getStreamCoord());
			draggedNode.setLocation(new WorldPt(this.hoverNode.getLocation()));

			// Filled by getStreamSegmentsByNodes with the direction of each node and the reach
			// segments between nodes. A non-null return is an error message.
			Vector dirVector = new Vector();
			Vector streamSegmentVector = new Vector();
			StreamElement[] aSegment = null;
			// make sure the new node still results in a valid set of reaches and directions.
			String errorMessage = alignmentGlyph.getStreamSegmentsByNodes(reservoir.getNodeVector(), dirVector,
					streamSegmentVector);
			// On error the node returns to its old reach, station and location, and the
			// reservoir's stored directions and segments stay as they were.
			if (errorMessage != null) {
				// illegal segments would result. Undo the drag.
				// Put up a message.
				JOptionPane.showMessageDialog(_mapPanel, errorMessage, "Cannot change reservoir node location",
						JOptionPane.INFORMATION_MESSAGE);
				draggedNode.setStream(old.getStream());
				draggedNode.setStreamIndex(old.getStreamIndex());
				draggedNode.setStreamName(old.getStreamName());
				draggedNode.setStreamStation(old.getStreamStation());
				draggedNode.setStreamCoord(old.getStreamCoord());
				draggedNode.setLocation(new WorldPt(old.getLocation()));
			} else {
				// The direction vector is emptied and refilled in place instead of being replaced
				// as an object.
				reservoir.getNodeDirVector().removeAllElements();
				reservoir.getNodeDirVector().addAll(dirVector);
				reservoir.setStreamSegmentVector(streamSegmentVector);
			}
			draggedNode = null;
			_mapPanel.paintMap();
		}

		// Ends a vertex or reference-point drag. The point was already changed in editingDragged,
		// so only a repaint is needed here.
		if (dragLp != null) {
			dragLp = null; // finished moving point
			dragWp = null;

			_mapPanel.paintMap();
		}
	}

	/**
	 * Ctrl+Shift removes a region vertex near the cursor, and ctrl alone inserts one. A plain
	 * press picks the reference point or a region vertex to drag.
	 */
	void editingPressed(MouseEvent e) {
		if (e.isPopupTrigger() || pressedButton3(e)) {
			showPopup(e);
		} else if (e.isControlDown() && e.isShiftDown()) // kill closest vertex
		{
			cursorLp.init(e.getX(), e.getY());
			WorldPt wp1 = _mapPanel.scale().lp2wp(cursorLp);

			// World width of 5 pixels along x, used as the search tolerance. For example, at 10
			// world units per pixel the radius is 50.
			double radius = (_mapPanel.scale().x2e(cursorLp.x + 5) - _mapPanel.scale().x2e(cursorLp.x));

			reservoir.getRegion().removePt(wp1, radius);
			_mapPanel.paintMap();
		} else if (e.isControlDown()) // insert a vertex near the cursor
		{
			cursorLp.init(e.getX(), e.getY());
			WorldPt wp = _mapPanel.scale().lp2wp(cursorLp);

			double radius = (_mapPanel.scale().x2e(cursorLp.x + 5) - _mapPanel.scale().x2e(cursorLp.x));

			reservoir.getRegion().insertPt(wp, radius);
			drawReservoir(reservoir, false, false);
		} else // locate nearest vertex, if any, and start dragging it
		{
			// lastVertexLp is set here but is not read again in EDITING mode.
			cursorLp.init(e.getX(), e.getY());
			lastVertexLp.init(cursorLp);

			// The reference point is tested first with a 17-pixel-wide box, so it wins over any
			// vertex close to it.
			int epsilon = 8; // epsilon rect (easier than circle)
			LocalPt lp = new LocalPt();
			WorldPt wp = reservoir.getReferencePt();
			_mapPanel.scale().wp2lp(wp, lp);
			hitRect.init(cursorLp.x - epsilon, cursorLp.y - epsilon, cursorLp.x + epsilon, cursorLp.y + epsilon);
			// dragLp and dragWp are the points editingDragged will update; return at once so only
			// one point is dragged.
			if (hitRect.contains(lp)) // found reference point
			{
				dragLp = lp;
				dragWp = wp;
				return;
			}

			// Region vertices use a tighter 7-pixel box, and the first vertex in pts order that
			// falls inside it is taken.
			epsilon = 3; // epsilon rect (easier than circle)
			hitRect.init(cursorLp.x - epsilon, cursorLp.y - epsilon, cursorLp.x + epsilon, cursorLp.y + epsilon);
			// dragWp is set to the WorldPt held in the region's pts vector, so lp2wp into it in
			// editingDragged moves that vertex in place.
			for (int i = 0; i < reservoir.getRegion().pts.size(); i++) {
				wp = (WorldPt) reservoir.getRegion().pts.elementAt(i);
				if (wp == null)
					continue;
				_mapPanel.scale().wp2lp(wp, lp);
				if (hitRect.contains(lp)) { // found a moveable vertex
					dragLp = lp;
					dragWp = wp;
					return;
				}
			}
		}
	}

	void editingMoved(MouseEvent e) {
		super.mouseMoved(e);
	}

	/**
	 * A dragged node snaps to its own reach, found by stream index, and only moves where there is
	 * no other reservoir. A dragged vertex or reference point follows the raw mouse position.
	 */
	void editingDragged(MouseEvent e) {
		if ((draggedNode != null) && (reservoir != null)) {
			Graphics graphics = _mapCanvas.getGraphics();
			graphics.setXORMode(Color.white);
			drawVertexMarker(cursorLp, true); // erase
			snapLp.init(e.getX(), e.getY());

			//
			// Snap the location to the dragged node's reach, if there is one.
			//

			StreamElement reach;
			// The lookup uses the node's stream index rather than the nearest reach, so the node
			// cannot jump onto a different stream while being dragged.
			reach = alignmentGlyph.findReach(draggedNode.getStreamIndex());
			if (reach != null) // snap to reach line
			{
				WorldPt wp = _mapPanel.scale().lp2wp(snapLp);
				reach.getLine().getNearestLocation(wp, cursorWp);
				_mapPanel.scale().wp2lp(cursorWp, snapLp);
			}
			ReservoirElement event = systemGlyph.findReservoir(cursorWp);
			// The position is accepted if it is empty or inside the reservoir being edited. Only
			// the station, coordinate and location in hoverNode are updated; the stream is left
			// unchanged.
			if ((event == null) || (event == reservoir)) {
				cursorLp.init(snapLp);
				if (reach != null) {
					hoverNode.setStreamStation(reach.getStationByLocation(cursorWp));
					hoverNode.setStreamCoord(reach.getCoordByLocation(cursorWp));
					hoverNode.setLocation(new WorldPt(cursorWp));
				}
			}
			drawVertexMarker(cursorLp, true); // draw
			graphics.setPaintMode();
			graphics.dispose();
		} else if ((dragLp != null) && (reservoir != null)) {
			drawReservoir(reservoir, true, false); // erase
			dragLp.init(e.getX(), e.getY());
			// Writes the new world position straight into dragWp, which is the stored vertex or
			// reference point.
			_mapPanel.scale().lp2wp(dragLp, dragWp);
			drawReservoir(reservoir, true, false); // draw
		}
	}

	void editingClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			// click on existing reservoir
			beginEditAt(e);
		}
	}

	// ///////////////// // // ACTIONS // /////////////////

	void cancelCreating() {
		// Removes the last vertex and stays in CREATING, unless one vertex or fewer remains, in
		// which case it clears the vertices and returns to READY. For example, with 3 vertices,
		// entry 2 is removed and the band restarts from vertex 1.
		Graphics graphics = _mapCanvas.getGraphics();
		int cnt = vertexWps.size();
		// createReservoirAt empties both vectors before it starts, so vertexNodes being left
		// unchanged here does not carry over.
		if (cnt <= 1) {
			vertexWps.removeAllElements();
			mode = READY;
			rubberBandDrawn = false;
			_mapPanel.paintMap();
			return;
		}
		graphics.setXORMode(Color.white);
		if (rubberBandDrawn) {
			drawVertexMarker(cursorLp, true); // erase
			graphics.drawLine(lastVertexLp.x, lastVertexLp.y, cursorLp.x, cursorLp.y);
		}

		drawVertexMarker(lastVertexLp, true); // erase last vertex
		// The vertex before the last one, which becomes the new start of the rubber band.
		WorldPt wp = (WorldPt) vertexWps.elementAt(cnt - 2);
		_mapPanel.scale().wp2lp(wp, snapLp);

		// XOR over the committed edge from the last vertex back to the previous one erases it.
		graphics.drawLine(lastVertexLp.x, lastVertexLp.y, snapLp.x, snapLp.y); // erase last
		vertexWps.removeElementAt(cnt - 1);
		vertexNodes.removeElementAt(cnt - 1);

		lastVertexLp.init(snapLp);
		if (rubberBandDrawn) {
			graphics.setXORMode(Color.white);
			graphics.drawLine(lastVertexLp.x, lastVertexLp.y, cursorLp.x, cursorLp.y);
			drawVertexMarker(cursorLp, true); // draw
		}
		graphics.setPaintMode();
		graphics.dispose();
	}

	/**
	 * Checks run in this order: a system glyph exists, it is write-locked, an alignment glyph
	 * exists, the spot is free (junctions allowed), and a reach is near. Any failure returns while
	 * still in READY.
	 */
	void createReservoirAt(MouseEvent e) {
		if (!findRssSystemGlyph()) // map glyph
		{
			RSS.app();
			JOptionPane.showMessageDialog(ClientApp.frame(), "Please create/open a Reservoir Network first");
			return;
		}
		if (!systemGlyph.isWriteLocked()) {
			JOptionPane.showMessageDialog(_mapPanel, "You must first lock the reservoir network.",
					"Cannot create reservoir", JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		if (!findStreamAlignmentGlyph()) {
			return;
		}

		cursorLp.init(e.getX(), e.getY());
		_mapPanel.scale().lp2wp(cursorLp, cursorWp);

		ReservoirElement event = systemGlyph.findReservoir(cursorWp);
		if ((event != null) || (systemGlyph.findReach(cursorWp) != null)) {
			if (systemGlyph.findJunction(cursorWp) == null) // junctions don't count
			{
				JOptionPane.showMessageDialog(_mapPanel, "A reservoir or reach already exists at this location",
						"Cannot create reservoir", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
		}

		// begin creating
		StreamElement reach = alignmentGlyph.findReach(cursorLp);
		if (reach == null) {
			JOptionPane.showMessageDialog(_mapPanel, "Click near a stream to begin creating a reservoir.",
					"Cannot create reservoir", JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		// Clears vertices left over from an earlier creation that was finished or cancelled.
		vertexWps.removeAllElements();
		vertexNodes.removeAllElements();
		_mapPanel.scale().lp2wp(cursorLp, cursorWp);
		reach.getLine().getNearestLocation(cursorWp, nearestWp);
		_mapPanel.scale().wp2lp(nearestWp, lastVertexLp);
		// The first vertex is the nearest point on the reach, not the raw click. A copy is stored
		// because nearestWp is reused.
		vertexWps.addElement(new WorldPt(nearestWp));
		hoverNode.setStream(reach);
		hoverNode.setStreamIndex(reach.getIndex());
		hoverNode.setStreamName(reach.getName());
		hoverNode.setStreamStation(reach.getStationByLocation(nearestWp));
		hoverNode.setStreamCoord(reach.getCoordByLocation(nearestWp));
		// Each kept vertex gets its own RssNode, because hoverNode is overwritten on every move.
		RssNode vertexNode = new RssNode();
		vertexNode.setStream(hoverNode.getStream());
		vertexNode.setStreamIndex(hoverNode.getStreamIndex());
		vertexNode.setStreamName(hoverNode.getStreamName());
		vertexNode.setStreamStation(hoverNode.getStreamStation());
		vertexNode.setStreamCoord(hoverNode.getStreamCoord());
		vertexNode.setLocation(new WorldPt(nearestWp));
		vertexNodes.addElement(vertexNode);
		drawVertexMarker(lastVertexLp, false); // draw
		cursorLp.init(lastVertexLp);
		mode = CREATING;
	}

	void addVertex(MouseEvent e) {
		// Uses cursorLp, the last accepted snapped position from creatingMoved, not the release
		// coordinates.
		_mapPanel.scale().lp2wp(cursorLp, cursorWp);

		WorldPt wp = (WorldPt) vertexWps.lastElement();

		// A vertex equal to the last one, for example from a second release without moving, only
		// beeps and is not added.
		if ((wp != null) && (cursorWp.equals(wp))) // duplicate vertex
		{
			Toolkit.getDefaultToolkit().beep();
			return;
		}

		vertexWps.addElement(new WorldPt(cursorWp));
		RssNode vertexNode = new RssNode();
		vertexNode.setStream(hoverNode.getStream());
		vertexNode.setStreamIndex(hoverNode.getStreamIndex());
		vertexNode.setStreamName(hoverNode.getStreamName());
		vertexNode.setStreamStation(hoverNode.getStreamStation());
		vertexNode.setStreamCoord(hoverNode.getStreamCoord());
		vertexNode.setLocation(new WorldPt(hoverNode.getLocation()));
		vertexNodes.addElement(vertexNode);
		drawVertexMarker(cursorLp, false); // draw curs
		lastVertexLp.init(cursorLp);
		rubberBandDrawn = false;
	}

	/**
	 * The error check and createReservoir each receive the vertex nodes in click order. On success
	 * the world vertices are turned into screen points for createReservoir. On error the map is
	 * repainted to remove the rubber band. In both cases the mode returns to READY.
	 */
	void finishReservoir(MouseEvent event) {
		// Check to make sure we can create the segments. And along the way
		// calculate the directions through the segments. If not, put up a
		// message.
		// We have valid stream segments. Create a reservoir element.
		Vector dirVector = new Vector();
		Vector streamSegmentVector = new Vector();
		StreamElement[] aSegment = null;
		String errorMessage = alignmentGlyph.getStreamSegmentsByNodes(vertexNodes, dirVector, streamSegmentVector);
		if (errorMessage != null) {
			JOptionPane.showMessageDialog(_mapPanel, errorMessage, "Cannot create reservoir",
					JOptionPane.INFORMATION_MESSAGE);
			_mapPanel.paintMap(); // erase rubber band
		} else {
			// convert model vertices to local points
			Vector vertexLps = new Vector();
			for (int i = 0; i < vertexWps.size(); i++) {
				vertexLps.addElement(_mapPanel.scale().wp2lp((WorldPt) vertexWps.elementAt(i)));
			}
			systemGlyph.createReservoir(vertexLps, vertexNodes, dirVector, streamSegmentVector);
		}
		mode = READY;
		rubberBandDrawn = false;
	}

	/**
	 * Does nothing if no system glyph is on the map; otherwise the menu is placed at the press
	 * location.
	 */
	void showPopup(MouseEvent e) {
		if (!findRssSystemGlyph()) {
			return;
		}
		cursorLp.init(e.getX(), e.getY());
		systemGlyph.reservoirPopupMenu(cursorLp);
	}

	void selectReservoirAt(MouseEvent ee)
	{
		if (!findRssSystemGlyph()) {
			return;
		}
		cursorLp.init(ee.getX(), ee.getY());
		// never begins edit when selecting
		setReservoir(systemGlyph.selectReservoir(cursorLp, false, false));
	}

	/**
	 * Clears the drag state and the edited reservoir before the glyph lookup, so READY is restored
	 * even when no system glyph is found.
	 */
	void cancelEditing() {
		dragLp = null;
		dragWp = null;
		setReservoir(null);
		mode = READY;
		if (!findRssSystemGlyph()) {
			return;
		}
		systemGlyph.clearSelection();
	}

	/**
	 * Editing requires a write lock. The mode becomes EDITING only if the selection at the click
	 * returned a reservoir.
	 */
	void beginEditAt(MouseEvent ee) {
		if (!findRssSystemGlyph()) {
			return;
		}
		if (!systemGlyph.isWriteLocked()) {
			JOptionPane.showMessageDialog(_mapPanel, "You must first lock the watershed configuration.",
					"Cannot edit reservoir", JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		cursorLp.init(ee.getX(), ee.getY());
		// select the reservoir for editing
		ReservoirElement event = systemGlyph.selectReservoir(cursorLp, false, true);
		// A miss returns to READY and clears the reservoir, so a double-click on empty map leaves
		// editing.
		if (event != null) {
			mode = EDITING;
		} else {
			mode = READY;
		}
		setReservoir(event);
	}

	// ///////////////////////////////// // // DRAWING ROUTINES
	// // /////////////////////////////////

	synchronized void drawVertexMarker(LocalPt lp, boolean xor) {
		// In XOR mode, drawing twice at the same point removes the marker. With xor false, it is
		// painted in solid black and stays.
		Graphics graphics = _mapCanvas.getGraphics();
		if (xor)
			graphics.setXORMode(Color.white);
		else
			graphics.setColor(Color.black);
		// Diamond with a half-diagonal of 5 pixels. For example, lp (100,50) gives the corners
		// (95,50), (100,55), (105,50) and (100,45).
		polyX[0] = lp.x - 5;
		polyY[0] = lp.y;
		polyX[1] = lp.x;
		polyY[1] = lp.y + 5;
		polyX[2] = lp.x + 5;
		polyY[2] = lp.y;
		polyX[3] = lp.x;
		polyY[3] = lp.y - 5;
		graphics.fillPolygon(polyX, polyY, 4);
		graphics.setPaintMode();
		graphics.dispose();
	}

	/**
	 * Draws the given reservoir as selected through the system glyph.
	 */
	void drawReservoir(ReservoirElement event, boolean erase, boolean draw) {
		// Does nothing until a system glyph has been found or when no reservoir is given. The
		// current mode tells the glyph whether to draw editing handles.
		if ((systemGlyph != null) && (event != null)) {
			Graphics graphics = _mapCanvas.getGraphics();
			systemGlyph.drawSelectedReservoir(graphics, _mapPanel.scale(), event, erase, mode == EDITING, draw);
			graphics.dispose();
		}
	}

	private void setReservoir(ReservoirElement _reservoir) {
		this.reservoir = _reservoir;
	}

	/**
	 * @return the cursor to show when the mouse is over the canvas.
	 */
	@Override
	public Cursor getCursor() {
		// Null only when the constructor failed to build the custom cursor.
		if (pointerCursor == null) {
			return super.getCursor();
		}
		return pointerCursor;
	}

}
