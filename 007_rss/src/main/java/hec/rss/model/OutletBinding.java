/*
 * Pairs a reservoir outlet element with a gate group and a base group fixed at construction, plus
 * a release value and a transient cached value.
 */
package hec.rss.model;

// Links a reservoir outlet element to its gate groups.
class OutletBinding {
    ReservoirOutletElement outletElement;
    ReservoirGroup gate;
    /**
     * Not set by the constructor, so it starts at 0.
     */
    double releaseValue;
    transient double cachedValue;
    final ReservoirGroup baseGate;
    OutletBinding(ReservoirGroup baseGate, ReservoirOutletElement outletElement, ReservoirGroup gate) {
        this.baseGate = baseGate;
        this.cachedValue = 0.0;
        this.outletElement = outletElement;
        this.gate = gate;
    }
    
    ReservoirOutletElement getOutletElement() { return outletElement; }
};
