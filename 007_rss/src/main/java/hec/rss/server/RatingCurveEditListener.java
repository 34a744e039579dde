/*
 * Cell editor listener that calls plotTable on the owning JRatingCurvePanel2 whenever an edit is
 * committed, so the plotted curve follows the table; a canceled edit triggers nothing.
 */
package hec.rss.server;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * Replots the rating curve each time an edit in the simple rating table is committed; canceled
 * edits change nothing.
 */
class RatingCurveEditListener
	implements CellEditorListener
{
	final JRatingCurvePanel2.RatingCurvePanel panel;
	final JRatingCurvePanel2 owner;

	RatingCurveEditListener(JRatingCurvePanel2.RatingCurvePanel p, JRatingCurvePanel2 owner)
	{
		this.panel = p;
		this.owner = owner;
	}

	@Override
	public void editingCanceled(ChangeEvent event)
	{
	}

	@Override
	public void editingStopped(ChangeEvent event)
	{
		this.owner.plotTable();
	}
}
