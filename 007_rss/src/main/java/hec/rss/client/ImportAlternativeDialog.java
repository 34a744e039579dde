package hec.rss.client;

import hec.client.ClientApp;
import hec.client.ClientWorkspace;
import hec.client.PickWatershedWizardPanel;
import hec.client.SelectManagerWizardPanel;
import hec.client.SummaryWizardPanel;
import hec.csinterface.RmiFileManager;
import hec.gui.WizardDialog;
import hec.gui.WizardPanel;
import hec.io.Identifier;
import hec.lang.ModelReference;
import hec.lang.NamedType;
import hec.model.AltItem;
import hec.model.Manager;
import hec.model.ModelAlt;
import hec.model.SimulationRun;
import hec.model.StreamAlignment;
import hec.model.TSDataSet;
import hec.rss.model.DiversionElement;
import hec.rss.model.DivertedOutletElement;
import hec.rss.model.ImportEntry;
import hec.rss.model.JunctionElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssAlt;
import hec.rss.model.RssSimRun;
import hec.rss.model.RssSystem;
import hec.supplemental.model.ProgramOrderItem;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.Condition;
import hec.watershed.model.ConditionDataList;
import hec.watershed.model.Diversion;
import hec.watershed.model.Reservoir;
import hec.watershed.model.Study;
import hec.watershed.model.StudyDataList;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

import rma.util.RMAIO;

public class ImportAlternativeDialog extends WizardDialog {
	private static final String TITLE = "Import Alternative Wizard - Step X of 7";
	
	protected NewNetworkPanel _newNetworkPanel;
	protected NewAlternativePanel _newAlternativePanel;
	protected PickWatershedWizardPanel _selectWatershedPanel;
	protected SelectManagerWizardPanel _selectAlternativePanel;
	protected AssignStreamStationingPanel _assignStreamsPanel;
	protected ResolveComputationPointsPanel _resolveComputationPointsPanel;
	protected SummaryWizardPanel _summaryPanel;
	protected NamedType[] _selectedElements;
	protected ClientWorkspace _importFromWksp;
	protected RssAlt _importFromAlternative;
	protected RssSimRun _importFromSimRun;
	protected RssAlt _newAlternative;
	protected RssSystem _importFromNetwork;
	protected RssSystem _importToNetwork;
	protected StreamAlignment _streamAlignment;
	protected ConditionDataList _conditionList;
	protected boolean _canceled = false;
	/**
	 * Runs during field initialization, after the WizardDialog superclass constructor has already
	 * finished, so the panels that buildControls() creates must exist by then; init() relies on
	 * _selectWatershedPanel and _resolveComputationPointsPanel being built.
	 */
	protected boolean _initializedOk = init();
	
	
	/**
	 * Default constructor 
	 */
	public ImportAlternativeDialog(Frame parentFrame,boolean doModal){
		super(parentFrame,doModal);
		
	}
	
	@Override
	protected void buildControls(){

		super.buildControls();
		
		buildSelectWatershedPanel();
		
		buildSelectAlternativePanel();
		
		buildNewAlternativePanel();
		
		buildNewNetworkPanel();
		
		buildAssignElementsPanel();
		
		buildResolveComputationPointsPanel();
		
		buildSummaryPanel();
				
		pack();
		
		// Check for window width, height, x and y locations saved in the app properties
		String s = ClientApp.app().getAppProp("ImportDialog.Width");
		String s2 = ClientApp.app().getAppProp("ImportDialog.Height");
		String s3 = ClientApp.app().getAppProp("ImportDialog.X");
		String s4 = ClientApp.app().getAppProp("ImportDialog.Y");
		int w = getWidth();
		int h = getHeight();
		// Both width and height must be saved before either is used; an unparsable value falls
		// back to the packed size.
		if(s != null && s2 != null){
			w = RMAIO.parseInt(s, getWidth());
			h = RMAIO.parseInt(s2, getHeight());
			setSize(w,h);
		}
		// Centering comes first so it is the fallback position when no saved X/Y exists or the
		// saved spot is off-screen.
		setLocationRelativeTo(getParent());
		if(s3 != null && s4 != null){
			int x = RMAIO.parseInt(s3, getX());
			int y = RMAIO.parseInt(s4,getY());
			GraphicsConfiguration gc = null;
			if(getParent() != null){
				gc = getParent().getGraphicsConfiguration();
			}
			else{
				gc = ClientApp.frame().getGraphicsConfiguration();
			}
			Rectangle screenBounds = gc.getBounds();
			Rectangle rect = new Rectangle(x, y, w, h);
			// The saved location is applied only if the window would overlap the current screen,
			// so a stored position from a larger or removed monitor cannot place the dialog out of
			// sight.
			if (rect.intersects(screenBounds)) {
				setLocation(x, y);
			}
		}
		
		// Goes through the superclass directly because this class's setTitle override would
		// discard the text and build the step title instead.
		super.setTitle("Import Network Elements");
	}
	
	/**
	 * Overrides method  to add 'Step identifier'
	 */
	@Override
	public void setTitle(String title) {
		// Replaces the single 'X' in TITLE with the first digit of the step number, so this works
		// only while steps stay in the range 1 to 9. The passed-in title is ignored; e.g. step 5
		// yields "Import Alternative Wizard - Step 5 of 7".
		super.setTitle((TITLE).replace('X', String.valueOf(getCurrentStep()).charAt(0)));
	}
	
	/**
	 * Build panel to select watershed to open
	 */
	protected void buildSelectWatershedPanel(){
		
		 _selectWatershedPanel = new PickWatershedWizardPanel();
		 _selectWatershedPanel.setNextPanelName("SelectManager");
		 _selectWatershedPanel.setAppServer(ClientApp.app().getAppServer());
		 addWizardPanel(_selectWatershedPanel);
	}
	
