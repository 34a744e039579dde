/*
 * Receives the setup dialog's edited server list, then its selected server, when changes are
 * applied.
 */
package hec.login.gui;

import java.util.List;

import hec.login.data.ServerConnectionInfo;

public interface ServerInfoDelegate {

   public void fillForm(List<ServerConnectionInfo> serverInfoList);

   public void setSelectedServer(ServerConnectionInfo info);
}
