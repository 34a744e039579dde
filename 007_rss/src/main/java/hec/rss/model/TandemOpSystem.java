/*
 * Finds the tandem operation rules active at a time step, groups the reservoirs they connect into
 * tandem systems, balances each system's storage, and settles which rules stay in force.
 * initForecast fills reservoirElements, which collectTandemRules reads at each evaluation.
 * evaluateLimits rebuilds tandemSystems from tandemRules on every pass and evaluates them. It then
 * drops a single rule whose node ended limited, or failing that a single inactive one, and repeats
 * until a pass drops none. getBalanceReleaseVol then reads the node state left by the last pass.
 */
package hec.rss.model;

import hec.model.RunTimeStep;

import java.util.ArrayList;
import java.util.List;

public class TandemOpSystem implements RssReturnStatusConstants {
	/**
	 * Model that tandem nodes reach through owner.system, both to list downstream elements and to
	 * compute the system balance.
	 */
	RssSystem system;
	/**
	 * Rebuilt on each pass of evaluateLimits. Entries may be null after getTandemSystem merges two
	 * systems, so every loop over it skips nulls.
	 */
	List<TandemSystem> tandemSystems = new ArrayList<TandemSystem>();
	List<ReservoirElement> reservoirElements = new ArrayList<ReservoirElement>();
	/**
	 * Candidate rules for the current step; each pass of evaluateLimits that continues removes one
	 * rule from it.
	 */
	List<TandemOpRule> tandemRules = new ArrayList<TandemOpRule>();

	public TandemOpSystem(RssSystem system) {
		this.system = system;
	}

	public void evaluateLimits(RunTimeStep runTimeStep, int type) {

		collectTandemRules(runTimeStep);
		boolean changed = true;
		// Each pass removes at most one rule and then rebuilds every tandem system from the rules
		// left, so a dropped rule no longer shapes the balance of the others. A pass continues
		// only after a removal, so the loop runs at most one pass more than the number of rules
		// collected.
		while (changed) {
			changed = false;
			tandemSystems.clear();
			int numRules = tandemRules.size();
			for (int i = 0; i < numRules; ++i) {
				TandemOpRule tandemOpRule = tandemRules.get(i);
				addActiveRule(tandemOpRule);
			}
			int numSystems = tandemSystems.size();
			for (int i = 0; i < numSystems; ++i) {
				TandemSystem tandemSystem = tandemSystems.get(i);
				if (tandemSystem != null) {
					// A nonzero status, which a system with no nodes returns, stops the whole
					// evaluation at once and leaves the later systems of this pass unevaluated.
					if (tandemSystem.evaluateTandemOpStep(runTimeStep, 1) != 0) {
						return;
					}
				}
			}
			// check for changed state

			// limit rules
			for (int i = numRules - 1; i >= 0; --i) {
				TandemOpRule tandemOpRule = tandemRules.get(i);
				if (isRuleLimited(tandemOpRule)) {
					removeRule(tandemOpRule);
					changed = true;
					break;
				}
			}
			// remove inactive rules
			if (!changed) {
				for (int i = numRules - 1; i >= 0; --i) {
					TandemOpRule tandemOpRule = tandemRules.get(i);
					if (isRuleInactive(tandemOpRule)) {
						removeRule(tandemOpRule);
						changed = true;
						break;
					}
				}
			}
		}
	}

	private boolean isRuleLimited(TandemOpRule tandemOpRule) {
		for (int i = tandemSystems.size() - 1; i >= 0; --i) {
			TandemSystem tandemSystem = tandemSystems.get(i);
			if (tandemSystem != null) {
				for (int j = tandemSystem.nodes.size() - 1; j >= 0; --j) {
					TandemOpNode node = tandemSystem.nodes.get(j);
					if (node != null) {
						if (node.rule == tandemOpRule) {
							return node.limited;
						}
					}
				}
			}
		}
		// A rule not attached to any node counts as limited, so the scan above removes it.
		return true;
	}

	private boolean isRuleInactive(TandemOpRule tandemOpRule) {
		for (int i = tandemSystems.size() - 1; i >= 0; --i) {
			TandemSystem tandemSystem = tandemSystems.get(i);
			if (tandemSystem != null) {
				for (int j = tandemSystem.nodes.size() - 1; j >= 0; --j) {
					TandemOpNode node = tandemSystem.nodes.get(j);
					if (node != null) {
						if (node.rule == tandemOpRule) {
							return !node.ruleActive;
						}
					}
				}
			}
		}
		return true;
	}

