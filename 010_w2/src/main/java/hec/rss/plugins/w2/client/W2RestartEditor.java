/*
 * Edits a W2 model's restart settings: whether to read an input restart file and which one,
 * whether to write restart files, and a table of date, time and frequency rows for output
 * restarts. The constructor builds the controls, wires the command buttons, then loads the model's
 * current W2RestartInfo through fillForm. On the save command, saveForm reads the checkboxes, file
 * field and table into a new W2RestartInfo, replaces the model's with it, and hides the dialog.
 * The caller then checks isCanceled to learn which command closed it.
 */
package hec.rss.plugins.w2.client;

import hec.client.ClientApp;
import hec.heclib.util.HecTime;
import hec.io.Identifier;
import hec.io.RmiFileChooserField;
import hec.rss.plugins.w2.model.DateTimeFrequencyRecord;
import hec.rss.plugins.w2.model.W2Model;
import hec.rss.plugins.w2.model.W2RestartInfo;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.DateTimePanel;
import rma.swing.RmaInsets;
import rma.swing.RmaJCheckBox;
import rma.swing.RmaJDialog;
import rma.swing.RmaJRadioButton;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

/**
 * Dialog for editing the W2 restart settings
 *
 *
 */
public class W2RestartEditor extends RmaJDialog {

	// components for the "Restart Panel"
	private JPanel _restartInputPanel;
	private RmaJCheckBox _w2RestartInCheck;
	private JPanel _restartOutputPanel;
	private RmaJCheckBox _w2RestartOutCheck;
	private RmaJTextField _w2RestartOutFileFld;
	private DateTimePanel _restartDatePanel;
	private RmiFileChooserField _restartFileFld;
	private RmaJRadioButton _restartByDateRadio;
	private RmaJRadioButton _restartByFrequencyRadio;
	/**
	 * Column 0 holds the date text, column 1 the time text and column 2 the frequency; saveForm
	 * and fillForm address these columns by index.
	 */
	private RmaJTable _outputRestartTable;

	private Identifier _id;

	private ButtonCmdPanel _cmdPanel;

	// information for all panels
	protected boolean _canceled;
	/**
	 * Source for fillForm and target for saveForm; fillForm tolerates null but saveForm needs a
	 * model.
	 */
	private W2Model _model;
	private AltW2Panel _altPanel;
	private String _fpart;
	
	/**
	 * Constructor
	 * @param parent frame owner for dialog
	 * @param modal is dialog modal
	 * @param model W2 model object
	 * @param w2Panel main alt panel
	 */
	public W2RestartEditor(Dialog parent, boolean modal, W2Model model, AltW2Panel w2Panel) {
		super(parent, modal);
		_fpart = "";
		_model = model;
		_altPanel = w2Panel;

		// Controls must exist before fillForm writes values into them, so this order is required.
		buildControls();
		addListeners();
		fillForm();
		pack();
		// Called after pack, so the dialog opens at a fixed 500 by 400 rather than its packed
		// size.
		setSize(500, 400);
		setLocationRelativeTo(getParent());
	}

