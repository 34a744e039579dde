/*
 * Extends a simulation run with the state of one trial: its parent run, its position, and its
 * base, active, current and accepted flags. The parent, active, current and loaded fields are
 * transient, so after deserialization they stay unset until the caller sets them again, while
 * position, base and accepted are kept with the trial. Workspace lookups go to the parent run when
 * there is one.
 */
package hec.model;

import hec.lang.WorkspaceNameFactory;

/**
 * A trial of a simulation run, kept as a run of its own: it knows its parent run, whether it
 * is the base trial, the active one (whose models are locked for writing) or the current
 * one, and whether it was accepted.
 */
public abstract class SimulationTrialRun extends SimulationRun implements TrialRun
{
	private static final long serialVersionUID = 1L;

	private transient SimulationRun _runParent;
	/** place of the trial among the trials of its run */
	private int _trialPosition = -1;
	private boolean _baseTrial;
	private boolean _accepted;
	private transient boolean _activeTrial;
	private transient boolean _currentTrial;
	/** true once the trial's managers have been loaded */
	private transient boolean _loaded;

	public SimulationTrialRun()
	{
	}

	public SimulationTrialRun(boolean loaded)
	{
		_loaded = loaded;
	}

	/**
	 * @return the class of the trials of this trial's run: its own
	 */
	public String getTrialRunClassName()
	{
		return getClass().getName();
	}

	/**
	 * @return the workspace of the model alternatives: the parent run's, else that of the
	 * program of the first alternative
	 */
	public String getModelAltWorkspaceName()
	{
		if (_runParent != null)
		{
			// A trial uses its parent's workspace, so a trial and its run resolve alternatives in
			// the same place.
			return _runParent.getModelAltWorkspaceName();
		}
		if (_altList != null && !_altList.isEmpty() && _altList.get(0) != null)
		{
			// Without a parent, the workspace comes from the first alternative's program; an empty
			// list gives null.
			return WorkspaceNameFactory.getWorkspaceName(_altList.get(0).getProgram());
		}
		return null;
	}

	public SimulationRun getRunParent()
	{
		return _runParent;
	}

	public void setRunParent(SimulationRun parent)
	{
		_runParent = parent;
	}

	public int getTrialPosition()
	{
		return _trialPosition;
	}

	/**
	 * @param position the place (in the run's model list) of the model the trial changes
	 */
	public void setTrialPosition(int position)
	{
		_trialPosition = position;
	}

	public boolean isBaseTrial()
	{
		return _baseTrial;
	}

	public boolean isActiveTrial()
	{
		return _activeTrial;
	}

	public void setActiveTrial(boolean active)
	{
		_activeTrial = active;
	}

	public boolean isCurrentTrial()
	{
		return _currentTrial;
	}

	public void setCurrentTrial(boolean current)
	{
		_currentTrial = current;
	}

	public void setAccepted(boolean accepted)
	{
		_accepted = accepted;
		// Unlike the active and current flags, accepting a trial flags it as modified.
		setModified(true);
	}
}
