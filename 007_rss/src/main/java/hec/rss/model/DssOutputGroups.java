/*
 * Static registry that maps "elementType:groupName" keys to arrays of variable ids, filled once by
 * the static initializer. Alongside it are per-type lists of group names whose first entry is a
 * display heading and not a group. DssOutputData.setNoWriteRecord expands a group through get,
 * getGroupColumnForVariableIdElement finds which group position holds a variable id, and
 * getAllVidsForElement joins every group's ids for a type. Lookups accept either the plural
 * heading or the lowercase type name, but only lowercase type names form keys that exist in the
 * table.
 */
package hec.rss.model;

import java.util.HashMap;

import rma.util.IntArray;

public class DssOutputGroups
{
  /**
   * Keyed by type + ":" + group name with int[] values. get returns the stored array itself, so a
   * caller that modifies it changes the registry.
   */
  private static HashMap _columnGroups = new HashMap();

  private static String RESERVIOR_POOL = "Pool";
  private static String RESERVIOR_STORAGE_ZONE = "Storage Zone";
  private static String RESERVIOR_DETAILED_RELEASE = "Detailed Release";
  private static String RESERVIOR_RULE_LIMIT = "Rule Limit";
  private static String RESERVIOR_DOWNSTREAM_OPERATIONS = "Downstream Operations";
  private static String RESERVIOR_POWER = "Power";
  private static String RESERVIOR_GATE_OPERATIONS = "Gate Operations";
  private static String RESERVIOR_PUMPBACK = "Pumpback";

  private static String STATE_VARIABLE_OUTPUT = "Output";
  private static  String REACH_FLOW = "Flow";

  /**
   * Several types share the group name "Flow"; the type prefix in each key keeps their id lists
   * apart.
   */
  private static String JUNCTION_FLOW = "Flow";
  private static String JUNCTION_STAGE = "Stage";
  private static String JUNCTION_ELEVATION = "Elevation";
  private static String DIVERSION_FLOW = "Flow";


  /**
   * Index 0 of each list is a heading with no table entry. getGroupColumnForVariableIdElement
   * returns positions in these arrays, so the first real group is at position 1.
   */
  public static String[] RESERVIOR_GROUPS = new String[] {"Reserviors", RESERVIOR_POOL, RESERVIOR_STORAGE_ZONE,
       RESERVIOR_DETAILED_RELEASE, RESERVIOR_RULE_LIMIT, RESERVIOR_DOWNSTREAM_OPERATIONS, RESERVIOR_POWER,
       RESERVIOR_GATE_OPERATIONS, RESERVIOR_PUMPBACK};
  public static String[] STATE_VARIABLE_GROUPS = new String[] {"State Variables", STATE_VARIABLE_OUTPUT};
  public static String[] REACH_GROUPS = new String[] {"Reaches", REACH_FLOW};
  public static String[] JUNCTION_GROUPS = new String[] {"Junctions", JUNCTION_FLOW, JUNCTION_STAGE, JUNCTION_ELEVATION};
  public static String[] DIVERSION_GROUPS = new String[] {"Diversions", DIVERSION_FLOW};

