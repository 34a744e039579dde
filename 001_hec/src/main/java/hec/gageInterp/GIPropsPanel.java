/*
 * Swing tab that edits a GIGrid's output settings (DSS file, DSS path parts, parameter, data type,
 * units) and its geometry (grid type, cell size, extents). The constructor builds every component
 * and then attaches listeners. fillPanel stores the grid in _grid and copies its values into the
 * widgets, and savePanel writes the widget values back into that same grid, so fillPanel must run
 * before savePanel, updateDssPath or validateProps have a grid to work on. The DSS path is held in
 * a label that updateDssPath rebuilds from the B, C and F part fields, and savePanel stores that
 * label text. The extent fields come in integer and decimal pairs that share layout cells, and
 * extentsRadioAction shows one member of each pair.
 */
package hec.gageInterp;

import hec.client.FileChooserFld;
import hec.data.Units;
import hec.lang.DSSPathString;
import hec.lang.NamedType;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import rma.swing.RmaImage;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTextField;
import rma.swing.list.RmaListModel;
import rma.util.RMAIO;

public class GIPropsPanel extends GIBasePanel
{
    /**
     * SHG cell sizes in metres, as combo text. getCellSizeString matches grid sizes against these
     * entries, and its fallback reads index 7, so reordering or removing entries changes that
     * fallback.
     */
    private String[] shgCellSizes = {"10","20","50","100","200","500","1000","2000","5000","10000"};
    /**
     * Only one HRAP size is offered. For HRAP grids, fillPanel therefore selects index 0.
     */
    private String[] hrapCellSizes = {"4762.5"};

    private String defaultSizeHRAP = "4762.5";
    private String defaultSizeSHG = "2000";
    
    /**
     * Frame that supplies the file chooser and the reader used by importFromHmsAction.
     */
    private AbstractGIFrame _parent;
    
    /**
     * Each item pairs a caption with a code. The getDataValue text is what savePanel stores on the
     * grid and what getDataType compares against.
     */
    private ComboItem[] _dataTypes = {
        new ComboItem("Period Cumulative", "PER-CUM"),
        new ComboItem("Period Average", "PER-AVG"),
        new ComboItem("Instantaneous Value", "INST-VAL"),
        new ComboItem("Instantaneous Cumulative", "INST-CUM")};
    /**
     * Starting entries only: the parameter combo is editable, so any typed text can be saved.
     */
    private String[] _paramTypes = {"precip", "airtemp"};
    
    private RmaJComboBox _dataTypeCombo;
    private RmaJComboBox _dataUnitsCombo;
    private RmaJComboBox _paramCombo;
    private RmaJComboBox _gridTypeCombo;
    private RmaJComboBox _cellSizeCombo;
    private JPanel _extentsPanel;
    private JPanel _gridExtentsPanel;
    private JPanel _propPanel;
    private JPanel _geoPanel;
    private JPanel _gridParamsPanel;
    private JPanel _extentTypePanel;
    
    private RmaJRadioButton _gridCellsRadio;
    private RmaJIntegerField _maxYGridCellFld;
    private RmaJIntegerField _minXGridCellFld;
    private RmaJIntegerField _maxXGridCellFld;
    private RmaJIntegerField _minYGridCellFld;
    private RmaJRadioButton _latLongRadio;
    private RmaJDecimalField _maxLatFld;
    private RmaJDecimalField _minLatFld;
    private RmaJDecimalField _maxLongFld;
    private RmaJDecimalField _minLongFld;
    private JButton _importFromHMSBtn;
    private FileChooserFld _dssFileFld;
    private JLabel _dssPathLabel;
    private RmaJTextField _dssBPartFld;
    private RmaJTextField _dssCPartFld;
    private RmaJTextField _dssFPartFld;
    private JLabel _gridExtentsLabel;

    /**
     * Null until fillPanel runs. validateProps checks for null, but savePanel and updateDssPath
     * use it directly.
     */
    private GIGrid _grid;
    
    /**
     * The layout must be built before addListeners, because every component that gets a listener
     * is created in buildLayout.
     */
    public GIPropsPanel(AbstractGIFrame frame)
    {
    	super(new GridBagLayout());
    	_parent = frame;
        buildLayout();
        addListeners();
    }
    
