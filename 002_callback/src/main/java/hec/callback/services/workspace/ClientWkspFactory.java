package hec.callback.services.workspace;

/**
 * Factory to create a client workspace service
 * 
 */
public interface ClientWkspFactory {

  /**
   * Get a client workspace service, for callbacks from the server
   * 
   * @param alias The class alias, or a url string.
   * @return WorkspaceClientService
   */
  ClientWkspService getInstance(String alias);
}
