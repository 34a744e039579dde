/*
 * Holds the hotstart state of a whole network at one time and moves it to and from storage.
 * saveState(List,int) has each element write its own part into this object. saveFile then
 * serializes the object to a file with suffix .nhs through the workspace's remote file manager,
 * and writes the collected time series to the DSS file given by getFilename. loadFile reads the
 * object back into this instance, then findElements pairs each child state with a network element
 * by name and class and restores it. Time series, steps back, filenames and messages all go to the
 * parent container, so setParentContainer must be called before any of them.
 */
package hec.rss.model;

import hec.csinterface.DSSManager;
import hec.csinterface.RmiFileManager;
import hec.csinterface.RmiWorkspace;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;
import hec.io.Identifier;
import hec.io.TimeSeriesContainer;
import hec.lang.UserId;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.rmi.RemoteException;
import java.util.List;

import rma.util.RMAIO;

/**
 * This class is used to hold/process Hotstart information for the System
 * @see RssSystem
 */
public class NetworkHotstartState extends HotstartState {

	
	/**
	 * Network this state belongs to, which supplies the file managers, the logging and the element
	 * list. It is transient and is attached by the constructor, initialize or setSystem.
	 */
	private transient RssSystem system;
	/**
	 * Hotstart time, copied in the constructor so that later changes to the caller's HecTime do
	 * not move it.
	 */
	private HecTime _time;
	/**
	 * Compute-type code, turned into a label by computeTypeName for the log messages.
	 */
	private int _computeType;
	private List<String> _pathList;
	/**
	 * Owner of the shared time series, the steps-back count and the file naming. It is null until
	 * setParentContainer is called, and every delegating method needs it.
	 */
	private HotstartContainer _parentContainer;
	
	public NetworkHotstartState() {
		super();
	}
	
	/**
	 * Name and object class come from the network, so a saved state records which network it came
	 * from.
	 */
	public NetworkHotstartState(RssSystem system, HecTime time, int computeType) {
		super();
		this.system = system;
		_time = new HecTime(time);
		_computeType = computeType;
		setName(this.system.getName());
		setObjectClass(this.system.getClass().getName());
	}
	
	void setSystem(RssSystem system) {
		this.system = system;
	}

	/**
	 * Attaches a state read back from a file to the network it is restored into; the system is
	 * not part of the saved state. The child states find their elements later, in findElements.
	 */
	public void initialize(RssSystem system) {
		this.system = system;
		// A name read back from a file is kept; the network's own name is used only when the state
		// has none.
		if (getName() == null || getName().length() == 0) {
			setName(system.getName());
			setObjectClass(system.getClass().getName());
		}
	}
	
	@Override
	public boolean restoreState() {
		return true;
	}
	
	@Override
	public void saveState(int flag) {
		//do nothing
	}
		

	/**
	 * Each non-null element adds its own child state and time series to this object through
	 * saveHotstartState. Null entries in the list are skipped.
	 */
	public void saveState(List elList, int invocationType) {
		Element el;
		int z;
		int n = elList.size();
		for (z = 0; z < n; ++z) {
			el = (Element)elList.get(z);
			if (el != null) {
				el.saveHotstartState(this, invocationType);
			}
		}
	}
	
	/**
	 * returns the HecTime associated with this object
	 * @return the hotstart time
	 */
	@Override
	public HecTime getHotstartTime() {
		return _time;
	}
	
	@Override
	protected int getNumStepsBack() {
		return _parentContainer.getNumStepsBack();
	}
	
	@Override
	public void addTimeSeries(TimeSeriesContainer tscont) {
		_parentContainer.addTimeSeries(tscont);
	}
	
	/**
	 * returns the List of TimeSeriesContainers associated with this state
	 * @return the time series list
	 */
	@Override
	public List<TimeSeriesContainer> getTimeSeriesList() {
		return _parentContainer.getTimeSeriesList();
	}
	
