/*
 * Holds an alternative's ensemble settings and runs one compute over each selected ensemble
 * member. initVariables expands a members string such as "1,3-5" or "*" into six-digit collection
 * numbers, and getCollectionNumbers, getTSInputData and compute each rebuild that list before they
 * use it. compute initializes the run once. Then, for each member in the chosen index range, it
 * points the collection input records at that member's collection sequence, loads them, gives the
 * output its own F part, and runs the routing, local inflow, regulation, output and finalize
 * steps. read and write keep the settings as "Type:value" lines ending in PlugInEnd, and
 * setEnsembleIndexes limits the next compute to a slice of the member list.
 */
package hec.rss.plugins.ensemble.model;

import hec.csinterface.HecRmiWorkspace;
import hec.csinterface.RmiWorkspace;
import hec.heclib.dss.DSSPathname;
import hec.heclib.dss.HecTimeSeries;
import hec.heclib.util.HecTime;
import hec.model.TSRecord;
import hec.model.TSRecordImpl;
import hec.rss.compute.ResSimComputeLauncher;
import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;
import hec.rss.model.RssTSRecordImpl;
import hec.rss.model.reports.b;
import hec.rss.plugins.ensemble.compute.EnsembleComputeLauncher;
import hec.rss.plugins.factories.AltPluginDataFactory;
import hec.rss.plugins.model.AbstractAltPluginData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.jdom.Element;

import rma.util.IntArray;
import rma.util.RMAIO;

/**
 * EnsembleAltPluginData is the ensemble plug in data for an alterantive's run.
 *It holds a list of string collectionNumbers that represent each ensemble member's
 *collection number.
 */
public class EnsembleAltPluginData extends AbstractAltPluginData {

	private String type = AltPluginDataFactory.ENSEMBLE;
	
	/**
	 * Stored as the "Compute" line and reported as the ComputeOn attribute.
	 */
	private boolean computeOn = false;
	private int[] memberIndexes;
	private int[] ensembleArray;
	private String ensembleMembersString;
	/**
	 * Rebuilt by every initVariables call; entries are six-digit zero-padded strings with no
	 * duplicates, and compute and prepareMember look them up by ensemble index.
	 */
	private List<String> collectionNumbers;
	
	private String[] recordNames;
	/**
	 * Indexed by digit count minus one, so numbers of one to five digits are padded to six: "42"
	 * has length 2, takes "0000" and becomes "000042". Longer numbers are left unchanged.
	 */
	private String[] padPrefixes = new String[]{"00000", "0000", "000", "00", "0"};
	/**
	 * A value of -1 means no limit; startIndex is inclusive and endIndex exclusive, and compute
	 * resets both to -1 when its member loop finishes.
	 */
	private int startIndex = -1;
	private int endIndex = -1;
	/**
	 * Decides whether getComputeLauncher returns a launcher; written and read as the
	 * "UseMultithreadedCompute" line.
	 */
	private boolean multithreaded;
	
	public EnsembleAltPluginData(){
	}
	public void setUseCompute(boolean computeOn){
		this.computeOn = computeOn;
	}
	public boolean useCompute(){
		return computeOn;
	}
	/**
	 * Parses the ensemble members string and returns the resulting collection numbers.
	 * @return list of collection numbers as Strings.
	 */
	public List<String> getCollectionNumbers(RssAlt alt, HecTime time){
		// The list is re-parsed on every call, so a changed members string takes effect here.
		initVariables(alt, time);
		return collectionNumbers;
	}
	
