/*
 * Edits one glyph record so every polygon is filled with the same color, fill style index and
 * transparency percentage. setData keeps the record and shows its values. saveData writes them
 * back and turns on drawing with the default color. The transparency slider and its read-only text
 * field are both handed to a change listener. The rows are laid out with
 * SingleLineSymbolPanel.row, which gives the spare height to the transparency row.
 */
package hec.map.aishape.ui;

import hec.map.aishape.AiShapeGlyphDataRecord;
import hec.map.aishape.AiShapeMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;

import rma.swing.RmaJColorComboBox;
import rma.swing.RmaJComboBox;
import rma.util.RMAIO;

/**
 * Every polygon filled alike: one color, fill style and transparency.
 */
public class SinglePolygonSymbolPanel extends AbstractSymbolSubPanel
{
	RmaJColorComboBox mColorComboBox = new RmaJColorComboBox();
	RmaJComboBox mStyleComboBox = new RmaJComboBox();
	FillPatternRenderer mFillPatternRenderer = new FillPatternRenderer();
	/**
	 * Transparency runs from 0 to 100 percent and starts at 0.
	 */
	JSlider mTransparencySlider = new JSlider(0, 100, 0);
	JTextField mTransparencyField = new JTextField("0", 4);
	AiShapeGlyphDataRecord mGlyphRecord = null;

	public SinglePolygonSymbolPanel()
	{
		super();
		setName("Single Symbol");
		// Only two fill styles are offered, indexes 0 and 1, and the fill pattern renderer draws
		// them.
		mStyleComboBox.setModel(new DefaultComboBoxModel(new Integer[] {0, 1}));
		mStyleComboBox.setRenderer(mFillPatternRenderer);
		mColorComboBox.addActionListener(new SinglePolygonColorListener(this));
		mTransparencySlider.addChangeListener(new SinglePolygonSliderListener(this, mTransparencySlider, mTransparencyField));
		// saveData reads the slider, not this field, so the field is only for display and cannot
		// be typed in.
		mTransparencyField.setEditable(false);
		JPanel transparency = new JPanel();
		transparency.add(mTransparencySlider);
		transparency.add(mTransparencyField);
		SingleLineSymbolPanel.row(this, 0, "Color", mColorComboBox);
		SingleLineSymbolPanel.row(this, 1, "Style", mStyleComboBox);
		SingleLineSymbolPanel.row(this, 2, "Transparency (%)", transparency);
	}

	public void setData(AiShapeGlyphDataRecord record, AiShapeMap map)
	{
		mGlyphRecord = record;
		mColorComboBox.setSelectedColor(record.getDefaultColor());
		mStyleComboBox.setSelectedItem(Integer.valueOf(record.getFillStyle()));
		// A record value outside 0 to 100 is clamped into the slider's range. A later save then
		// stores the clamped value.
		mTransparencySlider.setValue(record.getTransparency());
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
		// The selected style is parsed from its Integer item and kept at 0 or above.
		mGlyphRecord.setFillStyle(Math.max(0, RMAIO.parseInt(mStyleComboBox.getSelectedItem())));
		mGlyphRecord.setTransparency(mTransparencySlider.getValue());
	}
}
