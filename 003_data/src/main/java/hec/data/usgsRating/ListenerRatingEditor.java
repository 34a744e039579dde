/*
 * Edits a StreamRating built from an in-memory container and hands saves to a DataEditorListener
 * instead of a file. serialize validates the rating, converts it back using the original
 * container, and passes the result to listener.save. hasChanged compares the rating's current data
 * with the original container.
 */
package hec.data.usgsRating;

import hec.data.DataEditorListener;
import hec.io.StreamRatingContainer;

import java.io.IOException;

public class ListenerRatingEditor extends RatingEditor {
	DataEditorListener listener;
	StreamRatingContainer container;
	public ListenerRatingEditor( StreamRatingContainer rContainer, DataEditorListener listener) throws RatingException {
		super(StreamRating.createStreamRatingFromContainer( rContainer));
		this.listener = listener;
		this.container = rContainer;
	}

	public void serialize() throws IOException, RatingException {
		StreamRating rating = (StreamRating) (_rating);
		// If validation throws, the exception leaves serialize before any container is built or
		// saved.
		rating.validate();
		StreamRatingContainer sc = rating.getData(container);
		listener.save(sc);
	}

	public boolean hasChanged() throws RatingException {
		StreamRating rating = (StreamRating) (_rating);
		StreamRatingContainer cont = rating.getData();
		// identifying fields are copied so only the rating data is compared
		cont.fileName = container.fileName;
		cont.fullName = container.fullName;
		cont.watershed = container.watershed;
		cont.location = container.location;
		cont.version = container.version;
		return !cont.equals(container);
	}
}
