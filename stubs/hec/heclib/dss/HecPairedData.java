/*
 * Stand-in for the hec library's hec.heclib.dss.HecPairedData: writes paired data containers (curves
 * of y against x, as rating tables) to the record store and reads them back, by the container's
 * pathname (fullName) and file (fileName, or the manager's file when the container names none).
 */
package hec.heclib.dss;

import hec.io.PairedDataContainer;
import hec.lang.DSSPathString;

import java.io.IOException;

public class HecPairedData extends HecDataManager
{
	public HecPairedData()
	{
	}

	public HecPairedData(String fileName)
	{
		super(fileName);
	}

	/**
	 * Writes the container's curves, replacing a record of the same pathname.
	 * @return 0 when written, -1 when not
	 */
	public int write(PairedDataContainer pdc)
	{
		if (pdc == null || pdc.fullName == null || pdc.xOrdinates == null || pdc.yOrdinates == null)
		{
			error("nothing to write");
			return -1;
		}
		RecordFile rf = recordFile(pdc.fileName);
		if (rf == null || DSSPathString.parsePathname(pdc.fullName) == null)
		{
			error("no file or no valid pathname for " + pdc.fullName);
			return -1;
		}
		int ordinates = pdc.numberOrdinates > 0 ? Math.min(pdc.numberOrdinates, pdc.xOrdinates.length) : pdc.xOrdinates.length;
		int curves = pdc.numberCurves > 0 ? Math.min(pdc.numberCurves, pdc.yOrdinates.length) : pdc.yOrdinates.length;
		PairedDataRecord record = new PairedDataRecord();
		record.xOrdinates = new double[ordinates];
		System.arraycopy(pdc.xOrdinates, 0, record.xOrdinates, 0, ordinates);
		record.yOrdinates = new double[curves][ordinates];
		for (int c = 0; c < curves; c++)
		{
			System.arraycopy(pdc.yOrdinates[c], 0, record.yOrdinates[c], 0, Math.min(ordinates, pdc.yOrdinates[c].length));
		}
		record.xunits = pdc.xunits;
		record.yunits = pdc.yunits;
		record.xtype = pdc.xtype;
		record.ytype = pdc.ytype;
		record.labels = pdc.labelsUsed && pdc.labels != null ? pdc.labels.clone() : null;
		try
		{
			rf.write(pdc.fullName.trim(), pdc.fullName.trim(), record);
		}
		catch (IOException ex)
		{
			error("writing " + pdc.fullName + ": " + ex.getMessage());
			return -1;
		}
		message("stored " + curves + " curves of " + pdc.fullName + " in " + rf.getFile());
		return 0;
	}

	/**
	 * Reads the container's record into it: ordinates, units, types, labels, the x and y parameters
	 * of the C part "X-Y", and the other pathname parts.
	 * @return 0 when read, -1 when there is no such record
	 */
	public int read(PairedDataContainer pdc)
	{
		if (pdc == null || pdc.fullName == null)
		{
			return -1;
		}
		RecordFile rf = recordFile(pdc.fileName);
		if (rf == null)
		{
			error("no file for " + pdc.fullName);
			return -1;
		}
		PairedDataRecord record;
		try
		{
			RecordFile.StoredRecord stored = rf.read(pdc.fullName.trim());
			if (stored == null || !(stored.data instanceof PairedDataRecord))
			{
				message("no record " + pdc.fullName + " in " + rf.getFile());
				return -1;
			}
			record = (PairedDataRecord) stored.data;
		}
		catch (IOException ex)
		{
			error("reading " + pdc.fullName + ": " + ex.getMessage());
			return -1;
		}
		pdc.numberOrdinates = record.xOrdinates.length;
		pdc.numberCurves = record.yOrdinates.length;
		pdc.xOrdinates = record.xOrdinates.clone();
		pdc.yOrdinates = new double[pdc.numberCurves][];
		for (int c = 0; c < pdc.numberCurves; c++)
		{
			pdc.yOrdinates[c] = record.yOrdinates[c].clone();
		}
		pdc.xunits = record.xunits;
		pdc.yunits = record.yunits;
		pdc.xtype = record.xtype;
		pdc.ytype = record.ytype;
		pdc.labelsUsed = record.labels != null;
		pdc.labels = record.labels == null ? null : record.labels.clone();
		DSSPathname path = new DSSPathname(pdc.fullName);
		pdc.watershed = path.aPart();
		pdc.location = path.bPart();
		pdc.other = path.dPart();
		pdc.date = path.ePart();
		pdc.xparameter = path.getPairedDataX();
		pdc.yparameter = path.getPairedDataY();
		pdc.version = path.fPart();
		if (pdc.fileName == null || pdc.fileName.length() == 0)
		{
			pdc.fileName = getDSSFileName();
		}
		message("read " + pdc.numberCurves + " curves of " + pdc.fullName + " from " + rf.getFile());
		return 0;
	}
}
