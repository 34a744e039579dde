/*
 * Edits a glyph record so each line or polygon is colored by its value of one attribute field.
 * Either each distinct value gets its own color from a table, or, for a numeric field with
 * gradations on, values are shaded in a number of steps from the start color to the end color.
 * Small listener classes hold this panel and act on its package fields, and FieldColorTableModel
 * holds the value-to-color rows built from the map and the record. setData must come before
 * saveData, which writes the field, colors and gradation settings back and commits the table
 * model.
 */
package hec.map.aishape.ui;

import hec.map.aishape.AiShapeFieldDescriptor;
import hec.map.aishape.AiShapeGlyphDataRecord;
import hec.map.aishape.AiShapeMap;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import rma.swing.RmaJColorComboBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.swing.table.RmaColorRenderer;
import rma.util.RMAIO;
import rma.util.TwoColorColorContour;

/**
 * Lines (or polygons) colored by their value of a field: each distinct value its own color, or
 * with gradations the numeric values colored from the start to the end color.
 */
public class UniqueLineSymbolPanel extends AbstractSymbolSubPanel
{
	RmaJComboBox mFieldComboBox = new RmaJComboBox();
	final JCheckBox mUseGradationsCheck = new JCheckBox("Use Gradations");
	/**
	 * The number of gradations starts at 5 and may go from 1 to 25.
	 */
	final JSpinner mNumGradationsSpinner = new JSpinner(new SpinnerNumberModel(5, 1, 25, 1));
	RmaJColorComboBox mStartColor = new RmaJColorComboBox();
	RmaJColorComboBox mEndColor = new RmaJColorComboBox();
	/**
	 * The table model is given this contour. Its minimum and maximum colors start as blue and red,
	 * matching the start and end color boxes.
	 */
	TwoColorColorContour mColorContour = new TwoColorColorContour();
	FieldColorTableModel mColorTableModel = new FieldColorTableModel();
	RmaJTable mColorTable = new RmaJTable();
	AiShapeGlyphDataRecord mGlyphRecord = null;

	public UniqueLineSymbolPanel()
	{
		super();
		setName("Unique Values");
		mColorContour.setMinColor(Color.blue);
		mColorContour.setMaxColor(Color.red);
		mStartColor.setSelectedColor(Color.blue);
		mEndColor.setSelectedColor(Color.red);
		mColorTableModel.setColorContour(mColorContour);
		mColorTable.setModel(mColorTableModel);
		mColorTable.getColumnModel().getColumn(0).setCellRenderer(new RmaColorRenderer());
		mColorTable.addMouseListener(new UniqueSymbolTableMouseListener(this, mColorTable));
		mFieldComboBox.addItemListener(new UniqueLineFieldListener(this));
		mUseGradationsCheck.addActionListener(new UniqueLineGradationsListener(this));
		mNumGradationsSpinner.addChangeListener(new UniqueLineGradationCountListener(this));
		// The spinner starts disabled because the check box starts unchecked.
		// updateGradationControls enables it again for a numeric field.
		mNumGradationsSpinner.setEnabled(false);
		mStartColor.addItemListener(new UniqueLineStartColorListener(this));
		mEndColor.addItemListener(new UniqueLineEndColorListener(this));
		SingleLineSymbolPanel.row(this, 0, "Field for Values", mFieldComboBox);
		SingleLineSymbolPanel.row(this, 1, "Start Color", mStartColor);
		// Row 2 is skipped, so none of these rows gets the vertical weight that row gives only to
		// row 2. The table at row 5 takes the spare height instead.
		SingleLineSymbolPanel.row(this, 3, "End Color", mEndColor);
		// The check box and the spinner share row 4 in consecutive columns. Horizontal fill is set
		// only for the spinner.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = 4;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 5, 0, 5);
		add(mUseGradationsCheck, gbc);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(mNumGradationsSpinner, gbc);
		// The table spans both columns and fills all remaining space in both directions.
		gbc.gridy = 5;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		add(new JScrollPane(mColorTable), gbc);
	}

	/**
	 * Gradations need numbers, so only field types F and N, in either case, enable them. For any
	 * other type the check box is disabled and the model's gradations are off, but the box keeps
	 * its checked state for when a numeric field is chosen again.
	 */
	void updateGradationControls(char fieldType)
	{
		boolean numeric = fieldType == 'F' || fieldType == 'f' || fieldType == 'N' || fieldType == 'n';
		mUseGradationsCheck.setEnabled(numeric);
		mNumGradationsSpinner.setEnabled(numeric && mUseGradationsCheck.isSelected());
		mColorTableModel.setUseGradations(numeric && mUseGradationsCheck.isSelected());
	}

	/**
	 * Static entry point for listeners that hold the panel.
	 */
	static void updateGradationControls(UniqueLineSymbolPanel panel, char fieldType)
	{
		panel.updateGradationControls(fieldType);
	}

	public void setData(AiShapeGlyphDataRecord record, AiShapeMap map)
	{
		mGlyphRecord = record;
		// The combo lists the map's field descriptors in order, so its selected index is the same
		// field index the record stores.
		List fields = map.getFieldDescriptors();
		mFieldComboBox.setModel(new RmaListModel(false, fields));
		int idx = record.getFieldIndex();
		// If the stored index is not a valid position in the list, for example -1, the type stays
		// 'C'. That leaves gradations disabled, and the combo keeps whatever selection the new
		// model gives it.
		char type = 'C';
		if (idx >= 0 && idx < fields.size())
		{
			mFieldComboBox.setSelectedIndex(idx);
			type = ((AiShapeFieldDescriptor)fields.get(idx)).getType();
		}
		// A null start or end color in the record leaves that color box as it was.
		if (record.getColorContourStart() != null)
		{
			mStartColor.setSelectedColor(record.getColorContourStart());
		}
		if (record.getColorContourEnd() != null)
		{
			mEndColor.setSelectedColor(record.getColorContourEnd());
		}
		mUseGradationsCheck.setSelected(record.getUseGradations());
		mNumGradationsSpinner.setValue(Integer.valueOf(record.getNumGradations()));
		// The count reaches the model before updateGradationControls switches gradations on or
		// off, so the model never gradates with an old count.
		mColorTableModel.setNumGradations(record.getNumGradations());
		updateGradationControls(type);
		// The model is never given a negative index: an index of -1 becomes 0, the first field.
		mColorTableModel.setData(map, record, Math.max(0, idx));
	}

	public void saveData()
	{
		if (mGlyphRecord == null)
		{
			return;
		}
		// The combo's selected index is stored as is, including -1 when nothing is selected.
		mGlyphRecord.setFieldIndex(mFieldComboBox.getSelectedIndex());
		mGlyphRecord.setColorContourStart(mStartColor.getSelectedColor());
		mGlyphRecord.setColorContourEnd(mEndColor.getSelectedColor());
		mColorTableModel.commitData();
		// Unlike the single symbol panels, this panel turns drawing with the default color off.
		mGlyphRecord.setDrawUsingDefaultColor(false);
		mGlyphRecord.setUseGradations(mUseGradationsCheck.isSelected());
		// The spinner value is parsed from its text, falling back to 5, which is also the
		// spinner's starting value.
		mGlyphRecord.setNumGradations(RMAIO.parseInt(mNumGradationsSpinner.getValue().toString(), 5));
	}
}
