package hec.callback.services.workspace;

import hec.callback.services.AddressedFactory;

/**
 * Creates workspace services that are addressed under this factory, each told apart by its id.
 */
public interface ServerWkspNotifierFactory extends AddressedFactory{

  /**
   * Return the server workspace service for the given id.
   *
   * @param wkspId id to distinguish different service
   *              instances. this will be the part of the url specific
   *              to this instance.
   * @return ServerWkspService for the given id
   */
  ServerWkspService getInstance(String wkspId);

  /**
   * Return the server workspace service with an automatically
   * generated id.
   * @return ServerWkspService
   */
  ServerWkspService getInstance();

}
