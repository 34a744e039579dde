/*
 * Edits the evaporation settings of a reservoir's Storage function, either as twelve monthly
 * totals in a table drawn as a step plot or as a time-series choice. buildLayout builds the radio
 * buttons, the table and the plot. fillPanel loads a Storage into the table and selects the
 * matching button. savePanel writes the selection and, in monthly mode, the table values back. The
 * plot's data object _evapData is bound to the table, so updateEvapData has to run after the cells
 * change for the plot to match them. Evaporation type 0 means monthly totals and 1 means time
 * series.
 */
package hec.rss.client;

import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.G2dPlotProp;
import hec.gfx2d.SimpleJTableStepData;
import hec.heclib.util.HecTime;
import hec.model.PairedValuesTableModel;
import hec.rss.model.Element;
import hec.rss.model.ReservoirElement;
import hec.rss.model.Storage;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;
import rma.util.RMAConst;
import rma.util.RMAIO;

/**For evaporation related fields
 */
public  class JEvaporationCardPanel extends PhysicalTreeCardPanel
{
	/**
	 * Both buttons share one ButtonGroup, so only one is selected at a time; savePanel reads
	 * avgEvapRadio.isSelected() to choose the evaporation type it stores.
	 */
	RmaJRadioButton avgEvapRadio, tsEvapRadio;
	RmaJTable avgEvapTable;
	PhysicalG2dPanel avgEvapPlot;
	/**
	 * Storage function of the element last passed to fillPanel; savePanel writes into it and
	 * returns false while it is null.
	 */
	Storage _storage;

	/**
	 * Field initializers run before the constructor body, so this object exists before buildLayout
	 * gives it to the plot.
	 */
	SimpleJTableStepData _evapData = createEvapData();


    public JEvaporationCardPanel()
	{
		super();

		buildLayout(this);
	}

	//independent method for laying out the panel.

	void buildLayout(JPanel panel)
	{
		panel.setLayout(new GridBagLayout());
		GridBagConstraints c = null;

		//avg monthly evaporation
		avgEvapRadio = new RmaJRadioButton("Monthly Total Evaporation");
		avgEvapRadio.setMnemonic('M');
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.weightx = 1.0;
		c.anchor = c.NORTHWEST;
		c.fill = c.NONE;
		c.insets = new Insets(0, 5, 0, 0);
		panel.add(avgEvapRadio, c);

		//table of avg evap data
		String columnNames[] =
		{
			"Month", "Evap(%S)"
		};
		Object data[][] =
		{
			{
				"Jan", ""
			},
			{
				"Feb", ""
			},
			{
				"Mar", ""
			},
			{
				"Apr", ""
			},
			{
				"May", ""
			},
			{
				"Jun", ""
			},
			{
				"Jul", ""
			},
			{
				"Aug", ""
			},
			{
				"Sep", ""
			},
			{
				"Oct", ""
			},
			{
				"Nov", ""
			},
			{
				"Dec", ""
			}
		};

		avgEvapTable = new RmaJTable(panel, data, columnNames);
		avgEvapTable.setModel(new PairedValuesTableModel(columnNames, new boolean[]
			{
				true, true
			}));
		((PairedValuesTableModel)avgEvapTable.getModel()).setShouldAddBlankRows(false);
		avgEvapTable.setPasteAddsRows(false);
		// Column 0 holds the fixed month names and cannot be edited; only column 1 gets a double
		// editor.
		avgEvapTable.setColumnEnabled(false, 0);
		avgEvapTable.setAddRemoveEnabled(false);
		avgEvapTable.setDoubleCellEditor(1);
		avgEvapTable.setUnitsHeaderRenderer();
		avgEvapTable.clearColors();
		avgEvapTable.setColumnBackground(0, Color.lightGray);
		avgEvapTable.setHorizontalAlignment(0, SwingConstants.CENTER);
		panel.add(avgEvapTable.getScrollPane(), new RmaGridBagConstraints(0, 1, 1, 2, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 30, 0, 0), 0, 0));

