/*
 * Base type for the computation that an element runs during hindcast and forecast steps. It keeps
 * a back-reference to its element and an optional adjustable parameter, and it treats the flow
 * series on the element's downstream nodes as its computed output. Subclasses override the
 * equation and step methods; the defaults log an error through the element's system and report
 * failure. Shared helpers convert flows to volumes, build names and output path parts, and clone
 * or re-parent the adjustable parameter and proxies. Most methods dereference the element, so it
 * must be set before initialize or any compute call.
 */
package hec.rss.model;

import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;
import hec.model.TSRecordProxy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * The base class for all functions that operate on an element.
 * A function defines how the control flow is computed for a
 * specific element.
 * This base class uses the TSRecordProxy of the downstream nodes
 * for the locations of "computed" flow time series.
 */
public abstract class Function extends RssTSLocationObject 
       implements RssTSLocation,
                  RssReturnStatusConstants, 
                  RssModelVariableConstants
{
   // Reference back to object containing this function
   Element element = null;
   /**
    * Optional; clone and copyInto give each copy its own parameter pointing back at the function
    * that owns it.
    */
   AdjustableParameter adjustableParam = null;


   public Function()
   {
   }

   public Function(Element element)
   {
      this.element = element;
   }

   public void cleanupFromDeSerialization()
   {
   }
   
   /**
    * Returns 0 for a null step. A period-average step uses only the end flow q2, and otherwise the
    * mean of q1 and q2 is used: for example q1=100 and q2=200 over 3600 seconds gives 150 /
    * DSDT_TO_Q * 3600.
    */
   public static double getFlowVolume(RunTimeStep step, double q1, double q2)
   {
      if(step == null)
         return 0;
      double retval;

      if(step.isPerAvgTimeStep())
      {
          retval = q2 / Storage.DSDT_TO_Q * step.getTimeStepSeconds();
      }else      
         retval = (q1 + q2)*0.5 / Storage.DSDT_TO_Q * step.getTimeStepSeconds();
      return retval;
   }

   /**
    * The step index is clamped into the array, and the earlier index is one less but not below 0.
    * For example step 0 uses q[0] twice, and step 5 with three values uses q[1] and q[2].
    */
   public static double getFlowVolume(RunTimeStep step,double [] q)
   {
      if(step == null || q == null)
         return 0;
      int step1 = step.step;
      if(step1 < 0)
         step1 = 0;
      else if(step1 >= q.length)
         step1 = q.length-1;
      int step2 = step1 -1;
      if(step2 < 0)
         step2 = 0;

      return getFlowVolume(step,q[step2],q[step1]);
   }   

   @Override
   public RssSystem getSystem()
   {
      if(element == null)
         return null;
      return element.getSystem();
   }

   public void printErrorMessage(String fun)
   {
      // The single argument becomes the message, and no method suffix is added.
      printErrorMessage(null, fun);
   }

   /**
    * The message is prefixed with the class name, plus ".fun" when fun is given, and a second line
    * names the element; the element and its system must be non-null.
    */
   public void printErrorMessage(String fun, String msg)
   {
      RssSystem sys = element.getSystem();

      String callingFun = this.getClass().getName();

      if(fun != null)
         callingFun += '.' + fun;

      sys.printErrorMessage(callingFun + ": " + msg);

      sys.printMessage(element.getClass().getName()+ ": " + element.getFullName());
   }

   public void applyHindcastData(HindcastData data)
   {

   }

   // used to identify/label this function; the owner element's display name is used when present
   @Override
   public String getDisplayName()
   {
      if( element == null )
         return getName();
      return element.getDisplayName();
   }
   
   /**
    * If the path parts total at most 64 characters, the full name is used; for example "DAM" plus
    * "SPILL" is 8 characters. Longer names get a unique "-"-joined part from the system, or the
    * first 64 characters of the full name when there is no system.
    */
   protected String getOutputBPart()
   {
      List pathparts = getPathParts();
      int sum = 0;
      for(int i=0;i<pathparts.size();i++)
         sum += pathparts.get(i).toString().length();
      
      if(sum <=64)
         return getFullName();
      
      RssSystem sys = getElement().getSystem();
      if(sys!=null)
         return sys.generateUniquePathPart(pathparts,"-");
      return getFullName().substring(0,64);
   }

   /**
    * The element's path parts are followed by this function's name; with no element or no parts,
    * the list holds just the name.
    */
   List getPathParts()
   {
      List ar = null;

      if( element != null )
         ar  = element.getPathParts();
      if(ar == null )
      {
         ar = new ArrayList();
      }
      ar.add(getName());
      return ar;
   }
   /**
    * The element's full name and this name are joined with "-", or only this name is used when
    * there is no element.
    */
   public String getFullName()
   {
      if( element == null )
         return getName();
      return element.getFullName() + "-" + getName();
   }

   public void setupForSerialization()
   {
   }

   // Build an array of Hindcast data handles
   public void getHindcastDataList(Vector ar)
   {
   }

   /**
    * Unlike the other accessors, this fails loudly with an error when there is no parent element
    * instead of returning a default.
    */
   public int getUnitSystem()
   {
      if(element == null)
         throw new IllegalAccessError( "ERROR <Function.getUnitSystem()> : Null parent Element.  Can't get Unit System");
      return element.getUnitSystem();
   }

   // resets the back pointers to the new parent
   public void resetParent(Element newParent)
   {
      setElement(newParent);
      if(adjustableParam != null)
         adjustableParam.setFunction(this);
      
      Enumeration enum2 = tsProxies.elements( );
      while(enum2.hasMoreElements() )
      {
         TSRecordProxy proxy = (TSRecordProxy)enum2.nextElement();
         proxy.setParent(this);
      }
   }

   /**
    * After the superclass copy, this object takes a clone of newObject's adjustable parameter,
    * rebound to this function; a null newObject does nothing.
    */
   public void copyInto(Function newObject)
   {
      if(newObject == null)
         return;
      super.copyInto(newObject);
      if(newObject.adjustableParam != null)
      {
         adjustableParam = (AdjustableParameter)newObject.adjustableParam.clone();
         adjustableParam.setFunction(this);
      }
   }
   @Override
   public synchronized Object clone()
   {
      // The adjustable parameter is deep-copied so the clone's parameter points at the clone, not
      // at this function.
      Function retval = (Function)super.clone();
      if(adjustableParam != null)
      {
         retval.adjustableParam = (AdjustableParameter)adjustableParam.clone();
         retval.adjustableParam.setFunction(retval);
      }
      return retval;
   }

   // nodes of the element with node direction 0
   Vector getDirectNodes()
   {
      Vector directNodes = new Vector();
      RssNode nd;
      for(int i=0;i<element.getNodeCount();i++)
      {
         nd = element.getNode(i);

         if( nd != null && element.getNodeDir(i) == 0 )
            directNodes.addElement(nd);
      }
      return directNodes;
   }

   public void setElement(Element element)
   {
      this.element = element;
   }

   public Element getElement()
   {
      return element;
   }

   /**
    * The adjustable parameter is initialized before the proxies; null proxy slots are skipped, and
    * the shown code always reports success.
    */
   public boolean initialize()
   {
      if( adjustableParam != null )
         adjustableParam.initialize();

      for(int t=0;t<tsProxies.size();t++)
      {
         TSRecordProxy proxy = (TSRecordProxy)tsProxies.elementAt(t);
         if(proxy == null)
            continue;
         proxy.initialize();
      }

      return true;
   }

   public boolean initHindcastLoop(RunTimeWindow window)
   {
      return true;
   }

   public boolean initForecastLoop(RunTimeWindow window)
   {
      return true;
   }

   public void saveFunctionState(int option)
   {
   }

   public void restoreFunctionState(int option)
   {
   }

   public boolean hasDefaultParameters()
   {
      return false;
   }

   /**
    * Matches the name exactly with compareTo; returns null when there is no parameter or the name
    * differs.
    */
   public AdjustableParameter findAdjParam( String paramName )
   {
      try{
         if( adjustableParam != null && paramName.compareTo(adjustableParam.getName()) == 0 )
            return adjustableParam;}
      catch(IllegalArgumentException ex)
      {
         throw ex;
      }
      return null;
   }

   /**
    * Default for subclasses without an equation: logs through the element's system and returns
    * false, so the element must be set.
    */
   public boolean getForecastEquation(ModelRunTime equation)
   {
      element.getSystem().printErrorMessage(
         "Function.getForecastEquation: not implemented in Class " + this.getClass().getName());
      return false;
   }

   public boolean getHindcastEquation(ModelRunTime equation)
   {
      element.getSystem().printErrorMessage(
         "Function.getHindcastEquation: not implemented in Class " + this.getClass().getName());
      return false;
   }

   // Default: reports that the subclass does not implement this and returns 1.
   public int computeHindcastStep(RunTimeStep step)
   {
      element.getSystem().printErrorMessage(
         "Function.computeHindcastStep: not implemented in Class " + this.getClass().getName());
      return 1;
   }

   // Default: reports that the subclass does not implement this and returns 1.
   public int computeForecastStep(RunTimeStep step)
   {
      element.getSystem().printErrorMessage(
         "Function.computeForecastStep: not implemented in Class " + this.getClass().getName());
      return 1;
   }

   /**
    * The arrays and level are ignored, and the call goes to the single-argument version.
    */
   public int computeForecastStep(RunTimeStep step, double [] upstrm, double [] dnstrm, int level)
   {
      // Default: call the simple version of this function
      return computeForecastStep(step);
   }


   /**
    * Returns 0 regardless of the flows given.
    */
   public double computeSubStepFlow(RunTimeStep step, double startFlow, double endFlow)
   {
      // Default: not implemented, returns 0
      return 0.0;
   }



   // Writes any data that is required for the function to function correctly
   public boolean writeData( BufferedWriter bw )
   {
      return true;
   }

   // Reads any functional data
   public boolean readData( BufferedReader br )
   {
      return true;
   }

   public AdjustableParameter getAdjustableParameter()
   {
      return adjustableParam;
   }

   public String getKeyStringForObject(Object obj)
   {
      return element.getKeyStringForObject(obj);
   }

   public Object getObjectForKeyString(String key)
   {
      return element.getObjectForKeyString(key);
   }

   /**
    * Type 1 collects input proxies, and any other type collects non-input ones; subclasses that
    * own more proxies extend this.
    */
   public Vector getActiveTSProxies(Vector ar, int type)
   {
      if(ar == null)
         ar = new Vector();

      //---- Merge this object's proxies with any others
      boolean inputSearch = false;

      if(type == 1)
         inputSearch = true;

      int n = tsProxies.size();
      TSRecordProxy p;

      for(int i=0;i<n;i++)
      {
         p = (TSRecordProxy)tsProxies.elementAt(i);
         if(p.isInput() == inputSearch)
            ar.add(p);
      }
      return ar;
   }
   
   /**
    * Gives every downstream node a node-flow proxy if it lacks one, because those proxies hold
    * this function's computed flows.
    */
   @Override
   public void updateTSProxyList()
   {
      if(element == null)
         return;
      List ar = element.getDownstreamNodes(null);
      int sz = ar.size(); 
      RssNode node;
      for(int i=0;i<sz;i++)
      {
         node = (RssNode)ar.get(i);
         if(node.getTSRecordProxy(VID_NODE_FLOW) == null)
            node.addTSRecordProxy(VID_NODE_FLOW);
      }
   } 

   public Vector getComputedTSRecordProxies()
   {
      return getComputedTSRecordProxies(null);
   }
   
   /**
    * Downstream nodes that are null or have no node-flow proxy are skipped, so the result may be
    * shorter than the node list.
    */
   @Override
   public Vector getComputedTSRecordProxies(Vector ar)
   {
      if(ar == null)
         ar = new Vector();
      List nodes = element.getDownstreamNodes(null);
      RssNode node;
      for(int i=0;i<nodes.size();i++)
      {
         node = (RssNode)nodes.get(i);
         if(node == null || node.getTSRecordProxy(VID_NODE_FLOW) == null)
            continue;
         ar.addElement(node.getTSRecordProxy(VID_NODE_FLOW));
      }
      return ar;
   }

   /**
    * Only the direction decides the result: direction 0 counts as computed, and the index and node
    * are not consulted.
    */
   public boolean isNodeComputed(int index, RssNode nd, Integer dir)
   {
      if(dir.intValue() == 0)
         return true;
      return false;
   }


   // Saves a function's state to a hotstart state.
   public void saveHotstartState(HotstartState state, int mode)
   {
   }

   // Restores a function's state from a hotstart state.
   public boolean restoreHotstartState(HotstartState state)
   {
      return true;
   }

   /**
    * When this class cannot access the field, the superclass accessor is tried instead of failing.
    */
   @Override
   public Object getFieldObject(Field field)
   {
      try
      {
         return field.get(this);                
      }catch(IllegalAccessException ex)
      {
         return super.getFieldObject(field);
      }
   }

   @Override
   public boolean setFieldObject(Field field,Object value)
   {
      try
      {
         field.set(this, value);
         return true;         
      }catch(IllegalAccessException ex)
      {
         return super.setFieldObject(field,value);
      }catch(IllegalArgumentException ex)
      {             
         return super.setFieldObject(field,value);
      }
   }

}
