/*
 * Placeholder plug-in data for a type with no registered class. It keeps the raw lines of that
 * plug-in's section so that writing the alternative back reproduces them. Compute is off by
 * default and compute returns -1. Reports do nothing, and the input queries return null.
 */
package hec.rss.plugins.model;

import hec.heclib.util.HecTime;
import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;
import hec.rss.model.reports.AltInputReportPreferences;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.jdom.Element;

public class MissingAltPluginData extends AbstractAltPluginData {
	
	/**
	 * Shadows the base class's type field; it reads MISSING until the caller sets the real name.
	 */
	private String type2 = "MISSING";
	private boolean computeEnabled = false;
	
	
	/**
	 * Holds the section's lines trimmed, with blank lines dropped.
	 */
	List<String> lines = new ArrayList<String>();
	
	@Override
	public void setType(String type) {
		this.type2 = type;
	}

	@Override
	public String getType() {
		return this.type2;
	}

	@Override
	public boolean useCompute() {
		return computeEnabled;
	}

	@Override
	public void setUseCompute(boolean state) {
		this.computeEnabled = state;
	}

	@Override	
	public int compute(RssRun simulationRun) {
		return -1;
	}

	@Override
	public void read(BufferedReader reader) {
		String s;
		try {
			lines.add("PlugIn:"+getType());
			s = reader.readLine();
			while(s != null){
				String str = s.trim();
				if (str.length() == 0) {
					s = reader.readLine();
					continue;
				}
				lines.add(str);
				if(str.startsWith("PlugInEnd")){
					break;
				}
				s = reader.readLine();
			}
		}
		catch (IOException e) {
			System.out.println("IOException " + e);
		}
	}

	@Override
	public void write(BufferedWriter writer) {
		// A line that fails to write is printed, and the remaining lines are still attempted.
		for(int i=0; i < lines.size(); i++){
			try {
				writer.write(lines.get(i));
				writer.newLine();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public MissingAltPluginData clone() {
		try {
			MissingAltPluginData that = (MissingAltPluginData) super.clone();
			that.computeEnabled = computeEnabled;
			// The clone shares this lines list with the original, so lines read into one appear in
			// both.
			that.lines = lines;
			that.type2 = type2;
			return that;
        }  catch (CloneNotSupportedException e) {
		System.out.println("MissingAltPluginDataclone: Error in clone "+e );
		return null;
        }  
	}

	@Override
	public boolean writeReport(BufferedWriter writer,
			RssRun run) throws IOException {
		return true;
	}

	@Override
	public Vector getTSInputData(RssAlt altRun, HecTime endTime) {
		return null;
	}

	@Override
	public List<String> getCollectionNumbers(RssAlt altRun, HecTime endTime){
		return null;
	}	

	/**
	 * Overrides the base class's report chain, so nothing is written.
	 */
	@Override
	public void outputReport(AltInputReportPreferences prefs, Element element) {
		//nothing
		
	}	

}
