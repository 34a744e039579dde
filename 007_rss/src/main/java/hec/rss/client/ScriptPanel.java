package hec.rss.client;

import hec.rss.model.RssSystem;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;

import rma.swing.RmaInsets;
import rma.swing.RmaJTextField;

/**
 * A class that contains a ScriptBuilderPanel and fields showing the method
 * signature and the cursor position in the State Variable editor.
 */
class ScriptPanel  extends JPanel
{
    private ScriptBuilderPanel _scriptPanel;
    private RmaJTextField _functionSyntaxTxt;
    private RmaJTextField _lineColTxt;
    /**
     * Holds the template text as loaded. It stays null until a jar template is loaded into this
     * panel.
     */
    private String _initialScript;
    
    final StateVariableDialog _dialog;
    
    
    /**
     * Constructor specifying the editor dialog
     */
    public ScriptPanel(StateVariableDialog dlg)
    {
        super(new GridBagLayout());
        _dialog = dlg;
        buildControls();
        addListeners();
    }
    
    
    /**
     * Builds the user interface controls
     */
    protected void buildControls()
    {
        // The builder panel takes the whole first row and all spare space. The signature and
        // line/column fields share the row below.
        _scriptPanel = new ScriptBuilderPanel(_dialog, this);
       
        GridBagConstraints c;
        
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.BOTH;
        c.insets = RmaInsets.insets(5, 5, 0, 5);
        c.weightx = 1;
        c.weighty = 1;
        add(_scriptPanel, c);
        
        // -- Function Syntax text field
        _functionSyntaxTxt = new RmaJTextField();
        _functionSyntaxTxt.setToolTipText("This is the method signature for the selected leaf node in the tree");
        _functionSyntaxTxt.setEditable(false);
        _functionSyntaxTxt.setModifiable(false);
        
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.SOUTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.insets(5, 5, 0, 5);
        c.weightx = 1;
        c.weighty = 0;
        add(_functionSyntaxTxt, c);

        // -- Line/Col display field
        _lineColTxt = new RmaJTextField(10);
        _lineColTxt.setHorizontalAlignment(JTextField.CENTER);
        _lineColTxt.setToolTipText("The row,column at the cursor");
        _lineColTxt.setEditable(false);
        _lineColTxt.setModifiable(false);
        
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 1;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.SOUTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = RmaInsets.insets(5, 5, 0, 5);
        // The small weight lets the line/column field grow a little while the signature field
        // takes most of the width.
        c.weightx = 0.2;
        c.weighty = 0;
        add(_lineColTxt, c);
    }
    
    
    /**
     * Returns the ScriptBuilderPanel contained in this ScriptPanel
     */
    public ScriptBuilderPanel getScriptPanel() { return _scriptPanel; }
    
    
    /**
     * Returns the line/column text field
     */
    public RmaJTextField getLineColTxt() { return _lineColTxt; }
    
    
    /**
     * Returns the method signature text field
     */
    public RmaJTextField getFunctionSyntaxTxt() { return _functionSyntaxTxt; }
    
    
    /**
     * Fills the panel from the given network
     */
    public void fillPanel(RssSystem rss)
    {
       _scriptPanel.fillPanel(rss); 
    }
    
    
    /**
     * Resets to default condition
     */
    public void clearPanel()
    {
        // Only the text is cleared. The tree and the recorded initial script are kept until
        // fillPanel or a template load.
        _scriptPanel.clearScriptText();
    }
    
     
    
    /**
     * Adds listeners to controls
     */
    protected void addListeners()
    {
    }
    
    
    /**
     * Sets the script initial script (aka tmplate)
     */
    public void setInitialScript(String scriptText)
    {
        _initialScript = scriptText;
    }
    
    
    /**
     * Returns true if the current script has changed from the initial script
     * (aka template).
     */
    public boolean shouldSaveScript()
    {
        String script =  _scriptPanel.getScriptText();
        // An empty editor is never saved, so the stored script becomes "" and the template appears
        // on reload.
        if(script.length() == 0)
        {
        	return false;
        }
        // The comparison ignores case, so text that differs from the template only in letter case
        // is treated as unchanged and not saved. A null initial script makes any non-empty text
        // count as changed.
        return (!(script.equalsIgnoreCase(_initialScript)));       
    }

    // Accessor used by the dialog and listener classes
    static ScriptBuilderPanel getScriptBuilderPanel(ScriptPanel panel)
    {
        return panel._scriptPanel;
    }
}
