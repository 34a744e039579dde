/*
 * Holds one host of the topology file, with its fields written back by paramString as key=value
 * lines. Equality and hashing use only the address.
 */
package hec.io;

/**
 * A host of the topology file: its address, name, user, whether it is a primary or a COOP
 * (backup) host, its state at startup, its system types and the address of its COOP peer.
 */
public class HostEntry
{
	public String ip;
	public String name = "";
	public String userId = "";
	/** TopologyFile.PRIMARY_HOST_TYPE or COOP_HOST_TYPE */
	public String coopType = "";
	/** TopologyFile.ACTIVE or STANDBY */
	public String startupState = "";
	/** comma separated system types (DB, DA, MO) */
	public String systemType = "";
	/**
	 * -1 until a port is set.
	 */
	public int serverPort = -1;
	/** the address of the COOP peer */
	public String remoteIp = "";

	public HostEntry(String ip)
	{
		this.ip = ip;
	}

	/**
	 * @return true when the entry has an address, a name, a known COOP type and a known
	 * startup state
	 */
	public boolean isValid()
	{
		// The type and state checks ignore case, so "active" is accepted as well as the ACTIVE
		// constant.
		return ip != null && ip.length() > 0 && name != null && name.length() > 0
				&& (TopologyFile.PRIMARY_HOST_TYPE.equalsIgnoreCase(coopType) || TopologyFile.COOP_HOST_TYPE.equalsIgnoreCase(coopType))
				&& (TopologyFile.ACTIVE.equalsIgnoreCase(startupState) || TopologyFile.STANDBY.equalsIgnoreCase(startupState));
	}

	/**
	 * @return the fields of the entry, one "key=value" a line as in the topology file
	 */
	public String paramString()
	{
		// Lines are joined with this machine's line separator, and the last line has none after
		// it.
		String nl = System.lineSeparator();
		return TopologyFile.HOST_IP + "=" + ip + nl
				+ TopologyFile.HOST_NAME + "=" + name + nl
				+ TopologyFile.HOST_USERID + "=" + userId + nl
				+ TopologyFile.HOST_COOP_TYPE + "=" + coopType + nl
				+ TopologyFile.HOST_STARTUP_STATE + "=" + startupState + nl
				+ TopologyFile.CWMS_SYSTEM_TYPE + "=" + systemType + nl
				+ TopologyFile.HOST_COOP_SERVER_PORT + "=" + serverPort + nl
				+ TopologyFile.REMOTESERVER_COOP_HOSTIP + "=" + remoteIp;
	}

	public boolean equals(Object obj)
	{
		// Two entries with the same address are equal whatever their names or types.
		return obj instanceof HostEntry && ip != null && ip.equals(((HostEntry) obj).ip);
	}

	public int hashCode()
	{
		return ip == null ? 0 : ip.hashCode();
	}

	public String toString()
	{
		return name + " (" + ip + ")";
	}
}
