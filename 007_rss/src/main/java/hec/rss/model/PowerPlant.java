package hec.rss.model;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.heclib.dss.DSSPathname;
import hec.heclib.util.doubleArrayContainer;
import hec.io.DSSIdentifier;
import hec.lang.NamedType;
import hec.model.PairedValues;
import hec.model.RunTimeStep;
import hec.model.TSRecordProxy;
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
 * Power plant attached to an AdjustableFlow. It computes efficiency, net head, power, energy and
 * capacity factor per step into the flow's time series, with each quantity taken from a constant
 * or a curve according to its method constant.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class PowerPlant extends NamedType
        implements RssModelVariableConstants, AltInputReportInfc {

  // Changing this value stops objects serialized with the current value from being read back.
  static final long serialVersionUID = 5168931877678728237L;

  // Efficiency method codes; setEfficiencyMethod rejects anything outside 0 to 3.
  public static final int EFFC_CONST = 0;
  public static final int EFFC_BY_ELEV = 1;
  public static final int EFFC_BY_REL = 2;
  public static final int EFFC_BY_HEAD = 3;

  public static final int SUSE_CONST = 0;
  public static final int SUSE_BY_REL = 1;

  public static final int HLOSS_CONST = 0;
  public static final int HLOSS_BY_REL = 1;

  // Capacity method codes; setCapacityMethod rejects anything outside 0 to 4.
  public static final int CAPACITY_CONST = 0;
  public static final int CAPACITY_BY_ELEV = 1;
  public static final int CAPACITY_BY_STORAGE = 2;
  public static final int CAPACITY_BY_REL = 3;
  public static final int CAPACITY_BY_HEAD = 4;

  AdjustableFlow _adjustableFlow;

  // negative infinity marks a value that has not been set
  double _capacity = Double.NEGATIVE_INFINITY;
  double _overload = Double.NEGATIVE_INFINITY;

  double _constEff = Double.NEGATIVE_INFINITY;
  double _constSUse = Double.NEGATIVE_INFINITY;
  double _constHUse = Double.NEGATIVE_INFINITY;

  PairedValues _capacityByElev;
  PairedValues _capacityByStorage;
  PairedValues _capacityByRelease;
  PairedValues _capacityByOpHead;

  PairedValues _efficiencyByElev;
  PairedValues _efficiencyByRelease;
  PairedValues _efficiencyByOpHead;

  PairedValues _stationUseByRelease;
  PairedValues _hydLossByRelease;

  int _capacityMethod = CAPACITY_CONST;
  int _efficiencyMethod = EFFC_CONST;
  int _stationUseMethod = SUSE_CONST;
  int _hydLossMethod = HLOSS_CONST;

  public final static double KW_CONST_ENGLISH = .0846;
  public final static double KW_CONST_SI = 9.8;
  // Static and reassigned by the compute methods, so it reflects the unit system of whichever
  // plant computed last.
  public static double KW_CONST = KW_CONST_ENGLISH;

  // required to compute power
  transient Element element;
  transient TailwaterElevation cachedTailwater;
  transient Storage storage;

  // containers for time series results
  transient doubleArrayContainer efficiencyContainer;
  transient doubleArrayContainer netHeadContainer;
  transient doubleArrayContainer hydLossContainer;
  transient doubleArrayContainer energyContainer;
  transient doubleArrayContainer powerContainer;
  transient doubleArrayContainer capacityFactorContainer;
  transient doubleArrayContainer releaseContainer;
  // power at the full release capacity, limited by the maximum capacity
  transient doubleArrayContainer unlimitedPowerContainer;
  // maximum capacity including the overload factor
  transient doubleArrayContainer maxCapacityContainer;

  // Scratch step reused by getTailwaterElevation and getPoolElevation to look up the previous
  // step.
  transient RunTimeStep previousStep = new RunTimeStep();

  public PowerPlant() {
  }

  // The B part for power results is the flow's path parts followed by POWERPLANT, made unique by
  // the system.
  protected String getOutputBPart() {
    List patterns = _adjustableFlow.getPathParts();
    if (patterns == null) {
      patterns = new ArrayList();
    }
    patterns.add("POWERPLANT");
    String pathPart = _adjustableFlow.getSystem().generateUniquePathPart(patterns, "-");
    return pathPart;
  }

  // Gives each non-null curve a DSS identifier in the system's paired-data file. The A part is the
  // top element's name, the B part joins the flow name with a per-curve suffix, made unique by the
  // system when there is one, and the C part names the x and y parameters. Curves left null get no
  // identifier.
  public void setupForSerialization() {
    DSSPathname dssPathname = new DSSPathname();
    DSSPathPartGenerator pathnameGenerator = new ShortPathPartGenerator();

    String AdjustableFlowGroupNamePath = _adjustableFlow.getElement().getTopParent().getName();

    List list = new ArrayList();

    list.add(AdjustableFlowGroupNamePath);

    dssPathname.setAPart(pathnameGenerator.generatePathnamePart(list, ""));

    RssSystem system = _adjustableFlow.getSystem();

    String dssPairedDataFilePath = _adjustableFlow.getElement().getSystem().getDssPairedDataFilePath();

    if (_efficiencyByElev != null) {
      list.clear();
      list.add(_adjustableFlow.getName());
      list.add("Eff By Elev");
      String name = null;

      if (system != null) {
        name = system.generateUniquePathPart(list, "-");
      } else {
        name = pathnameGenerator.generatePathnamePart(list, "-");
      }

      // One pathname object is reused for all curves; only the B and C parts change between them,
      // so the A part set above carries into every identifier.
      dssPathname.setBPart(name);

      dssPathname.setCPart(
              Parameter.getParamString(Parameter.PARAMID_ELEV) + "-" + Parameter.getParamString(Parameter.PARAMID_PERCENT));
      String pathname = dssPathname.getPathname();
      //Set the unit system
      _efficiencyByElev.setUnitSystem(_adjustableFlow.getUnitSystem());
      //Set the identifier
      _efficiencyByElev.setDssIdentifer(new DSSIdentifier(dssPairedDataFilePath,
              pathname));
    }
    if (_efficiencyByRelease != null) {
      list.clear();
      list.add(_adjustableFlow.getName());
      list.add("Eff By Release");
      String name = null;

      if (system != null) {
        name = system.generateUniquePathPart(list, "-");
      } else {
        name = pathnameGenerator.generatePathnamePart(list, "-");
      }

      dssPathname.setBPart(name);

      dssPathname.setCPart(
              Parameter.getParamString(Parameter.PARAMID_FLOW) + "-" + Parameter.getParamString(Parameter.PARAMID_PERCENT));
      String pathname = dssPathname.getPathname();
      try {
        _efficiencyByRelease.setUnitSystem(_adjustableFlow.getUnitSystem());
      } catch (Exception x) {
      }
      _efficiencyByRelease.setDssIdentifer(new DSSIdentifier(dssPairedDataFilePath,
              pathname));
    }
    if (_efficiencyByOpHead != null) {
      list.clear();
      list.add(_adjustableFlow.getName());
      list.add("Eff By Head");
      String name = null;

      if (system != null) {
        name = system.generateUniquePathPart(list, "-");
      } else {
        name = pathnameGenerator.generatePathnamePart(list, "-");
      }

      dssPathname.setBPart(name);

      dssPathname.setCPart(
              Parameter.getParamString(Parameter.PARAMID_STAGE) + "-" + Parameter.getParamString(Parameter.PARAMID_PERCENT));
      String pathname = dssPathname.getPathname();
      _efficiencyByOpHead.setDssIdentifer(new DSSIdentifier(dssPairedDataFilePath,
              pathname));
    }
    if (_stationUseByRelease != null) {
      list.clear();
      list.add(_adjustableFlow.getName());
      list.add("Station Use");
      String name = null;

      if (system != null) {
        name = system.generateUniquePathPart(list, "-");
      } else {
        name = pathnameGenerator.generatePathnamePart(list, "-");
      }

      dssPathname.setBPart(name);

      dssPathname.setCPart(
              Parameter.getParamString(Parameter.PARAMID_FLOW) + "-" + Parameter.getParamString(Parameter.PARAMID_FLOW));
      _stationUseByRelease.setUnitSystem(_adjustableFlow.getUnitSystem());
      String pathname = dssPathname.getPathname();
      _stationUseByRelease.setDssIdentifer(new DSSIdentifier(dssPairedDataFilePath,
              pathname));
    }
    if (_hydLossByRelease != null) {
      list.clear();
      list.add(_adjustableFlow.getName());
      list.add("Hyd Loss");
      String name = null;

      if (system != null) {
        name = system.generateUniquePathPart(list, "-");
      } else {
        name = pathnameGenerator.generatePathnamePart(list, "-");
      }

      dssPathname.setBPart(name);

      dssPathname.setCPart(
              Parameter.getParamString(Parameter.PARAMID_FLOW) + "-" + Parameter.getParamString(Parameter.PARAMID_ELEV));
      String pathname = dssPathname.getPathname();
      //Set the unit system
      _hydLossByRelease.setUnitSystem(_adjustableFlow.getUnitSystem());
      //Set the identifier
      _hydLossByRelease.setDssIdentifer(new DSSIdentifier(dssPairedDataFilePath,
              pathname));
    }
    if (_capacityByElev != null) {
      list.clear();
      list.add(_adjustableFlow.getName());
      list.add(" PowerCap By Elev");
      String name = null;

      if (system != null) {
        name = system.generateUniquePathPart(list, "-");
      } else {
        name = pathnameGenerator.generatePathnamePart(list, "-");
      }

      dssPathname.setBPart(name);

      dssPathname.setCPart(
              Parameter.getParamString(Parameter.PARAMID_ELEV) + "-" + Parameter.getParamString(Parameter.PARAMID_POWER));
      String pathname = dssPathname.getPathname();
      //Set the unit system
      _capacityByElev.setUnitSystem(_adjustableFlow.getUnitSystem());
      //Set the identifier
      _capacityByElev.setDssIdentifer(new DSSIdentifier(dssPairedDataFilePath,
              pathname));
    }
    if (_capacityByStorage != null) {
      list.clear();
      list.add(_adjustableFlow.getName());
      list.add(" PowerCap By Storage");
      String name = null;

      if (system != null) {
        name = system.generateUniquePathPart(list, "-");
      } else {
        name = pathnameGenerator.generatePathnamePart(list, "-");
      }

      dssPathname.setBPart(name);

      dssPathname.setCPart(
              Parameter.getParamString(Parameter.PARAMID_STOR) + "-" + Parameter.getParamString(Parameter.PARAMID_POWER));
      String pathname = dssPathname.getPathname();
      try {
        _capacityByStorage.setUnitSystem(_adjustableFlow.getUnitSystem());
      } catch (Exception x) {
      }
      _capacityByStorage.setDssIdentifer(new DSSIdentifier(dssPairedDataFilePath,
              pathname));
    }
    if (_capacityByRelease != null) {
      list.clear();
      list.add(_adjustableFlow.getName());
      list.add(" PowerCap By Release");
      String name = null;

      if (system != null) {
        name = system.generateUniquePathPart(list, "-");
      } else {
        name = pathnameGenerator.generatePathnamePart(list, "-");
      }

      dssPathname.setBPart(name);

      dssPathname.setCPart(
              Parameter.getParamString(Parameter.PARAMID_FLOW) + "-" + Parameter.getParamString(Parameter.PARAMID_POWER));
      String pathname = dssPathname.getPathname();
      try {
        _capacityByRelease.setUnitSystem(_adjustableFlow.getUnitSystem());
      } catch (Exception x) {
      }
      _capacityByRelease.setDssIdentifer(new DSSIdentifier(dssPairedDataFilePath,
              pathname));
    }
    if (_capacityByOpHead != null) {
      list.clear();
      list.add(_adjustableFlow.getName());
      list.add(" PowerCap By OpHead");
      String name = null;

      if (system != null) {
        name = system.generateUniquePathPart(list, "-");
      } else {
        name = pathnameGenerator.generatePathnamePart(list, "-");
      }

      dssPathname.setBPart(name);

      dssPathname.setCPart(
              Parameter.getParamString(Parameter.PARAMID_STAGE) + "-" + Parameter.getParamString(Parameter.PARAMID_POWER));
      String pathname = dssPathname.getPathname();

      try {
        _capacityByOpHead.setUnitSystem(_adjustableFlow.getUnitSystem());
      } catch (Exception x) {
      }
      _capacityByOpHead.setDssIdentifer(new DSSIdentifier(dssPairedDataFilePath,
              pathname));
    }
  }

  public PowerPlant(AdjustableFlow af) {
    _adjustableFlow = af;
  }

  // Must run before computePower, which writes into these containers without null checks. Returns
  // false when no flow is attached. The variable ids read here must match those in
  // getActiveTSRecordProxies and updateTSProxyList.
  public boolean initialize() {
    cachedTailwater = null;
    AdjustableFlow af = getAdjustableFlow();
    if (af == null) {
      return false;
    }
    // result time series by variable id
    efficiencyContainer = af.getTSContainer(VID_PWR_EFF);
    netHeadContainer = af.getTSContainer(VID_PWR_HDPWR);
    hydLossContainer = af.getTSContainer(VID_PWR_HYDLSS);
    energyContainer = af.getTSContainer(VID_PWR_ENGYGEN);
    powerContainer = af.getTSContainer(VID_PWR_PWRCAP);
    capacityFactorContainer = af.getTSContainer(VID_PWR_PLNTFAC);
    releaseContainer = af.getTSContainer(VID_PWR_FLWPWR);
    unlimitedPowerContainer = af.getTSContainer(VID_PWR_CAPABILITY);
    maxCapacityContainer = af.getTSContainer(VID_PWR_MAXCAPACITY);

    element = af.getElement();
    return true;
  }

  /**
   * Calculates the power in megawatts from the given flow and the elevation of
   * the pool, using the associated tailwater elevation.
   *
   * @param poolElevation Elevation of the pool
   * @param flow Flow passing through the plant in kcfs or cms
   *
   * @see #calculatePower (double flow, double poolElevation, double
   * tailwaterElevation)
   * @see #computePower
   */
  public double computePower(RunTimeStep rts, double poolElevation,
          double flow) {
    double tailElev = getTailwaterElevation(rts);

    // Any invalid input writes the no-data marker, equal to -Float.MAX_VALUE, to the series listed
    // below and returns it. The energy and capacity factor series are not written on this path.
    if (!RMAConst.isValidValue(poolElevation)
            || !RMAConst.isValidValue(flow)
            || !RMAConst.isValidValue(tailElev)) {
      double noData = -Float.MAX_VALUE;
      efficiencyContainer.array[rts.step] = noData;
      netHeadContainer.array[rts.step] = noData;
      hydLossContainer.array[rts.step] = noData;
      releaseContainer.array[rts.step] = noData;
      powerContainer.array[rts.step] = noData;
      unlimitedPowerContainer.array[rts.step] = noData;
      maxCapacityContainer.array[rts.step] = noData;
      return noData;
    }

    // stationUse holds the turbine flow left after station use is taken out, not the station use
    // itself. It is clamped at zero, so a station use larger than the flow gives no generation
    // instead of negative power.
    double stationUse = flow - computeStationUse(flow);
    if (stationUse < 0) {
      stationUse = 0;
    }

    double hydLoss = computeHydLoss(stationUse);
    // Net head is pool minus tailwater minus the hydraulic loss at the net turbine flow. A
    // negative result is clamped to 0, so a tailwater above the pool gives zero power rather than
    // negative.
    double head = poolElevation - tailElev - hydLoss;
    if (head < 0) {
      head = 0;
    }

    double eff = 100.;

    if (_efficiencyMethod == EFFC_CONST) {
      eff = _constEff;
    } else if (_efficiencyMethod == EFFC_BY_ELEV) {
      eff = computeEfficiency(poolElevation);
    } else if (_efficiencyMethod == EFFC_BY_REL) {
      eff = computeEfficiency(stationUse);
    } else if (_efficiencyMethod == EFFC_BY_HEAD) {
      eff = computeEfficiency(head);
    }
    // Efficiencies above 1 are taken as percent and scaled, so 86 becomes 0.86; a value of 1 or
    // less is used as a fraction as it stands. An absent or empty curve reports 100, which becomes
    // 1.0 here.
    if (eff > 1.) {
      eff *= .01;
    }

    efficiencyContainer.array[rts.step] = eff;
    netHeadContainer.array[rts.step] = head;
    hydLossContainer.array[rts.step] = hydLoss;
    // KW_CONST is static, so this assignment is shared by every plant; each compute method resets
    // it from its own flow's unit system before use. Unit system 1 selects the English constant,
    // any other value the SI one.
    KW_CONST = (_adjustableFlow.getUnitSystem() == 1) ? KW_CONST_ENGLISH : KW_CONST_SI;

    double capacity = _adjustableFlow.getCapacity(poolElevation);
    double adjustFlow = capacity - computeStationUse(capacity);

    // power at the full release capacity
    double power = adjustFlow * head * eff * KW_CONST / 1000.;
    // calculate capacity and limit if necessary
    // note: maxCap is max capacity without overload capacity
    double maxCap = getCapacity(poolElevation, head, stationUse);
    // maxCapCopy keeps the capacity before overload, so the capacity factor is measured against
    // installed capacity. A step running in overload can therefore report a factor above 1, e.g.
    // 115 MWh in one hour against 100 MW gives 1.15.
    double maxCapCopy = maxCap;
    double cpf = 1.0;
    // The overload factor applies only to a constant capacity and only when it is above 1; for
    // example a capacity of 100 with overload 1.15 allows 115. Capacities taken from curves are
    // never scaled.
    if (_capacityMethod == CAPACITY_CONST && _overload > 1.0 && _overload != Double.NEGATIVE_INFINITY) {
      cpf = _overload;
    }
    // limit capacity by overload factor.
    // maxCap is now maximum possible capacity
    maxCap *= cpf;

    double avgPower;

    if (power > maxCap) {
      power = maxCap;
    }

    double release = stationUse;
    // Ensure that this time interval's energy output is not more than this
    // hydro generator produces in one timestep.
    double energy = release * head * eff * KW_CONST / 1000.;
    if (energy > maxCap) {
      energy = maxCap;
      //convert power (MW) to turbine flow
      release = 1000 * energy / (head * eff * KW_CONST);
    }

    releaseContainer.array[rts.step] = release;
    powerContainer.array[rts.step] = energy;
    unlimitedPowerContainer.array[rts.step] = power;
    maxCapacityContainer.array[rts.step] = maxCap;
    energyContainer.array[rts.step] = 0.;
    double t = rts.rtw.getTimeStepMinutes() / 60.;
    // Period-average steps multiply this step's power by the step length in hours. Instantaneous
    // steps use the mean of this and the previous step's power, e.g. 80 and 100 MW over a 60
    // minute step give 90 MWh. At step 0, or when either power is invalid, energy stays at the 0
    // written above.
    if (rts.isPerAvgTimeStep()) {
      if (RMAConst.isValidValue(powerContainer.array[rts.step])) {
        avgPower = powerContainer.array[rts.step];
        energyContainer.array[rts.step] = avgPower * t;
      }
    } else if (rts.step > 0) {
      if (RMAConst.isValidValue(powerContainer.array[rts.step])
              && RMAConst.isValidValue(powerContainer.array[rts.step - 1])) {
        avgPower = .5 * (powerContainer.array[rts.step] + powerContainer.array[rts.step - 1]);
        energyContainer.array[rts.step] = avgPower * t;
      }
    }

    // Capacity factor is the step's energy over the energy the installed capacity could make in
    // the step; with zero or negative capacity it stays 0 rather than dividing by zero.
    double capacityFactor = 0.;
    double totalCapEnergy = t * maxCapCopy;
    if (totalCapEnergy > 0.) {
      capacityFactor = energyContainer.array[rts.step] / totalCapEnergy;
    }
    capacityFactorContainer.array[rts.step] = capacityFactor;

    return energy;
  }

  /**
   * Calculates the power in megawatts from the given flow and the elevation of
   * the pool
   *
   * @param flow Flow passing through the plant in kcfs or cms
   * @param poolElevation Elevation of the pool
   *
   * @see #calculatePower (double flow, double poolElevation, double
   * tailwaterElevation, boolean applyLimitToCapacity)
   * @see #computePower
   */
  public double calculatePower(double flow, double poolElevation,
          double tailwaterElevation) {
    return calculatePower(flow, poolElevation, tailwaterElevation, true);
  }

  // Same efficiency and loss steps as computePower, but writes no time series and does not clamp
  // head at zero, so a tailwater above the pool less loss gives negative power. With
  // applyLimitToCapacity false the unlimited power is returned.
  public double calculatePower(double flow, double poolElevation,
          double tailwaterElevation, boolean applyLimitToCapacity) {

    double power;
    double release = flow;

    double stationUse = flow - computeStationUse(flow);
    if (stationUse < 0) {
      stationUse = 0;
    }

    double hydLoss = computeHydLoss(stationUse);

    double head = poolElevation - tailwaterElevation - hydLoss;

    double eff = 100.;
    if (_efficiencyMethod == EFFC_CONST) {
      eff = _constEff;
    } else if (_efficiencyMethod == EFFC_BY_ELEV) {
      eff = computeEfficiency(poolElevation);
    } else if (_efficiencyMethod == EFFC_BY_REL) {
      eff = computeEfficiency(stationUse);
    } else if (_efficiencyMethod == EFFC_BY_HEAD) {
      eff = computeEfficiency(head);
    }
    if (eff > 1.0) {
      eff *= .01;
    }

    KW_CONST = (_adjustableFlow.getUnitSystem() == 1) ? KW_CONST_ENGLISH : KW_CONST_SI;

    // Capacity is looked up with the gross head and the total flow, whereas computePower passes
    // net head and net turbine flow.
    double capacity = getCapacity(poolElevation, poolElevation - tailwaterElevation, flow);
    // Calculate unlimited power. power computed without any limiting against installed
    // capacity or overload capacity.
    power = stationUse * head * eff * KW_CONST / 1000.;
    if (_capacityMethod == CAPACITY_CONST && _overload > 1.0 && _overload != Double.NEGATIVE_INFINITY) {
      capacity *= _overload;
    }

    if (power > capacity && applyLimitToCapacity) {
      power = capacity;
      //convert power (MW) to turbine flow
      release = 1000. * power / (head * eff * KW_CONST);
    }

    return power;
  }

  /**
   * Computes the available power capacity for the power plant at a given
   * elevation, using the release capacity of the outlet. This does not take
   * into account current operation or actual flow.
   *
   * @param poolElevation Elevation
   * @param tailwaterElevation Elevation
   * @return available power
   */
  public double calculateAvailablePowerCapacity(double poolElevation, double tailwaterElevation) {
    double releaseCapacity = _adjustableFlow.getCapacity(poolElevation);
    double power = calculatePower(releaseCapacity, poolElevation, tailwaterElevation);
    return power;
  }

  /**
   * Computes the required flow to make the given power. It makes one
   * calculation to get an initial flow estimate, adds the station use and,
   * where efficiency, hydraulic loss or station use depend on release,
   * repeats the calculation until the flow converges.
   */
  public double getRequiredRelease(double power, double pool, double tail) {

    // The first estimate uses the hydraulic loss at zero flow, since the release is not yet known.
    double head = pool - tail - computeHydLoss(0);

    double eff = 100.;

    if (_efficiencyMethod == EFFC_CONST) {
      eff = _constEff;
    } else if (_efficiencyMethod == EFFC_BY_ELEV) {
      eff = computeEfficiency(pool);
    } else if (_efficiencyMethod == EFFC_BY_HEAD) {
      eff = computeEfficiency(head);
    } else if (_efficiencyMethod == EFFC_BY_REL) {
      // assumed efficiency until the release is known
      eff = 86.;
    }

    if (eff > 1.0) {
      eff *= .01;
    }

    KW_CONST = (_adjustableFlow.getUnitSystem() == 1) ? KW_CONST_ENGLISH : KW_CONST_SI;

    // One pass is enough when nothing depends on release; otherwise up to 5 passes refine
    // efficiency and loss from the latest flow. If five passes do not converge, the last estimate
    // is returned.
    int max = 1;
    if (_efficiencyMethod == EFFC_BY_REL || _hydLossMethod == HLOSS_BY_REL
            || _stationUseMethod == SUSE_BY_REL) {
      max = 5;
    }

    double outFlow = 0;
    double lastFlow = 0.;
    for (int i = 0; i < max; i++) {
      // Inverts the power formula: power 76.14 with head 100, efficiency 0.9 and the English
      // constant gives 1000 * 76.14 / (100 * 0.9 * 0.0846) = 10000, to which the station use at
      // that flow is added.
      outFlow = 1000. * power / (head * eff * KW_CONST);
      outFlow = outFlow + computeStationUse(outFlow);
      // Converged when the change is under 0.1% of the new flow. On the first pass lastFlow is 0,
      // so a positive flow cannot pass the check and at least two passes run whenever more are
      // allowed.
      if (Math.abs(outFlow - lastFlow) < .001 * outFlow) {
        break;
      }
      lastFlow = outFlow;
      if (_efficiencyMethod == EFFC_BY_REL) {
        eff = computeEfficiency(outFlow);
        if (eff > 1.0) {
          eff *= .01;
        }
      }
      // Efficiency and loss are re-evaluated at the flow including station use, while computePower
      // evaluates them at the net turbine flow.
      head = pool - tail - computeHydLoss(outFlow);
    }
    return outFlow;
  }

  public int getCapacityMethod() {
    return _capacityMethod;
  }

  // Out-of-range values are ignored without notice, leaving the previous method; the valid range
  // is the CAPACITY_ constants, 0 to 4.
  public void setCapacityMethod(int method) {
    if (method < 0 || method > 4) {
      return;
    }
    _capacityMethod = method;
  }

  public int getEfficiencyMethod() {
    return _efficiencyMethod;
  }

  // Values outside the EFFC_ constants, 0 to 3, are ignored.
  public void setEfficiencyMethod(int method) {
    if (method < 0 || method > 3) {
      return;
    }
    _efficiencyMethod = method;
  }

  public int getStationUseMethod() {
    return _stationUseMethod;
  }

  // Values outside the SUSE_ constants, 0 to 1, are ignored.
  public void setStationUseMethod(int method) {
    if (method < 0 || method > 1) {
      return;
    }
    _stationUseMethod = method;
  }

  public int getHydLossMethod() {
    return _hydLossMethod;
  }

  /**
   * Sets the method by which the hydraulic head loss through the turbines is
   * computed.
   *
   * @see #getHydLossByRelease
   * @see #getConstHydLoss
   */
  public void setHydLossMethod(int method) {
    // Values outside the HLOSS_ constants, 0 to 1, are ignored.
    if (method < 0 || method > 1) {
      return;
    }
    _hydLossMethod = method;
  }

  // Returns 0 when the selected method has no usable data: an absent or empty curve, or a constant
  // still at its negative infinity marker.
  private double computeHydLoss(double discharge) {
    if (_hydLossMethod == HLOSS_BY_REL && _hydLossByRelease != null) {
      if (_hydLossByRelease.size() > 0) {
        return _hydLossByRelease.getYValue(discharge);
      }
    } else if (_hydLossMethod == HLOSS_CONST && _constHUse != Double.NEGATIVE_INFINITY) {
      return _constHUse;
    }
    return 0;
  }

  // Same fallback to 0 as computeHydLoss. computePower subtracts the result from the flow,
  // getRequiredRelease adds it.
  private double computeStationUse(double discharge) {
    if (_stationUseMethod == SUSE_BY_REL && _stationUseByRelease != null) {
      if (_stationUseByRelease.size() > 0) {
        return _stationUseByRelease.getYValue(discharge);
      }
    } else if (_stationUseMethod == SUSE_CONST && _constSUse != Double.NEGATIVE_INFINITY) {
      return _constSUse;
    }
    return 0;
  }

  // Returns the curve value on whatever scale it was entered, or 100 when the curve is absent or
  // empty. For the constant method it returns _constEff even if still unset; callers scale values
  // above 1 to fractions.
  private double computeEfficiency(double x) {
    double eff = 100.;
    PairedValues pv = null;

    if (_efficiencyMethod == EFFC_CONST) {
      return _constEff;
    }
    if (_efficiencyMethod == EFFC_BY_ELEV) {
      pv = _efficiencyByElev;
    } else if (_efficiencyMethod == EFFC_BY_REL) {
      pv = _efficiencyByRelease;
    } else if (_efficiencyMethod == EFFC_BY_HEAD) {
      pv = _efficiencyByOpHead;
    }

    if (pv != null && pv.size() > 0) {
      eff = pv.getYValue(x);
    }
    return eff;
  }

  // Like computeEfficiency, but picks the lookup value itself from the method; the result is not
  // scaled from percent.
  public double getEfficiency(double poolElevation, double netHead, double stationUse) {
    double eff = 100.;
    PairedValues pv = null;
    double x = 0;
    if (_efficiencyMethod == EFFC_CONST) {
      return _constEff;
    }
    if (_efficiencyMethod == EFFC_BY_ELEV) {
      pv = _efficiencyByElev;
      x = poolElevation;
    } else if (_efficiencyMethod == EFFC_BY_REL) {
      pv = _efficiencyByRelease;
      x = stationUse;
    } else if (_efficiencyMethod == EFFC_BY_HEAD) {
      pv = _efficiencyByOpHead;
      x = netHead;
    }

    if (pv != null && pv.size() > 0) {
      eff = pv.getYValue(x);
    }
    return eff;
  }

  // Defaults to 100 when the selected curve is absent or empty. For the storage method the pool is
  // converted through the reservoir's storage function; without one the curve is read at 0.
  // Overload is not applied here.
  public double getCapacity(double poolElevation, double netHead, double stationUse) {
    double cap = 100.;
    PairedValues pv = null;
    double x = 0;
    if (_capacityMethod == CAPACITY_CONST) {
      return _capacity;
    }
    if (_capacityMethod == CAPACITY_BY_ELEV) {
      pv = _capacityByElev;
      x = poolElevation;
    } else if (_capacityMethod == CAPACITY_BY_REL) {
      pv = _capacityByRelease;
      x = stationUse;
    } else if (_capacityMethod == CAPACITY_BY_STORAGE) {
      pv = _capacityByStorage;
      Storage s = findStorage();
      if (s != null) {
        x = s.elevationToStorage(poolElevation);
      }
    } else if (_capacityMethod == CAPACITY_BY_HEAD) {
      pv = _capacityByOpHead;
      x = netHead;
    }
    if (pv != null && pv.size() > 0) {
      cap = pv.getYValue(x);
    }
    return cap;
  }

  // Resolves the tailwater once and caches it: the flow's own tailwater first, otherwise the
  // nearest ancestor TailElevContainer that has one. If none is found the cache stays null and the
  // search repeats on every call; initialize and clone clear the cache.
  public TailwaterElevation findTailwaterElevation() {
    if (cachedTailwater == null) {
      if (_adjustableFlow.hasTailElev()) {
        cachedTailwater = _adjustableFlow.getTailwaterElevation();
      } else {
        Element container = _adjustableFlow.getElement().getParent();
        while (container != null) {
          if (container instanceof TailElevContainer) {
            if (((TailElevContainer) container).hasTailElev()) {
              cachedTailwater = ((TailElevContainer) container).getTailwaterElevation();
              break;
            }
          }
          container = container.getParent();
        }
      }
    }
    return cachedTailwater;
  }

  /**
   * @param rts RunTimeStep
   * @return tailwater for given RunTimeStep or if tailwater is not defined for
   * the given RunTimeStep it returns the tailwater for the previous RunTimeStep
   */
  public double getTailwaterElevation(RunTimeStep rts) {
    // Returns negative infinity when no tailwater exists. When the current step is undefined the
    // previous step is used, and at step 0 that is step 0 again.
    findTailwaterElevation();
    if (cachedTailwater == null) {
      return Double.NEGATIVE_INFINITY;
    }

    double elev;

    // check if tailwater is defined for this runtimestep
    if (cachedTailwater.isDefined(rts)) {
      elev = cachedTailwater.getElevation(rts);
    } // get value for previous step
    else {
      // previousStep is one reused instance, so this method and getPoolElevation overwrite each
      // other's values.
      previousStep.step = rts.step;
      previousStep.rtw = rts.rtw;
      if (previousStep.step > 0) {
        previousStep.step -= 1;
      }
      elev = cachedTailwater.getElevation(previousStep);
    }
    return elev;
  }

  /**
   * @return Tailwater elevation assigned to this power plant or
   * <code>null</code> if there is none.
   */
  public TailwaterElevation getAssociatedTailwater() {
    // Same search and cache as findTailwaterElevation.
    if (cachedTailwater == null) {
      if (_adjustableFlow.hasTailElev()) {
        cachedTailwater = _adjustableFlow.getTailwaterElevation();
      } else {
        Element container = _adjustableFlow.getElement().getParent();
        while (container != null) {
          if (container instanceof TailElevContainer) {
            if (((TailElevContainer) container).hasTailElev()) {
              cachedTailwater = ((TailElevContainer) container).getTailwaterElevation();
              break;
            }
          }
          container = container.getParent();
        }
      }
    }
    return cachedTailwater;
  }

  // Uses the current step's effective elevation when valid, otherwise the previous step's. For
  // period-average steps with a valid current value it returns the mean, e.g. 100 and 102 give
  // 101. At step 0 the previous step is step 0 itself.
  public double getPoolElevation(RunTimeStep t) {
    boolean currentIsValid = false;
    double currElev = element.getEffectiveElev(t);
    if (RMAConst.isValidValue(currElev)) {
      currentIsValid = true;
    }

    previousStep.step = t.step;
    previousStep.rtw = t.rtw;
    if (previousStep.step > 0) {
      previousStep.step -= 1;
    }
    double prevElev = element.getEffectiveElev(previousStep);

    double poolElev = prevElev;
    if (currentIsValid) {
      poolElev = currElev;
    }

    if (t.isPerAvgTimeStep() && currentIsValid) {
      poolElev = .5 * (prevElev + currElev);
    }

    return poolElev;
  }

  // Only a reservoir at the top of the element tree supplies a storage function; any other top
  // element gives null.
  public Storage findStorage() {
    Storage st = null;
    if (st == null) {
      Element parent = _adjustableFlow.getElement().getTopParent();
      if (!(parent instanceof ReservoirElement)) {
        return null;
      }
      st
              = ((ReservoirElement) parent).getStorageFunction();
    }
    return st;
  }

  /**
   * Getter for the station use by release.
   *
   * @return Copy of the internal station use by release curve.
   */
  public PairedValues getStationUseByRelease() {
    // Creates an empty curve on first use and stamps unit system and axis parameters on the stored
    // curve before cloning it. After this call the field is non-null, so setupForSerialization
    // will give it an identifier even while empty. The other curve getters follow the same
    // pattern.
    if (_stationUseByRelease == null) {
      _stationUseByRelease
              = new PairedValues();
    }
    _stationUseByRelease.setUnitSystem(_adjustableFlow.getUnitSystem());
    _stationUseByRelease.setParamXId(Parameter.PARAMID_FLOW);
    _stationUseByRelease.setParamYId(Parameter.PARAMID_FLOW);
    return (PairedValues) _stationUseByRelease.clone();
  }

  /**
   * Setter for the station use by release.
   *
   * @param su <code>PairedValues</code> object to be stored internally.
   * @see #getStationUseByRelease
   */
  public void setStationUseByRelease(PairedValues su) {
    // Stores the given object itself, not a copy, and marks the plant modified; the other curve
    // setters do the same.
    _stationUseByRelease = su;
    setModified(true);
  }

  /**
   * Getter for the turbine hydraulic loss by release.
   *
   * @return Copy of the hydraulic loss curve.
   * @see #setHydLossByRelease
   */
  public PairedValues getHydLossByRelease() {
    if (_hydLossByRelease == null) {
      _hydLossByRelease
              = new PairedValues();
    }
    _hydLossByRelease.setUnitSystem(_adjustableFlow.getUnitSystem());
    _hydLossByRelease.setParamXId(Parameter.PARAMID_FLOW);
    _hydLossByRelease.setParamYId(Parameter.PARAMID_ELEV);
    return (PairedValues) _hydLossByRelease.clone();
  }

  /**
   * Setter for the turbine hydraulic loss by release.
   *
   * @param loss Hydraulic loss curve.
   * @see #getHydLossByRelease
   */
  public void setHydLossByRelease(PairedValues loss) {
    _hydLossByRelease = loss;
    setModified(true);
  }

  /**
   * Getter for the efficiency curve by pool elevation.
   *
   * @return Copy of the generator efficiency by elevation curve.
   * @see #setEfficiencyByElev
   */
  public PairedValues getEfficiencyByElev() {
    if (_efficiencyByElev == null) {
      _efficiencyByElev
              = new PairedValues();
    }
    _efficiencyByElev.setUnitSystem(_adjustableFlow.getUnitSystem());
    _efficiencyByElev.setParamXId(Parameter.PARAMID_ELEV);
    _efficiencyByElev.setParamYId(Parameter.PARAMID_PERCENT);
    return (PairedValues) _efficiencyByElev.clone();
  }

  /**
   * Setter for the efficiency curve by pool elevation.
   *
   * @param effic Generator efficiency by elevation curve.
   * @see #getEfficiencyByElev
   */
  public void setEfficiencyByElev(PairedValues effic) {
    _efficiencyByElev = effic;
    setModified(true);
  }

  /**
   * Getter for the efficiency curve by release.
   *
   * @return Copy of the generator efficiency by release curve.
   * @see #setEfficiencyByRelease
   */
  public PairedValues getEfficiencyByRelease() {
    if (_efficiencyByRelease == null) {
      _efficiencyByRelease
              = new PairedValues();
    }
    _efficiencyByRelease.setUnitSystem(_adjustableFlow.getUnitSystem());
    _efficiencyByRelease.setParamXId(Parameter.PARAMID_FLOW);
    _efficiencyByRelease.setParamYId(Parameter.PARAMID_PERCENT);
    return (PairedValues) _efficiencyByRelease.clone();
  }

  /**
   * Setter for the efficiency curve by release.
   *
   * @param effic Generator efficiency by release curve.
   * @see #getEfficiencyByRelease
   */
  public void setEfficiencyByRelease(PairedValues effic) {
    _efficiencyByRelease = effic;
    setModified(true);
  }

  /**
   * Getter for the functional net head versus efficiency.
   *
   * @return Generator efficiency over net head range.
   * @see #setEfficiencyByOpHead
   */
  public PairedValues getEfficiencyByOpHead() {
    if (_efficiencyByOpHead == null) {
      _efficiencyByOpHead
              = new PairedValues();
    }
    _efficiencyByOpHead.setUnitSystem(_adjustableFlow.getUnitSystem());
    _efficiencyByOpHead.setParamXId(Parameter.PARAMID_STAGE);
    _efficiencyByOpHead.setParamYId(Parameter.PARAMID_PERCENT);
    return (PairedValues) _efficiencyByOpHead.clone();
  }

  /**
   * Setter for the functional net head versus efficiency.
   *
   * @param effic Generator efficiency over net head range.
   * @see #getEfficiencyByOpHead
   */
  public void setEfficiencyByOpHead(PairedValues effic) {
    _efficiencyByOpHead = effic;
    setModified(true);
  }

  /**
   * Getter for the constant turbine hydraulic loss.
   *
   * @param x Receives the hydraulic loss.
   * @see #setConstHydLoss
   */
  public void getConstHydLoss(ParamDouble x) {
    x.setValue(_constHUse);
    x.setParameterId(Parameter.PARAMID_ELEV);
    x.setUnitSystem(_adjustableFlow.getUnitSystem());
  }

  /**
   * Setter for the constant turbine hydraulic loss.
   *
   * @param x Hydraulic loss.
   * @see #getConstHydLoss
   */
  public void setConstHydLoss(ParamDouble x) {
    _constHUse = x.getValue();
  }

  /**
   * Getter for the constant station use.
   *
   * @param x Receives the station use.
   * @see #setConstStationUse
   */
  public void getConstStationUse(ParamDouble x) {
    x.setValue(_constSUse);
    x.setParameterId(Parameter.PARAMID_FLOW);
    x.setUnitSystem(_adjustableFlow.getUnitSystem());
  }

  /**
   * Setter for the constant station use.
   *
   * @param x Station use with a fixed value.
   * @see #getConstStationUse
   */
  public void setConstStationUse(ParamDouble x) {
    _constSUse = x.getValue();
  }

  /**
   * Getter for a fixed generator efficiency in percentage over any range of
   * forebay pool, tailwater or release.
   *
   * @return Generator efficiency.
   * @see #setConstEfficiency
   */
  public double getConstEfficiency() {
    return _constEff;
  }

  /**
   * Setter for a fixed generator efficiency in percentage over any range of
   * forebay pool, tailwater or release.
   *
   * @param effic Generator efficiency.
   * @see #getConstEfficiency
   */
  public void setConstEfficiency(double effic) {
    _constEff = effic;
  }

  public double getOverload() {
    return _overload;
  }

  public void setOverload(double overload) {
    this._overload = overload;
  }

  /**
   * Returns the constant power capacity.
   *
   * @return Power capacity.
   * @see #setCapacity
   * @see #getConstCapacity
   */
  public double getCapacity() {
    return _capacity;
  }
  
  public void setCapacity(double capacity) {
    this._capacity = capacity;
  }

  /**
   * Returns the constant power capacity, same as {@link #getCapacity()}.
   *
   * @return Power capacity.
   * @see #setConstCapacity
   * @see #getCapacity
   */
  public double getConstCapacity() {
    return _capacity;
  }
  
  /**
   * Sets the constant power capacity.
   *
   * @param capacity Power capacity.
   * @see #getConstCapacity
   */
  public void setConstCapacity(double capacity) {
    this._capacity = capacity;
  }

  /**
   * Getter for the capacity curve by pool elevation.
   *
   * @return Copy of the generator capacity by elevation curve.
   * @see #setCapacityByElev
   */
  public PairedValues getCapacityByElev() {
    if (_capacityByElev == null) {
      _capacityByElev
              = new PairedValues();
    }
    _capacityByElev.setUnitSystem(_adjustableFlow.getUnitSystem());
    _capacityByElev.setParamXId(Parameter.PARAMID_ELEV);
    _capacityByElev.setParamYId(Parameter.PARAMID_POWER);
    return (PairedValues) _capacityByElev.clone();
  }

  /**
   * Setter for the capacity curve by pool elevation.
   *
   * @param capacity Generator capacity by elevation curve.
   * @see #getCapacityByElev
   */
  public void setCapacityByElev(PairedValues capacity) {
    _capacityByElev = capacity;
    setModified(true);
  }

  /**
   * Getter for the capacity curve by storage.
   *
   * @return Copy of the generator capacity by storage curve.
   * @see #setCapacityByStorage
   */
  public PairedValues getCapacityByStorage() {
    if (_capacityByStorage == null) {
      _capacityByStorage
              = new PairedValues();
    }
    _capacityByStorage.setUnitSystem(_adjustableFlow.getUnitSystem());
    _capacityByStorage.setParamXId(Parameter.PARAMID_STOR);
    _capacityByStorage.setParamYId(Parameter.PARAMID_POWER);
    return (PairedValues) _capacityByStorage.clone();
  }

  /**
   * Setter for the capacity curve by storage.
   *
   * @param capacity Generator capacity by storage curve.
   * @see #getCapacityByStorage
   */
  public void setCapacityByStorage(PairedValues capacity) {
    _capacityByStorage = capacity;
    setModified(true);
  }

  /**
   * Getter for the capacity curve by release rate.
   *
   * @return Copy of the generator capacity by release curve.
   * @see #setCapacityByRelease
   */
  public PairedValues getCapacityByRelease() {
    if (_capacityByRelease == null) {
      _capacityByRelease
              = new PairedValues();
    }
    _capacityByRelease.setUnitSystem(_adjustableFlow.getUnitSystem());
    _capacityByRelease.setParamXId(Parameter.PARAMID_FLOW);
    _capacityByRelease.setParamYId(Parameter.PARAMID_POWER);
    return (PairedValues) _capacityByRelease.clone();
  }

  /**
   * Setter for the capacity curve by release rate.
   *
   * @param capacity Generator capacity by release curve.
   * @see #getCapacityByRelease
   */
  public void setCapacityByRelease(PairedValues capacity) {
    _capacityByRelease = capacity;
    setModified(true);
  }

  /**
   * Getter for the capacity curve by net head.
   *
   * @return Copy of the generator capacity by net head curve.
   * @see #setCapacityByOpHead
   */
  public PairedValues getCapacityByOpHead() {
    if (_capacityByOpHead == null) {
      _capacityByOpHead
              = new PairedValues();
    }
    _capacityByOpHead.setUnitSystem(_adjustableFlow.getUnitSystem());
    _capacityByOpHead.setParamXId(Parameter.PARAMID_STAGE);
    _capacityByOpHead.setParamYId(Parameter.PARAMID_POWER);
    return (PairedValues) _capacityByOpHead.clone();
  }

  /**
   * Setter for the capacity curve by net head.
   *
   * @param capacity Generator capacity by net head curve.
   * @see #getCapacityByOpHead
   */
  public void setCapacityByOpHead(PairedValues capacity) {
    _capacityByOpHead = capacity;
    setModified(true);
  }

  public AdjustableFlow getAdjustableFlow() {
    return _adjustableFlow;
  }

  /**
   * Set the AdjustableFlow to which this PowerPlant belongs.
   */
  public void setAdjustableFlow(AdjustableFlow flow) {
    _adjustableFlow = flow;
  }

  /**
   * @return A flag indicating if all the data for model run was entered.
   */
  public boolean canCompute() {
    if (_efficiencyMethod == PowerPlant.EFFC_CONST
            && !RMAConst.isValidValue(_constEff)) {
      return false;
    }
    if (_efficiencyMethod == PowerPlant.EFFC_BY_ELEV
            && (_efficiencyByElev == null
            || _efficiencyByElev.size() < 1)) {
      return false;
    }
    if (_efficiencyMethod == PowerPlant.EFFC_BY_REL
            && (_efficiencyByRelease == null
            || _efficiencyByRelease.size() < 1)) {
      return false;
    }
    if (_efficiencyMethod == PowerPlant.EFFC_BY_HEAD
            && (_efficiencyByOpHead == null
            || _efficiencyByOpHead.size() < 1)) {
      return false;
    }

    if (_capacityMethod == PowerPlant.CAPACITY_CONST
            && !RMAConst.isValidValue(_capacity)) {
      return false;
    }
    if (_capacityMethod == PowerPlant.CAPACITY_BY_ELEV
            && (_capacityByElev == null
            || _capacityByElev.size() < 1)) {
      return false;
    }
    if (_capacityMethod == PowerPlant.CAPACITY_BY_STORAGE
            && (_capacityByStorage == null
            || _capacityByStorage.size() < 1)) {
      return false;
    }
    if (_capacityMethod == PowerPlant.CAPACITY_BY_REL
            && (_capacityByRelease == null
            || _capacityByRelease.size() < 1)) {
      return false;
    }
    if (_capacityMethod == PowerPlant.CAPACITY_BY_HEAD
            && (_capacityByOpHead == null
            || _capacityByOpHead.size() < 1)) {
      return false;
    }

    return true;
  }

  // same value as getCapacity()
  public double getInstalledCapacity() {
    return _capacity;
  }

  // The value passed on as head is the tailwater elevation; the overload below treats its second
  // argument as tailwater and derives net head itself.
  public double getMaxCapacity(RunTimeStep t, double poolElevation) {
    double head = getTailwaterElevation(t);
    return getMaxCapacity(poolElevation, head);
  }

  // Unlike getCapacity, an absent or empty curve gives 0, the release and head lookups use the
  // outlet's release capacity at this pool rather than an actual flow, and net head is clamped at
  // zero. Overload is not applied.
  public double getMaxCapacity(double poolElevation, double head) {
    double cap = 0.0;
    PairedValues pv = null;
    double x = 0;
    if (_capacityMethod == CAPACITY_CONST) {
      return _capacity;
    }
    if (_capacityMethod == CAPACITY_BY_ELEV) {
      pv = _capacityByElev;
      x = poolElevation;
    } else if (_capacityMethod == CAPACITY_BY_STORAGE) {
      pv = _capacityByStorage;
      Storage s = findStorage();
      if (s != null) {
        x = s.elevationToStorage(poolElevation);
      }
    } else if (_capacityMethod == CAPACITY_BY_REL) {
      double flow = _adjustableFlow.getCapacity(poolElevation);
      pv = _capacityByRelease;
      x = flow;
    } else if (_capacityMethod == CAPACITY_BY_HEAD) {
      double flow = _adjustableFlow.getCapacity(poolElevation);
      double hydLoss = computeHydLoss(flow);

      double netHead = poolElevation - head - hydLoss;
      if (netHead < 0) {
        netHead = 0;
      }
      pv = _capacityByOpHead;
      x = netHead;
    }
    if (pv != null && pv.size() > 0) {
      cap = pv.getYValue(x);
    }
    return cap;
  }

  // Curves are deep-copied so edits to a copy do not reach the original. Other fields are left as
  // super.clone produced them, except cachedTailwater, which is cleared so the copy resolves its
  // own. Returns null if cloning is not supported.
  @Override
  public synchronized Object clone() {
    try {
      PowerPlant pp = (PowerPlant) super.clone();
      if (_efficiencyByElev != null) {
        pp._efficiencyByElev = (PairedValues) _efficiencyByElev.clone();
      }
      if (_efficiencyByRelease != null) {
        pp._efficiencyByRelease = (PairedValues) _efficiencyByRelease.clone();
      }
      if (_efficiencyByOpHead != null) {
        pp._efficiencyByOpHead = (PairedValues) _efficiencyByOpHead.clone();
      }
      if (_stationUseByRelease != null) {
        pp._stationUseByRelease = (PairedValues) _stationUseByRelease.clone();
      }
      if (_hydLossByRelease != null) {
        pp._hydLossByRelease = (PairedValues) _hydLossByRelease.clone();
      }
      if (_capacityByElev != null) {
        pp._capacityByElev = (PairedValues) _capacityByElev.clone();
      }
      if (_capacityByStorage != null) {
        pp._capacityByStorage = (PairedValues) _capacityByStorage.clone();
      }
      if (_capacityByRelease != null) {
        pp._capacityByRelease = (PairedValues) _capacityByRelease.clone();
      }
      if (_capacityByOpHead != null) {
        pp._capacityByOpHead = (PairedValues) _capacityByOpHead.clone();
      }

      pp.cachedTailwater = null;

      return pp;
    } catch (CloneNotSupportedException x) {
    }
    return null;
  }

  /**
   * Adds all {@link TSRecordProxy} objects of the power plant results to the
   * given vector when the mode is 0.
   */
  public void getActiveTSRecordProxies(Vector active_proxies, int mode) {
    // Only mode 0 adds anything. The ids match those initialize reads, and a missing proxy is
    // skipped.
    if (mode == 0) {
      AdjustableFlow af = getAdjustableFlow();
      if (af == null) {
        return;
      }

      TSRecordProxy proxy1 = af.getTSRecordProxy(VID_PWR_EFF);
      if (proxy1 != null) {
        active_proxies.addElement(proxy1);
      }

      TSRecordProxy proxy2 = af.getTSRecordProxy(VID_PWR_HDPWR);
      if (proxy2 != null) {
        active_proxies.addElement(proxy2);
      }

      TSRecordProxy proxy3 = af.getTSRecordProxy(VID_PWR_HYDLSS);
      if (proxy3 != null) {
        active_proxies.addElement(proxy3);
      }

      TSRecordProxy proxy4 = af.getTSRecordProxy(VID_PWR_ENGYGEN);
      if (proxy4 != null) {
        active_proxies.addElement(proxy4);
      }

      TSRecordProxy proxy5 = af.getTSRecordProxy(VID_PWR_PWRCAP);
      if (proxy5 != null) {
        active_proxies.addElement(proxy5);
      }

      TSRecordProxy proxy6 = af.getTSRecordProxy(VID_PWR_PLNTFAC);
      if (proxy6 != null) {
        active_proxies.addElement(proxy6);
      }

      TSRecordProxy proxy7 = af.getTSRecordProxy(VID_PWR_FLWPWR);
      if (proxy7 != null) {
        active_proxies.addElement(proxy7);
      }

      TSRecordProxy proxy8 = af.getTSRecordProxy(VID_PWR_CAPABILITY);
      if (proxy8 != null) {
        active_proxies.addElement(proxy8);
      }

      TSRecordProxy proxy9 = af.getTSRecordProxy(VID_PWR_MAXCAPACITY);
      if (proxy9 != null) {
        active_proxies.addElement(proxy9);
      }
    }
  }

  /**
   * Adds any missing time series record proxies for the power plant results.
   */
  public void updateTSProxyList() {
    // Adds proxies for the same ids initialize reads, so each result container has a record behind
    // it.
    AdjustableFlow af = getAdjustableFlow();
    if (af == null) {
      return;
    }

    if (af.getTSRecordProxy(VID_PWR_EFF) == null) {
      af.addTSRecordProxy(VID_PWR_EFF);
    }

    if (af.getTSRecordProxy(VID_PWR_HDPWR) == null) {
      af.addTSRecordProxy(VID_PWR_HDPWR);
    }

    if (af.getTSRecordProxy(VID_PWR_HYDLSS) == null) {
      af.addTSRecordProxy(VID_PWR_HYDLSS);
    }

    if (af.getTSRecordProxy(VID_PWR_ENGYGEN) == null) {
      af.addTSRecordProxy(VID_PWR_ENGYGEN);
    }

    if (af.getTSRecordProxy(VID_PWR_PWRCAP) == null) {
      af.addTSRecordProxy(VID_PWR_PWRCAP);
    }

    if (af.getTSRecordProxy(VID_PWR_PLNTFAC) == null) {
      af.addTSRecordProxy(VID_PWR_PLNTFAC);
    }

    if (af.getTSRecordProxy(VID_PWR_FLWPWR) == null) {
      af.addTSRecordProxy(VID_PWR_FLWPWR);
    }

    if (af.getTSRecordProxy(VID_PWR_CAPABILITY) == null) {
      af.addTSRecordProxy(VID_PWR_CAPABILITY);
    }

    if (af.getTSRecordProxy(VID_PWR_MAXCAPACITY) == null) {
      af.addTSRecordProxy(VID_PWR_MAXCAPACITY);
    }
  }

  @Override
  public Object getFieldObject(Field f) {
    try {
      // Reflective read for the field tables; on access failure the NamedType lookup is used.
      return f.get(this);
    } catch (IllegalAccessException x) {
    }
    return super.getFieldObject(f);
  }

  @Override
  public boolean setFieldObject(Field f, Object value) {
    // A type mismatch falls back to NamedType just as an access failure does.
    try {
      f.set(this, value);
      return true;
    } catch (IllegalAccessException x) {
      return super.setFieldObject(f, value);
    } catch (IllegalArgumentException i) {
      return super.setFieldObject(f, value);
    }
  }

  // Installed capacity is always written. For the other inputs only the selected method's values
  // appear, and each curve branch reads the selected curve directly.
  @Override
  public void outputReport(AltInputReportPreferences prefs, org.jdom.Element e) {
    // generate nodes for all possible inputs
    // capacity input
    e.setAttribute("InstalledCapacity", Double.toString(_capacity));

    if (_capacityMethod == PowerPlant.CAPACITY_CONST) {
      e.setAttribute("OverloadFactor", Double.toString(_overload));
    } else if (_capacityMethod == PowerPlant.CAPACITY_BY_ELEV) {
      org.jdom.Element E_Elevation = new org.jdom.Element("Elevation");
      e.addContent(E_Elevation);
      XMLUtilities.createArrayElements(E_Elevation, _capacityByElev.getXArray());

      org.jdom.Element E_Capacity = new org.jdom.Element("Capacity");
      e.addContent(E_Capacity);
      XMLUtilities.createArrayElements(E_Capacity, _capacityByElev.getYArray());
    } else if (_capacityMethod == PowerPlant.CAPACITY_BY_STORAGE) {
      org.jdom.Element E_Storage = new org.jdom.Element("Storage");
      e.addContent(E_Storage);
      XMLUtilities.createArrayElements(E_Storage, _capacityByStorage.getXArray());

      org.jdom.Element E_Capacity = new org.jdom.Element("Capacity");
      e.addContent(E_Capacity);
      XMLUtilities.createArrayElements(E_Capacity, _capacityByStorage.getYArray());
    } else if (_capacityMethod == PowerPlant.CAPACITY_BY_REL) {
      org.jdom.Element E_Release = new org.jdom.Element("Release");
      e.addContent(E_Release);
      XMLUtilities.createArrayElements(E_Release, _capacityByRelease.getXArray());

      org.jdom.Element E_Capaciy = new org.jdom.Element("Capacity");
      e.addContent(E_Capaciy);
      XMLUtilities.createArrayElements(E_Capaciy, _capacityByRelease.getYArray());
    } else if (_capacityMethod == PowerPlant.CAPACITY_BY_HEAD) {
      org.jdom.Element E_Head = new org.jdom.Element("Head");
      e.addContent(E_Head);
      XMLUtilities.createArrayElements(E_Head, _capacityByOpHead.getXArray());

      org.jdom.Element E_Capacity = new org.jdom.Element("Capacity");
      e.addContent(E_Capacity);
      XMLUtilities.createArrayElements(E_Capacity, _capacityByOpHead.getYArray());
    }

    // efficiency input
    if (_efficiencyMethod == PowerPlant.EFFC_CONST) {
      e.setAttribute("Constant_Efficiency", Double.toString(_constEff));
    } else if (_efficiencyMethod == PowerPlant.EFFC_BY_ELEV) {
      org.jdom.Element E_Elevation = new org.jdom.Element("Efficiency_Elevation");
      e.addContent(E_Elevation);
      XMLUtilities.createArrayElements(E_Elevation, _efficiencyByElev.getXArray());

      org.jdom.Element E_Efficiency = new org.jdom.Element("Efficiency");
      e.addContent(E_Efficiency);
      XMLUtilities.createArrayElements(E_Efficiency, _efficiencyByElev.getYArray());
    } else if (_efficiencyMethod == PowerPlant.EFFC_BY_REL) {
      org.jdom.Element E_Release = new org.jdom.Element("Efficiency_Release");
      e.addContent(E_Release);
      XMLUtilities.createArrayElements(E_Release, _efficiencyByRelease.getXArray());

      org.jdom.Element E_Efficiency = new org.jdom.Element("Efficiency");
      e.addContent(E_Efficiency);
      XMLUtilities.createArrayElements(E_Efficiency, _efficiencyByRelease.getYArray());
    } else if (_efficiencyMethod == PowerPlant.EFFC_BY_HEAD) {
      org.jdom.Element E_Head = new org.jdom.Element("Efficiency_Head");
      e.addContent(E_Head);
      XMLUtilities.createArrayElements(E_Head, _efficiencyByOpHead.getXArray());

      org.jdom.Element E_Efficiency = new org.jdom.Element("Efficiency");
      e.addContent(E_Efficiency);
      XMLUtilities.createArrayElements(E_Efficiency, _efficiencyByOpHead.getYArray());
    }

    // station use inputs
    if (_stationUseMethod == PowerPlant.SUSE_CONST) {
      e.setAttribute("Station_Use_Const", Double.toString(_constSUse));
    } else if (_stationUseMethod == PowerPlant.SUSE_BY_REL) {
      org.jdom.Element E_Release = new org.jdom.Element("StationUse_Release");
      e.addContent(E_Release);
      XMLUtilities.createArrayElements(E_Release, _stationUseByRelease.getXArray());

      org.jdom.Element E_Use = new org.jdom.Element("Use");
      e.addContent(E_Use);
      XMLUtilities.createArrayElements(E_Use, _stationUseByRelease.getYArray());
    }

    // hydro loss inputs
    if (_hydLossMethod == PowerPlant.HLOSS_CONST) {
      e.setAttribute("HydroLoss_Const", Double.toString(_constHUse));
    } else if (_hydLossMethod == PowerPlant.HLOSS_BY_REL) {
      org.jdom.Element E_Release = new org.jdom.Element("HydroLoss_Release");
      e.addContent(E_Release);
      XMLUtilities.createArrayElements(E_Release, _hydLossByRelease.getXArray());

      org.jdom.Element E_Loss = new org.jdom.Element("Loss");
      e.addContent(E_Loss);
      XMLUtilities.createArrayElements(E_Loss, _hydLossByRelease.getYArray());
    }
  }
}
