/*
 * Routes an inflow series through a channel split into equal sub-reaches using storage-indication
 * (Puls) routing, with optional Muskingum weighting and percolation losses. The
 * storage-outflow-elevation records in _pulsVector become interpolation tables on the first
 * computeRouting after initialize. routeReaches then steps through every sub-reach once per time
 * step, and each reach's outflow becomes the next reach's inflow. Per-reach state lives in
 * outflowState and storageState, which initialize must allocate before computeRouting runs; the
 * function-state and hotstart methods copy that state out and back.
 */
package hec.rss.model;

import hec.data.HecDataException;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.data.Units;
import hec.model.Interpolate;
import hec.model.PairedValues;
import hec.model.RunTimeStep;
import hec.rss.model.reports.AltInputReportPreferences;

import java.lang.reflect.Field;
import java.util.Vector;

import rma.util.RMAConst;
import rma.util.RMAIO;

/**
 * Pulschannel nodes which include routing losses.
 */
public class PulsChannelRoutingWithLosses extends Routing
{

  /**
   * Empty constructor
   */
  public PulsChannelRoutingWithLosses()
  {
    super();
  }

  /**
   *  Constructor
   *
   * @param origElem element
   */
  public PulsChannelRoutingWithLosses(Element origElem)
  {
    super(origElem);
  }

  /** 
   * Return a Copy object for this PulsChannelRounting object.
   * @return       Copy object 
   */
  @Override
  public synchronized Object clone()
  {
    PulsChannelRoutingWithLosses rtn = null;

    // clone parent
    rtn = (PulsChannelRoutingWithLosses) super.clone();

    // clone each pulse record object.
    rtn._pulsVector = new Vector();
    // Each record is cloned so the copy's table can be edited on its own; null entries are
    // dropped, so the copy can be shorter than the source and its indices can shift.
    for (int i = 0; i < _pulsVector.size(); i++)
    {
      PulsRecord pulsRecord = (PulsRecord) _pulsVector.elementAt(i);
      if (pulsRecord != null)
      {
        pulsRecord = (PulsRecord) pulsRecord.clone();
        rtn._pulsVector.addElement(pulsRecord);
      }
    }

    return rtn;
  }

  /**
   * @return double
   */
  public double getMuskingumX()
  {
    return _muskingumX;
  }

  /**
   * @param muskingumX double
   */
  public void setMuskingumX(double muskingumX)
  {
    // Allowed range is 0 to 0.5 inclusive; at 0.5 the factor X/(1-X) used in routeReaches is 1,
    // and at 0 the Muskingum step is skipped.
    if (muskingumX < 0. || muskingumX > 0.5)
    {
      throw new IllegalArgumentException("Invalid MuskingumX value in "
          + this.getClass().getName() + " = " + muskingumX);
    }
    _muskingumX = muskingumX;
  }

