/*
 * Computes an element's forebay head loss from a rating object and exposes it per time step. The
 * rating is created lazily by getRatingObject, and its default independent variable is the flow
 * series at the element's downstream node. initialize resets the proxies, the rating and the
 * cached previous step, then fetches the two output series containers. getHeadLoss and
 * getPrevHeadLoss evaluate the rating at the current or previous step and turn invalid results
 * into 0. updateTSProxyList creates the output proxies, and getActiveTSProxies reports them.
 */
package hec.rss.model;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.heclib.util.doubleArrayContainer;
import hec.io.AsciiSerializable;
import hec.model.ModelVariable;
import hec.model.RunTimeStep;
import hec.model.TSRecordProxy;
import hec.rss.model.reports.AltInputReportInfc;
import hec.rss.model.reports.AltInputReportPreferences;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import rma.util.RMAConst;

/**
 * Forebay head loss of an element, computed from a rating object
 * whose default independent variable is the flow at the downstream node.
 **/
public class ForebayHeadLoss extends RssTSLocationObject implements
      Serializable, AsciiSerializable, Cloneable,
      RssModelVariableConstants, AltInputReportInfc
{
   static final long serialVersionUID = 4675546772150839144L;

   /**
    * Also reapplied by setupForSerialization, so the rating always carries this name when saved.
    */
   public final static String RATING_NAME = "Head Loss Rating";
   Element _element;
   RssRatingObject _ratingObject;
   /**
    * Scratch step reused by getPrevHeadLoss so it is not allocated on every call; initialize
    * clears it so a new run copies a fresh step.
    */
   private transient RunTimeStep prevStep = null;
   transient doubleArrayContainer headLossContainer;
   transient doubleArrayContainer forebayContainer;

   public ForebayHeadLoss()
   {
   }

   /**
    * Builds the default rating at once, and getDefaultIndependentVariable dereferences the
    * element, so e must not be null here.
    */
   public ForebayHeadLoss(Element e)
   {
      _element = e;
      _ratingObject = getRatingObject();
   }

   /**
    * Keeps the rating bound to the same element as this object.
    */
   public void setElement(Element element)
   {
      _element = element;
      if(_ratingObject!=null)
      {
         _ratingObject.setElement(element);
      }
   }

   @Override
   public synchronized Object clone()
   {
      // super.clone copies fields shallowly, so the rating is cloned separately and bound to the
      // clone's element; otherwise both copies would share one rating.
      ForebayHeadLoss hl = (ForebayHeadLoss)super.clone();
      if(_ratingObject!=null)
      {
         hl._ratingObject = (RssRatingObject)_ratingObject.clone();
         hl._ratingObject.setElement(hl._element);
      }
      return hl;
   }

   public void initialize()
   {
      for (int i = 0; i < tsProxies.size(); i++) {
         TSRecordProxy p = (TSRecordProxy)tsProxies.elementAt(i);
         if(p == null)
            continue;
         p.initialize();
      }
      if(_ratingObject!=null)
         _ratingObject.initialize();
      prevStep = null;
      // Output containers are looked up under the path part from getOutputBPart with codes 143 and
      // 144, the same pair that updateTSProxyList registers.
      headLossContainer = getTSContainer(getOutputBPart(), 143);
      forebayContainer = getTSContainer(getOutputBPart(), 144);
   }

   /**
    * Returns 0 when there is no rating or it does not use an independent variable; otherwise the
    * rating's elevation at st, and any value rejected by RMAConst.isValidValue is also reported as
    * 0.
    */
   public double getHeadLoss(RunTimeStep st)
   {
      double val = 0.0;
      if(_ratingObject==null || !_ratingObject.usesIndependentVariable())
         return val;
      val = _ratingObject.getElevation(st,0.0);
      if(!RMAConst.isValidValue(val))
         val = 0.0;
      return val;
   }

   /**
    * Get the previous head loss value from the previous time step.
    * @param st the current time step trying to solve.
    * @return the head loss from the previous time step.
    */
   public double getPrevHeadLoss(RunTimeStep st)
   {
      double val = 0.0;
      if(_ratingObject==null)
         return val;
      if(!_ratingObject.usesIndependentVariable())
         return val;
      // The first st is copied once; after that only the step index is replaced with
      // st.getPrevStep(), so the other fields keep the values of the first step seen since
      // initialize.
      if(prevStep == null)
         prevStep = new RunTimeStep(st);
      prevStep.step = st.getPrevStep();
      val = _ratingObject.getElevation(prevStep,0.0);
      if(!RMAConst.isValidValue(val))
         val = 0.0;
      return val;
   }

   /**
    * Return the computed head loss in the parameter.
    */
   public void getHeadLoss(RunTimeStep st, ParamDouble val)
   {
      // Requires a non-null element, whose unit system is stamped on the value; the parameter id
      // is elevation because head loss is expressed as an elevation difference.
      val.setValue(getHeadLoss(st));
      val.setUnitSystem(_element.getUnitSystem());
      val.setParameterId(Parameter.PARAMID_ELEV);
   }

   /**
    * Return the computed previous head loss in the parameter.
    */
   public void getPrevHeadLoss(RunTimeStep st, ParamDouble val)
   {
      val.setValue(getPrevHeadLoss(st));
      val.setUnitSystem(_element.getUnitSystem());
      val.setParameterId(Parameter.PARAMID_ELEV);
   }

   /**
    * The lazily built rating evaluates from its independent variable instead of a rating-curve
    * elevation, and it is named RATING_NAME.
    */
   public RssRatingObject getRatingObject()
   {
      if(_ratingObject == null)
      {
         _ratingObject = new RssRatingObject(_element);
         _ratingObject.setUsesIndependentVariable(true);
         _ratingObject.setUsesRatingCurveElev(false);         
         IndependentVariable iv = getDefaultIndependentVariable();
         _ratingObject.setIndependentVariable(iv);
         _ratingObject.setRatingName(RATING_NAME);         
      }
      return _ratingObject;
   }
   
   /**
    * ts stays null when the element has no downstream node, and the model variable still describes
    * node flow, with the element's top parent as the owning location.
    */
   public IndependentVariable getDefaultIndependentVariable()
   {
      IndependentVariable result = new IndependentVariable(2);

      Element e = getElement();
      Element pe = e.getTopParent();
      RssNode downNode = e.getDownstreamNode();
      e.getUpstreamNode();
      TSRecordProxy ts = null;
      if(downNode != null)
         ts = downNode.getTSRecordProxy(VID_NODE_FLOW);

      result.setModalVariableInfo(ts,pe,
                                  new ModelVariable("Node","Flow",0,Parameter.PARAMID_FLOW));      
      
      return result;      
   }

   public Element getElement()
   {
      return _element;
   }
   
   @Override
   public RssSystem getSystem()
   {
      if(_element == null)
         return null;
      return _element.getSystem();
   }

   public void setRatingObject(RssRatingObject r)
   {
      _ratingObject = r;
   }

   public void getReferencedStateVariables(List v)
   {
      if(_ratingObject != null)
         _ratingObject.getReferencedStateVariables(v);
   }
   
   /**
    * Builds a unique path part from the element's path parts followed by "FOREBAY".
    */
   protected String getOutputBPart()
   {
      List pathparts = getElement().getPathParts();
      if(pathparts == null)
         pathparts = new ArrayList();
      pathparts.add("FOREBAY");
      return getElement().getSystem().generateUniquePathPart(pathparts,"-");      
   }   

   /**
    * Type 1 collects input proxies, and any other type collects non-input ones; the rating's
    * proxies are then merged, and for type 0 the two output proxies are appended.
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
      
      if(_ratingObject!= null)
         _ratingObject.getActiveTSProxies(ar,type);

      if(type == 0)
      {
         ar.add(getTSRecordProxy(getOutputBPart(), 143));
         ar.add(getTSRecordProxy(getOutputBPart(), 144));
      }
      return ar;      
   }

   /**
    * Each add is preceded by a lookup, so calling this repeatedly does not register duplicates;
    * the element's function is also given a tail elevation proxy.
    */
   @Override
   public void updateTSProxyList()
   {
      if(_element == null)
         return;
      
      if(_element.getFunction() != null)
      {   
         if(_element.getFunction().getTSRecordProxy(VID_TAIL_ELEV) == null)
            _element.getFunction().addTSRecordProxy(VID_TAIL_ELEV);
      }
      
      if(_ratingObject!= null)
         _ratingObject.updateTSProxyList();
      
      if(getTSRecordProxy(getOutputBPart(), 143) == null)
         addTSRecordProxy(getOutputBPart(), 143);         

      if(getTSRecordProxy(getOutputBPart(), 144) == null)
         addTSRecordProxy(getOutputBPart(), 144);         
   }

   public void setupForSerialization()
   {
      if(_ratingObject != null)
      {
         _ratingObject.setRatingName(RATING_NAME);
         _ratingObject.setupForSerialization();
      }
   }

   /**
    * An inaccessible field yields null instead of an exception.
    */
   @Override
   public Object getFieldObject(Field field)
   {
      try {
         return field.get(this);
      }catch(IllegalAccessException ex)
      {
         return null;
      }
   }
   
   /**
    * Returns false when the field is inaccessible or the value's type does not fit it.
    */
   @Override
   public boolean setFieldObject(Field field, Object obj)
   {
      try
      {
         field.set(this,obj);         
      }catch(IllegalAccessException ex)
      {
         return false;
      }catch(IllegalArgumentException ex)
      {
         return false;
      }
      return true;
   }

   /**
    * Writes the display name and a Rating_Curve child filled by the rating; the rating must
    * already exist.
    */
   @Override
   public void outputReport(AltInputReportPreferences prefs,org.jdom.Element e)
   {
      e.setAttribute("Name",this.getDisplayName());
      org.jdom.Element ratingElement = new org.jdom.Element("Rating_Curve");
      e.addContent(ratingElement);
      _ratingObject.outputReport(prefs,ratingElement);
   }
}
