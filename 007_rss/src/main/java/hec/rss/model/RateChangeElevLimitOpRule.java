package hec.rss.model;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.heclib.util.doubleArrayContainer;
import hec.io.AsciiSerializable;
import hec.model.PairedValues;
import hec.model.RunTimeStep;

import java.io.Serializable;
import java.lang.reflect.Field;

import rma.util.RMAConst;

/** Limits the rate of reservoir elevation change. The rate of change can be a constant or
 *  a function of inflow, release or elevation; the limit is converted into a release limit.
 */
public class RateChangeElevLimitOpRule extends OpRule implements AsciiSerializable, Serializable, Cloneable, DemandRuleInf
{
        static final long serialVersionUID = 5382604572726548117L;

        static public final String DECREASING_STR = "Decreasing";
        static public final String INCREASING_STR = "Increasing";
        static public final int DECREASING = 0;
        static public final int INCREASING = 1;
        static public final int CONSTANT = 0;
        static public final int FUNCTION_OF_INFLOW = 1;
        static public final int FUNCTION_OF_RELEASE = 2;
        static public final int FUNCTION_OF_ELEVATION = 3;
        
        private int _functionType = CONSTANT; //0 - constant, 1 - function of inflow, 2 - function of release, 3 - function of elevation
        private PairedValues _pvChangeLimit = new PairedValues();
        private int _type; // 0 - decreasing, 1 - increasing
        private double _maxRate = Double.NEGATIVE_INFINITY; //elevation change per hour - used when rate of change is constant and not a function
        private double _periodAverageTime = Double.NEGATIVE_INFINITY;
        private boolean _isInstantaneous = true;
        
        /**
         * These are transient working arrays that initializeCompute reloads, so they are not
         * serialized.
         */
        transient doubleArrayContainer releaseSeries;
        transient doubleArrayContainer elevationSeries;
        transient doubleArrayContainer inflowSeries;
        
        /**
         * This is transient, so the water account is not serialized with the rule.
         */
        transient WaterAccount waterAccount;

        public RateChangeElevLimitOpRule()
        {
                super();
                _type = INCREASING;
                _isInstantaneous = true;
        }

        public RateChangeElevLimitOpRule(String name)
        {
                super(name);
                _type = INCREASING;
                _isInstantaneous = true;
        }

        public void evaluateLimits(RunTimeStep runTimeStep, int whichLimit)
        {
                // On the first step the previous step is clamped to 0, so the current elevation is
                // used.
                int step = runTimeStep.step - 1; //previous time step
                if (step < 0) step = 0;
                int currentStep = runTimeStep.step;
                double value = _maxRate;
                if (_functionType == FUNCTION_OF_INFLOW)
                {
                        double flow = _controller.getReservoirOp().getReservoirElement().getStorageFunction().getNetInflow(runTimeStep);
                        if (flow == Double.NEGATIVE_INFINITY)
                        {
                                _controller.getReservoirOp().getReservoirElement().getSystem().printErrorMessage("RateChangeElevLimitOpRule.evaluateRule: inflow undefined");
                                // Inflow is undefined, so the step is marked with -Float.MAX_VALUE
                                // and the release calculation is skipped.
                                tsContainer.array[runTimeStep.step] = -Float.MAX_VALUE;
                                return;
                        }

                        //rate of change is a function of the current net inflow
                        value = _pvChangeLimit.interpolate(flow);
                }
                else if (_functionType == FUNCTION_OF_RELEASE)
                {
                        double release = releaseSeries.array[step];
                        value = _pvChangeLimit.interpolate(release);
                }
                else if (_functionType == FUNCTION_OF_ELEVATION)
                {
                        double elevation = elevationSeries.array[step];
                        value = _pvChangeLimit.interpolate(elevation);
                }

                double limit = 0.0;
                if (_isInstantaneous)
                {
                        //elevation change allowed within this time step
                        limit = value * (runTimeStep.getTimeStepSeconds())/ 3600.0;
                        // Only a positive value is negated, so a negative rate entered for a
                        // decreasing rule keeps its sign.
                        if (_type == DECREASING && limit > 0.0)
                        {
                                limit = -limit;
                        }
                }

                else //period average is defined
                {
                        //find difference in elevations "period average time" away
                        int idx = lagIndex(runTimeStep, _periodAverageTime);
                        // The difference runs from the lagged step to the previous step, not to
                        // the current one.
                        double diffElevation = elevationSeries.array[step] - elevationSeries.array[idx];
                        //a decreasing limit uses a negative rate
                        if (_type == DECREASING && value > 0.0)
                        {
                                value = -value;
                        }
                        // The limit is the change still allowed after the change already seen over
                        // the averaging period. For example, a rate of 2.0 with a rise of 1.5
                        // gives a limit of 0.5.
                        limit =  value  - diffElevation;
                }

                Storage storageFunction = _controller.getReservoirOp().getReservoirElement().getStorageFunction();
                double storage01 = storageFunction.elevationToStorage(elevationSeries.array[step]);
                double storage02 = storageFunction.elevationToStorage(elevationSeries.array[step] + limit);
                // This turns the storage difference over one time step into flow units. Inflow is
                // read at the current step, while elevation is read at the previous step.
                double inflowNew = (storage02 - storage01) * Storage.DSDT_TO_Q / runTimeStep.getTimeStepSeconds();

                // The release limit is the inflow minus the flow that the allowed storage change
                // absorbs. For example, an inflow of 1000 and inflowNew of 300 give 700. The
                // result is floored at 0.
                value = inflowSeries.array[currentStep] - inflowNew;
                if (value < 0)
                        value = 0;

                //store the value in final time series
                tsContainer.array[runTimeStep.step] = value;
        }

