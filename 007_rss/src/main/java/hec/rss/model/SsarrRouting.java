/*
 * Routes an inflow series through one or more chained SSARR subreaches, each treated as a linear
 * reservoir whose time of storage comes from either a power formula of average outflow or an
 * outflow-to-time-of-storage table. initialize sizes the per-subreach working arrays, and
 * computeRouting must not run before it. computeRouting walks the run's steps and calls
 * computeRoutingStep once per step. computeRoutingStep carries each subreach's outflow forward in
 * previousOutflow. The function-state and hotstart methods copy currentOutflow into and out of the
 * seven-slot stateHistory. setupForSerialization builds the DSS pathname under which the table is
 * stored.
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
import hec.rss.model.reports.AltInputReportPreferences;
import hec.util.XMLUtilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Vector;

import rma.util.DSSPathPartGenerator;

/**
 * SSARR routing.
 */

public class SsarrRouting extends Routing {

	static final long serialVersionUID = 2752169752150491592L;

	/**
	 * Table of time of storage (y) against outflow (x), used only when _useTable is true.
	 */
	PairedValues _outflowTimeOfStorageTable = new PairedValues();
	int _numberReaches = 1;
	double _nCoefficient = Double.NEGATIVE_INFINITY;
	double _kts = Double.NEGATIVE_INFINITY;
	boolean _useTable = false;

	/**
	 * Working state below is transient, so a deserialized instance has null arrays until
	 * initialize runs.
	 */
	transient double scratchOutflow[];
	transient double scratchStorage[];
	/**
	 * Outflow of each subreach at the end of the last routed step; its mean drives the
	 * time-of-storage lookup.
	 */
	transient double previousOutflow[];
	transient double currentOutflow[];
	/**
	 * Seven slots, each a double[] of subreach outflows, indexed by pass number.
	 */
	transient Object[] stateHistory;

	// working arrays for the substep computation
	transient double substepStorage[];
	transient double stepOutflow[];
	transient double substepInflowStart[];
	transient double substepInflowEnd[];

	/**
	 * False until the first computed step seeds every subreach from the inflow.
	 */
	transient boolean initialized = false;
	transient boolean isSI = true;

	public SsarrRouting() {
		super();
	}

	public SsarrRouting(Element elem) {
		super(elem);
	}

	public void setupForSerialization() {
		super.setupForSerialization();

		if (_outflowTimeOfStorageTable == null)
			return;
		DSSPathname pathname = new DSSPathname();

		// generate an A part that is unique within the DSS file
		DSSPathPartGenerator gen = new ShortPathPartGenerator();
		ArrayList list = new ArrayList();
		list.add(getElement().getTopParent().getName());
		String APart = gen.generatePathnamePart(list, "");
		pathname.setAPart(APart);
		list.clear();

		// Generate the Bpart;
		String BPart = null;

		String bpartName = getElement().getName();
		// if the name is of the form ~* then use the parent element name
		if (bpartName != null && bpartName.startsWith("~")) {
			Element parent = getElement().getParent();
			if (parent != null)
				bpartName = parent.getName();
		}
		// skip the name if it matches the A part
		if (!bpartName.equalsIgnoreCase(APart))
			list.add(bpartName);
		list.add("SSARR");
		RssSystem system = getSystem();
		// The system, when present, makes the B part unique across the whole system.
		if (system != null)
			BPart = system.generateUniquePathPart(list, "-");
		else
			BPart = gen.generatePathnamePart(list, "-");
		pathname.setBPart(BPart);
		// Generate the C part
		String CPart = Parameter.getParamString(Parameter.PARAMID_FLOW) + "-"
				+ Parameter.getParamString(-1);
		pathname.setCPart(CPart);

		// Set the pathname
		String filename = getElement().getSystem().getDssPairedDataFilePath();
		String stringPathname = pathname.getPathname();
		_outflowTimeOfStorageTable.setDssIdentifer(new DSSIdentifier(filename, stringPathname));

		_outflowTimeOfStorageTable.setParamXId(Parameter.PARAMID_FLOW);
		_outflowTimeOfStorageTable.setParamYId(-1);
		_outflowTimeOfStorageTable.setUnitSystem(getUnitSystem());
	}