    private void buildLayout()
    {
        // main panel with two sections
        // left side holds the output settings
        // right side is the geometry panel

        _propPanel = new JPanel(new GridBagLayout());
        // Left column of the panel. Both columns get weight 1.0, so extra width is shared equally
        // between them.
        _propPanel.setBorder(BorderFactory.createTitledBorder("Output Settings"));
        _propPanel.setMaximumSize(new Dimension(400,400));
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.INSETS5505;
        this.add(_propPanel, c);

        _geoPanel = new JPanel(new GridBagLayout());
        _geoPanel.setBorder(BorderFactory.createTitledBorder("Geometry"));
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.INSETS5505;
        this.add(_geoPanel, c);
        
        // ---------------------------------------------------------------------------
        // output settings: DSS file, DSS path parts, parameter, data type and units
        // ---------------------------------------------------------------------------
        int nextRow = 0;

        // Each row in the output settings is a caption in column 0 and its editor in column 1.
        // Each new row advances nextRow with a pre-increment on the caption, and the editor reuses
        // the same value.
        JLabel fileCaption = new JLabel("DSS File:");
        fileCaption.setDisplayedMnemonic('D');
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = nextRow;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        c.insets = RmaInsets.INSETS5505;
        _propPanel.add(fileCaption, c);

        _dssFileFld = new FileChooserFld();
        fileCaption.setLabelFor(_dssFileFld);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = nextRow;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.INSETS5505;
        _propPanel.add(_dssFileFld, c);
        
        JLabel _dssPathCaption = new JLabel("DSS Path:");
        _dssPathCaption.setDisplayedMnemonic('P');
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = ++nextRow;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        c.insets = RmaInsets.insets(5, 5, 10, 5);
        _propPanel.add(_dssPathCaption, c);

        // Shows the full output path and is also the value savePanel saves. It only changes in
        // fillPanel and updateDssPath, so part-field edits reach the saved path only through
        // updateDssPath.
        _dssPathLabel = new JLabel();
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = nextRow;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.insets(5, 5, 10, 5);
        _propPanel.add(_dssPathLabel, c);

        JSeparator separator = new JSeparator();
        separator.setBorder(BorderFactory.createEtchedBorder());
        separator.setVisible(true);

        // The separator spans both columns (gridwidth 2) and fills its cell, giving a line between
        // the file and path rows and the part fields.
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = ++nextRow;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.insets = RmaInsets.INSETS5555;
        _propPanel.add(separator, c);

        
        JLabel bCaption = new JLabel("DSS B-Part:");
        bCaption.setDisplayedMnemonic('B');
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = ++nextRow;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        c.insets = RmaInsets.INSETS5505;
        _propPanel.add(bCaption, c);

        _dssBPartFld = new RmaJTextField();
        bCaption.setLabelFor(_dssBPartFld);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = nextRow;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.INSETS5505;
        _propPanel.add(_dssBPartFld, c);

        JLabel cCaption = new JLabel("DSS C-Part:");
        cCaption.setDisplayedMnemonic('C');
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = ++nextRow;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        c.insets = RmaInsets.INSETS5505;
        _propPanel.add(cCaption, c);


        _dssCPartFld = new RmaJTextField();
        cCaption.setLabelFor(_dssCPartFld);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = nextRow;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.INSETS5505;
        _propPanel.add(_dssCPartFld, c);

        JLabel fCaption = new JLabel("DSS F-Part:");
        fCaption.setDisplayedMnemonic('F');
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = ++nextRow;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        c.insets = RmaInsets.INSETS5505;
        _propPanel.add(fCaption, c);

        _dssFPartFld = new RmaJTextField();
        fCaption.setLabelFor(_dssFPartFld);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = nextRow;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.INSETS5505;
        _propPanel.add(_dssFPartFld, c);

        JLabel paramCaption = new JLabel("Parameter:");
        paramCaption.setDisplayedMnemonic('P');
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = ++nextRow;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        c.insets = RmaInsets.INSETS5505;
        _propPanel.add(paramCaption, c);

        // Editable and modifiable, so the user can type a parameter that is not in _paramTypes.
        // savePanel casts the selected item to String.
        _paramCombo = new RmaJComboBox(_paramTypes);
        _paramCombo.setEditable(true);
        _paramCombo.setModifiable(true);
        
        paramCaption.setLabelFor(_paramCombo);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = nextRow;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.INSETS5505;
        _propPanel.add(_paramCombo, c);
        // Leaves the combo blank until fillPanel selects the grid's parameter. The data type,
        // units and grid type combos use the same pattern.
        _paramCombo.setSelectedIndex(-1);
        
        
        JLabel dataTypeCaption = new JLabel("Data Type:");
        dataTypeCaption.setDisplayedMnemonic('T');
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = ++nextRow;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        c.insets = RmaInsets.INSETS5505;
        _propPanel.add(dataTypeCaption, c);

        _dataTypeCombo = new RmaJComboBox(_dataTypes);
        dataTypeCaption.setLabelFor(_dataTypeCombo);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = nextRow;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.INSETS5505;
        _propPanel.add(_dataTypeCombo, c);
        _dataTypeCombo.setSelectedIndex(-1);
        
        JLabel dataUnitsCaption = new JLabel("Data Units:");
        dataUnitsCaption.setDisplayedMnemonic('U');
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = ++nextRow;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        c.insets = RmaInsets.insets(5, 5, 10, 5);
        _propPanel.add(dataUnitsCaption, c);

        // Units list from Units.getAvailableUnits. The combo is modifiable, and savePanel stores
        // whatever item is selected.
        String[] units = Units.getAvailableUnits();
        _dataUnitsCombo = new RmaJComboBox(units);
        _dataUnitsCombo.setModifiable(true); // lets the user add any unit
        dataUnitsCaption.setLabelFor(_dataUnitsCombo);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = nextRow;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.insets(5, 5, 10, 5);
        _propPanel.add(_dataUnitsCombo, c);
        _dataUnitsCombo.setSelectedIndex(-1);

        // Grid type and cell size sit in their own sub-panel at column 0 of the geometry panel,
        // beside the extents panel in column 1.
        _gridParamsPanel = new JPanel(new GridBagLayout());
        _geoPanel.setBorder(BorderFactory.createTitledBorder("Grid Parameters"));
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.BOTH;
        c.insets = RmaInsets.INSETS5505;
        _geoPanel.add(_gridParamsPanel, c);
        
        JLabel gridTypeCaption = new JLabel("Grid Type:");
        gridTypeCaption.setDisplayedMnemonic('G');
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.NORTH;
        c.fill = GridBagConstraints.NONE;
        c.insets = RmaInsets.INSETS5505;
        _gridParamsPanel.add(gridTypeCaption, c);

        // These exact strings matter: setCellSizeComboValues and fillPanel compare against "SHG",
        // and fillPanel upper-cases the grid's type before selecting it here.
        String[] gridTypeStrings = { "SHG", "HRAP" };
        _gridTypeCombo = new RmaJComboBox(gridTypeStrings);
        gridTypeCaption.setLabelFor(_gridTypeCombo);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.NORTH;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.INSETS5505;
        _gridParamsPanel.add(_gridTypeCombo, c);
        _gridTypeCombo.setSelectedIndex(-1);
        
        JLabel cellSizeCaption = new JLabel("Cell Size (m):");
        cellSizeCaption.setDisplayedMnemonic('C');
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.NORTH;
        c.fill = GridBagConstraints.NONE;
        c.insets = RmaInsets.INSETS5505;
        _gridParamsPanel.add(cellSizeCaption, c);

        // Created with no items. Its list comes from setCellSizeComboValues, which is first called
        // at the end of buildLayout.
        _cellSizeCombo = new RmaJComboBox();
        cellSizeCaption.setLabelFor(_cellSizeCombo);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 1;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.NORTH;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.INSETS5505;
        _gridParamsPanel.add(_cellSizeCombo, c);

        // right hand portion of the geometry panel
        // group of fields that are extents related
        _gridExtentsPanel = new JPanel(new GridBagLayout());
        // Holds the extent-type radios and import button in column 0 and the compass-style bound
        // fields in column 1.
        _gridExtentsPanel.setMinimumSize(new java.awt.Dimension(500, 500));
        _gridExtentsPanel.setBorder(BorderFactory.createTitledBorder("Extents:"));
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.insets = RmaInsets.INSETS5505;
        _geoPanel.add(_gridExtentsPanel, c);

        _extentTypePanel = new JPanel(new GridBagLayout());
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.INSETS5505;
        _gridExtentsPanel.add(_extentTypePanel, c);

        // The two radios choose between integer grid-cell bounds and decimal lat/long bounds. A
        // ButtonGroup at the end of buildLayout makes them exclusive.
        _gridCellsRadio = new RmaJRadioButton("Grid Cells");
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.NONE;
        c.insets = RmaInsets.insets(5, 10, 5, 5);
        _extentTypePanel.add(_gridCellsRadio, c);

        _latLongRadio = new RmaJRadioButton("Lat/Long");
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.NONE;
        c.insets = RmaInsets.insets(5, 10, 5, 5);
        _extentTypePanel.add(_latLongRadio, c);


        //right hand part of extents panel
        //these are the NSEW parm fields
        _extentsPanel = new JPanel(new GridBagLayout());
        _extentsPanel.setMinimumSize(new java.awt.Dimension(400, 400));
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.NONE;
        c.insets = RmaInsets.insets(5, 10, 5, 5);
        _gridExtentsPanel.add(_extentsPanel, c);

        // The bound fields form a compass inside _extentsPanel. North's caption is in row 2 with
        // its field in row 3. The west and east fields are in row 4 with their captions below in
        // row 5, beside an arrow image spanning rows 4 and 5. The south field is in row 6 with its
        // caption in row 7.
        JLabel northCaption = new JLabel("<html>North</html>");
        northCaption.setDisplayedMnemonic('M');
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 2;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.NORTH;
        c.fill = GridBagConstraints.NONE;
        c.insets = RmaInsets.INSETS5505;
        _extentsPanel.add(northCaption, c);

        _maxYGridCellFld = new RmaJIntegerField();
        _maxYGridCellFld.setColumns(10);
        northCaption.setLabelFor(_maxYGridCellFld);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 3;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.NORTH;
        c.fill = GridBagConstraints.NONE;
        c.insets = RmaInsets.INSETS5505;
        _extentsPanel.add(_maxYGridCellFld, c);

        // Shares cell (1,3) with _maxYGridCellFld. Only one of the pair should be visible at a
        // time, and extentsRadioAction toggles them together.
        _maxLatFld = new RmaJDecimalField();
        _maxLatFld.setColumns(10);
        northCaption.setLabelFor(_maxLatFld);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 3;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.NORTH;
        c.fill = GridBagConstraints.NONE;
        c.insets = RmaInsets.INSETS5505;
        // visibility depends on the selected extent type (lat/long or cells)
        // cells are shown initially
        _extentsPanel.add(_maxLatFld, c);
        _maxLatFld.setVisible(false);

        JLabel westCaption = new JLabel("<html>West</html>");
        westCaption.setDisplayedMnemonic('X');
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 5;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.ipadx = 0;
        c.anchor = GridBagConstraints.NORTH;
        c.fill = GridBagConstraints.NONE;
        c.insets = RmaInsets.INSETS5505;
        _extentsPanel.add(westCaption, c);

        // The 45-pixel top inset drops the west and east fields toward the middle of the two-row
        // arrow image. Each decimal partner uses the same inset so both line up.
        _minXGridCellFld = new RmaJIntegerField();
        _minXGridCellFld.setColumns(10);
        westCaption.setLabelFor(_minXGridCellFld);
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 4;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.NONE;
        c.insets = RmaInsets.insets(45,5,5,5);
        _extentsPanel.add(_minXGridCellFld, c);

        _minLongFld = new RmaJDecimalField();
        _minLongFld.setColumns(10);
        westCaption.setLabelFor(_minLongFld);
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 4;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.NONE;
        c.insets = RmaInsets.insets(45, 5, 5, 5);
        _extentsPanel.add(_minLongFld, c);
        _minLongFld.setVisible(false);

        // Spans rows 4 and 5 in column 1, so the west and east columns sit on either side of it.
        JLabel imageLabel = new JLabel(RmaImage.getImageIcon("Images/4arrows.gif"));
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 4;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.gridheight = 2;
        c.anchor = GridBagConstraints.NORTH;
        c.fill = GridBagConstraints.NONE;
        c.insets = RmaInsets.INSETS5505;
        _extentsPanel.add(imageLabel, c);

        JLabel eastCaption = new JLabel("<html>East</html>");
        eastCaption.setDisplayedMnemonic('a');
        c = new GridBagConstraints();
        c.gridx = 2;
        c.gridy = 5;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.ipadx = 0;
        c.anchor = GridBagConstraints.NORTH;
        c.fill = GridBagConstraints.NONE;
        c.insets = RmaInsets.INSETS5505;
        _extentsPanel.add(eastCaption, c);

        _maxXGridCellFld = new RmaJIntegerField();
        _maxXGridCellFld.setColumns(10);
        eastCaption.setLabelFor(_maxXGridCellFld);
        c = new GridBagConstraints();
        c.gridx = 2;
        c.gridy = 4;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.gridheight = 1;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        c.insets = RmaInsets.insets(45, 5, 5, 5);
        _extentsPanel.add(_maxXGridCellFld, c);

        _maxLongFld = new RmaJDecimalField();
        _maxLongFld.setColumns(10);
        eastCaption.setLabelFor(_maxLongFld);
        c = new GridBagConstraints();
        c.gridx = 2;
        c.gridy = 4;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        c.insets = RmaInsets.insets(45, 5, 5, 5);
        _extentsPanel.add(_maxLongFld, c);
        _maxLongFld.setVisible(false);

        JLabel southCaption = new JLabel("<html>South</html>");
        southCaption.setDisplayedMnemonic('a');
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 7;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.NORTH;
        c.fill = GridBagConstraints.NONE;
        c.insets = RmaInsets.INSETS5505;
        _extentsPanel.add(southCaption, c);

        // Grid-cell south bound. savePanel uses it as both originY and the lower end of the Y
        // span.
        _minYGridCellFld = new RmaJIntegerField();
        _minYGridCellFld.setColumns(10);
        southCaption.setLabelFor(_minYGridCellFld);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 6;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.NORTH;
        c.fill = GridBagConstraints.NONE;
        c.insets = RmaInsets.INSETS5505;
        _extentsPanel.add(_minYGridCellFld, c);

        _minLatFld = new RmaJDecimalField();
        _minLatFld.setColumns(10);
        southCaption.setLabelFor(_minLatFld);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 6;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.anchor = GridBagConstraints.NORTH;
        c.fill = GridBagConstraints.NONE;
        c.insets = RmaInsets.INSETS5505;
        _extentsPanel.add(_minLatFld, c);
        _minLatFld.setVisible(false);

        // Added to the extent-type panel below the two radios, and the 200-pixel top inset pushes
        // it well below them. It fills the grid-cell fields from a file through
        // importFromHmsAction.
        _importFromHMSBtn = new JButton("Import From HMS");
        _importFromHMSBtn.setMnemonic('I');
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 8;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.SOUTHWEST;
        c.fill = GridBagConstraints.NONE;
        c.insets = RmaInsets.insets(200, 5, 5, 5);
        _extentTypePanel.add(_importFromHMSBtn, c);
        
        // The grid type combo has no selection yet, so this first fill takes the non-SHG branch
        // and loads the HRAP list.
        setCellSizeComboValues();
        
        // Neither radio is selected after construction. fillPanel or the import selects one with
        // doClick.
        ButtonGroup nsew = new ButtonGroup();
        nsew.add(_gridCellsRadio);
        nsew.add(_latLongRadio);
    }
    
