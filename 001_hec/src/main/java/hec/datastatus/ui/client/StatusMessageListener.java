package hec.datastatus.ui.client;

import hec.datastatus.ui.util.DataStatusProperties;
import hec.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.StringTokenizer;

class StatusMessageListener extends Thread
{
	private boolean running;
	StatusMessageListener()
	{
		running = true;
	}
	/**
	 * Call this to stop the thread which "listens" for sockets from the server
	 */
	protected void stopWatching()
	{
		running = false;
	}

	public void run()
	{
		String message;
		Socket s = null;
		ServerSocket ss = null;

		//try to initialize the listener on one of the ports above the base port.
		ComponentStatusFrame.myPort = StatusClient.basePort;
		boolean started = false;
		
		while (!started && ++ComponentStatusFrame.myPort < StatusClient.basePort + 60)
		{
			try
			{
				// Opening and closing a socket only probes that the port is free; it is reopened
				// below.
				ss = new ServerSocket(ComponentStatusFrame.myPort);
				started = true;
				ss.close();
			}
			catch (Exception e)
			{}
		}
		if (started)
			ComponentStatusFrame.myURL = ComponentStatusFrame.myIP + ":" + ComponentStatusFrame.myPort;
		else
		{
			ComponentStatusFrame.logMessage("WatchForServer: Unable to find open port for listener!");
			running = false;
		}
		while (running)
		{
			//have to open a ServerSocket object to "listen" on the specified port.
			//if unsuccessful, wait 15 seconds and try again.
			try
			{
				ss = new ServerSocket(ComponentStatusFrame.myPort);
				ss.setSoTimeout(4000);
				// Accept times out every 4 seconds so a stop request is seen.
				while (true && running)
				{
					//close any previous accepted connection.
					try
					{
						s.close();
					}
					catch (Exception e)
					{
					} //do nothing if not opened.
					try
					{
						s = ss.accept();

						InputStream in = s.getInputStream();
						// Reads continue until the server closes the connection, so a message split
						// across reads is joined into one piece.
						byte[] ba = new byte[s.getReceiveBufferSize()];
						ByteArrayOutputStream buf = new ByteArrayOutputStream();
						int count;
						while ((count = in.read(ba)) != -1)
							buf.write(ba, 0, count);
						if (buf.size() > 0)
						{
							message = new String(buf.toByteArray());
							//a data-sources "handshake" message: store its parts.
							if (message.startsWith("Data Sources:"))
							{
								StringTokenizer tokens = new StringTokenizer(message, "/");
								// Parts are split on "/", and the first part includes the "Data
								// Sources:" prefix.
								ComponentStatusFrame.messageServerAParts = new String[tokens.countTokens()];
								int cnt = -1;

								while (tokens.hasMoreTokens())
								{
									//parse the data-source name from the message contents.
									ComponentStatusFrame.messageServerAParts[++cnt] = tokens.nextToken();

								}
								continue; //there will be no other properties anyway
							}

							else if (message.startsWith("AlarmStatusForComponent"))
							{
								DataStatusProperties prop = new DataStatusProperties();
								prop.setPropertiesFromString(message);
								// Stamped with arrival time so readers can judge how fresh the
								// status is.
								prop.put("TimeStamp", new Long(System.currentTimeMillis()));
								String key = prop.getProperty("AlarmStatusForComponent", "not found");
								// Waiters are woken while the lock is held, so they only see the
								// new entry once it is stored and the lock released.
								synchronized (ComponentStatusFrame.statusProp)
								{
									ComponentStatusFrame.statusProp.notifyAll();
									ComponentStatusFrame.statusProp.put(key, prop);
									continue;
								}
							}
							else if (message.startsWith("AlarmListForComponent"))
							{
								ComponentStatusFrame.alarmStatusDialog.setAlarmList(message);
								continue;
							}

							else if (message.startsWith("DetailedStatusOfAlarm"))
							{
								ComponentStatusFrame.alarmStatusDialog.setAlarmDetails(message);
								continue;
							}

							ComponentStatusFrame.logMessage("Unrecognized respone from server: " + message);
						}
					}
					catch (InterruptedIOException ioe)
					{
					}
					catch (Exception e)
					{
						//super-general catch-all remaining.
						ComponentStatusFrame.logMessage("Exception: " + e);
					}
				}
			}
			catch (Exception e)
			{
				try
				{
					ss.close();
				}
				catch (Exception Ee)
				{
				}
			}
			if (running)
				Util.waitMillis(15000);
		}
		//make sure sockets closed if there's a problem and
		//handler stops without having destroyed sockets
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
	}
}
