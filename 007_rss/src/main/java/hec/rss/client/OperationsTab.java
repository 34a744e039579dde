package hec.rss.client;

import hec.rss.model.ReservoirOp;

import rma.swing.LazilyCreatedComponent;

/**
 * Represents a tab that needs Operations data, reservoirOp, in a standardized way
 * 
 */
public interface OperationsTab extends LazilyCreatedComponent
{
  /**
   * Set the operation tabs based on the new reservoir op
   * @param reservoirOp - the reservoirOp to set
   */
  public void setReservoirOp(ReservoirOp reservoirOp);
  
  /**
   * Clear form information. 
   */
  public void clearForm();
}
