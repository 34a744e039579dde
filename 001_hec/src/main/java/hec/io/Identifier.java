package hec.io;

import hec.lang.NamedType;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;

import rma.util.RMAIO;

/**
 * This class is similar to <code>File</code> in that it is used to provide
 * a programmatic path to a file or directory. It adds the ability for this
 * paradigm to sometimes be used to access files on a server via RMI.
 * <pre>
 * There are three fields that are typically used:
 * _name: What the user will see when referencing the file.
 * _path: The path to the file on the local file system.
 * _file: An instance of HecFile used to access the file from an RMI server.
 * </pre>
 */
public class Identifier
  extends NamedType
  implements Serializable, Comparable
{
  private static final long serialVersionUID = -7190855186692778112L;

  /**
   * Keys are either a file suffix or an Identifier class name. Values are class names, or Class
   * objects, as instantiateRmiFile accepts both.
   */
  protected static final Hashtable RMI_FILE_MAP = new Hashtable();

  static
  {
    RMI_FILE_MAP.put(".dbf", "hec.server.RmiDbfFileImpl");
    RMI_FILE_MAP.put("hec.io.dbf.DbfIdentifier", "hec.server.RmiDbfFileImpl");
  }
  /**
   * This is the default HecFile server implementation to use when communicating
   * with a remote file.
   */
  protected static final String DEFAULT_RMI_FILE = "hec.server.RmiFileImpl";

  /**
   * This is used to determine which Server RmiFile implementation to return.
   * First it looks up the value of the identifier preference text
   * (In all likelihood, the actual identifier implementation). If that doesn't
   * get a value, it looks up the value of the passed in preference text.
   * If still nothing, it returns the DEFAULT_RMI_FILE value.
   */
  public static Object instantiateRmiFile(Identifier id, String text, Object[] params)
  {
    Object fileName = null;
    Object result = null;
    // Lookup order is the identifier's runtime class name, then the caller's text, then
    // DEFAULT_RMI_FILE.
    fileName = RMI_FILE_MAP.get(id.getClass().getName());
    if(fileName == null)
    {
      fileName = RMI_FILE_MAP.get(text);
    }
    if(fileName == null)
    {
      fileName = DEFAULT_RMI_FILE;
    }
    Class rmiClass = null;
    if(fileName instanceof Class)
    {
      rmiClass = (Class)fileName;
    }
    else
    {
      try
      {
        rmiClass = Class.forName(fileName.toString());
      }
      catch(ClassNotFoundException e)
      {
        System.out.println("Unable to determine Remote File Type for: "
          + fileName.toString());
        return null;
      }
    }
    try
    {
      // Parameter types are the exact runtime classes of params. The target must declare a public
      // constructor with exactly those types, because getConstructor does not match supertypes or
      // interfaces. A null element throws NullPointerException, which is not caught here.
      if(params != null && params.length > 0)
      {
        // The parameters to the constructor are an array of objects.
        // The actual constructor may not be exactly the same type as the
        // array of objects. For instance they might all be strings or serializable objects.
        Class[] paramTypes = new Class[params.length];
        for(int i = 0; i < params.length; i++)
        {
          paramTypes[i] = params[i].getClass();
        }
        java.lang.reflect.Constructor c = rmiClass.getConstructor(paramTypes);
        result = c.newInstance(params);
      }
      else
      {
        // With no params, the class must have an accessible no-argument constructor.
        result = rmiClass.newInstance();
      }
    }
    catch(NoSuchMethodException e)
    {
      System.out.println("Unable to determine Rmi File Constructor to use with: "
        + params);
      return null;
    }
    catch(InstantiationException e)
    {
      System.out.println("Unable to instantiate Rmi File. " + e);
      return null;
    }
    catch(InvocationTargetException e)
    {
      System.out.println("Exception when instantiating Rmi File. " + e);
      return null;
    }
    catch(IllegalAccessException e)
    {
      System.out.println("Unable to instantiate Rmi File. " + e);
      return null;
    }
    return result;
  }

  /**
   * The local path to the file.
   */
  public String _path;
  /**
   * The type of file. While this reflects the type of <i>class</i>
   * the file is being treated as, it does not actually change anything.
   * <br>
   * The actual file <i>may</i> have a different extension than the class name.
   * <br>
   * This has been DEPRECATED and has been replaced by _stringClass
   */
  @Deprecated
  public Class _type;
  /**
   * The type of file. This reflects the type of <i>class</i>
   * the file is being treated as. It does not actually change anything.
   * The actual file <i>may</i> have a different extension than the class name.
   * So _stringClass may be "com.example.mypackage.MyClass" while your
   * file has extension ".txt"
   * This has replaced the DEPRECATED _type field.
   */
  public String _stringClass;
  /**
   * The server file accessor if desired.
   */
  public HecFile _file;
  /**
   * Indicates if this identifier is a directory or not.
   */
  public boolean _directory;
  /**
   * The size of the file in bytes. This is used when the actual file does not exist
   on this machine and all there is to use for size is a text representation.
   */
  protected long _length = -1;
  /**
   * The time of last modification of the file. This is used when the actual file does not exist
   on this machine and all there is to use is a text representation.
   */
  protected long _lastModified = -1;
  /**
   * If a server, then is the file read only.
   */
  protected boolean _readOnly = false;
  /**
   * Whether the file is hidden or not on the server.
   */
  protected boolean _hidden = false;

  /**
   * Constructor.
   * Note that _directory property is set to false and if you
   * intend this ID to represent a directory you will need:
   * id.setIsDirectory(true)
   */
  public Identifier()
  {
    _path = null;
    _file = null;
    _directory = false;
  }

  /**
   * Creates new Identifier
   */
  public Identifier(String path)
  {
    this();
    _path = path;
  }

  /**
   * Constructor.
   */
  public Identifier(String path, HecFile file)
  {
    // setFile runs before setPath so that an unnamed identifier takes its name from the file.
    this();
    setFile(file);
    setPath(path);
  }

  /**
   * Same as copy.
   */
  public Identifier(Identifier id)
  {
    // Null fields in the source are skipped so that this object's defaults stay. Length, dates,
    // flags and class name are not copied.
    this();
    if(id != null)
    {
      if(id.getName() != null)
      {
        setName(id.getName());
      }
      if(id.getDescription() != null)
      {
        setDescription(id.getDescription());
      }
      if(id.getPath() != null)
      {
        setPath(id.getPath());
      }
      if(id.getFile() != null)
      {
        setFile(id.getFile());
      }
      if(id.getType() != null)
      {
        setType(id.getType());
      }
      _directory = id._directory;
    }
  }

  /**
   * Unlike the copy constructor, this copies null values as well, and it leaves length, dates,
   * flags and class name untouched.
   */
  public void copy(Identifier id)
  {
    if(id != null)
    {
      setName(id.getName());
      setDescription(id.getDescription());
      setPath(id.getPath());
      setFile(id.getFile());
      setType(id.getType());
      _directory = id._directory;
    }
  }

  public void setFile(HecFile file)
  {
    _file = file;
    // Takes the name from the file only when no real name is set (null, empty or "Untitled"). An
    // explicit name is kept.
    if((getName() == null || getName().isEmpty() || getName().equals("Untitled"))
      && _file != null)
    {
      setName(_file.getName());
    }
  }

  public void setPath(String path)
  {
    _path = path;
  }

  public String getPath()
  {
    return (_path);
  }

  public HecFile getFile()
  {
    return (_file);
  }

  @Override
  public String toString()
  {
    // For an unnamed identifier this shows the file part of the path, so lists show something
    // meaningful.
    if("Untitled".equals(getName()) && _path != null)
    {
      return RMAIO.getFileFromPath(_path);
    }
    return getName();
  }

  /**
   * Should be used for debugging only.
   */
  public String paramString()
  {
    return "Identifier:Path=" + _path
      + ((_stringClass != null) ? "\n Class=" + _stringClass : "")
      + ((_file != null) ? "\n File=" + _file : "")
      + "\n isDirectory=" + _directory
      + " Length=" + _length
      + "\n Read Only=" + _readOnly
      + " Hidden=" + _hidden
      + " Last Modified=" + _lastModified;
  }

  /**
   * @deprecated
   *
   * @see #setClassName
   */
  @Deprecated
  public void setType(Class type)
  {
    _type = type;
  }

  /**
   * @deprecated
   *
   * @see #getClassName
   */
  @Deprecated
  public Class getType()
  {
    return (_type);
  }

  public void setClassName(String c)
  {
    _stringClass = c;
  }

  public String getClassName()
  {
    return _stringClass;
  }

  public long length()
  {
    // A HecFile, when present, takes precedence over the stored value, which holds -1 until it is
    // set.
    if(_file != null)
    {
      return _file.length();
    }
    return (_length);
  }

  public long lastModified()
  {
    if(_file != null)
    {
      return _file.lastModified();
    }
    return (_lastModified);
  }

  public void setLength(long length)
  {
    _length = length;
  }

  public void setLastModified(long lastMod)
  {
    _lastModified = lastMod;
  }

  public void setReadOnly(boolean readOnly)
  {
    _readOnly = readOnly;
  }

  public boolean isReadOnly()
  {
    // With a HecFile, read-only is taken from the file's writability and the stored flag is
    // ignored.
    if(_file != null)
    {
      return !_file.canWrite();
    }
    return _readOnly;
  }

  public void setHidden(boolean hidden)
  {
    _hidden = hidden;
  }

  public boolean isHidden()
  {
    // Always the stored flag, even when a HecFile is present.
    return _hidden;
  }

  public void setIsDirectory(boolean directory)
  {
    _directory = directory;
  }

  public boolean isDirectory()
  {
    return _directory;
  }

  @Override
  public int hashCode()
  {
    // Identifiers with a path hash by that path; those without fall back to the inherited hash.
    if(_path == null)
    {
      return super.hashCode();
    }
    else
    {
      return _path.hashCode();
    }
  }

  /**
   * Checks if paths of two identifiers correspond to the same file.
   */
  @Override
  public boolean equals(Object o)
  {
    if(o == this)
    {
      return true;
    }
    if(!(o instanceof Identifier))
    {
      return false;
    }
    Identifier id = (Identifier)o;
    // Two identifiers without paths are never equal unless they are the same object.
    if(id._path != null && _path != null)
    {
      if(RMAIO.pathsEqual(id._path, _path))
      {
        return true;
      }
      else
      {
        return false;
      }
    }
    return false;
  }

  /**
   * Default comparator is by name.
   */
  @Override
  public int compareTo(Object o)
  {
    Identifier id = (Identifier)o;
    // Case-insensitive comparison by name. Both names must be non-null, and o must be an
    // Identifier or a ClassCastException follows.
    return(_name.toLowerCase().compareTo(id._name.toLowerCase()));
  }

  /**
   * Takes a one-time snapshot of the file's attributes. Name and path are not changed, and later
   * changes to the file are not seen.
   */
  public void initToFile(File file)
  {
    setIsDirectory(file.isDirectory());
    setLength(file.length());
    setLastModified(file.lastModified());
    setReadOnly(!file.canWrite());
    setHidden(file.isHidden());
  }
}
