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
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

import rma.swing.RmaInsets;
import rma.swing.RmaJFrame;
import rma.swing.RmaJTable;
import rma.swing.RmaJTableSorter;
import rma.swing.table.RmaTableModelInterface;
import rma.util.RMASort;

/**
 * AbstractComputationPointReport Class
 *
 * The class shows the computation points in a table, together with their stream,
 * project, stream station and the layers that contain them.
 * 
 */

public abstract class AbstractComputationPointReport extends RmaJFrame {
	/**
	 * These indices follow the header array and the append order in fillForm. The seventh column,
	 * the layer names, has no constant.
	 */
	private static final int ID_COL = 0;
	private static final int NAME_COL = 1;
	private static final int DESC_COL = 2;
	private static final int STREAM_COL = 3;
	private static final int PROJECT_COL = 4;
	private static final int STREAM_STATION_COL = 5;

	private RmaJTable cpTable;
	private JLabel watershedNameLabel;
	private JLabel reportTypeLabel = new JLabel();
	private StreamAlignmentIfc _alignment;


	/**
	 * Constructor
	 * 
	 */
	public AbstractComputationPointReport() {
		super();
		initControls();
	}

	/**
	 * Initializes the components of the JFrame in the AbstractComputationPointReport
	 */
	private void initControls() {
		GridBagConstraints gridBagConstraints;
		this.getContentPane().setLayout(new GridBagLayout());
		this.setTitle("Computation Points");
		setSize(450, 150);
		setLocation();
		watershedNameLabel = new JLabel("", SwingConstants.CENTER);
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.NORTH;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = RmaInsets.insets(0, 0, 0, 0);
		gridBagConstraints.weightx = 1.0D;
		getContentPane().add(watershedNameLabel, gridBagConstraints);

		// The field is reassigned, so fillForm only sets the text of the row 1 label. The row 0
		// label stays empty.
		watershedNameLabel = new JLabel("", SwingConstants.CENTER);
		GridBagConstraints gbc_watershedNameLabel = new GridBagConstraints();
		gbc_watershedNameLabel.gridx = 0;
		gbc_watershedNameLabel.gridy = 1;
		gbc_watershedNameLabel.anchor = GridBagConstraints.NORTH;
		gbc_watershedNameLabel.fill = GridBagConstraints.HORIZONTAL;
		gbc_watershedNameLabel.insets = RmaInsets.insets(0, 0, 0, 0);
		gbc_watershedNameLabel.weightx = 1.0D;
		getContentPane().add(watershedNameLabel, gbc_watershedNameLabel);		

		//Create a table to show the rows of data.
		//The ID column is hidden; it is used to look up the computation point of a row.
		cpTable = new RmaJTable(this, new String[] {
				" \nID", " \nName", " \nDescription",
				"Stream\nName", "Project\nName", "Stream\nStation", " \nLayers"
		});
		//Autosort on choice of header.
		RmaJTableSorter sorter = new RmaJTableSorter((RmaTableModelInterface)cpTable.getModel());
		// From here on, getModel() returns the sorter, and fillForm casts it to
		// RmaTableModelInterface.
		cpTable.setModel(sorter);
		cpTable.setMlHeaderRenderer();
		//This table is only for the purpose of viewing.
		cpTable.setEditable(false);
		//Id column should always be disabled therefore it should always be hidden.
		cpTable.setColumnEnabled(false, ID_COL);
		cpTable.setDoubleCellEditor(STREAM_STATION_COL, true);
		cpTable.setColumnVisible(ID_COL, false, 0);
		cpTable.setCellSelectionEnabled(false);
		cpTable.setColumnSelectionAllowed(false);
		cpTable.setRowSelectionAllowed(true);
		cpTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Registered after setModel so that header clicks sort through this sorter.
		sorter.addMouseListenerToHeaderInTable(cpTable);

		//add the cptable to the frame
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 2;
		gridBagConstraints1.anchor = GridBagConstraints.NORTHEAST;
		gridBagConstraints1.insets = RmaInsets.insets(5, 5, 5, 5);
		gridBagConstraints1.fill = GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0D;
		gridBagConstraints1.weighty = 2.0D;
		this.getContentPane().add(cpTable.getScrollPane(), gridBagConstraints1);

		//Let the user view the selected rows on the map
		cpTable.getSelectionModel().addListSelectionListener(new CompPointSelectionListener(this));

		//Add menus
		JMenuBar menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu("File");
		fileMenu.setMnemonic('f');
		menuBar.add(fileMenu);

		//Export
		JMenuItem exportItem = new JMenuItem("Export", 'e');
		exportItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,
				InputEvent.CTRL_DOWN_MASK,
				false));
		exportItem.addActionListener(new CompPointExportListener(this));
		fileMenu.add(exportItem);
		fileMenu.addSeparator();

		//print
		JMenuItem printItem = new JMenuItem("Print", 'p');
		printItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,
				InputEvent.CTRL_DOWN_MASK,
				false));
		printItem.addActionListener(new CompPointPrintListener(this));
		fileMenu.add(printItem);

		//print preview
		JMenuItem PrintPreviewItem = new JMenuItem("Print Preview", 'v');
		// The shortcut is Ctrl+Shift+O, although the item's mnemonic is 'v'.
		PrintPreviewItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,
				InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK));
		PrintPreviewItem.addActionListener(new CompPointPrintPreviewListener(this));
		fileMenu.add(PrintPreviewItem);

		//Separator
		fileMenu.addSeparator();

		//close
		JMenuItem closeItem = new JMenuItem("Close", 'c');
		closeItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W,
				InputEvent.CTRL_DOWN_MASK));
		closeItem.addActionListener(new CompPointCloseListener(this));
		fileMenu.add(closeItem);
		//Add a help menu
		JMenu helpMenu = new JMenu("Help");
		helpMenu.setMnemonic('h');
		menuBar.add(helpMenu);
		//About
		JMenuItem helpAboutItem = new JMenuItem("About", 'a');
		helpAboutItem.addActionListener(new CompPointAboutListener(this));
		helpMenu.add(helpAboutItem);

		this.setJMenuBar(menuBar);
		pack();
	}

	/**
	 * Abstract method that will display the About information of the software
	 */
	protected abstract void helpAbout();

	/**
	 * Abstract method which will be called to gather up all of the Computation Point
	 * @return  Returns a CommonDataList 
	 */
	protected abstract CommonDataList getComputationPointDataList();

	/**
	 * Abstract method which will be called to gather up all of the Computation Point Layers
	 * @return Returns a CommonDataList
	 */
	protected abstract CommonDataList getComputationPointLayerDataList();

	/**
	 * Selects the computation point at the given location.
	 * 
	 * @param selectedDomain hec.map.WorldPt
	 * @param addRenderer int
	 */
	protected abstract void selectComputationPoint(WorldPt selectedDomain,
			int addRenderer);

	/**
	 * paints the map
	 */
	protected abstract void paintMap();

	/**
	 * getStudySystemGlyph
	 * @return hec.watershed.client.StudySystemMapGlyph
	 */
	protected abstract StudySystemMapGlyph getStudySystemGlyph();

	/**
	 * setAlignment method
	 * @param newAlignment hec.map.streamAlignment.StreamAlignmentIfc
	 */
	public void setAlignment(StreamAlignmentIfc newAlignment) {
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
		watershedNameLabel.setText("<html>" + watershedName + "<br>"
				+ "List of Computation Points");
		reportTypeLabel.setText("List of Computation Points");
		setTitle(watershedName + " - List of Computation Points");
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
		// One builder serves every row. It is reset per point only when layers exist; otherwise it
		// stays empty and the layer cell is "".
		StringBuilder sb = new StringBuilder();

		for (int i=0; i < cpArray.length; i++){
			cp = cpArray[i];
			if (cp != null) {
				Vector datavalues = new Vector();
				//This is good in that we have a unique ID
				datavalues.addElement(new Long(((ComputationPoint)cp).getId()));
				datavalues.addElement(((ComputationPoint)cp).getName());
				datavalues.addElement(((ComputationPoint)cp).getDescription());
				if (_alignment != null) {
					datavalues.addElement(_alignment.findReach(((ComputationPoint)cp).getStreamId()));
				} else {
					datavalues.addElement("");
				}
				Vector projects = ((ComputationPoint)cp).getProjects();
				if (projects.size() > 0) {
					// Only the first project's name is shown.
					datavalues.addElement(((hec.lang.NamedType)projects.elementAt(0)).getName());
				} else {
					datavalues.addElement("");
				}
				datavalues.addElement(new Double(((ComputationPoint)cp).getStreamStation()));
				//Names of the layers that contain the computation point
				if (layerArray != null) {
					sb.setLength(0);
					for (int j=0; j < layerArray.length; j++) {
						layer = (ComputationPointLayer)layerArray[j];
						if (layer.contains((ComputationPoint)cp)) {
							// Names are joined by a bare comma, e.g. layers A and B give "A,B". A
							// point in no layer gets "".
							if (sb.length() > 0) {
								sb.append(",");
							}
							sb.append(layer.getName());
						}
					}
				}
				datavalues.add(sb.toString());
				cpTable.appendRow(datavalues);
			}
		}

		//sort by the first column

		Vector tableCol = ((RmaTableModelInterface)cpTable.getModel()).getDataVector();
		int[] sortOrder = {0};
		// Column 0 is the hidden ID, so rows end up in ascending ID order.
		RMASort.multipleColumnSort(sortOrder, tableCol, true);

		// Columns are resized, then pack() fits the frame to the filled table.
		cpTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		pack();
	}

	/**
	 * Selects the rows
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

			StudySystemMapGlyph studySystemGlyph = getStudySystemGlyph();
			if (studySystemGlyph == null) {
				return;
			}

			CommonDataList cpList = getComputationPointDataList();
			if (cpList == null) {
				return;
			}

			// Finds the point by the Long ID held in the hidden column of the selected row.
			ComputationPoint cp = (ComputationPoint) cpList.getObject(((Long) cpTable.getCell(rowToSelect, ID_COL)).longValue());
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
		// The map is repainted once, after every selected point has been passed on. A null return
		// above skips the repaint.
		paintMap();
	}
	/**
	 * Selects the rows for the local report selection.
	 * @param reportInstance hec.watershed.client.AbstractComputationPointReport
	 */
	static void selectRowsFor(AbstractComputationPointReport reportInstance) {
		reportInstance.selectRowsOnMap();

	}

	/**
	 * getTable method
	 * @param reportInstance hec.watershed.client.AbstractComputationPointReport
	 * @return rma.swing.RmaJTable
	 */
	static RmaJTable getTable(AbstractComputationPointReport reportInstance) {
		// Exposes the private table to classes in this package that receive only the report
		// instance.
		return reportInstance.cpTable;
	}
}
