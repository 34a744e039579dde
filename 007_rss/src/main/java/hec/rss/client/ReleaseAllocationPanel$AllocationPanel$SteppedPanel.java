package hec.rss.client;

import hec.model.IntToDoubleArrayContainer;
import hec.rss.model.AdjustableFlow;
import hec.rss.model.Function;
import hec.rss.model.OpController;
import hec.rss.model.ReleaseAllocation;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.tree.DefaultMutableTreeNode;

import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.swing.table.RmaTableModel;
import rma.util.DoubleVector;
import rma.util.RMAIO;

/**
 * The panel for defining Stepped allocation strategies.
 */
class ReleaseAllocationPanel$AllocationPanel$SteppedPanel extends JPanel
{
	private RmaJTable _outletTable;
	private RmaJComboBox _unitsCombo;
	final ReleaseAllocationPanel$AllocationPanel panel;

	/**
	 * Default constructor.
	 */
	ReleaseAllocationPanel$AllocationPanel$SteppedPanel(ReleaseAllocationPanel$AllocationPanel owner)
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
	void populateFromNode(ReleaseAllocationPanel$OpControllerTreeNode releaseNode)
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
			Function function = ((ReleaseAllocationPanel$OpControllerTreeNode) releaseNode.getChildAt(i)).getController().getReleaseElement().getFunction();

			if (function instanceof AdjustableFlow)
			{
				hasGates &= ((AdjustableFlow) function).hasMultipleGateSettings();
			}
			else
			{
				hasGates = false;
			}
			columns[i] = ((ReleaseAllocationPanel$OpControllerTreeNode) releaseNode.getChildAt(i)).getController().toString();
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
		ReleaseAllocationPanel$OpControllerTreeNode ctn = releaseNode;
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
		if (ReleaseAllocationPanel$AllocationPanel.getCurrentNode(panel) == null)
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
			OpController oc = (OpController) ((DefaultMutableTreeNode) ReleaseAllocationPanel$AllocationPanel.getCurrentNode(panel).getChildAt(i)).getUserObject();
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