  /**
   * Computes this node's outflow for each timestep
   *
   * @param dsi run time step
   * @return Return code, zero is successful.
   */
  @SuppressWarnings("null")
  @Override
  public int computeRouting(RunTimeStep dsi)
  {

    // siUnits is recomputed from the unit system on every call, so any value given through setIsSI
    // lasts only until here.
    siUnits = (getUnitSystem() == 2) ? true : false;

    int returnCode;
    double inflow; // inflow for reach
    double outflow; // computed outflow for one timestep from a reach
    int startStep; // where to start for a run, > 0 means warmstart
    int numberOfSteps; // number of computations to make
    int step;
    int j;

    // inflowSeries and flowSeries are indexed by step + startStep, so a warm start with startStep
    // > 0 fills only the tail of flowSeries.
    startStep = dsi.step;
    numberOfSteps = dsi.nstep;

    dsi.getTimeStepMinutes();

    // Tables are built only on the first call after initialize, because they depend on the time
    // step and on _muskingumX; a table failure returns 1 before any flow is written.
    if (!initialized)
    {
      double tsSeconds = dsi.getTimeStepSeconds();
      boolean ok = buildStorageTables(tsSeconds); // also sets up outflow table
      if (!ok)
      {
        return 1;
      }

      // set initial conditions
      inflow = inflowSeries[dsi.step];
      // Every reach starts at steady state, with both states equal to the inflow at dsi.step;
      // initialized is set inside the loop, so with zero reaches it stays false and the tables are
      // rebuilt on the next call.
      for (j = 0; j < _numberReaches; j++)
      {
        outflowState[j] = inflow;
        storageState[j] = inflow;
        initialized = true;
      }
    }

    String debug = "";
    for (step = 0; step < numberOfSteps; step++)

    {

      inflow = inflowSeries[step + startStep];
      double lastInflow;
      // Example: with startStep 0 and step 0 the index would be -1, so inflowSeries[0] is reused;
      // with step 1 the index is 0, which also falls through to inflowSeries[0].
      if (step + startStep - 1 > 0)
      {
        lastInflow = inflowSeries[step + startStep - 1];
      }
      else
      {
        lastInflow = inflowSeries[0];
      }

      outflow = routeReaches(lastInflow, inflow, dsi);
      flowSeries[step + startStep] = outflow;

    }

    if (debug.length() > 0)
    {
      System.out.println("PulsChannelRouting");
      System.out.println(debug);
    }

    // The result of checkForecastCalc becomes the return code of the whole routing call.
    returnCode = checkForecastCalc(dsi, true);

    return returnCode;

  }

  /**
   * Runs one time step through all sub-reaches in order, updating each reach's state in place, and
   * returns the last reach's outflow; at least one reach is needed, because that outflow is read
   * by index.
   */
  @SuppressWarnings("null")
  private double routeReaches(double lastInflow, double inflow,
      RunTimeStep dsi)
  {
    int reach;
    double inflow2, inflow1;
    double sco, outflow, storage, average;

    inflow1 = lastInflow;
    inflow2 = inflow;

    for (reach = 0; reach < _numberReaches; reach++)
    {
      // Mean of the reach's previous and current inflow, which is the inflow term of the Puls
      // balance.
      average = 0.5 * (inflow1 + inflow2);

      sco = storageState[reach];

      // The table maps the prior outflow sco to its S/dt + O/2 value; subtracting sco and adding
      // the mean inflow gives the new value. Example: a table value of 300 at sco 50 with average
      // 60 gives 300 - 50 + 60 = 310.
      storage = Interpolate.linearInterpolate(outflowValues, storageWeighted,
          sco, _numberStorageOutflow)
          - sco + average;
      if (storage < 0.0)
      {
        storage = 0.0;
      }
      // The reverse lookup turns the new storage-indication value back into this step's outflow.
      outflow = Interpolate.linearInterpolate(storageWeighted, outflowValues,
          storage, _numberStorageOutflow);
      // state kept before the Muskingum adjustment
      double interpolatedOutflow = outflow;

      if (_muskingumX > 0)
      {
        // Example: X 0.2, outflow 100, inflow2 120 gives factor 0.25 and 100 - 0.25 * 20 = 95.
        outflow = outflow - (_muskingumX / (1.0 - _muskingumX))
            * (inflow2 - outflow);
      }
      if (outflow < 0.0)
      {
        outflow = 0;
      }

      double volumePerc = 0.0;
      if (_hasChannelLosses && _percolationRate > 0.0)
      {

        // Water depth comes from the elevation column at the current storage-indication value,
        // measured above the channel invert; when the depth is zero or less, no loss is taken.
        double depth = Interpolate.linearInterpolate(storageWeighted,
            elevationValues, storage, _numberStorageOutflow) - _invertElevation;
        if (depth > 0.0)
        {
          // Storage at the adjusted outflow, split per reach and divided by depth, gives a wetted
          // area; that area times the percolation rate is the loss subtracted from outflow.
          double areaPerc = Interpolate.linearInterpolate(outflowValues,
              storageValues, outflow, _numberStorageOutflow) / _numberReaches
              / depth;
          volumePerc = (areaPerc * _percolationRate);
        }
      }

      // SubtractPercolation
      double tempOutflow = outflow - volumePerc;

      if (tempOutflow < 0.)
      {
        tempOutflow = 0.;
      }

      // Order matters: the pre-Muskingum outflow is kept for the next step's lookup in the outflow
      // column, and the reach's previous outflow must be read into inflow1 before outflowState is
      // overwritten, since it is the downstream reach's previous inflow.
      storageState[reach] = interpolatedOutflow;
      inflow1 = outflowState[reach];
      outflowState[reach] = tempOutflow;

      inflow2 = tempOutflow;
    }

    return outflowState[_numberReaches - 1];
  }

