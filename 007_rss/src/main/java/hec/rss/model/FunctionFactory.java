/*
 * Maps a trimmed, case-sensitive type name to a new Function bound to the element and gives the
 * function that name; unknown names return null.
 */
package hec.rss.model;

public class FunctionFactory
{

  /**
   * Creates a new instance of FunctionFactory
   */
  public FunctionFactory()
  {
  }

  static public Function newFunction(Element element, String name)
  {
    Function func = null;
    // A null name throws here, before any matching.
    name = name.trim();

    if (name.compareTo("NullRouting") == 0) {
    	NullRouting nullRouting = new NullRouting(element);
    }

    if (name.compareTo("CoefRouting") == 0) {
        func = new CoefRouting(element);
      }
     else if (name.compareTo("NullRouting") == 0) {
        func = new NullRouting(element);
      }
     else if (name.compareTo("Storage") == 0) {
        func = new Storage(element);
      }
     else if (name.compareTo("Junction") == 0) {
        func = new Junction(element);
      }
     else if (name.compareTo("Dam") == 0) {
        func = new Dam(element);
      }
     else if (name.compareTo("AdjustableFlow") == 0) {
        func = new AdjustableFlow(element);
      }
     else if (name.compareTo("AdjustableDiversion") == 0) {
        func = new AdjustableDiversion(element);
      }
     else if (name.compareTo("PowerPlantFlow") == 0) {
        func = new PowerPlantFlow(element);
      }
     else if (name.compareTo("Spillway") == 0) {
        func = new Spillway(element);
      }
     else if (name.compareTo("Pump") == 0) {
        // The name "Pump" builds a PumpFlow and "ReversiblePump" builds a ReversiblePumpFlow, so
        // these names differ from their class names.
        func = new PumpFlow(element);
      }
     else if (name.compareTo("ReversiblePump") == 0) {
        func = new ReversiblePumpFlow(element);
      }
     else {
    	 func = null;
     }
    if (func != null) func.setName(name);
    return func;
  }
}
