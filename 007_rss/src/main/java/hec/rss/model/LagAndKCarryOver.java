/*
 * Holds routing carry-over state: parallel arrays of inflow values and their times, plus scalar
 * outflow, storage and inflow states. copyStateFrom takes a snapshot from another instance,
 * setArrays loads both arrays at equal length and shiftTimes moves the times. The reflection
 * accessors let the ASCII serializer read and write the fields.
 */
package hec.rss.model;

import hec.io.AsciiSerializable;

import java.lang.reflect.Field;

public class LagAndKCarryOver implements AsciiSerializable {
   private double[] _inflowArray;
   private double[] _timeArray;
   private double _outflowState, _storageState, _inflowState;

    /**
     * Default constructor.
     */
    public LagAndKCarryOver() {
        _inflowArray = new double[0];
        _timeArray = new double[0];
        _outflowState = 0;
        _storageState = 0;
        _inflowState = 0;
    }

    /**
     * Copies the arrays and states of the given carry over.
     */
    void copyStateFrom(LagAndKCarryOver state) {
        // New arrays are allocated and filled, so later changes to the source's arrays do not
        // reach this instance.
        _inflowArray = new double[state._inflowArray.length];
        System.arraycopy(state._inflowArray, 0, _inflowArray, 0, state._inflowArray.length);
        _timeArray = new double[state._timeArray.length];
        System.arraycopy(state._timeArray, 0, _timeArray, 0, state._timeArray.length);
        _outflowState = state._outflowState;
        _inflowState = state._inflowState;
        _storageState = state._storageState;
    }

    /**
     * Sets both arrays at once.  If the arrays are sized unequally, the shorter one
     * is used as the max index for both.
     */
    void setArrays(double[] infl, double[] time) {
        // Example: 5 inflows and 3 times give two arrays of length 3, holding the first 3 entries
        // of each. Both inputs are copied into new arrays, so the caller's arrays stay
        // independent.
        int max = Math.min(infl.length, time.length);
        _inflowArray = new double[max];
        _timeArray = new double[max];
        System.arraycopy(infl, 0, _inflowArray, 0, max);
        System.arraycopy(time, 0, _timeArray, 0, max);
    }
    /**
     *  This method shifts the carry over array times by the specified value.
     */
    void shiftTimes(double dt) {
        // Adds dt to every stored time in place; inflow values are untouched.
        for (int i = 0; i < _timeArray.length; i++) {
            _timeArray[i] += dt;
        }
    }
    /**
     * These getters return the stored arrays themselves, so changes made through them alter this
     * state.
     */
    double[] getInflowArray() { return(_inflowArray); }
    double[] getTimeArray() { return(_timeArray); }
    void setInflowState(double value) { _inflowState = value; }
    void setOutflowState(double value) { _outflowState = value; }
    void setStorageState(double value) { _storageState = value; }
    double getStorageState() { return(_storageState); }
    double getInflowState() { return(_inflowState); }
    double getOutflowState() { return(_outflowState); }

    /**
     * No superclass fallback exists here: an access failure gives null, and setFieldObject gives
     * false on an access error or a type mismatch.
     */
    public Object getFieldObject(Field field) {
        try { return(field.get(this)); }
        catch(IllegalAccessException e) {}
        return(null);
    }
    public boolean setFieldObject(Field field, Object o) {
        try { field.set(this, o); return(true); }
        catch(IllegalAccessException e) {}
        catch(IllegalArgumentException e) {}
        return(false);
    }
}
