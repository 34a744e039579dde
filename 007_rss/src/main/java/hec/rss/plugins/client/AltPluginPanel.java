/*
 * Base Swing panel that links an RSS alternative to a plug-in alternative and to the ModelAlt
 * simulation alternative that runs it. Subclasses supply the workspace name, class name, file
 * extension and plug-in, and they hold the plug-in alternative through setPluginAlt and
 * getPluginAlt. getOrCreatePluginAlternative finds the plug-in alternative through the enclosing
 * editor's workspace, opens its ModelAlt, and can fall back to createPluginAlternative. Both
 * methods use getAltName, so a lookup finds what creation saved under the same truncated name.
 */
package hec.rss.plugins.client;

import hec.client.AbstractAlternativeEditor;
import hec.client.ClientApp;
import hec.client.ClientWorkspace;
import hec.gui.AbstractEditorPanel;
import hec.io.Identifier;
import hec.lang.ModelReference;
import hec.lang.NamedType;
import hec.model.Manager;
import hec.model.ManagerProxy;
import hec.model.ManagerProxyListContainer;
import hec.model.ManagerProxyListManager;
import hec.model.ModelAlt;
import hec.model.SimulationPeriod;
import hec.rss.client.AlternativePanel;
import hec.rss.model.RssAlt;
import hec.rss.model.RssSystem;
import hec.rss.plugins.ProgramOrderPlugin;
import hec.rss.plugins.ResSimPluginModelPanel;

import java.awt.LayoutManager;
import java.awt.Window;
import java.util.Vector;

import javax.swing.SwingUtilities;

import rma.util.RMAIO;

