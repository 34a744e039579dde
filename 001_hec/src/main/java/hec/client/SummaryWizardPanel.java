/*
 * A wizard page that shows HTML summary text in a read-only, scrollable editor pane, under the
 * fixed panel name Summary.
 */
package hec.client;

import java.awt.BorderLayout;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

import hec.gui.WizardPanel;

/**
 * The last page of a wizard: a summary of what the wizard did.
 */
public class SummaryWizardPanel extends WizardPanel
{
	public static final String PANEL_NAME = "Summary";

	/** the summary, in HTML as the wizards write it */
	private JEditorPane _summaryTxt;

	public SummaryWizardPanel()
	{
		super(new BorderLayout());
		_summaryTxt = new JEditorPane("text/html", "");
		_summaryTxt.setEditable(false);
		add(new JScrollPane(_summaryTxt), BorderLayout.CENTER);
	}

	@Override
	public String getPanelName()
	{
		return PANEL_NAME;
	}

	public void setSummaryText(String text)
	{
		_summaryTxt.setText(text);
		// Moving the caret to 0 scrolls the view to the start of the new text instead of leaving
		// it where setText placed it.
		_summaryTxt.setCaretPosition(0);
	}
}
