/*
 * Shows a dialog that wraps a ColorEditorTablePanel so the user can pair each name with a color.
 * The constructors only create the panel. setParameters fills it and then runs initialize, which
 * sizes the dialog, lays out the table over a button row and attaches the listeners. The OK path
 * runs apply_action, which commits any cell still being edited, and closes the dialog only when
 * that returns 0. The chosen pairs are read back through getSelections.
 */
package hec.dssmapgui.client;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import rma.swing.RmaJDialog;

public class ColorEditorBase extends RmaJDialog {
    JPanel jPanelApply;
    ColorEditorTablePanel _colorTablePanel;
    JButton jButtonOk;
    JButton jButtonApply;
    JButton jButtonCancel;
    JButton jButtonInsertRow;
    JButton jButtonDeleteRow;
    boolean _editable=true;
    boolean _leftColumnEditable=false;
    Vector<String> _names=null;
    Object _parent = null;
    /**
     * Constructor
     */
    public ColorEditorBase(JDialog parent, String title, String leftColumnHeader, boolean leftColumnEditable) {
        // The parent is passed to the superclass here and also kept in _parent; the JFrame
        // constructor below does the same.
        super(parent);
        setTitle(title);
        _parent = parent;
        _leftColumnEditable=leftColumnEditable;
        // The panel exists from here on, but nothing is added to the content pane until
        // setParameters calls initialize.
        _colorTablePanel= new ColorEditorTablePanel(leftColumnHeader,leftColumnEditable);
    }

    /**
     * Constructor
     */
    public ColorEditorBase(JFrame parent, String title, String leftColumnHeader, boolean leftColumnEditable) {
        super(parent);
        setTitle(title);
        _parent = parent;
        _leftColumnEditable=leftColumnEditable;
        _colorTablePanel= new ColorEditorTablePanel(leftColumnHeader,leftColumnEditable);
    }

    /**
     * Set the dialog contents with the given parameters
     */
    public void setParameters(Vector names, Vector values) {
        // The vectors are passed on by reference, so later edits in the table change the caller's
        // names vector.
        _names=names;
        _colorTablePanel.setParameters(names, values);
        // initialize runs after the panel has its rows, because buildSize reads the panel's row
        // count to size the dialog.
        initialize();
    }

    @Override
    public void setEditable(boolean editable){
        // Only the flag is forwarded; the panel's table model reads it on every isCellEditable
        // call, so the change applies to the next edit.
        _editable=editable;
        _colorTablePanel.setEditable(editable);
    }
    
    public String getSelections() {
       return _colorTablePanel.getSelections();
    }
    /**
     * Initialize the variables
     */
    protected void initialize() {
        //Setup the GUI elements
        getContentPane().setLayout(new GridBagLayout());
        // The size comes from the panel's estimate, not from a pack of the laid-out components.
        buildSize();

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.weightx = 1.00;
        gridBagConstraints.weighty = 1.00;
        // The table panel fills both directions with weight 1, so it takes all extra space when
        // the dialog is resized; the button row added next only stretches horizontally.
        gridBagConstraints.insets = new Insets(15, 20, 12, 20);
        gridBagConstraints.gridwidth=GridBagConstraints.REMAINDER; 
        gridBagConstraints.fill=GridBagConstraints.BOTH; 
        ((GridBagLayout)getContentPane().getLayout()).setConstraints(_colorTablePanel, gridBagConstraints);
        getContentPane().add(_colorTablePanel);
        buildOKPanel();
        //Setup listeners for all GUI elements
        setListeners();
    }

