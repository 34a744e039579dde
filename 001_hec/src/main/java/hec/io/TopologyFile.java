package hec.io;

import hec.lang.ApplicationProperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import rma.util.GetOpt;
import rma.util.RMAIO;

/**
 * Reads host sections from lines of the form key=value. A hostip line starts a new host entry, and
 * the lines after it fill that entry. An endhost line closes the section and endfile stops the
 * read. Entries are keyed by their hostip text and kept in file order.
 */
public class TopologyFile
{
  /** Field - IP address of host computer */
  public static final String HOST_IP = "hostip";    //identifier

  /** Field - name of host computer */
  public static final String HOST_NAME       = "host.name";

  /** Field - user id on this host */
  public static final String HOST_USERID     = "host.userid";


  /** Field - COOP type of this host (primary or coop) */
  public static final String HOST_COOP_TYPE     = "host.coop.type";

  /** Field - State that this host should be at startup */
  public static final String HOST_STARTUP_STATE = "host.startup.state";

  /** Field - comma separated system types of this host */
  public static final String CWMS_SYSTEM_TYPE = "cwms.system.type";

  /** Field - Server Port for coop to talk on */
  public static final String HOST_COOP_SERVER_PORT = "host.coop.server.port";

  /** Field - IP to use to communicate with COOP peer  */
  public static final String REMOTESERVER_COOP_HOSTIP  = "remoteserver.coop.hostip";    //identifier


  /** marks end of a host section */
  public static final String END_HOST = "endhost";

  /** marks end of the file */
  public static final String END_FILE = "endfile";

  /* Constants for valid COOP types on this host */
  public static final String PRIMARY_HOST_TYPE     = "primary";
  public static final String COOP_HOST_TYPE        = "coop";

   /* Constants for identifying System types */
  public static final String DB_SYS_TYPE   = "DB";
  public static final String DA_SYS_TYPE   = "DA";
  public static final String MODELING_SYS_TYPE  = "MO";

  /** field - state of this computer during startup */
  public static final String ACTIVE     = "active";
  public static final String STANDBY    = "standby";

  /**
   * These are the field keys a host section may hold, listed in the order load(BufferedReader)
   * tests them.
   */
  protected static final String[] FILE_ENTRIES = {
    HOST_IP, HOST_NAME, HOST_USERID, HOST_COOP_TYPE, HOST_STARTUP_STATE, CWMS_SYSTEM_TYPE, HOST_COOP_SERVER_PORT, REMOTESERVER_COOP_HOSTIP
  };


  /* List of hosts.
     key = ip address of Entry (field: hostip) of host entry
     value= a HostEntry object */
  private Map hostsByIp = new LinkedHashMap();

  /**
   * This is the file timestamp recorded by load(). reload(false) compares against it.
   */
  private long lastLoadTime;

  private HecFile sourceFile;

  /* Creates ThisClass and loads data */
  public TopologyFile()
  {
    load();
  }

  /* Creates ThisClass and loads data from given source */
  public TopologyFile(HecFile source)
  {
    sourceFile = source;
    load(source.getBufferedReader());
  }


  /**
   * Returns the topology file for this TopologyFile.  Returns
   * null if no topology file exists
   */
  public File getTopologyFile()
  {
    String appHome = ApplicationProperties.getAppHome();
    // getLastPathPart() starts with a slash, so an app home of "/opt/app" gives
    // "/opt/app/config/properties/topology.conf".
    String fName        = appHome + getLastPathPart();

    File tfFile = new File(fName);
    if(!tfFile.exists())
    {
      System.out.println("getTopologyFile: No topology file found at " + tfFile);
      return null;
    }

    return tfFile;
  }

  /**
   * if fullRead is set, or local info has been changed since last read (file system timestamp),
   * read info from file, if not, does nothing
   */
  public void reload(boolean fullRead)
  {
    File topologyFile = sourceFile == null?getTopologyFile():(File)sourceFile;
    if(topologyFile==null)
      return;

    // A non-full reload reads again only when the file timestamp is newer than the one from the
    // last load().
    if(!fullRead)
    {
      if(topologyFile.lastModified() > lastLoadTime)
      {
        if(sourceFile==null)
          load();
        else
          load(sourceFile.getBufferedReader());
      }
      else
        System.out.println("reload: no changes found in topology file");
    }
    else
    {
      if(sourceFile==null)
        load();
      else
        load(sourceFile.getBufferedReader());
    }
  }

