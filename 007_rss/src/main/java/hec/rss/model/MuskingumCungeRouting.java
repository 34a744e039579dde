/*
 * Routes an inflow hydrograph through one channel reach with the Muskingum-Cunge method, where the
 * channel shape is a trapezoid, a circle or an eight-point cross section. computeRouting takes a
 * window of inflowSeries and, on first use, sizes a node grid and a compute interval through
 * initializeRouting and computeGridParams. It resamples the inflows to that interval, marches them
 * node by node in solveRouting, resamples the result back and writes it into flowSeries. Node
 * flows persist in flows between calls and can be copied to and from stateBuffers. initialize must
 * run first, because it builds the celerity and top-width tables that solveRouting reads.
 */
package hec.rss.model;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.heclib.util.doubleContainer;
import hec.heclib.util.intContainer;
import hec.lang.InvalidStateException;
import hec.model.PairedValues;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;
import hec.rss.model.reports.AltInputReportPreferences;
import hec.util.XMLUtilities;

import java.lang.reflect.Field;

import rma.util.RMAConst;

public class MuskingumCungeRouting extends Routing {

  private Channel _channel;
  private double _maximumExpectedFlow = 100.;
  private double _minimumExpectedFlow = 0.;
  private int _numberTimestepSubintervals = 1;

  /**
   * deltaX holds the compute time interval in seconds from computeGridParams, not a distance;
   * nodeCount is the number of reach segments plus one.
   */
  private transient double deltaX;
  private transient int nodeCount;
  /**
   * Node flows carried from one call to the next; solveRouting reads them as the starting profile
   * and overwrites them with the final one.
   */
  transient double[] flows;
  private transient double timeFactor;
  private transient double reserved;
  /**
   * While false, the next computeRouting or computeRoutingStep rebuilds the grid and resets every
   * node flow.
   */
  private transient boolean initialized = false;
  private transient double maxObservedFlow;
  private transient double minObservedFlow;
  private transient double meanFlow;
  /**
   * Seven arrays of nodeCount flows, indexed by the state index that saveFunctionState and
   * restoreFunctionState receive.
   */
  transient Object[] stateBuffers;

  // work arrays for holding time series; allocate and increase if needed
  private transient double[] inflows = new double[2];
  /**
   * These arrays only grow in computeRouting, so they can be longer than the current window.
   */
  private transient double[] tempFlows = new double[2];
  private transient double[] outflows = new double[2];

  // smaller lookup tables for speed of computing outflow
  private transient PairedValues celerityTable = new PairedValues();
  private transient PairedValues topWidthTable = new PairedValues();

  /**
   * Limits the negative-coefficient warning to one message per initialize.
   */
  private transient boolean coefficientWarned;
  private transient String lastMessage;
  private transient double lastDepth;

  /**
   * Non-null only while a window of the run is routed; solveRouting uses it to map resampled
   * points back to run steps, and a null value means a single computeRoutingStep call.
   */
  private RunTimeStep _computeRoutingRunTimeStep = null;

  public MuskingumCungeRouting() {
    // With no element and UNKNOWN type, the routing starts without a channel.
    this(null, ChannelType.UNKNOWN);
  }

  public MuskingumCungeRouting(Element element) {
    this(element, ChannelType.UNKNOWN);
  }

  public MuskingumCungeRouting(Element element, ChannelType channelType) {
    super(element);
    // UNKNOWN leaves _channel null; any other type creates an empty channel of that shape.
    setChannelType(channelType);
  }

  public ChannelType getChannelType() {
    if (_channel == null) {
      return ChannelType.UNKNOWN;
    }
    return _channel.getChannelType();
  }

  public double getMaximumExpectedFlow() {
    return _maximumExpectedFlow;
  }

  public double getMinimumExpectedFlow() {
    return _minimumExpectedFlow;
  }

  public void setMaximumExpectedFlow(double flow) {
    _maximumExpectedFlow = flow;
  }

  public void setMinimumExpectedFlow(double flow) {
    _minimumExpectedFlow = flow;
  }

  /**
   * Fills the caller's ParamDouble in this routing's unit system, with precision 0 and the flow
   * parameter id; a null argument is ignored.
   */
  public void getMaximumExpectedFlow(ParamDouble flow) {
    if (flow == null) {
      return;
    }
    flow.setValue(_maximumExpectedFlow);
    flow.setUnitSystem(getUnitSystem());
    flow.setPrecision(0);
    flow.setParameterId(Parameter.PARAMID_FLOW);
  }