  /**
   * @return boolean
   */
  @Override
  public boolean initialize()
  {
    if (!super.initialize())
    {
      return false;
    }

    String skipIt = System.getProperty("SKIP_INITIALIZE");
    // Returns early, keeping the old states, only when the property is set to "true".
    if (skipIt != null && skipIt.equals("true"))
    {
      return true;
    }

    // Clearing initialized makes the next computeRouting rebuild the tables and reset the states;
    // each set of state slots holds seven arrays (types 0 to 6) sized to the current
    // _numberReaches.
    initialized = false;

    outflowState = new double[_numberReaches];

    storageState = new double[_numberReaches];
    // initialize save functionState arrays
    savedStorageStates = new Object[7];
    for (int i = 0; i < 7; i++)
    {
      savedStorageStates[i] = new double[_numberReaches];
    }
    savedOutflowStates = new Object[7];
    for (int i = 0; i < 7; i++)
    {
      savedOutflowStates[i] = new double[_numberReaches];
    }

    return true;
  }

  /**
   * Saves the current reach states into the given state slot.
   * @param   type   state slot to save into
   */
  @Override
  public void saveFunctionState(int type)
  {
    // Does nothing when initialize has not allocated the slots or when type is beyond the last
    // slot.
    if (savedStorageStates == null || type >= savedStorageStates.length)
    {
      return;
    }

    if (savedOutflowStates == null || type >= savedOutflowStates.length)
    {
      return;
    }

    // outflowState is stored in the savedStorageStates slot and storageState in the
    // savedOutflowStates slot; restoreFunctionState reads them back in the same pairing, so a save
    // followed by a restore returns each array to itself.
    double[] storageArray = (double[]) savedStorageStates[type];
    if (storageArray == null || storageArray.length < outflowState.length)
    {
      return;
    }
    System.arraycopy(outflowState, 0, storageArray, 0, outflowState.length);

    double[] outflowArray = (double[]) savedOutflowStates[type];
    if (outflowArray == null || outflowArray.length < storageState.length)
    {
      return;
    }
    System.arraycopy(storageState, 0, outflowArray, 0, storageState.length);

  }

  /**
   * Restores the reach states from the given state slot.
   * @param   type   state type to restore
   */
  @Override
  public void restoreFunctionState(int type)
  {
    if (savedStorageStates == null || type >= savedStorageStates.length)
    {
      return;
    }

    if (savedOutflowStates == null || type >= savedOutflowStates.length)
    {
      return;
    }

    double[] storageArray = (double[]) savedStorageStates[type];
    if (storageArray == null || storageArray.length < outflowState.length)
    {
      return;
    }
    // Mirror of saveFunctionState: each array is copied back from the slot that saveFunctionState
    // filled for it.
    System.arraycopy(storageArray, 0, outflowState, 0, outflowState.length);

    double[] outflowArray = (double[]) savedOutflowStates[type];
    if (outflowArray == null || outflowArray.length < storageState.length)
    {
      return;
    }
    System.arraycopy(outflowArray, 0, storageState, 0, storageState.length);

    // the last slot forces a new initialization
    if (type == 6)
    {
      // The reset is reached only when both slot copies above have passed their checks.
      initialized = false;
    }
  }

