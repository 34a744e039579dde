/*
 * Runs setup, logging and result handling shared by every ResSim compute launcher.
 * setComputeInformation must supply the compute info, workspace, run, alternative and cancel
 * callback before compute is called, because setUpRun and the print methods read them. setUpRun
 * prepares a run's time window, timestep, compute options, F-part naming and user interface, then
 * restores its modified time. After a compute, handleComputeReturn saves the run and turns the raw
 * result into a launcher status. Messages go to the remote RmiProgress held by the UI wrapper when
 * there is one, and to standard output otherwise.
 */
package hec.rss.compute;

import hec.csinterface.RmiProgress;
import hec.model.ComputeInfo;
import hec.model.RunTimeWindow;
import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;
import hec.rss.server.RssRmiWorkspaceImpl;
import hec.server.RMIComputeCanceledCallbackImpl;
import hec.server.RemoteWrapper;

import java.rmi.RemoteException;
import java.util.Date;

import rma.lang.NestingException;

public abstract class BaseComputeLauncher implements ResSimComputeLauncher {
	private ComputeInfo computeInfo;
	private RssRmiWorkspaceImpl workspace;
	private RssRun run;
	private RssAlt alternative;
	/**
	 * May stay null; the multithreaded launcher registers itself with it only when it is set.
	 */
	private RMIComputeCanceledCallbackImpl canceledCallback = null;
	/**
	 * Method for subclasses to set the compute info
	 * after the various managers have been setup.
	 *
	 * @param info - the compute information.
	 */
	protected void setComputeInfo(ComputeInfo info){
		computeInfo = info;
	}
	
	/**
	 * Get the compute info.
	 *
	 * @return ComputeInfo - The compute information.
	 */
	public ComputeInfo getComputeInfo(){
		return computeInfo;
	}

	protected void setWorkspace(RssRmiWorkspaceImpl workspace){
		this.workspace = workspace;
	}
	
	public RssRmiWorkspaceImpl getWorkspace(){
		return workspace;
	}
	protected void setManagers(RssRun run, RssAlt alternative){
		this.run = run;
		this.alternative = alternative;
	}
	public RssRun getRun(){
		return run;
	}
	public RssAlt getAlternative(){
		return alternative;
	}
	
	public void setRMIComputeCanceledCallbackImpl(RMIComputeCanceledCallbackImpl receiver) {
		canceledCallback = receiver;
	}
	public RMIComputeCanceledCallbackImpl getRMIComputeCanceledCallbackImpl() {
		return canceledCallback;
	}
	
	
	public void setComputeInformation(ComputeInfo computeInfo,
			RssRmiWorkspaceImpl workspace,
			RssRun run,
			RssAlt alternative, 
			RMIComputeCanceledCallbackImpl canceledCallback){
		// setUpRun, shouldCompute and the print methods all read these fields, so this call has to
		// come before compute.
		setManagers(run, alternative);
		setComputeInfo(computeInfo);
		setWorkspace(workspace);
		setRMIComputeCanceledCallbackImpl(canceledCallback);
	}
	
	protected void setUpRun(RssRun run) {
		// The setters below may change this, so it is saved and put back at the end; shouldCompute
		// compares the run's last modified time with the alternative's last compute time.
		long timeStamp = run.getRunModifiedTime();
		RunTimeWindow tw = null;
		// For any compute type other than 0 the window is copied, so the timestep changes below
		// leave computeInfo's window untouched; for type 0 that window is changed in place.
		if (computeInfo.computeType != 0) {
			tw = new RunTimeWindow(computeInfo.runTimeWindow);
		}
		else {
			tw = computeInfo.runTimeWindow;
		}
		//set the TimeStep if the alt overrides
		int aTS = getAlternative().getTimestep();
		int aInc = getAlternative().getTimestepIncrement();
		// A -1 in either the alternative's step or its increment means no override, and the
		// window's own step and increment are kept.
		if (aTS == -1 || aInc == -1) {
			tw.setTimeStep(tw.getTimeStep(),tw.getTimeIncrement());
			printWarningMessage("Using Simulation's timestep of "+tw.getTimeStepString(0));
		}
		else {
			tw.setTimeStep(aTS,aInc);
			printLogMessage("Using Alternative's timestep of "+tw.getTimeStepString(0));
		}
		//
		if (getAlternative().getVersion() < 1001) {
			//older alternatives keep the run's compute options
			printWarningMessage("Using Run's Compute Options");
		}
		else {//use the alternative's
			// Alternatives of version 1001 or later supply the holdout, unregulated and log level
			// settings themselves.
			run.setComputeHoldout(getAlternative().getComputeHoldout());
			run.setComputeUnReg(getAlternative().getComputeUnReg());
			run.setLogLevel(getAlternative().getLogLevel());
		}
		run.setTimeWindow(tw);
		// Skipped when computeType is 2. For example, inputPosition 2, modelPosition 3 and
		// nameMultiplier 10 give F-part positions 20 and 30.
		if (computeInfo.computeType != 2) {
			run.setFpartPos(
					getComputeInfo().inputPosition* getComputeInfo().nameMultiplier,
					getComputeInfo().modelPosition * getComputeInfo().nameMultiplier);
			run.setFpartMultiplier(getComputeInfo().nameMultiplier);
		}
		// This is an overridable hook; the multithreaded launcher replaces the UI wrapper here
		// with a shared ComputeUserInterface.
		this.setUserInteface(run);
		//restore the run's original modified time
		run.setLastModifiedTime(timeStamp);
	}
	
