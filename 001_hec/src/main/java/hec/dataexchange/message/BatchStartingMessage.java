/*
 * Wraps a JMS map message announcing that a batch exchange has started, registered under the
 * Status header value BatchStarting.
 */
package hec.dataexchange.message;

import javax.jms.JMSException;
import javax.jms.MapMessage;

public class BatchStartingMessage  extends BatchMessage {
    
    static {
        hec.messaging.MessageHeader triScreamHeader = new hec.messaging.MessageHeader("Status", "BatchStarting");
        addClass(BatchStartingMessage.class, triScreamHeader);
    }
    
    public BatchStartingMessage(MapMessage message) {
        super(message);
    }
    
    /**
     * A JMSException stops the summary early, and the partial text is returned instead of an
     * error.
     */
    @Override
    public String toString() {
    	StringBuffer buffer = new StringBuffer();
    	buffer.append( "A batch exchange was started for ");
    	try {
			buffer.append(getSetId());
	    	buffer.append(" at ");
	    	buffer.append(super.getUrl());
	    	buffer.append(", data is being written to ");
	    	buffer.append(super.getDestinationDataStoreId());
		} catch (JMSException e) {
			//do nothing
		}
    	return buffer.toString();
    }
}
