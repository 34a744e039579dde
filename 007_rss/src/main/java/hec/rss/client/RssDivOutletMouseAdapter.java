package hec.rss.client;

import hec.client.ClientApp;
import hec.map.LocalPt;
import hec.map.LocalPtList;
import hec.map.MapCanvas;
import hec.map.MapGlyph;
import hec.map.MapInteractionTool;
import hec.map.MapPanel;
import hec.map.PixelRect;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.model.StreamElement;
import hec.rss.model.DivertedOutletElement;
import hec.rss.model.JunctionElement;
import hec.rss.model.ReservoirElement;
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

///////////////////////////////////////////////////////////////////////
//  class RssDivOutletMouseAdapter
//
//  RssDivOutletMouseAdapter implements the mouse control for creating and editing diverted outlets
//      a diverted outlet has a pointseries with some associated node identifications
//
///////////////////////////////////////////////////////////////////////

public class RssDivOutletMouseAdapter extends MapInteractionTool
	implements MouseListener, MouseMotionListener
{
	public static final String POINTER_CURSOR = "DiversionCursor";

	RssSystemGlyph systemGlyph					= null;
	Vector pendingPoints							= new Vector();
    boolean creatingOutlet                      = false;
    boolean editingOutlet							= false;
	boolean connectingDownstream				= false;
	boolean connectingUpstream					= false;
	boolean selectionActive						= false;
	int creationState								= 0;
	LocalPt scratchPt								= new LocalPt();
	LocalPt scratchPt2 							= new LocalPt();
	LocalPt cursorPt								= new LocalPt();
	LocalPt anchorPt								= new LocalPt();
	LocalPt hitPt									= null;
	WorldPt hitWorldPt							= null;
	PixelRect hitRect								= new PixelRect();
	WorldRect visibleBounds 					= new WorldRect();
	DivertedOutletElement selectedOutlet;
	ReservoirElement targetReservoir			= null;
	RssNode draggedNode							= null;
	RssNode startNode;
	RssNode endNode;
	StreamElement selectedStream 				= null;
	private Cursor customCursor;


	/**
	 * These static arrays are shared by every instance and reused on each draw.
	 */
	static int [] polyX 							= new int[4];
	static int [] polyY 							= new int[4];
	static int [] outlineX 						= new int[4000];
	static int [] outlineY 						= new int[4000];



	//------------------------------------------------------------------------------
	//
	//	 Public Instance Methods:
	//
	//------------------------------------------------------------------------------

	public RssDivOutletMouseAdapter(MapPanel p, MapCanvas c)
	{
		super(p, c);

		// load the custom cursor
		try
		{
			Image image = RmaImage.loadURLImage(c, "Images/pointers/DivertedOutletCursor.gif");
			// The hotspot is the image's top-left corner.
			customCursor = Toolkit.getDefaultToolkit().createCustomCursor(image,
				new Point(0, 0), POINTER_CURSOR);
		}
		catch (Exception ex)
		{
			System.out.println("init:failed to find cursor image: Images/pointer/DivertedOutletCursor.gif. Error:" + ex);
		}
	}


	//---------------------------------------------------------------------------
	//	init	(initialize the tool, called when tool becomes active)
	//---------------------------------------------------------------------------
	@Override
	public void init()
	{
		findSystemGlyph();
	} // init


	//---------------------------------------------------------------------------
	//	abort	(called when tool switches away from active)
	//---------------------------------------------------------------------------
	@Override
	public void abort()
	{
		// Clears the selection and any creation or edit in progress when another tool takes over.
		findSystemGlyph();
		if (systemGlyph != null)
		{
			systemGlyph.clearSelection();
		}
        creatingOutlet = false;
		editingOutlet = false;
		selectedOutlet = null;
	} // abort


	//---------------------------------------------------------------------------
	//	findSystemGlyph	(find the reservoir system glyph among the map glyphs)
	//---------------------------------------------------------------------------
	boolean findSystemGlyph()
	{
		// Reset first so a glyph removed from the map is not kept; the first RssSystemGlyph in the
		// manager list is used.
		systemGlyph = null;
		List list = _mapPanel.managerGlyphList();
		MapGlyph g;

		for (int x = 0; x < list.size(); x++)
		{
			g = (MapGlyph)list.get(x);
			if (g != null && g instanceof RssSystemGlyph)
			{
				systemGlyph = (RssSystemGlyph)g;
				break;
			}
		}

		if (systemGlyph == null)
			return false;

		return true;
	} // findSystemGlyph


	//---------------------------------------------------------------------------
	//	snapToJunction
	//---------------------------------------------------------------------------
	WorldPt snapToJunction(LocalPt clickPt)
	{
		if (!findSystemGlyph())
			return null;

		WorldPt clickWPt = _mapPanel.scale().lp2wp(clickPt);
		// World distance covered by 5 pixels at the current scale; at 2 world units per pixel this
		// gives a tolerance of 10.
		double tolerance = _mapPanel.scale().x2e(clickPt.x + 5) - _mapPanel.scale().x2e(clickPt.x);

		////// get junction nearest click
		JunctionElement j = systemGlyph.findJunction(clickWPt, tolerance);

		if (j == null)
			return null;

		// snap to reference point
        return j.getReferencePt();
	} // snapToJunction


	//---------------------------------------------------------------------------
	//	snapToReservoir
	//---------------------------------------------------------------------------
	WorldPt snapToReservoir(WorldPt clickWPt)
	{
		if (!findSystemGlyph())
			return null;

		////// get reservoir at click
		ReservoirElement r = systemGlyph.findReservoir(clickWPt);

		if (r == null)
			return null;

		// Side effect: the reservoir hit is kept for createDivertedOutlet; a miss leaves the
		// previous targetReservoir in place.
		targetReservoir = r;

        // The click point itself is returned, not a point taken from the reservoir.
        return clickWPt;
	} // snapToReservoir


	//------------------------------------------------------------------------------
	//
	//	 Mouse Adapter methods:
	//
	//------------------------------------------------------------------------------

	@Override
	public void mouseReleased(MouseEvent e)
	{
		if (!findSystemGlyph())
			return;

		// A release with Ctrl held keeps the outlet open, so Ctrl-clicks add intermediate points
		// and the first release without Ctrl finishes it.
		if (creatingOutlet && !e.isControlDown())
		{
			creatingOutlet = false;
			LocalPt clickPt = new LocalPt(e.getX(), e.getY());
			WorldPt clickWPt = _mapPanel.scale().lp2wp(clickPt);
			///// create node at end of outlet (in case one doesn't exist)
            WorldPt refPt = null;
            // The end node is created only when the release lands within 5 pixels of a junction;
            // otherwise the outlet is created with a null end node.
            if ((refPt = snapToJunction(clickPt)) != null)
            {
				LocalPt wPt = _mapPanel.scale().wp2lp(refPt);
				endNode = systemGlyph.createDivOutletNode(wPt, startNode);
			}
			else
			{
				endNode = null;
			}

			///// create the outlet
			systemGlyph.createDivertedOutlet(startNode, endNode, pendingPoints, creationState, targetReservoir);
		}
		else if (draggedNode != null)
		{
			// set the new, dragged stream coordinate and index
			WorldPt wPt = _mapPanel.scale().lp2wp(cursorPt);
			// cursorPt was last set in mouseDragged, so the node lands at the snapped stream
			// location shown during the drag.
			double coord = selectedStream.getLine().getCoordAtLocation(wPt);
			draggedNode.setStreamCoord(coord);
			draggedNode.setStreamIndex(selectedStream.getIndex());
			draggedNode.setStreamName(selectedStream.getName());
			draggedNode.setStreamStation(selectedStream.getStationByCoord(coord));
			draggedNode.setLocation(wPt);

			draggedNode = null;
			hitPt = null;
			hitWorldPt = null;

			_mapPanel.paintMap();
		}
		else if (hitPt != null)
		{
			// point was selected and dragged, release it
			// this associates the node with the reference pt (and if downstream is snapped)
			// it sets the line pt to the node where it was dragged (snapped if appropriate)
			systemGlyph.connectDivertedOutletElement(selectedOutlet, hitPt);

			if (connectingDownstream)
			{
				//// reassign downstream node
				LocalPt clickPt = new LocalPt(e.getX(), e.getY());
				WorldPt clickWPt = _mapPanel.scale().lp2wp(clickPt);
				// check if we're on a junction
				WorldPt refPt = null;
				// A release near a junction moves the existing downstream node there or creates
				// one; a release elsewhere drops the downstream node.
				if ((refPt = snapToJunction(clickPt)) != null)
				{
					// get the downstream node
					RssNode downNode = selectedOutlet.getDownstreamNode();

					// move the existing downstream node, or create one at the junction
					if (downNode != null)
					{
						downNode.setLocation(refPt);
					}
					else
                    {
						LocalPt wPt = _mapPanel.scale().wp2lp(refPt);
						endNode = systemGlyph.createDiversionNode(wPt, startNode);
						((ReservoirElement)selectedOutlet.getTopParent()).reconnectDivertedOutlet(endNode);
						// The new end node goes in at index 0 of the outlet's node list.
						selectedOutlet.addNode(endNode, 0);
					}

					// The object returned for the last line point is given the junction's
					// reference coordinates, so the line ends exactly on the junction.
					hitWorldPt = selectedOutlet.getLine().getLastPt();
					hitWorldPt.init(refPt);
				}
				else // delete connection because end-node is left dangling
				{
					RssNode downNode = selectedOutlet.getDownstreamNode();
					if (downNode != null)
					{
						selectedOutlet.removeNode(downNode);
					}
				}
			}

			// remove locations and select flags
			hitPt = null;
			hitWorldPt = null;
			connectingDownstream = false;

			_mapPanel.paintMap();
		}
		else if (!e.isPopupTrigger() && pressedButton3(e))
		{
		}
    } // mouseReleased


	//---------------------------------------------------------------------------
    //	mousePressed
	//---------------------------------------------------------------------------
    @Override
    public void mousePressed(MouseEvent e)
    {
		// This branch does not return, so the same press still goes through the creation and
		// editing checks below.
		if (e.isPopupTrigger() || pressedButton3(e))
		{
			if ( !e.isControlDown() )
			{
				if (!findSystemGlyph())
					return;

				LocalPt clickPt = new LocalPt(e.getX(), e.getY());
				systemGlyph.divertedOutletPopupMenu(clickPt);
			}
		}
        // finished line creation
        if (creatingOutlet)
        {
            // draw the marker
			anchorPt.init(cursorPt);
			cursorPt.init(e.getX(), e.getY());
			drawCursorMarker(cursorPt, true);

			// add to point vector
            WorldPt wp = _mapPanel.scale().lp2wp(new LocalPt(cursorPt));
			pendingPoints.addElement(wp);

        }
		// allow us to remove points with shift-ctrl-left-click
		else if (editingOutlet && e.isControlDown() && e.isShiftDown())
		{
			cursorPt.init(e.getX(), e.getY());
			WorldPt wp = _mapPanel.scale().lp2wp(cursorPt);
			double tolerance = _mapPanel.scale().x2e(cursorPt.x + 5) - _mapPanel.scale().x2e(cursorPt.x);
			selectedOutlet.getLine().removePt(wp, tolerance);
			_mapPanel.paintMap();
		}
		// allow us to insert points with ctrl-left-click
		else if (editingOutlet && e.isControlDown() && selectedOutlet != null)
		{
			cursorPt.init(e.getX(), e.getY());
			WorldPt wp = _mapPanel.scale().lp2wp(cursorPt);
            double tolerance = _mapPanel.scale().x2e(cursorPt.x + 5) - _mapPanel.scale().x2e(cursorPt.x);
			selectedOutlet.getLine().insertPt(wp, tolerance);
			drawOutlet(selectedOutlet, false);
		}
        // Start line creation, set up data structures and draw cursor
        else if (!creatingOutlet && e.isControlDown())
        {
            if (!findSystemGlyph())
            {
				RSS.app();
                JOptionPane.showMessageDialog(ClientApp.frame(), "Please create/open a Reservoir Network first");
                return;
            }

            // Outlets can only be created while the network is write-locked.
            if (!systemGlyph.isWriteLocked())
            {
                JOptionPane.showMessageDialog(_mapPanel,
                    "You must first lock the Reservoir Network.",
                    "Cannot Create Diverted Outlet", JOptionPane.INFORMATION_MESSAGE);
                return;
            }

			// creation state 1=started at a reservoir, 0=not a reservoir

			//// see if we can snap to a reservoir
			LocalPt clickPt = new LocalPt(e.getX(), e.getY());
			WorldPt clickWPt =  _mapPanel.scale().lp2wp(clickPt);
			WorldPt refPt = null;
			// Creation only starts on a click inside a reservoir, leaving creationState at 1; a
			// miss sets it to 0 and nothing is started.
			if ((refPt = snapToReservoir(clickWPt)) == null)
			{
				creationState = 0;
				return;
			}
			creationState = 1;

			//// translate the reservoir point to a local point
			LocalPt workLPt = _mapPanel.scale().wp2lp(refPt);

			// save it
			anchorPt.init(workLPt);
			cursorPt.init(anchorPt);
			drawCursorMarker(cursorPt, true);


			// get beginning node
			startNode = systemGlyph.createDivOutletNode(cursorPt, null);

			// reset pending point container
			pendingPoints.removeAllElements();

			WorldPt lp2wp = _mapPanel.scale().lp2wp(cursorPt);
			// a starting node is required to create the outlet
			if (startNode == null)
				return;

			creatingOutlet = true;
			// The start node's location is always the first pending point, so the finished line
			// begins at the reservoir.
			pendingPoints.addElement(startNode.getLocation());
		}
        else if (editingOutlet && selectedOutlet != null)
        {
			/// check for mouse down for start of drag event
			cursorPt.init(e.getX(), e.getY());
			anchorPt.init(cursorPt);

			//// see if we're close to start  or end
			// check hit points (particularly end pts)
			LocalPt lp2 = new LocalPt();
			WorldPt wp2 = selectedOutlet.getReferencePt();
			_mapPanel.scale().wp2lp(wp2, lp2);

			// A 17x17 pixel box (8 pixels each side) around the press decides whether the outlet's
			// reference point was grabbed.
			hitRect.init(cursorPt.x - 8, cursorPt.y - 8, cursorPt.x + 8, cursorPt.y + 8);
			if (hitRect.contains(lp2))
			{
				// get upstream stream node
				draggedNode = selectedOutlet.getUpstreamNode();
				if (draggedNode == null)
					return;

				// get upstream stream
				selectedStream = draggedNode.getStream();
				// find nearest point on the stream
				double streamCoord = selectedStream.getLine().getCoordAtLocation(wp2);
				selectedStream.getStationByCoord(streamCoord);
				WorldPt streamPt = selectedStream.getLocationByCoord(streamCoord);
				LocalPt ppt2 = _mapPanel.scale().wp2lp(streamPt);
				cursorPt.init(ppt2);
				connectingUpstream = true;
				connectingDownstream = false;
				hitPt = ppt2;
				hitWorldPt = wp2;
				// Returning here keeps the reference point from also being tested as the last line
				// point.
				return;
			}
			connectingUpstream = false;

			// get last point
			wp2 = selectedOutlet.getLine().getLastPt();
			_mapPanel.scale().wp2lp(wp2, lp2);

			// hit box range
			hitRect.init(cursorPt.x - 8, cursorPt.y - 8, cursorPt.x + 8, cursorPt.y + 8);

			if (hitRect.contains(lp2))
			{
				// can't reconnect to end node if there's already a downstream node
                if (selectedOutlet.getDownstreamNode() != null)
                    return;

				connectingDownstream = true;
				hitPt = lp2;
				hitWorldPt = wp2;
			}
			else
			{
				connectingDownstream = false;

				// check the line's points
				hitRect.init(cursorPt.x - 3, cursorPt.y - 3, cursorPt.x + 3, cursorPt.y + 3);
				for (int idx = 0; idx < selectedOutlet.getLine().pts.size(); idx++)
				{
					wp2 = (WorldPt) selectedOutlet.getLine().pts.elementAt(idx);
					if (wp2 == null)
						continue;
					_mapPanel.scale().wp2lp(wp2, lp2);

					if (hitRect.contains(lp2))
					{
						hitPt = lp2;
						hitWorldPt = wp2;
						break;
					}
				}
			}
        }
    }  //end mousePressed


    //---------------------------------------------------------------------------
    //	mouseMoved
    //---------------------------------------------------------------------------
    @Override
    public void mouseMoved(MouseEvent e)
    {
        if (creatingOutlet)
        {
            Graphics g = _mapCanvas.getGraphics();
            g.setXORMode(new Color(255,255,255));
            // XOR drawing the same line twice erases it, so the old rubber band must be drawn
            // before cursorPt is updated and the new one drawn after.
            g.drawLine(anchorPt.x, anchorPt.y, cursorPt.x, cursorPt.y);
            cursorPt.init(e.getX(), e.getY());
            g.drawLine(anchorPt.x, anchorPt.y, cursorPt.x, cursorPt.y);
            g.setPaintMode();
            g.dispose();
        }
    } // mouseMoved


	//---------------------------------------------------------------------------
    //	mouseDragged
	//---------------------------------------------------------------------------
	@Override
	public void mouseDragged(MouseEvent e)
	{
		// Node dragging only happens for outlets with inflow type 1.
		if (draggedNode != null && selectedOutlet != null && selectedOutlet.getInflowType() == 1)
		{
			Graphics g = _mapCanvas.getGraphics();
			g.setXORMode(new Color(255,255,255));

			// erase old
				g.drawLine(anchorPt.x, anchorPt.y, cursorPt.x, cursorPt.y);
			if (!cursorPt.equals(anchorPt))
				drawCursorMarker(cursorPt, true);

			// test if we are connected upstream/downstream
			LocalPt clickPt = new LocalPt(e.getX(), e.getY());
			WorldPt clickWPt = _mapPanel.scale().lp2wp(clickPt);

			ReservoirElement r = null;
			if ((r = systemGlyph.findReservoir(clickWPt)) == null)
				return;
			// get coord of target
			double targetCoord = (r.getDownstreamNode()).getStreamCoord();
			selectedOutlet.getLine().getCoordAtLocation(clickWPt);

			// test for other nodes already upstream/downstream (upstream must be above downstream)
			if (connectingUpstream)
			{
				WorldPt streamPt = _mapPanel.scale().lp2wp(clickPt);

				//testing for stream:stream connectivity
				double streamCoord = selectedStream.getLine().getCoordAtLocation(streamPt);
				selectedStream.getStationByCoord(streamCoord);

				RssNode searchNode = selectedOutlet.getUpstreamNode();
				double downCoord = searchNode.getStreamCoord();
				// if upstream end is below downstream end
				if (downCoord < targetCoord)
				{
					return;
				}
				else if (streamCoord < downCoord)
				{
					// check upper limit for branch node
					searchNode = systemGlyph.findDownstreamNode(selectedStream, downCoord);
					// The new coordinate may not pass the neighbouring node found on the same
					// stream from the current coordinate, which keeps node order along the stream.
					if (searchNode != null && streamCoord < searchNode.getStreamCoord())
					{
						System.out.println("downstream");
						return;
					}
				}
				else
				{
					// check lower limit for branch node
					searchNode = systemGlyph.findUpstreamNode(selectedStream, downCoord);
					if (searchNode != null && streamCoord > searchNode.getStreamCoord())
					{
						System.out.println("upstream");
						return;
					}
				}

				// move the clickPt onto the stream (see mouseReleased)
				clickPt = _mapPanel.scale().wp2lp(selectedStream.getLocationByCoord(streamCoord));
				_mapPanel.scale().lp2wp(clickPt);
			}

			// save new
			cursorPt.init(clickPt);
			g.drawLine(anchorPt.x, anchorPt.y, cursorPt.x, cursorPt.y);
			if (!cursorPt.equals(anchorPt))
				drawCursorMarker(cursorPt, true);

			g.setPaintMode();
			g.dispose();

		}
		// drag a selected point of the outlet
		else if (hitPt != null && selectedOutlet != null)
		{
            // The outlet is drawn in XOR mode before and after the point moves, so the first call
            // erases the old shape and the second draws the new one.
            drawOutlet(selectedOutlet, true);
            hitPt.init(e.getX(), e.getY());
			// hitPt and hitWorldPt are the very objects picked in mousePressed, and hitWorldPt is
			// an element of the outlet's line, so writing into it moves that line point while
			// dragging.
			_mapPanel.scale().lp2wp(hitPt, hitWorldPt);
			drawOutlet(selectedOutlet, true);
		}
	}


	//---------------------------------------------------------------------------
	//	mouseClicked
	//---------------------------------------------------------------------------
	@Override
	public void mouseClicked(MouseEvent e)
	{
		if (!creatingOutlet)
		{
			if (e.getClickCount() == 2)
			{
				if (!findSystemGlyph())
				{
					RSS.app();
					JOptionPane.showMessageDialog(ClientApp.frame(), "Please create/open a Reservoir Network first");
					return;
				}

				// Editing also requires the write lock.
				if (!systemGlyph.isWriteLocked())
				{
					JOptionPane.showMessageDialog(_mapPanel,
					  "You must first lock the Reservoir Network.",
					  "Cannot Edit Diverted Outlet", JOptionPane.INFORMATION_MESSAGE);
					return;
				}

				//// see if a diverted outlet is at location
				cursorPt.init(e.getX(), e.getY());
				DivertedOutletElement outlet = systemGlyph.selectDivertedOutlet(cursorPt, false, true);

				if (outlet != null)
				{
					editingOutlet = true;

					// don't allow to modify links associated with watershed diversion projects
					if (outlet.getDiversionProjectId() != Long.MIN_VALUE)
					{
						systemGlyph.selectDivertedOutlet(cursorPt, false, false);
						JOptionPane.showMessageDialog(_mapPanel,
							"This Diverted Outlet is associated with a Watershed Diversion Project.\nPlease edit the diversion in the Watershed Setup Module, then update this Network",
							  "Cannot Edit Diverted Outlet", JOptionPane.INFORMATION_MESSAGE);
						editingOutlet = false;
						outlet = null;
					}
				}
				else
				{
					// double click emptyspace
					editingOutlet = false;
				}

				selectedOutlet = outlet;
			}
			////// single click
			else if (!editingOutlet)  // if editing do nothing, if not editing allow selecting points
			{
				if (!findSystemGlyph())
					return;

				/// get the click location
				cursorPt.init(e.getX(), e.getY());

				//// see if a diverted outlet is at this location and select it
				DivertedOutletElement outlet = systemGlyph.selectDivertedOutlet(cursorPt, false, false);
				editingOutlet = false;

				selectedOutlet = outlet;
			}
		}
	} // mouseClicked


	//------------------------------------------------------------------------------
	//
	//	 Draw Tool
	//
	//------------------------------------------------------------------------------

    //---------------------------------------------------------------------------
	//	drawCursorMarker	(draw a marker of points)
	//---------------------------------------------------------------------------
	void drawCursorMarker(LocalPt pt, boolean xor)
	{
        Graphics g = _mapCanvas.getGraphics();

        if (xor)
            g.setXORMode(new Color(255,255,255));
        else
            g.setColor(Color.black);

		// A filled diamond with a 3 pixel radius; at (10,10) its corners are (7,10), (10,13),
		// (13,10) and (10,7).
		polyX[0] = pt.x - 3;
		polyY[0] = pt.y;
		polyX[1] = pt.x;
		polyY[1] = pt.y + 3;
		polyX[2] = pt.x + 3;
		polyY[2] = pt.y;
		polyX[3] = pt.x;
		polyY[3] = pt.y - 3;
		g.fillPolygon(polyX, polyY, 4);

		g.setPaintMode();
        g.dispose();
    } // drawCursorMarker


	//---------------------------------------------------------------------------
	//	drawPointSeries	(draw the markers)
	//---------------------------------------------------------------------------
	void drawPointSeries(LocalPtList pts, boolean xor)
	{
        Graphics g = _mapCanvas.getGraphics();

        if (xor)
            g.setXORMode(new Color(255,255,255));
        else
            g.setColor(Color.black);

        LocalPt pt;

		int idx2 = 0;
        for (int idx = 0; idx < pts.points.size(); idx++)
        {
            // Only the first 4000 points can go into the outline; later points are neither marked
            // nor outlined.
            if (idx >= outlineX.length)
                break;

            pt = (LocalPt)pts.points.elementAt(idx);
            // Null points are skipped without taking an outline slot, so idx2 counts only drawn
            // points.
            if (pt == null)
                continue;
            polyX[0] = pt.x - 3;
            polyY[0] = pt.y;
            polyX[1] = pt.x;
            polyY[1] = pt.y + 3;
            polyX[2] = pt.x + 3;
            polyY[2] = pt.y;
            polyX[3] = pt.x;
            polyY[3] = pt.y - 3;
            g.fillPolygon(polyX, polyY, 4);

			outlineX[idx2] = pt.x;
			outlineY[idx2] = pt.y;
			idx2 ++;
        }

        g.drawPolygon(outlineX, outlineY, idx2);

        g.setPaintMode();
        g.dispose();
    } // drawPointSeries


	//---------------------------------------------------------------------------
	//	drawOutlet
	///// draws the selected diverted outlet through the system glyph (needed to move points and associated nodes)
	//---------------------------------------------------------------------------
	void drawOutlet(DivertedOutletElement outlet, boolean xor)
	{
		if (systemGlyph == null || outlet == null)
			return;

		Graphics g = _mapCanvas.getGraphics();

		systemGlyph.drawSelectedDivertedOutlet(g, _mapPanel.scale(), outlet, xor, editingOutlet);

		g.dispose();
	} //drawOutlet


	//------------------------------------------------------------------------------
	//
	//	 Properties:
	//
	//------------------------------------------------------------------------------

	//---------------------------------------------------------------------------
	//	getCursor		(return appropriate mouse pointer)
	//---------------------------------------------------------------------------
    @Override
    public Cursor getCursor()
	{
		// Falls back to the default cursor when the image failed to load in the constructor.
		if (customCursor == null)
		return super.getCursor();

		return customCursor;
	} // getCursor


} // end class RssDivOutletMouseAdapter
