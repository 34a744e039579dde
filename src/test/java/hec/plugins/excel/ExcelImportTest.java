/*
 * Builds small HSSF workbooks in memory and imports a range through ExcelPanel and
 * ExcelToDSSImportCmd. The first column gives the times, and every other numeric column gives one
 * TimeSeriesContainer. The tests cover date-formatted cells and text times, regular and irregular
 * spacing, empty cells as missing values, dates without a time, a blank row above the selection
 * and the letter names of columns.
 */
package hec.plugins.excel;

import static org.junit.jupiter.api.Assertions.*;

import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.util.GregorianCalendar;
import java.util.Vector;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.Test;

/**
 * A selected range of an Excel sheet imported as one time series a numeric column.
 */
class ExcelImportTest
{
	/**
	 * Builds the panel with no parent over the workbook, selects the range and checks that the
	 * range string reads back the same. The import command then turns that selection into
	 * containers.
	 */
	private static Vector<TimeSeriesContainer> importRange(HSSFWorkbook workbook, String range)
	{
		ExcelPanel panel = new ExcelPanel(null, workbook);
		panel.getSelectedTable().setSelectedRangeString(range);
		assertEquals(range, panel.getSelectedTable().getSelectedRangeString());
		return new ExcelToDSSImportCmd(panel).getTimeSeriesContainers();
	}

	/**
	 * A time as minutes, the unit of the containers' times and interval, as the 60 minute interval
	 * for hourly rows shows.
	 */
	private static int minutes(String date, String hhmm)
	{
		return new HecTime(date, hhmm).value();
	}

	@Test
	void selectedRangeBecomesOneTimeSeriesPerNumericColumn()
	{
		HSSFWorkbook workbook = new HSSFWorkbook();
		Sheet sheet = workbook.createSheet("Flows");
		CellStyle dates = workbook.createCellStyle();
		dates.setDataFormat(workbook.getCreationHelper().createDataFormat().getFormat("m/d/yy h:mm"));
		// GregorianCalendar months start at 0, so 0 is January, and the rows get 01:00, 02:00 and
		// 03:00.
		for (int r = 0; r < 3; r++)
		{
			Row row = sheet.createRow(r);
			row.createCell(0).setCellValue(new GregorianCalendar(2020, 0, 1, 1 + r, 0).getTime());
			row.getCell(0).setCellStyle(dates);
			row.createCell(1).setCellValue(100 + 10 * r);
			// Column C holds numbers as text, and these still import as a numeric column.
			row.createCell(2).setCellValue(String.valueOf(5.5 + r));
		}
		Vector<TimeSeriesContainer> series = importRange(workbook, "A1..C3");
		// Column A is the times, so columns B and C give the two series.
		assertEquals(2, series.size());
		int t0 = minutes("01Jan2020", "0100");
		for (TimeSeriesContainer tsc : series)
		{
			assertArrayEquals(new int[] { t0, t0 + 60, t0 + 120 }, tsc.times);
			assertEquals(3, tsc.numberValues);
			// Times an hour apart make a regular series with a 60 minute interval.
			assertEquals(60, tsc.interval);
			assertEquals(t0, tsc.startTime);
			assertEquals(t0 + 120, tsc.endTime);
		}
		assertArrayEquals(new double[] { 100, 110, 120 }, series.get(0).values);
		assertArrayEquals(new double[] { 5.5, 6.5, 7.5 }, series.get(1).values);
	}

	@Test
	void unevenTimesLeaveTheSeriesIrregularAndEmptyCellsAreMissing()
	{
		HSSFWorkbook workbook = new HSSFWorkbook();
		Sheet sheet = workbook.createSheet("Stages");
		String[] times = { "01Jan2020 0600", "01Jan2020 1200", "02Jan2020 0000" };
		for (int r = 0; r < 3; r++)
		{
			Row row = sheet.createRow(r);
			row.createCell(0).setCellValue(times[r]);
			row.createCell(1).setCellValue("10" + r);
		}
		sheet.getRow(1).getCell(1).setCellValue("");
		Vector<TimeSeriesContainer> series = importRange(workbook, "A1..B3");
		assertEquals(1, series.size());
		TimeSeriesContainer tsc = series.get(0);
		// 6 hours, then 12 hours
		assertArrayEquals(new int[] { minutes("01Jan2020", "0600"), minutes("01Jan2020", "1200"), minutes("02Jan2020", "0000") }, tsc.times);
		// Unequal gaps leave the interval at 0.
		assertEquals(0, tsc.interval);
		// The empty middle cell becomes -3.4028234663852886E38, the negative of Float.MAX_VALUE
		// held as a double, in its place.
		assertArrayEquals(new double[] { 100, -3.4028234663852886E38, 102 }, tsc.values);
	}

