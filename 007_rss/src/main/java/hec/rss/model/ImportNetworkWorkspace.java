package hec.rss.model;

import hec.model.ManagerProxyListManager;

/**
 * ImportNetworkWorkspace.
 * @see hec.model.ManagerProxyListManager
 */
public class ImportNetworkWorkspace extends ManagerProxyListManager
{
}
