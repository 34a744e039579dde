/*
 * Shows and edits the scheduled capacity outages for a reservoir's outlets in one tab of the
 * operations editor. setReservoirOp collects the reservoir's AdjustableFlow and Spillway elements
 * as the outlets offered in the edit dialog. setOpSet loads every outage from the op set's
 * capacity schedule into CapacityTableModel, which keeps outlets and outages in two parallel lists
 * indexed by row. The Add, Duplicate, Edit and Delete buttons change only those lists, and
 * savePanel rewrites the op set's schedule from them. Plot builds a separate schedule from the
 * rows, so it can show unsaved edits. setReservoirOp uses the table without a check, so
 * createControls and setReservoirOp must both run before setOpSet is given a non-null op set.
 */
package hec.rss.client;

import hec.heclib.util.intContainer;
import hec.model.RepeatInterval;
import hec.model.RunTimeWindow;
import hec.rss.model.AdjustableFlow;
import hec.rss.model.CapacityOutage;
import hec.rss.model.CapacitySchedule;
import hec.rss.model.Element;
import hec.rss.model.OpSet;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ReservoirOp;
import hec.rss.model.Spillway;

import java.awt.GridBagConstraints;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.event.ReflectMultiListener;
import rma.swing.print.PageText;
import rma.swing.table.AbstractRmaTableModel;

