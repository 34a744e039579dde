/*
 * Adds nothing to AsciiSplitDataList; its constructor passes the list, container and file name to
 * the superclass.
 */
package hec.rss.model;

import hec.csinterface.RmiDataList;
import hec.model.AsciiSplitDataList;
import hec.model.DataListContainer;

public class ResSysOpDataList extends AsciiSplitDataList
{
	public ResSysOpDataList(RmiDataList dl, DataListContainer container,
			String fileName) {
		super(dl, container, fileName);
	}
}
