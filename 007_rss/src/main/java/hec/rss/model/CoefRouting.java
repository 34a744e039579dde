/*
 * Routes inflow by convolving the inflow series with a coefficient array, so each outflow step is
 * a weighted sum of the current and earlier inflows. Coefficients are stored with missing entries
 * zeroed and, by default, rescaled to sum to one. The straddle, lag and factor setters map
 * sentinel inputs to defaults. Cloning deep-copies the coefficients, and the report writes them as
 * XML array elements.
 */
package hec.rss.model;

import hec.model.RunTimeStep;
import hec.rss.model.reports.AltInputReportPreferences;
import hec.util.XMLUtilities;

import java.lang.reflect.Field;

import rma.util.RMAIO;

public class CoefRouting extends Routing
{

	static final long	serialVersionUID	= 6278549075439788973L;

	int					_straddle			= 1;
	int					_lag				= 0;
	double				_factor				= Double.NEGATIVE_INFINITY;
	/**
	 * NEGATIVE_INFINITY marks an unset value here and in _factor.
	 */
	double[]			_coefArray			= new double[] { Double.NEGATIVE_INFINITY };

	/**
	 * Constructor
	 * 
	 */
	public CoefRouting()
	{
		super();
	}

	/**
	 * Constructor from xml element
	 * 
	 * @param element
	 *            element containing the data for this routing object
	 */
	public CoefRouting(Element element)
	{
		super(element);
	}

	@Override
	public synchronized Object clone()
	{
		CoefRouting cr = (CoefRouting) super.clone();
		// Gives the clone its own array, since setCoefArray edits the stored array in place.
		if (_coefArray != null)
		{
			cr._coefArray = new double[this._coefArray.length];
			System.arraycopy(_coefArray, 0, cr._coefArray, 0, _coefArray.length);
		}
		return cr;
	}

	@Override
	public int computeRouting(RunTimeStep runtime)
	{
		// Computes steps in the half-open range [step, step + nstep).
		int startIndex = runtime.step;
		int endIndex = startIndex + runtime.nstep;

		for (int i = startIndex; i < endIndex; i++)
		{
			// Zeroing is required because the loop below accumulates with +=.
			flowSeries[i] = 0;
		}

		for (int i = startIndex; i < endIndex; i++)
		{
			for (int j = 0; j < _coefArray.length; j++)
			{
				// Before the series start, inflowSeries[0] stands in for earlier inflows; with
				// three coefficients at i = 1, j = 2 gives index -1, clamped to 0.
				int index = i - j;
				if (index < 0)
				{
					index = 0;
				}
				flowSeries[i] += inflowSeries[index] * _coefArray[j];
			}
		}
		return checkForecastCalc(runtime, false);
	}

	public void setStraddle(int v)
	{
		// Integer.MIN_VALUE is read as missing and stored as 0.
		if (v == Integer.MIN_VALUE)
		{
			_straddle = 0;
		}
		else
		{
			_straddle = v;
		}
	}

	public void setLag(int v)
	{
		if (v == Integer.MIN_VALUE)
		{
			_lag = 0;
		}
		else
		{
			_lag = v;
		}
	}

	public void setFactor(double v)
	{
		// A missing factor becomes 1.0.
		if (v == Double.NEGATIVE_INFINITY)
		{
			_factor = 1.0;
		}
		else
		{
			_factor = v;
		}
	}

	public void setCoefArray(double[] coefArray)
	{
		setCoefArray(coefArray, true);
	}

	public void setCoefArray(double[] coefArray, boolean normalize)
	{
		// Null or empty input leaves the previous coefficients unchanged.
		if (coefArray == null || coefArray.length == 0)
		{
			return;
		}

		double coefSum = 0.0;
		// The caller's array is kept and modified in place.
		_coefArray = coefArray;

		// check for any empty values in the array, change the values to 0.0
		for (int i = 0; i < _coefArray.length; i++)
		{
			if (_coefArray[i] == Double.NEGATIVE_INFINITY)
			{
				_coefArray[i] = 0.0;
			}
			coefSum += _coefArray[i];
		}
		// Rounding to five places lets a sum such as 0.9999999 count as 1.0; {1, 1, 2} sums to 4
		// and becomes {0.25, 0.25, 0.5}, while a zero sum is left unscaled to avoid division by
		// zero.
		coefSum = RMAIO.round(coefSum, 5);
		if (normalize && coefSum != 1.0 && coefSum != 0.0)
		{
			for (int i = 0; i < _coefArray.length; i++)
			{
				_coefArray[i] = _coefArray[i] / coefSum;
			}
		}
	}

	public double[] getCoefArray()
	{
		return _coefArray;
	}

	public int getStraddle()
	{
		return _straddle;
	}

	public int getLag()
	{
		return _lag;
	}

	public double getFactor()
	{
		return _factor;
	}

	@Override
	public boolean hasDefaultParameters()
	{
		// Default means the first three entries are exactly 0.333, 0.333 and 0.334; any later
		// entries are not checked.
		if (_coefArray.length < 3)
		{
			return false;
		}
		else if (_coefArray[0] != 0.333)
		{
			return false;
		}
		else if (_coefArray[1] != 0.333)
		{
			return false;
		}
		else if (_coefArray[2] != 0.334)
		{
			return false;
		}
		return true;
	}

	@Override
	public Object getFieldObject(Field field)
	{
		try
		{
			return field.get(this);
		}
		catch (IllegalAccessException e)
		{
			return super.getFieldObject(field);
		}
	}

	@Override
	public boolean setFieldObject(Field field, Object value)
	{
		try
		{
			field.set(this, value);
			return true;
		}
		catch (IllegalAccessException e)
		{
			return super.setFieldObject(field, value);
		}
		catch (IllegalArgumentException e)
		{
			return super.setFieldObject(field, value);
		}
	}

	@Override
	public void outputReport(AltInputReportPreferences preferences, org.jdom.Element parent)
	{
		org.jdom.Element rootElement = new org.jdom.Element("Coeficients");
		parent.addContent(rootElement);
		XMLUtilities.createArrayElements(rootElement, _coefArray);
	}

}
