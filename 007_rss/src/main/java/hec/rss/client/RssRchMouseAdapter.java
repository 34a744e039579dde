/*
 * A map interaction tool for building and editing reaches of a reservoir network. Releasing the
 * mouse with Control held places a start node, and the next release places the end node and
 * creates the reach. While drawing, the cursor is held on the stream between the start node and
 * the next downstream node. Single clicks select reaches; a double-click on a write-locked network
 * enters edit mode, where a press and drag moves the selected reach's reference point or a line
 * vertex. The handlers share state through the drawing and editing flags, the start and end nodes,
 * the anchor and cursor pixel points and the drag points, and rubber-band feedback is XOR drawing,
 * so drawing a shape a second time erases it.
 */
package hec.rss.client;

import hec.map.LocalPt;
import hec.map.LocalPtList;
import hec.map.MapCanvas;
import hec.map.MapGlyph;
import hec.map.MapInteractionTool;
import hec.map.MapPanel;
import hec.map.PixelRect;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.model.StreamElement;
import hec.rss.model.ReachElement;
import hec.rss.model.RssNode;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

import rma.swing.RmaImage;

public class RssRchMouseAdapter extends MapInteractionTool implements
		MouseListener, MouseMotionListener {

	/**
	 * Description name given to the custom cursor created in the constructor.
	 */
	public static final String POINTER_CURSOR = "ReachCursor";
	
	// global glyphs on the map panel
	RssSystemGlyph systemGlyph = null;
	StreamAlignmentGlyph streamGlyph = null;

	// Establish data structures for reach creation/editing
	Vector reachPoints = new Vector();
	/**
	 * True from the moment a start node is placed until the end node is placed or the attempt is
	 * cancelled.
	 */
	boolean drawingReach = false;
	/**
	 * Set only by a double-click that selects a reach; while true, mousePressed hit-tests the
	 * selected reach for dragging and single clicks no longer change the selection.
	 */
	boolean editingReach = false;

	// Map Pixel points for reach creation and editing
	LocalPt tempPtA = new LocalPt();
	LocalPt tempPtB = new LocalPt();
	LocalPt cursorPt = new LocalPt();
	LocalPt anchorPt = new LocalPt();
	/**
	 * Set together by mousePressed on a hit; mouseDragged writes new world coordinates into the
	 * dragWorldPt object taken from the reach.
	 */
	LocalPt dragPt = null;
	WorldPt dragWorldPt = null;

	PixelRect hitRect = new PixelRect();
	WorldRect viewRect = new WorldRect();

	// reach objects to display selected reach information
	ReachElement selectedReach = null;
	StreamElement reachStream = null;
	RssNode startNode = null;
	RssNode endNode = null;
	boolean reachMoved = false;
	Cursor pointerCursor;

	// static drawing data
	static int[] polyX = new int[4], polyY = new int[4];

	/**
	 * drawPoints stops at index 4000 so it never writes past these arrays.
	 */
	static int[] lineX = new int[4000], lineY = new int[4000];

	/**
	 * If the cursor image cannot be loaded, pointerCursor stays null and getCursor falls back to
	 * the inherited cursor.
	 */
	public RssRchMouseAdapter(MapPanel mapPanel, MapCanvas mapCanvas) {
		super(mapPanel, mapCanvas);


		try {
			Image image = RmaImage.loadURLImage(mapCanvas,
					"Images/pointers/ReachCursor.gif");
			pointerCursor = Toolkit.getDefaultToolkit()
					.createCustomCursor(image, new Point(0, 0),
							POINTER_CURSOR);
		}
		catch (Exception e) {
			System.out
					.println("init:failed to find cursor image: Images/pointer/ReachCursor.gif. Error:"
							+ e);
		}
	}

	@Override
	public void init() {
		findGlyphs();
	}

	@Override
	public void abort() {
		// Glyph references are refreshed first so the selection is cleared on the system glyph the
		// panel currently holds.
		findGlyphs();
		if (systemGlyph != null) systemGlyph.clearSelection();
		drawingReach = false;
		editingReach = false;
		selectedReach = null;
	}

	/**
	 * Returns true only when both glyphs are found. Both fields are reset first so references from
	 * a replaced network do not survive. If only one glyph exists, that field stays set but the
	 * method returns false.
	 */
	boolean findGlyphs() {
		systemGlyph = null;
		streamGlyph = null;
		List glyphs = _mapPanel.managerGlyphList();
		for (int ndx = 0; ndx < glyphs.size(); ++ndx) {
			MapGlyph g = (MapGlyph) glyphs.get(ndx);
			if (g != null) {
				if (g instanceof RssSystemGlyph) systemGlyph = (RssSystemGlyph) g;
				if (g instanceof StreamAlignmentGlyph)
					streamGlyph = (StreamAlignmentGlyph) g;
				if (systemGlyph != null && streamGlyph != null) return true;
			}
		}
		return false;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (drawingReach) {
			// make sure we are not at anchor point
			if (cursorPt.equals(anchorPt)) {
				drawingReach = false;
				if (startNode != null) {
					if (startNode.getUpstreamElement() == null
							&& startNode.getDownstreamElement() == null) systemGlyph
							.getDeleteNode(startNode);
				}
				startNode = null;
				endNode = null;
				reachMoved = false;
				return;
			}

			// place the endNode to complete the reach
			endNode = systemGlyph.createReachNode(cursorPt, reachStream,
					startNode);

			if (endNode != null) {
				// created reach, stop drawing and reset the tool state
				drawingReach = false;
				// The cursor is moved to the end node's actual location so the last recorded point
				// matches the node.
				cursorPt = _mapPanel.scale().wp2lp(endNode.getLocation());
				reachPoints.addElement(new LocalPt(cursorPt));
				systemGlyph.createReach(startNode, endNode, cursorPt);

				startNode = null;
				endNode = null;
				reachStream = null;
				reachMoved = false;
			}
		}
		else if (!drawingReach && e.isControlDown()) {

			// A Control release when not drawing starts a new reach, but only on an existing,
			// write-locked network.
			if (!findGlyphs()) {
				JOptionPane.showMessageDialog(RSS.frame(),
						"Please create/open a Reservoir Network first");
				return;
			}
			if (!systemGlyph.isWriteLocked()) {
				JOptionPane
						.showMessageDialog(_mapPanel,
								"You must first lock the Reservoir Network.",
								"Cannot Create Reach",
								JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			// start tracking a new reach: clear records and establish
			// coordinates
			reachPoints.removeAllElements();
			anchorPt.init(e.getX(), e.getY());
			cursorPt.init(anchorPt);

			// set the starting node for the reach
			startNode = systemGlyph.createReachNode(cursorPt, null, null);
			if (startNode != null) {

				drawingReach = true;
				reachStream = streamGlyph.findReach(startNode.getStreamIndex());
				_mapPanel.printStatus("Creating Reach on Stream "
						+ reachStream.getName());

				// The anchor is moved to the node's placed location, which the rubber band then
				// starts from.
				anchorPt = _mapPanel.scale().wp2lp(startNode.getLocation());
				cursorPt.init(anchorPt);

				drawMarker(cursorPt, true);

				reachMoved = false;
				reachPoints.addElement(new LocalPt(cursorPt));
			}
		}

		else if (dragPt != null) {
			dragPt = null;
			dragWorldPt = null;
			_mapPanel.paintMap();
		}
		else if (!e.isPopupTrigger() && pressedButton3(e)) {
			return;
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {

		// The popup is shown on press, and control falls through to the edit hit test below.
		if (e.isPopupTrigger() || pressedButton3(e)) {
			// display popup menu for reach options
			if (!findGlyphs()) return;
			LocalPt pt = new LocalPt(e.getX(), e.getY());
			systemGlyph.reachPopupMenu(pt);

		}

		if (!drawingReach && editingReach && selectedReach != null) {
			cursorPt.init(e.getX(), e.getY());
			anchorPt.init(cursorPt);

			LocalPt pt = new LocalPt();
			WorldPt wpt = selectedReach.getReferencePt();
			_mapPanel.scale().wp2lp(wpt, pt);

			// The reference point is tested first with a box reaching 8 pixels around the click: a
			// click at (100,100) tests (92,92)-(108,108).
			hitRect.init(cursorPt.x - 8, cursorPt.y - 8, cursorPt.x + 8,
					cursorPt.y + 8);
			if (hitRect.contains(pt)) {
				// a reference point was hit
				dragPt = pt;
				dragWorldPt = wpt;
			}
			else {
				// Vertices are tested with a tighter 3-pixel box, and the first vertex inside it
				// wins; pt is reused, so on a hit it holds that vertex's pixel position.
				hitRect.init(cursorPt.x - 3, cursorPt.y - 3, cursorPt.x + 3,
						cursorPt.y + 3);
				for (int ndx = 0; ndx < selectedReach.getLine().pts.size(); ++ndx) {
					wpt = (WorldPt) selectedReach.getLine().pts.elementAt(ndx);
					if (wpt != null) {
						_mapPanel.scale().wp2lp(wpt, pt);
						if (hitRect.contains(pt)) {
							// this line was hit
							dragPt = pt;
							dragWorldPt = wpt;
							break;
						}
					}
				}

			}
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		if (drawingReach && startNode != null) {

			// Redrawing the previous line and marker in XOR mode erases them before the new
			// position is computed.
			Graphics gd = _mapCanvas.getGraphics();
			gd.setXORMode(new Color(255, 255, 255));
			gd.drawLine(anchorPt.x, anchorPt.y, cursorPt.x, cursorPt.y);

			if (!cursorPt.equals(anchorPt)) drawMarker(cursorPt, true);

			reachMoved = true;

			LocalPt lmPt = new LocalPt(e.getX(), e.getY());
			WorldPt wpPt = _mapPanel.scale().lp2wp(lmPt);
			// Coordinates decrease downstream here. The value is clamped between the next
			// downstream node and the start node: with the start at 1000 and a downstream node at
			// 400, a mouse mapping to 1200 becomes 1000, and one mapping to 300 becomes 400.
			double downCoord = reachStream.getLine().getCoordAtLocation(wpPt);

			// make sure we are not above the start node
			if (downCoord >= startNode.getStreamCoord())
				downCoord = startNode.getStreamCoord();

			RssNode dsNode = systemGlyph.findDownstreamNode(reachStream,
					startNode.getStreamCoord());
			// make sure we are not in front of a downstream node
			if (dsNode != null && downCoord < dsNode.getStreamCoord())
				downCoord = dsNode.getStreamCoord();

			LocalPt ptL = _mapPanel.scale().wp2lp(
					reachStream.getLocationByCoord(downCoord));
			cursorPt.init(ptL);
			gd.drawLine(anchorPt.x, anchorPt.y, cursorPt.x, cursorPt.y);
			if (!cursorPt.equals(anchorPt)) drawMarker(cursorPt, true);
			gd.setPaintMode();
			gd.dispose();

		}
		else super.mouseMoved(e);
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		// The reach is drawn with erase set once at the old point position and once at the new
		// one.
		if (dragPt == null || selectedReach == null) return;
		drawReach(selectedReach, true);
		dragPt.init(e.getX(), e.getY());
		_mapPanel.scale().lp2wp(dragPt, dragWorldPt);
		drawReach(selectedReach, true);
	}

	@Override
	public void mouseClicked(MouseEvent e) {

		if (!drawingReach) {
			// A double-click requires a write lock and selects for editing; editingReach follows
			// whether a reach was found, so double-clicking empty space leaves edit mode.
			if (e.getClickCount() == 2) {
				if (!findGlyphs()) return;
				if (!systemGlyph.isWriteLocked()) {
					JOptionPane.showMessageDialog(_mapPanel,
							"You must first lock the Reservoir Network.",
							"Cannot Edit Reach",
							JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				cursorPt.init(e.getX(), e.getY());
				ReachElement reach = systemGlyph.selectReach(cursorPt, false,
						true);
				if (reach != null) {
					editingReach = true;
				}
				else editingReach = false;

				selectedReach = reach;

			}
			else if (!editingReach) {
				if (!findGlyphs()) return;
				cursorPt.init(e.getX(), e.getY());
				ReachElement reach = systemGlyph.selectReach(cursorPt, e
						.isShiftDown(), false);

				editingReach = false;
				selectedReach = reach;
			}
		}
	}

	/**
	 * Draws a filled diamond reaching 5 pixels out: for (50,50) the corners are (45,50), (50,55),
	 * (55,50) and (50,45).
	 */
	void drawMarker(LocalPt pt, boolean xor) {
		Graphics g = _mapCanvas.getGraphics();

		if (xor) g.setXORMode(new Color(255, 255, 255));
		else g.setColor(Color.black);

		polyX[0] = pt.x - 5;
		polyY[0] = pt.y;
		polyX[1] = pt.x;
		polyY[1] = pt.y + 5;
		polyX[2] = pt.x + 5;
		polyY[2] = pt.y;
		polyX[3] = pt.x;
		polyY[3] = pt.y - 5;
		g.fillPolygon(polyX, polyY, 4);

		g.setPaintMode();
		g.dispose();
	}

	// paint routine using the static arrays for fast drawing of points
	void drawPoints(LocalPtList pnts, boolean xor) {
		Graphics g = _mapCanvas.getGraphics();
		if (xor) g.setXORMode(new Color(255, 255, 255));
		else g.setColor(Color.black);

		int ptCount = 0;
		for (int ndx = 0; ndx < pnts.pts.size(); ++ndx) {
			if (ndx >= 4000) break;
			LocalPt pt = (LocalPt) pnts.pts.elementAt(ndx);

			if (pt != null) {
				polyX[0] = pt.x - 5;
				polyY[0] = pt.y;
				polyX[1] = pt.x;
				polyY[1] = pt.y + 5;
				polyX[2] = pt.x + 5;
				polyY[2] = pt.y;
				polyX[3] = pt.x;
				polyY[3] = pt.y - 5;
				g.fillPolygon(polyX, polyY, 4);

				lineX[ptCount] = pt.x;
				lineY[ptCount] = pt.y;
				ptCount++;
			}
		}
		// drawPolygon closes the shape, joining the last point back to the first.
		g.drawPolygon(lineX, lineY, ptCount);
		g.setPaintMode();
		g.dispose();
	}

	void drawReach(ReachElement reach, boolean erase) {
		if (systemGlyph == null) return;
		if (reach == null) return;

		Graphics gd = _mapCanvas.getGraphics();
		// The current editingReach flag is passed so the system glyph can draw the reach in edit
		// or selection style.
		systemGlyph.drawSelectedReach(gd, _mapPanel.scale(), reach, erase,
				editingReach);
		gd.dispose();
	}

	@Override
	public Cursor getCursor() {
		if (pointerCursor == null) return super.getCursor();
		else return pointerCursor;

	}
}
