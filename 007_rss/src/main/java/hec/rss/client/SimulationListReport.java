/*
 * Shows a non-modal dialog that lists the workspace's simulation periods as table rows. The
 * constructor builds the table and button panel, attaches the button listener and then fills the
 * table, so both components must exist before fillForm runs. fillForm loads each period by its
 * identifier and writes one shaded row with the period's name, description, run window times,
 * first alternative and that alternative's last compute time. It then adds an unshaded row for
 * each further alternative. Periods for which loading returns null are skipped.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.io.Identifier;
import hec.model.RunTimeWindow;
import hec.model.SimRunInfo;
import hec.model.SimulationPeriod;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

/**
 * This dialog is shown as a report in tabular format.
 *  A list of simulation definitions 
 *  in the current workspace are shown in row format.  
 */
public class SimulationListReport extends RmaJDialog {
   /** The table used to show the simulation info. */
   private RmaJTable _simTable;
   
   /** The form's button command panel. */ 
   private ButtonCmdPanel _cmdPanel; 
   
   /**
    * Create a new Simulation List report.
    * @param owner The report's parent frame.
    */
   public SimulationListReport(Frame owner) {
      // The false argument makes the dialog non-modal, so the workspace stays usable while the
      // report is open.
      super(owner,false);
      buildControls();
      
      addListeners();
      fillForm();
      pack();
      // This runs after pack, so the fixed 800 by 300 size replaces the packed size.
      setSize(800,300);
      setLocationRelativeTo(getParent());
   }
   
   /**
    * Build the layout for this report frame.
    */
   protected void buildControls() {
      getContentPane().setLayout(new GridBagLayout());
      String colHeaders[] = {
         "Simulation","Description","Lookback Time","Start Time","End Time",
         "Alternative","Last Computed"};
      
      _simTable = new RmaJTable(this,colHeaders);
      _simTable.setEditable(false);
      
      // There are seven widths, one for each header above and in the same order.
      int[] widths = {115,173,107,107,107,85,107};
      _simTable.setColumnWidths(widths);
      
      GridBagConstraints gbcon = new GridBagConstraints();
      gbcon.gridx = 0;
      gbcon.gridy = 0;
      gbcon.weightx = 1.0;
      gbcon.weighty = 1.0;
      gbcon.anchor = GridBagConstraints.NORTHWEST;
      gbcon.fill = GridBagConstraints.BOTH;
      gbcon.insets = RmaInsets.INSETS5505;
      // The table's scroll pane takes all extra space in both directions, and the button panel
      // below it only stretches horizontally.
      getContentPane().add(_simTable.getScrollPane(),gbcon);     
      
      _cmdPanel = new ButtonCmdPanel(256);
      gbcon.gridx = 0;
      gbcon.gridy = 1;
      gbcon.weightx = 1.0;
      gbcon.weighty = 0.0;
      gbcon.anchor = GridBagConstraints.SOUTHWEST;
      gbcon.fill = GridBagConstraints.HORIZONTAL;
      gbcon.insets = RmaInsets.INSETS5505;
      getContentPane().add(_cmdPanel, gbcon);  
      
   }
   
   /**
    * Add listeners for this form...
    */
   public void addListeners() {
      // The listener receives this dialog, so the button actions are handled outside this class.
      _cmdPanel.addCmdPanelListener(new SimulationListReportButtonListener(this));
   }
   
   /**
    * Fill the table with information from the stored simulations in the workspace.
    */
   public void fillForm() {
      
      setTitle("Simulation List for " + ClientApp.Workspace().getTitleName());
      // The format gives a two-digit day, a three-letter month, a four-digit year, and then hours
      // and minutes on a 24-hour clock.
      SimpleDateFormat sdf = new SimpleDateFormat("ddMMMyyyy HHmm");
      // Clearing the cells and colours first lets fillForm be called again without duplicating
      // rows or leaving old shading.
      _simTable.deleteCells();
      _simTable.clearColors();
      Color colColor = new Color(245,245,245);
      
      String appType = ClientApp.app().getAppType();
      List periodIDs = ClientApp.Workspace().getManagerIDList(appType,SimulationPeriod.class.getName());
      int row = 0;
      for (int i = 0; i < periodIDs.size(); i++) {
         Identifier id = (Identifier)periodIDs.get(i);
         SimulationPeriod period = (SimulationPeriod)ClientApp.Workspace().loadManager(appType,SimulationPeriod.class.getName(),id);        
         // A period for which loading returns null gets no row. The row counter does not advance
         // for it.
         if (period != null) {
            RunTimeWindow window = period.getRunTimeWindow();
            
            Vector rowList = new Vector();
            rowList.add(period.getName());
            rowList.add(period.getDescription());
            rowList.add(window.getLookbackTimeString());
            rowList.add(window.getStartTimeString());
            rowList.add(window.getEndTimeString());
            SimRunInfo alternatives[] = period.getAlternativeInfo();
            // A period with no alternatives gets a row of only five cells, so its Alternative and
            // Last Computed columns stay empty.
            if (alternatives != null && alternatives.length > 0) {
               rowList.add(RMAIO.removeTrailingChars(alternatives[0].getName(),'-'));
               // Fill last compute time(s).
               long lct = period.getLastComputeTime(alternatives[0].getIndex());
               // A compute time of zero or less means no compute time is recorded, and the cell
               // shows N/A.
               if (lct > 0) {
                  rowList.add(sdf.format(new Date(lct)));
               }
               else {
                  rowList.add("N/A");
               }
            }
            _simTable.appendRow(rowList);
            // The row counter counts every appended row, including alternative rows, so it holds
            // the table index of this period's first row. For example, if the first period has
            // three alternatives it fills rows 0 to 2, and the next period's shaded row is 3.
            _simTable.setRowBackground(row,colColor);
            row+=1;
            
            // Each further alternative gets its own row with the simulation columns left blank.
            if (alternatives != null && alternatives.length > 1) {
               for (int j = 1; j < alternatives.length; j++) {
                  rowList = new Vector();
                  // The five blanks line up the alternative name under the Alternative column.
                  rowList.add("");
                  rowList.add("");
                  rowList.add("");
                  rowList.add("");
                  rowList.add("");
                  rowList.add(RMAIO.removeTrailingChars(alternatives[j].getName(),'-'));
                  
                  long lct = period.getLastComputeTime(alternatives[j].getIndex());
                  // A compute time of zero shows N/A.
                  if (lct != 0) {
                     rowList.add(sdf.format(new Date(lct)));
                  }
                  else {
                     rowList.add("N/A");
                  }
                  _simTable.appendRow(rowList);
                  row+=1;
               }
            }
         }
      }
   }
}