  /**
   * A value in another unit system is converted before storing, so the field always holds values
   * in this routing's unit system.
   */
  public void setMaximumExpectedFlow(ParamDouble flow) {
    if (flow == null) {
      return;
    }
    int unitSystem = getUnitSystem();
    if (unitSystem == flow.getUnitSystem()) {
      _maximumExpectedFlow = flow.getValue();
    } else {
      _maximumExpectedFlow = flow.convertToUnitSystem(unitSystem);
    }
  }

  public void getMinimumExpectedFlow(ParamDouble flow) {
    if (flow == null) {
      return;
    }
    flow.setValue(_minimumExpectedFlow);
    flow.setUnitSystem(getUnitSystem());
    flow.setPrecision(0);
    flow.setParameterId(Parameter.PARAMID_FLOW);
  }

  public void setMinimumExpectedFlow(ParamDouble flow) {
    if (flow == null) {
      return;
    }
    int unitSystem = getUnitSystem();
    if (unitSystem == flow.getUnitSystem()) {
      _minimumExpectedFlow = flow.getValue();
    } else {
      _minimumExpectedFlow = flow.convertToUnitSystem(unitSystem);
    }
  }

  public void setNumberOfTimestepSubintervals(int subintervals) {
    // Zero or negative counts become 1, so computeGridParams never divides by them.
    _numberTimestepSubintervals = subintervals;
    if (_numberTimestepSubintervals <= 0) {
      _numberTimestepSubintervals = 1;
    }
  }

  public int getNumberOfTimestepSubintervals() {
    return _numberTimestepSubintervals;
  }

  public void setChannelType(ChannelType channelType) {
    // Asking for the current type keeps the existing channel and its geometry; a different type
    // replaces it with a fresh channel and drops the old data.
    if (_channel != null && _channel.getChannelType().equals(channelType)) {
      return;
    }

    if (channelType.equals(ChannelType.TRAPEZOID)) {
      _channel = new TrapezoidalChannel();
    } else if (channelType.equals(ChannelType.EIGHT_POINT)) {
      _channel = new EightPointChannel();
    } else if (channelType.equals(ChannelType.CIRCLE)) {
      _channel = new CircularChannel();
    } else {
      _channel = null;
    }

    if (_channel != null) {
      // The new channel takes this routing's unit system so that its depths and flows match the
      // stored flows.
      _channel.setUnitSystem(getUnitSystem());
    }
  }

  public Channel getChannel() {
    return _channel;
  }

  @Override
  public int computeRouting(RunTimeStep step) {
    // step and nstep index inflowSeries and flowSeries directly; the caller must keep index plus
    // steps inside both series.
    int index = step.step;
    int steps = step.nstep;
    long t0 = System.currentTimeMillis();

    // Include the previous point in the computation, if not first timestep
    if (index > 0) {
      // Steps back one point so the interval starts from the last routed flow, e.g. step 10 and
      // nstep 5 become index 9 and 6 points.
      --index;
      ++steps;
    }

    // parameter values for use by this routine
    int tstep = step.getTimeStepMinutes();
    // Seconds per run step; the resampling and solveRouting both work in seconds.
    double tstepExtended = tstep * 60;

    // working arrays may be reallocated to different size
    if (steps > inflows.length) {
      inflows = new double[steps];
      outflows = new double[steps];
      tempFlows = new double[steps];
    }

    // copy input time series for this interval to input array
    System.arraycopy(inflowSeries, index, inflows, 0, steps);

    if (!initialized) {
      // The grid is sized once, from the time step of the first call; its first inflow sets every
      // node flow, and later windows reuse the grid.
      if (!initializeRouting(tstep, inflows[0])) {
        return -1;
      }
    }

    // add output points to account for large timestep
    double duration = (steps - 1) * tstepExtended;
    int outSteps = (int) (duration / deltaX) + 1;
    double tstepOut = 0.;
    if (outSteps > 1) {
      tstepOut = duration / (outSteps - 1);
    }

    double tout[] = new double[outSteps];
    double qout[] = new double[outSteps];

    resampleFlows(tstepExtended, tstepOut, steps, outSteps, inflows, tout);

    // initial storage array
    double[] storage = new double[outSteps];

    // initial storage for all nodes for each timestep is zero
    for (int i = 0; i < outSteps; ++i) {
      storage[i] = 0;
    }

    // solveRouting reads the current run time step from this field
    _computeRoutingRunTimeStep = step;

    // solve routing equations in reach
    solveRouting(tstepOut, outSteps, tout, storage, qout, nodeCount, flows);

    _computeRoutingRunTimeStep = null;

    // reset outflows to original timestep
    resampleFlows(tstepOut, tstepExtended, outSteps, steps, qout, outflows);

    // copy routed flows back to the output series
    for (int i = 0; i < steps; ++i) {
      // Writes from index on, so after the first window the previous point is rewritten as well.
      flowSeries[i + index] = outflows[i];
    }

    long t1 = System.currentTimeMillis();
    return checkForecastCalc(step, true);
  }

