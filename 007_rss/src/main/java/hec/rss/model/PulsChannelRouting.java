/*
 * Routes a reach's inflow series through a chain of equal subreaches with the Puls
 * storage-indication method, using a storage-outflow table. initialize or setnumberReaches must
 * allocate the per-subreach outflow state first. The first computeRouting call after that seeds
 * every subreach with the call's first inflow and turns the table into a lookup of storage per
 * time step plus half outflow against outflow. At each step, computeSubreachOutflow walks the
 * subreaches in order, feeding each one's outflow to the next as its inflow, and the last
 * subreach's outflow goes into flowSeries. The table setters and convertToWatershedUnits keep the
 * table values in the routing's unit system.
 */
package hec.rss.model;

import hec.data.HecDataException;
import hec.data.Parameter;
import hec.data.Units;
import hec.heclib.dss.DSSPathname;
import hec.io.DSSIdentifier;
import hec.model.PairedValues;
import hec.model.RunTimeStep;
import hec.model.ValuePair;

import java.lang.reflect.Field;
import java.util.Vector;

public class PulsChannelRouting extends Routing
{
	/**
	 * Storage (x) against outflow (y) pairs from which buildInterpolationTable derives the routing
	 * lookup.
	 */
	PairedValues _storOutflowTable = new PairedValues();
	int _numberStorageOutflow;;
	/**
	 * Number of subreaches the reach is split into; each keeps one outflow state and gets 1/n of
	 * the table's storage.
	 */
	int _numberReaches = 5;
	/**
	 * Lookup from storage per time step plus half outflow (x) to outflow (y), rebuilt on the first
	 * computeRouting call after initialization.
	 */
	transient PairedValues interpolationTable;
	/**
	 * Outflow of each subreach at the end of the previous step and during the current one, both
	 * sized to _numberReaches; initialize or setnumberReaches must allocate them before
	 * computeRouting runs.
	 */
	transient double[] previousOutflows, currentOutflows;

	// variables for intermediate computation
	transient double[] inflows = new double[2];
	/**
	 * Working buffers for one computeRouting call; they are replaced when a call needs more than
	 * their length and are never shrunk.
	 */
	transient double[] outflows = new double[2];
	/**
	 * False until the first computeRouting after initialize or setnumberReaches has seeded the
	 * subreach outflows and built the lookup.
	 */
	transient boolean initialized = false;
	transient boolean isSI = true;

	static double feet_to_m = 0.3048;
	/**
	 * Converts cubic feet per second to cubic metres per second: 0.3048 cubed, about 0.0283168.
	 */
	static double cfs_to_m3s = Math.pow(0.3048, 3.0);
	static double acft_to_m3 = 1233.4817230346482;

	public PulsChannelRouting()
	{
		super();
	}

	public PulsChannelRouting(Element elem)
	{
		super(elem);
	}

	public void setupForSerialization()
	{
		super.setupForSerialization();

		// With no table there is nothing to tag, so only the base setup runs.
		if(_storOutflowTable == null) return;

		// The record path is made of the system name, the output B part and an elevation-flow C
		// part, and it points into the system's paired-data file.
		DSSPathname dssPathname = new DSSPathname();

		dssPathname.setAPart(getElement().getSystem().getName());
		dssPathname.setBPart(getOutputBPart());
		dssPathname.setCPart(Parameter.getParamString(Parameter.PARAMID_ELEV) + "-" + Parameter.getParamString(Parameter.PARAMID_FLOW));

		String dssFile = getElement().getSystem().getDssPairedDataFilePath();
		String path = dssPathname.getPathname();

		DSSIdentifier dssID = new DSSIdentifier(dssFile, path);
		_storOutflowTable.setDssIdentifer(dssID);
		_storOutflowTable.setParamXId(Parameter.PARAMID_ELEV);
		_storOutflowTable.setParamYId(Parameter.PARAMID_FLOW);
		_storOutflowTable.setUnitSystem(getUnitSystem());
	}

