/*
 * Snapshots an OpController's current decision (active rule, flow and its min and max, the rule
 * ids bounding them, and op values) so a run can be hot-started. saveState copies the controller's
 * current fields into this object, then lets each rule and nested controller save into it too.
 * restoreState writes the values into slot 0 of the controller's hotstart arrays and recurses the
 * same way. restoreCurrentToController puts them back as the controller's current values. The
 * controller reference is transient, so after deserialization setController must run before saving
 * or restoring.
 */
package hec.rss.model;

import hec.io.AsciiSerializable;

import java.lang.reflect.Field;
import java.util.Enumeration;

/**
 Stores the hotstart information for an OpController object.
 */
public class OpControllerHotstartState
		extends HotstartState implements AsciiSerializable {
	/**
	 * Not serialized; set by the constructor or setController.
	 */
	private transient OpController controller;
	private int _activeRuleIdState;
	private double _curFlowState;
	private double _curMaxFlowState;
	private double _curMinFlowState;
	private int _curMaxRuleIdState;
	private int _curMinRuleIdState;
	private OpValue _curOpValueState;
	private OpValue _curMinOpValueState;
	private OpValue _curMaxOpValueState;
	private OpValue _largestMinState;
	private OpValue _smallestMaxState;

	/**
	 Default constructor
	 */
	public OpControllerHotstartState() {
		super();
	}

	/**
	 Create an OpControllerHotstartState for given OpController
	 */
	public OpControllerHotstartState(OpController c) {
		super(c.getName(), c.getClass().getName());
		controller = c;
	}

	/**
	 Restore the hotstart state to the similar elements of the OpController.
	 */
	public boolean restoreState() {
		// With no hotstart arrays nothing is restored, yet success is still reported.
		if (controller.hotstartActiveRuleId == null)
			return true;
		// Only the first element of each hotstart array is filled.
		controller.hotstartActiveRuleId [0] = _activeRuleIdState;
		controller.hotstartCurFlow [0] = _curFlowState;
		controller.hotstartCurMaxFlow [0] = _curMaxFlowState;
		controller.hotstartCurMinFlow [0] = _curMinFlowState;
		controller.hotstartCurMaxRuleId [0] = _curMaxRuleIdState;
		controller.hotstartCurMinRuleId [0] = _curMinRuleIdState;
		controller.hotstartCurOpValue [0] = _curOpValueState;
		controller.hotstartCurMinOpValue [0] = _curMinOpValueState;
		controller.hotstartCurMaxOpValue [0] = _curMaxOpValueState;
		controller.hotstartLargestMin [0] = _largestMinState;
		controller.hotstartSmallestMax [0] = _smallestMaxState;

		// Rules, then nested controllers, restore from this same state object.
		if (controller._ruleTable != null) {
			for (Enumeration e = controller._ruleTable.elements(); e.hasMoreElements();)
				((OpRule)(e.nextElement())).restoreHotstartState(this);
		}
		int size = controller._controllableVec.size();
		for (int i = 0; i < size; i++) {
			OpControllable opc =
				(OpControllable)controller._controllableVec.get(i);
			// Only entries that are themselves controllers take part in hotstart.
			if (opc instanceof OpController)
				((OpController)opc).restoreHotstartState(this);
		}
		return true;
	}

	/**
	 Copy the state from the OpController into this OpControllerHotstartState.
	 */
	public void saveState(int hotstartDirection) {
		// Without hotstart arrays the controller's state is not captured and the fields keep their
		// earlier values.
		if (controller.hotstartActiveRuleId == null)
			return;
		_activeRuleIdState = controller.activeRuleId;
		_curFlowState = controller.curFlow;
		_curMaxFlowState = controller.curMaxFlow;
		_curMinFlowState = controller.curMinFlow;
		_curMaxRuleIdState = controller.curMaxRuleId;
		_curMinRuleIdState = controller.curMinRuleId;
		// The OpValue fields hold references to the controller's objects, not copies.
		_curOpValueState = controller.curOpValue;
		_curMinOpValueState = controller.curMinOpValue;
		_curMaxOpValueState = controller.curMaxOpValue;
		_largestMinState = controller.largestMin;
		_smallestMaxState = controller.smallestMax;

		if (controller._ruleTable != null) {
			for (Enumeration e = controller._ruleTable.elements();
							 e.hasMoreElements();)
				((OpRule)(e.nextElement())).saveHotstartState(this,
					hotstartDirection);
		}
		int size = controller._controllableVec.size();
		for (int i = 0; i < size; i++) {
			OpControllable opc =
				(OpControllable)controller._controllableVec.get(i);
			if (opc instanceof OpController) {
				((OpController)opc).saveHotstartState(this, hotstartDirection);
			}
		}
	}

	/**
	 * Puts the saved decision back as the controller's current one.
	 */
	void restoreCurrentToController(OpController c) {
		// Scalars are assigned directly and curOpValue takes the saved reference. The min and max
		// op values are never replaced, only initialized in place, and are skipped when either
		// side is null.
		c.activeRuleId = _activeRuleIdState;
		c.curFlow = _curFlowState;
		c.curMaxFlow = _curMaxFlowState;
		c.curMinFlow = _curMinFlowState;
		c.curMaxRuleId = _curMaxRuleIdState;
		c.curMinRuleId = _curMinRuleIdState;
		c.curOpValue = _curOpValueState;
		c.largestMin = _largestMinState;
		c.smallestMax = _smallestMaxState;
		if (_curOpValueState != null && c.currentOpValue != null) {
			c.currentOpValue.init(_curOpValueState);
		}
		if (_curMinOpValueState != null && c.curMinOpValue != null) {
			c.curMinOpValue.init(_curMinOpValueState);
		}
		if (_curMaxOpValueState != null && c.curMaxOpValue != null) {
			c.curMaxOpValue.init(_curMaxOpValueState);
		}
	}

	void setController(OpController c) {
		controller = c;
	}

	public Object getFieldObject(Field field) {
		try {return field.get(this);}
		catch(IllegalAccessException e) {
			return super.getFieldObject(field);
		}
	}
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
