/*
 * Edits one model variable at a time from a tab's pool of operation-support variables, with a form
 * made of combos, text fields and one card sub-panel per variable type. setTabConfig fills the
 * name combo, and selectVariable or a name-combo change loads a variable through fillForm.
 * fillForm detaches the item listeners on the element-type, element and type combos while it sets
 * them, so its own selections do not start the cascades a user's selections would. Apply and OK
 * call handleApplyAction, which validates and then writes the controls back through storeForm.
 * storeForm hands type-specific fields to the card for the variable's type and the extra plot
 * series to the supporting table. The nested panels share the dialog's _tabConfig and _osmv.
 */
package hec.rss.plugins.opsupport.client;

import hec.rss.model.AdjustableFlow;
import hec.rss.model.Element;
import hec.rss.model.IndependentVariable;
import hec.rss.model.JunctionElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssSystem;
import hec.rss.plugins.opsupport.model.OSVariableTSRef;
import hec.rss.plugins.opsupport.model.OpSupportModelVariable;
import hec.rss.plugins.opsupport.model.OpSupportTabConfig;

import java.awt.CardLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.ClosableDialog;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJButton;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJLabel;
import rma.swing.RmaJPanel;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.RmaNavigationPanel;
import rma.swing.table.AbstractRmaTableModel;
import rma.util.RMAIO;

/**
 * Implements ItemListener for its combos, ButtonCmdPanelListener for the OK, Cancel and Apply
 * buttons, and ClosableDialog for closeDialog.
 */