	public synchronized Object clone()
	{
		PulsChannelRouting obj = (PulsChannelRouting)super.clone();

		// The table is cloned through its own clone method, so the copy does not hold the
		// original's reference.
		if(_storOutflowTable != null)
			obj._storOutflowTable = (PairedValues)_storOutflowTable.clone();

		return obj;
	}

	/**
	 * compute routing for given length of time   from timeStep for "length" time steps.
	 */
	public int computeRouting(RunTimeStep step)
	{
		// Unit system 2 is treated as SI here, as in setstorOutflowTable.
		isSI = getUnitSystem() == 2;
		boolean saveState = true;
		int start = step.step;
		int len = step.nstep;
		int dtMinutes = step.getTimeStepMinutes();

		// Buffers only grow: after a 24-step call, a later 6-step call reuses the 24-element
		// arrays and uses only their first 6 slots.
		if(len > inflows.length)
		{
			inflows = new double[len];
			outflows = new double[len];
		}

		// Copies inflowSeries[start] through inflowSeries[start+len-1] into the working buffer.
		System.arraycopy(inflowSeries, start, inflows, 0, len);

		String routStr = "";

		// step 1
		if(!initialized)
		{
			// what should the initial outflow be
			for(int i = 0; i < _numberReaches; i++)
				previousOutflows[i] = inflowSeries[step.step];

			// Every subreach now starts with outflow equal to the first inflow; the lookup is
			// built here because it depends on the time step length in seconds.
			buildInterpolationTable(step.getTimeStepSeconds());
		}

		// step 2
		int nreaches = _numberReaches;
		int ptype = 0;
		byte[] bdate = new byte[81];
		int blen = 80; // bdate.length - 1;
		double inFlow1, inFlow2;


		// Each step pairs the current inflow with the previous one; on a call's first step both
		// are inflows[0], so the last inflow of an earlier call is not used.
		for(int time = 0; time < len; time++)
		{
			inFlow1 = inflows[time];
			if(time > 0)
				inFlow2 = inflows[time - 1];
			else
				inFlow2 = inflows[0];
			// The previous inflow goes into computeSubreachOutflow's first parameter and the
			// current inflow into its second.
			outflows[time] = computeSubreachOutflow(inFlow2, inFlow1, step);
		}

		// step 3
		if(routStr.length() > 0)
		{
			System.out.println("PulsChannelRouting");
			System.out.println(routStr);
		}

		// step 4
		if(!initialized)
		{
			for(int reach = 0; reach < nreaches; reach++)
				previousOutflows[reach] = currentOutflows[reach];

			// Set only after the step loop, so the seeding and table build happen once per
			// initialization.
			initialized = true;
		}

		// step 6 copy output
		for(int i = 0; i < len; i++)
			flowSeries[i+start] = outflows[i];

		// computate if caculation involved forecast data
		return checkForecastCalc(step, saveState);
	}


	/**
	 * Advances every subreach one time step and returns the last one's outflow. The subreach
	 * inflow is the mean of previous and current inflow, or only the current one for
	 * period-average steps. The lookup's x at the old outflow O1 is S1/dt + O1/2, so value = S1/dt
	 * - O1/2 + I, and its y lookup gives the new outflow. The old and new outflows of subreach r
	 * become the previous and current inflows of subreach r+1.
	 */
	private double computeSubreachOutflow(double inFlow1, double inFlow2, RunTimeStep step)
	{
		// reach loop
		int nreaches = _numberReaches;
		PairedValues interpTable = interpolationTable;
		interpTable.getXValue(inFlow1);
		double inflow, outflow;

		for(int r = 0; r < nreaches; r++)
		{
			if(!step.isPerAvgTimeStep())
				inflow = 0.5 * (inFlow1 + inFlow2);
			else
				inflow = inFlow2;

			outflow = previousOutflows[r];
			double value = interpTable.getXValue(outflow) - outflow + inflow;

			// A negative storage indication is held at zero, so outflow is never looked up below
			// zero.
			if(value < 0.0)
				value = 0.0;
			inFlow2 = outflow;
			outflow = interpTable.getYValue(value);
			currentOutflows[r] = outflow;
			inFlow1 = inFlow2;
			inFlow2 = outflow;
		}

		// The new outflows become the starting state for the next time step.
		for(int r = 0; r < nreaches; r++)
			previousOutflows[r] = currentOutflows[r];

		return currentOutflows[nreaches - 1];
	}

