/*
 * Adapts the shared script builder to the state variable editor. The constructor attaches a
 * tree-selection listener and a caret listener that both receive this panel and the owning dialog,
 * and it hides the function text. fillPanel loads the variable tree for a network. updateMenus
 * points the dialog's Undo item at the text area's undo action.
 */
package hec.rss.client;

import hec.rss.model.RssSystem;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RecordableTextAction;

/**
 * This contains the actions/behavior associated with a ScriptBuilderPanel with 
 * the additional probes and accessor methods needed for how
 * RSS uses the ScriptBuilderPanel.
 */
class ScriptBuilderPanel extends AbstractScriptBuilderPanel
{
	/**
	 * Owning ScriptPanel, handed out to the listener classes through getParentPanel.
	 */
	private ScriptPanel _parentPanel;
    final StateVariableDialog _dialog;
    
    
    /**
     * Listeners are attached once here, so refilling the tree later does not add duplicates.
     */
    ScriptBuilderPanel(StateVariableDialog dlg, ScriptPanel scriptPanel)
    {
		_dialog = dlg;
		_parentPanel = scriptPanel;
        JTree tree = getTree();
        tree.addTreeSelectionListener(new ScriptBuilderTreeSelectionListener(this, dlg, tree));
		_functionText.setVisible(false);
        _scriptText.addCaretListener(new ScriptBuilderCaretListener(this, dlg));

    }
	/**
	 * A null network installs an empty root so the tree shows nothing. Otherwise the network is
	 * set before the packaged tree XML is loaded, and the Undo item is rebound afterwards.
	 */
	public void fillPanel(RssSystem rss)
	{
		DefaultMutableTreeNode root  = new DefaultMutableTreeNode();

		if (rss == null) 
		{
			((DefaultTreeModel)getTree().getModel()).setRoot(root);
			return;
		}
		setNetwork(rss);
		loadTree("hec/rss/client/StateVariableTree.xml");
		updateMenus();
	}
	
	public void updateMenus()
	{
		RecordableTextAction undoAction = ScriptTextArea.getAction(RSyntaxTextArea.UNDO_ACTION);
		// The dialog's Undo item is null until its menus are built, so this check is needed for
		// calls made before that point.
		if(StateVariableDialog.getUndoMenuItem(_dialog) != null)
		{
			StateVariableDialog.getUndoMenuItem(_dialog).setAction(undoAction);
			StateVariableDialog.getUndoMenuItem(_dialog).setEnabled(true);
		}
	}

	// Accessors used by the listener classes of this panel
	static ScriptPanel getParentPanel(ScriptBuilderPanel panel)
	{
		return panel._parentPanel;
	}

	/**
	 * All three of these accessors return the same script text area.
	 */
	static ScriptTextArea getMenuArea(ScriptBuilderPanel panel)
	{
		return panel._scriptText;
	}

	static ScriptTextArea getCaretArea(ScriptBuilderPanel panel)
	{
		return panel._scriptText;
	}

	static ScriptTextArea getEditorArea(ScriptBuilderPanel panel)
	{
		return panel._scriptText;
	}
}
