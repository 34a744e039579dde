/*
 * Computes an operation rule's limit at each step, either with a user-supplied Java class or with
 * a script run in a "python" script engine found on the class path. initializeCompute makes the
 * choice once per run and stores either the Java object or the engine in transient fields.
 * evaluateRule then uses whichever of the two was made, and the Java object takes precedence. The
 * persistent fields hold the script text, the choice flag and the class path text, and every
 * setter marks the rule modified.
 */
package hec.rss.model;

import hec.model.RunTimeStep;
import hec.rss.model.reports.AltInputReportPreferences;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

/**
 * An operation rule whose limit the user computes: by a script, run at each step in the script
 * engine of the class path that knows "python", or by a Java class implementing
 * ScriptedRuleJavaInfc. The script sees the rule ("rule"), the network ("network") and the step
 * ("curStep") and leaves its result, an OpValue or a flow, in "opValue"; no result means the rule
 * sets no limit at the step.
 */
public class ScriptOpRule extends OpRule
{
	static final long serialVersionUID = 2905547123488510972L;

	/** The form of the function a rule's script is the body of. */
	private static final String FUNC_DEFINITION = "OpValue evaluateRule(OpRule rule, RunTimeStep curStep, RssSystem network)";

	//---persistent members (data that gets written to disk)

	String _scriptText = "";
	/**
	 * When true, initializeCompute builds the Java object and the script is ignored; when false,
	 * the class path text is kept but unused.
	 */
	boolean _useJavaClass = false;
	/**
	 * Uses the format described at newJavaObject.
	 */
	String _javaClassPath = "";

	//--- transient members (temporary data that does not get written to disk)

	transient ScriptedRuleJavaInfc javaObject;
	/**
	 * Kept across steps, so variables put into it persist between evaluations unless they are
	 * overwritten.
	 */
	transient ScriptEngine engine;

	public ScriptOpRule()
	{
		super();
	}

	public ScriptOpRule(String name)
	{
		super(name);
	}

	public static String getFuncDefinition()
	{
		return FUNC_DEFINITION;
	}

	public String getScriptText()
	{
		return _scriptText;
	}

