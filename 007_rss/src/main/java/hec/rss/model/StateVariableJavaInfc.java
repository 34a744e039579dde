package hec.rss.model;

import hec.model.RunTimeStep;

/**
 * Contract for code-based state variables: initialization runs at run start, main once per run
 * time step, and cleanUp at run end. A false return reports an error.
 */
public interface StateVariableJavaInfc {

    /**
     * Interface for code based state variables.
     * Computes the state variable for the given run time step.
     */

    public void main(StateVariable theStateVariable, RunTimeStep s, RssSystem sys);

    /**
     * Initialize data associated with this state variable at the start of a run.
     *
     * @param theStateVariable the state variable being initialized
     *
     * @param sys This will be the system itself
     * @return returns true if there were no errors, false otherwise
     */

    public boolean initialization(StateVariable theStateVariable, RssSystem sys);

    /**
     * Clean up any resources associated with this state variable at the end of a run.
     * @param sys This will be the system itself
     * @return returns true if there were no errors, false otherwise
     */

    public boolean cleanUp(StateVariable stateVariable, RssSystem sys);
}
