/*
 * Handles mouse input for creating a junction on a stream alignment, selecting a junction and
 * dragging it along its stream. Ctrl plus release, with nothing selected, validates the click and
 * creates a junction there. A double-click picks a junction for editing and records its stream. A
 * later press near that junction starts a drag, each drag step redraws an XOR square that is
 * snapped to the stream and kept between neighbouring nodes, and release moves the junction to the
 * last square drawn. The junctionSelected, selectedJunction, selectedStream, dragging and
 * currentPt fields carry this state from one event to the next.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.map.LocalPolygon;
import hec.map.LocalPt;
import hec.map.LocalRect;
import hec.map.MapCanvas;
import hec.map.MapMouseAdapter;
import hec.map.MapPanel;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.map.streamAlignment.StreamAlignmentGlyph;
import hec.model.StreamElement;
import hec.rss.model.JunctionElement;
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
import java.util.Vector;

import javax.swing.JOptionPane;

import rma.swing.RmaImage;

/**
* This adapter handles mouse events for adding/editing junctions.
*/
public class RssJuncMouseAdapter extends MapMouseAdapter implements MouseListener, MouseMotionListener
{
	public static final String POINTER_CURSOR = "JunctionCursor";

	/**
	 * Set by findAlignmentGlyph, which looks up the RssSystemGlyph on the map panel.
	 */
	RssSystemGlyph systemGlyph = null;
	/**
	 * Set by findSystemGlyph, which looks up the StreamAlignmentGlyph on the map panel.
	 */
	StreamAlignmentGlyph alignmentGlyph;

	// other data member(s)
	Vector selectedPoints = new Vector();
	Vector selectedElements = new Vector();
	boolean editing = false;

	/**
	 * True only after a double-click picked a junction with no computation point id; mousePressed
	 * and mouseDragged require it before a drag can start.
	 */
	boolean junctionSelected = false;

	LocalPt scratchPt = new LocalPt();
	LocalPt tempPt = new LocalPt();

	/**
	 * During a drag, holds the screen position of the square last drawn; mouseDragged erases there
	 * and mouseReleased moves the junction there.
	 */
	LocalPt currentPt = new LocalPt();
	LocalPt anchorPt = new LocalPt();
	LocalPt lastPt = null;
	WorldPt worldClickPt = null;

	LocalRect hitBox = new LocalRect();
	WorldRect worldBounds = new WorldRect();

	JunctionElement selectedJunction = null;
	StreamElement selectedStream = null;
	boolean dragging = false;

	private Cursor cursor;

	/**
	 * Static scratch arrays shared by every instance; vertexXs and vertexYs hold at most 4000
	 * points, so drawVertices stops there.
	 */
	static int[] markerXs = new int[4], markerYs = new int[4];
	static int[] vertexXs = new int[4000], vertexYs = new int[4000];

	/**
	* constructor
	*/
	public RssJuncMouseAdapter(MapPanel mapPanel, MapCanvas mapCanvas)
	{
		super(mapPanel, mapCanvas);

		// If the image cannot be loaded, cursor stays null and getCursor falls back to the
		// superclass cursor.
		try
		{
			Image pointerImage =
				RmaImage.loadURLImage(mapCanvas, ("Images/pointers/" + POINTER_CURSOR + ".gif"));

			cursor = Toolkit.getDefaultToolkit().createCustomCursor(pointerImage, new Point(0, 0),
				POINTER_CURSOR);
		}
		catch (Exception e)
		{
			System.out.println(
				("init:failed to " + "find cursor image: Images/pointer/" + POINTER_CURSOR + ".gif. Error:" + e));
		}

	}

	/**
	* method to initialize the Adapter
	*/
	public void init()
	{
		findAlignmentGlyph();
	}

	/**
	* method to abort the Adapter
	*/
	public void abort()
	{
		// Refreshes the system glyph reference before clearing its selection, so a glyph added
		// after init is also cleared.
		findAlignmentGlyph();
		if (systemGlyph != null)
		{
			systemGlyph.clearSelection();
		}
		editing = false;
		junctionSelected = false;
		selectedJunction = null;
	}

	/**
	* method to get the stream alignment glyph
	*/
	boolean findSystemGlyph()
	{
		alignmentGlyph = (StreamAlignmentGlyph)_mapPanel.findGlyphOfClass(StreamAlignmentGlyph.class.getName());

		if (alignmentGlyph == null)
		{
			return false;
		}
		return true;
	}

