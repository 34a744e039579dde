/*
 * Stand-in for the dialog library's wizard page: one step of a {@link WizardDialog}. Each page
 * has a name of its own and names the pages its Next and Back buttons lead to; a page without a
 * next page is the last one.
 */
package hec.gui;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public abstract class WizardPanel extends JPanel
{
	private String _nextPanelName;
	private String _backPanelName;
	private String _panelTitle;

	public WizardPanel()
	{
		super();
	}

	public WizardPanel(LayoutManager layout)
	{
		super(layout);
	}

	/**
	 * The name other pages use to lead to this one.
	 */
	public abstract String getPanelName();

	/**
	 * Whether the page's input allows going on to the next page; by default it does.
	 */
	public boolean isValidPanel()
	{
		return true;
	}

	public String getNextPanelName()
	{
		return _nextPanelName;
	}

	public void setNextPanelName(String name)
	{
		_nextPanelName = name;
	}

	public String getBackPanelName()
	{
		return _backPanelName;
	}

	public void setBackPanelName(String name)
	{
		_backPanelName = name;
	}

	/**
	 * The title the wizard shows while this page is up.
	 */
	public String getPanelTitle()
	{
		return _panelTitle;
	}

	public void setPanelTitle(String title)
	{
		_panelTitle = title;
	}
}
