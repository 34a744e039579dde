/*
 * The DSS manager of a workspace in this stand-in of the client/server framework: it reads and
 * writes the DSS records of the workspace's files through the local record store
 * (hec.heclib.dss) in the caller's own process. A file name that is not absolute is taken
 * relative to the workspace folder.
 */
package hec.server;

import hec.csinterface.DSSManager;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecDataManager;
import hec.heclib.dss.HecPairedData;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.heclib.util.doubleArrayContainer;
import hec.io.DSSArrayContainer;
import hec.io.DSSIdentifier;
import hec.io.DSSPairedDataContainer;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

public class DSSManagerImpl implements DSSManager
{
	private final String _baseDirectory;

	/**
	 * @param baseDirectory the folder relative file names are taken from
	 */
	public DSSManagerImpl(String baseDirectory) throws RemoteException
	{
		_baseDirectory = baseDirectory;
	}

	private String resolve(String fileName)
	{
		if (fileName == null || fileName.trim().isEmpty())
		{
			return null;
		}
		File file = new File(fileName);
		if (!file.isAbsolute() && _baseDirectory != null)
		{
			file = new File(_baseDirectory, fileName);
		}
		return file.getAbsolutePath();
	}

	/**
	 * Limits the manager's reads to the identifier's time window when it has one.
	 */
	private static void applyTimeWindow(HecDataManager manager, DSSIdentifier id)
	{
		HecTime start = id.getStartTime();
		HecTime end = id.getEndTime();
		if (start != null && end != null && start.isDefined() && end.isDefined())
		{
			manager.setTimeWindow(start, end);
		}
	}

	/**
	 * Whether the pathname names a paired data record: its C part holds the two parameters
	 * "X-Y" and its E part no interval.
	 */
	private static boolean isPairedData(String pathname)
	{
		DSSPathname path = new DSSPathname(pathname);
		return path.getEPart().isEmpty() && path.getCPart().indexOf('-') > 0;
	}

	@Override
	public String getServerUrl() throws RemoteException
	{
		try
		{
			return "//" + InetAddress.getLocalHost().getHostName() + "/";
		}
		catch (UnknownHostException e)
		{
			return "//localhost/";
		}
	}

	@Override
	public String getPathType(DSSIdentifier id) throws RemoteException
	{
		if (id == null || id.getDSSPath() == null)
		{
			return null;
		}
		HecDataManager manager = new HecDataManager(resolve(id.getFileName()));
		if (!manager.recordExists(id.getDSSPath()))
		{
			return null;
		}
		return isPairedData(id.getDSSPath()) ? "PairedData" : "TimeSeries";
	}

	@Override
	public TimeSeriesContainer readTS(DSSIdentifier id, boolean trimMissing) throws RemoteException
	{
		if (id == null || id.getDSSPath() == null)
		{
			return null;
		}
		HecTimeSeries reader = new HecTimeSeries(resolve(id.getFileName()));
		applyTimeWindow(reader, id);
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fullName = id.getDSSPath();
		tsc.fileName = resolve(id.getFileName());
		return reader.read(tsc, trimMissing) == 0 ? tsc : null;
	}

	/**
	 * The record with its arrays wrapped: one container for the x ordinates and one a curve.
	 */
	@Override
	public DSSPairedDataContainer readPDContainer(DSSIdentifier id) throws RemoteException
	{
		PairedDataContainer pdc = readPairedDataContainer(id);
		if (pdc == null)
		{
			return null;
		}
		DSSPairedDataContainer record = new DSSPairedDataContainer();
		record.fullName = pdc.fullName;
		record.fileName = pdc.fileName;
		record.xdata = new doubleArrayContainer(pdc.xOrdinates == null ? new double[0] : pdc.xOrdinates);
		record.ydata = new Vector();
		for (int i = 0; pdc.yOrdinates != null && i < pdc.yOrdinates.length; i++)
		{
			record.ydata.addElement(new doubleArrayContainer(pdc.yOrdinates[i]));
		}
		record.labels = new Vector();
		for (int i = 0; pdc.labels != null && i < pdc.labels.length; i++)
		{
			record.labels.addElement(pdc.labels[i]);
		}
		record.numberRead = pdc.numberOrdinates;
		record.xunits = pdc.xunits;
		record.yunits = pdc.yunits;
		record.xtype = pdc.xtype;
		record.ytype = pdc.ytype;
		return record;
	}

	@Override
	public PairedDataContainer readPairedDataContainer(DSSIdentifier id) throws RemoteException
	{
		if (id == null || id.getDSSPath() == null)
		{
			return null;
		}
		PairedDataContainer pdc = new PairedDataContainer();
		pdc.fullName = id.getDSSPath();
		pdc.fileName = resolve(id.getFileName());
		return new HecPairedData(pdc.fileName).read(pdc) == 0 ? pdc : null;
	}

