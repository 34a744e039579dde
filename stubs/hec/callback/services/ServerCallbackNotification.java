/*
 * Stand-in for the callback framework's server side listener: the messages a client sends to a
 * server are handed to it here.
 */
package hec.callback.services;

import hec.callback.messages.CallbackPong;
import hec.callback.messages.ServerCallbackStartup;

public interface ServerCallbackNotification
{
	/**
	 * A client answered a ping.
	 */
	void receivedPong(CallbackPong pong);

	/**
	 * A client registered with the server.
	 */
	void receivedStartUp(ServerCallbackStartup startup);
}
