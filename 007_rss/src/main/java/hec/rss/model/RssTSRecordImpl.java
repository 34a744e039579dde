/*
 * Adds run-specific rules to the generic time series record. Its methods check the input units
 * type for each variable id, choose which variables are interpolated, and decide whether
 * interpolated input data is written. That last choice depends on a run supplied through
 * setRssRun.
 */
package hec.rss.model;

import hec.model.TSDataSet;
import hec.model.TSRecordImpl;

public class RssTSRecordImpl extends TSRecordImpl
{
	protected RssRun _rssRun;
	protected RssTSRecordImpl()
	{
		super();
	}

	public RssTSRecordImpl(TSDataSet dataset, int variableId )
	{
		super(dataset,variableId);
	}

	public RssTSRecordImpl( TSDataSet dataset, Integer variableId)
	{
		super(dataset, variableId.intValue());
	}

	public RssTSRecordImpl(TSRecordImpl record)
	{
		super(record);
	}

	/**
	 * Variable 18 must be PER-CUM, and no variable other than 18 or 196 may be PER-CUM. Any breach
	 * prints an error to the dataset and returns false; for example, variable 5 with PER-CUM
	 * fails, while variable 196 with PER-CUM passes.
	 */
	protected boolean isEvapData()
	{
		if ((_varId == 18) && !"PER-CUM".equals(_unitsType))
		{
			_tsDataSet.printErrorMessage("Error in TSRecord.loadTSData. Input timeseries " + _dssPathname 
				+ ".  Evaporation data must be " + "Period Cumulative. " + "Data provided is "
				+ _unitsType);
			return false;
		}
		else if (((_varId != 18) && 
			  (_varId != 196))
			&& "PER-CUM".equals(_unitsType))
		{
			_tsDataSet.printErrorMessage("Error in TSRecord.loadTSData. Input timeseries " + _dssPathname 
				+ ".  Data must be " + "Instantaneous or Period Average. " + "Data provided is "
				+ _unitsType);
			return false;
		}

		return true;
	}

	protected boolean shouldInterpEvapData()
	{
		return (_varId == 18);		
	}
	

   /**
    * True only for variable ids 85 and 77; every other id returns false.
    */
   protected boolean isInputData()
   {
	   if (_varId == 85 ||
           _varId == 77 )
   {
       return true;
   }
   if (_varId == 196 && _unitsType.equalsIgnoreCase("PER_CUM")) {}
   return false;
   }


   /**
    * Returns the alternative's write-all-input-data setting; with no run, or a run without an
    * alternative, it warns on the console and to the dataset, then falls back to true.
    */
   protected boolean writeInterpolatedInputData()
   {
	   if (_rssRun != null)
	   {
		   RssAlt alt = _rssRun.getAlternative();
		   if (alt != null)
		   {
			   return alt.getWriteDSSOutputDataTable().writeAllInputData();
		   }
		   else
		   {
			   System.out.println("writeInterpolatedInputData:"
				   + "WARNING-No Alternative for " + this.getName() + 
				   " not writing interpolated input data");
			   _tsDataSet.printWarningMessage("No Alternative for TSRecord " + this.getName() + 
				   " not writing interpolated input data");
		   }
	   }
	   else
	   {
		   System.out.println("writeInterpolatedInputData:"
			   + "WARNING-No RssRun for " + this.getName() + 
			   " not writing interpolated input data");
		   _tsDataSet.printWarningMessage("No ResSim Run for TSRecord " + this.getName() + 
			   " not writing interpolated input data");
	   }
	   return true;
   }

   /**
    * Set this before writeInterpolatedInputData is called so the alternative's setting is used
    * instead of the fallback.
    */
   public void setRssRun(RssRun run)
   {
	   _rssRun = run;
   }

   /**
    * Only variable 196 is excluded from interpolation.
    */
   protected boolean doInterpolations()
   {
	   if (_varId == 196)
	   {
		   return false;
	   }
	   return true;
   }

}
