/*
 * Refreshes the default downstream options editor's Rtw fields each time a registered component
 * fires, whatever its new state.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

class RtwCheckListener implements java.awt.event.ActionListener {
	final DefaultDownstreamOptionsEditor editor;
	RtwCheckListener(DefaultDownstreamOptionsEditor editor){
		this.editor = editor;
	}
	@Override
	public void actionPerformed( final ActionEvent e )
	{
		DefaultDownstreamOptionsEditor.refreshRtwFields(editor);
	}
}
