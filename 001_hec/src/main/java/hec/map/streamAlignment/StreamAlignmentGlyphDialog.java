/*
 * Shows the drawing properties in a modal dialog. PropsPanel's controls write each change straight
 * into the StreamAlignmentProps object they were built with. The dialog builds that panel on a
 * copy of the glyph's properties, so the map does not change while the user edits. Apply copies
 * the copy's fields back with set and queues a repaint. The color chooser sits below the panel,
 * and its selection model is wired to the panel's change listener in the dialog constructor.
 */
package hec.map.streamAlignment;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;

import rma.swing.ButtonCmdPanel;

/**
 * Edits the drawing properties of the stream alignment (see StreamAlignmentProps) on a copy;
 * OK and Apply put the copy in force and redraw the map, Cancel drops it.
 */
public class StreamAlignmentGlyphDialog extends JDialog
{
	/**
	 * The controls of the properties. The check boxes and combo boxes (the item sources, in
	 * order: reaches shown, reach names shown, junctions shown, nodes shown, reach color,
	 * junction color, node color, custom color list) and the spinners (the change sources: reach
	 * width, junction size, node size, label font size, the custom color chooser) write into the
	 * copy of the properties as they change.
	 */
	public static class PropsPanel extends JPanel
	{
		/**
		 * The object every handler writes into. In the dialog this is the copy, so the glyph's
		 * properties change only when Apply copies them back.
		 */
		final StreamAlignmentProps props;
		final JCheckBox drawReaches = new JCheckBox("Draw Reaches");
		final JCheckBox drawReachNames = new JCheckBox("Draw Reach Names");
		final JCheckBox drawJunctions = new JCheckBox("Draw Junctions");
		final JCheckBox drawNodes = new JCheckBox("Draw Nodes");
		final JComboBox reachColor = colorCombo();
		final JComboBox junctionColor = colorCombo();
		final JComboBox nodeColor = colorCombo();
		/**
		 * Each spinner model is (start, minimum, maximum, step); the constructor then replaces the
		 * start value with the value from props.
		 */
		final JSpinner reachWidth = new JSpinner(new SpinnerNumberModel(2, 1, 20, 1));
		final JSpinner junctionSize = new JSpinner(new SpinnerNumberModel(8, 2, 40, 1));
		final JSpinner nodeSize = new JSpinner(new SpinnerNumberModel(5, 2, 40, 1));
		final JSpinner labelFontSize = new JSpinner(new SpinnerNumberModel(10, 6, 36, 1));
		final JColorChooser lineColorChooser = new JColorChooser();
		/** the custom color item of the reach color list: a one-element array holding the color */
		Object[] lineCustomColor = new Object[] {Color.gray};

		/**
		 * The second entry equals the default reachColor, so the default is matched by select and
		 * not appended to the list.
		 */
		static final Color[] COLORS = {Color.blue, new Color(0, 128, 255), Color.cyan, Color.green, Color.red,
			Color.magenta, Color.orange, Color.black, Color.gray};

		static JComboBox colorCombo()
		{
			// Each combo gets its own model built from the shared array, so a color that select
			// appends to one list does not appear in the others.
			JComboBox combo = new JComboBox(new DefaultComboBoxModel(COLORS));
			combo.setRenderer(new DefaultListCellRenderer()
			{
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean sel, boolean focus)
				{
					// The label text is set to an empty string, so the item's own text is not
					// shown; each cell shows only its color.
					super.getListCellRendererComponent(list, "", index, sel, focus);
					// A plain Color item uses itself. An Object[] item, the custom color holder,
					// uses its element 0. Any other item keeps the default background.
					Color c = value instanceof Color ? (Color)value : value instanceof Object[] ? (Color)((Object[])value)[0] : null;
					setBackground(c != null ? c : getBackground());
					// A single space keeps a line of text in the cell, so color rows keep the
					// height of a text row.
					setText(value instanceof Object[] ? "Custom" : " ");
					return this;
				}
			});
			return combo;
		}

