/*
 * Wraps a JMS map message that requests a batch exchange, registered under the RequestAction
 * header value BatchExchange. Each getter reads one named entry of the map: who asked, for which
 * office and set, the job, the time span and the destination store. The registration in the static
 * block runs when the class is initialized, before any instance is built.
 */
package hec.dataexchange.message;

import javax.jms.JMSException;
import javax.jms.MapMessage;

public class BatchExchangeMessage extends hec.messaging.MapMessageWrapper {

	public static final String TEST = "TEST";
    private static final String DESTINATION_DATASTORE_ID = "destination_datastore_id";
    private static final String JOB_ID = "job_id";
    private static final String USER = "user";
    private static final String OFFICE_ID = "office_id";
    private static final String SET_ID = "set_id";
    private static final String START_TIME = "start_time";
    private static final String END_TIME = "end_time";
    
    static {
        hec.messaging.MessageHeader triScreamHeader = new hec.messaging.MessageHeader("RequestAction", "BatchExchange");
        hec.messaging.MapMessageWrapper.addClass(BatchExchangeMessage.class, triScreamHeader);
    }

    public BatchExchangeMessage(MapMessage message) {
        super(message);
    }

    public String getUser() throws JMSException {
        return super.getString(USER);
    }
    
    public String getOfficeId() throws JMSException {
        return super.getString(OFFICE_ID);
    }

    public String getSetId() throws JMSException {
        return super.getString(SET_ID);
    }
    
    public String getJobId() throws JMSException {
        return super.getString(JOB_ID);
    }
    
    public long getStartTime() throws JMSException {
        return super.getLong(START_TIME);
    }
    
    public long getEndTime() throws JMSException {
        return super.getLong(END_TIME);
    }
    
    public String getDestinationDataStoreId() throws JMSException {
        return super.getString(DESTINATION_DATASTORE_ID);
    }
}
