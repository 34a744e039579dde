package hec.rss.model;

import hec.csinterface.DSSManager;
import hec.csinterface.HecRmiWorkspace;
import hec.csinterface.RmiFileManager;
import hec.csinterface.RmiWorkspace;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.AsciiSerializable;
import hec.io.DSSIdentifier;
import hec.io.Identifier;
import hec.io.TimeSeriesContainer;
import hec.lang.UserId;
import hec.model.ManagerProxyListContainer;
import hec.model.RunTimeWindow;
import hec.model.TSDataSet;
import hec.model.TSRecord;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import rma.util.RMAIO;

public class HotstartContainer implements AsciiSerializable{
	private HecTime _time = new HecTime(); //time of this hotstart state
	private double _hoursToSave;
	private Map<String,NetworkHotstartState> _map = new HashMap<String,NetworkHotstartState>();
	
	//trimmed time series to save; the static block looks this field up by its name
	transient private List<TimeSeriesContainer> a = new ArrayList<TimeSeriesContainer>();
	transient private HecTime saveStartTime;
	transient private int numStepsBack = -1;
	transient private RssSystem system;
	transient private String cachedFilename; //created the first time it's needed and cached.
	transient private boolean canSave = true;
	transient private boolean lookbackWarned = true;
	static private boolean _saveTStoDSS = true;

	static {
		try {
			//time series are written to DSS unless a public field "a" exists and isn't transient
			Field f = HotstartContainer.class.getField("a");
			int mod = f.getModifiers();
			_saveTStoDSS = Modifier.isTransient(mod);
		} catch (SecurityException e) {
			System.out.println("SecurityException "+e);
		} catch (NoSuchFieldException e) {
			//no public field "a", keep saving to DSS
		}
	}

	public HotstartContainer(RssSystem mySystem) {
		system = mySystem;
	}
	
	public void setTime(HecTime time) {
		_time.set(time);
	}
	
	/**
	 * Links each state back to this container. A repeated profName replaces the earlier state.
	 */
	public void put(String profName,NetworkHotstartState gs) {
		_map.put(profName,gs);
		gs.setParentContainer(this);
	}
	
	public HecTime getHotstartTime() {
		return _time;
	}
	
	public NetworkHotstartState get(String profName) {
		return _map.get(profName);
	}

	public String getFilename(boolean remote) {
		return getFilename(null, remote);
	}

	/**
	 * -1 means not yet calculated. The value is computed on first use and then reused.
	 */
	protected int getNumStepsBack()
	{
		if (numStepsBack==-1) {
			calcNumStepsBack();
		}
		return numStepsBack;
	}
	
	protected void printWarningMessage(String msg)
	{
		system.printWarningMessage(msg);
	}

	protected void printErrorMessage(String msg)
	{
		system.printErrorMessage(msg);
	}

	/**
	 * Get the hot-start filename for the supplied alt. The name is cached on the first call.
	 * @param altName -null will return the hotstart for the current
	 * alternative
	 * @param remote - use the remote workspace location and not the local workspace
	 * @return the full path of the hotstart DSS file
	 */
	public String getFilename(String altName,boolean remote) {
		// The name is built once, from the altName and remote flag of the first call. Later calls
		// return that same name whatever they pass.
		if (cachedFilename == null) {
			cachedFilename = getFilename(system,altName,_time,remote);
		}
		return cachedFilename;
	}
	
