/*
 * Edits the state variables of one network. A selector picks a variable, a parameter panel holds
 * its parameter name, type, post-process flag and kind (Jython script, scriptless or Java class),
 * and three tabs hold its initialization, main and cleanup scripts. fillForm(RssSystem) must run
 * first, because it sets the network, loads each tab's tree and fills the selector;
 * fillForm(StateVariable) then copies one variable into the controls. saveForm writes the controls
 * back into the variable, while import and export move all three scripts through one text file
 * split by fixed headers. The modified flag and _createdStateVariable decide whether closing
 * prompts, saves or removes a new variable.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.client.ClientWorkspace;
import hec.data.Parameter;
import hec.gui.NameDialog;
import hec.gui.SelectorPanel;
import hec.model.PreferencesManager;
import hec.rss.RssRmiWorkspace;
import hec.rss.model.RssSystem;
import hec.rss.model.StateVariable;
import hec.rss.server.RssAdvancedOptions;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RecordableTextAction;

import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJComboBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTextField;
import rma.swing.event.ReflectMultiListener;
import rma.swing.text.JythonNameDocument;

/**
 * Used for creating and editing scripts that compute and output
 * State Variables.
 */
public class StateVariableDialog extends RmaJDialog
{
    /**
     * Classpath resource for the script builder tree; ScriptBuilderPanel.fillPanel loads the same
     * path written out literally.
     */
    private final static String   XML_FILE_NAME         = "hec/rss/client/StateVariableTree.xml";
	private final static String   FUNC_DEF              = "int evaluateStateVariable(RunTimeStep curStep, RssSystem network)";
	/**
	 * Base of the dialog title: fillForm(RssSystem) appends the network name, and setModified adds
	 * a trailing asterisk.
	 */
	private final static String   TITLE                 = "State Variable Editor - Network: ";
    
    /**
     * loadScriptPanel looks up TEMPLATE_FILE_NAME under the "rss/" preferences folder before it
     * falls back to any classpath template.
     */
    public final static String    TEMPLATE_FILE_NAME         = "StateVariable.template";
	public final static String    INIT_TEMPLATE_FILE_NAME    = "StateVariableInit.template";
	public final static String    CLEANUP_TEMPLATE_FILE_NAME = "StateVariableCleanup.template";
	
	/**
	 * Classpath templates used when the preferences folder has no template. loadScriptPanel first
	 * asks this class for the resource, then asks its class loader, which reads the name from the
	 * classpath root.
	 */
	public final static String    JAR_TEMPLATE_FILE          = "hec/rss/client/" + TEMPLATE_FILE_NAME;
	private final static String    JAR_INIT_TEMPLATE_FILE     = "hec/rss/client/StateVariableInit.template";
	private final static String    JAR_CLEANUP_TEMPLATE_FILE  = "hec/rss/client/StateVariableCleanup.template";

	/**
	 * exportForm writes these headers between the scripts and importForm splits on them, so both
	 * sides must use identical text, including the leading and trailing newlines. split treats
	 * them as regular expressions, which works only while they contain no metacharacters.
	 */
	private static final String INIT_SECTION_HEADER 
			= "#####\n##### STATE VARIABLE SCRIPT INITIALIZATION SECTION\n#####\n\n";
	private static final String MAIN_SECTION_HEADER 
			= "\n\n#####\n##### STATE VARIABLE SCRIPT COMPUTATION SECTION\n#####\n\n";
	private static final String CLEANUP_SECTION_HEADER 
			= "\n\n#####\n##### STATE VARIABLE SCRIPT CLEANUP SECTION\n#####\n\n";
 
	// Controls
    private RmaJComboBox  _combobox;
    /**
     * Holds the list of this network's state variables, plus the name and description shown for
     * the selected one.
     */
    private SelectorPanel _selectorPanel;
    /**
     * Container for the parameter fields and the type radios; setFormEnabled enables or disables
     * it as a whole.
     */
    private JPanel        _paramPanel;
    private RmaJTextField _paramNameTxt;
    private RmaJComboBox  _paramTypeCombo;
    /**
     * Stored as the variable's alwaysCompute flag; in scriptless mode it is cleared and disabled.
     */
    private RmaJCheckBox  _alwaysComputeCheck;
    // For choosing script or Java classfile
    private RmaJRadioButton _useJavaClassRadio;	
    /**
     * The three type radios share one ButtonGroup, so exactly one of them is selected and saveForm
     * stores one true flag among useJavaClass and asSlave, or neither for a script.
     */
    private RmaJRadioButton _useScriptRadio;
    private RmaJRadioButton _slaveSVRadio;
    /**
     * Java class path text. It is editable only in Java Class mode, but saveForm stores whatever
     * it holds in every mode.
     */
    private RmaJTextField _javaClassField;
    // Menu items
    private JMenuItem             _newMenuItem;
    private JMenuItem             _saveMenuItem;
    private JMenuItem             _renameMenuItem;
    private JMenuItem             _deleteMenuItem;
    /**
     * Created in buildMenus; until then getUndoMenuItem returns null.
     */
    private JMenuItem             _undoMenuItem;
    private JMenuItem 			  _cutMenuItem;
    private JMenuItem			  _copyMenuItem;
    private JMenuItem			  _pasteMenuItem;
    private JMenuItem             _importMenuItem;
    private JMenuItem             _exportMenuItem;
    /**
     * Guards buildControls so a second call does not add a second set of controls and tabs.
     */
    private boolean       _controlsBuilt = false;
    /**
     * Dispatches menu actions to methods of this dialog that are named by string in buildMenus.
     */
    private ReflectMultiListener _listener;
	/**
	 * Set by fillForm(RssSystem). New, delete, close and save dereference it, so the network must
	 * be filled before those actions run.
	 */
	private RssSystem _network;
    /**
     * Variable currently shown in the form, or null when the network has none or it was just
     * deleted.
     */
    private StateVariable _stateVariable;
	/**
	 * Set true after newStateVariable adds a variable, and cleared by fillForm(StateVariable) and
	 * by a successful saveForm. If closeEditor sees it set when the user declines to save, it
	 * deletes the unsaved new variable from the network.
	 */
	private boolean _createdStateVariable;
    private JTabbedPane _tabbedPane;
    private ScriptPanel _initScriptPanel;
    private ScriptPanel _mainScriptPanel;
    private ScriptPanel _cleanupScriptPanel;
    /**
     * Canonical path of the last imported or exported file, preselected in the next file chooser.
     */
    private String _externalFileName = null;
	/**
	 * Advanced options from the "rss" child workspace. The value is null when there is no
	 * workspace, no such child, or the remote call fails.
	 */
	private RssAdvancedOptions _opt = null;
	/**
	 * Current title without the modified asterisk.
	 */
	private String _title;

    /**
     * Constructor
     */
    public StateVariableDialog(Frame owner, boolean modal)
    {
        // Options are fetched before buildControls because whether the Java Class radio and its
        // field are laid out depends on them.
        super(owner, modal);
		ClientWorkspace workspace =  ClientApp.Workspace();
		if(workspace != null)
		{
			RssRmiWorkspace rssWorkspace = (RssRmiWorkspace)(workspace.getChildWorkspace("rss"));
			if(rssWorkspace != null)
			{
				// A RemoteException is swallowed and leaves _opt null, which the layout treats as
				// allowing Java classes.
				try 
				{
					_opt = rssWorkspace.getRssAdvancedOptions();
				}
				catch(RemoteException e) {}
			}
		}
        // buildControls must come first, because addListeners attaches to the selector, tabs and
        // radios that it creates.
        buildControls();
        addListeners();
    }
  