  /**
   * Handles locating the topology file and then calls load(bufferedReader)
   */
  protected void load()
  {
    File topologyFile = getTopologyFile();
    if(topologyFile==null)
      return;

    // The timestamp is recorded before reading. Even if this read fails, reload(false) skips the
    // file until it changes again.
    lastLoadTime = topologyFile.lastModified();

    BufferedReader bReader = null;

    System.out.println("load: reading "+ topologyFile.getAbsolutePath());

    try
    {
      //read file into memory
      bReader = new BufferedReader(new FileReader(topologyFile));

      // load(BufferedReader) closes the reader, so it is not closed here.
      load(bReader);

    }
    catch(IOException e)
    {
      System.out.println("load: ERROR opening topology file "+topologyFile.getAbsolutePath() + " Error:" +e);
    }
  }

  /**
   * loads info from topology file. NOTE: closes reader when done
   * @param reader BufferedReader
   */
  protected void load(BufferedReader reader)
  {
    HostEntry              hostEntry;
    String                 line, type, param;

    try
    {
      hostEntry = null;
      // The previous content is dropped first. A failed read leaves only the entries parsed before
      // the error.
      hostsByIp.clear();

      while ( (line=reader.readLine()) !=null )
      {
        // Lines are trimmed so indented lines still match. Keys are compared ignoring case.
        line = line.trim();

        type    = RMAIO.getType(line, "=");
        param   = RMAIO.getParam(line, "=");

        if ( HOST_IP.equalsIgnoreCase(type))
        {
          // Field lines apply to the entry from the latest hostip line. A field line before any
          // hostip, or after endhost, dereferences null, and the catch below ends the read.
          hostEntry = new HostEntry(param);

          //warn about duplicate host entries
          if(hostsByIp.get(param)!=null)
            System.out.println("load:WARNING duplicate entry for host " +param);

          // A later duplicate replaces the earlier entry, but LinkedHashMap keeps the key in its
          // original position.
          hostsByIp.put(param, hostEntry);
        }
        else if ( HOST_NAME.equalsIgnoreCase(type) )
        {
          hostEntry.name = param;
        }
        else if( HOST_USERID.equalsIgnoreCase(type) )
        {
          hostEntry.userId = param;
        }
        else if( HOST_COOP_TYPE.equalsIgnoreCase(type) )
        {
          hostEntry.coopType = param;
        }
        else if( HOST_STARTUP_STATE.equalsIgnoreCase(type) )
        {
          hostEntry.startupState = param;
        }
        else if( CWMS_SYSTEM_TYPE.equalsIgnoreCase(type) )
        {
          hostEntry.systemType = param;
        }
        else if(HOST_COOP_SERVER_PORT.equalsIgnoreCase(type))
        {
          // -1 is the default passed for a port that cannot be parsed.
          hostEntry.serverPort = RMAIO.parseInt(param, -1);
        }
        else if( REMOTESERVER_COOP_HOSTIP.equalsIgnoreCase(type) )
        {
          hostEntry.remoteIp = param;
        }
        else if ( END_HOST.equalsIgnoreCase(type) )
        {
          hostEntry = null;
        }
        else if ( END_FILE.equalsIgnoreCase(type))
        {
          // Nothing after endfile is read.
          break;
        }
      }
    }
    catch(Exception e)
    {
      System.out.println("load: ERROR reading topology file. Error:" + e);
    }
    finally
    {
      // The reader is closed on every path, including after a read error.
      if(reader!=null)
        try
        {
          reader.close();
        }
        catch(IOException e)
        {
          System.out.println("load: IOError closing topology file "+e);
        }
    }

    // Validation always runs, even on a partial load.
    validateEntries();
  }