	/**
	 * Saving has two stages: the serialized object goes to the .nhs file, then the time series go
	 * to DSS. Failures are logged and not thrown, so a failed first stage that does not return
	 * still lets the DSS stage run.
	 */
	public void saveFile() {
		String msg = computeTypeName();
		system.printLogMessage("Saving Hotstart state at " + getHotstartTime() + " for " + msg);
		String fileNameStr = getFilename();
		String fullFilePathName;
		RmiFileManager rmiFileManager;
		RmiWorkspace rmiWorkspace = ((RmiWorkspace) system.getWorkspace().getRemote());

		try {
			rmiFileManager = rmiWorkspace.getFileManager();
		} catch (RemoteException e1) {
			system.printErrorMessage("Failed to get RmiFileManager during HotStart write " + e1);
			System.out.println("saveFile:RemoteException " + e1);
			return;
		}
		/*Create the file if not already created*/
		try {
			// This checks whether the directory part of the path exists and, if it does not,
			// creates the file at the full path. A RemoteException here is only a warning, and the
			// save goes on.
			if (!rmiFileManager.fileExists(RMAIO.getDirectoryFromPath(fileNameStr))) {
				Identifier m_id1 = new Identifier(fileNameStr);
				rmiFileManager.newFile(UserId.getUserId(), m_id1);
			}
		} catch (RemoteException e) {
			system.printWarningMessage("Failed to determine status of Hotstart file " + fileNameStr + " Error:" + e);
			System.out.println("saveFile:Failed to determine status of Hotstart file " + fileNameStr + " Error:" + e);
		}
		long startTime = System.currentTimeMillis();
		
		BufferedWriter bw =null; 
		fullFilePathName =  fileNameStr; //just the filename
		// The suffix after the last dot is replaced, so "run.dss" becomes "run.nhs". A name with
		// no dot makes lastIndexOf return -1, and substring then throws
		// StringIndexOutOfBoundsException.
		fullFilePathName = fullFilePathName.substring(0, fullFilePathName.lastIndexOf(".")).concat(".nhs"); // replace suffix

		try {
			Identifier m_id1 = new Identifier(fullFilePathName);
			// When newFile returns no identifier, the file is opened instead. If both return null,
			// nothing is serialized and the method ends before the DSS stage.
			Identifier outputId =  rmiFileManager.newFile(UserId.getUserId(), m_id1);
			/*Try open file*/
			if (outputId==null){
				outputId = rmiFileManager.openFile(UserId.getUserId(), m_id1);
			}

			if (outputId == null) {
				system.printErrorMessage("Failed to write Hotstart data.");
				return;
			}

			// The writer is closed in the finally block whether or not serialization throws.
			bw=outputId.getFile().getBufferedWriter();
			hec.io.ObjectSerializer ep = new hec.io.ObjectSerializer(bw);
			ep.serializeObject(this);

		} catch (RemoteException e2) {
			system.printErrorMessage("Failed to save Hotstart State for time " + this._time);
			System.out.println("saveFile:RemoteException saving Hotstart State file for " + _time + " Exception:" + e2);
			e2.printStackTrace();
		} finally {
			if(bw!=null){
				try { bw.close();} catch (IOException e) {}
			}
		}
		
		// Write Logical data in DSS file
		DSSIdentifier dssId = new DSSIdentifier();
		// full file paths
		dssId.setFileName(getFilename());
		DSSManager dssManager = system.getDSSFileManager();
		List tsList = getTimeSeriesList(); 
		int tsSize = tsList.size();
		// DateInfo
		HecTime hecTime1 = getSaveStartTime();
		// This is the same object as _time, so the next call changes the stored hotstart time's
		// increment as well. The DSS window runs from getSaveStartTime to the hotstart time and is
		// set both as text and as start and end times.
		HecTime hecTime2 = getHotstartTime();
		hecTime1.setTimeIncrement(1);
		hecTime2.setTimeIncrement(1);
		dssId.setTimeWindow(hecTime1.dateAndTime(104) + " " + hecTime2.dateAndTime(104));
		
		dssId.setStartTime(hecTime1);
		dssId.setEndTime(hecTime2);
		DSSPathname dssPath = new DSSPathname();
		// written one timeseries at a time
		int badTsCount = 0;
		
		// Series are written one at a time, and a RemoteException on one is logged while the loop
		// goes on to the next.
		for (int tsIdex = 0; tsIdex < tsSize; tsIdex ++) {
			TimeSeriesContainer tsc = (TimeSeriesContainer) tsList.get(tsIdex);
			dssPath.setPathname(tsc.fullName);
			dssId.setDSSPath(dssPath.getPathname());
			// Empty series are counted; those without a values array are skipped.
			if (tsc.numberValues == 0) {
				System.out.println("saveFile:" + tsc.fullName + " is empty");
				badTsCount ++;
				// A series with zero values but a non-null array is still written, with the
				// array's length as the count. Only a series with no array is skipped.
				if (tsc.values == null) {
					continue;
				}
			}
			try {
				// Each container is pointed at the DSS file before it is written. The count passed
				// is values.length, not numberValues.
				tsc.fileName = dssId.getFileName();
				tsc.storedAsdoubles = true;
				int ret = dssManager.write(dssId, tsc.values, tsc.values.length, true, true, true);
				if (ret != 0) {
					System.out.println("saveFile:write failed for " + dssId);
				}
			} catch (RemoteException e1) {
				system.printErrorMessage("Failed to save Hotstart timeseries for " + tsc.fullName);
				System.out.println("saveFile:RemoteException saving Hotstart DSS data for " + tsc.fullName + " Error:" + e1);
				e1.printStackTrace();
			}

		}	
		
		if (badTsCount > 0) {
			system.printErrorMessage("There were " + badTsCount + " empty TS Records");
		}
		long endTime = System.currentTimeMillis();
		System.out.println("saveFile:took " + (endTime-startTime) + "ms");
	}

