/*
 * Splits a time series description into six column texts and gives static labels for the table
 * header. A description with too few or too many parts still yields exactly six columns.
 */
package hec.dataui.tx;

import hec.data.tx.DescriptionTx;

/**
 * The six parts of a time series description as table columns: Location, Parameter, Type,
 * Interval, Duration and Version.
 */
public class DescriptionTxColumnModel
{
  private static final String[] COLUMN_LABELS = {"Location", "Parameter", "Type", "Interval", "Duration", "Version"};

  private final String[] _parts;

  public DescriptionTxColumnModel(DescriptionTx descriptionTx)
  {
    _parts = new String[COLUMN_LABELS.length];
    // The separator is escaped so split does not read it as a regex symbol. The limit of -1 keeps
    // trailing empty parts. A null description gives no parts, so every column is empty.
    String[] split = descriptionTx == null ? new String[0]
        : descriptionTx.toString().split("\\" + DescriptionTx.SEPARATOR, -1);
    for (int i = 0; i < _parts.length; i++) {
      // Parts past the sixth are dropped, and missing parts become "". For example, three parts
      // give three texts followed by three empty columns.
      _parts[i] = i < split.length ? split[i] : "";
    }
  }

  public static int getNumColumns()
  {
    return COLUMN_LABELS.length;
  }

  public static String getColumnLabel(int column)
  {
    return (column >= 0 && column < COLUMN_LABELS.length) ? COLUMN_LABELS[column] : "";
  }

  /**
   * @return the text of the column, "" for a column that is not one of the six
   */
  public Object getColumn(int column)
  {
    return (column >= 0 && column < _parts.length) ? _parts[column] : "";
  }
}
