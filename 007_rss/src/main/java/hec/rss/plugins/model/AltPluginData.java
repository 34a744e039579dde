/*
 * Contract for an alternative's plug-in data. It reads and writes its own section of the
 * alternative's text stream, carries a type name, can compute for a run, writes reports, and
 * supplies the time-series inputs and collection numbers for a run.
 */
package hec.rss.plugins.model;

import hec.heclib.util.HecTime;
import hec.rss.compute.ResSimComputeLauncher;
import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;
import hec.rss.model.reports.AltInputReportInfc;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

public interface AltPluginData extends Cloneable, AltInputReportInfc {

	public void read(BufferedReader reader);
	public void write(BufferedWriter writer);
	
	
	public String getType();
	public void setType(String type);
	public boolean useCompute();
	public void setUseCompute(boolean useCompute);
	
	/**
	 * Returns an int status; MissingAltPluginData returns -1.
	 */
	public int compute(RssRun simulationRun);
		
	public AltPluginData clone() throws CloneNotSupportedException;

	//Reporting
	public boolean writeReport(BufferedWriter writer, RssRun run) throws IOException;
	//the Rss Dss Input Data for the alternative
	public Vector getTSInputData(RssAlt altRun, HecTime endTime);
	//the collection numbers for the alternative
	public List<String> getCollectionNumbers(RssAlt altRun, HecTime endTime);
	
	public ResSimComputeLauncher getComputeLauncher();
	
	//passes the parent alternative to the PlugIn
	public void setAlt(RssAlt alt);
	
	
 }
