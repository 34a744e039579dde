/*
 * Dialog for editing fish-group habitat limits: each table row holds a group name, minimum and
 * maximum temperature, and minimum dissolved oxygen, alongside the name of a W2 habitat output
 * file. fillForm chooses the starting data, either from the w2_habitat.npt file in the model's
 * default directory or from the HabitatData already on the model, and lists its groups. On Save,
 * saveForm rebuilds the group list from the table and sets the HabitatData on the model. Cancel
 * only hides the dialog, and isCanceled reports which of the two buttons was used last.
 */
package hec.rss.plugins.w2.client;

import hec.io.Identifier;
import hec.rss.plugins.w2.io.HabitatControlFile;
import hec.rss.plugins.w2.model.FishGroup;
import hec.rss.plugins.w2.model.HabitatData;
import hec.rss.plugins.w2.model.W2Model;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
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
import rma.swing.RmaJTextField;
import rma.util.RMAIO;

public class HabitatVolumeEditor extends RmaJDialog
{	
	/**
	 * Editable name of the habitat output file, saved as the HabitatData's opt file.
	 */
	private RmaJTextField _w2OutputFileFld;
  private RmaJTable _habitatTable;

	protected JMenu _editMenu;
	protected JMenuItem _insertRow;
	protected JMenuItem _deleteRow;
	protected JMenuItem _appendRow;

	private Identifier _id;
	private ButtonCmdPanel _cmdPanel;
	protected boolean _canceled;
	private W2Model _model;
	private AltW2Panel _altPanel;
	private String _fpart = "";
	/**
	 * Data chosen by fillForm; it is null when neither the file nor the model had any, and then
	 * saveForm creates a new one.
	 */
	private HabitatData _habitatData;
	
	public HabitatVolumeEditor(Dialog parent, boolean modal, W2Model model, AltW2Panel w2Panel)
	{
		super(parent, modal);
		_model = model;
		_altPanel = w2Panel;
		// The controls must exist before the menus, listeners and fillForm use them.
		buildControls();
		buildMenus();
		addListeners();
		fillForm(model);
		pack();
		int h = this.getPreferredSize().height;
		// This fixed size replaces the packed size.
		setSize(500, 300);
		setLocationRelativeTo(getParent());
	}
	
	protected void buildControls()
	{
	  getContentPane().setLayout( new GridBagLayout() );
	  setTitle("Habitat Volume Editor");
	  
		JPanel topPanel = new JPanel( new GridBagLayout() );
	  GridBagConstraints gbc = new GridBagConstraints();	
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS0000;
    getContentPane().add(topPanel,gbc);
	  
    JLabel label = new JLabel("W2 Habitat Output File:");
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.NONE;
    gbc.insets = RmaInsets.INSETS5505;
    topPanel.add(label,gbc);
    
		_w2OutputFileFld = new RmaJTextField();
		_w2OutputFileFld.setEditable(true);
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.INSETS5505;
    topPanel.add(_w2OutputFileFld,gbc);

    JPanel tablePanel = new JPanel( new GridBagLayout() );
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = RmaInsets.INSETS0000;
    getContentPane().add(tablePanel,gbc);
    
    String[] headers = new String[] { "Fish Group", "Min Temperature\n(deg C)", "Max Temp\n(deg C)","Min D.O.\n(mg/l)" };		
    _habitatTable = new RmaJTable(this, headers);
    _habitatTable.setMlHeaderRenderer();
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.weightx = 1.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.insets = new Insets(15,5,5,5);
    tablePanel.add(_habitatTable.getScrollPane(),gbc);
    // Starts with three rows, so a null model still leaves empty rows to type into.
    _habitatTable.setNumRows(3);

    int[] widths = {100, 50, 50, 50};
    _habitatTable.setColumnWidths(widths);
    // Columns 1 to 3 take doubles, displayed with precision 1.
    _habitatTable.setDoubleCellEditor(1);
    _habitatTable.setDoubleCellEditor(2);
    _habitatTable.setDoubleCellEditor(3);
    _habitatTable.setPrecision(1);
		

		// cancel and save buttons
		_cmdPanel = new ButtonCmdPanel(12);
    // A fresh GridBagConstraints, so the button panel spans one column at gridy 10, below the
    // table panel at row 1.
    gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 10;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets = RmaInsets.insets(5,5,5,5);
		getContentPane().add(_cmdPanel, gbc);		

	}
	protected void addListeners()
	{
		
		_cmdPanel.addCmdPanelListener(new ButtonCmdPanelListener() {
			public void buttonCmdActionPerformed(ActionEvent e) {
				switch (e.getID()) {
				case 4: // cancel
					_canceled = true;
					setVisible(false);
					break;
				case 8: { // save
          // saveForm runs before hiding, so the model already holds the edited data when
          // isCanceled reads false.
          saveForm();
					_canceled = false;
					setVisible(false);
					break;
				}
				}
			}
		});
	}
	
