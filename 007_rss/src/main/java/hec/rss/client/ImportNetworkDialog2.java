/*
 * Drives a six-step Swing wizard that copies the elements of a reservoir network from a chosen
 * watershed into a new network in the currently open workspace. The user picks a watershed, then a
 * source network, then a new name. Streams are mapped next, then computation points, and a summary
 * page ends it. Each forward move runs work in changingPanels that opens the source workspace and
 * network and hands them, with the stream alignment and condition list collected by init, to the
 * later panels. On finish, the source network is updated in memory, written under the new name,
 * and the source workspace is unloaded.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.client.ClientWorkspace;
import hec.client.SelectManagerWizardPanel;
import hec.client.SelectWatershedWizardPanel;
import hec.client.SummaryWizardPanel;
import hec.csinterface.RmiFileManager;
import hec.gui.WizardDialog;
import hec.gui.WizardPanel;
import hec.io.Identifier;
import hec.lang.NamedType;
import hec.model.StreamAlignment;
import hec.model.WatershedLocation;
import hec.rss.model.DiversionElement;
import hec.rss.model.DivertedOutletElement;
import hec.rss.model.ImportEntry;
import hec.rss.model.JunctionElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssSystem;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.Condition;
import hec.watershed.model.ConditionDataList;
import hec.watershed.model.Diversion;
import hec.watershed.model.Reservoir;
import hec.watershed.model.Study;
import hec.watershed.model.StudyDataList;

import java.awt.Cursor;
import java.awt.Frame;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

import rma.util.RMAIO;

/**
 * Panels are linked by name ("SelectWatershed", "SelectManager", "NewNetwork", "AssignStreams",
 * "ResolveComputationPoints", "Summary"), so a renamed panel must be renamed in both its
 * neighbours and in changingPanels.
 */
public class ImportNetworkDialog2 extends WizardDialog {

	/**
	 * The 'X' is replaced with the current step digit by setTitle; only single-digit steps fit
	 * because just the first character of the number is used.
	 */
	private static final String TITLE = "Import Network Wizard - Step X of 6";

	// definition of the wizard panels
	protected NewNetworkPanel _newNetworkPanel;
	protected SelectWatershedWizardPanel _selectWatershedPanel;
	protected SelectManagerWizardPanel _selectNetworkPanel;
	protected AssignStreamStationingPanel _assignStreamsPanel;
	protected ResolveComputationPointsPanel _resolveComputationPointsPanel;
	protected SummaryWizardPanel _summaryPanel;

	// info collected by the dialog
	protected NamedType[] _selectedElements;
	/**
	 * Workspace the elements are imported from, set by openWorkspace and cleared by
	 * closeWorkspace.
	 */
	protected ClientWorkspace _importFromWksp;

	/**
	 * Source network opened inside _importFromWksp; it must be unloaded from that workspace before
	 * the workspace changes or closes.
	 */
	protected RssSystem _importFromNetwork;
	/**
	 * Only set through setNetwork.
	 */
	protected RssSystem _importToNetwork;
	/**
	 * First stream alignment found in the current workspace by init, passed to the stream panel
	 * when a network is opened.
	 */
	protected StreamAlignment _streamAlignment;
	protected ConditionDataList _conditionList;

	/**
	 * Set by dialogCanceled, and also by setVisible when init failed, so callers can treat a
	 * dialog that never appeared as canceled.
	 */
	protected boolean _canceled = false;
	/**
	 * False when init could not find the workspace, study or stream alignment; setVisible then
	 * refuses to show the dialog.
	 */
	protected boolean _initializedOk;

	public ImportNetworkDialog2(Frame parent, boolean isModal) {
		super(parent, isModal);
		// init fills _resolveComputationPointsPanel and _selectWatershedPanel through its setters,
		// so the panels must already be built when this line runs.
		_initializedOk = init();
	}// end constructor

