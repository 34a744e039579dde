package hec.rss.client;

import hec.client.ClientApp;
import hec.model.SeasonalRecWithTimeTableModel;
import hec.model.SeasonalRecordExt;
import hec.model.SeasonalRecordTableModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Arrays;

import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumnModel;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJ24HourTimeField;
import rma.swing.RmaJCalendarField;
import rma.swing.RmaJTable;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.RmaDateTimeEditor;
import rma.swing.table.RmaDateTimeRenderer;
import rma.swing.table.RmaTableModel;
import rma.util.RMAConst;

/**
   A panel for editing seasonal records in a table.
 */
class JStorageZonePanel$SeasonalRecordExtPanel extends JStorageZonePanel$ZoneTablePanel {
        /**
         * Enclosing panel, used for the y parameter, water-year start, independent variable and
         * current zone on every rebuild.
         */
        final JStorageZonePanel owner;

	RmaJTable _sreTable;
	int _timeInterpolation = 0;

	private GroupableTableHeader _sreTableHeader;
	private String[] _sreHeaders = {"Date", "Top Elevation"};
	private RmaTableModel _sreTableModel;
	private ColumnGroup _sreColumnGroup;
	private hec.model.SeasonalRecordTableModel _sreDateModel;
	private hec.model.SeasonalRecWithTimeTableModel _sreDateAndTimeModel;
	boolean[] _sreEditable = {true, true};
	boolean _isDateAndTime = false;

