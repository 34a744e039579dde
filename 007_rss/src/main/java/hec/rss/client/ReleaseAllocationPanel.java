package hec.rss.client;

import hec.rss.model.OpController;
import hec.rss.model.OpSet;
import hec.rss.model.ReleaseAllocation;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ReservoirOp;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import rma.swing.DefaultJPanel;
import rma.swing.JButtonGroup;
import rma.swing.RmaInsets;

/**
 * The panel for defining custom release allocation strategies.
 */
public class ReleaseAllocationPanel extends DefaultJPanel implements OperationsTab
{
	/**
	 * Set as the first step of createControls; setOpSet and savePanel check it so the controls,
	 * already built by the constructor, are not built a second time.
	 */
	private boolean _controlsCreated;

	private JTree _tree;
	private JSplitPane _splitPane;
	private ReleaseAllocationPanel$AllocationPanel _allocationPanel;
	private JRadioButton _releaseAllocationRadio;
	private JRadioButton _defualtBalancedAllocationRadio;

	private OpSet _currentOpSet;
	private ReservoirOp _resOp;
	private ReservoirElement _resElem;

	private TreeSelectionListener _treeSelectionListener;

	/**
	 * Default constructor.
	 */
	public ReleaseAllocationPanel()
	{
		createControls();
	}

	@Override
	public boolean areControlsCreated()
	{
		return _controlsCreated;
	}

	/**
	 * Creates individual GUI elements for this panel.
	 */
	@Override
	public void createControls()
	{
		_controlsCreated = true;
		setLayout(new GridBagLayout());

		_defualtBalancedAllocationRadio = new JRadioButton("Default Release Allocation - Balanced");

		final GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.insets(5, 5, 0, 5);
		add(_defualtBalancedAllocationRadio, c);

		_releaseAllocationRadio = new JRadioButton("Release Allocation Strategy");
		final GridBagConstraints c2 = new GridBagConstraints();
		c2.gridx = 0;
		c2.gridy = 1;
		c2.gridwidth = 1;
		c2.anchor = GridBagConstraints.NORTHWEST;
		c2.fill = GridBagConstraints.NONE;
		c2.insets = RmaInsets.insets(5, 5, 0, 5);
		add(_releaseAllocationRadio, c2);

		// Grouping makes the two strategies mutually exclusive, so exactly one radio is selected
		// once either has been set.
		JButtonGroup allocationTypeGroup = new JButtonGroup();
		allocationTypeGroup.add(_defualtBalancedAllocationRadio);
		allocationTypeGroup.add(_releaseAllocationRadio);

		// One listener serves both radios; it reaches back through fireStrategyChanged.
		ReleaseAllocationListener ral = new ReleaseAllocationListener(this);
		_defualtBalancedAllocationRadio.addActionListener(ral);
		_releaseAllocationRadio.addActionListener(ral);

		_tree = new JTree()
		{
			/**
			 * Gets the preferred scrollable viewport size for this JTree, with a
			 * fixed width.
			 */
			@Override
			public Dimension getPreferredScrollableViewportSize()
			{
				// Only the width is fixed, at 300 pixels; the height stays as JTree computes it.
				Dimension size = super.getPreferredScrollableViewportSize();
				size.width = 300;

				return size;
			}
		};
		_tree.setCellRenderer(new ResTreeCellRenderer());

		_allocationPanel = new ReleaseAllocationPanel$AllocationPanel(this);
		_splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, false, new JScrollPane(_tree), _allocationPanel);

		c2.gridx = 0;
		c2.gridy = 2;
		c2.gridwidth = 1;
		c2.anchor = GridBagConstraints.NORTHWEST;
		c2.fill = GridBagConstraints.BOTH;
		c2.weightx = 1;
		c2.weighty = 1;
		c2.insets = RmaInsets.insets(5, 5, 0, 5);
		add(_splitPane, c2);

		// The 0.5 proportion is converted to pixels using the pane's size at this moment.
		_splitPane.setDividerLocation(.5);

