package hec.rss.model;

import hec.data.Parameter;
import hec.io.AsciiSerializable;
import hec.model.SeasonalRecord;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * System operation rule that limits flow (minimum or maximum) using a seasonal record
 * 
 */

public class SystemFlowLimitOpRule extends SystemOpRule implements
		Serializable, AsciiSerializable {

	
	static final long serialVersionUID = 8491436454477202316L;
	public static final int MIN = -1;
	public static final int MAX = 1;
	public static final String PARAMSTR_MAXRULE = "FLow-MaxRule";
	public static final String PARAMSTR_MINRULE = "FLow-MinRule";
	public static final String PARAMSTR_MAXRULEID = "FLow-Max-RuleId";
	public static final String PARAMSTR_MINRULEID = "FLow-Min-RuleId";
	int _limitType;
	int _rssNodeIndex = -1;
	// used for either max flow or min flow rules
	SeasonalRecord _seasonalRecord = new SeasonalRecord(); // the seasonal record to use with this rule
	DayOfWeekMultiplier _multiplier = new DayOfWeekMultiplier();
	
	public SystemFlowLimitOpRule(){
		super();
		_limitType = MIN;
	}
	public SystemFlowLimitOpRule(String name) {
		this();
		setName(name);
	}
	/**
	 * Get the index for this node in the RssEngine node list
	 * 
	 * @return index
	 */
	public int getRssNodeIndex(){
		return _rssNodeIndex;
	}
	/**
	 * Set the index for this node in the RssEngine node list
	 * 
	 * @param index
	 */
	public void setRssNodeIndex(int index){
		// Any index below -1 is clamped to -1, which is also the initial value before the node is
		// placed in the engine list.
		if(index < -1) {
			index = -1;
		}
		this._rssNodeIndex = index;
	}
	/**
	 * Set the interpolation type of the seasonal record
	 * 
	 * @param type
	 */
	public void setInterpolationType(int type){
		_seasonalRecord.setInterpolationType(type);
	}

	/**
	 * Get the interpolation type of the seasonal record
	 * 
	 * @return type
	 */
	public int getInterpolationType(){
		return _seasonalRecord.getInterpolationType();
	}
	/**
	 * Get the seasonal record to use with this limit
	 * 
	 * @return The record
	 */
	public SeasonalRecord getSeasonalRecord(){
		// The unit system and flow parameter are stamped onto the record on every call, so callers
		// always see the rule's current unit system even if it changed after the record was built.
		_seasonalRecord.setUnitSystem(this.getUnitSystem());
		_seasonalRecord.setParameterId(Parameter.PARAMID_FLOW);
		return this._seasonalRecord;
	}
	public Object clone() throws CloneNotSupportedException {
		SystemFlowLimitOpRule other;
		try {
			other = (SystemFlowLimitOpRule)super.clone();
			other._limitType = this._limitType;
			other._rssNodeIndex = _rssNodeIndex;
			// The seasonal record and multiplier are cloned so the copy can be edited without
			// changing this rule; super.clone alone would share them.
			other._seasonalRecord = (SeasonalRecord)this._seasonalRecord.clone();
		    other._multiplier = (DayOfWeekMultiplier) _multiplier.clone();
			return other;
		} catch (CloneNotSupportedException e) {
			System.out.println("Error Cloning the System Flow Limit Op Rule " + getName() );
			System.out.println(e.getMessage());
		}
		// Reached only when cloning fails; the error is printed and callers receive null rather
		// than an exception.
		return null;
	}    	
	/**
	 * Set the limit type (MIN or MAX); other values are ignored
	 * 
	 * @param limitType
	 */
	public void setLimitType(int limitType){
		try {	
			// Values other than MIN (-1) or MAX (1) leave the current type unchanged, so a new
			// rule stays MIN until set otherwise.
			if(limitType == MIN || limitType == MAX) {
				_limitType = limitType; 
			}
		} catch (IllegalArgumentException ex) {
			throw SystemFlowLimitOpRule.passThrough(ex);
		}
	}
	/**
	 * Get the limit type (MIN or MAX)
	 *
	 * @return The limit type
	 */
	public int getLimitType(){
		return _limitType;
	}

	/**
	 * @return the multiplier
	 */
	public DayOfWeekMultiplier getMultiplier() {
		return _multiplier;
	}
	/**
	 * @param multiplier the multiplier to set
	 */
	public void setMultiplier(DayOfWeekMultiplier multiplier) {
		try {	
			// A null multiplier is ignored, which keeps _multiplier non-null for the clone.
			if(multiplier == null) {
				return; 
			}
		} catch (IllegalArgumentException ex) {
			throw SystemFlowLimitOpRule.passThrough(ex);
		}
		this._multiplier = multiplier;
	}
	public String toString() {
		return getName();
	}
	/**
	 * Get the field object
	 */
	public Object getFieldObject(Field field){
		try {
			// Fields this class cannot access are handed to the superclass, which gets the final
			// say.
			return field.get(this);
		} catch (IllegalAccessException e) {
			return super.getFieldObject(field);
		}
	}
	/**
	 * Set the field object
	 */
	public boolean setFieldObject(Field field, Object value){
		try {
			// A value of the wrong type for the field raises IllegalArgumentException and is also
			// handed to the superclass rather than failing here.
			field.set(this, value);
		} catch (IllegalAccessException e) {
			return super.setFieldObject(field, value);
		} catch (IllegalArgumentException e) {
			return super.setFieldObject(field, value);
		}
		return true;
	}
	private static IllegalArgumentException passThrough(IllegalArgumentException ex) {
		return ex;
	}
}
