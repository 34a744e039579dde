/*
 * Builds the right-click menu of a map element. It holds a "Plot" submenu of the element's model
 * variables, sorted by name, plus any plug-in menus registered for the element's class. The
 * registrations live in one static list shared by every handler; addElementMenu appends to it and
 * getPopupMenu reads it, both while holding its lock. Plug-in menus that name a parent go into a
 * submenu of that name, which findOrAddMenu reuses or makes.
 */
package hec.rss.client;

import hec.client.PopupMenuHandler;
import hec.gfx2d.PlotType;
import hec.model.ModelVariable;
import hec.rss.model.Element;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Builds the popup menus of the elements on the map of the reservoir network modes: a plot item
 * for each model variable of the element, and the menus that plug-ins add for elements of its
 * class.
 */
public class RSimPopupMenuHandler extends PopupMenuHandler
{
	/**
	 * The menus plug-ins add, in the order added.
	 */
	private static final List<ElementMenu> _elementMenus = new ArrayList<ElementMenu>();

	/**
	 * The mode whose map the menus are shown on.
	 */
	private final RSimNetworkMode _mode;

	/**
	 * The mode is kept but is not read by the methods shown.
	 */
	public RSimPopupMenuHandler(RSimNetworkMode mode)
	{
		super();
		_mode = mode;
	}

	/**
	 * Adds a menu to the popup menus of the elements of a class (and its subclasses).
	 *
	 * @param elementClass the class of the elements
	 * @param parentMenuName the name of the submenu of the popup the menu goes under, "" for the
	 * popup itself
	 * @param menu the menu
	 */
	public static void addElementMenu(Class elementClass, String parentMenuName, JMenu menu)
	{
		// A registration with no class or no menu is dropped without notice.
		if (elementClass == null || menu == null)
		{
			return;
		}
		// Registration and popup building both lock the list, so a menu is never added while a
		// popup is being walked through it.
		synchronized (_elementMenus)
		{
			// A null parent name is stored as "", which getPopupMenu places directly on the popup.
			_elementMenus.add(new ElementMenu(elementClass, parentMenuName == null ? "" : parentMenuName, menu));
		}
	}

	/**
	 * @return the popup menu of the element: a "Plot" submenu with an item for each model
	 * variable of the element, sorted by name, whose action is the listener's, and the menus
	 * added for the element's class
	 */
	public JPopupMenu getPopupMenu(Element element, ActionListener plotListener)
	{
		JPopupMenu popup = new JPopupMenu(element.getName());
		Vector variables = element.getModelVariables(null);
		List<PlotMenuItem> items = new ArrayList<PlotMenuItem>();
		for (int i = 0; i < variables.size(); i++)
		{
			// Entries that are not ModelVariable are skipped.
			if (!(variables.get(i) instanceof ModelVariable))
			{
				continue;
			}
			ModelVariable mv = (ModelVariable) variables.get(i);
			// The item's text is the variable's name. The two-argument constructor leaves its
			// element type id at 0.
			PlotMenuItem item = new PlotMenuItem(this, mv.getName());
			item.setModelVariable(mv);
			item.setElement(element);
			if (plotListener != null)
			{
				item.addActionListener(plotListener);
			}
			items.add(item);
		}
		if (!items.isEmpty())
		{
			// Sorting goes through PlotMenuItem.compareTo, so the items are ordered by text. An
			// element with no variables gets no Plot submenu at all.
			Collections.sort(items);
			JMenu plotMenu = new JMenu("Plot");
			for (int i = 0; i < items.size(); i++)
			{
				plotMenu.add(items.get(i));
			}
			popup.add(plotMenu);
		}
		synchronized (_elementMenus)
		{
			for (int i = 0; i < _elementMenus.size(); i++)
			{
				ElementMenu em = _elementMenus.get(i);
				// isInstance also matches subclasses, so a menu registered for a base element
				// class appears on every subclass element.
				if (!em.elementClass.isInstance(element))
				{
					continue;
				}
				if (em.parentMenuName.length() == 0)
				{
					// The registered JMenu object itself goes into the popup, not a copy, so each
					// new popup receives the same menu instance.
					popup.add(em.menu);
				}
				else
				{
					// Registrations that share a parent name end up in one submenu: the first
					// makes it and later ones find it.
					findOrAddMenu(popup, em.parentMenuName).add(em.menu);
				}
			}
		}
		return popup;
	}

	private static JMenu findOrAddMenu(JPopupMenu popup, String name)
	{
		for (int i = 0; i < popup.getComponentCount(); i++)
		{
			// A submenu is matched by its exact text. A parent named "Plot" therefore reuses the
			// variable Plot submenu when the element has variables, and gets a new "Plot" submenu
			// otherwise.
			if (popup.getComponent(i) instanceof JMenu && name.equals(((JMenu) popup.getComponent(i)).getText()))
			{
				return (JMenu) popup.getComponent(i);
			}
		}
		JMenu menu = new JMenu(name);
		// A submenu made here goes to the end of the popup, after any Plot submenu and earlier
		// plug-in menus.
		popup.add(menu);
		return menu;
	}

	/**
	 * A menu added for the elements of a class.
	 */
	private static class ElementMenu
	{
		final Class elementClass;
		final String parentMenuName;
		final JMenu menu;

		ElementMenu(Class elementClass, String parentMenuName, JMenu menu)
		{
			this.elementClass = elementClass;
			this.parentMenuName = parentMenuName;
			this.menu = menu;
		}
	}

	/**
	 * Menu Item that holds the plot data for an element.
	 */
	static class PlotMenuItem extends JMenuItem implements Comparable
	{
		private ModelVariable _plotVariable;
		private PlotType _plotType;
		private Element _element;
		/**
		 * Set only by the three-argument constructor.
		 */
		private int _elementTypeId;

		/**
		 * The handler that made the item.
		 */
		final RSimPopupMenuHandler menuHandler;

		public PlotMenuItem(final RSimPopupMenuHandler menuHandler, String name, final int elementTypeId)
		{
			super(name);
			this.menuHandler = menuHandler; 
			_elementTypeId = elementTypeId;
		}

		/**
		 * Leaves the element type id at 0.
		 */
		public PlotMenuItem(final RSimPopupMenuHandler menuHandler, String name)
		{
			super(name);
			this.menuHandler = menuHandler; 
		}
		public void setPlotType(PlotType plotType)
		{
			_plotType = plotType;
		}
		public void setModelVariable(ModelVariable plotVariable)
		{
			_plotVariable = plotVariable;
		}
		public void setElement(Element element)
		{
			_element = element;
		}
		public ModelVariable getModelVariable()
		{
			return _plotVariable;
		}
		public PlotType getPlotType()
		{
			return _plotType;
		}
		public Element getElement()
		{
			return _element;
		}
		public int getElementTypeId()
		{
			return _elementTypeId;
		}
		/**
		 * Orders items alphabetically by their displayed text, so sorted menus list plots by name.
		 * Comparing against any other type throws ClassCastException.
		 */
		@Override
		public int compareTo(Object object) 
		{
			return this.getText().compareTo(((PlotMenuItem)object).getText());
		}
	}
}