	/**
	 * Gets a time series record vector holding only the collection (ensemble) records,
	 * one copy per collection number, each read with that collection number set in its path.
	 * 
	 * @return vector of time series records for the ensemble members.
	 */
	public Vector getTSInputData(RssAlt alt, HecTime startTime){
		Vector tsRecords, copy = new Vector();
		int i, j;
		TSRecord record;
		HecTimeSeries timeSeries;
		DSSPathname pathname;
		
		initVariables(alt, startTime);
		
		// The result holds one entry per collection record per collection number, grouped by
		// number: two numbers and three collection records give six entries, and non-collection
		// records are left out.
		tsRecords = alt.getInputTSDataSet().getTSRecords();
		timeSeries = new HecTimeSeries();
		timeSeries.setRetrieveAllTimes(true);
		
		for(i=0; i<collectionNumbers.size();i++){
			String collectionNumber = collectionNumbers.get(i);
			for(j=0; j<tsRecords.size();j++){
				record = (TSRecord)tsRecords.get(j);
				if(DSSPathname.isaCollectionPath(record.getDSSPathname())){
					pathname = new DSSPathname(record.getDSSPathname());
					// The D part is derived from the start time and the record's E part, so the
					// read targets the block that holds the start time.
					String d = HecTimeSeries.getDpartFromTime(startTime, pathname.getEPart());
					pathname.setDPart(d);
					int intCollectionNumber = Integer.parseInt(collectionNumbers.get(i));
					pathname.setCollectionSequence(intCollectionNumber);
					// The alternative's own record is rewritten on each pass, so after the loops
					// its pathname carries the last collection number.
					record.setDSSPathname(pathname.getPathname());
					timeSeries.read(record.getTimeSeriesContainer(), false);
					
					RssTSRecordImpl r = new RssTSRecordImpl((TSRecordImpl)record);
					r.setName(record.getName());
					copy.add(r);
					
				}
			}
		}
		
		return copy;
	}
	/**
	* initVariables prepares member variables for ensemble computes.
	* Runs should always init vairables upon first 
	* interation of compute and every time that alternative's ensemble
	* data changes with setEnsembleString.
	*@return always 0
	*/
	public int initVariables(RssAlt alt, HecTime startTime){
		StringTokenizer st, st2;
		String member, startN = null , endN = null;
		int end = 0, start = 0;
		
		// A fresh list is built on each call, so an empty or blank members string leaves it empty;
		// compute then reports that no collection data was found.
		collectionNumbers = new ArrayList<String>();

		member = ensembleMembersString.trim();
		if(member.isEmpty()){
			return 0;
		}
		st = new StringTokenizer(member, ",");
		// Tokens are separated by commas and trimmed before they are matched.
		member = st.nextToken().trim();
		while(member != null && !member.isEmpty()){
			// "*" replaces the list with the sequence numbers found in DSS and ends parsing:
			// numbers taken before it are cleared and tokens after it are ignored.
			if(member.equals("*")){
				collectCollectionNumbers(alt, startTime);
				break;
			}
			else if(member.contains("-")){
				// Only the first two parts of a range are used. For example, "3-5" adds 000003,
				// 000004 and 000005, while "5-3" adds only 000005 because the loop below never
				// runs.
				st2 = new StringTokenizer(member, "-");
				startN = st2.nextToken().trim();
					// A range whose start is not all digits is dropped, and parsing moves on to
					// the next token.
					if(!startN.matches("[0-9]*")) {
						// skip this range and move on to the next token
						if(!st.hasMoreTokens()) break;
						member = st.nextToken().trim();
						continue;
					}
				endN = st2.nextToken().trim();
			
				if(startN.length() < 6){
					startN = padPrefixes[startN.length() -1] + startN;
				}
				if(!endN.matches("[0-9]*")) {
					if(!st.hasMoreTokens()) break;
					member = st.nextToken().trim();
					continue;
				}
				end = Integer.parseInt(endN);
				
				if(!collectionNumbers.contains(startN))
					collectionNumbers.add(startN);
					
				member = startN;
				// The start is parsed from the padded string; parseInt ignores the leading zeros,
				// so "000003" gives 3.
				start = Integer.parseInt(member);
				while(start < end){
					//increment start by one and add to list
					start = start + 1;
					member = Integer.toString(start);
					if(member.length() < 6){
						member = padPrefixes[member.length() -1] + member;
					}
					if(!collectionNumbers.contains(member))
						collectionNumbers.add(member);
					// Setting member to null here does not end the outer loop early, because the
					// next token fetch below overwrites it or the loop breaks.
					if(start == end) member = null;
				}
			}
			else if(member.matches("[0-9]*")){
				if(member.length() < 6){
					member = padPrefixes[member.length() -1] + member;
				}
				if(!collectionNumbers.contains(member))
					collectionNumbers.add(member);
			}
			
			if(st.hasMoreTokens()){
				member = st.nextToken().trim();
			}
			else break;
		}
		
		Arrays.sort(collectionNumbers.toArray());
		return 0;
	}
	/**
	 * Fills collectionNumbers from the collection sequences stored in DSS for each collection
	 * input record, in the block at startTime. Results come in record order and then in the order
	 * of each sequence list, padded to six digits, with duplicates dropped.
	 */
	private void collectCollectionNumbers(RssAlt alt, HecTime startTime){
		Vector records;
		int i, j;
		HecTimeSeries timeSeries;
		TSRecord record;
		String path, tempPath;
		DSSPathname pathname;
		
		
		collectionNumbers.clear();
		records = alt.getInputTSDataSet().getTSRecords();
		
		timeSeries = new HecTimeSeries();
		
		
		// The alternative's workspace path is used unless a base workspace path is found below.
		String basePath = alt.getWorkspacePath();
		
		// The basePath lookup has its own catch, so a failure there only logs and falls back to
		// the alternative's workspace path.
			RmiWorkspace ws = (RmiWorkspace) alt.getWorkspace().getRemote();
			try {
				// When the remote workspace's child is an HecRmiWorkspace with a base workspace,
				// that base workspace's path is used for resolving DSS files.
				RmiWorkspace baseWorkspace = ws.getChildWorkspace("");
				if (baseWorkspace instanceof HecRmiWorkspace) {
					baseWorkspace = ((HecRmiWorkspace)baseWorkspace).getBaseWorkspace();
					if (baseWorkspace != null) {
						basePath = baseWorkspace.getWorkspacePath();
					}
				}					
			}
			catch(RemoteException e) {
				System.out.println("getAllCollections:exception getting workspace path " + e);
			}
			
		for(i=0; i<records.size(); i++){
			record = (TSRecord)records.get(i);
			if(!DSSPathname.isaCollectionPath(record.getDSSPathname())){
				continue;
			}

			// Relative DSS file names are joined to basePath with "/"; full paths are used as they
			// are.
			if(!RMAIO.isFullPath(record.getDSSFilename())) {
				tempPath = RMAIO.getRelativePath(basePath, record.getDSSFilename());
				timeSeries.setDSSFileName(basePath + "/" + tempPath);
			}
			else {
				timeSeries.setDSSFileName(record.getDSSFilename());
			}
			
			pathname = new DSSPathname();
			pathname.setPathname(record.getDSSPathname());
			// The D part is set from the start time so the sequence lookup targets the block for
			// that time.
			pathname.setDPart(HecTimeSeries.getDpartFromTime(startTime, pathname.getEPart()));
			
			String[] sequenceList = timeSeries.getCollectionSequenceList(pathname.getPathname());

			// A null or empty sequence list adds nothing for this record.
			if (sequenceList != null && sequenceList.length > 0) {
				for (j = 0; j < sequenceList.length; j++) {
					path = sequenceList[j];
					if(path.length() < 6){
						path = padPrefixes[path.length() -1] + path;
					}
					if(!collectionNumbers.contains(path))
						collectionNumbers.add(path);
				}
			}
		}
	}
	/**
	 * Points every collection input record of the run at the collection number at position member
	 * and loads it for the run window, then sets the run's output F part. Returns 1 if any load
	 * fails or there is no output record, and 0 otherwise.
	 */
	private int prepareMember(RssRun run, int member){
		Vector tsRecords;
		int i;
		TSRecord tsRecord;
		DSSPathname pathname;
		HecTime time;
		
		tsRecords = run.getInputTSData().getTSRecords();
		recordNames = new String[tsRecords.size()];
		
		for(i=0; i<tsRecords.size();i++){
			tsRecord = (TSRecord)tsRecords.get(i);
			if(DSSPathname.isaCollectionPath(tsRecord.getDSSPathname())){
				pathname = new DSSPathname(tsRecord.getDSSPathname());
				time = run.getRunTimeWindow().getStartTime();
				String d = HecTimeSeries.getDpartFromTime(time, pathname.getEPart());
				pathname.setDPart(d);
				int intCollectionNum = Integer.parseInt(collectionNumbers.get(member));
				pathname.setCollectionSequence(intCollectionNum);
				
				// The pathname is upper-cased before it is stored and loaded.
				tsRecord.setDSSPathname(pathname.getPathname().toUpperCase());
				
				if(!tsRecord.loadTSData(run.getRunTimeWindow().getStartTime(), run.getRunTimeWindow().getEndTime())){
					return 1;
				}
			}
		}
		
		Vector outputRecords = run.getOutputTSData().getTSRecords();
		if(outputRecords.size() < 1){
			run.printErrorMessage("Ensemble could not change TS Output F-Part because record list was empty.");
			return 1;
		}
		
		// Only the first output record is used; setting the member's collection sequence on its
		// pathname yields an F part that carries that number, so each member's results go under
		// their own F part.
		TSRecord tsOutput = (TSRecord)outputRecords.get(0);
		DSSPathname theDSSPathName = new DSSPathname(tsOutput.getDSSPathname());
		int intCollectionNum = Integer.parseInt(collectionNumbers.get(member));
		theDSSPathName.setCollectionSequence(intCollectionNum);
		run.setOutputFPart(theDSSPathName.getFPart());
		
		return 0;
	}
	/**
	 * The compute  method computes based on the Ensemble plug in data
	 * @param run the run contining model data and ensemble plug in data for the model run.
	 * @return 0 if sucessfull and 1 otherwise
	 */
	public int compute(RssRun run){
		int iItt, returnCode;
		// Each step fills this one-element array with its elapsed time, which is then added to the
		// run's totals.
		long[] returnTime = new long[1];
		long t1 = 0, t2= 0, t3 = 0;
		
		run.setRunProgress(0);
		run.setTimeBlocking(false);
		run.setIterative(false);
		
		
		//reset times to zero
		run.setTimeInit(0);
		run.setTimeReg(0);
		run.setTimeCLoc(0);
		run.setTimeUReg(0);
		run.setTimeReg2(0);
		run.setTimeHOut(0);
		run.setTimeCplt(0);
		
		// Initialize compute
		returnCode = run.initCompute(returnTime);
		if(returnCode != 0){
			return returnCode;
		}
		run.setTimeInit(run.getTimeInit()[0] + returnTime[0]);

		// Initialize iterations
		long tStart = System.currentTimeMillis();
		returnCode = initVariables(run.getAlternative(), run.getRunTimeWindow().getStartTime());
		if(returnCode != 0){
			return returnCode;
		}
		
		iItt = 0;
		int min = 0;
		int max = 0;
		long tEnd = System.currentTimeMillis();
		run.setTimeInit(run.getTimeInit()[0] + tEnd-tStart);
		
		// With no collection numbers, compute ends with 1 before any member runs.
		if (collectionNumbers.isEmpty()) {
			run.printErrorMessage("*****No collection data was found for an Ensemble compute!****");
			return 1;
		}
		else {
			max = collectionNumbers.size();
			// The task count is the full list size even when an index range is set.
			run.setNumberTasks(max);
			run.printMessage("There are " + max + " ensemble runs to compute");
			// For example, with ten numbers and setEnsembleIndexes(2, 5), members 2, 3 and 4 are
			// computed; a -1 on either side keeps the default of 0 or the list size.
			if (startIndex > -1) 
				min = startIndex;
			if(endIndex > -1)
				max = endIndex;
			run.printMessage("Computing ensemble member(s) " + min+" to "+max);
			for(int ensembleIndex = min; ensembleIndex< max; ensembleIndex++){
				t1 = System.currentTimeMillis();	
				try{
				// Initialize compute
				run.initProgress();
				run.printMessage("\n***Computing ensemble member " + ensembleIndex);
				
				run.setRunProgress(5);
				tEnd = System.currentTimeMillis();
				run.setTimeInit(run.getTimeInit()[0] + tEnd-t1);
					//prep.
					if(prepareMember(run, ensembleIndex) == 1){
						run.printMessage("\n***Ensemble compute skipped iteration "+ ensembleIndex +" because record were missing for: " 
						        + collectionNumbers.get(ensembleIndex));
						continue;
					}
									
				//Initialize pulse routing on the first iteration only
	            if(iItt==0){
	            	 returnCode = run.pulseRoutingCompute(returnTime);
					 if(returnCode != 0) {
							return returnCode;
					 }
					 run.setTimeReg(run.getTimeReg()[0] + returnTime[0]);
					 run.setRunProgress(10);
					 iItt++;
					 
	            } 
			        
				// Compute cumulative local inflows
				t2 = System.currentTimeMillis();
				// Any nonzero code from a step ends the whole ensemble at once, and later members
				// are not computed.
				returnCode = run.cumLocCompute(returnTime);
				if(returnCode != 0) {
					return returnCode;
				}
				run.setTimeCLoc(run.getTimeCLoc()[0] + returnTime[0]);
				run.setRunProgress(15);
				
				// Regulate unregulated reservoirs
				t2 = System.currentTimeMillis();
				returnCode = run.unRegCompute(returnTime);
				if(returnCode != 0) {
					return returnCode;
				}
				run.setTimeUReg(run.getTimeUReg()[0] + returnTime[0]);
				run.setRunProgress(25);
				
				// Regulate reservoirs
				returnCode = run.regCompute(returnTime);
				if(returnCode != 0) {
					return returnCode;
				}
				run.setTimeReg2(run.getTimeReg2()[0] + returnTime[0]);
				run.setRunProgress(90);
				
				// Output statistics
				returnCode = run.holdOutCompute(returnTime);
				if(returnCode != 0) {
					return returnCode;
				}
				run.setTimeHOut(run.getTimeHOut()[0] + returnTime[0]);
				run.setRunProgress(95);
				t2 = System.currentTimeMillis();
				t3 = System.currentTimeMillis();
				run.setTimeCplt(run.getTimeCplt()[0] + t3-t2);
				// The last argument is true only when this index is the final position in the full
				// collection list.
				returnCode = run.finalizeCompute(returnTime, true, ensembleIndex == collectionNumbers.size()-1);
				if(returnCode != 0){
					return returnCode;
				}            
				run.setTimeCplt(run.getTimeCplt()[0] + returnTime[0]);
		        run.setRunProgress(100);
				}
				finally{
					
					long t1r = System.currentTimeMillis();
					long t2r = System.currentTimeMillis();
					run.setTimeCplt(run.getTimeCplt()[0] + t2r-t1r);
					
					// The finally block runs on success, on a skip and on an early return, so the
					// task number is always updated for the member.
					run.setTaskNumber(ensembleIndex);
				}
			}
			run.setTaskNumber(max);
		
			// Resetting the indexes here makes a range set by setEnsembleIndexes apply only to the
			// compute that reaches this point.
			endIndex = -1;
			startIndex = -1;
			return returnCode;
		}
	}
	public void setType(String type){

	}
	/**
	 * getType gets the type of plug in this is.
	 * @return returns a string it is an ensemble plug in data.
	 */
	public String getType(){
		return type;
	}
	
	
	
