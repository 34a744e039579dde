/*
 * Wraps a JMS map message, registered under the Status header value XchgConfigUpdated, that
 * signals a change to the data exchange configuration. It carries no fields of its own, and
 * toString returns a fixed sentence.
 */
package hec.dataexchange.message;

import javax.jms.MapMessage;

public class XchgConfigUpdatedMessage extends hec.messaging.MapMessageWrapper {

    static {
        hec.messaging.MessageHeader triScreamHeader = new hec.messaging.MessageHeader("Status", "XchgConfigUpdated");
        addClass(XchgConfigUpdatedMessage.class, triScreamHeader);
    }
    
    public XchgConfigUpdatedMessage(MapMessage message) {
        super(message);
    }
    
    @Override
    public String toString() {
    	StringBuffer buffer = new StringBuffer();
    	buffer.append( "The data exchange configuration has been updated.");
    	return buffer.toString();
    }
}
