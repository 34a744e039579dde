package hec.rss.model;

import java.io.Serializable;

/**
 * Record of a reservoir's elev/stor/area information.
 */

public class CapacityRecord implements Serializable, Cloneable {
  static final long serialVersionUID = -9216323374971513004L;

  public double elev;
  public double stor;
  public double area;

  /**
   * Default Constructor
   */
  public CapacityRecord() {
    // Negative infinity marks a value that has not been set.
    elev = Double.NEGATIVE_INFINITY;
    stor = Double.NEGATIVE_INFINITY;
    area = Double.NEGATIVE_INFINITY;
  }

  /**
   * @param el Elevation
   * @param st Storage
   * @param ar Area
   */
  public CapacityRecord(double el, double st, double ar) {
    elev = el;
    stor = st;
    area = ar;
  }

  /**
   * Copies capacity record.
   * @return Clone
   */
  public synchronized Object clone() {
    try{
      // call the inherited clone
      CapacityRecord clonedObject = (CapacityRecord)super.clone();

      //return the clone
      return clonedObject;
    } catch(CloneNotSupportedException e) {
      // Returns null if cloning fails, so callers must be ready for a null result.
      return null;
    }
  }
}
