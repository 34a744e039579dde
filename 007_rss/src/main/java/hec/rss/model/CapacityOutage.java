package hec.rss.model;

import hec.heclib.util.HecTime;
import hec.model.NoRepeatInterval;
import hec.model.RepeatInterval;
import hec.rss.model.reports.AltInputReportInfc;
import hec.rss.model.reports.AltInputReportPreferences;

import java.lang.reflect.Field;

/**
 * Stores a single capacity outage for the reservoir.
 * 
 */

public class CapacityOutage extends hec.lang.NamedType 
implements hec.io.AsciiSerializable, Cloneable,
AltInputReportInfc {
  static final long serialVersionUID = 4326108240122629718L;

  /**
   * Start and end times are set in place by the setters and a null argument makes them undefined,
   * so these fields are never null through the setters.
   */
  private HecTime _startTime = new HecTime();
  private HecTime _endTime = new HecTime();
  private double _factor;
  private boolean _isActive = true;
  private RepeatInterval _repeatInterval = new NoRepeatInterval();
  // instantaneous vs. average period
  private boolean _isPeriodAverage = true;
  
  public CapacityOutage() {
  }

  public HecTime getStartTime() {
    return _startTime;
  }

  public void setStartTime(HecTime time) {
    if (time != null) {
      _startTime.set(time);
    } else {
      _startTime.setUndefined();
    }
  }

  public HecTime getEndTime() {
    return _endTime;
  }

  public void setEndTime(HecTime time) {
    if (time != null) {
      _endTime.set(time);
    } else {
      _endTime.setUndefined();
    }
  }

  public void setFactor(double factor) {
    _factor = factor;
  }

  public double getFactor() {
    return _factor;
  }
  
  public RepeatInterval getRepeatInterval() {
    return _repeatInterval;
  }
  
  public void setRepeatInterval(RepeatInterval interval) {
    _repeatInterval = interval;
  }

  public boolean isActive() {
    return _isActive;
  }

  public void setActive(boolean isActive) {
    _isActive = isActive;
  }

  /**
   * Copies outage.
   * @return Clone
   */
  public synchronized Object clone() {
    try{
      // call the inherited clone
      CapacityOutage clonedObject = (CapacityOutage)super.clone();

      // clone the references
      // HecTime is copied so that the clone does not share mutable times with this outage.
      if(_startTime != null){
        clonedObject._startTime = new hec.heclib.util.HecTime(_startTime);
      }

      if(_endTime != null){
        clonedObject._endTime = new hec.heclib.util.HecTime(_endTime);
      }

      try {
        if(_repeatInterval != null){
          clonedObject._repeatInterval = 
            (RepeatInterval)_repeatInterval.clone();
        }
      } catch(CloneNotSupportedException e) {
        throw e;
      }
      
      //return the clone
      return clonedObject;
    } catch(CloneNotSupportedException e) {
      // If cloning fails, only the name and description carry over; the times, factor and repeat
      // interval are left at their defaults.
      CapacityOutage clonedObject = new CapacityOutage();
      clonedObject.setName(getName());
      clonedObject.setDescription(getDescription());
      return clonedObject;
    }
  }
  
    /**
   * Computes the scaling factor for this outage given a time interval.
   * @param startTime The start of the time interval (inclusive)
   * @param endTime The end of the time interval (inclusive)
   * @return The scaling factor which is the percentage of time in the
   * interval that the outage is applied.
   */
  public double getFactorForStep(HecTime startTime, HecTime endTime){
    return getFactorForStep(startTime, endTime, true);
  }
  
  /**
   * Computes the scaling factor for this outage given a time interval.
   * @param startTime The start of the time interval (inclusive)
   * @param endTime The end of the time interval (inclusive)
   * @param repeat True if the repeating interval of the outage is used.
   * @return The scaling factor which is the percentage of time in the
   * interval that the outage is applied.
   */
  public double getFactorForStep(HecTime startTime, HecTime endTime, 
                                 boolean repeat) {
    // An undefined or null interval means no outage applies, so the factor is 1.0, which leaves
    // capacity unchanged.
    if (startTime == null || !startTime.isDefined() || endTime == null || 
        !endTime.isDefined()) {
      return 1.0;
    }
    
    int startMin = _startTime.value();
    int endMin = _endTime.value();
    int startT = startTime.value();
    int endT = endTime.value();
    if (repeat) {
      // A step that ends before the outage starts is not affected.
      if (endT < startMin) {
        return 1.0;
      }
      if (_repeatInterval != null && !(_repeatInterval 
          instanceof NoRepeatInterval)) {
        if (_repeatInterval.getEndDate() != null && 
            _repeatInterval.getEndDate().greaterThan(_startTime)) {
          int endDate = _repeatInterval.getEndDate().value();
          // The repeat end date is only honored when it is later than the outage start. Here a
          // step starting exactly on the end date is excluded; the non-repeat branch below
          // excludes it only when the step starts after that date.
          if (startT >= endDate) {
            return 1.0;
          }
        }
        // The returned window replaces the first outage window with the occurrence that overlaps
        // this step; index 0 is its start and index 1 its end.
        HecTime[] two = _repeatInterval.getNextRepeatTime(_startTime, 
          startTime, _endTime, endTime);
        if (two.length == 0) {
          System.out.println(
            " Capacity Outage: Expected repeat interval but there were none.");
          return 1.0;
        }
        startMin = two[0].value();
        endMin = two[1].value();
        if (startMin > endT) {
          return 1.0;
        }
      } else if (startT > endMin) {
        return 1.0;
      }     
      // The outage window is clipped to the step so only the overlap counts.
      if (startMin < startT) {
        // interval starts in the middle so correct start
        startMin = startT;
      }
      if (endMin > endT) {
        // interval ends in the middle so correct end
        endMin = endT;
      }
      double subInterval = endMin - startMin;
      double interval = endT - startT;
      double percentInRegion = subInterval/interval;
      // Blends the unaffected and affected parts of the step. For example, an outage covering 6 of
      // 24 hours with factor 0.5 gives 0.75 + 0.25 * 0.5 = 0.875.
      return 1.0 - percentInRegion+ (percentInRegion * _factor);
    } else {
      double interval = endT - startT;      
      double percentInRegion = 0.;
      if (endT < startMin) {
        return 1.0;
      }
      if (_repeatInterval != null && !(_repeatInterval 
          instanceof NoRepeatInterval)) {
        if (_repeatInterval.getEndDate() != null && 
            _repeatInterval.getEndDate().greaterThan(_startTime)) {
          int endDate = _repeatInterval.getEndDate().value();
          if (startT > endDate) {
            return 1.0;
          }
        }
        HecTime[] two = _repeatInterval.getNextRepeatTime(_startTime, 
          startTime, _endTime, endTime);
        if (two.length == 0) {
          System.out.println(
            " Capacity Outage: Expected repeat interval but there were none.");
          return 1.0;
        }
        startMin = two[0].value();
        endMin = two[1].value();
        // This branch checks for a repeat window that starts after the step ends, the same
        // condition the repeat branch tests as startMin > endT.
        if (endT < startMin) {
          return 1.0;
        }
      } else if (startT > endMin) {
        return 1.0;
      }     
      if (startMin < startT) {
        // interval starts in the middle so correct start
        startMin = startT;
      }
      if (endMin > endT) {
        // interval ends in the middle so correct end
        endMin = endT;
      }
      double subInterval = endMin - startMin;
      percentInRegion = subInterval/interval;
      return 1.0 - percentInRegion+ (percentInRegion * _factor);
    }   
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
    elem.setAttribute("StartTime", _startTime.toString());
    elem.setAttribute("EndTime", _endTime.toString());
    elem.setAttribute("Factor", Double.toString(_factor));
    elem.setAttribute("IsActive", Boolean.toString(_isActive));
    elem.setAttribute("Repeating", 
      Integer.toString(_repeatInterval.getRepeatType()));
    if (_repeatInterval.getRepeatType() == 0) {
      return;
    }
    elem.setAttribute("Every", Integer.toString(
      _repeatInterval.getRepeatNumber()));
    if (_repeatInterval.getEndDate() == null) {
      return;
    }
    elem.setAttribute("EndOn", _repeatInterval.getEndDate().toString());
   }
}
