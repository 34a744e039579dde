/*
 * Shows which network elements are connected to a clicked element. A left press selects the
 * element and everything reachable upstream and downstream of it. A right press selects only the
 * element and offers a popup menu whose items select the upstream or the downstream chain. The
 * traversal recurses from element to node to element, collecting into connectedElements, which
 * also serves as the visited set that stops repeat visits. Direction 1 follows upstream links and
 * 0 follows downstream links, and the list is emptied after each use.
 */
package hec.rss.client;

import hec.lang.NamedType;
import hec.map.LocalPt;
import hec.map.MapCanvas;
import hec.map.MapMouseAdapter;
import hec.map.MapPanel;
import hec.rss.model.DiversionElement;
import hec.rss.model.Element;
import hec.rss.model.JunctionElement;
import hec.rss.model.ReachElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class RssNetworkConnectivityAdapter extends MapMouseAdapter implements ActionListener {

	private RssSystemGlyph systemGlyph;
	/**
	 * The element from the last press; the popup menu actions traverse from it.
	 */
	private Element selectedElement;
	private List<Element> connectedElements = new ArrayList<>();

	//============================================================
	public RssNetworkConnectivityAdapter(MapPanel mapPanel, MapCanvas mapCanvas)
	{
		super(mapPanel, mapCanvas);
	}

	//============================================================
	public void init()
	{
		findSystemGlyph();
	}

	//============================================================
	public void abort()
	{
		findSystemGlyph();
		if (this.systemGlyph != null)
		{
			this.systemGlyph.clearSelection();
		}
	}

	//============================================================
	boolean findSystemGlyph()
	{
		this.systemGlyph = (RssSystemGlyph)this._mapPanel.findGlyphOfClass(RssSystemGlyph.class.getName());
		if (this.systemGlyph == null)
		{
			return false;
		}
		return true;
	}

	//============================================================
	public void mousePressed(MouseEvent e)
	{
		if (!findSystemGlyph())
		{
			return;
		}
		// The popup path selects only the clicked element; the traversal runs later from
		// actionPerformed.
		if (e.isPopupTrigger() || pressedButton3(e)) {
			this.systemGlyph.clearSelection();
			LocalPt lp = new LocalPt(e.getX(), e.getY());
			NamedType item = this.systemGlyph.findObject(lp);
			if (!(item instanceof Element)) {
				return;
			}
			selectedElement = (Element)item;
			this.systemGlyph.addSelection(selectedElement, false);

			//show the menu
			JPopupMenu menu = new JPopupMenu();
			JMenuItem upConn = new JMenuItem("Show Upstream Connectivity");
			upConn.setActionCommand("upstreamConnectivity");
			upConn.addActionListener(this);
			menu.add(upConn);
	
			JMenuItem downConn = new JMenuItem("Show Downstream Connectivity");
			downConn.setActionCommand("downstreamConnectivity");
			downConn.addActionListener(this);
			menu.add(downConn);
			menu.show(_mapPanel.viewport(), e.getX(), e.getY());
		}
		else {
			this.systemGlyph.clearSelection();
			LocalPt lp = new LocalPt(e.getX(), e.getY());
			NamedType item = this.systemGlyph.findObject(lp);
			if (!(item instanceof Element)) {
				return;
			}
			selectedElement = (Element)item;
			// The upstream pass clears the selection first, then the root is removed from the
			// visited list so the downstream pass can enter it again instead of stopping at once;
			// the downstream pass adds to the selection without clearing.
			selectUpstream(true);
			connectedElements.remove(selectedElement);
			selectDownstream(false);
			// Emptied so the next traversal starts with no visited elements.
			connectedElements.clear();

		}

	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (!(source instanceof JMenuItem)) {
			return;
		}
		String command = ((JMenuItem)source).getActionCommand();
		if ("upstreamConnectivity".equals(command)) {
			selectUpstream(true);
		}
		else if ("downstreamConnectivity".equals(command)) {
			selectDownstream(true);
		}
		// Emptied after either action so the next traversal starts fresh.
		connectedElements.clear();
	}

	private void selectDownstream(boolean clearFirst) {
		if (!findSystemGlyph())
		{
			return;
		}
		if (clearFirst) {
			this.systemGlyph.clearSelection();
		}
		// Fills connectedElements starting from selectedElement, then selects the whole list.
		traverseElement(selectedElement, 0);
		this.systemGlyph.addSelections(connectedElements, false);
	}

	private void selectUpstream(boolean clearFirst) {
		if (!findSystemGlyph())
		{
			return;
		}

		if (clearFirst) {
			this.systemGlyph.clearSelection();
		}
		traverseElement(selectedElement, 1);
		this.systemGlyph.addSelections(connectedElements, false);
	}

	// direction 1 follows upstream, 0 follows downstream
	private void followNode(RssNode rootNode, int direction) {
		Element conE;
		if (direction == 1) {
			// Direction 1 steps to the element upstream of the node; any other value steps to the
			// element downstream.
			conE = rootNode.getUpstreamElement();
		}
		else {
			conE = rootNode.getDownstreamElement();
		}
		if (conE == null) {
			return;
		}
		traverseElement(conE, direction);		
	}

	private void traverseElement(Element theElement, int direction) {
		if (theElement == null) {
			return;
		}
		// Each element is added before its neighbours are followed, so this check stops loops and
		// repeat visits.
		if (connectedElements.contains(theElement)) {
			return;
		}
		System.out.println("selectElement:selecting " + theElement);
		// Reservoirs follow only the nodes whose direction entry matches the traversal direction.
		if (theElement instanceof ReservoirElement) {
			connectedElements.add(theElement);
			ReservoirElement res = (ReservoirElement)theElement;
			Vector nodes = theElement.getNodeVector();
			Vector nodeDirs = theElement.getNodeDirVector();
			for (int i=0; i<nodes.size(); ++i)
			{
				if (((Integer)nodeDirs.get(i)).intValue() == direction) {
					followNode((RssNode)nodes.get(i), direction);
				}
			}
		}
		else if (theElement instanceof JunctionElement) {
			connectedElements.add(theElement);
			JunctionElement jnct = (JunctionElement)theElement;
			Vector nodes = theElement.getNodeVector();
			Vector nodeDirs = theElement.getNodeDirVector();
			for (int i=0; i<nodes.size(); ++i)
			{
				// Junction nodes in the traversal direction are followed; on a downstream pass, a
				// node facing the other way whose upstream element belongs to a diversion adds
				// that diversion and continues from the diversion's second node.
				if (((Integer)nodeDirs.get(i)).intValue() == direction) {
					followNode((RssNode)nodes.get(i), direction);	
				}
				else {
					RssNode currNode = (RssNode)nodes.get(i);
					if (direction == 0) {
						//if the node's upstream element belongs to a diversion,
						//add the diversion to the selections and follow its second node
						if (currNode.getUpstreamElement() != null
								&& currNode.getUpstreamElement().getParent() instanceof DiversionElement) {
							DiversionElement div = (DiversionElement) currNode.getUpstreamElement().getParent();
							connectedElements.add(div);
							Vector divNodes = div.getNodeVector();
							if (divNodes.size() > 1) {
								followNode((RssNode)divNodes.get(1), direction);	
							}
						}
					}
				}
			}
		}
		else if (theElement instanceof ReachElement) {
			connectedElements.add(theElement);
			RssNode rootNode = null;
			// A reach continues from its upstream node when going upstream and from its downstream
			// node otherwise.
			if (direction == 1) {
				rootNode = theElement.getUpstreamNode();
			}
			else {
				rootNode = theElement.getDownstreamNode();
			}
			if (rootNode != null) {
				followNode(rootNode, direction);
			}
		}
		else if (theElement instanceof DiversionElement) {
			connectedElements.add(theElement);
			Vector nodes = theElement.getNodeVector();
			// A diversion continues only when going upstream, through the element downstream of
			// its first node.
			if (direction == 1 && nodes.size() > 0) {
				traverseElement(((RssNode)nodes.get(0)).getDownstreamElement(), direction);

			}

		}
		else {
			// Elements of other types defer to their parent element when they have one, otherwise
			// they follow their own nodes.
			if (direction == 1 ||
					direction == 0) {
				Element parent = theElement.getParent();
				if (parent != null) {
					traverseElement(parent, direction);
				}
				else {
					traverseNodes(theElement, direction);
				}
			}
			else {
				int count = theElement.getChildElementCount();
				for (int i=0; i<count; ++i)
				{
					Element child = theElement.getChildElementAt(i);
					connectedElements.add(child);
				}
			}
		}
		
	}

	/**
	 * Follows each node of the element whose direction entry equals the traversal direction.
	 */
	private void traverseNodes(Element e, int direction) {
		Vector nodes = e.getNodeVector();
		Vector nodeDirs = e.getNodeDirVector();
		for (int i=0; i<nodes.size(); ++i)
		{
			if (((Integer)nodeDirs.get(i)).intValue() == direction) {
				followNode((RssNode)nodes.get(i), direction);
			}
		}

	}
}
