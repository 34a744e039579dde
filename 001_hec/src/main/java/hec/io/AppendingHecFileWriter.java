/*
 * FileWriter, appending or truncating by the flag, that keeps the HecFileImpl passed in and
 * flushes before it closes.
 */
package hec.io;

import java.io.FileWriter;
import java.io.IOException;

class AppendingHecFileWriter extends FileWriter {

    final HecFileImpl owner;

    AppendingHecFileWriter(HecFileImpl owner_, String file, boolean append) throws IOException {
        super(file, append);
        owner = owner_;
    }

    @Override
    public void close() throws IOException {
        flush();
        super.close();
    }
}
