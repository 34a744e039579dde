/*
 * Edits the outlet of a reservoir's adjustable flow: its rates of change, its gate count and a
 * capacity table with a matching plot. fillPanel takes the flow from the tree node, loads the rate
 * fields and gate count, then calls loadCapacityTable. That method installs a plain
 * elevation/capacity model or a model with one column per gate setting, and redraws the plot.
 * ControllerTable and OutletTableHeaderRender both read this panel's _adjustableFlow and gate
 * count, so fillPanel has to run before rows or headers are shown. savePanel commits any open cell
 * edit and writes the fields and table back to the flow. The table model it uses depends on the
 * same hasMultipleGateSettings flag used when loading.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.data.ParamDouble;
import hec.data.Parameter;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.G2dPlotProp;
import hec.gfx2d.HotPlotDefaults;
import hec.gfx2d.PlotDefaults;
import hec.gfx2d.PlotDefaultsManager;
import hec.gfx2d.SimpleJTableData;
import hec.model.PairedValues;
import hec.model.PairedValuesExt;
import hec.model.PairedValuesExtTableModel;
import hec.model.PairedValuesTableModel;
import hec.rss.model.AdjustableFlow;
import hec.rss.model.AdjustableParameter;
import hec.rss.model.Dam;
import hec.rss.model.Element;
import hec.rss.model.ReservoirElement;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.CellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableColumnModel;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJLabel;
import rma.swing.RmaJTable;
import rma.swing.event.ReflectMultiListener;
import rma.swing.print.PageText;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.util.RMAIO;

/**
 * JControllerCardPanel.
 */
public class JControllerCardPanel extends PhysicalTreeCardPanel implements CellEditorListener
{
	/**
	 * Headers for the single-setting model. Each "%S" is a unit template for the units header
	 * renderer to fill.
	 */
	String[] _labels = new String[] { "Elevation\n(%S)", "Max Capacity\n(%S)", "Total Max\nCapacity" };
	String _units = "%S";
	/**
	 * Set by fillPanel and null until then. savePanel and editGateOpenings do nothing while it is
	 * null.
	 */
	AdjustableFlow _adjustableFlow = null;
	Dam _dam = null;
	RmaJLabel _jRatePanelLabel = new RmaJLabel("Physical Limitations:");
	RmaJLabel _jMaxIncreaseLabel = new RmaJLabel("Max Rate of Increase (%S/hr)");
	RmaJDecimalField _jMaxIncreaseTxt = new RmaJDecimalField();
	RmaJLabel _jMaxDecreaseLabel = new RmaJLabel("Max Rate of Decrease (%S/hr)");
	RmaJDecimalField _jMaxDecreaseTxt = new RmaJDecimalField();
	RmaJLabel _jNumGatesLabel = new RmaJLabel("Number of Gates of this type");
	/**
	 * The gate count that ControllerTable multiplies capacities by to get totals.
	 */
	RmaJIntegerField _jNumGatesTxt = new RmaJIntegerField();
	/**
	 * This panel is passed as both the owner that supplies units and gate count, and the parent
	 * component.
	 */
	RmaJTable _jTableComposite = new ControllerTable(this, this);
	PhysicalG2dPanel _jCapacityPlot = new PhysicalG2dPanel("Release Capacity: ");
	/**
	 * Built during field initialisation, so _units must be declared above it. Otherwise the axis
	 * labels would read "Capacity (null)".
	 */
	SimpleJTableData _capacityTableData = createCapacityData();
	JButton _gateSpecButton = new JButton("Edit Gate Settings");
	PairedValuesTableModel _capacityTableModel;
	/**
	 * Used instead of _capacityTableModel when the flow has several gate settings.
	 */
	PairedValuesExtTableModel _capacityExtTableModel;

	protected ReflectMultiListener _listener;