	/**
	 * Builds <workspace>/rss/hotstarts/<alternative>.<date time>.dss. Commas and colons are
	 * removed from the time, and the name is passed through RMAIO.userNameToFileName.
	 */
	public static String getFilename(RssSystem system,String altName,HecTime time,boolean remote) {
		String baseDir;

		ManagerProxyListContainer container = system.getProxyList().getContainer();
		RmiWorkspace remoteWorkspace;
		// For a local path, the base workspace behind an RMI workspace is used. If that lookup
		// fails, remoteWorkspace stays as the container.
		if (!remote && (container instanceof HecRmiWorkspace) ){
			remoteWorkspace = (RmiWorkspace) container;
			try {
				remoteWorkspace= ((HecRmiWorkspace)remoteWorkspace).getBaseWorkspace();
			} catch (RemoteException ex) {
				System.out.println("RemoteException "+ex);
				ex.printStackTrace();
			}
		} else {
			remoteWorkspace = (RmiWorkspace) system.getWorkspace().getRemote();
		}
		try {
			baseDir = remoteWorkspace.getWorkspacePath()+"/"+"rss"+"/"+"hotstarts"+"/";
		} catch (RemoteException ex) {
			System.out.println("getFileName:RemoteException "+ex);
			ex.printStackTrace();
			return null;
		}
		
		String returnName;
		if (altName == null) {
			returnName = system.getAlternative().getName();
		} else {
			returnName = altName;
		}
		// Only the text after the first colon is kept.
		int ix = returnName.indexOf(":"); //strip just the name of the alternative (without type of alternative)
		if (ix > -1) {
			returnName = returnName.substring(ix+1);
		}

		HecTime time2 = new HecTime(time);
		time2.showTimeAsBeginningOfDay(false);
		time2.setTimeIncrement(2);
		String timeString = time2.dateAndTime(4);
		String timeHack = time2.time();
		// A time at the start of the day is written with its time set to "0000".
		if ("00:00".equals(timeHack)) { // if start of the day, than make it
										// 0000
			time2.setTime("0000");
			timeString = time2.dateAndTime(4);
		}

		timeString = RMAIO.removeChar(timeString, ',');
		timeString = RMAIO.removeChar(timeString, ':');
		
		returnName = returnName + "." + timeString;
		returnName = RMAIO.userNameToFileName(returnName);
		returnName = baseDir + returnName + ".dss";
		
		return returnName;
		
	}
	
	/**
	 * A null is ignored so the list never holds null entries.
	 */
	public void addTimeSeries(TimeSeriesContainer tsc) {
		if (tsc == null)
			return;
		a.add(tsc);
	}

	public double getHoursToSave() {
		return _hoursToSave;
	}
	
	public void setHoursToSave(double hoursToSave) {
		_hoursToSave = hoursToSave;
	}

	public List<TimeSeriesContainer> getTimeSeriesList() {
		return a;
	}

	public boolean loadTimeSeries(String altName) {
		return readTimeSeries(getFilename(altName,true),system.runTimeWindow.getTimeStep());
	}
	
