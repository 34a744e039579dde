/*
 * Edits a primary value data set together with an optional raw data set, whose template is derived
 * from the value template's version, and a list of comparison templates. init runs the base
 * initialization first and then copies the editor's time window and a catalog-derived office id
 * onto the raw template and each comparison template. Later raw retrievals depend on that work.
 * Stores pass through a validation thread from the injected factory, and the result comes back
 * through the public storeResult field. The first value retrieval is converted to the display unit
 * system and cached in timeSeriesContainer, which both container getters then return.
 */
package hec.dataui.tx.awt;

import hec.data.DataSetIllegalArgumentException;
import hec.data.UnitsConversionException;
import hec.data.meta.Catalog;
import hec.data.tx.ComparisonDataSource;
import hec.data.tx.DataSetTx;
import hec.data.tx.DataSetTxException2;
import hec.data.tx.DataSetTxTemplate;
import hec.data.tx.DataSetUnitsException;
import hec.data.tx.DescriptionTx;
import hec.dataui.tx.DataSetTxStore;
import hec.dataui.tx.IValidationStoreThreadFactory;
import hec.db.DataAccessFactory;
import hec.db.DbConnection;
import hec.db.DbConnectionException;
import hec.db.DbIoException;
import hec.db.TimeSeriesDao;
import hec.io.TimeSeriesContainer;

import java.io.Serializable;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rma.services.ServiceLookup;

/**
 * Time series editor with an optional raw data set and a list of
 * comparison data sets.
 */
