/*
 * The polygon border page: a color combo, a pattern combo whose items index
 * AiShapeGlyph.LINE_PATTERNS, and a weight combo of fixed widths, the last two drawn by sample
 * renderers. It edits the record given to setData and writes the color, pattern and weight back in
 * saveData, which does nothing before setData. The static getters give code in the package access
 * to the three combos.
 */
package hec.map.aishape.ui;

import hec.map.aishape.AiShapeGlyph;
import hec.map.aishape.AiShapeGlyphDataRecord;
import hec.map.aishape.AiShapeMap;

import javax.swing.DefaultComboBoxModel;

import rma.swing.RmaJColorComboBox;
import rma.swing.RmaJComboBox;
import rma.util.RMAIO;

/**
 * The border of polygons: its color, line pattern and weight.
 */
public class AiShapePolygonBorderPanel extends AbstractSymbolSubPanel
{
	RmaJColorComboBox mBorderColorComboBox = new RmaJColorComboBox();
	RmaJComboBox mBorderStyleComboBox = new RmaJComboBox();
	RmaJComboBox mBorderWeightComboBox = new RmaJComboBox();
	LinePatternRenderer mBorderLinePatternRenderer = new LinePatternRenderer();
	LineWidthRenderer mLineWidthRenderer = new LineWidthRenderer();
	AiShapeGlyphDataRecord mGlyphRecord = null;

	public AiShapePolygonBorderPanel()
	{
		super();
		setName("Border");
		// One Integer per pattern, 0 to LINE_PATTERNS.length - 1, so the selected item is the
		// pattern index itself.
		Integer[] patterns = new Integer[AiShapeGlyph.LINE_PATTERNS.length];
		for (int i = 0; i < patterns.length; i++)
		{
			patterns[i] = Integer.valueOf(i);
		}
		mBorderStyleComboBox.setModel(new DefaultComboBoxModel(patterns));
		mBorderStyleComboBox.setRenderer(mBorderLinePatternRenderer);
		// The weights offered, which LineWidthRenderer draws as stroke widths.
		mBorderWeightComboBox.setModel(new DefaultComboBoxModel(new Integer[] {1, 2, 3, 4, 5, 6, 8}));
		mBorderWeightComboBox.setRenderer(mLineWidthRenderer);
		mBorderColorComboBox.addActionListener(new PolygonBorderColorListener(this));
		SingleLineSymbolPanel.row(this, 0, "Color", mBorderColorComboBox);
		SingleLineSymbolPanel.row(this, 1, "Style", mBorderStyleComboBox);
		SingleLineSymbolPanel.row(this, 2, "Weight", mBorderWeightComboBox);
	}

	static RmaJColorComboBox getBorderColorComboBox(AiShapePolygonBorderPanel panel)
	{
		return panel.mBorderColorComboBox;
	}

	static RmaJComboBox getBorderStyleComboBox(AiShapePolygonBorderPanel panel)
	{
		return panel.mBorderStyleComboBox;
	}

	static RmaJComboBox getBorderWeightComboBox(AiShapePolygonBorderPanel panel)
	{
		return panel.mBorderWeightComboBox;
	}

	public void setData(AiShapeGlyphDataRecord record, AiShapeMap map)
	{
		mGlyphRecord = record;
		mBorderColorComboBox.setSelectedColor(record.getBorderColor());
		mBorderStyleComboBox.setSelectedItem(Integer.valueOf(record.getBorderPattern()));
		mBorderWeightComboBox.setSelectedItem(Integer.valueOf(record.getBorderWeight()));
	}

	public void saveData()
	{
		if (mGlyphRecord == null)
		{
			return;
		}
		mGlyphRecord.setBorderColor(mBorderColorComboBox.getSelectedColor());
		// The selected items are parsed back to ints and clamped, the pattern to at least 0 and
		// the weight to at least 1.
		mGlyphRecord.setBorderPattern(Math.max(0, RMAIO.parseInt(mBorderStyleComboBox.getSelectedItem())));
		mGlyphRecord.setBorderWeight(Math.max(1, RMAIO.parseInt(mBorderWeightComboBox.getSelectedItem())));
	}
}
