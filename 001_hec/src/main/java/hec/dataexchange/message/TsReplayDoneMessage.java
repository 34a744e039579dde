package hec.dataexchange.message;

import javax.jms.JMSException;
import javax.jms.MapMessage;

/**
 * Message reporting that a time-series replay has finished, with message and id counts and the
 * first and last times.
 */
public class TsReplayDoneMessage extends hec.messaging.MapMessageWrapper {
    static {
        // The header has a null value, so the name TSReplayDone alone identifies this message
        // type.
        hec.messaging.MessageHeader triScreamHeader = new hec.messaging.MessageHeader("TSReplayDone", null);
        hec.messaging.MapMessageWrapper.addClass(TsReplayDoneMessage.class, triScreamHeader);
    }

    /**
     * These keys must match the names used by whoever sends the replay-done message.
     */
    private static final String REPLAY_ID = "replay_id";
    private static final String MESSAGE_COUNT= "message_count";
    private static final String TS_ID_COUNT = "ts_id_count";
    private static final String FIRST_TIME = "first_time";
    private static final String LAST_TIME = "last_time";
    
    public TsReplayDoneMessage(MapMessage message) {
        super(message);
    }

    /**
     * Returns the replay id
     * 
     * @return String the replay id.
     * @throws JMSException
     */
    public String getReplayId() throws JMSException {
        return super.getString(REPLAY_ID);
    }
    
    /**
     * Returns the message count
     * @return int the message count
     * @throws JMSException
     */
    public int getMessageCount() throws JMSException {
        // Counts are stored as ints; reading them as another type depends on MapMessage conversion
        // rules.
        return super.getInt(MESSAGE_COUNT);
    }
    
    /**
     * Returns the time series id count
     * @return int the id count
     * @throws JMSException
     */
    public int getTsIdCount() throws JMSException {
        return super.getInt(TS_ID_COUNT);
    }
    
    /**
     * Returns the first time value
     * @return long the first time
     * @throws JMSException
     */
    public long getFirstTime() throws JMSException {
        return super.getLong(FIRST_TIME);
    }
    
    /**
     * Returns the last time value
     * @return long the last time
     * @throws JMSException
     */
    public long getLastTime() throws JMSException {
        return super.getLong(LAST_TIME);
    }
}
