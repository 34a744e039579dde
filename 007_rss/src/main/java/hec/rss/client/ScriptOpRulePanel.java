/*
 * A Swing editor for a scripted operation rule, with a read-only rule name, a description, an
 * optional Java-class mode, a script editor with a function tree, and a read-only function
 * description line. setRuleRef first saves any pending edits, then fillPanel loads the new rule.
 * fillPanel fetches the advanced options over RMI to decide whether the Java-class controls
 * appear, and loads a template script when the rule has none. savePanel copies the field values
 * back into the rule and clears the modified flag. The nested ScriptPanel reaches the outer
 * panel's private controls through static accessors so it can hide them while the editor is
 * maximized.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.client.ClientWorkspace;
import hec.model.PreferencesManager;
import hec.rss.RssRmiWorkspace;
import hec.rss.model.OpRuleRef;
import hec.rss.model.ScriptOpRule;
import hec.rss.server.RssAdvancedOptions;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.rmi.RemoteException;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.DefaultJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJDescriptionField;
import rma.swing.RmaJDssPathPartField;
import rma.swing.RmaJTextField;
import rma.util.RMAIO;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTree;
import rma.swing.RmaImage;

@SuppressWarnings("serial")
public class ScriptOpRulePanel extends DefaultJPanel 
{
	public ScriptOpRulePanel()
	{
		buildControls();
	}
	/**
	 * One GridBagConstraints object is reused for every control, so weightx and weighty carry over
	 * until reset. That is why weightx returns to 0 on row 1 and weighty returns to 0 on row 5.
	 * Rows 0, 1, 2, 4 and 5 are used; row 3 stays empty.
	 */
	protected void buildControls()
	{
		setLayout(new GridBagLayout());
		_ruleNameLabel = new JLabel("Script Operation Rule");
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0; 
		c.gridy = 0;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.insets(5, 5, 0, 5);
		add(_ruleNameLabel, c);
		_ruleNameTxt = new RmaJDssPathPartField();
		// The name field accepts no typing, so its text comes only from fillPanel and clearPanel.
		_ruleNameTxt.setModifiable(false);
		_ruleNameTxt.setEditable(false);
		c.gridx = 1; 
		c.gridy = 0;
		c.gridwidth = 1;
		c.weightx = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.insets(5, 5, 0, 5);
		add(_ruleNameTxt, c);
		// An empty label in column 3 with weightx 1 shares spare width with the name field, so the
		// name field takes only part of the row. Column 2 holds nothing.
		c.gridx = 3; 
		c.gridy = 0;
		c.gridwidth = 1;
		c.weightx = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.insets(5, 5, 0, 5);
		add(new JLabel(), c);
		_descriptionLabel = new JLabel("Description");
		c.gridx = 0; 
		c.gridy = 1;
		c.gridwidth = 1;
		c.weightx = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.insets(5, 5, 0, 5);
		add(_descriptionLabel, c);
		_descriptionTxt = new RmaJDescriptionField();
		c.gridx = 1; 
		c.gridy = 1;
		c.gridwidth = 3;
		c.weightx = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.insets(5, 5, 0, 5);
		add(_descriptionTxt, c);
		_useJavaClass = new RmaJCheckBox("Use Java Class");
		c.gridx = 0; 
		c.gridy = 2;
		c.gridwidth = 1;
		c.weightx = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = RmaInsets.insets(5, 5, 0, 5);
		add(_useJavaClass, c);
		_useJavaClass.addItemListener(new UseJavaClassListener(this));
		_javaClassPathField = new RmaJTextField();
		c.gridx = 1; 
		c.gridy = 2;
		c.gridwidth = 3;
		c.weightx = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.insets(5, 5, 0, 5);
		add(_javaClassPathField, c);
		_scriptPanel = new ScriptPanel(this);
		c.gridx = 0; 
		c.gridy = 4;
		c.gridwidth = 4;
		c.weightx = 1;
		c.weighty = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.BOTH;
		c.insets = RmaInsets.insets(0, 0, 0, 0);
		add(_scriptPanel, c);
		_funcDescTxt = new RmaJTextField();
		_funcDescTxt.setEditable(false);
		c.gridx = 0; 
		c.gridy = 5;
		c.gridwidth = 4;
		c.weightx = 1;
		c.weighty = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = RmaInsets.insets(5, 5, 0, 5);
		add(_funcDescTxt, c);
	}
	/**
	 * Exactly one of the class-path field and the script editor is enabled at a time, chosen by
	 * the checkbox.
	 */
	private void applyJavaClassMode() 
	{
		if (_useJavaClass.isSelected()) {
			_javaClassPathField.setEnabled(true);
			_scriptPanel.setEnabled(false);
		} else {
			_javaClassPathField.setEnabled(false);
			_scriptPanel.setEnabled(true);
		}
	}
	@Override
	public boolean savePanel()
	{
		// With no rule loaded there is nothing to write to, so the method returns false.
		if (_currentRuleRef == null)
			return false;
		// An empty name is refused with an error dialog before any rule field is written, so a
		// failed save leaves the rule untouched.
		if (_ruleNameTxt.getText().length() == 0)
		{
			RMAIO.postError(this, "Cannot have an empty rule name!");
			return false;
		}
		// The cast assumes every rule given to this panel is a ScriptOpRule; any other type throws
		// ClassCastException here.
		ScriptOpRule rule = (ScriptOpRule) _currentRuleRef.getRule();
		// The name is written to both the rule and its reference so the two stay in step.
		_currentRuleRef.getRule().setName(_ruleNameTxt.getText());
		_currentRuleRef.setName(_ruleNameTxt.getText());
		_oldRuleName = _ruleNameTxt.getText();
		rule.setDescription(_descriptionTxt.getText());
		// When the Java-class controls are hidden, clearPanel has left the box unchecked and the
		// path empty, so those are the values stored.
		rule.setUseJavaClass(_useJavaClass.isSelected());
		rule.setJavaClassPath(_javaClassPathField.getText());
		rule.setScriptText(_scriptPanel.getScriptText());
		setModified(false);
		return true;
	}
	public void setParent(JPanel parent)
	{
		// Any panel that is not a JOperationsPanel throws ClassCastException here.
		_parent = (JOperationsPanel) parent;
	}
	public void clearPanel()
	{
		_ruleNameTxt.setText("");
		_descriptionTxt.setText("");
		_scriptPanel.setScriptText("");
		_useJavaClass.setSelected(false);
		_javaClassPathField.setText("");
	}
	public void setRuleRef(OpRuleRef ruleRef) 
	{
		// A null reference is ignored and the current rule stays loaded.
		if (ruleRef == null)
			return;
		// Unsaved edits go to the previous rule before switching. The result of savePanel is
		// ignored, so a refused save (empty name) still switches rules.
		if (isModified())
			savePanel();
		_currentRuleRef = ruleRef;
		fillPanel();
	}
	public void fillPanel() 
	{
		if (_currentRuleRef == null)
			return;
		ScriptOpRule rule = (ScriptOpRule) _currentRuleRef.getRule();
		// Clearing first keeps values from the previously shown rule from lingering in fields this
		// rule does not fill.
		clearPanel();
		ClientWorkspace w = ClientApp.Workspace();
		if (w != null)
		{
			RssRmiWorkspace rssWksp = (RssRmiWorkspace) w.getChildWorkspace("rss");
			if (rssWksp != null)
			{
				try
				{
					// A RemoteException is swallowed, leaving _opt at its value from an earlier
					// successful fetch, or null if there was none.
					_opt = rssWksp.getRssAdvancedOptions();
				}
				catch(RemoteException ex) {}
			}
		}
		// The Java-class controls are shown and filled from the rule only when options were
		// obtained and they allow it; otherwise they are hidden.
		if (_opt != null && _opt._allowScriptedRuleAsJavaClass) {
			_useJavaClass.setVisible(true);
			_javaClassPathField.setVisible(true);
			_useJavaClass.setSelected(rule.useJavaClass());
			_javaClassPathField.setText(rule.getJavaClassPath());
		} else {
			_useJavaClass.setVisible(false);
			_javaClassPathField.setVisible(false);
		}
		_ruleNameTxt.setText(rule.getName());
		_descriptionTxt.setText(rule.getDescription());
		_oldRuleName  = rule.getName();
		String ruleText = rule.getScriptText();
		
		// A rule with null or empty script text gets a template instead. The lookup tries the
		// workspace copy under "rss/", then the class-relative resource, then the class-loader
		// resource.
		if (ruleText == null || ruleText.length() == 0) 
		{
			//see if there is a template file in workspace
			BufferedReader br = PreferencesManager.getBufferedReader("rss/"+TEMPLATE_FILE_NAME);
			//see if you can get a template file somewhere (i.e. inside the jar)
			if (br == null) {
				// Class.getResourceAsStream resolves a name without a leading slash relative to
				// this class's package. That is why the class-loader lookup, which treats the name
				// as absolute, follows as a fallback.
				InputStream is = this.getClass().getResourceAsStream(JAR_TEMPLATE_FILE);
				if (is == null)
					is = this.getClass().getClassLoader().getResourceAsStream(JAR_TEMPLATE_FILE);
				// If no template is found, the editor keeps the empty text left by clearPanel and
				// a message goes to standard output.
				if (is == null)
					System.out.println("fillPanel: failed to find file "+JAR_TEMPLATE_FILE);
				else {
					br = new BufferedReader( new InputStreamReader( is));
					_scriptPanel.setScriptTextReader(br);
				}
			}
			else //found the template in workspace
			{
				_scriptPanel.setScriptTextReader(br);	
			}
			// The reader is closed once the script panel has read it; a failure to close is
			// ignored.
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}

		}
		else
			_scriptPanel.setScriptText(ruleText);
		_funcDescTxt.setEditable(false);
		_scriptPanel.setNetwork(rule.getRssSystem());
		// The function tree is built from the XML resource after the network is set.
		_scriptPanel.loadTree(XML_FILE_NAME);
		// Cleared last so that, whatever the setters above did, a freshly loaded rule counts as
		// unmodified and the next setRuleRef does not save it back.
		setModified(false);
	}
	// accessors used by the script panel and the listeners
	static void updateJavaClassMode(ScriptOpRulePanel panel)
	{
		panel.applyJavaClassMode();
	}
	static RmaJTextField getFuncDescTxt(ScriptOpRulePanel panel)
	{
		return panel._funcDescTxt;
	}
	static JLabel getRuleNameLabel(ScriptOpRulePanel panel)
	{
		return panel._ruleNameLabel;
	}
	static RmaJTextField getRuleNameTxt(ScriptOpRulePanel panel)
	{
		return panel._ruleNameTxt;
	}
	static JLabel getDescriptionLabel(ScriptOpRulePanel panel)
	{
		return panel._descriptionLabel;
	}
	static RmaJDescriptionField getDescriptionTxt(ScriptOpRulePanel panel)
	{
		return panel._descriptionTxt;
	}
	public static final String XML_FILE_NAME = "hec/rss/client/ScriptRuleTree.xml";
	public static final String TEMPLATE_FILE_NAME = "ScriptOpRule.template";
	public static final String JAR_TEMPLATE_FILE = "hec/rss/client/ScriptOpRule.template";
	private OpRuleRef _currentRuleRef;
	/**
	 * The rule name as last loaded or saved.
	 */
	private String _oldRuleName = "";
	private DefaultJPanel _parent = null;
	private JLabel _ruleNameLabel;
	private RmaJTextField _ruleNameTxt;
	private RmaJTextField _funcDescTxt;
	private JLabel _descriptionLabel;
	private RmaJDescriptionField _descriptionTxt;
	private ScriptPanel _scriptPanel;
	private RmaJCheckBox _useJavaClass;
	private RmaJTextField _javaClassPathField;
	/**
	 * Advanced options from the last successful fetch in fillPanel.
	 */
	private RssAdvancedOptions _opt = null;

	/**
	 * The script editor used by this panel, adding a maximize/restore corner button and an
	 * alternate compile button to the base builder panel.
	 */
	static class ScriptPanel extends AbstractScriptBuilderPanel
	{
	    private ImageIcon _maxImage;
	    private JButton _maxRestoreBtn;
	    private ImageIcon _restoreImage;
	    private JButton _compileBtn;
	    final ScriptOpRulePanel rulePanel;

	    /**
	     * The function text is hidden but preset to ScriptOpRule's function definition. The
	     * compile button is created here but only placed on screen while the editor is maximized.
	     */
	    ScriptPanel(ScriptOpRulePanel scriptoprulepanel)
	    {
	        super();
	        rulePanel = scriptoprulepanel;
	        _functionText.setVisible(false);
	        _functionText.setText(ScriptOpRule.getFuncDefinition());
	        JTree jtree = getTree();
	        jtree.addTreeSelectionListener(new TreeSelectionHandler(this, scriptoprulepanel, jtree));
	        _maxImage = RmaImage.getImageIcon("Images/Maximize.gif");
	        _restoreImage = RmaImage.getImageIcon("Images/restoreDown.gif");
	        _maxRestoreBtn = new JButton(_maxImage);
	        _maxRestoreBtn.setToolTipText("Maximize");
	        _scriptTextScrollPane.setCorner("LOWER_RIGHT_CORNER", _maxRestoreBtn);
	        _maxRestoreBtn.addActionListener(new MaxRestoreListener(this, scriptoprulepanel));
	        ImageIcon imageicon = RmaImage.getImageIcon("Images/C.gif");
	        _compileBtn = new JButton(imageicon);
	        _compileBtn.setToolTipText("Compile Script");
	        _compileBtn.addActionListener(new CompileListener(this, scriptoprulepanel));
	    }

	    /**
	     * The icon currently on the toggle button records the state, compared by identity: the
	     * maximize image means the editor is restored. Maximizing hides the name, description and
	     * function-description controls. The Java-class checkbox and path field stay visible.
	     * Because the normal compile button is hidden, the alternate one moves into the lower-left
	     * corner.
	     */
	    protected void maxRestoreAction()
	    {
	        if(_maxRestoreBtn.getIcon() == _maxImage)
	        {
	            _maxRestoreBtn.setIcon(_restoreImage);
	            ScriptOpRulePanel.getRuleNameLabel(rulePanel).setVisible(false);
	            ScriptOpRulePanel.getRuleNameTxt(rulePanel).setVisible(false);
	            ScriptOpRulePanel.getFuncDescTxt(rulePanel).setVisible(false);
	            ScriptOpRulePanel.getDescriptionLabel(rulePanel).setVisible(false);
	            ScriptOpRulePanel.getDescriptionTxt(rulePanel).setVisible(false);
	            _compileScriptBtn.setVisible(false);
	            if(_externalEditorBtn != null)
	                _externalEditorBtn.setVisible(false);
	            _maxRestoreBtn.setToolTipText("Restore");
	            _scriptTextScrollPane.setCorner("LOWER_LEFT_CORNER", _compileBtn);
	        } else
	        {
	            _maxRestoreBtn.setIcon(_maxImage);
	            ScriptOpRulePanel.getRuleNameLabel(rulePanel).setVisible(true);
	            ScriptOpRulePanel.getRuleNameTxt(rulePanel).setVisible(true);
	            ScriptOpRulePanel.getFuncDescTxt(rulePanel).setVisible(true);
	            ScriptOpRulePanel.getDescriptionLabel(rulePanel).setVisible(true);
	            ScriptOpRulePanel.getDescriptionTxt(rulePanel).setVisible(true);
	            _compileScriptBtn.setVisible(true);
	            if(_externalEditorBtn != null)
	                _externalEditorBtn.setVisible(true);
	            _maxRestoreBtn.setToolTipText("Maximize");
	            _scriptTextScrollPane.setCorner("LOWER_LEFT_CORNER", null);
	        }
	    }

	    /**
	     * Static entry point so a listener holding only the panel can trigger the protected
	     * compile.
	     */
	    static void compileScript(ScriptPanel panel)
	    {
	        panel.compileScript();
	    }
	}
}
