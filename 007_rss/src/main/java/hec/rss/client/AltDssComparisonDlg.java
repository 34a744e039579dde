/*
 * A non-modal dialog that shows the differences between an alternative's simulated DSS output and
 * a stored reference copy, read from a tab-separated results text file named by the identifier.
 * fillForm opens that file through the remote file manager and splits it into header text, a
 * sortable table of per-path statistics, and a summary area. It runs at construction, on F5 and on
 * the command panel's show event. runComparisonAction takes filters and tolerances from the header
 * text, lets the user edit them in the modal ConfirmOptionsDlg, runs DssCompare against the
 * identifier's path, and then calls fillForm to reload that file.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.client.HecClientFrame;
import hec.csinterface.RmiFileManager;
import hec.heclib.dss.DSSPathname;
import hec.hecmath.DssCompare;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.model.RunTimeWindow;
import hec.model.SimulationPeriod;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.table.TableRowSorter;

import rma.swing.ButtonCmdPanel;
import rma.swing.CmdPanelAdapter;
import rma.swing.CmdPanelEvent;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextArea;
import rma.swing.table.RmaTableModel;
import rma.util.RMAIO;

public class AltDssComparisonDlg extends RmaJDialog {
    private RmaJTextArea _altInfoFld;
    private RmaJTable _resultsTable;
    private JButton _runComparisonBtn;
    private ButtonCmdPanel _cmdPanel;
    private RmaJTextArea _summaryFld;
    /**
     * Identifier whose path names the results text file; the same path is both read by fillForm
     * and passed to the comparison.
     */
    private Identifier _id;
    /**
     * Supplies the simulated output DSS file, the folder under which the reference copy lives, and
     * the run time window that bounds the comparison.
     */
    private SimulationPeriod _simulation;
    /**
     * Constructor
     *
     * @param p
     */
    public AltDssComparisonDlg(HecClientFrame p,SimulationPeriod simulation,Identifier id) {
        super(p,false);
        _simulation = simulation;
        _id = id;
        // Components must exist before listeners are attached and before fillForm fills them;
        // filling before pack lets the dialog size itself to the loaded rows.
        initComponents();
        addListeners();
        fillForm();
        pack();
        this.setLocationRelativeTo(getParent());
    }

    private void initComponents() {
        setTitle("Results Differences");
        this.getContentPane().setLayout(new GridBagLayout());
        // An empty placeholder label in column 0 keeps the header text area in column 1, aligned
        // above the table.
        JLabel jLabel = new JLabel("");
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        this.getContentPane().add(jLabel, gbc);
        _altInfoFld = new RmaJTextArea();
        _altInfoFld.setEditable(false);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        this.getContentPane().add(_altInfoFld, gbc);
        String[] columnNames = new String[] {
                "Type","Path","Param","Max Abs Diff","Avg Diff","RMS Diff"
        };
        // Widens the default viewport by 100 pixels so the wide path column fits without an
        // initial horizontal scroll.
        _resultsTable = new RmaJTable(this,columnNames) {
            @Override
            public Dimension getPreferredScrollableViewportSize() {
                Dimension d = super.getPreferredScrollableViewportSize();
                d.width += 100;
                return d;
            }
        };
        RmaTableModel tbl = (RmaTableModel) _resultsTable.getModel();
        tbl.setColumnClass(0, String.class);
        tbl.setColumnClass(1, String.class);
        tbl.setColumnClass(2, String.class);
        // The three difference columns are typed Double so the row sorter orders them numerically
        // rather than as text.
        tbl.setColumnClass(3, Double.class);
        tbl.setColumnClass(4, Double.class);
        tbl.setColumnClass(5, Double.class);
        TableRowSorter<RmaTableModel> sorter = new TableRowSorter<RmaTableModel>(tbl);
        _resultsTable.setRowSorter(sorter);
        _resultsTable.setHorizontalAlignment(SwingConstants.CENTER, SwingConstants.CENTER);
        _resultsTable.setDoubleCellEditor(3);
        _resultsTable.setDoubleCellEditor(4);
        _resultsTable.setDoubleCellEditor(5);
        _resultsTable.setColumnWidths(new int[] {64,300,130,130,130,130});
        _resultsTable.setEditable(false);
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5505;
        this.getContentPane().add(_resultsTable.getScrollPane(), gbc);
        _summaryFld = new RmaJTextArea();
        _summaryFld.setEditable(false);
        // gbc is reused from the table here, so the gridwidth of 2 set above still applies to this
        // and the later components.
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        this.getContentPane().add(_summaryFld, gbc);

        _runComparisonBtn = new JButton("Run Comparison");
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        this.getContentPane().add(_runComparisonBtn, gbc);

        _cmdPanel = new ButtonCmdPanel(256);
        gbc.gridx = 0;
        gbc.gridy = 10;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        this.getContentPane().add(_cmdPanel, gbc);
    }

    private void addListeners() {
        _runComparisonBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                runComparisonAction();
            }
        });
        _cmdPanel.addCmdPanelListener(new CmdPanelAdapter() {
            // Close only hides the dialog, so the same instance can be shown again.
            public void closeEvent(CmdPanelEvent evt) {
                setVisible(false);
            }
            public void showEvent(CmdPanelEvent evt) {
                refresh();
            }
        });
        // F5 reloads the results file from the server, the same as the command panel's show event.
        KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_F5,0);
        if (ks != null) {
            Action refreshAction = new AbstractAction() {
                public void actionPerformed(ActionEvent evt) {
                    refresh();
                }
            };
            getRootPane().getActionMap().put("refresh", refreshAction);
            getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, "refresh");
        }
    }

    protected void refresh() {
        fillForm();
    }

    protected void runComparisonAction() {
        // The wait cursor is restored in the finally block even when the user cancels the options
        // dialog and the method returns early.
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        try {
            DssCompare comparer = new DssCompare(ClientApp.Workspace().getTitleName(),
                    _id.getName());
            // The reference DSS file is expected at <simulation path>/referenceResults/rss/<output
            // DSS file name>, with the same file name as the simulated output.
            String refpth = _simulation.getSimulationPath() + "/referenceResults/rss/";
            String refDssPth = refpth + _simulation.getOutputDSSFileName();
            RunTimeWindow rtw = _simulation.getRunTimeWindow();
            String start = rtw.getStartTimeString();
            String end = rtw.getEndTimeString();
            String info = _altInfoFld.getText();
            // Recovers filters from the header text last loaded by fillForm. A line such as "Dss
            // path parts: //FLOW/ tolerance: 0.5" yields filter "//FLOW/" and tolerance "0.5". A
            // line with the path-parts marker but no tolerance marker after it is ignored
            // entirely.
            BufferedReader reader = new BufferedReader(new StringReader(info));
            List<String> pathPartsList = new ArrayList<String>();
            List<String> tolList = new ArrayList<String>();
            try {
                String s;
                while ((s=reader.readLine()) != null) {
                    int beginInx = s.indexOf("Dss path parts:");
                    if (beginInx > -1) {
                        s = s.substring(beginInx + "Dss path parts:".length());
                        int tolInx = s.indexOf("tolerance:");
                        if (tolInx > -1) {
                            pathPartsList.add(s.substring(0, tolInx).trim());
                            tolList.add(s.substring(tolInx + "tolerance:".length()).trim());
                        }
                    }
                }
            }
            catch (IOException ioe) {
                System.out.println("IOException " + ioe);
                ioe.printStackTrace();
            }

            String[] filters;
            if (pathPartsList.size() == 0) {
                // With no header entries the filter list is empty, and the options dialog opens
                // with no filter text.
                filters = new String[] {};
            } else {
                filters = new String[pathPartsList.size()];
                pathPartsList.toArray(filters);
            }
            double[] tolerance;
            if (tolList.size() == 0) {
                // When no tolerance was found these four defaults are offered. setFilterValues
                // builds one row per value, so with no filters four rows appear with blank filter
                // cells.
                tolerance = new double[] {0.1,0.01,1.0,1.0};
            } else {
                tolerance = new double[tolList.size()];
                for (int inx=0; inx < tolList.size(); ++inx) {
                    tolerance[inx] = RMAIO.parseDouble(tolList.get(inx));

                }
            }

            // The options dialog is modal, so setVisible blocks until it closes; only then are its
            // edited paths and tolerances read back.
            ConfirmOptionsDlg confirmOptionsDlg = new ConfirmOptionsDlg(this,filters,tolerance);
            confirmOptionsDlg.setVisible(true);
            if (confirmOptionsDlg.isCanceled()) return;
            filters = confirmOptionsDlg.getPaths();
            tolerance = confirmOptionsDlg.getTolerances();

            // Compares simulated against reference over the run window, passing the identifier's
            // path, which fillForm then re-reads to show the new results.
            comparer.compareFiles(_simulation.getOutputDSSFilePath(),refDssPth,start,end,
                getIdentifierPath(),
                filters, tolerance, true, "\t", false);
            fillForm();
        }
        finally {
            this.setCursor(Cursor.getDefaultCursor());
        }
    }

    private String getIdentifierPath() {
        return _id.getPath();
    }
    /**
     * Reads the results file in three phases: header lines up to the first "Type:" line, data rows
     * up to a "Summary" line, then summary text to the end. The table is cleared first, so a
     * failed open leaves it empty while the header and summary areas keep their previous text.
     */
    private void fillForm() {
        _resultsTable.deleteCells();
        String resultsFilePth = getIdentifierPath();
        // The file is fetched through the remote file manager for the current user; a
        // RemoteException is logged and ends the reload.
        RmiFileManager fileManager = (RmiFileManager) ClientApp.app().getFileManager().getRemote();

        Identifier requestedId = new Identifier(resultsFilePth);
        Identifier fileId;
        
        try {
            fileId = fileManager.openFile(ClientApp.app().getUser(), requestedId);
        } catch (RemoteException re) {
            System.out.println("fillForm: RemoteException " + re);
            re.printStackTrace();
            return;
        }
        if (fileId == null) {
            JOptionPane.showMessageDialog(this, "Failed to find results file " + requestedId.getPath());
            return;
        }
        HecFile file = fileId.getFile();
        if (file == null) {
            System.out.println("fillForm:failed to get file from " + requestedId.getPath());
            return;
        }
        BufferedReader reader = file.getBufferedReader();
        System.out.println("fillForm:reading " + resultsFilePth);
        List<String> headerLines = new ArrayList<String>();
        boolean typeFound = false;
        try {
            String s;
            while ((s=reader.readLine()) != null) {
                // A "Watershed" line is moved to the top of the header text wherever it appears.
                // "#" lines keep their order with the marker stripped, and any other nonblank line
                // before "Type:" is dropped.
                if (s.startsWith("Watershed")) {
                    headerLines.add(0,s);
                    continue;
                }
                if (s.startsWith("#")) {
                    headerLines.add(s.substring(1));
                    continue;
                }
                if (s.length() == 0) continue;
                if (s.startsWith("Type:")) {
                    typeFound = true;
                    break;
                }
            }
            setInfoText(headerLines);
            // Without a "Type:" line only the header text is updated and the table stays empty.
            if (!typeFound) return;
            boolean summaryFound = false;
            DSSPathname dssPathname = new DSSPathname();
            while ((s=reader.readLine()) != null) {
                if (s.length() == 0) continue;
                // Further "Type:" lines act as section breaks and are skipped, so rows from
                // several sections end up in one table.
                if (s.startsWith("Type:")) continue;
                if (s.startsWith("Summary")) {
                    summaryFound = true;
                    break;
                }
                // A row needs at least five tab-separated fields: type, DSS pathname, then the max
                // absolute, average and RMS differences; shorter lines are skipped. For
                // "TS\t/A/B/FLOW/D/E/F/\t1.5\t0.2\t0.3" the Param column gets the C part, FLOW.
                String[] toks = s.split("\t");
                if (toks == null || toks.length < 5) continue;
                Vector rowData = new Vector(6);
                rowData.add(toks[0]);
                rowData.add(toks[1]);
                // One DSSPathname is reused for every row; only its C part is read before the next
                // setPathname call.
                dssPathname.setPathname(toks[1]);
                rowData.add(dssPathname.cPart());
                rowData.add(RMAIO.parseDouble(toks[2]));
                rowData.add(RMAIO.parseDouble(toks[3]));
                rowData.add(RMAIO.parseDouble(toks[4]));
                _resultsTable.appendRow(rowData);
            }
            // Without a "Summary" line the summary area keeps whatever text it already held.
            if (!summaryFound) return;
            StringBuffer summary = new StringBuffer();
            while ((s=reader.readLine()) != null) {
                if (s.length() == 0) continue;
                // Summary lines are trimmed and blank lines dropped, so indentation in the file is
                // not kept.
                summary.append(s.trim());
                summary.append("\n");
            }
            _summaryFld.setText(summary.toString());
        }
        catch (IOException ioe) {
            System.out.println("IOException " + ioe);
            ioe.printStackTrace();
        }
        finally {
            if (reader != null) {
                try {
                    reader.close();
                }
                catch (IOException ioe) {}
            }
        }
    }

    /**
     * Each header line ends with a newline, so the text area grows to one visual row per header
     * line.
     */
    private void setInfoText(List<String> headerLines) {
        StringBuffer sb = new StringBuffer();
        for (int inx = 0; inx < headerLines.size(); ++inx) {
            sb.append(headerLines.get(inx));
            sb.append("\n");
        }
        _altInfoFld.setText(sb.toString());
    }

    /**
     * A modal dialog that lists filter/tolerance pairs in an editable two-column table and hands
     * the edited values back to the caller.
     */
    class ConfirmOptionsDlg extends RmaJDialog {

        private RmaJTable _filterTable;
        protected boolean _canceled;


        public ConfirmOptionsDlg(AltDssComparisonDlg p, String[] filters,double[] tolerance) {
            // Modal, so the caller's setVisible call waits until this dialog closes.
            super(p, true);
            initComponents();

            setFilterValues(filters,tolerance);
            addListeners();
            pack();
            this.setLocationRelativeTo(getParent());
        }

        private void initComponents() {
            setTitle("Set Filters");
            this.getContentPane().setLayout(new GridBagLayout());
            String[] columnNames = new String[] {
                    "Filter","Tolerance"
            };
            _filterTable = new RmaJTable(this,columnNames) {
                @Override
                public Dimension getPreferredScrollableViewportSize() {
                    Dimension d = super.getPreferredScrollableViewportSize();
                    // Fixes the visible table height at five rows regardless of how many rows are
                    // loaded.
                    d.height  = getRowHeight() * 5;
                    return d;
                }
            };
            _filterTable.setDoubleCellEditor(1);
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.weightx = 1.0;
            gbc.weighty = 1.0;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.fill = GridBagConstraints.BOTH;
            gbc.insets = RmaInsets.INSETS5505;
            getContentPane().add(_filterTable.getScrollPane(), gbc);

            // the panel is stored in the enclosing dialog's field
            _cmdPanel = new ButtonCmdPanel(12);
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 10;
            gbc.weightx = 1.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.SOUTHWEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = RmaInsets.INSETS5505;
            getContentPane().add(_cmdPanel,gbc);
        }

        private void addListeners() {
            _cmdPanel.addCmdPanelListener(new ConfirmOptionsListener(this));

        }

        private void setFilterValues(String[] filters,double[] tolerance) {
            _filterTable.deleteCells();
            // Creates one row per entry of the longer array, so unmatched entries leave the other
            // column of that row blank.
            int rowCount = Math.max(filters.length, tolerance.length);
            _filterTable.appendRows(rowCount);
            for (int rinx=0; rinx < filters.length; ++rinx) {
                _filterTable.setValueAt(filters[rinx], rinx, 0);
            }
            for (int rinx=0; rinx < tolerance.length; ++rinx) {
                _filterTable.setValueAt(tolerance[rinx], rinx, 1);
            }
        }

        public double[] getTolerances() {
            // Commits any in-progress cell edit so a value still being typed is included.
            _filterTable.commitEdit(true);
            List<Object> list = new ArrayList<Object>();
            for (int rinx=0; rinx < _filterTable.getRowCount(); ++rinx) {
                Object obj = _filterTable.getValueAt(rinx, 1);
                // Blank cells are skipped independently of getPaths, so the i-th tolerance pairs
                // with the i-th path only when both columns are blank on the same rows.
                if (obj == null) continue;
                String s = obj.toString();
                if (s.length() == 0) continue;
                list.add(obj);
            }
            double[] tolerance = new double[list.size()];
            for (int inx=0; inx < list.size(); ++inx) {
                tolerance[inx] = RMAIO.parseDouble(list.get(inx));
            }
            return tolerance;
        }

        public String[] getPaths() {
            _filterTable.commitEdit(true);
            List<String> list = new ArrayList<String>();
            for (int rinx=0; rinx < _filterTable.getRowCount(); ++rinx) {
                // The cast relies on the filter column holding String values, as placed there by
                // setFilterValues or typed into the cell.
                String s = (String) _filterTable.getValueAt(rinx, 0);
                if (s == null) continue;
                if (s.length() == 0) continue;
                list.add(s);
            }
            String[] s = new String[list.size()];
            list.toArray(s);
            return s;
        }

        public boolean isCanceled() {
            // Returns the flag the caller checks before using the edited values; nothing in this
            // class assigns it.
            return _canceled;
        }


    }

}
