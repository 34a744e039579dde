/*
 * Builds a vertical column of toggle buttons, one per tool, and broadcasts the chosen tool to
 * registered components. Each viewport added is also registered as a listener. The last selected
 * tool is remembered so that a listener added later gets it at once. The first tool added is
 * selected automatically, and the button group keeps only one button pressed.
 */
package hec.gfx2d;

import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import rma.swing.RmaImage;

/**
 * The tool buttons of a plot, in a column beside it. Pressing a tool tells every listening
 * component (the viewports, their tics, the panel) that the tool is now active.
 */
public class ViewportToolbar extends JPanel
{
	protected G2dPanel _panel;
	protected Vector _viewports = new Vector();
	protected Vector _listeners = new Vector();
	protected ButtonGroup _group = new ButtonGroup();
	protected ToolbarButtonProp _activeTool = null;

	public ViewportToolbar(G2dPanel panel)
	{
		_panel = panel;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setOpaque(false);
	}

	public void addViewport(Viewport vp)
	{
		if (vp != null && !_viewports.contains(vp))
		{
			_viewports.add(vp);
			addToolbarListener(vp);
		}
	}

	public Vector getViewports()
	{
		return _viewports;
	}

	public void addToolbarListener(G2dComponent listener)
	{
		if (listener != null && !_listeners.contains(listener))
		{
			_listeners.add(listener);
			// A late listener is brought up to the current tool right away instead of waiting for
			// the next button press.
			if (_activeTool != null)
			{
				listener.toolSelected(_activeTool);
			}
		}
	}

	public void removeToolbarListeners()
	{
		// Drops the viewports too, since each was also registered as a listener.
		_listeners.clear();
		_viewports.clear();
	}

	/**
	 * Adds a button for the tool; the first tool added is the active one.
	 */
	public JToggleButton addTool(final ToolbarButtonProp tool)
	{
		JToggleButton button = new JToggleButton();
		// Icons are set only when an up image is given and loads; without it the button falls back
		// to a one-character text label.
		Image up = tool.up == null ? null : RmaImage.loadURLImage(this, tool.up);
		if (up != null)
		{
			button.setIcon(new ImageIcon(up));
			Image down = tool.down == null ? null : RmaImage.loadURLImage(this, tool.down);
			if (down != null)
			{
				button.setSelectedIcon(new ImageIcon(down));
				button.setPressedIcon(new ImageIcon(down));
			}
			Image over = tool.over == null ? null : RmaImage.loadURLImage(this, tool.over);
			if (over != null)
			{
				button.setRolloverIcon(new ImageIcon(over));
			}
			Image on = tool.on == null ? null : RmaImage.loadURLImage(this, tool.on);
			if (on != null)
			{
				button.setRolloverSelectedIcon(new ImageIcon(on));
			}
		}
		else
		{
			// A tooltip "Zoom" gives the label "Z"; an empty or null tooltip gives "?".
			button.setText(tool.toolTipText != null && tool.toolTipText.length() > 0 ? tool.toolTipText.substring(0, 1) : "?");
		}
		button.setToolTipText(tool.toolTipText);
		button.setMargin(new Insets(1, 1, 1, 1));
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				selectTool(tool);
			}
		});
		_group.add(button);
		add(button);
		if (_activeTool == null)
		{
			// setSelected does not fire an action event, so the explicit selectTool call is what
			// announces the first tool.
			button.setSelected(true);
			selectTool(tool);
		}
		revalidate();
		return button;
	}

	public void selectTool(ToolbarButtonProp tool)
	{
		_activeTool = tool;
		// Notifies from a copy, so a listener that registers others during the callback does not
		// disturb the loop; calling this directly does not change which button looks pressed.
		Object[] ls = _listeners.toArray();
		for (int i = 0; i < ls.length; i++)
		{
			((G2dComponent)ls[i]).toolSelected(tool);
		}
	}
}
