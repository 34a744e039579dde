package hec.rss.client;

import hec.client.ClientApp;
import hec.client.ClientWorkspace;
import hec.client.DSSListSelector;
import hec.csinterface.RmiWorkspace;
import hec.gui.AbstractEditorPanel;
import hec.heclib.dss.DSSPathname;
import hec.io.Identifier;
import hec.lang.NamedType;
import hec.model.ManagerProxyListContainer;
import hec.model.ManagerProxyListManager;
import hec.model.TSDataSet;
import hec.model.TSRecord;
import hec.model.TSRecordProxy;
import hec.rss.model.RssAlt;
import hec.rss.model.RssModelVariableSet;
import hec.rss.model.RssSystem;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.event.ReflectMultiListener;
import rma.util.RMAIO;
import rma.util.RMAUtil;

/**
 * Editor panel for choosing the DSS records that supply observed data for the locations of an alternative.
 */
public class AltObsDataPanel extends AbstractEditorPanel implements ChangeListener, AlternativePanel {
    private final static int LOCATION_COL = 0;
    private final static int VARIABLE_COL = 1;
    private final static int DSS_FILE_COL = 2;
    private final static int A_PART_COL = 3;
    private final static int B_PART_COL = 4;
    private final static int C_PART_COL = 5;
    private final static int E_PART_COL = 6;
    private final static int F_PART_COL = 7;

    ReflectMultiListener m_rml = new ReflectMultiListener();

    RssAlt m_alternative;
    RssSystem m_system;

    Vector _reqTSProxyVec;
    Vector _obsDataList;

    DSSListSelector _selectFrame;

    public AltObsDataPanel() {
        buildLayout();
    }

    public void stateChanged(ChangeEvent e) {
        Object theComp =  e.getSource();
        if (theComp instanceof JTabbedPane) {
            // The panel refills only when its own tab becomes the selected one, so it picks up
            // changes made on other tabs.
            if (((JTabbedPane)theComp).getSelectedComponent() == this) {
                fillPanel(m_alternative);
            }
        }
    }

    /**
     * Places the state of the user interface components on this panel to match the state defined by the passed in value
     * of the <b>enable</b> flag.
     *
     * @param enable Indicates whether the user interface components on this panel should be enabled or disabled.
     */
    public void setPanelEnabled(boolean enable) {
    }

    /**
     * Specifies the RssSystem that is to be edited.
     *
     * @param system The RssSystem that is to be edited.
     */
    public void setSystem(RssSystem system) {
        // Empties the table before anything else, so a null system still leaves the panel blank.
        timeSeriesTable.setNumRows(0);
        timeSeriesTable.deleteCells();

        if (system == null) {
            timeSeriesTable.setNumRows(0);
            return;
        }

        this.m_system = system;
        if (m_alternative != null)
            this.m_system.setAlternative(m_alternative);

        _obsDataList = new Vector();
        this.m_system.updateTSProxyList();

        _obsDataList = this.m_system.getObservedDataTSProxies(_obsDataList);
        _reqTSProxyVec = this.m_system.getActiveTSProxies(null, 0);
        // The vector is cloned because the loop below removes entries, and those removals must not
        // change the system's own list of active proxies.
        if (_reqTSProxyVec != null)
            _reqTSProxyVec = (Vector) _reqTSProxyVec.clone();

        // Either list being null leaves the table empty and _reqTSProxyVec possibly null. The row
        // loops in savePanel and fillPanel then run zero times because the table has no rows.
        if ( (_obsDataList == null) || (_reqTSProxyVec == null) ) {
            return;
        }

        // remove proxies whose location/variable key is not in the observed data list
        for (int i = _reqTSProxyVec.size() - 1; i >= 0; i--) {
            TSRecordProxy tsRecordProxy = (TSRecordProxy) _reqTSProxyVec.elementAt(i);
            if (tsRecordProxy != null) {
                String locKey = tsRecordProxy.getName() + ":" + tsRecordProxy.getVariableId();
                if (!_obsDataList.contains(locKey))
                    _reqTSProxyVec.remove(i);
            }
        }

        // From here on, row i of the table is built from element i of _reqTSProxyVec, and
        // savePanel and fillPanel rely on that match. Null proxies get no row, so a null element
        // would shift every later row against its proxy.
        for (int i = 0; i < _reqTSProxyVec.size(); i++) {
            TSRecordProxy tsRecordProxy = (TSRecordProxy) _reqTSProxyVec.elementAt(i);
            if (tsRecordProxy != null) {
                Vector rowVec = new Vector();

                rowVec.addElement(m_system.getNameForKeyString(tsRecordProxy.getName()));
                rowVec.addElement(RssModelVariableSet.getVariableName(tsRecordProxy.getVariableId()));
                rowVec.addElement(tsRecordProxy.getDSSFilename());

                timeSeriesTable.appendRow(rowVec);
            }
        }
    }