	/**
	 * Constructor.
	 */
	public JControllerCardPanel()
	{
		setLayout(new GridBagLayout());
		JPanel annualScheduleJPanel = new JPanel(); // holds the rate of change fields
		annualScheduleJPanel.setLayout(new GridBagLayout());

		//Composite Outlet table

		_capacityTableModel = new PairedValuesTableModel(_labels, new boolean[] { true, true });

		// Blank rows let the user add new elevation/capacity pairs at the end of the table.
		_capacityTableModel.setShouldAddBlankRows(true);
		_jTableComposite.setModel(_capacityTableModel);
		_jTableComposite.setUnitsHeaderRenderer();

		// loadCapacityTable casts this header to GroupableTableHeader to add and remove column
		// groups, so it must stay this type.
		_jTableComposite.setTableHeader(new GroupableTableHeader(_jTableComposite.getColumnModel()));
		_jTableComposite.addTableChangeListener(new CapacityTableChangeListener(this));

		_jTableComposite.setDoubleCellEditor();
		_jTableComposite.setNumRows(20);

		// The plot starts with the empty data set from createCapacityData until the first replot.
		configurePlot(_jCapacityPlot);
		Vector plotData = new Vector();
		plotData.addElement(_capacityTableData);
		_jCapacityPlot.setPlotObjects(plotData);

		//end composite Outlet table
		//add to panel

		annualScheduleJPanel.add(_jRatePanelLabel, new RmaGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.NONE, INSETS5505, 0, 0));
		annualScheduleJPanel.add(_jMaxIncreaseLabel, new RmaGridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.NONE, INSETS5505, 0, 0));
		annualScheduleJPanel.add(_jMaxDecreaseLabel, new RmaGridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
			GridBagConstraints.NONE, INSETS5505, 0, 0));

		annualScheduleJPanel.add(_jMaxIncreaseTxt, new RmaGridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		annualScheduleJPanel.add(_jMaxDecreaseTxt, new RmaGridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		// Grid layout: row 0 holds the gate count, row 1 the table with the plot to its right, and
		// row 2 the rate fields with the gate settings button.
		this.add(_jNumGatesLabel, new RmaGridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, INSETS5505, 0, 0));
		this.add(_jNumGatesTxt, new RmaGridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		this.add(_jTableComposite.getScrollPane(), new RmaGridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, INSETS5500, 0, 0));

		this.add(annualScheduleJPanel, new RmaGridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), 0, 0));

		this.add(_jCapacityPlot, new RmaGridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, RmaGridBagConstraints.NONE, INSETS5505, 120, 120));
		this.add(_gateSpecButton, new RmaGridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, INSETS5555, 0, 0));

		_listener = new ReflectMultiListener();

		//plot table sync
		_jTableComposite.addCellEditorListener(this);

		// The handler is named by string, so renaming editGateOpenings must be matched here.
		_gateSpecButton.addActionListener(_listener.add(this, _gateSpecButton, "editGateOpenings"));

		_jMaxIncreaseLabel.setDisplayedMnemonic('I');
		_jMaxDecreaseLabel.setDisplayedMnemonic('D');

		_jMaxIncreaseLabel.setLabelFor(_jMaxIncreaseTxt);
		_jMaxDecreaseLabel.setLabelFor(_jMaxDecreaseTxt);

		_jNumGatesLabel.setLabelFor(_jNumGatesTxt);
		// Each change to the gate count text is reported to GateCountDocumentListener, which gets
		// this panel.
		_jNumGatesTxt.getDocument().addDocumentListener(new GateCountDocumentListener(this));

	}

	/**
	 * getTabname.
	 * 
	 * @return String
	 */
	public String getTabname()
	{
		return "Outlet";
	}

	/**
	 * fillPanel sets the object thats being edited and populates the panel.
	 * 
	 * @param cfgObj ReservoirElement
	 * @param attribute AbstractElementTreeNode
	 */
	public void fillPanel(ReservoirElement cfgObj, AbstractElementTreeNode attribute)
	{
		super.fillPanel(cfgObj, attribute);
		// Early returns leave the fields, table and any _adjustableFlow from an earlier call as
		// they were.
		if (attribute == null) return;
		Element parentElement = attribute.getElement();//we want the parent element;
		if (parentElement == null || !(parentElement.getFunction() instanceof AdjustableFlow)) return;

		_adjustableFlow = (AdjustableFlow) parentElement.getFunction();
		if (_adjustableFlow == null) return;

		// Without a "Flow" parameter, _adjustableFlow is still set, but the fields, table and
		// print title are not loaded.
		AdjustableParameter adjParam = _adjustableFlow.findAdjParam("Flow");
		if (adjParam != null)
		{

			ParamDouble param = new ParamDouble();
			adjParam.getMaxRateOfIncrease(param);

			_jMaxIncreaseTxt.setValue(param);

			adjParam.getMaxRateOfDecrease(param);
			_jMaxDecreaseTxt.setValue(param);

			int gateCount = _adjustableFlow.getGateCount();
			// The gate count is set before the table loads, so computed totals use this flow's
			// count.
			_jNumGatesTxt.setValue(gateCount);

			loadCapacityTable();

			// The print title has four lines: workspace, system, reservoir and outlet name.
			String printTitle = new String("Workspace: " + ClientApp.app().Workspace().getTitleName());
			printTitle += "\n ";
			String theResSimSystem = _currentReservoir.getSystem().getName();
			printTitle += "ResSim System: " + theResSimSystem;
			printTitle += "\n ";
			String theResName = _currentReservoir.getName();
			printTitle += "Reservoir: " + theResName;
			printTitle += "\n ";
			String theOutletName = parentElement.getName();
			printTitle += "Controlled Outlets: " + theOutletName + " \n ";

			PageText pageTextTitle = new PageText(printTitle, 0);
			_jTableComposite.setPrintTitle(pageTextTitle);
		}
	}

	// Loads the capacity table.
	private void loadCapacityTable()
	{
		// The flag picks the model type. savePanel casts the table model by the same flag, so both
		// must agree.
		if (!_adjustableFlow.hasMultipleGateSettings())
		{
			PairedValues capacity = _adjustableFlow.getCapacityValues();
			// With null capacity values, the table keeps whatever model and data it showed before.
			if (capacity != null)
			{
				_capacityTableModel.setPairedValues(capacity);
				_jTableComposite.setModel(_capacityTableModel);
				_jTableComposite.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
				_jTableComposite.setUnitsHeaderRenderer();
				_jTableComposite.setDoubleCellEditor();
				((GroupableTableHeader) _jTableComposite.getTableHeader()).removeAllColumnGroups();

				replot();
			}
		}
		else
		{
			PairedValuesExt capacity2 = _adjustableFlow.getCapacityValuesBySetting();
			if (capacity2 != null)
			{
				double[] gateSettings = _adjustableFlow.getGateSettings();

				// There is one column per gate setting, plus the elevation column and the total
				// column. For the settings {a, b}, the headers are elevation, a, b, then the total
				// header at index 3.
				String[] headers = new String[gateSettings.length + 2];
				boolean[] editable = new boolean[gateSettings.length + 2];
				// parameter id displayed in each column
				int setId = _adjustableFlow.getGateSettingsParamId();
				// Parameter ids cover elevation and the setting columns only. With two settings
				// this gives {ELEV, setId, setId}, and the total column has no entry.
				int[] columnDisplayIds = new int[gateSettings.length + 1];

				for (int ii = 0; ii < gateSettings.length + 1; ii++)
				{
					if (ii == 0)
						headers[ii] = "Elevation\n(%S)";
					else
					{

						headers[ii] = RMAIO.setPrecision2(gateSettings[ii - 1], 2);
					}
					editable[ii] = true;
					if (ii == 0)
						columnDisplayIds[ii] = Parameter.PARAMID_ELEV;
					else
						columnDisplayIds[ii] = setId;

				}
				headers[headers.length - 1] = "Total\nMax Capacity";
				editable[editable.length - 1] = false;
				_capacityExtTableModel = new PairedValuesExtTableModel(headers, capacity2, editable);
				_capacityExtTableModel.setColumnParameters(columnDisplayIds);

				_jTableComposite.setModel(_capacityExtTableModel);
				// More than three headers means more than one setting column. In that case
				// auto-resize is off, so the columns keep their width and the table scrolls
				// sideways.
				if (headers.length > 3)//if we have more that 1 col of data then we want horizontal scroll bar
					_jTableComposite.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				else
					_jTableComposite.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);

				GroupableTableHeader header = (GroupableTableHeader) _jTableComposite.getTableHeader();
				TableColumnModel cm = _jTableComposite.getColumnModel();
				// The group header has two unit templates. OutletTableHeaderRender fills the
				// second with the gate-setting units.
				ColumnGroup group = new ColumnGroup(new OutletTableHeaderRender(this),
					"Max Capacity (%S)\n For Gate Setting (%S)");
				// The group spans every column after elevation, including the total column.
				for (int ii = 1; ii < cm.getColumnCount(); ii++)
					group.add(cm.getColumn(ii));
				header.addColumnGroup(group);
				_jTableComposite.setUnitsHeaderRenderer();
				_jTableComposite.setDoubleCellEditor();

				replot();
			}
		}

	}

	/**
	 * refresh.
	 */
	public void refresh()
	{
	}

	/**
	 * savePanel.
	 * 
	 * @return boolean
	 */
	public boolean savePanel()
	{
		// Returning false means no flow was ever loaded into this panel.
		if (_adjustableFlow == null) return false;
		AdjustableParameter adjParam = _adjustableFlow.findAdjParam("Flow");
		// Without a "Flow" parameter fillPanel loaded nothing, so there is nothing to store.
		if (adjParam == null) return true;
		adjParam.setMaxRateOfIncrease(_jMaxIncreaseTxt.getParamValue());
		adjParam.setMaxRateOfDecrease(_jMaxDecreaseTxt.getParamValue());
		_adjustableFlow.setGateCount(_jNumGatesTxt.getTextAsInteger());

		// Stopping the editor commits a value still being typed, so the model read below includes
		// it instead of dropping it.
		CellEditor theCellEditor = _jTableComposite.getCellEditor();
		if (theCellEditor != null)
		{
			theCellEditor.stopCellEditing();
		}
		if (!_adjustableFlow.hasMultipleGateSettings())
		{
			PairedValues capacity = new PairedValues();
			// The model is read into a new container, which then replaces the flow's capacity
			// values.
			PairedValuesTableModel pairedValuesTableModel = (PairedValuesTableModel) _jTableComposite.getModel();
			pairedValuesTableModel.storeData(capacity);
			_adjustableFlow.setCapacityValues(capacity);
		}
		else
		{
			PairedValuesExt capacity2 = new PairedValuesExt();
			PairedValuesExtTableModel pairedValuesExtTableModel = (PairedValuesExtTableModel) _jTableComposite.getModel();
			pairedValuesExtTableModel.storeData(capacity2);
			_adjustableFlow.setCapacityValuesBySetting(capacity2);

		}

		refresh();
		return true;
	}

	SimpleJTableData createCapacityData()
	{
		SimpleJTableData data = new SimpleJTableData();
		data.xunits = "Capacity (" + _units + ")";
		data.yunits = "Elev (" + _units + ")";
		// The data set starts empty until updatePlot fills it from the table.
		data.setXAxisType(0);
		data.setData(null, -1, -1);
		return data;
	}

	void configurePlot(G2dPanel p)
	{
		// The global plot defaults are swapped for HotPlotDefaults only while the panel is
		// configured, then restored, so other plots keep their defaults.
		PlotDefaults old = PlotDefaultsManager.getDefaults();
		PlotDefaults _Defaults = new HotPlotDefaults();
		PlotDefaultsManager.setDefaults(_Defaults);
		G2dPanelProp theProps = new G2dPanelProp();
		theProps.hasTitle = false;
		theProps.hasToolbar = false;
		theProps.hasLegend = false;

		G2dPlotProp plotProp = new G2dPlotProp();
		plotProp.hasXScroll = false;
		plotProp.hasYScroll = false;

		//modify the axis
		plotProp.x1AxisProp.name = "Capacity (" + _units + ")";
		plotProp.y1AxisProp.name = "Elev (" + _units + ")";
		// The elevation axis is reversed.
		plotProp.y1AxisProp.isReversed = true;

		theProps.addPlotProp(plotProp);
		p.configurePanel(theProps);
		PlotDefaultsManager.setDefaults(old);

	}

	/**
	 * editingCanceled.
	 * 
	 * @param e ChangeEvent
	 */
	public void editingCanceled(ChangeEvent e)
	{
	}

	/**
	 * editingStopped.
	 * 
	 * @param e ChangeEvent
	 */
	public void editingStopped(ChangeEvent e)
	{

		// Redraws from the table after each committed edit, then shows the plot in the client's
		// current unit system.
		replot();
		int unitSystem = ClientApp.app().getClientUnitSystem();
		_jCapacityPlot.setDisplayUnitsSystem(unitSystem);
	}

	/**
	 * getCapacityTable.
	 * 
	 * @return RmaJTable
	 */
	public RmaJTable getCapacityTable()
	{
		return _jTableComposite;
	}

	/**
	 * replot.
	 */
	public void replot()
	{
		updatePlot();
	}

	/**
	 * clearPanel.
	 */
	public void clearPanel()
	{

	}

	private void updatePlot()
	{
		// The panel is cleared and configured again each time, so a change in the number of
		// columns after loadCapacityTable is drawn from scratch.
		_jCapacityPlot.clearPanel();
		this.configurePlot(_jCapacityPlot);
		Vector plotData = new Vector();
		SimpleJTableData data = createCapacityData();
		// Every column after elevation is plotted against column 0. With four columns this gives
		// {1, 2, 3}, which includes the total column.
		int[] yCols = new int[_jTableComposite.getColumnModel().getColumnCount() - 1];
		for (int ii = 1; ii < _jTableComposite.getColumnModel().getColumnCount(); ii++)
			yCols[ii - 1] = ii;
		data.setMultipleColumnData(_jTableComposite, yCols, new int[] { 0 });
		plotData.addElement(data);
		_jCapacityPlot.setPlotObjects(plotData);

	}

	/**
	 * editGateOpenings.
	 */
	public void editGateOpenings()
	{
		if (_adjustableFlow == null) return;
		GateOpeningsDialog dlg = new GateOpeningsDialog(this._parent, true);
		dlg.fillForm(_adjustableFlow);
		dlg.setVisible(true);
		// The table reloads and the panel is marked modified only when the dialog closes with OK
		// and saveForm succeeds. The reload is needed because the gate settings decide the table's
		// columns.
		if (dlg.isOk())
		{
			if (dlg.saveForm())
			{
				loadCapacityTable();
				setModified(true);

			}
		}
	}

	/**
	 * Lets package code, such as the table and gate count listeners, reach the private updatePlot.
	 */
	static void replotPanel(JControllerCardPanel p)
	{
		p.updatePlot();
	}

}
