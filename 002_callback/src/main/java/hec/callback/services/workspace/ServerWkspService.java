package hec.callback.services.workspace;

/**
 * Server view of Wksp Service
 * 
 */
public interface ServerWkspService extends WkspCallback {

  /**
   * Get the wkspUrl url
   * 
   * @return wkspUrl string
   */
  public String getUrl();

  /**
   * Remove the service from the clients registry
   */
  public void unbind();

  /**
   * Shutdown the service.
   */
  public void shutdown();

  /**
   * Start up the service
   */
  void startup();
}
