/*
 * Sets up a read-only, sortable, multi-select table frame with a File menu that holds Sort by Name
 * and Close; subclasses fill reportTable with rows. Selection changes, sorting and closing are
 * handled by separate listener classes, each given this frame.
 */
package hec.watershed.client;

import java.awt.BorderLayout;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.ListSelectionModel;

import rma.swing.RmaJFrame;
import rma.swing.RmaJTable;
import rma.swing.RmaJTableSorter;
import rma.swing.table.RmaTableModelInterface;

/**
 * Base of the report frames that list the stream elements of the watershed: a sortable table
 * whose first column holds the element. Rows selected in the table are selected on the map.
 */
public abstract class AbstractReportsFrame extends RmaJFrame
{
	protected RmaJTable reportTable;

	/**
	 * @param columnNames the headers of the table's columns; the first column holds the elements
	 */
	public AbstractReportsFrame(String title, String[] columnNames)
	{
		super();
		setTitle(title);
		reportTable = new RmaJTable(this, columnNames);
		// Wraps the table's own model in a sorter, which then becomes the table's model; the cast
		// requires RmaJTable's default model to implement RmaTableModelInterface.
		reportTable.setModel(new RmaJTableSorter((RmaTableModelInterface)reportTable.getModel()));
		reportTable.setEditable(false);
		reportTable.setRowSelectionAllowed(true);
		reportTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		reportTable.getSelectionModel().addListSelectionListener(new ReportSelectionListener(this));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(reportTable.getScrollPane(), BorderLayout.CENTER);

		JMenuBar menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu("File");
		fileMenu.setMnemonic('f');
		JMenuItem sortItem = new JMenuItem("Sort by Name", 's');
		sortItem.addActionListener(new ReportSortListener(this));
		fileMenu.add(sortItem);
		fileMenu.addSeparator();
		JMenuItem closeItem = new JMenuItem("Close", 'c');
		closeItem.addActionListener(new FrameCloseListener(this));
		fileMenu.add(closeItem);
		menuBar.add(fileMenu);
		setJMenuBar(menuBar);
		// pack sizes the frame before any subclass constructor has added rows.
		pack();
	}
}
