/*
 * Wizard page that pairs nodes of an existing network with streams of a new stream alignment.
 * setImportFromNetwork fills the table with one row per node that carries a stream index or name.
 * setStreamAlignment then loads the alignment's stream names into the To Stream combo box and
 * auto-fills exact name matches, and the Assign Stream Names button lets each imported stream name
 * be mapped once for all its rows. The import network, the alignment and the stream-name array are
 * shared state, so the network must be set before the alignment for matching to find any rows.
 * isValidPanel and the list getters read the To Stream column back, and some of them write the
 * found streams onto the nodes.
 */
package hec.rss.client;

import hec.client.ClientLookAndFeel;
import hec.client.ClientWorkspace;
import hec.gui.WizardDialog;
import hec.gui.WizardPanel;
import hec.model.StreamAlignment;
import hec.model.StreamElement;
import hec.rss.model.RssNode;
import hec.rss.model.RssSystem;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableRowSorter;

import rma.swing.RmaInsets;
import rma.swing.RmaJTable;
import rma.swing.RmaJTextField;
import rma.swing.table.RmaTableModel;
import rma.util.RMAIO;

public class AssignStreamStationingPanel extends WizardPanel {

	//columns for network table
	private static final int IMPORT_FROM_ELEMENT_COL = 0;
	private static final int IMPORT_FROM_ELEMENT_TYPE_COL = 1;
	private static final int FROM_STREAM_COL = 2;	
	private static final int TO_STREAM_COL = 3;
	private static final int UPSTREAM_STA_COL = 4;
	private static final int DOWNSTREAM_STA_COL = 5;
	
    /**
     * Returned by getPanelName as this page's identifier.
     */
    public final static String PANEL_NAME = "AssignStreams";
    
    private JLabel _panelTitle;
    private JLabel _selectedNetworkLabel;
    private JLabel _currentNetworkLabel;
    private RmaJTextField _watershedNameTxt;
    
    private RmaJTable _networkTable;
    
    private JButton _setStreamNamesButton;
    private SelectStreamsDialog _selectStreamsDialog;
    private TableModelListener _networkTableListener;
    private String[] _columnNames;
    private RmaTableModel _networkTableModel;
    private RssSystem _importFromNetwork;	//The existing network which has streams that can be used in this implied network
    private StreamAlignment _currentStreamAlignment;
    /**
     * Choices for the To Stream combo box: index 0 is blank so a row can stay unassigned, followed
     * by the alignment's stream names in order; null until matchStreamNames runs with a non-empty
     * alignment.
     */
    private String[] _streamNames;
    /**
     * Maps each imported stream name to its chosen target stream name; rebuilt each time the
     * Assign Stream Names button is used.
     */
    private HashMap _streamNameMap;
    
	public AssignStreamStationingPanel(){
		super( new GridBagLayout() );
		buildControls();
	}