  @Override
  public int computeForecast(RunTimeWindow rtw, int hotstartIndex) {
    // chunk of timeseries to compute
    RunTimeStep rts = new RunTimeStep(rtw);
    // Routes from the step after the lookback to the end of the window, e.g. lookback 24 and 72
    // steps give step 25 and 48 steps; flag carries the hotstart index.
    rts.step = rtw.getNumLookbackSteps() + 1;
    rts.nstep = rtw.getNumSteps() - rtw.getNumLookbackSteps();
    rts.flag = hotstartIndex;
    _computeRoutingRunTimeStep = rts;
    _shouldCheckHotstart = true;
    return computeRouting(rts);
  }

  /**
   * Make one computational step from an initial to a final inflow and
   * return the routed flow at the downstream node.
   */
  public double computeRoutingStep(int tstep, double initialFlow, double finalFlow) {

    if (!initialized) {
      initializeRouting(tstep, initialFlow);
    }

    // interpolate between initial and final flow
    tstep = tstep * 60;
    // Enough points for a spacing near deltaX, rounded and at least the two end points: 3600 s
    // with deltaX 900 gives 5 points.
    int inSteps = (int) (tstep / deltaX + .5) + 1;
    if (inSteps < 2) {
      inSteps = 2;
    }

    // Reallocates whenever the size differs, so that solveRouting reads exactly inSteps points.
    if (inSteps != inflows.length) {
      inflows = new double[inSteps];
      tempFlows = new double[inSteps];
      outflows = new double[inSteps];
    }

    double deltaT = tstep / (inSteps - 1);
    inflows[0] = initialFlow;
    // Linear interpolation between the two flows, so interior point i gets the fraction i times
    // deltaT over tstep.
    for (int i = 1; i < inSteps - 1; ++i) {
      inflows[i] = initialFlow + (finalFlow - initialFlow) * (i * deltaT) / tstep;
    }

    inflows[inSteps - 1] = finalFlow;

    // initial storage for all nodes for each timestep is zero
    for (int i = 0; i < inSteps; ++i) {
      tempFlows[i] = 0.;
    }

    solveRouting(deltaT, inSteps, inflows, tempFlows, outflows, nodeCount, flows);

    // The downstream node of the updated state is the routed flow.
    double routingFlow = flows[nodeCount - 1];
    return routingFlow;
  }

