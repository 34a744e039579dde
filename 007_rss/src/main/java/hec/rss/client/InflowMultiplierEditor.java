/*
 * Dialog that edits an alternative's inflow multiplier settings: whether multipliers are used,
 * whether one global value or per-location values apply, and a multiplier for each junction local
 * flow. loadForm fills a three-column table with one row per local flow of each junction in the
 * alternative's system, then copies the stored settings into the controls. saveForm writes the
 * controls back to the alternative as a type code, a global value and a list of
 * InflowLocationFactor entries. The checkbox and radio buttons decide which controls can be
 * edited, and each change re-syncs them and repaints the optional products window, which reads
 * this editor's table live.
 */
package hec.rss.client;

import hec.rss.model.InflowLocationFactor;
import hec.rss.model.JunctionElement;
import hec.rss.model.RssAlt;
import hec.rss.model.RssSystem;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.table.TableRowSorter;

import rma.swing.ButtonCmdPanel;
import rma.swing.EnabledJPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJDecimalField;
import rma.swing.RmaJDialog;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;
import rma.swing.table.RmaTableModel;
import rma.util.RMAIO;

public class InflowMultiplierEditor extends RmaJDialog
{
	/**
	 * Base title; setModified appends "*" to it when there are unsaved changes.
	 */
	private static String _title = "Inflow Multipliers";
	/**
	 * Alternative that loadForm reads from and saveForm writes to; when null, the table stays
	 * empty and saveForm does nothing.
	 */
	private RssAlt _alt;
	private RmaJCheckBox _useInflowMultiplierCheck;
	private RmaJRadioButton _globalRadio;
	private RmaJDecimalField _globalMultiFld;
	private RmaJRadioButton _multiLocationRadio;
	private RmaJTable _locationTable;
	private ButtonCmdPanel _cmdPanel;
	protected boolean _canceled;
	/**
	 * Holds both radio buttons, the global field and the table; it is enabled only while the "Use
	 * Inflow Multipliers" checkbox is selected.
	 */
	private EnabledJPanel _compPanel;
	/**
	 * Owning dialog, kept so the static getAltEditor accessor can hand it out.
	 */
	private RmaJDialog _altEditor;
	private JButton _restoreDefaultBtn;
	private JButton _showProductBtn;
	/**
	 * Most recent products window, or null until showProductsAction first opens one;
	 * repaintProductWindow uses it.
	 */
	private ShowProductsWindow _spw;

	/**
	 * Constructor
	 * 
	 * @param parent
	 *            the alternative editor dialog that owns this dialog
	 * @param alt
	 *            the alternative being edited
	 */
	public InflowMultiplierEditor(RmaJDialog parent, RssAlt alt)
	{
		// Opens as a modal dialog over the owning editor.
		super(parent, _title, true);
		_alt = alt;
		_altEditor = parent;
		layoutComponents();
		addListeners();
		// loadForm runs after addListeners, so the table edits it makes reach the table model
		// listener; it ends by clearing the modified flag.
		loadForm();

		this.pack();
		this.setLocationRelativeTo(this.getParent());
	}

