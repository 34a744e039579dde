/*
 * Saves and restores hotstart values for an induced-surcharge rule. saveState copies one time
 * step's gate opening and peak release out of the rule's arrays into this node. restoreState
 * writes those values back into slot 0 of the same arrays.
 */
package hec.rss.model;

import hec.io.AsciiSerializable;

import java.lang.reflect.Field;

public class InducedSurchargeOpHotstartState extends HotstartState implements
        AsciiSerializable
{
    private transient InducedSurchargeOpRule rule;
    private double _lastGateOpening;
    private double _peakRelease;

    /**
     * Names the state after the rule and its class name, which is what getChildState later matches
     * on.
     */
    public InducedSurchargeOpHotstartState(InducedSurchargeOpRule rule)
    {
        super(rule.getName(), rule.getClass().getName());
        this.rule = rule;
    }

    public boolean restoreState()
    {
        // An absent or empty array is left alone instead of failing, and the result is true either
        // way.
        if (rule.savedDischarges != null
                && 0 < rule.savedDischarges.length)
        {
            rule.savedDischarges[RESTORE_STATE_ID] = _lastGateOpening;
        }
        if (rule.savedPeakReleases != null
                && 0 < rule.savedPeakReleases.length)
        {
            rule.savedPeakReleases[RESTORE_STATE_ID] = _peakRelease;
        }
        return true;
    }

    /**
     * An index past the end of either array leaves that field's previously saved value in place.
     */
    public void saveState(int index)
    {
        if (rule.savedDischarges != null
                && index < rule.savedDischarges.length)
        {
            _lastGateOpening = rule.savedDischarges[index];
        }
        if (rule.savedPeakReleases != null
                && index < rule.savedPeakReleases.length)
        {
            _peakRelease = rule.savedPeakReleases[index];
        }
    }

    /**
     * If access fails, this falls back to the base version, which returns null in that case.
     */
    public Object getFieldObject(Field field)
    {
        try
        {
            return field.get(this);
        }
        catch (IllegalAccessException ex)
        {
            return super.getFieldObject(field);
        }
    }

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
        return super.setFieldObject(field, obj);
    }
}
