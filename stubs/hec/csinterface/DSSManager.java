/*
 * Stand-in for the client/server framework's DSS manager: reads and writes the DSS records of a
 * workspace where the workspace is kept.
 */
package hec.csinterface;

import hec.io.DSSArrayContainer;
import hec.io.DSSIdentifier;
import hec.io.PairedDataContainer;
import hec.io.TimeSeriesContainer;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public interface DSSManager extends BaseDSSManager, Remote
{
	/**
	 * The address of the server the records are kept by, so that records from different servers
	 * are told apart.
	 */
	String getServerUrl() throws RemoteException;

	/**
	 * Reads the record's values (and a time series' times) into plain arrays.
	 *
	 * @return the arrays, or null when there is no such record
	 */
	DSSArrayContainer read(DSSIdentifier id) throws RemoteException, java.io.FileNotFoundException;

	PairedDataContainer readPairedDataContainer(DSSIdentifier id) throws RemoteException;

	/**
	 * Writes the time series into its file under its pathname.
	 *
	 * @return 0 when written, a negative number when not
	 */
	int write(TimeSeriesContainer tsc) throws RemoteException;

	/**
	 * Writes the paired data into its file under its pathname.
	 *
	 * @return 0 when written, a negative number when not
	 */
	int write(PairedDataContainer pdc) throws RemoteException;

	/**
	 * Writes numberValues regular time series values into the identifier's file and pathname,
	 * one an interval from the identifier's start time.
	 *
	 * @param replace whether values stored at those times are replaced
	 * @param storeMissing whether missing values are written too (else they leave the stored ones)
	 * @param asDoubles whether the values are kept in double precision
	 * @return 0 when written, a negative number when not
	 */
	int write(DSSIdentifier id, double[] values, int numberValues, boolean replace, boolean storeMissing,
		boolean asDoubles) throws RemoteException;

	/**
	 * The pathnames in the identifier's file whose parts match the six part patterns ("*" for
	 * any run of characters).
	 */
	Vector searchDSSPaths(DSSIdentifier id, String aPart, String bPart, String cPart, String dPart,
		String ePart, String fPart) throws RemoteException;

	/**
	 * For each file (by path) and time (milliseconds), the records of that file written since
	 * that time.
	 */
	List<DSSIdentifier> recordsUpdated(Map<String, Long> fileTimes) throws RemoteException;
}