	/** Layout the components */
	private void layoutComponents()
	{
		GridBagConstraints constraints;

		// Main window
		this.getContentPane().setLayout(new GridBagLayout());

		String mainLabel = "The Inflow Multiplier(s) will be applied to each inflow time series to increase or decrease the entering flows";
		JLabel description = new JLabel(mainLabel);
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.gridwidth = 2;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = RmaInsets.INSETS5505;
		this.getContentPane().add(description, constraints);

		_useInflowMultiplierCheck = new RmaJCheckBox("Use Inflow Multipliers");
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.weightx = 1.0;
		constraints.weighty = 0;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = RmaInsets.INSETS5505;
		this.getContentPane().add(_useInflowMultiplierCheck, constraints);

		_compPanel = new EnabledJPanel(new GridBagLayout());
		_compPanel.setBorder(BorderFactory.createTitledBorder(""));
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.gridwidth = 2;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = RmaInsets.INSETS5505;
		this.getContentPane().add(_compPanel, constraints);

		// Row index within _compPanel; the global-multiplier panel goes in row 1 and the location
		// panel in row 2.
		int row = 1;
		JPanel panel = new JPanel(new GridBagLayout());
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = row;
		constraints.weightx = 1.0;
		constraints.weighty = 0;
		constraints.gridwidth = 1;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = RmaInsets.INSETS5505;
		_compPanel.add(panel, constraints);

		_globalRadio = new RmaJRadioButton("Global Multiplier");
		_globalRadio.setMnemonic('G');
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = RmaInsets.INSETS5505;
		panel.add(_globalRadio, constraints);

		_globalMultiFld = new RmaJDecimalField();
		_globalMultiFld.setValue(1.);
		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.weighty = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = RmaInsets.INSETS5505;
		panel.add(_globalMultiFld, constraints);

		panel = new JPanel(new GridBagLayout());
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 2;
		constraints.weightx = 1.0;
		constraints.weighty = 1.0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = RmaInsets.INSETS5505;
		_compPanel.add(panel, constraints);

		_multiLocationRadio = new RmaJRadioButton("Multipliers by Location");
		_multiLocationRadio.setMnemonic('m');
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = RmaInsets.INSETS5505;
		panel.add(_multiLocationRadio, constraints);

		String columnNames[] =
		{ "Junction", "Local Flow Name", "Multiplier" };
		// Columns hold the JunctionElement, the InflowMultiplierChoice for one local flow, and the
		// multiplier value; saveForm, loadForm and the products window all rely on this column
		// order.
		_locationTable = new RmaJTable(this, columnNames)
		{
			public boolean isCellEditable(int row, int col)
			{
				// Only the multiplier column is editable, and only when using
				// multipliers by location
				if (!_useInflowMultiplierCheck.isSelected())
				{
					return false;
				}
				if (!_multiLocationRadio.isSelected())
				{
					return false;
				}
				return (col == 2);
			}

			// Calls to setEnabled have no effect, so the table's enabled state never changes;
			// whether a cell can be edited is decided only by isCellEditable above.
			public void setEnabled(boolean value)
			{
				return;
			}

			/**
			 * Solely to increase height
			 */
			public Dimension getPreferredScrollableViewportSize()
			{
				Dimension d = super.getPreferredScrollableViewportSize();
				int rowHeight = _locationTable.getRowHeight();
				// Forces the visible height to ten rows, whatever the row count; the width still
				// comes from the superclass.
				d.height = 10 * rowHeight;
				return d;
			}

			public String getToolTipText(MouseEvent me)
			{
				// getValueAt on the table takes view indices, so the row from rowAtPoint can be
				// used directly even when the rows are sorted.
				int row = rowAtPoint(me.getPoint()); // real row
				if (row == -1)
				{
					return super.getToolTipText(me);
				}
				int column = columnAtPoint(me.getPoint());
				if (column == 0)
				{
					// The junction column shows the junction's description, turned into HTML by
					// RMAIO.toHtmlString, as its tooltip.
					JunctionElement elem = (JunctionElement) getValueAt(row, 0);
					String descr = elem.getDescription();
					String htmlStr = RMAIO.toHtmlString(descr);
					return htmlStr;
				}
				return super.getToolTipText(me);
			}

		};
		RmaTableModel tm = (RmaTableModel) _locationTable.getModel();
		tm.setColumnClass(0, Object.class);
		tm.setColumnClass(1, Object.class);
		// Declaring column 2 as Double lets the row sorter order the multipliers as numbers
		// instead of as text.
		tm.setColumnClass(2, Double.class);
		TableRowSorter<RmaTableModel> sorter = new TableRowSorter<RmaTableModel>(tm);
		_locationTable.setRowSorter(sorter);
		// Rows come only from loadForm; the user cannot add or remove them.
		_locationTable.setAddRemoveEnabled(false);
		_locationTable.setDoubleCellEditor(2);

		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 1;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.insets = RmaInsets.INSETS5505;
		panel.add(_locationTable.getScrollPane(), constraints);

		// Row 10 puts the button panel and the command panel below everything else; GridBagLayout
		// gives no space to the empty rows in between.
		row = 10;
		panel = new JPanel(new GridBagLayout());
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = row;
		constraints.weightx = 1.0;
		constraints.weighty = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = RmaInsets.INSETS5555;
		this.getContentPane().add(panel, constraints);

		_restoreDefaultBtn = new JButton("Restore Defaults");
		_restoreDefaultBtn.setMnemonic('R');
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = RmaInsets.INSETS5505;
		panel.add(_restoreDefaultBtn, constraints);

		_showProductBtn = new JButton("Show Product");
		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 0;
		constraints.weightx = 0;
		constraints.weighty = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets = RmaInsets.INSETS5505;
		panel.add(_showProductBtn, constraints);

		_cmdPanel = new ButtonCmdPanel(12);
		constraints = new GridBagConstraints();
		constraints.gridx = 1;
		constraints.gridy = 10;
		constraints.weightx = 1.0;
		constraints.weighty = 0;
		constraints.anchor = GridBagConstraints.SOUTHWEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = RmaInsets.INSETS5555;
		this.getContentPane().add(_cmdPanel, constraints);

		// Grouping makes the two radio buttons mutually exclusive; neither is selected until
		// loadForm picks one.
		ButtonGroup bg = new ButtonGroup();
		bg.add(_globalRadio);
		bg.add(_multiLocationRadio);

		// Starts disabled to match the checkbox, which starts unselected; useInflowCheckAction
		// changes it later.
		_compPanel.setEnabled(false);

		// Runs once with neither radio selected and the box unchecked, so the global field starts
		// disabled.
		radioSelectionChangedAction();
	}

