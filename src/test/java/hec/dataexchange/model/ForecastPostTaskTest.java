/*
 * Posts one forecast run's hourly flow into a second DSS file through the workspace's shared post
 * configuration. The forecast, run and workspace are dynamic proxies that answer only the methods
 * named. The run's series is written to the forecast output file first. After the task runs, the
 * posted record is read back to compare its values, units and type.
 */
package hec.dataexchange.model;

import static org.junit.jupiter.api.Assertions.*;

import hec.appInterface.Workspace;
import hec.dataexchange.services.io.DataExchangeStatisticsModel;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.HecFileImpl;
import hec.io.Identifier;
import hec.io.TimeSeriesContainer;
import hec.model.IForecast;
import hec.model.IForecastRun;
import hec.model.RunTimeWindow;
import hec.server.DSSManagerImpl;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A forecast's run posted through the workspace's shared post configuration, with no login.
 */
class ForecastPostTaskTest
{
	@TempDir
	Path dir;

	/**
	 * Builds a proxy whose methods answer from name-value pairs; the first pair whose name equals
	 * the called method's name wins. Any other call returns null, except a call whose first
	 * argument is an Identifier with a path, which gets a new Identifier over a file at that path.
	 * A method returning a primitive must be named, because a null answer for it throws
	 * NullPointerException.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T answering(Class<T> type, Object... namesAndValues)
	{
		return (T)Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
			for (int i = 0; i < namesAndValues.length; i += 2)
			{
				if (namesAndValues[i].equals(method.getName()))
				{
					return namesAndValues[i + 1];
				}
			}
			// The proxy handler gets null args for a method with no parameters, so args is checked
			// before args[0] is read.
			String path = args != null && args[0] instanceof Identifier ? ((Identifier)args[0]).getPath() : null;
			return path == null ? null : new Identifier(path, new HecFileImpl(path));
		});
	}

	@Test
	void runIsPostedUnderItsKeyOnce() throws Exception
	{
		String ws = dir.toString();
		Files.createDirectories(dir.resolve("shared"));
		// The mapping links the forecast store's record, whose F part is %%%, to a fixed POSTED
		// record in posted.dss in the workspace. The run's record written below carries the run's
		// key ALT1F1 as its F part.
		Files.writeString(dir.resolve("shared/post-configuration.xml"), "<dataexchange-configuration>"
			+ "<dssfile id=\"forecast dss\" path=\"\"/><dssfile id=\"posted\" path=\"posted.dss\"/><dataexchange-set id=\"post\">"
			+ "<datastore-ref id=\"forecast dss\"/><datastore-ref id=\"posted\"/><mapping-set><mapping>"
			+ "<dss-timeseries datastore-id=\"forecast dss\" pathname=\"/B/L/FLOW//1HOUR/%%%/\"/>"
			+ "<dss-timeseries datastore-id=\"posted\" pathname=\"/B/L/FLOW//1HOUR/POSTED/\"/></mapping>"
			+ "</mapping-set></dataexchange-set></dataexchange-configuration>");
		HecTime start = new HecTime("01Jan2020", "0100");
		HecTime end = new HecTime("01Jan2020", "0500");
		TimeSeriesContainer result = new TimeSeriesContainer();
		result.fileName = ws + "/out.dss";
		result.fullName = "/B/L/FLOW//1HOUR/ALT1F1/";
		// Five hourly values from 0100 end at 0500, exactly the run window's end, so the read-back
		// covers all of them.
		result.startTime = start.value();
		result.values = new double[] {1, 2, 3, 4, 5};
		result.units = "cfs";
		result.type = "PER-AVER";
		assertEquals(0, new DSSManagerImpl(null).write(result));

		IForecastRun run = answering(IForecastRun.class, "getKey", "ALT1F1", "toString", "Alt1");
		IForecast forecast = answering(IForecast.class, "getName", "F1", "getRunTimeWindow", new RunTimeWindow(start, end, start),
			"getForecastRuns", List.of(run), "getForecastDirectory", ws, "getOutDssPath", ws + "/out.dss");
		Workspace workspace = answering(Workspace.class, "getWorkspacePath", ws);
		// Alt1 is what the run proxy answers to toString, while its record carries the key ALT1F1.
		ForecastPostTask task = new ForecastPostTask(null, workspace, forecast, TimeZone.getTimeZone("UTC"), List.of("Alt1"));

		// call returns statistics for each post target. Only CWMS_POST is checked, and it must
		// hold one entry and no errors.
		DataExchangeStatisticsModel statistics = task.call().get(ForecastPostTask.CWMS_POST);
		assertTrue(task.getPostSuccessful());
		assertEquals(1, statistics.getEntries().size(), statistics.toString());
		assertEquals(0, statistics.getErrorCount(), statistics.toString());
		DSSIdentifier posted = new DSSIdentifier(ws + "/posted.dss", "/B/L/FLOW//1HOUR/POSTED/");
		posted.setStartTime(start);
		posted.setEndTime(end);
		TimeSeriesContainer back = new DSSManagerImpl(null).readTS(posted, true);
		assertArrayEquals(new double[] {1, 2, 3, 4, 5}, back.values);
		assertEquals("cfs PER-AVER", back.units + " " + back.type); // the run's units and type go along
	}
}
