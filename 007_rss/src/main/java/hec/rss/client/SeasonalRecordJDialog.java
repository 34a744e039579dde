/*
 * Dialog for editing a SeasonalRecord as a Date/Multiplier table. setData stores a clone of the
 * caller's record. setVisible(true) centres the dialog and loads the clone into a
 * SeasonalRecordTableModel with "01Jan". OK commits any cell being edited, reads the table into a
 * new record and clears the canceled flag. Cancel or closing the window leaves _canceled true, so
 * after the dialog closes the caller reads isCanceled and getData.
 */
package hec.rss.client;

import hec.model.SeasonalRecord;
import hec.model.SeasonalRecordTableModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaGridBagConstraints;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;

public class SeasonalRecordJDialog extends RmaJDialog implements ButtonCmdPanelListener {
	/**
	 * Starts true, and only cmdOK_Action sets it false, so any other way of closing counts as a
	 * cancel.
	 */
	boolean _canceled = true;
	SeasonalRecord _seasonalRecord = null;
	/**
	 * These labels only build the table; initComponents replaces its model with one headed Date
	 * and Multiplier.
	 */
	String[] colLabels = new String[]{"Day","Multiplier"} ;
	RmaJTable seasonalTable = new RmaJTable(this, colLabels);
    ButtonCmdPanel cmdPanel = new ButtonCmdPanel(12);
	/**
	 * Ensures addNotify adjusts for insets only once, even if the peer is created again.
	 */
	boolean fComponentsAdjusted = false;

/**
 *  Called automatically from constructors
 */
	private void initComponents() {

		setSize(240,280);
		getContentPane().setLayout(new GridBagLayout());

		seasonalTable.setModel(new SeasonalRecordTableModel(new String[]
			{"Date", "Multiplier"}, new boolean[]{true, true}));
		// Column 1 takes doubles and column 0 takes dates typed as DDMMM.
		seasonalTable.setDoubleCellEditor(1);
		seasonalTable.setDateCellEditor(0, "DDMMM");
		seasonalTable.setHorizontalAlignment(SwingConstants.LEFT, 0);
		seasonalTable.setHorizontalAlignment(SwingConstants.RIGHT, 1);
		seasonalTable.setNumRows(10);
// disable cell (0,0)
		seasonalTable.setCellEnabled(false,0,0);
		seasonalTable.setCellBackground(0,0, Color.lightGray);
		seasonalTable.getScrollPane().setVerticalScrollBarPolicy(
			JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
		seasonalTable.getScrollPane().setHorizontalScrollBarPolicy(
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
		getContentPane().add(seasonalTable.getScrollPane(), new RmaGridBagConstraints(0,0,1,1,1.0,1.0,
			GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(5,5,0,5),0,0));
		getContentPane().add(cmdPanel, new RmaGridBagConstraints(0,1,1,1,1.0,0.0,
			GridBagConstraints.SOUTHWEST,GridBagConstraints.HORIZONTAL,new Insets(5,5,5,5),0,0));

		setPrintLocations(true);
		cmdPanel.addCmdPanelListener(this);
		this.addWindowListener(new SeasonalRecordClosingListener(this));
		registerEnterKey(true);
		registerEscapeKey(true);
	 }

	/**
	 * The size is read before super.addNotify because the insets are only known once the peer
	 * exists; the window is then grown by the insets and each component is shifted by them.
	 */
	@Override
	public void addNotify() {
// Record the size of the window prior to calling parents addNotify.
		Dimension d = getSize();

		super.addNotify();

		if (fComponentsAdjusted)
			return;

// Adjust components according to the insets
		Insets insets = getInsets();
		setSize(insets.left + insets.right + d.width, insets.top + insets.bottom + d.height);
		Component components[] = getContentPane().getComponents();
		for (int i = 0; i < components.length; i++) {
			Point p = components[i].getLocation();
			p.translate(insets.left, insets.top);
			components[i].setLocation(p);
		}
		fComponentsAdjusted = true;
	}
	
	public SeasonalRecordJDialog(String title) {
		this();
		this.setTitle(title);
	
	}

	public SeasonalRecordJDialog() {
		this((Frame)null,false);
	}

	/**
	 * Opens the dialog on an empty record.
	 */
	public static void main(String[] args) {
		SeasonalRecordJDialog aSeasonalRecordJDialog = new SeasonalRecordJDialog();
		aSeasonalRecordJDialog.setData(new SeasonalRecord());
		aSeasonalRecordJDialog.setVisible(true);
	}

/**
 * Creates the dialog and builds its components.
 */
	public SeasonalRecordJDialog(Frame parent, boolean modal) {
		super(parent, modal);
		initComponents();
	}

/**
 * Creates the dialog and builds its components.
 */
	public SeasonalRecordJDialog(Dialog parent, boolean modal) {
		super(parent, modal);
		initComponents();
	}

/**
 * Creates the dialog with the given title.
 */
	public SeasonalRecordJDialog(Frame parent, String title, boolean modal) {
		this(parent, modal);
		this.setTitle(title);
	}

/**
 * Creates the dialog with the given title.
 */
	public SeasonalRecordJDialog(Dialog parent, String title, boolean modal) {
		this(parent, modal);
		this.setTitle(title);
	}

	@Override
	public void setVisible (boolean fVisible) {
// Center the dialog on its parent and show the current data.
		if (fVisible) {
			// The dialog is placed at the centre of the parent's size, measured from the origin:
			// an 800x600 parent and the 240x280 dialog give the location (280, 160).
			Dimension dc = getSize();
			Dimension dp = getParent().getSize();
			setLocation((dp.width - dc.width)/2, (dp.height - dc.height)/2);
			// The table is reloaded from the stored record on every show, so edits not saved with
			// OK are lost.
			showDataInTable();
		}
		super.setVisible(fVisible);
	}
	
	void onWindowClosing(WindowEvent e) {
		this.dispose();
		_canceled = true;
	}

	public void buttonCmdActionPerformed(ActionEvent e) {
		// Event ids other than 8 and 4 are ignored.
		if (e.getID()== 8){
			cmdOK_Action();
		} else if (e.getID()== 4){
			cmdCancel_Action();
		}
	}
	
	public boolean isCanceled() {
		return _canceled;
	}

	public void cmdOK_Action() {

		// A false result would keep the dialog open; readTableIntoData as shown always returns
		// true.
		if (readTableIntoData() == false)
			return;

		_canceled = false;
		this.setVisible(false);
		this.dispose();

	}

	public void cmdCancel_Action() {
		_canceled = true;
		this.setVisible(false);
		this.dispose();
	}

	/**
	 * A copy is stored so that editing never changes the caller's record.
	 */
	public void setData(SeasonalRecord seasonalRecord) {
		if (seasonalRecord == null) {
			return;
		}
		// A null record is ignored above; if cloning fails, a message is printed and the previous
		// record stays.
		try {
			Object obj = seasonalRecord.clone();
			_seasonalRecord = (SeasonalRecord)obj;
		} catch (CloneNotSupportedException e) {
			System.out.println(
			"SeasonalRecordJDialog.setData: CloneNotSupportedException ");
		}
		
	}

	private void showDataInTable() {
		if (_seasonalRecord == null) {
			return;
		}

		((SeasonalRecordTableModel)seasonalTable.getModel()).setSeasonalRecord(_seasonalRecord, "01Jan");

	}

	/**
	 * commitEdit runs first so that a value still in a cell editor is included; the result is a
	 * fresh record that replaces the stored clone.
	 */
	private boolean readTableIntoData() {
		seasonalTable.commitEdit(true);
		SeasonalRecordTableModel model = (SeasonalRecordTableModel)seasonalTable.getModel();
		SeasonalRecord seasonalRecord = new SeasonalRecord();
		model.storeData(seasonalRecord);
		_seasonalRecord = seasonalRecord;
		return true;
	}

	public SeasonalRecord getData() {
		return _seasonalRecord;
	}

}
