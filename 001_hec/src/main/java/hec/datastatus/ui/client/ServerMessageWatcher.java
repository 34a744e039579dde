/*
 * Runs as a background loop that accepts short socket connections from the server on the client's
 * listener port and reads each one into a single string. It splits that string into pieces at each
 * "UTCTime=" marker and appends them to the client's shared message queue, then notifies a waiting
 * consumer. If the server socket cannot be opened or fails, the loop closes it, waits 15 seconds
 * and opens a new one. The loop runs until stopWatching clears the running flag.
 */
package hec.datastatus.ui.client;

import hec.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;

	//allows client to be notified immediately when a packet is sent by the server.
	class ServerMessageWatcher implements Runnable
	{
		/**
		 * The listening flag is true only while accept is blocked waiting for a connection, and
		 * acceptCount goes up on each attempt. Other threads can read both to see whether the
		 * watcher is alive.
		 */
		public boolean listening;
		public volatile int acceptCount;
		private boolean running;
		final StatusClient client;
		ServerMessageWatcher(StatusClient client)
		{
			this.client = client;
			running = true;
			listening = false;
			acceptCount = 0;
		}

		/**
		 * Call this to stop the thread which "watches" for sockets from the server
		 */
		protected void stopWatching()
		{
			// The loops only check the flag between accepts, so stopping can take up to the
			// 4-second accept timeout, or up to 15 seconds if the retry wait is underway.
			running = false;
		}
		public void run()
		{
			int len;
			String message = "";
			byte[] singleBuffer = new byte[2048];
			byte[] combinedBuffer = new byte[24576];
			ServerSocket ss = null;
			Socket s = null;
			
			//keep the handler that is in use when the watcher starts
			StatusClient.setActiveHandler(client, StatusClient.getPutHandler(client));
			String handlerName = client.getListenerName();
			if (client.outputLevel >= 1)
			{
				client.writeLogLine("Started WatchForServer for listener named " + handlerName);
			}
			// A negative port skips both loops and goes straight to cleanup, where closing the
			// null sockets throws errors that are ignored.
			if (StatusClient.getListenerPort(client) < 0)
			{
				running = false;
			}
			while (running)
			{
				//have to open a ServerSocket object to "listen" on the specified port.
				//if unsuccessful, wait 15 seconds and try again.
				try
				{
					if (client.outputLevel >= 3)
						client.writeLogLine("Instantiating ServerSocket for listener named " + client.getListenerName());
					ss = new ServerSocket(StatusClient.getListenerPort(client));
					// The accept timeout makes the inner loop recheck running about every 4
					// seconds, even when no connection arrives.
					ss.setSoTimeout(4000);
					if (client.outputLevel >= 3)
						client.writeLogLine("new serverSocket >> " + ss);
					int bytesRead = 0;
					while (running)
					{
						try
						{
							//close any previous accepted connection.
							try
							{
								s.close();
							}
							catch (Exception e)
							{} //do nothing if not opened.
							try
							{
								listening = true;
								acceptCount++;
								if (client.outputLevel >= 7)
									client.writeLogLine("starting to listen . . ." + acceptCount);
							}
							catch (Exception e)
							{
								throw e;
							}
							s = ss.accept();
							
							listening = false;
							if (client.outputLevel > 7)
								client.writeLogLine(". . . not listening while process incoming data . . .");
							//timeout for the incoming data stream at 10 seconds
							try
							{
								InputStream in = s.getInputStream();
								s.setSoTimeout(10000);
								len = 0;
								// Reading ends when the server closes the stream or when the
								// combined buffer is full.
								while (len<combinedBuffer.length && (bytesRead = in.read(singleBuffer)) > 0)
								{
									if (bytesRead > 0)
									{
										// For example, with len 24000 and 2048 new bytes, only 576
										// are copied. That brings len to 24576, which ends the
										// loop, and any bytes after that are dropped.
										if (bytesRead + len > combinedBuffer.length)
										{
											if (client.outputLevel > 0)
												client.writeLogLine("Warning! Truncating " + (len + bytesRead) + "byte message to " + combinedBuffer.length);
											bytesRead = combinedBuffer.length - len;
										}
										System.arraycopy(singleBuffer, 0, combinedBuffer, len, bytesRead);
										len += bytesRead;
									}
								}

								// If the read fails, nothing is queued for this connection.
								message = new String(combinedBuffer, 0, len);
								in.close();
							}
							catch (IOException ioe)
							{
								if (!ioe.getMessage().equalsIgnoreCase("Socket is closed") || client.outputLevel > 2)
									client.writeLogLine(" IOException: " + ioe.getMessage() + " for message " + message);
								continue;
							}
							catch (Exception e)
							{
								if (client.outputLevel >= 5)
									client.writeLogLine(" Misc exception for message " + message + " " + e.getMessage());
								continue;
							}

							//carve up any combined messages.
							//don't want to read in the timestamp, but increment to prevent endless loop.
							if (message.lastIndexOf("UTCTime=") <= 0)
							{
								synchronized (StatusClient.getMessageQueue(client))
								{
									StatusClient.getMessageQueue(client).addElement(message);
									StatusClient.getMessageQueue(client).notify();
								}
							}
							else
							{
								// For example, "a UTCTime=1 UTCTime=2" gives "a ", then "UTCTime=1
								// ", then "UTCTime=2". The last piece is added after the loop.
								int beginIndex = 0;
								int endIndex = message.indexOf("UTCTime=", beginIndex + 2);
								// All pieces are added under one lock, so a consumer never sees
								// only part of a split message.
								synchronized (StatusClient.getMessageQueue(client))
								{
									do
									{
										if (client.outputLevel > 8)
											client.writeLogLine("carving substring from indices " + beginIndex + " to " + endIndex);
										try
										{
											StatusClient.getMessageQueue(client).addElement(message.substring(beginIndex, endIndex));
											if (client.outputLevel > 7)
												client.writeLogLine("added message number " + (StatusClient.getMessageQueue(client).size() - 1) + ": " + (String) StatusClient.getMessageQueue(client).elementAt(StatusClient.getMessageQueue(client).size() - 1));
										}
										catch (Exception e)
										{
											throw e;
										}
										beginIndex = endIndex;
										endIndex = message.indexOf("UTCTime=", beginIndex + 2);
									}
									while (endIndex > 0);
									StatusClient.getMessageQueue(client).addElement(message.substring(beginIndex));
									StatusClient.getMessageQueue(client).notify();
								}
							}
							if (client.outputLevel > 3)
							{
								boolean verbose = false;
								if (client.outputLevel > 7)
									verbose = true;
								client.writeLogLine("Message received from server (" + bytesRead + " bytes): ", verbose);
								client.writeLogLine("Sent to handler: " + message, verbose);
							}
						}
						catch (InterruptedIOException ioe)
						{
							listening = false;
							if (client.outputLevel > 7)
								client.writeLogLine(". . . not listening because accept timed out");
							if (client.outputLevel > 7)
								client.writeLogLine(ioe.getMessage());
						}
						catch (Exception e)
						{
							listening = false;
							client.writeLogLine(". . . not listening because of general Exception:", true);
							client.writeLogLine(e.toString(), true);
							e.printStackTrace(StatusClient.getLogStream(client));
						}
					} //end while(running)
				}
				catch (Exception e)
				{
					listening = false;
					if (client.outputLevel >= 5)
						client.writeLogLine(". . . not listening because of unexpected Exception:", true);
					client.writeLogLine(e.getMessage(), true);
					e.printStackTrace(StatusClient.getLogStream(client));
					client.writeLogLine("Reset of serverSocket: " + ss);
					try
					{
						ss.close();
					}
					catch (Exception Ee)
					{
					}
				}
				if (running)
				{
					if (client.outputLevel >= 5)
						client.writeLogLine("waiting 15 seconds before reset . . ", true);
					Util.waitMillis(15000);
				}
			}
			//make sure sockets closed if there's a problem and handler stops without having destroyed sockets
			try
			{
				s.close();
			}
			catch (Exception e)
			{
			}
			try
			{
				ss.close();
			}
			catch (Exception e)
			{
			}
			if (client.outputLevel >= 1)
			{
				client.writeLogLine("WatchForServer stopped for listener named " + handlerName);
			}
		}
	}
