/*
 * Lets the user pick one Condition and, for each of nine fixed categories, choose a shapefile
 * path, then writes every checked category to its file. The table rows are built from
 * projectTypes, and a row's index is the category number that exportCategory switches on.
 * exportData first checks the whole table, then resolves each file name and calls exportCategory
 * per checked row. exportCategory gathers that category's objects and hands them to
 * exportComputationPoints or exportList, which open or create the target through the remote file
 * manager and pick a point, region or line exporter.
 */
package hec.watershed.client;

import hec.client.ClientApp;
import hec.client.ClientWorkspace;
import hec.csinterface.RmiFileManager;
import hec.io.Identifier;
import hec.io.RmiFileChooserField;
import hec.lang.UserId;
import hec.map.WorldLineHolder;
import hec.map.WorldRegionHolder;
import hec.map.crs.CoordinateReferenceSystem;
import hec.map.streamAlignment.StreamAlignmentIfc;
import hec.model.DataStruct;
import hec.shapefile.ImpactAreaExporter;
import hec.shapefile.PointExporter;
import hec.shapefile.StreamLineExporter;
import hec.watershed.model.ChannelMod;
import hec.watershed.model.ComputationPointDataList;
import hec.watershed.model.Condition;
import hec.watershed.model.Diversion;
import hec.watershed.model.ImpactArea;
import hec.watershed.model.Levee;
import hec.watershed.model.OtherProject;
import hec.watershed.model.Reservoir;
import hec.watershed.model.StoragePool;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.table.TableColumn;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.list.RmaListModel;
import rma.swing.table.RmaCellEditor;
import rma.swing.table.RmaTableModelInterface;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

/**
 * Interface for user to export components of a configuration as shapefiles.
 */
@SuppressWarnings("unchecked")
public class ExportStudyProjectsDialog extends RmaJDialog {

	/**
	 * Entry order is the category index used by exportCategory's switch, so reordering or
	 * inserting labels needs matching case changes there; the labels also appear in messages and
	 * default file names.
	 */
	static String[] projectTypes = new String[] { "Computation Points",
			"Diversions", "Reserviors - Pool", "Reservoirs - Reach",
			"Channel Modifications", "Levees", "Off Channel Storage",
			"Other Projects", "Impact Areas" };

	private RmaJTable _exportTable;
	private ButtonCmdPanel _cmdPanel;
	private RmaJComboBox _conditionCombo;

	/**
	 * Creates the export dialog.
	 */
	public ExportStudyProjectsDialog(Frame parent, boolean modal) {
		super(parent, modal);
		buildControls();
		addListeners();
		setSizeAndLocation();
	}

	protected void buildControls() {
		getContentPane().setLayout(new GridBagLayout());
		setTitle("Export Configuration Elements");
		// Configuration Combo
		JLabel allStudyLabl = new JLabel("Configuraton:");
		GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.NONE;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		getContentPane().add(allStudyLabl, gridBagConstraints);
		_conditionCombo = new RmaJComboBox();
		allStudyLabl.setLabelFor(_conditionCombo);
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		getContentPane().add(_conditionCombo, gridBagConstraints);

		// Table
		String[] columns = new String[] { "Export", "Sublayer",
				"Export To Shapefile" };
		_exportTable = new RmaJTable(this, columns) {
			@Override
			public Dimension getPreferredScrollableViewportSize() {
				Dimension d = super.getPreferredScrollableViewportSize();
				// A fixed height of 150 pixels lets pack() size the dialog the same way whatever
				// the row count.
				d.height = 150;
				return d;
			}

			// setting a file checks the row's export box, clearing it
			// unchecks it
			@Override
			public void setValueAt(Object aValue, int row, int column) {
				// Setting column 2 recursively sets column 0, which then repaints; for example
				// choosing "a.shp" checks the row and clearing the path to "" unchecks it.
				super.setValueAt(aValue, row, column);
				if (column == 0) {
					repaint();
				}
				if (column == 2) {
					if (aValue != null && aValue.toString().length() > 0) {
						setValueAt(Boolean.TRUE, row, 0);
					} else {
						setValueAt(Boolean.FALSE, row, 0);
					}
				}

			}

			@Override
			public boolean isCellEditable(int row, int column) {
				// With no Condition selected the whole table is read-only.
				if (getConditionCombo().getSelectedItem() == null) {
					return false;
				}
				switch (column) {
				case 0:
					return true;
				case 1:
					return false;
				case 2:
					// The file column opens for editing only once the row's export box is checked.
					return Boolean.parseBoolean(getValueAt(row, 0).toString());
				}
				return false;
			}

		};
		_exportTable.setCheckBoxCellEditor(0);
		_exportTable.setColumnEnabled(false, 1);
		_exportTable.setColumnWidths(new int[] { 60, 135, 255 });
		_exportTable.setRowHeight(_exportTable.getRowHeight() + 5);
		RMAFilenameFilter filterShp = new RMAFilenameFilter("shp",
				"Shape Files");
		// Column 2 gets a save-mode chooser limited to .shp files.
		setFileChooserEditor(_exportTable, 2, filterShp);

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints.insets = RmaInsets.INSETS5505;
		getContentPane().add(_exportTable.getScrollPane(), gridBagConstraints);

		// cmd panel
		_cmdPanel = new ButtonCmdPanel(12);
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 10;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = RmaInsets.INSETS5555;
		getContentPane().add(_cmdPanel, gridBagConstraints);

		// This runs before addListeners, so auto-selecting the only Condition here happens before
		// ConditionComboListener is attached and is not reported to it.
		refreshLists();
	}

