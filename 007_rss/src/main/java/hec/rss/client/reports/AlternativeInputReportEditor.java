/*
 * Lets the user choose which parts of an alternative, and optionally a simulation run, go into an
 * XML report, then writes the report and can show it. Construction lays out the widgets first.
 * Then populate loads AltInputReportPreferences and builds a checkbox tree whose OutputDataNode
 * rows wrap that object's AltInputReportNode entries, so ticking a box changes the same node map
 * the report is later built from. When the build command fires, savePreferences copies the widget
 * state into the preferences and saves them. buildReport then reads those preferences to assemble
 * a JDOM document section by section. For the HTML type it first places a stylesheet and schema
 * beside the report and references them; the file is then written and either opened by the system
 * handler or shown in a text dialog.
 */
package hec.rss.client.reports;

import hec.client.ClientApp;
import hec.client.ClientWorkspace;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.io.RmiFileChooserField;
import hec.lang.UserId;
import hec.model.PreferencesManager;
import hec.rss.model.DiversionElement;
import hec.rss.model.JunctionElement;
import hec.rss.model.ReachElement;
import hec.rss.model.ResSystemOpSet;
import hec.rss.model.ReservoirElement;
import hec.rss.model.ReservoirSysOp;
import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;
import hec.rss.model.StateVariable;
import hec.rss.model.reports.AltInputReportEnums;
import hec.rss.model.reports.AltInputReportNode;
import hec.rss.model.reports.AltInputReportPreferences;
import hec.util.TextDialog;
import hec.util.XMLUtilities;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.rmi.RemoteException;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jdom.Document;
import org.jdom.Element;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJPanel;
import rma.swing.tree.CheckBoxEditor;
import rma.swing.tree.CheckBoxNode;
import rma.swing.tree.CheckBoxTreeRenderer;
import rma.swing.tree.NodeSelectionListener;
import rma.util.RMAIO;

/** Dialog for selecting the contents of the alternative input report and writing it.
 */
public class AlternativeInputReportEditor extends RmaJDialog {

    //box to hold the filename
    private RmiFileChooserField _folderFld;

    /**
     * Owner of the text dialog that shows an XML report; only the alternative constructor assigns
     * it, so after the run constructor it stays null.
     */
    JFrame _parent;
    /**
     * Output order selection.
     */
    private RmaJComboBox _outputOrderCombo;
    /**
     * Holds the XML or HTML choice. buildReport compares the selected item with == against the
     * AltInputReportPreferences constants, which are the very String objects the combo was filled
     * with. The result decides whether the stylesheet and schema are copied and how the finished
     * file is shown.
     */
    private RmaJComboBox _outputTypeCombo;
    /**
     *	Display the resulting report.
     */
    private JCheckBox _displayReportCheckbox;

    /**
     * Checkbox tree built in populate; each row is an OutputDataNode, and its tick is stored in
     * the wrapped AltInputReportNode rather than in the tree itself.
     */
    private JTree _outputDataTree;

    /**
     * Created and read in populate, updated from the widgets in savePreferences, then read by
     * buildReport for the file name and passed to every outputReport call.
     */
    private AltInputReportPreferences _report;
    private RssAlt _alt;
    /**
     * Null when the dialog is built from an alternative; buildReport writes the simulation run
     * section only when this is set.
     */
    private RssRun _run = null;
/**
 * Taken from _report in populate and keyed by report section. buildReport tests these entries to
 * decide which sections to write, and savePreferences hands the same map back to _report.
 */
private Map<AltInputReportEnums, AltInputReportNode> _nodeMap;
    /**
     * Constructor.
     */
    public AlternativeInputReportEditor(JFrame parent,  RssAlt alt) {
        // initLayout must run before populate because populate fills the widgets it creates, and
        // _alt must be set before populate because the default path and workspace come from it.
        super(parent);
        _parent = parent;

        setTitle("Alternative Input Report Editor");
        initLayout();
        _alt = alt;
        populate();
    }

    /**
     * Constructor.
     */
    public AlternativeInputReportEditor(JFrame parent,  RssRun run) {
        super(parent);

        setTitle("Alternative Input Report Editor");
        initLayout();
        _run = run;
        // The alternative is taken from the run, so the alternative and network sections describe
        // the run's own alternative.
        _alt = run.getAlternative();
        populate();
    }

