/*
 * Builds a dialog that links output files of an upstream W2 model to boundary-condition input
 * files of a downstream model. The table is laid out in blocks of four rows per inflow element.
 * The first row of each block is a gray, disabled header holding the element name and description.
 * It is followed by Flow, Temperature and Constituent rows, each with a downstream file in column
 * 3 and an upstream file in column 4. fillForm builds the blocks from the model's inflows and then
 * overlays the model's saved W2BcConnection list. OK runs saveForm, which reads the blocks back
 * into connections of types 1, 2 and 3 and replaces the model's list. Every step finds rows by
 * index arithmetic, row = element*4 + offset, so the four-row layout is the rule that holds them
 * together.
 */
package hec.rss.plugins.w2.client;

import hec.client.ClientApp;
import hec.csinterface.RmiFileManager;
import hec.io.Identifier;
import hec.io.RmiFileChooserField;
import hec.rss.plugins.w2.model.W2Alt;
import hec.rss.plugins.w2.model.W2BcConnection;
import hec.rss.plugins.w2.model.W2Model;
import hec.rss.plugins.w2.model.W2OutputConnection;
import hec.rss.plugins.w2.model.W2flow;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import rma.swing.ButtonCmdPanel;
import rma.swing.ButtonCmdPanelListener;
import rma.swing.RmaInsets;
import rma.swing.RmaJDialog;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.table.ColumnGroup;
import rma.swing.table.GroupableTableHeader;
import rma.swing.table.RmaCellEditor;
import rma.swing.table.RmaTableModelInterface;
import rma.util.RMAFilenameFilter;
import rma.util.RMAIO;

@SuppressWarnings("serial")
public class W2BcAssignmentsEditor extends RmaJDialog {
	/**
	 * Element kinds, derived from the first three characters of an element name by getElementType.
	 */
	protected static final int UNDEF = 0;
	protected static final int BRANCH = 1;
	protected static final int TRIBUTARY = 2;
	protected static final int DISTRIBUTED_TRIB = 3;
	
	/**
	 * Column indices of the two editable file columns. They follow the headers array order, where
	 * Downstream File is index 3 and Upstream File is index 4.
	 */
	protected static final int UPSTRM_COL = 4;
	protected static final int DWNSTRM_COL = 3;
	
	
	/**
	 * Stores the directories and the W2Alt before buildControls, because the file chooser editors
	 * and fillMappingTable use them. The size is fixed at 840x480 after pack.
	 */
	public W2BcAssignmentsEditor(Dialog parent, boolean modal, W2Model model,
			List<W2Model> modelList, W2Alt w2Alt, String dir,
			String exeDir) {
		super(parent, modal);
		_model = model;
		_modelList = modelList;
		_modelDirectory = dir;
		_exeDirectory = exeDir;
		_w2Alt = w2Alt;

		buildControls();
		addListeners();
		fillForm();
		pack();
		setSize(840,480);
		setLocationRelativeTo(getParent());
		
	}

