/*
 * Stand-in for the callback framework's client side listener: the messages a server sends to a
 * client are handed to it here.
 */
package hec.callback.services;

import hec.callback.messages.CallbackMessage;
import hec.callback.messages.CallbackSystemMessage;
import hec.callback.messages.ServerCallbackShutdown;

public interface ClientCallbackNotification
{
	/**
	 * A message addressed to this client arrived.
	 */
	void receivedMessage(CallbackMessage msg);

	/**
	 * A system wide message arrived.
	 */
	void receivedSystemMessage(CallbackSystemMessage msg);

	/**
	 * The server's callback service has shut down.
	 */
	void receivedServerCallbackShutdown(ServerCallbackShutdown msg);
}
