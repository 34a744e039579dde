package hec.rss.model;

import hec.heclib.util.HecTime;
import hec.lang.NamedType;
import hec.model.Conditional;
import hec.model.ConditionalBlock;
import hec.model.ConditionalItem;
import hec.model.ConditionalOperator;
import hec.model.RunTimeStep;
import hec.model.RunTimeWindow;
import hec.rss.RssRmiWorkspace;

import java.util.ArrayList;
import java.util.List;

/**
 * Conditional statement that supports OpRules
 */
public class RssConditional extends Conditional implements ZoneObjectParent {

	static final long serialVersionUID = 7426867507194313673L;

	/**
	 * Constructor
	 */
	public RssConditional() {
		super();
	}

	/**
	 * Constructor
	 *
	 * @param index
	 */
	public RssConditional(int index) {
		super(index);
		return;
	}

	/**
	 * Prepares for a set of computations
	 *
	 * @param window
	 *            A RunTimeWindow representing the current run time window
	 */
	@Override
	public boolean initializeCompute(RunTimeWindow window) {
		// A failure in the base initialization stops the compute setup before any reservoir
		// lookup.
		if (super.initializeCompute(window) == false) return false;

		// a non-null parent implies that this conditional is part of an operational conditional
		ReservoirOp parent = this.getReservoirOp();
		// A conditional with no enclosing ReservoirOp needs no start-of-year setting and is
		// treated as ready.
		if (parent == null) {
			return true;
		}
		RssSystem sys = (RssSystem) parent.getReservoirElement().getSystem();
		RssRmiWorkspace remoteWs;
		String year;

		// get the start of water year
		try {
			// The start of the water year comes from the remote workspace. Any failure there,
			// including a failed cast or a null workspace, is swallowed so the compute still
			// proceeds.
			remoteWs = (RssRmiWorkspace) sys.getWorkspace().getRemote();
			year = remoteWs.getStartOfWaterYearString();
			// The workspace string is joined with the fixed year 1901 and time 2400 to form the
			// date, so only its day and month part carries meaning. The result is set statically
			// on ConditionalOperator and so applies to every conditional, not just this one.
			HecTime start = new HecTime(year + "1901", "2400");
			ConditionalOperator.setStartOfYear(start);
		} catch (Exception e) {
			// if can't get start of year continue without it
		}
		return true;
	}

	/**
	 * If any of the conditionals are parametric equations,
	 * add them to a list of state variables
	 *
	 * @param list the list of state variables
	 */
	public void getReferencedStateVariables(List list) {
		// check the conditional items
		int size = _conditionalList.size();
		for (int i = 0; i < size; ++i) {
			ConditionalItem item = (ConditionalItem) _conditionalList.get(i);
			if (item instanceof RssConditionalItem) {
				((RssConditionalItem) item).getReferencedStateVariables(list);
			}
		}
		// check the rules
		size = _rulesList.size();
		for (int i = 0; i < size; ++i) {
			Object rule = _rulesList.get(i);
			if (rule instanceof OpRuleRef) {
				((OpRuleRef) rule).getReferencedStateVariables(list);
			} else if (rule instanceof RssConditionalBlock) {
				((RssConditionalBlock) rule).getReferencedStateVariables(list);
			} else if (rule instanceof ConditionalBlockRef) {
				ConditionalBlock block = ((ConditionalBlockRef) rule).getConditionalBlock();
				if (block != null) {
					((RssConditionalBlock) block).getReferencedStateVariables(list);
				}
			}
		}
	}

	/**
	 * Returns a clone
	 *
	 * @return the clone
	 */
	@Override
	public RssConditional clone() {
		// The base clone leaves each ZoneObject in the rules list pointing at the original. Each
		// one is reparented to the copy so edits on the clone do not reach back into the source.
		RssConditional out = (RssConditional) super.clone();
		// reset the parent
		int size = out._rulesList.size();
		for (int i = 0; i < size; ++i) {
			Object rule = out._rulesList.get(i);
			if (rule instanceof ZoneObject) ((ZoneObject) rule).setParent(out);
		}
		return out;
	}