	protected void buildControls() {
		getContentPane().setLayout(new GridBagLayout() );
		setTitle("Link W2 Upstream Output to Downstream Model Input");
		JLabel label;
		GridBagConstraints gbc = new GridBagConstraints();
		
		JPanel mappingPanel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = .3;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5050;
		getContentPane().add(mappingPanel, gbc);

		label = new JLabel("Downstream W2 Model:" );
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		mappingPanel.add(label, gbc);
		
		_downStreamModelFld = new RmaJTextField();
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		mappingPanel.add(_downStreamModelFld, gbc);
		_downStreamModelFld.setEditable(false);

		label = new JLabel("Downstream Directory:" );
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = RmaInsets.INSETS5505;
		mappingPanel.add(label, gbc);
		
		_downStreamModelPathFld = new RmaJTextField();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		mappingPanel.add(_downStreamModelPathFld, gbc);
		_downStreamModelPathFld.setEditable(false);
		
		// Only the last two columns stay editable; the first three are disabled below.
		String[] headers = {"W2 Element",
						"Type",
						"Parameter",
						"Downstream File",
						"Upstream File"};


		_mappingTable = new RmaJTable(this, headers) {
		
		};


		// The groupable header must be installed here, because the header is cast to
		// GroupableTableHeader further down.
		_mappingTable.setTableHeader(new rma.swing.table.GroupableTableHeader(
				_mappingTable.getColumnModel()));
		// saveBcMappingTable reads cells through getModel, so it sees rows in the order they were
		// appended, whatever the sort order.
		_mappingTable.setRowSorter(new TableRowSorter<>(_mappingTable.getModel()));
		_mappingTable.setColumnWidths(new int[]{80,100,80,250,250});
		_mappingTable.setColumnEnabled(false, 0);
		_mappingTable.setColumnEnabled(false, 1);
		_mappingTable.setColumnEnabled(false, 2);
		_mappingTable.setHorizontalAlignment(JLabel.RIGHT,4);
		
		TableColumnModel cm = _mappingTable.getColumnModel();
		ColumnGroup cg;
		cg = new ColumnGroup("Link W2 Upstream Output to Downstream Input");
		cg.add(cm.getColumn(0));
		cg.add(cm.getColumn(1));
		cg.add(cm.getColumn(2));
		cg.add(cm.getColumn(3));
		cg.add(cm.getColumn(4));
		rma.swing.table.GroupableTableHeader header = (rma.swing.table.GroupableTableHeader)_mappingTable.getTableHeader();
		header.addColumnGroup(cg);

		// References to both editors are kept so fillForm can set their default directories. The
		// upstream column offers *.opt files and the downstream column offers *.npt files.
		_tableUpstrmFileChooser = setFileChooserEditor(_mappingTable, UPSTRM_COL, 
				new RMAFilenameFilter("*.opt", "upstrm files"));

		_tableDwnstrmFileChooser = setFileChooserEditor(_mappingTable, DWNSTRM_COL, 
				new RMAFilenameFilter("*.npt", "dwnstrm files"));
		
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = RmaInsets.INSETS5505;
		mappingPanel.add(_mappingTable.getScrollPane(), gbc);

				
		_cmdPanel = new ButtonCmdPanel(12);
		gbc.gridx = 0;
		gbc.gridy = 10;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = RmaInsets.INSETS5505;
		getContentPane().add(_cmdPanel, gbc);

	}

