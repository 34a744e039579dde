/*
 * Computes one alternative on several pool threads at once. Each extra thread gets its own run,
 * alternative, system and time-series sets, read again from the workspace files. The objects are
 * checked to be distinct, submitted to the shared executor, and their results are gathered in
 * completion order. The launcher is also the cancel callback: setComputeCanceled reads the same
 * runs array, marks each system canceled and shuts the executor down.
 */
package hec.rss.compute;

import hec.io.Identifier;
import hec.model.ComputeCanceledCallback;
import hec.model.TSDataSet;
import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;
import hec.rss.model.RssSystem;
import hec.server.RemoteWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.Future;

import rma.lang.NestingException;

public class MultithreadedComputeLauncher extends BaseComputeLauncher implements ComputeCanceledCallback {
	private int jobCount;
	/**
	 * Created on first use from the compute info's UI wrapper and shared by every run, which
	 * reports its thread and task counts through it.
	 */
	protected ComputeUserInterface _userInterface;
	protected RemoteWrapper _callback;
	private ResSimExecutorServiceDelegate executor;
	private ExecutorCompletionService completionService;
	private RssRun[] runs;
	
	
	public MultithreadedComputeLauncher() {
	}
	
	
	public int compute() throws NestingException {
		executor = ResSimExecutorServiceFactory.getInstance();
		int poolSize = executor.getPoolCount();
		// By default this is one run per executor pool thread; subclasses can lower it through
		// trimRunsToJobSize.
		int jobCount = trimRunsToJobSize(poolSize);

		this.runs = new RssRun[jobCount];
		RssAlt[] alts = new RssAlt[jobCount];
		//the first run and alternative are the ones already loaded
		this.runs[0] = getRun();
		alts[0] = getAlternative();

		// Registered once the runs array exists, so a cancel during setup finds null slots and
		// skips them.
		if (getRMIComputeCanceledCallbackImpl() != null) {
			getRMIComputeCanceledCallbackImpl().setCallback(this);
		}

		if (!prepareRuns(runs, alts)) {
			return 1;
		}
		if(!finishSetup(runs)){
			return 1;
		}
		try {
			// Unlike the default launcher, the skip test runs only after all copies are built and
			// set up.
			if (!shouldCompute()) {
				String tee = "*** Skipping RSS alternative " + getComputeInfo().modelAltname + " ***";
				printMessage(tee);
				return 1;
			}

			// A completion service makes take() hand back futures in the order the runs finish,
			// not the order they were submitted.
			completionService =  new ExecutorCompletionService<Integer>(executor);
			ArrayList<Integer> futureIds = new ArrayList<>(runs.length);
			long start = System.currentTimeMillis();

			for (int r = 0; r < runs.length; r++){
				printMessage("Launching run thread " + (r + 1));
				completionService.submit(runs[r]);
			}
			int errCode = 0;
			// The last nonzero result in completion order becomes errCode, and a failed get()
			// counts as 1. For example, results 0, 50 and 0 give errCode 50, which
			// handleComputeReturn maps to 3.
			for (int r = 0; r < runs.length; ++r) {
				//blocks until one of the runs has finished
				Future<Integer> f = completionService.take();
				// Per-future tracing is printed only when the first run's log level is above 7.
				if(runs[0].getLogLevel() > 7)
				{
					System.out.println("compute:took future "+r);
				}
				Object retObj = null;
				try
				{
					retObj = f.get();
					if(runs[0].getLogLevel() > 7)
					{
						System.out.println("compute:got return="+retObj+" "+r);
					}
				} catch (Exception e) {
					System.out.println("compute:Exception on get() for compute to finish "+e);
					e.printStackTrace();
					retObj = 1;
					if (e.getCause() != null) {
						printErrorMessage("Error during compute "+e.getCause());
					}
				}
				if (retObj instanceof Integer) {
					Integer result = (Integer) retObj;
					if (result.intValue() != 0) {
						errCode = result;
					}
				}
			}

			long end = System.currentTimeMillis();
			// Integer division truncates, so 2999 ms is reported as 2 seconds.
			long timeInSec = (end - start) /1000L;
			printMessage("Total Compute Time (All Threads) is "+timeInSec+" seconds");

			return handleComputeReturn(errCode);
	
		
		}
		catch (Exception e) {
			this.handleException(e);
			 return 2;
		} 
		finally
		{		 
			 // Clears the references after a compute, a skip or an exception, so the per-thread
			 // copies are not kept alive; setComputeCanceled skips the null slots.
			 Arrays.fill(this.runs, null);
			 Arrays.fill(alts, null);
		 }
		
	}
	/**
	 * A subclass hook for the number of parallel runs; here it returns the pool size unchanged.
	 */
	protected int trimRunsToJobSize(int size) {
		return size;
	}
	/**
	 * Sends every run, including the copies, to the shared ComputeUserInterface rather than the
	 * raw UI wrapper.
	 */
	protected void setUserInteface(RssRun run) {
		run.setUserInterface(_userInterface);
	}
	