	/**
	 * Updates the Time Series proxy list associated with the conditionals
	 */
	public void updateTSProxyList() {
		int size = _conditionalList.size();
		for (int i = 0; i < size; ++i) {
			Object next = _conditionalList.get(i);
			if (next instanceof RssConditionalItem) {
				((RssConditionalItem) next).updateTSProxyList();
			} else if (next instanceof RssConditionalBlock) {
				((RssConditionalBlock) next).updateTSProxyList();
			} else if (next instanceof ConditionalBlockRef) {
				ConditionalBlockRef ref = (ConditionalBlockRef) next;
				RssConditionalBlock block = (RssConditionalBlock) ref.getConditionalBlock();
				if (block != null) {
					block.updateTSProxyList();
				}
			}
		}
		size = _rulesList.size();
		for (int i = 0; i < size; ++i) {
			Object rule = _rulesList.get(i);
			if (rule instanceof RssConditionalBlock) {
				((RssConditionalBlock) rule).updateTSProxyList();
			} else if (rule instanceof ConditionalBlockRef) {
				ConditionalBlockRef ref = (ConditionalBlockRef) rule;
				RssConditionalBlock block = (RssConditionalBlock) ref.getConditionalBlock();
				if (block != null) {
					block.updateTSProxyList();
				}
			}
		}
	}

	/**
	 * Gets the active Time Series proxy List
	 *
	 * @param list the list of active TSRecordProxy
	 */
	public void getActiveTSRecordProxies(List list, int ownerIndex) {
		int size = _conditionalList.size();
		for (int i = 0; i < size; ++i) {
			Object next = _conditionalList.get(i);
			if (next instanceof RssConditionalItem) {
				((RssConditionalItem) next).getActiveTSRecordProxies(list, ownerIndex);
			} else if (next instanceof RssConditionalBlock) {
				((RssConditionalBlock) next).getActiveTSRecordProxies(list, ownerIndex);
			} else if (next instanceof ConditionalBlockRef) {
				ConditionalBlockRef ref = (ConditionalBlockRef) next;
				RssConditionalBlock block = (RssConditionalBlock) ref.getConditionalBlock();
				if (block != null) {
					block.getActiveTSRecordProxies(list, ownerIndex);
				}
			}
		}
		size = _rulesList.size();
		for (int i = 0; i < size; ++i) {
			Object rule = _rulesList.get(i);
			// Only inline blocks are followed for the rules list; ConditionalBlockRef entries in
			// the rules are not searched here.
			if (rule instanceof RssConditionalBlock) {
				((RssConditionalBlock) rule).getActiveTSRecordProxies(list, ownerIndex);
			}
		}
	}

	/**
	 * Gets all of the dependencies associated with this conditional
	 * @param currElem - the current reservoir element being processed
	 * @param list - the list of dependencies
	 */
	public void getElementDependencies(RssSystem system, Element currElem, List<Element> list) {
		int size = _conditionalList.size();
		for (int i = 0; i < size; ++i) {
			Object next = _conditionalList.get(i);
			if (next instanceof RssConditionalItem) {
				((RssConditionalItem) next).getElementDependencies(system, currElem, list);
			} else if (next instanceof RssConditionalBlock) {
				((RssConditionalBlock) next).getElementDependencies(system, currElem, list);
			} else if (next instanceof ConditionalBlockRef) {
				ConditionalBlockRef ref = (ConditionalBlockRef) next;
				RssConditionalBlock block = (RssConditionalBlock) ref.getConditionalBlock();
				if (block != null) {
					block.getElementDependencies(system, currElem, list);
				}
			}
		}
		size = _rulesList.size();
		for (int i = 0; i < size; ++i) {
			Object rule = _rulesList.get(i);
			// As with the proxies, ConditionalBlockRef entries in the rules list are not followed
			// here.
			if (rule instanceof RssConditionalBlock) {
				((RssConditionalBlock) rule).getElementDependencies(system, currElem, list);
			}
		}
	}

	/**
	 * Updates the parent data.
	 */
	@Override
	public void updateParentData() {
		super.updateParentData();
		// update the select existing operation set for the rules
		ReservoirOp parent = this.getReservoirOp();
		if (parent == null) {
			return;
		}
        // get the select existing operation set
        for (int i = 0; i < this._rulesList.size(); ++i) {
        	if ( this._rulesList.get(i) instanceof OpRuleRef) {
	            OpRuleRef curRef = (OpRuleRef) this._rulesList.get(i);
	            OpSet selExOpSet = curRef.getOpSet();
	            if (selExOpSet != null) {
	            	// Each reference's op set is swapped for the parent's op set with the same
	            	// index, so references follow the parent's current objects instead of stale
	            	// copies. References with no op set are left as they are.
	            	curRef.setOpSet(parent.getOperationSet(selExOpSet.getIndex()));
	            }
        	}
        }
	}

