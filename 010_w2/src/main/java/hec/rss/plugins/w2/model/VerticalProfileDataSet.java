/*
 * Holds a list of vertical profile records and serves them to a profile plot through the
 * ProfileDataRecords methods: each record's x and y arrays, its time, the parameter name and the
 * overall y range. Record times are cached in two parallel arrays. getRecordTimes builds that
 * cache lazily, and setVerticalProfileRecords clears it, so getTimeList and getTimeStepPosition
 * always read times from the current list. The remaining members carry the identifying strings
 * (file, B, C and F parts, units and user label) with plain getters and setters.
 */
package hec.rss.plugins.w2.model;

import hec.data.Parameter;
import hec.gfx2d.profilePlot.ProfileDataRecords;
import hec.heclib.util.HecTime;

import java.util.ArrayList;
import java.util.List;

public class VerticalProfileDataSet extends ProfileDataRecords
{
	
	private String _optFile;
	private String _bpart;
	private String _fpart;
	private String _units;
	private String _parameter;	
	private String _userLabel;
	
	private String _segmentId;
	
	public static final String USER_LABEL = "User Label:";
	
	protected int _yparameterId = Parameter.PARAMID_DEPTH;
	
	/**
	 * Both arrays stay null until getRecordTimes fills them; they hold one entry per record, in
	 * list order.
	 */
	protected HecTime[] _recordHecTimes;
	protected int[] _recordTimes;

	private List<VerticalProfileDataRecord> _profileDataList = new ArrayList<VerticalProfileDataRecord>();

	
	public VerticalProfileDataSet(String optFile, String bpart, String fpart, String units)
	{
		_optFile = optFile;
		_bpart = bpart; 
		_fpart = fpart;
		_units = units;
		_parameter = "";
		_userLabel = "";
	}
	
	
	public VerticalProfileDataSet(String optFile, String bpart, String cpart, String fpart, String units)
	{
		_optFile = optFile;
		_bpart = bpart; 
		_fpart = fpart;
		_units = units;
		_parameter = cpart;
		_userLabel = "";
	}
		
	/**
	 * This constructor leaves _parameter, _userLabel and the part strings null, so getCPart and
	 * getUserLabel return null rather than an empty string.
	 */
	public VerticalProfileDataSet(String optFile, String segmentId)
	{
		_optFile = optFile;
		_segmentId = segmentId;
	}
	
	/**
	 * The time caches must be cleared here; otherwise getRecordTimes would go on returning the
	 * times of the previous list.
	 */
	public void setVerticalProfileRecords(List<VerticalProfileDataRecord> profileDataList)
	{
		_profileDataList = profileDataList;
		_recordTimes = null;
		_recordHecTimes = null;
	}
	
	public String getName()
	{
		return "Segment " + _segmentId;
	} 

	@Override
	public int getType()
	{
		return 1;
	}
	
	public float[] getXData(int irecord)
	{
		if(_profileDataList == null)
		{
			return null;
		}
		VerticalProfileDataRecord record = _profileDataList.get(irecord);
		return record.getXData();	
	}
	
	public float[] getYData(int irecord, String parameter)
	{
		return getYData(irecord);
	}

	public float[] getYData(int irecord)
	{
		if(_profileDataList == null)
		{
			return null;
		}
		VerticalProfileDataRecord record = _profileDataList.get(irecord);
		return  record.getYData();
	}

	/**
	 * A negative index gives null, but an index at or past the size throws from List.get.
	 */
	public HecTime getTime(int irecord)
	{
		if(_profileDataList != null && irecord >= 0)
		{
			VerticalProfileDataRecord record = _profileDataList.get(irecord);
			return record.getTime();
		}
		return null;
	}	

	public HecTime getStartTime()
	{
		return getTime(0);
	} 

	public HecTime getEndTime()
	{
		// On an empty list getRecordCount is 0, so this asks for index -1 and returns null.
		return getTime(getRecordCount() - 1);
	}
	
	public int getRecordCount()
	{
		if(_profileDataList==null)
		{
			return 0;
		}
		else
		{
			return _profileDataList.size();			
		}
	}