	protected void setUserInteface(RssRun run) {
		run.setUserInterface(getUserInterface());
	}
	
	protected RemoteWrapper getUserInterface() {
		return computeInfo.uiWrapper;
	}
	
	/**
	 * The run is saved under "rss" whatever the result. A result of 0 maps to 0. A result of 50
	 * reports that the canceled compute has finished and maps to 3. Any other nonzero value, such
	 * as 7, maps to 2.
	 */
	protected int handleComputeReturn(int computeReturn) {
		boolean success = true;
		if (computeReturn != 0) {
			success = false;
		}
		getWorkspace().saveManager("rss", run);
		if (success) {
			return 0;
		}
		else if (computeReturn == 50) {
			//the canceled compute has finished
			setCanceledComputeHasCompleted();
			return 3;
		}
		else {
			return 2;
		}
	}

	
	/**
	 * A forced compute always returns true. Otherwise the run computes only when the alternative
	 * was last computed strictly before the run was last modified, so equal times mean skip.
	 */
	protected boolean shouldCompute() {
		long runTime = run.getLastModifiedTime();
		long altTime = computeInfo.modelAltComputeTime;
		
		System.out.println("rss.computeAlternative run's modified time is "+new java.util.Date(runTime));
		System.out.println("\talt's last compute time is "+new java.util.Date(altTime));
		System.out.println("\tdoCompute is "+computeInfo.doCompute);

		if (computeInfo.doCompute) {
			//user forced compute always don't even test time stamps
			return true; 
		}
		else if (altTime < runTime) {
			return true;
		}
		return false;
	}

	/**
	 * The exception counts as return code 1, so the run is still saved. The trace goes to standard
	 * output and also to the log, one log line per stack frame.
	 */
	protected void handleException(Exception e) throws NestingException {
		int computeReturn = 1;
		handleComputeReturn(computeReturn);
		System.out.println("RssRmiWorkspaceImpl.computeAlternative: " + e);
		e.printStackTrace(System.out);
		StackTraceElement[] elements = e.getStackTrace();
		if(elements != null){//print entire stack trace because we want to be able to track through log
			printLogMessage("Exception thrown during compute is:");
			printLogMessage(e.toString());
			for(int i = 0; i < elements.length; i++){
				String elem = "    " + elements[i].toString();
				printLogMessage(elem);
			}
		}
		new NestingException(e);
	}
	
	/**
	 * If there is no progress UI, or the remote call fails, this is only printed and the caller
	 * carries on.
	 */
	protected void setCanceledComputeHasCompleted(){
		RmiProgress ui = getRmiProgress(computeInfo.uiWrapper);
		if (ui == null) {
			System.out.println("setCanceledComputeHasCompleted:failed to find RmiProgress to setCanceledComputeHasFinished.");
			return;
		}
		try {
			ui.setCanceledComputeFinished(true);
		}
		catch (java.rmi.RemoteException re) {
			System.out.println("rss RMI ERROR setting computecallback "+re);
		}
	}
	
	/**
	 * This and the three print methods below try the remote progress UI first. When there is no
	 * UI, or the RMI call fails, they print to standard output with a level prefix.
	 */
	protected void printMessage(String message){
		hec.csinterface.RmiProgress ui = getRmiProgress(computeInfo.uiWrapper);
		if (ui == null) {
			System.out.println("rss:"+message);
			return;
		}
		try {
			ui.printMessage(message);
		}
		catch (java.rmi.RemoteException re) {
			System.out.println("rss:"+message);
		}
	}
	protected void printWarningMessage(String message) {
		hec.csinterface.RmiProgress ui = getRmiProgress(computeInfo.uiWrapper);
		if (ui == null) {
			System.out.println("rss WARNING:"+message);
			return;
		}
		try {
			ui.printWarningMessage(message);
		}
		catch (java.rmi.RemoteException re) {
			System.out.println("rss WARNING:"+message);
		}
	}
	protected void printErrorMessage(String message) {
		hec.csinterface.RmiProgress ui = getRmiProgress(computeInfo.uiWrapper);
		if (ui == null) {
			System.out.println("rss ERROR:" + message);
			return;
		}
		try {
			ui.printErrorMessage(message);
		}
		catch (java.rmi.RemoteException re) {
			System.out.println("rss ERROR:"+message);
		}
	}
	protected void printLogMessage(String message) {
		hec.csinterface.RmiProgress ui = getRmiProgress(computeInfo.uiWrapper);
		if (ui == null) {
			System.out.println("rss LOG:"+message);
			return;
		}
		try {
			ui.printLogMessage(message);
		}
		catch (java.rmi.RemoteException re) {
			System.out.println("rss LOG:"+message);
		}
	}
	/**
	 * Returns null when the wrapper or its remote object is missing or is not an RmiProgress, so
	 * callers must check for null.
	 */
	protected hec.csinterface.RmiProgress getRmiProgress(RemoteWrapper wrapper) {
		if (wrapper == null || wrapper.getRemote() == null ||
				!(wrapper.getRemote() instanceof hec.csinterface.RmiProgress)) {
			System.out.println("rss.getRmiProgress: ERROR can't get RmiProgress. RemoteWrapper holds wrong object or null");
			return null;
		}
		hec.csinterface.RmiProgress ui = (hec.csinterface.RmiProgress)wrapper.getRemote();
		return ui;
	}	
}
