/*
 * Swing panel for editing a reservoir system's storage balance operation sets. It shows a combo
 * box of sets, a description field, and a split pane. The split pane holds a tree of the current
 * set's storage zones, each with its sorted rule references as children, beside a card area that
 * shows either the zone editor or an empty card. Controls are built lazily on first show; setData
 * and setParent must come before fillPanel, which fills the combo and loads the first set.
 * Choosing a set in the combo saves the old one if modified and loads the new one. Tree selection
 * drives the zone editor, and menu commands arrive through actionPerformed. Listeners are detached
 * around programmatic combo and tree changes so those changes do not trigger the save/load and
 * selection handlers again.
 */
package hec.rss.client;

import hec.client.ManagerRenameDialog;
import hec.rss.model.OpRuleRef;
import hec.rss.model.ResSystemOpSet;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ReservoirSysOp;
import hec.rss.model.SystemStorageZone;
import hec.server.NameDescriptionDialog;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import rma.swing.DefaultJPanel;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDescriptionField;
import rma.swing.text.DssPathnamePartDocument;
import rma.util.RMAIO;
import rma.util.RMAUtil;

/**
 * Acts as the listener for its own combo box (item events), tree (selection events) and the owning
 * dialog's menu items (action events).
 */
public class JResSysSysOpsPanel extends DefaultJPanel implements ItemListener, ActionListener, TreeSelectionListener 
{
	/**
	 * Named by their top, left, bottom, right values; only some are used in the layout below.
	 */
	Insets INSETS5505 = new Insets(5,5,0,5);
	Insets INSETS5500 = new Insets(5,5,0,0);
	Insets INSETS5550 = new Insets(5,5,5,0);
	Insets INSETS5555 = new Insets(5,5,5,5);
	
	JDialog _parent = null;
	/**
	 * Guards createControls against running twice and makes loadOperationSet and fillPanel do
	 * nothing before the widgets exist.
	 */
	boolean _controlsCreated = false;
	ReservoirElement _reservoir = null;
	Vector _opSetList = null;	
	/**
	 * Panel currently shown for a tree selection; its deselectPanel is called before the selection
	 * moves elsewhere.
	 */
	DefaultJPanel _currentPanel = null;

	/**
	 * Hidden root of the zone tree: its level-1 children are storage zones and their level-2
	 * children are rule references.
	 */
	ResSystemStorageZoneRootNode _root = new ResSystemStorageZoneRootNode();
	ReservoirSysOp _resSysOp = null;
	/**
	 * Set whose zones are shown; loadOperationSet replaces it, and the save methods write the
	 * description into it.
	 */
	public ResSystemOpSet _currentSysOpSet = null;
	/**
	 * Zone picked in the tree or just created; deleteStorageZone uses it first and falls back to
	 * the tree selection when it is null.
	 */
	SystemStorageZone _currentZone = null;
	
	private static final String STORAGEZONE = "StorageZone";
	
	/**
	 * Action commands that actionPerformed compares against the command of the JMenuItem that
	 * fired.
	 */
	public static final String NEW_OPERATION_SET 				= "NewOperationsSet";
	public static final String RENAME_OPERATION_SET 			= "RenameOperationSet";
	public static final String DELETE_OPERATION_SET 			= "DeleteOperationSet";
	public static final String DUPLICATE_OPERATION_SET 			= "DuplicateOperationSet";
	public static final String NEW_ZONE 						= "NewZone";
	public static final String REMOVE_ZONE 						= "RemoveZone";
	public static final String COPY_ZONE 						= "CopyZone";
	
	/**
	 * Values for the action argument of treeDataChanged: a name change renames rule references,
	 * and any other value re-sorts the selected rule's siblings.
	 */
	public static final int NODE_NAME_CHANGE = 0;
	public static final int NODE_ORDER_CHANGE = 1;

	public static final String SELECT_GUIDE_CURVE 				= "SelectGuideCurve";
	
	JResSysStorageZonePanel jStorageZonePanel;
	JPanel panel1;
	JPanel emptyPanel;
	JPanel cardPanel;
	JSplitPane jSplitPane;
	JTree	jZoneTree;
	JLabel jOpsLabel;
	JLabel jDescriptionLabel;
	RmaJComboBox jOpsComboBox;
	RmaJDescriptionField jDescriptionTxt;


