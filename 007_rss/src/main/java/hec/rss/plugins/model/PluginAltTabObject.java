/*
 * Describes a tab a plug-in adds: the AlternativePanel class to show, its position, and whether a
 * radio button with the given text goes with it.
 */
package hec.rss.plugins.model;

import hec.rss.client.AlternativePanel;

public class PluginAltTabObject {
	
	private boolean radioButton = false;
	private String radioButtonText;
	private Class<AlternativePanel> tabClass;
	private int tabPosition;
	
	/**
	 * tabClass is accepted as a raw Class and stored as Class<AlternativePanel> without a check.
	 */
	public PluginAltTabObject(boolean addRadioButton, String radioButtonText, Class tabClass, int tabPosition) {
		this.radioButton = addRadioButton;
		this.radioButtonText = radioButtonText;
		this.tabClass = tabClass;
		this.tabPosition = tabPosition;
	}
	public boolean hasRadioButton() {
		return radioButton;
	}
	public String getRadioButtonText() {
		return radioButtonText;
	}
	public Class<AlternativePanel> getTabClass() {
		return tabClass;
	}
	public int getTabPosition() {
		return tabPosition;
	}
	


}
