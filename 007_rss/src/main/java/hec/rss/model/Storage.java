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
import hec.model.TSRecordProxy;
import hec.rss.model.reports.AltInputReportInfc;
import hec.rss.model.reports.AltInputReportPreferences;
import hec.util.XMLUtilities;

import java.lang.reflect.Field;
import java.util.Vector;

import rma.util.DSSPathPartGenerator;
import rma.util.RMAConst;

/**
 *  Models standard "pool" storage computation.
 *
 */
public class Storage extends Continuity implements AltInputReportInfc {

	/**
	 * Changing this value makes previously serialized models unreadable by Java serialization.
	 */
	static final long serialVersionUID = -1872502179298553975L;
	
	/** Hindcast equation: known storage constant */
	public static final int KNOWN_STORAGE_CONST = 0;
	/** Hindcast equation: known storage time series */
	public static final int KNOWN_STORAGE_TS = 1;
	/** Hindcast equation: known elevation constant */
	public static final int KNOWN_ELEVATION_CONST = 2;
	/** Hindcast equation: known elevation time series */
	public static final int KNOWN_ELEVATION_TS = 3;
	/** Hindcast known data first condition */
	public static final int FIRST_HINDCAST_COND = KNOWN_STORAGE_CONST;
	/** Hindcast known data end condition */
	public static final int LAST_HINDCAST_COND = KNOWN_ELEVATION_TS;
	/** Seepage is not computed by this node  */
	public static final int SEEPAGE_NONE = -1;
	/** Seepage is a constant value */
	public static final int SEEPAGE_CONST = 0;
	/** Seepage is a function of elevation */
	public static final int SEEPAGE_FUNC = 1;	
	/** Evaporation is not computed by this node  */
	public static final int EVAP_NONE = -1;
	/** Evaporation is specified by monthly average */
	public static final int EVAP_MONTHLY = 0;
	/** Evaporation is specified by time series */
	public static final int EVAP_TS = 1;
	/** Days in each month */
	public static final int DAYS_PER_MONTH[] = 
		{ 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

	/** Pool capacity table */
	private PairedValuesExt _capacityValues = null;
	/** Vector version of capacity table */
	Vector _capacityVector = new Vector();
	/** Elevation/Storage relationship */
	transient PairedValues elevationStorageValues = null;
	/** Elevation/Area relationship */
	transient PairedValues elevationAreaValues = null;
	/** Hindcasting type */
	int _hindcastCondition = KNOWN_ELEVATION_TS;
	/** Starting pool storage for hindcasting */
	double _initialStorage = 0.0;
	/** Starting pool elevation for hindcasting */
	double _initialElevation = 0.0;
	/** Seepage type */
	int _seepageType = SEEPAGE_CONST;
	/** Constant seepage value */
	double _constSeepage = Double.NEGATIVE_INFINITY;
	/** Elevation/Seepage relationship */
	PairedValues _seepageValues = new PairedValues();
	/** Evaporation type */
	int _evapType = EVAP_MONTHLY;
	/** Monthly evaporation values */
	double _monthlyEvap[] = 
		{ Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY,
		  Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY,
		  Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY };
	/** Does this pool compute for evaporation */
	boolean _usesEvap = false;
	/** Does this pool compute for seepage */
	boolean _usesSeepage = false;
	/** Elevation/Area relationship for conic interpolation */
	PairedValues _conicElevationArea = new PairedValues();
	/** Does this pool use conic interpolation for pool area computations */
	boolean _useConicInterpolation = false;
	/** 
	 * Conic elevation interpolation initial conic depth (feet or meters); used for 
	 * interpolation between first two elevations.
	 */
	double _initialConicDepth = Double.NEGATIVE_INFINITY;
	/** 
	 * Starting storage for conic elevation interpolation...this is the storage at the 
	 * first elevation in the elevation/area curve.
	 */
	double _firstStorageValue = 0.0;
   
	/** cached conic storage values for the elevation/area table */
	transient double[] conicStorages;

	/**
	 * initialize resets this from the run's alternative on every run.
	 */
	transient boolean instantaneousInput = true;

	transient doubleArrayContainer inflowContainers[];
	transient doubleArrayContainer outflowContainers[];
	transient double inflowFactors[];

	transient doubleArrayContainer storageContainer;
	transient doubleArrayContainer netFlowContainer;
	transient doubleArrayContainer elevationContainer;
	transient doubleArrayContainer inflowContainer;
	transient doubleArrayContainer netInflowContainer;
	transient doubleArrayContainer outflowContainer;
	transient doubleArrayContainer lookbackStorageContainer;
	transient doubleArrayContainer lookbackElevationContainer;
	transient doubleArrayContainer evapContainer;
	transient doubleArrayContainer evapRateContainer;
	transient doubleArrayContainer seepageContainer;
	transient doubleArrayContainer spillContainer;
	transient doubleArrayContainer powerPlantFlowContainers[];
	transient doubleArrayContainer pumpVolumeContainer;
	transient doubleArrayContainer pumpCapacityContainer;
	transient doubleArrayContainer areaContainer;

	/**
	 * These conversion factors are static. initialize and getFlowForRateOfRise reassign them from
	 * one model's unit system, so all Storage instances share whichever values were set last. Unit
	 * system 1 selects the English values. 43560 is square feet per acre: it converts acre-feet
	 * per second to cfs and acres to square feet.
	 */
	public static final double DSDT_TO_Q_ENGLISH = 43560.0;
	public static final double DSDT_TO_Q_SI = 1.0;
	public static double DSDT_TO_Q = DSDT_TO_Q_ENGLISH;
	public static double AREA_CONV_ENGLISH = 43560.0;
	public static double AREA_CONV_SI = 10000.0;
	public static double AREA_CONV = AREA_CONV_ENGLISH;
	/** Conversion coefficient for evaporation/seepage rates to feet (meters) */
	public static double EVAPLEN_CONV_ENGLISH = 12.0;
	public static double EVAPLEN_CONV_SI = 1000.0;
	public static double EVAPLEN_CONV = EVAPLEN_CONV_ENGLISH; 

	/** Creates a new instance of Storage */
	public Storage() {
		super();
	}

	/**
	 * Creates a new instance of Storage with associated element
	 * @param ele associated element
	 */
	public Storage(Element ele) {
		super(ele);
	}

	/**
	 * Returns the evaporation and seepage volume for the time step
	 * @param step the current time step
	 * @return evaporation and seepage volume, or 0 if no area is available
	 */
	public double getEvapSeepVol(RunTimeStep step) {
		// Returns zero when no area series is attached or the step's area is missing.
		if (areaContainer == null || areaContainer.array == null) return 0.0;
		double area = areaContainer.array[step.step];
		if (area == Double.NEGATIVE_INFINITY) return 0.0;
		double flow = calcEvapFlow(step) + calcSeepageFlow(step);
		return getFlowVolume(step, flow, flow);
	}

	/**
	 * Returns the last valid elevation at or before the specified step
	 * @param step the current time step
	 * @return the last valid elevation
	 */
	public double getElevationEst(RunTimeStep step) {
		int index = step.step;
		if (index > elevationContainer.array.length - 1) {
			index = elevationContainer.array.length - 1;
		}
		// Walks back to the most recent valid elevation but stops at index 0 and returns that
		// element whether valid or not. A step past the end is read from the last element.
		while (!RMAConst.isValidValue(elevationContainer.array[index]) && index > 0) {
			index--;
		}
		return elevationContainer.array[index];
	}

	public void setPumpVol(RunTimeStep step, double pumpVolume, double pumpCapacity) {
		if (pumpVolumeContainer != null) {
			pumpVolumeContainer.array[step.step] = pumpVolume;
		}
		if (pumpCapacityContainer != null) {
			pumpCapacityContainer.array[step.step] = pumpCapacity;
		}
	}

	/**
	 * Adds a pumped volume to the storage of the step; storage is not allowed to go below zero.
	 * @param step the current time step
	 * @param volume the volume to add
	 * @return the volume actually added
	 */
	public double incrementPumpVolume(RunTimeStep step, double volume) {
		// Storage is floored at zero, and only the volume actually added is recorded. Example:
		// storage 50 with volume −80 gives storage 0 and change −50, and −50 is added to the pump
		// volume.
		double newStorage = storageContainer.array[step.step] + volume;
		if (newStorage < 0.0) {
			newStorage = 0.0;
		}
		double change = newStorage - storageContainer.array[step.step];
		storageContainer.array[step.step] = newStorage;
		elevationContainer.array[step.step] = storageToElevation(newStorage);
		if (pumpVolumeContainer != null) {
			pumpVolumeContainer.array[step.step] += change;
		}
		return change;
	}

	public void incrementPumpVolumeCap(RunTimeStep step, double volume) {
		if (pumpCapacityContainer != null) {
			pumpCapacityContainer.array[step.step] += volume;
		}
	}

    @Override
    public boolean isNodeComputed(int alt, RssNode component,
            Integer scheme) {
        return false;
    }

	@Override
	public void cleanupFromDeSerialization() {
		// put capacity values back in vector
		if (_capacityValues == null) return;
		// _capacityValues is the serialized form of the capacity table; without it the vector is
		// left as it was read.
		loadCapacityVector( _capacityValues );
	}
	/**
	 * Prepares the model for serialization. Overridden from parent; calls the parent 
	 * method first, then sets up the paired data identifiers of this class.
	 */
	@Override
	public void setupForSerialization() {
		super.setupForSerialization();
		DSSPathname dssPathname = new DSSPathname();
		DSSPathPartGenerator pathnameGenerator = new ShortPathPartGenerator();		
		String name = getElement().getTopParent().getName();
		
		java.util.List nameParts = new java.util.ArrayList();
		nameParts.add(name);
		// The A part is the top parent element's name and is shared by every table this model
		// writes. B parts are made unique through the system when one is available.
		String path = pathnameGenerator.generatePathnamePart(nameParts,"");
		dssPathname.setAPart(path);
		
		RssSystem system;		
		if(_seepageValues != null) {			
			nameParts.clear();
			nameParts.add("Pool-Seepage");
			
			system = getSystem();			
			if(system != null){
				path = system.generateUniquePathPart(nameParts, "-");								
			}else {
				path = pathnameGenerator.generatePathnamePart(nameParts, "-");
			}
			dssPathname.setBPart(path);

			String fPart = Parameter.getParamString(Parameter.PARAMID_ELEV) + "-" + 
			               Parameter.getParamString(Parameter.PARAMID_FLOW);
			dssPathname.setCPart(fPart);

			String fileName = getElement().getSystem().getDssPairedDataFilePath();
			String pathName = dssPathname.getPathname();
			_seepageValues.setDssIdentifer(new DSSIdentifier(fileName, pathName));
			_seepageValues.setParamXId(Parameter.PARAMID_ELEV);
			_seepageValues.setParamYId(Parameter.PARAMID_FLOW);			
			_seepageValues.setUnitSystem(getUnitSystem());

			nameParts.clear();
			nameParts.add("Pool-Area Capacity-Conic");
			if(system != null){
				path = system.generateUniquePathPart(nameParts, "-");								
			}else {
				path = pathnameGenerator.generatePathnamePart(nameParts, "-");
			}
			dssPathname.setBPart(path);
			_conicElevationArea.setDssIdentifer(new DSSIdentifier(fileName,dssPathname.getPathname()));
			_conicElevationArea.setUnitSystem(getUnitSystem());
			_conicElevationArea.setParamXId(Parameter.PARAMID_ELEV);
			_conicElevationArea.setParamYId(Parameter.PARAMID_AREARESERVOIR);	
		}
		// The capacity table is copied into a fresh PairedValuesExt on every call, so it always
		// reflects the current vector.
		if( _capacityVector == null ) return;
		_capacityValues = new PairedValuesExt();
		saveCapacityVector( _capacityValues );
		nameParts.clear();		
		nameParts.add("Pool-Area Capacity");
		system = getSystem();
		if(system != null){
			path = system.generateUniquePathPart(nameParts, "-");								
		} else {
			path = pathnameGenerator.generatePathnamePart(nameParts, "-");			
		}
		dssPathname.setBPart(path);
		
		String fPart = Parameter.getParamString(Parameter.PARAMID_ELEV) + "-" + 
		               Parameter.getParamString(Parameter.PARAMID_STOR) + "-" + 
		               Parameter.getParamString(Parameter.PARAMID_AREARESERVOIR);
		
		dssPathname.setCPart(fPart);

		String fileName = getElement().getSystem().getDssPairedDataFilePath();
		String pathName = dssPathname.getPathname();
		_capacityValues.setDssIdentifier(new DSSIdentifier(fileName,pathName));
		_capacityValues.setParamXId(Parameter.PARAMID_ELEV);
		// The Y parameter is −1 because each elevation carries two values, storage and area, as
		// written by saveCapacityVector.
		_capacityValues.setParamYId(-1);	
		_capacityValues.setUnitSystem(getUnitSystem());
	}

	/**
	 * Returns the list of hindcast data for this model.
	 * @param list the List that data will be added to.
	 */
	@Override
	public void getHindcastDataList(Vector list) {
		if( list == null ) return;
		String keyString = element.getSystem().getKeyStringForObject( this );
		list.add(new HindcastData(keyString, 14, HindcastData.CONSTANT_TYPE_ID));
		list.add(new HindcastData(keyString, 15, HindcastData.COMPUTED_TYPE_ID));	
	}

	/**
	 * Returns true if the model computes for evaporation.
	 * @return true if the model computes for evaporation.
	 */
	public boolean computesEvaporation() {
		return _usesEvap;
	}

	/**
	 * Sets whether to compute for evaporation.
	 * @param computesEvaporation true to compute for evaporation.
	 *
	 */
	public void setComputesEvaporation( boolean computesEvaporation) {
		_usesEvap = computesEvaporation;
	}

	/**
	 * Returns true if the model computes for seepage.
	 * @return true if the model computes for seepage.
	 */
	public boolean computesSeepage() {
		return _usesSeepage;
	}

	/**
	 * Sets whether to compute for seepage.
	 * @param computesSeepage true to compute for seepage.
	 */
	public void setComputesSeepage( boolean computesSeepage) {
		_usesSeepage = computesSeepage;
	}

	/**
	 * Returns true if conic interpolation is used for storage/elevation interpolation.
	 * @return true if conic interpolation is used for storage/elevation interpolation.
	 */
	public boolean useConicInterpolation() {
		return _useConicInterpolation;
	}

	/**
	 * Sets whether conic interpolation is used for storage/elevation interpolation.  
	 * Conic elevation interpolation assumes a first storage value and an initial 
	 * conic depth.
	 * @param use true to use conic interpolation for storage/elevation interpolation.
	 */
	public void setUseConicInterpolation( boolean use ) {
		_useConicInterpolation = use;
	}

	/**
	 * Sets the initial conic depth to be used for conic elevation interpolation.
	 * @param initialConicDepth the initial conic depth to be used for conic elevation interpolation.
	 */
	public void setInitialConicDepth(ParamDouble initialConicDepth) {
		setInitialConicDepth(initialConicDepth.getValue());
	}

	/**
	 * Sets the initial conic depth to be used for conic elevation interpolation.
	 * @param initialConicDepth the initial conic depth to be used for conic elevation interpolation.
	 */
	public void setInitialConicDepth(double initialConicDepth){
		_initialConicDepth = initialConicDepth;
	}

	/**
	 * Gets the initial conic depth to be used for conic elevation interpolation.
	 * @param initialConicDepth the initial conic depth to be used for conic elevation interpolation.
	 */
	public void getInitialConicDepth(ParamDouble initialConicDepth) {
		initialConicDepth.setValue(getInitialConicDepth());
		initialConicDepth.setUnitSystem(getUnitSystem());
		initialConicDepth.setParameterId(Parameter.PARAMID_ELEV);
	}

	/**
	 * Returns the initial conic depth to be used for conic elevation interpolation.
	 * @return the initial conic depth to be used for conic elevation interpolation.
	 */
	public double getInitialConicDepth( ) {
		return _initialConicDepth;
	}

	/**
	 * Sets the first storage in the elevation/area curve.
	 * @param firstStorageValue the first storage in the elevation/area curve.
	 */
	public void setFirstStorageValue(ParamDouble firstStorageValue) {
		setFirstStorageValue(firstStorageValue.getValue());
	}

	/**
	 * Sets the first storage in the elevation/area curve.
	 * @param firstStorageValue the first storage in the elevation/area curve.
	 */
	public void setFirstStorageValue(double firstStorageValue){
		_firstStorageValue = firstStorageValue;
	}

	/**
	 * Gets the first storage in the elevation/area curve.
	 * @param firstStorageValue receives the first storage in the elevation/area curve.
	 */
	public void getFirstStorageValue(ParamDouble firstStorageValue) {
		firstStorageValue.setValue(getFirstStorageValue());
		firstStorageValue.setUnitSystem(getUnitSystem());
		firstStorageValue.setParameterId(Parameter.PARAMID_STOR);
	}

	/**
	 * Return the first storage in the elevation/area curve.
	 * @return the first storage in the elevation/area curve.
	 */
	public double getFirstStorageValue( ) {
		return _firstStorageValue;
	}

	/**
	 * Clones the model with deep copies of all of the objects that are not
	 * simple java types.
	 * @return a cloned model.
	 */
    @Override
    public synchronized Object clone() {
        Storage obj = (Storage) super.clone();
        // Capacity records, curves, seepage and conic tables, and monthly rates are copied so the
        // clone can be edited independently. Null records are dropped from the copy.
        obj._capacityVector = new Vector();
        for (int i=0; i<_capacityVector.size(); i++) {
            CapacityRecord rec = (CapacityRecord)_capacityVector.elementAt(i);
            if (rec == null) continue;
            CapacityRecord clone = (CapacityRecord) rec.clone();
            obj._capacityVector.addElement(clone);
        }
        if (elevationStorageValues != null) {
        	obj.elevationStorageValues = (PairedValues) elevationStorageValues.clone();
        }
        if (elevationAreaValues != null) {
        	obj.elevationAreaValues = (PairedValues) elevationAreaValues.clone();
        }
    	if (_seepageValues != null) {
    		obj._seepageValues = (PairedValues) _seepageValues.clone();
    	}
    	if (_conicElevationArea != null) {
    		obj._conicElevationArea = (PairedValues) _conicElevationArea.clone();
    	}
    	if (_monthlyEvap != null) {
    		obj._monthlyEvap = new double[_monthlyEvap.length];
    		System.arraycopy(_monthlyEvap,0,obj._monthlyEvap,0,_monthlyEvap.length);
    	}
        return obj;
    }

	/**
	 * Returns true if the inflow data is instantaneous
	 * @return true if the inflow data is instantaneous, false if it is time-weighted
	 */
	public boolean isInstantaneousInput() {
		return instantaneousInput;
	}

	Vector getExtraTSProxies() {
		return null;
	}

	/**
	 * Builds storage/elevation and elevation/area values pair data.
     */
    private void buildElevationCurves() {
        // Conic mode takes precedence; the capacity vector is used only when conic interpolation
        // is off.
        if (_useConicInterpolation) {
            if (_conicElevationArea == null) {
                return;
            }
            buildConicCurves();
            return;
        }
        if (_capacityVector != null)
            buildCapacityCurves();
    }
    private void buildCapacityCurves() {
        int size = _capacityVector.size();
        double lastElevation = Double.NEGATIVE_INFINITY;
        elevationStorageValues = new PairedValues();
        elevationAreaValues = new PairedValues();
        elevationAreaValues.setParamXId(Parameter.PARAMID_ELEV);
        elevationAreaValues.setParamYId(Parameter.PARAMID_AREARESERVOIR);	

        elevationAreaValues.setUnitSystem(getUnitSystem());
        
        elevationStorageValues.setParamXId(Parameter.PARAMID_ELEV);
        elevationStorageValues.setParamYId(Parameter.PARAMID_STOR);	        
        elevationStorageValues.setUnitSystem(getUnitSystem());
        for (int i=0; i<size; i++) {
            CapacityRecord rec = (CapacityRecord)_capacityVector.elementAt(i);
            // Null records are skipped in both curves, so the storage and area curves stay
            // row-aligned.
            if (rec == null) continue;
            elevationStorageValues.addPair( rec.elev, rec.stor );
            elevationAreaValues.addPair( rec.elev, rec.area );
        }
    }

    private void buildConicCurves() {
        if (_conicElevationArea == null) return;
        elevationAreaValues = (PairedValues) _conicElevationArea.clone();
        elevationAreaValues.setParamXId(Parameter.PARAMID_ELEV);
        elevationAreaValues.setParamYId(Parameter.PARAMID_AREARESERVOIR);	
        elevationAreaValues.setUnitSystem(getUnitSystem());

        double[] eleX = elevationAreaValues.getXArray();
        double[] stor = getConicStorageArray(elevationAreaValues , _firstStorageValue, _initialConicDepth);
        // If the storages cannot be built, elevationStorageValues keeps its previous value. When
        // that value is null, every lazy getter calls buildElevationCurves again.
        if (stor == null || stor.length != eleX.length) return;

        elevationStorageValues = new PairedValues();
        elevationStorageValues.setParamXId(Parameter.PARAMID_ELEV);
        elevationStorageValues.setParamYId(Parameter.PARAMID_STOR);	
        elevationStorageValues.setUnitSystem(getUnitSystem());
        for (int i = 0; i < stor.length; i++) {
            elevationStorageValues.addPair(eleX[i], stor[i]);
        }
    }

	/**
	 * Applies hindcast data modifications to the model.  The hindcast data modifications may change the equations that
	 * will be used for computing during hindcasting.
	 * @param data the hindcast data to be applied.
	 */
	@Override
	public void applyHindcastData( HindcastData data ) {
		if( data == null ) return;
		// Variable 14 is elevation and 15 is storage, the same ids used by getHindcastDataList and
		// by the lookback series in initialize. A constant sets the starting value; a time series
		// selects the known series. Other types leave the condition unchanged.
		if( data.getVariableId() == VID_POOL_HINDELEV ) {
			if( data.getType() == HindcastData.CONSTANT_TYPE_ID ) {
				_hindcastCondition = KNOWN_ELEVATION_CONST;
				_initialElevation = data.getValue();
			} else if( data.getType() == HindcastData.TIME_SERIES_TYPE_ID ) {
				_hindcastCondition = KNOWN_ELEVATION_TS;
			}
		} else if( data.getVariableId() == VID_POOL_HINDSTOR ) {
			if( data.getType() == HindcastData.CONSTANT_TYPE_ID ) {
				_hindcastCondition = KNOWN_STORAGE_CONST;
				_initialStorage = data.getValue();
			} else if( data.getType() == HindcastData.TIME_SERIES_TYPE_ID ) {
				_hindcastCondition = KNOWN_STORAGE_TS;
			}
		}
	}

	/**
	 * Returns a list with a <b>TSRecordProxy</b> for each time series used by this object. Because
	 * certain settings may cause certain time series to be unused, this method may not return all time
	 * series for an object.
	 * @param list the list that TSRecordProxies will be added to.
	 * @param mode 1 for the known hindcast input time series, any other value for the full list
     * @return list of objects.
	 */
    @Override
    public Vector getActiveTSProxies(Vector list, int mode) {
		if (list == null) list = new Vector();
		// Any mode other than 1 lists all outputs. Series 17 and 19 are added only when
		// evaporation or seepage is used, and 154 only when the reservoir has power plants. Mode 1
		// lists only the known hindcast series and the evaporation rate series.
		if (mode != 1) {
			list.add(getTSRecordProxy(VID_POOL_ELEV));
			list.add(getTSRecordProxy(VID_POOL_STOR));
			list.add(getTSRecordProxy(VID_POOL_AREA));
			list.add(getTSRecordProxy(VID_POOL_INFLOW));
			list.add(getTSRecordProxy(VID_POOL_NETINFLOW));
			list.add(getTSRecordProxy(VID_POOL_OUTFLOW));
			list.add(getTSRecordProxy(VID_POOL_HOLDOUT));
			if (_usesEvap) {
				list.add(getTSRecordProxy(VID_POOL_EVAP));
			}
			if (_usesSeepage) {
				list.add(getTSRecordProxy(VID_POOL_SEEP));
			}
			PowerPlant[] powerPlants = ((ReservoirElement)element.getTopParent()).getPowerPlants();
			if (powerPlants != null && powerPlants.length > 0) {
				list.add(getTSRecordProxy(VID_PWR_SPILL));
			}

			list.add(getTSRecordProxy(VID_PUMPRULE_VOL));
			list.add(getTSRecordProxy(VID_PUMPRULE_VOL_CAP));
			return list;
		}
		if (_hindcastCondition == Storage.KNOWN_ELEVATION_TS) {
			list.add(getTSRecordProxy(VID_POOL_HINDELEV));
		} else if (_hindcastCondition == Storage.KNOWN_STORAGE_TS) {
			list.add(getTSRecordProxy(VID_POOL_HINDSTOR));
		}
		if (_usesEvap &&_evapType == Storage.EVAP_TS) {
			list.add(getTSRecordProxy(VID_POOL_INPUTEVAP));
		}

		return list;
	}

	@Override
	public void updateTSProxyList() {
        TSRecordProxy proxy = null;
		if (getTSRecordProxy(VID_POOL_ELEV) == null) {
			proxy = addTSRecordProxy(VID_POOL_ELEV);
		}
		if (getTSRecordProxy(VID_POOL_STOR) == null) {
			proxy = addTSRecordProxy(VID_POOL_STOR);
		}
		if (getTSRecordProxy(VID_POOL_INFLOW) == null) {
			proxy = addTSRecordProxy(VID_POOL_INFLOW);
		}
		if (getTSRecordProxy(VID_POOL_NETINFLOW) == null) {
			proxy = addTSRecordProxy(VID_POOL_NETINFLOW);
		}
		if (getTSRecordProxy(VID_POOL_HINDELEV) == null) {
			proxy = addTSRecordProxy(VID_POOL_HINDELEV);
		}
		if (getTSRecordProxy(VID_POOL_HINDSTOR) == null) {
			proxy = addTSRecordProxy(VID_POOL_HINDSTOR);
		}
		if (getTSRecordProxy(VID_POOL_HOLDOUT) == null) {
			proxy = addTSRecordProxy(VID_POOL_HOLDOUT);
		}
		if (getTSRecordProxy(VID_POOL_EVAP) == null) {
			proxy = addTSRecordProxy(VID_POOL_EVAP);
		}
		if (getTSRecordProxy(VID_POOL_INPUTEVAP) == null) {
			proxy = addTSRecordProxy(VID_POOL_INPUTEVAP);
		}
		if (getTSRecordProxy(VID_POOL_SEEP) == null) {
			proxy = addTSRecordProxy(VID_POOL_SEEP);
		}
		if (getTSRecordProxy(VID_POOL_AREA) == null) {
			proxy = addTSRecordProxy(VID_POOL_AREA);
		}
		if (getTSRecordProxy(VID_POOL_OUTFLOW) == null) {
			proxy = addTSRecordProxy(VID_POOL_OUTFLOW);
		}

		PowerPlant[] powerPlants = ((ReservoirElement)element.getTopParent()).getPowerPlants();
		if (powerPlants != null && powerPlants.length > 0 && getTSRecordProxy(VID_PWR_SPILL) == null) {
			proxy = addTSRecordProxy(VID_PWR_SPILL);
		}

		if (getTSRecordProxy(VID_PUMPRULE_VOL) == null) {
			proxy = addTSRecordProxy(VID_PUMPRULE_VOL);
		}
		
		if (getTSRecordProxy(VID_PUMPRULE_VOL_CAP) == null) {
			proxy = addTSRecordProxy(VID_PUMPRULE_VOL_CAP);
		}
		
		// proxy is non-null only if at least one proxy was added, and only then is the model
		// marked modified.
		if( proxy != null ) {
			setModified(true);
		}
	}

	@Override
	public Vector getTSRecordProxies() {
		Vector v = new Vector();
		for( int i = 0; i < tsProxies.size(); i++ ) {
			TSRecordProxy proxy = (TSRecordProxy)tsProxies.elementAt(i);
			if( proxy == null ) continue;
			// Known elevation and storage inputs are hidden unless the hindcast condition uses
			// that time series.
			if (proxy.isInput()) {
				if( proxy.getParamName().equals(ReservoirElement.ELEVATION) && _hindcastCondition != KNOWN_ELEVATION_TS)
					continue;
				if( proxy.getParamName().equals(ReservoirElement.STORAGE) && _hindcastCondition != KNOWN_STORAGE_TS)
					continue;
			}
			v.addElement( proxy );
		}
		return v;
	}

	@Override
	public Vector getComputedTSRecordProxies( Vector list ) {
		if( list == null ) list = new Vector();

		TSRecordProxy proxy = getTSRecordProxy(VID_POOL_ELEV);
		if( proxy != null ) { list.add( proxy ); }

		proxy = getTSRecordProxy(VID_POOL_STOR);
		if( proxy != null ) { list.add( proxy ); }

		proxy = getTSRecordProxy(VID_POOL_INFLOW);
		if( proxy != null ) { list.add( proxy ); }

		proxy = getTSRecordProxy(VID_POOL_NETINFLOW);
		if( proxy != null ) { list.add( proxy ); }

		proxy = getTSRecordProxy(VID_POOL_EVAP);
		if( proxy != null ) { list.add( proxy ); }

		proxy = getTSRecordProxy(VID_POOL_SEEP);
		if( proxy != null ) { list.add( proxy ); }

		proxy = getTSRecordProxy(VID_POOL_AREA);
		if( proxy != null ) { list.add( proxy ); }

		proxy = getTSRecordProxy(VID_POOL_OUTFLOW);
		if( proxy != null ) { list.add( proxy ); }

		return list;
	}

	/**
	 * Returns an array of the calculated elevation values
	 * @return array of calculated elevation values
	 */
	public double[] getElevationArray() {
		if (elevationContainer == null) { 
			elevationContainer = getTSContainer(VID_POOL_ELEV); 
		}
		return elevationContainer.array;
	}

	/**
	 * Returns the the calculated elevation value from the specified step
	 * @return calculated elevation from the specified step
	 */
	public double getElevation(RunTimeStep step) {
		if (elevationContainer == null) {
			elevationContainer = getTSContainer(VID_POOL_ELEV);
		}		
		if ( elevationContainer == null ) return Double.NEGATIVE_INFINITY;
		// Out-of-range steps return negative infinity instead of throwing.
		if ( step.step < 0 || step.step >= elevationContainer.array.length ) return  Double.NEGATIVE_INFINITY;
        return elevationContainer.array[step.step];
	}

	/**
	 * Returns the calculated storage value from the specified step
	 * @return calculated storage from the specified step
	 */
	public double getStorage( RunTimeStep step ) {
		if ( storageContainer == null) {
			storageContainer = getTSContainer(VID_POOL_STOR);
		}	
		if ( storageContainer == null ) return Double.NEGATIVE_INFINITY;
		if ( step.step < 0 || step.step >= storageContainer.array.length ) return  Double.NEGATIVE_INFINITY;
		return storageContainer.array[step.step];
	}

	/**
	 * Returns the maximum storage value from the storage/elevation relationship
	 * @return maximum storage value from the storage/elevation database
	 */
	public double getMaxStorage() {
		double value = Double.NEGATIVE_INFINITY;
		// Curves are built on demand; with no table the result stays negative infinity.
		if (elevationStorageValues == null || elevationAreaValues == null) {
			buildElevationCurves();
		}
		if( elevationStorageValues != null && elevationStorageValues.size() >= 1 ) {				
			int numValues = elevationStorageValues.size();
			value = elevationStorageValues.getYValue( numValues - 1 );
		}
		return value;
	}

	/**
	 * Returns the minimum storage value from the storage/elevation relationship
	 * @return minimum storage value from the storage/elevation database
	 */
	public double getMinStorage(){
		double value = Double.NEGATIVE_INFINITY;
		if (elevationStorageValues == null || elevationAreaValues == null) {
			buildElevationCurves();
		}
		if( elevationStorageValues != null && elevationStorageValues.size() >= 1 ) {				

			value = elevationStorageValues.getYValue( 0 );
		}
		return value;
	}

	/**
	 * Calculates the evaporation flow from the specified time step
	 * @return evaporation flow from the specified time step
	 */
	public double calcEvapFlow( RunTimeStep step )  {
		if( _usesEvap == false || hasEvap( ) == false ) return 0.0;
		// At step 0 the previous elevation is step 0's own value.
		double area0 = elevationToArea( getPreviousElevation(step) );
		double area1 = elevationToArea( getElevation(step) );
		
		// An elevation with no curve value gives zero evaporation instead of propagating negative
		// infinity.
		if( area0 == Double.NEGATIVE_INFINITY || area1 == Double.NEGATIVE_INFINITY ) 
			return 0.0;
		// Averages the start- and end-of-step areas, then converts them with AREA_CONV: acres ×
		// 43560 to square feet, or hectares × 10000 to square meters.
		double area = 0.5 * (area0 + area1) * (AREA_CONV);

		double evap = 0.0;
		if (_evapType == EVAP_MONTHLY) {
			// The monthly depth is spread evenly over the month's days, then converted to a depth
			// per second in feet or meters. Example in English units: 1000 acres (43,560,000 ft²)
			// and 6 in over a 30-day month give 43,560,000·6/30/86400/12 = 8.40 cfs. February
			// always counts as 28 days.
			evap = ( area * _monthlyEvap[step.month()-1] ) / DAYS_PER_MONTH[step.month()-1] 
					/ (24.0 * 60.0 * 60.0 ) / (EVAPLEN_CONV);

		} else if (evapRateContainer != null) {
			// The series value is treated as a depth per time step and divided by the step length
			// in seconds.
			evap = area * evapRateContainer.array[step.step] / step.getTimeStepSeconds();
		}
		if (evapContainer != null) {
			evapContainer.array[step.step] = evap;
		}
		return evap;
	}

	/**
	 * Returns true if the storage object has evaporation TS or monthly values
	 * @return true if the storage object has evaporation TS or monthly values
	 */
	public boolean hasEvap(){
		if (!_usesEvap) {
			return false;
		}
		if (_evapType == Storage.EVAP_MONTHLY) {
			if( _monthlyEvap == null || _monthlyEvap.length != 12 ) {
				return false;
			}
			// Monthly evaporation counts only when all 12 months are set and at least one is
			// nonzero. All zeros means no evaporation, so initialize attaches no evaporation
			// series.
			for( int i = 0; i < 12; i++ ) {
				if( _monthlyEvap[i] == Double.NEGATIVE_INFINITY ) {
					return false;
				}
			}
			for( int i = 0; i < 12; i++ ) {
				if( _monthlyEvap[i] != 0 ) {
					return true;
				}
			}
			return false;
		} else if (_evapType == Storage.EVAP_TS) {
			return true;
		}
		return false;
	}

	/**
	 * Get the monthly evaporation rates
	 * @return Returns the monthly evaporation rates 
	 */
	public double[] getMonthlyEvap(){
		return _monthlyEvap;
	}

	/**
	 * Sets the monthly evaporation rates
	 * @param monthlyEvap the monthly evaporation rates
	 */
	public boolean setMonthlyEvap(double[] monthlyEvap){
		if( monthlyEvap == null || monthlyEvap.length != 12 ) {
			return false;
		}
		// The caller's array is kept by reference, not copied, so later changes to it change this
		// model's monthly rates.
		_monthlyEvap = monthlyEvap;
		return true;
	}

	/**
	 * Returns the model evaporation type
	 * @return model evaporation type
	 */
	public int getEvapType() {
		return _evapType;
	}

	/**
	 * Sets the model evaporation type
	 * @param evapType the new evaporation type for this model
	 */
	public boolean setEvapType(int evapType) {
		// Accepts EVAP_NONE through EVAP_TS; other values are rejected and the type is left
		// unchanged.
		if( evapType < EVAP_NONE || evapType > EVAP_TS ) {
			return false;
		}
		_evapType = evapType;
		return true;
	}

	/**
	 * Returns an array of the calculated evaporation values
	 * @return array of calculated evaporation
	 */
	public double[] getEvapArray() {
		if( evapContainer != null ) { return (double[]) evapContainer.array; }
		if (hasEvap()) {
			evapContainer = getTSContainer(VID_POOL_EVAP);
		}
		if ( evapContainer == null ) return null;
		return (double[]) evapContainer.array;
	}

	/**
	 * Returns the calculated seepage values
	 * @return array of calculated seepage values
	 */
	public double[] getSeepArray() {
		if (seepageContainer != null) { return (double[]) seepageContainer.array; }
		if (hasSeepage()) {
			seepageContainer = getTSContainer(VID_POOL_SEEP);
		}		
		if ( seepageContainer == null ) return null;
		return (double[]) seepageContainer.array;
	}

	/**
	 * Returns the array of calculated spill values
	 * @return array of calculated spill values
	 */
	public double[] getSpillArray() {
		if (spillContainer != null) { return (double[]) spillContainer.array; }
		spillContainer = getTSContainer(VID_PWR_SPILL);
		if ( spillContainer == null ) return null;
		return (double[]) spillContainer.array;
	}

	/**
	 * Calculates the seepage flow for all types
	 * @return seepage flow between time steps
	 */
	public double calcSeepageFlow(RunTimeStep step) {
		if( _usesSeepage == false || hasSeepage() == false ) return 0.0;
		double seepage = 0.0;
		if (_seepageType == SEEPAGE_CONST) {
			seepage = _constSeepage;

		} else if (_seepageType == SEEPAGE_FUNC) {
			double elev0 = getPreviousElevation(step);
			// Seepage by elevation is looked up at the last valid elevation before this step.
			seepage = _seepageValues.interpolateValue(elev0);
			double elev1 = getElevation(step);
			if (RMAConst.isValidValue(elev1)) {
				seepage = 0.5 * ( seepage + _seepageValues.interpolateValue(elev1) );
			} 

		}
		if (seepageContainer != null) {
			seepageContainer.array[step.step] = seepage;
		}
		return seepage;
	}

	/**
	 * Returns true if the storage object has seepage constant or 
	 * elevation/seepage values
	 * @return true if the storage object has seepage constant or 
	 * elevation/seepage values
	 */
	public boolean hasSeepage(){
		// hasSeepage does not look at _usesSeepage; calcSeepageFlow checks both. An unset or zero
		// constant counts as no seepage.
		if (_seepageType == SEEPAGE_CONST) {
			if (_constSeepage == Double.NEGATIVE_INFINITY) {
				return false;
			}
			if (_constSeepage == 0) {
				return false;
			}
			return true;
		} else if (_seepageType == SEEPAGE_FUNC) {
			if (_seepageValues == null || _seepageValues.size() < 1) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Gets the constant seepage value
	 * @param constSeepage the constant seepage value
	 */
	public void getConstSeepage(ParamDouble constSeepage) {
		constSeepage.setValue(getConstSeepage());
		constSeepage.setUnitSystem(getUnitSystem());
		constSeepage.setParameterId(Parameter.PARAMID_FLOW);
	}

	/**
	 * Sets the constant seepage value
	 * @param constSeepage the constant seepage value
	 */
	public void setConstSeepage(ParamDouble constSeepage) {
		_constSeepage = constSeepage.getValue();
	}

	/**
	 * Gets the constant seepage value
	 * @return constSeepage the constant seepage value
	 */
	public double getConstSeepage() {
		return _constSeepage;
	}

	/**
	 * Sets the constant seepage value
	 * @param constSeepage the constant seepage value
	 */
	public void setConstSeepage(double constSeepage) {
		_constSeepage = constSeepage;
	}

	/**
	 * Gets the elevation seepage values
	 * @return Returns the elevation seepage values 
	 */
	public PairedValues getSeepageValues() {
		// Identity and unit system are refreshed on every call, and the live object is returned,
		// so changes the caller makes alter this model's seepage table.
		_seepageValues.setUnitSystem(getUnitSystem());
		_seepageValues.setParamXId(Parameter.PARAMID_ELEV);
		_seepageValues.setParamYId(Parameter.PARAMID_FLOW);	
		return _seepageValues;
	}

	/**
	 * Sets the elevation seepage values
	 * @param seepageValues the elevation seepage values
	 */
	public void setSeepageValues(PairedValues seepageValues) {
		_seepageValues = seepageValues;
	}

	public void getCapacityValues(PairedValues elevationStorageValues, PairedValues elevationAreaValues) {
		if (this.elevationStorageValues == null || this.elevationAreaValues == null) {
			buildElevationCurves();
		}
		copyPairs(this.elevationStorageValues, elevationStorageValues);
		copyPairs(this.elevationAreaValues, elevationAreaValues);
	}

	private static void copyPairs(PairedValues from, PairedValues to) {
		if (from == null || to == null) return;
		to.clearValues();
		double[] x = from.getXArray();
		double[] y = from.getYArray();
		if (x == null || y == null) return;
		for (int i = 0; i < x.length && i < y.length; i++) {
			to.addPair(x[i], y[i]);
		}
	}

	/**
	 * Gets the elevation storage values
	 * @return Returns the elevation storage values 
	 */
	public PairedValues getElevationStorageValues() {
		if (elevationStorageValues == null || elevationAreaValues == null) {
			buildElevationCurves();
		}
		return elevationStorageValues;
	}

	/**
	 * Gets the elevation area values
	 * @return Returns the elevation area values 
	 */
	public PairedValues getElevationAreaValues() {
		if (elevationStorageValues == null || elevationAreaValues == null) {
			buildElevationCurves();
		}
		// Identity and unit system are refreshed on every call; the returned object is the cached
		// curve itself.
		elevationAreaValues.setParamXId(Parameter.PARAMID_ELEV);
		elevationAreaValues.setParamYId(Parameter.PARAMID_AREARESERVOIR);	
		elevationAreaValues.setUnitSystem(getUnitSystem());
		return elevationAreaValues;
	}

	public void setCapacityValues(PairedValues elevationStorageValues, PairedValues elevationAreaValues) {
		this.elevationStorageValues = elevationStorageValues;
		this.elevationAreaValues = elevationAreaValues;
	}

	/**
	 * Returns the model seepage type
	 * @return model seepage type
	 */
	public int getSeepageType() {
		return _seepageType;
	}

	/**
	 * Sets the model seepage type
	 * @param seepageType the new seepage type for this model
	 */
	public boolean setSeepageType(int seepageType) {
		// Accepts SEEPAGE_NONE through SEEPAGE_FUNC; other values are rejected and the type is
		// left unchanged.
		if( seepageType < SEEPAGE_NONE || seepageType > SEEPAGE_FUNC ) {
			return false;
		}
		_seepageType = seepageType;
		return true;
	}

	/**
	 * Returns the initial storage to use for hindcasting
	 * @return initial storage to use for hindcasting
	 */
	public double getInitialStorage() {
		return _initialStorage;
	}

	/**
	 * Sets the initial storage to use for hindcasting
	 * @param initialStorage the initial storage to use for hindcasting
	 */
	public void setInitialStorage(double initialStorage) {
		_initialStorage = initialStorage;
	}

	/**
	 * Returns the initial elevation to use for hindcasting
	 * @return initial elevation to use for hindcasting
	 */
	public double getInitialElevation() {
		return _initialElevation;
	}

	/**
	 * Sets the initial elevation to use for hindcasting
	 * @param initialElevation the initial elevation to use for hindcasting
	 */
	public void setInitialElevation(double initialElevation) {
		_initialElevation = initialElevation;
	}

	/**
	 * Returns the hindcasting scheme to use with this model
	 * @return hindcasting scheme to use with this model
	 */
	public int getHindcastCondition() {
		return _hindcastCondition;
	}

	/**
	 * Sets the hindcasting scheme to use with this model
	 * @param hindcastCondition the hindcasting scheme to use with this model
	 */
	public boolean setHindcastCondition(int hindcastCondition) {
		// Accepts only the four known conditions, 0 through 3.
		if ( hindcastCondition < FIRST_HINDCAST_COND || hindcastCondition > LAST_HINDCAST_COND ) {
			return false;
		}
		this._hindcastCondition = hindcastCondition;
		return true;
	}

	public double getPreviousStorage( RunTimeStep step ) {
		// At step 0 this is step 0's own value, because lastValidValue clamps −1 to 0.
		return lastValidValue(step.step-1, storageContainer);
	}

	public double getPreviousElevation( RunTimeStep step ) {
		return lastValidValue(step.step-1, elevationContainer);
	}

	public double getInflowVolume(RunTimeStep step) {
		if (inflowContainer == null) return 0.0;
		return getFlowVolume(step, inflowContainer.array);
	}

	public double getNetInflowVolume(RunTimeStep step) {
		if (netInflowContainer == null) return 0.0;
		return getFlowVolume(step, netInflowContainer.array);
	}

	public double getOutflowVolume(RunTimeStep step) {
		if (outflowContainer == null) return 0.0;
		return getFlowVolume(step, outflowContainer.array);
	}

    /**
     * Returns the nearest valid value at or before index. The index is clamped into the array: −1
     * (the "previous" of step 0) reads element 0, and an index past the end reads the last
     * element. Returns negative infinity for a null or empty container, or when no valid value is
     * found.
     */
    private double lastValidValue(int index, doubleArrayContainer c) {
        if (c == null) return Double.NEGATIVE_INFINITY;
        if (c.array.length == 0) return Double.NEGATIVE_INFINITY;
        int i = index;
        if (i < 0) i = 0;
        else if (i >= c.array.length) i = c.array.length-1;
        while (i >= 0) {
            if (RMAConst.isValidValue(c.array[i])) return c.array[i];
            i--;
        }
        return Double.NEGATIVE_INFINITY;
    }

	public double getInflow( RunTimeStep step ) {
		return lastValidValue(step.step, inflowContainer);
	}

	public double getNetInflow( RunTimeStep step ) {
		return lastValidValue(step.step, netInflowContainer);
	}

	public double getPreviousNetInflow(RunTimeStep step){
		return lastValidValue(step.step-1, netInflowContainer);		
	}

	public double getPreviousOutflow(RunTimeStep step){
		return lastValidValue(step.step-1, outflowContainer);		
	}

	public double getOutflow( RunTimeStep step ) {
		return lastValidValue(step.step, outflowContainer);
	}

	/**
	 * Returns an array of inflow values computed by this object
	 * @return array of inflow values
	 */
	public double[] getNetInflowArray() {
		if (netInflowContainer == null) { 
			netInflowContainer = getTSContainer(VID_POOL_NETINFLOW); 
		}
		if ( netInflowContainer == null ) return null;
		return (double[]) netInflowContainer.array;
	}

	/**
	 * Returns an array of computed outflow values
	 * @return array of outflow values
	 */
	public double[] getOutflowArray() {
		if (outflowContainer == null) { 
			outflowContainer = getTSContainer(VID_POOL_OUTFLOW); 
		}
		if ( outflowContainer == null ) return null;
		return (double[]) outflowContainer.array;
	}

	/** returns a clone of the vector of capacity records */
	public Vector getCapacityVector() {
		// Vector.clone is shallow: the returned vector can be changed freely, but its
		// CapacityRecord objects are the same instances held here.
		return (Vector)_capacityVector.clone();
	}

	/** adds a capacity record to the vector */
	public void addCapacityRecord(CapacityRecord rec) {
		if (rec != null) _capacityVector.addElement(rec);
		// Adding or clearing records drops the cached curves, so the next lookup rebuilds them
		// from the vector.
		if (elevationStorageValues != null) { elevationStorageValues = null; }
		if (elevationAreaValues != null) { elevationAreaValues = null; }
	}

	/** sets the capacity vector to empty vector */
	public void emptyCapacityVector() {
		_capacityVector.removeAllElements();
		if (elevationStorageValues != null) { elevationStorageValues = null; }
		if (elevationAreaValues != null) { elevationAreaValues = null; }
	}


	/**
	 * Sets the paired data for the Elevation/Area for conic interpolation
	 *
	 * @param values values to be used to build the elevation/storage and elevation/area values
	 */
	public void setConicElevationAreaValues(PairedValues values) {
		if (values != null) {
			// The table is cloned on the way in, and the getter clones it on the way out.
			// conicStorages and the built curves are reset here so they are rebuilt from the new table.
			_conicElevationArea = (PairedValues) values.clone();
			conicStorages = null;
			elevationStorageValues = null;
			elevationAreaValues = null;
		}
	}

	/**
	 * Clears elevation/area values
	 */
	public void clearConicElevationAreaValues(){
		_conicElevationArea.clearValues();
	}

	/**
	 * Returns a clone of the paired data for the Elevation/Area for conic interpolation
	 */
	public PairedValues getConicElevationAreaValues() {
		_conicElevationArea.setUnitSystem(getUnitSystem());
		_conicElevationArea.setParamXId(Parameter.PARAMID_ELEV);
		_conicElevationArea.setParamYId(Parameter.PARAMID_AREARESERVOIR);	
		return (PairedValues) _conicElevationArea.clone();
	}

	/**
	 * Performs storage to elevation calculation
	 * @param stor storage value
	 * @return the elevation  result
     */
    public double storageToElevation(double stor) {
        double result = Double.NEGATIVE_INFINITY;

        // The curves are transient caches, rebuilt lazily whenever either one is null.
        if (elevationStorageValues == null || elevationAreaValues == null) {
            buildElevationCurves();
        }

        // Conic mode skips the capacity table; the curves built above only supply the
        // elevation/area rows used by the conic formulas.
        if (_useConicInterpolation) {
            result = conicElevationAt(stor);
            return result;
        }

        if( elevationStorageValues != null && elevationStorageValues.size() >= 1 ) {				
            int numValues = elevationStorageValues.size();
            // Storages at or below the first table value clamp to the first elevation, and a
            // one-row table always returns its only elevation.
            if( stor <= elevationStorageValues.getYValue( 0 ) || numValues == 1 )
                result = elevationStorageValues.getXValue( 0 );
            else if( stor > elevationStorageValues.getYValue( numValues - 1 ) ) {
                // Extrapolate on the slope of the last two points
                double val1 = elevationStorageValues.getYValue(numValues - 2);
                double val2 = elevationStorageValues.getXValue( numValues - 2);
                double val3 = elevationStorageValues.getYValue( numValues - 1 );
                double val4 = elevationStorageValues.getXValue( numValues - 1 );
                // Above the table, elevation is extrapolated linearly on the last two rows. With
                // rows (100, 0) and (110, 1000), a storage of 1500 gives 100 + 1500·10/1000 = 115.
                result = val2 + (((stor-val1) * (val4 - val2)) / (val3 - val1));
            } else {
                result = elevationStorageValues.getXValue( stor );
            }
        } 
        return result;
    }
	/**
	 * Performs elevation to storage calculation
     * @param elev elevation result
	 * @return the storage value
     */
    public double elevationToStorage(double elev) {
        double result = Double.NEGATIVE_INFINITY;

        if (elevationStorageValues == null || elevationAreaValues == null) {
            buildElevationCurves();
        }
        if (_useConicInterpolation) {
            result = conicStorageAt(elev);
            return result;
        }

        if( elevationStorageValues != null && elevationStorageValues.size() >= 1 ) {				

            int numValues = elevationStorageValues.size();
            if( elev <= elevationStorageValues.getXValue( 0 ) || numValues == 1 )
                result = elevationStorageValues.getYValue( 0 );
            else if( elev > elevationStorageValues.getXValue( numValues - 1 ) ) {
                // Extrapolate on the slope of the last two points
                double val1 = elevationStorageValues.getYValue(numValues - 2);
                double val2 = elevationStorageValues.getXValue(numValues - 2);
                double val3 = elevationStorageValues.getYValue(numValues - 1);
                double val4 = elevationStorageValues.getXValue(numValues - 1);
                // Same linear extrapolation in the other direction: with rows (100, 0) and (110,
                // 1000), an elevation of 115 gives 1500.
                result = val1 + (((elev - val2) * (val3 - val1)) / (val4 - val2));
            } else {
                result = elevationStorageValues.getYValue( elev );
            }

        } 
        return result;
    }
	/**
	 * Converts elevation to area
	 * @param elev elevation result
	 * @return the area value
     */
    public double elevationToArea(double elev) {
        double result = Double.NEGATIVE_INFINITY;
        if (elevationStorageValues == null || elevationAreaValues == null) {
            buildElevationCurves();
        }

        if (elevationStorageValues != null && elevationStorageValues.size() >= 1) {
            int numValues = elevationAreaValues.size();
            if( elev <= elevationAreaValues.getXValue( 0 ) || numValues == 1 )
                result = elevationAreaValues.getYValue( 0 );
            else if( elev > elevationAreaValues.getXValue( numValues - 1 ) ) {
                // Extrapolate on the slope of the last two points
                double val1 = elevationAreaValues.getYValue(numValues - 2);
                double val2 = elevationAreaValues.getXValue(numValues - 2);
                double val3 = elevationAreaValues.getYValue(numValues - 1);
                double val4 = elevationAreaValues.getXValue(numValues - 1);
                result = val1 + (((elev - val2) * (val3 - val1)) / (val4 - val2));
            } else {
                result = elevationAreaValues.getYValue( elev );
            }
        }
        return result;
    }

	/**
	 * Returns the flow value for the specified elevation rate of rise
	 * @param cfsPerMin the rate of rise
	 * @param startElev starting elevation
	 * @param timeStepSeconds time step in seconds
	 * @return flow value for the specified elevation rate of rise
     */
    public double getFlowForRateOfRise(double cfsPerMin, double startElev, double timeStepSeconds) {
        // Negative infinity marks a missing value here and throughout the class; any missing
        // argument returns it unchanged.
        if (cfsPerMin == Double.NEGATIVE_INFINITY || startElev == Double.NEGATIVE_INFINITY || timeStepSeconds == Double.NEGATIVE_INFINITY) {
            return Double.NEGATIVE_INFINITY;
        }
        double startStorage = elevationToStorage(startElev);
        // convert the hourly rate to a change over the time step
        double elevRisePerTimeStep = cfsPerMin * timeStepSeconds / 3600.0;

        // With isNegative set to true, the rise is applied downward and the resulting flow is
        // negated back. A positive rate therefore returns the positive flow that lowers the pool
        // by rate × hours.
        boolean isNegative = true;
        if (isNegative) {
            elevRisePerTimeStep = -elevRisePerTimeStep;
        }
        double endElev = startElev + elevRisePerTimeStep;
        double endStorage = elevationToStorage(endElev);

        // DSDT_TO_Q is static, so this call resets the conversion for every Storage instance to
        // this model's unit system, not only for this calculation.
        DSDT_TO_Q = 1;
        if (getUnitSystem() == 1) {
            DSDT_TO_Q = DSDT_TO_Q_ENGLISH;
        }

        double storageChange = endStorage - startStorage;
        // Converts the storage change per second to flow. Losing 1 acre-foot over 3600 s in
        // English units gives 43560/3600 = 12.1 cfs.
        double flowPerTimeStep = storageChange * DSDT_TO_Q / timeStepSeconds;

        double flowPerMin = flowPerTimeStep;
        if (isNegative) {
            flowPerMin = -flowPerMin;
        }
        return flowPerMin;
    }

	/**
	 * Initializes this object.  Instructs all time series used by this model to calculate paths and open any data.
	 * @return true if the object was initialized successfully.
	 */
	@Override
	public boolean initialize() {
		// The static conversion factors are set from this model's unit system first. All
		// containers are cleared before super.initialize, so a failed initialization leaves no
		// arrays from an earlier run.
		DSDT_TO_Q = DSDT_TO_Q_SI;
		if( getUnitSystem() == 1 ) {
			DSDT_TO_Q = DSDT_TO_Q_ENGLISH;
		}
		AREA_CONV = AREA_CONV_SI;
		if( getUnitSystem() == 1 ) {
			AREA_CONV = AREA_CONV_ENGLISH;
		}
		EVAPLEN_CONV = EVAPLEN_CONV_SI;
		if( getUnitSystem() == 1 ) {
			EVAPLEN_CONV = EVAPLEN_CONV_ENGLISH;
		}

		inflowContainers = null;
		outflowContainers = null;
		inflowFactors = null;

		storageContainer = null;
		netFlowContainer = null;
		elevationContainer = null;
		inflowContainer = null;
		netInflowContainer = null;
		outflowContainer = null;

		evapContainer = null;
		evapRateContainer = null;
		seepageContainer = null;
		areaContainer = null;
		spillContainer = null;
		powerPlantFlowContainers = null;
		pumpVolumeContainer = null;
		pumpCapacityContainer = null;

		if( !super.initialize() ) {
			return false;
		}

		// Period-average runs make computeForecastStep use single-step net flow instead of
		// trapezoid averaging.
		if (element.getSystem().getRssRun().getAlternative().isPerAvgFlow()) {
			instantaneousInput = false;
		} else {
			instantaneousInput = true;
		}

		int nEnabled = 0;
		int nOutES = 0;
		int nodes = element.getNodeCount();
		for (int ii = 0; ii < nodes; ii++) {
			RssNode node = element.getNode(ii);
			if (node == null) continue;
			if (!node.isActive()) continue;
			// Direction 0 marks an outflow node; any other direction counts as inflow. Null and
			// inactive nodes are skipped in both passes, so the array sizes match the counts.
			if (element.getNodeDir(ii) == 0) {
				nOutES++;
			} else {
				nEnabled++;
			}
		}

		// At least one active inflow and one active outflow are required.
		if (nEnabled < 1) {
			printErrorMessage("initialize","No inflow to this junction");
			return false;
		}
		if (nOutES < 1) {
			printErrorMessage("initialize","No outflow from this junction");
			return false;
		}

		inflowContainers = new doubleArrayContainer[nEnabled];
		outflowContainers = new doubleArrayContainer[nOutES];
		inflowFactors = new double[nEnabled];

		int in = 0;
		int out = 0;

		// Set pointers to I/O time series for each node.
		for (int ii = 0; ii < nodes; ii++) {
			RssNode node = element.getNode(ii);
			if (node == null) continue;
			if (!node.isActive()) continue;
			if (element.getNodeDir(ii) == 0) {
				// If node direction is outflow get pointer to outflow time series.
				outflowContainers[out] = node.getTSContainer(VID_NODE_FLOW);
				if (outflowContainers[out] == null) {
					printErrorMessage("initialize","Failed to get outflow TS array from node " 
							+ element.getSystem().getNameForKeyString(node.getName()) + " (" + node.getName() + ")" );
					return false;
				}
				out++;
			} else {
				// Prefer time series 4 with its factor, otherwise fall back to time series 0.
				inflowFactors[in] = 1.0;
				inflowContainers[in] = node.getTSContainer(VID_NODE_KNOWNFLOW);
				if (inflowContainers[in] != null) {
					inflowFactors[in] = node.getTSFactor(4);
				} else {
					inflowContainers[in] = node.getTSContainer(VID_NODE_FLOW);
				}

				if (inflowContainers[in] == null) {
					printErrorMessage("initialize","Failed to get inflow TS array from node " + node.getName() );
					return false;
				}
				in++;
			}
		}

		// Only the lookback series for the selected time-series condition is fetched; the constant
		// conditions need none.
		if( _hindcastCondition == KNOWN_STORAGE_TS) {
			lookbackStorageContainer = getTSContainer(VID_POOL_HINDSTOR);
			if( lookbackStorageContainer == null ) { 
				printErrorMessage("initialize","Failed to get lookback storage TS array"); 
				return false; 
			}
		} else if( _hindcastCondition == KNOWN_ELEVATION_TS) {
			lookbackElevationContainer= getTSContainer(VID_POOL_HINDELEV);
			if( lookbackElevationContainer== null ) { 
				printErrorMessage("initialize","Failed to get lookback elevation TS array"); 
				return false; 
			}
		}

		// Get Pointers to output time series
		storageContainer = getTSContainer(VID_POOL_STOR);
		elevationContainer = getTSContainer(VID_POOL_ELEV);

		netFlowContainer = getTSContainer(VID_POOL_HOLDOUT);	// dStor/DT
		inflowContainer = getTSContainer(VID_POOL_INFLOW); // Inflow
		netInflowContainer = getTSContainer(VID_POOL_NETINFLOW); // Net Inflow
		outflowContainer = getTSContainer(VID_POOL_OUTFLOW); // Outflow
		areaContainer = getTSContainer(VID_POOL_AREA);	// Area
		if ((elevationContainer == null) || 
				(storageContainer == null) || 
				(netFlowContainer == null) || 
				(inflowContainer == null) || 
				(netInflowContainer == null) || 
				(outflowContainer == null)  ) {
			return false;
		}

		// Evaporation and seepage output series are attached only when there is something to
		// compute. Otherwise these containers stay null and the calc methods skip writing to them.
		if( hasEvap() ) {
			evapContainer = getTSContainer(VID_POOL_EVAP);
			if (_evapType == EVAP_TS) {
				evapRateContainer = getTSContainer(VID_POOL_INPUTEVAP);
			}
		}
		if( hasSeepage() ) {
			seepageContainer = getTSContainer(VID_POOL_SEEP);
		}

		PowerPlant[] powerPlants = ((ReservoirElement)element.getTopParent()).getPowerPlants();
		if (powerPlants != null && powerPlants.length > 0) {
			spillContainer = getTSContainer(VID_PWR_SPILL);
			powerPlantFlowContainers = new doubleArrayContainer[powerPlants.length];
			for (int ii = 0; ii < powerPlants.length; ii++) {
				// Each power plant's flow is read from node 0 of its adjustable flow element;
				// spill is later computed from these.
				powerPlantFlowContainers[ii] = 
					powerPlants[ii].getAdjustableFlow().element.getNode(0).getTSContainer(VID_NODE_FLOW);
			}
		}

		pumpVolumeContainer = getTSContainer(VID_PUMPRULE_VOL);		
		pumpCapacityContainer = getTSContainer(VID_PUMPRULE_VOL_CAP);
		
		return true;
	}

	/**
	 * Only re-attaches the output series; input arrays, conversion factors and optional series
	 * stay as initialize left them.
	 */
	public boolean initForecast(int firstComputeStep) {
		storageContainer = getTSContainer(VID_POOL_STOR);
		elevationContainer = getTSContainer(VID_POOL_ELEV);
		netFlowContainer = getTSContainer(VID_POOL_HOLDOUT);	// dStor/DT
		inflowContainer = getTSContainer(VID_POOL_INFLOW); // Inflow
		netInflowContainer = getTSContainer(VID_POOL_NETINFLOW); // Net Inflow
		outflowContainer = getTSContainer(VID_POOL_OUTFLOW); // Outflow
		int previousIndex = 0;
		if (firstComputeStep > 0) {
			previousIndex = firstComputeStep - 1;
		}

		return true;
	}

	/**
	 * Performs hindcasting calculations for a time step
	 * @param step the current hindcast time step
	 * @return 0 if there is no error, 1 if there is an error
	 */
	@Override
	public int computeHindcastStep( RunTimeStep step ) {
		int i;
		double inflow = 0;
		double netInflow;
		double outflow = 0;
		RssNode node;

		// The step fails with code 1 when the element has no node 0.
		node = element.getNode( 0 );
		if ( node == null ) {
			return 1;
		}

		int previousIndex = 0;
		if (step.step > 0) {
			previousIndex = step.step - 1;
		}
		for(i=0; i < inflowContainers.length; i++ ) {
			double[] inflowArray = (double[]) inflowContainers[i].array;
			if (inflowArray == null) continue;
			inflow += inflowArray[step.step];
		}
		for(i=0; i < outflowContainers.length; i++ ) {
			double[] outflowArray = (double[]) outflowContainers[i].array;
			if (outflowArray == null) continue;
			outflow += outflowArray[step.step];
		}
		netInflow = inflow;

		int code = 1;

		// A hindcast step takes storage or elevation from known data and derives the other through
		// the capacity curves. Flows are only summed and recorded, and net inflow excludes
		// evaporation and seepage.
		switch (getHindcastCondition()) {
		case Storage.KNOWN_STORAGE_TS:
			// A missing or invalid known value at any step ends the step with error code 1.
			if (lookbackStorageContainer == null || !RMAConst.isValidValue(lookbackStorageContainer.array[step.step]) ) {
				printErrorMessage("getHindcastEquation","known storage TS empty or invalid");
				element.getSystem().printErrorMessage("Date and Time: " + step.dateTimeString());
				return 1;
			}
			storageContainer.array[step.step] = lookbackStorageContainer.array[step.step];
			elevationContainer.array[step.step] = storageToElevation(storageContainer.array[step.step]);
			break;

		case Storage.KNOWN_STORAGE_CONST:
			// The constant conditions write the same value at every hindcast step.
			storageContainer.array[step.step] = getInitialStorage();
			elevationContainer.array[step.step] = storageToElevation(storageContainer.array[step.step]);
			break;

		case Storage.KNOWN_ELEVATION_TS:
			if (lookbackElevationContainer == null || !RMAConst.isValidValue(lookbackElevationContainer.array[step.step])) {
				printErrorMessage("getHindcastEquation","known elevation TS empty or invalid");
				element.getSystem().printMessage("Date and Time: " + step.dateTimeString());
				return 1;
			}
			elevationContainer.array[step.step] = lookbackElevationContainer.array[step.step];
			storageContainer.array[step.step] = elevationToStorage(lookbackElevationContainer.array[step.step]);
			break;

		case Storage.KNOWN_ELEVATION_CONST:
			elevationContainer.array[step.step] = getInitialElevation();
			storageContainer.array[step.step] = elevationToStorage(elevationContainer.array[step.step]);
			break;

		default:
			element.getSystem().printMessage("Storage.getHindcastEquation: unknown hindcastEquation " 
					+ getHindcastCondition());
			element.getSystem().printMessage("Date and Time: " + step.dateTimeString());
			return 1;
		}

		inflowContainer.array[step.step] = inflow;
		netInflowContainer.array[step.step] = netInflow;
		outflowContainer.array[step.step] = outflow;
		netFlowContainer.array[step.step] = inflow - outflow;

		return 0;
	}

	/**
	 * Computes inflow for a single time step.
	 * @param step the current forecast time step.
	 * @return true if the inflow was calculated successfully.
	 */
	public boolean computeInflow( RunTimeStep step ) {
		int i;

		double inflow = 0;
		double netInflow = 0;
		double evap;
		double seepage;
		double pumpVolume;

		int previousIndex = 0;
		if (step.step > 0) {
			previousIndex = step.step - 1;
		}

		// accumulate incoming flows
		for(i=0; i < inflowContainers.length; i++ ) {
			double[] inflowArray = (double[]) inflowContainers[i].array;
			if (inflowArray == null) continue;
			inflow += inflowArray[step.step];
		}

		// Net inflow is inflow less evaporation and seepage, plus any pump volume converted to
		// flow. Storage and outflow are not touched here.
		netInflow = inflow;

		evap = calcEvapFlow( step );
		seepage = calcSeepageFlow( step );
		netInflow -= evap;
		netInflow -= seepage;
		
		int timeStepSeconds = step.getTimeStepSeconds();
		if (pumpVolumeContainer != null && RMAConst.isValidValue(pumpVolumeContainer.array[step.step]) ){
			pumpVolume = pumpVolumeContainer.array[step.step];
			double cfs = (pumpVolume / timeStepSeconds) * DSDT_TO_Q;
			netInflow += cfs;
		}

		// set computed and accumulated values
		inflowContainer.array[step.step] = inflow;
		netInflowContainer.array[step.step] = netInflow;

		return true;
	}

	/**
	 * Performs forecasting calculations for a time step
	 * @param step the current forecast time step
	 * @return 0 if there is no error, 1 if there is an error
	 */
	@Override
	public int computeForecastStep(RunTimeStep step) {
		int i;
		double inflow = 0;
		double outflow = 0;
		double netInflow = 0;
		double dstordt = 0;
		double evap;
		double seep;
		double objectStorage;

		int previousIndex = 0;
		if (step.step > 0) {
			previousIndex = step.step - 1;
		}

		for(i=0; i < inflowContainers.length; i++ ) {
			double[] inflowArray = (double[]) inflowContainers[i].array;
			if (inflowArray == null) continue;
			inflow += inflowArray[step.step];
		}
		for(i=0; i < outflowContainers.length; i++ ) {
			double[] outflowArray = (double[]) outflowContainers[i].array;
			if (outflowArray == null) continue;
			outflow += outflowArray[step.step];
		}

		if (storageContainer == null) return 1;
		if (netFlowContainer == null) return 1;
		if (elevationContainer == null) return 1; 

		// interval in seconds between time steps
		double sec = step.getTimeStepSeconds();
		// Evaporation and seepage are computed before this step's storage is written. The
		// elevation they read at this step is therefore whatever the array held before the update,
		// paired with the last valid previous elevation.
		evap = calcEvapFlow(step);
		seep = calcSeepageFlow(step);

		// compute net increase in storage
		if (instantaneousInput) {
			// With instantaneous input, the step uses trapezoid averaging. The previous step's net
			// flow is averaged with this step's. That previous net flow is recorded inflow less
			// its seepage and evaporation, minus recorded outflow. Example: previous net 60 cfs,
			// current net 100 cfs, 3600 s, English units: 80·3600/43560 = 6.61 acre-feet added.
			double prevInflow = inflowContainer.array[previousIndex];
			if (seepageContainer != null && RMAConst.isValidValue(seepageContainer.array[previousIndex])) {
				prevInflow -= seepageContainer.array[previousIndex];
			}
			if (evapContainer != null && RMAConst.isValidValue(evapContainer.array[previousIndex])) {
				prevInflow -= evapContainer.array[previousIndex];
			}
			double nextInflow = inflow - outflow - evap - seep;
			double prevOutflow = outflowContainer.array[previousIndex];
			dstordt = (nextInflow + (prevInflow - prevOutflow)) / 2.0;
			// Dividing by DSDT_TO_Q turns flow times seconds into storage units; in English units,
			// 43560 cubic feet make one acre-foot.
			dstordt = dstordt * sec / DSDT_TO_Q;
			objectStorage = storageContainer.array[previousIndex] + dstordt;
		} else {
			// Period-average input uses only this step's net flow, applied over the whole
			// interval.
			dstordt = (inflow - outflow - evap - seep) * sec / DSDT_TO_Q;
			objectStorage = storageContainer.array[previousIndex] + dstordt;
		}
		// Storage is floored at zero, so outflow larger than the water available is not carried
		// forward as a deficit.
		if (objectStorage < 0.0) {
			objectStorage = 0.0;
		}
		// set computed and accumulated values
		storageContainer.array[step.step] = objectStorage;
		// Net flow holds inflow minus outflow only; evaporation, seepage and pumping are not part
		// of it.
		netFlowContainer.array[step.step] = inflow - outflow;
		elevationContainer.array[step.step] = storageToElevation( objectStorage );
		areaContainer.array[step.step] = elevationToArea( elevationContainer.array[step.step]);
		netInflow = inflow - evap - seep;

		int timeStepSeconds = step.getTimeStepSeconds();
		// Pump volume only raises the recorded net inflow; the storage computed above does not
		// include it. Example in English units: 10 acre-feet over 86400 s gives 10·43560/86400 =
		// 5.04 cfs.
		if (pumpVolumeContainer != null && RMAConst.isValidValue(pumpVolumeContainer.array[step.step]) ){
			double pumpVolume = pumpVolumeContainer.array[step.step];
			double cfs = (pumpVolume / timeStepSeconds) * DSDT_TO_Q;
			netInflow += cfs;
		}

		// set computed and accumulated values
		inflowContainer.array[step.step] = inflow;
		netInflowContainer.array[step.step] = netInflow;
		outflowContainer.array[step.step] = outflow;

		// Handle spill
		if (spillContainer != null) {
			// Runs after this step's outflow is stored, because spill is derived from it.
			distributeSpill(step);
		}

		return 0;
	}

	private void distributeSpill(RunTimeStep step) {
		if (spillContainer == null) return;
		if (powerPlantFlowContainers == null) return;
		// Spill starts at total outflow, and each valid power plant flow is subtracted, flooring
		// at zero after every subtraction. Outflow 1000 with plant flows 600 and 300 leaves 100.
		// Invalid plant values are skipped.
		spillContainer.array[step.step] = outflowContainer.array[step.step];
		if (RMAConst.isValidValue(spillContainer.array[step.step])) {
			for (int ii = 0; ii < powerPlantFlowContainers.length; ii++) {
				if (RMAConst.isValidValue(powerPlantFlowContainers[ii].array[step.step])) {
					spillContainer.array[step.step] -= powerPlantFlowContainers[ii].array[step.step];
					if (spillContainer.array[step.step] < 0.0)
						spillContainer.array[step.step] = 0.0;
				}
			}
		}
	}

	/**
	 * Returns the maximum elevation value from the storage/elevation relationship
	 * @return maximum elevation value from the storage/elevation database
	 */
    public double getMaxElevation() {
        double result = 0.0;
        if (elevationStorageValues == null || elevationAreaValues == null) {
            buildElevationCurves();
        }
        if( elevationStorageValues != null && elevationStorageValues.size() >= 1 ) {				

            int numValues = elevationStorageValues.size();
            result = elevationStorageValues.getXValue( numValues - 1 );
            // With no table, the maximum elevation is 0 and the minimum is −1, not negative
            // infinity.
            if (result == Double.NEGATIVE_INFINITY) result = 0.0;
        }

        return result;
    }
	/**
	 * Returns the minimum elevation value from the elevation/storage relationship
	 * @return minimum elevation value from the elevation/storage database
	 */
    public double getMinElevation() {
        double result = -1.0;
        if (elevationStorageValues == null || elevationAreaValues == null) {
            buildElevationCurves();
        }
        if( elevationStorageValues != null && elevationStorageValues.size() >= 1 ) {				
            result = elevationStorageValues.getXValue( 0 );
            if (result == Double.NEGATIVE_INFINITY) result = -1.0;
        }
        return result;
    }
    private double conicStorageAt(double elev) {
        double result = Double.NEGATIVE_INFINITY;
        if (elevationAreaValues == null || elevationAreaValues.size() < 1) return result;
        // The cache is rebuilt only when its length differs from the table size. Changing table
        // values while keeping the same size reuses the old storages.
        if (conicStorages == null || conicStorages.length != elevationAreaValues.size()) {
            conicStorages = getConicStorageArray(elevationAreaValues,
                                  _firstStorageValue, _initialConicDepth);
            if (conicStorages == null) return result;
        }
        double[] capX = elevationAreaValues.getXArray();
        double[] capY = elevationAreaValues.getYArray();
        if (capX == null || capX.length < 2 ) return result;
        if (capY == null || capY.length < 2 ) return result;
        
        // Elevations at or below the first row clamp to the first storage; there is no
        // extrapolation below the table.
        if (elev <= capX[0]) {
            return conicStorages[0];
        }
        double conicDepth = _initialConicDepth;
        if (conicDepth == Double.NEGATIVE_INFINITY) conicDepth = 0.0;
        if (conicDepth == 0 && capY[0] > 0) {
            conicDepth =  (capX[1] - capX[0]) / (Math.sqrt( (capY[1]/capY[0]) ) - 1);
        }
        int tableIndex = 0;  //index for the elevation/area entry just below elev
        tableIndex = elevationAreaValues.findInterval(elev);
        // Elevations above the table are evaluated on the last segment's cone, extrapolating past
        // the top row.
        if (tableIndex >= (capX.length - 1)) tableIndex = capX.length - 2;
        
        double chDepth = capX[tableIndex +  1] - capX[tableIndex];
        double c = (tableIndex == 0) ? conicDepth
            : chDepth / ( Math.sqrt( (capY[tableIndex+1]/capY[tableIndex]) ) - 1);
        double scale = 1.0;
        // Unit system 2 holds areas in hectares; 1e4 turns them into square meters so that area
        // times depth gives cubic meters.
        if (getUnitSystem() == 2) scale = 1e4;
        // CA is the area at elev, scaled down the cone: A_{i+1}·((elev − x_i + c)/(h + c))². The
        // next line takes the cone volume from the apex up to elev, subtracts the cone below row i
        // and adds the storage already held at row i.
        double CA = capY[tableIndex + 1] * scale * Math.pow((elev - capX[tableIndex] + c)/(chDepth + c),2);
        
        result = (elev - capX[tableIndex]+c)*CA/3 - c*capY[tableIndex]*scale/3 + conicStorages[tableIndex];
        return result;

    }
    
    private double conicElevationAt(double stor) {
        double result = Double.NEGATIVE_INFINITY;
        // Needs at least two rows and a first storage value; otherwise the result is negative
        // infinity.
        if (elevationAreaValues == null || elevationAreaValues.size() < 2 ) return result;
        if (_firstStorageValue == Double.NEGATIVE_INFINITY) return result;
        if (!elevationAreaValues.canInterpX()) return result;
        if (!elevationAreaValues.canInterpY()) return result;
        
        double[] capX = elevationAreaValues.getXArray();
        double[] capY = elevationAreaValues.getYArray();
        if (capX == null || capX.length < 2 ) return result;
        if (capY == null || capY.length < 2 ) return result;
        
        //build the conic storages if they do not exist but the elevationAreaValues table is not empty
        if (conicStorages == null || (conicStorages.length != elevationAreaValues.size())) {
            conicStorages = getConicStorageArray(elevationAreaValues,
                                  _firstStorageValue, _initialConicDepth);
            if (conicStorages == null) return result;
        }
        
        // Storages at or below the first conic storage clamp to the first elevation.
        if (stor <= conicStorages[0]) {
            return capX[0];
        }
        
        double conicDepth = _initialConicDepth;
        if (conicDepth == Double.NEGATIVE_INFINITY) conicDepth = 0.0;
        if (conicDepth == 0 && capY[0] > 0) {
            conicDepth = (capX[1] - capX[0]) / (Math.sqrt( (capY[1]/capY[0]) ) - 1);
        }
        
        //now calculate elevation
        int index = Interpolate.bisearch(conicStorages, stor, conicStorages.length);
        // Storages above the last row stay on the last segment, so the cone formula extrapolates
        // past the top of the table.
        if (index >= (conicStorages.length - 1)) index = conicStorages.length - 2;
        
        double chDepth = capX[index +  1] - capX[index];
        double c = (index == 0) ? conicDepth
            : chDepth / ( Math.sqrt( (capY[index+1]/capY[index]) ) - 1);
        double scale = 1.0;
        if (getUnitSystem() == 2) scale = 1e4;

        // Inverts the conic storage formula within one segment. With V = stor − S_i + c·A_i/3, the
        // height above the apex is ∛(3·V·(h + c)²/A_{i+1}). The lines below compute that cube root
        // through a 2/3 power and a square root. Example with rows 100/110, areas 100/400, c = 10
        // and S_0 = 0: a storage of 2333.33 gives V = 2666.67 and 3V·400/400 = 8000. The cube root
        // is 20, so the elevation is 20 + 100 − 10 = 110.
        result = 3*Math.sqrt(capY[index+1]*scale)*(stor - conicStorages[index]
                             + c*capY[index]*scale/3)/(chDepth + c);
        // 0.6666666667 is a decimal rounding of 2/3, so results differ very slightly from an exact
        // inverse of conicStorageAt.
        result = Math.pow(result, 0.6666666667);
        result = Math.sqrt(result/(capY[index+1]*scale));
        result = result*(chDepth + c) + capX[index] - c;
            
        return result;
    }
    
    /**
     * Gets the conic storage for a given elevation value.
     * To do multiple calculations with only one call to getConicStorageArray
     * use the conicStorages argument with values generated from getConicStorageArray.
     * 
     * @param elevation
     * @param areaEleTable
     * @param conicStorages - evaluated storage array from a call to getConicStorageArray
     * @param firstStorageVal
     * @param initialConicDepth
     * @return double conic storage value
     */
    public static double getConicStorageForElevation(double elevation, PairedValues areaEleTable, 
                                                     double[] conicStorages, double firstStorageVal, 
                                                     double initialConicDepth) {
        double result = Double.NEGATIVE_INFINITY;
        if (areaEleTable == null || areaEleTable.size() < 2 ) return result;
        if (firstStorageVal == Double.NEGATIVE_INFINITY) return result;
        if (!areaEleTable.canInterpX()) return result;
        if (!areaEleTable.canInterpY()) return result;
        
        double[] capX = areaEleTable.getXArray();
        double[] capY = areaEleTable.getYArray();

        
        double conicDepth = initialConicDepth;
        if (conicDepth == Double.NEGATIVE_INFINITY) conicDepth = 0.0;
        if (conicDepth == 0 && capY[0] > 0) {
            conicDepth =  (capX[1] - capX[0]) / (Math.sqrt( (capY[1]/capY[0]) ) - 1);
        }
        if (conicStorages == null) return result;
        
        int tableIndex = 0;  //index for the elevation/area entry just below elevation
        tableIndex = areaEleTable.findInterval(elevation);
        if (tableIndex >= (capX.length - 1)) tableIndex = capX.length - 2;
        
        double chDepth = capX[tableIndex +  1] - capX[tableIndex];
        double c = (tableIndex == 0) ? conicDepth
            : chDepth / ( Math.sqrt( (capY[tableIndex+1]/capY[tableIndex]) ) - 1);
        double scale = 1.0;
        // Unlike the instance methods, this overload takes the scale from the table's own unit
        // system rather than from the model.
        if (areaEleTable.getUnitSystem() == 2) scale = 1e4;
        double CA = capY[tableIndex + 1] * scale * Math.pow((elevation - capX[tableIndex] + c)/(chDepth + c),2);
        
        result = (elevation - capX[tableIndex]+c)*CA/3 - c*capY[tableIndex]*scale/3 + conicStorages[tableIndex];
        return result;

    }
    
    public static double getConicStorageForElevation(double elevation, PairedValues areaEleTable, 
            double firstStorageVal, double initialConicDepth) {
        // Builds the whole cumulative storage table on every call. For many lookups, build it once
        // with getConicStorageArray and pass it to the other overload.
        double[] conicStorages = getConicStorageArray(areaEleTable,firstStorageVal,initialConicDepth);
        return getConicStorageForElevation(elevation, areaEleTable, conicStorages, 
                           firstStorageVal, initialConicDepth);
    }
	/**
	 * Calculates the conic storage array
	 * @param areaEleTable the area/elevation values
	 * @param firstStorageVal the first storage value
	 * @param initialConicDepth the initial conic depth
	 * @return array with the conic storage
	 */
    public static double[] getConicStorageArray(PairedValues areaEleTable, double firstStorageVal, 
                                                double initialConicDepth) {
        double[] result = null;
        // Needs at least two rows, a first storage value and a table that can interpolate both
        // ways; otherwise the result is null.
        if (areaEleTable == null || areaEleTable.size() < 2 ) return result;
        if (firstStorageVal == Double.NEGATIVE_INFINITY) return result;
        if (!areaEleTable.canInterpX()) return result;
        if (!areaEleTable.canInterpY()) return result;
        
        double[] capX = areaEleTable.getXArray();
        double[] capY = areaEleTable.getYArray();

        
        double conicDepth = initialConicDepth;
        if (conicDepth == Double.NEGATIVE_INFINITY) conicDepth = 0.0;
        // An unset or zero initial depth with a positive first area is derived from the first two
        // rows, the same way as later segments. A nonzero depth that was given is used unchanged,
        // and only for the first segment.
        if (conicDepth == 0 && capY[0] > 0) {
            conicDepth =  (capX[1] - capX[0]) / (Math.sqrt( (capY[1]/capY[0]) ) - 1);
        }
        
        //calculate the conic storages
        double[] conicStorages = new double[capX.length];
        // Storages are cumulative from the storage given for the first elevation, so every entry
        // shifts with firstStorageVal.
        conicStorages[0] = firstStorageVal;

        double chDepth, CA, c;
        double scale = 1.0;
        if (areaEleTable.getUnitSystem() == 2) scale = 1e4;
        for (int i = 1; i < capX.length; i++) {
            chDepth = capX[i] - capX[i-1];
            // For each row after the first, c is chosen so that area grows with the square of the
            // distance from the apex: c = h/(√(A1/A0) − 1). Areas 100 and 400 over 10 units give
            // √4 = 2, so c = 10. Two equal consecutive areas make the denominator zero, and then c
            // and every storage after it become infinite or NaN.
            c = (i == 1) ? conicDepth
                : chDepth / ( Math.sqrt( (capY[i]/capY[i-1]) ) - 1);
            // Volume of one conic frustum between two table rows: ((h + c)·A1 − c·A0)/3, where h
            // is the row spacing and c is the distance from the cone apex down to the lower row.
            // With rows at 100 and 110, areas 100 and 400 and c = 10, this gives (20·400 −
            // 10·100)/3 = 2333.33. That equals the frustum formula h/3·(A0 + A1 + √(A0·A1)). scale
            // turns hectares into square meters in unit system 2; otherwise area times depth is
            // used as is.
            CA = ( chDepth + c)*capY[i]* scale/3 - c*capY[i-1]*scale/3;
            conicStorages[i] = conicStorages[i-1] + CA;
        }
        
        return conicStorages;
    }
	/**
	 * Loads values from a PairedValuesExt into the capacity vector
	 * @param pan the PairedValuesExt with the storage data
	 */
    private void loadCapacityVector( PairedValuesExt pan ) {
        if( _capacityVector == null ) {
            _capacityVector = new Vector();
        } else {
            _capacityVector.clear(); 
        }
        if( pan == null ) {
            return;
        }
        int count = pan.size();
        double eles[] = pan.getXArray();
        double[][] yData = pan.getYData();
        for( int i = 0; i < count; i++ ) {
            CapacityRecord rec = new CapacityRecord();
            rec.elev = eles[i];
            // Row 0 of yData holds storage and row 1 holds area, matching the order written by
            // saveCapacityVector.
            rec.stor = yData[0][i];
            rec.area = yData[1][i];
            _capacityVector.add(rec);
        }
    }
	/**
	 * Loads values from the capacity vector into a PairedValuesExt
	 * @param pan the PairedValuesExt to be filled
	 */
    private void saveCapacityVector( PairedValuesExt pan  ) {
        pan.clearValues();
        for (int i=0; i<_capacityVector.size(); i++) {
            CapacityRecord rec = (CapacityRecord)_capacityVector.get(i);
            // Each elevation stores {storage, area} in that order, and loadCapacityVector reads
            // them back by the same positions.
            pan.addPair(rec.elev, new double[]{rec.stor, rec.area});
        }
    }

    /**
     * Returns the value of the passed in field for this element model, falling back
     * to the parent when the field cannot be accessed.
     *
     * @param field java.lang.reflect.Field to query
     * @return the Object.
     */
    @Override
    public Object getFieldObject( Field field ) {
        Object object = null;
        try {
            // Fields this class cannot read by reflection are delegated to the parent.
            object = field.get(this);
        } catch (IllegalAccessException illegalAccessException) {
            object = super.getFieldObject(field);
        }

        return object;
    }

    /**
     * Sets the passed in field of this element model, falling back to the parent
     * when the field cannot be set here.
     *
     * @param field java.lang.reflect.Field to set the passed in Object on
     * @param object
     * @return True if the object was set successful.
     */
    @Override
    public boolean setFieldObject( Field field, Object object ) {
        try {
            // Fields this class cannot set, through access or type mismatch, are delegated to the
            // parent.
            field.set(this,object);
        } catch (IllegalAccessException e) {
            return super.setFieldObject(field, object);
        } catch (IllegalArgumentException e) {
            return super.setFieldObject(field, object);
        }
        return true;
    }

    @Override
    public void outputReport(AltInputReportPreferences reportPreferences, org.jdom.Element venueGroupElement) {

        org.jdom.Element storageElevationValues = new org.jdom.Element("Pool_Elevation");
        venueGroupElement.addContent(storageElevationValues);
        double[] elevationArray = this.getElevationStorageValues().getXArray();
        XMLUtilities.createArrayElements(storageElevationValues, elevationArray);
        venueGroupElement.setAttribute("Use_Conic_Interpolation", Boolean.toString(_useConicInterpolation));
        if(_useConicInterpolation){
            venueGroupElement.setAttribute("Initial_Conic_Depth",Double.toString(getInitialConicDepth()));
            org.jdom.Element storageAreaValues = new org.jdom.Element("Conic_Area");
            venueGroupElement.addContent(storageAreaValues);
            double[] storageArray = this.getConicElevationAreaValues().getYArray();
            XMLUtilities.createArrayElements(storageAreaValues,storageArray);
        }else{
            org.jdom.Element storageAreaValues = new org.jdom.Element("Storage");
            venueGroupElement.addContent(storageAreaValues);
            double[] storageArray = this.getElevationStorageValues().getYArray();
            XMLUtilities.createArrayElements(storageAreaValues,storageArray);

            org.jdom.Element storageElevationAreaValues = new org.jdom.Element("Area");
            venueGroupElement.addContent(storageElevationAreaValues);
            double[] storageAreaArray = this.getElevationAreaValues().getYArray();
            XMLUtilities.createArrayElements(storageElevationAreaValues, storageAreaArray);
        }
        venueGroupElement.setAttribute("Has_Seepage", Boolean.toString(_usesSeepage));
        if(_usesSeepage){

            org.jdom.Element seepage = new org.jdom.Element("Seepage");
            venueGroupElement.addContent(seepage);
            /*
             *  SEEPAGE_NONE = -1;
             *  SEEPAGE_CONST = 0;
             *  SEEPAGE_FUNC = 1;
             */
            seepage.setAttribute("Seepage_Type", Integer.toString(_seepageType));
            if(_seepageType == SEEPAGE_CONST){
                seepage.setAttribute("Contant_Seepage",Double.toString(_constSeepage));
            }else{

                org.jdom.Element elevationSeepage = new org.jdom.Element("Seepage_Elev");
                seepage.addContent(elevationSeepage);
                double[] seepageElev = this._seepageValues.getXArray();
                XMLUtilities.createArrayElements(elevationSeepage,seepageElev);

                org.jdom.Element elevationSeepageFlow = new org.jdom.Element("Seepage_Seepage");
                seepage.addContent(elevationSeepageFlow);
                double[] seepageFlow = this._seepageValues.getYArray();
                XMLUtilities.createArrayElements(elevationSeepageFlow,seepageFlow);
            }
        }
        venueGroupElement.setAttribute("Has_Evap", Boolean.toString(_usesEvap));
        if(_usesEvap){
            venueGroupElement.setAttribute("Evap_Type", _evapType == EVAP_TS ? "Time Series" : "Monthly");
            org.jdom.Element evap = new org.jdom.Element("Evaperation");
            venueGroupElement.addContent(evap);
            evap.setAttribute("Seepage_Type", Integer.toString(_evapType));
            if(_evapType == EVAP_MONTHLY){
                org.jdom.Element monthlyEvaperation = new org.jdom.Element("Monthly_Evaps");
                evap.addContent(monthlyEvaperation);
                XMLUtilities.createArrayElements(monthlyEvaperation,this._monthlyEvap);
            }
        }else{
            venueGroupElement.setAttribute("Evap_Type", "None");
        }

    }
}
