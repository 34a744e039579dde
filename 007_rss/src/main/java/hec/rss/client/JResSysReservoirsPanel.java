/*
 * A Swing panel that shows the reservoirs of one reservoir system operation in a two-column table,
 * with name and description. From that table the user can reorder the reservoirs or change which
 * ones belong to the operation. setData stores the system and operation, and fillPanel rebuilds
 * the rows from them. The Up and Down buttons move the selected row in the table model and raise
 * or lower that reservoir's priority on the operation. Any menu-item event opens a selection
 * dialog, and its result is applied to the operation at once. The panel is then refilled and the
 * owning dialog is notified.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.client.ReservoirSelectionDialog;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ReservoirSysOp;
import hec.rss.model.RssSystem;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;

import rma.swing.DefaultJPanel;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJTable;
import rma.swing.print.PageText;
import rma.swing.table.RmaTableModel;
import rma.util.RMAIO;

public class JResSysReservoirsPanel extends DefaultJPanel implements ActionListener {
	

	RmaJTable reservoirsTable;

	/**
	 * Besides parenting the selection dialog, this owner is cast to ReservoirSystemJDialog after a
	 * selection edit, so that path needs an owner of that type.
	 */
	JDialog _owner;
	
	ReservoirSysOp _sysOp = null;

	RssSystem _system = null;
	
	String[] _colLabels = {"Reservoir Name", "Description"};
	/**
	 * Widths pair with _colLabels by index: name 20, description 80.
	 */
	int[] _colWidths = {20, 80};
	
	JButton jButton_Up= new JButton("Up");
	JButton jButton_Down= new JButton("Down");

	


	public JResSysReservoirsPanel(JDialog owner) {
		super();
		_owner=owner;
		reservoirsTable =new RmaJTable(this, _colLabels);

		setLayout(new GridBagLayout());
	
		reservoirsTable.setNumRows(5);
		reservoirsTable.setColumnWidths(_colWidths);
		reservoirsTable.setEnabled(false);
		reservoirsTable.setCellSelectionEnabled(false);
		reservoirsTable.setColumnSelectionAllowed(false);
		reservoirsTable.setRowSelectionAllowed(true);
		reservoirsTable.getScrollPane().setVerticalScrollBarPolicy(
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		reservoirsTable.getScrollPane().setHorizontalScrollBarPolicy(
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		reservoirsTable.setNumRows(0);
		
		// The scroll pane spans two grid rows in column 0. Up sits at the bottom of the upper cell
		// and Down at the top of the lower one, so the buttons stack together beside the table's
		// middle.
		add(reservoirsTable.getScrollPane(), new RmaGridBagConstraints(0, 0, 1, 2, 1.0, 1.0, 
                                               GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                                               new Insets(20, 5, 5, 0), 0, 0 ));
		add(jButton_Up, new RmaGridBagConstraints(1, 0, 1, 1, 0.0, 1.0, 
                                               GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
                                               new Insets(5, 5, 5, 5), 16, 0 ));
		add(jButton_Down, new RmaGridBagConstraints(1, 1, 1, 1, 0.0, 1.0, 
                                               GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                               new Insets(5, 5, 5, 5), 0, 0 ));
		
		jButton_Up.addActionListener(this);
		jButton_Down.addActionListener(this);
		jButton_Up.setMnemonic('U');
		jButton_Down.setMnemonic('W');
}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Any JMenuItem source opens the selection editor, whichever item it is, while the buttons
		// are matched by identity.
		Object o = e.getSource();			 
		if (o instanceof JMenuItem) {
			editReservoirSelection();
		} else if (o == jButton_Up) {
			moveReservoirUp();
		} else if (o == jButton_Down) {
			moveReservoirDown();
		}
		
	}
	
	private void editReservoirSelection()
	{
        // Every later step reads _sysOp, so without it the method warns and does nothing.
        if (_sysOp == null)
        {
            RMAIO.postWarning(this, "Need to Create a Reservoir System Operations");
            return;
        }
        ReservoirSelectionDialog resSelDialog = 
            new ReservoirSelectionDialog(_owner, true, "Reservoir Selection Editor");
        String name = "";
        String desc = "";
        // Name and description come from _sysOp but are read only when _system is set; otherwise
        // the header shows them blank.
        if (_system != null)
        {
            name = _sysOp.getName();
            desc = _sysOp.getDescription();
        }
        String s = "Reservoir System: " + name;
        s += " \n" + "Description: " + desc;
        Vector allElementsVector = new Vector();
        Vector selectedElementsVector = new Vector();
        int[] resIds = _sysOp.getReservoirIDs();
        for (int i=0; i<resIds.length; i++)
        {
            selectedElementsVector.addElement(_sysOp.getReservoirById(resIds[i]));
        }
        // The available list holds every reservoir of the system and is empty when _system is
        // null. The selected list holds the operation's current reservoirs.
        String[] names = _system != null ? _system.getReservoirNames() : new String[0];
        for (int i=0; i<names.length; i++)
        {
            allElementsVector.addElement(_system.findReservoir(names[i]));
        }

        resSelDialog.setDesc(s);
        resSelDialog.setData(allElementsVector, selectedElementsVector);
        resSelDialog.setVisible(true);
        // On cancel the operation is left untouched.
        if(resSelDialog.isCanceled()) return;
        // Reservoirs left in the available list are deleted from the operation and those in the
        // selected list are added. The dialog's final split therefore decides membership.
        Object deleteEles[] = resSelDialog.getAvailableObjects();
        for(int i=0; i<deleteEles.length; i++)
            _sysOp.deleteReservoir((ReservoirElement)deleteEles[i]);
        Object addEles[] = resSelDialog.getSelectedObjects();
        for(int i=0; i<addEles.length; i++)
            _sysOp.addReservoir((ReservoirElement)addEles[i]);
        // The table is refilled before the owner is notified; the cast throws ClassCastException
        // if _owner is another JDialog type.
        fillPanel();
        ((ReservoirSystemJDialog)_owner).reservoirSystemChanged();
	}
	
    private void moveReservoirUp()
    {
    	int row = reservoirsTable.getSelectedRow();
    	// No selection gives a warning; row 0 cannot move higher, and an index past the table end
    	// is ignored without a message.
    	if (row < 0 ) {
    		RMAIO.postWarning(this, "Please Select a row first!");
            return;
    	} else if (row == 0 || row >= reservoirsTable.getNumRows()) {
    		return;
    	}
    	// The row is removed and reinserted one place earlier, so with row 2 selected it becomes
    	// row 1 and the old row 1 shifts to 2.
    	Vector rowElements = 
    			((RmaTableModel)reservoirsTable.getModel()).getRow(row);
    	((RmaTableModel)reservoirsTable.getModel()).deleteRow(row);
    	((RmaTableModel)reservoirsTable.getModel()).insertRow(row - 1, rowElements);
    	// Column 0 holds the name used to find the element; if the lookup returns null only the
    	// table order changes.
    	ReservoirElement resEle = _sysOp.getReservoirByName((String) rowElements.elementAt(0));
    	if (resEle != null) {
    		_sysOp.raisePriority(resEle);
    	}
    	// Selection follows the moved row so repeated presses keep moving the same reservoir.
    	reservoirsTable.updateSelection(row-1, 0, false, false);
        setModified(true);
    	
    }
    
    private void moveReservoirDown()
    {
    	int row = reservoirsTable.getSelectedRow();
    	if (row < 0 ) {
    		RMAIO.postWarning(this, "Please Select a row first!");
            return;
    	} else if (row >= reservoirsTable.getNumRows()-1) {
    		return;
    	}
    	Vector rowElements = 
    			((RmaTableModel)reservoirsTable.getModel()).getRow(row);
    	((RmaTableModel)reservoirsTable.getModel()).deleteRow(row);
    	((RmaTableModel)reservoirsTable.getModel()).insertRow(row + 1, rowElements);
    	ReservoirElement resEle = _sysOp.getReservoirByName((String) rowElements.elementAt(0));
    	if (resEle != null) {
    		_sysOp.lowerPriority(resEle);
    	}
    	
    	reservoirsTable.updateSelection(row+1, 0, false, false);
        setModified(true);
    	
    }
	
	public void setTablePrintHeaders()
	{
		// The print title is the workspace title line followed by the table's caption.
		String headerLine = new String("Workspace: "+
			ClientApp.app().Workspace().getTitleName());
        String descLine = headerLine + "\n " + "Reservoir System - Reservoirs Table"+ " \n ";
        PageText text = new PageText(descLine, 0);
        
        reservoirsTable.setPrintTitle(text);
	}
	
	public void fillPanel() {
		clearPanel();
		// With either reference missing the table is left empty.
		if (_system == null || _sysOp == null) return;		
		
        int[] resIds = _sysOp.getReservoirIDs();
        // Row i shows the reservoir of the i-th ID, in the order getReservoirIDs returns.
        reservoirsTable.setNumRows(resIds.length);
        for (int i=0; i <resIds.length; i++)
        {
        	ReservoirElement resEle = _sysOp.getReservoirById(resIds[i]);
    		reservoirsTable.setCell(resEle.getName(), i, 0);
    		reservoirsTable.setCell(resEle.getDescription(), i, 1);
        }
		
		setTablePrintHeaders();
		// A fresh fill matches the model, so the modified flag is reset.
		setModified(false);
	}

	@Override
	public boolean savePanel() {
		return true;
	}

	public void refresh() {
		
	}


	public Vector getResTableData()
	{
        // The pending cell edit is committed first so the returned cells include it.
        reservoirsTable.commitEdit(true);
        return reservoirsTable.getCells();
	}


	public void clearPanel() {
		reservoirsTable.commitEdit(true);
		reservoirsTable.clearCells();
	}
	
    /**
     * References are only stored; the table shows them after fillPanel is called.
     */
    public void setData(RssSystem system, ReservoirSysOp sysOp)
    {      
    	_system = system;
    	_sysOp = sysOp;
    }


}