	/**
	 * Build the wizard panels and restore the saved dialog size and location.
	 */
	@Override
	protected void buildControls() {
		// The panels are built in step order before pack so the packed size covers all of them.
		super.buildControls();
		buildSelectWatershedPanel();
		buildSelectNetworkPanel();
		buildNewNetworkPanel();
		buildAssignElementsPanel();
		buildResolveComputationPointsPanel();
		buildSummaryPanel();

		pack();

		// These four properties are written by setVisible when the dialog hides, so the next
		// dialog reopens with the last size and position.
		String sWidth = ClientApp.app().getAppProp("ImportDialog.Width");
		String sHeight = ClientApp.app().getAppProp("ImportDialog.Height");
		String sX = ClientApp.app().getAppProp("ImportDialog.X");
		String sY = ClientApp.app().getAppProp("ImportDialog.Y");
		// Size is restored only when both width and height were saved, and the current packed size
		// is the fallback for each value.
		if (sWidth != null && sHeight != null) {
			this.setSize(
					RMAIO.parseInt(sWidth, this.getWidth()),
					RMAIO.parseInt(sHeight, this.getHeight()));
		}
		// Centring happens first, so a saved X/Y pair, when present, overrides it.
		this.setLocationRelativeTo(getParent());
		if (sX != null && sY != null) {
			this.setLocation(RMAIO.parseInt(sX, this.getX()),
					RMAIO.parseInt(sY, this.getY()));
		}
		// Calls the superclass directly because the overriding setTitle below ignores its
		// argument.
		super.setTitle("Import Network Elements");
	}

	/**
	 * We can override this method to modify the title text based on the current
	 * wizard panel.
	 */
	@Override
	public void setTitle(String title) {
		// The passed title is discarded and the title is built from the step number. For example,
		// on the stream-assignment panel getCurrentStep returns 4, giving "Import Network Wizard -
		// Step 4 of 6".
		String currentTitle = TITLE.replace('X', ("" + getCurrentStep())
				.charAt(0));
		super.setTitle(currentTitle);
	}// end setTitle

	/**
	 * build the wizard panels
	 */
	protected void buildSelectWatershedPanel() {
		_selectWatershedPanel = new SelectWatershedWizardPanel();
		// "SelectManager" is the name changingPanels matches to open the chosen workspace before
		// the network list appears.
		_selectWatershedPanel.setNextPanelName("SelectManager");
		_selectWatershedPanel.setAppServer(ClientApp.app().getAppServer());
		addWizardPanel(_selectWatershedPanel);
	}

	protected void buildSelectNetworkPanel() {
		// Lists only managers of the RssSystem class stored under the "rss" type, so the user can
		// choose only reservoir networks.
		_selectNetworkPanel = new SelectManagerWizardPanel(
				RssSystem.class.getName(), "rss", "Networks");
		_selectNetworkPanel
				.setPanelTitle("Select the Network to Import Elements from");
		_selectNetworkPanel.setBackPanelName("SelectWatershed");
		_selectNetworkPanel.setNextPanelName("NewNetwork");
		addWizardPanel(_selectNetworkPanel);
	}

	protected void buildNewNetworkPanel() {
		_newNetworkPanel = new NewNetworkPanel();
		_newNetworkPanel.setBackPanelName("SelectManager");
		_newNetworkPanel.setNextPanelName("AssignStreams");
		// Same manager type, class and extension that saveNetwork uses to build the target
		// identifier.
		_newNetworkPanel.setManagerType("rss", "hec.rss.model.RssSystem",
				"Reservoir Network", "rsys");
		addWizardPanel(_newNetworkPanel);
	}

	protected void buildAssignElementsPanel() {
		_assignStreamsPanel = new AssignStreamStationingPanel();
		_assignStreamsPanel.setBackPanelName("NewNetwork");
		_assignStreamsPanel.setNextPanelName("ResolveComputationPoints");
		addWizardPanel(_assignStreamsPanel);
	}

	protected void buildResolveComputationPointsPanel() {
		_resolveComputationPointsPanel = new ResolveComputationPointsPanel();
		_resolveComputationPointsPanel.setBackPanelName("AssignStreams");
		_resolveComputationPointsPanel.setNextPanelName("Summary");
		addWizardPanel(_resolveComputationPointsPanel);
	}

	protected void buildSummaryPanel() {
		_summaryPanel = new SummaryWizardPanel();
		_summaryPanel.setPanelTitle("Import Summary");
		_summaryPanel.setBackPanelName("ResolveComputationPoints");
		addWizardPanel(_summaryPanel);
	}

