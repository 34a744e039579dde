/*
 * Stand-in for rma.util.PrintUtilities of the outside rma utility library: prints a component
 * on one page, scaled down to fit the page when it is larger.
 */
package rma.util;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

public class PrintUtilities implements Printable
{
	private final Component _component;

	private PrintUtilities(Component component)
	{
		_component = component;
	}

	/**
	 * Shows the print dialog and prints the component when the user accepts.
	 */
	public static void printComponent(Component c)
	{
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(new PrintUtilities(c));
		if (job.printDialog())
		{
			try
			{
				job.print();
			}
			catch (PrinterException pe)
			{
				System.out.println("PrintUtilities.printComponent: " + pe);
			}
		}
	}

	@Override
	public int print(Graphics g, PageFormat pf, int pageIndex)
	{
		if (pageIndex > 0)
		{
			return NO_SUCH_PAGE;
		}
		Graphics2D g2 = (Graphics2D) g;
		g2.translate(pf.getImageableX(), pf.getImageableY());
		double w = Math.max(1, _component.getWidth());
		double h = Math.max(1, _component.getHeight());
		double scale = Math.min(1.0, Math.min(pf.getImageableWidth() / w, pf.getImageableHeight() / h));
		g2.scale(scale, scale);
		_component.printAll(g2);
		return PAGE_EXISTS;
	}
}