    /**
     * Constructor
     */
    public StateVariableDialog(Dialog owner, boolean modal)
    {
        // Same sequence as the Frame constructor, but owned by a dialog.
        super(owner, modal);
		ClientWorkspace workspace =  ClientApp.Workspace();
		if(workspace != null)
		{
			RssRmiWorkspace rssWorkspace = (RssRmiWorkspace)(workspace.getChildWorkspace("rss"));
			if(rssWorkspace != null)
			{
				try 
				{
					_opt = rssWorkspace.getRssAdvancedOptions();
				}
				catch(RemoteException e) {}
			}
		}
        buildControls();
        addListeners();
    }


    /**
     * Constructs the user interface.
     */
    protected void buildControls()
    {
        if ( _controlsBuilt ) return;
        // The close button does not hide the dialog by itself; closing goes through the window
        // listener added in addListeners.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

        _listener = new ReflectMultiListener();

		// _title is kept apart from the visible title so setModified can add or remove the
		// asterisk without stacking.
		_title = TITLE;
        setTitle(TITLE);
 
		getContentPane().setLayout(new GridBagLayout());
         
        // ---- Selector Panel
        _selectorPanel  = new SelectorPanel(TreeSelectionModel.SINGLE_TREE_SELECTION);
        _selectorPanel.setNameLabel("Name:");
        _selectorPanel.setNameLabelMnemonic('N');
        // Only the width is forced to 200; the combo box keeps its preferred height.
        Dimension size = _selectorPanel.getComboBox().getPreferredSize();
        size.width = 200;
        _selectorPanel.getComboBox().setPreferredSize(size);
              
        // Position list combobox panel.
        int gridy = 0;
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = gridy;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.insets(5, 5, 0, 5);
        c.weightx = 1;
        getContentPane().add(_selectorPanel, c);
        // gridy counts content-pane rows: selector 0, separator 1, parameter panel 2, tab pane 3.
        gridy += 1;
 
		// Separator
		JSeparator sep1 = new JSeparator();
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = gridy;
        c.gridwidth = 2;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.insets(5, 5, 0, 5);
		c.weightx = 1;
		getContentPane().add(sep1, c);
		gridy += 1;
 
        // Parameter panel
		_paramPanel = new EnabledJPanel(new GridBagLayout());
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = gridy;
        c.gridwidth = 2;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.insets(5, 5, 0, 5);
		c.weightx = 1;
		getContentPane().add(_paramPanel, c);
		gridy += 1;
        
        // --- Parameter Name Label
        JLabel paramNameLbl = new JLabel("Parameter Name:");
        paramNameLbl.setDisplayedMnemonic('P');
        int gridx = 0;
        // Row 0 of the parameter panel runs left to right as name label, name field, type label,
        // type combo and check box, at gridx 0 to 4.
        c = new GridBagConstraints();
        c.gridx = gridx;
        c.gridy = 0;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.NONE;
        c.insets = RmaInsets.insets(5, 5, 0, 5);
        c.weightx = 0;
        _paramPanel.add(paramNameLbl, c);
        gridx += 1;
        
        // -- Parameter Name field
        _paramNameTxt = new RmaJTextField();
        paramNameLbl.setLabelFor(_paramNameTxt);
        _paramNameTxt.setToolTipText("This becomes the DSS C Part when the Time Series is written to disk");
        paramNameLbl.setLabelFor(_paramNameTxt);
        c = new GridBagConstraints();
        c.gridx = gridx;
        c.gridy = 0;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.insets(5, 5, 0, 5);
        c.weightx = 1;
        _paramPanel.add(_paramNameTxt, c);
        gridx += 1;
        
        // --- Parameter Type Label
        JLabel paramTypeLbl = new JLabel("Parameter Type:");
        paramTypeLbl.setDisplayedMnemonic('T');
        c = new GridBagConstraints();
        c.gridx = gridx;
        c.gridy = 0;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.NONE;
        c.insets = RmaInsets.insets(5, 5, 0, 5);
        c.weightx = 0;
        _paramPanel.add(paramTypeLbl, c);
        gridx += 1;
        
        // -- Parameter Type combo
        _paramTypeCombo = new RmaJComboBox(Parameter.getAvailableParameters());
        _paramTypeCombo.setModifiable(true);
        paramTypeLbl.setLabelFor(_paramTypeCombo);
        _paramTypeCombo.setToolTipText("This is the units used for this State Variable");
        c = new GridBagConstraints();
        c.gridx = gridx;
        c.gridy = 0;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.insets(5, 5, 0, 5);
        c.weightx = 1;
        _paramPanel.add(_paramTypeCombo, c);
        gridx += 1;
        
        // -- Always Compute field
        _alwaysComputeCheck = new RmaJCheckBox("Compute As Post Process");
        _alwaysComputeCheck.setToolTipText("<html>The State Variable will be computed even if<br>it is not referenced by an active rule</html>");
        c = new GridBagConstraints();
        c.gridx = gridx;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.insets(5, 5, 0, 5);
        c.weightx = 0;
        _paramPanel.add(_alwaysComputeCheck, c);
                
        // gridx is reset so the type panel starts at column 0 of row 1 and spans four columns.
        gridx = 0;
        // -- Script/Java Option/control panel
        JPanel optionPanel = new JPanel(new GridBagLayout());
        optionPanel.setBorder(BorderFactory.createTitledBorder("State Variable Type"));
        c = new GridBagConstraints();
        c.gridx = gridx;
        c.gridy = 1;
        c.gridwidth = 4;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.insets(5, 5, 0, 5);
        c.weightx = 1;
        _paramPanel.add(optionPanel, c);

        // radio buttons for choosing Java or Jython
		int optGridx = 0;
        // The type panel places Jython in column 0, Scriptless in column 1, Java Class in column 2
        // and the class path field in column 3.
        _useScriptRadio = new RmaJRadioButton("Jython Script");
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = optGridx;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 0, 0, 5);
		gbc.weightx = 0;
		optionPanel.add(_useScriptRadio, gbc);
		optGridx = 1;
        _useScriptRadio.setSelected(true);        
        