	public void setScriptText(String text)
	{
		_scriptText = text;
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

	public String getJavaClassPath()
	{
		return _javaClassPath;
	}

	public void setJavaClassPath(String path)
	{
		_javaClassPath = path;
		setModified(true);
	}

	// -------------------------------------------------------------
	//--- code of scripts and Java classes

	/**
	 * An object of the user's class, which must implement the interface. The class path text is the
	 * class's full name, optionally preceded by the directories and jar files it is loaded from,
	 * separated by ';' (as "lib/rules.jar;my.rules.Release").
	 * @return null (after a message) when the class cannot be made
	 */
	static Object newJavaObject(String classPath, Class iface, RssSystem system)
	{
		if (classPath == null || classPath.trim().length() == 0)
		{
			system.printErrorMessage("No Java class given for " + iface.getSimpleName());
			return null;
		}
		// For "lib/rules.jar;my.rules.Release" this gives two parts: the last is the class name
		// and the rest are loaded as URLs.
		String[] parts = classPath.trim().split(";");
		String className = parts[parts.length - 1].trim();
		try
		{
			ClassLoader loader = ScriptOpRule.class.getClassLoader();
			// A new loader is made only when locations are given; its parent is this class's
			// loader, so classes visible here still resolve.
			if (parts.length > 1)
			{
				List<URL> urls = new ArrayList<URL>();
				for (int i = 0; i < parts.length - 1; i++)
				{
					// Relative entries are resolved against the system by makeAbsolutePath before
					// becoming URLs.
					urls.add(new File(system.makeAbsolutePath(parts[i].trim())).toURI().toURL());
				}
				loader = new URLClassLoader(urls.toArray(new URL[urls.size()]), loader);
			}
			Class cls = Class.forName(className, true, loader);
			// Checking here gives a message instead of a ClassCastException at the caller's cast.
			if (!iface.isAssignableFrom(cls))
			{
				system.printErrorMessage("Java class " + className + " does not implement " + iface.getSimpleName());
				return null;
			}
			// Needs a no-argument constructor; when it is missing, the exception is caught below
			// and null is returned.
			return cls.getDeclaredConstructor().newInstance();
		}
		catch (Exception e)
		{
			system.printErrorMessage("Unable to make an object of Java class " + className + ": " + e);
			return null;
		}
	}

	/**
	 * @return the engine that runs the scripts, null (after a message) when the class path has none
	 */
	static ScriptEngine newScriptEngine(RssSystem system)
	{
		ScriptEngine engine = new ScriptEngineManager().getEngineByName("python");
		if (engine == null)
		{
			system.printErrorMessage("No python script engine is on the class path to run scripts;"
					+ " a Java class can be used instead.");
		}
		return engine;
	}

	// -------------------------------------------------------------
	//--- compute

	@Override
	public boolean initializeCompute()
	{
		if (!super.initializeCompute())
		{
			return false;
		}
		// Both are cleared so that a rule re-initialized after switching modes keeps no stale
		// object or engine, which evaluateRule would otherwise use.
		javaObject = null;
		engine = null;
		RssSystem system = getSystem();
		if (_useJavaClass)
		{
			javaObject = (ScriptedRuleJavaInfc) newJavaObject(_javaClassPath, ScriptedRuleJavaInfc.class, system);
			// Initialization fails when the object cannot be made or its own initRuleScript
			// returns false.
			return javaObject != null && javaObject.initRuleScript(this, system);
		}
		engine = newScriptEngine(system);
		return engine != null;
	}

	/**
	 * The rule's limit at the step, from the Java class or the script.
	 */
	@Override
	public OpValue evaluateRule(RunTimeStep rtStep, double pref)
	{
		RssSystem system = getSystem();
		if (javaObject != null)
		{
			return javaObject.runRuleScript(this, system, rtStep);
		}
		// With no engine or an empty script, the rule sets no limit at this step.
		if (engine == null || _scriptText == null || _scriptText.trim().length() == 0)
		{
			return null;
		}
		engine.put("rule", this);
		engine.put("network", system);
		engine.put("curStep", rtStep);
		// Resetting is needed because the engine persists, so a script that sets nothing would
		// otherwise return the previous step's value.
		engine.put("opValue", null);
		try
		{
			engine.eval(_scriptText);
		}
		catch (ScriptException e)
		{
			system.printErrorMessage("Scripted rule " + getName() + ": script error " + e.getMessage());
			return null;
		}
		Object result = engine.get("opValue");
		if (result instanceof OpValue)
		{
			return (OpValue) result;
		}
		// A plain number such as 150 becomes new OpValue(150.0).
		if (result instanceof Number)
		{
			return new OpValue(((Number) result).doubleValue());
		}
		// Any other result, null included, means no limit.
		return null;
	}

	@Override
	public void outputReport(AltInputReportPreferences prefs, org.jdom.Element ruleElement)
	{
		super.outputReport(prefs, ruleElement);
		// The flag is always written, so a reader can tell which of the two following forms is
		// present.
		ruleElement.setAttribute("UseJavaClass", Boolean.toString(_useJavaClass));
		if (_useJavaClass)
		{
			ruleElement.setAttribute("JavaClass", _javaClassPath == null ? "" : _javaClassPath);
		}
		else
		{
			org.jdom.Element script = new org.jdom.Element("Script");
			script.setText(_scriptText == null ? "" : _scriptText);
			ruleElement.addContent(script);
		}
	}

	@Override
	public Object getFieldObject(Field field)
	{
		try
		{
			// Reads the field reflectively; when it is not accessible from this class, the
			// superclass handles it.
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
			field.set(this, value);
			return true;
		}
		catch (IllegalAccessException e)
		{
			// The superclass is tried when the field cannot be accessed from here.
			return super.setFieldObject(field, value);
		}
		catch (IllegalArgumentException e)
		{
			// Also reached when the value's type does not fit the field.
			return super.setFieldObject(field, value);
		}
	}
}
