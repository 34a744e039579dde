package hec.dataui.summary.awt;

import hec.data.tx.DataSetTxTemplate;
import hec.db.DataAccessFactory;
import hec.db.DatabaseDisplay;
import hec.io.TimeSeriesContainer;

import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class DataStatusDisplay extends DatabaseDisplay
{
  JFrame frame = null;
  int rowCount;
  /**
   * Creates a new display that retrieves the given data sets.
   * @param parent the JFrame parent window.
   * @param factory the DataAccessFactory for database connection.
   * @param dataSets the Vector of DataSetTXTemplate's.
   * @param decimalMask the number mask for numeric values.
   */
  public DataStatusDisplay(JFrame parent, DataAccessFactory factory,
                             Vector<DataSetTxTemplate> dataSets, int decimalMask)
  {
    super(factory, dataSets, new Vector(), decimalMask);
    frame = parent;
  }

  /**
   * Adds the new TimeSeriesContainer to the SortedTimeSeriesVector.
   *
   * @param tsc the time series container object.
   */
  @Override
  protected void addContainerToVector(TimeSeriesContainer tsc)
  {
    // Once cancelled, results that arrive later are neither stored nor shown.
    if (_canceled)
      return;

    super.addContainerToVector(tsc);

    // Rows are updated only when the parent frame is a DataStatusSummary; any other frame just
    // gets the data stored.
    if (frame instanceof DataStatusSummary)
      ((DataStatusSummary)frame).updateRowData(tsc);
  }

  /**
   * Passes the write protected data on to the summary's status.
   *
   * @param writeProtectedData the Vector of SortedTimeSeriesVectors that are if write protected
   * @param warningMsg the warning message
   */
  @Override
  public void displayData(Vector writeProtectedData, Vector warningMsg)
  {
    if (_canceled)
      return;

    if (frame instanceof DataStatusSummary)
      ((DataStatusSummary)frame).updateStatus(writeProtectedData);
  }

  /**
   * Shows error messages if errors ocurred during opening the tx files
   * or converting files to time series objects. Messages starting with
   * "Data not" are not shown.
   *
   * @param messages the text of the error messages.
   */
  @Override
  public void showErrors(String messages)
  {
    if (frame instanceof DataStatusSummary)
      ((DataStatusSummary)frame).resetCursor();

    // A message starting with "Data not" is dropped, but the cursor is still reset above.
    if (!messages.startsWith("Data not"))
      javax.swing.JOptionPane.showMessageDialog(frame, messages, "", JOptionPane.WARNING_MESSAGE);
  }

}