    private static String TAB_NAME = "Observed Data";

    public String getTabname() { return TAB_NAME; }

    public boolean savePanel(RssAlt alternative) {
        this.m_alternative = alternative;

        return savePanel();
    }

    /**
     * Saves the changes made in this panel to the given alternative, if it is an RssAlt.
     */
    public boolean savePanel(NamedType alternative) {
        if (!(alternative instanceof RssAlt))
            return false;

        return savePanel ( (RssAlt) alternative);
    }

    /**
     * Saves the changes made in this panel to the observed time series data set of the current alternative,
     * creating the data set if it does not exist yet.
     */
    public boolean savePanel() {
        // Nothing is loaded yet, so there is nothing to save, and this counts as success.
        if (m_alternative == null) return true;
        if (m_system == null) return true;

        // if the system has changed then don't save the results and return true
        if (m_alternative.getSystem() != m_system)
            return true;

        ManagerProxyListContainer container = m_alternative.getProxyList().getContainer();

        TSDataSet tsTable = m_alternative.getObservedTSDataSet();
        Identifier id = null;

        String workspacePath;
        if (container instanceof ClientWorkspace) {
            workspacePath = ((ClientWorkspace) container).getWorkspacePath();
        } else {
            // Any container that is not a ClientWorkspace is cast to ManagerProxyListManager. Any
            // other container type fails here with a ClassCastException.
            workspacePath = ((ManagerProxyListManager) container).getWorkspacePath();
        }

        // if the data set doesn't exist then create it and save it in the container
        if (tsTable == null) {
            String appType = ClientApp.app().getAppType();
            // The identifier and the new data set share the name "<alternative name>Obs". The
            // identifier points at a file ending in ".fits" under the application-type directory
            // of the workspace.
            id = getManagerIdentifier(appType, "hec.model.TSDataSet", m_alternative.getName() + "Obs", "fits");
            tsTable = (TSDataSet) container.newManager(appType, "hec.model.TSDataSet");
            tsTable.setName(m_alternative.getName() + "Obs");
            tsTable.setDescription(m_alternative.getDescription() + " (Observed TS Data Set)");

            // add the TS table to the container
            boolean saveManagerAsResult;
            if (container instanceof ClientWorkspace) {
                saveManagerAsResult =     ((ClientWorkspace)container).saveManagerAs(appType, tsTable, id);
            } else {
                saveManagerAsResult =     ( (ManagerProxyListManager) container).saveManagerAs(appType, tsTable, id);
            }
            // On failure the alternative gets no data set path and false is returned, so the
            // caller can tell the save did not happen.
            if (saveManagerAsResult == false ) {
                System.out.println(
                       "----------------------------------------------------------------------------------------");
                System.out.println(
                       "ERROR <AltTimSeriesPanel.savePanel()> : Unable to create a new Observed Time Series Data Set");
                System.out.println(
                       "----------------------------------------------------------------------------------------");
                return false;
            }

            // record the new data set's path on the alternative
            m_alternative.setObservedDataSetPath(tsTable.getIdentifier().getPath());
        }

        // Every record is cleared before the rows are written back, so the data set ends up
        // holding only the locations shown in the table.
        tsTable.clearTSRecordList();

        for (int i = 0; i < timeSeriesTable.getNumRows(); i++) {
            // Row i is read as element i of _reqTSProxyVec, which only holds while setSystem has
            // built the rows from that same vector in the same order.
            TSRecordProxy tsRecordProxy = (TSRecordProxy) _reqTSProxyVec.elementAt(i);

            // check the key name
            String keyName = tsRecordProxy.getName();
            if ( (keyName == null) || (keyName.length() == 0))
                continue;

            // check the variable
            int varId = tsRecordProxy.getVariableId();
            if (varId == Integer.MIN_VALUE)
                continue;  // the proxy's param is not valid

            // get the TSData for this record
            TSRecord tsData = tsTable.getTSRecord(keyName, varId);
            if (tsData == null) {
                tsData = tsTable.createTSRecord(keyName, varId, RssModelVariableSet.getParamName(varId));
            }

            // get the time series record information and write it to the record
            String tsFileName = RMAIO.getRelativePath(workspacePath,timeSeriesTable.getValueAt(i, DSS_FILE_COL).toString());
            tsData.setInputDataPos( -1);
            tsData.setDSSFilename(tsFileName);

            // Builds a pathname with six slash-separated parts and leaves the D part empty. For
            // example, parts A="X", B="Y", C="FLOW", E="1HOUR", F="OBS" give
            // "/X/Y/FLOW//1HOUR/OBS/".
            String dssPath = "/"
               + timeSeriesTable.getValueAt(i, A_PART_COL).toString().trim() + "/"
               + timeSeriesTable.getValueAt(i, B_PART_COL).toString().trim() + "/"
               + timeSeriesTable.getValueAt(i, C_PART_COL).toString().trim() + "/"
               + "/"
               + timeSeriesTable.getValueAt(i, E_PART_COL).toString().trim() + "/"
               + timeSeriesTable.getValueAt(i, F_PART_COL).toString().trim() + "/";

            tsData.setDSSPathname(dssPath);
        }

        tsTable.saveManager(); // tell the container we've updated our document
        setModified(false);

        return true;
    }

