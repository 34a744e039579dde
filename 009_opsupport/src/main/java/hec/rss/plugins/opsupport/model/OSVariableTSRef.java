/*
 * Holds a reference to one time series used by an operations-support variable: a set of
 * identifying fields saved as key:value text, plus transient data bound when a run is computed.
 * initCompute picks the source from the parent's var type and _tsType, then either binds a data
 * array from a loaded TSRecord, state variable or external container, or builds a per-step table
 * of override values keyed by HEC minute values. getValue and setValue then work by step index.
 * saveData pushes edits back and refreshData repeats the binding with the run and config
 * remembered by initCompute. computeRecession, setToObs, calcLocal and clearTimeSeries edit the
 * bound array in place.
 */
package hec.rss.plugins.opsupport.model;

import hec.heclib.util.HecTime;
import hec.heclib.util.doubleArrayContainer;
import hec.model.ModelVariable;
import hec.model.RunTimeWindow;
import hec.model.TSRecord;
import hec.model.TSRecordProxy;
import hec.rss.model.Element;
import hec.rss.model.IndependentVariable;
import hec.rss.model.Junction;
import hec.rss.model.JunctionElement;
import hec.rss.model.ReleaseOverrides;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssModelVariableSet;
import hec.rss.model.RssNode;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;
import hec.rss.model.StateVariable;
import hec.rss.model.Storage;

import hec.rss.model.RssModelVariableConstants;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;

import rma.lang.Modifiable;
import rma.util.RMAConst;
import rma.util.RMAIO;

public class OSVariableTSRef implements Cloneable, Modifiable
{
	/**
	 * Written after the end marker by write, but read only matches that line's key, so the name is
	 * not restored from the file.
	 */
	private String _name;
	/**
	 * Selects the binding: 3 means per-step override values, 5 sends initCompute straight to
	 * initComp, and 0, 1 and 2 pick flow, local inflow or outflow series depending on the parent's
	 * var type.
	 */
	private int _tsType;
	private int _tsDataType = 0;
	/**
	 * initComp and getAsIndependentVariable act on 3 (by _timeSeriesName), 4 (by state variable
	 * id, then name) and 2 (by proxy name and model variable id); -1 means unset and binds
	 * nothing.
	 */
	private int _typeID = -1; //external, stateVar, modalTS
	private int _elementID = -1;
	private int _modelVariableID = -1;
	private int _stateVariableID = -1;
	private String _proxyName;
	private String _timeSeriesName;
	private String _stateVariableName;
	private int _viewportIndex = 0;

	/**
	 * None of the transient fields are written by write; they stay empty until initCompute binds
	 * them for a run.
	 */
	private transient boolean _modified;
	private transient TSRecord _tsrec;
	private transient doubleArrayContainer _dataArray;
	private transient ReleaseOverrides _releaseOverrides;
	/**
	 * Override table under the element's key, fetched from the run's overrides or created and
	 * registered with them, keyed by the HEC minute value of each step.
	 */
	private transient Hashtable<Integer, Double> _overrides;
	/**
	 * One time per step from the lookback time, numSteps + 1 entries, parallel to _ovrdValues.
	 */
	private transient Integer[] _hecMinutes = null;
	/**
	 * Step-indexed copy of the override table; steps with no entry hold -901.
	 */
	private transient double[] _ovrdValues = null;
	private transient OpSupportModelVariable _parent;
	/**
	 * Divisor applied to corrections in calcLocal; set from the junction's total local flow factor
	 * when _tsType is 1.
	 */
	private transient double _tsInflowFac = 1.0;
	/**
	 * Kept with _tabConfig so refreshData can call initCompute again without arguments.
	 */
	private transient RssRun _rssRun;
	private transient OpSupportTabConfig _tabConfig;

	public OSVariableTSRef()
	{}

	/**
	 * initCompute dereferences the parent, so refs built by the no-argument constructor need it
	 * supplied before computing.
	 */
	public OSVariableTSRef(OpSupportModelVariable parent, String name, int tsType)
	{
		_parent = parent;
		_name = name;
		_tsType = tsType;
	}

	public int getViewport()
	{
		return _viewportIndex;
	}
	
	public void setViewport(int viewport)
	{
		_viewportIndex = viewport;
	}
	
