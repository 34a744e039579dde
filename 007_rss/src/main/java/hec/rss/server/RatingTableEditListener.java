/*
 * Listener bound at construction to one JRatingCurvePanel; each committed cell edit calls that
 * panel's ratingCurveReplot, and canceled edits fall through an empty handler.
 */
package hec.rss.server;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * Replots the rating curve each time an edit in the rating table is committed; canceled edits
 * change nothing.
 */
class RatingTableEditListener
	implements CellEditorListener
{
	final JRatingCurvePanel panel;

	RatingTableEditListener(JRatingCurvePanel p)
	{
		this.panel = p;
	}

	@Override
	public void editingCanceled(ChangeEvent event)
	{
	}

	@Override
	public void editingStopped(ChangeEvent event)
	{
		this.panel.ratingCurveReplot();
	}
}
