package hec.callback.services.workspace;

/**
 * Client View of WkspService.
 * 
 */
public interface ClientWkspService {

  /**
   * Registers a client listener for callbacks from the server notifier
   */
  public void attachToServer();

  /**
   * Terminate the client.
   */
  public void shutdown();

  /**
   * Add ServerNotification listener for callback
   * 
   * @param ln ServerNotificationListener to add
   */
  public void addListener(WkspCallback ln);
}