	/**
	 * super.clone copies every field shallowly, so the clone shares the original's bound data
	 * array, override table and TSRecord; only the string fields are copied again.
	 */
	public OSVariableTSRef clone()
	{
		try
		{
			OSVariableTSRef newdata = (OSVariableTSRef) super.clone();
			newdata._name = new String(this._name);
			newdata._tsDataType = this._tsDataType;
			newdata._typeID = this._typeID;
			newdata._elementID = this._elementID;
			newdata._modelVariableID = this._modelVariableID;
			newdata._stateVariableID = this._stateVariableID;
			if (this._proxyName != null)
				newdata._proxyName = new String(this._proxyName);
			if (this._timeSeriesName != null)
				newdata._timeSeriesName = new String(this._timeSeriesName);
			if (this._stateVariableName != null)
				newdata._stateVariableName = new String(this._stateVariableName);
			return newdata;
		} catch (CloneNotSupportedException ce)
		{
			System.out.println("OpSupportTabConfig.clone: Error in clone " + ce);
			return null;
		}

	}

	/**
	 * Resets only the identifying fields to unset; name, _tsType, data type, viewport and any
	 * bound data stay as they are.
	 */
	public void clearData()
	{
		_typeID = -1;
		_elementID = -1;
		_modelVariableID = -1;
		_stateVariableID = -1;
		_proxyName = null;
		_timeSeriesName = null;
		_stateVariableName = null;
	}

	public void setTSDataType(int tsDataType)
	{
		_tsDataType = tsDataType;
	}

	public int getTSDataType()
	{
		return _tsDataType;
	}

	/**
	 * Copies identification only; a null argument is ignored and _tsType and bound data are
	 * untouched.
	 */
	public void setByIndependentVariable(IndependentVariable iv)
	{
		if (iv == null)
			return;

		_typeID = iv.getType();

		_elementID = iv.getElementId();
		_modelVariableID = iv.getModelVariableId();
		_stateVariableID = iv.getStateVariableId();
		_proxyName = iv.getTSProxyName();
		_timeSeriesName = iv.getTimeSeriesName();
		_stateVariableName = iv.getStateVariableName();
	}

	public String getName()
	{
		return _name;
	}

	public void setName(String name)
	{
		_name = name;
	}

	public int getTSType()
	{
		return _tsType;
	}

	public void setTSType(int tsType)
	{
		_tsType = tsType;
	}

	public int getTypeID()
	{
		return _typeID;
	}

	public void setTypeID(int typeID)
	{
		_typeID = typeID;
	}

	/**
	 * Returns an unboxed copy so callers cannot change the step times; null until an override
	 * binding has been built.
	 */
	public int[] getHECMinutes()
	{
		if (_hecMinutes == null)
			return null;
		int[] times = new int[_hecMinutes.length];
		int imax = times.length;
		for (int i = 0; i < imax; i++)
		{
			times[i] = _hecMinutes[i];
		}
		return times;
	}

	public int getElementID()
	{
		return _elementID;
	}

	public void setElementID(int elementID)
	{
		_elementID = elementID;
	}

	public int getModelVariableID()
	{
		return _modelVariableID;
	}

	public void setModelVariableID(int modelVariableID)
	{
		_modelVariableID = modelVariableID;
	}

	public int getStateVariableID()
	{
		return _stateVariableID;
	}

	public void setStateVariableID(int stateVariableID)
	{
		_stateVariableID = stateVariableID;
	}

	public String getProxyName()
	{
		return _proxyName;
	}

	public void setProxyName(String proxyName)
	{
		_proxyName = proxyName;
	}

	public String getTimeSeriesName()
	{
		return _timeSeriesName;
	}

	public void setTimeSeriesName(String timeSeriesName)
	{
		_timeSeriesName = timeSeriesName;
	}

	public String getStateVariableName()
	{
		return _stateVariableName;
	}

	public void setStateVariableName(String stateVariableName)
	{
		_stateVariableName = stateVariableName;
	}

