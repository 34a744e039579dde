/*
 * Backs the dialog's table with one column of day text and converts between that text and minute
 * counts. setData turns minute values into day strings through Heclib.Hec_juldat and pads the
 * table with blank rows; getData reads the leading filled rows back, appending year 1900 and
 * parsing with Heclib.Hec_datjul. _inserts runs parallel to the rows, holding each row's original
 * index or a marker from SeasonalVariationJDialog, and insertRow and deleteRow keep it aligned so
 * getDataIndices can report where each row came from. setData or initInsertsVector must run before
 * deleteRow or getDataIndices, since _inserts is null until then.
 */
package hec.rss.client;

import hec.heclib.util.Heclib;
import hec.heclib.util.stringContainer;

import java.util.Vector;

import rma.swing.table.RmaTableModel;

class SeasonalVariationTableModel extends RmaTableModel {
    /**
     * One entry per table row: its row index after the last load, EMPTY_ROW or NEW_ROW.
     */
    Vector _inserts = null;
    final SeasonalVariationJDialog dialog;
    public SeasonalVariationTableModel(final SeasonalVariationJDialog dialog)
    {
        super(new String[] {"Date"}, new Object [0][0], new boolean[]{true} );
        this.dialog = dialog;
    }

    protected void setData(int dateTimes[], String defaultValue)
    {
        // With null it appends one default row plus nine blank rows, ten in all, without clearing
        // rows already present.
        if (dateTimes == null) {
            Vector vector = new Vector(this.getColumnCount());
            vector.addElement(defaultValue);
            this.addRow(vector);
            for (int index = 1; index < 10; ++index) {
                  vector = new Vector(this.getColumnCount());
                  this.addRow(vector);
          }
          initInsertsVector();
          return;
        }


        int size = dateTimes.length;
        clearAll();
        stringContainer dateString = new stringContainer();

        Vector vector;
        for (int index = 0; index < size; ++index) {
            vector = new Vector(1);

            // Entries equal to Integer.MIN_VALUE or -777777 add no row.
            if (dateTimes[index] != Integer.MIN_VALUE && dateTimes[index] != -777777) {
               // Minutes to whole days: 43200 / 1440 = day 30; the remainder is the minutes into
               // that day.
               int dummyDate = dateTimes[index] / (24*60);
               int dummyTime = dateTimes[index] - dummyDate*24*60;//minutes into the day
               String dateText = Heclib.Hec_juldat (dummyDate, 4);
               // Only the first five characters are kept; shorter text adds nothing to the row
               // unless the next test supplies "01Jan".
               if ( dateText.length() >= 5) vector.add(dateText.substring(0,5));
               if ( (index == 0 && dateText.equals(" ")) || dateText.length() == 0)
                   vector.add("01Jan");
               addRow(vector);
            }

        }
        // Pads toward ten rows but with at least four blanks: 3 dates give 7, so 6 blank rows
        // follow (9 in all); 8 dates give 2, raised to 5, so 4 blanks follow (12 in all).
        int numberOfRows = 10 - getDataVector().size();

        if (numberOfRows < 5) numberOfRows = 5;

        for (int index = 1; index < numberOfRows; ++index) {
            vector = new Vector(getColumnCount());
            this.addRow(vector);
        }
        initInsertsVector();
    }

