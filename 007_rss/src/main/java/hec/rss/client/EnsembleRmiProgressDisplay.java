package hec.rss.client;

/**
 * A progress display that also follows an ensemble compute: how many threads run it, and the
 * start of each next ensemble member.
 */
public interface EnsembleRmiProgressDisplay
{
	/**
	 * The number of threads the ensemble compute runs on; each thread keeps its own messages and
	 * log file.
	 */
	void setThreadCount(int count);

	/**
	 * The compute moves on to the next ensemble member.
	 * @param nRealization the number of the member now starting
	 * @param totalEnsembles how many members the compute runs in all
	 */
	void startNextEnsemble(int nRealization, int totalEnsembles);
}
