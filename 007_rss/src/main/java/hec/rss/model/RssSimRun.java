package hec.rss.model;

import hec.client.ClientApp;
import hec.lang.ModelReference;
import hec.model.AltItem;
import hec.model.Manager;
import hec.model.ManagerProxy;
import hec.model.ManagerProxyListContainer;
import hec.model.ModelAlt;
import hec.model.RunInfo;
import hec.model.Simulation;
import hec.model.SimulationRun;
import hec.model.SimulationTrialRun;
import hec.model.TrialReference;
import hec.model.TrialRun;
import hec.rss.client.RSimSimulationMode;

import java.util.Vector;

import rma.lang.Modifiable;

public class RssSimRun extends SimulationRun implements RssSimulationRun
{
	protected transient RssSystem _rssSystem;
	protected transient RssAlt _rssAlt;
	
	// -------------------------------------------------------------

	/**
	 * Return "rss".
	 * 
	 * @return "rss"
	 */
	public String getModelAltWorkspaceName()
	{
		// Must match the "rss" workspace used by getModelAlt and unloadManager below.
		return("rss");	
	}
	
	// -------------------------------------------------------------
	
	/**
	 * Get full name of class to use for trial runs.
	 * 
	 * @return String full name of trial run class
	 */
	public String getTrialRunClassName()
	{
		// The trial run class is located by this string, so it must follow any rename of
		// RssSimTrialRun.
		return("hec.rss.model.RssSimTrialRun");
	}
	 
	// -------------------------------------------------------------

	/**
	 * No initialization is required for this class.
	 */
	public void init()
	{ }
	
	// -------------------------------------------------------------

	/**
	 * Get the RssAlt object.
	 *
	 * @return RssAlt object associated with this simulation run.
	 */
	public RssAlt getRssAlt()
	{
		// Opened once and cached. Registering as a listener lets alternative changes reach
		// modifiedStateChanged. A missing model reference returns null without caching.
		if(_rssAlt != null)
			return(_rssAlt);

		// open manager for this sim run's RssAlt
		ModelAlt modelAlt = this.getModelAlt("rss");
		if(modelAlt != null)
		{
			ModelReference modRef = modelAlt.getModelRef();
			if(modRef == null)
				return(null);

			_rssAlt = (RssAlt)_proxyList.openManager(
				modRef.wkspName.toLowerCase(), modRef.className, modRef.newId);
			if(_rssAlt != null)
				_rssAlt.addModifiableListener(this);
		}

		return(_rssAlt);
	}

	// -------------------------------------------------------------

	/**
	 * Get the RssSystem object.
	 *
	 * @return RssSystem object associated with this simulation run.
	 */
	public RssSystem getRssSystem() 
	{
		if(_rssSystem != null)
			return(_rssSystem);

		// The system comes from the alternative and is cached with a listener like the
		// alternative.
		RssAlt rssAlt = getRssAlt();
		if(rssAlt == null)
			return(_rssSystem);

		_rssSystem = (RssSystem)rssAlt.getSystem();
		if(_rssSystem != null)
			_rssSystem.addModifiableListener(this);

		return(_rssSystem);
	}

	// -------------------------------------------------------------
	
	/**
	 * Unload this RssSimRun and related objects.
	 */
	public void unloading()
	{
		ManagerProxyListContainer rssProxyListContainer =
			(ManagerProxyListContainer)_proxyList.getContainer();

		// Listeners are removed before each manager is unloaded. The fields are nulled so that the
		// getters reopen the managers afterwards.
		if(_rssAlt != null)
		{
			_rssAlt.removeModifiableListener(this);
			rssProxyListContainer.unloadManager("rss", _rssAlt.getIdentifier());
			_rssAlt = null;
		}
		
		if(_rssSystem != null)
		{
			_rssSystem.removeModifiableListener(this);
		    rssProxyListContainer.unloadManager("rss", _rssSystem.getIdentifier());
			_rssSystem = null;
		}
	   
		super.unloading();
	}

	// -------------------------------------------------------------

	/**
	 * Notify anyone listening that this object is modified.
	 */
	public void modifiedStateChanged(Modifiable modifiable, boolean state)
	{
		ModelAlt modelAlt = null;
		
		// Only changes from this run's own alternative or system are forwarded, and they are
		// reported against the "rss" model alternative.
		if(modifiable == _rssAlt || modifiable == _rssSystem)
			modelAlt = this.getModelAlt("rss");
		
		if(modelAlt != null)
			this.notifyModifiableListeners(modelAlt, state);
	}

	// -------------------------------------------------------------

