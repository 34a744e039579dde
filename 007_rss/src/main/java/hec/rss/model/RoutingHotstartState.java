/*
 * Holds hotstart data for one `Routing`, recording its name and class name through
 * `HotstartState`. The routing link is transient, so Java serialization skips it; the
 * package-private setter allows reattaching it. Reflective field access mirrors `Routing`,
 * deferring failures to the parent class.
 */
package hec.rss.model;

import java.lang.reflect.Field;

abstract public class RoutingHotstartState extends HotstartState{
    private transient Routing	routing;
    public RoutingHotstartState(){
        super();
    }
    public RoutingHotstartState(Routing routing){
        // A null routing throws `NullPointerException` here before any state is set.
        super(routing.getName(), routing.getClass().getName());
        this.routing = routing;
    }
    public Routing getRouting(){
        return routing;
    }
    void setRouting(Routing routing){
        this.routing = routing;
    }

    public Object getFieldObject(Field field){
        try{
            return (field.get(this));
        }catch(IllegalAccessException e2){
            return super.getFieldObject(field);
        }
    }
    public boolean setFieldObject(Field field, Object Object){
        try{
            field.set(this, Object);
            return true;
        }catch(IllegalAccessException e2){
            return super.setFieldObject(field, Object);
        }catch(IllegalArgumentException e3){
            return super.setFieldObject(field, Object);
        }
    }

}