	/** Add the listeners */
	private void addListeners()
	{
		RadioSelectionListener ril = new RadioSelectionListener(this);
		_globalRadio.addActionListener(ril);
		_multiLocationRadio.addActionListener(ril);
		_cmdPanel.addCmdPanelListener(new MainCmdPanelListener(this));
		_useInflowMultiplierCheck.addActionListener(new UseInflowCheckListener(this));
		_showProductBtn.addActionListener(new ShowProductsButtonListener(this));
		_restoreDefaultBtn.addActionListener(new InflowMultiplierRestoreListener(this));
		_locationTable.getModel().addTableModelListener(new InflowMultiplierTableListener(this));
		_globalMultiFld.getDocument().addDocumentListener(new InflowMultiplierDocumentListener(this));
	}

	/**
	 * Repaints the products table only when the window exists and is showing; because that table
	 * computes its cells on request, the repaint makes it show the current editor values.
	 */
	protected void repaintProductWindow()
	{
		if (_spw == null)
		{
			return;
		}
		if (!_spw.isVisible())
		{
			return;
		}

		// Get it to recompute
		_spw._productsTable.repaint();
	}

	/** Show the products window */
	protected void showProductsAction()
	{
		// Commits any cell edit in progress so the new window reads committed multipliers; each
		// call builds a new window and replaces _spw.
		_locationTable.commitEdit(true);
		_spw = new ShowProductsWindow(this, this, _locationTable);
		_spw.setVisible(true);
	}

	/** Set back to the default values */
	protected void restoreDefaultsAction()
	{
		// Sets every row's multiplier back to 1.0; the global field, checkbox and radio buttons
		// are left unchanged.
		int rows = _locationTable.getRowCount();
		_locationTable.commitEdit(true);
		for (int row = 0; row < rows; row++)
		{
			_locationTable.setValueAt(new Double(1.), row, 2);
		}
	}

	/** Use or not use the defaults */
	protected void useInflowCheckAction()
	{
		// The panel follows the checkbox, and the global field is enabled only when the box is
		// checked and the global radio is selected.
		_compPanel.setEnabled(_useInflowMultiplierCheck.isSelected());

		boolean enabled = _globalRadio.isSelected();
		if (!_useInflowMultiplierCheck.isSelected())
		{
			enabled = false;
		}

		_globalMultiFld.setEnabled(enabled);
		// The table is repainted so cells show the editable state that isCellEditable now reports.
		_locationTable.repaint();
		repaintProductWindow();
	}

