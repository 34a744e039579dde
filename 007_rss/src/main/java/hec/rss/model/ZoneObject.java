package hec.rss.model;

import hec.model.RunTimeStep;

import java.util.List;

/**
 * An object that is the child of a Zone object in the rule management structure.
 */

public interface ZoneObject{
   public List getActiveRuleRefs(RunTimeStep runTime);

   public List getRuleRefs();

   public void getReferencedStateVariables(List uniqueVars);

   public void removeRuleRef(int index);

   /**
    * @exclude
    */
   public float getPriority();
   /**
    * @exclude
    */
   public void setPriority(float pri);

   /**
    * @exclude
    */
  public Object clone();

  /**
   * @exclude
   */
  public void setParent(ZoneObjectParent parent);
}
