/*
 * Reads each field only while its check box is checked, so getMinimumScale and getMaximumScale
 * give 0 for a limit that is off, whatever the field holds. handleAction, handleAlternateAction,
 * setScale and setEnabled all end in updateEnabled. The zoom-in row is laid out above the zoom-out
 * row.
 */
package hec.map;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.RmaJIntegerField;

/**
 * Edits the map scales (1:N) between which a layer is drawn: the zoom-out limit (minimum scale,
 * the largest N drawn) and the zoom-in limit (maximum scale, the smallest N drawn). Each limit
 * has a check box that turns it on and a
 * button that takes the map's current scale. A limit that is off reads as 0.
 */
public class MapScaleEditorPanel extends JPanel
{
	MapPanel m_mapPanel = null;
	protected JCheckBox _minCheck = new JCheckBox("Do not draw when zoomed out past 1:");
	protected JCheckBox _maxCheck = new JCheckBox("Do not draw when zoomed in past 1:");
	protected RmaJIntegerField _minField = new RmaJIntegerField();
	protected RmaJIntegerField _maxField = new RmaJIntegerField();
	protected JButton _minCurrent = new JButton("Current");
	protected JButton _maxCurrent = new JButton("Current");

	public MapScaleEditorPanel()
	{
		super(new GridBagLayout());
		setName("Scale");
		_minField.setColumns(10);
		_maxField.setColumns(10);
		_minField.setMinValue(0);
		_maxField.setMinValue(0);
		_minCheck.addActionListener(new MapScaleEditorHandleAction(this));
		_maxCheck.addActionListener(new MapScaleEditorHandleAlternateAction(this));
		_minCurrent.addActionListener(new MapScaleFieldUpdater(this, _minField));
		_maxCurrent.addActionListener(new MapScaleFieldUpdater(this, _maxField));
		addRow(0, _maxCheck, _maxField, _maxCurrent);
		addRow(1, _minCheck, _minField, _minCurrent);
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = 2;
		c.weighty = 1.0;
		// An empty label in a third row takes all the spare height, keeping the two rows at the
		// top.
		add(new JLabel(""), c);
		// Nothing is checked yet, so both fields and both Current buttons start disabled.
		updateEnabled();
	}

	/**
	 * One constraints object is reused with gridx left at its RELATIVE default, so the check box,
	 * field and button land in successive columns of the row.
	 */
	void addRow(int row, JCheckBox check, RmaJIntegerField field, JButton current)
	{
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = row;
		c.insets = new Insets(5, 5, 0, 5);
		c.anchor = GridBagConstraints.WEST;
		add(check, c);
		// Only the field stretches to take extra width; the button is reset to its natural size.
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		add(field, c);
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.;
		add(current, c);
	}

	public void setMapPanel(MapPanel mapPanel)
	{
		m_mapPanel = mapPanel;
	}

	/**
	 * Shows the limits: a limit of 0 or less is off.
	 */
	public void setScale(int minimumScale, int maximumScale)
	{
		_minCheck.setSelected(minimumScale > 0);
		_maxCheck.setSelected(maximumScale > 0);
		// A negative limit shows as 0 with its box unchecked, so setScale(-5, 24000) turns the
		// zoom-out limit off and the zoom-in limit on at 24000.
		_minField.setValue(Math.max(0, minimumScale));
		_maxField.setValue(Math.max(0, maximumScale));
		updateEnabled();
	}

	public int getMinimumScale()
	{
		return _minCheck.isSelected() ? _minField.getValue() : 0;
	}

	public int getMaximumScale()
	{
		return _maxCheck.isSelected() ? _maxField.getValue() : 0;
	}

	/**
	 * The zoom-out limit was turned on or off.
	 */
	void handleAction(ActionEvent e)
	{
		updateEnabled();
	}

	/**
	 * The zoom-in limit was turned on or off.
	 */
	void handleAlternateAction(ActionEvent e)
	{
		updateEnabled();
	}

	void updateEnabled()
	{
		// A disabled panel disables everything; otherwise each field and Current button follows
		// its own check box.
		boolean on = isEnabled();
		_minCheck.setEnabled(on);
		_maxCheck.setEnabled(on);
		_minField.setEnabled(on && _minCheck.isSelected());
		_minCurrent.setEnabled(on && _minCheck.isSelected());
		_maxField.setEnabled(on && _maxCheck.isSelected());
		_maxCurrent.setEnabled(on && _maxCheck.isSelected());
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		updateEnabled();
	}
}
