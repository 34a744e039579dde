package hec.rss.client;

//========================================================
/**
 * ConditionalFieldState
 */
class ConditionalFieldState {
	/**
	 * Display state for one conditional field choice; text is both the label and the only thing
	 * equals compares.
	 */
	String text;
	boolean txtFieldEnabled;
	boolean buttonEnabled;
	boolean logicalOpEnabled;
	boolean nextEnabled;
	String fldType;
	int type;

	final ConditionalPanel panel;
	/**
	 * ConditionalFieldState
	 * @param text String
	 * @param txtFieldEnabled boolean
	 * @param buttonEnabled boolean
	 * @param nextEnabled boolean
	 * @param fldType String
	 * @param type int
	 */
	public ConditionalFieldState( ConditionalPanel panel, String text, boolean txtFieldEnabled,
										 boolean buttonEnabled, boolean nextEnabled, String fldType, int type )
	{
		// The shorter constructor always leaves logicalOpEnabled true.
		this( panel, text, txtFieldEnabled, buttonEnabled, true, nextEnabled, fldType, type );
	}

	/**
	 * ConditionalFieldState
	 * @param text String
	 * @param txtFieldEnabled boolean
	 * @param buttonEnabled boolean
	 * @param logicalOpEnabled boolean
	 * @param nextEnabled boolean
	 * @param fldType String
	 * @param type int
	 */
	public ConditionalFieldState( ConditionalPanel panel, String text, boolean txtFieldEnabled,
										 boolean buttonEnabled, boolean logicalOpEnabled,
										 boolean nextEnabled, String fldType, int type )
	{
		this.panel = panel;
		// These first assignments are replaced by the parameters below, so passing null leaves
		// text or fldType null.
		this.text = "";
		this.fldType = "Text";
		this.text = text;
		this.txtFieldEnabled = txtFieldEnabled;
		this.buttonEnabled = buttonEnabled;
		this.logicalOpEnabled = logicalOpEnabled;
		this.nextEnabled = nextEnabled;
		this.fldType = fldType;
		this.type = type;
	}
	/**
	 * isTxtFieldEnabled
	 *
	 * @return boolean
	 */
	public boolean isTxtFieldEnabled(){return txtFieldEnabled;}
	/**
	 * isButtonEnabled
	 *
	 * @return boolean
	 */
	public boolean isButtonEnabled(){return buttonEnabled;}
	/**
	 * isLogicalOpEnabled
	 *
	 * @return boolean
	 */
	public boolean isLogicalOpEnabled(){return logicalOpEnabled;}
	/**
	 * hasNext
	 *
	 * @return boolean
	 */
	public boolean hasNext(){return nextEnabled;}
	/**
	 * getFldType
	 *
	 * @return String
	 */
	public String getFldType(){return fldType;}
	/**
	 * getType
	 *
	 * @return int
	 */
	public int getType(){return type;}
	/**
	 * toString
	 *
	 * @return String
	 */
	public String toString()
	{
		return text;
	}
	/**
	 * equals
	 * @param o Object
	 * @return boolean
	 */
	public boolean equals( Object o )
	{
		// A String with the same text also counts as equal; the enabled flags, fldType and type
		// are ignored.
		if ( null == o )
		{
			return false;
		}
		else if ( o instanceof String )
		{
			// Compared from the String's side, so a null text returns false here rather than
			// throwing.
			return o.equals( toString() );
		}
		else if ( o instanceof ConditionalFieldState )
		{
			return (( ConditionalFieldState )o ).toString().equals( toString() );
		}
		return false;
	}
}
