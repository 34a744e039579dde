/*
 * Reacts to edits in the network assignment table. When column 2 of the changed row holds a
 * ReservoirElement, it rewrites the column-2 editor and value of each row that follows. Dam rows
 * get a combo of that reservoir's sorted dam elements. Diverted-outlet rows get a combo of its
 * sorted diverted outlets. Any other row below has its cell disabled and cleared. The walk stops
 * at the first row whose column 0 is not an AssignNetworkRowElement.
 */
package hec.rss.client;

import hec.rss.model.DivertedOutletElement;
import hec.rss.model.Element;
import hec.rss.model.ReservoirDamElement;
import hec.rss.model.ReservoirElement;

import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import rma.util.RMASort;

// Updates the element editors of the rows below a changed reservoir row
class AssignNetworkElementsTableListener implements TableModelListener
{
	final AssignNetworkElementsPanel panel;
	AssignNetworkElementsTableListener( AssignNetworkElementsPanel panel){
		this.panel = panel;
	}
	public void tableChanged( TableModelEvent e )
	{
		int row = e.getFirstRow(); 
		int col = e.getColumn(); 
		
		// Only the changed row's column 2 is checked; if it holds anything but a ReservoirElement,
		// the event is ignored.
		Object obj = (AssignNetworkElementsPanel.getNetworkTable( panel )).getValueAt( row, 2 );
		if ( obj instanceof ReservoirElement )
		{
			ReservoirElement rsrElement = (ReservoirElement) obj;
			Vector damNames = rsrElement.getElementsByClass( ReservoirDamElement.class, null );
			// Each list is sorted in place once, before the row walk, so every matching row below
			// is offered the same order.
			RMASort.quickSort( damNames );
			Vector CFCNames = rsrElement.getElementsByClass( DivertedOutletElement.class, null );
			RMASort.quickSort( CFCNames );
			
			int nRows = (AssignNetworkElementsPanel.getNetworkTable( panel )).getRowCount();
			for (int i = row + 1; i < nRows; ++i)
			{
				Object obj1 = (AssignNetworkElementsPanel.getNetworkTable( panel )).getValueAt( i, 0 );
				if ( obj1 instanceof AssignNetworkRowElement )
				{
					Element ntRowElement = ((AssignNetworkRowElement) obj1).element;
					if ( ntRowElement instanceof ReservoirDamElement )
					{
						// The blank entry goes first so that a cell can be left with no dam
						// chosen.
						damNames.add( 0, "" );
						(AssignNetworkElementsPanel.getNetworkTable( panel )).setComboBoxRowEditor( i, 2, damNames );
						(AssignNetworkElementsPanel.getNetworkTable( panel )).setCellEnabled( true, i, 2 );
						Object value;
						// Exactly one dam makes the list size 2. For example, [D1] becomes ["",
						// D1] and D1 is preselected. With zero or several dams, the blank entry is
						// set instead.
						if ( damNames.size() == 2 )
						{
							value = damNames.get( 1 );
						}
						else
							value = damNames.get( 0 );
						(AssignNetworkElementsPanel.getNetworkTable( panel )).setValueAt( value, i, 2 );
					}
					else if ( ntRowElement instanceof DivertedOutletElement )
					{
						CFCNames.add( 0, "" );
						(AssignNetworkElementsPanel.getNetworkTable( panel )).setComboBoxRowEditor( i, 2, CFCNames );
						(AssignNetworkElementsPanel.getNetworkTable( panel )).setCellEnabled( true, i, 2 );
						Object value;
						// Same choice as for dams: a single diverted outlet is preselected,
						// otherwise the blank entry is set.
						if ( CFCNames.size() == 2 )
						{
							value = CFCNames.get( 1 );
						}
						else
							value = CFCNames.get( 0 );
						(AssignNetworkElementsPanel.getNetworkTable( panel )).setValueAt( value, i, 2 );
					}
					else
					{
						(AssignNetworkElementsPanel.getNetworkTable( panel )).setCellEnabled( false, i, 2 );
						(AssignNetworkElementsPanel.getNetworkTable( panel )).setValueAt( null, i, 2 );
					}
				}
				else
					break;
			}
		}
	}
}
