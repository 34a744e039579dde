/*
 * Editor card for a reservoir spillway, with fields for outlet elevation, length and weir
 * coefficient, an elevation-versus-outflow table, and a release capacity plot drawn from that
 * table. fillPanel copies values from the Spillway function of the selected tree node into the
 * controls, and keeps that Spillway. savePanel writes every control back to it, and returns false
 * if fillPanel has not found one. The two radio buttons choose weir mode or table mode, and each
 * choice enables a different set of controls. Each finished table edit is copied into the single
 * plot data object, so the plot follows the table.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.data.ParamDouble;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.G2dPlotProp;
import hec.gfx2d.HotPlotDefaults;
import hec.gfx2d.PlotDefaults;
import hec.gfx2d.PlotDefaultsManager;
import hec.gfx2d.SimpleJTableData;
import hec.model.PairedValues;
import hec.model.PairedValuesTableModel;
import hec.rss.model.Element;
import hec.rss.model.ReservoirElement;
import hec.rss.model.Spillway;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJLabel;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;
import rma.swing.print.PageText;
import rma.util.RMAIO;
import rma.util.RMAUtil;

/**
 * Display the Spillway card view
 */

public class JSpillwayCardPanel extends PhysicalTreeCardPanel implements CellEditorListener, ItemListener {
	static final Color DISABLED_COLOR = UIManager.getColor("TextField.disabledBackground");
	SimpleJTableData _elevationPlotArray;
	
	/**
	 * The units strings are read when the labels, column headers, axis names and plot units are
	 * built during construction. Calling the setters afterwards changes only these fields.
	 */
	String _flowUnits = "%S";
	String _lengthUnits = "%S";

	boolean test = true;

	Spillway _spillway;
	RmaJLabel jLabelLength = new RmaJLabel("Length (" + _lengthUnits + ")");
	RmaJLabel jLabelSpillwayElev = new RmaJLabel("Outlet Elevation (" + _lengthUnits + ")");
	JLabel jLabelSpill = new JLabel("Spill");

	RmaJDecimalField jLengthTxt = new RmaJDecimalField();
	RmaJDecimalField jSpillwayTxt = new RmaJDecimalField();
	RmaJDecimalField jWeirTxt = new RmaJDecimalField();
	RmaJDecimalField jConstantTxt = new RmaJDecimalField();
	RmaJRadioButton jRadioWeirCoef = new RmaJRadioButton("Weir Coef.");
	RmaJRadioButton jRadioElev = new RmaJRadioButton("Elevation vs. Outflow");
	PhysicalG2dPanel jElevationPlot = new PhysicalG2dPanel("Release Capacity: ");
	String[] colLabels = { "Elevation (" + _lengthUnits + ")", "Outflow (" + _flowUnits + ")" };
	/**
	 * The table is given this panel, which also listens for the table's cell editor events.
	 */
	RmaJTable jTableElevation = new RmaJTable(this);
	Insets _inset = new Insets(5, 22, 0, 0);

