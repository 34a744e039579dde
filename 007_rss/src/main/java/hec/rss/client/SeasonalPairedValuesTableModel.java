/*
 * Lays out seasonal paired values as an editable grid: column 0 holds the x values, each further
 * column is one date from the time array, and each row holds one x value with its y value for
 * every date. populate fills the rows and keeps the source object in _sv, which then supplies
 * parameter ids and the unit system to getColumnParameter, getValueAt and getUnitSystem. The
 * column insert, append and delete methods rebuild the name and parameter arrays, edit every row
 * vector in place, and then fire a structure change. storeData reverses populate: it turns the
 * date headers into minute times with a rolling year and writes x, y and times into the object it
 * is given.
 */
package hec.rss.client;

import hec.data.ParamDouble;
import hec.heclib.util.Heclib;
import hec.model.SeasonalPairedValues;

import java.util.Arrays;
import java.util.Vector;

import rma.swing.table.RmaTableModel;
import rma.swing.table.RmaTableModelInterface;
import rma.util.RMAConst;
import rma.util.RMAIO;

public class SeasonalPairedValuesTableModel extends RmaTableModel implements
		RmaTableModelInterface {
    /**
     * Set by populate; while it is null, getColumnParameter returns -1 and getValueAt returns
     * cells unwrapped.
     */
    SeasonalPairedValues _sv; 
	/**
	 * Header for column 0; only the (firstColName, xy, headerLabel) constructor sets it, so other
	 * constructors leave column 0 with an empty header.
	 */
	String _firstColumnName = "";

	public SeasonalPairedValuesTableModel() {
		super();

	}

	public SeasonalPairedValuesTableModel(String[] colNames,
			boolean[] colEnabled) {
		super(colNames, new Object[][] {}, colEnabled);
	}

	public SeasonalPairedValuesTableModel(String[] colNames,
			SeasonalPairedValues xy, boolean[] colEnabled) {
		this(colNames, xy, colEnabled, "");

	}

	/**
	 * A null xy returns before the name is stored, leaving a model with no columns; the name is
	 * stored before populate because populate reads it for the first header.
	 */
	public SeasonalPairedValuesTableModel(String firstColName,
			SeasonalPairedValues xy, String headerLabel) {
		super();
		if (xy == null) {
			return;
		}
		_firstColumnName = firstColName;
		populate(xy, headerLabel);
	}

	public SeasonalPairedValuesTableModel(String[] colNames,
			SeasonalPairedValues xy, boolean[] colEnabled, String headerLabel) {
		super(colNames, new Object[][] {}, colEnabled);
		populate(xy, headerLabel);
	}

	/**
	 * A null xy is ignored and the current rows stay; clearAll is needed first because populate
	 * only appends rows.
	 */
	public void setSeasonalPairedValues(SeasonalPairedValues xy,
			String headerLabel) {
		if (xy != null) {
			clearAll();
			populate(xy, headerLabel);
			fireTableDataChanged();
		}
	}

	/**
	 * Headers are _firstColumnName followed by one date string per time entry, so a time array of
	 * 3 entries gives 4 columns.
	 */
	private void populate(SeasonalPairedValues xy, String headerLabel) {
		_sv = xy;
		int[] timeArray = xy.getTimeArray();
		double[][] y = xy.getYData();
		double[] x = xy.getXArray();
		if (timeArray == null) {
			// set a default
			String[] dateValues = new String[2];
			dateValues[0] = _firstColumnName;
			dateValues[1] = headerLabel;
			setColumnNames(dateValues);
		} else {
			String[] specificDateValues = new String[timeArray.length + 1];
			specificDateValues[0] = _firstColumnName;
			for (int i = 1; i < specificDateValues.length; i++) {
				specificDateValues[i] = SeasonalPairedValues.getDateString(timeArray[i - 1]);
			}
			setColumnNames(specificDateValues);
		}

		// Without x or y data the model gets 9 blank rows, since the loop runs for i from 1 to 9.
		if (y == null || x == null) {
			// set a default
			for (int i = 1; i < 10; i++) {
				Vector rowVector = new Vector(1);
				addRow(rowVector);
			}
			return;
		}

		int xLen = x.length;
		for (int i = 0; i < xLen; i++) {
			// y is indexed [time][x index], so row i collects y[0][i], y[1][i] and so on after
			// x[i]; invalid values become empty strings.
			int yLen = timeArray.length;
			Vector rowVector = new Vector(yLen + 1);
			ParamDouble pd = new ParamDouble(x[i], xy.getParamXId(), xy
					.getUnitSystem(),countDecimalPlaces(x[i]));
			rowVector.add(pd);
			for (int t = 0; t < yLen; t++) {
				double dv = y[t][i];
				if (RMAConst.isValidValue(dv)) {
					pd = new ParamDouble(dv, xy.getParamYId(), xy
							.getUnitSystem(),countDecimalPlaces(dv));
					rowVector.add(pd);
				} else {
					rowVector.add("");
				}
			}
			addRow(rowVector);
		}

		// Padding brings the table to 10 rows but never adds fewer than 4: 3 x values get 7 blank
		// rows, while 8 values get 4 because 10 - 8 = 2 is raised to 4.
		int addRows = 10 - xLen;
		if (addRows < 4) {
			addRows = 4;
		}

		// pad with empty rows
		for (int i = 0; i < addRows; i++) {
			Vector rowVector = new Vector(getColumnCount());
			addRow(rowVector);
		}
		
		// rescale the column info
		int tLen = 0;
		if (timeArray!=null)tLen =timeArray.length;
		int colCount = tLen + 1;
		
		// create boolean array
		boolean[] colEnabled = new boolean[colCount];
		Arrays.fill(colEnabled, true);
		// Enables each of the first time-array-length + 1 columns, which covers column 0 and every
		// date column.
		for (int i = 0; i < colEnabled.length; i++) {
			setColEnabled(true, i);
		}
		
	}

	/**
	 * Counts the characters after the point in Double.toString, e.g. 2.5 gives 1; whole numbers
	 * also give 1 because toString writes 100.0.
	 */
	public int countDecimalPlaces(double dv){
		String sdv = Double.toString(dv);
		int slen = sdv.length();
		int point = sdv.indexOf(".");
		if (point <0) return 0;
		return slen - point -1;
	}

	/**
	 * Column 0 maps to the x parameter and any positive column maps to the y parameter; negative
	 * columns and an unset _sv give -1.
	 */
	@Override
	public int getColumnParameter(int col) {
		if (_sv == null) {
			return -1;
		} else if (col == 0) {
			return _sv.getParamXId();
		} else if (col > 0) {
			return _sv.getParamYId();
		}
		return -1;
	}
	
	/**
	 * Cells that are not already ParamDouble, such as blank or typed text, are parsed with
	 * RMAIO.parseDouble and wrapped with the column's parameter and the unit system of _sv.
	 */
	@Override
	public Object getValueAt(int row, int col) {
		
		Object value = super.getValueAt(row, col);
		if (value instanceof ParamDouble){
			return value;
		}
		
		if (_sv != null) {
			int paramId = getColumnParameter(col);
			double dval = RMAIO.parseDouble(value);
			ParamDouble pd = new ParamDouble(dval, paramId);
			pd.setUnitSystem(_sv.getUnitSystem());
			return pd;
		} else {
			return value;
		}
	}

	public RmaTableModel getModel() {
		return this;
	}

	/**
	 * A col beyond the count is ignored and col equal to the count appends. Otherwise names from
	 * col onward shift right: with 3 columns, inserting at 1 gives [c0, new, c1, c2]. The new
	 * column takes column 1's parameter id.
	 */
	public void insertColumn(String defaultColumnName, int col) {
		// check if column is one past the array
		// if so, just call appendColumn()
		int colCount = this.getColumnCount();
		if (col > colCount) {
			return;
		} else if (colCount == col) {

			appendColumn(defaultColumnName);
			return;
		}

		// find the location (insert = append + copy + rearrange)
		String[] newColumnNames = new String[colCount + 1];
		int[] newColumnParameters = new int[colCount + 1];
		int skipPos = 0;
		for (int i = 0; i < colCount; i++) {
			if (i == col) {
				newColumnNames[i] = defaultColumnName;
				newColumnParameters[i] = getColumnParameter(1); // set same
																// parameterId
																// as y column
				skipPos = 1;
			}
			newColumnNames[i + skipPos] = getColumnName(i);
			newColumnParameters[i + skipPos] = getColumnParameter(i);
		}
		// Row vectors are edited in place, so the data vector and the new header arrays must stay
		// the same length.
		Vector tableData = getDataVector();
		for (int i = 0; i < tableData.size(); i++) {
			Vector row = (Vector) tableData.get(i);
			String stringVal = "";
			row.insertElementAt(stringVal, col);
		}
		setColumnNames(newColumnNames);
		setColumnParameters(newColumnParameters);
		// rescale the column info
		colCount = getColumnCount();

		// create boolean array
		for (int i = 0; i < colCount; i++) {
			setColEnabled(true, i);
		}
		fireTableStructureChanged();

	}

	/**
	 * Reads parameter index 1 for the new column, so the model must already have at least one
	 * column.
	 */
	public void appendColumn(String defaultColumnName) {
		int colCount = this.getColumnCount();
		String[] newColumnNames = new String[colCount + 1];
		int[] newColumnParameters = new int[colCount + 1];

		for (int i = 0; i < colCount; i++) {
			newColumnNames[i] = getColumnName(i);
			newColumnParameters[i] = getColumnParameter(i);
		}
		newColumnNames[colCount] = defaultColumnName;
		newColumnParameters[colCount] = newColumnParameters[1];// set same
																// parameterId
																// as y column

		Vector tableData = getDataVector();
		for (int i = 0; i < tableData.size(); i++) {
			Vector row = (Vector) tableData.get(i);
			String stringVal = "";
			row.add(stringVal);
		}
		setColumnNames(newColumnNames);
		setColumnParameters(newColumnParameters);

		// rescale the column info
		colCount = getColumnCount();

		// create boolean array
		for (int i = 0; i < colCount; i++) {
			setColEnabled(true, i);
		}
		fireTableStructureChanged();

	}

	/**
	 * A col at or beyond the count is ignored; names after col shift left, so deleting 1 of [c0,
	 * c1, c2, c3] gives [c0, c2, c3].
	 */
	public void deleteColumn(int col) {
		int colCount = this.getColumnCount();
		if (col >= colCount) {
			return;
		}
		colCount = colCount - 1;
		String[] newColumnNames = new String[colCount];
		int[] newColumnParameters = new int[colCount];

		int skipPos = 0;
		for (int i = 0; i < colCount; i++) {
			if (i == col) {
				skipPos = 1;
			}
			newColumnNames[i] = getColumnName(i + skipPos);
			newColumnParameters[i] = getColumnParameter(i + skipPos);
		}
		Vector tableData = getDataVector();
		for (int i = 0; i < tableData.size(); i++) {
			Vector row = (Vector) tableData.get(i);
			row.remove(col);
		}
		setColumnNames(newColumnNames);
		setColumnParameters(newColumnParameters);

		// rescale the column info
		colCount = getColumnCount();

		// create boolean array
		for (int i = 0; i < colCount; i++) {
			setColEnabled(true, i);
		}
		fireTableStructureChanged();

	}

	/**
	 * Rebuilds the whole header array because only setColumnNames is used to change names.
	 */
	public void setColumnName(String defaultColumnName, int col) {

		int colCount = this.getColumnCount();
		if (col >= colCount) {
			return;
		}
		String[] newColumnNames = new String[colCount];
		for (int i = 0; i < colCount; i++) {
			newColumnNames[i] = getColumnName(i);
		}
		newColumnNames[col] = defaultColumnName;
		setColumnNames(newColumnNames);
		fireTableStructureChanged();
	}

	/**
	 * The first pass counts rows with a non-empty first cell; the later loop reads the first nRows
	 * rows, so this matches only when filled rows come before blank ones.
	 */
	public void storeData(SeasonalPairedValues xy) {

		Vector tableData = getDataVector();
		int nRows = 0;
		for (int i = 0; i < tableData.size(); i++) {
			Vector aRow = (Vector) tableData.elementAt(i);

			Object valueObj = aRow.elementAt(0);
			aRow.elementAt(1);

			String valueStr = "";
			if (valueObj != null) {
				valueStr = valueObj.toString();
			}

			if (valueStr.equals("")) {
				continue;
			}

			nRows++;
		}

		// year appended to each column date; advances when the dates wrap around
		int startYear = 1900;

		int jday;
		int[] jdate = new int[3];
		int[] date = new int[1];
		int[] date1 = new int[1];
		String lastDate = "";

		int nyears = -1;

		int nCols = getColumnCount();
		int nDays = nCols - 1;
		int[] danArray = new int[nDays];
		// Each header date gets a year: the first date column gets startYear, and a later date
		// that Hec_datjul places before the previous header advances the year, so the headers
		// 01Oct and 01Jan get 1900 and 1901.
		for (int i = 1; i < nCols; i++) {
			String dateStr = getColumnName(i);
			if (dateStr != null && !dateStr.equals("")) {

				String startDate = "";
				nyears++;
				if (i == 0) {
					lastDate = dateStr;
					startDate = dateStr + Integer.toString(startYear);
				} else if (i - 1 == 0) {
					lastDate = dateStr;
					startDate = dateStr + Integer.toString(startYear);
				} else {
					Heclib.Hec_datjul(dateStr, date);
					Heclib.Hec_datjul(lastDate, date1);
					if (date[0] < date1[0]) {
						startYear++;
					}
					lastDate = dateStr;
					startDate = dateStr + Integer.toString(startYear);
				}

				// The Julian day is scaled by 1440 minutes per day; Integer.MIN_VALUE is passed
				// through unchanged, since multiplying it would overflow.
				Heclib.Hec_datjul(startDate, date);
				int julianDay = date[0];

				if (julianDay == Integer.MIN_VALUE)
					jday = julianDay;
				else
					jday = julianDay * 1440;

				// Columns with an empty header leave their slot at 0.
				danArray[i - 1] = jday;

			}
		}

		int nd = nRows;
		double[][] y = new double[nDays][nd];
		double[] x = new double[nd];

		// Values are stored as y[column - 1][row], the same layout populate reads.
		for (int i = 0; i < nd; i++) {
			Vector aRow = (Vector) tableData.elementAt(i);

			Object valueObj = aRow.elementAt(0);

			double dv = RMAIO.parseDouble(valueObj);
			x[i] = dv;

			for (int j = 1; j < nCols; j++) {

				valueObj = aRow.elementAt(j);
				dv = RMAIO.parseDouble(valueObj);
				y[j - 1][i] = dv;

			}

		}
		// With no filled rows, a single row of NEGATIVE_INFINITY is written for x and for every
		// date.
		if (nRows == 0) {
			y = new double[nDays][1];
			x = new double[1];
			double temp1 = Double.NEGATIVE_INFINITY;
			x[0] = temp1;
			int n = 0;
			for (int j = 1; j < nCols; j++) {

				double temp2 = Double.NEGATIVE_INFINITY;
				y[j - 1][n] = temp2;

			}

		}

		// Parameter ids and the unit system are copied from _sv only when populate has run;
		// otherwise xy keeps its own.
		xy.setArrays(x, y, danArray);
		if (_sv != null) {
			xy.setParamXId(_sv.getParamXId());
			xy.setParamYId(_sv.getParamYId());
			xy.setUnitSystem(_sv.getUnitSystem());
		}

	}
	
	/**
	 * Gets the unit system of this table, taken from the paired values when they are set.
	 * @return unit system of this table.
	 */
	@Override
	public int getUnitSystem(){
		if (_sv != null){
			return _sv.getUnitSystem();
		}
		return super.getUnitSystem();
	}

}
