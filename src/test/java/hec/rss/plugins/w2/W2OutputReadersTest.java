/*
 * Writes small W2 output files into a temporary folder and reads each kind back through its
 * reader, always setting _testing before the read. Each test builds the file's lines, passes the
 * path (and for most readers a year) to the read call, and checks the boolean result. It then
 * checks what the reader kept: series parameters, units and values, or profile records, with times
 * converted from W2 days of the given year. Expected times come from t, so they compare directly
 * with the containers' int time arrays.
 */
package hec.rss.plugins.w2;

import static org.junit.jupiter.api.Assertions.*;

import hec.data.Parameter;
import hec.gfx2d.TimeSeriesDataSet;
import hec.gfx2d.profilePlot.ProfileDataRecords;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.rss.plugins.w2.io.HabitatOutputFile;
import hec.rss.plugins.w2.io.ProfilePlotFile;
import hec.rss.plugins.w2.io.SpreadsheetPlotFile;
import hec.rss.plugins.w2.io.TsrFile;
import hec.rss.plugins.w2.io.WithdrawalOutputFile;
import hec.rss.plugins.w2.model.VerticalProfileDataSet;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Reads small W2 output files of each kind through the plug-in's readers (their local-file mode).
 */
class W2OutputReadersTest
{
	/**
	 * JUnit makes a fresh folder for each test, so the same file name in two tests never collides.
	 */
	@TempDir
	Path dir;

	/**
	 * Files.write creates or truncates the file, so writing tsr_1.opt twice in one test replaces
	 * it rather than appending. The readers take the path as a string, hence toString.
	 */
	private String write(String name, String... lines) throws IOException
	{
		return Files.write(dir.resolve(name), Arrays.asList(lines)).toString();
	}

	/** value() in minutes of the date and time */
	private static int t(String date, String time)
	{
		return new HecTime(date, time).value();
	}

	@Test
	void tsrColumnsBecomeNamedSeriesOnW2Days() throws IOException
	{
		// Fifteen lines: eleven filler title lines, the column headings at index 11, two data rows
		// and a blank last line.
		String[] lines = new String[15];
		Arrays.fill(lines, "title");
		lines[11] = "JDAY ELWS T2 Q";
		lines[12] = "1.0 100.5 12.0 3.5";
		lines[13] = "1.5 100.4 12.5 3.0";
		lines[14] = "";
		TsrFile tsr = new TsrFile();
		// _testing is set on each reader before every read call in this file.
		tsr._testing = true;
		// The same lines are refused with year 1800 and accepted with 2002, so the result here
		// turns on the year, not the content.
		assertFalse(tsr.readTsrTimeSeries(write("tsr_1.opt", lines), 1800));
		assertTrue(tsr.readTsrTimeSeries(write("tsr_1.opt", lines), 2002));
		// JDAY gives the times, and each of ELWS, T2 and Q becomes one series, three in all.
		TimeSeriesContainer[] all = tsr.getAllTimeSeries();
		assertEquals(3, all.length);
		// ELWS is stored under parameter ELEV in m, T2 keeps its column name as the version, and Q
		// is in m3/s.
		assertEquals("ELEV", all[0].parameter);
		assertEquals("m", all[0].units);
		assertEquals("T2", all[1].version);
		assertEquals("m3/s", all[2].units);
		assertArrayEquals(new double[]{12.0, 12.5}, all[1].values);
		// day 1.0 is 01Jan 00:00, day 1.5 twelve hours later
		assertArrayEquals(new int[]{t("01Jan2002", "0000"), t("01Jan2002", "1200")}, all[1].times);
		// Asking for DO and TEMP gives only the T2 series, so T2 is matched as temperature and DO,
		// absent from the file, adds nothing.
		TimeSeriesContainer[] sel = tsr.getSelectedTimeSeries(List.of("DO", "TEMP"));
		assertArrayEquals(new TimeSeriesContainer[]{all[1]}, sel);
		// a single data line is no series
		assertFalse(tsr.readTsrTimeSeries(write("tsr_2.opt", Arrays.copyOf(lines, 13)), 2002));
	}

