package hec.dataexchange.model;

/**
 * Progress of a ForecastPostTask.
 */
public enum PostState
{
	/** the post has started and not (yet) completed */
	POST_IN_PROGRESS,
	/** the post completed without an error */
	POST_SUCCESSFUL
}