    /**
     * Set the dialog size after laying out the components
     */
    protected void buildSize() {
        Dimension tableSize=_colorTablePanel.getTableSize();
        // The extra height leaves room for the button rows: 116 when Insert/Delete are shown, 82
        // when they are not. For example, 3 fixed rows give a table of 400 x 69, so the dialog is
        // 440 x 151. With an editable left column the panel counts at least 5 rows, giving 400 x
        // 103, so the dialog is 440 x 219.
        if(_leftColumnEditable)
            tableSize.height+=116;
        else
            tableSize.height+=82;
        tableSize.width+=40;
        setSize(tableSize);
    }
    /**
     * Build the panel with apply, ok and cancel buttons
     */
    protected void buildOKPanel() {
        jPanelApply = new JPanel();
        GridBagLayout gridbag = new GridBagLayout();
        jPanelApply.setLayout(gridbag);
        // Style 0 is Font.PLAIN, and Color(0) below is black.
        jPanelApply.setFont(new Font("Dialog", 0, 12));
        jPanelApply.setForeground(new Color(0));

        GridBagConstraints gridBagConstraints=new GridBagConstraints();
        gridBagConstraints.gridwidth=GridBagConstraints.REMAINDER;
        gridBagConstraints.weightx=1.0;
        gridBagConstraints.fill=GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets=new Insets( 10, 20, 8, 20 );
        ((GridBagLayout)getContentPane().getLayout()).setConstraints(jPanelApply, gridBagConstraints);
        getContentPane().add(jPanelApply);

        // The row buttons are created even when the left column is fixed, so setListeners can
        // attach listeners without null checks; they are only labelled and added to the panel when
        // rows can be edited.
        jButtonInsertRow = new JButton();
        if(_leftColumnEditable) {
            jButtonInsertRow.setText("Insert Row");
            jButtonInsertRow.setMnemonic('I');
            jButtonInsertRow.setActionCommand("Insert Row");
            jButtonInsertRow.setFont(new Font("Dialog", 0, 12));
            jButtonInsertRow.setForeground(new Color(0));

            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints.insets = new Insets( 2, 5, 8, 5 );
            ((GridBagLayout)jPanelApply.getLayout()).setConstraints(jButtonInsertRow, gridBagConstraints);
            // Without REMAINDER, Insert Row shares its grid row with Delete Row.
            jPanelApply.add(jButtonInsertRow);

        }

        jButtonDeleteRow = new JButton();
        if(_leftColumnEditable) {
            jButtonDeleteRow.setText("Delete Row");
            jButtonDeleteRow.setMnemonic('D');
            jButtonDeleteRow.setActionCommand("Delete Row");
            jButtonDeleteRow.setFont(new Font("Dialog", 0, 12));
            jButtonDeleteRow.setForeground(new Color(0));

            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            // REMAINDER ends the row after Delete Row, so OK and Cancel start a new row. When the
            // row buttons are absent, OK and Cancel form the first row.
            gridBagConstraints.gridwidth=GridBagConstraints.REMAINDER;
            gridBagConstraints.insets = new Insets( 2, 5, 8, 5 );
            ((GridBagLayout)jPanelApply.getLayout()).setConstraints(jButtonDeleteRow, gridBagConstraints);
            jPanelApply.add(jButtonDeleteRow);
        }
        jButtonOk = new JButton("OK");
        jButtonOk.setActionCommand("Ok");
        jButtonOk.setFont(new Font("Dialog", 0, 12));
        jButtonOk.setForeground(new Color(0));


        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets( 2, 10, 2, 10 );
        ((GridBagLayout)jPanelApply.getLayout()).setConstraints(jButtonOk, gridBagConstraints);
        jPanelApply.add(jButtonOk);

        jButtonCancel = new JButton("Cancel");
        jButtonCancel.setActionCommand("Cancel");
        jButtonCancel.setFont(new Font("Dialog", 0, 12));
        jButtonCancel.setForeground(new Color(0));

        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets( 2, 10, 2, 10 );
        ((GridBagLayout)jPanelApply.getLayout()).setConstraints(jButtonCancel, gridBagConstraints1);
        jPanelApply.add(jButtonCancel);

        // the Apply button is created but not added to the panel
        jButtonApply = new JButton();
        jButtonApply.setText("Apply");
        jButtonApply.setActionCommand("Apply");
        jButtonApply.setFont(new Font("Dialog", 0, 12));
        jButtonApply.setForeground(new Color(0));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth=GridBagConstraints.REMAINDER;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets( 2, 10, 2, 10 );
    }
    /**
     * Setup listeners for all GUI elements
     */
    protected void setListeners() {
        addWindowListener(new ColorEditorWindowListener(this));
        ColorEditorActionListener actionListener = new ColorEditorActionListener(this);
        jButtonOk.addActionListener(actionListener);
        jButtonApply.addActionListener(actionListener);
        jButtonCancel.addActionListener(actionListener);
        jButtonInsertRow.addActionListener(actionListener);
        jButtonDeleteRow.addActionListener(actionListener);
        registerEnterKey(true);
        registerEscapeKey(true);
    }
    
    /**
     * Action from the Ok button
     */
    void applyAndClose(ActionEvent evt) {
        // A non-zero result from apply_action leaves the dialog open, so subclasses that override
        // it can keep the user in the dialog.
        if(apply_action()==0) {
            this.setVisible(false);
            dispose();
        }
    }

    /**
     * Apply the changes without closing the dialog
     */
    void applyChanges(ActionEvent evt) {
        apply_action();
    }

    /**
     * Do common apply actions.
     */
    protected int apply_action() {
        // Commits a pending cell edit so its value reaches the table model before the selections
        // are read.
        _colorTablePanel.stopEditing();
        return 0;
    }
    /**
     * Close the dialog
     */
    void closeDialog() {
        // Hides and disposes without running apply_action, so uncommitted edits are not applied.
        setVisible(false);
        dispose();
    }
}
