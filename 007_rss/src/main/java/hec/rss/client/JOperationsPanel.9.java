package hec.rss.client;
import hec.model.Conditional;
import hec.model.ConditionalBlock;
import hec.rss.model.ConditionalBlockRef;
import hec.rss.model.OpRuleRef;
import hec.rss.model.OpSet;
import hec.rss.model.StorageZone;
import java.awt.Component;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import rma.swing.DefaultJPanel;
import rma.swing.FindListener;
import rma.swing.event.ReflectMultiListener;

/**
 * The OperationsPanel provides the operations tree and the tabs associated with it.  This panel
 * also contains the popup menus used in the operations tree to add, move, and delete objects.
 */
public class JOperationsPanel extends DefaultJPanel implements ItemListener, ActionListener, TreeSelectionListener,
        ChangeListener, ClipboardOwner, FindListener
{
  OpSet _currentOpSet = null;
  JSplitPane jSplitPane;
  JPopupMenu _zonePopup;
  JPopupMenu _rulePopup;
  JPopupMenu _conditionalPopup;
  JPopupMenu _conditionalBlockPopup;

  JMenuItem _ruleIncreasePriorityMenuItem;
  JMenuItem _ruleDecreasePriorityMenuItem;
  JMenuItem _ruleMoveToTopMenuItem;
  JMenuItem _ruleMoveToBottomMenuItem;
  JMenuItem _ruleRenameMenuItem;
  JMenuItem _deleteConditionalMenu;
  JMenuItem _pasteConditionalMenu;
  JMenuItem _conditionalBlockIncreasePriorityMenuItem;
  JMenuItem _conditionalBlockDecreasePriorityMenuItem;
  JMenuItem _conditionalBlockTopPriorityMenuItem;
  JMenuItem _conditionalBlockBottomPriorityMenuItem;

  JTabbedPane tabbedPane;
  DefaultJPanel _currentTab = null;
  JMenuItem _removeRuleFromAllZonesMenuItem;
  JMenuItem _addRuleToAllZonesMenuItem;
  JMenu jZoneMenu;
  JMenu jRuleMenu;
  JMenu jConditionalBlockMenu;
  JMenuItem _elseIfConditionMenuItem;
  JMenuItem _elseConditionMenuItem;
  private ReflectMultiListener _listener = new ReflectMultiListener();
  private JMenuItem _conditionalBlockAddToAllZonesMenuItem;
  private JMenuItem _conditionalBlockDuplicateMenuItem;
  JMenuItem _guideCurveMenuItem;
  JMenuItem _inactivePoolMenuItem;

  /**
   * Picks the popup for the node's user object, or returns null for any other type. Each popup is
   * built once and reused, so the enabled state of its items is reset here on every call.
   */
  JPopupMenu getNodePopupMenu(DefaultMutableTreeNode node)
  {
    JPopupMenu pm = null;
    Object userObj = node.getUserObject();
    if (userObj instanceof OpRuleRef) {
      if (_rulePopup == null) {
        createRulePopup();
      }
      DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
      // The first child cannot move up and the last child cannot move down. With a single child
      // both directions are disabled.
      if (parent.getIndex(node) == 0) {
        this._ruleIncreasePriorityMenuItem.setEnabled(false);
        this._ruleMoveToTopMenuItem.setEnabled(false);
      } else {
        this._ruleIncreasePriorityMenuItem.setEnabled(true);
        this._ruleMoveToTopMenuItem.setEnabled(true);
      }
      if (parent.getIndex(node) == (parent.getChildCount() - 1)) {
        this._ruleDecreasePriorityMenuItem.setEnabled(false);
        this._ruleMoveToBottomMenuItem.setEnabled(false);
      } else {
        this._ruleDecreasePriorityMenuItem.setEnabled(true);
        this._ruleMoveToBottomMenuItem.setEnabled(true);
      }
      // A rule that sits inside a conditional cannot be added to or removed from all zones.
      if (parent instanceof ConditionalTreeNode) {
        this._removeRuleFromAllZonesMenuItem.setEnabled(false);
        this._addRuleToAllZonesMenuItem.setEnabled(false);
      } else {
        this._removeRuleFromAllZonesMenuItem.setEnabled(true);
        this._addRuleToAllZonesMenuItem.setEnabled(true);
      }
      // The rule popup is returned before updateElseMenuItems runs, so it never carries the ELSE
      // items.
      return _rulePopup;
    }
    else if (userObj instanceof StorageZone) {
      if (_zonePopup == null) {
        createZonePopup();
      }
      pm = _zonePopup;
    } else if (userObj instanceof Conditional) {
      if (_conditionalPopup == null) {
        createConditionalPopup();
      }
      // conditionals of type 0 cannot be deleted
      this._deleteConditionalMenu.setVisible(((Conditional) userObj).getConditionalType() != 0);
      pm = _conditionalPopup;
    } else if (userObj instanceof ConditionalBlockRef
        || userObj instanceof ConditionalBlock) {
      if (_conditionalBlockPopup == null) {
        createConditionalBlockPopup();
      }
      DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
      // The same first and last rule applies to IF blocks. A single child has every move item
      // disabled.
      if (parent.getIndex(node) == 0) {
        this._conditionalBlockTopPriorityMenuItem.setEnabled(false);
        this._conditionalBlockIncreasePriorityMenuItem.setEnabled(false);
      } else {
        this._conditionalBlockTopPriorityMenuItem.setEnabled(true);
        this._conditionalBlockIncreasePriorityMenuItem.setEnabled(true);
      }
      if (parent.getIndex(node) == (parent.getChildCount() - 1)) {
        this._conditionalBlockDecreasePriorityMenuItem.setEnabled(false);
        this._conditionalBlockBottomPriorityMenuItem.setEnabled(false);
      } else {
        this._conditionalBlockDecreasePriorityMenuItem.setEnabled(true);
        this._conditionalBlockBottomPriorityMenuItem.setEnabled(true);
      }
      pm = _conditionalBlockPopup;
    }
    updateElseMenuItems(pm, node);
    return pm;
  }

  void createConditionalPopup()
  {
    _conditionalPopup = new JPopupMenu();
    JMenuItem menuItem;
    menuItem = new JMenuItem("Add New Rule...");
    menuItem.setActionCommand("NewRule");
    // The handler is named by a string, so renaming a handler method still compiles and only the
    // binding breaks.
    menuItem.addActionListener(_listener.add(this, menuItem, "mNewRule_ActionPerformed"));
    _conditionalPopup.add(menuItem);
    menuItem = new JMenuItem("Add IF Block...");
    menuItem.setActionCommand("AddIFCondition");
    menuItem.addActionListener(_listener.add(this, menuItem, "addIfCondition"));
    _conditionalPopup.add(menuItem);
    menuItem = new JMenuItem("Use Existing Rule...");
    menuItem.setActionCommand("UseExistingRule");
    menuItem.addActionListener(_listener.add(this, menuItem, "mUseExistingRule_ActionPerformed"));
    _conditionalPopup.add(menuItem);
    menuItem = new JMenuItem("Use Existing IF Block...");
    menuItem.addActionListener(_listener.add(this, menuItem, "mUseExistingIF_ActionPerformed"));
    _conditionalPopup.add(menuItem);
    menuItem = new JMenuItem("Copy");
    menuItem.addActionListener(_listener.add(this, menuItem, "mCopyConditional_ActionPerformed"));
    _conditionalPopup.add(menuItem);
    _pasteConditionalMenu = new JMenuItem("Paste");
    // Paste starts disabled until something has been copied.
    _pasteConditionalMenu.setEnabled(false);
    _pasteConditionalMenu.addActionListener(_listener.add(this, _pasteConditionalMenu, "mPasteConditional_ActionPerformed"));
    _conditionalPopup.add(_pasteConditionalMenu);
    _conditionalPopup.addSeparator();
    _deleteConditionalMenu = new JMenuItem("Delete");
    _deleteConditionalMenu.addActionListener(_listener.add(this, _deleteConditionalMenu, "mDeleteConditional_ActionPerformed"));
    _conditionalPopup.add(_deleteConditionalMenu);
  }

  void createConditionalBlockPopup()
  {
    _conditionalBlockPopup = new JPopupMenu();
    _conditionalBlockIncreasePriorityMenuItem = new JMenuItem("Increase Priority");
    // These action commands are the same ones the rule popup uses. Only the handler names tell
    // block moves apart from rule moves.
    _conditionalBlockIncreasePriorityMenuItem.setActionCommand("IncreaseRulePriority");
    this._conditionalBlockIncreasePriorityMenuItem.addActionListener(_listener.add(this, this._conditionalBlockIncreasePriorityMenuItem, "mIncreaseConditionalChildPriority_ActionPerformed"));
    _conditionalBlockPopup.add(this._conditionalBlockIncreasePriorityMenuItem);
    _conditionalBlockDecreasePriorityMenuItem = new JMenuItem("Decrease Priority");
    _conditionalBlockDecreasePriorityMenuItem.setActionCommand("DecreaseRulePriority");
    this._conditionalBlockDecreasePriorityMenuItem.addActionListener(_listener.add(this, this._conditionalBlockDecreasePriorityMenuItem, "mDecreaseConditionalChildPriority_ActionPerformed"));
    _conditionalBlockPopup.add(this._conditionalBlockDecreasePriorityMenuItem);
    this._conditionalBlockTopPriorityMenuItem = new JMenuItem("Move To Top");
    this._conditionalBlockTopPriorityMenuItem.addActionListener(_listener.add(this, this._conditionalBlockTopPriorityMenuItem, "mToTopConditionalChildPriority_ActionPerformed"));
    _conditionalBlockPopup.add(this._conditionalBlockTopPriorityMenuItem);
    this._conditionalBlockBottomPriorityMenuItem = new JMenuItem("Move To Bottom");
    this._conditionalBlockBottomPriorityMenuItem.addActionListener(_listener.add(this, this._conditionalBlockBottomPriorityMenuItem, "mToBottomConditionalChildPriority_ActionPerformed"));
    _conditionalBlockPopup.add(this._conditionalBlockBottomPriorityMenuItem);
    JMenuItem menuItem;
    menuItem = new JMenuItem("Rename...");
    menuItem.addActionListener(_listener.add(this, menuItem, "mRenameConditionBlock_ActionPerformed"));
    _conditionalBlockPopup.add(menuItem);
    menuItem = new JMenuItem("Remove");
    menuItem.addActionListener(_listener.add(this, menuItem, "mRemoveConditionalBlock_ActionPerformed"));
    _conditionalBlockPopup.add(menuItem);
    menuItem = new JMenuItem("Remove If Block from All Zones");
    menuItem.addActionListener(_listener.add(this, menuItem, "mRemoveIfBlockInAllZone_ActionPerformed"));
    _conditionalBlockPopup.add(menuItem);
    this._conditionalBlockAddToAllZonesMenuItem = new JMenuItem("Add IF Block to all Zones");
    this._conditionalBlockAddToAllZonesMenuItem.addActionListener(_listener.add(this, _conditionalBlockAddToAllZonesMenuItem, "mAddIfBlockAllZones_ActionPerformed"));
    _conditionalBlockPopup.add(this._conditionalBlockAddToAllZonesMenuItem);
    this._conditionalBlockDuplicateMenuItem = new JMenuItem("Duplicate ...");
    this._conditionalBlockDuplicateMenuItem.addActionListener(_listener.add(this, this._conditionalBlockDuplicateMenuItem, "mDuplicateConditionalBlock_ActionPerformed"));
    _conditionalBlockPopup.add(this._conditionalBlockDuplicateMenuItem);
  }

  void createRulePopup()
  {
    _rulePopup = new JPopupMenu();
    _ruleIncreasePriorityMenuItem = new JMenuItem("Increase Priority");
    _ruleIncreasePriorityMenuItem.setActionCommand("IncreaseRulePriority");
    this._ruleIncreasePriorityMenuItem.addActionListener(_listener.add(this, this._ruleIncreasePriorityMenuItem, "mIncreaseRulePriority_ActionPerformed"));
    _rulePopup.add(this._ruleIncreasePriorityMenuItem);
    _ruleDecreasePriorityMenuItem = new JMenuItem("Decrease Priority");
    _ruleDecreasePriorityMenuItem.setActionCommand("DecreaseRulePriority");
    this._ruleDecreasePriorityMenuItem.addActionListener(_listener.add(this, this._ruleDecreasePriorityMenuItem, "mDecreaseRulePriority_ActionPerformed"));
    _rulePopup.add(this._ruleDecreasePriorityMenuItem);
    this._ruleMoveToTopMenuItem = new JMenuItem("Move To Top");
    this._ruleMoveToTopMenuItem.setActionCommand("TopRulePriority");
    this._ruleMoveToTopMenuItem.addActionListener(_listener.add(this, this._ruleMoveToTopMenuItem, "mTopRulePriority_ActionPerformed"));
    _rulePopup.add(this._ruleMoveToTopMenuItem);
    this._ruleMoveToBottomMenuItem = new JMenuItem("Move To Bottom");
    this._ruleMoveToBottomMenuItem.setActionCommand("BottomRulePriority");
    this._ruleMoveToBottomMenuItem.addActionListener(_listener.add(this, this._ruleMoveToBottomMenuItem, "mBottomRulePriority_ActionPerformed"));
    _rulePopup.add(this._ruleMoveToBottomMenuItem);
    this._ruleRenameMenuItem = new JMenuItem("Rename...");
    this._ruleRenameMenuItem.addActionListener(_listener.add(this, this._ruleRenameMenuItem, "mRenameRule_ActionPerformed"));
    _rulePopup.add(this._ruleRenameMenuItem);
    JMenuItem menuItem = new JMenuItem("Remove");
    menuItem.setActionCommand("RemoveRule");
    menuItem.addActionListener(_listener.add(this, menuItem, "mRemoveRule_ActionPerformed"));
    _rulePopup.add(menuItem);
    this._removeRuleFromAllZonesMenuItem = new JMenuItem("Remove Rule From All Zones");
    this._removeRuleFromAllZonesMenuItem.setActionCommand("RemoveRuleFromZones");
    this._removeRuleFromAllZonesMenuItem.addActionListener(_listener.add(this, this._removeRuleFromAllZonesMenuItem, "mRemoveRuleAllZones_ActionPerformed"));
    _rulePopup.add(_removeRuleFromAllZonesMenuItem);
    this._addRuleToAllZonesMenuItem = new JMenuItem("Add Rule to All Zones");
    this._addRuleToAllZonesMenuItem.setActionCommand("AddRuleToAllZones");
    this._addRuleToAllZonesMenuItem.addActionListener(_listener.add(this, this._addRuleToAllZonesMenuItem, "mAddRuleToAllZones_ActionPerformed"));
    _rulePopup.add(_addRuleToAllZonesMenuItem);
  }

  void createZonePopup()
  {
    _zonePopup = new JPopupMenu();
    // The zone popup also notifies a ZonePopupListener when it is shown or hidden.
    _zonePopup.addPopupMenuListener(new ZonePopupListener(this));
    JMenuItem menuItem;
    menuItem = new JMenuItem("Add New Rule...");
    menuItem.setActionCommand("NewRule");
    menuItem.addActionListener(_listener.add(this, menuItem, "mNewRule_ActionPerformed"));
    _zonePopup.add(menuItem);
    menuItem = new JMenuItem("Use Existing Rule...");
    menuItem.setActionCommand("UseExistingRule");
    menuItem.addActionListener(_listener.add(this, menuItem, "mUseExistingRule_ActionPerformed"));
    _zonePopup.add(menuItem);
    menuItem = new JMenuItem("Remove All Rules in this Zone");
    menuItem.addActionListener(_listener.add(this, menuItem, "mRemoveAllRulesInZone_ActionPerformed"));
    _zonePopup.add(menuItem);
    _zonePopup.addSeparator();
    menuItem = new JMenuItem("Add IF Block...");
    menuItem.setActionCommand("AddIFCondition");
    menuItem.addActionListener(_listener.add(this, menuItem, "addIfCondition"));
    _zonePopup.add(menuItem);
    menuItem = new JMenuItem("Use Existing IF Block...");
    menuItem.addActionListener(_listener.add(this, menuItem, "mUseExistingIF_ActionPerformed"));
    _zonePopup.add(menuItem);
    menuItem = new JMenuItem("Remove All If Blocks in this Zone");
    menuItem.addActionListener(_listener.add(this, menuItem, "mRemoveAllIfBlocksInZone_ActionPerformed"));
    _zonePopup.add(menuItem);
    _zonePopup.addSeparator();
    _guideCurveMenuItem = new JMenuItem("Set Guide Curve");
    _guideCurveMenuItem.addActionListener(_listener.add(this, _guideCurveMenuItem, "mSetZoneGuideCurve_ActionPerformed"));
    _zonePopup.add(_guideCurveMenuItem);
    _inactivePoolMenuItem = new JMenuItem("Set Inactive Pool");
    _inactivePoolMenuItem.addActionListener(_listener.add(this, _inactivePoolMenuItem, "mSetZoneInactive_ActionPerformed"));
    _zonePopup.add(_inactivePoolMenuItem);
    menuItem = new JMenuItem("Make Guide Curve");
    menuItem.addActionListener(_listener.add(this, menuItem, ""));
    menuItem = new JMenuItem("Rename...");
    menuItem.addActionListener(_listener.add(this, menuItem, "mRenameZone_ActionPerformed"));
    _zonePopup.add(menuItem);
    menuItem = new JMenuItem("Delete");
    menuItem.setActionCommand("RemoveZone");
    menuItem.addActionListener(_listener.add(this, menuItem, "mRemoveZone_ActionPerformed"));
    _zonePopup.add(menuItem);
  }

  /**
   * Places the shared ELSE IF and ELSE items in the given popup and enables them to suit the node.
   * A null menu is ignored.
   */
  void updateElseMenuItems(JPopupMenu menu, DefaultMutableTreeNode node)
  {
    if (menu == null) {
      return;
    }
    // Both flags stay false for zones and rule references, so the ELSE IF and ELSE items show
    // there but are disabled.
    boolean enElseIf = false;
    boolean enElse = false;
    Object userObj = node.getUserObject();
    boolean isConditional = false;
    // For a ConditionalBlockTreeNode the node's own conditional block is used in place of its user
    // object.
    if (node instanceof ConditionalBlockTreeNode) {
      userObj = ((ConditionalBlockTreeNode) node).getConditionalBlock();
    }
    // For the inactive zone the method returns before the ELSE items are moved or their enabled
    // state is set. _currentOpSet must be set before a zone node's popup is requested.
    if (userObj instanceof StorageZone) {
      if (((StorageZone) userObj).getIndex() == _currentOpSet.getInactiveZoneIndex()) {
        return;
      }
    } else if (userObj instanceof OpRuleRef) {
      ;
    } else if (userObj instanceof Conditional) {
      isConditional = true;
      Conditional conditional = (Conditional) userObj;
      if (conditional.getConditionalType() == 0) {
        enElseIf = true;
        // ELSE is offered only when this conditional is the last child or is followed by a rule
        // reference. Any other following sibling keeps ELSE disabled.
        DefaultMutableTreeNode siblingNode = node.getNextSibling();
        if (siblingNode == null) {
          enElse = true;
        } else {
          Object siblingNodeUserObj = siblingNode.getUserObject();
          if (siblingNodeUserObj instanceof OpRuleRef) {
            enElse = true;
          }
        }
      } else if (conditional.getConditionalType() == 1) {
        enElseIf = true;
        DefaultMutableTreeNode siblingNode = node.getNextSibling();
        if (siblingNode == null) {
          enElse = true;
        } else {
          Object siblingNodeUserObj = siblingNode.getUserObject();
          if (siblingNodeUserObj instanceof OpRuleRef) {
            enElse = true;
          }
        }
      }
    } else if (userObj instanceof ConditionalBlock) {
      isConditional = true;
      enElseIf = true;
      ConditionalBlock cb = (ConditionalBlock) userObj;
      // A block that already has an ELSE cannot take a second one. ELSE IF stays available.
      enElse = !cb.hasElse();
    }
    if (_elseIfConditionMenuItem == null) {
      _elseIfConditionMenuItem = new JMenuItem("Append ELSE IF");
      _elseIfConditionMenuItem.setActionCommand("AddElseIfCondition");
      _elseIfConditionMenuItem.addActionListener(_listener.add(this, _elseIfConditionMenuItem, "addElseIfCondition"));
    }
    if (_elseConditionMenuItem == null) {
      _elseConditionMenuItem = new JMenuItem("Append ELSE");
      _elseConditionMenuItem.setActionCommand("AddElseCondition");
      _elseConditionMenuItem.addActionListener(_listener.add(this, _elseConditionMenuItem, "addElseCondition"));
    }
    // The two ELSE items are single instances shared by every popup. A Swing component has only
    // one parent, so they are taken out here and placed again on each showing. Removing an item
    // that is not in this menu does nothing.
    menu.remove(_elseIfConditionMenuItem);
    menu.remove(_elseConditionMenuItem);
    // The zone popup holds Add New Rule, Use Existing Rule, Remove All Rules, a separator, Add IF
    // Block, Use Existing IF Block and Remove All If Blocks at indices 0 to 6. Inserting at 7 and
    // 8 places the ELSE items after the IF block entries and ahead of the second separator. Adding
    // or removing any of those first seven entries in createZonePopup shifts this position.
    if (menu == this._zonePopup) {
      menu.insert(_elseIfConditionMenuItem, 7);
      menu.insert(_elseConditionMenuItem, 8);
    } else {
      // After the first call the menu ends with the separator added here, because the ELSE items
      // are removed again above. This check keeps repeated showings from piling up separators.
      if (!(menu.getComponent(menu.getComponentCount() - 1) instanceof JSeparator)) {
        menu.addSeparator();
      }
      menu.add(_elseIfConditionMenuItem);
      menu.add(_elseConditionMenuItem);
    }
    _elseConditionMenuItem.setEnabled(enElse);
    _elseIfConditionMenuItem.setEnabled(enElseIf);
  }

  @Override
  public void stateChanged(ChangeEvent ce)
  {
    int index = tabbedPane.getSelectedIndex();
    String tabName = tabbedPane.getTitleAt(index);
    // A tab without a title is skipped before the current tab is saved.
    if (tabName == null) {
      return;
    }
    // The tab being left is saved before the new one is prepared, so its edits are kept.
    if (_currentTab != null) {
      _currentTab.savePanel();
    }
    Component comp = tabbedPane.getComponentAt(index);
    if (comp instanceof OperationsTab) {
      prepareTabForComponent(comp);
    } else if (comp == jSplitPane) {
      jZoneMenu.setVisible(true);
      jRuleMenu.setVisible(true);
      jConditionalBlockMenu.setVisible(true);
    }
    // If the newly selected component is not a DefaultJPanel, _currentTab keeps the earlier tab.
    // That tab is then saved again on the next switch.
    if (comp instanceof DefaultJPanel) {
      _currentTab = (DefaultJPanel) comp;
    }
  }


  private void clearOperationsTabs()
  {
    if (tabbedPane == null)
      return;
    int ntabs = tabbedPane.getTabCount();
    // Tab 0 is left alone. Every later tab must be an OperationsTab, or the cast throws a
    // ClassCastException.
    for (int i = 1; i < ntabs; ++i) {
      OperationsTab opt = (OperationsTab) tabbedPane.getComponentAt(i);
      opt.clearForm();
    }
  }

}
