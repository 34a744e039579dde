/*
 * Dialog for creating simulation runs, built on CreateSimulationDialog. It hides the time-step
 * controls, adds its own command, window, focus and action listeners, and builds a five-column
 * table of existing runs. addRow loads each run's manager and fills in the run's name, description
 * and time step, plus the name of its network system, which it looks up first by index and then by
 * path. getModelAlt caches model alternatives by path and opens the matching .malt file from the
 * workspace the first time one is asked for.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.io.Identifier;
import hec.model.ManagerProxy;
import hec.model.ModelAlt;
import hec.model.SimulationRun;
import hec.rss.model.RssAlt;
import hec.rss.model.RssSimRun;
import hec.rss.model.RssSystem;

import java.awt.Dimension;
import java.awt.Frame;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

import rma.swing.RmaJTable;
import rma.util.RMAIO;

public class SimulationDialog extends hec.client.CreateSimulationDialog
{
	protected Hashtable m_modelAltTable = new Hashtable ();

	public SimulationDialog( Frame parent, boolean modal )
	{
		super( parent, modal );
		jLTimeStep.   setVisible( false );
		jCBTimeStep.  setVisible( false );
		cmdPanel.addCmdPanelListener( new CreateSimulationButtonCmdListener( this ) );
		addWindowListener( new CreateSimulationDialogWindowAdapter( this ) );
		jTFStartDate.addFocusListener( new CreateSimulationStartDateFocusListener( this ) );
		jTFStartTime.addFocusListener( new CreateSimulationStartTimeFocusListener( this ) );
		// One listener instance handles the action events of both the start date field and the
		// start time field.
		CreateSimulationActionListener nameUpdater = new CreateSimulationActionListener( this );
		jTFStartDate.addActionListener( nameUpdater );
		jTFStartTime.addActionListener( nameUpdater );
	}

	protected RmaJTable createSimulationTable( )
	{
		RmaJTable table = new RmaJTable( this, new String[] { "Select", "Name", "Description", "Time Step", "Network" } )
			{
				public Dimension getPreferredScrollableViewportSize()
				{
					Dimension preferredSize = super.getPreferredScrollableViewportSize();
					preferredSize.height = 150;
					return preferredSize;
				}
				// Only the Select column can be edited; every other column is read-only.
				public boolean isCellEditable( int row, int col ) {
					if ( col == 0 )
						return true;
					else
						return false;
				}
			};
		table.setCheckBoxCellEditor( 0 );
		table.setAddRemoveEnabled( false );
		table.setRowHeight( 20 );
		table.setColumnWidths( new int[] { 49, 90, 137, 85, 90 } );
		table.setCellSelectionEnabled( false );	
		table.setColumnSelectionAllowed( false );
		table.setRowSelectionAllowed( true );
        table.setToolTipText( "" );
		return table;
	}
	
	protected void addRow( boolean selected, ManagerProxy managerProxy )
	{	
		Vector data = new Vector( 5 );
		if ( selected ) data.addElement( true );
		else            data.addElement( false );
		RssSimRun manager = null;
		// If the manager does not load, or it has no alternative, no row is added at all.
		manager = ( RssSimRun )managerProxy.loadManager( null, null );
		if ( manager == null )
			return;
		RssAlt rssAlt = manager.getRssAlt();
		if ( rssAlt == null )
			return;
		data.addElement( new hec.client.SimulationNameEntry( this, managerProxy.getName(), this.getUserName( managerProxy.getName() ) ) );
		// Removes the "(Simulation Run)" marker from the description before showing it.
		data.addElement( RMAIO.replace( managerProxy.getDescription(), "(Simulation Run)", "" ) );
		data.addElement( rssAlt.getTimeStepString() );
		int systemIndex = rssAlt.getSystemIndex();
		ManagerProxy systemManagerProxy = null;
		// Looks the system up by index first. If the index is -1 or that lookup returns null, it
		// falls back to a lookup by the system path.
		if ( systemIndex != -1 )
		{
			systemManagerProxy = (hec.model.ManagerProxy)managerProxy.getProxyList().getManagerProxy( "rss", RssSystem.class.getName(), systemIndex );
		}
		if ( systemIndex == -1 || systemManagerProxy == null )
		{
			Identifier systemIdentifier = new Identifier( rssAlt.getSystemPath() );
			try
			{
				systemManagerProxy = (hec.model.ManagerProxy)managerProxy.getProxyList().getManagerProxy( RssSystem.class.getName(), systemIdentifier );
			}
			catch ( RemoteException e )
			{
 				// A RemoteException is only printed, and the system proxy stays null.
 				System.out.println( "RemoteException " + e );
			}
		}
		// If neither lookup finds a system, no Network value is added, so the row holds just four
		// values.
		if ( systemManagerProxy != null )
			data.addElement( systemManagerProxy.getName() );
		alternativeTable.appendRow( data );
	}
	protected void addRow( boolean selected, SimulationRun simulationRun )
	{	
		super.addRow( selected, simulationRun );
	}

	protected ModelAlt getModelAlt( Identifier altId, String modelAltManagerClassName )
	{
		if ( altId == null || altId.getPath() == null )
			return null;
		// Check for a model alternative in the model alternative hash.
		ModelAlt modelAlt =  ( ModelAlt )m_modelAltTable.get( altId.getPath() );
		// On a cache miss, the path is built from the alternative path's directory and base name,
		// with a .malt extension.
		if ( modelAlt == null )
		{
			String fileName = RMAIO.getFileNameNoExtension( altId.getPath() );
			String path = RMAIO.getDirectoryFromPath( altId.getPath() ).concat( "/" ).concat( fileName ).concat( ".malt" );
			Identifier modelAltId = new Identifier( path );
			modelAlt = ( ModelAlt )ClientApp.Workspace().openManager( modelAltManagerClassName, modelAltId );
			// Only a successful open is cached, under the original alternative path, so a null
			// result is tried again on the next call.
			if ( modelAlt != null )
				m_modelAltTable.put( altId.getPath(), modelAlt );
		}
		return modelAlt;	
	}
}
