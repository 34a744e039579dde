package hec.rss.model;

import hec.io.AsciiSerializable;

import java.lang.reflect.Field;

public class LagAndKHotstartState extends RoutingHotstartState implements AsciiSerializable {
    /**
     * Filled by saveState and handed to the routing by restoreState.
     */
    LagAndKCarryOver _carryOverState;
    

    public LagAndKHotstartState() {
        super();
        _carryOverState = new LagAndKCarryOver();
    }
    /**
     * Constructor that requires a reference to the routing whose states are
     * actually being saved.
     */
    public LagAndKHotstartState(LagAndKRouting routing) {
        super(routing);
        _carryOverState = new LagAndKCarryOver();
    }

    /**
    * Sets the routing state and returns true if succesful.
    */
    public boolean restoreState() {
        Routing  routing = getRouting();

        // The type is checked before casting, so a mismatched routing fails with a message rather
        // than an exception.
        if( !(routing instanceof LagAndKRouting) ) {
            printErrorMessage("Routing type mismatch during hotstart restore for Reach "
                +routing.getElement()+" expecting routing of "+this+" but have "+routing);
            return(false);
        }
        
        LagAndKRouting kRouting = (LagAndKRouting)routing;
        // The saved state is always applied at index 0.
        kRouting.setCarryOverState(0, _carryOverState);

        return(true);
    }

    /**
    * Saves the carry over values of the routing in a local reference.
    */
    public void saveState(int flags) {
        // This assumes the routing is a LagAndKRouting; the cast throws ClassCastException
        // otherwise.
        LagAndKRouting kRouting = (LagAndKRouting)getRouting();

        // It is copied so that later routing steps do not change the saved values.
        _carryOverState.copyStateFrom(kRouting.getCarryOverState());
    }

    public Object getFieldObject(Field field) {
        try { return(field.get(this)); }
        catch(IllegalAccessException e) {}
        return(super.getFieldObject(field));
    }
    public boolean setFieldObject(Field field, Object o) {
        try { field.set(this, o); return(true); }
        catch(IllegalAccessException e) {}
        catch(IllegalArgumentException e) {}
        return(super.setFieldObject(field, o));
    }

}
