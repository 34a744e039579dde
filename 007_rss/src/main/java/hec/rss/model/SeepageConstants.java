/*
 * Seepage mode codes plus a storage-to-seepage-flow calculation for implementers.
 */
package hec.rss.model;

public interface SeepageConstants {
	public static final int SEEPAGE_CONST=0;
	public static final int SEEPAGE_FUNC=1;
	public static final int SEEPAGE_RETURN_RATIO = 2;
	double calcSeepageFlow(double resStor);
}
