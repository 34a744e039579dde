package hec.watershed.client;

import hec.appInterface.AppDaddy;
import hec.lang.NamedType;
import hec.map.WorldPt;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.CommonDataList;
import hec.model.DataStruct;
import hec.watershed.model.ComputationPoint;
import hec.watershed.model.ComputationPointLayer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTable;
import rma.swing.table.RmaTableModelInterface;
import rma.util.RMASort;

/**
 * <p>Title: AbstractCompPointLayerReport </p>
 * <p>Description: AbstractCompPointLayerReport
 *  controls the design and functionality of a JFrame which displays the computation
 *  points of each computation point layer.
 */

public abstract class AbstractCompPointLayerReport extends RmaJFrame {
	
	/**
	 * These indices follow the header array and the order in which fillForm appends row values.
	 * Change all three together.
	 */
	private static final int LAYER_COL = 0;
	private static final int ID_COL = 1;	
	private static final int NAME_COL = 2;
	private static final int DESC_COL = 3;
	private static final int STREAM_COL = 4;
	private static final int PROJECT_COL = 5;
	private static final int STREAM_STATION_COL = 6;

	protected RmaJTable cpTable;
	private JLabel watershedNameLabel;
	private JLabel reportTypeLabel = new JLabel();
	private ButtonCmdPanel cmdPanel;
	private StreamAlignmentIfc _alignment;
	
	/**
	 * Constructor
	 * 
	 */
	public AbstractCompPointLayerReport() {
		super();
		buildControls();
	}

	/**
	 * Builds the labels, table, button panel and menus of the frame
	 */
	protected void buildControls() {
		GridBagConstraints gridBagConstraints;
		this.getContentPane().setLayout(new GridBagLayout());
		this.setTitle("Computation Points");
		setSize(450, 150);
		setLocation();

		//The first row of labels
		watershedNameLabel = new JLabel("", SwingConstants.CENTER);
		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = RmaInsets.insets(0, 0, 0, 0);
		gridBagConstraints.weightx = 1.0D;
		// The field is reassigned just below, so fillForm only ever sets the text of the row 1
		// label. This row 0 label keeps its empty text.
		getContentPane().add(watershedNameLabel, gridBagConstraints);

		//The second row of labels
		watershedNameLabel = new JLabel("", SwingConstants.CENTER);
		GridBagConstraints gbc_watershedNameLabel = new java.awt.GridBagConstraints();
		gbc_watershedNameLabel.gridx = 0;
		gbc_watershedNameLabel.gridy = 1;
		gbc_watershedNameLabel.anchor = GridBagConstraints.NORTH;
		gbc_watershedNameLabel.fill = GridBagConstraints.HORIZONTAL;
		gbc_watershedNameLabel.insets = RmaInsets.insets(0, 0, 0, 0);
		gbc_watershedNameLabel.weightx = 1.0D;
		getContentPane().add(watershedNameLabel, gbc_watershedNameLabel);

		//Create a table to show the rows of data.
		//The ID column is hidden; it is used to look up the computation point of a row.
		cpTable = new RmaJTable(this, 
				new String[] {
						"Layer\nName", "\nID", " \nName",
						" \nDescription", "Stream\nName", "Project\nName", "Stream\nStation"
		});
		// The sorter is built on the current model, so the model must not be replaced after this
		// call.
		cpTable.setRowSorter(new TableRowSorter<TableModel>(cpTable.getModel()));
		cpTable.setMlHeaderRenderer();
		//This table is only for the purpose of viewing.
		cpTable.setEditable(false);
		//Id column should always be disabled therefore it should always be hidden.
		cpTable.setColumnEnabled(false, ID_COL);
		cpTable.setDoubleCellEditor(STREAM_STATION_COL, true);
		//Purposely hide the ID column.
		cpTable.setColumnVisible(ID_COL, false, 0);
		cpTable.setCellSelectionEnabled(false);
		cpTable.setColumnSelectionAllowed(false);
		cpTable.setRowSelectionAllowed(true);
		cpTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints1.insets = RmaInsets.insets(5, 5, 0, 5);
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0D;
		gridBagConstraints1.weighty = 2.0D;
		this.getContentPane().add(cpTable.getScrollPane(), 
				gridBagConstraints1);

		//Add the Button Bar at the bottom of the screen
		cmdPanel = new ButtonCmdPanel(256);
		GridBagConstraints gbc_cmdPanel = new GridBagConstraints();
		gbc_cmdPanel.gridx = 0;
		gbc_cmdPanel.gridy = 3;
		gbc_cmdPanel.weightx = 1.0D;
		gbc_cmdPanel.weighty = 0.0D;
		gbc_cmdPanel.anchor = GridBagConstraints.SOUTHWEST;
		gbc_cmdPanel.insets = RmaInsets.insets(5, 5, 5, 5);
		gbc_cmdPanel.fill = GridBagConstraints.HORIZONTAL;

		getContentPane().add(cmdPanel, gbc_cmdPanel);
		// Button commands are routed back to this frame through the listener's reference.
		cmdPanel.addCmdPanelListener(new CompPointLayerCmdPanelListener(this));


		//Let the user view the selected rows on the map
		cpTable.getSelectionModel().addListSelectionListener(new CompPointLayerSelectionListener(this));

		//Add menus
		JMenuBar menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu("File");
		fileMenu.setMnemonic('f');
		menuBar.add(fileMenu);

		//print
		JMenuItem printItem = new JMenuItem("Print", 'p');
		printItem.addActionListener(new CompPointLayerPrintListener(this));
		fileMenu.add(printItem);

		//Export
		JMenuItem exportItem = new JMenuItem("Export", 
				'e');
		exportItem.addActionListener(new CompPointLayerExportListener(this));
		fileMenu.add(exportItem);

		//Separator
		fileMenu.addSeparator();

		//close
		JMenuItem closeItem = new JMenuItem("Close", 
				'c');
		closeItem.addActionListener(new CompPointLayerCloseListener(this));
		fileMenu.add(closeItem);
		
		//Add a help menu
		JMenu helpMenu = new JMenu("Help");
		helpMenu.setMnemonic('h');
		menuBar.add(helpMenu);
		
		//About
		JMenuItem helpAboutItem = new JMenuItem("About", 'a');
		helpAboutItem.addActionListener(new CompPointLayerAboutListener(this));
		helpMenu.add(helpAboutItem);
		
		
		this.setJMenuBar(menuBar);
		pack();
	}