		// Added last, so no selection events reach the handler while the controls are being built.
		_treeSelectionListener = new ReleaseAllocationTreeSelectionListener(this);
		_tree.addTreeSelectionListener(_treeSelectionListener);
	}

	/**
	 * Sets the reservoir operation for the allocation tab.
	 * 
	 * Nothing is populated here.
	 */
	@Override
	public void setReservoirOp(ReservoirOp rOp)
	{
	}

	/**
	 * Handles a change of the selected allocation strategy.
	 *
	 * @post Enables/disables release allocation panel as necessary
	 */
	private void onStrategyChanged()
	{
		setAllocationEnabled(_releaseAllocationRadio.isSelected());
		setModified(true);
	}

	/**
	 * Enables/disables the _splitPane so that the entire release allocation area
	 * is disabled otherwise.
	 * 
	 * @param isEnabled
	 *          true if the split panel is to be enabled
	 */
	private void setAllocationEnabled(boolean isEnabled)
	{
		_splitPane.setEnabled(isEnabled);
		_tree.setEnabled(isEnabled);
		// setDisabled takes the enabled state, so the same flag is passed here as to the split
		// pane and tree.
		_allocationPanel.setDisabled(isEnabled);
	}

	/**
	 * @param os
	 *          Sets release allocation tab to the specific OpSet
	 * 
	 * @requires os != null
	 */
	public void setOpSet(OpSet os)
	{
		if (!areControlsCreated())
		{
			createControls();
		}
		// Cleared first because selecting row 0 below calls showNode, which writes the tables back
		// into any current node; without this, the previous OpSet's table contents would be stored
		// into a node of the old tree.
		ReleaseAllocationPanel$AllocationPanel.setCurrentNode(_allocationPanel, null);
		_currentOpSet = os;
		_resOp = _currentOpSet.getReservoirOp();
		_resElem = _resOp.getReservoirElement();
		OpController oc = _resOp.getController();
		ReleaseAllocationPanel$OpControllerTreeNode ctn = new ReleaseAllocationPanel$OpControllerTreeNode(this, null, oc,
				_currentOpSet);
		_tree.setModel(new DefaultTreeModel(ctn));
		// getRowCount grows as rows expand, so the loop also reaches rows that were hidden when it
		// started.
		expandAllTreeNodes();
		// Row 0 is the root controller node; selecting it fires onTreeSelectionChanged, which
		// fills the allocation panel.
		_tree.setSelectionRow(0);

		if (os.hasUserDefinedReleaseAllocation())
		{
			_releaseAllocationRadio.setSelected(true);
		}
		else
		{
			_defualtBalancedAllocationRadio.setSelected(true);
		}
		// setSelected on a radio does not fire its action listeners, so the enabled state is
		// applied here directly.
		setAllocationEnabled(_releaseAllocationRadio.isSelected());

		// Done last, so loading an OpSet leaves the tab unmodified.
		setModified(false);
	}

	public void fillPanel()
	{

	}

	/**
	 * Called when form must be cleared. Clears the reservoir operation of the
	 * form.
	 */
	@Override
	public void clearForm()
	{
		_resOp = null;
	}

	/**
	 * Expands JTree so that all levels are visible.
	 */
	public void expandAllTreeNodes()
	{
		for (int i = 0; i < _tree.getRowCount(); i++)
		{
			_tree.expandRow(i);
		}
	}

	/**
	 * Handles actions when reservoir/tree has been selected on the panel.
	 * 
	 * @post Allocation panel displays data for currently selected node
	 */
	private void onTreeSelectionChanged(TreeSelectionEvent tse)
	{
		// The lead path is null when the selection is cleared, for example when the tree model is
		// replaced.
		if (tse.getNewLeadSelectionPath() == null)
		{
			return;
		}
		ReleaseAllocationPanel$OpControllerTreeNode ctn = (ReleaseAllocationPanel$OpControllerTreeNode) tse
				.getNewLeadSelectionPath().getLastPathComponent();
		if (ctn != null)
		{
			// Filling the cards must not mark the tab as modified.
			setIgnoreModifiedEvents(true);
			_allocationPanel.showNode(ctn);
			setIgnoreModifiedEvents(false);
		}
	}

	// Nothing to do when the tab is activated.
	private void onActivated()
	{

	}

	/**
	 * Saves changes of all the controls.
	 * 
	 * @post Results stored in selected OpSet
	 */
	@Override
	public boolean savePanel()
	{
		if (!_controlsCreated)
		{
			createControls();
		}
		TreePath tp = _tree.getSelectionPath();
		if (tp == null)
		{
			// With no selected node nothing is stored, including the strategy flag.
			return true;
		}
		ReleaseAllocationPanel$OpControllerTreeNode ctn = (ReleaseAllocationPanel$OpControllerTreeNode) tp
				.getLastPathComponent();
		if (ctn != null)
		{
			// Only the selected node is stored here; the other nodes were stored by showNode when
			// the selection left them.
			ReleaseAllocation ra = _allocationPanel.getReleaseAllocation();
			if (ra != null)
			{
				ctn.setReleaseAllocation(ra);
			}
		}
		// Requires setOpSet to have run, since _currentOpSet is only assigned there.
		_currentOpSet.setHasUserDefinedReleaseAllocation(_releaseAllocationRadio.isSelected());
		return true;
	}

	/**
	 * @return whether user-defined or default release allocation is to be used.
	 */
	public Boolean hasUserDefinedReleaseAllocation()
	{
		return _releaseAllocationRadio.isSelected();
	}

	/**
	 * These static accessors let the listener classes reach private members and handlers.
	 */
	static JRadioButton getDefaultBalancedAllocationRadio(ReleaseAllocationPanel panel)
	{
		return panel._defualtBalancedAllocationRadio;
	}

	static void fireStrategyChanged(ReleaseAllocationPanel panel)
	{
		panel.onStrategyChanged();
	}

	static JRadioButton getReleaseAllocationRadio(ReleaseAllocationPanel panel)
	{
		return panel._releaseAllocationRadio;
	}

	static void fireTreeSelectionChanged(ReleaseAllocationPanel panel, TreeSelectionEvent tse)
	{
		panel.onTreeSelectionChanged(tse);
	}

	static JTree getTree(ReleaseAllocationPanel panel)
	{
		return panel._tree;
	}
}
