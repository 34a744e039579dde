/*
 * Each test builds real windows or data and disposes what it made in a finally block. A helper
 * builds a two-value hourly series. One test writes that series to a DSS file in the test's
 * temporary folder and opens the file by its full path. Another stores one value in a database
 * kept under that folder, shows the shared browser twice, and checks which callback ran. The last
 * puts the series into the quality editor dialog and counts the cells of its table.
 */
package hec.cwmsVue;

import static org.junit.jupiter.api.Assertions.*;

import hec.data.tx.DataSetTx;
import hec.data.tx.DescriptionTx;
import hec.dataui.meta.awt.CatalogBrowser;
import hec.dataui.tx.QualityTsDataEditor;
import hec.dataui.tx.awt.VerifyDataDlg;
import hec.db.DataAccessFactory;
import hec.db.TimeSeriesDao;
import hec.dssgui.ListSelection;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.login.LoginManager;

import java.nio.file.Path;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.prefs.Preferences;

import javax.swing.JTable;
import javax.swing.WindowConstants;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The list selection window, the database browser made from it and the time series editor it opens.
 */
class CwmsListSelectionTest
{
	@TempDir
	Path dir;

	/**
	 * Builds a series of two values one interval apart; the caller gives the file name, and the
	 * editor test passes null because its series is never written.
	 */
	private static TimeSeriesContainer series(String fileName)
	{
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fullName = "//KEYS/FLOW/01JAN2020/1HOUR/OBS/";
		tsc.fileName = fileName;
		tsc.startTime = new HecTime("01Jan2020", "0100").value();
		tsc.interval = 60;
		tsc.numberValues = 2;
		// The two times are the start and the start plus the interval of 60, so there are as many
		// times, values and quality flags as numberValues says.
		tsc.times = new int[] {tsc.startTime, tsc.startTime + 60};
		tsc.values = new double[] {1, 2};
		tsc.quality = new int[] {0, 0};
		tsc.units = "cfs";
		return tsc;
	}

	@Test
	void localFileWithAFullPathOpens()
	{
		String file = dir.resolve("local.dss").toString();
		// The write must report 0 before the window is asked to open the file, so a failed open
		// cannot be blamed on a missing file.
		assertEquals(0, new HecTimeSeries(file).write(series(file)));
		CwmsListSelection window = new CwmsListSelection("Test", WindowConstants.DISPOSE_ON_CLOSE, true, false);
		try
		{
			// The string passed is the absolute path built from the temporary folder, not a name
			// relative to any working directory.
			assertTrue(window.openDSSFile(file, false, false));
		}
		finally
		{
			window.dispose();
		}
	}

	/** The browser shared by its callers hands the choice to the caller that showed it last. */
	@Test
	void reusedBrowserAnswersItsLastCaller() throws Exception
	{
		// The database lives under this test's own temporary folder, so it starts empty; the
		// property is cleared in the finally block so later tests do not inherit it.
		System.setProperty("cwms.dbi.server", dir.resolve("db").toString());
		// the URL an earlier login saved comes first, and an empty catalog stops on a warning
		Preferences.userNodeForPackage(ListSelection.class).remove("dbiUrlCwmsVue");
		DataAccessFactory factory = LoginManager.getUnconnectedDataAccessFactory();
		factory.connect();
		Connection conn = factory.getPooledConnection();
		TimeSeriesDao dao = factory.getDao(TimeSeriesDao.class, conn);
		// One stored and committed value gives the browser's catalog an entry, and the connection
		// is handed back before the browser is made.
		dao.storeTimeSeriesData(new DataSetTx(new DescriptionTx("SWT", "KEYS.Flow.Inst.1Hour.0.Raw"), new long[] {0},
			new double[] {1}, null, "cfs"), 0, false);
		dao.commitConnection();
		factory.closeConnection(conn, true);
		List<String> answered = new ArrayList<String>();
		CwmsVueBrowser browser = CatalogBrowser.browseDatabase(ids -> answered.add("first"), "Pick", List.of());
		try
		{
			// The second call's return value is dropped; the choice is ended through the browser
			// kept from the first call, and the list must then hold only "second", so the first
			// callback never runs.
			CatalogBrowser.browseDatabase(ids -> answered.add("second"), "Pick", List.of());
			browser.exitProgram();
			assertEquals(List.of("second"), answered);
		}
		finally
		{
			browser.dispose();
			System.clearProperty("cwms.dbi.server");
		}
	}

	@Test
	void qualityEditorShowsValuesAndQuality()
	{
		Vector data = new Vector();
		data.add(series(null));
		VerifyDataDlg dialog = new VerifyDataDlg(new QualityTsDataEditor(new HecTime(), new HecTime(), data));
		try
		{
			// The table is reached by layout position: the content pane's component at index 1
			// must be the scroll pane around it.
			JTable table = (JTable)((javax.swing.JScrollPane)dialog.getContentPane().getComponent(1)).getViewport().getView();
			assertEquals(3, table.getColumnCount());
			// One row per value of the series.
			assertEquals(2, table.getRowCount());
		}
		finally
		{
			dialog.dispose();
		}
	}
}
