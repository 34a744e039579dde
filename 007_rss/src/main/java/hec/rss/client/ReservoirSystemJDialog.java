/*
 * Edits the reservoir system operations of an RssSystem in a dialog. A combo box lists the
 * system's ReservoirSysOp objects, and choosing one loads a clone of it into the description field
 * and the JResSysSysOpsPanel. setSystem must be called before initDlg, which fills the combo box
 * and loads the first operation. Edits stay on the clone until saveForm copies it into the model's
 * operation with the same name, assigns that operation to each of its reservoir elements and marks
 * the system modified. Reservoirs added through the reservoir set editor are tracked so that
 * declining to save can remove them again, and switching systems and several close paths ask to
 * save when isModified reports changes.
 */
package hec.rss.client;

import hec.client.ManagerRenameDialog;
import hec.gui.MoverDialog;
import hec.gui.NameDialog;
import hec.rss.model.ResSystemOpSet;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ReservoirSysOp;
import hec.rss.model.RssSystem;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Document;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJDialog;
import rma.swing.RmaNavigationPanel;
import rma.swing.text.DssPathnamePartDocument;
import rma.util.RMAIO;

/**
 * Listens to its own menu items, the command button panel and the system combo box. The system
 * balance and zone menu items are routed to the operations panel instead, not to this dialog.
 */