	protected void buildControls() {
		 getContentPane().setLayout(new GridBagLayout());
		 setTitle("W2 Restart Control Editor");
		 
		 // control added to "this" dialog
		 GridBagConstraints gbc = new GridBagConstraints();

		// the "Restart" components panel
		JPanel inputRestartPanel = new JPanel(new GridBagLayout());
		gbc.gridx = 0;  gbc.gridy=0; gbc.weightx=1.0; gbc.weighty=0.0; 
		gbc.gridwidth=1; gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.HORIZONTAL; gbc.insets = RmaInsets.insets(10,0,0,0);
		getContentPane().add(inputRestartPanel, gbc);

		// restart panel input
		_w2RestartInCheck = new RmaJCheckBox("Read W2 Input Restart File");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;  gbc.gridy=0; gbc.weightx=1.0; gbc.weighty=0.0; 
		gbc.gridwidth=2; gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.NONE; gbc.insets = RmaInsets.INSETS5505;
		inputRestartPanel.add(_w2RestartInCheck, gbc);
		
		JLabel label = new JLabel("Input Restart File:");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;  gbc.gridy=1; gbc.weightx=0.0; gbc.weighty=0.0; 
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.NONE; gbc.insets = RmaInsets.INSETS5505;
		inputRestartPanel.add(label, gbc);
		
		_restartFileFld = new RmiFileChooserField();
		_restartFileFld.setOpenFile();
		// Starting folder only until fillForm, which switches it to the model directory when a
		// model is present.
		_restartFileFld.setDefaultPath(ClientApp.Workspace().getWorkspacePath()+"/"+ "w2");
		label.setLabelFor(_restartFileFld);
		Vector<RMAFilenameFilter> filters = new Vector<RMAFilenameFilter>(1);
		// The chooser lists only names matching the pattern rs*.*pt.
		RMAFilenameFilter filter = new RMAFilenameFilter("rs*.*pt", "W2 Restart File");
		filters.add(filter);
		_restartFileFld.setFilters(filters);
		
		// Reuses the label's constraint object, changing only column, weights, anchor, fill and
		// insets.
		gbc.gridx = 1;  gbc.gridy=1; gbc.weightx=1.0; gbc.weighty=0.0; 
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.HORIZONTAL; gbc.insets = RmaInsets.INSETS5505;
		inputRestartPanel.add(_restartFileFld, gbc);


		// the "Restart" components panel
		JPanel outputRestartPanel = new JPanel(new GridBagLayout());
		// The constraints are not reset here, so fields not set again carry over from the file
		// field; weighty 1.0 gives this panel the spare vertical space.
		gbc.gridx = 0;  gbc.gridy=1; 
		gbc.weightx=1.0; gbc.weighty=1.0; 
		gbc.gridwidth=1; 
		gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.BOTH; gbc.insets = RmaInsets.insets(10,0,0,0);
		getContentPane().add(outputRestartPanel, gbc);

		// restart panel output objects

		// the output restart dates table
		String[] headers = {"Date", "Time", "Frequency"};
		_outputRestartTable = new RmaJTable(this, headers);
		_outputRestartTable.setColumnWidth(1, 50);
		_outputRestartTable.setColumnWidth(2, 50);
		_outputRestartTable.setPrecision(2);
		// Dates are edited as DDMMMYYYY text, which saveForm passes as a string to HecTime.
		_outputRestartTable.setDateCellEditor(0, "DDMMMYYYY", true);
		_outputRestartTable.setTimeCellEditor(1);
		_outputRestartTable.setDoubleCellEditor(2);
		_outputRestartTable.setHorizontalAlignment(0, 0);
		_outputRestartTable.setHorizontalAlignment(0, 1);
		// Four rows to start with; saveForm ignores any row whose date is left blank.
		_outputRestartTable.setNumRows(4);

		gbc = new GridBagConstraints();
		gbc.gridx = 0;  gbc.gridy=3;
		gbc.weightx=1.0; gbc.weighty=1.0; gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.BOTH; 
		gbc.insets = new Insets(15,5,5,5);
		outputRestartPanel.add(_outputRestartTable.getScrollPane(), gbc);

		_w2RestartOutCheck = new RmaJCheckBox("Write W2 Restart File(s)");
		gbc = new GridBagConstraints();
		gbc.gridx = 0;  gbc.gridy=0; gbc.weightx=1.0; gbc.weighty=0.0; 
		gbc.gridwidth=2; gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.NONE; gbc.insets = RmaInsets.INSETS5505;
		outputRestartPanel.add(_w2RestartOutCheck, gbc);

		_restartDatePanel = new DateTimePanel(1, "W2 Restart Date:", "Time:", "DDMMMYYYY");
		_restartDatePanel.showTimeAsBeginningOfDay(false);

		// command panel
		gbc = new GridBagConstraints();
		gbc.gridx = 0;  gbc.gridy=2; gbc.weightx=1.0; gbc.weighty=0.0; 
		gbc.gridwidth=1; gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.HORIZONTAL; gbc.insets = RmaInsets.insets(0,30,0,5);
		_cmdPanel = new ButtonCmdPanel(12);


		// command panel added to "this" dialog
		gbc = new GridBagConstraints();
		// Row 10 keeps the buttons below the output panel in row 1; GridBag skips the empty rows
		// in between.
		gbc.gridx = 0;  gbc.gridy=10; gbc.weightx=1.0; gbc.weighty=0.0; 
		gbc.gridwidth=2; gbc.anchor=GridBagConstraints.NORTHWEST;
		gbc.fill=GridBagConstraints.HORIZONTAL; 
		gbc.insets = RmaInsets.insets(5,5,5,5);
		getContentPane().add(_cmdPanel, gbc);
	}