	public synchronized Object clone() {
		SsarrRouting cloned = (SsarrRouting) super.clone();
		if (_outflowTimeOfStorageTable != null) {
			// Deep-copies the table so edits on the clone leave this instance's table unchanged.
			cloned._outflowTimeOfStorageTable = (PairedValues) _outflowTimeOfStorageTable.clone();
		}
		return cloned;
	}

	public void saveFunctionState(int pass) {
		// Skips silently when the pass is outside the history or the slot is shorter than the
		// outflow array.
		if (stateHistory != null && pass < stateHistory.length) {
			double tmp[] = (double[]) stateHistory[pass];
			if (tmp != null && (tmp.length >= currentOutflow.length)) {
				System.arraycopy(currentOutflow, 0, tmp, 0, currentOutflow.length);
			}
		}
	}

    @Override
    public void saveHotstartState(HotstartState hotstartState, int pass) {
        SsarrRoutingHotstartState thisState = null;
        // States are matched by this routing's name plus its class name.
        thisState = (SsarrRoutingHotstartState)hotstartState.getChildState(this.getName(), this.getClass().getName());
        if (thisState == null) {
            thisState = new SsarrRoutingHotstartState(this);
            // On the first save for this routing, a new child state is created and registered.
            hotstartState.addChildState(thisState);
        }
        thisState.saveState(pass);
    }

    @Override
	public boolean restoreHotstartState(HotstartState hotstartState) {
		SsarrRoutingHotstartState thisState = (SsarrRoutingHotstartState) hotstartState.getChildState(getName(),
				this.getClass().getName());
		if (thisState != null) {
			// Binds the stored state to this instance before restoring.
			thisState.setRouting(this);
			return thisState.restoreState();
		} else {
			printErrorMessage("Failed to find SsarrRouting hotstart state for " + this.getElement());
			return false;
		}
    }

	public void restoreFunctionState(int pass) {
		if (stateHistory != null && pass < stateHistory.length) {
			double tmp[] = (double[]) stateHistory[pass];
			if (tmp != null && (tmp.length >= previousOutflow.length)) {
				// Previous and current outflow both take the saved values, so the next step
				// continues from that state.
				System.arraycopy(tmp, 0, previousOutflow, 0, previousOutflow.length);
				System.arraycopy(tmp, 0, currentOutflow, 0, currentOutflow.length);
				// Restoring pass 6 also clears initialized, so the next computeRouting reseeds
				// every subreach from the inflow.
				if (pass == 6) {
					initialized = false;
				}
			}

		}

    }

    public int computeRouting(RunTimeStep s) {

        int index = s.step;
        int nstep = s.nstep;
        s.getTimeStepMinutes();
        double inflow1 = 0.0;
        double inflow2 = 0.0;

        if (!initialized) {
            // Starting from steady state: every subreach's outflow equals the inflow at the first
            // computed index.
            for (int i = 0; i < _numberReaches; ++i) {
                previousOutflow[i] = inflowSeries[index];
            }
            initialized = true;
        }
        double timeStepHr = (double)s.getTimeStepMinutes()/60;

        for (int i = 0; i < nstep; ++i) {
            inflow2 = inflowSeries[index + i];
            // At the series start there is no earlier inflow, so index 0 stands in for the step's
            // start inflow.
            if (index+i-1>0){
                inflow1 = inflowSeries[index + i - 1];
            }else {
                inflow1 = inflowSeries[0];
            }

            // Each step's routed value is the outflow of the last subreach.
            flowSeries[index + i] = computeRoutingStep(timeStepHr, inflow1, inflow2);
        }
        return this.checkForecastCalc(s,true);
    }