	/** Make sure that the user believes what they have entered */
	protected boolean userEnteredValues()
	{
		_locationTable.commitEdit(true);

		boolean allDefault = true;

		// Any values specifically? They must be default if not entered.
		// Determine if they are using global or individual
		if (!_globalRadio.isSelected())
		{
			int rows = _locationTable.getRowCount();
			for (int row = 0; row < rows; row++)
			{
				Object obj = _locationTable.getValueAt(row, 2);
				// Cells may hold a Double or, after editing, another object, so the value is
				// parsed with RMAIO.parseDouble; the first value other than 1.0 ends the scan.
				double multiplier = RMAIO.parseDouble(obj);
				if (multiplier != 1.)
				{
					allDefault = false;
					break;
				}
			}
		}
		else
		{
			if (_globalMultiFld.getValue() != 1.)
			{
				allDefault = false;
			}
		}

		// They entered only the default values, yet they have the box checked
		if (allDefault && _useInflowMultiplierCheck.isSelected())
		{
			int ans = JOptionPane.showConfirmDialog(this, "<html>The <b>" + _useInflowMultiplierCheck.getText() + "</b> is selected but only default values are entered.<br>"
					+ "Continuing will unselect " + _useInflowMultiplierCheck.getText(), "Defaults Specified", JOptionPane.OK_CANCEL_OPTION);
			if (ans != JOptionPane.OK_OPTION)
			{
				return false;
			}
			// doClick unchecks the box and fires its action listeners, just as a user click would.
			_useInflowMultiplierCheck.doClick(0);
		}
		return true;
	}

	/** Global or unique multipliers? */
	protected void radioSelectionChangedAction()
	{
		// Commits any edit in progress before switching modes, so a half-typed value is kept in
		// the table.
		_locationTable.commitEdit(true);
		boolean enabled = _globalRadio.isSelected();
		if (!_useInflowMultiplierCheck.isSelected())
		{
			enabled = false;
		}

		_globalMultiFld.setEnabled(enabled);
		_locationTable.repaint();
		repaintProductWindow();
	}

	/***
	 * Save the values that were put in the components on the form.
	 */
	public void saveForm()
	{
		if (_alt == null)
		{
			return;
		}
		// The type code is 0 for global and 1 for by-location; loadForm reads it back with the
		// same meaning.
		_alt.setUsingInflowFactors(_useInflowMultiplierCheck.isSelected());
		if (_globalRadio.isSelected())
		{
			_alt.setInflowFactorType(0);
		}
		else
		{
			_alt.setInflowFactorType(1);
		}
		// The global value and every row's multiplier are saved in either mode, so switching modes
		// later keeps both sets of numbers.
		_alt.setGlobalInflowFactor(_globalMultiFld.getValue());
		int rows = _locationTable.getRowCount();
		List<InflowLocationFactor> locationInflowFactors = new ArrayList<InflowLocationFactor>();
		for (int row = 0; row < rows; row++)
		{
			JunctionElement elem = (JunctionElement) _locationTable.getValueAt(row, 0);
			RssSystem system = elem.getSystem();
			// Each row is keyed by its junction's key string from the system; loadForm matches
			// rows against this key when reloading.
			String key = system.getKeyStringForObject(elem);
			
			InflowMultiplierChoice multiMCH = (InflowMultiplierChoice) _locationTable.getValueAt(row, 1);

			Object obj = _locationTable.getValueAt(row, 2);
			double multiplier;
			// Unedited cells hold the Double placed by loadForm; any other object is parsed
			// instead.
			if (obj instanceof Double)
			{
				multiplier = (Double)obj;
			}
			else
			{
				multiplier = RMAIO.parseDouble(obj);
			}
			InflowLocationFactor multiplierForm = new InflowLocationFactor(key, multiMCH.toString(), multiplier);
			locationInflowFactors.add(multiplierForm);
		}
		_alt.setLocationInflowFactors(locationInflowFactors);
		// Marks the alternative as changed and clears this dialog's own modified flag and title
		// star.
		_alt.setModified(true);
		this.setModified(false);
	}

