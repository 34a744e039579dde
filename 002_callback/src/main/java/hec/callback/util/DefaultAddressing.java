package hec.callback.util;

import hec.callback.services.Addressing;

import java.io.Serializable;

/**
 * Addressing with a fixed host, port and authentication key
 */
public class DefaultAddressing implements Addressing, Serializable {
  /**
   * All fields are final and set only in the constructor, so an instance always reports the same
   * address.
   */
  private final String _host;
  private final int _port;
  /**
   * Serializable so the key can travel with the addressing; it is kept as given, with no check on
   * its content.
   */
  private final Serializable _authenticationKey;

  /**
   * Constructs a new Addressing with the specified Host, Port and Authentication Key
   * @param host                  URL/IP address of the system the service is on
   * @param port                  Port the service is on
   * @param authenticationKey     Authentication key for the service
   */
  public DefaultAddressing(String host, int port, Serializable authenticationKey) {
    this._host = host;
    this._port = port;
    this._authenticationKey = authenticationKey;
  }

  @Override
  public String getHost() {
    return _host;
  }

  @Override
  public int getPort() {
    return _port;
  }

  @Override
  public Serializable getAuthenticationKey() {
    return _authenticationKey;
  }
}
