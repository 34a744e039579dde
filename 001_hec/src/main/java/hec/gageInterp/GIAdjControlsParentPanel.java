/*
 * Places a controls panel and an adjustments panel side by side in one grid-bag row, both built
 * with the same parent frame, and shows them as a single tab. Filling and saving are passed to
 * both children in turn, so each reads and writes the same object.
 */
package hec.gageInterp;

import java.awt.GridBagConstraints;

import javax.swing.BorderFactory;

import rma.swing.RmaInsets;

public class GIAdjControlsParentPanel extends GIBasePanel
{
	private GIControlsPanel _controlsPanel;
	private GIAdjustmentsPanel _adjPanel;
	private AbstractGIFrame _parent;
	
	public GIAdjControlsParentPanel(AbstractGIFrame parent) 
	{
		super(new java.awt.GridBagLayout());
		_parent = parent;
		buildControls();
	}
	protected void buildControls()
	{
		_controlsPanel = new GIControlsPanel(_parent);
		_controlsPanel.setBorder(BorderFactory.createTitledBorder("Controls"));
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0D;
		c.weighty = 1.0D;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.INSETS5505;
		add(_controlsPanel, c);
		
		_adjPanel = new GIAdjustmentsPanel(_parent);
		_adjPanel.setBorder(BorderFactory.createTitledBorder("Adjustments"));
		c.gridx = 1;
		c.gridy = 0;
		c.weightx = 1.0D;
		c.weighty = 1.0D;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.INSETS5505;
		add(_adjPanel, c);
	}
	@Override
	public String getTabname() 
	{
		return "Interpolation";
	}
	@Override
	public void fillPanel(hec.lang.NamedType object) 
	{
		_controlsPanel.fillPanel(object);
		_adjPanel.fillPanel(object);
	}
	@Override
	public boolean savePanel(hec.lang.NamedType object) 
	{
		// The non-short-circuit & makes the adjustments panel save even when the controls panel
		// returns false; the result is true only if both return true.
		return _controlsPanel.savePanel(object) & _adjPanel.savePanel(object);
	}
}
