package usace.rating.editor.service;

/**
 * Stands in for the rating editor plug-in's factory, registered under the lookup path
 * "RatingEditorFactory" by an installed rating editor.
 */
public interface RatingEditorFactory
{
	public RatingEditorInterface createInstance();
}
