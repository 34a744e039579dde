/*
 * Holds a reference to an operation rule as the rule's controller index, rule index and class
 * name, alongside a transient link to the live rule. When the link is empty, getRule rebuilds it
 * by walking from the parent's reservoir op to the controller and then to the rule, and registers
 * this ref as an observer. The rule then calls update, which copies name and description changes
 * into this ref. As a zone object the ref stands alone: its rule-ref list holds only itself, and
 * its priority is written into reports.
 */
package hec.rss.model;

import hec.lang.NamedType;
import hec.model.RunTimeStep;
import hec.rss.model.reports.AltInputReportInfc;
import hec.rss.model.reports.AltInputReportPreferences;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;

import org.jdom.Element;

public class OpRuleRef extends NamedType implements ZoneObject, AltInputReportInfc
{	
	static final long serialVersionUID = -1961897039481103754L;
	
	ZoneObjectParent _parent;
	/**
	 * A value of -1 means the controller is not yet known. The OpSet constructor leaves it at -1,
	 * so that ref resolves through its parent only after setRule or setOpControllerIndex sets it,
	 * or when clone copies it from the rule.
	 */
	int _opControllerIndex = -1;
	OpSet _opSet;
	int _ruleIndex;
	String _ruleClassName;
	float _priority;
	/**
	 * This field is not serialized, so it is null after deserialization and getRule rebuilds it
	 * from the stored indices.
	 */
	transient OpRule rule;
	
	public OpRuleRef(){}
	
	public OpRuleRef(ZoneObjectParent parent, OpRule rule)
	{
		_parent = parent;
		if(rule != null)
		{
			setName(rule.getName());
			setDescription(rule.getDescription());
			this.rule = rule;
			this._ruleIndex = this.rule.getIndex();
			this._ruleClassName = this.rule.getClass().getName();
			this._opControllerIndex = this.rule.getController().getIndex();
			this.rule.addObserver(this);
		}
	}
	
	/**
	 * Unlike the parent constructor, this one sets neither the parent nor the controller index, so
	 * getRule returns the given rule but cannot recover one later through a parent.
	 */
	public OpRuleRef(OpSet opSet, OpRule rule, int priority)
	{
		_opSet = opSet;
		_priority = priority;
		if(rule != null)
		{
			setName(rule.getName());
			setDescription(rule.getDescription());
			this.rule = rule;
			this._ruleIndex = this.rule.getIndex();
			this._ruleClassName = this.rule.getClass().getName();
			this.rule.addObserver(this);
		}
	}
	
	public void getReferencedStateVariables(List list)
	{
		OpRule rule = getRule();
		if(rule == null)
		{
			return;
		}
		rule.getReferencedStateVariables(list);
	}
	
	public void setParent(ZoneObjectParent parent){
		this._parent = parent;
	}
	
	public ZoneObjectParent getParent(){
		return this._parent;
	}
	
	public void removeRuleRef(int arrayindex){
		//nop, defined to make zone stuff easier.
		return;
	}


	/**
	 * The time step is ignored. Each call returns a new one-element Vector that holds this ref.
	 */
	public List getActiveRuleRefs(RunTimeStep timeStep) 
	{
		return getRuleRefs();
	}
	public List getRuleRefs() {
		Vector<OpRuleRef> vec = new Vector<OpRuleRef>();
		vec.add(this);
		return vec;
	}
	
	/**
	 * Unregisters this ref from the rule it observes, if it has one. A ref whose rule was never
	 * resolved has nothing to detach.
	 */
	public void finalize() 
	{
		if (this.rule == null)
		{
			return;
		}
		
		this.rule.deleteObserver(this);
		
	}
	
	public String getRuleClassName() {
		return _ruleClassName;
	}

	public String toString() {
		return getName();
	}
	
	public String getName()
	{
		// resolve the rule lazily so the name and description are up to date
		if (rule == null)
		{
			// If getRule still finds no rule, update returns at its null check and the stored name
			// and description stay as they were.
			update(getRule(), "NAME_CHANGED");
			update(getRule(), "DESCRIPTION_CHANGED");
		}
		return super.getName();
	}

	public int getRuleIndex()
	{
		return this._ruleIndex;
	}

