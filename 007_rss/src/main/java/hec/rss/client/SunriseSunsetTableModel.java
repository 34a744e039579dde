/*
 * Presents a SunriseSunsetModel as an editable four-column table of date, after-sunset value,
 * before-sunrise value and unit count, and writes edited rows back. setData copies each dated
 * model entry into a row and then appends blank rows for new input. commitData counts the rows
 * that have a date, resizes the model to that count, and stores those rows in table order with
 * their dates turned back into minutes.
 */
package hec.rss.client;

import hec.heclib.util.Heclib;
import hec.rss.model.SunriseSunsetModel;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import rma.swing.table.RmaTableModel;
import rma.util.RMAIO;

public class SunriseSunsetTableModel extends RmaTableModel {

	SunriseSunsetModel m_model = null;

	public SunriseSunsetTableModel() {
		super(new String[] { "Date", "After SS", "Before SR", "No. Units" },
				new Object[0][], new boolean[] { true, true, true, true });
	}

	public SunriseSunsetTableModel(SunriseSunsetModel model) {
		this();
		setData(model);
	}

	public void setData(SunriseSunsetModel model) {
		m_model = model;
		rows = new Vector();
		int numVals = model.getNumberValues();
		int tempDay = -1;
		for (int i = 0; i < numVals; i++) {

			final int minsSinceMidnight = model.getDateAt(i);
			// Integer.MIN_VALUE marks an entry with no date; it gets no row, so table rows can
			// fall out of step with model indexes.
			if (minsSinceMidnight == Integer.MIN_VALUE) {
				continue;
			}
			Vector row = new Vector();
			// There are 1440 minutes per day: 2880 gives day 2, and any minutes past midnight are
			// dropped.
			final int julian = minsSinceMidnight / 1440;
			// Only the first five characters of the formatted date are kept; commitData supplies a
			// year when it parses them back.
			final String dateString = Heclib.Hec_juldat(julian, 4).substring(
					0, 5);
			row.addElement(dateString);
			row.addElement(new Double(model.getAfterSunsetAt(i)));
			row.addElement(new Double(model.getBeforeSunriseAt(i)));
			row.addElement(new Integer(model.getNumOfUnitsAt(i)));
			rows.addElement(row);

		}
		// pad table
		for (int i = 0; i < 10; i++) {
			Vector row = new Vector();
			for (int j = 0; j < 4; j++)
				row.addElement(null);
			rows.addElement(row);
		}
		fireTableDataChanged();
	}

	public void commitData(SunriseSunsetModel model) {
		final Vector rows = getDataVector();
		int numRows = 0;
		for (int i = 0; i < rows.size(); i++) {
			final Vector rowVec = (Vector) rows.elementAt(i);
			final Object dateObj = rowVec.elementAt(0);
			if (dateObj != null && !dateObj.toString().equals(""))
				numRows++;
		}

		// The model is sized to the dated-row count before writing, so indexes run from 0 to
		// numRows-1.
		model.setNumberValues(numRows);
		final int startYr = 1900;
		int index = -1;
		final int[] yr = new int[3];
		final int[] julianOut = new int[1];
		for (int i = 0; i < rows.size(); i++) {
			final Vector row = (Vector) rows.elementAt(i);
			final String dateObj = (String) row.elementAt(0);
			if (dateObj == null || dateObj.equals(""))
				continue;
			index++;
			final String year = Integer.toString(startYr);
			// Every row is read back with the year 1900, whatever year the original entry had.
			final String date = dateObj + year;
			
			final int[] julian = new int[1];
			Heclib.Hec_datjul(date, julian);
			// Day number times 1440 minutes, the reverse of the division in setData.
			int dayMinsSinceMidnight = julian[0] * 60 * 24;
			final double afterSS = RMAIO.parseDouble(row.elementAt(1));
			final double beforeSR = RMAIO.parseDouble(row.elementAt(2));
			final int numOfUnits = RMAIO.parseInt(row.elementAt(3));
			// Writes at the running index, so skipped blank rows leave no gaps in the model order.
			model.setValueAt(index, dayMinsSinceMidnight, afterSS, beforeSR,
					numOfUnits);
		}
	}

	/**
	 * Shows a table built from a new model in a 250 by 250 frame.
	 */
	public static void main(String[] args) {
		JFrame f = new JFrame();
		SunriseSunsetModel model = new SunriseSunsetModel();
		JTable table = new JTable(new SunriseSunsetTableModel(model));
		f.getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);

		f.pack();
		f.setSize(250, 250);
		f.setLocation(250, 250);
		f.setVisible(true);
	}
}
