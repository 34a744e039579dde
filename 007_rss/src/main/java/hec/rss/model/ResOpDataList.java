/*
 * Adds nothing to AsciiSplitDataList; its constructor passes the list, container and file name to
 * the superclass.
 */
package hec.rss.model;

import hec.csinterface.RmiDataList;
import hec.model.AsciiSplitDataList;
import hec.model.DataListContainer;

public class ResOpDataList extends AsciiSplitDataList
{
	public ResOpDataList(RmiDataList dl, DataListContainer container,
			String fileName) {
		super(dl, container, fileName);
	}
}