	/**
	 * Gets the reservoir op that contains me
	 *
	 * @return the reservoir op that contains me
	 */
	@Override
	public ReservoirOp getReservoirOp() {
		// search for the reservoir op
		ConditionalBlock block = getParent();
		if (block == null) {
			return null;
		}
		Object objAbove = block.getParent();
		// The walk alternates between conditional and block: each block's parent is either the
		// ReservoirOp or another Conditional. Any other parent type fails the cast with a
		// ClassCastException.
		while (!(objAbove instanceof ReservoirOp)) {
			ConditionalBlock nextBlock = ((Conditional) objAbove).getParent();
			// A detached block anywhere up the chain means this conditional is not under a
			// reservoir op.
			if (nextBlock == null) {
				return null;
			}
			objAbove = nextBlock.getParent();
		}
		return (ReservoirOp) objAbove;
	}

	/**
	 * Removes the operational rule from this conditional
	 * @param rule the rule to remove
	 */
	public OpRuleRef removeRule(OpRule rule) {
		for (int i = 0; i < _rulesList.size(); ++i) {
			if (!(_rulesList.get(i) instanceof OpRuleRef)) {
				continue;
			}
			OpRuleRef ref = (OpRuleRef) _rulesList.get(i);
			OpRule myRule = ref.getRule();
			// Removal is by identity and stops at the first match, so a rule referenced twice
			// keeps its second reference.
			if (myRule != null && myRule == rule) {
				// Removing by object rather than by index relies on the reference's equality. The
				// returned reference lets the caller restore it.
				_rulesList.remove(ref);
				return ref;
			}
		}
		return null;
	}

	/**
	 * Removes the operational rule reference from this conditional
	 * @param rule the rule reference to remove
	 */
	public OpRuleRef removeRule(OpRuleRef rule) {
		for (int i = 0; i < _rulesList.size(); ++i) {
			if ( !(_rulesList.get(i) instanceof OpRuleRef) ) {
				continue;
			}
			OpRuleRef myRef = (OpRuleRef) _rulesList.get(i);
			if (myRef != null && myRef == rule) {
				_rulesList.remove(myRef);
				return myRef;
			}
		}
		return null;
	}

	/**
	 * Recursively obtains a list of all OpRules on this conditional and all of sub-conditionals that are active
	 * @param currStep   the current run-time step
	 * @param ruleList_i the list of OpRule to update
	 * @return The list of all OpRule on this conditional and all of sub-conditionals.
	 */
	public List getActiveRules(RunTimeStep currStep, List ruleList_i) {
		// Callers may pass an accumulator so recursion through nested blocks fills one list. A
		// null argument starts a fresh list. The currStep argument is only passed down; rules
		// found directly here are added without any check against it.
		List ruleList = (ruleList_i != null) ? ruleList_i : new ArrayList();
		// get the rules connected to this conditional
		int size = _rulesList.size();
		for (int i = 0; i < size; ++i) {
			Object ruleObj = _rulesList.get(i);
			if (ruleObj instanceof OpRuleRef) {
				OpRule rule = ((OpRuleRef) ruleObj).getRule();
				if (rule != null) {
					// Rules reached through several blocks or references appear only once, in
					// first-seen order.
					if (!ruleList.contains(rule)) {
						ruleList.add(rule);
					}
				}
			} else if (ruleObj instanceof RssConditionalBlock) {
				RssConditionalBlock block = (RssConditionalBlock) ruleObj;
				if (block != null) {
					block.getActiveRules(currStep, ruleList);
				}
			} else if (ruleObj instanceof ConditionalBlockRef) {
				RssConditionalBlock block = (RssConditionalBlock)
						 ((ConditionalBlockRef) ruleObj).getConditionalBlock();
				if (block != null) {
					block.getActiveRules(currStep, ruleList);
				}
			}
		}
		return ruleList;
	}

