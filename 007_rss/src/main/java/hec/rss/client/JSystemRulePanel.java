/*
 * Builds a Swing form for one system rule: a top grid holding rule name, priority and description
 * fields, an empty middle panel that stretches, and a bottom one-row table whose last three
 * columns use checkbox editors. All layout happens in the constructor, which stacks the three
 * sub-panels in a single-column GridBagLayout. clearPanel empties the three text fields.
 * fillPanel, refresh and both focus callbacks have empty bodies, and savePanel returns false. The
 * owning operations panel is stored through setParent.
 */
package hec.rss.client;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;

import rma.lang.Modifiable;
import rma.swing.DefaultJPanel;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;

public class JSystemRulePanel extends DefaultJPanel implements FocusListener, Modifiable
{
    
    /**
     * Each Insets takes top, left, bottom and right in that order, and the digits in each name
     * follow the same order, so INSETS5505 leaves no bottom gap but keeps a 5-pixel right margin.
     */
    Insets INSETS5505 = new Insets(5,5,0,5);
    Insets INSETS5500 = new Insets(5,5,0,0);
    Insets INSETS5550 = new Insets(5,5,5,0);
    Insets INSETS5555 = new Insets(5,5,5,5);
    Insets INSETS0000 = new Insets(0,0,0,0);
    
    /**
     * Owning operations panel; it is null until setParent is called.
     */
    JResSysSysOpsPanel _parent = null;
    
    // Panels
    JPanel jNameDescPanel = new JPanel(new GridBagLayout());  // contains the name, priority and description of the system rule
    /**
     * Gets no children here; it sits in the middle row with full vertical weight and fills both
     * ways, so it absorbs spare height and keeps the name grid at the top and the table at the
     * bottom.
     */
    JPanel jComponentPanel = new JPanel(new GridBagLayout());
    JPanel jBottomPanel = new JPanel(new GridBagLayout());  // contains the operations table
    
    // Labels
    JLabel jRuleNameLabel = new JLabel("Rule Name");
    JLabel jDescriptionLabel = new JLabel("Description");
    JLabel jPriorityLabel = new JLabel("Priority");
    
    // Text boxes
    RmaJDecimalField jPriorityTxt = new RmaJDecimalField();
    RmaJTextField jRuleNameTxt = new RmaJTextField();
    RmaJTextField jDescriptionTxt = new RmaJTextField();
    
    // Table
    RmaJTable jOpRuleTable = new RmaJTable(this);

    public JSystemRulePanel() {
        
        // The positions below form a four-column grid: name label and field in columns 0 and 1 of
        // row 0, priority label and field in columns 2 and 3, and the description field in row 1
        // spanning columns 1 to 3.
        this.setLayout(new GridBagLayout());
        jNameDescPanel.setLayout(new GridBagLayout());
        jNameDescPanel.add(jRuleNameLabel, new RmaGridBagConstraints(0, 0, 1, 1, 
                                                                    0.0, 0.0, 
                                                                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
                                                                    INSETS5500, 0, 0));
        jNameDescPanel.add(jPriorityLabel, new RmaGridBagConstraints(2, 0, 1, 1, 
                                                                    0.0, 0.0, 
                                                                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
                                                                    INSETS5500, 0, 0));
        // The description label has vertical weight 1.0, so any extra height in the name panel
        // goes to row 1 rather than row 0.
        jNameDescPanel.add(jDescriptionLabel, new RmaGridBagConstraints(0, 1, 1, 1, 
                                                                    0.0, 1.0, 
                                                                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
                                                                    INSETS5500, 0, 0));
        // The name and priority fields both have horizontal weight 1.0, so extra width is split
        // evenly between them.
        jNameDescPanel.add(jRuleNameTxt, new RmaGridBagConstraints(1, 0, 1, 1, 
                                                                    1.0, 0.0, 
                                                                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
                                                                    INSETS5500, 0, 0));
        jNameDescPanel.add(jPriorityTxt, new RmaGridBagConstraints(3, 0, 1, 1, 
                                                                    1.0, 0.0, 
                                                                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
                                                                    INSETS5505, 0, 0));
        // With 5-pixel insets on all sides, the description field is the only component in this
        // grid with a bottom margin.
        jNameDescPanel.add(jDescriptionTxt, new RmaGridBagConstraints(1, 1, 3, 1, 
                                                                    1.0, 1.0, 
                                                                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
                                                                    INSETS5555, 0, 0));
        
        jBottomPanel.setLayout(new GridBagLayout());
        String[] dummy = new String[3];
        dummy[0] = "t1";
        dummy[1] = "t2";
        dummy[2] = "t3";
        
        // Three labels are set before the count becomes four columns; column 0 holds the row's
        // text, and columns 1 through 3 get checkbox editors.
        jOpRuleTable.setColumnLabels(dummy);
        jOpRuleTable.setNumColumns(4);
        jOpRuleTable.setCheckBoxCellEditor(1);
        jOpRuleTable.setCheckBoxCellEditor(2);
        jOpRuleTable.setCheckBoxCellEditor(3);
        // The table has a single row, and its text goes in cell (0,0); add and remove are switched
        // off below.
        jOpRuleTable.setNumRows(1);
        jOpRuleTable.setRowHeaderEnabled(true);
        jOpRuleTable.setCell("Operates for Rule", 0, 0);
        // The vertical bar is never shown because there is only one row; the horizontal bar
        // appears only when the columns are wider than the panel.
        jOpRuleTable.getScrollPane().setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        jOpRuleTable.getScrollPane().setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jOpRuleTable.setAddRemoveEnabled(false);
        
        // The table's scroll pane is what goes into the panel, so the scrollbar policies set above
        // take effect.
        jBottomPanel.add(jOpRuleTable.getScrollPane(), new RmaGridBagConstraints(0, 0, 1, 1, 
                                                                         1.0, 0.0, 
                                                                         GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
                                                                         INSETS5555, 0, 15));
        
        // The outer layout is one column of three rows: the name grid, the stretching middle
        // panel, and the table panel anchored to the bottom-left.
        this.add(jNameDescPanel, new RmaGridBagConstraints(0, 0, 1, 1, 
                                                                         1.0, 0.0, 
                                                                         GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
                                                                         INSETS0000, 0, 0));
        this.add(jComponentPanel, new RmaGridBagConstraints(0, 1, 1, 1, 
                                                                         1.0, 1.0, 
                                                                         GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
                                                                         INSETS0000, 0, 0));
        this.add(jBottomPanel, new RmaGridBagConstraints(0, 2, 1, 1, 
                                                                         1.0, 0.0, 
                                                                         GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, 
                                                                         INSETS0000, 0, 0));
    }
    
    public void fillPanel() {}
    
    public void refresh() {}
    
    @Override
    public boolean savePanel()
    {
        return false;
    }
    
    /**
     * Only the three text fields are reset; the table cells keep their values.
     */
    public void clearPanel() {
        jRuleNameTxt.setText("");
        jDescriptionTxt.setText("");
        jPriorityTxt.setText("");
        
    }
    
    @Override
    public void focusLost(FocusEvent event) {}
    
    @Override
    public void focusGained(FocusEvent event) {}
    
    /**
     * Replaces any earlier parent, and passing null clears it.
     */
    public void setParent(JResSysSysOpsPanel parent){
        _parent = parent;
    }
    
}