    public void fillPanel(NamedType alternative) {
        if (!(alternative instanceof RssAlt))
            return;

        m_alternative = (RssAlt) alternative;
        m_system = m_alternative.getSystem();
        if (m_system == null)
            return;

        // setSystem rebuilds the rows, so any edits not yet saved are thrown away. The loop below
        // then fills in the DSS columns from the saved records.
        setSystem(m_system);

        TSDataSet tsTable = m_alternative.getObservedTSDataSet();
        if (tsTable == null) {
            setIgnoreModifiedEvents(false);
            return;
        }

        for (int i = 0; i < timeSeriesTable.getNumRows(); i++) {
            TSRecordProxy tsRecordProxy = (TSRecordProxy) _reqTSProxyVec.elementAt(i);
            // check the key name
            String keyName = tsRecordProxy.getName();
            if ( (keyName == null) || (keyName.length() == 0))
                continue;

            // check the variable
            int varId = tsRecordProxy.getVariableId();
            if (varId == Integer.MIN_VALUE)
                continue;  // the proxy's param is not valid

            // get the TSData for this record
            TSRecord tsData = tsTable.getTSRecord(keyName, varId);
            // A location with no saved record keeps blank DSS columns, and its remaining rows are
            // still filled.
            if (tsData == null) {
                System.out.println("NULL TSRecord for (NAME,PARAM) = (" + keyName + ","
                                   + RssModelVariableSet.getVariableName(varId) + ")");
                continue;
            }

            // set the DSS filename in the DSS file column of the row for this record
            timeSeriesTable.setValueAt(tsData.getDSSFilename(), i, DSS_FILE_COL);

            // parse the dss path into its respective parts and put them in their respective columns
            Vector dssParts = DSSPathname.parseDssPath(tsData.getDSSPathname());
            if (dssParts != null) {
                timeSeriesTable.setValueAt( (String) dssParts.elementAt(0), i, A_PART_COL);
                timeSeriesTable.setValueAt( (String) dssParts.elementAt(1), i, B_PART_COL);
                timeSeriesTable.setValueAt( (String) dssParts.elementAt(2), i, C_PART_COL);
                // Index 3 of the parsed parts, the D part, is skipped because the table has no
                // column for it. The same part is written empty when the row is saved.
                timeSeriesTable.setValueAt( (String) dssParts.elementAt(4), i, E_PART_COL);
                timeSeriesTable.setValueAt( (String) dssParts.elementAt(5), i, F_PART_COL);
            }
        }

        setModified(false);
    }

    /**
     * Clears the information specific to this instantiation from this panel.
     */
    public void clearPanel() {
        // zero out our table
        setSystem(m_system);
        timeSeriesTable.deleteCells();
    }

    RmaJTable timeSeriesTable = new RmaJTable(this,
        new String[] {"Location",
                      "Variable",
                      "DSS File",
                      "Part A",
                      "Part B",
                      "Part C",
                      "Part E",
                      "Part F"}) {
        public Dimension getPreferredScrollableViewportSize() {
            Dimension d = super.getPreferredScrollableViewportSize();
            d.height = 100;
            return d;
        }

        // The Location and Variable columns come from the system's proxies and are the key each
        // row is saved under, so they are read-only.
        public boolean isCellEditable(int row, int col) {
            if ( (col == LOCATION_COL) || (col == VARIABLE_COL))
                return false;

            return super.isCellEditable(row, col);
        }
    };

    JButton dssPathSelectButton = new JButton("Select DSS Path");