	protected double computeRoutingStep(double timeStepHr, double inflow1, double inflow2) {

		double KTS = 0.0;
		double nflow, Kts, delta_t, intcoeff;

		// The average over subreaches of the last outflows selects the time of storage.
		double sum = 0;
		for (int i = 0; i < _numberReaches; ++i) {
			sum += previousOutflow[i];
		}
		double averageQ = sum / _numberReaches;

		if (_useTable) {
			KTS = _outflowTimeOfStorageTable.interpolate(averageQ);
		} else {
			double tmp = averageQ;
			// For unit system 2 the value is scaled by 35.3147 only for the comparison against 1.
			if (this.getUnitSystem() == 2) {
				tmp = tmp * 35.3147;
			}
			// Below 1 the power formula is bypassed and KTS is used directly. For example, with
			// _kts = 10, n = 0.2 and averageQ = 32, KTS = 10 / 2 = 5.
			if (tmp < 1.) {
				KTS = _kts;
			} else {
				KTS = _kts / Math.pow(averageQ, _nCoefficient);
			}
		}

		// Set up "local" variables for ease of reading
		for (int i = 0; i < _numberReaches; ++i) {
			// substepStorage holds each subreach's running outflow through the substeps.
			substepStorage[i] = previousOutflow[i];
		}

		// If the time of storage is at most half the time step,
		// split the step into substeps
		int nsubstep = 1;
		substepInflowStart[0] = inflow1;
		substepInflowEnd[0] = inflow2;
		// Example: timeStepHr = 6 and KTS = 1 gives (int)(3 / 1) + 1 = 4 substeps of 1.5 h. KTS =
		// 4 exceeds 3, so it keeps one 6 h step.
		if (KTS <= timeStepHr / 2) {
			nsubstep = (int) (timeStepHr / 2. / KTS) + 1;
		}

		delta_t = timeStepHr / nsubstep;

		// Compute routing coefficient
		Kts = KTS;
		// Example: delta_t = 1.5 and Kts = 1 give 1.5 / 1.75 ≈ 0.857.
		intcoeff = delta_t / (Kts + delta_t / 2.);

		// Inflow is linearly interpolated across the substeps.
		double deltaInflow = (inflow2 - inflow1) / nsubstep;
		// Compute flow values

		for (int s = 0; s < nsubstep; s++) {

			substepInflowStart[0] = inflow1 + deltaInflow * s;
			substepInflowEnd[0] = inflow1 + deltaInflow * (s + 1);

			for (int z = 0; z < _numberReaches; ++z) {
				nflow = (substepInflowStart[z] + substepInflowEnd[z]) / 2.;
				// The new outflow moves from the old outflow toward the mean substep inflow by the
				// fraction intcoeff.
				stepOutflow[z] = substepStorage[z] + (nflow - substepStorage[z]) * intcoeff;
				if (z < _numberReaches - 1) {
					// The next subreach's inflow runs from this subreach's old outflow to its new
					// one. This line must come before substepStorage[z] is overwritten.
					substepInflowStart[z + 1] = substepStorage[z];
					substepInflowEnd[z + 1] = stepOutflow[z];
				}
				substepStorage[z] = stepOutflow[z];
			}

		}

		for (int i = 0; i < _numberReaches; ++i) {
			currentOutflow[i] = stepOutflow[i];
		}
		for (int i = 0; i < _numberReaches; ++i) {
			previousOutflow[i] = currentOutflow[i];
        }

        // The last subreach's outflow is the reach outflow.
        return currentOutflow[_numberReaches - 1];
    }

    public boolean initialize() {
        boolean ok = super.initialize();
        if (ok == false) {
            return false;
        }

        // When the SKIP_INITIALIZE system property is "true", no working arrays are allocated.
        String skipInitialize = System.getProperty("SKIP_INITIALIZE");
        if (skipInitialize != null && skipInitialize.equals("true")) {
            return true;
        }

        initialized = false;
        // A count below 1 is forced to 1, so every array has at least one slot.
        if (_numberReaches < 1) {
            _numberReaches = 1;
        }

        previousOutflow = new double[_numberReaches];
        currentOutflow = new double[_numberReaches];

        stateHistory = new Object[7];
        for (int i = 0; i < 7; ++i) {
            stateHistory[i] = new double[_numberReaches];
        }

        substepStorage = new double[_numberReaches];
        stepOutflow = new double[_numberReaches];
        substepInflowStart = new double[_numberReaches];
        substepInflowEnd = new double[_numberReaches];

        return true;
    }

