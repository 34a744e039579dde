/*
 * Stand-in for the application framework's tool bar button item, the description of a button an
 * application adds to its tool bar. The tree uses it only as the type its item class implements.
 */
package hec.appInterface;

public interface IToolBarButtonItem
{
}
