/*
 * Stand-in for the hec library's hec.heclib.util.HecDouble: a number that may be missing, written
 * with a set number of decimals or of significant digits, with or without thousands commas.
 */
package hec.heclib.util;

import hec.lang.Const;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class HecDouble implements Serializable
{
	static final long serialVersionUID = 1L;

	private double _value = Const.UNDEFINED_DOUBLE;
	/** decimals, or -1 for as many as the value needs */
	private int _precision = -1;
	/** significant digits, or 0 when the precision rules */
	private int _significantDigits;
	private boolean _showCommas;

	/**
	 * A missing value.
	 */
	public HecDouble()
	{
	}

	public HecDouble(double value)
	{
		_value = value;
	}

	public HecDouble(double value, int decimals)
	{
		_value = value;
		_precision = decimals;
	}

	public double value()
	{
		return _value;
	}

	public void set(double value)
	{
		_value = value;
	}

	public boolean isDefined()
	{
		return Const.isDefined(_value);
	}

	public int precision()
	{
		return _precision;
	}

	public void setPrecision(int decimals)
	{
		_precision = decimals;
	}

	public void setSignificantDigits(int digits)
	{
		_significantDigits = digits;
	}

	public void setShowCommas(boolean showCommas)
	{
		_showCommas = showCommas;
	}

	public String string()
	{
		return string(_showCommas);
	}

	/**
	 * The value as text ("" when missing), with thousands commas when asked.
	 */
	public String string(boolean showCommas)
	{
		if (!isDefined())
		{
			return "";
		}
		double v = _value;
		int decimals = _precision;
		if (_significantDigits > 0 && v != 0)
		{
			BigDecimal rounded = new BigDecimal(v).round(new MathContext(_significantDigits));
			v = rounded.doubleValue();
			decimals = Math.max(0, rounded.scale());
		}
		StringBuilder pattern = new StringBuilder(showCommas ? "#,##0" : "0");
		if (decimals < 0)
		{
			pattern.append(".##########");
		}
		else if (decimals > 0)
		{
			pattern.append('.');
			for (int i = 0; i < decimals; i++)
			{
				pattern.append('0');
			}
		}
		DecimalFormat format = new DecimalFormat(pattern.toString(), DecimalFormatSymbols.getInstance(Locale.US));
		return format.format(v);
	}

	public String toString()
	{
		return string();
	}
}