	@Test
	void aDateWithoutATimeOfDayIsTheEndOfThatDay()
	{
		HSSFWorkbook workbook = new HSSFWorkbook();
		Sheet sheet = workbook.createSheet("Daily");
		for (int r = 0; r < 2; r++)
		{
			Row row = sheet.createRow(r);
			row.createCell(0).setCellValue("0" + (r + 1) + "Jan2020");
			row.createCell(1).setCellValue(10 + r);
		}
		TimeSeriesContainer tsc = importRange(workbook, "A1..B2").get(0);
		assertArrayEquals(new int[] { minutes("01Jan2020", "2400"), minutes("02Jan2020", "2400") }, tsc.times);
	}

	@Test
	void aTextDateAfterDateCellsKeepsEveryRow()
	{
		HSSFWorkbook workbook = new HSSFWorkbook();
		Sheet sheet = workbook.createSheet("Mixed");
		CellStyle dates = workbook.createCellStyle();
		dates.setDataFormat(workbook.getCreationHelper().createDataFormat().getFormat("m/d/yy h:mm"));
		// The day and hour of each date cell, in March 2024, which is month 2 with months counted
		// from 0.
		int[][] cells = { { 1, 12 }, { 2, 12 }, { 3, 0 } };
		for (int r = 0; r < 4; r++)
		{
			Row row = sheet.createRow(r);
			if (r < 3)
			{
				row.createCell(0).setCellValue(new GregorianCalendar(2024, 2, cells[r][0], cells[r][1], 0).getTime());
				row.getCell(0).setCellStyle(dates);
			}
			else
			{
				row.createCell(0).setCellValue("04Mar2024");
			}
			row.createCell(1).setCellValue(1 + r);
		}
		TimeSeriesContainer tsc = importRange(workbook, "A1..B4").get(0);
		// The three date cells keep their own times, and the text date after them gets 2400 of its
		// day, so none of the four rows is lost.
		assertArrayEquals(new int[] { minutes("01Mar2024", "1200"), minutes("02Mar2024", "1200"),
				minutes("03Mar2024", "0000"), minutes("04Mar2024", "2400") }, tsc.times);
		assertArrayEquals(new double[] { 1, 2, 3, 4 }, tsc.values);
	}

	@Test
	void anEmptyFirstRowCellIsMissingInItsOwnColumnsSeries()
	{
		HSSFWorkbook workbook = new HSSFWorkbook();
		Sheet sheet = workbook.createSheet("Gaps");
		for (int r = 0; r < 3; r++)
		{
			Row row = sheet.createRow(r);
			row.createCell(0).setCellValue("01Jan2020 0" + (r + 1) + "00");
			// B1 is empty, yet column B still forms a series, with a missing first value.
			row.createCell(1).setCellValue(r == 0 ? "" : "1" + r);
			row.createCell(2).setCellValue("2" + r);
		}
		Vector<TimeSeriesContainer> series = importRange(workbook, "A1..C3");
		assertEquals(2, series.size());
		assertArrayEquals(new double[] { -3.4028234663852886E38, 11, 12 }, series.get(0).values);
		assertArrayEquals(new double[] { 20, 21, 22 }, series.get(1).values);
	}

	@Test
	void aSheetWithABlankRowOpensAndTheRowsBelowItImport()
	{
		HSSFWorkbook workbook = new HSSFWorkbook();
		Sheet sheet = workbook.createSheet("Gap");
		for (int r = 0; r < 4; r++)
		{
			if (r == 1)
			{
				continue; // sheet row 2 is left blank
			}
			Row row = sheet.createRow(r);
			row.createCell(0).setCellValue("01Jan2020 0" + r + "00");
			row.createCell(1).setCellValue(10 + r);
		}
		// The selection starts on the row below the blank one.
		TimeSeriesContainer tsc = importRange(workbook, "A3..B4").get(0);
		assertArrayEquals(new int[] { minutes("01Jan2020", "0200"), minutes("01Jan2020", "0300") }, tsc.times);
		assertArrayEquals(new double[] { 12, 13 }, tsc.values);
	}

	@Test
	void columnsAreLetteredLikeTheSheet()
	{
		// Column numbers start at 1. 27 rolls over to AA, and 702, which is 26 + 26 * 26, is the
		// last two-letter column, ZZ.
		assertEquals("A", ExcelTableModel.convertToLetter(1));
		assertEquals("Z", ExcelTableModel.convertToLetter(26));
		assertEquals("AA", ExcelTableModel.convertToLetter(27));
		assertEquals("AZ", ExcelTableModel.convertToLetter(52));
		assertEquals("ZZ", ExcelTableModel.convertToLetter(702));
	}
}