	/**
	 * Build panel to select alternative to import.
	 */
	protected void buildSelectAlternativePanel(){
		
		 _selectAlternativePanel = new SelectManagerWizardPanel(RssAlt.class.getName(),"rss","Alternatives");
		 _selectAlternativePanel.setPanelTitle("Select the Alternative to Import");
		 _selectAlternativePanel.setBackPanelName("SelectWatershed");
		 _selectAlternativePanel.setNextPanelName("NewAlternative");
		 addWizardPanel(_selectAlternativePanel);
	}

	/**
	 * Build the wizard panel to name the new Alternative.
	 */
	protected void buildNewAlternativePanel(){
		
		 _newAlternativePanel = new NewAlternativePanel();
		 _newAlternativePanel.setBackPanelName("SelectManager");
		 _newAlternativePanel.setNextPanelName("NewNetwork");
		 _newAlternativePanel.setManagerType("rss","hec.rss.model.RssAlt","ResSim Alternative",".ralt");
		 
		 addWizardPanel(_newAlternativePanel);
		 
	}
	
	/**
	 * Build the wizard panel to name the new Network.
	 */
	protected void buildNewNetworkPanel(){
		
		 _newNetworkPanel = new NewNetworkPanel();
		 _newNetworkPanel.setBackPanelName("NewAlternative");
		 _newNetworkPanel.setNextPanelName("AssignStreams");
		 _newNetworkPanel.setManagerType("rss","hec.rss.model.RssSystem","Reservoir Network","rsys");

		 addWizardPanel(_newNetworkPanel);
	}	
	
	/**
	 * Build the wizard panel that allows the user to selected streams for imported elements.
	 */
	protected void buildAssignElementsPanel(){
		
		 _assignStreamsPanel = new AssignStreamStationingPanel();
		 _assignStreamsPanel.setBackPanelName("NewNetwork");
		 _assignStreamsPanel.setNextPanelName("ResolveComputationPoints");
		 
		 addWizardPanel(_assignStreamsPanel);
		
	}
		
	
	/**
	 * Build the wizard panel that allows the user to mapped imported computation points.
	 */
	protected void buildResolveComputationPointsPanel(){
		
		 _resolveComputationPointsPanel = new ResolveComputationPointsPanel();
		 _resolveComputationPointsPanel.setBackPanelName("AssignStreams");
		 _resolveComputationPointsPanel.setNextPanelName("Summary");
		 
		 addWizardPanel(_resolveComputationPointsPanel);
		
	}
			

	/**
	 * Build the wizard panel that shows the summary of the import operation.
	 */
	protected void buildSummaryPanel(){
		
		 _summaryPanel = new SummaryWizardPanel();
		 _summaryPanel.setPanelTitle("Import Summary");
		 _summaryPanel.setBackPanelName("ResolveComputationPoints");
		 addWizardPanel(_summaryPanel);
	}
	
	/**
	 * Get the current panel step number.
	 * @return the current panel step number.
	 */
	protected int getCurrentStep(){
			
		// Identity comparisons against the built panels; any panel not listed, including the
		// summary panel, counts as step 7.
		WizardPanel panel = getCurrentPanel();
		
		if (panel == _selectWatershedPanel){
			return 1;
		}
		
		if (panel == _selectAlternativePanel){
			return 2;
		}	
		
		if (panel == _newAlternativePanel){
			return 3;
		}
			
		if (panel == _newNetworkPanel){
			return 4;
		}
				
		if (panel == _assignStreamsPanel){
			return 5;
		}
				
		if (panel == _resolveComputationPointsPanel){
			return 6;
		}
		
	   return 7;
	}
	
	
	
	/**
	 * Take actions depending on panel we are currently viewing.
	 * @param nextPanel The name of the panel that we are changing to.
	 */
	protected void changingPanels(String nextPanel){
		
		WizardPanel currentPanel = getCurrentPanel();
		
		try{
			
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		
		     // Open source watershed
		    if (currentPanel == _selectWatershedPanel) {
		    	
		    	if("SelectManager".equals(nextPanel)) {
		    		
		    		openWorkspace();
		    	}
		    	
		    // Open alternative	
		    } else if (currentPanel == _selectAlternativePanel) {
		    	
		    	if ("NewAlternative".equals(nextPanel)) {
		    		
		    		if (openAlternative()){
		    			_newAlternativePanel.setAlternativeName(_importFromAlternative.getName());
		    			_newAlternativePanel.setAlternativeDescription(_importFromAlternative.getDescription());
		    		}
		    		else{
		    			_newAlternativePanel.setAlternativeName("");
		    			_newAlternativePanel.setAlternativeDescription("");
		    		}
		    		
				}
		    // Open the network of the selected alternative
		    } else if (currentPanel == _newAlternativePanel) {
				
		    	if ("NewNetwork".equals(nextPanel)) {
		    		
		    		if (openNetwork()) {
		    			_newNetworkPanel.setNetworkName(_importFromNetwork.getName());
		    			_newNetworkPanel.setNetworkDescription(_importFromNetwork.getDescription());
		    		}
		    		else{
		    			_newNetworkPanel.setNetworkName("");
		    			_newNetworkPanel.setNetworkDescription("");
		    		}
		    		
		    	}
		    // Pass the workspace and new network name to the stream assignment panel
		    } else if (currentPanel == _newNetworkPanel) {
				if ("AssignStreams".equals(nextPanel)) {
						ClientWorkspace clientWorkspace = ClientApp.Workspace();
						// Uses the current (destination) workspace, replacing the source workspace
						// that openWorkspace() gave this panel.
						_assignStreamsPanel.setWorkspace(clientWorkspace);
						_assignStreamsPanel.setNewNetworkName(_newNetworkPanel.getNewNetworkName());
					}
			   
			} else if (currentPanel == _assignStreamsPanel) {
				if ("ResolveComputationPoints".equals(nextPanel)) {
						
						// Stream assignments are saved into the source network before the
						// computation point panel receives it, so that panel works with the
						// reassigned streams.
						_assignStreamsPanel.saveImportNetworkStreams(true);
						
						ClientWorkspace clientWorkspace = ClientApp.Workspace();
						
						_resolveComputationPointsPanel.setWorkspace(clientWorkspace);
						_resolveComputationPointsPanel.setNewNetworkName(_newNetworkPanel.getNewNetworkName());
		    			_resolveComputationPointsPanel.setImportFromNetwork(_importFromNetwork);
						
				}

			}
		    else if (currentPanel == _resolveComputationPointsPanel) {
				if ("Summary".equals(nextPanel)) {

					createSummaryText();
					
				}
		    }
			  
		}
		finally{
			setCursor(Cursor.getDefaultCursor());
		}
	}  // End changing panels
	
	
	
