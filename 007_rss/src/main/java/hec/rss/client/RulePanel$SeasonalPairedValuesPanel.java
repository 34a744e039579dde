package hec.rss.client;

import hec.client.ClientApp;
import hec.gfx2d.PairedValuesExtData;
import hec.model.SeasonalPairedValues;

import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.table.TableColumnModel;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJTable;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.RmaTableModel;
import rma.swing.table.UnitsHeaderRenderer;
import rma.util.RMAConst;

/**
 * Column 0 holds the x values and each further column is one dated curve. All curve columns sit
 * under a single y header group.
 */
class RulePanel$SeasonalPairedValuesPanel extends RulePanel$RuleTablePanel
{
  RmaJTable _spvTable;
  int _timeInterpolation;

  RulePanel$SeasonalPairedValuesPanel(RulePanel rulePanel)
  {
    super(rulePanel, new GridBagLayout());
    this._timeInterpolation = 0;

    // Placeholder headers until data is set, matching clearPanel.
    String[] str = { "S", "1" };

    this._spvTable = new RmaJTable(this, str);
    this._spvTable.setTableHeader(new GroupableTableHeader(this._spvTable.getColumnModel()));

    this._spvTable.getScrollPane().setVerticalScrollBarPolicy(22);

    add(this._spvTable.getScrollPane(), new RmaGridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D, 18, 1, new Insets(5, 0, 5, 2), 0, 0));
    this._spvTable.addCellEditorListener(this);
    this._spvTable.addTableChangeListener(this);
  }

  void configureColumnGroup()
  {
    this._spvTable.setUnitsHeaderRenderer();

    ColumnGroup g_Y = null;
    TableColumnModel cm = this._spvTable.getColumnModel();

    String paramString = this.rulePanel._yParamString + this.rulePanel.getAdditionalYParamString() + " (%S" + this.rulePanel.getAdditionalYUnitsString() + ")";
    g_Y = new ColumnGroup(new UnitsHeaderRenderer(), paramString);

    int cols = this._spvTable.getColumnCount();
    // Starts at 1 so the x column stays out of the y group.
    for (int c = 1; c < cols; c++) {
      g_Y.add(cm.getColumn(c));
    }
    GroupableTableHeader header = (GroupableTableHeader)this._spvTable.getTableHeader();
    header.addColumnGroup(g_Y);
    this._spvTable.setDoubleCellEditor();
    // With up to two columns, mode 4 (all columns) fills the width. With more, resizing is off and
    // each column is 100 pixels wide, so the table scrolls.
    if (cols < 3) {
      this._spvTable.setAutoResizeMode(4);
    }
    else
    {
      this._spvTable.setAutoResizeMode(0);

      int colWidth = 100;
      for (int i = 0; i < cols; i++)
        this._spvTable.setColumnWidth(i, colWidth);
    }
  }

  public void clearPanel()
  {
    String[] temp = { "S", "1" };
    // Resetting to a plain model with one blank row makes isEmpty true and getValue null.
    RmaTableModel theModel = new RmaTableModel(temp, new Object[1][temp.length], new boolean[temp.length]);

    this._spvTable.setModel(theModel);
  }

  @Override
  void setValue(Object obj)
  {
    if (!(obj instanceof SeasonalPairedValues)) {
      return;
    }
    SeasonalPairedValues spv = (SeasonalPairedValues)obj;
    String xLabel = this.rulePanel._xParamString + " (%S)";

    SeasonalPairedValuesTableModel model = new SeasonalPairedValuesTableModel(xLabel, spv, "01JAN");

    this._spvTable.setModel(model);
    configureColumnGroup();
    this._spvTable.setDoubleCellEditor();
    this._spvTable.setEditable(true);

    int unitSystem = ClientApp.app().getClientUnitSystem();
    this._spvTable.setDisplayUnitsSystem(unitSystem);
    // The table model does not hold this value; getValue copies it back onto every record it
    // builds.
    this._timeInterpolation = spv.getTimeInterpolationType();
  }

  @Override
  boolean isEmpty()
  {
    if (!(this._spvTable.getModel() instanceof SeasonalPairedValuesTableModel)) {
      return true;
    }

    SeasonalPairedValues spv = (SeasonalPairedValues)getValue();
    if ((spv == null) || (spv.size() < 1)) {
      return true;
    }
    // A single row counts as data only if at least one curve has a valid y value in it.
    if (spv.size() == 1) {
      int dateCount = spv.getNumberCurves();
      for (int i = 0; i < dateCount; i++) {
        if (RMAConst.isValidValue(spv.getYValue(0, i)))
          return false;
      }
      return true;
    }
    return false;
  }

  // i holds, per new date, the index of the existing column it maps to (negative for a new column)
  void updateColumns(int[] julDates, int[] i)
  {
    // Column positions are b + 1 because column 0 holds the x values.
    if ((julDates == null) || (i == null)) {
      return;
    }

    // With a single date the columns are left unchanged.
    if (julDates.length == 1) {
      return;
    }
    // Commit the pending edit before columns are inserted or deleted.
    this._spvTable.commitEdit(true);
    SeasonalPairedValuesTableModel theModel = (SeasonalPairedValuesTableModel)this._spvTable.getModel();

    int last = -1;
    for (int b = 0; b < i.length; b++)
    {
      if (i[b] < 0) {
        theModel.insertColumn(SeasonalPairedValues.getDateString(julDates[b]), b + 1);
      } else if (i[b] - last > 1) {
        while (i[b] - last > 1) {
          theModel.deleteColumn(b + 1);
          last++;
        }
        theModel.setColumnName(SeasonalPairedValues.getDateString(julDates[b]), b + 1);
        last = i[b];
      }
      else
      {
        theModel.setColumnName(SeasonalPairedValues.getDateString(julDates[b]), b + 1);
        last = i[b];
      }
    }
    int colCount = theModel.getColumnCount();
    // Trailing old columns are removed, leaving the x column plus one column per new date.
    while (colCount > i.length + 1) {
      theModel.deleteColumn(colCount - 1);
      colCount = theModel.getColumnCount();
    }
    configureColumnGroup();
    this._spvTable.setDoubleCellEditor();
    this._spvTable.setEditable(true);

    int unitSystem = ClientApp.app().getClientUnitSystem();
    this._spvTable.setDisplayUnitsSystem(unitSystem);
  }

  int[] getTimeArray4()
  {
    Object theObject = getValue();
    if (theObject == null) {
      return null;
    }
    // Null when no seasonal model is installed.
    return ((SeasonalPairedValues)theObject).getTimeArray();
  }

  void setTimeInterpolation(int timeInterpolation)
  {
    this._timeInterpolation = timeInterpolation;
  }

  int getTimeInterpolation() {
    return this._timeInterpolation;
  }

  @Override
  Object getValue()
  {
    if (!(this._spvTable.getModel() instanceof SeasonalPairedValuesTableModel)) {
      return null;
    }
    SeasonalPairedValues spv = new SeasonalPairedValues();
    // The model type is checked before committing, so an unset table returns null without touching
    // the editor.
    this._spvTable.commitEdit(true);
    ((SeasonalPairedValuesTableModel)this._spvTable.getModel()).storeData(spv);

    spv.setTimeInterpolationType(this._timeInterpolation);
    return spv;
  }

  @Override
  Object createPlotData()
  {
    SeasonalPairedValues spv = (SeasonalPairedValues)getValue();

    PairedValuesExtData pvd = new PairedValuesExtData(false);
    String interpolationType = (String)this.rulePanel._interpolationCombo.getSelectedItem();

    pvd.setInterpolationType(interpolationType);

    pvd.setData(spv);
    if (this.rulePanel._xParamId == -1)
      pvd.xunits = this.rulePanel._xParamString;
    else
      pvd.xunits = (this.rulePanel._xParamString + " (%S)");
    String paramString = this.rulePanel._yParamString + this.rulePanel.getAdditionalYParamString() + " (%S" + this.rulePanel.getAdditionalYUnitsString() + ")";

    pvd.yunits = paramString;
    return pvd;
  }

  void updateColumnLabels()
  {
    String[] str = new String[2];
    if (this.rulePanel._xParamId == -1)
      str[0] = this.rulePanel._xParamString;
    else {
      // A newline, not the space used in plot labels, separates the x name from its units here.
      str[0] = (this.rulePanel._xParamString + "\n(%S)");
    }
    str[1] = (this.rulePanel._yParamString + this.rulePanel.getAdditionalYParamString() + " (%S" + this.rulePanel.getAdditionalYUnitsString() + ")");
    this._spvTable.setColumnLabels(str);
    configureColumnGroup();
  }

  @Override
  void refreshColumnLabels()
  {
    String[] str = this._spvTable.getColumnLabels();
    if ((str[1] == " ") || (str[0].length() == 0)) {
      str[1] = "01Jan";
    }
    SeasonalPairedValues spv = (SeasonalPairedValues)getValue();
    if (spv != null) {
      spv.setParamYId(this.rulePanel._yParamId);
      // setValue rebuilds the model and column group so the new y parameter id takes effect.
      setValue(spv);
    }
    if (this.rulePanel._xParamId == -1)
      str[0] = this.rulePanel._xParamString;
    else {
      str[0] = (this.rulePanel._xParamString + "\n(%S)");
    }
    this._spvTable.setColumnLabels(str);
    configureColumnGroup();
  }
}
