package hec.rss.model;

import hec.io.HecFile;
import hec.io.Identifier;
import hec.lang.NamedType;
import hec.model.XMLManager;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Holds the intervals read from and written to ReportIntervals.xml; only Seasonal intervals
 * survive a load or save.
 */
public class ReportIntervalManager extends XMLManager {
	/** static variables */
	public static String FILE_NAME = "ReportIntervals.xml";
	private static String ROOT_NODE_NAME = "ReportIntervalManager";
	private static String NAME_ATTRIBUTE = "name";
	private static String LIST_NODE_NAME = "IntervalList";

	/** instance variables */
	private List _intervalList;

	/** methods */
	public ReportIntervalManager(){
		super();
		_intervalList = new ArrayList();
	}
	
	public boolean listContain(String name){
		int size = _intervalList.size();
		for (int i=0; i<size; i++){
			// Compares case-insensitively, unlike getCustomeInterval(String), which uses exact
			// equals.
			if((((NamedType)_intervalList.get(i))._name).equalsIgnoreCase(name))
				return true;
		}
		return false;    
	}
	public void deleteInterval(ReportInterval interval){
		_intervalList.remove(interval);
	}
	public void renameInterval(ReportInterval interval){
		// Replaces the entry at its current index, so the list still holds it once.
		_intervalList.set( _intervalList.indexOf(interval), interval);
	}
	/**
	 * Gets the list of report intervals in the file
	 * @return
	 */
	public List getCustomIntervallList(){
		// Returns the live list, so callers' changes alter what save writes.
		return _intervalList;
	}
	/**
	 * Get the list of only names
	 * @return
	 */
	public List getCustomeIntervalNameList(){
		List list = new ArrayList();
		for(int i=0; i<_intervalList.size(); i++)
			list.add(((ReportInterval)_intervalList.get(i)).getName());
		return list;
	}
	
	public ReportInterval getCustomInterval(int i){
		if (i>=0 && i <_intervalList.size()){
			return (ReportInterval)(_intervalList.get(i));		
		}
		return null;
	}
	
	/**
	 * Looks through master list of intervals by name. If interval by name is found
	 * it is returned
	 */
	public ReportInterval getCustomeInterval(String name){
		ReportInterval interval;
		for(int i=0; i<_intervalList.size(); i++){
			interval = (ReportInterval)(_intervalList.get(i));
			// Exact, case-sensitive match; throws if a stored interval has a null name.
			if(interval.getName().equals(name)){ return interval;}
		}
		return null;
	}
	
	public void addCustomeInterval(ReportInterval interval){
		if (interval == null)
			return;
		_intervalList.add(interval);
	}
	
	public void deleteCustomeInterval(ReportInterval interval){
		_intervalList.remove(interval);
	}
	/*
	 * Clears list and reloads with setInterval listOfIntervals
	 */
	public void setIntervalList(List listOfIntervals){
		// Keeps the caller's list itself, so later changes by either side are shared.
		_intervalList = listOfIntervals;	
	}

	/**
	 * 
	 * Validate the arg by comparing its root node with the valid root node name
	 * Creates new ReportInterval objects from the xml and places them in the list for use inside the report manager
	 */
	protected boolean loadDocument(Document doc) {
		// Reset before validation, so a null or rejected document leaves the manager empty.
		_intervalList = new ArrayList();
		
		if (doc == null) {
			return false;
		}

		Element root = doc.getRootElement();

		if (!root.getName().equals(ROOT_NODE_NAME)) {
			System.out.println("loadDocument:invalid XML document recieved");

			return false;
		}

		setName(root.getAttributeValue(NAME_ATTRIBUTE));

		Element listElement = root.getChild(LIST_NODE_NAME);
		// Throws if the root has no IntervalList child.
		List interalList = listElement.getChildren();

		for (int i = 0; i < interalList.size(); i++) {

			Element element = (Element) interalList.get(i);

			if (element != null) {
				ReportInterval myInterval = new ReportInterval(); 			//creates the basic interval 		
				//Loads the interval with xml information and checks to see what type this ReportInterval is
				if(myInterval.loadData(element) && myInterval.getType().equals(ReportInterval.SEASONAL)){	
					//creates a seasonal interval handle
					SeasonalReportInterval mySeasonalInterval = new SeasonalReportInterval(myInterval);	
					//loads the seasonal interval with the information from xml
					mySeasonalInterval.loadData(element);									
					//adds that myInterval to _intervalList						
					_intervalList.add(mySeasonalInterval);		
				}							
			}
		}
		return true;
	}
	/**
	 * Write the contents of this object to the identifiers parent file.
	 * 
	 */
	public boolean save(Identifier id) {
		// Reload is disabled before writing, including when the save later fails for lack of a
		// file.
		setReloadOk(false);

		Element root = new Element(ROOT_NODE_NAME);
		Document doc = new Document(root);

		HecFile file = id.getFile();

		if (file == null) {
			System.out.println("writeFile:no File for " + id);

			return false;
		}
		String name = file.getName();

		root.setAttribute("Index", String.valueOf(getIndex()));
		root.setAttribute("LastModified", String.valueOf(getLastModifiedTime()));

		Element listElement = new Element(LIST_NODE_NAME);
		root.addContent(listElement);

		for (int i = 0; i < _intervalList.size(); i++) {
			ReportInterval mInterval = (ReportInterval) _intervalList.get(i);

			// The cast below assumes every Seasonal interval in the list is a
			// SeasonalReportInterval; a plain ReportInterval of that type would throw.
			if (mInterval.getType().equals(ReportInterval.SEASONAL)) {
				Element element = new Element(SeasonalReportInterval.ROOT_NODE_NAME);

				SeasonalReportInterval sInterval = (SeasonalReportInterval) mInterval;

				if (sInterval.storeData(element)) {
					listElement.addContent(element);
				}
			}
		}

		return saveDocument(doc, file);
	}

}
