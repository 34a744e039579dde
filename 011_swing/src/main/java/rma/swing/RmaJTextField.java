package rma.swing;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;

import rma.lang.Modifiable;
import rma.lang.ModifiedEventControl;
import rma.swing.text.RmaDocument;
import rma.util.RMAIO;
import rma.util.RMAUtil;

/**
 *  Extended JTextField to support validation, 
 * 		popup menu, error
 * 		message display and "empty ok" fields. 
 */
@SuppressWarnings("serial")
public class RmaJTextField extends JTextField
  implements DocumentListener, RmaValidComponent, FocusListener, MouseMotionListener, FormManagementListener, Modifiable, ModifiedEventControl, EditableComponent
{
	private boolean             _modified = false;
	private boolean             _ignoreModifiedEvents;
	Color					 	_changeColor = null;
	boolean                     _emptyOk = true;
	boolean						_showError = true;
	protected RmaJTable    		_minMaxTable = null;
	protected int               _minMaxTableCol = -1;
	protected JTextComponent    _statusLine = null;
	protected String            _statusText = null;
	protected String            _name = null;
	protected Window 			_parentWindow = null;
	protected boolean   		_modifiable = true;
	
	/**
	 * If true, then whitespace is removed from the front and back
	 * of the text entry.
	 */
	protected boolean _trimTxt = false;
	/**
	 * If true then whitespace removed from the end of text box
	 * entry. 
	 */
	protected boolean _trimTrailingWhiteSpaceTxt = false;
	
	
	/**
	 * show "additional info" when the "F2" key is pressed (and popup a single
	 * instance window to do it).
	 * Setting the value of the system property TextField.additionalInfo to true
	 * will enable this feature.
	 */
	
	private static final Color DISABLED_COLOR = UIManager.getColor( "TextField.disabledBackground" );
	private boolean _showingErrorMessage = false;
	private boolean _forwardModifiedEvents = true;
	/**
	 * Holds the single instance of the "additional info" window
	 */
	private ToolTipWindow _tooltipwindow;
	private List<Action> _popupActions;
	
	static{
		if(UIManager.getFont("NumericField.font") == null){
			Font f = UIManager.getFont("TextField.font");
			if(f != null)
				UIManager.put("NumericField.font",new Font("monospaced",Font.PLAIN,f.getSize()));			
		}
	}
	
	
	/**
	 * Removes the Enter binding from the keymap of a throwaway field unless the
	 * TextField.KeepEnterKey property is set. The keymap is shared, so this affects every field
	 * that uses it.
	 */
	public static void removeAWTEnterKeyCompatibility(){
		if(!(Boolean.getBoolean("TextField.KeepEnterKey"))){
			RmaJTextField tf = new RmaJTextField();
		    KeyStroke returnKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		    Keymap keymap = tf.getKeymap();
		    keymap.removeKeyStrokeBinding(returnKey);
		}
	}
	
	public RmaJTextField(String text, int columns)
	{
		super(text,columns);
		setToolTipText("");	
		initialize();
	}
	public RmaJTextField(Document doc, String text, int columns)
    {
        super(doc, text, columns);
        setToolTipText("");
        initialize();
    }
    
    public RmaJTextField(int columns) {
    	super(columns);
    	setToolTipText("");
    	initialize();
    }
    
    public RmaJTextField()
    {
    	super();
    	setToolTipText("");
    	initialize();
    }
    
    public RmaJTextField(String text) {
		super(text);
		setToolTipText("");
		initialize();
	}
    
    /**
     * Initialize stuff shared by all constructors
     */
    private void initialize(){
    	// get rid of that flashing cursor 
    	Caret caret = getCaret();
    	// Setting the blink rate to 0 stops the caret from blinking.
    	if(caret != null)
    		caret.setBlinkRate(0);
    	// java 1 and 1.1 (at least not archane v. 2) only gets focus events and
    	// discovers enter key on focus lost.  Doesn't actually register as
    	// an action.
    	if(RMAIO.getJavaVersion() < 2){
    		addFocusListener(this);
    	}
    	/*
    	 * Add a mouse listener to popup the cut - copy - paste shortcuts
    	 */
    	addMouseListener(new MouseAdapter() {
    		public void mouseEntered(MouseEvent e) {
    			if(_statusLine != null) RmaJTextField.this.mouseMoved(e);
    		}
    		public void mouseExited(MouseEvent e) {
    			if(_statusLine != null) RmaJTextField.this.mouseMoved(e);
    		}
    		public void mousePressed(MouseEvent e) {
    			// The property sets how many clicks react: 0 never, 2 or 3 need that many clicks,
    			// and any other value reacts to every press.
    			int action = Integer.getInteger("RMAJTextField.MousePressedAction",2);
    			switch(action){
    			case 0: return;
    			case 3:
    				if (e.getClickCount() < 3) return;
    				break;
    			case 2:
    				if (e.getClickCount() < 2) return;
    				break;
    			default:
    				break; 				
    			}
    			// On a platform where the popup trigger fires on release rather than press, this
    			// branch is never reached.
    			if (e.isPopupTrigger()){
    				if(Boolean.getBoolean("RmaJTextField.DefaultPopupBehavior")){
    					return;
    				}else{
    					popupMenuAction(e.getPoint());
    				}
    			}
    			else{
    				// A press that is not a popup trigger selects all the text in the field.
    				select(0,getDocument().getLength());
    			}
    			
    		}
    	});
    	
    	// When the property is set, every document change is passed to an RmaDocument so that
    	// removal queries can be built.
    	if(Boolean.getBoolean("TextFieldUseRemoveListener")){
	    	// Add a listener to allow element removal queries to get constructed
	    	getDocument().addDocumentListener(new DocumentListener(){
	    		
	    		public void insertUpdate(DocumentEvent e) { changedUpdate(e);}
	    		
	    		public void removeUpdate(DocumentEvent e) { changedUpdate(e);}
	    		
	    		public void changedUpdate(DocumentEvent e){
	    			Document d = e.getDocument();
	    			if(!(d instanceof RmaDocument))
	    				return;	    			
	    			((RmaDocument)d).setRemoveStringListener(e);
	    		}
	    	});
    	}
    	
    	if(Boolean.getBoolean("TextField.additionalInfo")){
    		Action tooltipwindow = new AbstractAction("ToolTipWindow"){

				public void actionPerformed(ActionEvent arg0) {
					showToolTipWindow();
				}};
			
			// Binds F2 to open the additional info window while the field has focus.
			RmaJTextField.this.getInputMap(WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), "tooltipwindow");
			RmaJTextField.this.getActionMap().put("tooltipwindow", tooltipwindow);
			
			// remove tooltip window from view when focus lost
			addFocusListener(new FocusAdapter(){
				public void focusLost(FocusEvent e) {
					if(_tooltipwindow != null){
						_tooltipwindow.setVisible(false);
		    		}
				}
			});
    	}
    }
    
	/*
	 * pop up a descriptive text window for the component 
	 * in question.  @see _tooltipwindow
	 */
    protected void showToolTipWindow(){
		String tooltipText = super.getToolTipText();
		if(tooltipText == null || tooltipText.length() == 0)
			return;
		// Only one window is ever created per field. Later calls do nothing here, because the text
		// is captured when the window is first built.
		if(_tooltipwindow == null){
			_tooltipwindow = new ToolTipWindow(RmaJTextField.this,tooltipText);
		}
		return;
	}

		
	
	/**
	 * Do popup menu action
	 * @param p point to pop up
	 */
	protected void popupMenuAction(Point p){
		JPopupMenu popup = new JPopupMenu();
		boolean shouldAllowEdit = isEditable() && isEnabled();
		// see if any text is selected
		boolean selectedText = getSelectedText() != null;
		JMenuItem tmpItem;
		ActionListener popupActionListener = new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// Each menu item is identified by the name it is given below.
				String actionName = ((JComponent)e.getSource()).getName();
				if(actionName.compareTo("cut") == 0){
					RmaJTextField.this.cut();
				}else if(actionName.compareTo("copy") == 0){
					RmaJTextField.this.copy();
				}else if(actionName.compareTo("paste") == 0){
					RmaJTextField.this.paste();
				}else if(actionName.compareTo("selectall") == 0){
					RmaJTextField.this.selectAll();
				}			
			}
		};
				

		// Cut needs both selected text and an enabled, editable field. Copy only needs selected
		// text.
		if(shouldAllowEdit && selectedText){
			tmpItem = new JMenuItem("Cut");
			tmpItem.setName("cut");
			tmpItem.addActionListener(popupActionListener);
			popup.add(tmpItem);
		}
		if(selectedText){
			tmpItem = new JMenuItem("Copy");
			tmpItem.setName("copy");
			tmpItem.addActionListener(popupActionListener);
			popup.add(tmpItem);			
		}
		if(shouldAllowEdit){
			tmpItem = new JMenuItem("Paste");
			tmpItem.setName("paste");
			tmpItem.addActionListener(popupActionListener);
			popup.add(tmpItem);
		}
		popup.addSeparator();

		tmpItem = new JMenuItem("Select All");
		tmpItem.setName("selectall");
		tmpItem.addActionListener(popupActionListener);
		popup.add(tmpItem);		
		// Actions added by the caller appear after the standard items.
		if(_popupActions != null){
			popup.addSeparator();
			for(int cntr = 0; cntr < _popupActions.size(); cntr++){
				popup.add(_popupActions.get(cntr));
			}
		}
		// show the menu
		popup.show(this,p.x,p.y);
	}
	/**
	 * Add a cut/copy/paste/selectall/ etc for use in the popup menu.
	 * New action will be appended to the end of the standard cut/copy/paste actions.
	 * If the action given is <code>null</code> then this method will do nothing.
	 * @param a the action for the popup menu to use.
	 */
	public void addPopupAction(Action a){
		if(a == null){
			return;
		}
		if(_popupActions == null){
			_popupActions = new ArrayList<Action>();
		}
		_popupActions.add(a);
		
	}
	/**
	 * This override allows for notification of the change
	 * to all interested datalisteners about that the data has
	 * changed.
	 * @param str - string
	 */
	@Override
	public void replaceSelection(String str)
	{
		// Any text replacement marks the field as modified.
		super.replaceSelection(str);
		setModified(true);
	}

	/**
	 * Called to set ourselves enabled.  We need to change the 
	 * color based on whether we are enabled and editable.
	 * @param  b Set the enabled state of the textfield
	 */
	@Override
	public void setEnabled(boolean b)
	{
		// Make the textfield enabled/disabled
		super.setEnabled(b);

		// If not editable or disabled, set background to disabled color
		if ( !b || ( !isEditable() ) )
			setBackground( DISABLED_COLOR );
		
		else
			setBackground( UIManager.getColor( "TextField.background" ) );
	}
	/**
	 * Called to set ourselves to read-only.  We need to change the 
	 * color based on whether we are enabled and editable.
	 * @param  b Set the read-only state of the textfield
	 */
	@Override
	public void setEditable(boolean b)
	{
		// Make the textfield editable/read-only
		super.setEditable(b);

		// If not editable or disabled, set background to disabled color
		if ( !b || ( !isEnabled() ) )
			setBackground( DISABLED_COLOR );
		else
			setBackground( UIManager.getColor( "TextField.background" ) );
	}
	
	/**
	 * Set whether or not the textfield changes color
	 * when modified.
	 * @param  c Set the color to change to upon modification.  If <code>null</code>
	 * 		   then textfield don't change color when modified.
	 */
	public void setChangeColor(Color c){
		// The document listener is added only on the change from no color to a color, so repeated
		// calls do not register it twice.
		if(c == null){
			getDocument().removeDocumentListener(this);
			_changeColor = null;
		}
		else{
			if(_changeColor == null)
				getDocument().addDocumentListener(this);
			_changeColor = c;
		}
	}

	@Override
	public void setDocument(Document doc){
	    // A null document is ignored, so the field always keeps a document.
	    if (doc == null)
		return;

	    super.setDocument(doc);
	}
	
	// Doesn't matter if only attributes change - never needed.
	@Override
	public void changedUpdate(DocumentEvent e){
	}
	@Override
	public void insertUpdate(DocumentEvent e){
		if(_changeColor != null)
			setForeground(_changeColor);
		setModified(true);
	}
	@Override
	public void removeUpdate(DocumentEvent e){
		if(_changeColor != null)
			setForeground(_changeColor);
		setModified(true);
	}
	public void setEmptyOk(boolean empty){
		boolean tmp = _emptyOk;
		_emptyOk = empty;
		firePropertyChange("emptyOk", tmp, _emptyOk);
	}
	public boolean isEmptyOk(){
		return _emptyOk;
	}
	/**
	 * Display an error message dialog on the screen.
	 * @param msg the message for the dialog.
	 */
	public void errorMsg(final String msg){
		// With error dialogs turned off, the user hears a beep instead.
		if(!_showError){
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		// Only one error dialog is shown at a time. The flag is cleared again after the dialog
		// closes.
		synchronized(this){
			if(_showingErrorMessage){
				return;
			}else{
				_showingErrorMessage = true;
				this.notify();
			}
		}
		final RmaJTextField t = this;
		final String message = msg;
		if(_parentWindow == null){
			// find out who my peeps are
			_parentWindow = (Window)SwingUtilities.getAncestorOfClass(Window.class,this);
		}
		// The dialog is shown on the event thread. Afterwards the window is brought to the front
		// and focus returns to this field.
		SwingUtilities.invokeLater(new Runnable(){
			public void run(){
				JOptionPane.showMessageDialog(RmaJTextField.this, message,"Error",JOptionPane.ERROR_MESSAGE, null);
				setShowingErrorMessage(t, false);
				try{
					SwingUtilities.getWindowAncestor(RmaJTextField.this).toFront();
				}catch(Exception ee){}            
				t.takeFocus();
				t.requestFocus();}
		});

	}
	
	/**
	 * gives the component focus
	 */
	public void takeFocus(){
		SwingUtilities.invokeLater(
				new Runnable(){
					public void run(){
						RmaJTextField.this.requestFocus();
					}
				}
		);
	}

	@Override
	public boolean isValid(boolean showerr)
	{
	    return validateData(showerr);
	}

	@Override
	public void focusGained(FocusEvent e)
	{
	}
	/**
	 * Validates the data when the textfield permanently loses
	 * focus, unless it is used inside a table.
	 */
	@Override
	public void focusLost(FocusEvent e)
	{
		// Temporary focus loss, and editing inside a table, skip validation.
		if(e.isTemporary() || getParent() instanceof JTable){
			return;
		}
		Container cont = getParent();
		if(cont == null)
			return;
		if(cont.isVisible()){			
			validateData(true);
		}
	}
	
	
	/**
	 * set whether or not we will trim whitespace from the ends
	 * of this textfield.
	 * @param v false if not trimmed from ends of the text.
	 */
	public void setTrimWhiteSpace(boolean v)
	{
	    _trimTxt = v;
	}
	/**
	 * Strips trailing white space (only) from text.
	 * @param v true to strip trailing white space, false otherwise.
	 */
	public void setTrimTrailingWhiteSpace(boolean v){
		_trimTrailingWhiteSpaceTxt = v;
	}
	
	public void setShowErrorMsg(boolean v)
	{
	    _showError = v;
	}

	/**
	 * Validation always passes here. Subclasses override this to check their own data.
	 */
	protected boolean validateData(boolean showerr) {
		// really no need to worry if empty or not, it's valid...
		return true;
	}
	
	/**
	 * Set an optional minmax table to this textfield and
	 * register a min/max tracker for the given column.
	 * 
	 * @param minmax the minmax table.
	 * @param col the column to track.
	 */
	public void setMinMaxTable(RmaJTable minmax, int col){
		_minMaxTable = minmax;
		_minMaxTableCol = col;
		if(_minMaxTable != null)
			_minMaxTable.addTableMinMaxTracker(_minMaxTableCol);
	}
	/**
	 * Set a status line.
	 * When the mouse moves over the component, the text supplied here will
	 * be displayed on the textfield, and erased when the mouse is moved off 
	 * the textfield.  Basically, the help info that exists on a label should
	 * also be displayed here.
	 * @param textfielddisplay the text component where the status line text should be diplayed
	 * @param text the status line text to display when the mouse is over the component
	 */
	public void setStatusLineField(JTextComponent textfielddisplay, String text){
		// A null target removes hover tracking. Empty text leaves the current settings unchanged.
		if(textfielddisplay == null){
			removeMouseMotionListener(this);
			_statusLine = null;
		}else if(text != null && text.length() > 0){
			addMouseMotionListener(this);
			_statusLine = textfielddisplay;
			_statusText = text;
		}
	}
	/*
	 *-----------------------------------------------------
	 * Handles the "hover" display on the status line.
	 *
	 */
	@Override
	public void mouseDragged(MouseEvent e) {
	}
	@Override
	public void mouseMoved(MouseEvent e) {
		// The field's mouse listener passes its entered and exited events here; motion events
		// change nothing.
		final int id = e.getID();
		switch(id){
		case MouseEvent.MOUSE_ENTERED:
			_statusLine.setText(_statusText);
			break;
		case MouseEvent.MOUSE_EXITED:
			_statusLine.setText("");
			break;
		default:
			break;		
		}		
	}	
	//as a form field value, the java.awt.Component name property 
	// is used to store the field name.
	@Override
	public String getName(){
		return _name;
	}	
	@Override
	public void setName(String name){
		_name = name;
	}
	/**
	 * If all three modifiers CTRL, ALT and SHIFT are depressed while
	 * hovering the mouse over this component, some information on this components
	 * state will be displayed as part of the tooltip.  Listed are current enabled
	 * state, editable state, name of field, text and class name of the component to
	 * note class hierarchy quickly.
	 */
	@Override
	public String getToolTipText(MouseEvent e){
		// Holding Ctrl, Alt and Shift shows diagnostic details about the field instead of its
		// normal tooltip.
		if(e.isAltDown() && e.isControlDown() && e.isShiftDown()){
			StringBuffer sb = new StringBuffer();
			sb.append("<html><b>Class:</b>").append(getClass().getName());
			sb.append("<br><b>Enabled:</b>").append(isEnabled());
			sb.append("<br><b>Editable:</b>").append(isEditable());
			sb.append("<br><b>Name:</b>").append(getName());
			sb.append("<br><b>Text:</b>").append(getText()).append("</html>");
			return sb.toString();
		}
		return super.getToolTipText(e);
	}
	
	 /**
     * Returns the tool tip text for this component.  If the tooltip
     * text was explicitly set, it is returned.  If the item is too long 
     * for the box, then the text for the tooltip is its full length.
     * Otherwise, system properties for additional tooltip information are
     * checked.
     * @see setToolTipText
     */
	@Override
	public String getToolTipText(){
		final String tooltip = super.getToolTipText();
		if(tooltip != null && tooltip.length() != 0 ){
			return fixToolTip(tooltip);
		}
		final String txt = getText();
		// With no explicit tooltip, text too wide for the field is shown in full as its tooltip.
		if(getFontMetrics(getFont()).stringWidth(txt) > getWidth()){
			return txt;
		}
		return fixToolTip(tooltip);
		
	}
	/**
	 * Adjusts the tooltip text based on system properties.
	 * @param tip the original tooltip text
	 * @return a new tooltip based on whether or not the F2 should be advertised
	 * in the help text for the component.
	 */
	protected String fixToolTip(String tip){
		
		if(tip == null || tip.length() == 0){
			return tip;
		}
		if(Boolean.getBoolean("TextField.additionalInfo")){
			if(tip.startsWith("<")){
				if(tip.endsWith(">")){
					// Cuts the last six characters, which is the length of a closing "</html>" tag
					// minus its opening angle bracket, so that the F2 note can be added before a
					// new closing tag.
					tip = tip.substring(0,tip.length() - 6);
				}
				return tip.concat("<br><br><hr><br><center>Press F2 for more info</center></html>");
			}else{
				tip = "<html>".concat(tip).concat("<br><br><hr><br>Press F2 for more info</html>");
			}
		}
		return tip;
		
	}
	/**
	 * sets the field to empty. Empty meaning "",not <code>null</code>.
	 */
	@Override
	public void clearPerformed(){
		setText("");
	}
	/**
	 * Returns the text object as a string.  If
	 * <code>_trimTxt</code> is set, then it will be
	 * trimmed from the left and right before being
	 * returned.
	 */
	@Override
	public String getText(){
		String tmp = super.getText();
		if(_trimTxt){
			tmp = tmp.trim();
		}else if(_trimTrailingWhiteSpaceTxt){
			// Only the trailing run of whitespace is removed, and only when full trimming is off.
			tmp = tmp.replaceFirst("\\s+$","");
		}
		return tmp;
	}
	@Override
	public boolean isModified()
	  {
	    return _modified;
	  }
	  @Override
	  public void setModified(boolean m)
	  {
	    // While modified events are ignored, the modified flag is not changed at all.
	    if (_ignoreModifiedEvents)
	      return;
	    this._modified = m;
	    
	    // Clearing the modified flag restores the normal text color only if the change color is
	    // currently showing.
	    if (!m && this.getForeground().equals(_changeColor))
	    	this.setForeground(UIManager.getColor( "TextField.foreground" ));
	    
	    if (m && this.forwardModifiedEvents()) {
	    	RMAUtil.setParentModified(this);
	    }
	  }
	  
	  /**
	   * Returns false if the text field is not currently forwarding
	   * modified events to its parent component.
	   * @return false when modification events for this
	   * component are not sent to the parent.
	   */
	  public boolean forwardModifiedEvents(){
	  	return getForwardModifiedEvents();
	  }
	  /**
	   * Gets whether or not to forward modified events
	   * to the parent (that is, to pass on the message that
	   * the data in this component has been changed).
	   * This field is ok to set to <code>false</code> when the text
	   * field is meant to be used like a label (ie a description field)
	   * and the modification status of the text has no affect on the
	   * overall application.  Default is <code>true</code>.
	   * @return <code>true</code> if this tells all modfied data listeners that
	   * the data has changed, or <code>false</code> when the modified data events
	   * are not forwarded.
	   */
	  @Override
	  public boolean getForwardModifiedEvents() {
		  return _forwardModifiedEvents;
	  }
	  /**
	   * Sets whether or not to forward modified events
	   * to the parent (that is, to pass on the message that
	   * the data in this component has been changed).
	   * This field is ok to set to <code>false</code> when the text
	   * field is meant to be used like a label (ie a description field)
	   * and the modification status of the text has no affect on the
	   * overall application.  Default is <code>true</code>.
	   * @param forward <code>true</code> if this tells all modfied data listeners that
	   * the data has changed, or <code>false</code> when the modified data events
	   * are not forwarded.
	   */
	  @Override
	  public void setFowardModifiedEvents(boolean forward){
	  	_forwardModifiedEvents = forward;
	  }
	  
	  public static final boolean isCursorKey( int keyCode )
		{
			if ( keyCode == KeyEvent.VK_RIGHT
				|| keyCode == KeyEvent.VK_LEFT
				|| keyCode == KeyEvent.VK_UP
				|| keyCode == KeyEvent.VK_DOWN
				|| keyCode == KeyEvent.VK_END
				|| keyCode == KeyEvent.VK_HOME
				|| keyCode == KeyEvent.VK_ALT
				|| keyCode == KeyEvent.VK_CAPS_LOCK
				|| keyCode == KeyEvent.VK_CONTROL
				|| keyCode == KeyEvent.VK_SHIFT
				|| keyCode == KeyEvent.VK_NUM_LOCK
				|| keyCode == KeyEvent.VK_PAGE_DOWN
				|| keyCode == KeyEvent.VK_PAGE_UP )

				return true;
			else
				return false;
		}

	/**
	 * Does nothing once the field has been marked as not modifiable.
	 */
	@Override
	public void setIsEditable(boolean v) {
		// don't set readonly field at all if not modfieble
		if(_modifiable)
			setEditable(v);		
	}
	
	/*
	 * Sets whether or not the field is modifiable. If true(the default),
	 * then a call to setIsEditable will be passed on to this component. Otherwise
	 * nothing will happen.
	 */
	public void setModifiable(boolean modifiable) {
		_modifiable = modifiable;
	}
	/**
	 * sets the maximum length of characters that can be stored into
	 * this field.
	 * @param l maximum length to set.
	 */
	public void setMaxLength(int l){
		Document doc = getDocument();
		if(doc instanceof RmaDocument){
			((RmaDocument)doc).setLength(l);
		}
	}
	/**
	 * Get what is the max num characters that
	 * can be stored into this textfield.
	 */
	public int getMaxLength(){
		Document doc = getDocument();
		if(doc instanceof RmaDocument){
			return ((RmaDocument)doc).getMaxLength();
		}
		// -1 means no limit is known, because the document is not an RmaDocument.
		return -1;
	}
	/**
	 * Sets whether any input entered by the user
	 * will have all of its characters uppercased.
	 */
	public void setUppercaseOnly(boolean val){
		Document doc = getDocument();
		if(val && doc instanceof RmaDocument){
			((RmaDocument)doc).setUppercase();
		}
	}
	/**
	 * Sets whether any input entered by the user
	 * will have all of its characters lowercased.
	 */
	public void setLowercaseOnly(boolean val){
		Document doc = getDocument();
		if(val && doc instanceof RmaDocument){
			((RmaDocument)doc).setLowercase();
		}
	}
	@Override
	public void setIgnoreModifiedEvents(boolean ignore) {
		this._ignoreModifiedEvents = ignore;
	}
	public boolean isIgnoringModifiedEvents() {
		return getIgnoreModifiedEvents();
	}
	@Override
	public boolean getIgnoreModifiedEvents() {
		return _ignoreModifiedEvents;
	}
	
	@Override
	protected Document createDefaultModel(){
		// The default model is an RmaDocument, so the length and case settings work unless another
		// document is set.
		return new RmaDocument();
	}
	static boolean setShowingErrorMessage(RmaJTextField ref,boolean f){
		ref._showingErrorMessage = f;
		return f;		
	}
	static ToolTipWindow getTooltipWindow(RmaJTextField ref){
		return ref._tooltipwindow ;
	}
	static ToolTipWindow setTooltipWindow(RmaJTextField ref,ToolTipWindow w){
		ref._tooltipwindow = w;
		return w;		
	}
}
