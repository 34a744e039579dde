package hec.rss.client;

import hec.lang.NamedType;
import hec.model.IntToDoubleContainer;
import hec.rss.model.OpController;
import hec.rss.model.ReleaseAllocation;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

/**
 * The panel for defining Balanced allocation strategies.
 */
class ReleaseAllocationPanel$AllocationPanel$BalancedPanel extends JPanel
{
	/**
	 * Column 0 holds each child's controller and column 1 its weight as text.
	 */
	private RmaJTable _outletTable;
	final ReleaseAllocationPanel$AllocationPanel panel;

	/**
	 * Default constructor.
	 */
	ReleaseAllocationPanel$AllocationPanel$BalancedPanel(ReleaseAllocationPanel$AllocationPanel owner)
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
	void populateFromNode(ReleaseAllocationPanel$OpControllerTreeNode releaseNode)
	{
		_outletTable.deleteCells();
		if (releaseNode == null)
		{
			return;
		}
		for (int i = 0; i < releaseNode.getChildCount(); i++)
		{
			Vector rowData = new Vector(2);
			OpController oc = ((ReleaseAllocationPanel$OpControllerTreeNode) releaseNode.getChildAt(i)).getController();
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