    private void initLayout() {

      // Content grid rows used: 0 file field, 2 output type, 3 display checkbox, 4 the selection
      // tree, which takes all spare space, and 5 the command buttons.
      getContentPane().setLayout(new GridBagLayout());


      // panels to group the grid readers
      RmaJPanel top =  new RmaJPanel();
      top.setLayout(new GridBagLayout());
      JLabel folderLbl = new JLabel("File:");
      GridBagConstraints gbcVert  = new GridBagConstraints();
      gbcVert.gridx = 0;
      gbcVert.gridy  = 0;
      gbcVert.gridheight = 1;
      gbcVert.gridwidth = 1;
      gbcVert.anchor = GridBagConstraints.NORTHWEST;
      gbcVert.fill  = GridBagConstraints.NONE;
      gbcVert.weightx  = 0;
      gbcVert.weighty  = 0;
      gbcVert.insets = RmaInsets.insets(5,5,0,5);
      top.add(folderLbl, gbcVert);

      // Shows an absolute path. savePreferences stores it relative to the alternative's workspace,
      // and populate turns it back into an absolute one.
      _folderFld = new RmiFileChooserField();
      folderLbl.setLabelFor(_folderFld);
      gbcVert.gridx = 1;
      gbcVert.gridy = 0;
      gbcVert.gridwidth = 1;
      gbcVert.weighty  = 1;
      gbcVert.weightx  = 1;
      gbcVert.anchor   = GridBagConstraints.NORTHWEST;
      gbcVert.fill     = GridBagConstraints.HORIZONTAL;
      gbcVert.insets   = RmaInsets.INSETS5505;
      top.add(_folderFld, gbcVert);

      // output parameters
      GridBagConstraints gbcM = new GridBagConstraints();
      gbcM.gridx      = 0;
      gbcM.gridy      = 0;
      gbcM.gridheight = 1;
      gbcM.gridwidth  = 2;
      gbcM.anchor     = GridBagConstraints.NORTHWEST;
      gbcM.fill       = GridBagConstraints.HORIZONTAL;
      gbcM.weightx    = 0.0;
      gbcM.weighty    = .1;
      gbcM.insets     = RmaInsets.insets(0,0,0,0);
      // The file row spans both grid columns so the field can stretch across the dialog width.
      this.add(top, gbcM);

      JLabel gridsLbl = new JLabel("Output Order:");
      GridBagConstraints gbcM1 = new GridBagConstraints();
      gbcM1.gridx      = 0;
      gbcM1.gridy      = 1;
      gbcM1.anchor     = GridBagConstraints.NORTHWEST;
      gbcM1.fill       = GridBagConstraints.NONE;
      gbcM1.insets     =  RmaInsets.insets(5,5,0,5);

      // The three output-order choices; populate selects the saved one and savePreferences stores
      // the current selection back.
      _outputOrderCombo  = new RmaJComboBox(new String[] {AltInputReportPreferences.outputOrderByElement,AltInputReportPreferences.outputOrderHydrologic,  AltInputReportPreferences.outputOrderAlphabetical});
      GridBagConstraints gbcM2 = new GridBagConstraints();
      gbcM2.gridx      = 1;
      gbcM2.gridy      = 1;
      gbcM2.anchor     = GridBagConstraints.NORTHWEST;
      gbcM2.fill       = GridBagConstraints.HORIZONTAL;
      gbcM2.insets     =  RmaInsets.insets(5,5,0,5);

      JLabel outputLbl = new JLabel("Output Type:");
      GridBagConstraints gbcV = new GridBagConstraints();
      gbcV.gridx      = 0;
      gbcV.gridy      = 2;
      gbcV.anchor     = GridBagConstraints.NORTHWEST;
      gbcV.fill       = GridBagConstraints.NONE;
      gbcV.insets   = RmaInsets.insets(5,5,0,5);
      getContentPane().add(outputLbl,gbcV);

      // Only these two types exist; any value other than the HTML constant is handled as XML when
      // building and displaying.
      _outputTypeCombo = new RmaJComboBox(new String[] {AltInputReportPreferences.outputTypeXml,AltInputReportPreferences.outputTypeHtml});
      GridBagConstraints gbcV1 = new GridBagConstraints();
      gbcV1.gridx      = 1;
      gbcV1.gridy      = 2;
      gbcV1.anchor     = GridBagConstraints.NORTHWEST;
      gbcV1.fill       = GridBagConstraints.HORIZONTAL;
      gbcV1.insets   = RmaInsets.insets(5,5,0,5);
      getContentPane().add(_outputTypeCombo,gbcV1);


      // Its state is saved with the preferences; buildReport checks it after writing to decide
      // whether to show the file at all.
      _displayReportCheckbox = new JCheckBox("Display report in dialog when finished");
      GridBagConstraints gbcV2 = new GridBagConstraints();
      gbcV2.gridx      = 0;
      gbcV2.gridy      = 3;
      gbcV2.gridwidth = 2;
      gbcV2.anchor     = GridBagConstraints.NORTHWEST;
      gbcV2.fill       = GridBagConstraints.HORIZONTAL;
      gbcV2.insets   = RmaInsets.insets(5,5,0,5);
      getContentPane().add(_displayReportCheckbox,gbcV2);

      // Tool tips are asked for per mouse location, but every path through this override, whether
      // over a node or not, returns an empty string.
      _outputDataTree = new JTree() {
            public String getToolTipText(MouseEvent evt) {
                javax.swing.tree.TreePath pathForLocation;

                Point p = evt.getPoint();
                pathForLocation = _outputDataTree.getPathForLocation((int) p.getX(), (int) p.getY());

                if(pathForLocation != null) {
                    Object node = pathForLocation.getLastPathComponent();

                    if(node instanceof DefaultMutableTreeNode) {
                        Object nUObject = ((DefaultMutableTreeNode)node).getUserObject();
                        return "";
                    }

                    return "";
                }

                return "";
            }
        };


        // A row height of zero makes the tree ask the renderer for each row's height instead of
        // using one fixed height.
        _outputDataTree.setRowHeight(0);

        // Single selection means each selection event names one node, which pathSelected handles
        // on its own.
        _outputDataTree.getSelectionModel().setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Rows are drawn and edited as checkboxes; OutputDataNode implements CheckBoxNode, whose
        // isSelected and setSelected read and write the wrapped item.
        _outputDataTree.setCellRenderer(new CheckBoxTreeRenderer());
        _outputDataTree.setCellEditor(new CheckBoxEditor());
        // A non-null tool tip text registers the tree with Swing's ToolTipManager, which is what
        // causes the getToolTipText override above to be called.
        _outputDataTree.setToolTipText("");

        NodeSelectionListener list = new NodeSelectionListener(_outputDataTree);
        _outputDataTree.addMouseListener(list);
        // When the selection moves to a node, pathSelected pushes that node's tick into the map
        // entry for its type; a cleared selection, with a null lead path, is ignored.
        _outputDataTree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener(){
            public void valueChanged(TreeSelectionEvent evt)  {
                TreePath changedPath = evt.getNewLeadSelectionPath();
                if(changedPath != null) {
                    Object treeNode = changedPath.getLastPathComponent();
                    pathSelected(treeNode);
                }
           }
           });
        _outputDataTree.addTreeExpansionListener(new TreeExpansionListener() {

            public void treeCollapsed(TreeExpansionEvent evt) {
            }

            public void treeExpanded(TreeExpansionEvent evt) {
                // Every node in this tree is an OutputDataNode, the hidden root included, so this
                // cast holds for any expanded path.
                OutputDataNode node = (OutputDataNode) evt.getPath().getLastPathComponent();

                DefaultTreeModel treeModel= (DefaultTreeModel)_outputDataTree.getModel();
                // Tells the model that the expanded node's structure changed, so its child rows
                // are laid out again.
                treeModel.nodeStructureChanged(node);

            }
        });
        // Both weights are 1.0 with BOTH fill, so the tree's scroll pane takes any extra width and
        // height when the dialog is resized.
        GridBagConstraints inputTreeConstraints = new GridBagConstraints();
        inputTreeConstraints.gridx      = 0;
        inputTreeConstraints.gridy      = 4;
        inputTreeConstraints.gridwidth  = 2;
        inputTreeConstraints.weightx    = 1.0;
        inputTreeConstraints.weighty    = 1.0;
        inputTreeConstraints.anchor     = GridBagConstraints.NORTHWEST;
        inputTreeConstraints.fill       = GridBagConstraints.BOTH;
        inputTreeConstraints.insets     =     new Insets(5, 5, 0, 5);

