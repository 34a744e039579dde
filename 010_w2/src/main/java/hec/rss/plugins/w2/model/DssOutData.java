/*
 * Holds one output-to-DSS entry: the model output file name, the B and F pathname parts, units, an
 * optional C part and a user label. writeData writes the entry as label/value line pairs.
 * getPathname builds a DSS pathname whose A part is "W2:" plus the upper-cased file name.
 */
package hec.rss.plugins.w2.model;

import hec.heclib.dss.DSSPathname;

import java.io.BufferedWriter;
import java.io.IOException;

public class DssOutData
{
	private String _optFile;
	private String _bpart;
	private String _fpart;
	private String _units;
	private String _parameter;
	private String _userLabel;

	public static final String USER_LABEL = "User Label:";

	/**
	 * The C part and the user label start empty.
	 */
	public DssOutData(String optFile, String bpart, String fpart, String units)
	{
		_optFile = optFile;
		_bpart = bpart;
		_fpart = fpart;
		_units = units;
		_parameter = "";
		_userLabel="";
	}
	
	/**
	 * The C part is stored in _parameter and returned by getCPart.
	 */
	public DssOutData(String optFile, String bpart, String cpart, String fpart, String units)
	{
		_optFile = optFile;
		_bpart = bpart;
		_fpart = fpart;
		_units = units;
		_parameter = cpart;
		_userLabel="";
	}
	
	/**
	 * A null writer writes nothing. The order is file name, B part, F part, then units; the C part
	 * is not written.
	 */
	public void writeData(BufferedWriter writer) throws IOException
	{
		if (writer == null)
			return;
		
		// each data item is written as pairs of a label line followed by its value line
		writer.write("CORRESPONDING FILE NAME From W2 to write to DSS (repeat series for IFILE)");
		writer.newLine();
		writer.write(_optFile);
		writer.newLine();
		
		writer.write("B DSS descriptor");
		// The label is added to the B label line only when it is non-empty, e.g. "B DSS descriptor
		// User Label:Outlet".
		if (_userLabel.length() > 0)
		{
			writer.write("   "+USER_LABEL + _userLabel);
		}
		writer.newLine();
		writer.write(_bpart);
		writer.newLine();
		
		writer.write("F DSS descriptor");
		writer.newLine();
		writer.write(_fpart);
		writer.newLine();
		
		writer.write("CUNITS");
		writer.newLine();
		writer.write(_units);
		writer.newLine();
	}
	
	public String getBPart()
	{
		return _bpart;
	}
	public String getCPart()
	{
		return _parameter;
	}
	
	public String getFPart()
	{
		return _fpart;
	}
	
	public String getUnits()
	{
		return _units;
	}
	
	public String getOptFile()
	{
		return _optFile;
	}
	
	public void setBPart(String bpart)
	{
		_bpart = bpart;
	}
	
	public void setCPart(String cpart)
	{
		_parameter = cpart;
	}
	
	public void setFPart(String fpart)
	{
		_fpart = fpart;
	}
	
	public void setUnits(String units)
	{
		_units = units;
	}
	
	public void setOptFile(String optFile)
	{
		_optFile = optFile;
	}
	
	@Override
    public String toString()
    {
        return _optFile;
    }
	
	/**
	 * The label must not be null, because writeData calls length() on it.
	 */
	public void setUserLabel(String userLabel)
	{
		_userLabel = userLabel;
	}
	public String getUserLabel()
	{
		return _userLabel;
	}
	/**
	 * The C and E parts are fixed as "TEMP" and "IR-MONTH" whatever _parameter holds, and no D
	 * part is set. E.g. optFile "two_1.opt" gives A part "W2:TWO_1.OPT". _optFile must be
	 * non-null.
	 */
	public String getPathname()
	{
		String apart = "W2:"+_optFile.toUpperCase();
				
		DSSPathname pathname = new DSSPathname();
        pathname.setAPart(apart);
        pathname.setBPart(_bpart);
        pathname.setCPart("TEMP");
        pathname.setEPart("IR-MONTH");
        pathname.setFPart(_fpart);

        return pathname.getPathname();

	}

}
