/*
 * Settles the export table on every action of the configuration combo box.
 */
package hec.watershed.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Follows the configuration chosen in the export dialog: the export table can be edited only
 * while a configuration is chosen, so a change of choice ends any edit and redraws the table.
 */
class ConditionComboListener implements ActionListener
{
	private final ExportStudyProjectsDialog _dialog;

	ConditionComboListener(ExportStudyProjectsDialog dialog)
	{
		_dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (_dialog.getExportTable().isEditing())
		{
			// Stopping the editor commits the pending value before the table redraws for the new
			// choice.
			_dialog.getExportTable().getCellEditor().stopCellEditing();
		}
		// The repaint redraws the cells whose editability depends on the chosen configuration.
		_dialog.getExportTable().repaint();
	}
}