	/**
	 * Each action commits any cell edit in progress before changing rows. Rows added or removed
	 * outside whole four-row blocks shift the block layout that saving and loading assume.
	 */
	protected void buildMenus() {
		JMenuBar mbar = new JMenuBar();
		
		_editMenu = new JMenu("Edit");
		_insertRow = new JMenuItem("Insert Row(s)", java.awt.event.KeyEvent.VK_I);
		_editMenu.add(_insertRow);
		_appendRow = new JMenuItem("Append Row", java.awt.event.KeyEvent.VK_A);
		_editMenu.add(_appendRow);
		_deleteRow = new JMenuItem("Delete Row(s)", java.awt.event.KeyEvent.VK_D);
		_editMenu.add(_deleteRow);
		mbar.add(_editMenu);
		
		setJMenuBar(mbar);
		
		_insertRow.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				RmaJTable selectedTable = _mappingTable;
				selectedTable.commitEdit(true);
				selectedTable.insertRow();
			}
		});

		_appendRow.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				RmaJTable selectedTable = _mappingTable;
				selectedTable.commitEdit(true);
				selectedTable.appendRow();

			}
		});

		_deleteRow.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				RmaJTable selectedTable = _mappingTable;
				selectedTable.commitEdit(true);
				selectedTable.deleteRow();
			}
		});
	}
	
	protected void addListeners() {

		// Cancel leaves the model unchanged. OK writes the mapping to the model before hiding the
		// dialog.
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
			public void buttonCmdActionPerformed(ActionEvent e) {
				switch (e.getID()) {

					case 4: // cancel
						_canceled = true;
						setVisible(false);
						break;
						
					case 8: // ok
						saveForm();
						_canceled = false;
						setVisible(false);
						break;

					default:
						break;
				}
					
			} 
		});
	
	}
	
	public boolean isCanceled() {
		return _canceled;
	}

	protected void saveForm() {
		// Each W2 element takes 4 rows:
		//    name, description
		//    Flow, downstream flow file, upstream Out file
		//    Temperature, downstream tempfile,  upstream Out file
		//    Constituents,  downstrm cons file, upstrm Out file
		saveBcMappingTable();
		
	}
	
	
	/**
	 * Integer division ignores a trailing partial block; for example, 10 rows give 2 elements and
	 * the last 2 rows are skipped. Block 1 uses row 4 for the name and rows 5, 6 and 7 for bc
	 * types 1, 2 and 3. A connection is built for every parameter row, even one with empty file
	 * names, and the resulting list replaces the model's mapping wholesale.
	 */
	protected void saveBcMappingTable() {
		// this works when the name is the first info in each table section. 
		_mappingTable.commitEdit(true);
		int numrows = _mappingTable.getRowCount();
		int numW2Elements = numrows / 4;
		// flow, temperature and constituent boundary condition types
		int bcparams[] = {1, 2, 3};
		String expectedParamNames[] = {"Flow","Temperature","Cons"};

		List<W2BcConnection> w2connList = new ArrayList<W2BcConnection>();
		for (int ielem = 0; ielem < numW2Elements; ++ielem) {
			int irow = ielem*4;
			String elemName = (String)_mappingTable.getModel().getValueAt(irow, 0);
			getElementType(elemName);
			for (int iparam = 0; iparam < 3; ++iparam) {
				irow = ielem*4 + 1 + iparam;
				String param = (String)_mappingTable.getModel().getValueAt(irow, 2);
				if (!param.startsWith(expectedParamNames[iparam])) {
				}
				int param_type = bcparams[iparam];
				String dwnstrmFilename = (String)_mappingTable.getModel().getValueAt(irow, 3);
				String fullPath = dwnstrmFilename;
				// A relative downstream name is resolved against the model directory, then made
				// relative again through W2Alt, so it is stored relative to the alternative rather
				// than to the model.
				if (!RMAIO.isFullPath(dwnstrmFilename)) {
					fullPath = RMAIO.makeAbsolutePath(_modelDirectory, dwnstrmFilename);
				}
				String relPath = _w2Alt.getRelativePath(fullPath);
				// The upstream name is stored exactly as shown in the cell.
				String upstrFilename = (String)_mappingTable.getModel().getValueAt(irow, 4);
				W2BcConnection w2conn = new W2BcConnection(elemName,param_type,relPath,upstrFilename);
				w2connList.add(w2conn);
			}
		
		}

		_model.setW2BcMapping(w2connList);
	}

	/**
	 * The model fields show empty strings when there is no model. The upstream model is taken to
	 * be the entry just before this model in _modelList, matched by toString. An index below 1
	 * means the model was not found (-1) or is first (0); then only a message is printed and the
	 * upstream chooser keeps its default path.
	 */
	private void fillForm() {

		String modelName = "";
		String modelPath = "";
		if (_model != null) {
			modelName = _model.getName();
			modelPath = _model.getDefaultDirectory();
		}
		_downStreamModelFld.setText(modelName);
		_downStreamModelPathFld.setText(modelPath);
		
		if ((_model != null) && (_modelList != null) && (_tableUpstrmFileChooser != null)) {
			int idx = -1;
			String modName = _model.toString();
			for (int i = 0; i < _modelList.size(); ++i) {
				String  mlistName = _modelList.get(i).toString();
				if (modName.equals(mlistName)) {
					idx = i;
					break;
				}
			}
			if (idx < 1) {
				System.out.println("W2BcAssignmentsEditor: " + "Upstream Model not found " + idx);
			} else {
				// the upstream model precedes this one in the list
				W2Model upstrmModel = _modelList.get(idx-1);
				String defaultDirectory = upstrmModel.getDefaultDirectory() +"/";

				_tableUpstrmFileChooser.setDefaultPath(defaultDirectory);
			}

			// Downstream files are chosen from this model's own directory.
			String defaultDirectory = _model.getDefaultDirectory() +"/";

			_tableDwnstrmFileChooser.setDefaultPath(defaultDirectory);

		}
		// The rows must exist before updateTableWithMappingList can match saved connections to
		// them by element name.
		fillMappingTable();
		
		updateTableWithMappingList();
		
		// Clears the modified flag so that loading the form does not count as an edit.
		setModified(false);
	}

	/**
	 * Rebuilds the table from scratch from the flows that the model finds through the remote file
	 * manager. Only flows whose type starts with "inflow", ignoring case, get a block.
	 */
	private void fillMappingTable() {

		_mappingTable.deleteCells();

		RmiFileManager fm = (RmiFileManager)ClientApp.app().getFileManager().getRemote();
		List<W2flow> inflows = _model.findflows(_modelDirectory,_exeDirectory, fm);
		StringBuffer strbuf = new StringBuffer();
		
		int irow = 0;
		
		for (int i = 0; i < inflows.size(); ++i) {
			W2flow flow = inflows.get(i);

			if(flow.getType().toLowerCase().startsWith("inflow")) {
				String w2elem = flow.getName();
				int elem_type = getElementType(w2elem);
				String qpath = flow.getPath();
				int ipos = qpath.toLowerCase().indexOf("qin");
				if (ipos < 0) {
					if (elem_type == W2BcAssignmentsEditor.TRIBUTARY) {
						ipos = qpath.toLowerCase().indexOf("tr");
					} else if (elem_type == W2BcAssignmentsEditor.DISTRIBUTED_TRIB) {
						ipos = qpath.toLowerCase().indexOf("qdt");
					}

				}
				
				strbuf.setLength(0);
				strbuf.append(qpath);

	
					int nbcs = 3;
					Vector row = new Vector(5);
					flow = flow.clone();
					row.add(flow.getName());
					row.add(flow.getDescription());
					// Block header row: only name and description are filled. It is grayed and
					// disabled so users edit only the parameter rows.
					_mappingTable.appendRow(row);
					_mappingTable.setRowBackground(irow,Color.LIGHT_GRAY);
					_mappingTable.setRowEnabled(false, irow);
					
					row = new Vector(5);
					row.add("");
					row.add("");
					row.add("Flow");
					// The Flow row starts with the flow's own path as its downstream file. The
					// Temperature and Constituent rows start empty.
					row.add(flow.getPath());
					row.add("");
					_mappingTable.appendRow(row);
					
					row = new Vector(5);
					row.add("");
					row.add("");

					row.add("Temperature");
					String tpath = "";
					row.add(tpath);
					row.add("");
					_mappingTable.appendRow(row);
										
					row = new Vector(3);
					row = new Vector(5);
					row.add("");
					row.add("");

					row.add("Constituent Conc");
					String cpath = "";
					row.add(cpath);
					row.add("");
					_mappingTable.appendRow(row);
					
					// irow tracks the index of the next block's header row, so the gray background
					// and disabling hit the header of each block.
					irow += 4;
			}

		}

	}
	
	/**
	 * Saved connections are grouped by element name into three slots, indexed by bcType minus 1. A
	 * later connection with the same element and type overwrites an earlier one, and types outside
	 * 1–3 are dropped. Only non-empty file names overwrite cells. Elements without saved
	 * connections keep the defaults from fillMappingTable, such as the flow path.
	 */
	protected void updateTableWithMappingList() {
		List<W2BcConnection> w2connList = _model.getW2BcMapping();
		if ( (w2connList == null) || (w2connList.size() < 1)) {
			return;
		} else {
			Map<String,W2BcConnection[]> w2mapList = new HashMap<String,W2BcConnection[]>();
			int nsize = w2connList.size();
			for (int i = 0; i < nsize; ++i) {
				W2BcConnection w2bc = w2connList.get(i);
				W2BcConnection[] w2bcSet = w2mapList.get(w2bc.getW2ElementName());
				if (w2bcSet == null) {
					w2bcSet = new W2BcConnection[3];
					w2mapList.put(w2bc.getW2ElementName(),w2bcSet);
				}
				int bcType = w2bc.getBcType();
				switch (bcType) {
					case 1: // flow
						w2bcSet[0] = w2bc;
						break;
					case 2: // temperature
						w2bcSet[1] = w2bc;
						break;
					case 3: // constituent
						w2bcSet[2] = w2bc;
						break;
				}
			}
			
			int nrows = _mappingTable.getRowCount();
			int ninflows = nrows/4;
			for (int inflow = 0; inflow < ninflows; ++inflow) {
				int irow = inflow*4;
				String w2Elem = (String)_mappingTable.getValueAt(irow,0);
				W2BcConnection[] w2bcSet = w2mapList.get(w2Elem);
				if (w2bcSet != null) {
				    for (int  iparam = 0; iparam < 3; ++iparam) {
						irow = inflow*4 + iparam + 1;
						W2BcConnection w2bc = w2bcSet[iparam];
						if (w2bc != null) {
							String downstr = w2bc.getW2DownstreamFile();
							String upstr = w2bc.getW2UpstreamFile();
							if ((downstr != null) && (downstr.length() > 0)) {
								// This is the inverse of saving: the path stored relative to the
								// alternative is resolved through W2Alt, then shown relative to
								// the model directory.
								String fullPath = _w2Alt.makeAbsolutePath( downstr );
								String shortPath = RMAIO.getRelativePath(_modelDirectory,fullPath);
								_mappingTable.setValueAt(shortPath,irow,DWNSTRM_COL);
							}
							if ((upstr != null) && (upstr.length() > 0)) {
								_mappingTable.setValueAt(upstr,irow,UPSTRM_COL);
							}
						}
					}
				}
			}
		}
			
	}
	
	/**
	 * Names must have at least three characters, or substring throws. For example, "tr_2" gives
	 * TRIBUTARY, "qin_1" gives BRANCH, and "abc" gives UNDEF.
	 */
	protected int getElementType(String elemName) {
		String prefx = elemName.substring(0,3);
		int elem_type = UNDEF;
		if (prefx.equals("qin")) {
			elem_type = BRANCH;
		} else if (prefx.equals("tr_")){
			elem_type = TRIBUTARY;
		} else if (prefx.equals("qdt")){
			elem_type = DISTRIBUTED_TRIB;
		}
		return elem_type;
	}
	
	/**
	 * Create a file chooser cell editor for the given column, restricted
	 * to files matching the given filter.
	 */
	public RmiFileChooserField setFileChooserEditor(RmaJTable table, int col, final RMAFilenameFilter filter) {
		// Returns null for a column index out of range or a missing column, and then no editor is
		// installed.
		TableColumnModel tcm = table.getColumnModel();
		if ((col >= tcm.getColumnCount()) || (col < 0)) {
			return null;
		}
		TableColumn tc = table.getColumnModel().getColumn(col);
		if (tc == null) {
			return null;
		}
		RmiFileChooserField df = null;
		// The downstream editor shows paths relative to the model directory. getPath resolves them
		// back, and a path that is already full is returned unchanged.
		if (col == DWNSTRM_COL) {
		    df = new RmiFileChooserField() {
			    @Override
			    public String getPath() {
				    String relPath = super.getText();
				    if (RMAIO.isFullPath(relPath)) {
						return relPath;
					}
				    String fullPath = RMAIO.makeAbsolutePath(_modelDirectory, relPath);
					return fullPath;
				}
			    @Override
			    public void setText(String path) {
			    	String relPath = RMAIO.getRelativePath(_modelDirectory, path);
				    super.setText(relPath);
				}
			};
		} else {
			    // The upstream editor converts paths relative to the alternative through W2Alt in
			    // both directions.
			    df = new RmiFileChooserField() {
				    @Override
				    public String getPath() {
					    String relPath = super.getText();
					    String fullPath = _w2Alt.makeAbsolutePath(relPath);
						return fullPath;
					}
				    @Override
				    public void setText(String path) {
				    	String relPath = _w2Alt.getRelativePath(path);

					    super.setText(relPath);
					}
				};
		}
		Vector v = new Vector(1);
		v.add(filter);
		df.setFilters(v);
		// The table receives mouse events from the field, and the editor starts after the same
		// click count as the table.
		df.addMouseListener(table);
		RmaCellEditor dcf = new RmaCellEditor(df);
		dcf.setClickCountToStart(table.getClickCountToStart());
		tc.setCellEditor(dcf);
		table.setHorizontalAlignment(JLabel.LEFT, col);
		
		if (table.getModel() instanceof RmaTableModelInterface)
			((RmaTableModelInterface)table.getModel()).setColumnClass(col, Number.class);
		
		return df;
	}

	private RmaJTable _mappingTable;
	private ButtonCmdPanel _cmdPanel;
	private RmaJTextField _downStreamModelFld;   //Destination Model. 
	private RmaJTextField _downStreamModelPathFld;
	RmiFileChooserField _tableUpstrmFileChooser;
	RmiFileChooserField _tableDwnstrmFileChooser;
	
	protected boolean _canceled;
	private W2Model _model;
	/**
	 * Its order matters: fillForm treats the entry before this model as its upstream model.
	 */
	List<W2Model> _modelList;
	private W2Alt _w2Alt;
	private List<W2OutputConnection> _tsrMapping = new ArrayList<W2OutputConnection>();
	private Identifier _id;
	/**
	 * Base directory for displaying and resolving relative downstream file paths.
	 */
	private String _modelDirectory;
	private String _exeDirectory;


	// JMenu stuff
	protected JMenu _editMenu;
	protected JMenuItem _insertRow;
	protected JMenuItem _deleteRow;
	protected JMenuItem _appendRow;

}
