/*
 * Adds no methods to RmiApp; it only gives RSS apps their own type.
 */
package hec.rss;

import hec.csinterface.RmiApp;

public interface RssRmiApp extends RmiApp {

}
