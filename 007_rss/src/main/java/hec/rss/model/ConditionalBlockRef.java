/*
 * Holds a reference to a conditional block by index and resolves it lazily through the parent's
 * ReservoirOp, caching the result in _conditionalBlock. The rule-reference queries and the removal
 * all go through that resolved block, and they return an empty list or do nothing when it cannot
 * be found. updateReference copies index, name and description back from the cached block only, so
 * the block must have been resolved or supplied first. The class also carries a priority, a
 * tree-expansion flag and an XML report writer.
 */
package hec.rss.model;

import hec.io.AsciiSerializable;
import hec.model.AbstractConditionalBlockRef;
import hec.model.Conditional;
import hec.model.ConditionalBlock;
import hec.model.RunTimeStep;
import hec.rss.model.reports.AltInputReportInfc;
import hec.rss.model.reports.AltInputReportPreferences;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Observer;
import java.util.Vector;

public class ConditionalBlockRef
  extends AbstractConditionalBlockRef
  implements ZoneObject, AsciiSerializable, Observer, AltInputReportInfc
{
  static final long serialVersionUID = -5548483617516564570L;
  ZoneObjectParent _parent;
  /**
   * Starts at 1.0 unless the priority constructor or setPriority changes it, and is written as the
   * report's Priority attribute.
   */
  float m_priority = 1.0F;
  
















  /**
   * With no parent, getConditionalBlock cannot look a block up by index until setParent is called.
   */
  public ConditionalBlockRef() { _treeNodeExpanded = true; }
  

  /**
   * UI expansion state returned by shouldTreeNodeExpand, and set to true by every constructor.
   */
  private boolean _treeNodeExpanded;
  

  public ConditionalBlockRef(ZoneObjectParent parent, ConditionalBlock conditionalBlock)
  {
    super(conditionalBlock); _treeNodeExpanded = true;
    _parent = parent;
  }
  
  /**
   * Only the priority is stored here; the parent stays null, so index-based lookup needs a later
   * setParent.
   */
  public ConditionalBlockRef(StorageZoneRules ruleObject, ConditionalBlock cb, float priority) { super(cb);_treeNodeExpanded = true;
    m_priority = priority;
  }
  
  public void getReferencedStateVariables(List stateVariableRefList)
  {
    ConditionalBlock cb = getConditionalBlock();
    // Other block types are not asked, which leaves the caller's list unchanged.
    if ((cb instanceof RssConditionalBlock)) {
      ((RssConditionalBlock)cb).getReferencedStateVariables(stateVariableRefList);
    }
  }
  
  public void setParent(ZoneObjectParent parent) {
    _parent = parent;
  }
  
  public ZoneObjectParent getParent() {
    return _parent;
  }
  
  /**
   * The index of the referenced block in its reservoir op; -1 when none.
   */
  public int getConditionalBlockId() {
    return m_conditionalBlockId;
  }
  
  public float getPriority() {
    return m_priority;
  }
  
  public void setPriority(float priority) {
    m_priority = priority;
  }
  
  public ConditionalBlock getConditionalBlock() {
    // The -1 index is checked before the cache, so a cached block is hidden while the index is -1.
    if (m_conditionalBlockId == -1) {
      return null;
    }
    
    // The lookup runs only once, and later calls return the cached block even if the parent
    // changes.
    if (_conditionalBlock == null)
    {
      if (_parent == null) {
        return null;
      }
      ReservoirOp ro = _parent.getReservoirOp();
      if (ro == null) {
        return null;
      }
      _conditionalBlock = ro.getConditionalBlock(m_conditionalBlockId);
    }
    return _conditionalBlock;
  }
  
  /**
   * Resolves and caches the block if needed, then strips references to the rule from it and from
   * all nested blocks.
   */
  public void removeRuleRef(int ruleIndex) {
    if (_conditionalBlock == null)
    {
      _conditionalBlock = getConditionalBlock();
      if (_conditionalBlock == null) {
        return;
      }
    }
    
    removeRuleRefs(_conditionalBlock, ruleIndex);
  }
  
  /**
   * Recurses depth first, removing each OpRuleRef whose rule index equals ruleIndex from every
   * conditional and from the blocks nested under it.
   */
  private void removeRuleRefs(ConditionalBlock cb, int ruleIndex) {
    if (cb == null) {
      return;
    }
    List allConditionals = cb.getConditionals();
    for (int ii = 0; (allConditionals != null) && (ii < allConditionals.size()); ii++) {
      Conditional c = (Conditional)allConditionals.get(ii);
      List conditionalValues = c.getConditionalObjects(false);
      for (int ivalue = 0; (conditionalValues != null) && (ivalue < conditionalValues.size()); ivalue++) {
        Object o = conditionalValues.get(ivalue);
        if (((o instanceof OpRuleRef)) && 
          (((OpRuleRef)o).getRule().getIndex() == ruleIndex))
        {
          c.removeCondtionalObject(o);
        }
      }
      List allSubCons = c.getContitionalBlocks();
      for (int ii2 = 0; (allSubCons != null) && (ii2 < allSubCons.size()); ii2++) {
        removeRuleRefs((ConditionalBlock)allSubCons.get(ii2), ruleIndex);
      }
    }
  }
  
  /**
   * Returns the items the block yields when evaluated for the given step, or an empty Vector when
   * no block resolves.
   */
  public List getActiveRuleRefs(RunTimeStep step) {
    if (_conditionalBlock == null)
    {
      _conditionalBlock = getConditionalBlock();
      if (_conditionalBlock == null)
        return new Vector();
    }
    return _conditionalBlock.getEvaluatedItems(step, new Vector());
  }
  
  /**
   * Like getActiveRuleRefs but without evaluation, so it lists every item the block holds.
   */
  public List getRuleRefs()
  {
    if (_conditionalBlock == null)
    {
      _conditionalBlock = getConditionalBlock();
      if (_conditionalBlock == null)
        return new Vector();
    }
    return _conditionalBlock.getUnEvaluatedItems(new Vector());
  }
  

  /**
   * The clone keeps the index and priority but drops the cached block, so it resolves its own
   * block through its parent on first use; it returns null after printing the error if cloning
   * fails.
   */
  public synchronized Object clone()
  {
    try
    {
      ConditionalBlockRef cloned = (ConditionalBlockRef)super.clone();
      if (cloned == null)
        return null;
      cloned.m_conditionalBlockId = m_conditionalBlockId;
      cloned.m_priority = m_priority;
      cloned._conditionalBlock = null;
      return cloned;
    } catch (CloneNotSupportedException cexc) {
      System.out.println("clone:" + cexc); }
    return null;
  }
  
  public Object getFieldObject(Field field)
  {
    try {
      // Reads the field directly and defers to the superclass only if access is refused.
      return field.get(this);
    } catch (IllegalAccessException ex) {}
    return super.getFieldObject(field);
  }
  
  public boolean setFieldObject(Field field, Object object)
  {
    try {
      // On an access error or a value of the wrong type, the superclass setter decides the result.
      field.set(this, object);
      return true;
    } catch (IllegalAccessException ex) {
      return super.setFieldObject(field, object);
    } catch (IllegalArgumentException i) {}
    return super.setFieldObject(field, object);
  }
  










  public void outputReport(AltInputReportPreferences preferences, org.jdom.Element rootElement)
  {
    rootElement.setAttribute("Name", getDisplayName());
    rootElement.setAttribute("Description", getDescription());
    rootElement.setAttribute("Priority", Float.toString(m_priority));
    // getRuleRefs also resolves and caches the block, and each item it returns is cast to
    // OpRuleRef below.
    List ruleRefs = getRuleRefs();
    for (int ii = 0; ii < ruleRefs.size(); ii++) {
      org.jdom.Element ruleRefElement = new org.jdom.Element("RuleRef");
      rootElement.addContent(ruleRefElement);
      OpRuleRef ruleRef = (OpRuleRef)ruleRefs.get(ii);
      ruleRef.outputReport(preferences, ruleRefElement);
    }
    
    // This is only reached as null when the lookup above failed.
    if (_conditionalBlock == null) {
      return;
    }
    List cons = _conditionalBlock.getConditionals();
    for (int ii = 0; ii < cons.size(); ii++)
    {
    }
  }
  



  /**
   * Pulls index, name and description from the cached block, and only logs when no block is
   * cached, since it does not resolve one.
   */
  public void updateReference()
  {
    if (_conditionalBlock != null) {
      m_conditionalBlockId = _conditionalBlock.getIndex();
      setName(_conditionalBlock.getName());
      setDescription(_conditionalBlock.getDescription());
    }
    else {
      System.out.println("updateReference:No ConditionalBlock Object to update. " + getName() + " Index:" + m_conditionalBlockId);
    }
  }
  
  public boolean shouldTreeNodeExpand() {
    return _treeNodeExpanded;
  }
  
  public void setTreeNodeExpanded(boolean treeNodeExpanded) {
    _treeNodeExpanded = treeNodeExpanded;
  }
}
