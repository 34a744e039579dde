/*
 * FileWriter that truncates the given File, holds the SimpleHecFile that
 * SimpleHecFile.getBufferedWriter passes in, and flushes before closing.
 */
package hec.io;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

class SimpleHecFileWriter extends FileWriter {

    final SimpleHecFile owner;

    SimpleHecFileWriter(SimpleHecFile owner_, File file) throws IOException {
        super(file);
        owner = owner_;
    }

    @Override
    public void close() throws IOException {
        flush();
        super.close();
    }
}