	/**
	 * Abstract method that will display the About information of the software
	 */
	protected abstract void helpAbout();
	
	/**
	 * protected abstract method
	 * @return CommonDataList
	 */
	protected abstract CommonDataList getComputationPointDataList();

	/**
	 * protected abstract method
	 * @return CommonDataList
	 */
	protected abstract CommonDataList getComputationPointLayerDataList();

	/**
	 * protected abstract method
	 * @param wpt hec.map.WorldPt
	 * @param index int
	 */
	protected abstract void selectComputationPoint(WorldPt wpt, int index);

	/**
	 * protected abstract method
	 */
	protected abstract void paintMap();

	/**
	 * protected abstract method
	 * @return hec.watershed.client.StudySystemMapGlyph
	 */
	protected abstract StudySystemMapGlyph getStudySystemGlyph();

	/**
	 * method used to set the StreamAlignment
	 * @param newAlignment hec.map.streamAlignment.StreamAlignmentIfc
	 */
	public void setAlignment(StreamAlignmentIfc newAlignment) {
		// The alignment is read only by fillForm, so a change appears at the next fill.
		_alignment = newAlignment;
		if (_alignment == null) {
			return;
		}
	}

	/**
	 * fillForm method
	 */
	public void fillForm() {
		String watershedName = AppDaddy.getWorkspace().getTitleName();
		// The html break puts the watershed name and the report type on two lines.
		watershedNameLabel.setText("<html>" + watershedName + "<br>"
				+ "List of Computation Point Layers");
		reportTypeLabel.setText("List of Computation Point Layers");
		setTitle(watershedName + " - List of Computation Point Layers");
		// The table is cleared before the null check, so a null point list leaves an empty table.
		cpTable.deleteCells();
		CommonDataList cpList = getComputationPointDataList();
		if (cpList == null) {
			return;
		}
		CommonDataList layerList = getComputationPointLayerDataList();
		DataStruct[] cpArray = cpList.getObjectArray();
		DataStruct[] layerArray = null;
		if (layerList != null) {
			layerArray = layerList.getObjectArray();
		}
		DataStruct cp = null;
		ComputationPointLayer layer = null;
		boolean layerNotInTable;

		// Rows are grouped by layer. A point in several layers gets one row per layer, and a null
		// layer list leaves the table empty.
		for (int i=0; layerArray != null && i < layerArray.length; i++) {
			layer = (ComputationPointLayer)layerArray[i];
			layerNotInTable = true;
			for (int j=0; j < cpArray.length; j++) {
				cp = cpArray[j];
				if (cp != null) {
					if (layer.contains((ComputationPoint)cp)) {
						Vector datavalues = new Vector();
						datavalues.add(layer);
						//This is good in that we have a unique ID
						datavalues.addElement(new Long(((ComputationPoint)cp).getId()));
						datavalues.addElement(((ComputationPoint)cp).getName());
						datavalues.addElement(((ComputationPoint)cp).getDescription());
						if (_alignment != null) {
							datavalues.addElement(
									_alignment.findReach(((ComputationPoint)cp).getStreamId()));
						} else {
							datavalues.addElement("");
						}
						Vector projects = ((ComputationPoint)cp).getProjects();
						if (projects.size() > 0) {
							// Only the first project's name is shown.
							datavalues.addElement(
									((hec.lang.NamedType)projects.elementAt(0)).getName());
						} else {
							datavalues.addElement("");
						}
						// Stored as a Double to match the double cell editor set on
						// STREAM_STATION_COL.
						datavalues.addElement(
								new Double(((ComputationPoint)cp).getStreamStation()));
						//StreamStation
						cpTable.appendRow(datavalues);
						layerNotInTable = false;
					}
				}
			}
			// A layer with no points still gets a row, holding only the layer in column 0.
			if (layerNotInTable) {
				Vector settings = new Vector();
				settings.add(layer);
				cpTable.appendRow(settings);
			}
		}

		//sort by layer
		Vector tableCol = ((RmaTableModelInterface)cpTable.getModel()).getDataVector();
		int[] sortOrder = {0};
		// Sorts the model's data vector in place on column 0, the layer, in ascending order.
		RMASort.multipleColumnSort(sortOrder, tableCol, true);
	}

