/*
 * Builds one row of the layer selector: a check box bound to a glyph's shown state, and a popup
 * menu that is built on first use and whose items actionPerformed tells apart by their text. A
 * press anywhere on the row or its check box first tells the parent list that the row was picked,
 * then opens the menu on a popup trigger or right button press. Moving a layer asks the map panel
 * to reorder the glyph and repaints the map. When the parent is a JLayerSelector, it also rebuilds
 * that whole list so the rows follow the new order.
 */
package hec.map;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * The row of one map layer in the layer selector: a check box that shows or hides the layer, and
 * a popup menu to move the layer up or down among the layers.
 */
public class JLayerSelection extends JPanel implements ActionListener
{
	protected JLayerSelectionParent _parent;
	protected JFrame _parentFrame;
	protected MapPanel _mapPanel;
	protected MapGlyph _glyph;
	protected JCheckBox _layerShown;
	protected JPopupMenu _popupMenu = null;
	/**
	 * Only drives the blue border; the parent's pick keeps at most one row selected at a time.
	 */
	protected boolean _selected = false;

	public JLayerSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel, MapGlyph glyph, String name)
	{
		super(new BorderLayout());
		_parent = parent;
		_parentFrame = parentFrame;
		_mapPanel = mapPanel;
		_glyph = glyph;
		// The row name falls back from the given name to the glyph's text, then to an empty
		// string, so a null glyph and a null name still give a label.
		setName(name != null ? name : glyph != null ? glyph.toString() : "");
		// With no glyph the box starts checked.
		_layerShown = new JCheckBox(getName(), glyph == null || glyph.isShown());
		_layerShown.setOpaque(false);
		_layerShown.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				layerShownChanged();
			}
		});
		add(_layerShown, BorderLayout.NORTH);
		MouseAdapter picker = new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				if (_parent != null)
				{
					_parent.layerSelected(JLayerSelection.this);
				}
				// The right button test also opens the menu where the popup trigger comes only on
				// release, since only presses are listened to here.
				if (e.isPopupTrigger() || javax.swing.SwingUtilities.isRightMouseButton(e))
				{
					showPopupMenu(e);
				}
			}
		};
		addMouseListener(picker);
		// The same listener goes on the check box too, since presses on the box do not reach the
		// panel's own listeners.
		_layerShown.addMouseListener(picker);
		setSelected(false);
	}

	public MapGlyph getGlyph()
	{
		return _glyph;
	}

	/**
	 * Shows or hides the layer as the check box says.
	 */
	protected void layerShownChanged()
	{
		if (_glyph != null)
		{
			_glyph.setShown(_layerShown.isSelected());
		}
		if (_mapPanel != null)
		{
			_mapPanel.paintMap();
		}
	}

	public void setSelected(boolean selected)
	{
		_selected = selected;
		// An unselected row gets a border in its own background colour, so the row keeps the same
		// size whether it is picked or not.
		setBorder(BorderFactory.createLineBorder(selected ? Color.blue : getBackground()));
		repaint();
	}

	public boolean isSelected()
	{
		return _selected;
	}

	/**
	 * Hands the layer's glyph a new data record (how it draws) and redraws the map.
	 */
	public void setDataRecord(GlyphDataRecord record)
	{
		if (_glyph != null)
		{
			_glyph.setDataRecord(record);
		}
		if (_mapPanel != null)
		{
			_mapPanel.paintMap();
		}
	}

	/**
	 * Fills the popup menu: the layer's options, then moving the layer.
	 */
	protected void addOptionsPopupMenu()
	{
		if (hasOptionDialog())
		{
			addMenuItem("Properties...");
			_popupMenu.addSeparator();
		}
		addMenuItem("Move Up");
		addMenuItem("Move Down");
	}

	void addMenuItem(String text)
	{
		JMenuItem mi = new JMenuItem(text);
		mi.addActionListener(this);
		_popupMenu.add(mi);
	}

	protected void showPopupMenu(MouseEvent e)
	{
		// The menu is built on the first popup only, so hasOptionDialog is asked once per row.
		if (_popupMenu == null)
		{
			_popupMenu = new JPopupMenu();
			addOptionsPopupMenu();
		}
		_popupMenu.show(e.getComponent(), e.getX(), e.getY());
	}

	public void actionPerformed(ActionEvent e)
	{
		// Events from anything but a menu item are ignored, and with no map panel every menu item,
		// Properties included, does nothing.
		if (!(e.getSource() instanceof JMenuItem) || _mapPanel == null)
		{
			return;
		}
		String text = ((JMenuItem)e.getSource()).getText();
		if ("Properties...".equals(text))
		{
			showOptionDialog();
		}
		else if ("Move Up".equals(text) || "Move Down".equals(text))
		{
			_mapPanel.moveGlyph(_glyph, "Move Up".equals(text));
			_mapPanel.paintMap();
			// Refilling replaces every row, this one included, and clears the pick; unlike the Up
			// and Down buttons, this path does not pick the moved layer again.
			if (_parent instanceof JLayerSelector)
			{
				((JLayerSelector)_parent).setMapPanel(_mapPanel);
			}
		}
	}

	/**
	 * Whether the layer has an options dialog (see showOptionDialog).
	 */
	public boolean hasOptionDialog()
	{
		// A subclass returning true gets a Properties item at the top of the menu, which calls
		// showOptionDialog.
		return false;
	}

	public void showOptionDialog()
	{
	}

	public void closeOptionDialog()
	{
	}

	public String toString()
	{
		return getName();
	}
}
