/*
 * Refreshes the default downstream options editor's option fields whenever a registered radio
 * button fires.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptionRadioListener implements ActionListener {
	final DefaultDownstreamOptionsEditor editor;
	OptionRadioListener(DefaultDownstreamOptionsEditor editor ){
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		DefaultDownstreamOptionsEditor.refreshOptionFields(editor);
	}
}
