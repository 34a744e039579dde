/*
 * A panel that holds a column of toggle buttons, each tied to the ButtonGifStrings it was added
 * with, and can float itself in a dialog. addToolButton fills three parallel structures (the
 * ButtonGroup, _buttons and _strings), so a button's list index also finds its strings. A press
 * runs miButton_Action, which hands the strings' adapter name to the map panel and sets the
 * viewport cursor. floatAt moves the panel from its parent into a dialog and records where it sat;
 * dock, run when that dialog closes, puts it back with the recorded constraints.
 */
package hec.map;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import rma.swing.RmaImage;

/**
 * The column of map tool buttons. Pressing a button makes its tool (the adapter class of its
 * ButtonGifStrings, made with the map panel and its canvas) the map's active tool. Dragging the
 * panel out of its place floats it in a small window; closing that window docks it again.
 */
public class MapToolPanel extends JPanel
{
	/**
	 * Map whose tool is switched by the buttons; when it is null, presses do nothing.
	 */
	protected MapPanel _mapPanel;
	/**
	 * Keeps at most one button selected at a time.
	 */
	protected ButtonGroup _group = new ButtonGroup();
	/**
	 * Holds buttons in the order they were added; the index into this list is the same index into
	 * _strings, which selectButton and forceSelectButton also use.
	 */
	protected List<JToggleButton> _buttons = new ArrayList<JToggleButton>();
	protected List<ButtonGifStrings> _strings = new ArrayList<ButtonGifStrings>();
	/**
	 * The parent container and its layout constraints, recorded at floating so that dock can
	 * return the panel to the same place.
	 */
	protected Container _dockParent = null;
	protected Object _dockConstraints = null;
	/**
	 * Non-null only while the panel floats; floatAt and dock both test it to know which state the
	 * panel is in.
	 */
	protected JDialog _floatWindow = null;

	public MapToolPanel(MapPanel mapPanel)
	{
		super(new GridBagLayout());
		_mapPanel = mapPanel;
		// One listener object takes both the panel's mouse events and its motion events, so it
		// sees a drag from the press to the release.
		MapToolPanelListener listener = new MapToolPanelListener(this);
		listener.toolPanel = this;
		addMouseListener(listener);
		addMouseMotionListener(listener);
	}

	public MapPanel getMapPanel()
	{
		return _mapPanel;
	}

