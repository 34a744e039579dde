package hec.rss.model;

import java.util.Collections;
import java.util.Vector;

/**
 * <p>Description:  An ordered vector of op values.</p>
 */
public class OpValueList {


  /**
   * Clears the list and adds the two initial op values.
   */
  public void initialize(double possible,double material) {
    opValues.clear();
    // Float.MIN_VALUE is the smallest positive float, not the most negative one.
    opValues.add(new OpValue(0,material, Float.MIN_VALUE));
    opValues.add(new OpValue(2,possible, Float.MIN_VALUE));
  }


  /**
   * Add the given value to the vector. If opVal.equals(someOtherOpValue), then
   * the value will not be added.
   * @param opVal
   */
  public void addOpValue(OpValue opVal) {
    if ((opVal != null) && !opValues.contains(opVal)) {
      opValues.add(opVal);
      // The list is re-sorted after each add, which relies on OpValue being Comparable. An equal
      // value is never added twice.
      Collections.sort(opValues);
    }
  }


  Vector opValues = new Vector();

} // OpValueList