  @Override
  public void saveHotstartState(HotstartState hs, int type)
  {
    // The child state is looked up by element name and class name, and created and registered on
    // first save so that later saves reuse it.
    PulsChannelRoutingWLossesHotstartState pulsHS = 
        (PulsChannelRoutingWLossesHotstartState) hs.getChildState(getName(), this.getClass().getName());
    if (pulsHS == null)
    {
      pulsHS = new PulsChannelRoutingWLossesHotstartState(this);
      hs.addChildState(pulsHS);
    }
    pulsHS.saveState(type);
  }

  @Override
  public boolean restoreHotstartState(HotstartState hs)
  {
    PulsChannelRoutingWLossesHotstartState pulsHS = 
        (PulsChannelRoutingWLossesHotstartState) hs.getChildState(getName(), this.getClass().getName());
    if (pulsHS != null)
    {
      // The stored state is bound to this instance before restoring so that it writes into this
      // object's fields.
      pulsHS.setRouting(this);
      return pulsHS.restoreState();
    }

    printErrorMessage(
        "Failed to find PulsChannelRoutingWithLosses hotstart state for " + this.getElement());
    return false;
  }

  /**
   * @param pd hec.heclib.util.ParamDouble
   */
  public void setinvertElevation(ParamDouble pd)
  {
    // The stored value is always in this node's unit system, converting when the parameter comes
    // in another system.
    if (pd.getUnitSystem() != getUnitSystem())
    {
      _invertElevation = pd.convertToUnitSystem(getUnitSystem());
    }
    else
    {
      _invertElevation = pd.getValue();
    }
  }

  /**
   * @param intVal int
   */
  public void setnumberReaches(int intVal)
  {
    // Integer.MIN_VALUE is taken as an unset marker and stored as zero reaches.
    if (intVal == Integer.MIN_VALUE)
    {
      _numberReaches = 0;
    }
    else
    {
      _numberReaches = intVal; //natural unit of variable
    }
  }

  /**
   * @return Vector
   */
  public Vector getPulsVector()
  {
    // Change so this returns a clone. person using
    // it will need to re-set the vector after changes
    // made.
    return (Vector) _pulsVector.clone();
  }

  /**
   * @param vect Vector
   */
  public void setPulsVector(Vector vect)
  {
    // The given vector is kept as is rather than copied, so later edits by the caller change this
    // node's table.
    _pulsVector = vect;
  }

  public void addPulsRecord(PulsRecord rec)
  {
    // Unlike getPulsVector, this method and emptyPulsVector work on the live table.
    _pulsVector.addElement(rec);
  }

  public void emptyPulsVector()
  {
    _pulsVector.removeAllElements();
  }

  /**
   * @param pd ParamDouble
   */
  public void getinvertElevation(ParamDouble pd)
  {
    pd.setValue(_invertElevation);
    pd.setParameterId(Parameter.PARAMID_ELEV);
    pd.setUnitSystem(getUnitSystem());
  }

  /**
   * @param pd ParamDouble
   */
  public void setpercolationRate(ParamDouble pd)
  {
    // Only a percolation-rate parameter is accepted; any other parameter id throws before anything
    // is stored.
    if (pd.getParameterId() != Parameter.PARAMID_PERCRATE)
    {
      throw new IllegalArgumentException(
          "ERROR <PulsChannelRoutingWithLosses.setpercolationRate()> : Illegal Paramter Value, not of type PERCOLATION RATE");
    }

    if (pd.getUnitSystem() != getUnitSystem())
    {
      _percolationRate = pd.convertToUnitSystem(getUnitSystem());
    }
    else
    {
      _percolationRate = pd.getValue();
    }
  }

  /**
   * @param pd ParamDouble
   */
  public void getpercolationRate(ParamDouble pd)
  {
    pd.setValue(_percolationRate);
    pd.setUnitSystem(getUnitSystem());
    pd.setParameterId(Parameter.PARAMID_PERCRATE);
  }