	public String getEnsembleMembersString() {
		return ensembleMembersString;
	}
	public void setEnsembleMembersString(String ensembleMembersString) {
		this.ensembleMembersString = ensembleMembersString;
	}
	public int[] getEnsembleArray() {
		return ensembleArray;
	}
	public void setEnsembleArray(int[] ensembleArray) {
		this.ensembleArray = ensembleArray;
	}
	/**
	 * Reads plug in data up to the PlugInEnd line.
	 * @param bufferedReader reader positioned at the plug in data.
	 */
	public void read(BufferedReader bufferedReader) {
		String recordLine, recordType, recordParam;
		IntArray ensembleMembersList;
		
		try{
			ensembleMembersList = new IntArray();
			recordLine = bufferedReader.readLine();
			//read compute plug in data
			while(recordLine != null){
				// Blank lines are skipped, and lines with unknown types are ignored.
				if(recordLine.length() == 0){
					recordLine = bufferedReader.readLine();
					continue;
				}
			// Each line is split at the colon into a type and a parameter.
			recordType = RMAIO.getType(recordLine, ":");
			recordParam = RMAIO.getParam(recordLine, ":");
			if(recordType.equals("PlugInEnd"))
				break;
				if (recordType.equals("EnsembleMemebersArray")) {
					// The tag is matched exactly as write spells it. A non-numeric value throws
					// NumberFormatException, which the IOException catch does not handle.
					ensembleMembersList.add(Integer.parseInt(recordParam));
				}
				else if (recordType.equals("EnsembleMembersString")) {
					setEnsembleMembersString(recordParam);
				}
				else if (recordType.equals("Compute")) {
					setUseCompute(Boolean.parseBoolean(recordParam));
				}
				else if(recordType.equalsIgnoreCase("UseMultithreadedCompute")){
				    setUseMultithreadedCompute(Boolean.parseBoolean(recordParam));
				}
				recordLine = bufferedReader.readLine();		
			}
			ensembleArray = ensembleMembersList.toArray();
		}catch(IOException e){
			System.out.println("Failed to read Monte Carlo Plugin Data.   " + e.getStackTrace());
		}	
	}
	/**Writes plug in data, ending with a PlugInEnd line.
	 * @param bufferedWriter writer to write the plug in data to
	 */
	public void write(BufferedWriter bufferedWriter) {
		
		RMAIO.fout(bufferedWriter, "PlugIn:Ensemble");
		if (ensembleArray != null) {
			for(int i = 0; i < ensembleArray.length; i++)
				RMAIO.fout(bufferedWriter, "EnsembleMemebersArray:" + ensembleArray[i]);
		}
		// read matches tags by name, so the order of these lines is not required for reading back.
		RMAIO.fout(bufferedWriter, "EnsembleMembersString:" + ensembleMembersString);
		RMAIO.fout(bufferedWriter, "Compute:" + useCompute());
		RMAIO.fout(bufferedWriter, "UseMultithreadedCompute:" + multithreaded);
		RMAIO.fout(bufferedWriter, "PlugInEnd");	
	}
	/**
	 * ensembleArray and memberIndexes are assigned by reference, so the clone and the original
	 * share those arrays; the method returns null if cloning is not supported.
	 */
	public EnsembleAltPluginData clone() {
		EnsembleAltPluginData EnsembleAltPluginDataClone;
		try{
			EnsembleAltPluginDataClone = (EnsembleAltPluginData)super.clone();
			
			EnsembleAltPluginDataClone.computeOn = this.computeOn;
			EnsembleAltPluginDataClone.ensembleArray = this.ensembleArray;
			EnsembleAltPluginDataClone.ensembleMembersString = this.ensembleMembersString;
			EnsembleAltPluginDataClone.memberIndexes = this.memberIndexes;
			return EnsembleAltPluginDataClone;
		}catch(CloneNotSupportedException c){
			System.out.println("EnsembleAltPluginDataclone: Error in clone "+ c);
			return null;
		}
	}
	/**
	 * Writes nothing and always returns true.
	 */
	public boolean writeReport(BufferedWriter bufferedWriter, RssRun run) throws IOException{
		return true;
	}
	
	/**
	 * Returns null unless the multithreaded flag is set, and a new launcher on each call
	 * otherwise.
	 */
	public ResSimComputeLauncher getComputeLauncher() {
	        if (!multithreaded)
	            return null;
	        
	        return new EnsembleComputeLauncher();
	}
	
	
	public void setUseMultithreadedCompute(boolean multiThreadedCompute) {
		this.multithreaded  = multiThreadedCompute;
	}
	public boolean useMultithreadedCompute(){
		return multithreaded;
	}
	/**
	 * Indexes are zero-based into the collection list, with the end exclusive and -1 meaning no
	 * limit; they are used by the next compute and then reset.
	 */
	public void setEnsembleIndexes(int startIndex, int endIndex){
		this.startIndex = startIndex;
		this.endIndex = endIndex;
	}
	
    /**
     * Writes the compute flag, the members string and the multithreaded flag as attributes on the
     * given element.
     */
    public void outputReport(b reg, Element element) {
      element.setAttribute("ComputeOn",Boolean.toString(computeOn));
      element.setAttribute("EnsembleMemebers", ensembleMembersString);
      element.setAttribute("MultithreadedCompute", Boolean.toString(multithreaded));
    }

	/**
	 * Rethrows the given exception unchanged without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
