/*
 * Keeps an edited copy of each data set's own thresholds in _sets, filled first from the glyph's
 * properties, and shows one set at a time in the inherited color table. Switching data sets and
 * Apply first store the table through keepShownSet. It refuses values that are not numbers or do
 * not rise, so the user stays on the current set. Apply then writes _sets for every listed data
 * set, saves the property file and refreshes the glyph's icons. The nested panel's combo and
 * buttons call back in through the NameSelection listener classes.
 */
package hec.dssmapgui.client;

import hec.heclib.util.ColorBase;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;

/**
 * Edits the thresholds of the data sets that threshold color bars are drawn for: a data set is
 * picked at the top; the table holds its thresholds and their colors ("below the second value
 * the first color, from it to the third the second color, ..."). A data set without thresholds
 * of its own shows and uses the defaults; Create gives it its own, Delete drops them. Apply
 * saves them in the glyph's properties and redraws the map.
 */
public class ThresholdColorBarEditor extends ColorEditorBase
{
	protected DmgTSLocationGlyph _glyph;
	protected Vector<String> _dataSetNames = new Vector<String>();
	/** The thresholds of the data sets that have their own, as edited. */
	protected Map<String, String> _sets = new HashMap<String, String>();
	protected NameSelectionPanel _namePanel;
	/**
	 * The data set whose thresholds the table shows; null when no names were given.
	 */
	protected String _shownName = null;

	public ThresholdColorBarEditor(JFrame frame, DmgTSLocationGlyph glyph, Vector dataSetNames)
	{
		super(frame, "Threshold Color Bar Editor", "Threshold", true);
		_glyph = glyph;
		// A null vector skips the loop and leaves the editor with no data sets.
		for (int i = 0; dataSetNames != null && i < dataSetNames.size(); i++)
		{
			String name = String.valueOf(dataSetNames.elementAt(i));
			_dataSetNames.add(name);
			String own = glyph.getProperties().getThresholdSettings(name);
			if (own != null)
			{
				_sets.put(name, own);
			}
		}
		_namePanel = new NameSelectionPanel();
		// The first data set is shown at the start, with its own thresholds or the defaults.
		_shownName = _dataSetNames.isEmpty() ? null : _dataSetNames.elementAt(0);
		Vector<String> names = new Vector<String>();
		Vector<Color> colors = new Vector<Color>();
		ColorBase.parseSettingsString(settingsOf(_shownName), names, colors, true);
		setParameters(names, colors);
		_namePanel.updateButtons();
	}

	protected String settingsOf(String name)
	{
		String s = name == null ? null : _sets.get(name);
		// A data set's own thresholds from _sets, or the defaults when it has none or the name is
		// null.
		return s != null ? s : ThresholdColorBarContainer.DEFAULT_THRESHOLDS;
	}

	@Override
	protected void initialize()
	{
		getContentPane().setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1.;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(10, 20, 0, 20);
		getContentPane().add(_namePanel, c);
		super.initialize();
		Dimension size = getSize();
		// The dialog is made 80 pixels taller to fit the data set panel added above the inherited
		// content.
		size.height += 80;
		setSize(size);
	}

	/**
	 * Shows the thresholds of a data set in the table.
	 */
	protected void showSet(String name)
	{
		_shownName = name;
		Vector<String> names = new Vector<String>();
		Vector<Color> colors = new Vector<Color>();
		ColorBase.parseSettingsString(settingsOf(name), names, colors, true);
		// Keeps the inherited _names in step with the rows now shown.
		_names = names;
		_colorTablePanel.setParameters(names, colors);
		_colorTablePanel.revalidate();
		_namePanel.updateButtons();
	}

	/**
	 * Keeps the table's thresholds for the shown data set when they are its own or were edited;
	 * returns false (after telling) when a threshold is not a number or they do not rise.
	 */
	protected boolean keepShownSet()
	{
		// Editing is stopped first, so a value still being typed in a cell is included.
		_colorTablePanel.stopEditing();
		if (_shownName == null)
		{
			return true;
		}
		// A data set on the defaults that was not edited gets no entry and stays on the defaults.
		if (!_sets.containsKey(_shownName) && !_colorTablePanel.modified())
		{
			return true;
		}
		String settings = _colorTablePanel.getSelections();
		// The text is read as value,color pairs and only the values are checked: each must parse
		// and be greater than the one before, starting from minus infinity. 0,10,20 passes, while
		// 0,20,10 stops at 10.
		StringTokenizer st = new StringTokenizer(settings, ",");
		double last = Double.NEGATIVE_INFINITY;
		while (st.hasMoreTokens())
		{
			String value = st.nextToken();
			if (st.hasMoreTokens())
			{
				st.nextToken();
			}
			double v;
			try
			{
				v = Double.parseDouble(value.trim());
			}
			catch (NumberFormatException e)
			{
				JOptionPane.showMessageDialog(this, "Not a number: " + value, "Threshold", JOptionPane.WARNING_MESSAGE);
				return false;
			}
			if (v <= last)
			{
				JOptionPane.showMessageDialog(this, "Thresholds must rise: " + value, "Threshold",
						JOptionPane.WARNING_MESSAGE);
				return false;
			}
			last = v;
		}
		// An edited default set becomes the data set's own thresholds here.
		_sets.put(_shownName, settings);
		return true;
	}