public class OpSupportVariableEditor     
       extends RmaJDialog
       implements ItemListener, ButtonCmdPanelListener, ClosableDialog {


    private static final long serialVersionUID = -4095137132539124063L;
    
    private JPanel _namePanel;
    private JLabel _nameLabel;
    /**
     * Lists the names of the current tab's variables. Choosing a name loads that variable by name
     * through variableChoiceStateChange.
     */
    private RmaJComboBox _variableChoice;
    private RmaNavigationPanel _navPanel;

    private RmaJDescriptionField _descriptionTxt;

    private JPanel _contentPanel;

    private ButtonCmdPanel _cmdPanel;
 
    private OpSupportModelVariable _osmv;  // current model variable being edited
    private OpSupportTabConfig _tabConfig;  // parent pool of model variables

    private RmaJComboBox _typeChoice;  // choice of model variable type
    /**
     * Kept as the owner frame for the OSModelVariableDlg opened by editIndependentVariable.
     */
    private Frame _myFrame;
    
    private RmaJTextField _minTsTextfld;
    private RmaJTextField _maxTsTextfld;
    private RmaJTextField _offsetTextfld;
    /**
     * The selected index is stored as the variable's element type. It also indexes
     * OpSupportModelVariable.ELEM_TYPE_CLASSSTR, so both arrays must stay in the same order.
     */
    private RmaJComboBox _elemTypeChoice;
    private RmaJComboBox _elemChoice;
    private RmaJComboBox _paramChoice;
    
    /**
     * The cards are named by the type strings at indices 1 to 4 of OPVAR_TYPE_STRARRAY, plus
     * "blank". typeChoiceStateChange and clearForm choose a card by these names.
     */
    private RmaJPanel _typeContentPanel;
    private OVLocalFlowPanel _localFlowCardPanel;
    private OVReleasePanel _releaseCardPanel;
    private OVElevTargetPanel _elevTargetCardPanel;
    private OVComputedPanel _computedCardPanel;
    private RmaJPanel _blankCardPanel;
    private OVSupportingTSPanel _supportingTSPanel;
    
    // These are held by OpSupportModelVariable but need to be editable
    // before being changed in the OpSupportModelVariable.
    // obsIV = observed time series, editIV = edited time series,
    // compIV = computed time series, ovrdIV = override time series.
    private transient IndependentVariable _obsIV;
    /**
     * Set from slots 0 to 3 of the variable in fillForm and set back to null in clearForm.
     */
    private transient IndependentVariable _editIV;
    private transient IndependentVariable _compIV;
    private transient IndependentVariable _ovrdIV;
   
    private RmaJCheckBox _paramEditableCheckbox;

    /**
     * Reset to false each time the dialog is shown. It becomes true only when Cancel is pressed
     * with unsaved changes and the save prompt is answered No. A Cancel with no changes leaves it
     * false.
     */
    private boolean _isCanceled;
    
    /* CONSTRCTOR */
    public OpSupportVariableEditor(Frame parent, boolean modal){
        // buildControls runs before setLocationRelativeTo because it sets the 480x600 size that
        // the centering uses.
        super(parent, modal);
        _myFrame = parent;
        buildControls();
        setLocationRelativeTo(getParent());
    }
	
    /**
     * Lays out the content pane as three rows: the name and description panel in row 0, the
     * variable fields in row 1, and the command buttons in row 3. The item listeners are added
     * only at the end, so the arrays given to the combo constructors do not run any handler while
     * the form is built.
     */
    private void buildControls() {
        getContentPane().setLayout(new GridBagLayout());
        setSize(480, 600);
        Insets insets0555 = new Insets(0,5,5,5);
        Insets insets0500 = new Insets(0,5,0,0);
        Insets insets0055 = new Insets(0,0,5,5);
        Insets insets5505 = new Insets(5,5,0,5);  // for aligning item with a Panel item
        Insets insets5555 = new Insets(5,5,5,5);
        
        _namePanel = new JPanel(new GridBagLayout());
        getContentPane().add(_namePanel, new RmaGridBagConstraints(
                        0, 0, 1, 1, 1.0, 0.0, 
                        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets5555, 0, 0));
        
        _nameLabel = new RmaJLabel("Name");
        _nameLabel.setDisplayedMnemonic('N');
        _namePanel.add( _nameLabel, new RmaGridBagConstraints(0, 0, 1, 1, 0, 0, 
                                                                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets0500, 0, 0));
        
        _variableChoice = new RmaJComboBox();
        _variableChoice.setModifiable(false);
        _nameLabel.setLabelFor(_variableChoice);
        _namePanel.add( _variableChoice, new RmaGridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 
                                                                     GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets5505, 0, 0));
        
        _navPanel = new RmaNavigationPanel();
        // Binds the navigation panel to the same combo that lists the variable names.
        _navPanel.fillForm(_variableChoice);
        _namePanel.add( _navPanel, new RmaGridBagConstraints(2, 0, 1, 1, 0, 0, 
                                                                     GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets5505, 0, 0)); 
        
        JLabel descriptionLbl = new JLabel("Description");
        descriptionLbl.setDisplayedMnemonic('D');
        _namePanel.add(descriptionLbl, new RmaGridBagConstraints(0, 1, 1, 1, 0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, insets5505, 0, 0));
        
        _descriptionTxt = new RmaJDescriptionField();
        descriptionLbl.setLabelFor(_descriptionTxt);
        _descriptionTxt.setMargin(new Insets(0,0,0,0));
        _descriptionTxt.setLineWrap(true);
        _descriptionTxt.setWrapStyleWord(true);
        
        // The description spans the combo and navigation columns and gets an extra 200 pixels of
        // horizontal padding.
        _namePanel.add(_descriptionTxt, new RmaGridBagConstraints(1, 1, 2, 1, 1.0, 0, 
                        GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets5505, 200, 0));
        
        
        _contentPanel = new JPanel(new GridBagLayout());
        
        int ix = 0;  int iy = 0;
        
        JLabel label = new RmaJLabel("Element Type:");
        _contentPanel.add(label, new RmaGridBagConstraints(ix, iy, 1, 1, 0, 0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets0555, 0, 0));
        ix++;
        
      
        // Starts with every element type. Choosing one fills the element combo and narrows the
        // type combo in elemTypeChoiceStateChange.
        String[] elemtypeStrings = OpSupportModelVariable.ELEM_TYPE_STRARRAY;
        _elemTypeChoice = new RmaJComboBox( elemtypeStrings );
        _elemTypeChoice.setModifiable(false);
        label.setLabelFor(_elemTypeChoice);
        _contentPanel.add(_elemTypeChoice, new RmaGridBagConstraints(ix, iy, 1, 1, 1.0, 0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets0555, 0, 0));
        
        ix = 0; iy++;
        label = new RmaJLabel("Element:");
        _contentPanel.add(label, new RmaGridBagConstraints(ix, iy, 1, 1, 0, 0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets0555, 0, 0));
        
        ix++;
        _elemChoice = new RmaJComboBox();
        _elemChoice.setModifiable(false);
        label.setLabelFor(_elemChoice);
        _contentPanel.add(_elemChoice, new RmaGridBagConstraints(ix, iy, 1, 1, 1.0, 0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets0555, 0, 0));
        
        ix = 0; iy++;
        label = new RmaJLabel("Type:");
        _contentPanel.add(label, new RmaGridBagConstraints(ix, iy, 1, 1, 0, 0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, insets0555, 0, 0));
        
        ix++;
        // Starts with every type string. After an element type is picked, fillTypeChoice replaces
        // them with only the types allowed for it.
        String[] typeStrings = OpSupportModelVariable.OPVAR_TYPE_STRARRAY;
        _typeChoice = new RmaJComboBox( typeStrings );
        _typeChoice.setModifiable(false);
        label.setLabelFor(_typeChoice);
        _contentPanel.add(_typeChoice, new RmaGridBagConstraints(ix, iy, 1, 1, 1.0, 0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets0555, 0, 0));
        
        ix = 0; iy++;
        _typeContentPanel = new RmaJPanel();
        _typeContentPanel.setLayout(new CardLayout() );  // card layout for different typ forms - only show active one
        
        _blankCardPanel = new RmaJPanel();
        _typeContentPanel.add(_blankCardPanel, "blank");  // shown when no type is selected
        
        // Each card takes a type string as its name. The card order does not matter, because
        // CardLayout shows a card by name. The same ids (1 local flow, 2 release, 3 computed, 4
        // elevation target) are used by the switches in storeForm and fillForm.
        _localFlowCardPanel = new OVLocalFlowPanel();
        _typeContentPanel.add(_localFlowCardPanel, 
                              OpSupportModelVariable.OPVAR_TYPE_STRARRAY[1] );
        
        _releaseCardPanel = new OVReleasePanel();
        _typeContentPanel.add(_releaseCardPanel, 
                              OpSupportModelVariable.OPVAR_TYPE_STRARRAY[2] );
        
        _elevTargetCardPanel = new OVElevTargetPanel();
        _typeContentPanel.add(_elevTargetCardPanel, 
                              OpSupportModelVariable.OPVAR_TYPE_STRARRAY[4] );
        
        _computedCardPanel = new OVComputedPanel();
        _typeContentPanel.add(_computedCardPanel, 
                              OpSupportModelVariable.OPVAR_TYPE_STRARRAY[3] );
        
        
        
        
        
        // The card area spans both columns so each card can use its own two-column grid.
        _contentPanel.add(_typeContentPanel, new RmaGridBagConstraints(ix, iy, 2, 1, 0.0, 0.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
        
        ix = 0; iy++;
        label = new RmaJLabel("Min Target:");
        _contentPanel.add(label, new RmaGridBagConstraints(ix, iy, 1, 1, 0.0, 0.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets0555, 0, 0));
        ix++;
        _minTsTextfld = new RmaJTextField();
        _contentPanel.add(_minTsTextfld, new RmaGridBagConstraints(ix, iy, 1, 1, 1.0, 0.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets0055, 0, 0));
        
        ix = 0; iy++;
        label = new RmaJLabel("Max Target:");
        _contentPanel.add(label, new RmaGridBagConstraints(ix, iy, 1, 1, 0.0, 0.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets0555, 0, 0));
        ix++;
        _maxTsTextfld = new RmaJTextField();
        _contentPanel.add(_maxTsTextfld, new RmaGridBagConstraints(ix, iy, 1, 1, 1.0, 0.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets0055, 0, 0));
        
        
        ix = 0; iy++;
        label = new RmaJLabel("Time Shift:");
        _contentPanel.add(label, new RmaGridBagConstraints(ix, iy, 1, 1, 0.0, 0.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets0555, 0, 0));
        ix++;
        _offsetTextfld = new RmaJTextField();
        _contentPanel.add(_offsetTextfld, new RmaGridBagConstraints(ix, iy, 1, 1, 1.0, 0.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, insets0055, 0, 0));
        
        ix = 0; iy++;
        
        // Weight 1.0 in both directions, so this table takes any vertical space the fixed-height
        // rows above leave.
        _supportingTSPanel = new OVSupportingTSPanel();
        _contentPanel.add(_supportingTSPanel, new RmaGridBagConstraints(ix, iy, 2, 1, 1.0, 1.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, insets5555, 0, 0));
        
        getContentPane().add(_contentPanel, new RmaGridBagConstraints(
                0, 1, 1, 1, 2.0, 2.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, insets5555, 0, 0));

        
        _cmdPanel = new ButtonCmdPanel(14);
        getContentPane().add( _cmdPanel, new RmaGridBagConstraints(
                        0, 3, 1, 0, 1.0, 0.0, 
                        GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, insets5555, 0, 0));
        
        setTitle("Operation Support Model Variable Editor");

        // Routes the window's close box to dialogClosing, which hides the dialog.
        SymWindow aSymWindow = new SymWindow();
        addWindowListener(aSymWindow);

        // event listeners
        _elemTypeChoice.addItemListener(this);
        // The element and type combos both fire handlers that mark the form modified. Code that
        // sets them programmatically removes these listeners first, as clearForm and fillForm do.
        _elemChoice.addItemListener(this);
        _typeChoice.addItemListener(this);
        _variableChoice.addItemListener(this);
        
        // Button presses arrive in buttonCmdActionPerformed and are told apart by event id.
        _cmdPanel.addCmdPanelListener(this);

    }

    
    /**
     * launch a modelVariableDlg for editing the Independent Variable for the
     * variable.
     * @param iv IndependentVariable
     * @return IndependentVariable
     */
   protected IndependentVariable editIndependentVariable(IndependentVariable iv) {
       // The result is read right after setVisible returns, so this relies on the dialog blocking
       // until the user closes it. _tabConfig must be non-null, because the network comes from its
       // RssSystem. A null return means the user cancelled, and callers then keep their previous
       // value.
       OSModelVariableDlg osdlg = new OSModelVariableDlg(_myFrame, true, 
    		   3, "Operation Support Model Variable");
       osdlg.setNetwork( _tabConfig.getOsConfig().getRssSystem() );
       osdlg.setIndependentVariable( iv);
       osdlg.setVisible(true);
       IndependentVariable ivnew = null;
       if (!osdlg.isCanceled() ){
           ivnew = osdlg.getIndependentVariable();
       }
       return ivnew;
   }


    /**
     * Showing the dialog clears the cancel flag so that a previous Cancel does not carry over.
     * Hiding it leaves the flag as it is.
     */
    public void setVisible( boolean b ){
        if (b) 
            _isCanceled = false;
        super.setVisible(b);
    }

    public boolean isCanceled(){
        return _isCanceled;
    }
    
    // let window closing event close the dialog
    void dialogClosing(WindowEvent event) {
        // The close box hides the dialog without the save prompt and without setting _isCanceled,
        // so unsaved edits stay only in the form.
        setVisible(false);
    }
    // by making an inner class, we needn't have an adaptor for each class
    class SymWindow extends WindowAdapter {
        public void windowClosing(WindowEvent event) {
            Object object = event.getSource();
            if(object == OpSupportVariableEditor.this )
                dialogClosing(event);
        }
    }

    /**
     * Hides without prompting and always reports success.
     */
    public boolean closeDialog() {
        setVisible(false);
        return true;
    }

    public void buttonCmdActionPerformed(ActionEvent e) {
        // Ids 8, 4 and 2 go to OK, Cancel and Apply. Any other id is ignored.
        if( e.getID() == 8){
             handleOkAction();
        }
        else if (e.getID() == 4){
            handleCancelAction();
        }
        else if( e.getID() == 2 ){
            handleApplyAction();
        }
    }


    /**
     * Nothing is stored when validateComponents fails. The return value tells handleOkAction
     * whether it may close the dialog.
     */
    boolean handleApplyAction(){
        if( validateComponents() ){
            boolean save = storeForm();
            return save;
        }
        return false;
    }


    /**
     * With no variable loaded there is nothing to write, so the method only clears the modified
     * flag and returns true, and OK can still close. Otherwise the element type is saved as the
     * combo index and the type id is looked up from the selected type string. Only the card
     * matching that id writes its fields; an id other than 1 to 4 writes no card data. The
     * supporting series and the limits are written in every case.
     */
    private boolean storeForm() {
        if( _osmv == null) {
            setModified(false);
            return true;
        }
        _osmv.setElementType( _elemTypeChoice.getSelectedIndex() );
        _osmv.setElement( (Element) _elemChoice.getSelectedItem() );
        
        String typestr = (String)_typeChoice.getSelectedItem();
        // The id comes from the type name rather than the combo index, because the type combo
        // holds only a subset of the types. For a reservoir, index 0 of the combo is type 2.
        int typeId = OpSupportModelVariable.getTypeIDbyName(typestr);
        _osmv.setVarType(typeId);       
        switch(typeId){
        
        case 2:
           _releaseCardPanel.storeForm(_osmv);
           break;
           
        case 1:
            _localFlowCardPanel.storeForm(_osmv);
           break;
           
        case 3:
            _computedCardPanel.storeForm(_osmv);   
           break;
           
        case 4:
            _elevTargetCardPanel.storeForm(_osmv);   
           break;         
        }
        _supportingTSPanel.storeForm(_osmv);
        
        try{
        	// Text that does not parse, including an empty field, throws NumberFormatException and
        	// stores NEGATIVE_INFINITY. For example, "" gives a max limit of negative infinity.
        	double max = Double.parseDouble(_maxTsTextfld.getText() );
        	_osmv.setMaxLimit( max);
        }
        catch (Exception ex){
        	_osmv.setMaxLimit( Double.NEGATIVE_INFINITY );
        }
        try{
        	// The min limit falls back to NEGATIVE_INFINITY in the same way when its text does not
        	// parse.
        	double min = Double.parseDouble(_minTsTextfld.getText() );
        	_osmv.setMinLimit( min);
        }
        catch (Exception ex){
        	_osmv.setMinLimit( Double.NEGATIVE_INFINITY );
        }
        try{
        	// The time shift must be an integer. Text such as "2.5" or "" fails to parse and
        	// stores 0.
        	int offset = Integer.parseInt( _offsetTextfld.getText() );
        	_osmv.setTimeShift( offset );
        }
        catch (Exception ex){
        	_osmv.setTimeShift(0);
        }
        setModified(false);
        return true;
        
    }

    void handleOkAction(){
        // When validation or storing fails, the dialog stays open so the user can correct the
        // fields.
        if( handleApplyAction() )
            setVisible(false );
        else
            setVisible(true);
    }

    public void handleCancelAction(){

        // The prompt appears only when there are unsaved edits, the dialog is showing and a
        // variable is loaded. Yes applies the edits, but the dialog closes even if that apply
        // fails validation. No marks the dialog as cancelled and drops the edits.
        if( isModified() && isVisible() && _osmv != null) {
            int opt = JOptionPane.showConfirmDialog( this, "Model Variable "+ _osmv.getName() + " has changed.  Save Changes?","Save Changes to Model Variable",JOptionPane.YES_NO_OPTION);
            if ( opt == JOptionPane.YES_OPTION)
                handleApplyAction();
            else
            	_isCanceled = true;
        }
        setVisible(false);
    }
    
    
    /**
     * The event's state change is not checked, so a handler runs for every item event a combo
     * fires, including the deselection of the previous item. The release combo also sends its
     * events here, but it matches none of these sources, so those events are ignored.
     */
    public void itemStateChanged(ItemEvent e) {
       
        Object object = e.getSource();
        
        if( object == _variableChoice ){
            variableChoiceStateChange();
        }
        else if( object == _elemTypeChoice ){
        	elemTypeChoiceStateChange();
        }
        else if ( object == _elemChoice){
            elementChoiceStateChange();
        }
        else if( object == _typeChoice ){
            typeChoiceStateChange();
        
        }
    }
    
    
private void elementChoiceStateChange() {
        
        // Without a selected type there is no card to update, so the element change is not passed
        // on and the form is not marked modified.
        if( _typeChoice.getSelectedIndex() < 0 ) return;
        
        String cardname = _typeChoice.getSelectedItem().toString();
                    
        // The element may be null when the combo has been emptied. Each card's elemChoiceChanged
        // handles null by clearing its own choices.
        Element elem = (Element)_elemChoice.getSelectedItem();
        
        if (cardname.equals( OpSupportModelVariable.OPVAR_TYPE_STRARRAY[1] )){
            _localFlowCardPanel.elemChoiceChanged(elem);
        }
        else if (cardname.equals(OpSupportModelVariable.OPVAR_TYPE_STRARRAY[2] )){
           _releaseCardPanel.elemChoiceChanged(elem);
        }
        else if (cardname.equals(OpSupportModelVariable.OPVAR_TYPE_STRARRAY[4]) ){
            _elevTargetCardPanel.elemChoiceChanged(elem);
         }
        else if (cardname.equals(OpSupportModelVariable.OPVAR_TYPE_STRARRAY[3] )){
            _computedCardPanel.elemChoiceChanged(elem);
         }
        
        setModified(true);
    }

    
    /**
     * Refills the element list with the elements of the chosen class and narrows the type list to
     * the types allowed for that element type. For example, choosing "Reservoir" leaves types 2, 4
     * and 3. Both selections are then cleared, so the user must pick an element and a type again.
     * This handler leaves the element and type listeners attached, so refilling those combos can
     * also run their handlers.
     */
    private void elemTypeChoiceStateChange() {
    	
    	if (_tabConfig == null ) return;

    	int typeid = _elemTypeChoice.getSelectedIndex();
    	if (typeid < 0) return;
    	String typestr = (String) _elemTypeChoice.getSelectedItem();
    	
    	List<Element> elemList = null;
    	
    	// Uses the same index as the display string, so ELEM_TYPE_CLASSSTR and ELEM_TYPE_STRARRAY
    	// must list the element types in the same order.
    	String className = OpSupportModelVariable.ELEM_TYPE_CLASSSTR[typeid];
    	

    	this.fillElementChoice(className);

    	// chain to the type choice
  
    	this.fillTypeChoice(typestr);
    	
        _elemChoice.setSelectedIndex(-1);
        _typeChoice.setSelectedIndex(-1);
        setModified(true); 	
    }
    
    /**
     * Passes the current element to the chosen type's card and then brings that card to the front.
     * fillForm also calls this method directly, because it detaches the type listener while it
     * sets the type. A null selection, such as after the combo has been emptied, changes nothing.
     */
    private void typeChoiceStateChange() {
        
        if(_tabConfig == null ) return;
        
        String cardname = (String)_typeChoice.getSelectedItem();
        
        if( cardname == null ) return;
        
        Element elem = (Element)_elemChoice.getSelectedItem();
        
        // The element is passed before the card is shown, so the card's choices already match the
        // element when it appears.
        if (cardname.equals( OpSupportModelVariable.OPVAR_TYPE_STRARRAY[1] )){
            _localFlowCardPanel.elemChoiceChanged(elem);
        }
        else if (cardname.equals(OpSupportModelVariable.OPVAR_TYPE_STRARRAY[2] )){
           _releaseCardPanel.elemChoiceChanged(elem);
        }
        else if (cardname.equals(OpSupportModelVariable.OPVAR_TYPE_STRARRAY[4]) ){
            _elevTargetCardPanel.elemChoiceChanged(elem);
         }
        else if (cardname.equals(OpSupportModelVariable.OPVAR_TYPE_STRARRAY[3] )){
            _computedCardPanel.elemChoiceChanged(elem);
         }

        (( CardLayout) _typeContentPanel.getLayout()).show( _typeContentPanel, cardname );  
        setModified(true);
    }
    
    /**
     * Needs a non-null _tabConfig. A null element list from the system leaves the element combo
     * empty.
     */
    private void fillElementChoice(String className){
    	 List<Element> elemList = null;
    	 
    	 RssSystem rsys = _tabConfig.getOsConfig().getRssSystem();
         elemList = rsys.getElementVectorByClass( className ); // only elements of the given class
         _elemChoice.removeAllItems();
         if( elemList != null){
             for( Element e : elemList ) {
                 _elemChoice.addItem( e );
             } 
         }
        
    }
    
    /**
     * typeStr must not be null, because a switch on a null String throws NullPointerException.
     * "Junction" allows types 1 and 3, "Reservoir" allows 2, 4 and 3, and any other element type
     * allows only 3 (computed).
     */
    private void fillTypeChoice(String typeStr){
        _typeChoice.removeAllItems();
        
        switch(typeStr){
        	case "Junction":
        		_typeChoice.addItem( OpSupportModelVariable.OPVAR_TYPE_STRARRAY[1] );
    			_typeChoice.addItem( OpSupportModelVariable.OPVAR_TYPE_STRARRAY[3] );
    			break;
    		case "Reservoir":
    			_typeChoice.addItem( OpSupportModelVariable.OPVAR_TYPE_STRARRAY[2] );
    			_typeChoice.addItem( OpSupportModelVariable.OPVAR_TYPE_STRARRAY[4] );
    			_typeChoice.addItem( OpSupportModelVariable.OPVAR_TYPE_STRARRAY[3] );
    			break;
    		default:
    			_typeChoice.addItem( OpSupportModelVariable.OPVAR_TYPE_STRARRAY[3] );
    			break;
        }
    }
    
    
    private void variableChoiceStateChange() {
        
        // The previous variable's edits are offered for saving before another variable is loaded.
        // Answering No discards them, because the form is then cleared and refilled.
        if( isModified() && isVisible() && _osmv != null) {  // offer to save the previously edited variable
            int opt = JOptionPane.showConfirmDialog( this, "Model Variable "+ _osmv.getName() + " has changed.  Save Changes?","Save Changes to Model Variable",JOptionPane.YES_NO_OPTION);
            if ( opt == JOptionPane.YES_OPTION)
                handleApplyAction();
        }
        String selectedjunc = _variableChoice.getSelectedItem().toString();
        if (selectedjunc == null) return;
        if(_tabConfig == null) return;
        
        // The variable is found by its displayed name. A name with no matching variable leaves
        // _osmv null and the form cleared.
        _osmv = _tabConfig.getModelVariable( selectedjunc );
       
        
       clearForm();
       if (_osmv != null) {
           fillForm( _osmv );
       }
    }
    
    
    /**
     * The three element and type listeners are removed while the controls are emptied, so the
     * clearing neither marks the form modified nor switches cards. They are added back at the end.
     * The variable-name combo, _osmv and the modified flag are left as they are.
     */
    public void clearForm(){
        
        _elemTypeChoice.removeItemListener(this);
        _elemChoice.removeItemListener(this);
        _typeChoice.removeItemListener(this);
        _descriptionTxt.setText("");
       
        
        _elemTypeChoice.setSelectedIndex(-1);
        _elemChoice.removeAllItems();
        _typeChoice.removeAllItems();
        
        _localFlowCardPanel.clearForm();
        _releaseCardPanel.clearForm();
        _elevTargetCardPanel.clearForm();
        _computedCardPanel.clearForm();
        _supportingTSPanel.clearForm();
        
        (( CardLayout) _typeContentPanel.getLayout()).show( _typeContentPanel, "blank" );  // show the blank card
        
        _obsIV = null;
        _editIV = null;
        _compIV = null;
        _ovrdIV = null;
        
        _offsetTextfld.setText("");
    	_maxTsTextfld.setText("");
    	_minTsTextfld.setText("");
        
      
        _elemTypeChoice.addItemListener(this);
        _elemChoice.addItemListener(this);
        _typeChoice.addItemListener(this);      
    	
    }
    
    

    /**
     * The order of steps matters. The form is cleared first, then the element type is selected,
     * and only then are the element and type lists filled for that type. The element is selected
     * before the type, and typeChoiceStateChange is called by hand because the type listener is
     * detached. The card's fillForm runs after the card has been given the element. Both exit
     * paths reattach the listeners and leave the form unmodified.
     */
    public void fillForm(OpSupportModelVariable osmv) {
        
    	clearForm();
    	_osmv = osmv;
        if( osmv == null) {
            setModified(false);
            return;
        }
       // Copies the variable's four time-series slots into the editor fields.
       _obsIV = _osmv.getAsIndependentVariable(0);
        _editIV = _osmv.getAsIndependentVariable(1);
        _compIV = _osmv.getAsIndependentVariable(2);
        _ovrdIV = _osmv.getAsIndependentVariable(3);
        _supportingTSPanel.fillForm(_osmv);
        
        /*
         * Set variable to each possible Choice box.
         */
        _elemTypeChoice.removeItemListener(this);
        _elemChoice.removeItemListener(this);
        
        _typeChoice.removeItemListener(this);
               
    	_descriptionTxt.setText( osmv.getDescription() );
    	
    	int elemType = osmv.getElementType();     		
    	// The element type is used directly as a combo index and as an index into both
    	// element-type arrays. A value of -1 means none, and that skips all element, type and
    	// limit loading.
    	_elemTypeChoice.setSelectedIndex( elemType);
    	
    	if( elemType >=0 ){

    		fillElementChoice( OpSupportModelVariable.ELEM_TYPE_CLASSSTR[elemType] );
    		fillTypeChoice( OpSupportModelVariable.ELEM_TYPE_STRARRAY[elemType]);
    		
    		Element elem = osmv.getElement();
    		// The type and the card fields are loaded only when the variable has an element.
    		// Without one, both the element and the type stay unselected.
    		if( elem != null){

    			_elemChoice.setSelectedItem(elem);
    			

    			int typeId = osmv.getVarType();
    			if( typeId >= 0) {
    				_typeChoice.setSelectedItem( OpSupportModelVariable.OPVAR_TYPE_STRARRAY[typeId] );  
    				
    				
    				typeChoiceStateChange();  // forces a refresh of the card for the selected type
    			}
    			else {
    				_typeChoice.setSelectedIndex(-1);
    			}


    			// Fills only the card for the variable's type, using the same id mapping as
    			// storeForm.
    			switch(typeId){
    			case 2:   
    				_releaseCardPanel.fillForm(_osmv);
    				break;

    			case 1:
    				_localFlowCardPanel.fillForm(_osmv);
    				break;

    			case 3:   	


    				_computedCardPanel.fillForm(_osmv);
    				break;  

    			case 4:   	
    				_elevTargetCardPanel.fillForm(_osmv);
    				break;  
    			}


    			_supportingTSPanel.fillForm(_osmv);

    		}
    		else{
    			_elemChoice.setSelectedIndex(-1);
    			_typeChoice.setSelectedIndex(-1);
    		}


    		// The limits are formatted by RMAIO.setPrecision2 with precision 3. Loading them into
    		// the text fields lets storeForm parse them back.
    		_minTsTextfld.setText( RMAIO.setPrecision2(_osmv.getMinLimit(), 3) );
    		_maxTsTextfld.setText( RMAIO.setPrecision2(_osmv.getMaxLimit(), 3) );
    		_offsetTextfld.setText( Integer.toString( _osmv.getTimeShift() ) );


    		_elemTypeChoice.addItemListener(this);
    		_elemChoice.addItemListener(this);
    		_typeChoice.addItemListener(this);
    		
    		setModified(false);
    		return;
    	}
    	_elemTypeChoice.addItemListener(this);
		_elemChoice.addItemListener(this);
		_typeChoice.addItemListener(this);
    	setModified(false);
    	return;


    }
    


    /*
     * Update the variable choices in the Model Variable Editor when a new configuration tab is set.
     */
    public void setTabConfig( OpSupportTabConfig tabconfig) {
        
        // The name combo's listener is removed while its items are rebuilt. This keeps the rebuild
        // from loading variables or showing save prompts. Null entries in the tab are skipped. No
        // variable is loaded here; selectVariable does that.
        _tabConfig = tabconfig;
        
        _variableChoice.removeItemListener(this);
        
        _variableChoice.removeAllItems();
        
        if( _tabConfig == null ){
            setTitle("Operation Support Model Variable Editor");
            
        }
        else {
            setTitle("Operation Support Model Variable Editor - Tab: "+ _tabConfig.getName() );

            int imax = _tabConfig.getNumModelVariables();
            for( int i = 0; i < imax; i++){

                OpSupportModelVariable osmv = _tabConfig.getModelVariable(i);
                if (osmv != null) {
                   
                	_variableChoice.addItem( osmv.getName() );
                }
                
            }

        }

        _variableChoice.addItemListener(this);

    }
    

    /**
     * When no variable is given, the first one of the tab is selected. A tab with no variables
     * leaves the form cleared.
     */
    public void selectVariable( OpSupportModelVariable osmv){
        // For a missing or empty tab the form is cleared. With no variable requested the method
        // stops there, and with a variable given it goes on to load that variable.
        if (_tabConfig == null || _tabConfig.getNumModelVariables() < 1 ) {
            clearForm();
            if (osmv == null) return;
        }
        if( osmv == null ){
             // With no variable requested, the tab's first variable is loaded.
             osmv = _tabConfig.getModelVariable(0);
            _variableChoice.setSelectedItem( osmv.getName() );
            fillForm( osmv );

        }
        else {
            
            // Setting the combo fires an item event only when the selection changes. In that case
            // the listener has already prompted to save and loaded the variable. When the name is
            // already selected no event fires, which is why fillForm is still called directly.
            _variableChoice.setSelectedItem( osmv.getName() );
            fillForm( osmv );
        }
        
    }
    
    // panel for selecting where the local flow comes from and entering recession parameters
    class OVLocalFlowPanel extends RmaJPanel{

        /**
         * Lists only the first string of each local-flow entry of the junction, and that name is
         * what storeForm saves.
         */
        RmaJComboBox _localFlowChoice;
        RmaJComboBox _recessionChoice;
        RmaJTextField _recessionTextFld;
        private RmaJTextField _maxPeriodTextFld;

        OVLocalFlowPanel(){
            buildControls();
        }
        
        // if junction is changed, update the local flow choices
        public void elemChoiceChanged(Element elem){
            // Marks the form modified even when the element is not a junction and the local-flow
            // list is only cleared.
            setModified(true);
            if (elem == null || !(elem instanceof JunctionElement)) {
                _localFlowChoice.removeAllItems();
                return;
            }
            
            fillLocalFlowChoice( (JunctionElement) elem);

        }
        
        
        
        
        
        /**
         * Four label and field rows: local flow, recession method, recession constant and maximum
         * recession period.
         */
        void buildControls(){
            
            setLayout( new GridBagLayout() );
            
            int iy = 0;  int ix = 0;            
            JLabel label = new JLabel("Local Flow:");
            add(label, new GridBagConstraints(ix, iy, 1, 1, 0.0, 0.0, 
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));
            ix++;
            _localFlowChoice = new RmaJComboBox();
            add(_localFlowChoice, new GridBagConstraints(ix, iy, 1, 1, 1.0, 0.0, 
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,5,5), 0, 0));
            
            ix=0;iy++;
            label = new JLabel("Recession Method:");
            add(label, new GridBagConstraints(ix, iy, 1, 1, 0.0, 0.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));
            ix++;
            _recessionChoice = new RmaJComboBox(OpSupportModelVariable.RECESS_OPT_STRARRAY);
            add(_recessionChoice, new GridBagConstraints(ix, iy, 1, 1, 1.0, 0.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,5,5), 0, 0));
            
            ix=0;iy++;
            label = new JLabel("Recession Constant:");
            add(label, new GridBagConstraints(ix, iy, 1, 1, 0.0, 1.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));
            ix++;
            _recessionTextFld = new RmaJTextField();
            
            add(_recessionTextFld, new GridBagConstraints(ix, iy, 1, 1, 1.0, 1.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,5,5), 0, 0));
            
            ix=0;iy++;
            label = new JLabel("Max Recession Period (days):");
            add(label, new GridBagConstraints(ix, iy, 1, 1, 0.0, 1.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));
            ix++;
            _maxPeriodTextFld = new RmaJTextField();
            
            add(_maxPeriodTextFld, new GridBagConstraints(ix, iy, 1, 1, 1.0, 1.0, 
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,5,5), 0, 0));
            
        }
        
        /**
         * Does nothing unless the variable's element is a junction. The recession method is
         * restored by index into RECESS_OPT_STRARRAY, the same index storeForm saves.
         */
        void fillForm(OpSupportModelVariable osmv){
            
            if (osmv == null ) return;
            
            Element elem = osmv.getElement();
            if ( !(elem instanceof JunctionElement ) ) {
                return;
            }
            fillLocalFlowChoice( (JunctionElement )elem );
            
            _localFlowChoice.setSelectedItem( osmv.getLocalFlowName() );
            _recessionChoice.setSelectedIndex( osmv.getRecessionMethod()  );
            _recessionTextFld.setText( RMAIO.setPrecision2(osmv.getRecessionConst(),3) );
            _maxPeriodTextFld.setText( RMAIO.setPrecision2(osmv.getMaxRecessionPeriod(), 3) );
            
        }
        
        /**
         * The local-flow name and the recession method index are always saved. A recession
         * constant that does not parse saves NEGATIVE_INFINITY and skips the period, so the stored
         * maximum period keeps its old value. A blank period field saves NEGATIVE_INFINITY; for
         * example, "" becomes negative infinity and "3" becomes 3.0 days.
         */
        void storeForm(OpSupportModelVariable osmv){
            
            osmv.setLocalFlowName( (String)_localFlowChoice.getSelectedItem() );
            osmv.setRecessionMethod( _recessionChoice.getSelectedIndex() ); 
            try{
              double recession = Double.parseDouble( _recessionTextFld.getText() );
              osmv.setRecessionConst( recession );
              
              String maxperStr = _maxPeriodTextFld.getText();
              if (maxperStr == null || maxperStr.isEmpty() )
                osmv.setMaxRecessionPeriod( Double.NEGATIVE_INFINITY );
              else{
                  double maxper = Double.parseDouble( _maxPeriodTextFld.getText() );
                  osmv.setMaxRecessionPeriod( maxper );
              }
            }
            catch(Exception e ){
                osmv.setRecessionConst( Double.NEGATIVE_INFINITY );
            }
        }
        
        private void fillLocalFlowChoice(JunctionElement jelem){
            
            // The list is emptied before the null checks, so a missing junction or missing list
            // leaves it empty.
            _localFlowChoice.removeAllItems();
            if( jelem == null){
                return;
            }
            
            List<String[]> localList = jelem.getLocalFlowVector();
            if (localList == null) return;  // localList is a Vector of 2-String arrays
                for( String[] e : localList ) {
                    _localFlowChoice.addItem( e[0]);
                }             
        }
        
        /**
         * Empties the local-flow list, clears the recession method selection and blanks the
         * recession constant field.
         */
        public void clearForm(){
            _localFlowChoice.removeAllItems();
            _recessionChoice.setSelectedIndex(-1);
            _recessionTextFld.setText("");
        }
    }
    
    /*
     * Panel for selecting where the reservoir release comes from
     */
    class OVReleasePanel extends RmaJPanel{
        
        /**
         * _releaseChoice shows display names, and _nameVec holds the matching key strings at the
         * same indices. storeForm relies on this to turn the selected index into a key.
         */
        RmaJComboBox _releaseChoice;
        List<String> _nameVec;

        
        OVReleasePanel(){
            buildControls();
        }
        
        void buildControls(){
            
            setLayout( new GridBagLayout() );
            
            int iy = 0;  int ix = 0;            
            JLabel label = new JLabel("Reservoir Release from:");
            add(label, new GridBagConstraints(ix, iy, 1, 1, 0.0, 1.0, 
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));
            ix++;
            _releaseChoice = new RmaJComboBox();
            add(_releaseChoice, new GridBagConstraints(ix, iy, 1, 1, 1.0, 1.0, 
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,5,5), 0, 0));
            // The dialog's itemStateChanged ignores this combo, so changing the release does not
            // mark the form modified.
            _releaseChoice.addItemListener(OpSupportVariableEditor.this);
        }

        /**
         * Rebuilds the release list for a reservoir element and empties it for any other element
         * or for null.
         */
        public void elemChoiceChanged(Element elem){
            if (elem == null || !(elem instanceof ReservoirElement) ) {
                _releaseChoice.removeAllItems();
                return;
            }
            
            fillReleaseChoice( (ReservoirElement) elem);
        }
        
        /**
         * The variable stores a key string, so it is turned into a display name before it is
         * selected in the combo. Elements that are not reservoirs leave the panel unchanged.
         */
        void fillForm(OpSupportModelVariable osmv){
            
            if (osmv == null ) return;
            
            Element elem = osmv.getElement();
            if ( !(elem instanceof ReservoirElement ) ) {
                return;
            }
            
            fillReleaseChoice( (ReservoirElement )elem );
            RssSystem sys = elem.getSystem();
            _releaseChoice.setSelectedItem( sys.getNameForKeyString( osmv.getReleaseName() )  );
            
        }
        
        /**
         * Saves the key at the selected index rather than the display name. An empty or unbuilt
         * key list saves null. No selection in a non-empty list leaves the stored name unchanged.
         */
        void storeForm(OpSupportModelVariable osmv){
            
            if (_nameVec == null || _nameVec.size() < 1 ){
                osmv.setReleaseName( null );
            }
            else {
                int id = _releaseChoice.getSelectedIndex();
                if (id >= 0) {
                    osmv.setReleaseName( _nameVec.get(id) );  // set key names in osmv
                }
            }
        }
        
        
        
        /**
         * Entry 0 is always the key of the reservoir's storage function. Then, for each element
         * returned by getElementsByClass whose function is null or an AdjustableFlow, the key of
         * that element's downstream node is added. For example, a reservoir with two such elements
         * gets three entries, and index 0 is the storage. The display names are then added in the
         * same order so the indices match.
         */
        private void fillReleaseChoice(ReservoirElement resElem){
            
            _releaseChoice.removeAllItems();  
            if( resElem == null){
                return;
            }
            Class cl = Element.class;
            Vector elemVec = resElem.getElementsByClass(cl, null);
            int n = elemVec.size();
            
            _nameVec = new Vector();
            
            _nameVec.add( ((Element) resElem).getKeyStringForObject( resElem.getStorageFunction() ));
            
            for(int k = 0; k < n; k++){
                
                Element elem = (Element) elemVec.elementAt(k);
                
                if(elem.getFunction() == null || elem.getFunction() instanceof AdjustableFlow ) {
                    _nameVec.add( elem.getKeyStringForObject( elem.getDownstreamNode() ));
                }
                
            }
            
            RssSystem sys = resElem.getSystem();
            int nsiz = _nameVec.size();
            for(int i = 0; i< nsiz; i++){

                String ename = sys.getNameForKeyString( _nameVec.get(i) ) ;
                _releaseChoice.addItem( ename );
            }  
            
        }

        public void clearForm() {
            _releaseChoice.removeAllItems();
            
        }
    }
    
    
    /* 
     * nothing to select for an elevation target
     */
    
    class OVElevTargetPanel extends RmaJPanel{

        /**
         * The elevation-target type has nothing to select, so every hook in this panel is empty,
         * and storing type 4 writes no card data.
         */
        OVElevTargetPanel(){
            buildControls();
        }
        
        void buildControls(){
            
            setLayout( new GridBagLayout() );
            
            int iy = 0;  int ix = 0;            
            JLabel label = new JLabel("Elevation Target Override");
            add(label, new GridBagConstraints(ix, iy, 1, 1, 1.0, 1.0, 
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));
        }
        
        public void elemChoiceChanged(Element elem){
            
        }
        
        void fillForm(OpSupportModelVariable osmv){
            
        }
        
        void storeForm(OpSupportModelVariable osmv){
            
        }
        
        public void clearForm(){
            
        }
    }
    
    /* 
     * Panel for selecting the computed time series
     */
    
    class OVComputedPanel extends RmaJPanel{
        
        RmaJTextField _ovcTsTextFld;
        RmaJButton _ovcSelectButton;
        /**
         * A working copy of the computed series. It is loaded from slot 2 and written back to slot
         * 2 only when the form is stored.
         */
        IndependentVariable _ovcIV;

        OVComputedPanel(){
            buildControls();
        }
        
        void buildControls(){
            
            setLayout( new GridBagLayout() );
            
            int iy = 0;  int ix = 0;   
            
           
            iy++;
            JLabel label = new RmaJLabel("Computed Time Series:");
            add(label, new RmaGridBagConstraints(ix, iy, 1, 1, 0.0, 1.0, 
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0, 0));
            ix++;
            _ovcTsTextFld = new RmaJTextField();
            add(_ovcTsTextFld, new RmaGridBagConstraints(ix, iy, 1, 1, 1.0, 1.0, 
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,5,5), 0, 0));
            ix++;
            _ovcSelectButton = new RmaJButton("Select");
            // Edits a clone, so cancelling the editor leaves the working copy untouched. An
            // accepted edit replaces the copy, rebuilds its label from the tab's system and marks
            // the form modified. This needs _tabConfig.
            _ovcSelectButton.addActionListener( new AbstractAction( "SelectOVCTS" ){

                public void actionPerformed( ActionEvent e) {
                    if(_tabConfig == null ) return;
                    IndependentVariable iv = null;
                    if (_ovcIV != null)
                        iv = (IndependentVariable) _ovcIV.clone();
                    iv = editIndependentVariable( iv );
                    if (iv != null){
                        _ovcIV = iv;
                        _ovcTsTextFld.setText( iv.buildFunctionOfString( _tabConfig.getOsConfig().getRssSystem() ));
                        setModified( true );
                    }
                   
                }
            });
            add(_ovcSelectButton, new RmaGridBagConstraints(ix, iy, 1, 1, 0.0, 1.0, 
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,5,5), 0, 0));
            
        }
 
        public void elemChoiceChanged(Element elem){
            
        }
        
        void fillForm(OpSupportModelVariable osmv){
            
            // Slot 2 is the computed series, the same slot storeForm writes.
            _ovcIV = _osmv.getAsIndependentVariable(2);  // used to save back to osmv
            _ovcTsTextFld.setText( osmv.getTSTextName( 2) );
            
        }
        
        void storeForm(OpSupportModelVariable osmv){
            // Writes back whatever the working copy holds, including null when nothing was loaded
            // or selected.
            osmv.setByIndependentVariable( 2, _ovcIV);
        }
        
        public void clearForm(){
            // Only the text is cleared. The working copy stays until the next fillForm.
            _ovcTsTextFld.setText("");
            
        }
    }
    
    /*
     * Panel for adding additional reference time series for plot display
     * 
     */
    class OVSupportingTSPanel extends RmaJPanel{
        
        private static final long serialVersionUID = -627873980014607949L;
        private RmaJTable _table;
        private OVSupportingTSTableModel _tableModel;
        private String[] _headers;
        /**
         * The variable whose supporting series are shown. fillForm and storeForm set it and
         * clearForm clears it, and adding or editing a row needs it to be non-null.
         */
        private OpSupportModelVariable _myOsmv;
        
        OVSupportingTSPanel(){
            buildControls();
        }
        
        void buildControls(){

            setLayout(new GridBagLayout());

            /**
             * the table of supporting time series
             */
            int iy = 0;
            int ix = 0;
            JLabel label = new JLabel("Additional Time Series Displayed in Plot");
            add(label,  new GridBagConstraints(ix, iy, 1, 1, 0.0, 0.0, 
                                   GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0) );

            ix = 0; iy++;
            _headers = new String[] { "Time Series", "Viewport"};
            _table = new RmaJTable( this, _headers );
            initTable();

            // The scroll pane spans two grid rows, so the up and down buttons stack beside it.
            add( _table.getScrollPane(), 
                    new GridBagConstraints( ix, iy, 1, 2, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5,5,5,5), 0,0) );
            
            ix++;
            RmaJButton moveUp = new RmaJButton( "^" );
            moveUp.addActionListener( new AbstractAction("MoveUpTSRef"){
                public void actionPerformed(ActionEvent arg0) {
                    moveUpTSRef();
                }
            });
            add(moveUp, 
                    new GridBagConstraints( ix, iy, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,5,5,5), 0,0) );
            iy++;
            RmaJButton moveDown = new RmaJButton( "v" );
            moveDown.addActionListener( new AbstractAction ("MoveDownTSRef") {
                public void actionPerformed(ActionEvent arg0) {
                    moveDownTSRef();
                }
            });
            add( moveDown, 
                    new GridBagConstraints( ix, iy, 1, 1, 0.0, 0.0, 
                                            GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(5,5,5,5), 0,0) );

            /**
             * the button panel below the table
             */
            ix = 0;  iy++;
            JPanel buttonPanel = new RmaJPanel();
            buttonPanel.setLayout(new GridBagLayout());

            int iix = 0;  int iiy = 0;
            RmaJButton addButton = new RmaJButton("Add");
            addButton.addActionListener( new AbstractAction("AddTSRef"){
                public void actionPerformed(ActionEvent arg0) {
                    addTSRef();
                }
            });
            buttonPanel.add( addButton, 
                    new GridBagConstraints( iix, iiy, 1, 1, 0.0, 0.0, 
                                            GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(5,5,5,5), 0,0 ) );


            iix++;
            RmaJButton editButton = new RmaJButton("Edit");
            editButton.addActionListener( new AbstractAction("EditTSRef"){ 
                public void actionPerformed(ActionEvent arg0) {
                    editTSRef();
                }
            });
            buttonPanel.add( editButton, 
                    new GridBagConstraints( iix, iiy, 1, 1, 0.0, 0.0, 
                                            GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(5,5,5,5), 0,0 ) );

            iix++;
            RmaJButton deleteButton = new RmaJButton("Delete");
            deleteButton.addActionListener(new AbstractAction("DeleteTSRef"){
                public void actionPerformed(ActionEvent arg0) {
                    deleteTSRef();
                }
            });
            buttonPanel.add( deleteButton, 
                    new GridBagConstraints( iix, iiy, 1, 1, 1.0, 0.0, 
                                            GridBagConstraints.NORTHWEST,GridBagConstraints.NONE, new Insets(5,5,5,5), 0,0 ) );

            add( buttonPanel, 
                    new GridBagConstraints( ix, iy, 1, 1, 1.0, 0.0, 
                                            GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL, new Insets(5,5,5,5), 0,0 ) );
            
        }
        
        /**
         * Removes the row only from the table's working list. The model variable changes when
         * storeForm saves the list.
         */
        protected void deleteTSRef() {
            int irow = _table.getSelectedRow();
            if( irow < 0 ) return;
            OSVariableTSRef ref = _tableModel.getTSRefList().get(irow);
            if( ref == null ) return;
            int irtn = JOptionPane.showConfirmDialog( getTopLevelAncestor(), 
                    "Delete Supporting Time Series \""+ ref.getName() +"\"?", 
                    "Delete Supporting Time Series", JOptionPane.OK_CANCEL_OPTION);
            if( irtn == JOptionPane.OK_OPTION){
                _tableModel.getTSRefList().remove(irow);
                _tableModel.fireTableDataChanged(); 
            }
            
        }
        
        /**
         * Edits the table's copy of the reference in place. Its name is rebuilt from the new
         * series, and it is given the same type code that addTSRef uses.
         */
        protected void editTSRef() {
            
            if( _tabConfig == null || _myOsmv == null ) return;          
            int irow = _table.getSelectedRow();
            if( irow < 0 ) return;
            OSVariableTSRef ref = _tableModel.getTSRefList().get(irow);
            if( ref == null ) return;
            RssSystem rsys = _tabConfig.getOsConfig().getRssSystem();

            IndependentVariable iv = ref.getAsIndependentVariable(rsys);
            
            iv = editIndependentVariable( iv );

            if (iv != null){
                ref.setByIndependentVariable( iv );
                String name = ref.getTSTextName( _tabConfig.getOsConfig().getRssSystem() );
                ref.setName(name);
                ref.setTSType( 5 );
                setModified(true);
                _tableModel.fireTableDataChanged();               
            }
        }

        /**
         * The new reference belongs to the loaded variable and starts with the name "Supporting
         * TS". That name is replaced with one built from the chosen series before the row is
         * added.
         */
        protected void addTSRef() {
            if (_myOsmv == null) return;
            IndependentVariable iv = null;
            
            iv = editIndependentVariable( iv );

            if (iv != null){
                OSVariableTSRef ref = new OSVariableTSRef( _myOsmv,"Supporting TS", 5 );   
                ref.setByIndependentVariable( iv );
                String name = ref.getTSTextName( _tabConfig.getOsConfig().getRssSystem() );
                ref.setName(name);
                _tableModel.getTSRefList().add(ref);
                setModified(true);
                _tableModel.fireTableDataChanged();               
            }
        }

       
        /**
         * The last row cannot move down. For example, with three rows and row 1 selected, the row
         * is removed and reinserted at 2, and the selection moves to row 2 with it.
         */
        protected void moveDownTSRef() {
            int irow = _table.getSelectedRow();
            if( irow < 0 ) return;
            if (irow >= _tableModel.getTSRefList().size()-1) return;
            OSVariableTSRef ref =  _tableModel.getTSRefList().remove(irow);
            _tableModel.getTSRefList().add( irow+1, ref);
            _tableModel.fireTableDataChanged();
            _table.updateSelection(irow+1,0,false, false);
            
        }

        /**
         * Row 0 cannot move up. The selected row is reinserted one place higher and the selection
         * follows it.
         */
        protected void moveUpTSRef() {
            int irow = _table.getSelectedRow();
            if( irow < 1)return;
            if (irow >= _tableModel.getTSRefList().size()) return;
            OSVariableTSRef ref =  _tableModel.getTSRefList().remove(irow);
            _tableModel.getTSRefList().add( irow-1, ref);
            _tableModel.fireTableDataChanged();
            _table.updateSelection(irow-1,0,false,false);
        }

        
        private void initTable(){
            
            _tableModel = new OVSupportingTSTableModel(_headers);      
            _table.setModel( _tableModel );
            // The series name column gets most of the width, and the viewport number column is
            // narrow.
            _table.setColumnWidths( new int[]{250, 30} );
        }
        
        void fillForm(OpSupportModelVariable osmv){
            _myOsmv = osmv;
            if (osmv == null) return;
            // The table model holds clones, so edits in the table do not reach the variable until
            // storeForm.
            _tableModel.setData( osmv.getSupportingTSRefList() );
        }
        
        void storeForm(OpSupportModelVariable osmv){       
            _myOsmv = osmv;
            if (osmv == null) return;
           // The pending cell edit is committed first, so a viewport number still being typed is
           // included in the save.
           _table.commitEdit(true);  // gets the last editing of the table widgets - okay to use whether or not any editing has occurred
            // Replaces the variable's list contents with clones of the table rows.
            _tableModel.saveData( osmv.getSupportingTSRefList() );       
        }
        
        public void clearForm(){
            _myOsmv = null;
            _tableModel.setData(null);
            _tableModel.clearAll();
            _tableModel.fireTableDataChanged();
        }
    }
    
    
    /**
     * Backs the supporting table with a working list of cloned references. Column 0 is the name
     * and column 1 is the viewport number.
     */
    private class OVSupportingTSTableModel extends AbstractRmaTableModel { 
        
        private static final long serialVersionUID = -3119734569442843909L;
        private List<OSVariableTSRef> _tsRefList;
        
        OVSupportingTSTableModel(String[] headers) {
            super();
            m_columnNames = headers;
        }

        /**
         * Created on first use, so the add, delete and move actions always get a list.
         */
        List<OSVariableTSRef> getTSRefList(){
            if (_tsRefList == null) _tsRefList = new ArrayList<>();
            return _tsRefList;
        }
        
        /**
         * Always starts a new list and clones each reference. A null source leaves the list empty
         * and does not fire a change event.
         */
        void setData( List<OSVariableTSRef> list ) {
            
            _tsRefList = new ArrayList<>();
            if( list == null ) return;
            for (OSVariableTSRef ref : list) {
                _tsRefList.add( ref.clone() );
            }
            fireTableDataChanged();
        }
        
        /**
         * Returns false and leaves the target untouched if either list is null. Otherwise the
         * target's old entries are dropped and it is refilled with clones, so the table can keep
         * editing its own copies.
         */
        boolean saveData(List<OSVariableTSRef> list ){
            if(list == null || _tsRefList == null ) return false;
            
            list.clear();  // get rid of the old references
            for (OSVariableTSRef ref : _tsRefList) {
                list.add( ref.clone() );
            }
            
            
            return true;
        }
        
        /**
         * Column 1 is declared Integer to match the Integer values getValueAt returns for the
         * viewport.
         */
        public Class getColumnClass(int col){
            if (col == 0)
                return String.class;
            else if(col == 1)
                return Integer.class;
            else
                return Object.class;
        }
        
        /**
         * Only the viewport column can be edited. Names change only through the Edit button.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {

            if( columnIndex == 1) 
                return true;
            return false;
            
        }

        public void refreshData(){          

            fireTableDataChanged();

        }
        
        @Override
        public int getRowCount() {
            
            // With no list the table reports one row, and getValueAt returns null for it.
            int numrows = 1;
            if (_tsRefList == null ) return numrows;
            return _tsRefList.size();
        }


        @Override
        public Object getValueAt(int row, int col) {
            // Out-of-range rows and a missing list give null instead of throwing.
            if( _tsRefList == null || row < 0 || row >= _tsRefList.size() ) return null;
            
            OSVariableTSRef ref = _tsRefList.get(row);
            if (ref == null) return null;
            Object obj = null;
            if(col == 0)
                obj =  ref.getName();
            else if( col == 1)
                obj = new Integer( ref.getViewport() );
            
            return obj;
        }

        
        
        /**
         * Only column 1 is written. It accepts an Integer or a numeric String; for example, "2"
         * sets viewport 2. Text that does not parse is printed and leaves the viewport unchanged,
         * but the cell update still fires so the old value is redrawn.
         */
        public void setValueAt(Object value, int row, int col) {

            if( _tsRefList == null || col != 1 ) return;
            OSVariableTSRef ref = _tsRefList.get(row);
            if (ref == null) return;
            int vi = -1;
            
            try{               
               
                if(value instanceof Integer)
                    ref.setViewport( ((Integer) value).intValue() );
                else if ( value instanceof String){
                    vi = Integer.parseInt((String)value);
                    ref.setViewport( vi );
                }
            }
            catch(NumberFormatException e){
                System.out.println( e.toString() );
            }
             
            fireTableCellUpdated (row, col);
        }

        
  
   }
    
}
