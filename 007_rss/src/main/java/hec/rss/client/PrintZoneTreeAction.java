/*
 * Swing action with no name or icon that, when fired, asks the operations panel it was built with
 * to print its zone tree.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class PrintZoneTreeAction extends AbstractAction 
{
	final JOperationsPanel operationsPanel;

	PrintZoneTreeAction(JOperationsPanel operationsPanel) 
	{
		super();
		this.operationsPanel = operationsPanel;
	}
	
	@Override
	public void actionPerformed(ActionEvent evt) 
	{
		operationsPanel.printZoneTree();
	}
}
