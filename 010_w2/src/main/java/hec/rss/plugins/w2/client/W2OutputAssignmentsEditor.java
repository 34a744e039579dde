/*
 * This dialog edits three output mappings for one W2 model alternative. The first is a set of DSS
 * output records read from and written to a file through a DssOutput built from the identifier.
 * The other two are the TSR/habitat and vertical-profile output connections kept on the W2Model.
 * The constructor builds the tables, wires the buttons, then fills each table, padding it to at
 * least three rows. Save commits pending edits, writes all three tables back and hides the dialog.
 * Cancel only hides it and sets _canceled. The Edit menu acts on whichever table has a selected
 * row.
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
import hec.rss.plugins.w2.model.W2OutputConnection;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.util.RMAIO;

public class W2OutputAssignmentsEditor extends RmaJDialog {

    private RmaJTable _mappingTable;
    private RmaJTable _tsrTable;
    private RmaJTable _profileTable;

	/**
	 * Identifies the DSS output file that DssOutput reads and writes.
	 */
	private Identifier _id;
    private ButtonCmdPanel _cmdPanel;
    /**
     * Set true by Cancel and false by Save, so a caller can check it after the dialog is hidden.
     */
    protected boolean _canceled;
    private DssOutput _dssOutput;
    private W2Model _model;
    private AltW2Panel _altPanel;
    /**
     * This F part is given to DSS records created from new table rows. fillDssOutTable takes it
     * from the first loaded record that has a non-empty F part.
     */
    private String _fpart = "";
    
    private List<W2OutputConnection> _tsrMapping = new ArrayList<W2OutputConnection>();
    private List<W2OutputConnection> _profileMapping = new ArrayList<W2OutputConnection>();
	
	protected JMenu _editMenu;
	protected JMenuItem _insertRow;
	protected JMenuItem _deleteRow;
	protected JMenuItem _appendRow;

