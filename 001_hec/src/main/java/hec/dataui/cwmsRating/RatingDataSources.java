/*
 * Collects RatingDataSource entries for a list of wrapped rating containers within the given start
 * and end times in the default time zone; filter shows nothing and returns 0.
 */
package hec.dataui.cwmsRating;

import hec.data.cwmsRating.io.AbstractRatingContainer;
import hec.data.cwmsRating.io.AbstractRatingContainerWrapper;
import hec.dataui.tx.AbstractTimeSeriesEditor;
import hec.dataui.tx.TimeSeriesDataSources;
import hec.heclib.util.HecTime;

import java.util.List;
import java.util.TimeZone;

import javax.swing.JFrame;

public class RatingDataSources extends TimeSeriesDataSources {

	public RatingDataSources(HecTime start, HecTime end){
		super(start, end, TimeZone.getDefault(), null);
	}
	
	@Override
    public int filter(final JFrame parent) {
        return 0;
    }
	
	@Override
	public void add (AbstractTimeSeriesEditor ts) {
	    super.add(ts);
	    // Marks the collection as populated after each add.
	    _dataSourcesSet = true;
	}
	
	public RatingDataSources(HecTime start, HecTime end, List ratings){
		this(start, end);
		for(int i = 0; i < ratings.size(); i++){
			AbstractRatingContainer container = ((AbstractRatingContainerWrapper)ratings.get(i)).getAbstractRatingContainer();
			// Each list element must be an AbstractRatingContainerWrapper; the same container
			// field is passed as both the start time and the end time.
			RatingDataSource rds = new RatingDataSource(container.a, container.b, container.e, container.e);
			add(rds);
		}
	}

}
