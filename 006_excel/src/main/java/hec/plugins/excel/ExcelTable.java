/*
 * Shows one spreadsheet sheet in a read-only Swing table whose cells come from ExcelTableModel,
 * with table column 0 holding row numbers and each later column showing one sheet column. The
 * constructor installs the model and then sizes rows and columns from the sheet. The model must
 * therefore exist before createTable runs. A selection can be read or set as a text range built
 * from the column header letters and one-based row numbers. getSelectedData turns the selected
 * cells into rows of HecTime, Double or String values for import.
 */
package hec.plugins.excel;

import hec.heclib.util.HecTime;
import hec.importExport.general.ImportTable;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Creates JTable component with ExcelTableModel.
 */
public class ExcelTable extends ImportTable
{
    /**
     * Kept as the concrete model type so that cells can be fetched as POI Cell objects, not only
     * as display text.
     */
    private ExcelTableModel _model;
    protected TimeZone gmtZone = TimeZone.getTimeZone("GMT");
    private Sheet _sheet;

    public ExcelTable(Component parent, Sheet sheet)
    {
        super(parent);
        _model = new ExcelTableModel(sheet);
        // setModel must come before createTable, because the column widths are applied to table
        // columns that the model defines.
        setModel(_model);
        _sheet = sheet;
        createTable();
    }

    protected void createTable()
    {

        setHorizontalAlignment(JLabel.CENTER, JLabel.CENTER);

        setAddRemoveEnabled(false);
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        //set row heights
        if (_sheet != null)
        {
            // Indices run from 0 to the physical row count minus one and are used as both the
            // sheet row and the table row. Rows the sheet lacks keep the default height.
            for (int row = 0; row < _sheet.getPhysicalNumberOfRows(); row++)
            {
                Row row1 = _sheet.getRow(row);
                if (row1 != null)
                {
                    // The sheet's row height is divided by 12 to get the table row height.
                    setRowHeight(row, row1.getHeight() / 12);
                }
            }
        }

        // Widths are taken only for as many columns as the first sheet row has physical cells.
        Row row1 = _sheet.getRow(0);
        for (int i = 0; row1 != null && i < row1.getPhysicalNumberOfCells(); i++)
        {
            int width = _sheet.getColumnWidth(i);
            // Large sheet widths are scaled down, so 2560 becomes 73. A result of 20 or less
            // leaves the table's default width.
            if (width > 1000)
            {
                width = width / 35;
            }
            if (width > 20)
            {
                // Sheet column i is table column i + 1 because column 0 holds the row numbers.
                setColumnWidth(i + 1, width);
            }
        }
    }

    public String getToolTipText(MouseEvent event)
    {
        Point p = event.getPoint();

        int column = columnAtPoint(p);
        int row = rowAtPoint(p);

        // With automatic row headers, column 0 is the row-number column and has no cell, so it
        // gets the default tooltip.
        if (getAutoRowHeaders())
        {
            if (column == 0)
            {
                return super.getToolTipText(event);
            }
        }

        {
            // Formula cells show their formula text as the tooltip. The model shifts the table
            // column left by one to find the sheet cell.
            Cell cell = _model.getCell(row, column);
            if (cell != null)
            {
                if (cell.getCellType() == Cell.CELL_TYPE_FORMULA)
                {
                    return cell.getCellFormula();
                }
            }
        }

        return super.getToolTipText(event);
    }

    public boolean isEditable()
    {
        return false;
    }

    /**
     * Gets sheet cell range, such as A5..A50 or B1..C146.
     */
    public String getSelectedRangeString()
    {
        StringBuffer buf = new StringBuffer();

        int[] cols = getSelectedColumns();
        int[] rows = getSelectedRows();
        // Nothing selected, or only the row-number column selected, yields an empty string.
        if ((rows.length == 0) || (cols.length == 0))
        {
            return buf.toString();
        }
        if ((cols.length == 1) && (cols[0] == 0))
        {
            return buf.toString();
        }

        TableColumnModel colModel = getColumnModel();
        // The range runs from the first to the last selected column and row, using header letters
        // and one-based rows. Table column 1 with rows 4 to 49 gives A5..A50, and any gaps inside
        // the selection are ignored.
        buf.append(colModel.getColumn(cols[0]).getHeaderValue());
        buf.append(rows[0] + 1);

        buf.append("..");

        buf.append(colModel.getColumn(cols[cols.length - 1]).getHeaderValue());
        buf.append(rows[rows.length - 1] + 1);

        return buf.toString();
    }

    public void setSelectedRangeString(String range)
    {
        // A null or empty range clears the selection rather than leaving the old one.
        if ((range == null) || (range.length() == 0))
        {
            this.clearSelection();
            return;
        }

        String start = RMAIO.getType(range, "..");
        String end = RMAIO.getParam(range, "..");

        int startCol = getColumnFromRangePart(start);
        int startRow = getRowFromRangePart(start);
        int endCol = getColumnFromRangePart(end);
        int endRow = getRowFromRangePart(end);

        // Selection is added only when both ends resolve to a column and a row; otherwise the call
        // changes nothing. The new range is added to any existing selection rather than replacing
        // it.
        if ((startCol > -1) && (startRow > -1))
        {
            if ((endCol > -1) && (endRow > -1))
            {
                addColumnSelectionInterval(startCol, endCol);
                addRowSelectionInterval(startRow, endRow);
            }
        }
    }

