/*
 * Routes a reach's inflow series to an outflow series by the Muskingum method, splitting the reach
 * into a chain of equal sub-reaches whose outflows carry over from one time step to the next.
 * initialize must run before computeRouting, since it sizes previousFlows, currentFlows and the
 * seven savedStates slots to the sub-reach count. computeRouting then seeds those flows once and
 * calls routeReaches for each step. The function-state and hotstart methods copy the same
 * per-sub-reach flows out and back in.
 */
package hec.rss.model;

import hec.model.RunTimeStep;
import hec.rss.model.reports.AltInputReportPreferences;

import java.lang.reflect.Field;

public class MuskingumRouting extends Routing {
 /**
  * Only element 0 of the K and X arrays is read anywhere in this class.
  */
 double[] _muskingumK;
 double[] _muskingumX;
 int _numberReaches;

	static double defaultX = 0.2D;
	static double defaultK = 10.0D;
	static int defaultNumberReaches = 1;

	/**
	 * previousFlows holds each sub-reach's outflow from the last routed step, and seeded records
	 * whether it has yet been filled from the inflow series.
	 */
	transient double[] previousFlows;
	transient double[] currentFlows;
	transient boolean seeded = false;

	transient Object[] savedStates;

	public MuskingumRouting()
	{
		// Unlike the Element constructor, K and X stay 0.0 here until a setter assigns them.
		this._muskingumK = new double[1];
		this._muskingumX = new double[1];

		this._numberReaches = defaultNumberReaches;
	}

	public MuskingumRouting(Element e) {
		super(e);

		this._muskingumK = new double[1];
		this._muskingumK[0] = defaultK;

		this._muskingumX = new double[1];
		this._muskingumX[0] = defaultX;

		this._numberReaches = defaultNumberReaches;
	}

	@Override
	public synchronized Object clone()
	{
		// Only K and X get fresh arrays here; the transient flow and saved-state arrays are not
		// copied by this method.
		MuskingumRouting clone = (MuskingumRouting)super.clone();
		if (this._muskingumK != null) {
			clone._muskingumK = new double[this._muskingumK.length]; System.arraycopy(this._muskingumK, 0, clone._muskingumK, 0, this._muskingumK.length);
		}
		if (this._muskingumX != null) {
			clone._muskingumX = new double[this._muskingumX.length]; System.arraycopy(this._muskingumX, 0, clone._muskingumX, 0, this._muskingumX.length);
		}

		return clone;
	}

	@Override
	public void saveFunctionState(int type)
	{
		if ((this.savedStates == null) || (type >= this.savedStates.length)) {
			return;
		}

		double[] dvals = (double[])this.savedStates[type];
		// Slots made by initialize are shorter than currentFlows if setnumberReaches later raised
		// the sub-reach count, and then nothing is copied.
		if ((dvals != null) && (dvals.length >= this.currentFlows.length)) {
			System.arraycopy(this.currentFlows, 0, dvals, 0, this.currentFlows.length);
		}
	}

	@Override
	public void restoreFunctionState(int type)
	{
		if ((this.savedStates == null) || (type >= this.savedStates.length)) {
			return;
		}

		double[] dvals = (double[])this.savedStates[type];
		if ((dvals != null) && (dvals.length >= this.previousFlows.length)) {
			// The saved flows become both the previous and the current outflows, so the next step
			// resumes from them.
			System.arraycopy(dvals, 0, this.previousFlows, 0, this.previousFlows.length);
			System.arraycopy(dvals, 0, this.currentFlows, 0, this.currentFlows.length);

			// For type 6 the seeded flag is cleared, so the next computeRouting overwrites the
			// restored previousFlows with the inflow at its first step.
			if (type == 6)
				this.seeded = false;
		}
	}

	@Override
	public void saveHotstartState(HotstartState hotstartstate, int timestep)
	{
		// The child state is looked up by this routing's name and class name, and a missing one is
		// created and registered before saving.
		MuskingumHotstartState converthotstartstate = (MuskingumHotstartState)hotstartstate.getChildState(getName(), getClass().getName());

		if (converthotstartstate == null) {
			converthotstartstate = new MuskingumHotstartState(this);
			hotstartstate.addChildState(converthotstartstate);
		}

		converthotstartstate.saveState(timestep);
	}

