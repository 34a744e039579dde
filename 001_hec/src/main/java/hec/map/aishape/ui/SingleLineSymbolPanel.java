/*
 * Edits one glyph record so every line is drawn with the same color, pattern index and weight.
 * setData keeps the record and shows its default color, line pattern and weight in three combo
 * boxes. saveData writes the selections back into that same record and turns on drawing with the
 * default color. The static row helper lays out one label and control on a GridBag row, and the
 * polygon and unique-value panels use it too.
 */
package hec.map.aishape.ui;

import hec.map.aishape.AiShapeGlyph;
import hec.map.aishape.AiShapeGlyphDataRecord;
import hec.map.aishape.AiShapeMap;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;

import rma.swing.RmaJColorComboBox;
import rma.swing.RmaJComboBox;
import rma.util.RMAIO;

/**
 * Every line drawn alike: one color, pattern and weight.
 */
public class SingleLineSymbolPanel extends AbstractSymbolSubPanel
{
	RmaJColorComboBox mColorComboBox = new RmaJColorComboBox();
	RmaJComboBox mStyleComboBox = new RmaJComboBox();
	RmaJComboBox mWeightComboBox = new RmaJComboBox();
	LinePatternRenderer mLinePatternRenderer = new LinePatternRenderer();
	LineWidthRenderer mLineWidthRenderer = new LineWidthRenderer();
	AiShapeGlyphDataRecord mGlyphRecord = null;

	public SingleLineSymbolPanel()
	{
		super();
		setName("Single Symbol");
		// The style combo holds the indexes 0 to LINE_PATTERNS.length - 1, not the patterns
		// themselves. The renderer set below decides how each index is shown.
		Integer[] patterns = new Integer[AiShapeGlyph.LINE_PATTERNS.length];
		for (int i = 0; i < patterns.length; i++)
		{
			patterns[i] = Integer.valueOf(i);
		}
		mStyleComboBox.setModel(new DefaultComboBoxModel(patterns));
		mStyleComboBox.setRenderer(mLinePatternRenderer);
		// The weights are a fixed list that jumps from 6 to 8, so 7 is never offered.
		mWeightComboBox.setModel(new DefaultComboBoxModel(new Integer[] {1, 2, 3, 4, 5, 6, 8}));
		mWeightComboBox.setRenderer(mLineWidthRenderer);
		mColorComboBox.addActionListener(new SingleLineColorListener(this));
		row(this, 0, "Color", mColorComboBox);
		row(this, 1, "Style", mStyleComboBox);
		row(this, 2, "Weight", mWeightComboBox);
	}

	/**
	 * Puts a label in the first cell of GridBag row y and the control in the cell after it. p must
	 * use a GridBagLayout for these constraints to take effect.
	 */
	static void row(javax.swing.JPanel p, int y, String label, java.awt.Component c)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = y;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(5, 5, 0, 15);
		// Only row 2 takes vertical weight, so all spare height goes below that row and rows 0 to
		// 2 stay packed at the top.
		gbc.weighty = y == 2 ? 1.0 : 0.0;
		p.add(new JLabel(label), gbc);
		// Fill and horizontal weight are set only after the label is added. The label keeps its
		// natural size and the control stretches over the rest of the width.
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		p.add(c, gbc);
	}

	public void setData(AiShapeGlyphDataRecord record, AiShapeMap map)
	{
		// The record is kept so that a later saveData writes into this same object.
		mGlyphRecord = record;
		mColorComboBox.setSelectedColor(record.getDefaultColor());
		mStyleComboBox.setSelectedItem(Integer.valueOf(record.getLinePattern()));
		mWeightComboBox.setSelectedItem(Integer.valueOf(record.getLineWeight()));
	}

	public void saveData()
	{
		// Until setData has given a record, saving does nothing.
		if (mGlyphRecord == null)
		{
			return;
		}
		mGlyphRecord.setDrawUsingDefaultColor(true);
		if (mColorComboBox.getSelectedColor() != null)
		{
			mGlyphRecord.setDefaultColor(mColorComboBox.getSelectedColor());
		}
		// The combo items are Integer indexes. Math.max keeps the pattern at 0 or more and the
		// weight at 1 or more, whatever parseInt returns.
		mGlyphRecord.setLinePattern(Math.max(0, RMAIO.parseInt(mStyleComboBox.getSelectedItem())));
		mGlyphRecord.setLineWeight(Math.max(1, RMAIO.parseInt(mWeightComboBox.getSelectedItem())));
	}
}
