package hec.rss.model;

import hec.model.PairedValues;

/** Defines a group of connected reservoirs as storage balanceType or as energy storage balanceType. */
public class SysStorageDefinition 
{
	/** System storage balance definition */
	public static final int STORAGE_BALANCE = 0;
	/** System energy storage balance definition */
	public static final int ENERGY_BALANCE = 1;
	
	double[][] sysStorDef; // quick reference definition of system storage+releases
	SystemStorageZone[] sysStorZones; // list of zones
	int[] numZoneRows;
	int type;
	double[][] sysEnergyDef; // quick reference definition of reservoir elevation
	PairedValues[] storedEnergyTables; // quick reference to stored energy tables
	int balanceType;
	
	public SysStorageDefinition () 
	{
		type = STORAGE_BALANCE; // default
		balanceType = 0; // default
	}
	
	public void setStoredEnergyTables(PairedValues[] _storedEnergyTables) {
		storedEnergyTables = _storedEnergyTables;
	}
	
	public PairedValues[] getStoredEnergyTables() {
		return storedEnergyTables;
	}
	
	public void setSysStorDef (double[][] _sysStorDef) {
		sysStorDef = _sysStorDef;
	}
	
	public double[][] getSysStorDef () {
		return sysStorDef;
	}
	
	public void setSysEnergyDef (double[][] _sysEnergyDef) {
		sysEnergyDef = _sysEnergyDef;
	}
	
	public double[][] getSysEnergyDef () {
		return sysEnergyDef;
	}
	
	public void setSysStorZones (SystemStorageZone[] zones) {
		sysStorZones = zones;
	}
	
	public SystemStorageZone[] getSysStorZones () {
		return sysStorZones;
	}
	
	public void setNumZoneRows (int[] rows) {
		numZoneRows = rows;
	}
	
	public int[] getNumZoneRows () {
		return numZoneRows;
	}
	
	/**
	 * Returns 3 whenever type is STORAGE_BALANCE, whatever zones are set; otherwise the zone
	 * count, or 3 if there are no zones.
	 */
	public int getNumZones () {
		int ret = 0;
		if (sysStorZones != null) {
			ret = sysStorZones.length;
		}
		// fall back to the default number of zones
		if (type == STORAGE_BALANCE || ret == 0) {
			ret = 3;
		}
		return ret;
	}
	
	/**
	 * Sums numZoneRows over the zones; numZoneRows must be at least as long as sysStorZones or
	 * this throws.
	 */
	public int getTotalZoneRows () {
		int ret = 0;
		if (sysStorZones != null) {
			for (int j = 0, n = sysStorZones.length; j < n; j++) {
				ret += numZoneRows[j];
			}
		}
		// fall back to the default number of zones
		if (type == STORAGE_BALANCE || ret == 0) {
			ret = 3;
		}
		return ret;
	}
	
	public void setType (int t) {
		type = t;
	}
	
	public int getType () {
		return type;
	}
	
	public void setBalanceType (int _balanceType) {
		balanceType = _balanceType;
	}
	
	public int getBalanceType () {
		return balanceType;
	}
}
