/*
 * Runs one grid file through decoding and post-processing. The caller sets the file name and then
 * calls process with a table that maps grid profiles to action lists. process infers the file type
 * from the name, gets a decoder from GridDecoderFactory and decodes the file. It then runs each
 * action of the first matching profile, in list order, on the decoded grid. process overwrites any
 * type given through setFileType.
 */
package hec.heclib.grid.UnifiedGridLoader;

import hec.heclib.grid.GridData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.logging.Logger;

import org.apache.commons.io.FilenameUtils;

public class ProcessGrid 
{
	private String _fileName;
	private String _fileType;
	private static Logger _logger = Logger.getLogger(ProcessGrid.class .getName());
	
	public ProcessGrid()
	{
	}
	
	public void setFileName(String fileName)
	{
		_fileName = fileName;
	}
	
	public void setFileType(String fileType)
	{
		_fileType = fileType;
	}
	
	/**
	 * The extension's first letter is checked case-insensitively before the name prefix: "rain.nc"
	 * gives CDF and "a.grb2" gives GRIB. "xmrg0101" has an empty extension and falls through to
	 * the XMRG prefix test. A null name returns null, and any other name throws.
	 */
	public String getFileType() throws GridException
	{
		if(_fileName == null)
        {
        	return null;
        }
        String file_ext = FilenameUtils.getExtension(_fileName);
        String fileName = FilenameUtils.getName(_fileName).toLowerCase();
        
        if(file_ext.toLowerCase().startsWith("x"))
        {
        	return "XMRG";
        }
        else if(file_ext.toLowerCase().startsWith("g"))
        {
        	return "GRIB";
        }
        else if(file_ext.toLowerCase().startsWith("n"))
        {
        	return "CDF";
        }
        else if(fileName.toLowerCase().startsWith("xmrg"))
        {
        	return "XMRG";
        }
        else
        {
        	throw new GridException("Unknown grid type file"+ _fileName);
        }
        
     }
	
	/**
	 * Hashtable iteration order is unspecified, so if several profiles match, which list is
	 * returned is not fixed. If none match, a warning is logged and the default list is used.
	 */
	private ArrayList<GridAction>getActionList(GridData inputGrid,Hashtable<GridProfile, ArrayList<GridAction> >_gridAction)throws GridException
	{
		  for(GridProfile gp: _gridAction.keySet())
		  {
			  if(gp.matches(inputGrid.getGridInfo()))
			  {
				  return _gridAction.get(gp);
			  }
			  
		  }
		  _logger.warning("No matching grid profiles found in the config file. Return default action list");
		  return GridAction.getDefaultActionList();
	}
	
    public void process(Hashtable<GridProfile, ArrayList<GridAction>> _gridAction)throws GridException,IOException, GridWriterException
    {
        if(_fileName == null)
        {
        	throw new GridException("Input grid file is not initialized");
        }
        try
        {
        	_fileType = getFileType();
        }
        catch(GridException ge)
        {
        	_logger.warning("Grid Exception: " + ge.getMessage());
        	return;   // ignore the file
        }
        
        _logger.info("Processing file: " +  _fileName +" of type " + _fileType);
        GridDecoder gd = GridDecoderFactory.getDecoder(_fileType);
        gd.setInputFile(_fileName);
        
        
        _logger.info("Decoding file: " + _fileName + " with " + gd.getClass());
        GridData gridData = gd.decode();
        ArrayList<GridAction>actionList = getActionList(gridData, _gridAction);
        // Each action receives the same GridData instance and runs in list order.
        for(int j=0; j < actionList.size(); j++)
        {
        	GridAction ga = actionList.get(j);
        	ga.setInputGrid(gridData);
        	ga.performAction();
        }
    }
}