	/**
	 * Selects the rows on the map
	 */
	private void selectRowsOnMap() {
		int[] rowsToSelect = cpTable.getSelectedRows();
		if (rowsToSelect.length == 0) {
			return;
		}

		for (int i = 0; i < rowsToSelect.length; i++) {
			int rowToSelect = rowsToSelect[i];
			if (rowToSelect < 0) {
				continue;
			}
			// A null glyph, list, point or reference point ends the whole loop, so paintMap is not
			// called.
			StudySystemMapGlyph studySystemGlyph = getStudySystemGlyph();
			if (studySystemGlyph == null) {
				return;
			}

			CommonDataList cpList = getComputationPointDataList();
			if (cpList == null) {
				return;
			}

			Object idCell = cpTable.getCell(rowToSelect, ID_COL);
			// A layer with no points has no ID, so there is nothing to show for its row.
			if (!(idCell instanceof Long)) {
				continue;
			}
			ComputationPoint cp = (ComputationPoint) cpList.getObject(((Long) idCell).longValue());

			if (cp == null) {
				return;
			}

			WorldPt wpt = cp.getReferencePt();
			if (wpt == null) {
				return;
			}
			// i is the position within the selection, not the table row.
			selectComputationPoint(wpt, i);
		}
		// The map is repainted once, after every selected point has been passed on.
		paintMap();
	}

	/**
	 * Selects the rows
	 * @param report hec.watershed.client.AbstractCompPointLayerReport
	 */
	static void selectRowsFor(AbstractCompPointLayerReport report) {
		// Gives the listener classes in this package access to the private selection method.
		report.selectRowsOnMap();
	}
}