  /** Checks for duplicate entries and for invalid
   host.coop.type or remote address of Primary computers.
   Outputs warnings to System.out regarding any invalid
   entries. */
  private void validateEntries()
  {
    //run checks on hosts read
    Collection c = hostsByIp.values();

    // Duplicate names are found with List.contains, which is case-sensitive. getEntryForName
    // matches ignoring case.
    List hostNameList = new ArrayList(c.size());

    HostEntry host;

    for(Iterator i = c.iterator(); i.hasNext(); )
    {
      host = (HostEntry) i.next();

      //check for duplicates
      if(hostNameList.contains(host.name))
        System.out.println("validateEntries: duplicate host names " + host);
      else
        hostNameList.add(host.name);


      //check primary hosts
      if(isPrimaryHost(host))
      {
        //verify that this host has a valid remote host entry
        if(hostsByIp.get(host.remoteIp)==null)
        {
          // A primary host's remoteserver.coop.hostip must equal the hostip of another loaded
          // entry.
          System.out.println("validateEntries: No Entry found for "+REMOTESERVER_COOP_HOSTIP
                  +"="+ host.remoteIp
                  + " for Entry " +host );
        }

      }

      //check coop hosts
      if(isCoopHost(host))
      {
        if(host.systemType!= null && host.systemType.length() > 0)
        {
          System.out.println("validateEntries: COOP host " + host + " has system type set. Ignoring System type");
          // A coop host's own system type is discarded; it is replaced by its primary's below.
          host.systemType = null;
        }

        //coop host takes system type and remote IP from its primary
        HostEntry primary = getPrimaryHostForCoop(host);
        // The primary is the entry whose remoteIp equals this coop host's ip. The lookup also sets
        // this host's remoteIp.
        if(primary==null)
          System.out.println("validateEntries: Failed to find Primary host for COOP host " + host);
        else
        {
          // The copy happens before the isValidSystemType check below, so a coop host is judged by
          // its primary's system types.
          host.systemType = primary.systemType;
          host.remoteIp = primary.ip;
          // A coop host and its primary are expected to start in different states; matching states
          // only produce a warning.
          if(primary.startupState.equalsIgnoreCase(host.startupState))
            System.out.println("validateEntries: both coop host ("+host+") and primary host ("+primary+") have same startup state " + primary.startupState);
        }
      }

      if(!isValidSystemType(host))
      {
        System.out.println("validateEntries: invalid system type "+ host.systemType + " for Host " + host);
      }

      if(!host.isValid())
      {
        System.out.println("validateEntries: invalid Entry:");
        System.out.println(host.paramString());
      }

    }
  }


  /**
   * Gets list of hosts that could act as the local host in a COOP pair
   * NOTE: if host is a COOP host, then the local hosts will all be COOP hosts
   * if host is a primary host, then local list will all be primary
   *
   * @param host if null, an empty list is returned      HostEntry host
   * @return List
   */
  public List getLocalHosts(HostEntry host)
  {
    return getLocalHosts(host, true);
  }

  /**
   * Gets list of hosts that could act as the local host in a COOP pair
   * NOTE: if host is a COOP host, then the local hosts will all be COOP hosts
   * if host is a primary host, then local list will all be primary
   *
   * @param includeSelf boolean      true to keep given host in list of locals, false to remove it
   *
   * @param host if null, an empty list is returned      HostEntry host
   * @return List
   */
  public List getLocalHosts(HostEntry host, boolean includeSelf)
  {
    Collection hosts = null;

    if(host==null)
      return new ArrayList(0);

    // Coop hosts get the coop list. Every other host, including one with no coop type, gets the
    // primary list.
    if(isCoopHost(host))
      hosts = getCoopHosts();
    else
      hosts = getPrimaryHosts();

    //remove the same host entry from the list, if present
    if(hosts!=null && !includeSelf)
      hosts.remove(host);
    else if(hosts==null && includeSelf)
    {
      hosts = new ArrayList(1);
      hosts.add(host);
    }

    // The list is built fresh on each call, so removing the given host never changes hostsByIp.
    // Removal uses HostEntry.equals.
    return (List) hosts;
  }


