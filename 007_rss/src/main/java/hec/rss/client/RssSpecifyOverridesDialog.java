/*
 * Edits a run's overrides one reservoir at a time across tabbed panels. `setRun` calls `initDlg`,
 * which loads each override set from the `RssRun` into its panel and fills the reservoir list.
 * `fillForm(name)` then points every panel at the chosen reservoir. Changing the reservoir or the
 * ensemble member first offers to save unsaved edits. `apply_Action` saves every panel and writes
 * the run file when the run is modified. Hiding the dialog unlocks the run through the lock
 * callback, if one is set.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.client.DSSListSelector;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;
import hec.rss.plugins.ensemble.model.EnsembleAltPluginData;
import hec.rss.plugins.model.AltPluginData;
import hec.server.RmiFileCallBackImpl;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaNavigationPanel;
import rma.swing.event.ReflectMultiListener;
import rma.swing.list.RmaListModel;
import rma.util.RMAUtil;

public class RssSpecifyOverridesDialog extends RmaJDialog implements  ItemListener
{
	private static final boolean DEBUG = false;
	public static final String DEF_TITLE = "Overrides ";
	
	Frame _parent;
	RssRun _rssRun;
	boolean _first = true;
	ReflectMultiListener _listener;
	DSSListSelector _selectFrame;
	ButtonCmdPanel cmdButtonPanel;
	RmaJComboBox _reservoirCombo;
	int _wkspUnitSys;
	RmiFileCallBackImpl _lockCallback;
	/**
	 * Searched by `findReleaseName`; it must be non-null when that method runs.
	 */
	String [] _releaseNames;
	
	protected JTabbedPane _tabbedPane = new JTabbedPane();

	OverridesPanel _releasePanel;
	OverridesPanel _elevationPanel;
	OverridesPanel _gatesPanel;
	OverridesPanel _capacityPanel;
	StorElevOverridesPanel _storagePanel;

	//ensemble specific controls
	private JPanel _ensemblePanel;
	private RmaNavigationPanel _ensembleNavPanel;
	private RmaJComboBox _ensembleCombo;
	private RssAlt _alt;
	private RmaNavigationPanel _reservoirNavPanel;
	private JPanel _topPanel;
	
	private JLabel _ensembleLabel;
	private JLabel _ensembleInfoLabel;


	
	protected static final Insets INSETS0000 = new Insets(0, 0, 0, 0);
	protected static final Insets INSETS5555 = new Insets(5, 5, 5, 5);
	protected static final Insets INSETS5500 = new Insets(5, 5, 0, 0);
	protected static final Insets INSETS5550 = new Insets(5, 5, 5, 0);
	protected static final Insets INSETS5505 = new Insets(5, 5, 0, 5);
	
	public RssSpecifyOverridesDialog(Frame parent, boolean modal)
	{
		super(parent, modal);
		_parent = parent;
		buildLayout();
		addListeners();
		
		// Tabs are added as Elevation Target, Release, Capacity, Storage, so index 1 opens on
		// Release.
		_tabbedPane.setSelectedIndex(1);

	}

	private void buildLayout()
	{
		getContentPane().setLayout(new GridBagLayout());
		setSize(765,700);
		setLocationRelativeTo(getParent());
		
		this.setTitle(DEF_TITLE);

		_listener = new ReflectMultiListener();
		
		//ensemble support
		int jRow = 0;
		_ensemblePanel = new JPanel(new GridBagLayout());
		this.getContentPane().add(_ensemblePanel,
					new RmaGridBagConstraints(0, jRow, 2, 1, 1.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, INSETS0000, 0, 0));

		_ensembleLabel = new JLabel("Ensemble Member:");
		_ensembleLabel.setDisplayedMnemonic('E');
		_ensemblePanel.add(_ensembleLabel,
					new RmaGridBagConstraints(0, jRow, 1, 1, 0, 0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, INSETS5500, 0, 0));
	
		_ensembleCombo = new RmaJComboBox();
		_ensembleLabel.setLabelFor(_ensembleCombo);
		_ensemblePanel.add(_ensembleCombo,
					new RmaGridBagConstraints(1, jRow, 1, 1, 0.5, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, INSETS5500, 0, 0));
		
		_ensembleNavPanel = new RmaNavigationPanel();
		_ensemblePanel.add(_ensembleNavPanel,
					new RmaGridBagConstraints(2, jRow, 1, 1, 0.5, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, INSETS5500, 0, 0));
		_ensembleInfoLabel = new JLabel("Overrides entered apply to all members");
		_ensembleInfoLabel.setToolTipText("Overrides entered will be applied to all ensemble members");
		_ensemblePanel.add(_ensembleInfoLabel,
					new RmaGridBagConstraints(3, jRow, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS5500, 0, 0));
		
		jRow++;
		JLabel reservoirLabel = new JLabel("Reservoir");
		reservoirLabel.setDisplayedMnemonic('R');
		_ensemblePanel.add(reservoirLabel,
					new RmaGridBagConstraints(0, jRow, 1, 1, 0.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS5500, 0, 0));
		_reservoirCombo = new RmaJComboBox(new RmaListModel(true));
		_reservoirCombo.setModifiable(false);
		reservoirLabel.setLabelFor(_reservoirCombo); 
		_ensemblePanel.add(_reservoirCombo,
            new RmaGridBagConstraints(1, jRow, 1, 1, 0.5, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, INSETS5500, 0, 0));
		_reservoirNavPanel = new RmaNavigationPanel();
		_ensemblePanel.add(_reservoirNavPanel,
					new RmaGridBagConstraints(2, jRow, 1, 1, 40.0, 0.0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, INSETS5500, 0, 0));
		

		//Apply, Close
		cmdButtonPanel = new ButtonCmdPanel(14);
		this.getContentPane().add(cmdButtonPanel, 
							new RmaGridBagConstraints(1, 3, 1, 1, 1.0, 0.0, 
							GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL, new Insets(0,0,5,0), 0,0));
		//make the panels
		_elevationPanel = new OverridesPanel();
		_releasePanel = new OverridesPanel(this);
		_releasePanel.setUseAltResultsPanelVisable(true);
		_gatesPanel = new OverridesPanel();
		_capacityPanel = new OverridesPanel();
		_storagePanel = new StorElevOverridesPanel();

		//add 'em into the tabbed pane
		_tabbedPane.add("Elevation Target", _elevationPanel);
		_tabbedPane.add("Release", _releasePanel);
		_tabbedPane.add("Capacity", _capacityPanel);
		_tabbedPane.add("Storage", _storagePanel);

		
		this.getContentPane().add(_tabbedPane, 
						new RmaGridBagConstraints(0, 2, 2, 1, 1.0, 1.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, INSETS5555, 0, 0));

		_ensembleNavPanel.fillForm(_ensembleCombo);
		_reservoirNavPanel.fillForm(_reservoirCombo);
	}	
	protected void addListeners()
	{
		addWindowListener( new DialogCloseListener(this));
		cmdButtonPanel.addCmdPanelListener(new OverridesButtonListener(this));
		_ensembleCombo.addItemListener(new EnsembleComboListener(this));
	}
	
	public RssSpecifyOverridesDialog(Frame parent, boolean modal, String title)
	{
		this(parent, modal);
		this.setTitle(title);
	}
	
	/**
	* Set the RMI callback used to unlock
	* the run's file when the dialog is hidden.
	* <P>
	* @param callback RmiFileCallBackImpl
	*
	*/
	public void setLockCallback(RmiFileCallBackImpl callback)
	{
		_lockCallback = callback;
	}

	/**
	 * Every hide, including `closeDialog`, passes through here. With a callback set, `_rssRun`
	 * must be non-null, because its name goes into the failure message.
	 */
	public void setVisible(boolean state)
	{
		if (!state && _lockCallback != null)
		{
			ClientApp.app().frame().getCurrentMode().unlockManager(_rssRun, "Failed to unlock ResSim Run " + _rssRun.getName(), _lockCallback, null);							
		}
		super.setVisible(state);
	}

	// ItemListener 
	public void itemStateChanged(ItemEvent e)
	{
		// A selection change fires a deselect for the old item and then a select for the new one.
		// Acting only on the select avoids a double reload.
		if (ItemEvent.DESELECTED == e.getStateChange())
		{
			return; // _reservoirCombo calls in two methods, the first clears the old value
		}

		// Changes made while the dialog is hidden are ignored. Only `_reservoirCombo` is handled
		// here; the ensemble combo has its own listener.
		if (!isVisible())
		{
			return;
		}

		if (e.getSource() == _reservoirCombo)
		{
			if (e.getStateChange() == ItemEvent.SELECTED)
			{
				this.reservoirComboChangedAction();
			}
		}
	}

	void reservoirComboChangedAction()
	{
		saveIfModified();

		String name = (String)_reservoirCombo.getSelectedItem();
		if (name == null)
			return;//just return
		
		fillForm(name);
	}

	/**
	 * On Yes, applies every panel. On No, the edits stay unsaved, and the callers then refill the
	 * panels from the run.
	 */
	private void saveIfModified()
	{
		if (isModified())
		{
			int answer = JOptionPane.showConfirmDialog(this, "Overrides have changed. Save Changes?", "Save Changes", JOptionPane.YES_NO_OPTION);
			if (JOptionPane.YES_OPTION == answer)
			{
				this.apply_Action();
			}
		}
	}
	
	/**
	 * With a null run or a run without an alternative, the run is only stored and the panels are
	 * left as they were.
	 */
	public void setRun(RssRun run)
	{
		_rssRun = run;
		if(_rssRun != null && _rssRun.getAlternative() != null)
			initDlg();
	}
	public void initDlg()
	{		
		if (_rssRun == null)
		{
			return;
		}
		RssAlt alt = _rssRun.getAlternative();
		
		if (alt != null)
		{
			String altName = alt.getName();
			// The title uses the text after the last colon. For "base:Alt1" it becomes "Overrides
			// - Alt1"; with no colon, `lastIndexOf` gives -1 and the whole name is used.
			int index = altName.lastIndexOf(':');
			String sub = altName.substring(index + 1);
			this.setTitle(DEF_TITLE + "- " + sub);
		}

		// Runs before the panels read `getReleaseOverrides`, so the release panel gets the updated
		// set.
		_rssRun.updateReleaseOverrides();
		//set the run ref into each panel
		_releasePanel.setRun(_rssRun);
		_elevationPanel.setRun(_rssRun);
		_gatesPanel.setRun(_rssRun);
		_capacityPanel.setRun(_rssRun);
		_storagePanel.setRun(_rssRun);
		
		//make the ensemble controls visible and fill them if necessary appropriate.
		updateEnsembleControls();


		System.out.println("setting release Overrides");
		_releasePanel.setReleaseOverrides(_rssRun.getReleaseOverrides());

		System.out.println("setting elevation Overrides");
		_elevationPanel.setReleaseOverrides(_rssRun.getElevationOverrides());

		System.out.println("setting gate overrides");
		_gatesPanel.setReleaseOverrides(_rssRun.getGateOverrides());

		System.out.println("setting capacity overrides");
		_capacityPanel.setReleaseOverrides(_rssRun.getCapacityOverrides());

		_storagePanel.setReleaseOverrides(_rssRun.getStorageOverrides(), _rssRun.getElevationStorageOverrides());

		String [] names = _rssRun.getAlternative().getSystem().getReservoirNames();
		if (names == null)
		{
			return;
		}
		// The listener is detached while the list is rebuilt, so adding and selecting items cannot
		// trigger the save prompt and reload. It is reattached on both exit paths.
		_reservoirCombo.removeItemListener(this);
		if (_reservoirCombo.getItemCount() > 0)
		{
			_reservoirCombo.removeAllItems();
		}
		for (int i = 0; i < names.length; i++)
		{
			_reservoirCombo.addItem(names[i]);
		}
		// With no reservoir names, the panels keep their overrides but get no reservoir, and
		// `fillForm` is skipped.
		if (_reservoirCombo.getItemCount() < 1)
		{
			_reservoirCombo.addItemListener(this);
			return;
		}
		// Only reached when the reservoir list holds at least one name.
		_reservoirCombo.setSelectedIndex(0);
		String nameSelected = (String)_reservoirCombo.getItemAt(0);
		_reservoirCombo.addItemListener(this);
	
		if (_ensembleCombo.isVisible() && _ensembleCombo.getItemCount() > 0)
		{
			_ensembleCombo.setSelectedIndex(0);
		}
	
		// Loading the first reservoir and then clearing every panel's modified flag keeps freshly
		// loaded data from counting as an unsaved edit.
		fillForm(nameSelected);
		
		if (_releasePanel != null)
		{
			_releasePanel.setModified(false);
		}
		if (_elevationPanel != null)
		{
			_elevationPanel.setModified(false);
		}
		if (_gatesPanel != null)
		{
			_gatesPanel.setModified(false);
		}		
		if (_capacityPanel != null)
		{
			_capacityPanel.setModified(false);
		}		
		if (_storagePanel != null)
		{
			_storagePanel.setModified(false);
		}	
	}

	/**
	 * Manage the ensemble controls based on whether there is an EnsemblePluginData present
	 */
	private void updateEnsembleControls()
	{
		boolean showControls = false;
		_alt = _rssRun.getAlternative();
		List plugins = null;
		try
		{
			plugins = _alt.getPluginDataList();
			if(plugins == null)
				return;
			EnsembleAltPluginData ePlugin = null;
			for(int i=0; i< plugins.size(); i++)
			{
				AltPluginData plugin = (AltPluginData)plugins.get(i);
				if(plugin instanceof EnsembleAltPluginData)
				{
					ePlugin = (EnsembleAltPluginData)plugin;
					break;
				}
			}
			
			if(ePlugin == null)
				return;
			if(!ePlugin.useCompute())
				return;
			List collectionNumbers = ePlugin.getCollectionNumbers(_alt, _rssRun.getRunTimeWindow().getStartTime());
			if(collectionNumbers == null || collectionNumbers.isEmpty())
				return;
	
	
			//we get here only when there's an ensemble and 1 or more collections that are computable
	
			//made it this far...so fill the combo and show the controls
			RmaListModel ensembleList = new RmaListModel(false, collectionNumbers);
			_ensembleCombo.setModel(ensembleList);		
			showControls = true;
		}		
		finally
		{
			//show or hide the controls as appropriate
			_ensembleLabel.setVisible(showControls);
			_ensembleCombo.setVisible(showControls);
			_ensembleNavPanel.setVisible(showControls);
			_ensembleInfoLabel.setVisible(showControls);
		}
	}

    /**
     * Ignores a null run or an empty name. Otherwise it looks up the reservoir by name and hands
     * it to all five panels. Modified events are suppressed meanwhile, and the flag is cleared
     * afterwards, so switching reservoirs never marks the dialog as changed.
     */
    public void fillForm(String nameIn)
    {
    	if (_rssRun == null)
    	{
    		return;
    	}
    	if (nameIn ==  null || nameIn.length() < 1)
    	{
    		return;
    	}
    	ReservoirElement rs = _rssRun.getAlternative().getSystem().findReservoir(nameIn);
    	this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    	setIgnoreModifiedEvents(true);
      
		_releasePanel.setReservoir(rs);
		_elevationPanel.setReservoir(rs);
		_gatesPanel.setReservoir(rs);
		_capacityPanel.setReservoir(rs);
		_storagePanel.setReservoir(rs);
	
		setIgnoreModifiedEvents(false);
    	this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    	this.setModified(false);
    }	

	/**
	 * Returns the entry of `_releaseNames` whose display name, via `getNameForKeyString`, equals
	 * `lgName`, or `lgName` itself when none matches or the system is null. For example, if key
	 * "K1" maps to "Outlet", then "Outlet" returns "K1".
	 */
	String findReleaseName(String lgName)
	{
		RssSystem sys = _rssRun.getAlternative().getSystem();

		if (sys == null)
		{
			return lgName;
		}

		String localName = null;
		for (int i = 0; i < _releaseNames.length; i++)
		{
			if (lgName.equals(sys.getNameForKeyString(_releaseNames[i])))
			{
				localName = _releaseNames[i];
				break;
			}
		}

		if (localName == null)
		{
			localName = lgName;
		}

		return localName;
	}
	
	private void applyAndClose()
	{
		apply_Action();
		closeDialog();
	}
	/**
	 * Each panel writes its edits back first. The run file is then written to its identifier only
	 * if those saves left the run modified.
	 */
	public void apply_Action()
	{
	   if(_releasePanel != null)
	   		_releasePanel.savePanel();
	   if(_elevationPanel != null)
	   		_elevationPanel.savePanel();
	   if(_gatesPanel != null)
	   		_gatesPanel.savePanel();
	   if(_capacityPanel != null)
	   		_capacityPanel.savePanel();
	   if(_storagePanel != null)
	   		_storagePanel.savePanel();

	   if (_rssRun.isModified())
	   {
		  _rssRun.writeFile(_rssRun.getIdentifier());
	   }

	   setModified(false);
	}

	private void closeDialogAction()
	{
		closeDialog();
	}
		
	/**
	 * The prompt comes before hiding, so unsaved edits can still be applied. The DSS selector is
	 * disposed so the next import builds a fresh one.
	 */
	public void closeDialog()
	{
		saveIfModified();
		
		if (_selectFrame != null)
		{
			_selectFrame.setVisible(false);
			_selectFrame.dispose();
			_selectFrame = null;
		}
		this.setVisible(false);
	}
	
	/**
	 * An empty vector is ignored. Otherwise the pathnames go only to the selected tab, and only if
	 * that tab is an `OverridesPanel`.
	 */
	public void setDSSPathname(Vector pathnames)
	{
		if (pathnames.size() == 0)
		{
			return;
		}
		if (_tabbedPane != null)
		{
			if (_tabbedPane.getSelectedComponent() instanceof OverridesPanel)
			{
				OverridesPanel rPane = (OverridesPanel)_tabbedPane.getSelectedComponent();
				rPane.setDSSPathname(pathnames);
			}
		}
	}
	
	/**
	 * The selector is created once and reused until `closeDialog` disposes it. Chosen series come
	 * back through `OverridesDssListener`. It is kept on top so it stays in front of this dialog.
	 */
	public void importOverridesAction()
	{
		try
		{
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
			boolean networked = ClientApp.app().networked;

			if (_selectFrame == null)
			{
				 _selectFrame = new DSSListSelector(new OverridesDssListener(this), "Import Overrides Time Series", 1, false, networked);
			}
			if ( _selectFrame == null)
			{
				return;
			}
			_selectFrame.setVisible(true);
			RMAUtil.setWindowAlwaysOnTop(_selectFrame, true);
		}
		finally
		{
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}		
	}
	public void setDssListSelector(DSSListSelector frame)
	{
		_selectFrame = frame;
	}
	public DSSListSelector getDssListSelector()
	{
		return _selectFrame;
	}
	public void editingCanceled(ChangeEvent e)
	{
	}
	//called when the user changes the ensemble combo
	protected void ensembleComboChangedAction()
{
		if (!_ensemblePanel.isVisible())
		{
			return;
		}
		
		saveIfModified();
		
		String ensemblePrefix = "C:".concat((String)_ensembleCombo.getSelectedItem()).concat("|");
			
		int tabCount = _tabbedPane.getTabCount();
		for(int i = 0; i < tabCount; i++)
		{
			Component comp = _tabbedPane.getComponentAt(i);
			if(comp instanceof OverridesPanel)
				((OverridesPanel)comp).setEnsemblePrefix(ensemblePrefix);
		}

		String name = (String)_reservoirCombo.getSelectedItem();
	
		if (name == null)
			return;//just return
		
		fillForm(name);
	}
	
    /**
     * Static entry points that give the listener classes access to the private apply-and-close and
     * close actions.
     */
    static void invokeApplyAndClose(RssSpecifyOverridesDialog dialog) {
        dialog.applyAndClose();
    }
    static void invokeCloseDialog(RssSpecifyOverridesDialog dialog) {
        dialog.closeDialogAction();
    }
    
}
