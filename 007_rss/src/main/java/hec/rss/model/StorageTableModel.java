/*
 * Builds and edits a three-column table of elevation, storage and area for a reservoir storage
 * function. The constructor fills rows from a Storage object. Without conic interpolation it uses
 * the elevation-storage and elevation-area pairs. In conic mode it uses the elevation-area pairs
 * and computes storage from the first storage value and the initial conic depth. It then pads the
 * table with blank rows for entry. getValueAt and setValueAt keep cells as ParamDouble objects
 * tagged with the column parameter and the model unit system, storeData reads rows back into
 * paired values, and the copy methods rebuild this table from another model.
 */
package hec.rss.model;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.model.PairedValues;

import java.util.Hashtable;
import java.util.Vector;

import rma.swing.table.RmaTableModel;
import rma.swing.table.RmaTableModelInterface;
import rma.util.RMAIO;

/**
 *	This class extends <i>RMATableModel</i> to provide a table used to edit
 *	elevation-storage-area data.
 */
public class StorageTableModel 
	extends RmaTableModel
	implements RmaTableModelInterface
{
	static final long serialVersionUID = 7596728897271511029L;

	Hashtable _editableCells = new Hashtable(); // cells made editable in addition
											    // to those the base model allows.
	StringBuffer stChkCell = new StringBuffer(); // used to build keys for the editable
												 // cell table.
	boolean _useConicInterpolation = false;

	/** 
	 *	Create an empty <i>StorageTableModel</i> with no columns.
	 */
	public StorageTableModel ()
	{
		super ();
	}

	/** 
	 *	Create a <i>StorageTableModel</i> using the specified column names and
	 *	storage data.
	 *
	 *	@param columnNames Column names.
	 *	@param storage Storage data.
	 */
	public StorageTableModel (String[] columnNames, Storage storage, boolean[] editable)
	{
		this(columnNames, storage, editable, false);
	}

	
	/** 
	 *	Create a <i>StorageTableModel</i> using the specified column names and
	 *	storage data.
	 *
	 *	@param columnNames Column names.
	 *	@param storage Storage data.
	 *	@param useConicInterpolation use conic interpolation for values.
	 */

	public StorageTableModel (String[] columnNames, Storage storage, boolean[] editable, boolean useConicInterpolation)
	{
		super(columnNames, new Object[0][0], editable);

		_useConicInterpolation = useConicInterpolation;
		// The unit system is set before any rows are built because each ParamDouble below is
		// created with it.
		setUnitSystem(storage.getUnitSystem());

		PairedValues pvLinear = null, pvConic = null;
		double initialConicDepth = Double.NEGATIVE_INFINITY;
		double firstStorageValue = Double.NEGATIVE_INFINITY;

		if (_useConicInterpolation)	{
			pvConic = storage.getConicElevationAreaValues();
			initialConicDepth = storage.getInitialConicDepth();
			firstStorageValue = storage.getFirstStorageValue();
		}			
		else {
			pvLinear = storage.getElevationStorageValues();
			pvConic = storage.getElevationAreaValues();
		}

		// Elevation and area parameter ids come from the elevation-area pairs in both modes, while
		// storage always uses the fixed storage parameter, giving column order elevation, storage,
		// area.
		int elevParam = pvConic.getParametersIds()[0];
		int areaParam = pvConic.getParametersIds()[1];
		int storParam = Parameter.PARAMID_STOR;

		setColumnParameters(new int[]{elevParam, storParam, areaParam});

		double [] elevs = null, storLinear = null, areaConic = null;

		if (pvLinear != null) {
			elevs = pvLinear.getXArray();
			storLinear = pvLinear.getYArray();
		}

		if (pvConic != null) {
			areaConic = pvConic.getYArray();
	
			// In conic mode elevations come from the elevation-area pairs, since no
			// elevation-storage pairs were fetched.
			if (_useConicInterpolation)
				elevs = pvConic.getXArray();	
		}

		if (elevs != null && (storLinear != null || areaConic != null)) {
			int nValues = elevs.length;
			for (int index=0; index<nValues; index++)
			{
				Vector row = new Vector(3);

				// Negative infinity marks a missing value: a missing elevation drops the whole
				// row, while a missing storage or area becomes a blank cell.
				if (elevs[index] != Double.NEGATIVE_INFINITY) {
					row.add(new ParamDouble(elevs[index], getColumnParameter(0), storage.getUnitSystem(), 2));

					if (_useConicInterpolation) {
						// The first conic row takes the stored first storage value as its base;
						// later rows compute storage from their elevation, the area curve, that
						// base and the initial conic depth.
						if (index == 0) {							
							row.add(new ParamDouble(firstStorageValue, getColumnParameter(1), storage.getUnitSystem(), 2));
						} else if (areaConic[index] != Double.NEGATIVE_INFINITY) {
							double stor = Storage.getConicStorageForElevation(elevs[index], pvConic, firstStorageValue, initialConicDepth);
							row.add(new ParamDouble(stor, getColumnParameter(1), storage.getUnitSystem(), 2));
						}
						else
							row.add("");
					} else {
						if (storLinear[index] != Double.NEGATIVE_INFINITY)
							row.add(new ParamDouble(storLinear[index], getColumnParameter(1), storage.getUnitSystem(), 2));
						else
							row.add("");
					}


					if (areaConic != null) {
						if ((index < areaConic.length) && areaConic[index] != Double.NEGATIVE_INFINITY)
							row.add(new ParamDouble(areaConic[index], getColumnParameter(2), storage.getUnitSystem(), 2));
						else
							row.add("");
					}
	
					addRow(row);
				}
			}

			// With no values one row with a blank first cell is added before the ten empty rows,
			// giving eleven rows; the else branch below yields ten rows in all.
			if (nValues == 0) {
				Vector newRow = new Vector(columnNames.length);
				newRow.addElement("");
				addRow(newRow); 
			}

			for (int index=0; index<10; index++) { 
				Vector newRow = new Vector(columnNames.length);
				addRow(newRow); 
			}
		} else {
			Vector newRow = new Vector(columnNames.length);
			newRow.addElement("");
			addRow(newRow); 

			for (int index=1; index<10; index++) { 
				Vector blankRow = new Vector(columnNames.length);
				addRow(blankRow); 
			}
		}
	}

	/**
	 * Rebuilds this table for conic mode from the source's rows: storeData extracts the source's
	 * pairs, and storage is recomputed from its areas, the first source storage value and the
	 * given initial conic depth. Where the computed array is null or shorter than the pairs,
	 * storage is negative infinity.
	 */
	public void copyConicFromLinear(StorageTableModel source, double initialConicDepth) {
		PairedValues linearPV = new PairedValues();
		PairedValues conicPV = new PairedValues();

		StorageTableModel tm = (StorageTableModel)source.getModel();

		source.storeData(linearPV, conicPV);
		double[] storArray = Storage.getConicStorageArray(conicPV, linearPV.getYValue(0), initialConicDepth);
	
		clearAll();

		double emptyStorage = Double.NEGATIVE_INFINITY;

		int nvals = conicPV.size();
		for (int i=0; i<nvals; i++) {
			Vector v = new Vector(3);

			ParamDouble elev = new ParamDouble();
			conicPV.getXValue(i, elev);
			v.add(elev);

			ParamDouble stor = new ParamDouble();
			ParamDouble area;

			conicPV.getYValue(i, stor);

			if (storArray != null && i < storArray.length)
				area = new ParamDouble(storArray[i], getColumnParameter(1), conicPV.getUnitSystem(), 2);
			else 
				area = new ParamDouble(emptyStorage, getColumnParameter(1), conicPV.getUnitSystem(), 2);

			// The variable named area holds the computed storage and stor holds the area, so the
			// columns stay in the order elevation, storage, area.
			v.add(area);
			v.add(stor);
		
			addRow(v);
		}

		// An empty source still leaves one row with a blank first cell.
		if (nvals == 0) {
			Vector newRow = new Vector(3);
			newRow.addElement("");

			addRow(newRow);
		}
	}

	/**
	 * Copies the source's first three columns row by row, cloning each ParamDouble rather than
	 * sharing the source's instance; any other value or a failed clone becomes a blank cell.
	 */
	public void copyLinearFromConic(StorageTableModel source) {
		clearAll();

		Vector rows = source.getDataVector();
		int rowCount = rows.size();

		for (int index=0; index<rowCount; index++) {
			Vector row = (Vector)rows.elementAt(index);
			Vector newRow = new Vector(3);

			for (int index2=0; index2<3; index2++) {
				Object tuple = row.elementAt(index2);
				if (tuple instanceof ParamDouble) {
					try {
						ParamDouble pd = (ParamDouble)((ParamDouble)tuple).clone();
						newRow.add(pd);
					} catch (Exception e) {
						newRow.add("");
					}
				} else {
					newRow.add("");
				}
			}
			
			addRow(newRow);
		}

		if (rowCount == 0) {
			Vector newRow = new Vector(3);

			newRow.addElement("");

			addRow(newRow);
		}
	}

	/**
	 * Returns false at the first row with a non-blank value in any of its first three cells; a
	 * table with no rows or only null or blank cells counts as empty.
	 */
	public boolean isEmpty() {
		Vector rows = getDataVector();

		for (int index=0; index<rows.size(); index++) {
			Vector vec = (Vector)rows.elementAt(index);

			Object ob1 = vec.elementAt(0);
			Object ob2 = vec.elementAt(1);
			Object ob3 = vec.elementAt(2);

			if ((ob1 != null && !ob1.toString().equals("")) ||
				(ob2 != null && !ob2.toString().equals("")) ||
				(ob3 != null && !ob3.toString().equals("")))
				return false;
		}

		return true;
	}

	public RmaTableModel getModel() {
		return this;
	}

	// only change to ParamDouble type once if necessary.
	public Object getValueAt(int row, int column) {

		// Out-of-range rows or columns return null instead of reaching the base model.
		if (row < 0 || row >= getRowCount())
			return null;

		int cols = getColumnCount();

		if (column < 0 || column >= cols)
			return null;

		// now, get object at specified cell
		Object ob = super.getValueAt(row, column);
		
		// A non-ParamDouble cell, such as a blank string, is parsed to a number and written back
		// as a ParamDouble with the column's parameter and the model unit system, so later reads
		// return the stored object directly.
		if (!(ob instanceof ParamDouble)) {
			// make sure object stored is ParamDouble
			ParamDouble pd = new ParamDouble(RMAIO.parseDouble(ob), this.getColumnParameter(column));
			pd.setUnitSystem(getUnitSystem());
			setValueAt(pd, row, column);
			return pd;
		}
		else {
			return ob;
		}
		
	}

	// always store values as ParamDouble.
	public void setValueAt(Object object, int row, int column) {
		// A value that is not a ParamDouble is wrapped using its toString; a null object (a cleared
		// cell) as a blank one.
		if (!(object instanceof ParamDouble)) {
			ParamDouble pd = new ParamDouble();
			pd.setValue(object == null ? null : object.toString());
			// The column's parameter and the model unit system are attached so each stored cell
			// matches the column it sits in.
			pd.setParameterId(this.getColumnParameter(column));
			pd.setUnitSystem(getUnitSystem());
			super.setValueAt(pd, row, column);
		}
		else
			super.setValueAt(object, row, column);
	}

	/**
	 * Cells registered through setCellEnabled are editable even where the base model refuses;
	 * otherwise the base model decides.
	 */
	public boolean isCellEditable(int row, int column) {
		String strChk = cellKey(row, column);
		if (this._editableCells.get(strChk) != null) {
			return true;
		}
		return super.isCellEditable(row, column);
	}

	public void setCellEnabled (boolean enabled, int row, int column) {
		// Only negative indices are rejected; no check against the current row or column count is
		// made.
		if ((row < 0) || (column < 0)) {
			return;
		}
			
		String strChk = cellKey(row, column); 
		if (!enabled) {
			// remove target item
			this._editableCells.remove(strChk);
		}
		else {
			this._editableCells.put(strChk, strChk);
		}
	}

	/**
	 * Builds the lookup key as row, comma, column, for example row 3 column 1 gives "3,1"; the
	 * shared buffer is reset each call and toString returns a new String.
	 */
	private String cellKey(int row, int column) {
		this.stChkCell.setLength(0);
		this.stChkCell.append(row);
		this.stChkCell.append(",");
		this.stChkCell.append(column);
		return this.stChkCell.toString();
	}

	/** 
	 *	Store the data in the specified paired values objects.  One will contain
	 *	elevation-storage values, the other elevation-area values.
	 *
	 *	@param linearPairedValues Elevation-storage values.
	 *	@param conicEAPairedValues Elevation-area values.
	 */
	public void storeData (PairedValues linearPairedValues, PairedValues conicEAPairedValues)
	{
		int row, numberRows=0;
		double elevationValue, storageValue, areaValue, lastElev = Double.NEGATIVE_INFINITY;
		Vector rows = getDataVector();	
		Vector column;
		Object elevObj, storObj, EAObj;
		
		// Both targets are cleared first so they hold only this table's rows, in table order.
		linearPairedValues.clearValues();
		conicEAPairedValues.clearValues();

		for (row = 0; row < rows.size(); row++){
			column = (Vector)rows.elementAt(row);		
			elevObj = column.elementAt(0);
			storObj = column.elementAt(1);
			EAObj = column.elementAt(2);

			// Rows whose elevation is null or blank are skipped; storage and area are parsed
			// whatever their content.
			if ( elevObj!=null && !elevObj.toString().equals("")){
				elevationValue = RMAIO.parseDouble(elevObj);
				storageValue = RMAIO.parseDouble(storObj);
				areaValue = RMAIO.parseDouble(EAObj);
				if (elevationValue != lastElev) {
					linearPairedValues.addPair(elevationValue, storageValue);
					conicEAPairedValues.addPair(elevationValue, areaValue);
				}
			}
		}
		// Parameter ids follow the column order: elevation is x for both, storage (column 1) is y
		// of the linear pairs and area (column 2) is y of the elevation-area pairs.
		linearPairedValues.setUnitSystem(getUnitSystem());
		linearPairedValues.setParamXId(getColumnParameter(0));
		linearPairedValues.setParamYId(getColumnParameter(1));
		
		conicEAPairedValues.setUnitSystem(getUnitSystem());
		conicEAPairedValues.setParamXId(getColumnParameter(0));
		conicEAPairedValues.setParamYId(getColumnParameter(2));
	}
}
