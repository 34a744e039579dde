package hec.rss.client;
import hec.gui.NameDialog;
import hec.model.Conditional;
import hec.model.ConditionalBlock;
import hec.rss.model.ConditionalBlockRef;
import hec.rss.model.DownstreamCntrlOpRule;
import hec.rss.model.DownstreamOpRule;
import hec.rss.model.OpController;
import hec.rss.model.OpRule;
import hec.rss.model.OpRuleRef;
import hec.rss.model.OpSet;
import hec.rss.model.ReservoirOp;
import hec.rss.model.RssConditional;
import hec.rss.model.RssConditionalBlock;
import hec.rss.model.RssSystem;
import hec.rss.model.StorageZone;
import hec.rss.model.SystemHydropowerOpRule;
import hec.rss.model.SystemHydropowerRule;
import hec.rss.model.TandemOpParent;
import hec.rss.model.TandemOpSystem;
import hec.rss.model.TandemSysOpRule;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import rma.swing.DefaultJPanel;
import rma.swing.FindListener;
import rma.util.RMAIO;

public class JOperationsPanel extends DefaultJPanel implements ItemListener, ActionListener, TreeSelectionListener, ChangeListener, ClipboardOwner, FindListener
{
	JDialog _parent = null;
	ReservoirOp _resOp = null;
	OpSet _currentOpSet = null;
	StorageZone _currentZone = null;
	OpRule _currentRule = null;
	DefaultMutableTreeNode _root  = new DefaultMutableTreeNode("root");
	JTree jZoneTree;
	
	int[] intarray = new int[1];
	
	/**
	 * Moves the selected node one place down among its siblings. Under a storage zone the zone's
	 * priority order is changed to match; under other parents only the tree order changes.
	 * Children of a conditional are handed to the conditional-specific handler.
	 */
	public void mDecreaseRulePriority_ActionPerformed() {
		

		TreePath selPath = jZoneTree.getSelectionPath();
		if(selPath == null) return;
	    
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath.getLastPathComponent();	
	
		if(node == null) return;
		
    	DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();
    	
    	if(parentNode instanceof ConditionalTreeNode) {
    		this.mDecreaseConditionalChildPriority_ActionPerformed();
    		return;
    	}
    	
    	if(parentNode == null || parentNode.getChildCount() < 2) return;	
    	
    	// Also guards against a node that is no longer its parent's child. In that case the index
    	// is -1, which can never equal the last index of a parent with two or more children.
    	int of_index = parentNode.getIndex(node);
    	//if it is the last child it cannot be done..
    	if(of_index == parentNode.getChildCount() - 1) return;
    	
    	// Read before the removal, because taking the node out of the tree loses its expanded
    	// state.
    	boolean isExpanded = jZoneTree.isExpanded(selPath);
    	
		DefaultTreeModel model = (DefaultTreeModel)jZoneTree.getModel();
		// intarray is a shared one-slot buffer for the model's index arguments. It is refilled
		// before every notification and must not be held across calls.
		intarray[0] = of_index;
    	parentNode.remove(of_index);
    	model.nodesWereRemoved(parentNode, intarray, new Object[]{node});
    	// Indexes are counted after the removal. For children [A,B,C], moving A removes index 0 to
    	// give [B,C], then inserting at 1 gives [B,A,C].
    	parentNode.insert(node, of_index + 1);
    	intarray[0] = of_index + 1;
		model.nodesWereInserted(parentNode, intarray);
		
		if(isExpanded) {
			selPath = new TreePath(node.getPath());
			jZoneTree.expandPath(selPath);
		}
		jZoneTree.setSelectionPath(selPath);
		
		Object obj = parentNode.getUserObject();
		if(obj instanceof StorageZone)
			((StorageZone)obj).decreaseZoneObjectPriority(node.getUserObject());
		setModified(true);

	
	}
	/**
	 * Adds a conditional of the given type to the nearest enclosing conditional block. The callers
	 * below pass 1 for ELSE IF and 2 for ELSE.
	 */
	public void addConditional(int type) {
		
		TreePath selPath = jZoneTree.getSelectionPath();
		if(selPath == null) return;

		DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) selPath.getLastPathComponent();
		if(selNode == null) return;

