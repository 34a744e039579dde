package hec.callback.services.generic;

/**
 * A Generic Factory for Server Services
 * 
 * @param <I> Server Service Interface Class
 */
public interface ServerFactory<I> {

  /**
   * Creates a new instance of a Server Service
   * 
   * @return New Server Service
   */
  ServerService<I> newInstance();

  /**
   * Returns an instance of a server
   * 
   * @param url Url to use.
   * @return an instance of a server
   */
  ServerService<I> findInstance(String url);

}