	/**
	 * Returns false after showing a message if there is no workspace, no open study, or no stream
	 * alignment that can be opened. In every failing case the dialog's state is left unset.
	 */
	protected boolean init() {
		Identifier id;
		StreamAlignment streamAlignment = null;

		ClientWorkspace wksp = ClientApp.Workspace();
		if (wksp == null) {
			JOptionPane.showMessageDialog(this,
					"Failed to Find the current watershed");
			return false;
		}

		// find the currently open study
		StudyDataList studyList = (StudyDataList) wksp.getDataListContainer()
				.getDataList("hec.watershed.model.Study");
		Study study = null;
		if (studyList != null) {
			study = studyList.getOpenStudy();
		}
		// A missing data list and a data list with no open study give the same message.
		if ((studyList == null) || (study == null)) {
			JOptionPane.showMessageDialog(this,
					"Failed to Find the Study Data List");
			System.out.println("openStudy: Failed to find StudyDataList");
			return false;
		}

		// see if we can find the current condition list
		ConditionDataList cdl = (ConditionDataList) ClientApp.Workspace()
				.getDataListContainer()
				.getDataList("hec.watershed.model.Condition");

		// now get the current stream alignment -
		// may have more than one, but for now we will take the first one found
		Vector<Comparable> v = wksp.getManagerIDList("hec.model.StreamAlignment");
		// When there are several alignments only the first is used.
		if (v.size() <= 0) {
			JOptionPane.showMessageDialog(this, "No available Stream Alignments");
			return false;
		}
		id = (Identifier) v.elementAt(0);
		// A null first identifier leaves the alignment null without failing init.
		if (id != null) {
			streamAlignment = (StreamAlignment) wksp.openManager(id);
			if (streamAlignment == null) {
				JOptionPane.showMessageDialog(this,
						"Failed to Open Stream Alignment");
				return false;
			}
		}
		// if we've made it this far, associate the watershed and description
		// with this workspace, just as the other open methods do.
		// also associate current open condition and stream alignment here
		setWatershedLocation(ClientApp.app().getWatershedLocation(),
				ClientApp.Workspace().getIdentifier());
		setConfigurationList(cdl, study);
		setStreamAlignment(streamAlignment);
		return true;
	}

	/**
	 * Compares panel identity rather than names; the summary panel, and any panel not listed,
	 * counts as step 6.
	 */
	protected int getCurrentStep() {
		WizardPanel currentPanel = this.getCurrentPanel();
		if (currentPanel == this._newNetworkPanel) {
			return 3;
		} else if (currentPanel == this._selectWatershedPanel) {
			return 1;
		} else if (currentPanel == this._selectNetworkPanel) {
			return 2;
		} else if (currentPanel == this._assignStreamsPanel) {
			return 4;
		} else if (currentPanel == this._resolveComputationPointsPanel) {
			return 5;
		} else {
			return 6;
		}
	}// end getCurrentStep

	/**
	 * Prep the next panel based on the current inputs.
	 * 
	 * @param newPanelName
	 *            String referencing the desired next panel.
	 */
	protected void changingPanels(String newPanelName) {
		// Work is done only for the five forward moves tested below; moving back, or to any other
		// name, only toggles the cursor.
		WizardPanel currentPanel = this.getCurrentPanel();
		// similar to finish() the "changingPanels" can get really slow.
		try {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// change based on the current panel and where we're going.
			if (currentPanel == this._selectWatershedPanel
					&& "SelectManager".equals(newPanelName)) {
				// Opening the selected workspace here means the network panel can list that
				// workspace's networks.
				this.openWorkspace();
			} else if (currentPanel == this._selectNetworkPanel
					&& "NewNetwork".equals(newPanelName)) {
				// have a new import from network. open the selected network so
				// we can retrieve elements from it
				this.openNetwork();
				// We need to decide on an appropriate name to use if the user
				// chooses the default
				// (e.g. import from name) and set that as the default
				this._newNetworkPanel.setNetworkName(_importFromNetwork.getName());
				this._newNetworkPanel.setNetworkDescription(_importFromNetwork
						.getDescription());
			} else if (currentPanel == this._newNetworkPanel
					&& "AssignStreams".equals(newPanelName)) {
				// pass on the workspace and the new network name
				ClientWorkspace wksp = (ClientWorkspace) ClientApp.Workspace();
				this._assignStreamsPanel.setWorkspace(wksp);
				this._assignStreamsPanel
						.setNewNetworkName(_newNetworkPanel.getNewNetworkName());
			} else if (currentPanel == this._assignStreamsPanel
					&& "ResolveComputationPoints".equals(newPanelName)) {
				// Stream assignments are saved before the computation-point panel reads the source
				// network, so that panel works with the mapped streams.
				this._assignStreamsPanel.saveImportNetworkStreams(true);

				ClientWorkspace wksp = (ClientWorkspace) ClientApp.Workspace();
				this._resolveComputationPointsPanel.setWorkspace(wksp);
				this._resolveComputationPointsPanel
						.setNewNetworkName(_newNetworkPanel.getNewNetworkName());
				this._resolveComputationPointsPanel
						.setImportFromNetwork(_importFromNetwork);

			} else if (currentPanel == this._resolveComputationPointsPanel
					&& "Summary".equals(newPanelName)) {
				// Built only on entry to the last page, so the summary reflects choices made on
				// the earlier panels.
				createSummaryText();
			}

		} finally {
			// Runs in finally so the wait cursor is cleared even when a step throws.
			this.setCursor(Cursor.getDefaultCursor());
		}
	}// end changingPanels

