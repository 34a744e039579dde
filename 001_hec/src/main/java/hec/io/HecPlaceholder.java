/*
 * Empty public class with no fields or methods.
 */
package hec.io;

public class HecPlaceholder
{
}
