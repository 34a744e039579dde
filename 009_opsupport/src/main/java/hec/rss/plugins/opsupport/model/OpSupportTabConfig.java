/*
 * A named tab of model variables with a back-link to its owning OpSupportConfig, used to pass
 * modification upward and to reach the plugin data. Its text block is a run of
 * "OSModelVariable:name" lines, each followed by that variable's block, closed by
 * "OSTabConfigEnd:name". The batch edits (recession, set to observed, local calculation, clearing)
 * take a variable index, choose a range of variables from it, filter them by type code and
 * delegate to each variable.
 */
package hec.rss.plugins.opsupport.model;

import hec.lang.NamedType;
import hec.rss.model.RssRun;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rma.util.RMAIO;

public class OpSupportTabConfig extends NamedType
{
	private static final long serialVersionUID = 8662170541912409758L;

	/**
	 * Null only after the no-argument constructor; addModelVariable and getModelVariablePosition
	 * need it non-null.
	 */
	List<OpSupportModelVariable> _varList;
	
	// transient -- do not want to serialize this 
	private transient OpSupportConfig _osConfig;
	
	public OpSupportTabConfig()
	{
	}
	
	public OpSupportTabConfig(OpSupportConfig osconfig, String n)
	{
		super(n);
		_osConfig = osconfig;
		// This constructor sets the back-link and starts an empty variable list.
		_varList = new ArrayList<OpSupportModelVariable>();
	}
	
	@Override
	public void setModified(boolean b)
	{
		super.setModified(b);
			
		// Only true is passed up; through the config it then reaches the alternative.
		if(b && _osConfig  != null)
		{
			_osConfig.setModified(b);
		}
		
	}
	
	private void buildDefaultConfig()
	{
		_varList.add(new OpSupportModelVariable(this, "Var 1"));
	}

	public OpSupportTabConfig clone()
    {
        try
        {
        	OpSupportTabConfig newdata = (OpSupportTabConfig) super.clone();
        	// The name is copied into a new String, and variables are cloned and re-pointed at the
        	// copy, matching OpSupportConfig.clone.
        	newdata._name = new String(_name);
        	if(_varList != null)
        	{
        		newdata._varList = new ArrayList<OpSupportModelVariable>();
        		for(OpSupportModelVariable osmv : _varList)
        		{
        			OpSupportModelVariable newchild = osmv.clone();
        			newchild.setTabConfig(newdata);
        			newdata._varList.add(newchild);
        		}
        	}
        	return newdata;
        }
        catch(CloneNotSupportedException ce)
        {
            System.out.println("OpSupportTabConfig.clone: Error in clone " + ce);
            return null;
        }
    }
    
	public void read(BufferedReader reader) throws IOException 
	{
		// The list is replaced first, so reading discards existing variables.
		_varList = new ArrayList<OpSupportModelVariable>();
		
       String line = reader.readLine();
       
       while(line != null)
       {
            if(line.length() == 0)
            {
                line = reader.readLine();
                continue;
            }
      
    		String type = RMAIO.getType(line, ":");
    		String param = RMAIO.getParam(line, ":");
    			    	
    		// Only the key is checked, not the name after it; returning leaves the reader past the
    		// marker for OpSupportConfig.read.
    		if (type.equals("OSTabConfigEnd"))
    		{
    			setModified(false);
    			return;
    		}
    		
    		if(type.equals("OSModelVariable"))
    		{
    			// The value is the variable name; the variable's read consumes its own block.
    			// Lines with other keys are skipped.
    			OpSupportModelVariable osmv = new OpSupportModelVariable(this, param);
    			osmv.read(reader);
    			_varList.add(osmv);
    		}

    		line = reader.readLine();
       }
       setModified(false);
    }
    
	public void write(BufferedWriter writer) 
	{
        if(_varList != null)
        {
        	for(OpSupportModelVariable osmv : _varList)
        	{
        		RMAIO.fout(writer, "OSModelVariable:" + osmv.getName() );
        		osmv.write(writer);
        	}
        }

        RMAIO.fout(writer, "OSTabConfigEnd:" + getName() );
        setModified(false);
	}

	public int getNumModelVariables()
	{
		if(_varList == null) return 0;
		return _varList.size();
	}
	
	public OpSupportModelVariable getModelVariable(int i)
	{
		// Bounds-checked, so a bad index gives null instead of an exception.
		if(_varList == null || i < 0 || i >= _varList.size()) return null;
		return _varList.get(i);
	}
	
	public OpSupportModelVariable getModelVariable(String name)
	{
		if(_varList == null || name == null) return null;
		
		for(OpSupportModelVariable mv : _varList)
		{
			if(mv.getName().equalsIgnoreCase(name))
				return mv;
		}
		return null;
	}
	
	public OpSupportModelVariable addModelVariable(String name)
	{
		OpSupportModelVariable mv = getModelVariable(name);
		// A name that matches case-insensitively gives null, not the existing variable, unlike
		// OpSupportConfig.addTab.
		if(mv != null) return null;
		
		mv = new OpSupportModelVariable(this, name);
		_varList.add(mv);
		setModified(true);
		return mv;
	}

