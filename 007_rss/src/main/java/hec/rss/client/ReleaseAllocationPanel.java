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
import java.awt.CardLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import rma.swing.RmaJComboBox;
import hec.heclib.util.intContainer;
import hec.lang.NamedType;
import java.awt.event.ActionListener;
import java.util.List;
import javax.swing.JButton;
import javax.swing.ListModel;
import rma.swing.RmaImage;
import rma.swing.RmaJList;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;
import hec.model.IntToDoubleContainer;
import java.util.Vector;
import rma.swing.RmaJTable;
import hec.model.IntToDoubleArrayContainer;
import hec.rss.model.AdjustableFlow;
import hec.rss.model.Function;
import javax.swing.JTable;
import javax.swing.tree.DefaultMutableTreeNode;
import rma.swing.table.RmaTableModel;
import rma.util.DoubleVector;
import javax.swing.tree.TreeNode;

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
	private AllocationPanel _allocationPanel;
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

		_allocationPanel = new AllocationPanel(this);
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
		AllocationPanel.setCurrentNode(_allocationPanel, null);
		_currentOpSet = os;
		_resOp = _currentOpSet.getReservoirOp();
		_resElem = _resOp.getReservoirElement();
		OpController oc = _resOp.getController();
		OpControllerTreeNode ctn = new OpControllerTreeNode(this, null, oc,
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
		OpControllerTreeNode ctn = (OpControllerTreeNode) tse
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
		OpControllerTreeNode ctn = (OpControllerTreeNode) tp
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

	/**
	 * The panel for defining allocation strategies that the user can select from
	 * the selected release location.
	 */
	static class AllocationPanel extends JPanel
	{
		private JLabel _releaseLocation;
		private RmaJComboBox _allocationTypeCombo;
		private JPanel _cardPanel;
		private SequentialPanel _sequentialPanel;
		private BalancedPanel _balancedPanel;
		private SteppedPanel _steppedPanel;
		private OpControllerTreeNode _currentNode;
		private JPanel _emptyPanel;
		/**
		 * The owning panel; never reassigned.
		 */
		final ReleaseAllocationPanel releaseAllocationPanel;

		/**
		 * Default constructor.
		 */
		AllocationPanel(ReleaseAllocationPanel owner)
		{
			super(new GridBagLayout());
			this.releaseAllocationPanel = owner;
			buildControls();
		}

		/**
		 * Build the UI controls for the panel.
		 */
		protected void buildControls()
		{
			final JLabel rlJLabel = new JLabel("Release Location:");
			final GridBagConstraints c = new GridBagConstraints();
			c.gridx = 0;
			c.gridy = 0;
			c.gridwidth = 1;
			c.anchor = GridBagConstraints.NORTHWEST;
			c.fill = GridBagConstraints.NONE;
			c.insets = RmaInsets.insets(5, 5, 0, 5);
			add(rlJLabel, c);

			_releaseLocation = new JLabel();
			c.gridx = 1;
			c.gridwidth = 1;
			c.weightx = 1;
			c.anchor = GridBagConstraints.NORTHWEST;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.insets = RmaInsets.insets(5, 5, 0, 5);
			add(_releaseLocation, c);

			final JLabel atJLabel = new JLabel("Allocation Type:");
			c.gridx = 0;
			c.gridy = 1;
			c.weightx = 0;
			c.gridwidth = 1;
			c.anchor = GridBagConstraints.NORTHWEST;
			c.fill = GridBagConstraints.NONE;
			c.insets = RmaInsets.insets(5, 5, 0, 5);
			add(atJLabel, c);

			// getReleaseAllocation and showNode compare the selected item with "Sequential",
			// "Balanced" and "Stepped", so these names must appear in RELEASE_NAMES exactly as written
			// for an allocation to be read back.
			_allocationTypeCombo = new RmaJComboBox(ReleaseAllocation.RELEASE_NAMES);
			_allocationTypeCombo.setModifiable(true);
			c.gridx = 1;
			c.gridwidth = 1;
			c.weightx = 1;
			c.anchor = GridBagConstraints.NORTHWEST;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.insets = RmaInsets.insets(5, 5, 0, 5);
			add(_allocationTypeCombo, c);

			_cardPanel = new JPanel(new CardLayout());
			c.gridx = 0;
			c.gridy = 2;
			c.gridwidth = 2;
			c.anchor = GridBagConstraints.NORTHWEST;
			c.fill = GridBagConstraints.BOTH;
			c.weightx = 1;
			c.weighty = 1;
			c.insets = RmaInsets.insets(5, 5, 0, 5);
			add(_cardPanel, c);

			// Create and add an empty panel for when allocation type combo box is set
			// to -1.
			_emptyPanel = new JPanel();

			_sequentialPanel = new SequentialPanel(this);
			_balancedPanel = new BalancedPanel(this);
			_steppedPanel = new SteppedPanel(this);

			// The card names match the combo strings, so a card can be looked up by the selected item
			// name.
			_cardPanel.add("EMPTY", _emptyPanel);
			_cardPanel.add("Sequential", _sequentialPanel);
			_cardPanel.add("Balanced", _balancedPanel);
			_cardPanel.add("Stepped", _steppedPanel);

			_allocationTypeCombo.addActionListener(new ReleaseAllocationComboListener(this));

			// Selected after the listener is attached, so the listener sees the initial selection.
			_allocationTypeCombo.setSelectedIndex(0);
		}

		/**
		 * Disables the buttons if the release strategy is selected.
		 * 
		 * @param bool
		 *          Boolean value indicating whether or not the radio button is
		 *          selected.
		 * 
		 * @pre radio button has been clicked and selected.
		 * @post Sets enabled property of all controls to the passed parameter
		 */
		public void setDisabled(Boolean bool)
		{
			// bool is the enabled state; every control and card receives the same value.
			_allocationTypeCombo.setEnabled(bool);
			_cardPanel.setEnabled(bool);

			_sequentialPanel.setDisabled(bool);
			_balancedPanel.setDisabled(bool);
			_steppedPanel.setDisabled(bool);
			_emptyPanel.setEnabled(bool);

			super.setEnabled(bool);
		}

		/**
		 * Returns a ReleaseAllocation based on the selected allocation type.
		 */
		public ReleaseAllocation getReleaseAllocation()
		{
			// Stays null when the selection matches no card, including index -1 for a leaf node.
			ReleaseAllocation ra = null;
			Object allocationTypeString = _allocationTypeCombo.getSelectedItem();

			if ("Sequential".equals(allocationTypeString))
			{
				ra = _sequentialPanel.getReleaseAllocation();
			}

			else if ("Balanced".equals(allocationTypeString))
			{
				ra = _balancedPanel.getReleaseAllocation();
			}

			else if ("Stepped".equals(allocationTypeString))
			{
				ra = _steppedPanel.getReleaseAllocation();
			}
			return ra;
		}

		/**
		 * Show/hide the appropriate allocation card for the selected node and
		 * populate it from the model for this panel.
		 * 
		 * @param releaseNode
		 *          TreeNode that determines which allocation GUI is to be shown.
		 * 
		 * @post GUI portion of allocation panel that is shown depends on the node
		 *       passed in. Populates display tables properly.
		 */
		void showNode(OpControllerTreeNode releaseNode)
		{
			// The node being left is updated first; without this, edits in the visible card are lost
			// when the selection moves. Only the card named in the combo is written back, and a null
			// result leaves the stored allocation unchanged.
			if (_currentNode != null) // Update the node with what is in the tables.
			{
				Object allocationTypeString = _allocationTypeCombo.getSelectedItem();
				ReleaseAllocation ra = null;
				if ("Sequential".equals(allocationTypeString))
				{
					ra = _sequentialPanel.getReleaseAllocation();
				}
				else if ("Balanced".equals(allocationTypeString))
				{
					ra = _balancedPanel.getReleaseAllocation();
				}
				else if ("Stepped".equals(allocationTypeString))
				{
					ra = _steppedPanel.getReleaseAllocation();
				}
				if (ra != null)
				{
					_currentNode.setReleaseAllocation(ra);
				}
			}

			if (releaseNode != null)
			{
				// A node without children has no outlets to allocate, so the combo is cleared and
				// disabled.
				if (releaseNode.getChildCount() == 0)
				{
					_allocationTypeCombo.setSelectedIndex(-1);
					_allocationTypeCombo.setEnabled(false);
				}
				else
				{
					_allocationTypeCombo.setEnabled(true);
					_releaseLocation.setText(releaseNode.getName());

					// set the allocation type, default if necessary
					ReleaseAllocation ra = releaseNode.getReleaseAllocation();
					if (ra != null)
					{
						_allocationTypeCombo.setSelectedItem(ra.getAllocationTypeString());
					}
					else
					{
						// A node with no stored allocation starts on the Sequential card.
						_allocationTypeCombo.setSelectedItem("Sequential");
					}
				}
			}
			else
			{
				// With no node, the label is cleared and the Stepped card chosen; the cards are then
				// emptied below.
				_releaseLocation.setText(null);
				_allocationTypeCombo.setSelectedItem("Stepped");
			}
			// make sure each card is populated.
			_balancedPanel.populateFromNode(releaseNode);
			_sequentialPanel.populateFromNode(releaseNode);
			_steppedPanel.populateFromNode(releaseNode);

			// Recorded last, so the write-back at the top applies to the node being left on the next
			// call.
			_currentNode = releaseNode;
		}

		/**
		 * Sets the node without the write-back done by showNode; setOpSet uses it to drop the old
		 * node.
		 */
		static OpControllerTreeNode setCurrentNode(AllocationPanel panel,
				OpControllerTreeNode node)
		{
			panel._currentNode = node;
			return node;
		}

		static RmaJComboBox getAllocationTypeCombo(AllocationPanel panel)
		{
			return panel._allocationTypeCombo;
		}

		static JPanel getCardPanel(AllocationPanel panel)
		{
			return panel._cardPanel;
		}

		static OpControllerTreeNode getCurrentNode(AllocationPanel panel)
		{
			return panel._currentNode;
		}

		/**
		 * The panel for defining Sequential allocation strategies.
		 */
		static class SequentialPanel extends JPanel
		{
			private RmaJList _outletList;
			private JButton _spinUpButton;
			private JButton _spinDownButton;
			private ActionListener _spinAl;
			/**
			 * The node last passed to populateFromNode; read through getNode.
			 */
			private OpControllerTreeNode _node;
			final AllocationPanel allocationPanel;

			/**
			 * Default constructor.
			 */
			SequentialPanel(AllocationPanel owner)
			{
				super(new GridBagLayout());
				this.allocationPanel = owner;
				buildControls();
			}

			/**
			 * Build the UI controls for the panel.
			 */
			protected void buildControls()
			{
				_outletList = new RmaJList(new RmaListModel(false))
				{
					/**
					 * Gets the preferred scrollable viewport size for this JList, with a
					 * fixed width and height.
					 */
					@Override
					public Dimension getPreferredScrollableViewportSize()
					{
						Dimension size = super.getPreferredScrollableViewportSize();
						size.height = 300;
						size.width = 200;

						return size;
					}

					@Override
					public void setSelectedValue(Object anObject, boolean shouldScroll)
					{
						// A null value clears the selection.
						if (anObject == null)
						{
							setSelectedIndex(-1);
						}
						else if (!anObject.equals(getSelectedValue()))
						{
							ListModel lm = getModel();
							int i;
							int size = lm.getSize();

							for (i = 0; i < size; i++)
							{
								Object obj = lm.getElementAt(i);
								if (anObject.equals(obj))
								{
									setSelectedIndex(i);
									if (shouldScroll)
									{
										ensureIndexIsVisible(i);
									}
									repaint();
									return;
								}
							}
							// A value not in the model clears the selection.
							setSelectedIndex(-1);
						}
						repaint();
					}
				};
				final GridBagConstraints c = new GridBagConstraints();
				c.gridx = 0;
				c.gridy = 0;
				c.gridwidth = 1;
				c.gridheight = 1;
				c.anchor = GridBagConstraints.NORTHWEST;
				c.fill = GridBagConstraints.BOTH;
				c.weightx = 1;
				c.weighty = 1;
				c.insets = RmaInsets.insets(5, 5, 0, 5);
				add(new JScrollPane(_outletList), c);

				final JPanel priorityAdjustJPanel = new JPanel(new GridBagLayout());
				final GridBagConstraints c1 = new GridBagConstraints();
				c1.gridx = 1;
				c1.gridy = 0;
				c1.gridwidth = 1;
				c1.gridheight = 1;
				c1.anchor = GridBagConstraints.NORTHWEST;
				c1.fill = GridBagConstraints.VERTICAL;
				c1.weightx = .1;
				c1.weighty = 1;
				c1.insets = RmaInsets.insets(5, 5, 0, 5);
				add(priorityAdjustJPanel, c1);

				_spinUpButton = new JButton(RmaImage.getImageIcon("Images/spinUp.gif"));
				// Both buttons start disabled until an item is selected.
				_spinUpButton.setEnabled(false);
				_spinUpButton.setToolTipText("Move Item up");
				_spinUpButton.setMargin(RmaInsets.insets(0, 0, 0, 0));
				c1.gridx = 0;
				c1.gridy = 0;
				c1.gridwidth = 1;
				c1.gridheight = 1;
				c1.weighty = 0;
				c1.weightx = 0;
				c1.anchor = GridBagConstraints.CENTER;
				c1.fill = GridBagConstraints.NONE;
				c1.insets = RmaInsets.insets(5, 5, 0, 5);
				priorityAdjustJPanel.add(_spinUpButton, c1);

				_spinDownButton = new JButton(RmaImage.getImageIcon("Images/spinDown.gif"));
				_spinDownButton.setEnabled(false);
				_spinDownButton.setToolTipText("Move Item down");
				_spinDownButton.setMargin(RmaInsets.insets(0, 0, 0, 0));
				c1.gridx = 0;
				c1.gridy = 1;
				c1.gridwidth = 1;
				c1.anchor = GridBagConstraints.CENTER;
				c1.fill = GridBagConstraints.NONE;
				c1.insets = RmaInsets.insets(5, 5, 0, 5);
				priorityAdjustJPanel.add(_spinDownButton, c1);

				_outletList.addListSelectionListener(new ReleaseAllocationSequentialSelectionListener(this));

				_spinAl = new MoveSequenceListener(this);

				_spinUpButton.addActionListener(_spinAl);
				_spinDownButton.addActionListener(_spinAl);

			}

			/**
			 * Sets the enabled property of all the controls.
			 * 
			 * @param bool
			 *          Boolean value indicating whether or not the panel enabled
			 */
			public void setDisabled(Boolean bool)
			{
				// Sets both buttons to the flag regardless of the selection; updateSpinButtons applies the
				// per-item limits.
				_spinUpButton.setEnabled(bool);
				_spinDownButton.setEnabled(bool);

			}

			/**
			 * Refreshes the enabled property of the controls based on selected index.
			 * 
			 * Enables the spin buttons appropriately.
			 * 
			 * @pre Form has controls created
			 */
			private void updateSpinButtons()
			{
				int i = _outletList.getSelectedIndex();
				_spinDownButton.setEnabled(true);
				_spinUpButton.setEnabled(true);
				// With no selection neither button can act.
				if (i == -1)
				{
					_spinDownButton.setEnabled(false);
					_spinUpButton.setEnabled(false);
					return;
				}
				// The first item cannot move up and the last cannot move down; with a single item both
				// checks hold, so both buttons end disabled.
				if (i == 0)
				{
					_spinUpButton.setEnabled(false);
				}
				if (i == _outletList.getModel().getSize() - 1)
				{
					_spinDownButton.setEnabled(false);
				}
			}

			/**
			 * Populates the outlet list with the children of the node, in the order of
			 * its sequential allocation when it has one.
			 * 
			 * @param releaseNode
			 *          Node to populate the list from, or null for an empty list
			 */
			void populateFromNode(OpControllerTreeNode releaseNode)
			{
				// A new model on every call, so the previous list order is discarded.
				RmaListModel sequentialJList = new RmaListModel(false);

				_node = releaseNode;

				if (releaseNode != null)
				{
					ReleaseAllocation ra = releaseNode.getReleaseAllocation();
					// Type 0 is Sequential. Stored indices come first in stored order, then children not
					// yet listed are appended in tree order. For example, children with indices 4, 7 and 9
					// and a stored order of 9, 4 give 9, 4, 7. A stored index that matches no child adds
					// nothing.
					if ((ra != null) && (0 == ra.getAllocationType()))
					{
						List alList = ra.getAllocationList();
						for (int i = 0; i < alList.size(); i++)
						{
							Object element = alList.get(i);
							if (element instanceof intContainer)
							{
								intContainer intC = (intContainer) element;
								for (int n = 0; n < releaseNode.getChildCount(); n++)
								{
									OpController c = ((OpControllerTreeNode) releaseNode.getChildAt(n)).getController();
									if (c.getIndex() == intC.value)
									{
										sequentialJList.addElement(c);
									}
								}
							}
						}
						for (int i = 0; i < releaseNode.getChildCount(); i++)
						{
							OpController c = ((OpControllerTreeNode) releaseNode.getChildAt(i)).getController();
							if (!sequentialJList.contains(c))
							{
								sequentialJList.addElement(c);
							}
						}
					}
					else
					{
						// Without a sequential allocation the list follows the tree order.
						for (int i = 0; i < releaseNode.getChildCount(); i++)
						{
							sequentialJList.addElement(((OpControllerTreeNode) releaseNode.getChildAt(i)).getController());
						}
					}
				}
				_outletList.setModel(sequentialJList);
			}

			public ReleaseAllocation getReleaseAllocation()
			{
				// List position becomes the stored order, so moving an item up or down changes its place
				// in the saved allocation.
				ReleaseAllocation ra = new ReleaseAllocation(0);
				RmaListModel rlm = (RmaListModel) _outletList.getModel();

				// With no node shown the list is empty, and an allocation with no elements is returned
				// rather than null.
				for (int i = 0; i < rlm.size(); i++)
				{
					// Elements are the controllers added in populateFromNode, read here as NamedType.
					NamedType nt = (NamedType) rlm.get(i);
					String elem = String.valueOf(nt.getIndex());
					intContainer xx = new intContainer(RMAIO.parseInt(elem));
					ra.addReleaseElement(xx);
				}
				return ra;
			}

			static void refreshSpinButtons(SequentialPanel panel)
			{
				panel.updateSpinButtons();
			}

			static RmaJList getOutletList(SequentialPanel panel)
			{
				return panel._outletList;
			}

			static JButton getSpinDownButton(SequentialPanel panel)
			{
				return panel._spinDownButton;
			}

			static JButton getSpinUpButton(SequentialPanel panel)
			{
				return panel._spinUpButton;
			}

			static OpControllerTreeNode getNode(SequentialPanel panel)
			{
				return panel._node;
			}
		}

		/**
		 * The panel for defining Balanced allocation strategies.
		 */
		static class BalancedPanel extends JPanel
		{
			/**
			 * Column 0 holds each child's controller and column 1 its weight as text.
			 */
			private RmaJTable _outletTable;
			final AllocationPanel panel;

			/**
			 * Default constructor.
			 */
			BalancedPanel(AllocationPanel owner)
			{
				super(new GridBagLayout());
				this.panel = owner;
				buildControls();
			}

			/**
			 * Build the UI controls for the panel.
			 */
			protected void buildControls()
			{
				_outletTable = new RmaJTable(this, new String[] { " ", "Weight" })
				{
					/**
					 * Gets the preferred scrollable viewport size for this JTable, with a
					 * fixed width and height.
					 */
					@Override
					public Dimension getPreferredScrollableViewportSize()
					{
						Dimension size = super.getPreferredScrollableViewportSize();
						size.height = 300;
						size.width = 300;

						return size;
					}
				};
				// Outlet names are read-only; only the weight column is edited, as a double.
				_outletTable.setColumnEnabled(false, 0);
				_outletTable.setDoubleCellEditor(1);
				final GridBagConstraints c = new GridBagConstraints();
				c.gridx = 0;
				c.gridy = 0;
				c.gridwidth = 1;
				c.gridheight = 2;
				c.anchor = GridBagConstraints.NORTHWEST;
				c.fill = GridBagConstraints.BOTH;
				c.weightx = 1;
				c.weighty = 1;
				c.insets = RmaInsets.insets(5, 5, 0, 5);
				add(_outletTable.getScrollPane(), c);

			}

			/**
			 * Sets the enabled property of all the controls.
			 * 
			 * @param bool
			 *          Boolean value indicating whether or not the panel enabled
			 */
			public void setDisabled(Boolean bool)
			{
				_outletTable.setEnabled(bool);

			}

			/**
			 * Populates the table with model data.
			 * 
			 * NOTE: The first column is the display of the outlet names and the second
			 * column is the editable factor.
			 * 
			 * @param releaseNode
			 *          Node to populate table from, or null to leave the table empty
			 */
			void populateFromNode(OpControllerTreeNode releaseNode)
			{
				_outletTable.deleteCells();
				if (releaseNode == null)
				{
					return;
				}
				for (int i = 0; i < releaseNode.getChildCount(); i++)
				{
					Vector rowData = new Vector(2);
					OpController oc = ((OpControllerTreeNode) releaseNode.getChildAt(i)).getController();
					rowData.add(oc);
					// Every outlet starts at weight 1.0, so outlets missing from a stored allocation keep
					// an equal share.
					String defaultValue = "1.0";
					rowData.add(defaultValue);
					_outletTable.appendRow(rowData);
				}
				ReleaseAllocation ra = releaseNode.getReleaseAllocation();

				// Type 1 is Balanced, the type built in getReleaseAllocation; stored allocations of any
				// other type leave the 1.0 defaults.
				if ((ra != null) && (1 == ra.getAllocationType()))
				{
					List alList = ra.getAllocationList();
					for (int i = 0; i < alList.size(); i++)
					{
						Object element = alList.get(i);
						if (element instanceof IntToDoubleContainer)
						{
							IntToDoubleContainer intC = (IntToDoubleContainer) element;
							int ir = intC.intValue;
							double val = intC.doubleValue;
							// Entries are matched to rows by controller index; an entry whose index
							// matches no outlet is ignored.
							for (int n = 0; n < _outletTable.getRowCount(); n++)
							{
								NamedType nt = (NamedType) _outletTable.getValueAt(n, 0);
								int ird = nt.getIndex();
								if (ir == ird)
								{
									_outletTable.setValueAt(String.valueOf(val), n, 1);
									break;
								}
							}
						}
					}
				}
			}

			/**
			 * Creates a ReleaseAllocation object from the _outletTable.
			 * 
			 * @return Instance of ReleaseAllocation, or null if a row holds no outlet
			 */
			public ReleaseAllocation getReleaseAllocation()
			{
				// Commits a cell still being edited so its value is included.
				_outletTable.commitEdit(true);
				ReleaseAllocation ra = new ReleaseAllocation(1);
				for (int i = 0; i < _outletTable.getRowCount(); i++)
				{
					Object o = _outletTable.getValueAt(i, 0);
					if (!(o instanceof NamedType))
					{
						// A null return leaves the node's stored allocation unchanged, because showNode,
						// savePanel and setReleaseAllocation all skip null.
						return null;
					}
					NamedType df = (NamedType) o;
					String elem2 = _outletTable.getValueAt(i, 1).toString();
					// For example, a row whose outlet has index 3 and whose weight reads "0.5" adds the
					// pair (3, 0.5).
					IntToDoubleContainer xx = new IntToDoubleContainer(df.getIndex(), RMAIO.parseDouble(elem2));
					ra.addReleaseElement(xx);
				}
				return ra;
			}
		}

		/**
		 * The panel for defining Stepped allocation strategies.
		 */
		static class SteppedPanel extends JPanel
		{
			private RmaJTable _outletTable;
			private RmaJComboBox _unitsCombo;
			final AllocationPanel panel;

			/**
			 * Default constructor.
			 */
			SteppedPanel(AllocationPanel owner)
			{
				super(new GridBagLayout());
				this.panel = owner;
				buildControls();
			}

			/**
			 * Build the UI controls for the panel.
			 */
			protected void buildControls()
			{
				final JLabel tuJLabel = new JLabel("Table Units");
				final GridBagConstraints c = new GridBagConstraints();
				c.gridx = 0;
				c.gridy = 0;
				c.gridwidth = 1;
				c.anchor = GridBagConstraints.NORTHWEST;
				c.fill = GridBagConstraints.NONE;
				c.insets = RmaInsets.insets(5, 5, 0, 5);
				add(tuJLabel, c);

				_unitsCombo = new RmaJComboBox(new RmaListModel(false));
				_unitsCombo.setModifiable(true);
				c.gridx = 1;
				c.gridwidth = 1;
				c.anchor = GridBagConstraints.NORTHWEST;
				c.fill = GridBagConstraints.HORIZONTAL;
				c.weightx = 1;
				c.insets = RmaInsets.insets(5, 5, 0, 5);
				add(_unitsCombo, c);

				_outletTable = new RmaJTable(this)
				{
					/**
					 * Gets the preferred scrollable viewport size for this JTable, with a
					 * fixed width and height.
					 */
					@Override
					public Dimension getPreferredScrollableViewportSize()
					{
						Dimension size = super.getPreferredScrollableViewportSize();
						size.height = 300;
						size.width = 300;

						return size;
					}
				};
				c.gridx = 0;
				c.gridy = 1;
				c.gridwidth = 2;
				c.anchor = GridBagConstraints.NORTHWEST;
				c.fill = GridBagConstraints.BOTH;
				c.weightx = 1;
				c.weighty = 1;
				c.insets = RmaInsets.insets(5, 5, 0, 5);
				add(_outletTable.getScrollPane(), c);
			}

			/**
			 * Sets the enabled property of all the controls.
			 * 
			 * @param bool
			 *          Boolean value indicating whether or not the panel enabled
			 */
			public void setDisabled(Boolean bool)
			{
				_outletTable.setEnabled(bool);
				_unitsCombo.setEnabled(bool);

			}

			/**
			 * Populates the table with model data.
			 * 
			 * NOTE: The first row is fixed at 100 and not editable; the rows below it
			 * are the editable factors.
			 * 
			 * @param releaseNode
			 *          Node to populate table from, or null for an empty table
			 */
			void populateFromNode(OpControllerTreeNode releaseNode)
			{
				if (releaseNode == null)
				{
					// With no node, the table becomes a single blank, non-editable column with no rows.
					_outletTable.setModel(new RmaTableModel(new String[] { " " }, 0, new boolean[] { false }, null));
					return;
				}
				RmaListModel combolm = new RmaListModel(false);
				// Release capacity is always offered as a unit.
				combolm.addElement("% Release Capacity");

				String[] columns = new String[releaseNode.getChildCount()];
				boolean[] columnsEnabled = new boolean[columns.length];
				// Starts true and is cleared by any outlet without multiple gate settings; with no
				// children it stays true.
				boolean hasGates = true;
				for (int i = 0; i < columns.length; i++)
				{
					Function function = ((OpControllerTreeNode) releaseNode.getChildAt(i)).getController().getReleaseElement().getFunction();

					if (function instanceof AdjustableFlow)
					{
						hasGates &= ((AdjustableFlow) function).hasMultipleGateSettings();
					}
					else
					{
						hasGates = false;
					}
					columns[i] = ((OpControllerTreeNode) releaseNode.getChildAt(i)).getController().toString();
					columnsEnabled[i] = true;
				}
				// gate opening is offered only when every outlet has multiple gate settings
				if (hasGates)
				{
					combolm.addElement("% Gate Opening");
				}
				_unitsCombo.setModel(combolm);
				// One editable column per outlet, four rows in all.
				_outletTable.setModel(new RmaTableModel(columns, 4, columnsEnabled, null)
				{
					@Override
					public Object getValueAt(int r, int c)
					{
						// Row 0 always reports 100.0, whatever is stored in it, and is disabled below, so
						// every saved step list begins with 100.0.
						if (r > 0)
						{
							return super.getValueAt(r, c);
						}
						else
						{
							return new java.lang.Double(100.0);
						}
					}
				});
				_outletTable.setDoubleCellEditor();
				_outletTable.setRowEnabled(false, 0);
				// With more than three outlets, columns keep their widths and the table scrolls
				// horizontally.
				if (columns.length > 3)
				{
					_outletTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				}
				else
				{
					_outletTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
				}
				OpControllerTreeNode ctn = releaseNode;
				ReleaseAllocation ra = ctn.getReleaseAllocation();
				// Type 2 is Stepped, the type built in getReleaseAllocation.
				if ((ra != null) && (2 == ra.getAllocationType()))
				{
					_unitsCombo.setSelectedItem(ra.getReleaseUnitsString());
					List alList = ra.getAllocationList();
					for (int i = 0; i < alList.size(); i++)
					{
						Object element = alList.get(i);
						if (element instanceof IntToDoubleArrayContainer)
						{
							IntToDoubleArrayContainer intDA = (IntToDoubleArrayContainer) element;
							int ir = intDA.intValue;

							for (int n = 0; n < columns.length; n++)
							{
								// The user object is the node's controller, passed to the superclass in
								// the node constructor.
								OpController oc = (OpController) ((DefaultMutableTreeNode) ctn.getChildAt(n)).getUserObject();
								if (ir == oc.getIndex())
								{
									DoubleVector x = intDA.doubleVector;
									// Stored values are written from row 0 down, in order.
									for (int j = 0; j < x.size(); j++)
									{
										_outletTable.setValueAt(String.valueOf(x.get(j)), j, n);
									}
									break;
								}
							}
						}
					}
				}
			}

			/**
			 * Creates a ReleaseAllocation object from the _outletTable.
			 * 
			 * @return Instance of ReleaseAllocation, or null when no node is shown
			 */
			public ReleaseAllocation getReleaseAllocation()
			{
				// Null while no node is shown, for example before the first selection.
				if (AllocationPanel.getCurrentNode(panel) == null)
				{
					return null;
				}
				_outletTable.commitEdit(true);
				ReleaseAllocation ra = new ReleaseAllocation(2);
				ra.setReleaseUnits((String) _unitsCombo.getSelectedItem());

				// Column i maps to child i of the current node, so the table must have been filled from
				// that same node.
				for (int i = 0; i < _outletTable.getColumnCount(); i++)
				{
					OpController oc = (OpController) ((DefaultMutableTreeNode) AllocationPanel.getCurrentNode(panel).getChildAt(i)).getUserObject();
					IntToDoubleArrayContainer intContainer = new IntToDoubleArrayContainer(oc.getIndex());
					for (int j = 0; j < _outletTable.getRowCount(); j++)
					{
						Object o = _outletTable.getValueAt(j, i);
						// A column's steps end at its first empty cell; later cells are ignored. A column
						// showing 100, 60, blank, 20 saves only 100.0 and 60.0.
						if ((o == null) || ("".equals(o)))
						{
							break;
						}
						double value = RMAIO.parseDouble(o);
						intContainer.doubleVector.add(value);
					}
					ra.addReleaseElement(intContainer);
				}
				return ra;
			}
		}
	}

	/**
	 * The tree node for the different release allocation releases.
	 */
	public static class OpControllerTreeNode extends DefaultMutableTreeNode
	{
	  /**
	   * Stores the parent argument; toString uses getParent, the parent assigned when the node is
	   * added to a tree.
	   */
	  TreeNode _parentNode;
	  private OpController _controller;
	  private OpSet _opSet;
	  /**
	   * Cached label; setReleaseAllocation clears it so it is rebuilt on the next repaint.
	   */
	  private String _toString;
	  final ReleaseAllocationPanel panel;

	  public OpControllerTreeNode(ReleaseAllocationPanel owner, TreeNode parent, OpController oc, OpSet os)
	  {
	    // The controller becomes the user object, which SteppedPanel reads through getUserObject.
	    super(oc);
	    this.panel = owner;
	    _parentNode = parent;
	    _controller = oc;
	    _opSet = os;
	    // Each child node builds its own children in its constructor, so creating the root builds the
	    // whole tree.
	    this.rebuildChildrenFromOpSet();
	  }

	  public OpController getController()
	  {
	    return _controller;
	  }

	  @Override
	  public String toString()
	  {
	    // The label is built once and cached; a node with no controller returns the placeholder
	    // without caching it.
	    if (_toString == null)
	    {
	      if (_controller != null)
	      {
	        _toString = _controller.toString();

	        OpControllerTreeNode pct = (OpControllerTreeNode) this.getParent();

	        // The root has no parent, so it never shows a weight.
	        if (pct != null)
	        {
	          OpController controlOC = pct._controller;

	          ReleaseAllocation ra = _opSet.getReleaseAllocation(controlOC);

	          // When the parent's allocation is Balanced, this node's weight is appended, for example
	          // "name (0.5)"; with no matching entry the name stays unchanged.
	          if (ra != null && ra.getAllocationType() == 1)
	          {
	            double value = Double.NaN;
	            List list = ra.getAllocationList();

	            int key = _controller.getIndex();

	            for (int i = 0; i < list.size(); i++)
	            {

	              Object object = list.get(i);
	              if (object instanceof IntToDoubleContainer)
	              {
	                IntToDoubleContainer element = (IntToDoubleContainer) object;
	                if (element.intValue == key)
	                {
	                  value = element.doubleValue;
	                  _toString += " (" + value + ")";
	                  break;
	                }
	              }
	            }
	          }
	        }

	        if ((_controller != null) && (_opSet != null))
	        {
	          ReleaseAllocation ra2 = _opSet.getReleaseAllocation(_controller);

	          // Only nodes with children show their allocation type.
	          if (ra2 != null && this.getChildCount() > 0)
	          {
	            _toString += " - " + ra2.getAllocationTypeString();
	          }
	        }
	        return _toString;
	      }	
	      return "ControllerTreeNode"; //$NON-NLS-1$
	    }
	    return _toString;
	  }

	  /**
	   * Returns the name for this node
	   */
	  public String getName()
	  {
	    if (_controller != null)
	    {
	      return _controller.toString();
	    }
	    return ""; //$NON-NLS-1$
	  }

	  /**
	   * Sets the node to the passed in release allocation and clears the _toString
	   * to be recalculated.
	   * 
	   * @post Update the OpSet and notifys the models
	   * @param ra
	   *          Allocation to be changed to
	   */
	  public void setReleaseAllocation(ReleaseAllocation ra) // release allocation from panel
	  {
	    // A null allocation changes nothing, so panel results can be passed in unchecked.
	    if (ra == null)
	    {
	      return;
	    }

	    boolean posssibelHasPriorityAdjustorChildren = false;

	    ReleaseAllocation currentRA = null;
	    if (_controller != null)
	    {
	      currentRA = _opSet.getReleaseAllocation(_controller);
	    }

	    // && binds tighter than ||, so this holds when the old allocation was Balanced or the new one
	    // is; in either case the children's weights appear, change or vanish.
	    if (currentRA != null && 1 == currentRA.getAllocationType() // Balanced before
	            || 1 == ra.getAllocationType())
	    { // panel balanced
	      posssibelHasPriorityAdjustorChildren = true;
	    }

	    if (_controller != null)
	    {
	      _opSet.setReleaseAllocation(_controller, ra);
	    }

	    DefaultTreeModel dtm = (DefaultTreeModel) ReleaseAllocationPanel.getTree(panel).getModel();
	    // The cache is cleared before nodeChanged so the tree renders the new label.
	    _toString = null;
	    dtm.nodeChanged(this);

	    if (posssibelHasPriorityAdjustorChildren)
	    {
	      // Children show this node's balanced weights in their labels

	      for (int i = 0; i < this.getChildCount(); i++)
	      {
	        OpControllerTreeNode ctn = (OpControllerTreeNode) this.getChildAt(i);
	        ctn._toString = null;
	        dtm.nodeChanged(ctn);
	      }
	    }
	  }

	  public ReleaseAllocation getReleaseAllocation() // release allocation from table
	  {
	    return _opSet.getReleaseAllocation(_controller);
	  }

	  void rebuildChildrenFromOpSet()
	  {
	    rebuildChildren(getReleaseAllocation());
	  }

	  /**
	   * Existing children are removed first. Uncontrolled child controllers never get a node.
	   */
	  void rebuildChildren(ReleaseAllocation ra)
	  {
	    if (getChildCount() > 0)
	    {
	      removeAllChildren();
	    }

	    if (_controller == null)
	    {
	      return;
	    }
	    Vector v = new Vector();

	    _controller.getChildControllers(v, false);
	    // Anything other than a Sequential allocation keeps the controller order.
	    if (ra == null || ra.getAllocationType() != 0)
	    {
	      for (int i = 0; i < v.size(); i++)
	      {
	        OpController oc = (OpController) v.get(i);
	        if (oc.isUncontrolled())
	        {
	          continue; // Only controllers
	        }
	        add(new OpControllerTreeNode(panel, this, oc, _opSet));
	      }
	    }
	    else
	    {
	      // For Sequential, children follow the stored index order, then any remaining controllers are
	      // appended in controller order; a stored index with no matching controller adds nothing.
	      List alList = ra.getAllocationList();
	      for (int i = 0; i < alList.size(); i++)
	      {
	        Object element = alList.get(i);
	        if (element instanceof intContainer)
	        {
	          intContainer intContainer = (intContainer) element;
	          int ir = intContainer.value;
	          for (int n = 0; n < v.size(); n++)
	          {
	            OpController oc = (OpController) v.get(n);
	            if (oc.isUncontrolled())
	            {
	              continue; // Only controllers
	            }
	            if (oc.getIndex() == ir)
	            {
	              add(new OpControllerTreeNode(panel, this, oc, _opSet));
	            }
	          }
	        }
	      }
	      for (int i = 0; i < v.size(); i++)
	      {
	        OpController oc = (OpController) v.get(i);
	        if (oc.isUncontrolled())
	        {
	          continue; // Only controllers
	        }
	        // contains compares controllers by identity, not by equals.
	        if (!this.contains(oc))
	        {
	          add(new OpControllerTreeNode(panel, this, oc, _opSet));
	        }
	      }
	    }
	  }

	  public String getCardPanelName()
	  {
	    return ""; //$NON-NLS-1$
	  }

	  public boolean contains(OpController oc)
	  {
	    int count = getChildCount();
	    for (int i = 0; i < count; i++)
	    {
	      OpControllerTreeNode ctn = (OpControllerTreeNode) getChildAt(i);
	      if (oc == ctn.getController())
	      {
	        return true;
	      }
	    }
	    return false;
	  }
	}
}
