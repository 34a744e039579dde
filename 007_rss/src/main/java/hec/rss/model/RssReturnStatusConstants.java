package hec.rss.model;

/**
 * Interface for return status codes
 */
public interface RssReturnStatusConstants
{
    /**
     * The codes are not contiguous. 0, 1, 50 and 100 are the only defined values.
     */
    public static final int RTN_NOPROBLEM = 0;
    public static final int RTN_PROBLEM = 1;
    public static final int RTN_OPCHANGE = 100;		// indicates operation has changed

    public static final int RTN_CANCELED = 50;
}
