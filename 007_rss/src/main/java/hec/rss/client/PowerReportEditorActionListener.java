package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PowerReportEditorActionListener implements ActionListener
{
PowerReportEditorActionListener(PowerReportEditor editor)
{
	super();
	this.editor = editor;
}
final PowerReportEditor editor;
public void actionPerformed( ActionEvent e)
{
	// Any action opens the editor of the report variable list.
	PowerReportEditor.openVariableListEditor( editor );
}
}