  /**
   * @return int
   */
  public int getnumberReaches()
  {
    return _numberReaches;
  }

  /**
   * computeRouting overwrites this flag from the unit system each time it runs.
   */
  public void setIsSI(boolean flag)
  {
    siUnits = flag;
  }

  public void setHasChannelLosses(boolean flag)
  {
    _hasChannelLosses = flag;
  }

  public boolean getHasChannelLosses()
  {
    return _hasChannelLosses;
  }

  /**
   * Fills the four parallel interpolation tables from _pulsVector and returns false if a unit
   * conversion fails or a record lacks a required value.
   */
  private boolean buildStorageTables(double deltaT)
  {
    double sc = 1.;
    int i;
    String storUnit = Parameter.getUnitsStringForSystem(Parameter.PARAMID_STOR,getUnitSystem());
    String squStorrUnit = Parameter.getUnitsStringForSystem(Parameter.PARAMID_FLOW,getUnitSystem());
    String factorUnit = Parameter.getUnitsStringForSystem(Parameter.PARAMID_ELEV,getUnitSystem());
    double stora, pl;

    double f1 = 1.;

    try
    {
      // storage to flow conversion over one time step
      f1 = Units.getStorageToFlowConversion(storUnit, squStorrUnit) / deltaT;

      // ratio of the storage unit to the cube of the elevation unit
      sc = Units.convertUnits(1.0, storUnit, "m3") /
          Math.pow(Units.convertUnits(1.0, factorUnit, "m"),3.0);
    }
    catch (HecDataException e)
    {
      System.out.println(e.getMessage());
      e.printStackTrace();
      printErrorMessage("\n     PulsChannelRoutingWithLosses: " +
          "Problem with storage to flow units conversion.");
      return false;
    }

    PulsRecord pRecord;

    // Arrays are sized to the record count, but only the first _numberStorageOutflow entries are
    // filled and passed to interpolation.
    int numberRecords = _pulsVector.size();
    _numberStorageOutflow = 0;
    storageValues = new double[numberRecords];
    storageWeighted = new double[numberRecords];
    outflowValues = new double[numberRecords];
    elevationValues = new double[numberRecords];

    for (i = 0; i < numberRecords; i++)
    {
      pRecord = (PulsRecord) _pulsVector.elementAt(i);
      if (pRecord == null)
      {
        continue;
      }
      // Storage and outflow are always required; elevation is required only when channel losses
      // are simulated, since only the percolation step reads it.
      if (RMAConst.isValidValue(pRecord.outflow)
          && RMAConst.isValidValue(pRecord.stor))
      {
        if (_hasChannelLosses && !RMAConst.isValidValue(pRecord.elev))
        {
          printErrorMessage("\n     Problem with Puls Storage-Outflow-Elevation table."
              + " - " + element.getName() + "\n");
          return false;
        }
      }
      else
      {
        printErrorMessage("\n     Problem with Puls Storage-Outflow table."
            + " - " + element.getName() + "\n");
        return false;
      }

      stora = (pRecord.outflow);
      // Per-reach storage-indication value S/n * (1-X) * f1 + O/2. Example: stor 1000, two
      // reaches, X 0.2, f1 0.5 and outflow 100 give 500 * 0.8 * 0.5 + 50 = 250.
      pl = (pRecord.stor / (double) _numberReaches) * (1.0 - _muskingumX) * f1
          + (0.5 * stora);
      storageValues[_numberStorageOutflow] = pRecord.stor;
      storageWeighted[_numberStorageOutflow] = pl;
      outflowValues[_numberStorageOutflow] = stora;
      elevationValues[_numberStorageOutflow] = pRecord.elev;

      // Scaling is applied after the weighted value is formed, so sc affects only the storage
      // column used for the percolation area.
      storageValues[_numberStorageOutflow] *= sc;
      _numberStorageOutflow++;
    }

    return true;

  }

