/*
 * The combo lists the editor's sources by name. Choosing one copies its current container into
 * _revised, which the inner table model reads and writes directly. Edits mark the dialog as
 * modified. Switching data set and closing go through askToSave, while Restore reloads without
 * asking. Saving hands a further clone of _revised to the source's storeRevisedData or
 * storeRevisedDataAs. The window's close button is routed through the same close method as the
 * Close button.
 */
package hec.dataui.tx.awt;

import hec.dataui.tx.AbstractTimeSeriesEditor;
import hec.dataui.tx.TsDataEditor;
import hec.heclib.util.HecTime;
import hec.io.TimeSeriesContainer;
import hec.lang.Const;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Dialog for looking over and correcting the values (and, for a quality edit, the quality flags)
 * of the time series of a TsDataEditor, one data set at a time. Save hands the revised data set to
 * the editor's listeners to store; Save As lets them store it under another name.
 */
public class VerifyDataDlg extends JDialog implements ActionListener
{
  private final TsDataEditor _editor;
  private final JComboBox<String> _dataSetCombo = new JComboBox<String>();
  private final ValueTableModel _tableModel = new ValueTableModel();
  /** made once the editor is set: the table asks the model for its columns */
  private final JTable _table;
  private final JLabel _unitsLabel = new JLabel();
  private final JButton _saveButton = new JButton("Save");
  private final JButton _saveAsButton = new JButton("Save As...");
  private final JButton _restoreButton = new JButton("Restore");
  private final JButton _closeButton = new JButton("Close");
  /** the data set shown, a copy of the source's data being edited */
  private TimeSeriesContainer _revised = null;
  /**
   * Index of the source shown, or -1 before any is shown. It is used to put the combo back when a
   * switch is cancelled.
   */
  private int _current = -1;
  /**
   * Set by any cell edit, and cleared by showDataSet and by a successful save.
   */
  private boolean _modified = false;

  public VerifyDataDlg(TsDataEditor editor)
  {
    super();
    _editor = editor;
    _table = new JTable(_tableModel);
    setTitle(editor.hasQuality() ? "Verify Data and Quality" : "Verify Data");
    // The default close is turned off so that closing always passes through close and its save
    // prompt.
    setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    getContentPane().setLayout(new BorderLayout(5, 5));

    JPanel top = new JPanel(new BorderLayout(5, 5));
    top.add(new JLabel("Data set:"), BorderLayout.WEST);
    top.add(_dataSetCombo, BorderLayout.CENTER);
    top.add(_unitsLabel, BorderLayout.EAST);
    getContentPane().add(top, BorderLayout.NORTH);
    getContentPane().add(new JScrollPane(_table), BorderLayout.CENTER);
    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(_saveButton);
    buttons.add(_saveAsButton);
    buttons.add(_restoreButton);
    buttons.add(_closeButton);
    getContentPane().add(buttons, BorderLayout.SOUTH);

    // The items are added before the action listener is attached, so filling the combo fires no
    // switch.
    for (int i = 0; i < editor.size(); i++) {
      _dataSetCombo.addItem(editor.get(i).getName());
    }
    _dataSetCombo.addActionListener(this);
    _saveButton.addActionListener(this);
    _saveAsButton.addActionListener(this);
    _restoreButton.addActionListener(this);
    _closeButton.addActionListener(this);
    addWindowListener(new WindowAdapter()
    {
      @Override
      public void windowClosing(WindowEvent e)
      {
        close();
      }
    });
    // With no sources nothing is shown and _current stays -1. The table has no rows, and Save and
    // Restore do nothing.
    if (editor.size() > 0) {
      showDataSet(0);
    }
    setSize(560, 520);
    setLocationRelativeTo(null);
  }

  @Override
  public void actionPerformed(ActionEvent e)
  {
    Object source = e.getSource();
    if (source == _dataSetCombo) {
      int index = _dataSetCombo.getSelectedIndex();
      // Choosing the current item again does nothing. When the prompt is cancelled, resetting the
      // combo calls this method again, but index then equals _current, so it stops there.
      if (index != _current && index >= 0) {
        if (askToSave()) {
          showDataSet(index);
        } else {
          _dataSetCombo.setSelectedIndex(_current);
        }
      }
    } else if (source == _saveButton) {
      save(false);
    } else if (source == _saveAsButton) {
      save(true);
    } else if (source == _restoreButton) {
      // Restore reloads the source's current data and drops unsaved edits without asking.
      showDataSet(_current);
    } else if (source == _closeButton) {
      close();
    }
  }

