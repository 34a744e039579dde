/*
 * Lets a time-series location return a record proxy for a part B.
 */
package hec.rss.model;

import hec.model.TSLocation;
import hec.model.TSRecordProxy;

public interface RssTSLocation extends TSLocation {
	public TSRecordProxy getTSRecordProxy(int partB);



}
