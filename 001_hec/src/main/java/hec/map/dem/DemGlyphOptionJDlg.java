/*
 * A modal dialog that edits a clone of a DEM glyph's record, so nothing reaches the glyph until OK
 * or Apply. The listener objects made in build are given this dialog, and each control has a
 * handler method here named after it that writes the clone. fill copies the clone into the
 * controls, and updateEnabled enables them according to the check boxes and the scheme. _low and
 * _high, the glyph's elevation limits read once at construction, are the 0 and 100 percent ends of
 * the range sliders.
 */
package hec.map.dem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;

/**
 * Edits how a DEM glyph colors its elevations (see DemGlyphDataRecord) on a copy of its record:
 * the color scheme, the elevation range (automatic, or a fixed minimum and maximum typed or
 * slid), the minimum, maximum and aspect colors, brightness and saturation, and the hill
 * shading angle. OK and Apply give the copy to the glyph and redraw; Cancel and closing drop it.
 */
public class DemGlyphOptionJDlg extends JDialog
{
	protected DemGlyph _glyph;
	/**
	 * The working copy the controls edit. The glyph's own record is replaced only in apply.
	 */
	protected DemGlyphDataRecord _record;
	/**
	 * The glyph's elevation limits when the dialog opened. The percent sliders map 0 to _low and
	 * 100 to _high.
	 */
	protected double _low;
	protected double _high;

	JRadioButton jRadioButtonRGB = new JRadioButton("RGB");
	JRadioButton jRadioButtonTerrain = new JRadioButton("Terrain");
	JRadioButton jRadioButtonGrayscale = new JRadioButton("Grayscale");
	JRadioButton jRadioButtonAspectShading = new JRadioButton("Aspect Shading");
	JCheckBox jCheckBoxAuto = new JCheckBox("Automatic Range");
	JCheckBox jCheckBoxMin = new JCheckBox("Minimum");
	JCheckBox jCheckBoxMax = new JCheckBox("Maximum");
	JTextField jTextFieldMin = new JTextField(8);
	JTextField jTextFieldMax = new JTextField(8);
	/**
	 * The range sliders are in percent of _low to _high, not in elevations.
	 */
	JSlider jSliderMinVal = new JSlider(0, 100, 0);
	JSlider jSliderMaxVal = new JSlider(0, 100, 100);
	JTextField jTextFieldMinVal = new JTextField(4);
	JTextField jTextFieldMaxVal = new JTextField(4);
	JButton jButtonMinColor = new JButton("Minimum Color...");
	JButton jButtonMaxColor = new JButton("Maximum Color...");
	/**
	 * Brightness and saturation run from 0 to 200 percent. At 100, adjust leaves a color
	 * unchanged.
	 */
	JSlider jSliderBright = new JSlider(0, 200, 100);
	JTextField jTextFieldBright = new JTextField(4);
	JSlider jSliderSat = new JSlider(0, 200, 100);
	JTextField jTextFieldSat = new JTextField(4);
	JCheckBox jCheckBoxAspect = new JCheckBox("Hill Shading");
	/**
	 * The hill shading angle in whole degrees, 0 to 360, starting at 315.
	 */
	JSlider jSliderAspect = new JSlider(0, 360, 315);
	JTextField jTextFieldAspect = new JTextField(4);
	JButton jButtonAspectColor = new JButton("Aspect Color...");
	JButton jButtonOk = new JButton("OK");
	JButton jButtonApply = new JButton("Apply");
	JButton jButtonCancel = new JButton("Cancel");

