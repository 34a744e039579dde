/*
 * Tree node for a simulation trial run that adds ResSim-specific actions. editRss opens a model
 * alternative by index from the simulation at the tree root and shows it in a reused
 * RssSimEditDialog. replaceFromSimRunFromBase shows a copy-data dialog for a given run.
 * onNewTrialMenuItem creates a trial from this node's run and inserts it beside this node, under
 * the same parent.
 */
package hec.rss.client;

import hec.client.ClientApp;
import hec.client.ClientMode;
import hec.client.CopySimulationDataDialog;
import hec.client.CreateTrialRunDialog;
import hec.client.SimTrialRunTreeNode;
import hec.client.SimulationClientMode;
import hec.client.SimulationRunTreeNode;
import hec.client.SimulationTreeNode;
import hec.model.AltItem;
import hec.model.ModelAlt;
import hec.model.SimulationPeriod;
import hec.model.SimulationRun;
import hec.model.SimulationTrialRun;
import hec.model.TrialRun;
import hec.rss.model.RssAlt;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

public class RssSimTrialRunTreeNode extends SimTrialRunTreeNode
{
	/**
	 * Created on the first editRss call, then reused and refilled on every later call.
	 */
	protected RssSimEditDialog _rssDialog;

	public RssSimTrialRunTreeNode(SimulationTrialRun simTrialRun, JTree tree)
	{
		super(simTrialRun, tree);
	}

	protected void editRss(int altIndex, String title)
	{
		SimulationPeriod simulation = null;
		System.out.println("editRss " + altIndex);
		try
		{
			// The finally block restores the default cursor on every exit, including the early
			// returns.
			hec.client.ClientApp.frame().setWaitCursor();
			if (_tree != null)
			{
				simulation = ((SimulationTreeNode)(_tree.getModel().getRoot())).getSimulation();
			}
			if (simulation == null)
			{
				return;
			}
			ModelAlt mAlt = (ModelAlt)simulation.openManager(ClientApp.app().getAppType(),"hec.model.ModelAlt", altIndex);
			if( mAlt == null ) {
				System.out.println("editRss: failed to find Model Alternative with index " + altIndex  );
				return;
			}

			if (_rssDialog == null)
			{	
				_rssDialog = new RssSimEditDialog( hec.client.ClientApp.frame(), false );
			}
			
			// The dialog is filled while the manager is open, and the manager is unloaded right
			// after. The dialog is editable only when title is exactly "editModel", so title must
			// not be null.
			_rssDialog.fillForm( mAlt, m_simulationRun );
			simulation.unloadManager(ClientApp.app().getAppType(),mAlt.getIdentifier());
			_rssDialog.setEditable( title.equals( "editModel" ) );
			_rssDialog.setVisible( true );	
		}
		finally
		{
			ClientApp.frame().setDefaultCursor();
		}
	}

	protected void replaceFromSimRunFromBase(SimulationRun simRun)
	{
		// show the copy dialog for the given run
		CopySimulationDataDialog dlg =
			new CopySimulationDataDialog(ClientApp.frame(), true);
		dlg.setRefreshData();

		if (_tree != null)
		{
			dlg.setSimulation(((SimulationTreeNode)(_tree.getModel().getRoot())).getSimulation());
		}

		dlg.setSimulationRun(simRun);
		dlg.setVisible(true);
		if (dlg.isCanceled())
		{
			return;
		}
	}

 

	public void onNewTrialMenuItem()
	{
		TrialRun newTrialRun = null;
		ClientMode mode = ClientApp.frame().getCurrentMode();
		if( !( mode instanceof SimulationClientMode ) ) {
			System.out.println("onNewTrialMenuItem: Not in a Simulation Module." );
			return;
		}
		SimulationClientMode smode = (SimulationClientMode)mode;
		CreateTrialRunDialog dlg = new CreateTrialRunDialog(hec.client.ClientApp.frame(), true)
			{
			@Override
			protected boolean saveForm()
			{
				// An unsaved change is a modified run, any modified alternative, or the modified
				// system of an RssAlt alternative.
				boolean modified = false;
				for(int i = 0; i < getRun().getAltList().size(); i++)
				{
					AltItem item = getRun().getAltList().get(i);
					if(getRun().getModelAlt(item).isModified())
					{
						modified = true;
						break;
					} else
					if((getRun().getModelAlt(item).getManager() instanceof RssAlt)
					&& ((RssAlt)getRun().getModelAlt(item).getManager()).getSystem().isModified()) {
						modified = true;
						break;
					}
				}

				if(getRun().isModified() || modified)
				{
					int result = JOptionPane.showConfirmDialog(this, "To create a trial, the parent alternative/trial, " + getRun().getKey() + ",  must be saved.  Proceed?", "Save Parent Alternative/Trial", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
					// JOptionPane.NO_OPTION is 1, so answering No returns false without saving any
					// alternative.
					if(result == 1)
						return false;
					
					// Every alternative's manager is saved, not only the modified ones, before the
					// base save runs.
					for(int i = 0; i < getRun().getAltList().size(); i++)
					{
						AltItem item = getRun().getAltList().get(i);
						getRun().getModelAlt(item).saveModelManager();
					}
				}
				
				return super.saveForm();
			}
			};
		
		if (m_tree != null)
		{
			dlg.setSimulation(((SimulationTreeNode)(_tree.getModel().getRoot())).getSimulation());
		}
		dlg.setBaseTrial( super.getTrialSimulationRun());
		dlg.fillForm();
		dlg.setVisible(true);
		if (dlg.isCanceled())
		{
			return;
		}
		newTrialRun = dlg.getNewTrialRun();
		if (newTrialRun == null)
		{
			return;
		}
		// The new node is added to this node's parent. The model is told that the parent's
		// children changed before numbers are reordered and the new trial is made active, selected
		// and expanded.
		SimulationRunTreeNode tn = (SimulationRunTreeNode)this.getParent();
		SimulationRunTreeNode trialNode = smode.newSimulationRunTreeNode( (SimulationTrialRun) newTrialRun, _tree );
		tn.add(trialNode);
		((DefaultTreeModel)m_tree.getModel()).nodeStructureChanged(this.getParent( ));
		orderNodeNumbers();
		((SimTrialRunTreeNode)trialNode).setActiveTrial(true);
		trialNode.setSelected(true);
		expand();
	}

}
