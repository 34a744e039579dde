package hec.rss.client;

import hec.client.ClientApp;
import hec.data.ParamDouble;
import hec.gfx2d.G2dDialog;
import hec.gfx2d.G2dPanel;
import hec.gfx2d.G2dPanelProp;
import hec.gfx2d.G2dPlotProp;
import hec.gfx2d.HotPlotDefaults;
import hec.gfx2d.PlotDefaults;
import hec.gfx2d.PlotDefaultsManager;
import hec.gfx2d.SimplePairedValuesData;
import hec.model.PairedValues;
import hec.rss.model.CapacityRecord;
import hec.rss.model.Element;
import hec.rss.model.ReservoirElement;
import hec.rss.model.Storage;
import hec.rss.model.StorageTableModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJLabel;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;
import rma.swing.print.PageText;
import rma.util.RMAIO;

/**
 *   Panel to add or modify a storage facility.
 *   Linked to the model component hec.rss.model.Storage.
 *  - For linear storage computations, the user may specify the elevation,
 *    storage, and area for a series of points in the reservoir profile.
 *  - For conic storage computations, the user enters elevations and areas;
 *    storage is computed from the elevation-area curve, the first storage
 *    value and the initial conic depth.
 *   The table has 3 columns.  If linear is specified, the user is expected
 * to enter data for all 3 columns.  If conic is specified, the storage
 * column is disabled except for the (col=1, row=0) position.
 *   A plot of storage and area against elevation is updated as the user
 * interacts with the panel.
 */
public class JStorageCardPanel extends PhysicalTreeCardPanel implements CellEditorListener, ItemListener
{
	MyG2dPanel _g2dpanel;
	SimplePairedValuesData _storagePlotArray;
	SimplePairedValuesData _areaPlotArray;
	String units = "";
	Storage _storage;// for original data

	JPanel _jPanelPlot = new JPanel();
	RmaJRadioButton _jRadio_conicInterp = new RmaJRadioButton("Conic Interpolation");
	RmaJRadioButton _jRadio_linearInterp = new RmaJRadioButton("Linear Interpolation");
	RmaJDecimalField _jTxt_initialConicDepth = new RmaJDecimalField();
	RmaJLabel _jLabel_initialConicDepth = new RmaJLabel("Initial Conic Depth (%S)");
	RmaJTable _elevationTable;
	StorageTableModel _linearTableModel;
	StorageTableModel _conicTableModel;

	/**
	 *   Build controls.
	 */
	@Override
	public void createControls()
	{
		// Controls are built only once; later calls return at once.
		if (areControlsCreated())
		{
			return;
		}

		//Note that the following layout is fixed in a GridBagConstraints, not GridLayout,
		//fashion.
		setLayout(new GridBagLayout()); //row 0: interpolation options; row 1: table and plot.
		String[] capacityNames =
		{
			"Elevation", "Storage", "Area"
		};

		_elevationTable = new RmaJTable(this, capacityNames);
		_elevationTable.setNumRows(20);

		_elevationTable.setDoubleCellEditor(0);//elevation accepts any values.
		_elevationTable.setMlHeaderRenderer();
		//Columns that are not elevation:
		for (int col = 1; col < 3; col++)
		{
			RmaJDecimalField editor = _elevationTable.setDoubleCellEditor(col);
			if (editor != null)
			{
				editor.setMinValue(0.0);
			}
		}
		JScrollPane scrollTable = _elevationTable.getScrollPane();

		add(scrollTable, new RmaGridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
									GridBagConstraints.BOTH, INSETS5500, 0,
									0));

