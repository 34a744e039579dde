/*
 * Overwrites every field of a GridBagConstraints in one call. Reuse works because GridBagLayout
 * stores a clone of the constraints when a component is added, so a later set does not move
 * components already placed.
 */
package rma.swing;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * GridBagConstraints that can be filled in with one call, so that one instance can be reused
 * for every component of a form.
 */
@SuppressWarnings("serial")
public class RmaGridBagConstraints extends GridBagConstraints
{
	public RmaGridBagConstraints()
	{
		super();
	}

	public RmaGridBagConstraints(int gridx, int gridy, int gridwidth, int gridheight,
			double weightx, double weighty, int anchor, int fill, Insets insets, int ipadx, int ipady)
	{
		super(gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill, insets, ipadx, ipady);
	}

	/**
	 * Sets all the constraints at once, in the order of the full constructor.
	 */
	public void set(int gridx, int gridy, int gridwidth, int gridheight,
			double weightx, double weighty, int anchor, int fill, Insets insets, int ipadx, int ipady)
	{
		this.gridx = gridx;
		this.gridy = gridy;
		this.gridwidth = gridwidth;
		this.gridheight = gridheight;
		this.weightx = weightx;
		this.weighty = weighty;
		this.anchor = anchor;
		this.fill = fill;
		// The insets object is kept by reference, not copied.
		this.insets = insets;
		this.ipadx = ipadx;
		this.ipady = ipady;
	}
}
