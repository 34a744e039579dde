/*
 * Adds three actions to a simulation-run tree node: opening an edit dialog for one model
 * alternative, showing a copy-data dialog for a run, and creating a trial run beneath this node.
 * Each action reads the simulation period from the tree root, so `_tree` must be set and its root
 * must be a `SimulationTreeNode` for anything to happen. Creating a trial saves the parent's
 * alternatives before the dialog's own save. It then inserts the new trial node, renumbers the
 * children and refreshes the tree model.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.client.ClientMode;
import hec.client.CopySimulationDataDialog;
import hec.client.CreateTrialRunDialog;
import hec.client.SimTrialRunTreeNode;
import hec.client.SimulationModule;
import hec.client.SimulationRunTreeNode;
import hec.client.SimulationTreeNode;
import hec.model.AltItem;
import hec.model.ModelAlt;
import hec.model.SimulationPeriod;
import hec.model.SimulationRun;
import hec.model.SimulationTrialRun;
import hec.rss.model.RssAlt;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

public class RssSimulationRunTreeNode extends SimulationRunTreeNode 
{
	/**
	 * Created on the first `editRss` call and reused afterwards, so later edits refill the same
	 * non-modal dialog.
	 */
	protected RssSimEditDialog _rssDialog;
	
	public RssSimulationRunTreeNode(SimulationRun run, JTree tree)
	{
		super(run,tree);
	}
	
    /**
     * Loads the alternative at `index` from the simulation period and fills the dialog from it and
     * from this node's run. The alternative is unloaded before the dialog is shown. The `finally`
     * block restores the cursor even on the early returns.
     */
    protected void editRss(int index, final String mode)
    {
		System.out.println("editRss " + index);
	
		SimulationPeriod simulation = null;
		try
		{
		    ClientApp.frame().setWaitCursor();
		    
		    if (_tree != null)
		    { 
		    	simulation  = ((SimulationTreeNode)_tree.getModel().getRoot()).getSimulation();
		    }
			if (simulation == null)
			{
				return;
			}
			
			//get the alt 
			ModelAlt alt= (ModelAlt)simulation.openManager(ClientApp.app().getAppType(), "hec.model.ModelAlt", index);
			if (alt == null)
			{
				System.out.println("editRss: failed to find Model Alternative with index " + index);
				return;
			}			
			if (_rssDialog == null)
			{
				_rssDialog = new RssSimEditDialog(ClientApp.frame(), false);
			}
	
			_rssDialog.fillForm(alt, m_simulationRun);
		 	// The manager is unloaded right after `fillForm`, so the dialog is shown after the
		 	// alternative is released.
		 	simulation.unloadManager(ClientApp.app().getAppType(), alt.getIdentifier());
			
		 	// Only the exact string "editModel" makes the dialog editable; any other mode opens it
		 	// read-only.
		 	_rssDialog.setEditable(mode.equals("editModel"));
		 	_rssDialog.setVisible(true);
		}
		finally
		{
		    ClientApp.frame().setDefaultCursor();
		}
	}    

	/**
	 * Shows a modal copy dialog set to refresh data for `simRun`; the simulation is passed only
	 * when the tree is present.
	 */
	protected void replaceFromSimRunFromBase(SimulationRun simRun)
	{
            CopySimulationDataDialog copyDialog = new CopySimulationDataDialog(ClientApp.frame(), true);
            copyDialog.setRefreshData();
            	
            SimulationPeriod simulation = null;
            if (_tree != null)
            { 
                simulation  = ((SimulationTreeNode)_tree.getModel().getRoot()).getSimulation();
                copyDialog.setSimulation(simulation);	    
            }
            	
            copyDialog.setSimulationRun(simRun);
            copyDialog.setVisible(true);
            
            if (copyDialog.isCanceled())
            {
                return;
            }
	}	

	@Override
	public void onNewTrialMenuItem()
	{
		// The overridden `saveForm` runs before the trial is copied from this run.
		CreateTrialRunDialog dialog = new CreateTrialRunDialog(ClientApp.frame(), true)
		{
			@Override
			protected boolean saveForm()
			{
				// An alternative counts as changed if its `ModelAlt` is modified, or if its
				// manager is an `RssAlt` whose system is modified. The loop stops at the first
				// hit.
				boolean modAlt = false;
				for (int i = 0; i < this.getRun().getAltList().size(); i++)
				{
					AltItem altItem = getRun().getAltList().get(i);
					if (this.getRun().getModelAlt(altItem).isModified())
					{
						modAlt = true;
						break;
					}
				
					if (getRun().getModelAlt(altItem).getManager() instanceof RssAlt)
					{
						RssAlt altMgr = (RssAlt)getRun().getModelAlt(altItem).getManager();
						if (altMgr.getSystem().isModified())
						{
							modAlt = true;
							break;
						}
					}	
				}
				
				if (getRun().isModified() || modAlt)
				{
					//prompt to save...since it will be the parent of the trial
					int ans = JOptionPane.showConfirmDialog(this, "To create a trial, the parent alternative/trial, " + getRun().getKey() + 
																	",  must be saved.  Proceed?",
									"Save Parent Alternative/Trial", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);				
					// Only an explicit No aborts. Closing the prompt yields `CLOSED_OPTION`, which
					// falls through and saves.
					if (ans == JOptionPane.NO_OPTION)
					{
						return false;
					}
					//save here, so changes are in the trial when copied
					for (int i = 0; i < this.getRun().getAltList().size(); i++)
					{
						AltItem altItem = getRun().getAltList().get(i);
						getRun().getModelAlt(altItem).saveModelManager();
					}
				}	
				
				return super.saveForm();
			}
		};
		// The dialog is built first, but nothing is shown unless the current mode is a
		// `SimulationModule`, which is needed to create the new node.
		ClientMode mode = ClientApp.frame().getCurrentMode();
		if (!(mode instanceof SimulationModule))
		{
			System.out.println("onNewTrialMenuItem: Not in a Simulation Module.");
			return;
		}
		SimulationModule module = (SimulationModule)mode;
		
		SimulationPeriod simulation = null;
		if (_tree != null)
		{ 
			simulation  = ((SimulationTreeNode)_tree.getModel().getRoot()).getSimulation(); 
			dialog.setSimulation(simulation);		
		}
		if (simulation == null)
		{
			if (Boolean.getBoolean("DEBUG"))
			{
				System.out.println("ERROR <SimulationRunTreeNode.onNewTrialMenuItem()> : Retrieved a NULL Simulation Period from the ROOT");
			}
			return;
		}
		dialog.setSimulationRun(getSimulationRun());
		dialog.fillForm();
		
		// A null name from `getNewTrialName(false)` is read as the trial limit being reached for
		// this run.
		if ( dialog.getNewTrialName(false) == null )
		{
			JOptionPane.showMessageDialog(ClientApp.frame(), "The maximum number of trials for " + getSimulationRun().getUserName() + " has been reached." +
								"\nYou will need to delete a trial in order to create another one for this Run.");
			return;
		}
		dialog.setVisible( true );
		
		if ( dialog.isCanceled() )
		{
			return;
		}
		
		SimulationTrialRun trialRun = (SimulationTrialRun)dialog.getNewTrialRun();
		
		if ( trialRun == null )
		{
			return;
		}
		
		// The module creates the node, which is cast to `SimTrialRunTreeNode` below. Refreshing
		// from the parent also redraws the renumbered siblings.
		SimulationRunTreeNode trialRunNode = module.newSimulationRunTreeNode(trialRun, _tree);
		this.add(trialRunNode);
		this.orderNodeNumbers();
		((DefaultTreeModel)_tree.getModel()).nodeStructureChanged(this.getParent());
		((SimTrialRunTreeNode)trialRunNode).setActiveTrial(true);
		
		trialRunNode.setSelected(true);
		this.expand();
	}
}