	/**
	 * Initialize objects for import alternative 
	 */
	protected boolean init(){
		
		ClientWorkspace workspace = null;
		
		StudyDataList sdlist = null;
		
		Study study = null;
		
		workspace = ClientApp.Workspace();
		
		if (workspace == null){
			JOptionPane.showMessageDialog(this, "Failed to Find the current watershed");
			return false;
		}
		
		sdlist = (StudyDataList)workspace.getDataListContainer().getDataList(Study.class.getName());
		if(sdlist != null){
		
			study = (Study)sdlist.getOpenStudy();
		}
		
		
		
		if (sdlist == null || study == null){
			JOptionPane.showMessageDialog(this, "Failed to Find the Study Data List");
			System.out.println("openStudy: Failed to find StudyDataList");
			return false;
		}
		
		
		ConditionDataList condList = null;
		condList = (ConditionDataList)ClientApp.Workspace().getDataListContainer().getDataList(Condition.class.getName());
		
		StreamAlignment alignment = null;
		
		Vector vector = workspace.getManagerIDList("hec.model.StreamAlignment");
		
		if(vector.size() > 0){
			
			Identifier id = (Identifier)vector.elementAt(0);
			
			if (id != null){
				
				alignment = (StreamAlignment)workspace.openManager(id);
				
				if (alignment == null){
					
					JOptionPane.showMessageDialog(this, "Failed to Open Stream Alignment");
					return false;
				}
			}
		}else{
			JOptionPane.showMessageDialog(this, "No available Stream Alignments");
			return false;
		}
		
		
		setWatershedLocation();

		setConfigurationList(condList, study);
		
		setStreamAlignment(alignment);
						
		return true;
		
		
	}
	
	/**
	 * Open the source watershed.  If previous selected workspace is different than new one, then
	 * pass the new workspace to the panels.
	 */
	protected void openWorkspace(){
		ClientWorkspace oldWksp = _importFromWksp;

		_importFromWksp = _selectWatershedPanel.openSelectedWorkspace();
		// Panels are told about a workspace only when it changes, which avoids resetting their
		// selections when the user goes back and forward on the same watershed.
		if (oldWksp != _importFromWksp){
			if (oldWksp != null && _importFromAlternative != null){
				if (_importFromSimRun != null)
				oldWksp.unloadManager("rss", _importFromSimRun.getIdentifier());
				oldWksp.unloadManager("rss", _importFromAlternative.getIdentifier());
			}
			if (oldWksp != null && _importFromNetwork != null){
				oldWksp.unloadManager("rss", _importFromNetwork.getIdentifier());
			}
			_importFromSimRun = null;
			_importFromAlternative = null;
			_importFromNetwork = null;
			_selectAlternativePanel.setWorkspace(_importFromWksp);				
			_assignStreamsPanel.setWorkspace(_importFromWksp);
		}
	}
		
	/**
	 * Open the source alternative. If previous selected alternative is different than previous one, then
	 * close the previous alternative
	 */
	protected boolean openAlternative(){
		Identifier ralternativeId = _selectAlternativePanel.getSelectedIdentifier();
		if (ralternativeId == null) return false;
		
		ClientApp.Workspace();
		
		// Simulation run files are named from the alternative name right-padded with '-' to at
		// least 10 characters, e.g. "Base" becomes "Base------"; saveAlternative uses the same
		// rule when creating the new run so the two stay matched.
		StringBuffer simRunStr = new StringBuffer(getPaddedName(ralternativeId.getName()));
	
		// Open the associated simulation run
		Identifier simRunId = _importFromWksp.getManagerIdentifier("rss", "hec.rss.model.RssSimRun", simRunStr.toString(), ".simrun");
		if (simRunId == null) return false;
		simRunId.setDescription(ralternativeId.getDescription() + " (Simulation Run)");
		
		boolean isValid = false;
		if (_importFromAlternative != null){
			
			// see if alternative Id's are the same
			if (!ralternativeId.equals(_importFromAlternative.getIdentifier())){
				
				// Not the same, unload previous alternative and open the newly selected on
				if (_importFromSimRun != null)
				_importFromWksp.unloadManager("rss", _importFromSimRun.getIdentifier());	
				_importFromWksp.unloadManager("rss", _importFromAlternative.getIdentifier());
				_importFromSimRun = (RssSimRun)_importFromWksp.openManager("rss", simRunId);
					
				_importFromWksp.unloadManager("rss", _importFromAlternative.getIdentifier());
				// The alternative is taken from the simulation run rather than opened by its own
				// identifier, so it is the instance tied to that run; an alternative made in the
				// alternative editor has no run of its own and is opened by its identifier.
				_importFromAlternative = (RssAlt)(_importFromSimRun == null ? _importFromWksp.openManager("rss", ralternativeId) : _importFromSimRun.getRssAlt());
				isValid = _importFromAlternative != null;
			}					
		}
		else{
			
			// Open the selected simulation run
			_importFromSimRun = (RssSimRun)_importFromWksp.openManager("rss", simRunId);
			_importFromAlternative = (RssAlt)(_importFromSimRun == null ? _importFromWksp.openManager("rss", ralternativeId) : _importFromSimRun.getRssAlt());
			isValid = _importFromAlternative != null;
		}
		
		return _importFromAlternative != null;
	}
	
