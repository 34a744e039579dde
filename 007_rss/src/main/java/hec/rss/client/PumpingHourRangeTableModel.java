/*
 * Table model that shows a PumpingHourRangeModel as rows of date, begin time, end time and number
 * of units, and writes edited rows back into a model. setData turns each entry that has a begin
 * date into display strings, then adds ten blank rows for new entries. commitData counts the rows
 * that have a date, sizes the target model to that count, and parses each such row, using the year
 * 1900, into begin and end time values stored in order.
 */
package hec.rss.client;

import hec.heclib.util.HecTime;
import hec.heclib.util.stringContainer;
import hec.rss.model.PumpingHourRangeModel;
import hec.rss.model.SunriseSunsetModel;

import java.awt.BorderLayout;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.Vector;

import rma.swing.table.RmaTableModel;
import rma.util.RMAIO;

public class PumpingHourRangeTableModel extends RmaTableModel
{
  /**
   * Set by setData. commitData writes to its argument, not to this field.
   */
  PumpingHourRangeModel m_model = null;

  /**
  *Constructor
  */
  public PumpingHourRangeTableModel()
  {
    // The model starts with no rows, and all four columns are editable.
    super(new String[]{"Date", "Begin", "End", "No. Units"},
          new Object[][]{},
          new boolean[]{true, true, true, true});
  }

  public PumpingHourRangeTableModel(PumpingHourRangeModel model)
  {
    this();
    setData(model);
  }

  public void setData(PumpingHourRangeModel val)
  {
    m_model = val;
    // Replaces the inherited row vector completely, so any rows shown before are dropped.
    rows = new Vector();
    int numberValues = m_model.getNumberValues();
    Vector tempDataSet;
    stringContainer dateTime = new stringContainer();
    int tempSunrise = -1;
	
	SimpleDateFormat sdf = new SimpleDateFormat("ddMMM HHmm");
	sdf.setCalendar(new GregorianCalendar(TimeZone.getDefault()));

    int dateTimeStamp;
    for (int i=0; i < numberValues; i++)
    {
      dateTimeStamp = m_model.getBeginDateAt(i);
      // An entry whose begin date is Integer.MIN_VALUE is skipped, so the table can have fewer
      // filled rows than getNumberValues reports.
      if (dateTimeStamp != Integer.MIN_VALUE)
      {
        tempDataSet = new Vector();
        HecTime time = new HecTime(dateTimeStamp, 1);
		time.showTimeAsBeginningOfDay(true);
        // Only the first five characters of the date text are kept. commitData appends "1900" to
        // that same text when parsing.
        tempDataSet.addElement(time.date(4).substring(0, 5));
        // Colons are removed, so "08:30" becomes "0830". commitData reads times in this form.
        tempDataSet.addElement(time.time().replaceAll(":", ""));
        dateTimeStamp = m_model.getEndDateAt(i);
        if (dateTimeStamp != Integer.MIN_VALUE)
        {
          time = new HecTime(dateTimeStamp, 1);
          tempDataSet.addElement(time.time().replaceAll(":", ""));
        }
        else
        {
          // If the end date is Integer.MIN_VALUE, the end cell is left empty. commitData then
          // treats it as "0000".
          tempDataSet.addElement("");
        }
        tempDataSet.addElement(new Integer(m_model.getNumOfUnitsAt(i)));
        rows.addElement(tempDataSet);
      }
    }
    // Put in some empty rows.
    final int ADD_ROWS = 10;
    Vector vec;
    for (int i = 0; i < ADD_ROWS; ++i)
    {
      vec = new Vector();
      for (int j = 0; j < 4; ++j)
        vec.addElement(null);
      rows.addElement(vec);
    }
    // Tells listeners that the whole table changed, because the row vector was replaced.
    fireTableDataChanged();
  }

  public void commitData(PumpingHourRangeModel model)
  {
    int numValues = 0;
    Vector vec = getDataVector();
    for (int i = 0; i < vec.size(); ++i)
    {
      Object obj = ((Vector)vec.elementAt(i)).elementAt(0);
      if (obj != null && !obj.toString().equals(""))
        ++numValues;
    }
    // The model is sized before any rows are stored, so each setValueAt index fits. For example, 3
    // dated rows out of 13 give a size of 3.
    model.setNumberValues(numValues);

    int year = 1900;
	// The index counts only dated rows, so blank rows in between leave no gaps. For example, dated
	// rows 0 and 2 are stored at indexes 0 and 1.
	int index = -1;
    final int arraySize = 3;
    int[] startTimeArray = new int[arraySize];
    int[] minuteArray = new int[1];

    final String yearString = "1900";
	HecTime time = new HecTime(1);
	time.showTimeAsBeginningOfDay(true);
    for (int i = 0; i < vec.size(); ++i)
    {
      Vector dataVec = (Vector)vec.elementAt(i);
      // The date, begin and end cells are cast to String, so they must hold strings or be null.
      String dateStr = (String)dataVec.elementAt(0);
      if (dateStr == null || dateStr.equals(""))
        continue;
      ++index;
      String bHourStr = (String)dataVec.elementAt(1);
      String endHourStr = (String)dataVec.elementAt(2);
      if (bHourStr == null || bHourStr.equals(""))
      {
        // A blank begin time defaults to "0000".
        bHourStr = "0000";
      }
      if (endHourStr == null || endHourStr.equals(""))
      {
        endHourStr = "0000";
      }
	  // The date text plus the fixed year "1900" is parsed together with the time string, and the
	  // resulting value becomes the begin time.
	  time.set(dateStr + yearString, bHourStr);	  
	  int beginTime = time.value();
	  time.set(dateStr + yearString, endHourStr);
	  int endTime = time.value();
      // The units cell goes through RMAIO.parseInt, because a new row's cell may hold text or be
      // null rather than an Integer.
      model.setValueAt(index, beginTime, endTime, RMAIO.parseInt(dataVec.elementAt(3)));
    }
  }

  public static void main(String[] args)
  {
    javax.swing.JFrame jf = new javax.swing.JFrame();

    // The demo frame shows a table built on a SunriseSunsetTableModel over a new
    // SunriseSunsetModel.
    javax.swing.JTable table = new javax.swing.JTable(new SunriseSunsetTableModel(new SunriseSunsetModel()));

    jf.getContentPane().add(new javax.swing.JScrollPane(table), BorderLayout.CENTER);

    jf.pack();
    jf.setSize(250, 250);
    jf.setLocation(250, 250);
    jf.setVisible(true);
  }
}