	public boolean initialize()
	{
		if(!super.initialize()) return false;

		String skipInitialize = System.getProperty("SKIP_INITIALIZE");

		// With SKIP_INITIALIZE set to "true", the existing state arrays and initialized flag are
		// kept.
		if(skipInitialize != null && skipInitialize.equals("true")) return true;

		// Otherwise the state is discarded: the arrays are zeroed and sized to _numberReaches, and
		// the next computeRouting reseeds them and rebuilds the lookup.
		initialized = false;
		previousOutflows = new double[_numberReaches];
		currentOutflows = new double[_numberReaches];

		return true;
	}

	/* build the lookup table of
	 * (storage per subreach / time step + 0.5 * outflow, outflow) pairs
	 * from the storage-outflow table
	 */
	private void buildInterpolationTable(double tstep)
	{
		// For unit system 1, the storage and flow conversion factors between systems 1 and 2 are
		// combined into one scalar that is applied to storage per second; if a factor lookup
		// fails, the error is reported and the scalar stays 1.
		double scalar = 1, scalarFactor;
		if(getUnitSystem() == 1)
		{
			String unitX_Watershed = Parameter.getUnitsStringForSystem(Parameter.PARAMID_STOR, 2);
			String unitY_Watershed = Parameter.getUnitsStringForSystem(Parameter.PARAMID_FLOW, 2);
			String unitX_Routing = Parameter.getUnitsStringForSystem(Parameter.PARAMID_STOR, 1);
			String unitY_Routing = Parameter.getUnitsStringForSystem(Parameter.PARAMID_FLOW, 1);
			try
			{
				scalarFactor = Units.getScalarFactor(unitY_Routing, unitY_Watershed);
				scalar = Units.getScalarFactor(unitX_Routing, unitX_Watershed) / scalarFactor;
			} catch(HecDataException hec)
			{
				System.out.println(hec.getMessage());
				element.getSystem().printErrorMessage(hec.getMessage());
				hec.printStackTrace();
			}
		}

		final double secper = scalar / tstep;
		double inflow;
		double storage;
		int _nreaches = _numberReaches;
		int tableSize = _storOutflowTable.size();
		double lastStorage = 0.0;
		ValuePair pair;
		Vector pairs = _storOutflowTable.getDataVector();

		interpolationTable = new PairedValues();

		for(int s = 0; s < tableSize; s++)
		{
			pair = (ValuePair)pairs.elementAt(s);
			// Null pairs are skipped.
			if(pair == null)
				continue;

			storage = pair.yval;
			// Despite the names, storage holds the pair's outflow (y) and inflow is the lookup's
			// x. lastStorage stays 0, so the factor (1.0 - lastStorage) is 1. With 5 subreaches, a
			// 3600 s step, scalar 1 and a pair of storage 36000 and outflow 100: x = 50 +
			// 36000/5/3600 = 52.
			inflow = 0.5 * storage + pair.xval / _nreaches * (1.0 - lastStorage) * secper;
			interpolationTable.addPair(inflow, storage);
		}
	}

	public void setstorOutflowTable(PairedValues table)
	{
		// An unknown system (0) takes this routing's system and storage/flow tags and keeps the
		// given object. A matching system keeps it as is. Any other system is converted into a new
		// table.
		if(table.getUnitSystem() == 0) // its ok to have unknown system!!
		{
			table.setUnitSystem(getUnitSystem());
			table.setParamXId(Parameter.PARAMID_STOR);
			table.setParamYId(Parameter.PARAMID_FLOW);
			_storOutflowTable = table;
			return;
		}

		if(table.getUnitSystem() == getUnitSystem())                    // unit system is known lets check it
		{
			_storOutflowTable = table;
			return;
		}

		// convert values between english and SI
		PairedValues pv = new PairedValues();
		ValuePair vp;
		boolean toSI = getUnitSystem() == 2;

		Vector v = table.getDataVector();
		for(int i = 0; i < v.size(); i++)
		{
			vp = (ValuePair)v.elementAt(i);
			// Going to SI, 1 acre-foot becomes about 1233.48 m3 and 100 cfs about 2.832 m3/s; the
			// other direction divides by the same factors.
			if(toSI)
				pv.addPair(vp.xval * acft_to_m3, vp.yval * cfs_to_m3s);
			else
				pv.addPair(vp.xval / acft_to_m3, vp.yval / cfs_to_m3s);
		}

		_storOutflowTable = pv;

	}