    /**
     * Listeners are built with this panel as their argument. Action listeners on the three part
     * fields fire when Enter is pressed in the field, and focus listeners fire on focus changes,
     * so both paths see part-field edits.
     */
    protected void addListeners()
    {
        _gridTypeCombo.addItemListener(new CellSizeComboListener(this));
        _gridCellsRadio.addActionListener(new ExtentsOnListener(this));
        _latLongRadio.addActionListener(new ExtentsOffListener(this));
        _importFromHMSBtn.addActionListener(new ImportHmsListener(this));
        
        // changes in the DSS part fields take effect right away
        _dssBPartFld.addActionListener(new PropsValidateListener(this));
        _dssCPartFld.addActionListener(new PropsValidateAltListener(this));
        _dssFPartFld.addActionListener(new PropsValidateThirdListener(this));

        _dssBPartFld.addFocusListener(new PropsFocusValidateListener(this));
        _dssCPartFld.addFocusListener(new PropsFocusValidateAltListener(this));
        _dssFPartFld.addFocusListener(new ValuesFocusListener(this));
    	
    }
    
    /**
     * bOn true shows the integer grid-cell fields and hides the lat/long fields, and false does
     * the reverse. Because each pair occupies the same layout cell, hiding the other member is
     * what lets the visible one take the space.
     */
    protected void extentsRadioAction(boolean bOn)
    {
        _minXGridCellFld.setVisible(bOn);
        _minYGridCellFld.setVisible(bOn);
        _maxXGridCellFld.setVisible(bOn);
        _maxYGridCellFld.setVisible(bOn);
        
        _minLatFld.setVisible(!bOn);
        _minLongFld.setVisible(!bOn);
        _maxLongFld.setVisible(!bOn);
        _maxLatFld.setVisible(!bOn);        
        // Visibility changes alone don't re-lay out the GridBagLayout, so the panel is revalidated
        // to recompute the shared cells.
        _extentsPanel.revalidate();
    }
    