	/**
	 * True after Cancel and false after Save; it is also false before either button is pressed.
	 */
	public boolean isCanceled()
	{
		return _canceled;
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

		_insertRow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Commits any open cell edit before the rows change, so the typed value is kept.
				_habitatTable.commitEdit(true);
				_habitatTable.insertRow();
			}
		});
		_appendRow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_habitatTable.commitEdit(true);
				_habitatTable.appendRow();
			}
		});
		_deleteRow.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_habitatTable.commitEdit(true);
				_habitatTable.deleteRow();
			}
		});

	}

	protected  void saveForm()
	{
	  _habitatTable.commitEdit(true);

	  int r = 0;
	  int numrows = _habitatTable.getRowCount();

	  // Reuses the HabitatData picked by fillForm; a new one named "HabitatVolume" is created only
	  // when none was found.
	  if ( _habitatData == null )
	  {
      _habitatData = new HabitatData("HabitatVolume");
	  }

    // A new list replaces the old group list entirely, so rows deleted in the table vanish from
    // the saved data.
    List <FishGroup>fishGroupList = new ArrayList<FishGroup>();
    fishGroupList.clear();
    
	  for (r=0; r<numrows; r++)
	  {
	    String groupName = (String)_habitatTable.getValueAt(r,0);
	    // Rows with a blank name are skipped; names "Trout", "  ", "Bass" yield two groups. A kept
	    // name is stored untrimmed.
	    if ( groupName.trim().length() <= 0)
	    {
	      continue;
	    }
	    FishGroup fishGroup = new FishGroup(groupName);
	    Object obj = _habitatTable.getValueAt(r, 1);
	    // Each limit is parsed from the cell object with RMAIO.parseDouble.
	    fishGroup.setMinTemp(RMAIO.parseDouble(obj));
	    obj = _habitatTable.getValueAt(r, 2);
	    fishGroup.setMaxTemp(RMAIO.parseDouble(obj));
	    obj = _habitatTable.getValueAt(r, 3);
	    fishGroup.setMinDO(RMAIO.parseDouble(obj));
	    fishGroupList.add(fishGroup);
	  }
	  
	  String optFile = _w2OutputFileFld.getText();

	  _habitatData.setOptFile(optFile);
	  _habitatData.setFishGroupList(fishGroupList);
	  // Gives the rebuilt data to the model before the dialog hides.
	  _model.setHabitatData(_habitatData);
	}

	
	
	private void fillForm(W2Model model)
	{
	  // With no model, the table keeps the three empty rows made in buildControls.
	  if ( model == null)
	  {
	    return;
	  }
	  
    // Looks for the habitat control file in the model's default directory; if it can't be read,
    // fileData stays null.
    String habitatFile = model.getDefaultDirectory() + "/" + "w2_habitat.npt";
    HabitatControlFile hfile = new HabitatControlFile(habitatFile);
    HabitatData fileData = null;
    if (hfile.readHabitatControlFile())
    {
      fileData = hfile.getHabitatVolumeData();
    }
    
    HabitatData modelData = model.getHabitatData();
    
    _habitatData = fileData;
    
    // When only one source has data, that one is used. When both do, the model wins ties: file 3
    // groups against model 3 gives the model, and file 4 against model 3 gives the file.
    if (fileData == null && modelData != null)
    {
      _habitatData = modelData;
    }
    else if (fileData != null && modelData != null)
    {
      //take the bigger one.
      if (fileData.getNumberOfFishGroups() <= modelData.getNumberOfFishGroups())
      {
        _habitatData = modelData;
      }
    }
    if ( _habitatData != null )
      _w2OutputFileFld.setText(_habitatData.getOptFile());
    
    List <FishGroup> fishGroupList;
    if ( _habitatData != null )
      fishGroupList = _habitatData.getFishGroupList();
    else
      fishGroupList = new ArrayList<FishGroup>();
    
    // Clears the three rows from buildControls before filling.
    _habitatTable.deleteCells();
    for (int i = 0; i < fishGroupList.size(); i++) 
    {
      Vector row = new Vector(5);
      FishGroup data = fishGroupList.get(i);
      row.add(data.getGroupName());
      row.add(data.getMinTemp());
      row.add(data.getMaxTemp());
      row.add(data.getMinDO());
      _habitatTable.appendRow(row);
    }
    int rowCount = _habitatTable.getRowCount();
    // Pads the table to three rows; each padding row holds five empty strings for four columns,
    // and its blank name makes saveForm skip it.
    for (int i = rowCount; i < 3; i++) {
      Vector row = new Vector(5);
      row.add("");
      row.add("");
      row.add("");
      row.add("");
      row.add("");
      _habitatTable.appendRow(row);
    }     
    
	}

}
