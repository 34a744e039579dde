/*
 * Builds a catalog of three flow series whose start times are out of order, then filters the table
 * model and sorts it on column 6. The check reads column 0 of each row, which holds each id up to
 * its first dot.
 */
package hec.dataui.tx;

import static org.junit.jupiter.api.Assertions.*;

import hec.data.tx.DataSetTxTemplate;
import hec.data.tx.DescriptionTx;
import hec.data.tx.TxCatalog;
import hec.heclib.util.HecTime;

import java.util.List;

import org.junit.jupiter.api.Test;

import rma.swing.RmaJTable;

/**
 * The table of a catalog's time series descriptions, filtered, and sorted on the column clicked.
 */
class DescriptionTxTableModelTest
{
	@Test
	void startTimesSortInTimeOrder() throws Exception
	{
		TxCatalog catalog = new TxCatalog();
		String[] starts = {"05Jan2021", "05Feb2019", "05Mar2020"};
		for (int i = 0; i < starts.length; i++)
		{
			long start = new HecTime(starts[i], "0100").getTimeInMillis();
			// The index goes into each id, so KEYS0 starts in 2021, KEYS1 in 2019 and KEYS2 in
			// 2020; in time order that is KEYS1, KEYS2, KEYS0.
			catalog.add(new DataSetTxTemplate(new DescriptionTx("SWT", "KEYS" + i + ".Flow.Inst.1Hour.0.Raw"), start, start));
		}
		DescriptionTxTableModel model = new DescriptionTxTableModel(new RmaJTable(), catalog);
		// Every id contains "Flow", so this filter keeps all three rows.
		model.setFilter(new Object[] {"", "Flow"});
		model.setSortColumn(6);
		assertEquals(List.of("KEYS1", "KEYS2", "KEYS0"), List.of(model.getValueAt(0, 0), model.getValueAt(1, 0), model.getValueAt(2, 0)));
	}
}
