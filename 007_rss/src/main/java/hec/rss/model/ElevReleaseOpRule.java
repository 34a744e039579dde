/*
 * Turns the reservoir's current pool elevation into a release through an elevation-release curve
 * and reports it as a minimum, maximum or specified release limit. The limit type selects which
 * time series proxy is registered and exposed, and which container initializeCompute loads.
 * initializeCompute must succeed before evaluateRule, because it fills the transient series that
 * evaluateRule reads. evaluateRule looks up the elevation for the step, interpolates the release
 * and tags it with the limit kind.
 */
package hec.rss.model;

import hec.data.Parameter;
import hec.heclib.util.doubleArrayContainer;
import hec.io.AsciiSerializable;
import hec.model.PairedValues;
import hec.model.RunTimeStep;
import hec.model.TSRecordProxy;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Vector;

/**
 * ElevReleaseOpRule sets a release from an elevation-release relationship.
 * The release can be used as the min, max or a specified release.
 */
public class ElevReleaseOpRule extends OpRule implements AsciiSerializable,
	Serializable, Cloneable {

    static final long serialVersionUID = -5671743879662799829L;
    public static final String PARAMSTR_MAXRULE = "FLow-MaxRule";
    public static final String PARAMSTR_MINRULE = "FLow-MinRule";
    public static final int MIN = -1;
    public static final int MAX = 1;
    public static final int SPECIFIED = 0;

    private PairedValues _elevRelease;
    /**
     * Holds MIN (-1), MAX (1) or SPECIFIED (0); setLimitType rejects anything else, so the else
     * branches below always mean SPECIFIED.
     */
    private int _limitType;

    /**
     * Transient, so these arrays are rebuilt by initializeCompute after cloning or deserialization
     * rather than carried over.
     */
    transient doubleArrayContainer limitSeries;

    transient doubleArrayContainer storageSeries;

    public ElevReleaseOpRule() {
	_elevRelease = new PairedValues();
	_limitType = 0;
    }

    public ElevReleaseOpRule(String name) {
	super(name);
	_elevRelease = new PairedValues();
	_limitType = 0;
    }

    /**
     * Adds only the proxy for the current limit type, and only if it is absent, so repeated calls
     * add no duplicates.
     */
    public void updateTSProxyList() {
	if (_limitType == MIN) {
	    if (getTSRecordProxy(VID_OPRULE_MIN) == null) {
		addTSRecordProxy(VID_OPRULE_MIN);
	    }
	} else if (_limitType == MAX) {
	    if (getTSRecordProxy(VID_OPRULE_MAX) == null) {
		addTSRecordProxy(VID_OPRULE_MAX);
	    }
	} else {
	    if (getTSRecordProxy(VID_OPRULE_SPEC) == null) {
		addTSRecordProxy(VID_OPRULE_SPEC);
	    }
	}
    }

    public Vector getActiveTSRecordProxies(Vector v, int timeStepType) {
	if (v == null) {
	    v = new Vector();
	}
	// Proxies are returned only for time step type 0; for any other type the vector comes back
	// unchanged.
	if (timeStepType != 0) {
	    return v;
	}

	if (_limitType == MIN) {
	    TSRecordProxy proxy;
	    proxy = getTSRecordProxy(VID_OPRULE_MIN);
	    if (proxy != null) {
		v.addElement(proxy);
	    }
	} else if (_limitType == MAX) {
	    TSRecordProxy proxy;
	    proxy = getTSRecordProxy(VID_OPRULE_MAX);
	    if (proxy != null) {
		v.addElement(proxy);
	    }
	} else {
	    TSRecordProxy proxy;
	    proxy = getTSRecordProxy(VID_OPRULE_SPEC);
	    if (proxy != null) {
		v.addElement(proxy);
	    }
	}

	return v;
    }

    public boolean initializeCompute() {
	// Cleared before the superclass check so a failed initialization leaves no arrays from an
	// earlier run.
	limitSeries = null;
	storageSeries = null;
	if (super.initializeCompute() == false) {
	    return false;
	}
	// This container is read as pool elevations, which evaluateRule feeds into the curve as its x
	// value.
	storageSeries = _controller.getReservoirOp().getReservoirElement()
		.getStorageFunction().getTSContainer(VID_POOL_ELEV);
	if (_limitType == MIN) {
	    limitSeries = getTSContainer(VID_OPRULE_MIN);
	} else if (_limitType == MAX) {
	    limitSeries = getTSContainer(VID_OPRULE_MAX);
	} else {
	    limitSeries = getTSContainer(VID_OPRULE_SPEC);
	}
	if (storageSeries == null || limitSeries == null) {
	    _controller.getReservoirOp().getReservoirElement().getSystem()
		    .printErrorMessage(
			    "ElevReleaseOpRule.initializeCompute: "
				    + "Failed to load time series arrays");
	    return false;
	}
	return true;
    }

    public OpValue evaluateRule(RunTimeStep step, double availStorage) {
	if (storageSeries == null) {
	    return null;
	}

	// Steps count from 1, so step 1 reads element 0; a step of 0 or less is clamped to element 0
	// too.
	int index = step.step - 1;
	if (index < 0) {
	    index = 0;
	}
	double qt = _elevRelease.interpolate(storageSeries.array[index]);
	// Negative infinity from the interpolation means no release could be found, so the rule sets
	// no limit.
	if (qt == Double.NEGATIVE_INFINITY) {
	    return null;
	}

	if (getEnableRiseFallCondition() == true) {
	    if (checkRisingFallingCondition(step)) {
	    } else {
		// If the rising/falling condition is not met then no limit
		return null;
	    }
	}

	OpValue opValue = new OpValue();
	opValue.value = qt;
	// SPECIFIED maps to type 1, MAX to 2 and MIN to 0.
	if (_limitType == SPECIFIED) {
	    opValue.type = 1;
	} else if (_limitType == MAX) {
	    opValue.type = 2;
	} else {
	    opValue.type = 0;
	}
	return opValue;
    }

    public Object clone() {
	ElevReleaseOpRule newObj = (ElevReleaseOpRule) super.clone();
	// Copies the curve so edits to a clone do not change this rule's relationship.
	newObj._elevRelease = (PairedValues) _elevRelease.clone();
	return newObj;
    }

    public void setElevationRelease(PairedValues elevRelease) {
	// A null curve is ignored and the current one kept; a non-null one is stored as the same
	// object, not a copy.
	if (elevRelease == null) {
	    return;
	}
	_elevRelease = elevRelease;
    }

    public PairedValues getElevationRelease() {
	// Labels the curve as elevation to flow in the rule's unit system on every call, before
	// handing it out.
	_elevRelease.setUnitSystem(getUnitSystem());
	_elevRelease.setParamXId(Parameter.PARAMID_ELEV);
	_elevRelease.setParamYId(Parameter.PARAMID_FLOW);
	return _elevRelease;
    }

    public void setInterpolationType(int interpType) {
	_elevRelease.setInterpolationType(interpType);
    }

    public int getInterpolationType() {
	return _elevRelease.getInterpolationType();
    }

    public int getLimitType() {
	return _limitType;
    }

    public void setLimitType(int limitType) {
	if (limitType == MIN || limitType == MAX || limitType == SPECIFIED) {
	    _limitType = limitType;
	}
    }

    public Object getFieldObject(Field field) {
	try {
	    return field.get(this);
	} catch (IllegalAccessException ex) {
	    return super.getFieldObject(field);
	}
    }

    public boolean setFieldObject(Field field, Object value) {
	try {
	    // Access errors and values of the wrong type both fall back to the superclass handler
	    // instead of failing.
	    field.set(this, value);
	    return true;
	} catch (IllegalAccessException ex) {
	    return super.setFieldObject(field, value);
	} catch (IllegalArgumentException ex2) {
	    return super.setFieldObject(field, value);
	}
    }

}
