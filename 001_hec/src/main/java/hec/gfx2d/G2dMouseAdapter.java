/*
 * Routes mouse presses for the selection tool to the viewport the adapter is bound to. A right
 * press or popup trigger opens the viewport's popup menu, a plain left press selects the glyph
 * under the pointer, and a left double click also asks for the popup plot. Subclasses reuse the
 * viewport link, the button tests and the cursor hook.
 */
package hec.gfx2d;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * Base of the mouse tools of a plot. The plain adapter is the selection tool: a click on a glyph
 * of its viewport selects the glyph, a right click shows the glyph's popup menu.
 */
public class G2dMouseAdapter extends MouseInputAdapter
{
	/**
	 * Null until it is set; mousePressed ignores every event while it is null.
	 */
	protected Viewport _viewport = null;

	public G2dMouseAdapter()
	{
		super();
	}

	public G2dMouseAdapter(Viewport viewport)
	{
		super();
		_viewport = viewport;
	}

	public void setViewport(Viewport viewport)
	{
		_viewport = viewport;
	}

	public Viewport getViewport()
	{
		return _viewport;
	}

	public boolean pressedButton1(MouseEvent e)
	{
		// Holding Meta makes a left press not count as button 1, so such a press does nothing
		// unless it is also a popup trigger.
		return SwingUtilities.isLeftMouseButton(e) && (e.getModifiersEx() & InputEvent.META_DOWN_MASK) == 0;
	}

	public boolean pressedButton3(MouseEvent e)
	{
		return SwingUtilities.isRightMouseButton(e) || e.isPopupTrigger();
	}

	/**
	 * The cursor shown over a component while this tool is active.
	 */
	public Cursor getCursor()
	{
		return Cursor.getDefaultCursor();
	}

	public void mousePressed(MouseEvent e)
	{
		if (_viewport == null)
		{
			return;
		}
		// Checked before button 1, so a press that is both a left press and the popup trigger
		// opens the menu instead of selecting.
		if (pressedButton3(e))
		{
			_viewport.showPopupMenu(e);
		}
		else if (pressedButton1(e))
		{
			_viewport.selectGlyphAt(e.getX(), e.getY());
			// The second press of a double click has already reselected the glyph on the line
			// above before the popup plot is requested.
			if (e.getClickCount() == 2)
			{
				_viewport.popupPlotRequested();
			}
		}
	}
}