		PropsPanel(StreamAlignmentProps props)
		{
			// Two columns with as many rows as needed. Controls are added as label/control pairs,
			// and blank labels fill the second cell after the junction and node check boxes.
			super(new GridLayout(0, 2, 5, 5));
			this.props = props;
			// Controls are set from props before any listener is attached, so this first fill does
			// not write back into props.
			drawReaches.setSelected(props.drawReaches);
			drawReachNames.setSelected(props.drawReachNames);
			drawJunctions.setSelected(props.drawJunctions);
			drawNodes.setSelected(props.drawNodes);
			select(reachColor, props.reachColor);
			select(junctionColor, props.junctionColor);
			select(nodeColor, props.nodeColor);
			reachWidth.setValue(Integer.valueOf(props.reachWidth));
			junctionSize.setValue(Integer.valueOf(props.junctionSize));
			nodeSize.setValue(Integer.valueOf(props.nodeSize));
			labelFontSize.setValue(Integer.valueOf(props.labelFontSize));
			PropsPanelItemListener items = new PropsPanelItemListener(this);
			PropsPanelChangeListener changes = new PropsPanelChangeListener(this);
			for (Object o : new Object[] {drawReaches, drawReachNames, drawJunctions, drawNodes})
			{
				((JCheckBox)o).addItemListener(items);
			}
			reachColor.addItemListener(items);
			junctionColor.addItemListener(items);
			nodeColor.addItemListener(items);
			reachWidth.addChangeListener(changes);
			junctionSize.addChangeListener(changes);
			nodeSize.addChangeListener(changes);
			labelFontSize.addChangeListener(changes);
			JButton custom = new JButton("Custom Reach Color");
			custom.addActionListener(new CustomColorAddListener(this));
			// The border title follows the panel's name; the dialog sets the name after
			// construction, and that adds the titled border.
			addPropertyChangeListener("name", new PropsPanelNameListener(this));
			addPropertyChangeListener("font", new PropsPanelStyleListener(this));
			add(drawReaches);
			add(drawReachNames);
			add(new JLabel("Reach Color"));
			add(reachColor);
			add(new JLabel("Reach Width"));
			add(reachWidth);
			add(drawJunctions);
			add(new JLabel(""));
			add(new JLabel("Junction Color"));
			add(junctionColor);
			add(new JLabel("Junction Size"));
			add(junctionSize);
			add(drawNodes);
			add(new JLabel(""));
			add(new JLabel("Node Color"));
			add(nodeColor);
			add(new JLabel("Node Size"));
			add(nodeSize);
			add(new JLabel("Label Font Size"));
			add(labelFontSize);
			add(new JLabel("Custom color (chooser below)"));
			add(custom);
		}

		static void select(JComboBox combo, Color c)
		{
			// Compares colors with equals, so a new Color of the same components matches an
			// existing item.
			for (int i = 0; i < combo.getItemCount(); i++)
			{
				if (c != null && c.equals(combo.getItemAt(i)))
				{
					combo.setSelectedIndex(i);
					return;
				}
			}
			// A color not in the list is appended and selected. For example, Color(10, 20, 30)
			// becomes a tenth item after the nine in COLORS.
			combo.addItem(c);
			combo.setSelectedItem(c);
		}

		static Color colorOf(Object item)
		{
			// An Object[] item yields its element 0, the color it currently holds. Any other item
			// is cast to Color.
			if (item instanceof Object[])
			{
				return (Color)((Object[])item)[0];
			}
			return (Color)item;
		}

		static JComboBox getLineColorCombo(PropsPanel panel)
		{
			return panel.reachColor;
		}

		static JColorChooser getLineColorChooser(PropsPanel panel)
		{
			return panel.lineColorChooser;
		}

		/**
		 * The numbered source accessors follow the order given in the class comment; each handler
		 * of the same number copies that control's current state into props.
		 */
		static Object firstItemSource(PropsPanel p)
		{
			return p.drawReaches;
		}

		static Object secondItemSource(PropsPanel p)
		{
			return p.drawReachNames;
		}

		static Object thirdItemSource(PropsPanel p)
		{
			return p.drawJunctions;
		}

		static Object fourthItemSource(PropsPanel p)
		{
			return p.drawNodes;
		}

		static Object fifthItemSource(PropsPanel p)
		{
			return p.reachColor;
		}

		static Object sixthItemSource(PropsPanel p)
		{
			return p.junctionColor;
		}

		static Object seventhItemSource(PropsPanel p)
		{
			return p.nodeColor;
		}

		static Object eighthItemSource(PropsPanel p)
		{
			return p.lineColorChooser;
		}

		void firstItemStateChanged(ItemEvent e)
		{
			props.drawReaches = drawReaches.isSelected();
		}

		void secondItemStateChanged(ItemEvent e)
		{
			props.drawReachNames = drawReachNames.isSelected();
		}

		void thirdItemStateChanged(ItemEvent e)
		{
			props.drawJunctions = drawJunctions.isSelected();
		}

		static void handleFourthItem(PropsPanel p)
		{
			p.props.drawNodes = p.drawNodes.isSelected();
		}

		static void handleFifthItem(PropsPanel p)
		{
			// With no selected item the stored color is left as it was.
			if (p.reachColor.getSelectedItem() != null)
			{
				p.props.reachColor = colorOf(p.reachColor.getSelectedItem());
			}
		}

