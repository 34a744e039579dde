package hec.callback.services.progress;

import hec.callback.messages.progress.ServerProgressStartup;

/**
 * Stand-in for the callback framework's progress listener on the server: a client registers
 * for a compute's progress through it.
 */
public interface ServerProgressListener
{
	void receivedStartUp(ServerProgressStartup startup);
}
