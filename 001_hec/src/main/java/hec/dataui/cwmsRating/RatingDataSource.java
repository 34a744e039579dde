/*
 * Serves one named rating as a data source for the time-series editor. It loads a RatingSet from
 * the database for its office, name and time window, and wraps the first rating's container for
 * the editor form. Revised containers passed to storeRevisedData go to the listeners through
 * fireSave. Most of the other editor hooks return null or false, or do nothing.
 */
package hec.dataui.cwmsRating;

import hec.data.RatingException;
import hec.data.TimeSeriesDataEditorListener;
import hec.data.ValueDeleteSet;
import hec.data.cwmsRating.RatingSet;
import hec.data.cwmsRating.io.AbstractRatingContainer;
import hec.data.cwmsRating.io.AbstractRatingContainerWrapper;
import hec.dataui.tx.AbstractTimeSeriesEditor;
import hec.db.CwmsRatingDao;
import hec.db.DataAccessFactory;
import hec.db.DbConnectionException;

import java.io.Serializable;
import java.sql.Connection;
import java.util.List;

public class RatingDataSource extends AbstractTimeSeriesEditor{
	/**
	 * Office id used in every database lookup; both constructors overwrite the "*" default.
	 */
	private String officeId = "*";
	/**
	 * Cached wrapper; while it is non-null, retrieveValueRatingContainer returns it without going
	 * to the database.
	 */
	private AbstractRatingContainerWrapper ratingWrapper;
	List pendingItems;

	public RatingDataSource(String office, String parentName, long start, long end) {
		super(parentName, start, end);
		officeId = office;
	}
	
	/**
	 * Copies another source's name and office for a new time window and registers each of its
	 * editor listeners again, so saves from the copy reach the same listeners.
	 */
	public RatingDataSource(RatingDataSource obj, long start, long end){		
		super(obj._name, start, end);
		officeId = obj.officeId;
		if(obj._listeners != null){
			for(final TimeSeriesDataEditorListener listener : obj._listeners){
				this.addDataEditorListener(listener);
			}
		}
	}

	@Override
	protected boolean init() {
		return false;
	}

	@Override
	public String toString() {
		return null;
	}

	@Override
	public Serializable retrieveValueData() {
		return null;
	}

	@Override
	public Serializable getRetrieveMetadata() {
		return null;
	}

	@Override
	public boolean storeRevisedData(Serializable dataContainer) {
		if(dataContainer instanceof AbstractRatingContainerWrapper){
			return storeRevisedRatingContainer((AbstractRatingContainerWrapper)dataContainer);
		}
		return false;
	}
	
	/**
	 * Always returns true after handing the container to fireSave.
	 */
	public boolean storeRevisedRatingContainer(AbstractRatingContainerWrapper ac) {
		if(ratingWrapper != null){
			ratingWrapper = ac;
		}
		fireSave(ac);
		return true;
	}

	@Override
	public boolean storeRevisedDataAs(Serializable dataContainer) {
		return false;
	}
	
	/**
	 * Opens a pooled connection, loads the rating set for this office, name and window, and closes
	 * the connection in finally; a RatingException or DbConnectionException is printed and null is
	 * returned.
	 */
	public RatingSet retrieveRatingSet(DataAccessFactory factory){
		Connection c = null;
		RatingSet rSet = null;
		try
		{
			c = factory.getPooledConnection();
			rSet = RatingSet.fromDatabase(c, officeId, getName(), getStartTime(), getEndTime());
		} catch (RatingException | DbConnectionException e) {
			e.printStackTrace();			
		} finally{
			if(c != null) factory.closeConnection(c, false);
		}
		return rSet;
	}	
		

	@Override
	public Serializable retrieveRawData() {
		return null;
	}
		
	
	@SuppressWarnings("deprecation")
	public AbstractRatingContainerWrapper retrieveValueRatingContainer(DataAccessFactory factory){
		// Goes to the database only when nothing is cached; with a null factory or a failed load,
		// the cached value, possibly null, is returned.
		if(ratingWrapper == null)
		{
			if(factory != null)
			{
				Connection c = null;
				try {
					c = factory.getPooledConnection();
					CwmsRatingDao ratingDao = factory.getDao(CwmsRatingDao.class, c);
					try {
						RatingSet rSet = RatingSet.fromDatabase(c, officeId, getName(), getStartTime(), getEndTime());
						// The loop returns on its first pass, so only the first rating's container
						// is wrapped; a set with no ratings falls through to the cached value.
						for(int i = 0; i < rSet.getRatingCount(); i++)
						{
							AbstractRatingContainer rc = rSet.getRatings()[i].getData();
							AbstractRatingContainerWrapper wrapper = new AbstractRatingContainerWrapper(rc);
							wrapper.fullName = buildRatingName();
							return wrapper;
						}
					} catch (RatingException e) {
						e.printStackTrace();
					}
					finally{
						factory.closeConnection(c, false);
					}
				} catch (DbConnectionException e) {
					e.printStackTrace();
				}
			}
		}
		return ratingWrapper;
	}
	
	private String buildRatingName()
	{
		// Expects at least four dot-separated parts, so "A.B.C.D" becomes "A.Rating.B.C..D"; fewer
		// parts throw ArrayIndexOutOfBoundsException.
		String[] buff = getName().split("\\.");
		return buff[0]+".Rating." + buff[1] + "." + buff[2]+ ".." + buff[3];
	}

	@Override
	public void deleteValues(Serializable data, ValueDeleteSet deleteSet) {
	}
}