	/**
	 * The read window is padded by one time step on each side of lookback..end so that the edge
	 * values are included.
	 */
	protected boolean readTimeSeries(String filename,int timeStep) {
		DSSManager mgr = system.getDSSFileManager();

		RssRun run = system.getRssRun();
		TSDataSet ds = run.getOutputTSData();
		
		if (ds==null) {
			system.printErrorMessage("Hotstart.readTimeSeries: Failed to find Output TimeSeries for "+timeStep);
			return false;
		}
		
		Vector v = ds.getTSRecords();
		int len = v.size();
		DSSIdentifier id = new DSSIdentifier(filename);
		RunTimeWindow rtw = system.runTimeWindow;
		HecTime start = new HecTime(rtw.getLookbackTime());
		start.setTimeIncrement(rtw.getTimeIncrement());
		start.subtract(rtw.getTimeStep());  //make sure that there is at least one extra time back from the lookback
		id.setStartTime(start);
		HecTime end = new HecTime(rtw.getEndTime());
		end.setTimeIncrement(rtw.getTimeIncrement());
		end.add(rtw.getTimeStep());
		id.setEndTime(end);
		system.printMessage("Hotstart start="+start+" end="+end);
		id.setTimeWindow(rtw.getLookbackTime().dateAndTime(104)+" "+rtw.getEndTime().dateAndTime(104));
		
		DSSPathname path = new DSSPathname();
		boolean ok = true;
		int numLookbackSteps = rtw.getNumLookbackSteps();
		for (int i=0;i<len;i++) {
			TSRecord rec = (TSRecord) v.get(i);
			if (rec==null) {
				system.printWarningMessage("Hotstart readTimeSeries: missing TSRecord "+i);
				ok=false;
				continue;
			}
			TimeSeriesContainer outputTSC = rec.getTimeSeriesContainer();
			if (outputTSC==null) {
				system.printWarningMessage("Hotstart readTimeSeries: missing TimeSeriesContainer for "+system.getNameForKeyString(rec.getName()));
				ok=false;
				continue;
			}
			path.setPathname(outputTSC.fullName);
			// The D and F parts are cleared so the name matches the saved series whatever their
			// date block or F part.
			path.setDPart("");
			path.setFPart("");
			id.setDSSPath(path.getPathname());
			TimeSeriesContainer tsc=null;
			// When series were already added to this container, they are matched in memory and DSS
			// is not read.
			if (a.size() > 0) {
				tsc = findTimeSeries(path.getPathname());
			} else {
				try {
					tsc = mgr.readTS(id,true);
				} catch (RemoteException ex) {
					system.printErrorMessage("Failed to load hotstart timeseries "+id+" Error:"+ex);
					System.out.println("loadTimeSeries: RemoteException "+ex);
					ex.printStackTrace();
					return false;
				} catch (FileNotFoundException ex) {
					system.printErrorMessage("Hotstart timeseries file "+id.getFileName()+" not found.");
					System.out.println("loadTimeSeries: FileNotFoundException "+ex);
					return false;
				}
			}

			// A single missing series aborts the whole load, while missing records only produce a
			// warning.
			if (tsc==null) {
				system.printErrorMessage("loadTimeSeries: failed to find hotstart TimeSeries "+id+" in hotstart file");
				return false;
			}
			
			//copy the saved values from the hotstart TSC into the output TSC

			restoreValues(tsc,outputTSC,numLookbackSteps);
		}//end loop through input data
		if (!ok) {
			system.printWarningMessage("Hotstart readTimeSeries: missing some time series");
		}
		return true;
	}
	
	/**
	 * Nothing is collected unless hoursToSave is positive. NaN also counts as not positive.
	 */
	private void collectTrimmedSeries() {
		this.getSaveStartTime();  //make sure that we have calculated the save start time.
		double height = this.getHoursToSave();
		if (!(height > 0))
			return;
		RssRun rssrun = this.system.getRssRun();

		TSDataSet ds = rssrun.getOutputTSData();
		Vector tsRecords = ds.getTSRecords();
		int len = tsRecords.size();
		HecTime hotstartTime = this.getHotstartTime();
		HecTime start = new HecTime(hotstartTime);
		start.subtractMinutes((int) (height * 60));
		
		for (int i=0;i<len;i++) {
			TSRecord tsr = (TSRecord) tsRecords.get(i);
			if (tsr==null) continue;
			TimeSeriesContainer tsc = tsr.getTimeSeriesContainer();
			if (tsc==null || tsc.numberValues==0) {
				continue;
			}
			TimeSeriesContainer otsc = trimTimeSeries(tsc);
			if (otsc!=null) addTimeSeries(otsc);
		}
	}

