/*
 * Holds the nodes of reservoirs that tandem rules tie together and balances their storage as one
 * group. addRule finds or creates the nodes for a rule's two reservoirs and links them.
 * evaluateTandemOpStep computes a joint storage solution and writes it back to each node, and
 * getBalanceReleaseVol reads the resulting volume for one rule's reservoir. Nodes keep the order
 * in which their reservoirs were first added, and that order fixes the index used in the arrays
 * passed to the system balance.
 */
package hec.rss.model;

import hec.model.RunTimeStep;

import java.util.ArrayList;
import java.util.List;

/**
 * TandemSystem is constructed by hanging together a group of reservoirs with tandem op rules.
 * Each reservoir is represented on the chain by a TandemOpNode.
 */
class TandemSystem {
	List<TandemOpNode> nodes;
	final TandemOpSystem owner;

	TandemSystem(TandemOpSystem owner) {
		this.owner = owner;
		nodes = new ArrayList<TandemOpNode>();
	}

	/**
	 * Appends the other system's nodes after this one's; the nodes keep their own upstream and
	 * downstream links.
	 */
	void mergeFrom(TandemSystem system) {
		nodes.addAll(system.nodes);
	}

	/**
	 * True when either reservoir already has a node here, which is what lets a new rule join or
	 * bridge existing systems.
	 */
	boolean containsReservoir(ReservoirElement upstreamElement, ReservoirElement downstreamElement) {
		int n = nodes.size();
		for (int i = 0; i < n; ++i) {
			TandemOpNode node = nodes.get(i);
			if (node.matchesReservoir(upstreamElement)) {
				return true;
			}
			if (node.matchesReservoir(downstreamElement)) {
				return true;
			}
		}
		return false;
	}

	void addRule(ReservoirElement upstreamElement, ReservoirElement downstreamElement, TandemOpRule tandemOpRule) {
		TandemOpNode upNode = findNode(upstreamElement);
		TandemOpNode downNode = findNode(downstreamElement);
		if (upNode == null) {
			upNode = new TandemOpNode(owner, upstreamElement);
			nodes.add(upNode);
		}
		if (downNode == null) {
			downNode = new TandemOpNode(owner, downstreamElement);
			nodes.add(downNode);
		}
		upNode.addDownstream(downNode);
		downNode.addUpstream(upNode);
		// Only the upstream node carries the rule; a second rule from the same reservoir replaces
		// the first through setRule.
		upNode.setRule(tandemOpRule);
	}

	TandemOpNode findNode(ReservoirElement element) {
		int n = nodes.size();
		for (int i = 0; i < n; ++i) {
			TandemOpNode node = nodes.get(i);
			if (node.getReservoirElement() == element) {
				return node;
			}
		}
		return null;
	}

	public int evaluateTandemOpStep(RunTimeStep runTimeStep, int ruleFlag) {
		if (nodes == null || nodes.isEmpty()) {
			return 1;
		}
		// This loop must run before the volume sums below, because getInflowVolume2 and
		// getLocalInflow read each node's element list.
		int c = nodes.size();
		for (int i = 0; i < c; ++i) {
			TandemOpNode node = nodes.get(i);
			// just initializes buffer to hold elements that are downstream of
			// the current node in the chain and upstream of the next node in
			// the chain. These represent reservoir/junction flow paths between
			// the two tandem reservoirs they bound.
			node.updateDownstreamElements();
		}
		// The arrays are indexed like nodes: chain[i], targetSeg[i] and newSeg[i] all describe
		// nodes.get(i).
		ReservoirElement[] chain = new ReservoirElement[nodes.size()];
		boolean[] isTandem = new boolean[chain.length];
		double[] targetSeg = new double[chain.length];
		double[] newSeg = new double[chain.length];
		// Totals each node's net inflow less its minimum release; only a node with no downstream
		// node contributes a nonzero minimum release.
		double targetToMin = 0;
		for (int i = 0; i < chain.length; ++i) {
			TandemOpNode node = nodes.get(i);
			targetToMin += node.getInflowVolume2(runTimeStep) + node.getLocalInflow(runTimeStep)
					+ node.getExtraInflow(runTimeStep) - node.getEvapSeepage(runTimeStep) - node.getDiversion(runTimeStep) - node.getMinRelease(runTimeStep);
			chain[i] = node.getReservoirElement();
			isTandem[i] = true;
			targetSeg[i] = node.getPreviousStorage2(runTimeStep);
		}

		SysStorageDefinition ssd = ReservoirSysOp.getSystemDefinition(owner.system, chain);
		ReservoirSysOp.getSystemBalance(owner.system, chain, isTandem, runTimeStep, ssd, targetSeg, newSeg,
				targetToMin);
		// newSeg[i] is applied as node i's storage; applyStorage lowers it when the resulting
		// release would be negative and marks the node limited.
		for (int i = 0; i < chain.length; ++i) {
			TandemOpNode node = nodes.get(i);
			node.applyStorage(runTimeStep, newSeg[i]);
		}
		return 0;
	}

	public double getBalanceReleaseVol(TandemOpRule tandemOpRule, RunTimeStep runTimeStep) {
		TandemOpNode node = findNode(tandemOpRule.getReservoirElement());
		if (node == null) {
			return Double.NEGATIVE_INFINITY;
		}
		// A node whose rule was cleared or set inactive yields negative infinity, the same value
		// returned when the reservoir has no node.
		if (!node.ruleActive) {
			return Double.NEGATIVE_INFINITY;
		}
		return node.getAvailableVolume(runTimeStep);
	}

}
