/*
 * Wraps the base YieldAnalysis block between ReservoirYieldAnalysisBegin and
 * ReservoirYieldAnalysisEnd marker lines and adds no fields of its own. On reading, it skips lines
 * until YieldAnalysisBegin and hands the reader to the base class, which consumes lines through
 * YieldAnalysisEnd.
 */
package hec.rss.model;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

/**
 * Class to contain a yield analysis for reservoir computations
 */

public class ReservoirYieldAnalysis extends YieldAnalysis {

 public boolean writeFile(BufferedWriter bw, RssAlt alt) throws IOException{
   if((bw == null)) return false;

   bw.write("ReservoirYieldAnalysisBegin");
   bw.newLine();

  super.writeFile(bw, alt);

   bw.write("ReservoirYieldAnalysisEnd");
   bw.newLine();
   return true;
 }

  public boolean readFile(BufferedReader br) throws IOException{
    if(br == null) return false;
    String theLine = br.readLine();
    while(theLine != null){
      if(theLine.equalsIgnoreCase("ReservoirYieldAnalysisEnd")) {
        return true;
      } else if(theLine.equalsIgnoreCase("YieldAnalysisBegin")) {
        super.readFile(br);
      }
      theLine = br.readLine();
    }
    // If the stream ends before the end marker, the method still returns true.
    return true;
  }

  public Object clone(){
    ReservoirYieldAnalysis copy = (ReservoirYieldAnalysis) super.clone();
    return copy;
  }
}
