/*
 * Each test gets a new database under its own temporary folder. The setup sets the server
 * property, connects the factory and takes a pooled connection. The teardown hands the connection
 * back and clears the property. Tests store data through the factory's DAOs and read it back in
 * different ways: through a template, through a rating data source, through the rating editor and
 * through the status summary. storeRating hands back the connection and takes a new one, replacing
 * the field, so the teardown closes whichever connection is current.
 */
package hec.db;

import static org.junit.jupiter.api.Assertions.*;

import hec.data.cwmsRating.io.RatingContainer;
import hec.data.tx.DataSetTx;
import hec.data.tx.DataSetTxTemplate;
import hec.data.tx.DescriptionTx;
import hec.dataui.cwmsRating.CwmsRatingEditor;
import hec.dataui.cwmsRating.RatingDataSource;
import hec.dataui.cwmsRating.RatingDataSources;
import hec.dataui.summary.awt.DataStatusSummary;
import hec.heclib.util.HecTime;
import hec.login.LoginManager;

import java.awt.Container;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import usace.rating.editor.table.TableRatingEditorFactory;

/**
 * The database the login setting names, reached through the plug-in the login finds by name: time
 * series stored are read back within a window, ratings stored are read back for the rating editor.
 */
class DatabasePluginTest
{
	@TempDir
	Path dir;
	private DataAccessFactory factory;
	/**
	 * Shared by setup, tests and teardown; storeRating replaces it.
	 */
	private Connection conn;

	@BeforeEach
	void connect() throws Exception
	{
		// Set before the factory is obtained, because the login finds the database by this
		// setting.
		System.setProperty("cwms.dbi.server", dir.resolve("db").toString());
		factory = LoginManager.getUnconnectedDataAccessFactory();
		factory.connect();
		conn = factory.getPooledConnection();
	}

	@AfterEach
	void close()
	{
		factory.closeConnection(conn, false);
		System.clearProperty("cwms.dbi.server");
	}

	@Test
	void timeSeriesStoredAreReadInTheirWindowInAnyOffice() throws Exception
	{
		TimeSeriesDao dao = factory.getDao(TimeSeriesDao.class, conn);
		String id = "KEYS.Flow.Inst.1Hour.0.Raw";
		// Three hourly values at 0, 1 and 2 hours in milliseconds, stored under office SWT.
		dao.storeTimeSeriesData(new DataSetTx(new DescriptionTx("SWT", id), new long[] {0, 3600000, 7200000},
			new double[] {1, 2, 3}, null, "cfs"), 0, false);
		dao.commitConnection();
		// The template gives no office and a lower-case id. The window from 3600000 to 7200000
		// still returns 2 and 3, so the id matches regardless of case and both ends of the window
		// are included.
		DataSetTx read = dao.retrieveDataSetTx(new DataSetTxTemplate(new DescriptionTx(null, id.toLowerCase()), 3600000, 7200000));
		assertArrayEquals(new double[] {2, 3}, read.getValues());
		assertArrayEquals(new long[] {3600000, 7200000}, read.getTimes());
		assertEquals("SWT", read.getDescriptionTx().getOfficeId());
		assertEquals("cfs", read.getTimeSeriesContainer().units);
		// A named office with nothing stored gives DbNoDataFoundException rather than SWT's data.
		assertThrows(DbNoDataFoundException.class,
			() -> dao.retrieveDataSetTx(new DataSetTxTemplate(new DescriptionTx("NWK", id), 0, 7200000)));
	}

	@Test
	void ratingStoredIsReadBackForTheEditor() throws Exception
	{
		RatingContainer rating = storeRating();
		// The date 2000000 falls after the rating's effect date of 1000000, so the stored rating
		// is found.
		RatingContainer read = (RatingContainer)new RatingDataSource("*", rating.b, 2000000, 2000000)
			.retrieveValueRatingContainer(factory).getAbstractRatingContainer();
		assertArrayEquals(rating.depValues, read.depValues);
		assertEquals(rating.e, read.e);
		// Storing the same rating a second time fails with DbIoException.
		assertThrows(DbIoException.class, () -> factory.getDao(CwmsRatingDao.class, conn).storeRating(rating, false));
	}

	/** Stores a rating of KEYS, in effect from 1000000 ms, and reconnects. */
	private RatingContainer storeRating() throws Exception
	{
		RatingContainer rating = new RatingContainer();
		rating.a = "SWT";
		rating.b = "KEYS.Elev;Stor.Linear.Step";
		rating.e = 1000000;
		rating.indValues = new double[] {700, 720};
		rating.depValues = new double[] {1, 3};
		// One empty note slot for each of the two value pairs.
		rating.notes = new String[2];
		factory.getDao(CwmsRatingDao.class, conn).storeRating(rating, false);
		// Closed with true and reopened, so later reads do not go through the connection that
		// stored the rating.
		factory.closeConnection(conn, true);
		conn = factory.getPooledConnection();
		return rating;
	}

	/** An effective date before the rating took effect has no rating to load, so picking it keeps the one shown. */
	@Test
	void ratingThatCannotBeLoadedIsNotSelected() throws Exception
	{
		RatingContainer rating = storeRating();
		RatingDataSources sources = new RatingDataSources(new HecTime(), new HecTime());
		sources.add(new RatingDataSource("*", rating.b, 2000000, 2000000));
		sources.add(new RatingDataSource("*", rating.b, 0, 0));
		CwmsRatingEditor editor = new CwmsRatingEditor(factory, new TableRatingEditorFactory().createInstance());
		try
		{
			editor.fillForm(sources, null, 1);
			// The combo box is found by its nesting position in the content pane; its entries
			// follow the order of the sources, so index 1 is the source dated 0.
			JComboBox box = (JComboBox)((Container)((Container)editor.getContentPane().getComponent(1)).getComponent(0)).getComponent(1);
			box.setSelectedIndex(1);
			assertEquals(0, box.getSelectedIndex());
		}
		finally
		{
			editor.dispose();
		}
	}

	@Test
	void summaryShowsATimeSeriesTheDatabaseLacksAsMissing() throws Exception
	{
		// The id names a series that was never stored.
		DataStatusSummary summary = new DataStatusSummary(null, null, factory, 1, List.of("KEYS.None.Inst.1Hour.0.Raw"), null);
		JTable table = (JTable)((JScrollPane)summary.getContentPane().getComponent(1)).getViewport().getView();
		Object[] status = new Object[1];
		summary.refresh();
		// The status is filled in after refresh returns, so the cell is polled up to 50 times, 100
		// ms apart, for about 5 seconds. Each read runs on the event thread, and the one-element
		// array lets the lambda hand the value back.
		for (int i = 0; i < 50 && !"Missing".equals(status[0]); i++)
		{
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> status[0] = table.getValueAt(0, 5));
		}
		// Disposed before the assertion, so the window goes whether or not the check passes.
		summary.dispose();
		assertEquals("Missing", status[0]);
	}
}
