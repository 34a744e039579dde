/*
 * Edits one glyph record so every point is drawn with the same color, symbol index and size.
 * setData keeps the record and shows its values. saveData writes them back and turns on drawing
 * with the default color. The three rows are laid out with this class's own row method, which
 * matches SingleLineSymbolPanel.row but always adds to this panel.
 */
package hec.map.aishape.ui;

import hec.map.aishape.AiShapeGlyphDataRecord;
import hec.map.aishape.AiShapeMap;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.SpinnerNumberModel;

import rma.swing.RmaJColorComboBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJSpinner;
import rma.swing.list.RmaSymbolRenderer;
import rma.util.RMAIO;
import rma.util.RmaSymbol;

/**
 * Every point drawn alike: one color, symbol style and size.
 */
public class SingleSymbolPanel extends AbstractSymbolSubPanel
{
	RmaJColorComboBox mColorComboBox = new RmaJColorComboBox();
	RmaJComboBox mStyleComboBox = new RmaJComboBox();
	/**
	 * Size starts at 5 and may go from 1 to 64 in steps of 1.
	 */
	RmaJSpinner mSizeSpinner = new RmaJSpinner(new SpinnerNumberModel(5, 1, 64, 1));
	AiShapeGlyphDataRecord mGlyphRecord = null;

	public SingleSymbolPanel()
	{
		super();
		setName("Single Symbol");
		// The style combo holds the symbol indexes 0 to numSymbols() - 1, each drawn in blue by
		// the symbol renderer.
		Integer[] styles = new Integer[RmaSymbol.numSymbols()];
		for (int i = 0; i < styles.length; i++)
		{
			styles[i] = Integer.valueOf(i);
		}
		mStyleComboBox.setModel(new DefaultComboBoxModel(styles));
		mStyleComboBox.setRenderer(new RmaSymbolRenderer(Color.blue, Color.blue));
		mSizeSpinner.addChangeListener(new SingleSymbolSpinnerListener(this, mSizeSpinner));
		row(0, "Color", mColorComboBox);
		row(1, "Style", mStyleComboBox);
		row(2, "Size", mSizeSpinner);
	}

	/**
	 * Places the label and then the control, stretched across, on row y of this panel. Only row 2
	 * takes the spare height.
	 */
	void row(int y, String label, java.awt.Component c)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = y;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(5, 5, 0, 15);
		gbc.weighty = y == 2 ? 1.0 : 0.0;
		add(new JLabel(label), gbc);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		add(c, gbc);
	}

	public void setData(AiShapeGlyphDataRecord record, AiShapeMap map)
	{
		mGlyphRecord = record;
		mColorComboBox.setSelectedColor(record.getDefaultColor());
		// The symbol index and point size are boxed so they can match the Integer items in the
		// combo and spinner models.
		mStyleComboBox.setSelectedItem(Integer.valueOf(record.getSymbolIndex()));
		mSizeSpinner.setValue(Integer.valueOf(record.getPointSize()));
	}

	public void saveData()
	{
		if (mGlyphRecord == null)
		{
			return;
		}
		mGlyphRecord.setDrawUsingDefaultColor(true);
		if (mColorComboBox.getSelectedColor() != null)
		{
			mGlyphRecord.setDefaultColor(mColorComboBox.getSelectedColor());
		}
		mGlyphRecord.setSymbolIndex(Math.max(0, RMAIO.parseInt(mStyleComboBox.getSelectedItem())));
		// The spinner value comes back as an Object. It is parsed and kept at 1 or more, as the
		// symbol index above is kept at 0 or more.
		mGlyphRecord.setPointSize(Math.max(1, RMAIO.parseInt(mSizeSpinner.getValue())));
	}
}
