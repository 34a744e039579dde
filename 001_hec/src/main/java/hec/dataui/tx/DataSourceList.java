/*
 * Keeps editors in the order they were added and gives index-based add, get, remove and size over
 * one list; after a remove the later indices shift down by one.
 */
package hec.dataui.tx;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of data sources (time series or rating editors) that an editor window works
 * through.
 */
public class DataSourceList
{
  protected final List<AbstractTimeSeriesEditor> _dataSources = new ArrayList<AbstractTimeSeriesEditor>();

  public void add(AbstractTimeSeriesEditor ts)
  {
    _dataSources.add(ts);
  }

  public AbstractTimeSeriesEditor get(int index)
  {
    return _dataSources.get(index);
  }

  public AbstractTimeSeriesEditor remove(int index)
  {
    return _dataSources.remove(index);
  }

  public int size()
  {
    return _dataSources.size();
  }
}
