/*
 * Dialog that shows the entries of a dssout control file, found through the Identifier passed in,
 * as table rows that map each W2 output file to a ResSim element or B part and a label, and writes
 * the edited rows back. The constructor builds the widgets, wires the buttons, then calls
 * fillForm. fillForm reads the file through a fresh DssOutput and keeps each DssOutData object in
 * the hidden first column. On Save, saveForm reuses those hidden objects for rows that came from
 * the file, creates new ones for rows added in the dialog, and rewrites the file. Cancel only
 * hides the dialog. The F part read from the file is held in _fpart and given to each new row.
 */
package hec.rss.plugins.w2.client;

import hec.client.ClientApp;
import hec.csinterface.RmiFileManager;
import hec.io.Identifier;
import hec.model.RunTimeWindow;
import hec.model.SimulationPeriod;
import hec.rss.client.RSimSimulationMode;
import hec.rss.plugins.w2.io.DssOutput;
import hec.rss.plugins.w2.model.DssOutData;
import hec.rss.plugins.w2.model.W2Model;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJIntegerField;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.util.RMAIO;

public class DssOutEditor extends RmaJDialog {

	private RmaJTextField _dssOutFileFld;
	private RmaJTextField _dssFileFld;
	private JLabel _dssFileLabel;
	private JLabel _startYrLabel;
	private RmaJIntegerField _startYearFld;
	private RmaJTable _mappingTable;
	private Identifier _id;
	private ButtonCmdPanel _cmdPanel;
	/**
	 * Starts false; Cancel sets it true and Save sets it false.
	 */
	protected boolean _canceled;

	private DssOutput _dssOutput;
	private W2Model _model;
	private AltW2Panel _altPanel;
	/**
	 * F part given to rows added in the table; fillForm resets it to empty and then takes the
	 * first non-empty F part found in the file.
	 */
	private String _fpart = "";

	protected JMenu _editMenu;
	protected JMenuItem _insertRow;
	protected JMenuItem _deleteRow;
	protected JMenuItem _appendRow;

	public DssOutEditor(Dialog parent, boolean modal, W2Model model, AltW2Panel w2Panel, Identifier id) {
		super(parent, modal);
		_id = id;
		_model = model;
		_altPanel = w2Panel;
		// Order matters: the listeners need _cmdPanel to exist, and fillForm fills widgets that
		// buildControls creates.
		buildControls();
		addListeners();
		fillForm();
		pack();
		setSize(550, 280);
		setLocationRelativeTo(getParent());
	}

	protected void buildControls() {
		getContentPane().setLayout(new GridBagLayout());
		setTitle("DssOut.npt Editor");
		JLabel label = new JLabel("Dssout.npt File:");
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;

		_dssOutFileFld = new RmaJTextField();
		_dssOutFileFld.setEditable(false);
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;

		label = new JLabel("DSS File:");
		_dssFileLabel = label;
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);

