package hec.dssmapgui.client;

import hec.map.LocalPt;
import hec.map.LocalRect;
import hec.map.MapCanvas;
import hec.map.MapGlyph;
import hec.map.MapPanel;
import hec.map.MapTool;
import hec.map.WorldPt;
import hec.map.WorldRect;
import hec.model.TsNode;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.List;

/**
 * Map tool that selects a time series node on a click and drags it. Right press shows the node
 * popup menu, and that press blocks dragging and clicking until the next press.
 */
public class DmgTSPMouseAdapter extends MapTool implements MouseListener, MouseMotionListener
{
	DmgTSLocationGlyph locationGlyph = null;		// found location glyph
	LocalPt	mousePt = new LocalPt();			// current mouse point
	LocalPt dragPt = null;							// current drag lp
	WorldPt dragWorldPt = null;						// current drag wp
	LocalRect hitRect = new LocalRect();
	WorldRect bounds = new WorldRect();
	boolean selectEnabled = false;					// true if dragging the selected node is enabled
	TsNode selectedNode = null;						// selected tsnode
	boolean popupShown = false;						// true if popup menu is up
	
public DmgTSPMouseAdapter(MapPanel mapPanel, MapCanvas mapCanvas)
{
	super(mapPanel, mapCanvas);		// call superclass constructor
}
@Override
public void init()
{
	findLocationGlyph();
}
/**
 * Clears the selection of the location glyph and the selected node.
 */
@Override
public void abort()
{
	findLocationGlyph();
	if(locationGlyph != null)
		locationGlyph.clearSelection();
	selectedNode = null;
	selectEnabled = false;
}
/**
 * Find DmgTSLocationGlyph in glyphList and set locationGlyph
 * @return boolean true if successful
 */
boolean findLocationGlyph()
{
	// Cleared first, so a failed search leaves null and callers such as redrawNode do nothing.
	locationGlyph = null;
	List list = _mapPanel.managerGlyphList();
	for(int i=0; i<list.size(); i++) {
		MapGlyph g = (MapGlyph)list.get(i);
		if(g == null)
			continue;
		// Only the first DmgTSLocationGlyph in the manager list is used. Null entries are skipped.
		if(g instanceof DmgTSLocationGlyph) {
			locationGlyph = (DmgTSLocationGlyph)g;
			break;
		}
	}
	if(locationGlyph == null) {
		return false;
	}
	return true;
}
@Override
public void mouseReleased(MouseEvent e)
{
}
@Override
public void mousePressed(MouseEvent e)
{
	// Reset on every press, so only the press that opened the popup suppresses the drag and click
	// that follow.
	popupShown = false;
	dragPt = null;
	// check for right mouse click indicating show popup menu
	if(e.isPopupTrigger() || pressedButton3(e)) {
		System.out.println("processing release for popup\n");
		if(!findLocationGlyph())
			return;
		mousePt.init(e.getX(), e.getY());
		boolean isSelected = false;
		if(e.isShiftDown())
			isSelected = true;
		// select node but do not show popup menu
		TsNode lastNodeSelected = (TsNode)locationGlyph.selectNode(mousePt, isSelected, false);
		// Dragging stays off after a popup selection. Only a left click selection enables it.
		selectEnabled = false;
		selectedNode = lastNodeSelected;
		LocalPt lp = new LocalPt(e.getX(), e.getY());
		popupShown = true;
		locationGlyph.nodePopupMenu(lp);
		return;
	}
	if(selectEnabled && selectedNode != null) {
		mousePt.init(e.getX(), e.getY());
		LocalPt nodeLP = new LocalPt();
		WorldPt wp = selectedNode.getLocation();
		_mapPanel.scale().wp2lp(wp, nodeLP);	// LocalPt
		// A press counts as grabbing the node when it lands within 10 pixels of the node on each
		// axis. For a press at (100,100) the node hits from (90,90) to (110,110).
		hitRect.init(mousePt.x-10, mousePt.y-10, mousePt.x+10, mousePt.y+10);
		if(hitRect.contains(nodeLP)) {
			// dragPt and dragWorldPt hold the same objects that mouseDragged later updates in
			// place, so dragWorldPt is the node's own location object.
			dragPt = nodeLP;
			dragWorldPt = wp;
		}
		else
			selectEnabled = false;
	}
}
@Override
public void mouseMoved(MouseEvent e)
{
}
/**
 * Moves the selected node with the mouse.
 */
@Override
public void mouseDragged(MouseEvent e)
{
	// don't drag anything if right button triggered the popup menu
	if(popupShown)
		return;
	if(dragPt == null || selectedNode == null)
		return;
	// erase old node xor
	redrawNode(selectedNode, true);		// erase old one
	dragPt.init(e.getX(), e.getY());
	// Writes the new world point into dragWorldPt, which moves the selected node.
	_mapPanel.scale().lp2wp(dragPt, dragWorldPt);
	redrawNode(selectedNode, true);		// draw at new location
}
@Override
public void mouseClicked(MouseEvent e)
{
	// don't return if right button triggered the popup menu
	if(popupShown)
		return;
	// Clicks select only while dragging is off. A shift click passes true as the second argument
	// to selectNode.
	if(!selectEnabled) {
		if(!findLocationGlyph())
			return;
		mousePt.init(e.getX(), e.getY());
		boolean isSelected = false;
		if(e.isShiftDown())
			isSelected = true;
		// does not show popup menu
		TsNode lastNodeSelected = (TsNode)locationGlyph.selectNode(mousePt, isSelected, false);
		selectEnabled = lastNodeSelected != null;
		selectedNode = lastNodeSelected;
	}
}
void redrawNode(TsNode n, boolean draw)
{
	if(locationGlyph == null || n == null)
		return;
	// A fresh Graphics is taken from the canvas for each redraw and disposed of afterward.
	Graphics g = _mapCanvas.getGraphics();
	locationGlyph.drawSelectedNode(g, _mapPanel.scale(), n, draw, selectEnabled);
	g.dispose();
}
} /* EOC */
