/*
 * Shows a dialog that gathers an alternative's name, description, reservoir system, time series
 * data set and one operation set per reservoir. The caller fills the system list with
 * setSystemIDList and the data set list with setTSDataSetIDList, and may set the mode and the
 * alternative, before showing the dialog. Showing it rebuilds the reservoir table. Choosing a
 * system refills the data set combo with only the sets whose parent path equals the system's path,
 * then rebuilds the table. After OK, the caller reads isCanceled, getLabel, getDescription, the
 * selected system and data set, and getOpSetIndex.
 */
package hec.rss.server;

import hec.client.ClientApp;
import hec.heclib.util.intContainer;
import hec.io.Identifier;
import hec.model.TSDataSet;
import hec.rss.model.OpSet;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ReservoirOp;
import hec.rss.model.RssAlt;
import hec.rss.model.RssSystem;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.util.RMAIO;

/**
 * Dialog for naming a new RES alternative or editing an existing one,
 * including its reservoir system, time series data set and operation sets.
 */
public class NameRssAltDialog extends RmaJDialog
	implements ButtonCmdPanelListener, ActionListener
{
	/**
	 * Mode values accepted by setEditingMode; refreshReservoirTable reads them to decide how
	 * column 1 is preselected.
	 */
	public static final int EDIT_ALTERNATIVE_MODE = 0;
	public static final int CREATE_ALTERNATIVE_MODE = 1;

	/**
	 * In create mode each reservoir row starts with the first operation set of its list.
	 */
	private int _editMode = CREATE_ALTERNATIVE_MODE;
	private String _description;
	private String _label;
	/**
	 * Set true by cancel or by closing the window, and reset to false only by a successful accept.
	 */
	private boolean _isCanceled = false;
	/**
	 * Read only in edit mode, to preselect each reservoir's saved operation set.
	 */
	private RssAlt _alt = null;

	/**
	 * Holds the system Identifiers in the same order as the jSystemComboBox items, so
	 * getSelectedSystem can map a selected index straight to an element.
	 */
	Vector _sysIDList = new Vector();
	Vector _opIDList = new Vector();
	/**
	 * Candidate data sets; refreshTimeSeriesList shows only those belonging to the selected
	 * system.
	 */
	Vector _tsdataIDList = new Vector();

	JLabel jAlternativeLabel = new JLabel("Name:");
	JLabel jDescriptionLabel = new JLabel("Description:");
	JLabel jTimeSeriesLabel = new JLabel("Time Series Data Set:");
	JLabel jSystemLabel = new JLabel("Reservoir System:");
	JLabel jResTableLabel = new JLabel("Reservoir Operation Set Selection");
	JComboBox jSystemComboBox = new JComboBox();
	JComboBox jTimeSeriesComboBox = new JComboBox();
	String colLabels[] = {"Reservoir", "Operation Set"};
	/**
	 * Column 0 holds a ReservoirElement and column 1 holds the OpSet chosen for it;
	 * validateOperationSets and getOpSetIndex read the cells back in that layout.
	 */
	RmaJTable jReservoirTable = new RmaJTable(this, colLabels);
	RmaJTextField jNameTxt = new RmaJTextField();
	RmaJTextField jDescriptionTxt = new RmaJTextField();

	/**
	 * Creator.
	 *
	 * @param frame
	 * @param modal
	 */
	public NameRssAltDialog(Frame frame, boolean modal)
	{
		super(frame, modal);

		Insets topInsets = new Insets(5, 5, 0, 0);
		Insets bottomInsets = new Insets(5, 5, 5, 5);
		Insets insets = new Insets(5, 5, 0, 5);

		getContentPane().setLayout(new GridBagLayout());
		setSize(430, 270);
		setTitle("Create a new RES Alternative");

		// row 0
		getContentPane().add(jAlternativeLabel,
			new RmaGridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, topInsets, 0, 0));
		// row 1
		getContentPane().add(jDescriptionLabel,
			new RmaGridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, topInsets, 0, 0));
		// row 0
		getContentPane().add(jNameTxt,
			new RmaGridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));
		// row 1
		getContentPane().add(jDescriptionTxt,
			new RmaGridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));

		// row 2
		getContentPane().add(jSystemLabel,
			new RmaGridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, topInsets, 0, 0));
		// row 2
		getContentPane().add(jSystemComboBox,
			new RmaGridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));

		// row 3
		getContentPane().add(jTimeSeriesLabel,
			new RmaGridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, topInsets, 0, 0));
		// row 3
		getContentPane().add(jTimeSeriesComboBox,
			new RmaGridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets, 0, 0));

		// row 4
		getContentPane().add(jResTableLabel,
			new RmaGridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insets, 0, 0));

		// row 5
		jReservoirTable.setAddRemoveEnabled(false);
		jReservoirTable.getScrollPane().setHorizontalScrollBarPolicy(
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jReservoirTable.getScrollPane().setVerticalScrollBarPolicy(
			JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		jReservoirTable.setHorizontalAlignment(SwingConstants.LEFT);
		// Column 0 is disabled so only the operation set column can be edited.
		jReservoirTable.setColumnEnabled(false, 0);
		getContentPane().add(jReservoirTable.getScrollPane(),
			new RmaGridBagConstraints(0, 5, 2, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, insets, 0, 0));

		// row 6
		ButtonCmdPanel btnPanel = new ButtonCmdPanel(12);
		getContentPane().add(btnPanel,
			new RmaGridBagConstraints(0, 6, 2, 1, 1.0, 0.0,
				GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, bottomInsets, 0, 0));

		// listeners & keys
		addWindowListener(new NameRssAltWindowListener(this));
		// The dialog handles its own button and system combo events; jTimeSeriesComboBox has no
		// listener, so changing it triggers nothing.
		btnPanel.addCmdPanelListener(this);
		jSystemComboBox.addActionListener(this);
		registerEnterKey(true);
		registerEscapeKey(true);

		// mnemonics for accessibility
		jAlternativeLabel.setDisplayedMnemonic('N');
		jAlternativeLabel.setLabelFor(jNameTxt);

		jDescriptionLabel.setDisplayedMnemonic('D');
		jDescriptionLabel.setLabelFor(jDescriptionTxt);

		jTimeSeriesLabel.setDisplayedMnemonic('T');
		jTimeSeriesLabel.setLabelFor(jTimeSeriesComboBox);

		jSystemLabel.setDisplayedMnemonic('S');
		jSystemLabel.setLabelFor(jSystemComboBox);

		jResTableLabel.setDisplayedMnemonic('R');
		jResTableLabel.setLabelFor(jReservoirTable);
	}

	/**
	 * Creator.
	 */
	public NameRssAltDialog(Frame frame, String title, boolean modal)
	{
		this(frame, modal);
		setTitle(title);
	}

	/**
	 * Centers the dialog over its parent and refreshes the reservoir table when shown.
	 */
	public void setVisible(boolean bShow)
	{
		if (bShow)
		{
			// Centers over the parent and keeps at least 10 pixels from the top left. Parent at
			// x=100 with width 800 and dialog width 430 gives x = 100 + 370/2 = 285; parent at x=0
			// with width 300 gives -65, which is raised to 10.
			Rectangle d = getParent().getBounds();
			Rectangle me = getBounds();
			int x = d.x + (d.width - me.width) / 2;
			if (x < 10)
			{
				x = 10;
			}
			int y = d.y + (d.height - me.height) / 2;
			if (y < 10)
			{
				y = 10;
			}
			setLocation(x, y);

			// The table is rebuilt on every show, so the mode and alternative must already be set;
			// the modified flag is cleared after the fill.
			refreshReservoirTable();
			setModified(false);
		}
		super.setVisible(bShow);
	}

	/**
	 * ActionEventListener
	 *
	 * @param evt
	 */
	public void actionPerformed(ActionEvent evt)
	{
		if (evt.getSource() == jSystemComboBox)
		{
			onSystemSelected();
		}
	}

	/**
	 * ButtonCmdPanelListener
	 *
	 * @param evt
	 */
	public void buttonCmdActionPerformed(ActionEvent evt)
	{
		// ID 8 runs accept and ID 4 runs cancel; any other ID is ignored.
		if (evt.getID() == 8)
		{
			accept();
		}
		else if (evt.getID() == 4)
		{
			cancel();
		}
	}

	/**
	 * called from the WindowListener
	 */
	void hideOnWindowClose(WindowEvent e)
	{
		// Closing the window counts as a cancel but, unlike cancel(), does not dispose the dialog.
		_isCanceled = true;
		setVisible(false);
	}

	void accept()
	{
		// A name made only of blanks is rejected with a warning and the dialog stays open.
		if (jNameTxt.getText().trim().length() == 0)
		{
			RMAIO.postWarning(this, "Need to specify a Alternative name");
			return;
		}

		if (validateOperationSets() == false)
		{
			return;
		}

		_isCanceled = false;
		// The untrimmed text is stored.
		_label = jNameTxt.getText();
		_description = jDescriptionTxt.getText();

		// Hidden but not disposed, so the caller can still read the results.
		setVisible(false);
	}

	void cancel()
	{
		_isCanceled = true;
		setVisible(false);
		dispose();
	}

	private void onSystemSelected()
	{
		// The data set list is refilled and its first entry selected before the table is rebuilt
		// for the new system.
		refreshTimeSeriesList();
		if (jTimeSeriesComboBox.getItemCount() > 0)
		{
			jTimeSeriesComboBox.setSelectedIndex(0);
		}
		refreshReservoirTable();
	}

	public boolean isCanceled()
	{
		return _isCanceled;
	}

	public void setNameLabel(String s)
	{
	}

	public String getLabel()
	{
		return _label;
	}

	/**
	 * Overrides Component.getName to return the accepted label, which stays null until accept
	 * succeeds.
	 */
	public String getName()
	{
		return _label;
	}

	public void setName(String name)
	{
		jNameTxt.setText(name);
	}

	public String getDescription()
	{
		return _description;
	}

	public void setDescription(String descr)
	{
		jDescriptionTxt.setText(descr);
	}

	public void setEditingMode(int mode)
	{
		// In edit mode the name, system and data set cannot change; the description and the
		// operation set column stay editable. Values other than the two constants leave the mode
		// and widgets unchanged.
		if (mode == EDIT_ALTERNATIVE_MODE)
		{
			jSystemComboBox.setEnabled(false);
			jTimeSeriesComboBox.setEnabled(false);
			jNameTxt.setEnabled(false);
			_editMode = mode;
		}
		else if (mode == CREATE_ALTERNATIVE_MODE)
		{
			jSystemComboBox.setEnabled(true);
			jTimeSeriesComboBox.setEnabled(true);
			jNameTxt.setEnabled(true);
			_editMode = mode;
		}
	}

	public void setEditingAlternative(RssAlt alt)
	{
		_alt = alt;
	}

	public void selectSystem(String name)
	{
		if (name == null)
		{
			return;
		}

		// The listener is detached so this selection does not run onSystemSelected; the data set
		// list is refreshed directly, and the table is refreshed when the dialog is shown.
		jSystemComboBox.removeActionListener(this);
		jSystemComboBox.setSelectedItem(name);
		jSystemComboBox.addActionListener(this);

		refreshTimeSeriesList();
		if (jTimeSeriesComboBox.getItemCount() > 0)
		{
			jTimeSeriesComboBox.setSelectedIndex(0);
		}
	}

	public void selectTimeSeries(String name)
	{
		if (name == null)
		{
			return;
		}
		jTimeSeriesComboBox.setSelectedItem(name);
	}

	public void setSystemIDList(Vector sysIDList)
	{
		_sysIDList = sysIDList;
		// The listener is detached while items are removed and added, so no selection events reach
		// onSystemSelected during the refill.
		jSystemComboBox.removeActionListener(this);
		if (jSystemComboBox.getItemCount() > 0)
		{
			jSystemComboBox.removeAllItems();
		}
		for (int i = 0; i < sysIDList.size(); i++)
		{
			Identifier sys = (Identifier)sysIDList.elementAt(i);
			jSystemComboBox.addItem(sys.getName());
		}
		jSystemComboBox.addActionListener(this);
	}

	public void setTSDataSetIDList(Vector tsdsIDList)
	{
		_tsdataIDList = tsdsIDList;
		refreshTimeSeriesList();
	}

	void refreshTimeSeriesList()
	{
		if (jTimeSeriesComboBox.getItemCount() > 0)
		{
			jTimeSeriesComboBox.removeAllItems();
		}
		Identifier sys = getSelectedSystem();
		// With no system selected or no data set list, the combo is left empty.
		if (sys == null || _tsdataIDList == null)
		{
			return;
		}
		for (int i = 0; i < _tsdataIDList.size(); ++i)
		{
			Identifier id = (Identifier)_tsdataIDList.elementAt(i);
			// Each data set is opened only to read its parent path and is unloaded right after,
			// whether it matched or not. The combo keeps the Identifier, not the loaded set.
			TSDataSet tsds =
				(TSDataSet)ClientApp.app().Workspace().openManager("rss", id);
			if (tsds != null)
			{
				if (sys._path.equals(tsds.getParentPath()))
				{
					jTimeSeriesComboBox.addItem(id);
				}
				ClientApp.app().Workspace().unloadManager("rss", tsds.getIdentifier());
			}
		}
	}

	public Identifier getSelectedSystem()
	{
		int index = jSystemComboBox.getSelectedIndex();
		if (index < 0)
		{
			return null;
		}
		// Relies on the combo and _sysIDList sharing one order, which setSystemIDList sets up.
		return (Identifier)_sysIDList.elementAt(index);
	}

	public Identifier getSelectedTSDataSet()
	{
		if (jTimeSeriesComboBox.getSelectedIndex() < 0)
		{
			return null;
		}
		// Items are Identifiers added by refreshTimeSeriesList.
		return (Identifier)jTimeSeriesComboBox.getSelectedItem();
	}

	public void setOperationsIDList(Vector opIDList)
	{
		// no-op
		return;
	}

	public Identifier getSelectedOperations()
	{
		return new Identifier();
	}

	private void refreshReservoirTable()
	{
		// Without a selected system or a loadable system manager, the table keeps its current
		// rows.
		Identifier id = getSelectedSystem();
		if (id == null)
		{
			return;
		}

		RssSystem mgr =
			(RssSystem)ClientApp.app().Workspace().openManager("rss", id);
		if (mgr == null)
		{
			return;
		}
		String[] resNames = mgr.getReservoirNames();
		// A system with no reservoirs empties the table.
		if (resNames == null || resNames.length == 0)
		{
			jReservoirTable.setNumRows(0);
			return;
		}

		// A pending cell edit is committed before the cells are cleared and resized to one row per
		// reservoir name.
		jReservoirTable.commitEdit(true);
		jReservoirTable.clearCells();
		jReservoirTable.setNumRows(resNames.length);

		ReservoirElement res;
		OpSet cos;
		for (int i = 0; i < resNames.length; ++i)
		{
			res = mgr.findReservoir(resNames[i]);
			if (res != null)
			{
				// A name that findReservoir does not resolve leaves its row empty;
				// validateOperationSets and getOpSetIndex then meet a null in column 0.
				jReservoirTable.setCell(res, i, 0);
				// operation set info
				ReservoirOp op = res.getReservoirOp();
				if (op != null)
				{
					Vector v = op.getOperationSets();
					jReservoirTable.setComboBoxRowEditor(i, 1, v);
					// Example: a reservoir with sets A, B and C shows A in create mode. In edit
					// mode it shows the set at the index the alternative saved for that
					// reservoir's index, so a saved 2 shows C. An index that resolves to no set
					// falls back to A.
					if (v.size() > 0 && _editMode == CREATE_ALTERNATIVE_MODE)
					{
						jReservoirTable.setCell(v.elementAt(0), i, 1);
					}
					else if (v.size() > 0 && _editMode == EDIT_ALTERNATIVE_MODE
						&& _alt != null)
					{
						int opsetIndex = _alt.getResOpSetSelection(res.getIndex());
						cos = op.getOperationSet(opsetIndex);
						if (cos != null)
						{
							jReservoirTable.setCell(cos, i, 1);
						}
						else
						{ // the alternative's selection does not match the system;
						  // show the 1st set in the list for the user to select again.
							jReservoirTable.setCell(v.elementAt(0), i, 1);
						}
					}
				}
			}
		}
	}

	private boolean validateOperationSets()
	{
		// Rows without a reservoir are skipped. The first reservoir row whose set is null or
		// prints as empty posts an error and stops the accept.
		for (int i = 0; i < jReservoirTable.getNumRows(); ++i)
		{
			ReservoirElement r = (ReservoirElement)jReservoirTable.getCell(i, 0);
			if (r == null)
			{
				continue;
			}
			Object o = jReservoirTable.getCell(i, 1);
			if (o == null || o.toString().equals(""))
			{
				RMAIO.postError(this, "Need to select an Operations set for Reservoir - "
					+ r.getName());
				return false;
			}
		}
		return true;
	}

	public Hashtable getOpSetIndex()
	{
		// Maps each reservoir's index, wrapped in an intContainer, to its chosen set's index. For
		// example, reservoir index 3 with set index 1 becomes the entry intContainer(3) → 1. Every
		// row is read, so each row needs a reservoir and an OpSet.
		Hashtable table = new Hashtable();
		ReservoirElement r;
		OpSet o;
		for (int i = 0; i < jReservoirTable.getNumRows(); ++i)
		{
			r = (ReservoirElement)jReservoirTable.getCell(i, 0);
			o = (OpSet)jReservoirTable.getCell(i, 1);
			table.put(new intContainer(r.getIndex()), new Integer(o.getIndex()));
		}
		return table;
	}

}
