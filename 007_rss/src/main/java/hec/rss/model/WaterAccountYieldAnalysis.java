/*
 * Adds a tolerance and a water account index to a YieldAnalysis. Both are written as key=value
 * lines ahead of the nested base block, and all of it sits inside
 * WaterAccountYieldAnalysisBegin/End markers. The WaterAccount object is transient and is never
 * written; only its index is saved, and the object itself must be attached through
 * setWaterAccount.
 */
package hec.rss.model;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

public class WaterAccountYieldAnalysis extends YieldAnalysis implements Cloneable{
  transient WaterAccount waterAccount = null;
  /**
   * Integer.MIN_VALUE marks an index that has not been set.
   */
  private int waterAccountIndex = Integer.MIN_VALUE;
  private double tolerence = 0.0;


  public void setTolerence(double tol){
    this.tolerence = tol;
  }
  public double getTolerence(){
    return this.tolerence;
  }

  public void setWaterAccountIndex(int accounIndex){
    this.waterAccountIndex = accounIndex;
  }
  public int getWaterAccountIndex(){
    return waterAccountIndex;
  }

/**
 * returns the water account object for this water account yield analysis
 */
  public WaterAccount getWaterAccount(){
    return this.waterAccount;
  }
  /**
   * sets the water account for this water account yield analysis
   * @exclude
   */
  public void setWaterAccount(WaterAccount wa){
    this.waterAccount = wa;
  }

 public boolean writeFile(BufferedWriter bw, RssAlt alt) throws IOException{
   if((bw == null)) return false;

   bw.write("WaterAccountYieldAnalysisBegin");
   bw.newLine();
   bw.write("Tolerence=" + Double.toString(this.getTolerence()));
   bw.newLine();
   bw.write("WaterAccountIndex=" + this.waterAccountIndex);
   bw.newLine();

   super.writeFile(bw, alt);

   bw.write("WaterAccountYieldAnalysisEnd");
   bw.newLine();
   return true;
 }

  public boolean readFile(BufferedReader br) throws IOException{
    if(br == null) return false;
    String theLine = br.readLine();
    while(theLine != null){
      // Each line is split at its first '=', so a value may itself contain '='. Unknown keys are
      // ignored, and a malformed number throws NumberFormatException.
      int eqIndex = theLine.indexOf('=');
      if(eqIndex >= 0){
        String param = theLine.substring(0, eqIndex);
        String value = theLine.substring(1 + eqIndex);
        if((param.equals("Tolerence"))){
          this.setTolerence(Double.parseDouble(value));
        } else if((param.equals("WaterAccountIndex"))){
          this.setWaterAccountIndex(Integer.parseInt(value));
        }
      } else if (theLine.startsWith("YieldAnalysisBegin")){
        super.readFile(br);
      } else if(theLine.startsWith("WaterAccountYieldAnalysisEnd")) {
        return true;
      }
      theLine = br.readLine();
    }
    return true;
  }

  public Object clone(){
    // The base clone uses Object.clone, so the copy already shares this object's waterAccount
    // reference.
    WaterAccountYieldAnalysis copy = (WaterAccountYieldAnalysis) super.clone();
    copy.setTolerence(this.getTolerence());
    copy.setWaterAccountIndex(this.waterAccountIndex);
    return copy;
  }
}