	/**
	 * Copies the last getNumStepsBack() values, up to and including the current run step, into a
	 * new container that is named like tsc and points at this hotstart's DSS file. It returns null
	 * when the window would start before index 0 or past the end of tsc.
	 */
	public TimeSeriesContainer trimTimeSeries(TimeSeriesContainer tsc) {
		//calculate number of lookback steps at this timestep
		int nOutTime = this.getNumStepsBack();

		//find array of lookback values in tsc
		int tscStart = 0;
		int tscEnd = -1;
		if (tsc.numberValues > 0) {
			tscStart = 0;
			// getCurrentRunTimeStep is 1-based, so with step index 9 and 3 steps back, copying
			// starts at index 7.
			tscStart = this.getCurrentRunTimeStep() - nOutTime;
		}

		if (tscStart < 0) {
			printWarningMessage("Unable to create hotstart state");
			return null;
		}
			
		if (tscStart > tsc.times.length) {
			return null;
		}
			
		//copy lookback values to smaller arrays.
		int[] intTimes=new int[nOutTime];
		double[] timOffset = new double[nOutTime];
		if ( (tsc.times != null) && (tsc.values != null)) {
			try {
				System.arraycopy(tsc.times, tscStart, intTimes, 0, nOutTime);
			} catch (Exception ex) {
				System.out.println("trimTimeSeries:");
			}
			System.arraycopy(tsc.values, tscStart, timOffset, 0, nOutTime);
		}

		//create a new container and save all the stuff we need
		HecTime saveStart = this.getSaveStartTime();

		HecTime hotstartTime = this.getHotstartTime();

		TimeSeriesContainer otsc = new TimeSeriesContainer();
		otsc.times = intTimes;
		otsc.values = timOffset;
		otsc.numberValues = nOutTime;
		if (otsc.numberValues > 0) {
			otsc.startTime = saveStart.value();
			otsc.endTime = hotstartTime.value();
		}
		otsc.fullName = tsc.fullName;
		otsc.fileName = this.getFilename(false);
		return otsc;
	}

	/**
	 * 1-based: the first step of the run window returns 1.
	 */
	protected int getCurrentRunTimeStep() {
		//return index of current runTime step from start of window
        RunTimeWindow s = system.runTimeWindow;
		int nTime = 1 + s.getStepAtTime(this._time);
		return nTime;
	}

	protected HecTime getSaveStartTime() {
		if (saveStartTime == null) {
			calcNumStepsBack();
		}
		return saveStartTime;
	}

	/**
	 * Counts the steps from _time back to _time minus hoursToSave, counting both ends. For
	 * example, 2 hours at an hourly step visits T, T-1h and T-2h, so c is 3. The save start is
	 * then set c steps back from the current step.
	 */
	protected void calcNumStepsBack() {
        RunTimeWindow s = system.runTimeWindow;
		int interval = s.getTimeIncrement();
		int timeStep = s.getTimeStep();
		HecTime start = new HecTime(_time);
		start.setTimeIncrement(interval);
		int mins = (int) (_hoursToSave * 60);
		start.subtractMinutes(mins);
		HecTime time = new HecTime(_time);
		time.setTimeIncrement(interval); //make sure the intervals are the same.
		int c = 0;
		while (time.greaterThanEqualTo(start)) {
			time.subtract(timeStep);
			c++;
		}
		int nTime = 1 + s.getStepAtTime(this._time);
		this.saveStartTime = new HecTime(s.getTimeAtStep(nTime-c));
		// Clamps the save start to the lookback time and recounts the steps so that numStepsBack
		// and saveStartTime agree.
		if (saveStartTime.lessThan(s.getLookbackTime())) {
			//save start is before the lookback, so start at the lookback.
			saveStartTime = new HecTime(s.getLookbackTime());
			c = nTime - s.getStepAtTime(saveStartTime);
		}
		numStepsBack = c;
	}

	/**
	 * Stored names have their D and F parts cleared before comparing, like the lookup name. The
	 * first match wins.
	 */
	private TimeSeriesContainer findTimeSeries(String fullName) {
		//find the saved series whose pathname without D and F parts matches
		DSSPathname path = new DSSPathname();
		int len = a.size();
		for (int i=0;i<len;i++) {
			TimeSeriesContainer tsc = a.get(i);
			path.setPathname(tsc.fullName);
			path.setDPart("");
			path.setFPart("");
			if (path.getPathname().equals(fullName)) {
				return tsc;
			}
		}
		return null;
	}

