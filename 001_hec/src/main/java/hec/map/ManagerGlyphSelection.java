/*
 * Extends the layer row with a tree listing the attribute names of the glyph's drawing attribute
 * set, read once when the row is built. The hidden root holds one child per name, and a left click
 * on a child flips that attribute's shown state and repaints the map. The row's check box drives
 * both the set's and the glyph's shown state, and attributeChanged lets an outside change to the
 * set's "shown" state move the check box to match.
 */
package hec.map;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The row of a model manager's layer in the layer selector: besides showing or hiding the whole
 * layer, it lists the kinds of elements of the manager's drawing attribute set, and a click on
 * one turns it on or off.
 */
public class ManagerGlyphSelection extends JLayerSelection
{
	/**
	 * The tree node listing the attributes of the set.
	 */
	public class AttributeTreeNode extends DefaultMutableTreeNode
	{
		AttributeTreeNode(String name)
		{
			super(name);
		}

		/**
		 * Rebuilds the children, one per attribute of the set.
		 */
		public void setAttributeSet(ModelDrawingAttributeSet das)
		{
			// Children are rebuilt from scratch so repeated calls do not duplicate names; a null
			// set leaves the node empty.
			removeAllChildren();
			if (das != null)
			{
				Vector names = das.getAttributeNames();
				for (int i = 0; i < names.size(); i++)
				{
					add(new DefaultMutableTreeNode(names.get(i)));
				}
			}
			// The tree model must be told about the new children or the tree keeps showing the old
			// ones; expanding the root's path keeps the names in view.
			_treeModel.nodeStructureChanged(this);
			_tree.expandPath(new TreePath(getPath()));
		}
	}

	protected ModelDrawingAttributeSet _modelDas = null;
	protected AttributeTreeNode _treeNode;
	protected DefaultTreeModel _treeModel;
	protected JTree _tree;

	public ManagerGlyphSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel mapPanel, MapGlyph glyph,
		String name)
	{
		super(parent, parentFrame, mapPanel, glyph, name);
		// The set is read once here, so a later setAttributeSet on the glyph does not reach this
		// row.
		_modelDas = glyph != null ? glyph.getAttributeSet() : null;
		_treeNode = new AttributeTreeNode(getName());
		_treeModel = new DefaultTreeModel(_treeNode);
		_tree = new JTree(_treeModel);
		_tree.setRootVisible(false);
		_tree.setShowsRootHandles(false);
		_tree.setOpaque(false);
		_tree.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				TreePath path = _tree.getPathForLocation(e.getX(), e.getY());
				// A click on empty space gives null, and a one-node path is the hidden root; only
				// attribute children go on.
				if (path == null || path.getPathCount() < 2)
				{
					return;
				}
				String type = ((DefaultMutableTreeNode)path.getLastPathComponent()).getUserObject().toString();
				attributeMouseClicked(e, _modelDas, type);
			}
		});
		add(_tree, BorderLayout.CENTER);
		_treeNode.setAttributeSet(_modelDas);
	}

	/**
	 * A click on one kind of elements: a left click turns its drawing on or off.
	 */
	public void attributeMouseClicked(MouseEvent e, ModelDrawingAttributeSet das, String type)
	{
		if (das == null || !javax.swing.SwingUtilities.isLeftMouseButton(e))
		{
			return;
		}
		// The new state is read from the current one, so each left click toggles the attribute
		// once.
		das.setAttribute(type, !das.isAttributeShown(type));
		if (_mapPanel != null)
		{
			_mapPanel.paintMap();
		}
	}

	/**
	 * The attribute set of a mode changed; when it is this layer's "shown" state, the check box
	 * follows it.
	 */
	public void attributeChanged(String mode, String das, boolean selection)
	{
		if (_modelDas != null && mode != null && mode.equals(_modelDas.getName()) && "shown".equals(das)
			&& _layerShown.isSelected() != selection)
		{
			_layerShown.setSelected(selection);
		}
	}

	protected void layerShownChanged()
	{
		if (_modelDas != null)
		{
			// The set is updated before the super call, so the map repaint there sees both states
			// changed.
			_modelDas.setShown(_layerShown.isSelected());
		}
		super.layerShownChanged();
	}

	/**
	 * Whether the user may add a sub-layer (see addLayer).
	 */
	public boolean canAddLayer()
	{
		// The plain manager row allows no sub-layers.
		return false;
	}

	/**
	 * Adds a sub-layer and returns it; a manager whose layers are fixed adds none and returns null.
	 */
	public Object addLayer()
	{
		return null;
	}
}
