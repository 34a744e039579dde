/*
 * Holds a name and a target temperature for selective withdrawal.
 */
package hec.rss.plugins.w2.model;

public class SelectiveWithdrawalData
{
	/**
	 * -Float.MAX_VALUE stays the target unless the double constructor or setTargetTemperature sets
	 * one.
	 */
	private double _targetTemperature = -Float.MAX_VALUE;
	public String _name;

	public SelectiveWithdrawalData(double targetTemperature)
	{
		this._targetTemperature = targetTemperature;
	}

	public SelectiveWithdrawalData(String name)
	{
		this._name = name;
	}

	public SelectiveWithdrawalData()
	{
	}

	public double getTargetTemperature()
	{
		return _targetTemperature;
	}
	
	public void setTargetTemperature(double temp)
	{
		_targetTemperature = temp;
	}

}
