/*
 * Dialog that lists each non-null node of an RssSystem, one per row, in a sortable read-only table
 * with the node's id, name, upstream and downstream element names, stream, station and coordinate.
 * fillForm clears the table and rebuilds it from the network's node vector through addNodeRow,
 * then refreshes the sorter. The Edit menu either cleans the network's vectors or deletes the
 * selected node, and both then call fillForm again. Menu items reach their handlers by method name
 * through a ReflectMultiListener, so exportTable, printTable, closeDialog, cleanNetwork and
 * deleteNode must keep the names passed in createMenuBar.
 */
package hec.rss.client;

import hec.model.StreamElement;
import hec.rss.model.Element;
import hec.rss.model.RssNode;
import hec.rss.model.RssSystem;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;

import rma.swing.ButtonCmdPanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.RmaJTableSorter;
import rma.swing.event.ReflectMultiListener;
import rma.swing.table.RmaTableModel;
import rma.util.RMAConst;
import rma.util.RMAIO;

public class NodeReportDlg extends RmaJDialog 
{
	static Color _elemRowColor = new Color(170,170,170);
	static Color _childRowColor = new Color(220,220,220);

	RmaJTable	_table;
	private ButtonCmdPanel 		_cmdPanel;
	private Vector 				_listenerList = new Vector();
	private ReflectMultiListener _listener    = new ReflectMultiListener();
	RssSystem 					_network;

	private RmaTableModel		_model;
	private RmaJTableSorter 	_sorter;
	
	/**
	 * Builds no controls, so fillForm and the menu actions need a dialog made by the other
	 * constructor.
	 */
	public NodeReportDlg(){}
	
	public NodeReportDlg(Frame owner, boolean modal)
	{
		super(owner, modal);
		buildControls();
	}
	void buildControls(){
		GridBagConstraints gbc;
		
		getContentPane().setLayout(new GridBagLayout());
		setSize(640,450);
		setLocation();
		createMenuBar();
		_table = new RmaJTable(this, 
							   new String[]{"Node ID", "Name",  "KeyStr", "Upstrm\nElem", "Dnstrm\nElem", "Stream", "Stream\nStation", "Stream\nCoord."})
		{
			// The anonymous subclass makes every cell read-only regardless of column.
			public boolean isCellEditable(int row, int col) { return false; }
		};
		// Rows are added to the underlying model, while the sorter wraps it as the table's model
		// so clicks on a header sort the rows.
		_model = (RmaTableModel)_table.getModel();
		_sorter = new RmaJTableSorter(_model);
		_sorter.addMouseListenerToHeaderInTable(_table);
		_table.setModel(_sorter);
		// The multi-line header renderer lets the "\n" in the column titles break the headers into
		// two lines.
		_table.setMlHeaderRenderer();
		_table.setEnabled(true);
		_table.setCellSelectionEnabled(false);
		_table.setColumnSelectionAllowed(false);
		_table.setRowSelectionAllowed(true);
		_table.setAddRemoveEnabled(false);
		_table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 0;
		gbc.weightx = 1.0; gbc.weighty = 1.0;
		gbc.fill    = GridBagConstraints.BOTH;
		gbc.insets  = new Insets(5,5,5,5);
		getContentPane().add(_table.getScrollPane(), gbc);

		// Add some notes which explain the KeyStr notation.
		JLabel tableNotes = new JLabel();
		String strNote = new String("<html>Table Notes:");
		strNote = strNote + 
	    "<br>In KeyStr fields, ~E# references the name of element with id #<html>";
		tableNotes.setText(strNote);
		gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 1;
		gbc.weightx = 1.0; gbc.weighty = 0;
		gbc.insets = RmaInsets.insets(5,5,5,5);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(tableNotes, gbc);
		
		// Set up the command panel.
		_cmdPanel = new ButtonCmdPanel(256);
		gbc = new GridBagConstraints();
		gbc.gridx = 0; gbc.gridy = 2;
		gbc.weightx = 1; gbc.weighty = 0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.insets = RmaInsets.insets(5,5,5,5);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(_cmdPanel, gbc);
		_cmdPanel.addCmdPanelListener(new NodeReportDlgButtonListener(this));
	}
	
	// Create the menu bar
	private void createMenuBar() {
		JMenuBar menuBar = new JMenuBar();

		// Report menu
		JMenu menu = new JMenu("Report");
		menu.setMnemonic(KeyEvent.VK_R);
		menuBar.add(menu);

		JMenuItem item;
		item = new JMenuItem( "Export", KeyEvent.VK_E);
		// The listener calls the named method on this dialog when the item fires, so a renamed
		// handler silently breaks the menu item.
		item.addActionListener( _listener.add( this, item, "exportTable") );
		menu.add(item);
		item = new JMenuItem( "Print", KeyEvent.VK_P);
		item.addActionListener( _listener.add( this, item, "printTable") );
		menu.add(item);
		menu.addSeparator();
		item = new JMenuItem( "Close", KeyEvent.VK_C );
		item.addActionListener( _listener.add( this, item, "closeDialog") );
		menu.add(item);

		// Edit menu
		menu = new JMenu("Edit");
		menu.setMnemonic(KeyEvent.VK_E);
		menuBar.add(menu);
		item = new JMenuItem( "Clean Network", KeyEvent.VK_C);
		item.addActionListener( _listener.add( this, item, "cleanNetwork") );
		menu.add(item);
		item = new JMenuItem( "Delete Node", KeyEvent.VK_D );
		item.addActionListener( _listener.add( this, item, "deleteNode") );
		menu.add(item);


		setJMenuBar( menuBar );

	}
	