    /**
     * Takes the letters before the first digit, so AB12 gives AB, and returns the index of the
     * table column whose header equals them. Returns -1 when no header matches.
     */
    private int getColumnFromRangePart(String rangePart)
    {
        if ((rangePart == null) || (rangePart.length() == 0))
        {
            return -1;
        }

        //parse out column ref
        char[] array = rangePart.toCharArray();

        int i = 0;
        for (; i < array.length; i++)
        {
            if (Character.isDigit(array[i]))
            {
                break;
            }
        }

        String columnName = rangePart.substring(0, i);

        TableColumnModel colModel = getColumnModel();

        for (i = 0; i < colModel.getColumnCount(); i++)
        {
            TableColumn col = colModel.getColumn(i);
            if (columnName.equals(col.getHeaderValue()))
            {
                return i;
            }
        }

        return -1;
    }

    /**
     * Parses the text from the first digit onward as a one-based row and returns it zero-based, so
     * A5 gives 4. A value of 0 is not decremented, so A0 and A1 both give row 0.
     */
    private int getRowFromRangePart(String rangePart)
    {
        if ((rangePart == null) || (rangePart.length() == 0))
        {
            return -1;
        }

        //parse out row
        char[] array = rangePart.toCharArray();

        int i = 0;
        for (; i < array.length; i++)
        {
            if (Character.isDigit(array[i]))
            {
                break;
            }
        }

        String rowName = rangePart.substring(i);
        int row = RMAIO.parseInt(rowName, -1);
        if (row > 0)
        {
            --row;
        }
        return row;
    }

    /**
     * Gets selected cell contents.
     */
    public List getSelectedData()
    {
        // Each selected row becomes a list of cell values in selected-column order. Cells missing
        // from the sheet are skipped, so a row list can be shorter than the column selection and
        // later values shift left.
        int[] rows = getSelectedRows();
        int[] cols = getSelectedColumns();

        List data = new ArrayList(rows.length);
        // Reused across text cells. Each time added to a row is a clone, so later set calls don't
        // change values already in the list.
        HecTime time = new HecTime();

        for (int row = 0; row < rows.length; row++)
        {
            List rowData = new ArrayList(cols.length);

            for (int col = 0; col < cols.length; col++)
            {
                Cell cell = _model.getCell(rows[row], cols[col]);
                if (cell != null)
                {
                    // Plain numbers are added as their text, not as Double, while text cells that
                    // parse as numbers become Double, so callers must accept both.
                    if (cell.getCellType() == Cell.CELL_TYPE_NUMERIC)
                    {
                        //if the number is really a date, parse as a date to return a HecTime.
                        if (DateUtil.isCellDateFormatted(cell))
                        {
                            // Date-formatted numbers are rendered as ddMMMyyyy HHmm in the default
                            // time zone and then parsed back into a HecTime.
                            Date d = cell.getDateCellValue();
                            
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(d);
                            
                            DateFormat tzDateFormat = new SimpleDateFormat("ddMMMyyyy HHmm");
                            tzDateFormat.setTimeZone(cal.getTimeZone());
                                                                                   
                            String contents = tzDateFormat.format(d);
                            
                            if(contents.length() < 6)
                            {
                                rowData.add(contents);
                            }
                            else
                            {
                                time = new HecTime();
                                time.set(contents);

                                rowData.add(time.clone());
                            }
                        }
                        else
                        {
                            //real number, return its text
                            rowData.add(Double.toString(cell.getNumericCellValue()));
                        }
                    }
                    else //For default behavior, get cell contents as string...
                    {
                        String contents = getCellText(cell).trim();

                        // Text that parses as a number, such as 12.5, becomes a Double. Other text
                        // longer than five characters is tried as a date and kept as a HecTime if
                        // its date part is set. Anything else, such as Flow, stays a String.
                        double val = RMAIO.parseDouble(contents);
                        if (RMAConst.isValidValue(val))
                        {
                            rowData.add(new Double(val));
                        }
                        else
                        {
                            if (contents.length() > 5)
                            {
                                time.set(contents);

                                if (time.isDateDefined())
                                {
                                    rowData.add(time.clone());
                                    continue;
                                }
                            }

                            //return as string
                            rowData.add(contents);
                        }
                    }
                }
            }
            data.add(rowData);
        }
        return data;
    }

    /**
     * Formula cells are read through their cached result type, so the last computed value is used
     * rather than the formula text. Numbers and booleans are turned into text, and every other
     * type is read as a string.
     */
    private String getCellText(Cell cell)
    {
        int type = cell.getCellType();
        if (type == Cell.CELL_TYPE_FORMULA)
        {
            type = cell.getCachedFormulaResultType();
        }
        if (type == Cell.CELL_TYPE_NUMERIC)
        {
            return Double.toString(cell.getNumericCellValue());
        }
        if (type == Cell.CELL_TYPE_BOOLEAN)
        {
            return Boolean.toString(cell.getBooleanCellValue());
        }
        return cell.getStringCellValue();
    }
}
