/*
 * Controller rule that releases a seasonally varying value, interpolated per time step and
 * optionally multiplied by a demand scale. The values live in a SeasonalValue and move as a
 * string, both through the setters and through the keyword=value text block that writeData writes
 * and readData reads. Reflection-based field access tries this class first and falls back to the
 * parent.
 */
package hec.rss.model;

import hec.model.RunTimeStep;
import hec.model.SeasonalValue;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.lang.reflect.Field;

import rma.util.RMAIO;

public class SpecifiedRelease extends Rule 
{
	
	static final long serialVersionUID = 4505641953815093697L;
	
	double _defaultRelease = 0;
	 
	SeasonalValue _releaseValues = new SeasonalValue();
	
	public SpecifiedRelease() {
		super();
	}

	public SpecifiedRelease(Controller controller) {
		super(controller);

	}
	public String getReleaseValues()
	{
		if(_releaseValues == null)
			return null;
		return _releaseValues.toString();
	}
	
	public void removeAllReleaseValues()
	{
		_releaseValues = new SeasonalValue(); 		
	}
	
  
	public void setReleaseValues(String values)
	{
		// Null or empty input leaves the current values untouched; removeAllReleaseValues is what
		// clears them.
		if(values == null || values.length() == 0)
			 return ;
		if(_releaseValues == null)
		    _releaseValues = new SeasonalValue();
		_releaseValues.parseString(values);
	}

	@Override
	public double getValue(AdjustableParameter ap, RunTimeStep runtimeStep,
			double defaulValue) {
		  	
		// Stays negative infinity when no values exist, and a positive demand scale keeps it so.
		double opValue = Double.NEGATIVE_INFINITY;
		if(_releaseValues != null)
			opValue = _releaseValues.interpolateStepValue(runtimeStep);
		
		if(useDemandScale())
			 return opValue * getDemandScale();
		else
			return opValue;
	}

	

	@Override
	public boolean writeData(BufferedWriter buf) {
		RMAIO.fout(buf, "Controller Rule=SpecifiedRelease");
		RMAIO.fout(buf, "Controller SpecifiedRelease Name="+getName());
		RMAIO.fout(buf, "Controller SpecifiedRelease DefaultRelease="+_defaultRelease);
		if(_releaseValues != null)
		    RMAIO.fout(buf, "Controller SpecifiedRelease ReleaseValues="+_releaseValues.toString());
		
		RMAIO.fout(buf, "Controller SpecifiedRelease End");
		RMAIO.fout(buf, "");
		return true;
	}

	@Override
	public boolean readData(BufferedReader buf) {
		try {
			String s=null;
			String s2=null;
			String type=null;
			String param=null;

			s=buf.readLine();
			// Reads line by line, skipping blank lines, and stops at end of input, at the End
			// line, or at the first line without the SpecifiedRelease prefix, which has already
			// been consumed from the reader.
			while(true)
			{
				if(s == null) return true;
				if(s.length()==0)
				{
					s=buf.readLine();
					continue;
				}
				if(s.indexOf("Controller SpecifiedRelease") < 0)
					return true;

				s2 = s;
				type = RMAIO.getType(s2,"=");
				param = RMAIO.getParam(s2,"=");

				if(type.compareTo("Controller SpecifiedRelease Name")==0)
				{	
					setName(param); 
				}
				else if(type.compareTo("Controller SpecifiedRelease DefaultRelease")==0) 
				{
					_defaultRelease=RMAIO.parseDouble(param);
				}
				else if(type.compareTo("Controller SpecifiedRelease ReleaseValues")==0)
				{
					  // A fresh SeasonalValue replaces any earlier values rather than merging with
					  // them.
					  _releaseValues = new SeasonalValue();
					  _releaseValues.parseString(param);
				}
				else if(type.compareTo("Controller SpecifiedRelease End")==0) 
				{
					return true; 
				}
				s=buf.readLine(); 
			}
		}
		catch(IOException err) {
			return false; 
		}
	}

	@Override
	public Object getFieldObject(Field f)
	{
	  try{
		  return f.get(this);
	  }
	  catch(IllegalAccessException iae){
		  // Fields this class cannot access are delegated to the parent.
		  return super.getFieldObject(f);
	  }
	}

	@Override
	public boolean setFieldObject(Field f, Object object)
	{
		try{				
			f.set(this,object); 
			return true;
		}
		catch(IllegalAccessException iae){
		  return super.setFieldObject(f,object);
		}
		catch(IllegalArgumentException iae){
		  return super.setFieldObject(f,object);
		}
	}

	

}
