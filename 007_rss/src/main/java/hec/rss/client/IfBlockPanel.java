/*
 * Shows one ConditionalBlock as a name/description panel, with the name read-only, and a
 * non-editable table listing the block's conditionals by type, name and description.
 * setConditionalBlock first saves any pending edit to the previous block, then either fills the
 * panel from the new block or clears every field. savePanel copies only the name and description
 * back, so the table is display only. deselectPanel saves when the panel is modified, so switching
 * away keeps edits.
 */
package hec.rss.client;

import hec.client.NameDescriptionPanel;
import hec.model.Conditional;
import hec.model.ConditionalBlock;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

import rma.swing.DefaultJPanel;
import rma.swing.FormManagementListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJTable;

public class IfBlockPanel extends DefaultJPanel
{
	private NameDescriptionPanel _nameDescPanel;
	private RmaJTable	_conditionalTable;
	private ConditionalBlock _currentBlock;
	private DefaultJPanel _parent;
	
	public IfBlockPanel()
	{
		buildControls();
	}
	
	protected void buildControls()
	{
		setLayout( new GridBagLayout() );
		_nameDescPanel = new NameDescriptionPanel(8L);
		_nameDescPanel.setNameEditable(false);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.insets = RmaInsets.insets( 5, 5, 0, 5 );
		this.add( _nameDescPanel, gbc );
		
		// This column order fixes the order in which fillPanel builds each row; the widths below
		// are 85, 167 and 268 for Type, Name and Description.
		String columns[] = {
				"Type",
				"Name", "Description" };
		_conditionalTable = new RmaJTable( this, columns );
		_conditionalTable.setEditable(false);
		_conditionalTable.setHorizontalAlignment(0, 0);
		int[] widthArray = {85,167,268};
		_conditionalTable.setColumnWidths(widthArray);
		_conditionalTable.setAddRemoveEnabled(false);
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.insets = RmaInsets.insets( 5, 5, 0, 5 );
		this.add( _conditionalTable.getScrollPane(), gbc );
	}
	
	@Override
	public void deselectPanel()
	{
		if ( isModified() )
		{
			savePanel();
		}
	}

	/**
	 * With no current block there is nothing to write, and it still reports success.
	 */
	@Override
	public boolean savePanel()
	{
		if ( _currentBlock == null ) return true;
        _currentBlock.setName( _nameDescPanel.getName() );
		_currentBlock.setDescription( _nameDescPanel.getDescription() );
		setModified(false);
		return true;
	}

	/**
	 * Saving first matters: pending edits belong to the block shown before the switch and would
	 * otherwise be lost when the fields are refilled.
	 */
	public void setConditionalBlock( ConditionalBlock ifBlock )
	{
		if ( this.isModified() )
		{
			savePanel();
		}
		// Null clears the displayed fields and the current block.
		if ( ifBlock == null )
		{
			_currentBlock = null;
			clearPanel();
			return;
		}
		_currentBlock = ifBlock;
		fillPanel();
	}
	
	public void clearPanel()
	{
		clearRecursively(this);
	}

	/**
	 * Depth-first: a container's children are cleared before the container itself is checked, and
	 * every FormManagementListener found at any depth gets clearPerformed.
	 */
	private void clearRecursively(Container container)
	{
		if ( container == null ) return;
		Component comps[] = container.getComponents();
		for ( int i=0; i<comps.length; ++i )
		{
			if ( comps[i]instanceof Container )
			{
				clearRecursively( (Container)comps[i] );
			}
			if ( comps[i] instanceof FormManagementListener )
			{
				FormManagementListener fml = (FormManagementListener)comps[i];
				fml.clearPerformed();
			}
		}
	}
	
	public void fillPanel()
	{
		if ( _currentBlock == null ) return;
	
        fillNameDescription(_currentBlock.getName(),_currentBlock.getDescription());
		// Clearing first stops rows from an earlier block from accumulating; a block with an empty
		// list leaves the table empty.
		_conditionalTable.deleteCells();
        List list =  _currentBlock.getConditionals();
        for(int i=0; i<list.size() ; ++i) 
        {
        	Conditional c = (Conditional) list.get(i);
        	Vector v = new Vector(3);
        	v.add(c.getConditionalTypeString());
        	v.add(c.getName());
        	v.add(c.getDescription());
        	_conditionalTable.appendRow(v);
        }	
		
        // The fill counts as unmodified, so deselectPanel will not write it back unless the user
        // edits.
        setModified( false );
	}
	
	/**
	 * The argument must be a JOperationsPanel, or the cast throws ClassCastException.
	 */
	public void setParent(JPanel p)
	{
		_parent = (JOperationsPanel)p;
	}
    
    /**
     * Reads the name and description from _currentBlock, so a current block must be set.
     */
    public void fillNameDescription(String name, String desc)
    {
        _nameDescPanel.setName(_currentBlock.getName());
        _nameDescPanel.setDescription(_currentBlock.getDescription());
    }	
}
