/*
 * Builds a loaded SimpleDSSData for one DSS record by asking the manager for the record's path
 * type and picking the matching subclass. It returns null when there is no manager, when the type
 * is null, or when the type is neither "TimeSeries" nor "PairedData".
 */
package hec.gfx2d;

import hec.csinterface.BaseDSSManager;
import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;

import java.rmi.RemoteException;
import java.util.List;

public class SimpleDSSDataFactory {
	
	BaseDSSManager dssManager = null;

	public SimpleDSSDataFactory(BaseDSSManager manager) {
		dssManager = manager;
	}
	
	public SimpleDSSData newSimpleDSSData(String filename, String pathname, String espa, List<String> timeSeriesFilter ) {
		if( dssManager == null) {
			return null;
		}
		SimpleDSSData data = null;
		DSSIdentifier dssId = new DSSIdentifier();
		dssId.setFileName( filename );
		dssId.setDSSPath( pathname );
		dssId.setTimeWindow( espa );
		try {
			String type = dssManager.getPathType( dssId );
			if( type == null )
				return null;
			if( type.equals( "TimeSeries" ) ) {
				// A collection object is built only for a collection path with a filter of two or
				// more entries; a null or single-entry filter falls through to a plain time
				// series.
				if( DSSPathname.isaCollectionPath(pathname) && timeSeriesFilter != null && timeSeriesFilter.size() > 1) {
					data = new SimpleDSSTimeSeriesCollection( dssManager, dssId, timeSeriesFilter);
					data.load();
					return( data);
				} else {
					data = new SimpleDSSTimeSeries( dssManager, dssId);
					data.load();
					return( data);
				}
			} else if( type.equals( "PairedData" ) ) {
				data = new SimpleDSSPairedData( dssManager, dssId);
				data.load();
			}
		} catch (RemoteException e) {
			// After the message, whatever data holds is returned, which is null if getPathType
			// threw.
			System.out.println( "SimpleDSSDataFactory failed to create data" );
		}
		
		return data;
	}

	/**
	 * With a null filter, collection paths are loaded as a single time series.
	 */
	public SimpleDSSData newSimpleDSSData(String filename, String pathname, String espa ) {
		return newSimpleDSSData( filename, pathname, espa, null);
	}
	
}