		_dssFileFld = new RmaJTextField();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_dssFileFld, gbc);

		label = new JLabel("Start Year:");
		_startYrLabel = label;
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(label, gbc);

		_startYearFld = new RmaJIntegerField();
		_startYearFld.setMinValue(0);
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_startYearFld, gbc);

		String[] headers = new String[4];
		headers[0] = "";
		headers[1] = "W2 Output File";
		headers[2] = "ResSim Element/B Part";
		headers[3] = "Label";

		// The anonymous subclass asks for a viewport exactly five rows tall whatever the row
		// count, so any further rows scroll.
		_mappingTable = new RmaJTable(this, headers) {
			public Dimension getPreferredScrollableViewportSize() {
				Dimension d = super.getPreferredScrollableViewportSize();
				d.height = getRowHeight()*5;
				return d;
			}
		};
		// column 0 holds the DssOutData object and stays hidden
		_mappingTable.setColumnVisible(0, false, 0);

		gbc.gridx = 0;
		gbc.gridy = 3;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_mappingTable.getScrollPane(), gbc);

		// cancel and save buttons
		_cmdPanel = new ButtonCmdPanel(12);
		// gbc still carries gridwidth 2 from the table, so the button panel spans both columns;
		// gridy 10 only has to lie past the table's row 3.
		gbc.gridx = 0;
		gbc.gridy = 10;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_cmdPanel, gbc);

		buildMenus();

	}

	protected void buildMenus() {
		JMenuBar mbar = new JMenuBar();
		_editMenu = new JMenu("Edit");
		_insertRow = new JMenuItem("Insert Row(s)", KeyEvent.VK_I);
		_editMenu.add(_insertRow);
		_appendRow = new JMenuItem("Append Row", KeyEvent.VK_A);
		_editMenu.add(_appendRow);
		_deleteRow = new JMenuItem("Delete Row(s)", KeyEvent.VK_D);
		_editMenu.add(_deleteRow);
		mbar.add(_editMenu);
		this.setJMenuBar(mbar);

		// Each edit action first commits any cell being edited, so the typed value stays in its
		// row before rows are inserted, appended or deleted.
		_insertRow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_mappingTable.commitEdit(true);
				_mappingTable.insertRow();
			}
		});
		_appendRow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_mappingTable.commitEdit(true);
				_mappingTable.appendRow();
			}
		});
		_deleteRow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_mappingTable.commitEdit(true);
				_mappingTable.deleteRow();
			}
		});

	}

	protected void addListeners() {

		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
			public void buttonCmdActionPerformed(ActionEvent e) {
				switch (e.getID()) {
				case 4: // cancel
					_canceled = true;
					setVisible(false);
					break;
				case 8: { // save
					// saveForm runs before the dialog hides, so by the time a modal show returns,
					// the file has already been rewritten.
					saveForm();
					_canceled = false;
					setVisible(false);
					break;
				}
				}
			}
		});

	}

	protected  void saveForm()
	{
		// Commits the active cell edit so that its value is read below.
		_mappingTable.commitEdit(true);
		int numrows = _mappingTable.getRowCount();

		// The list is emptied and rebuilt from the table in row order, so rows deleted in the
		// table drop out of the written file.
		_dssOutput.clearDssData();

		for (int r = 0; r < numrows; r++)
		{
			Object obj = _mappingTable.getCell(r,0);

			String optFile = (String)_mappingTable.getCell(r,1);
			String bpart = (String)_mappingTable.getCell(r,2);
			String paramLabel = (String)_mappingTable.getCell(r,3);

			DssOutData outdata = null;
			// No DssOutData in the hidden column means the row was added in the dialog or is a
			// blank padding row. It gets a new DssOutData only when its output file cell is
			// non-empty, built from the output file, B part, _fpart and "deg-c".
			if (!(obj instanceof DssOutData) )
			{
				//skipping empty rows
				if ( optFile.isEmpty() )
					continue;

				outdata = new DssOutData(optFile, bpart, _fpart, "deg-c");
			}
			else
			{
				// Rows read from the file keep their DssOutData object, updated in place with the
				// edited output file, B part and label.
				outdata = (DssOutData)obj;
				outdata.setOptFile(optFile);
				outdata.setBPart(bpart);
				outdata.setUserLabel(paramLabel);

			}
			_dssOutput.add(outdata);
		}
		// Writes every collected entry; a table holding only blank rows gives an empty list.
		_dssOutput.writeDssOutFile();
	}

	private  void fillForm()
	{
		// Starts from an empty table and a new DssOutput bound to _id, so each fill shows what
		// readDssOutFile returns and not earlier edits.
		_mappingTable.deleteCells();
		_dssOutput = new DssOutput(_id);
		_fpart = "";

		// In simulation mode with a simulation selected, the start year comes from the run time
		// window's start. The DSS file comes from the dssout data or, when that has none, from the
		// simulation's output DSS path.
		if ( (Object)ClientApp.frame().getCurrentMode() instanceof RSimSimulationMode) {
			RSimSimulationMode simMode = (RSimSimulationMode)(Object)ClientApp.frame().getCurrentMode();
			SimulationPeriod simPeriod = simMode.getSimulation();
			if ( simPeriod != null )
			{
				RunTimeWindow rtw = simPeriod.getRunTimeWindow();
				int year = rtw.getStartTime().year();
				_startYearFld.setText("" + year);
				_startYearFld.setEditable(false);
				if ( _dssOutput.getDssFile() == null)
					_dssFileFld.setText(simPeriod.getOutputDSSFilePath());
				else
					_dssFileFld.setText(_dssOutput.getDssFile());
				_dssFileFld.setEditable(false);
			}
			else
			{
				_startYearFld.setEditable(true);
				_dssFileFld.setEditable(true);
			}

			// Whichever branch ran, these four widgets end up hidden and read-only, so the start
			// year and DSS file rows are never shown.
			_startYearFld.setVisible(false);
			_startYrLabel.setVisible(false);
			_dssFileFld.setVisible(false);
			_dssFileLabel.setVisible(false);
			_startYearFld.setEditable(false);
			_dssFileFld.setEditable(false);
		}
		else
		{
			_startYearFld.setVisible(false);
			_startYrLabel.setVisible(false);
			_dssFileFld.setVisible(false);
			_dssFileLabel.setVisible(false);
			_startYearFld.setEditable(false);
			_dssFileFld.setEditable(false);

		}

		// The dssout file path comes from the Identifier.
		String dssOutFile = _id.getPath();
		_dssOutFileFld.setText(dssOutFile);
		String directory = RMAIO.getDirectoryFromPath(dssOutFile);
		String exe = _altPanel.getExeDirectory();

		RmiFileManager fm = (RmiFileManager) ClientApp.app().getFileManager().getRemote();

		// When the file can't be read, one empty row is added so there is a row to type into.
		if (!_dssOutput.readDssOutFile() )
		{
			_mappingTable.appendRow();
			return;
		}


		List<DssOutData> dssData = _dssOutput.getDssOutData();

		// The same applies when the file has no entries.
		if ( dssData.size() == 0)
		{
			_mappingTable.appendRow();
			return;
		}

		for (int i = 0; i < dssData.size(); i++) {
			Vector	row = new Vector(3);
			DssOutData data = dssData.get(i);
			row.add(data);
			row.add(data.getOptFile());
			row.add(data.getBPart());
			// Takes the first non-empty F part in file order, skipping nulls; for F parts "", "A",
			// "B" it becomes "A".
			if ((_fpart.length() == 0 && (data.getFPart() != null)) && (data.getFPart().length() > 0) )
				_fpart = data.getFPart();
			row.add(data.getUserLabel());
			_mappingTable.appendRow(row);
		}
		int rowCount = _mappingTable.getRowCount();
		// Pads the table to three rows; with one entry read, two blank rows are appended. Their
		// first cell is an empty string, not a DssOutData, so saveForm treats them as new and
		// skips them while the output file cell stays empty.
		for (int i = rowCount; i < 3; i++) {
			Vector row = new Vector(3);
			row.add("");
			row.add("");
			row.add("");
			_mappingTable.appendRow(row);
		}
	}



}
