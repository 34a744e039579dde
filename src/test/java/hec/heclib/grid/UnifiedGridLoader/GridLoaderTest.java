/*
 * Runs the XMRG path end to end: a helper writes small XMRG files in a chosen byte order into a
 * temporary folder, ProcessGrid decodes them and runs the GridAction of each matching GridProfile,
 * and the test reads the DSSGridWriter's record back through GriddedData. Other tests drive the
 * HRAP to SHG transform and the XMRG decoder directly. The rest check that unknown file types,
 * missing writer settings and non-matching profiles stop before anything is written.
 */
package hec.heclib.grid.UnifiedGridLoader;

import static org.junit.jupiter.api.Assertions.*;

import hec.heclib.grid.GridData;
import hec.heclib.grid.GridInfo;
import hec.heclib.grid.GriddedData;
import hec.heclib.grid.HrapInfo;
import hec.heclib.util.HecTime;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The grid loader reads an XMRG file, projects HRAP grids onto the SHG and writes grids to
 * DSS records.
 */
class GridLoaderTest
{
	/**
	 * Cells stored as -1 come back as this marker rather than as -0.01 mm, as the first test
	 * shows.
	 */
	private static final float U = XMRGGridDecoder.UNDEFINED;

	@TempDir
	Path dir;

	/**
	 * An XMRG file: the origin and size record, a header (66 bytes with the valid time at byte 38, or 38
	 * bytes without it) and one record a row of values in hundredths of a millimeter.
	 */
	private String xmrg(String name, ByteOrder order, String validTime, int nx, int ny, int... cells) throws Exception
	{
		// Sized above the largest file the helper writes: 24 bytes of first record, at most 74
		// bytes of header record and 8 + 2 * nx bytes a row. Only the bytes up to position() are
		// saved.
		ByteBuffer b = ByteBuffer.allocate(200 + 8 * nx * ny).order(order);
		// Each record is framed by its byte length before and after. Here 16 bytes hold four ints:
		// lower-left x 100, y 200, nx and ny, which the first test reads back from the grid info.
		b.putInt(16).putInt(100).putInt(200).putInt(nx).putInt(ny).putInt(16);
		byte[] header = new byte[validTime == null ? 38 : 66];
		if (validTime != null)
		{
			System.arraycopy(validTime.getBytes(StandardCharsets.US_ASCII), 0, header, 38, validTime.length());
		}
		b.putInt(header.length).put(header).putInt(header.length);
		for (int r = 0; r < ny; r++)
		{
			b.putInt(2 * nx);
			for (int c = 0; c < nx; c++)
			{
				// Cells go in row-major order as given, and the decoded data array keeps that
				// order, so cells[r * nx + c] matches grid.getData()[r * nx + c].
				b.putShort((short) cells[r * nx + c]);
			}
			b.putInt(2 * nx);
		}
		Path file = dir.resolve(name);
		Files.write(file, Arrays.copyOf(b.array(), b.position()));
		return file.toString();
	}

	private static GridAction action(GridTransform transform, String dssFile, String path) throws GridException
	{
		// Wires one transform and one DSS writer, given its file and full pathname, into the
		// action that ProcessGrid runs for a matching profile.
		GridAction action = new GridAction();
		action.setGridTransform(transform);
		DSSGridWriter writer = (DSSGridWriter) GridWriterFactory.getWriter("DSS");
		writer.setDssFileName(dssFile);
		writer.setDssPathName(path);
		action.setGridWriter(writer);
		return action;
	}

	@Test
	void xmrgFileIsDecodedAndWrittenToADssRecord() throws Exception
	{
		String dss = dir.resolve("grids.dss").toString();
		GridProfile hrap = new GridProfile();
		// Lower case still matches the HRAP grid the decoder returns; otherwise nothing is written
		// and the retrieve below finds no record.
		hrap.setGridType("hrap");
		Hashtable<GridProfile, ArrayList<GridAction>> profiles = new Hashtable<GridProfile, ArrayList<GridAction>>();
		profiles.put(hrap, new ArrayList<GridAction>(List.of(action(new NullGridTransform(), dss, "//BASIN/PRECIP///XMRG/"))));
		ProcessGrid process = new ProcessGrid();
		// Three by two cells in hundredths of a millimeter: 100 becomes 1.0, 250 becomes 2.5, 1000
		// becomes 10.0 and -1 becomes U.
		process.setFileName(xmrg("precip.xmrg", ByteOrder.BIG_ENDIAN, "2020-01-01 06:00:00", 3, 2, 100, -1, 250, 0, 50, 1000));
		process.process(profiles);

		GriddedData record = new GriddedData();
		record.setDSSFileName(dss);
		// the A part comes from the grid type; D and E from the hour that ends at the valid time
		record.setGriddedPathnameParts("HRAP", "BASIN", "PRECIP", "XMRG");
		record.setGriddedTimeWindow(new HecTime("01Jan2020", "0500"), new HecTime("01Jan2020", "0600"));
		GridData grid = record.retrieveGriddedData();
		assertNotNull(grid, record.getPathname());
		assertArrayEquals(new float[] { 1.0f, U, 2.5f, 0f, 0.5f, 10.0f }, grid.getData());
		GridInfo info = grid.getGridInfo();
		assertTrue(info instanceof HrapInfo);
		assertEquals(List.of(100, 200, 3, 2), List.of(info.getLowerLeftCellX(), info.getLowerLeftCellY(),
			info.getNumberOfCellsX(), info.getNumberOfCellsY()));
		assertEquals(4000.0f, info.getCellSize());
		assertEquals("mm", info.getDataUnits());
	}

