/*
 * Saves and restores a reservoir's hotstart state. Both operations handle the base element state
 * first and then delegate to the reservoir's operation set. If the base restore fails,
 * restoreState returns false without asking the reservoir operations to restore.
 */
package hec.rss.model;

import hec.io.AsciiSerializable;

public class ReservoirHotstartState extends ElementHotstartState implements AsciiSerializable{

	public ReservoirHotstartState(){
		super();
	}
	
	/**
     * ReservoirHotstartState constructor comment.
     * @param element hec.rss.model.ReservoirElement.<BR>
     */
    public ReservoirHotstartState(ReservoirElement element) {
    	super(element);
    }

	public boolean restoreState(){
		if (super.restoreState()){
			ReservoirElement element = (ReservoirElement)getElement();
			return element.getReservoirOp().restoreHotstartState(this);
		}else{
			return false;
		}
	}

	public void saveState(int hotstartTaskID) {
		super.saveState(hotstartTaskID);
		ReservoirElement element = (ReservoirElement)getElement();
		element.getReservoirOp().saveHotstartState(this, hotstartTaskID);
	}
	
}
