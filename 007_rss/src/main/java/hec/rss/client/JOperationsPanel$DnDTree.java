package hec.rss.client;

import hec.model.Conditional;
import hec.model.ConditionalBlock;
import hec.rss.model.ConditionalBlockRef;
import hec.rss.model.OpRule;
import hec.rss.model.OpRuleRef;
import hec.rss.model.RssConditional;
import hec.rss.model.StorageZone;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.util.List;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * This tree is its own drag source, drop target and selection listener. A drag moves the selected
 * node within its zone, and a drop updates both the tree and the zone and conditional objects.
 */
class JOperationsPanel$DnDTree extends JTree implements TreeSelectionListener,
            DragGestureListener, DropTargetListener, DragSourceListener {

         /**
          * This holds the last selected node that is not a StorageZone; selecting a zone leaves it
          * unchanged.
          */
         protected DefaultMutableTreeNode _selectedNode = null;
        //A DragSource is an object that encapsulates what a user drags
        //during a drag-and-drop operation. It also provides methods
        //for actually starting a drag.
        private DragSource dragSource = null;
        private DragSourceContext dragSourceContext = null;
        /**
         * -1 means the last gesture did not start a drag; otherwise it holds the time in ms just
         * after startDrag.
         */
        private long _dragStartTime;
        //the panel that owns this tree
        final JOperationsPanel panel;

        JOperationsPanel$DnDTree(JOperationsPanel panel) {
                super();
                this.panel = panel;
                this.addTreeSelectionListener(this);
                this.dragSource = DragSource.getDefaultDragSource();
                DragGestureRecognizer dgr =
                    dragSource.createDefaultDragGestureRecognizer(
                            this, //component where drag originates
                            DnDConstants.ACTION_MOVE, //action
                            this); //drag gesture recognizer
                //clear action bit 4 from the actions the recognizer reports.
                dgr.setSourceActions(dgr.getSourceActions() & ~4);

                // Creating the DropTarget attaches it to this tree, so the local reference need
                // not be kept.
                DropTarget dropTarget = new DropTarget(
                                this,
                                this ); //component drop target is associated with

        } // end ctor

        public DefaultMutableTreeNode getSelectedNode()
        {
                return _selectedNode;
        }
        ////////////////////////////////////////////////
        // DragGestureListener Methods
        ////////////////////////////////////////////////

        @Override
        public void dragGestureRecognized( DragGestureEvent dgevent ) {
            DefaultMutableTreeNode dragNode = getSelectedNode();
            // don't let user drag zones to another location.
            if(dragNode ==  null || dragNode.getUserObject() instanceof StorageZone)
            {
            	System.out.println("can't drag a Storage Zone ");
            	// Marking -1 makes drop() reject whatever is dropped next.
            	_dragStartTime = -1;
            	return;
            }
            else
            {
            	 Object dragDataO = dragNode.getUserObject();

                 if ( dragDataO == null )
                     return;
                 else{
                     //we will transfer info about our selected node,
                     //in case dropping occurs over something it cannot
                     //be dropped on, such as the dropping somewhere on
                     //the tree outside the nodes, or on tree background
                     JOperationsPanel$NodeInfo dragData = new JOperationsPanel$NodeInfo(dragDataO);

                     //DRAG OPERATION STARTS HERE
                     java.awt.Cursor cursor = DragSource.DefaultMoveNoDrop;
                     if (dgevent.getDragAction() == DnDConstants.ACTION_MOVE) {
                             cursor = DragSource.DefaultMoveNoDrop;
                     }
                     // The transfer carries the node's user object, while drop() moves the
                     // selected tree node.
                     dragSource.startDrag(dgevent,cursor,dragData,this);
                     //keep track of the timing of the drag.
                     _dragStartTime = System.currentTimeMillis();
                 }
            }
        } //end dragGestureRecognized()

        /*
         * This method is invoked to signify that the Drag and Drop operation
         * is complete.
         */
        @Override
        public void dragDropEnd(DragSourceDropEvent dsde) {
        } //end dragDropEnd()

        ////////////////////////////////////////////////
        // DragSourceListener Methods
        ////////////////////////////////////////////////
        //These methods are invoked on the DragSourceListener
        //to update the drag operation feedback to the user
        //as they drag over drop targets.
        //when a drag session has a valid drop target, call DragSourceDragEvent.getDropAction()
        //then select among the possible drop actions, and when we do so, call
        //DragSourceContext.setCursor()

        /*
         * Called as the cursor's hotspot enters a platform-dependent drop site.
         */
        @Override
        public void dragEnter(DragSourceDragEvent dsde) {
                DragSourceContext dragSourceContext = dsde.getDragSourceContext();
                //this call will set the appropriate cursor
                int dropAction = dsde.getDropAction();

                // The cursor shows a drop is possible whenever move is among the allowed actions;
                // dragOver repeats this on each movement.
                if ((dropAction & DnDConstants.ACTION_MOVE) != 0) {
                        dragSourceContext.setCursor(DragSource.DefaultCopyDrop);
                } else {
                        dragSourceContext.setCursor(DragSource.DefaultCopyNoDrop);
                }
        } //end dragEnter()

        /*
         * Called as an active drop site recognizes a drag operation that is
         * occurring "over" it.
         */
        @Override
        public void dragOver(DragSourceDragEvent dsde) {
                DragSourceContext dragSourceContext = dsde.getDragSourceContext();
                //this call will set the appropriate cursor

                int dropAction = dsde.getDropAction();

                if ((dropAction & DnDConstants.ACTION_MOVE) != 0) {
                        dragSourceContext.setCursor(DragSource.DefaultCopyDrop);
                } else {
                        dragSourceContext.setCursor(DragSource.DefaultCopyNoDrop);
                }
        } //end dragOver()

        /*
         * Called as the drop action is modified.
         */
        @Override
        public void dropActionChanged(DragSourceDragEvent dsde) {
                //do nothing
        } //end dropActionChanged()

        /*
         * Called when the cursor's hotspot leaves the operable part of a platform-dependent drop site
         */
        @Override
        public void dragExit(DragSourceEvent dse) {
                DragSourceContext dragSourceContext = dse.getDragSourceContext();
                //reset the cursor so the last fed back cursor doesn't remain.
                dragSourceContext.setCursor(DragSource.DefaultCopyNoDrop);
        }
        ////////////////////////////////////////////////
        // END DragSourceListener Methods
        ////////////////////////////////////////////////

        ////////////////////////////////////////////////
        // DropTargetListener Methods
        ////////////////////////////////////////////////

        /*
         * Called when you are dragging and the mouse enters the Jtree
         */
        @Override
        public void dragEnter(DropTargetDragEvent dtde) {
        } //end dragEnter()

        /*
         * Called when you are dragging and the mouse moves within the Jtree
         */
        @Override
        public void dragOver(DropTargetDragEvent dtde) {
                // This runs the same check as drop() on every move, so the cursor shows rejection
                // before release, and the reason is printed each time.
                Point pt = dtde.getLocation();

                TreePath pathTarget = this.getPathForLocation(pt.x, pt.y);
                String message = dropRejectionReason(pathTarget, this._selectedTreePath);
                if(message == null)
                {
                	dtde.acceptDrag(DnDConstants.ACTION_MOVE);
                }
                else
                {
                	System.out.println(message);
                	dtde.rejectDrag();
                }
        } //end dragOver()

        /*
         * Called if the use modifies the current drop gesture
         */
        @Override
        public void dropActionChanged(DropTargetDragEvent dtde) {
                //do nothing
        } //end dropActionChanged

        /*
         * Called when you are exit the Jtree while dragging
         */
        @Override
        public void dragExit(DropTargetEvent dte) {
        } //end dragExit

        /*
         * What we do when drag is released
         * This is what happens when the cursor is over the tree after we release the
         * mouse button.
         */
        @Override
        public void drop(DropTargetDropEvent event) {
                Point dropLocation = event.getLocation();
                //reject the drop if no drag was started here, or if it came too soon after the drag started.
                long now = System.currentTimeMillis();
                long tmp = -1;
                // A drop is rejected if no drag was started here (-1) or if it comes within 500 ms
                // of startDrag. A start at 10000 and a drop at 10300 gives 300, which is rejected;
                // a drop at 10600 is accepted. The field starts at 0, so a first drop with no drag
                // recorded passes this test.
                if(_dragStartTime != tmp)
                {
                	tmp = now - _dragStartTime;
                    if(tmp < 500)
                    {
                    		event.rejectDrop();
                            return;
                    }
                }
                else
                {
                	event.rejectDrop();
                    return;
                }
                //now check if that it contains a dataflavor of ours
                try
                {
                        Transferable tr = event.getTransferable();

                        // Only NodeInfo transfers are accepted, so drags from other sources are
                        // refused here.
                        if (!tr.isDataFlavorSupported(JOperationsPanel$NodeInfo.INFO_FLAVOR) ) {
                                event.rejectDrop();
                                return;
                        }
                        JOperationsPanel$NodeInfo nodeInfo = (JOperationsPanel$NodeInfo) tr.getTransferData(JOperationsPanel$NodeInfo.INFO_FLAVOR);

                        Point loc = event.getLocation();
                        TreePath destinationPath = this.getPathForLocation(loc.x,loc.y);
                        System.out.println("dropped on " + destinationPath);
                        String message = dropRejectionReason(destinationPath, this._selectedTreePath);
                        if(message != null)
                        {
                        	event.rejectDrop();
                        	// The dialog is queued on the event thread and shows after this drop
                        	// handler returns.
                        	SwingUtilities.invokeLater(new OperationsErrorDialogRunnable(this,message));
                            return;
                        }

                        // dropRejectionReason has already refused a null path and the root, so
                        // destinationPath is non-null here and has a parent path.
                        DefaultMutableTreeNode destinationNode = (DefaultMutableTreeNode)
                                           destinationPath.getLastPathComponent();
                        Object destinationDataObject = destinationNode.getUserObject();
                        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) destinationPath.getParentPath().getLastPathComponent();
                        TreeNode nodeToAddAfter = (TreeNode) destinationPath.getLastPathComponent();
                        int indexNodeToAddAfter = parentNode.getIndex(nodeToAddAfter);

                        // On a rule, the target becomes the rule's parent, but nodeToAddAfter
                        // stays the rule, so the dragged node lands right after it.
                        if(destinationDataObject instanceof OpRuleRef)
                        {
                        	//dropped on a rule, so the dropped node goes into the rule's parent
                        	destinationNode= (DefaultMutableTreeNode)destinationNode.getParent();
                        	destinationPath = destinationPath.getParentPath();
                        }
                        //keep a reference to the source's tree node parent. so if we are
                        //moving a rule then we'll know to tell its old zone that we're done with it.
                        DefaultMutableTreeNode oldParent = (DefaultMutableTreeNode) getSelectedNode().getParent();
                        // The move always acts on the selected node; the transferred object is
                        // used only to decide how to place it.
                        DefaultMutableTreeNode dropNode = getSelectedNode();

                        //if we're dragging a rule, remember the rule so it can be added to its new zone.
                        Object obj = nodeInfo.getDraggable();
                        OpRule rule = null;
                        List listOfConditionals = null;
                        // Conditional type 0 takes its siblings along. Type 1 goes after the
                        // target inside the target's parent. Type 2 goes after the last of the
                        // target's conditional siblings.
                        if(obj instanceof Conditional)
                        {
                                //we must know what it is we're dropping here.
                                Conditional conditional = (Conditional) obj;
                                int conditionalType = conditional.getConditionalType();
                                if(conditionalType == 0)
                                {
                                 // if we're moving an IF, then take all of it's siblings with it too.
                                 listOfConditionals = panel.getConditionalSiblings(dropNode);
                                }
                                else if(conditionalType == 1)
                                {
                                         //drop it after the target.
                                         nodeToAddAfter = (TreeNode)
                                             destinationPath.getLastPathComponent();
                                         destinationNode = (DefaultMutableTreeNode) destinationPath.getParentPath().getLastPathComponent();
                                }
                                else if(conditionalType == 2)
                                {
                                        // add it after the last of the target's sibling conditionals
                                        nodeToAddAfter = (TreeNode) destinationPath.getLastPathComponent();
                                        destinationNode = (DefaultMutableTreeNode) destinationPath.getParentPath().getLastPathComponent();
                                        DefaultMutableTreeNode destNode = (DefaultMutableTreeNode) nodeToAddAfter;
                                        List childList = panel.getConditionalSiblings(destNode);

                                                // With no conditional siblings, the target itself
                                                // stays the anchor.
                                                if(childList.size()>0)
                                                {
                                                        nodeToAddAfter = (TreeNode) childList.get(childList.size()-1);
                                                }
                                }
                        }
                        else if(obj instanceof OpRuleRef)
                        {
                        	//we're dragging from the tree, and the source tree node is a OpRuleRef
                        	rule = ((OpRuleRef)obj).getRule();
                        }
                        else if(obj instanceof OpRule)
                        {
                        // the source is a OpRule
                        	rule = (OpRule)obj;
                        }

                        // This returns before anything is removed, so the tree is left unchanged.
                        if(nodeToAddAfter == null){
                        	System.out.println("WARNING: failed to find the node to add after ");
                        	return;
                        }
                        // The node is removed before its new index is computed, because removing
                        // it from the same parent shifts later siblings down. For example, moving
                        // child 1 to after child 3 of one parent leaves child 3 at index 2, so the
                        // node goes in at index 3.
                        oldParent.remove(dropNode);
                        //the index may be -1
                        int idx = destinationNode.getIndex(nodeToAddAfter);

                    try{
                          System.out.println("dropped on node's index="+idx+" node to add after="+nodeToAddAfter);
                                idx += 1;//we'll want to add it behind the node we're going to add after.
                                // The node is appended when the index is past the end, the parent
                                // is empty, or the anchor is the last child. Only the insert
                                // branch below updates StorageZone rules and priority; an appended
                                // node changes only the tree.
                                if(idx>=destinationNode.getChildCount() || destinationNode.getChildCount()==0 || nodeToAddAfter == destinationNode.getLastChild())
                                 {
                                   destinationNode.add(dropNode);
                          }
                                 else
                                 {
                                   destinationNode.insert(dropNode, idx );
                                   // maps dropped node into rss.zone
                                   if(destinationNode.getUserObject() instanceof StorageZone)
                                   {
                                           StorageZone rssZone = (StorageZone)destinationNode.getUserObject();
                                           // In the same zone only the priority moves to the new
                                           // index. Across zones the rule is taken from the old
                                           // zone and added to the new one before its priority is
                                           // set.
                                           if( destinationNode == oldParent )
                                           {
                                              rssZone.setZonePriority(dropNode.getUserObject(), idx );
                                           }
                                           else
                                           {
                                              ((StorageZone)oldParent.getUserObject()).removeRule(rule);
                                              rssZone.addRule(rule);
                                              rssZone.setZonePriority(obj, idx );
                                           }
                                   }
                                 }
                                // This uses the user object of the node actually dropped on, read
                                // before a rule target is replaced by its parent.
                                if(destinationDataObject instanceof RssConditional && rule != null)
                                {
                                //we want to remember that this rule belongs to this conditional
                                ((RssConditional)destinationDataObject).addRule(rule);
                                }
                                // The IF's siblings are chained, each inserted right after the one
                                // placed before it, which keeps their order. For example, an IF
                                // landing at index 2 puts its siblings at 3, then 4.
                                if(!(listOfConditionals ==null))
                                {
                                         //remember the new index of the saved node.
                                         //since it is not where it was any longer.
                                         idx = destinationNode.getIndex(dropNode);
                                         DefaultMutableTreeNode prevDroppedNode = dropNode;
                                         System.out.println("index of child is now "+idx+" parents child cnt="+destinationNode.getChildCount() );
                                         for(int i=0;i<listOfConditionals.size(); i++)
                                         {
                                                DefaultMutableTreeNode opRuleNode = (DefaultMutableTreeNode) listOfConditionals.get(i);
                                                oldParent.remove(opRuleNode);
                                                idx = destinationNode.getIndex(prevDroppedNode);
                                                idx+=1;
                                         // if this is the last in the list of conditionalNodes to drop
                                         if( idx >= destinationNode.getChildCount())
                                         {
                                                 destinationNode.add(opRuleNode);
                                         }
                                         // otherwise it's just another one
                                         else
                                         {
                                                destinationNode.insert(opRuleNode, idx);
                                         }
                                         //remember what that node was.
                                         prevDroppedNode = opRuleNode;
                                         System.out.println("i="+i + " index of child is now "+idx+" parents child cnt="+destinationNode.getChildCount());
                                         }
                                }
                                event.acceptDrop(DnDConstants.ACTION_MOVE);
                                panel.setModified(true);
                            }
                            catch (IllegalStateException illegal)
                            {
                                // An IllegalStateException from insert or add rejects the drop.
                                // dropComplete(true) is still reached afterwards.
                                event.rejectDrop();
                            }
                        //you have to do this to say the drag is complete sucessfully.
                        //notice that we are passing true as an argument in this call.
                        event.getDropTargetContext().dropComplete(true);
                        // The tree is reloaded from both parents, and only once when the source
                        // and destination parents are the same node.
                        DefaultTreeModel theTreeModel = (DefaultTreeModel)this.getModel();
                                        theTreeModel.reload(oldParent);
                                if(! (oldParent == destinationNode) )
                                {
                                        theTreeModel.reload(destinationNode);
                                }
                        TreePath toBeSelectedTreePath = new TreePath(destinationNode.getPath());
                        JOperationsPanel.refreshOperations(panel);
                        this.panel.jZoneTree.setSelectionPath(new TreePath(dropNode.getPath()));
                }
                catch (IOException io)
                {
                        event.rejectDrop();
                }
                catch (UnsupportedFlavorException ufe)
                {
                        event.rejectDrop();
                }
        } // end drop()

        /**
         *  Returns why the dragged node can't be dropped on the target path,
         *  or null if the drop is allowed.
         */
        private String dropRejectionReason(TreePath dropTarget, TreePath dragSource)
        {
        	// dragSource must be non-null; dropTarget may be null. The order of the checks sets
        	// the message: a zone source is always reported before a missing target.
        	DefaultMutableTreeNode dragDestNode =(DefaultMutableTreeNode) dragSource.getLastPathComponent();
        	Object sourceDataObject = dragDestNode.getUserObject();
            if(sourceDataObject instanceof StorageZone)
            {
            	return "Can't drag a Zone";
            }
            if(dropTarget == null)
            {
            	return "Invalid drop location.";
            }
            DefaultMutableTreeNode treeNodeTarget = (DefaultMutableTreeNode)dropTarget.getLastPathComponent();
            if(!treeNodeTarget.getAllowsChildren())
                return "This node does not allow children";
            if(dropTarget.getLastPathComponent() == this.panel._root)
                return"Can't drop on root";

            if(sourceDataObject instanceof Conditional)
            {
            	int conditionalType = ((Conditional)sourceDataObject).getConditionalType();
            	Object treeNodeTargetData = treeNodeTarget.getUserObject();
            	// Types 0 and 2 are always refused. Type 1 may only be dropped inside its own
            	// parent, onto a conditional of type 0 or 1.
            	if(conditionalType == 0 || conditionalType == 2)
            	{
            		return "Can't move IF conditional";
            	}
            	if(conditionalType == 1)// if it is an else if
            	{
            		if(!(treeNodeTarget.getParent() == dragDestNode.getParent()))
            		{
            			return "ELSE IF can only be dropped in it's own IF BLOCK";
            		}
            		else{
            		// it has been found to be in the correct IFBLOCK
            		if(treeNodeTargetData instanceof Conditional )
            		{
            			Conditional targetConditional = (Conditional)treeNodeTargetData;
	            		if(!(targetConditional.getConditionalType() == 0) && !(targetConditional.getConditionalType()==1))
	            		{
	            			return "ELSE IF can only be dropped on IF or ELSE IF";
	            		}
	            	}
	            	else
	            	{
	            		return "ELSE IF must be dropped on an IF";
	            	}
            	}
                }
            }
            // Source and target must belong to the same zone node, compared by reference.
            DefaultMutableTreeNode targetParentZone = this.panel.getZoneNodeForNode(treeNodeTarget);
            DefaultMutableTreeNode sourceParentZone = this.panel.getZoneNodeForNode(dragDestNode);
            if(targetParentZone != sourceParentZone)
            {
            	return "Destination Zone " + targetParentZone + " must be same as Source Zone " + sourceParentZone;
            }
            Object treeNodeTargetData = treeNodeTarget.getUserObject();
            if(treeNodeTargetData instanceof ConditionalBlockRef || treeNodeTargetData instanceof ConditionalBlock)
            {
            	return "Can't drop on an IF block";
            }
            if(treeNodeTargetData instanceof StorageZone && ((StorageZone)treeNodeTargetData).getIndex() == panel._currentOpSet.getInactiveZoneIndex())
            {
            	return "Can't drop on Inactive Zone";
            }

            // don't add a rule to a conditional if it is already in that conditional anywhere else.
            if(sourceDataObject instanceof OpRuleRef && treeNodeTargetData instanceof Conditional)
            {
            	Conditional targetConditional = (Conditional)treeNodeTargetData;
            	OpRuleRef sourceRuleRef = (OpRuleRef) sourceDataObject;
            	// get the list of rule objects this conditional contains
            	List listOfRuleRefsInConditional = targetConditional.getConditionalObjects(null, true, null, false);
            	int idx = sourceRuleRef.getIndex();
            	for(int i=0; i<listOfRuleRefsInConditional.size(); i++)
            	{
            		OpRuleRef opRuleRef = (OpRuleRef) listOfRuleRefsInConditional.get(i);
            		if(opRuleRef.getIndex() == idx)
            		{
            			return "Conditional already contains rule " + sourceRuleRef.getName();
            		}
            	}
            }
            return null;
        } //end dropRejectionReason()

        protected TreePath _selectedTreePath = null;
        @Override
        public void valueChanged(TreeSelectionEvent arg0) {
        // _selectedTreePath follows every selection, including zones, while _selectedNode skips
        // zones. A null path clears both.
        _selectedTreePath = arg0.getNewLeadSelectionPath();
        //if my pathtarget is non null then we clicked on a node.
        if(_selectedTreePath == null){
            _selectedNode = null;
            return;
        }
        DefaultMutableTreeNode dragDestNode =(DefaultMutableTreeNode) _selectedTreePath.getLastPathComponent();
        if(!(dragDestNode.getUserObject() instanceof StorageZone))
        {
        	_selectedNode = dragDestNode;
        }
        //otherwise keep the previous selection
    }
    }
