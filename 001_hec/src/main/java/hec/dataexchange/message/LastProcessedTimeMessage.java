/*
 * Wraps a JMS map message, registered under the Status header value LastProcessedTimeUpdated, that
 * carries a server URL, an exchange set id and that set's last processed time, read as a long from
 * the last_processed entry.
 */
package hec.dataexchange.message;

import javax.jms.JMSException;
import javax.jms.MapMessage;

public class LastProcessedTimeMessage  extends hec.messaging.MapMessageWrapper {

    private static final String URL = "url";
    private static final String SET_ID = "set_id";
    private static final String LAST_PROCESSED = "last_processed";
    
    static {
        hec.messaging.MessageHeader triScreamHeader = new hec.messaging.MessageHeader("Status", "LastProcessedTimeUpdated");
        addClass(LastProcessedTimeMessage.class, triScreamHeader);
    }
    
    public LastProcessedTimeMessage(MapMessage message) {
        super(message);
    }
    
    public String getUrl() throws JMSException {
        return super.getString(URL);
    }

    public String getSetId() throws JMSException {
        return super.getString(SET_ID);
    }
    
    public long getLastProcessedTime() throws JMSException {
        return super.getLong(LAST_PROCESSED);
    }
   
}