	/** Reports > W2 > a tsr file: each curve is named in the plot's legend by its parameter */
	@Test
	void tsrSeriesAreNamedByTheirParameterInAPlot() throws IOException
	{
		TsrFile tsr = new TsrFile();
		tsr._testing = true;
		// Eleven filler lines again put the headings on the twelfth line, with only ELWS and T2
		// besides JDAY.
		assertTrue(tsr.readTsrTimeSeries(write("tsr_1.opt", "t", "t", "t", "t", "t", "t", "t", "t", "t", "t", "t",
				"JDAY ELWS T2", "1.0 100.5 12.0", "1.5 100.4 12.5", ""), 2002));
		// The plot data set built from the ELWS series takes the name ELEV, its parameter, not the
		// column heading.
		assertEquals("ELEV", new TimeSeriesDataSet(tsr.getAllTimeSeries()[0]).getName());
	}

	@Test
	void spreadsheetTemperatureRowsFormOneProfilePerSegmentAndDay() throws IOException
	{
		// Each row is a 38-wide left-justified constituent name and six 10-wide numbers: JDAY,
		// DATE, then an elevation and value pair for Seg_12 and another for Seg_20.
		String row = "%-38s%10.2f%10.2f%10.2f%10.2f%10.2f%10.2f";
		String path = write("spr1.opt", String.format("%-38s%s", "Constituent", "JDAY DATE ELWS Seg_12 T Seg_20 T"),
				String.format(row, "Temperature", 1.0, 0.0, 100.0, 10.0, 100.0, 11.0),
				String.format(row, "Temperature", 1.0, 0.0, 99.0, 9.0, 99.0, -99.0),
				String.format(row, "Dissolved oxygen", 1.0, 0.0, 100.0, 8.0, 100.0, 8.0),
				String.format(row, "Temperature", 2.5, 0.0, 100.0, 12.0, 100.0, 13.0),
				String.format(row, "Temperature", 2.5, 0.0, 99.0, 11.0, 99.0, 12.0));
		SpreadsheetPlotFile spr = new SpreadsheetPlotFile();
		// The reader is told the year before reading; day 2.5 becomes a time in 2005 only because
		// of this call.
		spr._testing = true;
		spr.setYear(2005);
		// Only Temperature rows are kept; the Dissolved oxygen row between day 1's rows does not
		// split that day's profile.
		assertTrue(spr.readW2SpreadsheetFile(path, "Temperature"));
		ProfileDataRecords[] segs = spr.getProfileRecords();
		// One record set per segment column, in the headings' order.
		assertEquals(2, segs.length);
		VerticalProfileDataSet seg12 = (VerticalProfileDataSet) segs[0], seg20 = (VerticalProfileDataSet) segs[1];
		assertEquals("Segment Seg_12", seg12.getName());
		// Seg_12 holds two profiles, days 1.0 and 2.5, each made of the rows sharing that day.
		assertEquals(2, seg12.getRecordCount());
		// X data are the elevations and Y data the temperatures, top row first.
		assertArrayEquals(new float[]{100f, 99f}, seg12.getXData(0));
		assertArrayEquals(new float[]{10f, 9f}, seg12.getYData(0));
		// -99 ends segment 20's first profile after its top layer
		assertArrayEquals(new float[]{11f}, seg20.getYData(0));
		assertArrayEquals(new float[]{13f, 12f}, seg20.getYData(1));
		// day 2.5 of 2005 is 02Jan2005 12:00
		assertEquals(t("02Jan2005", "1200"), seg20.getTime(1).value());
	}

