/*
 * Runs as a background thread that receives status messages pushed by a status server over TCP.
 * run first probes ports from StatusClient.basePort upward for one it can bind, then publishes
 * this host's IP and that port as the listener URL through DataStreamSchematic. It then accepts
 * one connection at a time and reads each to end of stream as a single message. "Data Sources:"
 * messages replace the shared message-part array, and "AlarmStatusForComponent" messages become
 * DataStatusProperties in the shared status map. stopWatching clears the running flag, which the
 * loops check between accept attempts.
 */
package hec.datastatus.ui.dataStream;

import hec.datastatus.ui.client.StatusClient;
import hec.datastatus.ui.util.DataStatusProperties;
import hec.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.StringTokenizer;

 class ServerWatcherThread extends Thread {
	
    /**
     * Thread engine that watches for server to alert DataStream that updated status properties
	 * are available.
	 *
     */
	 ServerWatcherThread()
	{
		super();
	}
	
	/** 
	 * Calling this method will cause the watcher thread to stop.
	 * 
	 */
	protected void stopWatching()
	{
		running = false;
	}
    /**
     * Checked by both loops in run; cleared by stopWatching from another thread, or by run itself
     * when no port is found.
     */
    private boolean running = true;
	
	
	/**
	 * Finds an open port starting at the client's base port, then listens there for
	 * messages from the status server and stores the alarm status properties it receives.
	 */
	public void run()
	{
		ServerSocket serverSocket = null;
		Socket soc = null;

		DataStreamSchematic.relayMessage("Started WatchForServer");
		
		// Figure out port we're using:
		boolean flag = false;
		// The port is reset to the base and then advanced by nextPort before each try, and the
		// search gives up once nextPort reaches basePort + 60.
		DataStreamSchematic.setPort(StatusClient.basePort);
		while (flag == false && DataStreamSchematic.nextPort() < StatusClient.basePort + 60)
				{
			try {

				DataStreamSchematic.relayMessage("Testing if port " + DataStreamSchematic.getPort() + " is available . . .");
				serverSocket = new ServerSocket(DataStreamSchematic.getPort());
				flag = true;
				DataStreamSchematic.relayMessage("Port " + DataStreamSchematic.getPort() + " is available.");
				// The probe socket is closed at once; the port is bound again for listening in the
				// loop below.
				serverSocket.close();
			} catch (Exception e) {
				DataStreamSchematic.relayMessage(e.getMessage());
			}
				}
		
		if (flag == true)
        {
			DataStreamSchematic.setURL(DataStreamSchematic.getIP() + ":" + DataStreamSchematic.getPort());
			DataStreamSchematic.relayMessage("WatchForServer running on URL //" + DataStreamSchematic.getURL());
		}
		else
		{
			DataStreamSchematic.relayMessage("WatchForServer: Unable to find open port for listener!");
			// Clearing running skips the listen loop, so the thread only logs that it stopped and
			// ends.
			running = false;
		}
		
		while(running == true)
		{
			try {
							
				DataStreamSchematic.relayMessage("Instantiating ServerSocket");
				serverSocket = new ServerSocket(DataStreamSchematic.getPort());
				// accept waits at most 4000 ms and then throws a SocketTimeoutException, an
				// InterruptedIOException that is ignored below, so running is rechecked at least
				// every 4 seconds.
				serverSocket.setSoTimeout(4000);
				
				DataStreamSchematic.relayMessage("new serverSocket >> " + serverSocket);

				while(running == true)
				{
                    InputStream is = null;
					try {
                        try {
                            // Closes the previous connection before waiting for the next; the
                            // empty catch also covers the first pass, when soc is still null.
                            soc.close();
					    }
					    catch (Exception e) {}

				        soc = serverSocket.accept();
						is = soc.getInputStream();
						byte[] b = new byte[2048];
                        int n;
						// Reads until the server closes the connection, so a message split across
						// reads is joined into one.
						ByteArrayOutputStream buf = new ByteArrayOutputStream();
						while ((n = is.read(b)) != -1)
							buf.write(b, 0, n);
						n = buf.size();
						if (n > 0) {

							// Bytes are decoded with the platform default charset.
							String alarmStatus = new String(buf.toByteArray());
							DataStreamSchematic.relayMessage("Message received from server (" + n + " bytes): " + alarmStatus);
							if (alarmStatus.startsWith("Data Sources:")) {

								// Example: "Data Sources:/a/b" gives three tokens, so the array
								// has length 3 holding "Data Sources:", "a" and "b"; i starts at
								// -1 because it is pre-incremented.
								StringTokenizer tok = new StringTokenizer(alarmStatus,"/");
								DataStreamSchematic.setMessageServerParts(	new String[tok.countTokens()]);
								int i = -1;
								while (tok.hasMoreTokens())
								{
									DataStreamSchematic.getMessageServerParts()[++i] = tok.nextToken();
								}
							}

							else if (alarmStatus.startsWith("AlarmStatusForComponent")) {

								DataStatusProperties alarmProperties = new DataStatusProperties();
								alarmProperties.setPropertiesFromString(alarmStatus);
								// TimeStamp records when the message arrived, in epoch
								// milliseconds.
								alarmProperties.put("TimeStamp", new Long(System.currentTimeMillis()));
								// Entries are keyed by the component named in the message, so a
								// later message for the same component replaces the earlier entry.
								String key = alarmProperties.getProperty("AlarmStatusForComponent", "not found");
								synchronized(DataStreamSchematic.getStatusProp()) {
									// Threads woken here cannot return from wait until this block
									// releases the lock, so they already see the entry put on the
									// next line.
									DataStreamSchematic.getStatusProp().notifyAll();
									DataStreamSchematic.getStatusProp().put(key, alarmProperties);
								}
							}
							else {

								DataStreamSchematic.relayMessage("Unrecognized respone from server: " + alarmStatus);
							}

						}
					}
					catch(InterruptedIOException e) {
                    }
					catch(Exception e) {
						// Any other failure on one connection is only logged, and the loop goes on
						// to the next accept.
						DataStreamSchematic.relayMessage("Exception: " + e);
					}
					
				}
			}
			catch(Exception e2){
				// A failure creating or configuring the server socket closes it, and after a
				// 15-second pause the outer loop creates a new one.
				DataStreamSchematic.relayMessage("Unexpected Exception:" + e2);
				DataStreamSchematic.relayMessage("Reset of serverSocket: " + serverSocket);
                try {
                    serverSocket.close();
                }
                catch(Exception e) {}
			}
			
			if (running == true) {
				DataStreamSchematic.relayMessage("waiting 15 seconds before reset . . ");
				Util.waitMillis(15000);
			}
		}
		// Final cleanup of the last connection and listener; either may be null, which the empty
		// catches absorb.
		try {
            soc.close();
        }
        catch(Exception e) {}
        try {
            serverSocket.close();
        }
        catch(Exception e) {}
        
		DataStreamSchematic.relayMessage("WatchForServer stopped.");
	}

}
