/*
 * A six-step Swing wizard that copies properties from elements of a network in another watershed
 * workspace into chosen elements of the current RssSystem. buildControls creates the panels and
 * links them through back and next panel names. As the user moves forward, changingPanels passes
 * data on: the element selection, then the opened source workspace, then the opened source
 * network, then the assignment list, and finally the summary text. On a confirmed finish,
 * importElements imports junctions, reaches and diversions one at a time, groups reservoirs with
 * their dams and diverted outlets into batches imported last, and shows an HTML report. The loaded
 * source network and workspace are released when the user cancels or finishes, and the window size
 * and position are saved as app properties.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.client.ClientWorkspace;
import hec.client.SelectManagerWizardPanel;
import hec.client.SelectWatershedWizardPanel;
import hec.client.SummaryWizardPanel;
import hec.gui.ResultsDialog;
import hec.gui.WizardDialog;
import hec.gui.WizardPanel;
import hec.io.Identifier;
import hec.lang.NamedType;
import hec.rss.model.DiversionElement;
import hec.rss.model.DivertedOutletElement;
import hec.rss.model.Element;
import hec.rss.model.ImportAssignment;
import hec.rss.model.ImportData;
import hec.rss.model.ImportEntry;
import hec.rss.model.JunctionElement;
import hec.rss.model.ReachElement;
import hec.rss.model.ReservoirDamElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssSystem;

import java.awt.Cursor;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import rma.util.RMAIO;

public class ImportNetworkDialog extends WizardDialog
{
	/**
	 * The single 'X' in this template is replaced by the current step digit in setTitle.
	 */
	private static final String TITLE = "Import Element Properties Wizard - Step X of 6";
	protected SelectElementsWizardPanel _selectElementsPanel;
	protected SelectWatershedWizardPanel _selectWatershedPanel;
	protected SelectManagerWizardPanel _selectNetworkPanel;
	protected AssignNetworkElementsPanel _assignElementsPanel;
	protected ResolveNetworkPanel _resolveNetworkPanel;
	protected SummaryWizardPanel _summaryPanel;
	/**
	 * Holds the elements picked in step 1. They are passed to the assign and resolve panels only
	 * when the user leaves step 1.
	 */
	protected NamedType[] _selectedElements;
	/**
	 * The workspace opened from the watershed chosen in step 2. It is null until openWorkspace
	 * runs and again after closeWorkspace.
	 */
	protected ClientWorkspace _importFromWksp;
	/**
	 * The source network that was loaded through _importFromWksp. The code keeps it so it can be
	 * unloaded when the workspace or network selection changes, or when the dialog closes.
	 */
	protected RssSystem _importFromNetwork;
	/**
	 * The target network, set through setNetwork. The summary and importElements dereference it,
	 * so setNetwork has to be called before the user reaches those steps.
	 */
	protected RssSystem _importToNetwork;
	/**
	 * Collects the text of state variables reported by reservoir imports. Once the import results
	 * are built, they are listed there as a caution.
	 */
	protected List _svList = new ArrayList(); 
	
	public ImportNetworkDialog(Frame owner, boolean useCurrent)
	{
		super(owner, useCurrent);		
	}

	@Override
	protected void buildControls()
	{
		// Panels are added in wizard order. Movement between them follows the back and next names
		// given to each panel, not the order in which they were added.
		super.buildControls();
	
		buildSelectElementsPanel();
		buildSelectWatershedPanel();
		buildSelectNetworkPanel();
		buildAssignElementsPanel();
		buildResolveElementsPanel();
		buildSummaryPanel();
	
		// pack sets the preferred size first, and that packed size is passed as the default when
		// each stored property is parsed. The size is applied only when both the width and the
		// height properties exist.
		pack();
		String s = ClientApp.app().getAppProp("ImportDialog.Width");
		String s1 = ClientApp.app().getAppProp("ImportDialog.Height");
		String s2 = ClientApp.app().getAppProp("ImportDialog.X");
		String s3 = ClientApp.app().getAppProp("ImportDialog.Y");
		if( s != null && s1 != null) {
			setSize(RMAIO.parseInt(s, getWidth()), RMAIO.parseInt(s1, getHeight()));
		}
		// The dialog is centred on its parent first, so a stored X/Y pair, when both values are
		// present, overrides the centring.
		setLocationRelativeTo(this.getParent());
		if( s2 != null && s3 != null) {
			setLocation(RMAIO.parseInt(s2, getX()), RMAIO.parseInt(s3, getY()));
		}
		// The override below ignores this string, so the visible title becomes the step-numbered
		// template.
		super.setTitle("Import Element Properties");
	}

	@Override
	public void setTitle( String title)
	{
		// Steps run from 1 to 6, so the first character is always the whole number. On the assign
		// panel, for example, getCurrentStep returns 4 and the title reads "Step 4 of 6".
		super.setTitle(TITLE.replace('X', String.valueOf(getCurrentStep()).charAt(0)));
	}
	
	protected void buildSelectElementsPanel()
	{
		_selectElementsPanel = new SelectElementsWizardPanel();
		_selectElementsPanel.setNextPanelName("SelectWatershed");
		addWizardPanel(_selectElementsPanel);
	}
	
	protected void buildSelectWatershedPanel()
	{
		_selectWatershedPanel = new SelectWatershedWizardPanel();
		_selectWatershedPanel.setBackPanelName("SelectElements");
		_selectWatershedPanel.setNextPanelName("SelectManager");
	
		// get the app server from the ClientApp
		_selectWatershedPanel.setAppServer(ClientApp.app().getAppServer());
		addWizardPanel(_selectWatershedPanel);
	}

	protected void buildSelectNetworkPanel()
	{
		_selectNetworkPanel = new SelectManagerWizardPanel(RssSystem.class.getName(), "rss", "Networks");
		_selectNetworkPanel.setPanelTitle("Select the Network to Import Elements from");
		_selectNetworkPanel.setBackPanelName("SelectWatershed");
		_selectNetworkPanel.setNextPanelName("AssignElements");
		addWizardPanel(_selectNetworkPanel);
	}
	
	protected void buildAssignElementsPanel()
	{
		_assignElementsPanel = new AssignNetworkElementsPanel();
		_assignElementsPanel.setBackPanelName("SelectManager");
		_assignElementsPanel.setNextPanelName("ResolveElements");		
		addWizardPanel(_assignElementsPanel);
	}

	protected void buildResolveElementsPanel()
	{
		_resolveNetworkPanel = new ResolveNetworkPanel();
		_resolveNetworkPanel.setBackPanelName("AssignElements");
		_resolveNetworkPanel.setNextPanelName("Summary");		
		addWizardPanel(_resolveNetworkPanel);
	}

	protected void buildSummaryPanel()
	{
		_summaryPanel = new SummaryWizardPanel();
		_summaryPanel.setPanelTitle("Import Summary");
		_summaryPanel.setBackPanelName("ResolveElements");
		addWizardPanel(_summaryPanel);
	}
	
	/**
	 * Maps the current panel to its step number by identity. Any panel that is not one of the
	 * first five, including the summary, counts as step 6.
	 */
	protected int getCurrentStep()
	{
		int step = 0;
		WizardPanel wiz = getCurrentPanel();
		if(wiz == _selectElementsPanel) {
			step = 1;
		} else if(wiz == _selectWatershedPanel) {
			step = 2;
		} else if(wiz == _selectNetworkPanel) {
			step = 3;
		} else if(wiz == _assignElementsPanel) {
			step = 4;
		} else if(wiz == _resolveNetworkPanel) {
			step = 5;
		} else {
			step = 6;
		}
		return step;
	}

	/**
	 * Work is done only for forward moves whose target name matches the expected next panel. Going
	 * back does nothing, so the data already set on later panels stays until the user advances
	 * again. The cursor is reset in the finally block even if opening a workspace or network
	 * throws.
	 */
	protected void changingPanels(String nextPanel)
	{
		WizardPanel currentPanel = getCurrentPanel();
		try {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			if((currentPanel == _selectElementsPanel) && ("SelectWatershed" .equals(nextPanel))) {
				_selectedElements = _selectElementsPanel.getSelectedElements();
				_assignElementsPanel.setSelectedElements(_selectedElements);
				_resolveNetworkPanel.setSelectedElements(_selectedElements);
				// Preselects the application's current watershed and workspace as the default
				// source in step 2.
				_selectWatershedPanel.setSelectedWatershedLocation(ClientApp.app().getWatershedLocation());
				_selectWatershedPanel.setSelectedWorkspace(ClientApp.Workspace().getIdentifier());
			} else if((currentPanel == _selectWatershedPanel) && ("SelectManager" .equals(nextPanel))) {
				openWorkspace();
			} else if((currentPanel == _selectNetworkPanel) && ("AssignElements" .equals(nextPanel))) {
				openNetwork();
			} else if((currentPanel == _assignElementsPanel) && ("ResolveElements" .equals(nextPanel))) {
				// The resolve panel gets the element-to-source assignments together with the
				// target network, so it can work out rule connectivity against the target.
				List list = _assignElementsPanel.getImportList();
				_resolveNetworkPanel.setImportFromElements(list);
				_resolveNetworkPanel.setImportToNetwork(_importToNetwork);
			} else if((currentPanel == _resolveNetworkPanel) && ("Summary" .equals(nextPanel))) {
				createSummaryText();
			}
		} finally {
			setCursor(Cursor.getDefaultCursor());
		}
	}

	/**
	 * If the watershed panel returns the same workspace object as before, nothing is reset and the
	 * loaded network stays in use. On a change, the old network is unloaded from the old workspace
	 * and _importFromNetwork is cleared, so openNetwork loads a fresh one, and every later panel
	 * is pointed at the new workspace.
	 */
	protected void openWorkspace()
	{
		ClientWorkspace oldWksp = _importFromWksp;
		_importFromWksp = _selectWatershedPanel.openSelectedWorkspace();
		if( oldWksp != _importFromWksp) {
			if( oldWksp != null && _importFromNetwork != null) {
				oldWksp.unloadManager("rss", _importFromNetwork.getIdentifier());
			}
			_importFromNetwork = null;
			_selectNetworkPanel.setWorkspace(_importFromWksp);
			_assignElementsPanel.setWorkspace(_importFromWksp);
			_resolveNetworkPanel.setWorkspace(_importFromWksp);		
		}		
	}

	/**
	 * Depends on openWorkspace having run, because it opens managers through _importFromWksp. With
	 * no selection it returns without touching the panels. The same identifier reuses the loaded
	 * network, and a different one unloads the old network before opening the new one.
	 */
	protected void openNetwork()
	{
		boolean opened = false;
		Identifier networkID = _selectNetworkPanel.getSelectedIdentifier();
		if( networkID == null) {
			return;
		}
		if( _importFromNetwork != null) {
			if( !networkID.equals(_importFromNetwork.getIdentifier())) {
				_importFromWksp.unloadManager("rss", _importFromNetwork.getIdentifier());
				_importFromNetwork = (RssSystem)_importFromWksp.openManager("rss", networkID);
				opened = true;
			}
		} else {
			_importFromNetwork = (RssSystem)_importFromWksp.openManager("rss", networkID);
			opened = true;
		}
		_assignElementsPanel.setImportFromNetwork(_importFromNetwork);
		_resolveNetworkPanel.setImportFromNetwork(_importFromNetwork);
	}

	/**
	 * Only an explicit Yes returns true. Choosing No or closing the dialog window cancels the
	 * finish.
	 */
	private boolean getConfirmation()
	{
		String message = 
			"Proceeding with the Import operation will\n" +
			"replace ALL information in the selected Elements.\n" +
			"Continue?";
		String title = "Continue with Import";
		int choice = JOptionPane.showConfirmDialog(this, message, title, JOptionPane.YES_NO_OPTION);
		return choice == JOptionPane.YES_OPTION ? true : false;
	}
	
	/**
	 * Cancelling releases the loaded source network and workspace, showing a wait cursor while it
	 * does so.
	 */
	protected void dialogCanceled()
	{		
		try {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			closeWorkspace();
		} finally {
			setCursor(Cursor.getDefaultCursor());
		}
	}

	protected void dialogFinished()
	{
		// If the user declines, the method returns before anything is imported and the wizard
		// stays open.
		if( !getConfirmation()) {
			return;
		}
		// The cursor in place before the call is restored, rather than the default cursor.
		Cursor c = getCursor();
		try {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// The import runs before closeWorkspace because it reads from the source network that
			// closeWorkspace unloads. Hiding the dialog afterwards also saves its geometry through
			// setVisible.
			importElements();
			closeWorkspace();
			setVisible(false);
		} finally {
			setCursor(c);
		}
	}

	/**
	 * Appends one HTML line such as "<type> <b>A</b> imported successfully from <b>B</b><br>",
	 * where A is the target element and B is the source.
	 */
	protected void importSuccessMsg(StringBuffer sb, ImportEntry entry)
	{
		sb.append(entry.element.getElementType());
		sb.append(" <b>");
		sb.append(entry.element.getName());
		sb.append("</b> imported successfully from <b>");
		sb.append(entry.source.getName());
		sb.append("</b><br>");
	}
	
	/**
	 * This is the same line as the success message, but wrapped in a red font tag and worded as a
	 * failure.
	 */
	protected void importFailedMsg(StringBuffer sb, ImportEntry entry)
	{
		sb.append("<font=+0 color=red>");
		sb.append(entry.element.getElementType());
		sb.append(" <b>");
		sb.append(entry.element.getName());
		sb.append("</b> failed to import from <b>");
		sb.append(entry.source.getName());
		sb.append("</b></font><br>");
	}
	
	protected void importElements()
	{
		StringBuffer sb = new StringBuffer(1024);
		// The entries to import come from the resolve panel's rule resolution list. A null list
		// ends the method before any results dialog is shown.
		List importList = _resolveNetworkPanel.getRuleResolutionList();
		ImportEntry entry = null;
		Element e = null;
		if( importList == null) {
			System.out.println("importElements: no Elements to import");
			return;
		}
		boolean resSuccess = true;
		HashMap reservoirMap = new HashMap();
		ImportData data = null;
		int goodImport = 0;
		int badImport = 0;
		for( int i = 0; i < importList.size(); ++i) {
			boolean success = true;
			try {
				entry = (ImportEntry)importList.get(i);
				e = entry.element;
				// An entry with no source element is reported in red. It is counted as neither a
				// success nor a failure.
				if( entry.source == null) {
					System.out.println("importElements: no Element to import From for " + e.getElementType() + " " + e);
					sb.append("<font=+0 color=red> No Element to import from for ");
					sb.append(e.getElementType());
					sb.append(" <b>");
					sb.append(e.getName());
					sb.append("</b></font><br>");
					continue;
				}
				if( e instanceof JunctionElement) {
					success = importJunction(entry);
				} else if( e instanceof ReachElement) {
					success = importReach(entry);
				} else if( e instanceof ReservoirElement) {
					// Reservoir entries are not imported here. They are gathered into one
					// ImportData per reservoir, and continue skips the per-entry counting.
					data = (ImportData)reservoirMap.get((ReservoirElement)e);
					if( data == null) {
						data = new ImportData((ReservoirElement)e);
						reservoirMap.put((ReservoirElement)e, data);
					}
					data.entries.add(entry);
					continue;
				} else if( e instanceof DiversionElement) {
					success = importDiversion(entry);
				} else if( e instanceof ReservoirDamElement || e instanceof DivertedOutletElement) {
					// A dam or diverted outlet is grouped under its parent reservoir. For example,
					// the entries for reservoir R, R's dam and R's outlet end up in one batch that
					// counts as one element.
					ReservoirElement parent = (ReservoirElement)e.getParent();
					data = (ImportData)reservoirMap.get(parent);
					if( data == null) {
						data = new ImportData(parent);
						reservoirMap.put(parent, data);							
					}
					data.entries.add(entry);
					continue;
				} else {
					// Element types not matched above are reported in red and left out of both
					// counts.
					System.out.println("importElement: unhandled element type " + entry.source.getClass());
					sb.append("<font=+0 color=red>Unknown Element type ");
					sb.append(e.getElementType());
					sb.append(" found during import process</font><br>");
					continue;
				}
			} catch( Exception ex) {
				// An exception from one element marks only that entry as failed, and the loop goes
				// on with the next entry.
				success = false;
				System.out.println("importElement: Exception importing element " + e.getElementType() + " " + e);
				ex.printStackTrace(System.out);
			}
			if( success) {
				importSuccessMsg(sb, entry);
				++goodImport;
			} else {
				importFailedMsg(sb, entry);
				++badImport;
			}
		}
		// reservoirs and their parts are imported after the other elements
		for( Iterator dit = reservoirMap.values().iterator(); dit.hasNext();) {
			data = (ImportData)dit.next();
			// importReservoir receives the report buffer, so a reservoir can append its own lines
			// before the batch's summary line.
			resSuccess = importReservoir(data, sb);
			for(int i = 0; i < data.stateVariables.size(); i++)
			{
				if (!_svList.contains(data.stateVariables.get(i)))
					_svList.add(data.stateVariables.get(i).toString());
			}
			// The batch's success or failure line is labelled with its first queued entry, which
			// may be a dam or an outlet rather than the reservoir itself.
			entry = (ImportEntry)data.entries.get(0);
			if( resSuccess) {
				importSuccessMsg(sb, entry);
				++goodImport;
			} else {
				importFailedMsg(sb, entry);
				++badImport;
			}
		}
		if( badImport > 0) {
			// Each insert goes to index 0, so the last one inserted ends up first. With 4
			// successes and 1 failure, the report begins with the heading, then "Imported 4
			// Elements", then "Failed to Import 1 Elements", and then the per-element lines.
			sb.insert(0, "Failed to Import " + badImport + " Elements<br>");
		}
		sb.insert(0, "Imported " + goodImport + " Elements<br>");
		sb.insert(0, "<html><h1>Import Results</h1>");
		System.out.println("importElements: imported " + goodImport + " Elements");
		if(_svList.size()!=0)
		{
			sb.append("<html><br><b>Caution: You may need to resolve the following imported State Variables:</b><br>");
			for(int i=0; i<_svList.size();i++)
			{
				sb.append("<html>" + _svList.get(i).toString()+"<br>");
			}
		}
		// cleanVectors is called on the target network before the report dialog is shown.
		_importToNetwork.cleanVectors();
		new ResultsDialog(this, sb.toString());
	}

	/**
	 * The junction's own importFrom does the copying, and the boolean it returns decides which
	 * message is written.
	 */
	protected boolean importJunction(ImportEntry entry)
	{
		System.out.println("importJunction: processing " + entry.element);
		return ((JunctionElement)entry.element).importFrom(entry);
	}

	protected boolean importReach(ImportEntry entry)
	{
		System.out.println("importReach: processing " + entry.element);
		return ((ReachElement)entry.element).importFrom(entry);
	}

	protected boolean importDiversion(ImportEntry entry)
	{
		System.out.println("importDiversion: processing " + entry.element);
		return ((DiversionElement)entry.element).importFrom(entry);
	}

	/**
	 * The whole batch goes to the reservoir, which handles the reservoir, dam and outlet entries
	 * together.
	 */
	protected boolean importReservoir(ImportData data, StringBuffer sb)
	{
		System.out.println("importReservoir: processing " + data.reservoir);
		return data.reservoir.importFrom(data, sb);
	}
	
	/**
	 * The network is unloaded only when both it and the workspace are set. The watershed panel's
	 * workspace is closed in every case. Nulling the fields makes the next openWorkspace treat any
	 * workspace as a change.
	 */
	protected void closeWorkspace()
	{
		if( _importFromWksp != null && _importFromNetwork != null) {
			_importFromWksp.unloadManager("rss", _importFromNetwork.getIdentifier());
			_importFromNetwork = null;
		}
		_selectWatershedPanel.closeSelectedWorkspace();
		_importFromWksp = null;
	}

	/**
	 * Sets the names of the Elements to import
	 * 
	 * @param names
	 */
	public void setSelectedElements(NamedType[] names)
	{
		_selectedElements = names;
		// Preselects these names in step 1. The later panels receive the selection only when the
		// user moves on from step 1.
		_selectElementsPanel.setSelectedElements(names);
	}
	
	public void setNetwork( RssSystem network)
	{
		_importToNetwork = network;
		// The time-series proxy list is updated before the network is handed to the assign and
		// element-selection panels.
		_importToNetwork.updateTSProxyList();
		_assignElementsPanel.setImportInToNetwork(_importToNetwork);
		_selectElementsPanel.setImportIntoNetwork(_importToNetwork);
	}
	
	/**
	 * Builds the HTML text for the summary panel. It needs the target network, the source
	 * workspace and the source network to be set, because it reads their names.
	 */
	protected void createSummaryText()
	{
		StringBuffer sb = new StringBuffer(1000);
		sb.append("<html><h1> Summary</h1>");
		sb.append("<p>Current Network: ");
		sb.append(_importToNetwork.getName());
		sb.append("<p> Import from Watershed: ");
		sb.append(_importFromWksp.getTitleName());
		sb.append("<p> Import from Network: ");
		sb.append(_importFromNetwork.getName());
		sb.append("<p>");
		List importList = _assignElementsPanel.getImportList();
		sb.append("<h1> Element Summary</h1><b>");
		// The first count is every selected element. The second is only those with an assigned
		// source, so the difference matches the not-imported list below.
		sb.append(_assignElementsPanel.getElementCount());
		sb.append(" elements selected, ");
		sb.append(importList.size());
		sb.append(" elements being imported.</b><p>");
		for( int i = 0; i < importList.size(); ++i) {
			ImportAssignment entry = (ImportAssignment)importList.get(i);
			Element e = entry.element;
			// A dam or outlet is prefixed with its reservoir's name, as in "R's <type> D imported
			// from S".
			if( e instanceof ReservoirDamElement || e instanceof DivertedOutletElement) {
				sb.append(e.getParent().getName());
				sb.append("'s ");
			}
			sb.append(e.getElementType());			
			sb.append(" <font=+0 color=blue>");
			sb.append(entry.element.getName());
			sb.append("</font> imported from <font=+0 color=blue>");
			sb.append(entry.source.getName());
			sb.append("</font><br>\n");
		}
		List notImportList = _assignElementsPanel.getNotImportedList();
		if( notImportList.size() > 0) {
			sb.append("<p><b>");
			sb.append(notImportList.size());
			sb.append(" elements not being imported</b><p>");
			sb.append("<font=+0 color=red>");
			for( int i = 0; i < notImportList.size(); ++i) {
				ImportAssignment entry = (ImportAssignment)notImportList.get(i);
				Element e = entry.element;
				if( e instanceof ReservoirDamElement || e instanceof DivertedOutletElement) {
					sb.append(e.getParent().getName());
					sb.append("'s ");
				}
				sb.append(e.getElementType());			
				sb.append(" ");
				sb.append(entry.element.getName());
				sb.append("<br>\n");
			}
			sb.append("</font><br>");
		}
		sb.append("<h1> Rule Connectivity Summary</h1>");
		// This is the same list that importElements later imports, so the rule section describes
		// what finishing will do.
		List ruleList = _resolveNetworkPanel.getRuleResolutionList();
		if( ruleList == null) {
			sb.append(" No Rules need their connectivity resolved.<br>");
		} else {
			boolean noRules = true;
			int totalToResolve = 0;
			int totalResolved = 0;
			for( int i = 0; i < ruleList.size(); ++i) {
				ImportEntry entry = (ImportEntry)ruleList.get(i);
				// location type 5 needs no connectivity resolution
				if( entry.rule == null || entry.rule.getLocationType() == 5) {
					continue;
				}
				noRules = false;
				++totalToResolve;
			}
			if( noRules) {
				sb.append(" No Rules need their connectivity resolved.<br>");
			} else {
				int notResolved = 0;
				for( int i = 0; i < ruleList.size(); ++i) {
					ImportEntry entry = (ImportEntry)ruleList.get(i);
					if( entry.rule == null) {
						continue;
					}
					// A rule is counted as unresolved only when it has no resolution and its type
					// is not 5. Every other rule, including resolved ones and type 5 ones, adds to
					// totalResolved. For example, rules of type 5 with no resolution, type 1
					// resolved, and type 1 with no resolution give 2 to resolve, 2 resolved and 1
					// not resolved.
					if( entry.resolved == null && entry.rule.getLocationType() != 5) {
						++notResolved;
					} else {
						++totalResolved;
					}
				}
				sb.append("<b>");
				sb.append(totalToResolve);
				sb.append(" Rules needed to have their connectivity resolved,<br> ");
				sb.append(totalResolved);
				sb.append(" Rules with resolved connectivity being imported.</b><p>");
			
				for( int i = 0; i < ruleList.size(); ++i) {
					ImportEntry entry = (ImportEntry)ruleList.get(i);
					if( entry.rule == null) {
						continue;
					}
					Element e = entry.element;
					// Only rules that have a resolution are listed here, in blue, as "<element>'s
					// Rule <rule> connectivity resolved to <target>".
					boolean needsResolution = entry.resolved != null;
					if( needsResolution) {
						sb.append("<font=+0 color=blue>");
						sb.append(e.getName());
						if( needsResolution) {
							sb.append("'s </font> Rule ");
						}
						if( needsResolution) {
							sb.append("<font=+1 color=blue>");
						}
						sb.append(entry.rule.getRule().toString());
						if( needsResolution) {
							sb.append("</font>");
							sb.append(" connectivity resolved to ");
							sb.append("<font=+1 color=blue>");
						}
						if (entry.resolved != null) {
							sb.append(entry.resolved.toString());
							sb.append("</font>");
						}
						sb.append("<br>\n");
					}
				}
				if( notResolved > 0) {
					sb.append("<p><b>");
					sb.append(notResolved);
					sb.append(" Rules have unresolved connectivity and will not be imported.</b><p> ");
					for( int i = 0; i < ruleList.size(); ++i) {
						ImportEntry entry = (ImportEntry)ruleList.get(i);
						if( entry.rule == null) {
							continue;
						}
						Element e = entry.element;
						boolean needsResolution = entry.resolved != null;
						// This red list shows every rule entry whose resolution is null, whatever
						// its location type.
						if( !needsResolution) {
							sb.append("<font=+0 color=red>");
							sb.append(e.getName());
							sb.append("'s Rule ");
							sb.append(entry.rule.getRule().toString());
							sb.append(" connectivity is not resolved.");
							sb.append("</font>");
							sb.append("<br>\n");
						}
					}
				}
				if( notResolved > 0) {
					sb.append("<p><b>Rules needing their connectivity resolved will not be imported</b><br>");
				}
			}
		}
		sb.append("</html>");
		_summaryPanel.setSummaryText(sb.toString());
	}
	
	@Override
	public void setVisible(boolean arg0)
	{
		super.setVisible(arg0);
		// The geometry is saved only when the dialog is hidden. buildControls reads these values
		// back the next time it runs.
		if( arg0 == false) {
			ClientApp.app().putAppProp("ImportDialog.Width", String.valueOf(getWidth()));
			ClientApp.app().putAppProp("ImportDialog.Height", String.valueOf(getHeight()));
			ClientApp.app().putAppProp("ImportDialog.X", String.valueOf(getX()));
			ClientApp.app().putAppProp("ImportDialog.Y", String.valueOf(getY()));						
		}
	}
}
