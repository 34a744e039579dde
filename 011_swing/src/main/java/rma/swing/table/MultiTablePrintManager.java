/*
 * Lays out a title, header text, a series of tables and footer text into pages of Blocks, then
 * draws one page at a time through Printable.print. The preview draws the same pages into images
 * by calling print, so preview and paper match. layout caches its pages in _pages. printTables and
 * printPreview clear that cache before use so changes to the tables or the print properties are
 * picked up, while getNumberOfPages and print reuse it. The page format comes from the printer
 * job's default page on first use and is then kept.
 */
package rma.swing.table;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.TableHeaderUI;
import javax.swing.table.JTableHeader;

/**
 * Prints several tables one after another, each with its column headers, flowing over as many
 * pages as needed. The TablePrintProperties give the text printed around the tables: a title,
 * header and footer text before and after the tables, and text at the top and bottom of each
 * page, in which %p stands for the page number, %n for the number of pages and %d for today's
 * date. Tables wider than the page are scaled down to fit.
 */
public class MultiTablePrintManager implements Printable
{
	/**
	 * Fonts used when the print properties give none; PAGE_FONT is always used for the page texts.
	 */
	private static final Font PAGE_FONT = new Font("SansSerif", Font.PLAIN, 9);
	private static final Font TITLE_FONT = new Font("SansSerif", Font.BOLD, 14);
	private static final Font TEXT_FONT = new Font("SansSerif", Font.PLAIN, 10);
	/**
	 * Space in points after every text block and table slice; half of it also sits below each page
	 * text strip.
	 */
	private static final int GAP = 12;

	private final JTable[] _tables;
	private final TablePrintProperties _printProperties = new TablePrintProperties();
	private PageFormat _pageFormat;
	/**
	 * Cached result of layout; null means the pages must be laid out again.
	 */
	private List<List<Block>> _pages;

	/**
	 * One thing printed on a page: text lines, or a slice of the rows of a table.
	 */
	private static class Block
	{
		/**
		 * Non-null only for a text block; a block with null lines is a table slice.
		 */
		String[] lines;
		Font font;
		JTable table;
		int firstRow;
		/**
		 * Inclusive; lastRow is firstRow - 1 for a slice with no rows, as for a table without
		 * rows.
		 */
		int lastRow;
		boolean header;
		/**
		 * Space in points the block takes on the page, including its trailing GAP and, for a
		 * slice, its scaled header.
		 */
		double height;
	}

	/**
	 * @param tables the tables, printed in this order
	 */
	public MultiTablePrintManager(JTable[] tables)
	{
		// A null array prints no tables.
		_tables = tables == null ? new JTable[0] : tables;
	}

	/**
	 * @return the settings the tables are printed with, to be changed before printing
	 */
	public TablePrintProperties getPrintProperties()
	{
		// The same object on every call; its fields are read when the pages are laid out and
		// drawn.
		return _printProperties;
	}