	@Test
	void profileRecordsOfTheChosenConstituentGetLayerDepths() throws IOException
	{
		String path = write("prf1.opt", "Profile title", "Model run at 12:00 01/01/2002",
				"4 1 2 1 0 0 0 1 0", "5", "  ON OFF", "", "",
				String.format("%-43s%s", "Temperature, C", "Tracer, g/m3"),
				"0", "0 0", "0", "1.0 2.0 2.0 3.0",
				"TEMP           2", "5.0 5.0",
				String.format("%8.3f%13s%4d%8.3f%4d", 2.5, "Jan 2, 2002", 1, 0.4, 3),
				"TEMP           2", "10.0 9.0",
				String.format("%8.3f%13s%4d%8.3f%4d", 3.0, "Jan 3, 2002", 1, 0.4, 3),
				"TEMP           3", "11.0 10.0 8.0", "end");
		ProfilePlotFile prf = new ProfilePlotFile();
		prf._testing = true;
		assertTrue(prf.readW2ProfilePlotFile(path, "Temperature"));
		// Only the chosen constituent is listed, though the names line also holds Tracer.
		assertEquals(List.of("Temperature"), prf.getParameterList());
		VerticalProfileDataSet seg = (VerticalProfileDataSet) prf.getProfileRecords()[0];
		assertEquals("Segment 5", seg.getName());
		assertEquals(2, seg.getRecordCount());
		// top layer 1 (height 2.0) less 0.4 deviation, halved: 0.8; then + 2.0, + 3.0
		assertArrayEquals(new float[]{0.8f, 2.8f}, seg.getXData(0), 1e-6f);
		assertArrayEquals(new float[]{0.8f, 2.8f, 5.8f}, seg.getXData(1), 1e-6f);
		assertArrayEquals(new float[]{10f, 9f}, seg.getYData(0));
		assertEquals(t("02Jan2002", "1200"), seg.getTime(0).value());
		// a constituent the file does not hold gives no profiles
		ProfilePlotFile none = new ProfilePlotFile();
		none._testing = true;
		// The read still reports success; the missing constituent shows as a null record array,
		// not an empty one.
		assertTrue(none.readW2ProfilePlotFile(path, "Dissolved oxygen"));
		assertNull(none.getProfileRecords());
	}

	/** a profile file cut short after a date line keeps the dates read in full */
	@Test
	void profileFileCutWithinADateKeepsTheFullDates() throws IOException
	{
		// Same lines as the test above, but the file ends right after the day 3.0 date line, with
		// no values after it.
		String path = write("prf2.opt", "Profile title", "Model run at 12:00 01/01/2002",
				"4 1 2 1 0 0 0 1 0", "5", "  ON OFF", "", "",
				String.format("%-43s%s", "Temperature, C", "Tracer, g/m3"),
				"0", "0 0", "0", "1.0 2.0 2.0 3.0",
				"TEMP           2", "5.0 5.0",
				String.format("%8.3f%13s%4d%8.3f%4d", 2.5, "Jan 2, 2002", 1, 0.4, 3),
				"TEMP           2", "10.0 9.0",
				String.format("%8.3f%13s%4d%8.3f%4d", 3.0, "Jan 3, 2002", 1, 0.4, 3));
		ProfilePlotFile prf = new ProfilePlotFile();
		prf._testing = true;
		assertTrue(prf.readW2ProfilePlotFile(path, "Temperature"));
		VerticalProfileDataSet seg = (VerticalProfileDataSet) prf.getProfileRecords()[0];
		// Only day 2.5's profile is kept; the trailing date with no values adds no record.
		assertEquals(1, seg.getRecordCount());
		assertArrayEquals(new float[]{10f, 9f}, seg.getYData(0));
	}