	/**
	 * Names of 10 or more characters are returned unchanged; shorter ones are padded with '-' to
	 * exactly 10.
	 */
	protected String getPaddedName(String baseName){
		StringBuffer newName;
		if (baseName.length() < 10){
			newName = new StringBuffer(baseName);
			for (int i=baseName.length(); i<10; i++){
				newName.append("-");
			}
			return newName.toString();
		}
		else{
			return baseName;
		}
	}
	
	
	/**
	 * Open the source Network of the selected alternative.
	 */
	protected boolean openNetwork(){
		
		// Requires a prior successful openAlternative(); the stream panel is updated even when the
		// alternative returns no network, and then it receives null.
		if (_importFromAlternative == null) return false;

		// Get Network for import
		_importFromNetwork = (RssSystem)_importFromAlternative.getSystem();
		
		// Send network and stream alignment to the assign streams panel
		_assignStreamsPanel.setImportFromNetwork(_importFromNetwork);	
		_assignStreamsPanel.setStreamAlignment(_streamAlignment);
			
		return (_importFromNetwork != null);	
	}
		
	/**
	 * Create the new RssSystem network using new name and description.
	 *
	 */
	protected void createNetwork(){	
		String name = _newNetworkPanel.getNewNetworkName();
		String description = _newNetworkPanel.getNewNetworkDescription();
	}
	
	/**
	 * Called when Cancel button clicked.  Close the source workspace.
	 */
	protected void dialogCanceled(){	
		
        Cursor wait = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
        Cursor defaultCursor = Cursor.getDefaultCursor();
	
		_canceled = true;
		try {
			setCursor(wait);
		
			closeWorkspace();
		}
		finally{
			setCursor(defaultCursor);
		}
	}  
	  
	/**
	 * Called when all the imported elements are resolved and the import button is clicked
	 */
	protected void dialogFinished(){
		
		// Ask user if they wish to proceed 
		String oldNetworkName = _newNetworkPanel.getNewNetworkName();
		
		int userResult = JOptionPane.showConfirmDialog(this, 
													   "Proceeding with the Import operation will create a new network with\n" +
													   "the name: " + oldNetworkName + "" +
													   "\nand a new alternative with the name: " +
													   _newAlternativePanel.getNewAlternativeName() +
													   "\nContinue?",
													   "Continue with Import",
												        JOptionPane.YES_NO_CANCEL_OPTION);

		
		// Only Yes performs the import; No cancels and closes the source workspace, while Cancel
		// or closing the prompt leaves the wizard open. In both of those cases _canceled ends up
		// false.
		if (userResult == JOptionPane.OK_OPTION){
			
			Cursor oldCursor = getCursor();
			try {
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// Saved again here because the user may have returned to the stream panel after
				// the earlier save.
				_assignStreamsPanel.saveImportNetworkStreams(true);	
			
				// Get the computation point map
				HashMap cpMap = _resolveComputationPointsPanel.getComputationPointMap();
				
				// Get configuration to save
				Condition configuration = _resolveComputationPointsPanel.getSelectedConfiguration();
				
				// Verify all new network elements
				updateConfiguration(_importFromNetwork, configuration, cpMap);
							
					
				// Build new Network
				String newNetName = _newNetworkPanel.getNewNetworkName();
				String newNetDescription = _newNetworkPanel.getNewNetworkDescription();
						
				RssSystem saveNetwork = saveNetwork(_importFromNetwork, newNetName, newNetDescription);	
				
				if (saveNetwork == null){
					JOptionPane.showMessageDialog(this, "The reservoir network for the imported alternative was not saved.", "Save Network Error",JOptionPane.ERROR_MESSAGE);
					return;
				}	
				
				// The source alternative is pointed at the saved network's index before it is
				// copied, so the new alternative refers to the new network rather than the
				// imported one.
				_importFromAlternative.setSystemIndex(saveNetwork.getIndex());
				
				// Get name and description for saving the new Alternative
				String newAltName = _newAlternativePanel.getNewAlternativeName();
				String newAltDescription = _newAlternativePanel.getNewAlternativeDescription();

				saveAlternative(_importFromAlternative, newAltName, newAltDescription, configuration);
				
				// Closing happens only after both saves, because saving reads from the source
				// network and alternative.
				closeWorkspace();
				
				setVisible(false);
				
				
				
			}
			finally{
				setCursor(oldCursor);
			}
		}
		else if (userResult == JOptionPane.NO_OPTION){
			dialogCanceled();
		}
		
		_canceled = false;
		
	}
	
	
	public boolean isCanceled() {
		return _canceled;
	}
	
	
	/**
	 * Append a message saying that the input element entry was imported successfully.
	 */
	protected void importSuccessMsg(StringBuffer summaryText, ImportEntry e){	
		
		summaryText.append(e.element.getElementType());
		summaryText.append(" <b>");
		summaryText.append(e.element.getName());		
		summaryText.append("</b> imported successfully from <b>");
		summaryText.append(e.source.getName());
		summaryText.append("</b><br>");
	}
	
	/**
	 * Append a message saying that the input element entry was not imported.
	 */
	protected void importFailedMsg(StringBuffer summaryText, ImportEntry e){	
	
		summaryText.append("<font=+0 color=red>");
		summaryText.append(e.element.getElementType());
		summaryText.append(" <b>");
		summaryText.append(e.element.getName());		
		summaryText.append("</b> failed to import from <b>");
		summaryText.append(e.source.getName());
		summaryText.append("</b></font><br>");
	}
	
