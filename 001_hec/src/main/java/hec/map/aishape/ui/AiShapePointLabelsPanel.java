/*
 * Edits how a shape layer labels its points, through a combo box of the map's fields headed by a
 * no-labels choice and a slider for the label angle. setData fills both controls from a glyph
 * record and keeps that record, and saveData writes the controls back into it, so setData has to
 * come first.
 */
package hec.map.aishape.ui;

import hec.map.aishape.AiShapeGlyphDataRecord;
import hec.map.aishape.AiShapeMap;

import java.util.List;
import java.util.Vector;

import javax.swing.JSlider;

import rma.swing.RmaJComboBox;

/**
 * The labels of points: the field whose values are shown beside them (or none) and the angle the
 * labels are turned by.
 */
public class AiShapePointLabelsPanel extends AbstractSymbolSubPanel
{
	/**
	 * This choice is item 0 of the combo, so every field sits one place after its own index.
	 */
	static final String NO_LABELS = "(no labels)";

	RmaJComboBox mFieldComboBox = new RmaJComboBox();
	/**
	 * The angle runs from -90 to 90 degrees and starts at 0; ticks fall every 45 degrees.
	 */
	JSlider mRotationSlider = new JSlider(-90, 90, 0);
	AiShapeGlyphDataRecord mGlyphRecord = null;

	public AiShapePointLabelsPanel()
	{
		super();
		setName("Labels");
		mRotationSlider.setMajorTickSpacing(45);
		mRotationSlider.setPaintTicks(true);
		mRotationSlider.setPaintLabels(true);
		mRotationSlider.addChangeListener(new PointLabelsRotationListener(this));
		SingleLineSymbolPanel.row(this, 0, "Label Field", mFieldComboBox);
		SingleLineSymbolPanel.row(this, 2, "Rotation", mRotationSlider);
	}

	public void setData(AiShapeGlyphDataRecord record, AiShapeMap map)
	{
		mGlyphRecord = record;
		Vector items = new Vector();
		items.add(NO_LABELS);
		List fields = map.getFieldDescriptors();
		items.addAll(fields);
		mFieldComboBox.setModel(new javax.swing.DefaultComboBoxModel(items));
		// Item 0 is the no-labels choice, so field i is item i + 1. An index outside the field
		// list, such as -1, selects item 0.
		int idx = record.getLabelFieldIndex();
		mFieldComboBox.setSelectedIndex(idx >= 0 && idx < fields.size() ? idx + 1 : 0);
		mRotationSlider.setValue(record.getLabelRotation());
	}

	public void saveData()
	{
		// Before setData there is no record to write to, so nothing is saved.
		if (mGlyphRecord == null)
		{
			return;
		}
		// This undoes the shift from setData: item 0 stores -1 and item 3 stores field 2.
		mGlyphRecord.setLabelFieldIndex(mFieldComboBox.getSelectedIndex() - 1);
		mGlyphRecord.setLabelRotation(mRotationSlider.getValue());
	}
}
