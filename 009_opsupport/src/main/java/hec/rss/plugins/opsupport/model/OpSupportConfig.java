/*
 * Root of the Operation Support configuration: a column width, a decimal precision and an ordered
 * list of named tabs. Each tab holds a back-link to this object, so setModified(true) on a tab
 * reaches this config and then the alternative. read and write use a nested text format: the two
 * settings, then for each tab an "OSTabConfig:name" line followed by the tab's own block, then
 * OSConfigEnd. initCompute(run) must run before loadTSProxy. It fetches and initializes the run's
 * input, regulated-output and observed data sets, then hands the run to every tab.
 */
package hec.rss.plugins.opsupport.model;

import hec.lang.NamedType;
import hec.model.RunTimeWindow;
import hec.model.TSDataSet;
import hec.model.TSRecord;
import hec.model.TSRecordProxy;
import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;
import hec.rss.model.RssTSRecordImpl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAIO;

public class OpSupportConfig extends NamedType
{
	private static final long serialVersionUID = -3181938702850362525L;
	/**
	 * Codes that choose which data set loadTSProxy searches; any other value gives null.
	 */
	public static final int INPUT_TSDATA = 0;
	public static final int OUTPUT_TSDATA = 1;
	public static final int OBS_TSDATA = 2;
	
	int _columnWidth = 100;
	int _decimalPrecision = 1;
	
	List<OpSupportTabConfig> _tabConfigList = new ArrayList<OpSupportTabConfig>();
	
	/**
	 * Transient runtime links, filled by the setters and initCompute rather than by read.
	 */
	private transient RssSystem _rssSystem;
	private transient OSAltPluginData _pluginData;
	private transient RssAlt _rssAlt;
	private transient RssRun _rssRun;
	
	/**
	 * Null until initCompute runs, so loadTSProxy returns null before then.
	 */
	private transient TSDataSet _obsTsData;
	private transient TSDataSet _inputTsData;
	private transient TSDataSet _outputTsData;
	
	public OpSupportConfig()
	{
	}
	
	public RssRun getRssRun()
	{
		return _rssRun;
	}
	
	@Override
	public void setModified(boolean b)
	{
		super.setModified(b);
			
		// Only a true flag goes up to the alternative; the false set by read and write clears this
		// object alone.
		if(b && _rssAlt != null)
		{
			_rssAlt.setModified(b);
		}
		
	}
	
    public OpSupportConfig clone()
    {
        try
        {
        	OpSupportConfig newData = (OpSupportConfig) super.clone();
        	newData._columnWidth = _columnWidth;
        	newData._decimalPrecision = _decimalPrecision;
        	if(_tabConfigList != null)
        	{
        		// Tabs are cloned into a new list and re-pointed at the copy, so the copy's
        		// modification flags travel to the copy and not to the source.
        		newData._tabConfigList = new ArrayList<OpSupportTabConfig>();
        		for(OpSupportTabConfig tabconfig : _tabConfigList)
        		{
        			OpSupportTabConfig newchild = tabconfig.clone();
        			newchild.setOSConfig(newData);
        			newData._tabConfigList.add(newchild);
        		}
        	}
        	return newData;
        }
        catch(CloneNotSupportedException ce)
        {
            System.out.println("OpSupportConfig.clone: Error in clone " + ce);
            return null;
        }
    }
	
	private void buildDefaultConfig()
	{
		_tabConfigList.add(new OpSupportTabConfig(this, "Tributary Inflow"));
		_tabConfigList.add(new OpSupportTabConfig(this, "Local Inflow"));
		_tabConfigList.add(new OpSupportTabConfig(this, "Reservior Releases"));

	}

	public void read(BufferedReader reader) throws IOException 
	{
		// The list is replaced up front, so reading discards existing tabs; a block with no tabs
		// leaves an empty list.
		_tabConfigList = new ArrayList<OpSupportTabConfig>();
		
       String line = reader.readLine();
       
       while(line != null)
       {
            if(line.length() == 0)
            {
                line = reader.readLine();
                continue;
            }
      
    		String type = RMAIO.getType(line, ":");
    		String param = RMAIO.getParam(line, ":");
    			    	
    		// Returning here leaves the reader just past this block for OSAltPluginData.read;
    		// freshly loaded data counts as unmodified.
    		if (type.equals("OSConfigEnd"))
    		{
    			setModified(false);
    			return;
    		}
    		
    		if(type.equals("ColumnWidth"))
    		{
    			_columnWidth = Integer.parseInt(param);
    		}
    		else if(type.equals("DecimalPrecision"))
    		{
    			_decimalPrecision = Integer.parseInt(param);
    		}
    		else if(type.equals("OSTabConfig"))
    		{
    			// The value is the tab name; the tab's read consumes its lines through
    			// OSTabConfigEnd.
    			OpSupportTabConfig tabconfig = new OpSupportTabConfig(this, param);
    			tabconfig.read(reader);
    			_tabConfigList.add(tabconfig);
    		}
    		
    		line = reader.readLine();
       }
       // Reached only when the input ends before OSConfigEnd.
       setModified(false);
    }
    
	public void write(BufferedWriter writer) 
	{
        RMAIO.fout(writer, "ColumnWidth:" + Integer.toString(_columnWidth) );
        RMAIO.fout(writer, "DecimalPrecision:" + Integer.toString(_decimalPrecision) );
        if(_tabConfigList == null) return;
        
        for(OpSupportTabConfig tabconfig : _tabConfigList)
        {
        	// The tab name goes on the header line; the tab's write adds its variables and its
        	// closing marker.
        	RMAIO.fout(writer, "OSTabConfig:" + tabconfig.getName() );
        	tabconfig.write(writer);
        }
        RMAIO.fout(writer, "OSConfigEnd");
        setModified(false);
	}

