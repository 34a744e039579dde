/*
 * Dialog for editing the diversions of one RSS system. setRssSystem fills the name combo; picking
 * a name, in the combo or through selectDiversion, loads that diversion into a description field
 * and four tab panels, and saving writes them back into the element. The routing, losses and
 * observed-data panels are filled and saved only for diversions with a reach; without one the
 * routing and losses tabs are disabled. When the selection changes while the dialog is visible and
 * modified, the user is asked whether to save the shown diversion before the next one loads.
 */
package hec.rss.server;

import hec.rss.client.ObsDataPanel;
import hec.rss.model.DiversionElement;
import hec.rss.model.Operations;
import hec.rss.model.RssSystem;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import rma.swing.ButtonCmdPanel;
import rma.swing.ClosableDialog;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJDialog;
import rma.swing.RmaNavigationPanel;
import rma.util.RMAIO;

/**
 * Dialog for diversion elements
 */
public class DiversionEditorDlg
extends RmaJDialog
	implements ItemListener, ClosableDialog
{
	private Frame _parent;
	/**
	 * Set only through setDialogCanceled and read with isCanceled.
	 */
	private boolean _canceled=false;

	/**
	 * Built with a reference to this dialog.
	 */
	private DiversionPanel _diversionPanel = new DiversionPanel(this);
	private LossesPanel _lossPanel = new LossesPanel();
	private RoutingPanel _routingPanel = new RoutingPanel();
	private ObsDataPanel _obsDataPanel = new ObsDataPanel();

	/**
	 * Network whose diversions are listed; null until setRssSystem, which initDlg checks for.
	 */
	private RssSystem _system;
	/**
	 * Element shown in the form; null until a diversion is selected, and saveCurrentDiversion does
	 * nothing while it is null.
	 */
	private DiversionElement _currDivElem;
	private RmaNavigationPanel _navPanel;
	/**
	 * Compared with RssLp, ignoring case, to switch the panels into their RssLp setup.
	 */
	private String _modelName = "Rss";
	private boolean _isRssLp = false;

	//Components
	JTabbedPane tabbedPane;
	RmaJDescriptionField descriptionTxt;
	RmaJComboBox diversionCombo;
	ButtonCmdPanel cmdPanel;

	// Constructors

	public DiversionEditorDlg(Frame parentFrame, boolean modal, String modelName)
	{
		super(parentFrame, modal);
	    _modelName = modelName;

		// Content rows: 0 holds the name and description, 1 the tabs, 2 the command buttons.
		this.getContentPane().setLayout(new GridBagLayout());

		// init pieces
		this.setVisible(false);
		this.setSize(550, 540);

		tabbedPane = new JTabbedPane();
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 1;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.insets = new Insets(5, 5, 0, 0);
		gridBagConstraints1.ipadx = 499;
		gridBagConstraints1.ipady = 223;
		getContentPane().add(tabbedPane, gridBagConstraints1);

		cmdPanel = new ButtonCmdPanel(14);
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.gridy = 2;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.insets = new Insets(0, 5, 0, 5);
		gridBagConstraints2.ipadx = 73;
		gridBagConstraints2.ipady = 13;
		getContentPane().add(cmdPanel, gridBagConstraints2);

		JPanel jPanel14 = new JPanel(new GridBagLayout());
		GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
		gridBagConstraints9.gridx = 0;
		gridBagConstraints9.gridy = 0;
		gridBagConstraints9.weightx = 1.0;
		gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints9.insets = new Insets(5, 5, 0, 5);
		getContentPane().add(jPanel14, gridBagConstraints9);

		JLabel namelbl = new JLabel("Diversion Name");
		namelbl.setDisplayedMnemonic('N');
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.gridy = 0;
		gridBagConstraints5.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints5.fill = GridBagConstraints.NONE;
		gridBagConstraints5.insets = new Insets(5, 5, 0, 0);
		jPanel14.add(namelbl, gridBagConstraints5);

		diversionCombo = new RmaJComboBox();
		namelbl.setLabelFor(diversionCombo);
		GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
		gridBagConstraints6.gridx = 1;
		gridBagConstraints6.gridy = 0;
		gridBagConstraints6.weightx = 1.0;
		gridBagConstraints6.anchor = GridBagConstraints.WEST;
		gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints6.insets = new Insets(5, 5, 0, 5);
		jPanel14.add(diversionCombo, gridBagConstraints6);

		_navPanel = new RmaNavigationPanel();
		_navPanel.fillForm(diversionCombo);
		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		gridBagConstraints7.gridx = 2;
		gridBagConstraints7.gridy = 0;
		gridBagConstraints7.weightx = 0.0;
		gridBagConstraints7.anchor = GridBagConstraints.EAST;
		gridBagConstraints7.fill = GridBagConstraints.NONE;
		gridBagConstraints7.insets = new Insets(5, 5, 0, 10);
		jPanel14.add(_navPanel, gridBagConstraints7);

		JLabel desclbl = new JLabel("Description");
		desclbl.setDisplayedMnemonic('D');
		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		gridBagConstraints8.gridx = 0;
		gridBagConstraints8.gridy = 1;
		gridBagConstraints8.weighty = 1.0;
		gridBagConstraints8.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints8.fill = GridBagConstraints.NONE;
		gridBagConstraints8.insets = new Insets(7, 5, 0, 0);
		jPanel14.add(desclbl, gridBagConstraints8);

		descriptionTxt = new RmaJDescriptionField();
		desclbl.setLabelFor(descriptionTxt);
		descriptionTxt.setMargin(new Insets(0, 0, 0, 0));
		descriptionTxt.setLineWrap(true);
		descriptionTxt.setWrapStyleWord(true);
		GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
		gridBagConstraints10.gridx = 1;
		gridBagConstraints10.gridy = 1;
		gridBagConstraints10.weightx = 1.0;
		gridBagConstraints10.weighty = 0.0;
		gridBagConstraints10.gridwidth = 2;
		gridBagConstraints10.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints10.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints10.insets = new Insets(5, 5, 0, 10);
		jPanel14.add(descriptionTxt, gridBagConstraints10);

		setTitle("Diversion Editor");
		this.addWindowListener(new DiversionEditorWindowListener(this));

		tabbedPane.addTab("Diversion", null, _diversionPanel);
		tabbedPane.addTab("Routing", null, _routingPanel);
		tabbedPane.addTab("Losses", null, _lossPanel);
		tabbedPane.addTab("Observed Data", null, _obsDataPanel);

		diversionCombo.addItemListener(this);
		cmdPanel.addCmdPanelListener(new DiversionEditorButtonListener(this));

		this.setLocationRelativeTo(this.getParent());
	}

	/**
	 * Clears the root pane's default button
	 */
	@Override
	public void addNotify()
	{
		// Runs after super.addNotify, once the root pane is attached; with no default button,
		// Enter does not press a command button.
		super.addNotify();
		this.getRootPane().setDefaultButton(null);
	}
	
        /**
         * Convenience constructor using the "Rss" model name.
         */
	public DiversionEditorDlg(Frame parentFrame, boolean modal)
	{
		this(parentFrame, modal, "Rss");
		this.setLocationRelativeTo(this.getParent());
	}

	/* Implements ClosableDialog's closeDialog
	*/
	@Override
	public boolean closeDialog()
	{
		// Only hides the dialog and reports success; nothing is saved here.
		this.setVisible(false);
		return true;
	}

	/* Handles the window closing event
	*/
	private void hideDialog(WindowEvent e)
	{
		this.setVisible(false);
	}
	private void setCanceled(boolean bcancel)
	{
		_canceled = bcancel;
	}

	public boolean isCanceled()
	{
		return _canceled;
	}

	public void saveForm()
	{
		this.saveCurrentDiversion();
	}

	/**
	 * saves current system element back to system instance
	 */
	private void saveCurrentDiversion()
	{
		if(_currDivElem == null)
			return;

		// The description and diversion panel are always saved; the reach panels only when the
		// element has a reach, as selectDiversion filled them.
		_currDivElem.setDescription(descriptionTxt.getText());
		_diversionPanel.saveForm(_currDivElem);
		if (_currDivElem.hasReach())
		{
			_lossPanel.savePanel(_currDivElem);
			_routingPanel.savePanel(_currDivElem.getReachElement());
			_obsDataPanel.savePanel(_currDivElem);
		}
		// Clearing the modified flag stops diversionComboChanged from asking again for the same
		// edits.
		this.setModified(false);
	}

	private void fillDiversionCombo(RssSystem system)
	{
		// The listener is off while items are replaced, so clearing and adding do not start
		// selection handling or its save prompt.
		diversionCombo.removeItemListener(this);

		String []divNames = system.getDiversionNames();
		// removeAllItems runs only when items exist; a null names array leaves the combo empty.
		if(diversionCombo.getItemCount() > 0)
			diversionCombo.removeAllItems();
		if(divNames != null)
		{
			for(int i = 0; i < divNames.length; i++)
				diversionCombo.addItem(divNames[i]);
		}
		diversionCombo.addItemListener(this);
	}
	@Override
	public void itemStateChanged(ItemEvent evt)
	{
		// Only SELECTED events count, since a selection change also fires DESELECTED for the old
		// item.
		if (evt.getStateChange() == ItemEvent.SELECTED &&
			evt.getSource() == diversionCombo)
		{
			diversionComboChanged();
		}
	}

	public void diversionComboChanged()
	{
		// check and see if current diversion has been modified
		if(this.isModified() &&
			this.isVisible() && _currDivElem != null)
		{
			// Answering No drops the edits, because selectDiversion then reloads the form and
			// clears the modified flag.
			if(JOptionPane.showConfirmDialog(this, "Diversion " + _currDivElem.getName() +
				" has changed.  Save Changes?", "Save Changes to Diversion",
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
			{
				this.saveCurrentDiversion();
			}
		}

		// Passes false because the combo already shows the chosen name.
		this.selectDiversion((String) diversionCombo.getSelectedItem(), false);
	}

	/**
	 * Sets the system and updates combo's within this and all children components
	 */
	public void setRssSystem(RssSystem rssSystem)
	{
		// Kept for findDiversion lookups in selectDiversion.
		_system = rssSystem;
		_diversionPanel.setRssSystem(rssSystem);
		this.fillDiversionCombo(_system);

		setTitle("Diversion Editor - Network: " + rssSystem.getName());
	}

	/**
	 * Error checks for a valid network and at least one diversion
	 */
	public boolean initDlg()
	{
		// Checks in order for a system and then for at least one name in the combo, posting an
		// error and returning false at the first failure.
		if(_system == null)
		{
			RMAIO.postError(this, "Invalid Reservoir Network");

			return false;
		}
		if(this.diversionCombo.getItemCount() < 1)
		{
			RMAIO.postError(this, "Need to create a Diversion first");

			return false;
		}
		return true;
	}

	/**
	*  Passes operations into sub components
	*/
	public void setOperations(Operations operations)
	{
		this._diversionPanel.setOperations(operations);
	}

	public void selectDiversion(String diversionName)
	{
		// This form also moves the combo to the name.
		this.selectDiversion(diversionName, true);
	}

        /**
         * Selects the diversion, optionally in the combobox, and fills the form
         */
	public void selectDiversion(String diversionName, boolean setComboBox)
	{
		// A null name or empty combo goes to the else branch, which selects the first item
		// instead.
		if(diversionName != null && diversionCombo.getItemCount() > 0)
		{
			// The combo's change offers to save the diversion shown, so the new one is taken after it.
			if (setComboBox)
				diversionCombo.setSelectedItem(diversionName);
			// The result of findDiversion is used without a null check, so the name must belong to
			// the system.
			_currDivElem = _system.findDiversion(diversionName);
			descriptionTxt.setText(_currDivElem.getDescription());
			// The RssLp setup runs before fillForm so the form is filled in that setup.
			if (_modelName.equalsIgnoreCase("RssLp"))
			{
				_diversionPanel.setupForRssLp();
			}
			_diversionPanel.fillForm(_currDivElem);
			if (_currDivElem.hasReach())
			{
				// Enable all of the tabs
				tabbedPane.setEnabledAt(1, true);			
				tabbedPane.setEnabledAt(2, true);			
				tabbedPane.setEnabledAt(3, true);			
				_lossPanel.fillPanel(_currDivElem);
				if (_modelName.equalsIgnoreCase("RssLp"))
				{
					_routingPanel.setupForRssLp();
					_lossPanel.setupForRssLp();
				}
				_routingPanel.fillPanel(_currDivElem.getReachElement());
				_obsDataPanel.fillPanel(_currDivElem);
			}
			else 
			{
				// Disable the routing and losses tabs
				tabbedPane.setSelectedIndex(0);
				tabbedPane.setEnabledAt(1, false);			
				tabbedPane.setEnabledAt(2, false);			
				tabbedPane.setEnabledAt(3, true);			
				_obsDataPanel.clearPanel();
			}
		}
		else //no diversion selected
		{
			if(diversionCombo.getItemCount() > 0)
			{
				// Setting -1 then 0 makes index 0 a real change even if it was already selected,
				// so the item listener fires and loads the first diversion.
				diversionCombo.setSelectedIndex(-1);
				diversionCombo.setSelectedIndex(0);
			}
		}
		// Loading the form counts as no edit, whichever branch ran.
		this.setModified(false);
	}
	
	/**
	 * These static helpers let the package's listener classes call the dialog's private methods.
	 */
	static void saveDialogDiversion(DiversionEditorDlg d) {
		d.saveCurrentDiversion();
	}
	
	static void setDialogCanceled(DiversionEditorDlg d, boolean b) {
		d.setCanceled(b);
	}
	
	static void hideDialogWindow(DiversionEditorDlg d, WindowEvent e) {
		d.hideDialog(e);
	}
}
