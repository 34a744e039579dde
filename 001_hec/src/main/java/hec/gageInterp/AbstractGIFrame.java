/*
 * Base frame for the gage interpolation editor that provides the file choice and file reading its
 * panels use. getFile lets the user pick a file and remembers that file's directory for the next
 * choice; getBufferedReader opens a path on the local file system. Subclasses can override both to
 * reach files in another place.
 */
package hec.gageInterp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JFileChooser;

import rma.swing.RmaJFrame;

/**
 * Frame of the gage interpolation editor that its panels work in. It reaches the files the panels
 * import from; this machine's files here, a frame working on a server's files reads them there.
 */
public abstract class AbstractGIFrame extends RmaJFrame {

    /**
     * Null until the first file is chosen, which makes the chooser open in its default directory.
     */
    private File _lastDirectory = null;

    public AbstractGIFrame(String title) {
        super(title);
    }

    /**
     * Lets the user choose a file to read.
     *
     * @param fileName the file offered first, or null for the last directory used
     * @return the file chosen, or null when the user cancels
     */
    public File getFile(String fileName) {
        JFileChooser chooser = new JFileChooser(_lastDirectory);
        if (fileName != null) {
            // Offering a file also makes the chooser open in that file's directory instead of the
            // remembered one.
            chooser.setSelectedFile(new File(fileName));
        }
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File file = chooser.getSelectedFile();
        _lastDirectory = file.getParentFile();
        return file;
    }

    /**
     * Opens a file for reading.
     */
    public BufferedReader getBufferedReader(String path) throws IOException {
        // The file is read with the platform's default character set, and the caller must close
        // the reader.
        return new BufferedReader(new FileReader(path));
    }
}
