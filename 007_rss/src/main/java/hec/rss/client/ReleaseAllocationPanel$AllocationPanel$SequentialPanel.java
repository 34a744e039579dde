package hec.rss.client;

import hec.heclib.util.intContainer;
import hec.lang.NamedType;
import hec.rss.model.OpController;
import hec.rss.model.ReleaseAllocation;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJList;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;

/**
 * The panel for defining Sequential allocation strategies.
 */
class ReleaseAllocationPanel$AllocationPanel$SequentialPanel extends JPanel
{
	private RmaJList _outletList;
	private JButton _spinUpButton;
	private JButton _spinDownButton;
	private ActionListener _spinAl;
	/**
	 * The node last passed to populateFromNode; read through getNode.
	 */
	private ReleaseAllocationPanel$OpControllerTreeNode _node;
	final ReleaseAllocationPanel$AllocationPanel panel;

	/**
	 * Default constructor.
	 */
	ReleaseAllocationPanel$AllocationPanel$SequentialPanel(ReleaseAllocationPanel$AllocationPanel owner)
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
	void populateFromNode(ReleaseAllocationPanel$OpControllerTreeNode releaseNode)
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
							OpController c = ((ReleaseAllocationPanel$OpControllerTreeNode) releaseNode.getChildAt(n)).getController();
							if (c.getIndex() == intC.value)
							{
								sequentialJList.addElement(c);
							}
						}
					}
				}
				for (int i = 0; i < releaseNode.getChildCount(); i++)
				{
					OpController c = ((ReleaseAllocationPanel$OpControllerTreeNode) releaseNode.getChildAt(i)).getController();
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
					sequentialJList.addElement(((ReleaseAllocationPanel$OpControllerTreeNode) releaseNode.getChildAt(i)).getController());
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

	static void refreshSpinButtons(ReleaseAllocationPanel$AllocationPanel$SequentialPanel panel)
	{
		panel.updateSpinButtons();
	}

	static RmaJList getOutletList(ReleaseAllocationPanel$AllocationPanel$SequentialPanel panel)
	{
		return panel._outletList;
	}

	static JButton getSpinDownButton(ReleaseAllocationPanel$AllocationPanel$SequentialPanel panel)
	{
		return panel._spinDownButton;
	}

	static JButton getSpinUpButton(ReleaseAllocationPanel$AllocationPanel$SequentialPanel panel)
	{
		return panel._spinUpButton;
	}

	static ReleaseAllocationPanel$OpControllerTreeNode getNode(ReleaseAllocationPanel$AllocationPanel$SequentialPanel panel)
	{
		return panel._node;
	}
}
