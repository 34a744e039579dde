package hec.rss.model;

import hec.heclib.util.intContainer;
import hec.rss.model.reports.AltInputReportInfc;
import hec.rss.model.reports.AltInputReportPreferences;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores all the scheduled capacity outages for a reservoir.
 * 
 */

public class CapacitySchedule 
extends hec.lang.NamedType 
implements hec.io.AsciiSerializable, Cloneable,
AltInputReportInfc {
  static final long serialVersionUID = -6422201653136532357L;

  /**
   * Map of Element ID to List of CapacityOutages.
   */
  public Map _outages;
  
  public CapacitySchedule() {
    _outages = new HashMap();
  }

  /**
   * Add a new outage to a given time series element. 
   * @param element Element elementIndex gives time series element id.
   * @param outage Capacity outage
   */
  public void addOutage(Element element, CapacityOutage outage){
    if (element == null) {
      return;
    }
    addOutage(element.getIndex(), outage);
  }
  
  public void addOutage(int elementIndex, CapacityOutage outage) {
    // Null outages and negative element indexes are ignored, and the schedule is not marked
    // modified in that case.
    if ((outage != null) && (elementIndex >= 0)) {
      
      // A fresh key is built for the lookup, so finding an existing list depends on intContainer
      // equality and hash code.
      intContainer intContainer = new intContainer(elementIndex);
      List capOutages = (List)_outages.get(intContainer);
      if (capOutages == null){
        capOutages = new ArrayList();
        _outages.put(intContainer, capOutages);
      }
      capOutages.add(outage);
      setModified(true);
    }
  }

  public Map getCapacityOutages() {
    return _outages;
  }

  public void setCapacityOutages( Map capacityOutages) {
    _outages = capacityOutages;
  }
  
  /**
   * Clears current outage capacity schedule.
   */
  public void clearOutages() {
    _outages.clear();
  }

  /**
   * Copies schedule.
   * @return Clone
   */
  public synchronized Object clone() {
    // call the inherited clone
    CapacitySchedule clonedObject = null;
    try{
      clonedObject = (CapacitySchedule)super.clone();
    } catch(CloneNotSupportedException e) {
      clonedObject = new CapacitySchedule();
      clonedObject.setName(this.getName());
      clonedObject.setDescription(this.getDescription());
    }
    // deep clone object references
    clonedObject._outages = new HashMap();
    for(java.util.Iterator iterator = _outages.keySet().iterator(); 
    iterator.hasNext();) {
      intContainer intContainer = (intContainer)iterator.next();
      List outages = (List)_outages.get(intContainer);
      List clonedOutages = new ArrayList(outages.size());
      for(int outageIndex = 0; outageIndex < outages.size(); ++outageIndex){
        CapacityOutage outage = (CapacityOutage)outages.get(outageIndex);
        clonedOutages.add((CapacityOutage)outage.clone());
      }
      // Each key is copied as well, so the two maps share no key objects.
      clonedObject._outages.put(new intContainer(intContainer), 
        clonedOutages);
    }
    // return the clone
    return clonedObject;
  }
  
  /**Returns value of field of this NamedType specified by given field object.

  /*
   * (non-Javadoc)
   * @see hec.lang.NamedType#getFieldObject(java.lang.reflect.Field)
   */

  public Object getFieldObject(Field field) {
    try {
      return field.get(this);
    } catch(IllegalAccessException exception) {
      return super.getFieldObject(field);
    }
  }

  /**Sets value of field of this NamedType specified by given field object.
   * @return True if successful, otherwise false, i.e., field not in NamedType.

  /*
   * (non-Javadoc)
   * @see hec.lang.NamedType#setFieldObject(java.lang.reflect.Field, java.lang.Object)
   */

  public boolean setFieldObject(Field field, Object value) {
    try {
      field.set(this, value);
      return true;
    } catch(IllegalAccessException exception) {
      return super.setFieldObject(field, value);
    } catch(IllegalArgumentException exception) {
      return super.setFieldObject(field, value);
    }
  }

  /* (non-Javadoc)
   * @see hec.rss.model.reports.AltInputReportInfc#outputReport(
   * hec.rss.model.reports.AltInputReportPreferences, org.jdom.Element)
   */
  public void outputReport(AltInputReportPreferences prefs, org.jdom.Element elem) {
    elem.setAttribute("Name", getName());
    elem.setAttribute("Description", getDescription());
    //Iterate through the outages
    for(java.util.Iterator iterator = _outages.keySet().iterator(); 
        iterator.hasNext();) {
      intContainer intContainer = (intContainer)iterator.next();
      org.jdom.Element outageElement = new org.jdom.Element("Element");
      elem.addContent(outageElement);
      outageElement.setAttribute("ID", intContainer.toString());
      List elemOutages = (List)_outages.get(intContainer);
      for (int i = 0; i < elemOutages.size(); i++) {
      CapacityOutage outage = (CapacityOutage)elemOutages.get(i);
      org.jdom.Element capacityOutage = new org.jdom.Element("Outage");
      // The outage elements are added to the schedule element, not to the element for their ID, so
      // each ID element comes out empty and followed by its outages.
      elem.addContent(capacityOutage);
      outage.outputReport(prefs,capacityOutage);
        
      }
    }
  }
}
