/*
 * Shows a reservoir's composite release capacity table (elevation against controlled, uncontrolled
 * and total flow) together with a label-position chooser, and builds its controls lazily on first
 * display or first fill. fillPanel loads the table from the tree node's reservoir element and the
 * label position from the passed reservoir, then makes the table display-only. savePanel writes
 * back only the chosen label position. The _controlsCreated flag is shared by createControls,
 * setVisible, fillPanel and savePanel, so controls are built once and saving before they exist
 * does nothing.
 */
package hec.rss.client;

import hec.client.PairedValuesExtPanel;
import hec.data.Parameter;
import hec.map.LabelPosition;
import hec.model.PairedValuesExt;
import hec.rss.model.Element;
import hec.rss.model.ReservoirElement;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ItemEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTable;
import rma.swing.table.RmaTableModel;

public class JReservoirCardPanel extends PhysicalTreeCardPanel
{
	PairedValuesExtPanel _compositeReleasePanel;
	protected RmaJComboBox _labelCombo;

	public JReservoirCardPanel()
	{
		super();
		// Four columns, each with a header, an axis label and a parameter id; the three flow
		// columns share PARAMID_FLOW. The panel is made here so it already exists when
		// createControls adds a border and lays it out.
		_compositeReleasePanel =
			new PairedValuesExtPanel(
				new String[] { "Elevation (%S)", "Controlled (%S)", "Uncontrolled (%S)", "Total (%S)" },
				new String[] { "Elevation (%S)", "Flow (%S)", "Flow (%S)", "Flow (%S)" },
				new int[] {
					Parameter.PARAMID_ELEV,
					Parameter.PARAMID_FLOW,
					Parameter.PARAMID_FLOW,
					Parameter.PARAMID_FLOW },
				true);

	}

	@Override
	public void createControls()
	{
		// The guard lets setVisible and fillPanel both call this method without building the
		// controls twice.
		if (areControlsCreated())
		{
			return;
		}
		setLayout(new GridBagLayout());
		_compositeReleasePanel.setBorder(
		BorderFactory.createTitledBorder("Composite Release Capacity"));
		GridBagConstraints gbc = new GridBagConstraints();
		JPanel labelPanel = new JPanel(new GridBagLayout());

		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.SOUTH;
		gbc.insets = RmaInsets.insets(5, 5, 0, 5);
		// The label-position controls sit inside the release panel's own grid at cell (1,1), not
		// directly on this panel.
		_compositeReleasePanel.add(labelPanel, gbc);

		JLabel labelComboLabel = new JLabel("Label Position:");
		labelComboLabel.setDisplayedMnemonic('L');
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.1;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.SOUTH;
		gbc.insets = RmaInsets.insets(5, 5, 8, 5);
		labelPanel.add(labelComboLabel, gbc);

		_labelCombo = new RmaJComboBox();
		// Items come from POSITION_STRINGS in order, so a combo index is the label position value
		// that fillPanel selects and savePanel stores.
		_labelCombo = new RmaJComboBox(LabelPosition.POSITION_STRINGS);
		_labelCombo.setModifiable(true);
		labelComboLabel.setLabelFor(_labelCombo);

		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.SOUTH;
		gbc.insets = RmaInsets.insets(5, 5, 5, 5);
		labelPanel.add(_labelCombo, gbc);

		add(
			_compositeReleasePanel,
			new RmaGridBagConstraints(
				0,
				1,
				1,
				1,
				1.0,
				1.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH,
				INSETS5500,
				0,
				0));

		_controlsCreated = true;
		setModified(false);
	}

	@Override
	public boolean areControlsCreated()
	{
		return _controlsCreated;
	}

	@Override
	public void setVisible(boolean b)
	{
		super.setVisible(b);
			// On the first showing the controls are built, and then the containing window is asked
			// to apply its unit system to them.
			if (b && !areControlsCreated())
			{
				createControls();
				Window w = SwingUtilities.windowForComponent(this);
				if (w instanceof RmaJDialog)
				{
					((RmaJDialog) w).updateUnitSystem(this);
				}
				else
				{ // window is a RmaJFrame
					((RmaJFrame) w).updateUnitSystem(this);
				}
			}
	} /* end setVisible */

	@Override
	public void itemStateChanged(ItemEvent e)
	{}

	@Override
	public void fillPanel(ReservoirElement fillData, AbstractElementTreeNode treeNode)
	{
		super.fillPanel(fillData, treeNode);
		if (!_controlsCreated)
			createControls();
		if (treeNode == null)
		{
			return;
		}
		Element fillElement = treeNode.getElement();
		if (fillElement == null || !(fillElement instanceof ReservoirElement))
		{
			return;
		}
		String[] newTitles =
			new String[] {
				"Controlled Release Capacity",
				"Uncontrolled Release Capacity",
				"Total Release Capacity" };
		_compositeReleasePanel.setPopupPlotLegendNames(newTitles);
		_compositeReleasePanel.setPopupPlotTitle("Release Capacity: " + fillData.getName());
		PairedValuesExt data = ((ReservoirElement) fillElement).getCompositeRelease();
		_compositeReleasePanel.fillForm(data);
		// The label position and plot title come from fillData, while the table data comes from
		// the tree node's element.
		_labelCombo.setSelectedIndex(fillData.getLabelPosition());
		// Disabling makes the capacity table display-only; the label combo is the only control
		// edited on this card.
		_compositeReleasePanel.setEnabled(false);
		RmaJTable table = _compositeReleasePanel.getTable();
		table.setPrecision(1);
		RmaTableModel model = (RmaTableModel) table.getModel();
		// Filling is not a user edit, so the modified flag is cleared after all values are set.
		setModified(false);
	}

	public void clearPanel()
	{
	}

	@Override
	public boolean savePanel()
	{
		// If the controls were never built, the user changed nothing, so there is nothing to save
		// and the save counts as successful.
		if (!areControlsCreated())
			return true;
		ReservoirElement data = _currentReservoir;
		// The combo index is stored directly as the label position, and the save always reports
		// success.
		data.setLabelPosition(_labelCombo.getSelectedIndex());
		return true;
	}
}
