/*
 * Builds a RunTime snapshot from a RunTimeStep and then advances it one time step at a time. The
 * Julian day (hecJul) and minutes (hecMin) are the master time; year, month, day and the date and
 * time strings are recomputed from them on each step. clone is a shallow Object.clone copy that
 * returns null if cloning fails.
 */
package hec.rss.model;

import hec.heclib.util.HecTime;
import hec.heclib.util.Heclib;
import hec.heclib.util.stringContainer;
import hec.model.RunTime;
import hec.model.RunTimeStep;

/*
 * ModelRunTime to store all the time information for db entities 
 */

public class ModelRunTime extends RunTime implements Cloneable{
	public int flag = 0;

	public ModelRunTime(){
	  super();
	}

  public ModelRunTime(RunTimeStep rts){
    super();
    this.dateString = rts.getHecTime().date(4);
    this.timeString = rts.getHecTime().hourMinutes();
    this.hecJul = rts.hecJulian();
    this.hecMin = rts.hecMinutes();
    this.month = rts.month();
    this.day = rts.getHecTime().day();
    this.year = rts.getHecTime().year();
    this.step = rts.step;
    this.dtMin = rts.getTimeStepMinutes();
    this.dt = rts.getTimeStepSeconds();
    this.numSteps = rts.rtw.getNumSteps();
    this.flag = rts.flag;
  }

	public int value() {
		// Combines the Julian day and the minutes into one minute count; for example hecJul 2 and
		// hecMin 60 give 2*1440+60 = 2940.
		return hecJul*1440
      + hecMin;	//In Minutes
	}

  public String dateTimeString() {
      HecTime t = new HecTime();
      t.set(value());
      return t.dateAndTime(4);
  }


  /**
   * Recomputes the month from value() rather than returning the stored month field.
   */
  public int month(){
      HecTime t = new HecTime();
      t.set(value());
      return t.month();
  }

  public Object clone(){
    Object obj = null;
    try{
      obj = super.clone();
    } catch(CloneNotSupportedException cnse){
    } finally{ return obj; }
  }

  public void incrementTime(){
    int[] juls = new int[1];
    int[] min = new int[1];
    int[] ymd = new int[3];

    // Advances by one interval of dtMin minutes; the new Julian day and minutes come back through
    // the one-element arrays.
    HecTime.inctim(this.dtMin, 1, this.hecJul, this.hecMin, juls, min);
    HecTime.jliymd(juls[0], ymd);
    
    this.step++;
    this.hecJul = juls[0];
    this.hecMin = min[0];

    this.year = ymd[0];
    this.month = ymd[1];
    this.day = ymd[2];

    // The strings are rebuilt after the numeric fields so that every field describes the new step.
    this.dateString = HecTime.juldat(juls[0], 4);
    stringContainer timeString = new stringContainer();
    Heclib.Hec_m2ihm(this.hecMin, timeString);
    this.timeString = timeString.string;
  }

}