	/**
	 * Set the import from network so that imported element are referenced.
	 */
	protected void updateConfiguration(RssSystem importFromNet, Condition configuration, HashMap cpMap){
		
		// Elements left unmapped are collected here, but the list is not used after the loops.
		List elementToClear = new ArrayList();
		
		if (importFromNet == null || configuration == null ||  cpMap == null){
			return;		
		}
		
		// Set the configuration
		importFromNet.setConfigurationForImport(configuration);
		
		// Clear Alignment
		importFromNet.clearStreamAlignment();
		
		// If nothing mapped, return
		if ( cpMap.keySet() == null){
			return;
			
		}
		
		// Get all computation points assigned to junction elements, other mapped elements don't need cp mapping
		Object[] keys = cpMap.keySet().toArray();
		
		Object itemId = null;
		Object targetId = null;
		
		for (int i=0; i<keys.length; i++){
			
			itemId = keys[i];
			targetId = cpMap.get(itemId);
			
			// Computation points are only assigned to junctions
			if (itemId instanceof JunctionElement){
				if ( targetId instanceof ComputationPoint){
					ComputationPoint cp = (ComputationPoint)targetId;
					((JunctionElement)itemId).setComputationPoint(cp);
				}
				else{
				
					// Not a cp, but still resolved would need to save
					((JunctionElement)itemId).setComputationPoint(null);
					// Add network elements we may need to clear
					elementToClear.add(itemId);
					
				}
			}
		}
		
		// Map the remaining elements
		for (int i=0; i<keys.length; i++){
			
			itemId = keys[i];
			targetId = cpMap.get(itemId);
			
			// Only set elements found in current configuration other than junctions
			if (!(itemId instanceof JunctionElement)){
				
				if (itemId instanceof ReservoirElement){
					ReservoirElement theElem = (ReservoirElement)itemId;
					if (targetId instanceof Reservoir){
						Reservoir r = (Reservoir)targetId;
						// map missing element 
						theElem.setName(r.getName());
						theElem.setLabelPosition(r.getLabelPosition());
						theElem.setDescription(r.getDescription());	
						theElem.setReservoirProjectId(r.getId());
							
					}
					else{
						
						// Element was not mapped to a reservoir
						theElem.setReservoirProjectId(Long.MIN_VALUE);
						elementToClear.add(itemId);
									
					}
	
				}
				
				// This check is separate from the reservoir branch above, so a reservoir key also
				// falls into the final else below and is added to elementToClear, even when it was
				// mapped.
				if (itemId instanceof DiversionElement){
					DiversionElement theElem = (DiversionElement)itemId;
					
					if (targetId instanceof Diversion){
						Diversion d = (Diversion)targetId;			
						// map missing element
						theElem.setName(d.getName());
						theElem.setDescription(d.getDescription());
						theElem.setDiversionProjectId(d.getId());
					}
					else{
						
						// Element was not mapped
						theElem.setDiversionProjectId(Long.MIN_VALUE);
						elementToClear.add(itemId);
					}
					
					
				}
				else if (itemId instanceof  DivertedOutletElement){
					
					DivertedOutletElement theElem = (DivertedOutletElement)itemId;
					
					if (targetId == null || targetId instanceof Diversion){
						Diversion d = (Diversion)targetId;
						//if there was no map, reset info, otherwise save on diverted outlet
						if (d == null){
							theElem.setDiversionProjectId(Long.MIN_VALUE);
						}
						else{
							theElem.setName(d.getName());
							theElem.setDescription(d.getDescription());
							theElem.setDiversionProjectId(d.getId());
						}
					}					

				}
				else{
					// Element is neither a diversion nor a diverted outlet
					elementToClear.add(itemId);
					
					
				} // End if DiversionElement
					
			}  // End if not Junction
	
		} // End loop on keys

		// Update the reservoir segements
		Vector resVector = importFromNet.getElementVectorByClass("hec.rss.model.ReservoirElement");
		for(int i=0; i<resVector.size(); i++){
			ReservoirElement oneEle = (ReservoirElement)resVector.get(i);
			oneEle.updateSegments();
		}
		

	}
		
	
	/**
	 * Save the alternative with the new network and new alternative name and description.
	 */
	protected void saveAlternative(RssAlt alt, String newAltName, String altDescription, Condition importConfiguration){	
		
		_newAlternative = null;	
		
		ClientWorkspace newWksp = ClientApp.Workspace();
		
		// Returns with _newAlternative still null for a null alternative, a missing workspace or
		// an empty name, so getNewAlternative() reports failure.
		if (alt == null || newWksp == null || newAltName == null || newAltName.length() <1) return;

		Identifier newAltId = newWksp.getManagerIdentifier("rss", "hec.rss.model.RssAlt", newAltName, ".ralt");

		if (newAltId == null) return;

		// Save TsDataSets
		TSDataSet tsSet = alt.getInputTSDataSet();
		
		Identifier tsSetIdent = newWksp.getManagerIdentifier("rss", "hec.model.TSDataSet", newAltName, "fits");
		tsSetIdent.setDescription(altDescription + " (TS Data Set)");
		TSDataSet tsCopy = (TSDataSet) copyManager(tsSet, tsSetIdent);
		if (tsCopy == null) return;
		// The alternative's data set paths are pointed at the copies before the alternative itself
		// is copied, so the saved alternative refers to the new files.
		alt.setDataSetPath(tsCopy.getIdentifier().getPath());

		// The observed data set is copied when present; otherwise the input data set is copied.
		TSDataSet obsSet = alt.getObservedTSDataSet();
		tsSetIdent = newWksp.getManagerIdentifier("rss", "hec.model.TSDataSet", newAltName + "Obs", "fits");
		tsSetIdent.setDescription(altDescription + " (Observed TS Data Set)");
		// The observed data set is copied, or the input data set when there is none
		tsCopy = (TSDataSet) copyManager(obsSet != null ? obsSet : tsSet, tsSetIdent);
		if (tsCopy == null) return;
	
		alt.setObservedDataSetPath(tsCopy.getIdentifier().getPath());

		newAltId.setDescription(altDescription);
		RssAlt newAlt = (RssAlt) copyManager(alt, newAltId);
		if (newAlt == null) {
			System.out
					.println("ImportAlternative: Alternative file NOT copied! - " + newAltId);
			return;
		}
		
		// Create ModelReference
		ModelReference ref = new ModelReference(newAlt.getIndex(), newAlt.getClass().getName(), "rss");


		// Create ModelAlt
		Identifier maltId = newWksp.getManagerIdentifier("rss", "hec.model.ModelAlt", newAlt.getName(), ".malt");
		maltId.setDescription(newAlt.getDescription() + " (Simulation)");
		ModelAlt malt = (ModelAlt) createManager(maltId);
		if (malt == null) {
			System.out.println("ImportAlternative: ModelAlt not created! - " + maltId);
			return;
		}
		malt.setModelRef(ref);
		malt.setAltId(alt.getName());
		
		// Changes a shared static item on ProgramOrderItem, which affects every user of RSS_MODEL,
		// not just this ModelAlt.
		ProgramOrderItem.RSS_MODEL.setIndex(1);
		malt.setProgramIndex(ProgramOrderItem.RSS_MODEL);
		if(importConfiguration != null)
			malt.addConfiguration(importConfiguration);

		newWksp.saveManagerAs("rss", malt, maltId);

		// Create RssSimRun
		Identifier simRunId = newWksp.getManagerIdentifier("rss",
				"hec.rss.model.RssSimRun", getPaddedName(newAlt.getName()), ".simrun");
		simRunId.setDescription(newAlt.getDescription() + " (Simulation Run)");
		SimulationRun simRun = (SimulationRun) createManager(simRunId);
		if (simRun == null) {
			System.out
					.println("ImportAlternative: RssSimRun not created! - " + simRunId);
			return;
		}
		// add link to malt
		Vector altList = new Vector();
		// Links the run to the ModelAlt saved just above through its index, so the ModelAlt must
		// be saved first.
		AltItem ali = new AltItem("rss", newAlt.getName(), 0, malt.getIndex());
		altList.add(ali);
		simRun.setAltList(altList);
		simRun.setIdentifier(simRunId);
		simRun.setUserName(newAlt.getName());
		
		
		if(importConfiguration != null)
			simRun.setConfigurationId(importConfiguration.getId());
		
		newWksp.saveManagerAs("rss", simRun, simRunId);
		
		// Set only after every step succeeds; an early return leaves it null.
		_newAlternative = newAlt;

	}
	
