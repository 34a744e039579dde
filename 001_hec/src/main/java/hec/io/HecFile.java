/*
 * Declares the file operations used through Identifier's _file field, covering status queries,
 * byte-array access, reader, writer and stream factories, locking, compression, checksum and
 * closing.
 */
package hec.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public interface HecFile
{
  public boolean isDirectory();

  /**
   * Identifier.setFile copies this name into the identifier when its name is null, empty or
   * Untitled.
   */
  public String getName();

  public String getPath();

  public boolean canRead();

  public boolean isFile();

  public boolean exists();

  /**
   * Identifier.isReadOnly() returns the negation of this whenever a file is attached, ignoring its
   * own read-only flag.
   */
  public boolean canWrite();

  public boolean mkdirs();

  /**
   * Identifier.length() and lastModified() return these values instead of their stored fields when
   * a file is attached, so the stored -1 defaults only show without one.
   */
  public long length();

  public long lastModified();

  public byte[] getByteArray();

  public byte[] getByteArray(long position, int size);

  public boolean setByteArray(byte[] byteArray);

  public boolean appendByteArray(byte[] byteArray);

  public BufferedWriter getBufferedWriter();

  public BufferedWriter getAppendedBufferedWriter();

  public DataOutputStream getDataOutputStream();

  public DataOutputStream getAppendedDataOutputStream();

  public DataInputStream getDataInputStream();

  public ObjectOutputStream getObjectOutputStream() throws IOException;

  public ObjectInputStream getObjectInputStream();

  public ByteArrayOutputStream getByteArrayOutputStream();

  public ByteArrayInputStream getByteArrayInputStream();

  public EndianInputStream getEndianInputStream();

  public EndianOutputStream getEndianOutputStream();

  public boolean save();

  public BufferedReader getBufferedReader();

  public void notify(String message);

  public void close() throws java.io.IOException;

  public long getCheckSum();

  public boolean isNetworked();

  public boolean lockFile(FileLock lock);

  public boolean unlockFile(FileLock lock);

  public void setUseCompression(boolean useCompression);

  public boolean getUsingCompression();

  public void writeFloat(long position, float value);

  public void writeBytes(long position, byte[] bytes);

}