	/***
	 * Load the values from the alternative into the form. Null alternative means just clear it out
	 */
	private void loadForm()
	{
		// Clears the table first, so reloading never leaves duplicate rows.
		_locationTable.deleteCells();
		if (_alt == null)
		{
			return;
		}

		// Get the junctions and their local flow names
		RssSystem system = _alt.getSystem();
		// Sets the alternative on the system before reading its junctions.
		system.setAlternative(_alt);
		List v = system.getElementVectorByClass(JunctionElement.class);
		int nJunctions = v.size();
		for (int iJct = 0; iJct < nJunctions; iJct++)
		{
			JunctionElement jct = (JunctionElement) v.get(iJct);
			// Must have local flows to be considered
			Vector junctionLFVector = jct.getLocalFlowVector();
			int numLF = junctionLFVector.size();
			// Junctions without local flows get no row; a junction with several local flows gets
			// one row for each, each starting at a multiplier of 1.0.
			if (numLF == 0)
			{
				continue;
			}
			for (int iLF = 0; iLF < numLF; iLF++)
			{
				String[] localFlowArray = (String[]) junctionLFVector.get(iLF);
				// junction, local flow, multiplier
				Vector rowData = new Vector(3);
				rowData.add(jct);
				InflowMultiplierChoice mch = new InflowMultiplierChoice(this, localFlowArray);
				rowData.add(mch);
				rowData.add(new Double(1.));

				_locationTable.appendRow(rowData);
			}
		}
		// setSelected does not fire action events, so the enabled state is synced by calling
		// radioSelectionChangedAction and useInflowCheckAction directly afterwards.
		_useInflowMultiplierCheck.setSelected(_alt.isUsingInflowFactors());
		// type 1 means multipliers by location
		if (_alt.getInflowFactorType() == 1)
		{
			_multiLocationRadio.setSelected(true);
		}
		else
		{
			_globalRadio.setSelected(true);
		}
		radioSelectionChangedAction();
		useInflowCheckAction();
		double multiplier = _alt.getGlobalInflowFactor();
		_globalMultiFld.setValue(multiplier);

		// Go through the table, put individual multipliers
		List<InflowLocationFactor> locationFactors = _alt.getLocationInflowFactors();
		int rows = _locationTable.getRowCount();
		int size = locationFactors.size();
		for (int i = 0; i < size; i++)
		{
			InflowLocationFactor mf = locationFactors.get(i);
			if (mf == null)
			{
				continue;
			}
			for (int row = 0; row < rows; row++)
			{
				JunctionElement tableJct = (JunctionElement) _locationTable.getValueAt(row, 0);
				RssSystem tableSystem = tableJct.getSystem();
				String tableKeyStr = tableSystem.getKeyStringForObject(tableJct);
				if (tableKeyStr.equals(mf.getJunctionId()))
				{
					InflowMultiplierChoice multiMCH = (InflowMultiplierChoice) _locationTable.getValueAt(row, 1);
					if (multiMCH.toString().equalsIgnoreCase(mf.getLocalFlowName()))
					{
						_locationTable.setValueAt(mf.getFactor(),row, 2);
					}
				}
			}
		}
		this.setModified(false);
	}

	/**
	 * Was the form cancelled?
	 * 
	 * @return true if the dialog was cancelled
	 */
	public boolean isCanceled()
	{
		return _canceled;
	}

	/**
	 * Returns true exactly when the "Use Inflow Multipliers" checkbox is selected.
	 */
	public boolean hasDefaultInflows()
	{
		if(_useInflowMultiplierCheck.isSelected())
		{
			return true;
		}
		else
		return false;
	}
	
