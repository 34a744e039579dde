/*
 * A rule that releases a fixed flow, optionally scaled by its demand scale, and saves it in a
 * line-based text format where every key starts with "Controller <rule type>" and an End line
 * closes the block.
 */
package hec.rss.model;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.model.RunTimeStep;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

public class ConstantRelease
  extends Rule
{
  static final long serialVersionUID = -3573612047213470445L;
  
  double _defaultRelease = 0.0D;
  
  public ConstantRelease() {
    setRuleType("Constant");
  }
  
  public ConstantRelease(Controller owner) {
    super(owner);
    setRuleType("Constant");
  }
  
  public double getReleaseValue() {
    if (useDemandScale()) {
      // Scaled case, for example a release of 100 with a demand scale of 0.5 gives 50.
      return _defaultRelease * getDemandScale();
    }
    return _defaultRelease;
  }
  
  public void setReleaseValue(double release) {
    _defaultRelease = release;
  }
  

  /**
   * Fills the holder as a flow in this rule's unit system using the scaled value, and a null
   * holder is ignored.
   */
  public void getReleaseValue(ParamDouble temp)
  {
    if (temp == null) {
      return;
    }
    temp.setParameterId(Parameter.PARAMID_FLOW);
    temp.setUnitSystem(getUnitSystem());
    temp.setValue(getReleaseValue());
  }
  
  /**
   * Returns the unscaled release and does not use its arguments.
   */
  public double getValue(AdjustableParameter param, RunTimeStep step, double defValueIfMissing)
  {
    return _defaultRelease;
  }
  


  public boolean writeData(BufferedWriter bw)
  {
    String ruleType = getRuleType();
    // Writes the rule type, the name, the release and End, then a blank line, in the order
    // readData expects.
    rma.util.RMAIO.fout(bw, "Controller Rule=" + ruleType);
    rma.util.RMAIO.fout(bw, "Controller " + ruleType + " Name=" + getName());
    rma.util.RMAIO.fout(bw, "Controller " + ruleType + " _defaultRelease=" + _defaultRelease);
    rma.util.RMAIO.fout(bw, "Controller " + ruleType + " End");
    rma.util.RMAIO.fout(bw, "");
    return true;
  }
  

  public boolean readData(BufferedReader br)
  {
    String ruleType = getRuleType();
    try
    {
      String line = br.readLine();
      while (line != null)
      {

        // Blank lines are skipped.
        if (line.length() == 0) {
          line = br.readLine();
        }
        else
        {
          // A line without the rule's prefix ends parsing, and that line has already been read
          // from the reader, so it is consumed.
          if (line.indexOf("Controller " + ruleType) < 0) {
            return true;
          }
          String type = rma.util.RMAIO.getType(line, "=");
          String param = rma.util.RMAIO.getParam(line, "=");
          if (type.compareTo("Controller " + ruleType + " Name") == 0) {
            setName(param);
          } else if (type.compareTo("Controller " + ruleType + " _defaultRelease") == 0) {
            // Keys that are not recognised are skipped; an IOException makes the method return
            // false.
            _defaultRelease = rma.util.RMAIO.parseDouble(param);
          } else if (type.compareTo("Controller " + ruleType + " End") == 0) {
            return true;
          }
          line = br.readLine();
        }
      }
      return true;
    } catch (IOException e) {
      return false;
    }
  }
}