	public OpSupportConfig getOsConfig()
	{
		return _osConfig;
	}
	
	public OSAltPluginData getOSAltPluginData()
	{
		if(_osConfig == null) return null;
		return _osConfig.getOSAltPluginData();
	}

	public void initCompute(RssRun rssRun)
	{
		if(rssRun == null || _varList == null) return;

		for(OpSupportModelVariable osmv : _varList)
		{
			osmv.initCompute(rssRun);
		}
		
	}

	public boolean saveData()
	{
		// Every variable is saved even after one fails; the result is true only if all succeed,
		// and true for an empty or null list.
		boolean brtn = true;
		if(_varList != null)
		{
			for(OpSupportModelVariable osmv : _varList)
			{
				boolean b = osmv.saveData();
				if(!b) brtn = false;
			}
		}
		return brtn;
	}

	public void refreshData()
	{
		if(_varList != null)
		{
			for(OpSupportModelVariable osmv : _varList)
			{
				osmv.refreshData();
			}
		}
	}

	public void computeRession(int imv, int irow)
	{
		if(_varList == null) return;
	
		int i0 = 0;
		int imax = 0;
		// Range choice: with 3 variables, imv=1 touches only index 1, while imv=-1 or imv=3
		// touches indexes 0 to 2.
		if(imv < 0 || imv >= _varList.size())
		{
			i0 = 0;
			imax = _varList.size();
		}
		else
		{
			i0 = imv;
			imax = imv + 1;
		}
		
		for(int i=i0; i<imax; i++)
		{
			OpSupportModelVariable mv = _varList.get(i);
			// A null entry ends the whole loop, so later variables are skipped.
			if(mv == null) return;
			// Only variables of type code 0 or 1 are given the recession step.
			if(mv.getVarType() == 0 
				|| mv.getVarType() == 1)
			{
				mv.computeRecession(irow);
			}
		}
	}
	
	public void deleteModelVariable(int i)
	{
		// Indexes at or beyond the size are ignored.
		if(_varList == null || _varList.size() <= i) return;
		_varList.remove(i);
	}
	
	public void deleteModelVariable(OpSupportModelVariable mv)
	{
		if(_varList == null) return;
		// List.remove(Object) drops the first entry equal to mv.
		_varList.remove(mv);
	}

	public void setOSConfig(OpSupportConfig newData)
	{
		_osConfig = newData;
	}

	public void setToObs(int imv, int irow)
	{
		if(_varList == null) return;
	
		int i0 = 0;
		int imax = 0;
		if(imv < 0 || imv >= _varList.size())
		{
			i0 = 0;
			imax = _varList.size();
		}
		else
		{
			i0 = imv;
			imax = imv + 1;
		}

		for(int i=i0; i<imax; i++)
		{
			OpSupportModelVariable mv = _varList.get(i);
			// Same range and type filter as computeRession, applied to setting the row to
			// observed.
			if(mv == null) return;
			if(mv.getVarType() == 0 
				|| mv.getVarType() == 1)
			{
				mv.setToObs(irow);
			}
		}
	}

	public void calcLocal(int imv, int irow) 
	{
		if(_varList == null) return;
		// Here an index past the end does nothing; only a negative index selects every variable.
		if(imv >= _varList.size()) return;
	
		int i0 = 0;
		int imax = 0;
		if(imv < 0)
		{
			i0 = 0;
			imax = _varList.size();
		}
		else
		{
			i0 = imv;
			imax = imv + 1;
		}
		
		for(int i=i0; i<imax; i++)
		{
			OpSupportModelVariable mv = _varList.get(i);
			if(mv == null) return;
			// Only type code 1 variables take the local calculation.
			if(mv.getVarType() == 1)
			{
				mv.calcLocal(irow);
			}
		}
	}

	public void clearTimeSeries(int imv, int irow, int endrow)
	{
		if(_varList == null) return;
	
		int i0 = 0;
		int imax = 0;
		if(imv < 0 || imv >= _varList.size())
		{
			i0 = 0;
			imax = _varList.size();
		}
		else
		{
			i0 = imv;
			imax = imv + 1;
		}
		
		for(int i=i0; i<imax; i++)
		{
			OpSupportModelVariable mv = _varList.get(i);
			if(mv == null) return;
			// Every variable except type code 3 is cleared over the given row range.
			if(mv.getVarType() != 3)
			{
				mv.clearTimeSeries(irow, endrow);
			}
		}
	}
	
	public int getModelVariablePosition(OpSupportModelVariable osmv)
	{
		int imax = _varList.size();
		int ipos = -1;
		for(int i=0; i<imax; i++)
		{
			// Identity comparison, so this finds that exact instance; -1 when it is absent.
			if(_varList.get(i) == osmv)
			{
				ipos = i;
				break;
			}
		}
		return ipos;
	}

	public List<OpSupportModelVariable> getModelVariableList()
	{
		// Returns the live list, so changes through it alter this tab directly.
		return _varList;
	}
}