  /**
   * Shows a copy of the data of the source at the index.
   */
  private void showDataSet(int index)
  {
    if (index < 0) {
      return;
    }
    _current = index;
    AbstractTimeSeriesEditor source = _editor.get(index);
    TimeSeriesContainer tsc = source.retrieveValueTsContainer();
    // Edits go to a clone of the retrieved container. A null container leaves the table empty.
    _revised = tsc == null ? null : (TimeSeriesContainer)tsc.clone();
    // In a quality edit, data without flags gets a flag array of zeros, one per value, so the
    // quality column has something to show and edit.
    if (_revised != null && _editor.hasQuality() && _revised.quality == null) {
      _revised.quality = new int[_revised.numberValues];
    }
    _unitsLabel.setText(_revised == null ? "" : _revised.units);
    _modified = false;
    // A structure change rebuilds both the columns and the rows for the new data set.
    _tableModel.fireTableStructureChanged();
  }

  private void save(boolean as)
  {
    if (_revised == null) {
      return;
    }
    // A cell still being edited is committed first, so its value reaches _revised before the clone
    // is taken.
    if (_table.isEditing()) {
      _table.getCellEditor().stopCellEditing();
    }
    AbstractTimeSeriesEditor source = _editor.get(_current);
    // A further clone is handed over rather than _revised itself.
    TimeSeriesContainer data = (TimeSeriesContainer)_revised.clone();
    boolean stored = as ? source.storeRevisedDataAs(data) : source.storeRevisedData(data);
    if (stored) {
      _modified = false;
    } else {
      JOptionPane.showMessageDialog(this, "Unable to save " + source.getName(), getTitle(), JOptionPane.WARNING_MESSAGE);
    }
  }

  /**
   * @return false when the user cancels
   */
  private boolean askToSave()
  {
    if (!_modified) {
      return true;
    }
    int option = JOptionPane.showConfirmDialog(this, "Data has been modified.\nDo you want to save it?", getTitle(),
        JOptionPane.YES_NO_CANCEL_OPTION);
    // Cancel and closing the prompt both leave the dialog as it is.
    if (option == JOptionPane.CANCEL_OPTION || option == JOptionPane.CLOSED_OPTION) {
      return false;
    }
    if (option == JOptionPane.YES_OPTION) {
      save(false);
      // False when the save failed.
      return !_modified;
    }
    // Answering No discards the edits.
    return true;
  }

  private void close()
  {
    // Committing a pending cell edit first lets askToSave see it as a modification.
    if (_table.isEditing()) {
      _table.getCellEditor().stopCellEditing();
    }
    if (askToSave()) {
      setVisible(false);
      dispose();
    }
  }

  /**
   * Date and time, value and (for a quality edit) quality of each value of the data set shown.
   * Missing values are shown empty; clearing a value makes it missing.
   */
  private class ValueTableModel extends AbstractTableModel
  {
    /**
     * One HecTime is reused for every date cell instead of making a new object per cell.
     */
    private final HecTime _time = new HecTime();

    @Override
    public int getRowCount()
    {
      return _revised == null ? 0 : _revised.numberValues;
    }

    @Override
    public int getColumnCount()
    {
      // The quality column appears only in a quality edit.
      return _editor.hasQuality() ? 3 : 2;
    }

    @Override
    public String getColumnName(int column)
    {
      switch (column) {
        case 0:
          return "Date / Time";
        case 1:
          return "Value";
        default:
          return "Quality";
      }
    }

    @Override
    public Class<?> getColumnClass(int column)
    {
      // Double and Integer make JTable use its number editors, so setValueAt receives Numbers, or
      // null from a cleared cell.
      return column == 2 ? Integer.class : column == 1 ? Double.class : String.class;
    }

    @Override
    public boolean isCellEditable(int row, int column)
    {
      // The date and time column is read-only.
      return column > 0;
    }

    @Override
    public Object getValueAt(int row, int column)
    {
      switch (column) {
        case 0:
          _time.set(_revised.times[row]);
          return _time.dateAndTime();
        case 1:
          double value = _revised.values[row];
          // Undefined values show as an empty cell.
          return Const.isDefined(value) ? Double.valueOf(value) : null;
        default:
          return Integer.valueOf(_revised.quality[row]);
      }
    }

    @Override
    public void setValueAt(Object value, int row, int column)
    {
      if (column == 1) {
        // Anything that is not a Number, including null from a cleared cell, stores the undefined
        // value, which makes it missing.
        _revised.values[row] = value instanceof Number ? ((Number)value).doubleValue() : Const.UNDEFINED_DOUBLE;
      } else if (column == 2 && value instanceof Number) {
        _revised.quality[row] = ((Number)value).intValue();
      } else {
        return;
      }
      // Only edits that are actually applied mark the data as modified.
      _modified = true;
      fireTableCellUpdated(row, column);
    }
  }
}
