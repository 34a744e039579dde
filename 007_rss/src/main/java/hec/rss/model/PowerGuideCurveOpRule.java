/*
 * Computes a hydropower energy requirement for a reservoir operation rule from a guide curve that
 * maps how full the power pool is, in percent, to a plant-factor percent. Two storage zones from
 * the active operation set bound the power pool. initializeCompute rejects a rule whose zone ids
 * were never set, and canCompute rechecks zones, curve and plant on every energy call. Both energy
 * methods share the same percentage choice but spread energy over the time step differently: one
 * uses an hourly pattern factor, the other sums hourly energies from a generated daily pattern.
 * The rule also writes an XML report and reads or writes its fields by reflection.
 */
package hec.rss.model;

import hec.heclib.util.HecTime;
import hec.io.AsciiSerializable;
import hec.model.PairedValues;
import hec.model.RunTimeStep;
import hec.model.SeasonalRecord;
import hec.rss.model.reports.AltInputReportPreferences;
import hec.util.XMLUtilities;

import java.io.Serializable;
import java.lang.reflect.Field;

import rma.util.RMAConst;

public class PowerGuideCurveOpRule extends ScheduledHydropowerOpRule
		implements AsciiSerializable, Serializable, Cloneable
{
	static final long serialVersionUID = 8688241856968881419L;
	/**
	 * Pairs of power-pool fullness in percent (x) and plant factor in percent (y); the energy
	 * methods use the last y above the pool and the first y below it.
	 */
	private PairedValues _powerGuideCurve = new PairedValues();
	/**
	 * Integer.MIN_VALUE marks an unset zone, and initializeCompute fails while either id still
	 * holds it.
	 */
	private int _topStorageZoneId = Integer.MIN_VALUE;
	private int _bottomStorageZoneId = Integer.MIN_VALUE;
	private SeasonalRecord _seasonalMultiplier;
	private boolean _useSeasonalMultiplier = false;
	/**
	 * When false, storage below the bottom zone gives a zero percentage instead of the curve's
	 * first y value.
	 */
	private boolean _generatePowerBelowPowerPool = true;

	transient double cachedValue = 0.0;
	transient int cachedIndex2 = -1;
	/**
	 * Handed to the pattern container for the current day, then read by getPatternFactor as 24
	 * hourly values; being transient, it is not serialized.
	 */
	transient double[] hourlyPattern = new double[24];


	public PowerGuideCurveOpRule()
	{
	}
	
	public PowerGuideCurveOpRule(String name)
	{
		super(name);
	}
	
  	/**
  	 * The base class is initialized first; only after that succeeds are the zone ids checked, and
  	 * an unset id is reported through the system and fails the compute.
  	 */
  	public boolean initializeCompute()
	{
		RssSystem sys = _controller.getReservoirOp().
			getReservoirElement().getSystem();
	
		if (!super.initializeCompute())
			return false;

		if (_topStorageZoneId == Integer.MIN_VALUE	||
			_bottomStorageZoneId == Integer.MIN_VALUE)
		{
			sys.printErrorMessage(
				"PowerGuideCurveOpRule.initializeCompute: Top and/or bottom "
				+ "power storage zones undefined.  Associated with " 
				+ _controller.getName()
				);
			return false;
		}

		return true;
	}

	/**
	 * Stamps the current unit system on the stored curve and clears its parameter ids, then
	 * returns that same instance, so callers edit the rule's own curve.
	 */
	public PairedValues getPowerGuideCurve()
	{
		_powerGuideCurve.setUnitSystem(getUnitSystem());
		_powerGuideCurve.setParamXId(-1);
		_powerGuideCurve.setParamYId(-1);

		return _powerGuideCurve;
	}

	public void setPowerGuideCurve(PairedValues powerGuideCurve)
	{
		_powerGuideCurve.setParamXId(-1);
		_powerGuideCurve.setParamYId(-1);
		_powerGuideCurve = powerGuideCurve;
	}

	public void setTopPowerPoolStorageZoneId(int zoneId)
	{
		_topStorageZoneId = zoneId;
	}

	public int getTopPowerPoolStorageZoneId()
	{
		return _topStorageZoneId;
	}

	

	public void setBottomPowerPoolStorageZoneId(int zoneId)
	{
		_bottomStorageZoneId = zoneId;
	}

	public int getBottomPowerPoolStorageZoneId()
	{
		return _bottomStorageZoneId;
	}

	public void setGeneratePowerBelowPowerPool(boolean generate)
	{
		_generatePowerBelowPowerPool = generate;
	}

	public boolean generatePowerBelowPowerPool()
	{
		return _generatePowerBelowPowerPool;
	}

	/**
	 * Returns 1.0, a neutral factor, when no day-of-week multiplier exists or its use is switched
	 * off.
	 */
	public double getDayOfWeekFactor(RunTimeStep timeStep)
	{
		DayOfWeekMultiplier multiplier = getMultiplier();
		if (multiplier == null || useDayOfWeekMultiplier() == false)
			return 1.0;
		double mult = multiplier.getMultiplier(timeStep);
		return mult;
	}


	/**
	 * Hours are numbered 1 to 24 as hour-ending: an hourly step at 14:30 counts as hour 15, and
	 * midnight counts as 24. A 6-hour step ending 06:00 averages hours 1 through 6; daily or
	 * longer steps get 1.0.
	 */
	public double getTimeOfDayFactor(RunTimeStep timeStep)
	{
		int hour = timeStep.getHecTime().hour();
		int minute = timeStep.getHecTime().minute();
		double minutes = timeStep.getTimeStepMinutes();
		// The 0.001 keeps floating error from truncating a whole number of hours down by one.
		int hours = (int) (minutes / 60.0 + 0.001);

		if (_timeOfDayMultiplier == null || useTimeOfDayMultiplier() == false)
			return 1.0;

		double mult = 0.0;
		if (minutes <= 60.0)
		{
			if (minute > 0)
				++hour;
			hour = hour % 24;
			if (hour == 0)
				hour = 24;
			mult = _timeOfDayMultiplier.getHourlyMultiplier(hour);
		}
		else if (minutes >= 1440.0)
		{
			mult = 1.0;
		}
		else
		{
			hour = hour - hours;
			double sum = 0.0;
			for (int i = 0; i < hours; ++i)
			{
				++hour;
				hour = hour % 24;
				if (hour == 0)
					hour = 24;
				sum += _timeOfDayMultiplier.getHourlyMultiplier(hour);
			}
			mult = sum / (double) hours;
		}
		return mult;
	}


	
	/**
	 * Same hour-ending window as getTimeOfDayFactor, but it reads a 24-slot array where slot
	 * hour-1 covers the hour ending at that hour; daily or longer steps average all 24 slots.
	 */
	private double getPatternFactor(RunTimeStep timeStep, double[] pattern)
	{
		int hour = timeStep.getHecTime().hour();
		int minute = timeStep.getHecTime().minute();
		double minutes = timeStep.getTimeStepMinutes();
		int hours = (int) (minutes / 60.0 + 0.001);

		double mult = 0.0;
		if (minutes <= 60.0)
		{
			if (minute > 0)
				++hour;
			hour = hour % 24;
			if (hour == 0)
				hour = 24;

			mult = pattern[hour-1];
		}
		else if (minutes >= 1440.0)
		{
			int len = 24;
			double sum = 0.0;
			for (int i = 0; i < len; ++i)
			{
				sum += pattern[i];
			}
			mult = sum / len;
		}
		else
		{
			double sum = 0.0;
			// Adjust hour for start of time window and index to 0 for array 
			// reference; a window starting the day before wraps to its hours.
			hour = (hour - hours + 24) % 24; 
			// Example: a 3-hour step ending 02:00 starts from (2-3+24)%24 = 23, so the loop reads
			// slots 23, 0 and 1 and divides their sum by 3.
			for (int i = 0; i < hours; ++i)
			{
				++hour;
				hour = hour % 24;
				if (hour == 0)
					hour = 24;

				sum += pattern[hour-1];
			}
			mult = sum / (double) hours;
		}
		return mult;
	}

	/**
	 * Created on demand so callers never get null; each call reapplies the unit system, clears the
	 * parameter id and sets interpolation type 2.
	 */
	public SeasonalRecord getSeasonalMultiplier()
	{
		if (_seasonalMultiplier == null) 
			_seasonalMultiplier = new SeasonalRecord();

		_seasonalMultiplier.setUnitSystem(getUnitSystem());
		_seasonalMultiplier.setParameterId(-1);
		_seasonalMultiplier.setInterpolationType(2);

		return _seasonalMultiplier;
	}

	/**
	 * A null argument is ignored, and the current multiplier is kept.
	 */
	public void setSeasonalMultiplier(SeasonalRecord multiplier)
	{
		if (multiplier == null)
			return;

		_seasonalMultiplier = multiplier;

		_seasonalMultiplier.setUnitSystem(getUnitSystem());
		_seasonalMultiplier.setParameterId(-1);
		_seasonalMultiplier.setInterpolationType(2);
	}

	public boolean useSeasonalMultiplier()
	{
		return _useSeasonalMultiplier;
	}

	public void setUseSeasonalMultiplier(boolean bUse)
	{
		_useSeasonalMultiplier = bUse;
	}

	/**
	 * Checks zones, curve, plant and the plant's own data in that order; the first failure prints
	 * a message naming the reservoir and rule, and the energy methods then return zero.
	 */
	protected boolean canCompute()
	{
		OpSet opSet = _controller.getReservoirOp().getActiveOpSet();
		StorageZone top = opSet.getZone(_topStorageZoneId);
		StorageZone bottom = opSet.getZone(_bottomStorageZoneId);
		ReservoirElement resElem = _controller.getReservoirOp().getReservoirElement();

		if (top == null || bottom == null)
		{
			System.out.println(
				"PowerGuideCurveOpRule: top or bottom power storage zones "
				+ "undefined. Reservior " + resElem.getName() + ", "
				+ "Rule " + getName()
				);
			return false;
		}

		if (_powerGuideCurve == null || _powerGuideCurve.size() < 1)
		{
			System.out.println(
				"PowerGuideCurveOpRule: power guide curve undefined. "
				+ "Reservior " + resElem.getName() + ", "
				+ "Rule " + getName()
				);
			return false;
		}

		if (getPowerPlant() == null)
		{
			System.out.println(
				"PowerGuideCurveOpRule: no power plant assigned. "
				+ "Reservior " + resElem.getName() + ", "
				+ "Rule " + getName()
				);
			return false;
		}

		if (!getPowerPlant().canCompute())
		{
			System.out.println(
				"PowerGuideCurveOpRule: Missing data for power plant. "
				+ "Reservior " + resElem.getName() + ", "
				+ "Rule " + getName()
				);
			return false;
		}

		return true;
	}


	/**
	 * Picks a plant-factor percentage from where the reservoir sits relative to the pool zones. It
	 * scales the plant's maximum capacity at this storage by that percentage, weights the result
	 * by the pattern factor and multiplies by the step's hours. Example: capacity 100, 40 percent,
	 * factor 1.0 and a 6-hour step give 100*0.4*1*6 = 240.
	 */
	protected double getEnergyReguirement(RunTimeStep timeStep, double storage)
	{
		if (!canCompute())
		{
			return 0.0;
		}

		HecTime hecTime = timeStep.getHecTime();
		int month = hecTime.month() - 1;
		
		OpSet opSet = _controller.getReservoirOp().getActiveOpSet();
		StorageZone top = opSet.getZone(_topStorageZoneId);
		StorageZone bottom = opSet.getZone(_bottomStorageZoneId);
		double topElev = top.getElevation(timeStep);
		double bottomElev = bottom.getElevation(timeStep);
		double percentage = 0.0;

		if (storage > topElev)
		{
			// Use maximum value of the pairs.
			percentage = _powerGuideCurve.getYValue(_powerGuideCurve.size()-1);
		}
		else if (storage < bottomElev)
		{
			if (!_generatePowerBelowPowerPool)
			{
				// Use zero.
				percentage = 0.0;
			}
			else
			{
				// Use the minimum value of the pairs.
				percentage = _powerGuideCurve.getYValue(0);
			}
		}
		else
		{
			ReservoirElement res = _controller.getReservoirOp().getReservoirElement();
			Storage rs = res.getStorageFunction();
	
			// Inside the pool, the fraction uses the storage function's previous-step storage
			// rather than the storage argument: with bottom 1000, top 3000 and previous storage
			// 2000 the ratio is 0.5, or 50 percent on the curve.
			double top2 = rs.elevationToStorage(topElev);
			double bottom2 = rs.elevationToStorage(bottomElev);
			double storage2 = rs.getPreviousStorage(timeStep);

			// Convert the storage to an equivalent storage level as a % of the power pool.
			double ratio = (storage2 - bottom2) / (top2 - bottom2);

			// Interpolate the power level from the guide curve.
			percentage = 100.0 * ratio;
			percentage = interpolateCurveValue(percentage);
		}

		PowerPlant plant = getPowerPlant(); 
		if (plant == null)
		{
			String error = "No Power Plant for PowerGuideCurve: " + _controller.getName();
			System.out.println(error);
			return 0.0;
		}

		double maxTurbFlow = plant.getMaxCapacity(timeStep, storage);
		// An invalid capacity becomes zero, which makes the whole result zero.
		if (!RMAConst.isValidValue(maxTurbFlow))
			maxTurbFlow = 0.0;
			
		double eday = maxTurbFlow * 24.0; // mega-watt-hours per 24 hours
		double emwh = eday * percentage / 100.0; // mega-watt-hours per 24 hours
		double emw = maxTurbFlow * percentage / 100.0; // mega-watts

		// The day's hourly pattern must be loaded into the buffer before getPatternFactor reads
		// it.
		m_patternContainer.getPatternForDay(hecTime, hourlyPattern);
		double timeFactor = getPatternFactor(timeStep, hourlyPattern);

		// Scale the pattern-weighted power by the time step length in hours.
		return emw * timeFactor * (timeStep.getTimeStepSeconds() / 3600.0);
	}

	/**
	 * Chooses the percentage the same way, but takes daily energy as plant capacity times 24 times
	 * the percentage. The pattern container spreads that energy into hourly values, and the step's
	 * share is summed hour by hour.
	 */
	protected double getEnergyReguirement2(RunTimeStep timeStep, double storage)
	{
		if (!canCompute())
		{
			return 0.0;
		}

		HecTime hecTime = timeStep.getHecTime();
		int month = hecTime.month() - 1;

		OpSet opSet = _controller.getReservoirOp().getActiveOpSet();
		StorageZone top = opSet.getZone(_topStorageZoneId);
		StorageZone bottom = opSet.getZone(_bottomStorageZoneId);
		double topElev = top.getElevation(timeStep);
		double bottomElev = bottom.getElevation(timeStep);
		double percentage = 0.0;

		if (storage > topElev)
		{
			// Use maximum value of the pairs.
			percentage = _powerGuideCurve.getYValue(_powerGuideCurve.size()-1);
		}
		else if (storage < bottomElev)
		{
			if (!_generatePowerBelowPowerPool)
			{
				// Use zero.
				percentage = 0.0;
			}
			else
			{
				// Use the minimum value of the pairs.
				percentage = _powerGuideCurve.getYValue(0);
			}
		}
		else
		{
			ReservoirElement res = _controller.getReservoirOp().getReservoirElement();
			Storage rs = res.getStorageFunction();
	
			double top2 = rs.elevationToStorage(topElev);
			double bottom2 = rs.elevationToStorage(bottomElev);
			double storage2 = rs.getPreviousStorage(timeStep);

			// Convert the storage to an equivalent storage level as a % of the power pool.
			double ratio = (storage2 - bottom2) / (top2 - bottom2);

			// Interpolate the power level from the guide curve.
			percentage = 100.0 * ratio;
			percentage = interpolateCurveValue(percentage);
		}

		PowerPlant plant = getPowerPlant(); 
		if (plant == null)
		{
			String error = "No Power Plant for PowerGuideCurve: " + _controller.getName();
			System.out.println(error);
			return 0.0;
		}

		double capacity = plant.getCapacity();
		if (!RMAConst.isValidValue(capacity))
			capacity = 0.0;

		// Convert the % level to equivalent Mega-Watt Hours for the day, 24 Hours.
		double eday = capacity * 24.0; // mega-watt-hours per 24 hours
		eday = eday * percentage / 100.0;

		double stepSeconds = timeStep.getTimeStepSeconds();

		double[][] theEnergyByDay = m_patternContainer.computePowerGenPattern(
			timeStep, eday, 11, 
			0, 0, plant.getCapacity(), 
			0.0, 0.0, 1, 0
			);

		// The step ends at the current time, so this is its start in seconds after midnight. A
		// 2-hour step ending 01:00 gives -3600, which wraps to 82800, 23:00 the day before.
		double arrayStart = hecTime.minutesSinceMidnight() * 60 - stepSeconds;
		if (arrayStart < 0.0)
			arrayStart = arrayStart + 86400.0;

		double stepSize = 3600.0;  // Array is hourly.

		// Hourly slot containing the step start; 23 in the example above.
		int index = (int) Math.floor(arrayStart / 3600.0);
		if (index < 0 || index >= 24)
			return 0.0;

		double e2 = 0.0;
		// Fraction of the first slot that lies inside the step: a start at 23:30 (84600 s) gives
		// (86400-84600)/3600 = 0.5.
		double daySeconds = (1.0 * (index + 1) * 3600.0 - arrayStart) / stepSize;
		double period = stepSeconds;

		int i = index;
		// Each pass adds one slot's energy weighted by its fraction and wraps from slot 23 to 0.
		// For the 2-hour step from 23:00 it adds slot 23 and then slot 0, each at weight 1, before
		// period reaches zero.
		while (period > 0.0)
		{
			e2 = e2 + theEnergyByDay[0][i] * daySeconds;
			period = period - stepSize;
			daySeconds = period >= stepSize ? 1.0 : period / stepSize;
			++i;
			if (i >= 24)
			{
				i = 0;
			}
		}

		return e2;
	}

	/**
	 * Returns 0 when there is no curve; otherwise PairedValues interpolates y at the given
	 * percentage.
	 */
	private double interpolateCurveValue(double percentage)
	{
		if (_powerGuideCurve == null)
			return 0.0;

		return _powerGuideCurve.interpolateValue(percentage);
	}

	/**
	 * Adds nothing of its own to the base class clone.
	 */
	public Object clone() 
	{
		PowerGuideCurveOpRule newObject = (PowerGuideCurveOpRule) super.clone();

		return newObject;
	}

	/**
	 * Reads the field reflectively on this object and asks the base class if access is denied.
	 */
	public Object getFieldObject(Field field)
	{
		try {
			return field.get(this);
		} catch (IllegalAccessException e) {
			return super.getFieldObject(field);
		}
	}

	/**
	 * Returns true after a direct write; an access or type failure falls back to the base class
	 * and returns its result.
	 */
	public boolean setFieldObject(Field field, Object fieldValue)
	{
		try {
			field.set(this, fieldValue);
		} catch (IllegalAccessException e){
			return super.setFieldObject(field, fieldValue);
		} catch (IllegalArgumentException e) {
			return super.setFieldObject(field, fieldValue);
		}

		return true;
	}

	/**
	 * After the base report, adds the rule tag, both zone ids, the curve's x values as
	 * PowerStorage and y values as PlantFactor, and the generation pattern as a nested element.
	 */
	public void outputReport(AltInputReportPreferences prefs, org.jdom.Element xml)
	{
		super.outputReport(prefs, xml);

		xml.setAttribute("Rule", "HydropowerPowerGuideCurve");
		
		xml.setAttribute(
			"ZoneAtTopOfPowerPoolID",
			Integer.toString(getTopPowerPoolStorageZoneId()));
		xml.setAttribute(
			"ZoneAtBottomOfPowerPoolID",
			Integer.toString(getBottomPowerPoolStorageZoneId()));
		
		org.jdom.Element elem;
		
		elem = new org.jdom.Element("PowerStorage");
		xml.addContent(elem);
		XMLUtilities.createArrayElements(elem,
			_powerGuideCurve.getXArray());
		
		elem = new org.jdom.Element("PlantFactor");
		xml.addContent(elem);
		XMLUtilities.createArrayElements(elem,
			_powerGuideCurve.getYArray());

		org.jdom.Element eXMLPowerGenerationPattern = new org.jdom.Element("PowerGenerationPattern");
		xml.addContent(eXMLPowerGenerationPattern);
		getPowerPatternContainer().outputReport(prefs, eXMLPowerGenerationPattern);
	}
}
