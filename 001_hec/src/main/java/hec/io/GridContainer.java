/*
 * Holds one GridData in a DataContainer, exposing its GridInfo (null when no grid is set) and
 * cloning by building a new GridData from the same data and info.
 */
package hec.io;

import hec.heclib.grid.GridData;
import hec.heclib.grid.GridInfo;

import java.io.Serializable;

public class GridContainer extends DataContainer implements Cloneable, Serializable
{

  public GridContainer()
  {
    super();
    gridData = null;
  }

  public GridInfo getGridInfo()
  {
    if (gridData != null)
    {
      return gridData.getGridInfo();
    }
    return null;
  }

  public GridData getGridData()
  {
    return gridData;
  }

  @Override
  public Object clone()
  {
    GridContainer c = new GridContainer();
    this.clone(c);
    return c;
  }

  public void clone(GridContainer container)
  {
    // Copies the base container fields first; the grid is copied only when present.
    super.clone(container);
    if (gridData != null)
    {
      container.gridData = new GridData(gridData.getData(), gridData.getGridInfo());
    }
  }

  public GridData gridData;

}