	/**
	 * Builds a two-column placeholder table whose second column sits under a grouped y-parameter
	 * header; setData replaces the model and headers once a record arrives.
	 */
	JStorageZonePanel$SeasonalRecordExtPanel(final JStorageZonePanel owner) {
	        super(owner, new GridBagLayout());
                this.owner = owner;

		// initialize table
		String[] dummyColumnHeaders = {"", ""};
		_sreTable = new RmaJTable(this, dummyColumnHeaders);
		_sreTable.setTableHeader(new GroupableTableHeader(_sreTable.getColumnModel()));
		_sreTable.getScrollPane().setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);	
		add(_sreTable.getScrollPane(), new RmaGridBagConstraints(0, 0, 1, 1, 1.0, 1.0
			, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 5, 2), 0, 0));
		_sreTable.setUnitsHeaderRenderer();
		_sreTable.setDoubleCellEditor(1);
		_sreTable.setDateCellEditor(0, "DDMMM");
		_sreTable.setHorizontalAlignment(2, SwingConstants.CENTER);
		// Row 0 of the date column is locked, and setFirstFixedRow keeps that first row fixed.
		_sreTable.setCellEnabled(false, 0, 0);
		_sreTable.setFirstFixedRow(true);

		// start with two-column *dummy* table - will change when y-param displayed
		TableColumnModel tcm = _sreTable.getColumnModel();
		_sreTableHeader = new GroupableTableHeader(tcm);
		_sreTable.setTableHeader(_sreTableHeader);		
		// The group title carries "%S" inside the parentheses for the units string.
		_sreColumnGroup = new ColumnGroup(new JStorageZonePanel$twoVariableTableHeaderRender(owner), 
                        JStorageZonePanel.getYParamString(owner)
                        + owner.getAdditionalYParamString() + " (%S" + 
                        owner.getAdditionalYUnitsString() + ")");
                _sreColumnGroup.add(tcm.getColumn(1));
		_sreTableHeader.addColumnGroup(_sreColumnGroup);

		// listen for cell editor events
		_sreTable.addCellEditorListener(this);

		// also listen for table change events
		_sreTable.addTableChangeListener(this);
	}


    @Override
    void setData(Object data) {
	// Anything other than a SeasonalRecordExt is ignored and the table keeps its current model.
	if (!(data instanceof SeasonalRecordExt))
	    return;

	// update the UC to hold the applied unit system
	int unitSystem = ClientApp.app().getClientUnitSystem();
	SeasonalRecordExt sre = (SeasonalRecordExt) data;
	// Writes the client unit system into the record itself, so values the model reads match the
	// display units.
	sre.setUnitSystem(unitSystem);

        
	String startDay = JStorageZonePanel.getWaterYearStart(owner);
	String[] headers = sre.getCurveLabels();
	if (headers == null || headers.length < 1)
	    headers = JStorageZonePanel.DEFAULT_CURVE_LABELS;
        // Count of leading non-curve columns: 1 for date only, 2 for date and time. Curve labels
        // start at this index.
        int additionalColumns = 1;
	// date only
	if (JStorageZonePanel.getIndependentVariable(owner).getRowVariable().getType() == 0) {
	    String[] headersRM = new String[headers.length + additionalColumns];
	    headersRM[0] = "Date";
            for (int i = 0; i < headers.length; i++)
                headersRM[i + additionalColumns] = headers[i];
            boolean[] isEditable = new boolean[headersRM.length];
            Arrays.fill(isEditable, true);
	    hec.model.SeasonalRecordTableModel srm = new hec.model.SeasonalRecordTableModel(headersRM, isEditable);
            _sreHeaders = headersRM;
            _sreEditable = isEditable;
	    // The date-only model gets just the first five characters of the water-year start, while
	    // the date-and-time model gets the whole string.
	    srm.setSeasonalRecord(sre, startDay.substring(0, 5));
	    srm.setUnitSystem(unitSystem);
	    _sreTableModel = srm;
	}
	// date and time
	else if (JStorageZonePanel.getIndependentVariable(owner).getRowVariable().getType() == 1) {
            additionalColumns = 2;
	    String[] headersRM = new String[headers.length + additionalColumns];
	    headersRM[0] = "Date";
            headersRM[1] = "Time";
            for (int i = 0; i < headers.length; i++)
                headersRM[i + additionalColumns] = headers[i];
            boolean[] isEditable = new boolean[headersRM.length];
            Arrays.fill(isEditable, true);
	    _sreDateAndTimeModel = new hec.model.SeasonalRecWithTimeTableModel(headersRM, isEditable);
            _sreHeaders = headersRM;
            _sreEditable = isEditable;
	    _sreDateAndTimeModel.setSeasonalRecord(sre, startDay);
	    _sreDateAndTimeModel.setUnitSystem(unitSystem);
	    _sreTableModel = _sreDateAndTimeModel;
	}

        else {
            // Neither row type 0 nor 1, so the previously built model is reused. _sreDateModel is
            // never assigned in this class.
            if (_sreDateAndTimeModel == null)
                _sreTableModel = _sreDateModel;
            else
                _sreTableModel = _sreDateAndTimeModel;
        }


	// Fewer than five records pads to ten rows; with 3 records, 7 blank rows are appended.
	if (sre.size() < 5)
	    _sreTable.appendRows(10 - sre.size());

	_sreTable.setModel(_sreTableModel);
	_sreTable.setEditable(true);
	_sreTable.setDisplayUnitsSystem(unitSystem);
	_sreTable.setUnitsHeaderRenderer();
	// Must run after setModel, because it regroups columns from the new column model.
	updateHeaders(additionalColumns);
    }

	/**
	 * Rebuilds the table model from new curve headers with an empty record, then copies over the
	 * old date/time cells and any curve columns whose names match.
	 */
	private RmaTableModel buildModel(String[] columnHeaders) {
		RmaTableModel tableModel = new RmaTableModel();
                int additionalColumns = 1;
		int numberCols = columnHeaders.length;
		// date and time
		if (JStorageZonePanel.getIndependentVariable(owner) != null && JStorageZonePanel.getIndependentVariable(owner).getRowVariable() != null &&
		    JStorageZonePanel.getIndependentVariable(owner).getRowVariable().getType() == 1) {
                    additionalColumns = 2;
                    String[] headersRM = new String[numberCols + additionalColumns];
                    headersRM[0] = "Date";
                    headersRM[1] = "Time";
                
		    for (int i = 0; i < columnHeaders.length; i++)
                        headersRM[i + additionalColumns] = String.valueOf(columnHeaders[i]);

                    boolean[] isEditable = new boolean[headersRM.length];
                    Arrays.fill(isEditable, true);
                    tableModel = new hec.model.SeasonalRecWithTimeTableModel(headersRM, isEditable);
                    SeasonalRecordExt sre = new SeasonalRecordExt();
                    sre.setUnitSystem(ClientApp.app().getClientUnitSystem());
                    sre.setParameterId(JStorageZonePanel.getYParamId(owner));
                    sre.setCurveLabels(columnHeaders);
                    String startDay = JStorageZonePanel.getWaterYearStart(owner);
                    ((hec.model.SeasonalRecWithTimeTableModel)tableModel).setSeasonalRecord(sre, startDay);
                }
		// date only
		else if (JStorageZonePanel.getIndependentVariable(owner) != null && JStorageZonePanel.getIndependentVariable(owner).getRowVariable() != null &&
		         JStorageZonePanel.getIndependentVariable(owner).getRowVariable().getType() == 0) {

                    String[] headersRM = new String[columnHeaders.length + additionalColumns];
                    headersRM[0] = "Date";
                    for (int i = 0; i < columnHeaders.length; i++)
                        headersRM[i + additionalColumns] = String.valueOf(columnHeaders[i]);
                    boolean[] isEditable = new boolean[headersRM.length];
                    Arrays.fill(isEditable, true);
                    tableModel = new hec.model.SeasonalRecordTableModel(headersRM, isEditable);
                    SeasonalRecordExt sre = new SeasonalRecordExt();
                    sre.setUnitSystem(ClientApp.app().getClientUnitSystem());
                    sre.setParameterId(JStorageZonePanel.getYParamId(owner));
                    sre.setCurveLabels(columnHeaders);
                    String startDay = JStorageZonePanel.getWaterYearStart(owner);
                    startDay = startDay.substring(0, 5);
                    ((hec.model.SeasonalRecordTableModel)tableModel).setSeasonalRecord(sre, startDay);
                }

                // restore beginning part of table including the date and time columns
                for (int i = 0; i < _sreTable.getRowCount(); i++) {
                    // Copies columns 0 and 1 row by row. In date-only mode column 1 is the first
                    // curve.
                    tableModel.setValueAt(_sreTable.getValueAt(i, 0), i, 0);
                    tableModel.setValueAt(_sreTable.getValueAt(i, 1), i, 1);
                }
                
                // restore any columns in new table that match by header any
                // column in old table
                if (tableModel.getColumnCount() > 1 && _sreTable.getColumnCount() > 1) {
                    // Matching starts at column 2 on both sides and ignores case. The first old
                    // column with the same name wins.
                    for (int col = 2; col < tableModel.getColumnCount(); col++) {
                        String colHead = tableModel.getColumnName(col);
                        for (int i = 2; i < _sreTable.getColumnCount(); i++) {
                            if (colHead.equalsIgnoreCase(_sreTable.getColumnName(i))) {
                                for (int j = 0; j < _sreTable.getRowCount(); j++) {
                                    tableModel.setValueAt(_sreTable.getValueAt(j, i), j, col);
                                }
                                break;
                            }
                        }            
                    }
                }
                _sreTableModel = tableModel;
		_sreTable.setModel(tableModel);
                updateHeaders(additionalColumns);

		return tableModel;
	}
        
        /**
         * Updates the headers in the storage zone table used for editing
         * @param additionalColumns Number of additional columns in the table - normally 
         * just the start of year (date) parameter but can be date and time
         */
        private void updateHeaders(int additionalColumns) {
		TableColumnModel tcm = _sreTable.getColumnModel();
                _sreTableHeader.removeAllColumnGroups();
		_sreColumnGroup = new ColumnGroup(new JStorageZonePanel$twoVariableTableHeaderRender(owner), 
                        JStorageZonePanel.getYParamString(owner) 
                        + owner.getAdditionalYParamString() + " (%S" + 
                        owner.getAdditionalYUnitsString() + ")");
                for (int i = additionalColumns; i < tcm.getColumnCount(); i++ )
                    _sreColumnGroup.add(tcm.getColumn(i));
		_sreTableHeader.addColumnGroup(_sreColumnGroup);
		_sreTable.setTableHeader(_sreTableHeader);
                _sreTable.setUnitsHeaderRenderer();
                // separate date and time columns
                if (additionalColumns == 2) {
                    // Date and time share one value but render in separate columns, with time-zone
                    // shifts off. This keeps a stored day or hour from moving when displayed.
                    RmaDateTimeRenderer dtr = new RmaDateTimeRenderer(0, "ddMMM");
                    dtr.setIgnoreTimeZoneAdjustments(true);
                    _sreTable.getColumnModel().getColumn(0).setCellRenderer(dtr);
                    RmaDateTimeRenderer dtr1 = new RmaDateTimeRenderer(1);
                    dtr1.setIgnoreTimeZoneAdjustments(true);
                    _sreTable.getColumnModel().getColumn(1).setCellRenderer(dtr1);
		    RmaJCalendarField dateField = new RmaJCalendarField("ddMMM","");
                    RmaDateTimeEditor dce = new RmaDateTimeEditor(dateField);
                    dce.setIgnoreTimeZoneAdjustments(true);
                    _sreTable.getColumnModel().getColumn(0).setCellEditor(dce);
                    RmaDateTimeEditor dce1 = new RmaDateTimeEditor(new RmaJ24HourTimeField());
                    dce1.setIgnoreTimeZoneAdjustments(true);
                    _sreTable.getColumnModel().getColumn(1).setCellEditor(dce1);
                    _sreTable.setDoubleCellEditor(2);
                    // In date-and-time mode both the date and the time cells of row 0 are
                    // disabled.
                    _sreTable.setCellEnabled(false, 0, 0);
                    _sreTable.setCellEnabled(false, 0, 1);
                }
                else {
                    _sreTable.setDoubleCellEditor(1);
                    _sreTable.setDateCellEditor(0, "DDMMM");
                    _sreTable.setHorizontalAlignment(2, SwingConstants.CENTER);
                    _sreTable.setCellEnabled(false, 0, 0);
                }
		_sreTable.setFirstFixedRow(true);
        }

        /**
         * Only handles row type 0 and returns null for anything else.
         */
        private RmaTableModel buildSeasonalModel(SeasonalRecordExt sre, String[] columnHeaders) {

		String startDay = JStorageZonePanel.getWaterYearStart(owner);
		// date only
		if (JStorageZonePanel.getIndependentVariable(owner) != null && JStorageZonePanel.getIndependentVariable(owner).getRowVariable() != null &&
			JStorageZonePanel.getIndependentVariable(owner).getRowVariable().getType() == 0) {
			String[] headersRM = new String[columnHeaders.length + 1];
			headersRM[0] = _sreHeaders[0];
			// Index 1 is overwritten by the first curve header straight after, unless
			// columnHeaders is empty.
			headersRM[1] = _sreHeaders[1];
			for (int i = 0; i < columnHeaders.length; i++)
				headersRM[i + 1] = String.valueOf(columnHeaders[i]);
			boolean[] isEditable = new boolean[headersRM.length];
			Arrays.fill(isEditable, true);
                        hec.model.SeasonalRecordTableModel tableModel =  new hec.model.SeasonalRecordTableModel(headersRM, isEditable);
			tableModel.setSeasonalRecord(sre, JStorageZonePanel.getWaterYearStart(owner).substring(0, 5));
			return tableModel;
		}
		return null;
	}

	@Override
	boolean isEmpty() {
		// Both instanceof tests must hold at once, or the table is reported empty.
		if (_sreTable.getModel() instanceof hec.model.SeasonalRecordTableModel &&
                    _sreTable.getModel() instanceof hec.model.SeasonalRecWithTimeTableModel) {
			// if any date values and any y values are valid, not empty
			SeasonalRecordExt sre = (SeasonalRecordExt) saveTable();
			double[][] y2 = sre.getDataArray();

			if (y2 == null || y2.length < 1)
				return true;

                        int[] times = sre.getTimeArray();
                        // Fewer than two time entries also counts as empty.
                        if (times == null || times.length < 2)
                            return true;


			for (int i = 0; i < y2.length; i++) {
				if (y2[i].length < 1)
					return true;	// bad data
				// Only column 0 of each row is tested. The first valid value means the table is
				// not empty.
				if (RMAConst.isValidValue(y2[i][0]))
					return false;
			}
			return true;
		}
		return true;
	}

	/**
	 * Return an object that represents values in the table.
	 */
	@Override
	Object saveTable() {

		// With no current zone there is nothing to save, so the method returns null before
		// committing any edit.
		if (JStorageZonePanel.getCurrentZone(owner) == null) {
			return null;
		}
		//make sure edit has been commited
		_sreTable.commitEdit(true);

		// The model may hold either record model type. Curve labels always come from the
		// independent variable, not from the table headers.
		RmaTableModel _tempTableModel = (RmaTableModel) _sreTable.getModel();
			int uc = ClientApp.app().getClientUnitSystem();
			SeasonalRecordExt sre = new SeasonalRecordExt();
			sre.setUnitSystem(uc);
			//store the table data in the sre
			if (_tempTableModel instanceof hec.model.SeasonalRecordTableModel) {
				((hec.model.SeasonalRecordTableModel) _tempTableModel).storeData(sre);
				sre.setCurveLabels(JStorageZonePanel.getIndependentVariable(owner).getTwoVariableColumnValues());
				return sre;
			}
			if (_tempTableModel instanceof hec.model.SeasonalRecWithTimeTableModel) {
				hec.model.SeasonalRecWithTimeTableModel  _swtTableModel = (hec.model.SeasonalRecWithTimeTableModel) _tempTableModel;
				_swtTableModel.storeData(sre);
				_swtTableModel.storeData(sre);
				sre.setCurveLabels(JStorageZonePanel.getIndependentVariable(owner).getTwoVariableColumnValues());
				return sre;
			}

		// Reached when the table holds neither seasonal model, such as the initial placeholder.
		return null;
	}
}