//	----------------------------------------------------------------------------
//	Constructors
//	----------------------------------------------------------------------------
	public W2OutputAssignmentsEditor(Dialog parent, boolean modal, W2Model model, AltW2Panel w2Panel, Identifier id) {
		// The order matters. buildControls creates the tables and _cmdPanel that addListeners
		// needs, and fillForm creates _dssOutput, which saveDssOutTable uses.
		super(parent, modal);
		_id = id;
		_model = model;
		_altPanel = w2Panel;
		buildControls();
		addListeners();
		fillForm();		
        pack();
		// This fixed size replaces the size that pack just worked out.
		setSize(550,480);
		setLocationRelativeTo(getParent());       
		
	}

	
	protected void buildControls() {
		getContentPane().setLayout(new GridBagLayout());
		setTitle("DSS Output Editor");
		
		GridBagConstraints gbc = new GridBagConstraints();
		
		// DSS OUTPUT PANEL
		JPanel dssOutPanel = new JPanel(new GridBagLayout());
	    gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        // Each of the three table panels has weighty 0.3, so they share extra height equally,
        // while the button row at weighty 0 keeps its own height.
        gbc.weighty = 0.3;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5050;
		getContentPane().add(dssOutPanel, gbc);
		
		JLabel dsslabel = new JLabel("DSS Output Time Series:");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
		dssOutPanel.add(dsslabel, gbc);
		
		
		
        //TABLE
        String[] headers = {
        		"",
    			"W2 Output File", 
                "ResSim Element/B Part",
                "Custom Label"
  		};

        _mappingTable = new RmaJTable(this, headers) {
    		// Asks for room for five rows. For example, a row height of 16 gives a viewport height
    		// of 80 pixels, with the width left to the superclass.
    		public Dimension getPreferredScrollableViewportSize() {
    			Dimension d = super.getPreferredScrollableViewportSize();
    			d.height = ((getRowHeight()) * 5);
    			return d;
    		}

        };
		// hide the rec object
		_mappingTable.setColumnVisible(0,false,0);	
		
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		dssOutPanel.add(_mappingTable.getScrollPane(), gbc);		
        
        
		// TSR OUTPUT PANEL
		JPanel tsrOutPanel = new JPanel(new GridBagLayout());
	    gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.3;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5050;
		getContentPane().add(tsrOutPanel, gbc);
		
		JLabel tsrlabel = new JLabel("TSR or Habitat Output:");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
		tsrOutPanel.add(tsrlabel, gbc);		
		

        //TABLE
        headers = new String[] {
            		
                "W2 TSR Output File", 
                "ResSim Element/B Part",
                "Custom Label"
              		};

        
        _tsrTable = new RmaJTable(this, headers) {
    		public Dimension getPreferredScrollableViewportSize() {
    			Dimension d = super.getPreferredScrollableViewportSize();
    			d.height = ((getRowHeight()) * 5);
    			return d;
    		}

        };
		
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		tsrOutPanel.add(_tsrTable.getScrollPane(), gbc);		
		
		
		// Vertical Profile OUTPUT PANEL
		JPanel profileOutPanel = new JPanel(new GridBagLayout());
	    gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 1.0;
        gbc.weighty = 0.3;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = RmaInsets.INSETS5050;
		getContentPane().add(profileOutPanel, gbc);
		
		JLabel profilelabel = new JLabel("Vertical Profile Output:");
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = RmaInsets.INSETS5505;
		profileOutPanel.add(profilelabel, gbc);		
		

        //TABLE
        headers = new String[] {
            		
                "W2 Profile Output File", 
                "ResSim Element/B Part",
                "Custom Label"
              		};

        
        _profileTable = new RmaJTable(this, headers) {
    		public Dimension getPreferredScrollableViewportSize() {
    			Dimension d = super.getPreferredScrollableViewportSize();
    			d.height = ((getRowHeight()) * 5);
    			return d;
    		}

        };
		
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		profileOutPanel.add(_profileTable.getScrollPane(), gbc);		
	
		
		
		
        // cancel and save buttons
        _cmdPanel = new ButtonCmdPanel(12);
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
		setJMenuBar(mbar);
		
		_insertRow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// getSelectedTable never returns null, because it falls back to the DSS table when
				// nothing is selected. For example, Append Row with no selection adds a row to the
				// DSS table.
				RmaJTable selectedTable = getSelectedTable();
				if (selectedTable == null)
					return;
				// A cell being edited is committed first, so its value is stored before rows shift
				// under it.
				selectedTable.commitEdit(true);
				selectedTable.insertRow();
			}
		});

		_appendRow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				RmaJTable selectedTable = getSelectedTable();
				if (selectedTable == null)
					return;
				selectedTable.commitEdit(true);
				selectedTable.appendRow();
			}
		});
		
		_deleteRow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				RmaJTable selectedTable = getSelectedTable();
				if (selectedTable == null)
					return;
				selectedTable.commitEdit(true);
				selectedTable.deleteRow();
			}
		});
		
		
	}

	/**
	 * Only the TSR and profile tables are checked here. saveDssOutTable rewrites its file whatever
	 * this method returns.
	 */
	public boolean isModified() {

		if (_tsrTable.isModified() || _profileTable.isModified()) 
			return true;
		else 
			return false;

	}
	
    protected void addListeners() {
        _cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
            @Override
            public void buttonCmdActionPerformed(ActionEvent e) {
                // Any other button ID is ignored, and the dialog stays open.
                switch (e.getID()) {
                    case 4: // cancel
                        _canceled = true;
                        setVisible(false);
                        break;
                    case 8: // save
                        saveForm();
                        _canceled = false;
                        setVisible(false);
                        break;
                }
            }
	        
        });

    }	
	
    
	/**
	 * When more than one table has a selection, the tables are checked in this order: DSS output,
	 * then TSR, then profile.
	 */
	protected RmaJTable getSelectedTable() {
		if (_mappingTable.getSelectedRowCount() > 0)
			return _mappingTable;
		else if (_tsrTable.getSelectedRowCount() > 0)
			return _tsrTable;
		else if (_profileTable.getSelectedRowCount() > 0)
			return _profileTable;
		else
			return _mappingTable;
	}    
    
	protected void saveForm() {
		
		saveDssOutTable();
		saveTsrTable();
		saveProfileTable();
		
	}
	
	protected void saveDssOutTable() {
		
		_mappingTable.commitEdit(true);
		
		int numrows = _mappingTable.getRowCount();

		// Every record is cleared and rebuilt from the rows, so a record whose row was deleted or
		// blanked is left out of the rewritten file.
		_dssOutput.clearDssData();

		for (int r=0; r < numrows; r++ ) {
			Object obj = _mappingTable.getCell(r,0);
			String optFile = (String) _mappingTable.getCell(r,1);
			String bpart = (String) _mappingTable.getCell(r,2);
			String paramLabel = (String) _mappingTable.getCell(r,3);

			DssOutData outdata;
			// Blank padding rows hold "" in column 0 and take this branch. They are skipped only
			// when the file name is null or empty. Otherwise a record is built with _fpart and
			// units "deg-c", and the Custom Label cell is not passed on.
			if (! (obj instanceof DssOutData)) {
				if (optFile == null || optFile.isEmpty())
					continue;
				outdata = new DssOutData(optFile, bpart, _fpart, "deg-c");
			} else {
				// An existing record is dropped when its file name is null or blank after
				// trimming.
				if (optFile == null || optFile.trim().length() < 1)
					continue;
				outdata = (DssOutData) obj;
				outdata.setOptFile(optFile);
				outdata.setBPart(bpart);
				outdata.setUserLabel(paramLabel);
				
				// flow output files get flow parameter and units
				String teststr = optFile.toUpperCase();
				// The check ignores case, so a file named "qout.opt" becomes a FLOW record with
				// units m3/s. Any other name keeps the C part and units the record already had.
				if (teststr.startsWith("Q")) {
					outdata.setCPart("FLOW");
					outdata.setUnits("m3/s");
				}
		
				
			}
			_dssOutput.add(outdata);
			
			
		}
		
		// The file is written even when no rows are left.
		_dssOutput.writeDssOutFile();
		
	}
	
	protected void saveTsrTable() {
		
		_tsrTable.commitEdit(true);

		// An unmodified table leaves the model's TSR mapping untouched. A modified one replaces
		// the mapping with every row whose W2 file is non-empty.
		if (_tsrTable.isModified()) {
			_tsrMapping.clear();
			
			int numrows = _tsrTable.getRowCount();

			for (int r=0; r < numrows; r++ ) {
				String optFile = (String) _tsrTable.getCell(r,0);
				String location = (String) _tsrTable.getCell(r,1);
				String userLabel = (String) _tsrTable.getCell(r,2);
				if (optFile != null && optFile.length() > 0) {
					W2OutputConnection w2out = new W2OutputConnection(optFile, location, userLabel);
					_tsrMapping.add(w2out);
				}
			}

			_model.setTsrMapping(_tsrMapping);
		}
		
	}
	
	protected void saveProfileTable() {
		
		_profileTable.commitEdit(true);

		// The same rules as saveTsrTable apply, here for the model's profile mapping.
		if (_profileTable.isModified()) {
			_profileMapping.clear();
			
			int numrows = _profileTable.getRowCount();

			new Vector<String>();
			for (int r=0; r < numrows; r++ ) {
				String optFile = (String) _profileTable.getCell(r,0);
				String location = (String) _profileTable.getCell(r,1);
				String userLabel = (String) _profileTable.getCell(r,2);
				if (optFile != null && optFile.length() > 0) {
					W2OutputConnection w2out = new W2OutputConnection(optFile, location, userLabel);
					_profileMapping.add(w2out);
				}
			}

			_model.setProfileMapping(_profileMapping);
		}
		
	}

    private void fillForm() {
    	fillDssOutTable();
    	fillTsrTable();
    	fillProfileTable();
    	// Marks the freshly filled dialog as unmodified.
    	setModified(false);
    }    	

    private void fillDssOutTable() {
    	
		_mappingTable.deleteCells();
		
		
		// A new DssOutput is built on each fill, so saving works from what was just read for _id.
		_dssOutput = new DssOutput(_id);
		
		// _fpart is reset first, so its value comes only from records read during this fill.
		_fpart = "";
		if (( (Object) ClientApp.frame().getCurrentMode()) instanceof RSimSimulationMode) {
			RSimSimulationMode simMode = ( (RSimSimulationMode) ( (Object) ClientApp.frame().getCurrentMode()));
			SimulationPeriod simPeriod = simMode.getSimulation();
			if (simPeriod != null) {
				RunTimeWindow rtw = simPeriod.getRunTimeWindow();
				int year = rtw.getStartTime().year();
				if (_dssOutput.getDssFile() == null) {
				}
			}
		} 		

		String dssOutFile = _id.getPath();
		
		String altModelDir = RMAIO.getDirectoryFromPath(dssOutFile);
		String exeDir = _altPanel.getExeDirectory();

		RmiFileManager fm = (RmiFileManager) ClientApp.app().getFileManager().getRemote();
		
        // If the file cannot be read, or holds no records, exactly one empty row is added and the
        // three-row padding below is skipped.
        if (!_dssOutput.readDssOutFile()) { // can't read so provide an empty row to add to
			_mappingTable.appendRow();
			return;
        }

		List<DssOutData> dssData = _dssOutput.getDssOutData();
		if (dssData.size() == 0) { // read but don't have lines to edit so provide an empty row to add to
			_mappingTable.appendRow();
			return;
		}
		
		for (int i=0; i < dssData.size(); i++) {
			Vector<Object> row = new Vector<Object>(3);
			DssOutData data = dssData.get(i);
			// The record goes into hidden column 0, where saveDssOutTable finds it again.
			row.add(data);
			row.add(data.getOptFile());
			row.add(data.getBPart());
			if (_fpart.length() == 0 && data.getFPart() != null && data.getFPart().length() > 0)
				_fpart = data.getFPart();			
			row.add(data.getUserLabel());
			_mappingTable.appendRow(row);
		}

		// pad with blank rows to work in, up to 3 rows in total
		int rowCount = _mappingTable.getRowCount();
		for (int i=rowCount; i < 3; i++) {
			Vector<String> row = new Vector<String>(3);
			row.add("");
			row.add("");
			row.add("");
			_mappingTable.appendRow(row);
		}		
    }    
    
    private void fillTsrTable() {
    	
    	_tsrTable.deleteCells();
    	
    	// The table shows the model's current TSR list, and saveTsrTable later clears and refills
    	// this same field.
    	_tsrMapping = _model.getTsrMapping();
    	
		
    	// An empty mapping leaves the loop empty, so the table ends up with three blank rows.
    	int numrows = _tsrMapping.size();
		
		for (int i=0; i < numrows; i++) {
			Vector<String> row = new Vector<String>(3);
			W2OutputConnection data = _tsrMapping.get(i);
			row.add(data.getW2File());
			row.add(data.getResSimName());
			row.add(data.getUserName());
			_tsrTable.appendRow(row);
		}

		// pad with blank rows to work in, up to 3 rows in total
		int rowCount = _tsrTable.getRowCount();
		for (int i=rowCount; i < 3; i++) {
			Vector<String> row = new Vector<String>(3);
			row.add("");
			row.add("");
			row.add("");
			
			_tsrTable.appendRow(row);
		}
    }

    private void fillProfileTable() {
    	
    	_profileTable.deleteCells();
    	
    	// The profile list is loaded and padded the same way as the TSR list.
    	_profileMapping = _model.getProfileMapping();
		
    	int numrows = _profileMapping.size();
		
		for (int i=0; i < numrows; i++) {
			Vector<String> row = new Vector<String>(3);
			W2OutputConnection data = _profileMapping.get(i);
			row.add(data.getW2File());
			row.add(data.getResSimName());
			row.add(data.getUserName());
			_profileTable.appendRow(row);
		}

		// pad with blank rows to work in, up to 3 rows in total
		int rowCount = _profileTable.getRowCount();
		for (int i=rowCount; i < 3; i++) {
			Vector<String> row = new Vector<String>(3);
			row.add("");
			row.add("");
			row.add("");
			_profileTable.appendRow(row);
		}
    }
}
