/*
 * A CommonDataList that keeps each object as ascii text in its own file, named by its id plus
 * .obj, in a directory beside the list file. init loads every .obj file before the superclass init
 * runs. Adding an object writes its file, removing deletes it, and loadObject reads one file back.
 * Objects read in init get this list as their DataList, so their loadData calls come back here.
 */
package hec.model;

import hec.csinterface.RmiDataList;
import hec.io.AsciiObjectReader;
import hec.io.AsciiSerializer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

/**
 * A data list whose objects are each kept in a file of their own, ascii serialized: the
 * files "id.obj" in the directory named by the list's file name without its extension.
 * init reads the objects of the directory.
 */
public class AsciiSplitDataList extends CommonDataList
{
	public static final String OBJECT_EXT = ".obj";

	public AsciiSplitDataList(RmiDataList rdl, DataListContainer container, String fileName)
	{
		super(rdl, container, fileName);
	}

	/**
	 * @return the directory of the object files
	 */
	protected File getDirectory()
	{
		String name = _fileName == null ? "" : _fileName;
		int dot = name.lastIndexOf('.');
		// The extension is cut only when its dot comes after the last separator: "data/rules.lst"
		// gives "data/rules", while "data.v1/rules" is kept whole.
		if (dot > name.lastIndexOf('/') && dot > name.lastIndexOf('\\'))
		{
			name = name.substring(0, dot);
		}
		return new File(name);
	}

	/**
	 * Reads the objects from their files, in the order of their ids.
	 */
	public boolean init()
	{
		// An initialised list keeps its objects and does not read the files again.
		if (_initd)
		{
			return true;
		}
		_objects.clear();
		File[] files = getDirectory().listFiles();
		if (files != null)
		{
			// Files sort by their path text, so 10.obj comes before 2.obj.
			Arrays.sort(files);
			for (int i = 0; i < files.length; i++)
			{
				if (!files[i].getName().endsWith(OBJECT_EXT))
				{
					continue;
				}
				try (BufferedReader br = new BufferedReader(new FileReader(files[i])))
				{
					Object o = new AsciiObjectReader(br).readObject();
					// A file whose content is not a DataObject is skipped without a message; an
					// unreadable file is printed and skipped, and init goes on.
					if (o instanceof DataObject)
					{
						if (o instanceof AbstractDataObject)
						{
							((AbstractDataObject) o).setDataList(this);
						}
						_objects.add(o);
					}
				}
				catch (IOException e)
				{
					System.out.println("AsciiSplitDataList: cannot read " + files[i] + ": " + e);
				}
			}
		}
		return super.init();
	}

	/**
	 * Reads the object's file again.
	 * @return the object as its file has it, null when there is no file
	 */
	public Object loadObject(DataObject object)
	{
		File f = new File(getDirectory(), object.getId() + OBJECT_EXT);
		if (!f.exists())
		{
			// With no file, the superclass decides what to return.
			return super.loadObject(object);
		}
		try (BufferedReader br = new BufferedReader(new FileReader(f)))
		{
			return new AsciiObjectReader(br).readObject();
		}
		catch (IOException e)
		{
			System.out.println("AsciiSplitDataList: cannot read " + f + ": " + e);
			return null;
		}
	}

	/**
	 * Writes an object of the list to its file.
	 * @return true when it was written
	 */
	public boolean saveObject(DataObject object)
	{
		File dir = getDirectory();
		// The directory is made on the first save.
		if (!dir.isDirectory() && !dir.mkdirs())
		{
			return false;
		}
		File f = new File(dir, object.getId() + OBJECT_EXT);
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(f)))
		{
			return new AsciiSerializer(bw).serializeObject(object);
		}
		catch (IOException e)
		{
			System.out.println("AsciiSplitDataList: cannot write " + f + ": " + e);
			return false;
		}
	}

	public boolean addNewObject(DataObject object)
	{
		// The && means the file is written only when the superclass added the object; a failed
		// write returns false, though the object was already added.
		return super.addNewObject(object) && saveObject(object);
	}

	public boolean removeObject(long id)
	{
		if (!super.removeObject(id))
		{
			return false;
		}
		// The result of delete is ignored, so removal returns true even when there was no file.
		new File(getDirectory(), id + OBJECT_EXT).delete();
		return true;
	}
}
