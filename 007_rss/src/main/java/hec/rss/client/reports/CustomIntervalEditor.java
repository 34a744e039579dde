/*
 * Edits the list of custom report intervals held by a ReportIntervalManager in a selector dialog,
 * with a ReportIntervalPanel showing the selected interval. fillForm must run before any menu
 * action, since New, Save As and Rename read existing names from the manager it stores. File menu
 * items reach the private action methods through a ReflectMultiListener, and each action changes
 * only the selector's item list and marks the editor modified. saveForm first writes the panel
 * back into the selected interval, then hands the whole item list to the manager and saves it.
 */
package hec.rss.client.reports;

import hec.gui.NameDialog;
import hec.gui.SelectorPanelEditor;
import hec.rss.model.ReportInterval;
import hec.rss.model.ReportIntervalManager;
import hec.rss.model.SeasonalReportInterval;

import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import rma.swing.event.ReflectMultiListener;

public class CustomIntervalEditor extends SelectorPanelEditor
{

	/**
	 * Shows one ReportInterval; fillPanel loads the selected item into it and saveInterval writes
	 * it back.
	 */
	ReportIntervalPanel _intervalPanel;

	/**
	 * Set by fillForm and null until then.
	 */
	ReportIntervalManager _manager;

	/**
	 * Menu items are bound to methods of this editor by the name strings in buildMenus, so
	 * renaming an action method is not caught by the compiler.
	 */
	ReflectMultiListener _listener;

	public CustomIntervalEditor(JDialog parent)
	{
		super(parent, true);
		setTitle("Custom Interval Editor");
		setLocationRelativeTo(this.getParent());
		buildControls();
	}

	protected void buildControls()
	{
		// Created before buildMenus, which registers every menu item with it.
		_listener = new ReflectMultiListener();
		_intervalPanel = new ReportIntervalPanel(this);
		addPanel(_intervalPanel);
		buildMenus();
		// Packing after the menus are built lets the dialog size include the menu bar.
		pack();
	}

	private void buildMenus()
	{
		JMenuItem mi;
		JMenuBar mb = new JMenuBar();
		setJMenuBar(mb);
		JMenu menu = new JMenu("File");
		mb.add(menu);
		mi = new JMenuItem("New...");
		menu.add(mi);
		mi.addActionListener(_listener.add(this, mi, "newIntervalAction"));
		mi = new JMenuItem("Delete");
		menu.add(mi);
		mi.addActionListener(_listener.add(this, mi, "deleteIntervalAction"));
		mi = new JMenuItem("Rename...");
		menu.add(mi);
		mi.addActionListener(_listener.add(this, mi, "renameIntervalAction"));
		mi = new JMenuItem("Save As...");
		menu.add(mi);
		mi.addActionListener(_listener.add(this, mi, "saveAsIntervalAction"));
		menu.addSeparator();
		mi = new JMenuItem("Close");
		menu.add(mi);
		mi.addActionListener(_listener.add(this, mi, "closeDialog"));

	}

	private void newIntervalAction()
	{
		NameDialog nd = new NameDialog(this, "New Custom Interval", true);
		nd.setShowWarningForEmptyName(true);
		// Gives the name dialog the current custom interval names to check the new name against.
		nd.setExistingNames(_manager.getCustomeIntervalNameList());
		nd.setVisible(true);
		if (nd.isCanceled())
		{
			return;
		}// end if
		// Only the name is trimmed; the description is stored as entered.
		String name = nd.getName().trim();
		ReportInterval ri = new ReportInterval();
		ri.setName(name);
		ri.setDescription(nd.getDescription());
		// Every new interval starts as SEASONAL, as a plain ReportInterval rather than a
		// SeasonalReportInterval.
		ri.setType(ReportInterval.SEASONAL);
		this.getSelectorPanel().addSelectionItem(ri, true);
		this.setModified(true);
	}

	private void saveAsIntervalAction()
	{
		if (getSelectorPanel().getSelectedItem() == null)
		{
			return;
		}
		NameDialog nd = new NameDialog(this, "Save " + ((ReportInterval)getSelectorPanel().getSelectedItem()).getName()
														+ " Custom Interval As", true);
		nd.setExistingNames(_manager.getCustomeIntervalNameList());
		nd.setVisible(true);
		if (nd.isCanceled())
		{
			return;
		}// end if
		String name = nd.getName().trim();
		// An empty or all-blank name shows an error and leaves the list unchanged; a selected
		// interval whose type is not SEASONAL is not copied and shows no message.
		if (name.isEmpty())
		{
			JOptionPane.showMessageDialog(this, "Requires a name", "Missing name",
											JOptionPane.ERROR_MESSAGE);
		}
		else if (((ReportInterval)getSelectorPanel().getSelectedItem()).getType().equals(ReportInterval.SEASONAL))
		{
			// The copy is built from the selected interval, then given the new name and
			// description; dates are copied explicitly only when the selected item is already a
			// SeasonalReportInterval.
			SeasonalReportInterval i = new SeasonalReportInterval((ReportInterval)getSelectorPanel().getSelectedItem());
			i.setName(name);
			i.setDescription(nd.getDescription());
			if (getSelectorPanel().getSelectedItem() instanceof SeasonalReportInterval)
			{
				i.setDates(((SeasonalReportInterval)getSelectorPanel().getSelectedItem()).getDates());
			}// end if
			getSelectorPanel().addSelectionItem(i, true);
			this.setModified(true);
		}// end if
	}

