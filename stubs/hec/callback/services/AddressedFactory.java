/*
 * Stand-in for the callback framework's factory of services that are started under an address.
 */
package hec.callback.services;

public interface AddressedFactory
{
	/**
	 * Starts the factory's services at the given address. A port that is already bound is
	 * reported as a RuntimeException whose cause chain holds the java.net.BindException.
	 *
	 * @param addressing host, port and key to start under
	 */
	void startup(Addressing addressing);
}
