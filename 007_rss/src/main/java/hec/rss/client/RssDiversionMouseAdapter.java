/*
 * Map tool for drawing a new diversion and editing an existing one on a reservoir network map.
 * Each handler first looks up the network glyph in the panel's manager glyph list and leaves model
 * changes to that glyph. A control-press on a junction starts a diversion, each later press adds a
 * world point to pathPoints, and the first release without control held finishes it through
 * createDiversion. A double-click selects a diversion for editing. Presses then insert or remove
 * vertices or grab an end or vertex, drags give XOR rubber-band feedback, and the release commits
 * the change and repaints.
 */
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
import hec.rss.model.DiversionElement;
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

/**
 * Mouse adapter for the diversion drawing tool
 * @hidden
 */
public class RssDiversionMouseAdapter extends MapInteractionTool implements MouseListener, MouseMotionListener {
    /**
     * Name given to the toolkit when the constructor builds the custom cursor.
     */
    public static final String POINTER_CURSOR = "DiversionCursor";

    /**
     * Network glyph found by findSystemGlyph; it is set to null and searched for again on each
     * lookup, so it follows the panel's current glyph list.
     */
    RssSystemGlyph systemGlyph = null;
    DiversionElement selectedDiversion;
    /**
     * Stream that the grabbed upstream node lies on; the press captures it, and the drag and the
     * release use it to keep positions on the stream line.
     */
    StreamElement stream = null;
    /**
     * Upstream node being moved along its stream; it is non-null only from the press that grabs
     * the reference point until the release that commits it.
     */
    RssNode draggedNode = null;
    /**
     * Nodes at the two ends of a diversion being created; startNode is also passed in when the end
     * node is created.
     */
    RssNode startNode, endNode;
    
    private Cursor customCursor;
    
    
    /**
     * World points of the path being created, in click order; the first element is the start
     * node's location, and the list is cleared each time a creation starts.
     */
    Vector pathPoints = new Vector();
    /**
     * True from a control-press on a junction that yields a start node until the next release
     * without control; while true, presses add path points and moves draw a rubber-band line.
     */
    boolean creating = false;
    /**
     * Set by a double-click that selects an editable diversion; presses then insert, remove or
     * drag points of that diversion.
     */
    boolean editing = false;
    /**
     * Set by a press near the free last point of the line, so that the release can attach that end
     * to a junction.
     */
    boolean movingDownstreamEnd = false;
    boolean movingUpstreamEnd = false;
    boolean pending = false;
    
    
    /**
     * Set to 2 when the starting press lands on a junction and to 0 when it misses; the value is
     * passed through to createDiversion.
     */
    int createState = 0; // 0 - no action
                         // 2 - create path segment
                         
    LocalPt tempPt = new LocalPt();
    LocalPt anchorPt = new LocalPt();
    /**
     * Latest pointer position in pixels; with previousPt it forms the rubber-band segment that XOR
     * drawing erases and redraws.
     */
    LocalPt cursorPt = new LocalPt();
    LocalPt previousPt = new LocalPt();
    /**
     * Pixel position of the grabbed end or vertex, with dragWorldPt as the world point it updates;
     * both are null when nothing is grabbed.
     */
    LocalPt dragPt = null;
    WorldPt dragWorldPt = null;
    