public class ReservoirSystemJDialog
  extends RmaJDialog
  implements ActionListener, ItemListener, ChangeListener, 
  Observer, ButtonCmdPanelListener
{
	String units = "";	// units in model
	RssSystem _system = null;
	/**
	 * Working copy of the selected operation, cloned in fillForm. Edits land here and reach the
	 * model only through saveForm, which looks the model copy up by this object's name. It is null
	 * when the system has no operations or after a delete.
	 */
	ReservoirSysOp _currentResSysOp = null;
	/**
	 * Reservoir elements that editReservoirSet added to the working copy since the last fill or
	 * save; revertUpdatedReservoirs removes them again when the user declines to save.
	 */
	Vector _updatedReservoirs = new Vector();
	/**
	 * Set once editReservoirSet commits a selection; revertUpdatedReservoirs does nothing while it
	 * is false. fillForm and saveForm clear it.
	 */
	boolean _updatedResvoirsInSystem = false;
	
	JPanel jPanel_Name = new JPanel();
	JResSysSysOpsPanel jPanel_SystemOperations = new JResSysSysOpsPanel();
	JLabel jLabel_ResSystem = new JLabel("Reservoir System");
	JLabel jLabel_Description = new JLabel("Description");
	RmaJComboBox jComboBox_ResSystem = new RmaJComboBox();
	RmaJDescriptionField jTextField_Description = new RmaJDescriptionField();
	ButtonCmdPanel jPanel_CmdButton = new ButtonCmdPanel(14);
	
	JMenuBar jMenuBar_ResSys = new JMenuBar();
	JMenu jMenu_ResSystem = new JMenu("ReservoirSystem");
	JMenuItem jMenuItem_NewResSys = new JMenuItem("New System", 'n');
	JMenuItem jMenuItem_RenameResSys = new JMenuItem("Rename System", 'r');
	JMenuItem jMenuItem_RemoveResSys = new JMenuItem("Delete System", 'v');
	JMenuItem jMenuItem_PrintSummary = new JMenuItem("Print Summary", 'p');
	JMenuItem jMenuItem_Close = new JMenuItem("Close", 'c');
	
	JMenu jMenu_Edit = new JMenu("Edit");
	JMenuItem jMenuItem_Undo = new JMenuItem("Undo All Edits", 'u');
	JMenuItem jMenuItem_EditResSet = new JMenuItem("Edit Reservoir Set", 'e');
	
	JMenu jMenu_SysOperations = new JMenu("SystemBalance");
	JMenuItem jMenuItem_NewSysOps = new JMenuItem("New", 'n');
	JMenuItem jMenuItem_RenameSysOps = new JMenuItem("Rename", 'r');
	JMenuItem jMenuItem_DeleteSysOps = new JMenuItem("Delete", 'd');
	
	JMenu jMenu_Zone = new JMenu("SystemZones");
	JMenuItem jMenuItem_NewZone = new JMenuItem("New", 'n');
	JMenuItem jMenuItem_DeleteZone = new JMenuItem("Delete", 'd');

  /**
   * Builds a three-row layout: the name and description panel, the operations panel, and the
   * command buttons. The operations panel takes all extra height because it alone has a vertical
   * weight of 1.0. The dialog is hidden here and is filled later through setSystem and initDlg.
   */
  public ReservoirSystemJDialog(Frame parent, boolean modal){

		super(parent, modal);

		setTitle("Reservoir System - watershed");

		setSize(640, 480);
		
		setDefaultSize(640, 480);
		setLocation();

		getContentPane().setLayout(new GridBagLayout());

		setVisible(false);

		jPanel_SystemOperations.setParent(this);

		jPanel_Name.setLayout(new GridBagLayout());
		jPanel_CmdButton.setApplyAlwaysOn(true);

		getContentPane().add(jPanel_Name, 
				new RmaGridBagConstraints(0, 0, 1, 1, 
					1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
					new Insets(5,5,5,5), 0, 0));

		jPanel_SystemOperations.createControls();
		getContentPane().add(jPanel_SystemOperations, 
				new RmaGridBagConstraints(0, 1, 1, 1, 
					1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
					new Insets(5,5,5,5), 0, 0));

		getContentPane().add(jPanel_CmdButton,
				new RmaGridBagConstraints(0, 2, 1, 1, 
					1.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, 
					new Insets(5,5,5,5), 0, 0));

		RmaNavigationPanel panNavigation = new RmaNavigationPanel();
		panNavigation.fillForm(jComboBox_ResSystem);

		jPanel_Name.add(jLabel_ResSystem, 
				new RmaGridBagConstraints(0, 0, 1, 1,
					0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
					RmaInsets.INSETS5505, 0, 0));

		jPanel_Name.add(jLabel_Description, 
				new RmaGridBagConstraints(0, 1, 1, 1,
					0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
					RmaInsets.INSETS5555, 0, 0));

		jPanel_Name.add(jComboBox_ResSystem, 
				new RmaGridBagConstraints(1, 0, 1, 1,
					1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
					RmaInsets.INSETS5505, 0, 0));

		jPanel_Name.add(panNavigation, 
				new RmaGridBagConstraints(2, 0, 1, 1,
					0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, 
					RmaInsets.INSETS5505, 0, 0));

		jPanel_Name.add(new JPanel(), 
				new RmaGridBagConstraints(2, 0, 1, 1,
					1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
					new Insets(5,0,0,5), 0, 0));

		// The description spans three grid columns, so it runs under both the combo box and the
		// navigation controls.
		jPanel_Name.add(jTextField_Description, 
				new RmaGridBagConstraints(1, 1, 3, 1,
					1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
					new Insets(5,5,5,5), 0, 0));

		jLabel_Description.setLabelFor(jTextField_Description);

		jTextField_Description.setMargin(new Insets(0,0,0,0));
		jTextField_Description.setLineWrap(true);
		jTextField_Description.setWrapStyleWord(true);

		jMenuBar_ResSys.add(jMenu_ResSystem);
		jMenuBar_ResSys.add(jMenu_Edit);
		jMenuBar_ResSys.add(jMenu_SysOperations);
		jMenuBar_ResSys.add(jMenu_Zone);

		jMenu_ResSystem.add(jMenuItem_NewResSys);
		jMenu_ResSystem.add(jMenuItem_RenameResSys);
		jMenu_ResSystem.add(jMenuItem_RemoveResSys);
		jMenu_ResSystem.addSeparator();
		jMenu_ResSystem.add(jMenuItem_PrintSummary);
		jMenu_ResSystem.addSeparator();
		jMenu_ResSystem.add(jMenuItem_Close);
		
		jMenu_Edit.add(jMenuItem_EditResSet);
		
		jMenu_SysOperations.add(jMenuItem_NewSysOps);
		jMenu_SysOperations.add(jMenuItem_RenameSysOps);
		jMenu_SysOperations.add(jMenuItem_DeleteSysOps);
		// The operations panel, not this dialog, receives these items' events, so each item
		// carries its own action command.
		jMenuItem_NewSysOps.setActionCommand("NewOperationsSet");
		jMenuItem_DeleteSysOps.setActionCommand("DeleteOperationSet");
		jMenuItem_RenameSysOps.setActionCommand("RenameOperationSet");
		
		jMenu_Zone.add(jMenuItem_NewZone);
		jMenu_Zone.add(jMenuItem_DeleteZone);
		jMenuItem_NewZone.setActionCommand("NewZone");
		jMenuItem_DeleteZone.setActionCommand("RemoveZone");
		
		// disable menu items that aren't implemented yet ...
		jMenuItem_PrintSummary.setEnabled(false);
		jMenuItem_Undo.setEnabled(false);

		setJMenuBar(jMenuBar_ResSys);

		addWindowListener(new ReservoirDialogCloseListener(this));
		jComboBox_ResSystem.addItemListener(this);
		jPanel_CmdButton.addCmdPanelListener(this);

		// ... Define action listeners
		jMenuItem_NewResSys.addActionListener(this);
		jMenuItem_RenameResSys.addActionListener(this);
		jMenuItem_RemoveResSys.addActionListener(this);
		jMenuItem_PrintSummary.addActionListener(this);
		jMenuItem_Close.addActionListener(this);
		jMenuItem_Undo.addActionListener(this);
		jMenuItem_EditResSet.addActionListener(this);
		jMenuItem_NewSysOps.addActionListener(jPanel_SystemOperations);
		jMenuItem_RenameSysOps.addActionListener(jPanel_SystemOperations);
		jMenuItem_DeleteSysOps.addActionListener(jPanel_SystemOperations);
		jMenuItem_NewZone.addActionListener(jPanel_SystemOperations);
		jMenuItem_DeleteZone.addActionListener(jPanel_SystemOperations);

		jLabel_ResSystem.setDisplayedMnemonic('y');
		jLabel_ResSystem.setLabelFor(jComboBox_ResSystem);
		jLabel_Description.setDisplayedMnemonic('D');
		jLabel_Description.setLabelFor(jTextField_Description);
		jMenu_ResSystem.setMnemonic('R');
		jMenu_Edit.setMnemonic('E');
		jMenu_SysOperations.setMnemonic('S');
		jMenu_Zone.setMnemonic('Z');

		// Enter and Escape are registered here, but setVisible(true) unregisters Enter again each
		// time the dialog is shown.
		registerEnterKey(true);
		registerEscapeKey(true);
  }

  /**
   * Create a dialog with a title.
   * @param parent
   * @param title Title of the dialog.
   * @param modal
   */
	public ReservoirSystemJDialog(Frame parent, String title, boolean modal)
	{
		this(parent,modal);
		setTitle(title);
	}

	/**
	 * When the dialog is shown, unregisters the Enter key and clears the default button.
	 */
	public void setVisible(boolean value)
	{
		// Because this runs on every showing, Enter never stays registered once the dialog is
		// visible, even though the constructor registers it. The constructor's own
		// setVisible(false) also lands here and only passes through.
		super.setVisible(value);
		
		if (value)
		{
			registerEnterKey(false);
			getRootPane().setDefaultButton(null);
		}
	}
	
	/**
	 * Set (reservoir) system
	 * @param system
	 */
	public void setSystem(RssSystem system)
	{
		// Must be called before initDlg, which rejects a null system. createNewSystem, saveForm
		// and deleteSystem use this field without a null check.
		_system = system;
	}
	
	/**
	 * Enable or disable the system zones menu
	 */
	public void setOperationsMenuEnabled(boolean value)
	{
		// Only the zones menu is affected; the system balance menu keeps its state.
		jMenu_Zone.setEnabled(value);
	}
	
	public String getUnits()
	{
		return units;
	}

	/**
	 * Determine if the form is modified.
	 * @see rma.swing.RmaJDialog#isModified()
	 */
	public boolean isModified()
	{
		// Unsaved edits in the operations panel count, as do changes the base dialog has recorded,
		// such as the setModified(true) after a reservoir set edit.
		if (jPanel_SystemOperations.isModified() || super.isModified())
		{
			return true;
		}
		return false;
	}

	// ------------------- ActionListener ---------------------------------
  public void actionPerformed(ActionEvent e)
	{
    // Events are matched by source object, so only the seven items that registered this dialog as
    // their listener reach these branches.
    if (e.getSource() == jMenuItem_NewResSys)
    {
      createNewSystem();
    }
    else if (e.getSource() == jMenuItem_RenameResSys)
    {
      renameSystem();
    }
    else if (e.getSource() == jMenuItem_RemoveResSys)
    {
      deleteSystem();
    }
    else if (e.getSource() == jMenuItem_PrintSummary)
    {
      printSummary();
    }
    else if (e.getSource() == jMenuItem_Close)
    {
      closeDialog();
    }
    else if (e.getSource() == jMenuItem_Undo)
    {
      undoEdits();
    }
    else if (e.getSource() == jMenuItem_EditResSet)
    {
      editReservoirSet();
    }
  }
  
  // ------------------- ButtonCmdPanelListener ---------------------------------
  public void buttonCmdActionPerformed(ActionEvent e) {
  	// Each recognised event ID selects a save or close path. ID 8 saves and then closes only if
  	// the save succeeds, ID 4 asks about unsaved changes first, and ID 2 saves and stays open. Any
  	// other ID is ignored.
  	if (e.getID() == 8)
  	{
  		saveAndClose();
  	}
  	else if (e.getID() == 4)
  	{
  		saveOrCancelAndClose();
  	}
  	else if (e.getID() == 2)
  	{
  		applySave();
  	}
  }

// ----------------------- ItemListener ------------------------------------
	public void itemStateChanged(ItemEvent e)
	{
		// Ignore deselect events
		if (e.getStateChange() == ItemEvent.DESELECTED)
			return;

		// Only selection events from the system combo box switch the loaded operation. The
		// listener is detached whenever these methods set the selection themselves, so this path
		// is left to other selections.
		if (e.getSource() == jComboBox_ResSystem)
    {
			onSystemSelected();
    }
	}

  // --------------------- ChangeListener ---------------------------------
  public void stateChanged(ChangeEvent e)
  {
  	// The early return is the whole body, so a change event has no effect whether or not the
  	// dialog is visible.
  	if (!isVisible())
  		return;
  }

	/**
	 * Fill form with ReservoirSysOp data
	 * @param resSysOpData ReservoirSysOp for this dialog
	 */
	public void fillForm(ReservoirSysOp resSysOpData)
	{
		// clearForm runs first, so a null argument leaves the form empty and no operation current.
		clearForm();
		if (resSysOpData == null)
		{
			_currentResSysOp = null;
			return;
		}
		// The form edits a clone, so the model's operation is untouched until saveForm calls
		// copyInto on it.
		_currentResSysOp = (ReservoirSysOp)resSysOpData.clone();

		// The listener is detached around setSelectedItem. Otherwise selecting the item would fire
		// itemStateChanged, and onSystemSelected would call fillForm again.
		jComboBox_ResSystem.removeItemListener(this);
		jComboBox_ResSystem.setSelectedItem(resSysOpData);
		jComboBox_ResSystem.addItemListener(this);
		
		jTextField_Description.setText(_currentResSysOp.getDescription());

    jPanel_SystemOperations.setData(_currentResSysOp);
    jPanel_SystemOperations.fillPanel();

		// Tracking and the modified flag are reset after all fields are filled, so the freshly
		// loaded operation starts unmodified with nothing to revert.
		_updatedResvoirsInSystem = false;
		_updatedReservoirs.clear();

		setModified(false);
	}

	/**
	 * Fill the form for the first time.
	 */
	public boolean initDlg()
	{
		// Returns false after an error message when no system was set. Otherwise it returns true,
		// whether or not the system has any operations.
		if (_system == null)
		{
			RMAIO.postError(this, "Invalid Reservoir System");
			return false;
		}

		clearForm();
		
		// The combo box is emptied before it is refilled, so calling this again, as deleteSystem
		// does, leaves no stale entries.
		jComboBox_ResSystem.removeAllItems();

		ReservoirSysOp[] resop = _system.getReservoirSysOps();
    
		// Items are added with the listener detached so filling the combo box does not fire
		// onSystemSelected for each item. The first op is loaded explicitly instead, and fillForm
		// attaches the listener again; with no ops the form stays cleared.
		jComboBox_ResSystem.removeItemListener(this);
		
		for (int i = 0; i < resop.length; i++)
		{
			jComboBox_ResSystem.addItem(resop[i]);
		}
		
		if (resop.length > 0)
		{
			jComboBox_ResSystem.setSelectedItem(resop[0]);
			fillForm(resop[0]);
		}
		else
			jComboBox_ResSystem.addItemListener(this);
		
		return true;
	}

	/**
	 * Save data on form
	 * @return true if the data was valid
	 */
	public boolean saveForm()
	{
		// Validation covers every component in the content pane. On failure nothing is saved and
		// the modified state is left as it is.
		if (!validateComponents(getContentPane()))
		{
			RMAIO.postError(this, "Invalid Data on Form");
			return false;
		}

		// is there a system op?
		if (_currentResSysOp == null)
			return true;

		_currentResSysOp.setDescription(jTextField_Description.getText());
		
		boolean bRetVal = true;
		
    // The panel's result decides whether anything reaches the model. A false result skips the copy
    // below, but the reservoir tracking is still cleared afterward.
    bRetVal &= jPanel_SystemOperations.savePanel();

    if (bRetVal)
    {
			setModified(false);

			// get the ResSystemOp's object in the model
			ReservoirSysOp resop = _system.getReservoirSysOp(_currentResSysOp.getName());
			if (resop == null)
				return false;

			// set the model's copy to match the dialog's copy
			resop.copyInto(_currentResSysOp);
	
	  	if (_system != null)
	  	{
		  	// make sure that each ReservoirElement has it's corresponding ReservoirSysOp assigned
		  	int [] resID = resop.getReservoirIDs();
		  	// Example: if the operation's reservoir IDs are 3 and 7, elements 3 and 7 both get
		  	// this model operation assigned. An ID with no matching element in the system is
		  	// skipped.
		  	for (int j = 0; j < resID.length; j++)
				{
					ReservoirElement re = (ReservoirElement)_system.getElement(resID[j]);
					if (re != null)
					{
						re.setReservoirSysOp(resop);
					}
				}

		  	// indicate that the model has been modified
		  	_system.setModified(true);
	  	}
    }

		// Reached after a successful save and after a failed panel save, so reservoirs added
		// before this point can no longer be reverted.
		_updatedResvoirsInSystem = false;
		_updatedReservoirs.clear();

		return bRetVal;
	}

	/**
	 * Update method called from an Observable source.
	 */
	public void update(Observable o, Object arg)
	{
	}

	/**
	 * Refills the operations panel from the operation it was last given, used after the reservoir
	 * set changes.
	 */
	public void reservoirSystemChanged()
	{
    jPanel_SystemOperations.fillPanel();
	}

	/**
	 * Offers only Yes or No. Yes (0) saves, and No (1) removes the reservoirs added since the last
	 * save. The dialog is then hidden whatever saveForm returns, and it is not disposed.
	 */
	void confirmCloseWithSave()
	{
		if (isModified())
		{
			int result = RMAIO.postYesNoWarning(this, "Data Has Changed! Save before closing?"); 
			if (result == 0)
				saveForm();
			else if (result == 1)
				revertUpdatedReservoirs();
		}
		setVisible(false);
	}

	/**
	 * A failed save keeps the dialog open with its edits; a successful save hides and disposes it.
	 */
	private void saveAndClose()
	{
		if (!saveForm())
			return;
		setVisible(false);
		dispose();
	}

	/**
	 * Cancel (2) keeps the dialog open, Yes (0) closes only if the save succeeds, and No (1)
	 * reverts added reservoirs and closes. With nothing modified it closes at once. Unlike
	 * closeDialog, it also disposes the dialog.
	 */
	private void saveOrCancelAndClose()
	{
		boolean bSuccess = true;
		
		if (isModified())
		{
			int result = RMAIO.postYesNoCancelWarning(this, "Data Has Changed! Save before closing?"); 
	    if (result == 2)
	    	return;
	    else if (result == 0)
	    	bSuccess = saveForm();
			else if (result == 1)
				revertUpdatedReservoirs();
		}
		
    if (!bSuccess)
    	return;

    setVisible(false);
    dispose();
	}
	
	/**
	 * The result of saveForm is not checked, so the dialog stays open either way.
	 */
	private void applySave()
	{
		saveForm();
	}

	/**
	 * The name field uses a DssPathnamePartDocument. A blank name ends the command with an error.
	 * A name already used by an operation reports an error and reopens this dialog through a
	 * recursive call, so the user can retry until the name is unique or cancel.
	 */
	private void createNewSystem()
	{
		NameDialog nameDialog = new NameDialog(this, "New Reservoir System", true);
		Document doc = new DssPathnamePartDocument();
    nameDialog.setNameFieldDocument(doc);
    nameDialog.setVisible(true);
    if (nameDialog.isCanceled())
    	return;

		String resName = nameDialog.getName();
		String desc = nameDialog.getDescription();

		// make sure there's a name for it
		if (resName.equals(""))	// compare to an empty string
		{
			RMAIO.postError(this, "Cannot have blank name");
			return;
		}

		// make sure it's a unique name
		if (_system.getReservoirSysOp(resName) != null) {
			RMAIO.postError(this, "Another Reservoir System already exists with that name.");
			createNewSystem();
			return;
		}
		
		// The combo box lists the object returned by createNewReservoirSysOp, while the form works
		// on a clone. The listener is detached so that adding and selecting the new entry does not
		// trigger onSystemSelected.
		ReservoirSysOp resop = _system.createNewReservoirSysOp(resName, desc);

		jComboBox_ResSystem.removeItemListener(this);
		jComboBox_ResSystem.addItem(resop);
		jComboBox_ResSystem.setSelectedItem(resop);
		jComboBox_ResSystem.addItemListener(this);

		_currentResSysOp = (ReservoirSysOp)resop.clone();

		fillForm(_currentResSysOp);
	}

	/**
	 * Does nothing without a current operation or a system.
	 */
	private void renameSystem()
	{
		if (_currentResSysOp == null)
			return;

		if (_system == null)
			return;

		ManagerRenameDialog nameDialog = new ManagerRenameDialog(this, "Rename Reservoir System", true);
		Document doc = new DssPathnamePartDocument();
    nameDialog.setNameFieldDocument(doc);
    nameDialog.removeFileComponents();

    nameDialog.setName(_currentResSysOp.getUserName());
    nameDialog.setDescription(_currentResSysOp.getDescription());

    nameDialog.setVisible(true);

    if (nameDialog.getCanceled())
    	return;

		// The model is renamed using the working copy's current internal name, and repaint
		// refreshes the combo box text for the renamed entry.
		_system.renameReservoirSysOp(_currentResSysOp.getName(), nameDialog.getName());
		jComboBox_ResSystem.repaint();

		boolean bMod = jTextField_Description.getText().equals(nameDialog.getDescription());
    jTextField_Description.setText(nameDialog.getDescription());

    _currentResSysOp.setDescription(nameDialog.getDescription());

		// The working copy's internal name is rebuilt from the new user name with
		// createReservoirSysOpName; saveForm looks the model operation up by this name.
		_currentResSysOp.setName(_system.createReservoirSysOpName(nameDialog.getName()));
		_currentResSysOp.setUserName(nameDialog.getName());
		
		if (bMod)
			setModified(bMod);
	}

	/**
	 * Asks for confirmation, removes the operation from the model, then rebuilds the combo box
	 * through initDlg. That loads the first remaining operation or leaves the form empty.
	 */
	private void deleteSystem()
	{
		// no System ... then don't delete anything
		if (_currentResSysOp == null)
		{
			JOptionPane.showMessageDialog(this, "No Reservoir System Operation available to delete", 
					"Delete Reservoir System Operation", JOptionPane.ERROR_MESSAGE);
			return;
		}

		// give warning ...
		int result = JOptionPane.showConfirmDialog(this, "Delete Reservoir System Operation - " + _currentResSysOp.getUserName(),
				"Delete Reservoir System Operation", JOptionPane.YES_NO_OPTION);
		
		if (result != JOptionPane.YES_OPTION)
			return;

		// delete from model ...
		_system.deleteReservoirSysOp(_currentResSysOp);
		
		// clear the value of _currentResSysOp
		_currentResSysOp = null;

		initDlg();
	}

	private void printSummary()
	{
		System.out.println("-- print selected --");
	}
	
	/**
	 * Handles the prompt the same way as saveOrCancelAndClose, but only hides the dialog and does
	 * not dispose it.
	 */
	private void closeDialog()
	{
		boolean bSuccess = true;
		
		if (isModified())
		{
			int result = RMAIO.postYesNoCancelWarning(this, "Data Has Changed! Save before closing?"); 
	    if (result == 2)
	    	return;
	    else if (result == 0)
	    	bSuccess = saveForm();
			else if (result == 1)
				revertUpdatedReservoirs();
		}
		
    if (!bSuccess)
    	return;

    setVisible(false);
	}
	
	private void undoEdits()
	{
		System.out.println("-- undo selected --");
	}

	/**
	 * With unsaved edits the user is asked to save. If the save fails, the combo box is set back
	 * to the model's entry for the shown operation with the listener detached, and the edits stay.
	 * Choosing No removes the reservoirs added since the last save before switching.
	 */
	private void onSystemSelected()
	{
		if (isModified())
		{
			int result = RMAIO.postYesNoWarning(this, "Items have changed! Would you like to Save?");
			if (result == 0 && !saveForm())
			{
				// a failed save keeps the system shown and its edits, as closing does
				jComboBox_ResSystem.removeItemListener(this);
				jComboBox_ResSystem.setSelectedItem(_system.getReservoirSysOp(_currentResSysOp.getName()));
				jComboBox_ResSystem.addItemListener(this);
				return;
			}
			else if (result == 1)
				revertUpdatedReservoirs();
		}
		
		// A null selection leaves the current form in place.
		ReservoirSysOp newResSysOp = (ReservoirSysOp)jComboBox_ResSystem.getSelectedItem();
		if (newResSysOp == null)
		{
			return;
		}
			
		_currentResSysOp = newResSysOp;
		fillForm(newResSysOp);
	}

	/**
	 * Remove the reservoirs added since the last save from the current system operation.
	 */
	private void revertUpdatedReservoirs()
	{
		// The flag keeps this from acting before any reservoir set edit. The list itself is
		// cleared only by fillForm and saveForm, not here.
		if (!_updatedResvoirsInSystem)
			return;
		
		for (int i = 0; i < _updatedReservoirs.size(); i++)
		{
			ReservoirElement resEle = (ReservoirElement)_updatedReservoirs.get(i);
			_currentResSysOp.removeReservoir(resEle);
		}
	}

	/**
	 * Builds the mover lists. The selected list holds the current operation's reservoirs, found by
	 * ID. The available list holds each reservoir element with no system operation assigned, so
	 * reservoirs that belong to another operation are not offered.
	 */
	private void editReservoirSet()
	{
		// create a dialog with the current list of reservoirs loaded;
		// the operator picks which of the available reservoirs go in the system
		
		if (_currentResSysOp == null)
		{
			RMAIO.postWarning(this, "Need to Create a Reservoir System Operations");
			return;
		}

		MoverDialog moverdialog = new MoverDialog(this, true, "Reservoir Selection Editor");
		
		String resSysName = "";
		String resSysDescriptor = "";
		if (_system != null)
		{
			resSysName = _currentResSysOp.getName();
			resSysDescriptor = _currentResSysOp.getDescription();
		}

		String strName = "Reservoir System: " + resSysName;
		StringBuffer strBuf = new StringBuffer();
		strBuf.append(strName).append(" \n");
		strBuf.append("Description: ").append(resSysDescriptor);
		moverdialog.setDesc(strBuf.toString());

		// fill up dialog with list of named reservoirs
		Vector avail = new Vector();
		Vector selected = new Vector();

		int [] selectedIDs = _currentResSysOp.getReservoirIDs();

		for (int i = 0; i < selectedIDs.length; i++)
		{
			selected.addElement(_system.findReservoir(selectedIDs[i]));
		}
		
		Vector vResEle = _system.getElementVectorByClass(ReservoirElement.class);
		for (int i = 0; i < vResEle.size(); i++)
		{
			ReservoirElement ele = (ReservoirElement)vResEle.elementAt(i);
			
			if (ele.getReservoirSysOp() == null)
				avail.addElement(ele);
		}
		
		moverdialog.setData(avail, selected);
		moverdialog.setVisible(true);
		
		if (moverdialog.isCanceled())
			return;

		// need to find those added and those removed
		Object [] objs = moverdialog.getSelectedObjects();
		ReservoirElement[] elements = new ReservoirElement[objs.length];
		for (int i = 0; i < objs.length; i++)
		{
			elements[i] = (ReservoirElement)objs[i];
		}
		
		// Each selected reservoir not yet in the operation opens one NewSystemOpSetJDialog per
		// entry in resplan, and each dialog is given the full selection. Cancelling any of them
		// restarts the whole reservoir selection.
		Vector resplan = _currentResSysOp.getSystemOpSets();
		Vector vNewResPlan = new Vector();
		
		// check to see if new reservoir already in resSysop
		for (int i = 0; i < objs.length; i++)
		{
			boolean inResSOp = _currentResSysOp.exists((ReservoirElement)objs[i]);
			
			if (!inResSOp) 
			{
				// for each of the systemOpSet in _currentResSysOp let the user edit the operation set
				for (int j = 0; j < resplan.size(); j++)
				{
					NewSystemOpSetJDialog systemOpsDialog = new NewSystemOpSetJDialog(this, "Edit Operation Set", true);

					ResSystemOpSet rsosOld = (ResSystemOpSet)resplan.elementAt(j);

					systemOpsDialog.editData(elements, _currentResSysOp, rsosOld);

					systemOpsDialog.setVisible(true);
					
					// on cancel, start the reservoir selection over
					if (systemOpsDialog.isCanceled())
					{
						editReservoirSet();
						return;
					}
	
					ResSystemOpSet rsosNew = systemOpsDialog.getNewOperationSet();
		
					// replace rsosOld with rsosNew in _currentResSysOp
					_currentResSysOp.removeSystemOpSet(rsosNew);
					// The replacement takes the old set's index and a copy of its system storage
					// zones, and is added to the operation after the inner loop.
					rsosNew.setIndex(rsosOld.getIndex());
					rsosNew.copySystemStorageZones(rsosOld);
	
					vNewResPlan.addElement(rsosNew);
				}
				
				for (int j = 0; j < vNewResPlan.size(); j++)
				{
					_currentResSysOp.addSystemOpSet((ResSystemOpSet)vNewResPlan.elementAt(j));
				}
			}
		}

		// Only the selected reservoirs new to the op are recorded as updated, so a revert leaves
		// the ones already in it.
		for (int i = 0; i < objs.length; i++)
		{
			// Example: with A and B already in the operation and A, B and C selected, only C is
			// recorded, while all three are passed to addReservoir.
			if (!_currentResSysOp.exists((ReservoirElement)objs[i]))
				_updatedReservoirs.add(objs[i]);
			_currentResSysOp.addReservoir((ReservoirElement)objs[i]);
		}

		// Whatever is left in the available list after editing is passed to deleteReservoir, which
		// covers reservoirs the user moved out of the selection.
		Object [] remObjs = moverdialog.getAvailableObjects();
		for (int i = 0; i < remObjs.length; i++)
		{
			_currentResSysOp.deleteReservoir((ReservoirElement)remObjs[i]);
		}

		// The operations panel is refilled from the working copy. The revert flag and the modified
		// state are then set, so the close and switch prompts see the change.
		reservoirSystemChanged();
		_updatedResvoirsInSystem = true;
		setModified(true);
	}

	/**
	 * Opens the dialog on its own with no parent and no system set. A look-and-feel failure is
	 * printed, and the current look is kept.
	 */
	public static void main(String[] args)
  {
    try
    {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }
    catch (Exception e)
    {
      System.out.println(e.getMessage());
    }

		ReservoirSystemJDialog resdialog = new ReservoirSystemJDialog(null, false);
		resdialog.setVisible(true);
	}
}
