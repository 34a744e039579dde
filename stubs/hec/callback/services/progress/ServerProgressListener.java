/*
 * Stand-in for the callback framework's progress listener on the server: a client registers
 * for a compute's progress through it.
 */
package hec.callback.services.progress;

import hec.callback.messages.progress.ServerProgressStartup;

public interface ServerProgressListener
{
	void receivedStartUp(ServerProgressStartup startup);
}
