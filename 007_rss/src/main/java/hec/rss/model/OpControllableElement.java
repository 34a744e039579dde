/*
 * Lets a controller operate one element of the reservoir system through that element's adjustable
 * parameter. Only the controller and the element index are serialized. The element and parameter
 * references are transient: initializeCompute rebuilds them from the index through the
 * controller's reservoir op. Most operations then delegate to the parameter. getIncrROCLimit,
 * getDecrROCLimit, initOperationStep and both recalc methods use it without a null check, so
 * initializeCompute must have succeeded before any of them is called.
 */
package hec.rss.model;

import hec.lang.NamedType;
import hec.model.RunTimeStep;

import java.lang.reflect.Field;
import java.util.List;

/**
Implements an OpControllable interface for a SystemElement within the reservoir system.
*/
public class OpControllableElement
		extends NamedType
		implements OpControllable, RssReturnStatusConstants	{
	static final long serialVersionUID = -1150497868822524909L;
	/**
	 * Index of the release element in the system; it is kept even when the transient references
	 * are cleared.
	 */
	OpController	_controller;
	int 			_elemIndex;
	transient Element		releaseElement;
	transient AdjustableParameter	parameter;

	/**
	 * Keeps the stored index in step with the element, so a later initializeCompute resolves the
	 * same element.
	 */
	public void setReleaseElement(Element el) {
		releaseElement = el;
		_elemIndex = el.getIndex();
	}
	public int getReleaseElementId() {return _elemIndex;}


	public OpControllableElement() {
	}

	public OpControllableElement(OpController controller, int elemIndex) {
		_controller = controller;
		_elemIndex = elemIndex;
	}

	public OpControllableElement(OpController controller, Element element) {
		_controller = controller;
		_elemIndex = element.getIndex();
		releaseElement = element;
	}

	/**
	 * Puts the parameter's previous value in prevVals[0]. A max increase rate under 1e-12 in
	 * magnitude counts as zero, and zero or negative infinity gives limits[0] = 0. Any other rate
	 * is divided by 3600, and limits[0] becomes previous value over that rate. For example,
	 * previous 7200 with rate 3600 gives a scaled rate of 1.0 and limits[0] = 7200. The scaled
	 * rate is returned, or 0 or negative infinity unchanged.
	 */
	public double getIncrROCLimit(RunTimeStep step, double prevVals[], double limits[],
			double tolerance, List operationControllables) {
		double increaseROC = parameter.getPreviousValue(step);
		prevVals[0] = increaseROC;
		increaseROC = parameter.getMaxRateOfIncrease();
		if(Math.abs(increaseROC) < 1e-12)
			increaseROC = 0.;
		if (increaseROC == 0 || increaseROC == Double.NEGATIVE_INFINITY) {
			limits[0] = 0.0;
		} else {
			increaseROC /= (3600.);
			limits[0] = prevVals[0] / increaseROC;
		}
		return increaseROC;
	}

	/**
	 * Mirrors getIncrROCLimit using the max rate of decrease. The initial negative infinity is
	 * always overwritten before use.
	 */
	public double getDecrROCLimit(RunTimeStep step, double prevVals[], double limits[],
			double tolerance, List operationControllables) {
		double decreaseROC = Double.NEGATIVE_INFINITY;
		decreaseROC = parameter.getPreviousValue(step);
		prevVals[0] = decreaseROC;
		decreaseROC = parameter.getMaxRateOfDecrease();
		if(Math.abs(decreaseROC) < 1e-12)
			decreaseROC = 0.;
		if (decreaseROC == 0 || decreaseROC == Double.NEGATIVE_INFINITY) {
			limits[0] = 0.0;
		} else {
			decreaseROC /= (3600.);
			limits[0] = prevVals[0] / decreaseROC;
		}
		return decreaseROC;
	}

	/**
	 * Treated as uncontrolled when no element is resolved yet or the element's function is not an
	 * AdjustableFlow.
	 */
	public boolean isUncontrolled() {
		if (releaseElement == null)
			return true;
		if (releaseElement.getFunction() instanceof AdjustableFlow)
			return false;
		return true;
	}

	/**
	 * Needs releaseElement resolved. An AdjustableFlow uses its previous gate height with the
	 * head. A ControlStructure uses the head alone. Any other function yields 0.
	 */
	public double getFlowForPrevGateHeight(RunTimeStep step, double head) {
		Function function = releaseElement.getFunction();
		double q = 0;
		if (function instanceof AdjustableFlow) {
			AdjustableFlow af = (AdjustableFlow)function;
			double h = af.getPrevGateHeight(step);
			q = af.getFlowForGateHeight(head, h);
		}
		else if (function instanceof ControlStructure) {
			ControlStructure cs = (ControlStructure)function;
			q = cs.getRelease(head);
		}
		return q;
	}

	public double getInstFlowCap(RunTimeStep step, double head,
			double tolerance[], double heads[]) {
		if(parameter == null)
			return 0.0;
		return parameter.getInstFlowCap(step, head, tolerance, heads);
	}

	/**
	 * The copy shares the controller, element and parameter references with this object.
	 */
	public synchronized Object clone() {
		try {
			OpControllableElement copy =  (OpControllableElement)super.clone();
			copy._controller = _controller;
			copy._elemIndex = _elemIndex;
			copy.releaseElement = releaseElement;
			copy.parameter = parameter;
			return copy;
		} catch (CloneNotSupportedException e) {}
		return null;
	}

	public void setController(OpController controller) {
		_controller = controller;
	}

	/**
	 * Negative infinity signals that no parameter is resolved. Otherwise the parameter's tested
	 * value is returned.
	 */
	public double setParameterValue(double value, RunTimeStep step) {
		if(parameter == null)
			return Double.NEGATIVE_INFINITY;
		return parameter.testValue(value, step);
	}

	/**
	 * Returns 1 without a parameter. The previous value is read before setValue, so the comparison
	 * is against the value before this commit. The value is set even when it barely changes. With
	 * qTarget 200 the tolerance is 1.0: a previous value of 199.5 returns 0, and 150 returns 100.
	 */
	public int commitOperation(double qTarget, RunTimeStep step,
			int index) {
		if(parameter == null)
			return 1;
		double prevVal = parameter.getValue(step);
		// flow tolerance, relative (0.5%) above a target of 1.0
		double flowTol = 0.005;
		if (qTarget > 1.0)
			flowTol *= qTarget;
		parameter.setValue(qTarget, step, index);
		if (Math.abs(qTarget - prevVal) < flowTol)
			return 0;
		return 100;
	}

	public double getCurrentParameterValue() {
		if(parameter == null)
			return 0.0;
		return parameter.getCurrentValue();
	}

	public double getPreviousParameterValue(RunTimeStep step) {
		if(parameter == null)
			return 0.0;
		return parameter.getPreviousValue(step);
	}

	public AdjustableParameter getAdjustableParameter() {
		return parameter;
	}

	/**
	 * Walks controller, reservoir op, reservoir element, system element, function, parameter,
	 * returning false at the first missing link. Only on full success is the controller handed to
	 * the parameter.
	 */
	public boolean initializeCompute() {
		ReservoirOp resvrOp = _controller.getReservoirOp();
		if (resvrOp == null)
			return false;
		ReservoirElement maElem = resvrOp.getReservoirElement();
		if (maElem == null)
			return false;
		releaseElement = maElem.getSystem().getElement(_elemIndex);
		if (releaseElement == null)
			return false;
		Function function = releaseElement.getFunction();
		if (function == null)
			return false;
		parameter = function.getAdjustableParameter();
		if (parameter == null)
   			return false;
		parameter.setOpController(_controller);
		return true;
	}

	public int initOperationStep(RunTimeStep step, int computeControlFlag) {
		parameter.initCurrentLimits(step, computeControlFlag);
		return 0;
	}

	public void recalcPhysicalLimitsInst(RunTimeStep step, double head) {
		parameter.recalcCurrentLimitsInst(step, head);
	}

	public void recalcPhysicalLimits(RunTimeStep step, double prevRelease[], double
			priorities[], int computeControlFlag) {
		parameter.recalcCurrentLimits(step, prevRelease, priorities,
			computeControlFlag);
	}

	/**
	 * Drops the old element reference so a stale element is not used until initializeCompute
	 * resolves the new index.
	 */
	public void setReleaseElementId(int id) {
		_elemIndex = id;
		releaseElement = null;
	}
	public int getElementIndex() {
		return _elemIndex;
	}

	/**
	 * Reads the field reflectively and falls back to the superclass when access is refused.
	 */
	public Object getFieldObject(Field field) {
		try {return field.get(this);}
		catch(IllegalAccessException e) {
			return super.getFieldObject(field);
		}
	}
	/**
	 * Returns true once set. If access is refused or the value does not fit the field, the
	 * superclass handles it.
	 */
	public boolean setFieldObject(Field field, Object value) {
		try {field.set(this, value); return true;}
		catch(IllegalAccessException e) {
			return super.setFieldObject(field, value);
		}
		catch(IllegalArgumentException e) {
			return super.setFieldObject(field, value);
		}
	}

}
