package rma.swing;

import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;

/**
 * Commits any pending cell edit of the table
 * whenever its row sorter changes.
 */

public class RmaJTable$TableRowSorterListener implements RowSorterListener {
	
	final RmaJTable table;
	
	public RmaJTable$TableRowSorterListener(RmaJTable rmaJTable) {
		super();
		this.table = rmaJTable;
	}

	@Override
	public void sorterChanged(RowSorterEvent event) {
		// Ends any pending cell edit before rows are re-sorted.
		table.commitEdit(true);
	}

}
