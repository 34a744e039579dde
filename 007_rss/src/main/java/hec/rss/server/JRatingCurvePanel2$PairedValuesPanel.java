package hec.rss.server;

import hec.client.ClientApp;
import hec.data.Parameter;
import hec.gfx2d.SimplePairedValuesData;
import hec.model.PairedValues;
import hec.model.PairedValuesExt;
import hec.model.PairedValuesTableModel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JOptionPane;
import javax.swing.ScrollPaneConstants;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJTable;

class JRatingCurvePanel2$PairedValuesPanel
 extends JRatingCurvePanel2$RatingTablePanel
{
	RmaJTable _pvTable;
	String[] _colLabels = {"Discharge", "Stage (%S)"};
	
	JRatingCurvePanel2$PairedValuesPanel(JRatingCurvePanel2 owner)
	{
		super(owner, new GridBagLayout());
		
		_pvTable = new RmaJTable(this); 
		_pvTable.getScrollPane().setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		this.add(_pvTable.getScrollPane(), 
								new RmaGridBagConstraints(0,0,1,1,1,1,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(5,0,5,2),0,0));
		
		_pvTable.addCellEditorListener(this);
		_pvTable.addTableChangeListener(this);
	}
	
	public void clearPanel()
	{
		_pvTable.commitEdit(true);
		_pvTable.clearCells();

	}
	@Override
	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
		
		_pvTable.setBackground(b ? Color.white : JRatingCurvePanel2.DISABLED_COLOR);
	}

	/**
	 * Load the paired values into the table
	 * @param obj PairedValues or PairedValuesExt to display
	 */
	@Override
	void loadValues(Object obj)
	{
		PairedValues pairedValues = null;
	
		if(obj instanceof PairedValues)
		{
		    pairedValues = (PairedValues)obj;
		}
		else if (obj instanceof PairedValuesExt)
		{
			PairedValuesExt pairedValuesExt;
			pairedValuesExt = (PairedValuesExt)obj;
		    // An Ext is shown as an empty PairedValues carrying only its parameter ids; its curve
		    // data is not shown.
		    pairedValues = new PairedValues();
		    pairedValues.setParamXId(pairedValuesExt.getParamXId());
		    pairedValues.setParamYId(pairedValuesExt.getParamYId());
		    pairedValues.setUnitSystem(pairedValuesExt.getUnitSystem());
		}
		else
		{
			return;
		}
		
		if(owner._xParamId == -1)
		{
			_colLabels[0] = owner._xParamString + " (n/a)" ;
		}
		else
		{
			_colLabels[0] = Parameter.getParamString(pairedValues.getParamXId());
			_colLabels[0] += "(%S)";
		}
		
		PairedValuesTableModel tableModel = new PairedValuesTableModel(_colLabels, pairedValues,  new boolean[] {true,true});
		int unitSystem = ClientApp.app().getClientUnitSystem();
		_pvTable.setDisplayUnitsSystem(unitSystem);
		_pvTable.setModel(tableModel);
		
		((PairedValuesTableModel)_pvTable.getModel()).setShouldAddBlankRows(true);
		_pvTable.removeTableChangeListener(this);
		// The table is padded to at least 10 rows; for example, 4 pairs get 6 blank rows.
		if (pairedValues.size() < 10)
		{
			_pvTable.appendRows( 10 - pairedValues.size() );
		}
		
		_pvTable.setUnitsHeaderRenderer();
		_pvTable.setDoubleCellEditor();
		_pvTable.setEditable(true);
		
		_pvTable.addTableChangeListener(this);
				       
	}
	
	/**
	 * Update the table column labels due to a state variable or model variable change
	 */
	@Override
	void refreshColumnLabels()
	{
		// The labels are applied after loadValues, because loadValues replaces the table model and
		// its headers.
		String[] columnLabels = _pvTable.getColumnLabels();
		
		columnLabels[1] = owner._yParamString + " (" + "%S" + ")";
		
		PairedValues pairedValues = (PairedValues)getValues();
		pairedValues.setParamYId(owner._yParamId);
		pairedValues.setParamXId(owner._xParamId);
		loadValues(pairedValues);
		
		if(owner._xParamId == -1)
		{
			columnLabels[0] = owner._xParamString + " (n/a)" ;
		}
		else
		{
			columnLabels[0] = owner._xParamString + " (" + "%S" + ")";
		}
		_pvTable.setColumnLabels(columnLabels);
	}
		
	/**
	 * Return the pairedValues from the table
	 * @return PairedValues in table 
	 */
	@Override
	Object getValues()
	{
	    _pvTable.commitEdit(true);
	    PairedValues pvs = new PairedValues();
	    ((PairedValuesTableModel) _pvTable.getModel()).storeData(pvs);
	    
	    // Non-increasing X shows an error dialog but the values are still returned; storeForm does
	    // the check that blocks saving.
	    if (pvs.size() > 1 && !pvs.canInterpX())
	    {
	        String xLabel = Parameter.getParamString(pvs.getParamXId());
	    	JOptionPane.showMessageDialog(this, 
					"The " + xLabel 
					+ " values of your function must be a continuously "
					+ "increasing sequence.",
					"Error", JOptionPane.ERROR_MESSAGE);
	        
	    }
	    return pvs;
	}
	
	/**
	 * Return if this panel is empty meaning there ar no paired values
	 * @return boolean if this panel has values to save
	 */
	@Override
	boolean isEmpty()
	{
		if(!(_pvTable.getModel() instanceof PairedValuesTableModel))
		{
			
			return true;
		}
		else
		{
			// Calling getValues here can show the non-increasing-X error dialog as a side effect.
			PairedValues pairedValues = (PairedValues)getValues();
			if(pairedValues.size() < 1)
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Return the G2dData for the plot that was used to display the data. 
	 */
	@Override
	Object getData()
	{
		PairedValues pvs = (PairedValues)getValues();
		
		SimplePairedValuesData pdata = new SimplePairedValuesData(false);
		pdata.setData(pvs);
		
		if(owner._xParamId == -1)
		{
			pdata.xunits = owner._xParamString;
		}
		else
		{
			pdata.xunits = owner._xParamString + " (" +  "%S" + ")";
		}
	    pdata.yunits = owner._yParamString + getYParamSuffix() +  " (" + "%S" + getYUnitsSuffix() + ")";
	    pdata.setYParameterId(owner._yParamId);
	    pdata.setXParameterId(owner._xParamId);
		
		return pdata;
	}
	
	String getYParamSuffix()
	{
		return "";
	}
	
	String getYUnitsSuffix()
	{
		return "";
	}
	@Override
	void onDataChanged()
	{
	    owner.plotTable(); 
	}

}
