/*
 * Models a power plant that can also pump. The pump comes from the adjustable flow the plant is
 * attached to. Cloning and setAdjustableFlow defer to PowerPlant, with the clone cast back to this
 * type.
 */
package hec.rss.model;

import java.lang.reflect.Field;

/**
  * <FONT color="#FF0000">
  * <B>Power Plant</B></FONT><BR> 
 */
public class ReversiblePlant extends PowerPlant{
	static final long serialVersionUID = 3336490315793225761L;

	public ReversiblePlant(){
		super();
	}

	public ReversiblePlant(AdjustableFlow adjFlow){
		super(adjFlow);
	}
	
	public Pump getPump(){
		return _adjustableFlow.getPump();
	}

	public void setAdjustableFlow(AdjustableFlow adjustableFlow){
		super.setAdjustableFlow(adjustableFlow);
	}

	public synchronized Object clone(){
		return ((ReversiblePlant)super.clone());
	}

	/**
	 * Reflective read that falls back to PowerPlant on an access error. setFieldObject does the
	 * same for access and argument errors.
	 */
	public Object getFieldObject(Field field){
		try{
			return field.get(this);
		}catch (IllegalAccessException e){
			return super.getFieldObject(field);
		}
	}

	public boolean setFieldObject(Field field, Object obj){
		try{					
			field.set(this, obj);
			return true;
		}catch (IllegalAccessException ex){
			return super.setFieldObject(field, obj);
		}catch (IllegalArgumentException e){
			return super.setFieldObject(field, obj);
		}
	}
}