	/**
	 * Obtains a list of only the primary OpRules on this conditional
	 * @param primaryRuleList
	 * @return
	 */
	public List getPrimaryRules(List primaryRuleList) {
		// Only direct OpRuleRef entries are collected; nested blocks are not searched.
		List ruleList = (primaryRuleList != null) ? primaryRuleList : new ArrayList();
		// get the rules connected to this conditional
		int size = _rulesList.size();
		for (int i = 0; i < size; ++i) {
			Object ruleObj = _rulesList.get(i);
			if (ruleObj instanceof OpRuleRef) {
				OpRule rule = ((OpRuleRef) ruleObj).getRule();
				if (rule != null) {
					if (!ruleList.contains(rule)) {
						ruleList.add(rule);
					}
				}
			}
		}
		return ruleList;
	}

	/**
	 * Recursively obtains a list of all unique OpRules on this conditional
	 * @param ruleList_i
	 */
	public List getRules(List ruleList_i) {
		List ruleList = (ruleList_i != null) ? ruleList_i : new ArrayList();
		// get the rules connected to this conditional
		int size = _rulesList.size();
		for (int i = 0; i < size; ++i) {
			Object ruleObj = _rulesList.get(i);
			if (ruleObj instanceof OpRuleRef) {
				OpRule rule = ((OpRuleRef) ruleObj).getRule();
				if (rule != null) {
					if (!ruleList.contains(rule)) {
						ruleList.add(rule);
					}
				}
			} else if (ruleObj instanceof RssConditionalBlock) {
				RssConditionalBlock block = (RssConditionalBlock) ruleObj;
				block.getRules(ruleList);
			} else if (ruleObj instanceof ConditionalBlockRef) {
				RssConditionalBlock block = (RssConditionalBlock)
						 ((ConditionalBlockRef) ruleObj).getConditionalBlock();
				if (block != null) block.getRules(ruleList);
			}
		}
		return ruleList;
	}

	/**
	 * Gets the list of all OpRuleRef on this conditional and all sub-conditional(s).
	 * @return The list of OpRuleRefs
	 */
	public List<OpRuleRef> getRuleRefs(List<OpRuleRef> refList_i) {
		List<OpRuleRef> refList = (refList_i != null) ? refList_i : new ArrayList<OpRuleRef>();
		// get the rules connected to this conditional
		int size = _rulesList.size();
		for (int i = 0; i < size; ++i) {
			Object ruleObj = _rulesList.get(i);
			if (ruleObj instanceof OpRuleRef) {
				OpRuleRef ref = (OpRuleRef) ruleObj;
				if (ref != null) {
					// Unlike the other collectors, this one does not follow ConditionalBlockRef
					// entries.
					if (!refList.contains(ref)) {
						refList.add(ref);
					}
				}
			} else if (ruleObj instanceof RssConditionalBlock) {
				RssConditionalBlock block = (RssConditionalBlock) ruleObj;
				if (block != null) {
					block.getRuleRefs(refList);
				}
			}
		}
		return refList;
	}

	/**
	 * Recursively obtains a list of all unique rule references for a specific OpRule identifier
	 * @param contIndex the controller identifier
	 * @param ruleIndex the rule identifier
	 * @param refList_i the list of OpRuleRef to update
	 */
	public List getAllRuleRefs(int contIndex, int ruleIndex, List refList_i) {
		List refList = (refList_i != null) ? refList_i : new ArrayList();
		// get the rules connected to this conditional
		int size = _rulesList.size();
		for (int i = 0; i < size; ++i) {
			Object ruleObj = _rulesList.get(i);
			if (ruleObj instanceof OpRuleRef) {
				OpRuleRef ref = (OpRuleRef) ruleObj;
				// No de-duplication is done here, so the same reference can appear more than once
				// if it is reachable by more than one path.
				if (ref.getOpControllerIndex() == contIndex && ref.getRuleIndex() == ruleIndex) {
					refList.add(ref);
				}
			} else if (ruleObj instanceof RssConditionalBlock) {
				RssConditionalBlock block = (RssConditionalBlock) ruleObj;
				block.getAllRuleRefs(contIndex, ruleIndex, refList);
			} else if (ruleObj instanceof ConditionalBlockRef) {
				RssConditionalBlock block = (RssConditionalBlock)
						 ((ConditionalBlockRef) ruleObj).getConditionalBlock();
				if (block != null) block.getAllRuleRefs(contIndex, ruleIndex, refList);
			}
		}
		return refList;
	}

