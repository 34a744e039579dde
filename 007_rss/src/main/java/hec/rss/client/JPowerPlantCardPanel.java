/*
 * Shows a power plant's settings as five tabs (outlet controller, capacity, efficiency, station
 * use and hydraulic losses), each a sub-panel built once in the constructor. fillPanel takes the
 * tree node's element, casts its function to an AdjustableFlow, and hands that flow's power plant
 * and the element's top parent to the tabs. savePanel saves the tabs in tab order and stops at the
 * first one that refuses.
 */
package hec.rss.client;

import hec.gui.PanelSelector;
import hec.rss.model.AdjustableFlow;
import hec.rss.model.Element;
import hec.rss.model.PowerPlant;
import hec.rss.model.ReservoirElement;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JTabbedPane;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;

public class JPowerPlantCardPanel extends PhysicalTreeCardPanel
{
	JControllerCardPanel _outletPanel;
	PlantCapacityPanel _capacityPanel;
	PlantEfficiencyPanel _efficiencyPanel;
	PlantStationUsePanel _stationUsePanel;
	PlantHydLossesPanel _hydLossesPanel;
	PanelSelector _panelSelector;
	PowerPlant _powerPlant;
	
	JTabbedPane _tabbedPane;
	
	public JPowerPlantCardPanel()
	{
		buildTabbedPane();
	}
	
	/* (non-Javadoc)
	 * @see hec.rss.client.PhysicalTreeCardPanel#fillPanel(hec.rss.model.ReservoirElement, hec.rss.client.AbstractElementTreeNode)
	 */
	@Override
	public void fillPanel(ReservoirElement re, AbstractElementTreeNode node)
	{
		super.fillPanel(re, node);
		if(!_controlsCreated)
			createControls();
		Element element = node.getElement();
		// Any element function that is not an AdjustableFlow throws ClassCastException here.
		AdjustableFlow flow = (AdjustableFlow) element.getFunction();
		ReservoirElement topParent = (ReservoirElement) element.getTopParent();
		fillPanel(flow.getPowerPlant(), topParent, node);
	}
	
	protected void fillPanel(PowerPlant powerPlant, ReservoirElement re, AbstractElementTreeNode node)
	{
		// The full name goes to the efficiency, station use and loss tabs; the capacity tab gets
		// only the plant.
		String elementName = getFullName();
		
		_powerPlant = powerPlant;
		// The outlet tab gets the top-parent reservoir element, not the plant.
		_outletPanel.fillPanel(re, node);
		_capacityPanel.fillPanel(_powerPlant);
		_efficiencyPanel.fillPanel(_powerPlant, elementName);
		_stationUsePanel.fillPanel(_powerPlant, elementName);
		_hydLossesPanel.fillPanel(_powerPlant, elementName);

	}

	@Override
	public boolean savePanel()
	{
		// With no controls there is nothing to save, so this counts as success.
		if(!areControlsCreated())
			return true;
		
		// Each check returns at once, so a failing tab leaves every later tab unsaved.
		if(!_outletPanel.savePanel())
			return false;
		if(!_capacityPanel.savePanel())
			return false;
		if(!_efficiencyPanel.savePanel())
			return false;
		if(!_stationUsePanel.savePanel())
			return false;
		if(!_hydLossesPanel.savePanel())
			return false;
		
		// Returns true only when every sub-panel saved successfully.
		return true;
	}
	
	void buildTabbedPane()
	{
		this.setLayout(new GridBagLayout());
		_outletPanel = new JControllerCardPanel();
		_capacityPanel = new PlantCapacityPanel();
		_efficiencyPanel = new PlantEfficiencyPanel();
		_stationUsePanel = new PlantStationUsePanel();
		_hydLossesPanel = new PlantHydLossesPanel();
		
		_tabbedPane = new JTabbedPane();
		_tabbedPane.add(_outletPanel.getTabname(), _outletPanel);
		_tabbedPane.add(_capacityPanel.getTabname(), _capacityPanel);
		_tabbedPane.add(_efficiencyPanel.getTabname(), _efficiencyPanel);
		_tabbedPane.add(_stationUsePanel.getTabname(), _stationUsePanel);
		_tabbedPane.add(_hydLossesPanel.getTabname(), _hydLossesPanel);
		this.add(_tabbedPane, new RmaGridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, RmaInsets.INSETS5555, 0, 0));
		// Because the constructor sets this flag, the createControls branch in fillPanel does not
		// run for this panel.
		_controlsCreated = true;
		this.setModified(false);
	}

	@Override
	public void setParent(RmaJDialog parent)
	{
		super.setParent(parent);
		// This runs after super.setParent, which is what fills _parent.
		_outletPanel.setParent(_parent);
	}
	
}