  /**
   * Marches every resampled time through the reach nodes from upstream to downstream, finding
   * Muskingum-Cunge coefficients for each segment by iterating on the average flow. inputFlow
   * feeds the upstream node, state holds the node flows on entry and on return, and outputFlow
   * receives the downstream flow at each time. Returns 0, or -1 for fewer than two nodes or a
   * channel depth below zero.
   */
  private int solveRouting(
          double deltaT,
          int times,
          double[] inputFlow, double[] lateralInflow,
          double[] outputFlow,
          int nodeCount,
          double[] state) {

    double cWave = 0;
    double delta;
    double newFlow = 0.;

    if (nodeCount < 2) {
      return -1;
    }

    // x is the length of one segment, so the total reach length is split evenly among nodeCount -
    // 1 segments.
    double x = _channel.getLength() / (nodeCount - 1); // length of one reach segment
    // qIn starts as the previous node profile with the upstream node replaced by the current
    // inflow; as the segment loop runs, entries behind it are overwritten with the new time's
    // flows.
    double[] qIn = new double[nodeCount];
    qIn[0] = inputFlow[0];
    for (int i = 1; i < nodeCount; ++i) {
      qIn[i] = state[i];
    }

    // initial flow is state and output
    outputFlow[0] = state[nodeCount - 1];

    double dt = deltaT;

    // the original steps that the times points span (computeRouting adds the previous point
    // after the first step)
    double factor = 0.;
    if (_computeRoutingRunTimeStep != null) {
      factor = _computeRoutingRunTimeStep.step > 0 ? _computeRoutingRunTimeStep.nstep : _computeRoutingRunTimeStep.nstep - 1;
    }

    // routing for cycle of inflow hydrograph - loop over times
    for (int ntime = 1; ntime < times; ++ntime) {
      double xIn = inputFlow[ntime];
      double lat = lateralInflow[ntime];
      double qc = xIn;

      // the original step at or after this resampled point
      int outTime = (int) Math.ceil(factor * ntime / (times - 1));

      // loop over stream nodes except upstream end node
      for (int isegm = 1; isegm < nodeCount; ++isegm) {

        // undefined values are passed on downstream
        if (RMAConst.isUndefinedValue(qc)
                || RMAConst.isUndefinedValue(qIn[isegm])
                || RMAConst.isUndefinedValue(qIn[isegm - 1])
                || RMAConst.isUndefinedValue(lat)) {

          qIn[isegm - 1] = qc;
          newFlow = -Float.MAX_VALUE;
          qc = newFlow;
          continue;
        }

        // First guess of the segment flow: the mean of the three known flows plus lateral inflow
        // over the segment length.
        double qavg = (qc + qIn[isegm] + qIn[isegm - 1]) / 3. + lat * x;
        double qqc = qavg;

        /*---------------------------------------------------------------------
         *  iterate on the average flow to find reach coeffs
        ---------------------------------------------------------------------*/
        for (int kk = 1; ; ++kk) {

          double cCourant = 0;
          double cDiff = 0;

          // tiny flows use fixed coefficients
          if (qavg <= .01) {
            // With both numbers 1 the coefficients become 1/3, 1/3, 1/3 and 2/3.
            cCourant = 1.;
            cDiff = 1.;
          } else {
            // use the lookup tables within their range, the channel otherwise
            if ((qavg > celerityTable.getXValue(0)) && (qavg < celerityTable.getXValue(celerityTable.size() - 1))) {
              cWave = celerityTable.getYValue(qavg);
              double t = topWidthTable.getYValue(qavg);
              // cCourant compares wave travel in dt with the segment length; cDiff is the flow
              // over top width, slope, celerity and segment length.
              cCourant = cWave * dt / x;
              cDiff = qavg / (t * _channel.getSlope() * cWave * x);
            } else {
              double depth = _channel.getDepth(qavg);
              if (depth < 0) {
                return -1;
              }
              cWave = _channel.getCelerity(depth);
              double t = _channel.getTopWidth(depth);
              cCourant = cWave * dt / x;
              cDiff = qavg / (t * _channel.getSlope() * cWave * x);
            }
          }

          // c2, c3 and c4 always sum to 1, so a steady flow with no lateral inflow passes through
          // unchanged. For cCourant 1 and cDiff 0.5: c1 is 2.5, c2 0.6, c3 0.2, c4 0.2 and c5 0.8.
          double c1 = 1. + cCourant + cDiff;

          double c2 = (1. + cCourant - cDiff) / c1;
          double c3 = (-1. + cCourant + cDiff) / c1;
          double c4 = (1. - cCourant + cDiff) / c1;
          double c5 = 2. * cCourant / c1;

          // c3 falls below zero when cCourant plus cDiff is under 1.
          if ((c3 < 0.) && !coefficientWarned) {
            String reachName = (getElement().getName());
            lastMessage = "\nMuskingum-Cunge Routing for " + reachName + ": coefficient C2 < 0.0.\n   May need to lower Default Reference flow for reach.  Q flow = " + qavg;
            System.out.println(lastMessage);
            getElement().getSystem().printWarningMessage(lastMessage);
            coefficientWarned = true;
          }

          /*---------------------------------------------------------------------
          compute value for new flow solution, with lateral inflow considerations
          ---------------------------------------------------------------------*/
          newFlow = c2 * qIn[isegm - 1] + c3 * qc + c4 * qIn[isegm] + c5 * lat * x;

          if (newFlow < 0.) {
            newFlow = 0.;
          }

          // compute tolerance in permissible error and revised estimate of open channel Q
          double tolerance = 0.01 * qqc;
          delta = Math.abs(qqc - newFlow);
          if ((delta > tolerance) && (kk <= 20)) {
            // Recomputes the average from four flows that now include the new estimate, and
            // compares the next result with this estimate.
            qavg = (newFlow + qIn[isegm - 1] + qIn[isegm] + qc) / 4.;
            qqc = newFlow;
            continue;
          }

          // tolerance satisfied or iteration limit reached:
          // inflow to next section is the new flow computed
          qIn[isegm - 1] = (qc);
          qc = (newFlow);
          break;
        }
      }

      // qIn now holds the full new-time profile, including the downstream node.
      qIn[nodeCount - 1] = newFlow;
      outputFlow[ntime] = newFlow;

      // _computeRoutingRunTimeStep is null when computeRoutingStep is called
      if (_computeRoutingRunTimeStep != null && outTime == _computeRoutingRunTimeStep.rtw.getForecastSteps() - _computeRoutingRunTimeStep.rtw.getNumRoutingSteps()) {
        for (int i = 0; i < nodeCount; ++i) {
          state[i] = qIn[i];
        }
        element.saveElementState(4);
      }
    }

    // keep the node flows as state for the next call
    for (int i = 0; i < nodeCount; ++i) {
      state[i] = qIn[i];
    }

    return 0;
  }

