/*
 * Lists one kind of network element in a two-column table, sorted by name, and links the table to
 * the map and to an editor. fillForm must be called before the dialog is useful. It records the
 * list type and mode and rebuilds _elements, whose index is the table row. Every later row lookup,
 * in editElement and selectGlyphElements, depends on the two staying in step. Listeners added
 * through addReportsTableListener receive the edit requests. The static accessors expose the
 * table, buttons and mode to other classes of this package.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.map.MapGlyph;
import hec.rss.model.DiversionElement;
import hec.rss.model.Element;
import hec.rss.model.JunctionElement;
import hec.rss.model.ReachElement;
import hec.rss.model.ReservoirElement;
import hec.rss.model.RssSystem;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;

/**
 * This dialog is shown as a report in tabular format: the reservoirs, reaches, junctions or
 * diversions of a network, one a row. Selecting rows selects the elements on the map; a double
 * click or the Edit button asks the report's listeners to edit the element.
 */
public class ElementListReport extends RmaJDialog
{
	/** List types, in the order of fillForm's type argument. */
	public static final int RESERVOIR_LIST = 0;
	public static final int REACH_LIST = 1;
	public static final int JUNCTION_LIST = 2;
	public static final int DIVERSION_LIST = 3;

	/** List modes: view only, modify, and modify with the reservoirs' operation sets. */
	public static final int VIEW_MODE = 0;
	public static final int MODIFY_MODE = 1;
	public static final int MODIFY_OPERATIONS_MODE = 2;

	/**
	 * Both arrays are indexed by the list type constants and must keep their order; a type outside
	 * 0 to 3 makes fillForm throw ArrayIndexOutOfBoundsException.
	 */
	private static final String[] TYPE_NAMES = {"Reservoir", "Reach", "Junction", "Diversion"};
	private static final Class[] TYPE_CLASSES = {ReservoirElement.class, ReachElement.class,
		JunctionElement.class, DiversionElement.class};

	private RmaJTable _elementTable;
	private ButtonCmdPanel _cmdPanel;
	private JButton _selectionButton;
	private JButton _operationSetButton;
	/** The elements shown, row for row. */
	private List<Element> _elements = new ArrayList<Element>();
	private int _listType = RESERVOIR_LIST;
	/**
	 * Set by fillForm and read only through getListMode; it stays view only unless the current
	 * module has its network locked.
	 */
	private int _listMode = VIEW_MODE;
	private Vector<RssReportsTableListener> _tableListeners = new Vector<RssReportsTableListener>();

	public ElementListReport(Frame owner, boolean modal)
	{
		super(owner, modal);
		buildControls();
		addListeners();
	}

	protected void buildControls()
	{
		getContentPane().setLayout(new GridBagLayout());
		_elementTable = new RmaJTable(this, new String[] {"Name", "Description"});
		_elementTable.setEditable(false);
		_elementTable.setAddRemoveEnabled(false);
		_elementTable.setRowSelectionAllowed(true);
		_elementTable.setColumnSelectionAllowed(false);
		_elementTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		_elementTable.setColumnWidths(new int[] {150, 300});

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		// The table's scroll pane takes row 0 with both weights at 1, so it alone grows when the
		// dialog is resized.
		getContentPane().add(_elementTable.getScrollPane(), gbc);

		JPanel buttonPanel = new JPanel(new GridBagLayout());
		_selectionButton = new JButton("Edit...");
		_selectionButton.setEnabled(false);
		_operationSetButton = new JButton("Operation Set...");
		_operationSetButton.setEnabled(false);
		GridBagConstraints bgc = new GridBagConstraints();
		bgc.gridx = 0;
		bgc.gridy = 0;
		bgc.anchor = GridBagConstraints.WEST;
		bgc.insets = RmaInsets.INSETS5505;
		buttonPanel.add(_selectionButton, bgc);
		bgc.gridx = 1;
		buttonPanel.add(_operationSetButton, bgc);
		// The same constraints object is reused; row 1 drops the vertical weight and fill so the
		// buttons keep their size.
		gbc.gridy = 1;
		gbc.weighty = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		getContentPane().add(buttonPanel, gbc);

		_cmdPanel = new ButtonCmdPanel(ButtonCmdPanel.CLOSE_BUTTON);
		gbc.gridy = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(_cmdPanel, gbc);
	}

