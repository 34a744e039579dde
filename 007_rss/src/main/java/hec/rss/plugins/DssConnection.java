package hec.rss.plugins;

/**
 * Describes a timeseries input connection: the RSS timeseries name, its parameter,
 * a variable ID and the corresponding DSS path.
 */
public class DssConnection implements Cloneable {
	
	private String rssTscName; //the name of the RSS timeseries for this input connection
	private String param;

	private int varId; //the variable ID
	private String dssPath;  //the corresponding DSS path
	
	/**
	 * dssPath is not set here and stays null until setDssPath is called.
	 */
	public DssConnection(String rssTscName, String param, int varId){
		super();
		this.rssTscName = rssTscName;
		this.param = param;
		this.varId = varId; 
	}

	public String getRssTscName() {
		return rssTscName;
	}

	public void setRssTscName(String rssTscName) {
		this.rssTscName = rssTscName;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public int getVarId() {
		return varId;
	}

	public void setVarId(int varId) {
		this.varId = varId;
	}

	public void setDssPath(String dssPath){
		this.dssPath = dssPath;
	}

	public String getDssPath() {
		return dssPath;
	}

    @Override
    public DssConnection clone(){
    	try {
			return (DssConnection) super.clone();
		} catch (CloneNotSupportedException e) {
			System.out.println("DssConnection:CloneNotSupportedException "+e);
			return null;
		}
    }

}
