package hec.callback.services.generic;

/**
 * A Generic Factory for Client Services
 * 
 * @param <T> Service Interface
 */
public interface ClientFactory<T> {

  /**
   * Returns a Client Service
   * 
   * @param alias Class Alias
   * @param serviceInterfaceClass Service Interface Class
   * @param listener A listener so that the service can notify the client
   * @return New ClientService
   */
  ClientService<T> getInstance(String alias, T listener, Class<T> serviceInterfaceClass);
}