	public void setnumberReaches(int nreaches)
	{
		// Values below 1, including Integer.MIN_VALUE, become one subreach; for example, 0 gives
		// 1.
		if(nreaches == Integer.MIN_VALUE || nreaches < 1)
			_numberReaches = 1;
		else
			_numberReaches = nreaches;

		// Resizing discards the state, so the next computeRouting reseeds the subreaches and
		// rebuilds the lookup for the new count.
		previousOutflows = new double[_numberReaches];
		currentOutflows = new double[_numberReaches];
		initialized = false;
	}

	public PairedValues getstorOutflowTable()
	{
		// The stored table is retagged with the current unit system and storage/flow parameters on
		// every read.
		_storOutflowTable.setUnitSystem(getUnitSystem());
		_storOutflowTable.setParamXId(Parameter.PARAMID_STOR);
		_storOutflowTable.setParamYId(Parameter.PARAMID_FLOW);
		return _storOutflowTable;
	}

	public int getnumberReaches()
	{
		return _numberReaches;
	}

	public void setIsSI(boolean isSI)
	{
		this.isSI = isSI;
	}

	public void convertToWatershedUnits()
	{
		// Only non-SI routings convert; each pair goes from the unit system 2 strings to the
		// system 1 strings.
		if(getUnitSystem() == 2) return; // we are in SI;

		String unitX_Watershed = Parameter.getUnitsStringForSystem(Parameter.PARAMID_STOR, 2);
		String unitX_Routing = Parameter.getUnitsStringForSystem(Parameter.PARAMID_STOR, 1);

		// convert flows from watershed units to routing units
		String unitY_Watershed = Parameter.getUnitsStringForSystem(Parameter.PARAMID_FLOW, 2);
		String unitY_Routing = Parameter.getUnitsStringForSystem(Parameter.PARAMID_FLOW, 1);

		PairedValues pv = new PairedValues();
		ValuePair vp;

		Vector v = _storOutflowTable.getDataVector();
		for(int i = 0; i < v.size(); i++)
		{
			vp = (ValuePair)v.elementAt(i);
			try
			{
				double newX = Units.convertUnits(vp.xval, unitX_Watershed, unitX_Routing);
				double newY = Units.convertUnits(vp.yval, unitY_Watershed, unitY_Routing);
				System.out.println("PulsChannelRouting - Storage Outflow Table (" + newX + "," + newY + ")");
				pv.addPair(newX, newY);
			} catch(HecDataException hec)
			{
				System.out.println(hec.getMessage());
				element.getSystem().printErrorMessage(hec.getMessage());
				hec.printStackTrace();
			}
		}
		_storOutflowTable = pv;
	}

	/**
	 * Reads a field of this object by reflection; if access is refused, the base class handles the
	 * read.
	 */
	@Override
    public Object getFieldObject(Field field)
    {
        try
        {
            return field.get(this);
        } catch(IllegalAccessException e)
        {
            return super.getFieldObject(field);
        }
    }

	/**
	 * Writes by reflection and returns true on success; if access is refused or the value has the
	 * wrong type, it returns the base class's result.
	 */
	@Override
    public boolean setFieldObject(Field field, Object value)
    {
        try
        {
            field.set(this, value);
        } catch(IllegalAccessException e)
        {
            return super.setFieldObject(field, value);
        } catch(IllegalArgumentException e)
		{
			return super.setFieldObject(field, value);
		}

        return true;
    }
}