    protected int[] getData()
    {
        Vector dataVector = getDataVector();
        int directValue;

        int numberOfRows = 0;
        // Counts only the leading filled rows; anything below the first blank row is ignored.
        for (int index = 0; index < dataVector.size(); ++index) {
            Object object =((Vector)dataVector.elementAt(index)).elementAt(0);
            if (object == null || object.toString().equals(""))
                break;
            ++numberOfRows;
        }
        int times[] = new int[numberOfRows];
        int index2 = -1;
        int index = 0;

        int yearMultiplier = 1900;
        int[] statusFlag = new int[3];
        int[] julianHolder = new int[1];

        String dateObj;
        String dateWithYear;
        String lastDate = "";
        for (index2 = 0; index2 < numberOfRows; ++index2) {
            dateObj = (String)((Vector)dataVector.elementAt(index)).elementAt(0);
            if (dateObj == null || dateObj.equals(""))
            {
              System.out.println("SeasonalVariationJDialog: error in table getData() ");
              return null;
            }

            ++index;
            if (index2 == 0)
            {
                lastDate = dateObj;
                // Every day is parsed in year 1900, e.g. "15Mar" becomes "15Mar1900".
                dateWithYear = dateObj + Integer.toString(yearMultiplier);
            }
            else
            {
                int []ts = new int[1];
                int []te = new int[1];
                Heclib.Hec_datjul(dateObj,ts);
                Heclib.Hec_datjul(lastDate,te);
                if (ts[0] < te[0])
                {
                }
                lastDate = dateObj;
                dateWithYear = dateObj + Integer.toString(yearMultiplier);
            }

            if (dateWithYear != null && !dateWithYear.equals("")) {
                Heclib.Hec_datjul(dateWithYear, julianHolder);
                directValue = julianHolder[0];
                // A MIN_VALUE parse result is passed through unscaled; other day numbers become
                // minutes by multiplying by 1440.
                if ( directValue == Integer.MIN_VALUE)
                    times[index2] = directValue;
                else
                    times[index2] = directValue*24*60;//store in minutes
            }
        }

        return times;
    }

    protected int[] getDataIndices() {

        Vector dataVector = getDataVector();

        int numberOfRows = 0;
        for (int index = 0; index < dataVector.size(); ++index) {
            Object object =((Vector)dataVector.elementAt(index)).elementAt(0);
            if (object == null || object.toString().equals("")) break;
            ++numberOfRows;
        }

        int[] indices = new int[numberOfRows];

        //get original indices
        for (int index = 0; index < numberOfRows; ++index) {
            // Rows beyond the end of _inserts are reported as new.
            if (index >= _inserts.size()) {// check array bounds on inserts vector

                indices[index] = SeasonalVariationJDialog.NEW_ROW;
            } else {
                Integer value = (Integer)_inserts.get(index);
                if (value != null)
                    indices[index] = value.intValue();
                else
                    indices[index] = SeasonalVariationJDialog.EMPTY_ROW;
            }
        }

        return indices;
    }
    /**
     * Rows whose text is null or shorter than two characters get EMPTY_ROW, others their own
     * index; after loading three dates into nine rows it holds 0, 1, 2 then six EMPTY_ROW.
     */
    protected void initInsertsVector() {
        _inserts = new Vector();
        int numberOfRows = this.getRowCount();

        for (int index = 0; index < numberOfRows; ++index) {
            Object object = getValueAt(index, 0);
            if (object == null || object.toString().length() < 2) {
                _inserts.add(new Integer(SeasonalVariationJDialog.EMPTY_ROW));
            } else {
                _inserts.add(new Integer(index));
            }
        }

    }
    public void clearAll() {
      super.clearAll();
      // Dropping _inserts here means it must be rebuilt before getDataIndices or deleteRow;
      // setData does so.
      _inserts = null;
    }
    public void insertRow(int row,Vector vector) {
        // Requests on a row whose first cell the model reports as not editable are ignored.
        if (!this.isCellEditable(row,0)) return;
        System.out.println(" insert row ");
        super.insertRow(row,vector);
        if (_inserts == null) initInsertsVector();
        // The inserted row is marked NEW_ROW so the rows after it keep their original indices.
        _inserts.insertElementAt(new Integer(SeasonalVariationJDialog.NEW_ROW),row);

    }
    public void deleteRow(int row) {
        if (!this.isCellEditable(row,0)) return;
        System.out.println(" delete row ");
        super.deleteRow(row);
        // Removing the matching entry keeps later rows' indices: 0, 1, 2 with row 1 deleted
        // becomes 0, 2.
        _inserts.removeElementAt(row);
    }
}