    /**
     * Reads four grid-cell bounds from a file chosen through the parent frame and writes them into
     * the grid-cell fields. It returns without changes if the chooser gives null, the reader
     * cannot be opened, or the file reader returns null.
     */
    protected void importFromHmsAction()
    {
        int[] bounds;
        File gridInfoFile;
        BufferedReader br = null;
        
        // user selects the file to import
        gridInfoFile = _parent.getFile(null);
        // Null is handled as no file chosen: nothing is changed.
        if (gridInfoFile == null) return;
            
        // open a reader on the file
		try {
			// An IOException is only printed to standard output, and the panel is left as it was.
			br = _parent.getBufferedReader(gridInfoFile.getAbsolutePath());
		} catch (IOException e) 
		{ 
			System.out.println("importFromHmsAction:IOException " + e);
			return; 
		}

        // parse the file
        // returns array of ints (boundaries)
        bounds = GridSpanFileReader.importFile(br);
        // A null array ends the import, leaving the extent type and fields untouched.
        if (bounds == null) return;

        // switch to grid cell extents and fill in the imported bounds
        _gridCellsRadio.doClick(0);
        // The bounds array is read as minX, minY, maxX, maxY. The doClick(0) just before selects
        // the Grid Cells radio and fires its action listeners as a user click would, with no
        // pressed-state delay.
        _minXGridCellFld.setValue(bounds[0]);
        _minYGridCellFld.setValue(bounds[1]);
        _maxXGridCellFld.setValue(bounds[2]);
        _maxYGridCellFld.setValue(bounds[3]);
    }

