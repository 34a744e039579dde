package hec.rss.client;

import hec.client.SelectObjectDialog;
import hec.gui.NameDialog;
import hec.model.Conditional;
import hec.model.ConditionalBlock;
import hec.rss.model.ConditionalBlockRef;
import hec.rss.model.OpController;
import hec.rss.model.OpRule;
import hec.rss.model.OpRuleRef;
import hec.rss.model.OpSet;
import hec.rss.model.ReservoirOp;
import hec.rss.model.RssConditional;
import hec.rss.model.StorageZone;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import rma.swing.DefaultJPanel;
import rma.swing.RmaJComboBox;
import rma.swing.text.DssPathnamePartDocument;
import rma.util.RMAIO;

/**
 * ResSim Operations panel. It holds a dropdown list of the operations sets of
 * the reservoir and a tree of the zones of the selected operations set. Each
 * zone element has Rules elements or If blocks. The menu items in this panel
 * keep the tree and the ResOp data in sync.
 */
public class JOperationsPanel extends DefaultJPanel implements java.awt.event.ItemListener
, java.awt.event.ActionListener, javax.swing.event.TreeSelectionListener,
	javax.swing.event.ChangeListener, java.awt.datatransfer.ClipboardOwner, rma.swing.FindListener
{
	JDialog _parent = null;

	ReservoirOp _resOp = null;
	OpSet _currentOpSet = null;

	Conditional _currentConditional = null;
	ConditionalBlock _currentIfBlock = null;
	StorageZone _currentZone = null;
	OpRuleRef _currentRuleRef = null;
	OpRule _currentRule = null;
	/**
	 * Zone nodes are direct children of this root; getNodeForZone relies on that.
	 */
	DefaultMutableTreeNode _root = new DefaultMutableTreeNode("root");

	RuleDlg _ruleDlg;
	JStorageZonePanel jStorageZonePanel;
	ConditionalPanel conditionalPanel;
	JTree jZoneTree;
	RmaJComboBox jOpsComboBox;
	JMenuItem _pasteConditionalMenu;
	/**
	 * A one-element index buffer reused for nodesWereRemoved.
	 */
	int[] intarray = new int[1];

    public void mRenameZone_ActionPerformed()
    {
        if(_currentZone == null)
        {
            JOptionPane.showMessageDialog(this,"No Zone Selected.","ResSim - Zone Error",JOptionPane.ERROR_MESSAGE);
            return;
        }
        NameDialog dlg = new NameDialog(_parent,"Rename Zone",true);
        dlg.setNameFieldDocument( new DssPathnamePartDocument());
        dlg.setName( _currentZone.getName());
        dlg.setDescription(_currentZone.getDescription());
        //add existing names
        Vector v = _currentOpSet.getSortedZoneVector();
        int n = v.size();
        Vector names = new Vector(n);
        for(int i =0; i<n;++i)
        {
            StorageZone zone = (StorageZone) v.get(i);
            names.add(zone.getName());
        }
        dlg.setExistingNames(names);
        dlg.setVisible(true);
        if(dlg.isCanceled())
            return;
        _currentZone.setName( dlg.getName());
        _currentZone.setDescription( dlg.getDescription());
        TreePath path = jZoneTree.getSelectionPath();
		this.jStorageZonePanel.setStorageZoneName(_currentZone.getName());

		DefaultTreeModel m = (DefaultTreeModel) jZoneTree.getModel();
        // Only the label of the selected node changes, so nodeChanged is enough and expansion is
        // kept.
        m.nodeChanged( (TreeNode) path.getLastPathComponent());

        setModified(true);
    }

   public void mRenameRule_ActionPerformed()
    {
        if(_currentRule == null)
        {
            JOptionPane.showMessageDialog(this,"No Rule Selected.","ResSim - Rule Error",JOptionPane.ERROR_MESSAGE);
            return;
        }
        NameDialog dlg = new NameDialog(_parent,"Rename Rule",true);
        dlg.setNameFieldDocument( new DssPathnamePartDocument());
        dlg.setName( _currentRule.getName());
        dlg.setDescription(_currentRule.getDescription());
        //add existing names
        Vector v = getCandidateRules();
        int n = v.size();
        Vector names = new Vector(n);
        for(int i =0; i<n;++i)
        {
           OpRule rule = (OpRule) v.get(i);
            names.add(rule.getName());
        }
        dlg.setExistingNames(names);
        dlg.setVisible(true);
        if(dlg.isCanceled())
            return;
        _currentRule.setName( dlg.getName());
        _currentRule.setDescription( dlg.getDescription());
        TreePath path = jZoneTree.getSelectionPath();

        DefaultTreeModel m = (DefaultTreeModel) jZoneTree.getModel();
        // nodeStructureChanged on the root collapses the whole tree, so it is expanded again and
        // the saved selection restored.
        m.nodeStructureChanged( _root);
        expandTreeNodes();
        setModified(true);
        jZoneTree.setSelectionPath(path);
    }

    /**
     * Create a new rule. A zone must be selected in order to create rules.
     */
    public void mNewRule_ActionPerformed()
    {
        // The operations set is re-read from the combo box, so a new rule always goes to the set
        // shown.
        _currentOpSet = (OpSet) jOpsComboBox.getSelectedItem();
        if(_currentOpSet == null)
        {
            JOptionPane.showMessageDialog(this,"Create Operation Set before creating rules.", "ResSim - New Rule Error",
                                  JOptionPane.ERROR_MESSAGE);
            return;
        }
		TreePath path =jZoneTree.getSelectionPath();
        if(path ==null)
        {
            RMAIO.postWarning(this,"Need to select a Zone First");
            return;
        }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
       if(node == null)
            return;

		_currentZone = getZoneForNode(node);
        TreePath inactivePath = new TreePath(node.getPath());
		if(_currentZone == null)
        {
            JOptionPane.showMessageDialog(this,"Create Zones before creating rules.", "ResSim - New Rule Error",
                                  JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The inactive zone of an operations set never takes rules; the same rule holds when rules
        // or If blocks are added to all zones.
        if(_currentZone.getIndex() == _currentOpSet.getInactiveZoneIndex())
        {
            JOptionPane.showMessageDialog(this,"Cannot create rules for Inactive Zone.", "ResSim - New Rule Error",
                                  JOptionPane.ERROR_MESSAGE);
            return;
        }
        // One rule dialog is made on first use and reused; its rule set is refreshed on every
        // call.
        if(_ruleDlg == null)
			_ruleDlg = new RuleDlg(_parent, true, _resOp);
        _ruleDlg.setResOpSetRules(_resOp);
       if(_parent !=null)
       {
        	// Downstream locations are passed only when the parent is a ReservoirJFrame; otherwise
        	// the dialog keeps what it had.
        	if(_parent instanceof ReservoirJFrame)
          {
              Vector dns = ((ReservoirJFrame) _parent).getDownStreamLocationVec();
          	_ruleDlg.setDownstreamLocationVec(dns);          	
         } 
       }
        _ruleDlg.setVisible(true);
        // The name is read and trimmed before the cancel check; it is used only after the check.
        String name = _ruleDlg.getName().trim();
        if(_ruleDlg.isCanceled() )
            return;

        //get the selected downstream location and
        //add rule to that location controller.
        OpController opController = _ruleDlg.getSelectedController();
        if(opController == null)
        {
            JOptionPane.showMessageDialog(this,
                              "No Release Location selected for Rule.",
                                  "ResSim - New Rule Error",
                                  JOptionPane.ERROR_MESSAGE);
            return;
        }

		//bring the parent dialog to front.
		_parent.toFront();

		// On a duplicate name, OK reopens the whole new-rule flow by calling this method again,
		// and that call re-reads the selection. The return keeps this call from going on with the
		// rejected name.
		if(opController.getRule(name) != null)
        {
            if(JOptionPane.showConfirmDialog(this,
                      "The rule name has to be unique.\nPlease enter a new name.",
                      "", JOptionPane.OK_CANCEL_OPTION,
                      JOptionPane.INFORMATION_MESSAGE) == JOptionPane.OK_OPTION)
                mNewRule_ActionPerformed();
            return;
        }

        OpRule rule = opController.newRule( _ruleDlg.getRuleType(), name,
                        _ruleDlg.getDnstrmNodeIndex());

        if(rule == null)
        {
            JOptionPane.showMessageDialog(this,
                              "Failed to create rule.",
                              "ResSim - New Rule Error",
                              JOptionPane.ERROR_MESSAGE);
            return;
        }

        // A selected If block or rule reference is replaced by its parent, so the rule goes to the
        // zone or conditional that holds it. Both checks run in turn, so a rule reference under an
        // If block climbs two levels.
        if(node.getUserObject() instanceof ConditionalBlock )
            node = (DefaultMutableTreeNode) node.getParent();

        if(node.getUserObject() instanceof OpRuleRef )
            node = (DefaultMutableTreeNode) node.getParent();

        OpRuleRef ruleRef = null;

        // Only a zone or RssConditional node takes the rule; any other node leaves ruleRef null
        // and the tree untouched.
        Object obj = node.getUserObject();
        if( obj instanceof StorageZone)
            ruleRef = _currentZone.addRule(rule);
        else if(obj instanceof RssConditional)
            ruleRef = ((RssConditional) obj).addRule(rule);

        if(ruleRef == null)
            return;
        //add rule to storage zone tree
        jZoneTree.removeTreeSelectionListener(this);
		addChildToMatchingNode((DefaultTreeModel) jZoneTree.getModel()
			, _root, node.getUserObject(), ruleRef);

        expandTreeNodes();
        jZoneTree.addTreeSelectionListener(this);

        // The new reference is appended as the last child of its container, so that child is
        // selected.
        int n = node.getChildCount();
        if(n > 0)
        {
            DefaultMutableTreeNode last = (DefaultMutableTreeNode)
                    node.getChildAt(n-1);
            TreePath treepath = new TreePath(last.getPath());
            jZoneTree.setSelectionPath(treepath);
        }
        setModified(true);
    }

	public void mAddRuleToAllZones_ActionPerformed()
	{
		if(_currentRule == null)
		{
			JOptionPane.showMessageDialog(this,"No Rule is Selected.", "ResSim - Add Rule to All Zones Error"
				, JOptionPane.ERROR_MESSAGE);
			return;
		}
		//get current opset
		Vector zones = _currentOpSet.getZoneVector();
		StorageZone zoneWithRule = new StorageZone();
		for (int i=0; i<zones.size(); i++)
		{
			StorageZone z = (StorageZone) zones.get(i);
			// Every zone but the inactive one is given the selected rule object, in the order of
			// getZoneVector.
			if (_currentOpSet.getInactiveZoneIndex() != z.getIndex())
			{
				OpRuleRef ruleref = z.addRule(_currentRule);
			}
		}
		// The selected rule is cleared before updateForOpSet rebuilds the tree from the model.
		_currentRuleRef = null;
		_currentRule = null;
		updateForOpSet(_currentOpSet);

		setModified(true);
	}

	public void mRemoveAllRulesInZone_ActionPerformed()
	{
		if(_currentZone == null)
		{
			JOptionPane.showMessageDialog(this,"No Zone is Selected.", "ResSim - Remove Rules from Zone Error"
				, JOptionPane.ERROR_MESSAGE);
			return;
		}
		TreePath path =jZoneTree.getSelectionPath();
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getParentPath().getLastPathComponent();

		if(JOptionPane.showConfirmDialog(this
				, "Remove All Rules from the Selected Zone?"
				, "ResSim - Remove All Rules"
				, JOptionPane.OK_CANCEL_OPTION
				, JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION)
			return;

		// The current rule fields are cleared because their objects are no longer in the zone.
		_currentZone.removeAllRules();
		_currentRuleRef = null;
		_currentRule = null;
		updateForOpSet(_currentOpSet);
		setModified(true);
	}

	public void mRemoveAllIfBlocksInZone_ActionPerformed()
	{
		if(_currentZone == null)
		{
			JOptionPane.showMessageDialog(this,"No Zone is Selected.", "ResSim - Remove If Blocks from Zone Error"
				, JOptionPane.ERROR_MESSAGE);
			return;
		}
		TreePath path =jZoneTree.getSelectionPath();
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getParentPath().getLastPathComponent();

		if(JOptionPane.showConfirmDialog(this
				, "Remove All If Blocks from the Selected Zone?"
				, "ResSim - Remove All If Blocks"
				, JOptionPane.OK_CANCEL_OPTION
				, JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION)
			return;

		// The current If block fields are cleared because their objects are no longer in the zone.
		_currentZone.removeAllIfBlocks();
		_currentConditional = null;
		_currentIfBlock = null;
		updateForOpSet(_currentOpSet);
		setModified(true);
	}

	public void mRemoveIfBlockInAllZone_ActionPerformed()
	{
		if(_currentIfBlock == null)
			return;
		String msg = "<html>Remove If Block <b>" + _currentIfBlock.getName() + "</b> from All Zones?</html>";
		// YES_OPTION and OK_OPTION share the value 0, so answering Yes goes on with the removal.
		if(JOptionPane.showConfirmDialog(this
				, msg
				, "ResSim - Remove All If Blocks"
				, JOptionPane.YES_NO_OPTION
				, JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION)
			return;

		Vector zones = _currentOpSet.getSortedZoneVector();
		for(int i=0; i< zones.size(); ++i)
		{
			StorageZone zone = (StorageZone) zones.get(i);
			// Null entries in the zone list are skipped.
			if(zone == null)
					continue;
			zone.removeIfBlock(_currentIfBlock);
		}

		_currentConditional = null;
		_currentIfBlock = null;
		updateForOpSet(_currentOpSet);
		setModified(true);
	}

	/**
	 * Add the selected If block to all the active Zones.
	 */
	public void mAddIfBlockAllZones_ActionPerformed()
	{
		if(_currentIfBlock == null)
		{
			JOptionPane.showMessageDialog(this,"No If Block is Selected.", "ResSim - Remove If Blocks from Zone Error"
				, JOptionPane.ERROR_MESSAGE);
			return;
		}
		if(_currentZone == null)
		{
			JOptionPane.showMessageDialog(this,"No Zone is Selected.", "ResSim - Remove If Blocks from Zone Error"
					, JOptionPane.ERROR_MESSAGE);
				return;
		}

		this.addIfBlockAllZones(_currentIfBlock);
	}
	
	/**
	 * add an IF block to all active zones of the current operations set
	 * @param cond_block ConditionalBlock to insert as ConditionalBlockRef
	 */
	public void addIfBlockAllZones(ConditionalBlock cond_block)
	{		
		Vector zones = _currentOpSet.getSortedZoneVector();
		for(int i=0; i< zones.size(); ++i)
		{
			StorageZone zone = (StorageZone) zones.get(i);
			if(zone == null || zone.getIndex() == _currentOpSet.getInactiveZoneIndex())
					continue;
			
			// A zone with no reference list is skipped.
			List condition_block_refs = zone.getConditionalBlockRefs(null);
			if (condition_block_refs == null)
				continue;
			
			//make sure we don't add the same IF block to a zone that already contains it
			boolean addcondblock = true;
			for (int j=0; j<condition_block_refs.size(); j++)
			{
				ConditionalBlockRef i_block_ref = (ConditionalBlockRef)condition_block_refs.get(j);
				// Blocks are matched by comparing the reference's block id with the block index.
				if (i_block_ref.getConditionalBlockId() == _currentIfBlock.getIndex())
				{
						addcondblock = false;
						break;
				}
			}					
			if (!addcondblock)
				continue;

			DefaultMutableTreeNode node = getNodeForZone(zone);
			// Only direct children of the root are searched, so zone nodes must stay at the top
			// level of the tree.
			if (node.getUserObject() == zone)
			{
				ConditionalBlockRef block_ref = zone.addConditionalBlock(cond_block);
				ConditionalRefTreeNode ifnode = new ConditionalRefTreeNode(jZoneTree, block_ref); 
				node.add(ifnode);
				
				//notify the tree model that the node itself has been updated
				((DefaultTreeModel) jZoneTree.getModel()).nodeStructureChanged(node);
				expandTreeNodes();
				TreePath treepath = new TreePath(ifnode.getPath());
				jZoneTree.setSelectionPath(treepath);				
			}
		}	
	}
	
	private DefaultMutableTreeNode getNodeForZone(StorageZone zone)
	{
		Enumeration children = _root.children();
		while (children.hasMoreElements())
		{
			TreeNode n = (TreeNode)children.nextElement();
			if (n instanceof DefaultMutableTreeNode)
			{
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) n;
				if (node.getUserObject() == zone)
				{
					return node;
				}
			}
		}
		// Returns null when no top-level node holds this zone.
		System.out.println("getNodeForZone:no Zone node found for " + zone);
		return null;	
	}
	
	  /**
     * Copy the conditional contents.
     */
    public void mCopyConditional_ActionPerformed ()
    {
        if (_currentConditional == null)
        {
            JOptionPane.showMessageDialog(this,"No Conditional Selected.","ResSim - Copy Conditional Error",JOptionPane.ERROR_MESSAGE);
            return;
        }
        Clipboard clipbd = getToolkit().getSystemClipboard();
        if (clipbd == null)
            return;
        Transferable tra = clipbd.getContents(this);
        if (tra == null)
            return;
        // This panel is registered as clipboard owner, and paste is enabled as soon as a
        // conditional is copied.
        clipbd.setContents(new NodeInfo(_currentConditional), this);
        _pasteConditionalMenu.setEnabled(true);
    }

    /**
     * Paste the clipboard contents into the panel.
     */
    public void mPasteConditional_ActionPerformed()
    {
		if(_currentConditional == null)
        {
            JOptionPane.showMessageDialog(this,"No Conditional Selected.","ResSim - Paste Conditional Error",JOptionPane.ERROR_MESSAGE);
            return;
        }
        Clipboard clipbd = getToolkit().getSystemClipboard();
        if (clipbd == null)
            return;
        Transferable tra = clipbd.getContents(this);
        if (tra == null)
            return;
        try
        {
        	// Only the NodeInfo flavor is read. Any other clipboard content disables the paste
        	// menu.
        	Object data = tra.getTransferData(NodeInfo.INFO_FLAVOR);
            if (data instanceof NodeInfo)
            {
            	NodeInfo nodeInfo = (NodeInfo)data;
            	Conditional copy = (Conditional)NodeInfo.draggableOf(nodeInfo);
            	conditionalPanel.fillConditionalItems(copy);
            }
        } catch (java.io.IOException ex){
            System.out.println("IOException retrieving contents of clipboard "+ex);
        } catch (java.awt.datatransfer.UnsupportedFlavorException ex){
            System.out.println("Unsupported flavor in clipboard");
            _pasteConditionalMenu.setEnabled(false);
        }
    }

    /**
     * Delete the selected and clear GUI.
     */
    public void mDeleteConditional_ActionPerformed()
    {
        if (_currentConditional == null)
        {
            JOptionPane.showMessageDialog(this,"No Conditional Selected.","ResSim - Remove Conditional Error",JOptionPane.ERROR_MESSAGE);
            return;
        }

        TreePath treepath = jZoneTree.getSelectionPath();
        DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) treepath.getLastPathComponent();
        DefaultMutableTreeNode parNode = (DefaultMutableTreeNode) selNode.getParent();

       String msg = "<html>Ok to remove Conditional " +
                     "<b>"+selNode.getUserObject().toString()+"</b> from  "+
                    "<b>"+parNode.getUserObject().toString()+"</b>?";
        if(JOptionPane.showConfirmDialog(this,msg,
                       "ResSim - Remove Rule",
                      JOptionPane.OK_CANCEL_OPTION,
                      JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION)
                return;
        // Record the child's index before removing it: nodesWereRemoved needs the index it held,
        // and getIndex returns -1 once the node is gone.
        intarray[0] = parNode.getIndex(selNode);
        parNode.remove(selNode);
        // The parent of a selected conditional is expected to be a ConditionalBlockTreeNode; the
        // cast fails otherwise.
        ConditionalBlockTreeNode condparent = (ConditionalBlockTreeNode) parNode;
        ConditionalBlock block = condparent.getConditionalBlock();
        block.remove(_currentConditional);

        ((DefaultTreeModel) jZoneTree.getModel()).nodesWereRemoved(parNode,intarray,new Object[]{selNode});

		_currentConditional = null;
        // After removal, the parent block is selected so the panel no longer shows the removed
        // conditional.
        jZoneTree.setSelectionPath(treepath.getParentPath());
        setModified(true);
    }

    /**
     * Duplicate the selected If Block, or one picked from a list, into the selected zone.
     */
    public void mDuplicateConditionalBlock_ActionPerformed()
    {
    	TreePath selPath = jZoneTree.getSelectionPath();
        if(selPath == null)
        {
            RMAIO.postError(this,"Please Select a zone!");
            return;
        }

        DefaultMutableTreeNode selNode = (DefaultMutableTreeNode)
                                         selPath.getLastPathComponent();
        // Level 0 is the root, so the selection must be a zone or something below one.
        if(selNode == null || selNode.getLevel() < 1)
        {
            RMAIO.postError(this,"Please Select a zone!");
            return;
        }
        DefaultMutableTreeNode distLocNode;
        TreePath parentPath;

        Object obj = selNode.getUserObject();
		StorageZone zone = getZoneForNode(selNode);

        // With a zone or conditional selected, the user picks the block to copy from a list. With
        // a block or block reference selected, that block is copied at once.
        if( obj instanceof StorageZone || obj instanceof Conditional)
        {
            distLocNode = selNode;
        }
        else if(obj instanceof ConditionalBlock)
        {
            DefaultMutableTreeNode locNode = getZoneNodeForNode(selNode);
            duplicateIfBlock((ConditionalBlock)obj, selNode, locNode, zone);
            return;
        }
        else
        {
            if(obj instanceof ConditionalBlockRef)
            {
                DefaultMutableTreeNode locNode = getZoneNodeForNode(selNode);
                duplicateIfBlock(((ConditionalBlockRef)obj).getConditionalBlock(),
                                 selNode, locNode, zone);
                return;
            }
            else
                distLocNode = getZoneNodeForNode(selNode);

            parentPath = selPath.getParentPath();
        }

        List blocks = _resOp.getConditionalBlocks();

        SelectObjectDialog dlg = new SelectObjectDialog(_parent,"Duplicate IF Block", true);
		// The dialog gets a list of its own, so changes to it leave the ResOp's list alone.
		List sortedBlocks = new Vector();
		sortedBlocks.addAll(blocks);
        dlg.setSelectableObjects( sortedBlocks, new int[0]);
        dlg.setLocationRelativeTo(this);
        dlg.setVisible(true);
        if(dlg.isCanceled())
            return;

        List selectedBlocks = dlg.getSelectedObjects();
        if(selectedBlocks == null || selectedBlocks.size()==0 )
            return;

        // Only the first selected block is duplicated.
        ConditionalBlock block = (ConditionalBlock) selectedBlocks.get(0);
        duplicateIfBlock(block, selNode, distLocNode, zone);
    }


    //perform the duplication of the IfBlock
	private void duplicateIfBlock(ConditionalBlock block, DefaultMutableTreeNode selNode
			, DefaultMutableTreeNode zoneNode, StorageZone zone)
    {
        if(block != null)
        {
            // Propose a name no block of the ResOp uses yet: "A - Copy", then "A - Copy(2)", "A -
            // Copy(3)" and so on. If "A - Copy" and "A - Copy(2)" exist, the dialog opens with "A
            // - Copy(3)".
            String newName = block.getName()+" - Copy";
            int count =1;
            String name = newName;
            ConditionalBlock cb;
            do
            {
                cb = _resOp.getConditionalBlock(name);
                if(cb != null)
                    name = newName.concat("(").concat(String.valueOf(++count)).concat(")");
            }while(cb != null);

            NameDialog dlg = new NameDialog( _parent, "Name Duplicate Conditional", true);
            dlg.setName( name );
            dlg.setVisible(true);
            if(dlg.isCanceled())
                return;
            String inputName = dlg.getName();
            //create a new conditional block
            ConditionalBlock newBlock = _resOp.createNewConditionalBlock(inputName);
            newBlock.setDescription("Copy of " + newBlock.getDescription());
            
            //clone all conditionals from block to newBlock
            block.duplicateConditionals(newBlock);

            jZoneTree.removeTreeSelectionListener(this);
            DefaultMutableTreeNode newNode = null;


            // A zone gets a reference to the new shared block. A conditional instead gets its own
            // clone of it, named with a further " (copy)" suffix. For any other node type newNode
            // stays null and the tree is not changed.
            if(selNode.getUserObject() instanceof StorageZone)
            {
                // add conditional block to zone
                ConditionalBlockRef ref = zone.addConditionalBlock(newBlock);
                newNode = new ConditionalRefTreeNode(jZoneTree, ref);
            }
            else if(selNode.getUserObject() instanceof RssConditional)
            {
            	ConditionalBlock newCopyBlock = newBlock.clone();
                newCopyBlock.setName (newBlock.getName() + " (copy)");
                ((RssConditional)selNode.getUserObject()).addConditionalBlock(newCopyBlock);
            	newNode = new ConditionalBlockTreeNode( jZoneTree, newCopyBlock);
            }

            if(newNode != null)
            {
				// The zone node is looked up again from selNode, so the zoneNode argument is
				// replaced here.
				zoneNode = getZoneNodeForNode(selNode);

                zoneNode.add(newNode);

                // Need to notify the treemodel that the node itself has been updated
                ((DefaultTreeModel) jZoneTree.getModel()).nodeStructureChanged(zoneNode);
                expandTreeNodes();
                jZoneTree.addTreeSelectionListener(this);
                TreePath treepath = new TreePath(newNode.getPath());
                jZoneTree.setSelectionPath(treepath);
            }
            else
                jZoneTree.addTreeSelectionListener(this);
        }
    }
  

}
