/*
 * An adjustable flow whose two constructors both mark it as having a power plant, and which
 * reports its computed power time-series records.
 */
package hec.rss.model;

import hec.model.TSRecordProxy;

import java.util.Vector;

public class PowerPlantFlow extends AdjustableFlow
{
	static final long serialVersionUID = -6953192225402315011L;
			
	public PowerPlantFlow()
	{
		super();
		setHasPowerPlant(true);
	}
	
	public PowerPlantFlow(Element parent)
	{
		super(parent);
		setHasPowerPlant(true);
	}

	public void setupForSerialization()
	{
		super.setupForSerialization();
	}

	/**
	 * Appends the power capacity, energy generated and VID_PWR_HDPWR proxies in that order,
	 * skipping any that are null; a null vector is replaced by a new one.
	 */
	public Vector getComputedTSRecordProxies(Vector recordProxies)
	{
		if (recordProxies == null)
			recordProxies = new Vector();

		TSRecordProxy proxy = null;

		proxy = getTSRecordProxy(VID_PWR_PWRCAP);
		if (proxy != null)
			recordProxies.add(proxy);
		proxy = getTSRecordProxy(VID_PWR_ENGYGEN);
		if (proxy != null)
			recordProxies.add(proxy);
		proxy = getTSRecordProxy(VID_PWR_HDPWR);
		if (proxy != null)
			recordProxies.add(proxy);

		return recordProxies;

	}

}