	/**
	 * Lays out the title, the read-only watershed name, a sub-panel with the two network labels
	 * side by side, the element table and the assign button; only the sub-panel and the table
	 * inside it take extra height.
	 */
	protected void buildControls(){
		
		_panelTitle = new JLabel( "Assign Stream Names");
		Font font = _panelTitle.getFont();
		_panelTitle.setFont( new Font(font.getName(), Font.BOLD, font.getSize() ) );
		GridBagConstraints constr = new GridBagConstraints();
		constr.gridwidth = GridBagConstraints.REMAINDER;
		constr.weightx = 1.0;
		constr.anchor = GridBagConstraints.NORTHWEST;
		constr.fill = GridBagConstraints.HORIZONTAL;
		constr.insets = RmaInsets.insets( 4, 4, 4, 4 );
		this.add(_panelTitle, constr);
		
		//watershed name
		JLabel nameLbl = new JLabel("Watershed:");
		constr = new GridBagConstraints();
		constr.gridwidth = GridBagConstraints.RELATIVE;
		constr.anchor = GridBagConstraints.NORTHWEST;
		constr.fill = GridBagConstraints.NONE;
		constr.insets = RmaInsets.insets( 5,5,0,5);
		this.add(nameLbl, constr);
		
		_watershedNameTxt = new RmaJTextField();
		_watershedNameTxt.setEditable(false);
		constr = new GridBagConstraints();
		constr.gridwidth = GridBagConstraints.REMAINDER;
		constr.anchor = GridBagConstraints.NORTHWEST;
		constr.fill = GridBagConstraints.HORIZONTAL;
		constr.insets = RmaInsets.insets( 5,5,0,5);
		this.add(_watershedNameTxt, constr);
		
		//network name labels and table
		JPanel networkPnl = new JPanel( new GridBagLayout() );
        constr = new GridBagConstraints();
        constr.weightx = 1.0;
        constr.weighty = 1.0;
        constr.gridwidth = GridBagConstraints.REMAINDER;
        constr.anchor = GridBagConstraints.NORTHWEST;
        constr.fill = GridBagConstraints.BOTH;
        constr.insets = RmaInsets.insets( 5, 5, 0, 5 );
        this.add( networkPnl, constr );
        
        //new network name label
  		_currentNetworkLabel = new JLabel("New Network: ");
  		constr = new GridBagConstraints();
  		constr.weightx = 1.0;
  		constr.gridwidth = GridBagConstraints.RELATIVE;
  		constr.anchor = GridBagConstraints.NORTHWEST;
  		constr.fill = GridBagConstraints.HORIZONTAL;
  		constr.insets = RmaInsets.insets( 5,5,0,5);
  		networkPnl.add(_currentNetworkLabel, constr);
  		
  		_selectedNetworkLabel = new JLabel( "Import From Network: ", JLabel.RIGHT );
		constr = new GridBagConstraints();
		constr.weightx = 1.0;
		constr.gridwidth = GridBagConstraints.REMAINDER;
		constr.anchor = GridBagConstraints.NORTHEAST;
		constr.fill = GridBagConstraints.HORIZONTAL;
		constr.insets = RmaInsets.insets( 5,5,0,5);
		networkPnl.add( _selectedNetworkLabel, constr );
		
        _columnNames = new String[] { "Imported Element", "Element Type", "From Stream", "To Stream" };
        _networkTableModel = createNetworkTableModel();
        
        //Network Table
        _networkTable = new RmaJTable( this )
        {
            @Override
            public Dimension getPreferredScrollableViewportSize()
            {
                Dimension dim = super.getPreferredScrollableViewportSize(); 
                // Fixes the preferred viewport height at 100 pixels but keeps the default width;
                // the weighty of 1.0 below still lets the scroll pane grow past it.
                dim.height = 100; 
                return dim;
            }            
        };
        _networkTable.setRowSorter(new TableRowSorter<RmaTableModel>( _networkTableModel));
        _networkTable.setModel( _networkTableModel );
        // Element and type columns are read-only, and To Stream is the column the user edits.
        _networkTable.setColumnEnabled( false, IMPORT_FROM_ELEMENT_COL );
		_networkTable.setColumnEnabled( false, IMPORT_FROM_ELEMENT_TYPE_COL);
		// Starts with an empty choice list; matchStreamNames replaces it once an alignment
		// supplies stream names.
		_networkTable.setComboBoxEditor( TO_STREAM_COL, new Object[]{} );
		_networkTable.setColumnEnabled( true, TO_STREAM_COL);
		_networkTable.setCellSelectionEnabled( true );
        int rowHeight = _networkTable.getRowHeight();
        _networkTable.setRowHeight( rowHeight + 5);
        constr = new GridBagConstraints();
        constr.gridx = 0;
        constr.gridy = 1;
        constr.weighty = 1.0;
        constr.weightx = 1.0;
        constr.gridwidth = GridBagConstraints.REMAINDER;
        constr.anchor = GridBagConstraints.NORTHWEST;
        constr.fill = GridBagConstraints.BOTH;
        constr.insets = RmaInsets.insets( 5, 5, 0, 5 );
		networkPnl.add( _networkTable.getScrollPane(), constr );
	
		_setStreamNamesButton = new JButton("Assign Stream Names");
		_setStreamNamesButton.setEnabled(true);
		constr = new GridBagConstraints();
        constr.gridx = 0;
        constr.gridy = 2;
        constr.weightx = 0.0;
        constr.weighty = 0.0;
        constr.gridwidth = GridBagConstraints.REMAINDER;
        constr.anchor = GridBagConstraints.SOUTHWEST;
        constr.fill = GridBagConstraints.NONE;
        constr.insets = RmaInsets.INSETS5555;
        networkPnl.add( _setStreamNamesButton, constr );
        
        _setStreamNamesButton.addActionListener( new SelectStreamsListener( this ) );
	}
	
	
	/**
	 * Starts with one row of nulls, so the table shows a blank line before any network is loaded.
	 */
	private RmaTableModel createNetworkTableModel(){
		//populate data with default content of one row long
		return new RmaTableModel( (Object[])_columnNames, new Object[1][_columnNames.length], new boolean[_columnNames.length] );
	}

