package hec.rss.model;

import hec.heclib.util.intContainer;
import hec.io.AsciiSerializable;
import hec.model.PairedValues;
import hec.model.RunTimeStep;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import rma.util.RMASort;

/**
 * Holds the member reservoirs by index in priority order and the system operation sets keyed by
 * index. The static methods compute system storage or energy balances for groups of reservoirs.
 */
public class ReservoirSysOp extends AbstractReservoirOp
	implements AsciiSerializable, Serializable, RssReturnStatusConstants {
	/**
	 * Changing this breaks reading of previously serialized models.
	 */
	static final long serialVersionUID = -5176999759563010914L;

	public static final int CONTROLLER_ID_OFFSET = 1000;
	
	public static final int DEFAULT_BALANCE = 0;
	public static final int ZONE_BALANCE = 1;
	int _reservoirSysId;
	
	private Vector _reservoirIndex = null; 
	private String _userName = "";
	/**
	 * Transient, so it is not serialized and must be set again through setRssSystem after loading.
	 */
	transient RssSystem rssSystem = null;
	private Hashtable _systemOpSetTable = null;
	private int _nextIndex = 1;
	transient ResSystemOpSet activeOpSet;

	// Constructor
	public ReservoirSysOp() {
		_reservoirIndex = new Vector();
		_systemOpSetTable = new Hashtable();
	}
	
	/**
	 * The unit system of the network set through setRssSystem; 0 before it is set.
	 */
	@Override
	public int getUnitSystem() {
		if (rssSystem == null) {
			return 0;
		}
		return rssSystem.getUnitSystem();
	}

	/**
	 * Returns the system energy balance type.
	 * @return DEFAULT_BALANCE
	 */
	public static int getSystemEnergyBalance() {
		return DEFAULT_BALANCE;
	}

	/**
	 * Computes the balancing coefficient of each included reservoir.  When the storage definition is of
	 * the default type a default balance is performed; otherwise the balance is computed by the reservoir
	 * system operation of the first reservoir that has one.
	 * 
	 * @param system - parent simulation
	 * @param reservoirs - array of reservoirs
	 * @param include - boolean array specifying whether each reservoir should be included in the balance
	 * @param step - current run time step
	 * @param def - System Storage Definition Object containing all the information concerning
	 * the system storage definition
	 * @param adjust - balance level used to interpolate between the rows of the storage definition
	 * @param coefs - array where coefficients for each reservoir will be placed;
	 *                size should initialized to the size of the reservoirs array
	 * @return status - 0 on success, 1 on error
	 */
	public static int getSystemBalanceForCoef(RssSystem system, ReservoirElement[] reservoirs, boolean[] include,
			RunTimeStep step, SysStorageDefinition def, double adjust, double[] coefs) {
		if (def == null) {
			return 1;
		}
		// A default definition has three rows per reservoir. Any other type is computed by a
		// reservoir's system operation from its zone rows.
		if (def.getType() == DEFAULT_BALANCE) {
			return getDefaultSystemBalanceForCoef(system, reservoirs, include, step, def, adjust, coefs);
		}
		
		// The first reservoir that has a system operation computes the balance for all. The result
		// is 1 when none has one.
		for (int iRes = 0; iRes < reservoirs.length; iRes++) {	
			if (reservoirs[iRes] == null) {
				continue;
			}
			ReservoirSysOp resSysOp = reservoirs[iRes].getReservoirSysOp();
			if (resSysOp != null) {
				return resSysOp.getZoneSystemBalanceForCoef(system, reservoirs, include, step, def, adjust, coefs);
			}
		}
		return 1;
	}
	
	public static int getDefaultSystemBalanceForCoef(RssSystem system, ReservoirElement[] reservoirs, boolean[] include,
			RunTimeStep step, SysStorageDefinition def, double adjust, double[] coefs) {
		
		int iRes, nRes = reservoirs.length;
		Storage stg;
		double elev, s0;
		
		// Build the storage definition array 
		// Rows: 0 inactive storage, 1 bottom guide curve, 2 top guide curve
		double[][] sysStorDef = def.getSysStorDef();
		
		// The last column is the sum for all the reservoirs. Initialize before summing.
		sysStorDef[0][nRes] = 0;
		sysStorDef[1][nRes] = 0;
		sysStorDef[2][nRes] = 0;

		for (iRes = 0; iRes < nRes; iRes++ ) {
			if (!include[iRes] || (reservoirs[iRes] == null)) {
				continue;
			}
			
			ReservoirElement resElem = reservoirs[iRes];
			stg = resElem.getStorageFunction();
			
			OpSet opSet = (resElem.loadReservoirOp(false)).getActiveOpSet();

			StorageZone guideCurveZone = opSet.getGuideCurveZone();
			StorageZone inactiveZone = opSet.getInactiveZone();

			// For default Balance we use the inactive pool elevation for the Inactive Storage
			if (inactiveZone != null) {
				elev = inactiveZone.getElevation(step);
				sysStorDef[0][iRes] = stg.elevationToStorage(elev);
			} else {
				sysStorDef[0][iRes] = 0;
			}
			
			// Use the guide curve for the bottom guide curve, or use the inactive storage
			// plus 0.001 if there is no guide curve.
			if (guideCurveZone != null) {
				elev = guideCurveZone.getElevation(step);
				sysStorDef[1][iRes] = stg.elevationToStorage(elev);				
			} else {
				// The 0.001 keeps row 1 above row 0, so the interpolation between them has a
				// nonzero span even without a guide curve.
				s0 = sysStorDef[0][iRes];
				sysStorDef[1][iRes] = s0 + 0.001;
			}

			// Use the top zone for the top guide curve if it differs from the guide curve zone,
			// otherwise use the maximum storage.
			double maxStorage;
			StorageZone topZone = opSet.getTopZone();
			// When the top zone is the guide curve zone, row 2 would repeat row 1, so maximum
			// storage is used instead.
			if (topZone != null && topZone != guideCurveZone) {
				elev = topZone.getElevation(step);
            	sysStorDef[2][iRes] = stg.elevationToStorage(elev);
			} else {
				maxStorage = stg.getMaxStorage();
				sysStorDef[2][iRes] = maxStorage;			            	
			}
			
			sysStorDef[0][nRes] += sysStorDef[0][iRes];
			sysStorDef[1][nRes] += sysStorDef[1][iRes];
			sysStorDef[2][nRes] += sysStorDef[2][iRes];
		}
		
		double frac;
		int imin;

		// Adjust balance to go in units of rel fill
		if (adjust < 1) {
			adjust = 1;
		}
		if (adjust > 3) {
			adjust = 3;
		}
		imin = (int)adjust;
		frac = adjust - imin;
		// An adjust of exactly 3 would read row 3, past the last row (rows 0 to 2), so it is moved
		// to row 2 with full weight. Adjust 3 gives imin 2, frac 1 and the row 2 value. Adjust
		// 2.25 gives imin 2, frac 0.25, a quarter of the way from row 1 to row 2.
		if (imin >= 3 && frac == 0) {
			frac = 1;
			imin = imin - 1;
		}

		if (def.getBalanceType() == DEFAULT_BALANCE) {
			for (iRes = 0; iRes < nRes; iRes++) {
				if (!include[iRes]) {
					continue;
				}
				coefs[iRes] = sysStorDef[imin-1][iRes] + frac*(sysStorDef[imin][iRes] - sysStorDef[imin-1][iRes]);
			}

			return(0);
		}
			
		// Build the energy definitions array		
		double[][] sysEnergyDef = def.getSysEnergyDef();
		PairedValues[] effCurves = def.getStoredEnergyTables();
		double eff, totalEnergy = 0;

		// The last column is the sum for all the reservoirs. Initialize before summing.
		sysEnergyDef[0][nRes] = 0;
		sysEnergyDef[1][nRes] = 0;
		sysEnergyDef[2][nRes] = 0;

		for (iRes = 0; iRes < nRes; iRes++) {
			if (!include[iRes] || (reservoirs[iRes] == null)) {
				continue;
			}

			// Stored energy tables are indexed like the reservoirs array.
			PairedValues effCurve = effCurves[iRes];

			for (int index = 0; index < 3; index++) {
				eff = effCurve.interpolateValueCubicSpline(sysStorDef[index][iRes]);
				sysEnergyDef[index][iRes] = eff;
				sysEnergyDef[index][nRes] += eff;
			}
		}
			
		for (iRes = 0; iRes < nRes; iRes++) {
			if (!include[iRes]) {
				continue;
			}
			coefs[iRes] = sysEnergyDef[imin-1][iRes] + frac * (sysEnergyDef[imin][iRes] - sysEnergyDef[imin-1][iRes]);
		}
			
		return 0;
		
	}

	/**
	 * Computes per-reservoir coefficients from zone rows: storage values when the balance type is
	 * DEFAULT_BALANCE, otherwise energy from each stored energy table.
	 */
	public int getZoneSystemBalanceForCoef(RssSystem system, ReservoirElement[] reservoirs, boolean[] include,
			RunTimeStep step, SysStorageDefinition def, double adjust, double[] coefs) {
		
		double elev;
		RssAlt alt = system.getAlternative();
		if (alt == null) {
			return getDefaultSystemBalanceForCoef(system, reservoirs, include, step, def, adjust, coefs);
		}
		// Uses the operation set that the alternative selects for this model's index. Without an
		// alternative or a selected set, the default three-row balance is used.
		ResSystemOpSet opSet = getSystemOpSet(alt.getResSysOpSetSelection(getIndex()));
		if (opSet == null) {
			return getDefaultSystemBalanceForCoef(system, reservoirs, include, step, def, adjust, coefs);
		}
					
		// Load up the current storage zone table
		double[][] sysStorDef = def.getSysStorDef();	

			int nRes = reservoirs.length;
			int iRes, ix = 0, iz, nzones = 0, ip;
			SystemStorageZone[] zones   = def.getSysStorZones();
			int[] zoneSize = def.getNumZoneRows();
			double[] vals;
			double maxSum = Double.NEGATIVE_INFINITY;
			StorageZone topClip;
	
			// ix is the first row of the current zone, nzones the number of zone rows
			for (iz = 0; iz < zones.length; iz++) {
				nzones += zoneSize[iz];
				for (iRes = 0; iRes < nRes; iRes++) {
					if (!include[iRes]) {
						continue;
					}
					ReservoirElement res = reservoirs[iRes];
					Storage stg = res.getStorageFunction();
					ZoneBounds bounds = zones[iz].getStorageZoneBounds(res.getIndex());
					topClip = bounds.getUpperBound();
					if (topClip == null) {
							system.printWarningMessage(
								"Reservior System Operations - Reservior: " + res.getName() + "'s zone is null");
							system.printWarningMessage(
								"System Storage balance computation will be affected");
							continue;
					}
					elev = topClip.getElevation(step);
					// The top of this zone is also the bottom row (ix) of the next zone. Zones
					// must therefore be visited in the sorted ascending order, so that this row is
					// written before the next zone interpolates from it.
					sysStorDef[ix + zoneSize[iz]][iRes] = stg.elevationToStorage(elev);	            	

					vals = zones[iz].getSystemStorage(res.getIndex()).getStorageValues();
						// size check
					int end = Math.min(zoneSize[iz], vals.length);
					
					if (zoneSize[iz] != vals.length) {
						system.printWarningMessage(
							"Number of zones (" + 
							zoneSize.length + ") doesn't match number of values available (" + 
								") vals.length for System Storage Zone:" + zones[iz] + 
								" Reservoir:" + res + " StorageZone:" + topClip);
						system.printWarningMessage(
								"System Storage balance computation will be affected");
					}
						
					// Fills the rows between the zone bottom (row ix) and its top (row ix +
					// zoneSize) from the percentages in vals, working downward so vals[1] lands
					// just below the top. With zoneSize 3, bottom 0, top 100, vals[1] 75 and
					// vals[2] 40, row 2 becomes 75 and row 1 becomes 40. vals[0] is never read.
					// Rows past the shorter of zoneSize and vals.length keep whatever they held.
					for (ip = 1; ip < end; ip++) {
						sysStorDef[ix + zoneSize[iz] - ip][iRes] = sysStorDef[ix][iRes] 
							+ (vals[ip] / 100)*(sysStorDef[ix + zoneSize[iz]][iRes] - sysStorDef[ix][iRes]); 
					}
				}
				ix += zoneSize[iz];
			}
		
			int imin;
			double frac;

			// Adjust balance to go in units of rel fill
			adjust = adjust + 1;
			if (adjust < 1) {
				adjust = 1;
			}
			if (adjust > nzones + 2) {
				adjust = nzones+2 ;
			}
			imin = (int)adjust;
			frac = adjust - imin;
			// At the upper limit, row nzones+2 does not exist, so the top is reached as row
			// nzones+1 with frac 1. With two zone rows, adjust 3 becomes 4, giving imin 3 and frac
			// 1, which is the maximum storage row.
			if (imin >= nzones + 2 && frac == 0) {
				frac = 1;
				imin = imin - 1;
			}

			// The total column is rebuilt over all nzones + 2 rows because the zone rows were
			// rewritten above for this step.
			if (def.getBalanceType() == DEFAULT_BALANCE) {
							
				for (ip = 0; ip < nzones + 2; ++ip) {
					sysStorDef[ip][nRes] = 0;
					for (iRes = 0; iRes < nRes; iRes++) {
						if (!include[iRes]) {
							continue;
						}
						sysStorDef[ip][nRes] += sysStorDef[ip][iRes];
					}
				}
				for (iRes = 0; iRes < nRes; iRes++) {
					if (!include[iRes]) {
						continue;
					}
					coefs[iRes] = sysStorDef[imin-1][iRes] + frac * (sysStorDef[imin][iRes] - sysStorDef[imin-1][iRes]);
				}
					
				return(0);
			}
			
			double[][] sysEnergyDef = def.getSysEnergyDef();
			PairedValues[] effCurves = def.getStoredEnergyTables();
			double eff, totalEnergy = 0;
			
			for (ip = 0; ip < nzones + 2; ip++) {
				sysEnergyDef[ip][nRes] = 0;
			}
			
			for (iRes = 0; iRes < nRes; iRes++) {
				if (!include[iRes] || (reservoirs[iRes] == null)) {
					continue;
				}
				
				PairedValues effCurve = effCurves[iRes];
				
				for (ip = 0; ip <  nzones + 2; ip++) {
					eff = effCurve.interpolateValueCubicSpline(sysStorDef[ip][iRes]);
					sysEnergyDef[ip][iRes] = eff;
					sysEnergyDef[ip][nRes] += eff;
				}
			}
			
			for (iRes = 0; iRes < nRes; iRes++) {
				if (!include[iRes]) {
					continue;
				}
				coefs[iRes] = sysEnergyDef[imin-1][iRes] + frac * (sysEnergyDef[imin][iRes] - sysEnergyDef[imin-1][iRes]);
			}
			
		return 0;
	}

	/**
	 * Computes the simulation's overall storage/energy balance.  When the storage definition is of the default
	 * type a default balance is performed; otherwise the balance is computed by the reservoir system operation
	 * of the first reservoir that has one.
	 * 
	 * @param system - parent simulation
	 * @param reservoirs - array of reservoirs
	 * @param include - boolean array specifying whether each reservoir should be included in the balance
	 * @param step - current run time step
	 * @param def - System Storage Definition Object containing all the information concerning the system storage definition
	 * @param coefs - current storage (or energy) of each reservoir
	 * @param oldBalance - array where the balanced value of each reservoir is placed
	 * @param balanceAdjust - adjustment that should be made to the balance
	 * @return status - 0 on success, 1 on error
	 */
	public static int getSystemBalance(RssSystem system, ReservoirElement[] reservoirs, boolean[] include, RunTimeStep step,
		SysStorageDefinition def, double[] coefs, double[] oldBalance, double balanceAdjust) {
		return getSystemBalance(system, reservoirs, include, step, def, coefs, oldBalance, balanceAdjust, null, null);
	}

	/**
	 * Computes the simulation's overall storage/energy balance.  When the storage definition is of the default
	 * type a default balance is performed; otherwise the balance is computed by the reservoir system operation
	 * of the first reservoir that has one.
	 * 
	 * @param system - parent simulation
	 * @param reservoirs - array of reservoirs
	 * @param include - boolean array specifying whether each reservoir should be included in the balance
	 * @param step - current run time step
	 * @param def - System Storage Definition Object containing all the information concerning the system storage definition
	 * @param coefs - current storage (or energy) of each reservoir
	 * @param oldBalance - array where the balanced value of each reservoir is placed
	 * @param balanceAdjust - adjustment that should be made to the balance
	 * @param balancePosition - array where position indicated by balance should be returned at index 0, or null
	 * @param relativeFill - array where relative fill indicated by balance should be returned at index 0, or null
	 * @return status - 0 on success, 1 on error
	 */
	public static int getSystemBalance(RssSystem system, ReservoirElement[] reservoirs, boolean[] include, RunTimeStep step,
		SysStorageDefinition def, double[] coefs, double[] oldBalance, double balanceAdjust, double[] balancePosition, double relativeFill[]) {
	
		if (def == null) {
			return 1;
		}
		if (def.getType() == DEFAULT_BALANCE) {
			return getDefaultSystemBalance(system, reservoirs, include, step, def, coefs, oldBalance, balanceAdjust, balancePosition, relativeFill);
		}
		
		for (int iRes = 0; iRes < reservoirs.length; iRes++) {	
			if (reservoirs[iRes] == null) {
				continue;
			}
			ReservoirSysOp resSysOp = reservoirs[iRes].getReservoirSysOp();
			if (resSysOp != null) {
				return resSysOp.getZoneSystemBalance(system, reservoirs, include, step, def, coefs, oldBalance, balanceAdjust, balancePosition, relativeFill);
			}
		}
		return 1;
    }
	
	/**
	 * Finds the position in the three-row table where the system total plus balanceAdjust falls.
	 * It fills oldBalance per reservoir and optionally returns the position.
	 */
	public static int getDefaultSystemBalance(RssSystem system, ReservoirElement[] reservoirs, boolean[] include, RunTimeStep step,
			SysStorageDefinition def, double[] coefs, double[] oldBalance, double balanceAdjust, double[] balancePosition, double relativeFill[]) {
			
			int iRes, nRes = reservoirs.length;
			Storage stg;
			double elev, s0, maxStorage;
			
			// Build the storage definition array 
			// Rows: 0 inactive storage, 1 bottom guide curve, 2 top guide curve
			double[][] sysStorDef = def.getSysStorDef();
			double sum = Double.NEGATIVE_INFINITY;
			double firstElevSum = 0.0;
		
			// The last column is the sum for all the reservoirs. Initialize before summing.
			sysStorDef[0][nRes] = 0;
			sysStorDef[1][nRes] = 0;
			sysStorDef[2][nRes] = 0;

			for (iRes = 0; iRes < nRes; iRes++ ) {
				if (!include[iRes] || (reservoirs[iRes] == null)) {
					continue;
				}
				
				ReservoirElement resElem = reservoirs[iRes];
				stg = resElem.getStorageFunction();
				
				OpSet opSet = (resElem.loadReservoirOp(false)).getActiveOpSet();

				StorageZone guideCurveZone = opSet.getGuideCurveZone();
				StorageZone inactiveZone = opSet.getInactiveZone();

				// For default Balance we use the inactive pool elevation for the Inactive Storage
				if (inactiveZone != null) {
					elev = inactiveZone.getElevation(step);
					sysStorDef[0][iRes] = stg.elevationToStorage(elev);
				} else {
					sysStorDef[0][iRes] = 0;
				}
				
				// Use the guide curve for the bottom guide curve, or use the inactive storage
				// plus 0.001 if there is no guide curve.
				if (guideCurveZone != null) {
					elev = guideCurveZone.getElevation(step);
					sysStorDef[1][iRes] = stg.elevationToStorage(elev);				
				} else {
					s0 = sysStorDef[0][iRes];
					sysStorDef[1][iRes] = s0 + 0.001;
				}
	
				
				// Use the top zone for the top guide curve if it differs from the guide curve zone,
				// otherwise use the maximum storage.
				StorageZone topZone = opSet.getTopZone();
				if (topZone != null && topZone != guideCurveZone) {
					elev = topZone.getElevation(step);
                	sysStorDef[2][iRes] = stg.elevationToStorage(elev);
				} else {
					maxStorage = stg.getMaxStorage();
					sysStorDef[2][iRes] = maxStorage;			            	
				}

				sysStorDef[0][nRes] += sysStorDef[0][iRes];
				sysStorDef[1][nRes] += sysStorDef[1][iRes];
				sysStorDef[2][nRes] += sysStorDef[2][iRes];
				// The starting total comes from the caller's coefs, not from the reservoirs' own
				// storage.
				firstElevSum += coefs[iRes];
			}
			double balanceValue = 0.0;

			if (def.getBalanceType() == DEFAULT_BALANCE) {
				// Target total for the balance
				double targetBalance = firstElevSum + balanceAdjust;
				// A negative adjustment can push the target below zero; it is held at zero
				// storage.
				if (targetBalance < 0.0) {
					targetBalance = 0.0;
				}
				// Find the first row whose total reaches the target, or use the last row
				int imin = 3;
				for (int ip = 0; ip < 3; ip++ ) {
					if (sysStorDef[ip][nRes]  >= targetBalance) {
						imin = ip+1;
						break;
					}
				}
				// After the decrement, imin is the first row whose total reaches the target. If
				// that is row 0, each reservoir gets its row 0 value and the position is 1.0.
				// Otherwise the target is interpolated between rows imin-1 and imin.
				if (--imin == 0) {
					balanceValue = 1.0;
					for (iRes = 0; iRes < nRes; iRes++) {
						if (!include[iRes]) {
							continue;
						}
						oldBalance[iRes] = sysStorDef[imin][iRes];
					}
				} else {
					// Worked case: row totals 10, 50 and 90 with target 70 give imin 2, frac
					// (70-50)/(90-50) = 0.5 and position 2.5. Each reservoir then sits halfway
					// between its rows 1 and 2. When no row reaches the target, imin is 2 and frac
					// exceeds 1, so values are extrapolated beyond row 2. The position uses the
					// same scale as the adjust of getDefaultSystemBalanceForCoef, so passing 2.5
					// back reproduces these values.
					double frac =  (targetBalance - sysStorDef[imin -1][nRes]) / (sysStorDef[imin][nRes] - sysStorDef[imin -1][nRes]);
					int ix = imin -1;
					balanceValue = imin + frac;
					for (iRes = 0; iRes < nRes; iRes++) {
						if (!include[iRes]) {
							continue;
						}
						oldBalance[iRes] = sysStorDef[ix][iRes] + frac*(sysStorDef[ix + 1][iRes] - sysStorDef[ix][iRes]);
					}
				}
				
				if (balancePosition != null) {
					balancePosition[0] = balanceValue;
				}
				if (relativeFill != null) {
					relativeFill[0] = balanceValue;
				}				
				return 0;
			}
				
			// Build the energy definitions array		
			double[][] sysEnergyDef = def.getSysEnergyDef();
			PairedValues[] effCurves = def.getStoredEnergyTables();
			double eff, totalEnergy = 0;

			// The last column is the sum for all the reservoirs. Initialize before summing.
			sysEnergyDef[0][nRes] = 0;
			sysEnergyDef[1][nRes] = 0;
			sysEnergyDef[2][nRes] = 0;

			for (iRes = 0; iRes < nRes; iRes++) {
				if (!include[iRes] || (reservoirs[iRes] == null)) {
					continue;
				}

				PairedValues effCurve = effCurves[iRes];

				for (int index = 0; index < 3; index++) {
					eff = effCurve.interpolateValueCubicSpline(sysStorDef[index][iRes]);
					sysEnergyDef[index][iRes] = eff;
					sysEnergyDef[index][nRes] += eff;
				}
				totalEnergy += coefs[iRes];
			}
			// The energy target subtracts balanceAdjust, while the storage targets add it, and it
			// is not held at zero.
			double targetEnergy = totalEnergy - balanceAdjust;
			// Find the first row whose total reaches the target, or use the last row
			int imin = 3;
			for (int ip = 0; ip <  3; ip++) {
				if (sysEnergyDef[ip][nRes] >= targetEnergy) {
					imin = ip+1;
					break;
				}
			}
			if (--imin == 0) {
				balanceValue = 1.0;
				for (iRes = 0; iRes < nRes; iRes++) {
					if (!include[iRes]) {
						continue;
					}
					oldBalance[iRes] = sysEnergyDef[imin][iRes];
				}
			} else {
				double frac =  (targetEnergy - sysEnergyDef[imin -1][nRes]) / (sysEnergyDef[imin][nRes] - sysEnergyDef[imin -1][nRes]);
				int ix = imin -1;
				balanceValue = imin + frac;
				for (iRes = 0; iRes < nRes; iRes++) {
					if (!include[iRes]) {
						continue;
					}
					// In the energy form, oldBalance gets each reservoir's current energy minus
					// its energy at the balance position. The row 0 branch above stores the row
					// energy itself.
					oldBalance[iRes] = coefs[iRes] - (sysEnergyDef[ix][iRes] + frac*(sysEnergyDef[ix + 1][iRes] - sysEnergyDef[ix][iRes]));
				}
			}
			
		if (balancePosition != null) {
			balancePosition[0] = balanceValue;
		}
		if (relativeFill != null) {
			relativeFill[0] = balanceValue;
		}				
		return 0;
		
	}

	/**
	 * Zone-row form of getDefaultSystemBalance, using the operation set selected in the
	 * alternative.
	 */
	public int getZoneSystemBalance(RssSystem system, ReservoirElement[] reservoirs, boolean[] include, RunTimeStep step,
			SysStorageDefinition def, double[] coefs, double[] oldBalance, double balanceAdjust, double[] balancePosition, double relativeFill[]) {
		
		double elev;
		RssAlt alt = system.getAlternative();
		if (alt == null) {
			return getDefaultSystemBalance(system, reservoirs, include, step, def, coefs, oldBalance, balanceAdjust, balancePosition, relativeFill);
		}
		ResSystemOpSet opSet = getSystemOpSet(alt.getResSysOpSetSelection(getIndex()));
		if (opSet == null) {
			return getDefaultSystemBalance(system, reservoirs, include, step, def, coefs, oldBalance, balanceAdjust, balancePosition, relativeFill);
		}
					
		// Load up the current storage zone table
		double[][] sysStorDef = def.getSysStorDef();	

			int nRes = reservoirs.length;
			int iRes, ix = 0, iz, nzones = 0, ip;
			double sum = 0.0;
			SystemStorageZone[] zones   = def.getSysStorZones();
			int[] zoneSize = def.getNumZoneRows();
			double[] vals;
			double maxSum = Double.NEGATIVE_INFINITY;
			StorageZone topClip;
	
			// ix is the first row of the current zone, nzones the number of zone rows
			for (iz = 0; iz < zones.length; iz++) {
				nzones += zoneSize[iz];
				for (iRes = 0; iRes < nRes; iRes++) {
					if (!include[iRes]) {
						continue;
					}
					ReservoirElement res = reservoirs[iRes];
					Storage stg = res.getStorageFunction();
					ZoneBounds bounds = zones[iz].getStorageZoneBounds(res.getIndex());
					topClip = bounds.getUpperBound();
					if (topClip == null) {
							system.printWarningMessage(
								"Reservior System Operations - Reservior: " + res.getName() + "'s zone is null");
							system.printWarningMessage(
								"System Storage balance computation will be affected");
							continue;
					}
					elev = topClip.getElevation(step);
					sysStorDef[ix + zoneSize[iz]][iRes] = stg.elevationToStorage(elev);	            	

					vals = zones[iz].getSystemStorage(res.getIndex()).getStorageValues();
						// size check
					int end = Math.min(zoneSize[iz], vals.length);
					
					if (zoneSize[iz] != vals.length) {
						system.printWarningMessage(
							"Number of zones (" + 
							zoneSize.length + ") doesn't match number of values available (" + 
								") vals.length for System Storage Zone:" + zones[iz] + 
								" Reservoir:" + res + " StorageZone:" + topClip);
						system.printWarningMessage(
								"System Storage balance computation will be affected");
					}
						
					for (ip = 1; ip < end; ip++) {
						sysStorDef[ix + zoneSize[iz] - ip][iRes] = sysStorDef[ix][iRes] 
							+ (vals[ip] / 100)*(sysStorDef[ix + zoneSize[iz]][iRes] - sysStorDef[ix][iRes]); 
					}
				}
				ix += zoneSize[iz];
			}
			
		if (def.getBalanceType() == DEFAULT_BALANCE) {
						
			for (ip = 0; ip < nzones + 2; ++ip) {
				sysStorDef[ip][nRes] = 0;
				for (iRes = 0; iRes < nRes; iRes++) {
					if (!include[iRes]) {
						continue;
					}
					sysStorDef[ip][nRes] += sysStorDef[ip][iRes];
				}
			}
		
			int imin;
			double frac;
				
			for (iRes = 0; iRes < nRes; iRes++) {
				if (!include[iRes])
					continue;
				sum += coefs[iRes];
			}

			// Target total for the balance
			double targetBalance = sum + balanceAdjust;
			if (targetBalance < 0) {
				targetBalance = 0;
			}
			double balanceValue;
			// Find the first row whose total reaches the target, or use the last row
			imin = nzones + 2;
			// The search starts at row 1, so row 0 is never the match. After the decrement, imin
			// is at least 1 and row imin-1 always exists. If no row reaches the target, imin ends
			// at nzones+1 and the top two rows are extrapolated past.
			for (ip = 1; ip < nzones + 2; ip++ ) {
				if (sysStorDef[ip][nRes]  >= targetBalance) {
					imin = ip + 1;
					break;
				}
			}
			imin--;
			{
				frac =  (targetBalance - sysStorDef[imin - 1][nRes]) / (sysStorDef[imin][nRes] - sysStorDef[imin - 1][nRes]);
				// Here the position counts rows from 0. A target equal to the row 2 total gives
				// imin 2, frac 1 and position 2.
				balanceValue = imin + frac -1;
				
				for (iRes = 0; iRes < nRes; iRes++) {
					if (!include[iRes]) {
						continue;
					}
					oldBalance[iRes] = sysStorDef[imin - 1][iRes] + frac*(sysStorDef[imin][iRes] - sysStorDef[imin - 1][iRes]);
				}
			}

			if (balancePosition != null) {
				balancePosition[0] = balanceValue;
			}
			if (relativeFill != null) {
				relativeFill[0] = balanceValue;
			}				
			return 0;
		}
			
		double[][] sysEnergyDef = def.getSysEnergyDef();
		PairedValues[] effCurves = def.getStoredEnergyTables();
		double eff, totalEnergy = 0;
	
		for (ip = 0; ip < nzones + 2; ip++) {
			sysEnergyDef[ip][nRes] = 0;
		}
		
		for (iRes = 0; iRes < nRes; iRes++) {
			if (!include[iRes] || (reservoirs[iRes] == null)) {
				continue;
			}
			
			PairedValues effCurve = effCurves[iRes];
			
			for (ip = 0; ip < nzones + 2; ip++) {
				eff = effCurve.interpolateValueCubicSpline(sysStorDef[ip][iRes]);
				sysEnergyDef[ip][iRes] = eff;
				sysEnergyDef[ip][nRes] += eff;
			}
			totalEnergy += coefs[iRes];
		}
		
		double targetEnergy = totalEnergy - balanceAdjust;
		double balanceValue;
		// Find the first row whose total reaches the target, or use the last row
		int imin = nzones + 2;
		for (ip = 1; ip <  nzones + 2; ip++) {
			if (sysEnergyDef[ip][nRes] >= targetEnergy) {
				imin = ip + 1;
				break;
			}
		}
		imin--;
		// Same search and position as the storage form, but on energy totals. A target equal to
		// the row 1 energy total gives position 1.
		double frac =  (targetEnergy - sysEnergyDef[imin - 1][nRes]) / (sysEnergyDef[imin][nRes] - sysEnergyDef[imin - 1][nRes]);
		balanceValue = imin + frac - 1;
		for (iRes = 0; iRes < nRes; iRes++) {
			if (!include[iRes]) {
				continue;
			}
			oldBalance[iRes] = coefs[iRes] - (sysEnergyDef[imin - 1][iRes] + frac*(sysEnergyDef[imin][iRes] - sysEnergyDef[imin - 1][iRes]));
		}
		
		if (balancePosition != null) {
			balancePosition[0] = balanceValue;
		}
		if (relativeFill != null) {
			relativeFill[0] = balanceValue;
		}				
		return 0;
	}
		
	/**
	 * Gets a System Storage Definition Object based on the specified parameter.
	 * 
	 * @param system - parent simulation
	 * @param reservoirs - array of reservoirs
	 * @return A SysStorageDefinition Object
	 */
	public static SysStorageDefinition getSystemDefinition(RssSystem system, ReservoirElement[] reservoirs) {
		return getSystemDefinition(system, reservoirs, null);
	}
	
	/**
	 * Finds the System Storage Definition objects corresponding to the specified reservoirs.
	 * 
	 * @param system - parent simulation
	 * @param reservoirs - array of reservoirs
	 * @param include - boolean array specifying whether to use the associated reservoir for purposes of determining the SysStorageDefinition, 
	 * or null to use all reservoirs specified in the reservoirs parameter
	 * @return A SysStorageDefinition Object
	 */
	public static SysStorageDefinition getSystemDefinition(RssSystem system, ReservoirElement[] reservoirs, boolean[] include) {
		
		if (system == null) {
			return null;
		}
		if (reservoirs == null) {
			system.printErrorMessage("ReservoirSysOp.getSystemBalance: Error, null arguments");
			return null;
		}
		if (reservoirs.length < 1) {
			system.printErrorMessage("ReservoirSysOp.getSystemBalance: Error, no reservoirs given to balance");
			return null;
		}
		
		ReservoirSysOp resSysOp = null;
		int nRes = reservoirs.length;
		// The zone definition is used only when every considered reservoir belongs to a system
		// operation and all of them share one index. A reservoir without one, or two different
		// ones, selects the default definition.
		for (int iRes = 0; iRes < nRes; iRes++) {
			if (include == null || include[iRes]) {
				ReservoirSysOp sysOp = reservoirs[iRes].getReservoirSysOp();
				if (sysOp == null) {
					resSysOp = null;
					break;
				}
				if (resSysOp == null) {
					resSysOp = sysOp;
					continue;
				}
				
				if (sysOp.getIndex() != resSysOp.getIndex()) {
					resSysOp = null;
					break;
				}
				resSysOp = sysOp;
			}
		}

		if (resSysOp == null) {
			return getDefaultSystemDefinition(system, reservoirs);
		}
		return resSysOp.getZoneSystemDefinition(system, reservoirs);
	}

	/**
	 * Builds and returns an Energy System Storage Definition Object for the specified reservoirs 
	 * taking the Reservoir System Operation Definitions into account.  In order for the reservoirs to 
	 * have Reservoir System Operation Definitions they also need to be parts of a Reservoir System Operations
	 * Model.
	 * There should be as many energy tables as there are reservoirs. 
	 * 
	 * @param system - parent simulation
	 * @param reservoirs - array of reservoirs
	 * @param energyTables - stored energy table of each reservoir
	 * @return A SysStorageDefinition Object or null if an error occurred
	 */
	public static SysStorageDefinition getSystemEnergyDefinition(RssSystem system, ReservoirElement[] reservoirs, PairedValues[] energyTables) {

		if (system == null || reservoirs == null || reservoirs.length == 0) {
			return null;
		}
		
		// getSystemDefinition returns null only for the cases excluded just above, so stdef is
		// always set here.
		SysStorageDefinition stdef = getSystemDefinition(system, reservoirs);
		double[][] storageTable = stdef.getSysStorDef();
		if (storageTable == null ||
		    storageTable.length == 0 ||
		    storageTable[0] == null ) {
			return null;
		}
		// The energy table has the same shape as the storage table, one energy row per storage row
		// plus the total column. Its values are written by the balance methods at each step.
		double[][] energy = new double[storageTable.length][storageTable[0].length];
	
		stdef.setSysEnergyDef(energy);
		stdef.setStoredEnergyTables(energyTables);
		// getType (default or zone rows) and getBalanceType (storage or energy) are separate
		// switches. Setting the balance type to ZONE_BALANCE makes every balance method take its
		// energy branch, since it differs from DEFAULT_BALANCE.
		stdef.setBalanceType(ZONE_BALANCE);
		return stdef;
	}

	/**
	 * Builds the default storage definition, from zero to the maximum storage of each reservoir.
	 * @param system - parent simulation
	 * @param reservoirs - array of reservoirs
	 * @return A default SysStorageDefinition Object
	 */
	public static SysStorageDefinition getDefaultSystemDefinition(RssSystem system, ReservoirElement[] reservoirs) {
		
		int nRes = reservoirs.length;
	
		double[] balance = new double[nRes];
		// There are three rows (inactive, bottom guide curve, top guide curve) plus a total
		// column. Only rows 0 and 2 are set here. The default balance methods rewrite all three
		// from each reservoir's active operation set at every step.
		double[][] storageTable = new double[3][(nRes + 1)];
		
		for (int iRes = 0; iRes < nRes; iRes++ ) {
			ReservoirElement res = reservoirs[iRes];
			Storage stg = res.getStorageFunction();
			// The last column holds the totals for all reservoirs
			storageTable[0][iRes] = 0;
			storageTable[2][iRes] = stg.getMaxStorage();
			storageTable[0][nRes] += storageTable[0][iRes];
			storageTable[2][nRes] += storageTable[2][iRes];
		}
	
		SysStorageDefinition def = new  SysStorageDefinition();
		def.setSysStorDef(storageTable);
		def.setType(DEFAULT_BALANCE);
		return def;
	}
	
	/**
	 * Builds the storage definition from the system operation set selected in the current alternative,
	 * or the default definition if there is none.
	 * @param system - parent simulation
	 * @param reservoirs - array of reservoirs
	 * @return The reservoir system operation definition for the specified reservoirs
	 */
	public SysStorageDefinition getZoneSystemDefinition(RssSystem system, ReservoirElement[] reservoirs) {
		RssAlt alt = system.getAlternative();
		if (alt == null) {
			return getDefaultSystemDefinition(system, reservoirs);
		}
		ResSystemOpSet opSet = getSystemOpSet(alt.getResSysOpSetSelection(getIndex()));
		if (opSet == null) {
			return getDefaultSystemDefinition(system, reservoirs);
		}
		
		return getZoneSystemDefinition(opSet, reservoirs);
	}
		
	/**
	 * Builds the storage definition from the storage zones of the specified system operation set.
	 */
	public SysStorageDefinition getZoneSystemDefinition(ResSystemOpSet opSet, ReservoirElement[] reservoirs) {
		
		int nRes = reservoirs.length;
		int iz, nzones;
		int[] zoneIds = opSet.getStorageZoneIDs();
		SystemStorageZone[] zones = new SystemStorageZone[zoneIds.length];
		double[] sums = new double[zoneIds.length];

		nzones = zoneIds.length;
		int[] zoneSize = new int[nzones];
	
		// Get the existing zones
		nzones = 0;
		for (iz = 0; iz < zoneIds.length; iz++) {
			sums[iz] = 0;
			zones[iz] = opSet.getStorageZone(zoneIds[iz]);
			// A zone's row count is the shortest vals array among its reservoirs, so every
			// reservoir has a percentage for each row of the zone.
			int minLength = Integer.MAX_VALUE;
			for (int iRes = 0; iRes < nRes; iRes++) {
				ReservoirElement res = reservoirs[iRes];
				ZoneBounds bounds = zones[iz].getStorageZoneBounds(res.getIndex());
				StorageZone topZone = null;
				if (bounds != null) {
					topZone = bounds.getUpperBound();
				}
                if (topZone != null) {
					double elev = topZone.getFirstElevation();
					Storage store = res.getStorageFunction();
					// sums holds each zone's total storage at the first elevation of its upper
					// bound and is used only to order the zones.
					sums[iz] += store.elevationToStorage(elev);
					
					// keep track of the smallest vals.length so we know the highest zone we 
					// can harmonize to
					double[] vals = zones[iz].getSystemStorage(res.getIndex()).getStorageValues();
                    if (vals.length < minLength) {
                    	minLength = vals.length;
                    }
                } else {
					// A reservoir without an upper bound sets the size to 0 only when no earlier
					// reservoir has set it. Once it is 0, later reservoirs keep it there, since
					// only smaller lengths replace it.
					if (minLength == Integer.MAX_VALUE) {
						minLength = 0;
					}                    
                }
			}
			nzones += minLength;
			zoneSize[iz] = minLength;
		}
        // Resort so the balance zones appear in ascending order of first zone elevation
        // We sort the sums, the zones and then the zoneSize. We do this so that the zoneSize
        // matches up to the storage zones as well as the sums for the first zone.
		RMASort.quickSort(sums, zones, zoneSize, true);

		// Row 0 is zero storage and row nzones+1 is maximum storage. The zone rows between them
		// are filled at each step by the balance methods, and the last column holds the totals.
		double[][] sysStorDef = new double[nzones + 2][nRes + 1];

		for (int iRes = 0; iRes < nRes; iRes++) {
			ReservoirElement res = reservoirs[iRes];
			sysStorDef[0][iRes] = 0;
			sysStorDef[nzones+1][iRes] = res.getStorageFunction().getMaxStorage();
		}
		
		SysStorageDefinition def = new SysStorageDefinition();
		def.setSysStorDef(sysStorDef);
		def.setNumZoneRows(zoneSize);
		def.setSysStorZones(zones);
		def.setType(ZONE_BALANCE);
		return def;
	}

	/**
	 * Computes the system balance in terms of storage
	 * 
	 * @param system
	 * @param reservoirs
	 * @param step
	 * @param include - boolean array specifying whether to use the associated reservoir for purposes of determining balance
	 * @param balance - processed by this method and filled with the balance
	 * @return 0 on success, 1 on error
	 */
	public static int getSystemBalance(RssSystem system, Vector reservoirs, RunTimeStep step, boolean[] include, double[] balance) {
		return(getSystemBalance(system, reservoirs, step, include, balance, 0.0));
	}
	
	/**
	 * Balances current storage from the reservoirs themselves. The arrays must match the Vector's
	 * size, and the result is written into balance.
	 */
	public static int getSystemBalance(RssSystem system, Vector reservoirs, RunTimeStep step, boolean[] include, double[] balance, 
			double adjustment) {
		
		if (system == null) {
			return 1;
		}
		if (reservoirs == null || step == null || include == null || balance == null) {
			system.printErrorMessage("ReservoirSysOp.getSystemBalance: Error, null arguments");
			return 1;
		}
		if (reservoirs.size() < 1) {
			system.printErrorMessage("ReservoirSysOp.getSystemBalance: Error, no reservoirs given to balance");
			return 1;
		}
		if (reservoirs.size() != balance.length || reservoirs.size() != include.length) {
			system.printErrorMessage("ReservoirSysOp.getSystemBalance: Error, number of reservoirs does not match length of arrays");
			return 1;
		}

		ReservoirSysOp resSysOp = null;
		int nRes = reservoirs.size();
		for (int iRes = 0; iRes < nRes; iRes++) {
			if (include[iRes]) {
				ReservoirSysOp sysOp = ((ReservoirElement) reservoirs.elementAt(iRes)).getReservoirSysOp();
				if (sysOp == null) {
					resSysOp = null;
					break;
				}
				if (resSysOp == null) {
					resSysOp = sysOp;
					continue;
				}
				
				if (sysOp.getIndex() != resSysOp.getIndex()) {
					resSysOp = null;
					break;
				}
				resSysOp = sysOp;
			}
		}
		
		if (resSysOp == null) {
			return getDefaultSystemBalance(system, reservoirs, step, include, balance, adjustment);
		}
		return resSysOp.getZoneSystemBalance(system, reservoirs, step, include, balance, adjustment);
	}
	
	/**
	 * Three-row balance computed from each reservoir's active operation set and its storage at
	 * this step.
	 */
	public static int getDefaultSystemBalance(RssSystem system, Vector reservoirs, RunTimeStep step, boolean[] include, double[] balance, 
			double adjustment) {
							
		int nres = reservoirs.size();
		double[] balance0 = new double[nres]; 
		// Rows: 0 inactive storage, 1 bottom guide curve, 2 top guide curve
		double[][] sysStorDef = new double[3][(nres + 1)];
		
		double sum = 0;
		for (int iRes = 0; iRes < nres; iRes++ ) {
			if (!include[iRes])
				continue;
			ReservoirElement res = (ReservoirElement) reservoirs.elementAt(iRes);
			Storage stg = res.getStorageFunction();
			
			OpSet opSet = (res.loadReservoirOp(false)).getActiveOpSet();
			
			// For default Balance we use the inactive pool elevation for the Inactive Storage
			StorageZone inactiveZone = opSet.getInactiveZone();
			double s0, elev;
			if (inactiveZone != null) {
				elev = inactiveZone.getElevation(step);
				sysStorDef[0][iRes] = stg.elevationToStorage(elev);
			} else {
				sysStorDef[0][iRes] = 0;
			}
			

			// Use the guide curve for the bottom guide curve, or use the inactive storage
            // plus 0.001 if there is no guide curve.
			StorageZone guideCurveZone = opSet.getGuideCurveZone();
			if (guideCurveZone != null) {
				elev = guideCurveZone.getElevation(step);
				sysStorDef[1][iRes] = stg.elevationToStorage(elev);				
			} else {
				s0 = sysStorDef[0][iRes];
				sysStorDef[1][iRes] = s0 + 0.001;
			}

			
			// Use the top zone for the top guide curve if it differs from the guide curve zone,
			// otherwise use the maximum storage.
			double maxStorage;
			StorageZone topZone = opSet.getTopZone();
			if (topZone != null && topZone != guideCurveZone) {
				elev = topZone.getElevation(step);
                sysStorDef[2][iRes] = stg.elevationToStorage(elev);
			} else {
				maxStorage = stg.getMaxStorage();
				sysStorDef[2][iRes] = maxStorage;			            	
			}

			// The last column holds the totals for all reservoirs
			sysStorDef[0][nres] += sysStorDef[0][iRes];
			sysStorDef[1][nres] += sysStorDef[1][iRes];
			sysStorDef[2][nres] += sysStorDef[2][iRes];
			// The current storage at this step, summed as the starting point of the target.
			balance0[iRes] = stg.getStorage(step);
			sum += balance0[iRes];
		}

		// Target total for the balance
		int imin;
		double frac;
			
		double targetBalance = sum + adjustment;
		if (targetBalance < 0) {
			targetBalance = 0;
		}

		// Find the first row whose total reaches the target, or use the last row
		imin = 3;
		// The search starts at row 1, so the result is interpolated between rows 0 and 1 or rows 1
		// and 2. Above the row 2 total it is extrapolated from rows 1 and 2. No position is
		// returned by this form.
		for (int iRes = 1; iRes <3; iRes++ ) {
			if (sysStorDef[iRes][nres]  >= targetBalance) {
				imin = iRes + 1;
				break;
			}
		}
		imin--;
		
		frac = (targetBalance - sysStorDef[imin - 1][nres]) / (sysStorDef[imin][nres] - sysStorDef[imin - 1][nres]);
		for (int iRes = 0; iRes < nres; iRes++) {
			if (!include[iRes]) {
				continue;
			}
			balance[iRes] = sysStorDef[imin - 1][iRes] + frac*(sysStorDef[imin][iRes] - sysStorDef[imin - 1][iRes]);
		}
						
		return 0;
	}
	
	/**
	 * Rebuilds the zone definition from the selected operation set on every call instead of taking
	 * a SysStorageDefinition. The zone sizing and sorting repeat getZoneSystemDefinition.
	 */
	public int getZoneSystemBalance(RssSystem system, Vector reservoirs, RunTimeStep step, boolean[] include, double[] balance, 
			double adjustment) {
	
		RssAlt alt = system.getAlternative();
		
		if (alt == null) {
			return getDefaultSystemBalance(system, reservoirs, step, include, balance, adjustment);
		}
		ResSystemOpSet opSet = getSystemOpSet(alt.getResSysOpSetSelection(getIndex()));
		if (opSet == null) {
			return getDefaultSystemBalance(system, reservoirs, step, include, balance, adjustment);
		}
		
		int nres = reservoirs.size();
		int iRes, imin, zoneIds[];
		int ip, ix, iz, nzones;
		double elev, frac;
		
		zoneIds = opSet.getStorageZoneIDs();
    	SystemStorageZone[] zones = new SystemStorageZone[zoneIds.length];
    	double[] sums = new double[zoneIds.length];

    	nzones = zoneIds.length;
		int[] zoneSize = new int[nzones];
		
		// Get the existing zones
		nzones = 0;
		for (iz = 0; iz < zoneIds.length; iz++) {
			sums[iz] = 0;
			zones[iz] = opSet.getStorageZone(zoneIds[iz]);
			int minLength = Integer.MAX_VALUE;
			for (iRes = 0; iRes < nres; iRes++) {
				ReservoirElement res = (ReservoirElement)reservoirs.elementAt(iRes);
				ZoneBounds bounds = zones[iz].getStorageZoneBounds(res.getIndex());
				// All reservoirs, included or not, contribute to the zone order and the zone
				// sizes.
				StorageZone topZone = bounds.getUpperBound();
                double firstElev = topZone.getFirstElevation();
                Storage store = res.getStorageFunction();
                sums[iz] += store.elevationToStorage(firstElev);
                // keep track of the smallest vals.length so we know the highest zone we 
                // can harmonize to
				double[] vals = zones[iz].getSystemStorage(res.getIndex()).getStorageValues();
                if (vals.length < minLength) {
                	minLength = vals.length;
                }
			}
			nzones += minLength;
			zoneSize[iz] = minLength;
		}
        // Resort so the balance zones appear in ascending order of first zone elevation
        // We sort the sums, the zones and then the zoneSize. We do this so that the zoneSize
        // matches up to the storage zones as well as the sums for the first zone.
  		RMASort.quickSort(sums, zones, zoneSize, true);

		double[][] sysStorDef = new double[nzones + 2][nres + 1];

		for (iRes = 0; iRes < nres; iRes++) {
			ReservoirElement res = (ReservoirElement)reservoirs.elementAt(iRes);
			sysStorDef[0][iRes] = 0;
			sysStorDef[nzones+1][iRes] = res.getStorageFunction().getMaxStorage();
		}
			
		double[] balance0 = new double[nres];
		ix = 0;
		for (iz = 0; iz < zoneIds.length; iz++) {
			for (iRes = 0; iRes < nres; iRes++) {
				if (!include[iRes]) {
					continue;
				}
				ReservoirElement res = (ReservoirElement)reservoirs.elementAt(iRes);
				Storage stg = res.getStorageFunction();
				ZoneBounds bounds = zones[iz].getStorageZoneBounds(res.getIndex());
				StorageZone topClip = bounds.getUpperBound();
            	elev = topClip.getElevation(step);
            	sysStorDef[ix + zoneSize[iz]][iRes] = stg.elevationToStorage(elev);	            	

				double[] vals = zones[iz].getSystemStorage(res.getIndex()).getStorageValues();
				// zoneSize is already the shortest vals length over all reservoirs, so no length
				// check is needed here.
				for (ip = 1; ip < zoneSize[iz]; ip++) {
					sysStorDef[ix + zoneSize[iz] - ip][iRes] = sysStorDef[ix][iRes] 
									+ (vals[ip] / 100)*(sysStorDef[ix + zoneSize[iz]][iRes] - sysStorDef[ix][iRes]); 
				}
			}
			ix += zoneSize[iz];
		}
		// The table was just allocated, so the total column starts at zero before summing.
		for (ip = 0; ip < nzones + 2; ip++) {
			for (iRes = 0; iRes < nres; iRes++) {
				if (!include[iRes]) {
					continue;
				}
				sysStorDef[ip][nres] += sysStorDef[ip][iRes];
			}
		}

		double sum = 0;		
		for (iRes = 0; iRes < nres; iRes++) {
			if (!include[iRes])
				continue;
			ReservoirElement res = (ReservoirElement) reservoirs.elementAt(iRes);
			Storage stg = res.getStorageFunction();
			
			balance0[iRes] = stg.getStorage(step);
			sum += balance0[iRes];
		}
			
		double targetBalance = sum + adjustment;
		if (targetBalance < 0) {
			targetBalance = 0;
		}
		
		// Find the first row whose total reaches the target, or use the last row
		imin = nzones + 2;
		for (int ip1 = 1; ip1 < nzones + 2; ip1++) {
			if (sysStorDef[ip1][nres] >= targetBalance) {
				imin  = ip1 + 1;
				break;
			}
		}
		imin--;
		frac = (targetBalance - sysStorDef[imin - 1][nres]) / (sysStorDef[imin][nres] - sysStorDef[imin - 1][nres]);
		for (iRes = 0; iRes < nres; iRes++) {
			if (!include[iRes]) {
				continue;
			}
			balance[iRes] = sysStorDef[imin - 1][iRes] + frac * (sysStorDef[imin][iRes] - sysStorDef[imin - 1][iRes]);
		}
		return 0;
	}

	/**
	 * Sets the active operation set of this reservoir system operation model
	 * 
	 * @param index - the operation set index
	 */
	public void setActiveOpSet(int index) {
		// Becomes null when no set has this index. The lookup relies on intContainer keys
		// comparing by value.
		activeOpSet = (ResSystemOpSet)_systemOpSetTable.get(new intContainer(index));		
	}
	
	/**
	 * Returns the system to which this reservoir system operations model is linked
	 * @return The parent simulation object
	 */
	public RssSystem getSystem() {
		return rssSystem;
	}
	
	public OpController newController() {
		return null;
	}
	
	public void deleteControllerReferences(int id) {
		
	}

	private int newIndex() {
		// Returns the current value, then advances it, so new indexes start at 1.
		return(_nextIndex++);
	}
	
	/**
	 * Adds an operation set to this operation model
	 * 
	 * @param opSet - an operation set to add to the model
	 */
	public void addSystemOpSet(ResSystemOpSet opSet) {
		if (opSet == null) {
			return;
		}
		opSet.setParent(this);		
		// Does not advance _nextIndex. An existing set with the same index is replaced.
		_systemOpSetTable.put(new intContainer(opSet.getIndex()), opSet);
	}
	
	/**
	 * Creates a new operation set for this operation model
	 * 
	 * @param name - new operation set's name
	 * @param description - description of the new operation set
	 * @return A reference to the new operation set
	 */
	public ResSystemOpSet createNewSystemOpSet(String name, String description) {
		if (name == null || name.equals("") || description == null) {
			return null;
		}
		ResSystemOpSet opSet = new ResSystemOpSet(newIndex(), name, description);
		opSet.setParent(this);
		_systemOpSetTable.put(new intContainer(opSet.getIndex()), opSet);
		return opSet;
	}
	
	/**
	 * Removes an operation set from this operation model
	 * 
	 * @param opSetId - the operation set index
	 */
	public void removeSystemOpSet(int opSetId) {
		_systemOpSetTable.remove(new intContainer(opSetId));
		setModified(true);
	}

	/**
	 * Removes an operation set from this operation model
	 * 
	 * @param opSet - the operation set to remove
	 */
	public void removeSystemOpSet(ResSystemOpSet opSet) {
		if (opSet == null) {
			return;
		}
		_systemOpSetTable.remove(new intContainer(opSet.getIndex()));
		setModified(true);
	}

	/**
	 * Returns an array containing the indeces of all operations sets contained in this operation model
	 * 
	 * @return Array of operation indeces
	 */
	public int [] getSystemOpSetIDs() {
		int[] array = new int[_systemOpSetTable.size()];
		Iterator iterator = _systemOpSetTable.keySet().iterator();
		int ix = 0;
		while (iterator.hasNext()) {
			intContainer rwId = (intContainer) iterator.next();
			array[ix] = rwId.value;
			// Moves _nextIndex past the largest key found, so createNewSystemOpSet does not reuse
			// an index taken by a set added with its own index. Keys 1 and 4 leave it at 5. The
			// array order follows Hashtable iteration and is not fixed.
			if (_nextIndex <= array[ix]) {
				_nextIndex = array[ix] + 1;
				setModified(true);
			}
			ix++;
		}
		return array;
	}

	/**
	 * Returns an array containing the indeces of all reservoirs in this model
	 * 
	 * @return Array of reseservoir indeces
	 */
	public int[] getReservoirIDs() {
		int[] indexes = new int[_reservoirIndex.size()];
		for (int i = 0; i < _reservoirIndex.size(); i++) {
			indexes[i] = ((intContainer)_reservoirIndex.elementAt(i)).value;
		}
		return indexes;
	}

	/**
	 * Returns an operation set given its index
	 * 
	 * @param index - index of the operation set to be returned
	 * @return The operation set or null if not found
	 */
	public ResSystemOpSet getSystemOpSet(int index) {
		ResSystemOpSet opSet = (ResSystemOpSet)_systemOpSetTable.get(new intContainer(index));
		if (opSet != null) {
			// The parent is re-pointed on each lookup, so a set shared with another model through
			// copyInto reports this model.
			opSet.setParent(this);
		}
		return opSet;
	}
	
	/**
	 * Returns a vector containing all the operation sets in this operation model
	 * 
	 * @return Vector of operation sets
	 */
	public Vector getSystemOpSets() {
		Vector vector = new Vector();
		Enumeration opSetEnum = _systemOpSetTable.elements();
		while (opSetEnum.hasMoreElements()) {
			ResSystemOpSet tempOpSet = (ResSystemOpSet)opSetEnum.nextElement();
			vector.add(tempOpSet);
		}
		RMASort.quickSort(vector);
		return vector;
	}
	
	/**
	 * Loads data into this operation model from a datastore
	 * 
	 * @return Returns true if the data is loaded successfully
	 */
	@Override
	public boolean loadData() {
		if (!_loaded || _outOfDateData) {
			Object obj = _dataList.loadObject(this);
			if (obj instanceof ReservoirSysOp) {
				copyInto((ReservoirSysOp)obj);
			}
			// _loaded is set only when the superclass load succeeds; otherwise the next call loads
			// again.
			if (super.loadData()) {
				_loaded = true;	
				_outOfDateData = false;
			}
			// Follows copyInto, which marks the model modified, so a fresh load ends unmodified.
			setModified(false);
		}
		return _loaded;
	}
	
	/**
	 * Copies the data in the specified reservoir system operation model object into this object
	 * 
	 * @param distItem - reservoir system operation model to copy into this model
	 */
	public void copyInto(ReservoirSysOp distItem) {
		if (distItem == null) {
			return;
		}

		// A self-copy is skipped, because clearing the lists first would empty the source.
		if (distItem != this) {
			super.copyInto(distItem);
			_userName = distItem.getUserName();
			_nextIndex = distItem._nextIndex;
			_reservoirIndex.removeAllElements();
			for (int i = 0; i < distItem._reservoirIndex.size(); i++) {
				intContainer temp = (intContainer)distItem._reservoirIndex.elementAt(i);
				_reservoirIndex.addElement(new intContainer(temp.value));
			}
			
			if (_systemOpSetTable == null) {
				_systemOpSetTable = new Hashtable();
			} else {
				_systemOpSetTable.clear();
			}
			// The operation sets are shared with distItem, not copied, and their parent becomes
			// this model.
			Enumeration opSetEnum = distItem._systemOpSetTable.elements();
			while (opSetEnum.hasMoreElements()) {
				ResSystemOpSet tempOpSet = (ResSystemOpSet)opSetEnum.nextElement();
				tempOpSet.setParent(this);
				_systemOpSetTable.put(new intContainer(tempOpSet.getIndex()), tempOpSet);		
			}
		}
		setModified(true);
	}
	
	/**
	 * Returns the user name of this model
	 * 
	 * @return The user defined name of this model
	 */
	@Override
	public String toString() {
		return getUserName();
	}
		
	/**
	 * Sets the user name of this model
	 * 
	 * @param userName - the new name of this model
	 */
	public void setUserName(String userName) {
		if (userName == null) {
			return;
		}
		_userName = userName;
		setModified(true);
	}
	
	/**
	 * Gets the user name of this model
	 * 
	 * @return The user defined name of this model
	 */
	public String getUserName() {
		return _userName;
	}
	
	/**
	 * Links the specified simulation to this model
	 * 
	 * @param sys - simulation to link to this model
	 */
	public void setRssSystem(RssSystem sys) {
		rssSystem = sys;
		setModified(true);
	}
	
	/**
	 * Clears the _reservoirIndex vector so that all reservoirs are
	 * removed from this reservoir system operation.
	 */
	public void clearReservoirs() {
		int nres = _reservoirIndex.size();
		for (int i = 0; i < nres; i++) {
			intContainer currIntCont = (intContainer)_reservoirIndex.elementAt(i);
			if (currIntCont == null) {
				continue;
			} 
			// Each member still found in the system loses its link to this model before the list
			// is emptied.
			ReservoirElement currRes = rssSystem.findReservoir(currIntCont.value);
			if (currRes != null) {
				currRes.setReservoirSysOp(null);
			}
		}
		_reservoirIndex.clear();
		setModified(true);
	}
	
	/**
	 * Removes the specified reservoir from this reservoir system operation model
	 * 
	 * @param res - the reservoir to remove
	 */
	public void removeReservoir(ReservoirElement res) {
		if (res == null) {
			return;
		}
		for (int i = 0; i < _reservoirIndex.size(); i++) {
			final intContainer elemIntCont = ((intContainer)_reservoirIndex.elementAt(i));
			if (elemIntCont.value == res.getIndex()) {
				_reservoirIndex.remove(elemIntCont);
				res.setReservoirSysOp(null);
			}
		}
		return;
	}
	
	/**
	 * Adds the specified reservoir to this model if it is not already part of this model
	 * 
	 * @param res - the reservoir to add
	 */
	public void addReservoir(ReservoirElement res) {
		if (res == null) {
			return;
		}
		if (exists(res)) {
			return;
		}
		
		int resIndex = res.getIndex();
		_reservoirIndex.addElement(new intContainer(resIndex));
		// The link is kept both ways: this list holds the index and the reservoir points back to
		// this model.
		res.setReservoirSysOp(this);
		setModified(true);
	}
	
	/**
	 * Tests whether the specified reservoir is part of this model
	 * 
	 * @param res - the reservoir to test
	 * @return <true> if the specified reservoir is part of this model
	 */
	public boolean exists(ReservoirElement res) {
		if (res == null) {
			return false;
		}
		
		for (int i = 0; i < _reservoirIndex.size(); i++) {
			intContainer intCont = (intContainer)_reservoirIndex.elementAt(i);
			if (intCont.value == res.getIndex()) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Lowers the priority of the the specified reservoir within this system 
	 * 
	 * @param res - the reservoir to lower the priority of
	 */
	public void lowerPriority(ReservoirElement res) {
		if (res == null) {
			return;
		}
		int id = res.getIndex();
		intContainer intCont = new intContainer(id);
		// Priority is position in _reservoirIndex, with index 0 highest. Lowering moves a
		// reservoir one place toward the end, and the last one stays put.
		int loc = _reservoirIndex.indexOf(intCont);
		if (loc < 0) {
			return;
		}
		if (loc == _reservoirIndex.size() - 1) {
			return;
		}
		_reservoirIndex.remove(loc);
		_reservoirIndex.insertElementAt(intCont, loc + 1);
		setModified(true);
	}

	/**
	 * Raise the priority of the the specified reservoir within this system 
	 * 
	 * @param res - the reservoir to raise the priority of
	 */
	public void raisePriority(ReservoirElement res) {
		if (res == null) {
			return;
		}
		int id = res.getIndex();
		intContainer intCont = new intContainer(id);
		int loc = _reservoirIndex.indexOf(intCont);
		if (loc < 0) {
			return;
		}
		if (loc == 0) {
			return;
		}
		_reservoirIndex.remove(loc);
		_reservoirIndex.insertElementAt(intCont, loc - 1);
		setModified(true);
	}
		
	/**
	 * removes all reservoirs from this reservoir system operation model
	 */
	public void removeAllReservoirs() {
		_reservoirIndex.removeAllElements();
		setModified(true);
	}

	/**
	 * Returns a reference to the reservoir given the reservoir's name
	 * 
	 * @param name - name of the reservoir that should be returned
	 * @return The reservoir with the name specified or null if no such reservoir exists in this model
	 */
	public ReservoirElement getReservoirByName(String name) {
		if (name == null) {
			return null;
		}
		if (rssSystem == null) {
			return null;
		}
		ReservoirElement res = rssSystem.findReservoir(name);
		if (res == null) {
			return null;
		}
		if (_reservoirIndex.indexOf(new intContainer(res.getIndex())) < 0) {
			return null;
		}
		return res;
	}
	
	/**
	 * Returns a list of elements downstream from this reservoir system operation model
	 * 
	 * @return Vector of elements downstream from this model
	 */
	public Vector getDownStreamElements() {
		Vector elements = new Vector();
		Vector reservoirs = new Vector();
		if (rssSystem == null) {
			return elements;
		}

		for (int i = 0; i < _reservoirIndex.size(); i++) {
			intContainer currIntCont = (intContainer)_reservoirIndex.elementAt(i);
			ReservoirElement currRes = rssSystem.findReservoir(currIntCont.value);
			if (currRes != null) {
				reservoirs.addElement(currRes);
			}
		}
		
		for (int i = 0; i < reservoirs.size(); i++) {
			ReservoirElement res = (ReservoirElement)reservoirs.elementAt(i);

			// Get all the elements that are downstream of the reservoir
			Vector vec = rssSystem.getDownstreamElements(res);
			for (int j = 0; vec != null && j < vec.size(); j++) {
				// A non-reservoir element is kept only if it is downstream of every other
				// reservoir in this model. With a single reservoir, all of its downstream
				// non-reservoir elements are kept. Each element appears once, in order of
				// reservoir priority.
				boolean downStream = true;
				
				Element item = (Element)vec.elementAt(j);
				
				// Anything downstream that is not a reservoir is tested to see if it is
				// downstream of all the other reservoirs in this reservoir system operations model.
				if (item instanceof ReservoirElement) {
					continue;
				}
				for (int k = 0; k < reservoirs.size(); k++) {
					final ReservoirElement const_res = (ReservoirElement)reservoirs.elementAt(k);
					if (const_res == res) {
						continue;
					}
					downStream = downStream & item.downStreamFrom(const_res);
				}
				if (downStream && !elements.contains(item)) {
					elements.addElement(item);
				}
			}
		}
		return elements;
	}

	/**
	 * Returns a list of nodes downstream from this reservoir system operation model
	 * 
	 * @return Vector of downstream nodes
	 */
	public Vector getDownStreamNodes() {
		Vector downStreamElements = getDownStreamElements();
		Vector nodes = new Vector(downStreamElements.size());
		for (int i = 0; i < downStreamElements.size(); i++) {
			Element element = (Element)downStreamElements.elementAt(i);
			// Elements without a downstream node add nothing, so the result can be shorter than
			// the element list.
			RssNode node = element.getDownstreamNode();
			if (node != null) {
				nodes.addElement(node);
			}
		}
		return nodes;
	}
	
	/**
	 * Returns a reference to the reservoir that has the specified index
	 * 
	 * @param id - the reservoir index
	 * @return The reservoir with the specified index or null if not found
	 */
	public ReservoirElement getReservoirById(int id) {
		final int loc = _reservoirIndex.indexOf(new intContainer(id));
		// Membership is checked here before the system is asked, so reservoirs outside this model
		// give null.
		if (loc < 0 || loc >= numReservoirs()) {
			return null;
		}
		intContainer intCont = (intContainer)_reservoirIndex.elementAt(loc);
		if (rssSystem == null) {
			return null;
		}
		return rssSystem.findReservoir(id);
	}
	
	/**
	 * Removes the specified reservoir from this model and from the references held by its operation sets
	 * 
	 * @param reservoir
	 */
	public void deleteReservoir(ReservoirElement reservoir) {
		if (reservoir == null) {
			return;
		}
		int id = reservoir.getIndex();
		_reservoirIndex.removeElement(new intContainer(id));
		
		Enumeration opSetsEnum = _systemOpSetTable.elements();
		while (opSetsEnum.hasMoreElements()) {
			ResSystemOpSet currOpSet = (ResSystemOpSet)opSetsEnum.nextElement();
			// Every operation set drops its references to the reservoir before the reservoir's own
			// link to this model is cleared.
			currOpSet.deleteReservoirReferences(id);
		}
		reservoir.setReservoirSysOp(null);
		setModified(true);
	}
	
	/**
	 * Returns the number of reservoirs contained in this model
	 * 
	 * @return The number of reservoirs in this model
	 */
	public int numReservoirs() {
		return _reservoirIndex.size();
	}
	
	/**
	 * Returns a copy of this reservoir system operation model
	 */
	@Override
	public Object clone() {		
		try {
			ReservoirSysOp sysop = (ReservoirSysOp)super.clone();

			// All primitive fields are automatically cloned by super.clone()
			sysop._userName = _userName;
			sysop._reservoirIndex = new Vector();
			for (int i = 0; i < _reservoirIndex.size(); i++) {
				intContainer intCont = (intContainer)_reservoirIndex.elementAt(i);
				sysop._reservoirIndex.addElement(new intContainer(intCont.value));
			}
			sysop.rssSystem = rssSystem;
			sysop._nextIndex = _nextIndex;

			sysop._systemOpSetTable = new Hashtable();
			Enumeration systemOpEnum = _systemOpSetTable.elements();
			while (systemOpEnum.hasMoreElements()) {
				ResSystemOpSet temp = (ResSystemOpSet) systemOpEnum.nextElement();
				// Unlike copyInto, each set is cloned and reparented, so the two models do not
				// share operation sets. rssSystem stays shared.
				temp = (ResSystemOpSet) temp.clone();
				temp.setParent(sysop);
				sysop._systemOpSetTable.put(new intContainer(temp.getIndex()), temp);
			}
			return sysop;
		} catch (CloneNotSupportedException e) {
			System.out.println("Error when cloning Reservoir System Operations " + getName());
			System.out.println(e.getMessage());
			return null;
		}
	}

	
	/**
	 * Resets the identifier of this reservoir system operation model.  When the method is called
	 * the identifier is set to Long.MIN_VALUE
	 */
	public void resetId() {
		_id = Long.MIN_VALUE;
	}
		
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ReservoirSysOp) {
			return equals((ReservoirSysOp) obj);
		}
		return false;
	}
	
	/**
	 * Determines whether the specified reservoir system operation model is equal to this one
	 */
	public boolean equals(ReservoirSysOp distElem) {
		if (distElem == null) {
			return false;
		}
		if (this == distElem) {
			return true;
		}
		// Equality and hashCode both use the index alone, which keeps them consistent for
		// Hashtable use.
		return getIndex() == distElem.getIndex();
	}

	/**
	 * @return the object's hash code
	 */
	@Override
	public int hashCode() {
		return getIndex();
	}
	
	@Override
	public Object getFieldObject(Field field) {
		try {			
			return field.get(this);
		} catch (IllegalAccessException ex) {			
		}
		// Fields this class cannot access are handed to the superclass.
		return super.getFieldObject(field);		
	}

	@Override
	public boolean setFieldObject(Field field, Object value) {
	
		try {
			field.set(this, value);
			return true;
		} catch (IllegalAccessException e) {
			// A value of the wrong type also falls back to the superclass.
			return super.setFieldObject(field, value);
		} catch (IllegalArgumentException e) {		
			return super.setFieldObject(field, value);
		}		
	}

}
