/*
 * An empty package-private class with no members or behavior.
 */
package hec.rss.model;

class PlaceholderType
{
}
