/*
 * Stand-in for rma.swing.tree.CheckBoxNode of the outside rma swing library: a tree node shown
 * with a check box (by CheckBoxTreeRenderer) that NodeSelectionListener checks and unchecks.
 */
package rma.swing.tree;

public interface CheckBoxNode
{
	/** Selection mode: checking the node changes only the node. */
	public static final int SINGLE_SELECTION = 0;
	/** Selection mode: checking the node also checks or unchecks all nodes below it. */
	public static final int DIG_IN_SELECTION = 1;

	/**
	 * SINGLE_SELECTION or DIG_IN_SELECTION.
	 */
	public int getSelectionMode();

	public boolean isSelected();

	public void setSelected(boolean selected);
}