    /**
     * Starts from the grid's current output path, so the parts not edited here carry over. Only B,
     * C and F are replaced from the text fields, and the result is written to both the grid and
     * _dssPathLabel.
     */
    private void updateDssPath()
    {
        // _grid must be set: unlike validateProps, this method has no null check.
        DSSPathString dssPath = new DSSPathString(_grid.getOutDssPath());
        String bpart = _dssBPartFld.getText();
        String cpart = _dssCPartFld.getText();
        String fpart = _dssFPartFld.getText();
        dssPath.setBPart(bpart);
        dssPath.setCPart(cpart);
        dssPath.setFPart(fpart);
        // The grid is updated here immediately, not only on save. savePanel later writes the same
        // label text back again.
        _grid.setOutDssPath(dssPath.toString());
        _dssPathLabel.setText(_grid.getOutDssPath());
    }
    
    /**
     * Takes an edit of the DSS part fields into the grid's output path right away.
     */
    protected void validateProps()
    {
        // Part-field events can fire before fillPanel has supplied a grid, and the null check
        // makes those events do nothing.
        if (_grid == null)
        {
            return;
        }
        // The label text is captured first so the panel is marked modified only when the rebuilt
        // path differs. For example, pressing Enter without editing leaves the modified flag as it
        // was.
        String before = _dssPathLabel.getText();
        updateDssPath();
        if (!_dssPathLabel.getText().equals(before))
        {
            setModified(true);
        }
    }

