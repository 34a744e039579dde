/*
 * Wraps a JMS map message that reports an engine state change, registered under the Status header
 * value EngineState. The server URL and the new state are map entries, and any further detail is
 * the body.
 */
package hec.dataexchange.message;

import javax.jms.JMSException;
import javax.jms.MapMessage;

public class EngineStateMessage extends hec.messaging.MapMessageWrapper {

    private static final String URL = "url";
    private static final String NEW_STATE = "new_state";
    
    static {
        hec.messaging.MessageHeader triScreamHeader = new hec.messaging.MessageHeader("Status", "EngineState");
        addClass(EngineStateMessage.class, triScreamHeader);
    }
    
    public EngineStateMessage(MapMessage message) {
        super(message);
    }
    
    public String getUrl() throws JMSException {
        return super.getString(URL);
    }

    public String getNewState() throws JMSException {
        return super.getString(NEW_STATE);
    }
    
    public String getAdditionalInformation() throws JMSException {
        return super.getBody();
    }
    
    /**
     * Only the new state appears in the text; on a JMS read failure the result is just the fixed
     * prefix.
     */
    @Override
    public String toString() {
    	StringBuffer buffer = new StringBuffer();
    	buffer.append( "Engine State Changed to, ");
    	try {
			buffer.append(getNewState());
		} catch (JMSException e) {
			//do nothing
		}
    	return buffer.toString();
    }
   
}
