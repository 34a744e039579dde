/*
 * Holds one reservoir's credit settings: its index, maximum credit pool, maximum credit and
 * whether negative credit is allowed. It exposes them through plain setters and getters,
 * reflective field access, and a report writer.
 */
package hec.rss.model;

import hec.io.AsciiSerializable;
import hec.rss.model.reports.AltInputReportInfc;
import hec.rss.model.reports.AltInputReportPreferences;

import java.lang.reflect.Field;

public class CreditReservoirRef
implements hec.io.AsciiSerializable, Cloneable, hec.rss.model.reports.AltInputReportInfc
{

	static final long serialVersionUID = 8972662419191524918L;
	private int 	_reIndex;
	/**
	 * Negative infinity is the unset value for both limits, and outputReport writes it out as
	 * such.
	 */
	private double _maxCreditPool 	= Double.NEGATIVE_INFINITY;
	private double _maxCredit 		= Double.NEGATIVE_INFINITY;
	private boolean _allowNegCredit = false;
	
	public CreditReservoirRef()
	{
	}

	@Override
	public synchronized Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
	
	//////////////setters/////////////////
	public void setReservoirIndex(int i)
	{
		_reIndex = i;		
	}
	
	public void setMaxCredit(double maxCredit)
	{
		_maxCredit = maxCredit;
	}
	
	public void setAllowNegCredit(boolean allow)
	{
		_allowNegCredit = allow;
	}
	
	public void setMaxCreditPool(double maxPool)
	{
		_maxCreditPool = maxPool;
	}
	
	//////////////getters/////////////////
	public int getReservoirIndex()
	{
		return _reIndex;
	}
	
	public double getMaxCredit()
	{
		return _maxCredit;
	}
	
	public boolean getAllowNegCredit()
	{
		return _allowNegCredit;
	}
	
	public double getMaxCreditPool()
	{
		return _maxCreditPool;
	}
	
	/**
	 * Reflective access with no superclass fallback: failures yield null here and false from
	 * setFieldObject, including a value of the wrong type.
	 */
	public Object getFieldObject( Field field )
	{
		try {
			return field.get( this );
		} catch ( IllegalAccessException e ) {
			return null;
		}
	}
	
	public boolean setFieldObject( Field field, Object value )
	{
		try {
			field.set( this, value );
		} catch ( IllegalAccessException ex ) {
			return false;
		}
		catch(IllegalArgumentException ae)
		{
			return false;
		}
		return true;
	}	

	@Override
	public void outputReport(AltInputReportPreferences reportPrefs,	org.jdom.Element dataElement) 
	{
		// Each setting becomes a string attribute on the given element, with the index stored as
		// ReservoirID.
		dataElement.setAttribute("ReservoirID",Integer.toString(_reIndex));
		dataElement.setAttribute("MaxCreditPool",Double.toString(_maxCreditPool));
		dataElement.setAttribute("MaxCredit",Double.toString(_maxCredit));
		dataElement.setAttribute("AllowNegativeCredit",Boolean.toString(_allowNegCredit));
	}
}
