package usace.rating.editor.service;

import hec.data.cwmsRating.Rating;
import hec.data.cwmsRating.RatingSpec;

import java.awt.Component;

/**
 * Stands in for the rating editor plug-in's service interface: the editing form that a rating
 * editor installs, filled from a rating and saved back into one.
 */
public interface RatingEditorInterface
{
	/**
	 * The form, to be placed in the editor window.
	 */
	public Component getComponent();

	/**
	 * Shows the rating in the form.
	 */
	public void fillForm(Rating rating);

	/**
	 * Copies the form's edits into the rating; false when the form holds no valid rating.
	 */
	public boolean saveForm(Rating rating);

	public void setRatingSpec(RatingSpec spec);

	public void setDisplayUnitsSystem(int unitSystem);

	/**
	 * True when the form has edits not yet saved.
	 */
	public boolean isModelModified();
}
