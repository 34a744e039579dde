/*
 * Lets a demand rule read and replace its water account.
 */
package hec.rss.model;

public interface DemandRuleInf
{
  public WaterAccount getWaterAccount();
  public void setWaterAccount(WaterAccount waterAccount);

}