	/**
	 * Reads key:value lines until the line whose key is OSVariableTSRefEnd; empty lines are
	 * skipped and unknown keys ignored.
	 */
	public void read(BufferedReader reader) throws IOException
	{
		String line = reader.readLine();

		while (line != null)
		{
			if (line.length() == 0)
			{ // skip empty lines
				line = reader.readLine();
				continue;
			}
			String type = RMAIO.getType(line, ":");
			String param = RMAIO.getParam(line, ":");

			if (type.equals("OSVariableTSRefEnd"))
			{
				return;
			} else
			{
				// VarType is read as an alias for TSType, which is the key write emits.
				if (type.equals("VarType") || type.equals("TSType"))
				{
					// Integer.parseInt throws NumberFormatException on a non-numeric value, which
					// propagates to the caller.
					_tsType = Integer.parseInt(param);
				} else if (type.equals("TSDataTypeID"))
				{
					_tsDataType = Integer.parseInt(param);
				} else if (type.equals("TypeID"))
				{
					_typeID = Integer.parseInt(param);
				} else if (type.equals("ElementID"))
				{
					_elementID = Integer.parseInt(param);
				} else if (type.equals("ModelVariableID"))
				{
					_modelVariableID = Integer.parseInt(param);
				} else if (type.equals("StateVariableID"))
				{
					_stateVariableID = Integer.parseInt(param);
				} else if (type.equals("ProxyName"))
				{
					_proxyName = param;
				} else if (type.equals("TSName"))
				{
					_timeSeriesName = param;
				} else if (type.equals("SVName"))
				{
					_stateVariableName = param;
				} else if (type.equals("ViewportIndex"))
				{
					_viewportIndex = Integer.parseInt(param);
				}
			}
			line = reader.readLine();
		}

		setModified(false);
	}

	public void write(BufferedWriter writer)
	{
		RMAIO.fout(writer, "TSType:" + Integer.toString(_tsType));
		RMAIO.fout(writer, "TSDataTypeID:" + Integer.toString(_tsDataType));
		RMAIO.fout(writer, "TypeID:" + Integer.toString(_typeID));
		RMAIO.fout(writer, "ElementID:" + Integer.toString(_elementID));
		RMAIO.fout(writer, "ModelVariableID:" + Integer.toString(_modelVariableID));
		RMAIO.fout(writer, "StateVariableID:" + Integer.toString(_stateVariableID));
		// String concatenation writes a null name as the text null.
		RMAIO.fout(writer, "ProxyName:" + _proxyName);
		RMAIO.fout(writer, "TSName:" + _timeSeriesName);
		RMAIO.fout(writer, "SVName:" + _stateVariableName);
		RMAIO.fout(writer, "ViewportIndex:" + Integer.toString(_viewportIndex));

		// Must come last, because read stops at this key and leaves the rest of the stream to the
		// caller.
		RMAIO.fout(writer, "OSVariableTSRefEnd:" + this.getName());
		setModified(false);
	}

	public boolean isModified()
	{
		return _modified;
	}

	public void setModified(boolean modified)
	{
		_modified = modified;
	}