	@Override
	protected int apply_action()
	{
		// The base action runs first; the result is -1 when the editor is not editable or the
		// table is refused, and 0 after saving.
		super.apply_action();
		if (!_editable || !keepShownSet())
		{
			return -1;
		}
		TSGlobalProperties prop = _glyph.getProperties();
		for (int i = 0; i < _dataSetNames.size(); i++)
		{
			String name = _dataSetNames.elementAt(i);
			// A data set without an entry passes null, which removes its stored thresholds, so a
			// Delete reaches the file.
			prop.setThresholdSettings(name, _sets.get(name));
		}
		prop.saveProperties();
		_glyph.refreshDataIcons();
		return 0;
	}

	/**
	 * Picks the data set whose thresholds are edited, and gives it its own thresholds or drops
	 * them.
	 */
	public class NameSelectionPanel extends JPanel
	{
		JComboBox _nameCombo = new JComboBox(_dataSetNames);
		JButton _revertButton = new JButton("Revert");
		/**
		 * The OK and Cancel buttons are relabeled Create and Delete below.
		 */
		ButtonCmdPanel _setButtons = new ButtonCmdPanel(ButtonCmdPanel.OK_BUTTON | ButtonCmdPanel.CANCEL_BUTTON);
		JLabel _ownLabel = new JLabel();
		boolean _filling = false;

		NameSelectionPanel()
		{
			super(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();
			c.insets = new Insets(2, 2, 2, 2);
			add(new JLabel("Data Set:"), c);
			c.weightx = 1.;
			c.fill = GridBagConstraints.HORIZONTAL;
			add(_nameCombo, c);
			c.weightx = 0.;
			c.fill = GridBagConstraints.NONE;
			c.gridwidth = GridBagConstraints.REMAINDER;
			add(_revertButton, c);
			c.gridwidth = 1;
			c.gridx = 1;
			c.anchor = GridBagConstraints.WEST;
			add(_ownLabel, c);
			c.gridx = GridBagConstraints.RELATIVE;
			c.gridwidth = GridBagConstraints.REMAINDER;
			add(_setButtons, c);
			_setButtons.getButton(ButtonCmdPanel.OK_BUTTON).setText("Create");
			_setButtons.getButton(ButtonCmdPanel.CANCEL_BUTTON).setText("Delete");
			_nameCombo.addActionListener(new NameSelectionSelectListener(this));
			_revertButton.addActionListener(new NameSelectionButtonListener(this));
			_setButtons.addCmdPanelListener(new NameSelectionCmdListener(this));
		}

		String selectedName()
		{
			Object o = _nameCombo.getSelectedItem();
			return o == null ? null : o.toString();
		}

		/**
		 * Shows the thresholds of the picked data set, keeping those of the one shown before;
		 * picking the shown one again drops its edits.
		 */
		void buttonSelected()
		{
			// _filling is set while the combo is reset in code, so that reselection does not run
			// this again.
			if (_filling)
			{
				return;
			}
			String name = selectedName();
			// When the table is refused, the combo goes back to the shown set so the bad values
			// stay in view.
			if (name != null && !name.equals(_shownName) && !keepShownSet())
			{
				_filling = true;
				_nameCombo.setSelectedItem(_shownName);
				_filling = false;
				return;
			}
			showSet(name);
		}

		/**
		 * Gives the picked data set its own thresholds, starting from those shown.
		 */
		void createSet()
		{
			String name = selectedName();
			// Does nothing without a picked name or when the data set already has its own
			// thresholds.
			if (name == null || _sets.containsKey(name))
			{
				return;
			}
			_colorTablePanel.stopEditing();
			// The table as it stands, edits included, becomes the new own set.
			_sets.put(name, _colorTablePanel.getSelections());
			showSet(name);
		}

		/**
		 * Drops the picked data set's own thresholds; it uses the defaults again.
		 */
		void deleteSet()
		{
			String name = selectedName();
			if (name == null || !_sets.containsKey(name))
			{
				return;
			}
			// Only _sets changes here; the file keeps the old thresholds until Apply.
			_sets.remove(name);
			showSet(name);
		}

		void updateButtons()
		{
			String name = selectedName();
			boolean own = name != null && _sets.containsKey(name);
			// A data set with its own thresholds shows "Own thresholds", with Create disabled and
			// Delete enabled; both buttons stay disabled when the editor is not editable.
			_ownLabel.setText(name == null ? "" : own ? "Own thresholds" : "Default thresholds");
			_setButtons.getButton(ButtonCmdPanel.OK_BUTTON).setEnabled(name != null && !own && _editable);
			_setButtons.getButton(ButtonCmdPanel.CANCEL_BUTTON).setEnabled(own && _editable);
		}
	}
}