public class CapacitySchedulePanel extends rma.swing.DefaultJPanel
    implements OperationsTab
{
	private RmaJTable _capacityTable;
    private CapacityTableModel _tableModel;
    private javax.swing.JButton _delButton;
    private javax.swing.JButton _dupButton;
    private javax.swing.JButton _editButton;
    private ReflectMultiListener _listener;
    /**
     * Set as the last step of createControls; clearForm and savePanel do nothing until it is true,
     * and setOpSet builds the controls itself when it is false.
     */
    private boolean _controlsCreated;
    private ReservoirOp _resOp;
    private OpSet _opSet;
	private RunTimeWindow _runTimeWindow;
	/**
	 * Built on the first Add or Edit and reused afterwards; each use starts with clearForm so
	 * values from the previous use do not carry over.
	 */
	private CapacityScheduleDialog _capacityScheduleDialog;
	/**
	 * Holds the candidate outlets for the dialog. setReservoirOp clears and refills this same list
	 * object rather than replacing it.
	 */
	private List _outletList = new ArrayList();

    public boolean areControlsCreated()
    {
        return _controlsCreated;
    }
    /**
     Creates the GUI components for this panel and places them inside
     of itself.
     */
    public void createControls()
    {
        javax.swing.JLabel scheduledOutageLbl;
        javax.swing.JLabel spacerLbl;
        javax.swing.JPanel buttonPanel;
        javax.swing.JButton addBtn;
        javax.swing.JButton plotBtn;
        GridBagConstraints gbc;

        this.setLayout(new java.awt.GridBagLayout());

        _listener = new ReflectMultiListener();

        scheduledOutageLbl = new javax.swing.JLabel("Scheduled Capacity Outage");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        this.add(scheduledOutageLbl, gbc);

        //create custom table to provide tooltip
        _capacityTable = new RmaJTable(this, new String[] {"Outlet", "Start Date",
            "End Date", "Cap. Factor", "Repeating"})
        {
             // Column 0 shows the description of the row's outlet element and every other column
             // shows the description of the row's outage. rowAtPoint returns -1 below the last
             // row, which gives the fixed message instead.
             public String getToolTipText(MouseEvent evt)
             {
                 int row = CapacitySchedulePanel.getCapacityTable(CapacitySchedulePanel.this)
                     .rowAtPoint(evt.getPoint());
                 if(row<0)return "Nothing here. Look else where";
                 int col = CapacitySchedulePanel.getCapacityTable(CapacitySchedulePanel.this)
                     .columnAtPoint(evt.getPoint());
                 if(col==0)
                 {
                     Element e = CapacitySchedulePanel.getTableModel(CapacitySchedulePanel.this)
                         .getOutletAt(row);
                     if(e == null)return null;
                     return e.getDescription();
                 }
                 else
                 {
                     CapacityOutage capOut = CapacitySchedulePanel.getTableModel(CapacitySchedulePanel.this)
                         .getCapacityOutageAt(row);
                     if(capOut == null)
                     {
                         return null;
                     }
                     return capOut.getDescription();
                 }
             }
        };
        // The model supplies its own column names, split with "\n" into two header lines; its
        // setValueAt ignores edits, so rows change only through the buttons and their dialog.
        _tableModel = new CapacityTableModel();
        _capacityTable.setModel(_tableModel);
        _capacityTable.setAddRemoveEnabled(true);
        _capacityTable.setAllColumnsEnabled(false);
        _capacityTable.setMlHeaderRenderer();
        _capacityTable.setHorizontalAlignment(SwingConstants.CENTER, 1);
        _capacityTable.setHorizontalAlignment(SwingConstants.CENTER, 2);
        _capacityTable.setHorizontalAlignment(SwingConstants.CENTER, 4);
        _capacityTable.setDoubleCellEditor(3);

        // Widths are in column order: Outlet, Start Date, End Date, Cap. Factor, Repeating.
        _capacityTable.setColumnWidths(new int[] { 168, 130, 130, 60, 80});
        // Duplicate, Delete and Edit start disabled below. The selection listener receives this
        // panel, and the static getters near the end of the class give such listener classes
        // access to the table, model and buttons.
        _capacityTable.getSelectionModel().addListSelectionListener(
             new CapacityScheduleSelectionListener(this));
        _capacityTable.setColumnSelectionAllowed(false);
        _capacityTable.setCellSelectionEnabled(false);
        _capacityTable.setRowSelectionAllowed(true);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        this.add(_capacityTable.getScrollPane(), gbc);

        buttonPanel = new javax.swing.JPanel(new java.awt.GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.weightx = 0.0;
        gbc.weighty = 1.0;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        this.add(buttonPanel, gbc);

        addBtn = new javax.swing.JButton("Add");
        addBtn.setMnemonic('A');
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        buttonPanel.add(addBtn, gbc);

        _dupButton = new javax.swing.JButton("Duplicate");
        _dupButton.setMnemonic('D');
            _dupButton.setEnabled(false);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        buttonPanel.add(_dupButton, gbc);

        _delButton = new javax.swing.JButton("Delete");
        _delButton.setMnemonic('E');
        _delButton.setEnabled(false);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        buttonPanel.add(_delButton, gbc);

        _editButton = new javax.swing.JButton("Edit");
        _editButton.setMnemonic('E');
        _editButton.setEnabled(false);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.gridwidth = 1;
        gbc.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        buttonPanel.add(_editButton, gbc);

        plotBtn = new javax.swing.JButton("Plot");
        plotBtn.setMnemonic('P');
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.gridwidth = 1;
        gbc.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // The larger top inset separates Plot from the buttons that edit rows.
        gbc.insets = RmaInsets.insets(20, 5, 0, 5);
        buttonPanel.add(plotBtn, gbc);

        // The empty label takes all spare height in the button column (weighty 1.0), which keeps
        // the buttons packed at the top.
        spacerLbl = new javax.swing.JLabel("");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 5;
        gbc.gridwidth = 1;
        gbc.weighty = 1.0;
        gbc.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.insets(5, 5, 0, 5);
        buttonPanel.add(spacerLbl, gbc);

        // Each handler is named by a string, so these names must keep matching the public
        // no-argument methods of this class; renaming one of those methods is not caught when
        // compiling.
        addBtn.addActionListener(_listener.add(this, addBtn, "addEntryAction"));

        _dupButton.addActionListener(_listener.add(this, _dupButton,
                "duplicateEntryAction"));

        _delButton.addActionListener(_listener.add(this, _delButton,
                "deleteEntryAction"));

        _editButton.addActionListener(_listener.add(this, _editButton,
                "editEntryAction"));

        plotBtn.addActionListener(_listener.add(this, plotBtn,
                "plotOutagesAction"));

		_capacityTable.addMouseListener(new CapacityScheduleMouseListener(this));

		_controlsCreated = true;
    }

    public void editEntryAction()
    {
  		// JTable returns -1 when no row is selected and the first selected row when several are
  		// selected, so only that one row is edited.
  		int editRow = _capacityTable.getSelectedRow();
  		if (editRow == -1)
  			return;

		editEntryAction(editRow);
	}

    /**
     * Loads the row's outlet and outage into the dialog, shows it, and on OK writes both back,
     * each setter firing a row update. Out-of-range rows give null to the dialog and are then
     * ignored by the setters, and a null outlet or outage from the dialog leaves that part of the
     * row unchanged.
     */
    public void editEntryAction(int row)
    {
		// The window holding this panel is cast to ReservoirJFrame, so the panel must be shown
		// inside one before Add or Edit is used.
		if (_capacityScheduleDialog == null)
	    {
	    	ReservoirJFrame mainFrame =
			(ReservoirJFrame)SwingUtilities.windowForComponent(this);
		    _capacityScheduleDialog =
	    		new CapacityScheduleDialog(mainFrame , true);
		}

		_capacityScheduleDialog.clearForm();
		_capacityScheduleDialog.setOutlets(getOutletList());

		Element outlet = _tableModel.getOutletAt(row);
		_capacityScheduleDialog.setSelectedOutlet(outlet);
		_capacityScheduleDialog.setCapacityOutage(_tableModel.getCapacityOutageAt(row));
		_capacityScheduleDialog.setVisible(true);
		// On cancel the row keeps its old outlet and outage.
		if (_capacityScheduleDialog.isCanceled())
			return;

		_tableModel.setCapacityOutageAt(row,
				_capacityScheduleDialog.getCapacityOutage());
		_tableModel.setOutletAt(row, _capacityScheduleDialog.getSelectedOutlet());
    }

	public void deleteEntryAction()
	{
		// Each selected row adds one bold line to the HTML message: the outlet text from column 0,
		// " starting at ", then the start date text from column 1.
		int[] selRows = _capacityTable.getSelectedRows();
		if (selRows == null || selRows.length == 0)
		{
			JOptionPane.showMessageDialog(this,
	  			"Please select one or more rows in the table to delete",
	  	 		"No Rows Selected", JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		// get string for all rows to be deleted
		StringBuffer deleteList = new StringBuffer();
		deleteList.append("<html>Confirm deletion of the following Outlet Outages:<br><br>");

		for (int i = 0; i < selRows.length; i++)
		{
			deleteList.append("<b>");
			deleteList.append(_capacityTable.getValueAt(selRows[i],
				0).toString());
			deleteList.append(" starting at ");
			deleteList.append(_capacityTable.getValueAt(selRows[i],
				1));
			deleteList.append("<br>");
		}

		deleteList.append("<b>");

		int yesno = JOptionPane.showConfirmDialog(this,
	  				deleteList.toString(),
	  	 			"Confirm Deletions", JOptionPane.YES_NO_OPTION);
		// Any answer but Yes, including closing the box, leaves every row in place.
		if (yesno != JOptionPane.YES_OPTION)
			return;

  		// user clicked delete
  		_capacityTable.deleteRow();
	}

    /**
     * The new row is a two-element Vector with the outlet first and the outage second, the order
     * in which CapacityTableModel.addRow reads it.
     */
    public void addEntryAction()
    {
		if (_capacityScheduleDialog == null)
	    {
	    	ReservoirJFrame mainFrame =
			(ReservoirJFrame)SwingUtilities.windowForComponent(this);
		    _capacityScheduleDialog =
	    		new CapacityScheduleDialog(mainFrame , true);
		}

		_capacityScheduleDialog.clearForm();
		_capacityScheduleDialog.setOutlets(getOutletList());
		_capacityScheduleDialog.setVisible(true);
		if (_capacityScheduleDialog.isCanceled())
			return;

		Element outlet = _capacityScheduleDialog.getSelectedOutlet();
		Vector row = new Vector(2);
		row.add(outlet);
		row.add(_capacityScheduleDialog.getCapacityOutage());
		_capacityTable.appendRow(row);
	}

    /**
     * The selected indexes are read once before the loop; appended rows go to the end, so the
     * earlier indexes stay valid while copies are added. The outage goes through clone() and the
     * outlet element is reused. With no selection nothing is added.
     */
    public void duplicateEntryAction()
    {
		// get the selected rows from the table
		int[] rows = _capacityTable.getSelectedRows();
		// add a copy of each one to the table
		for (int row = 0; row < rows.length; row++)
		{
			Vector rowData = new Vector(2);
			Element outlet = _tableModel.getOutletAt(rows[row]);
			CapacityOutage capOut = _tableModel.getCapacityOutageAt(rows[row]);
			rowData.add(outlet);
			rowData.add((CapacityOutage)capOut.clone());
			_capacityTable.appendRow(rowData);
		}
	}

	public void plotOutagesAction()
	{
        if(_capacityTable.getRowCount() == 0)
        {
  		    JOptionPane.showMessageDialog(this, "No Outages to show.",
     	  			"Information", JOptionPane.INFORMATION_MESSAGE);
  		    return;
        }

	    // get the outlets and build the capacity schedule for the tabulate dialog
		CapacitySchedule capSched = new CapacitySchedule();
		// clear all capacity outages from the schedule
		capSched.clearOutages();
		// add each outlet and its capacity factor into the capacity schedule
		int numOutages = _tableModel.getRowCount();
		// The rows go into a new schedule that is not tied to the op set, so the plot shows the
		// current table, saved or not, and leaves the op set unchanged.
		for (int outageIndex = 0; outageIndex < numOutages; outageIndex++)
		{
			capSched.addOutage(_tableModel.getOutletAt(outageIndex),
				_tableModel.getCapacityOutageAt(outageIndex));
		}

	    ReservoirJFrame mainFrame =
		(ReservoirJFrame)SwingUtilities.windowForComponent(this);
	    // A new tabulate dialog is created on each Plot. It takes the system from the reservoir
	    // set by setReservoirOp and the window from setRunTimeWindow.
	    CapacityTabulateDialog tab = new CapacityTabulateDialog(mainFrame,
	    	"Capacity Factors", false);
		tab.setSystem(_resOp.getReservoirElement().getSystem());
		tab.setCapacitySchedule(capSched, _runTimeWindow);
		tab.setLocationRelativeTo(this);
		tab.setVisible(true);
	}

	public List getOutletList()
	{
		return _outletList;
	}

	/**
	 * Adds all AdjustableFlow elements first and then all Spillway elements, so the dialog lists
	 * outlets in that order.
	 */
	public void setReservoirOp(ReservoirOp resOp)
	{
		_resOp = resOp;

		// put all the outlets into a single vector
    	ReservoirElement resEl = _resOp.getReservoirElement();
    	Vector outlets = new Vector();
  		resEl.getElementsByClass(AdjustableFlow.class, outlets);
   		resEl.getElementsByClass(Spillway.class, outlets);

		// Rows loaded earlier refer to the previous reservoir's outlets, so the table is emptied
		// before the outlet list is replaced.
		_capacityTable.deleteCells();
		_outletList.clear();
		_outletList.addAll(outlets);
	}

	public void setRunTimeWindow(RunTimeWindow runTimeWindow)
	{
        _runTimeWindow = runTimeWindow;
	}

	/**
	 * Rebuilds the table from the op set: each key of the outage map is an intContainer whose
	 * value indexes an element of the reservoir, and each outage in that key's list becomes one
	 * row. For example, a key of 3 mapped to two outages gives two rows that share element 3. Row
	 * order follows the map's iteration order. A null op set leaves the table empty.
	 */
	public void setOpSet(OpSet opSet)
	{
		if(!_controlsCreated)createControls();

		_capacityTable.deleteCells();
		_opSet = opSet;
		if(_opSet == null)return;
		CapacitySchedule sched = opSet.getCapacitySchedule();
		Map capOutages = sched.getCapacityOutages();
		Iterator it = capOutages.keySet().iterator();
		//set Print header
		String s = "Capacity Outages Report\n" + "for\n" +
			_opSet.getSystem().getName() + " Network\n" +
			_opSet.getReservoirOp().getReservoirElement().getName() +
			" Reservoir\n" + _opSet.getName() + " Operations Set";
		_capacityTable.setPrintTitle(new PageText(s, 0));

		while(it.hasNext())
		{
			intContainer cont = (intContainer)it.next();
			List l = (List)capOutages.get(cont);
			for(int i=0; i< l.size(); i++)
			{
				CapacityOutage capOut = (CapacityOutage) l.get(i);
				Vector row = new Vector(2);
				row.add(getOutletElement(cont.value));
				row.add(capOut);
				// Rows go to the model directly.
				_tableModel.addRow(row);
			}
		}
	}

	private Element getOutletElement(int index)
	{
       // The index is looked up in the reservoir from setReservoirOp, which is why that call must
       // come before setOpSet.
       return _resOp.getReservoirElement().getElement(index);
	}

	public void clearForm()
	{
		if (!_controlsCreated)
			return;
		_capacityTable.deleteCells();
	}

    /**
     * Always returns true. Before the controls exist or while no op set is loaded nothing is
     * written; otherwise every outage in the schedule is replaced by the table rows in table
     * order, so deleted rows drop out of the schedule.
     */
    public boolean savePanel()
    {
		if (!_controlsCreated)
			return true;

		if (_opSet == null)
			return true;

		CapacitySchedule capSched = _opSet.getCapacitySchedule();
		// clear all capacity outages from the schedule
		capSched.clearOutages();

		// add each outlet and its capacity factor into the capacity schedule
		int numOutages = _tableModel.getRowCount();
		for (int outageIndex = 0; outageIndex < numOutages; outageIndex++)
		{
			capSched.addOutage(_tableModel.getOutletAt(outageIndex),
				_tableModel.getCapacityOutageAt(outageIndex));
		}

		return true;
    }

    //---------------------------
    //getter methods for some components for listeners
    //There should be no set methods for listeners

	static RmaJTable getCapacityTable(CapacitySchedulePanel panel) {
		return panel._capacityTable;
	}

	static CapacityTableModel getTableModel(CapacitySchedulePanel panel) {
		return panel._tableModel;
	}

	static JButton getDelButton(CapacitySchedulePanel panel) {
		return panel._delButton;
	}

	static JButton getDupButton(CapacitySchedulePanel panel) {
		return panel._dupButton;
	}

	static JButton getEditButton(CapacitySchedulePanel panel) {
		return panel._editButton;
	}

	/**
	 * Row i is _elements[i] with _outages[i]. Both lists must grow and shrink together, since the
	 * row count comes from _outages alone.
	 */
	class CapacityTableModel extends AbstractRmaTableModel
	{
	    List _elements = new ArrayList();
	    List _outages = new ArrayList();

	    public CapacityTableModel()
	    {
	        super();
	        // The leading " \n" on the one-word titles puts them on the second header line, level
	        // with the two-line titles.
	        m_columnNames = new String[] {
				" \nOutlet", "Start\nDate", 
				"End\nDate", "Cap.\nFactor", " \nRepeating"};
	    }

	    /**
	     * Column 0 is the outlet's toString. Columns 1 and 2 are the start time and end time as
	     * text, with the end left blank when it is undefined. Column 3 is the factor, and column 4
	     * is the repeat interval, or blank when there is none. Rows past the end of either list
	     * show "".
	     */
	    public Object getValueAt(int row, int col)
	    {
	        if (row >= _elements.size())
	            return "";

			if (col == 0)
			{
		        return _elements.get(row).toString();
			}
			else
			{
		        if (row >= _outages.size())
		            return "";

		        CapacityOutage capOut = (CapacityOutage)_outages.get(row);

		        String retval = "";
		        switch(col)
		        {
					case 3:
			            retval = String.valueOf(capOut.getFactor());
			            break;
		            case 2:
			            if(capOut.getEndTime().isDefined())
			            {
			 				retval = capOut.getEndTime().dateAndTime(7);
			            }
			            break;
		            case 1:
		                retval = capOut.getStartTime().dateAndTime(7);
		                break;
		            case 4:
		                RepeatInterval repInt = capOut.getRepeatInterval();
							if (repInt != null)
								retval = repInt.toString();
		                break;
				}

	            return retval;
	    	}
	    }

		/**
		 * Returns null for any row out of range; the tooltip and editEntryAction rely on this.
		 */
		public CapacityOutage getCapacityOutageAt(int row)
		{
			if (row < 0 || row >= _outages.size())
				return null;
			return (CapacityOutage)_outages.get(row);
		}

		public Element getOutletAt(int row)
		{
			if (row < 0 || row >= _elements.size())
				return null;

			return (Element)_elements.get(row);
		}

	    public void setValueAt(Object value, int row, int col)
		{
	    	//set disabled
	     }

		/**
		 * A null outage or an out-of-range row is ignored; otherwise the outage is replaced and
		 * only that row is repainted.
		 */
		public void setCapacityOutageAt(int row, CapacityOutage capOut)
		{
			if (capOut == null || row < 0 || row >= _outages.size())
				return;

			_outages.set(row, capOut);
		    // Notify everybody that rows changed
		    fireTableRowsUpdated(row,row);
		}

		public void setOutletAt(int row, Element outlet)
		{
			if (outlet == null || row < 0 || row >= _elements.size())
				return;

			_elements.set(row, outlet);
		    // Notify everybody that rows changed
		    fireTableRowsUpdated(row,row);
		}

		/**
		 * Reads index 0 as the outlet and index 1 as the outage, adding each only if it has the
		 * expected type. The new row is the last outage: with 2 outages already stored, the insert
		 * event is for row 2.
		 */
		public void addRow(Vector row)
		{
			if (row == null || row.size() == 0)
				return;

			Object temp = row.get(0);
			if (temp instanceof Element)
				_elements.add(temp);

			temp = row.get(1);
			if (temp instanceof CapacityOutage)
				_outages.add(temp);
		
		    // Notify everybody that rows added
			int newRow = _outages.size() - 1;
		    fireTableRowsInserted(newRow, newRow);
		}
		
		public int getRowCount()
		{
			return _outages.size();
		}

		/**
		 * Removes the row from both lists, so later rows move up by one; negative rows are
		 * ignored.
		 */
		public void deleteRow(int row)
		{
			if (row < 0)
				return;

			if (row < _elements.size())
				_elements.remove(row);

			if (row < _outages.size())
				_outages.remove(row);

		    // Notify everybody that rows are deleted
		    fireTableRowsDeleted(row, row);
		}

		/**
		 * Empties both lists together and signals a full data change.
		 */
		public void clearAll()
		{
			_elements.clear();
			_outages.clear();
			// tell everyone that everything changed
		    fireTableDataChanged();
		}
	}

}
