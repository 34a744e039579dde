/*
 * A two-column table model, color and value, for one field of a shapefile's attributes. Every
 * setter rebuilds the rows through fill, which scans all shapes. With gradations on and numeric
 * values present, fill makes equal ranges colored along the contour; otherwise it makes one row
 * per distinct value, using the record's color for that value when one is set. Color edits stay in
 * the model until commitData copies them into the record, and any refill before that loses them.
 */
package hec.map.aishape.ui;

import hec.map.aishape.AiShapeGlyphDataRecord;
import hec.map.aishape.AiShapeMap;
import hec.map.aishape.AiShapeObject;
import hec.map.aishape.Field;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.swing.table.AbstractTableModel;

import rma.util.TwoColorColorContour;

/**
 * The colors of the values of one field of a shapefile: a row per distinct value with its color,
 * or with gradations a row per range of the numeric values, colored from the start to the end
 * color of the color contour. Colors of distinct values may be changed; commitData writes them
 * into the data record.
 */
public class FieldColorTableModel extends AbstractTableModel
{
	protected AiShapeMap _map;
	protected AiShapeGlyphDataRecord _record;
	protected int _fieldIndex = 0;
	protected boolean _useGradations = false;
	protected int _numGradations = 5;
	protected TwoColorColorContour _contour = null;
	protected List<String> _values = new ArrayList<String>();
	protected List<Color> _colors = new ArrayList<Color>();

	public void setColorContour(TwoColorColorContour contour)
	{
		_contour = contour;
		fill();
	}

	public void setData(AiShapeMap map, AiShapeGlyphDataRecord record, int fieldIndex)
	{
		_map = map;
		_record = record;
		_fieldIndex = fieldIndex;
		fill();
	}

	public void setFieldIndex(int fieldIndex)
	{
		_fieldIndex = fieldIndex;
		fill();
	}

	public void setUseGradations(boolean use)
	{
		_useGradations = use;
		fill();
	}

	public void setNumGradations(int n)
	{
		// At least one gradation, so the step in fill is never a division by zero.
		_numGradations = Math.max(1, n);
		fill();
	}

	/**
	 * Rebuilds the rows from the field's values.
	 */
	void fill()
	{
		_values.clear();
		_colors.clear();
		if (_map != null)
		{
			// A TreeSet sorts the values as strings, so "10" comes before "9".
			TreeSet<String> distinct = new TreeSet<String>();
			double min = Double.POSITIVE_INFINITY;
			double max = Double.NEGATIVE_INFINITY;
			List<AiShapeObject> shapes = _map.getShapes();
			for (int i = 0; i < shapes.size(); i++)
			{
				Field[] fields = shapes.get(i).getFields();
				// Shapes without attributes or without this field are left out of both the values
				// and the range.
				if (fields == null || _fieldIndex < 0 || _fieldIndex >= fields.length || fields[_fieldIndex] == null)
				{
					continue;
				}
				distinct.add(fields[_fieldIndex].getValue());
				double v = fields[_fieldIndex].getNumber();
				if (!Double.isNaN(v))
				{
					min = Math.min(min, v);
					max = Math.max(max, v);
				}
			}
			// min <= max holds only when some value parsed as a number; otherwise distinct values
			// are listed even with gradations on.
			if (_useGradations && min <= max)
			{
				// Equal ranges: min 0, max 100 and 5 gradations give a step of 20 and rows 0 - 20
				// up to 80 - 100; equal min and max give identical rows.
				double step = (max - min) / _numGradations;
				for (int i = 0; i < _numGradations; i++)
				{
					double lo = min + i * step;
					_values.add(rma.util.RMAIO.setPrecision2(lo, 2) + " - " + rma.util.RMAIO.setPrecision2(lo + step, 2));
					_colors.add(gradationColor(i));
				}
			}
			else
			{
				int i = 0;
				for (String value : distinct)
				{
					Color c = _record != null ? _record.getValueColor(value) : null;
					_values.add(value);
					// Values without a stored color spread over the contour: with 10 values and 5
					// gradations, value 7 takes index 7 * 5 / 10 = 3.
					_colors.add(c != null ? c : gradationColor(i * _numGradations / Math.max(1, distinct.size())));
					i++;
				}
			}
		}
		fireTableDataChanged();
	}

	Color gradationColor(int i)
	{
		if (_contour == null)
		{
			return Color.blue;
		}
		// The contour spans 0 to n - 1, but never less than 0 to 1, so with one gradation index 0
		// gives its start color.
		_contour.setMinValue(0.);
		_contour.setMaxValue(Math.max(1, _numGradations - 1));
		return _contour.getColor(i);
	}

	/**
	 * Writes the colors of the distinct values into the data record.
	 */
	public void commitData()
	{
		if (_record == null)
		{
			return;
		}
		// Stored colors are cleared first, so with gradations on the record ends up with none.
		_record.clearValueColors();
		if (!_useGradations)
		{
			for (int i = 0; i < _values.size(); i++)
			{
				_record.setValueColor(_values.get(i), _colors.get(i));
			}
		}
	}

	public int getRowCount()
	{
		return _values.size();
	}

	public int getColumnCount()
	{
		return 2;
	}

	public String getColumnName(int col)
	{
		return col == 0 ? "Color" : "Value";
	}

	public Class getColumnClass(int col)
	{
		return col == 0 ? Color.class : String.class;
	}

	public Object getValueAt(int row, int col)
	{
		return col == 0 ? (Object)_colors.get(row) : _values.get(row);
	}

	public boolean isCellEditable(int row, int col)
	{
		// Only the colors of distinct values can be edited; gradation colors follow the contour.
		return col == 0 && !_useGradations;
	}

	public void setValueAt(Object value, int row, int col)
	{
		if (col == 0 && value instanceof Color)
		{
			_colors.set(row, (Color)value);
			fireTableCellUpdated(row, col);
		}
	}
}