	public String getParameterName()
	{
		// Takes the name from the first record only; it falls back to that record's short id when
		// the name is null or empty, and to "xparam" when there are no records.
		if(_profileDataList != null && _profileDataList.size() > 0)
		{
			VerticalProfileDataRecord vprof = _profileDataList.get(0);
			String paramName = vprof.getParameterName();
			if(paramName == null || paramName.length() < 1)
			{
				paramName = vprof.getShortId();
			}
			
			return paramName;
		}
		
		return "xparam";
		
	}


	public List getParameterNames()
	{
		List tmpList = new ArrayList();
		tmpList.add("Temperature");
		return tmpList;
	}


	@Override
	public float[] getParameterBounds(String parameter)
	{
		float[] bounds = new float[2];
		bounds[0] = 0;
		bounds[1] = 10;
		
		// These sentinels are replaced by the first record's values; with an empty list the result
		// stays at 1e20 and -1e20, and the 0 to 10 defaults above are overwritten in every case.
		float ymin = 1.0e20F;
		float ymax = ymin * -1.0F;
		for(int i=0; i<_profileDataList.size(); ++i)
		{
			VerticalProfileDataRecord record = _profileDataList.get(i);
			if(ymin > record.getYMin())
			{
				ymin = record.getYMin();
			}
			if(ymax < record.getYMax())
			{
				ymax = record.getYMax();
			}
		}
		bounds[0] = ymin;
		bounds[1] = ymax;
		return bounds;

	}
	
	/**
	 * Returns the index of the first time record at or after the input time,
	 * or 0 if there is none.
	 * 
	 * @param itime the time as a HecTime value
	 * @return the index of the first time record that is >= input time
	 */
	public int getTimeStepPosition(int itime)
	{
		if(_profileDataList == null || _profileDataList.size()<1)
		{
			return 0;
		}
			
		
		// Returns 0 both when the first record matches and when every time is earlier; for
		// example, with times {100, 200, 300}, an itime of 250 gives 2 and an itime of 400 gives
		// 0.
		int pos = 0;
		
		int[] times = getRecordTimes();
		for(int i=0; i<times.length; ++i)
		{
			if(times[i] >= itime)
			{
				pos = i;
				break;
			}
		}
		
		return pos;
		
	}
	


	public List<Integer> getTimeList()
	{
		List<Integer> timeList = new ArrayList<Integer>();
		
		// Builds the cache when needed; with no records the cache stays null and an empty list is
		// returned.
		if(_recordHecTimes == null && (_profileDataList != null))
		{
			getRecordTimes();
		}
		if(_recordHecTimes != null)
		{
			for(int i=0; i<_recordTimes.length; ++i)
			{
				timeList.add(_recordTimes[i]);
			}
		}
		
		return timeList;
	}
	
	public int getTimeStepPosition(HecTime hectime)
	{
		return getTimeStepPosition(hectime.value());
	}
	

	public int[] getRecordTimes()
	{
		if(_profileDataList == null || _profileDataList.size()<1)
		{
			return null;
		}
		// The cache is built once and then reused until setVerticalProfileRecords resets it; each
		// int is the record's HecTime.value().
		if(_recordHecTimes == null)
		{
			_recordHecTimes = new HecTime[_profileDataList.size()];
			_recordTimes = new int[_profileDataList.size()];
			
			for(int i=0; i<_profileDataList.size(); ++i)
			{
				VerticalProfileDataRecord record = _profileDataList.get(i);
				_recordHecTimes[i] = record.getTime();
				_recordTimes[i] = _recordHecTimes[i].value();
			}
			
		}

		return _recordTimes;
	}

	
	public String getTimeStep()
	{
		return "timeStep";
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
	public String toString()
	{
		return _optFile;
	}	


	/**
	 * @param userLabel the userLabel to set
	 */
	public void setUserLabel(String userLabel)
	{
		_userLabel = userLabel;
	}


	/**
	 * @return the userLabel
	 */
	public String getUserLabel()
	{
		return _userLabel;
	}

	public int getYParameterId()
	{
		return _yparameterId;
	}
	
	public void setYParameterId(int paramId)
	{
		_yparameterId = paramId;
	}
	

}
