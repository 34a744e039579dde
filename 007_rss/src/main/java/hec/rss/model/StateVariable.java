/*
 * Holds the settings of a network value that user code computes, and runs that code during a
 * compute. The methods expect this order: setSystem and updateTSProxyList make sure the value and
 * lookback series exist, then initializeCompute runs once, computeHindcastStep runs for each
 * lookback step, computeStep runs for each forecast step and cleanUpCompute runs at the end. The
 * value lives in an array container fetched from the value proxy, and getValue and setValue read
 * and write it by step index. A compute creates at most one of a Java object or a script engine,
 * and the step methods use whichever is non-null.
 */
package hec.rss.model;

import hec.heclib.util.doubleArrayContainer;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;
import hec.model.TSRecordProxy;
import hec.rss.model.reports.AltInputReportInfc;
import hec.rss.model.reports.AltInputReportPreferences;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

/**
 * A value of the network computed at each step by the user: by a script (run in the script engine
 * of the class path that knows "python") or by a Java class implementing StateVariableJavaInfc. The
 * initialization script runs before the compute, the main script at each forecast step and the
 * clean-up script after the compute. The value at each step is the state variable's output time
 * series (variable 97); over the lookback it comes from its lookback input (variable 98). A slave
 * state variable has its value set by others and runs no script.
 */
public class StateVariable extends RssTSLocationObject implements AltInputReportInfc
{
	/**
	 * Fixed so that serialized state variables still read back after the class is recompiled.
	 */
	static final long serialVersionUID = -6070135930562339121L;

	/** Output time series of the value. */
	static final int VALUE_ID = 97;
	/** Input time series of the lookback values. */
	static final int LOOKBACK_ID = 98;

	//---persistent members (data that gets written to disk)

	String _script = "";
	String _initScript = "";
	String _cleanupScript = "";
	String _paramName = "";
	String _paramType = "";
	/**
	 * Together with referenced this decides isComputed; when true the code runs even if no rule
	 * reads the value.
	 */
	boolean _alwaysCompute = false;
	boolean _useJavaClass = false;
	/**
	 * A slave runs no initialization or step code, but computeHindcastStep still copies lookback
	 * values into it.
	 */
	boolean _slave = false;
	/**
	 * Passed to ScriptOpRule.newJavaObject only when _useJavaClass is set, and written as the
	 * JavaClass attribute by outputReport.
	 */
	String _javaClasspath = "";

	//--- transient members (temporary data that does not get written to disk)

	transient RssSystem _system;
	/**
	 * Cached container of the value series, filled lazily by getValue and setValue and fetched
	 * again by initializeCompute after the proxies are initialized.
	 */
	transient doubleArrayContainer valueContainer;
	transient doubleArrayContainer lookbackContainer;
	/**
	 * During a compute at most one of javaObject and engine is non-null; both are cleared at the
	 * start of initializeCompute and in cleanUpCompute.
	 */
	transient StateVariableJavaInfc javaObject;
	transient ScriptEngine engine;
	/** Set by the network for the compute when a rule refers to the variable. */
	transient boolean referenced = false;

	public StateVariable()
	{
		super();
	}

	public StateVariable(String name)
	{
		super(name);
	}

	@Override
	public RssSystem getSystem()
	{
		return _system;
	}

	public void setSystem(RssSystem system)
	{
		_system = system;
		// The null check lets this run before updateTSProxyList has created any proxy.
		for (int i = 0; tsProxies != null && i < tsProxies.size(); i++)
		{
			((TSRecordProxy) tsProxies.elementAt(i)).setParent(this);
		}
	}

	public String getScript()
	{
		return _script;
	}

	public void setScript(String script)
	{
		_script = script;
		setModified(true);
	}

	public String getInitScript()
	{
		return _initScript;
	}

	public void setInitScript(String script)
	{
		_initScript = script;
		setModified(true);
	}

	public String getCleanupScript()
	{
		return _cleanupScript;
	}

	public void setCleanupScript(String script)
	{
		_cleanupScript = script;
		setModified(true);
	}

	/** The parameter name the value's time series is written under. */
	public String getParamName()
	{
		return _paramName;
	}

	public void setParamName(String name)
	{
		_paramName = name;
		// Pushes the new name into every proxy; an empty name leaves the proxies' old parameter
		// name in place.
		updateProxyParams();
		setModified(true);
	}

	/** The parameter type (such as "Flow") of the value, for its units. */
	public String getParamType()
	{
		return _paramType;
	}

	public void setParamType(String type)
	{
		_paramType = type;
		setModified(true);
	}

	public boolean getAlwaysCompute()
	{
		return _alwaysCompute;
	}

	public void setAlwaysCompute(boolean b)
	{
		_alwaysCompute = b;
		setModified(true);
	}

	public boolean useJavaClass()
	{
		return _useJavaClass;
	}