	public String getPanelName(){
		return PANEL_NAME;
	}
	
	public boolean isValidPanel(){
		// Runs saveImportNetworkStreams, so validating also writes the found streams onto the
		// nodes; the page passes only when every row has a To Stream name that the current
		// alignment can find.
		List notAssignedYetList = saveImportNetworkStreams(false);
		if( notAssignedYetList.size() > 0 ){
			// JOptionPane shows each array entry on its own line: one header, then one bold
			// element name per unassigned row.
			String[] message = new String[ notAssignedYetList.size()+1 ];
			message[0] = "The following elements still require stream assignments:";
			for( int i=0; i<notAssignedYetList.size(); ++i ){
				NetworkElementRow rssNetTblRow = (NetworkElementRow)notAssignedYetList.get(i);
				message[i+1] = "<html><b>" + rssNetTblRow.toString() + "</b></html>";
			}
			JOptionPane.showMessageDialog(this, message, "Assignment Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
	
    public void setWorkspace( ClientWorkspace workspace ){
        // A null workspace blanks the watershed name.
        if( workspace != null ){
        	_watershedNameTxt.setText( workspace.getTitleName() );
        }
		else{
			_watershedNameTxt.setText("");
		}
    }
    
    public void setImportFromNetwork( RssSystem importFromNetwork ){
    	// A null network only resets the label; the previously stored network and the table rows
    	// stay as they were.
    	if( importFromNetwork == null ){
    		_selectedNetworkLabel.setText("Import From Network: ");
    		return;
    	}
		else{
			_importFromNetwork = importFromNetwork;
		}
    	Vector elementVector = new Vector(0);
    	elementVector = importFromNetwork.getElementVector();
    	
    	Vector nodeVector = importFromNetwork.getNodeVector();
    	
    	_selectedNetworkLabel.setText( "Import From Network: " + importFromNetwork.getName() );
    	_networkTableModel.clearNonEditableCells();
		_networkTable.setColumnEnabled( false, 0 );
		_networkTable.setColumnEnabled( false, 1 );
		_networkTable.setColumnEnabled( false, 2 );
    	// Old rows are removed before the new network's nodes are added.
    	_networkTable.getModel().removeTableModelListener( _networkTableListener );
    	_networkTable.commitEdit( false );
    	_networkTable.deleteCells();
    	
    	int cols = _networkTable.getColumnCount();
    	int numNetworkNodes = nodeVector.size();
    	for( int i=0; i<numNetworkNodes; ++i ){
    		// select nodes that have a stream index or a stream name
    		RssNode node = (RssNode)nodeVector.get(i);
    		// A node qualifies when its stream index is 0 or more or its stream name is not blank;
    		// for example, a node with index -1 and name "  " is skipped.
    		if( node.getStreamIndex() >= 0 || (node.getStreamName() != null && node.getStreamName().trim().length() > 0 ) ){
    			// Each row fills the first three columns: the row object itself, which later
    			// methods cast back from column 0, its description, and the node's From Stream
    			// text; To Stream is left empty for the user or for auto-matching.
    			Vector newRow = new Vector( cols );
    	    	NetworkElementRow tableRow = new NetworkElementRow( this, node, _importFromNetwork );
    	    	newRow.add( tableRow );
    			newRow.add( tableRow.getDescription() );
    			newRow.add( tableRow.streamName );
    			_networkTable.appendRow( newRow );
    		}	
    	}
    }
    
    public void setNewNetworkName( String newNetworkName ){
    	if( newNetworkName != null ){
    		_currentNetworkLabel.setText("New Network: " + newNetworkName );
    	}
    	else{
    		_currentNetworkLabel.setText("New Network: ");
    	}
    }
    
    public void setStreamAlignment( StreamAlignment streamAlignment ){
    	// The alignment is stored even when no import network is set yet. Matching only runs once
    	// both are present, so setImportFromNetwork has to be called first for rows to be matched
    	// here.
    	_currentStreamAlignment = streamAlignment;
    	if( _currentStreamAlignment == null || _importFromNetwork == null ){
    		return;
    	}
    	matchStreamNames();
    }
    
    /**
     * Rebuilds the To Stream choices from the current alignment and pre-fills rows whose From
     * Stream already names one of them. An empty or null alignment element list returns early and
     * leaves the previous choices and editor in place.
     */
    protected void matchStreamNames(){
    	Vector streamVector = _currentStreamAlignment.getElementVector();
    	if( streamVector == null || streamVector.size() < 1 ){
    		return;
    	}
    	//initialize the list of streams available for selection
    	//put a blank stream name first, so if the user doesnt need to select a stream, he can just use this one and it will be blank on the output
    	_streamNames = new String[ streamVector.size() + 1 ];
    	_streamNames[0] = "";
    	int streamNameIndex = 1;
    	for( int i=0; i<streamVector.size(); ++i ){
    		if( streamVector.get(i) instanceof StreamElement ){	//this element may not be a stream
    			_streamNames[streamNameIndex++] = ((StreamElement)streamVector.get(i)).getName();
    		}
    	}

    	//Replace the editor in cell TO Stream Name with a new combobox containing the list of streams
    	_networkTable.setComboBoxEditor( TO_STREAM_COL, _streamNames );
    	
    	//Now auto match the stream names and indices
    	int rows = _networkTable.getRowCount();
    	// A row whose From Stream text equals a stream name, ignoring case, gets that text as its
    	// To Stream value. Rows with a blank From Stream are left alone, and null slots in the
    	// array never match.
    	for( int i=0; i<rows; ++i ){
    		Object importElementDomain = _networkTable.getValueAt( i, IMPORT_FROM_ELEMENT_COL );
    		if( importElementDomain instanceof NetworkElementRow ){
    			NetworkElementRow networkElementRow = (NetworkElementRow)importElementDomain;
    			String streamName = (String)_networkTable.getValueAt( i, FROM_STREAM_COL	);
    			if( streamName != null && streamName.length() > 0 ){
        			if( networkElementRow.usesStreamIndex ){
        				int streamIndex = RMAIO.parseInt( streamName, -1 );
        				StreamElement foundStream = _currentStreamAlignment.findReach( streamIndex );
        			}
        			for( int ii=0; ii<_streamNames.length; ++ ii ){
        				if( streamName.equalsIgnoreCase( _streamNames[ii] ) ){
        					_networkTable.setValueAt(streamName, i, TO_STREAM_COL );
        				}
        			}
    			}
    		}
    	}
    	
    }
    
    /**
	 * This action happens when the user wants to do a one to one mapping 
	 * Two things must be done
	 * 1) use the map editor to assign the stream names, and 
	 * 2) save the values in the key value map to the table.
	 */
	public void selectStreamsAction(){
		
		// A null array means no alignment with elements has been matched yet.
		if( _streamNames == null || _streamNames.length < 2 ){	//first one is blank
			JOptionPane.showMessageDialog( this, "No streams available to assign" );
			return;			
		}
		
		_networkTable.commitEdit( true );
		// Collects each distinct imported stream name once. A non-blank To Stream choice wins, and
		// a blank becomes the value only when the key is new: rows A->X then A->blank give A->X,
		// while A->blank then A->Y give A->Y.
		_streamNameMap = new HashMap();
		int rows = _networkTable.getRowCount();
		for( int i=0; i<rows; ++i ){
			Object importedStream = _networkTable.getValueAt( i, FROM_STREAM_COL );
			if( importedStream == null || ((String)importedStream).trim().length() < 1 ){
				continue;
			}
			String key = (String)importedStream;
			Object streamName = _networkTable.getValueAt( i, TO_STREAM_COL );
			if( streamName instanceof String && ((String)streamName).trim().length()>0 ){
				String value = (String)streamName;
				_streamNameMap.put(key, value);
			}
			else if( _streamNameMap.get( key ) == null ){	//only put a default when the key isn't already in there
				_streamNameMap.put(key, "");
			}
		}
		
		// The owning window is cast to WizardDialog, so this action needs the panel to sit inside
		// one.
		WizardDialog parent = (WizardDialog)SwingUtilities.windowForComponent( this );
		_selectStreamsDialog = new SelectStreamsDialog( parent );
		
		_selectStreamsDialog.setLists( _streamNameMap, _streamNames );
		_selectStreamsDialog.setTitle("Select Stream Name");
		_selectStreamsDialog.setVisible( true );
		
		// Cancelling leaves the table unchanged.
		if( _selectStreamsDialog.isCanceled() ){
			_selectStreamsDialog.dispose();
			return;
		}
		
		HashMap streamNameMapping = _selectStreamsDialog.getStreamNameMapping();
		_selectStreamsDialog.dispose();
		if( streamNameMapping != null ){
			// Applies the mapping only to rows whose To Stream is still blank, so choices already
			// made per row are kept; imported names that map to null are skipped.
			rows = _networkTable.getRowCount();
			for( int i=0; i<rows; ++i ){
				String importedStream = (String)_networkTable.getValueAt( i, FROM_STREAM_COL );
				Object streamName = _networkTable.getValueAt( i, TO_STREAM_COL );
				if( ! (streamName instanceof String ) || ((String)streamName).trim().length() < 1 ){
					if( streamNameMapping.get(importedStream) != null ){
						String toStreamName = (String)streamNameMapping.get(importedStream);
						_networkTable.setValueAt( toStreamName, i, TO_STREAM_COL );
					}
				}
			}
		}
		_networkTable.repaint();
	}
	
	/**
	 * Assigns the selected streams to the RssNodes of the rows that can be matched.
	 * @param checkOnly
	 * 	not used; the streams are always assigned
	 * @return
	 * 	Returns the rows whose elements cannot be matched to a stream.
	 */
    public List saveImportNetworkStreams( boolean checkOnly ){
    	List elementsNotAssignedYetList = new ArrayList();
    	_networkTable.commitEdit( true );
    	
    	// Column 3 is the To Stream column, the same index as TO_STREAM_COL.
    	int assignToStreamCol = 3;
    	int rows = _networkTable.getRowCount();
    	// A row is returned when its To Stream is blank or cannot be found in the current
    	// alignment. Otherwise the found stream is set on the row's node at once, so every call
    	// changes nodes. findReach is called on _currentStreamAlignment, so an alignment must be
    	// set once any row has a To Stream name.
    	for( int i=0; i<rows; ++i ){
    		NetworkElementRow rssNetTblRow = (NetworkElementRow)_networkTable.getValueAt(i, 0);
    		String assignToStreamName = (String)_networkTable.getValueAt( i, assignToStreamCol );
    		if( assignToStreamName == null || assignToStreamName.trim().length() < 1 ){
    			elementsNotAssignedYetList.add( rssNetTblRow );
    			continue;
    		}
    		else{
    			StreamElement streamElement =_currentStreamAlignment.findReach(assignToStreamName);
    			if( streamElement == null ){
    				elementsNotAssignedYetList.add( rssNetTblRow );
    				continue;
    			}
    			else{
    				rssNetTblRow.rssNode.setStream( streamElement );
    			}
    		}
    	}
    	return elementsNotAssignedYetList;
    }

    /**
     * Get list from table giving model elements and GUI table description elements
     */
    public List getElementAssigmentsList(){
    	this._networkTable.commitEdit( true );
    	Vector assignedElements = new Vector( _networkTable.getRowCount() );
    	int rows = _networkTable.getRowCount();
    	// Only rows whose To Stream names a stream the alignment can find are returned, each with
    	// four entries: element text, description, stream label and assigned name. Other rows are
    	// built but not added. Unlike saveImportNetworkStreams, this does not set streams on
    	// nodes.
    	for( int i=0; i<rows; ++i ){
    		Vector tableRow = new Vector( 4 );  	//4 columns of info needed
    		NetworkElementRow rssNetTblRow = (NetworkElementRow)_networkTable.getValueAt(i, IMPORT_FROM_ELEMENT_COL);
    		
			tableRow.add( rssNetTblRow.toString() );	//column 1
			tableRow.add( rssNetTblRow.getDescription() ); //column 2
			tableRow.add( rssNetTblRow.streamLabel ); 	//column 3

    		String assignToStreamName = (String)_networkTable.getValueAt( i, TO_STREAM_COL );
    		if( assignToStreamName == null || assignToStreamName.trim().length() < 1 ){
				tableRow.add("");
    		}
    		else{
    			StreamElement streamElement =_currentStreamAlignment.findReach(assignToStreamName);
    			if( streamElement == null ){
    				tableRow.add("");
    			}
    			else{
	    			tableRow.add( assignToStreamName );
	    			assignedElements.add( tableRow );
    			}
    		}
    	}
    	return assignedElements;
    }

	public List getElementsNotAssignedList(){
		// Calls saveImportNetworkStreams, so streams are also set on every node that can be
		// matched. Each returned row holds the element text, the description and the From Stream
		// name.
		List rssNetTblRowList = saveImportNetworkStreams(false);
		List tableElementList = new Vector( rssNetTblRowList.size() );
		for( int i=0; i<rssNetTblRowList.size(); ++i ){
			Vector tableRow = new Vector(3); //3 columns of info to show. column is model element (domain element), description element, and from stream name
			NetworkElementRow rssNetTblRow = (NetworkElementRow)rssNetTblRowList.get(i);
			tableRow.add( rssNetTblRow.toString() );	//column 1
			tableRow.add( rssNetTblRow.getDescription() ); //column 2
			tableRow.add( rssNetTblRow.streamName ); 	//column 3
			tableElementList.add(tableRow);
		}
		return tableElementList;
	}

	public int getElementCount(){
		return _networkTable.getRowCount();
	}

	/**
	 * Standalone preview that shows the bare panel in a modal 800 by 400 dialog and exits once it
	 * closes; if setting the look and feel fails, the default look is used.
	 */
	public static void main(String[] args){
    	try{
    		ClientLookAndFeel.setLookAndFeel();
    	}
    	catch (Exception exception ){
    		//ignore
    	}
    	javax.swing.JDialog dlg = new javax.swing.JDialog( (java.awt.Frame)null, true );
    	AssignStreamStationingPanel panel = new AssignStreamStationingPanel();
    	dlg.getContentPane().add(panel);
		dlg.setSize( 800, 400 );
		dlg.setLocation( 300, 200 );
		dlg.setVisible( true );
		System.exit(0);
    }    
    
}
