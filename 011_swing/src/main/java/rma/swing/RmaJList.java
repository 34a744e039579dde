/*
 * A plain JList kept as a type of its own; each constructor hands its model, array or Vector
 * straight to JList.
 */
package rma.swing;

import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;

/**
 * A list of a form.
 */
@SuppressWarnings({ "serial", "rawtypes", "unchecked" })
public class RmaJList extends JList
{
	public RmaJList()
	{
		super();
	}

	public RmaJList(ListModel model)
	{
		super(model);
	}

	public RmaJList(Object[] items)
	{
		super(items);
	}

	public RmaJList(Vector items)
	{
		super(items);
	}
}