    /**
     * Replaces the cell size list according to the grid type combo. Any selection other than SHG
     * (compared ignoring case) gets the HRAP list, and that includes no selection.
     */
    protected void setCellSizeComboValues()
    {
        // getSelectedItem returns null when nothing is selected. equalsIgnoreCase(null) is false,
        // which sends that case to the HRAP branch.
        if ("SHG".equalsIgnoreCase((String)_gridTypeCombo.getSelectedItem()))
        {
            RmaListModel rlm = new RmaListModel(false, shgCellSizes);
            _cellSizeCombo.setModel(rlm);
        }
        else
        {
            RmaListModel rlm = new RmaListModel(false, hrapCellSizes);
            _cellSizeCombo.setModel(rlm);
        }
    }
    
    @Override
    public String getTabname()
    {
    	// Tab title shown for this panel.
    	return "Output";
    }

    /**
     * The NamedType is cast to GIGrid and kept in _grid, which later calls to savePanel and
     * validateProps depend on.
     */
    @Override
    public void fillPanel(NamedType type)
    {
        _grid = (GIGrid)type;
        // getDataType falls back to the first item when the grid's code matches none, so the combo
        // is never left on an unknown code.
        _dataTypeCombo.setSelectedItem(getDataType(_grid));
        _dataUnitsCombo.setSelectedItem(_grid.getOutUnits());
        _paramCombo.setSelectedItem(_grid.getOutParam());
        // Upper-cased so that a stored type in any case matches the "SHG" and "HRAP" items.
        _gridTypeCombo.setSelectedItem(_grid.getGridType().toUpperCase());
        
        // SHG sizes are matched by text. Other grid types have only the single HRAP entry, so
        // index 0 is selected.
        if ("SHG".equalsIgnoreCase(_grid.getGridType()))
        {
            _cellSizeCombo.setSelectedItem(getCellSizeString(_grid));
        }
        else
        {
            _cellSizeCombo.setSelectedIndex(0);
        }
        
        // Extent type 1 means grid-cell bounds, and any other value is treated as lat/long.
        // savePanel writes 1 or 2 to match.
        if (_grid.getExtentType() == 1)
        {
            _gridCellsRadio.doClick(0);
            _minXGridCellFld.setValue(_grid.getOriginX());
            // Maximum bounds are the origin plus the grid's size counts. For example, originX 100
            // and getGridRows 40 show 100 and 140, and savePanel turns 140 − 100 back into 40
            // through setGridRows, so the values round-trip.
            _maxXGridCellFld.setValue(_grid.getOriginX() + _grid.getGridRows());
            _minYGridCellFld.setValue(_grid.getOriginY());
            _maxYGridCellFld.setValue(_grid.getOriginY() + _grid.getGridCols());
        }
        else
        {
            // Lat/long bounds are stored and shown as text, and savePanel copies the field text
            // back unchanged.
            _latLongRadio.doClick();
            _minLongFld.setText(_grid.getLongBoundsMin());
            _minLatFld.setText(_grid.getLatBoundsMin());
            _maxLongFld.setText(_grid.getLongBoundsMax());
            _maxLatFld.setText(_grid.getLatBoundsMax());
        }
        
        _dssFileFld.setText(_grid.getOutDssFile());
        
        // The label shows the full pathname and each part field gets its own part. Later part
        // edits are merged back by updateDssPath.
        DSSPathString dssPath = new DSSPathString(_grid.getOutDssPath());
        _dssPathLabel.setText(dssPath.getPathname());
        _dssBPartFld.setText(dssPath.getBPart());
        _dssCPartFld.setText(dssPath.getCPart());
        _dssFPartFld.setText(dssPath.getFPart());
    }
    