	/**
	 * Stores the run and config before the null-system check so refreshData can retry later. Each
	 * branch leaves the ref bound to at most one source; cases not matched leave earlier bindings
	 * in place.
	 */
	public void initCompute(RssRun rssRun, OpSupportTabConfig tabConfig, int tsdatatype)
	{
		if (rssRun == null)
			return;

		RssSystem system = rssRun.getAlternative().getSystem();

		_rssRun = rssRun;
		_tabConfig = tabConfig;

		if (system == null)
			return;

		Element elem = _parent.getElement();
		if (elem == null)
		{
			return;
		}
		int varType = _parent.getVarType();

		_tsDataType = tsdatatype;
		// _tsType 5 bypasses the var type and binds by _typeID through initComp.
		if (_tsType == 5)
		{
			initComp(rssRun, tabConfig, tsdatatype, system);
		} else if (varType == 1)
		{
			if (!(elem instanceof JunctionElement))
			{
				return;
			}
			// For junction variables, 0 binds the downstream node flow, 1 the observed local
			// inflow and 2 the junction inflow.
			JunctionElement jelem = (JunctionElement) elem;
			if (_tsType == 0)
			{
				TSRecordProxy proxy = jelem.getDownstreamNode().getTSRecordProxy(RssModelVariableConstants.VID_NODE_FLOW);
				initTSProxy(tabConfig, system, proxy, _tsDataType);
			} else if (_tsType == 1)
			{
				String name = _parent.getLocalFlowName();
				// Attempt to find & Save Observed Inflow TS
				// - Get All Nodes Associated with this Element
				// - Find TSRecordProxyCatalog from Each Node
				// - If Catalog TSName == LocalFlowName
				// Load Catalog TimeSeries
				List<RssNode> nodelist = jelem.getNodeVector();
				// Each node whose known-flow proxy name matches, ignoring case, is loaded in turn,
				// so with several matches the last one stays bound; with none, the previous
				// binding is kept.
				for (RssNode n : nodelist)
				{
					TSRecordProxy proxy = n.getTSRecordProxy(RssModelVariableConstants.VID_NODE_KNOWNFLOW);
					if (proxy != null && proxy.getName().equalsIgnoreCase(name))
					{
						initTSProxy(tabConfig, system, proxy, _tsDataType);
					}
				}
				// Computed even when no proxy matched; calcLocal divides by this factor.
				_tsInflowFac = ((Junction) jelem.getFunction()).getTotalLocalFlowFactor(name);
			} else if (_tsType == 2)
			{
				TSRecordProxy proxy = jelem.getFunction().getTSRecordProxy(RssModelVariableConstants.VID_JUNC_INFLOW);
				initTSProxy(tabConfig, system, proxy, _tsDataType);
			}

		} else if (varType == 2)
		{
			if (!(elem instanceof ReservoirElement))
			{
				return;
			}
			ReservoirElement relem = (ReservoirElement) elem;
			// Must be set before getKeyStringForName, which reads release names from it.
			_releaseOverrides = rssRun.getReleaseOverrides();
			_releaseOverrides.setRun(rssRun);

			String relname = _parent.getReleaseName();
			if (relname == null || relname.length() < 1)
			{
				return;
			}
			String keyid = getKeyStringForName(rssRun, relname);
			Object obj = system.getObjectForKeyString(keyid);

			if (_tsType == 3)
			{
				_overrides = _releaseOverrides.getReleaseValues(keyid);

				if (_overrides == null)
				{
					_overrides = new Hashtable<Integer, Double>();
					_releaseOverrides.setReleaseValues(keyid, _overrides);
				}
				// Example: lookback T with a 60-minute step and 3 steps gives times T, T+60,
				// T+120, T+180, each looked up in the table.
				RunTimeWindow rtw = rssRun.getRunTimeWindow();
				HecTime startTime = rtw.getLookbackTime();
				int tsmin = rtw.getTimeStepMinutes();
				int curTime = startTime.value();
				int numSteps = rtw.getNumSteps();
				_hecMinutes = new Integer[numSteps + 1];
				_ovrdValues = new double[numSteps + 1];
				HecTime ht = new HecTime(1);
				for (int i = 0; i <= numSteps; i++)
				{
					ht = new HecTime(1);
					ht.set(curTime);
					_hecMinutes[i] = new Integer(ht.value());
					curTime += tsmin;
					Integer key = new Integer(_hecMinutes[i].intValue());
					Double dval = _overrides.get(key);
					if (dval == null)
					{
						_ovrdValues[i] = -901;
					} else
					{
						_ovrdValues[i] = dval.doubleValue();
					}
				}
			} else if (_tsType == 2)
			{
				// The kind of object found under the release key decides the series: pool outflow
				// for storage, downstream node flow for an element, node flow for a node.
				if (obj instanceof Storage)
				{
					TSRecordProxy proxy = ((Storage) obj).getTSRecordProxy(RssModelVariableConstants.VID_POOL_OUTFLOW);
					initTSProxy(tabConfig, system, proxy, _tsDataType);
				} else if (obj instanceof Element)
				{
					TSRecordProxy proxy = ((Element) obj).getDownstreamNode().getTSRecordProxy(RssModelVariableConstants.VID_NODE_FLOW);
					initTSProxy(tabConfig, system, proxy, _tsDataType);
				} else if (obj instanceof RssNode)
				{
					TSRecordProxy proxy = ((RssNode) obj).getTSRecordProxy(RssModelVariableConstants.VID_NODE_FLOW);
					initTSProxy(tabConfig, system, proxy, _tsDataType);
				}
			}

		} else if (varType == 4)
		{
			if (!(elem instanceof ReservoirElement))
			{
				return;
			}
			ReservoirElement relem = (ReservoirElement) elem;
			// Same override handling as releases, but against elevation overrides, keyed by the
			// reservoir's storage function instead of a release name.
			_releaseOverrides = rssRun.getElevationOverrides();
			_releaseOverrides.setRun(rssRun);

			String keyid = relem.getKeyStringForObject(relem.getStorageFunction());
			Object obj = (Object) relem.getStorageFunction();

			if (_tsType == 3)
			{
				_overrides = _releaseOverrides.getReleaseValues(keyid);

				if (_overrides == null)
				{
					_overrides = new Hashtable<Integer, Double>();
					_releaseOverrides.setReleaseValues(keyid, _overrides);
				}
				RunTimeWindow rtw = rssRun.getRunTimeWindow();
				HecTime startTime = rtw.getLookbackTime();

				int tsmin = rtw.getTimeStepMinutes();
				int curTime = startTime.value();
				int numSteps = rtw.getNumSteps();
				_hecMinutes = new Integer[numSteps + 1];
				_ovrdValues = new double[numSteps + 1];
				HecTime ht = new HecTime(1);
				for (int i = 0; i <= numSteps; i++)
				{
					ht = new HecTime(1);
					ht.set(curTime);
					_hecMinutes[i] = new Integer(ht.value());
					curTime += tsmin;
					Integer key = new Integer(_hecMinutes[i].intValue());
					Double dval = _overrides.get(key);
					if (dval == null)
					{
						_ovrdValues[i] = -901;
					} else
					{
						_ovrdValues[i] = dval.doubleValue();
					}
				}
			} else if (_tsType == 2)
			{
				if (obj instanceof Storage)
				{
					TSRecordProxy proxy = ((Storage) obj).getTSRecordProxy(RssModelVariableConstants.VID_POOL_ELEV);
					initTSProxy(tabConfig, system, proxy, _tsDataType);
				}
			}
		} else if (varType == 3)
		{
			// Only _tsType 0 and 2 are bound here; other values leave the ref unbound.
			if (_tsType == 0)
			{
				initComp(rssRun, tabConfig, tsdatatype, system);
			} else if (_tsType == 2)
			{
				initComp(rssRun, tabConfig, tsdatatype, system);
			}

		}

	}

