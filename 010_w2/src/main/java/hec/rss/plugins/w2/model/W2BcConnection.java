/*
 * Links one W2 element to its upstream and downstream files, tagged with a boundary-condition type
 * code.
 */
package hec.rss.plugins.w2.model;

public class W2BcConnection implements Cloneable
{
	private String _w2ModelName;
	private String _w2ElementName;
	private String _w2DownstreamFile;
	private String _w2UpstreamFile;
	private String _parameter;
	
	/**
	 * Type codes for _bcType; 0 is the default until the constructor sets a type.
	 */
	public static final int BC_TYPE_UNDEF = 0; 
	public static final int BC_TYPE_FLOW = 1; 
	public static final int BC_TYPE_TEMPERATURE = 2; 
	public static final int BC_TYPE_CONSTITUENT_CONC = 3;
	
	private int _bcType = BC_TYPE_UNDEF;


	public W2BcConnection(String w2name, int bc_type, 
							String w2Downstreamfile, String w2Upstreamfile)
	{
		_w2ElementName = w2name;
		_w2DownstreamFile = w2Downstreamfile;
		_w2UpstreamFile = w2Upstreamfile;
		_bcType = bc_type;
	}

	public String getW2ElementName()
	{
		return _w2ElementName;
	}
	
	public void setW2ElementName(String name)
	{
		_w2ElementName = name;
	}
	
	public String getW2DownstreamFile()
	{
		return _w2DownstreamFile;
	}
	
	public void setW2DownstreamFile(String file)
	{
		 _w2DownstreamFile = file;
	}
	
	public String getW2UpstreamFile()
	{
		return _w2UpstreamFile;
	}
	
	public void setW2UpstreamFile(String file)
	{
		 _w2UpstreamFile = file;
	}

	public int getBcType()
	{
		return _bcType;
	}
	

	
		
}
