/*
 * Collects an input grid, a DSS pathname and a DSS file name through setters, then write checks
 * that all three are set, in that order, and stores the grid with GriddedData. When the pathname
 * has an empty A part, the grid info type picks one: HRAP for HrapInfo, SHG for AlbersInfo,
 * otherwise Default. The time window comes from the grid info's start and end times.
 */
package hec.heclib.grid.UnifiedGridLoader;

import hec.heclib.dss.DSSPathname;
import hec.heclib.grid.AlbersInfo;
import hec.heclib.grid.GridData;
import hec.heclib.grid.GriddedData;
import hec.heclib.grid.HrapInfo;
import hec.heclib.util.HecTime;

import java.util.logging.Logger;

public class DSSGridWriter implements GridWriter {

	private GridData _inputGrid;
	private String _dssPathName;
	private String _dssFileName;
	private static Logger _logger = Logger.getLogger(DSSGridWriter.class.getName());
	
	@Override
	public void setInputGrid(GridData grid) {
		_inputGrid = grid;
	}
	
	public void setDssPathName(String path) {
		_logger.info("Setting dss path name to " + path);
		_dssPathName = path;
	}
	
	public void setDssFileName(String fileName) {
		_logger.info("Setting dss file name to " + fileName);
		_dssFileName = fileName;
	}
	
	@Override
	public void write() throws GridWriterException {
		if (_dssPathName == null) {
			_logger.severe("DSS Path name is not initialized");
			throw new GridWriterException("DSS Path name is not initialized");
		}
		if (_dssFileName == null) {
			_logger.severe("Output DSS file name is not initialized");
			throw new GridWriterException("Output DSS file name is not initialized");
		}
		if (_inputGrid == null) {
			_logger.severe("Input grid is not initialized");
			throw new GridWriterException("Input grid is not initialized");
		}
		
		DSSPathname pathname = new DSSPathname(_dssPathName);
		GriddedData data = new GriddedData();
		data.setDSSFileName(_dssFileName);
	
		// Choose an A part from the grid type when none is given
		if (pathname.aPart().length() == 0) {
			if (_inputGrid.getGridInfo() instanceof HrapInfo) {
				pathname.setAPart("HRAP");
			}
			else if (_inputGrid.getGridInfo() instanceof AlbersInfo) {
				pathname.setAPart("SHG");
			}
			else {
				pathname.setAPart("Default");
			}
		}
		// Only the A, B, C and F parts are passed on, so any D or E parts in the given pathname
		// are not used; the stored times come from the time window set next.
		data.setGriddedPathnameParts(pathname.aPart(), pathname.bPart(), pathname.cPart(), pathname.fPart());
		
		data.setGriddedTimeWindow(
				new HecTime(_inputGrid.getGridInfo().getStartTime()),
				new HecTime(_inputGrid.getGridInfo().getEndTime()));
				
		int status = data.storeGriddedData(_inputGrid.getGridInfo(), _inputGrid);
		// Only a negative status counts as a failure; zero or a positive status is accepted.
		if (status < 0) {
			_logger.warning("Error writing grid to DSS File: " + _dssFileName + " Status: " + status);
			throw new GridWriterException("Error writing grid data to DSS file: status=" + status);
		}
		
	}

}
