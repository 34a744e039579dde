/*
 * FileListener that prints each changed file to standard output. It is built through the package
 * constructor, which ignores its PrivateAccessTag argument.
 */
package hec.io;

import java.io.File;

class PrintingFileListener implements FileListener
{
    private PrintingFileListener()
    {
    }
    public void fileChanged( File file)
    {
        System.out.println( "File changed: " + file);
    }

    PrintingFileListener( PrivateAccessTag tag)
    {
        this();
    }
}
