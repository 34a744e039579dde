/*
 * Shows a user-defined report as a Swing panel: a title, a header, one read-only table per report
 * block, and a footer, stacked in a GridBagLayout, plus a menu bar that the hosting window
 * installs. The constructor builds the labels, tables and menus, then fills the tables from the
 * report's data for the given runs. Once the panel is inside a window, attachListeners starts
 * syncing column widths across the tables and tracking window moves and resizes. Menu actions
 * reach the public action methods, and saveReportAction writes back only the size, position,
 * column widths and fonts that the session changed.
 */
package hec.rss.client.reports;

import hec.gfx2d.G2dDialog;
import hec.io.HecFile;
import hec.rss.model.RssRun;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BoundedRangeModel;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import rma.swing.FontChooser;
import rma.swing.MlLabel;
import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.event.ReflectMultiListener;
import rma.swing.table.MultiTablePrintManager;
import rma.swing.table.RmaCellRenderer;
import rma.swing.table.RmaJTableExportDialog;
import rma.swing.table.TableExportOptions;
import rma.swing.table.TablePrintProperties;
import rma.util.RMAConst;

@SuppressWarnings("serial")
public class UserReportViewerPanel extends JPanel {


	/**
	 * Title, header and footer labels; their fonts are written back by saveReportAction, and their
	 * list models are exported as text lines.
	 */
	private MlLabel _titleText;
	private MlLabel _headerText;
	/**
	 * One table per report block, in the same order as _report.getBlockAt, so index i in this
	 * array and block i in the report refer to the same section.
	 */
	private ReportTable[] _reportBlocks;
	private MlLabel _footerText;
	private JMenuBar _mbar;
	private JMenuItem _plotMenuItem;
	private UserReport _report;
	/**
	 * Own copy of the caller's run list; the first run supplies the text substitutions for the
	 * title, header and footer, and all runs are passed to the report when filling data.
	 */
	private List<RssRun> _runs = new ArrayList<RssRun>();
	/**
	 * Menu items are wired by passing a method name of this panel as a string, so renaming an
	 * action method means updating the matching string in buildMenus.
	 */
	private ReflectMultiListener _listener; 
	/**
	 * A single adapter is shared by every table, table header and scroll pane, so that add and
	 * remove of listeners can use the same instance.
	 */
	private ComponentAdapter _compAdapter;
	/**
	 * Set once any column resize has been copied between tables; saveReportAction stores column
	 * widths only when this is true.
	 */
	private boolean _columnsResized;
	/**
	 * Set by the window listener from attachListeners; it controls whether saveReportAction stores
	 * the window location.
	 */
	private boolean _windowMoved;
	/**
	 * Set by the window listener from attachListeners; it controls whether saveReportAction stores
	 * the window size.
	 */
	private boolean _windowResized;
	/**
	 * Set after the user picks a table font, so that saveReportAction stores that font in the
	 * report options.
	 */
	private boolean _tablesFontSet;
	private MultiTablePrintManager _tablePrintManager;
	private RmaJTableExportDialog _exportOptionsDialog;
	private JRadioButtonMenuItem _showMissingAsBlankMenuItem;
	private JRadioButtonMenuItem _showMissingAsM;
	private JRadioButtonMenuItem _showMissingAsDashMDash;
	private JCheckBoxMenuItem _showCommasMenuItem;

	/**
	 * The run list must hold at least one run, because buildControls reads the first entry to
	 * build the title, header and footer text.
	 */
	public UserReportViewerPanel(UserReport report, List<RssRun> run)
	{
		super(new GridBagLayout());
		_report = report;
		_runs.addAll(run);
		// The tables must exist before fillTables runs, because it writes straight into
		// _reportBlocks.
		buildControls();
		fillTables();

	}
	
	/**
	 * Returns JMenuBar for use by frame hosting this panel.
	 * @return JMenuBar
	 */
	public JMenuBar getMenuBar() {
		return _mbar;
	}
	

	
	/**
	 * Applies the saved size and location per axis; any undefined value keeps the window's current
	 * one. For example, a stored width of 800 with an undefined height gives an 800-wide window at
	 * its present height.
	 */
	public void positionWindow(Window w)
	{
		UserReportOptions options = _report.getOptions();
		Dimension d = w.getSize();
		int width = options.getReportWidth();
		int height = options.getReportHeight();
		int x = options.getReportXPosition();
		int y = options.getReportYPosition();
		
		if(!RMAConst.isUndefinedValue(width))
			d.width = width;
		if(!RMAConst.isUndefinedValue(height))
			d.height = height;
		w.setSize(d);
	
		
		Point p = w.getLocation();
		if(!RMAConst.isUndefinedValue(x))
			p.x = x;
		if(!RMAConst.isUndefinedValue(y))
			p.y = y;
		w.setLocation(p);
	}
	
	
	/**
	 * Close this Frame.
	 */
	public void closeAction()
	{
		// The window is hidden, not disposed, so it can be shown again with its current state.
		Window w = SwingUtilities.windowForComponent(this);
		if(w != null)
			w.setVisible(false);
	}
	
