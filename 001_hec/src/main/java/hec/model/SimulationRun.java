package hec.model;

import hec.event.ModifiableListener;
import hec.io.AsciiDeserializer;
import hec.io.AsciiSerializable;
import hec.io.FileLock;
import hec.io.HecFile;
import hec.io.Identifier;
import hec.io.AsciiSerializer;
import hec.lang.LockFailedException;
import hec.lang.ModelReference;
import hec.lang.UserId;
import hec.lang.WorkspaceNameFactory;
import hec.map.MapIdentifier;
import hec.map.MapObjectInterface;
import hec.map.WorldRect;
import hec.map.crs.CoordinateReferenceSystem;
import hec.supplemental.model.ProgramOrderItem;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import rma.lang.Modifiable;
import rma.util.RMAIO;

/**
 * A SimulationRun combines alternatives from different programs inorder to generate a run.
 *
 */
public abstract class SimulationRun extends Manager implements AsciiSerializable,
  MapObjectInterface, ModifiableListener, ModelConstants {

  /**
   * Slice width of one model in the run name when the simulation is not a SimulationPeriod.
   */
  private static int MODEL_NAME_LENGTH = 11;

  public static final String NO_SELECTION = "-NONE-";

  public static final String FILE_EXT = ".simrun";

  private static final String DEFAULT_MODEL_ALT_CLASSNAME = "hec.model.ModelAlt";

  private String _userName; // the name seen by the user...
  /**
   * baseRunName is the name of the file without path or extension.
   */
  protected transient String _baseRunName;

  protected Vector<AltItem> _altList = new Vector<AltItem>();
  protected Vector _trialList = new Vector(); // Vector of TrialReference objects
  /**
   * Filled from _trialList by getTrials. Once rebuilt, it stays index-aligned with _trialList.
   */
  protected transient Vector _trials = new Vector(); // Vector of trials loaded from
                                                     // _trialList
  private int _version = 3;
  // true means that the inundation is to be computed for this run
  private boolean _computeInundation = false;

  private long _lastComputeTime = 0; // currently not used

  /**
   * Reset whenever the name or description changes.
   */
  private transient String keyCache = null;

  /**
   * Cleared by unloading(), so it only ever holds managers opened since the last unload.
   */
  protected transient Hashtable _modelForecastAltMgrs = new Hashtable(); // {AltItem :
                                                                         // ModelAlt}

  // Unique identifier for current model set
  private long _configurationId = -1;

  /**
   * False until getAltList has numbered the current list.
   */
  private transient boolean altPositionsAssigned = false;

  @Override
  public void init() {
  }

  @Override
  public String toString() {
    return this.getUserName();
  }

  public int getAlternativeNameLength() {
    if (simulation instanceof SimulationPeriod) {
      return ((SimulationPeriod) simulation).getMaxAlternativeNameLength();
    }
    return MODEL_NAME_LENGTH;
  }

  public int getModelNameLength() {
    if (simulation instanceof SimulationPeriod) {
      return ((SimulationPeriod) simulation).getKeyLength();
    }
    return MODEL_NAME_LENGTH;
  }

  /**
   * Note: this is a template method, deriving classes need to specify the workspace and class name
   * of the ModelAlt.
   * 
   * @return String of workspace name
   */
  public abstract String getModelAltWorkspaceName();

  /**
   * Note: this is a template method, deriving classes need to specifiy the class name of the
   * ModelAlt.
   * 
   * @return String of class name
   */
  public String getModelAltClassName() {
    return DEFAULT_MODEL_ALT_CLASSNAME;
  }

  /**
   * Get the RAS Model Alt
   * 
   * @return the ModelForecastAlt
   */
  public ModelForecastAlt getRasModelForecastAlt() {
    return (ModelForecastAlt) getModelAlt("RAS");
  }

  /**
   * Get the RAS model reference for this forecast
   * 
   * @return the ModelForecastAlt reference
   */
  protected ModelReference getRasModelReference() {
    ModelAlt alt = getRasModelForecastAlt();
    ModelReference modelReference = null;
    if (alt != null) {
      modelReference = alt.getModelRef();
    }
    return modelReference;
  }

  /**
   * Note: this is a template method, deriving classes need to specifiy the class name of the
   * trial run.
   * 
   * @return String of class name
   */
  public abstract String getTrialRunClassName();

  private Simulation simulation = null;

  public void setSimulation(Simulation _simulation) {
    simulation = _simulation;
  }

  public Simulation getSimulation() {
    return simulation;
  }

  /**
   * Accept a named trial and change the in-memory model data, no files are saved.
   * 
   * @param altItem the alternative item
   * @param modelPosition the model position
   * @param key the key
   * @param notifySimulation true to notify
   * @return true if trial accepted
   */
  public boolean acceptTrial(AltItem altItem, int modelPosition, String key,
    boolean notifySimulation) {
    // notifySimulation=true means that the simulation is told about the accepted trial
    if (altItem == null || modelPosition < -1 || key == null) {
      return false;
    }
    //Make sure we have a good key length.
    if (this.getName().length() < modelPosition * getModelNameLength()
        + Math.max(getModelNameLength() - 1, key.length())) {
      return false;
    }
    char[] name = getName().toCharArray();
    // Each model owns a fixed-width slice of the run name, so a position's slice starts at
    // modelPosition times the key length. With the default length of 11, position 2 starts at
    // offset 22.
    int offset = modelPosition * getModelNameLength(); // MODEL_NAME_LENGTH;

    // check that key matches the model's entry in run
    for (int i = 0; i < getModelNameLength() - 1; i++) {
      if (name[i + offset] != key.charAt(i)) {
        return false;
      }
    }
    // The new item goes into the list before unloading(), which empties the ModelAlt cache. The
    // next getModelAlt call then opens the alternative for the accepted item, not the cached one.
    _altList.set(modelPosition, altItem);
    // unload the managers held by this run
    unloading();

    // set the changed parts
    for (int i = 0; i < key.length(); i++) {
      int index = offset + i;
      name[index] = key.charAt(i);
    }
    // setName also clears the key cache, so anything derived from the old name is dropped.
    setName(new String(name));
    if (notifySimulation) {
      if (simulation == null) {
        return true;
      }
      // AltItem positions are 1-based. The simulation receives the zero-based position.
      simulation.acceptTrial(this, altItem, altItem.getModelPosition() - 1, key);
    }
    return true;
  }

  //Override Manager Methods to clear the Managers Key Cache.

  /**
   * Set the name of this manager and clear the key cache
   * 
   * @param name the new name of this manager
   */
  @Override
  public void setName(String name) {
    super.setName(name);
    keyCache = null;
  }

  /**
   * Set the description of this manager and clear the key cache
   * 
   * @param desc the description to set
   */
  @Override
  public void setDescription(String desc) {
    super.setDescription(desc);
    keyCache = null;
  }

  /**
   * Set the configuration id of this simulation run
   * 
   * @param configurationId the configuration id
   */
  public void setConfigurationId(long configurationId) {
    _configurationId = configurationId;
  }

  /**
   * Gets the configuration id of this simulation run
   * 
   * @return the configuration id
   */
  public long getConfigurationId() {
    return _configurationId;
  }

  /**
   * Gets the list of all managed trial objects
   * 
   * @return vector of trial objects
   */
  public Vector getTrials() {
    // recreate the manager list, if it is obviously invalid
    if (_trials.size() != _trialList.size()) {
      // unload the current trial managers before reopening them from the references

      int i;
      TrialRun run;
      for (i = 0; i < _trials.size(); i++) {
        run = (TrialRun) _trials.get(i);
        if (run == null) {
          continue;
        }
        _proxyList.unloadManager(run.getIdentifier());
      }

      // After the rebuild, null references and references whose manager fails to open have been
      // removed from _trialList. This keeps _trials and _trialList the same length and
      // index-aligned, which removeTrial relies on.
      _trials.clear();
      Iterator iter = _trialList.iterator();
      TrialReference ref;
      while (iter.hasNext()) {
        ref = (TrialReference) iter.next();
        if (ref == null) {
          // no reference, remove the entry
          iter.remove();
          continue;
        }
        run = (TrialRun) _proxyList.openManager(getTrialRunClassName(), ref.mgrIndex);
        if (run != null) {
          run.setRunParent(this);
          run.setSimulation(getSimulation());
          _trials.add(run);
        } else {
          // did not get the manager, remove the trial ref
          iter.remove();
        }
      }
    }
    return _trials;
  }

  /**
   * Sets the computeInundation flag
   * 
   * @param inun true to compute inundation for this simulation run
   */
  public void setComputeInundation(boolean inun) {
    _computeInundation = inun;
    setModified(true);
  }

  /**
   * Return true if the inundation is to be computed for this simulation run.
   * 
   * @return true to compute inundation for this simulation run
   */
  public boolean getComputeInundation() {
    return _computeInundation;
  }

  /**
   * Get all the items in this simulation run for the specified program.
   * 
   * @param programName model code
   * @return Vector of AltItems for the specified program.
   */
  public Vector<AltItem> getAltItems(String programName) {

    if (programName == null) {
      return null;
    }

    Vector altList = getAltList();

    if ((altList == null) || (altList.size() < 1)) {
      return null;
    }

    // Store any matching programs here
    Vector<AltItem> answer = new Vector<AltItem>();

    for (int i = 0; i < altList.size(); i++) {

      AltItem altItem = (AltItem) altList.elementAt(i);
      if ((altItem == null) || (altItem.getProgram() == null)) {
        continue;
      }
      // Return only those items that match given program
      if (altItem.getProgram().equalsIgnoreCase(programName)) {
        // Positions are rewritten here too, so each returned item carries its 1-based place in the
        // full list, not in the filtered result.
        altItem.setModelPosition(i + 1);
        answer.addElement(altItem);
      }
    }
    return answer;
  }

  /**
   * Return the model name used for the specified program
   * 
   * @param program model code
   * @return String of model name
   */
  public String getModel(String program) {
    ModelAlt alt = getModelAlt(program);
    if (alt == null) {
      return null;
    }

    ModelReference ref = alt.getModelRef();
    ManagerProxy proxy = _proxyList.getManagerProxy(
      WorkspaceNameFactory.getWorkspaceName(ref.wkspName), ref.className, ref.newId);
    if (proxy != null) {
      return proxy.getName();
    }
    return null;
  }

  public ModelAlt getModelAlt(String programName) {
    if (programName == null) {
      return null;
    }
    Vector altList = getAltList();
    if ((altList == null) || (altList.size() < 1)) {
      return null;
    }

    Object left = null;
    for (int i = 0; i < altList.size(); i++) {
      AltItem altItem = (AltItem) altList.elementAt(i);
      if (altItem == null) {
        continue;
      }
      // Only the first item whose program matches is used. Later items for the same program are
      // never returned here.
      if (programName.equalsIgnoreCase(altItem.getProgram())) {
        left = _modelForecastAltMgrs.get(altItem);
        if (left == null) {
          left = _proxyList.openManager(getModelAltWorkspaceName(), getModelAltClassName(),
            altItem.getAltIndex());
          if (left != null) {
            _modelForecastAltMgrs.put(altItem, left);
          }
        }
        return (ModelAlt) left;
      }
    }
    // could not find an item that matches the description
    return null;
  }

  public boolean usesModeltAlt(ModelAlt altMgr) {

    if (altMgr == null) {
      return false;
    }

    int i;
    ModelAlt alt;
    AltItem altItem;
    for (i = 0; i < _altList.size(); i++) {
      altItem = _altList.get(i);
      // An item's program is compared with the ModelAlt's workspace name, and then the full model
      // references are compared.
      if ((altItem != null)
          && (altItem.getProgram().equalsIgnoreCase(altMgr.getModelRef().wkspName))) {
        alt = getModelAlt(altItem);
        if (alt != null) {
          if (alt.getModelRef().equals(altMgr.getModelRef())) {
            // already uses the ModelAlt
            return true;
          }
        }
      }
    }
    return false;
  }

  public boolean hasModelAlt(String modelName, int altIndex) {
    if (modelName == null || altIndex < 0) {
      return false;
    }
    int i;
    AltItem altItem;
    for (i = 0; i < _altList.size(); i++) {
      altItem = _altList.get(i);
      // An item matches only when both its alternative index and its program (ignoring case)
      // agree.
      if ((altItem != null) && (altItem.getAltIndex() == altIndex)
          && (altItem.getProgram().equalsIgnoreCase(modelName))) {
        return true;
      }
    }
    return false;
  }

  public String getIdForModelAlt(ModelAlt altMgr) {
    ModelReference ref = altMgr.getModelRef();

    if (ref == null) {
      return null;
    }
    String modelName = ref.wkspName;
    int altIndex = altMgr.getIndex();

    if (!hasModelAlt(modelName, altIndex)) {
      return null;
    }

    AltItem altItem;
    for (int i = 0; i < _altList.size(); i++) {
      altItem = _altList.get(i);
      if ((altItem != null) && (altItem.getAltIndex() == altIndex)
          && (altItem.getProgram().equalsIgnoreCase(modelName))) {
        // Returns the run name up to the end of model i's slice. For i = 1 and a key length of 11,
        // that is the first 22 characters.
        return this.getName().substring(0, (i * getModelNameLength()) + getModelNameLength());
      }
    }

    return null;
  }

  /**
   * Get the model alt that the test item refers to
   * 
   * @param testItem the AltItem
   * @return the ModelAlt, or null if there is none
   */
  public ModelAlt getModelAlt(AltItem testItem) {
    if (testItem == null) {
      return null;
    }

    // An alternative index of -1 marks a model position with no alternative, so no manager is
    // opened for it.
    if (testItem.getAltIndex() == -1) {
      return null;
    }

    // Opened ModelAlts are cached per AltItem. A failed open is not cached, so the next call tries
    // to open it again.
    Object left = _modelForecastAltMgrs.get(testItem);
    if (left != null) {
      return (ModelAlt) left;
    }

    left = _proxyList.openManager(getModelAltWorkspaceName(), getModelAltClassName(),
      testItem.getAltIndex());

    if (left != null) {
      _modelForecastAltMgrs.put(testItem, left);
    }
    return (ModelAlt) left;
  }

  /**
   * Overide Manager.writeFile() to write contents of this SimulationRun to a <*.simrun> file
   * 
   * @param id the identifier
   * @return true if successful
   */
  @Override
  public boolean writeFile(Identifier id) {
    HecFile file = id.getFile();
    if (file == null) {
      return false;
    }
    // A read-only run reports success without writing and leaves its modified flag unchanged.
    if (getReadOnly()) {
      System.out.println(file.getPath() + " is readonly");
      return true;
    }

    // Reloading is blocked while the file is written, so reLoadFile cannot read a half-written
    // file. The finally block re-enables it even if writing throws.
    setReloadOk(false);
    try {
      BufferedWriter out = file.getBufferedWriter();
      if (out == null) {
        return false;
      }
      System.out.println("writing " + file.getPath());
      // The Manager's own write happens before this run's fields are serialized.
      super.writeFile(id);

      new AsciiSerializer(out).serializeObject(this);
      out.close();
    } catch (Exception e) {
      System.out.println("Unable to write External Alt file -> " + id.toString());
      return false;
    } finally {
      setReloadOk(true);
    }

    setModified(false);
    return true;
  }

  /**
   * Overide Manager.reLoadFile() to read a SimulationRun directly from a <*.simrun> file.
   */
  @Override
  public boolean reLoadFile(Identifier id) {
    if (getReloadOk()) {
      return readFile(id);
    }
    return false;
  }

  /**
   * Overide Manager.readFile() to read a SimulationRun directly from a <*.simrun> file.
   */
  @Override
  public boolean readFile(Identifier id) {

    HecFile file = id.getFile();
    if (file == null) {
      return false;
    }

    System.out.println("opening " + file.getPath());
    try {
      BufferedReader br = file.getBufferedReader();

      new AsciiDeserializer(br).deserializeObject(this);
      br.close();
    } catch (Exception e) {
      System.out.println("Error in reading ForecastRun file -> " + id.getPath());
      // mark the run read only after a failed read
      setReadOnly(true);
      return false;
    }

    setModified(false);
    return true;
  }

  /**
   * Get the key, hopefully unique, for the alternative
   * 
   * @param altItem the AltItem
   * @return the Key
   */
  public String getRunKey(AltItem altItem) {
    if (altItem == null) {
      return null;
    }
    String masterKey = getKey();
    int index = getAltList().indexOf(altItem);
    if (index < 0) {
      return null;
    }
    // The run key of an item is the master key up to and including that item's slice. For index 0
    // it is one slice long. Returns null if the item is not in the list.
    return masterKey.substring(0, (index * getModelNameLength()) + getModelNameLength());
  }

  // gets the run keys of the models of the given program type
  public Vector<String> getModelNames(String programType) {
    Vector<String> itemList = new Vector<String>();
    if (programType == null) {
      return itemList;
    }
    Vector altList = getAltList();
    String masterKey = getKey();
    String workspaceName = WorkspaceNameFactory.getWorkspaceName(programType);
    AltItem item;
    for (int i = 0; i < altList.size(); i++) {
      item = (AltItem) altList.get(i);
      if (item == null || item.getAltIndex() == -1) {
        continue;
      }
      // This is a case-sensitive match against the workspace name, unlike the case-insensitive
      // program checks elsewhere in this class.
      if (workspaceName.equals(item.getProgram())) {
        itemList.add(masterKey.substring(0, (i * getModelNameLength()) + getModelNameLength()));
      }
    }
    return itemList;
  }

  /**
   * Opens the named manager through the proxy list's container, returns null on failure
   */
  protected Manager loadManager(String className, String wkspName, String keyId) {
    // Any exception from opening is swallowed and reported as a null result.
    Manager mgr = null;
    try {
      mgr = _proxyList.getContainer().openManagerByName(className, wkspName, keyId);

    } catch (Exception e) {
      System.out.println("Failed to load manager " + keyId + "  " + e);
    }
    return mgr;
  }

  /**
   * Sets the <code>String</code> used to display this object
   * 
   * @param theUserName the string used to display this <code>SimulationRun</code>
   */
  public void setUserName(String theUserName) {
    _userName = theUserName;
  }

  /**
   * Returns the user name of this object. Typically, the user name is used in the display of this
   * object to end users.
   * 
   * @return the user name of this object.
   */
  public String getUserName() {
    // The fallback name is stored, so a later setName does not change the display name once it has
    // been read.
    if (_userName == null) {
      _userName = getName();
    }
    return _userName;
  }

  public String getBaseRunName() {
    // Computed from the identifier path on first use and then kept. A later change of path is not
    // reflected.
    if (_baseRunName == null) {
      String fileName = RMAIO.getFileFromPath(getIdentifier().getPath());
      _baseRunName = RMAIO.replace(fileName, RMAIO.getFileExtension(fileName), "");
    }
    return _baseRunName;
  }

  /**
   * Set the vector of Alternative information for this forecast
   * 
   * @param altList Vector of AltItem
   */
  public void setAltList(Vector altList) {
    _altList = altList;
    altPositionsAssigned = false;
    setModified(true);
  }

  /**
   * Return the vector of Alternative information for this forecast
   * 
   * @return Vector of AltItem
   */
  public Vector<AltItem> getAltList() {
    // Model positions are assigned as 1-based list indexes once per list. setAltList resets the
    // flag so a new list is renumbered on first access.
    if (_altList != null && !altPositionsAssigned) {
      for (int i = 0; i < _altList.size(); i++) {
        _altList.get(i).setModelPosition(i + 1);
      }
      altPositionsAssigned = true;
    }
    return _altList;
  }

  public int getModelCount() {
    if (_altList == null) {
      return 0;
    }
    int modelCount = 0;
    for (int i = 0; i < _altList.size(); i++) {
      AltItem altItem = _altList.elementAt(i);
      // Positions whose alternative index is -1 are not counted as models.
      if (altItem.getAltIndex() != -1) {
        modelCount++;
      }
    }
    return modelCount;
  }

  private boolean _activeRun = false;

  private boolean _selectedRun = false;

  /**
   * Method setActiveRun
   * 
   * @param isActive a boolean
   */
  public void setActiveRun(boolean isActive) {
    _activeRun = isActive;
  }

  /**
   * Method isActiveRun
   * 
   * @return boolean
   */
  public boolean isActiveRun() {
    return _activeRun;
  }

  /**
   * Method setSelected
   * 
   * @param isSelected a boolean
   */
  public void setSelected(boolean isSelected) {
    _selectedRun = isSelected;
  }

  /**
   * Method isSelected
   * 
   * @return a boolean
   */
  public boolean isSelected() {
    return _selectedRun;
  }

  public String getFileExtension() {
    return FILE_EXT;
  }

  public void addTrial(int mgrIndex, int modelPosition, String trialKey) {
    TrialReference ref = new TrialReference();
    ref.mgrIndex = mgrIndex;
    ref.modelPosition = modelPosition;
    ref.trialKey = trialKey;
    _trialList.add(ref);
    setModified(true);
  }

  public boolean removeTrial(SimulationTrialRun trial) {
    if (trial == null) {
      return false;
    }

    Vector trials = getTrials(); // getTrials() loads any trial managers not loaded yet

    TrialRun thisTrial;

    for (int i = 0; i < trials.size(); i++) {
      thisTrial = (TrialRun) trials.get(i);
      if (thisTrial == trial) {
        Simulation sim = getSimulation();
        // The reference is taken at the same index as the matched trial, using the alignment set
        // up by getTrials.
        TrialReference trialRef = (TrialReference) _trialList.get(i);

        if (sim != null) {
          // The simulation can refuse the removal. Nothing has been changed at this point, so
          // refusing leaves the run intact.
          if (!sim.removeTrial(_altList.get(trialRef.modelPosition), trialRef)) {
            return false;
          }
        }
        _trialList.remove(trialRef);
        _proxyList.unloadManager(thisTrial.getIdentifier());
        _trials.remove(i);
        ManagerProxy proxy;
        ModelAlt altMgr;

        // The trial's ModelAlt is fetched before the trial manager is deleted, because its model
        // reference is still needed to delete the underlying alternative further down.
        altMgr = trial.getModelAlt(trial.getAltList().get(trialRef.modelPosition));

        if (altMgr != null) {
          _proxyList.deleteManager(altMgr.getIdentifier());
        }
        _proxyList.deleteManager(trial.getIdentifier());

        // also delete the model alternative referenced by the trial's ModelAlt
        if (altMgr != null) {
          ModelReference modelRef = altMgr.getModelRef();
          if (modelRef != null) {
            proxy = _proxyList.getManagerProxy(modelRef.className, modelRef.newId);

            if (proxy != null) {
              if (!_proxyList.deleteManager(proxy.getId())) {
                System.out.println("removeTrial:failed to delete Alternative " + proxy.getName());
              }
            }
          }
        }
        setModified(true);
        return true;
      }
    }
    System.out.println("removeTrial:Failed to find Trial " + trial.getUserName()
        + " in trial list");
    return false;
  }

  /**
   * Gets the keys for all the trial runs at the given model position
   * 
   * @param altIndex model position of the program alternative
   * @return Vector of trial keys
   */
  public Vector getTrialKeys(int altIndex) {
    Vector answer = new Vector();
    TrialReference ref;
    for (int i = 0; i < _trialList.size(); i++) {
      ref = (TrialReference) _trialList.get(i);
      if (ref == null) {
        continue;
      }
      // The argument is compared with the reference's model position, not with an alternative
      // index.
      if (ref.modelPosition == altIndex) {
        answer.add(ref.trialKey);
      }
    }
    return answer;
  }

  /**
   * Determine if an underlying manager has been modified
   * 
   * @return true if any underlying ModelAlt has been modified, false otherwise
   */
  public boolean areManagersModified() {
    ModelAlt mgr;
    for (Enumeration e = _modelForecastAltMgrs.elements(); e.hasMoreElements();) {
      mgr = (ModelAlt) e.nextElement();
      if (mgr == null) {
        continue;
      }
      if (mgr.isManagerModified()) {
        return true;
      }
    }
    return false;
  }

  public void saveManagers() {
    ModelAlt mgr;
    for (Enumeration e = _modelForecastAltMgrs.elements(); e.hasMoreElements();) {
      mgr = (ModelAlt) e.nextElement();
      if (mgr == null) {
        continue;
      }
      if (mgr.isManagerModified()) {
        mgr.saveModelManager();
      }
    }
  }

  /**
   * Returns true or throws. A LockFailedException is thrown when a ModelAlt cannot be loaded or a
   * required lock fails, and in both cases earlier locks are released first.
   */
  public boolean setModelsLocked(int lockType) throws LockFailedException {
    int i;
    AltItem altItem;
    ModelAlt altMgr;
    boolean success;
    FileLock unlockForThis;
    for (i = 0; i < _altList.size(); i++) {
      altItem = _altList.get(i);
      if (altItem == null || altItem.getAltIndex() == -1) {
        continue;
      }

      altMgr = getModelAlt(altItem);

      if (altMgr == null) {
        System.out.println(this.getName() + ".setLocked: Failed to get ModelAlt "
            + altItem.getAltName());
        System.out.println(this.getName() + ".setLocked: wkspName=" + this.getModelAltWorkspaceName()
            + " Classname=" + this.getModelAltClassName() + " index=" + altItem.getAltIndex());
        // make an unlocking lock.
        unlockForThis = FileLock.getUnlockForLock(new FileLock(UserId.getUserId(), lockType));
        // unlock the things already locked
        for (int j = 0; j < i; j++) {
          ModelAlt lockedMgr = getModelAlt(_altList.get(j));
          if (lockedMgr != null) {
            lockedMgr.setLocked(unlockForThis.getLockType());
          }
        }
        if (altItem.getAltName() == null) {
          throw new LockFailedException("Invalid or blank model alternative at model position "
              + altItem.getModelPosition());
        }
        throw new LockFailedException("Failed to load Model Alternative " + altItem.getAltName());
      }

      // The labelled block lets a required lock failure break out to the rollback code. Any other
      // outcome continues to the next model.
      lockFail: {
        success = altMgr.setLocked(lockType);

        if (!success) {
          // lock types 4, 3 and 6 must succeed; we need to undo all of the other locks
          if (lockType == 4 || lockType == 3 || lockType == 6) {
            break lockFail;
          }
        }
        continue;
      }

      System.out.println(this.getName() + ".setLocked: Failed to get lock for ModelAlt "
          + altMgr.getName());
      System.out.println(this.getName() + ".setLocked: wkspName=" + this.getModelAltWorkspaceName()
          + " Classname=" + this.getModelAltClassName() + " index=" + altItem.getAltIndex());
      // make an unlocking lock.
      unlockForThis = FileLock.getUnlockForLock(new FileLock(UserId.getUserId(), lockType));
      // unlock the things already locked
      for (int j = 0; j < i; j++) {
        ModelAlt lockedMgr = getModelAlt(_altList.get(j));
        if (lockedMgr != null) {
          lockedMgr.setLocked(unlockForThis.getLockType());
        }
      }

      if (altItem.getAltName() == null) {
        throw new LockFailedException("Invalid or blank model alternative at model position "
            + altItem.getModelPosition());
      }
      throw new LockFailedException("Failed to get Lock for Model Alternative "
          + altMgr.getName());
    }
    return true;
  }

  /**
   * Get the key name for this manager
   * 
   * @return the manager's name
   */
  public String getKey() {
    return getName();
  }

  /**
   * Unloads the trial managers and all the ModelAlts associated with this manager.
   */
  @Override
  public void unloading() {
    // unload all the managers:

    ManagerProxyListContainer plc = _proxyList.getContainer();

    // Trial managers are unloaded through this run's proxy list, and ModelAlts through the
    // container under the ModelAlt workspace. Clearing the cache afterwards forces getModelAlt to
    // reopen them.
    if (_trials.size() > 0) {
      SimulationRun mgr;
      for (int i = 0; i < _trials.size(); i++) {
        mgr = (SimulationRun) _trials.get(i);
        if (mgr == null) {
          continue;
        }
        _proxyList.unloadManager(mgr.getIdentifier());
      }
    }
    ModelAlt mgr;
    for (Enumeration e = _modelForecastAltMgrs.elements(); e.hasMoreElements();) {
      mgr = (ModelAlt) e.nextElement();
      plc.unloadManager(getModelAltWorkspaceName(), mgr.getIdentifier());
    }
    _modelForecastAltMgrs.clear();
  }

  @Override
  public void unload() {

  }

  /**
   * Returns the extent of all map layers
   * 
   * @return WorldRect
   */
  @Override
  public WorldRect getExtent() {
    return new WorldRect();
  }

  @Override
  public void setExtent(WorldRect extent) {
  }

  private MapIdentifier mapIdentifier;

  @Override
  public MapIdentifier getMapIdentifier() {
    if (mapIdentifier == null) {
      mapIdentifier = new MapIdentifier(this.getIdentifier());
      mapIdentifier.setName("Model Schematic");
      mapIdentifier.setIsManager(true);
    }
    return mapIdentifier;
  }

  @Override
  public void setMapIdentifier(MapIdentifier mgr) {
  }

  @Override
  public void load() {
    if (_identifier != null) {
      readFile(_identifier);
    }

  }

  /**
   * Gets the program order information
   * 
   * @return Vector of ProgramOrderItems
   */
  public Vector getProgramOrder() {

    Vector order = new Vector(_altList.size());

    // gets the program name, uses the MODEL.clones...
    for (int i = 0; i < _altList.size(); i++) {
      AltItem item = _altList.get(i);
      if (item == null) {
        continue;
      }

      String programName = item.getProgram();

      ProgramOrderItem cfp = null;

      // The known programs clone a shared template, so the setters below change only the copy. Any
      // other program gets a new item.
      if ("MFP".equalsIgnoreCase(programName)) {
        cfp = (ProgramOrderItem) ProgramOrderItem.MFP_MODEL.clone();
      } else if ("HFP".equalsIgnoreCase(programName)) {
        cfp = (ProgramOrderItem) ProgramOrderItem.HFP_MODEL.clone();
      } else if ("RSS".equalsIgnoreCase(programName)) {
        cfp = (ProgramOrderItem) ProgramOrderItem.RSS_MODEL.clone();
      } else if ("RAS".equalsIgnoreCase(programName)) {
        cfp = (ProgramOrderItem) ProgramOrderItem.RAS_MODEL.clone();
      } else if ("FIA".equalsIgnoreCase(programName)) {
        cfp = (ProgramOrderItem) ProgramOrderItem.FIA_MODEL.clone();
      } else {
        cfp = new ProgramOrderItem(programName, false);
      }

      if (cfp != null) {
        cfp.setInputModelNumber(item.getInputPosition());
        cfp.setIndex(item.getModelPosition());
        order.add(cfp);

      }
    }
    return order;
  }

  /**
   * Override the Manager.getFieldObject()
   * 
   * @param field the field to get
   * @return the field returned to the caller
   */
  @Override
  public Object getFieldObject(Field field) {
    // If the field is not accessible through reflection, the Manager implementation reads it
    // instead.
    try {
      return field.get(this);
    } catch (IllegalAccessException e) {
      return super.getFieldObject(field);
    }
  }

  /**
   * Override the Manager.setFieldObject()
   * 
   * @param field the field to set
   * @return true on success, false otherwise
   */
  @Override
  public boolean setFieldObject(Field field, Object value) {
    // Reflection writes the field directly. If the field is not accessible or the value has the
    // wrong type, the Manager implementation handles it instead.
    try {
      field.set(this, value);
      return true;
    } catch (IllegalAccessException e) {
      return super.setFieldObject(field, value);
    } catch (IllegalArgumentException e) {
      return super.setFieldObject(field, value);
    }
  }

  @Override
  /**
   * Override the ModifiableListener.modifiedStateChanged(Modifiable,boolean). No ModelAlt is
   * passed on, so the ModifiableListeners are not notified.
   * 
   * @param key the modified object
   * @param modified if the object has been modified
   */
  public void modifiedStateChanged(Modifiable key, boolean modified) {
    ModelAlt alt = null;
    if (alt != null) {
      notifyModifiableListeners(alt, modified);
    }
  }

  protected void notifyModifiableListeners(ModelAlt alt, boolean modified) {
    if (_modifiableListeners == null) {
      return;
    }
    // Walking the listeners backwards lets a listener remove itself during the callback without
    // causing another listener to be skipped.
    for (int i = _modifiableListeners.size() - 1; i >= 0; i--) {
      ((ModifiableListener) _modifiableListeners.get(i)).modifiedStateChanged(alt, modified);
    }
  }

  private boolean _expanded; // expanded in GUI

  public void setExpanded(boolean expanded) {
    _expanded = expanded;
  }

  public boolean isExpanded() {
    return _expanded;
  }

  /**
   * Get the coordinate reference system for the alternative, may be null
   * 
   * @return the CoordinateReferenceSystem for the alternative maybe null
   */
  @Override
  public CoordinateReferenceSystem getCoordinateReferenceSystem() {
    return null;
  }

}
