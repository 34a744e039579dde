/*
 * Handles the default downstream options editor's command buttons. ID 8 first applies the editor's
 * fields to the options, then clears the canceled flag and hides the editor. ID 4 sets the
 * canceled flag and hides the editor without applying anything.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

import rma.swing.ButtonCmdPanelListener;

class CmdPanelListener implements ButtonCmdPanelListener {
	final  DefaultDownstreamOptionsEditor editor;
	CmdPanelListener( DefaultDownstreamOptionsEditor editor ){
		this.editor = editor;
	}
	@Override
	public void buttonCmdActionPerformed( final ActionEvent e )
	{
		switch ( e.getID() )
		{
			case 8:
				DefaultDownstreamOptionsEditor.applyEditorToOptions(editor);
				editor._canceled = false;
				editor.setVisible( false );
				break;
			case 4:
				editor._canceled = true;
				editor.setVisible( false );
				break;
			default:
				break;
		}
	}
}