	public JSpillwayCardPanel() {
		super();
		// Layout rows: 0 is outlet elevation, 1 is the weir radio and coefficient, 2 is length, 3
		// is the table radio, and 4 holds the table across two columns with the plot in column 2.
		setLayout(new GridBagLayout());

		// add labels, button groups etc.
		add(jLabelLength, new RmaGridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, _inset, 0, 0));
		add(jLengthTxt, new RmaGridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, INSETS5500, 0, 0));

		add(jLabelSpillwayElev, new RmaGridBagConstraints(0, 0, 1, 1, 0.0, 0.0,GridBagConstraints.NORTHWEST,
						GridBagConstraints.NONE, INSETS5500, 0, 0));
		
		add(jSpillwayTxt, new RmaGridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, INSETS5500, 0, 0));

		add(jRadioWeirCoef, new RmaGridBagConstraints(0, 1, 1, 1, 0.0, 0.0,GridBagConstraints.NORTHWEST,
						GridBagConstraints.NONE, INSETS5500, 0, 0));
		
		add(jWeirTxt, new RmaGridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, INSETS5500, 0, 0));

		add(jRadioElev,new RmaGridBagConstraints(0, 3, 1, 1, 0.0, 0.0,GridBagConstraints.NORTHWEST,
						GridBagConstraints.NONE, INSETS5500, 0, 0));
		
		jTableElevation.setModel(new PairedValuesTableModel(colLabels, new boolean[] { true, true }));
		jTableElevation.setUnitsHeaderRenderer();
		jTableElevation.setDoubleCellEditor();

		add(jTableElevation.getScrollPane(), new RmaGridBagConstraints(0, 4, 2, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, INSETS5500, 0, 0));

		ButtonGroup jConstantRadio = new ButtonGroup();
		jConstantRadio.add(jRadioWeirCoef);
		jConstantRadio.add(jRadioElev);

		// The radio is selected before the listeners are added, so no item event fires here. That
		// is why the table is disabled by hand on the next lines.
		jRadioWeirCoef.setSelected(true);

		jTableElevation.setEnabled(false);
		jTableElevation.setBackground(DISABLED_COLOR);

		configurePlotPanel(jElevationPlot);

		// The plot holds the one data object created here, and updatePlotFromTable later refills
		// that same object.
		Vector v = new Vector();
		_elevationPlotArray = createPlotArray();
		v.addElement(_elevationPlotArray);
		jElevationPlot.setPlotObjects(v);

		add(jElevationPlot,new RmaGridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, 
						GridBagConstraints.NONE, INSETS5500, 100, 100));

		//
		// Add listeners
		//
		jRadioWeirCoef.addItemListener(this);
		jRadioElev.addItemListener(this);
		jTableElevation.addCellEditorListener(this);

		//
		// Set mnemonics
		//
		jRadioWeirCoef.setMnemonic('W');
		jRadioElev.setMnemonic('O');

		jLabelLength.setDisplayedMnemonic('L');
		jLabelSpillwayElev.setDisplayedMnemonic('O');

		jLabelLength.setLabelFor(jLengthTxt);
		jLabelSpillwayElev.setLabelFor(jSpillwayTxt);

	}

	public void itemStateChanged(ItemEvent e) {
		// Switching radios inside the ButtonGroup sends a DESELECTED event to one button and a
		// SELECTED event to the other. Ignoring DESELECTED means each switch is handled once.
		if (e.getStateChange() == ItemEvent.DESELECTED) {
			return;
		}

		Object source = e.getSource();
		if (source == jRadioWeirCoef || source == jRadioElev) {
			updateEnabledState(e);
		}
	}

	private void updateEnabledState(ItemEvent e) {
		// Weir mode enables the coefficient and length fields and greys out the table. Table mode
		// does the reverse and gives the table a white background.
		jWeirTxt.setEnabled(jRadioWeirCoef.isSelected());
		jTableElevation.setEnabled(!jRadioWeirCoef.isSelected());
		// Commits any cell still being edited, so a switch in the middle of an edit does not leave
		// it pending.
		jTableElevation.commitEdit(true);
		jTableElevation.setBackground(jRadioWeirCoef.isSelected() ? 
				DISABLED_COLOR : Color.white);
		jLengthTxt.setEnabled(jRadioWeirCoef.isSelected());
	}

	public void editingCanceled(ChangeEvent e) {
	}

	/**
	 * Only a completed edit refreshes the plot. A cancelled edit leaves the plot as it is.
	 */
	public void editingStopped(ChangeEvent e) {
		updatePlotFromTable();
	}

	public void fillPanel(ReservoirElement reservoir, AbstractElementTreeNode currNode) {
		super.fillPanel(reservoir, currNode);
		// The base class flag controls whether createControls runs. It is checked on every fill,
		// so the controls are built before any values are loaded.
		if (!_controlsCreated) {
			createControls();
		}

		if (currNode == null) {
			return;
		}

		Element element = currNode.getElement();
		if (element != null && element.getFunction() instanceof Spillway){
			_spillway = (Spillway)element.getFunction();
			if(_spillway==null) {
				RMAIO.postError(this,"Null Spillway Object");
				return;
			}
			// The radios stay non-modifiable while values load and the doClick calls run. They are
			// restored only after all children are reset to unmodified.
			jRadioWeirCoef.setModifiable(false);
			jRadioElev.setModifiable(false);

			// One ParamDouble is reused: it is filled by each getter and then handed to its field.
			ParamDouble pd = new ParamDouble();

			_spillway.getWidthOfDam(pd);
			jLengthTxt.setValue(pd);

			_spillway.getTopOfDam(pd);
			jSpillwayTxt.setValue(pd);
							
			jWeirTxt.setText(RMAIO.toTable(_spillway.getWeirCoef()));

			// 
			// Set the report title for the table.
			//
			String head = "Workspace: " + new String(ClientApp.app().Workspace().getTitleName());
			head += "\n " + "ResSim System: " + _currentReservoir.getSystem().getName();
			head += "\n " + "Reservoir: " + _currentReservoir.getName();
			head += "\n " + "Uncontrolled Outlet: " + element.getName() + " \n ";
			PageText title = new PageText(head, 0);
			jTableElevation.setPrintTitle(title);
	
			// A type of 0 means weir mode, and any other value means table mode. doClick fires no
			// item event if the button is already selected, so the enabled states are also set
			// directly here.
			if(_spillway.getSpillFunctionType() ==0){
				jRadioWeirCoef.doClick();
				jTableElevation.setEnabled(false);
				jTableElevation.setBackground(DISABLED_COLOR);
			}
			else {
				jRadioElev.doClick();
				jWeirTxt.setEnabled(false);
				jLengthTxt.setEnabled(false);
			}
			PairedValues pairs=_spillway.getElevOutflowValues();
			if(pairs!=null) {
				((PairedValuesTableModel)jTableElevation.getModel()).setPairedValues(pairs);
				updatePlotFromTable();
			}
			// Pads short tables to 20 rows so there are empty rows for entry. For example, 7 pairs
			// give 7 + 13 = 20 rows. A table with 20 or more pairs keeps its size.
			if(pairs!=null && pairs.size() <20){
				jTableElevation.setNumRows(pairs.size()+(20-pairs.size()));
			}
			
			RMAUtil.setChildrenUnmodified(this);
			jRadioWeirCoef.setModifiable(true);
			jRadioElev.setModifiable(true);
		}
	}

	public void clearPlot() {
		// Replaces the plot's object list with an empty one and repaints it.
		Vector v = new Vector();
		jElevationPlot.setPlotObjects(v);
		jElevationPlot.paintGfx();
	}

	public void refresh() {
	}

	public boolean savePanel() {
		if (_spillway == null){
			return false;
		}

		// Writes type 0 for weir mode and 1 for table mode, which matches how fillPanel reads the
		// type.
		if (jRadioWeirCoef.isSelected()) {
			_spillway.setSpillFunctionType(0);
		}
		else {
			_spillway.setSpillFunctionType(1);
		}
		
		// The weir coefficient and the table are both saved whichever mode is selected, so
		// switching modes loses neither.
		double weir = jWeirTxt.getValue();
		_spillway.setWeirCoef(weir);
		_spillway.setElevOutflowValues(new PairedValues());
		PairedValues spillPairs= new PairedValues();
		// Commits the cell being edited first, so storeData includes the last value typed.
		jTableElevation.commitEdit(true);
		jTableElevation.getCells();
		
		((PairedValuesTableModel)jTableElevation.getModel()).storeData(spillPairs);
		_spillway.setElevOutflowValues(spillPairs);
		_spillway.setWidthOfDam(jLengthTxt.getParamValue());
		_spillway.setTopOfDam(jSpillwayTxt.getParamValue());
		return true;
	}

	/**
	 * Updates the release capacity plot data from the elevation table.
	 */
	private void updatePlotFromTable() {
				
		// Column 1 of the table holds Outflow and column 0 holds Elevation. These match the plot's
		// x and y axis names.
		_elevationPlotArray.setData(jTableElevation, 1, 0);
		_elevationPlotArray.name = "Release Capacity";
	}

	void configurePlotPanel(G2dPanel p) {
		// The global plot defaults are saved here and put back after the panel is configured, so
		// the HotPlotDefaults affect only this panel.
		PlotDefaults defaults = PlotDefaultsManager.getDefaults();

		// Temporarily use hot plot defaults while configuring the panel
		PlotDefaultsManager.setDefaults(new HotPlotDefaults());

		G2dPanelProp gpp = new G2dPanelProp();
		gpp.hasTitle = false;
		gpp.hasToolbar = false;
		gpp.hasLegend = false;

		G2dPlotProp plotProp = new G2dPlotProp();
		plotProp.hasXScroll = false;
		plotProp.hasYScroll = false;
		plotProp.x1AxisProp.name = "Outflow (" + _flowUnits + ")";
		plotProp.y1AxisProp.name = "Elevation (" + _lengthUnits + ")";
		plotProp.x1AxisProp.type = 0;
		// Elevation increases upward on the reversed y axis.
		plotProp.y1AxisProp.isReversed = true; // this one reverses Y axis
		gpp.addPlotProp(plotProp);

		p.configurePanel(gpp);
		PlotDefaultsManager.setDefaults(defaults);
	}

	SimpleJTableData createPlotArray() {
		// Starts with no table attached. The first call to updatePlotFromTable supplies the data.
		SimpleJTableData pa = new SimpleJTableData();
		pa.xunits = "Outflow" + " (" + _flowUnits + ")";
		pa.yunits = "Elevation" + " (" + _lengthUnits + ")";
		pa.setXAxisType(0);
		pa.setData(null, -1, -1);
		return pa;
	}
	
	/**
	 * A null argument is ignored and the current units are kept.
	 */
	public void setFlowUnits(String flowUnits){
		if (flowUnits == null){
			return;
		}
		_flowUnits = flowUnits;
	}
	
	/**
	 * A null argument is ignored and the current units are kept.
	 */
	public void setLenghtUnits(String lengthUnits){
		if (lengthUnits == null){
			return;
		}
		_lengthUnits = lengthUnits;
	}
}