        public OpValue getOpValue(RunTimeStep runTimeStep)
        {
                // An invalid stored value yields null, so this rule sets no limit for the step.
                if (!RMAConst.isValidValue(tsContainer.array[runTimeStep.step]))
                        return null;

                OpValue opValue = new OpValue();
                // 0 - increasing limit, 2 - decreasing limit
                if (_type == INCREASING)
                        opValue.type = 0;
                else
                        opValue.type = 2;
                opValue.value = tsContainer.array[runTimeStep.step];
                return opValue;
        }

        public boolean initializeCompute()
        {
                // The series are cleared first so a failed initialization cannot leave arrays from
                // an earlier compute in place.
                releaseSeries = null;
                elevationSeries = null;
                inflowSeries = null;
                // Validation runs before the base initialization, so an invalid rule stops the
                // compute without it.
                if (!isValid())
                        return false;
                if (!super.initializeCompute())
                        return false;

                Storage storageFunction = _controller.getReservoirOp().getReservoirElement().getStorageFunction();
                elevationSeries = storageFunction.getTSContainer(VID_POOL_ELEV);
                inflowSeries = storageFunction.getTSContainer(VID_POOL_NETINFLOW);
                // Elevation and inflow are needed for every function type.
                if (elevationSeries == null || inflowSeries == null)
                {
                        _controller.getReservoirOp().getReservoirElement().getSystem().printErrorMessage("RateChangeElevLimitOpRule.initializeCompute: Failed to load time series arrays");
                        return false;
                }
                releaseSeries = _controller.getReleaseTSContainer();
                // A missing release series fails initialization only when the rate is a function
                // of release.
                if (releaseSeries == null)
                {
                        if (_functionType == FUNCTION_OF_RELEASE)
                        {
                                _controller.getReservoirOp().getReservoirElement().getSystem().printErrorMessage("RateChangeElevLimitOpRule.initializeCompute: Failed to load time series arrays");
                                return false;
                        }
                }
                return true;
        }

        /**
         * Returns TRUE if the rule is valid. Prints an error message to the system
         * when the change limit curve is not usable.
         */

        public boolean isValid()
        {
                if (_functionType == CONSTANT)
                {
                        // A constant rate is only usable when _maxRate holds a valid value.
                        if (!RMAConst.isValidValue(_maxRate))
                        return false;
                }
                else if (_functionType == FUNCTION_OF_INFLOW  || _functionType == FUNCTION_OF_RELEASE  || _functionType == FUNCTION_OF_ELEVATION )
                {
                        // A variable rate needs at least two points and X values that allow
                        // interpolation.
                        if (_pvChangeLimit == null || _pvChangeLimit.size() < 2 || !_pvChangeLimit.canInterpX())
                        {
                                RssSystem system = _controller.getReservoirOp().getReservoirElement().getSystem();

                                system.printErrorMessage("RateChangeElevLimitOpRule.initializeCompute: Values for variable rate of change are not defined or x-values are not in ascending order.");
                                String str = system.getNameForKeyString(_controller.getName());

                                system.printErrorMessage("  Reservoir = "+str);
                                system.printErrorMessage("  Rule name = "+this.getName());
                                return false;


                        }
                }
                else
                {
                        // Any function type outside 0..3 makes the rule invalid.
                        return false;
                }
                return true;
        }

        /**
         * Evaluates the limits for the time step and returns the resulting OpValue.
         */
        public OpValue evaluateRule(RunTimeStep runTimeStep, double pool)
        {
                // evaluateLimits does not read whichLimit, so 0 is passed.
                evaluateLimits(runTimeStep, 0);
                return getOpValue(runTimeStep);
        }

        /**
         * Function returns interval index in time series array lagged by lag period.
         */
        private int lagIndex(RunTimeStep runTimeStep, double lag)
        {
                // A non-positive or invalid lag is treated as one hour.
                if (lag <= 0.0 || !RMAConst.isValidValue(lag))
                        lag = 1.0;

                double timeStepInSeconds = runTimeStep.getTimeStepSeconds();
                int lagHour = 1;
                // The step length must exceed 1 second, which keeps the division away from zero.
                if (timeStepInSeconds > 1 && lag > 0.0)
                        lagHour = (int)(lag * 3600.0/ timeStepInSeconds);
                
                int step = runTimeStep.step;
                if (step < 0)
                        step = 0;

                step = step - lagHour;
                // Near the start of the run the lagged index is clamped to 0.
                if (step < 0)
                        step = 0;
                
                return step;
        }

