package hec.dataexchange.services.data;

import java.io.BufferedWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Stands in for the data exchange library's configuration helpers for logs.
 */
public class DataExchangeConfigurationUtil
{
	private DataExchangeConfigurationUtil()
	{
	}

	/**
	 * Writes the lines that open an exchange log: the configuration's name and its time window in
	 * the time zone (UTC when null).
	 */
	public static void writeConfigurationHeaderToStream(BufferedWriter writer, String name, long startTime,
		long endTime, TimeZone timeZone) throws IOException
	{
		SimpleDateFormat format = new SimpleDateFormat("ddMMMyyyy HH:mm:ss z");
		format.setTimeZone(timeZone == null ? TimeZone.getTimeZone("UTC") : timeZone);
		writer.write("Data exchange configuration: " + name);
		writer.newLine();
		writer.write("Time window: " + format.format(new Date(startTime)) + " to " + format.format(new Date(endTime)));
		writer.newLine();
		writer.flush();
	}
}
