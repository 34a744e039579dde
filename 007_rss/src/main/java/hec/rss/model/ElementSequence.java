package hec.rss.model;

import hec.rss.server.RssComputeOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import rma.util.RMASort;

/**
 * <p>Description: A sequence of reservoir elements starting downstream
 * and ending upstream.</p>
 */
public class ElementSequence {

  /**
   * Both indices stay -1 until their setters are called; nothing here ties them to the contents of
   * the elements list.
   */
  int firstIndex = -1;
  int lastIndex = -1;
  /**
   * Holds elements in the order added, most downstream first. Entries may be null, and most loops
   * below skip them.
   */
  List elements = new ArrayList();
  List rules = new ArrayList();



  public ElementSequence() {
  }


  /**
   * Sets the dataset index of the first element.
   *
   * @param index the index
   */
  public void setFirstIndex(int index) {
    firstIndex = index;
  }


  /**
   * Returns the index of the most downstream element.
   * @return -1 if not set
   */
  public int getFirstIndex() { return firstIndex; }


  /**
   * Sets the dataset index of the last element.
   *
   * @param index the index
   */
  public void setLastIndex(int index) {
    lastIndex = index;
  }


  /**
   * Returns the index of the most upstream element.
   * @return -1 if not set
   */
  public int getLastIndex() { return lastIndex; }



  /**
   * Use this method to add elements to the sequence list starting at the most
   * downstream element.
   */
  public void addElement(Element e) {
    elements.add(e);
  }


  /**
   * Returns the number of reservoirs in the sequence.
   */
  public int getElementCount() {
    if (elements == null) { return 0; }
    return elements.size();
  }


  /**
   * Returns the Element at the specified location in the element sequence.
   * @param index the index of the element to be returned
   */
  public Element elementAt(int index) { return (Element)elements.get(index); }


  /**
   * Returns true if the sequence holds more than one element.
   */
  public boolean hasDownstreamRules() {
    // The answer depends only on the element count, not on the rules any element holds.
    if (elements.size() > 1) {return true; }
    return false;
  }


  /**
   * Return true if there is a tandem operation in the system
   */
  public boolean hasTandemRules()
  {
    int size = this.elements.size();

    // check for tandem op rule
    List opRules = new ArrayList();
    for (int i = 0; i < size; i++) {
      // get the element and active ops set
      Element element = (Element)this.elements.get(i);
      // A null entry fails instanceof and is skipped.
      if (element instanceof ReservoirElement) {
        ReservoirElement res = (ReservoirElement)element;
        // The list is reused for every reservoir, so it must be emptied before getRules fills it
        // again.
        opRules.clear();

        // get the rules of the active op set
        OpSet opSet = res.loadReservoirOp(false).getActiveOpSet();
        res.getRules(opSet.getIndex(), opRules);

        int nrules = opRules.size();
        for (int j = 0; j < nrules; j++) {
          if (opRules.get(j) instanceof TandemOpRule) {
            // Stops at the first tandem rule found in any reservoir.
            return true;
          }
        }
      }
    }

    return false;
  }
  
  
  /**
   * Returns the largest number of routing steps required by the active rules,
   * at least 1.
   */
  public int getNumRoutingSteps() {
    // Starts at 1, so the result is never below one, even with no elements or no step-bearing
    // rules. For example, rules asking for 3 and 5 steps give 5.
    int maxSteps = 1;

    List opRules = new ArrayList();
    int size = this.elements.size();
    for (int i = 0; i < size; i++) {
      // get the element and active ops set
      Element element = (Element)this.elements.get(i);
      if ((element != null) && (element instanceof ReservoirElement)) {
        ReservoirElement res = (ReservoirElement)element;
        // The options come from each reservoir's own system and are read again for every
        // reservoir.
        RssComputeOptions options = res.getSystem().getComputeOptions();
            
        // get active rules
        opRules.clear();        
        OpSet opSet = res.loadReservoirOp(false).getActiveOpSet();
        opSet.getRules(opRules);
        int nrules = opRules.size();

        for (int j = 0; j < nrules; j++) {
          OpRule rule = (OpRule)opRules.get(j);
         
          if (rule instanceof FlowLimitOpRule) {
            FlowLimitOpRule flowrule = (FlowLimitOpRule)rule;
            int tmp = flowrule.getMaxRoutingSteps();
            if (maxSteps < tmp) {
              maxSteps = tmp;
            }
          }
          else if (rule instanceof DownstreamCntrlOpRule) {
            DownstreamCntrlOpRule rule2 = (DownstreamCntrlOpRule)rule;
            int tmp = rule2.getMaxRoutingSteps();
            if (maxSteps < tmp) { maxSteps = tmp; }
          }
          else if (rule instanceof SystemHydropowerOpRule &&
              !options.noSysHydroRoutingSteps()) {
            // Reached only when the compute options allow system hydropower routing steps. Its
            // period step count then competes with the other rule types for the maximum.
            SystemHydropowerOpRule rule2 = (SystemHydropowerOpRule)rule;
            int tmp = rule2.getMaxPeriodSteps();
            if (maxSteps < tmp) { maxSteps = tmp; }
          }
        }
      }
    }

    return maxSteps;
  }


