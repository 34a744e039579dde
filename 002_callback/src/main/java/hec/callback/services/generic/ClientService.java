package hec.callback.services.generic;

/**
 * A generic Client Service: the client end of a callback service, which passes what the server
 * sends to the client's listener.
 * 
 * @param <T> Service Interface
 */
public interface ClientService<T> {

  /**
   * Registers the client's listener with the server, so that the server's callbacks reach it
   */
  void attachToServer();

  /**
   * Terminate the client.
   */
  void shutdown();
}