  @Override
  public boolean initialize() {

    // reset the routing state unless SKIP_INITIALIZE is set to "true"
    String init = System.getProperty("SKIP_INITIALIZE");
    // "true" keeps the existing grid and node flows across initialize.
    if (init == null || !init.equals("true")) {
      // Clearing the flag makes the next computeRouting rebuild the grid and reset the node flows.
      initialized = false;
    }

    // check inputs
    if (!super.initialize()) {
      return false;
    }

    // check parameters
    if (!isValid()) {
      return false;
    }

    // build celerity/topwidth lookup table from channel
    buildTables();

    // Each initialize allows one new coefficient warning.
    coefficientWarned = false;
    lastMessage = "";
    lastDepth = -1.;

    return true;
  }

  private boolean buildTables() {
    if (_channel == null) {
      return false;
    }

    if (_channel.getChannelType() == ChannelType.UNKNOWN) {
      return false;
    }

    celerityTable.clearValues();
    topWidthTable.clearValues();

    // Flows are spaced evenly on a log scale from exp(0) = 1 to exp(15.9): 160 points 0.1 apart,
    // or 320 points 0.05 apart for an eight-point channel over the same range.
    int numValues = 160;
    double dx = 0.1;
    if (_channel.getChannelType() == ChannelType.EIGHT_POINT) {
      numValues *= 2;
      dx /= 2.;
    }

    double factor = 1.;
    if (getUnitSystem() == 2) {
      double siFactor = 0.02831657935721365;
    }

    for (int i = 0; i < numValues; ++i) {
      double q = Math.exp(i * dx);
      double depth = _channel.getDepth(q);
      double celerity = _channel.getCelerity(depth);
      double topWidth = _channel.getTopWidth(depth);
      celerityTable.addPair(q, celerity);
      topWidthTable.addPair(q, topWidth);
    }

    // The eight-point tables use interpolation type 0, the others type 1.
    if (_channel.getChannelType() == ChannelType.EIGHT_POINT) {
      celerityTable.setInterpolationType(0);
      topWidthTable.setInterpolationType(0);
    } else {
      celerityTable.setInterpolationType(1);
      topWidthTable.setInterpolationType(1);
    }

    return true;
  }

  public boolean isValid() {
    // Every failed check prints its own error and adds to bad, so all problems are reported in one
    // pass before the reach name.
    int bad = 0;
    if (!RMAConst.isValidValue(_maximumExpectedFlow)) {
      element.getSystem().printErrorMessage("ERROR: Invalid value for maximum expected flow for Muskingum-Cunge routing");
      ++bad;
    } else if (_maximumExpectedFlow <= 0) {
      element.getSystem().printErrorMessage("ERROR: Maximum expected flow is not greater than zero for Muskingum-Cunge routing");
      ++bad;
    }
    if (!RMAConst.isValidValue(_minimumExpectedFlow)) {
      element.getSystem().printErrorMessage("ERROR: Invalid value for minimum expected flow for Muskingum-Cunge routing");
      ++bad;
    }

    if (_channel == null) {
      element.getSystem().printErrorMessage("ERROR: Channel has not been defined for Muskingum-Cunge routing");
      ++bad;
    } else {
      try {
        if (!_channel.isValid()) {
          element.getSystem().printErrorMessage("Errors in channel parameters for Muskingum-Cunge routing");
          ++bad;
        }
      } catch (InvalidStateException ex) {
        element.getSystem().printErrorMessage("Errors in Muskingum-Cunge routing for " + element.getName() + ".\n" + ex.getMessage());
        ++bad;
      }
    }

    if (bad > 0) {
      element.getSystem().printErrorMessage("Reach = " + element.getName());
      element.getSystem().printErrorMessage(" ");
    } else {
      return true;
    }
    return false;
  }

  private boolean initializeRouting(int timestep, double initialFlow) {

    // compute best representation for routing reach
    intContainer nsegc = new intContainer();
    doubleContainer dxc = new doubleContainer();
    // The grid is sized from the maximum expected flow, not from initialFlow, and without a
    // minimum interval.
    int status = computeGridParams(_maximumExpectedFlow, 0, timestep, nsegc, dxc);
    if (status < 0) {
      return false;
    }

    deltaX = dxc.value;
    nodeCount = nsegc.value;
    flows = new double[nodeCount];
    // Every node starts at the same flow, as for steady flow through the reach.
    for (int i = 0; i < nodeCount; ++i) {
      flows[i] = initialFlow;
    }

    // allocate state buffers
    stateBuffers = new Object[7];
    // Each buffer starts as a copy of the initial profile, so restoring any index before a save
    // gives back that profile.
    for (int i = 0; i < 7; ++i) {
      stateBuffers[i] = new double[nodeCount];
      System.arraycopy(flows, 0, stateBuffers[i], 0, flows.length);
    }

    initialized = true;
    return true;
  }