  /**
   * Returns the parent rules of the downstream control rules in the sequence.
   */
  public List getDownstreamOpRuleList() {

    // This local list, not the rules field, is filled and returned.
    List rules = new ArrayList();

    Vector downstreamRules = new Vector();
    int nres = elements.size();

    for (int i = 0; i < nres; i++) {
      Element element = (Element)elements.get(i);

      if (element == null) { continue; }

      if (element instanceof ReservoirElement) {
        ReservoirElement res = (ReservoirElement)element;

        // get downstream rules
        downstreamRules.clear();
        res.getDownstreamRules(res.loadReservoirOp(false).getActiveOpSet().getIndex(),
            downstreamRules);

        float maxLag = 0.0f;
        int nrules = downstreamRules.size();
        for (int j = 0; j < nrules; j++) {
          OpRule rule = (OpRule)downstreamRules.elementAt(j);
          if (rule instanceof DownstreamCntrlOpRule) {
            DownstreamOpRule rule2
                = ((DownstreamCntrlOpRule)rule).getParentRule();
            // Control rules without a parent rule add nothing.
            if (rule2 != null) {
              // Several control rules may share one parent, which is kept once, in first-seen
              // order.
              if (!rules.contains(rule2)) {
                rules.add(rule2);
              }
            }
          }
        }
      }
    }

    return rules;
  }





  /**
   * Returns the downstream operations controlled by the rules in the sequence.
   */
  public List getDownstreamOpVec(List missingElements) {
    List vDwnstrOps = new ArrayList();

    Vector downstreamRules = new Vector();
    int nres = elements.size();

    for (int i = 0; i < nres; i++) {
      Element element = (Element)elements.get(i);

      if (element == null) { continue; }

      if (element instanceof ReservoirElement) {
        ReservoirElement res = (ReservoirElement)element;

        // get downstream rules
        downstreamRules.clear();
        res.getDownstreamRules(res.loadReservoirOp(false).getActiveOpSet().getIndex(),
            downstreamRules);

        float maxLag = 0.0f;
        int nrules = downstreamRules.size();
        for (int j = 0; j < nrules; j++) {
          OpRule rule = (OpRule)downstreamRules.elementAt(j);
          if (rule instanceof DownstreamCntrlOpRule) {
            DownstreamCntrlOpRule rule2 = (DownstreamCntrlOpRule)rule;

            DownstreamOp op = null;
            // The op is found through the rule's control location ID. An ID with no op gives null
            // and is skipped, and each op is listed only once.
            op = res.getSystem().getDownstreamOp(
                rule2.getDownstreamControlLocationID());

            if ((op != null) && !vDwnstrOps.contains(op)) {
              vDwnstrOps.add(op);
            }
          }
        }
      }
    }

    return vDwnstrOps;
  }


  /**
   * Returns the reservoirs whose active op set has a pump rule.
   */
  public List getPumpbackList() {

    List pumpers = new ArrayList();

    // get element active ops/rule list
    List downstreamRules = new ArrayList();
    int nres = elements.size();
    for (int i = 0; i < nres; i++) {
      Element element = (Element)elements.get(i);

      if (element == null) { continue; }

      if (element instanceof ReservoirElement) {
        ReservoirElement res = (ReservoirElement)element;

        // get the ops list and look for pumpers
        downstreamRules.clear();
        res.loadReservoirOp(false).getActiveOpSet().getRules(downstreamRules);
        int nrules = downstreamRules.size();
        for (int j = 0; j < nrules; j++) {
          OpRule rule = (OpRule)downstreamRules.get(j);

          if (rule instanceof PumpOpRule) {
            pumpers.add(element);
            // The break lists a reservoir once even if it has several pump rules.
            break;
          }
        }
      }
    }

    return pumpers;
  }
  

  /**
   * Returns the system hydropower rules affected by the element sequence.
   */
  public ArrayList getSystemPowerOpList() {

    ArrayList powerOps = new ArrayList();

    ArrayList downstreamRules = new ArrayList();
    int nres = elements.size();
    for (int i = 0; i < nres; i++) {
      // get the element and active ops set
      Element element = (Element)elements.get(i);
      if ((element != null) && (element instanceof ReservoirElement)) {
        ReservoirElement res = (ReservoirElement)element;

        // get system hydropower rules
        downstreamRules.clear();
        OpSet opSet = res.loadReservoirOp(false).getActiveOpSet();
        res.getSystemHydropowerOpRules(opSet.getIndex(), downstreamRules);

        float maxLag = 0.0f;
        int nrules = downstreamRules.size();
        for (int j = 0; j < nrules; j++) {
          OpRule rule = (OpRule)downstreamRules.get(j);
          if (rule instanceof SystemHydropowerOpRule) {
            SystemHydropowerOpRule powerRule = (SystemHydropowerOpRule)rule;
            // The parent rule is resolved by index through the reservoir's system. A null result
            // is skipped, and each system rule is listed once.
            SystemHydropowerRule sysRule
                = res.getSystem().getSystemHydropowerRule(powerRule.getParentRuleIndex());

            if (sysRule != null) {
              if (!powerOps.contains(sysRule)) {
                powerOps.add(sysRule);
              }
            }
          }
        }
      }
    }

    return powerOps;
  }


