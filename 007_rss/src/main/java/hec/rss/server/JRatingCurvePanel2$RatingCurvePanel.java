package hec.rss.server;

import hec.data.ParamDouble;
import hec.gfx2d.SimpleJTableData;
import hec.model.PairedValues;
import hec.model.PairedValuesTableModel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.ScrollPaneConstants;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJTable;
import rma.swing.print.PageText;
import rma.util.RMAIO;

public class JRatingCurvePanel2$RatingCurvePanel
	extends JRatingCurvePanel2$RatingTablePanel
{
	RmaJTable _ratingCurveTable;
	SimpleJTableData _ratingCurveData;
    String colLabels [] = {"Flow (%S)","Stage (%S)"};
	JRatingCurvePanel2$RatingCurvePanel(JRatingCurvePanel2 owner)
	{
		super(owner, new GridBagLayout());
		
		_ratingCurveTable = new RmaJTable(this);
		_ratingCurveTable.setModel(new PairedValuesTableModel(colLabels,new boolean[] {true,true}));		
		_ratingCurveTable.setDoubleCellEditor();
		((PairedValuesTableModel)_ratingCurveTable.getModel()).setShouldAddBlankRows(true);
		_ratingCurveTable.setPrecision(2);
		_ratingCurveTable.setUnitsHeaderRenderer();
		_ratingCurveTable.getScrollPane().setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		_ratingCurveTable.getScrollPane().setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		this.add(_ratingCurveTable.getScrollPane(), 
								new RmaGridBagConstraints(0,0,1,1,1,1,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(5,0,5,0),0,0));
		 // Add a cell listener when a rating curve is being changed
		_ratingCurveTable.addCellEditorListener(new RatingCurveEditListener(this, owner));
		// The shared plot is configured and given empty data before any table data exists.
		owner.configureRatingCurvePlot(owner._ratingCurvePlot);
        
        Vector data = new Vector();
        _ratingCurveData = createDefaultData();
		//set dummy data for RatingCurvePlot so it looks correct for poor data
        data.addElement(_ratingCurveData);
        owner._ratingCurvePlot.setPlotObjects(data);
	}
	
	@Override
	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
		
		_ratingCurveTable.setBackground(b ? Color.white : JRatingCurvePanel2.DISABLED_COLOR);
	}
	/**
	 * Set the titles for the jtable print output
	 */
	public void setPrintTitle(PageText title)
	{
		_ratingCurveTable.setPrintTitle(title);
	}

	/**
	 *  Store the paired values into the JRatingCurvePanel's base table model value
	 * @param obj paired values to be saved to the rating table panel
	 */ 
	@Override
	void loadValues(Object obj)
	{
		PairedValues pairedValues;
		// Listening is paused while the table is cleared and refilled, so no replot happens
		// partway through.
		_ratingCurveTable.removeTableChangeListener(this);
		clearPanel();
		if(obj instanceof PairedValues)
		{
		    pairedValues = (PairedValues)obj;
		    // This check can never be true, because a null object fails the instanceof test above;
		    // in that case the table is simply left empty.
		    if(pairedValues == null)
		    {
		        _ratingCurveTable.addTableChangeListener(this);
		        return;
		    }
		    
		    ParamDouble datum = new ParamDouble();			   
		    pairedValues.getDatum(datum);

		    // The datum stored in the curve is shown in the form's datum field.
		    owner._datumTxt.setValue(datum);
				    
		    // Switch the x and the y value in the table
		    PairedValues pairedValueTrans = (PairedValues)pairedValues.clone();
		    pairedValueTrans.setParamXId(pairedValues.getParamYId());
		    pairedValueTrans.setParamYId(pairedValues.getParamXId());
		    pairedValueTrans.clearValues();
		    
		    int size = pairedValues.size();
		    for (int i = 0; i < size; i++)
		    {
		        pairedValueTrans.addPair(pairedValues.getYValue(i), pairedValues.getXValue(i));
		    }
	
		    ((PairedValuesTableModel) _ratingCurveTable.getModel()).setPairedValues(pairedValueTrans);
		}
		_ratingCurveTable.addTableChangeListener(this);
	}
	
	public void clearPanel()
	{
		_ratingCurveTable.commitEdit(true);
		_ratingCurveTable.clearCells();

	}

	 /**
	 *  Return the paired values 
	 * @param pairedValues to fill with RatingCurvePanel table data
	 */ 
	public PairedValues saveTable(PairedValues pairedValues)
	{
	    // The argument is filled in place and returned as well.
	    pairedValues.clearValues();
	    _ratingCurveTable.commitEdit(true);
	    
	    double previousX = Double.NEGATIVE_INFINITY;
	    double nextX = previousX;

		double stage; 
		double discharge;
		Vector rateCurveVector = _ratingCurveTable.getCells();
		for (int i = 0; i < rateCurveVector.size(); i++)
		{
			if ( rateCurveVector.elementAt(i) != null)
			{
				// Rows with fewer than two cells are skipped.
				if ( ((Vector)rateCurveVector.elementAt(i)).size() >= 2)
				{
					Object obj = ((Vector)rateCurveVector.elementAt(i)).elementAt(0);
					stage = RMAIO.parseDouble( ((Vector)rateCurveVector.elementAt(i)).elementAt(1));
					discharge = RMAIO.parseDouble(obj);
					// nextX is never changed, so a row is dropped only when both cells parse to
					// negative infinity. Each row is stored as (stage, flow), the reverse of its
					// column order.
					if ( nextX != stage || discharge != nextX)
					{
						pairedValues.addPair(stage,discharge);
					}
				}
			}
		}
	    return pairedValues;
	}

	/**
	 * Create the container for getting the data for the plot.
	 * @return new instance of the G2dData implementation that is used for thise table type.
	 */
	private SimpleJTableData createDefaultData()
	{
		SimpleJTableData pdata = new SimpleJTableData();
		pdata.xunits = "Flow (%S)";
		pdata.yunits = "Stage (%S)";
		pdata.setData(null, -1, -1);
		// The false argument asks the plot container not to reverse the pairs.
		pdata.addToPairedDataContainerReveresed(false);
		return pdata;
	}

	/**
	 * Get the Data of the plot panel which is currently being displayed.
	 */
	@Override
	Object getData()
	{
		// The plot reads directly from the table, with flow in column 0 as X and stage in column 1
		// as Y.
		_ratingCurveData.setData(_ratingCurveTable, 0, 1);		
		_ratingCurveData.name = owner._plotLegendName;
		return _ratingCurveData; 
	}
	
	@Override
	void onDataChanged()
	{
		owner.plotTable();
	}

}