    /**
     * Returns the first SHG size, in list order, whose text begins with the text of the grid's
     * cell size in whole metres. When none matches it returns "2000". For example, a cell size of
     * 2000 matches "2000".
     */
    protected String getCellSizeString(GIGrid grid)
    {
        // The size is truncated to whole metres before matching. For example, 2000.7 becomes
        // "2000" and matches it, while an HRAP size of 4762.5 becomes "4762", matches no SHG
        // entry, and falls back.
        String sCellSize = String.valueOf((int)grid.getCellSize());
        String s = "";
        for (int i=0; i<shgCellSizes.length; i++)
        {
            s = shgCellSizes[i];
            if (s.startsWith(sCellSize))
            {
                return s;
            }
        }
        // Index 7 is the "2000" entry, the same text as defaultSizeSHG.
        return shgCellSizes[7];
    }
    
    /**
     * Turns cell-size combo text into metres and returns 0 for null input.
     */
    protected double getCellSize(String sizeStr)
    {
        if (sizeStr == null) return 0;
        // only the leading number counts when the text carries a suffix
        int index = sizeStr.indexOf(" ");
        if (index > -1)
        {
            sizeStr = sizeStr.substring(0, index);
        }
        // Only the text before the first space is parsed, so "2000 m" gives 2000.0.
        // RMAIO.parseDouble is passed 0 as its fallback value.
        return RMAIO.parseDouble(sizeStr, 0);
    }
    
