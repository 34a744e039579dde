/*
 * Serves a spreadsheet sheet to a table as text, with column 0 giving one-based row numbers and
 * each later column showing one sheet column. The constructor fixes the row count from the sheet's
 * last row and names the columns with letters counted from the first row's cells. Both stay as
 * they were when the model was built. getValueAt and getCell share the same one-column shift.
 * getTime can read a row's time from a cell assigned by the base model.
 */
package hec.plugins.excel;

import hec.heclib.util.HecTime;
import hec.importExport.general.ImportTableModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellReference;

/**
 * Stores contents of Excel document
 */
public class ExcelTableModel extends ImportTableModel
{

    private Sheet _sheet;
    private int _rowCnt;
    protected TimeZone gmtZone = TimeZone.getTimeZone("GMT");
    protected SimpleDateFormat format = new SimpleDateFormat("ddMMMyyyy HHmm");

    public ExcelTableModel(Sheet sheet)
    {
        _sheet = sheet;
        // Counts every row up to the last used one, so empty rows in between appear as blank table
        // rows.
        _rowCnt = sheet.getLastRowNum() + 1;

        ArrayList<String> columnLetters = new ArrayList<String>();
        // The blank name heads the row-number column. Each physical cell in the first row adds one
        // letter name, starting with A for 1.
        columnLetters.add(" ");
        Row firstRow = sheet.getRow(sheet.getFirstRowNum());
        int count = 1;
        for (Cell cell : firstRow)
        {
            columnLetters.add(convertToLetter(count));
            count++;
        }

        m_columnNames = new String[columnLetters.size()];
        for (int i = 0; i < columnLetters.size(); i++)
        {
            m_columnNames[i] = columnLetters.get(i);
        }

        setColumnNames(m_columnNames);
    }

    /**
     * Maps a one-based column number to one or two letters: 1 gives A, 26 gives Z, 27 gives AA and
     * 52 gives AZ.
     */
    public static String convertToLetter(int column)
    {
        int firstLetterVal = 0;
        int secondLetterVal = 0;
        double value = column;
        String result = "";
        if (value / 26 > 1)
        {
            firstLetterVal += 64 + (((int) value - 1) / 26);
            secondLetterVal += 64 + (((int) value - 1) % 26) + 1;
        }
        else
        {
            firstLetterVal += (int) (64 + value);
        }
        char firstLetter = (char) firstLetterVal;
        char secondLetter = (char) secondLetterVal;
        if (secondLetterVal > 0)
        {
            result = String.valueOf(firstLetter) + String.valueOf(secondLetter);
        }
        else
        {
            result = String.valueOf(firstLetter);
        }
        return result;
    }

    public int getRowCount()
    {
        return _rowCnt;
    }

    public Object getValueAt(int row, int col)
    {
        // Out-of-range positions return null, while a missing row or cell shows as an empty
        // string.
        if (row < 0 || row >= getRowCount() || col < 0 || col >= getColumnCount())
        {
            return null;
        }

        //row headings
        if (col == 0)
        {
            return String.valueOf(row + 1);
        }

        col--; //accomodate row headings

        Row rowCell = _sheet.getRow(row);
        if (rowCell == null)
        {
            return "";
        }
        Cell cell = rowCell.getCell(col);
        if (cell == null)
        {
            return "";
        }
        return getCellContents(cell);
    }

    public String getCellContents(String loc)
    {
        // Parses a reference such as B3 with POI's CellReference and shows that cell. A missing
        // cell gives an empty string.
        CellReference ref = new CellReference(loc);
        Row row = _sheet.getRow(ref.getRow());
        Cell cell = row.getCell(ref.getCol());
        if (cell != null)
        {
            return getCellContents(cell);
        }
        else
        {
            return "";
        }
    }

    /**
     * Dates use the shared ddMMMyyyy HHmm format. Formulas show their formula text rather than a
     * computed value, unlike the table's getCellText.
     */
    public String getCellContents(Cell cell)
    {
        String val;
        switch (cell.getCellType())
        {
            case Cell.CELL_TYPE_NUMERIC: // numeric value in Excel
                if (DateUtil.isCellDateFormatted(cell))
                {
                    val = format.format(cell.getDateCellValue());
                }
                else
                {
                    val = Double.toString(cell.getNumericCellValue());
                }
                break;
            case Cell.CELL_TYPE_STRING: // String Value in Excel
                val = cell.getRichStringCellValue().getString();
                break;
            case Cell.CELL_TYPE_FORMULA:
                val = cell.getCellFormula(); // Formulas
                break;
            case Cell.CELL_TYPE_BOOLEAN:
                val = Boolean.toString(cell.getBooleanCellValue()); // boolean value 
                break;
            case Cell.CELL_TYPE_BLANK: // Blank 
            default:
                val = "";
                break;
        }
        return val;
    }
    
    public void getTime(int row, HecTime hecTime)
    {
        // When action 10 is set, the time is cleared first, so it stays undefined if no column is
        // assigned for this row. Otherwise the assigned cell's text is parsed by HecTime.
        if (this.getActionSet(10))
        {
            hecTime.setUndefined();
            if (this.getActionSet(10))
            {
                int col = getActionCell(row, 10);
                if (col > -1)
                {
                    String s = this.getValueAt(row, col).toString();
                    hecTime.set(s);
                }
            }
            else
            {
                super.getTime(row, hecTime);
            }
        }
        else
        {
            super.getTime(row, hecTime);
        }
    }

    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
        //nothing in the Excel Table is editable
        return false;
    }

    /**
     * Same column shift as getValueAt. A row missing from the sheet has no cell.
     */
    public Cell getCell(int row, int col)
    {
        int column = col - 1; //accomodate row headings.
        //the row heading column has no sheet cell, so fall back to sheet column 1
        if (column < 0)
        {
            column = 1;
        }

        // Unlike getValueAt, no range check is made, and a missing cell gives null rather than an
        // empty string.
        Row rowCell = _sheet.getRow(row);
        if (rowCell == null)
        {
            return null;
        }
        Cell cell = rowCell.getCell(column);
        return cell;
    }
}