  /**
   * Before each put, vids is reassigned to a new array, so every key holds its own array. The same
   * id can appear under several types, for example 0 for reaches, junctions and diversions.
   */
  static
  {
    String type = "reservoir";
    int[] vids = new int[10];
    vids [0] = 10;
    vids [1] = 11;
    vids [2] = 20;
    vids [3] = 17;
    vids [4] = 19;
    vids [5] = 12;
    vids [6] = 13;
    vids [7] = 21;
    vids [8] = 16;
    vids [9] = 65;
    _columnGroups.put(type+":"+RESERVIOR_POOL,vids);

    vids = new int[2];
    vids [0] = 76;
    vids [1] = 78;
    _columnGroups.put(type+":"+RESERVIOR_STORAGE_ZONE,vids);
    vids = new int[7];
    vids [0] = 0;
    vids [1] = 120;
    vids [2] = 121;
    vids [3] = 125;
    vids [4] = 126;
    vids [5] = 30;
    _columnGroups.put(type+":"+RESERVIOR_DETAILED_RELEASE,vids);
    vids = new int[18];
    vids [0] = 80;
    vids [1] = 81;
    vids [2] = 82;
    vids [3] = 141;
    vids [4] = 70;
    vids [5] = 142;
    vids [6] = 89;
    vids [7] = 47;
    vids [8] = 127;
    vids [9] = 22;
    vids [10] = 77;
    vids [11] = 169;
    vids [12] = 7;
    vids [13] = 69;
    vids [14] = 74;
    vids [15] = 71;
    vids [16] = 73;
    vids [17] = 72;
    _columnGroups.put(type+":"+RESERVIOR_RULE_LIMIT,vids);
    vids = new int[4];
    vids [0] = 114;
    vids [1] = 90;
    vids [2] = 91;
    vids [3] = 79;
    _columnGroups.put(type+":"+RESERVIOR_DOWNSTREAM_OPERATIONS,vids);
    vids = new int[23];
    vids [0] = 50;
    vids [1] = 51;
    vids [2] = 52;
    vids [3] = 53;
    vids [4] = 54;
    vids [5] = 55 ;
    vids [6] = 56;
    vids [7] = 57;
    vids [8] = 166;
    vids [9] = 58;
    vids [10]= 155;
    vids [11]= 157;
    vids [12]= 156;
    vids [13]= 59;
    vids [14]= 158;
    vids [15]= 159;
    vids [16]= 154;
    vids [17]= 160;
    vids [18]= 161;
    vids [19]= 165;
    vids [20]= 162;
    vids [21]= 163;
    vids [22]= 164;
    _columnGroups.put(type+":"+RESERVIOR_POWER,vids);
    vids = new int[3];
    vids [0] = 31;
    vids [1] = 32;
    vids [2] = 45;
    _columnGroups.put(type+":"+RESERVIOR_GATE_OPERATIONS,vids);
    vids = new int[14];
    vids [0] = 182;
    vids [1] = 183;
    vids [2] = 170;
    vids [3] = 171;
    vids [4] = 172;
    vids [5] = 173;
    vids [6] = 180;
    vids [7] = 174;
    vids [8] = 175;
    vids [9] = 176;
    vids [10]= 177;
    vids [11] = 178;
    vids [12] = 181;
    vids [13] = 179;
    _columnGroups.put(type+":"+RESERVIOR_PUMPBACK,vids);

    type = "state variable";
    vids = new int[1];
    vids[0] = 97;
     _columnGroups.put(type+":"+STATE_VARIABLE_OUTPUT,vids);

    type = "reach";
    vids = new int[1];
    vids[0] = 0;
    _columnGroups.put(type+":"+REACH_FLOW,vids);

    type = "junction";
    vids = new int[1];
    vids[0] = 68;
    _columnGroups.put(type+":"+JUNCTION_ELEVATION,vids);
    vids = new int[1];
    vids[0] = 66;
    _columnGroups.put(type+":"+JUNCTION_STAGE,vids);
    vids = new int[4];
    vids[0] = 0;
    vids[1] = 4;
    vids[2] = 197;
    vids[3] = 65;
    _columnGroups.put(type+":"+JUNCTION_FLOW,vids);

    type = "diversion";
    vids = new int[2];
    vids[0] = 0;
    vids[1] = 47;
    _columnGroups.put(type+":"+DIVERSION_FLOW,vids);
  }

  /**
   * Accepts the plural heading or the singular lowercase type, with exact case. Any other string
   * returns null, and a null type throws NullPointerException from equals.
   */
  public static String[] getGroupNamesForElement(String type)
  {
    if (type.equals("Reserviors")|| type.equals("reservoir"))
      return RESERVIOR_GROUPS;
    else if(type.equals("Junctions")|| type.equals("junction"))
      return JUNCTION_GROUPS;
    else if(type.equals("Diversions")|| type.equals("diversion"))
      return DIVERSION_GROUPS;
    else if(type.equals("Reaches")|| type.equals("reach"))
      return REACH_GROUPS;
    else if(type.equals("State Variables")|| type.equals("state variable"))
      return STATE_VARIABLE_GROUPS;
    return null;
  }

  /**
   * Returns the position, in the type's group list, of the first group that contains vid. For
   * example, vid 76 with "reservoir" gives 2, which is Storage Zone. Returns Integer.MIN_VALUE
   * when no group contains it or the type is unknown. Plural headings never match, because they
   * build keys such as "Reserviors:Pool" that are not in the table.
   */
  public static int getGroupColumnForVariableIdElement(int vid, String elementType)
  {
    String[] groupNames = getGroupNamesForElement(elementType);
    if (groupNames != null)
      for (int i=0; i<groupNames.length;i++)
      {
        String groupName = groupNames[i];
         String key = elementType+":"+groupName;
         if (_columnGroups.containsKey(key))
         {
           int[] vids = (int[])_columnGroups.get(key);
           for (int k=0;k< vids.length;k++)
           {
             if (vids[k] == vid)
               return i;
           }
         }
      }
    return Integer.MIN_VALUE;
  }

  /**
   * Returns null for any key that is not in the table, including an unknown type or group.
   */
  public static int[] get(String key)
  {
     if (_columnGroups.containsKey(key))
       return (int[])_columnGroups.get(key);
     return null;
  }
  
  /**
   * Appends each group's ids in list order; for example, "reach" gives the single id 0. A plural
   * heading builds keys that are not in the table, so the result is empty. An unknown type leaves
   * groups null, and the loop then throws NullPointerException.
   */
  public static int[] getAllVidsForElement(String elementType)
  {
    IntArray vids = new IntArray();
    String[] groups = getGroupNamesForElement(elementType);
    for (int i=0; i<groups.length;i++)
    {
      int[] list = get(elementType+":"+groups[i]);
      if (list != null && list.length > 0)
        vids.addAll(list);
    }
    return vids.toArray();
  }
}
