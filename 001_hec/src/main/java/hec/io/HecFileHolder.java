/*
 * Holds an HecFile taken from the Identifier when one is given; otherwise builds one from the
 * path. The file stays null when the identifier is null and the path is null or empty.
 */
package hec.io;

public class HecFileHolder 
{
	HecFile file=null;

	public HecFileHolder()
	{
	}

	public HecFileHolder( String path, Identifier ident)
	{
		this();
		if( ident == null)
		{
			if( path == null)
			{
				return;
			}
			else if( path.length() == 0)
			{
				return;
			}
			FilePath fpath = new FilePath(path);
			file = new HecFileImpl(fpath);
		}
		else
		{
			file = ident.getFile();
		}
	}
	
	public HecFile getFile()
	{
		return file;
	}
};
