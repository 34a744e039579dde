/*
 * Empty class whose only feature is implementing Serializable.
 */
package hec.rss.model;

import java.io.Serializable;

public class SerializableMarker implements Serializable {}