	/**
	 * Returns the release key whose system display name equals the given name, or the name itself
	 * when none matches; it needs _releaseOverrides to be set first.
	 */
	String getKeyStringForName(RssRun rssRun, String name)
	{
		if (rssRun == null || rssRun.getAlternative().getSystem() == null)
		{
			return name;
		}
		if (name == null)
		{
			return null;
		}

		RssSystem sys = rssRun.getAlternative().getSystem();
		ReleaseOverrides ro = _releaseOverrides;
		String[] idNames = ro.getReleaseNames();
		String keyid = "";
		for (int i = 0; i < idNames.length; i++)
		{
			if (name.equals(sys.getNameForKeyString(idNames[i])))
			{
				return idNames[i];
			}
		}
		return name;
	}

	/**
	 * The parameter shadows the field of the same name, so the value passed in is what gets
	 * loaded. A failed load sets _tsrec to null but keeps the previous _dataArray.
	 */
	public void initTSProxy(OpSupportTabConfig tabConfig, RssSystem system, TSRecordProxy proxy, int _tsDataType)
	{
		if (proxy == null)
		{
			system.printErrorMessage("OpSupportModelVariable.initializeCompute(" + getName() + "): failed to find TSRecordProxy");
			return;
		}
		_tsrec = tabConfig.getOsConfig().loadTSProxy(proxy, _tsDataType);
		if (_tsrec == null)
		{
			system.printErrorMessage("OpSupportModelVariable.initializeCompute(" + getName() + "): failed to load TSRecordProxy");
			return;
		}
		_dataArray = _tsrec.getTSContainer();
		if (_dataArray == null)
		{
			system.printErrorMessage("OpSupportModelVariable.initializeCompute(" + getName() + "): failed to find Model Variable Time Series");
			return;
		}
	}

