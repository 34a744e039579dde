/*
 * Multiplies the stations of a reach's two end nodes by a factor picked with radio buttons. The
 * factor is 1/5280, 5280, or a number typed in the field. Convert Stations reads the factor with
 * factor and writes the products straight into the nodes, and reports the result in a label.
 * radioAction enables the factor field only while the typed factor is selected.
 */
package hec.map.streamAlignment;

import hec.model.StreamElement;
import hec.model.StreamNode;

import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Converts the stations of a reach's end nodes to other units: feet to miles, miles to feet, or
 * by a factor given.
 */
public class StreamConversionPanel extends JPanel
{
	static final double FEET_PER_MILE = 5280.;

	protected StreamElement _reach;
	protected JRadioButton _feetToMiles = new JRadioButton("Feet to Miles", true);
	protected JRadioButton _milesToFeet = new JRadioButton("Miles to Feet");
	protected JRadioButton _factor = new JRadioButton("Multiply by");
	protected JTextField _factorField = new JTextField("1.0", 8);
	protected JLabel _result = new JLabel(" ");

	public StreamConversionPanel(StreamElement reach)
	{
		super(new GridLayout(0, 1, 5, 5));
		setName("Conversion");
		_reach = reach;
		ButtonGroup group = new ButtonGroup();
		group.add(_feetToMiles);
		group.add(_milesToFeet);
		group.add(_factor);
		ConversionRadioListener radios = new ConversionRadioListener(this);
		_feetToMiles.addActionListener(radios);
		_milesToFeet.addActionListener(radios);
		_factor.addActionListener(radios);
		JButton calculate = new JButton("Convert Stations");
		calculate.addActionListener(new ConversionCalculateListener(this));
		JPanel factorRow = new JPanel();
		factorRow.add(_factor);
		factorRow.add(_factorField);
		add(_feetToMiles);
		add(_milesToFeet);
		add(factorRow);
		add(calculate);
		add(_result);
		// Sets the initial state: Feet to Miles is selected, so the factor field starts disabled.
		radioAction();
	}

	/**
	 * A conversion was picked: the factor field is open only for a factor of one's own.
	 */
	void radioAction()
	{
		_factorField.setEnabled(_factor.isSelected());
	}

	double factor()
	{
		if (_feetToMiles.isSelected())
		{
			// Feet to miles divides by 5280, so a station of 10560 becomes 2.0.
			return 1. / FEET_PER_MILE;
		}
		if (_milesToFeet.isSelected())
		{
			return FEET_PER_MILE;
		}
		try
		{
			return Double.parseDouble(_factorField.getText().trim());
		}
		catch (NumberFormatException e)
		{
			// NaN marks text that is not a number, and calculateAction then leaves the nodes
			// unchanged.
			return Double.NaN;
		}
	}

	/**
	 * Multiplies the stations of the reach's end nodes by the factor.
	 */
	void calculateAction()
	{
		// Both end nodes get the same factor, and a missing node is skipped by convert.
		double f = factor();
		if (Double.isNaN(f))
		{
			_result.setText("The factor is not a number.");
			return;
		}
		convert(_reach.getUpstreamNode(), f);
		convert(_reach.getDownstreamNode(), f);
		_result.setText("Stations multiplied by " + f);
	}

	static void convert(StreamNode node, double f)
	{
		if (node != null)
		{
			// The new station replaces the old one in the node itself; nothing keeps the previous
			// value.
			node.setStation(node.getStation() * f);
		}
	}
}