		static void handleSixthItem(PropsPanel p)
		{
			if (p.junctionColor.getSelectedItem() != null)
			{
				p.props.junctionColor = colorOf(p.junctionColor.getSelectedItem());
			}
		}

		static void handleSeventhItem(PropsPanel p)
		{
			if (p.nodeColor.getSelectedItem() != null)
			{
				p.props.nodeColor = colorOf(p.nodeColor.getSelectedItem());
			}
		}

		static void handleEighthItem(PropsPanel p)
		{
			// Stores the chooser's color in lineCustomColor[0]. The renderer and colorOf read
			// element 0 when used, so a list holding this array shows the latest color.
			p.lineCustomColor[0] = p.lineColorChooser.getColor();
		}

		static Object firstChangeSource(PropsPanel p)
		{
			return p.reachWidth;
		}

		static Object secondChangeSource(PropsPanel p)
		{
			return p.junctionSize;
		}

		static Object thirdChangeSource(PropsPanel p)
		{
			return p.nodeSize;
		}

		static Object fourthChangeSource(PropsPanel p)
		{
			return p.labelFontSize;
		}

		static Object fifthChangeSource(PropsPanel p)
		{
			return p.lineColorChooser.getSelectionModel();
		}

		void firstStateChanged(ChangeEvent e)
		{
			// Spinner values come back as Number objects and are stored as whole numbers.
			props.reachWidth = ((Number)reachWidth.getValue()).intValue();
		}

		void secondStateChanged(ChangeEvent e)
		{
			props.junctionSize = ((Number)junctionSize.getValue()).intValue();
		}

		void thirdStateChanged(ChangeEvent e)
		{
			props.nodeSize = ((Number)nodeSize.getValue()).intValue();
		}

		static void handleFourthChange(PropsPanel p)
		{
			p.props.labelFontSize = ((Number)p.labelFontSize.getValue()).intValue();
		}

		static void handleFifthChange(PropsPanel p)
		{
			p.lineCustomColor[0] = p.lineColorChooser.getColor();
		}

		/**
		 * The panel was renamed: its border title follows.
		 */
		void onNamePropertyChange()
		{
			setBorder(javax.swing.BorderFactory.createTitledBorder(getName()));
		}

		/**
		 * The panel's font changed: the label font size follows it.
		 */
		void onStylePropertyChange()
		{
			// Setting the spinner fires its change listener, which also writes the panel font's
			// size into props.labelFontSize.
			if (getFont() != null)
			{
				labelFontSize.setValue(Integer.valueOf(getFont().getSize()));
			}
		}
	}

	protected StreamAlignmentGlyph _glyph;
	/**
	 * The working copy PropsPanel edits; it stays apart from the glyph's properties after Apply,
	 * so editing can go on.
	 */
	protected StreamAlignmentProps _copy;
	protected PropsPanel _panel;

	public StreamAlignmentGlyphDialog(Frame parent, StreamAlignmentGlyph glyph)
	{
		super(parent, "Stream Alignment Properties", true);
		_glyph = glyph;
		// Edits go to a copy, so closing with Cancel leaves the drawing exactly as it was.
		_copy = glyph.getProps().copy();
		_panel = new PropsPanel(_copy);
		_panel.setName("Drawing");
		JPanel center = new JPanel(new BorderLayout());
		center.add(_panel, BorderLayout.NORTH);
		center.add(_panel.lineColorChooser, BorderLayout.CENTER);
		// The chooser's selection model is the fifth change source; this listener copies each
		// picked color into lineCustomColor.
		_panel.lineColorChooser.getSelectionModel().addChangeListener(new PropsPanelChangeListener(_panel));
		ButtonCmdPanel cmd = new ButtonCmdPanel(ButtonCmdPanel.OK_BUTTON | ButtonCmdPanel.APPLY_BUTTON | ButtonCmdPanel.CANCEL_BUTTON);
		cmd.addCmdPanelListener(new GlyphDialogButtonListener(this));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(cmd, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(parent);
	}

	void applyAction()
	{
		// set copies the fields by value into the glyph's properties, and the repaint is queued so
		// the map redraws with them.
		_glyph.getProps().set(_copy);
		_glyph.repaintLater();
	}

	void okAction()
	{
		// OK applies first, so it has the same effect as Apply followed by closing.
		applyAction();
		setVisible(false);
		dispose();
	}

	void cancelAction()
	{
		// Nothing is copied back; the edited copy is dropped with the dialog.
		setVisible(false);
		dispose();
	}
}