	/**
	 * Only _typeID 2 loads a TSRecord, so only that case can be written back by saveData; 3 and 4
	 * bind a container directly and leave _tsrec as it was.
	 */
	public void initComp(RssRun rssRun, OpSupportTabConfig tabConfig, int tsdatatype, RssSystem system)
	{
		_tsDataType = tsdatatype;

		switch (_typeID)
		{
			case 3:
				String proxyName = _timeSeriesName;
				if (proxyName == null)
				{
					system.printErrorMessage("OpSupportModelVariable.initializeCompute:(" + getName() + ") external time series name is null");
					return;
				}
				TSRecordProxy proxy = system.getTSRecordProxy(proxyName, 85);
				if (proxy == null)
				{
					system.printErrorMessage("OpSupportModelVariable.initializeCompute(" + getName() + "): failed to find TSRecordProxy");
					return;
				}
				_dataArray = proxy.getTSContainer();
				if (_dataArray == null)
				{
					system.printErrorMessage("OpSupportModelVariable.initializeCompute:(" + getName() + ") failed to find Time Series");
					return;
				}
				break;
			case 4:
				// Looks up by id first and falls back to the stored name when the id no longer
				// resolves.
				int stIndex = _stateVariableID;
				StateVariable stateVar = system.getStateVariable(stIndex);
				if (stateVar == null)
				{
					stateVar = system.getStateVariable(_stateVariableName);
				}
				if (stateVar == null)
				{
					system.printErrorMessage("OpSupportModelVariable.initializeCompute:(" + getName() + ") failed to find State Variable => " + _stateVariableName);
					return;
				} else
				{
					_dataArray = stateVar.getTSContainer(RssModelVariableConstants.VID_STATE_VAR);
					if (_dataArray == null)
					{
						system.printErrorMessage("OpSupportModelVariable.initializeCompute:(" + getName() + ") failed to find State Variable Time Series");
						return;
					}
				}
				break;
			case 2:
				proxy = system.getTSRecordProxy(_proxyName, _modelVariableID);
				if (proxy == null)
				{
					system.printErrorMessage("OpSupportModelVariable.initializeCompute(" + getName() + "): failed to find TSRecordProxy");
					return;
				}
				_tsrec = tabConfig.getOsConfig().loadTSProxy(proxy, _tsDataType);
				if (_tsrec == null)
				{
					system.printErrorMessage("OpSupportModelVariable.initializeCompute(" + getName() + "): failed to load TSRecordProxy");
					return;
				}
				_dataArray = _tsrec.getTSContainer();
				if (_dataArray == null)
				{
					system.printErrorMessage("OpSupportModelVariable.initializeCompute(" + getName() + "): failed to find Model Variable Time Series");
					return;
				}
				break;
		}
	}

	/**
	 * Returns negative infinity for a negative step, a step past the data or no binding; override
	 * mode instead returns -901 for a step with no value.
	 */
	public double getValue(int step)
	{
		if (step < 0)
		{
			return Double.NEGATIVE_INFINITY;
		}
		if (_tsType == 3)
		{
			// The cached array is preferred; the table lookup is used only when no cached array
			// covers the step.
			if ((_ovrdValues) != null && (_ovrdValues.length > step))
			{
				return _ovrdValues[step];
			} else if (_releaseOverrides != null && _overrides != null)
			{
				Integer key = new Integer(_hecMinutes[step].intValue());
				Double dval = _overrides.get(key);
				if (dval == null)
				{
					return -901.0;
				}
				return dval.doubleValue();
			} else
			{
				return -901.0;
			}
		} else if (_dataArray != null && _dataArray.array != null)
		{
			if (_dataArray.array.length <= step)
			{
				return Double.NEGATIVE_INFINITY;
			}
			return _dataArray.array[step];
		} else
		{
			return Double.NEGATIVE_INFINITY;
		}
	}

	/**
	 * In override mode the value goes into both the cache and the table under that step's time;
	 * e.g. step 2 with a 60-minute step after lookback T is stored under T+120. Out-of-range steps
	 * are ignored.
	 */
	public void setValue(int step, double value)
	{
		if (step < 0)
		{
			return;
		}
		if (_tsType == 3)
		{
			if ((_ovrdValues != null) && (_ovrdValues.length > step))
			{
				_ovrdValues[step] = value;
			}
			if (_releaseOverrides != null && _overrides != null)
			{
				Integer key = new Integer(_hecMinutes[step].intValue());
				_overrides.put(key, (new Double(value)));
			} else
			{
				return;
			}
		} else if (_dataArray != null && _dataArray.array != null)
		{
			if (_dataArray.array.length <= step)
			{
				return;
			}
			_dataArray.array[step] = value;
		} else
		{
			return;
		}
	}

