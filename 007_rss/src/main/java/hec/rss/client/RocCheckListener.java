/*
 * Refreshes the default downstream options editor's Roc fields each time a registered component
 * fires, whatever its new state.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

class RocCheckListener implements java.awt.event.ActionListener {
	final DefaultDownstreamOptionsEditor editor;
	RocCheckListener(DefaultDownstreamOptionsEditor editor){
		this.editor = editor;
	}
	@Override
	public void actionPerformed( final ActionEvent e )
	{
		DefaultDownstreamOptionsEditor.refreshRocFields(editor);
	}
}