	private void refreshLists() {
		// Every row is reset to unchecked with an empty path, in projectTypes order.
		_exportTable.deleteCells();
		for (int i = 0; i < projectTypes.length; i++) {
			Vector<Object> row = new Vector<Object>(3);
			row.add(Boolean.FALSE);
			row.add(projectTypes[i]);
			row.add("");
			_exportTable.appendRow(row);
		}
		// The combo lists every Condition in the workspace's common data list.
		DataStruct[] rs = ClientApp.Workspace().getCommonDataList(
				Condition.class.getName(), "").getObjectArray();
		RmaListModel rlm = new RmaListModel(true, rs);
		_conditionCombo.setModel(rlm);
		// With more than one Condition nothing is preselected, and exportData rejects the export
		// until the user picks one.
		if (rlm.getSize() == 1) {
			_conditionCombo.setSelectedIndex(0);
		}

	}

	protected void addListeners() {
		_conditionCombo.addActionListener(new ConditionComboListener(this));
		_cmdPanel.addCmdPanelListener(new ExportCmdPanelListener(this));
	}

	/**
	 * Returns true only when a Condition is selected, at least one row is checked, and every
	 * checked row that is attempted exports; each outcome is also shown in a message dialog.
	 */
	protected boolean exportData() {
		if (getConditionCombo().getSelectedIndex() == -1) {
			JOptionPane.showMessageDialog(this,
					"Please Select a Configuration",
					"No Configuration Selected",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		boolean success = true;

		// Commits an in-progress cell edit so a path still being typed is seen by the checks
		// below.
		_exportTable.commitEdit(true);

		int n = _exportTable.getRowCount();
		RmiFileManager fileManager = (RmiFileManager) ClientApp.app()
				.getFileManager().getRemote();
		int selectedCt = 0;
		int exportCt = 0;
		StringBuilder sb = new StringBuilder();
		sb.append("<html>");
		sb.append("Please select a file for:");
		boolean missing = false;
		// First pass only checks: if any checked row has no file, all such rows are listed and
		// nothing is written.
		for (int i = 0; i < n; i++) {
			if (Boolean.parseBoolean(_exportTable.getValueAt(i, 0).toString())) {
				String file = (String) getExportTable().getValueAt(i, 2);
				if (file == null || file.length() == 0) {
					sb.append("<br>").append(
							getExportTable().getValueAt(i, 1));
					missing = true;
				}
			}
		}
		if (missing) {
			JOptionPane.showMessageDialog(this, sb.toString(),
					"Missing File", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		for (int i = 0; i < n; i++) {
			boolean b = Boolean.parseBoolean(_exportTable.getValueAt(i, 0).toString());
			if (b) {// row selected
				String file = (String) getExportTable().getValueAt(i, 2);
				selectedCt++;
				boolean result = false;
				try {
					// A directory is turned into a file inside it named from the row's label, for
					// example the "Levees" row exported to a folder gets a file named from
					// "Levees".
					if (fileManager.isDirectory(file)) {
						// user had to select a file so if it
						// is a current directory then we will
						// make up a name
						file = RMAIO
								.concatPath(file,
										RMAIO.userNameToFileName((String) getExportTable()
												.getValueAt(i, 1)));

					}
				} catch (RemoteException e) {
					// A remote failure skips the row without touching success, but the row is
					// already counted in selectedCt, so the summary shows one fewer export than
					// selected.
					continue;
				}

				// For example "levees" becomes "levees.shp", while "x.shp" is left as is.
				if (!file.endsWith(".shp")) {
					file = file.concat(".shp");
				}
				result = exportCategory(i, file);
				if (result == false) {
					success = false;
				} else {
					exportCt++;
				}

			}
		}
		if (selectedCt == 0) {
			JOptionPane.showMessageDialog(this,
					"No Configuration Elements were selected to export",
					"Export Results", JOptionPane.INFORMATION_MESSAGE);
			return false;
		}

		// For example two good rows out of three checked gives "Successfully exported 2 out of 3";
		// the method still returns false.
		JOptionPane.showMessageDialog(this, "Successfully exported " + exportCt
				+ " out of " + selectedCt + " Configuration Elements.",
				"Export Results", JOptionPane.INFORMATION_MESSAGE);

		return success;
	}

	/**
	 * category is the table row index, and saveName already ends in ".shp".
	 */
	private boolean exportCategory(int category, String saveName) {
		Condition s = (Condition) _conditionCombo.getSelectedItem();
		if (s == null) {
			return false;
		}
		List projList = null;
		boolean toReach = false;
		ClientWorkspace ws = ClientApp.Workspace();
		switch (category) {
		case 0: // computation points
			if (ws != null) {
				// Computation points come from the workspace-wide list, not from the Condition,
				// and this return skips the empty-list check below.
				return exportComputationPoints(
						(ComputationPointDataList) ws.getCommonDataList(
								"hec.watershed.model.ComputationPoint", ""),
						saveName, null);
			}
			break;
		case 1: // diversions
			projList = s.getProjects(Diversion.class.getName());
			break;
		case 2: // reservoirs pool
			// Both reservoir rows read the same project list; toReach alone decides which exporter
			// exportList uses.
			toReach = false;
			projList = s.getProjects(Reservoir.class.getName());
			break;
		case 3: // reservoirs reach
			toReach = true;
			projList = s.getProjects(Reservoir.class.getName());
			break;
		case 4: // channel mods
			projList = s.getProjects(ChannelMod.class.getName());
			break;
		case 5: // levees
			projList = s.getProjects(Levee.class.getName());
			break;
		case 6: // off channel stoarge
			projList = s.getProjects(StoragePool.class.getName());
			break;
		case 7: // other projects
			projList = s.getProjects(OtherProject.class.getName());
			break;
		case 8: // impact areas
			projList = s.getProjects(ImpactArea.class.getName());
			break;
		default:
			break;
		}
		// Category 0 normally returned above; rejecting empty lists here means exportList always
		// gets at least one element to test.
		if (category > 0 && (projList == null || projList.size() == 0)) {
			JOptionPane.showMessageDialog(this,
					"The Configuration " + s.getName()
							+ " has no " + getExportTable().getValueAt(category, 1)
							+ " selected for it.", "Nothing to Export",
					JOptionPane.INFORMATION_MESSAGE);
			return false;
		}
		
		return exportList(projList, saveName, toReach);
	}

	private boolean exportList(List projList, String saveName,
			boolean toReach) {
		if (projList == null) {
			return false;
		}
		Identifier identifier = new Identifier(saveName);
		RmiFileManager fileManager = (RmiFileManager) ClientApp.app()
				.getFileManager().getRemote();
		try {
			// The target is opened if it exists and created otherwise; a remote failure is printed
			// and counts as a failed export.
			if (fileManager.openFile(UserId.getUserId(), identifier) == null) {
				fileManager.newFile(UserId.getUserId(), identifier);
			}
		} catch (RemoteException e) {
			System.out
					.println("exportProjects:error opening file " + saveName
							+ " exception:" + e);
			return false;
		}
		boolean success = false;
		StreamAlignmentIfc align = ((Condition) getConditionCombo()
				.getSelectedItem()).getStreamAlignment();
		// Without an alignment on the Condition, the one held by the StreamAlignmentMode in the
		// main frame is used.
		if (align == null) {
			align = defaultStreamAlignment();
		}
		// The alignment is set on the shared Reservoir objects themselves, before any exporter
		// reads them.
		for (int i = 0; i < projList.size(); i++) { // make sure all
													// reservoirs have
													// proper
													// alignment
			Object o = projList.get(i);
			if (o instanceof Reservoir) {
				((Reservoir) o).setStreamAlignment(align);
			}
		}
		// The exporter is picked from the first element only, so the list is treated as all one
		// kind of object.
		Object testObj = projList.get(0);
		CoordinateReferenceSystem crs = null;
		// Region holders go to the polygon exporter unless toReach is set; line holders go to the
		// line exporter; any other kind leaves success false.
		if (testObj instanceof WorldRegionHolder && toReach == false) {
			ImpactAreaExporter exporter = new ImpactAreaExporter();
			success = exporter.exportToShapefile(this, projList,
					identifier, crs);
		} else if (testObj instanceof WorldLineHolder) {
			StreamLineExporter exporter = new StreamLineExporter();
			success = exporter.exportToShapefile(this, projList,
					identifier, crs);
		}

		return success;
	}

	private StreamAlignmentIfc defaultStreamAlignment() {
		Object smode = ClientApp.frame().getModeByClass(StreamAlignmentMode.class);
		return ((StreamAlignmentMode) smode).getStreamAlignment();
	}

	private boolean exportComputationPoints(ComputationPointDataList dl,
			String saveName, CoordinateReferenceSystem crs) {
		PointExporter exporter = new PointExporter();
		Identifier id = new Identifier(saveName);

		// Q -- should we save the file after writing the gis data?
		RmiFileManager fileManager = (RmiFileManager) ClientApp.app()
				.getFileManager().getRemote();
		Identifier fileIdentifier = null;
		try {
			// Unlike exportList, the exporter receives the identifier returned by openFile or
			// newFile rather than the one built from saveName.
			fileIdentifier = fileManager.openFile(UserId.getUserId(), id);
			if (fileIdentifier == null) {
				fileIdentifier = fileManager.newFile(UserId.getUserId(), id);
			}
		} catch (RemoteException e) {
			System.out.println("saveWorldPoints:error opening file "
					+ saveName + " Exception:" + e);
			return false;
		}
		return exporter.exportToShapefile(this, dl, fileIdentifier, crs);

	}

	protected void setSizeAndLocation() {
		// Size comes from the preferred sizes set in buildControls, including the table's
		// 150-pixel viewport.
		pack();
		setLocationRelativeTo(getParent());
	}
	
    /*
     * Installs a save-mode file chooser filtered by the given filter as the
     * editor of the given column.
     * 
     * returns RmiFileChooserField, or null if the column does not exist
     */
    public RmiFileChooserField setFileChooserEditor(RmaJTable table,
            int columnIndex, RMAFilenameFilter filter) {
        // A column index outside the table, or a missing TableColumn, returns null and installs
        // nothing.
        if (columnIndex >= table.getColumnModel().getColumnCount()
                || columnIndex < 0)
            return null;

        TableColumn tc = table.getColumnModel().getColumn(columnIndex);

        if (tc == null)
            return null;

        RmiFileChooserField rfc = new RmiFileChooserField(){
			@Override
			public String getChooserTitle() {
				// The title names the selected row's category, for example "Export Levees to";
				// with no row selected it returns null.
				int row = getExportTable().getSelectedRow();
				if (row == -1) {
					return null;
				}
				String catName = (String)getExportTable().getValueAt(row, 1);
				return "Export " + catName + " to";
			}
        };
        
        rfc.setSaving();
		Vector v = new Vector(1);
		v.add(filter);
		rfc.setFilters(v);

        // The table is registered as a mouse listener on the chooser field.
        rfc.addMouseListener(table);

        RmaCellEditor ce = new RmaCellEditor(rfc);
        // The editor starts after the same number of clicks as the table's other editors.
        ce.setClickCountToStart(table.getClickCountToStart());
        tc.setCellEditor(ce);

        if (table.getModel() instanceof RmaTableModelInterface) {

            ((RmaTableModelInterface) table.getModel()).setColumnClass(
                    columnIndex, Number.class);
        }

        table.setHorizontalAlignment(2, columnIndex);

        return rfc;
    }

	public void fillForm(Condition condition) {
		// Listeners are attached by now, so this selection is passed to ConditionComboListener.
		_conditionCombo.setSelectedItem(condition);
	}

	RmaJComboBox getConditionCombo() {
		return _conditionCombo;
	}

	RmaJTable getExportTable() {
		return _exportTable;
	}
}