	/**
	 * Recursively obtains a list of all OpRules owned by the specified controller
	 * @param contIndex  the controller index
	 * @param ruleList_i the list of OpRule to update
	 * @return The list of all OpRule on this conditional and all of sub-conditionals.
	 */
	public List getControllerRules(int contIndex, List ruleList_i) {
		List ruleList = (ruleList_i != null) ? ruleList_i : new ArrayList();
		// get the rules connected to this conditional
		int size = _rulesList.size();
		for (int i = 0; i < size; ++i) {
			Object ruleObj = _rulesList.get(i);
			if (ruleObj instanceof OpRuleRef) {
				OpRuleRef ref = (OpRuleRef) ruleObj;
				if (ref.getOpControllerIndex() == contIndex) {
					OpRule rule = ref.getRule();
					if (rule != null) {
						if (!ruleList.contains(rule)) {
							ruleList.add(rule);
						}
					}
				}
			} else if (ruleObj instanceof RssConditionalBlock) {
				RssConditionalBlock block = (RssConditionalBlock) ruleObj;
				block.getControllerRules(contIndex, ruleList);
			} else if (ruleObj instanceof ConditionalBlockRef) {
				RssConditionalBlock block = (RssConditionalBlock)
						 ((ConditionalBlockRef) ruleObj).getConditionalBlock();
				if (block != null) block.getControllerRules(contIndex, ruleList);
			}
		}
		return ruleList;
	}

	/**
	 * Gets all of the ConditionalBlocks associated with this conditional
	 *
	 * @param list_i the list to be populated
	 * @return the list of ConditionalBlocks
	 */
	public List<RssConditionalBlock> getConditionalBlocks(List<RssConditionalBlock> list_i) {
		List<RssConditionalBlock> list = (list_i != null) ? list_i : new ArrayList<RssConditionalBlock>();
		// search each rule and sub-ConditionalBlocks
		int size = _rulesList.size();
		for (int i = 0; i < size; ++i) {
			Object ruleObj = _rulesList.get(i);
			if (ruleObj instanceof RssConditionalBlock) {
				// Only the immediate blocks are listed, without recursing into them. A shared
				// block reached by both an inline entry and a reference appears twice.
				list.add((RssConditionalBlock) ruleObj);
			} else if (ruleObj instanceof ConditionalBlockRef) {
				RssConditionalBlock block = (RssConditionalBlock)
						 ((ConditionalBlockRef) ruleObj).getConditionalBlock();
				if (block != null) list.add(block);
			}
		}
		return list;
	}

	/**
	 * Gets all of the ConditionalBlockRefs associated with this conditional
	 *
	 * @param list_i the list to be populated
	 * @return the list of ConditionalBlockRefs
	 */
	List<ConditionalBlockRef> getConditionalBlockRefs(List<ConditionalBlockRef> list_i) {
		List<ConditionalBlockRef> list = (list_i != null) ? list_i : new ArrayList<ConditionalBlockRef>();
		// search each rule
		int size = _rulesList.size();
		for (int i = 0; i < size; ++i) {
			Object ruleObj = _rulesList.get(i);
			if (ruleObj instanceof ConditionalBlockRef) {
				list.add((ConditionalBlockRef) ruleObj);
			}
		}
		return list;
	}

	/**
	 * Removes all rule(s) and/or sub-ConditionalBlock owned by the controller index
	 * @param contIndex the controller index of orphans
	 */
	public void removeControllerRefs(int contIndex) {
		// The loop runs backwards so removing by index does not shift entries that have not been
		// visited yet.
		for (int i = _rulesList.size()-1; i >= 0; --i) {
			Object obj = _rulesList.get(i);
			if (obj instanceof OpRuleRef) {
				OpRuleRef ref = (OpRuleRef) obj;
				if (ref.getOpControllerIndex() == contIndex) {
					_rulesList.remove(i);
				}
			} else if (obj instanceof RssConditionalBlock) {
				RssConditionalBlock block = (RssConditionalBlock) obj;
				// Nested blocks are cleaned in place rather than removed, even when they contain
				// only refs of this controller.
				block.removeControllerRefs(contIndex);
			} else if (obj instanceof ConditionalBlockRef) {
				RssConditionalBlock block = (RssConditionalBlock)
						 ((ConditionalBlockRef) obj).getConditionalBlock();
				if (block != null) block.removeControllerRefs(contIndex);
			}
		}
	}

