/*
 * Edits a diverted outlet through two tabs: routing for the outlet's reach and losses for the
 * outlet itself. fillPanel records the outlet from the tree node, and savePanel writes both tabs
 * back to that same outlet and its reach, so a fill must come before any save that succeeds.
 */
package hec.rss.client;

import hec.rss.model.DivertedOutletElement;
import hec.rss.model.Element;
import hec.rss.model.ReservoirElement;
import hec.rss.server.LossesPanel;
import hec.rss.server.RoutingPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JTabbedPane;

import rma.swing.RmaGridBagConstraints;

public class JRoutingCardPanel extends PhysicalTreeCardPanel
{
	RoutingPanel _routingPanel;
	LossesPanel _lossesPanel;
	DivertedOutletElement _divout;

	public JRoutingCardPanel()
	{
		super();
		// The tabs are built eagerly, and initTabs marks the controls as created, so the lazy
		// createControls check in fillPanel does not fire after construction.
		initTabs();
	}

	@Override
	public void fillPanel(ReservoirElement res, AbstractElementTreeNode treeNode)
	{
		super.fillPanel(res, treeNode);
		if (!_controlsCreated)
			createControls();
		// The tree node's element must be a DivertedOutletElement; any other element type throws
		// ClassCastException here.
		_divout = (DivertedOutletElement) treeNode.getElement();
		Element reach = _divout.getReachElement();
		_routingPanel.fillPanel(reach);
		_lossesPanel.fillPanel(_divout);

	}

	@Override
	public boolean savePanel()
	{
		if (!areControlsCreated())
			return true;
		// With no outlet filled there is nothing to save into, so this is reported as failure.
		if (_divout == null)
			return false;
		Element reach = _divout.getReachElement();
		_routingPanel.savePanel(reach);
		_lossesPanel.savePanel(_divout);
		return true;
	}

	////////////////////////////////////////////////////////
	// Methods
	////////////////////////////////////////////////////////

	/**
	 * Init Controls
	 */
	void initTabs()
	{

		setLayout(new GridBagLayout());
		_routingPanel = new RoutingPanel();
		_lossesPanel = new LossesPanel();
		JTabbedPane pane = new JTabbedPane();
		pane.add(_routingPanel.getTabname(), _routingPanel);
		pane.add(_lossesPanel.getTabname(), _lossesPanel);
		add(
			pane,
			new RmaGridBagConstraints(
				0,
				0,
				1,
				1,
				1.0,
				1.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH,
				INSETS5555,
				0,
				0));
		_controlsCreated = true;
		setModified(false);
	}
}