	protected void addListeners()
	{
		_cmdPanel.addCmdPanelListener(new ElementListReportButtonListener(this));
		_elementTable.getSelectionModel().addListSelectionListener(new ElementListReportSelectionListener(this));
		_elementTable.addMouseListener(new ElementListMouseListener(this));
		ActionListener editListener = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				editElement();
			}
		};
		// The reservoir editor holds the operation sets, so both buttons open the element editor.
		_selectionButton.addActionListener(editListener);
		_operationSetButton.addActionListener(editListener);
	}

	/**
	 * The listener is told of every element the user asks to edit, with the list type (0 to 3)
	 * and the element name.
	 */
	public void addReportsTableListener(RssReportsTableListener l)
	{
		// A null listener, or one already registered, is ignored, so each listener hears an edit
		// request only once.
		if (l != null && !_tableListeners.contains(l))
		{
			_tableListeners.add(l);
		}
	}

	/**
	 * Fills the table with the network's elements of one type, sorted by name.
	 * @param system the network
	 * @param type 0 reservoirs, 1 reaches, 2 junctions, 3 diversions
	 */
	public void fillForm(RssSystem system, int type)
	{
		_listType = type;
		setTitle(TYPE_NAMES[type] + " List for " + system.getName());
		// Operation sets belong to reservoirs, so this button is shown for the reservoir list
		// only.
		_operationSetButton.setVisible(type == RESERVOIR_LIST);

		// The mode is reset on every fill, so it follows the module's lock state at the time of
		// the latest fillForm call.
		_listMode = VIEW_MODE;
		Object module = ClientApp.frame().getCurrentModule();
		if (module instanceof RSimNetworkMode && ((RSimNetworkMode)module).isNetworkLocked())
		{
			_listMode = type == RESERVOIR_LIST ? MODIFY_OPERATIONS_MODE : MODIFY_MODE;
		}

		_elements = new ArrayList<Element>();
		Vector v = system.getElementVectorByClass(TYPE_CLASSES[type]);
		// A null vector is treated as no elements, leaving the list and the table empty.
		if (v != null)
		{
			for (int i = 0; i < v.size(); i++)
			{
				_elements.add((Element)v.get(i));
			}
		}
		// Sorting comes before the table is filled so that row i shows _elements.get(i). Names
		// compare without case, and String.valueOf turns a null name into the text "null" rather
		// than throwing. For example, beta, Alpha and alpha2 sort as Alpha, alpha2, beta.
		Collections.sort(_elements, new Comparator<Element>()
		{
			@Override
			public int compare(Element a, Element b)
			{
				return String.valueOf(a.getName()).compareToIgnoreCase(String.valueOf(b.getName()));
			}
		});

		_elementTable.deleteCells();
		for (int i = 0; i < _elements.size(); i++)
		{
			Element element = _elements.get(i);
			Vector row = new Vector(2);
			row.add(element.getName());
			row.add(element.getDescription());
			_elementTable.appendRow(row);
		}
		// The rebuilt table has no selection, so both buttons start disabled.
		_selectionButton.setEnabled(false);
		_operationSetButton.setEnabled(false);
		// pack sizes the dialog to the new rows and title before it is centred on its owner.
		pack();
		setLocationRelativeTo(getParent());
	}

	/**
	 * Asks the listeners to edit the element of the first selected row.
	 */
	public void editElement()
	{
		int row = _elementTable.getSelectedRow();
		// No selection gives -1; the upper check guards against a row that has no element.
		if (row < 0 || row >= _elements.size())
		{
			return;
		}
		String name = _elements.get(row).getName();
		// Iterating over a copy lets a listener add or remove listeners during the notification
		// without disturbing the loop.
		Vector<RssReportsTableListener> listeners = new Vector<RssReportsTableListener>(_tableListeners);
		for (int i = 0; i < listeners.size(); i++)
		{
			listeners.get(i).reportDoubleClicked(_listType, name);
		}
	}

	/**
	 * Selects on the map glyph the elements of the selected rows.
	 */
	static void selectGlyphElements(ElementListReport report, MapGlyph glyph)
	{
		// Any other kind of glyph is ignored and its selection is left unchanged.
		if (!(glyph instanceof RssSystemGlyph))
		{
			return;
		}
		List<Element> selected = new ArrayList<Element>();
		int[] rows = report._elementTable.getSelectedRows();
		for (int i = 0; i < rows.length; i++)
		{
			// Rows outside the element list are skipped rather than raising an exception.
			if (rows[i] >= 0 && rows[i] < report._elements.size())
			{
				selected.add(report._elements.get(rows[i]));
			}
		}
		((RssSystemGlyph)glyph).addSelections(selected, true);
	}

	static JTable getTable(ElementListReport report)
	{
		return report._elementTable;
	}

	static RmaJTable getElementTable(ElementListReport report)
	{
		return report._elementTable;
	}

	static JButton getSelectionButton(ElementListReport report)
	{
		return report._selectionButton;
	}

	static JButton getOperationSetButton(ElementListReport report)
	{
		return report._operationSetButton;
	}

	static int getListMode(ElementListReport report)
	{
		return report._listMode;
	}
}