	/**
	 * Add a new trial.
	 */
	public boolean acceptTrial(AltItem theirAltItem, int position, String altName, boolean change)
	{
		ModelAlt myModelAlt;
		AltItem myAltItem;
		if ((theirAltItem == null) || (position < -1) || (altName == null))
			return false;
		String name = this.getName();
		if (name.length() < position + 1)
			return false;
		char[] nameChars = name.toCharArray();
		// The run name is read as consecutive slots of getModelNameLength() characters, one slot
		// per model position. With a length of 4 and position 2, the slot starts at offset 8 and
		// characters 8 to 10 are compared with altName.
		int offset = position * this.getModelNameLength();
		for (int j = 0; j < this.getModelNameLength() - 1; ++j)
		{
			if (nameChars[(j + offset)] != altName.charAt(j))
				return false;
		}
		ModelAlt theirModelAlt = null;
		myAltItem = this._altList.get(position);
		// Refresh failures are only logged. The trial is still accepted and the method returns
		// true.
		if ((myAltItem != null) && (change))
		{
			myModelAlt = getModelAlt(myAltItem);
			if (myModelAlt != null)
			{
				theirModelAlt = this.getModelAlt(theirAltItem);
				if (theirModelAlt != null)
				{
					Manager manager = myModelAlt.getManager();
					boolean refreshed = manager.refreshData(theirModelAlt.getManager());
					if (!(refreshed))
						System.out.println("acceptTrial: refreshData failed for " + manager);
				}
				else
				{
					System.out.println("acceptTrial: failed to find their ModelAlt for " + theirAltItem);
				}
			}
			else
			{
				System.out.println("acceptTrial: failed to find my ModelAlt for " + myAltItem);
			}
		}
		else
		{
			System.out.println("acceptTrial: failed to find find AltItem for pos " + position + " thier AltItem=" + theirAltItem);
		}
		// Cached managers are dropped before the rename, so the getters reopen them for the new
		// alternative.
		this.unloading();
		for (int k = 0; k < altName.length(); ++k)
			nameChars[(offset + k)] = altName.charAt(k);
		setName(new String(nameChars));
		if ((change) && (getSimulation() != null))
			getSimulation().acceptTrial(this, theirAltItem, theirAltItem.getModelPosition() - 1, altName);
		return true;
	}

	// -------------------------------------------------------------
	  
	/**
	 * Remove a trial.
	 */
	public boolean removeTrial(SimulationTrialRun trialRunToRemove)
	{
		TrialRun trialRun;
		if (trialRunToRemove == null)
			return false;
		Vector<?> trials = this.getTrials();
		for (int i = 0; i < trials.size(); ++i)
		{
			trialRun = (TrialRun)trials.get(i);
			// Trials are matched by identity, not equality.
			if (trialRun == trialRunToRemove)
			{  
				// delete the RssRun if it exists (found via the first RunInfo)
				if(ClientApp.frame().getCurrentModule() instanceof RSimSimulationMode)
				{
				   Vector infoList = ((RSimSimulationMode)ClientApp.frame().getCurrentModule()).getRunInfo(trialRunToRemove);
				   if(infoList.get(0) != null)
				   {
					   RunInfo runInfo = (RunInfo)infoList.get(0);
					   
				       RssRun run = ((RSimSimulationMode)ClientApp.frame().getCurrentModule()).getRssRun(runInfo.runName);
				       if(run != null)
				       {
				    	   // delete the manager
				    	   _proxyList.getManager(run.getIdentifier()).deleteManager();
				       }
			       }
				}
					   	
				Simulation simulation = this.getSimulation();
				// The trial reference list is indexed in step with the trial list.
				TrialReference trialRef = (TrialReference)this._trialList.get(i);
				
  				// remove the trial from the simulation reference list
				// and the alternative reference list
				if(simulation != null)
				{
					// If the simulation refuses, the method returns false with the local lists
					// unchanged, although any RssRun found above has already been deleted.
					if(!simulation.removeTrial(
						(AltItem)this._altList.get(trialRef.modelPosition), trialRef))
						return false;
				}
				
				// now remove references from this simulation run and related
				// objects (e.g. manager for trial run)
				this._trialList.remove(trialRef);
				// The manager is unloaded before the trial is removed from this run's list.
				this._proxyList.unloadManager(trialRun.getIdentifier());
				this._trials.remove(i);			
				
				// now handle deleting the model refs associated
				// with the rss simulation trial run
				ModelAlt trialModelAlt =
					trialRunToRemove.getModelAlt((AltItem)trialRunToRemove.getAltList().get(trialRef.modelPosition));
				
				// delete the trial run's manager
				_proxyList.getManager(trialRunToRemove.getIdentifier()).deleteManager();
				
				if(trialModelAlt != null)
				{
					// delete the model alternative's manager
					_proxyList.getManager(trialModelAlt.getIdentifier()).deleteManager();
				}
				
				// delete the alternative referenced by the model alternative
				if(trialModelAlt != null)
				{
				  ModelReference modRef = trialModelAlt.getModelRef();
				  if( modRef != null)
				  {
					  ManagerProxy mProxy = _proxyList.getManagerProxy(modRef.className, modRef.newId);
					  if( mProxy != null ) {
						  _proxyList.getManager(mProxy.getId()).deleteManager();
					  }else{
						  System.out.println("removeTrial:failed to delete Alternative " + modRef.className);
					  }
				  } 
			    }
				
				// Marked modified so that the removal is saved.
				this.setModified(true);
				return true;
			}
		}
		// No identical trial was found, so nothing was removed.
		System.out.println("removeTrial:Failed to find Trial "
				+ trialRunToRemove.getUserName() + " in trial list");
		return false;
	}	
}