		//avg monthly evaporation plot
		avgEvapPlot = new PhysicalG2dPanel("Monthly Evaporation: ");
		panel.add(avgEvapPlot, new RmaGridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, INSETS5555, 100, 100));

		//configure the monthly plot
		configurePlot(avgEvapPlot);

		// The plot draws only _evapData, which gets its points from the table once updateEvapData
		// binds it.
		Vector data1 = new Vector();
		data1.addElement(_evapData);
		avgEvapPlot.setPlotObjects(data1);

		//time series evaporation
		tsEvapRadio = new RmaJRadioButton("Evaporation Time Series");
		tsEvapRadio.setMnemonic('S');
		panel.add(tsEvapRadio, new RmaGridBagConstraints(0, 3, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

		ButtonGroup g = new ButtonGroup();
		g.add(avgEvapRadio);
		g.add(tsEvapRadio);

		avgEvapRadio.addActionListener(new EvaporationAvgRadioListener(this));
		tsEvapRadio.addActionListener(new EvaporationTsRadioListener(this));
		avgEvapTable.addCellEditorListener(new EvaporationCellEditorListener(this));
		// The startup click is made with the button's modifiable flag off, the same pattern
		// fillPanel uses when it selects a button.
		avgEvapRadio.setModifiable(false);
		avgEvapRadio.doClick();
		avgEvapRadio.setModifiable(true);

		// Resets the modified state so the newly built panel does not start out marked as changed.
		_controlsCreated = true;
		setModified(false);
	}//	buildLayout

	/**Method to configure the monthly plot*/
	private void configurePlot(G2dPanel plot)
	{
		// The global plot defaults are swapped for HotPlotDefaults only while this panel is
		// configured and are restored at the end.
		hec.gfx2d.PlotDefaults saveDefaults = hec.gfx2d.PlotDefaultsManager.getDefaults();
		hec.gfx2d.PlotDefaultsManager.setDefaults(new hec.gfx2d.HotPlotDefaults());
		G2dPanelProp gpp = new G2dPanelProp();
		gpp.hasTitle = false;
		gpp.hasToolbar = false;
		gpp.hasLegend = false;
		G2dPlotProp pp = new G2dPlotProp();
		pp.hasXScroll = false;
		pp.hasYScroll = false;
		pp.x1AxisProp.name = "Minutes";
		// Axis type 1 matches the x-axis type set on the data in createEvapData; the limits run
		// from 1 January to 31 December.
		pp.x1AxisProp.type = 1;
		pp.y1AxisProp.name = "Evap(%S)";

		pp.x1AxisProp.numTicLabelLayers = 1;
		pp.hasX1Label = false;
		pp.y1AxisProp.isReversed = true;

		pp.x1AxisProp.isDefaultLimits = false;
		HecTime jan = new HecTime("01 January");
		pp.x1AxisProp.min = jan.value();
		HecTime dec = new HecTime("31 December");
		pp.x1AxisProp.max = dec.value();

		gpp.addPlotProp(pp);

		plot.configurePanel(gpp);

		// Restoring the saved defaults keeps the swap from affecting plots created later.
		hec.gfx2d.PlotDefaultsManager.setDefaults(saveDefaults);

	}

	@Override
	public  void   fillPanel(ReservoirElement r, AbstractElementTreeNode leaf)
	{
		super.fillPanel(r, leaf);

		if (!_controlsCreated)
			createControls();

		// grab the reservoir and figure out which function we care about

		if (leaf == null)
			return;

		Element e = leaf.getElement();
		if (e == null)
			return;

		// Elements without a Storage function return here, and the panel keeps its earlier
		// contents and _storage.
		if (!(e.getFunction() instanceof Storage))
			return;

		_storage = (Storage)e.getFunction();
		// _storage is already set when this check returns, so a later savePanel can still return
		// false on the null reservoir.
		if (_currentReservoir == null)
			return;

		// Every return above comes before this call, so the flag is set and cleared only on the
		// path that refills the table.
		setIgnoreModifiedEvents(true);

		// Commits any open cell edit first so it is not left in the editor when the cells are
		// replaced.
		avgEvapTable.commitEdit(true);

		//clear out the tables
		Object data[][] =
		{
			{
				"Jan", ""
			},
			{
				"Feb", ""
			},
			{
				"Mar", ""
			},
			{
				"Apr", ""
			},
			{
				"May", ""
			},
			{
				"Jun", ""
			},
			{
				"Jul", ""
			},
			{
				"Aug", ""
			},
			{
				"Sep", ""
			},
			{
				"Oct", ""
			},
			{
				"Nov", ""
			},
			{
				"Dec", ""
			}
		};
		avgEvapTable.setCells(data);
		avgEvapTable.setNumRows(12);

		// Only 0 selects monthly totals; any other value is shown as a time series.
		int evaptype = _storage.getEvapType();
		if (evaptype == 0)
		{
			avgEvapRadio.setModifiable(false);
			avgEvapRadio.doClick(0);
			avgEvapRadio.setModifiable(true);

			double monthEvap[] = _storage.getMonthlyEvap();
			ParamDouble evap = new ParamDouble();
			if (monthEvap != null)
			{
				for (int month = 0; month < monthEvap.length; month++)
				{
					// A null array leaves all twelve cells blank, and undefined months are shown
					// as 0.
					if (!RMAConst.isUndefinedValue(monthEvap[month]))
					{
						evap = new ParamDouble(monthEvap[month], Parameter.PARAMID_EVAP, _storage.getUnitSystem(), 2);
						avgEvapTable.setCell(evap, month, 1);
					}
					else
					{
						evap = new ParamDouble(0, Parameter.PARAMID_EVAP, _storage.getUnitSystem(), 1);
						avgEvapTable.setCell(evap, month, 1);
					}
				}
				updateEvapData();
			}
		}
		else //time series, just fill with zeros which we will ignore
		{
			tsEvapRadio.setModifiable(false);
			tsEvapRadio.doClick(0);
			tsEvapRadio.setModifiable(true);

			// In time-series mode the column is filled with zeros; savePanel stores none of these
			// values when the time-series button is selected.
			for (int month = 0; month < avgEvapTable.getNumRows(); month++)
			{
				ParamDouble evap = new ParamDouble(0, Parameter.PARAMID_EVAP, _storage.getUnitSystem(), 1);
				avgEvapTable.setCell(evap, month, 1);
			}

		}

		updateEvapData();

		setIgnoreModifiedEvents(false);
	}
	@Override
	public boolean savePanel()
	{
		if (!areControlsCreated())
			return true;

		if (_storage == null)
			return false;

		if (_currentReservoir == null)
			return false;

		double dataAvg[] = null;
		double rival = Double.NEGATIVE_INFINITY;

		avgEvapTable.commitEdit(true);

		// Monthly mode stores twelve values; the loop also stops at the table's row count, so
		// missing rows stay 0.0.
		if (avgEvapRadio.isSelected())
		{
			_storage.setEvapType(0);
			Vector data = null;
			dataAvg = new double[12];

			data = avgEvapTable.getCells();
			// Missing rows, rows with fewer than two cells, or a blank month leave that month at 0.0.
			for (int i = 0; i < dataAvg.length && i < data.size(); i++)
			{
				if (data.elementAt(i) != null && ((Vector)data.elementAt(i)).size() >= 2)
					dataAvg[i] = RMAIO.parseDouble(((Vector)data.elementAt(i)).elementAt(1).toString(), 0);
			}

			//save to reservoir

			_storage.setMonthlyEvap(dataAvg);
			_storage.setEvapType(0);
			return true;

		}
		else
		{
			// Only the type changes; the monthly values already held by _storage are not
			// overwritten.
			_storage.setEvapType(1);
			return true;
		}
	}

	private void updateEvapData()
	{
		// Clearing and rebinding to columns 0 and 1 makes the plot read the table's current cells.
		_evapData.clearData();
		_evapData.name = "Evaporation";
		_evapData.setData(avgEvapTable, 0, 1);
	}

	private SimpleJTableStepData createEvapData()
	{
		SimpleJTableStepData data = new SimpleJTableStepData();
		data.xunits = "Minutes";
		data.yunits = "Evap(%S)";
		data.setXAxisType(1);
		data.setYParameterId(Parameter.PARAMID_EVAP);
		// No table is bound at creation because the table does not exist yet; updateEvapData binds
		// avgEvapTable later.
		data.setData(null, -1, -1);
		return data;

	}

	/**
	 * Lets the cell editor listener reach the private evaporation data refresh.
	 */
	static void refreshEvapData(JEvaporationCardPanel panel)
	{
		// A static route into the private updateEvapData for code outside the panel that holds a
		// panel reference.
		panel.updateEvapData();
	}

}//JEvaporationCardPanel
