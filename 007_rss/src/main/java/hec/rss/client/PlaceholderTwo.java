/*
 * Empty class with no fields, methods or behaviour of its own.
 */
package hec.rss.client;

class PlaceholderTwo
{
}