    public JResSysSysOpsPanel( )
    {
    	super();
    }

    public boolean areControlsCreated()
	{
		return _controlsCreated;
	}
    
    public void createControls()
    {
		if (areControlsCreated()) 
		{
			return;
		}
    	
    	// Built once here; the card panel and the tree handlers share this single zone editor for
    	// every zone.
    	jStorageZonePanel = new JResSysStorageZonePanel();
    	
    	emptyPanel = new JPanel();
    	panel1 = new JPanel();
    	cardPanel = new JPanel();
    	jSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, false); 
    	jZoneTree = new JTree();
		jOpsLabel = new JLabel("System Storage Balance");
		jDescriptionLabel = new JLabel("Description");
		jOpsComboBox = new RmaJComboBox();
		jDescriptionTxt = new RmaJDescriptionField();

		
		setLayout(new GridBagLayout());
		panel1.setLayout(new GridBagLayout());
		panel1.add(jOpsLabel, new RmaGridBagConstraints(
				0,0, 1,1, 0.,0., GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS5500, 0,0));
		panel1.add(jDescriptionLabel, new RmaGridBagConstraints(
				0,1, 1,1, 0.,0., GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS5500, 0,0));
		panel1.add(jOpsComboBox, new RmaGridBagConstraints(
				1,0, 1,1, 1.,0., GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,0,5), 0,0));
		// Filler in column 2 has the same horizontal weight as the combo, so the two split extra
		// width evenly and the combo does not stretch across the whole row.
		panel1.add(new JPanel(),new RmaGridBagConstraints(
				2,0, 1,1, 1.,0., GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,0,0,5), 0,0));
		// The description spans columns 1 and 2, so it stretches under both the combo and the
		// filler.
		panel1.add(jDescriptionTxt, new RmaGridBagConstraints(
				1,1, 2,1, 1.,0., GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, INSETS5505, 0,0));
		add(panel1, new RmaGridBagConstraints(
				0,0, 2,1, 1.,0., GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, INSETS5500, 0,0));
		
		jDescriptionLabel.setLabelFor(jDescriptionTxt);
				
		jDescriptionTxt.setMargin(new Insets(0,0,0,0));
		jDescriptionTxt.setLineWrap(true);
		jDescriptionTxt.setWrapStyleWord(true);

		jOpsComboBox.setModifiable(false);

		// Two cards: the zone editor, and "EMPTY" for when no set or no zone is loaded.
		cardPanel.setLayout(new CardLayout());
		cardPanel.add(STORAGEZONE, jStorageZonePanel);
		cardPanel.add("EMPTY",emptyPanel);
		jStorageZonePanel.setParent(this);
		
		JScrollPane scrollPane = new JScrollPane(jZoneTree);
		scrollPane.setPreferredSize(new Dimension(100,100));
		scrollPane.setMinimumSize(new Dimension(100,100));
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		
		jSplitPane.setLeftComponent(scrollPane);
		jSplitPane.setRightComponent(cardPanel);

		((DefaultTreeModel)jZoneTree.getModel()).setRoot(_root);
		// With the root hidden, zones look like top-level items, and node levels are 1 for zones
		// and 2 for rules.
		jZoneTree.setRootVisible(false);
		jZoneTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		
		add(jSplitPane, new RmaGridBagConstraints(
				0,1, 1,1, 2.,1., GridBagConstraints.SOUTHWEST, GridBagConstraints.BOTH, INSETS5555, 0,0));
		
		jOpsLabel.setDisplayedMnemonic('O');
		jOpsLabel.setLabelFor(jOpsComboBox);
		jDescriptionLabel.setDisplayedMnemonic('p');
		jDescriptionLabel.setLabelFor(jDescriptionTxt);
		
		// Listeners are attached only after the widgets are built, so building the layout fires no
		// save/load or selection handlers.
		jOpsComboBox.addItemListener(this);	
    	jZoneTree.addTreeSelectionListener(this);
    	
    	_controlsCreated = true;
    	setModified(false);
    }

    
    public void setVisible(boolean visible)
    {
		super.setVisible(visible);
		if(visible)
		{
			if(!areControlsCreated())
			{
				createControls();
			}
	    	// Reapplied each time the panel is shown, after createControls has made sure the split
	    	// pane exists.
	    	jSplitPane.setDividerLocation(150);
		}
    }
    
    public void itemStateChanged(ItemEvent e)
    {
    	// Replacing a combo selection fires a DESELECTED event for the old item and a SELECTED
    	// event for the new one; only the second should start a save/load.
    	if(e.getStateChange() == ItemEvent.DESELECTED) return;
    	
    	if(e.getSource() == jOpsComboBox)
    	{
    		onOperationSetChanged();
    	}
    }
    
    public void actionPerformed(ActionEvent e)
    {
		Object source = e.getSource();

    	// Only menu items are handled; a source of any other type, or an unknown command, is
    	// ignored.
    	if (source instanceof JMenuItem)
    	{
    		JMenuItem menuItem = (JMenuItem) source;
    		String cmd = menuItem.getActionCommand();
    		if(cmd.equals(NEW_OPERATION_SET))
    		{
    			createOperationSet();
    		}
    		else if(cmd.equals(DELETE_OPERATION_SET))
    		{
    			deleteOperationSet();
    		}
    		else if(cmd.equals(RENAME_OPERATION_SET))
    		{
    			renameOperationSet();
    		}
    		else if(cmd.equals(DUPLICATE_OPERATION_SET))
    		{
    			duplicateOperationSet();
    		}
    		else if(cmd.equals(NEW_ZONE))
    		{
    			createStorageZone();
    		}
    		else if(cmd.equals(REMOVE_ZONE))
    		{
    			deleteStorageZone();
    		}
    	}
    }
    
    public void valueChanged(TreeSelectionEvent e) 
    {
    	// Keep the current operation set in sync with the combo box selection
    	_currentSysOpSet = (ResSystemOpSet)jOpsComboBox.getSelectedItem();
    	
    	TreePath path = e.getNewLeadSelectionPath();
    	if (path == null) return;
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
		if(node == null) return;
		
		// Before switching, the previous panel is told it is losing focus, and the node is read
		// again from the tree's current selection in case that call changed it.
		if(_currentPanel != null)
		{
			_currentPanel.deselectPanel();
			node = (DefaultMutableTreeNode)jZoneTree.
				getSelectionPath().getLastPathComponent();
		}
		
		// Only level-1 zone nodes change the view; clicking a level-2 rule node leaves the editor
		// as it is.
		int depth = node.getLevel();
		
		if(depth == 1)							// StorageZone
		{	
			SystemStorageZone zone = (SystemStorageZone)node.getUserObject();
			// If the editor refuses the zone, the method returns before the card and _currentZone
			// change.
			if(!jStorageZonePanel.selectZone(zone.getName()))
			{
				return;
			}
			_currentZone = zone;
			((CardLayout)cardPanel.getLayout()).show(cardPanel, STORAGEZONE);
			_currentPanel = jStorageZonePanel;
			// Showing a zone clears the panel-wide modified flag only when the zone editor itself
			// has no pending edits.
			if(!jStorageZonePanel.isModified())
			{
				setModified(false);
			}
		}
    }
    
    /**
     * Runs when the combo selects a new set: pending edits to the old set are saved first, and the
     * new set is loaded only if that save succeeds.
     */
    private void onOperationSetChanged()
    {
    	ResSystemOpSet newOpSet = (ResSystemOpSet)jOpsComboBox.getSelectedItem();
    	if(newOpSet == null)
    	{
    		return;
    	}

    	// Nothing loaded yet
    	if(_resSysOp == null) return;

    	boolean canContinue = true;
    	System.out.println("Saving old opset");
    	
    	// The old set's edits are saved only when something is marked modified; otherwise the new
    	// set is loaded straight away.
    	if(isModified()) canContinue = saveCurrentOperationSet();

    	if(!canContinue)
    	{
    		System.out.println("Error Saving old opset");
    		// Reverting the combo while the listener is detached keeps the revert from calling
    		// this method again and looping.
    		jOpsComboBox.removeItemListener(this);
    		jOpsComboBox.setSelectedItem(_currentSysOpSet);
    		jOpsComboBox.addItemListener(this);
    		return;
    	}

    	loadOperationSet(newOpSet);
    }
    
    /**
     * Collects the system's reservoirs in ID order for the new-set dialog, then adds the resulting
     * set to the combo and marks the panel modified.
     */
    private void createOperationSet()
    {
    	NewSystemOpSetJDialog newOpsDlg = 
			new NewSystemOpSetJDialog(_parent, "New System Balance", true);
    	
    	if(_resSysOp == null) return;

    	int[] ids = _resSysOp.getReservoirIDs();
    	ReservoirElement[] reservoirElements = new ReservoirElement[ids.length];
    	for(int i = 0; i < ids.length; ++i)
    	{
    		reservoirElements[i] = _resSysOp.getReservoirById(ids[i]);
    	}
    	newOpsDlg.setData(reservoirElements, _resSysOp);
    	
    	newOpsDlg.setVisible(true);
    	if(newOpsDlg.isCanceled())
    	{
    		return;
    	}

    	ResSystemOpSet newOpSet = newOpsDlg.getNewOperationSet();
    	if(newOpSet == null) return;

    	// The listener is still attached, so selecting the new item goes through
    	// onOperationSetChanged, which saves the previous set and loads this one.
    	jOpsComboBox.addItem(newOpSet);
    	jOpsComboBox.setSelectedItem(newOpSet);
		_currentSysOpSet = newOpSet;
		
		((ReservoirSystemJDialog)_parent).setOperationsMenuEnabled(true);

    	// Set after the listener-driven load, which itself clears the flag.
    	setModified(true);
    }
    
    /**
     * Lets the user choose a set from a dialog, confirms, then removes it from both the combo and
     * the model.
     */
    private void deleteOperationSet()
    {
    	// Check to make sure there are operation sets to delete
    	int[] ids = _resSysOp.getSystemOpSetIDs();
    	if(ids == null || ids.length == 0)
    	{
    		RMAIO.postWarning(this, "No Operation Sets Exist");
    		return;
    	}
    	
    	// Sets are gathered in the order of their IDs to fill the selection dialog.
    	ResSystemOpSet[] sets = new ResSystemOpSet[ids.length];
    	for(int i = 0; i < ids.length; ++i)
    	{
    		sets[i] = _resSysOp.getSystemOpSet(ids[i]);
    	}
    	
    	//Get the name of the operation set to delete
    	JNameSelectDialog selectDlg = new JNameSelectDialog(_parent, true);
    	selectDlg.setData(sets);
    	selectDlg.setTitle("Delete Operation Set");
    	selectDlg.setVisible(true);
    	if(selectDlg.isCanceled())
    	{
    		return;
    	}

    	ResSystemOpSet selSystemOpSet = (ResSystemOpSet)selectDlg.getSelectedName();
    	// Confirm delete
    	int rtrn =
            RMAIO.postYesNoWarning(this,
    		"Do you really want to delete " + selSystemOpSet.getName());
    	if(rtrn == JOptionPane.NO_OPTION)
    	{
    		return;
    	}

    	// The listener stays detached while the combo is edited, so removing the selected item
    	// does not try to save or load the deleted set.
    	jOpsComboBox.removeItemListener(this);
    	// Indexes are taken before removal. For example, with A, B, C and B selected (index 1),
    	// deleting B gives 1 == 1, so index 0 (A) is selected and loaded. Deleting C gives 2 != 1,
    	// and B stays loaded.
    	int deleteInd = ((DefaultComboBoxModel)jOpsComboBox.getModel()).getIndexOf(selSystemOpSet);
    	int selInd = jOpsComboBox.getSelectedIndex();
    	jOpsComboBox.removeItem(selSystemOpSet);
    	_resSysOp.removeSystemOpSet(selSystemOpSet);
    	// No sets remain: the empty card is shown, the tree and editor are cleared, and the owning
    	// dialog's operations menu is disabled.
    	if(jOpsComboBox.getItemCount() <= 0)
    	{
    		((CardLayout)cardPanel.getLayout()).show(cardPanel, "EMPTY");
    		jStorageZonePanel.clearPanel();
    		_root.removeAllChildren();
        	((DefaultTreeModel)jZoneTree.getModel()).nodeStructureChanged( _root);
        	((ReservoirSystemJDialog)_parent).setOperationsMenuEnabled(false);
    	}
    	else if(deleteInd == selInd)
    	{	
    		jDescriptionTxt.setText("");
    		_root.removeAllChildren();
    		((DefaultTreeModel)jZoneTree.getModel()).nodeStructureChanged( _root);
        	expandAllRows();
    		jOpsComboBox.setSelectedIndex(0);
    		loadOperationSet((ResSystemOpSet)jOpsComboBox.getSelectedItem());
    	}

    	jOpsComboBox.addItemListener(this);
    	
    	setModified(true);
    }
    
    /**
     * Edits the selected set's name and description through a rename dialog that has its file
     * fields removed.
     */
    private void renameOperationSet()
    {
    	ManagerRenameDialog renameDlg = new ManagerRenameDialog(_parent, 
    		"Rename Operation Set", true);

    	//Get the current operation set
    	ResSystemOpSet currentOpSet = (ResSystemOpSet)jOpsComboBox.getSelectedItem();
    	
    	if(currentOpSet == null)
    	{
    		RMAIO.postError(this, "Must select a valid operation set!");
    		return;
    	}
    	
    	renameDlg.removeFileComponents();
    	
    	//Fill fields with existing data
    	renameDlg.setName(currentOpSet.getName());
    	renameDlg.setDescription(currentOpSet.getDescription());

    	renameDlg.setVisible(true);
    	if(renameDlg.getCanceled())
    	{
    		return;
    	}
    	
    	//Remove the operation set, change its name, then reinsert it
    	jOpsComboBox.removeItemListener(this);
    	jOpsComboBox.removeItem(currentOpSet);
    	
    	currentOpSet.setName(renameDlg.getName());
    	currentOpSet.setDescription(renameDlg.getDescription());
    	
    	// The set is removed and added again so the combo shows the new name; addItem appends, so
    	// the renamed set moves to the end of the list.
    	jOpsComboBox.addItem(currentOpSet);
    	jOpsComboBox.setSelectedItem(currentOpSet);
    	jOpsComboBox.addItemListener(this);
    	
    	jDescriptionTxt.setText(renameDlg.getDescription());
    	setModified(true);
    }
    
    private void duplicateOperationSet()
    {
    	// Duplicating an operation set is not supported
    }
    
    /**
     * Asks for a name and description, rejects blank and duplicate names, then adds the zone to
     * the current set, the editor and the tree, and selects it.
     */
    private void createStorageZone()
    {
    	if(_currentSysOpSet == null)
    	{
    		RMAIO.postError(this, "Create an Operation Set first");
    		return;
    	}
    		
    	NameDescriptionDialog getName =
    		new NameDescriptionDialog(_parent, "New Zone", true);
		// The name field uses a DSS pathname-part document, which limits what can be typed as a
		// zone name.
		getName.setNameFieldDocument(new DssPathnamePartDocument());
    	getName.setVisible(true);
    	if(getName.isCanceled())
    	{
    		return;
    	}
    	((CardLayout)cardPanel.getLayout()).show(cardPanel, STORAGEZONE);
    	
    	String newName = getName.getName();
    	String newDesc = getName.getDescription();
    	
    	if(newName.equals(""))
    	{
    		RMAIO.postError(this, "Cannot have blank name");
    		return;
    	}
    	
    	if(_currentSysOpSet.doesStorageZoneNameExist(newName))
    	{
    		RMAIO.postError(this, 
    			"Storage Zone " + newName + " already exits! Please use another name.");
    		// After a duplicate name the dialog opens again by recursion; cancelling it ends the
    		// chain.
    		createStorageZone();
    		return;
    	}
    	
    	SystemStorageZone newZone = _currentSysOpSet.addNewSystemStorageZone(newName, newDesc);
    	// The error text refers to an operation set, although a null result here comes from zone
    	// creation.
    	if(newZone == null)
    	{
    		RMAIO.postError(this, "Unable to create a new System Operation Set!");
    		return;
    	}
    	jStorageZonePanel.addData(newZone);
    	jStorageZonePanel.selectZone(newZone.getName());

    	// The listener is detached while the node is added and selected, so _currentZone is
    	// assigned directly below instead of by valueChanged.
    	jZoneTree.removeTreeSelectionListener(this);
    	DefaultMutableTreeNode node = _root.add(newZone);
    	((DefaultTreeModel)jZoneTree.getModel()).nodeStructureChanged(_root);
    	expandAllRows();
    	// Because the root is hidden, a zone's path is just root plus zone node.
    	TreePath path = new TreePath(_root).pathByAddingChild(node);
    	jZoneTree.setSelectionPath(path);
    	_currentZone = newZone;
    	jZoneTree.addTreeSelectionListener(this);
    	setModified(true);
    }

    /**
     * Deletes the zone in _currentZone, or else the zone selected in the tree, after an OK/Cancel
     * confirmation.
     */
    private void deleteStorageZone()
    {
    	if(_currentZone == null)
		{
    		TreePath path = jZoneTree.getSelectionPath();
    		if(path == null)
    		{
    			RMAIO.postWarning(this, "Need to select a Zone First");
    			return;
    		}
    		DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
    		if(node == null)
    		{
    			return;
    		}
    		// A level-2 selection is a rule reference, not a zone, so it cannot be deleted from
    		// here.
    		if(node.getLevel() > 1)
    		{
    			RMAIO.postWarning(this, "Need to select a Zone First");
    			return;
    		}
    		else
    		{
    			_currentZone = (SystemStorageZone)node.getUserObject();
    		}
		}
    	
		int answer = 
			JOptionPane.showConfirmDialog(this, 
				"Delete System Storage Zone \""
				+ _currentZone.getName() + "\"",
				"RSS - Delete System Storage Zone",
				JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.WARNING_MESSAGE);
		if(answer != JOptionPane.OK_OPTION) return;
 		
 		// The zone is removed by its index in the set, and the whole set is then reloaded so the
 		// tree and editor rebuild from the model.
 		_currentSysOpSet.deleteSystemStorageZone(_currentZone.getIndex());
 		_currentZone = null;
 		loadOperationSet(_currentSysOpSet);
 		int[]ids = _currentSysOpSet.getStorageZoneIDs();
 		// When the last zone is gone, the tree is emptied with the listener detached and the empty
 		// card is shown.
 		if(ids.length == 0)
 		{
 			jZoneTree.removeTreeSelectionListener(this);
 			_root.removeAllChildren();
 			((DefaultTreeModel)jZoneTree.getModel()).nodeStructureChanged(_root);
 			jZoneTree.addTreeSelectionListener(this);
 			((CardLayout)cardPanel.getLayout()).show(cardPanel, "EMPTY");
 		}
 		setModified(true);
    }
    
    public void refresh()
    {

    }

    /**
     * Rebuilds the combo from _resSysOp and loads the first set; it does nothing until
     * createControls has run.
     */
    public void fillPanel()
    {
		if(!_controlsCreated)
		{
			return;
		}

		// This runs while the listener is still attached, but clearing the items fires only
		// DESELECTED events, which itemStateChanged ignores.
		jOpsComboBox.removeAllItems();
    	clearPanel();
    	if(_resSysOp == null) return;
    	
    	int[] ids = _resSysOp.getSystemOpSetIDs();
		// Sets are added in ID order with the listener detached, so the first add, which
		// auto-selects, does not start a load.
		jOpsComboBox.removeItemListener(this);
    	for(int i = 0; i < ids.length; ++i)
    	{
    		jOpsComboBox.addItem(_resSysOp.getSystemOpSet(ids[i]));
    	}

    	// Because the listener is detached, the first set is loaded explicitly here.
    	if(ids.length > 0)
    	{
    		jOpsComboBox.setSelectedIndex(0);
    		loadOperationSet((ResSystemOpSet)jOpsComboBox.getSelectedItem());
    		((ReservoirSystemJDialog)_parent).setOperationsMenuEnabled(true);
    	}
    	else
    	{
    		((CardLayout)cardPanel.getLayout()).show(cardPanel, "EMPTY");
    		((ReservoirSystemJDialog)_parent).setOperationsMenuEnabled(false);
    	}

		jOpsComboBox.addItemListener(this);
		setModified(false);
    }
    
	/**
	 * Rebuilds the tree, description and zone editor for the given set and clears the modified
	 * flag.
	 */
	private void loadOperationSet(ResSystemOpSet opSet)
	{
		if(!_controlsCreated)
		{
			return;
		}
		if(opSet == null)
		{
			return;
		}
		
		
		// _currentZone is cleared because the zone nodes are about to be replaced.
		_currentSysOpSet = opSet;
		_currentZone = null;
		_root.setSystem(_resSysOp.getSystem());
		jDescriptionTxt.setText(opSet.getDescription());

		int[] zoneIDs = opSet.getStorageZoneIDs();
		// Tree changes below are made with the selection listener detached, so the rebuild does
		// not call valueChanged for each node.
		jZoneTree.removeTreeSelectionListener(this);
		_root.removeAllChildren();
		((DefaultTreeModel)jZoneTree.getModel()).nodeStructureChanged(_root);
		
		Vector zones = new Vector();
		if ( zoneIDs != null && zoneIDs.length > 0)
    	{	
			jStorageZonePanel.clearPanel();
			((CardLayout)cardPanel.getLayout()).show(cardPanel, STORAGEZONE);
			
    		for(int i = 0; i < zoneIDs.length; ++i)
    		{
    			TreePath zonePath = new TreePath(_root);
    			SystemStorageZone zone = opSet.getStorageZone(zoneIDs[i]);
    			zones.addElement(zone);
    			DefaultMutableTreeNode zoneNode = _root.add(zone);
    			TreePath currentZonePath = zonePath.pathByAddingChild(zoneNode);
				 
    			// Each zone's rule references are added as child nodes in the zone's own sorted
    			// order.
    			Vector sortedRules = zone.getSortedZoneRuleRefs(true);
    			Enumeration ruleRefs = sortedRules.elements();
    			while(ruleRefs.hasMoreElements())
    			{
    				DefaultMutableTreeNode ruleNode = 
    					new DefaultMutableTreeNode(ruleRefs.nextElement());
    				zoneNode.add(ruleNode);
    			}
    			// This selection is made before the structure refresh, and the first zone is
    			// selected again afterwards.
    			jZoneTree.setSelectionPath(currentZonePath);
    		 }
    		((DefaultTreeModel)jZoneTree.getModel()).nodeStructureChanged(_root);    	
    		expandAllRows();
    		// The first zone is always selected after a load; the branch runs only when at least
    		// one zone was added.
    		TreeNode rootFirstChild = _root.getChildAt(0);
    		if(rootFirstChild != null)
    		{
	    		Object[] reRenderPath = new Object[]{_root, rootFirstChild};
	    		jZoneTree.setSelectionPath(new TreePath( reRenderPath));
    		}
			jZoneTree.addTreeSelectionListener(this);
    	}
    	else
   	 	{
   	    	 ((CardLayout)cardPanel.getLayout()).show(cardPanel, "EMPTY");
   	 	}
		// The editor receives the zones in ID order, the same order as the tree nodes.
		jStorageZonePanel.setData(zones, opSet, _resSysOp);
		jStorageZonePanel.fillPanel();

		// Needs to be done once the root object is set
		if(_root.getChildCount() > 0)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)_root.getChildAt(0);
			if(node != null)
			{
				SystemStorageZone ssz = (SystemStorageZone)node.getUserObject();
				jStorageZonePanel.selectZone(ssz.getName());
			}
		}
		
		// A fresh load counts as unmodified; callers that change data afterwards set the flag
		// again.
		setModified(false);
    }
	
	/**
	 * Writes the description and any visible zone edits into _currentSysOpSet. Returns false only
	 * when the zone panel's save fails.
	 */
	private boolean saveCurrentOperationSet()
	{
		if(!areControlsCreated()) return true;
		if(_currentSysOpSet == null) return true;

		_currentSysOpSet.setDescription(jDescriptionTxt.getText());
		// CardLayout hides cards that are not shown, so zone edits are saved only while the zone
		// card is displayed.
		if(jStorageZonePanel.isVisible())
		{
			if(!jStorageZonePanel.savePanel()) return false;
		}

		return true;
	}
	
    /**
     * Writes the description and visible zone edits into the current set, then re-sorts the tree;
     * it returns false only when the zone editor's save fails.
     */
    public boolean savePanel()
    { 
		if(!areControlsCreated()) return true;
		if(_currentSysOpSet == null) return true;

		_currentSysOpSet.setDescription(jDescriptionTxt.getText());

		
		boolean check = true;
		if(jStorageZonePanel.isVisible())
		{
			check &= jStorageZonePanel.savePanel();
		}
		if(!check) return false;

        if (_resSysOp != null)
        {
        	
        }
		// Re-sorting after a save lets renamed or reordered zones appear in sorted order.
		resortTreeNodes();
    	return true;    	
    }
    
    /**
     * Sorts the zone nodes and restores the previous selection.
     */
    public void resortTreeNodes()
    {
		// The path refers to node objects that survive the sort, so it stays valid for
		// reselection.
		TreePath sp = jZoneTree.getSelectionPath();
    	_root.sortChildrenTreeNodes();
    	((DefaultTreeModel)jZoneTree.getModel()).nodeStructureChanged( _root);
		jZoneTree.setSelectionPath(sp);
    }

    /**
     * Clears only the description and tree; the combo and the shown card are left unchanged.
     */
    public void clearPanel()
    {
		jDescriptionTxt.setText("");
		_root.removeAllChildren();
		((DefaultTreeModel)jZoneTree.getModel()).nodeStructureChanged( _root);
    }
    	
    public void setParent(JDialog dialog)
    {
    	_parent = dialog;
    }
    
    /**
     * Only stores the reference; fillPanel must be called to display it.
     */
    public void setData(ReservoirSysOp reservoir)
    {
    	_resSysOp = reservoir;
    }
    
    public ReservoirElement getData()
    {
    	return _reservoir;
    }

	/**
	 * Updates the tree after an edit made elsewhere; it reads the current tree selection, so one
	 * must exist.
	 */
	public void treeDataChanged(int action, String oldNodeName, String newNodeName)
	{
		jZoneTree.removeTreeSelectionListener(this);
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)
			jZoneTree.getSelectionPath().getLastPathComponent();

		if(node == null)
		{
			return;
		}

		// A name change renames every rule reference in any zone whose text equals the old name,
		// but only the selected node is redrawn.
		if(action == NODE_NAME_CHANGE)
		{
			// Breadth-first walks all levels, so rule nodes under every zone are visited.
			Enumeration nodes = _root.breadthFirstEnumeration();
			while(nodes.hasMoreElements())
			{
				DefaultMutableTreeNode currentNode =
					(DefaultMutableTreeNode)nodes.nextElement();

				Object obj = currentNode.getUserObject();
				if(!(obj instanceof OpRuleRef))
				{
					continue;
				}
				
				if(obj.toString().equals(oldNodeName))
				{
					((OpRuleRef)obj).setName(newNodeName);
				}
			}
    		((DefaultTreeModel)jZoneTree.getModel()).nodeChanged(node);
    		expandAllRows();
		}
		else if(node.getLevel() == 2)
		{
			// For other actions with a rule selected, the rule's zone gets its children rebuilt in
			// sorted order, and the selection moves to the zone because the old rule node is
			// discarded.
			DefaultMutableTreeNode zoneNode = (DefaultMutableTreeNode)node.getParent();
			SystemStorageZone zone = (SystemStorageZone)zoneNode.getUserObject();
			zoneNode.removeAllChildren();
			OpRuleRef ruleRef = null;
			Vector sortedRules = zone.getSortedZoneRuleRefs(true);
			Enumeration ruleRefs = sortedRules.elements();
			while(ruleRefs.hasMoreElements())
			{
				DefaultMutableTreeNode ruleNode = 
					new DefaultMutableTreeNode(ruleRefs.nextElement());
				zoneNode.add(ruleNode);
			}
			((DefaultTreeModel)jZoneTree.getModel()).nodeStructureChanged((TreeNode)zoneNode);			

			TreePath sp = new TreePath(_root).pathByAddingChild(zoneNode);
			jZoneTree.setSelectionPath(sp);
    		expandAllRows();
		}
		jZoneTree.addTreeSelectionListener(this);
	}
	
    /**
     * Expands every visible row of the zone tree.
     */
    private void expandAllRows()
    {
    	// getRowCount is read on each pass, so rows exposed by expanding an earlier row are
    	// expanded too.
    	for(int i = 0; i < jZoneTree.getRowCount(); ++i)
    		jZoneTree.expandRow(i);
    }

	public boolean isModified()
	{
		return _modified;
	}

	/**
	 * Records whether the panel has unsaved edits.
	 */
	public void setModified(boolean modified)
	{
		_modified = modified;
		// Clearing the flag also clears the modified state of all child components; setting it
		// does not spread to them.
		if (!modified)
		{
			RMAUtil.setChildrenUnmodified(this);
		}
	}
}
