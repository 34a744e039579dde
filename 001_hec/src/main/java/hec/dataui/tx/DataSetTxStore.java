/*
 * Retrieves, stores and deletes the time series data of one DataSetTxTemplate through a
 * DataAccessFactory, acting as an AbstractTimeSeriesEditor. Each operation borrows a pooled
 * connection, gets a TimeSeriesDao on it and releases the connection in a finally block. Init,
 * store and delete resolve the office id from the DescriptionTx when it is set, and otherwise from
 * a time series catalog looked up for that description. That catalog is cached for one operation
 * only. Retrieval runs init first when the template's time window was not given.
 */
package hec.dataui.tx;

import hec.data.ValueDeleteSet;
import hec.data.meta.Catalog;
import hec.data.meta.DescriptionTxCatalogQuery;
import hec.data.tx.DataSetTx;
import hec.data.tx.DataSetTxTemplate;
import hec.data.tx.DescriptionTx;
import hec.db.CatalogDao;
import hec.db.DataAccessFactory;
import hec.db.DbConnectionException;
import hec.db.DbIoException;
import hec.db.DbNoDataFoundException;
import hec.db.TimeSeriesDao;
import hec.db.TimeSeriesDao.OverrideProtection;

import java.awt.Component;
import java.io.Serializable;
import java.sql.Connection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import rma.util.RMAIO;

public class DataSetTxStore extends AbstractTimeSeriesEditor
{
  protected DataSetTxTemplate _valueTemplate;
  protected DataAccessFactory _dataAccessFactory;

  protected int _storeRule = 101;
  protected boolean _blocking = true;
  protected boolean _overrideProtection = false;
  /**
   * Holds the catalog between the lookup and the office id query of one init, store or delete;
   * each of these clears it in finally, so every operation queries afresh.
   */
  private Catalog cachedCatalog;

  public DataSetTxStore(DataSetTxTemplate template, DataAccessFactory da)
  {
    super(template.getDescriptionTx().toString(),
      template.getStartTime(),
      template.getEndTime());
    _startTime = template.getStartTime();
    _endTime = template.getEndTime();
    // Long.MIN_VALUE marks an unset time; only when both bounds are set can retrieval skip init.
    if (_startTime != Long.MIN_VALUE && _endTime != Long.MIN_VALUE)
      _needToInit = false;
    _valueTemplate = template;
    _dataAccessFactory = da;
  }

  @Override
  public Serializable retrieveValueData()
  {
    return retrieveValueTx();
  }

  @Override
  protected boolean init()
  {
    if (_valueTemplate != null)
    {
      try
      {
        DescriptionTx descriptionTx = _valueTemplate.getDescriptionTx();
        Catalog tsCatalog = getTimeSeriesCatalog(descriptionTx);
        // Writes the editor's current window into the template so the later retrieveDataSetTx call
        // uses it.
        _valueTemplate.setStartTime(_startTime);
        _valueTemplate.setEndTime(_endTime);

        String officeId = getOfficeId(tsCatalog, descriptionTx);
        _valueTemplate.setOfficeId(officeId);

        // Set only on success; a failure prints the stack trace, returns false and leaves
        // _needToInit true, so the next retrieval tries again.
        _needToInit = false;
        return true;
      }
      catch (Exception cex)
      {
        cex.printStackTrace();
      }
      finally
      {
        clearTimeSeriesCatalog();
      }
    }
    return false;
  }

  protected Catalog getTimeSeriesCatalog(DescriptionTx descriptionTx)
    throws DbConnectionException, DbIoException
  {
    // Queries the catalog only when none is cached, filtered by the description's string, on a
    // pooled connection released before returning.
    if (cachedCatalog == null)
    {
      Connection conn = null;
      try
      {
        conn = _dataAccessFactory.getPooledConnection();
        CatalogDao catalogDao = _dataAccessFactory.getDao(CatalogDao.class, conn);
        cachedCatalog = catalogDao.getTimeSeriesCatalog(
          descriptionTx.toString(), null, null, null, null, null);
      }
      finally
      {
        if (conn != null)
          _dataAccessFactory.closeConnection(conn, false);
      }
    }
    return cachedCatalog;
  }

  protected void clearTimeSeriesCatalog()
  {
    cachedCatalog = null;
  }

  @Override
  public Serializable getRetrieveMetadata()
  {
    return getValueTemplate();
  }

  public DataSetTxTemplate getValueTemplate()
  {
    return _valueTemplate;
  }

  ///######################################################
  //              SPECIFIC METHODS
  ///######################################################

  /**
   * Retrieves the data set for the value template, without a parent
   * component for error messages.
   *
   * @return the retrieved DataSetTx, or null.
   */
  public DataSetTx retrieveValueTx()
  {
    return retrieveValueTx(null);
  }

  public DataSetTx retrieveValueTx(Component comp)
  {

    Connection conn = null;
    try
    {
      conn = _dataAccessFactory.getPooledConnection();
      TimeSeriesDao tstsDao =
          _dataAccessFactory.getDao(TimeSeriesDao.class, conn);
      // init's result is not checked, so retrieval goes ahead with the template as it stands even
      // when init fails.
      if (_needToInit)
        init();

      try
      {
	DataSetTx dsTx = tstsDao.retrieveDataSetTx(_valueTemplate);
        if( dsTx != null)
        {
          dsTx.addEmptyQualityTx();
        }
        return dsTx;
      }
      catch (DbNoDataFoundException ndf)
      {
        // No data is an expected outcome and returns null quietly, while I/O and connection errors
        // are shown to the user with comp as the dialog parent before null is returned.
        return null;
      }
      catch (DbIoException dioe)
      {
        RMAIO.postError(comp, dioe.getMessage());
        return null;
      }
    }
    catch (DbConnectionException cex)
    {
      RMAIO.postError(comp, cex.getMessage());
      return null;
    }
    finally
    {
       if (conn != null)
         _dataAccessFactory.closeConnection(conn, false);
    }
  }