    /**
     * Looks up the combo item whose code matches the grid's output data type, ignoring case. A
     * null type matches nothing, because equalsIgnoreCase(null) is false, and gets the first item.
     */
    protected ComboItem getDataType(GIGrid grid)
    {
        String dataType = grid.getOutDataType();
        for (int i=0; i<_dataTypes.length; i++)
        {
            if (_dataTypes[i].getDataValue().equalsIgnoreCase(dataType))
            {
                return _dataTypes[i];
            }
        }
        return _dataTypes[0];
    }
    
    /**
     * Writes every widget value into _grid, the grid given to fillPanel, not into the type
     * argument. The DSS path is taken from the label, so unconfirmed part-field edits are not
     * included.
     */
    @Override
    public boolean savePanel(NamedType type)
    {
        // The selected data type item is used directly, so this depends on fillPanel having
        // selected one.
        ComboItem item = (ComboItem)_dataTypeCombo.getSelectedItem();
        _grid.setOutDataType(item.getDataValue());
        _grid.setOutUnits((String)_dataUnitsCombo.getSelectedItem());
        _grid.setOutParam((String)_paramCombo.getSelectedItem());
        _grid.setGridType((String)_gridTypeCombo.getSelectedItem());
        // Converts the selected size text through getCellSize. Unparseable text is passed to
        // RMAIO.parseDouble with 0 as its fallback.
        _grid.setCellSize(getCellSize((String)_cellSizeCombo.getSelectedItem()));
        
        if (_gridCellsRadio.isSelected())
        {
            _grid.setOriginX(_minXGridCellFld.getValue());
            _grid.setOriginY(_minYGridCellFld.getValue());
            int gridCols = _maxXGridCellFld.getValue() - _minXGridCellFld.getValue();
            _grid.setGridRows(gridCols);
            int gridRows = _maxYGridCellFld.getValue() - _minYGridCellFld.getValue();
            _grid.setGridCols(gridRows);
        }
        
        // The radio state decides which set of bounds is saved. Grid cells store type 1, an
        // origin, and spans computed as max minus min. Lat/long stores type 2 and the four text
        // values, and leaves the grid-cell values on the grid untouched.
        if (_gridCellsRadio.isSelected())
        {
            _grid.setExtentType(1);
            _grid.setOriginX(_minXGridCellFld.getValue());
            _grid.setOriginY(_minYGridCellFld.getValue());
            int gridCols = _maxXGridCellFld.getValue() - _minXGridCellFld.getValue();
            _grid.setGridRows(gridCols);
            int gridRows = _maxYGridCellFld.getValue() - _minYGridCellFld.getValue();
            _grid.setGridCols(gridRows);
        }
        else
        {
            // Runs whenever Grid Cells is not selected, which also covers no radio selected at
            // all.
            _grid.setExtentType(2);
            _grid.setLongBoundsMin(_minLongFld.getText());
            _grid.setLatBoundsMin(_minLatFld.getText());
            _grid.setLongBoundsMax(_maxLongFld.getText());
            _grid.setLatBoundsMax(_maxLatFld.getText());
        }
        
        // stored as is (full path)
        _grid.setOutDssFile(_dssFileFld.getPath());
        
        // The label holds the path last built by fillPanel or updateDssPath.
        _grid.setOutDssPath(_dssPathLabel.getText());

        // Returns true on every path, with no checks on the entered values.
        return true;
    }

}
