/*
 * Single-curve verify data set whose value, estimate and revised arrays are kept the same. The
 * constructor copies the value data into the other two, and setDataValues passes one array to all
 * three setters. getYAxisName builds the axis label from the parameter and units.
 */
package hec.rss.plugins.opsupport.model;

import hec.data.Parameter;
import hec.data.Units;
import hec.dataui.tx.awt.VerifyTimeSeriesDataSet;
import hec.gfx2d.G2dData;
import hec.io.TimeSeriesContainer;

public class OSVerifyTSDataSet extends VerifyTimeSeriesDataSet
{
	
	private static final long serialVersionUID = -1819647101588623517L;

	public OSVerifyTSDataSet(int retrStartTime, int retrEndTime, TimeSeriesContainer raw, TimeSeriesContainer tsc)
	{
		super(retrStartTime, retrEndTime, raw, tsc);
		setEstimateData(getValueData(), null);
		setRevisedData(getValueData(), null);
	}
	
	public void setDataValues(double[] values)
	{
		setValueData(values, null);
		setEstimateData(values, null);
		setRevisedData(values, null);
	}

	public int getCurveCount()
	{
		return 1;
	}

	@Override
	public String getYAxisName()
	{
		// The parameter-and-units label applies only with a nonzero unit system and a set
		// parameter id. Otherwise the units are used if present and not "undef", and the data set
		// name is used last.
		if (getUnitSystem() != 0 &&
		    getYParameterId() != -1)
		{
			String parameterdString 
				= Parameter.getParamString( getYParameterId() );

			if (G2dData.useDisplayUnits())
				parameterdString += " (" + "%S" + ") ";
			else
			{
				String units = null;
				
				// will get non null for units like IN, for inches
				units = Units.getUnitsForAlias(getYUnits());
				if (units == null)
					units = getYUnits(); //e.g. meters
				
				parameterdString += " (" + units + ")";
			}
			return parameterdString;
		}
		else if (getYUnits() != null && getYUnits().length() >= 1 && !getYUnits().equalsIgnoreCase("undef"))
		{
			return getYUnits();
		}
		return getName();
	}

}
