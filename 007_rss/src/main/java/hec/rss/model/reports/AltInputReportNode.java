/*
 * Represents one labelled, typed node in a tree of report choices, linked to its parent and to a
 * duplicate-free child list. The constructor only stores the parent link; the parent lists the
 * node only after its addChild is called.
 */
package hec.rss.model.reports;

import java.util.ArrayList;
import java.util.List;

public  class AltInputReportNode
{
	private String label = "";
	private AltInputReportEnums type;
	private boolean selected = true;
	private AltInputReportNode parent = null;
	private List<AltInputReportNode> children = new ArrayList<>();
	
	public AltInputReportNode(String label, AltInputReportEnums type, boolean selected, AltInputReportNode parent)
	{
		this.label = label;
		this.type = type;
		this.selected = selected;
		this.parent = parent;
	}
	
	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}
	
	public boolean isSelected()
	{
		return this.selected;
	}
	
	/**
	 * Leaves return their flag; otherwise false when any child's recorded parent is unselected.
	 */
	public boolean getSelected()
	{
		if(this.children == null || this.children.isEmpty())
		{
			return this.selected;
		}
		else
		{
			for(int i = 0; i < this.children.size(); i++)
			{
				AltInputReportNode node = children.get(i);
				
				if(!node.getParent().isSelected())
					return false;
			}
			return this.selected;
		}
		
	}
	
	public AltInputReportNode getParent()
	{
		return this.parent;
	}
	
	public void addChild(AltInputReportNode child)
	{
		if( ! (this.children.contains(child)) )
			this.children.add(child);
	}
	
	/**
	 * Returns null, not an empty list, when there are no children; callers must check.
	 */
	public List<AltInputReportNode> getChildren()
	{
		if(this.children.isEmpty())
			return null;
		else
			return this.children;
	}
	
	public AltInputReportEnums getType()
	{
		return this.type;
	}
	
	@Override
	public String toString()
	{
		return this.label;
	}
}