  /*
   * Computes the number of reach nodes and the compute time interval that
   * satisfy the Muskingum-Cunge stability requirements for a reference
   * discharge q, using the channel celerity.
   *
   *   q              - reference discharge
   *   min_deltax     - minimum interval in minutes, ignored if not positive
   *   outputInterval - calculation interval (minutes)
   *   nbr_nodes      - computed number of reach segments plus one
   *   delta_x        - computed time interval (seconds)
   */
  private int computeGridParams(double q, int min_deltax, int outputInterval,
          intContainer nbr_nodes, doubleContainer delta_x) {
    // Travel time through the reach at three times the reference flow is the lower bound for the
    // compute interval; zero or negative celerity is replaced by 0.15.
    double depth = _channel.getDepth(3. * q);
    if (depth < 0) {
      return -1;
    }

    double celerity = _channel.getCelerity(depth);
    if (celerity <= 0.) {
      celerity = .15;
    }
    double channelLength = _channel.getLength();

    double min_delta_t = channelLength / celerity;
    int nts = _numberTimestepSubintervals;
    if (nts < 1) {
      nts = 1;
    }
    // The upper bound is the output interval in seconds over the subinterval count, capped at 4
    // hours.
    double max_delta_t = 60 * outputInterval / nts;

    // max 4 hour timestep
    if (max_delta_t > 240 * 60) {
      max_delta_t = 240 * 60;
    }

    // The interval starts at the output interval and drops to the reach travel time if that is
    // shorter, then to the upper bound.
    double delta_t = 60 * outputInterval;
    if (delta_t >= min_delta_t) {
      delta_t = min_delta_t;
    }

    if (min_deltax > 0) {
      double maxdeltaT = 60 * min_deltax / 20;
      if (delta_t >= maxdeltaT) {
        delta_t = maxdeltaT;
      }
    }

    if (delta_t > max_delta_t) {
      delta_t = max_delta_t;
    }

    // set compute time interval to exact integer fraction of output interval
    if (delta_t < 60 * outputInterval) {
      delta_t = 60. * outputInterval / (int) (60 * outputInterval / delta_t + .5);
    }

    // set Muskingum-Cunge stability condition using reference discharge
    q = q;
    depth = _channel.getDepth(q);
    celerity = _channel.getCelerity(depth);
    if (celerity <= 0.) {
      celerity = .15;
    }
    double diffusivity = 0.;
    double topWidth = _channel.getTopWidth(depth);
    double slope = _channel.getSlope();
    // The segment length is celerity times the interval, reduced to its average with the
    // diffusivity term when top width and slope are positive.
    double deltax = celerity * delta_t;
    if ((topWidth > 0.) && (slope > 0.)) {
      diffusivity = q / (topWidth * slope * celerity);
      double averaged = .5 * (deltax + diffusivity);
      deltax = deltax < averaged ? deltax : averaged;
    }

    // set final value of deltax and include the limit of reach length
    int nbrSegms = (int) (channelLength / deltax + .5);
    if (nbrSegms < 1) {
      nbrSegms = 1;
    }
    if (nbrSegms > 200) {
      nbrSegms = 200;
    }
    deltax = channelLength / nbrSegms;
    nbr_nodes.value = nbrSegms + 1;
    delta_x.value = delta_t;

    // The returned interval is raised to the travel time of one segment if that is longer, e.g.
    // 3333.3 over celerity 2 gives 1666.7 s instead of 900.
    delta_t = deltax / celerity;
    if (delta_t > delta_x.value) {
      delta_x.value = delta_t;
    }
    return 0;
  }

  protected void computeFlowStats(double zeroFlow) {
    // statistics of the current inflow work array
    int count = 0;
    double sum = 0.;
    minObservedFlow = 10000000000.;
    maxObservedFlow = 0.;
    for (int i = 0; i < inflows.length; ++i) {
      if (!RMAConst.isValidValue(inflows[i])) {
        continue;
      }
      if (inflows[i] > .001) {
        ++count;
        sum += inflows[i];
        if (minObservedFlow > inflows[i]) {
          minObservedFlow = inflows[i];
        }
        if (maxObservedFlow < inflows[i]) {
          maxObservedFlow = inflows[i];
        }
      }
    }

    if (count > 0) {
      meanFlow = sum / (double) count;
    } else {
      meanFlow = zeroFlow;
      minObservedFlow = maxObservedFlow = zeroFlow;
    }
  }

