package hec.dataui.tx;

import hec.data.TimeSeriesDataEditorListener;
import hec.data.ValueDeleteSet;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.TimeZone;

/**
 * Base class for time series editors that notify registered
 * TimeSeriesDataEditorListeners.
 */
public abstract class AbstractTimeSeriesEditor extends Observable implements Observer
{
		
	public static final boolean DEBUG = false;

	/**
	 * Long.MIN_VALUE marks a time that has not been set; the int constructor replaces it with a
	 * converted time, the long constructor with whatever it is given.
	 */
	protected long _startTime = Long.MIN_VALUE;
	protected long _endTime = Long.MIN_VALUE;
  
  protected TimeZone _tz = null;
  
  protected String _name;
  
  protected String _transactionName = "";
  
  protected boolean _needToInit = true;

	protected Set<TimeSeriesDataEditorListener> _listeners;

	
  
  /**
   * Creates an editor whose start and end times are given as HecTime
   * integer times and converted to milliseconds.
   * @param name
   * @param startTime
   * @param endTime
   */
	public AbstractTimeSeriesEditor(String name, int startTime, int endTime)
	{
    _name = name;
    
    // One HecTime is reused for both conversions, so the start millis must be read before the
    // second set() overwrites it.
    HecTime time = new HecTime();
    time.set(startTime);
    long startMillis = time.getTimeInMillis();
    time.set(endTime);
    long endMillis = time.getTimeInMillis();
    
    _startTime = startMillis;
    _endTime = endMillis;
	}
  
	public AbstractTimeSeriesEditor(String name, long startTime, long endTime)
	{	  
    _name = name;
    
    _startTime = startTime;
    _endTime = endTime;
	}
  
  /**
   * Sets the transaction name.
   * @param transactionName
   */
  public void setTransactionName(String transactionName)
  {
    _transactionName = transactionName;
  }
	
  
  /**
   * Set the time window for new data retrievals and mark this editor
   * as needing initialization.
   * @param startTime
   * @param endTime
   */
  public void setTimeWindow(long startTime, long endTime)
  {
    _startTime = startTime;
    _endTime = endTime;
    // Setting the flag makes the next retrieval re-run init() so templates pick up the new window.
    _needToInit = true;
  }
	
  
  /**
   * Returns the currently set start time.
   * @return  
   */
	public long getStartTime()
	{
		return _startTime;
	}
	
  /**
   * Returns the currently set end time.
   * @return  
   */
	public long getEndTime()
	{
		return _endTime;
	}
	

	
	
	/**
	 * getName
	 * @return  String
	 */
	public String getName()
	{
		return _name;
	}
  
  
  /**
   * setChanged
   */
  @Override
  public synchronized void setChanged()
  {
    // Overridden as public so code outside the Observable subclass can mark this editor changed
    // before notifyObservers.
    super.setChanged();
  }   
  
  
  @Override
  public void update(Observable source, Object arg) 
  {
    // intentionally empty; no notification is sent from here
  }
  
  
	
	/**
	 * Returns a textual description of this editor; defaults to toString().
	 * @return  String
	 */
	public  String tabulate()
	{
		return this.toString();
	}
  
  
  public TimeSeriesContainer retrieveValueTsContainer()
  {
    return null;
  }
   
  
  
  public void addDataEditorListener(TimeSeriesDataEditorListener listener)
  {
		// The listener set is created lazily and dropped again when it empties, so a null set
		// means no listeners and every fire method returns early on it.
		if(_listeners == null)
		{
			// A HashSet ignores duplicate registrations and gives no fixed order in which
			// listeners are called.
			_listeners = new HashSet<TimeSeriesDataEditorListener>();
		}
		_listeners.add(listener);
  }
	
	public void removeDataEditorListener(TimeSeriesDataEditorListener listener)
	{
		if(_listeners == null)
		{
			return;
		}
		_listeners.remove(listener);
        
		// Setting the set back to null keeps the rule that null, never an empty set, means no
		// listeners.
		if(_listeners.size() == 0)
		{
			_listeners = null;
		}
	}
    
    
  
  protected abstract boolean init();
	
  @Override
  public abstract String toString();
	
	public abstract Serializable retrieveValueData();
	
  public abstract Serializable getRetrieveMetadata();
  
  public abstract boolean storeRevisedData(Serializable data);
  
  public abstract boolean storeRevisedDataAs(Serializable data);
 
  public abstract Serializable retrieveRawData();
  
  public abstract void deleteValues(Serializable data, ValueDeleteSet values);
  
  
  protected void fireSave(Serializable data)
	{
		if(_listeners == null)
		{
			return;
		}
		
		for(TimeSeriesDataEditorListener l : _listeners)
		{
			l.save(data);
		}
	}
  
  protected void fireSaveAs(Serializable data)
	{
		if(_listeners == null)
		{
			return;
		}
		
		for(TimeSeriesDataEditorListener l : _listeners)
		{
			l.saveAs(data);
		}
	}
  
  		
	public void firePlot(List data)
	{
		if(_listeners == null)
		{
			return;
		}
		
		for(TimeSeriesDataEditorListener l : _listeners)
		{
			l.plot(data);
		}
	}
	  
	public void fireTabulate(List data)
	{
		if(_listeners == null)
		{
			return;
		}
		
		for(TimeSeriesDataEditorListener l : _listeners)
		{
			l.tabulate(data);
		}
	}

	public void fireDeleteValues(Serializable data, ValueDeleteSet set)
	{
		if(_listeners == null)
		{
			return;
		}
		
		// Listeners receive the single data set and its delete set as one map entry keyed by the
		// data set.
		Map map = new HashMap();
		map.put(data, set);
		
		for(TimeSeriesDataEditorListener l : _listeners)
		{
			l.deleteValues(map);
		}
	}
  

}