	/**
	 * Passing null clears the link but keeps the old indices, class name and name, so a later
	 * getRule call can resolve the rule again through the parent.
	 */
	public void setRule(OpRule rule)
	{
		this.rule = rule;
		if(rule != null)
		{
			setName(rule.getName());
			setDescription(rule.getDescription());
			this._ruleIndex = this.rule.getIndex();
			this._ruleClassName = this.rule.getClass().getName();
			this._opControllerIndex = this.rule.getController().getIndex();
			this.rule.addObserver(this);
		}
	}
	
	/**
	 * The method returns null at the first broken link: no parent, no reservoir op, or no
	 * controller at the stored index. A null result is not cached, so every later call tries
	 * again.
	 */
	public OpRule getRule()
	{
		if(this.rule != null)
		{
			return this.rule;
		}
		if (_parent == null)
		{
			return null;
		}
		ReservoirOp resop = _parent.getReservoirOp();
		if (resop == null)
		{
			return null;
		}
		OpController opcon = resop.getController(this._opControllerIndex);
		if (opcon == null)
		{
			return null;
		}
		
		this.rule = opcon.getRule(this._ruleIndex);
		if (this.rule != null)
		{
			this.rule.addObserver(this);
		}
		
		return this.rule;
	}
	
	public void setOpControllerIndex(int index)
	{
		this._opControllerIndex = index;
	}

	public int getOpControllerIndex()
	{
		return this._opControllerIndex;
	}

	//ZoneObject
	public void setPriority(float priority)
	{
		this._priority = priority;
	}

	public float getPriority()
	{
		return this._priority;
	}

	
	public OpSet getOpSet() {
		return this._opSet;
	}

	public void setOpSet(OpSet opSet) {
		this._opSet = opSet;
	}
	
	public synchronized Object clone()
	{
		try
		{
			OpRuleRef clone = (OpRuleRef)super.clone();
			if(clone == null)
			{
				return null;
			}
			clone._parent = this._parent;
			clone._ruleIndex = this._ruleIndex;
			clone._ruleClassName = this._ruleClassName;
			clone._priority = this._priority;
			// The clone keeps the indices but drops the rule, so it resolves its own rule and
			// registers its own observer instead of sharing this one's. A ref made without a
			// controller index gives the clone its rule's, so that the clone can resolve it.
			if (clone._opControllerIndex < 0 && this.rule != null && this.rule.getController() != null)
			{
				clone._opControllerIndex = this.rule.getController().getIndex();
			}
			clone.rule = null;
			return clone;
		}
		catch(CloneNotSupportedException ex)
		{
			return null;
		}
	}

	/**
	 * The two checks are independent, and any other arg is ignored. getName calls this directly
	 * with each key to refresh both fields.
	 */
	public void update(OpRule observable, Object arg) 
	{
		if(observable == null)
		{
			return;
		}
			
		if(arg == null)
		{
			return;
		}

		if(arg.equals("NAME_CHANGED"))
		{
			setName(observable.getName());
		}
		
		if(arg.equals("DESCRIPTION_CHANGED"))
		{
			setDescription(observable.getDescription());
		}
	}


	
	/**
	 * Reads this object's fields by reflection. When access is refused, it falls back to
	 * NamedType's handling.
	 */
	public Object getFieldObject(Field field)
	{
		try
		{
			return field.get(this);
		}
		catch(IllegalAccessException ex)
		{
			return super.getFieldObject(field);
		}
	}

	/**
	 * @param field
	 * @param object
	 * @return boolean - true if successful
	 */
	public boolean setFieldObject(Field field, Object object)
	{
		try
		{
			field.set(this, object);
			return true;
		}
		catch(IllegalAccessException ex)
		{
			return super.setFieldObject(field, object);
		}
		catch(IllegalArgumentException ex)
		{
			return super.setFieldObject(field, object);
		}
	}
	
	/**
	 * The priority is written with Float.toString, so a priority of 2 appears as "2.0".
	 */
	public void outputReport(AltInputReportPreferences prefs, Element xmlrec) 
	{
		xmlrec.setAttribute("Name", this.getDisplayName());
		xmlrec.setAttribute("Description", this.getDescription());
		xmlrec.setAttribute("ClassName", this._ruleClassName);
		xmlrec.setAttribute("Priority", Float.toString(this._priority));
	}
}
