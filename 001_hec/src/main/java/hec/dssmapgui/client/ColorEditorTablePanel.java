/*
 * Shows a table with one row per name and a color column, plus an optional middle label column
 * when the three-argument constructor is used. Each row's color is held in its own JComboBox in
 * _colorCombos, kept index for index with the names in _firstColumnText. The table model reads a
 * row's color from that combo's selection. One shared combo edits the color column, and setValueAt
 * copies the picked label's index into the row's combo. setParameters rebuilds the whole table;
 * getSelections reads the pairs back; insertRow and deleteRow keep the parallel vectors in step.
 */
package hec.dssmapgui.client;

import hec.heclib.util.ColorBase;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Panel with a table for assigning colors to names
 */
public class ColorEditorTablePanel extends JPanel{

    public DataNamesTableModel _dataNamesTableModel=null;
    public JTable _colorTable=null;

    /**
     * Rebuilt by every buildTable call; all row combos share these same JLabel objects as their
     * items.
     */
    protected JLabel _colorLabels[] = null;
    /**
     * One combo per row, in the same order as _firstColumnText; its selected index is that row's
     * color.
     */
    protected Vector<JComboBox> _colorCombos = new Vector<JComboBox>();
    protected boolean _leftColumnEditable=false;
    /**
     * 2 from the two-header constructor and 3 from the three-header one; the last column is always
     * the color column.
     */
    protected int _columnCount;
    /**
     * This is the caller's vector, not a copy, so name edits and row inserts or deletes change it
     * in place.
     */
    protected Vector _firstColumnText=null;
    protected Vector _secondColumnText=null;
    protected boolean _editable=true;
    protected boolean _leftColumnCentered=false;
    protected String _firstColumnHeader;
    protected String _secondColumnHeader="";
    protected boolean _thresholdEditor=false;
    /**
     * Cleared by the first accepted cell edit in setValueAt; row inserts and deletes leave it as
     * it is.
     */
    protected boolean _newTable=true;
    JScrollPane colorTablePane;
    /**
     * Constructor
     */
    public ColorEditorTablePanel(String leftColumnHeader, boolean leftColumnEditable) {
        this._firstColumnHeader=leftColumnHeader;
        _leftColumnEditable=leftColumnEditable;
        _columnCount=2;
    }
    /**
     * Constructor
     */
    public ColorEditorTablePanel(String leftColumnHeader, String rightColumnHeader,  boolean leftColumnEditable) {
        this._firstColumnHeader=leftColumnHeader;
        this._secondColumnHeader=rightColumnHeader;
        _leftColumnEditable=leftColumnEditable;
        _columnCount=3;
    }
    /**
     * new table (not edited)
     */
    public boolean isNewTable() {
      return _newTable;
    }
    /**
     * mark table new,
     */
    public void setNewTable(boolean newTable) {
      _newTable=newTable;
    }
    /**
     * set editable
     */
    public void setEditable(boolean editable){
        _editable=editable;
    }

    /**
     * Center the left column
     */
    public void setLeftColumnCentered(boolean centered){
        _leftColumnCentered=centered;
    }

    /**
     * Set the dialog contents with the given parameters
     */
    public void setParameters(Vector names, Vector values) {
        // With an empty labels vector, the middle column of a three-column table shows "" for
        // every row.
        setParameters(names, new Vector(), values);
    }
    public void setThresholdEditor(boolean thresholdEditor) {
        _thresholdEditor=thresholdEditor;
    }
    /**
     * Set the dialog contents with the given parameters
     */
    public void setParameters(Vector names, Vector labels, Vector values) {

        _firstColumnText=names;
        _secondColumnText=labels;
        buildTable();

        // Colors are matched by position: values beyond the row count are ignored, and a color
        // ColorBase cannot index (result below 0) leaves that row's combo at its default first
        // item.
        for(int v=0; v< values.size(); ++v) {
            if(v<_colorCombos.size()){
              // The cast means values must hold java.awt.Color objects.
              int colorIndex = ColorBase.getColorIndex( (Color)values.elementAt(v) );
              if(colorIndex>=0)
                  (_colorCombos.elementAt(v)).setSelectedIndex( colorIndex );
            }
        }
        // The combos were changed directly rather than through the model, so the table has to be
        // told to repaint.
        _dataNamesTableModel.fireTableDataChanged();
    }