	/**
	 * Adds a tool button laid out with the constraints.
	 */
	public void addToolButton(JToggleButton button, ButtonGifStrings strings, GridBagConstraints gbc)
	{
		// The other three images are loaded only when the up image loads; a button without an up
		// image gets a short text label instead of icons.
		Image up = strings.up == null ? null : RmaImage.loadURLImage(this, strings.up);
		if (up != null)
		{
			button.setIcon(new ImageIcon(up));
			Image down = strings.down == null ? null : RmaImage.loadURLImage(this, strings.down);
			if (down != null)
			{
				button.setSelectedIcon(new ImageIcon(down));
				button.setPressedIcon(new ImageIcon(down));
			}
			Image over = strings.over == null ? null : RmaImage.loadURLImage(this, strings.over);
			if (over != null)
			{
				button.setRolloverIcon(new ImageIcon(over));
			}
			Image on = strings.on == null ? null : RmaImage.loadURLImage(this, strings.on);
			if (on != null)
			{
				button.setRolloverSelectedIcon(new ImageIcon(on));
			}
		}
		else if (button.getText() == null || button.getText().length() == 0)
		{
			String tip = strings.toolTipText != null && strings.toolTipText.length() > 0 ? strings.toolTipText : strings.adapter;
			// The label is up to three characters taken after the last dot. For example, adapter
			// "hec.map.MousePanAdapter" gives "Mou", and a tooltip "Pan Tool", which has no dot,
			// gives "Pan".
			button.setText(tip == null ? "?" : tip.substring(tip.lastIndexOf('.') + 1, Math.min(tip.length(), tip.lastIndexOf('.') + 4)));
		}
		button.setToolTipText(strings.toolTipText);
		button.setBorderPainted(strings.borderPainted);
		button.setFocusPainted(false);
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				miButton_Action(e);
			}
		});
		// All three additions must happen together, because miButton_Action reads _strings by the
		// button's index in _buttons.
		_group.add(button);
		_buttons.add(button);
		_strings.add(strings);
		add(button, gbc);
	}

	/**
	 * Presses the button at the index (in the order they were added).
	 */
	public void selectButton(int idx)
	{
		if (idx >= 0 && idx < _buttons.size())
		{
			// doClick behaves like a user press and runs the button's action listener; an index
			// out of range is ignored.
			_buttons.get(idx).doClick();
		}
	}

	/**
	 * Selects the button at the index and makes its tool the map's active tool, whether or
	 * not the button was selected already.
	 */
	public void forceSelectButton(int idx)
	{
		if (idx >= 0 && idx < _buttons.size())
		{
			JToggleButton button = _buttons.get(idx);
			button.setSelected(true);
			// Calls the handler directly instead of clicking, so the tool is switched even when
			// the click would not fire an action.
			miButton_Action(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getActionCommand()));
		}
	}

	/**
	 * A tool button was pressed: its tool becomes the map's active tool.
	 */
	void miButton_Action(ActionEvent e)
	{
		// A source that is not one of this panel's buttons gives -1 and is ignored.
		int idx = _buttons.indexOf(e.getSource());
		if (idx < 0 || _mapPanel == null)
		{
			return;
		}
		ButtonGifStrings strings = _strings.get(idx);
		if (strings.adapter == null)
		{
			return;
		}
		MapTool tool = _mapPanel.setMapTool(strings.adapter);
		// A negative cursorType means the viewport cursor is left as it is; the cursor also stays
		// unchanged when setMapTool returns null.
		if (tool != null && strings.cursorType >= 0)
		{
			_mapPanel.viewport().setCursor(Cursor.getPredefinedCursor(strings.cursorType));
		}
	}

	/**
	 * The panel is being dragged: the cursor shows that it moves.
	 */
	void dragTo(Point point, Point origin)
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
	}

	/**
	 * The drag ended: the panel floats in a window where the mouse was let go (point is
	 * relative to the panel, origin the panel's place on the screen).
	 */
	void floatAt(Point point, Point origin)
	{
		setCursor(Cursor.getDefaultCursor());
		if (_floatWindow != null)
		{
			// When the panel already floats, a later drag only moves its dialog.
			_floatWindow.setLocation(origin.x + point.x, origin.y + point.y);
			return;
		}
		Container parent = getParent();
		if (parent == null)
		{
			return;
		}
		_dockParent = parent;
		// The constraints are read before remove, because the layout forgets the component once it
		// is removed. For layouts other than GridBag and Border, the previous value of
		// _dockConstraints is kept.
		if (parent.getLayout() instanceof GridBagLayout)
		{
			_dockConstraints = ((GridBagLayout)parent.getLayout()).getConstraints(this);
		}
		else if (parent.getLayout() instanceof BorderLayout)
		{
			_dockConstraints = ((BorderLayout)parent.getLayout()).getConstraints(this);
		}
		parent.remove(this);
		parent.validate();
		parent.repaint();
		Window owner = SwingUtilities.getWindowAncestor(parent);
		// The dialog is owned by the window that held the panel.
		_floatWindow = new JDialog(owner, "Tools");
		_floatWindow.getContentPane().add(this);
		_floatWindow.pack();
		_floatWindow.setLocation(origin.x + point.x, origin.y + point.y);
		_floatWindow.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				dock();
			}
		});
		_floatWindow.setVisible(true);
	}

	/**
	 * Puts a floating panel back in its place.
	 */
	void dock()
	{
		// Does nothing unless the panel floats, so a second close event is harmless.
		if (_floatWindow == null)
		{
			return;
		}
		_floatWindow.getContentPane().remove(this);
		_floatWindow.dispose();
		_floatWindow = null;
		if (_dockParent != null)
		{
			// The stored constraints are a GridBagConstraints or a BorderLayout region name,
			// whichever the parent's layout gave.
			_dockParent.add(this, _dockConstraints);
			_dockParent.validate();
			_dockParent.repaint();
		}
	}
}
