/*
 * Abstract base for batch status messages that gives each subclass the shared map entries for
 * server URL, set id, job id and destination data store id. It registers no header itself;
 * BatchStartingMessage and BatchCompletedMessage each do that in their own static block.
 */
package hec.dataexchange.message;

import javax.jms.JMSException;
import javax.jms.MapMessage;

public abstract class BatchMessage  extends hec.messaging.MapMessageWrapper {

    private static final String URL = "url";
    private static final String SET_ID = "set_id";
    private static final String JOB_ID = "job_id";
    private static final String DESTINATION_DATASTORE_ID = "destination_datastore_id";
    
    public BatchMessage(MapMessage message) {
        super(message);
    }
    
    public String getUrl() throws JMSException {
        return super.getString(URL);
    }

    public String getSetId() throws JMSException {
        return super.getString(SET_ID);
    }
    
    public String getJobId() throws JMSException {
        return super.getString(JOB_ID);
    }
    
    public String getDestinationDataStoreId() throws JMSException {
        return super.getString(DESTINATION_DATASTORE_ID);
    }
   
}
