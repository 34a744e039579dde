/*
 * Base card of the physical tab. fillPanel records the reservoir and tree node being shown, and
 * subclasses fill their controls after calling it. Controls are built on demand, with
 * _controlsCreated recording that they exist. getFullName turns the node's ancestry into a
 * hyphenated name, and the inner plot panel appends that name to the title of its popup plot.
 */
package hec.rss.client;

import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dPanel;
import hec.rss.model.ReservoirElement;

import javax.swing.tree.TreeNode;

import rma.swing.DefaultJPanel;
import rma.swing.RmaJDialog;

/**
 * The card of the reservoir editor's physical tab that edits the element of the node selected in
 * the physical tree. Each kind of element has its own subclass; this base keeps the reservoir and
 * the tree node the card shows and the window it is in, and is itself the empty card shown when
 * the node has nothing to edit.
 */
public class PhysicalTreeCardPanel extends DefaultJPanel
{
	/**
	 * The reservoir of the element shown.
	 */
	protected ReservoirElement _currentReservoir;

	/**
	 * The tree node of the element shown.
	 */
	protected AbstractElementTreeNode _currentNode;

	/**
	 * The reservoir editor the card is shown in.
	 */
	protected RmaJDialog _parent;

	/**
	 * True once the card's controls are built; cards build them on first use.
	 */
	protected boolean _controlsCreated;

	public PhysicalTreeCardPanel()
	{
		super();
	}

	public void setParent(RmaJDialog parent)
	{
		_parent = parent;
	}

	/**
	 * Builds the card's controls; the empty card has none.
	 */
	public void createControls()
	{
		// Sets the flag that areControlsCreated reports, so a caller can tell the controls were
		// already built and avoid building them twice.
		_controlsCreated = true;
	}

	public boolean areControlsCreated()
	{
		return _controlsCreated;
	}

	/**
	 * Shows the element of the tree node, a part of the reservoir. Subclasses fill their controls
	 * after calling this.
	 */
	public void fillPanel(ReservoirElement reservoir, AbstractElementTreeNode node)
	{
		_currentReservoir = reservoir;
		_currentNode = node;
	}

	/**
	 * Clears the card's controls; the empty card has none.
	 */
	public void clearPanel()
	{
	}

	/**
	 * @return the names of the tree nodes from the root to the node shown, joined by "-", such as
	 * "Res-Dam-Gate"; "" when no node is shown
	 */
	public String getFullName()
	{
		if (_currentNode == null)
		{
			return "";
		}
		StringBuilder name = new StringBuilder();
		// Walks from the shown node up through getParent to the root, putting each name in front
		// of what was built so far. The result therefore reads root first: "Gate", then
		// "Dam-Gate", then the full path.
		for (TreeNode node = _currentNode; node != null; node = node.getParent())
		{
			// The dash goes in only when something was built already, so the result has no leading
			// or trailing dash.
			if (name.length() > 0)
			{
				name.insert(0, "-");
			}
			// Each node's toString is taken as its name.
			name.insert(0, node.toString());
		}
		return name.toString();
	}

	/**
	 * A plot of a card; its popup plot is titled with the plot's title and the full name of the
	 * element shown.
	 */
	class PhysicalG2dPanel extends G2dPanel
	{
		final PhysicalTreeCardPanel _card;
		final String _title;

		PhysicalG2dPanel(String title)
		{
			super();
			// This constructor ties the plot to the card that encloses it. The other constructor
			// lets a plot title itself with some other card's full name.
			_card = PhysicalTreeCardPanel.this;
			_title = title;
		}

		PhysicalG2dPanel(PhysicalTreeCardPanel card, String title)
		{
			super();
			_card = card;
			_title = title;
		}

		public void showPopupPlot()
		{
			G2dDialog popupPlot = createPopupPlot();
			// The title and the name are joined with no separator, so any gap or colon must end
			// the plot's title, as in "Capacity: " + "Res-Dam".
			popupPlot.setTitle(_title + _card.getFullName());
			popupPlot.setVisible(true);
		}
	}
}
