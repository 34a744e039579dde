/*
 * Stand-in for the scripting library's folder of a script builder tree: it groups script entries
 * and may name the class whose entries it holds.
 */
package hec.script;

import javax.swing.tree.DefaultMutableTreeNode;

public class FolderNode extends DefaultMutableTreeNode
{
	private String _classname;
	private String _toolTipText;

	public FolderNode()
	{
		super();
	}

	public FolderNode(Object userObject)
	{
		super(userObject);
	}

	public void setClassname(String classname)
	{
		_classname = classname;
	}

	public void setToolTipText(String text)
	{
		_toolTipText = text;
	}

	/**
	 * The text the builder's tree shows when the mouse rests on this folder: its tool tip, or
	 * else the class whose entries it holds.
	 */
	public String getToolTipText()
	{
		return _toolTipText != null ? _toolTipText : _classname;
	}
}