	/**
	 * Keeps the title in step with the modified flag, for example "Inflow Multipliers*" while
	 * changes are unsaved.
	 */
	public void setModified(boolean mod)
	{
		super.setModified(mod);
		if(mod)
		{
			this.setTitle(_title+"*");
		}
		else
		{
			this.setTitle(_title);
		}
	}
	/*
	 * Static entry points that take the editor explicitly, letting the command panel listener
	 * reach the editor's private state.
	 */
	static void reloadForm(InflowMultiplierEditor editor)
	{
		editor.loadForm();
	}

	static RssAlt getAlt(InflowMultiplierEditor editor)
	{
		return editor._alt;
	}

	static RmaJDialog getAltEditor(InflowMultiplierEditor editor)
	{
		return editor._altEditor;
	}

	/**
	 * Modeless window whose table stores no data of its own: each cell is computed on request from
	 * the editor's location table, radio buttons and global field.
	 */
	class ShowProductsWindow extends JDialog
	{
	private RmaJTable _productsTable;
	private final InflowMultiplierEditor editor;

		public ShowProductsWindow(InflowMultiplierEditor editor, InflowMultiplierEditor f, RmaJTable table)
		{
			super(f, "Inflow Products", false);
			this.editor = editor;
			// Stores the given table as the editor's location table, which the products table
			// reads every cell from; showProductsAction passes the editor's own table.
			editor._locationTable = table;
			buildControls();
			// addListeners must follow buildControls, because buildControls creates the command
			// panel that addListeners attaches to.
			addListeners();
			this.pack();
			this.setLocationRelativeTo(f);
		}

