/*
 * Shows a set of ESRD curves in a resizable dialog with a Close button. The constructor sets up
 * the plot's axes, toolbar and legend once. setESRDCurves may then be called any number of times;
 * each call replaces what is plotted and repaints. Closing only hides the dialog, so the same
 * instance can be shown again with new curves.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.G2dPlotProp;
import hec.gfx2d.PairedValuesExtData;
import hec.model.PairedValuesExt;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.Vector;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaJDialog;

/**
 * Plots the ESRD curves of an induced surcharge rule in a window of their own: release on the x
 * axis, elevation (reversed) on the y axis, one curve per inflow or rate of rise, with a legend.
 */
public class ESRDPlotDialog extends RmaJDialog
{
	private final ESRDCurvesPanel _curvesPanel;
	private G2dPanel _plotPanel = new G2dPanel();
	private PairedValuesExtData _curveData = new PairedValuesExtData();

	public ESRDPlotDialog(Frame parent, ESRDCurvesPanel curvesPanel, String title, boolean modal)
	{
		super(parent, title, modal);
		_curvesPanel = curvesPanel;
		configurePlot();
		ButtonCmdPanel cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.CLOSE_BUTTON);
		cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener()
		{
			@Override
			public void buttonCmdActionPerformed(java.awt.event.ActionEvent e)
			{
				// Hides rather than disposes, keeping the plot panel and its configuration for the
				// next setESRDCurves call.
				setVisible(false);
			}
		});
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(_plotPanel, BorderLayout.CENTER);
		getContentPane().add(cmdPanel, BorderLayout.SOUTH);
		setSize(new Dimension(650, 500));
		setLocationRelativeTo(curvesPanel);
	}

	/**
	 * Runs once from the constructor, before any curves are set, so the axis names and the
	 * reversed elevation axis apply to every later plot.
	 */
	private void configurePlot()
	{
		G2dPanelProp gfxProp = new G2dPanelProp();
		gfxProp.hasTitle = false;
		gfxProp.hasToolbar = true;
		gfxProp.hasLegend = true;
		G2dPlotProp pProp = new G2dPlotProp();
		pProp.x1AxisProp.name = "Release (%S)";
		pProp.y1AxisProp.name = "Elevation (%S)";
		pProp.y1AxisProp.isReversed = true;
		gfxProp.addPlotProp(pProp);
		_plotPanel.configurePanel(gfxProp);
	}

	/**
	 * Plots the curves; their labels name the inflow, or the rate of rise, of each.
	 */
	public void setESRDCurves(PairedValuesExt curves, boolean isRateOfRise)
	{
		// A fresh data object on each call keeps nothing of the curves plotted before.
		_curveData = new PairedValuesExtData();
		_curveData.xunits = "Release (%S)";
		_curveData.yunits = "Elevation (%S)";
		_curveData.name = isRateOfRise ? "ESRD Curves (Rate of Rise)" : "ESRD Curves (Inflow)";
		_curveData.setPlotXvsY(true);
		_curveData.setData(curves);
		// Comes after setData and the x-versus-y setting so the plot arrays are built from the new
		// curves.
		_curveData.calcPlotArrays();
		Vector plots = new Vector();
		plots.addElement(_curveData);
		_plotPanel.setPlotObjects(plots);
		// The client's unit system is read on every call, so a change of units shows the next time
		// curves are set.
		_plotPanel.setDisplayUnitsSystem(ClientApp.app().getClientUnitSystem());
		_plotPanel.paintGfx();
	}
}