	/**
	 * A time series comes back as its values and times, paired data as its first curve and
	 * its x ordinates.
	 */
	@Override
	public DSSArrayContainer read(DSSIdentifier id) throws RemoteException
	{
		if (id == null || id.getDSSPath() == null)
		{
			return null;
		}
		DSSArrayContainer arrays = new DSSArrayContainer();
		if (isPairedData(id.getDSSPath()))
		{
			PairedDataContainer pdc = readPairedDataContainer(id);
			if (pdc == null || pdc.yOrdinates == null || pdc.yOrdinates.length == 0)
			{
				return null;
			}
			arrays.dataArray = pdc.yOrdinates[0];
			return arrays;
		}
		TimeSeriesContainer tsc = readTS(id, false);
		if (tsc == null)
		{
			return null;
		}
		arrays.dataArray = tsc.values;
		arrays.timeArray = tsc.times;
		return arrays;
	}

	@Override
	public int write(TimeSeriesContainer tsc) throws RemoteException
	{
		if (tsc == null)
		{
			return -1;
		}
		tsc.fileName = resolve(tsc.fileName);
		return new HecTimeSeries(tsc.fileName).write(tsc);
	}

	@Override
	public int write(PairedDataContainer pdc) throws RemoteException
	{
		if (pdc == null)
		{
			return -1;
		}
		pdc.fileName = resolve(pdc.fileName);
		return new HecPairedData(pdc.fileName).write(pdc);
	}

	/**
	 * The values are stored as they are: a missing value is stored as missing, replacing what
	 * was there, so storeMissing and replace only say so; the store always keeps doubles.
	 */
	@Override
	public int write(DSSIdentifier id, double[] values, int numberValues, boolean replace,
		boolean storeMissing, boolean asDoubles) throws RemoteException
	{
		if (id == null || values == null || id.getStartTime() == null || !id.getStartTime().isDefined())
		{
			return -1;
		}
		TimeSeriesContainer tsc = new TimeSeriesContainer();
		tsc.fullName = id.getDSSPath();
		tsc.fileName = resolve(id.getFileName());
		tsc.startTime = id.getStartTime().value();
		tsc.numberValues = Math.min(numberValues, values.length);
		tsc.values = values;
		return new HecTimeSeries(tsc.fileName).write(tsc);
	}

	@Override
	public Vector searchDSSPaths(DSSIdentifier id, String aPart, String bPart, String cPart, String dPart,
		String ePart, String fPart) throws RemoteException
	{
		Vector found = new Vector();
		if (id == null)
		{
			return found;
		}
		Pattern[] patterns = {part(aPart), part(bPart), part(cPart), part(dPart), part(ePart), part(fPart)};
		for (Object pathname : new HecDataManager(resolve(id.getFileName())).getCatalogedPathnames())
		{
			DSSPathname path = new DSSPathname(pathname.toString());
			String[] parts = {path.getAPart(), path.getBPart(), path.getCPart(), path.getDPart(),
				path.getEPart(), path.getFPart()};
			boolean matches = true;
			for (int i = 0; i < parts.length && matches; i++)
			{
				matches = patterns[i].matcher(parts[i]).matches();
			}
			if (matches)
			{
				found.add(pathname.toString());
			}
		}
		return found;
	}

	/**
	 * A part pattern: "*" for any run of characters; null or empty matches any part.
	 */
	private static Pattern part(String pattern)
	{
		if (pattern == null || pattern.isEmpty())
		{
			return Pattern.compile(".*");
		}
		StringBuilder regex = new StringBuilder();
		for (String piece : pattern.split("\\*", -1))
		{
			if (regex.length() > 0)
			{
				regex.append(".*");
			}
			regex.append(Pattern.quote(piece));
		}
		return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
	}

	/**
	 * The store keeps the time a file was last written, not that of each record, so all the
	 * records of a file written since the time given are listed.
	 */
	@Override
	public List<DSSIdentifier> recordsUpdated(Map<String, Long> fileTimes) throws RemoteException
	{
		List<DSSIdentifier> updated = new ArrayList<>();
		if (fileTimes == null)
		{
			return updated;
		}
		for (Map.Entry<String, Long> entry : fileTimes.entrySet())
		{
			String fileName = resolve(entry.getKey());
			if (fileName == null)
			{
				continue;
			}
			File file = new File(fileName);
			long since = entry.getValue() == null ? 0 : entry.getValue();
			if (!file.exists() || file.lastModified() <= since)
			{
				continue;
			}
			for (Object pathname : new HecDataManager(fileName).getCatalogedPathnames())
			{
				updated.add(new DSSIdentifier(entry.getKey(), pathname.toString()));
			}
		}
		return updated;
	}
}