        this.add(new  JScrollPane( _outputDataTree) ,inputTreeConstraints);


       // add on the run button
        ButtonCmdPanel runButtonPnl = new ButtonCmdPanel(12);
      // Zero weights keep the button row at its own height at the foot of the dialog, while the
      // horizontal fill lets it span the width.
      GridBagConstraints gbcM3 = new GridBagConstraints();
      gbcM3.gridx      = 0;
      gbcM3.gridy      = 5;
      gbcM3.gridwidth = 2;
      gbcM3.weightx    = 0.0;
      gbcM3.weighty    = 0.0;
      gbcM3.anchor     = GridBagConstraints.SOUTHEAST;
      gbcM3.fill       = GridBagConstraints.HORIZONTAL;
      gbcM3.insets     = new Insets(5, 5, 5, 5);
      this.add(runButtonPnl,gbcM3);
      // Commands are told apart by event ID: 4 only hides the dialog; 8 saves, builds and hides;
      // any other ID does nothing.
      runButtonPnl.addCmdPanelListener(new ButtonCmdPanelListener() {

          public void buttonCmdActionPerformed(ActionEvent evt) {
              switch(evt.getID()) {
                  case 4:
                      setVisible(false);
                      break;
                  // savePreferences must come first, because buildReport reads the file path and
                  // the node choices from _report and not from the widgets; without it the report
                  // would use the previous settings.
                  case 8:
                      //save the report preferences, then build the report
                      savePreferences();
                      boolean rc = true;
                      // The report is always built; the display box only controls showing it. The
                      // dialog is hidden whether or not building succeeds.
                      rc = buildReport();
                      if(rc){
                          setVisible(false);
                      }
                     setVisible(false);
                      break;
              }
          }
      });
      // Sizes the dialog to its preferred layout while the tree is still empty, since populate
      // runs only after initLayout returns.
      this.pack();
    }

    /**
     * Called for each new lead selection. The root's null item is skipped. For any other node, the
     * map entry found by the item's type is given the node's selected value, which OutputDataNode
     * itself reads from its item.
     */
    public void pathSelected(Object tNode) {
        if(tNode instanceof OutputDataNode) {
            OutputDataNode node = (OutputDataNode) tNode;

            if (node._item == null)
                return;
            AltInputReportNode repNode = _nodeMap.get( node._item.getType());
            repNode.setSelected(node.isSelected());
        }

    }

    /**
     * Returns true when the file is written and, if asked for, the display was attempted. Returns
     * false after an error, which is reported on the console, in a message box, or both. Steps:
     * fix the extension, resolve the path, for HTML make sure the stylesheet and schema sit beside
     * the report, add each ticked section, write, then display.
     */
    private boolean buildReport() {
        // build the report
                    // create the Document object
                    org.jdom.Element root = new Element("Alternative_Input_Report");
                    Document doc = new Document(root);
        // check to see if there is a file extension
        String ext = RMAIO.getFileExtension(_report.getFilePathName());
         // Any name whose extension does not equal ".xml", ignoring case, gets ".xml" appended, so
         // "report.txt" becomes "report.txt.xml". The new name is stored in _report but not saved
         // again here.
         if(_report.getFilePathName() != null) {
         
            if( ext == null || !ext.equalsIgnoreCase(".xml")){
                _report.setFilePathName(_report.getFilePathName()+".xml");
            }
         }
                    // Resolved against the alternative's workspace, the same base savePreferences
                    // used to make the path relative.
                    String reportPath = RMAIO.makeAbsolutePath(_alt.getWorkspacePath(), _report.getFilePathName());
                    // The HTML type still writes the XML file; it only adds stylesheet and schema
                    // references and copies those two files next to the report.
                    if (_outputTypeCombo.getSelectedItem() == AltInputReportPreferences.outputTypeHtml) {
                        // Stops before any file work when no path could be resolved.
                        if (reportPath == null) {
                            System.out.println("Failed to display Alternative Output Report because there is not file specified.");
                            JOptionPane.showMessageDialog(this,
                                  "Failed to display Alternative Output Report because there is not file specified.", "Alternative Output Report Error",
                                  JOptionPane.ERROR_MESSAGE);
                            return false;
                        }
                        String reportDir;
                        // need to make sure the style sheet is there.
                        String styleSheet ="AlternativeInputReport.xslt";
                        // Both support files go in the report's own directory because the document
                        // refers to them by bare file name.
                        reportDir = RMAIO.getDirectoryFromPath(reportPath);
                        String reportSypleSheetPath = reportDir+"/"+styleSheet;
                        File styleFile = new File(reportSypleSheetPath);
                        // An existing stylesheet file is reused as it is and never overwritten.
                        if(!styleFile.exists()){
                            // if there is no style sheet copy it over.
                             // create the file
                        Identifier destId = new Identifier(reportSypleSheetPath);
                        Identifier tempId = null;
                        try {
                            // The destination is created through the alternative's file manager
                            // for the current user; the returned identifier's HecFile supplies the
                            // writer used below.
                            tempId = _alt.getFileManager().newFile(UserId.getUserId(), destId);
                        } catch (RemoteException e) {
                            System.out.println("createDssOutFile: RemoteException " + e);
                            return false;
                        }
                        HecFile file = tempId.getFile();
                        // Copying from the class path happens only when this reader comes back
                        // null.
                        BufferedReader in = PreferencesManager.getBufferedReader(reportSypleSheetPath);
                        if (in == null) {
                            // Need to fetch the stylesheet from the jar file.
                            String sheetPath = "hec/rss/client/reports/"+styleSheet;
                            // Looked up on the class path, so the .xslt must be packaged under
                            // hec/rss/client/reports next to this class.
                            InputStream sheetStream
                                    = this.getClass().getClassLoader().getResourceAsStream(sheetPath);
                            if (sheetStream == null) {
                                System.out.println("fillPanel: failed to find file " + sheetPath);
                                JOptionPane.showMessageDialog(this, "Failed to display Alternative Output Report as html because there is no style sheet.",
                                "Alternative Output Report Error", JOptionPane.ERROR_MESSAGE);
                                return false;
                            }
                            in = new BufferedReader(new InputStreamReader(sheetStream));
                            // Writer on the newly created destination file; a null writer ends the
                            // build with an error.
                            BufferedWriter out = file.getBufferedWriter();
                            // the file couldn't be opened
                            if (out == null) {
                                System.out.println("Unable to write or read style sheet to display alternative input report in html." + sheetPath);
                                JOptionPane.showMessageDialog(this, "Unable to write or read style sheet to display alternative input report in html."+sheetPath, "Alternative Output Report Error",
                                        JOptionPane.ERROR_MESSAGE);
                                return false;
                            }
                            try {
                                String line;
                                // Copies line by line; newLine writes the platform line separator,
                                // so line endings can differ from the packaged copy.
                                while ((line = in.readLine()) != null) {
                                    out.write(line);
                                    out.newLine();
                                }
                            } catch (IOException e) {
                                System.out.println("Unable to write or read style sheet to display alternative input report in html." + sheetPath);
                                JOptionPane.showMessageDialog(this, "Unable to write or read style sheet to display alternative input report in html."+sheetPath, "Alternative Output Report Error",
                                        JOptionPane.ERROR_MESSAGE);
                                return false;
                            } finally {
                                // Each stream is closed in its own try, so a failure closing the
                                // reader still lets the writer be closed and flushed.
                                try {
                                    in.close();
                                } catch (IOException ioe) {
                                    // NADA
                                }
                                try {
                                    out.close();
                                } catch (IOException ioe) {
                                    // NADA
                                }
                            }
                        }
                        }
                            // make sure theres a schema
                        String schema ="AlternativeInputReport.xsd";
                        // Same procedure for the schema: reused if the file exists, otherwise
                        // created and filled from the packaged copy under hec/rss/client/reports.
                        reportDir = RMAIO.getDirectoryFromPath(reportPath);
                        String schemaPath = reportDir+"/"+schema;
                        File schemaFile = new File(schemaPath);
                        if(!schemaFile.exists()){
                            // if there is no schema copy it over.
                             // create the file
                        Identifier destId = new Identifier(schemaPath);
                        Identifier tempId = null;
                        try {
                            tempId = _alt.getFileManager().newFile(UserId.getUserId(), destId);
                        } catch (RemoteException e) {
                            System.out.println("createDssOutFile: RemoteException " + e);
                            return false;
                        }
                        HecFile file = tempId.getFile();
                        BufferedReader in = PreferencesManager.getBufferedReader(schemaPath);
                        if (in == null) {
                            // Need to fetch the schema from the jar file.
                            String schemaLocation = "hec/rss/client/reports/"+schema;
                            InputStream schemaStream
                                    = this.getClass().getClassLoader().getResourceAsStream(schemaLocation);
                            if (schemaStream == null) {
                                System.out.println("fillPanel: failed to find file " + schemaLocation);
                                JOptionPane.showMessageDialog(this, "Failed to display Alternative Output Report as html because there is no schema sheet.",
                                "Alternative Output Report Error", JOptionPane.ERROR_MESSAGE);
                                return false;
                            }
                            in = new BufferedReader(new InputStreamReader(schemaStream));
                            BufferedWriter out = file.getBufferedWriter();
                            // the file couldn't be opened
                            if (out == null) {
                                System.out.println("Unable to write or read schema sheet to display alternative input report in html." + schemaLocation);
                                JOptionPane.showMessageDialog(this, "Unable to write or read schema sheet to display alternative input report in html."+schemaLocation, "Alternative Output Report Error",
                                        JOptionPane.ERROR_MESSAGE);
                                return false;
                            }
                            try {
                                String line;
                                while ((line = in.readLine()) != null) {
                                    out.write(line);
                                    out.newLine();
                                }
                            } catch (IOException e) {
                                System.out.println("Unable to write or read schema sheet to display alternative input report in html." + schemaLocation);
                                JOptionPane.showMessageDialog(this, "Unable to write or read schema sheet to display alternative input report in html."+schemaLocation, "Alternative Output Report Error",
                                        JOptionPane.ERROR_MESSAGE);
                                return false;
                            } finally {
                                try {
                                    in.close();
                                } catch (IOException ioe) {
                                    // NADA
                                }
                                try {
                                    out.close();
                                } catch (IOException ioe) {
                                    // NADA
                                }
                            }
                        }
                        }
                        // now set up the style sheet and schema locations
                        XMLUtilities.addXSLTLocation( doc, styleSheet);
                        // These references use bare names, which resolve relative to the report
                        // file; that is why both files were placed in its directory above.
                        XMLUtilities.addXMLSchemaNamespaceDeclaration(root);
                        XMLUtilities.addXSDLocation(root,schema);
                    }
                
                    // output the run info
                    if(_run !=null && _nodeMap.get(AltInputReportEnums.SIMULATION_RUN).isSelected()){
                        // The run node is looked up only when a run exists, because && stops
                        // first; with no run the section is skipped even if its box is ticked.
                        Element run = new Element("Simulation_Run_Data");
                        root.addContent(run);
                        _run.outputReport(_report, run);
                    }
                    // Top-level sections appear in a fixed order: run, alternative, network. Each
                    // element is attached to the root before its content is filled in.
                    if( _nodeMap.get(AltInputReportEnums.ALTERNATIVE).isSelected()){
                        // output the alternative
                          Element alt = new Element("Alternative_Data");
                          root.addContent(alt);
                          _alt.outputReport(_report, alt);
                    }
                    // The reservoir, reach, junction, diversion, state variable and reservoir
                    // system sections are written only inside this block, so unticking Network
                    // drops all of them whatever their own boxes say.
                    if( _nodeMap.get(AltInputReportEnums.NETWORK).isSelected()){
                         // output the system
                          Element sys = new Element("Network_Data");
                          root.addContent(sys);
                          // The network's name, description and default pulse flow are written as
                          // attributes; the flow goes through Double.toString, so 1500 appears as
                          // "1500.0".
                          sys.setAttribute("Name", _alt.getSystem()._name);
                          sys.setAttribute("Description", _alt.getSystem()._description);
                          sys.setAttribute("DefaultPulseFlow",Double.toString(_alt.getSystem().getDefaultPulseFlow()));
                          // Reservoirs, reaches, junctions and diversions are written element by
                          // element whatever the saved output order, as are the state variables and
                          // reservoir systems below.
                            // output reservoirs
                            if( _nodeMap.get(AltInputReportEnums.RESERVOIRS).isSelected()) {
                                // The Reservoirs container is added even when the system has no
                                // reservoirs or the name list is null, so an empty element marks a
                                // ticked but empty section.
                                Element elem = new Element("Reservoirs");
                                sys.addContent(elem);
                                // Names are resolved one by one, and a name findReservoir cannot
                                // resolve is skipped with no placeholder. Finer choices such as
                                // physical or operational data are not tested in this method; each
                                // element receives _report in its outputReport call.
                                String[] resnames = _alt.getSystem().getReservoirNames();
                                if(resnames !=null){
                                    for(int i =0; i<resnames.length; i++){
                                        ReservoirElement res = _alt.getSystem().findReservoir(resnames[i]);
                                         if(res !=null){
                                            Element goober = new Element("Reservoir");
                                            elem.addContent(goober);
                                            res.outputReport(_report, goober);
                                        }
                                    }
                                }
                            }
                            // reaches
                            if( _nodeMap.get(AltInputReportEnums.REACHES).isSelected()) {
                                // Same pattern as reservoirs: the container is always added when
                                // ticked, and unresolved names are skipped.
                                Element elem = new Element("Reaches");
                                sys.addContent(elem);
                               String[] resnames = _alt.getSystem().getReachNames();
                               if(resnames !=null){
                                   for(int i =0; i<resnames.length; i++){
                                       ReachElement res = _alt.getSystem().findReach(resnames[i]);
                                        if(res !=null){
                                           Element goober = new Element("Reach");
                                           elem.addContent(goober);
                                           res.outputReport(_report,goober);
                                       }
                                   }
                               }
                            }
                            // Junctions
                            if( _nodeMap.get(AltInputReportEnums.JUNCTIONS).isSelected()) {
                                // Junctions follow the reservoir pattern, using the junction name
                                // list and lookup.
                                Element elem = new Element("Junctions");
                                sys.addContent(elem);
                                String[] resnames = _alt.getSystem().getJunctionNames();
                                if(resnames !=null){
                                    for(int i =0; i<resnames.length; i++){
                                            JunctionElement res = _alt.getSystem().findJunction(resnames[i]);
                                        if(res !=null){
                                           Element goober = new Element("Junction");
                                           elem.addContent(goober);
                                           res.outputReport(_report, goober);
                                       }
                                   }
                                }
                            }
                            // Diversions
                            if( _nodeMap.get(AltInputReportEnums.DIVERSIONS).isSelected()) {
                                // Diversions follow the same pattern; each resolved diversion
                                // writes itself into its own Diversion element.
                                Element elem = new Element("Diversions");
                                sys.addContent(elem);
                                String[] resnames = _alt.getSystem().getDiversionNames();
                                if(resnames !=null){
                                    for(int i =0; i<resnames.length; i++){
                                            DiversionElement res = _alt.getSystem().findDiversion(resnames[i]);
                                        if(res !=null){
                                           Element goober = new Element("Diversion");
                                           elem.addContent(goober);
                                           res.outputReport(_report, goober);
                                       }
                                   }
                                }
                            }
                        // state variables
                        if( _nodeMap.get(AltInputReportEnums.STATE_VARIABLES).isSelected()) {
                            Element elem = new Element("State_Variables");
                            sys.addContent(elem);
                            // A raw list whose entries are cast to StateVariable; the container is
                            // present even when the list is null or empty.
                            java.util.List vlist = _alt.getSystem().getStateVariableList();
                            if(vlist != null && vlist.size() > 0){
                                for(int i =0; i< vlist.size(); i++){
                                    StateVariable var = (StateVariable) vlist.get(i);
                                    Element goober= new Element("State_Variable");
                                    elem.addContent(goober);
                                    var.outputReport(_report, goober);

                                }
                            }
                        }
                        // reservoir system operations
                        if( _nodeMap.get(AltInputReportEnums.RESERVOIR_SYSTEMS).isSelected()) {
                            // Unlike the other network sections, the Reservoir_Systems container
                            // is added only when at least one system exists, so an empty or null
                            // array leaves no element at all.
                            ReservoirSysOp[] sysops = _alt.getSystem().getReservoirSysOps();
                            if(sysops != null && sysops.length > 0){
                                Element elem = new Element("Reservoir_Systems");
                                sys.addContent(elem);
                                for(int i=0; i<sysops.length; i++){
                                    ReservoirSysOp sysOp = sysops[i];
                                    if(sysOp != null){
                                        Element goober= new Element("Reservoir_System");
                                        elem.addContent(goober);
                                        // Null entries in the array are skipped entirely.
                                        goober.setAttribute("Name",sysOp.getUserName());
                                        goober.setAttribute("Description", sysOp.getDescription());
                                        // now the data selected
                                        ResSystemOpSet set = sysOp.getSystemOpSet( _alt.getResSysOpSetSelection(sysOp.getIndex()) );
                                        // The set index chosen in the alternative for this system
                                        // picks the op set; when none is found, the
                                        // Reservoir_System element keeps only its name and
                                        // description.
                                        if(set == null){
                                            // no sets for this Reservoir
                                            continue;
                                        }else{
                                                Element gabber = new Element("Reservoir_System_Op_Set");
                                                goober.addContent(gabber);
                                                set.outputReport(_report, gabber);
                                        }
                                    }
                                }
                            }
                        }
                         
                    }
                    // Writing happens only after every section is added; a false result means the
                    // file could not be written and leads to an error message.
                    if (XMLUtilities.writeXMLFile(doc, reportPath)) {
                            // With display turned off, a successful write ends here.
                            if (!_displayReportCheckbox.isSelected()) {
                                return true;
                            }
                            if (_outputTypeCombo.getSelectedItem() == AltInputReportPreferences.outputTypeHtml) {
                                try {
                                    // On Windows, rundll32 with url.dll's FileProtocolHandler
                                    // opens the file with its associated program; the path is
                                    // wrapped in double quotes. A failure to start it is printed
                                    // only and still counts as success.
                                    String[] cmdString = new String[3];
                                    cmdString[0] = "rundll32";
                                    cmdString[1] = "url.dll,FileProtocolHandler";
                                    cmdString[2] = '"' + reportPath.toString() + '"';
                                    Runtime.getRuntime().exec(cmdString);
                                } catch (Exception e) {
                                    System.out.println("displayReport:Error running command " + e);
                                    e.printStackTrace();
                                }
                            } else {
                                // The XML type shows the written file in a TextDialog over the
                                // parent, sized 600 by 600; any exception there is reported and
                                // returns false.
                                TextDialog dialog = new TextDialog(_parent, true);
                                try {
                                    dialog.initialize(reportPath, false);
                                    dialog.setSize(600, 600);
                                    dialog.setLocationRelativeTo(_parent);
                                    dialog.setVisible(true);
                                } catch (Exception re) {
                                    System.out.println("Failed to display Alternative Output Report: RemoteException " + re.getStackTrace());
                                    JOptionPane.showMessageDialog(this,
                                        "Failed to create and display Alternative Output Report.  Check Console log for details.", "Alternative Output Report Error",
                                        JOptionPane.ERROR_MESSAGE);
                                    return false;
                                }
                            }
                        } else{
                            JOptionPane.showMessageDialog(this, "Could not create Alternative Input Report file.  Please check file path.",
                                    "File Error", JOptionPane.ERROR_MESSAGE);
                            return false;
                        }
                        
                // Reached after a successful write and, where asked for, a display attempt.
                return true;
    }

    /**
     * Creates the preferences, builds the checkbox tree from their node map, expands the main
     * branches, and loads the saved file path, display flag, order and type into the widgets.
     */
    private void populate(){
        ClientWorkspace ws = ClientApp.Workspace();
        // get the preferences
        _report = new AltInputReportPreferences();
        // The tree nodes and buildReport share this one map, so a tick in the tree is exactly what
        // buildReport later tests.
        _nodeMap = _report.getNodeMap();

        // build the input data
        OutputDataNode root = new OutputDataNode(null);
        // The hidden root has a null item, so it shows an empty label and always reports selected.
        OutputDataNode alt = new OutputDataNode(_nodeMap.get(AltInputReportEnums.ALTERNATIVE));
         OutputDataNode input = new OutputDataNode(_nodeMap.get(AltInputReportEnums.INPUT_DATA));
        // Children are created for the shorter of the two arrays: the loop runs over the names,
        // but the guard skips indices past the enums, so 6 names and 5 enums give 5 children. Each
        // child wraps the map entry for its enum.
        for(int i =0; i< AltInputReportPreferences.inputNodeNames.length; i++){
            if(AltInputReportPreferences.inputNodeEnums.length > i) {
                input.add(new OutputDataNode(_nodeMap.get( AltInputReportPreferences.inputNodeEnums[i] )));
            }
        }
        // Alternative branch: input data with its children, then plug-ins.
        alt.add(input);
        alt.add(new OutputDataNode(_nodeMap.get(AltInputReportEnums.PLUGINS)));
        root.add(alt);


       // add the resources information
       // network
        OutputDataNode network = new OutputDataNode(_nodeMap.get(AltInputReportEnums.NETWORK));
        // Network branch: reservoirs with their physical and operational groups, then reaches,
        // junctions and diversions, then state variables and reservoir systems as leaves.
        OutputDataNode resources = new OutputDataNode(_nodeMap.get(AltInputReportEnums.RESERVOIRS));
        // resource node
         OutputDataNode resdata = new OutputDataNode(_nodeMap.get(AltInputReportEnums.RES_PHYSICAL));
        for(int i =0; i< AltInputReportPreferences.resourceNodeNames.length; i++){
            if(AltInputReportPreferences.resourceNodeEnums.length > i) {
                resdata.add(new OutputDataNode(_nodeMap.get( AltInputReportPreferences.resourceNodeEnums[i] )));
            }
        }
        resources.add(resdata);
        // Reuses the variable for the operational group; the physical group has already been added
        // to reservoirs.
        resdata = new OutputDataNode(_nodeMap.get(AltInputReportEnums.RES_OPERATIONAL));
        for(int i =0; i< AltInputReportPreferences.resourceDataNames.length; i++){
            if(AltInputReportPreferences.resourceDataEnums.length > i) {
                resdata.add(new OutputDataNode(_nodeMap.get( AltInputReportPreferences.resourceDataEnums[i] )));
            }
        }
        resources.add(resdata);
        network.add(resources);
        // reaches
        resources = new OutputDataNode(_nodeMap.get(AltInputReportEnums.REACHES));
        // Reaches, junctions and diversions each get their children from their paired name and
        // enum arrays, with the same shorter-array rule.
        for(int i =0; i< AltInputReportPreferences.reachNames.length; i++){
            if(AltInputReportPreferences.reachEnums.length > i) {
                resources.add(new OutputDataNode(_nodeMap.get( AltInputReportPreferences.reachEnums[i] )));
            }
        }
        network.add(resources);
        // junctions
        resources = new OutputDataNode(_nodeMap.get(AltInputReportEnums.JUNCTIONS));
        for(int i =0; i< AltInputReportPreferences.junctionNames.length; i++){
            if(AltInputReportPreferences.junctionEnums.length > i) {
                resources.add(new OutputDataNode(_nodeMap.get( AltInputReportPreferences.junctionEnums[i] )));
            }
        }
        network.add(resources);
        // diversions
        resources = new OutputDataNode(_nodeMap.get(AltInputReportEnums.DIVERSIONS));
        for(int i =0; i< AltInputReportPreferences.diversionNames.length; i++){
            if(AltInputReportPreferences.diversionEnums.length > i) {
                resources.add(new OutputDataNode(_nodeMap.get( AltInputReportPreferences.diversionEnums[i] )));
            }
        }
        network.add(resources);
        // state variables
        resources = new OutputDataNode(_nodeMap.get(AltInputReportEnums.STATE_VARIABLES));
        // State variables and reservoir systems have no finer choices, so they stay leaves.
        network.add(resources);
        // reservoir systems ops
        resources = new OutputDataNode(_nodeMap.get(AltInputReportEnums.RESERVOIR_SYSTEMS));
        network.add(resources);
        root.add(network);


        // get the run information
        OutputDataNode runData = new OutputDataNode(_nodeMap.get(AltInputReportEnums.SIMULATION_RUN));
        // The run branch is built even when the dialog has no run; buildReport then ignores it.
        for(int i =0; i< AltInputReportPreferences.simulationNames.length; i++){
            if(AltInputReportPreferences.simulationEnums.length > i) {
                runData.add(new OutputDataNode(_nodeMap.get( AltInputReportPreferences.simulationEnums[i] )));
            }
        }
        root.add(runData);

        ((DefaultTreeModel)_outputDataTree.getModel()).setRoot(root);

        // With the root hidden, its children (alternative, network, run) become the first rows.
        _outputDataTree.setRootVisible(false);
        // expand the interior nodes.
       _outputDataTree.expandRow(0);
       // Row numbers count visible rows after the earlier expansions. Expanding row 0 shows input
       // data and plug-ins, moving network to row 3; expanding network shows its six children,
       // moving the run node to row 10. Adding or removing nodes above these branches changes
       // these indices.
       _outputDataTree.expandRow(3);
       _outputDataTree.expandRow(10);
       // fill in the output folder

         if(_report.getFilePathName() !=null && _report.getFilePathName().length() >= 1) {
             // A saved path is made absolute against the alternative's workspace, matching how
             // savePreferences made it relative.
             _folderFld.setText(RMAIO.makeAbsolutePath(_alt.getWorkspacePath(), _report.getFilePathName()));

         }else{
             // With no saved name, or an empty one, the default is built from the client workspace
             // path, so an alternative named Base gives ".../rss/Base_InputReport.xml".
             _folderFld.setText(ws.getWorkspacePath() + "/rss/" + _alt.getName() + "_InputReport.xml");
         }
        // The remaining settings are restored from the same preferences object after the tree is
        // built.
        _displayReportCheckbox.setSelected(_report.getDisplayReport());
          _outputOrderCombo.setSelectedItem(_report.getOutputOrder());
          _outputTypeCombo.setSelectedItem(_report.getOutputType());
          
    }

    /**
     * Save the information from the dialog to the report preferences.
     */
    private void savePreferences() {
        // Copies every widget into _report and then saves it; buildReport relies on the file path
        // and node choices stored here.
        _report.setDisplayReport(_displayReportCheckbox.isSelected());

        // Stored relative to the alternative's workspace so that populate can resolve it again.
        _report.setFilePathName(RMAIO.getRelativePath(_alt.getWorkspacePath(), _folderFld.getText()));

        _report.setOutputOrder((String) _outputOrderCombo.getSelectedItem());
         _report.setOutputType((String) _outputTypeCombo.getSelectedItem());
         // Hands back the shared node map, which already holds the tree's ticks because
         // OutputDataNode writes straight into its entries.
         _report.setTreeNodeList(_nodeMap);
       // Saves before the report is built, so the settings are kept even if building then fails.
       _report.saveReportPreferences();
    }
    /**
     * Tree node that keeps no tick of its own: its label and checkbox come from the wrapped
     * AltInputReportNode, and a null item marks the hidden root.
     */
    public class  OutputDataNode  extends DefaultMutableTreeNode  implements CheckBoxNode{
        /**
         * Also passed to the superclass as the user object, so both refer to the same item.
         */
        private AltInputReportNode _item;

        public OutputDataNode(AltInputReportNode item){
            super(item);
            _item = item;
        }
        /**
         * Label shown in the tree; empty for the root.
         */
        public String toString(){
            if(_item == null){
                return "";
            }else{
                return (_item.toString());
            }
        }

        /**
         * Returns the same value for every node.
         */
        public int getSelectionMode() {
            return 0;
        }

        /**
         * The root reports true, so it never reads as unticked.
         */
        public boolean isSelected() {
            if(_item !=null){
                return _item.getSelected();
            }else{
                return true;
            }

        }

        /**
         * Ignored for the root; otherwise the tick goes straight into the shared item that
         * buildReport later tests.
         */
        public void setSelected(boolean b) {
            if(_item !=null){
                _item.setSelected(b);
            }
        }
    }

}
