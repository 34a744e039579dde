/*
 * FileWriter that truncates the given File, keeps the HecFileImpl passed in, and flushes before it
 * closes.
 */
package hec.io;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

class HecFileWriter extends FileWriter {

    final HecFileImpl owner;

    HecFileWriter(HecFileImpl owner_, File file) throws IOException {
        super(file);
        owner = owner_;
    }

    @Override
    public void close() throws IOException {
        flush();
        super.close();
    }
}
