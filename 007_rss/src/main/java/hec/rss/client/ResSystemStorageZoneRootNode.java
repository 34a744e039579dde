package hec.rss.client;

import hec.rss.model.ReservoirElement;
import hec.rss.model.RssSystem;
import hec.rss.model.StorageZone;
import hec.rss.model.SystemStorageZone;
import hec.rss.model.ZoneBounds;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import rma.util.RMASort;

public class ResSystemStorageZoneRootNode extends DefaultMutableTreeNode
{
	RssSystem _system = null; 
	public ResSystemStorageZoneRootNode()
	{
		
	}
	
	public ResSystemStorageZoneRootNode(RssSystem sys)
	{
		_system = sys;
	}
	
	public void setSystem(RssSystem sys)
	{
		_system = sys;
		// Storage is computed from the system's reservoirs, so the order must be rebuilt when the
		// system changes.
		sortChildrenTreeNodes();
	}
	
	/**
	 * Adds a system ZONE to the root system node.
	 * 
	 * ***CAUTION**** This should be the only way SystemZones are added. It 
	 * ensures that these children are sorted by total storage but using the zone
	 * definitions of the reservoir
	 */
	public DefaultMutableTreeNode add(SystemStorageZone ssz)
	{
		DefaultMutableTreeNode zoneTreeNode = new DefaultMutableTreeNode(ssz);
		super.add(zoneTreeNode);
		sortChildrenTreeNodes();
		return zoneTreeNode;
	}
	
	/**
	 * Inserts a system ZONE into the root system node.
	 * 
	 * The children are sorted by storage afterwards, so the given location
	 * is not necessarily kept.
	 */
	public DefaultMutableTreeNode insert(SystemStorageZone ssz, int location)
	{
		DefaultMutableTreeNode zoneTreeNode = new DefaultMutableTreeNode(ssz);
		super.insert(zoneTreeNode, location);
		sortChildrenTreeNodes();
		return zoneTreeNode;
	}
	
	public void sortChildrenTreeNodes()
	{	
		if ((children != null) && (children.size() != 0))
		{
			// Without a system the children keep their current order.
			if (_system == null)
			{
				// Output is shown only when the SYSTEM_STORAGENODE_DEBUG system property is
				// "true".
				if(Boolean.getBoolean("SYSTEM_STORAGENODE_DEBUG"))
				{
					System.out.println("NO System to use to sort child nodes. Returning");
				}
				return;
			}
			
			double[] storage = new double[children.size()];
			int storIndex = 0;
			int[] order = new int[children.size()];
			SystemStorageZone sysZone;
			Vector reservoirs = _system.getElementVectorByClass("hec.rss.model.ReservoirElement");
			ReservoirElement res;
			for(int i=0; i < children.size(); i++)
			{
				//Get total upper storage for this system storage zone
				sysZone = (SystemStorageZone) (((DefaultMutableTreeNode)children.elementAt(i)).getUserObject());
				for (int j=0; j < reservoirs.size(); j++)
				{
					res = (ReservoirElement) reservoirs.elementAt(j);
					if (res == null)
					{
						continue;
					}
					// A reservoir with no bounds or no upper zone in this system zone adds 0. For
					// example, reservoirs giving 100 and 250 at their upper-zone elevations make
					// 350 for the zone.
					ZoneBounds res_zone_bounds = sysZone.getStorageZoneBounds(res.getIndex());
					if (res_zone_bounds == null)
					{
						continue;
					}
					StorageZone upper_zone = res_zone_bounds.getUpperBound();
					if (upper_zone == null)
					{
						continue;
					}
					double elev = upper_zone.getFirstElevation();
					double res_storage = res.getStorageFunction().elevationToStorage(elev);
					storage[i] += res_storage;
				}
				if(Boolean.getBoolean("SYSTEM_STORAGENODE_DEBUG"))
				{
					System.out.println("System Storage Zone " + sysZone.getName() + " Has Storage " +	storage[i]);
				}
			}
			
			Object[] sortedNodes = new Object[children.size()];
			children.copyInto(sortedNodes);
			// The nodes are reordered in step with their summed storages, so storage[i] must stay
			// aligned with children index i.
			rma.util.RMASort.quickSort(storage, sortedNodes, false);
			
			//clear children list and add them back in sorted order
			children.removeAllElements();
			for (int i=0; i < sortedNodes.length; i++)
			{
				children.addElement((javax.swing.tree.TreeNode) sortedNodes[i]);
			}
			
		}
		
		
	}
}