	// new saved Alt
	public RssAlt getNewAlternative(){
		return _newAlternative;
	}

		
	/**
	 * Save the network using the new network name and description.
	 * @return the newly created RssSystem
	 * 
	 */
	protected RssSystem saveNetwork(RssSystem importedNetwork, String newNetName, String newNetDescription){		
		
		ClientWorkspace cw = ClientApp.Workspace();
		
		Identifier rsysId = cw.getManagerIdentifier("rss", "hec.rss.model.RssSystem", newNetName, "rsys");
		rsysId.setDescription(newNetDescription);
		
		RssSystem saveNetwork = (RssSystem)copyManager(importedNetwork, rsysId);
		
		return saveNetwork;
	}
 

	/**
	 * Copy manager (file) from source, and save it over manager indicated by managerIdent
	 * @param source The manager to copy
	 * @param managerIdent the identifier of the manager to save
	 * @return the saved copy, or null if it could not be saved
	 */
	protected Manager copyManager(Manager source, Identifier managerIdent)
	{
		// Write the source to a file and read it into the target manager
		ClientWorkspace cw = ClientApp.Workspace();
		RmiFileManager fileMgr = (RmiFileManager) ClientApp.app().getFileManager().getRemote();
		boolean compatible = false;
		try {
			// If a file with this identifier already exists, the existing manager is reused and
			// its file is overwritten; otherwise a new manager and a new remote file are created.
			if (fileMgr.fileExists(managerIdent))
				compatible = true;
		} catch (RemoteException e) {
			System.out.println("validForm: RMI Error checking existance of directory " + managerIdent);
			return null;
		}
		Manager manager = null;
		if (compatible) {
			// Open existing manager or create a new one
			manager = cw.openManagerByName("rss", managerIdent.getClassName(), managerIdent.getName());
			if (manager == null) manager = cw.newManager("rss", managerIdent.getClassName());
		}
		// Else create a new one
		else {
			manager = cw.newManager("rss", managerIdent.getClassName());
		}

		// Throws NullPointerException if newManager returns null; createManager checks for this
		// case, but this method does not.
		manager.setIdentifier(managerIdent);
		manager.setName(managerIdent.getName());
		manager.setDescription(managerIdent.getDescription());

		// Get Remote File ID of new manager
		Identifier rfileId = null;	
		if(compatible){				
			rfileId =  cw.openRemoteFileID(managerIdent);
		}
		else{
			rfileId = cw.newRemoteFileID(managerIdent);		
		}
		
		// Write file with new name and description
		String tmpName=source.getName();
		String tmpDesc=source.getDescription();
		Identifier tempId = source.getIdentifier();
		
		// The source is briefly renamed so the written file carries the new name and description;
		// this method restores the originals afterwards.
		source.setName(managerIdent.getName());
		source.setDescription(managerIdent.getDescription());

		
		// Give the network the new identifier before resetting and saving its operations
		if (source instanceof RssSystem){
			RssSystem sys = (RssSystem)source;
			// The network needs the new identifier while it resets and saves its operations, so
			// they are stored under the new network rather than the source.
			sys.setIdentifier(managerIdent);
			sys.resetAndSaveOperations();
		}
		
		source.writeFile(rfileId);
		// The original values are restored once the source is written.
		source.setName(tmpName);
		source.setDescription(tmpDesc);
		if (source instanceof RssSystem){
			source.setIdentifier(tempId);
		}

		// Read new saved file into new manager
		int idx = manager.getIndex();
		manager.readFile(rfileId);
		manager.setIndex(idx);
		// A failed save returns null, which callers treat as "not saved".
		boolean saved = cw.saveManagerAs("rss", manager, managerIdent);
		if (!saved){
			manager = null;
		}
		return manager;
	}
	
