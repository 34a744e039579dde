/*
 * Shows one shape's vertices as a table of Index, Easting and Northing rows. Clicking rows selects
 * the matching points on the glyph. The constructor runs buildLayout first, because addListeners
 * and fillTable use the label, table and button panel it creates. A point gives one row indexed
 * "1". Arc and polygon rows are indexed part-vertex from 1, so "2-3" is the third point of the
 * second part.
 */
package hec.map.aishape;

import hec.map.WorldLine;
import hec.map.WorldPt;
import hec.map.WorldRegion;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;

import rma.swing.ButtonCmdPanel;
import rma.swing.CmdPanelEvent;
import hec.map.aishape.CmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

public class ShapeGeoInfoDialog extends RmaJDialog {

	private AiShapeObject _shape;
	private hec.map.aishape.AiShapeGlyph _glyph;
	private RmaJTable _table;
	private ButtonCmdPanel _cmdPanel;
	private JLabel _nameLabel;

	public ShapeGeoInfoDialog(JDialog parent, AiShapeObject shape, hec.map.aishape.AiShapeGlyph glyph) {
		super(parent, false);

		_shape = shape;
		_glyph = glyph;

		buildLayout();
		addListeners();
		fillTable();

		pack();
		setLocationRelativeTo(getParent());
	}

	private void buildLayout() {
		this.setTitle("Shape Geo Information");
		this.getContentPane().setLayout(new GridBagLayout());
		_nameLabel = new JLabel();
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.anchor = c.NORTHWEST;
		c.fill = c.HORIZONTAL;
		c.insets = RmaInsets.INSETS5505;
		this.getContentPane().add(_nameLabel, c);

		String[] cols = new String[]{"Index", "Easting", "Northing"};
		_table = new RmaJTable(this, cols) {
			};
		_table.setColumnsEnabled(false, new int[]{0, 1, 2});
		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.anchor = c.NORTHWEST;
		c.fill = c.BOTH;
		c.insets = RmaInsets.INSETS5505;
		this.getContentPane().add(_table.getScrollPane(), c);

		_cmdPanel = new ButtonCmdPanel(256);
		c.gridx = 0;
		// Row 10 only needs to be greater than the table's row 1, so the buttons sit below it;
		// empty grid rows between take no space.
		c.gridy = 10;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.anchor = c.SOUTHWEST;
		c.fill = c.HORIZONTAL;
		c.insets = RmaInsets.INSETS5505;
		this.getContentPane().add(_cmdPanel, c);
	}

	private void addListeners() {
		_cmdPanel.addCmdPanelListener(new CmdPanelListener() {

			@Override
			public void buttonPressed(CmdPanelEvent e) {
				// Cancel only hides the dialog, so the same instance can be shown again.
				if (e.getID() == CmdPanelEvent.EVT_CANCEL) {
					ShapeGeoInfoDialog.this.setVisible(false);
				}
			}
		});
		_table.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				// Each click sends the whole current selection, not just the clicked row.
				selectPoints(_table.getSelectedRows());
			}
		});
	}

	/**
	 * Does nothing without a glyph, and clears the glyph's selection when no rows are selected.
	 * Otherwise it rebuilds points by parsing the Easting and Northing cells, columns 1 and 2,
	 * back into numbers.
	 */
	protected void selectPoints(int[] rows) {
		if (_glyph == null) {
			return;
		}
		if (rows == null || rows.length == 0) {
			_glyph.clearSelections();
			return;
		}
		List<WorldPt> pts = new ArrayList<WorldPt>();
		for (int i = 0; i < rows.length; i++) {
			double x = RMAIO.parseDouble(_table.getValueAt(rows[i], 1));
			double y = RMAIO.parseDouble(_table.getValueAt(rows[i], 2));
			WorldPt pt = new WorldPt(x, y);
			pts.add(pt);
		}
		_glyph.selectPoints(pts);
	}

	private void fillTable() {
		_nameLabel.setText(_shape.toString());
		_table.deleteCells();

		// Shapes that match none of these types, such as subclasses of none of them, leave an
		// empty table under the name label. Classes extending AiShapeArc, such as the Z and M
		// polylines, take the arc branch.
		if (_shape instanceof AiShapePoint) {
			AiShapePoint pt = (AiShapePoint) _shape;
			addPointRow(pt);

		} else if (_shape instanceof AiShapeArc) {
			AiShapeArc arc = (AiShapeArc) _shape;
			addArcRows(arc);

		} else if (_shape instanceof AiShapePolygon) {
			AiShapePolygon poly = (AiShapePolygon) _shape;
			addPolygonRows(poly);
		}
	}

	private void addPolygonRows(AiShapePolygon poly) {
		// Each region's pts list supplies the vertices, numbered by region and then by point.
		Vector regions = poly.getRegions();
		for (int i = 0; i < regions.size(); i++) {
			WorldRegion region = (WorldRegion) regions.get(i);
			for (int ii = 0; ii < region.pts.size(); ii++) {
				WorldPt pt = (WorldPt) region.pts.get(ii);

				Vector cells = new Vector();
				String index = (i + 1) + "-" + (ii + 1);
				cells.add(index);
				cells.add(pt.e);
				cells.add(pt.n);
				_table.appendRow(cells);
			}
		}
	}

	private void addArcRows(AiShapeArc arc) {
		Vector arcs = arc.getArcLines();
		for (int i = 0; i < arcs.size(); i++) {
			WorldLine line = (WorldLine) arcs.get(i);
			for (int ii = 0; ii < line.pts.size(); ii++) {
				WorldPt pt = (WorldPt) line.pts.get(ii);

				Vector cells = new Vector();
				String index = (i + 1) + "-" + (ii + 1);
				cells.add(index);
				cells.add(pt.e);
				cells.add(pt.n);
				_table.appendRow(cells);
			}
		}
	}

	private void addPointRow(AiShapePoint pt) {
		WorldPt worldPt = pt.getWorldPt();
				
		Vector cells = new Vector();
		String index = "1";
		cells.add(index);
		cells.add(worldPt.e);
		cells.add(worldPt.n);

		_table.appendRow(cells);
	}
}