	/**
	 * Copies the saved values into the tail of the lookback in aTSC, working backward, so the last
	 * saved value lands at index mx. For example, with nSteps 5, aTSC length 10 and three saved
	 * values, indices 5, 4 and 3 are written, diff is 2, and indices 0 through 2 are filled with
	 * the first saved value.
	 */
	private void restoreValues(TimeSeriesContainer hotstartTSC,TimeSeriesContainer aTSC,int nSteps) {
		if (hotstartTSC.values == null || aTSC.values == null) {
			system.printWarningMessage("Failed to restore timeseries for "+aTSC.fullName);
			return;
		}
		
		int mx = nSteps;
		if (aTSC.values.length <= mx) {
			mx = aTSC.values.length - 1;
		}
		int m;
		//if there is not enough room in the TSC for the data, add as much as you can
		m = Math.min(aTSC.values.length, mx);
		// A negative diff means there are more saved values than lookback slots. The extra
		// earliest values are dropped and no fill is done.
		int diff = mx - hotstartTSC.values.length;
		for (int i=hotstartTSC.values.length-1;i>=0;i--) {
			aTSC.values[m--] = hotstartTSC.values[i];
			// Stops once the front of aTSC is reached, so only the latest saved values are kept.
			if (m < 0) break;
		}
		
		double fillValue = 0.0;
		if (hotstartTSC.numberValues>0) {
			fillValue = hotstartTSC.values[0];  //set blank values to first value of hotstart
			if (diff<0) {
				return;
			}
			if (lookbackWarned) {
				printWarningMessage("Lookback may be longer than available Hotstart data.  Filling begining of lookback with first hotstart value for Time-Series: \n"+hotstartTSC.fullName+ 
				"\nData may be empty because the time series is not used during the compute or for the entire lookback period.");
				lookbackWarned=false;
			} else {
				system.printLogMessage("Hotstart - Filling begining of lookback with first hotstart value for Time-Series: "+hotstartTSC.fullName);
			}
			// The end index is exclusive, so diff+1 fills indices 0 through diff.
			Arrays.fill(aTSC.values,0,diff+1,fillValue);
		} else {
			system.printLogMessage("Hotstart data in pathname, "+aTSC.fullName+" is empty and not used during the compute.");
		}
	}
	
