package hec.rss.model;

import hec.model.RunTimeStep;

import java.util.ArrayList;
import java.util.List;

/**
 * TandemOpNode represents a reservoir within a tandem system. Nodes are linked
 * to their upstream and downstream nodes by tandem op rules.
 */
class TandemOpNode {
	List<TandemOpNode> upstream;
	ReservoirElement reservoirElement;
	List<TandemOpNode> downstream;
	// the elements between the two tandem reservoirs (adjacent and unadjacent).
	List<Element> elements;
	// the current storage resulting from the tandem balance
	double storage;
	boolean pumpback;
	TandemOpRule rule;
	/**
	 * ruleActive is set by setRule and cleared when a release is clamped to the controller min or
	 * max. limited is set when applyStorage had to lower storage to keep the release non-negative.
	 */
	boolean ruleActive, limited;
	final TandemOpSystem owner;

	TandemOpNode(TandemOpSystem owner, ReservoirElement element) {
		this.owner = owner;
		pumpback = false;
		ruleActive = false;
		limited = false;
		reservoirElement = element;
		// pumpback is taken from the element, replacing the false set above.
		pumpback = reservoirElement.hasPump();
	}

	void setRule(TandemOpRule rule) {
		this.rule = rule;
		if (rule != null) { // a node with a rule is active
			ruleActive = true;
		} else {
			ruleActive = false;
		}
	}

	/**
	 * Release volume from the mass balance: previous storage minus target storage, plus inflows
	 * and upstream releases, minus evap/seepage and diversions. Example: previous 100, target 90,
	 * inflow 20, evap 5 gives 25.
	 */
	double getAvailableVolume(RunTimeStep s) {
		double T = getPreviousStorage2(s) - storage + getLocalInflow(s) + getInflowVolume2(s)
				+ getUpstreamRelease(s) + getExtraInflow(s) - getEvapSeepage(s) - getDiversion(s);
		return T;
	}

	/**
	 * Same balance as getAvailableVolume, plus the minimum pumpback volume when the reservoir has
	 * a pump. A negative release lowers storage by the deficit and clamps the release to 0.
	 * Example: target 100 with T = -15 gives storage 85 and release 0.
	 */
	void applyStorage(RunTimeStep s, double storage) {
		this.storage = storage;

		double T = getPreviousStorage2(s) - this.storage + getLocalInflow(s) + getInflowVolume2(s)
				+ getUpstreamRelease(s) + getExtraInflow(s) - getEvapSeepage(s) - getDiversion(s);

		if (pumpback) {
			T += reservoirElement.calcPumpbackVolMin(s, 0, 1);
		}
		if (T < 0.0) {
			this.storage = this.storage + T;
			T = 0.0;
			// If storage end is limited by min, then change the target storage
			// to storage end.
			limited = true;
		}
		// set the targets for this storage solution and how much got bled off
		// into local purposes
		if (rule != null) {
			rule.setBalanceStor(s, this.storage, T);
		}
	}

	double getPreviousStorage2(RunTimeStep s) {
		double T = 0.0;
		if (elements == null) {
			T += reservoirElement.getStorageFunction().getPreviousStorage(s);
		} else {
			T += reservoirElement.getStorageFunction().getPreviousStorage(s);
		}
		return T;
	}

	/**
	 * Only junction elements between the tandem reservoirs add local inflow. Reservoirs in that
	 * stretch add only evap/seepage.
	 */
	double getLocalInflow(RunTimeStep s) {
		double j = 0.0;
		if (elements != null) {
			int n = elements.size();
			for (int i = 0; i < n; ++i) {
				Element element = elements.get(i);
				if (element instanceof JunctionElement) {
					j += ((Junction) element.getFunction()).getLocalInflowVolume(s);
				}
			}
		}
		return j;
	}

	double getEvapSeepage(RunTimeStep s) {
		double T = 0.0;
		T += reservoirElement.getStorageFunction().getEvapSeepVol(s);
		if (elements != null) {
			int n = elements.size();
			for (int i = 0; i < n; ++i) {
				Element element = elements.get(i);
				if (element instanceof ReservoirElement) {
					T += ((ReservoirElement) element).getStorageFunction().getEvapSeepVol(s);
				}
			}
		}
		return T;
	}