  /**
   * Returns list of hosts that could act as a hot COOP backup for given host
   * If list is empty, then this host has no backup.
   * @param host HostEntry
   */
  public List getRemoteHosts(HostEntry host)
  {
    List hosts = null;

    // A null or non-coop host gets all coop hosts.
    if(isCoopHost(host))
      hosts = getPrimaryHosts();
    else
      hosts = getCoopHosts();

    return hosts;
  }

  /**
   * Returns list of host entries that are all Primary hosts.
   * Returns empty list if there are no primary hosts
   *
   * @return List
   */
  public List getPrimaryHosts()
  {
    HostEntry host;

    List primaryHosts = new ArrayList();

    for(Iterator i = hostsByIp.values().iterator(); i.hasNext(); )
    {
      host = (HostEntry) i.next();

      if(isPrimaryHost(host))
        primaryHosts.add(host);
    }

    return primaryHosts;
  }

  /**
   * Returns list of host entries that are all COOP hosts.
   * Returns empty list if there are no COOP hosts
   *
   * @return List
   */
  public List getCoopHosts()
  {
    HostEntry host;

    List coopHosts = new ArrayList();

    for(Iterator i = hostsByIp.values().iterator(); i.hasNext(); )
    {
      host = (HostEntry) i.next();

      if(isCoopHost(host))
        coopHosts.add(host);
    }

    return coopHosts;
  }


  /**
   * A null host counts as valid. The system type is a comma list, and every trimmed token must be
   * DB, DA or MO ignoring case. For example, "db, MO" passes and "DB,XX" fails.
   */
  public static boolean isValidSystemType(HostEntry host)
  {
    if(host==null)
      return true;

//determine if the system type is a valid value
    String sysTypes = host.systemType;
    if(sysTypes==null)
      return false;
    StringTokenizer tok = new StringTokenizer(sysTypes, ",");
    String token;
    while(tok.hasMoreTokens())
    {
      token = tok.nextToken().trim();

      if(DB_SYS_TYPE.equalsIgnoreCase(token) ||
              DA_SYS_TYPE.equalsIgnoreCase(token) ||
              MODELING_SYS_TYPE.equalsIgnoreCase(token))
      {
      }
      else
        return false;

    }

    return true;
  }


  /**
   * Finds the primary host whose remote IP is the input entry's IP,
   * sets the input entry's remote IP to it and returns it.
   * returns null if none found
   *
   * @param coopHost HostEntry
   * @return HostEntry
   */
  public HostEntry getPrimaryHostForCoop(HostEntry coopHost)
  {
    if(coopHost==null)
      return null;

    String coopIp = coopHost.ip;
    if(coopIp ==null)
      return null;

    // The first entry in file order wins. As a side effect, coopHost.remoteIp is set to the
    // matched primary's ip.
    for(Iterator i = hostsByIp.values().iterator(); i.hasNext(); )
    {
      HostEntry tryThis = (HostEntry) i.next();

      if(coopIp.equals(tryThis.remoteIp))
      {
        coopHost.remoteIp = tryThis.ip;
        return tryThis;
      }

    }

    System.out.println("getPrimaryHostForCoop: no Primary Host found for Coop host "+coopHost);
    return null;
  }


  /**
   * Returns whether the input host entry's coopType is PRIMARY_HOST_TYPE
   * @param host HostEntry
   * @return boolean
   */
  public static boolean isPrimaryHost(HostEntry host)
  {
    if(host==null)
      return false;

    return PRIMARY_HOST_TYPE.equalsIgnoreCase(host.coopType);
  }



  /**
   * Returns true if input host entry is a COOP server.
   * returns false if not.
   * @param host HostEntry
   * @return boolean
   */
  public static boolean isCoopHost(HostEntry host)
  {
    if(host==null)
      return false;

    return COOP_HOST_TYPE.equalsIgnoreCase(host.coopType);
  }

  /**
   * Returns the first HostEntry from topology file.
   * <p/>
   * Returns null if no entries exist.
   *
   * @return HostEntry
   */
  public HostEntry getMasterEntry()
  {
    // The first entry in file order. A duplicate hostip keeps its first position but holds the
    // later entry.
    Collection c = hostsByIp.values();
    if(c.size()>0)
    {
      return (HostEntry) c.iterator().next();
    }
    else
      return null;
  }


