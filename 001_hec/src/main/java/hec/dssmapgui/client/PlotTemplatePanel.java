/*
 * Binds a glyph's icon settings for one layer to a small form. fillPanel loads a layer's values
 * from the glyph's TSGlobalProperties with change tracking muted. Edits mark the panel modified
 * and re-enable the controls to fit the icon type, and savePanel writes every value back under the
 * same layer and refreshes the glyph's data icons. Quality colors come back from a modal editor
 * through setIconQualityInformation and wait in a field until saved; thresholds go to a separate
 * modal editor that writes the glyph's properties itself.
 */
package hec.dssmapgui.client;

import hec.model.IconNode;
import hec.model.TsNode;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rma.swing.DefaultJPanel;

/**
 * The tab that sets how a layer's time series nodes are drawn: the kind of icon drawn beside
 * each node (none, a thumbnail plot, a threshold color bar or a quality color bar), its size,
 * whether node names are shown, and the colors of the quality bar and the thresholds of the
 * data sets (each in its own editor). Saving puts the settings in the glyph's properties.
 */
public class PlotTemplatePanel extends DefaultJPanel implements IQualityColorBar
{
	protected DmgTSLocationGlyph _glyph;
	protected String _layer = "";
	protected String _qualitySettings = "";
	/**
	 * True while fillPanel sets the controls, so the listeners those changes fire do not mark the
	 * panel modified.
	 */
	protected boolean _filling = false;

	JComboBox _typeCombo = new JComboBox(TSGlobalProperties.ICON_TYPES);
	/**
	 * Width and height are limited to 4 to 400 pixels in steps of 1, starting at the default size.
	 */
	JSpinner _widthSpinner = new JSpinner(new SpinnerNumberModel(TSGlobalProperties.DEFAULT_ICON_WIDTH, 4, 400, 1));
	JSpinner _heightSpinner = new JSpinner(new SpinnerNumberModel(TSGlobalProperties.DEFAULT_ICON_HEIGHT, 4, 400, 1));
	JCheckBox _namesCheck = new JCheckBox("Show node names");
	JButton _qualityButton = new JButton("Quality Colors...");
	JButton _thresholdButton = new JButton("Thresholds...");

	public PlotTemplatePanel(DmgTSLocationGlyph glyph)
	{
		super(new GridBagLayout());
		_glyph = glyph;
		setName("Icon Plot");
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 0, 5);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0;
		c.gridy = 0;
		add(new JLabel("Icon beside each node:"), c);
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.;
		add(_typeCombo, c);
		c.gridx = 0;
		c.gridy = 1;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.;
		add(new JLabel("Icon width (pixels):"), c);
		c.gridx = 1;
		add(_widthSpinner, c);
		c.gridx = 0;
		c.gridy = 2;
		add(new JLabel("Icon height (pixels):"), c);
		c.gridx = 1;
		add(_heightSpinner, c);
		c.gridx = 0;
		c.gridy = 3;
		c.gridwidth = 2;
		add(_namesCheck, c);
		c.gridy = 4;
		c.gridwidth = 1;
		add(_qualityButton, c);
		c.gridx = 1;
		add(_thresholdButton, c);
		c.gridx = 0;
		c.gridy = 5;
		c.weighty = 1.;
		add(new JLabel(""), c);

