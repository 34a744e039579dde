/*
 * One map tab of the example application: a panel holding a MapPanel, which the tab lets managers
 * be added to or removed from. When objects are picked on the map, it shows their names in a popup
 * menu at the pick point, and a double click shows the object's name and description in a message
 * box. Each handler returns false when it was given no object and true once it has shown
 * something.
 */
package hec.examples.map;

import hec.lang.NamedType;
import hec.map.LocalPt;
import hec.map.MapPanel;
import hec.map.appInterface.MapApplicationModule;

import java.awt.BorderLayout;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * The example's one module: a tab holding the map, which shows the names of the objects picked
 * on it.
 */
public class SimpleModule extends JPanel implements MapApplicationModule
{
	protected SimpleApplicationFrame _frame;
	protected MapPanel _mapPanel = new MapPanel();

	public SimpleModule(SimpleApplicationFrame frame)
	{
		super(new BorderLayout());
		_frame = frame;
		add(_mapPanel, BorderLayout.CENTER);
	}

	public MapPanel getMapPanel()
	{
		return _mapPanel;
	}

	public void addManagerMap(SimpleManager manager)
	{
		_mapPanel.addManagerMap(manager);
	}

	public void removeManagerMap(SimpleManager manager)
	{
		_mapPanel.removeManagerMap(manager);
	}

	@Override
	public boolean objectPopupMenu(NamedType object, LocalPt point)
	{
		if (object == null)
		{
			return false;
		}
		// A single object is wrapped in an array so one popup method serves both cases.
		return objectPopupMenu(new NamedType[] {object}, point);
	}

	@Override
	public boolean objectPopupMenu(NamedType[] objects, LocalPt point)
	{
		if (objects == null || objects.length == 0)
		{
			return false;
		}
		JPopupMenu menu = new JPopupMenu();
		for (int i = 0; i < objects.length; i++)
		{
			JMenuItem item = new JMenuItem(String.valueOf(objects[i].getName()));
			// The items are disabled because they only list the picked names and trigger no
			// action.
			item.setEnabled(false);
			menu.add(item);
		}
		// The point is taken in the map viewport's coordinates, so the menu appears where the pick
		// happened.
		menu.show(_mapPanel.viewport(), point.x, point.y);
		return true;
	}

	@Override
	public boolean objectDoubleClick(NamedType object, LocalPt point)
	{
		if (object == null)
		{
			return false;
		}
		JOptionPane.showMessageDialog(this, object.getName() + "\n" + object.getDescription(), "Object",
				JOptionPane.INFORMATION_MESSAGE);
		return true;
	}

	@Override
	public String toString()
	{
		return "Map";
	}
}
