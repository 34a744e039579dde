/*
 * Character writer over a given OutputStream, using the platform default charset, that keeps its
 * HecFileImpl owner and flushes before closing.
 */
package hec.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

class HecFileStreamWriter extends OutputStreamWriter {

    final HecFileImpl owner;

    HecFileStreamWriter(HecFileImpl owner_, OutputStream os) {
        super(os);
        owner = owner_;
    }

    @Override
    public void close() throws IOException {
        flush();
        super.close();
    }
}
