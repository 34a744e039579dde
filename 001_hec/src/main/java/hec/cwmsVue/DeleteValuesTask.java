/*
 * Deletes chosen values from time series, one delete set per series. With a database data manager,
 * the sets are grouped by office and passed to the manager in a single deleteValues call.
 * Otherwise, each series is copied, the values whose times fall in any of its windows are set to
 * MISSING, and the changed copies are written back. The result is the number of series changed, or
 * -1 when a write fails.
 */
package hec.cwmsVue;

import hec.data.ValueDeleteSet;
import hec.data.tx.DescriptionTx;
import hec.dssgui.CombinedDataManager;
import hec.io.TimeSeriesContainer;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Deletes values chosen in a table or plot: through the database for time series of the
 * database, else by writing the records back with those values missing.
 */
class DeleteValuesTask {

	/** minutes from the containers' time base (31Dec1899 2400) to 01Jan1970 0000 */
	private static final long EPOCH_MINUTES = 25568L * 1440L;

	final CwmsListSelection selection;
	final CombinedDataManager dataManager;
	final Map<TimeSeriesContainer, ValueDeleteSet> deleteSets;

	DeleteValuesTask(CwmsListSelection selection, CombinedDataManager dataManager,
			Map<TimeSeriesContainer, ValueDeleteSet> deleteSets) {
		this.selection = selection;
		this.dataManager = dataManager;
		this.deleteSets = deleteSets;
	}

	/**
	 * @return the number of time series whose values were deleted, or -1 on an error
	 */
	int deleteTimeSeriesData() {
		if (dataManager instanceof CwmsDataManager && ((CwmsDataManager)dataManager).isCwmsDb()) {
			CwmsDataManager cwms = (CwmsDataManager)dataManager;
			// The outer map is keyed by office and the inner by DescriptionTx(office, id).
			// LinkedHashMap keeps the order of deleteSets in both.
			Map<String, Map> byOffice = new LinkedHashMap<String, Map>();
			for (Map.Entry<TimeSeriesContainer, ValueDeleteSet> entry : deleteSets.entrySet()) {
				String tsId = entry.getKey().fullName;
				String office = cwms.getOfficeId(tsId);
				Map valuesMap = byOffice.get(office);
				if (valuesMap == null) {
					valuesMap = new LinkedHashMap();
					byOffice.put(office, valuesMap);
				}
				valuesMap.put(new DescriptionTx(office, tsId), entry.getValue());
			}
			// The manager's result is returned as it is.
			return cwms.deleteValues(byOffice);
		}
		int count = 0;
		for (Map.Entry<TimeSeriesContainer, ValueDeleteSet> entry : deleteSets.entrySet()) {
			// MISSING is set on a clone, not on the container used as the map key.
			TimeSeriesContainer tsc = (TimeSeriesContainer)entry.getKey().clone();
			boolean changed = false;
			for (int i = 0; i < tsc.numberValues; i++) {
				// Subtracting EPOCH_MINUTES gives minutes since 1970, and multiplying by 60000
				// gives milliseconds for Date. For example, a time of EPOCH_MINUTES+1 becomes
				// 60000 ms.
				if (inWindow((tsc.times[i] - EPOCH_MINUTES) * 60000L, entry.getValue())) {
					tsc.values[i] = CombinedDataManager.MISSING;
					changed = true;
				}
			}
			if (changed) {
				// The first failed write returns -1 at once. Series written before it stay
				// written.
				if (dataManager.write(tsc) != 0) {
					return -1;
				}
				// Only series with at least one value in a window are written and counted.
				count++;
			}
		}
		return count;
	}

	private static boolean inWindow(long millis, ValueDeleteSet set) {
		Date time = new Date(millis);
		for (ValueDeleteSet.TimeWindow window : set.getTimeWindows()) {
			int fromStart = time.compareTo(window.getStart());
			int fromEnd = time.compareTo(window.getEnd());
			// The inclusive flags choose between >= and >. For example, a value exactly at the
			// start time is deleted only when the start is inclusive.
			boolean afterStart = window.isStartInclusive() ? fromStart >= 0 : fromStart > 0;
			boolean beforeEnd = window.isEndInclusive() ? fromEnd <= 0 : fromEnd < 0;
			// A match in any one window is enough.
			if (afterStart && beforeEnd) {
				return true;
			}
		}
		return false;
	}
}