  @Override
  public void saveFunctionState(int stateIndex) {

    // Nothing is saved before the first grid is built, for an index past the seven buffers or into
    // a buffer shorter than flows.
    if (stateBuffers == null) {
      return;
    }

    if (stateIndex >= stateBuffers.length) {
      return;
    }

    // save node flows
    double[] statePtr = (double[]) stateBuffers[stateIndex];
    if (statePtr == null || statePtr.length < flows.length) {
      return;
    }
    System.arraycopy(flows, 0, statePtr, 0, flows.length);
  }

  @Override
  public void restoreFunctionState(int stateIndex) {

    if (stateBuffers == null) {
      return;
    }

    if (stateIndex >= stateBuffers.length) {
      return;
    }

    // restore state
    double[] statePtr = (double[]) stateBuffers[stateIndex];
    if (statePtr == null || statePtr.length < flows.length) {
      return;
    }
    System.arraycopy(statePtr, 0, flows, 0, flows.length);
  }

  public void saveHotstartState(ElementHotstartState elementState, int saveStateIndex) {
    // Reuses the child state stored under this routing's name and class, or creates and attaches
    // one, before saving into it.
    MuskingumCungeHotstartState reachState = (MuskingumCungeHotstartState) elementState.getChildState(getName(), this.getClass().getName());
    if (reachState == null) {
      reachState = new MuskingumCungeHotstartState(this);
      elementState.addChildState(reachState);
    }
    reachState.saveState(saveStateIndex);
  }

  /**
   * Linearly interpolates res, itlast points spaced tlasti apart, onto itres points spaced tresl
   * apart. The first and last points are copied, points beyond the input hold its last value, and
   * an undefined neighbor gives negative infinity. For tlasti 3600 and tresl 900, point 1 lies a
   * quarter of the way from res[0] to res[1].
   */
  private void resampleFlows(double tlasti, double tresl, int itlast, int itres, double[] res, double[] qres) {

    qres[0] = res[0];

    // interpolation cycle
    double sumres = tresl;
    for (int i = 1; i < itres - 1; ++i) {
      int ksll = (int) (sumres / tlasti);
      if (ksll >= itlast - 1) {
        qres[i] = res[itlast - 1];
      } else if (RMAConst.isUndefinedValue(res[ksll]) || RMAConst.isUndefinedValue(res[ksll + 1])) {
        qres[i] = Double.NEGATIVE_INFINITY;
      } else {
        qres[i] = res[ksll] + (res[ksll + 1] - res[ksll]) * (sumres - tlasti * ksll) / tlasti;
      }
      sumres += tresl;
    }

    // With itres of 1 this overwrites the first point with the last input value.
    qres[itres - 1] = res[itlast - 1];
  }

  public void copyDataFromMuskingumCunge8ptRouting(MuskingumCunge8ptRouting reach) {
    if (reach == null) {
      return;
    }

    // copy the eight point channel data into this routing's channel
    double startStation = Double.NEGATIVE_INFINITY;
    // The channel is switched to an EightPointChannel first. Only the first
    // slope value is used.
    setChannelType(ChannelType.EIGHT_POINT);
    // The cast holds because setChannelType has just made an eight-point channel.
    EightPointChannel xsect = (EightPointChannel) getChannel();
    ParamDouble length = new ParamDouble();
    reach.getchannelLength(length);
    xsect.setchannelLength(length);
    double[] slope = reach.getchannelSlope();
    if (slope != null) {
      xsect.setSlope(slope[0]);
    }
    // Manning's n, stations and elevations are passed through as given.
    xsect.setManningsN(reach.getxsManningsN());
    xsect.setXCoordinates(reach.getxsDistance());
    xsect.setYCoordinates(reach.getxsElevation());
  }