  protected String getOfficeId(Catalog catalog, DescriptionTx descriptionTx)
  {
    if (descriptionTx == null)
      return null;

    String officeId = descriptionTx.getOfficeId();
    // An office id already on the description wins; an empty string counts as absent and falls
    // through to the catalog query.
    if (officeId != null && officeId.length() > 0)
      return officeId;

    return DescriptionTxCatalogQuery.getOfficeId(catalog, descriptionTx);
  }

  public void setStoreRule(int storeRule)
  {
    _storeRule = storeRule;
  }

  public void setBlocking(boolean b)
  {
    _blocking = b;
  }

  public void setOverrideProtection(boolean b)
  {
    _overrideProtection = b;
  }

  @Override
  public boolean storeRevisedData(Serializable value)
  {
    // A value that is not a DataSetTx is rejected with false without touching the database.
    if (value instanceof DataSetTx)
    {
      return storeRevisedDataSetTx((DataSetTx) value);
    }
    return false;
  }

  @Override
  public boolean storeRevisedDataAs(Serializable value)
  {
    // Always reports false; storing goes only through storeRevisedData.
    return false;
  }

  /**
   * Returns true only when both the store and the commit complete; connection and I/O failures are
   * swallowed and give false. The catalog is fetched before the connection is borrowed, and both
   * are let go in finally whatever the outcome.
   */
  public boolean storeRevisedDataSetTx(DataSetTx dataSetTx)
  {
    boolean success = false;
    Connection conn = null;
    try
    {
      DescriptionTx descriptionTx = dataSetTx.getDescriptionTx();
      Catalog catalog = getTimeSeriesCatalog(descriptionTx);

      conn = _dataAccessFactory.getPooledConnection();
      TimeSeriesDao tstsDao =
          _dataAccessFactory.getDao(TimeSeriesDao.class, conn);

      // Stamps the resolved office id on the data set itself, so the store sends it.
      dataSetTx.setOfficeId(getOfficeId(catalog, descriptionTx));

      // Uses the rule and protection flag given through setStoreRule and setOverrideProtection;
      // the commit runs only if the store did not throw.
      tstsDao.storeTimeSeriesData(dataSetTx, _storeRule, _overrideProtection);
      tstsDao.commitConnection();

      success = true;
    }
    catch (DbConnectionException cex)
    {
    }
    catch (DbIoException dioe)
    {
    }
    finally
    {
      clearTimeSeriesCatalog();
      if (conn != null)
        _dataAccessFactory.closeConnection(conn, true);
    }

    return success;
  }

  /**
   * Returns the primary time series id as a "PRIMARY=..." line.
   * @return the attributes of this DataSetTxStore in a string.
   */
  @Override
  public String toString()
  {
    // For a description whose string is X, the result is PRIMARY=X followed by a newline.
    final char IS = '=';
    StringBuffer props = new StringBuffer();

    props.append("PRIMARY");
    props.append(IS);
    props.append(_valueTemplate.getDescriptionTx().toString());
    props.append("\n");

    return props.toString();
  }


  // ###############################################################
  //   REQUIRED CONCRETE METHODS
  // ###############################################################
  @Override
  public Serializable retrieveRawData()
  {
    return null;
  }
  @Override
  public void deleteValues(Serializable valueData, ValueDeleteSet dataSetTxDeletes)
  {
    if(valueData instanceof DataSetTx)
    {
      Connection conn = null;
      try
      {
        DataSetTx dataSetTx = ((DataSetTx)valueData);

        DescriptionTx descriptionTx = dataSetTx.getDescriptionTx();
        Catalog catalog = getTimeSeriesCatalog(descriptionTx);
        conn = _dataAccessFactory.getPooledConnection();
        TimeSeriesDao tstsDao =   _dataAccessFactory.getDao(TimeSeriesDao.class, conn);
        String officeId = getOfficeId(catalog, descriptionTx);
        // The DAO takes a map from description to delete set; this call sends a single entry for
        // the data set's own description.
        Map valuesMap = new LinkedHashMap();
        valuesMap.put(descriptionTx, dataSetTxDeletes);
        // Maps the boolean flag onto the DAO's OverrideProtection enum.
        OverrideProtection overrideProtection;
        if( _overrideProtection)
        {
          overrideProtection = OverrideProtection.True;
        }
        else
        {
          overrideProtection = OverrideProtection.False;
        }
        tstsDao.deleteTimeSeriesValues(_dataAccessFactory,
          officeId, valuesMap, overrideProtection);
        tstsDao.commitConnection();
     }
      catch(DbConnectionException dce)
      {
        // Delete failures are only logged at FINE level; the caller gets no result and no error
        // dialog.
        Logger.getLogger(DataSetTxStore.class.getName()).log(
          Level.FINE, "Error during delete values.", dce);
      }
      catch(DbIoException dioe)
      {
        Logger.getLogger(DataSetTxStore.class.getName()).log(
          Level.FINE,
          "Error during delete values.", dioe);
      }
      finally
      {
        clearTimeSeriesCatalog();
        if (conn != null)
          _dataAccessFactory.closeConnection(conn, true);
      }
    }
  }
}