	/**
	 * Maps the compute-type code to a label for messages, for example 2 to "HOLDOUT". Codes
	 * outside -1 to 4 give an empty string.
	 */
	private String computeTypeName() {
		String msg;
		switch (_computeType) {
		
		case -1 : msg = "EOC";
											break;
		case 0 : msg = "REG";
											break;
		case 1 : msg = "UNREG";
											break;
		case 2 : msg = "HOLDOUT";
											break;
		case 3 : msg = "PULSEROUTING";
											break;
		case 4 : msg = "CUMLOC";
											break;

		default: msg = "";
		}
		return msg;
	}
	
	/**
	 * @return the hotstart filename
	 */
	public String getFilename(boolean sequential) {
		// A null base path leaves the choice of directory to the parent container.
		return getFilename(null, sequential);
	}
	
	/**
	 * @param basePath optional base path for the file
	 * @param sequential make the filename sequential or not
	 * @return the hotstart filename
	 */
	public String getFilename(String basePath, boolean sequential) {
		return _parentContainer.getFilename(basePath, sequential);
	}
	
	@SuppressWarnings("unchecked")
	public boolean loadFile(String simpleFilename) {
		String msg;
boolean b1;
		// Loading asks for the sequential filename built on the given name, then swaps the suffix
		// to .nhs in the same way saveFile does, so it finds the file saveFile wrote.
		String fileNameStr = getFilename(simpleFilename, true);
		String fullFilePathName;
		fullFilePathName =  fileNameStr; //just the filename
		fullFilePathName = fullFilePathName.substring(0, fullFilePathName.lastIndexOf(".")).concat(".nhs"); // replace suffix
		RmiFileManager rmiFileManager;
		RmiWorkspace rmiWorkspace = ((RmiWorkspace) system.getWorkspace().getRemote());

		try {
			rmiFileManager = rmiWorkspace.getFileManager();
		} catch (RemoteException e1) {
			system.printErrorMessage("Failed to get RmiFileManager during HotStart load " + e1);
			System.out.println("loadFile:RemoteException " + e1);
			return false;
		}
		/*Check that the file exists*/
		try {
			b1 = rmiFileManager.fileExists(fullFilePathName);
			if (!b1) {
				system.printErrorMessage("Failed to find Hotstart file " + fullFilePathName);
				return false;
			}
		} catch (RemoteException e) {
				// When the existence check throws, the error is only logged, and the method still
				// tries to open the file.
				system.printErrorMessage("load: Error during checking of Hotstart file " + fullFilePathName + " Error:" + e);
				System.out.println("loadFile: Error during checking of Hotstart file. RemoteException " + e);
				e.printStackTrace();
		}
        Identifier m_id = new Identifier(fullFilePathName);
        system.printMessage("Loading Hotstart file from " + fullFilePathName);
        Identifier inputId;
		try {
			inputId = rmiFileManager.openFile(UserId.getUserId(), m_id);
		} catch (RemoteException e2) {
			system.printErrorMessage("Error opening Hotstart file " + fullFilePathName + " Error:" + e2);
			System.out.println("RemoteException " + e2);
			e2.printStackTrace();
			return false;
		}
		if (inputId==null){
			system.printErrorMessage("Failed to find Hotstart file " + fullFilePathName);
			return false;
		}

		BufferedReader br =null;
		br = inputId.getFile().getBufferedReader();
		hec.io.ObjectDeserializer ep = new hec.io.ObjectDeserializer(br);
		
		try {
			// The deserializer fills this object's own fields, including its child states. A false
			// result ends the load, while a RemoteException is ignored and matching goes ahead.
			b1 = ep.deserializeObject(this);
			 if (!b1) {
				 system.printErrorMessage("Failed to load hotstart state from " + fullFilePathName);
				 return false;
			 }
		 } catch (RemoteException e2) {
		 }
		 DSSManager dssManager = system.getDSSFileManager();
		msg = computeTypeName();
		
		DSSPathname dssPath = new DSSPathname();
		
		return findElements(system.getElementVector());
	}
	