	double getDiversion(RunTimeStep s) {
		double j = 0.0;
		if (elements != null) {
			int n = elements.size();
			for (int i = 0; i < n; ++i) {
				Element element = elements.get(i);
				if (element instanceof JunctionElement) {
					j += ((Junction) element.getFunction()).getDiversionVolume(s);
				}
			}
		}
		return j;
	}

	double getExtraInflow(RunTimeStep s) {
		return 0.0;
	}

	/**
	 * The available volume is clamped into the controller's min/max after testing the step with
	 * this node's rule. Any clamp marks the rule inactive, which leads evaluateLimits to drop it.
	 */
	double getLimitedRelease(RunTimeStep s) {
		double T = getAvailableVolume(s);
		// now apply opreservoir rules to see if this can be released
		ReservoirOp ro = reservoirElement.loadReservoirOp(false);
		ro.testOperationStep(s, 1, 8, rule);
		double min = ro.getController().getMinReleaseVol(s);
		double max = ro.getController().getMaxReleaseVol(s);
		if (min > T) {
			ruleActive = false;
			T = min;
		} else if (max < T) {
			ruleActive = false;
			T = max;
		}

		return T;
	}

	/**
	 * Only the most downstream node of the chain (no downstream links) gets a nonzero minimum
	 * release. It is the larger of the controller minimum and getMaxRelease.
	 */
	double getMinRelease(RunTimeStep s) {
		double T = 0;
		if (downstream == null) { // this is the downstream node along the
									// chain.
			double max = getMaxRelease(s);
			// now apply the reservoir's op rules to get its min release
			ReservoirOp ro = reservoirElement.loadReservoirOp(false);
			ro.testOperationStep(s, 1, 8, rule);
			double min = ro.getController().getMinReleaseVol(s);
			T = Math.max(min, max);
		}
		return T;
	}

	/**
	 * Calculates the amount of space in the reservoir if I were to completely
	 * bleed it to the guide curve from this guy plus all of the ones upstream
	 * of this.
	 */
	double getGuideCurveSurplus(RunTimeStep s) {
		// The recursion runs through all upstream links. The surplus is not clamped, so reservoirs
		// below their guide curve reduce the total.
		double gcSurplus = 0.0;
		if (upstream != null && upstream.size() > 0) {
			int n = upstream.size();
			for (int i = 0; i < n; ++i) {
				TandemOpNode tandemOpNode = upstream.get(i);
				gcSurplus += tandemOpNode.getGuideCurveSurplus(s);
			}
		}
		double gcInflow = getInflowVolume2(s) + getLocalInflow(s) + getExtraInflow(s) - getEvapSeepage(s)
				- getDiversion(s);
		double newStor = reservoirElement.getStorageFunction().getPreviousStorage(s) + gcInflow;
		ReservoirOp reservoirOp = reservoirElement.loadReservoirOp(false);
		double guideCrvStor = reservoirOp.getGuideCurveStorage(s);
		// now return the amount above the guide curve
		gcSurplus = gcSurplus + newStor - guideCrvStor;
		return gcSurplus;
	}

	/**
	 * Calculates the max release that might occur from this reservoir
	 */
	double getMaxRelease(RunTimeStep s) {
		// Storage above the guide curve after upstream surplus and net inflow, capped at the
		// controller max. Example: previous 500, inflow 80, guide 550 gives 30; a max of 20 gives
		// 20.
		double maxRel = 0.0;
		// first want to sum up all of the upstream guide curve surplus into a
		// max release
		if (upstream != null) {
			int n = upstream.size();
			for (int i = 0; i < n; ++i) {
				TandemOpNode tandemOpNode = upstream.get(i);
				maxRel += tandemOpNode.getGuideCurveSurplus(s);
			}
		}
		// Now add on the gc
		double gcInflow = maxRel + getInflowVolume2(s) + getLocalInflow(s) + getExtraInflow(s) - getEvapSeepage(s)
				- getDiversion(s);
		double newStor = reservoirElement.getStorageFunction().getPreviousStorage(s) + gcInflow;
		ReservoirOp reservoirOp = reservoirElement.loadReservoirOp(false);
		double guideCrvStor = reservoirOp.getGuideCurveStorage(s);
		// now see what is above that guide curve
		maxRel = 0.0;
		if (newStor > guideCrvStor) {
			maxRel = newStor - guideCrvStor;
			if (maxRel < 0.0) {
				return 0.0;
			}
		}

		ReservoirOp ro = reservoirElement.loadReservoirOp(false);
		ro.testOperationStep(s, 1, 8, rule);
		double max = ro.getController().getMaxReleaseVol(s);
		if (maxRel > max) {
			maxRel = max;
			//don't give me a negative.
			if (maxRel < 0) {
				maxRel = 0;
			}
		}

		return maxRel;
	}

