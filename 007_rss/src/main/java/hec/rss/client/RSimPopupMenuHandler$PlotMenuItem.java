package hec.rss.client;

import hec.gfx2d.PlotType;
import hec.model.ModelVariable;
import hec.rss.model.Element;

import javax.swing.JMenuItem;

/**
 * Menu Item that holds the plot data for an element.
 */
class RSimPopupMenuHandler$PlotMenuItem extends JMenuItem implements Comparable
{
	private ModelVariable _plotVariable;
	private PlotType _plotType;
	private Element _element;
	private int _elementTypeId;

	final RSimPopupMenuHandler menuHandler;
	
	public RSimPopupMenuHandler$PlotMenuItem(final RSimPopupMenuHandler menuHandler, String name, final int elementTypeId)
	{
		super(name);
		this.menuHandler = menuHandler; 
		_elementTypeId = elementTypeId;
	}

	/**
	 * Leaves the element type id at 0.
	 */
	public RSimPopupMenuHandler$PlotMenuItem(final RSimPopupMenuHandler menuHandler, String name)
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
		return this.getText().compareTo(((RSimPopupMenuHandler$PlotMenuItem)object).getText());
	}
}
