/*
 * Stand-in for the map viewer's remote application type of the client/server framework: the
 * remote face of the DSS map viewer's server application, which its RMI stub implements.
 */
package hec.dssmapgui;

import hec.csinterface.RmiApp;

public interface HecDssMapVueRmiApp extends RmiApp
{
}