        /**
         * Overriden cloning method to make a clone of this RateChangeElevLimitOpRule.
         */
        @Override
                public Object clone()
                {
                        RateChangeElevLimitOpRule rule = null;
                        rule = (RateChangeElevLimitOpRule)super.clone();
                        return rule;
                }

        /**
         * Method allows user to set the paired values for change limit as a function of inflow or release
         */
        public void setChangeLimitCurve(PairedValues pv)
        {
                // A null curve is ignored and the previous curve is kept.
                if (pv == null)
                        return;
                _pvChangeLimit = pv;
        }

        /**
         * Method gets the paired values for change limit as a function of inflow or release.
         */
        public PairedValues getChangeLimitCurve()
        {
                // Each call overwrites the curve's unit system and parameter ids. Y is always
                // elevation, and X is elevation or flow depending on the function type.
                _pvChangeLimit.setUnitSystem(this.getUnitSystem());
                _pvChangeLimit.setParamYId(Parameter.PARAMID_ELEV);

                if (_functionType == FUNCTION_OF_ELEVATION)
                {
                        _pvChangeLimit.setParamXId(Parameter.PARAMID_ELEV);
                }
                else
                {
                        _pvChangeLimit.setParamXId(Parameter.PARAMID_FLOW);
                }
                return _pvChangeLimit;
        }

        /**
         * Method returns the function type: 0 - constant, 1 - function of inflow, 2 - function of release, 3 - function of elevation.
         */
        public int getFunctionType() {
                return _functionType;
        }

        /**
         * Method sets the function type: 0 - constant, 1 - function of inflow, 2 - function of release, 3 - function of elevation.
         */
        public void setFunctionType(int functionType) {
                 _functionType = functionType;
        }

        /** 
         * Method sets interpolation type of the paired values defining change limit as a function of inflow or release
         */
        public void setInterpolationType(int interpolationType) {
                _pvChangeLimit.setInterpolationType(interpolationType);
        }

        /** 
         * Method returns interpolation type of the paired values defining change limit as a function of inflow or release
         */
        public int getInterpolationType() {
                return _pvChangeLimit.getInterpolationType();
        }

        /**
         * Boolean field representing average or instantaneous rule type.
         */
        public void setInstantaneous(boolean status)
        {
                _isInstantaneous = status;
        }

        public boolean isInstantaneous()
        {
                return _isInstantaneous;
        }

        public void setType(int type)
        {
                // Values other than INCREASING or DECREASING are ignored.
                if (type != INCREASING && type != DECREASING)
                        return;
                _type = type;
        }

        public int getType()
        {
                return _type;
        }

        /**
         * Method sets the maximum rate or change that is allowed. If the implementation is function of inflow or
         * function of release, then this method should not be called.
         */
        public void setMaxRateOfChange(ParamDouble maxValue)
        {
                // Only the number is taken, and the unit system of maxValue is not read.
                _maxRate = maxValue.getValue();
        }

        /**
         * Method sets the maximum rate of change allowed.
         */
        public void setMaxRateOfChange(double maxValue)
        {
                _maxRate = maxValue;
        }

        /**
         * Method gets the max rate of reservoir elevation change allowed.
         */
        public void getMaxRateOfChange(ParamDouble maxValue)
        {
                maxValue.setValue(_maxRate);
                // The unit system comes from the reservoir element, not from this rule.
                maxValue.setUnitSystem(this.getController().getReservoirOp().getReservoirElement().getUnitSystem());
                maxValue.setParameterId(Parameter.PARAMID_ELEV);
        }

        /**
         * Method gets the max rate of reservoir elevation change allowed.
         */
        public double getMaxRateOfChange()
        {
                return _maxRate;
        }


        public double getPeriodAverageTime() {
                return _periodAverageTime;
        }

        public void setPeriodAverageTime(double time) {
                _periodAverageTime = time;
        }

        // 0 - increasing limit, 2 - decreasing limit
        public int getRuleLimitType()
        {
                if (_type == INCREASING)
                        return 0;
                else
                        return 2;
        }

        // Accessing private fields
        public Object getFieldObject(Field field)
        {
                try
                {
                        // Reflection reads a field of this rule; on an access failure the base
                        // class is asked instead.
                        return field.get(this);
                }
                catch (IllegalAccessException ile)
                {
                        return super.getFieldObject(field);
                }
        }

        // Setting private fields
        public boolean setFieldObject(Field field, Object object)
        {
                try
                {
                        // On either an access or an argument failure the base class handles the
                        // assignment.
                        field.set(this, object);
                        return true;
                }
                catch (IllegalAccessException ile)
                {
                }
                catch (IllegalArgumentException iae)
                {
                        return super.setFieldObject(field, object);
                }
                return super.setFieldObject(field, object);
        }
        
        @Override
        public WaterAccount getWaterAccount() {
                return waterAccount;
        }

        @Override
        public void setWaterAccount(WaterAccount waterAccount) {
                this.waterAccount = waterAccount;
        }

}