	@Test
	void habitatGivesPercentAndVolumeSeriesPerSpecies() throws IOException
	{
		// A title, a blank line, a species table with Tmin, Tmax and DOmin per species, then
		// comma-separated columns: JDAY and a percent and volume pair for each species.
		String[] lines = {"Fish habitat volume", "", "Species, Tmin, Tmax, DOmin",
				"Trout, 5.0, 15.0, 6.0", "Bass, 10.0, 25.0, 4.0", "JDAY, Trout %, Trout vol, Bass %, Bass vol",
				"1.0, 40.0, 1000.0, 60.0, 1500.0", "1.25, 45.0, 1100.0, 55.0, 1400.0"};
		HabitatOutputFile hab = new HabitatOutputFile();
		hab._testing = true;
		assertTrue(hab.readHabitatOutputFile(write("hab_1.opt", lines), 2002));
		TimeSeriesContainer[] all = hab.getAllTimeSeries();
		// Two species, each with a percent and a volume series, make four.
		assertEquals(4, all.length);
		// percent series of both species first, then the volumes
		assertEquals("Bass", all[1].location);
		assertEquals("Percent-Volume", all[1].parameter);
		assertArrayEquals(new double[]{60.0, 55.0}, all[1].values);
		assertEquals("Trout", all[2].location);
		assertEquals("m3", all[2].units);
		assertArrayEquals(new double[]{1000.0, 1100.0}, all[2].values);
		// Day 1.25 is a quarter day, six hours, past 01Jan2002 00:00.
		assertArrayEquals(new int[]{t("01Jan2002", "0000"), t("01Jan2002", "0600")}, all[2].times);
		// Only the title changes, and the read then fails, so the first line decides whether the
		// file is taken as a habitat file.
		lines[0] = "Habitat";
		assertFalse(hab.readHabitatOutputFile(write("hab_2.opt", lines), 2002));
	}

	@Test
	void withdrawalParameterComesFromTheFileName() throws IOException
	{
		// A title, a heading line and three data rows; VALUE in the heading does not name the
		// parameter.
		String[] lines = {"Withdrawal output", "JDAY  VALUE", "1.0 10.5", "1.5 11.0", "2.0 11.5"};
		WithdrawalOutputFile two = new WithdrawalOutputFile();
		two._testing = true;
		// The two prefix of the file name gives Temperature; the qwo file below gives flow in cms.
		assertTrue(two.readWithdrawalOutputFile(write("two_1.opt", lines), 2002));
		TimeSeriesContainer tsc = two.getAllTimeSeries()[0];
		assertEquals("Temperature", tsc.parameter);
		assertEquals(Parameter.PARAMID_TEMP, two.getParameterId());
		assertArrayEquals(new double[]{10.5, 11.0, 11.5}, tsc.values);
		// Day 2.0 is 02Jan2002 00:00, one whole day after day 1.0.
		assertEquals(t("02Jan2002", "0000"), tsc.times[2]);
		WithdrawalOutputFile qwo = new WithdrawalOutputFile();
		qwo._testing = true;
		assertTrue(qwo.readWithdrawalOutputFile(write("qwo_1.opt", lines), 2002));
		assertEquals("cms", qwo.getAllTimeSeries()[0].units);
		assertEquals(Parameter.PARAMID_FLOW, qwo.getParameterId());
		// fewer than three data lines are refused
		assertFalse(qwo.readWithdrawalOutputFile(write("qwo_2.opt", Arrays.copyOf(lines, 4)), 2002));
	}

	/** the series read is the one picked by its parameter */
	@Test
	void withdrawalSeriesIsPickedByItsParameter() throws IOException
	{
		WithdrawalOutputFile two = new WithdrawalOutputFile();
		two._testing = true;
		assertTrue(two.readWithdrawalOutputFile(write("two_1.opt", "Withdrawal output", "JDAY  VALUE",
				"1.0 10.5", "1.5 11.0", "2.0 11.5"), 2002));
		// For a temperature file, asking for Flow and Temperature gives the same array as
		// getAllTimeSeries, so the unmatched Flow adds nothing.
		assertArrayEquals(two.getAllTimeSeries(), two.getSelectedTimeSeries(List.of("Flow", "Temperature")));
	}
}
