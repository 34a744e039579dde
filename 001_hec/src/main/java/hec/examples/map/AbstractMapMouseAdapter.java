/*
 * A map tool that sends each mouse event to a handler chosen by the current mode, READY, CREATING
 * or EDITING, so that subclasses only override the per-mode hooks they need. init looks up the
 * panel's SimpleManagerGlyph and reads the debug flag; abort clears that glyph's selection, resets
 * the cursor and returns to READY. Most hooks do nothing here: in READY a click starts creation
 * with control held, selects for editing on a double-click, and selects otherwise, while a press
 * may open the popup menu. The key listener methods are empty.
 */
package hec.examples.map;

import hec.lang.Logger;
import hec.map.MapCanvas;
import hec.map.MapPanel;
import hec.map.MapTool;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

/**
 * A tool for intepreting mouse actions on a map
 */
public class AbstractMapMouseAdapter extends MapTool implements KeyListener 
{
	/**
	 * Values kept in _mode; getModeString turns any other value into "unknown:" followed by the
	 * number.
	 */
	public static final int READY    = 0;
	public static final int CREATING = 1;
	public static final int EDITING  = 2;
	
	/**
	 * Replaced on every findSimpleManagerGlyph call, and null when the panel holds no glyph of
	 * that class.
	 */
	protected SimpleManagerGlyph _sysGlyph;
	/**
	 * Read in init from the "maps" logger category; when true, press, release and click print the
	 * current mode.
	 */
	protected boolean _debug ;
	
	/**
	 * The adapter's interaction mode. One of READY, CREATING, or EDITING.
	 * Defaults to READY.
	 */
	protected int _mode = READY;
	
	public AbstractMapMouseAdapter(MapPanel mapPanel, MapCanvas mapCanvas)
	{
		super(mapPanel, mapCanvas);
	}

	
	public void init()
	{	
		findSimpleManagerGlyph();
		_debug = Logger.canDebug("maps");
	}

	
	public void abort()
	{
		// The glyph is looked up again instead of reusing the one from init, so abort acts on
		// whatever glyph the panel holds now and skips clearing when there is none.
		findSimpleManagerGlyph();
		if(_sysGlyph != null)
			_sysGlyph.clearSelection();
		
		_mapPanel.viewport().setCursor(getCursor());
		_mode = READY;
	}
	
	
	protected boolean findSimpleManagerGlyph(){
		
		// Reset first so that a failed lookup leaves null rather than a glyph from an earlier
		// call.
		_sysGlyph = null;
		_sysGlyph = (SimpleManagerGlyph)_mapPanel.findGlyphOfClass(SimpleManagerGlyph.class.getName());
		if(_sysGlyph == null)
		{
			System.out.println("findSimpleManagerGlyph:failed to find SimpleManagerGlyph");
			return false;
		}
		
		return true;
	}
	
	protected SimpleManager getSimpleManager()
	{
		// Returns null when no glyph is found; otherwise casts the glyph's map to SimpleManager.
		if(!findSimpleManagerGlyph())
			return null;
		return (SimpleManager)_sysGlyph.getMap();
	}
	
	public void mouseReleased(MouseEvent e)
	{
		if(_debug)
			System.out.println("mouseReleased:mode=" +getModeString() );
		
		// A _mode outside the three constants matches no case, so the event is dropped; the other
		// dispatchers behave the same way.
		switch(_mode)
		{
		case READY:
			readyMouseReleased(e);
			break;
		case CREATING:
			creatingMouseReleased(e);
			break;
		case EDITING:
			editingMouseReleased(e);
			break;
		}
	}

	public void mousePressed(MouseEvent e)
	{
		if(_debug)
			System.out.println("mousePressed:mode=" +getModeString() );
		
		switch(_mode)
		{
		case READY:
			readyMousePressed(e);
			break;
		case CREATING:
			creatingMousePressed(e);
			break;
		case EDITING:
			editingMousePressed(e);
			break;
		}
	}

