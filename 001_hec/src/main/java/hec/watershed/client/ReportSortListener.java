package hec.watershed.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rma.swing.RmaJTableSorter;

/**
 * Sorts ascending on column 1. The cast requires the frame's reportTable to use an RmaJTableSorter
 * model.
 */
class ReportSortListener implements ActionListener{

	//The frame that has this listener.
	final AbstractReportsFrame frame;


	/**
	 * Constructor for the ReportSortListener w/ reference to the calling
	 * frame.
	 * @param frame
	 */
	ReportSortListener(AbstractReportsFrame frame){
		this.frame = frame;

	}
	/**
	 * Tells the reportTable to sort by column 1.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		((RmaJTableSorter)frame.reportTable.getModel()).sortByColumn(1, true);

	}
}
