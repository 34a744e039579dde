/*
 * Loads a StreamRating from an XML resource for the RatingEditor base and keeps the container that
 * getData() returns right after loading. hasChanged compares the rating's current data against
 * that container, and serialize writes the rating's XML back to the same file name.
 */
package hec.data.usgsRating;

import hec.io.StreamRatingContainer;

import java.io.FileWriter;
import java.io.IOException;

public class FileRatingEditor extends RatingEditor {
	private String fileName;
	StreamRatingContainer container;

	public FileRatingEditor( String resourceName) throws RatingException {
		super(createRating(resourceName));
		this.fileName = resourceName;
		// Taken once, at construction, this container is the baseline that hasChanged measures
		// later edits against.
		container = ((StreamRating)_rating).getData();
	}

	private static StreamRating createRating( String resourceName) throws RatingException{
		return StreamRating.createStreamRatingFromXML( resourceName);
	}

	public void serialize() throws IOException, RatingException {
		String xml = null;
		xml = toXMLString();
		FileWriter writer = new FileWriter( fileName);
		writer.write( xml);
		writer.close();
	}

	public boolean hasChanged() throws RatingException {
		try {
			StreamRating rating = (StreamRating) (_rating);
			return !rating.getData().equals(
					container);
		} catch (RatingException e) {
			throw e;
		}
	}
}