	/**
	 * Removes all rule references tied to the specified control and rule indices
	 * @param contIndex
	 * @param ruleIndex
	 */
	public void removeAllRuleRefs(int contIndex, int ruleIndex) {
		for (int i = _rulesList.size()-1; i >= 0; --i) {
			Object obj = _rulesList.get(i);
			if (obj instanceof OpRuleRef) {
				OpRuleRef ref = (OpRuleRef) obj;
				if (ref.getOpControllerIndex() == contIndex && ref.getRuleIndex() == ruleIndex) {
					_rulesList.remove(i);
				}
			} else if (obj instanceof RssConditionalBlock) {
				RssConditionalBlock block = (RssConditionalBlock) obj;
				block.removeAllRuleRefs(contIndex, ruleIndex);
			} else if (obj instanceof ConditionalBlockRef) {
				RssConditionalBlock block = (RssConditionalBlock)
						 ((ConditionalBlockRef) obj).getConditionalBlock();
				if (block != null) block.removeAllRuleRefs(contIndex, ruleIndex);
			}
		}
	}

	/**
	 * Removes all ConditionalBlock(s) and/or ConditionalBlockRef(s) having the specified
	 * conditional selection index, here and in the blocks found below this container
	 * @param index - the conditional selection index
	 */
	public void removeAllConditionalBlockRefs(int index) {
		for (int i = _rulesList.size()-1; i >= 0; --i) {
			Object obj = _rulesList.get(i);
			if (obj instanceof RssConditionalBlock) {
				RssConditionalBlock block = (RssConditionalBlock) obj;
				// A matching block is dropped whole, so its contents are not searched.
				// Non-matching blocks and referenced blocks are searched recursively for matches.
				if (block.getIndex() == index) {
					_rulesList.remove(i);
				} else {
					block.removeAllConditionalBlockRefs(index);
				}
			} else if (obj instanceof ConditionalBlockRef) {
				ConditionalBlockRef ref = (ConditionalBlockRef) obj;
				if (ref.getIndex() == index) {
					_rulesList.remove(i);
				} else {
					RssConditionalBlock block = (RssConditionalBlock)
							 ref.getConditionalBlock();
					if (block != null) block.removeAllConditionalBlockRefs(index);
				}
			}
		}
	}

	/**
	 * Removes the object from the conditional statements and/or rule(s)
	 *
	 * @param obj the object to remove
	 * @return true where successful
	 */
	@Override
	public boolean removeCondtionalObject(Object obj) {
		// The base removal runs first and decides the return value. Removing rule references here
		// does not affect that result.
		boolean didRemove = super.removeCondtionalObject(obj);
        if (obj instanceof OpRule) {
        	removeRule((OpRule) obj);
        }
        return didRemove;
	}

    /**
     * Adds the specified Operational Rule to the list of rules for this ConditionalBlock.
     * If there is at least one rule in the list, it is assigned a priority ONE unit greater
     * than its neighbor, otherwise it is assigned a priority equal to (0).
     * @param rule the controller rule to add
     * @return OpRuleRef
     */
	public OpRuleRef addRule(OpRule rule, StorageZoneRules zoneRules) {
		// determine the maximum priority and add 1
		int priority = 0;
		for (int i = 0; i < _rulesList.size(); ++i) {
			if ( !(_rulesList.get(i) instanceof ZoneObject) ) {
				continue;
			}
			ZoneObject ref = (ZoneObject) _rulesList.get(i);
			// Only ZoneObject entries count toward priority; ConditionalBlockRef and other entries
			// are skipped.
			if (ref != null) {
				// Fractional priorities round up before adding one, so the new rule always sorts
				// after every existing one. Example: priorities 0, 2.3 and 1 give max ceil 3, so
				// the new priority is 4. With no ZoneObject entries the priority stays 0.
				int next = (int) Math.ceil(ref.getPriority());
				if (priority <= next) {
					priority = next+1;
				}
			}
		}

		return addRule(rule, priority, zoneRules);
	}

