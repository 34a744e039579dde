/*
 * A plain JTabbedPane kept as a type of its own, with the default or the given tab placement.
 */
package rma.swing;

import javax.swing.JTabbedPane;

/**
 * A tabbed pane of a form.
 */
@SuppressWarnings("serial")
public class RmaJTabbedPane extends JTabbedPane
{
	public RmaJTabbedPane()
	{
		super();
	}

	public RmaJTabbedPane(int tabPlacement)
	{
		super(tabPlacement);
	}
}
