package hec.client;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import hec.gui.WizardPanel;

/**
 * The last page of a wizard: a summary of what the wizard did.
 */
public class SummaryWizardPanel extends WizardPanel
{
	public static final String PANEL_NAME = "Summary";

	private JTextArea _summaryTxt;

	public SummaryWizardPanel()
	{
		super(new BorderLayout());
		_summaryTxt = new JTextArea(15, 50);
		_summaryTxt.setEditable(false);
		_summaryTxt.setLineWrap(true);
		_summaryTxt.setWrapStyleWord(true);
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
		_summaryTxt.setCaretPosition(0);
	}
}
