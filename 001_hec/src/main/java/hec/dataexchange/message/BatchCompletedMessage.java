/*
 * Wraps a JMS map message that reports a finished batch exchange, registered under the Status
 * header value BatchCompleted. The batch results travel in the message body.
 */
package hec.dataexchange.message;

import javax.jms.JMSException;
import javax.jms.MapMessage;

public class BatchCompletedMessage  extends BatchMessage {

    
    static {
        hec.messaging.MessageHeader triScreamHeader = new hec.messaging.MessageHeader("Status", "BatchCompleted");
        addClass(BatchCompletedMessage.class, triScreamHeader);
    }
    
    public BatchCompletedMessage(MapMessage message) {
        super(message);
    }
    
    public String getBatchResults() throws JMSException {
    	return super.getBody();
    }
    
    /**
     * If any JMS read fails, appending stops and the text built so far is returned, so toString
     * never throws JMSException.
     */
    @Override
    public String toString() {
    	StringBuffer buffer = new StringBuffer();
    	buffer.append( "A batch exchange was completed for ");
    	try {
			buffer.append(getSetId());
	    	buffer.append(" at ");
	    	buffer.append(super.getUrl());
	    	buffer.append(", data was being written to ");
	    	buffer.append(super.getDestinationDataStoreId());
	    	buffer.append(". Batch exchange details are as follows:\n");
	    	buffer.append(super.getBody());
		} catch (JMSException e) {
			//do nothing
		}
    	return buffer.toString();
    }
    
}
