package hec.rss.server;

import java.awt.LayoutManager;

import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import rma.swing.DefaultJPanel;
import rma.swing.event.TableChangeListener;
import rma.swing.event.TableUpdateEvent;

/**
* This is a panel that is used by the JRatingCurvePanel to display the 
* table values and gives each display object a name so it can be displayed
* in the correct card panel.
*/
public class JRatingCurvePanel2$RatingTablePanel
extends DefaultJPanel
implements CellEditorListener, TableChangeListener
{
	// The rating curve panel that owns this table panel
	final JRatingCurvePanel2 owner;

	JRatingCurvePanel2$RatingTablePanel(JRatingCurvePanel2 owner, LayoutManager layout)
	{
		super(layout);
		this.owner = owner;
	}
	
	@Override
	public void editingStopped(ChangeEvent e)
	{
		// Every finished cell edit and every table change leads to onDataChanged; the subclasses
		// use it to replot.
		onDataChanged();
	}

	@Override
	public void editingCanceled(ChangeEvent e) {}
	// called when changes are made to table
	public void tableDataChanged(TableUpdateEvent e)
	{
		onDataChanged();
	}
	
	/**
	 * Base versions do nothing; each subclass overrides only what its card needs.
	 */
	void loadValues(Object value)
	{
	}
	
	void refreshColumnLabels()
	{
	}
	Object getData()
	{
		return null;
	}
	
	Object getValues()
	{
		return null;
	}
	void onDataChanged()
	{
	}
	
	/**
	 * The base panel reports itself as never empty, so panels that do not override this count as
	 * having values.
	 */
	boolean isEmpty()
	{
		return false;
	}
	
} // End of RatingTablePanel
