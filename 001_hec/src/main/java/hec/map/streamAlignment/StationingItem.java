/*
 * Holder that pairs a stream node with the name returned by toString and keeps a reference to its
 * owning stationing panel.
 */
package hec.map.streamAlignment;

import hec.model.StreamNode;

class StationingItem {
	StreamNode node;
	String name;

	final StreamStationingPanel owner;

	public StationingItem(StreamStationingPanel owner, StreamNode node, String name) {
		super();
		this.owner = owner;
		this.node = node;
		this.name = name;
	}

	public String toString() {
		return name;
	}

}
