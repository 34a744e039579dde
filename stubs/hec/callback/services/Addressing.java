/*
 * Stand-in for the callback framework's addressing of a service: the host, port and
 * authentication key under which a callback service is reached.
 */
package hec.callback.services;

import java.io.Serializable;

public interface Addressing
{
	/**
	 * @return name or IP address of the system the service is on
	 */
	String getHost();

	/**
	 * @return port the service is on
	 */
	int getPort();

	/**
	 * @return key that a client presents to the service
	 */
	Serializable getAuthenticationKey();
}