  /** Convert input data from SI units to English units,
   * unless the unit system is SI.
   */
  public void convertToWatershedUnits()
  {
    // Nothing to convert for the SI unit system
    if (getUnitSystem() == 2)
    {
      return;
    }

    // Any exception ends the conversion with no message, so records converted before it stay
    // converted.
    try
    {
      // Iterate through all records and convert
      for (int i = 0; i < _pulsVector.size(); i++)
      {
        // each element is PulsRecord type only
        convertRecordUnits((PulsRecord) _pulsVector.elementAt(i),
            2, 1);
      }

      String userElevUnit = Parameter.getUnitsStringForSystem(
          Parameter.PARAMID_ELEV,2);
      String watershedElevUnit = Parameter.getUnitsStringForSystem(
          Parameter.PARAMID_ELEV, 1);

      // Invert elevation and percolation rate are converted from system-2 units to system-1 units
      // and passed through RMAIO.setPrecision2 with 2 before being parsed back.
      _invertElevation = Units.convertUnits(_invertElevation, userElevUnit, watershedElevUnit);

      _invertElevation = RMAIO
          .parseDouble(RMAIO.setPrecision2(_invertElevation, 2));

      userElevUnit = Parameter.getUnitsStringForSystem(
          Parameter.PARAMID_PERCRATE, 2);
      watershedElevUnit = Parameter.getUnitsStringForSystem(
          Parameter.PARAMID_PERCRATE, 1);
      _percolationRate = Units.convertUnits(_percolationRate, userElevUnit, watershedElevUnit);

      _percolationRate = RMAIO.parseDouble(RMAIO.setPrecision2(
          _percolationRate, 2));
    }
    catch (Exception e) {}
  }

  private void convertRecordUnits(PulsRecord pRecord, int sourceSystem,
      int targetSystem)
  {
    // Fields are converted in the order elevation, storage, outflow; if one conversion throws, the
    // fields after it keep their old units.
    try
    {
      String sourceUnit = Parameter.getUnitsStringForSystem(
          Parameter.PARAMID_ELEV,sourceSystem);
      String targetUnit = Parameter.getUnitsStringForSystem(
          Parameter.PARAMID_ELEV, targetSystem);
      pRecord.elev = Units.convertUnits(pRecord.elev, sourceUnit, targetUnit);

      sourceUnit = Parameter.getUnitsStringForSystem(
          Parameter.PARAMID_STOR, sourceSystem);
      targetUnit = Parameter.getUnitsStringForSystem(
          Parameter.PARAMID_STOR, targetSystem);
      pRecord.stor = Units.convertUnits(pRecord.stor, sourceUnit, targetUnit);

      targetUnit = Parameter.getUnitsStringForSystem(
          Parameter.PARAMID_FLOW, targetSystem);
      sourceUnit = Parameter.getUnitsStringForSystem(
          Parameter.PARAMID_FLOW, sourceSystem);
      pRecord.outflow = Units
          .convertUnits(pRecord.outflow, sourceUnit, targetUnit);
    }
    catch (Exception e)
    {
      System.out.println(e.getMessage());
      e.printStackTrace();
    }
  }

  /**
   * Copy data from a PulsChannelRounting object.
   * @param   pcr  the PulsChannelRounting object to copy into our class.
   */
  public void copyDataFromPulChannelRouting(PulsChannelRouting pcr)
  {
    // Verify data object is valid
    if (pcr == null)
    {
      return;
    }

    // Initialize our members from the PulsChannelRouting data.
    _hasChannelLosses = false;
    // Losses are switched off and both loss parameters are left at negative infinity, since a
    // plain Puls routing has no such data; _muskingumX is not changed.
    _invertElevation = Double.NEGATIVE_INFINITY;
    _percolationRate = Double.NEGATIVE_INFINITY;
    _numberReaches = pcr.getnumberReaches();

    // Copy stor/outflow data.
    PairedValues pValues = pcr.getstorOutflowTable();
    // Each table row becomes a record with storage from the x value and outflow from the y value;
    // elevation keeps the record's default.
    int rowCnt = pValues.size();
    PulsRecord pRec;
    emptyPulsVector();
    for (int i = 0; i < rowCnt; i++)
    {
      pRec = new PulsRecord();
      pRec.stor = pValues.getXValue(i);
      pRec.outflow = pValues.getYValue(i);
      addPulsRecord(pRec);
    }

  }

