/*
 * Pairs an operation set with a storage zone for a pump rule panel, shown as names joined by " -
 * ", for example "Normal - Flood".
 */
package hec.rss.client;

import hec.rss.model.OpSet;
import hec.rss.model.StorageZone;

class OpSetZonePair {

  public OpSetZonePair(PumpOpRulePanel panel, OpSet opSet, StorageZone zone) {
    this.panel = panel;
    this.opSet = opSet;
    this.zone = zone;
  }

  OpSet opSet;
  StorageZone zone;
  final PumpOpRulePanel panel;

  @Override
  public String toString() {
    return this.opSet.getName() + " - " + this.zone.getName();
  }
}
