/*
 * Holds the Operation Support plugin's settings for one alternative: a compute flag and an
 * OpSupportConfig tree. Both are saved and loaded as a line-based "Key:value" text block closed by
 * PlugInEnd. On an OSConfig line, read passes the same reader to OpSupportConfig.read, which
 * consumes lines through its own end marker before control returns here. clone gives the copy its
 * own cloned config, so edits to the copy's tabs do not reach the source. The compute, report and
 * input-data hooks return fixed values.
 */
package hec.rss.plugins.opsupport.model;

import hec.heclib.util.HecTime;
import hec.rss.client.RSimSimulationMode;
import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;
import hec.rss.model.reports.AlternativeInputReport;
import hec.rss.plugins.model.AbstractAltPluginData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import org.jdom.Element;

import rma.util.RMAIO;

public class OSAltPluginData extends AbstractAltPluginData 
{
	public static final String OS_PLUGIN_STRING = "Operation Support";
	
	/**
	 * Same text as OS_PLUGIN_STRING; getType returns it and write puts it on the PlugIn header
	 * line.
	 */
	private final String _type = "Operation Support";
	private boolean _compute = false;
	
	/**
	 * Starts as an empty config so a block without an OSConfig section still yields a usable
	 * object; read replaces it when that section appears.
	 */
	OpSupportConfig _osConfig = new OpSupportConfig();
	private RSimSimulationMode _simMode; 

	public OSAltPluginData() 
	{
	}	
	
    public OSAltPluginData clone()
    {
        try
        {
        	// The compute flag and config are set on the copy explicitly; the config is cloned
        	// rather than shared.
        	OSAltPluginData newData = (OSAltPluginData) super.clone();
        	newData._compute = _compute;
        	if(_osConfig != null)
        		newData._osConfig = _osConfig.clone();
        	return newData;
        }
        catch(CloneNotSupportedException ce)
        {
            System.out.println("OSAltPluginData.clone: Error in clone " + ce);
            return null;
        }
    }
	
	public void setSimMode(RSimSimulationMode sm)
	{
		_simMode = sm;
	}
	
	public RSimSimulationMode getSimMode()
	{
		return _simMode;
	}
	
	@Override
	public String getType() 
	{
		return _type;
	}

	@Override
	public void read(BufferedReader reader) 
	{
        try 
        {
	       String line = reader.readLine();
	       
	       while(line != null)
	       {
	            if(line.length() == 0)
	            {
	                line = reader.readLine();
	                continue;
	            }
	      
	    		// Key and value of a "Key:value" line, in the form that write emits.
	    		String type = RMAIO.getType(line, ":");
	    		String param = RMAIO.getParam(line, ":");
	    			    	
	    		// Stopping at PlugInEnd leaves the caller's reader just past this plugin's block.
	    		if (type.equals("PlugInEnd"))
	    			break;
	    		
	    		if(type.equals("Compute"))
	    		{
	    			_compute = Boolean.parseBoolean(param);
	    		}
	    		else if(type.equals("OSConfig"))
	    		{
	    			// The nested read consumes everything through OSConfigEnd, so the readLine
	    			// below resumes after the nested block.
	    			_osConfig = new OpSupportConfig();
	    			_osConfig.read(reader);
	    		}
	    		
	    		line = reader.readLine();
	       }
        }
        catch (IOException e) 
        {
            // The error is only logged; fields already read keep their new values.
            System.out.println("Failed to read Operation Support Plugin Data. " + e.getMessage());
            e.printStackTrace();
        }
	}

	@Override
	public void write(BufferedWriter writer) 
	{
		RMAIO.fout(writer, "PlugIn:" + getType());
        RMAIO.fout(writer, "Compute:" + Boolean.toString(_compute) );
        if(_osConfig != null)
        {
        	// The marker carries no value because read matches on the key alone.
        	RMAIO.fout(writer, "OSConfig" );
        	_osConfig.write(writer);
        }

		RMAIO.fout(writer, "PlugInEnd");
	}

	@Override
	public boolean useCompute() 
	{
		// Returns a fixed false; the persisted _compute field is not consulted here.
		return false;
	}

	@Override
	public void setUseCompute(boolean compute) 
	{
	}

	@Override
	public int compute(RssRun rssRun) 
	{
		// Returns 1 without doing any work with the run.
		return 1;
	}

    @Override
	public boolean writeReport(BufferedWriter writer, RssRun run) throws IOException
	{
		return false; 
	}

    @Override
	public Vector getTSInputData(RssAlt alt, HecTime startTime)
	{
		return null; 
	}

	@Override
	public List<String> getCollectionNumbers(RssAlt alt, HecTime startTime)
	{
		return null; 
	}

	@Override
	public void outputReport(AlternativeInputReport report, Element elem)
	{
	}

	public OpSupportConfig getOSConfig()
	{
		return _osConfig;
	}
}