		/** Build controls and layout dialog on the screen */
		protected void buildControls()
		{
			GridBagConstraints constraints;

			/** The main window in which everything will be displayed */
			this.getContentPane().setLayout(new GridBagLayout());

			String[] columnNames =
			{ "Junction", "Local Flow Name", "Factor", "Multiplier", "Product" };
			_productsTable = new RmaJTable(this, columnNames)
			{
				public Object getValueAt(int row, int col)
				{
					if (col == 0 || col == 1)
					{
						// Rows line up with the editor table's view order, so sorting that table
						// also reorders this one.
						return editor._locationTable.getValueAt(row, col);
					}
					JunctionElement elem = (JunctionElement) editor._locationTable.getValueAt(row, 0);

					InflowMultiplierChoice mch = (InflowMultiplierChoice) editor._locationTable.getValueAt(row, 1);
					double globalFactor;
					// In global mode every row shows the global field's value as its multiplier;
					// otherwise the row's own value from column 2 is used.
					if (editor._globalRadio.isSelected())
					{
						globalFactor = editor._globalMultiFld.getValue();
					}
					else
					{
						Object obj = editor._locationTable.getValueAt(row, 2);
						globalFactor = RMAIO.parseDouble(obj);
					}
					if (col == 2)
					{
						// The factor is element 1 of the choice's items, parsed as a number and
						// passed through RMAIO.setPrecision with 5.
						String[] items = InflowMultiplierChoice.getItems(mch);
						double dVal = RMAIO.parseDouble(items[1]);
						return RMAIO.setPrecision(dVal, 5);
					}
					else if (col == 3)
					{
						return RMAIO.setPrecision(globalFactor, 5);
					}
					else if (col == 4)
					{
						String[] items = InflowMultiplierChoice.getItems(mch);
						double dVal = RMAIO.parseDouble(items[1]);
						// For example, a factor of 0.8 with a multiplier of 1.5 gives a product of
						// 1.2.
						double product = dVal * globalFactor;
						return RMAIO.setPrecision(product, 5);
					}
					return null;
				}

				public Dimension getPreferredScrollableViewportSize()
				{
					Dimension d = super.getPreferredScrollableViewportSize();
					int rowHeight = getRowHeight();
					d.height = 10 * rowHeight;
					return d;
				}

				public int getRowCount()
				{
					// The row count always follows the editor's table, so edits made there never
					// need to be copied over.
					return editor._locationTable.getRowCount();
				}

				public boolean isCellEditable(int row, int col)
				{
					return false;
				}

				public String getToolTipText(MouseEvent me)
				{
					int row = rowAtPoint(me.getPoint()); // real row
					if (row == -1)
					{
						return super.getToolTipText(me);
					}
					int column = columnAtPoint(me.getPoint());
					if (column == 0)
					{
						JunctionElement elem = (JunctionElement) editor._locationTable.getValueAt(row, 0);
						String descr = elem.getDescription();
						String htmlStr = RMAIO.toHtmlString(descr);
						return htmlStr;
					}
					// The product tooltip shows the two factors as text, for example "0.8*1.5",
					// rather than their result.
					if (column == 4)
					{
						JunctionElement elem = (JunctionElement) editor._locationTable.getValueAt(row, 0);
						InflowMultiplierChoice mch = (InflowMultiplierChoice) editor._locationTable.getValueAt(row, 1);
						double globalFactor;
						if (editor._globalRadio.isSelected())
						{
							globalFactor = editor._globalMultiFld.getValue();
						}
						else
						{
							Object obj = editor._locationTable.getValueAt(row, 2);
							globalFactor = RMAIO.parseDouble(obj);
						}
						String[] items = InflowMultiplierChoice.getItems(mch);
						return items[1] + "*" + globalFactor;
					}
					return super.getToolTipText(me);
				}

			};
			_productsTable.setDoubleCellEditor(2);
			_productsTable.setDoubleCellEditor(3);
			_productsTable.setDoubleCellEditor(4);
			// All cells are read-only through isCellEditable, and no rows can be added or removed.
			_productsTable.setAddRemoveEnabled(false);

			constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.weightx = 1.0;
			constraints.weighty = 1.0;
			constraints.anchor = GridBagConstraints.NORTHWEST;
			constraints.fill = GridBagConstraints.BOTH;
			constraints.insets = RmaInsets.INSETS5505;
			this.getContentPane().add(_productsTable.getScrollPane(), constraints);

			JPanel panel = new JPanel();
			constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 10;
			constraints.weightx = 1.0;
			constraints.weighty = 0;
			constraints.anchor = GridBagConstraints.SOUTHEAST;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.insets = RmaInsets.INSETS5505;
			this.getContentPane().add(panel, constraints);

			// Add the buttons for show products window
			if (editor._useInflowMultiplierCheck.isSelected())
			{
				// The new command panel replaces the value held in the editor's _cmdPanel field;
				// addListeners reads that field next.
				editor._cmdPanel = new ButtonCmdPanel(256);
				constraints = new GridBagConstraints();
				constraints.gridx = 0;
				constraints.gridy = 0;
				constraints.weightx = 1.0;
				constraints.weighty = 0;
				constraints.anchor = GridBagConstraints.SOUTHWEST;
				constraints.fill = GridBagConstraints.HORIZONTAL;
				constraints.insets = RmaInsets.INSETS5505;
				panel.add(editor._cmdPanel, constraints);
			}
			else
			{
				// Add the buttons for show products window
				JLabel infoLbl = new JLabel("* Product only used in computation if  \"Use Inflow Multipliers\" is checked");
				GridBagConstraints gbc = new GridBagConstraints();
				gbc.gridx = 0;
				gbc.gridy = 0;
				gbc.weightx = 1.0;
				gbc.weighty = 0;
				gbc.anchor = GridBagConstraints.SOUTHEAST;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.insets = RmaInsets.INSETS5505;
				panel.add(infoLbl, gbc);

				editor._cmdPanel = new ButtonCmdPanel(256);
				gbc = new GridBagConstraints();
				gbc.gridx = 1;
				gbc.gridy = 0;
				gbc.weightx = 1.0;
				gbc.weighty = 0;
				gbc.anchor = GridBagConstraints.SOUTHWEST;
				gbc.fill = GridBagConstraints.HORIZONTAL;
				gbc.insets = RmaInsets.INSETS5505;
				panel.add(editor._cmdPanel, gbc);
			}
		}

		/** Add Listeners */
		protected void addListeners()
		{
			// Attaches the window's button handler to the command panel that buildControls just
			// created.
			editor._cmdPanel.addCmdPanelListener(new ShowProductsWindowButtonListener(this));
		}
	}


}
