/*
 * Draws a rule's induced surcharge curves as elevation against release. setInducedSurchargeOpRule
 * stores the rule, takes the rate-of-rise mode from it and plots. The menu items call back to
 * replot, and each replot rebuilds every curve from the rule. Inflow curves are sampled at evenly
 * spaced releases across the envelope's release range, and the capacity curve at evenly spaced
 * elevations across its elevation range. Everything is shown in the client's unit system.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.G2dPlotProp;
import hec.gfx2d.SimplePairedValuesData;
import hec.model.PairedValues;
import hec.rss.model.InducedSurchargeOpRule;
import hec.rss.model.ReservoirElement;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.text.NumberFormat;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaJDialog;

/**
 * Plots the induced surcharge curves of a rule: the envelope (the rule's surcharge curve) and,
 * for each of the rule's inflow values (typed in "Inflow Values..."), the elevation the reservoir
 * reaches for each release along the envelope. With "Plot Rate of Rise" the curves of those
 * inflows are drawn by rate of rise. "Show Discharge Capacity" adds the reservoir's total release
 * capacity.
 */
public class InducedSurchargePlotDialog extends RmaJDialog
{
	/** Number of releases each curve is evaluated at. */
	private static final int CURVE_POINTS = 50;

	/**
	 * Owner panel: it opens the inflow values dialog, and this dialog is placed relative to it.
	 */
	private final InducedSurchargeFunctionPanel _functionPanel;
	private InducedSurchargeOpRule _rule;
	private G2dPanel _plotPanel = new G2dPanel();

	JCheckBoxMenuItem _showCapacityCurve_Mi;
	JCheckBoxMenuItem _plotRateOfRise_Mi;
	private JMenuItem _refresh_Mi;
	private JMenuItem _inflowValues_Mi;
	/**
	 * Checked by plotSurchargeCurves. It is false at start, so no capacity curve is drawn until it
	 * is changed.
	 */
	boolean _showDischargeCapacity = false;
	private boolean _plotRateOfRise = false;

	public InducedSurchargePlotDialog(Frame parent, InducedSurchargeFunctionPanel functionPanel, String title, boolean modal)
	{
		super(parent, title, modal);
		_functionPanel = functionPanel;
		buildControls();
	}

	private void buildControls()
	{
		JMenuBar menuBar = new JMenuBar();
		JMenu options = new JMenu("Options");
		options.setMnemonic('O');
		_showCapacityCurve_Mi = new JCheckBoxMenuItem("Show Discharge Capacity");
		_showCapacityCurve_Mi.addItemListener(new InducedSurchargePlotCapacityListener(this));
		_plotRateOfRise_Mi = new JCheckBoxMenuItem("Plot Rate of Rise");
		_plotRateOfRise_Mi.addItemListener(new InducedSurchargePlotRateOfRiseListener(this));
		_refresh_Mi = new JMenuItem("Refresh");
		_refresh_Mi.addActionListener(new InducedSurchargePlotActionListener(this));
		_inflowValues_Mi = new JMenuItem("Inflow Values...");
		_inflowValues_Mi.addActionListener(new java.awt.event.ActionListener()
		{
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
				// Replots right after, reading the inflows from the rule again, so changes made
				// through that dialog show.
				_functionPanel.showInflowValuesDialog();
				plotSurchargeCurves();
			}
		});
		options.add(_inflowValues_Mi);
		options.add(_showCapacityCurve_Mi);
		options.add(_plotRateOfRise_Mi);
		options.addSeparator();
		options.add(_refresh_Mi);
		menuBar.add(options);
		setJMenuBar(menuBar);

		G2dPanelProp gfxProp = new G2dPanelProp();
		gfxProp.hasTitle = false;
		gfxProp.hasToolbar = true;
		gfxProp.hasLegend = true;
		G2dPlotProp pProp = new G2dPlotProp();
		pProp.x1AxisProp.name = "Release (%S)";
		pProp.y1AxisProp.name = "Elevation (%S)";
		gfxProp.addPlotProp(pProp);
		_plotPanel.configurePanel(gfxProp);

