package hec.rss.model;

import java.lang.reflect.Field;

/**
 *  Hotstart state of a MuskingumCungeRouting.
**/
public class MuskingumCungeHotstartState extends FunctionHotstartState {
  private double[] _flowAtNode;

/**
 *  Constructor for a HotstartState.
**/
  public MuskingumCungeHotstartState() { super(); }

/**
 *  Constructor for a HotstartState.
 *  @param function : MuskingumCungeRouting.
**/
  public MuskingumCungeHotstartState(MuskingumCungeRouting function) { super(function); }

/**
 *  Execute the methods that copy the states to the corresponding function.
 *  @return a boolean value
**/
  public boolean restoreState() {
    MuskingumCungeRouting function = (MuskingumCungeRouting) getFunction();

	// When the function has no flow pools there is nothing to restore, and this still reports
	// success.
	if ((_flowAtNode!=null) && (function.stateBuffers!=null) && (0<function.stateBuffers.length)) {
	  double[] pool = (double[]) function.stateBuffers[0];
	  // The pool is replaced only when it is missing or shorter than the saved flows; a longer
	  // pool keeps its extra tail values.
	  if (_flowAtNode==null || pool==null || pool.length < _flowAtNode.length) {
		function.stateBuffers[0] = new double[_flowAtNode.length];
		pool = (double[]) function.stateBuffers[0];
	  }
	  System.arraycopy(_flowAtNode, 0, pool, 0, _flowAtNode.length);
	} else {
	  return true;
	}

	return true;
  }

/**
 * Save the Muskingum Cunge Function States.
 * @param totalTribs : int
**/
  public void saveState(int totalTribs) {
    MuskingumCungeRouting function = (MuskingumCungeRouting) getFunction();
	// Nothing is saved unless totalTribs is a valid index into flowPools; _flowAtNode then keeps
	// its previous value.
	if ((null==function.stateBuffers) || (totalTribs>=function.stateBuffers.length))  return;

	if (null == function.flows) return;

	// A new array is allocated so the saved state does not change as nodeFlows keeps being
	// updated.
	_flowAtNode = new double[function.flows.length];

	System.arraycopy(function.flows, 0, _flowAtNode, 0, function.flows.length);
  }

  public Object getFieldObject(Field field) {
	try {
	  return field.get(this);
	} catch (IllegalAccessException e1) {
	  return super.getFieldObject(field);
	}
   }

  public boolean setFieldObject(Field aField, Object fldValueO) {
	try{
	  aField.set(this, fldValueO);
	  return true;
	} catch (IllegalAccessException e1) {
	  return super.setFieldObject(aField, fldValueO);
	} catch (IllegalArgumentException e2) {
	  return super.setFieldObject(aField, fldValueO);
	}
  }

}
