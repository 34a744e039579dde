/*
 * Shows the flow values an induced surcharge rule uses for its surcharge plot, one per row of a
 * single-column table. fillForm loads the rule's values as flow parameters in the rule's unit
 * system and pads the table with blank rows for entry. save reads every row back, drops cells that
 * parse to NEGATIVE_INFINITY, and stores the rest on the rule in row order. save relies on
 * fillForm having set the rule.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.model.ParamDoubleTableModel;
import hec.rss.model.InducedSurchargeOpRule;
import hec.rss.model.ReservoirOp;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

public class InflowValuesForSurchargePlot extends RmaJDialog {
    ReservoirOp _resOp;
    private ButtonCmdPanel _cmdPanel;
    private RmaJTable _inflowTable;
    private InducedSurchargeOpRule _rule;

    public InflowValuesForSurchargePlot(Dialog parentDialog, boolean modal)
    {
        super(parentDialog, modal);
        buildUI();
    }

    public void fillForm(InducedSurchargeOpRule rule)
    {
        _rule = rule;
        int count = 0;
        // A null array is treated the same as an empty one.
        double[] inflowArray = _rule.getInflowValues();
        if(inflowArray != null)
        {
            count = inflowArray.length;
        }
        // One column per row; the entry stays null for a NEGATIVE_INFINITY value.
        Object[][] data = new Object[count][1];
        ((ParamDoubleTableModel)_inflowTable.getModel()).setUnitSystem(_rule.getUnitSystem());
        for(int i=0; i< count; i++)
        {
            double value = inflowArray[i];
            if(value != Double.NEGATIVE_INFINITY)
            {
               data[i][0] = new ParamDouble(value, Parameter.PARAMID_FLOW, _rule.getUnitSystem());
               ((ParamDoubleTableModel)_inflowTable.getModel()).setData(data);
               if(_inflowTable.getRowCount() < 10)
               {
                 int difference = 10 - _inflowTable.getRowCount();
                 _inflowTable.appendRows(difference);
               }
               else
                  _inflowTable.appendRows(2);
            }
        }
        // A rule with no values gets a table of 10 blank rows.
        if(count == 0)
        {
            int difference = 10 - _inflowTable.getRowCount();
            _inflowTable.appendRows(difference);
        }
    }

    public void save()
    {
        // Commits the cell being edited so its value is included in getCells.
        _inflowTable.commitEdit(true);
        Vector data = _inflowTable.getCells();
        data.trimToSize();
        double value;
        // Sized for every row; count tracks how many values are kept.
        double[] valuesArray = new double[data.size()];
            int rows = data.size();
            int count = 0;
            for(int i = 0; i < rows; i++)
            {
                value = RMAIO.parseDouble(((Vector)data.elementAt(i)).elementAt(0));
                // Example: rows holding 100, a cell that parses to NEGATIVE_INFINITY, and 250
                // store {100, 250}.
                if(value != Double.NEGATIVE_INFINITY)
                {
                    valuesArray[count] = value;
                    count++;
                }
            }
       // Copies the kept values into an array of exactly count length.
       double[] array = new double[count];
        for(int i = 0; i < count; i++)
        {
            array[i] = valuesArray[i];
        }
       _rule.setInflowValues(array);
    }

    private void buildUI()
    {
        this.getContentPane().setLayout(new GridBagLayout());
        this.setTitle("Inflow Values for Surcharge Plot");
        String headers[] = {"Inflow (%S)"};
        

        _inflowTable = new RmaJTable(this);
        _inflowTable.setRowHeight(10);
        ParamDoubleTableModel tm = new ParamDoubleTableModel(headers, new int[] {Parameter.PARAMID_FLOW},
          new boolean[] {true});
        _inflowTable.setRowHeight(15);
        ClientApp.app();
        // The starting unit system comes from the workspace; fillForm later replaces it with the
        // rule's.
        tm.setUnitSystem(ClientApp.Workspace().getUnitSystem());
        _inflowTable.setModel(tm);
        // Column 0 is edited as a double.
        _inflowTable.setDoubleCellEditor(0, true);
        _inflowTable.setPrecision(2);
        _inflowTable.setUnitsHeaderRenderer();

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.weightx = 1.0; // request any extra horizontal space
        c.weighty = 1.0; // request any extra vertical space
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.BOTH;
        c.insets = RmaInsets.insets(5, 5, 0, 5);
        getContentPane().add(_inflowTable.getScrollPane(), c);

        _cmdPanel = new ButtonCmdPanel(12);
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.SOUTH;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.insets(10, 5, 10, 10);
        getContentPane().add(_cmdPanel, c);
        
        _cmdPanel.addCmdPanelListener(new InflowSurchargeButtonListener(this));
        

        this.setSize(250, 200);
        this.setLocationRelativeTo(this.getParent());
    }


}