  /**
   * Returns the state variables referenced by the elements in the sequence.
   */
  public List getStateVariableList() {
    ArrayList stateVars = new ArrayList();

    int nres = elements.size();

    for (int i = 0; i < nres; i++) {
      Element element = (Element)elements.get(i);

      if (element instanceof ReservoirElement) {
        OpSet activeOpSet
            = ((ReservoirElement)element).loadReservoirOp(false).getActiveOpSet();

        // The continue also skips the active state variable step below for this element.
        if (activeOpSet == null) {
          continue;
        }
        activeOpSet.getReferencedStateVariables(stateVars);
      }
      else if (element instanceof DiversionElement) {
        ((DiversionElement)element).getReferencedStateVariables(stateVars);
      }


      // get the active elements
      if ((element != null) && element.isActive()) {
        // Active elements add their active state variables on top of any referenced ones already
        // gathered.
        element.getActiveStateVariables(stateVars);
      }

    }

    return stateVars;
  }


  /**
   * This method creates a list of the elements that make up this release
   * decision using the result of getDownstreamRules, sorted by their
   * largest flow limit lag.
   */
  public List getSortedDecisionElements() {
    List elems = new ArrayList();
    List lagVec = new ArrayList();
    List rules = new ArrayList();

    int nres = elements.size();

    for (int i = 0; i < nres; i++) {
      Element element = (Element)elements.get(i);

      if (element == null) { continue; }

      if (element instanceof ReservoirElement) {
        ReservoirElement res = (ReservoirElement)element;

        // get downstream rules
        rules.clear();
        res.getDownstreamRules(res.loadReservoirOp(false).getActiveOpSet().getIndex(), rules);

        // Per reservoir lag: the largest flow limit lag seen, reset to 0 by a downstream control
        // rule. Later flow limit rules can raise it again. For example, lags 2 and 6, then a
        // control rule, then 3, give 3.
        float maxLag = 0.0f;
        int nrules = rules.size();
        for (int j = 0; j < nrules; j++) {
          OpRule rule = (OpRule)rules.get(j);
          if (rule instanceof FlowLimitOpRule) {

            FlowLimitOpRule fr = (FlowLimitOpRule)rule;

            float ruleLag = fr.getLag();
            if (maxLag < ruleLag) {
              maxLag = ruleLag;
            }
          }
          else if (rule instanceof DownstreamCntrlOpRule) {
            maxLag = 0.0f; // this cancels out previous rules
          }
        }
        // Every reservoir is listed, even one with no downstream rules, in which case its lag is
        // 0.
        elems.add(res);
        lagVec.add(new Float(maxLag));
      }

      if (element instanceof DiversionElement) {
        elems.add(element);
        // Diversions always carry a lag of 0.
        lagVec.add(new Float(0.0f));
      }
    }

    if (elems.size() > 1) {
      // lagVec and elems are parallel lists, and the sort reorders elems in step with the lags. It
      // is skipped for fewer than two elements.
      rma.util.RMASort.quickSort(lagVec, elems, true);
    }


    return elems;
  }



  /**
   * Sets all the Elements (Reservoirs/Diversions) in the sequence
   * to dirty=b.
   * @param b
   */
  public void setElementsDirty(boolean b) {
    int nElems = elements.size();

    Element element = null;
    for (int i = 0; i < nElems; ++i) {
      element = (Element)elements.get(i);
      if (element != null) { element.setDirty(b); }
    }
  }



  /**
   * Marks the given element and, recursively, every downstream element that belongs to this
   * sequence. The starting element itself need not be in the sequence. There is no visited set, so
   * an element reachable by two paths is visited once per path.
   */
  public void setDependentElementsDirty(Element element, boolean b) {
    if(element == null) { return; }

    // mark self dirty
    element.setDirty(b);

    // visit downstream
    Vector downstream = new Vector();
    element.getDownstreamElements(downstream);

    // recur downstream
    int nds = downstream.size();
    for (int j = 0; j < nds; ++j) {
      Element dwnStrElem = (Element)downstream.elementAt(j);
      // Downstream elements outside this sequence are neither marked nor followed further.
      if ((dwnStrElem != null) && elements.contains(dwnStrElem)) {
        setDependentElementsDirty(dwnStrElem, b);
      }
    }
  }




  /**
   * Saves the state of every element in the sequence.
   */
  public void saveElementState(int schedGroup) {
    int nres = elements.size();
    for (int i = 0; i < nres; i++) {
      Element element = (Element)elements.get(i);
      if (element != null) {
        // Null entries are skipped. The schedule group is passed through unchanged.
        element.saveElementState(schedGroup);
      }
    }
  }


  /**
   * Restores the state of every element in the sequence.
   */
  public void restoreElementState(int schedGroup) {
    int nres = elements.size();
    for (int i = 0; i < nres; i++) {
      Element element = (Element)elements.get(i);
      if (element != null) {
        element.restoreElementState(schedGroup);
      }
    }
  }

} // ElementSequence