		ActionListener modify = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				changed();
			}
		};
		ChangeListener spin = new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				changed();
			}
		};
		_typeCombo.addActionListener(modify);
		_namesCheck.addActionListener(modify);
		_widthSpinner.addChangeListener(spin);
		_heightSpinner.addChangeListener(spin);
		_qualityButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				editQualityColors();
			}
		});
		_thresholdButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				editThresholds();
			}
		});
	}

	/**
	 * Every form listener comes here: it marks the panel modified unless the form is being filled,
	 * and it always refreshes which controls are enabled.
	 */
	void changed()
	{
		if (!_filling)
		{
			setModified(true);
		}
		updateEnabled();
	}

	/**
	 * Quality colors are enabled only for the quality bar, thresholds only for the threshold bar
	 * with a glyph present, and the size spinners whenever an icon is drawn; picking None disables
	 * both spinners.
	 */
	void updateEnabled()
	{
		Object type = _typeCombo.getSelectedItem();
		_qualityButton.setEnabled(TSGlobalProperties.ICON_QUALITY.equals(type));
		_thresholdButton.setEnabled(TSGlobalProperties.ICON_THRESHOLD.equals(type) && _glyph != null);
		boolean icon = !TSGlobalProperties.ICON_NONE.equals(type);
		_widthSpinner.setEnabled(icon);
		_heightSpinner.setEnabled(icon);
	}

	/**
	 * Shows the settings of the layer ("" for the icons of no named layer).
	 */
	public void fillPanel(String layerName)
	{
		// The layer is kept so that savePanel writes to the same property keys that were read.
		_layer = layerName == null ? "" : layerName;
		_filling = true;
		if (_glyph != null)
		{
			TSGlobalProperties prop = _glyph.getProperties();
			_typeCombo.setSelectedItem(prop.getIconType(_layer));
			_widthSpinner.setValue(Integer.valueOf(prop.getIconWidth(_layer)));
			_heightSpinner.setValue(Integer.valueOf(prop.getIconHeight(_layer)));
			_namesCheck.setSelected(prop.getShowNames(_layer));
			_qualitySettings = prop.getQualitySettings(_layer);
		}
		_filling = false;
		updateEnabled();
		// The loaded layer starts unmodified, whatever state the previous layer left behind.
		setModified(false);
	}

	@Override
	public boolean savePanel()
	{
		if (_glyph == null)
		{
			return false;
		}
		TSGlobalProperties prop = _glyph.getProperties();
		prop.setIconType(_layer, String.valueOf(_typeCombo.getSelectedItem()));
		prop.setIconWidth(_layer, ((Number)_widthSpinner.getValue()).intValue());
		prop.setIconHeight(_layer, ((Number)_heightSpinner.getValue()).intValue());
		prop.setShowNames(_layer, _namesCheck.isSelected());
		prop.setQualitySettings(_layer, _qualitySettings);
		// This redraws the icons so the new settings show at once; savePanel itself does not call
		// saveProperties.
		_glyph.refreshDataIcons();
		setModified(false);
		return true;
	}

	/**
	 * Takes the quality colors the editor returns; they are kept when the panel is saved.
	 */
	@Override
	public void setIconQualityInformation(String settings)
	{
		// A null becomes an empty string, meaning all default colors; the panel is flagged so the
		// value is written on the next save.
		_qualitySettings = settings == null ? "" : settings;
		setModified(true);
	}

	/**
	 * Walks up from this panel's window through its owners to the first JFrame, which the modal
	 * editors take as their parent; returns null when no JFrame is found.
	 */
	JFrame frame()
	{
		Window w = SwingUtilities.getWindowAncestor(this);
		while (w != null && !(w instanceof JFrame))
		{
			w = w.getOwner();
		}
		return (JFrame)w;
	}

	void editQualityColors()
	{
		// The editor is modal, so setVisible blocks until it closes; its result comes back through
		// setIconQualityInformation, because this panel is passed as the receiver.
		QualityColorBarEditor editor = new QualityColorBarEditor(this, frame(), _qualitySettings);
		editor.setModal(true);
		editor.setVisible(true);
	}

	/**
	 * Edits the thresholds of the data sets of all the nodes.
	 */
	void editThresholds()
	{
		// Reached only from the threshold button, which updateEnabled enables only with a glyph
		// present. Each pathname of every TsNode is collected once, in first-seen order, and other
		// node kinds are skipped; nodes with A,B and B,C give A,B,C.
		Vector<String> names = new Vector<String>();
		List<IconNode> nodes = _glyph.getNodes();
		for (int i = 0; i < nodes.size(); i++)
		{
			if (nodes.get(i) instanceof TsNode)
			{
				Vector p = ((TsNode)nodes.get(i)).getPathnames();
				for (int j = 0; j < p.size(); j++)
				{
					String name = String.valueOf(p.elementAt(j));
					if (!names.contains(name))
					{
						names.add(name);
					}
				}
			}
		}
		ThresholdColorBarEditor editor = new ThresholdColorBarEditor(frame(), _glyph, names);
		editor.setModal(true);
		editor.setVisible(true);
	}
}