	public void plotAction()
	{
		// Collects the time-series containers of every block, in block order, into one vector for
		// a single plot dialog titled with the report name.
		Vector tsWrapperVec = new Vector(); 
		for(int i=0; i< _reportBlocks.length;i++)
		{
			UserReportBlock urb = _report.getBlockAt(i);
			tsWrapperVec.addAll(urb.getTSContainers());
		}
		G2dDialog dialog = new G2dDialog((Frame)null, "User Report - " + _report._name,false, tsWrapperVec);
		dialog.setVisible(true);		
	}
	
	public void showMissingAsBlankAction()
	{
		// Blank missing values use an empty string.
		showMissingAction("");
	}
	
	public void showMissingAsMAction()
	{
		// The M and -M- choices use their menu labels as the display text, so each label and the
		// text shown in the table always match.
		showMissingAction(_showMissingAsM.getText());
	}
	
	public void showMissingAsDashMDashAction()
	{
		showMissingAction(_showMissingAsDashMDash.getText());
	}
	
	public void showCommasAction()
	{
		// The checkbox state has already toggled when this runs, so it gives the new setting.
		boolean showCommas = _showCommasMenuItem.isSelected();
		for(int i=0; i< _reportBlocks.length;i++)
		{
			TableColumnModel colModel = _reportBlocks[i].getColumnModel();
			// Column 0 holds dates and is skipped; only columns drawn by an RmaCellRenderer are
			// changed.
			for(int j=1;j<colModel.getColumnCount();j++)
			{			
				TableCellRenderer renderer = colModel.getColumn(j).getCellRenderer();
				if(renderer instanceof RmaCellRenderer)
				{
					RmaCellRenderer rmaCellRenderer = (RmaCellRenderer)renderer;
					rmaCellRenderer.setShowCommas(showCommas);
				}
			}
			_reportBlocks[i].repaint(); //forces table to be redrawn..
		}
	}

	public void printReportAction() {
		MultiTablePrintManager printManager = createPrintManager();
		printManager.printTables();
	}

	public void printPreviewAction() {
		MultiTablePrintManager printManager = createPrintManager();
		printManager.printPreview();
	}
	
	/**
	 * Export the table to a user-specified delimited file format
	 */
	public void exportReportAction()
	{
		// The options dialog is built once from the first table and reused, so the choices made in
		// it carry over to later exports.
		if (_exportOptionsDialog == null)
				_exportOptionsDialog = RmaJTableExportDialog.getExportDialog(_reportBlocks[0]);

		_exportOptionsDialog.setVisible(true);
		if (_exportOptionsDialog.isCanceled())
			return;
		Frame ancestor = JOptionPane.getFrameForComponent(this);
		// The wait cursor covers only the creation of the file chooser and is cleared before the
		// dialog is shown.
		if (ancestor != null)
      ancestor.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setCurrentDirectory(new File(System.getProperty("user.dir")));
		if (ancestor != null)
      ancestor.setCursor(Cursor.getDefaultCursor());
		// Cancelling either the options dialog or the save dialog returns without writing
		// anything.
		if (fileChooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION)
			return;
		File file = fileChooser.getSelectedFile();
		if (file == null)
			return;
		exportReportAction(file, _exportOptionsDialog.getExportOptions());
	}

	/**
	 * Export the table to a file in a file format
	 * specified by the TableExportOptions argument.
	 * @param file to save data to
	 * @param tableExportOptions
	 * @return true if successfully saved
	 */
	public boolean exportReportAction(File file, TableExportOptions tableExportOptions)
	{
		// Sections are written in the order title, header, each table block, footer.
		boolean successful = true;
		BufferedWriter bufferedWriter = null;
		
		try {
			bufferedWriter = new BufferedWriter(new FileWriter(file));
		} catch (IOException e)
		{
			System.out.println("exportData: failed to open file " + file.getPath() + " error " + e);
			JOptionPane.showMessageDialog(this, "Failed to open export file " + file.getPath());
			// If the file cannot be opened, the user sees a message and nothing is written.
			return false;
		}
		
		//Title
		ListModel tls = _titleText.getModel();
		// A write failure in one section, table blocks included, is recorded, but the remaining
		// sections are still written.
		if(!writeListModel(bufferedWriter, tls))
			successful = false;
		
		//Header
		ListModel hls = _headerText.getModel();
		if(!writeListModel(bufferedWriter, hls))
			successful = false;
		//Report Blocks
		for(int j=0; j< _reportBlocks.length; j++)
		{
			ReportTable reportBlock = _reportBlocks[j];
			if(!reportBlock.exportData(bufferedWriter, tableExportOptions))
				successful = false;
		}
		
		//Footer
		ListModel fls = _footerText.getModel();
		if(!writeListModel(bufferedWriter, fls))
			successful = false;
		
		try {
			bufferedWriter.close();
		}
		catch (IOException e)
		{
			successful = false;
		}
		// Any failed section or close shows one combined error message, and false is returned.
		if(!successful)
			JOptionPane.showMessageDialog(this, "Failed to write export file " + file.getPath());
		return(successful);
	}

