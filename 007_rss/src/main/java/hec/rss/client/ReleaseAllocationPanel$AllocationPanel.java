package hec.rss.client;

import hec.rss.model.ReleaseAllocation;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;

/**
 * The panel for defining allocation strategies that the user can select from
 * the selected release location.
 */
class ReleaseAllocationPanel$AllocationPanel extends JPanel
{
	private JLabel _releaseLocation;
	private RmaJComboBox _allocationTypeCombo;
	private JPanel _cardPanel;
	private ReleaseAllocationPanel$AllocationPanel$SequentialPanel _sequentialPanel;
	private ReleaseAllocationPanel$AllocationPanel$BalancedPanel _balancedPanel;
	private ReleaseAllocationPanel$AllocationPanel$SteppedPanel _steppedPanel;
	private ReleaseAllocationPanel$OpControllerTreeNode _currentNode;
	private JPanel _emptyPanel;
	/**
	 * The owning panel; never reassigned.
	 */
	final ReleaseAllocationPanel panel;

	/**
	 * Default constructor.
	 */
	ReleaseAllocationPanel$AllocationPanel(ReleaseAllocationPanel owner)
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

		_sequentialPanel = new ReleaseAllocationPanel$AllocationPanel$SequentialPanel(this);
		_balancedPanel = new ReleaseAllocationPanel$AllocationPanel$BalancedPanel(this);
		_steppedPanel = new ReleaseAllocationPanel$AllocationPanel$SteppedPanel(this);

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
	void showNode(ReleaseAllocationPanel$OpControllerTreeNode releaseNode)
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
	static ReleaseAllocationPanel$OpControllerTreeNode setCurrentNode(ReleaseAllocationPanel$AllocationPanel panel,
			ReleaseAllocationPanel$OpControllerTreeNode node)
	{
		panel._currentNode = node;
		return node;
	}

	static RmaJComboBox getAllocationTypeCombo(ReleaseAllocationPanel$AllocationPanel panel)
	{
		return panel._allocationTypeCombo;
	}

	static JPanel getCardPanel(ReleaseAllocationPanel$AllocationPanel panel)
	{
		return panel._cardPanel;
	}

	static ReleaseAllocationPanel$OpControllerTreeNode getCurrentNode(ReleaseAllocationPanel$AllocationPanel panel)
	{
		return panel._currentNode;
	}
}