    public void setOutflowTimeOfStorageTable(PairedValues tos) {
        //so we always store XYData in the same units
        //If there is no set system then we want to
        //make that match the current system of the reach
        if (tos.getUnitSystem() == 0) {
            tos.setUnitSystem(getUnitSystem());
            tos.setParamYId(-1);
            tos.setParamXId(Parameter.PARAMID_FLOW);
            _outflowTimeOfStorageTable = tos;
            return;
        }
        //If the PV's system equals the Reach's system
        if (tos.getUnitSystem() == getUnitSystem()) {
            _outflowTimeOfStorageTable = tos;
            return;
        }
        //If we've made it this far the systems do not match so we
        //now need to convert the paired value units
        String unitWatershed = Parameter.getUnitsStringForSystem(Parameter.PARAMID_FLOW,getUnitSystem());
        String unitPv = Parameter.getUnitsStringForSystem(Parameter.PARAMID_FLOW,tos.getUnitSystem());
        PairedValues newPv = new PairedValues();
        Vector pvData = tos.getDataVector();
        for (int i=0; i < pvData.size(); i++) {
            ValuePair vp = (ValuePair)pvData.elementAt(i);
            double yval = vp.yval;
            double xval;
            try {
                xval = Units.convertUnits(vp.xval, unitPv, unitWatershed);
            } catch (HecDataException e) {
                System.out.println(e.getMessage());
                e.printStackTrace();
                // On a conversion failure the unconverted x value is kept.
                xval = vp.xval;
            }
            newPv.addPair(xval, yval);
        }
        _outflowTimeOfStorageTable = newPv;
    }

    public void setNCoefficient(double n) {
        _nCoefficient = n;
    }

    public double getNCoefficient() {
        return _nCoefficient;
    }

    public void setKTS(double Kts) {
        _kts = Kts;
    }

    public double getKTS() {
        return _kts;
    }

    public void setUseTable(boolean flag) {
        _useTable = flag;
    }

    public boolean useTable() {
        return _useTable;
    }

    public void setNumberReaches(int number) {
        // Integer.MIN_VALUE or any count below 1 becomes 1.
        if (number == Integer.MIN_VALUE || number < 1) {
            _numberReaches = 1;
        } else {
            _numberReaches = number;
        }
        // Only the outflow arrays are resized here. The substep arrays and stateHistory keep their
        // old size until initialize runs again.
        previousOutflow = new double[_numberReaches];
        currentOutflow = new double[_numberReaches];
        initialized = false;

    }

    public int getNumberReaches() {
        return _numberReaches;
    }

    public PairedValues getOutflowTimeOfStorageTable() {
        // The table's unit system and parameter ids are reset to the reach's on every read.
        _outflowTimeOfStorageTable.setUnitSystem(getUnitSystem());
        _outflowTimeOfStorageTable.setParamXId(Parameter.PARAMID_FLOW);
        _outflowTimeOfStorageTable.setParamYId(-1);
        return _outflowTimeOfStorageTable;
    }

    public void setIsSI(boolean flag) {
        this.isSI = flag;
    }

    public void convertToWatershedUnits() {

    }

    public boolean readData(BufferedReader breader) {

        return false;

    }

    public boolean writeData(BufferedWriter bwriter) {

        return false;

    }

    /**
     * Reads a reflected field of this object, deferring to the superclass when access is denied.
     */
    public Object getFieldObject(Field field) {
        try {
            return field.get(this);
        } catch (java.lang.IllegalAccessException ex) {
            return super.getFieldObject(field);
        }
    }

    public boolean setFieldObject(Field field, Object data) {
        try {
            // The superclass also handles a value whose type doesn't fit the field.
            field.set(this, data);
        } catch (java.lang.IllegalAccessException ex) {
            return super.setFieldObject(field, data);
        } catch (java.lang.IllegalArgumentException ex) {
            return super.setFieldObject(field, data);
        }
        return true;

    }

    /**
     * Writes the subreach count. It then writes either the table's outflow and time-of-storage
     * arrays as child elements, or the coefficient and KTS attributes.
     */
    public void outputReport(AltInputReportPreferences dummy_pref, org.jdom.Element method) {
        method.setAttribute("NumberOfSubreaches", Integer.toString(_numberReaches));
        if (_useTable) {
            org.jdom.Element elem1 = new org.jdom.Element("Outflow");
            method.addContent(elem1);
            XMLUtilities.createArrayElements(elem1, _outflowTimeOfStorageTable.getXArray());
            elem1 = new org.jdom.Element("TimeOfStorage");

            method.addContent(elem1);
            XMLUtilities.createArrayElements(elem1, _outflowTimeOfStorageTable.getYArray());
        } else {
            method.setAttribute("NumberOfCoefficients", Double.toString(_nCoefficient));
            method.setAttribute("KTS", Double.toString(_kts));
        }
    }
}
