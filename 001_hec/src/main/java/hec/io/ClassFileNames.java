/*
 * Maps a fully qualified class name to a relative file path, matching exact names first and then
 * the hec.fda.model prefix; any other name prints a warning and yields null.
 */
package hec.io;

public class ClassFileNames
{

  public static String getFileNameforClass(String className)
  {
    if(className.equals("hec.sid.model.SidDamageAreaData"))
    {
      return "sia/damage.ssys";
    }
    else if(className.equals("hec.sid.model.SidLeveeData"))
    {
      return "sia/levee.ssys";
    }
    else if(className.equals("hec.sid.model.SidPlanData"))
    {
      return "sia/plan.ssys";
    }
    else if(className.equals("hec.sid.model.SidCostFunction"))
    {
      return "sia/cost.ssys";
    }
    else if(className.equals("hec.sid.model.CostOutputData"))
    {
      return "sia/cost_output.ssys";
    }

    else if(className.startsWith("hec.fda.model"))
    {
      int lastDot=className.lastIndexOf('.');
      // For hec.fda.model.Plan the text after the last dot is Plan, giving fda/Plan.fda.
      String name=className.substring(lastDot+1);
      return "fda/"+name+".fda";
    }
    System.out.println("AsciiFileNameFactory: WARNING unknown class "+className);
    return null;
  }
}