	public void fillForm(RssSystem network) {
		_network = network;
		// A null network is stored but leaves the current table contents in place.
		if(_network == null) return;
		
		setTitle("ResSim Node Report - " + network.getName());
		_table.clearColors();
		_table.deleteCells();
		
		Vector nodeVector = network.getNodeVector();
		if (nodeVector == null) return;

		int rowNumber = 0;
		int numNodes = nodeVector.size();
		for (int i=0; i<numNodes; i++) {
			RssNode rssNode = (RssNode)nodeVector.elementAt(i);
			// Null nodes are skipped, and the row counter advances only for rows actually added.
			if (rssNode != null)
				rowNumber = addNodeRow(network, rssNode, rowNumber);
		}
		// Must follow the row additions so the sorter's index mapping covers the newly added rows.
		_sorter.reallocateIndexes();
	}

	/**
	 * Column order differs from the header titles: column 1, titled "Name", holds the RssNode
	 * object and column 2, titled "KeyStr", holds its name. Returns row plus one, so 0 becomes 1.
	 */
	int addNodeRow(RssSystem network, RssNode rssNode, int row) {
		// Note: "row" contains the current row number, and is returned
		// with the value incremented appropriately.

		Vector rowVector = new Vector();

		rowVector.add(new Integer(rssNode.getIndex()));  // first, add node ID
		rowVector.add(rssNode);// node object itself, read back by deleteNode
		rowVector.add(rssNode.getName());		// add node name

		Element downstreamElement = rssNode.getDownstreamElement();
		Element upstreamElement   = rssNode.getUpstreamElement();

		// Add upstream element name
		if (upstreamElement != null) {
			String rawKeyStr = upstreamElement.getDisplayName();
			// The element's display name is passed through getNameForKeyString before it is shown.
			rowVector.add(network.getNameForKeyString(rawKeyStr));
		} else
			rowVector.add("");

		// Add downstream element name
		if (downstreamElement != null) {
			String rawKeyStr = downstreamElement.getDisplayName();
			rowVector.add(network.getNameForKeyString(rawKeyStr));
		} else
			rowVector.add("");

		// Add stream name
		StreamElement streamElement = rssNode.getStream();
		if (streamElement != null)
			rowVector.add(streamElement.getName());
		else
			rowVector.add("<not on stream>");

		// Add stream station
		double location = rssNode.getStreamStation();
		if (RMAConst.isValidValue(location))
			rowVector.add(RMAIO.setPrecision2(location,2));
		else
			rowVector.add("");

		// Add stream coordinate
		location = rssNode.getStreamCoord();
		if (RMAConst.isValidValue(location))
			rowVector.add(RMAIO.setPrecision2(location,4));
		else
			rowVector.add("");
		
		// add row and increment row number
		_model.addRow(rowVector);
		return ++row;
	}

	void cleanNetwork() {
		// Requires a network already passed to fillForm.
		_network.cleanVectors(); 
		fillForm(_network);
	}

	void deleteNode() {
		if (_network == null) return;

		int row = _table.getSelectedRow();
		if(row < 0) {
			JOptionPane.showMessageDialog(this, "To delete a node you must first select a row in the table.", "", JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		// The RssNode is read from column 1, where addNodeRow stored the node object.
		RssNode rssNode = (RssNode)_table.getCell(row, 1);
		String rawKeyStr = rssNode.getDisplayName();
		String keyStr = _network.getNameForKeyString(rawKeyStr);
		int choice = JOptionPane.showConfirmDialog(this,
												   "Warning: deleting a node can break the network connectivity.\n" + 
			                                       "Are you sure you want to delete node \"" + keyStr + "\"?",
												   "Confirm Delete Node",
												   JOptionPane.YES_NO_OPTION,
												   JOptionPane.QUESTION_MESSAGE);
		
		if (choice != JOptionPane.YES_OPTION) return;
		// After the delete, vectors are cleaned and the whole table is rebuilt so removed rows
		// disappear.
		_network.deleteNode(rssNode);
		_network.cleanVectors();
		fillForm(_network);

	}
	void exportTable() {_table.exportData();}
	void printTable() { _table.printData(); }
	void closeDialog() { this.setVisible(false);}
}