	/**
	 * Save the current properties of the report so that when report is generated later
	 *	the properties will be consistant with what was last viewed.
	 */
	public void saveReportAction()
	{
		UserReportOptions options = _report.getOptions();
		Window base = SwingUtilities.windowForComponent(this);
		// Only the values changed during this session are copied into the options; everything else
		// keeps its stored value.
		if(_windowResized)
		{
			Dimension d = base.getSize();
			options.setReportWidth(d.width);
			options.setReportHeight(d.height);
		}
		if(_windowMoved)
		{
			Point p = base.getLocation();
			options.setReportXPosition(p.x);
			options.setReportYPosition(p.y);
		}
		if(_columnsResized)
		{
			// Column widths are read from the first table only, because updateTableColumnWidths
			// keeps all tables at the same widths.
			TableColumnModel tabCols = _reportBlocks[0].getColumnModel();
			int colCount = tabCols.getColumnCount();
			TableColumn dateCol = tabCols.getColumn(0);	
			options.setDateColumnWidth(dateCol.getWidth());
			for(int j=0; j< _report.getBlockCount(); j++)
			{
				UserReportBlock section = _report.getBlockAt(j);
				List<UserReportColumn> columns = section.getColumnList();
				int count = Math.min(columns.size(), colCount);
				int columnIndex;
				int tableIndex;
				// Table column tableIndex shows report column tableIndex-1, because column 0 is
				// the date column; when that report column is hidden, the index is advanced and
				// the next report column receives this width.
				for(tableIndex = 1; tableIndex < count; tableIndex++)
				{
					columnIndex = tableIndex -1;
					UserReportColumn col = columns.get(columnIndex);
					TableColumn tabCol = tabCols.getColumn(tableIndex);
					if(col.getOptions().isHiddenColumn())
					{
						tableIndex++;
						col = columns.get(tableIndex - 1);
					}
					col.getOptions().setColumnWidth(tabCol.getWidth());
				}
			

			}
		}
	
		if(_tablesFontSet)
			_report.getOptions().setTableFont(_reportBlocks[0].getFont());
		
		// The title, header and footer fonts are written back on every save, whether or not they
		// were changed.
		UserReportHeaderFooter header = _report.getHeaderFooter();
		header.setFooterTextFont(_footerText.getFont());
		header.setHeaderTextFont(_headerText.getFont());
		header.setTitleTextFont(_titleText.getFont());

		HecFile file = _report.getIdentifier().getFile();
		if(file != null)
		{
			System.out.println("saveReportAction:saving report " + file.getPath());
			BufferedWriter w = file.getBufferedWriter();
			try {
				// Write errors are only printed to the console; the user gets no dialog, and the
				// writer is still closed.
				_report.writeReport(w);
			} catch (IOException e) {
				System.out.println("saveReportAction:Error writing " + file.getPath() + " Error:" + e);
			}
			finally
			{
				if(w != null)
				{
					try
					{
						w.close();
					}
					catch(IOException e)
					{}
				}

			}
		}else{
			System.out.println("saveReportAction:Failed to save Report " + _report.getName() + ". No HecFile to save to.");
		}
		
		
	}
	
	public void editTitleFontAction() {
		editComponentFont(_titleText);
	}
	
	public void editHeaderFontAction() {
		editComponentFont(_headerText);
	}

	public void editFooterFontAction() {
		editComponentFont(_footerText);
	}

	public void editTableFontAction() {
		// The chooser's owner is the panel's window, cast to Dialog or Frame to match its type;
		// the current font of the first table is the starting choice.
		FontChooser fontChooser = null;
		Window w = SwingUtilities.windowForComponent(this);
		if (w instanceof Dialog)
				fontChooser =  new FontChooser((Dialog)w, "Change Font",
			true, _reportBlocks[0].getFont());
		else
			fontChooser =  new FontChooser((Frame)w, "Change Font",
			true, _reportBlocks[0].getFont());
		Font font = fontChooser.getSelectedFont();
		// A null selection leaves every font and the flag unchanged.
		if (font == null)
			return;
		setTablesFont(font);
		_tablesFontSet = true;
	}

