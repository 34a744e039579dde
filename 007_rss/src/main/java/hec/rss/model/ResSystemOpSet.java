/*
 * Holds the system-level operation data for a reservoir system: system storage zones and
 * references to per-reservoir operation sets, each kept in a Hashtable keyed by an intContainer of
 * the child's index. Storage queries look up a zone's upper-bound elevation for a reservoir at a
 * date, convert it to storage through that reservoir's storage function, and sum the results over
 * the parent's reservoirs. All reservoir lookups go through the transient parent set by setParent.
 * Until that parent is set, those queries return negative infinity or null. Lookup methods point
 * each returned child's parent back at this object, and new zone and reference IDs come from
 * counters that only grow.
 */
package hec.rss.model;

import hec.heclib.util.HecTime;
import hec.heclib.util.intContainer;
import hec.io.AsciiSerializable;

import java.util.Enumeration;
import java.util.Hashtable;

import rma.util.RMAConst;

public class ResSystemOpSet extends hec.lang.NamedType
  implements AsciiSerializable, java.io.Serializable, hec.rss.model.reports.AltInputReportInfc
{

// ============================
// === private variables ================================================
// ============================

  static final long serialVersionUID = 2399133510363320921L;
  /**
   * OpSetRef values keyed by an intContainer of each reference's own index; adding and cloning
   * both build keys this way, so lookups by ID match.
   */
  private Hashtable _operationSetRefs = null;
  private Hashtable _systemStorageZones = null;
  /**
   * Next zone ID to hand out; copySystemStorageZones raises it past copied indices so later new
   * zones do not collide with them.
   */
  private int _nextStorageZoneId = 1;
  private int _nextOpSetRefId = 1;
  /**
   * Transient, so it is not serialized; after deserialization setParent must be called again
   * before any reservoir or storage query can return a real value.
   */
  private transient ReservoirSysOp reservoirSysOp = null;


  // ===================================================================
  // =============== constructor ================================
  // ============================
  public ResSystemOpSet()
  {
    super();
    _systemStorageZones = new Hashtable();
    _operationSetRefs = new Hashtable();
  }

  /**
   * The index, name and description are set before the empty tables are created; an object from
   * either constructor starts with no zones and no references.
   */
  public ResSystemOpSet(int inID, String name, String description)
  {
    super();
    setIndex(inID);

    setName(name);
    setDescription(description);
    _systemStorageZones = new Hashtable();
    _operationSetRefs = new Hashtable();
  }

  /**
   * Sums getResZoneStorage over every reservoir ID the parent reports, skipping values
   * RMAConst.isValidValue rejects. Negative infinity is returned only when the parent or its ID
   * array is missing.
   */
  public double getSysZoneStorage(HecTime date, int storageZoneID)
  {
    if(reservoirSysOp == null)
      return Double.NEGATIVE_INFINITY;

    int[] reservoirIDs = reservoirSysOp.getReservoirIDs();
    if(reservoirIDs == null)
      return Double.NEGATIVE_INFINITY;
    // Starting at zero means an empty reservoir list, or one where every value is rejected, yields
    // 0 rather than the failure value.
    double returnValue = 0;

    for(int i = 0; i < reservoirIDs.length; i++)
    {
      double resStorage = getResZoneStorage(date, storageZoneID, reservoirIDs[i]);
      if(RMAConst.isValidValue(resStorage))
        returnValue += resStorage;
    }
    return returnValue;
  }

  /**
   * Follows a chain: zone by ID, then that zone's bounds for the reservoir, then the upper bound,
   * then its elevation interpolated at the date, then the reservoir's storage function. Any
   * missing link returns negative infinity.
   */
  public double getResZoneStorage(HecTime date, int zoneID, int reservoirID)
  {
    SystemStorageZone sysStorZone = getStorageZone(zoneID);
    if(sysStorZone == null)
      return Double.NEGATIVE_INFINITY;

    ZoneBounds bound = sysStorZone.getStorageZoneBounds(reservoirID);
    if(bound == null)
      return Double.NEGATIVE_INFINITY;

    StorageZone storZone = bound.getUpperBound();
    if(storZone == null)
      return Double.NEGATIVE_INFINITY;

    double elev = storZone.getInterpolateElev(date);
    ReservoirElement res = getReservoir(reservoirID);
    if(res == null)
      return Double.NEGATIVE_INFINITY;

    Storage storage = res.getStorageFunction();
    return (storage.elevationToStorage(elev));
  }

  /**
   * Same summing pattern as getSysZoneStorage, using each reservoir's maximum storage instead of a
   * zone storage.
   */
  public double getMaxSystemStorage()
  {
    if(reservoirSysOp == null)
      return Double.NEGATIVE_INFINITY;

    int[] reservoirIDs = reservoirSysOp.getReservoirIDs();
    if(reservoirIDs == null)
      return Double.NEGATIVE_INFINITY;

    double returnValue = 0;

    for(int i = 0; i < reservoirIDs.length; i++)
    {
      double resStorage = getMaxReservoirStorage(reservoirIDs[i]);
      if(RMAConst.isValidValue(resStorage))
        returnValue += resStorage;
    }
    return returnValue;
  }

  public double getMaxReservoirStorage(int reservoirID)
  {
    ReservoirElement res = getReservoir(reservoirID);
    if(res == null)
      return Double.NEGATIVE_INFINITY;

    Storage storage = res.getStorageFunction();
    return (storage.getMaxStorage());
  }

  /**
   * Builds a storage table with one column per reservoir plus a last column for the system total.
   * Each zone fills a block of rows whose count comes from the parent's SysStorageDefinition.
   * Returns null when the parent or its reservoir IDs are missing.
   */
  public double[][] getResStoragePattern(HecTime date)
  {
    if(reservoirSysOp == null)
      return null;

    int[] resIDs = reservoirSysOp.getReservoirIDs();
    if(resIDs == null)
      return null;
    ReservoirElement currentElement = null;
    ReservoirElement[] resArray = new ReservoirElement[resIDs.length];
    int numOfResElement = resArray.length;
    for(int i = 0; i < numOfResElement; i++)
    {
      resArray[i] = getReservoir(resIDs[i]);
    }
    // The table array comes from the parent. The loops below write column numOfResElement and rows
    // up to totalRowNum+1, so the array must be at least that large.
    SysStorageDefinition sysStorDefinition = reservoirSysOp.getZoneSystemDefinition(this, resArray);

    double[][] systemStorageDefinition = sysStorDefinition.getSysStorDef();
    int tableRow = 0;
    int totalRowNum = 0;
    SystemStorageZone[] currentZones = sysStorDefinition.getSysStorZones();
    int[] numOfRows = sysStorDefinition.getNumZoneRows();
    SystemStorageZone aZone = null;
    for(int h = 0; h < currentZones.length; h++)
    {
      totalRowNum += numOfRows[h];
      for(int j = 0; j < numOfResElement; j++)
      {
        currentElement = resArray[j];
        Storage eleStorage = currentElement.getStorageFunction();
        aZone = currentZones[h];
        // A reservoir with no bounds or no upper bound in this zone is skipped, leaving whatever
        // the definition put in its cells for this block.
        ZoneBounds bound = aZone.getStorageZoneBounds(currentElement.getIndex());
        if (bound == null)
          continue;
        StorageZone storZone = bound.getUpperBound();
        if(storZone == null)
          continue;
        double elev = storZone.getInterpolateElev(date);
        // The zone's top row sits numOfRows[h] rows above its base row tableRow. Since tableRow
        // then advances by numOfRows[h], this top row is also the base row of the next zone.
        systemStorageDefinition[tableRow + numOfRows[h]][j] = eleStorage.elevationToStorage(elev);
        double[] stor = aZone.getSystemStorage(currentElement.getIndex()).getStorageValues();
        // Capping at both counts keeps k inside the zone's block and inside stor. Because k starts
        // at 1, stor[0] is never read.
        int rowNum = Math.min(numOfRows[h], stor.length);
        for(int k = 1; k < rowNum; k++)
        {
          // Row top-k gets base plus stor[k] percent of the span from base to top. For example,
          // with a base of 1000, a top of 3000 and stor[1]=25, the row just below the top gets
          // 1500.
          systemStorageDefinition[tableRow + numOfRows[h] - k][j] =
            systemStorageDefinition[tableRow][j] + stor[k]/100
              * (systemStorageDefinition[tableRow + numOfRows[h]][j] - systemStorageDefinition[tableRow][j]);
        }
      }
      tableRow += numOfRows[h];
    }

    // Totals cover all zone rows plus two more rows, so the last column is recomputed for every
    // row, including rows this method did not fill.
    int dataRows = totalRowNum + 2;
    int tableCols = numOfResElement + 1; //+1 is for the system element
    for(int l = 0; l < dataRows; l++)
    {
      systemStorageDefinition[l][tableCols-1] = 0;
      for(int m = 0; m < numOfResElement; m++)
        systemStorageDefinition[l][tableCols-1] += systemStorageDefinition[l][m];
    }
    return systemStorageDefinition;
  }


  public void setParent(ReservoirSysOp aParent)
  {
    reservoirSysOp = aParent;
  }

  public ReservoirSysOp getReservoirSystemOp()
  {
    return reservoirSysOp;
  }

  /**
   * Returns null when no parent is set, which makes every storage query above fall back to its
   * failure value.
   */
  public ReservoirElement getReservoir(int reservoirID)
  {
    if(reservoirSysOp == null)
      return null;
    return reservoirSysOp.getReservoirById(reservoirID);
  }


//  ====================================================
//  ============= clone and copy methods ================================
//  ====================================================
  public Object clone() {
    try {
      // super.clone copies field references, so both tables are replaced below with new tables of
      // cloned children. Otherwise the copy and the original would share their zones and
      // references.
      ResSystemOpSet copy = (ResSystemOpSet) super.clone();
      // The parent is shared, not cloned, so the copy resolves reservoirs through the same system.
      copy.reservoirSysOp = reservoirSysOp;
      copy._nextOpSetRefId = _nextOpSetRefId;
      copy._nextStorageZoneId = _nextStorageZoneId;

      Enumeration e = this._operationSetRefs.elements();
      copy._operationSetRefs = new Hashtable();
      OpSetRef oRef = null;
      while (e.hasMoreElements())
      {
        oRef = (OpSetRef) e.nextElement();
        oRef = (OpSetRef) oRef.clone();
        if(oRef == null)
          continue;
        // Reparenting each clone to the copy keeps its parent lookups pointing at the copy and
        // away from this object; a clone that comes back null is dropped.
        oRef.setParent(copy);
        copy._operationSetRefs.put(new intContainer(oRef.getIndex()), oRef);
      }

      e = this._systemStorageZones.elements();
      SystemStorageZone sz = null;
      copy._systemStorageZones = new Hashtable();
      while (e.hasMoreElements())
      {
        sz = (SystemStorageZone) e.nextElement();
        sz = (SystemStorageZone) sz.clone();
        if(sz == null)
          continue;
        sz.setParent(copy);
        copy._systemStorageZones.put(new intContainer(sz.getIndex()), sz);
      }

      return copy;
    }
    catch (CloneNotSupportedException except) {
      // The failure is only printed, and the method then returns null.
      System.out.println("Clone Error when cloning ResSystemOpSet"+ getName());
      System.out.println(except.getMessage());
    }
    return null;
  }

  public void copySystemStorageZones(ResSystemOpSet aSysOpSet)
  {
    if(aSysOpSet == null)
      return;
    // The other set's zone objects are inserted themselves, not clones, so both sets share them. A
    // zone whose ID is already present is replaced.
    Enumeration e = aSysOpSet._systemStorageZones.elements();
    SystemStorageZone systemStrZ = null;
    while (e.hasMoreElements()) {
      systemStrZ = (SystemStorageZone) e.nextElement();
      // Example: with the counter at 3 and a copied zone of index 7, the counter becomes 8.
      if(_nextStorageZoneId <= systemStrZ.getIndex())
        _nextStorageZoneId = systemStrZ.getIndex() + 1;
      _systemStorageZones.put(new intContainer(systemStrZ.getIndex()), systemStrZ);
    }
  }

  /**
   * Removing an absent ID has no effect. The counter is not lowered, so freed IDs are not reused.
   */
  public void deleteSystemStorageZone(int storageZoneID)
  {
    intContainer intCont = new intContainer(storageZoneID);
    _systemStorageZones.remove(intCont);
  }

  public SystemStorageZone addNewSystemStorageZone(String name, String desc)
  {
    // A null or blank name, or a null description, yields null and adds nothing; an empty
    // description is accepted. Name uniqueness is not checked here.
    if ((name == null) || (name.trim().equals("")) || (desc == null)) {
      return null;
    }

    int nextID = getNextStorageZoneIndex();
    SystemStorageZone sysStorZone = new SystemStorageZone(nextID, name, desc);
    sysStorZone.setParent(this);
    _systemStorageZones.put(new intContainer(nextID), sysStorZone);

    return sysStorZone;
  }

  public SystemStorageZone getStorageZone(int sysStorageZoneID)
  {
    // The parent is reset on every fetch, so a zone read through this set always points back to
    // it.
    SystemStorageZone aStorageZone = (SystemStorageZone) _systemStorageZones.get(new intContainer(sysStorageZoneID));
    if(aStorageZone != null)
      aStorageZone.setParent(this);
    return aStorageZone;
  }

  /**
   * Matches names case-insensitively and returns the first match in Hashtable enumeration order,
   * which is unspecified if two zones share a name.
   */
  public SystemStorageZone getStorageZone(String zoneName)
  {
    if(zoneName == null)
      return null;

    Enumeration e = _systemStorageZones.elements();
    SystemStorageZone aZone = null;
    while (e.hasMoreElements()) {
      aZone = (SystemStorageZone)e.nextElement();
      if (aZone.getName().equalsIgnoreCase(zoneName)) {
        aZone.setParent(this);
        return aZone;
      }
    }
    return null;
  }

  /**
   * IDs come in Hashtable key order, not sorted.
   */
  public int[] getStorageZoneIDs()
  {
    int[] zoneIDs = new int[_systemStorageZones.size()];
    Enumeration e = _systemStorageZones.keys();
    int i=0;
    while(e.hasMoreElements()){
      intContainer ic = (intContainer) e.nextElement();
      zoneIDs[i++]=ic.value;
    }
    return zoneIDs;
  }

  public boolean doesStorageZoneNameExist(String storageZoneName)
  {
    if(storageZoneName == null)
      return false;

    Enumeration e = _systemStorageZones.elements();
    SystemStorageZone aZone = null;
    while (e.hasMoreElements()) {
      aZone = (SystemStorageZone) e.nextElement();
      if (aZone.getName().equalsIgnoreCase(storageZoneName))
        return true;
    }
    return false;
  }

  public void removeRuleRef(SystemStorageZone aZone, SystemOpRule aRule)
  {
    if (aZone == null || aRule == null)
      return;
    aZone.removeRuleRef(aRule);
  }

  /**
   * Removes the rule from every zone in this set.
   */
  public void removeAllRuleRef(SystemOpRule aRule)
  {
    if(aRule == null)
      return;
    Enumeration e = _systemStorageZones.elements();
    SystemStorageZone aZone = null;
    while (e.hasMoreElements()) {
      aZone = (SystemStorageZone) e.nextElement();
      aZone.removeRuleRef(aRule);
    }
  }

  /**
   * Post-increment returns the current value and then advances it. Because the method is public,
   * calling it without adding a zone skips that ID.
   */
  public int getNextStorageZoneIndex()
  {
    return _nextStorageZoneId++;
  }

  private int allocateOpSetRefId()
  {
    return _nextOpSetRefId++;
  }

  public void addReservoirReferenceSpace()
  {
  }


  /**
   * Drops the reservoir's operation-set references first, then its storage entries and zone bounds
   * from every zone.
   */
  public void deleteReservoirReferences(int reservoirID)
  {
    deleteOpSetRefByReservoirID(reservoirID);

    SystemStorageZone zone = null;
    Enumeration e = _systemStorageZones.elements();
    if (e == null) {
      return;
    }
    while (e.hasMoreElements()) {
      zone = (SystemStorageZone) e.nextElement();
      zone.deleteSystemStorage(reservoirID);
      zone.deleteZoneBounds(reservoirID);
    }
  }

  /**
   * Array order follows Hashtable enumeration; each element is reparented to this set before it is
   * returned.
   */
  public OpSetRef[] getOpSetReferenceArray()
  {
    OpSetRef[] opSetRefArray = new OpSetRef[_operationSetRefs.size()];
    Enumeration e = _operationSetRefs.elements();
    int i=0;
    while(e.hasMoreElements())
    {
      opSetRefArray[i] = (OpSetRef) e.nextElement();
      opSetRefArray[i].setParent(this);
      i++;
    }

    return opSetRefArray;
  }

  public OpSetRef getOpSetReferences(int aID)
  {
    OpSetRef aReference = (OpSetRef) _operationSetRefs.get(new intContainer(aID));
    if(aReference != null)
      aReference.setParent(this);
    return aReference;
  }


  public void deleteOpSetRefByReservoir(ReservoirElement aReservoir)
  {
    if(aReservoir == null)
      return;
    deleteOpSetRefByReservoirID(aReservoir.getIndex());
  }

  /**
   * Removes every reference whose reservoir index equals the given ID, deleting under the same
   * intContainer key form used when it was added.
   */
  public void deleteOpSetRefByReservoirID(int reservoirID)
  {
    OpSetRef aReference = null;
    Enumeration e = _operationSetRefs.elements();
    while (e.hasMoreElements()) {
      aReference = (OpSetRef) e.nextElement();
      if (aReference.getReserovirIndex() == reservoirID)
      {
        _operationSetRefs.remove(new intContainer(aReference.getIndex()));
      }
    }
  }

  /**
   * Returns the first reference whose op set name exists in the reservoir's ReservoirOp and whose
   * reservoir index matches. References without an OpSet are skipped, and null is returned if the
   * reservoir has no op or nothing matches.
   */
  public OpSetRef getOpSetReferences(ReservoirElement aReservoir)
  {
    if(aReservoir == null)
      return null;
    ReservoirOp aResOp = aReservoir.getReservoirOp();
    if(aResOp == null)
      return null;
    OpSetRef[] opSetRef = getOpSetReferenceArray();
    OpSetRef oRef = null;
    for(int i=0; i<opSetRef.length; i++)
    {
      oRef = opSetRef[i];
      OpSet opSet = oRef.getOpSet();
      if(opSet == null)
        continue;
      if(!aResOp.doesOpSetExist(opSet.getName()))
        continue;
      if(oRef.getReserovirIndex() != aReservoir.getIndex())
        continue;
      oRef.setParent(this);
      return oRef;
    }
    return null;
  }

  public void addReservoirOpSet(OpSet aSet)
  {
    if(aSet == null)
      return;
    // Each new reference takes the next reference ID, and the table is keyed by that same ID.
    OpSetRef aOpSetRef = new OpSetRef(this, allocateOpSetRefId(), aSet);
    _operationSetRefs.put(new intContainer(aOpSetRef.getIndex()), aOpSetRef);
  }

  public String toString() {
    return getName();
  }

  /**
   * Reads the field by reflection and defers to the superclass when access is denied.
   */
  public Object getFieldObject(java.lang.reflect.Field aField)
  {
    try
    {
      return aField.get(this);
    }
    catch(java.lang.IllegalAccessException e)
    {
      return super.getFieldObject(aField);
    }
  }

  /**
   * Returns true when the reflective set succeeds; on an access or argument error the superclass
   * decides.
   */
  public boolean setFieldObject(java.lang.reflect.Field aField, Object anObject)
  {
    try
    {
      aField.set(this, anObject);
      return true;
    }
    catch(java.lang.IllegalAccessException e)
    {
      return super.setFieldObject(aField, anObject);
    }
    catch(java.lang.IllegalArgumentException e)
    {
      return super.setFieldObject(aField, anObject);
    }
  }

  /**
   * Writes the Name and Description attributes, then one SystemStorageZone child element per zone.
   * Each zone is reparented before it writes itself into its element.
   */
  public void outputReport(hec.rss.model.reports.AltInputReportPreferences prefs, org.jdom.Element resSystemOpSetElement)
  {
    resSystemOpSetElement.setAttribute("Name", getName());
    resSystemOpSetElement.setAttribute("Description", getDescription());

    Enumeration e = _systemStorageZones.elements();
    while(e.hasMoreElements())
    {
      hec.rss.model.SystemStorageZone systemStorageZone = (hec.rss.model.SystemStorageZone) e.nextElement();
      org.jdom.Element aElem = new org.jdom.Element("SystemStorageZone");
      resSystemOpSetElement.addContent(aElem);
      systemStorageZone.setParent(this);
      systemStorageZone.outputReport(prefs, aElem);
    }
  }
}
