/*
 * FileWriter, appending or truncating by the flag, that keeps the SimpleHecFile passed in and
 * flushes its buffer before closing.
 */
package hec.io;

import java.io.FileWriter;
import java.io.IOException;

class AppendingSimpleHecFileWriter extends FileWriter {

    final SimpleHecFile owner;

    AppendingSimpleHecFileWriter(SimpleHecFile owner_, String file, boolean append) throws IOException {
        super(file, append);
        owner = owner_;
    }

    @Override
    public void close() throws IOException {
        flush();
        super.close();
    }
}
