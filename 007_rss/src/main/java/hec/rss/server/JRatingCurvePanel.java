/*
 * A Swing panel for editing a stage–discharge rating curve: an editable two-column table, a datum
 * field under it, and a small plot to the right of both. The constructor builds the table model,
 * lays out the three parts, configures the plot and gives it one SimpleJTableData bound to the
 * table as its only plot object. fillForm empties the panel, loads a PairedValues and its datum,
 * then replots. storeForm reads the table rows back into a PairedValues the caller supplies.
 * ratingCurveReplot rebinds the plot data to the table, so it has to run after any change to the
 * table contents.
 */
package hec.rss.server;

import hec.client.ClientApp;
import hec.data.ParamDouble;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.G2dPlotProp;
import hec.gfx2d.HotPlotDefaults;
import hec.gfx2d.PlotDefaults;
import hec.gfx2d.PlotDefaultsManager;
import hec.gfx2d.SimpleJTableData;
import hec.model.PairedValues;
import hec.model.PairedValuesTableModel;
import hec.rss.model.RssSystem;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJLabel;
import rma.swing.RmaJTable;
import rma.swing.print.PageText;
import rma.util.RMAIO;

public class JRatingCurvePanel extends JPanel
{
	/**
	 * Look-and-feel background for disabled text fields; setEnabled paints the table with it when
	 * the panel is disabled.
	 */
	static final Color DISABLED_COLOR =
		UIManager.getColor("TextField.disabledBackground");

	String _xColLabel = "Stage (%S)";
	String _yColLabel = "Discharge (%S)";
	/**
	 * The array takes the two label strings at construction, so later reassigning _xColLabel or
	 * _yColLabel does not change the table headers.
	 */
	String[] _colLabels = { _xColLabel, _yColLabel };
	RmaJTable _ratingCurveTable = new RmaJTable(this);
	MyG2dPanel _ratingCurvePlot = new MyG2dPanel();
	RmaJLabel _datumLabel = new RmaJLabel("Stage Datum (%S)");
	RmaJDecimalField _datumTxt = new RmaJDecimalField();

	String _stageUnits = "ft";
	String _dischargeUnits = "cfs";
	SimpleJTableData _ratingCurveData;
	String _plotLegendName = "Stage-Discharge";
	String _plotTitle = "Rating Curve";
	




	
	public JRatingCurvePanel()
	{
		super();
		setLayout(new GridBagLayout());
		

		//	Rating Data Table.
		PairedValuesTableModel ratingModel =
			new PairedValuesTableModel(_colLabels, new boolean[] { true, true });

		_ratingCurveTable.setModel(ratingModel);
		_ratingCurveTable.setDoubleCellEditor();
		ratingModel.setShouldAddBlankRows(true);
		_ratingCurveTable.setPrecision(2);
		_ratingCurveTable.setUnitsHeaderRenderer();
		_ratingCurveTable.getScrollPane().setVerticalScrollBarPolicy(
			ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		_ratingCurveTable.getScrollPane().setHorizontalScrollBarPolicy(
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		//add table to panel
		add(
			_ratingCurveTable.getScrollPane(),
			new RmaGridBagConstraints(
				0,
				0,
				1,
				1,
				1.0,
				1.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 0),
				0,
				0));

		JPanel datumPanel = new JPanel();
		datumPanel.setLayout(new GridBagLayout());
		datumPanel.add(
			_datumLabel,
			new RmaGridBagConstraints(
				0,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE,
				new Insets(5, 5, 5, 0),
				0,
				0));

		datumPanel.add(
			_datumTxt,
			new RmaGridBagConstraints(
				1,
				0,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(5, 25, 5, 10),
				0,
				0));

		add(
			datumPanel,
			new RmaGridBagConstraints(
				0,
				1,
				1,
				1,
				1.0,
				0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0),
				0,
				0));
		
        _datumLabel.setLabelFor(_datumTxt);
        
        _ratingCurveTable.addCellEditorListener(new RatingTableEditListener(this));
       
        add(
			_ratingCurvePlot,
			new RmaGridBagConstraints(
				1,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5),
				100,
				100));

		configureRatingCurvePlot(_ratingCurvePlot);
		