	/**
	 * In override mode, copies cached values that pass RMAConst.isValidValue into the table;
	 * rejected values leave existing table entries alone. Otherwise writes through the loaded
	 * record, and returns true when there is none.
	 */
	public boolean saveData()
	{
		boolean b = true;

		if (_tsType == 3)
		{
			if (_releaseOverrides == null || _overrides == null || _ovrdValues == null)
			{
				return false;
			}
			int imax = _ovrdValues.length;
			for (int i = 0; i < imax; i++)
			{
				if (RMAConst.isValidValue(_ovrdValues[i]))
				{
					Integer key = new Integer(_hecMinutes[i].intValue());
					_overrides.put(key, (new Double(_ovrdValues[i])));
				}
			}
		} else if (_tsrec != null)
		{
			b = _tsrec.writeTSData();
		}
		return b;
	}

	/**
	 * Does nothing useful until initCompute has stored a run; after rebinding, the loaded record's
	 * raw data is reloaded and its container rebound.
	 */
	public void refreshData()
	{
		initCompute(_rssRun, _tabConfig, _tsDataType);
		if (_tsrec != null)
		{
			_tsrec.loadRawTSData();
			_dataArray = _tsrec.getTSContainer();
		}
	}

	public TSRecord getTSRecord()
	{
		return _tsrec;
	}

	/**
	 * Label chosen by _typeID: 3 gives the series name, 2 the proxy display name plus model
	 * variable name, and anything else the state variable name from the system or the stored name.
	 */
	public String getTSTextName(RssSystem network)
	{
		StringBuffer text = new StringBuffer();

		int type = _typeID;
		if (type == 3)
		{
			text.append(_timeSeriesName);
		} else if (type == 2)
		{
			String proxyFullName = "";
			if (network != null)
			{
				// With no system the proxy part stays empty and only the model variable name
				// follows.
				proxyFullName = network.getNameForKeyString(_proxyName);
			}
			text.append(proxyFullName);
			text.append(" " + RssModelVariableSet.getModelVariable(_modelVariableID).getName()); 
		} else
		{
			StateVariable st = null;
			if (network != null)
			{
				st = network.getStateVariable(_stateVariableID);
			}
			if (st != null)
			{
				text.append(st.getName());
			} else
			{
				text.append(_stateVariableName);
			}
		}
		return text.toString();
	}

	/**
	 * Builds the reverse of setByIndependentVariable; type ids other than 2, 3 and 4 yield a
	 * variable carrying only its type.
	 */
	public IndependentVariable getAsIndependentVariable(RssSystem rsys)
	{
		IndependentVariable iv = new IndependentVariable(_typeID);
		switch (_typeID)
		{
			case 3:
				iv.setTimeSeriesName(_timeSeriesName);
				break;
			case 4:
				StateVariable st = rsys.getStateVariable(_stateVariableID);
				iv.setStateVariable(st);
				break;
			case 2:
				TSRecordProxy proxy = rsys.getTSRecordProxy(_proxyName, _modelVariableID);
				Element elem = rsys.findElement(_elementID);
				ModelVariable mv = RssModelVariableSet.getModelVariable(_modelVariableID); //retrieve this elements modelVariable set
				iv.setModalVariableInfo(proxy, elem, mv);
				break;
		}
		return iv;
	}

	/**
	 * Overwrites steps after irow with an exponential decay from the value at irow, v0 * exp(-r *
	 * (i - irow) * dtDays). Method 1 uses k as r; otherwise r = -ln(1/k) and k <= 0 leaves r at 0,
	 * giving a flat line.
	 */
	public void computeRecession(int irow, double recessionConst, int method, int dtMinutes, double maxRecessPeriod)
	{
		if (_dataArray == null || _dataArray.array == null)
		{
			return;
		} else if (_dataArray.array.length < (irow - 1))
		{
			return;
		}
		if (irow < 0)
		{
			irow = 0;
		}
		double v0 = _dataArray.array[irow];
		int imax = _dataArray.array.length;
		double k = recessionConst;
		// Minutes converted to days, e.g. 360 minutes gives 0.25.
		double dtDays = (double) dtMinutes / 1440.;
		double r = 0.0;
		if (method == 1)
		{
			// recession constant is exponential k-exp
			r = k;
		} else
		{
			// recession constant is log-based k-log( obs(i)/obs(i+1));
			if (k > 0)
			{
				r = -Math.log(1 / k);
			}
		}
		// Limits the decay length: 2 days at 0.25-day steps gives ceil(2 / 0.25) = 8, so decay
		// ends at irow + 8 or the array end.
		if (RMAConst.isValidValue(maxRecessPeriod) && dtDays > 0)
		{
			int maxsteps = (int) Math.ceil(maxRecessPeriod / dtDays);
			imax = Math.min(_dataArray.array.length, irow + maxsteps);
		}
		if (irow < 0)
		{
			irow = 0;
		}
		int i;
		// Example with method 1: k = 0.1, 1-day steps, v0 = 100 gives about 90.48 and then 81.87.
		for (i = irow + 1; i < imax; i++)
		{
			_dataArray.array[i] = v0 * Math.exp(-r * (i - irow) * dtDays);
		}
		// Steps past the limit hold the last decayed value.
		for (i = imax; i < _dataArray.array.length; i++)
		{
			_dataArray.array[i] = _dataArray.array[imax - 1];
		}
	}

