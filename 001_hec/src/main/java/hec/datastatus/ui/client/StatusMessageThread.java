package hec.datastatus.ui.client;

import hec.util.Util;

/**
 * Handle the messages from the status server in a thread
 * to allow them to come in faster in time and to allow a
 * buffer to build up so all can be processed when this
 * has a chance.
 *
 */
class StatusMessageThread extends Thread {

    /**
     * Perpetually true unless we stop handling messages.
     */
    boolean running = true;
	final StatusClient client;

    /**
     * Class constructor.  Only constructed from
     * within this outer class.
     */
    private StatusMessageThread(StatusClient client) {
        super();
        this.client = client;
    }

    /**
     * The marker argument is unused and only selects the private constructor.
     */
    StatusMessageThread(StatusClient client, FixedHeightButton marker) {
        this(client);
    }

    /**
     * Stop handling messages at the next opporutnity.
     */
    protected void stopHandlingMessages() {
        running = false;
    }

    /**
     * Continuously process messages received from
     * the status server.
     */
    @Override
    public void run() {
        String incoming = null;
        int p, len;

        while ( running ) {
            incoming = null;

            /**
              * Get a message from the queue.
              */
            if ( StatusClient.getMessageQueue(client) != null ) {
                // The queue is locked while one message is taken from its head, so messages are
                // handled in arrival order.
                synchronized ( StatusClient.getMessageQueue(client) ) {
                    if ( StatusClient.getMessageQueue(client).size() > 0 ) {
                        incoming = (String)StatusClient.getMessageQueue(client).elementAt(0);
                        StatusClient.getMessageQueue(client).removeElementAt(0);
                    }
                    // notify runs even when the queue is empty, waking one thread waiting on the
                    // queue.
                    StatusClient.getMessageQueue(client).notify();
                }
            }

            if ( incoming == null ) {
                try {
                    // When the queue is empty, the thread polls every 500 ms.
                    sleep(500);
                } catch (Exception ex) {
                }
            } else {
                /**
                 * Process it!
                 */
                StatusClient.incrementMessageCounter(client);
                if ( client.outputLevel > 7  )
                    client.writeLogLine("Noticed new message #" + StatusClient.getMessageCounter(client) + ": ==>" + incoming + "<==");
                
                // The length sentinels are: -3 when no header is found or the sender does not
                // match, -1 when MessageLength is absent, and -2 as the parse fallback. Any
                // negative value routes to the prefix checks below.
                len = -3;
                // The check p > 0 below rejects a message that starts with "Message=", since the
                // header text before it is required.
                p = incoming.indexOf("Message=");
                if ( client.outputLevel > 6  )
                    client.writeLogLine("begin= " + p);
                // Abort if we can't find the header.
                if ( p > 0 ) {
                    /**
                     *  Convert the header into a Properties object so we can determine who the message is from.
                     */
                    client.messageInfoProp.clear();
                    client.messageInfoProp.setPropertiesFromString(incoming.substring(0, p));
                    if ( client.messageSource.equalsIgnoreCase(client.messageInfoProp.getProperty("From", ""))) {
                        // Only messages from the configured source are parsed. Others are logged
                        // and fall through to the prefix checks with len -3.
                        len = Util.parseInt(client.messageInfoProp.getProperty("MessageLength", "-1"), -2);
                        if ( client.outputLevel > 8  )
                            client.writeLogLine("len= " + len);
                    } else {
                        client.writeLogLine("Expecting messages from " + client.messageSource + ", but received one from ==>" + client.messageInfoProp.getProperty("From", "") + "<==", true);
                    }
                }
                
                // A length of 0 matches neither branch, so such a message is dropped silently.
                if ( len > 0 ) {
                    /**
                     * Get just the remote properties returned from the message.
                     */ 
                    try {
                        // The 8 skips the text "Message=". A body shorter than len throws, and the
                        // catch below logs it.
                        String subData = incoming.substring(p + 8, p + 8 + len);
                        client.messageBodyProp.clear();
                        client.messageBodyProp.setPropertiesFromString(subData);
                        client.processMessage(subData);
                    } catch (Exception ex1) {
                        client.writeLogLine("Was able to determine length as " + len + ", but was unable to process message ==>" + incoming + "<==", true);
                        client.writeLogLine("Exception: " + ex1, true);
                    }
                } else if ( len < 0 ) {
                    if ( incoming.startsWith("Data Sources:/") ) {
                        if ( client.serverParameterDialog != null ) {
                            // substring(13) drops "Data Sources:" but keeps the leading slash.
                            StatusClient.ServerParameterDialog.fillMessageSources(client.serverParameterDialog, incoming.substring(13));
                        }
                    } else if ( incoming.startsWith("AlarmListForComponent") ) {
                        client.alarmStatusDialog.setAlarmList(incoming);
                    } else if ( incoming.startsWith("DetailedStatusOfAlarm") ) {
                        client.alarmStatusDialog.setAlarmDetails(incoming);
                    } else if ( incoming.startsWith("Replay Finished") ) {
                        client.replayComplete = true;
                        client.writeLogLine(incoming, true);
                        if ( client.noMessagesPending() ) {
                            client.repaintStatusInfo();
                        }
                    } else {
                        client.writeLogLine("Unable to process message: " + incoming, true);
                    }
                }
                
                try {
                    // This short pause between processed messages lets other threads take the
                    // queue lock.
                    sleep(10);
                } catch (Exception ex) {
                }
            }
        }
    }
}