    /**
     * Pixel rectangle reused for hit tests: 8 pixels on each side around the ends, 3 pixels around
     * vertices.
     */
    PixelRect hitBox = new PixelRect();
    WorldRect bounds = new WorldRect();
    /**
     * Scratch arrays for the diamond marker and the path outline; they are static, so all
     * instances write into the same arrays, and the path arrays limit a drawn path to 4000 points.
     */
    static int []polygonXs = new int[4];
    static int []polygonYs = new int[4];
    static int []pathXs = new int[4000];
    static int []pathYs = new int[4000];
    /**
     * Constructor.
     * @param panel MapPanel
     * @param canvas MapCanvas
     */
    public RssDiversionMouseAdapter(MapPanel panel, MapCanvas canvas) {
        super(panel, canvas);
        
        try {
            // Hotspot (0,0) puts the click point at the image's top-left corner; if loading fails,
            // customCursor stays null and getCursor falls back to the inherited cursor.
            Image img = RmaImage.loadURLImage(canvas, "Images/pointers/DiversionCursor.gif");
            customCursor = Toolkit.getDefaultToolkit().createCustomCursor(img, new Point(0, 0), POINTER_CURSOR);
        }
        catch (Exception ex) {
            System.out.println("init:failed to find cursor image: Images/pointer/DiversionCursor.gif. Error:" + ex);
        }
        
    }
    
    /**
     * @hidden
     * Initialize the mouse adapter.
     */
    public void init() {
        findSystemGlyph();
    }
    
    //---------------------------------------------------------------------------------
    /**
     * @hidden
     * Tells the mouse adapter to abort the current operation.
     */
    public void abort() {
        // Clears the glyph's selection along with the create flag, the edit flag and the selected
        // diversion.
        findSystemGlyph();
        if (systemGlyph != null)
            systemGlyph.clearSelection();
        creating = false;
        editing = false;
        selectedDiversion = null;
    }
    
    //--------------------------------------------------------------------------------
    boolean findSystemGlyph() {
        // The field is reset first, so a panel with no network glyph leaves it null and the method
        // returns false; the first RssSystemGlyph in list order is used.
        systemGlyph = null;
        List list = _mapPanel.managerGlyphList();
        for (int i = 0; i < list.size(); i++) {
            MapGlyph glyph = (MapGlyph)list.get(i);
            if (glyph == null || !(glyph instanceof hec.rss.client.RssSystemGlyph))
                continue;
            systemGlyph = (hec.rss.client.RssSystemGlyph)glyph;
            break;
        }
        if (systemGlyph == null)
            return false;
        return true;
    }