	@Override
	public boolean restoreHotstartState(HotstartState hotstartstate) {
		MuskingumHotstartState converthotstartstate = (MuskingumHotstartState)hotstartstate.getChildState(getName(), getClass().getName());

		if (converthotstartstate == null) {
			printErrorMessage("Failed to find MuskingumRouting hotstart state for " + getElement());
			return false;
		}

		// The found state is bound to this instance before its values are copied back.
		converthotstartstate.setRouting(this);

		return converthotstartstate.restoreState();
	}

	@Override
	public int computeRouting(RunTimeStep rts)
	{
		int timeInterval = rts.step;
		int numTimeSteps = rts.nstep;

		rts.getTimeStepMinutes();

		// seed every sub-reach with the first inflow of the run
		if (!this.seeded) {
			for (int i = 0; i < this._numberReaches; i++) {
				this.previousFlows[i] = this.inflowSeries[timeInterval];
			}
			this.seeded = true;
		}

		// deltaT is in hours and is combined directly with K in routeReaches, so K is taken in the
		// same unit.
		double deltaT = rts.getTimeStepMinutes() / 60.0D;

		for (int i = 0; i < numTimeSteps; i++) {
			double currentIn = this.inflowSeries[(i + timeInterval)];
			double prevIn;
			// When timeInterval is 0, the first step falls back to inflowSeries[0], so the
			// previous and current inflows are equal.
			if (i + timeInterval - 1 > 0) {
				prevIn = this.inflowSeries[(i + timeInterval - 1)];
			}
			else {
				prevIn = this.inflowSeries[0];
			}

			// Each routed value is stored at the same index as its inflow, and the sub-reach
			// states advance once per step.
			this.flowSeries[(i + timeInterval)] = routeReaches(deltaT, prevIn, currentIn);
		}

		return checkForecastCalc(rts, true);
	}

	private double routeReaches(double deltaThours, double inflow1, double inflow2) {
		double c1 = 0.0D;
		double c2 = 0.0D;
		double c3 = 0.0D;

		double outflow = 0.0D;
		double inflow = inflow1;
		// inflow starts as the previous-step inflow and prevOutflow as the current-step inflow. In
		// the loop each is replaced by the sub-reach's old and new outflow, which become the next
		// sub-reach's previous and current inflows.
		double prevOutflow = inflow2;

		// K is split evenly across the sub-reaches
		double knew = this._muskingumK[0] / this._numberReaches;

		// With K=10, X=0.2, one sub-reach and a 1-hour step, the denominator is 10-2+0.5=8.5,
		// giving c1=-1.5/8.5≈-0.176, c2=2.5/8.5≈0.294 and c3=7.5/8.5≈0.882. The numerators sum to
		// the denominator, so a steady flow routes unchanged.
		c1 = (-knew * this._muskingumX[0] + 0.5D * deltaThours) / (knew - knew * this._muskingumX[0] + 0.5D * deltaThours);
		c2 = (knew * this._muskingumX[0] + 0.5D * deltaThours) / (knew - knew * this._muskingumX[0] + 0.5D * deltaThours);
		c3 = (knew - knew * this._muskingumX[0] - 0.5D * deltaThours) / (knew - knew * this._muskingumX[0] + 0.5D * deltaThours);

		for (int i = 0; i < this._numberReaches; i++) {
			double storage = this.previousFlows[i];

			// c1 weights the current inflow, c2 the previous inflow and c3 this sub-reach's
			// outflow from the last step.
			outflow = c1 * prevOutflow + c2 * inflow + c3 * storage;
			prevOutflow = outflow;
			this.currentFlows[i] = outflow;
			inflow = storage;
		}

		// The new outflows become the next step's storage terms only after every sub-reach is
		// routed, and currentFlows keeps them for saveFunctionState.
		for (int i = 0; i < this._numberReaches; i++) {
			this.previousFlows[i] = this.currentFlows[i];
		}

		return this.currentFlows[(this._numberReaches - 1)];
	}

