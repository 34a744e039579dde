/*
 * Builds a tree of saved-state nodes for hotstart runs. Each node is named after an object and its
 * class, holds its child states and keeps a transient link to its parent. Subclasses implement
 * saveState and restoreState. Run-wide settings such as hours to save, hotstart time, file name,
 * time-series list and step counts are not stored in a node; each request walks up the parent
 * links until an ancestor that overrides the method answers. Fields are read and written by
 * reflection through getFieldObject and setFieldObject for ASCII serialization.
 */
package hec.rss.model;

import hec.heclib.util.HecTime;
import hec.io.AsciiSerializable;
import hec.io.TimeSeriesContainer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class HotstartState implements AsciiSerializable
{
    /**
     * Array slot that restoreState fills with the saved values, as the induced-surcharge subclass
     * does with the rule's arrays.
     */
    protected final static int RESTORE_STATE_ID = 0;
    protected List<HotstartState> _childStates = new ArrayList<HotstartState>();
    /**
     * Transient, so it is not written out; being private, it is set only through setParentState,
     * which addChildState calls.
     */
    private transient HotstartState parentState;
    private String _objName;
    private String _objClass;

    public HotstartState()
    {

    }

    public HotstartState(String name, String objectClass)
    {
        this();
        setName(name);
        setObjectClass(objectClass);
    }

    public abstract void saveState(int stateId);

    public abstract boolean restoreState();

    public void setObjectClass(String objectClass)
    {
        _objClass = objectClass;
    }

    public String getObjectClass()
    {
        return _objClass;
    }

    public void setName(String name)
    {
        _objName = name;
    }

    public String getName()
    {
        return _objName;
    }

    /**
     * A null child is ignored. Otherwise the child's parent is set before it is added, so the
     * child's delegating calls reach this node. Duplicates are not checked, so adding the same
     * child twice lists it twice.
     */
    public void addChildState(HotstartState state)
    {
        if (state == null)
        {
            return;
        }
        state.setParentState(this);
        _childStates.add(state);
    }

    public void setParentState(HotstartState parent)
    {
        parentState = parent;
    }

    /**
     * Passes the request up the parent chain until an ancestor that overrides it answers; a node
     * with no parent returns 0.
     */
    public double getHoursToSave()
    {
        if (parentState != null)
        {
            return parentState.getHoursToSave();
        }
        return 0.;
    }

    public HecTime getHotstartTime()
    {
        if (parentState != null)
        {
            return parentState.getHotstartTime();
        }
        return null;
    }
    
    public String getFilename()
    {
    	if (parentState != null)
        {
            return parentState.getFilename();
        }
        return null;
    }

    /**
     * Delegates without a null check, so a parent must be set, or the method overridden, before
     * time series are added or listed.
     */
    public void addTimeSeries(TimeSeriesContainer tsc)
    {
        parentState.addTimeSeries(tsc);
    }

    public List<TimeSeriesContainer> getTimeSeriesList()
    {
        return parentState.getTimeSeriesList();
    }

    /**
     * Matches on the part of each child's name after its last colon and on the exact class name,
     * and returns the first hit. For example, a child named "res1:gate" matches childName "gate".
     * Null arguments or no match give null.
     */
    public HotstartState getChildState(String childName, String objectClass)
    {
        if (childName == null || objectClass == null)
        {
            return null;
        }
        int size = _childStates.size();
        for (int i = 0; i < size; i++)
        {
            HotstartState state = _childStates.get(i);
            String stateName = state.getName();
            int index = stateName.lastIndexOf(":");
            if (index > -1)
            {
                stateName = stateName.substring(index + 1);
            }
            if (childName.equals(stateName)
                    && objectClass.equals(state.getObjectClass()))
            {
                return state;
            }
        }

        return null;
    }

    /**
     * Each level forwards the message before printing it. A message raised two levels below the
     * root is therefore printed three times: first by the root, then by each node on the way back
     * down.
     */
    protected void printErrorMessage(String errorMessage)
    {
        if (parentState != null)
        {
            parentState.printErrorMessage(errorMessage);
        }
        System.out.println("printErrorMessage:" + errorMessage);
    }

    protected void printWarningMessage(String warningMessage)
    {
        if (parentState != null)
        {
            parentState.printWarningMessage(warningMessage);
        }
        System.out.println("printWarningMessage:" + warningMessage);
    }

    protected HecTime getSaveStartTime()
    {
        if (parentState != null)
        {
            return parentState.getSaveStartTime();
        }
        return null;
    }

    protected int getCurrentRunTimeStep()
    {
        if (parentState != null)
        {
            return parentState.getCurrentRunTimeStep();
        }
        return 0;
    }

    protected void calcNumStepsBack()
    {
        if (parentState != null)
        {
            parentState.calcNumStepsBack();
        }
    }

    protected int getNumStepsBack()
    {
        if (parentState != null)
        {
            return parentState.getNumStepsBack();
        }
        return 0;
    }

    public String toString()
    {
        return _objName;
    }

    /**
     * Returns null when the field is not accessible, so a caller can't tell that case from a field
     * that holds null.
     */
    public Object getFieldObject(Field field)
    {
        try
        {
            return field.get(this);
        }
        catch (IllegalAccessException ex)
        {
        }
        return null;
    }

    /**
     * Returns false rather than throwing when the field is inaccessible or the value has the wrong
     * type for it.
     */
    public boolean setFieldObject(Field field, Object obj)
    {
        try
        {
            field.set(this, obj);
            return true;
        }
        catch (IllegalAccessException ex)
        {
        }
        catch (IllegalArgumentException ex)
        {
        }
        return false;
    }
}
