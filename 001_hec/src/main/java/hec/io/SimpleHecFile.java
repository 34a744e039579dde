/*
 * Presents a plain local file as a HecFile by extending File, so path and status queries are
 * File's own and most data accessors open a new stream on the path at each call. Read and write
 * helpers catch their own errors, print or log them and return null or false, so callers must test
 * the result rather than expect an exception. Streams and writers handed out belong to the caller,
 * who must close them; close and save here act on nothing. getCheckSum folds the file's MD5 digest
 * into a 16-bit ones-complement value.
 */
package hec.io;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SimpleHecFile extends File implements HecFile {

    public SimpleHecFile(String pathname) {
        super(pathname);
    }

    /**
     * These overrides delegate straight to File, so the HecFile contract is met by ordinary
     * local-file behaviour.
     */
    @Override
    public String getName() {
        return super.getName();
    }

    @Override
    public String getPath() {
        return super.getPath();
    }

    @Override
    public boolean canRead() {
        return super.canRead();
    }

    @Override
    public boolean isFile() {
        return super.isFile();
    }

    @Override
    public boolean exists() {
        return super.exists();
    }

    @Override
    public boolean canWrite() {
        return super.canWrite();
    }

    @Override
    public boolean mkdirs() {
        return super.mkdirs();
    }

    @Override
    public long length() {
        return super.length();
    }

    @Override
    public long lastModified() {
        return super.lastModified();
    }

    @Override
    public byte[] getByteArray() {
        try {
            // The buffer is sized from available() and filled by a single read; on any error the
            // cause is printed and null returned.
            FileInputStream fis = new FileInputStream(this);
            int size = fis.available();
            byte[] returnValue = new byte[size];
            fis.read(returnValue);
            fis.close();
            return returnValue;
        } catch (FileNotFoundException fnf) {
            System.out.println("File Not Found: " + getPath());
            System.out.println(fnf.getMessage());
            fnf.printStackTrace();

        } catch (IOException ex) {
            System.out.println("File IO Exception: " + getPath());
            System.out.println(ex.getMessage());
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public byte[] getByteArray(long offset, int len) {
        try {
            FileInputStream fis = new FileInputStream(this);
            // Length is clamped to the file end: with a 100-byte file, offset 90 and len 20, len
            // becomes 10 and ten bytes are returned.
            long size = length();
            if (size < offset + len) {
                len = (int) (size - offset);
            }

            byte[] returnValue = new byte[len];
            fis.skip(offset);
            fis.read(returnValue);

            fis.close();
            return returnValue;
        } catch (FileNotFoundException fnf) {
            System.out.println("File Not Found: " + getPath());
            System.out.println(fnf.getMessage());
            fnf.printStackTrace();
        } catch (IOException ex) {
            System.out.println("File IO Exception: " + getPath());
            System.out.println(ex.getMessage());
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean setByteArray(byte[] b) {
        try {
            // Truncates the file, or creates it, and writes the whole array.
            FileOutputStream out = new FileOutputStream(this);
            out.write(b);
            out.close();
            return true;

        } catch (Exception ex) {
            // The message is picked by checking isFile first, then canWrite; only other failures
            // get a stack trace, and the method returns false.
            System.out.println(ex);
            if (!isFile()) {
                System.out.println("********** SimpleHecFileImpl File : \"" + getPath()
                        + "\". Is not a File **********");
            } else if (!canWrite()) {
                System.out.println("********** SimpleHecFileImpl File : \"" + getPath()
                        + "\" is *READ-ONLY*. **********");
            } else {
                ex.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean appendByteArray(byte[] b) {
        try {
            // Mode rw creates the file if it is missing, and seeking to its length puts the bytes
            // after the current end.
            RandomAccessFile raf = new RandomAccessFile(this, "rw");
            raf.seek(raf.length());
            raf.write(b);
            raf.close();
            return true;

        } catch (Exception ex) {
            System.out.println(ex);
            if (!isFile()) {
                System.out.println("********** SimpleHecFileImpl File : \"" + getPath()
                        + "\". Is not a File **********");
            } else if (!canWrite()) {
                System.out.println("********** SimpleHecFileImpl File : \"" + getPath()
                        + "\" is *READ-ONLY*. **********");
            } else {
                ex.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public BufferedWriter getBufferedWriter() {
        BufferedWriter netWriter = null;
        try {
            // Opens in truncating mode, with this object passed as both owner and target file;
            // returns null if opening fails.
            SimpleHecFileWriter sfwriter = new SimpleHecFileWriter(this, this);
            netWriter = new BufferedWriter(sfwriter);
        } catch (Exception ex) {
            System.out.println(ex);
            ex.printStackTrace();
        }
        return netWriter;
    }

    @Override
    public BufferedWriter getAppendedBufferedWriter() {
        BufferedWriter netWriter = null;
        try {
            // Opens by path in append mode, so existing text is kept; returns null if opening
            // fails.
            AppendingSimpleHecFileWriter asfwriter = new AppendingSimpleHecFileWriter(this, getPath(), true);
            netWriter = new BufferedWriter(asfwriter);
        } catch (Exception ex) {
            System.out.println(ex);
            ex.printStackTrace();
        }
        return netWriter;
    }

    @Override
    public DataOutputStream getDataOutputStream() {
        DataOutputStream doStream = null;
        try {
            // Truncates any existing content, unlike
            // getAppendedDataOutputStream.
            FileOutputStream foStream = new FileOutputStream(getPath(), false);
            doStream = new DataOutputStream(foStream);
        } catch (Exception ex) {
            System.out.println(ex);
            ex.printStackTrace();
        }
        return doStream;
    }

    @Override
    public DataOutputStream getAppendedDataOutputStream() {
        DataOutputStream doStream = null;
        try {
            FileOutputStream foStream = new FileOutputStream(getPath(), true);
            doStream = new DataOutputStream(foStream);
        } catch (Exception ex) {
            System.out.println(ex);
            ex.printStackTrace();
        }
        return doStream;
    }

    @Override
    public DataInputStream getDataInputStream() {
        DataInputStream diStream = null;
        try {
            // Buffered so the many small reads DataInputStream makes do not each reach the file.
            BufferedInputStream biStream = new BufferedInputStream(new FileInputStream(this));
            diStream = new DataInputStream(biStream);
        } catch (Exception ex) {
            System.out.println(ex);
            ex.printStackTrace();
        }
        return diStream;
    }

    @Override
    public ObjectOutputStream getObjectOutputStream() throws java.io.IOException {
        ObjectOutputStream ooStream = null;
        try {
            // ObjectOutputStream writes its stream header on construction, so the file is
            // truncated and gains a header even if nothing else is written.
            FileOutputStream foStream = new FileOutputStream(this);
            ooStream = new ObjectOutputStream(foStream);
        } catch (Exception ex) {
            System.out.println(ex);
            ex.printStackTrace();
        }
        return ooStream;
    }

    @Override
    public ObjectInputStream getObjectInputStream() {
        ObjectInputStream oiStream = null;
        try {
            // ObjectInputStream reads the header at construction, so an empty file, or one not
            // written by ObjectOutputStream, fails here and null is returned.
            FileInputStream fiStream = new FileInputStream(this);
            oiStream = new ObjectInputStream(fiStream);
        } catch (Exception ex) {
            System.out.println(ex);
            ex.printStackTrace();
        }
        return oiStream;
    }

    @Override
    public synchronized ByteArrayOutputStream getByteArrayOutputStream() {
        // No in-memory copy is kept, so both byte-array stream accessors return null.
        return null;
    }

    @Override
    public synchronized ByteArrayInputStream getByteArrayInputStream() {
        return null;
    }

    @Override
    public synchronized EndianInputStream getEndianInputStream() {
        EndianInputStream eiStream = null;
        try {
            // Wraps a new FileInputStream directly, without the BufferedInputStream that
            // getDataInputStream adds; returns null if the file cannot be opened.
            FileInputStream fiStream = new FileInputStream(this);
            eiStream = new EndianInputStream(fiStream);
        } catch (Exception ex) {
            System.out.println(ex);
            ex.printStackTrace();
        }
        return eiStream;
    }

    @Override
    public synchronized EndianOutputStream getEndianOutputStream() {
        EndianOutputStream eoStream = null;
        try {
            // Truncates the file before the EndianOutputStream is built on it.
            FileOutputStream foStream = new FileOutputStream(this);
            eoStream = new EndianOutputStream(foStream);
        } catch (Exception ex) {
            System.out.println(ex);
            ex.printStackTrace();
        }
        return eoStream;
    }

    @Override
    public boolean save() {
        // Writes here go straight to the file, so there is nothing pending and success is
        // reported.
        return true;
    }

    @Override
    public BufferedReader getBufferedReader() {
        BufferedReader br;
        try {
            br = new BufferedReader(new FileReader(this));
            return br;
        } catch (FileNotFoundException ex) {
            // A missing file is logged at SEVERE and null returned, so the caller must check for
            // null.
            Logger.getLogger(SimpleHecFile.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    @Override
    public void notify(String Message) {

    }

    /**
     * Closes nothing: streams returned by this class are the caller's to close.
     */
    @Override
    public void close() throws IOException {

    }

    @Override
    public long getCheckSum() {
        // -1 marks failure, either no MD5 provider or a read error; a successful result is always
        // within 0 to 0xFFFF.
        long checkSum = -1;
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException ex) {
            Logger.getLogger(SimpleHecFile.class.getName()).log(Level.SEVERE, null, ex);
            return checkSum;
        }
        // The file is streamed through the digest in 1024-byte blocks, so large files are not
        // loaded whole.
        try (InputStream is = Files.newInputStream(Paths.get(this.getAbsolutePath()))) {
            int count;
            int totalBytesRead = 0;
            byte[] buffer = new byte[1024];
            while ((count = is.read(buffer)) != -1) {
                md.update(buffer, 0, count);
                totalBytesRead += count;
            }
            byte hash[] = md.digest();
            checkSum = 0;
            long top;
            int i = 0;
            /*
             * Compute the ones complement 16-bit sum of the MD5 digest
             */
            int radix = hash.length;
            // MD5 gives 16 bytes, so this loop adds eight big-endian 16-bit words and radix ends
            // at 0; for example, bytes 0xAB and 0xCD give 0xABCD.
            for (; radix > 1; radix -= 2) {
                // Masking with 0xFF00 and 0xFF undoes the sign extension of Java bytes, so a byte
                // 0xFF contributes 255 rather than -1.
                checkSum = checkSum + ((hash[i] << 8) & 0x0000FF00 | hash[i + 1] & 0x000000FF);
                top = checkSum & 0xFFFF0000;
                // End-around carry: 0xFFFF plus 0x0002 gives 0x10001, which folds to 0x0001 + 1 =
                // 0x0002, keeping the sum in 16 bits.
                if (top > 0) {
                    checkSum = (checkSum & (0xFFFF)) + 1;
                }
                i += 2;
            }
            // Pads an odd final byte with a zero low byte; with a 16-byte MD5 digest this branch
            // is not reached.
            if (radix > 0) {
                checkSum += (long) ((hash[i] << 8) & 0x0000FF00);
                top = checkSum & 0xFFFF0000;
                if (top > 0) {
                    checkSum = (checkSum & (0xFFFF)) + 1;
                }
            }
            // Ones complement of the folded sum, kept to 16 bits: a sum of 0x1234 yields 0xEDCB.
            checkSum = ~(checkSum) & 0xFFFF;
        } catch (IOException ex) {
            Logger.getLogger(SimpleHecFile.class.getName()).log(Level.SEVERE, null, ex);
            checkSum = -1;
        }
        return checkSum;
    }

    @Override
    public boolean isNetworked() {
        // Reports the file as local.
        return false;
    }

    /**
     * Locking, compression and offset writes are not offered here; each of these six methods
     * throws UnsupportedOperationException.
     */
    @Override
    public boolean lockFile(FileLock fLock) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean unlockFile(FileLock fLock) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setUseCompression(boolean doCompression) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean getUsingCompression() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void writeFloat(long offset, float inputVal) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void writeBytes(long offset, byte[] b) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
