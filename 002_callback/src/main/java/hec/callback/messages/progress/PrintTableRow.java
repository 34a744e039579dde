/*
 * Asks client progress listeners to print one row of a table. The row is given as a single string
 * plus a flag that marks it as the header row, and both are serialized as isHeader and tableRow.
 */
package hec.callback.messages.progress;

import com.fasterxml.jackson.annotation.JsonProperty;

import hec.callback.messages.ClientNotificationMessage;
import hec.callback.messages.DefaultMessage;
import hec.callback.services.progress.ClientProgressListener;

import java.util.List;

public class PrintTableRow extends DefaultMessage implements ClientNotificationMessage<ClientProgressListener> {

	@JsonProperty("isHeader")
	private boolean isHeader;
	
	@JsonProperty("tableRow")
	private String tableRow;

	
	public boolean isHeader() {
		return isHeader;
	}

	/**
	 * The setters change the values after construction. notifyClient reads the fields at call
	 * time, so it sends whatever the fields hold at that moment.
	 */
	public void setHeader(boolean isHeader) {
		this.isHeader = isHeader;
	}

	public String getTableRow() {
		return tableRow;
	}

	public void setTableRow(String tableRow) {
		this.tableRow = tableRow;
	}

	public PrintTableRow(boolean isHeader, String tableRow) {
		this.isHeader = isHeader;
		this.tableRow = tableRow;
	}

	@Override
	public void notifyClient(List<ClientProgressListener> callbackNotificationList) {
		for (ClientProgressListener clientProgressNotification : callbackNotificationList) {
			clientProgressNotification.printTableRow(isHeader, tableRow);
        }
	}

	
	
}