	protected void setTableColumnWidths(int[] columnWidths)
	{	
			
		// Header text is measured with the first table's header font for all tables, so this
		// assumes every header uses the same font.
		Font f= _reportBlocks[0].getTableHeader().getFont();
		FontMetrics fm= _reportBlocks[0].getTableHeader().getFontMetrics(f);

		for(int i=0; i < _reportBlocks.length; i++)
		{
			TableColumnModel t = _reportBlocks[i].getColumnModel();
			// The array is changed in place: each entry grows to fit the widest header of that
			// column across all tables, and index 0 is the date column.
			int cc = Math.min(t.getColumnCount(), columnWidths.length);
			for(int j=0; j< cc; j++)
			{
				columnWidths[j] = Math.max(getWidestStringWidth((String)t.getColumn(j).getHeaderValue(), fm), columnWidths[j]);
			}
		}

		// Every table gets the same widths, which keeps their columns lined up under one shared
		// horizontal scroll bar.
		for(int i=0; i < _reportBlocks.length; i++)
		{			
			_reportBlocks[i].setColumnWidths(columnWidths);
		}
	}

	public void setPlotEnabled(boolean enable)
	{
		_plotMenuItem.setEnabled(enable);
	}
	
	protected void setTablesFont(Font font) {
		for (int i = 0; i < _reportBlocks.length; i++) {
			_reportBlocks[i].setFont(font);
			_reportBlocks[i].getTableHeader().setFont(font);
		}

		// The row height changes only when the font is taller than the current rows or under 90%
		// of them. With 20-pixel rows, a 22-pixel font sets 22, a 17-pixel font sets 17 (below
		// 18), and a 19-pixel font leaves 20.
		FontMetrics fm = _reportBlocks[0].getFontMetrics(font);
		int trialRowHeight = fm.getHeight();
		int currentRowHeight = _reportBlocks[0].getRowHeight();
		if (trialRowHeight > currentRowHeight
			|| trialRowHeight < .9 * currentRowHeight) {
			for (int i = 0; i < _reportBlocks.length; i++) {
				_reportBlocks[i].setRowHeight(trialRowHeight);
			}
		}
	}

	protected int getWidestStringWidth(String header, FontMetrics f)
	{
		int max = 0;
		// A single-line header returns its pixel width plus 10 pixels of padding.
		if (header.indexOf("\n") == -1)
		{
			return (f.stringWidth(header) + 10);
		}
		
		StringTokenizer st = new StringTokenizer(header, "\n");
	
		while (st.hasMoreTokens())
		{
			int m = f.stringWidth(st.nextToken());
			max= Math.max(m, max);
		}
		return(max + 10);
	}
	
	/**
	 * Fill all tables based on data collected in the passed in run.
	 */
	protected void fillTables()
	{
		// With no report or no runs, the tables stay empty.
		if(_report == null)
			return;
		
		if(_runs.size() == 0)
			return;
		
		// The report must be filled before the cell data is read from its blocks.
		_report.fillData(_runs);
		
		for(int i =0; i< _reportBlocks.length; i++)
		{
			UserReportBlock urb = _report.getBlockAt(i);
			// The cell data is indexed [column][row], with column 0 holding dates; a block with no
			// data keeps an empty table.
			Object[][] tableData = urb.getCellData();
			if(tableData == null)
				continue;
			
			ReportTable table = _reportBlocks[i];
			int rowCount  = urb.getRowCount();
			// For example, 3 data columns and 10 rows give colCount 4 and 40 setCell calls.
			int colCount = urb.getColumnCount()+1;//First col is dates
			table.setNumRows(rowCount);
			
			for(int j =0; j< colCount; j++)
				for(int k=0; k< rowCount; k++)
					table.setCell(tableData[j][k], k, j);
		}
	}
	