public class ComparisonTimeSeriesEditor extends DataSetTxStore 
                                          implements ComparisonDataSource
{
		
	public static final boolean DEBUG = false;

  /**
   * Version suffixes that pair a revised data set with its raw counterpart; the suffix is matched
   * without regard to case.
   */
  public static final String REV = "-rev";  
  public static final String RAW = "-raw";
	
  /**
   * Stays null when the value version does not end in the revision suffix, and hasRaw reports
   * exactly that.
   */
  DataSetTxTemplate rawTemplate = null;
  ArrayList<DataSetTxTemplate> comparisonTemplates = null;
  List<TimeSeriesContainer> comparisonList = null;

  IValidationStoreThreadFactory validateThreadFactory = null;

	
	public ComparisonTimeSeriesEditor(DataSetTxTemplate valueTemplate,
                                    DataAccessFactory dah,
                                    IValidationStoreThreadFactory vFactory)
	{	  
    super(valueTemplate, dah);
    
    validateThreadFactory = vFactory;
    
    
    // Derived once here from the constructor's template, so the raw template is fixed for the life
    // of the editor.
    rawTemplate = createRawTemplate(_valueTemplate);
	}
  
  
  public void setValidateThreadFactory(IValidationStoreThreadFactory vFactory)
  {
    validateThreadFactory = vFactory;
  }
  
  
  /**
   * This method attempts to create a rawTemplate object from
   * the valueTemplate passed in.  If the valueTemplate's version ID
   * does not end with REV, we return null as we lack the key information
   * necessary to generate the comparable raw template.
   * @param valueTemplate
   * @return  DataSetTxTemplate
   */
  private DataSetTxTemplate createRawTemplate(DataSetTxTemplate valueTemplate)
  {
    DataSetTxTemplate ret = null;
    
    String vid = valueTemplate.getDescriptionTx().getVersion().toString();
    
    // The suffix must also be the last characters of the version. For example, "Edit-rev" has its
    // match at 4, which equals 8 - 4, and yields "Edit-raw"; "a-rev-x" has its match at 1 rather
    // than 3, so the result is null.
    int pos = vid.toLowerCase().lastIndexOf(REV);
    if(pos == -1 )
    {
      return ret;
    }
    
    if(pos != vid.length() - REV.length())
    {
      return ret;
    }
    
    StringBuffer temp = new StringBuffer(vid.length());
    // The prefix keeps its original case, and only the suffix is replaced with the lowercase raw
    // suffix, so "Edit-REV" also becomes "Edit-raw".
    temp.append(vid.substring(0, vid.length() - REV.length()));
    temp.append(RAW);
   
    // Copies the description before changing its version, which leaves the value template's own
    // version unchanged.
    DescriptionTx desc = new DescriptionTx(valueTemplate.getDescriptionTx());
    desc.getVersion().setVersion(temp.toString());
    
    try
    {
      ret = new DataSetTxTemplate(desc);
    }
    catch(DataSetTxException2 e)
    {
      ret = null;
    }
    
    return ret;
    
  }
  
  public void addComparison(DataSetTxTemplate template)
  {
    if(comparisonTemplates == null)
    {
      comparisonTemplates = new ArrayList<DataSetTxTemplate>();
    }
    comparisonTemplates.add(template);
  }
	
	
  public boolean hasRaw()
  {
    if(rawTemplate != null)
    {
      return true;
    }
    return false;
  }
  
  public boolean hasComparisonList()
  {

    if(comparisonTemplates == null || comparisonTemplates.size() < 1)
    {
      return false;
    }
    
    return true;
  }
  
  public int getNumberOfComparisons()
  {
    // Returns -1 before any comparison has been added. Once the list exists it holds at least one
    // entry, because it is only created inside addComparison.
    if(comparisonTemplates == null)
    {
      return -1;
    }
    return comparisonTemplates.size();
  }
  
  public List<DataSetTxTemplate> getComparisonList()
  {    
    if(comparisonTemplates == null)
    {
      return null;
    }
    
    // Callers get a read-only view that still reflects later addComparison calls.
    return Collections.unmodifiableList(comparisonTemplates);
  }

  public DbConnection getDbConnection()
  {
    return _dataAccessFactory.getDbConnection();
  }
  
  
  
  /**
   * Returns the transaction name.
   * @return  String
   */
  public String getTransactionName()
  {
    return _transactionName;
  }
	
  
  

  /**
   * Returns the currently set start time for this timeseries editor.  
   * @return  
   */
	@Override
	public long getStartTime()
	{
		return _startTime;
	}
	
  /**
   * Returns the currently set end time for this timeseries editor.
   * @return  
   */
	@Override
	public long getEndTime()
	{
		return _endTime;
	}
	
  
  @Override
  protected boolean init()
  {
    try
    {
      // Base initialization must succeed first. If it fails, the raw and comparison templates keep
      // their old times and _needToInit stays true.
      boolean ret = super.init();
      
      if(!ret)
      {
        return false;
      }
      
      if(rawTemplate != null)
      {
        DescriptionTx desc = rawTemplate.getDescriptionTx();
        Catalog cat = super.getTimeSeriesCatalog(desc);
        rawTemplate.setStartTime(_startTime);
        rawTemplate.setEndTime(_endTime);
        
        String officeId = getOfficeId(cat, desc);
        rawTemplate.setOfficeId(officeId);
        
      }
      
      if(comparisonTemplates != null)
      {
        DescriptionTx desc = null;
        DataSetTxTemplate dst = null;
        for(int i = 0;i < comparisonTemplates.size();i++)
        {
          dst = comparisonTemplates.get(i);
          dst.setStartTime(_startTime);
          dst.setEndTime(_endTime);
          
          desc = dst.getDescriptionTx();
          
          Catalog cat = super.getTimeSeriesCatalog(desc);
          String officeId = getOfficeId(cat, desc);
          dst.setOfficeId(officeId);
        }
      }
      // Cleared only after every template is updated, so any exception leaves the editor flagged
      // for another init.
      _needToInit = false;
      
      return true;
    }
    catch(Exception e)
    {
     e.printStackTrace();
      return false;
    }
    finally{
    	// Clears the catalog cache on every exit path, including a failure or an early return.
    	clearTimeSeriesCatalog();
    }
    
  }
  

  @Override
  public boolean storeRevisedDataSetTx(DataSetTx dstx)
  {
    Thread illegalStoreThread = null;
    boolean ret = false;
    // A null thread from the factory means nothing is stored, and the method returns false.
    illegalStoreThread = validateThreadFactory.newValidationStoreThread(this, dstx); 
    
    if(illegalStoreThread != null)
    {
      if(_blocking)
      {
        // Reset before the synchronous run, so ret is false unless the thread's work sets
        // storeResult to true.
        storeResult = false;
        illegalStoreThread.run();
        ret = storeResult;
      }
      else
      {
        illegalStoreThread.start();
        // In non-blocking mode, true only means the thread was started; the store outcome is not
        // known here.
        return true;
      }
    }
    return ret;
  }
  
  public boolean storeRevisedDataSetTxToSuper(DataSetTx dstx)
  {
    // Goes straight to the base store and bypasses the validation thread that
    // storeRevisedDataSetTx creates.
    return super.storeRevisedDataSetTx(dstx); 
  }

  /**
   * The shared result slot between a blocking validation run and storeRevisedDataSetTx; it is not
   * synchronized.
   */
  public boolean storeResult;
  

  
  @Override
  public DataSetTx retrieveValueTx()
  {
    DataSetTx ret = super.retrieveValueTx();
    
    if(ret != null)
    {
      // trim the tail of the retrieved data set
      ret.trimTail();
    }
    
    return ret;
  }
  
  
  @Override
  public Serializable retrieveRawData() 
  {
    return retrieveRawTx();
  }
  
  
  public DataSetTx retrieveRawTx()
  {
    DataSetTx ret = null;
    
    if(!hasRaw())
    {
      ret = null;
    }
    else
    {
      // Initializes lazily so the raw template has the current time window and office id. A failed
      // init is not checked, and the retrieval proceeds anyway.
      if(_needToInit)
      {
        init();
      }
      
      Connection conn = null;
      try
      {
        conn = _dataAccessFactory.getPooledConnection();
        TimeSeriesDao dah = _dataAccessFactory.getDao(TimeSeriesDao.class, conn);
          
        try
        {
          ret = dah.retrieveDataSetTx(rawTemplate);
        }
        catch(DbIoException e)
        {
          // A database read error and a connection failure both produce null, so callers cannot
          // tell either one apart from a missing raw set.
          ret = null;
        }
        
        if(ret != null)
        {
          // trim the tail of the raw data set and add empty quality
          ret.trimTail();
          // Raw data gets an empty quality set added after trimming, which the value data in
          // retrieveValueTx does not.
          ret.addEmptyQualityTx();
        }
      }
      catch(DbConnectionException e)
      {
        ret = null;
      }
      finally
      {
        if(conn != null)
        {
          _dataAccessFactory.closeConnection(conn, false);
        }
      }
    }
    return ret;
  }
 
  
  @Override
  public List retrieveComparisonList()
  {
    if(comparisonList == null)
    {
      // Created empty on first use. If setComparisonList is passed null, the next call replaces it
      // with a new empty list.
      comparisonList = new ArrayList<TimeSeriesContainer>();
    }
    return comparisonList;
  }
  
  @Override
  public String tabulate()
  {

    // Unlike toString, this also lists the raw description on its own line when one exists.
    StringBuffer temp = new StringBuffer();
    
    temp.append("Value:  ");    
    temp.append(_valueTemplate.getDescriptionTx().toString());
    temp.append("\n");

    if(rawTemplate != null)
    {
      temp.append("Raw:    ");
      temp.append(rawTemplate.getDescriptionTx().toString());
      temp.append("\n");
    }
    
    if(comparisonTemplates != null)
    {
      temp.append("Comparisons: \n");
      DataSetTxTemplate dst = null;
      for(int i = 0;i < comparisonTemplates.size();i++)
      {
        dst = comparisonTemplates.get(i);
        temp.append("        ");
        temp.append(dst.getDescriptionTx().toString());
        temp.append("\n");
      }
    }

    
    return temp.toString();
  }
  
  @Override
  public String toString()
  {
    StringBuffer temp = new StringBuffer();
    
    
    
    temp.append("PRIMARY");
    temp.append("=");
    temp.append(_valueTemplate.getDescriptionTx().toString());
    temp.append("\n");
    
    
    if(comparisonTemplates != null)
    {
      DataSetTxTemplate dst = null;
      for(int i = 0;i < comparisonTemplates.size();i++)
      {
        dst = comparisonTemplates.get(i);
        temp.append("        ");
        temp.append(dst.getDescriptionTx().toString());
        temp.append("\n");
      }
    }
    return temp.toString();
  }
  
  
  TimeSeriesContainer timeSeriesContainer = null;

/**
 * Sets the cached time series container that getTimeSeriesContainer and
 * retrieveValueTsContainer return.
 * @param tscontainer
 */
  public void setTimeSeriesContainer(TimeSeriesContainer tscontainer) {
  
		timeSeriesContainer = tscontainer;
	}
  
public TimeSeriesContainer getTimeSeriesContainer()
  {
		  // Retrieval happens only while the cache is empty. After one success the same container
		  // is returned, even if the time window changes through setTimeWindow.
		  if(timeSeriesContainer == null){
			  
			  DataSetTx dstAny = retrieveValueTx();
		
	
	        if(dstAny != null)
	        {
	          // convert to the display unit system
	          int displaySystem = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
	          
	          try {
	            dstAny.changeUnitSystem(displaySystem);
	          } catch (DataSetUnitsException e) {
	            // A failed unit conversion is only printed, and the data set is still cached in
	            // whatever units it has.
	            System.out.println(""+e);
	          } catch (UnitsConversionException e) {
	            System.out.println(""+e);
	          } catch (DataSetIllegalArgumentException e) {
	            System.out.println(""+e);
	          }
	          
	          timeSeriesContainer = dstAny.getTimeSeriesContainer();
			        	
	        }
	  
      } // if time series container is null
	  
  
    return timeSeriesContainer;
  }


  @Override
  public TimeSeriesContainer retrieveValueTsContainer()
  {

	  // Same lazy cache as getTimeSeriesContainer, so the two methods share one container. If the
	  // retrieval returns null, the cache stays empty and the next call retries.
	  if(timeSeriesContainer == null){
		  
		  DataSetTx dstAny = retrieveValueTx();
	
	
	        if(dstAny != null)
	        {
	          // convert to the display unit system
	          int displaySystem = ServiceLookup.getUnitsDisplayService().getDisplayUnitsSystem();
	          
	          try {
	            dstAny.changeUnitSystem(displaySystem);
	          } catch (DataSetUnitsException e) {
	            System.out.println(""+e);
	          } catch (UnitsConversionException e) {
	            System.out.println(""+e);
	          } catch (DataSetIllegalArgumentException e) {
	            System.out.println(""+e);
	          }
	          
	          timeSeriesContainer = dstAny.getTimeSeriesContainer();
			        	
	        }
	  
    } // if time series container is null
	  
  
	  return timeSeriesContainer;
	  
  }


/**
 * Sets the list of time series containers returned by retrieveComparisonList.
 * @param comparisonList
 */
  @Override
  public void setComparisonList (List<TimeSeriesContainer> comparisonList) {
    // Replaces the list reference rather than copying it, so later changes to the caller's list
    // show up in retrieveComparisonList.
    this.comparisonList = comparisonList;
	}

  




}