	public void setUseJavaClass(boolean b)
	{
		_useJavaClass = b;
		setModified(true);
	}

	public boolean isSlave()
	{
		return _slave;
	}

	public void setAsSlave(boolean b)
	{
		_slave = b;
		setModified(true);
	}

	public String getJavaClasspath()
	{
		return _javaClasspath;
	}

	public void setJavaClasspath(String path)
	{
		_javaClasspath = path;
		setModified(true);
	}

	/**
	 * Takes over the scripts and settings of another state variable (of another network).
	 */
	void copyFrom(StateVariable from)
	{
		// Fields are copied directly rather than through the setters, and the proxies are then
		// updated and the object marked modified once; the name and the transient compute state
		// are not copied.
		setDescription(from.getDescription());
		_script = from._script;
		_initScript = from._initScript;
		_cleanupScript = from._cleanupScript;
		_paramName = from._paramName;
		_paramType = from._paramType;
		_alwaysCompute = from._alwaysCompute;
		_useJavaClass = from._useJavaClass;
		_slave = from._slave;
		_javaClasspath = from._javaClasspath;
		updateProxyParams();
		setModified(true);
	}

	// -------------------------------------------------------------
	//--- time series

	@Override
	public void updateTSProxyList()
	{
		// Each proxy is created only when it is missing, so repeated calls keep the existing
		// proxies; the parameter name is then applied to both.
		if (getTSRecordProxy(VALUE_ID) == null)
		{
			addTSRecordProxy(VALUE_ID);
		}
		if (getTSRecordProxy(LOOKBACK_ID) == null)
		{
			addTSRecordProxy(LOOKBACK_ID);
		}
		updateProxyParams();
	}

	private void updateProxyParams()
	{
		for (int i = 0; tsProxies != null && i < tsProxies.size(); i++)
		{
			TSRecordProxy p = (TSRecordProxy) tsProxies.elementAt(i);
			// A null or empty parameter name is skipped, so the proxies keep whatever name they
			// already had.
			if (p != null && _paramName != null && _paramName.length() > 0)
			{
				p.setParamName(_paramName);
			}
		}
	}

	/**
	 * Adds the lookback input (mode 1) or the value output (any other mode).
	 */
	public Vector getActiveTSProxies(Vector v, int mode)
	{
		if (v == null)
		{
			v = new Vector();
		}
		// v is returned even when no proxy exists, so a caller can collect the proxies of several
		// objects into one vector.
		TSRecordProxy p = getTSRecordProxy(mode == 1 ? LOOKBACK_ID : VALUE_ID);
		if (p != null)
		{
			v.addElement(p);
		}
		return v;
	}

	/**
	 * @return the value at the step, negative infinity when there is none
	 */
	public double getValue(RunTimeStep t)
	{
		return getValue(t.step);
	}

	public double getValue(int step)
	{
		// Fetched lazily because getValue may run before initializeCompute; if the container is
		// still null, the next call tries again.
		if (valueContainer == null)
		{
			valueContainer = getTSContainer(VALUE_ID);
		}
		if (valueContainer == null || valueContainer.array == null || step < 0 || step >= valueContainer.array.length)
		{
			return Double.NEGATIVE_INFINITY;
		}
		return valueContainer.array[step];
	}

	/**
	 * Sets the value at the step, from a script, a Java class or, for a slave, the object that
	 * computes it.
	 */
	public void setValue(RunTimeStep t, double value)
	{
		setValue(t.step, value);
	}

	public void setValue(int step, double value)
	{
		if (valueContainer == null)
		{
			valueContainer = getTSContainer(VALUE_ID);
		}
		// Writes outside the array are ignored; for example, step 10 in an array of 8 changes
		// nothing.
		if (valueContainer != null && valueContainer.array != null && step >= 0 && step < valueContainer.array.length)
		{
			valueContainer.array[step] = value;
		}
	}

	// -------------------------------------------------------------
	//--- compute

	/**
	 * Finds the time series and the code of the variable and runs the initialization.
	 */
	boolean initializeCompute(RunTimeWindow rtw)
	{
		// The proxies are initialized before the containers are fetched, so getTSContainer sees
		// the initialized proxies.
		for (int i = 0; i < tsProxies.size(); i++)
		{
			((TSRecordProxy) tsProxies.elementAt(i)).initialize();
		}
		valueContainer = getTSContainer(VALUE_ID);
		lookbackContainer = getTSContainer(LOOKBACK_ID);
		javaObject = null;
		engine = null;
		// Slave and uncomputed variables report success with neither a Java object nor an engine
		// set, so computeStep and cleanUpCompute do nothing for them.
		if (_slave || !isComputed())
		{
			return true;
		}
		if (_useJavaClass)
		{
			javaObject = (StateVariableJavaInfc) ScriptOpRule.newJavaObject(_javaClasspath, StateVariableJavaInfc.class,
					_system);
			// A class that cannot be created fails the initialization; otherwise the Java object's
			// own initialization result is returned.
			if (javaObject == null)
			{
				return false;
			}
			return javaObject.initialization(this, _system);
		}
		engine = ScriptOpRule.newScriptEngine(_system);
		if (engine == null)
		{
			return false;
		}
		// The initialization script runs with curStep bound to null, and an empty script counts as
		// success.
		return runScript(_initScript, null);
	}

