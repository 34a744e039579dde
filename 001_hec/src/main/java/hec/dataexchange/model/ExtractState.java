package hec.dataexchange.model;

/**
 * Progress of an ExtractJob.
 */
public enum ExtractState
{
	/** the extract has started and not (yet) completed */
	EXTRACT_IN_PROGRESS,
	/** the extract completed without an error */
	EXTRACT_SUCCESSFUL
}