    /**
     * Get comma delineated string of the selected colors
     */
    public String getSelections() {
        StringBuffer buf= new StringBuffer();
        String val;
        String nam;
        // Rows whose trimmed name is empty, or whose combo has no selection, are skipped. Names
        // "A" and "B" with colors named x and y give "A,x,B,y"; with no usable rows the result is
        // "".
        for(int i=0; i< _firstColumnText.size(); ++i) {
            val=((String)_firstColumnText.elementAt(i)).trim();
            if(val.length()>0){
              int k=(_colorCombos.elementAt(i)).getSelectedIndex();
              if(k>=0){
                nam=ColorBase.getNameFromIndex(k);
                buf.append(val+ "," + nam+ ",");
              }
            }
        }
        //remove last comma that was added
        if(buf.length()>1)buf.deleteCharAt(buf.length()-1);
        return buf.toString();
    }
 
    /**
     * Get lists of names and selected colors
     */
    public void getSelections(Vector names, Vector colorNames) {
        // Both output vectors are cleared first and then filled in parallel, with the same skip
        // rules as the string form.
        names.removeAllElements();
        colorNames.removeAllElements();
        String nam;
        String colorName;
        for(int i=0; i< _firstColumnText.size(); ++i) {
            nam=((String)_firstColumnText.elementAt(i)).trim();
            if(nam.length()>0){
              int k=(_colorCombos.elementAt(i)).getSelectedIndex();
              if(k>=0){
                colorName=ColorBase.getNameFromIndex(k);
                names.add(nam);
                colorNames.add(colorName);
              }
            }
        }

    }
    /**
     * Used by the dialog to ask if the changes should be saved
     */
    public boolean modified() {
        // Before the first setParameters there is no model, so the panel reports no changes.
        if(_dataNamesTableModel==null)return false;
        return _dataNamesTableModel.modified();
    }
    /**
     * Calculate the approximate size of the table
     */
    public Dimension getTableSize() {
        // Needs setParameters to have run, since it reads _firstColumnText.
        int rows=_firstColumnText.size();
        if(rows<2)rows=2;
        if(rows<5 && _leftColumnEditable) rows=5;
        // 17 pixels per row plus 18 for the header. For example, 1 name in a fixed-name table
        // counts as 2 rows, giving 52; 3 names with an editable left column count as 5 rows,
        // giving 103.
        int height=17*rows+18;
        int width=400;
        if(_columnCount==3)width=500;
        return new Dimension(width, height);
    }
    /**
     * Build the table
     */
    private void buildTable() {

        // create the scrolpane that holds the colortable
        if(colorTablePane!=null){
             // On a rebuild only the old scroll pane is replaced; the BorderLayout is set on the
             // first call only.
             remove(colorTablePane);
        }else{    
            setLayout( new BorderLayout() );
        }
        Color[] colorValues = ColorBase.getColorValues();
        String[] colorNames = ColorBase.getColorNames();
        _colorLabels= new JLabel[colorNames.length];
        for( int k=0; k<colorNames.length; ++k ) {
            ColorIcon cicon = new ColorIcon(colorNames[k], colorValues[k], 40, 10);
            _colorLabels[k] = new JLabel(cicon.getText(),cicon,JLabel.LEFT);
        }
        // The old combos are discarded, so earlier color choices are lost; setParameters reapplies
        // colors after this call.
        _colorCombos.removeAllElements();
        for (int k=0; k<_firstColumnText.size(); ++k){
            // Every combo is built on the same label array, which is why the renderers copy a
            // label's text and icon rather than showing the shared label itself.
            JComboBox jCombo = new JComboBox( _colorLabels );
            jCombo.setRenderer(new ComboBoxRenderer());
            _colorCombos.addElement(jCombo);
        }
        _dataNamesTableModel = new DataNamesTableModel();
        // create the table that fills the scrollpane
        _colorTable = new JTable(_dataNamesTableModel);
        colorTablePane = new JScrollPane(_colorTable);

        _colorTable.setDefaultRenderer(JLabel.class, new ColorTableRenderer());
        _colorTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        _colorTable.setColumnSelectionAllowed(false);
        _colorTable.setRowSelectionAllowed(false);
        _colorTable.setCellSelectionEnabled(true);
        
        // This separate combo is the cell editor for the whole color column. When editing stops,
        // its selected label goes to setValueAt, which moves that index into the row's own combo.
        JComboBox jCombo = new JComboBox( _colorLabels );
        jCombo.setRenderer(new ComboBoxRenderer());
        _colorTable.getColumnModel().getColumn(_columnCount-1).setCellEditor(new DefaultCellEditor(jCombo));
        
        // This changes the header's shared default renderer, so every column header is centered.
        DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) (_colorTable.getTableHeader().getDefaultRenderer());
        renderer.setHorizontalAlignment( SwingConstants.CENTER );
        if(_leftColumnCentered){
          renderer = new DefaultTableCellRenderer();
          renderer.setHorizontalAlignment( SwingConstants.CENTER );
          _colorTable.getColumnModel().getColumn(0).setCellRenderer(renderer);
          if(_columnCount==3){
              _colorTable.getColumnModel().getColumn(1).setCellRenderer(renderer);
          }
        }
//        add the scrollpane to the BorderLayout.CENTER position
        add(colorTablePane,BorderLayout.CENTER);


    }
    public void insertRow(){
        // Needs a selected cell; with no selection the table is left unchanged.
        int row = _colorTable.getSelectedRow();
        if (row >= 0) {
            _dataNamesTableModel.addRow(row);
        }
    }
    public void deleteRow(){
        int row = _colorTable.getSelectedRow();
        if (row >= 0) {
            _dataNamesTableModel.deleteRow(row);
        }
    }
    public void stopEditing(){
        // Before the first buildTable there is no table, so there is nothing to commit.
        if(_colorTable!=null){
            TableCellEditor tce = _colorTable.getCellEditor();
            if(tce!=null){
                tce.stopCellEditing();
            }
        }
    }

    /**
     * The index of a color label in the offered colors, or -1.
     */
    protected int colorIndexOf(Object label) {
        if (_colorLabels == null) return -1;
        // Identity is checked first because the editor combo hands back the very labels in
        // _colorLabels. Text matching is the fallback, and any other value, including null, gives
        // -1.
        for (int k = 0; k < _colorLabels.length; ++k) {
            if (_colorLabels[k] == label) return k;
        }
        if (label instanceof JLabel) {
            String text = ((JLabel)label).getText();
            for (int k = 0; k < _colorLabels.length; ++k) {
                if (_colorLabels[k].getText().equals(text)) return k;
            }
        }
        return -1;
    }

    /**
     * A small swatch of a named color, drawn with a black border.
     */
    public static class ColorIcon implements Icon {
        protected String _text;
        protected Color _color;
        protected int _width;
        protected int _height;

        public ColorIcon(String text, Color color, int width, int height) {
            _text = text;
            _color = color;
            _width = width;
            _height = height;
        }

        public String getText() {
            return _text;
        }

        public Color getColor() {
            return _color;
        }

        @Override
        public int getIconWidth() {
            return _width;
        }

        @Override
        public int getIconHeight() {
            return _height;
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(_color);
            // The swatch is filled first, then outlined; drawRect covers width+1 by height+1
            // pixels, so the -1 keeps the border inside the icon's reported size.
            g.fillRect(x, y, _width, _height);
            g.setColor(Color.black);
            g.drawRect(x, y, _width - 1, _height - 1);
        }
    }

    /**
     * Shows a color label (swatch and name) in a color combo box.
     */
    public static class ComboBoxRenderer extends JLabel implements ListCellRenderer {
        public ComboBoxRenderer() {
            // A JLabel is transparent by default, and setOpaque lets the selection background set
            // below show.
            setOpaque(true);
            setHorizontalAlignment(JLabel.LEFT);
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            // The label is copied into this renderer rather than returned, because each color
            // label is shared by many combos and cannot sit in several places at once.
            copyLabel(this, value);
            setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
            setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
            return this;
        }
    }

    /**
     * Shows a color label (swatch and name) in a table cell.
     */
    public static class ColorTableRenderer extends JLabel implements TableCellRenderer {
        public ColorTableRenderer() {
            setOpaque(true);
            setHorizontalAlignment(JLabel.LEFT);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            copyLabel(this, value);
            setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
            setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
            return this;
        }
    }

    /**
     * A null or non-label value is shown as plain text with no icon; null becomes an empty string.
     */
    static void copyLabel(JLabel target, Object value) {
        if (value instanceof JLabel) {
            target.setText(((JLabel)value).getText());
            target.setIcon(((JLabel)value).getIcon());
        }
        else {
            target.setText(value == null ? "" : value.toString());
            target.setIcon(null);
        }
    }

    /**
     * The rows of the table: the name, the label when there are three columns, and the color of
     * each row (the selection of the row's combo box).
     */
    public class DataNamesTableModel extends AbstractTableModel {
        /**
         * Set by any accepted cell edit, row insert or row delete, and never reset within this
         * class.
         */
        protected boolean _modified = false;

        public boolean modified() {
            return _modified;
        }

        @Override
        public int getRowCount() {
            return _firstColumnText == null ? 0 : _firstColumnText.size();
        }

        @Override
        public int getColumnCount() {
            return _columnCount;
        }

        @Override
        public String getColumnName(int column) {
            if (column == 0) return _firstColumnHeader;
            // This branch is reached only when there are three columns.
            if (column < _columnCount - 1) return _secondColumnHeader;
            return "Color";
        }

        @Override
        public Class getColumnClass(int column) {
            // The JLabel class makes the table use the ColorTableRenderer registered for JLabel in
            // buildTable.
            return column == _columnCount - 1 ? JLabel.class : String.class;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            if (!_editable) return false;
            // The middle label column is never editable, even when the table is editable.
            if (column == 0) return _leftColumnEditable;
            return column == _columnCount - 1;
        }

        @Override
        public Object getValueAt(int row, int column) {
            if (column == 0) return _firstColumnText.elementAt(row);
            if (column < _columnCount - 1) {
                // The label vector may be shorter than the rows, for example the empty one from
                // the two-argument setParameters, so missing entries show "".
                return _secondColumnText != null && row < _secondColumnText.size()
                        ? _secondColumnText.elementAt(row) : "";
            }
            Object selected = _colorCombos.elementAt(row).getSelectedItem();
            return selected;
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            if (column == 0) {
                // A null value is stored as "", so getSelections can trim each name without a null
                // check.
                _firstColumnText.setElementAt(value == null ? "" : value.toString(), row);
            }
            else if (column == _columnCount - 1) {
                // A value not among the offered labels leaves the row's combo unchanged, but the
                // edit still marks the table modified.
                int k = colorIndexOf(value);
                if (k >= 0) _colorCombos.elementAt(row).setSelectedIndex(k);
            }
            else {
                // Values for the middle column are dropped without marking any change.
                return;
            }
            _modified = true;
            _newTable = false;
            fireTableCellUpdated(row, column);
        }

        /**
         * Inserts an empty row (black) before the row.
         */
        public void addRow(int row) {
            _firstColumnText.insertElementAt("", row);
            // A label is inserted only for three columns and only where the label vector reaches
            // the row, so a short label vector stays short.
            if (_secondColumnText != null && row <= _secondColumnText.size() && _columnCount == 3) {
                _secondColumnText.insertElementAt("", row);
            }
            // The new row's combo starts at its default selection, and _newTable is left unchanged
            // here.
            JComboBox jCombo = new JComboBox(_colorLabels);
            jCombo.setRenderer(new ComboBoxRenderer());
            _colorCombos.insertElementAt(jCombo, row);
            _modified = true;
            fireTableRowsInserted(row, row);
        }

        public void deleteRow(int row) {
            _firstColumnText.removeElementAt(row);
            // The label is removed only when that row has one, which mirrors the guard in addRow.
            if (_secondColumnText != null && row < _secondColumnText.size() && _columnCount == 3) {
                _secondColumnText.removeElementAt(row);
            }
            _colorCombos.removeElementAt(row);
            _modified = true;
            fireTableRowsDeleted(row, row);
        }
    }
}
