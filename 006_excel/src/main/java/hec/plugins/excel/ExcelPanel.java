/*
 * Builds one scrollable ExcelTable per sheet with rows and shows them in a tabbed pane, then
 * answers for the tab in front. Tabs and tables are added together in sheet order, so a tab's
 * index is also the index of its table. getSelectedData relies on that to pass on the shown
 * sheet's selection.
 */
package hec.plugins.excel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Shows the sheets of a workbook, one tab a sheet, each in an ExcelTable; the cells selected on
 * the shown sheet are the data to import.
 */
public class ExcelPanel extends JPanel
{
    /**
     * Both grow only in the constructor, in step; a sheet skipped for having no rows gets neither
     * a tab nor a table.
     */
    private final JTabbedPane _tabs = new JTabbedPane();
    private final List<ExcelTable> _tables = new ArrayList<ExcelTable>();

    /**
     * Sheets without rows get no tab.
     *
     * @param parent the component whose window the tables belong to
     */
    public ExcelPanel(Component parent, Workbook workbook)
    {
        super(new BorderLayout());
        for (int i = 0; i < workbook.getNumberOfSheets(); i++)
        {
            Sheet sheet = workbook.getSheetAt(i);
            if (sheet.getPhysicalNumberOfRows() == 0)
            {
                continue;
            }
            ExcelTable table = new ExcelTable(parent, sheet);
            _tables.add(table);
            _tabs.addTab(workbook.getSheetName(i), new JScrollPane(table));
        }
        add(_tabs, BorderLayout.CENTER);
    }

    /**
     * @return the table of the sheet shown, or null when the workbook has no sheet with rows
     */
    public ExcelTable getSelectedTable()
    {
        int index = _tabs.getSelectedIndex();
        // getSelectedIndex is -1 when there are no tabs, so a workbook whose sheets are all empty
        // gives null here.
        return index < 0 ? null : _tables.get(index);
    }

    /**
     * @return the selected cells of the sheet shown, one list a row (see
     * ExcelTable.getSelectedData); empty when no sheet is shown
     */
    public List getSelectedData()
    {
        ExcelTable table = getSelectedTable();
        return table == null ? new ArrayList() : table.getSelectedData();
    }
}
