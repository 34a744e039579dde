/*
 * Keeps a table of override time series for a reservoir simulation run, one per outlet name, each
 * mapping integer times to values, and moves them between memory, the run's DSS file and another
 * alternative's results. An outlet's values are read from DSS the first time getReleaseValues asks
 * for them, are replaced through setReleaseValues, and are written back by storeOverrides for
 * records marked modified. The override type set by setOverridesType picks both the DSS C part
 * label and the parameter and units used. Most methods reach the alternative, system, time window
 * and file managers through the run given to setRun, so setRun must be called before them.
 */
package hec.rss.model;

import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.AsciiSerializable;
import hec.io.DSSIdentifier;
import hec.io.Identifier;
import hec.io.TimeSeriesContainer;
import hec.lang.Logger;
import hec.model.TSRecordProxy;
import hec.rss.model.reports.AltInputReportInfc;
import hec.rss.model.reports.AltInputReportPreferences;
import hec.util.XMLUtilities;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import rma.util.RMASort;

/**
 * Every instance field is transient, so default Java serialization writes none of them, and a
 * deserialized object has null or zero fields rather than the initial values given below.
 */
public class
ReleaseOverrides implements Serializable, AsciiSerializable, AltInputReportInfc{
	static final long serialVersionUID = -2511391528887670296L;
	public final static String BEGIN_RELEASE_OVERRIDE = "ReleaseOverrideBegin";
	public final static String END_RELEASE_OVERRIDE = "ReleaseOverrideEnd";
	/**
	 * Minus one marks the window as not set, and getArraySize returns 0 while startTime is still
	 * -1.
	 */
	transient int startTime = -1;
	transient int timeStep = -1;
	/**
	 * Caps how many points updateAltData copies from another alternative; while it is -1 none are
	 * copied.
	 */
	transient int numberOfSteps = -1;
	/**
	 * Holds one of the type codes below, which getOverrideParamId and getOverrideTypeLabel turn
	 * into a parameter id and a C part label.
	 */
	transient int overridesType = UNDEFINED_OVERRIDE;
	
	//Override Types.
	public static final int UNDEFINED_OVERRIDE = 0;
	/**
	 * The codes also index OVERRIDE_PARAMIDS, so their values must stay in step with that array's
	 * order.
	 */
	public static final int OUTLET_RELEASE = 1;
	public static final int RESERVOIR_ELEVATION = 2;
	public static final int GATE_OPENING = 3;
	public static final int CAPACITY =4;
	public static final int STORAGE =5;
	public static final int ELEV_STORAGE =6;
	
	/**
	 * These labels become the DSS C part on both write and read, so records stored under one label
	 * are found only under the same label.
	 */
	public static final String OUTLET_RELEASE_STR = "FLOW-RELEASE OVERRIDE";
	public static final String RESERVOIR_ELEVATION_STR = "ELEV-RESERVOIR OVERRIDE";
	public static final String GATE_OPENING_STR = "LENGTH-GATE OVERRIDE";
	public static final String CAPACITY_STR = "CAPACITY-FACTOR OVERRIDE";
	public static final String STORAGE_STR = "STORAGE OVERRIDE";
	public static final String ELEV_STORAGE_STR = "ELEV-STORAGE OVERRIDE";
	
	/**
	 * CAPACITY has no parameter id and uses -1, and both elevation types share the elevation id.
	 */
	public static final int OUTLET_RELEASE_PARAMID = Parameter.PARAMID_FLOW;
	public static final int RESERVOIR_ELEVATION_PARAMID = Parameter.PARAMID_ELEV;
	public static final int GATE_OPENING_PARAMID = Parameter.PARAMID_LENGTH;
	public static final int CAPACITY_PARAMID = -1;
	public static final int STORAGE_PARAMID = Parameter.PARAMID_STOR;
	public static final int ELEV_STORAGE_PARAMID = Parameter.PARAMID_ELEV;
	
	/**
	 * Read once when the class loads; when on, DSS reads print notes and every value read.
	 */
	private static boolean _debug = Logger.canDebug("ResSimOverrides");
	
	/**
	 * Indexed by type code: slot 0, for UNDEFINED_OVERRIDE, holds -1, as does slot 4 for CAPACITY,
	 * so getParameterId(0) gives -1 while codes outside 0 to 6 give 0.
	 */
	private final static int[] OVERRIDE_PARAMIDS ={
		CAPACITY_PARAMID, OUTLET_RELEASE_PARAMID, 
		RESERVOIR_ELEVATION_PARAMID,
		GATE_OPENING_PARAMID,
		CAPACITY_PARAMID,
		STORAGE_PARAMID, ELEV_STORAGE_PARAMID
	};

	/**
	 * Maps outlet name to OverrideRecord; a record with null values and no missing flag has not
	 * yet been read from DSS.
	 */
	transient Hashtable releases = new Hashtable();
	/**
	 * Set from outside and only looked up by getReleaseDssPath; the store and read paths build
	 * their own DSS paths.
	 */
	transient Hashtable dssPathTable = new Hashtable();

	transient RssRun run = null;
	/**
	 * When true, storeOverrides writes every record that has values, not only modified ones;
	 * storeOverrides clears it on each call.
	 */
	transient boolean forceWrite = false;
	
	public ReleaseOverrides(){
		super();
		initReleases(null);
	}
	
	public ReleaseOverrides(int startTime, int timeStep, int numberOfSteps, String[] outletNames){
		super();
		// Times are set before initReleases, so the rebuild in setReleaseTimes finds an empty
		// table and is skipped; initReleases then adds an empty record per name.
		setReleaseTimes(startTime, timeStep, numberOfSteps);
		this.initReleases(outletNames);
	}
	
	public void setDssPathTable(Hashtable dssPathTable){
		this.dssPathTable = dssPathTable;
	}
	
	public Hashtable getDssPathTable(){
		return this.dssPathTable;
	}
	
	/**
	 * Rebuilds the release table from the existing records. Each outlet then maps to a new
	 * OverrideRecord holding a copied Hashtable of times to values. Records with null values are dropped
	 * from the table.
	 */
	public void setReleaseTimes(int startTime, int timeStep, int numberOfSteps) {
		
		// Only the window fields change; the Integer time keys of each record are copied as they
		// are, not shifted or resampled to the new start or step.
		this.startTime = startTime;
		this.timeStep = timeStep;
		this.numberOfSteps = numberOfSteps;
		
		//Need to rebuild the release arrays
		if(!releases.isEmpty()){
			// Dropping an outlet removes its key, so getReleaseValues returns null for it
			// afterward instead of reading it from DSS.
			Hashtable new_releases = new Hashtable();
			Enumeration e = releases.keys();
			while(e.hasMoreElements()){
				String name = (String) e.nextElement();
				Object obj = releases.get(name);
				if(obj == null || !(obj instanceof OverrideRecord)) {
					continue;
				}
				Hashtable oldValues = ((OverrideRecord)obj).values;
				Hashtable newValues = null;
				if(oldValues != null){
					newValues = new Hashtable();
					Enumeration oldTimes = oldValues.keys();
					while(oldTimes.hasMoreElements()){
						Integer time = (Integer)oldTimes.nextElement();
						Double value = (Double) oldValues.get(time);
						newValues.put(time, value);
					}
					OverrideRecord newRec = new OverrideRecord(this, newValues);
					// The modified flag carries over so storeOverrides still writes edits made
					// before the window changed.
					newRec.setModified(((OverrideRecord)obj).isModified());
					new_releases.put(name, newRec);
				}
			}
			this.releases = new_releases;
		}
	}

	
	public void setReplaceAll(boolean yes){
		// Delegates to the alternative through run, which must already be set.
		run.getAlternative().setReplaceAll(yes);
	}

	public void setOverrideOutletsForThisReservoir(boolean yesOrNo, String name){
		
		// An unknown reservoir name leaves every reservoir unchanged.
		RssSystem system = run.getAlternative().getSystem();
		
		ReservoirElement reservoir = system.findReservoir(name);
		
		if(reservoir != null){
			reservoir.setUseOverridesForThisReservoir(yesOrNo);
		}
		
		
	}
	
	public boolean isOverrideOutletsForThisReservoir(String name){
		
		RssSystem system = run.getAlternative().getSystem();
		
		ReservoirElement reservoir = system.findReservoir(name);
		
		if(reservoir != null){
			return reservoir.useOverridesForThisReservoir();
		}else{
			return false;
		}
		
			
		
	}

	public boolean replaceAllWithOtherAlt(){
		return run.getAlternative().replaceAllReleaseOverrides();
	}
	
	public void initReleases(String [] outletNames){
		// Clears the table in place; a null array leaves it empty.
		releases.clear();
		if (outletNames == null)
			return;
		
		for (int i = 0; i < outletNames.length; i++){
			// Each record starts with no values and no missing flag, so the first getReleaseValues
			// for it reads from DSS.
			OverrideRecord or = new OverrideRecord(this);
			releases.put(outletNames[i], or);
		}
	}
	
	public void updateReleases(String [] outletNames, int overridesType){
		this.overridesType = overridesType;
		updateReleases(outletNames);
		
	}
	public boolean updateAltData(){
		// Only outlets the alternative marks as taking another alternative's results are
		// refreshed; all others keep their current values.
		Enumeration names = releases.keys();
		while(names.hasMoreElements()){
			String outletName = (String) names.nextElement();
			if(useOtherAltResults(outletName)){
				
				
				OverrideRecord rec = (OverrideRecord) releases.get(outletName);
				String altRunKey = getUseOtherAltName(outletName);
				Identifier identifier = new Identifier(altRunKey);
				RssRun altRun = null;
				try{
					altRun = (RssRun)run.getAlternative().getProxyList().loadManagerByName("hec.rss.model.RssRun", altRunKey);
					if(altRun == null){
						String message = "The Alternative Run: "+altRunKey+ " used in the Release Override for: "+
							run.getNetwork().getNameForKeyString(outletName)+" is not in this Simulation or needs to be computed.";
						run.printErrorMessage(message);
						return false;
					}
					// The other run's output F part gets the collection sequence only for this
					// read and is set back after the loop, so the path built below points at that
					// member's output.
					String origPath = altRun.getOutputFPart();
					if(getUseOtherAltCollectionSequence(outletName)!= null && getUseOtherAltCollectionSequence(outletName).length() > 0){
						DSSPathname defPath = new DSSPathname();
						defPath.setFPart(origPath);
						defPath.setCollectionSequence(getUseOtherAltCollectionSequence(outletName));
						altRun.setOutputFPart(defPath.getFPart());
					}
					String dssFile = null;
					// A run with no DSS output file has nothing to read, so the update ends with
					// false.
					if(altRun.getDSSOutputFile() != null){
						dssFile = altRun.getDSSOutputFile();
					}else{
						String message = "The Alternative Run: "+altRunKey+ " used in the Release Override for: "+
						run.getNetwork().getNameForKeyString(outletName)+" needs to be computed.";
						run.printErrorMessage(message);
						return false;
					}
					 Vector recs = altRun.getNetwork().getFlowContolTSRecordProxies();
					 if(recs != null && recs.size() > 0){
						 for (int i = 0; i < recs.size(); i++){
							 TSRecordProxy recProxy = (TSRecordProxy)recs.elementAt(i);
							 // The outlet key must equal a flow-control record proxy name in the
							 // other run's network; with no match, the outlet keeps its values.
							 if(recProxy.getName().equals(outletName)){
								 // The "-REG" suffix selects the regulated series of that outlet.
								 String dssPath = altRun.constructTSRecordProxyDssPath(recProxy, "-REG");
								
								 DSSIdentifier dssId = new DSSIdentifier();
								 dssId.setDSSPath(dssPath);
								 dssId.setFileName(dssFile);
								 // The read is bounded by this run's time window, not the other
								 // run's.
								 dssId.setTimeWindow(run.getRunTimeWindow().getStartTime(), run.getRunTimeWindow().getEndTime());

								 try {
									TimeSeriesContainer tsc = altRun.getDSSFileManager().readTS(dssId, true);
									 Hashtable vals = new Hashtable();
									 // Copies at most numberOfSteps points and fewer when the
									 // series is shorter: with numberOfSteps 10 and 6 values read,
									 // 6 entries result.
									 for(int j = 0; j < numberOfSteps; j++){
										 if(j < tsc.times.length){
											 vals.put(new Integer(tsc.times[j]), new Double(tsc.values[j]));
										 }
										 
									 }
									 // Going through setReleaseValues marks the record modified
									 // and records which run and collection sequence supplied it.
									 this.setReleaseValues(outletName, vals, true, altRun.getName(), getUseOtherAltCollectionSequence(outletName));
								} catch (Exception e) {
									e.printStackTrace();
								}

							 }
						 }
					 }
					 altRun.setOutputFPart(origPath);

					
				}catch(RemoteException re){
					String message = "The Alternative Run: "+altRunKey+ " used in the Release Override for: "+
					run.getNetwork().getNameForKeyString(outletName)+" can not referenced.";
					run.printErrorMessage(message);
					return false;
				}
			
			}
		}
		// True after all outlets are visited with no early exit; outlets whose read failed still
		// count.
		return true;
	}
	public void updateReleases(String [] outletNames){
		if (outletNames == null){
			initReleases(null);
			return;
		}

		// Built in a separate table first so the lookups below still see the old records.
		Hashtable new_releases = new Hashtable();
		
		for (int i = 0; i < outletNames.length; i++){
			if(outletNames [i] == null)
				continue;
			// Records of names still listed are kept with their values and flags, new names get an
			// empty record, null names are skipped, duplicates map once, and unlisted names are
			// dropped.
			Object obj = releases.get(outletNames [i]) ;
			OverrideRecord obj_out = null;
			if(obj != null &&(obj instanceof OverrideRecord))
				obj_out = (OverrideRecord) obj;
			if(obj_out == null)
				obj_out = new OverrideRecord(this);
			new_releases.put(outletNames[i], obj_out);
		}
		
		// The same Hashtable object is cleared and refilled rather than replaced.
		releases.clear();
		Enumeration names = new_releases.keys();
		while(names.hasMoreElements()){
			String name = (String)names.nextElement();
			releases.put(name,new_releases.get(name));
			
		}
		
	}
	
	public int getArraySize(){
		if (startTime == -1)
			return 0;
		return numberOfSteps;
	}

	public int getStartTime() {return startTime;}
		
	public int getTimeStep() {return timeStep;}
	
	public int getNumberOfSteps() {return numberOfSteps;}
	
	public void setOverridesType(int overridesType) {
		
		this.overridesType = overridesType;
	}	

	public int getOverridesType(){
		return overridesType;
	}
	
	public static int getParamedterId(int overridesType) {
		return ReleaseOverrides.getParameterId(overridesType);
		
	}	
	
	public static int getParameterId(int overridesType) {
		
		// Out-of-range codes map to 0 instead of indexing past the array.
		if (overridesType < 0 || overridesType >= OVERRIDE_PARAMIDS.length)
			return 0;
		return  OVERRIDE_PARAMIDS[overridesType];
		
	}	
	
		
	public String[] getReleaseNames(){
		// Order follows the Hashtable's enumeration, not outlet or name order.
		String [] names = new String[releases.size()];
		int i = 0;
		Enumeration e = releases.keys();
		while (e.hasMoreElements()){
			names[i++] = (String) e.nextElement();
		}
		return names;
	}

	public String getReleaseDssPath(String key){
		return (String)dssPathTable.get(key);
	}
	
	public boolean useOtherAltResults(String key){
		return run.getAlternative().useOtherAltResults(key);
	}
	
	public void setUseOtherAlt(boolean yes, String key){
		run.getAlternative().setUseOtherAltResults(yes, key);
	}
	public String getUseOtherAltName(String key){

		return run.getAlternative().getUseOtherAltName(key);
		
	}
	
	public String getUseOtherAltCollectionSequence(String key){

		return run.getAlternative().getUseOtherAltCollectionSequence(key);
		
	}
	
	public Hashtable getReleaseValues(String outletName){
		Object obj =  releases.get(outletName) ;
		if (obj == null || !(obj instanceof OverrideRecord))
			return null;
		if(run != null){
			DSSIdentifier ident = getDssIdentifier2(outletName);
		}
		OverrideRecord obj_out = (OverrideRecord) obj;
		// A record with no values and no missing flag is read from the run's DSS file; the
		// returned record, holding values or flagged missing, replaces it so that outlet's file is
		// not read again.
		if (obj_out.values == null && obj_out.missing == false){
			
			obj_out = readOverridesFromDss2(outletName);
			// The read returns null only when the run or its system is absent, and the table is
			// then left as it was.
			if(obj_out == null){
				return null;
			}else{
				releases.put(outletName, obj_out);
			}
		}
		// Returns the record's own table, so changes the caller makes go straight into the record
		// without marking it modified.
		return obj_out.values;
	}

	public void setReleaseValues(String outletName, Hashtable values){
		setReleaseValues(outletName, values, false, null, null);
	}
	public void setReleaseValues(String outletName, Hashtable values, boolean usesOtherAlt, String altName, String collectionSequence){

		// Null values or name change nothing; an empty table is accepted.
		if (values == null || outletName == null)
			return;
		
		Object obj =  releases.get(outletName) ;
		OverrideRecord obj_out = null;
		if(obj == null || !(obj instanceof OverrideRecord))
			obj_out = new OverrideRecord(this);
		else 
			obj_out = (OverrideRecord) obj;
		
		// The caller's table itself is kept, not a copy.
		obj_out.values = values;
		obj_out.setModified(true);
		// The alternative's source entry for this outlet is replaced on every call; the
		// two-argument form records values entered here rather than taken from another
		// alternative.
		AltSelection altR = new AltSelection( usesOtherAlt, altName, collectionSequence);
		run.getAlternative().setReleaseOverridesAlt(outletName, altR);
		releases.put(outletName, obj_out);
	}	
	
	public void setRun(RssRun run){
		this.run = run;
	}
	
	public void setForceWrite(boolean forceWrite){
		this.forceWrite = forceWrite;
	}
	public void storeOverrides(){
		// With no run or table nothing is written, but the force flag is still cleared.
		if(run == null || releases == null){
			forceWrite = false;
			return;
		}
		RssSystem system = run.getAlternative().getSystem();
		String runName = run.getIdentifier().getPath();
		// The DSS file is the run's identifier path with its extension replaced by ".dss", the
		// same file getDssIdentifier2 reads.
		int index = runName.lastIndexOf(".");
		String dssFileName = runName.substring(0,index)+".dss";
		DSSPathname pathname = new DSSPathname();
		pathname.setAPart("");
		Hashtable values = null;
		Enumeration names = releases.keys();
		while(names.hasMoreElements()){
			String name = (String)names.nextElement();
			Object obj = releases.get(name);
			if(obj == null || !(obj instanceof OverrideRecord)){
				continue;
			}
			OverrideRecord override = (OverrideRecord)obj;
			// Unmodified records are skipped unless forceWrite is set; records never loaded have
			// null values and are skipped either way.
			if(!override.isModified() && !this.forceWrite){
				continue;
			}
			values = override.values;
			if(values == null){
				continue;
			}
			
			int size = values.size();
			int timesList[] = new int[size];
			double valuesList[] = new double[size];
			Double valuesListTemp[] = new Double[size];
			//Now sort the times in ascending order
			int counter = 0;
			Enumeration times = values.keys();
			while(times.hasMoreElements()){
				Integer t = (Integer)times.nextElement();
				Double temp_d = (Double)values.get(t);
				valuesListTemp[counter] = temp_d;
				timesList[counter] = t.intValue();
				counter++;
			}
			// Sorts times ascending and moves each paired Double with its time, since Hashtable
			// keys come out in no set order.
			RMASort.quickSort(timesList, valuesListTemp);
			for (int i = 0; i < timesList.length; i++){
				valuesList[i] = valuesListTemp[i].doubleValue();
			}
			//Add the run start and end times
			HecTime startHT = this.run.getRunTimeWindow().getStartTime();
			HecTime endHT = this.run.getRunTimeWindow().getEndTime();
			// Pads the record to begin and end on the run window, with startAddOn leaving slot 0
			// free for the start time. With start S, end E and sorted times S, t2: startAddOn is 0
			// and recordSize 3, giving times S, t2, E and values v1, v2, -Float.MAX_VALUE.
			int startAddOn = 1;
			int recordSize = timesList.length + 2;
			if(timesList.length > 0){
				if(timesList[0] == startHT.value()){
					startAddOn = 0;
					recordSize = recordSize -1;
				}
				if(timesList[(timesList.length-1)] == endHT.value()){
					recordSize = recordSize -1;
				}
			}
			TimeSeriesContainer tsc = new TimeSeriesContainer();
			tsc.times = new int [recordSize];
			tsc.values = new double[recordSize];
			System.arraycopy(timesList, 0, tsc.times, startAddOn, timesList.length);
			System.arraycopy(valuesList, 0, tsc.values, startAddOn, timesList.length);
			tsc.times[0] = startHT.value();
			tsc.times[tsc.times.length -1] = endHT.value();
			// Padded end points get -Float.MAX_VALUE, which readOverridesFromDss2 skips, so they
			// never return as override values.
			if(timesList.length == 0 || timesList[0] != startHT.value()){
				tsc.values[0] = -Float.MAX_VALUE;
			}
			if(timesList.length == 0 || timesList[timesList.length -1] != endHT.value()){
				tsc.values[tsc.times.length -1] = -Float.MAX_VALUE;
			}
			int paramId = -1;
			String incrementalOverrideIndicator = "";
			paramId = getOverrideParamId();
			String paramName = Parameter.getParamString(paramId);
			pathname.setCPart(getOverrideTypeLabel(paramId));
			// A part empty, B the outlet's display name, C the type label, E "IR-MONTH"; these
			// must match what getDssIdentifier2 builds for a read to find the record.
			pathname.setBPart(system.getNameForKeyString(name));
			pathname.setEPart("IR-MONTH");
			String dssPath = pathname.getPathname();
			String units = Parameter.getUnitsStringForSystem(paramId, run.getUnitSystem());
			DSSIdentifier ident = new DSSIdentifier(dssFileName, dssPath);
			ident.setTimeWindow(startHT, endHT);
			tsc.fullName = ident.getDSSPath();
			tsc.fileName = ident.getFileName();
			tsc.units = units;
			tsc.interval = 0;
			tsc.quality = null;
			tsc.numberValues = recordSize;
			tsc.startTime = startHT.value();
			tsc.endTime = endHT.value();
			tsc.parameter = Parameter.getParamString(paramId);
			try {
				// A nonzero result or an IOException is only printed; the loop goes on, and
				// nothing here changes the record's modified flag.
				int result = run.getDSSFileManager().write(tsc);
				if(result != 0){
					System.out.println("storeOverrides:error writing overrides to "+tsc.fileName+":"+tsc.fullName+" Error:"+result);
				}else{
					System.out.println("storeOverrides:successfully wrote overrides to "+tsc.fileName+":"+tsc.fullName);
				}
			} catch (IOException e) {
				System.out.println("ERROR");
				System.out.println("storeOverrides():Error writing file in ReleaseOverrides. "+e.toString());
			}
			
		}
		forceWrite = false;
		
	}
	
	private String getOverrideTypeLabel(int paramId){
		// When the type matches none of the six codes, the label falls back to the parameter name
		// of paramId.
		if(overridesType == ReleaseOverrides.OUTLET_RELEASE){
			return OUTLET_RELEASE_STR;
		}
		if(overridesType == ReleaseOverrides.RESERVOIR_ELEVATION){
			return RESERVOIR_ELEVATION_STR;
		}
		if(overridesType == ReleaseOverrides.GATE_OPENING){
			return GATE_OPENING_STR;
		}
		if(overridesType == ReleaseOverrides.CAPACITY){
			return CAPACITY_STR;
		}
		if(overridesType == ReleaseOverrides.STORAGE){
			return STORAGE_STR;
		}
		if(overridesType == ReleaseOverrides.ELEV_STORAGE){
			return ELEV_STORAGE_STR;
		}
		
		return Parameter.getParamString(paramId);
		
	}
	private int getOverrideParamId(){
		// Gives -1 when no type is chosen, the same value CAPACITY uses.
		if(overridesType == ReleaseOverrides.OUTLET_RELEASE){
			return OUTLET_RELEASE_PARAMID;
		}
		if(overridesType == ReleaseOverrides.RESERVOIR_ELEVATION){
			return RESERVOIR_ELEVATION_PARAMID;
		}
		if(overridesType == ReleaseOverrides.GATE_OPENING){
			return GATE_OPENING_PARAMID;
		}
		if(overridesType == ReleaseOverrides.CAPACITY){
			return CAPACITY_PARAMID;
		}
		if(overridesType == ReleaseOverrides.STORAGE){
			return STORAGE_PARAMID;
		}
		if(overridesType == ReleaseOverrides.ELEV_STORAGE){
			return ELEV_STORAGE_PARAMID;
		}
		return -1;
	}	
	
	private DSSIdentifier getDssIdentifier2(String name){
	
		// Prints an error and returns null when there is no run or no system.
		if(run == null){
			System.out.println("ERROR");
			System.out.println("getDssIdentifier(): RssRun is null. ");
			return null;
		}
		if(run.getAlternative().getSystem() == null){
			System.out.println("ERROR");
			System.out.println("getDssIdentifier(): RssSystem is null. ");
			return null;
		}
		RssSystem sys = 	run.getAlternative().getSystem();
		String runName = run.getIdentifier().getPath();
		int index = runName.lastIndexOf(".");
		String dssFileName = runName.substring(0,index)+".dss";
		
		DSSPathname path = new DSSPathname();
		path.setAPart("");
		int paramId = -1;
		String incrementalOverrideIndicator = "";
		paramId = getOverrideParamId();
		String paramName = Parameter.getParamString(paramId);
		path.setCPart(getOverrideTypeLabel(paramId));
		// Built like the path in storeOverrides so a read finds what was written.
		path.setBPart(sys.getNameForKeyString(name));
		path.setEPart("IR-MONTH"); 
        
		// Called on the class, not on this path object, before the pathname string is built.
		DSSPathname.setDefaultFPart(" ");
     
		String p = path.getPathname();

		
		DSSIdentifier ident = new DSSIdentifier(dssFileName, p);
		ident.setTimeWindow(run.getRunTimeWindow().getStartTime(), run.getRunTimeWindow().getEndTime());
		return ident;		
	}
	 
	private OverrideRecord readOverridesFromDss2(String name)
	{
		if(run == null){
			System.out.println("ERROR");
			System.out.println("readOverridesFromDss(): RssRun is null. ");
			return null;
		}
		if(run.getAlternative().getSystem() == null){
			System.out.println("ERROR");
			System.out.println("readOverridesFromDss(): RssSystem is null. ");
			return null;
		}
		run.getAlternative().getSystem();

		TimeSeriesContainer tsc = null;
		boolean retrieveFullTimes = false;
		DSSIdentifier ident  = this.getDssIdentifier2(name);
		try {
			// A missing file gives a record flagged missing, so getReleaseValues stops retrying
			// this outlet; an IOException from the check is printed and the read is tried anyway.
			if (!run.getFileManager().fileExists(ident.getFileName())){
				OverrideRecord rec = new OverrideRecord(this);
				rec.missing = true;
				if(_debug){
					System.out.println("NOTE");
					System.out.println("readOverridesFromDss: No DSS File Found for " + ident.toString());
				}
				return rec;
			}
		} catch (IOException e) {
			System.out.println("WARNING");
			System.out.println("readOverridesFromDss():No DSS file for ReleaseOverrides. "+e.toString());
			
		}
		try{
			// A failed read leaves tsc null, which the check below turns into a missing record.
			tsc = run.getDSSFileManager().readTS(ident,retrieveFullTimes);
		}catch(IOException ie){
			System.out.println("WARNING");
			System.out.println("readOverridesFromDss():Error reading file in ReleaseOverrides. "+ie.toString());
			
		}
		if(tsc == null || tsc.times == null || tsc.values == null || tsc.numberValues < 1){
			OverrideRecord rec = new OverrideRecord(this);
			rec.missing = true;
			if(_debug){
				System.out.println("NOTE");
				System.out.println("readOverridesFromDss: No Data Found for " + ident.toString());
			}
			return rec;
		}
		Hashtable values = new Hashtable();
		int[] times = tsc.times;
		double[] tableValues = tsc.values;
		if(_debug){
			System.out.println("readOverridesFromDss: Reading the following ReleaseOverrides DSS file: " + ident.toString());
		}
		for (int i = 0; i < times.length; i++){
			// Points holding -Float.MAX_VALUE are left out, so a record written as S, t2, E with E
			// padded reads back as two entries.
			if(tableValues[i] != -Float.MAX_VALUE){
				values.put(new Integer(times[i]), new Double(tableValues[i]));
			}
			
			if(_debug){
				System.out.println("readOverridesFromDss: values["+i+"]= " + tableValues[i]);
			}
			
			
		}
		
		OverrideRecord overrides = new OverrideRecord(this,values);
		overrides.missing = false;
		return overrides;
	}
	public boolean isModified(){
		// True as soon as any record is modified; an empty table gives false.
		Enumeration recs = releases.elements();
		while(recs.hasMoreElements()){
			Object obj = recs.nextElement();
			if(obj == null || !(obj instanceof OverrideRecord)){
				continue;
			}
			OverrideRecord override = (OverrideRecord)obj;
			if(override.isModified()){
				return true;
			}

		}
		return false;
	}
	
	// bean methods
	public Object getFieldObject(Field f){
		
		try{
			// Reflective read of a field on this object; denied access gives null instead of an
			// exception.
			return f.get(this);
		}
		catch(IllegalAccessException e){
			return null;
		}
	}
	public boolean setFieldObject(Field f, Object o){
		
		try{
			// Denied access or a value of the wrong type gives false.
			f.set(this,o);
			return true;
		}
		catch(IllegalAccessException e){
			return false;
		}
		catch(IllegalArgumentException e){
			return false;
		}
	}
	@Override
	public void outputReport(AltInputReportPreferences pref,
			org.jdom.Element releaseOverridesElem) {
			
		// Without a system, outlet keys appear in the report as they are, not as display names.
		this.outputReport(pref, releaseOverridesElem, null);
	}
	
	public void outputReport(AltInputReportPreferences pref,
		org.jdom.Element releaseOverridesElem, RssSystem system) {
		// The type code itself is passed as the paramId fallback for the label.
		releaseOverridesElem.setAttribute("Override_Type", getOverrideTypeLabel(getOverridesType()));
		
		Object obj = null;
		Object obj2 = null;
		Object key2 = null;
		Enumeration names = releases.keys();
		while(names.hasMoreElements()){
			String outletName = (String) names.nextElement();
			obj =  releases.get(outletName);
			if (obj == null || !(obj instanceof OverrideRecord))
				continue;
			
			OverrideRecord ov = (OverrideRecord)obj;
			// Records not yet read from DSS are read first. Records flagged missing, or still
			// without values, are left out of the report.
			if (ov.values == null && !ov.missing && getReleaseValues(outletName) != null)
				ov = (OverrideRecord)releases.get(outletName);
			if (ov == null || ov.missing || ov.values == null)
				continue;
			org.jdom.Element releaseRecordElem = new org.jdom.Element("Override");
			releaseOverridesElem.addContent(releaseRecordElem);
			//name
			if(system == null){
				releaseRecordElem.setAttribute("Name", outletName);
			}else{
				releaseRecordElem.setAttribute("Name", system.getNameForKeyString(outletName));
			}
			// Times and values come from two views of one table and are paired by position, in
			// table order rather than sorted by time.
			Set keys = ov.values.keySet();
			Collection values = ov.values.values();
			Object[] oTimes = keys.toArray();
			Object[] oValues = values.toArray();
			
			String[] temp = new String[oTimes.length];
			
			double[] values2 = new double[oValues.length];
			
			for (int i = 0 ; i < oTimes.length ; i++){
				Object obj3 = oTimes[i];
				HecTime ht = new HecTime();
				// Each Integer key is a HecTime value, turned into a date-and-time string for the
				// report.
				ht.set(((Integer)obj3).intValue());
				temp[i] = ht.dateAndTime();	
				
				obj3 = oValues[i];
				values2[i] = ((Double)oValues[i]).doubleValue();
			}
			//times
			org.jdom.Element sampleValuesElem = new org.jdom.Element("Times");
			releaseRecordElem.addContent(sampleValuesElem);
			
			XMLUtilities.createArrayElements(sampleValuesElem, temp);
			//values
			sampleValuesElem = new org.jdom.Element("Values");
			releaseRecordElem.addContent(sampleValuesElem);
			
			XMLUtilities.createArrayElements(sampleValuesElem, values2);
		}
	}	

}
