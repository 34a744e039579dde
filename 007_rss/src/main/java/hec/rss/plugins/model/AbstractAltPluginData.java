package hec.rss.plugins.model;

import hec.rss.compute.ResSimComputeLauncher;
import hec.rss.model.RssAlt;

public abstract class AbstractAltPluginData implements AltPluginData {
	
	private String type;
	protected RssAlt _alt = null;

	@Override
	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String getType() {
		return this.type;
	}

	@Override
	public AltPluginData clone() throws CloneNotSupportedException {

		try {
			return (AltPluginData) super.clone();
	    } catch (CloneNotSupportedException e) {
			return null;
		}
	}
	
	@Override
	public ResSimComputeLauncher getComputeLauncher() {
		// Default is no launcher; subclasses override it to supply their own compute.
		return null;
	}

	@Override
	public void setAlt(RssAlt alt) {
		_alt = alt;
		
	}
	protected RssAlt getAlt(){
		return _alt;
	}

}