  public void copyDataFromMuskingumCungePrismRouting(MuskingumCungePrismRouting reach) {
    if (reach == null) {
      return;
    }

    // copy the prismatic channel data; a missing or 'P' type means trapezoid, else circle
    double startStation = Double.NEGATIVE_INFINITY;
    char[] types = reach.getchannelType();
    ChannelType type = ChannelType.CIRCLE;
    // A missing type array or a first type of P in either case gives a trapezoid; any other letter
    // gives a circle.
    if (types == null || types[0] == 'P' || types[0] == 'p') {
      type = ChannelType.TRAPEZOID;
    }
    setChannelType(type);

    Channel channel = getChannel();
    ParamDouble length = new ParamDouble();
    reach.getchannelLength(length);
    channel.setchannelLength(length);

    double[] slope = reach.getchannelSlope();
    if (slope != null) {
      channel.setSlope(slope[0]);
    }

    if (channel.getChannelType() == ChannelType.CIRCLE) {
      // For a circle, the first bottom width is used as the diameter.
      double[] bottomWidth = reach.getbottomWidth();
      if (bottomWidth != null) {
        ((CircularChannel) channel).setDiameter(bottomWidth[0]);
      }
      double[] manningsN = reach.getmanningsN();
      if (manningsN != null) {
        ((CircularChannel) channel).setManningsN(manningsN[0]);
      }
    } else if (channel.getChannelType() == ChannelType.TRAPEZOID) {
      double[] bottomWidth = reach.getbottomWidth();
      if (bottomWidth != null) {
        ((TrapezoidalChannel) channel).setBottomWidth(bottomWidth[0]);
      }
      double[] manningsN = reach.getmanningsN();
      if (manningsN != null) {
        ((TrapezoidalChannel) channel).setManningsN(manningsN[0]);
      }
      double[] sideSlope = reach.getsideSlope();
      if (sideSlope != null) {
        ((TrapezoidalChannel) channel).setSideSlope(sideSlope[0]);
      }
    }
  }

  @Override
  public Object getFieldObject(Field field) {
    // Reads the field on this object, and falls back to the base class when access is refused.
    try {
      return field.get(this);
    } catch (IllegalAccessException ex) {
    }

    return super.getFieldObject(field);
  }

  @Override
  public boolean setFieldObject(Field field, Object value) {
    try {
      // Falls back to the base class when the field cannot be accessed or the value has the wrong
      // type.
      field.set(this, value);
      return true;
    } catch (IllegalAccessException ex) {
    } catch (IllegalArgumentException ex) {
    }

    return super.setFieldObject(field, value);
  }

  @Override
  public void setupForSerialization() {
    // Rebuilds the lookup tables from the current channel before the base class prepares for
    // serialization.
    buildTables();

    super.setupForSerialization();
  }

  @Override
  public void outputReport(AltInputReportPreferences prefs, org.jdom.Element routingElement) {
    // Eight-point channels report their geometry arrays; every other case reports as prismatic,
    // with shape values only for a trapezoid or a circle.
    if (_channel instanceof EightPointChannel) {
      routingElement.setAttribute("Type", "MuskingumCunge8Pt");
      routingElement.setAttribute("ChannelLength", Double.toString(((EightPointChannel) _channel)._length));
      routingElement.setAttribute("ChannelSlope", Double.toString(((EightPointChannel) _channel)._slope));

      org.jdom.Element stationElement = new org.jdom.Element("Station");
      routingElement.addContent(stationElement);
      XMLUtilities.createArrayElements(stationElement, ((EightPointChannel) _channel).getXCoordinates());

      org.jdom.Element elevationElement = new org.jdom.Element("Elevation");
      routingElement.addContent(elevationElement);
      XMLUtilities.createArrayElements(elevationElement, ((EightPointChannel) _channel).getYCoordinates());

      org.jdom.Element manningsNElement = new org.jdom.Element("ManningsN");
      routingElement.addContent(manningsNElement);
      XMLUtilities.createArrayElements(manningsNElement, ((EightPointChannel) _channel).getManningsN());
    } else {
      routingElement.setAttribute("Type", "MuskingumCungePrismatic");
      // A routing whose channel type is not set yet has no channel, so no channel values.
      if (_channel != null) {
        routingElement.setAttribute("ChannelLength", Double.toString(_channel._length));
        routingElement.setAttribute("ChannelSlope", Double.toString(_channel._slope));
      }
      if (_channel instanceof TrapezoidalChannel) {
        routingElement.setAttribute("ManningsN", Double.toString(((TrapezoidalChannel) _channel).getManningsN()));
        routingElement.setAttribute("BottomWidth", Double.toString(((TrapezoidalChannel) _channel).getBottomWidth()));
        routingElement.setAttribute("SideSlope", Double.toString(((TrapezoidalChannel) _channel).getSideSlope()));
      } else if (_channel instanceof CircularChannel) {
        routingElement.setAttribute("ManningsN", Double.toString(((CircularChannel) _channel).getManningsN()));
        routingElement.setAttribute("ChannelDiameter", Double.toString(((CircularChannel) _channel).getDiameter()));
      }
    }
    // The maximum expected flow is reported as the reference flow, with the subinterval count,
    // whatever the channel type.
    routingElement.setAttribute("ReferenceFlow", Double.toString(_maximumExpectedFlow));
    routingElement.setAttribute("RoutingTimeStepSubintervals", Integer.toString(_numberTimestepSubintervals));
  }
}