	/**
	 * @return true when the variable is computed in this compute: asked for always, or used by a rule
	 */
	boolean isComputed()
	{
		return _alwaysCompute || referenced;
	}

	/**
	 * The lookback value of the step, from the lookback input.
	 */
	void computeHindcastStep(RunTimeStep t)
	{
		// This runs for slaves and uncomputed variables too; a step past the end of the lookback
		// array leaves the value untouched.
		if (lookbackContainer != null && lookbackContainer.array != null && t.step < lookbackContainer.array.length)
		{
			setValue(t.step, lookbackContainer.array[t.step]);
		}
	}

	/**
	 * Runs the main script (or the Java class) for the forecast step.
	 * @return 0 when there was no error
	 */
	int computeStep(RunTimeStep t)
	{
		if (_slave || !isComputed())
		{
			return 0;
		}
		// The Java object's main returns no status, so a Java step always reports 0.
		if (javaObject != null)
		{
			javaObject.main(this, t, _system);
			return 0;
		}
		// Reached when initialization created neither a Java object nor an engine; every forecast
		// step then reports 1.
		if (engine == null)
		{
			return 1;
		}
		return runScript(_script, t) ? 0 : 1;
	}

	/**
	 * Runs the clean-up once the compute is done.
	 */
	void cleanUpCompute()
	{
		// Only the code chosen in initializeCompute gets the clean-up call; a clean-up script
		// error is printed by runScript but not returned.
		if (javaObject != null)
		{
			javaObject.cleanUp(this, _system);
		}
		else if (engine != null)
		{
			runScript(_cleanupScript, null);
		}
		// Both are dropped so that the next compute has to start with initializeCompute again.
		javaObject = null;
		engine = null;
	}

	/**
	 * Runs the script with the network ("network"), this variable ("currentVariable") and the step
	 * ("curStep") bound.
	 */
	private boolean runScript(String script, RunTimeStep t)
	{
		// A blank script succeeds without touching the engine.
		if (script == null || script.trim().length() == 0)
		{
			return true;
		}
		// The bindings are set again on every run, so a script always sees the current step;
		// curStep is null for the initialization and clean-up scripts.
		engine.put("network", _system);
		engine.put("currentVariable", this);
		engine.put("curStep", t);
		try
		{
			engine.eval(script);
			return true;
		}
		catch (ScriptException e)
		{
			// The error is printed to the network and turned into false, which makes computeStep
			// return 1.
			_system.printErrorMessage("State variable " + getName() + ": script error " + e.getMessage());
			return false;
		}
	}

	// -------------------------------------------------------------

	public void outputReport(AltInputReportPreferences prefs, org.jdom.Element parent)
	{
		parent.setAttribute("Name", getName());
		parent.setAttribute("Description", getDescription() == null ? "" : getDescription());
		parent.setAttribute("ParamName", _paramName == null ? "" : _paramName);
		parent.setAttribute("ParamType", _paramType == null ? "" : _paramType);
		parent.setAttribute("AlwaysCompute", Boolean.toString(_alwaysCompute));
		parent.setAttribute("Slave", Boolean.toString(_slave));
		// A Java-class variable writes only its class path and no script elements.
		if (_useJavaClass)
		{
			parent.setAttribute("JavaClass", _javaClasspath == null ? "" : _javaClasspath);
			return;
		}
		// The scripts become child elements in the order initialization, main, clean-up, and a
		// null script is written as empty text.
		String[][] scripts = {{"InitScript", _initScript}, {"Script", _script}, {"CleanupScript", _cleanupScript}};
		for (int i = 0; i < scripts.length; i++)
		{
			org.jdom.Element e = new org.jdom.Element(scripts[i][0]);
			e.setText(scripts[i][1] == null ? "" : scripts[i][1]);
			parent.addContent(e);
		}
	}

	@Override
	public Object getFieldObject(Field field)
	{
		try
		{
			// Reads the field by reflection; when the field is not accessible, the parent class
			// handles it.
			return field.get(this);
		}
		catch (IllegalAccessException e)
		{
			return super.getFieldObject(field);
		}
	}

	@Override
	public boolean setFieldObject(Field field, Object value)
	{
		try
		{
			// A value of the wrong type or a field that is not accessible goes to the parent's
			// setter instead of failing here.
			field.set(this, value);
			return true;
		}
		catch (IllegalAccessException e)
		{
			return super.setFieldObject(field, value);
		}
		catch (IllegalArgumentException e)
		{
			return super.setFieldObject(field, value);
		}
	}
}
