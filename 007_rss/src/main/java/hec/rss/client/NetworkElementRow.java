/*
 * Holds one stream stationing table row for an RssNode: its display name, stream label and
 * upstream element. The one-argument constructor leaves all of these unset.
 */
package hec.rss.client;

import hec.model.StreamSegment;
import hec.rss.model.Element;
import hec.rss.model.RssNode;
import hec.rss.model.RssSystem;

class NetworkElementRow {
	final AssignStreamStationingPanel panel;
	RssNode rssNode;
	boolean selected;
	StreamSegment streamSegment;
	Element upstreamElement;
	String displayName;
	String streamName;
	String streamLabel;
	boolean usesStreamIndex;
	NetworkElementRow( AssignStreamStationingPanel panel ){
		this.panel = panel;
	}
	NetworkElementRow( AssignStreamStationingPanel panel, RssNode node, RssSystem system )
	{
		this.panel = panel;
		rssNode 	 	 = node;
		upstreamElement = rssNode.getUpstreamElement();
		// An empty stream name falls back to the stream index, e.g. index 3 gives "3" and sets
		// usesStreamIndex. A null name would throw here.
		if ( rssNode.getStreamName().length() > 0 )
		{
			streamName 	   = rssNode.getStreamName();
			usesStreamIndex = false;
		}
		else
		{
			streamName 	   = Integer.toString( rssNode.getStreamIndex() );
			usesStreamIndex = true;
		}
		streamLabel				= streamName;
		String nodeName 			= rssNode.getName();
		displayName 	 = system.getNameForKeyString( nodeName );
	}
	
	public String toString()
	{
		return displayName;
	}
	
	public String getDescription()
	{
		// Rows with no upstream element describe themselves as an empty string.
		if ( upstreamElement != null )
			return upstreamElement.getElementType();
		else 
			return "";
	}
	
}
