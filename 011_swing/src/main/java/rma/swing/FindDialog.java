package rma.swing;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import rma.swing.event.ReflectActionListener;

/**
 <P>
 This class encapsulates a GUI for searching a list. In order to use this dialog box,
 you must create a class that implements the <CODE>FindListener</CODE> interface and pass it in as the constructor
 parameter for this dialog box. The dialog box will respond to user's input by calling back the finder
 and letting it take appropriate action.
 
 @see rma.swing.FindListener
 */
public class FindDialog extends RmaJDialog
{
    /**
     Stores a <CODE>FindListener</CODE> object, which is entirely responsible for the searching of the list.
     */
    protected FindListener _findListener;
    /**
     Stores the RmaJTextField object that contains the search string.
     */
    protected RmaJTextField _matchTextField;
    /**
     Stores the combo box that holds the search direction choices.
     */
    protected RmaJComboBox _searchTypeCombo;
    /**
     Stores the JCheckBox that contains whether the searching is case sensitive or not.
     */
    protected RmaJCheckBox _caseSensitiveCheckBox;
    /**
     Stores the JCheckBox that contains whether the searching must have whole strings match
     */
    protected RmaJCheckBox _wholeWordCheckBox;
    /**
     Stores the JButton that causes the search to take place.
     */
    protected JButton findNext;
    /**
     The text that is the choice for searching all of the records in the list box.
     */
    protected static final String ALL = "All";
    /**
     The text that is the choice for searching for all records above the currently selected record.
     */
    protected static final String UP = "Up";
    /**
     The text that is the choice for searching for all records below the currently selected record.
     */
    protected static final String DOWN = "Down";

    /**
     The search types offered in the search type combo box.
     */
    protected Object[] SEARCH_TYPES = {ALL, UP, DOWN};
    private JLabel _searchTypeLabel;

    /**
     @param owner the frame from which the dialog is displayed
     @param modal specifies as to whether input to other top-level windows
     are blocked while the dialog is displayed
     @param finder defines the listener for the find action.
     */
    public FindDialog(Frame owner, boolean modal, FindListener finder)
    {
        super(owner, modal);
        _findListener = finder;
        buildControls();
    }

    /**
     * Constructs a <code>FindDialog</code> with the specified owning
     * <code>Dialog</code> and <code>FindListener</code>.
     */
    public FindDialog(Dialog dialog, FindListener finder)
    {        
        // The new dialog copies the owner's modality, so a find dialog opened from a modal dialog
        // is modal as well.
        super(dialog, dialog.isModal());
        _findListener = finder;
        buildControls();
    }

    public FindDialog(Frame owner, FindListener finder)
    {
        super(owner, false);
        _findListener = finder;
        buildControls();        
    }
    
    /**
     * This constructor never calls buildControls, so every control field stays null and findNext,
     * setSearchText, setShowOptions and the other accessors throw until a subclass builds the
     * controls itself.
     */
    public FindDialog(Frame owner, boolean modal)
    {
        super(owner, modal);
    }

            
    /**
     Method that sets up the layout, configuration, and attributes of all member variables.
     */
    protected void buildControls()
    {
        setTitle("Find");
        GridBagConstraints gbc;


        getContentPane().setLayout(new GridBagLayout());

        JLabel findWhatLabel = new JLabel("Find what:");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(10, 5, 0, 5);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        getContentPane().add(findWhatLabel, gbc);

        _matchTextField = new RmaJTextField();
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 2;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(10, 5, 0, 5);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.ipadx = 150;
        getContentPane().add(_matchTextField, gbc);

        _searchTypeLabel = new JLabel("Search:");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.insets = RmaInsets.INSETS5505;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        getContentPane().add(_searchTypeLabel, gbc);

        // Index 0 is ALL, so a fresh dialog searches the whole list until the user picks a
        // direction.
        _searchTypeCombo = new RmaJComboBox(SEARCH_TYPES);
        _searchTypeCombo.setSelectedIndex(0);
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
        gbc.anchor = GridBagConstraints.NORTHWEST;        
        getContentPane().add(_searchTypeCombo, gbc);

        _wholeWordCheckBox = new RmaJCheckBox("Match whole word only");
        _wholeWordCheckBox.setMnemonic('W');        
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5555;
        gbc.anchor = GridBagConstraints.NORTHWEST;        
        getContentPane().add(_wholeWordCheckBox, gbc);


        _caseSensitiveCheckBox = new RmaJCheckBox("Match case");
        _caseSensitiveCheckBox.setMnemonic('M');        
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.gridwidth = 2;
        // Only this last row takes the spare vertical space, which keeps the rows above packed at
        // the top when the dialog is resized.
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0,5,10,5);
        gbc.anchor = GridBagConstraints.NORTHWEST;        
        getContentPane().add(_caseSensitiveCheckBox, gbc);        

        findNext = new JButton("Find Next");
        findNext.addActionListener(new ReflectActionListener(this, "findNext"));

        // Enter in the text field triggers Find Next, but only while the button is enabled.
        getRootPane().setDefaultButton(findNext);