  /**
   * Gets the host associated with given IP Address
   *
   * @param ipAddress String
   * @return HostEntry
   */
  public HostEntry getEntryForIP(String ipAddress)
  {
    if(ipAddress==null)
      return null;

    // This is an exact, case-sensitive match on the hostip text as written in the file.
    HostEntry host = (HostEntry) hostsByIp.get(ipAddress);

    if(host==null)
      System.out.println("getEntryForIP: No entry found for IP "+ipAddress);
    return host;
  }


  public HostEntry getEntryForName(String hostName)
  {
    if(hostName==null)
      return null;

    HostEntry host;

    for(Iterator i = hostsByIp.values().iterator(); i.hasNext(); )
    {
      host = (HostEntry) i.next();

      // Returns the first match in file order, ignoring case.
      if(hostName.equalsIgnoreCase(host.name))
        return host;
    }

    System.out.println("getEntryForName: no entry found for "+ hostName);

    return null;
  }

  static void printUsage()
  {
    System.err.println("USAGE: TopologyFile [-f]");
    System.err.println("\t-f full dump\n");

    System.err.println("Will read and validate the Topology File in "+ ApplicationProperties.getAppHome() + getLastPathPart());

  }


  public static void main(String[] args)
  {

    // The options are -f (full dump) and -l (local host only).
    GetOpt getOpt = new GetOpt(args, "-fl");

    int opt;
    boolean dumpFullFlag = false;
    boolean dumpLocalFlag = false;

    while((opt = getOpt.getopt()) !=-1)
    {

      // Exit codes: 10 for an unknown option, 1 when there is no entry for the local address, 2
      // when the local address is unknown, and 0 on success.
      switch((char)opt)
      {
        case 'f':
        {
          dumpFullFlag = true;
          break;
        }
        case 'l':
        {
          dumpLocalFlag = true;
          break;
        }
        default:
        {
          printUsage();
          // System.exit never returns, so this case needs no break.
          System.exit(10);
        }
      }

    }


    TopologyFile tf = new TopologyFile();

    // -l alone prints only the local entry. Without -l, or with -f, the summary is printed, and -f
    // prints each host's paramString instead of its toString.
    if(dumpLocalFlag)
    {
      try
      {
        // The address must equal a hostip value exactly for the lookup to succeed.
        String localAddress = InetAddress.getLocalHost().getHostAddress();
        HostEntry localEntry = tf.getEntryForIP(localAddress);

        if(localEntry==null)
        {
          System.out.println("TopologyFile: ERROR No Entry found for "+localAddress + " in TopologyFile " +tf.getTopologyFile().getPath());
          System.exit(1);
        }

        System.out.println("\nLocal Host Info:");
        System.out.println(localEntry.paramString());
      }
      catch(UnknownHostException e)
      {
        System.out.println("TopologyFile: ERROR getting local IP Address from System "+e);
        System.exit(2);
      }
    }

    if(dumpFullFlag || !dumpLocalFlag)
    {
      HostEntry mainEntry = tf.getMasterEntry();
      if(mainEntry!=null)
        System.out.println("\nMaster host is:\n"+mainEntry.paramString());


      // If there are no entries, mainEntry is null: the local list is empty and the remote list is
      // every coop host.
      List localHosts = tf.getLocalHosts(mainEntry);

      for(int i = 0; i < localHosts.size();i++)
        System.out.println("Localhost(" + (i+1) + "):" + (dumpFullFlag? ((HostEntry) localHosts.get(i)).paramString()  : localHosts.get(i)) );

      List remoteHosts = tf.getRemoteHosts(mainEntry);

      for(int i = 0; i < remoteHosts.size();i++)
        System.out.println("RemoteHost(" + (i+1) + "):" + (dumpFullFlag? ((HostEntry) remoteHosts.get(i)).paramString()  : remoteHosts.get(i)) );

    }

    System.exit(0);
  }


  public static String getLastPathPart()
  {
    return "/config/properties/topology.conf";
  }

}