    //-------------------------------------------------------------------------------
    // find an existing junction point
    //---------------------------------------------------------------------------------
    WorldPt  findJunctionPoint(LocalPt lpt) {
        
        if (!findSystemGlyph())
            return null;
            
        WorldPt wpt = _mapPanel.scale().lp2wp(lpt);
        // Turns a 5-pixel radius into world units: if x2e maps each pixel to 20 world units,
        // x2e(x+5) - x2e(x) gives a tolerance of 100.
        double tolerance = _mapPanel.scale().x2e(lpt.x+5) - _mapPanel.scale().x2e(lpt.x);
        
        JunctionElement je = systemGlyph.findJunction(wpt, tolerance);
        if (je == null)
            return null;
        
        // Returns the junction's own reference point rather than the clicked point, so a node
        // built from it sits exactly on the junction.
        return je.getReferencePt();
    }
    //-------------------------------------------------------------------------------
    // return the point if it lies on an existing reservoir
    //---------------------------------------------------------------------------------
    WorldPt  findReservoirPoint(WorldPt wpt) {
        
       if (!findSystemGlyph())
           return null;
       ReservoirElement res = systemGlyph.findReservoir(wpt);
       if (res == null)
           return null;
           
       // Unlike findJunctionPoint, this returns the given point itself, and only after confirming
       // that it lies on a reservoir.
       return wpt;
    }
 // ----------------------------------------------------------------------------    
 // --------------------------------------------------------------------------    
    /** 
     * handle a mouse release. what to do depends on what is happening ?
     * @param e The mouse event.
     */
    public void mouseReleased(MouseEvent e) {
        if (!findSystemGlyph())
            return;

        // Holding control on release keeps the creation open so that another press can add a
        // point; the first release without control finishes it.
        if (creating && !e.isControlDown()) {
            creating = false;
            LocalPt lpt = new LocalPt(e.getX(), e.getY());
            WorldPt lastWP = _mapPanel.scale().lp2wp(lpt);
            WorldPt wpt = null;
            //act on end point choice
            
            wpt = findJunctionPoint(lpt);
            if (wpt != null) {
                LocalPt localPt = _mapPanel.scale().wp2lp(wpt);
                endNode = systemGlyph.createDiversionNode(localPt, startNode);
            }
            else endNode = null ;
            // The last press already added its point to pathPoints, so the release position is not
            // added again here.
            systemGlyph.createDiversion(startNode, endNode, pathPoints, createState);
        }
        else if (draggedNode != null) {
            // cursorPt holds the stream-snapped position last set by the press or by mouseDragged,
            // so the node lands on the stream line; its coordinate, index, name and station are
            // all refreshed from that stream.
            WorldPt dragWorldPt = _mapPanel.scale().lp2wp(cursorPt);
            double coord = stream.getLine().getCoordAtLocation(dragWorldPt);
            draggedNode.setStreamCoord(coord);
            draggedNode.setStreamIndex(stream.getIndex());
            draggedNode.setStreamName(stream.getName());
            draggedNode.setStreamStation(stream.getStationByCoord(coord));
            draggedNode.setLocation(dragWorldPt);
            draggedNode = null;
            dragPt = null;
            this.dragWorldPt = null;
            _mapPanel.paintMap();
        }
        else if (dragPt != null) {
            // dragWorldPt was already moved in place during the drag; here the diversion and the
            // final pixel position are passed to connectDiversionElement.
            systemGlyph.connectDiversionElement(selectedDiversion, dragPt);
            if (movingDownstreamEnd) {
                LocalPt lpt = new LocalPt(e.getX(), e.getY());
                WorldPt lastWP = _mapPanel.scale().lp2wp(lpt);
                WorldPt wpt = null;
                //act on end point choice
                
                wpt = findJunctionPoint(lpt);
                // Dropping the free end on a junction either moves the existing downstream node
                // there or creates a node and adds it at index 0. The line's last point is then
                // set to the junction location.
                if (wpt != null) {
                    RssNode node = selectedDiversion.getDownstreamNode();
                    if (node != null) {
                        node.setLocation(wpt);
                    }
                    else {
                        LocalPt localPt = _mapPanel.scale().wp2lp(wpt);
                        endNode = systemGlyph.createDiversionNode(localPt, startNode);
                        selectedDiversion.addNode(endNode, 0);
                    }
                    selectedDiversion.getLine().getLastPt().init(wpt);
                }
                else {
                    // was previously connected, try to delete the node
                    RssNode node = selectedDiversion.getDownstreamNode();
                    if (node != null)
                        selectedDiversion.removeNode(node);
                }
            }
            dragPt = null;
            dragWorldPt = null;
            movingDownstreamEnd = false;
            _mapPanel.paintMap();
        }
        else if (!e.isPopupTrigger() && pressedButton3(e)) {
            // popup
        }
    }
    // --------------------------------------------------------------------------    
    /**
     * @hidden
     * Handle a mouse down event.
     * @param e The mouse event.
     */
    public void mousePressed(MouseEvent e) {
        
        // This popup check is separate from the chain below, so the later branches are still
        // tested for the same press.
        if ((e.isPopupTrigger() || pressedButton3(e)) && !e.isControlDown()) {
            if (!findSystemGlyph())
                return;
                
            LocalPt lpt = new LocalPt(e.getX(), e.getY());
            systemGlyph.diversionPopupMenu(lpt);
            
        }
        if (creating) {
            //act on mouse press
            
            previousPt.init(cursorPt);
            cursorPt.init(e.getX(), e.getY());
            drawCursorMarker(cursorPt, true);
            
            WorldPt wpt = _mapPanel.scale().lp2wp(new LocalPt(cursorPt));
            pathPoints.addElement(wpt);
        }
        else if (editing && e.isControlDown() && e.isShiftDown()) {
                 // remove path point
            cursorPt.init(e.getX(), e.getY());
            // Control plus shift is tested before control alone, so removal wins when both are
            // held; the click becomes a world point and a 5-pixel world tolerance for removePt.
            WorldPt wpt = _mapPanel.scale().lp2wp(cursorPt);
            double tolerance = _mapPanel.scale().x2e(cursorPt.x + 5) - _mapPanel.scale().x2e(cursorPt.x); // 5 pixel tolerance
            selectedDiversion.getLine().removePt(wpt, tolerance);
            _mapPanel.paintMap();
        }
        else if (editing && e.isControlDown() && selectedDiversion != null) {
            //insert a path point
            cursorPt.init(e.getX(), e.getY());
            
            WorldPt wpt = _mapPanel.scale().lp2wp(cursorPt);
            double tolerance = _mapPanel.scale().x2e(cursorPt.x + 5) - _mapPanel.scale().x2e(cursorPt.x); // 5 pixel tolerance
            selectedDiversion.getLine().insertPt(wpt, tolerance);
            // Redraws only the selected diversion in normal paint mode instead of repainting the
            // whole map.
            drawDiversion(selectedDiversion, false);
        }
        else if (!creating && e.isControlDown()) {
            //make sure system data exists
            if (!findSystemGlyph()) {
                 RSS.app();
                 JOptionPane.showMessageDialog(ClientApp.frame(), "Please create/open a Reservoir Network first");
                return;
            }
                
            // Creating a diversion requires a write-locked network; otherwise a message is shown
            // and nothing changes.
            if (!systemGlyph.isWriteLocked()) {
              JOptionPane.showMessageDialog(_mapPanel,"You must first lock the Reservoir Network.","Cannot Create Diversion", 
                    JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            LocalPt lpt = new LocalPt(e.getX(), e.getY());
            WorldPt lastWP = _mapPanel.scale().lp2wp(lpt);
            WorldPt wpt = null;
            //act on end point choice
            
            wpt = findJunctionPoint(lpt);
            
            // A starting press that misses every junction resets createState and does not begin a
            // creation.
            if (wpt == null) {
                createState = 0;
                return;
            }
            createState = 2;
            
            // Starts from the junction's exact pixel location, so both ends of the rubber band
            // begin on it.
            LocalPt localPt = _mapPanel.scale().wp2lp(wpt);

            previousPt.init(localPt);
            cursorPt.init(previousPt);
            
            //draw cursor marker
            drawCursorMarker(cursorPt, true);
            
            // If the glyph returns no start node, pathPoints has already been cleared but creating
            // stays false.
            startNode = systemGlyph.createDiversionNode(cursorPt, null);
            pathPoints.removeAllElements();
            WorldPt pt = _mapPanel.scale().lp2wp(new LocalPt(cursorPt));
            if (startNode == null)
                return;
            
            creating = true;
            pathPoints.addElement(startNode.getLocation());
        }
        else if (editing && selectedDiversion != null) {
            // drag points.
            cursorPt.init(e.getX(), e.getY());
            previousPt.init(cursorPt);
            LocalPt localPt = new LocalPt();
            // A press within 8 pixels of the diversion's reference point grabs its upstream node.
            WorldPt worldPt = selectedDiversion.getReferencePt();
            _mapPanel.scale().wp2lp(worldPt, localPt);
            hitBox.init(cursorPt.x - 8, cursorPt.y - 8, cursorPt.x + 8, cursorPt.y + 8);
            if (hitBox.contains(localPt)) {
                draggedNode = selectedDiversion.getUpstreamNode();
                if (draggedNode == null)
                    return;
                stream = draggedNode.getStream();
                // Projects the reference point onto the node's stream and moves the cursor and
                // dragPt to that stream location, so the drag starts on the stream line.
                double streamCoord = stream.getLine().getCoordAtLocation(worldPt);
                stream.getStationByCoord(streamCoord);
                LocalPt streamLocalPt = _mapPanel.scale().wp2lp(stream.getLocationByCoord(streamCoord));
                cursorPt.init(streamLocalPt);
                movingUpstreamEnd = true;
                movingDownstreamEnd = false;
                dragPt = streamLocalPt;
                dragWorldPt = worldPt;
                return;
            }
            else {
                movingUpstreamEnd = false;
            }
            
            // The line's last point is the downstream end; it can be grabbed only while no
            // downstream node is attached.
            worldPt = selectedDiversion.getLine().getLastPt();
            _mapPanel.scale().wp2lp(worldPt, localPt);
            hitBox.init(cursorPt.x - 8, cursorPt.y - 8, cursorPt.x + 8, cursorPt.y + 8);
            if (hitBox.contains(localPt)) {
                RssNode node = selectedDiversion.getDownstreamNode();
                if (node != null) {
                  return;
                }
                movingDownstreamEnd = true;
                dragPt = localPt;
                dragWorldPt = worldPt;
                return;
            }
            else {
                movingDownstreamEnd = false;
            }
            
            // Vertices use a tighter 3-pixel box, and the first one in line order that falls
            // inside is grabbed; dragWorldPt is then the stored point itself, so the drag moves
            // that vertex in place.
            hitBox.init(cursorPt.x - 3, cursorPt.y-3, cursorPt.x + 3, cursorPt.y + 3);
            for(int i = 0; i < selectedDiversion.getLine().pts.size(); i++) {
                worldPt = (WorldPt)selectedDiversion.getLine().pts.elementAt(i);
                if (worldPt != null) {
                    _mapPanel.scale().wp2lp(worldPt, localPt);
                    
                    if (hitBox.contains(localPt)) {
                        dragPt = localPt;
                        dragWorldPt = worldPt;
                        return;
                    }
                }
            }
        }
    }
    // --------------------------------------------------------------------------    
    /**
     * @hidden
     * Handle a mouse move event.
     * @param e The mouse event.
     */
    public void mouseMoved(MouseEvent e) {
        
        if (creating) {
            Graphics g = _mapCanvas.getGraphics();
            // XOR with white makes a line drawn twice erase itself: the old segment from
            // previousPt to cursorPt is drawn again to remove it, then the segment to the new
            // pointer position is drawn.
            g.setXORMode(new Color(0xFF, 0xFF, 0xFF));
            // draw new path
            g.drawLine(previousPt.x, previousPt.y, cursorPt.x, cursorPt.y);
            cursorPt.init(e.getX(), e.getY());
            g.drawLine(previousPt.x, previousPt.y, cursorPt.x, cursorPt.y);
            g.setPaintMode();
            g.dispose();
        }
        
    }
    // --------------------------------------------------------------------------    
    /**
     * @hidden
     * handle a mouse drag event
     * @param e The mouse event.
     */
    public void mouseDragged(MouseEvent e) {
        
         // The node drag runs only for diversions whose inflow type is 1; a grabbed upstream end
         // of any other diversion falls through to the point-drag branch below.
         if (draggedNode != null && selectedDiversion != null && selectedDiversion.getInflowType() == 1) {
            Graphics g = _mapCanvas.getGraphics();
            g.setXORMode(new Color(0xFF, 0xFF, 0xFF));
            
            g.drawLine(previousPt.x, previousPt.y, cursorPt.x, cursorPt.y);
            if (!cursorPt.equals(previousPt))
                drawCursorMarker(cursorPt, true);
                
            LocalPt localPt = new LocalPt(e.getX(), e.getY());
            WorldPt worldPt = _mapPanel.scale().lp2wp(localPt);
            ReservoirElement res = null;
            // The node follows the pointer only while it is over a reservoir; resCoord is the
            // stream coordinate of that reservoir's downstream node.
            if ((res = systemGlyph.findReservoir(worldPt)) == null) {
                return;
            }
            double resCoord = res.getDownstreamNode().getStreamCoord();
            
            double worldCoord = selectedDiversion.getLine().getCoordAtLocation(worldPt);
            
            if (movingUpstreamEnd) {
                WorldPt wPt = _mapPanel.scale().lp2wp(localPt);
                double newcoord = stream.getLine().getCoordAtLocation(wPt);
                stream.getStationByCoord(newcoord);
                double coord = selectedDiversion.getUpstreamNode().getStreamCoord();
                // The move is refused while the upstream node's current coordinate is below
                // resCoord.
                if (coord < resCoord)
                    return;
                // Toward smaller coordinates, the node found by findDownstreamNode limits the
                // move; toward larger ones, the node from findUpstreamNode does. With the node at
                // 500 and a downstream neighbour at 300, a drag to 250 is refused and a drag to
                // 350 is allowed.
                if (newcoord < coord) {
                    // check for a downstream node.
                    RssNode node = systemGlyph.findDownstreamNode(stream, coord);
                    if (node !=null && newcoord < node.getStreamCoord()) {
                        System.out.println("downstream");
                       return;
                    }
                }
                else {
                    // check for an upstream node.
                    RssNode node = systemGlyph.findUpstreamNode(stream, coord);
                    if (node != null && newcoord >node.getStreamCoord()) {
                        System.out.println("upstream");
                       return;
                    }
                }
                // Snaps the pointer onto the stream at the new coordinate, so cursorPt, which
                // mouseReleased commits, stays on the stream line.
                localPt = _mapPanel.scale().wp2lp(stream.getLocationByCoord(newcoord));
                worldPt = _mapPanel.scale().lp2wp(localPt);
            }
            cursorPt.init(localPt);
            g.drawLine(previousPt.x, previousPt.y, cursorPt.x, cursorPt.y);
            if (!cursorPt.equals(previousPt))
                drawCursorMarker(cursorPt, true);
           
            g.setPaintMode();
            g.dispose();
         }
         else if (dragPt != null && selectedDiversion != null) {
            // dragging a diversion point.
            drawDiversion(selectedDiversion, true);
            // Between an XOR erase and an XOR redraw, dragPt moves to the pointer and the new
            // world position is written into dragWorldPt, the line's own stored point.
            dragPt.init(e.getX(), e.getY());
            _mapPanel.scale().lp2wp(dragPt, dragWorldPt);
            drawDiversion(selectedDiversion, true);

         }
    }
    // --------------------------------------------------------------------------    
    /**
     * @hidden
     * handle a mouse click event
     * @param e The mouse event.
     */
    public void mouseClicked(MouseEvent e) {
        // Clicks during a creation are ignored, so the presses that add path points do not also
        // change the selection.
        if (creating) {
            return;
        }
        else if (e.getClickCount() == 2) {
            //act if select mode
            if (!findSystemGlyph()) {
                RSS.app();
                JOptionPane.showMessageDialog(ClientApp.frame(), "Please create/open a Reservoir Network first");
                return;
            }
           
            if (!systemGlyph.isWriteLocked()) {
               JOptionPane.showMessageDialog(_mapPanel,"You must first lock the Reservoir Network.","Cannot Edit Diversion", 
                    JOptionPane.INFORMATION_MESSAGE);
                return;
            }  
            cursorPt.init(e.getX(), e.getY());
            DiversionElement de = systemGlyph.selectDiversion(cursorPt, false, true);
            if (de != null) {
                editing = true;
                // A diversion linked to a watershed diversion project has an id other than
                // Long.MIN_VALUE; it is selected again with the last flag false, and editing stays
                // off.
                if (de.getDiversionProjectId() != Long.MIN_VALUE) {
                      systemGlyph.selectDiversion(cursorPt, false, false);
                     JOptionPane.showMessageDialog(_mapPanel,
                      "This diversion is associated with a Watershed Diversion Project.\nPlease edit the diversion in the Watershed Setup Module, then update this Network",
                      "Cannot Edit Diversion", 
                        JOptionPane.INFORMATION_MESSAGE);
                    editing = false;
                    de = null;
                    }
               }
               else {
                editing = false;
            }
            selectedDiversion = de;
        }
        else if (!editing) {
            // A single click outside edit mode only changes the selection; while editing, single
            // clicks leave the selected diversion as it is.
            if (!findSystemGlyph())
                return;
            
            cursorPt.init(e.getX(), e.getY());
            DiversionElement de = systemGlyph.selectDiversion(cursorPt, false, false);
            editing = false;
            selectedDiversion = de;

        }
    } 
    //------------------------------------------------------------------------------
    /**
     * @hidden
     * The getCursor function.
     */
    public Cursor getCursor() {
        
        if (customCursor == null)
            return super.getCursor();
        return customCursor;
    }
    //------------------------------------------------------------------------------
    void drawCursorMarker(LocalPt lpt, boolean xor) {
        Graphics g = _mapCanvas.getGraphics();
        if (xor)
            g.setXORMode(new Color(0xFF, 0xFF, 0xFF));
        else
            g.setColor(Color.black);
        // Diamond with corners 3 pixels left of, below, right of and above lpt; at (100, 50) they
        // are (97, 50), (100, 53), (103, 50) and (100, 47). In XOR mode a second call at the same
        // point erases it.
        polygonXs[0] = lpt.x - 3;
        polygonYs[0] = lpt.y;
        polygonXs[1] = lpt.x;
        polygonYs[1] = lpt.y + 3;
        polygonXs[2] = lpt.x + 3;
        polygonYs[2] = lpt.y;
        polygonXs[3] = lpt.x;
        polygonYs[3] = lpt.y - 3;
        g.fillPolygon(polygonXs, polygonYs, 4);
        g.setPaintMode();
        g.dispose();
    }

    //------------------------------------------------------------------------------
    void drawDiversionPath(LocalPtList lpts, boolean xor) {
        
        Graphics g = _mapCanvas.getGraphics();
        if (xor)
            g.setXORMode(new Color(0xFF, 0xFF, 0xFF));
        else
            g.setColor(Color.black);
         int nPts = 0;
         LocalPt lpt;
        // Points past 4000 are skipped so the static path arrays are not overrun. Null entries are
        // skipped too, so nPts counts only drawn points, and drawPolygon joins the last point back
        // to the first.
        for (int i=0; i < lpts.pts.size() && i < 4000; i++) {
            lpt = (LocalPt)lpts.pts.elementAt(i);
            if (lpt != null) {
                polygonXs[0] = lpt.x - 3;
                polygonYs[0] = lpt.y;
                polygonXs[1] = lpt.x;
                polygonYs[1] = lpt.y + 3;
                polygonXs[2] = lpt.x + 3;
                polygonYs[2] = lpt.y;
                polygonXs[3] = lpt.x;
                polygonYs[3] = lpt.y - 3;
                g.fillPolygon(polygonXs, polygonYs, 4);
                pathXs[nPts] = lpt.x;
                pathYs[nPts++] = lpt.y;
            }
        }
        g.drawPolygon(pathXs, pathYs, nPts);
        g.setPaintMode();
        g.dispose();
    }
    //------------------------------------------------------------------------------
    void drawDiversion(DiversionElement diversion, boolean xor) {

        // Nothing is drawn until a system glyph has been found; the glyph draws the diversion and
        // is passed the editing flag.
        if (systemGlyph == null || diversion == null)
            return ;
        Graphics g = _mapCanvas.getGraphics();
        systemGlyph.drawSelectedDiversion(g, _mapPanel.scale(), diversion, xor, editing);
        g.dispose();
    }
}