        gbc = new GridBagConstraints();
        gbc.gridx = 3;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        getContentPane().add(findNext, gbc);
        // Starts disabled because the field starts empty; setSearchText does not re-enable it, so
        // preset text leaves the button off until a key is typed.
        findNext.setEnabled(false);

        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new ReflectActionListener(this, "close"));

        gbc = new GridBagConstraints();
        gbc.gridx = 3;
        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = RmaInsets.INSETS5505;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        getContentPane().add(cancel, gbc);

        addWindowListener (new WindowAdapter ()
        {
                public void windowClosing (WindowEvent e)
                {
                    // Closing the window only hides it, so the same instance and its field values
                    // can be shown again.
                    setVisible (false);
                }
        }
        );
        _matchTextField.addKeyListener (new KeyAdapter ()
        {
            public void keyReleased (KeyEvent e)
            {
                // Runs on keyReleased, so text set programmatically or pasted without a key press
                // does not update the button state.
                findNext.setEnabled(_matchTextField.getText().length() > 0);
            }
        }
        );


        // "Close" action on escape key
        KeyStroke escape = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        Action escapeAction = new AbstractAction() { 
            public void actionPerformed(ActionEvent actionEvent) 
            {
                // Escape goes through the Cancel button, so it has the same effect as clicking it,
                // which is to hide the dialog.
                cancel.doClick();                
            }
        };
        getRootPane().getActionMap().put("close", escapeAction);
        // Bound at the root pane for the focused-ancestor condition, so Escape works whichever
        // control inside the dialog has focus.
        getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escape, "close");
    }
    
    

    /**
     Called when the find next button is hit. Calls the find listener and passes in the information that it needs
     to find the next hit in the list, and reports when the text is not found.
     */
    public void findNext()
    {
        try
        {
            String searchText = _matchTextField.getText();
            boolean isWholeString = _wholeWordCheckBox.isSelected();
            boolean isCaseSensitive = _caseSensitiveCheckBox.isSelected();

            Object selectedType = _searchTypeCombo.getSelectedItem();
            boolean foundText;
            // ALL and DOWN both call selectFirstRecord, differing in the boolean flag; UP is the
            // only choice that searches backwards through selectLastRecord. Any item other than
            // ALL or UP is treated as DOWN.
            if(selectedType.equals(ALL))
                foundText = _findListener.selectFirstRecord(searchText, true, isWholeString, isCaseSensitive);
            else if(selectedType.equals(UP))
                foundText = _findListener.selectLastRecord(searchText, isWholeString, isCaseSensitive);
            else
                foundText = _findListener.selectFirstRecord(searchText, false, isWholeString, isCaseSensitive);
            // The message is parented to the owner rather than this dialog, and it echoes the
            // search text exactly as typed, including an empty string.
            if(foundText == false)
                JOptionPane.showMessageDialog(getParent(), searchText + " not found");
        }
        catch(Exception e)
        {
            // Any exception from the listener is printed and swallowed, so the dialog stays open
            // and no not-found message is shown.
            e.printStackTrace();
        }
    }

    /**
     This method must be public so that the reflective action listener can invoke it
     */
    public void close()
    {
        // Hides rather than disposes, so the dialog can be reused.
        setVisible(false);        
    }
    

    /**
     * Allow the caller of the find dialog to be able to change the "Match whole word only" checkbox text
     */
    public void setWholeWordCheckBoxText(String text)
    {
        _wholeWordCheckBox.setText(text);
    }
    


    /**
     Returns true if the check box is marked to perform whole word searching.
     @return true if the check box that specifies that the search match whole words only is selected. False otherwise.
     */
    public boolean isWholeWordSearch()
    {
        return _wholeWordCheckBox.isSelected();
    }
    
    /**
     Returns true if the check box is marked to perform case sensitive searching.
     @return true if the check box that specifies that the search be case sensitive is selected. False otherwise.
     */
    public boolean isCaseSensitiveSearch()
    {
        return _caseSensitiveCheckBox.isSelected();
    }

    /**
     Allows the setting of the text to be searched for when the dialog first shows up.
     @param searchText the text that you want to be the item that is searched for.
     */
    public void setSearchText(String searchText)
    {
        // Null becomes an empty field, so getSearchText never returns null because of this setter.
        if(searchText == null)
            _matchTextField.setText("");
        else
            _matchTextField.setText(searchText);
    }
    /**
     Allows the retrieval of what is in the text field.
     @return the text that is currently in the text field.
     */
    public String getSearchText()
    {
        return _matchTextField.getText();
    }

    /**
     * Control whether default search options are shown and used at all.
     * @param showSearchOptions true to show a search options
     */
    public void setShowOptions(boolean showSearchOptions)
    {
        // Hidden options keep their current values, and findNext still reads them, so hiding them
        // does not reset the search mode.
        _searchTypeCombo.setVisible(showSearchOptions);
        _caseSensitiveCheckBox.setVisible(showSearchOptions);
        _wholeWordCheckBox.setVisible(showSearchOptions);
        _caseSensitiveCheckBox.setVisible(showSearchOptions);
        _searchTypeLabel.setVisible(showSearchOptions);        
    }
    
    
}