		// set up popup plot data
        Vector plotObjects = new Vector();
        // _ratingCurveData is assigned only here, and ratingCurveReplot and clearPanel dereference
        // it, so neither may run before this line.
        _ratingCurveData = createRatingCurveData();
        plotObjects.addElement(_ratingCurveData);
        _ratingCurvePlot.setPlotObjects(plotObjects);
	}




	/**
	 * @see java.awt.Component#setEnabled(boolean)
	 */
	public void setEnabled(boolean b)
	{
		super.setEnabled(b);

		_ratingCurveTable.setEnabled(b);
		// White when enabled, otherwise the look-and-feel disabled colour.
		_ratingCurveTable.setBackground(b ? Color.white : DISABLED_COLOR);
		_ratingCurvePlot.setEnabled(b);
		_datumTxt.setEnabled(b);
		
	}

	/**
	 * Builds a multi-line print title from the workspace title, the system name, the junction's
	 * default name and "Rating Curve", each followed by "\n ".
	 */
	public void setTablePrintHeaders(RssSystem system,
									 JunctionData jndata) {
		String docName = new String("Workspace: ");
		docName = docName + 
					ClientApp.app().Workspace().getTitleName();
		docName = docName + "\n ";
		docName = docName + "ResSim System: " + system.getName();
		docName = docName + "\n ";
		docName = docName + "Junction: " + jndata.defaultName;
		docName = docName + "\n ";
		docName = docName + "Rating Curve";
		docName = docName + " \n ";
		PageText tableHeader = new PageText(docName, 0);
		_ratingCurveTable.setPrintTitle(tableHeader);
	}

	
	public void fillForm(PairedValues data)
	{
		
		// clearPanel runs before the null check, so a null argument leaves an emptied, replotted
		// table; clearPanel does not touch the datum field, which keeps its previous value.
		clearPanel();
		if(data == null) { return; }
		((PairedValuesTableModel)_ratingCurveTable.getModel()).setPairedValues(data);

		ParamDouble p = new ParamDouble();
		data.getDatum(p);
		_datumTxt.setValue(p);
		ratingCurveReplot();

	}
	
	/**
	 * The passed object is cleared and refilled, then returned. commitEdit runs first so a value
	 * still in an open cell editor is included in the read.
	 */
	public PairedValues storeForm(PairedValues data) {
		data.clearValues();
		_ratingCurveTable.commitEdit(true);
		Vector cells = _ratingCurveTable.getCells();
		double minDouble = Double.NEGATIVE_INFINITY;
		for (int ii=0; ii<cells.size(); ii++) {
			if (cells.elementAt(ii) == null) { continue; }
			if (((Vector) cells.elementAt(ii)).size() < 2) { continue; }
			Object xtemp = ((Vector) cells.elementAt(ii)).elementAt(0);
			Object ytemp = ((Vector) cells.elementAt(ii)).elementAt(1);
			double x = RMAIO.parseDouble(xtemp);
			double y = RMAIO.parseDouble(ytemp);
			// A row is skipped only when both cells parse to Double.NEGATIVE_INFINITY; a row such
			// as (NEGATIVE_INFINITY, 500.0) is still added as a pair.
			if ((x == minDouble) && (y == minDouble)) { continue; }
			data.addPair(x, y);
		}
		// The datum is set after all pairs have been added.
		data.setDatum( _datumTxt.getParamValue());
		return data;
	}

	public void clearPanel()
	{
		// Any open edit is committed before the cells are emptied, and the replot then shows the
		// empty table.
		_ratingCurveTable.commitEdit(true);
		_ratingCurveTable.clearCells();
		ratingCurveReplot();
	}

	/**
	 *  Configure a G2dPanel for rating curve 
	 *
	 *  @param panel G2dPanel for panel to be configured.
	 */
	public void configureRatingCurvePlot(G2dPanel panel)
	{
		// For ResSim rating curve use settings specific to hotplots.
		PlotDefaults pdef = PlotDefaultsManager.getDefaults();
		// The global plot defaults are swapped to HotPlotDefaults only for configurePanel and
		// restored at the end; if configurePanel throws, the swapped defaults stay in place.
		PlotDefaultsManager.setDefaults(new HotPlotDefaults());
		G2dPanelProp pp = new G2dPanelProp();
        pp.hasTitle = false;
		pp.hasToolbar = false;
		pp.hasLegend = false;
        G2dPlotProp wkProp = new G2dPlotProp();
        wkProp.hasXScroll=false;
        wkProp.hasYScroll=false;
        wkProp.x1AxisProp.name = "Discharge (%S)";
        wkProp.y1AxisProp.name = "Stage (%S)";
        // The y axis is reversed, so stage values run top to bottom.
        wkProp.y1AxisProp.isReversed = true;
        pp.addPlotProp(wkProp);
		panel.configurePanel(pp);
		PlotDefaultsManager.setDefaults(pdef);
	}
	
		/**
	 *  Populate the reference component to replot.
	 */
	public void ratingCurveReplot()
	{
			// Passes column 1 (discharge) and then column 0 (stage), matching the Discharge x axis
			// and Stage y axis named in configureRatingCurvePlot. The legend name is read again on
			// each call.
			_ratingCurveData.setData(_ratingCurveTable,1,0);
			_ratingCurveData.name = _plotLegendName;
		
	}

	
	private SimpleJTableData createRatingCurveData()
	{
		SimpleJTableData atj = new SimpleJTableData();
		atj.xunits = "Discharge (%S)";
		atj.yunits = "Stage (%S)";
		// initialize table.
		atj.setData(null, -1, -1);
		atj.addToPairedDataContainerReveresed(false);
		return atj;
	}

	void removeTableEditor() {
		_ratingCurveTable.removeEditor();
	}
	
	/**
	 * Takes effect at the next ratingCurveReplot, not immediately.
	 */
	public void setPopupPlotLegendName(String pl) {
		_plotLegendName = pl;
	}
	
	/**
	 * Read each time the popup plot is shown.
	 */
	public void setPopupPlotTitle(String pt) {
		_plotTitle = pt;
	}



	/**
	 *  Plot panel whose popup plot carries the panel's plot title.
	 */
	private class MyG2dPanel extends G2dPanel {

		/**
		 * Gives each popup dialog the panel's current _plotTitle before showing it.
		 */
		public void showPopupPlot()
		{
			G2dDialog graphDialog = createPopupPlot();
			graphDialog.setTitle(_plotTitle);
			graphDialog.setVisible(true);
		}


	}


}
