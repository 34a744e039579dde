/*
 * A base for elevation-driven structures whose release comes from getRelease, which is zero here.
 * The two periodAverageFlow variants average that release over a time series or over an elevation
 * range. It also lazily builds a "Flow" adjustable parameter and has reflective field access.
 */
package hec.rss.model;

import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;

import java.lang.reflect.Field;
import java.util.Vector;

public abstract class ControlStructure
  extends Function
{
  public ControlStructure() {}
  
  public ControlStructure(Element ownerElement)
  {
    super(ownerElement);
  }
  

  /**
   * Each interval uses the release at its mean elevation, weighted by its share of the total time;
   * for times 0, 1 and 3 the weights are 1/3 and 2/3. It needs nelev of at least 2 and a nonzero
   * time span.
   */
  public double periodAverageFlow(double[] times, double elevations[], int nelev)
  {
    double averageOutflow = 0.0D;
    double totalTime = times[(nelev - 1)] - times[0];
    for (int ii = 1; ii < nelev; ii++) {
      averageOutflow += getRelease((elevations[ii] + elevations[(ii - 1)]) * 0.5D) * (times[ii] - times[(ii - 1)]) / totalTime;
    }
    

    return averageOutflow;
  }
  


  /**
   * Splits e1 to e2 into 12 equal steps, applies a three-point rule on each and averages them; for
   * 100 to 112 each step is 1 wide.
   */
  public double periodAverageFlow(double e1, double e2, double te)
  {
    double r1 = getRelease(e1);
    double r2 = getRelease(e2);
    if ((r1 <= 0.0D) && (r2 <= 0.0D)) {
      return 0.0D;
    }
    

    int nIntervals = 12;
    double sum = 0.0D;
    double width = (e2 - e1) / nIntervals;
    
    // The seed lets each step's left value reuse the previous step's right value, and e1 itself
    // moves forward one width per step.
    double y2 = getRelease(e1);
    for (int ii = 0; ii < nIntervals; ii++) {
      double x1 = e1;
      double x2 = e1 += width;
      double x = (x1 + x2) / 2.0D;
      double y1 = y2;
      y2 = getRelease(x2);
      double y = getRelease(x);
      // Steps with no release at either end add nothing but still count in the divisor.
      if ((y1 <= 0.0D) && (y2 <= 0.0D)) {
        continue;
      }
      
      // Simpson weights when both ends release, otherwise a smoother blend
      if (!(y1 <= 0.0D) && !(y2 <= 0.0D))
      {
        sum += 0.1666666D * y1 + 0.6666666D * y + 0.1666666D * y2;
      }
      else
      {
        // Both weight sets sum to one, so each step adds a mean release, and dividing by 12 gives
        // the average over the range.
        sum += 0.25D * y1 + 0.5D * y + 0.25D * y2;
      }
    }
    
    return sum / nIntervals;
  }
  



  public double getRelease(double elevation)
  {
    return 0.0D;
  }
  
  public double getEstimatedFlow(RunTimeStep step, int ii) {
    return 0.0D;
  }
  public double getEstimatedROI(RunTimeStep step, int ii) {
    return 0.0D;
  }
  public double getEstimatedROD(RunTimeStep step, int ii) {
    return 0.0D;
  }
  





  /**
   * Created once and reused, so every caller shares the same parameter.
   */
  public AdjustableParameter getAdjustableParameter()
  {
    if (adjustableParam == null) {
      adjustableParam = new AdjustableParameter(this);
      adjustableParam.setName("Flow");
    }
    return adjustableParam;
  }
  



  public void copyInto(ControlStructure rhs)
  {
    // A null target is ignored.
    if (rhs == null) return;
    super.copyInto(rhs);
  }
  
  Vector getDirectNodes()
  {
    return element.getNodeVector();
  }
  
  /**
   * Returns 0 and does nothing else here.
   */
  public int initForecastOperations(RunTimeWindow window)
  {
    return 0;
  }
  
  public Object getFieldObject(Field field)
  {
    try {
      // Same reflective pattern as in Continuity: try this object first, then the superclass.
      return field.get(this);
    } catch (IllegalAccessException ex) {}
    return super.getFieldObject(field);
  }
  
  public boolean setFieldObject(Field field, Object object)
  {
    try {
      field.set(this, object);
      return true;
    } catch (IllegalAccessException ex) {
      return super.setFieldObject(field, object);
    } catch (IllegalArgumentException i) {}
    return super.setFieldObject(field, object);
  }
}
