/*
 * Provides a java.io.File that also serves as an HecFile, offering stream, reader, writer and
 * whole-array access to its path. When the instance's tmp flag is set, most write paths go to the
 * path plus ".tmp" and leave the real file untouched. All read paths use the real file. Most
 * methods catch their I/O errors, print them to standard output, and return null, false or an
 * empty array, so callers must check results instead of catching exceptions. writeBytes and
 * writeFloat patch the real file in place at a byte offset, and refuse to run while a tmp copy
 * exists. Locking, compression, networking and saving are answered with fixed values.
 */
package hec.examples.map;

import hec.io.EndianInputStream;
import hec.io.EndianOutputStream;
import hec.io.FileLock;
import hec.io.HecFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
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
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;

import rma.util.RMAIO;

public class SimpleFile extends File 
	implements HecFile
{
	
	protected final static String TMP_EXTENSION = ".tmp";
	protected final static String BAK_EXTENSION = ".bak";
	protected static boolean _staticWriteToTmpDefault = true;	
	/**
	 * This is copied from the static default when the object is built, so changing the default
	 * later does not affect files that already exist.
	 */
	protected boolean _writeToTmp = _staticWriteToTmpDefault;
	/**
	 * When true along with tmp mode, appendByteArray first seeds the tmp file with a copy of the
	 * real file; it starts false.
	 */
	boolean _appendingWrite = false;
	
	/**
	 * Sets only the default for SimpleFile objects created after this call.
	 */
	public static void setWriteToTmpFile( boolean writeToTmp )
	{
		_staticWriteToTmpDefault = writeToTmp;
	}
	
	public SimpleFile( File parent, String child ){ super(parent, child);}
	public SimpleFile( String parent, String child ){ super(parent, child);}
	public SimpleFile( String pathname )
	{
		super( pathname );
	}

	/**
	  * appends given byte array to this file, returns false if problem.
  */
	public boolean appendByteArray( byte[] byteArray )
	{
		// For a path "a.dat" in tmp mode, the bytes are appended to "a.dat.tmp" instead of
		// "a.dat".
		String filePath = ( _writeToTmp ) ? getPath() + TMP_EXTENSION : getPath();		
		try
		{
			if ( _writeToTmp && _appendingWrite )
			{
				File f = new File( filePath );
				// The copy is made only once, so a later append adds to the tmp file's existing
				// contents rather than to a fresh copy of the original.
				if ( ! f.exists() )
				{
					copyFile( this, f );
				}
			}
			// Mode "rw" creates the file if it is missing, and seeking to the current length makes
			// the write an append.
			RandomAccessFile f = new RandomAccessFile( filePath, "rw" );
			f.seek( f.length() );
			f.write( byteArray );
			f.close();
			return true;
		}
		catch( Exception e )
		{
			System.out.println( e );
			// The diagnosis checks the real file's state to choose which message to print,
			// whatever path was written.
			if ( ! this.isFile() )
			{
				System.out.println( "********** RMA File : \"" + filePath + "\". Is not a File **********" );
			}
			else if ( ! this.canWrite() )
			{
				System.out.println( "********** RMA File : \"" + filePath + "\" is *READ-ONLY*. **********" );
			}
			else
			{
				e.printStackTrace( System.out );
			}
		}
		return false;
	}

	/**
	 * Copies the whole of src over dst through file channels, replacing any earlier content of
	 * dst.
	 */
	protected void copyFile(File src, File dst) throws IOException 
	{
		FileInputStream fis = new FileInputStream(src);
		FileOutputStream fos = new FileOutputStream(dst);
		fis.getChannel().transferTo(0, src.length(), fos.getChannel());
		fis.close();
		fos.close();
	}	

	 public void close() throws IOException
	{
		System.out.println("SimpleFile.close TODO implement me");
	}
	
	public BufferedWriter getAppendedBufferedWriter()
	{	
		BufferedWriter bw = null;
		try
		{
			// Adding to this uses File.toString, the path as given, while the non-tmp branch uses
			// the absolute path. The writer is opened in append mode and creates the file if it is
			// missing.
			String fileName = (_writeToTmp)? this + TMP_EXTENSION : this.getAbsolutePath();
			FileWriter fw = new FileWriter( fileName, true );
			bw = new BufferedWriter( fw );
		}
		catch ( IOException e )
		{
			System.out.println("getAppendedBufferedWriter:IOException occurred "+ e);
		}
		return bw;
	}
	
	/**
	 * Returns an appending DataOutputStream to this file.
	 * 
	 * @return A data output stream associated with this file.
	 */
	public DataOutputStream getAppendedDataOutputStream()
	{
		DataOutputStream dos=null;
		try
		{
			String fileName = (_writeToTmp)? this + TMP_EXTENSION : this.getAbsolutePath();
			FileOutputStream fos = new FileOutputStream( fileName, true );
			dos = new DataOutputStream( fos );
		}						
		catch ( FileNotFoundException e )
		{
			System.out.println("getAppendedDataOutputStream:FileNotFoundException occurred "+ e);
			e.printStackTrace( System.out );
		}
		return dos;
	}

	public BufferedReader getBufferedReader()
	{
		BufferedReader br=null;
		try
		{
			// Reads always come from the real file, even when tmp writing is on.
			br = new BufferedReader(new FileReader( this ));
		}
		catch ( FileNotFoundException e )
		{
			System.out.println("getBufferedReader:FileNotFoundException occurred "+ e);
		}
		return br;
	}
	
	public BufferedWriter getBufferedWriter()
	{
		BufferedWriter bw = null;			
		try
		{
			String fileName = (_writeToTmp)? this + TMP_EXTENSION : this.getAbsolutePath();
			// Unlike the appended writer, this truncates the target first.
			bw = new BufferedWriter( new FileWriter( fileName ));
		}
		catch (IOException e)
		{
			System.out.println("getBufferedWriter:IOException occurred "+ e);
		}
		return bw;
	}

	public byte[] getByteArray()
	{
		return getByteArray(false);
	}

	/**
	 * The buffer size comes from length() cast to int. On failure an empty array is returned,
	 * never null.
	 */
	public synchronized byte[] getByteArray( boolean compress )
	{
		try
		{	
			FileInputStream bufferedInput =
					new FileInputStream(this);
			byte[] buffer = new byte[(int)(this.length())];
			bufferedInput.read(buffer);
			bufferedInput.close();
			return buffer;
		 }
		catch (FileNotFoundException e)
		{
			System.out.println("getByteArray: File Not Found: " +  this.getPath());
			System.out.println(e.getMessage());
		}
		catch (IOException e)
		{
			System.out.println("getByteArray: File IO Exception: " + this.getPath());
			System.out.println(e.getMessage());
			e.printStackTrace(System.out);
		}
      return new byte[0];
	}

	public byte[] getByteArray(long startByte, int length)
	{
		try
		{
			FileInputStream bufferedInput = new FileInputStream(this);
					
			long len = this.length();
			// The length is clamped to what remains in the file: for a 100-byte file, start 90 and
			// length 20 give a 10-byte array. On failure this version returns null, unlike the
			// whole-file version.
			if (len < (startByte + length)) length = (int) (len - startByte);
					
			byte[] buffer = new byte[length];

			bufferedInput.skip(startByte);
			bufferedInput.read(buffer);

			bufferedInput.close();
			return buffer;
		}
		catch( FileNotFoundException e )
		{
			System.out.println( "getByteArray:File Not Found: " + this.getPath() );
			System.out.println( e.getMessage() );
		}
		catch( IOException e )
		{
			System.out.println( "getByteArray:File IO Exception: " + this.getPath() );
			System.out.println( e.getMessage() );
			e.printStackTrace(System.out);
		}
		return null;
	}
  
	public ByteArrayInputStream getByteArrayInputStream()
	{
		System.out.println("SimpleFile.getByteArrayInputStream TODO implement me");
		return null;
	}

	public ByteArrayOutputStream getByteArrayOutputStream()
	{
		System.out.println("SimpleFile.getByteArrayOutputStream TODO implement me");
		return null;
	}
	
	public long getCheckSum()
	{
		return RMAIO.getCheckSum(this);
	}
	
	public DataInputStream getDataInputStream()
	{
		DataInputStream dis=null;
		try
		{
			dis = new DataInputStream( new BufferedInputStream( new FileInputStream( this )));				 	
		}						
		catch (FileNotFoundException e)
		{
			System.out.println("getDataInputStream:FileNotFoundException occurred "+ e);
			e.printStackTrace( System.out);
		}
		return dis;
	}
	/**
	 * Returns a buffered DataOutputStream to this file.
	 * 
	 * @return A data output stream associated with this file.
	 */
	public DataOutputStream getDataOutputStream()
	{
		DataOutputStream dos=null;
		try
		{
			// The target is truncated and the output buffered, so data reaches the disk only once
			// the caller flushes or closes the stream.
			String fileName = (_writeToTmp)? this + TMP_EXTENSION : this.getAbsolutePath();
			FileOutputStream fos = new FileOutputStream( fileName );
			BufferedOutputStream bos = new BufferedOutputStream( fos );
			dos = new DataOutputStream( bos );
		}						
		catch (FileNotFoundException e)
		{
			System.out.println("getDataOutputStream:FileNotFoundException occurred "+ e);
			e.printStackTrace( System.out);
		}
		return dos;
	}
	
	/**
	 * Returns Endian input stream.
	 * 
	 * @return EndianInputStream
	 */
  public EndianInputStream getEndianInputStream()
	{
		EndianInputStream eis = null;
		try
		{
			eis = new EndianInputStream( new BufferedInputStream( new FileInputStream( this ) ));
		}
		catch (FileNotFoundException e)
		{
			System.out.println("getEndianInputStream:FileNotFoundException occurred "+ e);				  
		}
		return eis;
	}

	/**
	 * Returns Endian output stream.
	 * 
	 * @return EndianOutputStream
	 */
 public EndianOutputStream getEndianOutputStream()
	{
		EndianOutputStream eos = null;
		try
		{
			// This writes the real file directly and does not check the tmp flag.
			eos = new EndianOutputStream(
				new BufferedOutputStream( new FileOutputStream( this )));

		}
		catch (FileNotFoundException e)
		{
			System.out.println("getEndianOutputStream:FileNotFoundException occurred "+ e);
		}
		return eos;
	}
	
	/**
	 * Returns ObjectInputStream to this file.
	 * 
	 * @return ObjectInputStream
	 */
	public ObjectInputStream getObjectInputStream()
	{
		ObjectInputStream ois = null;		  				  		  
		try
		{
			ois = new ObjectInputStream(new FileInputStream(this));
		}
		catch( FileNotFoundException e )
		{
			System.out.println( "getObjectInputStream:FileNotFoundException occurred " + e );
		}
		catch( IOException e )
		{
			System.out.println( "getObjectInputStream:IOException occurred " + e );
		}
		return ois;
	}
	
	/** 
	 * Returns ObjectOutputStream to this file.
	 * throws FileNotFoundException if the given file object does not denote an existing, writable regular 
	 * file and a new regular file of that name cannot be created, or if some other error occurs while opening or creating the file
	 * @return ObjectOutputStream
	 * @throws IOException
	 */
	public ObjectOutputStream getObjectOutputStream() throws IOException
	{
		// This is the only stream getter that throws its I/O error instead of printing it and
		// returning null.
		return( new ObjectOutputStream( new FileOutputStream( this ) ) );
	}
	
	public boolean getUsingCompression()
	{
		return false;
	}
	
	public boolean isNetworked()
	{
		return false;
	}

	/**
	 * Reports success without taking any lock; unlockFile below does the same.
	 */
	public boolean lockFile( FileLock fl )
	{
		return true;
	}

	public void notify( String s )
	{
	}

	/**
	 * Reports success without writing anything.
	 */
	public boolean save()
	{
	  return true;
	}

	/**
	  * writes given byte array to file, returns false if problem.
  */
	public boolean setByteArray( byte[] byteArray )
	{
		String filePath = ( _writeToTmp ) ? getPath() + TMP_EXTENSION : getPath();

		//ensure this is not a directory
		if ( this.isDirectory() )
		{
			System.out.println( "************ RMA File : \"" + filePath + "\". Is a Directory ************" );
			return false;
		}

		//write the file
		try
		{
			// An existing file at the target path is overwritten.
			FileOutputStream fos = new FileOutputStream( filePath );
			fos.write( byteArray );
			fos.close();
			return true;
		}
		catch( Exception e )
		{
			System.out.println( e );
			if ( ! this.isFile() )
			{
				System.out.println( "********** RMA File : \"" + filePath + "\". Is not a File **********" );
			}
			else if ( ! this.canWrite() )
			{
				System.out.println( "********** RMA File : \"" + filePath + "\" is *READ-ONLY*. **********" );
			}
			else
			{
				e.printStackTrace( System.out );
			}
		}
		return false;
	}

	/**
	 * Compression is not supported; the setting is ignored.
	 * 
	 * @param use
	 */
	public void setUseCompression( boolean use )
	{
	}

	public boolean unlockFile( FileLock fl )
	{
		return true;
	}

	/**
	 * Write the specified byte array to the file starting at the byte offset.
	 * @param startByte	the byte offset within the file to start writing the byte array.
	 * @param byteArray The byte array to write.
	 * @exception IllegalStateException Thrown when a temporary file is currently being written.
	 */
	  public void writeBytes(long startByte, byte[] byteArray)
	{
		  String filePath = getPath() + TMP_EXTENSION;
		  // While tmp mode is on and a tmp copy exists, patching the real file could clash with
		  // that pending copy, so the call throws instead.
		  if ( _writeToTmp )
		  {
			  File f = new File( filePath );
			  if ( f.exists() )
				{
					throw new IllegalStateException( "Unable to write to this file because a Stream is currently writing." );
				}
		  }
		try
		{	  
			// Writing at an offset past the current end extends the file. Writes here always go to
			// the real file, never to the tmp copy.
			RandomAccessFile rf = new RandomAccessFile( this, "rw" );
			rf.seek( startByte );
			rf.write( byteArray, 0, byteArray.length );
			rf.close();
		}
		catch( FileNotFoundException e )
		{
			System.out.println("writeFloat:FileNotFoundException occurred "+ e);
		}
		catch( IOException e )
		{
			System.out.println("writeFloat:IOException occurred " + e);
		}
	}
  
	/**
	 * Applies the same tmp-copy guard as writeBytes.
	 */
	public void writeFloat(long startByte, float value)
	{
		String filePath = getPath() + TMP_EXTENSION;
		if ( _writeToTmp )
		{
			File f = new File( filePath );
			if ( f.exists() )
			{
				throw new IllegalStateException( "Unable to write to this file because a Stream is currently writing." );
			}
		}
		try
		{	  
			RandomAccessFile rf = new RandomAccessFile( this, "rw" );
			rf.seek( startByte );
			// Writes four bytes, high byte first, so an offset of 8 replaces bytes 8 to 11.
			rf.writeFloat( value );
			rf.close();
		}
		catch( FileNotFoundException e )
		{
			System.out.println("writeFloat:FileNotFoundException occurred "+ e);
		}
		catch( IOException e )
		{
			System.out.println("writeFloat:IOException occurred " + e);
		}
	}

}
