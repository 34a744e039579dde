/*
 * Holds a list of yield analysis rule references and the iteration settings for the analysis, and
 * saves and restores them as a text block. The block is YieldAnalysisBegin, four key=value setting
 * lines, each rule reference's own block, and YieldAnalysisEnd. writeFile initializes any
 * uninitialized reference against the alternative's system before writing it. readFile rebuilds
 * the list from YieldAnalysisRuleRefBegin markers, letting each reference read its own lines from
 * the shared reader. clone gives the copy its own list of cloned references.
 */
package hec.rss.model;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Class for containing a number of rule reference objects used
 * in a yield analysis.
 */
public class YieldAnalysis implements Cloneable{
  private List<YieldAnalysisRuleRef> ruleRefs = new ArrayList<YieldAnalysisRuleRef>();
  private int maxIterations = 25;
  private boolean useHydropowerRules = false;
  private boolean unusedFlag = false;
  private boolean useBisectionOnly = true;
  private int maxHeuristicIterations = 8;

  private transient String[] cachedNames;
  /**
   * initializes an empty YieldAnalysis
   */

  public YieldAnalysis() {
      this.ruleRefs = new ArrayList<YieldAnalysisRuleRef>();
  }

  public void addRuleRef(YieldAnalysisRuleRef yieldRuleRef){
    // Duplicates, as judged by the references' equals, are skipped silently.
    if(ruleRefs.contains(yieldRuleRef)) return;
    ruleRefs.add(yieldRuleRef);
  }

  public List<YieldAnalysisRuleRef> getYieldAnalysisRuleRefs() {
	  // Returns the live list, so callers' changes alter this analysis.
	  return ruleRefs;
  }

  /**
   * set the maximum number of iterations for multistart downstream
   * averaging
   */
  public void setMaxIterations(int maxiter) {
    this.maxIterations = maxiter;
  }

  /**
   * get the maximum number of iterations for multistart downstream
   * averaging
   */
  public int getMaxIterations() {
    return this.maxIterations;
  }

  /**
   * @param b - boolean
   * @exclude
   */
  public void setUseBisectionOnly(boolean b) {
    this.useBisectionOnly = b;
  }
  /**
   * @exclude
   */
  public boolean useBisectionOnly() {
    return useBisectionOnly;
  }
  /**
   * @exclude
   */
  public void setMaxHeuristicIterations(int iteration) {
    maxHeuristicIterations = iteration;
  }
  /**
   * @exclude
   */
  public int getMaxHeuristicIterations() {
    return maxHeuristicIterations;
  }

  /**
   * set whether or not to use hydropower rules in the downstream
   * averaging
   */
  public void setUseHydropowerRules(boolean use){
    this.useHydropowerRules = use;
  }

  /**
   * boolean on whether or not usinghydropower rules in the downstream
   * averaging
   */
  public boolean useHydropowerRules(){
    return this.useHydropowerRules;
  }

  /**
  * set the rule refs
  * @exclude
  */
 public void setRuleRefs(List<YieldAnalysisRuleRef> ruleRefs){
   // Stores the given list itself rather than a copy; clone relies on this to install its new
   // list.
   this.ruleRefs = ruleRefs;
 }

 public boolean writeFile(BufferedWriter bw, RssAlt alt) throws IOException{
   if((bw == null)) return false;

   bw.write("YieldAnalysisBegin");
   bw.newLine();

   bw.write("UseHydropowerRules=" + Boolean.toString(this.useHydropowerRules()));
   bw.newLine();
   bw.write("MaxIteration=" + Integer.toString(getMaxIterations()));
   bw.newLine();
   bw.write("UseBisectionOnly=" + Boolean.toString(useBisectionOnly));
   bw.newLine();
   bw.write("MaxHeuristicIterations=" + Integer.toString(maxHeuristicIterations));
   bw.newLine();

   for(int i =0; i < this.ruleRefs.size(); i++){
	   YieldAnalysisRuleRef ref = this.ruleRefs.get(i);

       if(!ref.isInitialized()){
           // alt is used only here, so it must be non-null whenever some reference is not yet
           // initialized.
           ref.initializeData(alt.getSystem());
       }
       ref.writeDataToFile(bw);
   }
   bw.write("YieldAnalysisEnd");
   bw.newLine();
   return true;
 }

  public boolean readFile(BufferedReader br) throws IOException{
    // The list is replaced before the null check, so even a null reader leaves this analysis with
    // no rule references.
    this.ruleRefs = new ArrayList<YieldAnalysisRuleRef>();
    if(br == null) return false;
    String theLine = br.readLine();
    while(theLine != null){
      // Lines containing '=' are treated only as settings and are never matched as markers;
      // unknown keys are ignored.
      int eqIndex = theLine.indexOf('=');
      if(eqIndex >= 0){
        String param = theLine.substring(0, eqIndex);
        String value = theLine.substring(1 + eqIndex);
        if(param.equals("UseHydropowerRules")){
          this.setUseHydropowerRules(Boolean.parseBoolean(value));
        } else if(param.equals("MaxIteration")){
          this.setMaxIterations(Integer.parseInt(value));
        } else if(param.equals("UseBisectionOnly")){
          this.setUseBisectionOnly(Boolean.parseBoolean(value));
        } else if(param.equals("MaxHeuristicIterations")){
          this.setMaxHeuristicIterations(Integer.parseInt(value));
        }
      }else{
        // Markers are compared case-insensitively, and the end marker stops the read.
        if(theLine.equalsIgnoreCase("YieldAnalysisEnd"))return true;
        else if (theLine.equalsIgnoreCase("YieldAnalysisRuleRefBegin")){
        	YieldAnalysisRuleRef yarr = new YieldAnalysisRuleRef();
            // The reference consumes its own lines from the same reader, so the loop resumes after
            // that reference's block.
            yarr.readFile(br);
            this.ruleRefs.add(yarr);
        }
      }
      theLine = br.readLine();
    }
    return true;
  }

  public Object clone(){
    try {
      // Object.clone copies every field shallowly, including the ruleRefs reference. The list is
      // therefore replaced below with cloned references so that the copy and the original share
      // none.
      YieldAnalysis copy = (YieldAnalysis) super.clone();
      copy.setMaxIterations(this.maxIterations);
      copy.setUseHydropowerRules(this.useHydropowerRules);
      copy.setUseBisectionOnly(this.useBisectionOnly);
      copy.setMaxHeuristicIterations(this.getMaxHeuristicIterations());
      List<YieldAnalysisRuleRef> list = new ArrayList<YieldAnalysisRuleRef>();
      for (int i = 0; i < this.ruleRefs.size(); i++) {
    	YieldAnalysisRuleRef yarr = ruleRefs.get(i);
        list.add((YieldAnalysisRuleRef) yarr.clone());
      }
      copy.setRuleRefs(list);
      return copy;
    } catch (CloneNotSupportedException cnse) {
     	// If cloning fails, the exception is printed and null is returned.
     	System.out.println(cnse);
    }
   	return null;
  }
}