	@Test
	void hrapCellLandsOnTheShgCellOfTheSameGroundPoint() throws Exception
	{
		// The center of HRAP cell (600, 500) is at 41.7323 N, 94.7249 W: Albers x = 105293.3 m,
		// y = 2081671.9 m, so SHG cell (52, 1040) of 2000 m; that cell's center lies in the same HRAP cell.
		GridInfo info = new HrapInfo();
		// Starting one cell below and left of (600, 500) with 3 x 3 cells puts that cell at the
		// center, data index 4, whose value is 5.
		info.setCellInfo(599, 499, 3, 3, Util.HRAP_GRID_SIZE);
		info.setGridTimes(new HecTime("01Jan2020", "0500"), new HecTime("01Jan2020", "0600"));
		GridTransform transform = GridTransformFactory.getTransform("HrapToShg");
		transform.setInputGrid(new GridData(new float[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 }, info));
		GridData shg = transform.transform();
		GridInfo out = shg.getGridInfo();
		assertEquals(GridType.SHG.getGridTypeCode(), out.getGridType());
		assertEquals(2000.0f, out.getCellSize());
		int i = (52 - out.getLowerLeftCellX()) + (1040 - out.getLowerLeftCellY()) * out.getNumberOfCellsX();
		assertEquals(5.0f, shg.getData()[i]);
		// the Albers origin, 23 N 96 W, is at (0, 0)
		assertArrayEquals(new double[] { 0, 0 }, HrapToShgTransform.toAlbers(23, -96), 1e-6);
		double[] back = HrapToShgTransform.fromAlbers(105293.31657764048, 2081671.937749342);
		assertArrayEquals(new double[] { 41.7323298578624, -94.72493661198823 }, back, 1e-7);
		// An SHG grid as input makes transform() throw.
		assertThrows(GridException.class, () -> {
			transform.setInputGrid(shg);
			transform.transform();
		});
	}

	@Test
	void decoderReadsEitherByteOrderAndTakesTheTimeFromTheNameWithoutOne() throws Exception
	{
		GridDecoder decoder = GridDecoderFactory.getDecoder("XMRG");
		// Little-endian with the short header, so the end time comes from the name: month 01, day
		// 02, year 2020, hour 12. The cells 7 and 30000 decode to 0.07 and 300.0.
		decoder.setInputFile(xmrg("xmrg0102202012z", ByteOrder.LITTLE_ENDIAN, null, 2, 1, 7, 30000));
		GridData grid = decoder.decode();
		assertArrayEquals(new float[] { 0.07f, 300.0f }, grid.getData());
		assertEquals(new HecTime("02Jan2020", "1200").getMinutes(), new HecTime(grid.getGridInfo().getEndTime()).getMinutes());

		decoder.setInputFile(xmrg("precip.xmrg", ByteOrder.BIG_ENDIAN, null, 2, 1, 7, 30000));
		// With neither a header time nor a time in the name, decode throws.
		assertThrows(GridException.class, decoder::decode);
		// Sixty bytes keep the first record and cut the file off inside the header record.
		Files.write(dir.resolve("short.xmrg"), Arrays.copyOf(Files.readAllBytes(dir.resolve("xmrg0102202012z")), 60));
		decoder.setInputFile(dir.resolve("short.xmrg").toString());
		assertThrows(GridException.class, decoder::decode);
		Files.writeString(dir.resolve("text.xmrg"), "not a grid at all");
		decoder.setInputFile(dir.resolve("text.xmrg").toString());
		assertThrows(GridException.class, decoder::decode);
	}

	@Test
	void gridsOfNoKnownFileTypeOrWithoutWriterSettingsAreNotWritten() throws Exception
	{
		ProcessGrid process = new ProcessGrid();
		process.setFileName(dir.resolve("precip.txt").toString());
		// Only the name is set, no such file exists and no profiles are given; the folder stays
		// empty, so no DSS file was created either.
		process.process(new Hashtable<GridProfile, ArrayList<GridAction>>());
		assertEquals(0, Files.list(dir).count());
		assertEquals("CDF", processType("rain.nc"));
		// The type comes from the name alone: a .nc extension gives CDF and a name starting XMRG
		// gives XMRG.
		assertEquals("XMRG", processType("XMRG0101202006z"));

		GridData grid = new GridData(new float[] { 1 }, new HrapInfo());
		DSSGridWriter writer = new DSSGridWriter();
		writer.setInputGrid(grid);
		writer.setDssFileName(dir.resolve("g.dss").toString());
		// A writer with a file but no pathname throws instead of writing.
		assertThrows(GridWriterException.class, writer::write);
		GridAction noWriter = new GridAction();
		noWriter.setInputGrid(grid);
		assertThrows(GridException.class, noWriter::performAction);
		assertThrows(GridException.class, () -> GridWriterFactory.getWriter("netcdf"));

		GridProfile profile = new GridProfile();
		// A profile with no grid type matches any grid; once set to SHG it rejects the HRAP info.
		assertTrue(profile.matches(grid.getGridInfo()));
		profile.setGridType("SHG");
		assertFalse(profile.matches(grid.getGridInfo()));
	}

	private static String processType(String name) throws GridException
	{
		ProcessGrid process = new ProcessGrid();
		process.setFileName(name);
		return process.getFileType();
	}
}