	/**
	 * Asks for a printer and prints the tables.
	 */
	public void printTables()
	{
		PrinterJob job = PrinterJob.getPrinterJob();
		if (_pageFormat == null)
		{
			_pageFormat = job.defaultPage();
		}
		// A page format kept from an earlier call is reused, so the layout fits the same page.
		job.setPrintable(this, _pageFormat);
		if (!job.printDialog())
		{
			return;
		}
		// Cleared after the dialog so the printout is laid out anew; while a cache exists, layout
		// ignores any change of page format.
		_pages = null;
		try
		{
			job.print();
		}
		catch (PrinterException e)
		{
			JOptionPane.showMessageDialog(null, "Printing failed: " + e.getMessage(), "Print", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Shows the pages as they would print, a page at a time, in a dialog.
	 */
	public void printPreview()
	{
		if (_pageFormat == null)
		{
			_pageFormat = PrinterJob.getPrinterJob().defaultPage();
		}
		_pages = null;
		// The page size in points is used as pixels, so a US Letter page (612 by 792) becomes a
		// 612 by 792 image.
		final int width = (int)_pageFormat.getWidth();
		final int height = (int)_pageFormat.getHeight();
		Window owner = _tables.length > 0 ? SwingUtilities.getWindowAncestor(_tables[0]) : null;
		final JDialog dlg = new JDialog(owner, "Print Preview");
		final JLabel pageLabel = new JLabel();
		final JLabel countLabel = new JLabel();
		// A one-element array, so the anonymous listeners can change which page is shown.
		final int[] current = { 0 };
		final ActionListener show = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = image.createGraphics();
				g.setColor(Color.white);
				g.fillRect(0, 0, width, height);
				// The same print call as for paper, drawn onto a white image.
				print(g, _pageFormat, current[0]);
				g.dispose();
				pageLabel.setIcon(new ImageIcon(image));
				// getNumberOfPages reuses the cached layout, so no new layout is done after the
				// first page.
				countLabel.setText("Page " + (current[0] + 1) + " of " + getNumberOfPages());
			}
		};
		JButton prev = new JButton("Previous");
		prev.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (current[0] > 0)
				{
					current[0]--;
					show.actionPerformed(e);
				}
			}
		});
		JButton next = new JButton("Next");
		next.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (current[0] < getNumberOfPages() - 1)
				{
					current[0]++;
					show.actionPerformed(e);
				}
			}
		});
		JButton print = new JButton("Print...");
		print.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dlg.dispose();
				// The preview closes first; printTables then lays out the pages anew.
				printTables();
			}
		});
		JButton close = new JButton("Close");
		close.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				dlg.dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttons.add(prev);
		buttons.add(countLabel);
		buttons.add(next);
		buttons.add(print);
		buttons.add(close);
		JPanel pagePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		pagePanel.setBackground(Color.gray);
		pagePanel.add(pageLabel);
		dlg.getContentPane().setLayout(new BorderLayout());
		dlg.getContentPane().add(new JScrollPane(pagePanel), BorderLayout.CENTER);
		dlg.getContentPane().add(buttons, BorderLayout.SOUTH);
		// Draws the first page before the dialog shows; the listener does not use its event, so
		// null is passed.
		show.actionPerformed(null);
		// Capped at 900 by 800, so a 612 by 792 page gives a 672 by 800 dialog. The dialog is
		// modeless, so this method returns while the preview stays open.
		dlg.setSize(new Dimension(Math.min(width + 60, 900), Math.min(height + 120, 800)));
		dlg.setLocationRelativeTo(owner);
		dlg.setVisible(true);
	}

	/**
	 * @return the number of pages the tables take
	 */
	public int getNumberOfPages()
	{
		if (_pageFormat == null)
		{
			_pageFormat = PrinterJob.getPrinterJob().defaultPage();
		}
		// Always at least 1, since layout starts with one page even when there is nothing to
		// print.
		return layout(_pageFormat).size();
	}

	private static String[] lines(String text)
	{
		if (text == null || text.length() == 0)
		{
			return new String[0];
		}
		// A limit of -1 keeps trailing empty strings, so "a\n" gives two lines and takes two lines
		// of height.
		return text.split("\n", -1);
	}

	private static Font fontOr(Font f, Font def)
	{
		return f != null ? f : def;
	}

	private static double lineHeight(Font f)
	{
		// E.g. a 10-point font gives 13 points per line.
		return f.getSize2D() * 1.3;
	}

	private double scale(JTable table, double width)
	{
		prepare(table);
		int w = table.getColumnModel().getTotalColumnWidth();
		// Only ever shrinks: 800 pixels of columns on a 468-point wide page give 0.585, while a
		// narrower table prints at 1.0.
		return w > width ? width / w : 1.0;
	}

	private static void prepare(JTable table)
	{
		// A table that was never shown has zero size and no cell positions, so it is sized to its
		// preferred size and laid out; a table that already has a size is left alone.
		if (table.getWidth() == 0 || table.getHeight() == 0)
		{
			table.setSize(table.getPreferredSize());
			table.doLayout();
		}
		JTableHeader header = table.getTableHeader();
		if (header != null && (header.getWidth() == 0 || header.getHeight() == 0))
		{
			// The header gets the total column width and its preferred height, so layout reads a
			// real header height.
			header.setSize(new Dimension(table.getColumnModel().getTotalColumnWidth(), header.getPreferredSize().height));
		}
	}

	private double pageTextHeight()
	{
		// With the 9-point page font this is 9 × 1.3 + 6 = 17.7 points, reserved at both the top
		// and the bottom of each page.
		return lineHeight(PAGE_FONT) + GAP / 2;
	}

	/**
	 * Splits the title, texts and tables into pages for the page format.
	 */
	private List<List<Block>> layout(PageFormat pf)
	{
		if (_pages != null)
		{
			return _pages;
		}
		List<List<Block>> pages = new ArrayList<List<Block>>();
		List<Block> page = new ArrayList<Block>();
		pages.add(page);
		double width = pf.getImageableWidth();
		// Room for blocks on a page once the top and bottom page text strips are taken off.
		double available = pf.getImageableHeight() - 2 * pageTextHeight();
		double used = 0;
		List<Block> blocks = new ArrayList<Block>();
		addText(blocks, _printProperties.titleText, fontOr(_printProperties.titleFont, TITLE_FONT));
		addText(blocks, _printProperties.headerText, fontOr(_printProperties.headerFont, TEXT_FONT));
		int textBlocks = blocks.size();
		// Title and header text always go on the first page, whether or not they fit.
		for (int i = 0; i < textBlocks; i++)
		{
			page.add(blocks.get(i));
			used += blocks.get(i).height;
		}
		for (int t = 0; t < _tables.length; t++)
		{
			JTable table = _tables[t];
			double s = scale(table, width);
			JTableHeader header = table.getTableHeader();
			// Every slice repeats the table's header, so this height is taken off each page the
			// table spans.
			double headerHeight = header == null ? 0 : header.getHeight() * s;
			int row = 0;
			int rowCount = table.getRowCount();
			// A do-while, so a table with no rows still gets one block holding its header.
			do
			{
				double space = available - used - headerHeight;
				int last = row;
				double rowsHeight = 0;
				// Whole rows are added while they fit; e.g. 580 points of space and 18-point rows
				// take 32 rows (576 points).
				while (last < rowCount && rowsHeight + table.getRowHeight(last) * s <= space)
				{
					rowsHeight += table.getRowHeight(last) * s;
					last++;
				}
				// No row fits under what the page already holds, so a new page is started.
				// continue jumps to the loop test; with row unchanged and rows left, the same
				// slice is tried again on the empty page.
				if (last == row && rowCount > 0 && !page.isEmpty())
				{
					page = new ArrayList<Block>();
					pages.add(page);
					used = 0;
					continue;
				}
				// Not even an empty page holds this row, so one row is placed anyway and overflows
				// the page; the loop still moves on.
				if (last == row && rowCount > 0)
				{
					last = row + 1;
					rowsHeight = table.getRowHeight(row) * s;
				}
				Block b = new Block();
				b.table = table;
				b.firstRow = row;
				b.lastRow = last - 1;
				b.header = header != null;
				b.height = headerHeight + rowsHeight + GAP;
				page.add(b);
				used += b.height;
				row = last;
				// Leftover rows always start a new page; when the table ends, the next table
				// follows on the same page.
				if (row < rowCount)
				{
					page = new ArrayList<Block>();
					pages.add(page);
					used = 0;
				}
			}
			while (row < rowCount);
		}
		List<Block> end = new ArrayList<Block>();
		addText(end, _printProperties.footerText, fontOr(_printProperties.footerFont, TEXT_FONT));
		for (int i = 0; i < end.size(); i++)
		{
			// Footer text moves to a new page when it would overflow, unless the page is still
			// empty.
			if (used + end.get(i).height > available && !page.isEmpty())
			{
				page = new ArrayList<Block>();
				pages.add(page);
				used = 0;
			}
			page.add(end.get(i));
			used += end.get(i).height;
		}
		// Kept until printTables or printPreview clears it; later calls get these pages whatever
		// page format they pass.
		_pages = pages;
		return pages;
	}

	private static void addText(List<Block> blocks, String text, Font font)
	{
		String[] l = lines(text);
		if (l.length == 0)
		{
			return;
		}
		Block b = new Block();
		b.lines = l;
		b.font = font;
		b.height = l.length * lineHeight(font) + GAP;
		blocks.add(b);
	}

	public int print(Graphics graphics, PageFormat pf, int pageIndex)
	{
		List<List<Block>> pages = layout(pf);
		if (pageIndex >= pages.size())
		{
			// Beyond the last page; a printer job stops asking for pages here.
			return NO_SUCH_PAGE;
		}
		// Works on a copy so the translation and font changes do not leak into the caller's
		// graphics.
		Graphics2D g = (Graphics2D)graphics.create();
		// All later coordinates are relative to the top left of the printable area.
		g.translate(pf.getImageableX(), pf.getImageableY());
		double width = pf.getImageableWidth();
		double height = pf.getImageableHeight();
		g.setColor(Color.black);
		// omitHeaderFirstPage and omitFooterFirstPage drop the page texts from the first page
		// only.
		if (pageIndex > 0 || !_printProperties.omitHeaderFirstPage)
		{
			// Baseline 0.8 of a line below the top, inside the strip that pageTextHeight reserves.
			drawPageText(g, width, lineHeight(PAGE_FONT) * 0.8, pageIndex, pages.size(),
					_printProperties.headerLeftText, _printProperties.headerCenterText, _printProperties.headerRightText);
		}
		if (pageIndex > 0 || !_printProperties.omitFooterFirstPage)
		{
			drawPageText(g, width, height - lineHeight(PAGE_FONT) * 0.3, pageIndex, pages.size(),
					_printProperties.footerLeftText, _printProperties.footerCenterText, _printProperties.footerRightText);
		}
		// Blocks start below the top page text strip, in the order layout put them.
		double y = pageTextHeight();
		List<Block> page = pages.get(pageIndex);
		for (int i = 0; i < page.size(); i++)
		{
			Block b = page.get(i);
			if (b.lines != null)
			{
				g.setFont(b.font);
				FontMetrics fm = g.getFontMetrics();
				for (int j = 0; j < b.lines.length; j++)
				{
					// Each line is centred on the printable width, with its baseline 0.8 of a line
					// below the top of its line.
					int x = (int)((width - fm.stringWidth(b.lines[j])) / 2);
					g.drawString(b.lines[j], x, (int)(y + (j + 0.8) * lineHeight(b.font)));
				}
			}
			else
			{
				drawTable(g, b, width, y);
			}
			// Block heights include GAP, so blocks keep the spacing that layout counted.
			y += b.height;
		}
		g.dispose();
		return PAGE_EXISTS;
	}

	private void drawPageText(Graphics2D g, double width, double y, int pageIndex, int pageCount,
			String left, String center, String right)
	{
		g.setFont(PAGE_FONT);
		FontMetrics fm = g.getFontMetrics();
		String l = substitute(left, pageIndex, pageCount);
		String c = substitute(center, pageIndex, pageCount);
		String r = substitute(right, pageIndex, pageCount);
		// Text that is null or empty is skipped; the three texts sit left, centred and right on
		// one baseline.
		if (l != null)
		{
			g.drawString(l, 0, (int)y);
		}
		if (c != null)
		{
			g.drawString(c, (int)((width - fm.stringWidth(c)) / 2), (int)y);
		}
		if (r != null)
		{
			g.drawString(r, (int)(width - fm.stringWidth(r)), (int)y);
		}
	}

	/**
	 * @return the text with the page number, page count and date put in for %p, %n and %d
	 */
	private static String substitute(String text, int pageIndex, int pageCount)
	{
		if (text == null || text.length() == 0)
		{
			return null;
		}
		// E.g. "Page %p of %n" on page index 0 of 3 becomes "Page 1 of 3"; %d uses the default
		// locale's date style. Newlines become spaces because only one line is drawn.
		return text.replace("%p", String.valueOf(pageIndex + 1)).replace("%n", String.valueOf(pageCount))
				.replace("%d", DateFormat.getDateInstance().format(new Date())).replace('\n', ' ');
	}

	private void drawTable(Graphics2D g, Block b, double width, double y)
	{
		JTable table = b.table;
		// The same scale that layout used, since prepare leaves an already sized table alone.
		double s = scale(table, width);
		Graphics2D tg = (Graphics2D)g.create();
		tg.translate(0, y);
		// Scaled after translating, so the slice's top sits at y in page units while the table
		// draws in its own pixel units.
		tg.scale(s, s);
		int tableWidth = table.getColumnModel().getTotalColumnWidth();
		int headerHeight = 0;
		JTableHeader header = table.getTableHeader();
		if (b.header && header != null)
		{
			headerHeight = header.getHeight();
			// Only while it paints, the header's UI is swapped for a GroupableHeaderPrintUI given
			// the print properties; the old UI is then restored, so the header on screen keeps its
			// own UI.
			ComponentUI oldUI = header.getUI();
			boolean printUI = header instanceof GroupableTableHeader;
			if (printUI)
			{
				header.setUI(new GroupableHeaderPrintUI());
				((PrintUI)header.getUI()).setProperties(_printProperties);
			}
			// Clipped to the header's own height and the total column width.
			Graphics2D hg = (Graphics2D)tg.create(0, 0, tableWidth, headerHeight);
			header.paint(hg);
			hg.dispose();
			if (printUI)
			{
				header.setUI((TableHeaderUI)oldUI);
			}
		}
		Rectangle first = table.getCellRect(b.firstRow, 0, true);
		Rectangle last = table.getCellRect(b.lastRow, 0, true);
		// E.g. 16-pixel rows sliced from 10 to 19 give first.y 160 and rowsHeight 160.
		int rowsHeight = last.y + last.height - first.y;
		Graphics2D rg = (Graphics2D)tg.create(0, headerHeight, tableWidth, rowsHeight);
		// Moves the slice's first row to just below the header, and the clip keeps rows outside
		// the slice from being drawn.
		rg.translate(0, -first.y);
		Shape clip = new Rectangle(0, first.y, tableWidth, rowsHeight);
		rg.setClip(clip);
		boolean editing = table.isEditing();
		if (editing)
		{
			// An open edit is ended before painting, so the edited cell is drawn by its renderer
			// like the other cells.
			table.getCellEditor().stopCellEditing();
		}
		table.paint(rg);
		rg.setColor(table.getGridColor());
		// Frames the slice in the table's grid colour.
		rg.drawRect(0, first.y, tableWidth - 1, rowsHeight - 1);
		rg.dispose();
		tg.dispose();
	}
}
