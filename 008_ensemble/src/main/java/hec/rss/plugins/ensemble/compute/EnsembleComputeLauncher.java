/*
 * Splits an ensemble compute over several runs by giving each run a contiguous range of indexes
 * into one list of collections, looked up for the run window's start time. trimRunsToJobSize caps
 * the thread count at the number of collections. finishSetup sets the job count to that number,
 * assigns the ranges and reports false when there are no collections.
 */
package hec.rss.plugins.ensemble.compute;

import hec.rss.compute.MultithreadedComputeLauncher;
import hec.rss.model.RssAlt;
import hec.rss.model.RssRun;
import hec.rss.plugins.ensemble.model.EnsembleAltPluginData;
import hec.rss.plugins.factories.AltPluginDataFactory;

import java.util.List;

public class EnsembleComputeLauncher extends MultithreadedComputeLauncher {

	public EnsembleComputeLauncher() {
		super();
	}

    protected boolean finishSetup(RssRun[] runs) {
    	RssAlt mainAlt = runs[0].getAlternative();
    	EnsembleAltPluginData mainData = (EnsembleAltPluginData)mainAlt.getAltPluginData(AltPluginDataFactory.ENSEMBLE);
    	
    	int runStart = 0;
    	int runEnd = 0;
    	// Read once from the first run's alternative; every run's range indexes into this same
    	// list.
    	List<String> collections = mainData.getCollectionNumbers(mainAlt, getComputeInfo().runTimeWindow.getStartTime());
    	if(collections == null || collections.size() == 0) {
    		return false;
    	}
    	int collSize = collections.size();
    	setJobCount(collSize);
    	
    	runs[0].printMessage("Have " + collSize + " Ensemble runs over " + runs.length + " threads");
    	int size = collSize;
    	// fractionalRunSize takes ceil of an already truncated integer quotient, so it equals
    	// normRunSize. The first fractionRuns runs therefore get one extra collection. Example: 10
    	// collections over 3 runs gives normRunSize 3 and fractionRuns 1, so the ranges are 0-4,
    	// 4-7 and 7-10.
    	int normRunSize = size/runs.length;
    	int fractionalRunSize = (int) Math.ceil(size/runs.length);
    	int fractionRuns = size - normRunSize*runs.length;
    	int nextIterationFractionRuns = fractionRuns;
        
    	// spread the ensembles over the runs; the last run takes whatever remains
    	for(int i = 0; i < runs.length; i++) {
            EnsembleAltPluginData data = (EnsembleAltPluginData)runs[i].getAlternative().getAltPluginData(AltPluginDataFactory.ENSEMBLE);
        	
        	// The last run's end is pinned to size, so it absorbs any remainder and the ranges
        	// always reach the end of the list.
        	if(i == (runs.length -1)) {
        		runEnd = size;
	        } else if(i < fractionRuns && nextIterationFractionRuns > 0) {
				runEnd = runEnd + fractionalRunSize + 1;
				nextIterationFractionRuns--;
			} else {
				runEnd = runEnd + normRunSize;
			}
            data.setEnsembleIndexes(runStart, runEnd);
  System.out.println("finishSetup:run " + i + " ensemble start=" + runStart + " end=" + runEnd);
  			// Each run starts where the previous one ended, so the ranges neither overlap nor
  			// leave gaps.
  			runStart = runEnd;
        }

        printLogMessage("Using " + runs.length + " runs for " + size + " ensembles");
  System.out.println("Using " + runs.length + " runs for " + size + " ensembles");
        
        // At log level 10 the identity hashes show whether runs share the same run, alternative,
        // system or input dataset objects.
        if(runs[0].getLogLevel() == 10) {
        	for(int ii = 0; ii < runs.length; ii++) {
        		printLogMessage("Run " + ii + " information");
        		printLogMessage(" Run=" + System.identityHashCode(runs[ii]));
        		printLogMessage(" Alt=" + System.identityHashCode(runs[ii].getAlternative()));
        		printLogMessage(" System=" + System.identityHashCode(runs[ii].getAlternative().getSystem()));
        		printLogMessage(" TsInput=" + System.identityHashCode(runs[ii].getAlternative().getInputITSDataSet()));
          		System.out.println("Run " + ii + " information");
        		System.out.println(" Run=" + System.identityHashCode(runs[ii]));
        		System.out.println(" Alt=" + System.identityHashCode(runs[ii].getAlternative()));
        		System.out.println(" System=" + System.identityHashCode(runs[ii].getAlternative().getSystem()));
        		System.out.println(" TsInput=" + System.identityHashCode(runs[ii].getAlternative().getInputITSDataSet()));
        	}
        }
        
    	return true;
    }

	@Override
	protected int trimRunsToJobSize(int numThreads) {
    	RssAlt mainAlt = getAlternative();
 		EnsembleAltPluginData mainData = (EnsembleAltPluginData) mainAlt.getAltPluginData(AltPluginDataFactory.ENSEMBLE);
    	List<String> collections = mainData.getCollectionNumbers(mainAlt, getComputeInfo().runTimeWindow.getStartTime());
    	// With no collections the requested count is returned unchanged; otherwise there are never
    	// more threads than collections.
    	if(collections == null || collections.size() == 0) {
    		return numThreads;
    	}
 		return Math.min(collections.size(), numThreads);
   }

    public String toString() {
        return "Multithreaded Ensemble Compute Launcher";
    }

}