	/**
	 * Inflow from outside the tandem reach. Flow from intermediate elements or upstream tandem
	 * reservoirs is excluded because getUpstreamRelease already counts it. elements must be filled
	 * by updateDownstreamElements whenever upstream is non-empty.
	 */
	double getInflowVolume2(RunTimeStep s) {
		double T = 0.0;

		if (upstream == null || upstream.isEmpty()) {
			// without upstream nodes the reservoir's own inflow volume is used
			T = T + reservoirElement.getStorageFunction().getInflowVolume(s);
		} else {
			T = T + getUpstreamInflow(s, reservoirElement);

			int elementCount = elements.size();
			for (int i = 0; i < elementCount; ++i) {
				Element element = elements.get(i);

				T = T + getUpstreamInflow(s, element);
			}
		}
		return T;
	}

	private double getUpstreamInflow(RunTimeStep s, Element element) {
		double T = 0;
		for (int j = 0, k = element._nodeVector.size(); j < k; ++j) {
			if (element.getNodeDir(j) == 1) {
				RssNode upNode = element.getNode(j);
				Element upltrmElement = upNode.getUpstreamElement();
				if (upltrmElement != null) {
					Element topParent = upltrmElement.getTopParent();
					if (!elements.contains(topParent) && !isUpstreamReservoir(topParent)) {
						T += Function.getFlowVolume(s, upNode.getTSContainer(RssModelVariableConstants.VID_NODE_FLOW).array);
					}
				}
			}
		}
		return T;
	}

	private boolean isUpstreamReservoir(Element e) {
		if (!(e instanceof ReservoirElement)) {
			return false;
		}
		if (upstream == null) {
			return false;
		}
		int n = upstream.size();
		for (int i = 0; i < n; ++i) {
			TandemOpNode node = upstream.get(i);
			if (node.reservoirElement == e) {
				return true;
			}
		}
		return false;
	}

	double getUpstreamRelease(RunTimeStep s) {
		double T = 0.0;
		if (upstream == null || upstream.isEmpty()) {
			return T;
		} else {
			int n = upstream.size();
			for (int i = 0; i < n; ++i) {
				TandemOpNode tandemOpNode = upstream.get(i);
				T += tandemOpNode.getLimitedRelease(s);
			}
		}
		return T;
	}

	/**
	 * For each upstream reservoir, collects its downstream elements in order up to, but not
	 * including, this reservoir, without duplicates. This must run before any inflow sums for the
	 * step.
	 */
	void updateDownstreamElements() {
		if (elements != null) {
			elements.clear();
		}
		if (upstream != null && !upstream.isEmpty()) {
			if (elements == null) {
				elements = new ArrayList<Element>();
			}
			int n = upstream.size();
			for (int i = 0; i < n; ++i) {
				TandemOpNode upstreamNode = upstream.get(i);
				ReservoirElement upstreamReservoir = upstreamNode.getReservoirElement();

				List downstream = owner.system.getDownstreamElements(upstreamReservoir, true);
				int numElements = downstream.size();
				for (int j = 0; j < numElements; ++j) {
					Element e = (Element) downstream.get(j);
					if (e == reservoirElement) {
						break;
					}
					if (!elements.contains(e)) {
						elements.add(e);
					}
				}
			}
		}

	}

	ReservoirElement getReservoirElement() {
		return reservoirElement;
	}

	/**
	 * Links are kept unique, so repeated rules between the same pair add nothing.
	 */
	void addDownstream(TandemOpNode node) {
		if (downstream == null) {
			downstream = new ArrayList<TandemOpNode>();
			downstream.add(node);
		} else {
			if (!downstream.contains(node)) {
				downstream.add(node);
			}
		}
	}

	void addUpstream(TandemOpNode node) {
		if (upstream == null) {
			upstream = new ArrayList<TandemOpNode>();
			upstream.add(node);
		} else {
			if (!upstream.contains(node)) {
				upstream.add(node);
			}
		}
	}

	boolean matchesReservoir(ReservoirElement element) {
		if (reservoirElement == element) {
			return true;
		} else {
			return false;
		}
	}
}
