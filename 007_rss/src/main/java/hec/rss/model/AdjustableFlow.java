/*
 * Models a reservoir outlet whose release is set through an adjustable flow parameter and limited
 * by an elevation–capacity rating. The rating is either a single curve or a family of curves, one
 * per gate setting. initialize() must run before any compute call: it binds the pool-elevation,
 * node-flow, flow-setting, gate-height and lookback series that the hindcast and forecast steps
 * read and write by step index. Each step sets the parameter's maximum from the current capacity,
 * then writes the release into both node flow series. It then updates the optional tailwater,
 * power plant and pump, and back-computes a gate height from pool and flow. Cloning, copying,
 * serialization setup, time-series proxy lists and report output also handle those optional
 * sub-components.
 */
package hec.rss.model;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.doubleArrayContainer;
import hec.io.DSSIdentifier;
import hec.model.Interpolate;
import hec.model.PairedValues;
import hec.model.PairedValuesExt;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;
import hec.model.ValuePair;
import hec.rss.model.reports.AltInputReportInfc;
import hec.rss.model.reports.AltInputReportPreferences;
import hec.util.XMLUtilities;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import rma.util.DSSPathPartGenerator;
import rma.util.RMAConst;

/**
 * Model of a control structure with adjustable flow.
 */
public class AdjustableFlow extends ControlStructure
  implements PowerPlantContainer, TailElevContainer, AltInputReportInfc
{
  static final long serialVersionUID = 6471320917404536997L;

  /**
   * Hindcast modes: release is a single constant (_initialRelease) or is read step by step from
   * the lookback time series.
   */
  public static final int KNOWN_RELEASE_CONST = 0;
  public static final int KNOWN_RELEASE_TS = 1;

  /**
   * Valid range of hindcast codes that setHindcastCondition checks against.
   */
  public static final int FIRST_HINDCAST_COND = KNOWN_RELEASE_CONST;
  public static final int LAST_HINDCAST_COND = KNOWN_RELEASE_TS;

  AdjustableParameter _flowParam;
  int _hindcastCondition = KNOWN_RELEASE_CONST;
  /**
   * Release written to every hindcast step in constant mode; applyHindcastData sets it to 0 when a
   * pump is present.
   */
  double _initialRelease = 10.;
  /**
   * Single elevation-to-flow rating for one gate; results are multiplied by _numGates.
   */
  PairedValues _capacityValues = new PairedValues();
  int _numGates = 1;
  boolean _multipleGateSettings = false;
  /**
   * Gate setting values, one per curve in _capacityValuesBySetting; curve index i belongs to
   * _gateSettings[i], and the last index is treated as the fully open setting.
   */
  double[] _gateSettings = null;
  int _gateSettingParamId = Parameter.PARAMID_PERCENT;
  /**
   * One elevation-to-flow curve per gate setting, used when _multipleGateSettings is true.
   */
  PairedValuesExt _capacityValuesBySetting = new PairedValuesExt();
  /**
   * Working arrays for getGateHeightForElevFlow, with a leading zero point added; initialize()
   * clears them so they are rebuilt for each run.
   */
  transient double[] gateSettingsWithZero = null;
  transient double[] gateHeightsWithZero = null;
  boolean _hasPlant = false;
  PowerPlant _powerPlant;
  boolean _hasPump = false;
  Pump _pump = null;
  boolean _hasTailElev = false;
  TailwaterElevation _tailElev;
  /**
   * Time-series buffers indexed by step number; each is bound in initialize() and is null until
   * then.
   */
  transient doubleArrayContainer elevationSeries;
  transient doubleArrayContainer upstreamFlowSeries;
  transient doubleArrayContainer flowSeries;
  transient doubleArrayContainer lookbackFlowSeries;
  transient doubleArrayContainer gateHeightSeries;
  transient doubleArrayContainer flowSettingSeries;
  transient doubleArrayContainer tailwaterElevSeries;

  /**
   * Constructor. 
   */
  public AdjustableFlow() {
  }

  /**
   * Constructor.
   * @param element the element to use for this object 
   */
  public AdjustableFlow(Element element) {
	  // Both ratings are tagged elevation-to-flow in the element's unit system so that lookups and
	  // serialization agree on units.
	  super(element);
      _capacityValuesBySetting.setUnitSystem( getUnitSystem() );
      _capacityValuesBySetting.setParamXId(Parameter.PARAMID_ELEV);
      _capacityValuesBySetting.setParamYId(Parameter.PARAMID_FLOW);
      _capacityValues.setParamXId(Parameter.PARAMID_ELEV);
      _capacityValues.setParamYId(Parameter.PARAMID_FLOW);
      _capacityValues.setUnitSystem( getUnitSystem() );
      // Done through an overridable factory so that subclasses can supply their own parameter
      // type.
      _flowParam = createDefaultAdjustableParameter();
  }

  /**
   * Override this to create a specialized adjustable parameter.
   * @return adjustable parameter for this object
   */
  protected AdjustableParameter createDefaultAdjustableParameter() {
    AdjustableParameter param = new AdjustableParameter(this);
    param.setName("Flow");
    return param;
  }

  /** 
   * Initializing the Specified RunTimeWindow for Forecasting;
   * sets the flow setting to the last known flow
   * @param window the RunTimeWindow specified
   * @return 0 for success
   */
  @Override
  public int initForecastOperations(RunTimeWindow window)
  {
    // Returns 1 if initialize() has not bound the needed series.
    if( flowSeries == null || flowSettingSeries == null )
      return 1;

    /// set flowSetting to last known flow value
    int istep1 = window.getNumLookbackSteps();
    // Copies the flow at the last lookback step into every forecast step, up to and including
    // getNumSteps(), so the flow setting starts from the last known release; the series must hold
    // at least getNumSteps()+1 values.
    int istep2 = window.getNumSteps();
    double flow = flowSeries.array[istep1];
    for(int i=istep1; i<=istep2; ++i)
      flowSettingSeries.array[i] = flow;
    return 0;
  }

  /** Applies hindcast data to flow */
  @Override
  public void applyHindcastData(HindcastData hindcastData)
  {
    if( hindcastData == null )
      return;

    // A pump always forces constant mode with zero release and ignores the data. Otherwise only
    // data for the hindcast-release variable is applied.
    if( hasPump() ) {
      _hindcastCondition = KNOWN_RELEASE_CONST;
      _initialRelease = 0;
    }
    else if( hindcastData.getVariableId() == VID_CTRLOUT_HINDFLW ) {
      if( hindcastData.getType() == HindcastData.CONSTANT_TYPE_ID ){
        _hindcastCondition = KNOWN_RELEASE_CONST;
        _initialRelease = hindcastData.getValue();
      }
      else if( hindcastData.getType() == HindcastData.TIME_SERIES_TYPE_ID ){
        // In time-series mode no value is stored here; initialize() binds the lookback series and
        // computeHindcastStep reads it at each step.
        _hindcastCondition = KNOWN_RELEASE_TS;
      }
    }
  }

  /** Adds hindcast data description to the list */
  @Override
  public void getHindcastDataList(Vector list)
  {
    // Structures with a pump offer no hindcast entry, which matches applyHindcastData forcing them
    // to zero release.
    if( list == null || hasPump() )
      return;

    String objName
      = element.getSystem().getKeyStringForObject(this);
    list.add(new HindcastData(objName, 41,
        HindcastData.CONSTANT_TYPE_ID));
  }

  /** Returns the power plant, creating it if needed */
  public PowerPlant getPowerPlant() {
    // Created lazily; the back-reference is restored if missing so the plant always points at this
    // structure.
    if( _powerPlant == null )
      _powerPlant = new PowerPlant(this);
    if( _powerPlant.getAdjustableFlow() == null )
      _powerPlant.setAdjustableFlow( this );
    return _powerPlant;
  }

  /** Returns the pump, creating it if needed */
  public Pump getPump() {
    if( _pump == null )
      _pump = new Pump(this);
    if( _pump.getAdjustableFlow() == null )
      _pump.setAdjustableFlow( this );
    return _pump;
  }

  /** Returns the tailwaterElevation */
  @Override
  public TailwaterElevation getTailwaterElevation() {
    // The tailwater object is tied to this structure's element rather than to the structure
    // itself, and is re-bound if its element was cleared.
    if( _tailElev == null )
      _tailElev = new TailwaterElevation( element );
    if( _tailElev.getElement() == null )
      _tailElev.setElement( element );
    return _tailElev;
  }

  @Override
  public void setElement( Element e ) {
      // Keeps the tailwater's element in step with this structure's element.
      super.setElement( e );
      if( _tailElev != null )
          _tailElev.setElement( e );
  }

    /**
     *  Checks if the specified node is computed by this structure
     *  @param state state data (not used)
     *  @param node the node checked
     *  @return {@code true} if this component computes flow into the node
     */
    @Override
    public boolean isNodeComputed(int state, RssNode node, Integer index)
    {
      // Reports every node as computed here, whatever the arguments.
      return true;
    }

    public PairedValuesExt getCapacityValuesBySetting()
    {
        // The unit system and parameter ids are reapplied on every call, so callers see the
        // element's current unit system.
        _capacityValuesBySetting.setUnitSystem( getUnitSystem() );
        _capacityValuesBySetting.setParamXId(Parameter.PARAMID_ELEV);
        _capacityValuesBySetting.setParamYId(Parameter.PARAMID_FLOW);
        return _capacityValuesBySetting;
    }

    @Override
    public void setupForSerialization()
    {
        super.setupForSerialization();
        // Assigns DSS identifiers to both ratings before they are written. The A part is the top
        // parent's name. The B part is the element name joined with "Rating" or "Gate Rating" by
        // "-", made unique by the system when one is available. The C part is the elevation and
        // flow parameter names.
        String dssFilePath = getElement().getSystem().getDssPairedDataFilePath();
        // Capacity Values 00000000000000000000000000
        DSSPathname pathname = new DSSPathname();
        DSSPathPartGenerator generator = new DSSPathPartGenerator();
        String aPart = getElement().getTopParent().getName();
        List listOfParts = new ArrayList();
        listOfParts.add( aPart );
        pathname.setAPart( generator.generatePathnamePart(listOfParts, "") );
        String bPart;
        String cPart;
        String fPart = null;
        if( _capacityValues != null )
        {
            listOfParts.clear();
            listOfParts.add( getElement().getName());
            listOfParts.add( "Rating");
            RssSystem system = getSystem();
            if( system != null )
            {
                bPart = system.generateUniquePathPart(listOfParts, "-");
            }
            else
            {
                bPart = generator.generatePathnamePart(listOfParts, "-");
            }
            pathname.setBPart(bPart);
            cPart = Parameter.getParamString(Parameter.PARAMID_ELEV)
                + "-" + Parameter.getParamString(Parameter.PARAMID_FLOW);

            pathname.setCPart( cPart );
            String pathString = pathname.getPathname();
            _capacityValues.setDssIdentifer(
                new DSSIdentifier(dssFilePath, pathString));
            _capacityValues.setParamXId(Parameter.PARAMID_ELEV);
            _capacityValues.setParamYId(Parameter.PARAMID_FLOW);
            _capacityValues.setUnitSystem( getUnitSystem() );
        }
        // Gate Settings 000000000000000000000000000000000
        if( _capacityValuesBySetting != null )
        {
            listOfParts.clear();
            listOfParts.add( getElement().getName());
            listOfParts.add( "Gate Rating");
            RssSystem system = getSystem();
            if( system != null )
            {
                bPart = system.generateUniquePathPart(listOfParts, "-");
            }
            else
            {
                bPart = generator.generatePathnamePart(listOfParts, "-");
            }
            pathname.setBPart(bPart);
            cPart = Parameter.getParamString(Parameter.PARAMID_ELEV)
                + "-" + Parameter.getParamString(Parameter.PARAMID_FLOW);
            pathname.setCPart( cPart );
            // Only the per-setting curves get this D part; it is set after the single-curve path
            // has already been built.
            fPart = "PairedValuesExt";
            pathname.setDPart( fPart );
            String pathString = pathname.getPathname();
            _capacityValuesBySetting.setDssIdentifier(
                new DSSIdentifier(dssFilePath, pathString));
            _capacityValuesBySetting.setParamXId(Parameter.PARAMID_ELEV);
            _capacityValuesBySetting.setParamYId(Parameter.PARAMID_FLOW);
            _capacityValuesBySetting.setUnitSystem( getUnitSystem() );
        }

    // TailwaterElevation 00000000000000000000000000000000
    if( _tailElev != null )
    {
        // Sub-components set up their own identifiers, each only if it exists, whatever the
        // has-flags say.
        _tailElev.setupForSerialization();
    }
    // Power Plant  00000000000000000000000000000000000000000
    if( _powerPlant != null )
    {
        _powerPlant.setupForSerialization();
    }
    // Pump
    if( _pump != null )
    {
        _pump.setupForSerialization();
    }
}

  public void setCapacityValuesBySetting(PairedValuesExt capacityValuesBySetting)
  {
      this._capacityValuesBySetting = capacityValuesBySetting;
  }

  public boolean hasMultipleGateSettings()
  {
    return _multipleGateSettings;
  }

  public void setMultipleGateSettings(boolean hasMulti)
  {
    // The object is marked modified only when the value actually changes.
    if (_multipleGateSettings != hasMulti)
    {
      _multipleGateSettings = hasMulti;
      setModified(true);
    }
  }

  public double[] getGateSettings()
  {
    return _gateSettings;
  }

  public void setGateSettings(double[] gateSettings)
  {
    // Marks the object modified on every call, even when the same array is passed in.
    this._gateSettings = gateSettings;
    setModified(true);
  }

  public int getGateSettingsParamId()
  {
    return _gateSettingParamId;
  }

  public void setGateSettingsParamId(int gateSettingsParamId)
  {
    if (this._gateSettingParamId != gateSettingsParamId)
    {
      this._gateSettingParamId = gateSettingsParamId;
      setModified(true);
    }
  }

  public int getGateCount()
  {
      return _numGates;
  }

  public void setGateCount( int num )
  {
	  // Sets the count without marking the object modified. Capacity and flow results are scaled
	  // by this count.
	  _numGates = num;
  }

  /** Set who has the tail elevation */
  @Override
  public void setHasTailElev(boolean value) {
    this._hasTailElev = value;
  }

  /** Returns who has the tail elevation */
  @Override
  public boolean hasTailElev() {
    return _hasTailElev;
  }

  /** Set who has Power Plant */
  @Override
  public void setHasPowerPlant(boolean value) {
    this._hasPlant = value;
  }

  /** Returns who has Power Plant */
  @Override
  public boolean hasPowerPlant() {
    return _hasPlant;
  }

  /** Returns if has a pump */
  public boolean hasPump() {
    return _hasPump;
  }

  /** Set if has a pump */
  public void setHasPump(boolean value) {
    this._hasPump = value;
  }

  /** Returns if has reversible pump*/
  public boolean hasReversiblePump() {
    // A reversible pump is modelled as a power plant and a pump both flagged on; the setter
    // switches both flags together.
    return hasPowerPlant() && hasPump();
  }

  /** Set if has reversible pump */
  public void setHasReversiblePump(boolean value) {
    this.setHasPowerPlant(value);
    this.setHasPump(value);
  }

  /**
   * Inverts the per-setting rating: it finds the flows each setting passes at this elevation, then
   * interpolates a gate setting from the per-gate flow. Example with settings {25,50,100}, two
   * gates and a total flow of 300: per-gate flow is 150. If the curves give {100,200,400} at this
   * elevation, the tables become flows {0,100,200,400} against settings {0,25,50,100}, and linear
   * interpolation gives 37.5. Returns 0 when there is no per-setting data or when flow is not
   * positive.
   */
  public double getGateHeightForElevFlow(double elev, double flow)
  {
    if (!_multipleGateSettings || _gateSettings == null
      || _gateSettings.length < 1 || _capacityValuesBySetting == null
      || _capacityValuesBySetting.size() < 1)
    {
      System.out.println ("AdjustableFlow.getGateHeightForElevFlow: no gate setting data ");
      return 0.;
    }
    if (flow <= 0.0)
      return 0.;
    // The curves are per gate, so the total flow is divided by the gate count before the lookup.
    if (_numGates > 0)
      flow /= _numGates;
    int numberGSValues = _gateSettings.length;
    // The setting table depends only on _gateSettings, so it is built once per run. The flow table
    // is refilled on every call because it depends on elevation.
    if (gateSettingsWithZero == null)
    { // add zero point to settings & interpolated flow arrays
    	gateSettingsWithZero = new double[numberGSValues + 1];
    	this.gateHeightsWithZero = new double[numberGSValues + 1];
    	this.gateHeightsWithZero[0] = 0;
      for(int i = 0; i < numberGSValues; ++i)
    	  this.gateHeightsWithZero[i + 1] = _gateSettings[i];
    }
    gateSettingsWithZero[0] = 0.;
    for (int gateSet = 0; gateSet < numberGSValues; ++gateSet)
    {
      double flowForSetting = _capacityValuesBySetting.interpolateValue(
        elev, gateSet);
      gateSettingsWithZero[gateSet + 1] = flowForSetting;
    }

    // need filter to find and adjust duplicate gate setting values
	double fudge = .001;
    // Forces the flow table to rise strictly so that the interpolation has distinct x values. For
    // example, flows {0,100,100,400} become {0,100,100.001,400}, and a negative first entry is
    // clamped to 0.
    for (int i = 0; i <= numberGSValues; ++i) {
    		if (i == 0) {
    			if (gateSettingsWithZero[i] < 0)
    				gateSettingsWithZero[i] = 0;
    			continue;
    		}
    		if (gateSettingsWithZero[i] <= gateSettingsWithZero[i-1])
    			gateSettingsWithZero[i] = gateSettingsWithZero[i-1] + fudge;
    }
    double interped  = Interpolate.linearInterpolate(gateSettingsWithZero,
      this.gateHeightsWithZero, flow,
      numberGSValues+1);
    // Clamps a negative interpolated setting to zero.
    if (interped <0)
    	interped = 0;
    return interped;
  }

  public double getPrevGateHeight(RunTimeStep timeStep)
  { /// get gate setting from previous step
	// Step 0 uses its own value because it has no earlier step.
	int prevStep = timeStep.step - 1;
    if(prevStep < 0)
      prevStep = 0;
    // NEGATIVE_INFINITY marks a step with no stored gate height.
    if(gateHeightSeries != null
      && gateHeightSeries.array[prevStep] != Double.NEGATIVE_INFINITY)
    {
      return gateHeightSeries.array[prevStep];
    }
    else
    { /// gate heights not in ts - use elev and flow to find previous gate height
      // Without a stored height, the previous flow as a fraction of capacity at the previous
      // effective elevation stands in. For example, 250 against a capacity of 1000 gives 0.25, and
      // zero capacity gives 0.
      Element elem = getElement();
      double prevElev = elem.getPrevEffectiveElev(timeStep);
      double capacity = getMaxCapacityForElevation(prevElev);
      double prevFlow = flowSeries.array[prevStep];
      double ratio;
      if (capacity > 0.0)
        ratio = prevFlow/capacity;
      else
        ratio = 0.0;
      return ratio;
    }
  }

  /**
   * Converts a gate setting and pool elevation into total flow. With per-setting curves, it
   * interpolates flow between the settings' curve values at this pool, then multiplies by the gate
   * count. Otherwise it treats gateSetting as a fraction of full capacity; for example, 0.5 at a
   * capacity of 2000 gives 1000.
   */
  public double getFlowForGateHeight(double pool, double gateSetting)
  {
      if (_multipleGateSettings && _gateSettings != null
                && _gateSettings.length >= 1 && _capacityValuesBySetting != null
                && _capacityValuesBySetting.size() >= 1) {
          double[] tmpGateSettings;
          int numberGSValues = _gateSettings.length;
	  boolean firstIsNotZero = false;
	  // When the requested setting lies below the first defined setting, a (0, 0) point is added
	  // in front. For example, settings {10,50,100} and a request of 5 give tables {0,10,50,100}
	  // and {0,f10,f50,f100}.
	  if (_gateSettings[0] > gateSetting) {
	  tmpGateSettings = new double[numberGSValues + 1];
	  System.arraycopy(_gateSettings, 0, tmpGateSettings, 1, numberGSValues);
	  tmpGateSettings[0] = 0.;
	      firstIsNotZero = true;
	  }
	  else
	  tmpGateSettings = _gateSettings;

	  // Always sized one larger. Without the zero point the last slot stays 0 and is left out,
	  // because the interpolation length follows tmpGateSettings.
	  double[] tmpFlowByGate = new double[numberGSValues + 1];
	  int offset = 0;
	  if( firstIsNotZero )
	  {
	  tmpFlowByGate[0] = 0.;
	  offset=1;
	  }
	  for( int gateSet = 0; gateSet < numberGSValues; ++gateSet )
	  {
	  double flowForSetting 
	      = _capacityValuesBySetting.interpolateValue( pool, gateSet );
	  tmpFlowByGate[gateSet+offset] = flowForSetting;
	  }

	  double flow= Interpolate.linearInterpolate(tmpGateSettings, tmpFlowByGate,
	  gateSetting, tmpGateSettings.length);
	  if (flow < 0)
	      flow = 0;
	  return flow * _numGates;
	}
	else
	return getMaxCapacityForElevation(pool) * gateSetting;
  }

  @Deprecated
  public double getMaxCapacityForElevation(double pool)
  {
      // Kept as a thin alias for getCapacity.
      return getCapacity(pool);
  }

  /** Copies the settings of the given flow into this one. */
  public void copyInto( AdjustableFlow from ) {
    super.copyInto( from );
    if( from._flowParam != null ) {
      // The parameter, single rating, tailwater, plant and pump are cloned and re-bound to this
      // object. The gate-setting arrays, the per-setting curves and the cached working arrays are
      // assigned by reference, so both objects then share them.
      this._flowParam = (AdjustableParameter)from._flowParam.clone();
      this._flowParam.setFunction( this );
    }
    else
      this._flowParam = null;
    if( from._capacityValues != null )
      this._capacityValues = (PairedValues) from._capacityValues.clone();
    else
      this._capacityValues = null;
    if( from._tailElev != null ) {
      this._tailElev = (TailwaterElevation)from._tailElev.clone();
      this._tailElev.setElement( this.element );
    }
    else
      this._tailElev = null;
    if( from._powerPlant != null ) {
      this._powerPlant = (PowerPlant)from._powerPlant.clone();
      this._powerPlant.setAdjustableFlow( this );
    }
    else
      this._powerPlant = null;
    if( from._pump != null ) {
      this._pump = (Pump) from._pump.clone();
      this._pump.setAdjustableFlow( this );
    }
    else
      this._pump = null;
    this._hindcastCondition = from._hindcastCondition;
    this._initialRelease = from._initialRelease;
    this._numGates = from._numGates;
    this._multipleGateSettings = from._multipleGateSettings;
    this._gateSettings = from._gateSettings;
    this._gateSettingParamId = from._gateSettingParamId;
    this._capacityValuesBySetting = from._capacityValuesBySetting;
    this.gateSettingsWithZero = from.gateSettingsWithZero;
    this.gateHeightsWithZero = from.gateHeightsWithZero;
    this._hasPlant = from._hasPlant;
    this._hasPump = from._hasPump;
    this._hasTailElev = from._hasTailElev;
  }

  /** Clones this object. */
  @Override
  public synchronized Object clone() {
    // Deep-copies the parameter, single rating, tailwater, plant and pump, and points each copy
    // back at the new object. Every other field stays as super.clone() produced it.
    AdjustableFlow newObj = (AdjustableFlow) super.clone();
    // deep copy new paramter
    if( _flowParam != null ) {
      newObj._flowParam = (AdjustableParameter)_flowParam.clone();
      newObj._flowParam.setFunction( newObj );
    }
    if(_capacityValues != null){
      newObj._capacityValues = (PairedValues) _capacityValues.clone();
    }
    if( _tailElev != null ) {
      newObj._tailElev = (TailwaterElevation)_tailElev.clone();
      newObj._tailElev.setElement( newObj.element );
    }
    if( _powerPlant != null ) {
      newObj._powerPlant = (PowerPlant)_powerPlant.clone();
      newObj._powerPlant.setAdjustableFlow( newObj );
    }
    if( _pump != null ) {
      newObj._pump = (Pump) _pump.clone();
      newObj._pump.setAdjustableFlow( newObj );
    }
    return newObj;
  }

  /**
   *  Returns the initial release when hindcasting
   */
  public double getInitialRelease() {
      return _initialRelease;
  }

  /**
   *  Sets the initial release for hindcasting
   */
  public void setInitialRelease( double release ) {
      _initialRelease = release;
  }

  /**
   *  Returns hindcast condition flag.
   *  @see #KNOWN_RELEASE_TS
   *  @see #KNOWN_RELEASE_CONST
   */
  public int getHindcastCondition() {
      return _hindcastCondition;
  }

  /**
   *  Sets hindcast condition flag.
   *  @see #KNOWN_RELEASE_TS
   *  @see #KNOWN_RELEASE_CONST
   */
  public boolean setHindcastCondition( int code ) {
      // Rejects codes outside 0..1, leaving the current condition unchanged and returning false.
      if( code < FIRST_HINDCAST_COND || code > LAST_HINDCAST_COND )
          return false;
      _hindcastCondition = code;
      return true;
  }

  /**
   *  Returns adjustable parameter with the function.
   *  @return adjustable parameter
   */
  @Override
  public AdjustableParameter getAdjustableParameter() {
      return _flowParam;
  }

  /**
   *  Find adjustable parameter by name.
   *  @param name name of the adjustable parameter
   */
  @Override
  public AdjustableParameter findAdjParam(String name) {
      // The flow parameter is the only one, and it is found only by the exact name "Flow" given in
      // createDefaultAdjustableParameter.
      if( name.compareTo( "Flow" ) == 0 )
          return _flowParam;
      else
          return null;
  }

  /**
   *  Returns true if this control structure has default parameters.
   *  @return true if has default parameters.
   */
  @Override
  public boolean hasDefaultParameters()
  {
      // The rating counts as default only when it is exactly the two points (0,0) and (1000,1000);
      // any extra point or different value returns false.
      Vector vc = _capacityValues.getDataVector();
      if( vc.size() != 2 )
          return false;
      ValuePair vp0 = (ValuePair) vc.elementAt(0);
      if( ! (vp0.xval == 0.0 && vp0.yval == 0.0) )
          return false;
      ValuePair vp1 = (ValuePair) vc.elementAt(1);
      if( ! (vp1.xval == 1000.0 && vp1.yval == 1000.0) )
          return false;
      return true;
  }

  /**
   *  Returns pairs of capacity with elevation.
   *  Pairs are (elev,capacity).
   *  @return capacity/elevation pairs. 
   */
  public PairedValues getCapacityValues() {
      // Units and parameter ids are refreshed on each call, as in getCapacityValuesBySetting.
      _capacityValues.setUnitSystem( getUnitSystem() );
      _capacityValues.setParamXId(Parameter.PARAMID_ELEV);
      _capacityValues.setParamYId(Parameter.PARAMID_FLOW);
      return _capacityValues;
  }

  /**
   *  Sets pairs of elevation with capacity.
   *  Pairs are (elev,capacity).
   */
  public void setCapacityValues( PairedValues values ) {
      _capacityValues = values;
  }

    @Override
    public boolean initialize ()
    {
        // All run-time buffers and cached gate tables are cleared first, so a failed initialize
        // leaves no series from an earlier run bound.
        upstreamFlowSeries = flowSeries = null;
        elevationSeries = null;
        gateHeightSeries = null;
        flowSettingSeries = null;
        tailwaterElevSeries = null;
        gateSettingsWithZero = null;
        gateHeightsWithZero = null;

        if( !super.initialize () ) return false;

        // Node 0 supplies upstreamFlowSeries and node 1 supplies flowSeries; each compute step
        // writes the same release into both.
        RssNode donnode = element.getNode( 0 );
        RssNode upnode = element.getNode( 1 );
        if( donnode == null || upnode == null )
        {
            printErrorMessage( "initialize", "Failed to load up and down stream nodes" );
            return false;
        }

        // The structure must sit under a reservoir, whose storage function supplies the
        // pool-elevation series used for gate heights.
        Element segm = element.getTopParent();
        if( ! (segm instanceof ReservoirElement) )
        {
            printErrorMessage( "initialize", "no parent reservoir" );
            return false;
        }

        elevationSeries = ((ReservoirElement)segm).getStorageFunction()
                .getTSContainer(VID_POOL_ELEV);
        upstreamFlowSeries = donnode.getTSContainer(VID_NODE_FLOW);
        flowSeries = upnode.getTSContainer(VID_NODE_FLOW);
        if( elevationSeries == null || upstreamFlowSeries == null || flowSeries == null )
        {
            printErrorMessage( "initialize", "failed to load elevation or flow time-series" );
            return false;
        }

        // The lookback series is needed only in time-series hindcast mode, and a pump makes the
        // structure skip it.
        if( _hindcastCondition == KNOWN_RELEASE_TS && ! hasPump() )
        {
            lookbackFlowSeries = getTSContainer( VID_CTRLOUT_HINDFLW );
            if( lookbackFlowSeries == null )
            {
                printErrorMessage( "initialize",
                                   "failed to find lookback time-series" );
                return false;
            }
        }

        // load up time-series
        if( _flowParam != null )
        {
            flowSettingSeries = getTSContainer( VID_ADJPARAM_FLOW );

            if( flowSettingSeries == null )
            {
                printErrorMessage( "initialize",
                                   "failed to load flow setting time-series" );
                return false;
            }
            // sets the ts container for simulation
            _flowParam.setValueTSContainer( flowSettingSeries );
        }

        // set the simulation container for gate height or percent
        if (this._multipleGateSettings && _gateSettings != null) {
			// The gate series holds percent open or gate opening, following the setting's
			// parameter id; it is bound only when per-setting gate data exists.
			if (_gateSettingParamId == Parameter.PARAMID_PERCENT)
			  gateHeightSeries = getTSContainer (VID_GATE_PERCENTOPEN);
			else
				gateHeightSeries = getTSContainer (VID_GATE_OPENING);
        }
        
        tailwaterElevSeries = getTSContainer( VID_CAPACITY_FACTOR );
        
        //Check for tailwater
        if( _tailElev != null
                && _hasTailElev )
        {
            _tailElev.initialize ();
        }
        
        //Check for powerplant
        if(_powerPlant != null && _hasPlant)
        {
            // A power plant cannot compute without a tailwater elevation, so a missing one fails
            // the whole initialization.
            if(_powerPlant.findTailwaterElevation() == null)
            {
                printErrorMessage( "initialize", "No "
                                   + "Tailwater Elevation found for power plant calculations" );
                return false;
            }
            _powerPlant.initialize();
        }
        if( _pump != null && _hasPump )
        {
            // When a pump is active, the result of its initialization becomes the result of this
            // method.
            if (_pump.initialize())
              return true;
            printErrorMessage("initialize", "Pump failed to initialize");
            return false;
        }
        return true;
    }

  public double getCurrentCapacity(RunTimeStep timeStep)
  {
    Element elem = getElement();
    // A missing previous elevation falls back to the reservoir's maximum elevation. A missing
    // current elevation then falls back to the previous one.
    double prevPool = elem.getPrevEffectiveElev(timeStep);
    if(!RMAConst.isValidValue(prevPool))
    {
      prevPool = ((ReservoirElement)element.getTopParent())
          .getStorageFunction().getMaxElevation();
    }
    double pool = elem.getEffectiveElev(timeStep);
    if(!RMAConst.isValidValue(pool))
      pool = prevPool;
    double capacity =  getCurrentCapacity(timeStep, prevPool, pool);
    return capacity;
  }

  /**
   * For period-average steps with several sub-points, capacity is averaged over time using each
   * interval's mid pool. For example, times {0,30,60} and pools {100,102,104} give 0.5·cap(101) +
   * 0.5·cap(103). Otherwise the last pool's capacity is used.
   */
  public double getCurrentCapacity(RunTimeStep timeStep,
                                    double[] time, double[] pool, int numPts)
  {
	double capacity;
	if (timeStep.isPerAvgTimeStep() && numPts > 1)
	{
	  capacity = 0.0;
	  double totalTime = time[numPts-1]-time[0];
	  for (int i=1; i<numPts; ++i)
	  {
		double poolUsed = (pool[i]+pool[i-1])*0.5;
		capacity += getCapacity(poolUsed)*(time[i]-time[i-1])/totalTime;
	  }
	}
	else
	{
	  capacity = getCapacity(pool[numPts-1]);
	}
    return capacity;
  }

  /// finds average flow or instantaneous flow for prevStep
  public double getCurrentCapacity( RunTimeStep timeStep, double prevPool,
                double pool )
  {
    // prevPool is passed in but not used. For period-average steps, the previous step's actual
    // flow is averaged with the current capacity.
    double capacity = Double.NEGATIVE_INFINITY;
    if( timeStep.isPerAvgTimeStep() )
    { /// find average between previous flow and current flow capacity
      int prevStep = timeStep.step-1;
      if(prevStep < 0)
        prevStep = 0;
      double prevFlow = flowSeries.array[prevStep];
      capacity = averageFlowOverStep( prevFlow, pool,
                                      timeStep.getTimeStepSeconds() );
    }
    else /// get instantaneous capacity
      capacity = getCapacity(pool);
    return capacity;
  }

  public double getCapacity( double pool )
  {
    double capacity = 0.;
    // With per-setting curves, the last curve, taken as fully open, gives capacity. Either way the
    // per-gate value is scaled by the gate count; for example, 500 per gate with 3 gates gives
    // 1500.
    if( _multipleGateSettings )
    { /// we want the highest set gate height here
      capacity = this._capacityValuesBySetting.interpolateValue(pool,
                                                  _gateSettings.length-1);
      capacity *= _numGates;
    }
    else
    {
      capacity = this._capacityValues.interpolateValue( pool );

      capacity *= _numGates;
    }
    return capacity;
  }

  /////////////////////////////////////////////////////////////////////////////////
  /**
   Computes average flow over a time-step for when it's properly specified as
   "PER-AVER" in the t-part of pathname. Assume linear tranition between the
   prev flow conditions and current flow conditions.
   @param prevFlow flow at the previous time
   @param pool current flow at the end point of the time step
   @param timeStepSec duration of the time-step in seconds
   @return average flow over the time-step
  */
  /////////////////////////////////////////////////////////////////////////////////
  private double averageFlowOverStep( double prevFlow, double pool,
                                      double timeStepSec )
  {
    // Simple mean of the two endpoints: a previous flow of 200 and a capacity of 400 give 300.
    // When both are non-positive, the result is 0 rather than a negative mean.
    double capacity = getCapacity(pool);

    if( prevFlow <= 0. && capacity <= 0.)
      return 0.;

    return ( prevFlow + capacity ) * .5;
  }

  /**
   * Sets the release from the hindcast source, then updates tailwater, the parameter's maximum and
   * value, the upstream flow, power and gate height in that order. Returns 0 on success and 1 when
   * the series are missing, the lookback value is invalid or the mode is unknown.
   */
  @Override
  public int computeHindcastStep( RunTimeStep timeStep )
  {
    if( flowSeries == null )
    {
      return 1;
    }

    // Get current time step
    if( _hindcastCondition == KNOWN_RELEASE_TS )
    {
      if( lookbackFlowSeries == null 
          || ! RMAConst.isValidValue( lookbackFlowSeries.array[timeStep.step] ) )
      {
        printErrorMessage( "computeHindcastStep",
                           "known release TS empty or invalid" );
        element.getSystem().printMessage( "Date and Time: "+timeStep.dateTimeString() );
        return 1;
      }
      // The known release overwrites the computed flow for this step.
      flowSeries.array[timeStep.step] = lookbackFlowSeries.array[timeStep.step];
    }
    else if( _hindcastCondition == KNOWN_RELEASE_CONST )
    {
      flowSeries.array[timeStep.step] = _initialRelease;
    }
    else 
    {
      printErrorMessage( "computeHindcastStep",
                         "unknown hindcast equation "+_hindcastCondition );
      element.getSystem().printMessage( "Date and Time: "+timeStep.dateTimeString() );
      return 1;
    }

    // compute tailwater
    if( _tailElev != null && _hasTailElev )
    {
      // Tailwater is computed before power, which depends on it.
      _tailElev.computeElevation( timeStep );
    }

    // set the capacity of the adjustable parameter.
    double flowCap = getCurrentCapacity( timeStep );
    // The parameter's maximum and value track the known release, keeping its state current for
    // later steps.
    _flowParam.setMaxValue( flowCap );
    // save the flow in to the parameter
    _flowParam.setValue( flowSeries.array[timeStep.step] );

    // Set release as upstream flow
    upstreamFlowSeries.array[timeStep.step] = flowSeries.array[timeStep.step];

    // Compute power if power plant is defined
    ///Get pool at current time-step
    double pool = getElement().getEffectiveElev( timeStep );
    double flow = flowSeries.array[timeStep.step];

    if( _powerPlant != null && _hasPlant )
    { /// while hindcasting use current conditions
      _powerPlant.computePower( timeStep, pool, flow );
    }

    //Sets the gate height
    if( ! _multipleGateSettings || _gateSettings == null )
      return 0;
    // The gate series is written only when per-setting gate data exists, which is also the
    // condition under which initialize() binds it.
    gateHeightSeries.array[timeStep.step]
        = getGateHeightForElevFlow( pool, flowSeries.array[timeStep.step] );
    return 0;
  }

  /**
   * Forecast step with a single pool value: capacity caps the parameter before its value for this
   * step is read, and that value becomes the release on both node series. The gate height uses the
   * reservoir pool series at this step, while power uses the element's effective elevation.
   */
  @Override
  public int computeForecastStep( RunTimeStep runTimeStep )
  {
    // Check series
    if( flowSeries == null || upstreamFlowSeries == null )
    {
      printErrorMessage( "computeForecastStep",
                         "missing timeseries arrays"+_hindcastCondition );
      element.getSystem().printMessage( "Date and Time: "+runTimeStep.dateTimeString() );
      return 1;
    }

    // Get current time step
    // compute tailwater
    if( _tailElev != null && _hasTailElev ){
      _tailElev.computeElevation( runTimeStep );
    }

    // set capacity of the parameter.
    double flowCap = getCurrentCapacity( runTimeStep );
    _flowParam.setMaxValue( flowCap );
    // get forecasted value for the time juist
    double flow = _flowParam.getValue( runTimeStep );

    flowSeries.array[runTimeStep.step] = flow;

    // set local time-series
    upstreamFlowSeries.array[runTimeStep.step] 
        = flowSeries.array[runTimeStep.step];

    if(_multipleGateSettings && _gateSettings != null)
    {
      gateHeightSeries.array[runTimeStep.step] = getGateHeightForElevFlow(
          elevationSeries.array[runTimeStep.step],
          flowSeries.array[runTimeStep.step] );
    }

    // Compute power if power plant is defined
    ///Get pool at current time-step
    double pool = getElement().getEffectiveElev( runTimeStep );
    flow = flowSeries.array[runTimeStep.step];
    
    if( _powerPlant != null && _hasPlant )
    {
      _powerPlant.computePower( runTimeStep, pool, flow );
    }
    return 0;
  }

  /**
   * Variant that takes the step's sub-point times and pools: capacity is time-averaged through the
   * array overload, power uses the plant's own pool elevation, and the gate height uses a
   * time-weighted pool.
   */
  @Override
  public int computeForecastStep( RunTimeStep runTimeStep,
                                  double[] time, double[] pool, int numPts )
  {
    // Check series
    if( flowSeries == null || upstreamFlowSeries == null )
    {
      printErrorMessage( "computeForecastStep",
                         "missing timeseries arrays"+_hindcastCondition );
      element.getSystem().printMessage( "Date and Time: "+runTimeStep.dateTimeString() );
      return 1;
    }

    // Get current time step
    // compute tailwater
    if( _tailElev != null && _hasTailElev )
    {
      _tailElev.computeElevation( runTimeStep );
    }

    // set capacity of the parameter.
    double flowCap = getCurrentCapacity( runTimeStep, time, pool, numPts );
    _flowParam.setMaxValue( flowCap );

    // get forecasted value for the time juist
    double flow = _flowParam.getValue( runTimeStep );

    flowSeries.array[runTimeStep.step] = flow;

    // set local time-series
    upstreamFlowSeries.array[runTimeStep.step] 
        = flowSeries.array[runTimeStep.step];

    // For period-average steps, each interval is weighted by its starting pool. For example, times
    // {0,30,60} and pools {100,104,108} give 100·0.5 + 104·0.5 = 102. Instantaneous steps use the
    // final pool.
    double poolForGateSetting = pool[numPts-1];
	if (runTimeStep.isPerAvgTimeStep())
	{
	  poolForGateSetting = 0;
	  double totalMinutes = time[numPts-1]-time[0];
	  for (int i=0; i<numPts-1; ++i)
		poolForGateSetting += pool[i]*(time[i+1]-time[i])/totalMinutes;
	}

    // Compute power if power plant is defined
    flow = flowSeries.array[runTimeStep.step];
    
    if( _powerPlant != null && _hasPlant )
    {
      // uses the pool elevation provided by the power plant
      double poolPPFinal = _powerPlant.getPoolElevation( runTimeStep );
      _powerPlant.computePower( runTimeStep, poolPPFinal, flow );
    }

    if(_multipleGateSettings && _gateSettings != null)
    {
      gateHeightSeries.array[runTimeStep.step] = getGateHeightForElevFlow(
          poolForGateSetting, flowSeries.array[runTimeStep.step] );
    }
    return 0;
  }

  /**
   Returns flow form release function over portion of a time-step.
   Used to compute flow over portion of time step when power plant
   tailwater or pool elevation or capacity causes a change in flow.
   @param runTimeStep time step to be computed
   @param subStepTime time elapsed in the time-step
   @param pool pool elevation at subStepTime
   @return computed flow
  */
  @Override
  public double computeSubStepFlow( RunTimeStep runTimeStep,
                                      double subStepTime, double pool )
  {
    double subStepFlow = 0.;
    if( runTimeStep.isPerAvgTimeStep () )
    { /// for averaged is should be same as flow
      // For period-average steps the flow is constant across the step, so any sub-step gets the
      // step's value.
      subStepFlow = _flowParam.getValue( runTimeStep );
    }
    else
    { /// currently assume linear transition from last step to current releaseValue
      // Instantaneous steps ramp linearly from the previous step's release to the new setting,
      // then are capped at capacity for the given pool. For example, 100 to 300 at 1800 s of a
      // 3600 s step gives 200.
      double prevOutflow = flowSeries.array[runTimeStep.getPrevStep()];
      double nextOutflow =_flowParam.getValue( runTimeStep );
      double flowDiff = nextOutflow - prevOutflow;
      double ratioOfTimeStep = subStepTime / runTimeStep.getTimeStepSeconds ();
      subStepFlow = prevOutflow + flowDiff*ratioOfTimeStep;

      // check for capacity
      double capacity = getCapacity(pool);
      if( subStepFlow > capacity)
        subStepFlow = capacity;
    }
    return subStepFlow;
  }

  @Override
  public Vector getActiveTSProxies( Vector proxies, int runType )
  {
    if( proxies == null )
      proxies = new Vector();
    // Run type 1 requests only the lookback release (in time-series mode). Run type 0 requests the
    // flow setting, the gate series matching the setting's parameter id, and the capacity-factor
    // series. Sub-component proxies are added for either type.
    if( runType == 1 && _hindcastCondition == KNOWN_RELEASE_TS )
      proxies.add( getTSRecordProxy( VID_CTRLOUT_HINDFLW ) );
    if( runType == 0 )
    {
      if( _flowParam != null )
        proxies.add( getTSRecordProxy( VID_ADJPARAM_FLOW ) );
      if (_multipleGateSettings && _gateSettings != null)
      {
    	if (_gateSettingParamId == Parameter.PARAMID_PERCENT)
          proxies.add( getTSRecordProxy( VID_GATE_PERCENTOPEN ) );
    	else
          proxies.add( getTSRecordProxy( VID_GATE_OPENING ) );
      }
      proxies.add( getTSRecordProxy( VID_CAPACITY_FACTOR ) );
    }

    if( _powerPlant != null && _hasPlant )
    {
      _powerPlant.getActiveTSRecordProxies( proxies, runType );
    }
    if( _tailElev != null && _hasTailElev )
    {
      _tailElev.getActiveTSRecordProxies( proxies, runType );
    }
    if( _pump == null || ! _hasPump )
        return proxies;

    _pump.getActiveTSRecordProxies( proxies, runType );
    return proxies;
  }

  @Override
  public void updateTSProxyList()
  {
    if( element == null )
      return;
    // Each proxy is added only if it is absent, so repeated calls create no duplicates. Both gate
    // variants are always registered, whichever one initialize() later binds.
    RssNode downNode = element.getNode( 0 );
    if( downNode != null && downNode.getTSRecordProxy( VID_NODE_FLOW ) == null )
      downNode.addTSRecordProxy( VID_NODE_FLOW );
    RssNode upNode = element.getNode( 1 );
    if( upNode != null && upNode.getTSRecordProxy( VID_NODE_FLOW ) == null )
      upNode.addTSRecordProxy( VID_NODE_FLOW );
    if( _flowParam != null 
        && getTSRecordProxy( VID_ADJPARAM_FLOW ) == null )
      addTSRecordProxy( VID_ADJPARAM_FLOW );
    if( getTSRecordProxy( VID_CTRLOUT_HINDFLW ) == null )
      addTSRecordProxy( VID_CTRLOUT_HINDFLW );
    if( getTSRecordProxy( VID_GATE_OPENING ) == null )
      addTSRecordProxy( VID_GATE_OPENING );
    if( getTSRecordProxy( VID_GATE_PERCENTOPEN ) == null )
      addTSRecordProxy( VID_GATE_PERCENTOPEN );
    if( getTSRecordProxy( VID_CAPACITY_FACTOR ) == null )
      addTSRecordProxy( VID_CAPACITY_FACTOR );

    if( _powerPlant != null && _hasPlant )
    {
      _powerPlant.updateTSProxyList();
    }
    if( _tailElev != null && _hasTailElev )
    {
      _tailElev.updateTSProxyList();
    }
    if( _pump == null || ! _hasPump )
        return;

    _pump.updateTSProxyList();
  }

  @Override
  public Object getFieldObject( Field field )
  {
    try
    {
      // Reflective field access on this object. If access is denied, the superclass handles it;
      // the setter also defers to the superclass on a type mismatch.
      return field.get( this );
    }
    catch( IllegalAccessException e )
    {
      return super.getFieldObject( field );
    }
  }

  @Override
  public boolean setFieldObject( Field field, Object obj )
  {
    try
    {
      field.set( this, obj );
      return true;
    }
    catch( IllegalAccessException e )
    {
      return super.setFieldObject( field, obj );
    }
    catch( IllegalArgumentException e )
    {
      return super.setFieldObject( field, obj );
    }
  }

	@Override
	public void outputReport(AltInputReportPreferences prefs, org.jdom.Element parent)
	{
		parent.setAttribute("Name", getDisplayName());
		parent.setAttribute("Number_of_Gates", Integer.toString(_numGates));
		AdjustableParameter flowParm = findAdjParam("Flow");
		if (flowParm != null)
		{
			ParamDouble p = new ParamDouble();
			flowParm.getMaxRateOfIncrease(p);
			parent.setAttribute("Max_Rate_Increase", Double.toString(p.getValue()));
			flowParm.getMaxRateOfDecrease(p);
			parent.setAttribute("Max_Rate_Decrease", Double.toString(p.getValue()));
		}
		if (this._multipleGateSettings)
		{
			// One element per curve, named by appending that setting's value, which requires at
			// least as many gate settings as curves. Only the curve's elevation array is written.
			for (int i=0; i<_capacityValuesBySetting.getNumberCurves(); ++i)
			{
				PairedValues vp = _capacityValuesBySetting.getCurve(i);
				org.jdom.Element chartElem = new org.jdom.Element("GateSetting".concat(Double.toString(getGateSettings()[i])));
				parent.addContent(chartElem);
				XMLUtilities.createArrayElements(chartElem, vp.getXArray());
			}
		}
		else
		{
			org.jdom.Element chartElem = new org.jdom.Element("Gate_Elevation");
			parent.addContent(chartElem);
			XMLUtilities.createArrayElements(chartElem, _capacityValues.getXArray());
			chartElem = new org.jdom.Element("Gate_MaxCapacity");
			parent.addContent(chartElem);
			XMLUtilities.createArrayElements(chartElem, _capacityValues.getYArray());
		}
		// The report getters create the sub-component if it is missing, so a set flag always
		// yields a report section.
		if (this._hasPlant)
			this.getPowerPlant().outputReport(prefs, parent);
		if (this._hasPump)
			this.getPump().outputReport(prefs,parent);
		if (this._hasTailElev)
		{
			org.jdom.Element tailElem = new org.jdom.Element("Tailwater");
			parent.addContent(tailElem);
			this.getTailwaterElevation().outputReport(prefs, tailElem);
		}
	}
}