	/**
	 * Create an empty manager with the passed in identifier. The new manager is initialized only with the passed in identifiers name and description. 
	 * @param managerIdent the identifier of the manager to create
	 * @return the new manager, or null if it could not be created or saved
	 */
	protected Manager createManager(Identifier managerIdent)
	{
		ClientWorkspace cw = ClientApp.Workspace();
		RmiFileManager fileMgr = (RmiFileManager) ClientApp.app().getFileManager()
				.getRemote();
		boolean compatible = false;

		try {
			if (fileMgr.fileExists(managerIdent))
				compatible = true;
		} catch (RemoteException e) {
			System.out.println("validForm: RMI Error checking existance of directory " + managerIdent);
			return null;
		}
		Manager manager = null;
		if (compatible) {
			manager = cw.openManagerByName("rss", managerIdent.getClassName(), managerIdent.getName());
			if (manager == null) manager = cw.newManager("rss", managerIdent.getClassName());
		} else {
			manager = cw.newManager("rss", managerIdent.getClassName());
		}

		if (manager == null)
			return null;
		
		manager.setIdentifier(managerIdent);
		manager.setName(managerIdent.getName());
		manager.setDescription(managerIdent.getDescription());
		
		boolean saved = cw.saveManagerAs("rss", manager, managerIdent);
		if (!saved){
			manager = null;
		}
		return manager;
	}
	
	public void setWatershedLocation(){

		_selectWatershedPanel.setSelectedWatershedLocation(ClientApp.app().getWatershedLocation());
		_selectWatershedPanel.setSelectedWorkspace(ClientApp.Workspace().getIdentifier());
	}
	/**
	 * Unload any network elements that were opened.
	 *
	 */
	protected void closeWorkspace(){
		
		// Only the source network is unloaded here; the source alternative and simulation run stay
		// loaded until the selected workspace is closed.
		if (_importFromWksp != null && _importFromNetwork != null){
			_importFromWksp.unloadManager("rss", _importFromNetwork.getIdentifier());
			_importFromNetwork = null;
		}
		
		_selectWatershedPanel.closeSelectedWorkspace();
		
		_importFromWksp = null;
	}
	
	
	public void setNetwork(RssSystem rs){
		_importToNetwork = rs;
		// Refreshes the target network's time-series proxy list as soon as the network is set; a
		// null network throws here.
		_importToNetwork.updateTSProxyList();
	}
	
	public void setStreamAlignment(StreamAlignment sa){
		
		_streamAlignment = sa;
		
	}
	
	public void setConfigurationList(ConditionDataList configList, Study study){
		
		_conditionList = configList;	
		_resolveComputationPointsPanel.setConfigurationList(configList, study);

	}
	
