/*
 * Binds four check boxes to the line properties of each data quality class. Toggling a box sets
 * drawPoints at once, and a box given null properties is disabled.
 */
package hec.gfx2d;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

import rma.swing.DefaultJPanel;

/**
 * The line properties editor page that turns the symbols of each data quality class on and off.
 */
public class G2dDataQualityPropertiesPanel extends DefaultJPanel
{
	protected JCheckBox _questionable = new JCheckBox("Show Questionable Points");
	protected JCheckBox _rejected = new JCheckBox("Show Rejected Points");
	protected JCheckBox _missing = new JCheckBox("Show Missing Points");
	protected JCheckBox _acceptable = new JCheckBox("Show Acceptable Points");

	public G2dDataQualityPropertiesPanel()
	{
		super();
		setName("Data Quality");
		// One column of four rows, in the order the boxes are added.
		setLayout(new GridLayout(4, 1));
		add(_questionable);
		add(_rejected);
		add(_missing);
		add(_acceptable);
	}

	public void setQuestionableProperties(G2dLineProperties props)
	{
		bind(_questionable, props);
	}

	public void setRejectedProperties(G2dLineProperties props)
	{
		bind(_rejected, props);
	}

	public void setMissingProperties(G2dLineProperties props)
	{
		bind(_missing, props);
	}

	public void setAcceptableProperties(G2dLineProperties props)
	{
		bind(_acceptable, props);
	}

	void bind(final JCheckBox box, final G2dLineProperties props)
	{
		if (props == null)
		{
			// A null value leaves the box disabled, with its earlier checked state.
			box.setEnabled(false);
			return;
		}
		// The box starts from the properties' current drawPoints value.
		box.setSelected(props.drawPoints());
		box.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The change goes straight into the properties; nothing waits for a save.
				props.setDrawPoints(box.isSelected());
			}
		});
	}
}