	private boolean confirmDelete(String item)
	{
		int res = JOptionPane.showConfirmDialog(CustomIntervalEditor.this, "Delete Custom Interval "
																			+ item + "?",
												"Delete Custom Interval", JOptionPane.YES_NO_OPTION);
		// Any answer but Yes, including closing the confirm dialog, counts as a refusal.
		if (res != JOptionPane.YES_OPTION)
		{
			return false;
		}// end if
		return true;
	}

	private void deleteIntervalAction()
	{
		ReportInterval ri = (ReportInterval)this.getSelectorPanel().getSelectedItem();
		if (ri == null)
		{
			return;
		}
		if (confirmDelete(ri.getName()) == false)
		{
			return;
		}// end if
		getSelectorPanel().removeSelectionItem(ri);
		// With the last item removed, the panel is cleared.
		if (getSelectorPanel().getSelectorItems().size() == 0)
		{
			fillPanel();
		}// end if
		// Editing stays enabled only while some item is still selected after the removal.
		setEditable(getSelectorPanel().getSelectedItem() != null);
		setModified(true);
	}

	private void renameIntervalAction()
	{
		ReportInterval ri = (ReportInterval)this.getSelectorPanel().getSelectedItem();
		if (ri == null)
		{
			return;
		}
		NameDialog nd = new NameDialog(this, "Rename", true);
		nd.setExistingNames(_manager.getCustomIntervallList());
		// Prefilled with the current name and description so they are edited in place.
		nd.setName(ri.getName());
		nd.setDescription(ri.getDescription());
		nd.setVisible(true);
		if (nd.isCanceled())
		{
			return;
		}// end if
		// The blank check trims, but the name is stored as typed, keeping any surrounding spaces.
		if (nd.getName().trim().isEmpty())
		{
			JOptionPane.showMessageDialog(this, "Requires a name", "Missing name",
											JOptionPane.ERROR_MESSAGE);
		}
		else
		{
			ri.setName(nd.getName());
			ri.setDescription(nd.getDescription());
			// The interval is changed in place, so the description field and combo box are
			// refreshed here to show the new values.
			getSelectorPanel().setDescription(ri.getDescription());
			this.getSelectorPanel().getComboBox().repaint();
			this.setModified(true);
		}
	}

	public void fillForm(ReportIntervalManager manager)
	{
		_manager = manager;
		setSelectionList(_manager.getCustomIntervallList());
		// The first interval is selected only when the list is non-empty; a null or empty list
		// leaves nothing selected, and fillPanel then clears the panel.
		if (_manager.getCustomIntervallList() != null
			&& _manager.getCustomIntervallList().size() > 0)
		{
			this.getSelectorPanel().setSelectedIndex(0);
		}// end if
		fillPanel();
		// Cleared last so that loading the form does not count as a user edit.
		setModified(false);
	}

	public void fillPanel()
	{
		Object ri = this.getSelectorPanel().getSelectedItem();
		if (ri == null)
		{
			_intervalPanel.fillPanel(null);
		}
		// Null never passes instanceof, so at most one of the two fillPanel calls runs; a selected
		// item that is not a ReportInterval leaves the panel as it is.
		if (ri instanceof ReportInterval)
		{
			_intervalPanel.fillPanel((ReportInterval)ri);
		}
	}

	private boolean saveInterval()
	{
		// Modified events are ignored during the save and handled again once it ends.
		setIgnoreModifiedEvents(true);
		Object ri = getSelectorPanel().getSelectedItem();
		if (ri == null)
		{
			setIgnoreModifiedEvents(false);
			// With nothing selected there is nothing to write back, which counts as success.
			return true;
		}// end if
		if (ri instanceof ReportInterval)
		{
			if (_intervalPanel.savePanel((ReportInterval)ri))
			{
				setIgnoreModifiedEvents(false);
				return true;
			}// end if
		}
		// Reached when the item is not a ReportInterval or the panel rejects its contents; every
		// exit path restores modified-event handling.
		setIgnoreModifiedEvents(false);
		return false;
	}

	public boolean saveForm()
	{
		// If the panel cannot be saved, the manager is left untouched and false is returned.
		if (saveInterval())
		{
			_manager.setIntervalList(this.getSelectorPanel().getSelectorItems());
			// The manager saves under its own identifier, then both its modified flag and this
			// editor's are cleared.
			_manager.save(_manager.getIdentifier());
			_manager.setModified(false);
			setModified(false);
			return true;
		}
		return false;
	}

}
