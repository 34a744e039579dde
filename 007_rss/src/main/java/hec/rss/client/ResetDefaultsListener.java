/*
 * Runs the default downstream options editor's reset-static-defaults action on any action; the
 * event is not read.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;

class ResetDefaultsListener implements java.awt.event.ActionListener{
	final DefaultDownstreamOptionsEditor editor;
	ResetDefaultsListener(DefaultDownstreamOptionsEditor editor ){
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		editor.resetStaticDefaultsAction();
	}
}
