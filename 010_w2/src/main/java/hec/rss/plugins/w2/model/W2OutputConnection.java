/*
 * Links a W2 output file to a ResSim name and a user-facing name, and can be copied with clone.
 */
package hec.rss.plugins.w2.model;

public class W2OutputConnection implements Cloneable 
{
	private String _userName;
	private String _w2File;


	private String _resSimName;

	public W2OutputConnection(String w2file, String resSimName, String userName)
	{
		_userName = userName;
		_w2File = w2file;
		_resSimName = resSimName;
	}

	public String getUserName()
	{
		return _userName;
	}
	
	public void setUserName(String name)
	{
		_userName = name;
	}
	
	public String getW2File()
	{
		return _w2File;
	}
	
	public void setW2File(String file)
	{
		 _w2File = file;
	}
	

	public String getResSimName()
	{
		return _resSimName;
	}
	
	public void setResSimName(String resSimName)
	{
		 _resSimName = resSimName;
	}

	/**
	 * All fields are strings, so this shallow copy is independent of the original; it returns null
	 * instead of throwing if cloning fails.
	 */
	@Override
	public W2OutputConnection clone()
	{
		try
		{
			W2OutputConnection copy = (W2OutputConnection)super.clone();
			return copy;	
		}
		catch(CloneNotSupportedException e)
		{
			System.out.println("W2OutputConnection:CloneNotSupportedException "+e);
			return null;
		}
	}
	
}