        // Scriptless radio, stored by saveForm as the variable's slave flag.
        _slaveSVRadio = new RmaJRadioButton("Scriptless");
        _slaveSVRadio.setToolTipText("Creates a time series for use by other scripted variables and rules");
        gbc = new GridBagConstraints();
        gbc.gridx = optGridx;
		gbc.gridy = 0;
		// slaveSV radio button on far right of window if java radio option is hidden
		if(_opt == null || !_opt._allowStateVarAsJavaClass)
		{
			// Without the Java radio and field, this cell takes all the spare width, so the
			// NORTHEAST anchor pushes the button to the right edge.
			gbc.weighty = 1;
			gbc.weightx = 1;
		}
		gbc.anchor = GridBagConstraints.NORTHEAST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 5, 0, 0);
        optionPanel.add(_slaveSVRadio,gbc);
        optGridx = 2;
        
        // Created and grouped even when it is not added to the panel, so isSelected calls on it
        // still work and simply return false.
        _useJavaClassRadio = new RmaJRadioButton("Java Class");
		gbc = new GridBagConstraints();
		gbc.gridx = optGridx;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 0, 0, 5);
		gbc.weightx = 0;
		// Hide java class option if disabled in advanced options
        if(_opt == null || _opt._allowStateVarAsJavaClass)
		{
			// Shown when options are unknown or allow Java classes; the class path field below
			// uses the same test.
			optionPanel.add(_useJavaClassRadio, gbc);
		}
                
        optGridx = 3;
        // field for Java class path
        _javaClassField = new RmaJTextField();
		gbc = new GridBagConstraints();
		gbc.gridx = optGridx;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.insets(0, 0, 0, 0);
        // When shown, the field takes all the extra row width.
        if(_opt == null || _opt._allowStateVarAsJavaClass)
		{
			gbc.weightx = 1;
			optionPanel.add(_javaClassField, gbc);
		}
        
        // button group handles selections
        ButtonGroup option = new ButtonGroup();
        // Jython Script was selected above, so a new dialog starts in script mode.
        option.add(_useScriptRadio);
        option.add(_useJavaClassRadio);
        option.add(_slaveSVRadio);
        
        // The Tab Panel
        _tabbedPane = new JTabbedPane();
        // The tab pane sits in row 3 and takes all the vertical weight, so resizing the dialog
        // grows the script editors.
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = gridy;
        c.weightx = 1;
        c.weighty = 1;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.BOTH;
        c.insets = RmaInsets.INSETS5505;
        getContentPane().add(_tabbedPane, c);
        
        // The tab order is initialization, main, cleanup (indexes 0 to 2). setToolTipTextAt,
        // setSelectedIndex(1) and setVisible all rely on that order.
        _initScriptPanel = new ScriptPanel(this);
        _tabbedPane.addTab("Initialization", _initScriptPanel);
        
        _mainScriptPanel = new ScriptPanel(this);
        _tabbedPane.addTab("Main", _mainScriptPanel);
        
        _cleanupScriptPanel = new ScriptPanel(this);
        _tabbedPane.addTab("CleanUp", _cleanupScriptPanel);
        
        _tabbedPane.setToolTipTextAt(0, "The script that is run during compute initialzation.");
        _tabbedPane.setToolTipTextAt(1, "The script that is run during compute.");
        _tabbedPane.setToolTipTextAt(2, "The script that is run during compute cleanup.");       

        // Menus are built after the tabs, because buildMenus binds Undo through the main panel's
        // builder.
        buildMenus();
        // pack runs before setLocationRelativeTo so that positioning uses the final size.
        pack();
        _controlsBuilt = true;
        setLocationRelativeTo(getParent());
        // The Main tab is selected first; setVisible selects it again each time the dialog is
        // shown.
        _tabbedPane.setSelectedIndex(1);
    }


    /**
     * Adds listemers to controls
     */
    protected void addListeners()
    {
        // Each listener receives this dialog and reaches its private state through the static
        // accessors at the end of the class.
        _selectorPanel.addItemListener(new StateVariableItemListener(this));

        // Needed because DO_NOTHING_ON_CLOSE leaves window closing entirely to this listener.
        addWindowListener(new DialogWindowListener(this));
       
        _tabbedPane.addChangeListener(new StateVariableTabChangeListener(this));

        _useScriptRadio.addItemListener(new StateVariableSelectionListener(this));
        _useJavaClassRadio.addItemListener(new StateVariableModeListener(this)); 
        _slaveSVRadio.addItemListener(new StateVariableOptionListener(this)); 
    }
    
   
    /**
     * Sets the availability of various tabs and controls.  
     * Depends on whether using Jython script, Java class or
     * no script at all.
     */
    private void updateControlStates()
    {
        // The branches follow the button group. Script mode enables the tabs and builders and
        // locks the class field, Java mode does the reverse, and scriptless mode locks both and
        // forces the post-process box off.
        if (_useScriptRadio.isSelected())
        {
        	_javaClassField.setEditable(false);
        	_javaClassField.setEnabled(false);

        	_tabbedPane.setEnabled(true);
        	ScriptPanel.getScriptBuilderPanel(_mainScriptPanel).setEnabled(true);
        	ScriptPanel.getScriptBuilderPanel(_cleanupScriptPanel).setEnabled(true);
        	ScriptPanel.getScriptBuilderPanel(_initScriptPanel).setEnabled(true);
        	
            _alwaysComputeCheck.setEnabled(true);

        }
        else if (_useJavaClassRadio.isSelected())
        {
        	_javaClassField.setEditable(true);
        	_javaClassField.setEnabled(true);

        	_tabbedPane.setEnabled(false);
        	ScriptPanel.getScriptBuilderPanel(_mainScriptPanel).setEnabled(false);
        	ScriptPanel.getScriptBuilderPanel(_cleanupScriptPanel).setEnabled(false);
        	ScriptPanel.getScriptBuilderPanel(_initScriptPanel).setEnabled(false);
        	
            _alwaysComputeCheck.setEnabled(true);
        }
		else if (_slaveSVRadio.isSelected())
        {
        	_javaClassField.setEditable(false);
        	_javaClassField.setEnabled(false);
			
			_tabbedPane.setEnabled(false);
        	ScriptPanel.getScriptBuilderPanel(_mainScriptPanel).setEnabled(false);
        	ScriptPanel.getScriptBuilderPanel(_cleanupScriptPanel).setEnabled(false);
        	ScriptPanel.getScriptBuilderPanel(_initScriptPanel).setEnabled(false);
			
			// The box is cleared before it is disabled, so a later save of a scriptless variable
			// stores alwaysCompute false.
			_alwaysComputeCheck.setSelected(false);
			_alwaysComputeCheck.setEnabled(false);
        }
    }

   
    /**
     * Passing on the STate Change to parent.
     */
    protected void tabChangedAction() 
    {
        // Refreshes the Edit menu for whichever tab is now selected.
        updateEditMenu();
    }


    /**
     * Builds the menu bar.
     */
    protected void buildMenus()
    {
        // Each action item is registered with the string name of a public method of this dialog.
        // Renaming newStateVariable, saveStateVariable, renameStateVariable, deleteStateVariable,
        // importStateVariable, exportStateVariable, closeEditor, undoStateVariable, cutText,
        // copyText or pasteText requires changing the matching string here.
        JMenuBar menuBar = new JMenuBar();
        
        // StateVariable menu
        JMenu scriptMenu = new JMenu("StateVariable");
        scriptMenu.setMnemonic('S');
        menuBar.add(scriptMenu);
        
        // New and Save use Ctrl+N and Ctrl+S; Rename and Delete have mnemonics but no
        // accelerators.
        _newMenuItem = new JMenuItem("New", KeyEvent.VK_N);
        _newMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, Event.CTRL_MASK));
        _newMenuItem.addActionListener(_listener.add(this, _newMenuItem, "newStateVariable"));
        scriptMenu.add(_newMenuItem);
        
        _saveMenuItem = new JMenuItem("Save", KeyEvent.VK_S);
        _saveMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.CTRL_MASK));
        _saveMenuItem.addActionListener(_listener.add(this, _saveMenuItem, "saveStateVariable"));
        scriptMenu.add(_saveMenuItem);
        
        _renameMenuItem = new JMenuItem("Rename", KeyEvent.VK_R);
        _renameMenuItem.addActionListener(_listener.add(this, _renameMenuItem, "renameStateVariable"));
        scriptMenu.add(_renameMenuItem);

        _deleteMenuItem = new JMenuItem("Delete", KeyEvent.VK_D);
        _deleteMenuItem.addActionListener(_listener.add(this, _deleteMenuItem, "deleteStateVariable"));
        scriptMenu.add(_deleteMenuItem);
        
        scriptMenu.addSeparator();

        // Import uses M as both its mnemonic and its Ctrl accelerator.
        _importMenuItem = new JMenuItem("Import", KeyEvent.VK_M);
		_importMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_M, Event.CTRL_MASK));
        _importMenuItem.addActionListener(_listener.add(this, _importMenuItem, "importStateVariable"));
        scriptMenu.add(_importMenuItem);

                _exportMenuItem = new JMenuItem("Export", KeyEvent.VK_E);
				_exportMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, Event.CTRL_MASK));
                _exportMenuItem.addActionListener(_listener.add(this, _exportMenuItem, "exportStateVariable"));
                scriptMenu.add(_exportMenuItem);        
        
        scriptMenu.addSeparator();
        
        JMenuItem item = new JMenuItem("Close", KeyEvent.VK_C);
        item.addActionListener(_listener.add(this, item, "closeEditor"));
        scriptMenu.add(item);
        
        // Edit menu
        JMenu editMenu = new JMenu("Edit");
        editMenu.setMnemonic('E');
        
        menuBar.add(editMenu);

		// The Edit menu gets its own listener so its items can be updated when the menu is used.
		editMenu.addMenuListener(new StateVariableEditMenuListener(this));
        
        // Ctrl+Z is the accelerator; updateMenus later replaces the item's action with the text
        // area's undo action.
        _undoMenuItem = new JMenuItem("Undo", KeyEvent.VK_U);
        _undoMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, Event.CTRL_MASK));
        _undoMenuItem.addActionListener(_listener.add(this, _undoMenuItem, "undoStateVariable"));
        
        editMenu.add(_undoMenuItem);
        editMenu.addSeparator();
        
        _cutMenuItem = new JMenuItem("Cut", KeyEvent.VK_T);
        _cutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, Event.CTRL_MASK));
        _cutMenuItem.addActionListener(_listener.add(this, _cutMenuItem, "cutText"));
        editMenu.add(_cutMenuItem);
        
        _copyMenuItem = new JMenuItem("Copy", KeyEvent.VK_C);
        _copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Event.CTRL_MASK));
        _copyMenuItem.addActionListener(_listener.add(this, _copyMenuItem, "copyText"));
        editMenu.add(_copyMenuItem);
        
        _pasteMenuItem = new JMenuItem("Paste", KeyEvent.VK_P);
        _pasteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, Event.CTRL_MASK));
        _pasteMenuItem.addActionListener(_listener.add(this, _pasteMenuItem, "pasteText"));
        editMenu.add(_pasteMenuItem);
        
        setJMenuBar(menuBar);
        
        // _undoMenuItem exists only from this point on, so Undo is bound through the main tab's
        // builder here rather than when the tabs are built.
        ScriptPanel sp = _mainScriptPanel;
        ScriptBuilderPanel bp = sp.getScriptPanel();
        bp.updateMenus();
    }
    
    /**
     * Enable/disable appropriate menu items depending on tab selection.
     */
    protected void updateEditMenu()
    {
    	// The cast holds because buildControls adds only ScriptPanels as tabs; the same assumption
    	// is made in cut, copy, paste, undo and setModified.
    	ScriptPanel sp = (ScriptPanel)(_tabbedPane.getSelectedComponent());
    	ScriptBuilderPanel bp = sp.getScriptPanel();
    	RSyntaxTextArea area =  bp.getScriptTextArea();

    	// The undo action is looked up statically from the text area class rather than from this
    	// tab's area instance.
    	RecordableTextAction undoAction = RSyntaxTextArea.getAction(RSyntaxTextArea.UNDO_ACTION) ;
    	_undoMenuItem.setAction(undoAction);
    	
    	// getSelectedText returns null when nothing is selected, which disables Cut and Copy.
    	String selected =  area.getSelectedText();
    	boolean hasSelection = (selected != null ? true:false);
    	_cutMenuItem.setEnabled(hasSelection);
    	_copyMenuItem.setEnabled(hasSelection);
    	
    	// Paste is enabled whenever the system clipboard holds any content, whatever its type.
    	Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
    	Transferable content = clip.getContents(null);
    	boolean hasClip = (content != null ? true:false);
    	_pasteMenuItem.setEnabled(hasClip);
    	
    	// updateMenus binds Undo once more and enables it when the item exists.
    	sp.getScriptPanel().updateMenus();

    }
    
    public void cutText()
    {
    	// Cut, copy and paste always act on the builder in the visible tab.
    	ScriptPanel sp = (ScriptPanel)(_tabbedPane.getSelectedComponent());
    	sp.getScriptPanel().cut();
    }
    
    public void copyText()
    {
    	ScriptPanel sp = (ScriptPanel)(_tabbedPane.getSelectedComponent());
    	sp.getScriptPanel().copy();
    }
    
    public void pasteText()
    {
    	ScriptPanel sp = (ScriptPanel)(_tabbedPane.getSelectedComponent());
    	sp.getScriptPanel().paste();
    }
    
 
    /**
     * Saves the currently displayed StateVariable
     * @return true if successful
     */
    public boolean saveStateVariable()
    {
        // With no current variable, saveForm returns true without validating or writing anything.
        return saveForm(_stateVariable);
    }

    /**
     * Imports the currently displayed SV
     * @return true if successful
     */
    public boolean importStateVariable()
    {
        // Import fills the three script tabs but changes the variable only after a later Save.
        return importForm(_stateVariable);
    }

    /**
     * Exports the currently displayed SV
     * @return true if successful
     */
    public boolean exportStateVariable()
    {
        // Export writes the tabs' current text, including unsaved edits.
        return exportForm(_stateVariable);
    }
 
    /**
     * Renames the currently displayed StateVariable
     */
    public void renameStateVariable()
    {
        // Nothing to rename when no variable is shown.
        if (_stateVariable == null) return;

        // The Jython name document constrains what can be typed into the name field.
        NameDialog nd = new NameDialog(this, "Rename State Variable", true);
        nd.setNameFieldDocument(new JythonNameDocument());
        String oldName = _stateVariable.getName();

        nd.setName(_stateVariable.getName());
        nd.setDescription(_stateVariable.getDescription());
        // Every selector item is cast to StateVariable. The name list includes the current
        // variable's own name.
        List list = _selectorPanel.getSelectorItems();
        List<String> names = new ArrayList<String>(list.size());
        for (int i=0; i< list.size(); ++i)
        {
            names.add(((StateVariable)list.get(i)).getName());
        }
        nd.setExistingNames(names);
     
        nd.setVisible(true);
        // Cancelling leaves the variable and the trees unchanged.
        if (nd.isCanceled()) return;
        
        // The trees are updated before the model, because renameScriptNode finds each node by the
        // old name.
        String newName = nd.getName();
        
        // Update variable tree
        renameScriptNode(_initScriptPanel, oldName, newName);
        renameScriptNode(_mainScriptPanel, oldName, newName);
        renameScriptNode(_cleanupScriptPanel, oldName, newName);
        
        // Name and description come from the dialog and are written straight into the variable.
        _stateVariable.setName(nd.getName());
        _stateVariable.setDescription(nd.getDescription());

        // Resetting the selector with its own items makes it redisplay the changed name.
        _selectorPanel.setSelectionList(_selectorPanel.getSelectorItems());
    }
    
    /**
     * renames the node in the script tree after it's been renamed in the selector
     */
	private void renameScriptNode(ScriptPanel sp, String oldName, String newName)
	{
		// Only direct children of the "State Variables" node are searched. The first child whose
		// user object equals the old name string is renamed and reported through nodeChanged; if
		// the node is missing or nothing matches, nothing happens.
		ScriptBuilderPanel bp = sp.getScriptPanel();
		DefaultMutableTreeNode node = bp.findNode("State Variables");
		if(node != null)
		{
			int cnt = node.getChildCount();
			for(int i = 0; i < cnt; i++)
			{
				DefaultMutableTreeNode n = (DefaultMutableTreeNode)(node.getChildAt(i));
				Object obj = n.getUserObject();
				if(oldName.equals(obj))
				{
					n.setUserObject(newName);
					bp.nodeChanged(n);
					return;
				}
			}
		}
	}

    /**
     * Deletes the currently selected StateVariable
     */
    public void deleteStateVariable()
    {
        // Nothing to delete when no variable is shown.
        if (_stateVariable == null) return;
        
        // Confirm
        String msg = "<html>Ok to delete State Variable <b>" + _stateVariable.getName() 
                        + "</b><br>from Network " + _network.getName() + "?";
        // Only a Yes answer deletes; No or closing the prompt leaves everything as it was.
        if (JOptionPane.showConfirmDialog(this, msg, "Confirm Delete", JOptionPane.YES_NO_OPTION) 
                        == JOptionPane.YES_OPTION)
        {
            // Delete
            if (_network.deleteStateVariable(_stateVariable))
            {
                // _stateVariable is cleared before the selector item is removed, so anything
                // reacting to that removal sees no current variable.
                StateVariable sv = _stateVariable;
                _stateVariable = null;            
                _selectorPanel.removeSelectionItem(sv);
                
                // Update leaf node
                String name = sv.getName();
                // The name is taken from the removed object, because _stateVariable is already
                // null at this point.
                removeScriptNode(_initScriptPanel, name);
                removeScriptNode(_mainScriptPanel, name);
                removeScriptNode(_cleanupScriptPanel, name);
                
                // If it was the last State Variable, disable the form.
                if (_network.getStateVariableList().size() == 0) 
                {
                    // Once the network has no variables left, the form is disabled and cleared;
                    // otherwise the selector's remaining items stay active.
                    setFormEnabled(false);
                    clearForm();
                }
            }
            else
            {
                // On failure _stateVariable is still set, so its name can go into the message.
                JOptionPane.showMessageDialog(this, 
                    "Failed to delete " + _stateVariable.getName() + " from Network",
                    "Delete Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }  
 
    
    /**
     * removes node from script tree when it's been deleted from the selector
     */
	private void removeScriptNode(ScriptPanel sp, String name)
	{
		// Only direct children of the "State Variables" node are searched, and only the first
		// child whose user object equals the name is removed.
		ScriptBuilderPanel bp = sp.getScriptPanel();
		DefaultMutableTreeNode node = bp.findNode("State Variables");
		if(node != null)
		{
			int cnt = node.getChildCount();
			for(int i = 0; i < cnt; i++)
			{
				DefaultMutableTreeNode n = (DefaultMutableTreeNode)(node.getChildAt(i));
				Object obj = n.getUserObject();
				if(name.equals(obj))
				{
					// The builder is told about the removal while the child is still attached; the
					// child is then detached from its parent.
					bp.nodeRemoved(node, n);
					node.remove(n);
					return;
				}
			}
		}
	}
 
    
    /**
     * Creates a new StateVariable
     */
    public void newStateVariable()
    {
        // If the prompt is cancelled or the save fails validation, no new variable is created.
        if (!askToSave()) return;
 
        // Built the same way as the rename dialog, so the same name rules and duplicate list
        // apply.
        NameDialog nd = new NameDialog(this, "New State Variable", true);
        nd.setNameFieldDocument(new JythonNameDocument());
 
        List list = _selectorPanel.getSelectorItems();
        List<String> names = new ArrayList<String>(list.size());
        for (int i=0; i< list.size(); ++i)
        {
            names.add(((StateVariable)list.get(i)).getName());
        }
        nd.setExistingNames(names);
       
        nd.setVisible(true);
        if (nd.isCanceled()) return;
 
        // The network creates the variable and assigns the chosen name before the description is
        // set.
        StateVariable sv = _network.newStateVariable(nd.getName());
        sv.setDescription(nd.getDescription());
        // The true argument selects the new item as it is added.
        _selectorPanel.addSelectionItem(sv, true);
		// Set after the item is added and selected, so a form refill caused by that selection
		// cannot leave the flag false.
		_createdStateVariable = true;
        
        // Update leaf node
        addScriptNode(_initScriptPanel, sv);
        // Each tab has its own tree, so the node is added to all three; the init tab was handled
        // just above.
        addScriptNode(_mainScriptPanel, sv);
        addScriptNode(_cleanupScriptPanel, sv);

        // Marks the dialog modified so closing prompts. A No answer then deletes this variable,
        // because _createdStateVariable is set.
        setModified(true);
    }



    /**
     * Add node to the script tree when a new StateVariable is added.
     */
	private void addScriptNode(ScriptPanel panel, StateVariable sv)
	{
		// Adds the variable as a child of "State Variables" and expands that branch so the new
		// leaf is visible; getPathToRoot supplies the branch's path from the root.
		ScriptBuilderPanel bp = panel.getScriptPanel();
		DefaultMutableTreeNode node = bp.findNode("State Variables");
		if(node != null)
		{
			JTree tree = bp.getTree();
			bp.addChildNode(sv, node, true);
			TreeNode[] path = ((DefaultTreeModel)(tree.getModel())).getPathToRoot(node);
			if(path != null)
			{
				tree.expandPath(new TreePath(path));
			}
		}
		// The script's undo history is cleared in every case, even when no "State Variables" node
		// exists.
		bp.discardAllEdits();
	}


    /**
     * Asks to save if modified
     * @return true if able to discard
     */
    protected boolean askToSave()
    {
        // Prompts only when the dialog is modified and a variable is shown. Yes returns the save
        // result, so failed validation stops the caller; No discards the edits; Cancel or closing
        // the prompt returns false.
        if (isModified() && _stateVariable != null)
        {
            int response = JOptionPane.showConfirmDialog(this,
                _stateVariable.getName() + " has changed. Save Changes?",
                "Save", JOptionPane.YES_NO_CANCEL_OPTION);

            if (response == JOptionPane.YES_OPTION)
                return saveForm(_stateVariable);
            else if (response == JOptionPane.NO_OPTION)
                return true;
            else
                return false;
        }
        return true;
    }


    /**
     * Closes editor
     */
    public void closeEditor()
    {
        // An unmodified dialog is just hidden.
        if (isModified())
        {
            // Ask to save
            int res = JOptionPane.showConfirmDialog(this,
                            "Save Changes?", "Save Changes", JOptionPane.YES_NO_CANCEL_OPTION);
            // Cancel keeps the dialog open with all edits in place.
            if (res == JOptionPane.CANCEL_OPTION) return;
            
            // Yes hides the dialog only when validation passes; otherwise it stays open for
            // corrections.
            if (res == JOptionPane.YES_OPTION)
            {
                // Save before closing
                if (!saveStateVariable()) return;
            }
            else if (res == JOptionPane.NO_OPTION)
            {
                // Declining to save a just-created variable removes it from the network and the
                // selector.
                if (_createdStateVariable)
                {
                    // They said don't save changes to a new StateVariable, so restore network
                    // to original state.
                    _network.deleteStateVariable(_stateVariable);
                    // _stateVariable is cleared before the selector item is removed, as in
                    // deleteStateVariable.
                    StateVariable sv = _stateVariable;
                    _stateVariable = null;
                    _selectorPanel.removeSelectionItem(sv);
                }

                // When the prompt is closed without an answer, none of these branches runs, so the
                // dialog hides with its modified flag unchanged.
                setModified(false);
            }
        }
        setVisible(false);
    }


    /**
     * Set the modified flag to true/false
     * @param modified true if changes are made
     */    
    @Override
    public void setModified(boolean modified)
    {
    	ScriptPanel sp = (ScriptPanel)(_tabbedPane.getSelectedComponent());
    	        
        // The asterisk is appended to the stored base title, so repeated calls never add more than
        // one.
        if (modified)
        {
            setTitle(_title + "*");
        }
        else
        {
            setTitle(_title);
        }
        super.setModified(modified);
    }


    /**
     * Fills the form with the State Variables of the specified network
     * @param network the network that owns the SVs
     */
    public void fillForm(RssSystem network)
    {
        // When the same network is filled again, the selected variable is remembered; for a new
        // network the first item is selected instead.
        StateVariable toSelect = null;
        if (network == _network) toSelect = (StateVariable)_selectorPanel.getSelectedItem();
            
        clearForm();
        _initScriptPanel.clearPanel();
        _mainScriptPanel.clearPanel();
        _cleanupScriptPanel.clearPanel();
         
        // The panels below and later actions rely on _network, so it is set before anything is
        // loaded.
        _network = network;

        // Each tab rebuilds its tree from the network.
        _initScriptPanel.fillPanel(network); 
        _mainScriptPanel.fillPanel(network); 
        _cleanupScriptPanel.fillPanel(network); 

        // network must not be null here, because it is dereferenced directly.
        List list = network.getStateVariableList();
        _selectorPanel.setSelectionList(list);

        // With no variables the form is disabled and no selection is made.
        if (list.size() == 0)
        {
            setFormEnabled(false);
        }
        else if (toSelect != null && list.contains(toSelect))
        {
            // The remembered variable is reselected and its fields are reloaded directly.
            _selectorPanel.setSelectedItem(toSelect);
            fillForm(toSelect);
        }
        else
        {
            // Otherwise only the selection is set to the first item; no form fill is called here.
            _selectorPanel.setSelectedIndex(0);
        }

        // The title is rebuilt from the base prefix and the network name, without the asterisk.
        _title = TITLE + network.getName();
        setTitle(_title);
    }
     
        
    /**
     * Fills the form with the specified StateVariable
     * @param sv the StateVariable to fill the form with
     */
    protected void fillForm(StateVariable sv)
    {
		// Every fill starts as not newly created; newStateVariable sets the flag again after its
		// selection.
		_createdStateVariable = false;
        

    	// All scripts and the class path are cleared first, so no text from the previous variable
    	// is left over.
    	_initScriptPanel.clearPanel();
    	_mainScriptPanel.clearPanel();
    	_cleanupScriptPanel.clearPanel();
    	_javaClassField.setText("");
    	_stateVariable = sv;
        // With no variable, the undo history is cleared so Undo cannot bring back the previous
        // variable's script.
        if (sv == null) 
        {
        	_initScriptPanel.getScriptPanel().discardAllEdits();
        	_mainScriptPanel.getScriptPanel().discardAllEdits();
        	_cleanupScriptPanel.getScriptPanel().discardAllEdits();
    
            setFormEnabled(false);
        }
        else
        {
            // Enabled before loading, and setFormEnabled reads _stateVariable, which was assigned
            // just above.
            setFormEnabled(true);
        
            String mainScript = sv.getScript();
            String initScript = sv.getInitScript();
            String cleanupScript = sv.getCleanupScript();
            
            // An empty or null stored script is shown as template text, so a variable saved with
            // "" reopens showing the template.
            loadScriptPanel(_initScriptPanel, initScript, JAR_INIT_TEMPLATE_FILE);
            loadScriptPanel(_mainScriptPanel, mainScript, JAR_TEMPLATE_FILE);
            loadScriptPanel(_cleanupScriptPanel, cleanupScript, JAR_CLEANUP_TEMPLATE_FILE);
                            
            _paramNameTxt.setText(sv.getParamName());
            _paramTypeCombo.setSelectedItem(sv.getParamType());
            _alwaysComputeCheck.setSelected(sv.getAlwaysCompute());
        
			// Jython/java button initialization
			_useScriptRadio.setSelected(!sv.useJavaClass());
			// With the script radio set just before, this gives: a script variable keeps Jython; a
			// slave moves the group to Scriptless; a Java variable clears Jython, and the code
			// below then picks Java or falls back to Jython. Example: isSlave true, useJavaClass
			// false selects Jython first, then Scriptless.
			_slaveSVRadio.setSelected(sv.isSlave());
			if(sv.isSlave())
			{
				_javaClassField.setEnabled(false);
				_useJavaClassRadio.setEnabled(false);				
				_alwaysComputeCheck.setEnabled(false);
			}
			// A Java variable selects the Java radio and shows its class path only when the
			// options allow Java classes; otherwise, or when options are unknown, it is shown in
			// script mode.
			if(_opt != null)
			{
				if(_opt.allowStateVarsAsJavaClasses() && sv.useJavaClass())
				{
					_useJavaClassRadio.setSelected(sv.useJavaClass());
					_javaClassField.setText(sv.getJavaClasspath());
				}
				else if(!_opt.allowStateVarsAsJavaClasses() && sv.useJavaClass())
				{
					_useScriptRadio.setSelected(true);
				}
			}
			else if(_opt == null && sv.useJavaClass())
			{
				_useScriptRadio.setSelected(true);
			}
        	// Control states follow from whichever radio is now selected.
        	updateControlStates();
        
            // Cleared last, so any changes fired while loading the controls do not count as edits.
            setModified(false);
        }
    }
    
    
    /**
     * Fills the given ScriptPanel the a template or the given script text
     */
    private void loadScriptPanel(ScriptPanel sp, String script, String tmpFile)
    {
    	// A non-empty script is shown as is and its undo history cleared. Otherwise text comes
    	// from the preferences template named by TEMPLATE_FILE_NAME, and tmpFile is used only when
    	// that is missing.
    	BufferedReader reader = null;
    	if(script != null && script.length() > 0)
    	{
    		sp.getScriptPanel().setScriptText(script);           
		    sp.getScriptPanel().discardAllEdits();
		    return;
    	}
		else
		{
			// Preferences template, looked up under "rss/".
			reader = PreferencesManager.getBufferedReader("rss/" + TEMPLATE_FILE_NAME);
			if (reader == null) 
	      	{
	           // Couldn't find external template file, so use one from the jar
	         	InputStream is = getClass().getResourceAsStream(tmpFile);
	         	// If the lookup through this class fails, the class loader is asked for the same
	         	// name.
	         	if(is == null)
	         	{
	         		ClassLoader cl = getClass().getClassLoader();
	         		is = cl.getResourceAsStream(tmpFile);
	         	}

	         	if (is == null) 
	         	{
	               // With no template found, the panel stays empty after the clearing done by the
	               // caller.
	               System.out.println("fillScriptText: failed to find file " + tmpFile);
	            }
	         	else
	         	{
	         		reader = new BufferedReader(new InputStreamReader(is));
	         		sp.getScriptPanel().setScriptTextReader(reader);
	         		// Recording the loaded template lets shouldSaveScript treat unchanged template
	         		// text as no script; the comparison ignores case.
	         		sp.setInitialScript(sp.getScriptPanel().getScriptText());
	         	}
	        }
			else
			{
	            // Templates from the preferences folder are loaded without recording an initial
	            // script.
	            sp.getScriptPanel().setScriptTextReader(reader);
	        }
		}
    	// The reader is closed for both sources, and errors on close are ignored.
    	if (reader != null) 
    	{
    	  try { reader.close(); } catch (IOException e) {}
    	}
	    // Clearing the undo history stops Undo from erasing the template just loaded.
	    sp.getScriptPanel().discardAllEdits();
	    return;
    }

    
    /**
     * Sets the form editable if true, otherwise read only.
     * @param editable true if editable
     */
    @Override
    public void setEditable(boolean editable)
    {
        // Disabling also turns off New, Save, Rename and Delete. Enabling does not turn those
        // items back on here, but restores the tab and field states for Java or script mode;
        // scriptless mode changes nothing in this branch.
        super.setEditable(editable);
        if (!editable)
        {
            _newMenuItem.setEnabled(editable);
            _saveMenuItem.setEnabled(editable);
            _renameMenuItem.setEnabled(editable);
            _deleteMenuItem.setEnabled(editable);
        }
        if(editable)
        {
            if(_useJavaClassRadio.isSelected())
            {
                _tabbedPane.setEnabled(false);
                _javaClassField.setEditable(true);
                ScriptPanel.getScriptBuilderPanel(_mainScriptPanel).setEnabled(false);
                ScriptPanel.getScriptBuilderPanel(_cleanupScriptPanel).setEnabled(false);
                ScriptPanel.getScriptBuilderPanel(_initScriptPanel).setEnabled(false);
                
            }
            
            else if (_useScriptRadio.isSelected())
            {
                _tabbedPane.setEnabled(true);
            	_javaClassField.setEditable(false);
                ScriptPanel.getScriptBuilderPanel(_mainScriptPanel).setEnabled(true);
                ScriptPanel.getScriptBuilderPanel(_cleanupScriptPanel).setEnabled(true);
                ScriptPanel.getScriptBuilderPanel(_initScriptPanel).setEnabled(true);
            }
        }
    }
    
    /**
     * Sets the form controls enabled if true, otherwise read only.
     * @param enabled true if enabled
     */
    protected void setFormEnabled(boolean enabled)
    {
        // Selector, parameter panel, Save, Rename and Delete follow the flag directly.
        _selectorPanel.setEnabled(enabled);
        _paramPanel.setEnabled(enabled);
        _saveMenuItem.setEnabled(enabled);
        _renameMenuItem.setEnabled(enabled);
        _deleteMenuItem.setEnabled(enabled);
        
        // Tab and field states are set only when enabling with a current variable. They follow the
        // variable's stored useJavaClass flag, not the radios.
        if(_stateVariable != null && enabled)
        {
        	if(_stateVariable.useJavaClass())
        	{
        		_tabbedPane.setEnabled(false);
        		_javaClassField.setEditable(true);
                ScriptPanel.getScriptBuilderPanel(_mainScriptPanel).setEnabled(false);
                ScriptPanel.getScriptBuilderPanel(_cleanupScriptPanel).setEnabled(false);
                ScriptPanel.getScriptBuilderPanel(_initScriptPanel).setEnabled(false);
        	}
        	else
        	{
        		_tabbedPane.setEnabled(true);
        		_javaClassField.setEditable(false);
                ScriptPanel.getScriptBuilderPanel(_mainScriptPanel).setEnabled(true);
                ScriptPanel.getScriptBuilderPanel(_cleanupScriptPanel).setEnabled(true);
                ScriptPanel.getScriptBuilderPanel(_initScriptPanel).setEnabled(true);
        	}
        }
    }


    /**
     * Validates form and saves nested objects
     * @param sv StateVariable object to save
     * @return true if successful
     */
    protected boolean saveForm(StateVariable sv)
    {
        // A null variable counts as a successful save with nothing written.
        if (sv == null) return true;

        // Both checks run before anything is written, so a failed check leaves the variable
        // unchanged.
        if (_paramNameTxt.getText().length() == 0)
        {
            JOptionPane.showMessageDialog(this,
                "Please enter a Parameter Name for StateVariable " + sv.getName(),
                "Incomplete Form", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        if (_paramTypeCombo.getSelectedItem() == null)
        {
            JOptionPane.showMessageDialog(this,
                "Please select a Parameter Type for StateVariable " + sv.getName(),
                "Incomplete Form", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        
        // Set the script if it has been changed
        String script = "";
        // A script is stored only if it is non-empty and differs from the recorded template.
        // Example: an untouched template in the main tab makes shouldSaveScript false, so "" is
        // stored, and loadScriptPanel shows the template again on the next fill.
        if(_mainScriptPanel.shouldSaveScript())
        {
        	script = _mainScriptPanel.getScriptPanel().getScriptText(); 
        }
        sv.setScript(script);
        
        script = "";
        if(_initScriptPanel.shouldSaveScript())
        {
	        script = _initScriptPanel.getScriptPanel().getScriptText(); 
        }
        sv.setInitScript(script);
        
        script = "";
        if(_cleanupScriptPanel.shouldSaveScript())
        {
            script = _cleanupScriptPanel.getScriptPanel().getScriptText(); 
        }
        sv.setCleanupScript(script);
        
        // The description is taken from the selector panel, not from the variable.
        sv.setDescription(_selectorPanel.getDescription());

        sv.setParamName(_paramNameTxt.getText());
        sv.setParamType((String)_paramTypeCombo.getSelectedItem());
        sv.setAlwaysCompute(_alwaysComputeCheck.isSelected());
        // At most one of these two flags is true, because of the button group; both are false for
        // a Jython script.
        sv.setUseJavaClass(_useJavaClassRadio.isSelected());
        sv.setAsSlave(_slaveSVRadio.isSelected());
        sv.setJavaClasspath(_javaClassField.getText());
        
        
        // The dialog flag is cleared and the network is flagged modified, so the change is held by
        // the network from now on.
        setModified(false);
        _network.setModified(true);
        
        // After a save, closing with No no longer deletes this variable.
        _createdStateVariable = false;
    
        return true;
    }


    /**
     * Imports the form with info from an external Jython file
     * @param sv StateVariable object to import into
     * @return true if successful
     */
	protected boolean importForm(StateVariable sv)
	{
		// Import uses the same parameter checks as saveForm, and they run before any file is
		// chosen.
		if (sv == null) return true;
		
		if (_paramNameTxt.getText().length() == 0)
		{
			JOptionPane.showMessageDialog(this,
				"Please enter a Parameter Name for StateVariable " + sv.getName(),
				"Incomplete Form", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		if (_paramTypeCombo.getSelectedItem() == null)
		{
			JOptionPane.showMessageDialog(this,
				"Please select a Parameter Type for StateVariable " + sv.getName(),
				"Incomplete Form", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.addChoosableFileFilter(new FileNameExtensionFilter("Python Scripts", "py"));
		chooser.addChoosableFileFilter(new FileNameExtensionFilter("Text Files", "txt"));
		chooser.setAcceptAllFileFilterUsed(true);
		chooser.setDialogTitle("Import State Variable Script");
		// The last imported or exported file is preselected.
		if(_externalFileName != null)
		{
			chooser.setSelectedFile(new File(_externalFileName));
		}
		
		// Cancelling the chooser returns false without any change.
		if(chooser.showDialog(this, "Import") != JFileChooser.APPROVE_OPTION)
		{
			return false;			
		}
		try
		{
			// The canonical path is remembered even if reading the file then fails.
			_externalFileName = chooser.getSelectedFile().getCanonicalPath();
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error Importing Script",
							JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = null;
		try
		{
			// Lines are joined again with "\n", so line endings are normalised and the text always
			// ends with a newline.
			reader = new BufferedReader(new FileReader(_externalFileName));
			String line = reader.readLine();
			while(line !=null)
			{
				sb.append(line).append("\n");
				line = reader.readLine();
			}
			reader.close();		
		}
		catch(IOException e)
		{
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error Importing Script", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		String script = sb.toString();
		// Worked example: INIT_HEADER+"a\n"+MAIN_HEADER+"b\n"+CLEANUP_HEADER+"c\n" gives init
		// "a\n", main "b\n" and cleanup "c\n". A file with no headers splits into one part, so
		// init and cleanup fall back to templates and the whole file becomes the main script.
		String[] headerParts = script.split(INIT_SECTION_HEADER  , 2);
        String engine = headerParts[headerParts.length-1];
		int i = engine.indexOf(MAIN_SECTION_HEADER);
		int end = (i != -1 ? i : engine.length());
		String initScript = null;
		// Two parts mean the init header was found; its text runs up to the main header, or to the
		// end if there is none.
		if(headerParts.length > 1)
		{
			initScript = headerParts[1].substring(0,  end);
		}
		loadScriptPanel(_initScriptPanel, initScript, JAR_INIT_TEMPLATE_FILE);
	
		// engine is the text after the init header, or the whole file when that header is missing.
		headerParts = engine.split(MAIN_SECTION_HEADER , 2);
		String engineScript = headerParts[headerParts.length-1];
		i = engineScript.indexOf(CLEANUP_SECTION_HEADER);
		end = (i != -1 ? i : engineScript.length());
		String mainScript = engineScript;
		// Without a main header, engineScript is all of engine, including any cleanup section.
		if(headerParts.length > 1)
		{
			mainScript = headerParts[1].substring(0, end);
		}
		loadScriptPanel(_mainScriptPanel, mainScript, JAR_TEMPLATE_FILE);
		
		// Only text after a cleanup header becomes the cleanup script; otherwise the template is
		// loaded.
		headerParts = engineScript.split(CLEANUP_SECTION_HEADER, 2);
		String cleanupScript = null;			
		if(headerParts.length > 1)
		{
			cleanupScript = headerParts[1];
		}
		loadScriptPanel(_cleanupScriptPanel, cleanupScript, CLEANUP_TEMPLATE_FILE_NAME);

		// The tabs now differ from the variable, so the dialog is marked modified until a save or
		// discard.
		setModified(true);
		return true;
	}


	/**
	 * Export form to external script file
	 * @param sv StateVariable object to export
	 * @return true if successful
	 */
	protected boolean exportForm(StateVariable sv)
	{
		// Export uses the same null and parameter checks as saveForm.
		if (sv == null) return true;
		
		if (_paramNameTxt.getText().length() == 0)
		{
			JOptionPane.showMessageDialog(this,
				"Please enter a Parameter Name for StateVariable " + sv.getName(),
				"Incomplete Form", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		if (_paramTypeCombo.getSelectedItem() == null)
		{
			JOptionPane.showMessageDialog(this,
				"Please select a Parameter Type for StateVariable " + sv.getName(),
				"Incomplete Form", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		// Set up like the import chooser, with Python and text filters plus All Files.
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.addChoosableFileFilter(new FileNameExtensionFilter("Python Scripts", "py"));
		chooser.addChoosableFileFilter(new FileNameExtensionFilter("Text Files", "txt"));
		chooser.setAcceptAllFileFilterUsed(true);			
		chooser.setDialogTitle("Export State Variable Script");
		if(_externalFileName != null)
		{
			chooser.setSelectedFile(new File(_externalFileName));
		}
		
		if(chooser.showDialog(this, "Export") != JFileChooser.APPROVE_OPTION)
		{
			return false;			
		}
		try
		{
			// The canonical path is stored before the overwrite prompt, so the chooser preselects
			// it even if the export is declined.
			_externalFileName = chooser.getSelectedFile().getCanonicalPath();
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error Exporting Script",
							JOptionPane.ERROR_MESSAGE);
			return false;
		}
		File f = new File(_externalFileName);
		// An existing file is overwritten only after confirmation.
		if(f.exists())
		{
			String msg = "Do you wish to overwrite the existing file?\n" + _externalFileName;
			int ans = JOptionPane.showConfirmDialog(this, msg, "File Exists", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			// JOptionPane's OK_OPTION and YES_OPTION are both 0, so a Yes answer continues.
			if(ans != JOptionPane.OK_OPTION)
			{
				return false;
			}
		}
		
		StringBuilder sb = new StringBuilder();
		// The layout is init header, init text, main header, main text, cleanup header, cleanup
		// text, which is the order importForm splits on.
		sb.append(INIT_SECTION_HEADER).append(_initScriptPanel.getScriptPanel().getScriptText()).append(MAIN_SECTION_HEADER);
		sb.append(_mainScriptPanel.getScriptPanel().getScriptText()).append(CLEANUP_SECTION_HEADER).append(_cleanupScriptPanel.getScriptPanel().getScriptText());
		FileWriter writer = null;
		try
		{
			// FileWriter uses the platform default encoding, and the whole text is written in one
			// call.
			writer = new FileWriter(_externalFileName);
			writer.write(sb.toString());
			writer.flush();
			writer.close();
		}
		catch(IOException e)
		{
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error Exporting Script", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}


    /**
     * Show the form
     * @param visible true to show the form
     */
    @Override
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        // Showing the dialog always selects the Main tab, index 1.
        if (visible) _tabbedPane.setSelectedIndex(1);
    }
	
	/**
	 * Undo in the selected tab only; the other tabs keep their own undo histories.
	 */
	public void undoStateVariable()
	{
		ScriptPanel sp = (ScriptPanel)(_tabbedPane.getSelectedComponent());
		sp.getScriptPanel().undo();      
	}

	// Accessors used by the listener classes of this dialog
	static StateVariable getStateVariable(StateVariableDialog dialog)
	{
		return dialog._stateVariable;
	}

	static SelectorPanel getSelectorPanel(StateVariableDialog dialog)
	{
		return dialog._selectorPanel;
	}

	/**
	 * Gives package classes access to the private control-state update, for use after the type
	 * radios change.
	 */
	static void refreshControlStates(StateVariableDialog dialog)
	{
		dialog.updateControlStates();
	}

	/**
	 * Returns null until buildMenus has run; ScriptBuilderPanel.updateMenus checks for that.
	 */
	static JMenuItem getUndoMenuItem(StateVariableDialog dialog)
	{
		return dialog._undoMenuItem;
	}
}
