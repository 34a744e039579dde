/*
 * Edits a two-column paired-values curve. loadValues turns the X and Y arrays into rows, with X as
 * ParamDouble and Y as text, then pads the table with blank rows for entry. getValueAt turns text
 * outside column 1 into ParamDouble using the loaded curve's parameter ids and units. storeData
 * writes the filled rows back into a target PairedValues. _pv is set only by loading, so storeData
 * and getColumnParameter have no effect until a curve is loaded.
 */
package hec.rss.model;

import hec.data.ParamDouble;
import hec.model.PairedValues;

import java.util.Vector;

import rma.swing.table.RmaTableModel;
import rma.swing.table.RmaTableModelInterface;
import rma.util.RMAIO;

public class ReleaseInflowTableModel extends RmaTableModel implements RmaTableModelInterface {
	static final long serialVersionUID = -4929580155883971252L;
	PairedValues _pv;
	boolean _inflowRatio;
	

  public ReleaseInflowTableModel()
  {
  	super();
  }

  public ReleaseInflowTableModel(String[] colNames, boolean[] editableArray)
  {
    super(colNames,new Object[0][0],editableArray);
  }
  
  public ReleaseInflowTableModel(String[] colNames, PairedValues pv, boolean inflowAsRatio, boolean[] editableArray)
  {
    super(colNames,new Object[0][0],editableArray);
    clearAll();
    loadValues(pv,inflowAsRatio);
  }


	public void setPairedValues(PairedValues pv, boolean inflowAsRatio)
	{
		// A null curve returns before clearAll, leaving the current rows in place.
		if(pv == null) return;

    clearAll();
		loadValues(pv,inflowAsRatio);
		fireTableDataChanged();
	}

	private void loadValues(PairedValues pv, boolean inflowAsRatio)
	{
		int i;
		
		
		_pv = pv;
		
		double[] xValues = pv.getXArray();
		double[] yValues = pv.getYArray();
    _inflowRatio = inflowAsRatio;
				
		// get the paired values data
		Vector typeRow = null;
		int lenX;
		
		setColumnParameters(pv.getParametersIds());
		setUnitSystem(pv.getUnitSystem());
		
		if( xValues !=null && yValues != null)
		{
			lenX = xValues.length;
			for(i=0; i < lenX; i++)
			{
				// skip rows with a missing X value
				typeRow = new Vector(3);
				// A row with a missing X is skipped entirely; a missing Y becomes an empty cell.
				if( xValues[i] != Double.NEGATIVE_INFINITY )
				{
					ParamDouble temp = new ParamDouble();
					_pv.getXValue(i,temp);
					typeRow.add(temp);
					
					if( yValues[i] != Double.NEGATIVE_INFINITY )
					{
						typeRow.add( Double.toString(yValues[i]));
					}
					
					else typeRow.add( "" );
					addRow(typeRow);
				}
			}
			
			// Padding example: three valid pairs give 3 + 10 = 13 rows, and empty arrays give 1 +
			// 10 = 11.
			if( lenX == 0)
			{
				typeRow = new Vector(getColumnCount());
				typeRow.addElement("");
				addRow(typeRow);
			}
				
				for (i = 0; i < 10; i++)
					addRow( new Vector( getColumnCount() ) );
		}
		else
		{
			// initialize for just one position in data
			typeRow = new Vector(getColumnCount());
				// With no arrays the table gets one row plus nine blanks, 10 in total.
				typeRow.addElement("");
				addRow(typeRow);
			
			for (i = 1; i < 10; i++)
				addRow( new Vector( getColumnCount() ) );
		}
	}

	
	
	public Object getValueAt(int row, int col)
	{
		if (row < 0 || col < 0 || col >= getColumnCount())
			return null;

		Object temp = super.getValueAt(row, col); //refers to super class that stores the data

		// Column 1 holds the Y text and is returned as stored.
		if( col == 1)
			return temp;
		else
		if( !(temp instanceof ParamDouble) && _pv != null )
		{
			// Text typed into another column is parsed into a ParamDouble with that column's
			// parameter id and the curve's unit system.
			ParamDouble val = new ParamDouble(RMAIO.parseDouble(temp), _pv.getParametersIds()[col] );
			val.setUnitSystem(_pv.getUnitSystem());
			return val;
		}
		return temp;
	}
	
	/**
	* Returns the parameter id for the given column
	* Returns -1 if no parameter needs to be defined for the given column
	* If paired values has not been initialized on return the result will be -1
	*/
	public int getColumnParameter(int col)
	{
	 if(_pv == null ) return -1;

	 if(col < 0 || col >= _pv.getParametersIds().length || col == 1) return -1;

		return _pv.getParametersIds()[col];
	}

	public RmaTableModel getModel()
	{
	  return this;    	 
	}


	public void storeData( PairedValues pv, boolean inflowAsRatio)
	{
		
		  Vector vKey;
		  double valX,valY,last;
		  
		  if( pv == null || _pv == null )
		  	return;
		  
			Vector data = getDataVector();
		  
		  pv.clearValues();
		  last = Double.NEGATIVE_INFINITY;
		  for(int i = 0 ; i < data.size(); i++)
			{
				vKey = (Vector)data.elementAt(i);
				Object key = vKey.elementAt(0);
				Object value = vKey.elementAt(1);
				// A row is kept only when both of its cells are non-null and not empty strings.
				if( key != null && !key.equals("") && value != null && !value.equals(""))
				{
					valX = RMAIO.parseDouble(key);
					valY = RMAIO.parseDouble(value);
					// last stays at negative infinity, so this comparison drops only rows whose X
					// parses to that missing value.
					if( valX != last )
					{
						pv.addPair(valX,valY);
					}
				}
			}
			pv.setUnitSystem(_pv.getUnitSystem()); // need to preserve  the units in the table
			
		// Parameter ids come from the loaded curve, not from the target.
		pv.setParamXId(_pv.getParametersIds()[0]);
		pv.setParamYId(_pv.getParametersIds()[1]);
		return;
	}

	 public int getNumValidRows()
	{
		int count= 0;
		
	
		Vector data = getDataVector();
		for(int i = 0 ; i < data.size(); i++)
		{
			Object key = ((Vector)data.elementAt(i)).elementAt(0);
			// Counts rows with a parseable X, whatever the Y cell holds.
			if( key != null && RMAIO.parseDouble(key) != Double.NEGATIVE_INFINITY)
				count++;
		}
		return count;
	}	

	

}