  @Override
  public Object getFieldObject(Field field)
  {
    try
    {
      // Fields this class cannot access fall through to the parent's reflective accessor.
      return field.get(this);
    }
    catch (IllegalAccessException ex)
    {
    }
    return super.getFieldObject(field);
  }

  @Override
  public boolean setFieldObject(Field field, Object obj)
  {
    try
    {
      // An access failure or a value of the wrong type falls through to the parent's setter.
      field.set(this, obj);
      return true;
    }
    catch (IllegalAccessException e)
    {
    }
    catch (IllegalArgumentException e)
    {
    }
    return super.setFieldObject(field, obj);
  }

  /** 
   * Output parameters to alternative input report
   * @param pref - AltInputReportPreferences
   * @param el -   JDOM Element
   */
  @Override
  public void outputReport(AltInputReportPreferences pref, org.jdom.Element el)
  {
    el.setAttribute("NumberOfSubReaches", Integer.toString(_numberReaches));

    // Loss parameters are written only when losses are on; record elevations are written for every
    // record.
    if (_hasChannelLosses)
    {
      el.setAttribute("InvertElev", Double.toString(_invertElevation));
      el.setAttribute("PercolationRate", Double.toString(_percolationRate));
    }

    // Iterate through all records
    for (int i = 0; i < _pulsVector.size(); i++)
    {

      // Each record becomes a child element named by its position, such as PulsRecord0.
      org.jdom.Element pulsRec = new org.jdom.Element("PulsRecord" + Integer.toString(i));
      el.addContent(pulsRec);

      // each element is PulsRecord type only
      PulsRecord pRecord = (PulsRecord) _pulsVector.get(i);
      pulsRec.setAttribute("Storage", Double.toString(pRecord.stor));
      pulsRec.setAttribute("Outflow", Double.toString(pRecord.outflow));
      pulsRec.setAttribute("Elevation", Double.toString(pRecord.elev));
    }
  }

  //------------------------- Attributes -------------------------------
  Vector _pulsVector = new Vector(); //A stor - outflow vector
  /**
   * Count of table rows actually filled by buildStorageTables, which resets it to zero before
   * counting.
   */
  int _numberStorageOutflow = 1;
  int _numberReaches; //Number of reaches to subdivide Puls
                      // calculation routine
  boolean _hasChannelLosses = false; //Should channel lossed be simulated?
  double _invertElevation; //Channel invert elevation
  double _percolationRate; //channel pecolation rate (or infiltration)
  /**
   * Muskingum weighting factor, kept within 0 to 0.5 by setMuskingumX.
   */
  double _muskingumX = 0.0;

  /**
   * Transient tables and states are rebuilt by initialize and buildStorageTables and are not
   * carried by serialization.
   */
  transient double[] storageValues;
  transient double[] storageWeighted;
  transient double[] outflowValues;
  transient double[] elevationValues;
  transient double[] storageState; // for warm start
  transient double[] outflowState; // for warm start
  transient Object[] savedStorageStates;
  transient Object[] savedOutflowStates;
  transient int maxStates = 2;
  transient boolean initialized = false;
  transient boolean siUnits = true;

  static double feet_to_m = 0.3048;
  static double cfs_to_m3s = Math.pow(0.3048, 3.0);
  static double acft_to_m3 = 1233.4817230346482;
  static double acft_to_ft3 = 43560.;

}
