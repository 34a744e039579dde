/*
 * Lists a map panel's glyphs as rows in a frame and rebuilds every row whenever the map panel is
 * set or a layer moves. The inner LayersPanel owns the single picked row; rows report presses
 * through layerSelected. The buttons and arrow keys move the picked glyph through the map panel,
 * refill the list, and pick the row holding the same glyph again. Rows are made per glyph by
 * reflection, and the plain or manager row is used only when no glyph-specific row class can be
 * made.
 */
package hec.map;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.lang.reflect.Constructor;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/**
 * A window listing the layers of a map panel, the topmost first: each row shows or hides its
 * layer, and the Up and Down buttons (or the arrow keys) move the picked layer in the drawing
 * order. A glyph of class X gets a row of class XSelection when there is one (made with the
 * selector, its window, the map panel and the glyph), else a plain layer row. The window may be
 * kept over the others (onTop).
 */
public class JLayerSelector extends JFrame implements JLayerSelectionParent
{
	/**
	 * The rows of the layers.
	 */
	class LayersPanel extends JPanel
	{
		/**
		 * The row drawn as selected, or null; fill clears it because it drops all rows.
		 */
		JLayerSelection _picked = null;

		LayersPanel()
		{
			setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		}

		void pick(JLayerSelection sel)
		{
			// Unselects the previous row first so at most one row shows the blue border; a null
			// argument just clears the pick.
			if (_picked != null)
			{
				_picked.setSelected(false);
			}
			_picked = sel;
			if (sel != null)
			{
				sel.setSelected(true);
			}
		}

		void moveSelection(boolean up)
		{
			// With nothing picked, or no map panel, the buttons and keys do nothing.
			if (_picked == null || _mapPanel == null)
			{
				return;
			}
			MapGlyph glyph = _picked.getGlyph();
			_mapPanel.moveGlyph(glyph, up);
			_mapPanel.paintMap();
			// Refilling makes new row objects, so the old pick is gone; the loop finds the new row
			// holding the same glyph object.
			fill();
			for (int i = 0; i < getComponentCount(); i++)
			{
				if (getComponent(i) instanceof JLayerSelection && ((JLayerSelection)getComponent(i)).getGlyph() == glyph)
				{
					pick((JLayerSelection)getComponent(i));
				}
			}
		}

		void moveSelectionUp()
		{
			moveSelection(true);
		}

		void moveSelectionDown()
		{
			moveSelection(false);
		}

		void fill()
		{
			removeAll();
			_picked = null;
			if (_mapPanel != null)
			{
				List<MapGlyph> glyphs = _mapPanel.glyphList();
				List<MapGlyph> managers = _mapPanel.managerGlyphList();
				// Walks the glyph list backwards so the last glyph, which the canvas draws last
				// and so on top, becomes the first row.
				for (int i = glyphs.size() - 1; i >= 0; i--)
				{
					// A glyph found in the manager list gets a manager row unless its class has a
					// row class of its own.
					add(makeSelection(glyphs.get(i), managers.contains(glyphs.get(i))));
				}
			}
			// Rows were removed and added after the panel may already be on screen, so layout and
			// painting must be redone.
			revalidate();
			repaint();
		}
	}

	LayersPanel _layersPanel = new LayersPanel();
	protected MapPanel _mapPanel;

	public JLayerSelector(Frame owner, boolean onTop, MapPanel mapPanel)
	{
		super("Layers");
		setAlwaysOnTop(onTop);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(_layersPanel), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton up = new JButton("Up");
		JButton down = new JButton("Down");
		up.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				_layersPanel.moveSelectionUp();
			}
		});
		down.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				_layersPanel.moveSelectionDown();
			}
		});
		buttons.add(up);
		buttons.add(down);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets the arrow keys work while focus is on a check
		// box or tree inside a row.
		_layersPanel.registerKeyboardAction(new LayerSelectorUpAction(this), KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),
			JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		_layersPanel.registerKeyboardAction(new LayerSelectorDownAction(this), KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),
			JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		setSize(300, 400);
		// Without an owner the window keeps its default place.
		if (owner != null)
		{
			setLocationRelativeTo(owner);
		}
		// The list is filled last, after the panel is already in the window.
		setMapPanel(mapPanel);
	}

	/**
	 * Lists the layers of the map panel.
	 */
	public void setMapPanel(MapPanel mapPanel)
	{
		_mapPanel = mapPanel;
		_layersPanel.fill();
	}

	/**
	 * Whether the window's close box closes it; when not, the window stays until the program
	 * hides it.
	 */
	public void setSystemClosable(boolean closable)
	{
		// Hiding rather than disposing keeps the frame and its rows, so it can be shown again.
		setDefaultCloseOperation(closable ? WindowConstants.HIDE_ON_CLOSE : WindowConstants.DO_NOTHING_ON_CLOSE);
	}

	public void layerSelected(JLayerSelection selection)
	{
		_layersPanel.pick(selection);
	}

	JLayerSelection makeSelection(MapGlyph glyph, boolean manager)
	{
		try
		{
			// For example, a glyph of class p.FooGlyph is tried with p.FooGlyphSelection. That
			// class needs a public constructor taking the parent, frame, map panel and glyph.
			Class c = Class.forName(glyph.getClass().getName() + "Selection");
			Constructor con = c.getConstructor(new Class[] {JLayerSelectionParent.class, JFrame.class, MapPanel.class, MapGlyph.class});
			// The selector passes itself as both parent and frame. Any failure, whether the class
			// or constructor cannot be found or construction throws, falls through to the plain
			// rows below.
			return (JLayerSelection)con.newInstance(new Object[] {this, this, _mapPanel, glyph});
		}
		catch (Exception e)
		{
			// no row class of its own: a plain row
		}
		if (manager)
		{
			return new ManagerGlyphSelection(this, this, _mapPanel, glyph, glyph.toString());
		}
		return new JLayerSelection(this, this, _mapPanel, glyph, glyph.toString());
	}
}