	/**
	 * open the specified workspace.
	 */
	protected void openWorkspace() {
		// The previous workspace is kept to detect a change. Selecting the same workspace again
		// leaves the open network and the panels untouched.
		ClientWorkspace originalWksp = _importFromWksp;
		this._importFromWksp = _selectWatershedPanel.openSelectedWorkspace();
		// everytime the workspace is changed need to reset the panels that are
		// based on having a specific workspace open
		if (originalWksp != _importFromWksp) {
			// The old network is unloaded from the workspace it came from, not from the new one.
			if (originalWksp != null && _importFromNetwork != null) {
				originalWksp.unloadManager("rss", _importFromNetwork.getIdentifier());
			}
			// Cleared so openNetwork opens the network again from the new workspace.
			_importFromNetwork = null;
			this._selectNetworkPanel.setWorkspace(_importFromWksp);
			this._assignStreamsPanel.setWorkspace(_importFromWksp);
		}
	}

	/**
	 * open the specified network.
	 */
	protected void openNetwork() {
		// With no selection the previous network and panel settings remain.
		Identifier networkID = this._selectNetworkPanel.getSelectedIdentifier();
		if (networkID == null) {
			return;
		}

		boolean openSelectedNetwork = false;
		// Reselecting the open network keeps it as is. A different identifier unloads the current
		// one first, so at most one source network stays loaded.
		if (_importFromNetwork != null) {
			if (!networkID.equals(_importFromNetwork.getIdentifier())) {
				_importFromWksp.unloadManager("rss",
						_importFromNetwork.getIdentifier());
				_importFromNetwork = (RssSystem) _importFromWksp.openManager(
						"rss", networkID);
				openSelectedNetwork = true;
			}
		} else {
			// closeWorkspace() resets the network to null, so open it again
			_importFromNetwork = (RssSystem) _importFromWksp.openManager(
					"rss", networkID);
			openSelectedNetwork = true;
		}
		// The stream panel always receives the current network and alignment, even when the
		// network was reused.
		this._assignStreamsPanel.setImportFromNetwork(this._importFromNetwork);

		// set the stream alignment
		_assignStreamsPanel.setStreamAlignment(_streamAlignment);
	}

	protected void createNetwork() {
		_newNetworkPanel.getNewNetworkName();
		_newNetworkPanel.getNewNetworkDescription();
	}

	/**
	 * cancel the dialog
	 */
	protected void dialogCanceled() {
		// Marked canceled before cleanup so isCanceled is true even if closing the workspace
		// fails.
		this._canceled = true;
		try {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// do the unmanaging of the workspace
			closeWorkspace();
		} finally {
			this.setCursor(Cursor.getDefaultCursor());
		}
	}

