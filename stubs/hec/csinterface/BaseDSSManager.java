/*
 * Stand-in for the client/server framework's reader of DSS records: the part of a DSS manager
 * that plots and tables need. A record is named by an identifier holding its file and pathname
 * (and, for a time series, the time window to read).
 */
package hec.csinterface;

import hec.io.DSSIdentifier;
import hec.io.DSSPairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.rmi.RemoteException;

public interface BaseDSSManager
{
	/**
	 * "TimeSeries" or "PairedData" for the kind of record the identifier names, or null when
	 * the file has no such record.
	 */
	String getPathType(DSSIdentifier id) throws RemoteException;

	/**
	 * Reads the time series record within the identifier's time window (all of it when it has
	 * none).
	 *
	 * @param trimMissing drop the missing values at the ends
	 * @return the record, or null when there is none
	 */
	TimeSeriesContainer readTS(DSSIdentifier id, boolean trimMissing) throws RemoteException, java.io.FileNotFoundException;

	/**
	 * Reads the paired data record.
	 *
	 * @return the record, or null when there is none
	 */
	DSSPairedDataContainer readPDContainer(DSSIdentifier id) throws RemoteException;
}
