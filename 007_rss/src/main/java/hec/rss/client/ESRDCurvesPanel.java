/*
 * Edits the user-defined ESRD curves of an induced surcharge rule: a table of elevation against an
 * envelope release and one minimum release column per inflow or per rate-of-rise value, plus a
 * plot of the shown table. Two table models are kept, one for inflow curves and one for
 * rate-of-rise curves. The radio buttons pick which one is shown, and _tableModel always points at
 * the shown model. setRuleRef, and setParent for fillPanel, must be called before fillPanel loads
 * the rule into both models. savePanel writes the shown table and both kept models back to the
 * rule. Each dialog action does nothing unless the panel sits in a ReservoirJFrame and a rule
 * reference is set.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.data.Parameter;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.G2dPlotProp;
import hec.gfx2d.HotPlotDefaults;
import hec.gfx2d.PairedValuesExtData;
import hec.gfx2d.PlotDefaults;
import hec.gfx2d.PlotDefaultsManager;
import hec.model.PairedValuesExt;
import hec.model.PairedValuesExtTableModel;
import hec.rss.model.InducedSurchargeOpRule;
import hec.rss.model.OpRule;
import hec.rss.model.OpRuleRef;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumnModel;

import rma.swing.DefaultJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;
import rma.swing.print.PageText;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.RmaTableModel;
import rma.util.RMAIO;

public class ESRDCurvesPanel extends DefaultJPanel {

	/**
	 * The one table on screen; its model is swapped between the inflow and rate-of-rise models, so
	 * the column count changes with the model.
	 */
	private RmaJTable _esrdTable;
	private MyG2dPanel _plotPanel;
	private JButton _editFallingPoolButton;
	private JButton _editEsrdInflowsButton;
	private JButton _inflowTSOptionsButton;
	private JButton _outletUsageOptionsButton;
	private RmaJRadioButton _inflowRadio;
	private RmaJRadioButton _rateOfRiseRadio;
	
	private GroupableTableHeader _tableHeader;
	/**
	 * Column 0 holds elevation and column 1 the envelope; every later column is named by
	 * String.valueOf of its inflow or rate-of-rise value, and code reads the values back by
	 * parsing those names.
	 */
	private String[] _headers;

	private OpRuleRef _currentRuleRef = null;
	private InflowTimeSeriesVariableOptionsDialog _inflowTimeSeriesVariableOptionDialog;
	private OutletUsageOptionsDialog _outletUsageDialog;
	private JOperationsPanel _parent;
	/**
	 * The model now shown in the table; it is the same object as either _inflowModel or
	 * _rateofRiseModel, and switchCurveModel and rebuildTable keep it in step with the radio
	 * choice.
	 */
	private PairedValuesExtTableModel _tableModel;
	private PairedValuesExtData _elevReleaseData;
	private ColumnGroup _columnGroup;
	private PairedValuesExtTableModel _rateofRiseModel;
	private PairedValuesExtTableModel _inflowModel;
	/**
	 * Rate-of-rise values read from the rule in fillPanel; they name the columns of the
	 * rate-of-rise model when that model is not the one shown.
	 */
	private double[] _rateOfRiseForCurves;
	/**
	 * Inflow values read from the rule in fillPanel; they name the columns of the inflow model
	 * when that model is not the one shown.
	 */
	private double[] _reservoirInflowsForCurves;
	/**
	 * True while fillPanel runs, so the radio clicks it makes switch models without redrawing the
	 * plot each time; fillPanel redraws once at its end.
	 */
	private boolean _fillingForm = false;

	
	/**
	 * Builds the controls before adding listeners, because addListeners attaches them to the
	 * buttons, table and radios that buildControls creates.
	 */
	public ESRDCurvesPanel() {
		super(new GridBagLayout());
		buildControls();
		addListeners();
	}

	protected void buildControls() {

		_elevReleaseData = createElevReleaseData();

		_headers = new String[]{ "Elevation\n(%S)", "Envelope" };
		boolean[]editableAry = {true,true};
		_tableModel = new PairedValuesExtTableModel(_headers, editableAry);
		// The inflow model starts as the shown model, which matches the inflow radio being
		// selected by default.
		_inflowModel =_tableModel;
		_rateofRiseModel = new PairedValuesExtTableModel(_headers, editableAry);
		
		_esrdTable = new RmaJTable(this,_headers);
		_esrdTable.setModel(_tableModel);
		_esrdTable.setMlHeaderRenderer();
		_esrdTable.setUnitsHeaderRenderer();
		
		// Elevation for column 0 and flow for column 1 are set on both models and on the table, so
		// either model can be swapped in with the same column meaning.
		int[] params = {Parameter.PARAMID_ELEV, Parameter.PARAMID_FLOW};
		_inflowModel.setColumnParameters(params);
		_rateofRiseModel.setColumnParameters(params);
		_esrdTable.setColumnParameters(params);
		_esrdTable.setDoubleCellEditor();

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(_esrdTable.getScrollPane(), gbc);

		// A groupable header on the same column model replaces the default one, so the release
		// columns can sit under a shared group title.
		TableColumnModel cm = _esrdTable.getColumnModel();
		_tableHeader = new GroupableTableHeader(cm);
		_esrdTable.setTableHeader(_tableHeader);

		_columnGroup = new ColumnGroup("Min Release per Inflow");
		_columnGroup.add(cm.getColumn(1));
		_tableHeader.addColumnGroup(_columnGroup);
		
		// Adds five blank rows so the user has rows to type into.
		_esrdTable.appendRows(5);

		// The same GridBagConstraints object is reused for every control, so a gridwidth or
		// gridheight set for one control stays in force until a later block sets it again.
		JPanel spEsrdRltPanel = new JPanel(new GridBagLayout());
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		add(spEsrdRltPanel, gbc);

		JPanel secondRadioBtnPanel = new JPanel(new GridBagLayout());
		secondRadioBtnPanel.setBorder(BorderFactory
				.createTitledBorder("Specify Releases with Respect to:"));
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS0000;
		spEsrdRltPanel.add(secondRadioBtnPanel, gbc);

		_inflowRadio = new RmaJRadioButton("Reservoir Inflow", true);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		secondRadioBtnPanel.add(_inflowRadio, gbc);

		_rateOfRiseRadio = new RmaJRadioButton("Rate of Rise");
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		secondRadioBtnPanel.add(_rateOfRiseRadio, gbc);

		_editFallingPoolButton = new JButton("Edit Falling Pool Options...");
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 2;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS0555;
		spEsrdRltPanel.add(_editFallingPoolButton, gbc);

		// The curves panel sits in column 1 and spans both rows, to the right of the table and the
		// options panel.
		JPanel esrdCurvesPanel = new JPanel(new GridBagLayout());
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = .5;
		gbc.weighty = 1;
		gbc.gridheight = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		add(esrdCurvesPanel, gbc);

		_plotPanel = new MyG2dPanel();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridheight = 1;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		esrdCurvesPanel.add(_plotPanel, gbc);

		_editEsrdInflowsButton = new JButton("Edit Inflows for ESRD Curves...");
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		esrdCurvesPanel.add(_editEsrdInflowsButton, gbc);

		_inflowTSOptionsButton = new JButton("Inflow Time Series Options...");
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		esrdCurvesPanel.add(_inflowTSOptionsButton, gbc);

		_outletUsageOptionsButton = new JButton("Outlet Usage Options...");
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 0;
		gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		esrdCurvesPanel.add(_outletUsageOptionsButton, gbc);
		
		setName("SpecifyEsrdCurves");
		configurePlot(_plotPanel);
		// The button group makes the two radios exclusive, so exactly one curve mode is selected
		// at a time.
		ButtonGroup bg = new ButtonGroup();
	    bg.add(_inflowRadio);
	    bg.add(_rateOfRiseRadio);
	}

	/**
	 * The listener classes get this panel and reach its private actions through the static invoke
	 * methods at the end of the class.
	 */
	private void addListeners(){ 
		_editFallingPoolButton.addActionListener(new ESRDCurvesFallingPoolOptionsListener(this));
		_editEsrdInflowsButton.addActionListener(new ESRDCurvesEditInflowListener(this));
		_inflowTSOptionsButton.addActionListener(new ESRDCurvesPanelFirstActionListener(this));
		_outletUsageOptionsButton.addActionListener(new ESRDCurvesPanelSecondActionListener(this));
		_esrdTable.addCellEditorListener(new ESRDCurvesCellEditorListener(this));
		_inflowRadio.addActionListener(new ESRDCurvesInflowTextListener(this));
		_rateOfRiseRadio.addActionListener(new ESRDCurvesRateOfRiseTextListener(this));
	}
	
	/**
	 * Shows the model for the selected radio and rebuilds the header group over every column from
	 * 1 on, so the envelope and each value column sit under one title. With more than three
	 * columns, automatic resizing is turned off so the columns scroll instead of squeezing. For
	 * example, two inflow values give four columns, which turns resizing off. The plot is skipped
	 * while fillPanel runs.
	 */
	private void switchCurveModel(){
		_tableHeader.removeAllColumnGroups();
		ColumnGroup cg;
		if(_inflowRadio.isSelected()){
			cg = new ColumnGroup("Min Release per Inflow");
			_esrdTable.setModel(_inflowModel);
			_tableModel = _inflowModel;
		}else{
			cg = new ColumnGroup("Min Release per Rate of Rise");
			_esrdTable.setModel(_rateofRiseModel);
			_tableModel = _rateofRiseModel;
		}
		TableColumnModel cm = _esrdTable.getColumnModel();
		for(int i = 1;i<cm.getColumnCount();i++){
			cg.add(cm.getColumn(i));
		}
		_tableHeader.addColumnGroup(cg);
		
		_esrdTable.setUnitsHeaderRenderer();
		
		int mode = (cm.getColumnCount()>3)?JTable.AUTO_RESIZE_OFF:JTable.AUTO_RESIZE_ALL_COLUMNS;
		_esrdTable.setAutoResizeMode(mode);
		if(!_fillingForm){
			updatePlot();
		}
	}
	
	/**
	 * Makes the single plot series, labelled with release on the x axis and elevation on the y
	 * axis. updatePlot refills it with data each time.
	 */
	private PairedValuesExtData createElevReleaseData() {
		PairedValuesExtData data = new PairedValuesExtData();
		data.xunits = "Release (%S)";
		data.yunits = "Elevation (%S)";
		PairedValuesExt ext = new PairedValuesExt();
		ext.setInterpolationType(0);
		data.setPlotXvsY(true);
		data.resetData();
		
		return data;
	}

	/**
	 * Copies the shown table into a new PairedValuesExt, saving empty release cells as undefined.
	 * It hands that data to the one kept series, recomputes the series' plot arrays and makes it
	 * the plot's only object before repainting. Nothing is drawn if the table model is not a
	 * PairedValuesExtTableModel.
	 */
	private void updatePlot() {
		Vector plotsVector = new Vector();
		PairedValuesExtData data = null;
		
		PairedValuesExt curves = new PairedValuesExt();
		RmaTableModel model = (RmaTableModel) _esrdTable.getModel();

		if (!(model instanceof PairedValuesExtTableModel))
			return;
		
		PairedValuesExtTableModel pModel = (PairedValuesExtTableModel) model;
		pModel.setSaveEmptyYAsUndefined(true);
		pModel.storeData(curves);
		if (curves == null)
			return;
		
		_elevReleaseData.setPlotXvsY(true);
		_elevReleaseData.setData(curves);
		_elevReleaseData.calcPlotArrays();
		_elevReleaseData.name = "Induced Surcharge Envelope";

		plotsVector.addElement(_elevReleaseData);
		
		_plotPanel.setPlotObjects(plotsVector);
		_plotPanel.paintGfx();
	}

	/**
	 * Opens the modal falling pool dialog on the rule and marks the panel modified only when the
	 * user confirms with OK.
	 */
	public void fallingPoolOptionsButtonAction() {
		Window parentWindow = SwingUtilities.windowForComponent(this);
		if (!(parentWindow instanceof ReservoirJFrame)) {
			return;
		}
		if(_currentRuleRef == null){
			return;
		}
		ISFallingPoolDialog dialog = new ISFallingPoolDialog((Dialog)parentWindow,true);
		dialog.setData((InducedSurchargeOpRule)_currentRuleRef.getRule());
		dialog.setVisible(true);
		if(!dialog.isOk()){
			return;
		}
		
		setModified(true);
	}
	
	/**
	 * Opens the modal inflow time series options dialog for the rule; the panel is marked modified
	 * only when the dialog reports a change.
	 */
	private void showInflowOptions(){
		Window parentWindow = SwingUtilities.windowForComponent(this);
		if(!(parentWindow instanceof ReservoirJFrame)){
			return;
		}
		if(_currentRuleRef == null)
			return;
		_inflowTimeSeriesVariableOptionDialog = new InflowTimeSeriesVariableOptionsDialog((Dialog)parentWindow,true,4);
		InducedSurchargeOpRule rule = (InducedSurchargeOpRule)_currentRuleRef.getRule();
		_inflowTimeSeriesVariableOptionDialog.fillForm(rule);
		_inflowTimeSeriesVariableOptionDialog.setVisible(true);
		if(_inflowTimeSeriesVariableOptionDialog.isModified()){
			setModified(true);
		}
	}

	/**
	 * Opens the modal outlet usage dialog, passing it the reservoir operation of the rule's
	 * reservoir element and then the rule itself.
	 */
	private void showOutletOptions(){
		Window parentWindow = SwingUtilities.windowForComponent(this);
		if(!(parentWindow instanceof ReservoirJFrame)){
			return;
		}
		if(_currentRuleRef == null)
			return;
		_outletUsageDialog = new OutletUsageOptionsDialog((Dialog)parentWindow,true);
		_outletUsageDialog.setReservoirOp(_currentRuleRef.getRule().getReservoirElement().getReservoirOp());
		InducedSurchargeOpRule rule = (InducedSurchargeOpRule)_currentRuleRef.getRule();
		_outletUsageDialog.fillForm(rule);
		_outletUsageDialog.setVisible(true);
	}

	/**
	 * Reads the current values back from the names of columns 2 and on; for example, names "500.0"
	 * and "1500.0" give {500.0, 1500.0}, and two columns give an empty array. It then commits any
	 * open cell edit so the typed value is in the model before the table is rebuilt. The dialog's
	 * title and rate-of-rise flag follow the selected radio, and the table is rebuilt with the
	 * dialog's values only on OK.
	 */
	protected void editEsrdInflowAction() {
		Window parentWindow = SwingUtilities.windowForComponent(this);
		if(!(parentWindow instanceof ReservoirJFrame)){
			return;
		}
		TableColumnModel cm = _esrdTable.getColumnModel();
		double [] inflowValues = new double[0];
		if(cm.getColumnCount()>2){
			inflowValues = new double[cm.getColumnCount()-2];
			for(int i = 2;i<cm.getColumnCount();i++){
				inflowValues[i-2] = RMAIO.parseDouble(cm.getColumn(i).getHeaderValue());
			}
		}
		_esrdTable.commitEdit(true);
		InducedSurchargeInflowsDialog dialog = new InducedSurchargeInflowsDialog((ReservoirJFrame)parentWindow,true);
		boolean isRateOfRise = false;
		if(_rateOfRiseRadio.isSelected()){
			dialog.setTitle("Specify Rate of Rise for ESRD Curves");
			isRateOfRise = true;
		}else{
			dialog.setTitle("Specify Inflows for ESRD Curves");
			isRateOfRise = false;
		}
		dialog.fillForm(inflowValues,_currentRuleRef.getRule().getUnitSystem(),isRateOfRise,0,0);
		dialog.pack();
		dialog.setVisible(true);
		if (dialog.isOk()){
			rebuildTable(dialog.getTableValues());
		}
	}

	/**
	 * Builds a new model with the two base columns and one column per value, named by
	 * String.valueOf, and sized for values.length+1 release columns. Elevation and envelope are
	 * copied row by row from the shown model. A value column keeps its old data when its name
	 * matches an old column name, ignoring case. For example, old columns "500.0" and "1500.0"
	 * with new values 1500 and 3000 keep the "1500.0" data, leave "3000.0" empty and drop "500.0".
	 * The new model replaces the inflow or rate-of-rise model by radio, and it becomes _tableModel
	 * last.
	 */
	private void rebuildTable(double values[]) {
		String []tableHeaders = new String[2+values.length];
		tableHeaders[0] = _headers[0];
		tableHeaders[1] = _headers[1];
		for (int j=0; j<values.length; j++) {
			tableHeaders[j+2] = String.valueOf(values[j]);
		}
		boolean[]editArray = new boolean[tableHeaders.length]; 
		Arrays.fill(editArray, true);
		
		PairedValuesExtTableModel model = new PairedValuesExtTableModel(tableHeaders,editArray);
		PairedValuesExt data = new PairedValuesExt();
		data.setUnitSystem(_currentRuleRef.getRule().getUnitSystem());
		data.setParamXId(Parameter.PARAMID_ELEV);
		data.setParamYId(Parameter.PARAMID_FLOW);
		data.setNumY(values.length+1);
		model.setPairedValues(data);
		for(int i = 0;i<_tableModel.getRowCount();i++){
			model.setValueAt(_tableModel.getValueAt(i, 0), i, 0);
			model.setValueAt(_tableModel.getValueAt(i, 1), i, 1);
		}
		if((model.getColumnCount()>2)&&(_tableModel.getColumnCount()>2)){
			for(int i = 2;i<model.getColumnCount();i++){
				String beforeName = model.getColumnName(i);
				for(int j = 2;j<_tableModel.getColumnCount();j++){
					String afterName = _tableModel.getColumnName(j);
					if(beforeName.equalsIgnoreCase(afterName)){
						for(int z = 0;z<_tableModel.getRowCount();z++){
							model.setValueAt(_tableModel.getValueAt(z, j), z, i);
						}
						break;
					}
				}
			}
		}
		_esrdTable.setModel(model);
		// Column 0 is elevation and every other column is flow, whatever the number of value
		// columns.
		int [] columnParameters = new int[model.getColumnCount()];
		Arrays.fill(columnParameters, Parameter.PARAMID_FLOW);
		columnParameters[0] = Parameter.PARAMID_ELEV;
		_esrdTable.setColumnParameters(columnParameters);
		
		TableColumnModel cm = _esrdTable.getColumnModel();

		_tableHeader.removeAllColumnGroups();
		// Only the model for the selected mode is replaced; the other mode's model is left as it
		// was.
		if(_inflowRadio.isSelected())
		{
			_columnGroup = new ColumnGroup("Min Release per Inflow");
			_inflowModel = model;
		}else
		{
			_columnGroup = new ColumnGroup("Min Release Rate of Rise");
			_rateofRiseModel = model;
		}
		for(int i = 1;i<cm.getColumnCount();i++){
			_columnGroup.add(cm.getColumn(i));
		}
		_tableHeader.addColumnGroup(_columnGroup);
		_esrdTable.setDoubleCellEditor();
		// Five blank rows are added after the copied rows so new points can be typed.
		_esrdTable.appendRows(5);
		_esrdTable.setMlHeaderRenderer();
		_esrdTable.setUnitsHeaderRenderer();
		if(cm.getColumnCount()>3){
			_esrdTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		}
		else
		{
			_esrdTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		}
		_tableModel = model;
	}
	
	/**
	 * Uses the same column naming as rebuildTable but wraps curves already loaded from the rule.
	 * fillPanel uses it for the model that is not shown.
	 */
	private  PairedValuesExtTableModel createTableModel(PairedValuesExt pairedValues,double [] inflows){
		String []tableHeaders = new String[2+inflows.length];
		tableHeaders[0] = _headers[0];
		tableHeaders[1] = _headers[1];
		for (int j=0; j<inflows.length; j++) {
			tableHeaders[j+2] = String.valueOf(inflows[j]);
		}
		boolean[]editArray = new boolean[tableHeaders.length]; 
		Arrays.fill(editArray, true);
		
		PairedValuesExtTableModel model = new PairedValuesExtTableModel(tableHeaders,editArray);
		model.setPairedValues(pairedValues);
		return model;
	}
	
	/**
	 * Parses the names of table columns 2 and on back into numbers, as editEsrdInflowAction does;
	 * with only two columns it returns an empty array.
	 */
	private double[] getInflowValues(){
		int columnCount = _esrdTable.getColumnCount();
		if(columnCount==2){
			return new double[0];
		}
		double []values = new double[columnCount-2];
		TableColumnModel cm = _esrdTable.getColumnModel();
		for(int i = 2;i<columnCount;i++){
			values[i-2] = RMAIO.parseDouble(cm.getColumn(i).getHeaderValue());
		}
		return values;
	}

	/**
	 * A null reference makes fillPanel do nothing and savePanel return true; the dialog actions
	 * also return early without it.
	 */
	public void setRuleRef(OpRuleRef ruleRef) {
		_currentRuleRef = ruleRef;
	}

	/**
	 * The parent is cast to JOperationsPanel; fillPanel reads its reservoir and current operation
	 * set for the print title.
	 */
	public void setParent(JPanel parent) {
		_parent = (JOperationsPanel) parent;
	}
	
	/**
	 * Swaps in HotPlotDefaults only while the panel is configured and then restores the previous
	 * global defaults, so plots made later use the earlier defaults. The elevation axis is set as
	 * reversed, and the title, toolbar, legend and scroll bars are turned off.
	 */
	private void configurePlot(G2dPanel panel)
	{
        PlotDefaults oldDefaults = PlotDefaultsManager.getDefaults();
        PlotDefaultsManager.setDefaults(new HotPlotDefaults());

		G2dPanelProp gfxProp = new G2dPanelProp(); // setup Config object
		gfxProp.hasTitle = false;
		gfxProp.hasToolbar = false;
		gfxProp.hasLegend = false;

		G2dPlotProp pProp = new G2dPlotProp();
		pProp.hasXScroll = false;
		pProp.hasYScroll = false;
		pProp.x1AxisProp.name = "Release (%S)";
		pProp.y1AxisProp.name = "Elevation (%S)";
		pProp.y1AxisProp.isReversed = true;
		gfxProp.addPlotProp(pProp);

		panel.configurePanel(gfxProp);

        PlotDefaultsManager.setDefaults(oldDefaults);
	}
	
	/**
	 * Reached through the plot's popup hook in MyG2dPanel. It stores the shown table into new
	 * curves with one label per curve and builds the title from the controller's name and the rule
	 * name. It then opens the ESRD plot dialog, owned by the parent of the panel's window, with
	 * the current rate-of-rise choice.
	 */
	private void showEsrdPlot(){
		Window parentWindow = SwingUtilities.windowForComponent(this);
		if(!(parentWindow instanceof ReservoirJFrame)){
			return;
		}
		if(_currentRuleRef == null)
			return;
		if(_currentRuleRef.getRule() == null)
			return;
        PairedValuesExtData data = null;
        
        PairedValuesExt curves = new PairedValuesExt();
        RmaTableModel model = (RmaTableModel)_esrdTable.getModel();
        if(!(model instanceof PairedValuesExtTableModel))
        	return;
        ((PairedValuesExtTableModel)model).storeData(curves);
        if (curves == null)
            return;
        curves.setCurveLabels(getCurveLabels());
        
		OpRule rule = _currentRuleRef.getRule();
		String ctrlName = rule.getReservoirElement().getSystem().getNameForKeyString(rule.getController().getName());
		String s = "ESRD Curves for: " + ctrlName + "   " + rule.getName();
		ESRDPlotDialog dialog = new ESRDPlotDialog((Frame)parentWindow.getParent(), this, s,true);
		dialog.setESRDCurves(curves,_rateOfRiseRadio.isSelected());
		dialog.setVisible(true);
	}
	
	
	/**
	 * Gives one label per curve: index 0 is the envelope, and each later label is a column value
	 * followed by a unit string. Rate of rise uses the elevation unit plus "/hr", and inflow uses
	 * the flow unit. For example, value 0.5 in rate-of-rise mode becomes "0.5 " followed by the
	 * elevation unit and "/hr". If the unit lookup throws, the unit string stays empty and the
	 * label ends in a space.
	 */
	String[] getCurveLabels() {
		int units = _currentRuleRef.getRule().getUnitSystem();
		
		double[] releases = getInflowValues();
		String []labels = new String[releases.length + 1];

		labels[0] = "Surcharge Envelope";
		String unitsStr = "";
		
		boolean isRateOfRise = _rateOfRiseRadio.isSelected();
		
		try {
			if (isRateOfRise) {
				unitsStr = Parameter.getUnitsStringForSystem(Parameter.PARAMID_ELEV, units);
				unitsStr += "/hr";
			}
			else
				unitsStr = Parameter.getUnitsStringForSystem(Parameter.PARAMID_FLOW, units);
		} catch (Exception ex) {
			// the labels are built without a units string
		}
		NumberFormat fmt = NumberFormat.getInstance();
		if(isRateOfRise){
			fmt.setMaximumFractionDigits(3);
		}else{
			fmt.setMaximumFractionDigits(0);
			if(units == 2){
				fmt.setMaximumFractionDigits(1);
			}
		}
		
		for (int idx = 1; idx < labels.length; idx++) {
			String str = String.valueOf(releases[idx-1]);
			labels[idx] = str + " " + unitsStr;
		}	
		return labels;
	}
	
	/**
	 * Loads the rule into the panel with _fillingForm set, so the radio clicks switch models
	 * without redrawing. The finally block clears the flag even if loading throws, and the plot is
	 * then drawn once.
	 */
	public void fillPanel() {
		if(_currentRuleRef == null)
			return;
		_fillingForm = true;
		
		try
		{
			
			InducedSurchargeOpRule rule = (InducedSurchargeOpRule)_currentRuleRef.getRule();
			
			boolean isRateOfRise = rule.getUserCurvesAreRateOfRise();
			if(isRateOfRise){		
				// doClick fires the radio's action listeners, so the model switch runs the same
				// way as a user click.
				_rateOfRiseRadio.doClick(0);
			}else{
				_inflowRadio.doClick(0);
			}
			PairedValuesExt pairedValues = rule.getUserDefinedIsCurves(); 
			pairedValues.setUnitSystem(_currentRuleRef.getRule().getUnitSystem());
			pairedValues.setParamXId(Parameter.PARAMID_ELEV);
			pairedValues.setParamYId(Parameter.PARAMID_FLOW);
			
			double [] inflowValues = rule.getUserDefinedIsInflows();
			
			if(inflowValues!=null && inflowValues.length>0)
			{
				// The table is rebuilt first so the shown model has one column per stored value
				// before the curves are put into it.
				rebuildTable(inflowValues);
			}else{
				rebuildTable(new double[0]);
			}
			
			_tableModel.setPairedValues(pairedValues);
			//model of the other rate will be blank since there is only one set of curves
			PairedValuesExt pv = new PairedValuesExt();
			pv.setUnitSystem(_currentRuleRef.getRule().getUnitSystem());
			pv.setParamXId(Parameter.PARAMID_ELEV);
			pv.setParamYId(Parameter.PARAMID_FLOW);
			
			// Only one set of curves is stored as the shown one, so the other model is given an
			// empty curve set with the same units and parameters.
			if(_tableModel == _inflowModel)
				_rateofRiseModel.setPairedValues(pv);
			else
				_inflowModel.setPairedValues(pv);
			
			// The table's print title lists the workspace, system, reservoir, operation set and
			// rule name, one per line.
			String tmpStr = new String("Workspace: " + ClientApp.Workspace().getTitleName());
			tmpStr += "\n " + "ResSim System: " + _parent._reservoir.getSystem().getName();
			tmpStr += "\n " + "Reservoir: " + _parent._reservoir.getName();
			tmpStr += "\n " + "Operation Set: " + _parent._currentOpSet.getName();
			tmpStr += "\n " + "Induced Surcharge Rule: " + _currentRuleRef.getName() + " \n ";
			
			PageText pText = new PageText(tmpStr,0);
			_esrdTable.setPrintTitle(pText);


			//add inflow controlled and rate or rise controlled curves to the hidden tables.
			//see if there are any user defined inflow/rate of rise curves on the rule
			//and populate the table columns with the values.

			if(isRateOfRise){
				PairedValuesExt inflowCurves = rule.getUserDefinedIsCurvesForFunctionOfInflow();
				if(inflowCurves!=null && inflowCurves.size()>0){
					_reservoirInflowsForCurves = rule.getUserDefinedIsReservoirInflow();
					if(_reservoirInflowsForCurves!=null){
						_inflowModel =  createTableModel(inflowCurves,_reservoirInflowsForCurves);
					}
				}
			}else{
				PairedValuesExt rateOfRiseCurves = rule.getUserDefinedIsCurvesForRateOfRise();
				if(rateOfRiseCurves!=null && rateOfRiseCurves.size()>0){
					_rateOfRiseForCurves = rule.getUserDefinedRateOfRise();
					if(_rateOfRiseForCurves!=null)
					{
						_rateofRiseModel = createTableModel(rateOfRiseCurves,_rateOfRiseForCurves);
					}
				}
			}
		}
		finally
		{
			_fillingForm = false;
		}
		
		updatePlot();
	}

	/**
	 * Commits any open cell edit, records which mode is selected, and saves the shown table's
	 * curves with the values parsed from its column names. When the panel is visible and there is
	 * more than one row, an elevation sequence that cannot be interpolated stops the save with an
	 * error and returns false.
	 */
	@Override
	public boolean savePanel() {
		if(_currentRuleRef == null)
			return true;
		_esrdTable.commitEdit(true);
		InducedSurchargeOpRule rule = (InducedSurchargeOpRule)_currentRuleRef.getRule();
		if(_rateOfRiseRadio.isSelected()){
			rule.setUserCurvesAreRateOfRise(true);
		}else{
			rule.setUserCurvesAreRateOfRise(false);
		}
		RmaTableModel model = (RmaTableModel) _esrdTable.getModel();
		if (model instanceof PairedValuesExtTableModel) {
			PairedValuesExt curves = new PairedValuesExt();
			PairedValuesExtTableModel pModel = (PairedValuesExtTableModel) model;
			pModel.setSaveEmptyYAsUndefined(true);
			pModel.storeData(curves);
			rule.setUserDefinedIsCurves(curves,getInflowValues());
			if ((isVisible()) && (curves.size() > 1) && !curves.canInterpX()) {
				JOptionPane.showMessageDialog(this,
					"The ESRD Elevation values of your function must be a continuously increasing sequence."
						, "Error", JOptionPane.ERROR_MESSAGE);
						
				return false;
			}	
		}

		// The kept models are saved under their own rule setters. Because the shown model is one
		// of them, its curves are written a second time under its mode. A model is saved only when
		// it has at least one value column beyond the two base columns.
		if(_rateofRiseModel!=null){
			//Save the model in the hidden tables to the rule.
			PairedValuesExt curves = new PairedValuesExt();
			_rateofRiseModel.storeData(curves);
			int columnCount = _rateofRiseModel.getColumnCount();
			if(columnCount>2){
				double []values = new double[columnCount-2];
				for(int i = 2;i<columnCount;i++){
					values[i-2] = RMAIO.parseDouble(_rateofRiseModel.getColumnName(i));
				}
				rule.setUserDefinedIsCurvesForRateOfRise(curves, values);
			}
		}

		if(_inflowModel!=null){
			//Save the model in the hidden tables to the rule.
			PairedValuesExt curves = new PairedValuesExt();
			_inflowModel.storeData(curves);
			int columnCount = _inflowModel.getColumnCount();
			if(columnCount>2){
				double []values = new double[columnCount-2];
				for(int i = 2;i<columnCount;i++){
					values[i-2] = RMAIO.parseDouble(_inflowModel.getColumnName(i));
				}
				rule.setUserDefinedIsCurvesForFunctionOfInflow(curves, values);
			}
		}

		// The falling pool check blocks the save only while the panel is showing; a hidden panel
		// saves without it.
		if(!rule.fallingPoolOptionsValid() && isShowing()){
			JOptionPane.showMessageDialog(this, "Induced Surcharge rule, "+ rule.getName()+ "'s Falling Pool Options are not defined.", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;
	}
	/**
	 * Stores the given model's data and shows the same increasing-elevation error as savePanel
	 * under the same conditions; the result is null in every case.
	 */
	private PairedValuesExt validateTableData(RmaTableModel model) {

		
		if (model instanceof PairedValuesExtTableModel) {
			PairedValuesExt curves = new PairedValuesExt();
			PairedValuesExtTableModel pModel = (PairedValuesExtTableModel) model;
			pModel.storeData(curves);

			getInflowValues();

			if ((isVisible()) && (curves.size() > 1) && !curves.canInterpX()) {
				
				JOptionPane.showMessageDialog(this,
					"The ESRD Elevation values of your function must be a continuously increasing sequence."
						, "Error", JOptionPane.ERROR_MESSAGE);
				return null;
			}	
		}
		return null;
	}
	
	/**
	 * The plot panel's popup hook opens the full ESRD plot dialog for the shown curves.
	 */
	private class MyG2dPanel extends G2dPanel
	{
		public void showPopupPlot()
		{
			showEsrdPlot();
		}
	}

	/*
	 * Static entry points that take the panel explicitly, letting the listener classes reach the
	 * panel's private actions.
	 */
	static void invokePlotUpdate(ESRDCurvesPanel panel) {
		panel.updatePlot();
	}

	static void invokeModelSwitch(ESRDCurvesPanel panel) {
		panel.switchCurveModel();
	}

	static void invokeInflowOptions(ESRDCurvesPanel panel) {
		panel.showInflowOptions();
	}

	static void invokeOutletOptions(ESRDCurvesPanel panel) {
		panel.showOutletOptions();
	}

	/**
	 * Gives the listener classes the edit-inflows button of the given panel.
	 */
	static JButton getEditEsrdInflowsButton(ESRDCurvesPanel panel) {
		return panel._editEsrdInflowsButton;
	}
}
