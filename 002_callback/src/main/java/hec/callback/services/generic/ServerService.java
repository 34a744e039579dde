package hec.callback.services.generic;

/**
 * A generic Server Service
 * 
 * @param <T> Server Interface
 */
public interface ServerService<T> {

  /**
   * Start up the service
   */
  void startup();

  /**
   * Get the url for the Service
   * 
   * @return url
   */
  String getUrl();

  /**
   *
   * @return Server implementation of the Callback Interface
   */
  T getProxy();
}