	/**
	 * Slot 0 reuses the loaded run and alternative and is set up in place. Every other slot gets
	 * new objects read from files by identifier and sharing the first run's workspace, UI and
	 * proxy list, so no threads share model state.
	 */
	private boolean prepareRuns(RssRun[] otherRuns, RssAlt[] otherAlts) {
		if (_userInterface == null) {
			_userInterface = new ComputeUserInterface(getComputeInfo().uiWrapper);
		}
		_userInterface.setThreadCount(otherRuns.length);
		_userInterface.setTaskNumber(otherRuns.length);
		RssRun firstRun = otherRuns[0];
		setUpRun(firstRun);
		RssAlt firstAlt = otherAlts[0];
		RssSystem system = firstAlt.getSystem();
		TSDataSet inSet = firstAlt.getInputTSDataSet();
		TSDataSet outSet = firstAlt.getOutputTSDataSet();
		Identifier runId = firstRun.getIdentifier();
		Identifier altId = firstAlt.getIdentifier();
		Identifier sysId = system.getIdentifier();
		Identifier inId = inSet.getIdentifier();
		Identifier outId = null;
		if (outSet != null) {
			outId = outSet.getIdentifier();
		}
		RemoteWrapper parentRemoteWrapper = new RemoteWrapper();
		parentRemoteWrapper.setRemote(getWorkspace());
		for (int r = 1; r < otherRuns.length; ++r) {
			long lastModified = firstRun.getRunModifiedTime();
			RssRun run = new RssRun();
			run.setWorkspace(firstRun.getWorkspace());
			run.setUserInterface(firstRun.getUserInterface());
			run.setProxyList(firstRun.getProxyList());
			run.setIdentifier(runId);
			run.readFile(runId);
			RssAlt alternative = new RssAlt();
			alternative.setWorkspace(firstAlt.getWorkspace());
			alternative.setUserInterface(firstAlt.getUserInterface());
			alternative.setProxyList(firstAlt.getProxyList());
			alternative.setIdentifier(altId);
			alternative.readFile(altId);
			TSDataSet inputTS = new TSDataSet();
			inputTS.setWorkspace(inSet.getWorkspace());
			inputTS.setUserInterface(inSet.getUserInterface());
			inputTS.setProxyList(inSet.getProxyList());
			inputTS.setIdentifier(sysId);
			inputTS.readFile(inId);
			TSDataSet outputTS = null;
			// The output data set is optional, so copies get none when the first alternative has
			// none.
			if (outId != null) {
				outputTS = new TSDataSet();
				outputTS.setWorkspace(outSet.getWorkspace());
				outputTS.setUserInterface(outSet.getUserInterface());
				outputTS.setProxyList(outSet.getProxyList());
				outputTS.setIdentifier(outId);
				outputTS.readFile(outId);
			}
			RssSystem systemCopy = new RssSystem();
			systemCopy.setWorkspace(system.getWorkspace());
			systemCopy.setUserInterface(system.getUserInterface());
			systemCopy.setProxyList(system.getProxyList());
			systemCopy.setIdentifier(sysId);
			systemCopy.readFile(sysId);
			alternative.setSystem(systemCopy);
			alternative.setTSDataSets(inputTS, outputTS);
			run.setAltPath(getAlternative().getIdentifier().getPath());
			run.setAlternative(alternative);
			run.setRunId(firstRun.getRunId());
			run.setForecastDir(getComputeInfo().forecastpath);
			run.setName(firstRun.getName());
			run.setDSSOutputFile(firstRun.getDSSOutputFile());

			//restore the first run's modified time
			firstRun.setLastModifiedTime(lastModified);
			setUpRun(run);
			otherRuns[r] = run;
			// Each copied alternative is then made read-only, and its system index is set to match
			// the first alternative's.
			otherAlts[r] = alternative;


			//Set Read Only
			alternative.setReadOnly(true);

			//Just make sure that the system index is correct.
			systemCopy.setIndex(otherAlts[0].getSystemIndex());

		}

		return true;

	}

	/**
	 * Three passes use a HashSet to reject the array if any two entries hold equal runs,
	 * alternatives or systems. It returns false before anything is submitted.
	 */
	protected boolean finishSetup(RssRun runs[]) {
		Set<Object> runSet = new HashSet<>();
		for (int i = 0; i < runs.length;i++) {
			if (runSet.contains(runs[i])) { 
				runs[i].printErrorMessage("Duplicate Run found in Array. Aborting");
				System.out.println("finishSetup:duplicate run found in run array");
				for (int r = 0;r < runs.length;++r) {
					System.out.println("finishSetup:Run["+r+"]="+runs[r].hashCode());
				}
				return false;
			}
			runSet.add(runs[i]);
		}
		//now check alternatives
		runSet.clear();
		for (int i = 0; i < runs.length;i++) {
			if (runSet.contains(runs[i].getAlternative())) { 
				runs[i].printErrorMessage("Duplicate Alternative found in Array. Aborting");
				System.out.println("finishSetup:duplicate alternative found in run array");
				for (int r = 0;r < runs.length;++r) {
					System.out.println("finishSetup:Alt["+r+"]="+runs[r].getAlternative().hashCode());
				}
				return false;
			}
			runSet.add(runs[i].getAlternative());
		}
		//now check systems
		runSet.clear();
		for (int i = 0; i < runs.length;i++) {
			if (runSet.contains(runs[i].getAlternative().getSystem())) { 
				runs[i].printErrorMessage("Duplicate System found in Array. Aborting");
				System.out.println("finishSetup:duplicate System found in run array");
				for (int r = 0;r < runs.length;++r) {
					runs[i].printErrorMessage("finishSetup:System["+r+"]="+runs[r].getAlternative().getSystem().hashCode());
				}
				return false;
			}
			runSet.add(runs[i].getAlternative().getSystem());
		}
		return true;

	}

	public void setJobCount(int processorCount) {
		this.jobCount = processorCount;
	}
	public String toString() {
		return "Multithreaded Compute Launcher";
	}

	/**
	 * A false value does nothing. True flags every system that has been built so far as canceled,
	 * then shuts down the shared executor.
	 */
	@Override
	public void setComputeCanceled(boolean isCanceled) {
		if (isCanceled) {
			printMessage("Canceling threads.");
			for (int i=0; i < runs.length; i++){
				if (runs[i] != null){
					runs[i].getAlternative().getSystem().setComputeCanceled(true);
				}
			}
			executor.shutDown();
		}
	}

}
