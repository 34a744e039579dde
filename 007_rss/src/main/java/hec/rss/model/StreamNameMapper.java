package hec.rss.model;

import hec.client.ClientApp;
import hec.lang.Logger;
import hec.model.StreamAlignment;
import hec.model.StreamElement;
import hec.model.StreamSegment;
import hec.rss.client.ResolveStreamNamesDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class StreamNameMapper
{
	/**
	 * Links stream elements (streams) to Stream objects.
	 * 
	 * For system versions after 1019, nodes are linked to the streams
	 * by name first and by index second.  For all prior versions, they are
	 * linked via index only.  Nodes linked by index flag the system as modified.
	 * 
	 * This function links the system elements to the stream alignment passed in.
	 * It will also link reservoir segments to the stream alignment, by name
	 * first and by index second.
	 * 
	 *  NOTE: This method uses the active main window frame as the parent for
	 *  any modal dialog that may be brought up.
	 * 
	 * @param sys -- a valid res sim system
	 * @param sa -- a valid stream aligmnent.  A null value is handled.
	 * @return false if sys or sa is null
	 */
	static public boolean mapStreamNames(RssSystem sys, StreamAlignment sa)
	{
		boolean rslt = false;
		List problems = new ArrayList();
		List allElements = new ArrayList();
		
		if (sys != null && sa != null)
		{
			rslt = true;
			
			boolean checkByName = false;
			boolean changesMade = false;

			// Name-first lookup applies only to versions above 1019; version 1019 itself uses
			// index only.
			if (sys.getVersion() > 1019)
				checkByName = true;

			Vector elementVector = sys.getElementVector();
			List reservoirList = new ArrayList();
			reservoirList.addAll(elementVector);

			Vector nodeV = sys.getNodeVector();
			int size = nodeV.size();
			for (int i=0; i<size ;i++) {
				RssNode node = (RssNode)nodeV.get(i);
				if (node == null) continue;
				
				StreamElement e = null;
				// A node takes part only when it has a non-negative index or a name that is not
				// blank after trimming; others keep their current stream.
				if (node.getStreamIndex() >= 0 ||
					(node.getStreamName() != null && 
					node.getStreamName().trim().length() >= 1)) {					
					//Newer versions look by name first, index second.
					// Older versions look by index only.
					if (checkByName) {
						e = sa.findReach(node.getStreamName());
						if (e == null){
							// Fallback match by index: because the name lookup failed, the node is
							// recorded as a problem and the system will be flagged modified.
							e = sa.findReach(node.getStreamIndex());
							if (e != null) {
								changesMade = true;
								problems.add(node);
							}
						}
					}
					else {
						// Systems at version 1019 or older only match by index, so every node that
						// links at all counts as a change.
						e = sa.findReach(node.getStreamIndex());
						if (e != null) {
							changesMade = true;
							problems.add(node);
						}
					}

					// Every node with a usable index or name is listed, matched or not; this list
					// only gates the debug dialog.
					allElements.add(node);

					if (e != null)
						node.setStream(e);
				}
			}
			

			//Display of the problems found is disabled.
			if (problems.size() > 0 && false)
			{
				ResolveStreamNamesDialog rsnd = new ResolveStreamNamesDialog(
					(java.awt.Frame)hec.appInterface.AppDaddy.getFrame(),true);
				rsnd.setLocation(300, 200);
				rsnd.fillForm(sys, sa, problems);
				rsnd.setVisible(true);
			}
			//If running in debug, always display, but ONLY If
			// no problems were displayed above
			else if (allElements.size() > 0 && 
				Logger.canDebug("ResSimImport"))
			{
				ResolveStreamNamesDialog rsnd = new ResolveStreamNamesDialog(
					(java.awt.Frame)hec.appInterface.AppDaddy.getFrame(),true);
                rsnd.setTitle(rsnd.getTitle() + " - Debug Mode");
				rsnd.setLocation(300, 200);
				rsnd.fillForm(sys, sa, problems);
				rsnd.setVisible(true);
			}

			//For all the reservoir element, link segments to streams.
			Vector res = sys.getElementVectorByClass("hec.rss.model.ReservoirElement");
			for (int i=0; i<res.size(); i++) {
				ReservoirElement r = (ReservoirElement)res.get(i);
				Vector segs = r.getStreamSegmentVector();
				if (segs == null) continue;
				int len = segs.size();
				for (int j=0; j<len; j++){
					StreamSegment seg = (StreamSegment)segs.elementAt(j);
					if (seg == null) continue;
	
					StreamElement e = null;
					// Segments always try name first and index second, whatever the system
					// version, and never mark the system modified.
					if (seg.streamName != null && seg.streamName.length() >0){
						e = sa.findReach(seg.streamName);
					}
					if (e == null){
						e = sa.findReach(seg.streamIndex);
					}
					if (e != null) {
						seg.stream = e;
					}
				}
			}

			// The modified flag is set only for node index fallbacks, so a save will persist the
			// new name links.
			if (changesMade) {
				String str = "Reservoir Network: Element mapping to streams now "+
				"by name and Network flagged as changed.";
				ClientApp.frame().printMessage(str);
				System.out.println(str);
				sys.setModified(true);
		
			}
		}
		return rslt;
	}
	
}