	/**
	* method to get the RSS system glyph
	*/
	boolean findAlignmentGlyph()
	{
		systemGlyph = (RssSystemGlyph)_mapPanel.findGlyphOfClass(RssSystemGlyph.class.getName());

		if (systemGlyph == null)
		{
			return false;
		}
		return true;
	}

	/**
	* method to process mouse released events
	*/
	public void mouseReleased(MouseEvent event)
	{
		// A drag in progress ends here: currentPt already holds the clamped, stream-snapped point,
		// so the junction is moved to that point's coordinate and station on the selected stream.
		if (dragging && (selectedJunction != null))
		{

			WorldPt wp = _mapPanel.scale().lp2wp(currentPt);
			double coord = selectedStream.getLine().getCoordAtLocation(wp);
			double station = selectedStream.getStationByCoord(coord);
			// moveJunction returns the junction to keep selected, so it replaces the old
			// reference.
			selectedJunction = systemGlyph.moveJunction(selectedJunction, wp, selectedStream, coord, station);
			dragging = false;
			_mapPanel.paintMap();
			return;
		}

		// While editing is set, release stops here whatever the Control key state.
		if (editing && event.isControlDown())
		{
			return;
		}
		else if (editing && !event.isControlDown())
		{
			return;
		}

		// Ctrl plus release with no selection creates a junction; the checks run in order: system
		// glyph, alignment glyph, write lock, click on a stream, then not inside an existing reach
		// or reservoir.
		if (!junctionSelected && !editing && event.isControlDown())
		{
			if (!findAlignmentGlyph())
			{
				RSS.app();
				JOptionPane.showMessageDialog(ClientApp.frame(),
					("Please create/open a " + "Reservoir Network first"));
				return;
			}
			if (!findSystemGlyph())
			{
				RSS.app();
				JOptionPane.showMessageDialog(ClientApp.frame(), "Please create a Stream Alignment first");
				return;
			}

			if (!systemGlyph.isWriteLocked())
			{
				JOptionPane.showMessageDialog(_mapPanel, "You must first lock the Reservoir Network.",
					"Cannot Create Junction", JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			anchorPt.init(event.getX(), event.getY());
			currentPt.init(anchorPt);

			worldClickPt = _mapPanel.scale().lp2wp(anchorPt);
			StreamElement reach = alignmentGlyph.findReach(worldClickPt);
			if (reach == null)
			{
				JOptionPane.showMessageDialog(_mapPanel, "Junctions must be placed on a stream",
					"Cannot Create Junction", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			if (systemGlyph.findReach(worldClickPt) != null)
			{
				JOptionPane.showMessageDialog(_mapPanel, ("Junctions cannot be placed in a " + "Reach"),
					"Cannot Create Junction", JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			if (systemGlyph.findReservoir(worldClickPt) != null)
			{
				JOptionPane.showMessageDialog(_mapPanel, ("Junctions cannot be placed in a " + "Reservoir"),
					"Cannot Create Junction", JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			// The station is taken from the alignment reach under the click, not from the network.
			double station = reach.getStationByLocation(worldClickPt);

			selectedJunction = systemGlyph.createJunction();

			// If the system glyph does not create a junction, nothing is added or repainted.
			if (selectedJunction == null)
			{
				return;
			}

			// The junction gets one node at the click point, tied to the stream reach and placed
			// at index 0, then its station on that reach is recorded.
			RssNode node = systemGlyph.system.createNode(worldClickPt);
			node.setStream(reach);
			selectedJunction.addNode(node, 0);
			selectedJunction.setStreamStation(reach, station);

			systemGlyph.system.setModified(true);
			_mapPanel.paintMap();
			return;
		}
		else if ((lastPt == null) &&
				(event.isPopupTrigger() || pressedButton3(event)))
		{
			if (!findAlignmentGlyph())
			{
				return;
			}
		}
	}

	/**
	* method to process mouse pressed events
	*/
	public void mousePressed(MouseEvent event)
	{
		// Right-click or the platform popup gesture opens the junction popup menu at the pressed
		// point.
		if (event.isPopupTrigger() || pressedButton3(event))
		{
			if (!findAlignmentGlyph())
			{
				return;
			}
			LocalPt lp = new LocalPt(event.getX(), event.getY());
			systemGlyph.junctionPopupMenu(lp);

			return;
		}
		else if (editing || (!editing && event.isControlDown()))
		{
			return;
		}
		else if (!(junctionSelected && (selectedJunction != null)) || (selectedStream == null))
		{
			return;
		}
		else
		{
			currentPt.init(event.getX(), event.getY());
			anchorPt.init(currentPt);
			LocalPt selPt = new LocalPt();
			WorldPt selWorldPt = selectedJunction.getReferencePt();
			_mapPanel.scale().wp2lp(selWorldPt, selPt);

			// A 16 by 16 pixel box centred on the press; for a press at (100, 50) it spans (92,
			// 42) to (108, 58), and the junction's reference point must fall inside.
			hitBox.init((currentPt.x - 8), (currentPt.y - 8), (currentPt.x + 8),
				(currentPt.y + 8));

			if (!hitBox.contains(selPt))
			{
				return;
			}

			// Snaps the press onto the stream: screen point to world point, to a coordinate along
			// the line, back to the location at that coordinate, then to screen.
			WorldPt wp = _mapPanel.scale().lp2wp(currentPt);
			double coord = selectedStream.getLine().getCoordAtLocation(wp);
			double stat = selectedStream.getStationByCoord(coord);
			wp = selectedStream.getLocationByCoord(coord);
			LocalPt lp = _mapPanel.scale().wp2lp(wp);

			currentPt.init(lp);

			Graphics g = _mapCanvas.getGraphics();

			// XOR with white means drawing the same square twice erases it, which mouseDragged
			// uses to remove the previous square.
			g.setXORMode(new Color(255, 255, 255));

			// draw the stream selection symbol
			g.fillRect((currentPt.x - 5), (currentPt.y - 5), 10, 10);

			g.setPaintMode();
			g.dispose();
			dragging = true;
		}
	}

	/**
	* method to process mouse moved events
	*/
	public void mouseMoved(MouseEvent event)
	{
		if (editing)
		{
			return;
		}
	}

	/**
	* method to process mouse dragged events
	*/
	public void mouseDragged(MouseEvent event)
	{
		// Drag events only act after mousePressed started a drag on the selected junction.
		if (!junctionSelected || (selectedJunction == null) || !dragging)
		{
			return;
		}

		Graphics g = _mapCanvas.getGraphics();

		g.setXORMode(new Color(255, 255, 255));

		// erase the previous stream selection symbol
		g.fillRect((currentPt.x - 5), (currentPt.y - 5), 10, 10);

		LocalPt lp = new LocalPt(event.getX(), event.getY());

		WorldPt wp = _mapPanel.scale().lp2wp(lp);
		double coord = selectedStream.getLine().getCoordAtLocation(wp);
		double stat = selectedStream.getStationByCoord(coord);

		// The junction's current place along the stream is read from its downstream node's stream
		// coordinate.
		double currJctCoord = selectedJunction.getDownstreamNode().getStreamCoord();

		// keep the junction between its neighbouring nodes on the stream
		if (coord < currJctCoord)
		{
			// Moving toward smaller coordinates, the node returned by findDownstreamNode is a
			// floor; with the junction at 500 and that node at 300, a drag to 250 is clamped to
			// 300. A null node means no limit.
			RssNode us = systemGlyph.findDownstreamNode(selectedStream, currJctCoord);
			if (us != null)
			{
				if (coord < us.getStreamCoord())
				{
					coord = us.getStreamCoord();
				}
			}
		}
		else
		{
			// Moving toward equal or larger coordinates, the node returned by findUpstreamNode is
			// a ceiling that coord cannot pass.
			RssNode ds = systemGlyph.findUpstreamNode(selectedStream, currJctCoord);
			if (ds != null)
			{
				if (coord > ds.getStreamCoord())
				{
					coord = ds.getStreamCoord();
				}
			}
		}

		// The clamped coordinate goes back to screen space and is stored in currentPt, so the next
		// drag step erases here and release moves the junction here.
		wp = selectedStream.getLocationByCoord(coord);
		lp = _mapPanel.scale().wp2lp(wp);

		currentPt.init(lp);

		g.fillRect((currentPt.x - 5), (currentPt.y - 5), 10, 10);

		g.setPaintMode();
		g.dispose();
	}

	/**
	* method to process mouse click events
	*/
	public void mouseClicked(MouseEvent event)
	{
		// A double-click needs the system glyph and its write lock before a junction can be picked
		// for editing.
		if (!editing && event.getClickCount() == 2)
		{
			if (!findAlignmentGlyph())
			{
				RSS.app();
				JOptionPane.showMessageDialog(ClientApp.frame(),
					("Please create/open a " + "Reservoir Network first"));
				return;
			}
			if (!systemGlyph.isWriteLocked())
			{
				JOptionPane.showMessageDialog(_mapPanel, "You must first lock the Reservoir Network.",
					"Cannot Edit Junction", JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			currentPt.init(event.getX(), event.getY());
			JunctionElement je = systemGlyph.selectJunction(currentPt, false, false);

			// Only a junction whose computation point id equals Long.MIN_VALUE is made draggable;
			// a junction with an id shows a message and stays not draggable.
			if ((je != null) && (je.getComputationPointId() == Long.MIN_VALUE))
			{
				systemGlyph.selectJunction(currentPt, false, true);
				junctionSelected = true;
				selectedStream = je.getStream();
			}
			else if (je != null)
			{
				junctionSelected = false;
				selectedStream = null;
				JOptionPane.showMessageDialog(_mapPanel,
					"Edit the Common Computation Point associated with this Junction in the Watershed Setup Module, then update this Network",
					"ResSim Message", JOptionPane.INFORMATION_MESSAGE);
			}
			else
			{
				junctionSelected = false;
				selectedStream = null;
			}
			// The junction is recorded whatever the branch, null when nothing was hit.
			selectedJunction = je;
		}
		else if (!junctionSelected)
		{
			if (!findAlignmentGlyph())
			{
				return;
			}

			currentPt.init(event.getX(), event.getY());
			JunctionElement je = systemGlyph.selectJunction(currentPt, false, false);

			junctionSelected = false;
			selectedJunction = je;
		}
		else
		{
			return;
		}
	}

	/**
	* method to draw a marker
	*/
	void drawMarker(LocalPt lp, boolean xorMode)
	{
		Graphics g = _mapCanvas.getGraphics();

		if (xorMode)
		{
			g.setXORMode(new Color(255, 255, 255));
		}
		else
		{
			g.setColor(Color.black);
		}

		// A diamond with a 3 pixel half-width; for lp at (10, 10) the corners are (7, 10), (10,
		// 13), (13, 10) and (10, 7).
		markerXs[0] = (lp.x - 3);
		markerYs[0] = lp.y;
		markerXs[1] = lp.x;
		markerYs[1] = (lp.y + 3);
		markerXs[2] = (lp.x + 3);
		markerYs[2] = lp.y;
		markerXs[3] = lp.x;
		markerYs[3] = (lp.y - 3);

		g.fillPolygon(markerXs, markerYs, 4);

		g.setPaintMode();
		g.dispose();
	}

	/**
	* method to draw a set of vertices
	*/
	void drawVertices(LocalPolygon vpVector, boolean xorMode)
	{
		Graphics g = _mapCanvas.getGraphics();

		if (xorMode)
		{
			g.setXORMode(new Color(255, 255, 255));
		}
		else
		{
			g.setColor(Color.black);
		}

		int count = 0;
		// Null points are skipped and left out of the outline, and at most 4000 points are taken
		// so the static arrays are not overrun.
		for (int i = 0; (i < vpVector.points.size()) && (i < 4000); i++)
		{
			LocalPt lp = (LocalPt)vpVector.points.elementAt(i);
			if (lp != null)
			{
				markerXs[0] = (lp.x - 3);
				markerYs[0] = lp.y;
				markerXs[1] = lp.x;
				markerYs[1] = (lp.y + 3);
				markerXs[2] = (lp.x + 3);
				markerYs[2] = lp.y;
				markerXs[3] = lp.x;
				markerYs[3] = (lp.y - 3);

				g.fillPolygon(markerXs, markerYs, 4);

				vertexXs[count] = lp.x;
				vertexYs[count] = lp.y;
				count++;
			}
		}

		// Draws the outline through the kept vertices, in list order.
		g.drawPolygon(vertexXs, vertexYs, count);

		g.setPaintMode();
		g.dispose();
	}

	/**
	* method to draw a stream junction
	*/
	void drawJunction(JunctionElement j, boolean xorMode)
	{
		if ((systemGlyph == null) || (j == null))
		{
			return;
		}

		Graphics g = _mapCanvas.getGraphics();

		// Drawing is delegated to the system glyph, which is passed the current junctionSelected
		// flag.
		systemGlyph.drawSelectedJunction(g, _mapPanel.scale(), j, xorMode, junctionSelected);

		g.dispose();

		return;
	}

	/**
	* Gets the cursor that identifies the adapter.
	* @return the cursor that identifies the adapter.
	*/
	public Cursor getCursor()
	{
		if (cursor == null)
		{
			return super.getCursor();
		}

		return cursor;
	}
}