		Object userObj = null;
		// Climbs from the selection through its ancestors to the first node holding a block or a
		// block reference. If no ancestor holds one, nothing is added.
		while(true) {
			userObj = selNode.getUserObject();
			if(userObj instanceof ConditionalBlockRef || userObj instanceof ConditionalBlock) break;
			
			selNode = (DefaultMutableTreeNode) selNode.getParent();
			if(selNode == null) break;
		}
		
		if(selNode == null) return;
		
		DefaultMutableTreeNode if_node = null;
		RssConditional c = new RssConditional(type);
		if_node = new ConditionalTreeNode(jZoneTree, c);	

		ConditionalBlock cBlock = null;
		if(userObj instanceof ConditionalBlockRef)
			cBlock = ((ConditionalBlockRef)userObj).getConditionalBlock();
		else cBlock = (ConditionalBlock)userObj;

		cBlock.addConditional(c);
		
		DefaultTreeModel model = (DefaultTreeModel) jZoneTree.getModel();
		
		if(selNode.getUserObject() instanceof OpRuleRef) {
			DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) selNode.getParent();
			intarray[0] = parentNode.getIndex(selNode);
			intarray[0]++;
			parentNode.insert(if_node, intarray[0]);
			model.nodesWereInserted(parentNode, intarray);
			setModified(true);
		} else {
			// The block node rebuilds its children from the block, so the whole subtree is
			// reported as changed rather than as a single insertion.
			ConditionalBlockTreeNode ifBlockNode = (ConditionalBlockTreeNode)selNode;
			ifBlockNode.update();
			model.nodeStructureChanged(selNode);
			setModified(true);			
		}
		
		expandTreeNodes();

		TreePath path = new TreePath(if_node.getPath());
		jZoneTree.setSelectionPath(path);
		
	}

	/**
	 * Either adds a conditional to the selected block reference, or creates a new named block
	 * under the selected zone, rule or conditional.
	 */
	public void addIfCondition() {

		TreePath selPath = jZoneTree.getSelectionPath();
		if(selPath == null) return;

		DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) selPath.getLastPathComponent();
		if(selNode == null) return;
		Object userObj = selNode.getUserObject();
		String title = "New IF Block";
		if(userObj instanceof ConditionalBlockRef) title = "New IF Conditional";
		NameDialog dialog = new NameDialog(_parent, title, true, 2);
		dialog.setVisible(true);
		
		if(dialog.isCanceled()) return;

		ConditionalBlock c_block = null;
		DefaultMutableTreeNode if_node = null;
		ConditionalBlockRef ref = null;
		Conditional c = new RssConditional(0);
		_currentZone = getZoneForNode(selNode);
		
		//find if the condition block has to be new or already one is there
		
		DefaultMutableTreeNode zoneNode = null;
		DefaultMutableTreeNode refNode = null;
		
		if(userObj instanceof ConditionalBlockRef) {
			c_block = ((ConditionalBlockRef)userObj).getConditionalBlock();
			c.setName(dialog.getName());
			c.setDescription(dialog.getDescription());
			
			if_node = selNode;
			if_node.add(new ConditionalTreeNode(jZoneTree, c));
			c_block.addConditional(c);
			
		} else {
			//check if the name is already used
			c_block = _resOp.getConditionalBlock(dialog.getName());
			// Block names must be unique within the reservoir operation. On a clash the dialog is
			// reopened by recursion, and this call returns without changing anything.
			if(c_block != null) {
				RMAIO.postError(this, "A Conditional Block with the name\n" + dialog.getName() + " already exists!\n");
				addIfCondition();
				return;
			}
			
			c_block = _resOp.createNewConditionalBlock(dialog.getName());	
			c_block.setDescription(dialog.getDescription());
			c_block.addConditional(c);	

			//not under a conditional: the block is added to the zone
			if(!(userObj instanceof Conditional)) {
				// Under a zone, the zone creates the reference itself. Under a conditional, the
				// reference is built here and attached to the conditional further down.
				ref = _currentZone.addConditionalBlock(c_block);
				if_node = new ConditionalRefTreeNode(jZoneTree, ref);
			}	
			else {
				ref = new ConditionalBlockRef(_currentZone, c_block); //under a conditional: the ref is added to the conditional below
				if_node = new ConditionalRefTreeNode(jZoneTree, ref);
			}	
		}

		// Selection later goes to the last child of the new or updated block node. This assumes
		// that node has at least one child, or getChildAt throws.
		DefaultMutableTreeNode last_Node = (DefaultMutableTreeNode) if_node.getChildAt(if_node.getChildCount() - 1);
		DefaultTreeModel model = (DefaultTreeModel) jZoneTree.getModel();
		
		// When a rule is selected, the new block becomes its next sibling. selNode is then
		// switched to the parent so that the insert notification names the right node.
		if(selNode.getUserObject() instanceof OpRuleRef) {
			DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) selNode.getParent();
			intarray[0] = parentNode.getIndex(selNode);
			intarray[0]++;
			parentNode.insert(if_node, intarray[0]);
			selNode = parentNode;
		} else if(userObj instanceof RssConditional) {
			((RssConditional)userObj).addConditionalBlock(ref);
			intarray[0] = selNode.getIndex(if_node);
		} else if(userObj instanceof ConditionalBlockRef) {
			intarray[0] = selNode.getIndex(last_Node);
		} else {
			selNode.add(if_node);
			intarray[0] = selNode.getIndex(if_node);
		}		
		// getIndex gives -1 when the node is not a child of selNode. In that case the model is not
		// notified.
		if(intarray[0] != -1) model.nodesWereInserted(selNode, intarray);
		setModified(true);
		
		expandTreeNodes();
		TreePath path = new TreePath(last_Node.getPath());
		jZoneTree.setSelectionPath(path);
		jZoneTree.scrollPathToVisible(path);
		
	}

	public void addElseIfCondition()	{
		addConditional(1); 
	}
	
	public void addElseCondition()	{
		addConditional(2); 
	}
		
	public void mBottomRulePriority_ActionPerformed()
	{

		TreePath selPath = jZoneTree.getSelectionPath();
		if(selPath == null) return;
	    
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath.getLastPathComponent();	
	
		if(node == null) return;
		
    	DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();
    	
    	if(parentNode instanceof ConditionalTreeNode) {
    		this.mToBottomConditionalChildPriority_ActionPerformed();
    		return;
    	}
    	
    	if(parentNode == null || parentNode.getChildCount() < 2) return;	
    	
    	int of_index = parentNode.getIndex(node);
    	//if it is the last child it cannot be done..
    	if(of_index == parentNode.getChildCount() - 1) return;
    	// Taken before the removal. Once the node is removed there are count-1 children, so
    	// inserting at the old last index appends it. With 3 children, nextI is 2, and after
    	// removal index 2 is the end.
    	int nextI = parentNode.getChildCount() - 1;
    	
    	boolean isExpanded = jZoneTree.isExpanded(selPath);    	

		DefaultTreeModel model = (DefaultTreeModel)jZoneTree.getModel();
		intarray[0] = of_index;
    	parentNode.remove(of_index);
    	model.nodesWereRemoved(parentNode, intarray, new Object[]{node});
    	parentNode.insert(node, nextI);
    	intarray[0] = nextI;
		model.nodesWereInserted(parentNode, intarray);		
	
		if(isExpanded) {
			selPath = new TreePath(node.getPath());
			jZoneTree.expandPath(selPath);
		}
		jZoneTree.setSelectionPath(selPath);
		
		Object obj = parentNode.getUserObject();
		if(obj instanceof StorageZone)
			((StorageZone)obj).moveZoneObjectToBottomPriority(node.getUserObject());
	
		setModified(true);

	}
	
	public void mTopRulePriority_ActionPerformed( )
	{
	
		TreePath selPath = jZoneTree.getSelectionPath();
		if(selPath == null) return;
	    
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) selPath.getLastPathComponent();	
	
		if(node == null) return;
		
    	DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();
    	
    	if(parentNode instanceof ConditionalTreeNode) {
    		this.mToTopConditionalChildPriority_ActionPerformed();
    		return;
    	}
    	
    	if(parentNode == null || parentNode.getChildCount() < 2) return;	
    	
    	int of_index = parentNode.getIndex(node);
    	//if it is the first child it cannot be done..
    	if(of_index == 0) return;

    	boolean isExpanded = jZoneTree.isExpanded(selPath);    	

		DefaultTreeModel model = (DefaultTreeModel)jZoneTree.getModel();
		intarray[0] = of_index;
    	parentNode.remove(of_index);
    	model.nodesWereRemoved(parentNode, intarray, new Object[]{node});
    	parentNode.insert(node, 0);
    	intarray[0] = 0;
		model.nodesWereInserted(parentNode, intarray);
		
		if(isExpanded) {
			selPath = new TreePath(node.getPath());
			jZoneTree.expandPath(selPath);
		}
		jZoneTree.setSelectionPath(selPath);
		
		Object obj = parentNode.getUserObject();
		if(obj instanceof StorageZone)
			((StorageZone)obj).moveZoneObjectToTopPriority(node.getUserObject());
		setModified(true);

	}
	
    /**
     * Builds the rules offered by "use existing rule": this operation's own rules, plus
     * system-level downstream, hydropower and tandem parents that have no child rule here yet.
     */
    private Vector getCandidateRules()
    {
        Vector nonTandemRules = _resOp.getRules();
        RssSystem sys = _resOp.getReservoirElement().getSystem();
        Vector dsOpRules = sys.getDownstreamOpRulesBlwElement(_resOp.getReservoirElement(), null);
        int i;
        // Iterates backwards so that remove(i) does not shift entries that have not yet been
        // visited.
        for(i = dsOpRules.size() - 1; i >= 0; --i) {
            DownstreamOpRule dsRule = (DownstreamOpRule)dsOpRules.elementAt(i);
            int j;
            for(j = 0; j < nonTandemRules.size(); ++j) {
            	OpRule op = (OpRule)nonTandemRules.elementAt(j);
                if(op instanceof DownstreamCntrlOpRule) {
                    DownstreamCntrlOpRule dsCntrlRule = (DownstreamCntrlOpRule)op;
                    // A downstream child only counts as existing when both its parent index and
                    // its control location match.
                    if(dsCntrlRule.getParentRuleIndex() == dsRule.getIndex() && dsCntrlRule.getDownstreamControlLocationID() == dsRule.getDownstreamControlLocationID())
                    {
                        dsOpRules.remove(i);
                        break;
                    }
                }
            }

        }

        if(dsOpRules.size() > 0)
            nonTandemRules.addAll(dsOpRules);
        List shydroRules = sys.getSystemHydropowerRules();
        for(i = shydroRules.size() - 1; i >= 0; --i) {
            SystemHydropowerRule shydroRule = (SystemHydropowerRule)shydroRules.get(i);
            int j;
            for(j = 0; j < nonTandemRules.size(); ++j)
            {

                OpRule op = (OpRule)nonTandemRules.elementAt(j);
                if((op instanceof SystemHydropowerOpRule) && ((SystemHydropowerOpRule)op).getParentRuleIndex() == shydroRule.getIndex())
                {
                    shydroRules.remove(i);
                    break;
                }
            }

        }

        if(shydroRules.size() > 0)
            nonTandemRules.addAll(shydroRules);
        
        List tandemOps = sys.getTandemOps();
        for(i = tandemOps.size() - 1; i >= 0; --i) {
            TandemOpParent tandemOp = (TandemOpParent)tandemOps.get(i);
            int j;
            for(j = 0; j < nonTandemRules.size(); ++j)
            {
                OpRule op = (OpRule)nonTandemRules.elementAt(j);
                if((op instanceof TandemSysOpRule) && ((TandemSysOpRule)op).getParentIndex() == tandemOp.getIndex())
                {
                    tandemOps.remove(i);
                    break;
                }
            }

        }
        
        if(tandemOps.size() > 0)
            nonTandemRules.addAll(tandemOps);
        return nonTandemRules;
    }

	public void mUseExistingRule_ActionPerformed()
	{

		TreePath selPath = jZoneTree.getSelectionPath();
		if(selPath == null) {
			RMAIO.postError(this, "Please Select a zone!");
			return;
		}
		
		DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) selPath.getLastPathComponent();	
		
		if(selNode == null || selNode.getLevel() < 1) {
			RMAIO.postError(this, "Please Select a zone!");		
			return;
		}

		// Climbs from a block node, then from a rule node, to the zone or conditional that will
		// receive the rule.
		if(selNode.getUserObject() instanceof ConditionalBlock)
			selNode = (DefaultMutableTreeNode) selNode.getParent();
		if(selNode.getUserObject() instanceof OpRuleRef)
			selNode = (DefaultMutableTreeNode) selNode.getParent();

		Object userObject = selNode.getUserObject();
		
		DefaultMutableTreeNode zoneNode = null;
		if(userObject instanceof StorageZone || userObject instanceof Conditional) {
			zoneNode = selNode;
		} else {
			zoneNode = getZoneNodeForNode(selNode);
			TreePath pathNoRule = selPath.getParentPath();
		}
		
		StorageZone selZone = getZoneForNode(selNode);
		// Rules cannot be attached to the op set's inactive zone.
		if(selZone.getIndex() == _currentOpSet.getInactiveZoneIndex()) {
			JOptionPane.showMessageDialog(this, "Cannot add existing rules to Inactive Zone.", "ResSim - Use Existing Rule Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		OpRule selRule = null;
		Vector rules = this.getCandidateRules();
				
		List allPrimaryRules = null;
		if(userObject instanceof StorageZone) 
			allPrimaryRules = ((StorageZone)userObject).getPrimaryRules(null);
		else if(userObject instanceof RssConditional)
			allPrimaryRules = ((RssConditional)userObject).getPrimaryRules(null);
		else allPrimaryRules = selZone.getPrimaryRules(null);
		int n_rules = allPrimaryRules.size();
		
		List listL = new ArrayList();
		List nonlistL = new ArrayList();

		for(int i = 0; i < rules.size(); i++) {
			Object obj = rules.elementAt(i);
			// System-level parents are always offered. Other rules are offered only if the target
			// has no primary rule with the same index and the same controller instance; matching
			// rules go to nonlistL instead.
			if(obj instanceof DownstreamOpRule && !(obj instanceof DownstreamCntrlOpRule)) {
				listL.add(obj);
			} else if(obj instanceof SystemHydropowerRule) {
				listL.add(obj);
			} else if(obj instanceof TandemOpSystem) {
				listL.add(obj);
			} else {
				OpRule rr = (OpRule)obj;
				boolean hasit = false;
				for(int z = 0; z < n_rules; z++) {
					OpRule rc = (OpRule)allPrimaryRules.get(z);
					if(rc != null) {
						if(rr.getIndex() == rc.getIndex() && rr.getController() == rc.getController()) {
							hasit = true;
							break;
						}
					}
				}
				if(!hasit) listL.add(rr);
				else nonlistL.add(rr);

			}
		}
		if(listL.size() < 1) {
			JOptionPane.showMessageDialog(this, "No other existing rules available to add to this zone.", "Use Existing Rule", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		ExistingRuleDlg rDlg = null;
		if((userObject instanceof ConditionalBlockRef) || (userObject instanceof RssConditional)) {
			rDlg = new ExistingRuleDlg(_parent, true, true);
		} else
			rDlg = new ExistingRuleDlg(_parent, true);
			
		rDlg.setRules(listL, nonlistL);
		rDlg.setDefaultController(_resOp.getController());
		
		rDlg.setLocation();
		rDlg.setVisible(true);
		
		if(rDlg.isCanceled()) return;
				
		selRule = rDlg.getSelectedRule();
		if(selRule == null) return;
		
		// A selected system-level parent is not attached directly. A per-reservoir child rule is
		// created from it and attached instead: downstream control and tandem use the main
		// controller, and hydropower uses an outlet chosen by the user.
		if(selRule instanceof DownstreamOpRule && !(selRule instanceof DownstreamCntrlOpRule)) {
			
			DownstreamCntrlOpRule ctrlRule = (DownstreamCntrlOpRule) _resOp.getController().newRule("Downstream Control Function", selRule.getName(), ((DownstreamOpRule)selRule).getDownstreamControlLocationID());
			ctrlRule.copyParentInto((DownstreamOpRule) selRule);
			selRule = ctrlRule ;
			
		} else if(selRule instanceof SystemHydropowerRule) {
			
			Vector controllers = _resOp.getControllers();
			OpController outlet = (OpController)JOptionPane.showInputDialog(this, "Select outlet for " + selRule.getName(), "Select outlet...", JOptionPane.QUESTION_MESSAGE, null, controllers.toArray(), controllers.size() > 0 ? controllers.get(0) : null);
			// Cancelling the outlet choice abandons the whole add.
			if(outlet == null) 	return;
			SystemHydropowerOpRule rule = (SystemHydropowerOpRule) outlet.newRule("Hydropower - System Schedule", selRule.getName(), -1);
			rule.copyParentInto((SystemHydropowerRule)selRule);
			selRule = rule;
			
		} else if(selRule instanceof TandemOpParent) {
			
			TandemSysOpRule newRule = (TandemSysOpRule)_resOp.getController().newRule("Tandem System Operation", selRule.getName(), -1);
			newRule.copyParentInto((TandemOpParent)selRule);
			selRule = newRule; 
			
		}

		if(selRule != null) {
			OpRuleRef ref = null;
			userObject = selNode.getUserObject();
			if(userObject instanceof StorageZone) {
				ref = _currentZone.addRule(selRule);
			} else if(userObject instanceof RssConditional) {
				ref = ((RssConditional)userObject).addRule(selRule);
			}
			
			// Adding to all zones is handed off completely, and the single-node tree update below
			// is skipped.
			if(rDlg.addToAllZones()) {
				_currentRule = selRule;
				mAddRuleToAllZones_ActionPerformed();
				rDlg.dispose();
				return;
			}
			
			// The selection listener is detached while the node is inserted, so intermediate tree
			// changes do not fire selection handling.
			jZoneTree.removeTreeSelectionListener(this);
			this.addChildToMatchingNode((DefaultTreeModel)jZoneTree.getModel(), _root, zoneNode.getUserObject(), ref);			
						
			expandTreeNodes();
	
			jZoneTree.addTreeSelectionListener(this);
			
			// Selects the last child of the zone node, where the new reference is expected to
			// appear.
			int idx = zoneNode.getChildCount() - 1;

			if(idx >= 0 ) {
				DefaultMutableTreeNode opRuleNode = (DefaultMutableTreeNode)zoneNode.getChildAt(idx);
				TreePath path = new TreePath(opRuleNode.getPath());
				jZoneTree.setSelectionPath(path);
			}
			setModified(true);
			
		} else JOptionPane.showMessageDialog(this, "Failed to associate rule.", "New Rule Error", JOptionPane.ERROR_MESSAGE);
		
	}

	/**
	 * Returns true when some conditional of the referenced block owns a nested block that contains
	 * c, and that owning conditional's rules include ruleObject.
	 */
	private boolean isRuleOfConditionalBlock(ConditionalBlockRef cbRef, Object ruleObject, RssConditional c) {
		ConditionalBlock cb = cbRef.getConditionalBlock();
		List conditionals = cb.getConditionals();
		for(int i = 0; i < conditionals.size(); i++) {
			RssConditional c2 = (RssConditional)conditionals.get(i);
			
			List cbs = c2.getConditionalBlocks(null);
			for(int j = 0; j < cbs.size(); j++) {
				RssConditionalBlock block = (RssConditionalBlock)cbs.get(j);
				List list = block.getConditionals();
				if(list.contains(c)) {
					for(int z = 0; z < list.size(); z++) {
						Conditional cc = (Conditional) list.get(z);
						
						List primaryRules = c2.getRules(null);
						if(primaryRules.contains(ruleObject)) {
							return true;
						}
					}
				}
			}
		}

		return false;
	}
	

}
