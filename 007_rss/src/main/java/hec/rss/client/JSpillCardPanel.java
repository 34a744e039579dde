/*
 * Holds a JSpillwayPanel in a card layout and builds its controls lazily, the first time the panel
 * is shown. Saving is passed on to that spillway panel; before the controls exist there is nothing
 * to save, so savePanel reports success.
 */
package hec.rss.client;

import hec.rss.model.ReservoirElement;

import java.awt.CardLayout;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import rma.swing.DefaultJPanel;
import rma.swing.RmaGridBagConstraints;
import rma.util.RMAUtil;

public class JSpillCardPanel extends DefaultJPanel
{
	JDialog _parent = null;
	static final String SPILLWAYPANEL = new String("SPILLWAYPANEL");

	DefaultMutableTreeNode _root = new DefaultMutableTreeNode();
	ReservoirElement _reservoir = null;
	/**
	 * Set once by createControls; it guards against building the controls twice and tells
	 * savePanel whether jSpillwayPanel exists.
	 */
	boolean _controlsCreated = false;
	
	JSpillwayPanel jSpillwayPanel;
	JTree controllerTree;
	JPanel cardPanel;
	JScrollPane scrollPane;
	JSplitPane splitPane;

	public boolean areControlsCreated() 
	{
		return _controlsCreated;
	}

	/**
	 * Calling this again returns at once, so setVisible can call it on every show.
	 */
	public void createControls() {
		if (areControlsCreated()) return;
		jSpillwayPanel = new JSpillwayPanel();
		setLayout(new GridBagLayout());
		_root.add(new DefaultMutableTreeNode("Spillway"));
		controllerTree = new JTree(_root);
		cardPanel = new JPanel();
		scrollPane = new JScrollPane(controllerTree);
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, scrollPane, cardPanel);

		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		controllerTree.setShowsRootHandles(false);
		controllerTree.setRootVisible(false);

		cardPanel.setLayout(new CardLayout());
		cardPanel.add(SPILLWAYPANEL, jSpillwayPanel);
		((CardLayout) (cardPanel.getLayout())).show(cardPanel, SPILLWAYPANEL);

		add(cardPanel, new RmaGridBagConstraints(
				0,0,1,1,1,1,
				RmaGridBagConstraints.NORTHWEST,RmaGridBagConstraints.BOTH,
			new Insets(0,0,0,0),0,0));
		_controlsCreated = true;

		setModified(false);
	}

	/**
	 * The controls are built on the first show, and the divider is reset to 150 on each show.
	 */
	public void setVisible(boolean show) {
		super.setVisible(show);
		if (show == true) {
			if (! areControlsCreated()) {
				createControls();
			}
			splitPane.setDividerLocation(150);
		}
	}

	public void setData(ReservoirElement reservoir) {
		this._reservoir = reservoir;
	}
	public void refresh() {
	}
	public void clearPanel() {}
	public boolean savePanel() {
		if (! areControlsCreated()) {
			return true;
		}
	 return jSpillwayPanel.savePanel();
	}
	public void setParent(JDialog parent) {
		_parent = parent;
	}
	public boolean isModified() {
		return _modified;
	}
	/**
	 * Clearing the flag also clears the children's flags through RMAUtil; setting it to true
	 * leaves the children unchanged.
	 */
	public void setModified(boolean modified) {
		_modified = modified;
		if (modified == false) {
			RMAUtil.setChildrenUnmodified(this);
		}
	}
}