	/**
	 * Copies observed values into steps 0 through irow, or the whole array when irow is out of
	 * range; invalid observed values leave the step unchanged. The observed ref needs a loaded
	 * TSRecord, so refs bound through initComp cases 3 and 4 are skipped.
	 */
	public void setToObs(int irow, OSVariableTSRef observedTS)
	{
		if (observedTS == null || observedTS.getTSRecord() == null)
		{
			return;
		}
		if (_dataArray == null || _dataArray.array == null)
		{
			return;
		} else if (_dataArray.array.length < (irow - 1))
		{
			return;
		}
		int imax = _dataArray.array.length;
		if (irow >= 0 && irow < imax)
		{
			imax = irow + 1;
		}
		for (int i = 0; i < imax; i++)
		{
			double v0 = observedTS.getValue(i);
			if (RMAConst.isValidValue(v0))
			{
				_dataArray.array[i] = v0;
			}
		}
	}

	/**
	 * Adds the observed-minus-computed difference, divided by _tsInflowFac, to each step through
	 * irow; e.g. observed 120, computed 100 and factor 2 add 10. Steps where either value is
	 * invalid are left alone.
	 */
	public void calcLocal(int irow, OSVariableTSRef observedTS, OSVariableTSRef computedTS)
	{
		if (observedTS == null || observedTS.getTSRecord() == null)
		{
			return;
		}
		if (computedTS == null || computedTS.getTSRecord() == null)
		{
			return;
		}
		if (_dataArray == null || _dataArray.array == null)
		{
			return;
		} else if (_dataArray.array.length < (irow - 1))
		{
			return;
		}
		int imax = _dataArray.array.length;
		if (irow >= 0 && irow < imax)
		{
			imax = irow + 1;
		}

		for (int i = 0; i < imax; i++)
		{
			double v0 = observedTS.getValue(i);
			double vc = computedTS.getValue(i);
			if (RMAConst.isValidValue(v0) && RMAConst.isValidValue(vc))
			{
				_dataArray.array[i] += (v0 - vc) / _tsInflowFac;
			}
		}
	}

	/**
	 * Clears from irow up to but not including endrow, or to the end when endrow is negative or
	 * too large; e.g. 2 and 5 clear steps 2, 3 and 4.
	 */
	public void clearTimeSeries(int irow, int endrow)
	{
		int i;
		if (irow < 0)
		{
			irow = 0;
		}
		// Override mode removes the table entries and resets the cache to -901; otherwise the
		// array steps are set to zero.
		if (_tsType == 3)
		{
			if (_releaseOverrides == null || _overrides == null)
			{
				return;
			}
			int imax = _hecMinutes.length;
			if (endrow >= 0 && endrow < imax)
			{
				imax = endrow;
			}
			for (i = irow; i < imax; i++)
			{
				Integer key = new Integer(_hecMinutes[i].intValue());
				_overrides.remove(key);
				if (_ovrdValues != null)
				{
					_ovrdValues[i] = -901.0;
				}
			}
		} else
		{
			if (_dataArray == null || _dataArray.array == null)
			{
				return;
			} else if (_dataArray.array.length < (irow - 1))
			{
				return;
			}
			int imax = _dataArray.array.length;
			if (endrow >= 0 && endrow < imax)
			{
				imax = endrow;
			}
			for (i = irow; i < imax; i++)
			{
				_dataArray.array[i] = 0.0;
			}
		}
	}

	/**
	 * Returns the internal array itself, so writes through it change what getValue returns and
	 * what saveData stores.
	 */
	public double[] getOvrdValues()
	{
		return _ovrdValues;
	}

}