	@Override
	public boolean initialize()
	{
		if (!super.initialize()) return false;

		String skipStr = System.getProperty("SKIP_INITIALIZE");
		// Arrays are allocated unless the property is "true", which leaves existing state in
		// place.
		if ((skipStr == null) || (!skipStr.equals("true")))
		{
			this.seeded = false;
			if ((this._numberReaches < 1) || (this._numberReaches == Integer.MIN_VALUE))
			{
				this._numberReaches = 1;
			}
			this.previousFlows = new double[this._numberReaches];
			this.currentFlows = new double[this._numberReaches];
			// One slot for each state type index 0 to 6 accepted by saveFunctionState and
			// restoreFunctionState.
			this.savedStates = new Object[7];
			for (int i = 0; i < 7; i++)
			{
				this.savedStates[i] = new double[this._numberReaches];
			}
		}

		return true;
	}

	@Override
	public boolean hasDefaultParameters()
	{
		// The sub-reach count is not compared, so a non-default count still reports default
		// parameters.
		if (this._muskingumK[0] != defaultK) return false;
		if (this._muskingumX[0] != defaultX) return false;
		return true;
	}

	// negative infinity marks an unset value and selects the default
	public void setmuskingumK(double[] m) { if (m[0] == Double.NEGATIVE_INFINITY)
			this._muskingumK[0] = defaultK;
		else
			this._muskingumK[0] = m[0];
	}

	/**
	 * Only m[0] is copied into the existing array, so the caller's array is not kept.
	 */
	public void setmuskingumX(double[] m) {
		if (m[0] == Double.NEGATIVE_INFINITY)
			this._muskingumX[0] = defaultX;
		else
			this._muskingumX[0] = m[0];
	}

	public void setnumberReaches(int reaches)
	{
		// Counts below 1 fall back to one sub-reach. The flow arrays are reallocated as zeros and
		// seeded is cleared, so the next computeRouting reseeds, while savedStates keeps its old
		// size.
		if ((reaches == Integer.MIN_VALUE) || (reaches < 1))
			this._numberReaches = defaultNumberReaches;
		else {
			this._numberReaches = reaches;
		}

		this.previousFlows = new double[this._numberReaches];
		this.currentFlows = new double[this._numberReaches];

		this.seeded = false;
	}

	/**
	 * The internal array is returned, so writes through it change K directly.
	 */
	public double[] getmuskingumK() {
		return this._muskingumK;
	}

	public double[] getmuskingumX() {
		return this._muskingumX;
	}

	public int getnumberReaches() {
		return this._numberReaches;
	}

	@Override
	public Object getFieldObject(Field f) {
		try {
			// Field values are read by reflection, and an access failure falls through to the
			// superclass.
			return f.get(this);
		} catch (IllegalAccessException localIllegalAccessException) {
		}
		return super.getFieldObject(f);
	}

	@Override
	public boolean setFieldObject(Field f, Object val)
	{
		try {
			// A value of the wrong type or an access failure defers to the superclass instead of
			// failing here.
			f.set(this, val);
			return true;
		} catch (IllegalAccessException localIllegalAccessException) {
		}
		catch (IllegalArgumentException localIllegalArgumentException) {
		}
		return super.setFieldObject(f, val);
	}

	public static void main(String[] args)
	{
		for (int j = 0; j < 1000; j++) {
			System.out.println(j);
		}

		System.out.println("HiTHere");

		int deltaThours = 60;

		double[] c1 = new double[1];
		c1[0] = 0.9D;
		double[] c2 = new double[1];
		c2[0] = 0.1D;

		int numberReaches = 1;
		double[] currentFlows = new double[10];
		for (int j = 0; j < 5; j++) {
			currentFlows[0] = 10.0D;
		}
		double[] previousFlows = new double[10];

		double[] x = new double[10];
		previousFlows[0] = 20.0D;
		previousFlows[1] = 30.0D;

		double[] y = new double[10];
		y[0] = 0.0D;
		y[1] = 0.0D;

		int numReachs = 2;

		byte[] test = new byte[81];
		int dim = test.length - 1;

		System.out.println("It worked");
		System.out.println(y[0] + ", " + y[1]);
		System.out.println(x[0] + ", " + x[1]);
	}

	@Override
	public void outputReport(AltInputReportPreferences prefs, org.jdom.Element ele)
	{
		// Only element 0 of K and X is reported, alongside the sub-reach count.
		ele.setAttribute("MuskingumK", Double.toString(this._muskingumK[0]));
		ele.setAttribute("MuskingumX", Double.toString(this._muskingumX[0]));

		ele.setAttribute("NumOfSubReaches", Integer.toString(this._numberReaches));
	}
 }