	/**
	 * save this hotstart state to the .nhs file and its time series to the hotstart DSS file
	 */
	public void saveFile() {
		system.printLogMessage("Saving Hotstart state at "+this.getHotstartTime());
		
		String fullFileName = this.getFilename(false);
		RmiWorkspace proxy = (RmiWorkspace) system.getWorkspace().getRemote();
		RmiFileManager fm;
		try {
			fm = proxy.getFileManager();
		} catch (RemoteException ex) {
			system.printErrorMessage("Failed to get RmiFileManager during HotStart write "+ex);
			System.out.println("saveFile:RemoteException "+ex);
			return;
		}

		try {
			if (!fm.fileExists(RMAIO.getDirectoryFromPath(fullFileName))) {
				Identifier id = new Identifier(fullFileName);
				fm.newFile(UserId.getUserId(), id);
			}
		} catch (RemoteException ex) {
			system.printWarningMessage("Failed to determine status of Hotstart file "+fullFileName+" Error:"+ex);
			System.out.println("saveFile:Failed to determine status of Hotstart file "+fullFileName+" Error:"+ex);
		}
		
		// Must run before the DSS write below, which writes only what this fills in. It also fixes
		// the save start time and the step count used by trimTimeSeries.
		this.collectTrimmedSeries(); //Creates a new list of timeseries with the trimmed data (as specified by hoursToSave).
		
		long msStart = System.currentTimeMillis();

		BufferedWriter output = null;
		
		// The state file shares the DSS file's path and base name, with the extension swapped to
		// .nhs, so the two files are always found together.
		String nhsFullFileName = fullFileName.substring(0,fullFileName.lastIndexOf("."))+".nhs";
		try {
			Identifier id = new Identifier(nhsFullFileName);
			Identifier iid = fm.newFile(UserId.getUserId(),id);
			// A null from newFile is taken to mean the file already exists, so it is opened
			// instead and then overwritten.
			if (iid == null) {
				//open the existing file
				iid = fm.openFile(UserId.getUserId(), id);
			}
			if (iid==null) {
				system.printErrorMessage("Failed to write Hotstart data.");
				return;
			}
			output = iid.getFile().getBufferedWriter();
			hec.io.AsciiSerializer serializer = new hec.io.AsciiSerializer(output);
			serializer.serializeObject(this);
		} catch (RemoteException ex) {
			system.printErrorMessage("Failed to save Hotstart State for time "+_time);
			System.out.println("saveFile:RemoteException saving Hotstart State file for "+_time+" Exception:"+ex);
			ex.printStackTrace();
		} finally {
			if (output!=null) {
				try {
					output.close();
				} catch (IOException ex) {
					//give up
				}
			}
		}

		// This depends on the static block. When it is false, only the state file is written.
		if (_saveTStoDSS) {
			DSSIdentifier fid = new DSSIdentifier();
			fid.setFileName(this.getFilename(false));
			DSSManager mgr = system.getDSSFileManager();
			List<TimeSeriesContainer> tsc = getTimeSeriesList();
			int len = tsc.size();

			// The window is copied and set to an increment of 1 so the DSS write covers exactly
			// save start through hotstart time.
			HecTime startT = new HecTime(getSaveStartTime());
			HecTime endT =  getHotstartTime();
			startT.setTimeIncrement(1);
			endT.setTimeIncrement(1);
			fid.setTimeWindow(startT.dateAndTime(104)+" "+endT.dateAndTime(104));
			fid.setStartTime(startT);
			fid.setEndTime(endT);
			
			int retVal = 0;
			DSSPathname path = new DSSPathname();
			int aNull = 0;
			System.out.println("saveFile:saving hotstart dss start="+startT+" to "+endT);
			for (int i=0;i<len;i++) {
				TimeSeriesContainer tsc1 = tsc.get(i);
				path.setPathname(tsc1.fullName); //save to the same pathnames.
				// The F part is cleared before writing, to match the lookup names used when
				// reading.
				path.setFPart("");
				fid.setDSSPath( path.getPathname() );
				// Empty series are still written, but they are counted and reported as one error
				// after the loop.
				if (tsc1.numberValues == 0) {
					System.out.println("saveFile:"+tsc1.fullName+" is empty");
					aNull++;
				}
				try {
					tsc1.fileName = fid.getFileName();
					tsc1.storedAsdoubles = true;
					retVal = mgr.write(fid, tsc1.values, tsc1.values.length, true, true, tsc1.storedAsdoubles);
					if (retVal != 0) {
						System.out.println("saveFile:write failed for "+fid);
					}
				} catch (RemoteException ex) {
					system.printErrorMessage("Failed to save Hotstart timeseries for "+tsc1.fullName);
					System.out.println("saveFile:RemoteException saving Hotstart DSS data for "+tsc1.fullName+" Error:"+ex);
					ex.printStackTrace();
				}
			}
			if (aNull > 0) {
				system.printErrorMessage("There were "+aNull+" empty TS Records");
			}
		}
		long msEnd = System.currentTimeMillis();
		System.out.println("saveFile:took "+(msEnd-msStart)+"ms");
		return;
	}