		ButtonCmdPanel cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.CLOSE_BUTTON);
		cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			@Override
			public void buttonCmdActionPerformed(java.awt.event.ActionEvent e)
			{
				setVisible(false);
			}
		});
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(_plotPanel, BorderLayout.CENTER);
		getContentPane().add(cmdPanel, BorderLayout.SOUTH);
		setSize(new Dimension(700, 550));
		setLocationRelativeTo(_functionPanel);
	}

	public void setInducedSurchargeOpRule(InducedSurchargeOpRule rule)
	{
		_rule = rule;
		// A null rule turns rate of rise off; otherwise the mode and the menu check follow the
		// rule's own setting.
		_plotRateOfRise = rule != null && rule.useRateOfRise();
		_plotRateOfRise_Mi.setSelected(_plotRateOfRise);
		plotSurchargeCurves();
	}

	/**
	 * Chooses between curves for the plot rates of rise and for the plot inflows, and replots.
	 */
	void setPlotRateOfRise(boolean plotRateOfRise)
	{
		_plotRateOfRise = plotRateOfRise;
		plotSurchargeCurves();
	}

	/**
	 * Redraws the whole plot from the rule.
	 */
	void refreshPlot()
	{
		plotSurchargeCurves();
	}

	/**
	 * Rebuilds every curve of the plot from the rule.
	 */
	void plotSurchargeCurves()
	{
		// The list starts empty each time, so a null rule or an empty envelope clears the plot.
		Vector plots = new Vector();
		if (_rule != null)
		{
			PairedValues envelope = _rule.getSurchargeCurve();
			if (envelope != null && envelope.size() > 0)
			{
				// Curves are added in a fixed order: the envelope, then one curve per inflow value
				// in the rule's order, then capacity.
				plots.addElement(envelopeData(envelope));
				double[] values = _rule.getInflowValues();
				if (values != null)
				{
					for (int i = 0; i < values.length; i++)
					{
						SimplePairedValuesData data = curveData(envelope, values[i]);
						// An inflow with no plottable point yields null and is left out.
						if (data != null)
						{
							plots.addElement(data);
						}
					}
				}
				if (_showDischargeCapacity)
				{
					SimplePairedValuesData capacity = capacityData(envelope);
					if (capacity != null)
					{
						plots.addElement(capacity);
					}
				}
			}
		}
		_plotPanel.setPlotObjects(plots);
		_plotPanel.setDisplayUnitsSystem(ClientApp.app().getClientUnitSystem());
		_plotPanel.paintGfx();
	}

	/**
	 * The rule's surcharge curve: elevation against release, drawn release on x.
	 */
	private SimplePairedValuesData envelopeData(PairedValues envelope)
	{
		PairedValues pv = new PairedValues();
		for (int i = 0; i < envelope.size(); i++)
		{
			// Swaps each pair: the envelope holds elevation as x and release as y, while the plot
			// puts release on x.
			pv.addPair(envelope.getYValue(i), envelope.getXValue(i));
		}
		return plotData(pv, "Induced Surcharge Envelope");
	}

	/**
	 * The elevations reached for the given inflow (by rate of rise when so chosen) at releases
	 * spread over the envelope's release range; releases the rule gives no elevation for are left
	 * out.
	 */
	private SimplePairedValuesData curveData(PairedValues envelope, double value)
	{
		// An unset inflow produces no curve.
		if (value == Double.NEGATIVE_INFINITY)
		{
			return null;
		}
		// The envelope's y values are releases. Its first and last pairs bound the range, which is
		// covered by CURVE_POINTS + 1 = 51 points.
		double minRelease = envelope.getYValue(0);
		double maxRelease = envelope.getYValue(envelope.size() - 1);
		PairedValues pv = new PairedValues();
		for (int i = 0; i <= CURVE_POINTS; i++)
		{
			// For releases 0 to 1000 the step is 20, giving 0, 20, ..., 1000. The multiply happens
			// first, so the division is done in double arithmetic.
			double release = minRelease + (maxRelease - minRelease) * i / CURVE_POINTS;
			double elev = _plotRateOfRise
				? _rule.getElevationForRateOfRise(value, release)
				: _rule.getElevationForInflowRelease(value, release);
			// Points the rule cannot place, returned as NEGATIVE_INFINITY or NaN, are dropped, so
			// a curve may hold fewer than 51 points.
			if (elev != Double.NEGATIVE_INFINITY && !Double.isNaN(elev))
			{
				pv.addPair(release, elev);
			}
		}
		if (pv.size() == 0)
		{
			return null;
		}
		NumberFormat nf = NumberFormat.getNumberInstance();
		// The value is formatted with the default locale's grouping and decimal symbols.
		String label = "Inflow " + nf.format(value);
		return plotData(pv, label);
	}

	/**
	 * The reservoir's total release capacity over the envelope's elevation range.
	 */
	private SimplePairedValuesData capacityData(PairedValues envelope)
	{
		// Without a controller, reservoir operations or reservoir element there is no capacity to
		// draw, and returning null leaves the curve out.
		if (_rule.getController() == null || _rule.getController().getReservoirOp() == null)
		{
			return null;
		}
		ReservoirElement res = _rule.getController().getReservoirOp().getReservoirElement();
		if (res == null)
		{
			return null;
		}
		// The envelope's x values are elevations. Capacity is sampled at 51 evenly spaced
		// elevations between the first and last.
		double minElev = envelope.getXValue(0);
		double maxElev = envelope.getXValue(envelope.size() - 1);
		PairedValues pv = new PairedValues();
		for (int i = 0; i <= CURVE_POINTS; i++)
		{
			double elev = minElev + (maxElev - minElev) * i / CURVE_POINTS;
			// The release at that elevation goes on x, to match the other curves.
			pv.addPair(res.getTotalCompositeRelease(elev), elev);
		}
		return plotData(pv, "Discharge Capacity");
	}

	private SimplePairedValuesData plotData(PairedValues pv, String name)
	{
		SimplePairedValuesData data = new SimplePairedValuesData();
		// Every curve carries the same unit labels as the axis names set in buildControls.
		data.xunits = "Release (%S)";
		data.yunits = "Elevation (%S)";
		data.name = name;
		data.setData(pv);
		// The plot arrays are computed here, after setData, from the pairs just set.
		data.calcPlotArrays();
		return data;
	}
}
