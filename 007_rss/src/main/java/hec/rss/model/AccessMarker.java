/*
 * Declares an empty package-private class with no fields or methods.
 */
package hec.rss.model;

class AccessMarker
{
	
}