	/**
	 * Reads from the remote-location name. The local name is checked only to hint that the file
	 * exists there but was not copied.
	 */
	public boolean loadFile(String altName,int timeStep) {
		String fnameDSS = this.getFilename(altName,true);
		String fnameNHS = fnameDSS.substring(0,fnameDSS.lastIndexOf("."))+".nhs";
		
		//ask workspace for a file
		RmiWorkspace proxy = (RmiWorkspace) system.getWorkspace().getRemote();
		RmiFileManager fm;
		try {
			fm = proxy.getFileManager();
		} catch (RemoteException ex) {
			system.printErrorMessage("Failed to get RmiFileManager during HotStart load "+ex);
			System.out.println("loadFile:RemoteException "+ex);
			return false;
		}
		
		try {
			if (!fm.fileExists(fnameNHS)) {
				system.printErrorMessage("Failed to find Hotstart file "+fnameNHS);
				String fname = this.getFilename(system,altName, _time,false);
				String fnameNHS2 = fname.substring(0,fname.lastIndexOf("."))+".nhs";
				if (fm.fileExists(fnameNHS2)) {
					system.printErrorMessage("Rerun the Simulation Extract to copy the Hotstart file to the Simulation directory");
				}
				return false;
			}
		} catch (RemoteException ex) {
			system.printErrorMessage("load: Error during checking of Hotstart file "+fnameNHS+" Error:"+ex);
			System.out.println("loadFile: Error during checking of Hotstart file. RemoteException "+ex);
			ex.printStackTrace();
		}

		//open the file
		Identifier id = new Identifier(fnameNHS);
		system.printMessage("Loading Hotstart file from "+fnameNHS);
		Identifier fid;
		try {
			fid = fm.openFile(UserId.getUserId(), id);	
		} catch (RemoteException ex) {
			system.printErrorMessage("Error opening Hotstart file "+fnameNHS+" Error:"+ex);
			System.out.println("RemoteException "+ex);
			ex.printStackTrace();
			return false;
		}
		if (fid==null) {
			system.printErrorMessage("Failed to find Hotstart file "+fnameNHS);
			return false;
		}
		
		BufferedReader input = fid.getFile().getBufferedReader();
		
		hec.io.AsciiDeserializer serializer = new hec.io.AsciiDeserializer(input);
		// The state must be deserialized before the time series are read and before each network
		// state is initialized.
		if (!serializer.deserializeObject(this)) {
			system.printErrorMessage("Failed to load hotstart state from "+fnameNHS);
			return false;
		}
		if (!readTimeSeries(fnameDSS,timeStep)) {
			return false;
		}

		// Initialize runs after readTimeSeries, so each state sees the restored series.
		for (NetworkHotstartState g: this.values()) {
			g.initialize(system);
		}
		DSSManager fileMgr = system.getDSSFileManager();
		DSSPathname pname = new DSSPathname();
		return true;
	}

	/**
	 * Lets each state of the given compute type find its elements.
	 * @return false if one of them fails
	 */
	public boolean fixElements(int computeType, List pNames) {
		// Only states with a matching compute type are checked. The first failure stops the loop.
		for (NetworkHotstartState p: this.values() ) {
			if (p.getComputeType() == computeType) {
				boolean ok = p.findElements(pNames);
				if (!ok) {
					return false;
				}
			}
		}
		return true;
	}

	public void clear() {
		_map.clear();
	}

	public Collection<NetworkHotstartState> values() {
		return _map.values();
	}
	
	public int size() {
		return _map.size();
	}

	public void setCanSave(boolean canSave) {
		this.canSave = canSave;
	}

	/**
	 * Inclusive on both ends: a time equal to the lookback or end time may still save, if
	 * setCanSave allowed it.
	 */
	public boolean canSave(RunTimeWindow rtWin) {
		//Prevent saves that are outside the current run window. 
		if (_time.greaterThanEqualTo(rtWin.getLookbackTime())
				&&
				_time.lessThanEqualTo(rtWin.getEndTime())
			) {
			return canSave;
		}
		return false;
	}
	
    /**
	 * @return the value of the given field in this object, or null if it can't be read
	 */
	public Object getFieldObject(Field field) {
		try {
			Object fieldObj = field.get(this);
			return fieldObj;
		} catch (IllegalAccessException e) {
			// ignore - use defaults
			return null;
		}
	}

	/**
	 * Set the given field to the given value in this object
	 */
	public boolean setFieldObject(Field field, Object value) {
		try {
			field.set(this, value);
			return true;
		} catch (IllegalAccessException e) {
			//ignore - field can't be set
			return false;
		} catch (IllegalArgumentException e) {
			//wrong class
			return false;
		}
	}
}
