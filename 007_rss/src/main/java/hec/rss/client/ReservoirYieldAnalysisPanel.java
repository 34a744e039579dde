/*
 * Swing panel for editing a reservoir yield analysis on an alternative, with a demand-rule
 * subpanel above a maximum-iterations field. fillPanel loads widget values from an RssAlt and
 * remembers it; savePanel builds a new analysis from the widgets and stores it on that remembered
 * alternative, so fillPanel with an RssAlt must run before savePanel.
 */
package hec.rss.client;

import hec.lang.NamedType;
import hec.rss.model.ReservoirYieldAnalysis;
import hec.rss.model.RssAlt;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJIntegerField;

public class ReservoirYieldAnalysisPanel extends JPanel {
	private YieldDemandRulePanel _demPanel;
	private AlternativeEditor _editor;
	private RmaJIntegerField _maxIterationFld;
	private RssAlt _alternative;
	
	public ReservoirYieldAnalysisPanel(AlternativeEditor editor) {
		super(new GridBagLayout());
		_editor = editor;
		layoutComponents();
	}
	
	private void layoutComponents() {
		_demPanel = new YieldDemandRulePanel(_editor);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.BOTH;
		c.insets = RmaInsets.INSETS5505;
		add(_demPanel, c);
		
		// This row has weighty 0, so all extra height goes to the demand panel in row 0.
		JPanel iterPnl = new JPanel(new GridBagLayout());
		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 1.0;
		c.weighty = 0.;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.INSETS5505;
		add(iterPnl, c);
		
		JLabel maxIterLbl = new JLabel("Maximum Iterations:");
		// The constraints object is reused; gridy 1 here only puts the label and field on the same
		// row inside iterPnl.
		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.INSETS5505;
		iterPnl.add(maxIterLbl, c);
		
		_maxIterationFld = new RmaJIntegerField();
		// A minimum of 0 keeps negative iteration counts out.
		_maxIterationFld.setMinValue(0);
		maxIterLbl.setLabelFor(_maxIterationFld);
		c.gridx = 1;
		c.gridy = 1;
		c.weightx = 1.0;
		c.weighty = 0.;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.insets(5, 5, 0, 5);
		iterPnl.add(_maxIterationFld, c);
	}
	
	public void fillPanel(NamedType alt) {
		// Any other input leaves the widgets and the remembered alternative unchanged.
		if(!(alt instanceof RssAlt))
			return;
		_alternative = (RssAlt)alt;
		
		// The null analysis resets the demand panel first, so an alternative with no reservoir
		// analysis still shows a cleared rule panel.
		_demPanel.fillPanel(null, _alternative);
		// default maximum iteration count
		_maxIterationFld.setValue(25);
		if(_alternative.getYieldAnalysis() instanceof ReservoirYieldAnalysis) {
			ReservoirYieldAnalysis reservoirYieldAnalysis = (ReservoirYieldAnalysis)_alternative.getYieldAnalysis();
			_demPanel.fillPanel(reservoirYieldAnalysis, _alternative);
			_maxIterationFld.setValue(reservoirYieldAnalysis.getMaxIterations());
		} 
	}
	
	public void savePanel() {
		// A fresh object replaces the alternative's previous analysis rather than editing it in
		// place.
		ReservoirYieldAnalysis analysis = new ReservoirYieldAnalysis();
		analysis.setMaxIterations(_maxIterationFld.getValue());
		_demPanel.savePanel(analysis);
		_alternative.setYieldAnalysis(analysis);
	}
	
	public void clearPanel() {
		_demPanel.clearPanel();
		// 25 matches the default that fillPanel shows when there is no stored analysis.
		_maxIterationFld.setValue(25);
	}
}
