package hec.rss.client;

import hec.rss.model.ScriptOpRule;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTree;

import rma.swing.RmaImage;

/**
 * Script editor inside ScriptOpRulePanel; adds a maximize/restore toggle and a compile button to
 * the script scroll pane and reaches the owner's fields through its static accessors.
 */
class ScriptOpRulePanel$ScriptPanel extends AbstractScriptBuilderPanel
{
    private ImageIcon _maxImage;
    private JButton _maxRestoreBtn;
    private ImageIcon _restoreImage;
    private JButton _compileBtn;
    final ScriptOpRulePanel owner;

    ScriptOpRulePanel$ScriptPanel(ScriptOpRulePanel scriptoprulepanel)
    {
        super();
        owner = scriptoprulepanel;
        // The function definition text is kept hidden; it only holds the rule's function signature
        // for the builder.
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
        // This compile button is shown only while the editor is maximized, in the lower-left
        // corner, taking the place of the regular compile button that is hidden then.
        _compileBtn = new JButton(imageicon);
        _compileBtn.setToolTipText("Compile Script");
        _compileBtn.addActionListener(new CompileListener(this, scriptoprulepanel));
    }

    protected void maxRestoreAction()
    {
        // The current icon is the mode flag: the maximize icon means the panel is in normal mode,
        // and this call switches to maximized.
        if(_maxRestoreBtn.getIcon() == _maxImage)
        {
            _maxRestoreBtn.setIcon(_restoreImage);
            // Hides the owner's header fields so the editor fills the space; the Java class
            // controls are not among them and keep their visibility.
            ScriptOpRulePanel.getRuleNameLabel( owner).setVisible(false);
            ScriptOpRulePanel.getRuleNameTxt(owner).setVisible(false);
            ScriptOpRulePanel.getFuncDescTxt(owner).setVisible(false);
            ScriptOpRulePanel.getDescriptionLabel(owner).setVisible(false);
            ScriptOpRulePanel.getDescriptionTxt(owner).setVisible(false);
            _compileScriptBtn.setVisible(false);
            // The external editor button may not exist, so it is null-checked.
            if(_externalEditorBtn != null)
                _externalEditorBtn.setVisible(false);
            _maxRestoreBtn.setToolTipText("Restore");
            _scriptTextScrollPane.setCorner("LOWER_LEFT_CORNER", _compileBtn);
        } else
        {
            _maxRestoreBtn.setIcon(_maxImage);
            ScriptOpRulePanel.getRuleNameLabel(owner).setVisible(true);
            ScriptOpRulePanel.getRuleNameTxt(owner).setVisible(true);
            ScriptOpRulePanel.getFuncDescTxt(owner).setVisible(true);
            ScriptOpRulePanel.getDescriptionLabel(owner).setVisible(true);
            ScriptOpRulePanel.getDescriptionTxt(owner).setVisible(true);
            _compileScriptBtn.setVisible(true);
            if(_externalEditorBtn != null)
                _externalEditorBtn.setVisible(true);
            _maxRestoreBtn.setToolTipText("Maximize");
            _scriptTextScrollPane.setCorner("LOWER_LEFT_CORNER", null);
        }
    }

    static void runCompile(ScriptOpRulePanel$ScriptPanel panel)
    {
        panel.compileScript();
    }
}