	/**
	 * Build the Controls for this user defined Report.
	 */
	protected void buildControls()
	{
		UserReportHeaderFooter reportHeaderFooter = _report.getHeaderFooter();
		String title = reportHeaderFooter.getTitleTextWithSubstitution(_runs.get(0));
		_titleText = new MlLabel(title);
		_titleText.setHorizontalAlignment(SwingConstants.CENTER);
		_titleText.setName(title);
		_titleText.setFont(reportHeaderFooter.getTitleTextFont());
		// One constraints object is reused for every row, so settings such as anchor, insets and
		// fill carry on to later rows unless reset.
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.NORTHWEST;	
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.weighty = 0;
		c.insets = RmaInsets.insets(5, 5, 0, 5);
		add(_titleText, c);
		
		
		
		String header = reportHeaderFooter.getHeaderTextWithSubstitution(_runs.get(0));
		_headerText = new MlLabel(header);
		_headerText.setHorizontalAlignment(SwingConstants.LEFT);
		_headerText.setName(header);
		_headerText.setFont(reportHeaderFooter.getHeaderTextFont());
		// The header keeps its natural width, while the title stretches across the panel.
		c.fill = GridBagConstraints.NONE;
		c.gridy = 1;
		add(_headerText, c);
		
		
		int tablesToAddCount = _report.getBlockCount();
		_reportBlocks = new ReportTable[tablesToAddCount];		
		
		
		int maxColCount = _report.getMaxVisibleColumnCount(); 

		// maxCols starts each data column at the default minimum width and the date column at its
		// saved width, then widens them from each section. With a default of 60 and section widths
		// {50, 80}, entries 1 and 2 become 60 and 80.
		int[] maxCols = new int[maxColCount+1]; //Add one for date
		UserReportOptions reportOptions = _report.getOptions();
		int defaultColumnWidth = reportOptions.getDefaultMinColWidth();
		Arrays.fill(maxCols, defaultColumnWidth);
		int dateColumnWidth = reportOptions.getDateColumnWidth();
		maxCols[0] = dateColumnWidth;
		BoundedRangeModel verticalScrollModel = null;
		BoundedRangeModel horizontalScrollModel = null;
		for(int j=0; j<_reportBlocks.length; j++)
		{
			UserReportBlock section = _report.getBlockAt(j);
			ReportTable table = new ReportTable(this, section.getColumnHeaders(maxColCount));
			_reportBlocks[j] = table;
			int[] cols = section.getColumnWidths(_report.getOptions().getDefaultMinColWidth());
			// The first table's horizontal scroll model is shared by all tables, so scrolling any
			// one of them scrolls every table.
			if(j== 0)
				horizontalScrollModel = table.getScrollPane().getHorizontalScrollBar().getModel();
			else
				table.getScrollPane().getHorizontalScrollBar().setModel(horizontalScrollModel);
			// The vertical model comes from the first section that is not stats-only and is shared
			// only among such sections; stats-only sections scroll on their own.
			if(verticalScrollModel == null && !section.isStatsOnly())
				verticalScrollModel = table.getScrollPane().getVerticalScrollBar().getModel();
			else if(verticalScrollModel != null && !section.isStatsOnly())
				table.getScrollPane().getVerticalScrollBar().setModel(verticalScrollModel);
			
			
			for(int i=0; i< cols.length; i++)
				maxCols[i+1]= Math.max(maxCols[i+1], cols[i]);
			table.setUnitsHeaderRenderer();
			table.setAddRemoveEnabled(false);
			table.setEnabled(false);
			table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);//Work with the column model individually
			table.setHorizontalAlignment(SwingConstants.RIGHT);//Init table cell renderer.
			table.setHorizontalAlignment(0, SwingConstants.CENTER);
			int[] hiddenColumnIndexs = section.getHiddenColumnsIndexs();
			if(hiddenColumnIndexs.length > 0)
			{
				// Hidden indexes are shifted by one for the date column and hidden from last to
				// first, so that hiding one cannot move the position of one still to be hidden if
				// hiding removes it from view.
				for(int i=hiddenColumnIndexs.length-1; i>= 0; i--)
				{
					table.setColumnVisible(hiddenColumnIndexs[i]+1, false, 0);	
				}
			}
			// Each table's scroll pane takes the next grid row with weighty 1, so the tables share
			// any extra vertical space while the labels keep their height.
			c.gridy++;
			c.weighty = 1.0;
			c.fill = GridBagConstraints.BOTH;
			add(_reportBlocks[j].getScrollPane(), c);
		}
		
		Font tableFont = _report.getOptions().getTableFont();
		// A saved table font is applied before widths are set, so header widths are measured with
		// it.
		if(tableFont !=  null)
			setTablesFont(tableFont);
		
		setTableColumnWidths(maxCols);
		
		String footer = reportHeaderFooter.getFooterTextWithSubstitution(_runs.get(0));
		_footerText = new MlLabel(footer);
		_footerText.setName(footer);
		_footerText.setHorizontalAlignment(SwingConstants.LEFT);
		_footerText.setFont(reportHeaderFooter.getFooterTextFont());
		c.gridy++;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		add(_footerText, c);
		 