	public DemGlyphOptionJDlg(Frame owner, DemGlyph glyph)
	{
		super(owner, "DEM Display Options", true);
		_glyph = glyph;
		DemGlyphDataRecord rec = (DemGlyphDataRecord)glyph.getDataRecord();
		// The dialog edits a clone, or a new default record if the glyph has none, so Cancel
		// leaves the glyph's record as it was.
		_record = rec != null ? (DemGlyphDataRecord)rec.clone() : new DemGlyphDataRecord();
		// Ties the copy to the glyph so that the automatic range can take the glyph's elevation
		// limits.
		_record.setGlyph(glyph);
		_low = glyph.getMinimumElevation();
		_high = glyph.getMaximumElevation();
		// build attaches the listeners before fill moves the sliders, so those moves reach the
		// slider handlers. That is why fill disables the range sliders before setting them.
		build();
		fill();
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new DialogWindowAdapter(this));
		pack();
		setLocationRelativeTo(owner);
	}

	void build()
	{
		ButtonGroup schemes = new ButtonGroup();
		JPanel schemePanel = new JPanel(new GridLayout(1, 4));
		// The button group keeps exactly one scheme selected at a time.
		for (JRadioButton b : new JRadioButton[] {jRadioButtonRGB, jRadioButtonTerrain, jRadioButtonGrayscale, jRadioButtonAspectShading})
		{
			schemes.add(b);
			schemePanel.add(b);
		}
		// Each row has three cells: a check box or label, its value control, and a text field or
		// button. Empty labels fill the cells a row does not use.
		JPanel grid = new JPanel(new GridLayout(0, 3, 5, 5));
		grid.add(jCheckBoxAuto);
		grid.add(new JLabel(""));
		grid.add(new JLabel(""));
		grid.add(jCheckBoxMin);
		grid.add(jTextFieldMin);
		grid.add(jButtonMinColor);
		grid.add(jCheckBoxMax);
		grid.add(jTextFieldMax);
		grid.add(jButtonMaxColor);
		grid.add(new JLabel("Minimum (% of range)"));
		grid.add(jSliderMinVal);
		grid.add(jTextFieldMinVal);
		grid.add(new JLabel("Maximum (% of range)"));
		grid.add(jSliderMaxVal);
		grid.add(jTextFieldMaxVal);
		grid.add(new JLabel("Brightness (%)"));
		grid.add(jSliderBright);
		grid.add(jTextFieldBright);
		grid.add(new JLabel("Saturation (%)"));
		grid.add(jSliderSat);
		grid.add(jTextFieldSat);
		grid.add(jCheckBoxAspect);
		grid.add(jSliderAspect);
		grid.add(jTextFieldAspect);
		grid.add(new JLabel(""));
		grid.add(new JLabel(""));
		grid.add(jButtonAspectColor);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(jButtonOk);
		buttons.add(jButtonApply);
		buttons.add(jButtonCancel);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(schemePanel, BorderLayout.NORTH);
		getContentPane().add(grid, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		ButtonActionListener actions = new ButtonActionListener(this);
		// One listener object serves all these buttons, check boxes and radio buttons. Below, the
		// sliders and the text fields likewise each share one listener.
		for (javax.swing.AbstractButton b : new javax.swing.AbstractButton[] {jButtonOk, jButtonApply, jButtonCancel,
			jButtonMinColor, jButtonMaxColor, jButtonAspectColor, jCheckBoxMax, jCheckBoxMin, jCheckBoxAuto, jCheckBoxAspect,
			jRadioButtonRGB, jRadioButtonTerrain, jRadioButtonGrayscale, jRadioButtonAspectShading})
		{
			b.addActionListener(actions);
		}
		SliderChangeListener sliders = new SliderChangeListener(this);
		for (JSlider s : new JSlider[] {jSliderBright, jSliderSat, jSliderMinVal, jSliderMaxVal, jSliderAspect})
		{
			s.addChangeListener(sliders);
		}
		TextFieldKeyAdapter keys = new TextFieldKeyAdapter(this);
		for (JTextField f : new JTextField[] {jTextFieldMin, jTextFieldMax, jTextFieldBright, jTextFieldSat, jTextFieldAspect,
			jTextFieldMinVal, jTextFieldMaxVal})
		{
			f.addKeyListener(keys);
		}
	}

	/**
	 * Shows the record.
	 */
	void fill()
	{
		// An unknown scheme value shows as Terrain, matching how getColorContour treats it.
		switch (_record.getScheme())
		{
			case DemGlyphDataRecord.RGB:
				jRadioButtonRGB.setSelected(true);
				break;
			case DemGlyphDataRecord.GRAYSCALE:
				jRadioButtonGrayscale.setSelected(true);
				break;
			case DemGlyphDataRecord.ASPECT_SHADING:
				jRadioButtonAspectShading.setSelected(true);
				break;
			default:
				jRadioButtonTerrain.setSelected(true);
				break;
		}
		jCheckBoxAuto.setSelected(_record.getAutoRange());
		// With a fixed range both ends count as fixed; with the automatic range neither does.
		jCheckBoxMin.setSelected(!_record.getAutoRange());
		jCheckBoxMax.setSelected(!_record.getAutoRange());
		jTextFieldMin.setText(Double.toString(_record.getMinValue()));
		jTextFieldMax.setText(Double.toString(_record.getMaxValue()));
		// The range sliders are disabled before they are moved, because their handlers write the
		// record only while enabled. This way, setting them here does not replace the stored
		// minimum and maximum with rounded percents.
		jSliderMinVal.setEnabled(false);
		jSliderMaxVal.setEnabled(false);
		jSliderMinVal.setValue(percent(_record.getMinValue()));
		jSliderMaxVal.setValue(percent(_record.getMaxValue()));
		jSliderBright.setValue(_record.getBrightness());
		jSliderSat.setValue(_record.getSaturation());
		jCheckBoxAspect.setSelected(_record.getAspectEnabled());
		jSliderAspect.setValue((int)Math.round(_record.getAspectAngle()));
		// syncTexts copies the slider values into their fields. updateEnabled then enables the
		// range sliders again if the range is fixed.
		syncTexts();
		updateEnabled();
	}

	/**
	 * Converts an elevation to a whole percent of _low to _high: with _low 100 and _high 300, 150
	 * gives 25. A flat model, where _high is not above _low, gives 0. Values outside the range
	 * give percents beyond 0 to 100, which the slider clamps.
	 */
	int percent(double value)
	{
		return _high > _low ? (int)Math.round((value - _low) / (_high - _low) * 100.) : 0;
	}

	/**
	 * The inverse of percent: with _low 100 and _high 300, 25 gives 150. A round trip loses
	 * anything between whole percents.
	 */
	double fromPercent(int p)
	{
		return _low + (_high - _low) * p / 100.;
	}

	void syncTexts()
	{
		jTextFieldMinVal.setText("" + jSliderMinVal.getValue());
		jTextFieldMaxVal.setText("" + jSliderMaxVal.getValue());
		jTextFieldBright.setText("" + jSliderBright.getValue());
		jTextFieldSat.setText("" + jSliderSat.getValue());
		jTextFieldAspect.setText("" + jSliderAspect.getValue());
	}

	/**
	 * The minimum and maximum controls work only with a fixed range and their own check box
	 * ticked. The min and max color buttons work only for RGB, the one scheme that uses those
	 * colors. The angle controls work only with hill shading on.
	 */
	void updateEnabled()
	{
		boolean fixed = !jCheckBoxAuto.isSelected();
		jCheckBoxMin.setEnabled(fixed);
		jCheckBoxMax.setEnabled(fixed);
		jTextFieldMin.setEnabled(fixed && jCheckBoxMin.isSelected());
		jSliderMinVal.setEnabled(fixed && jCheckBoxMin.isSelected());
		jTextFieldMinVal.setEnabled(fixed && jCheckBoxMin.isSelected());
		jTextFieldMax.setEnabled(fixed && jCheckBoxMax.isSelected());
		jSliderMaxVal.setEnabled(fixed && jCheckBoxMax.isSelected());
		jTextFieldMaxVal.setEnabled(fixed && jCheckBoxMax.isSelected());
		jButtonMinColor.setEnabled(jRadioButtonRGB.isSelected());
		jButtonMaxColor.setEnabled(jRadioButtonRGB.isSelected());
		jSliderAspect.setEnabled(jCheckBoxAspect.isSelected());
		jTextFieldAspect.setEnabled(jCheckBoxAspect.isSelected());
	}

	/**
	 * Returns null for text that is not a number, such as an empty field or a lone minus sign
	 * while the user is typing. The key handlers then skip that input.
	 */
	static Double parse(JTextField f)
	{
		try
		{
			return Double.valueOf(f.getText().trim());
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	void apply()
	{
		// The glyph gets its own clone, so later edits in the dialog do not reach it until the
		// next Apply or OK.
		_glyph.setDataRecord((DemGlyphDataRecord)_record.clone());
		((DemGlyphDataRecord)_glyph.getDataRecord()).setModified(true);
		// fillMap(true) redraws from the new record. The map panel is repainted only when the
		// glyph has one.
		_glyph.fillMap(true);
		if (_glyph.getMapPanel() != null)
		{
			_glyph.getMapPanel().paintMap();
		}
	}

	/**
	 * Hides and releases the dialog without applying anything. OK calls it after apply, and Cancel
	 * and window closing call it directly.
	 */
	void close()
	{
		setVisible(false);
		dispose();
	}

	void jButtonOk_actionPerformed(ActionEvent e)
	{
		apply();
		close();
	}

	void jButtonApply_actionPerformed(ActionEvent e)
	{
		apply();
	}

	void jButtonCancel_actionPerformed(ActionEvent e)
	{
		close();
	}

	void this_windowClosing(WindowEvent e)
	{
		close();
	}

	/**
	 * Cancelling the chooser returns null, so the old color is kept. The caller's setter still
	 * marks the record modified.
	 */
	Color choose(String title, Color c)
	{
		Color chosen = JColorChooser.showDialog(this, title, c);
		return chosen != null ? chosen : c;
	}

	void jButtonMinColor_actionPerformed(ActionEvent e)
	{
		_record.setMinColor(choose("Minimum Color", _record.getMinColor()));
	}

	void jButtonMaxColor_actionPerformed(ActionEvent e)
	{
		_record.setMaxColor(choose("Maximum Color", _record.getMaxColor()));
	}

	void jButtonAspectColor_actionPerformed(ActionEvent e)
	{
		_record.setAspectColor(choose("Aspect Color", _record.getAspectColor()));
	}

	/**
	 * setAutoRange resets the range to the glyph's limits when switched on. fill then reloads
	 * every control, and ticks both Minimum and Maximum when the range becomes fixed.
	 */
	void jCheckBoxAuto_actionPerformed(ActionEvent e)
	{
		_record.setAutoRange(jCheckBoxAuto.isSelected());
		fill();
	}

	/**
	 * Unticking Minimum puts the minimum back to the low elevation and the slider back to 0. The
	 * slider is still enabled at that point, so its handler also writes fromPercent(0), which is
	 * _low again.
	 */
	void jCheckBoxMin_actionPerformed(ActionEvent e)
	{
		if (!jCheckBoxMin.isSelected())
		{
			_record.setMinValue(_low);
			jTextFieldMin.setText(Double.toString(_low));
			jSliderMinVal.setValue(0);
		}
		updateEnabled();
	}

	/**
	 * Unticking Maximum restores _high and 100 percent in the same way.
	 */
	void jCheckBoxMax_actionPerformed(ActionEvent e)
	{
		if (!jCheckBoxMax.isSelected())
		{
			_record.setMaxValue(_high);
			jTextFieldMax.setText(Double.toString(_high));
			jSliderMaxVal.setValue(100);
		}
		updateEnabled();
	}

	void jCheckBoxAspect_actionPerformed(ActionEvent e)
	{
		_record.setAspectEnabled(jCheckBoxAspect.isSelected());
		updateEnabled();
	}

	void jRadioButtonRGB_actionPerformed(ActionEvent e)
	{
		_record.setScheme(DemGlyphDataRecord.RGB);
		updateEnabled();
	}

	void jRadioButtonTerrain_actionPerformed(ActionEvent e)
	{
		_record.setScheme(DemGlyphDataRecord.TERRAIN);
		updateEnabled();
	}

	void jRadioButtonGrayscale_actionPerformed(ActionEvent e)
	{
		_record.setScheme(DemGlyphDataRecord.GRAYSCALE);
		updateEnabled();
	}

	/**
	 * Choosing aspect shading also turns hill shading on, both in the record and on the check box.
	 * setSelected does not fire the check box's own handler.
	 */
	void jRadioButtonAspectShading_actionPerformed(ActionEvent e)
	{
		_record.setScheme(DemGlyphDataRecord.ASPECT_SHADING);
		_record.setAspectEnabled(true);
		jCheckBoxAspect.setSelected(true);
		updateEnabled();
	}

	/**
	 * The slider is the only writer of brightness; the text field just moves the slider.
	 */
	void jSliderBright_stateChanged(ChangeEvent e)
	{
		_record.setBrightness(jSliderBright.getValue());
		jTextFieldBright.setText("" + jSliderBright.getValue());
	}

	void jSliderSat_stateChanged(ChangeEvent e)
	{
		_record.setSaturation(jSliderSat.getValue());
		jTextFieldSat.setText("" + jSliderSat.getValue());
	}

	/**
	 * Writes the minimum only while the slider is enabled, so moves made by fill leave the stored
	 * value alone. The percent field follows the slider either way. For example, with _low 100 and
	 * _high 300, slider 25 gives a minimum of 150.
	 */
	void jSliderMinVal_stateChanged(ChangeEvent e)
	{
		if (jSliderMinVal.isEnabled())
		{
			_record.setMinValue(fromPercent(jSliderMinVal.getValue()));
			jTextFieldMin.setText(Double.toString(_record.getMinValue()));
		}
		jTextFieldMinVal.setText("" + jSliderMinVal.getValue());
	}

	void jSliderMaxVal_stateChanged(ChangeEvent e)
	{
		if (jSliderMaxVal.isEnabled())
		{
			_record.setMaxValue(fromPercent(jSliderMaxVal.getValue()));
			jTextFieldMax.setText(Double.toString(_record.getMaxValue()));
		}
		jTextFieldMaxVal.setText("" + jSliderMaxVal.getValue());
	}

	/**
	 * The angle is stored as the slider's whole degrees.
	 */
	void jSliderAspect_stateChanged(ChangeEvent e)
	{
		_record.setAspectAngle(jSliderAspect.getValue());
		jTextFieldAspect.setText("" + jSliderAspect.getValue());
	}

	/**
	 * A typed elevation goes straight into the record without moving the slider. Text that does
	 * not parse is ignored until it does.
	 */
	void jTextFieldMin_keyReleased(KeyEvent e)
	{
		Double v = parse(jTextFieldMin);
		if (v != null)
		{
			_record.setMinValue(v.doubleValue());
		}
	}

	void jTextFieldMax_keyReleased(KeyEvent e)
	{
		Double v = parse(jTextFieldMax);
		if (v != null)
		{
			_record.setMaxValue(v.doubleValue());
		}
	}

	/**
	 * A typed percent moves the slider, whose handler then writes the record. intValue drops
	 * fractions, so 12.7 gives 12, and the slider clamps values outside 0 to 200.
	 */
	void jTextFieldBright_keyReleased(KeyEvent e)
	{
		Double v = parse(jTextFieldBright);
		if (v != null)
		{
			jSliderBright.setValue(v.intValue());
		}
	}

	void jTextFieldSat_keyReleased(KeyEvent e)
	{
		Double v = parse(jTextFieldSat);
		if (v != null)
		{
			jSliderSat.setValue(v.intValue());
		}
	}

	void jTextFieldAspect_keyReleased(KeyEvent e)
	{
		Double v = parse(jTextFieldAspect);
		if (v != null)
		{
			jSliderAspect.setValue(v.intValue());
		}
	}

	/**
	 * A typed percent moves the range slider. That changes the minimum only when the slider is
	 * enabled.
	 */
	void jTextFieldMinVal_keyReleased(KeyEvent e)
	{
		Double v = parse(jTextFieldMinVal);
		if (v != null)
		{
			jSliderMinVal.setValue(v.intValue());
		}
	}

	void jTextFieldMaxVal_keyReleased(KeyEvent e)
	{
		Double v = parse(jTextFieldMaxVal);
		if (v != null)
		{
			jSliderMaxVal.setValue(v.intValue());
		}
	}
}