	@SuppressWarnings("unchecked")
	public boolean findElements(List l) {
		ElementHotstartState horizonChild;
		int m = _childStates.size();
		int n = l.size();
		for (int z = 0; z < m; ++z) {
			horizonChild = (ElementHotstartState) _childStates.get(z);
			boolean found = false;
			for (int q = 0; (!found) && (q < n); ++q) {
				Element el = (Element)l.get(q);
				if (el.getName().equals(horizonChild.getName()) &&
						el.getClass().getName().equals(horizonChild.getObjectClass()))
				{
					horizonChild.setElement(el);
					if (horizonChild.restoreState()) {
						found = true;
					}
					else {
						system.printErrorMessage("Failed to restore " + el.getElementType() + " " + el.getName() + 
														" to its Hotstart state");
						return false;
					}
				}
			}				
		}
		for (int z = 0; z < n; ++z) {
			boolean found = false;
			Element el = (Element) l.get(z);
			for (int w = 0; (!found) && (w < m); ++w) {
				horizonChild = (ElementHotstartState) _childStates.get(w);
				
				if (el.getName().equals(horizonChild.getName()) &&
						el.getClass().getName().equals(horizonChild.getObjectClass()))
				{
					found = true;
					
				}
			}
			if (!found) {
				system.printErrorMessage("Failed to find Hotstart State for " + el.getElementType() + " " + el.toString() + 
											" for " + computeTypeName());
				return false;
			}
		}
		return true;
	}
	
	/** Creates an empty child state matching the given class name */
	private HotstartState createChildState(String className) {
		if (className.endsWith("ELEMENTHOTSTARTSTATE")) {
			return new ElementHotstartState();
		}
		if (className.endsWith("RESERVOIRHOTSTARTSTATE")) {
			return new ReservoirHotstartState();
		}
		return null;
	}
	
	@Override
	protected void printWarningMessage(String msg) {
		// Messages go first to the container and then to the network log, so both keep a copy.
		_parentContainer.printWarningMessage(msg);
		system.printWarningMessage(msg);
	}
	
	@Override
	protected void printErrorMessage(String msg) {
		_parentContainer.printErrorMessage(msg);
		system.printErrorMessage(msg);
	}

	/**
	 * @param _parentContainer the _parentContainer to set
	 */
	public void setParentContainer(HotstartContainer _parentContainer) {
		this._parentContainer = _parentContainer;
	}

	/**
	 * @return the compute type
	 */
	public int getComputeType() {
		return _computeType;
	}

	/*
	 * Uses reflection to access the fields.
	 */
	@Override
	public Object getFieldObject(Field field) {
		// Reads the field on this object. If access is refused, the superclass tries to read it.
		try {
			return field.get(this);
		} catch (IllegalAccessException e) {
		}
		return super.getFieldObject(field);
	}

	/*
	 * Uses reflection to access the fields.
	 */
	@Override
	public boolean setFieldObject(Field field, Object value) {
		// Sets the field on this object. When access is refused or the value has the wrong type,
		// the superclass is given the chance to set it.
		try {
			field.set(this, value);
			return true;
		} catch (IllegalAccessException e) {
		} catch (IllegalArgumentException e) {
		}
		return super.setFieldObject(field, value);
	}
	
}
