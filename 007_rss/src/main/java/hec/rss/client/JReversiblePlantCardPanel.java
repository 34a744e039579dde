/*
 * Adds a pump tab to the power plant card and fills and saves it along with the inherited tabs.
 * The pump comes from the node element's function, cast to AdjustableFlow, and is shown with the
 * element's top-level reservoir.
 */
package hec.rss.client;

import hec.rss.model.AdjustableFlow;
import hec.rss.model.Element;
import hec.rss.model.Pump;
import hec.rss.model.ReservoirElement;

public class JReversiblePlantCardPanel extends JPowerPlantCardPanel {
    JPumpCardPanel m_pumpPanel;

    @Override
    void buildTabbedPane() {
        super.buildTabbedPane();
        m_pumpPanel = new JPumpCardPanel();
        _tabbedPane.addTab(m_pumpPanel.getTabname(), m_pumpPanel);
    }

    @Override
    public boolean savePanel()
	{
		// The non-short-circuit & runs the pump tab's save even when the inherited save returns
		// false.
		return super.savePanel() & m_pumpPanel.savePanel();
	}

	@Override
	public void fillPanel(
		ReservoirElement reservoir,
		AbstractElementTreeNode treeNode)
	{
		super.fillPanel(reservoir, treeNode);
		Element ele = treeNode.getElement();
		AdjustableFlow adjFlow = (AdjustableFlow)ele.getFunction();
		ReservoirElement resEl = (ReservoirElement)ele.getTopParent();
		Pump pump = adjFlow.getPump();
		m_pumpPanel.fillPanel(pump, resEl);
	}
}