public abstract class AltPluginPanel extends AbstractEditorPanel implements 
													ResSimPluginModelPanel,
													AlternativePanel {
	/**
	 * Simulation alternative opened or created with the plug-in alternative; it is replaced only
	 * when a ModelAlt is opened or fully saved.
	 */
	protected ModelAlt _modelAlt;
	protected RssAlt _rssAlt;
	private RssSystem _system;
	
	//for getting the plugin Alt manager and the corresponding plugin object
	/**
	 * @return the altFileExt
	 */
	protected abstract String getAltFileExt();

	/**
	 * @return the altClassname
	 */
	protected abstract String getAltClassname();

	/**
	 * @return the rmiWorkspaceName
	 */
	protected abstract String getAltRmiWorkspaceName();
	/**
	 * The lookup and creation code set the plug-in alternative here, and deleteAltManager reads it
	 * back.
	 */
	protected abstract void setPluginAlt(Manager pluginAlt);
	protected abstract Manager getPluginAlt();
	protected abstract ProgramOrderPlugin getPlugin();
	
	public AltPluginPanel(LayoutManager layout) {
		super(layout);
	}
	
	/**
	 * Returns true once a plug-in manager is found. Lookup happens only when this panel sits in an
	 * AbstractAlternativeEditor window; outside one, or with no match, the result is
	 * createPluginAlternative's when createIfMissing is true, else false.
	 */
	protected boolean getOrCreatePluginAlternative(RssAlt alternative, boolean createIfMissing) {
		Window window = SwingUtilities.windowForComponent(this);
		String altName = getAltName(alternative);
		Manager manager = null;
		if (window instanceof AbstractAlternativeEditor) {
			AbstractAlternativeEditor editor = (AbstractAlternativeEditor) window;
			ManagerProxyListContainer container = editor
					.getWorkspace();
			if (container instanceof ClientWorkspace) {
				ClientWorkspace ws = (ClientWorkspace) container;
				// setPluginAlt receives whatever openManager returns; a null skips the ModelAlt
				// step below.
				Identifier altId = ws.getManagerIdentifier(
						getAltRmiWorkspaceName(), getAltClassname(), altName,
						getAltFileExt());
				manager = ws.openManager(getAltRmiWorkspaceName(), altId);
				setPluginAlt(manager);
			}
			else if (container instanceof SimulationPeriod){
				SimulationPeriod period = (SimulationPeriod)container;
				Vector pluginAltManagerProxies = period.getManagerProxyList(getAltRmiWorkspaceName(), getAltClassname());
				
				// Loads the first proxy of the plug-in class whose name matches; with no match,
				// manager stays null and the stored plug-in alternative is left unchanged.
				for (int i = 0; i < pluginAltManagerProxies.size(); i ++) {
					ManagerProxy proxy = (ManagerProxy) pluginAltManagerProxies.get(i);
					String proxyName = proxy.getName();
					// Matches the proxy whose name equals the truncated name.
					if (proxyName.equals(altName)) {
						manager = proxy.loadManager(null, null);
						setPluginAlt(manager);
						break;
					}
				}
			}
			// Also open the matching simulation ModelAlt
			if (manager != null) {
				// The ModelAlt is looked up by the plug-in manager's own name and a .malt
				// extension, the same key createPluginAlternative saves it under.
				if (container instanceof ClientWorkspace) {
					ClientWorkspace ws = (ClientWorkspace) container;
					Identifier altId = ws.getManagerIdentifier(
							"rss", "hec.model.ModelAlt", manager.getName(),
							".malt");
					altId.setDescription(manager.getDescription() + " (Simulation)");
					_modelAlt = (ModelAlt)ws.openManager("rss", altId);
				}
				else if (container instanceof ManagerProxyListManager) {
					ManagerProxyListManager mgr = (ManagerProxyListManager) container;
					Identifier altId = mgr.getManagerIdentifier(
							"rss", "hec.model.ModelAlt", manager.getName(),
							".malt");
					altId.setDescription(manager.getDescription() + " (Simulation)");
					_modelAlt = (ModelAlt)mgr.openManager("rss", altId);
				}
				// True whenever a plug-in manager was found, even if the container matched neither
				// branch and _modelAlt was not refreshed.
				return true;
			}
			
		}
		// Nothing was found, so creation is attempted only when the caller asked for it.
		if (createIfMissing)
			return createPluginAlternative(alternative);

		return false;
	}
	
	/**
	 * Prefixes the workspace name and keeps the first 10 characters: "w2" plus "BaseCase2020"
	 * gives "w2BaseCase2020", cut to "w2BaseCase". Alternatives whose names share those leading
	 * characters map to the same name.
	 */
	protected String getAltName(RssAlt alternative) {
		String name = this.getAltRmiWorkspaceName() + alternative.getName();
		if (name.length() > 10)
			name = name.substring(0, 10);
		return name;
	}

	//creates a plugin Alternative and the ModelSimulation alternative to run it
 	@Override
 	public boolean createPluginAlternative(RssAlt alternative) {
 		// Runs three steps in order: create the plug-in manager, save it, then create and save a
 		// ModelAlt that points to it. Each failure posts an error, deletes what was saved and
 		// returns false. This always uses ClientApp.Workspace(), not the editor's workspace.
 		System.out.println("createPluginAlternative:creating " + this.getAltRmiWorkspaceName() + " PluginAlt for " + alternative);
 		
		boolean saveSuccess = true;
		ClientWorkspace ws = ClientApp.Workspace();

		String altName = getAltName(alternative);
		Identifier id = ws.getManagerIdentifier(getAltRmiWorkspaceName(),
					getAltClassname(), altName, getAltFileExt());
		id.setDescription("");

		Manager pluginAlt = ws.newManager(this.getAltRmiWorkspaceName(), getAltClassname());
		// Set before the null check, so a failed creation leaves the subclass holding null.
		setPluginAlt(pluginAlt);

		if (pluginAlt == null) {
			saveSuccess = false;
			RMAIO.postError(this,
					"An Error Occurred when creating a new W2 Alternative!\n"
							+ "Save aborted");
		} else {
			// The manager takes its name from the truncated identifier and its description from
			// the RSS alternative.
			pluginAlt.setName(id.getName());
			pluginAlt.setDescription(alternative.getDescription());
			saveSuccess = ws.saveManagerAs(getAltRmiWorkspaceName(), pluginAlt, id);
			if (!saveSuccess) {
				RMAIO.postError(this,
						"An Error Occurred when saving the new " + getAltRmiWorkspaceName() + " Alternative!\n" + "Save aborted");
				ws.deleteManager(getAltRmiWorkspaceName(), id);
			} else {
				// now create and save the simulation alternative
				 ModelReference ref = new ModelReference(pluginAlt.getIndex(),
						 getAltClassname(), getAltRmiWorkspaceName());

				// Saved in the "rss" workspace under the plug-in manager's name, which is what the
				// lookup searches for later.
				Identifier simId = ws.getManagerIdentifier("rss",
						"hec.model.ModelAlt", pluginAlt.getName(), ".malt");

				simId.setDescription(pluginAlt.getDescription() + " (Simulation)");

				ModelAlt simAlt = (ModelAlt) ClientApp.Workspace().newManager(
						"rss", "hec.model.ModelAlt");
				if (simAlt == null) {
					saveSuccess = false;
					RMAIO.postError(this,
							"An Error Occurred when creating a new " + getAltRmiWorkspaceName() + " Model Simulation " +
							"Alternative!\n" +
									"Save aborted");
					ws.deleteManager(getAltRmiWorkspaceName(), id);
					

				} else {
					simAlt.setModelRef(ref);
					simAlt.setAltId(pluginAlt.getName());
					// The program order item comes from the subclass's plug-in.
					simAlt.setProgramIndex(getPlugin().getProgramOrderItem());

					saveSuccess = ws.saveManagerAs("rss", simAlt,
							simId);
					if (!saveSuccess) {
						RMAIO.postError(this,
								"An Error occurred when trying to save the " +
								getAltRmiWorkspaceName() + " Model Simulation Alternative");
						// Both entries are removed, so neither the plug-in alternative nor its
						// ModelAlt remains without the other.
						ws.deleteManager(getAltRmiWorkspaceName(), id);
						ws.deleteManager("rss", simId);
					} else {
						// Replaced only after every step has succeeded.
						_modelAlt = simAlt;
					}
				}
			}
		}
		return saveSuccess;
	}

	@Override
	public void deleteAltManager(RssAlt alternative) {
		
		// Looks up without creating, so an alternative that has no plug-in alternative is left
		// alone. Only the plug-in manager is deleted, not its ModelAlt.
		if (!getOrCreatePluginAlternative(alternative, false))
			return;
		
		if (getPluginAlt() == null)
			return;
		Identifier id = getPluginAlt().getIdentifier();
		
		ClientApp.Workspace().deleteManager(getAltRmiWorkspaceName(), id);
	}

		  
		  /**
		   * Only an RssAlt reaches the savePanel(RssAlt) overload; any other type counts as saved.
		   */
		  @Override
		  public boolean savePanel(NamedType type){
			if(type instanceof RssAlt){
				return savePanel((RssAlt)type);
			}
			else
			return true;
		  }
		  
	    @Override
	    public void setSystem(RssSystem system){
	    	_system = system;
	    }

}
