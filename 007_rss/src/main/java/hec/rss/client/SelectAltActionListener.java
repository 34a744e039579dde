/*
 * Each action event starts alternative selection in the UseAltResultsEditor through its static
 * selectAlternative helper.
 */
package hec.rss.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectAltActionListener implements ActionListener
{
	final UseAltResultsEditor editor;

	SelectAltActionListener(UseAltResultsEditor usealtresultseditor)
	{
		editor = usealtresultseditor;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		UseAltResultsEditor.selectAlternative(editor);
	}
}