		_jPanelPlot.setLayout(new GridBagLayout());
		add(_jPanelPlot,
			new RmaGridBagConstraints(1, 1, 1, 3, 0.0, 1.0,
									  GridBagConstraints.NORTHEAST, GridBagConstraints.VERTICAL,
									  new Insets(5, 5, 5, 5), 0, 0));
		_g2dpanel = new MyG2dPanel();
		configurePlotPanel(_g2dpanel);
		Vector curves = new Vector();
		_storagePlotArray = createStoragePlot();
		_areaPlotArray = createAreaPlot();
		curves.addElement(_storagePlotArray);
		curves.addElement(_areaPlotArray);
		_g2dpanel.setPlotObjects(curves);
		_jPanelPlot.add(_g2dpanel,
						new RmaGridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
												  GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
												  INSETS5555, 100, 180));

		JPanel panel1 = new JPanel();
		panel1.setLayout(new GridBagLayout());
		panel1.add(_jRadio_linearInterp, new RmaGridBagConstraints(0,
				0, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 5, 0, 5), 0, 0));
		panel1.add(_jRadio_conicInterp, new RmaGridBagConstraints(1,
				0, 1, 1, 0.0, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 5, 0, 5), 0, 0));
		panel1.add(_jLabel_initialConicDepth,
				   new RmaGridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
											 GridBagConstraints.EAST, GridBagConstraints.NONE,
											 new Insets(0, 5, 0, 5), 0, 0));
		panel1.add(_jTxt_initialConicDepth,
				   new RmaGridBagConstraints(3, 0, 1, 1, 1.0, 0.0,
											 GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
											 new Insets(0, 5, 0, 5), 20, 0));

		add(panel1, new RmaGridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
											  GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
											  new Insets(5, 5, 5, 5), 0, 0));
		_jLabel_initialConicDepth.setLabelFor(_jTxt_initialConicDepth);
		ButtonGroup buttonGroup1 = new ButtonGroup();
		buttonGroup1.add(_jRadio_linearInterp);
		buttonGroup1.add(_jRadio_conicInterp);
		// The panel starts in linear mode, so the conic depth controls begin disabled.
		_jRadio_linearInterp.setSelected(true);
		_jLabel_initialConicDepth.setEnabled(false);
		_jTxt_initialConicDepth.setEnabled(false);

		//Listeners:
		_elevationTable.addCellEditorListener(this);
		_jRadio_linearInterp.addItemListener(this);
		_jRadio_conicInterp.addItemListener(this);
		_jTxt_initialConicDepth.addFocusListener(new JStorageCardFocusListener(this));

		_controlsCreated = true;
		setModified(false);
	}

	/**
	 *   Transfer data to GUI controls.
	 */
	@Override
	public void fillPanel(ReservoirElement parent, AbstractElementTreeNode selectedNode)
	{
		super.fillPanel(parent, selectedNode);
		// Controls are created here if needed, so fillPanel may be called before createControls.
		if (!_controlsCreated)
		{
			createControls();
		}
		if (selectedNode == null)
		{
			return;
		}
		Element selectedElement = selectedNode.getElement();
		if (selectedElement == null)
		{
			return;
		}
		Object selectedElementFunction = selectedElement.getFunction();
		// If the element's function is not a Storage, the method returns and the table is left as
		// it was.
		if (selectedElementFunction instanceof Storage)
		{
			_storage = (Storage)selectedElementFunction;
		}
		else
		{
			return;
		}
		if (_currentReservoir == null)
		{
			return;
		}
		ParamDouble elev = new ParamDouble();
		_storage.getCapacityVector();
		//Populate the table:
		String[] toolTips =
		{
			"Elevation\n(%S)", "Storage\n(%S)", "Area\n(%S)"
		};
		boolean[] linear =
		{
			true, true, true
		};
		// There is one model per mode over the same Storage, so switching modes keeps each table's
		// data. Both are rebuilt on every fill.
		_linearTableModel = new StorageTableModel(toolTips, _storage, linear, false);
		_conicTableModel = new StorageTableModel(toolTips, _storage, linear, true);
		if (_storage.useConicInterpolation())
		{
			_elevationTable.setModel(_conicTableModel);
		}
		else
		{
			_elevationTable.setModel(_linearTableModel);
		}

		_elevationTable.setDoubleCellEditor(0); //elevation accepts any values.
		_elevationTable.setUnitsHeaderRenderer();
		//Columns that are not elevation:
		for (int c = 1; c < 3; c++)
		{
			RmaJDecimalField editor = _elevationTable.setDoubleCellEditor(c);
			if (editor != null)
			{
				editor.setMinValue(0.0);
			}
		}

		ClientApp.app();
		String text =
			"Workspace: " + ClientApp.Workspace().getTitleName() + "\n " +
			"ResSim System: " + _currentReservoir.getSystem().getName() + "\n " +
			"Reservoir: " + _currentReservoir.getName() + "\n " +
			"Storage \n ";
		PageText printTitle = new PageText(text, 0);
		_elevationTable.setPrintTitle(printTitle);

		//Initial conic depth:
		ParamDouble conicDepth = new ParamDouble();
		_storage.getInitialConicDepth(conicDepth);
		_jTxt_initialConicDepth.setValue(conicDepth);
		//Radio buttons:
		if (_storage.useConicInterpolation())
		{
			// The listener is removed while the button is set so itemStateChanged does not also
			// switch modes; the mode is then applied explicitly just below.
			_jRadio_conicInterp.removeItemListener(this);
			_jRadio_conicInterp.setSelected(true);
			_jRadio_conicInterp.addItemListener(this);
			enableConicMode();
		}
		else
		{
			_jRadio_linearInterp.removeItemListener(this);
			_jRadio_linearInterp.setSelected(true);
			_jRadio_linearInterp.addItemListener(this);
			enableLinearMode();
		}

		updatePlot();
		if (_parent != null)
		{
			_parent.updateUnitSystem(this);
		}
		setModified(false);
	}//end fillPanel

	public void clearPanel()
	{
	}

	public void refresh()
	{
		if (!areControlsCreated())
		{
			return;
		}
		Window w = SwingUtilities.windowForComponent(this);
		// Units are picked up only when the panel sits in a ReservoirJFrame. The existing curve
		// objects are reused, so their data survives the reconfigure.
		if (w instanceof ReservoirJFrame)
		{
			ReservoirJFrame frame = (ReservoirJFrame)w;
			units = frame.getUnits();
			configurePlotPanel(_g2dpanel);
			Vector curves = new Vector();
			curves.addElement(_storagePlotArray);
			curves.addElement(_areaPlotArray);
			_g2dpanel.setPlotObjects(curves);
		}
	}

	/**
	 *   Save data controls to Storage model
	 */
	@Override
	public boolean savePanel()
	{
		if (!areControlsCreated())
		{
			return true;
		}
		// Commits any cell still being edited, so its value is included in what is read below.
		_elevationTable.commitEdit(true);
		boolean conicMode = _jRadio_conicInterp.isSelected();
		_storage.setUseConicInterpolation(conicMode);

		//Table:
		if (conicMode)
		{
			// The old elevation-area values are cleared first so rows deleted from the table do
			// not survive the save.
			_storage.clearConicElevationAreaValues();
			PairedValues elevStorPair = new PairedValues();
			PairedValues elevAreaPair = new PairedValues();
			((StorageTableModel)_elevationTable.getModel()).storeData(elevStorPair,
					elevAreaPair);
			if (elevAreaPair != null)
			{
				_storage.setConicElevationAreaValues(elevAreaPair);
			}
			// NEGATIVE_INFINITY is the missing-value marker used throughout this panel. It is
			// stored when the table has no first storage value.
			double firstStorageValue = Double.NEGATIVE_INFINITY;
			if (elevStorPair != null && elevStorPair.size() > 0)
			{
				firstStorageValue = elevStorPair.getYValue(0);
			}
			_storage.setFirstStorageValue(firstStorageValue);
			double userConicDepth = _jTxt_initialConicDepth.getValue();
			_storage.setInitialConicDepth(userConicDepth);

			PairedValues elevAreaPair2 = _storage.getConicElevationAreaValues();
			// Returning false reports the failed save. The interpolation mode, curve, first
			// storage and conic depth set above stay as stored.
			if (!(elevAreaPair2.canInterpX() && elevAreaPair2.canInterpY()))
			{
				String msg =
					"Elevation and Area values of your function must be a continuously increasing sequence.";
				String title = "Capacity Curve Error";
				JOptionPane.showMessageDialog(this, msg, title, JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}
		else
		{ //LINEAR FUNCTION
			@SuppressWarnings("unused")
			Vector deleteme = new Vector();
			// The capacity records are rebuilt entirely from the table rows, so removed rows
			// disappear.
			_storage.emptyCapacityVector();
			@SuppressWarnings("unchecked")
			Vector<Vector> cell = _elevationTable.getCells();
			for (int i = 0; i < cell.size(); i++)
			{
				if (cell.elementAt(i) != null)
				{
					if (cell.elementAt(i).size() >= 3)
					{
						Object obj0 = cell.elementAt(i).elementAt(0);
						Object obj1 = cell.elementAt(i).elementAt(1);
						Object obj2 = cell.elementAt(i).elementAt(2);

						double elev = RMAIO.parseDouble(obj0);
						double storage = RMAIO.parseDouble(obj1);
						double area = RMAIO.parseDouble(obj2);

						// A row is kept if any one of its three values is present; only fully
						// blank rows are dropped.
						if (elev != Double.NEGATIVE_INFINITY || area != Double.NEGATIVE_INFINITY
								|| storage != Double.NEGATIVE_INFINITY)
						{
							CapacityRecord r = new CapacityRecord(elev, storage, area);
							_storage.addCapacityRecord(r);
						}//there are some valid data in this row
					}
				}
			}//done assembling capacity records

			PairedValues elevStorPair = _storage.getElevationStorageValues();
			//Check for continuously increasing:
			if (!(elevStorPair.canInterpX() && elevStorPair.canInterpY()))
			{
				String msg =
					"Elevation and Storage values of your function must be a continuously increasing sequence.";
				String title = "Storage Curve Error";
				JOptionPane.showMessageDialog(this, msg, title, JOptionPane.WARNING_MESSAGE);
				return false;
			}

			// The elevation-area curve is checked only when the reservoir has evaporation.
			if (_storage.hasEvap())
			{
				//Check for continuously increasing:
				PairedValues elevAreaPair = _storage.getElevationAreaValues();
				if (!(elevAreaPair.canInterpX() && elevAreaPair.canInterpY()))
				{
					String msg =
						"Reservoir has Evaporation.\nElevation and Area values of your function must be a continuously increasing sequence.";
					String title = "Storage Curve Error";
					JOptionPane.showMessageDialog(this, msg, title, JOptionPane.WARNING_MESSAGE);
					return false;
				}

			}

		}
		updatePlot();
		return true;
	} //end savePanel

	//======================================================================

	SimplePairedValuesData createStoragePlot()
	{
		SimplePairedValuesData plotArray = new SimplePairedValuesData();
		plotArray.xunits = "Stor (%S)";
		plotArray.yunits = "Elev (%S)";
		plotArray.setXAxisType(0);
		plotArray.resetData();
		// The data pairs hold elevation as X, so plotting X against Y puts elevation on the
		// vertical axis named Elev.
		plotArray.setPlotXvsY(true);
		return plotArray;
	}

	SimplePairedValuesData createAreaPlot()
	{
		SimplePairedValuesData plotArray = new SimplePairedValuesData();
		plotArray.xunits = "Area (%S)";
		plotArray.yunits = "Elev (%S)";
		plotArray.setXAxisType(0);
		plotArray.resetData();
		plotArray.setPlotXvsY(true);
		return plotArray;
	}//end createAreaPlot

	void configurePlotPanel(G2dPanel g2dpanel)
	{
		//Current g2dPanel display:
		PlotDefaults originalPlotDefaults = PlotDefaultsManager.getDefaults();
		// Panel configuration reads the global plot defaults, so HotPlotDefaults are installed
		// just for this call and the previous defaults are restored afterwards.
		PlotDefaultsManager.setDefaults(new HotPlotDefaults());

		// Initialize plot:
		G2dPanelProp pp = new G2dPanelProp(); //one wrapper for the whole panel
		pp.hasTitle = false;
		pp.hasToolbar = false;
		pp.hasLegend = false;

		G2dPlotProp p0 = new G2dPlotProp();
		p0.hasXScroll = false;
		p0.hasYScroll = false;
		p0.x1AxisProp.name = "Stor (%S)";
		p0.y1AxisProp.name = "Elev (%S)";
		// Both plots reverse their elevation axis in the same way, so the two curves line up.
		p0.y1AxisProp.isReversed = true;
		pp.addPlotProp(p0);

		G2dPlotProp p1 = new G2dPlotProp();
		p1.row = 1;
		p1.hasXScroll = false;
		p1.hasYScroll = false;
		p1.x1AxisProp.name = "Area (%S)";
		p1.y1AxisProp.name = "Elev (%S)";
		p1.y1AxisProp.isReversed = true;
		pp.addPlotProp(p1);
		g2dpanel.configurePanel(pp);
		hec.gfx2d.PlotDefaultsManager.setDefaults(originalPlotDefaults);
	}

//Methods for handling user interaction with the table and radio buttons:
	@Override
	public void editingCanceled(ChangeEvent e)
	{
	}

	/**
	 *   After user interacts with elevation table.
	 */
	@Override
	public void editingStopped(ChangeEvent e)
	{
		// Conic storage is recomputed before replotting so the plot uses the updated storage
		// column.
		if (_jRadio_conicInterp.isSelected())
		{ //conic storage affected by changes in elevation area curve.
			recomputeConicStorage();
		}
		//update display:
		replot();
	}

	/**
	 *   User has just updated the elevation-area table.
	 * Recomputes the storage column from the elevation-area curve.
	 */
	private void recomputeConicStorage()
	{
		// The recompute is done only while the conic model is installed; in linear mode the
		// storage column is user data.
		if (_conicTableModel != _elevationTable.getModel())
		{
			return;
		}
		double conicDepth = _jTxt_initialConicDepth.getValue();
		// In conic mode the cell at row 0, column 1 is the only storage cell left editable; its
		// value seeds every computed storage below it.
		Object elevationObj = _conicTableModel.getValueAt(0, 1);
		if (elevationObj instanceof ParamDouble)
		{
			ParamDouble elevation = (ParamDouble)elevationObj;
			double elev = elevation.getValue();
			@SuppressWarnings("unchecked")
			Vector<Vector> rows = _conicTableModel.getDataVector();
			PairedValues rawOldElevationAreaValues = new PairedValues();
			PairedValues rawElevationStorageValues = new PairedValues();
			//We require fresh product of user settings in entry boxes.
			_conicTableModel.storeData(rawElevationStorageValues, rawOldElevationAreaValues);
			double[] oldStorageArray = Storage.getConicStorageArray(rawOldElevationAreaValues,
					elev, conicDepth);
			double[] oldElevationArray = rawOldElevationAreaValues.getXArray();
			int rowCount = rows.size();
			int oldStorageIndex = 0;
			// Starting at row 1 leaves the user's row-0 storage untouched, so it is never
			// overwritten with a computed value.
			for (int r = 1; r < rowCount; r++)
			{
				Vector<Object> row = rows.elementAt(r);
				if (row.size() < 3)
				{
					continue;
				}
				boolean match = false;
				Object cell = row.elementAt(0);
				if (cell instanceof ParamDouble)
				{
					double newElev = ((ParamDouble)cell).getValue();
					if (newElev != Double.NEGATIVE_INFINITY)
					{
						//find equal in old elevation table:
						while (oldStorageIndex < oldElevationArray.length)
						{
							if (newElev > oldElevationArray[oldStorageIndex])
							{
								oldStorageIndex++;
							}
							else
							{
								break;
							}
						}
						//must still be in bounds and equal, if it matches
						if (oldStorageIndex < oldElevationArray.length
								&& newElev == oldElevationArray[oldStorageIndex])
						{
							ParamDouble clone = null;
							try
							{
								// The row-0 cell is cloned so each computed storage keeps that
								// cell's ParamDouble type; if cloning fails the row is left
								// unchanged rather than blanked.
								clone = (ParamDouble)elevation.clone();
							}
							catch (Exception e)
							{
								continue; //skip over this row, do not change it.
							}
							if (clone != null)
							{
								clone.setValue(oldStorageArray[oldStorageIndex]);
								clone.setPrecision(elevation.getPrecision());
								_conicTableModel.setValueAt(clone, r, 1);
								match = true;
							}
						}
					}
				}
				// Rows with a missing elevation or no matching curve point lose any previous
				// storage, so the column never shows stale values. Rows with fewer than 3 cells
				// are skipped above and keep theirs.
				if (!match)
				{
					//write blank to the cell.
					_conicTableModel.setValueAt("", r, 1);
				}
			}
		}
	}//end recomputeConicStorage

	/**
	 *   Lets the initial conic depth focus listener recompute the conic storage.
	 */
	static void saveStorageFields(JStorageCardPanel panel)
	{
		panel.recomputeConicStorage();
	}

	/**
	 *   Called by both linear and conic options.
	 */
	@Override
	public void itemStateChanged(ItemEvent e)
	{
		// Switching radios fires a DESELECTED event for one button and SELECTED for the other;
		// ignoring DESELECTED applies the mode change only once.
		if (e.getStateChange() == ItemEvent.DESELECTED)
		{
			return;
		}
		Object source = e.getSource();
		if (source == _jRadio_linearInterp || source == _jRadio_conicInterp)
		{
			if (_jRadio_conicInterp.isSelected())
			{ //Note that both radios share a group.
				enableConicMode();
			}
			else
			{
				enableLinearMode();
			}
		}
	}//end itemStateChanged

	private void enableConicMode()
	{
		// The conic table is filled from the linear data only when it is empty, so switching modes
		// back and forth keeps the user's conic entries.
		if (_conicTableModel.isEmpty())
		{//fill the conic table from the linear data:
			double conicDepth = _jTxt_initialConicDepth.getValue();
			_conicTableModel.copyConicFromLinear(_linearTableModel, conicDepth);
		}
		applyTableModel(_conicTableModel);
		_parent.updateUnitSystem(this);
		_jLabel_initialConicDepth.setEnabled(true);
		_jTxt_initialConicDepth.setEnabled(true);
		// The whole storage column is disabled first; only then is row 0 re-enabled, so the order
		// of these two calls matters.
		_elevationTable.setColumnEnabled(false, 1);
		_elevationTable.setCellEnabled(true, 0, 1);
		replot();
	}//end enableConicMode

	private void enableLinearMode()
	{
		if (_linearTableModel.isEmpty())
		{//fill the linear table from the conic data:
			_linearTableModel.copyLinearFromConic(_conicTableModel);
		}
		applyTableModel(_linearTableModel);
		_parent.updateUnitSystem(this);
		_jLabel_initialConicDepth.setEnabled(false);
		_jTxt_initialConicDepth.setEnabled(false);
		_elevationTable.setColumnEnabled(true, 1);
		replot();
	} //end enableLinearMode

	/**
	 *   Installs the given model in the table, keeping its row count.
	 */

	private void applyTableModel(StorageTableModel model)
	{
		// Setting a new model can shrink the table; the earlier row count is restored so blank
		// entry rows are kept.
		int origNumRows = _elevationTable.getNumRows();
		_elevationTable.setModel(model);
		_elevationTable.setDoubleCellEditor(0); //elevation accepts any number.
		_elevationTable.setUnitsHeaderRenderer();
		for (int col = 1; col < 3; col++)
		{
			// Storage and area editors reject negative values, while elevation accepts any number.
			RmaJDecimalField editor = _elevationTable.setDoubleCellEditor(col);
			if (editor != null)
			{
				editor.setMinValue(0.0);
			}
		}
		//setting the model may reduce the row count; restore it:
		if (_elevationTable.getNumRows() < origNumRows)
		{
			_elevationTable.setNumRows(origNumRows);
		} //end if

	} //end applyTableModel

	public RmaJTable getCapacityTable()
	{
		return _elevationTable;
	} //end getCapacityTable

	public void replot()
	{
		updatePlot();
	}

	private void updatePlot()
	{
		PairedValues elevStorPair = new PairedValues();
		PairedValues elevAreaPair = new PairedValues();
		((StorageTableModel)_elevationTable.getModel()).storeData(elevStorPair,
				elevAreaPair);
		// Resetting before the early returns clears curves left over from earlier data.
		_storagePlotArray.resetData();
		_areaPlotArray.resetData();
		if (elevStorPair == null || elevAreaPair == null)
		{
			return;
		}
		if (_jRadio_conicInterp.isSelected())
		{
			int numInterps = 100;
			double initDepth = _jTxt_initialConicDepth.getParamValue().getValue();
			ParamDouble param = new ParamDouble();
			elevStorPair.getYValue(0, param);
			double elev = param.getValue();
			// Without a first storage value no conic curve can be built. Both plots stay empty
			// because their data was reset above.
			if (elev == Double.NEGATIVE_INFINITY)
			{
				return; //nothing to plot
			}
			double[] oldStorageArray = Storage.getConicStorageArray(elevAreaPair, elev, initDepth);
			double[] oldElevationArray = elevAreaPair.getXArray();
			// At least two elevations are needed to form a range; with fewer, the storage pairs
			// from the table are plotted as they are.
			if (oldElevationArray != null && oldElevationArray.length > 1)
			{
				// With elevations from 100 to 150, stepZ is 50 / 100 = 0.5, and the computed
				// points run upward from 100.5 in steps of 0.5.
				double stepZ = (oldElevationArray[oldElevationArray.length - 1] - oldElevationArray[0])
							   / numInterps;
				elevStorPair.clearValues();
				double z = elevAreaPair.getXValue(0);
				// Here elev holds the row-0 storage, so the curve starts at the lowest elevation
				// paired with that storage.
				elevStorPair.addPair(z, elev);
				for (int i = 0; i < numInterps + 1; i++)
				{
					z += stepZ;
					double storage = Storage.getConicStorageForElevation(z, elevAreaPair,
							oldStorageArray, elev, initDepth);
					elevStorPair.addPair(z, storage);
				}
			}
		}//conic part.

		_storagePlotArray.name = "Storage Capacity";
		_storagePlotArray.lineStyleName = "STORAGE";
		_areaPlotArray.name = "Area";
		_areaPlotArray.lineStyleName = "AREA";
		_storagePlotArray.setData(elevStorPair);
		_areaPlotArray.setData(elevAreaPair);
	}//end updatePlot

	//######### inner classes ##################################################
	class MyG2dPanel extends G2dPanel
	{
		public void showPopupPlot()
		{
			G2dDialog pPlot = createPopupPlot();
			String dialogTitle = "Storage Capacity: ";
			if (_currentReservoir != null && _currentNode != null)
			{
				dialogTitle = dialogTitle + _currentReservoir.getName() + "-" +
							  _currentNode.getElement().getName();
			}
			pPlot.setTitle(dialogTitle);
			pPlot.setVisible(true);
		}

		private MyG2dPanel()
		{
			super();
		}
	}//end inner class MyG2dPanel

}//end class JStorageCardPanel
