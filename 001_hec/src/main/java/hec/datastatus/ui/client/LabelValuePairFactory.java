/*
 * Builds right-aligned label and readout pairs that share one set of fonts, colors and borders, so
 * every readout panel looks alike. Each call styles the two given labels in place and wraps them
 * in a new panel.
 */
package hec.datastatus.ui.client;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * This class is used for creating JLabels in a standard format
 */
public class LabelValuePairFactory
{
	public static final EtchedBorder etchedBorder = new EtchedBorder();
	/**
	 * A lowered bevel with 3 pixels of padding on the left and right, so readout text does not
	 * touch the bevel edge.
	 */
	public static final CompoundBorder bevelBorderLowered = 
		new CompoundBorder(new BevelBorder(BevelBorder.LOWERED), new EmptyBorder(0, 3, 0, 3));
	public static final Color labelColor = Color.black;
	public static final Color readoutColor = Color.black;
	
	public static final Font readoutFont = new Font("SansSerif", Font.PLAIN, 14);
	
	public static final Font labelFont = new Font("Dialog", Font.PLAIN, 12);
	
	/**
	 * Read when each panel is built, so a change affects only panels created afterwards; null lets
	 * a panel take its background from its container.
	 */
	public static Color background = null;

	public static JPanel createLabelValuePair(JLabel label, JLabel valueArea, Dimension fixedSize)
	{
		label.setForeground(labelColor);
		label.setFont(labelFont);
		label.setHorizontalAlignment(JLabel.RIGHT);

		valueArea.setFont(readoutFont);
		valueArea.setForeground(readoutColor);
		valueArea.setHorizontalAlignment(JLabel.RIGHT);
		
		// With null, the readout keeps the preferred size its text gives it.
		if (fixedSize != null)
		{
			valueArea.setPreferredSize(fixedSize);
		}
		
		valueArea.setBorder(bevelBorderLowered);
		JPanel pairPanel = new JPanel();
		pairPanel.setBackground(background);
		// Right alignment with 2-pixel gaps keeps the pairs flush right when several are stacked.
		pairPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 2, 2));
		pairPanel.add(label);
		pairPanel.add(valueArea);
		return pairPanel;
	}
}