    /**
     * callback for selecting a time series path.
     */
    public void selectDssPath_Action() {

        try {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            boolean networked = ClientApp.app().networked;

            // This is the selection mode passed to the DSS list selector. The chosen paths reach
            // this panel through AltObsDataSelectorListener.
            int mode = 1;

            _selectFrame = new DSSListSelector(new AltObsDataSelectorListener(this), "Select Time Series Path", mode, false, networked);
            // The starting directory is set only when the panel sits inside an AlternativeEditor
            // whose workspace is one of the two known container types. Otherwise the selector
            // keeps its own default directory.
            Window window = SwingUtilities.windowForComponent(this);
            if (window instanceof AlternativeEditor) {
                String dirName = null;
                ManagerProxyListContainer container = ((AlternativeEditor) window).getWorkspace();
                if (container instanceof ClientWorkspace) {
                    ClientWorkspace ci = (ClientWorkspace) container;
                    dirName = ci.getWorkspacePath();
                    _selectFrame.setDirectory(dirName);
                } else if (container instanceof ManagerProxyListManager) {
                    ManagerProxyListManager manager = (ManagerProxyListManager) container;
                    dirName = manager.getWorkspacePath();
                    _selectFrame.setDirectory(dirName);
                }

            }
            _selectFrame.setVisible(true);
            // The selector is kept on top so it is not lost behind the alternative editor while
            // the user picks paths.
            RMAUtil.setWindowAlwaysOnTop(_selectFrame, true);

        }
        finally {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Build the AltObsDataPanel.
     */
    private void buildLayout() {
        setLayout(new GridBagLayout());

        add(new JLabel("Select Locations that display Observed data in output reports and plots"),
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                   RmaInsets.insets(5, 5, 0, 5), 0, 0));

        timeSeriesTable.setColumnBackground(LOCATION_COL, Color.lightGray);
        timeSeriesTable.setColumnBackground(VARIABLE_COL, Color.lightGray);

        timeSeriesTable.setColumnEnabled(false, LOCATION_COL);
        timeSeriesTable.setColumnEnabled(false, VARIABLE_COL);

        timeSeriesTable.setNumRows(0);

        timeSeriesTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        timeSeriesTable.setCellSelectionEnabled(false);

        timeSeriesTable.setColumnSelectionAllowed(false);
        timeSeriesTable.setRowSelectionAllowed(true);
        // Initial widths only. Auto-resize is switched to all columns further down, and that
        // setting overrides the AUTO_RESIZE_OFF set earlier.
        timeSeriesTable.setColumnWidths(new int[] {75, 75, 75, 75, 75, 75, 75, 75});
        timeSeriesTable.getSelectionModel().setSelectionMode(
            DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // Rows must stay one-to-one with _reqTSProxyVec, so the user cannot add or remove them,
        // either directly or by pasting.
        timeSeriesTable.setAddRemoveEnabled(false);
        timeSeriesTable.setPasteAddsRows(false);
        timeSeriesTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        add(timeSeriesTable.getScrollPane(),
            new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                                   RmaInsets.insets(5, 5, 0, 5), 0, 0));

        add(dssPathSelectButton,
            new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
                                   RmaInsets.insets(5, 5, 5, 5), 0, 0));

        dssPathSelectButton.addActionListener(m_rml.add(this, dssPathSelectButton, "selectDssPath_Action"));
    }

    /**
     * Builds the identifier for a new manager file. The identifier keeps the untrimmed manager
     * name and the given class name.
     */
    public Identifier getManagerIdentifier(String workspaceNameExt, String className, String managerName,
                                           String fileNameExt) {
        Identifier id = null;
        String fileName = null;

        // Try to get the workspace path from the alternative's workspace
        String criticalPath = null;
        if (m_alternative != null) {
            // A RemoteException is only logged, which leaves criticalPath null and falls back to a
            // path relative to the workspace.
            RmiWorkspace rmiWorkspace = (RmiWorkspace) m_alternative.getWorkspace().getRemote();
            try {
                criticalPath = rmiWorkspace.getWorkspacePath();
            } catch (RemoteException e) {
                System.out.println("getManagerIdentifier: RMI Error getting workspace path");
            }
        }


        fileName = RMAIO.userNameToFileName(managerName.trim());  // strip whitespace and resolve invalid characters

        String sep = "/";
        String extension = "";

        // The workspace path is used only when it was available. For example, workspace "/ws", app
        // "rss", name "Alt1Obs" and ext "fits" give "/ws/rss/Alt1Obs.fits". Without a workspace
        // path the result is "rss/Alt1Obs.fits".
        if (criticalPath != null) {// absolute path name
            fileName = criticalPath + sep + workspaceNameExt + sep + fileName;
        } else {
            fileName = workspaceNameExt + sep + fileName;
        }

        // append extension, making sure it begins with a dot
        if (fileNameExt.length() > 0 && fileNameExt.charAt(0) == '.')
            extension = fileNameExt;
        else
            extension = "." + fileNameExt;

        fileName += extension; // append the extension to the file name

        id = new Identifier(fileName);
        id.setName(managerName);
        id.setClassName(className);
        return id;
    }// getManagerIdentifier
}// AltObsDataPanel