	public int getColumnWidth()
	{
		return _columnWidth;
	}
	
	public void setColumnWidth(int w)
	{
		_columnWidth = w;
	}
	
	public int getDecimalPrecision()
	{
		return _decimalPrecision;
	}
	
	public void setDecimalPrecision(int w)
	{
		_decimalPrecision = w;
	}
	
	public void setRssSystem(RssSystem sys)
	{
		_rssSystem = sys;
	}
	
	public RssSystem getRssSystem()
	{
		return _rssSystem;
	}
	
	public int getTabCount()
	{
		if(_tabConfigList == null) return 0;
		return _tabConfigList.size();
	}
	
	public OpSupportTabConfig getTabConfig(int i)
	{
		if(_tabConfigList == null) return null;
		// Unlike the tab class's getModelVariable(int), a bad index throws from List.get rather
		// than returning null.
		return _tabConfigList.get(i);
	}
	
	public void deleteTab(int icurtab)
	{
		// Out-of-range indices are ignored; a real deletion marks the config, and so the
		// alternative, modified.
		if(icurtab < 0 || icurtab >= _tabConfigList.size())
			return;
		_tabConfigList.remove(icurtab);
		setModified(true);
	}
	
	public OpSupportTabConfig addTab(String name)
	{
		// Names compare case-insensitively, so addTab("local inflow") returns an existing "Local
		// Inflow" tab instead of adding a second one.
		OpSupportTabConfig tabconfig = getTabConfig(name);
		if(tabconfig != null) return tabconfig;
		
		if(_tabConfigList == null)
			_tabConfigList = new ArrayList<OpSupportTabConfig>();
		
		tabconfig = new OpSupportTabConfig(this, name);
		_tabConfigList.add(tabconfig);
		setModified(true);
		return tabconfig;
	}
	
	public OpSupportTabConfig getTabConfig(String name)
	{
		if(name == null || _tabConfigList == null) return null;
		
		for(OpSupportTabConfig tabconfig : _tabConfigList)
		{
			if(name.equalsIgnoreCase(tabconfig.getName()))
				return tabconfig;
		}
		return null;
	}
	
	public void setOSPluginData(OSAltPluginData osaltdata)
	{
		_pluginData = osaltdata;
	}
	
	public void setRssAlt(RssAlt alternative)
	{
		_rssAlt = alternative;
	}
	
	public RssAlt getRssAlt()
	{
		return _rssAlt;
	}

	public void setRssRun(RssRun rssrun)
	{
		_rssRun = rssrun;
	}
	
	public OSAltPluginData getOSAltPluginData()
	{
		return _pluginData;
	}

	public void initCompute(RssRun rssRun)
	{
		setRssRun(rssRun);
		initCompute();
	}
	
	public void initCompute()
	{
		RssRun rssRun = _rssRun;
		
		// With no run or no tab list, the data sets from any earlier call stay in place.
		if(rssRun == null || _tabConfigList == null) return;
		
		// Iniialize the TSDataSet records with the run's time window
		_inputTsData = rssRun.getInputTSData();
		if(_inputTsData != null)
			initTSDataSet(rssRun, _inputTsData);
		
		_outputTsData = rssRun.getRegOutputTSData();
		if(_outputTsData != null)
			initTSDataSet(rssRun, _outputTsData);
		
		_obsTsData = rssRun.getObservedTSData();
		if(_obsTsData != null)
			initTSDataSet(rssRun, _obsTsData);
		
		for(OpSupportTabConfig tabconfig : _tabConfigList)
		{
			tabconfig.initCompute(rssRun);
		}
		
	}

	private void initTSDataSet(RssRun rssRun, TSDataSet tsdata)
	{
		// Each data set is initialized with the run's time window, and each RssTSRecordImpl record
		// is linked to the run; records of other types are left unchanged.
		RunTimeWindow rtw = rssRun.getRunTimeWindow();
		tsdata.initialize(rtw);
		List<TSRecord> records = tsdata.getTSRecords();
		int size = records.size();
		TSRecord r = null;
		for(int icount=0; icount<size; icount++)
		{
			r = records.get(icount);
			if(r instanceof RssTSRecordImpl) ((RssTSRecordImpl)r).setRssRun(rssRun);
		}
	}

	public TSRecord loadTSProxy(TSRecordProxy tsproxy, int tsDataType)
	{
		if(tsproxy == null) return null;
		
		TSDataSet tsdata = null;
		// An unknown type code leaves tsdata null, which returns null below.
		switch(tsDataType)
		{
			case INPUT_TSDATA: tsdata = _inputTsData; break;
			case OUTPUT_TSDATA: tsdata = _outputTsData; break;
			case OBS_TSDATA: tsdata = _obsTsData; break;
		}
		if(tsdata == null) return null;
		
		try
		{
			// The record is looked up by the proxy's name and variable id, and its raw data is
			// loaded before it is returned; any exception is logged and gives null.
			TSRecord tsrec = tsdata.getTSRecord(tsproxy.getName(), tsproxy.getVariableId());
			if(tsrec == null) return null;
			tsrec.loadRawTSData();
			return tsrec;
		}
		catch(Exception e)
		{
			System.out.println("OpSupportConfig: Failed to get load ts record for run " + tsproxy.getName());
			return null;
		}
	}

	public List<OpSupportTabConfig> getTabConfigList()
	{
		// Returns the live list, so changes through it alter this config directly.
		return _tabConfigList;
	}
	
}