	protected void addListeners() {
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
			@Override
			public void buttonCmdActionPerformed(ActionEvent e) {
				// Only IDs 8 and 4 act; any other ID leaves the dialog open and the model
				// unchanged.
				switch(e.getID()) {
				case 8:
					// Saving comes before hiding, so the model already holds the edits when the
					// dialog closes.
					saveForm();
					_canceled = false;
					setVisible(false);
					break;
				case 4:
					_canceled = true;
					setVisible(false);
					break;
				}
			}
			
		});
		
		ActionListener restartActionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
			}
			
		};

	}


	/**
	 * Indicate if dialog was canceled
	 * @return true if dialog was canceled
	 */
	public boolean isCanceled() {
		// Starts false and is set only by the two command cases, so closing the dialog another way
		// reports false.
		return _canceled;
	}

	protected void saveForm() {
		// Frequency used when the cell is empty or does not parse as a number.
		double Undefined = 100.0;
		// Commits a cell still being edited; otherwise its typed value would not be returned by
		// getValueAt.
		_outputRestartTable.commitEdit(true);
		int nrows = _outputRestartTable.getNumRows();
		List<DateTimeFrequencyRecord> recordList = new ArrayList<DateTimeFrequencyRecord>();
		for (int irow=0; irow<nrows; irow++) {
			Object obj = _outputRestartTable.getValueAt(irow, 0);
			// A row without a date yields no record, so blank rows in the table are dropped.
			if (obj == null || "".equals(obj))
				continue; 
			String dateStr = (String)obj;
	
			obj = _outputRestartTable.getValueAt(irow, 1);
			if (obj == null || "".equals(obj))
				obj = "0000";
			String timeStr = (String)obj;
			HecTime htime = new HecTime(dateStr, timeStr, 1);
			
			obj = _outputRestartTable.getValueAt(irow, 2);
			double freq = RMAIO.parseDouble(obj, Undefined);
			
			DateTimeFrequencyRecord record = new DateTimeFrequencyRecord(htime, freq);
			recordList.add(record);
		}

		// get the restart panel information into the control structure
		W2RestartInfo restartInfo = new W2RestartInfo();
		restartInfo.setShouldInputRestartFile(_w2RestartInCheck.isSelected());
		restartInfo.setShouldWriteRestartFile(_w2RestartOutCheck.isSelected());
		String inputRestartFile = _restartFileFld.getText();
		// A blank path is stored as is. Otherwise a relative name is first resolved against the
		// model directory, then stored relative to it, so the saved name stays relative to that
		// directory.
		if (inputRestartFile.trim().length() > 0) {
			String modelDirectory = _model.getDefaultDirectory();
			// store the input restart file relative to the model directory
			String fullPath = inputRestartFile;
			if (!RMAIO.isFullPath(inputRestartFile)) {
				fullPath = RMAIO.makeAbsolutePath(modelDirectory, inputRestartFile);
			}
			inputRestartFile = RMAIO.getRelativePath(modelDirectory, fullPath);
		}
		restartInfo.setInputRestartFilename(inputRestartFile);
		restartInfo.setOutputRecordsList(recordList);
		// Replaces the model's restart info with this new object rather than editing the old one.
		_model.setRestartInfo(restartInfo);
	}

	// fill the form with the current W2 model data
	private void fillForm() {
		// Clearing first means a null model or null restart info leaves an empty form rather than
		// the values shown before.
		clearPanel();
		if (_model == null)
		 return;
		String modelDirectory = _model.getDefaultDirectory();
		// The file chooser opens in the model directory.
		_restartFileFld.setDefaultPath(modelDirectory);  
		
		W2RestartInfo restartInfo = _model.getRestartInfo();
		if (restartInfo==null) {
			setModified(false);
			return;
		}
		_w2RestartInCheck.setSelected(restartInfo.shouldInputRestartFile());
		String inputRestartFile = restartInfo.getInputRestartFilename();
		// Same resolve-then-relativize step as in saveForm, so the field shows the path relative
		// to the model directory.
		if (inputRestartFile.trim().length() > 0) {
			String fullPath = inputRestartFile;
			if (!RMAIO.isFullPath(inputRestartFile)) {
				fullPath = RMAIO.makeAbsolutePath(modelDirectory, inputRestartFile);
			}
			inputRestartFile = RMAIO.getRelativePath(modelDirectory, fullPath);
		}
		_restartFileFld.setText(inputRestartFile);
		_w2RestartOutCheck.setSelected(restartInfo.shouldWriteRestartFile());
		
		List<DateTimeFrequencyRecord> outputList = restartInfo.getOutputRecordsList();
		if (outputList != null && outputList.size() > 0) {
			// Record i fills table row i, so the list order becomes the row order.
			for (int irow=0; irow<outputList.size(); irow++) {
				DateTimeFrequencyRecord rec = outputList.get(irow);
				String dateStr = rec.hecTime.date(104);
				// Date text of one character or less counts as no date, and the whole row is
				// blanked.
				if (dateStr.trim().length() > 1) {
					_outputRestartTable.setValueAt(dateStr, irow, 0);
					String timeStr = rec.hecTime.getTime(false);
					_outputRestartTable.setValueAt(timeStr, irow, 1);
					_outputRestartTable.setValueAt(rec.frequency, irow, 2);
				}
				else {
					_outputRestartTable.setValueAt("", irow, 0);
					_outputRestartTable.setValueAt("", irow, 1);
					_outputRestartTable.setValueAt("", irow, 2);
				}
			}
		}
		// Resets the modified flag so loading the model's values does not count as a user edit.
		setModified(false);
	}

	// clear the form
	private void clearPanel() {
		// Removes all table cell values so no earlier rows remain.
		_outputRestartTable.clear();
		_w2RestartInCheck.setSelected(false);
		_w2RestartOutCheck.setSelected(false);
		_restartFileFld.setText("");
		setModified(false);
	}

}
