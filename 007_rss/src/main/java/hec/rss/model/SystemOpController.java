/*
 * Keeps the system operation rules in a table keyed by each rule's integer index and hands out
 * rising indices for new rules. newRule builds a rule through the factory, stamps it with the next
 * index and stores it. Both getRule lookups set this controller on the rule again before returning
 * it, because the rule's controller link is transient. getUnitSystem passes from a rule to this
 * controller and then to the parent set through setParent, so setParent must be called first.
 * clone copies every rule and points each copy at the new controller.
 */
package hec.rss.model;

import hec.heclib.util.intContainer;
import hec.lang.NamedType;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SystemOpController extends NamedType
implements hec.io.AsciiSerializable, java.io.Serializable, Cloneable {

    static final long serialVersionUID = 253259090733932434L;

    /**
     * Maps an intContainer holding a rule's index to that SystemOpRule; only the four-argument
     * constructor creates it, and the no-argument constructor leaves it null.
     */
    Hashtable _ruleTable;
    /**
     * Starts at 1 and only grows, so deleted indices are not reused: with rules 1..3, deleting
     * rule 2 still gives the next new rule index 4.
     */
    int _nextIndex = 1;

    /**
     * One key object reused by getRule(int), which overwrites its value before each lookup; it is
     * transient, so it is created lazily.
     */
    transient intContainer lookupKey = null;

    transient ReservoirSysOp parentSysOp = null;

    public SystemOpController() {
    }

    public SystemOpController(int id, String name, String description) {
        setIndex(id);
        setName(name);
        setDescription(description);
        _ruleTable = new Hashtable();
    }

    public void setParent(ReservoirSysOp sysOp) {
        this.parentSysOp = sysOp;
    }

    /**
     * Elements come out in Hashtable enumeration order, not in index order; an empty table gives
     * an empty Vector.
     */
    public Vector getRuleList() {
        Vector retVec = new Vector();
        Enumeration enumer = _ruleTable.elements();

        while (enumer.hasMoreElements()) {
            retVec.addElement((SystemOpRule) enumer.nextElement());
        }
        return retVec;
    }

    public int getUnitSystem() {
        return this.parentSysOp.getUnitSystem();
    }

    /**
     * The array is sized to the table before enumeration, so each slot is filled once; with no
     * rules the result has length zero.
     */
    public int[] getRuleIDs() {
        int [] rules = new int[_ruleTable.size()];
        Enumeration enumer = _ruleTable.elements();
        int i = 0;
        while (enumer.hasMoreElements()) {
            rules[i] = ((SystemOpRule) enumer.nextElement()).getIndex();
            i++;
        }
        return rules;
    }

    public SystemOpRule newRule(String name, String descrpt) {
        SystemOpRule newRule = SystemOpRuleFactory.newRule(name,descrpt);
        // getNextIndex post-increments, so the first rule created on a new controller gets index
        // 1.
        newRule.setIndex(getNextIndex());
        newRule.setController(this);
        _ruleTable.put(new intContainer(newRule.getIndex()), newRule);
        return newRule;
    }

    public SystemOpRule getRule(int id) {
        SystemOpRule retRule;

        // Null after construction or deserialization because the field is transient.
        if (lookupKey == null) {
            lookupKey = new intContainer();
        }

        lookupKey.value = id;
        retRule = (SystemOpRule) _ruleTable.get(lookupKey);
        if (retRule == null) {
            return null;
        }

        // Sets the controller again so the returned rule can reach getUnitSystem even if its link
        // was lost in serialization.
        retRule.setController(this);
        return retRule;
    }

    /**
     * Linear scan that returns the first rule whose name equals the argument, or null if none
     * does.
     */
    public SystemOpRule getRule(String name) {
        Enumeration enumer = _ruleTable.elements();
        SystemOpRule curRule;

        while (enumer.hasMoreElements()) {
            curRule = (SystemOpRule) enumer.nextElement();
            if (curRule.getName().equals(name)) {
                curRule.setController(this);
                return curRule;
            }
        }
        return null;
    }

    /**
     * Removes by the rule's index; a null rule is ignored, and _nextIndex is left unchanged.
     */
    public void deleteRule(SystemOpRule rule) {
        if (rule == null) {
            return;
        }
        _ruleTable.remove(new intContainer(rule.getIndex()));
    }

    protected int getNextIndex() {
        return _nextIndex++;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        try {
            SystemOpController retSysOp = (SystemOpController) super.clone();
            retSysOp._nextIndex = _nextIndex;
            // Gives the copy its own lookup key so getRule on either controller does not overwrite
            // the other's key.
            retSysOp.lookupKey = new intContainer();
            SystemOpRule curCloneRule;
            Enumeration enumer = _ruleTable.elements();
            // A fresh table keeps the copy's rule set independent; SystemOpRule.clone returns null
            // on failure, hence the null check below.
            retSysOp._ruleTable = new Hashtable();
            retSysOp.parentSysOp = this.parentSysOp;

            while (enumer.hasMoreElements()) {
                curCloneRule = (SystemOpRule) ((SystemOpRule) enumer.nextElement()).clone();

                if (curCloneRule != null) {
                    curCloneRule.setController(retSysOp);
                    retSysOp._ruleTable.put(new intContainer(curCloneRule.getIndex()), curCloneRule);
                }
            }

            return retSysOp;
        } catch (CloneNotSupportedException e) {
            System.out.println("Error when cloning the SystemOpController " + getName());
            System.out.println(e.getMessage());
            return null;
        }
    }

    @Override
    public Object getFieldObject(java.lang.reflect.Field field) {
        try {
            return field.get(this);
        } catch (IllegalAccessException e) {
            return super.getFieldObject(field);
        }
    }

    @Override
    public boolean setFieldObject(java.lang.reflect.Field field, Object obj) {
        try {
            field.set(this, obj);
            return true;
        } catch (IllegalAccessException e) {
            return super.setFieldObject(field, obj);
        } catch (IllegalArgumentException e) {
            return super.setFieldObject(field, obj);
        }
    }
}
