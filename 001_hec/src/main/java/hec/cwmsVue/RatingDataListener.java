/*
 * Editor callbacks for ratings and time series. Save and saveAs both go to store, differing only
 * in the replace flag passed to storeRating. Only rating wrappers are stored, and only when the
 * window has a database open. A pooled connection is taken from the data manager's factory and is
 * always handed back. Plot, tabulate and deleteValues are passed to the window unchanged.
 */
package hec.cwmsVue;

import hec.data.TimeSeriesDataEditorListener;
import hec.data.ValueDeleteSet;
import hec.data.cwmsRating.io.AbstractRatingContainerWrapper;
import hec.db.CwmsRatingDao;
import hec.db.DataAccessFactory;
import hec.db.DbConnectionException;
import hec.db.DbIoException;
import hec.io.TimeSeriesContainer;

import java.io.Serializable;
import java.sql.Connection;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Stores the ratings revised in the rating editor in the database of the window; plotting,
 * tabulating and deleting values go to the window.
 */
class RatingDataListener implements TimeSeriesDataEditorListener {

	final CwmsListSelection selection;

	RatingDataListener(CwmsListSelection selection) {
		this.selection = selection;
	}

	@Override
	public void save(Serializable data) {
		store(data, true);
	}

	/**
	 * Stores the rating as a new one; a rating of the same id and effective date is not replaced.
	 */
	@Override
	public void saveAs(Serializable data) {
		store(data, false);
	}

	private void store(Serializable data, boolean replace) {
		// Data that is not a rating wrapper is ignored without a message.
		if (!(data instanceof AbstractRatingContainerWrapper)) {
			return;
		}
		AbstractRatingContainerWrapper wrapper = (AbstractRatingContainerWrapper)data;
		if (!selection.isCwmsDb()) {
			JOptionPane.showMessageDialog(selection, "No database is open to store " + wrapper.fullName + " in.",
				"Rating not stored", JOptionPane.WARNING_MESSAGE);
			return;
		}
		DataAccessFactory factory = ((CwmsDataManager)CwmsListSelection.getDataManager(selection)).getDataAccessFactory();
		Connection conn = null;
		boolean stored = false;
		try {
			// The connection is taken inside try, so the finally block returns it on success or
			// failure.
			conn = factory.getPooledConnection();
			CwmsRatingDao dao = factory.getDao(CwmsRatingDao.class, conn);
			dao.storeRating(wrapper.getAbstractRatingContainer(), replace);
			// Stored is set only after storeRating returns, and closeConnection is told that
			// result.
			stored = true;
		} catch (DbConnectionException | DbIoException e) {
			JOptionPane.showMessageDialog(selection, "Unable to store " + wrapper.fullName + ":\n" + e.getMessage(),
				"Rating not stored", JOptionPane.ERROR_MESSAGE);
		} finally {
			if (conn != null) {
				factory.closeConnection(conn, stored);
			}
		}
	}

	@Override
	public void plot(List data) {
		selection.plot(data);
	}

	@Override
	public void tabulate(List data) {
		selection.tabulate(data);
	}

	@Override
	public int deleteValues(Map<TimeSeriesContainer, ValueDeleteSet> deleteSets) {
		return selection.deleteValues(deleteSets);
	}
}