	public void mouseMoved(MouseEvent e)
	{		
		switch(_mode)
		{
		case READY:
			readyMouseMoved(e);
			break;
		case CREATING:
			creatingMouseMoved(e);
			break;
		case EDITING:
			editingMouseMoved(e);
			break;
		}
	}

	public void mouseDragged(MouseEvent e)
	{
		switch(_mode)
		{
		case READY:
			readyMouseReleased(e);
			break;
		case CREATING:
			creatingMouseDragged(e);
			break;
		case EDITING:
			editingMouseDragged(e);
			break;
		}
	}
	
	public void mouseClicked(MouseEvent e) 
	{
		
		if(_debug)
			System.out.println("mouseClicked:mode=" +getModeString() );
		
		switch(_mode)
		{
		case READY:
			readyMouseClicked(e);
			break;
		case CREATING:
			creatingMouseClicked(e);
			break;
		case EDITING:
			editingMouseClicked(e);
			break;
		}
	}
	
	public void keyPressed(KeyEvent e)
	{	
	}
	
	public void keyReleased(KeyEvent e) 
	{	
	}

	public void keyTyped(KeyEvent e) 
	{	
	}
	
	protected void readyMouseReleased(MouseEvent e)
	{
		
	}
	

	protected void readyMousePressed(MouseEvent e)
	{
		// The popup opens when the platform reports a popup trigger or when pressedButton3 returns
		// true.
		if(e.isPopupTrigger() || pressedButton3(e))
			showPopupMenu(e);

	}

	protected void readyMouseMoved(MouseEvent e)
	{
		// Hands the move to MapTool's own handling, as editingMouseMoved does; in CREATING, moves
		// are ignored.
		super.mouseMoved(e);
	}
	

	protected void readyMouseDragged(MouseEvent e)
	{

	}

	
	protected void readyMouseClicked(MouseEvent e) 
	{
		// Control is tested first, so a control double-click (clickCount 2) still goes to
		// initiateCreateObject, not to selectObjectForEditing.
		if(e.isControlDown())
		{
			initiateCreateObject(e);
		}
		else if (e.getClickCount() == 2) 
		{
			selectObjectForEditing(e);
		}
		else 
		{
			selectObject(e);
		}
	}
	
	protected void initiateCreateObject(MouseEvent e)
	{
	}

	
	protected void selectObjectForEditing(MouseEvent e)
	{
	}
	
	protected void selectObject(MouseEvent e)
	{
	}
	

	protected void creatingMouseReleased(MouseEvent e)
	{
	}
	
	protected void creatingMousePressed(MouseEvent e)
	{
		if(e.isPopupTrigger() || pressedButton3(e))
			showPopupMenu(e);
	}

	protected void creatingMouseMoved(MouseEvent e)
	{	
	}
	

	protected void creatingMouseDragged(MouseEvent e)
	{
	}
	
	protected void creatingMouseClicked(MouseEvent e)
	{	
	}

	
	protected void editingMouseReleased(MouseEvent e)
	{
	}
	
	protected void editingMousePressed(MouseEvent e)
	{
	}
	
	protected void editingMouseMoved(MouseEvent e)
	{
		super.mouseMoved(e);
	}
	
	protected void editingMouseDragged(MouseEvent e)
	{
	}
	
	protected void editingMouseClicked(MouseEvent e)
	{
		// In EDITING only a double-click acts, selecting the object under it for editing; single
		// clicks are ignored.
		if(e.getClickCount() == 2)
		{
			selectObjectForEditing(e);
		}
	}
		
	void showPopupMenu(MouseEvent e)
	{	
	}
	
	public String getModeString()
	{
		if(_mode == READY)
			return "ready";
		if(_mode == EDITING)
			return "editing";
		if(_mode == CREATING)
			return "creating";
		
		return "unknown:" + _mode;
	}
}