	/**
	 * Adds the specified Operational Rule to the list of rules for this conditional block.
	 * If a rule with the same index is already referenced, that reference is returned instead.
	 * @param rule the rule to add
	 * @return OpRuleRef on success or null when the rule is null
	 */
	public OpRuleRef addRule(OpRule rule, int priority, StorageZoneRules zoneRules) {
		if (rule == null) {
			return null;
		}

		// ensure this rule is not already owned by this conditional
		OpRuleRef ref = null;
		for (int i = 0; i < _rulesList.size(); ++i) {
			if ( !(_rulesList.get(i) instanceof OpRuleRef) ) {
				continue;
			}
			ref = (OpRuleRef) _rulesList.get(i);
			// Matching is by rule index, not identity, so a different OpRule object with the same
			// index returns the existing reference and nothing is added. The priority and
			// zoneRules arguments are not applied here.
			OpRule check = ref.getRule();
			if (check != null && check.getIndex() == rule.getIndex()) {
				return ref;
			}
		}

		// The new reference is appended, so list order matches insertion order.
		ref = new OpRuleRef(this, rule);
		ref.setPriority(priority);
		_rulesList.add(ref);
		setModified(true);
		return ref;
	}

	/**
	 * Adds the specified Operational Rule to the list of rules for this conditional block.
	 * @param rule the rule to add
	 * @return OpRuleRef on success or null on failure
	 */
	public OpRuleRef addRule(OpRule rule) {
		// null check
		if (rule == null) {
			return null;
		}

		// ensure this rule is not already owned by this conditional
		OpRuleRef ref = null;
		for (int i = 0; i < _rulesList.size(); ++i) {
			if ( !(_rulesList.get(i) instanceof OpRuleRef) ) {
				continue;
			}
			ref = (OpRuleRef) _rulesList.get(i);
			OpRule check = ref.getRule();
			// Unlike the indexed overload, this one matches by identity, so a distinct OpRule with
			// the same index is added as a second reference.
			if (check != null && check == rule) {
				// already owned
				return ref;
			}
		}

		// add the rule
		ref = new OpRuleRef(this, rule);
		_rulesList.add(ref);
		setModified(true);
		return ref;
	}

	/**
	 * Adds a ConditionalBlock reference to this conditional
	 * @param block the ConditionalBlock reference to add
	 */
	public void addConditionalBlock(ConditionalBlockRef block) {
		// null check
		if (block == null) {
			return;
		}
		// The reference is reparented to this conditional before it is stored, so parent walks
		// from it reach here.
		block.setParent(this);
		_rulesList.add(block);
		setModified(true);
		return;
	}

	/**
     * Prints the error message
     *
     * @param message the error message
     */
    @Override
    protected void printErrorMessage(String message) {
    	NamedType parentElement = getParentElement();
    	// Errors go to the reservoir system's output when one can be found; otherwise the base
    	// handler is used.
    	if (parentElement instanceof ReservoirElement) {
    		RssSystem system = ((ReservoirElement) parentElement).getSystem();
            system.printErrorMessage(message);
    	} else {
    		super.printErrorMessage(message);
    	}
    }

    /**
     * Gets the parent element that contains the rules associated with this conditional
     * @return the parent element (if any) or null
     */
    public hec.lang.NamedType getParentElement() {
    	// This climbs through any mix of Conditional and RssConditionalBlock parents to the
    	// ReservoirOp, starting from the owning block. It expects a non-null _conditionalBlock.
    	Object parent = _conditionalBlock.getParent();
    	while (parent instanceof Conditional) {
    		parent = ((Conditional) parent).getParent();
    	}
    	// The two loops run in sequence, so a Conditional found above an RssConditionalBlock ends
    	// the climb and null is returned.
    	while (parent instanceof RssConditionalBlock) {
    		parent = ((RssConditionalBlock) parent).getParent();
    	}
    	if (parent instanceof ReservoirOp) {
    		return ((ReservoirOp) parent).getReservoirElement();
    	}
    	return null;
    }

    /**
     * Updates the existing Conditional Block rule w/ a reference to it
     * @param blk the ConditionalBlock to replace
     * @param ref the ConditionalBlock reference to replace with
     */
    public boolean updateConditionaBlockWithRef(ConditionalBlock blk, ConditionalBlockRef ref) {
    	if (blk == null || ref == null) return false;
    	for (int i = 0; i < _rulesList.size(); ++i) {
    		Object obj = _rulesList.get(i);
    		// The match is by identity, and only the first occurrence is replaced, in the same
    		// position so rule order is kept. The reference is not reparented here.
    		if (obj == blk) {
    			_rulesList.set(i, ref);
    			return true;
    		}
    	}
    	return false;
    }
}
