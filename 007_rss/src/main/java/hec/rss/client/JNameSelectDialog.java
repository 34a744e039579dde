/*
 * Lets the user pick one name from a list filled from either an array or a Vector, mirrors the
 * selected entry into a read-only text field, and records whether the user accepted or canceled.
 * Callers set the data and call setVisible(true), which fills the list before showing. After the
 * dialog hides, they read isCanceled and getSelectedName. Accept refuses to close with no
 * selection, while the cancel button and closing the window mark the dialog canceled.
 */
package hec.rss.client;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTextField;
import rma.util.RMAIO;

public class JNameSelectDialog extends RmaJDialog
                               implements ListSelectionListener,
                                          ButtonCmdPanelListener
{
    //  ************************************************************
    //  DECLARATIONS
    //  ************************************************************
    
    private boolean _canceled = false;  
    /**
     * If both this and _nameVec are set, fillForm uses this array and ignores the vector.
     */
    private Object _names[] = null;
    private Vector _nameVec = null;
    //accept (8) and cancel (4) buttons
    ButtonCmdPanel cmdPanel = new ButtonCmdPanel(12);
    /**
     * Disabled, so it only displays the selected name and cannot be typed into.
     */
    RmaJTextField selectNameTxt = new RmaJTextField();
    JList selectNameList = new JList(); 



    // ************************************************************
    // CONSTRUCTORS
    // ************************************************************

    public JNameSelectDialog(Frame owner, boolean modal)
    {
        super(owner, modal);
        layoutComponents();
    }
    
    public JNameSelectDialog(Dialog owner, boolean modal)
    {
        super(owner, modal);
        layoutComponents();
    }
    
    private void layoutComponents()
    {
        
        //size and layout.
        getContentPane().setLayout(new GridBagLayout());
        // Fixed 430 by 270 size, since resizing is turned off on the next line.
        setSize(430, 270);
        setResizable(false);
        setTitle("Select Existing Rule");
        
        //names list
        selectNameList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane scrollPane = new JScrollPane(selectNameList);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        getContentPane().add(scrollPane, new RmaGridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));

        selectNameTxt.setEnabled(false);
        getContentPane().add(selectNameTxt, new RmaGridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            , GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

        getContentPane().add(cmdPanel, new RmaGridBagConstraints(0, 2, 1, 1, 1.0, 0.0
            , GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        
        // Window-close events go through an adapter that holds this dialog.
        addWindowListener(new JNameSelectDialogWindowAdapter(this));
        selectNameList.addListSelectionListener(this);
        cmdPanel.addCmdPanelListener(this);
        registerEnterKey(true);
        registerEscapeKey(true);
        setLocation();        
    } 
    
    
    public JNameSelectDialog(String title)
    {
        // The title set here replaces the default "Select Existing Rule" because it runs after
        // layoutComponents.
        this();
        setTitle(title);    
    }
    
    
    public JNameSelectDialog()
    {
        // The cast picks the Frame constructor, since a bare null would match both the Frame and
        // Dialog overloads; the result has no owner and is modeless.
        this((Frame)null, false);        
    }
    
    

    //testing
    public static void main(String args[])
    {
        // No data is set, so fillForm leaves the list empty.
        JNameSelectDialog dlg = new JNameSelectDialog();
        dlg.setVisible(true);
    }
    
    public void setVisible(boolean showIt)
    {
        // The list is reloaded on each show, so data set between showings is picked up; hiding
        // leaves it untouched.
        if (showIt)
            fillForm();
        super.setVisible(showIt);
    }
    
    
    // ************************************************************
    // EVENT SERVICES
    // ************************************************************

    void closeWindow(WindowEvent event)
    {
        // Unlike the buttons, closing the window also disposes the dialog; _canceled is set
        // afterwards, so isCanceled still reports true.
        setVisible(false);
        dispose();
        _canceled = true;
    } 

    
    public void valueChanged(ListSelectionEvent e)
    {
        if (e.getSource() == selectNameList)
            updateNameField();       
    }
    
    
    public void buttonCmdActionPerformed(ActionEvent event)
    {
        // IDs match the flags given to ButtonCmdPanel: 8 is accept and 4 is cancel, which sum to
        // the 12 used at construction; any other ID is ignored.
        if (event.getID() == 8)
            acceptSelection();
        else if (event.getID() == 4)
            cancelSelection();
    }
    
        
    // ************************************************************
    // INTERNAL SERVICES
    // ************************************************************

    private void updateNameField()
    {
        // When the selection is cleared, the text field keeps the previous name.
        if (selectNameList.getSelectedValue() != null)
            selectNameTxt.setText(selectNameList.getSelectedValue().toString());
    }

    
    private void acceptSelection()
    {
        // An error is posted and the dialog stays open, so an accepted result always has a
        // selection.
        if (selectNameList.getSelectedValue() == null)
        {
            RMAIO.postError(this, "Please make a selection");
            return;
        }        
        // Reset here because an earlier cancel or window close may have set it.
        _canceled = false;
        setVisible(false);
    }


    private void cancelSelection()
    {
        _canceled = true;
        setVisible(false);
    }
    
    
    /**
     * Starts false, so a dialog that was never shown reports not canceled.
     */
    public boolean isCanceled()
    {
        return _canceled;
    }
    
    
    public void setData(Object names[])
    {
        _names = names ;
    }
    
    public void setData(Vector names)
    {
        _nameVec = names;       
    }

    
    public void fillForm()
    {
        // Array data takes precedence; with neither set, the list keeps its current contents.
        if (_names != null)
            selectNameList.setListData(_names);
        else if(_nameVec != null)
            selectNameList.setListData(_nameVec);
        
    }
    
    
    public Object getSelectedName()
    {
        // Still returns the last selection even after a cancel, so callers should check isCanceled
        // first.
        return selectNameList.getSelectedValue();
    }
}