		//Build menubar
		buildMenus();
		
		
		// This adapter finds which table was resized, whether through its scroll pane, the table
		// itself or its header, and copies that table's column widths to the others. It takes
		// effect only once addComponentListeners has added it.
		_compAdapter = new ComponentAdapter()
		{
			
			@Override
			public void componentResized(ComponentEvent e)
			{
				Component component = e.getComponent();
				ReportTable table = null;
				if(component instanceof JScrollPane)
				{
					JScrollPane scrollPane = (JScrollPane)component;
					table = (ReportTable) scrollPane.getViewport().getView();
				}
				else if(component instanceof ReportTable)
				{
					table = (ReportTable) component;
				}
				else if(component instanceof JTableHeader)
				{
					JTableHeader header = (JTableHeader)component;
					table = (ReportTable)  header.getTable();
				}
				else{
					System.out.println("componentResized:component is " + e.getComponent());
					return;
				}
				
				if(table == null)
					return;
				
				
				updateTableColumnWidths(table);
				
			}
		};
	}
	
	/**
	 * The listener goes on the table, its header and its scroll pane, so a resize of any of them
	 * starts width syncing.
	 */
	protected void addComponentListeners(ReportTable table)
	{
		table.addComponentListener(_compAdapter);
		table.getTableHeader().addComponentListener(_compAdapter);
		table.getScrollPane().addComponentListener(_compAdapter);
	}

	protected void removeComponentListeners(ReportTable table)
	{
		table.removeComponentListener(_compAdapter);
		table.getTableHeader().removeComponentListener(_compAdapter);
		table.getScrollPane().removeComponentListener(_compAdapter);
	}

	protected void buildMenus()
	{
		// A fresh listener is made here, so this method is meant to run once per panel.
		_listener = new ReflectMultiListener();
		
		_mbar = new JMenuBar();
		JMenu menu = new JMenu("Report");
		menu.setMnemonic('R');
		_mbar.add(menu);
		JMenuItem menuItem;
		menuItem = new JMenuItem("Save As...", KeyEvent.VK_S);
		menuItem.addActionListener(_listener.add(this, menuItem, "exportReportAction"));
		menu.add(menuItem);
			
		menu.addSeparator();
		// the print preview item is built but not placed in the menu
		menuItem = new JMenuItem("Print Preview", KeyEvent.VK_V);
		menuItem.addActionListener(_listener.add(this, menuItem, "printPreviewAction"));

		menuItem = new JMenuItem("Print", KeyEvent.VK_P);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_MASK));
		menuItem.addActionListener(_listener.add(this, menuItem, "printReportAction"));
		menu.add(menuItem);
		
		menu.addSeparator();
		menuItem = new JMenuItem("Close", KeyEvent.VK_C);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, KeyEvent.CTRL_MASK));
		menuItem.addActionListener(_listener.add(this, menuItem, "closeAction"));
		menu.add(menuItem);
		
		JMenu viewMenu = new JMenu("View");
		viewMenu.setMnemonic('V');
		_mbar.add(viewMenu);
		JMenu subMenu = new JMenu("Show Missing As");
		subMenu.setMnemonic('S');
		viewMenu.add(subMenu);
		_showMissingAsBlankMenuItem = new JRadioButtonMenuItem("blank");
		_showMissingAsBlankMenuItem.addActionListener(_listener.add(this, _showMissingAsBlankMenuItem, "showMissingAsBlankAction"));
		subMenu.add(_showMissingAsBlankMenuItem);
		_showMissingAsM = new JRadioButtonMenuItem("M");
		_showMissingAsM.addActionListener(_listener.add(this, _showMissingAsM, "showMissingAsMAction"));
		subMenu.add(_showMissingAsM);
		_showMissingAsDashMDash = new JRadioButtonMenuItem("-M-");
		_showMissingAsDashMDash.addActionListener(_listener.add(this, _showMissingAsDashMDash, "showMissingAsDashMDashAction"));
		subMenu.add(_showMissingAsDashMDash);
		
		_showCommasMenuItem = new JCheckBoxMenuItem("Show Commas");
		_showCommasMenuItem.addActionListener(_listener.add(this, _showCommasMenuItem, "showCommasAction"));
		viewMenu.add(_showCommasMenuItem);

		
		// The Format menu is created here, while the Plot item and its separator still go into the
		// View menu.
		menu = new JMenu("Format");
		menu.setMnemonic('F');
		_mbar.add(menu);
		viewMenu.addSeparator();
		_plotMenuItem = new JMenuItem("Plot", KeyEvent.VK_P);
		_plotMenuItem.addActionListener(_listener.add(this, _plotMenuItem, "plotAction"));
		viewMenu.add(_plotMenuItem);
		subMenu = new JMenu("Font");
		subMenu.setMnemonic('F');
		menu.add(subMenu);
		menuItem = new JMenuItem("Title...", KeyEvent.VK_T);
		menuItem.addActionListener(_listener.add(this, menuItem, "editTitleFontAction"));
		subMenu.add(menuItem);
		menuItem = new JMenuItem("Header...", KeyEvent.VK_H);
		menuItem.addActionListener(_listener.add(this, menuItem, "editHeaderFontAction"));
		subMenu.add(menuItem);
		menuItem = new JMenuItem("Footer...", KeyEvent.VK_F);
		menuItem.addActionListener(_listener.add(this, menuItem, "editFooterFontAction"));
		subMenu.add(menuItem);
		subMenu.addSeparator();
		menuItem = new JMenuItem("Tables...", KeyEvent.VK_A);
		menuItem.addActionListener(_listener.add(this, menuItem, "editTableFontAction"));
		subMenu.add(menuItem);
		menuItem = new JMenuItem("Save Settings", KeyEvent.VK_S);
		menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK));
		menuItem.addActionListener(_listener.add(this, menuItem, "saveReportAction"));
		menu.add(menuItem);
		
		// Grouping the three missing-value items makes them mutually exclusive; clicking blank
		// selects it and applies it to every table as the starting state.
		ButtonGroup group = new ButtonGroup();
		group.add(_showMissingAsBlankMenuItem);
		group.add(_showMissingAsM);
		group.add(_showMissingAsDashMDash);
		_showMissingAsBlankMenuItem.doClick(0);
	}
	
	protected void showMissingAction(String missingString)
	{
		for(int i=0; i< _reportBlocks.length;i++)
		{
			TableColumnModel colModel = _reportBlocks[i].getColumnModel();
			// Column 0 holds dates and keeps its own renderer; each table is repainted so the new
			// text shows at once.
			for(int j=1;j<colModel.getColumnCount();j++)
			{			
				TableCellRenderer renderer = colModel.getColumn(j).getCellRenderer();
				if(renderer instanceof RmaCellRenderer)
				{
					RmaCellRenderer rmaCellRenderer = (RmaCellRenderer)renderer;
					rmaCellRenderer.setMissingString(missingString);
				}
			}
			_reportBlocks[i].repaint(); //forces table to be redrawn..
		}		
	}
	
	/***
	 * Copies the column widths of the resized source table to all other report tables.
	 * @param source
	 */
	protected void updateTableColumnWidths(ReportTable source)
	{
				
		_columnsResized = true;
		TableColumnModel sourceColModel = source.getColumnModel();
		int colCount = sourceColModel.getColumnCount();

		int minWidth= 0;
		
		// Listeners are removed from every table while widths are copied, so that resizes caused
		// by the copy are not reported back into this method, and they are added again at the end.
		for(int j=0; j< _reportBlocks.length; j++)
		{
			removeComponentListeners(_reportBlocks[j]);
		}
		
		for(int i=0; i< _reportBlocks.length; i++)
		{
			ReportTable dest = _reportBlocks[i];
			//This is the source table that was just resized.  Do not do anything.
			if(source == dest)
				continue;
			else //Set mins to 0
			{
				TableColumnModel destColModel = dest.getColumnModel();
				
				// Minimum widths are set to 0 first, so a narrower source width is not raised to
				// the destination column's minimum by setWidth.
				for(int j=0; j< colCount; j++)
				{
					 destColModel.getColumn(j).setMinWidth(minWidth);
				}
				// Both the width and the preferred width are set, so the copied width stays when
				// the table lays out again.
				for(int j=0; j< colCount; j++)
				{
					int width = sourceColModel.getColumn(j).getWidth();
					destColModel.getColumn(j).setWidth(width);
					destColModel.getColumn(j).setPreferredWidth(width);
				}
			}
		}
		for(int j=0; j< _reportBlocks.length; j++)
		{
			addComponentListeners(_reportBlocks[j]);
		}

		

		
		
	}
	

	/**
	 * Returns true only if a font was chosen and applied to the label; a null selection leaves the
	 * label unchanged.
	 */
	protected boolean editComponentFont(MlLabel textComp)
	{
		FontChooser fontChooser = null;
		Window w = SwingUtilities.windowForComponent(this);
		if (w instanceof Dialog)
				fontChooser =  new FontChooser((Dialog)w, "Change Font",
			true, textComp.getFont());
		else
			fontChooser =  new FontChooser((Frame)w, "Change Font",
			true, textComp.getFont());
		Font font = fontChooser.getSelectedFont();
		if (font == null)
			return(false);
		textComp.setFont(font);
		return(true);
	}

	/**
	 * This must be called after the panel is in a window, because the window is looked up here and
	 * listeners are added to it; column syncing and the move and resize flags start only from this
	 * call.
	 */
	void attachListeners()
	{
		for(int j=0; j< _reportBlocks.length; j++)
		{
			addComponentListeners(_reportBlocks[j]);
		}
		
		Window w = SwingUtilities.windowForComponent(this);
		w.addComponentListener(new ComponentAdapter()
		{
			@Override
			public void componentResized(ComponentEvent e) 
			{
				_windowResized = true;
			}
			@Override
			public void componentMoved(ComponentEvent e)
			{
				_windowMoved = true;
			}
		});
	}
		
	/**
	 * Counts newline characters plus one: "a\nb" gives 2 and an empty string gives 1.
	 */
	private int countLines(String text)
	{
		int count = 1;
		int index = 0;
		while((index = text.indexOf("\n", index)) > -1)
		{
			count++;
			index++;
		}
		return(count);				
	}
	
	private MultiTablePrintManager createPrintManager()
	{
		
		// A new print manager is built on each call from the current tables and kept in the field,
		// so it reflects the latest fonts and widths.
		_tablePrintManager = new MultiTablePrintManager(_reportBlocks);
		TablePrintProperties printProperties = _tablePrintManager.getPrintProperties();
		
		UserReportHeaderFooter reportHeaderFooter = _report.getHeaderFooter();

		// Title, header and footer text are substituted with the first run; if the header and
		// footer object is missing or there are no runs, the manager's defaults stay and a message
		// is printed.
		if(reportHeaderFooter != null && (_runs.size()!= 0))
		{
			printProperties.titleText = reportHeaderFooter.getTitleTextWithSubstitution(_runs.get(0));
			printProperties.headerText = reportHeaderFooter.getHeaderTextWithSubstitution(_runs.get(0));
			printProperties.footerText = reportHeaderFooter.getFooterTextWithSubstitution(_runs.get(0));
			printProperties.footerFont = reportHeaderFooter.getFooterTextFont();
			printProperties.titleFont = reportHeaderFooter.getTitleTextFont();
			printProperties.headerFont = reportHeaderFooter.getHeaderTextFont();
		}
		else 
			System.out.println("printReportAction:HeaderFooter object is NULL");
			
		
		//Set up the page header and footer 
		//with various settings 
		UserReportPageHeaderFooter pageHeaderFooter = _report.getPageHeaderFooter();
		// Page header and footer texts and the first-page omit flags are copied only when the
		// report defines them.
		if(pageHeaderFooter != null)
		{
			printProperties.omitFooterFirstPage = pageHeaderFooter.isOmitFooterFirstPage();
			printProperties.omitHeaderFirstPage = pageHeaderFooter.isOmitHeaderFirstPage();
			printProperties.headerCenterText = pageHeaderFooter.getHeaderCenterText();
			printProperties.footerCenterText = pageHeaderFooter.getFooterCenterText();
			printProperties.footerRightText = pageHeaderFooter.getFooterRightText();
			printProperties.footerLeftText = pageHeaderFooter.getFooterLeftText();
			printProperties.headerLeftText = pageHeaderFooter.getHeaderLeftText();
			printProperties.headerRightText = pageHeaderFooter.getHeaderRightText();
		}
		else 
		{
			System.out.println("printReportAction:PageHeaderFooter object is NULL");
		}

		return (_tablePrintManager); 
	}

	/**
	 * Writes each element of the list model as a line, followed by a blank
	 * line if anything was written.
	 * @param bf
	 * @param lm
	 * @return false if writing failed
	 */
	private boolean writeListModel(BufferedWriter bf, ListModel lm)
	{
		try {
			int i=0;
			try {
				// i is declared outside the loop so it can later tell whether any element was
				// written.
				for(i=0; i< lm.getSize(); i++)
				{
					bf.write(lm.getElementAt(i).toString());
					bf.newLine();
				}
			} catch (IOException e) {
				throw ioHelper(e);
			}
			try
			{
				// For a two-element model this writes "a", "b" and then one blank line; an empty
				// model writes nothing at all.
				if(i> 0)
					bf.newLine();
			} catch (IOException e) {
				throw ioHelper(e);
			}

		} catch (IOException e) {
			System.out.println("writeListModel:Error writing report info " + e);
			return(false);
		}
		return(true);		
	}

	/**
	 * Returns the given exception unchanged so that it can be rethrown.
	 */
	private static IOException ioHelper(IOException e) {
		// Both write steps wrap their IOException with this call so that the outer catch handles
		// it, logs it and returns false.
		return e;
	}

	class ReportTable extends RmaJTable
	{
		ReportTable(final Component parent, final String[] headers)
		{
			super(parent, headers);
		}

		/**
		 * Limits the preferred viewport height to six rows.
		 */
		@Override
		public Dimension getPreferredScrollableViewportSize() 
		{
			Dimension d = super.getPreferredScrollableViewportSize();
			// The preferred viewport height is always six rows, for example 96 pixels with
			// 16-pixel rows, while the width comes from the superclass; the GridBag weights can
			// still give a table more height than this.
			d.height = 6 * getRowHeight();
			return(d);
			
		}
	}

}
