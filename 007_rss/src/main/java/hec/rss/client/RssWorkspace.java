/*
 * Creates a ClientWorkspace for the RSS application bound to the given server wrapper.
 */
package hec.rss.client;

import hec.client.ClientWorkspace;
import hec.server.RemoteWrapper;

public class RssWorkspace extends ClientWorkspace {

    public RssWorkspace(RSS app, RemoteWrapper server) {
        super(app,server);
    }

}