	/**
	 * Finish the wizard and dialog
	 */
	protected void dialogFinished() {
		// confirm it
		String desiredNetworkName = _newNetworkPanel.getNewNetworkName();
		// Answering No or closing the confirmation leaves the wizard open and nothing saved.
		String question = "Proceeding with the Import operation will create a new network with the name: "
				+ desiredNetworkName + "\nContinue?";
		if (JOptionPane.showConfirmDialog(this, question, "Continue with Import",
				JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return;
		}

		// finish it
		Cursor cursor = this.getCursor();
		try {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// Saves the stream assignments again in case they changed after the panel move that
			// first saved them.
			this._assignStreamsPanel.saveImportNetworkStreams(true);
			// 1. Get Computation Points Selected from
			// ResolveComputationPointsPanel
			// 2. Get Configuration Selected from ResolveComputationPointsPanel
			// 3. Update Configuration
			HashMap cpMap = _resolveComputationPointsPanel
					.getComputationPointMap();
			Condition config = _resolveComputationPointsPanel
					.getSelectedConfiguration();
			// The mapping is applied to the source network in memory; saveNetwork then writes that
			// network under the new name.
			updateConfiguration(_importFromNetwork, config, cpMap);

			String caption = _newNetworkPanel.getNewNetworkDescription();
			saveNetwork(_importFromNetwork, desiredNetworkName, caption);

			// finally, close up the workspace.
			closeWorkspace();
			// Hiding also stores the dialog geometry through the overridden setVisible.
			setVisible(false);
		} finally {
			this.setCursor(cursor);
		}
	}

	/**
	 * Appends one HTML line naming the element type, element and source, with names in bold.
	 */
	protected void importSuccessMsg(StringBuffer sb, ImportEntry iElement) {
		sb.append(iElement.element.getElementType());
		sb.append(" <b>");
		sb.append(iElement.element.getName());
		sb.append("</b> imported successfully from <b>");
		sb.append(iElement.source.getName());
		sb.append("</b><br>");
	}

	/**
	 * Same line as importSuccessMsg but in red and reporting failure.
	 */
	protected void importFailedMsg(StringBuffer sb, ImportEntry iElement) {
		sb.append("<font=+0 color=red>");
		sb.append(iElement.element.getElementType());
		sb.append(" <b>");
		sb.append(iElement.element.getName());
		sb.append("</b> failed to import from <b>");
		sb.append(iElement.source.getName());
		sb.append("</b></font><br>");
	}

	/**
	 * cpMap keys are source elements and values are the chosen watershed objects; a null or
	 * wrongly typed value counts as no match. Returns without change when any argument is null.
	 */
	protected void updateConfiguration(RssSystem toNetwork,
			Condition configuration, HashMap cpMap) {
		List<Object> cpElems = new ArrayList<>();
		if ((toNetwork == null) || (configuration == null) || (cpMap == null)) {
			return;
		}
		// set the condition as the active configuration in the to network
		toNetwork.setConfigurationForImport(configuration);

		// delete all stream alignments for now, since we really don't want to
		// have any saved stream alignments for networks
		toNetwork.clearStreamAlignment();

		// iterate through all existing elements and try to map things up
		if (cpMap.keySet() == null) {
			return;
		}

		// Keys are copied to an array so both passes below walk the same set.
		Object[] keys = cpMap.keySet().toArray();
		for (int i = 0; i < keys.length; i++) {
			Object key = keys[i];
			Object value = cpMap.get(key);
			// First pass handles junctions only: a ComputationPoint value is attached, anything
			// else clears the junction's point.
			if (key instanceof JunctionElement) {
				// update resultant CP
				if (value instanceof ComputationPoint) {
					ComputationPoint cp = (ComputationPoint) value;
					// set the new ComputationPoint
					((JunctionElement) key).setComputationPoint(cp);
				} else {
					((JunctionElement) key).setComputationPoint(null);
					cpElems.add(key);
				}
			}
		}

		for (int i = 0; i < keys.length; i++) {
			Object key = keys[i];
			Object value = cpMap.get(key);
			// update resultant Reservoirs
			if (!(key instanceof JunctionElement)) {
				if (key instanceof ReservoirElement) {
					ReservoirElement res = (ReservoirElement) key;
					if (value instanceof Reservoir) {
						Reservoir r = (Reservoir) value;
						res.setName(r.getName());
						res.setLabelPosition(r.getLabelPosition());
						res.setDescription(r.getDescription());
						res.setReservoirProjectId(r.getId());
					} else { // ReservoirElement maps to null
						// no longer valid
						res.setReservoirProjectId(Long.MIN_VALUE);
						cpElems.add(key);
					}
				}

				// update Diversion
				if (key instanceof DiversionElement) {
					DiversionElement div = (DiversionElement) key;
					if (value instanceof Diversion) {
						Diversion d = (Diversion) value;
						div.setName(d.getName());
						div.setDescription(d.getDescription());
						div.setDiversionProjectId(d.getId());
					} else {// DiversionElement maps to null
						div.setDiversionProjectId(Long.MIN_VALUE);
						cpElems.add(key);
					}
				} else if (key instanceof DivertedOutletElement) {
					DivertedOutletElement divOutlet = (DivertedOutletElement) key;
					if (value == null || value instanceof Diversion) {
						Diversion d = (Diversion) value;
						if (d == null) {
							divOutlet.setDiversionProjectId(Long.MIN_VALUE);
						} else {
							divOutlet.setName(d.getName());
							divOutlet.setDescription(d.getDescription());
							divOutlet.setDiversionProjectId(d.getId());
						}
					}
				} else {
					cpElems.add(key);
				}
			}
		}
		// update reservoir segments
		Vector<?> reservoirs = toNetwork
				.getElementVectorByClass("hec.rss.model.ReservoirElement");
		for (int i = 0; i < reservoirs.size(); i++) {
			ReservoirElement r = (ReservoirElement) reservoirs.get(i);
			r.updateSegments();
		}
	}

	// save a copy of the network under the target name and description
	protected void saveNetwork(RssSystem network, String targetName,
			String caption) {
		ClientWorkspace wksp = ClientApp.Workspace();
		// Builds the identifier for the target name in the current workspace, not the source
		// workspace.
		Identifier targetNetIdentifier = wksp.getManagerIdentifier(
				"rss", "hec.rss.model.RssSystem",
				targetName, "rsys");
		targetNetIdentifier.setDescription(caption);

		boolean exists = false;
		RmiFileManager fmgrRemote = ((RmiFileManager) ClientApp.app()
				.getFileManager().getRemote());
		// An RMI failure is only printed, and exists stays false, so the target is then created as
		// a new file.
		try {
			if (fmgrRemote.fileExists(targetNetIdentifier)) {
				exists = true;
			}
		} catch (RemoteException e) {
			System.out
					.println("validForm: RMI Error checking existance of directory "
							+ targetNetIdentifier);
		}
		RssSystem targetNetwork;
		if (exists) {
			// An existing file is reopened by name, and a new manager is used if that open returns
			// null.
			targetNetwork = (RssSystem) wksp.openManagerByName(
					"rss", "hec.rss.model.RssSystem",
					targetName);
			if (targetNetwork == null) {
				targetNetwork = (RssSystem) wksp.newManager(
						"rss", "hec.rss.model.RssSystem");
			}
		} else {
			targetNetwork = (RssSystem) wksp.newManager("rss",
					"hec.rss.model.RssSystem");
		}

		targetNetwork.setIdentifier(targetNetIdentifier);
		targetNetwork.setName(targetName);
		targetNetwork.setDescription(caption);

		// Source name, description and identifier are saved so they can be restored once the write
		// is done.
		String networkName = network.getName();
		String networkCaption = network.getDescription();
		Identifier networkId = network.getIdentifier();
		// temporarily give the source network the target name, caption and
		// identifier so it can be written to the target file
		network.setName(targetName);
		network.setDescription(caption);
		Identifier sqlFileId;
		// An existing target file is reopened and a missing one is created; the write below goes
		// to whichever identifier comes back.
		if (exists) {
			sqlFileId = wksp.openRemoteFileID(targetNetIdentifier);
		} else {
			sqlFileId = wksp.newRemoteFileID(targetNetIdentifier);
		}
		network.setIdentifier(targetNetIdentifier);
		network.resetAndSaveOperations();

		// write the network to the target file
		network.writeFile(sqlFileId);

		// restore the soure network to what it was
		network.setIdentifier(networkId);
		network.setName(networkName);
		network.setDescription(networkCaption);
		// load the written file into the target network
		int savedIndex = targetNetwork.getIndex();
		targetNetwork.readFile(sqlFileId);
		targetNetwork.setIndex(savedIndex);
		wksp.saveManagerAs("rss", targetNetwork, targetNetIdentifier);
	}

	public void setWatershedLocation(WatershedLocation location, Identifier id) {
		// The panel is filled from the application's current watershed location and workspace, and
		// the location and id arguments are not read.
		_selectWatershedPanel.setSelectedWatershedLocation(ClientApp.app()
				.getWatershedLocation());
		_selectWatershedPanel.setSelectedWorkspace(ClientApp.Workspace()
				.getIdentifier());
		return;
	}

	protected void closeWorkspace() {
		// close the network prior to closing the wksp so the
		// network is cleaned up properly
		if (_importFromWksp != null && _importFromNetwork != null) {
			this._importFromWksp.unloadManager("rss",
					_importFromNetwork.getIdentifier());
			_importFromNetwork = null;
		}
		// close importFrom workspace - above code should clean up the manager
		// that was opened.
		this._selectWatershedPanel.closeSelectedWorkspace();
		// Cleared so a later openWorkspace sees any selection as a change.
		_importFromWksp = null;
	}

	public void setNetwork(RssSystem network) {
		_importToNetwork = network;
		// network must not be null, since it is used right after being stored.
		_importToNetwork.updateTSProxyList();
	}

	public void setStreamAlignment(StreamAlignment streamAlignment) {
		_streamAlignment = streamAlignment;
		return;
	}

	public void setConfigurationList(ConditionDataList cdl, Study study) {
		_conditionList = cdl;
		// The panel must already exist, because init calls this while the dialog is being built.
		_resolveComputationPointsPanel.setConfigurationList(cdl, study);
		return;
	}

	/**
	 * Builds the HTML summary from both mapping panels. It reads _importFromWksp and
	 * _importFromNetwork, so it must run only after a workspace and network have been opened.
	 */
	protected void createSummaryText() {
		StringBuffer sb = new StringBuffer(1000);
		sb.append("<html><h1> Summary</h1>");
		sb.append("<p>New Network: ");
		sb.append(_newNetworkPanel.getNewNetworkName());
		sb.append("<p> Import from Watershed: ");
		sb.append(_importFromWksp.getTitleName());
		sb.append("<p> Import from Network: ");
		sb.append(_importFromNetwork.getName());
		sb.append("<p>");

		// display the stream matching to old streams
		String newStream;
		String elementName;
		String elementType;
		String oldStream;
		String fontAdded;
		String extraText;
		Vector entry;
		String elementTypeString;

		fontAdded = "<font=+0 color=blue>";

		// Each entry is a Vector of strings ordered as element name, type, old stream, new stream.
		List assignedList = _assignStreamsPanel.getElementAssigmentsList();
		sb.append("<h1> Stream Mapping Summary</h1><b>");
		sb.append(" Element    Element Type       Old Stream Name               New Steam Name</b><p>");
		extraText = "</font>";
		for (int index = 0; index < assignedList.size(); ++index) {
			entry = (Vector) assignedList.get(index);
			elementName = (String) entry.get(0);
			elementType = (String) entry.get(1);
			oldStream = (String) entry.get(2);
			newStream = (String) entry.get(3);
			elementTypeString = elementTypeString(elementType);
			sb.append(elementTypeString + fontAdded + elementName + extraText
					+ " on Stream " + fontAdded + oldStream + extraText
					+ " Mapped to Stream " + fontAdded + newStream + extraText);
			sb.append("<br>\n");
		}

		// Entries here use the first three positions of the assignment entries: name, type, old
		// stream.
		List notAssignedList = _assignStreamsPanel.getElementsNotAssignedList();
		if ((notAssignedList.size()) > 0) {
			sb.append("<p><b>");
			sb.append(notAssignedList.size());
			sb.append(" Streams for these imported elements were not assigned</b><p>");
			sb.append("<font=+0 color=red>");

			// After this, unassigned entries use red, and later sections reset the colour
			// themselves.
			fontAdded = "<font=+0 color=red>";
			for (int index = 0; index < notAssignedList.size(); ++index) {
				entry = (Vector) notAssignedList.get(index);
				elementName = (String) entry.get(0);
				elementType = (String) entry.get(1);
				oldStream = (String) entry.get(2);
				elementTypeString = elementTypeString(elementType);
				sb.append(elementTypeString + fontAdded + elementName
						+ extraText + " from Stream " + fontAdded + oldStream
						+ extraText + " Not Mapped");
				sb.append("<br>\n");
			}
		}

		sb.append("<h1> Configuration Summary</h1>");
		sb.append("<p><b>");
		sb.append("Assigned Configuration for Network: </b>");
		Condition config = _resolveComputationPointsPanel
				.getSelectedConfiguration();
		String cfgName = "";
		if (config != null) {
			cfgName = config.getName();
		}
		sb.append(cfgName);
		sb.append("<p>");

		String ppText = "";
		// Computation point entries hold name, type and the assigned point name; a null list
		// prints a single line instead.
		assignedList = _resolveComputationPointsPanel.getAssignedList();
		if (assignedList == null) {
			sb.append(" No Computation Points Assignments .<br>");
		} else {
			fontAdded = "<font=+0 color=blue>";
			extraText = "</font>";
			ppText = "";
			for (int i = 0; i < assignedList.size(); ++i) {
				entry = (Vector) assignedList.get(i);
				elementName = (String) entry.get(0);
				elementType = (String) entry.get(1);
				String cp = (String) entry.get(2);

				if (elementType.equalsIgnoreCase("junction")) {
					ppText = "Junction " + fontAdded + elementName + extraText
							+ " Mapped to Computation Point " + fontAdded + cp
							+ extraText;
				} else {
					// Non-junction entries with an empty type are skipped.
					if (!(elementType.length() > 0)) {
						continue;
					}
					elementTypeString = elementTypeString(elementType);
					ppText = elementTypeString + fontAdded + elementName
							+ extraText + " Mapped to " + fontAdded + cp
							+ extraText;
				}

				sb.append(ppText);
				sb.append("<br>\n");
			}
		}

		sb.append("<p><b>");
		sb.append("Elements Not Mapped: ");
		sb.append("</b><p>");
		// Entries hold name and type; only entries with a non-empty type are listed.
		List notAssignedFr = _resolveComputationPointsPanel.getNotAssignedList();
		if (notAssignedFr == null) {
			sb.append(" None .<br>");
		} else {
			fontAdded = "<font=+0 color=red>";
			extraText = "</font>";
			ppText = "";
			for (int index = 0; index < notAssignedFr.size(); ++index) {
				entry = (Vector) notAssignedFr.get(index);
				elementName = (String) entry.get(0);
				elementType = (String) entry.get(1);
				if (elementType.length() > 0) {
					elementTypeString = this.elementTypeString(elementType);
					ppText = elementTypeString + fontAdded + elementName
							+ extraText + " Not Mapped ";
					sb.append(ppText);
					sb.append("<br>\n");
				}
			}
		}

		sb.append("<p><b>");
		sb.append("Computation Points Not Assigned: ");
		sb.append("</b><p>");
		// Unused point entries put the type first and the point name second.
		List notAssignedCp = _resolveComputationPointsPanel.getUnusedCpList();
		if (notAssignedCp == null) {
			sb.append(" None .<br>");
		} else {
			fontAdded = "<font=+0 color=red>";
			extraText = "</font>";
			ppText = "";
			for (int i = 0; i < notAssignedCp.size(); ++i) {
				entry = (Vector) notAssignedCp.get(i);
				String elemType = (String) entry.get(0);
				String cp = (String) entry.get(1);
				ppText = elemType + fontAdded + cp + extraText
						+ " Not Assigned";
				sb.append(ppText);
				sb.append("<br>\n");
			}
		}
		sb.append("</html>");
		_summaryPanel.setSummaryText(sb.toString());
	}

	/**
	 * Matching ignores case, and the label ends with a space so a name can follow. Any unknown
	 * type, such as "gage", gives the empty string.
	 */
	protected String elementTypeString(String elementType) {
		String elementTypeString = "";

		if (elementType.equalsIgnoreCase("junction")) {
			elementTypeString = "Junction ";
		} else if (elementType.equalsIgnoreCase("reservoir")) {
			elementTypeString = "Reservoir ";
		} else if (elementType.equalsIgnoreCase("diversion")) {
			elementTypeString = "Diversion ";
		} else if (elementType.equalsIgnoreCase("divertedoutlet")) {
			elementTypeString = "Diverted Outlet ";
		} else if (elementType.equalsIgnoreCase("reach")) {
			elementTypeString = "Reach ";
		}

		return elementTypeString;
	}

	@Override
	public void setVisible(boolean visible) {
		// When init failed the dialog is never shown, and the call counts as a cancel.
		if (!_initializedOk) {
			this._canceled = true;
			return;
		}
		super.setVisible(visible);
		// Geometry is stored on every hide, including after cancel or finish, and buildControls
		// reads it back.
		if (!visible) {
			ClientApp.app().putAppProp("ImportDialog.Width",
					String.valueOf(this.getWidth()));
			ClientApp.app().putAppProp("ImportDialog.Height",
					String.valueOf(this.getHeight()));
			ClientApp.app().putAppProp("ImportDialog.X",
					String.valueOf(this.getX()));
			ClientApp.app().putAppProp("ImportDialog.Y",
					String.valueOf(this.getY()));
		}
	}

	public boolean isCanceled() {
		return (this._canceled);
	}
}// end class