	private void collectTandemRules(RunTimeStep runTimeStep) {
		tandemRules.clear();
		int numRes = reservoirElements.size();
		List<OpRule> activeRules = new ArrayList<OpRule>();
		for (int i = 0; i < numRes; ++i) {
			ReservoirElement reservoirElement = reservoirElements.get(i);
			// Cleared before each reservoir so that the type check below scans only the rules
			// returned for that reservoir.
			activeRules.clear();
			ReservoirOp reservoirOp = reservoirElement.loadReservoirOp(false);
			reservoirOp.getActiveRules(runTimeStep, activeRules);
			int numActiveRules = activeRules.size();
			for (int j = 0; j < numActiveRules; ++j) {
				OpRule opRule = activeRules.get(j);
				if (opRule instanceof TandemOpRule) {
					tandemRules.add((TandemOpRule) opRule);
				}
			}
		}
	}

	public void initForecast(ElementSequence system) {
		reservoirElements.clear();
		int elementCount = system.getElementCount();
		for (int i = 0; i < elementCount; ++i) {
			Element element = system.elementAt(i);
			if (element instanceof ReservoirElement) {
				// A reservoir listed twice in the sequence is kept once.
				if (!reservoirElements.contains(element)) {
					reservoirElements.add((ReservoirElement) element);
				}
			}
		}
	}

	public void initForecastStep(RunTimeStep runTimeStep) {
		tandemSystems.clear();
	}

	/**
	 * Treats the rule's own reservoir as upstream and its tandem reservoir as downstream. If
	 * either reservoir is already in a system, the rule joins that system, and a rule bridging two
	 * systems merges them.
	 */
	public void addActiveRule(TandemOpRule tandemOpRule) {
		if (tandemOpRule == null) {
			return;
		}
		ReservoirElement upstreamElement = tandemOpRule.getReservoirElement();
		ReservoirElement downstreamElement = tandemOpRule.getTandemReservoir();
		TandemSystem tandemSystem = getTandemSystem(upstreamElement, downstreamElement);
		if (tandemSystem == null) {
			tandemSystem = new TandemSystem(this);
			tandemSystems.add(tandemSystem);
		}
		tandemSystem.addRule(upstreamElement, downstreamElement, tandemOpRule);
	}

	void removeRule(TandemOpRule opRule) {
		tandemRules.remove(opRule);
	}

	public TandemSystem getTandemSystem(ReservoirElement upstreamElement, ReservoirElement downstreamElement) {
		int n = tandemSystems.size();
		TandemSystem retSystem = null;
		for (int i = 0; i < n; ++i) {
			TandemSystem system = tandemSystems.get(i);
			if (system == null) {
				continue;
			}
			if (system.containsReservoir(upstreamElement, downstreamElement)) {
				// The first matching system collects the nodes of each later match, and the later
				// entry is set to null rather than removed, so the loop's count and indices stay
				// valid. For example, if system A holds the upstream reservoir and system B the
				// downstream one, B's nodes are appended to A and B's slot becomes null.
				if (retSystem == null) {
					retSystem = system;
				} else {
					retSystem.mergeFrom(system);
					tandemSystems.set(i, null);
				}
			}
		}
		return retSystem;
	}

	public TandemSystem getTandemSystem(TandemOpRule tandemOpRule) {
		if (tandemOpRule == null) {
			return null;
		} else {
			return getTandemSystem(tandemOpRule.getReservoirElement(), tandemOpRule.getTandemReservoir());
		}
	}

	public int evaluateTandemOpStep(RunTimeStep runTimeStep, int ruleFlag) {
		evaluateLimits(runTimeStep, ruleFlag);
		return 0;
	}

	/**
	 * Goes through getTandemSystem, so this call can also merge systems. Returns negative infinity
	 * when no system holds either reservoir of the rule.
	 */
	public double getBalanceReleaseVol(TandemOpRule tandemOpRule, RunTimeStep runTimeStep) {
		TandemSystem tandemSystem = getTandemSystem(tandemOpRule);
		if (tandemSystem == null) {
			return Double.NEGATIVE_INFINITY;
		}
		return tandemSystem.getBalanceReleaseVol(tandemOpRule, runTimeStep);
	}

	public boolean hasReservoirs() {
		if (reservoirElements.isEmpty()) {
			return false;
		}
		else {
			return true;
		}
	}

}