	/**
	 * Create the summary text for final panel.
	 *
	 */
	protected void createSummaryText(){
	
		StringBuffer summaryText = new StringBuffer(1000);
		
		summaryText.append("<html><h1> Summary</h1>");
		summaryText.append("<p>New Alternative: ");
		summaryText.append(_newAlternativePanel.getNewAlternativeName());
		summaryText.append("<p>");
		summaryText.append("New Network: ");
		summaryText.append(_newNetworkPanel.getNewNetworkName());
		summaryText.append("<p>");

		summaryText.append(" Import from Watershed: ");
		summaryText.append(_importFromWksp.getTitleName());
		summaryText.append("<p>");
		summaryText.append(" Import from Alternative: ");
		summaryText.append(_importFromAlternative.getName());
		summaryText.append("<p>");
		summaryText.append(" Import from Network: ");
		summaryText.append(_importFromNetwork.getName());
		summaryText.append("<p>");
		
		List selectedStreamsList = _assignStreamsPanel.getElementAssigmentsList();
		
		summaryText.append("<h1> Stream Mapping Summary</h1><b>");
		summaryText.append(" Element    Element Type       Old Stream Name               New Steam Name</b><p>"); 
		String element, elementType, oldStream, newStream, tmpElement;
		Vector oneEle;
		String lineStart = "<font=+0 color=blue>";
		String lineEnd = "</font>";

		for (int i=0; i<selectedStreamsList.size(); i++){
			
			oneEle = (Vector)selectedStreamsList.get(i);
			
			element = (String)oneEle.get(0);
			elementType = (String)oneEle.get(1);
			oldStream = (String)oneEle.get(2);
			newStream = (String)oneEle.get(3);
			
			tmpElement = elementTypeString(elementType);
		
			summaryText.append(tmpElement + lineStart + element + lineEnd +
					           " on Stream " + lineStart + oldStream + lineEnd + " Mapped to Stream " + 
					           lineStart + newStream + lineEnd); 			
			
			summaryText.append("<br>\n");
		}
		
		// Add list of elements not assigned to stream
		List notAssignedToStreamList = _assignStreamsPanel.getElementsNotAssignedList();
		
		if (notAssignedToStreamList.size() > 0) {
			summaryText.append("<p><b>");
			
			summaryText.append(notAssignedToStreamList.size());		
			summaryText.append(" Streams for these imported elements were not assigned</b><p>"); 
			summaryText.append("<font=+0 color=red>");
			
			lineStart = "<font=+0 color=red>";
			lineEnd = "</font>";
			
			for (int i=0; i<notAssignedToStreamList.size(); i++){
				
				oneEle = (Vector)notAssignedToStreamList.get(i);
				
				element = (String)oneEle.get(0);
				elementType = (String)oneEle.get(1);
				oldStream = (String)oneEle.get(2);
				
				tmpElement = elementTypeString(elementType);
			
				summaryText.append(tmpElement + lineStart + element + lineEnd +
						           " from Stream " + lineStart + oldStream + lineEnd + " Not Mapped");
				summaryText.append("<br>\n");
			}
		}
		
		summaryText.append("<h1> Configuration Summary</h1>");
				
		summaryText.append("<p><b>");
		summaryText.append("Assigned Configuration for Network: </b>"); 
			
		Condition configuration = _resolveComputationPointsPanel.getSelectedConfiguration();
		// configName is computed but not used; the Condition object itself is appended through its
		// toString().
		String configName = "";
		if (configuration != null){
			configName = configuration.getName();
		}	
		
		summaryText.append(configuration);
		summaryText.append("<p>");
		
		List assignedElementsList = _resolveComputationPointsPanel.getAssignedList();
		
		// A null list means nothing was assigned; entries with an empty type are skipped.
		if (assignedElementsList == null){
			summaryText.append(" No Computation Points Assignments ." + "<br>");
		}
		else{
	
			// Create report for assigned list
			lineStart = "<font=+0 color=blue>";
			lineEnd = "</font>";
			for (int i=0; i<assignedElementsList.size(); i++){
				
				oneEle = (Vector)assignedElementsList.get(i);
				
				element = (String)oneEle.get(0);
				elementType = (String)oneEle.get(1);
				oldStream = (String)oneEle.get(2);
			
				if (elementType.equalsIgnoreCase("junction")){
					summaryText.append("Junction " + lineStart + element + lineEnd +
						           " Mapped to Computation Point " + lineStart + oldStream + lineEnd);
				}
				else if (elementType.length() > 0){
					tmpElement = elementTypeString(elementType);
					summaryText.append(tmpElement + lineStart + element + lineEnd +
					           " Mapped to " + lineStart + oldStream + lineEnd);
				}
				else{
					continue;
				}
			
				summaryText.append("<br>\n");
			}
		}	
		
		summaryText.append("<p><b>");
		summaryText.append("Elements Not Mapped: ");
		summaryText.append("</b><p>");
			
		List notAssignedElementsList = _resolveComputationPointsPanel.getNotAssignedList();

		if (notAssignedElementsList == null){
			summaryText.append(" None ." + "<br>");	
		}
		else{
			
			// Create report for elements not assigned
			lineStart = "<font=+0 color=red>";
			lineEnd = "</font>";
			for (int i=0; i<notAssignedElementsList.size(); i++){
				
				oneEle = (Vector)notAssignedElementsList.get(i);
				
				element = (String)oneEle.get(0);
				elementType = (String)oneEle.get(1);
				
				if (elementType.length() > 0){
					tmpElement = elementTypeString(elementType);
					summaryText.append(tmpElement + lineStart + element + lineEnd +
					           " Not Mapped ");
				}
				else{
					continue;
				}
			
				summaryText.append("<br>\n");
			}
		}

		summaryText.append("<p><b>");
		summaryText.append("Computation Points Not Assigned: ");
		summaryText.append("</b><p>");
			
		List notAssignedCPsList = _resolveComputationPointsPanel.getUnusedCpList();

		if (notAssignedCPsList == null){
			summaryText.append(" None ." + "<br>");	
		}
		else{
			
			// Create report for computation points not assigned
			lineStart = "<font=+0 color=red>";
			lineEnd = "</font>";
			for (int i=0; i<notAssignedCPsList.size(); i++){
				
				oneEle = (Vector)notAssignedCPsList.get(i);
				
				element = (String)oneEle.get(0);
				elementType = (String)oneEle.get(1);
				
				// For unused computation points, the first column is printed before the colored
				// text and the second column is printed in color.
				summaryText.append(element + lineStart + elementType + lineEnd +
					           " Not Assigned");
			
				summaryText.append("<br>\n");
			}
		}
		
		
		
		summaryText.append("</html>");
		
		_summaryPanel.setSummaryText(summaryText.toString());
	}
	
	protected String elementTypeString(String elementType){
		// Unknown types produce an empty prefix, so only the element name is shown.
		String tmpString = "";
		
		if (elementType.equalsIgnoreCase("junction")){
			tmpString = "Junction ";
		}
		else if (elementType.equalsIgnoreCase("reservoir")){
			tmpString = "Reservoir ";
		}
		else if (elementType.equalsIgnoreCase("diversion")){
			tmpString = "Diversion ";
		}
		else if (elementType.equalsIgnoreCase("divertedoutlet")){
			tmpString = "Diverted Outlet ";
		}
		else if (elementType.equalsIgnoreCase("reach")){
			tmpString = "Reach ";
		}
		
		return tmpString;
	}
	
	
	@Override
	public void setVisible(boolean aFlag) {
		
		// When init() failed the dialog is never shown and is reported as canceled, so callers
		// checking isCanceled() skip any follow-up work.
		if (!_initializedOk){
			_canceled = true;
			return;	
		}
		
		super.setVisible(aFlag);
		
		// Window size and position are stored only on hide, and buildControls() reads them back on
		// the next open under the same ImportDialog.* keys.
		if (!aFlag) {
			ClientApp.app().putAppProp("ImportDialog.Width",String.valueOf(getWidth()));
			ClientApp.app().putAppProp("ImportDialog.Height",String.valueOf(getHeight()));
			ClientApp.app().putAppProp("ImportDialog.X",String.valueOf(getX()));
			ClientApp.app().putAppProp("ImportDialog.Y",String.valueOf(getY()));
		}
	}
	
	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Casts to the caller-inferred unchecked type, so a checked exception such as
		// RemoteException propagates without a throws clause; the declared return value is never
		// produced, it only lets callers write "throw sneakyThrow(e)".
		throw (T) thrown;
	}
	
}
